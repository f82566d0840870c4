/*
 * Opens each city service on the third main tab and checks that it starts its own web view
 * activity and that its title buttons load the matching UrlConfig page. Some buttons reload the
 * same web view. Others start a new activity, and the web view of that activity is checked. The
 * last check fetches the my-exchange page over the network and looks for text in its body.
 */
package com.zalneno.smw.ui.webView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalneno.dfh_sdk.utils.ResUtil;
import com.zalneno.smw.config.UrlConfig;
import com.zalneno.smw.map.MapTestBase;
import com.zalneno.smw.ui.main.activity.MainActivity;
import com.zalneno.smw.ui.webView.acticity.BikeWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.EPayWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.EStopWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.IntegralWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.ParkingWebViewActivity;
import com.zalneno.smw.ui.webView.acticity.ToiletWebViewActivity;
import com.zenvania.citysoft.R;

@RunWith(RobolectricTestRunner.class)
public class TemplateListenerTest extends MapTestBase {

	/**
	 * Clicks the service's text on the page in frContent and returns the activity that main
	 * started last, built and shown by next.
	 */
	private static Activity open(MainActivity main, String service) throws Exception {
		Fragment page = main.getSupportFragmentManager().findFragmentById(ResUtil.getResofR(main).getId("frContent"));
		clickText(page.getView(), service);
		return next(main);
	}

	private static String loaded(Activity web) {
		// Reads the last url Robolectric recorded as loaded into the screen's webview.
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void theCitysServicesOpenInTheirOwnWebViewsWhoseTitleButtonsWork() throws Exception {
		// Location permission is granted first through MapTestBase.
		grantLocation();
		MainActivity main = startShell();
		// Child 2 of the tab bar is the third tab, where these services are listed.
		click(((ViewGroup) view(main, "llContent")).getChildAt(2));

		Activity bike = open(main, "公共自行车");
		assertTrue(bike instanceof BikeWebViewActivity);
		assertTrue(loaded(bike).endsWith("/web/public-bike/index.html"));
		click(bike.findViewById(R.id.btn_topright2));
		// The second title button opens a popup, and its content view is taken from the
		// application's latest popup window.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		click(menu.findViewById(R.id.tv_borrow_list));
		assertEquals(UrlConfig.getBorrowListUrl(), loaded(bike));

		Activity parking = open(main, "公共停车场");
		assertTrue(parking instanceof ParkingWebViewActivity);
		// The parking button reloads the same web view with the list url.
		click(parking.findViewById(R.id.btn_topright));
		assertEquals(UrlConfig.getParkingListUrl(), loaded(parking));

		Activity toilets = open(main, "公共厕所");
		assertTrue(toilets instanceof ToiletWebViewActivity);
		click(toilets.findViewById(R.id.btn_topright));
		assertEquals(UrlConfig.getToiletListUrl(), loaded(toilets));

		Activity estop = open(main, "城市e停车");
		assertTrue(estop instanceof EStopWebViewActivity);
		click(estop.findViewById(R.id.btn_topright));
		// The e-stop button starts another activity, and that activity loads the my-cars url.
		Activity cars = next(estop);
		assertEquals(UrlConfig.getMyCarsUrl(), loaded(cars));

		Activity epay = open(main, "城市e缴费");
		assertTrue(epay instanceof EPayWebViewActivity);
		assertEquals("我的", ((TextView) epay.findViewById(R.id.btn_topright)).getText());
		click(epay.findViewById(R.id.btn_topright));
		// The e-pay button also starts a new activity, and the mine url is checked in that one.
		assertEquals(UrlConfig.getEPayMineUrl(), loaded(next(epay)));

		Activity mall = open(main, "积分商城");
		assertTrue(mall instanceof IntegralWebViewActivity);
		assertTrue(loaded(mall).endsWith("/web/integral/shopping.html"));
		click(mall.findViewById(R.id.btn_topright));
		assertEquals(UrlConfig.getMyExchangeUrl(), loaded(next(mall)));
		// The \A delimiter matches only at the start of the input, so next returns the whole page
		// body as one token.
		assertTrue(new java.util.Scanner(new java.net.URL(UrlConfig.getMyExchangeUrl()).openStream(), "UTF-8")
				.useDelimiter("\\A").next().contains("我的兑换"));
	}
}
