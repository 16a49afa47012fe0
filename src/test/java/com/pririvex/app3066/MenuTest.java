/*
 * Checks the menu behind the fifth radio button and the app-wide dialogs: what each of the eight
 * grid entries starts or shows, the exit dialog that back raises on every tab and whose neutral
 * button keeps the user, and the no-network dialog that each request-making action shows once
 * ConnectivityManager reports no active network. pick and assertNetworkDialog idle the main looper
 * after acting so posted work has run before the checks.
 */
package com.pririvex.app3066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void moreButtonOpensMenuWhoseEightEntriesAct() throws Exception {
		MainActivity main = Host.openMain();
		main.findViewById(R.id.radio_button5).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The more button opens the popup but is not left checked.
		assertFalse(((RadioButton) main.findViewById(R.id.radio_button5)).isChecked());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.menuGridChange);
		assertEquals(8, grid.getAdapter().getCount());

		// Entry 0 closes the popup and shows a loading dialog that must be gone within two
		// simulated seconds.
		pick(grid, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertFalse(popup.isShowing());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(loading.isShowing());

		// Entry 1 switches to vip_tab and checks the fourth radio button to match.
		pick(grid, 1);
		assertEquals("vip_tab", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.radio_button4)).isChecked());

		Class<?>[] opens = { FeedBackActivity.class, ContactUsActivity.class, MyCollectionActivity.class,
				MyRssActivity.class, SetupActivity.class };
		// Entries 2 to 6 start the activities in opens, in that order.
		for (int i = 0; i < opens.length; i++) {
			pick(grid, i + 2);
			assertEquals(opens[i].getName(), shadowOf((Activity) main).getNextStartedActivity().getComponent().getClassName());
		}

		// Entry 7 raises the same exit dialog as back.
		pick(grid, 7);
		assertExitDialog();
	}

	@Test
	public void backOnEveryTabAsksToExitAndCancelKeepsUser() throws Exception {
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		user.edit().putString("userName", "test").commit();
		MainActivity main = Host.openMain();
		for (String tag : new String[] { "home_tab", "info_tab", "bus_tab", "vip_tab", "vip_loginSuccess_tab" }) {
			// Back goes to each tab's own activity, and every one must raise the exit dialog.
			Host.tab(main, tag).onBackPressed();
			AlertDialog d = assertExitDialog();
			// The neutral button cancels: the dialog closes, the stored user name survives and
			// MainActivity keeps running.
			d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			Host.idle();
			assertFalse(tag, d.isShowing());
			assertEquals("test", user.getString("userName", null));
			assertFalse(main.isFinishing());
		}
	}

	@Test
	public void withoutNetworkEachScreenShowsTheNetworkDialog() throws Exception {
		MainActivity main = Host.openMain();
		// With no active network info every request-making action below must show the dialog
		// instead.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		Activity vip = Host.tab(main, "vip_tab");
		((EditText) vip.findViewById(R.id.et_name)).setText("test");
		((EditText) vip.findViewById(R.id.et_passwd)).setText("123456");
		vip.findViewById(R.id.btn_login).performClick();
		assertNetworkDialog();

		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		set(reg, R.id.et_register_username, "nonet");
		set(reg, R.id.et_register_userPwd, "123456");
		set(reg, R.id.et_register_confirmPwd, "123456");
		set(reg, R.id.et_register_Email, "a@b.cn");
		set(reg, R.id.et_register_phoneNo, "13812345678");
		reg.findViewById(R.id.btn_register).performClick();
		assertNetworkDialog();

		Activity fb = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		set(fb, R.id.et_feedback_content, "没有网络");
		fb.findViewById(R.id.tv_feedBackSub).performClick();
		assertNetworkDialog();

		Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		assertNetworkDialog();
		// Even after idling the contact name must not appear, so no request was answered.
		Host.idle();
		assertFalse("城市信息服务中心".equals(((TextView) contact.findViewById(R.id.tv_name)).getText().toString()));

		main.findViewById(R.id.radio_button5).performClick();
		GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menuGridChange);
		pick(grid, 0);
		assertNetworkDialog();
		// Entry 3 starts ContactUsActivity with a network; here it must show the dialog and start
		// nothing, as checked below.
		pick(grid, 3);
		assertNetworkDialog();
		assertNull(shadowOf((Activity) main).getNextStartedActivity());
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void pick(GridView grid, int position) {
		// The position is passed as the item id too, with a freshly built view as the clicked
		// cell.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Host.idle();
	}

	private static AlertDialog assertExitDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("退出程序", shadowOf(d).getTitle().toString());
		assertEquals("您是否要退出商务黄页", shadowOf(d).getMessage().toString());
		return d;
	}

	/** The latest dialog is the showing no-network dialog; it is closed so the next check needs a new one. */
	private static void assertNetworkDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("网络异常", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertFalse(d.isShowing());
	}
}
