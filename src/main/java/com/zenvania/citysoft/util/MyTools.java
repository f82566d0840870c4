/*
 * Static helpers shared across screens: null-tolerant JSON field reads, image address and cache
 * file naming, cache directories under external storage, a double-click guard, input format checks
 * and list reordering. The cache directory getters create their directory on demand. The click
 * guard keeps its last timestamp in one static field, so every caller shares it.
 */
package com.zenvania.citysoft.util;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.regex.Pattern;

import org.json.JSONObject;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;

import com.zenvania.citysoft.util.net.GloableParams;

/**
 * 常用工具方法
 */
public class MyTools {

	/** 两次点击的最小间隔（毫秒） */
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	/**
	 * -1 means no click has been recorded yet, since elapsedRealtime is never negative.
	 */
	private static long lastClickTime = -1;

	private static final Pattern LEGAL = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");
	private static final Pattern EMAIL = Pattern
			.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+$");
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern FIX_PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");
	private static final Pattern NUM = Pattern.compile("^\\d+$");

	/**
	 * 取 JSON 字段的字符串值，字段不存在或为 null 时返回空串
	 */
	public static String getValue(JSONObject obj, String key) {
		if (obj == null || key == null || obj.isNull(key)) {
			return "";
		}
		// isNull is true both for a missing key and for JSON null. Otherwise optString turns
		// non-string values into text, so 5 gives "5".
		return obj.optString(key, "");
	}

	/**
	 * 取 JSON 字段的布尔值（true 或 "true"），其他情况为 false
	 */
	public static boolean getBooleanValue(JSONObject obj, String key) {
		if (obj == null || key == null || obj.isNull(key)) {
			return false;
		}
		return obj.optBoolean(key, false);
	}

	/**
	 * 图片的完整地址：以 http 开头的原样返回，否则拼上服务器地址
	 */
	public static String getRealPath(String path) {
		if (path == null) {
			path = "";
		}
		if (path.startsWith("http")) {
			return path;
		}
		// Examples: "upload/a.jpg" and "/upload/a.jpg" both give HOST + "/upload/a.jpg", and null
		// or "" gives HOST alone.
		if (path.length() > 0 && !path.startsWith("/")) {
			return GloableParams.HOST + "/" + path;
		}
		return GloableParams.HOST + path;
	}

	/**
	 * 由路径得到缓存用的文件名。本地路径取最后一段；网址取主机之后的整段路径，
	 * 把 / 换成 _（图片地址以 /thumb、/normal 结尾，只取最后一段会重名）
	 */
	public static String getPostfix(String path) {
		if (path == null) {
			return "";
		}
		int q = path.indexOf('?');
		if (q >= 0) {
			path = path.substring(0, q);
		}
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			String rest = slash >= 0 ? path.substring(slash + 1) : "";
			return rest.replace('/', '_');
		}
		// A local path "/sdcard/p/a.jpg" gives "a.jpg". With no slash, lastIndexOf gives -1 and
		// the whole string is kept.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * SD卡根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 缩略图缓存目录 */
	public static String getImageThumbCacheDir() {
		return getCacheDir("image/thumb");
	}

	/** 中等图片缓存目录 */
	public static String getImageNormalCacheDir() {
		return getCacheDir("image/normal");
	}

	/** 原图缓存目录 */
	public static String getImageNatureCacheDir() {
		return getCacheDir("image/nature");
	}

	/**
	 * SD卡/CACHE_PATH/name，不存在时创建
	 */
	private static String getCacheDir(String name) {
		File dir = new File(getSDPath() + "/" + GloableParams.CACHE_PATH + "/" + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 是否快速连击（两次点击间隔小于 500 毫秒）
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long timeD = time - lastClickTime;
		// Only clicks that are not fast update the timestamp, so each burst is measured from its
		// first click: clicks at 0, 300 and 600 ms return false, true, false. timeD must be
		// positive, so a clock that has not moved does not count as a double click.
		if (lastClickTime >= 0 && 0 < timeD && timeD < DOUBLE_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 登录名不超过十位
	 */
	public static boolean isLegal(String str) {
		// Only the length is checked here; checkLegal checks the characters.
		return str != null && str.length() <= 10;
	}

	/**
	 * 只含字母、数字、下划线和汉字
	 */
	public static boolean checkLegal(String str) {
		return str != null && LEGAL.matcher(str).matches();
	}

	/**
	 * 邮箱格式
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 手机号：1 开头，第二位 3-9，共 11 位
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 固定电话：如 0512-58123456、051258123456 或 7-8 位号码
	 */
	public static boolean fixPhone2(String phone) {
		return phone != null && FIX_PHONE.matcher(phone).matches();
	}

	/**
	 * 全是数字
	 */
	public static boolean isNum(String str) {
		return str != null && NUM.matcher(str).matches();
	}

	/**
	 * 从相册选图片
	 */
	public static Intent getPhotoPickIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		return intent;
	}

	/**
	 * 把点击的图片排到第一位，其余按原顺序跟在后面（给 ViewPagerActivity 的 "imagePaths"）
	 */
	public static ArrayList<String> sortList(LinkedList<String> list, String first) {
		ArrayList<String> result = new ArrayList<String>();
		if (list == null) {
			return result;
		}
		if (first == null || !list.contains(first)) {
			result.addAll(list);
			return result;
		}
		// Only the first match is moved, so [a, b, c, b] with first b gives [b, a, c, b]. A null
		// or absent first returns a copy in the original order.
		result.add(first);
		boolean skipped = false;
		for (String path : list) {
			if (!skipped && first.equals(path)) {
				skipped = true;
				continue;
			}
			result.add(path);
		}
		return result;
	}
}
