/*
 * Drives the bike map's top-right menu through its notice and record entries. The notice entry
 * shows a borrow notice dialog that iv_close dismisses. The record entry is refused to a guest and
 * leads to the login screen. Once bk1 is logged in, the same entry opens the record list, whose
 * first row holds the borrow and return stations.
 */
package com.zalneno.smw.map.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.template.T1000.activity.LoginActivity;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class BikeBorrowRecordActivityTest extends MapTestBase {

	@Test
	public void theMenusNoticeShowsAndItsRecordsAskForALoginThenShowTheUsersBorrows() throws Exception {
		MainActivity main = startShell();
		BikeControl bike = push(main, new BikeControl());
		click(bike.getView().findViewById(R.id.btn_topright2));
		// The menu's content view is read once from the latest popup window and kept. After login
		// the record entry is clicked on this kept view without tapping the top-right button
		// again.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		click(menu.findViewById(R.id.tv_borrow_helpTips));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice instanceof BorrowNoticeDialog && notice.isShowing());
		click(notice.findViewById(R.id.iv_close));
		// The check is made on the same dialog instance that was found showing, so it must now
		// report not showing.
		assertTrue(!notice.isShowing());

		click(bike.getView().findViewById(R.id.btn_topright2));
		click(menu.findViewById(R.id.tv_borrow_record));
		assertTrue(next(main) instanceof LoginActivity);

		// The second login value is left null. The record list still opens afterwards, so it needs
		// only a logged-in account.
		login("bk1", null);
		click(menu.findViewById(R.id.tv_borrow_record));
		BikeBorrowRecordActivity records = (BikeBorrowRecordActivity) next(main);
		assertEquals("借车记录", ((TextView) records.findViewById(R.id.tv_toptitle)).getText());
		View first = row(records.listView, 0);
		assertEquals("沙洲公园站", ((TextView) first.findViewById(R.id.tv_borrow_site)).getText());
		assertEquals("人民广场站", ((TextView) first.findViewById(R.id.tv_return_site)).getText());
	}
}
