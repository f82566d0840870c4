/*
 * Checks the toilet map with location granted. Three toilets are marked and one is named in the
 * panel. The panel's go-here draws a walking route to it, and choosing the third row of the list
 * redraws the route to that toilet.
 */
package com.zalneno.smw.map.toilet;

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
public class ToiletControlTest extends MapTestBase {

	@Test
	public void toiletsWithin2kmAreListedAndTheNearestGetsAWalkingRoute() throws Exception {
		grantLocation();
		MainActivity main = startShell();
		ToiletControl toilet = push(main, new ToiletControl());
		assertEquals("人民中路公共厕所", ((TextView) toilet.getView().findViewById(R.id.tv_bike_station)).getText());
		assertEquals(3, toilet.baiduMap.getMarkersInBounds(null).size());

		// Go-here in the panel routes straight to the toilet the panel names, without opening the
		// list.
		click(toilet.getView().findViewById(R.id.iv_go_here));
		List<LatLng> way = ((PolylineOptions) toilet.routeOverlay.getOverlayOptions().get(0)).getPoints();
		assertEquals(new LatLng(31.8762, 120.5571), way.get(way.size() - 1));

		click(toilet.getView().findViewById(R.id.btn_topright));
		ToiletListActivity list = (ToiletListActivity) next(main);
		assertEquals("沙洲公园公共厕所", ((TextView) row(list.listView, 2).findViewById(R.id.tv_bike_station)).getText());
		click(row(list.listView, 2).findViewById(R.id.iv_go_here));
		assertTrue(list.isFinishing());
		returnResult(main, list);
		// The overlay options are read again because the route to the list's choice replaces the
		// first one.
		way = ((PolylineOptions) toilet.routeOverlay.getOverlayOptions().get(0)).getPoints();
		assertEquals(new LatLng(31.8800, 120.5500), way.get(way.size() - 1));
	}
}
