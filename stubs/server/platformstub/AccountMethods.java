/*
 * Stand-in for the platform's account service behind UserProxy, AccessTicketProxy and EstewardLoginApi (the shell's
 * login, register, bind phone, personal info and real name). Accounts are PlatformServer.users (user id -> account),
 * seeded from platform.json "users": {userId, login, mobile, password (SHA1 hex, as the app sends it), nickName, sex,
 * level, headPhotoUrl, third: {"<type>:<openid>": true}}. No SMS is sent: the last code sent to each phone is kept in
 * smsCodes, where tests read it.
 *   vertifyUserLoginInfo {login, password, code}        -> ticket (login is the login name or the mobile)
 *   getCaptcha {mobile, businessType}                   -> "" and a 6-digit code in smsCodes (10 a day per phone)
 *   vertifyCaptchaCode {mobile, businessType, code}     -> true / false
 *   smsLoginInfo {mobile, code, areaCode}               -> ticket
 *   UserRegist {nickName, password, pwdstrength, login, code, mobilenum, siteId} -> the new user id
 *   resetPassword {mobile, code, password}             -> "" (the phone's account gets the new password)
 *   getUserDetailInfo {}                                -> {userId, login, nickName, mobile, sex, level, headPhotoUrl,
 *                                                          idCardCode}
 *   uploadDeviceData {retainerCode, imei, osType, macAddr, osVer} -> ""
 *   vertifyWeiXinLogin {accessToken, openid, areaCode}  -> ticket, or "null" for a WeChat id bound to nobody
 *   vertifyUserThirdLogin {accessToken, type, openId, areaCode} -> ticket (type 01 Sina, 02 QQ, 03 WeChat; the user is
 *                                                          the WeChat openId, else the access token; one bound to nobody
 *                                                          gets a new account without nickname)
 *   verifyTelphoneNum {mobile}                          -> "-1" when the phone has an account, else "0"
 *   getWeiXinLoginAccessTicket {accessToken, openid, areaCode, mobile, code} -> ticket: binds the WeChat id to the
 *                                                          phone's account (made when missing)
 *   requestAliPayAuthInfo {}                            -> the auth string for Alipay's AuthTask
 *   aliPayLogin {authCode, areaCode}                    -> ticket, or "" for an Alipay user bound to nobody
 *   loginByAlipay {authCode, areaCode, mobile, code}    -> ticket: binds the Alipay user to the phone's account
 *   changeUserInfo {nickName, sex, siteId}              -> "" (the given, non-empty fields are changed)
 *   updatePhotoByBase64 {userId, photo (Base64 JPEG)}   -> the avatar's address, served at /web/<userId>.jpg
 *   verifyRealName {idCardCode, name, fpicture, bpicture, hpicture} -> request id; the account's level becomes "0201" (under
 *                                                          review); an ID number an account holds already: 001035
 *   reGetaccessTicket {}                                -> the ticket, while it is valid
 *   logout {}                                           -> "" (the ticket ends)
 * rtnCodes: 100001 not logged in, 100002 wrong login or password, 100003 phone has no account, 100004 phone already
 * registered, 100005 login name taken, 100000 bad request, 500501 daily SMS limit, 500502 bad phone number,
 * 900905 wrong SMS code, 900902 ticket expired, 5555 no nickname yet, 999996 phone already bound, 999997 wrong SMS
 * code (binding), 001035 ID number verified already, 001001 bad name or ID number.
 */
package platformstub;

import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountMethods implements PlatformServer.Methods {
	private final PlatformServer server;
	private final Random random = new Random();
	private int nextId = 1000;
	private int nextTicket = 1;

	/** The last SMS code sent to each phone, and how many were sent to it (per day: the server lives a day at most). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final Map<String, Integer> smsCounts = new HashMap<String, Integer>();
	/** Alipay users by auth code (the stand-in's AuthTask gives out the code it is set to answer). */
	private final Map<String, String> alipayUsers = new HashMap<String, String>();

	public AccountMethods(PlatformServer server) {
		this.server = server;
	}

	@Override
	public Object call(String method, JSONObject req, String ticket, String base) throws JSONException {
		switch (method) {
		case "vertifyUserLoginInfo": {
			JSONObject u = byLogin(req.optString("login").trim());
			if (u == null || u.optString("password").isEmpty()
					|| !u.optString("password").equalsIgnoreCase(req.optString("password"))) {
				throw new PlatformServer.Fail("100002", "用户名或密码错误");
			}
			return ticketFor(u);
		}
		case "getCaptcha": {
			String mobile = mobile(req);
			int n = smsCounts.containsKey(mobile) ? smsCounts.get(mobile) : 0;
			if (n >= 10) {
				throw new PlatformServer.Fail("500501", "今日验证码发送次数已达上限");
			}
			smsCounts.put(mobile, n + 1);
			smsCodes.put(mobile, String.format("%06d", random.nextInt(1000000)));
			return "";
		}
		case "vertifyCaptchaCode":
			return codeMatches(req.optString("mobile"), req.optString("code"));
		case "smsLoginInfo": {
			String mobile = req.optString("mobile");
			if (!codeMatches(mobile, req.optString("code"))) {
				throw new PlatformServer.Fail("900905", "验证码错误");
			}
			JSONObject u = byMobile(mobile);
			if (u == null) {
				throw new PlatformServer.Fail("100003", "该手机号尚未注册");
			}
			smsCodes.remove(mobile);
			return ticketFor(u);
		}
		case "UserRegist": {
			String mobile = req.optString("mobilenum");
			if (!codeMatches(mobile, req.optString("code"))) {
				throw new PlatformServer.Fail("900905", "验证码错误");
			}
			if (byMobile(mobile) != null) {
				throw new PlatformServer.Fail("100004", "该手机号已注册");
			}
			String login = req.optString("login").trim().isEmpty() ? mobile : req.optString("login").trim();
			if (byLogin(login) != null) {
				throw new PlatformServer.Fail("100005", "该用户名已被使用");
			}
			if (req.optString("password").isEmpty()) {
				throw new PlatformServer.Fail("100000", "请输入密码");
			}
			JSONObject u = newUser(mobile);
			u.put("login", login);
			u.put("password", req.optString("password"));
			if (!req.optString("nickName").trim().isEmpty()) {
				u.put("nickName", req.optString("nickName").trim());
			}
			u.put("siteId", req.optString("siteId"));
			smsCodes.remove(mobile);
			return u.getString("userId");
		}
		case "resetPassword": {
			String mobile = req.optString("mobile");
			if (!codeMatches(mobile, req.optString("code"))) {
				throw new PlatformServer.Fail("900905", "验证码错误");
			}
			JSONObject u = byMobile(mobile);
			if (u == null) {
				throw new PlatformServer.Fail("100003", "该手机号尚未注册");
			}
			u.put("password", required(req, "password"));
			smsCodes.remove(mobile);
			return "";
		}
		case "getUserDetailInfo": {
			JSONObject u = server.userOf(ticket);
			if (u.optString("nickName").isEmpty()) {
				throw new PlatformServer.Fail("5555", "请先设置昵称");
			}
			return PlatformServer.obj("userId", u.getString("userId"), "login", u.optString("login"), "nickName",
					u.optString("nickName"), "mobile", u.optString("mobile"), "sex", u.optString("sex"), "level",
					u.optString("level"), "headPhotoUrl", u.optString("headPhotoUrl"), "idCardCode", u.optString("idCardCode"));
		}
		case "uploadDeviceData": {
			JSONObject u = server.users.get(req.optString("retainerCode"));
			if (u != null) {
				u.put("device", PlatformServer.obj("imei", req.optString("imei"), "osType", req.optString("osType"),
						"macAddr", req.optString("macAddr"), "osVer", req.optString("osVer")));
			}
			return "";
		}
		case "vertifyWeiXinLogin": {
			JSONObject u = byThird("03", required(req, "openid"));
			return u == null ? "null" : ticketFor(u);
		}
		case "vertifyUserThirdLogin": {
			// Sina sends no openId and QQ the app's id in it: those users are known by their access token.
			String id = "03".equals(req.optString("type")) ? required(req, "openId") : required(req, "accessToken");
			JSONObject u = byThird(req.optString("type"), id);
			if (u == null) {
				u = newUser("");
				u.getJSONObject("third").put(req.optString("type") + ":" + id, true);
			}
			return ticketFor(u);
		}
		case "verifyTelphoneNum":
			return byMobile(mobile(req)) != null ? "-1" : "0";
		case "getWeiXinLoginAccessTicket":
			return bind(req, "03:" + required(req, "openid"));
		case "requestAliPayAuthInfo":
			return "apiname=com.alipay.account.auth&app_name=mc&biz_type=openservice&product_id=APP_FAST_LOGIN"
					+ "&scope=kuaijie&target_id=" + System.nanoTime() + "&auth_type=AUTHACCOUNT&sign_type=RSA2";
		case "aliPayLogin": {
			JSONObject u = byThird("04", alipayUser(required(req, "authCode")));
			return u == null ? "" : ticketFor(u);
		}
		case "loginByAlipay":
			return bind(req, "04:" + alipayUser(required(req, "authCode")));
		case "changeUserInfo": {
			JSONObject u = server.userOf(ticket);
			for (String k : new String[] { "nickName", "sex", "siteId" }) {
				if (!req.optString(k).trim().isEmpty()) {
					u.put(k, req.optString(k).trim());
				}
			}
			return "";
		}
		case "updatePhotoByBase64": {
			JSONObject u = server.userOf(ticket);
			if (!u.getString("userId").equals(req.optString("userId"))) {
				throw new PlatformServer.Fail("100001", "请先登录");
			}
			byte[] jpeg;
			try {
				jpeg = Base64.getMimeDecoder().decode(req.optString("photo"));
			} catch (IllegalArgumentException e) {
				jpeg = new byte[0];
			}
			if (jpeg.length < 4 || (jpeg[0] & 0xff) != 0xff || (jpeg[1] & 0xff) != 0xd8) {
				throw new PlatformServer.Fail("100000", "头像不是JPEG图片");
			}
			server.images.put("/" + u.getString("userId") + ".jpg", jpeg);
			u.put("headPhotoUrl", base + "/web/" + u.getString("userId") + ".jpg");
			return u.getString("headPhotoUrl");
		}
		case "verifyRealName": {
			JSONObject u = server.userOf(ticket);
			String name = req.optString("name").trim();
			String id = req.optString("idCardCode").trim().toUpperCase();
			if (name.isEmpty() || !id.matches("\\d{15}|\\d{17}[0-9X]")) {
				throw new PlatformServer.Fail("001001", "姓名或身份证号码有误");
			}
			for (JSONObject other : server.users.values()) {
				if (id.equals(other.optString("idCardCode"))) {
					throw new PlatformServer.Fail("001035", "此身份证号已实名认证");
				}
			}
			if (req.optString("fpicture").isEmpty() || req.optString("bpicture").isEmpty()) {
				throw new PlatformServer.Fail("100000", "请上传身份证照片");
			}
			u.put("realName", name);
			u.put("idCardCode", id);
			u.put("idPictures", req.optString("hpicture").isEmpty() ? 2 : 3);
			u.put("level", "0201");
			return "RN" + u.getString("userId");
		}
		case "reGetaccessTicket":
			if (ticket == null || !server.tickets.containsKey(ticket)) {
				throw new PlatformServer.Fail("900902", "登录已过期，请重新登录");
			}
			return ticket;
		case "logout":
			server.tickets.remove(ticket);
			return "";
		default:
			return null;
		}
	}

	/** A real-name level the services accept (verified or under review). */
	static boolean verified(String level) {
		return level.startsWith("02") || level.equals("03");
	}

	private String ticketFor(JSONObject u) throws JSONException {
		String t = "TK" + (nextTicket++) + "-" + Long.toHexString(random.nextLong());
		server.tickets.put(t, u.getString("userId"));
		return t;
	}

	private JSONObject newUser(String mobile) throws JSONException {
		String id;
		do {
			id = "u" + (nextId++);
		} while (server.users.containsKey(id));
		JSONObject u = PlatformServer.obj("userId", id, "login", mobile, "mobile", mobile, "password", "", "nickName",
				mobile.length() == 11 ? "用户" + mobile.substring(7) : "", "sex", "", "level", "01", "headPhotoUrl", "",
				"third", new JSONObject());
		server.users.put(id, u);
		return u;
	}

	/** Binds a third-party id to the account of the phone given with its SMS code (made when missing). */
	private String bind(JSONObject req, String third) throws JSONException {
		String mobile = req.optString("mobile");
		if (!codeMatches(mobile, req.optString("code"))) {
			throw new PlatformServer.Fail("999997", "验证码错误");
		}
		JSONObject u = byMobile(mobile);
		String kind = third.substring(0, 3);
		if (u != null) {
			for (Iterator<String> it = u.getJSONObject("third").keys(); it.hasNext();) {
				if (it.next().startsWith(kind)) {
					throw new PlatformServer.Fail("999996", "该手机号已绑定其他账号");
				}
			}
		} else {
			u = newUser(mobile);
		}
		u.getJSONObject("third").put(third, true);
		smsCodes.remove(mobile);
		return ticketFor(u);
	}

	private String alipayUser(String authCode) {
		String id = alipayUsers.get(authCode);
		if (id == null) {
			id = "2088" + authCode.hashCode();
			alipayUsers.put(authCode, id);
		}
		return id;
	}

	private boolean codeMatches(String mobile, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(mobile));
	}

	private static String mobile(JSONObject req) {
		String m = req.optString("mobile").trim();
		if (!m.matches("1\\d{10}")) {
			throw new PlatformServer.Fail("500502", "手机号码格式错误");
		}
		return m;
	}

	private static String required(JSONObject req, String name) {
		String v = req.optString(name).trim();
		if (v.isEmpty()) {
			throw new PlatformServer.Fail("100000", "缺少" + name);
		}
		return v;
	}

	private JSONObject byLogin(String login) {
		for (JSONObject u : server.users.values()) {
			if (!login.isEmpty() && (login.equals(u.optString("login")) || login.equals(u.optString("mobile")))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject byMobile(String mobile) {
		for (JSONObject u : server.users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.optString("mobile"))) {
				return u;
			}
		}
		return null;
	}

	private JSONObject byThird(String type, String id) {
		for (JSONObject u : server.users.values()) {
			JSONObject third = u.optJSONObject("third");
			if (third != null && third.has(type + ":" + id)) {
				return u;
			}
		}
		return null;
	}
}
