/*
 * Wraps one private SharedPreferences file. init must be called before any get or put, otherwise
 * sp is null.
 */
package com.melvebex.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	private SharedPreferences sp;

	public void init(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply() updates memory at once and writes to disk in the background; no result is
		// returned.
		sp.edit().putString(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public boolean getBool(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void putBool(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
