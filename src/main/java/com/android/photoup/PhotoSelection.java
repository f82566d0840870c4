/*
 * Keeps an ordered list of chosen paths with an upper limit. It is Serializable, so it can be put
 * into an Intent or a Bundle.
 */
package com.android.photoup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The paths of the chosen photos, in the order chosen, and how many may be chosen (extra "photos"). */
public class PhotoSelection implements Serializable {
	private static final long serialVersionUID = 1L;
	private final ArrayList<String> paths = new ArrayList<String>();
	private final int maxCount;

	public PhotoSelection(int maxCount) {
		this.maxCount = maxCount;
	}

	public int size() {
		return paths.size();
	}

	public int getMaxCount() {
		return maxCount;
	}

	public boolean isFull() {
		return paths.size() >= maxCount;
	}

	public boolean contains(String path) {
		return paths.contains(path);
	}

	public void add(String path) {
		// A path that is already chosen is not added twice; add does not look at maxCount, only
		// isFull does.
		if (!paths.contains(path)) {
			paths.add(path);
		}
	}

	public void remove(String path) {
		paths.remove(path);
	}

	public void removeAt(int position) {
		// ArrayList.remove(int) drops the entry at that index, unlike remove(String), which drops
		// the matching path.
		paths.remove(position);
	}

	public List<String> getPaths() {
		return paths;
	}
}
