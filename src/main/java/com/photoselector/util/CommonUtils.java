/*
 * Static helpers: the screen width from the default display's metrics, a plain
 * startActivityForResult pass-through, a check that external storage is mounted, and JPEG saving.
 */
package com.photoselector.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CommonUtils {

	/** 屏幕宽度(像素) */
	public static int getWidthPixels(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	public static void launchActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	/** SD卡是否可用 */
	public static boolean isAavaiableSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把图片存成JPEG文件(目录不存在时先建)，成功返回true
	 */
	public static boolean saveImage(Bitmap bitmap, String path) {
		File file = new File(path);
		// Creates any missing parent directories first. If that fails, opening the stream throws
		// an IOException, and the method returns false.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 100 is the highest JPEG quality, and the result is compress's own success
			// flag.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The stream is closed on every path; a failure to close is only logged and does not
			// change the returned value.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
