/*
 * Image-loader display step that takes the centred square of the loaded bitmap and draws it as an
 * anti-aliased circle on a new, initially transparent ARGB_8888 bitmap. That bitmap is then handed
 * to the target view.
 */
package com.belvetra.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Universal Image Loader的圆形显示：取图片中间的正方形，画成圆形
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// 把图片中间移到正方形里
		Matrix matrix = new Matrix();
		// For a 300x200 image the size is 200 and the shader shifts by -50 in x and 0 in y.
		// Columns 50 to 249 then fill the circle of radius 100 centred at (100, 100).
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		imageAware.setImageBitmap(output);
	}
}
