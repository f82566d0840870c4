/*
 * Checks location handling on the map screens shown inside the shell's MainActivity. With location
 * permission granted, the first fix lands in CityLocation and centres the park map. The location
 * button switches between compass and normal mode, and a pause followed by a resume starts
 * location again. Without the permission no fix arrives and the search view stays hidden.
 */
package com.zalneno.smw.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Instrumentation;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.zalneno.smw.map.park.ParkControl;
import com.zalneno.smw.map.toilet.ToiletControl;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zenvania.citysoft.StartApp;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class BaseMapFragmentTest extends MapTestBase {

	@Test
	public void withLocationAllowedTheFirstFixCentresTheMapAndTheButtonTogglesCompassMode() throws Exception {
		grantLocation();
		MainActivity main = startShell();
		ParkControl park = push(main, new ParkControl());

		// CityLocation's two fields and the map's target must all equal this fix exactly.
		LatLng fix = new LatLng(31.8756, 120.5562);
		assertEquals(fix, CityLocation.currentLatLng);
		assertEquals(fix, CityLocation.latLng);
		assertEquals(fix, park.baiduMap.getMapStatus().target);
		assertEquals(31.8756, park.baiduMap.getLocationData().latitude, 1e-9);
		assertEquals(View.VISIBLE, park.getView().findViewById(R.id.tv_search).getVisibility());

		// Each click toggles the mode, so a second click returns it to NORMAL.
		click(park.getView().findViewById(R.id.ib_location));
		assertEquals(LocationMode.COMPASS, park.baiduMap.getLocationConfigeration().locationMode);
		click(park.getView().findViewById(R.id.ib_location));
		assertEquals(LocationMode.NORMAL, park.baiduMap.getLocationConfigeration().locationMode);

		// leaving the app and coming back: location starts again
		CityLocation.latLng = null;
		// Pausing and then resuming through Instrumentation imitates leaving the app and coming
		// back.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		StartApp.settle();
		assertEquals(fix, CityLocation.latLng);
	}

	@Test
	public void withoutLocationPermissionNoFixArrives() throws Exception {
		// Cleared because CityLocation is static and may still hold a fix from a test that ran
		// earlier.
		CityLocation.latLng = null;
		MainActivity main = startShell();
		ToiletControl toilet = push(main, new ToiletControl());

		assertNull(CityLocation.latLng);
		assertNull(toilet.baiduMap.getLocationData());
		// Without a fix the search view stays GONE, while with permission it is VISIBLE.
		assertEquals(View.GONE, toilet.getView().findViewById(R.id.tv_search).getVisibility());
	}
}
