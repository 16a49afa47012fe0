/*
 * Robolectric tests for the home tab, the add-column screen, the push service, the version check,
 * the ad banner, the search screen and the refresh loading dialog, all run against StubServer.
 * Most tests open MainActivity through Host.openMain, find widgets by id and call Host.waitFor,
 * which idles the main looper until results posted back by worker threads have arrived. Started
 * screens are checked through the application's queue of started intents. Each next() call removes
 * one intent from that queue, so checks must follow the order in which the screens were started.
 * StubServer.down is a static flag, so every test that sets it clears it again in finally.
 */
package com.pririvex.app3066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradania.dao.AddColDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** The home tab, add column, push, version check, ad, search, loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The push dialog must carry this title and this message. After the fetch, PUSH_TEXT must also
	 * be the value stored under "content" in the "pushData" preferences.
	 */
	private static final String PUSH_TITLE = "亲，数据更新了哦~~~~";
	private static final String PUSH_TEXT = "本周新增供求信息二十条，欢迎查看。";

	private static HomeActivity home(MainActivity main) {
		// The home tab's activity is looked up by its tag "home_tab" in the tab screen's
		// LocalActivityManager.
		return (HomeActivity) main.getLocalActivityManager().getActivity("home_tab");
	}

	/** Opens the tab screen and waits for the home rows and the three class columns. */
	private static HomeActivity openHome() throws Exception {
		HomeActivity home = home(Host.openMain());
		final ListView rows = (ListView) home.findViewById(R.id.lv_home);
		final Gallery cols = (Gallery) home.findViewById(R.id.gl_myCol);
		// Ten rows is one full first page. The column count is checked with at least three rather
		// than exactly three, because a column saved beforehand adds a fourth entry after the
		// three defaults.
		Host.waitFor(() -> rows(rows) == 10 && cols.getCount() >= 3);
		return home;
	}

	private static int rows(ListView lv) {
		// Counts data rows only, leaving out header and footer views such as the "more" button.
		// For example, 10 rows plus one footer gives 11 - 1 - 0 = 10. It returns 0 before any
		// adapter is set, so waitFor can poll it from the start.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getFooterViewsCount()
				- lv.getHeaderViewsCount();
	}

	private static View row(ListView lv, int i) {
		// Builds a fresh view with no convertView, so rows that are not laid out on screen can
		// still be read.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String title(Gallery cols, int i) {
		// Gallery items are maps, and the title sits under "colTitle". A missing key throws a
		// NullPointerException here rather than returning null.
		return ((Map<?, ?>) cols.getItemAtPosition(i)).get("colTitle").toString();
	}

	/** The shown AlertDialogs with this title. */
	private static List<AlertDialog> alerts(String title) {
		List<AlertDialog> list = new ArrayList<AlertDialog>();
		// ShadowDialog records every dialog shown during the test, so the count keeps growing when
		// the tab screen is opened again (see the push test).
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// String.valueOf turns a null title into text instead of throwing. Titles must match
			// exactly.
			if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				list.add((AlertDialog) d);
			}
		}
		return list;
	}

	private static AlertDialog alert(String title) throws Exception {
		Host.waitFor(() -> alerts(title).size() > 0);
		// Returns the earliest recorded alert with that title.
		return alerts(title).get(0);
	}

	private static Intent next(Class<?> type) {
		// getNextStartedActivity removes the intent it returns. If nothing was started, the
		// getComponent call fails with a NullPointerException.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void homeTabShowsRowsPagesColumnsSearchAndOpensScreens() throws Exception {
		// The column is saved before the home screen loads, so the gallery shows it after the
		// three default classes. Its "2" and "22" come back below as the classId and listId
		// extras.
		new AddColDao(RuntimeEnvironment.getApplication()).insert("3066", "餐厅推荐", "2", "22");
		HomeActivity home = openHome();
		ListView lv = (ListView) home.findViewById(R.id.lv_home);
		Gallery cols = (Gallery) home.findViewById(R.id.gl_myCol);

		// columns: the first three classes, then the saved one; its icon opens the item list
		assertEquals(4, cols.getCount());
		assertEquals("行业新闻", title(cols, 0));
		assertEquals("供求信息", title(cols, 2));
		assertEquals("餐厅推荐", title(cols, 3));
		// The icon is clicked on a freshly built view for position 3. It must start
		// InfoThirdActivity carrying that column's title, classId and listId.
		cols.getAdapter().getView(3, null, cols).findViewById(R.id.iv_gl).performClick();
		Intent list = next(InfoThirdActivity.class);
		assertEquals("餐厅推荐", list.getStringExtra("title"));
		assertEquals("2", list.getStringExtra("classId"));
		assertEquals("22", list.getStringExtra("listId"));

		// "more" adds the second page, which starts at row 11
		assertEquals("市区新建公园开放", ((TextView) row(lv, 0).findViewById(R.id.tv_homeTitle)).getText());
		// The button is found inside the list, where it lives as the footer. Once the wait sees
		// more than ten rows, exactly 18 are expected: 10 from page one plus 8 from page two.
		lv.findViewById(R.id.btn_moreData).performClick();
		Host.waitFor(() -> rows(lv) > 10);
		assertEquals(18, rows(lv));
		// Index 10 is the eleventh row, which is the first row of the second page.
		assertEquals("夜间施工公告", ((TextView) row(lv, 10).findViewById(R.id.tv_homeTitle)).getText());
		assertEquals("绿源获评龙头企业", ((TextView) row(lv, 17).findViewById(R.id.tv_homeTitle)).getText());

		// a row opens the content screen
		row(lv, 10).performClick();
		// The row at index 10 must open ContentInfoActivity with itemId "111".
		assertEquals("111", next(ContentInfoActivity.class).getStringExtra("itemId"));

		// search: a blank key only toasts, a key opens the results
		EditText key = (EditText) home.findViewById(R.id.et);
		// A key made only of spaces counts as blank. It must produce the toast and start nothing.
		key.setText("  ");
		home.findViewById(R.id.ib_search).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// peekNextStartedActivity leaves the queue unchanged, so this check does not use up any
		// later intent.
		assertNull(shadowOf(home).peekNextStartedActivity());
		key.setText("公");
		home.findViewById(R.id.ib_search).performClick();
		assertEquals("公", next(HomeSearchActivity.class).getStringExtra("searchKey"));
	}

	@Test
	public void failedRequestsCloseHomeAndSearchLoading() throws Exception {
		// While down is set, requests fail. The finally block clears it so the next test finds a
		// working server.
		StubServer.down = true;
		try {
			Host.openMain();
			// Waits until no ProgressDialog is still showing, which means the home screen's failed
			// requests closed their loading dialogs.
			Host.waitFor(() -> ShadowDialog.getShownDialogs().stream()
					.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
			search("公");
			// Right after search() returns, the latest dialog is the search screen's loading
			// dialog. The wait needs it closed and the failure toast shown.
			Dialog loading = ShadowDialog.getLatestDialog();
			Host.waitFor(() -> !loading.isShowing() && "搜索失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void addColumnSavesOneChoiceAndReturnsItToTheGallery() throws Exception {
		HomeActivity home = openHome();
		home.findViewById(R.id.iv_4).performClick();
		// The request intent is kept so the add screen's result can be handed back to home with
		// receiveResult below.
		Intent request = next(Home_addActivity.class);
		Home_addActivity add = addScreen(request);
		ListView lv = (ListView) add.findViewById(R.id.lv_addCol);
		// getChildAt counts laid-out children. addScreen has already waited for five children, so
		// index 3 is the fourth class row.
		assertEquals("企业风采", ((TextView) lv.getChildAt(3).findViewById(R.id.tv_addColTitle)).getText());

		// one choice: checking a second class unchecks the first
		RadioButton first = (RadioButton) lv.getChildAt(0).findViewById(0);
		// Each radio button's view id is its row position, so row 0's button is found with id 0
		// and row 3's with id 3.
		first.performClick();
		((RadioButton) lv.getChildAt(3).findViewById(3)).performClick();
		// Checking a button in one row clears the button in another row, so the choice stays
		// single across the whole list.
		assertFalse(first.isChecked());
		// rebuilding the checked row elsewhere keeps it checked; a recycled view of another row is unchecked
		View again = lv.getAdapter().getView(3, null, lv);
		assertTrue(((RadioButton) lv.getChildAt(3).findViewById(3)).isChecked());
		lv.getAdapter().getView(1, again, lv);
		assertFalse(((RadioButton) again.findViewById(1)).isChecked());
		// Saving should toast the chosen title, write one DAO row, finish the screen and set
		// result code 100.
		add.findViewById(R.id.btn_add).performClick();

		assertEquals("添加分类【企业风采】成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		Cursor saved = new AddColDao(add).findAllMyCol();
		// Column 1 of the cursor holds the title and column 2 the classId. The second moveToNext
		// proves that exactly one row was saved.
		assertTrue(saved.moveToNext());
		assertEquals("企业风采", saved.getString(1));
		assertEquals("4", saved.getString(2));
		assertFalse(saved.moveToNext());
		saved.close();

		// the result adds the column to the home gallery
		assertEquals(100, shadowOf(add).getResultCode());
		// The add screen's result intent is delivered to home along with the original request. The
		// gallery must then grow from three entries to four, with the new class last.
		shadowOf(home).receiveResult(request, 100, shadowOf(add).getResultIntent());
		Gallery cols = (Gallery) home.findViewById(R.id.gl_myCol);
		assertEquals(4, cols.getCount());
		assertEquals("企业风采", title(cols, 3));
		assertEquals("4", ((Map<?, ?>) cols.getItemAtPosition(3)).get("classId"));
	}

	/** The add-column screen with its class rows laid out. */
	private static Home_addActivity addScreen(Intent intent) throws Exception {
		// setup() creates, starts and resumes the activity in one call.
		Home_addActivity add = Robolectric.buildActivity(Home_addActivity.class, intent).setup().get();
		ListView lv = (ListView) add.findViewById(R.id.lv_addCol);
		// Waits for four data rows and five laid-out children.
		Host.waitFor(() -> rows(lv) == 4 && lv.getChildCount() == 5);
		return add;
	}

	@Test
	public void addColumnRefusesNoChoiceASavedAndADefaultTitle() throws Exception {
		// The add screen is built here without the tab screen, so the server is started by hand.
		Host.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Home_addActivity.class);
		Home_addActivity add = addScreen(intent);
		// With nothing checked, the screen toasts, finishes anyway and sets no result intent.
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("您未选择任何栏目", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertNull(shadowOf(add).getResultIntent());

		// A column with this title is saved first. Choosing row 1, which has the same title, must
		// then be refused, and the DAO must still hold only one row with that title.
		new AddColDao(add).insert("3066", "美食天地", "2", "22");
		// Each case builds a new screen from the same intent, because the previous screen has
		// already finished.
		add = addScreen(intent);
		ListView lv = (ListView) add.findViewById(R.id.lv_addCol);
		((RadioButton) lv.getChildAt(1).findViewById(1)).performClick();
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("分类【美食天地】已存在，无需添加", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getResultIntent());
		Cursor saved = new AddColDao(add).getColByTitle("美食天地");
		assertEquals(1, saved.getCount());
		saved.close();

		// a default column's title is refused though it is not saved
		add = addScreen(intent);
		lv = (ListView) add.findViewById(R.id.lv_addCol);
		((RadioButton) lv.getChildAt(0).findViewById(0)).performClick();
		add.findViewById(R.id.btn_add).performClick();
		assertEquals("分类【行业新闻】已存在，无需添加", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getResultIntent());
	}

	@Test
	public void pushTextShowsOnceOnHomeAndServiceNotifiesNewText() throws Exception {
		Host.openMain();
		AlertDialog push = alert(PUSH_TITLE);
		assertEquals(PUSH_TEXT, String.valueOf(shadowOf(push).getMessage()));
		Context app = RuntimeEnvironment.getApplication();
		// Mode 0 is Context.MODE_PRIVATE.
		assertEquals(PUSH_TEXT, app.getSharedPreferences("pushData", 0).getString("content", null));

		// a second start with the same text shows no second dialog
		openHome();
		Host.waitFor(() -> alerts("温馨提示").size() == 2);
		assertEquals(1, alerts(PUSH_TITLE).size());

		// the service's timer asks at once; a text other than the stored one posts a notification
		app.getSharedPreferences("pushData", 0).edit().putString("content", "旧消息").commit();
		// Threads are recorded before the service starts, so that any new "Timer-" thread found
		// later belongs to the service. java.util.Timer names its threads that way by default.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<PushDataService> sc = Robolectric.buildService(PushDataService.class).create();
		PushDataService service = sc.get();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Host.waitFor(() -> shadowOf(nm).size() == 1);
		assertEquals(PUSH_TEXT, app.getSharedPreferences("pushData", 0).getString("content", null));
		nm.cancelAll();
		// Running the task again on the test thread, with the stored text now matching the fetched
		// text, must post no notification.
		new getPushDataTask(service).run();
		assertEquals(0, shadowOf(nm).size());
		// destroying the service ends its timer's thread
		sc.destroy();
		Host.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
	}

	@Test
	public void higherServerVersionOffersUpdateAndForeignApkIsRefused() throws Exception {
		// External storage must be mounted for the download folder to be created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Host.openMain();
		AlertDialog update = alert("温馨提示");
		assertEquals("新版本2.0：修复已知问题，提升加载速度。", String.valueOf(shadowOf(update).getMessage()));
		// Accepting the update starts the download. This must end in the failure toast, with the
		// folder created but no update.apk left inside it.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "下载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		File dir = new File(Environment.getExternalStorageDirectory(), "bradaniaPririvexDownLoad");
		assertTrue(dir.isDirectory());
		assertFalse(new File(dir, "update.apk").exists());
		// Drains every started intent and checks that none of them is an ACTION_VIEW, meaning no
		// install screen was opened.
		for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
				i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
			assertFalse(Intent.ACTION_VIEW.equals(i.getAction()));
		}
	}

	@Test
	public void adTapOpensItsLinkInAdContent() throws Exception {
		HomeActivity home = openHome();
		// adimageLinkStr is private, so it is read through reflection. The wait needs the link
		// fetched and the banner showing.
		java.lang.reflect.Field link = HomeActivity.class.getDeclaredField("adimageLinkStr");
		link.setAccessible(true);
		ImageView banner = (ImageView) home.findViewById(R.id.iv_ad);
		Host.waitFor(() -> link.get(home) != null && banner.getVisibility() == View.VISIBLE);
		banner.performClick();
		// Tapping the banner hides it and starts AdContentActivity, passing the link as "adLink".
		assertEquals(View.GONE, banner.getVisibility());
		Intent intent = next(AdContentActivity.class);
		assertTrue(intent.getStringExtra("adLink").endsWith("/files/ad.html"));
		AdContentActivity ad = Robolectric.buildActivity(AdContentActivity.class, intent).setup().get();
		WebView wv = (WebView) ad.findViewById(R.id.wv_adContent);
		// The ad screen's WebView must load exactly the link it was given.
		assertEquals(intent.getStringExtra("adLink"), shadowOf(wv).getLastLoadedUrl());
	}

	private static HomeSearchActivity search(String key) throws Exception {
		// HomeSearchActivity is built directly, without the tab screen, so the server is started
		// here.
		Host.startServer();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeSearchActivity.class);
		intent.putExtra("searchKey", key);
		return Robolectric.buildActivity(HomeSearchActivity.class, intent).setup().get();
	}

	@Test
	public void searchListsResultsMoreAddsNoRepeatsAndRowOpensContent() throws Exception {
		HomeSearchActivity s = search("公");
		ListView lv = (ListView) s.findViewById(R.id.lv_searchContent);
		assertEquals("公", ((TextView) s.findViewById(R.id.tv_searchKey)).getText());
		Host.waitFor(() -> rows(lv) > 0);
		// The key "公" must give five results on the first page.
		assertEquals(5, rows(lv));
		assertEquals("市区新建公园开放", ((TextView) row(lv, 0).findViewById(R.id.tv_searchItemTitle)).getText());

		// "more" asks from the rows already shown; all are shown, so nothing repeats
		s.findViewById(R.id.btn_moreSearchResult).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		Host.waitFor(() -> !loading.isShowing());
		assertEquals(5, rows(lv));

		TextView title = (TextView) row(lv, 4).findViewById(R.id.tv_searchItemTitle);
		assertEquals("绿源农业公司", title.getText());
		// The click goes to the title TextView, not the row. It must pass both itemId and classId
		// on to the content screen.
		title.performClick();
		Intent content = next(ContentInfoActivity.class);
		assertEquals("411", content.getStringExtra("itemId"));
		assertEquals("4", content.getStringExtra("classId"));
	}

	@Test
	public void blankKeyAtServerToastsSearchFailed() throws Exception {
		// A key of a single space is sent to the server as it is. The server answers with a
		// failure, so the list stays empty.
		HomeSearchActivity s = search(" ");
		Host.waitFor(() -> "搜索失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows((ListView) s.findViewById(R.id.lv_searchContent)));
	}

	@Test
	public void refreshMenuPlaysLoadingGifForTwoSeconds() throws Exception {
		MainActivity main = Host.openMain();
		// The fifth radio button opens the popup menu. Idling lets the popup show before it is
		// read.
		main.findViewById(R.id.radio_button5).performClick();
		Host.idle();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView grid = (GridView) menu.findViewById(R.id.menuGridChange);
		// Clicking item 0 in the menu grid opens the refresh loading dialog.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Dialog loading = null;
		// The loading dialog is found as the dialog that contains iv_download. If several match,
		// the last one wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.iv_download) != null) {
				loading = d;
			}
		}
		assertNotNull(loading);
		assertTrue(loading.isShowing());
		ImageView iv = (ImageView) loading.findViewById(R.id.iv_download);
		Bitmap first = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// After 500 ms the frame must have changed while the dialog is still showing. After a
		// further 1600 ms, 2100 ms in total, the dialog must be gone, which places its two-second
		// limit between those two checks.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertNotSame(first, ((BitmapDrawable) iv.getDrawable()).getBitmap());
		assertTrue(loading.isShowing());
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		assertFalse(loading.isShowing());
	}

	// an image that arrives after its row's view was reused for another row stays off that view
	@Test
	public void lateImageStaysOffARecycledRow() throws Exception {
		Host.startServer();
		// host_url's "service" part is replaced so that both beans point at the same file and
		// differ only by the query suffix "a" or "b". This gives two separate cache keys.
		String url = RuntimeEnvironment.getApplication().getString(R.string.host_url).replace("service", "files/placeholder.png?");
		List<com.bradania.bean.HomeDataBean> beans = new ArrayList<com.bradania.bean.HomeDataBean>();
		for (String n : new String[] { "a", "b" }) {
			com.bradania.bean.HomeDataBean bean = new com.bradania.bean.HomeDataBean();
			bean.setItemName(n);
			bean.setItemContent(n);
			bean.setItemImage(url + n);
			beans.add(bean);
		}
		com.bradania.adapter.HomeDataAdapter adapter = new com.bradania.adapter.HomeDataAdapter(beans,
				RuntimeEnvironment.getApplication());
		View view = adapter.getView(1, null, null);
		ImageView iv = (ImageView) view.findViewById(R.id.iv_homeDataPic);
		Object loading = iv.getDrawable();
		// Waits until the drawable changes from the one shown during loading, which means row b's
		// image has arrived.
		Host.waitFor(() -> iv.getDrawable() != loading);
		Object b = iv.getDrawable();
		// row a's image is asked for, then the view shows row b again from the cache
		adapter.getView(0, view, null);
		adapter.getView(1, view, null);
		assertTrue(b == iv.getDrawable());
		// Reads the adapter's private asyncImageLoader and its imageCache map through reflection.
		java.lang.reflect.Field f = adapter.getClass().getDeclaredField("asyncImageLoader");
		f.setAccessible(true);
		java.lang.reflect.Field c = f.getType().getDeclaredField("imageCache");
		c.setAccessible(true);
		Map<?, ?> cache = (Map<?, ?>) c.get(f.get(adapter));
		// Once a's image is cached, its load has finished. The sleep and the idle let any callback
		// from that load run, and the view must still show b.
		Host.waitFor(() -> cache.containsKey(url + "a"));
		Thread.sleep(300);
		Host.idle();
		assertTrue(b == iv.getDrawable());
	}
}
