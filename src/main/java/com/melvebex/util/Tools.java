/*
 * Static helpers for screen units, paging, parsing server times, countdowns, saving files and
 * full-screen popups. The time helpers feed each other: getInterval and getNextCountDown both
 * parse server strings with getDateTime, and an unparsable string reads as 0. saveBitmap relies on
 * getFileSavePath ending in a separator.
 */
package com.melvebex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.text.TextUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvebex.net.util.App;
import com.melvebex.net.util.Util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class Tools {
	/**
	 * Ordered from longest to shortest, so a full timestamp keeps its seconds and a date alone
	 * still parses with the last pattern.
	 */
	private static final String[] DATE_FORMATS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; for example, 3dp at density 1.5 gives 4.5 + 0.5
		// = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 数量输入框中的数量，空时为0
	 */
	public static int getCount(TextView count) {
		// Throws NumberFormatException if the text is not an integer.
		return TextUtils.isEmpty(count.getText()) ? 0 : Integer.parseInt(count.getText().toString());
	}

	/**
	 * 分页加载的下一页页码（从1开始）
	 */
	public static int getRecordNextPageIndex(List<?> loaded, int pageSize) {
		if (loaded == null) {
			return 1;
		}
		// Rounds the loaded count up to whole pages, then adds one. For example, 25 items with
		// pageSize 10 gives (25 + 9) / 10 = 3, so the next page is 4; an empty list gives 1.
		return (loaded.size() + pageSize - 1) / pageSize + 1;
	}

	/**
	 * 服务器时间（如 2015-06-01 12:30:00）转毫秒，无法解析时返回0
	 */
	public static long getDateTime(String time) {
		if (time != null) {
			for (String format : DATE_FORMATS) {
				try {
					// Parses in the device's default time zone.
					return new SimpleDateFormat(format, Locale.CHINA).parse(time.trim()).getTime();
				} catch (ParseException e) {
					// 尝试下一种格式
				}
			}
		}
		return 0;
	}

	/**
	 * 距结束时间的倒计时文字，如"1天02时05分"；已过结束时间返回"活动已结束"
	 */
	public static String getInterval(long now, String endTime) {
		// An unparsable end time gives 0 from getDateTime, which makes the interval negative, so
		// it counts as ended.
		long interval = getDateTime(endTime) - now;
		if (interval < 0) {
			return "活动已结束";
		}
		long day = interval / (24 * 3600000L);
		long hour = interval % (24 * 3600000L) / 3600000L;
		long minute = interval % 3600000L / 60000L;
		// Seconds are dropped. For example, 93,900,000 ms is 1 day, 2 hours and 5 minutes, giving
		// "1天02时05分".
		return day + "天" + (hour >= 10 ? "" : "0") + hour + "时" + (minute >= 10 ? "" : "0") + minute + "分";
	}

	/**
	 * 距下一场整点抢购（每天0点、12点）的毫秒数
	 */
	public static long getNextCountDown(String serviceTime) {
		long now = getDateTime(serviceTime);
		if (now == 0) {
			// Falls back to the device clock when the server time cannot be parsed.
			now = System.currentTimeMillis();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(now);
		int hour = calendar.get(Calendar.HOUR_OF_DAY) < 12 ? 12 : 24;
		// Setting the hour to 24 makes the lenient Calendar roll over to midnight of the next day.
		// For example, from 13:30 the result is 37,800,000 ms, which is 10.5 hours.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() - now;
	}

	/**
	 * 把图片保存到应用的文件目录下，返回文件
	 */
	public static File saveBitmap(Bitmap bitmap, String fileName) {
		// getFileSavePath ends in a separator, so the name can be appended directly.
		File file = new File(getFileSavePath(App.getApp()) + fileName);
		Util.saveBitmap(bitmap, file);
		return file;
	}

	/**
	 * 全屏弹出窗口，parent为null时显示在当前界面上
	 */
	public static PopupWindow showPopuWindow(Context context, View contentView, View parent) {
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		if (parent == null) {
			// Casts the context to Activity, so a non-Activity context with a null parent throws
			// ClassCastException.
			parent = ((Activity) context).getWindow().getDecorView();
		}
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		return popupWindow;
	}

	/**
	 * 文件保存目录，以分隔符结尾
	 */
	public static String getFileSavePath(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Prefers the app's external files directory; that call can return null even when
			// storage is mounted.
			dir = context.getExternalFilesDir(null);
		}
		if (dir == null) {
			dir = context.getFilesDir();
		}
		if (!dir.exists()) {
			// Created on demand; the result of mkdirs is not checked.
			dir.mkdirs();
		}
		return dir.getPath() + File.separator;
	}
}
