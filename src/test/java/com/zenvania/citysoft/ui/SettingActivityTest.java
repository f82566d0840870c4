/*
 * Tests the settings screen opened from home's left button. It covers the login prompt for rows
 * that need login, the push switch, the feedback limits, the about text and the FAQ paging.
 * settings() opens the home tab of the given main screen and returns the screen its left button
 * starts.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.zenvania.citysoft.CitysoftTestBase;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends CitysoftTestBase {

	@Test
	public void headerOpensSettingsWhoseLoginOnlyRowsAskForLogin() throws Exception {
		Activity setting = settings(startApp());
		assertEquals("系统设置", text(setting, R.id.tv_title));

		click(setting, R.id.rl_feedback);
		// Logged out, the feedback row shows a dialog. Its positive button leads to the login
		// screen.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您还未登录，是否现在登录？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		assertEquals(LoginActivity.class, next().getClass());
	}

	@Test
	public void pushSwitchReadsAndStoresTheStatus() throws Exception {
		click(settings(login("zhangsan", "123456")), R.id.rl_msg_setting);
		Activity msgSetting = next();
		// The push switch starts at yes. Choosing no stores msgStatus "1" on the server and shows
		// a dialog with the result.
		assertTrue(((RadioButton) msgSetting.findViewById(R.id.rb_yes)).isChecked());

		click(msgSetting, R.id.rb_no);
		assertEquals("1", server.user("zhangsan").getString("msgStatus"));
		assertEquals("设置成功", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void feedbackChecksEmptyAndLengthThenTheServerStoresIt() throws Exception {
		click(settings(login("zhangsan", "123456")), R.id.rl_feedback);
		Activity feedback = next();
		click(feedback, R.id.btn_right);
		assertEquals("反馈内容不能为空", toast());

		EditText text = (EditText) feedback.findViewById(R.id.et_comment);
		StringBuilder typed = new StringBuilder();
		// Types 301 characters one at a time at the cursor, alternating 路 and 灯. typed keeps the
		// same text for comparison.
		for (int i = 0; i < 301; i++) {
			typed.append(i % 2 == 0 ? "路" : "灯");
			text.getText().insert(text.getSelectionStart(), i % 2 == 0 ? "路" : "灯");
		}
		assertEquals("字符数量太多", toast());
		// The 301st character is dropped, so the first 300 remain and the counter shows 0 left.
		assertEquals(typed.substring(0, 300), text.getText().toString());
		assertEquals("您还可以输入0个字符", text(feedback, R.id.et_count));
		// a paste that goes three or more past the limit is cut back the same way
		text.getText().insert(text.getSelectionStart(), "路灯路灯");
		assertEquals(typed.substring(0, 300), text.getText().toString());
		click(feedback, R.id.btn_right);
		// The server stores exactly the 300 kept characters as the first feedback text.
		assertEquals(typed.substring(0, 300), server.feedbackTexts().get(0));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aboutShowsPackageVersionAndServerText() throws Exception {
		click(settings(startApp()), R.id.rl_about);
		Activity about = next();
		assertEquals("v 1.0.1", text(about, R.id.tv_about_version));
		// The server's about text is shown with eight leading spaces.
		assertEquals("        " + server.about, text(about, R.id.tv_about));
	}

	@Test
	public void faqLoadsPageByPageUntilAllAreThere() throws Exception {
		click(settings(startApp()), R.id.rl_questions);
		ListView list = (ListView) next().findViewById(R.id.lv_questions);
		// No header here: ten questions plus the load-more footer at position 10.
		assertEquals(10 + 1, list.getCount());
		assertEquals("如何上报问题？", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_qtitle)).getText().toString());

		// Clicking the footer loads the rest, making twelve questions plus the footer. Clicking
		// the footer again once all are loaded shows no more data.
		list.getAdapter().getView(10, null, list).performClick();
		StartApp.settle();
		assertEquals(12 + 1, list.getCount());
		View footer = list.getAdapter().getView(12, null, list);
		footer.performClick();
		assertEquals("没有更多数据了", ((TextView) footer.findViewById(R.id.btn_loadmore)).getText().toString());
	}

	private Activity settings(MainActivity main) throws Exception {
		click(tab(main, "home"), R.id.btn_left);
		return next();
	}
}
