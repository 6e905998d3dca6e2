/*
 * Receives a finished Request after its response data has been set.
 */
package com.melvebex.protocol;

public interface OnApiDataReceivedCallback {
	/**
	 * 在主线程中回调
	 */
	void onResponse(Request req);
}
