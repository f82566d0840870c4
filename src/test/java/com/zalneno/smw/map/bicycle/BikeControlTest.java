/*
 * Checks the bike map with location granted. On entry it shows station markers and the panel for
 * one station. The menu's list entry opens the station list, and a go-here tap there turns the map
 * into a walking route to that station. Back presses then undo the menu and the route in turn.
 * text reads a panel field as a String.
 */
package com.zalneno.smw.map.bicycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.R;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BikeControlTest extends MapTestBase {

	/**
	 * Returns a String rather than the TextView's CharSequence, so assertEquals can compare it
	 * with a String literal.
	 */
	private static String text(BikeControl bike, int id) {
		return ((TextView) bike.getView().findViewById(id)).getText().toString();
	}

	@Test
	public void nearbyStationsAreMarkedAndTheListLeadsAWalkingRouteToTheChosenOne() throws Exception {
		grantLocation();
		MainActivity main = startShell();
		BikeControl bike = push(main, new BikeControl());

		// Four markers match the four rows the station list adapter reports further down.
		assertEquals(4, bike.baiduMap.getMarkersInBounds(null).size());
		assertEquals("步行街站", text(bike, R.id.tv_bike_station));
		assertEquals("ZJG002", text(bike, R.id.tv_address));
		assertEquals("1", text(bike, R.id.tv_available_count));
		assertEquals("2", text(bike, R.id.tv_empty_count));

		click(bike.getView().findViewById(R.id.btn_topright2));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		click(menu.getContentView().findViewById(R.id.tv_borrow_list));
		BikeStationListActivity list = (BikeStationListActivity) next(main);
		assertEquals(4, list.adapter.getCount());
		assertEquals("人民广场站", ((TextView) row(list.listView, 1).findViewById(R.id.tv_bike_station)).getText().toString());

		// Go-here on row 1 finishes the list. Its result is then handed to main through
		// returnResult, after which the markers are gone and the route overlay is filled.
		click(row(list.listView, 1).findViewById(R.id.iv_go_here));
		assertTrue(list.isFinishing());
		returnResult(main, list);
		assertTrue(bike.baiduMap.getMarkersInBounds(null).isEmpty());
		List<LatLng> way = ((PolylineOptions) bike.routeOverlay.getOverlayOptions().get(0)).getPoints();
		// The route's first point is the same start as in the park test's driving route. Its last
		// point is the row-1 station, whose latitude 31.8788 the search test also finds as the map
		// target for that station.
		assertEquals(new LatLng(31.8756, 120.5562), way.get(0));
		assertEquals(new LatLng(31.8788, 120.5598), way.get(way.size() - 1));

		// The third press, with menu and route both gone, returns false, so the key is left to the
		// caller.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(bike.onkeyDown(KeyEvent.KEYCODE_BACK, back)); // closes the menu, still open under the list
		assertTrue(bike.onkeyDown(KeyEvent.KEYCODE_BACK, back)); // then takes the route off
		assertEquals(null, bike.routeOverlay.getOverlayOptions());
		assertTrue(!bike.onkeyDown(KeyEvent.KEYCODE_BACK, back));
	}
}
