/*
 * Follows a draft from the publish tab to publication. It is saved as a draft, edited with a photo
 * from my published list, then reopened after a pull refresh and published. c is the server's
 * record and is read again without refetching, so each check sees the record as the app last left
 * it.
 */
package com.zenvania.citysoft.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishDraftActivityTest extends CaseTestBase {

	@Test
	public void draftSavedFromPublishTabIsEditedThenPublishedFromMyPublish() throws Exception {
		MainActivity main = login("zhangsan", "123456");
		Activity publish = tab(main, "publish");
		StartApp.settle();
		type(publish, R.id.et_caseTitle, "楼道堆物");
		type(publish, R.id.et_caseContent, "三单元楼道堆放杂物。");
		// btn_right saves a draft. The case is stored with caseStatus "004" under the logged-in
		// user.
		click(publish, R.id.btn_right);
		assertEquals("暂存成功", toast());
		JSONObject c = server.caseByTitle("楼道堆物");
		assertEquals("004", c.getString("caseStatus"));
		assertEquals("zhangsan", c.getString("login"));

		// edit and keep it a draft, with a photo
		click(tab(main, "my_center"), R.id.rl_my_publish);
		// The draft is opened from my published list, showing the saved content, and saved again
		// with new content and a photo.
		Activity mine = next();
		PublishDraftActivity draft = open(mine, R.id.lv_my_publish, "楼道堆物");
		assertEquals("三单元楼道堆放杂物。", text(draft, R.id.et_caseContent));
		type(draft, R.id.et_caseContent, "三单元楼道堆放杂物，堵塞消防通道。");
		pickPhoto(draft, R.id.iv_content2, Color.GRAY);
		click(draft, R.id.btn_right);
		assertEquals("暂存成功", toast());
		// Saving from the draft editor closes it; the status stays "004" and one picture is kept.
		assertTrue(draft.isFinishing());
		assertEquals("004", c.getString("caseStatus"));
		assertEquals("三单元楼道堆放杂物，堵塞消防通道。", c.getString("caseContent"));
		assertEquals(1, c.getJSONArray("picList").length());

		// open it again (the list pulled to reload) and publish it; the photo stays
		pull(mine, (ListView) mine.findViewById(R.id.lv_my_publish));
		// The reopened draft is published. caseStatus becomes "001", the photo is kept, and
		// HomeActivity.isChange is set.
		draft = open(mine, R.id.lv_my_publish, "楼道堆物");
		click(draft, R.id.btn_publish);
		assertEquals("发表成功", toast());
		assertEquals("001", c.getString("caseStatus"));
		assertEquals(1, c.getJSONArray("picList").length());
		assertTrue(HomeActivity.isChange);
		// A freshly started app's home list must contain the published case.
		assertTrue(titles(tab(startApp(), "home"), R.id.lv_item_today).contains("楼道堆物"));
	}
}
