/*
 * Writes a Bitmap as a PNG file, creating missing parent folders first. It returns false and logs
 * an error when the file cannot be opened or written.
 */
package com.melvebex.net.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

	/**
	 * 将图片以PNG格式保存到文件，目录不存在时自动创建
	 */
	public static boolean saveBitmap(Bitmap bitmap, File file) {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// If the folders cannot be made, opening the stream throws and the method returns
			// false.
			dir.mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e("Util", "保存图片失败: " + file, e);
			return false;
		}
	}
}
