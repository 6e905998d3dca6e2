/*
 * Holds process-wide settings. Both values are computed once, when the class loads.
 */
package com.melvebex.util;

import android.os.Environment;

public class Constants {
	/**
	 * 服务器地址（本机的接口服务；系统属性 gaoxiao.server 可另指）
	 */
	public static final String SERVER_URL = System.getProperty("gaoxiao.server", "http://127.0.0.1:8780/");

	/**
	 * 拍照图片的保存目录
	 */
	public static final String SAVED_IMAGE_DIR_PATH = Environment.getExternalStorageDirectory().getPath() + "/gaoxiao/camera";
}
