package com.android.photoup;

/** One album of the device's pictures: its bucket, name, number of pictures and its newest picture. */
public class PhotoDirectory {
	private final String bucketId;
	private final String name;
	private final String firstImagePath;
	private int count;

	public PhotoDirectory(String bucketId, String name, String firstImagePath) {
		this.bucketId = bucketId;
		this.name = name;
		this.firstImagePath = firstImagePath;
	}

	public String getBucketId() {
		return bucketId;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	void addOne() {
		count++;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}
}
