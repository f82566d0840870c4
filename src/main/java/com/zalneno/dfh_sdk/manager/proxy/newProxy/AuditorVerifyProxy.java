/*
 * Sends the two auditor calls through a QuestionProxy made for the same context, so both go out
 * with the stored access ticket via QuestionProxy.post. Each reply becomes the caller's callback:
 * the instruction is read by Gson into a model, and the send's raw body is passed on. A failure
 * reaches onFailed(int) with its code parsed by QuestionProxy.toInt, which gives -1 for a code
 * that is not a number.
 */
package com.zalneno.dfh_sdk.manager.proxy.newProxy;

import android.content.Context;

import com.google.gson.Gson;
import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.dfh_sdk.manager.proxy.model.AuditorVerifyContentModel;

/** An auditor's instruction (批示) on a question: read it, or give it (once, auditors only). Callbacks on a worker thread. */
public class AuditorVerifyProxy {
	public interface AuditorVerifyContentCallback {
		void onSuccess(AuditorVerifyContentModel model);

		void onFailed(int errorCode);
	}

	public interface SendVerifyCallback {
		void onSuccess(String code);

		void onFailed(int errorCode);

		void onFailed(String errorString);
	}

	/**
	 * getInstance builds a new QuestionProxy for each instance, and the ticket is read again at
	 * every post, so no state is shared between instances.
	 */
	private final QuestionProxy proxy;

	private AuditorVerifyProxy(Context context) {
		proxy = QuestionProxy.getInstance(context);
	}

	public static AuditorVerifyProxy getInstance(Context context) {
		return new AuditorVerifyProxy(context);
	}

	/**
	 * A body Gson cannot read makes QuestionProxy.post call failed with NETWORK_ERROR, so the
	 * caller gets onFailed with that code and no exception.
	 */
	public void getVerifyContent(String eventId, final AuditorVerifyContentCallback cb) {
		proxy.post("getVerifyContent", PlatformClient.body("eventId", eventId), new QuestionProxy.Reply() {
			@Override
			void ok(String body) {
				cb.onSuccess(new Gson().fromJson(body, AuditorVerifyContentModel.class));
			}

			@Override
			void failed(String code, String msg) {
				cb.onFailed(QuestionProxy.toInt(code));
			}
		});
	}

	public void sendVerifyContent(String eventId, String content, final SendVerifyCallback cb) {
		proxy.post("sendVerifyContent", PlatformClient.body("eventId", eventId, "content", content),
				new QuestionProxy.Reply() {
					@Override
					void ok(String body) {
						cb.onSuccess(body);
					}

					// Only onFailed(int) is called here; the message is dropped, and
					// onFailed(String) is never called by this class.
					@Override
					void failed(String code, String msg) {
						cb.onFailed(QuestionProxy.toInt(code));
					}
				});
	}
}
