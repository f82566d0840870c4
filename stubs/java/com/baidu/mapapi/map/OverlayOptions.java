// Stand-in for the Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay draws (a marker or a line).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay(BaiduMap map);
}
