/*
 * Renders named print templates from a PrintConfig into PDF files for a bill's business data. Both
 * public generators first deserialize the template XML into a DocumentTemplateObject and wrap the
 * data in a BillPrintOutModel. That model is also set on the shared script context, and the
 * template is then split against it and built into a draw document. The private writer saves the
 * document under the context path's "template" directory and returns its encoded name.
 * createBillFormulaExecutor must run before either generator, since it sets the visitor, formula
 * executor and script context they read; generatePdfFileByBizDataId also needs
 * setBillBasicTraitImpl.
 */
package com.evdelin.bap.biztrait.internal;

import com.evdelin.bap.biztrait.BiztraitUtil;
import com.evdelin.bap.biztrait.PrintTrait;
import com.evdelin.bap.biztrait.billbasic.BillDataVisitor;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpace;
import com.evdelin.bap.biztrait.billbasic.BillWorkSpaceHolder;
import com.evdelin.bap.biztrait.billbasic.formula.BillFormulaExecutor;
import com.evdelin.bap.biztrait.billbasic.impl.BillBasicTraitConfig;
import com.evdelin.bap.biztrait.billbasic.impl.BillBasicTraitImpl;
import com.evdelin.bcp.biz.BiztraitExecuteSupport;
import com.evdelin.bcp.type.KAnnotation;
import com.evdelin.bcp.type.KClass;
import com.evdelin.bill.print.util.BillPrintProcessUtil;
import com.evdelin.out.util.DrawDocumentBuilder;
import com.evdelin.out.util.TemplateDocumentSpliter;
import com.evdelin.xg.pdf.util.PDFPrintUtil;
import com.evdelin.xg.process.IDrawDocument;
import com.evdelin.xg.process.ITemplateDocument;
import com.evdelin.xg.process.obj.DocumentTemplateObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PrintTraitImpl implements PrintTrait, BiztraitExecuteSupport{
	private KClass kClass;
    private PrintConfig config;
    
    static{
    	// Runs once at class load with the same "printTrait" nature string that every template
    	// document is given before it is deserialized.
    	BillPrintProcessUtil.initFactories("printTrait");
    }
    
    @Autowired
    @Qualifier(value="com.evdelin.bap.biztrait.billbasic.BillWorkSpace")
    private BillWorkSpace context;
    private BillFormulaExecutor billFormulaExecutor;

    /**
     * Created by createBillFormulaExecutor and given a fresh model on each generation call, so
     * formulas run through billFormulaExecutor see the data of the call in progress.
     */
    private BillPrintOutModelScriptContext printOutModelScriptContext;
    @Override
    public void initBiztrait(KClass kClass, String configContent) {
        this.kClass = kClass;
        // The template map parsed here is looked up by name on every generation call.
        this.config = new PrintConfig(configContent);
    }

    @Override
    public void completeBiztrait() {

    }
    @Autowired
    @Qualifier(value="com.evdelin.bap.biztrait.datamodel.SubTableAnnotation")
    private KAnnotation subTableAnnotation;
    
    private BillDataVisitor visitor;
    
	@Override
	public String generatePdfFile(String templateName, String outParams) {
        if(templateName == null || templateName.equals("")){
            throw new RuntimeException("parameter templateName is null!");
        }
        //根据template来获取模板内容
        String xml = this.config.getTemplates().get(templateName);
        if (xml == null || xml.equals(""))
            throw new RuntimeException(templateName + " is not found!");

        JSONObject outParamObject = null;
        // Output parameters are optional: null or empty text leaves outParamObject null, and any
        // other text must be valid JSON or the JSONObject constructor throws.
        if(outParams != null && !"".equals(outParams))
	        outParamObject = new JSONObject(outParams);
        
        //读模板内容生成模板文档
        DocumentTemplateObject document = new DocumentTemplateObject();
		document.setNature("printTrait");
		document.deserialize(xml);
		
		//真正生成PDF文件
        BillPrintOutModel model = new BillPrintOutModel(kClass, this.visitor.getBizDataObject(), outParamObject, billFormulaExecutor, visitor);		
        // Must happen before splitting and drawing, because formulas evaluated during those steps
        // read the current model from this context.
        this.printOutModelScriptContext.setCurrentModel(model);
		TemplateDocumentSpliter spliter = new TemplateDocumentSpliter(model, document);
		ITemplateDocument newDocument = spliter.splitTemplateDocument();
		DrawDocumentBuilder drawDocumentBuilder = new DrawDocumentBuilder();
		IDrawDocument drawDocument = drawDocumentBuilder.buildDrawDocument(newDocument, model);
		
        return generatePdfFileByTemplate(drawDocument);
	}

    @Override
    public String generatePdfFileByBizDataId(UUID bizDataId, String templateName, String outParams) {
    	if (templateName == null || templateName.equals(""))
    		throw new RuntimeException("parameter templateName is null!");

    	String xml = this.config.getTemplates().get(templateName);
    	if (xml == null || xml.equals(""))
    		throw new RuntimeException(templateName + " is not found!");

    	// The workspace is created before the data is loaded so the load has a workspace to fill.
    	// It is destroyed after the PDF has been written, or when a step fails.
    	BillWorkSpaceHolder.createBillWorkSpace(null, false);
    	try {
    		// Loads the bill into the workspace just created; the model below then reads the
    		// business object through the visitor.
    		this.billBasicTraitImpl.load(bizDataId);

    		JSONObject outParamObject = null;
    		if(outParams != null && !"".equals(outParams))
    			outParamObject = new JSONObject(outParams);

    		BillPrintOutModel model = new BillPrintOutModel(kClass, this.visitor.getBizDataObject(), outParamObject, billFormulaExecutor, visitor);
    		this.printOutModelScriptContext.setCurrentModel(model);

    		DocumentTemplateObject document = new DocumentTemplateObject();
    		document.setNature("printTrait");
    		document.deserialize(xml);

    		TemplateDocumentSpliter spliter = new TemplateDocumentSpliter(model, document);
    		ITemplateDocument newDocument = spliter.splitTemplateDocument();
    		DrawDocumentBuilder drawDocumentBuilder = new DrawDocumentBuilder();
    		IDrawDocument drawDocument = drawDocumentBuilder.buildDrawDocument(newDocument, model);

    		return generatePdfFileByTemplate(drawDocument);
    	} finally {
    		BillWorkSpaceHolder.destroyWorkSpace();
    	}
    }
    
	/**
	 * Writes the drawn document as a PDF into the "template" directory.
	 * @param document
	 * @return the URL-encoded file name without extension, or null if encoding fails
	 */
	private String generatePdfFileByTemplate(IDrawDocument document){
		// The path is joined directly with "template", with no separator added, so it has to end
		// with one.
		String path = BiztraitUtil.getRealContextPath();
		String fileName = (String) document.getProperty("FileName");
		if(fileName == null || fileName.equals(""))
			fileName = "";
		// A random UUID suffix keeps each file distinct: FileName "Invoice" gives "Invoice_"
		// followed by a UUID, and a missing or empty FileName gives "_" followed by a UUID.
		fileName = fileName + "_" + UUID.randomUUID();
		File templateFile = new File(path + "template" );
		if(!templateFile.exists()){
			// mkdir creates only the last directory level; if the directory still does not exist,
			// opening the stream below throws and is rethrown unchecked.
			templateFile.mkdir();
		}
		File f = new File(path + "template" + File.separator  + fileName + ".pdf");
		try (FileOutputStream fo = new FileOutputStream(f)) {
			PDFPrintUtil.printPDF(document, fo);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.out.println(f.getAbsolutePath());
		try {
			System.out.println(URLEncoder.encode(fileName, "UTF-8"));
			// The result drops the directory and ".pdf" and is URL-encoded as UTF-8, so a name "a
			// b_<uuid>" is returned as "a+b_<uuid>".
			return URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Creates the formula executor and attaches the print-out script context.
	 * @param kClass
	 * @param traitConfig
	 * @param visitor
	 */
	
	public void createBillFormulaExecutor(KClass kClass, BillBasicTraitConfig traitConfig, BillDataVisitor visitor){
		this.visitor = visitor;
		
		// The executor shares the visitor stored above, and the script context attached next is
		// the one that each generation call fills with its model.
		this.billFormulaExecutor = new BillFormulaExecutor(kClass,traitConfig,visitor);
		printOutModelScriptContext = new BillPrintOutModelScriptContext();
		this.billFormulaExecutor.setScriptContext(printOutModelScriptContext);

	}
	
	private BillBasicTraitImpl billBasicTraitImpl;
	
	/**
	 * Only generatePdfFileByBizDataId uses this, calling load on it.
	 */
	public void setBillBasicTraitImpl(BillBasicTraitImpl billBasicTraitImpl){
		this.billBasicTraitImpl = billBasicTraitImpl;
	}
}
