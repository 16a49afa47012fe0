/*
 * Stand-in for the app's server. It answers the app's XML-over-HTTP protocol (POST to /service or
 * /service1, action in the "Action" header, result in the "result-code" header, XML body without
 * a declaration) from data seeded from stubs/seed.xml and kept in memory, and serves the files
 * it hands out under /files/NAME. Plain JDK; start alone with `java stubs/StubServer.java [port]`
 * from the project root, or from tests with StubServer.start(port).
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {

	private static ServerSocket server;
	private static int port;

	// records are attribute maps; classes, lists, items and pages also carry their parents' ids
	private static List<Map<String, String>> classes, lists, items, pages, comments, businesses, users, ads, feedback;
	private static Map<String, String> contact, push, version;
	// files served under /files/NAME: the seed's placeholders and uploaded pictures
	private static Map<String, byte[]> files;
	private static int nextBusinessId;
	// while set, each connection is closed unanswered, as a broken network would; tests set it
	public static volatile boolean down;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18066);
		System.out.println("StubServer: http://localhost:" + port + "/service and /service1");
		Thread.sleep(Long.MAX_VALUE);
	}

	public static synchronized void start(int p) {
		if (server != null) {
			return;
		}
		try {
			load();
			server = new ServerSocket(p, 50, InetAddress.getLoopbackAddress());
			port = server.getLocalPort();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					final Socket s;
					try {
						s = server.accept();
					} catch (IOException e) {
						return;
					}
					Thread c = new Thread(new Runnable() {
						public void run() {
							serve(s);
						}
					});
					c.setDaemon(true);
					c.start();
				}
			}
		}, "StubServer");
		t.setDaemon(true);
		t.start();
	}

	private static void load() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("stubs/seed.xml")).getDocumentElement();
		files = new HashMap<String, byte[]>();
		for (Map<String, String> f : all(root, "file")) {
			files.put(f.get("name"), Files.readAllBytes(Paths.get("stubs", f.get("name"))));
		}
		classes = new ArrayList<Map<String, String>>();
		lists = new ArrayList<Map<String, String>>();
		items = new ArrayList<Map<String, String>>();
		pages = new ArrayList<Map<String, String>>();
		for (Element c : children(root, "class")) {
			Map<String, String> cm = attrs(c, classes, null);
			for (Element l : children(c, "list")) {
				Map<String, String> lm = attrs(l, lists, cm);
				for (Element i : children(l, "item")) {
					Map<String, String> im = attrs(i, items, lm);
					im.put("listId", lm.get("id"));
					for (Element pg : children(i, "page")) {
						attrs(pg, pages, im).put("itemId", im.get("id"));
					}
				}
			}
		}
		comments = all(root, "comment");
		businesses = all(root, "business");
		users = all(root, "user");
		ads = all(root, "ad");
		contact = all(root, "contact").get(0);
		push = all(root, "push").get(0);
		version = all(root, "version").get(0);
		feedback = new ArrayList<Map<String, String>>();
		nextBusinessId = 1;
		for (Map<String, String> b : businesses) {
			nextBusinessId = Math.max(nextBusinessId, Integer.parseInt(b.get("id")) + 1);
		}
	}

	private static List<Element> children(Element e, String name) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	// the element's attributes as a record added to the list; a child also gets its parent's
	// ids and its order among the parent's children
	private static Map<String, String> attrs(Element e, List<Map<String, String>> to, Map<String, String> parent) {
		Map<String, String> m = new HashMap<String, String>();
		NamedNodeMap a = e.getAttributes();
		for (int i = 0; i < a.getLength(); i++) {
			m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		}
		if (parent != null) {
			m.put("classId", parent.containsKey("classId") ? parent.get("classId") : parent.get("id"));
			m.put("listId", parent.get("listId"));
		}
		int order = 1;
		for (Map<String, String> o : to) {
			if (parent == null || parent.get("id").equals(o.get("parent"))) {
				order++;
			}
		}
		m.put("order", String.valueOf(order));
		m.put("parent", parent == null ? null : parent.get("id"));
		to.add(m);
		return m;
	}

	private static List<Map<String, String>> all(Element root, String name) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Element e : children(root, name)) {
			attrs(e, list, null);
		}
		return list;
	}

	// one request per connection: request line, headers, Content-Length body; reply and close
	private static void serve(Socket s) {
		try {
			if (down) {
				return;
			}
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			String[] request = line(in).split(" ");
			Map<String, String> headers = new HashMap<String, String>();
			for (String h = line(in); h.length() > 0; h = line(in)) {
				int c = h.indexOf(':');
				if (c > 0) {
					headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
				}
			}
			// Apache HttpClient waits for this before it sends a body
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));
				out.flush();
			}
			String length = headers.get("content-length");
			byte[] body = new byte[length == null ? 0 : Integer.parseInt(length)];
			new DataInputStream(in).readFully(body);
			String path = request.length > 1 ? request[1].split("\\?")[0] : "";
			if ("GET".equals(request[0]) && path.startsWith("/files/")) {
				byte[] data;
				synchronized (StubServer.class) {
					data = files.get(path.substring(7));
				}
				if (data != null) {
					reply(out, "200 OK", null, type(path), data);
					return;
				}
			} else if ("POST".equals(request[0]) && ("/service".equals(path) || "/service1".equals(path))) {
				String[] r;
				synchronized (StubServer.class) {
					r = act(headers.get("action"), headers, body);
				}
				if (r != null) {
					reply(out, "200 OK", r[0], "text/xml; charset=UTF-8", r[1].getBytes("UTF-8"));
				} else {
					reply(out, "400 Bad Request", null, "text/plain", "unknown action".getBytes("UTF-8"));
				}
				return;
			}
			reply(out, "404 Not Found", null, "text/plain", "not found".getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static void reply(OutputStream out, String status, String code, String type, byte[] body)
			throws IOException {
		// header name written in lower case: HttpFormUtil compares "result-code" exactly
		String head = "HTTP/1.1 " + status + "\r\n" + (code != null ? "result-code: " + code + "\r\n" : "")
				+ "Content-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}

	private static String type(String path) {
		String[] types = { ".png", "image/png", ".jpg", "image/jpeg", ".apk", "application/vnd.android.package-archive",
				".html", "text/html; charset=UTF-8" };
		for (int i = 0; i < types.length; i += 2) {
			if (path.endsWith(types[i])) {
				return types[i + 1];
			}
		}
		return "application/octet-stream";
	}

	// returns {result code, body}, or null for an unknown action
	private static String[] act(String action, Map<String, String> headers, byte[] body) throws Exception {
		String header = headers.get("reqstrbusiness");
		if ("doPubBusiness".equals(action)) {
			return release(header == null ? null : parse(URLDecoder.decode(header, "GB2312").getBytes("UTF-8")),
					headers.get("content-type"), body);
		}
		if (action == null && String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
			return release(form(body), null, body);
		}
		Element req = parse(body);
		StringBuilder sb = new StringBuilder("<response>");
		String code = "1";
		int start = num(v(req, "start"), 0);
		int size = num(v(req, "size"), 10);
		if ("getClassList".equals(action)) {
			sb.append("<getClassList>");
			for (Map<String, String> c : classes) {
				sb.append("<class>");
				row(sb, null, "classId", c.get("id"), "className", c.get("name"), "classOrder", c.get("order"));
				sb.append("<getLists>");
				listRows(sb, where(lists, "classId", c.get("id")));
				sb.append("</getLists></class>");
			}
			for (Map<String, String> a : ads) {
				row(sb, null, "adImage", url(a.get("image")));
			}
			sb.append("</getClassList>");
		} else if ("getLists".equals(action)) {
			sb.append("<getLists>");
			listRows(sb, where(lists, "classId", v(req, "classId")));
			sb.append("</getLists>");
		} else if ("getItemList".equals(action)) {
			// by listId, or by classId when no listId is given
			String listId = v(req, "listId");
			List<Map<String, String>> rows = listId.length() > 0 ? where(items, "listId", listId)
					: where(items, "classId", v(req, "classId"));
			sb.append("<getItemList>");
			itemRows(sb, page(rows, start, size), false);
			sb.append("</getItemList>");
		} else if ("getItemChildList".equals(action)) {
			sb.append("<getItemChildList>");
			for (Map<String, String> p : page(where(pages, "itemId", v(req, "itemId")), start, size)) {
				row(sb, "page", "pageId", p.get("id"), "pageName", p.get("name"), "pageContent", brief(p.get("text")),
						"pageImage", image(p), "pageOrder", p.get("order"), "pageIsEnd", "1", "pageListId",
						p.get("listId"), "pageClassId", p.get("classId"), "pageItemId", p.get("itemId"),
						"pageListName", find(lists, "id", p.get("listId")).get("name"));
			}
			sb.append("</getItemChildList>");
		} else if ("getItemListShowIndex".equals(action)) {
			// home rows: items with content of their own; start counts from 1 here (HomeActivity)
			sb.append("<getItemList>");
			itemRows(sb, page(where(items, "end", "1"), start - 1, size), true);
			sb.append("</getItemList>");
		} else if ("getContentInfo".equals(action)) {
			Map<String, String> i = find(items, "id", v(req, "itemId"));
			if (i == null) {
				code = "0";
			} else {
				sb.append("<getContentInfo>");
				row(sb, null, "itemId", i.get("id"), "itemName", i.get("name"), "itemContent", i.get("text"),
						"itemTime", i.get("time"), "classId", i.get("classId"), "listId", i.get("listId"),
						"listName", find(lists, "id", i.get("listId")).get("name"));
				pics(sb, i);
				// related: the other items of the same list that have content
				sb.append("<aboutItemList>");
				for (Map<String, String> o : where(where(items, "listId", i.get("listId")), "end", "1")) {
					if (o != i) {
						row(sb, "item", "itemId", o.get("id"), "itemName", o.get("name"), "classId",
								o.get("classId"), "listId", o.get("listId"), "itemIsEnd", "1");
					}
				}
				sb.append("</aboutItemList></getContentInfo>");
			}
		} else if ("getPageContentInfo".equals(action)) {
			Map<String, String> p = find(pages, "id", v(req, "pageId"));
			if (p == null) {
				code = "0";
			} else {
				sb.append("<getPageContentInfo>");
				row(sb, null, "itemId", p.get("itemId"), "pageId", p.get("id"), "pageName", p.get("name"),
						"pageContent", p.get("text"), "pageTime", p.get("time"), "classId", p.get("classId"),
						"listId", p.get("listId"), "listName", find(lists, "id", p.get("listId")).get("name"));
				pics(sb, p);
				// related: the other pages of the same item
				sb.append("<aboutPageList>");
				for (Map<String, String> o : where(pages, "itemId", p.get("itemId"))) {
					if (o != p) {
						row(sb, "page", "classId", o.get("classId"), "listId", o.get("listId"), "itemId",
								o.get("itemId"), "pageId", o.get("id"), "pageName", o.get("name"), "pageIsEnd", "1");
					}
				}
				sb.append("</aboutPageList></getPageContentInfo>");
			}
		} else if ("getCommentList".equals(action)) {
			sb.append("<getCommentList>");
			for (Map<String, String> c : page(where(comments, "item", v(req, "itemId")), start, size)) {
				row(sb, "comment", "commentPerson", c.get("person"), "commentContent", c.get("text"), "commentDate",
						c.get("date"), "commentIp", c.get("ip"));
			}
			sb.append("</getCommentList>");
		} else if ("addComment".equals(action)) {
			code = "4000";
			if (v(req, "itemId").length() > 0 && v(req, "commentContent").length() > 0) {
				add(comments, "item", v(req, "itemId"), "person", v(req, "commentUser"), "text",
						v(req, "commentContent"), "date", now(), "ip", "127.0.0.1");
				code = "4001";
			}
			row(sb, null, "resultCode", code);
		} else if ("getItemListSearch".equals(action)) {
			String key = v(req, "key").toLowerCase();
			sb.append("<getItemListSearch>");
			if (key.length() == 0) {
				code = "0";
			} else {
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (Map<String, String> i : items) {
					if (i.get("name").toLowerCase().contains(key)) {
						rows.add(i);
					}
				}
				for (Map<String, String> i : page(rows, start, size)) {
					row(sb, "item", "itemId", i.get("id"), "itemName", i.get("name"), "itemImage", image(i),
							"itemListId", i.get("listId"), "itemClassId", i.get("classId"), "itemOrder",
							i.get("order"), "itemIsEnd", i.get("end"));
				}
			}
			sb.append("</getItemListSearch>");
		} else if ("getPush".equals(action)) {
			row(sb, "getPush", "content", push.get("text"));
		} else if ("doCheckVer".equals(action)) {
			// always the latest version; the app compares it with its own
			row(sb, "doCheckVer", "responseApkUrl", url(version.get("file")), "responseVersion",
					version.get("number"), "responseContent", version.get("text"));
		} else if ("getBusinessList".equals(action)) {
			String type = v(req, "businessType");
			sb.append("<getBusinessList>");
			if (!"0".equals(type) && !"1".equals(type)) {
				code = "0";
			} else {
				busRows(sb, page(newest(where(businesses, "type", type)), start, size), v(req, "comGroupId"), false);
			}
			sb.append("</getBusinessList>");
		} else if ("getBusinessInfo".equals(action)) {
			Map<String, String> b = find(businesses, "id", v(req, "businessId"));
			if (b == null) {
				code = "0";
			} else {
				sb.append("<getBusinessInfo><business>");
				row(sb, null, "businessId", b.get("id"), "businessTitle", b.get("title"), "productTime",
						b.get("productTime"), "productPrice", b.get("price"), "productNum", b.get("num"),
						"businessDesc", b.get("text"), "businessTime", b.get("time"), "userName", b.get("user"),
						"userMobile", b.get("mobile"), "userQQorMsn", b.get("qq"));
				sb.append("<moreImgs>");
				for (String n : names(b)) {
					row(sb, null, "img", url(n));
				}
				sb.append("</moreImgs></business></getBusinessInfo>");
			}
		} else if ("getUserBusinessList".equals(action)) {
			sb.append("<getBusinessList>");
			if (req == null) {
				code = "0";
			} else {
				busRows(sb, page(newest(where(businesses, "user", v(req, "userName"))), start, size),
						v(req, "comGroupId"), true);
			}
			sb.append("</getBusinessList>");
		} else if ("delBusiness".equals(action)) {
			// only the named user's own business
			Map<String, String> b = find(businesses, "id", v(req, "businessId"));
			code = "3003";
			if (b != null && b.get("user").equals(v(req, "userName"))) {
				businesses.remove(b);
				code = "3004";
			}
			row(sb, null, "resultCode", code);
		} else if ("doLogin".equals(action)) {
			// the app sends the MD5 hex of the password
			Map<String, String> u = find(users, "name", v(req, "userName"));
			code = "1000";
			if (u != null && md5(u.get("password")).equalsIgnoreCase(v(req, "password"))) {
				code = "1001";
				row(sb, "getLoginRsp", "userName", u.get("name"), "userID", u.get("id"), "userVipType", u.get("vip"));
			}
		} else if ("doRegister".equals(action)) {
			String name = v(req, "userName");
			String password = v(req, "password");
			if (name.length() == 0 || password.length() == 0 || !password.equals(v(req, "qpassword"))) {
				code = "2000";
			} else if (find(users, "name", name) != null) {
				code = "2002";
			} else {
				add(users, "name", name, "password", password, "id", String.valueOf(users.size() + 1), "vip", "0",
						"email", v(req, "email"), "mobile", v(req, "mobilephone"), "qq", v(req, "QQorMSN"));
				code = "2001";
			}
			row(sb, null, "resultCode", code);
		} else if ("doFeedback".equals(action)) {
			code = "5000";
			if (v(req, "adviceContent").length() > 0) {
				add(feedback, "content", v(req, "adviceContent"), "phone", v(req, "advicePhone"), "email",
						v(req, "adviceEmail"), "time", now());
				code = "5001";
			}
			row(sb, null, "resultCode", code);
		} else if ("getContactMe".equals(action)) {
			if (req == null) {
				code = "0";
			} else {
				row(sb, "getContactMe", "name", contact.get("name"), "content", contact.get("text"));
			}
		} else if ("getAdImg".equals(action)) {
			sb.append("<getAdImg>");
			for (Map<String, String> a : where(ads, "position", v(req, "tagPosition"))) {
				row(sb, "ad", "adImage", url(a.get("image")), "adLink", url(a.get("link")), "tagPosition",
						a.get("position"));
			}
			sb.append("</getAdImg>");
		} else {
			return null;
		}
		return new String[] { code, sb.append("</response>").toString() };
	}

	// doPubBusiness: fields in the reqStrBusiness header (URL-encoded as GB2312 by HttpFormUtil),
	// pictures as multipart parts "headPic"
	private static String[] release(Element req, String contentType, byte[] body) throws Exception {
		if (v(req, "businessTitle").length() == 0) {
			return new String[] { "3000", "<response><resultCode>3000</resultCode></response>" };
		}
		String id = String.valueOf(nextBusinessId++);
		StringBuilder sb = new StringBuilder("<response>");
		row(sb, null, "businessId", id);
		StringBuilder names = new StringBuilder();
		List<byte[]> parts = parts(contentType, body, "headPic");
		for (int i = 0; i < parts.size(); i++) {
			byte[] p = parts.get(i);
			String n = "up" + id + "_" + i + (p.length > 3 && p[1] == 'P' && p[2] == 'N' ? ".png" : ".jpg");
			files.put(n, p);
			names.append(names.length() > 0 ? "," : "").append(n);
			row(sb, null, "img", url(n));
		}
		Map<String, String> u = find(users, "name", v(req, "userName"));
		add(businesses, "id", id, "type", "1".equals(v(req, "businessType")) ? "1" : "0", "user",
				v(req, "userName"), "time", now(), "productTime", now().substring(0, 10), "title",
				v(req, "businessTitle"), "price", v(req, "businessPrice"), "num", v(req, "businessNum"), "text",
				v(req, "businessDes"), "mobile", u != null ? u.get("mobile") : "", "qq", u != null ? u.get("qq") : "",
				"pics", names.toString());
		return new String[] { "3001", sb.append("</response>").toString() };
	}

	// HttpFormUtil.executeHttpPost: a release's fields as a form (UTF-8), no Action header
	private static Element form(byte[] body) throws Exception {
		StringBuilder sb = new StringBuilder("<request>");
		for (String pair : new String(body, "ISO-8859-1").split("&")) {
			String[] kv = pair.split("=", 2);
			row(sb, null, URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return parse(sb.append("</request>").toString().getBytes("UTF-8"));
	}

	// contents of the multipart parts with the given field name; ISO-8859-1 keeps bytes and chars 1:1
	private static List<byte[]> parts(String contentType, byte[] body, String field) throws Exception {
		List<byte[]> list = new ArrayList<byte[]>();
		int b = contentType == null ? -1 : contentType.indexOf("boundary=");
		if (b < 0) {
			return list;
		}
		String delim = "\r\n--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim();
		// a CRLF in front so the first delimiter looks like the others
		String data = "\r\n" + new String(body, "ISO-8859-1");
		for (int pos = data.indexOf(delim); pos >= 0;) {
			int from = pos + delim.length() + 2;
			int next = data.indexOf(delim, from);
			int h = data.indexOf("\r\n\r\n", from);
			if (next < 0 || h < 0 || h > next) {
				break;
			}
			if (data.substring(from, h).contains("name=\"" + field + "\"")) {
				list.add(data.substring(h + 4, next).getBytes("ISO-8859-1"));
			}
			pos = next;
		}
		return list;
	}

	private static void listRows(StringBuilder sb, List<Map<String, String>> rows) {
		for (Map<String, String> l : rows) {
			row(sb, "list", "listId", l.get("id"), "listName", l.get("name"), "listOrder", l.get("order"), "classId",
					l.get("classId"));
		}
	}

	private static void itemRows(StringBuilder sb, List<Map<String, String>> rows, boolean home) {
		for (Map<String, String> i : rows) {
			row(sb, "item", "itemId", i.get("id"), "itemName", i.get("name"), "itemContent", brief(i.get("text")),
					"itemImage", image(i), "itemOrder", i.get("order"), "itemIsEnd", i.get("end"), "itemListId",
					i.get("listId"), "itemClassId", i.get("classId"), "itemListName",
					home ? find(lists, "id", i.get("listId")).get("name") : null);
		}
	}

	private static void busRows(StringBuilder sb, List<Map<String, String>> rows, String comGroupId, boolean mine) {
		for (Map<String, String> b : rows) {
			row(sb, "business", "businessId", b.get("id"), "businessTitle", b.get("title"), "comGroupId", comGroupId,
					"businessTime", b.get("time"), "businessImg", image(b), "businessPrice",
					mine ? b.get("price") : null, "businessNum", mine ? b.get("num") : null);
		}
	}

	private static void pics(StringBuilder sb, Map<String, String> m) {
		if (names(m).size() > 0) {
			sb.append("<contentPics>");
			for (String n : names(m)) {
				row(sb, "pic", "contentPicUrl", url(n));
			}
			sb.append("</contentPics>");
		}
	}

	private static List<String> names(Map<String, String> m) {
		String pics = m.get("pics");
		return pics == null || pics.length() == 0 ? new ArrayList<String>() : Arrays.asList(pics.split(","));
	}

	// first picture, or the placeholder
	private static String image(Map<String, String> m) {
		return url(names(m).size() > 0 ? names(m).get(0) : "placeholder.png");
	}

	private static String url(String name) {
		return "http://localhost:" + port + "/files/" + name;
	}

	private static String brief(String text) {
		return text.length() > 40 ? text.substring(0, 40) : text;
	}

	// <tag> then <name>value</name> for each pair whose value is not null, then </tag>; no tag
	// when tag is null
	private static void row(StringBuilder sb, String tag, String... pairs) {
		if (tag != null) {
			sb.append('<').append(tag).append('>');
		}
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				sb.append('<').append(pairs[i]).append('>')
						.append(pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(pairs[i]).append('>');
			}
		}
		if (tag != null) {
			sb.append("</").append(tag).append('>');
		}
	}

	private static void add(List<Map<String, String>> to, String... pairs) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			m.put(pairs[i], pairs[i + 1]);
		}
		to.add(m);
	}

	private static List<Map<String, String>> where(List<Map<String, String>> rows, String key, String value) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : rows) {
			if (value != null && value.equals(m.get(key))) {
				list.add(m);
			}
		}
		return list;
	}

	private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
		List<Map<String, String>> list = where(rows, key, value);
		return list.isEmpty() ? null : list.get(0);
	}

	private static List<Map<String, String>> newest(List<Map<String, String>> rows) {
		Collections.reverse(rows);
		return rows;
	}

	private static List<Map<String, String>> page(List<Map<String, String>> rows, int start, int size) {
		int from = Math.min(Math.max(start, 0), rows.size());
		return rows.subList(from, Math.min(from + (size > 0 ? size : 10), rows.size()));
	}

	// the request XML, or null when it cannot be read
	private static Element parse(byte[] body) {
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
	}

	// text of the first element with that name anywhere in the request, "" when absent
	private static String v(Element req, String tag) {
		NodeList n = req == null ? null : req.getElementsByTagName(tag);
		return n == null || n.getLength() == 0 ? "" : n.item(0).getTextContent().trim();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
