/*
 * Robolectric tests for the info tab's class groups and lists, the InfoThirdActivity item list
 * with paging and in-place drill-down, ContentInfoActivity with favourites, SMS forwarding and
 * comments, and PushDataActivity. Helpers build screens from intents with the extras the app
 * passes: title, classId, listId, itemId and itemIsEnd. rows() waits both for the row count and
 * for the private myThread to be parked, so "more" is never clicked while a page is still loading.
 * Failures come from StubServer.down, which is always cleared in finally. Holding
 * StubServer.class's monitor keeps the server busy so requests stay in flight.
 */
package com.pririvex.app3066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradania.dao.MyCollectionDao;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

	@Test
	public void infoTabListsClassesWithTheirListsOpensItemListAndFollowsLogin() throws Exception {
		// With islogin set to "no", the login button first shows its unlogged text.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("islogin", "no").commit();
		MainActivity main = Host.openMain();
		final Activity info = Host.tab(main, "info_tab");
		final ExpandableListView elv = (ExpandableListView) info.findViewById(R.id.elv_2);
		// The adapter is set only after the classes have loaded.
		Host.waitFor(() -> elv.getExpandableListAdapter() != null);
		ExpandableListAdapter a = elv.getExpandableListAdapter();
		assertEquals(4, a.getGroupCount());
		assertEquals("行业新闻", text(a.getGroupView(0, false, null, elv), R.id.tv_1));
		assertEquals("企业风采", text(a.getGroupView(3, false, null, elv), R.id.tv_1));
		assertEquals(2, a.getChildrenCount(0));
		assertEquals("特色小吃", text(a.getChildView(1, 0, false, null, elv), R.id.tv_1));
		elv.expandGroup(0);
		// With group 0 expanded, flat position 0 is the group and 1 is its first child, so
		// position 2 is its second child, with listId "12".
		elv.performItemClick(null, 2, 0);
		// peekNextStartedActivity leaves the intent in place for Host.next to build the list
		// screen.
		Intent i = shadowOf(info).peekNextStartedActivity();
		assertEquals("行业动态", i.getStringExtra("title"));
		assertEquals("1", i.getStringExtra("classId"));
		assertEquals("12", i.getStringExtra("listId"));
		InfoThirdActivity list = Host.next(info, InfoThirdActivity.class);
		assertEquals("行业动态", text(list, R.id.tv_title));

		Button login = (Button) info.findViewById(R.id.btn_register);
		assertEquals("注册/登陆", login.getText().toString());
		// The button switches the tab screen to vip_tab. A loginSuccess broadcast then changes the
		// button's text.
		login.performClick();
		Host.idle();
		assertEquals("vip_tab", main.getTabHost().getCurrentTabTag());
		info.sendBroadcast(new Intent("com.bradania.broadcast.loginSuccess"));
		Host.idle();
		assertEquals("已登录", login.getText().toString());

		// Clearing the private map makes getInfoSecond, called here on the test thread, fetch
		// again. With the server down, group 0 ends up with no children.
		Field map = InfoActivity.class.getDeclaredField("map");
		map.setAccessible(true);
		((Map<?, ?>) map.get(info)).clear();
		StubServer.down = true;
		try {
			((InfoActivity) info).getInfoSecond();
		} finally {
			StubServer.down = false;
		}
		assertEquals(0, a.getChildrenCount(0));
	}

	@Test
	public void leavingTheInfoScreenWhileItLoadsClosesItsDialog() throws Exception {
		Host.startServer();
		ActivityController<InfoActivity> ctl;
		// While the lock is held the server cannot answer, so the loading dialog is still up when
		// the screen is destroyed. destroy must close it. After the lock is released, the late
		// answer must still arrive without failing the screen.
		synchronized (StubServer.class) {
			ctl = Robolectric.buildActivity(InfoActivity.class).setup();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ctl.destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		final ExpandableListView elv = (ExpandableListView) ctl.get().findViewById(R.id.elv_2);
		Host.waitFor(() -> elv.getExpandableListAdapter() != null);
	}

	@Test
	public void itemListPagesWithMoreOpensContentAndDrillsIntoPagesInPlace() throws Exception {
		Host.startServer();
		InfoThirdActivity a = list("本地新闻", "1", "11", null, null).get();
		ListView lv = rows(a, 10);
		assertEquals("市区新建公园开放", row(lv, 0));
		// Page one has ten rows and "more" brings the total to eleven, so the second page has a
		// single row.
		more(a, lv);
		rows(a, 11);
		assertEquals("夜间施工公告", row(lv, 10));
		// A row in this list opens content with itemIsEnd "1".
		lv.performItemClick(null, 0, 0);
		Intent i = shadowOf(a).peekNextStartedActivity();
		assertEquals("101", i.getStringExtra("itemId"));
		assertEquals("11", i.getStringExtra("listId"));
		assertEquals("1", i.getStringExtra("itemIsEnd"));
		Host.next(a, ContentInfoActivity.class);

		a = list("行业动态", "1", "12", null, null).get();
		lv = rows(a, 2);
		assertEquals("展会专题", row(lv, 1));
		// Clicking row 1 here drills in place: the same screen shows three child rows and keeps
		// its title. Clicking row 1 again opens content with pageId "1222" and pageItemId "122".
		lv.performItemClick(null, 1, 0);
		rows(a, 3);
		assertEquals("展会亮点", row(lv, 1));
		assertEquals("行业动态", text(a, R.id.tv_title));
		lv.performItemClick(null, 1, 0);
		i = shadowOf(a).peekNextStartedActivity();
		assertEquals("1222", i.getStringExtra("pageId"));
		assertEquals("122", i.getStringExtra("pageItemId"));
		Host.next(a, ContentInfoActivity.class);
	}

	@Test
	public void itemListMoreAtTheEndKeepsRowsAndSaysSoAndClosingEndsItsLoader() throws Exception {
		Host.startServer();
		ActivityController<InfoThirdActivity> ctl = list("本地新闻", "1", "11", null, null);
		final InfoThirdActivity a = ctl.get();
		ListView lv = rows(a, 10);
		more(a, lv);
		rows(a, 11);
		// The toast record is reset so the wait below sees only the toast from this second "more".
		ShadowToast.reset();
		more(a, lv);
		Host.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("获取数据失败,或者没有更多数据！", ShadowToast.getTextOfLatestToast());
		// The footer is left out of the count, which stays at eleven.
		assertEquals(11, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		ctl.destroy();
		// Closing the screen must end the loader thread.
		Host.waitFor(() -> loader(a).getState() == Thread.State.TERMINATED);
	}

	@Test
	public void itemListAsksAgainForAPageOrChildListThatFailed() throws Exception {
		Host.startServer();
		InfoThirdActivity a = list("本地新闻", "1", "11", null, null).get();
		ListView lv = rows(a, 10);
		StubServer.down = true;
		try {
			// With the server down, "more" only toasts and the list keeps ten rows. Once the
			// server is back, a second "more" reaches eleven, so the failed page is asked for
			// again.
			more(a, lv);
			Host.waitFor(() -> ShadowToast.getLatestToast() != null);
			rows(a, 10);
		} finally {
			StubServer.down = false;
		}
		more(a, lv);
		rows(a, 11);

		a = list("行业动态", "1", "12", null, null).get();
		lv = rows(a, 2);
		ShadowToast.reset();
		StubServer.down = true;
		try {
			// With the server down, a failed drill-down toasts and leaves no rows. After the
			// server is back, "more" loads the child list's three rows.
			lv.performItemClick(null, 1, 0);
			Host.waitFor(() -> ShadowToast.getLatestToast() != null);
			rows(a, 0);
		} finally {
			StubServer.down = false;
		}
		more(a, lv);
		rows(a, 3);
		assertEquals("展会开幕", row(lv, 0));
	}

	@Test
	public void itemIsEndZeroOpensChildListWhosePagesShowPageContent() throws Exception {
		Host.startServer();
		// itemId "122" with itemIsEnd "0" opens the child list directly. Its row 2 opens that
		// page's content, with two related rows.
		InfoThirdActivity a = list("展会专题", "1", "12", "122", "0").get();
		ListView lv = rows(a, 3);
		assertEquals("展会开幕", row(lv, 0));
		lv.performItemClick(null, 2, 0);
		final ContentInfoActivity c = Host.next(a, ContentInfoActivity.class);
		Host.waitFor(() -> "展会闭幕".equals(text(c, R.id.tv_title)));
		assertEquals("2012-06-12 10:30", text(c, R.id.tv_time));
		assertEquals("博览会圆满闭幕，意向成交额创新高。", text(c, R.id.tv_content));
		ListView related = (ListView) c.findViewById(R.id.lv);
		assertEquals(2, related.getAdapter().getCount());
		assertEquals("展会开幕", ((TextView) related.getAdapter().getView(0, null, related)).getText().toString());
	}

	@Test
	public void contentScreenShowsItemRelatedFavouriteSmsAndServerComments() throws Exception {
		Host.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("islogin", "no").commit();
		// content() returns only once the title has loaded.
		final ContentInfoActivity c = content("1", "11", "101");
		assertEquals("2012-06-01 09:00", text(c, R.id.tv_time));
		String body = "市区东部新建的滨河公园今日正式向市民开放，园内设有步道和儿童游乐区。";
		assertEquals(body, text(c, R.id.tv_content));
		// The first two image slots get pictures and the third stays empty.
		assertNotNull(((ImageView) c.findViewById(R.id.iv_1)).getDrawable());
		assertNotNull(((ImageView) c.findViewById(R.id.iv_2)).getDrawable());
		assertNull(((ImageView) c.findViewById(R.id.iv_3)).getDrawable());
		ListView related = (ListView) c.findViewById(R.id.lv);
		assertEquals(10, related.getAdapter().getCount());
		related.performItemClick(null, 0, 0);
		assertEquals("102", Host.next(c, ContentInfoActivity.class).getIntent().getStringExtra("itemId"));

		// The favourite is written through MyCollectionDao with the item's id and name.
		c.findViewById(R.id.btn_shoucang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Cursor cur = new MyCollectionDao(c).findAll();
		assertTrue(cur.moveToFirst());
		assertEquals("101", cur.getString(cur.getColumnIndex("itemId")));
		assertEquals("市区新建公园开放", cur.getString(cur.getColumnIndex("itemName")));
		cur.close();

		c.findViewById(R.id.btn_zhuanfa).performClick();
		// Forwarding starts ACTION_SENDTO to "smsto:" with the content text as "sms_body".
		Intent sms = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(body, sms.getStringExtra("sms_body"));

		final ListView comments = (ListView) c.findViewById(R.id.lv_comments);
		c.findViewById(R.id.tv_more).performClick();
		Host.waitFor(() -> listed(comments, "希望多建几个停车位。"));
		assertTrue(listed(comments, "公园环境很好，周末带孩子去了。"));

		// The nanoTime suffix makes the posted text unique, so the later match can only be this
		// post.
		final String mine = "好公园" + System.nanoTime();
		c.findViewById(R.id.tv_pinglun).performClick();
		EditText et = (EditText) c.findViewById(R.id.et_pinglun);
		assertEquals(View.VISIBLE, et.getVisibility());
		et.setText(mine);
		// The click must return while the server's lock is held. If posting blocked the main
		// thread, the test would hang here.
		synchronized (StubServer.class) {
			// the screen is not held up while the server is busy
			c.findViewById(R.id.btn_queding).performClick();
		}
		Host.waitFor(() -> "添加评论成功，等待审核中！".equals(ShadowToast.getTextOfLatestToast()));
		// A successful post hides the input field again.
		assertEquals(View.GONE, et.getVisibility());
		c.findViewById(R.id.tv_more).performClick();
		Host.waitFor(() -> listed(comments, mine));
	}

	@Test
	public void blankCommentIsRefusedByTheServer() throws Exception {
		Host.startServer();
		ContentInfoActivity c = content("2", "21", "211");
		c.findViewById(R.id.tv_pinglun).performClick();
		// The comment field is left empty, and the server refuses the post.
		c.findViewById(R.id.btn_queding).performClick();
		Host.waitFor(() -> "添加评论失败！".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void commentRequestsThatFindNoneOrFailCloseTheirDialog() throws Exception {
		Host.startServer();
		ContentInfoActivity c = content("2", "21", "211");
		c.findViewById(R.id.tv_more).performClick();
		// Item 211 has no comments, yet the loading dialog must still close.
		final Dialog d = ShadowDialog.getLatestDialog();
		Host.waitFor(() -> !d.isShowing());
		StubServer.down = true;
		try {
			c.findViewById(R.id.tv_more).performClick();
			final Dialog d2 = ShadowDialog.getLatestDialog();
			Host.waitFor(() -> !d2.isShowing());
			assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
			// Posting with the server down must toast the failure.
			c.findViewById(R.id.btn_queding).performClick();
			Host.waitFor(() -> "添加评论失败！".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void contentThatFailedToLoadSavesSendsAndListsNothing() throws Exception {
		Host.startServer();
		StubServer.down = true;
		try {
			ContentInfoActivity c = open("1", "11", "101").setup().get();
			Host.waitFor(() -> ShadowToast.getLatestToast() != null);
			// Once loading has failed, favourite, load comments and post must each toast
			// "获取数据失败！", and no dialog may be left showing.
			for (int id : new int[] { R.id.btn_shoucang, R.id.tv_more, R.id.btn_queding }) {
				ShadowToast.reset();
				c.findViewById(id).performClick();
				assertEquals("获取数据失败！", ShadowToast.getTextOfLatestToast());
			}
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			StubServer.down = false;
		}
	}

	@Test
	public void pushDataScreenIsRegisteredAndShowsSevenRows() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// getActivityInfo throws for an activity not declared in the manifest, so this checks that
		// the screen is registered.
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, PushDataActivity.class), 0));
		PushDataActivity p = Robolectric.buildActivity(PushDataActivity.class).setup().get();
		ListView lv = (ListView) p.findViewById(R.id.lv_pushData);
		// The push data screen shows seven rows, and the last one, at index 6, carries the text
		// "最新数据".
		assertEquals(7, lv.getAdapter().getCount());
		assertEquals("最新数据", text(lv.getAdapter().getView(6, null, lv), R.id.tvPushData));
	}

	private static ActivityController<InfoThirdActivity> list(String title, String classId, String listId,
			String itemId, String end) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoThirdActivity.class);
		i.putExtra("title", title).putExtra("classId", classId).putExtra("listId", listId);
		// itemId and itemIsEnd may be null. They are put as null strings, and a plain list is
		// opened.
		i.putExtra("itemId", itemId).putExtra("itemIsEnd", end);
		return Robolectric.buildActivity(InfoThirdActivity.class, i).setup();
	}

	private static ActivityController<ContentInfoActivity> open(String classId, String listId, String itemId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ContentInfoActivity.class);
		i.putExtra("classId", classId).putExtra("listId", listId).putExtra("itemId", itemId).putExtra("itemIsEnd", "1");
		return Robolectric.buildActivity(ContentInfoActivity.class, i);
	}

	private static ContentInfoActivity content(String classId, String listId, String itemId) throws Exception {
		final ContentInfoActivity c = open(classId, listId, itemId).setup().get();
		Host.waitFor(() -> text(c, R.id.tv_title).length() > 0);
		return c;
	}

	/** Waits for n rows and for the list's loader thread to park, as it does between pages. */
	private static ListView rows(final InfoThirdActivity a, final int n) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.lv);
		// WAITING is the state the loader parks in between pages.
		Host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getFooterViewsCount() == n
				&& loader(a).getState() == Thread.State.WAITING);
		return lv;
	}

	private static Thread loader(InfoThirdActivity a) throws Exception {
		// myThread is private, so it is read through reflection.
		Field f = InfoThirdActivity.class.getDeclaredField("myThread");
		f.setAccessible(true);
		return (Thread) f.get(a);
	}

	private static void more(InfoThirdActivity a, ListView lv) {
		// The last adapter position is the footer. It is built fresh and must be the "more" button
		// before it is clicked.
		Button more = (Button) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals("点击查看更多", more.getText().toString());
		more.performClick();
	}

	private static String row(AdapterView<?> lv, int i) {
		return text(lv.getAdapter().getView(i, null, lv), R.id.tv);
	}

	private static boolean listed(ListView lv, String s) {
		Adapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			// Each comment and related row view is a TextView itself, so it is compared without
			// looking up a child.
			if (s.equals(((TextView) a.getView(i, null, lv)).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
