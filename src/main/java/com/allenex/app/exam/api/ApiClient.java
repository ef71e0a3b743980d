/*
 * Sends HTTP requests on a shared cached thread pool. getData and saveData both go through send,
 * which runs request on a worker and posts exactly one Message per task. request checks
 * connectivity, writes a url-encoded form for POST, rejects any status other than 200 and reads
 * the whole body as UTF-8.
 */
package com.allenex.app.exam.api;

import android.os.Handler;
import android.os.Message;

import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.exam.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求: runs a Task off the main thread and hands the reply text to the caller's Handler as
 * Message(what = task id, obj = reply); any failure comes as what = 0 with its reason in obj.
 */
public class ApiClient {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

	/**
	 * HTTP GET of the task's url.
	 */
	public static void getData(Task task, Handler handler) {
		send(task, handler, false);
	}

	/**
	 * HTTP POST of the task's params as a form.
	 */
	public static void saveData(Task task, Handler handler) {
		send(task, handler, true);
	}

	private static void send(final Task task, final Handler handler, final boolean post) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(0);
				try {
					msg.obj = request(task, post);
					// Set only after request returns, so any exception leaves what at 0.
					msg.what = task.getId();
				} catch (Exception e) {
					LogUtils.i("ApiClient", task.getUrl() + ": " + e);
					// String.valueOf keeps obj non-null; an exception with no message arrives as
					// the text null.
					msg.obj = String.valueOf(e.getMessage());
				}
				handler.sendMessage(msg);
			}
		});
	}

	private static String request(Task task, boolean post) throws Exception {
		// Uses the application from AppContext.getApp, which is set in Application.onCreate.
		if (!NetworkUtil.isNetworkAvailable(AppContext.getApp())) {
			throw new IllegalStateException("network not available");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
		try {
			// 10 s to connect and 20 s between reads before a timeout exception ends up as a
			// failure Message.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (post) {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : task.getParams().entrySet()) {
					form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, such as 201 or 204, is treated as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs even when writing, the status check or reading throws, so the connection is
			// always released.
			conn.disconnect();
		}
	}
}
