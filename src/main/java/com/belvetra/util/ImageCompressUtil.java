/*
 * Loads an image from a content or file URI and decodes it with a power-of-two sample size so that
 * neither side exceeds the given maximum. compressFromUri goes through decode twice: first for the
 * bounds only, then for the pixels.
 */
package com.belvetra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按最大宽高压缩图片
 */
public class ImageCompressUtil {

	public static class CompressOptions {
		public Uri uri;
		public int maxWidth;
		public int maxHeight;
	}

	/**
	 * 读出图片，用inSampleSize缩小到不超过maxWidth x maxHeight；读不出时返回null
	 */
	public Bitmap compressFromUri(Context context, CompressOptions options) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		decode(context, options.uri, opts);
		int sample = 1;
		// Doubles the sample until both scaled sides fit. For 4000x3000 into 1000x1000 it goes 1,
		// 2, 4 and stops at 4, giving about 1000x750.
		while (opts.outWidth / sample > options.maxWidth || opts.outHeight / sample > options.maxHeight) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return decode(context, options.uri, opts);
	}

	/**
	 * content://用ContentResolver读，file://和文件路径直接读文件
	 */
	private Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) {
		String scheme = uri.getScheme();
		// A missing scheme means a bare file path.
		if (scheme == null || "file".equals(scheme)) {
			return BitmapFactory.decodeFile(uri.getPath(), opts);
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
