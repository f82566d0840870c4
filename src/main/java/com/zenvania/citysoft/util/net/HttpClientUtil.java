/*
 * Posts a request text to a URL and returns the body of a 200 answer, decoded as UTF-8. It returns
 * null for a null argument, for any other status code, or for any exception. Each call opens and
 * disconnects its own connection, so calls share no state.
 */
package com.zenvania.citysoft.util.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HttpURLConnection 向服务器 POST 请求报文
 */
public class HttpClientUtil {

	/** 连接、读取超时（毫秒） */
	private static final int TIMEOUT = 15000;

	/**
	 * POST 报文（UTF-8 的 JSON），返回服务器应答文本；任何失败都返回 null
	 */
	public String getHttpPostResponseInfo(String url, String datagram) {
		if (url == null || datagram == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			// The text is encoded first so its exact byte length is known for fixed-length
			// streaming; two Chinese characters, for example, are six bytes, not two.
			byte[] data = datagram.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// Declaring the length in advance streams the body instead of buffering it whole, and
			// the bytes written must equal data.length.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(data);
				out.flush();
			} finally {
				out.close();
			}
			// Reading the status code after the output is closed is what waits for the server's
			// reply.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				// Chunks of up to 4096 bytes are gathered until read returns -1, then decoded in
				// one pass, so a multi-byte character split across two chunks still decodes
				// correctly.
				while ((len = in.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				return new String(baos.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Disconnect runs on every path, including the early return for a status other
				// than 200.
				conn.disconnect();
			}
		}
	}
}
