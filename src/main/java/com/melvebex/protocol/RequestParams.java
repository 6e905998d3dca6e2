/*
 * Collects form fields and upload files for one Request, which reads both maps directly. Insertion
 * order is kept, so fields go out in the order they were put.
 */
package com.melvebex.protocol;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，同名参数后放入的覆盖先放入的
 */
public class RequestParams {
	final Map<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * Maps a part name to a file path. Only FILE requests send these.
	 */
	final Map<String, String> files = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/**
	 * Keeps nothing from the context and builds the same empty params as the no-arg constructor.
	 */
	public RequestParams(Context context) {
	}

	/**
	 * 值为null时不发送该参数
	 */
	public void put(String key, String value) {
		if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
	}

	public void put(String key, int value) {
		params.put(key, String.valueOf(value));
	}

	public void put(String key, float value) {
		// Uses Java's float text, so 2f is sent as "2.0" and 1.5f as "1.5".
		params.put(key, String.valueOf(value));
	}

	/**
	 * 上传文件，需配合 ApiType.RequestMethod.FILE 使用
	 */
	public void putFile(String name, String filePath) {
		files.put(name, filePath);
	}
}
