/*
 * Runs one API call: executeNetworkApi copies the api and params, runs load on a new thread, and
 * then posts to the main thread. There it stores the result in data and calls the callback, so
 * getData() is read on the main thread after the response arrives. load never throws to the
 * caller. A missing network, a non-200 status, an unparsable body and any exception all become a
 * result object whose code is "no_network" or "http_error". The same Request can be executed again
 * and will read its fields anew each time.
 */
package com.melvebex.protocol;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.melvebex.net.util.App;
import com.melvebex.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 一次接口请求：在后台线程访问服务器，在主线程回调。同一对象可以再次执行（出错重试）。
 */
public class Request {
	private static final String TAG = "Request";
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread started
	 * the request.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final Gson gson = new Gson();

	private ApiType api;
	private RequestParams params;
	private ResponseResult data;

	public ApiType getApi() {
		return api;
	}

	public void setApi(ApiType api) {
		this.api = api;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	/**
	 * 应答数据，不会为null；网络失败时code为"no_network"或"http_error"
	 */
	public ResponseResult getData() {
		return data;
	}

	/**
	 * Rules out only the two local failure codes and "1004". Any other server code counts as
	 * success here.
	 */
	public boolean isSuccess() {
		String code = data.getCode();
		return !"no_network".equals(code) && !"http_error".equals(code) && !"1004".equals(code);
	}

	public void showErrorMsg() {
		App.getApp().showToast(data.getMessage());
	}

	public void executeNetworkApi(final OnApiDataReceivedCallback callback) {
		// Copies the fields, so the worker thread uses the values set at call time. A null params
		// becomes an empty set.
		final ApiType api = this.api;
		final RequestParams params = this.params != null ? this.params : new RequestParams();
		new Thread(() -> {
			final ResponseResult result = load(api, params);
			mainHandler.post(() -> {
				// Assigned on the main thread just before the callback, so the callback always
				// sees this response.
				data = result;
				callback.onResponse(Request.this);
			});
		}).start();
	}

	private static ResponseResult load(ApiType api, RequestParams params) {
		if (!isNetworkConnected()) {
			// Returns before opening a connection, and the message is meant to be shown to the
			// user through showErrorMsg.
			return error(api, "no_network", "网络未连接，请检查网络设置");
		}
		HttpURLConnection conn = null;
		try {
			String form = encodeForm(params.params);
			// SERVER_URL must end in "/", because the path is appended without adding one.
			String url = Constants.SERVER_URL + api.getPath();
			// Only GET puts parameters in the URL. For example, {a=1} produces "...api/x?a=1".
			if (api.getMethod() == ApiType.RequestMethod.GET && form.length() > 0) {
				url += "?" + form;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (api.getMethod() == ApiType.RequestMethod.GET) {
				conn.setRequestMethod("GET");
			} else if (api.getMethod() == ApiType.RequestMethod.FILE) {
				// Sets the method and headers itself and writes the whole body before the response
				// code is read.
				writeMultipart(conn, params);
			} else {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 is reported as "http_error" and the body is not read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, api + " http " + conn.getResponseCode());
				return error(api, "http_error", "服务器繁忙，请稍后再试");
			}
			String body = readAll(conn.getInputStream());
			ResponseResult result = gson.fromJson(body, api.getResultClass());
			// A reply that parses but has no "code" is treated as broken, because isSuccess and
			// callers depend on code.
			if (result == null || result.code == null) {
				return error(api, "http_error", "服务器数据异常，请稍后再试");
			}
			return result;
		} catch (Exception e) {
			Log.i(TAG, api + " failed: " + e);
			return error(api, "http_error", "网络请求失败，请稍后再试");
		} finally {
			if (conn != null) {
				// Runs on every path, including the early returns above.
				conn.disconnect();
			}
		}
	}

	private static boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Creates the api's own result class rather than a plain ResponseResult, so callers can still
	 * cast getData() to it. A class without a no-arg constructor fails here with an
	 * IllegalStateException.
	 */
	private static ResponseResult error(ApiType api, String code, String message) {
		ResponseResult result;
		try {
			result = api.getResultClass().getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(api.getResultClass() + " needs a no-arg constructor", e);
		}
		result.code = code;
		result.message = message;
		return result;
	}

	/**
	 * Encodes both key and value in UTF-8 and keeps insertion order. For example, {a=1, b="x y"}
	 * gives "a=1&b=x+y". Values are never null, because RequestParams.put removes null values
	 * instead of storing them.
	 */
	private static String encodeForm(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws Exception {
		// The timestamp only varies the boundary string between requests.
		String boundary = "----gaoxiao" + System.currentTimeMillis();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		for (Map.Entry<String, String> entry : params.params.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			out.write(entry.getValue().getBytes("UTF-8"));
			out.write("\r\n".getBytes("UTF-8"));
		}
		// File parts follow all text fields, and each file is streamed in 8 KB chunks.
		for (Map.Entry<String, String> entry : params.files.entrySet()) {
			File file = new File(entry.getValue());
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
					+ "\"; filename=\"" + file.getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The trailing "--" ends the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
	}

	private static String readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		in.close();
		// Decodes only after all bytes are collected, so a multi-byte UTF-8 character split across
		// two buffers still decodes correctly.
		return bos.toString("UTF-8");
	}
}
