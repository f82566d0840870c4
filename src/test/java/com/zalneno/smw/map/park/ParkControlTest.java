/*
 * Checks the parking map with location granted. It shows the nearest lot and its distance in the
 * panel and four lot markers. The top-right button opens the lot list, and choosing its third row
 * draws a driving route that replaces the markers.
 */
package com.zalneno.smw.map.park;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.R;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParkControlTest extends MapTestBase {

	@Test
	public void nearbyParkingIsListedAndAChosenLotGetsADrivingRoute() throws Exception {
		grantLocation();
		MainActivity main = startShell();
		ParkControl park = push(main, new ParkControl());
		assertEquals("人民中路停车场", ((TextView) park.getView().findViewById(R.id.tv_bike_station)).getText());
		// The distance text has two decimals followed by the metre unit.
		assertEquals("230.74米", ((TextView) park.getView().findViewById(R.id.tv_distance)).getText());
		assertEquals(4, park.baiduMap.getMarkersInBounds(null).size());

		click(park.getView().findViewById(R.id.btn_topright));
		ParkListActivity list = (ParkListActivity) next(main);
		assertEquals(4, list.adapter.getCount());
		// Row 2 is the third lot. The route's last point below, 31.8820 by 120.5650, is that lot.
		assertEquals("市政府停车场", ((TextView) row(list.listView, 2).findViewById(R.id.tv_bike_station)).getText());
		click(row(list.listView, 2).findViewById(R.id.iv_go_here));
		assertTrue(list.isFinishing());
		returnResult(main, list);

		List<LatLng> way = ((PolylineOptions) park.drivingOverlay.getOverlayOptions().get(0)).getPoints();
		assertEquals(new LatLng(31.8756, 120.5562), way.get(0));
		assertEquals(new LatLng(31.8820, 120.5650), way.get(way.size() - 1));
		// Once the driving route is drawn, the lot markers are gone, as in the bike test.
		assertTrue(park.baiduMap.getMarkersInBounds(null).isEmpty());
	}
}
