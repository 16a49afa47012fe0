/*
 * A SAX handler that turns each business element of a list response into a map from field tag to
 * text, and collects the maps in document order. startElement records which known tag is open,
 * characters appends text for that tag into the current map, and endElement stores the map when
 * business closes or otherwise clears the open tag name. State is held between callbacks, so one
 * instance serves one parse at a time, and getMyBusList is read after parse returns.
 */
package com.bradania.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyBusListXmlHandler extends DefaultHandler {
	
	private List<Map<String, String>> myBusLis;
	private Map<String, String> myBusMap;
	/**
	 * Names the tag whose text is being collected. It is empty after a known tag closes, so
	 * whitespace between elements matches no branch in characters and is not stored.
	 */
	private String currEleName;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one text node over several calls, so the pieces are joined.
		String value=new String(ch, start, length);/*转化成String对象*/
		// If businessTitle arrives as ab and then cd, the map holds abcd. Text is not trimmed, so
		// spaces inside the tag stay in the value.
		if(myBusMap!=null&&myBusMap.get(currEleName)!=null){
			value=myBusMap.get(currEleName)+value;
		}
		if("businessId".equals(currEleName)){/*判断当前标签  赋值给相应的对象*/
			myBusMap.put("businessId", value);
		}else if("businessTitle".equals(currEleName)){
			myBusMap.put("businessTitle", value);
		}else if("comGroupId".equals(currEleName)){
			myBusMap.put("comGroupId", value);
		}else if("businessTime".equals(currEleName)){
			myBusMap.put("businessTime", value);
		}else if("businessImg".equals(currEleName)){
			myBusMap.put("businessImg", value);
		}else if("businessPrice".equals(currEleName)){
			myBusMap.put("businessPrice", value);
		}else if("businessNum".equals(currEleName)){
			myBusMap.put("businessNum", value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		/*判断商机标签结束   把该条数据放集合里*/
	  if("business".equals(localName)){
		  // The map added here is replaced by a fresh one only when the next business opens, so
		  // each entry is a separate map.
		  myBusLis.add(myBusMap);
		}else if("getBusinessList".equals(currEleName)|| "business".equals(currEleName)
				|| "businessId".equals(currEleName)|| "businessTitle".equals(currEleName)
				|| "comGroupId".equals(currEleName)|| "businessTime".equals(currEleName)
				|| "businessImg".equals(currEleName)|| "businessNum".equals(currEleName)
				|| "businessPrice".equals(currEleName)){
		 	// The reset depends on the stored tag name, not on which element is closing.
		 	currEleName="";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		myBusLis=new ArrayList<Map<String,String>>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		/*遇到某个标签不做处理*/
		if("getBusinessList".equals(localName)){
			
		}else if("business".equals(localName)){/*判断当前标签  存储标签名称*/
			myBusMap=new HashMap<String, String>();
			currEleName="business";
		}else if("businessId".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="businessId";
		}else if("businessTitle".equals(localName)){/*判断当前标签  存储标签名称*/
			 currEleName="businessTitle";
		}else if("comGroupId".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="comGroupId";
		}else if("businessTime".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="businessTime";
		}else if("businessImg".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="businessImg";
		}else if("businessPrice".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="businessPrice";
		}else if("businessNum".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="businessNum";
		}
	}
	
	/**
	 * Returns null before any parse has started, because the list is created in startDocument.
	 */
	public List<Map<String, String>> getMyBusList() {
		return myBusLis;
	}

}
