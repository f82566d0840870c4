/*
 * Stand-in for the platform's payment service behind PayProxy (the cashier, dc_pay CashierPayActivity) and its version
 * check (UpdateUtil via RemotePostService, CityConfig.getCspUrl50()). Orders are seeded from pay.json "orders":
 * {order_no, order_title, order_amt, order_time, pay_token, status "unpaid"|"paid"}; the latest version from "version".
 *   thirdpayCharge {bank_no, pay_token, termid, termip} -> bank_no "2" Alipay: {"result": order info for PayTask};
 *                                                          "1" WeChat Pay: {appid, partnerid, prepayid, noncestr,
 *                                                          timestamp, sign, package}; the order remembers the charge
 *   alipayNotify {tradeno, result (Base64 of Alipay's raw result)} -> "": a result with resultStatus 9000 for this
 *                                                          trade's out_trade_no marks the order paid
 *   getPayCharge {amount, subject, signindex}           -> {tradeno, paytoken} of a new unpaid order
 *   checkVersion {..}                                   -> the latest version {version_id, upgrand_desc, isupload,
 *                                                          download_path} (the app compares it with its own)
 *   getCityList {areaCode (a listed city)}              -> the city list [{cityCode, cityName, level (recommended
 *                                                          order, 0 none), openState ("1" open), letter, serviceTel}] (CityListCache)
 * All but checkVersion and getCityList need a login (100001). rtnCodes: 200001 city not listed, 300001 no such order, 300002 order already paid, 300003 the
 * result is no payment of this trade, 100000 unknown pay way.
 */
package platformstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMethods implements PlatformServer.Methods {
	public static final String SEED = "stubs/server/platformstub/pay.json";

	private final PlatformServer server;
	/** The orders, the latest version of the app and the city list. */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	public final JSONObject version;
	public final List<JSONObject> cities = new ArrayList<JSONObject>();
	private int nextOrder = 1;

	public PayMethods(PlatformServer server) throws IOException {
		this.server = server;
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8));
			PlatformServer.fill(orders, seed.getJSONArray("orders"));
			version = seed.getJSONObject("version");
			PlatformServer.fill(cities, seed.getJSONArray("cities"));
		} catch (JSONException e) {
			throw new IOException("bad seed " + SEED, e);
		}
	}

	@Override
	public Object call(String method, JSONObject req, String ticket, String base) throws JSONException {
		switch (method) {
		case "thirdpayCharge": {
			server.userOf(ticket);
			JSONObject order = unpaid(find("pay_token", req.optString("pay_token")));
			String bank = req.optString("bank_no");
			if ("2".equals(bank)) {
				order.put("charged", "alipay");
				return PlatformServer.obj("result", "partner=\"2088000000000000\"&out_trade_no=\"" + order.getString("order_no")
						+ "\"&subject=\"" + order.getString("order_title") + "\"&total_fee=\"" + order.getString("order_amt")
						+ "\"&notify_url=\"" + base + "/platform/alipayNotify\"");
			}
			if ("1".equals(bank)) {
				order.put("charged", "wechatpay");
				TreeMap<String, String> p = new TreeMap<String, String>();
				p.put("appid", "wx0000000000000000");
				p.put("partnerid", "1900000000");
				p.put("prepayid", "wx" + order.getString("order_no"));
				p.put("noncestr", Long.toHexString(System.nanoTime()));
				p.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				p.put("package", "Sign=WXPay");
				StringBuilder sb = new StringBuilder();
				for (String k : p.keySet()) {
					sb.append(k).append('=').append(p.get(k)).append('&');
				}
				JSONObject out = new JSONObject(p);
				out.put("sign", md5(sb.append("key=stand-in").toString()).toUpperCase());
				return out;
			}
			throw new PlatformServer.Fail("100000", "不支持的支付方式");
		}
		case "alipayNotify": {
			server.userOf(ticket);
			JSONObject order = find("order_no", req.optString("tradeno"));
			String raw;
			try {
				raw = new String(Base64.getMimeDecoder().decode(req.optString("result")), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				throw new PlatformServer.Fail("100000", "请求格式错误");
			}
			if (!raw.contains("resultStatus={9000}") || !raw.contains("out_trade_no=\"" + order.getString("order_no") + "\"")) {
				throw new PlatformServer.Fail("300003", "支付未成功");
			}
			order.put("status", "paid");
			return "";
		}
		case "getPayCharge": {
			server.userOf(ticket);
			String n = String.format("T%08d", nextOrder++);
			orders.add(PlatformServer.obj("order_no", n, "order_title", req.optString("subject"), "order_amt",
					req.optString("amount"), "order_time", "", "pay_token", "PT-" + n, "status", "unpaid"));
			return PlatformServer.obj("tradeno", n, "paytoken", "PT-" + n);
		}
		case "checkVersion":
			return new JSONObject(version.toString());
		case "getCityList": {
			org.json.JSONArray out = new org.json.JSONArray();
			boolean known = false;
			for (JSONObject c : cities) {
				known |= c.getString("cityCode").equals(req.optString("areaCode"));
				out.put(new JSONObject(c.toString()));
			}
			if (!known) {
				throw new PlatformServer.Fail("200001", "该城市尚未开通");
			}
			return out;
		}
		default:
			return null;
		}
	}

	/** The order whose key has the value; fails with 300001 when there is none. */
	public JSONObject find(String key, String value) {
		for (JSONObject o : orders) {
			if (!value.isEmpty() && value.equals(o.optString(key))) {
				return o;
			}
		}
		throw new PlatformServer.Fail("300001", "订单不存在");
	}

	private static JSONObject unpaid(JSONObject order) {
		if ("paid".equals(order.optString("status"))) {
			throw new PlatformServer.Fail("300002", "订单已支付");
		}
		return order;
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
