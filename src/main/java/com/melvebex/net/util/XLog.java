/*
 * Writes info logs under a single fixed tag.
 */
package com.melvebex.net.util;

import android.util.Log;

public class XLog {
	private static final String TAG = "gaoxiao";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
