package com.zalneno.smw.model;

import java.io.Serializable;

/** Pictures for the gallery (paths relative to the platform's pictures, or full addresses) and the one to show first. */
public class ImageModel implements Serializable {
	private String[] imageList;
	private int position;

	public String[] getImageList() {
		return imageList;
	}

	public void setImageList(String[] imageList) {
		this.imageList = imageList;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
