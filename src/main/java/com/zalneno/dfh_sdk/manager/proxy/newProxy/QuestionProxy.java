package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zalneno.dfh_sdk.common.CachConstants;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionCommentModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionDraftModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionEvaluateModel;
import com.zalneno.dfh_sdk.manager.proxy.model.QuestionThreadModel;
import com.zalneno.dfh_sdk.manager.proxy.model.request.DraftQuestionRequest;
import com.zalneno.dfh_sdk.utils.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Type;
import java.util.List;

/**
 * The city's questions (e-steward events) on the platform: lists (0-based pages), search, comments and handling
 * steps, follows, ratings, pictures, publishing and drafts. Calls go with the stored access ticket; callbacks run on
 * a worker thread, with the platform's error code as a number where the callback takes one.
 */
public class QuestionProxy {
	public interface QuestionListCallback {
		/** questions: the page asked for (also in the second argument). */
		void onSuccess(int pageTotal, List<QuestionThreadModel> page, List<QuestionThreadModel> questions);

		void onSuccess(int errorCode, int total, List<QuestionThreadModel> threads);

		void onFailed(int errorCode);
	}

	public interface FavouriteQuestionCallback {
		void onSuccess(int code, List<QuestionThreadModel> questions);

		void onFailed(int errorCode);
	}

	public interface SearchQuestionCallback {
		void onSuccess(int pageTotal, List<QuestionThreadModel> questions);

		void onFailed(int errorCode);
	}

	public interface QuestionCommentCallback {
		/** finess: the handling steps (track info), common: the users' comments. */
		void onSuccess(int pageTotal, List<QuestionCommentModel> finess, List<QuestionCommentModel> common);

		void onFailed(int errorCode);
	}

	public interface QuestionProxyCallback {
		void onSuccess();

		void onFailed(int errorCode);
	}

	public interface EvaluateQuestionCallback {
		void onSuccess(List<QuestionEvaluateModel> evaluates);

		void onFailed(int errorCode);
	}

	public interface VertifyLoginCallback {
		void onSuccess(String result);

		void onFailed(String errorString);

		void onFailed(String errorCode, String errorString);
	}

	public interface SendAnswerCallback {
		void onSuccess(String commentId);

		void onFailed(String errorString);

		void onFailed(int errorCode);
	}

	public interface DraftListCallback {
		void onSuccess(List<QuestionDraftModel> drafts);

		void onFailed(int errorCode);
	}

	private static final Type QUESTIONS = new TypeToken<List<QuestionThreadModel>>() {
	}.getType();
	private static final Type COMMENTS = new TypeToken<List<QuestionCommentModel>>() {
	}.getType();

	private final Context context;

	private QuestionProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static QuestionProxy getInstance(Context context) {
		return new QuestionProxy(context);
	}

	/**
	 * A page of the questions made between start and end (dates "yyyy/MM/dd", inclusive) with the given status; a
	 * null filter is not applied. type, dept, areaCode and userId narrow it further where given.
	 */
	public void getQuestionList(String pageIndex, String pageSize, String startDate, String endDate, String status,
			String type, String dept, String areaCode, String userId, final QuestionListCallback cb) {
		post("getStewardQuestionList", PlatformClient.body("pageIndex", pageIndex, "pageSize", pageSize, "startDate",
				startDate, "endDate", endDate, "status", status, "type", type, "dept", dept, "areaCode", areaCode,
				"userId", userId), new Reply() {
					@Override
					void ok(String body) throws JSONException {
						JSONObject json = new JSONObject(body);
						List<QuestionThreadModel> list = parse(json.getJSONArray("questions").toString(), QUESTIONS);
						cb.onSuccess(json.optInt("pageTotal"), list, list);
					}

					@Override
					void failed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				});
	}

	/** A page of the logged-in user's own questions. */
	public void getMyQuestionList(String pageIndex, String pageSize, final QuestionListCallback cb) {
		post("getMyQuestionList", PlatformClient.body("pageIndex", pageIndex, "pageSize", pageSize), new Reply() {
			@Override
			void ok(String body) throws JSONException {
				JSONObject json = new JSONObject(body);
				cb.onSuccess(0, json.optInt("total"), parse(json.getJSONArray("questions").toString(), QUESTIONS));
			}

			@Override
			void failed(String code, String msg) {
				cb.onFailed(toInt(code));
			}
		});
	}

	/** A page of the questions the logged-in user follows. */
	public void getFavouriteQuestion(String pageIndex, String pageSize, final FavouriteQuestionCallback cb) {
		post("getFavouriteQuestion", PlatformClient.body("pageIndex", pageIndex, "pageSize", pageSize), new Reply() {
			@Override
			void ok(String body) {
				cb.onSuccess(0, parse(body, QUESTIONS));
			}

			@Override
			void failed(String code, String msg) {
				cb.onFailed(toInt(code));
			}
		});
	}

	/** A page of the questions whose title, content or address holds the keyword. */
	public void searchQuestion(String pageIndex, String pageSize, String keyword, final SearchQuestionCallback cb) {
		post("searchQuestion", PlatformClient.body("pageIndex", pageIndex, "pageSize", pageSize, "keyword", keyword),
				new Reply() {
					@Override
					void ok(String body) throws JSONException {
						JSONObject json = new JSONObject(body);
						cb.onSuccess(json.optInt("pageTotal"), parse(json.getJSONArray("questions").toString(), QUESTIONS));
					}

					@Override
					void failed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				});
	}

	/** The question's handling steps and a page of its comments (type "1": the public ones). */
	public void getCommentList(String pageIndex, String pageSize, String eventId, String type,
			final QuestionCommentCallback cb) {
		post("getCommentList", PlatformClient.body("pageIndex", pageIndex, "pageSize", pageSize, "eventId", eventId,
				"type", type), new Reply() {
					@Override
					void ok(String body) throws JSONException {
						JSONObject json = new JSONObject(body);
						List<QuestionCommentModel> finess = parse(json.getJSONArray("finess").toString(), COMMENTS);
						List<QuestionCommentModel> common = parse(json.getJSONArray("common").toString(), COMMENTS);
						cb.onSuccess(json.optInt("pageTotal"), finess, common);
					}

					@Override
					void failed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				});
	}

	public void favouriteQuestion(String eventId, QuestionProxyCallback cb) {
		post("favouriteQuestion", PlatformClient.body("eventId", eventId), done(cb));
	}

	public void cancelFavouriteQuestion(String eventId, QuestionProxyCallback cb) {
		post("cancelFavouriteQuestion", PlatformClient.body("eventId", eventId), done(cb));
	}

	public void getEvaluateList(String eventId, final EvaluateQuestionCallback cb) {
		post("getEvaluateList", PlatformClient.body("eventId", eventId), new Reply() {
			@Override
			void ok(String body) {
				cb.onSuccess(QuestionProxy.<List<QuestionEvaluateModel>>parse(body,
						new TypeToken<List<QuestionEvaluateModel>>() {
						}.getType()));
			}

			@Override
			void failed(String code, String msg) {
				cb.onFailed(toInt(code));
			}
		});
	}

	/** Rates the poster's finished question: levels and types comma-separated, one level per type. */
	public void addEvaluate(String eventId, String content, String levels, String types, QuestionProxyCallback cb) {
		post("addEvaluate", PlatformClient.body("eventId", eventId, "content", content, "levels", levels, "types", types),
				done(cb));
	}

	/** Uploads a picture (or a voice recording) file; onSuccess gets its path under CityConfig.getCityImagelUrl(). */
	public void uploadImageOfVoice(String filePath, String voicePath, final VertifyLoginCallback cb) {
		String data;
		try {
			data = read(filePath);
		} catch (IOException e) {
			cb.onFailed("-1", "文件不存在");
			return;
		}
		post("uploadImage", PlatformClient.body("fileName", new File(filePath).getName(), "image", data), text(cb));
	}

	/** Publishes a question (x the longitude, y the latitude); from a draft, the draft is used up. onSuccess: its id. */
	public void publishQuestionOfVoice(String title, String content, String x, String y, String address,
			String imageUrl, String voiceUrl, String draftId, VertifyLoginCallback cb) {
		post("publishQuestion", PlatformClient.body("title", title, "content", content, "x", x, "y", y, "address",
				address, "imageUrl", imageUrl, "voiceUrl", voiceUrl, "draftId", draftId), text(cb));
	}

	/** Saves a new draft, or the draft of request.draftId. */
	public void addDraftQuestion(DraftQuestionRequest request, QuestionProxyCallback cb) {
		post("addDraftQuestion", PlatformClient.body("title", request.getTitle(), "content", request.getContent(),
				"address", request.getAddress(), "imageUrl", request.getImageUrl(), "x", request.getX(), "y",
				request.getY(), "draftId", request.getDraftId()), done(cb));
	}

	/** A page of the logged-in user's drafts, newest first. */
	public void getDraftList(String pageIndex, String pageSize, final DraftListCallback cb) {
		post("getDraftList", PlatformClient.body("pageIndex", pageIndex, "pageSize", pageSize), new Reply() {
			@Override
			void ok(String body) {
				cb.onSuccess(QuestionProxy.<List<QuestionDraftModel>>parse(body,
						new TypeToken<List<QuestionDraftModel>>() {
						}.getType()));
			}

			@Override
			void failed(String code, String msg) {
				cb.onFailed(toInt(code));
			}
		});
	}

	/** Comments on a question, with pictures (comma-separated paths); onSuccess gets the comment's id. */
	public void AnswerQuestion(String eventId, String content, String imageUrl, final SendAnswerCallback cb) {
		post("answerQuestion", PlatformClient.body("eventId", eventId, "content", content, "imageUrl", imageUrl),
				new Reply() {
					@Override
					void ok(String body) {
						cb.onSuccess(body);
					}

					@Override
					void failed(String code, String msg) {
						cb.onFailed(toInt(code));
					}
				});
	}

	// ---- wire

	abstract static class Reply {
		abstract void ok(String body) throws JSONException;

		abstract void failed(String code, String msg);
	}

	void post(String method, JSONObject body, final Reply reply) {
		PlatformClient.post(method, SpUtils.getStringToSp(context, CachConstants.CURRENT_ACCESS_TICKET), body,
				new PlatformClient.Callback() {
					@Override
					public void onSuccess(String text, String all) {
						try {
							reply.ok(text);
						} catch (JSONException | JsonParseException e) {
							reply.failed(PlatformClient.NETWORK_ERROR, "数据格式错误");
						}
					}

					@Override
					public void onFailed(String code, String msg) {
						reply.failed(code, msg);
					}
				});
	}

	private static Reply done(final QuestionProxyCallback cb) {
		return new Reply() {
			@Override
			void ok(String body) {
				cb.onSuccess();
			}

			@Override
			void failed(String code, String msg) {
				cb.onFailed(toInt(code));
			}
		};
	}

	private static Reply text(final VertifyLoginCallback cb) {
		return new Reply() {
			@Override
			void ok(String body) {
				cb.onSuccess(body);
			}

			@Override
			void failed(String code, String msg) {
				cb.onFailed(code, msg);
			}
		};
	}

	static <T> T parse(String json, Type type) {
		return new Gson().fromJson(json, type);
	}

	static String read(String path) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			byte[] bytes = new byte[(int) file.length()];
			file.readFully(bytes);
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
	}

	static int toInt(String code) {
		try {
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
