/*
 * A SAX handler that reads a login response into a map of userName, userID and userVipType. A map
 * is created when getLoginRsp opens, and field text is appended into it while one of the three
 * tags is open. The map is added to the list when response closes.
 */
package com.bradania.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserInfoXmlHandler extends DefaultHandler {
	
	private List<Map<String, String>> userInfoList;
	private Map<String, String> userInfoMap;
	/**
	 * Set only for the three field tags. The reset in endElement keeps text that lies outside
	 * those tags out of the map.
	 */
	private String currEleName;
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String value=new String(ch, start, length);/*转化成String对象*/
		// SAX may split one text over several calls, so the pieces are joined.
		if(userInfoMap!=null&&userInfoMap.get(currEleName)!=null){
			value=userInfoMap.get(currEleName)+value;
		}
		if("userName".equals(currEleName)){/*判断当前标签  赋值给相应的对象*/
			userInfoMap.put("userName", value);
		}else if("userID".equals(currEleName)){
			userInfoMap.put("userID", value);
		}else if("userVipType".equals(currEleName)){
			userInfoMap.put("userVipType", value);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		/*判断信息内的标签结束   放所有数据放集合里*/
		if("response".equals(localName)){
			// If no getLoginRsp element opened before response closes, the entry added is null.
			userInfoList.add(userInfoMap);
		}else if("getLoginRsp".equals(currEleName)|| "userName".equals(currEleName)
				|| "userID".equals(currEleName)
				|| "userVipType".equals(currEleName)){
			currEleName="";
		}
	}

	@Override
	public void startDocument() throws SAXException {
		userInfoList=new ArrayList<Map<String,String>>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		/*遇到getLoginRsp标签时新建存储对象*/
		if("getLoginRsp".equals(localName)){
			userInfoMap = new HashMap<String, String>();
		}else if("userName".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="userName";
		}else if("userID".equals(localName)){/*判断当前标签  存储标签名称*/
			currEleName="userID";
		}else if("userVipType".equals(localName)){/*判断当前标签  存储标签名称*/
			 currEleName="userVipType";
		}
	}
	
	/**
	 * Read this after parse returns. It is null if no document has started.
	 */
	public List<Map<String, String>> getUserInfo() {
		return userInfoList;
	}

}
