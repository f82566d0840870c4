package com.zalneno.smw.ui.esteward.api;

import android.util.Base64;

import com.zalneno.dfh_sdk.manager.proxy.PlatformClient;
import com.zalneno.smw.model.EventModel;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Publishing through the e-steward service without the SDK's account authorization: pictures up, then the event.
 */
public class EstewardUploader {
	private static final EstewardUploader INSTANCE = new EstewardUploader();

	public static EstewardUploader getInstance() {
		return INSTANCE;
	}

	/** Uploads the picture file; onSuccess gets its path on the platform (shown under CityConfig.getCityImagelUrl()). */
	public void uploadImage(String path, ResponseCallback<String> callback) {
		String data;
		try {
			data = read(path);
		} catch (IOException e) {
			callback.onFailure("-1", "图片不存在");
			return;
		}
		EstewardApi.post("uploadImage", PlatformClient.body("fileName", new File(path).getName(), "image", data),
				String.class, callback);
	}

	public void publishEvent(String title, String content, String x, String y, String address, String imageUrl,
			ResponseCallback<EventModel> callback) {
		EstewardApi.post("publishEvent", PlatformClient.body("title", title, "content", content, "x", x, "y", y,
				"address", address, "imageUrl", imageUrl), EventModel.class, callback);
	}

	/** The file's bytes in Base64. */
	static String read(String path) throws IOException {
		try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
			byte[] bytes = new byte[(int) file.length()];
			file.readFully(bytes);
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
	}
}
