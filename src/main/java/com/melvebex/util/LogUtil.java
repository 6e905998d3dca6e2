/*
 * Passes tag and message unchanged to android.util.Log.i.
 */
package com.melvebex.util;

import android.util.Log;

public class LogUtil {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
