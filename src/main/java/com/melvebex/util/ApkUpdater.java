/*
 * Compares the server's version string with the installed versionName. If the server's is newer, a
 * dialog offers to open the APK URL. Otherwise, when showNoUpdate is set, a toast says the app is
 * current.
 */
package com.melvebex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.melvebex.net.util.App;

/**
 * 版本更新：服务器版本比已安装版本新时提示下载
 */
public class ApkUpdater {
	private Activity activity;
	private String versionNo;
	private String description;
	private String apkUrl;
	private boolean showNoUpdate;

	public ApkUpdater(Activity activity, String versionNo, String description, String apkUrl, boolean showNoUpdate) {
		this.activity = activity;
		this.versionNo = versionNo;
		this.description = description;
		this.apkUrl = apkUrl;
		this.showNoUpdate = showNoUpdate;
	}

	public void start() {
		// A missing installed version reads as "", which compares as 0, so any positive server
		// version counts as newer.
		if (compareVersion(versionNo, getInstalledVersion()) > 0) {
			// Tab 页中的 Activity 由 ActivityGroup 承载，对话框需用宿主 Activity
			Activity host = activity.getParent() != null ? activity.getParent() : activity;
			new AlertDialog.Builder(host)
					.setTitle("发现新版本 " + versionNo)
					.setMessage(TextUtils.isEmpty(description) ? "是否下载新版本？" : description)
					.setPositiveButton("立即下载", (dialog, which) -> download())
					.setNegativeButton("以后再说", null)
					.show();
		} else if (showNoUpdate) {
			App.getApp().showToast("已是最新版本");
		}
	}

	private void download() {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
		} catch (ActivityNotFoundException e) {
			App.getApp().showToast("无法打开下载地址");
		}
	}

	private String getInstalledVersion() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 按点分隔的数字逐段比较，如 1.10 > 1.9
	 */
	private static int compareVersion(String v1, String v2) {
		// A null version counts as no segments, and missing segments count as 0, so "1.2" equals
		// "1.2.0".
		String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
		String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? parseInt(a[i]) : 0;
			int y = i < b.length ? parseInt(b[i]) : 0;
			if (x != y) {
				return x > y ? 1 : -1;
			}
		}
		return 0;
	}

	private static int parseInt(String s) {
		// Drops every non-digit before parsing, so "3b" reads as 3 and an all-letter segment reads
		// as 0.
		String digits = s.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
