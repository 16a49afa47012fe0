/*
 * Drives the membership screens under Robolectric: validation toasts that appear at once, server
 * answers that arrive later and are awaited through Host.waitFor, the preferences written on
 * login, and the intents started by the logged-in screen, the collection and subscription lists,
 * settings and feedback. Tests that talk to the server call Host.startServer first. StubServer
 * keeps its data and its down flag for the whole JVM, so new user names are made unique and down
 * is reset in a finally block.
 */
package com.pririvex.app3066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradania.dao.MyCollectionDao;
import com.bradania.dao.MyFeedBackDao;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

	@Test
	public void loginChecksFieldsLogsInWithMd5AndSwitchesToLoggedInTab() throws Exception {
		MainActivity main = Host.openMain();
		Activity vip = Host.tab(main, "vip_tab");
		assertTrue(vip instanceof VipActivity);
		// A name of one blank still counts as empty, and the toast is read at once with no
		// waiting, because this check runs before any request.
		login(vip, " ", "123456");
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		// A wrong password needs waitToast because the refusal comes back from the server later;
		// the app must stay on vip_tab.
		login(vip, "test", "654321");
		waitToast("用户名密码不匹配");
		assertEquals("vip_tab", main.getTabHost().getCurrentTabTag());
		// StubServer answers 1001 only when the sent password equals the MD5 hex of the stored
		// one, so success here shows the app hashes 123456 before sending; the seeded user test is
		// expected to have id 1 and vip type 1.
		login(vip, "test", "123456");
		waitToast("登录成功");
		SharedPreferences user = vip.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("test", user.getString("userName", null));
		assertEquals("1", user.getString("userID", null));
		assertEquals("1", user.getString("userVipType", null));
		assertEquals("yes", vip.getSharedPreferences("login", Context.MODE_PRIVATE).getString("islogin", null));
		// The switch to the logged-in tab is checked only after idling the main looper, so it may
		// be posted after the success toast.
		Host.idle();
		assertEquals("vip_loginSuccess_tab", main.getTabHost().getCurrentTabTag());
		Activity done = main.getLocalActivityManager().getActivity("vip_loginSuccess_tab");
		assertEquals("test", text(done, R.id.tv_showUserName));
		// From the login tab the register button must start RegisterActivity.
		vip.findViewById(R.id.btn_register).performClick();
		Host.next(vip, RegisterActivity.class);
	}

	@Test
	public void registerRefusesEachBadFieldInOrder() throws Exception {
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String[][] cases = {
				{ "", "123456", "123456", "a@b.cn", "13812345678", "用户名不能为空" },
				{ "ab", "123456", "123456", "a@b.cn", "13812345678", "用户名长度不规范" },
				{ "abcdefghijklmnopq", "123456", "123456", "a@b.cn", "13812345678", "用户名长度不规范" },
				{ "abc", "", "123456", "a@b.cn", "13812345678", "密码不能为空" },
				{ "abc", "12345", "12345", "a@b.cn", "13812345678", "密码长度不规范" },
				{ "abc", "1234567890123", "1234567890123", "a@b.cn", "13812345678", "密码长度不规范" },
				{ "abc", "123456", "", "a@b.cn", "13812345678", "确认密码不能为空" },
				{ "abc", "123456", "12", "a@b.cn", "13812345678", "确认密码长度不规范" },
				{ "abc", "123456", "123457", "a@b.cn", "13812345678", "您两次输入的密码不一致" },
				{ "abc", "123456", "123456", "", "13812345678", "邮箱不能为空" },
				{ "abc", "123456", "123456", "a@b", "13812345678", "邮箱格式不正确" },
				{ "abc", "123456", "123456", "a@b.cn", "", "号码不能为空不能为空" },
				{ "abc", "123456", "123456", "a@b.cn", "138-1234a678", "号码格式不正确" },
				{ "abc", "123456", "123456", "a@b.cn", "1381234567", "号码格式不正确" } };
		for (String[] c : cases) {
			register(reg, c[0], c[1], c[2], c[3], c[4]);
			// The failure message names the case by its name and phone; no toast is awaited
			// because each refusal comes before any request.
			assertEquals(c[0] + "/" + c[4], c[5], ShadowToast.getTextOfLatestToast());
		}
		// No refusal may close the screen.
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registerShowsServerAnswersAndTheNewUserCanLogIn() throws Exception {
		Host.startServer();
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register(reg, "test", "123456", "123456", "x@example.com", "13812345678");
		// test already exists among StubServer's users, which answers 2002 for a taken name.
		waitToast("用户名已存在");
		// a name of blanks passes checkData (length 3) but the server sees an empty name
		register(reg, "   ", "123456", "123456", "x@example.com", "13812345678");
		// StubServer's v trims element text, so the name arrives empty and doRegister answers
		// 2000.
		waitToast("注册失败");
		assertFalse(reg.isFinishing());
		// StubServer keeps registered users in memory for the whole JVM, so a fixed name would
		// meet 2002 on a second run; m plus at most nine digits gives at most 10 characters.
		String name = "m" + (System.currentTimeMillis() % 1000000000L);
		// Also shows that a dotted mail host and a phone with an area code and dash pass
		// checkData, unlike 138-1234a678.
		register(reg, name, "abc123", "abc123", "x.y@mail.example.com", "0571-88886666");
		waitToast("注册成功");
		// Success closes the screen, unlike both failures above.
		assertTrue(reg.isFinishing());
		Activity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
		// StubServer stored the plain password and hashes it in doLogin, so the new user logs in
		// with the same text.
		login(vip, name, "abc123");
		waitToast("登录成功");
		assertEquals(name, vip.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("userName", null));
	}

	@Test
	public void loggedInScreenShowsUserAndOpensItsLinks() throws Exception {
		// Only the user name is written; the logged-in tab is expected to show it without any
		// login request.
		RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
				.putString("userName", "test").commit();
		MainActivity main = Host.openMain();
		Activity done = Host.tab(main, "vip_loginSuccess_tab");
		assertEquals("test", text(done, R.id.tv_showUserName));
		// links and opens are paired by index.
		int[] links = { R.id.tv_user_feedBack, R.id.tv_user_collection, R.id.tv_user_release, R.id.tv_user_set };
		Class<?>[] opens = { MyRssActivity.class, MyCollectionActivity.class, BusIReleaseListActivity.class,
				SetupActivity.class };
		for (int i = 0; i < links.length; i++) {
			done.findViewById(links[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each click is checked
			// against its own start.
			assertEquals(opens[i].getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void collectionAndSubscriptionsListRowsOpenThemAndClearAfterConfirm() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		MyCollectionDao cols = new MyCollectionDao(app);
		MyFeedBackDao subs = new MyFeedBackDao(app);
		// Fields three to five of this second collection reappear below as listId, itemId and
		// itemIsEnd in the intent.
		cols.insert("3066", "1", "11", "101", "1", "市区新建公园开放");
		cols.insert("3066", "1", "12", "122", "0", "展会专题");
		subs.insert("3066", "3", "供应二手叉车", "0");

		Activity col = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		// Two rows are expected, and row 1 must be the second inserted collection.
		Intent open = openRow(col, R.id.lv_myConnection, 1, R.id.tv_myCollectionTitle, "展会专题", 2);
		// A collection opens ContentInfoActivity even with itemIsEnd 0.
		assertEquals(ContentInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("listId"));
		assertEquals("122", open.getStringExtra("itemId"));
		assertEquals("0", open.getStringExtra("itemIsEnd"));
		// After clearing, the DAO itself must return no rows, not only the list.
		clear(col, R.id.btn_clearMyCon, R.id.lv_myConnection, "清空我的收藏成功");
		assertEquals(0, count(cols.findAll()));

		Activity rss = Robolectric.buildActivity(MyRssActivity.class).setup().get();
		// The single subscription opens BusInfoActivity with id 3 and type 0 taken from its
		// insert.
		open = openRow(rss, R.id.lv_myFeedBack, 0, R.id.tv_myRssTitle, "供应二手叉车", 1);
		assertEquals(BusInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("businessId"));
		assertEquals("0", open.getStringExtra("businessType"));
		clear(rss, R.id.btn_clearMyFed, R.id.lv_myFeedBack, "清空我的订阅成功");
		assertEquals(0, count(subs.findAllMyFeedBack()));
		cols.closeDB();
		subs.closeDB();
	}

	@Test
	public void settingsFoldSectionsSaveChoicesAndClearCache() throws Exception {
		Activity set = Robolectric.buildActivity(SetupActivity.class).setup().get();
		int[][] sections = { { R.id.tv_setup_ref, R.id.ll_setup_ref },
				{ R.id.tv_setup_saveScanRecoad, R.id.ll_setup_saveScanRecoad },
				{ R.id.tv_setup_datalist_showMode, R.id.ll_setup_datalist_showMode } };
		for (int[] s : sections) {
			// Each section starts folded, and a click on its title opens it and the next click
			// folds it again.
			assertEquals(View.GONE, set.findViewById(s[1]).getVisibility());
			set.findViewById(s[0]).performClick();
			assertEquals(View.VISIBLE, set.findViewById(s[1]).getVisibility());
			set.findViewById(s[0]).performClick();
			assertEquals(View.GONE, set.findViewById(s[1]).getVisibility());
		}
		set.findViewById(R.id.rb_setup_ref_week).performClick();
		// Each radio choice toasts and saves that same text under ref, recoder or showMode in
		// setinfo, as checked below.
		assertEquals("每周登陆更新设置成功", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.rb_setup_recoder_off).performClick();
		assertEquals("保存浏览记录已关闭", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.rb_setup_showMode_pic).performClick();
		assertEquals("已设置为图片模式", ShadowToast.getTextOfLatestToast());
		SharedPreferences sp = set.getSharedPreferences("setinfo", Context.MODE_PRIVATE);
		assertEquals("每周登陆更新设置成功", sp.getString("ref", null));
		assertEquals("保存浏览记录已关闭", sp.getString("recoder", null));
		assertEquals("已设置为图片模式", sp.getString("showMode", null));
		set.findViewById(R.id.tv_clearPicCache).performClick();
		assertEquals("清空缓存图片成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNeedsContentAndShowsTheServerResult() throws Exception {
		Host.startServer();
		Activity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		// Content of blanks is refused at once, before any request.
		feedback(fb, "  ");
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		feedback(fb, "希望增加夜间模式");
		waitToast("反馈成功");
		// U+FFFE is no XML character: the server cannot read the request and answers 5000
		feedback(fb, "\uFFFE");
		waitToast("反馈失败");
	}

	@Test
	public void contactUsShowsNameAndTextFromServer() throws Exception {
		Host.startServer();
		final Activity c = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		// The name comes from the server after the screen opens, so it is polled rather than read
		// at once.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "城市信息服务中心".equals(text(c, R.id.tv_name));
			}
		});
		assertEquals("地址：人民路一号　电话：0571-88886666　邮箱：service@example.com", text(c, R.id.tv_contactUs_content));
		// leaving while the server is busy closes the loading dialog with the screen
		synchronized (StubServer.class) {
			// StubServer computes each answer while holding this class lock, so the new screen's
			// request stays unanswered until the screen is destroyed and its dialog checked.
			Robolectric.buildActivity(ContactUsActivity.class).setup().destroy();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void failedRequestsCloseTheLoadingDialogWithAFailureToast() throws Exception {
		Host.startServer();
		Activity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		feedback(fb, "希望增加夜间模式");
		waitToast("反馈成功");
		// down is static and lasts for the JVM, so the finally block must clear it or later tests
		// would find no server.
		StubServer.down = true;
		try {
			// With down set StubServer closes each connection unanswered, and every screen must
			// close its loading dialog and show its own failure text.
			feedback(fb, "再次反馈");
			closedWith("反馈失败");
			login(Robolectric.buildActivity(VipActivity.class).setup().get(), "test", "123456");
			closedWith("登录失败，请稍后重试");
			register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "abc", "123456", "123456",
					"a@b.cn", "13812345678");
			closedWith("哎呀，出问题了呢。。请等待我们解决");
			// ContactUsActivity sends its request when created, with no click.
			Robolectric.buildActivity(ContactUsActivity.class).setup();
			closedWith("公司全部人马都去月球打仗了，您现在练习不到我们哦");
		} finally {
			StubServer.down = false;
		}
	}

	private static void closedWith(String toast) throws Exception {
		// The dialog is taken before waiting, while the latest dialog is still the loading one the
		// last action opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitToast(toast);
		assertFalse(loading.isShowing());
	}

	private static void login(Activity vip, String name, String password) {
		((EditText) vip.findViewById(R.id.et_name)).setText(name);
		((EditText) vip.findViewById(R.id.et_passwd)).setText(password);
		// The form helpers only fill fields and click; callers decide whether to read the toast at
		// once or wait for it.
		vip.findViewById(R.id.btn_login).performClick();
	}

	private static void register(Activity reg, String name, String pwd, String confirm, String email, String phone) {
		((EditText) reg.findViewById(R.id.et_register_username)).setText(name);
		((EditText) reg.findViewById(R.id.et_register_userPwd)).setText(pwd);
		((EditText) reg.findViewById(R.id.et_register_confirmPwd)).setText(confirm);
		((EditText) reg.findViewById(R.id.et_register_Email)).setText(email);
		((EditText) reg.findViewById(R.id.et_register_phoneNo)).setText(phone);
		reg.findViewById(R.id.btn_register).performClick();
	}

	private static void feedback(Activity fb, String content) {
		((EditText) fb.findViewById(R.id.et_feedback_content)).setText(content);
		fb.findViewById(R.id.tv_feedBackSub).performClick();
	}

	/** Checks the row count, clicks the title of one row as built by the screen's adapter, returns the started intent. */
	private static Intent openRow(Activity a, int list, int row, int title, String expected, int count) {
		ListView lv = (ListView) a.findViewById(list);
		assertEquals(count, lv.getAdapter().getCount());
		// getView with a null convertView builds a fresh row, so the click relies on the listener
		// the adapter sets on the title view.
		TextView tv = (TextView) lv.getAdapter().getView(row, null, lv).findViewById(title);
		assertEquals(expected, tv.getText().toString());
		tv.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static void clear(Activity a, int button, int list, String toast) {
		a.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		// The positive button confirms; idling lets the clearing and its toast run before the
		// checks.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(0, ((ListView) a.findViewById(list)).getAdapter().getCount());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static int count(Cursor c) {
		int n = c.getCount();
		// The cursor is closed here so callers can pass DAO results inline.
		c.close();
		return n;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void waitToast(final String text) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// showedToast looks at every toast shown so far in the test, not just the latest,
				// so waiting for a text already shown earlier returns at once.
				return ShadowToast.showedToast(text);
			}
		});
	}
}
