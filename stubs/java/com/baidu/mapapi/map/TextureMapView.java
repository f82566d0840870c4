// Stand-in for the Baidu map SDK's TextureMapView: a plain view (no map is drawn) holding its BaiduMap; views added
// with MapViewLayoutParams sit at the given point, aligned by the given edges.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TextureMapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();
	private boolean resumed;

	public TextureMapView(Context context) {
		super(context);
	}

	public TextureMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (params instanceof MapViewLayoutParams) {
			MapViewLayoutParams mp = (MapViewLayoutParams) params;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mp.width, mp.height, mp.alignX | mp.alignY);
			lp.leftMargin = mp.alignX == MapViewLayoutParams.ALIGN_LEFT ? mp.point.x : 0;
			lp.bottomMargin = mp.alignY == MapViewLayoutParams.ALIGN_BOTTOM ? Math.max(0, getHeight() - mp.point.y) : 0;
			params = lp;
		}
		super.addView(child, params);
	}
}
