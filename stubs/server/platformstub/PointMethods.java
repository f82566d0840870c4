/*
 * Stand-in for the platform's points, mall, coupon and feedback services behind PointProxy, ShoppingProxy, CouponProxy
 * and UserProxy's feedback calls (the shell's points mall, sign-in, points log, my coupons and feedback screens).
 * Seeded from points.json: "rules" (point code -> {name, points, daily, rule}: a daily rule pays once a day, another
 * once ever), "commodities" (the mall's coupons on sale) and "accounts" (user id -> {signedDaysAgo, log, coupons,
 * feedback}; times there are days before the server's start). A user without a seed starts with nothing.
 * A user's points are the sum of the log rows in state "0"; rows in state "1" are used up, "2" expired.
 *   getPointBySiteid {}                          -> {points}
 *   productPoint {pointCode}                     -> {points_count (awarded now; 0 when the rule paid already), points}
 *   getPointStatus {pointCode}                   -> {isSign (paid today), continuity_count (days signed in a row up to
 *                                                   today, or up to yesterday when not yet today), point_rule}
 *   getPointDetail {pageIndex (from 1), pageSize, type "0" all|"1" used|"2" expired} -> {pointsLogInfos: [{pointsName,
 *                                                   points, createTime, state}]}, newest first
 *   getCommodityList {status, commodityType, startIndex (from 0), pageSize} -> [commodity] (no login needed)
 *   getCouponList {userId, serviceId ("" any), cpIsUsed "0" usable|"1" used|"2" expired, startIndex, pageSize}
 *                                                -> [coupon] of the logged-in user (userId must be that user)
 *   getFeedbackList {areaCode, pageNo (from 1), pageSize} -> {mapList: [{complain_id, createtime, type ("1" the user's,
 *                                                   "2" a reply), user_id, content}]}, newest first
 *   publishFeedback {content, contact, areaCode} -> the new feedback's complain_id
 * All but getCommodityList need a login (100001). rtnCodes: 400001 no such point rule, 100000 bad request (empty
 * feedback, another user's coupons).
 */
package platformstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointMethods implements PlatformServer.Methods {
	public static final String SEED = "stubs/server/platformstub/points.json";

	/** A user's points log (newest last), the days signed in ("yyyy-MM-dd"), coupons and feedback thread (newest last). */
	public static class Account {
		public final List<JSONObject> log = new ArrayList<JSONObject>();
		public final Set<String> signedDays = new HashSet<String>();
		public final List<JSONObject> coupons = new ArrayList<JSONObject>();
		public final List<JSONObject> feedback = new ArrayList<JSONObject>();
	}

	private final PlatformServer server;
	private final JSONObject rules;
	public final List<JSONObject> commodities = new ArrayList<JSONObject>();
	public final Map<String, Account> accounts = new HashMap<String, Account>();
	private int nextFeedback = 1;

	public PointMethods(PlatformServer server) throws IOException {
		this.server = server;
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8));
			rules = seed.getJSONObject("rules");
			PlatformServer.fill(commodities, seed.getJSONArray("commodities"));
			JSONObject accs = seed.getJSONObject("accounts");
			for (Iterator<String> it = accs.keys(); it.hasNext();) {
				String id = it.next();
				JSONObject a = accs.getJSONObject(id);
				Account acc = account(id);
				JSONArray days = a.getJSONArray("signedDaysAgo");
				for (int i = 0; i < days.length(); i++) {
					acc.signedDays.add(day(days.getInt(i)));
				}
				JSONArray log = a.getJSONArray("log");
				for (int i = 0; i < log.length(); i++) {
					JSONObject row = log.getJSONObject(i);
					acc.log.add(PlatformServer.obj("pointsName", row.getString("pointsName"), "code", row.getString("code"),
							"points", row.getInt("points"), "createTime", day(row.getInt("daysAgo")) + " 09:00:00", "state",
							row.getString("state")));
				}
				sortByTime(acc.log, "createTime");
				PlatformServer.fill(acc.coupons, a.getJSONArray("coupons"));
				JSONArray fb = a.getJSONArray("feedback");
				for (int i = 0; i < fb.length(); i++) {
					JSONObject f = fb.getJSONObject(i);
					acc.feedback.add(PlatformServer.obj("complain_id", f.getString("complain_id"), "createtime",
							day(f.getInt("daysAgo")) + " 10:00:00", "type", f.getString("type"), "user_id", id, "content",
							f.getString("content")));
				}
				sortByTime(acc.feedback, "createtime");
			}
		} catch (JSONException e) {
			throw new IOException("bad seed " + SEED, e);
		}
	}

	/** The account of a user id (made empty when it has none yet). */
	public Account account(String userId) {
		Account a = accounts.get(userId);
		if (a == null) {
			a = new Account();
			accounts.put(userId, a);
		}
		return a;
	}

	@Override
	public Object call(String method, JSONObject req, String ticket, String base) throws JSONException {
		switch (method) {
		case "getPointBySiteid":
			return PlatformServer.obj("points", points(me(ticket)));
		case "productPoint": {
			Account a = me(ticket);
			String code = req.optString("pointCode");
			JSONObject rule = rule(code);
			boolean paid = rule.getBoolean("daily") ? a.signedDays.contains(day(0)) : hasRow(a, code);
			int awarded = 0;
			if (!paid) {
				awarded = rule.getInt("points");
				if (rule.getBoolean("daily")) {
					a.signedDays.add(day(0));
				}
				a.log.add(PlatformServer.obj("pointsName", rule.getString("name"), "code", code, "points", awarded,
						"createTime", now(), "state", "0"));
			}
			return PlatformServer.obj("points_count", awarded, "points", points(a));
		}
		case "getPointStatus": {
			Account a = me(ticket);
			JSONObject rule = rule(req.optString("pointCode"));
			boolean signed = a.signedDays.contains(day(0));
			int count = 0;
			for (int back = signed ? 0 : 1; a.signedDays.contains(day(back)); back++) {
				count++;
			}
			return PlatformServer.obj("isSign", signed, "continuity_count", count, "point_rule", rule.getString("rule"));
		}
		case "getPointDetail": {
			Account a = me(ticket);
			String type = req.optString("type", "0");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = a.log.size() - 1; i >= 0; i--) {
				JSONObject row = a.log.get(i);
				if ("0".equals(type) || type.equals(row.getString("state"))) {
					rows.add(PlatformServer.obj("pointsName", row.getString("pointsName"), "points", row.getInt("points"),
							"createTime", row.getString("createTime"), "state", row.getString("state")));
				}
			}
			int size = Math.max(1, req.optInt("pageSize", 10));
			return PlatformServer.obj("pointsLogInfos", slice(rows, (Math.max(1, req.optInt("pageIndex", 1)) - 1) * size, size));
		}
		case "getCommodityList": {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : commodities) {
				if (c.getString("status").equals(req.optString("status")) && c.getString("commodityType").equals(
						req.optString("commodityType"))) {
					rows.add(c);
				}
			}
			return slice(rows, number(req, "startIndex", 0), number(req, "pageSize", 10));
		}
		case "getCouponList": {
			String userId = server.tickets.get(ticket);
			Account a = me(ticket);
			if (!req.optString("userId").equals(userId)) {
				throw new PlatformServer.Fail("100000", "只能查看自己的优惠券");
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : a.coupons) {
				String state = c.getBoolean("used") ? "1" : c.getString("expiryDateEnd").compareTo(day(0)) < 0 ? "2" : "0";
				String service = req.optString("serviceId");
				if (state.equals(req.optString("cpIsUsed")) && (service.isEmpty() || service.equals(c.optString("serviceId")))) {
					JSONObject out = new JSONObject(c.toString());
					out.remove("used");
					out.put("serviceUrl", base + c.getString("serviceUrl"));
					rows.add(out);
				}
			}
			return slice(rows, number(req, "startIndex", 0), number(req, "pageSize", 10));
		}
		case "getFeedbackList": {
			Account a = me(ticket);
			List<JSONObject> rows = new ArrayList<JSONObject>(a.feedback);
			java.util.Collections.reverse(rows);
			int size = Math.max(1, number(req, "pageSize", 10));
			return PlatformServer.obj("mapList", slice(rows, (Math.max(1, number(req, "pageNo", 1)) - 1) * size, size));
		}
		case "publishFeedback": {
			String userId = server.tickets.get(ticket);
			Account a = me(ticket);
			String content = req.optString("content").trim();
			if (content.isEmpty()) {
				throw new PlatformServer.Fail("100000", "反馈内容不能为空");
			}
			String id = "n" + (nextFeedback++);
			a.feedback.add(PlatformServer.obj("complain_id", id, "createtime", now(), "type", "1", "user_id", userId,
					"content", content, "contact", req.optString("contact")));
			return id;
		}
		default:
			return null;
		}
	}

	private Account me(String ticket) throws JSONException {
		return account(server.userOf(ticket).getString("userId"));
	}

	private JSONObject rule(String code) throws JSONException {
		JSONObject rule = rules.optJSONObject(code);
		if (rule == null) {
			throw new PlatformServer.Fail("400001", "没有该积分规则");
		}
		return rule;
	}

	private static int points(Account a) throws JSONException {
		int sum = 0;
		for (JSONObject row : a.log) {
			if ("0".equals(row.getString("state"))) {
				sum += row.getInt("points");
			}
		}
		return sum;
	}

	private static boolean hasRow(Account a, String code) throws JSONException {
		for (JSONObject row : a.log) {
			if (code.equals(row.getString("code"))) {
				return true;
			}
		}
		return false;
	}

	private static JSONArray slice(List<JSONObject> rows, int start, int size) {
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, start); i < Math.min(rows.size(), start + size); i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	private static int number(JSONObject req, String name, int def) {
		try {
			return Integer.parseInt(req.optString(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static void sortByTime(List<JSONObject> rows, final String field) {
		java.util.Collections.sort(rows, (x, y) -> x.optString(field).compareTo(y.optString(field)));
	}

	/** The day the given number of days before today, "yyyy-MM-dd". */
	static String day(int daysAgo) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -daysAgo);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
