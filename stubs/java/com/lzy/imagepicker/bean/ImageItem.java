// Stand-in for jeasonlzy ImagePicker's ImageItem (0.x): one picture of the picker, by its file path.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String name;
	public String path;
	public long size;
	public int width;
	public int height;
	public String mimeType;
	public long addTime;

	@Override
	public boolean equals(Object o) {
		return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
