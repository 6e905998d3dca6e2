/*
 * Keeps a static registry from message id to listeners. Registration and removal lock the class.
 * fireNull copies the listener list under the same lock and calls the listeners outside it, so a
 * listener may add or remove listeners while it is being notified.
 */
package com.melvebex.net.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用内消息中心：按消息id注册监听，消息在发送者的线程上派发
 */
public class MsgCenter {
	private static final Map<String, List<MsgListener>> listenerMap = new HashMap<String, List<MsgListener>>();

	public static synchronized void addListener(MsgListener listener, String... msgIds) {
		for (String id : msgIds) {
			List<MsgListener> list = listenerMap.get(id);
			if (list == null) {
				list = new ArrayList<MsgListener>();
				listenerMap.put(id, list);
			}
			// A listener is stored once per id, even if it registers again.
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	/**
	 * The listener is removed from every id; emptied lists stay in the map.
	 */
	public static synchronized void remove(MsgListener listener) {
		for (List<MsgListener> list : listenerMap.values()) {
			list.remove(listener);
		}
	}

	/**
	 * 派发消息，监听者收到 onMsg(null, msgId, args)
	 */
	public static void fireNull(String msgId, Object... args) {
		List<MsgListener> list;
		synchronized (MsgCenter.class) {
			List<MsgListener> registered = listenerMap.get(msgId);
			if (registered == null) {
				return;
			}
			list = new ArrayList<MsgListener>(registered);
		}
		for (MsgListener listener : list) {
			listener.onMsg(null, msgId, args);
		}
	}
}
