/*
 * Builds printable output for one business document: getPrintGridData clones a template grid,
 * evaluates the expression in each header, body and tail cell, expands the template's single body
 * row into one row per data row, and then pages the result. Cell text comes from
 * getExpressionValue, which prefers a key in the out-parameter JSON object and otherwise runs the
 * formula executor. Row values come from getPrintDataList, which reads either a JSON array from
 * the out parameters or the document's table rows. The visitor is shared state: the table, row and
 * page set on it before an expression is evaluated are what that evaluation runs with.
 */
package com.evdelin.bap.biztrait.internal;

import com.evdelin.amino.core.Amino;
import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.formula.BillFormulaExecutor;
import com.evdelin.bcp.type.Attribute;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bcp.type.KObject;
import com.evdelin.grid.Font;
import com.evdelin.grid.GridCell;
import com.evdelin.grid.GridData;
import com.evdelin.out.util.PrintData;
import com.evdelin.out.util.PrintGridParams;
import com.evdelin.out.util.PrintOutModel;
import com.evdelin.xg.draw2d.FontMetrics;
import com.evdelin.xg.process.util.TextureUtil;
import com.evdelin.xlib.measure.ILengthUnit;
import com.evdelin.xlib.measure.LengthUnits;
import com.evdelin.xlib.utils.StringUtil;
import com.evdelin.xlib.utils.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillPrintOutModel extends PrintOutModel
{
    /**
     * Metadata class of the document; its extendable bean gives the main table name and the
     * sub-table attributes.
     */
    private KClass     kclass;
    
    /**
     * The document data; get(tableName) yields that table's rows, each carrying a UUID under "id".
     */
    private KObject    bizData;
    
    /**
     * Receives the current table, row id, print row index, page index and rows per page, which
     * this class sets before evaluating expressions.
     */
    private BillDataVisitor visitor;
    
    private BillFormulaExecutor  billFormulaExecutor;
    
    // 存储属性名称对应的属性对象
    private Map<String,Attribute> expressionFieldMap = new HashMap<String,Attribute>();
    
    /**
     * Optional caller parameters, null with the four-argument constructor; its keys override
     * formula results in getExpressionValue, and a JSON array under a table name replaces that
     * table's rows in getPrintDataList.
     */
    private JSONObject outParamObject;
    
    public BillPrintOutModel(KClass kclass,KObject bizData,BillFormulaExecutor billFormulaExecutor,BillDataVisitor visitor)
    {
        this.kclass = kclass;
        
        this.bizData = bizData;
        
        this.visitor = visitor;
        
        this.billFormulaExecutor = billFormulaExecutor;
    }
    
    public BillPrintOutModel(KClass kclass,KObject bizData,JSONObject outParamObject,BillFormulaExecutor billFormulaExecutor, BillDataVisitor visitor) {
        this.kclass = kclass;
        
        this.bizData = bizData;
        
        this.outParamObject = outParamObject;
        
        this.visitor = visitor;
        
        this.billFormulaExecutor = billFormulaExecutor;
    }
    
    public JSONObject getOutParamObject() {
        return outParamObject;
    }

    /**
     * Whether tableName equals the name of the class's extendable bean, the name used for the main
     * table.
     */
    public boolean isMainTable(String tableName)
    {
        return BiztraitUtil.getExtendableBean(this.kclass).getName().equals(tableName);
    }
    
    /**
     * Returns the extendable class name of the component type of the first array-typed sub-table
     * attribute, or null when there is none; getPrintGridData uses it when the params give no
     * model name.
     */
    private String getDefaultModelName()
    {
        KAnnotation subTableAnnotation = (KAnnotation)Amino.getApplicationMetadataContext().getBean("com.evdelin.bap.biztrait.datamodel.SubTableAnnotation");
        List<Attribute> subTableAttributes = BiztraitUtil.getExtendableBean(this.kclass).getPresentAttributes(subTableAnnotation);
        
        for (int i = 0; i < subTableAttributes.size(); i++)
        {
            Attribute subTableAttribute = subTableAttributes.get(i);
            if (subTableAttribute.getType().isArray())
            {
                KClass subTableBizDataClass = BiztraitUtil.getExtendableBean(subTableAttribute.getType().getComponentType().get());
                return subTableBizDataClass.getName();
            }
        }
        
        return null;
    }
    
    /**
     * Returns one PrintData per row of tableName, each mapping every expression to its text. A
     * JSON array under tableName in the out parameters is then the only source and bizData is not
     * read; entries that are not JSON objects are skipped, and a missing key yields "" through
     * optString. Otherwise each table row is positioned on the visitor before its expressions are
     * evaluated.
     */
    public List<PrintData> getPrintDataList(List<String> expressions,String tableName)
    {
        List<PrintData> printDataList = new ArrayList<PrintData>();
        // 如果外部传递参数存在
        if (null != this.outParamObject && this.outParamObject.has(tableName)
        		&& this.outParamObject.get(tableName) instanceof JSONArray) {
			JSONArray array = this.outParamObject.getJSONArray(tableName);
			int tableRowCount = array.length();
			for (int i = 0; i < tableRowCount; i++) {
				JSONObject obj = array.optJSONObject(i);
				if(obj != null) {
					PrintData printData = new PrintData();
					
				    for (String expression : expressions)
				    {
				        printData.setExpressionContent(expression,obj.optString(expression));
				    }
				    
				    printDataList.add(printData);
				}
			}
			return printDataList;
		}
        
        int tableRowCount = bizData.get(tableName).size();
        
        for (int i = 0; i < tableRowCount;i++)
        {
            PrintData printData = new PrintData();
            
            // Sets the visitor to row i first, so every expression of this row is evaluated with
            // the visitor at that row.
            setCurrentTableNameAndId(tableName,i);
            
            for (String expression : expressions)
            {
                printData.setExpressionContent(expression,getExpressionValue(expression));
            }
            
            printDataList.add(printData);
        }
        
        return printDataList;
    }
      
    /**
     * Points the visitor at one table row: the table name, that row's "id" UUID and a 1-based
     * print index, so row 0 gives 1.
     */
    public void setCurrentTableNameAndId(String tableName, int rowIndex){
        UUID id = bizData.get(tableName).get(rowIndex).getUuid("id");
        this.visitor.setCurrentMainAttriName(tableName);
        this.visitor.setCurrentSubTableItemId(id);
        this.visitor.setPrintRowIndex(rowIndex + 1);
    }
    
    /**
     * Turns one cell expression into display text; a null or empty expression gives "". A key
     * present in the out parameters wins over the formula. Otherwise the executor result is
     * formatted by type: dates and numbers go through the static formatters, Boolean becomes 是 or
     * 否, a Float within ±0.000001 becomes "", and anything else uses toString. A null result keeps
     * an expression containing "#" as written and blanks others; a RuntimeException is printed and
     * yields "".
     */
    public String getExpressionValue(String expression)
    {
        Attribute field = getField(expression);
        String expressionValue = "";
        if (StringUtils.isNotEmpty(expression))
        {
        	if(null != this.outParamObject && this.outParamObject.has(expression)) {
        		expressionValue = this.outParamObject.getString(expression);
        	} else {
	            try
	            {
	                Object result = billFormulaExecutor.execFormula(expression);
	                if (null == result)
	                {
	                    // 含"#"的表达式原样输出
	                    if (expression.indexOf("#") != -1)
	                    {
	                        expressionValue = expression;
	                    }
	                }
	                else if (result instanceof Date)
	                {
	                    expressionValue = formatDateValue(field, (Date)result);
	                }
	                else if(result instanceof Boolean) {
	                	expressionValue = (Boolean)result ? "是" : "否";
	                }
	                else if (result instanceof Integer)
	                {
	                    expressionValue = formatInteger(field, (Integer)result);
	                }
	                else if (result instanceof Double)
	                {
	                    expressionValue = doubleToString(field, (Double)result);
	                }
	                else if (result instanceof Float)
	                {
	                    final float f = (Float)result;
	
	                    if (f >= -0.000001 && f <= 0.000001)
	                    {
	                        expressionValue = "";
	                    }
	                    else
	                    {
	                        expressionValue = result.toString();
	                    }
	                }
	                else
	                {
	                    expressionValue = result.toString();
	                }
	            }
	            catch (RuntimeException e)
	            {
	            	System.out.println(e.getMessage());
	                expressionValue = "";
	            }
        	}
        }
        return expressionValue;
    }
    
    /**
     * Uses a fixed pattern of four-digit year and two-digit month and day with Chinese unit
     * characters, so the result depends only on the date; a new formatter is built per call.
     */
    public static String formatDateValue(Attribute field, Date value)
    {
        String dateFormat = "yyyy年MM月dd日";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(value);
    }
    
    /**
     * Null gives "". Without a field the result is Double.toString, e.g. 1234.5 gives "1234.5".
     * With a field, zero gives "" and other values get exactly two decimals without grouping, e.g.
     * 1234.5 gives "1234.50".
     */
    public static String doubleToString(Attribute field, Double value)
    {
        if (null == value)
        {
            return "";
        }
        
        int digitLength = 2;
        boolean thousandth = false;
        
        String cval = value.toString();
        
        if (field != null)
        {
            if (value.doubleValue() == 0 && !thousandth)
            {
                cval = "";
            }
            else
            {
                DecimalFormat df = (DecimalFormat)DecimalFormat.getInstance(Locale.SIMPLIFIED_CHINESE);
                df.setMaximumFractionDigits(digitLength);
                df.setMinimumFractionDigits(digitLength);
                df.setGroupingSize(3);
                df.setGroupingUsed(thousandth);
                cval = df.format(value);
            }
           
        }
        return cval;
    }
    
    /**
     * Null gives "". With the local flags as set, grouping off and zeros kept, the result is the
     * plain decimal string, e.g. 1234567 gives "1234567" and 0 gives "0".
     */
    public static String formatInteger(Attribute field, Integer value)
    {
        if (null == value)
        {
            return "";
        }
        
        boolean thousandth = false; 
        boolean isDifferentiateZero = true;
        
        String cval = value.toString();
        
        if (field != null && thousandth)
        {
            DecimalFormat decFormater0 = new DecimalFormat("###,###,###,##0");
            cval = decFormater0.format(value);
        }
        
        if (value.intValue() == 0 && field != null && !isDifferentiateZero)
        {
            cval = "";
        }
        
        return cval;
    }
    
    private Attribute getField(String expression)
    {
        Attribute field = expressionFieldMap.get(expression);
        
        if (null == field)
        {
            expressionFieldMap.put(expression,field);
        }
        return field;
    }
    
    /**
     * Steps run in this order: optional removal of the main field area, header evaluation, body
     * expansion, page count and filler rows, per-page tails, repeated headers, then row heights.
     * Cells are addressed (column, row), and loops over template cells cover columns 1 to
     * colCount-1 from row 1. Tail and header positions are computed from the rows already
     * inserted, so the insertion steps depend on this order.
     */
    public final GridData getPrintGridData(PrintGridParams printGridParams)
    {
        String modelName = printGridParams.getModelName();
        int headBeginRow = printGridParams.getHeadBeginRow();
        int headCount = printGridParams.getHeadCount();
        int bodyCount = printGridParams.getBodyCount();
        int tailCount = printGridParams.getTailCount();
        int pagePerCount = printGridParams.getPagePerCount();
        GridData gridData = printGridParams.getGridData();
        int datastart = printGridParams.getDatastart(); //变动区域开始的数据行
        int dataend = printGridParams.getDataend();     //变动区域结束的数据行（不含）
        
        int mainFieldRowCount = 0;
        int mainFieldRowHeight = 0;
        int floatRowHeight = 1;
        List<PrintData> dataList = null;
        
        boolean isPrintTitleAllPage = printGridParams.isPrintTitleAllPage();
        // Taken only when data starts after list index 0, the header spans more than one row and
        // titles repeat on every page.
        if (datastart > 0 && headCount > 1 && isPrintTitleAllPage) // 当主字段区在明细区下面时
        {
            // Rows 1 to headBeginRow-1 form the main field area, e.g. headBeginRow 4 gives 3 rows;
            // those rows are deleted from the template grid in the params, before it is cloned.
            mainFieldRowCount = headBeginRow - 1; // 主字段区总共有多少行
            
            // 获取表头大小
            if (mainFieldRowCount > 0)
            {
                // 获取主字段区域总共的高度（行数）
                mainFieldRowHeight = getRowHeights(gridData,1,mainFieldRowCount);
                
                // Same units as mainFieldRowHeight, so the ratio says how many such rows the
                // removed area was worth. Example: an area of 1905 over rows of 635, with 3 area
                // rows, grows pagePerCount by 1905 / 635 - (3 - 1) = 1.
                floatRowHeight = getRowHeights(gridData,headBeginRow + 1,headBeginRow + 2);
                
                // 删除主字段区域
                gridData.deleteRow(1,mainFieldRowCount);
                
                // headCount表示表头区多少行
                headCount -= mainFieldRowCount;
                
                // pagePerCount表示每页一共多少行
                pagePerCount = pagePerCount + mainFieldRowHeight / floatRowHeight - (mainFieldRowCount - 1);
            }
        }
        
        // All writes go to this clone, while gridData stays the template from which header, body
        // and tail expressions are read even after rows are inserted into the clone.
        GridData calcGidData = (GridData)gridData.clone();
        
        try
        {
            // Paired with endModify in the finally block, so the clone leaves modify mode even
            // when filling throws.
            calcGidData.beginModify();
            
            int colCount = gridData.getColCount();
            
            // 获取表头内的数据信息
            if (headCount > 0)
            {
                // colCount描述的是一共有多少列
                for (int i = 1; i < colCount; i++)
                {
                    // 行
                    for (int j = 1; j <= headCount; j++)
                    {
                        // 获取到每一个格子定义的内容(这里是注册表达式)
                        String expr = gridData.getCellData(i,j);
                        // 获取格子的表达式值
                        String value = getExpressionValue(expr);
                        calcGidData.setCellData(i,j,value);
                    }
                }
                
            }
            
            // Only a single-row body template is expanded; with any other bodyCount the body rows
            // stay as cloned, unevaluated.
            if (bodyCount == 1) // 表格区域
            {
            	// 获取到表格对应的类名
                String defaultModelName = getDefaultModelName();
                // An explicit model name from the params wins; the default sub-table is used only
                // when none is given.
                if (null == modelName && null != defaultModelName)
                {
                    modelName = defaultModelName;
                }
                
                String tableName = null;
                if (StringUtils.isNotEmpty(modelName))
                {
                    // modelName如果是主表类名则对应主表  tableName也是类名
                    tableName = modelName;
                    // unrelated表示表格暂时没有关联到单据
                    if (modelName != null && !"unrelated".equals(modelName) && modelName.length() > 0)
                    {
                        // Row headCount+1 of the template holds one expression per column, and
                        // these are evaluated for every data row.
                        dataList = getPrintDataList(getExpressions(gridData,colCount,headCount + 1),tableName);
                    }
                }
                
                // dataList stays null without a model name or with "unrelated"; then, as with an
                // empty list, the template row is evaluated once without a row position.
                if (null != dataList)
                {
                    if (0 == dataList.size())
                    {
                        for (int i = 1; i < colCount; i++)
                        {
                            // 获取到每一个格子定义的内容(这里是注册表达式)
                            String expr = gridData.getCellData(i,headCount + 1);
                            // 获取格子的表达式值
                            String value = getExpressionValue(expr);
                            calcGidData.setCellData(i,headCount + 1,value);
                        }
                    }
                    else
                    {
                        // Rows datastart up to realEndIndex, end excluded, are printed. Example:
                        // 50 rows, datastart 10 and dataend 30 print rows 10 to 29; with dataend 0
                        // or 60, rows 10 to 49 print.
                        int realEndIndex = 0;
                        if (dataend > 0 && dataList.size() > dataend)
                        {
                            realEndIndex = dataend;
                        }
                        else
                        {
                            realEndIndex = dataList.size();
                        }
                        
                        // Zero or less when datastart is at or past the end, which blanks the
                        // template row below.
                        int rowCount = realEndIndex - datastart;
                        
                        if (rowCount > 0)
                        {
                            // The template row takes the first data row, so rowCount - 1 rows are
                            // inserted after it. Example: headCount 2 and 5 rows give template row
                            // 3, four rows inserted from row 4, data in rows 3 to 7.
                            calcGidData.insertRow(headCount + 2,rowCount - 1);
                            
                            for (int i = datastart; i < realEndIndex; i++)
                            {
                                // i-datastart表示第几行
                                PrintData printData = dataList.get(i);
                                for (int j = 1; j < colCount; j++)
                                {
                                    // 获取表格固定的表达式
                                    String expr = gridData.getCellData(j, headCount + 1);
                                    // 表达式获取到的值
                                    String value = printData.getExpressionContent(expr);
                                    // Data row i lands at i - datastart + headCount + 1, so index
                                    // datastart maps onto the template row.
                                    calcGidData.setCellData(j,i - datastart + headCount + 1,value);
                                    
                                    // Applied below only when non-null; otherwise the cell keeps
                                    // the font it had in the clone.
                                    Font font = printData.getExpressionFont(expr);
                                    
                                    GridCell cell = calcGidData.getCellForChange(j,i - datastart + headCount + 1);
                                    GridCell indexCell = calcGidData.getCellForChange(1,i - datastart + headCount + 1);
                                    // An unset horizontal alignment in column 1 of each data row
                                    // becomes centred. Other cells keep their own alignment.
                                    if (indexCell.getHorzAlign() == GridCell.ALIGN_AUTO)
                                    {
                                        indexCell.setHorzAlign(GridCell.ALIGN_CENTER);
                                    }
                                    // Every data cell wraps its text, with or without a font.
                                    cell.setWrapLine(true);
                                    if (null != font)
                                    {
                                        cell.setFontName(font.getName());
                                        cell.setFontSize(font.getSize());
                                        cell.setFontColor(font.getColor());
                                        cell.setFontBold(font.getBold());
                                        cell.setFontItalic(font.getItalic());
                                        cell.setFontStrikeOut(font.getStrikeout());
                                        cell.setFontUnderLine(font.getUnderline());
                                    }
                                }
                            }
                        }
                        else
                        {
                            // 没有需要输出的数据行时清空变动行
                            for (int i = 1; i < colCount; i++)
                            {
                                calcGidData.setCellData(i,headCount + 1,"");
                            }
                        }
                    }
                }
                else
                {
                    for (int i = 1; i < colCount; i++)
                    {
                        // 获取到每一个格子定义的内容(这里是注册表达式)
                        String expr = gridData.getCellData(i,headCount + 1);
                        // 获取格子的表达式值
                        String value = getExpressionValue(expr);
                        calcGidData.setCellData(i,headCount + 1,value);
                    }
                }
            }
            
            // 表格区域
            int bodyPageCount = pagePerCount - headCount - tailCount;
            // Rows between header and tail after expansion, excluding one further row as well.
            // Example: 31 rows, head 3 and tail 2 give 25.
            int bodyRowCount = calcGidData.getRowCount() - 1 - headCount - tailCount;
            // The division below is an integer ceiling: 20 rows at 10 per page give 29 / 10 = 2,
            // so an exact fit adds no page.
            int pageCount = 1;
            // When a page has no room for body rows, pageCount stays 1 and no filler rows are
            // added.
            if (bodyPageCount > 0)
            {
                // 页面总数 = （表格数 + 每一页的表格大小 - 1） / 每一页的表格大小
                pageCount = (bodyPageCount + bodyRowCount - 1) / bodyPageCount;
                // 不展示内容行高大小 是否是非按内容自动适应（输出占满一页时： 内容如果不足一页，计算高度将其占满）
                if (!printGridParams.isAutoRowHeight())
                {
                    // These blank rows fill the last page: 23 rows at 10 per page give 3 * 10 - 23 = 7.
                    // None are added when main field rows were removed.
                    int decCount = pageCount * bodyPageCount - bodyRowCount;
                    if (mainFieldRowCount > 0)
                    {
                        decCount = 0;
                    }
                    if (decCount > 0)
                    {
                        // Filler rows go right after the last body row, ahead of the tail.
                        calcGidData.insertRow(bodyRowCount + headCount + 1,decCount);
                    }
                }
            }
            
            // Each page gets its own tail: the visitor is moved to that page and the tail
            // expressions are evaluated again, so page-dependent formulas can differ per page.
            // Positions use a page stride of pagePerCount - headCount because repeated headers are
            // inserted only later.
            if (tailCount > 0)
            {
                int index = 0;
                for (int i = 1; i <= pageCount; i++)
                {
                    visitor.setPrintFloatCount(bodyPageCount);
                    visitor.setPrintPageIndex(i - 1);
                    
                    // Example: pagePerCount 30, headCount 3, tailCount 2 and no main field rows
                    // put page 1's tail at 27 + 3 + 1 - 2 = 29, rows 29 and 30, and page 2's at
                    // 56.
                    index = i * (pagePerCount - headCount) + headCount + 1 - tailCount - mainFieldRowCount;
                    if (i != pageCount)
                    {
                        // Every page but the last gets a copy of the template tail rows inserted
                        // at index; the last page uses the tail rows already at the end of the
                        // clone, which are only refilled.
                        calcGidData.insertRow(index,tailCount);
                        calcGidData.copyFrom(gridData,1,headCount + bodyCount + 1,colCount - 1,headCount + bodyCount + tailCount,1,index);
                    }
                    
                    for(int j = 1;j < colCount;j++){
                        for(int k = 0; k < tailCount;k++){
                            // 获取到每一个格子定义的内容(这里是注册表达式)
                            String expr = gridData.getCellData(j,k + headCount + bodyCount + 1);
                            // 获取格子的表达式值
                            String value = "";
                            if (StringUtil.isNotEmpty(expr))
                            {
                                value = getExpressionValue(expr);
                                
                            }
                            calcGidData.setCellData(j,k + index,value);
                            // Tail cells with automatic alignment become right-aligned.
                            if (calcGidData.getCell(j,k + index).getHorzAlign() == GridCell.ALIGN_AUTO)
                            {
                                calcGidData.getCellForChange(j,k + index).setHorzAlign(GridCell.ALIGN_RIGHT);
                            }
                        }
                    }
                }
            }
            
             // Header rows are repeated at the top of pages 2 onwards, copied from the clone's
             // already evaluated header, so header expressions are not run again.
             if (headCount > 0 && (!printGridParams.isAutoRowHeight() || !printGridParams.isPrintTitleAllPage()))
             {
                 for (int i = 1; i < pageCount; i++)
                 {
                     // Ascending insertion works because each earlier copy has already shifted the
                     // later pages: with pagePerCount 30 and 3 header rows, copies go to rows 31
                     // and 61.
                     int index = i *  pagePerCount + 1;
                     calcGidData.insertRow(index,headCount);
                     calcGidData.copyFrom(calcGidData,1,1,colCount - 1,headCount,1,index);
                 }
             }
            
            // 按内容自动适应为否
            if (!printGridParams.isAutoRowHeight())
            {
                // These loops start at 0, so row 0 and column 0 are included as well.
                for (int i = 0; i < calcGidData.getRowCount(); i++)
                {
                    for (int j = 0; j < calcGidData.getColCount(); j++)
                    {
                        GridCell cell = calcGidData.getCellForChange(j,i);
                        cell.setFitFontSize(true);
                    }
                }
            }
            else
            {
                // Rows are grown to fit wrapped text instead of shrinking the font.
                dealAutoRowHeight(calcGidData);
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            calcGidData.endModify();
        }
        
        // This runs after endModify.
        for (int i = 0; i < calcGidData.getRowCount(); i++)
        {
            for (int j = 0; j < calcGidData.getColCount(); j++)
            {
                // Fit font size is set on every cell, row and column 0 included, whichever row
                // height mode was used.
                GridCell cell = calcGidData.getCellForChange(j,i);
                cell.setFitFontSize(true);
            }
        }
        return calcGidData;
    }
    
    /**
     * Reads one expression per column 1 to colCount-1 from driftRow, adding every cell whether
     * empty or not, so list index k holds column k+1.
     */
    private List<String> getExpressions(GridData gridData, int colCount, int driftRow)
    {
        List<String> expressions = new ArrayList<String>();
        for (int i = 1; i < colCount; i++)
        {
            // 获取固定表达式
            String expr = gridData.getCellData(i,driftRow);
            expressions.add(expr);
        }
        
        return expressions;
    }
    
    /**
     * For each row, wraps each non-empty cell's shown text to the cell width (converted with
     * pointUnit.fromPixel) using the metrics of a new draw2d Font. A cell that wraps to more than
     * one line gives an estimated height in millimetres, converted with pixelUnit. The row takes
     * the largest estimate only when it is taller than the current height, so rows never shrink.
     */
    private void dealAutoRowHeight(GridData gridData)
    {
        ILengthUnit pointUnit = LengthUnits.getDefault().getUnit(LengthUnits.POINT);
        ILengthUnit pixelUnit = LengthUnits.getDefault().getUnit(3);
        int rowCount = gridData.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++)
        {
            int rowHeight = 0;
            int tempHeight = 0;
            
            int colCount = gridData.getColCount();
            
            for (int colIndex = 0; colIndex < colCount; colIndex++)
            {
                GridCell cell = gridData.getCellForChange(colIndex,rowIndex);
                
                if (!StringUtils.isEmpty(cell.getShowText()))
                {
                    String textStr = cell.getShowText();
                    
                    String linesString =
                        TextureUtil.autoWrap(textStr,pointUnit.fromPixel(cell.getWidth()),
                            FontMetrics.getMetrics(new com.evdelin.xg.draw2d.Font()),true);
                    
                    List<String> lines = TextureUtil.splitByLineBreak(linesString);
                    
                    if (lines.size() > 1)
                    {
                        // 按折行后的行数估算行高（毫米）
                        
                        double height = cell.getFontSize() * (0.36 * (lines.size() + 1)) + (lines.size() + 1);
                        // Example: font size 10 wrapped to 3 lines gives 10 * 0.36 * 4 + 4 = 18.4
                        // mm before conversion.
                        tempHeight = (int)pixelUnit.fromMilliMeter(height);
                        if (rowHeight < tempHeight)
                        {
                            rowHeight = tempHeight;
                        }
                    }
                }
            }
            
            if (gridData.getRowHeights(rowIndex) < rowHeight)
            {
                gridData.setRowHeights(rowIndex,rowHeight);
            }
        }
    }
    
    /**
     * Sums row heights from start up to, but not including, end and converts the total with
     * pixelToMM; a null grid, a negative start or an end past the row count gives 0.
     */
    private int getRowHeights(GridData gridData, int start, int end)
    {
        if (gridData != null && start >= 0 && end <= gridData.getRowCount())
        {
            int height = 0;
            for (int i = start; i < end; i++)
            {
                height += gridData.getRowHeights(i);
            }
            return pixelToMM(height);
        }
        return 0;
    }
    
    /**
     * Scales by 2540 / 96 with rounding: 96 gives 2540 and 24 gives 635.
     */
    private int pixelToMM(int value)
    {
        return Math.round(value * 2540f / getFact());
    }
    
    private static final int getFact()
    {
        return 96;
    }
    
}
