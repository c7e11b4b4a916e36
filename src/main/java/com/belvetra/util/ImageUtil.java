/*
 * Turns a bitmap into JPEG bytes at quality 80 and returns them as a single Base64 line, since
 * NO_WRAP keeps line breaks out of the string.
 */
package com.belvetra.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
	/**
	 * 图片压缩成JPEG后转成Base64字符串(不换行)
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
