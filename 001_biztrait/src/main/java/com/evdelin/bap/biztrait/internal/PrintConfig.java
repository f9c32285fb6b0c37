/*
 * Parses an XML string into a map from template name to template text when constructed. Template
 * children of the root's templates element each carry name and value children, and the value is
 * the name of a metadata import resource whose text becomes the template. Null, empty or "null"
 * input leaves the map empty. Any exception during parsing or loading is printed, and entries
 * added before it are kept.
 */
package com.evdelin.bap.biztrait.internal;

import com.evdelin.amino.metadata.internal.bean.MetadataImportResourceImpl;
import com.evdelin.bcp.biz.ContextHolder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.core.io.Resource;

public class PrintConfig {
	public static final String EL_TEMPLATES = "templates";
	public static final String EL_TEMPLATE = "template";
	public static final String EL_NAME = "name";
	public static final String EL_VALUE = "value";
	
	private Map<String, String> templates = new HashMap<String, String>(); 

	public PrintConfig(String xml){

		if(xml == null || "".equals(xml) || "null".equalsIgnoreCase(xml)) {
			return;
		}
		try{
			// 解析时不加载外部实体
			SAXReader reader = new SAXReader();
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = reader.read(new StringReader(xml));
			
			// 获取打印模版列表
			Element templatesElement = document.getRootElement().element(EL_TEMPLATES);
			// 获取模版
			List<Element> templateElementList = templatesElement.elements(EL_TEMPLATE);
			
			if(templateElementList != null && templateElementList.size() > 0) {
				for(int i = 0; i < templateElementList.size(); i++) {
					Element templateElement = templateElementList.get(i);
					// 获取模版名称
					String templateName = templateElement.element(EL_NAME).getStringValue();
					// 获取模版值(模版值是可以控制模版)
					String templateValue = templateElement.element(EL_VALUE).getStringValue();
					
					// A template with an empty name or value is skipped; a repeated name
					// overwrites the earlier entry.
					if(templateName == null || "".equals(templateName) || templateValue == null || "".equals(templateValue)) {
						continue;
					}
					
					String templateContent = loadTemplateContent(templateValue);
					
					templates.put(templateName, templateContent);
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the map itself, so changes made by callers are seen by this object.
	 */
	public Map<String, String> getTemplates(){
		return this.templates;
	}
	
	/**
	 * Takes the first import resource of the current metadata whose name equals value and reads it
	 * with the platform default charset, joining lines with no separators. No match, or an
	 * unreadable resource, gives "". Failures are rethrown as RuntimeException, which the
	 * constructor catches, so loading stops at that template.
	 */
	private String loadTemplateContent(String value) {
		if(value == null) return "";
		StringBuffer buffer = new StringBuffer();

		Resource resource = null;
		try {
			List<MetadataImportResourceImpl> resources = ContextHolder.get().getMetadata().getImportResources();
			if(resources != null && resources.size() != 0) {
				for(int i = 0; i < resources.size(); i++) {
					MetadataImportResourceImpl resourceItem = resources.get(i);
					if(value.equals(resourceItem.getName())) {
						resource = resourceItem.getResource();
						break;
					}
				}
			}
			
			if(resource != null) {
				if(resource.isReadable()) {
					try (BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(resource.getInputStream()))) {
						bufferedReader.lines().forEach(o->{
							buffer.append(o);
						});
					}
				}
			}
		}catch(Exception e){
			throw new RuntimeException("加载打印模板数据出错：" + e.getMessage(), e);
		}
		return buffer.toString();
	}
}
