/*
 * Stand-in for the platform's e-steward service behind QuestionProxy, AuditorVerifyProxy, AppStateUtil.refresh and the
 * e-steward api (EstewardApi, EstewardManager, EstewardUploader): the city's questions (events) with their handling
 * steps (track), comments, follows, ratings, auditors' instructions, drafts, uploaded pictures, and the inspectors'
 * tasks. Questions are PlatformServer.questions (the channel's question page lists the same), enriched and added to
 * from stubs/server/platformstub/steward.json (times given as daysAgo are that many days before now); the e-steward
 * user type of each account (stewardUsers: "03" auditor, else "01") is there too. Pictures are kept in
 * PlatformServer.images and served at /image/get/steward/<n>.<ext>; a picture's path for the app is
 * "get/steward/<n>.<ext>" (under CityConfig.getCityImagelUrl()). Pages are 0-based unless said.
 *   getStewardUser {}                                       -> {userId, userName, userType}                       (login)
 *   getStewardQuestionList {pageIndex, pageSize, startDate, endDate ("yyyy/MM/dd", inclusive), status, dept, userId}
 *                                                           -> {pageTotal, questions}: newest first, filters where given
 *   getMyQuestionList {pageIndex, pageSize}                 -> {total, questions}: the user's own            (login)
 *   getFavouriteQuestion {pageIndex, pageSize}              -> [questions] the user follows                  (login)
 *   searchQuestion {pageIndex, pageSize, keyword}           -> {pageTotal, questions}: title, content or address hold it
 *   getCommentList {pageIndex, pageSize, eventId, type}     -> {pageTotal, finess: the handling steps, oldest first,
 *                                                              common: a page of the comments, newest first}
 *   favouriteQuestion / cancelFavouriteQuestion {eventId}   -> ""                                            (login)
 *   getEvaluateList {eventId}                               -> [{type, level, content}]
 *   addEvaluate {eventId, content, levels, types}           -> "": the poster rates a finished question once  (login)
 *   uploadImage {fileName, image (Base64)}                  -> the picture's path
 *   publishQuestion {title, content, x, y, address, imageUrl, voiceUrl, draftId} -> eventId; a draft is used up (login)
 *   publishEvent {title, content, x, y, address, imageUrl}  -> {eventId, createTime}: a logged-out user's is anonymous
 *   addDraftQuestion {title, content, address, imageUrl, x, y, draftId} -> draft id (new, or the user's draftId) (login)
 *   getDraftList {pageIndex, pageSize}                      -> [{draft_id, title, content, address, image_url, x, y,
 *                                                              createTime}] newest first                      (login)
 *   answerQuestion {eventId, content, imageUrl}             -> the comment's id                              (login)
 *   getVerifyContent {eventId}                              -> {answerContent, userName, answerTime} ("" when none)
 *   sendVerifyContent {eventId, content}                    -> "1": an auditor's instruction, once; also a step (login)
 *   getCaseCloseRank {startTime, endTime}                   -> {success, data: [{rank, deptName, total, closed, rate}]}:
 *                                                              per department, of its questions made in the range
 *   getCaseFlowInfo {type, pageIndex (1-based), pageSize}   -> {success, data: [{eventId, title, content, dept,
 *                                                              createTime}]}: the steps of that type, newest first
 *   getInspectDetail / getCaseInspectDetail {id}            -> {result, msg, data}: an inspection / a verification task
 *                                                              (the case's pictures in imageUrl / statusImages, the
 *                                                              result's in the other; full addresses)
 *   submitInspect {id, isHandled, address, desc, images}    -> {result, msg}: the inspection's result, once   (login)
 *   submitVerifyResult {id, type, address, desc, images}    -> {result, msg}: the verification's result, once (login)
 * rtnCodes: 100000 bad request, 100001 not logged in, 200101 no such question, 200102 already followed, 200104 not
 * followed, 200105 not the poster, 200106 not finished yet, 200107 already rated, 200108 no such draft, 200110 not an
 * auditor, 200111 already instructed, 200120 no such task.
 */
package platformstub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StewardMethods implements PlatformServer.Methods {
	public static final String SEED = "stubs/server/platformstub/steward.json";
	private static final long DAY = 24L * 3600 * 1000;

	private final PlatformServer server;
	/** E-steward user type by user id ("03" auditor). */
	public final Map<String, String> userTypes = new HashMap<String, String>();
	/** Handling steps {eventId, type, dept, content, createTime}, comments {id, eventId, userId, userName, content,
	 * imageUrl, createTime}, drafts {draft_id, userId, ...}, in the order made. */
	public final List<JSONObject> tracks = new ArrayList<JSONObject>();
	public final List<JSONObject> comments = new ArrayList<JSONObject>();
	public final List<JSONObject> drafts = new ArrayList<JSONObject>();
	/** Event ids each user follows; ratings [{type, level, content}] and instructions per event; tasks by id. */
	public final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	public final Map<String, JSONArray> evaluations = new HashMap<String, JSONArray>();
	public final Map<String, JSONObject> instructions = new HashMap<String, JSONObject>();
	public final Map<String, JSONObject> tasks = new LinkedHashMap<String, JSONObject>();
	private int nextId = 1;

	public StewardMethods(PlatformServer server) throws IOException {
		this.server = server;
		try {
			load(new JSONObject(new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException("bad seed " + SEED, e);
		}
	}

	private void load(JSONObject seed) throws JSONException {
		JSONObject types = seed.getJSONObject("stewardUsers");
		for (Iterator<String> it = types.keys(); it.hasNext();) {
			String id = it.next();
			userTypes.put(id, types.getJSONObject(id).getString("userType"));
		}
		JSONObject imgs = seed.getJSONObject("images");
		for (Iterator<String> it = imgs.keys(); it.hasNext();) {
			String k = it.next();
			server.images.put(k, Base64.getDecoder().decode(imgs.getString(k)));
		}
		// The platform's own questions get the fields of an event; the seeded events follow them in the list.
		for (int i = 0; i < server.questions.size(); i++) {
			JSONObject q = server.questions.get(i);
			if (!q.has("eventId")) {
				q.put("eventId", "P" + (i + 1)).put("userId", "").put("status", 1).put("createTime", "2018-09-01 08:00:00")
						.put("address", "").put("imageUrl", "").put("dept", "");
			}
		}
		JSONArray qs = seed.getJSONArray("questions");
		for (int i = 0; i < qs.length(); i++) {
			server.questions.add(timed(qs.getJSONObject(i)));
		}
		JSONArray ts = seed.getJSONArray("tracks");
		for (int i = 0; i < ts.length(); i++) {
			tracks.add(timed(ts.getJSONObject(i)).put("id", "K" + nextId++));
		}
		JSONArray cs = seed.getJSONArray("comments");
		for (int i = 0; i < cs.length(); i++) {
			JSONObject c = timed(cs.getJSONObject(i));
			comments.add(c.put("id", "C" + nextId++).put("userName", nameOf(c.optString("userId"))));
		}
		JSONArray tk = seed.getJSONArray("tasks");
		for (int i = 0; i < tk.length(); i++) {
			tasks.put(tk.getJSONObject(i).getString("id"), tk.getJSONObject(i));
		}
	}

	/** A seeded record with its createTime (from daysAgo where given). */
	private static JSONObject timed(JSONObject o) throws JSONException {
		if (o.has("daysAgo")) {
			o.put("createTime", time(System.currentTimeMillis() - o.getInt("daysAgo") * DAY - 60 * 1000));
			o.remove("daysAgo");
		}
		return o;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	@Override
	public Object call(String method, JSONObject req, String ticket, String base) throws JSONException {
		switch (method) {
		case "getStewardUser": {
			JSONObject u = server.userOf(ticket);
			String id = u.getString("userId");
			return PlatformServer.obj("userId", id, "userName", nameOf(id), "userType", typeOf(id));
		}
		case "getStewardQuestionList": {
			String start = day(req.optString("startDate"));
			String end = day(req.optString("endDate"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst()) {
				String d = q.optString("createTime").substring(0, 10);
				if ((!start.isEmpty() && d.compareTo(start) < 0) || (!end.isEmpty() && d.compareTo(end) > 0)
						|| !matches(req, "status", String.valueOf(q.optInt("status"))) || !matches(req, "dept", q.optString("dept"))
						|| !matches(req, "userId", q.optString("userId"))) {
					continue;
				}
				found.add(q);
			}
			return listPage(found, req, ticket);
		}
		case "getMyQuestionList": {
			String me = server.userOf(ticket).getString("userId");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst()) {
				if (me.equals(q.optString("userId"))) {
					mine.add(q);
				}
			}
			JSONObject out = listPage(mine, req, ticket);
			return PlatformServer.obj("total", mine.size(), "questions", out.get("questions"));
		}
		case "getFavouriteQuestion": {
			Set<String> mine = followsOf(server.userOf(ticket).getString("userId"));
			List<JSONObject> followed = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst()) {
				if (mine.contains(q.optString("eventId"))) {
					followed.add(q);
				}
			}
			return listPage(followed, req, ticket).get("questions");
		}
		case "searchQuestion": {
			String keyword = req.optString("keyword").trim();
			if (keyword.isEmpty()) {
				throw new PlatformServer.Fail("100000", "请输入关键字");
			}
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject q : newestFirst()) {
				if (q.optString("title").contains(keyword) || q.optString("content").contains(keyword)
						|| q.optString("address").contains(keyword)) {
					found.add(q);
				}
			}
			return listPage(found, req, ticket);
		}
		case "getCommentList": {
			String id = question(req).getString("eventId");
			JSONArray finess = new JSONArray();
			for (JSONObject t : tracks) {
				if (id.equals(t.optString("eventId"))) {
					finess.put(t);
				}
			}
			List<JSONObject> common = new ArrayList<JSONObject>();
			for (int i = comments.size() - 1; i >= 0; i--) {
				if (id.equals(comments.get(i).optString("eventId"))) {
					common.add(comments.get(i));
				}
			}
			int size = size(req);
			return PlatformServer.obj("pageTotal", (common.size() + size - 1) / size, "finess", finess, "common",
					new JSONArray(page(common, req)));
		}
		case "favouriteQuestion": {
			Set<String> mine = followsOf(server.userOf(ticket).getString("userId"));
			if (!mine.add(question(req).getString("eventId"))) {
				throw new PlatformServer.Fail("200102", "已关注该问题");
			}
			return "";
		}
		case "cancelFavouriteQuestion": {
			Set<String> mine = followsOf(server.userOf(ticket).getString("userId"));
			if (!mine.remove(question(req).getString("eventId"))) {
				throw new PlatformServer.Fail("200104", "未关注该问题");
			}
			return "";
		}
		case "getEvaluateList": {
			JSONArray list = evaluations.get(question(req).getString("eventId"));
			return list == null ? new JSONArray() : list;
		}
		case "addEvaluate": {
			String me = server.userOf(ticket).getString("userId");
			JSONObject q = question(req);
			if (!me.equals(q.optString("userId"))) {
				throw new PlatformServer.Fail("200105", "只能评价自己发布的问题");
			}
			if (q.optInt("status") != 8) {
				throw new PlatformServer.Fail("200106", "问题尚未办结");
			}
			if (evaluations.containsKey(q.getString("eventId"))) {
				throw new PlatformServer.Fail("200107", "已评价");
			}
			String[] levels = req.optString("levels").split(",");
			String[] types = req.optString("types").split(",");
			if (levels.length != types.length) {
				throw new PlatformServer.Fail("100000", "评价项与分数不符");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < levels.length; i++) {
				double level;
				try {
					level = Double.parseDouble(levels[i].trim());
				} catch (NumberFormatException e) {
					level = -1;
				}
				if (level < 0 || level > 10) {
					throw new PlatformServer.Fail("100000", "分数应在0到10之间");
				}
				list.put(PlatformServer.obj("type", types[i].trim(), "level", levels[i].trim(), "content",
						req.optString("content")));
			}
			evaluations.put(q.getString("eventId"), list);
			return "";
		}
		case "uploadImage": {
			byte[] data;
			try {
				data = Base64.getDecoder().decode(req.optString("image"));
			} catch (IllegalArgumentException e) {
				data = new byte[0];
			}
			if (data.length == 0) {
				throw new PlatformServer.Fail("100000", "图片为空");
			}
			String name = req.optString("fileName");
			String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase(Locale.ROOT) : ".jpg";
			String path = "/steward/" + (nextId++) + ext;
			server.images.put(path, data);
			return "get" + path;
		}
		case "publishQuestion": {
			JSONObject u = server.userOf(ticket);
			JSONObject draft = null;
			if (!req.optString("draftId").isEmpty()) {
				draft = draft(u, req.optString("draftId"));
			}
			JSONObject q = newQuestion(req, u.getString("userId"));
			if (draft != null) {
				drafts.remove(draft);
			}
			return q.getString("eventId");
		}
		case "publishEvent": {
			JSONObject u = ticket == null || !server.tickets.containsKey(ticket) ? null : server.userOf(ticket);
			JSONObject q = newQuestion(req, u == null ? "" : u.getString("userId"));
			return PlatformServer.obj("eventId", q.getString("eventId"), "createTime", q.getString("createTime"));
		}
		case "addDraftQuestion": {
			JSONObject u = server.userOf(ticket);
			JSONObject d;
			if (!req.optString("draftId").isEmpty()) {
				d = draft(u, req.optString("draftId"));
				drafts.remove(d);
			} else {
				d = PlatformServer.obj("draft_id", "D" + nextId++, "userId", u.getString("userId"));
			}
			d.put("title", req.optString("title")).put("content", req.optString("content"))
					.put("address", req.optString("address")).put("image_url", req.optString("imageUrl"))
					.put("x", req.optString("x")).put("y", req.optString("y")).put("createTime", time(System.currentTimeMillis()));
			drafts.add(d);
			return d.getString("draft_id");
		}
		case "getDraftList": {
			String me = server.userOf(ticket).getString("userId");
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (int i = drafts.size() - 1; i >= 0; i--) {
				if (me.equals(drafts.get(i).optString("userId"))) {
					mine.add(drafts.get(i));
				}
			}
			return new JSONArray(page(mine, req));
		}
		case "answerQuestion": {
			JSONObject u = server.userOf(ticket);
			JSONObject q = question(req);
			if (req.optString("content").trim().isEmpty()) {
				throw new PlatformServer.Fail("100000", "评论内容不能为空");
			}
			JSONObject c = PlatformServer.obj("id", "C" + nextId++, "eventId", q.getString("eventId"), "userId",
					u.getString("userId"), "userName", nameOf(u.getString("userId")), "content", req.optString("content").trim(),
					"imageUrl", req.optString("imageUrl"), "createTime", time(System.currentTimeMillis()));
			comments.add(c);
			return c.getString("id");
		}
		case "getVerifyContent": {
			JSONObject v = instructions.get(question(req).getString("eventId"));
			return v == null ? PlatformServer.obj("answerContent", "", "userName", "", "answerTime", "") : v;
		}
		case "sendVerifyContent": {
			String me = server.userOf(ticket).getString("userId");
			JSONObject q = question(req);
			if (!"03".equals(typeOf(me))) {
				throw new PlatformServer.Fail("200110", "您没有批示权限");
			}
			if (instructions.containsKey(q.getString("eventId"))) {
				throw new PlatformServer.Fail("200111", "该问题已批示");
			}
			String content = req.optString("content").trim();
			if (content.isEmpty()) {
				throw new PlatformServer.Fail("100000", "批示内容不能为空");
			}
			String now = time(System.currentTimeMillis());
			instructions.put(q.getString("eventId"), PlatformServer.obj("answerContent", content, "userName", nameOf(me),
					"answerTime", now));
			tracks.add(PlatformServer.obj("id", "K" + nextId++, "eventId", q.getString("eventId"), "type", "9", "dept",
					"领导批示", "content", "批示：" + content, "createTime", now));
			return "1";
		}
		case "getCaseCloseRank": {
			String start = req.optString("startTime");
			String end = req.optString("endTime");
			Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
			for (JSONObject q : server.questions) {
				String t = q.optString("createTime");
				String dept = q.optString("dept");
				if (dept.isEmpty() || t.compareTo(start) < 0 || t.compareTo(end) > 0) {
					continue;
				}
				int[] c = counts.get(dept);
				if (c == null) {
					counts.put(dept, c = new int[2]);
				}
				c[0]++;
				if (q.optInt("status") == 8) {
					c[1]++;
				}
			}
			List<String> depts = new ArrayList<String>(counts.keySet());
			Collections.sort(depts, (a, b) -> {
				int[] x = counts.get(a);
				int[] y = counts.get(b);
				int byRate = Long.compare((long) y[1] * x[0], (long) x[1] * y[0]);
				return byRate != 0 ? byRate : y[1] - x[1];
			});
			JSONArray data = new JSONArray();
			for (int i = 0; i < depts.size(); i++) {
				int[] c = counts.get(depts.get(i));
				data.put(PlatformServer.obj("rank", i + 1, "deptName", depts.get(i), "total", c[0], "closed", c[1], "rate",
						String.format(Locale.ROOT, "%.1f%%", 100.0 * c[1] / c[0])));
			}
			return PlatformServer.obj("success", true, "data", data);
		}
		case "getCaseFlowInfo": {
			String type = req.optString("type");
			List<JSONObject> steps = new ArrayList<JSONObject>();
			for (int i = tracks.size() - 1; i >= 0; i--) {
				JSONObject t = tracks.get(i);
				if (type.equals(t.optString("type"))) {
					JSONObject q = find(t.optString("eventId"));
					steps.add(PlatformServer.obj("eventId", t.optString("eventId"), "title", q == null ? "" : q.optString("title"),
							"content", t.optString("content"), "dept", t.optString("dept"), "createTime", t.optString("createTime")));
				}
			}
			Collections.sort(steps, (a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
			int size = size(req);
			int from = Math.max(0, index(req.optString("pageIndex")) - 1) * size;
			return PlatformServer.obj("success", true, "data",
					new JSONArray(steps.subList(Math.min(from, steps.size()), Math.min(from + size, steps.size()))));
		}
		case "getInspectDetail":
			return PlatformServer.obj("result", 1, "msg", "", "data", detail(task(req, "inspect"), base, false));
		case "getCaseInspectDetail":
			return PlatformServer.obj("result", 1, "msg", "", "data", detail(task(req, "verify"), base, true));
		case "submitInspect":
		case "submitVerifyResult": {
			server.userOf(ticket);
			boolean verify = method.equals("submitVerifyResult");
			JSONObject t = task(req, verify ? "verify" : "inspect");
			if (t.optBoolean("done")) {
				return PlatformServer.obj("result", 0, "msg", "该任务已上报");
			}
			if (verify && req.optString("desc").trim().isEmpty()) {
				return PlatformServer.obj("result", 0, "msg", "请输入描述内容");
			}
			StringBuilder images = new StringBuilder();
			JSONArray list = req.optJSONArray("images");
			for (int i = 0; list != null && i < list.length(); i++) {
				images.append(list.getString(i)).append(',');
			}
			String result = verify ? req.optString("type") : req.optString("isHandled");
			t.put("done", true).put("isRealordeal", "1".equals(result) ? "1" : "0").put("resultImages", images.toString())
					.put("replenishPosition", req.optString("address")).put("realordealInfo", req.optString("desc"));
			tracks.add(PlatformServer.obj("id", "K" + nextId++, "eventId", t.optString("caseId"), "type", verify ? "5" : "4",
					"dept", verify ? "核实员" : "核查员", "content", verify ? ("1".equals(result) ? "核实：问题属实" : "核实：问题不属实")
							: ("1".equals(result) ? "核查：已处理" : "核查：未处理"), "createTime", time(System.currentTimeMillis())));
			return PlatformServer.obj("result", 1, "msg", "上报成功");
		}
		default:
			return null;
		}
	}

	// ---- questions

	private JSONObject newQuestion(JSONObject req, String userId) throws JSONException {
		for (String field : new String[] { "title", "content", "address" }) {
			if (req.optString(field).trim().isEmpty()) {
				throw new PlatformServer.Fail("100000", "主题、内容和地址不能为空");
			}
		}
		String now = time(System.currentTimeMillis());
		JSONObject q = PlatformServer.obj("eventId", "E" + (2000 + nextId++), "userId", userId, "title",
				req.optString("title").trim(), "content", req.optString("content").trim(), "address",
				req.optString("address").trim(), "x", req.optString("x"), "y", req.optString("y"), "imageUrl",
				req.optString("imageUrl"), "status", 1, "dept", "", "createTime", now);
		server.questions.add(0, q);
		tracks.add(PlatformServer.obj("id", "K" + nextId++, "eventId", q.getString("eventId"), "type", "1", "dept", "市民",
				"content", "问题已上报", "createTime", now));
		return q;
	}

	/** All questions, the newest first. */
	private List<JSONObject> newestFirst() {
		List<JSONObject> all = new ArrayList<JSONObject>(server.questions);
		Collections.sort(all, (a, b) -> b.optString("createTime").compareTo(a.optString("createTime")));
		return all;
	}

	/** {pageTotal, questions}: the page asked for, each as the app reads it for the asking user. */
	private JSONObject listPage(List<JSONObject> found, JSONObject req, String ticket) throws JSONException {
		String me = ticket != null && server.tickets.containsKey(ticket) ? server.tickets.get(ticket) : null;
		JSONArray out = new JSONArray();
		for (JSONObject q : page(found, req)) {
			out.put(view(q, me));
		}
		int size = size(req);
		return PlatformServer.obj("pageTotal", (found.size() + size - 1) / size, "questions", out);
	}

	private JSONObject view(JSONObject q, String me) throws JSONException {
		String owner = q.optString("userId");
		JSONObject user = server.users.get(owner);
		return PlatformServer.obj("eventId", q.getString("eventId"), "userId", owner, "userName", nameOf(owner),
				"head_photo_url", user == null ? "" : user.optString("headPhotoUrl"), "status", q.optInt("status"), "title",
				q.optString("title"), "content", q.optString("content"), "createTime", q.optString("createTime"), "address",
				q.optString("address"), "imageUrl", q.optString("imageUrl"), "collection",
				me != null && followsOf(me).contains(q.getString("eventId")) ? "1" : "0");
	}

	private JSONObject question(JSONObject req) {
		JSONObject q = find(req.optString("eventId"));
		if (q == null) {
			throw new PlatformServer.Fail("200101", "问题不存在");
		}
		return q;
	}

	private JSONObject find(String eventId) {
		for (JSONObject q : server.questions) {
			if (eventId.equals(q.optString("eventId"))) {
				return q;
			}
		}
		return null;
	}

	private JSONObject draft(JSONObject user, String draftId) throws JSONException {
		for (JSONObject d : drafts) {
			if (draftId.equals(d.optString("draft_id")) && user.getString("userId").equals(d.optString("userId"))) {
				return d;
			}
		}
		throw new PlatformServer.Fail("200108", "草稿不存在");
	}

	private Set<String> followsOf(String userId) {
		Set<String> set = follows.get(userId);
		if (set == null) {
			follows.put(userId, set = new HashSet<String>());
		}
		return set;
	}

	private String nameOf(String userId) {
		JSONObject u = server.users.get(userId);
		if (u == null) {
			return "匿名用户";
		}
		String nick = u.optString("nickName");
		return nick.isEmpty() ? u.optString("login") : nick;
	}

	private String typeOf(String userId) {
		String type = userTypes.get(userId);
		return type == null ? "01" : type;
	}

	// ---- tasks

	private JSONObject task(JSONObject req, String kind) {
		JSONObject t = tasks.get(req.optString("id"));
		if (t == null || !kind.equals(t.optString("kind"))) {
			throw new PlatformServer.Fail("200120", "任务不存在");
		}
		return t;
	}

	/** A task as the detail screens read it; verification details carry the case's pictures in statusImages. */
	private static JSONObject detail(JSONObject t, String base, boolean verify) throws JSONException {
		String casePics = full(t.optString("imageUrl"), base);
		String resultPics = t.optString("resultImages");
		return PlatformServer.obj("id", t.getString("id"), "caseId", t.optString("caseId"), "title", t.optString("title"),
				"info", t.optString("info"), "position", t.optString("position"), "imageUrl", verify ? resultPics : casePics,
				"statusImages", verify ? casePics : resultPics, "isCheckOrInspect", t.optBoolean("done") ? "1" : "0",
				"isRealordeal", t.optString("isRealordeal"), "replenishPosition", t.optString("replenishPosition"),
				"realordealInfo", t.optString("realordealInfo"));
	}

	/** Platform picture paths ("get/..." comma-separated) as full addresses. */
	private static String full(String paths, String base) {
		StringBuilder out = new StringBuilder();
		for (String p : paths.split(",")) {
			if (!p.isEmpty()) {
				out.append(base).append("/image/").append(p).append(',');
			}
		}
		return out.toString();
	}

	// ---- paging

	private static List<JSONObject> page(List<JSONObject> all, JSONObject req) {
		int size = size(req);
		int from = Math.max(0, index(req.optString("pageIndex"))) * size;
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	private static int size(JSONObject req) {
		return Math.max(1, index(req.optString("pageSize")));
	}

	private static int index(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A filter holds when it is not given or equals the value. */
	private static boolean matches(JSONObject req, String name, String value) {
		String want = req.optString(name);
		return want.isEmpty() || want.equals(value);
	}

	/** "yyyy/MM/dd" or "yyyy-MM-dd" as "yyyy-MM-dd"; "" when not given. */
	private static String day(String date) {
		return date.trim().replace('/', '-');
	}
}
