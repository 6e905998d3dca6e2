/*
 * Deletes the contents of the app's cache and files directories, or of a given directory. The
 * directories themselves are kept.
 */
package com.melvebex.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

	/**
	 * 清除 /data/data/包名/cache 下的内容
	 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/**
	 * 清除 /data/data/包名/files 下的内容
	 */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/**
	 * 清除外部存储上的应用缓存 (/mnt/sdcard/Android/data/包名/cache)
	 */
	public static void cleanExternalCache(Context context) {
		// getExternalCacheDir can still return null; deleteContents handles that.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除指定目录下的文件（只删该目录下的文件，不进入子目录，防止误删整个存储卡）
	 */
	public static void cleanCustomCache(String filePath) {
		// A missing path or a path that is not a directory makes listFiles return null, and then
		// nothing happens.
		File[] files = new File(filePath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Recurses before deleting because File.delete fails on a non-empty directory. Each
	 * subdirectory is emptied first, then removed. The top directory is kept.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteContents(file);
				}
				file.delete();
			}
		}
	}
}
