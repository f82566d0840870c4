/*
 * Tests the publish tab while logged out. The first test fills title, content, map address, a
 * photo and a contact, publishes, and checks the case on the server and on the home list. The
 * second test walks the checks that stop publishing, one toast at a time, and confirms nothing
 * reached the server.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishActivityTest extends CaseTestBase {

	@Test
	public void loggedOutPublishWithContactMapAddressAndPhotoShowsOnHome() throws Exception {
		MainActivity main = startApp();
		Activity publish = tab(main, "publish");
		layout(main);
		StartApp.settle();
		// the location fix fills the address as the tab opens, and again on 自动定位
		assertEquals("江苏省苏州市张家港市杨舍镇人民中路", text(publish, R.id.et_address));
		// The address is cleared so the refill seen next can only come from auto-locate.
		type(publish, R.id.et_address, "");
		click(publish, R.id.btn_auto);
		assertEquals("江苏省苏州市张家港市杨舍镇人民中路", text(publish, R.id.et_address));

		type(publish, R.id.et_caseTitle, "路边积水");
		type(publish, R.id.et_caseContent, "雨后人民路积水严重。");
		// The map screen's submitted address replaces the one the location fix filled.
		click(publish, R.id.btn_map);
		Activity map = next();
		type(map, R.id.et_address, "人民路与长安路路口");
		click(map, R.id.btn_submit);
		returnResult(publish, map);
		assertEquals("人民路与长安路路口", text(publish, R.id.et_address));
		pickPhoto(publish, R.id.iv_content1, Color.GREEN);
		((Spinner) publish.findViewById(R.id.spinner_link)).setSelection(4);
		// Position 4, selected just above, is the mail contact kind: the format table below gives
		// it the mail error. The case stores it as type "005".
		StartApp.settle();
		type(publish, R.id.et_linkContent, "citizen@example.com");
		click(publish, R.id.btn_publish);

		assertEquals("发表成功", toast());
		// After publishing, the form is cleared and the main screen switches to the home tab.
		assertEquals("", text(publish, R.id.et_caseTitle));
		assertEquals("home", main.getTabHost().getCurrentTabTag());
		JSONObject c = server.caseByTitle("路边积水");
		// Published while logged out, the case has an empty login.
		assertEquals("", c.getString("login"));
		assertEquals("005", c.getString("type"));
		assertEquals("citizen@example.com", c.getString("typeContent"));
		assertEquals("人民路与长安路路口", c.getString("address"));
		assertEquals(1, c.getJSONArray("picList").length());
		assertTrue(titles(tab(main, "home"), R.id.lv_item_today).contains("路边积水"));
	}

	@Test
	public void requiredFieldsAndContactFormats() throws Exception {
		MainActivity main = startApp();
		Activity publish = tab(main, "publish");
		layout(main);
		StartApp.settle();
		type(publish, R.id.et_address, "");
		// Each row holds a field id name, or empty for none, the text to type, a spinner position,
		// or empty to leave it, and the toast expected. Fields stay filled from earlier rows, so
		// each row gets past the previous check. For example, row two fills the title, so the next
		// error is about the content.
		String[][] steps = { { "", "", "", "主题不能为空" }, { "et_caseTitle", "路灯", "", "内容不能为空" },
				{ "et_caseContent", "不亮", "", "事发地址不能为空" }, { "et_address", "和平路", "", "联系方式不能为空" },
				{ "et_linkContent", "1380000", "0", "手机号格式不正确" }, { "et_linkContent", "12-ab", "1", "电话格式不正确" },
				{ "et_linkContent", "qq12", "2", "qq格式不正确" }, { "et_linkContent", "a@b", "4", "邮箱格式不正确" } };
		Spinner link = (Spinner) publish.findViewById(R.id.spinner_link);
		for (String[] s : steps) {
			if (!s[2].isEmpty()) {
				link.setSelection(Integer.parseInt(s[2]));
				StartApp.settle();
			}
			if (!s[0].isEmpty()) {
				// The field id is looked up from its name through the resources.
				type(publish, publish.getResources().getIdentifier(s[0], "id", publish.getPackageName()), s[1]);
			}
			click(publish, R.id.btn_publish);
			assertEquals(s[3], toast());
		}
		// None of the failed attempts may reach the UNLOGIN_PUBLISH call.
		assertTrue(!server.calls.contains("UNLOGIN_PUBLISH"));
	}
}
