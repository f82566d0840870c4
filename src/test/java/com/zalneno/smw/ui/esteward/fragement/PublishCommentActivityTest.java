/*
 * Logs in as u001 and opens a question's detail, then PublishCommentActivity. An empty comment is
 * refused. A comment with one captured photo is stored in the steward fake with its uploaded image
 * path. It appears on the detail once the result comes back.
 */
package com.zalneno.smw.ui.esteward.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishCommentActivityTest extends StewardTestBase {

	@Test
	public void aCommentWithAPhotoIsPostedAndShownOnTheDetail() throws Exception {
		login("u001");
		allowCamera();
		ReportDetailActivity detail = ReportDetailActivityTest.open(1, "人行道地砖松动");
		click(detail.findViewById(R.id.llComment));
		PublishCommentActivity comment = (PublishCommentActivity) next(detail);

		click(comment.findViewById(R.id.btn_publish));
		assertEquals("评论内容不能为空", toast());
		click(comment.findViewById(R.id.ivAddImage));
		click(comment.avatarPopup.capture_pic_bt);
		takePhoto(comment);
		assertEquals(2, ((ViewGroup) comment.findViewById(R.id.llPics)).getChildCount());
		type(comment.findViewById(R.id.et_comment), "昨天有人在这里绊倒了");
		click(comment.findViewById(R.id.btn_publish));

		assertEquals("发表成功！", toast());
		assertTrue(comment.isFinishing());
		// The newest comment is the last entry in the steward's comment list.
		JSONObject posted = steward().comments.get(steward().comments.size() - 1);
		assertEquals("昨天有人在这里绊倒了", posted.getString("content"));
		String picture = posted.getString("imageUrl");
		// The image field holds one relative path followed by a comma.
		assertTrue(picture, picture.matches("get/steward/\\d+\\.jpg,"));
		returnResult(detail, comment);
		// Once the result returns, the detail's list shows two items, the new comment among them.
		assertEquals(2, ((ListView) detail.findViewById(R.id.pullToRefreshListView)).getAdapter().getCount());
	}
}
