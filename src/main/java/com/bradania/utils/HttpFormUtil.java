/*
 * Posts form data and multipart file uploads to a server with Apache HttpClient, and each call
 * creates its own DefaultHttpClient. executeHttpPost sends the string values of a map as a
 * URL-encoded form and returns the response body as text. UploadPic sends files as multipart
 * parts, puts a request string in a header, and returns the result-code header. uploadParamAndFile
 * runs the form post first and the upload second, and stops if the form post throws.
 */
package com.bradania.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 发布商机，alse 图片上传
 */
public class HttpFormUtil {

	// 直接post表达提交请求
	public static String executeHttpPost(String urlPath,
			Map<String, Object> params, String action) throws Exception {
		// Declared outside the try so that the finally block can close the reader when reading
		// fails partway.
		BufferedReader in = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost request = new HttpPost(urlPath);
			// 1:添加httpClient发送的必要参数，用NamValuePair的类来保存所有的K-V类型
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// 2:循环Map并遍历解析赋值给NVP集合
			for (Map.Entry<String, Object> param : params.entrySet()) {
				String key = param.getKey();
				// Every map value must be a String, because any other type fails this cast with a
				// ClassCastException before anything is sent.
				String value = (String) param.getValue();
				parameters.add(new BasicNameValuePair(key, value));
			}
			// UTF-8, so Chinese values are sent as typed.
			UrlEncodedFormEntity formEntiry = new UrlEncodedFormEntity(
					parameters, "UTF-8");
			request.setEntity(formEntiry);
			HttpResponse response = client.execute(request);
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			// The body is decoded with the platform default charset and rebuilt line by line, with
			// the platform line separator after each line. A body of ok therefore comes back as ok
			// followed by one separator, and the server's own line breaks are replaced.
			StringBuffer sb = new StringBuffer("");
			String line = "";
			String NL = System.getProperty("line.separator");
			while ((line = in.readLine()) != null) {
				sb.append(line + NL);
			}
			// Closing here and again in finally does no harm, because closing an already closed
			// BufferedReader has no effect.
			in.close();
			String result = sb.toString();
			System.out.println("发布商机结果：" + result);
			return result;
		} finally {
			if (in != null) {
				try {
					in.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	// 发送通讯请求
	public static List<Map<String, String>> UploadPic(String urlPath,
			String action, String requestStr,
			Map<String, List<String>> filePath) throws Exception {
		boolean error = false;
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		BufferedReader in = null;
		// 声明httpClient,声明请求方式定位并封装参数
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(urlPath);
			httpPost.setHeader("Action", "doPubBusiness");
			// The request string is percent-encoded from its GB2312 bytes so that it fits in an
			// HTTP header as ASCII text. The server must decode it with the same charset.
			httpPost.setHeader("reqStrBusiness", URLEncoder.encode(requestStr,
					"GB2312"));
			// Each call builds its own entity, so concurrent uploads do not share one.
			MultipartEntity entity = new MultipartEntity();
			// 封装需要上传的文件和参数
			for (Map.Entry<String, List<String>> file : filePath.entrySet()) {
				String key = file.getKey();
				List<String> value = file.getValue();
				// Each file in a list becomes its own part under the same key, so one key can
				// carry several files. When filePath is empty or every list is empty, no entity is
				// attached and the POST goes out without a body.
				for (int i = 0; i < value.size(); i++) {
					ContentBody fileBody = new FileBody(new File(value.get(i)));
					entity.addPart(key, fileBody);
					httpPost.setEntity(entity);
				}

			}
			HttpResponse response = client.execute(httpPost);
			// For any status other than 200 the method returns an empty list.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {

				HttpEntity entitys = response.getEntity();

				Header[] headers = response.getAllHeaders();
				Map<String, String> dataMap = new HashMap<String, String>();
				// Header names are matched case-sensitively, so only a header spelled exactly
				// result-code fills result_code. Without that header, the map added to the list is
				// empty.
				for (int j = 0; j < headers.length; j++) {
					Header header = headers[j];
					if ("result-code".equals(header.getName())) {
						dataMap.put("result_code", header.getValue());
					}
					System.out.println(header.getName() + "===="
							+ header.getValue());
				}
				dataList.add(dataMap);
				if (entity != null) {
					System.out.println(entity.getContentLength());
					// The response body is read only for logging and is not part of the return
					// value.
					String ret = EntityUtils.toString(entitys);
					System.out.println("图片在服务器的地址：" + ret);
				}

			}

		} finally {
			if (error) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return dataList;

	}

	/**
	 * The form is posted first. If it throws, the upload is skipped. Errors are printed and
	 * rethrown, so the caller learns that publishing failed. Both results are dropped.
	 */
	public static void uploadParamAndFile(String paramUrlPath, Map<String, Object> params,
			String action, String FileUrlPath, Map<String, List<String>> filePath,
			String requestStr) throws Exception {
		try {
			executeHttpPost(paramUrlPath, params, action);
			UploadPic(FileUrlPath, action, requestStr, filePath);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

}
