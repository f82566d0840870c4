// Stand-in for the Baidu map SDK's MapViewLayoutParams: where a view added to the map view sits (here at a point of
// the view, aligned by the given edges).
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.ViewGroup;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
	public static final int ALIGN_LEFT = 3;
	public static final int ALIGN_RIGHT = 5;
	public static final int ALIGN_CENTER_HORIZONTAL = 1;
	public static final int ALIGN_TOP = 48;
	public static final int ALIGN_BOTTOM = 80;
	public static final int ALIGN_CENTER_VERTICAL = 16;

	public enum ELayoutMode {
		mapMode, absoluteMode
	}

	public final ELayoutMode layoutMode;
	public final Point point;
	public final int alignX;
	public final int alignY;

	MapViewLayoutParams(int width, int height, ELayoutMode mode, Point point, int alignX, int alignY) {
		super(width, height);
		this.layoutMode = mode;
		this.point = point;
		this.alignX = alignX;
		this.alignY = alignY;
	}

	/**
	 * Unlike the SDK's Builder, there is no position(LatLng), so mapMode cannot anchor a view to a
	 * map point; only point is used.
	 */
	public static final class Builder {
		private int width = WRAP_CONTENT, height = WRAP_CONTENT, alignX = ALIGN_CENTER_HORIZONTAL, alignY = ALIGN_BOTTOM;
		private ELayoutMode mode = ELayoutMode.absoluteMode;
		private Point point = new Point();

		public Builder layoutMode(ELayoutMode mode) {
			this.mode = mode;
			return this;
		}

		public Builder width(int width) {
			this.width = width;
			return this;
		}

		public Builder height(int height) {
			this.height = height;
			return this;
		}

		public Builder point(Point point) {
			this.point = point;
			return this;
		}

		public Builder align(int alignX, int alignY) {
			this.alignX = alignX;
			this.alignY = alignY;
			return this;
		}

		public MapViewLayoutParams build() {
			return new MapViewLayoutParams(width, height, mode, point, alignX, alignY);
		}
	}
}
