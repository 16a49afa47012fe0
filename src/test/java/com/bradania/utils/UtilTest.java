/*
 * Checks the utility layer on Robolectric against real inputs. It covers XML replies parsed on
 * both the DOM and SAX paths, the bundled loading GIF decoded by GifUtil and GifHelper, form posts
 * and uploads through HttpFormUtil, and deletes in MyCollectionDao. Inputs are built so the
 * parsers meet split texts, truncated, prefixed or entity-bearing markup. Results are compared
 * with the JDK's own ImageIO decoder or with a second call back to the server.
 */
package com.bradania.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.bradania.bean.HomeRecommend;
import com.bradania.bean.HomeRecommendItem;
import com.bradania.dao.MyCollectionDao;
import com.pririvex.app3066.Host;
import com.pririvex.app3066.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the Android classes used here, such as resources, Cursor, Bitmap and the
 * application Context, on a plain JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	// root > group > class > fields, with the class's items under its last child
	@Test
	@SuppressWarnings("unchecked")
	public void homeRecommendListsParsedFromTheirXml() {
		// Only the first class has a className, so it alone becomes a HomeRecommend in the first
		// list. The second list still gets one map per class element, in document order.
		ArrayList<List> r = XMLUtil.getHomeRecommendLists("<response><getRecommend>"
				+ "<class><classId>3</classId><className>News</className><classImage>n.png</classImage>"
				+ "<classListId>31</classListId><lists>"
				+ "<item><itemId>7</itemId><itemTitle>Opening</itemTitle><itemImage>o.png</itemImage>"
				+ "<itemListId>31</itemListId><itemClassId>3</itemClassId><itemIsEnd>1</itemIsEnd></item>"
				+ "<item><itemId>8</itemId><itemOrder>2</itemOrder></item>"
				+ "</lists></class>"
				+ "<class><classId>4</classId></class>"
				+ "</getRecommend></response>");
		assertEquals(2, r.size());
		List<HomeRecommend> classes = r.get(0);
		assertEquals(1, classes.size());
		HomeRecommend news = classes.get(0);
		assertEquals("3", news.getClassId());
		assertEquals("News", news.getClassName());
		// one map per class element; the class without a name keeps an empty map
		List<Map<HomeRecommend, List<HomeRecommendItem>>> maps = r.get(1);
		assertEquals(2, maps.size());
		assertTrue(maps.get(1).isEmpty());
		// the item with neither title nor image is dropped
		List<HomeRecommendItem> items = maps.get(0).get(news);
		// Item 8 has an itemOrder but no title or image, which leaves only item 7.
		assertEquals(1, items.size());
		HomeRecommendItem item = items.get(0);
		assertEquals("7", item.getItemId());
		assertEquals("Opening", item.getItemTitle());
		assertEquals("o.png", item.getItemImage());
		assertEquals("31", item.getItemListId());
		assertEquals("3", item.getItemClassId());
		assertEquals("1", item.getItemIsEnd());
		// a child after the item list keeps the items
		r = XMLUtil.getHomeRecommendLists("<r><g><class><className>A</className><lists><item><itemTitle>T</itemTitle>"
				+ "</item></lists><classListId>9</classListId></class></g></r>");
		maps = r.get(1);
		// The lookup key is the same HomeRecommend object held in the first list. Finding one item
		// shows that a classListId after lists did not reset the collected items.
		assertEquals(1, maps.get(0).get(r.get(0).get(0)).size());
	}

	// the loading GIF, decoded frame by frame and checked against the JDK's own decoder
	@Test
	public void requestingDataGifDecodedIntoFrames() throws Exception {
		// The resource is read into a byte array once, so the same bytes can feed isGif, getGif
		// and the ImageIO reader, each through a fresh stream.
		byte[] gif = HttpUtil.readStream(RuntimeEnvironment.getApplication().getResources()
				.openRawResource(R.drawable.requesting_data));
		assertTrue(GifUtil.isGif(new ByteArrayInputStream(gif)));
		GifHelper.GifFrame[] frames = GifUtil.getGif(new ByteArrayInputStream(gif));
		ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
		reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(gif)));
		// getNumImages(true) scans the whole stream, so the expected frame count comes from the
		// JDK decoder's own pass.
		assertEquals(reader.getNumImages(true), frames.length);
		assertEquals(4, frames.length);
		for (int f = 0; f < frames.length; f++) {
			assertEquals(150, frames[f].delay);
			Bitmap b = frames[f].image;
			assertEquals(48, b.getWidth());
			assertEquals(48, b.getHeight());
			BufferedImage expected = reader.read(f);
			int[] got = new int[48 * 48];
			// Both getPixels with stride 48 and getRGB with scan size 48 fill packed ARGB ints row
			// by row. The arrays therefore compare pixel for pixel, alpha included.
			b.getPixels(got, 0, 48, 0, 0, 48, 48);
			assertArrayEquals("frame " + f, expected.getRGB(0, 0, 48, 48, null, 0, 48), got);
		}
	}

	// the form post (no Action header) releases a business; the method hands back the body
	@Test
	public void formPostReleasesABusiness() throws Exception {
		// Called before host_url is read, since every request in this test goes to that address.
		Host.startServer();
		String url = RuntimeEnvironment.getApplication().getString(R.string.host_url);
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("userName", "form-poster");
		form.put("businessType", "1");
		form.put("businessTitle", "a b&c");
		// The space, ampersand and non-ASCII price must survive form encoding; the listing below
		// checks each comes back unchanged.
		form.put("businessPrice", "面议");
		String reply = HttpFormUtil.executeHttpPost(url, form, "doPubBusiness");
		// The reply is the assertion message, so a failure prints the server's body.
		assertTrue(reply, reply.startsWith("<response><businessId>"));
		// the form's business is stored for its user
		String mine = HttpUtil.sendXMLData(url, XMLBuilder.createGetMyBus("3066", "form-poster", "0", "10").getBytes(),
				"getUserBusinessList", "UTF-8");
		// The ampersand comes back escaped as &amp; because the listing is XML.
		assertTrue(mine, mine.contains("<businessTitle>a b&amp;c</businessTitle>"));
		assertTrue(mine, mine.contains("<businessPrice>面议</businessPrice>"));
		// nothing listening: the failure reaches the caller
		ServerSocket s = new ServerSocket(0);
		int closed = s.getLocalPort();
		s.close();
		try {
			HttpFormUtil.executeHttpPost("http://localhost:" + closed + "/service", form, "doPubBusiness");
			fail("no server, no reply");
		} catch (java.io.IOException expected) {
		}
		// Only some exception is required here; the test does not pin its type.
		try {
			HttpFormUtil.uploadParamAndFile("http://localhost:" + closed + "/service", form, "doPubBusiness", url,
					new HashMap<String, List<String>>(), "<request/>");
			fail("publishing failed");
		} catch (Exception expected) {
		}
	}

	// delete removes the row with that _id only; an unknown id removes nothing
	@Test
	public void collectionDeleteRemovesThatRow() {
		Context ctx = RuntimeEnvironment.getApplication();
		MyCollectionDao dao = new MyCollectionDao(ctx);
		dao.insert("g1", "1", "11", "101", "1", "First saved");
		dao.insert("g1", "1", "11", "102", "1", "Second saved");
		// rows maps itemName to _id, so the delete targets the id generated for the first insert
		// instead of assuming its value.
		Map<String, Integer> ids = rows(dao);
		dao.delete(ids.get("First saved"));
		// An id that no row holds must neither throw nor remove a row.
		dao.delete(99999);
		assertEquals(Arrays.asList("Second saved"), new ArrayList<String>(rows(dao).keySet()));
		dao.closeDB();
	}

	/**
	 * Builds an itemName-to-_id map in cursor order. A repeated name would keep only its last id,
	 * and the cursor is closed before returning.
	 */
	private static Map<String, Integer> rows(MyCollectionDao dao) {
		Map<String, Integer> m = new LinkedHashMap<String, Integer>();
		Cursor c = dao.findAll();
		while (c.moveToNext()) {
			m.put(c.getString(c.getColumnIndex("itemName")), c.getInt(c.getColumnIndex("_id")));
		}
		c.close();
		return m;
	}

	// dom4j parsing: bad XML gives what was built before the failure; external entities expand
	// to nothing
	@Test
	@SuppressWarnings("unchecked")
	public void domParsingOfOddInput() {
		// Empty and unterminated input both give an empty list. getComments, by contrast, gives
		// null when no complete comment list was parsed.
		assertTrue(XMLUtil.getHomeRecommendLists("").isEmpty());
		assertTrue(XMLUtil.getHomeRecommendLists("<response><getRecommend>").isEmpty());
		assertNull(XMLUtil.getComments("<response/>"));
		assertNull(XMLUtil.getComments("<response><getCommentList><comment>"));
		// A self-closed comment element still counts as one entry.
		assertEquals(1, XMLUtil.getComments("<response><getCommentList><comment/></getCommentList></response>").size());
		ArrayList<List> r = XMLUtil.getHomeRecommendLists("<!DOCTYPE r [<!ENTITY x SYSTEM \"file:///etc/hostname\">]>"
				+ "<r><g><class><className>[&x;]</className></class></g></r>");
		// The external entity contributes no characters, so only the brackets around it remain.
		assertEquals("[]", ((HomeRecommend) r.get(0).get(0)).getClassName());
	}

	// SAX parsing: unreadable XML gives null; a reply without the fields gives what the callers
	// test for (login mismatch: one null entry; push with no content: no "content")
	@Test
	public void saxParsingOfOddInput() {
		// These SAX helpers return null whenever parsing fails, whether on empty input, an
		// unclosed element or non-XML text.
		assertNull(XMLUtil.getUserInfo(""));
		assertNull(XMLUtil.getUserInfo("<response><getLoginRsp>"));
		assertNull(XMLUtil.getPushData("not xml"));
		List<Map<String, String>> mismatch = XMLUtil.getUserInfo("<response></response>");
		assertEquals(1, mismatch.size());
		assertNull(mismatch.get(0));
		// PushDataXMLHandler adds a key only when text arrives inside content. An empty getPush
		// therefore leaves the map from startDocument empty.
		assertEquals(new HashMap<String, String>(), XMLUtil.getPushData("<response><getPush/></response>"));
	}

	// the handlers compare localName, which only a namespace-aware parser fills in
	@Test
	public void saxHandlersReadLocalNames() {
		// The newlines around getLoginRsp lie outside every captured field and must not end up in
		// any value.
		Map<String, String> user = XMLUtil.getUserInfo("<response>\n<getLoginRsp><userName>ann</userName>"
				+ "<userID>5</userID><userVipType>1</userVipType></getLoginRsp>\n</response>").get(0);
		assertEquals("ann", user.get("userName"));
		assertEquals("5", user.get("userID"));
		assertEquals("1", user.get("userVipType"));
		// prefixed names, and a text the parser hands over in pieces
		assertEquals("Sale &lt;today&gt;", XMLUtil.getPushData("<p:response xmlns:p=\"urn:push\"><p:getPush>"
				+ "<p:content>Sale &amp;lt;today&amp;gt;</p:content></p:getPush></p:response>").get("content"));
	}

	// the parser hands a text with an entity over in pieces; whitespace after a field keeps it
	@Test
	public void saxHandlersJoinSplitTexts() {
		// t ends in "</", so each call closes its tag by concatenation. The &amp; entity makes the
		// text arrive as A, &, B pieces that every handler must join into one value.
		String t = "A&amp;B</";
		assertEquals("A&B", XMLUtil.getMyBusList("<r><business><businessTitle>" + t + "businessTitle></business></r>")
				.get(0).get("businessTitle"));
		assertEquals("A&B", XMLUtil.getSearContList("<r><item><itemName>" + t + "itemName></item></r>").get(0).get("itemName"));
		assertEquals("A&B", XMLUtil.getUserInfo("<response><getLoginRsp><userName>" + t + "userName></getLoginRsp></response>")
				.get(0).get("userName"));
		assertEquals("A&B", XMLUtil.getHomeData("<r><item><itemName>" + t + "itemName></item></r>").get(0).getItemName());
		// The newline after productTime must not be appended to it. Each img inside moreImgs
		// becomes businessImg0, businessImg1 in document order.
		Map<String, String> bus = XMLUtil.getBusInfoMap("<r><business><businessTitle>" + t + "businessTitle>"
				+ "<productTime>2012-05-01</productTime>\n<moreImgs><img>/a?x&amp;y</img><img>/b</img></moreImgs></business></r>");
		assertEquals("A&B", bus.get("businessTitle"));
		assertEquals("2012-05-01", bus.get("productTime"));
		assertEquals("/a?x&y", bus.get("businessImg0"));
		assertEquals("/b", bus.get("businessImg1"));
	}

	// GifHelper on bytes that are not a whole GIF
	@Test
	public void gifHelperRefusesBadAndTruncatedFiles() throws Exception {
		// Plain text fails every entry point: isGif says no, read reports a format error and
		// getGif returns null.
		byte[] text = "PNG? no, plain text".getBytes("UTF-8");
		assertFalse(GifUtil.isGif(new ByteArrayInputStream(text)));
		assertEquals(GifHelper.STATUS_FORMAT_ERROR, new GifHelper().read(new ByteArrayInputStream(text)));
		assertNull(GifUtil.getGif(new ByteArrayInputStream(text)));
		// Three bytes are too few for isGif to accept.
		assertFalse(GifUtil.isGif(new ByteArrayInputStream(new byte[3])));
		// The cast picks the InputStream overload of read. A null stream gets the open error, a
		// status separate from the format error.
		assertEquals(GifHelper.STATUS_OPEN_ERROR, new GifHelper().read((InputStream) null));

		byte[] gif = HttpUtil.readStream(RuntimeEnvironment.getApplication().getResources()
				.openRawResource(R.drawable.requesting_data));
		// The cuts are at 13 bytes, half the file and one byte short of the end. isGif accepts
		// every cut, so only the full read can reject them, and getGif must then give null rather
		// than partial frames.
		for (int len : new int[] { 13, gif.length / 2, gif.length - 1 }) {
			byte[] cut = Arrays.copyOf(gif, len);
			assertTrue(GifUtil.isGif(new ByteArrayInputStream(cut)));
			assertTrue(new GifHelper().read(new ByteArrayInputStream(cut)) != GifHelper.STATUS_OK);
			assertNull(GifUtil.getGif(new ByteArrayInputStream(cut)));
		}
		// header, colour table and trailer, but no frame
		byte[] empty = Arrays.copyOf(gif, 13 + 768 + 1);
		// Writes 0x3B, the GIF trailer, straight after the copied header and colour table, so the
		// stream ends before any image. A GIF with no frame must be a format error, not an empty
		// success.
		empty[13 + 768] = 0x3B;
		assertEquals(GifHelper.STATUS_FORMAT_ERROR, new GifHelper().read(new ByteArrayInputStream(empty)));
	}
}
