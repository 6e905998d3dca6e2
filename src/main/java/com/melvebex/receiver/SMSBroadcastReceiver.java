/*
 * Pulls a verification code out of incoming SMS and passes it to the listener given at
 * construction. The listener is called only when a code is found.
 */
package com.melvebex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，取出其中的验证码（第一个4-6位的连续数字）
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Matches 4 to 6 digits with no digit right before or after them. "code 8842, valid 5 min"
	 * gives "8842", while "1234567" gives no match.
	 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private SMSMessageListener listener;

	public SMSBroadcastReceiver(SMSMessageListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}
		// Joins all parts of a multipart SMS, so a code split across two parts can still be found.
		StringBuilder body = new StringBuilder();
		for (SmsMessage message : messages) {
			if (message != null && message.getMessageBody() != null) {
				body.append(message.getMessageBody());
			}
		}
		Matcher matcher = CODE_PATTERN.matcher(body);
		if (matcher.find()) {
			// Only the first match is reported. The listener must not be null.
			listener.onReceived(matcher.group());
		}
	}

	public interface SMSMessageListener {
		void onReceived(String authCode);
	}
}
