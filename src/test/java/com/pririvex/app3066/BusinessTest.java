package com.pririvex.app3066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradania.dao.MyFeedBackDao;
import com.bradania.utils.HttpFormUtil;
import com.bradania.utils.HttpUtil;
import com.bradania.utils.XMLBuilder;
import com.bradania.utils.XMLUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import stubs.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

	@Test
	public void busTabListsSupplyAndBuyOpensDetailAndGuardsRelease() throws Exception {
		MainActivity main = Host.openMain();
		BusActivity bus = (BusActivity) Host.tab(main, "bus_tab");
		ListView lv = (ListView) bus.findViewById(R.id.lv);
		settle();
		bus.findViewById(R.id.tv_gongying).performClick(); // back to the first supply page
		settle();
		assertEquals(10, rows(lv));
		assertEquals("供应复印纸", title(lv, 0, R.id.tv_title));
		more(lv);
		assertEquals(12, rows(lv));
		assertEquals("供应有机大米", title(lv, 11, R.id.tv_title));
		lv.performItemClick(null, 1, 0);
		final BusInfoActivity info = Host.next(bus, BusInfoActivity.class);
		Host.waitFor(() -> "供应西瓜".equals(text(info, R.id.tv_busInfoTitle)));

		bus.findViewById(R.id.tv_qiugou).performClick();
		settle();
		assertTrue(rows(lv) > 0);
		for (int i = 0; i < rows(lv); i++) {
			assertFalse(title(lv, i, R.id.tv_title).startsWith("供应"));
		}

		bus.findViewById(R.id.btn_iwantrelease).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还未登陆，请点击登陆进行发布。", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals("vip_tab", main.getTabHost().getCurrentTabTag());
		login("test");
		bus.findViewById(R.id.btn_iwantrelease).performClick();
		Host.next(bus, BusinessReleaseActivity.class);
	}

	@Test
	public void busListMoreAdvancesByAPageAndASwitchStartsAgain() throws Exception {
		BusActivity bus = (BusActivity) Host.tab(Host.openMain(), "bus_tab");
		ListView lv = (ListView) bus.findViewById(R.id.lv);
		settle();
		bus.findViewById(R.id.tv_gongying).performClick();
		settle();
		more(lv); // offset 10: the last two rows, scrolled to
		assertEquals(12, rows(lv));
		assertEquals(10, lv.getSelectedItemPosition());
		assertEquals("供应新鲜草莓", title(lv, 10, R.id.tv_title));
		more(lv); // offset 20: nothing more
		assertEquals(12, rows(lv));
		bus.findViewById(R.id.tv_qiugou).performClick(); // buy from its first page
		settle();
		assertTrue(rows(lv) > 0);
		assertEquals(0, lv.getSelectedItemPosition());
		assertFalse(title(lv, 0, R.id.tv_title).startsWith("供应"));
		bus.findViewById(R.id.tv_gongying).performClick();
		settle();
		assertEquals(10, rows(lv));
		assertEquals("供应复印纸", title(lv, 0, R.id.tv_title));
	}

	@Test
	public void busListTakesRowsOnTheMainThreadKeepsToOneTypeAndReportsAFailedLoad() throws Exception {
		Host.startServer();
		BusActivity bus = Robolectric.buildActivity(BusActivity.class).setup().get();
		ListView lv = (ListView) bus.findViewById(R.id.lv);
		settle();
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick(); // more
		unchangedOffTheMainThread(lv, 11);
		settle();
		assertEquals(12, rows(lv));
		BusActivity again = Robolectric.buildActivity(BusActivity.class).setup().get();
		settle(); // a new page starts from the first page
		assertEquals(10, rows((ListView) again.findViewById(R.id.lv)));

		bus.findViewById(R.id.tv_qiugou).performClick();
		bus.findViewById(R.id.tv_gongying).performClick(); // before the buy rows arrive
		Thread.sleep(1000);
		settle();
		assertEquals(10, rows(lv));
		assertEquals("供应复印纸", title(lv, 0, R.id.tv_title));

		StubServer.down = true;
		try {
			bus.findViewById(R.id.tv_qiugou).performClick();
			settle();
			assertEquals("获得商机成功失败", ShadowToast.getTextOfLatestToast());
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void businessDetailShowsFieldsSubscribesAndContactsThePublisher() throws Exception {
		Host.startServer();
		BusInfoActivity info = Robolectric
				.buildActivity(BusInfoActivity.class, new Intent().putExtra("businessId", "3")).setup().get();
		final ImageView pic2 = (ImageView) info.findViewById(R.id.iv_busInfoPic2);
		Host.waitFor(() -> pic2.hasOnClickListeners());
		assertNull(pic2.getDrawable()); // the default picture no longer covers the loaded one
		assertEquals("供应二手叉车", text(info, R.id.tv_busInfoTitle));
		assertEquals("35000元", text(info, R.id.tv_busInfoPrice));
		assertEquals("2台", text(info, R.id.tv_busInfoCount));
		assertEquals("zhang", text(info, R.id.tv_busInfoUser));
		assertEquals("13900001111", text(info, R.id.tv_busInfoPhone));
		assertEquals("20002", text(info, R.id.tv_busInfoQQ));
		String desc = text(info, R.id.tv_bus_des);
		assertEquals("二手叉车两台，车况良好，手续齐全。", desc);

		pic2.performClick();
		BusInfoPicActivity pic = Host.next(info, BusInfoPicActivity.class);
		BitmapDrawable shown = (BitmapDrawable) pic.findViewById(R.id.iv_busInfoPicItem).getBackground();
		assertEquals(16, shown.getBitmap().getWidth());

		info.findViewById(R.id.btn_bus_RssTheBus).performClick();
		assertEquals("订阅商机成功", ShadowToast.getTextOfLatestToast());
		Cursor c = new MyFeedBackDao(info).findAllMyFeedBack();
		assertTrue(c.moveToFirst());
		assertEquals("3", c.getString(1));
		assertEquals("供应二手叉车", c.getString(3));
		c.close();

		assertEquals("smsto:13900001111", confirm(info, R.id.iv_busInfoSendEmail).getDataString());
		Intent call = confirm(info, R.id.iv_busInfo_callPhone);
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:13900001111", call.getDataString());
		Intent forward = confirm(info, R.id.btn_bus_Msg);
		assertEquals(Intent.ACTION_SENDTO, forward.getAction());
		assertEquals(desc, forward.getStringExtra("sms_body"));
	}

	@Test
	public void detailWithoutANumberToastsInsteadOfSending() throws Exception {
		Host.startServer();
		publish("nophone12", "1", "no number");
		final BusInfoActivity info = Robolectric.buildActivity(BusInfoActivity.class,
				new Intent().putExtra("businessId", newest("nophone12").get("businessId"))).setup().get();
		Host.waitFor(() -> "no number".equals(text(info, R.id.tv_busInfoTitle)));
		for (int id : new int[] { R.id.iv_busInfoSendEmail, R.id.btn_bus_Msg, R.id.iv_busInfo_callPhone }) {
			ShadowToast.reset();
			info.findViewById(id).performClick();
			assertEquals(id == R.id.iv_busInfo_callPhone ? null : "号码为空，不能发送短信",
					ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void releaseWithThreePicturesUploadsAndAwaitsReview() throws Exception {
		Host.startServer();
		login("rel13");
		Robolectric.setupContentProvider(Pics.class, "bizpics");
		BusinessReleaseActivity rel = Robolectric.buildActivity(BusinessReleaseActivity.class).setup().get();
		rel.findViewById(R.id.rb_bus_buy).performClick();
		fill(rel, "供应不锈钢货架", "300元/组", "20组", "全新不锈钢货架，可送货上门。");
		int[] slots = { R.id.iv_showPhoto1, R.id.iv_showPhoto2, R.id.iv_showPhoto3 };
		// slot 1 first from a provider without a DATA column (dropped), then picked twice (replaced)
		for (int i = -2; i < 3; i++) {
			rel.findViewById(slots[Math.max(i, 0)]).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(rel).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			assertEquals("image/*", pick.intent.getType());
			Uri picked = Uri.parse("content://bizpics" + png(20 + i).getAbsolutePath() + (i == -2 ? "?nodata" : ""));
			shadowOf(rel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		}
		assertEquals("发布商机成功，等待审核中！", release(rel));

		Map<String, String> mine = newest("rel13");
		assertEquals("供应不锈钢货架", mine.get("businessTitle"));
		assertEquals("300元/组", mine.get("businessPrice"));
		assertEquals("20组", mine.get("businessNum"));
		final BusInfoActivity info = Robolectric.buildActivity(BusInfoActivity.class,
				new Intent().putExtra("businessId", mine.get("businessId"))).setup().get();
		final ImageView pic2 = (ImageView) info.findViewById(R.id.iv_busInfoPic2);
		Host.waitFor(() -> pic2.hasOnClickListeners());
		assertEquals("全新不锈钢货架，可送货上门。", text(info, R.id.tv_bus_des));
		assertEquals(22, pic2.getBackground().getIntrinsicWidth()); // the third picked picture
	}

	@Test
	public void releaseOverABrokenNetworkReportsFailure() throws Exception {
		Host.startServer();
		login("net13");
		BusinessReleaseActivity rel = Robolectric.buildActivity(BusinessReleaseActivity.class).setup().get();
		rel.findViewById(R.id.rb_bus_buy).performClick();
		fill(rel, "net", "1", "1", "d");
		try {
			StubServer.down = true;
			assertEquals("发布商机失败", release(rel));
			StubServer.down = false;
			assertEquals("发布商机成功，等待审核中！", release(rel));
			StubServer.down = true;
			assertEquals("发布商机失败", release(rel));
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void releaseChecksFieldsInOrder() throws Exception {
		BusinessReleaseActivity rel = Robolectric.buildActivity(BusinessReleaseActivity.class).setup().get();
		String[] toasts = { "供应/求购必选一项", "商机标题不能为空", "价格不能为空", "数量不能为空号", "详细信息不能为空" };
		for (int i = 0; i < toasts.length; i++) {
			if (i == 1) {
				rel.findViewById(R.id.rb_bus_supply).performClick();
			}
			fill(rel, i > 1 ? "t" : " ", i > 2 ? "1" : "", i > 3 ? "2" : "", "  ");
			rel.findViewById(R.id.btn_businessRelease).performClick();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		fill(rel, "t", "1", "2", "d");
		ShadowToast.reset();
		rel.findViewById(R.id.btn_businessRelease).performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("您确定发布这条商机吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void myReleasesPageOnScrollOpenDetailAndDeleteAfterConfirm() throws Exception {
		Host.startServer();
		for (int i = 1; i <= 13; i++) {
			publish("pager17", "1", "p17-" + i);
		}
		login("pager17");
		BusIReleaseListActivity mine = Robolectric.buildActivity(BusIReleaseListActivity.class).setup().get();
		final ListView lv = (ListView) mine.findViewById(R.id.lv_busIrelease);
		settle();
		assertEquals(12, lv.getCount());
		assertEquals("p17-13", title(lv, 0, R.id.tv_busTitle));
		scrollToEnd(lv);
		assertEquals("请稍等...", ShadowToast.getTextOfLatestToast());
		unchangedOffTheMainThread(lv, 12);
		Host.waitFor(() -> lv.getCount() == 13);
		assertEquals("p17-1", title(lv, 12, R.id.tv_busTitle));
		layout(lv);
		assertTrue(lv.getFirstVisiblePosition() > 0); // still scrolled down

		lv.performItemClick(null, 0, 0);
		final BusInfoActivity info = Host.next(mine, BusInfoActivity.class);
		Host.waitFor(() -> "p17-13".equals(text(info, R.id.tv_busInfoTitle)));
		lv.setSelection(0);

		longPressConfirm(lv, 0, "p17-13");
		assertNull(shadowOf(mine).getNextStartedActivity()); // the long press opens no detail
		assertEquals("删除商机成功", ShadowToast.getTextOfLatestToast());
		assertEquals(12, lv.getCount());
		assertEquals("p17-12", title(lv, 0, R.id.tv_busTitle));
		StubServer.down = true;
		try {
			longPressConfirm(lv, 0, "p17-12");
			assertEquals("删除商机失败", ShadowToast.getTextOfLatestToast());
			assertEquals(12, lv.getCount());
		} finally {
			StubServer.down = false;
		}
		BusIReleaseListActivity again = Robolectric.buildActivity(BusIReleaseListActivity.class).setup().get();
		settle();
		ListView lv2 = (ListView) again.findViewById(R.id.lv_busIrelease);
		assertEquals("p17-12", title(lv2, 0, R.id.tv_busTitle));
		assertEquals(12, lv2.getCount());
	}

	@Test
	public void serverRefusalsReachTheScreens() throws Exception {
		Host.startServer();
		// 3000: a release the server cannot read (a control character in the title)
		login("refused");
		BusinessReleaseActivity rel = Robolectric.buildActivity(BusinessReleaseActivity.class).setup().get();
		rel.findViewById(R.id.rb_bus_supply).performClick();
		fill(rel, "bad\u0001title", "1", "1", "d");
		assertEquals("发布商机失败", release(rel));

		// 3003: deleting a business that is no longer the user's (deleted from another screen)
		publish("stale17", "1", "s17");
		login("stale17");
		BusIReleaseListActivity first = Robolectric.buildActivity(BusIReleaseListActivity.class).setup().get();
		settle();
		BusIReleaseListActivity second = Robolectric.buildActivity(BusIReleaseListActivity.class).setup().get();
		settle();
		longPressConfirm((ListView) first.findViewById(R.id.lv_busIrelease), 0, "s17");
		assertEquals("删除商机成功", ShadowToast.getTextOfLatestToast());
		ListView stale = (ListView) second.findViewById(R.id.lv_busIrelease);
		longPressConfirm(stale, 0, "s17");
		assertEquals("删除商机失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stale.getCount());
	}

	/** Serves picked pictures: content://bizpics/ABSOLUTE/PATH, with the path in the DATA column. */
	public static class Pics extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { uri.getQuery() == null ? MediaStore.Images.Media.DATA : "_id" });
			c.addRow(new Object[] { uri.getPath() });
			return c;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static File png(int width) throws Exception {
		File f = File.createTempFile("pick", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** For a second, with the main thread held, the list's adapter still has its old row count. */
	private static void unchangedOffTheMainThread(ListView lv, int count) throws Exception {
		for (int i = 0; i < 20; i++) {
			assertEquals(count, lv.getAdapter().getCount());
			Thread.sleep(50);
		}
	}

	/** Waits until the latest (loading) dialog is gone. */
	private static void settle() throws Exception {
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void login(String user) {
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("userName", user).commit();
	}

	/** A business stored through the app's own upload call, without pictures. */
	private static void publish(String user, String type, String title) throws Exception {
		String req = XMLBuilder.createBusinessRelease("3066", type, title, "1", "1", "d", user, "2", "fead");
		assertEquals("3001", HttpFormUtil.UploadPic(url(), "doPubBusiness", req, new HashMap<String, List<String>>())
				.get(0).get("result_code"));
	}

	/** The user's newest business as the server lists it. */
	private static Map<String, String> newest(String user) throws Exception {
		byte[] req = XMLBuilder.createGetMyBus("3066", user, "0", "12").getBytes("UTF-8");
		List<Map<String, String>> r = HttpUtil.sendXMLData2(url(), req, "getUserBusinessList", "UTF-8");
		return XMLUtil.getMyBusList(r.get(0).get("responseStr")).get(0);
	}

	private static String url() {
		return RuntimeEnvironment.getApplication().getString(R.string.host_url1);
	}

	private static int rows(ListView lv) {
		return lv.getCount() - lv.getFooterViewsCount();
	}

	private static String title(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void more(ListView lv) throws Exception {
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
		settle();
	}

	private static void fill(Activity a, String title, String price, String count, String des) {
		((EditText) a.findViewById(R.id.et_bus_title)).setText(title);
		((EditText) a.findViewById(R.id.et_bus_price)).setText(price);
		((EditText) a.findViewById(R.id.et_bus_count)).setText(count);
		((EditText) a.findViewById(R.id.et_bus_Des)).setText(des);
	}

	/** Presses release, confirms, and returns the result toast. */
	private static String release(BusinessReleaseActivity rel) throws Exception {
		rel.findViewById(R.id.btn_businessRelease).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定发布这条商机吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view, confirms its dialog and returns the intent started. */
	private static Intent confirm(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Long-presses the row through the list's own touch handling, then confirms the delete. */
	private static void longPressConfirm(ListView lv, int row, String title) throws Exception {
		layout(lv);
		View v = lv.getChildAt(row - lv.getFirstVisiblePosition());
		float x = v.getLeft() + 5, y = v.getTop() + 5;
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要删除【" + title + "】这条商机吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		settle();
	}

	/** Scrolls the list to its last row and lets it come to rest, as a fling would. */
	private static void scrollToEnd(ListView lv) throws Exception {
		lv.setSelection(lv.getCount() - 1);
		layout(lv);
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void layout(ListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 400);
	}
}
