/*
 * Handles JPush custom messages. Each one is stored with the current local time, the unread count
 * is read again from the database, and listeners are notified. The database helper is closed
 * before any notification is fired.
 */
package com.melvebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.melvebex.gaoxiao.db.DbHelper;
import com.melvebex.gaoxiao.db.MessageBean;
import com.melvebex.net.util.MsgCenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 接收JPush自定义消息：存入本地消息表，并通知未读数和消息列表刷新
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other JPush broadcasts that reach this receiver are ignored.
		if (!JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		MessageBean message = new MessageBean();
		message.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
		message.setContent(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		// The time is stored as text at minute precision, such as "2015-06-01 12:30".
		message.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		DbHelper dbHelper = new DbHelper(context);
		int unReadCount;
		try {
			dbHelper.saveMessage(message);
			unReadCount = dbHelper.getUnReadMessageCount();
		} finally {
			dbHelper.close();
		}
		// The count is read after the save, so it includes the new message.
		MsgCenter.fireNull("msgCount", unReadCount);
		MsgCenter.fireNull("msgRefresh");
	}
}
