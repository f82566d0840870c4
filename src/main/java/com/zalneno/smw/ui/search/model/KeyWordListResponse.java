/*
 * Holds the recommended words in body, which has no setter and stays null until filled by
 * reflection.
 */
package com.zalneno.smw.ui.search.model;

import java.util.List;

/** Recommended search words. */
public class KeyWordListResponse {
	private List<KeyWordInfo> body;

	public List<KeyWordInfo> getBody() {
		return body;
	}

	public static class KeyWordInfo {
		public String word;
	}
}
