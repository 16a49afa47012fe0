/*
 * Posts a byte body to a URL and reads the whole reply: sendXMLData2 sets timeouts, the Action
 * header and an XML content type with the given charset, writes the body, then returns the
 * result-code header and the body decoded with that charset in one map inside a list. sendXMLData
 * keeps only the body, and readStream drains any stream into a byte array and closes it.
 */
package com.bradania.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发送xml请求：POST请求数据，头部Action指明接口，服务器以头部result-code返回结果码
 */
public class HttpUtil {

	// 读取输入流中的全部字节
	public static byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		inStream.close();
		return outStream.toByteArray();
	}

	// 发送请求，返回服务器响应的xml字符串
	public static String sendXMLData(String urlPath, byte[] data,
			String action, String encoding) throws Exception {
		return (String) sendXMLData2(urlPath, data, action, encoding).get(0)
				.get("responseStr");
	}

	/**
	 * The first (only) map holds "result_code" from the reply header result-code and
	 * "responseStr", the reply body.
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<Map<String, T>> sendXMLData2(String urlPath,
			byte[] data, String action, String encoding) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(urlPath)
				.openConnection();
		// Connecting may take up to 5 seconds and a read may wait up to 10; going past either
		// limit throws.
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Action", action);
		conn.setRequestProperty("Content-Type", "text/xml; charset=" + encoding);
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.flush();
		out.close();
		Map<String, T> dataMap = new HashMap<String, T>();
		// Null when the reply carries no result-code header.
		dataMap.put("result_code", (T) conn.getHeaderField("result-code"));
		dataMap.put("responseStr",
				(T) new String(readStream(conn.getInputStream()), encoding));
		conn.disconnect();
		List<Map<String, T>> dataList = new ArrayList<Map<String, T>>();
		dataList.add(dataMap);
		return dataList;
	}
}
