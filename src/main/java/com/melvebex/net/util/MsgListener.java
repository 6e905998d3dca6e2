/*
 * Callback that receives a sender, an action string and any number of message values.
 */
package com.melvebex.net.util;

public interface MsgListener {
	public void onMsg(Object obj,String action,Object...msg);
}
