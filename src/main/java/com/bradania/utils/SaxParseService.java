/*
 * Parses XML responses from an InputStream into maps, lists or beans by running one shared SAX
 * parser with a different handler for each response type. Each parse method makes a new handler,
 * lets the parser drive it over the whole stream, and returns what the handler collected. On any
 * failure, including malformed XML or an I/O error, every method prints the exception and returns
 * null, so callers must check for null and cannot expect a partial result.
 */
package com.bradania.utils;

import com.bradania.bean.HomeDataBean;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class SaxParseService {
	
	/**
	 * Every parse method shares this parser. SAXParser instances are not guaranteed thread-safe,
	 * so calls on one service must not overlap across threads. If construction fails, the field
	 * stays null, and each parse method then hits a NullPointerException, catches it and returns
	 * null.
	 */
	private SAXParser parser;
	
	public SaxParseService(){
		try {
			SAXParserFactory factory=SAXParserFactory.newInstance();
			// The handlers compare localName, which only a namespace-aware parser fills in.
			factory.setNamespaceAware(true);
			try {
				// Turning these features off stops the parser from reading the external general
				// and parameter entities that a document declares.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				// 解析器不支持这些特性时沿用默认配置
			}
			parser=factory.newSAXParser();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * UserInfoXmlHandler yields one map entry for each closed response element.
	 */
	public List<Map<String, String>> doParse(InputStream is) {
		try {
			UserInfoXmlHandler handler=new UserInfoXmlHandler();
			parser.parse(is, handler);
			List<Map<String, String>> userInfo = handler.getUserInfo();
			return userInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String,String> parseContact(InputStream inputStream) {
		try {
			ContactUsXmlHandler handler=new ContactUsXmlHandler();
			parser.parse(inputStream, handler);
			return handler.getContactUsData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Map<String, String>> parseMyBusList(InputStream inputStream) {
		try {
			MyBusListXmlHandler handler=new MyBusListXmlHandler();
			parser.parse(inputStream, handler);
			return handler.getMyBusList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Map<String, String>> parseAdImgList(InputStream inputStream) {
		try {
			AdImgXMLHandler handler=new AdImgXMLHandler();
			parser.parse(inputStream, handler);
			return handler.getAdImg();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> parseBusInfoMap(InputStream inputStream) {
		try {
			BusInfoXMLHandler handler=new BusInfoXMLHandler();
			parser.parse(inputStream, handler);
			return handler.getBusInfoMap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Map<String, String>> parseSearConList(InputStream inputStream) {
		try {
			SearhXMLHandler handler=new SearhXMLHandler();
			parser.parse(inputStream, handler);
			return handler.getSearConList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String,String> parsePushData(InputStream inputStream) {
		try {
			PushDataXMLHandler handler=new PushDataXMLHandler();
			parser.parse(inputStream, handler);
			return handler.getPushData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public Map<String, String> parseNewApkData(InputStream inputStream) {
		try {
			NewApkXMLHandler handler=new NewApkXMLHandler();
			parser.parse(inputStream, handler);
			return handler.getNewApkData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<HomeDataBean> parseHomeData(InputStream inputStream) {
		try {
			HomeDataXMLHandler handler=new HomeDataXMLHandler();
			parser.parse(inputStream, handler);
			return handler.getHomeData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
