/*
 * Covers the station search screen. An empty query is refused with a toast, and a keyword query
 * lists three places. Picking the third place finishes the screen and returns to the map, which is
 * then centred on that place and names the station there, with four station markers.
 */
package com.zalneno.smw.map.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.R;
import com.zenvania.citysoft.StartApp;

@RunWith(RobolectricTestRunner.class)
public class BikeStationSearchActivityTest extends MapTestBase {

	@Test
	public void aPlaceFoundByNameBringsTheStationsAroundItOntoTheMap() throws Exception {
		grantLocation();
		MainActivity main = startShell();
		BikeControl bike = push(main, new BikeControl());
		click(bike.getView().findViewById(R.id.tv_search));
		BikeStationSearchActivity search = (BikeStationSearchActivity) next(main);
		assertEquals(search.getString(R.string.search_station_hint), search.searchEdit.getHint().toString());

		// The search action is fired on the field itself before any text is set, so the
		// empty-keyword check is reached.
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());

		search.searchEdit.setText("人民");
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// StartApp.settle is called after the query and before the result rows are read.
		StartApp.settle();
		assertEquals("人民中路公共厕所", ((TextView) row(search.searchResultList, 0).findViewById(R.id.tv_poi_name)).getText());
		assertEquals(3, search.adapter.getCount());

		ListView list = search.searchResultList.getRefreshableView();
		// The pull-to-refresh list puts header views before the adapter's rows, so adapter
		// position 2 is 2 plus the header count in the inner ListView. With one header, for
		// example, the click goes to position 3.
		int plaza = 2 + list.getHeaderViewsCount();
		assertEquals("人民广场", search.adapter.getItem(2).name);
		list.performItemClick(row(search.searchResultList, 2), plaza, plaza);
		StartApp.settle();
		assertTrue(search.isFinishing());
		returnResult(main, search);

		assertEquals("人民广场站", ((TextView) bike.getView().findViewById(R.id.tv_bike_station)).getText());
		// Compared with a 1e-9 tolerance, since the target latitude is a double.
		assertEquals(31.8788, bike.baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(4, bike.baiduMap.getMarkersInBounds(null).size());
	}
}
