/*
 * Shows a picture through a matrix so it can be pinch-zoomed, double-tapped and dragged while it
 * stays over a centred square, and then cuts that square out. onLayout fits the picture once so it
 * just covers the square; that scale becomes the lower bound, and four times it the upper bound.
 * Each gesture edits the shared matrix and then goes through applyMatrix, which shifts the picture
 * back until no gap shows inside the square. clip() renders the view as displayed, so its result
 * has on-screen pixel size, not the picture's own size.
 */
package com.photoselector.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪头像用的图片：图片铺满中间的正方形，可双指缩放、双击放大/还原、拖动，
 * 图片始终盖住正方形；clip()取出正方形里的图片
 */
public class ClipZoomImageView extends ImageView {
	private static final float MAX_TIMES = 4f;

	private Matrix matrix = new Matrix();
	/**
	 * A scratch buffer for Matrix.getValues, reused so that getScale allocates nothing.
	 */
	private float[] values = new float[9];
	/** 正方形与View左右两边的距离 */
	private int horizontalPadding;
	/** 刚好盖住正方形时的缩放比例，也是最小比例 */
	private float initScale = 1f;
	/**
	 * Set after the first fit, so later layout passes don't undo the user's zoom and pan.
	 */
	private boolean initialized;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private float lastX;
	private float lastY;
	/**
	 * The finger count at the previous event. When it changes, the drag anchor is reset, so adding
	 * or lifting a finger doesn't make the picture jump.
	 */
	private int lastPointerCount;

	public ClipZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the factor so the result stays within initScale to four times initScale.
				// For example, at 3.5×initScale a factor of 1.5 would reach 5.25×, so it is cut to
				// 4/3.5 ≈ 1.14.
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// 限制在initScale到MAX_TIMES倍之间
				if (scale * factor < initScale) {
					factor = initScale / scale;
				} else if (scale * factor > initScale * MAX_TIMES) {
					factor = initScale * MAX_TIMES / scale;
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 没放大时放大到2倍，否则还原
				float target = getScale() < initScale * 2 ? initScale * 2 : initScale;
				// Scales about the tap point by the ratio of target to current scale; for example,
				// from 1.5×initScale the factor is 2/1.5 ≈ 1.33. applyMatrix then pulls any
				// exposed edge back over the square.
				float factor = target / getScale();
				matrix.postScale(factor, factor, e.getX(), e.getY());
				applyMatrix();
				return true;
			}
		});
	}

	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Drawable d = getDrawable();
		// Waits until there is a picture and a measured width, and runs only once, so initScale
		// reflects the first fit.
		if (initialized || d == null || getWidth() == 0) {
			return;
		}
		initialized = true;
		// 缩放到刚好盖住正方形，放在中间
		int side = getWidth() - 2 * horizontalPadding;
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();
		// The larger ratio makes the picture's shorter side fill the square. For example, a
		// 2000×1000 picture and a 1000 square give max(0.5, 1.0) = 1.0, leaving 2000 pixels of
		// width to pan across.
		initScale = Math.max((float) side / dw, (float) side / dh);
		// Centres the picture at its own size first, then scales about the view centre, so it
		// stays centred.
		matrix.setTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
		matrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		// Both detectors see every event, and the drag code below also runs, so during a pinch the
		// picture also follows the fingers' midpoint.
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
		// 多指时以各指的中点拖动
		float x = 0, y = 0;
		int pointerCount = event.getPointerCount();
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			applyMatrix();
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Zeroing the count makes the first event of the next gesture set a fresh anchor.
			lastPointerCount = 0;
			break;
		}
		return true;
	}

	/**
	 * 裁出正方形里的图片(屏幕上看到的大小)
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Renders the view exactly as it is shown, so the crop keeps display resolution.
		draw(new Canvas(bitmap));
		int side = getWidth() - 2 * horizontalPadding;
		// Cuts at the same square that ClipImageBorderView's formula outlines.
		return Bitmap.createBitmap(bitmap, horizontalPadding, (getHeight() - side) / 2, side, side);
	}

	private float getScale() {
		matrix.getValues(values);
		// Reads only the X scale; no rotation or unequal scaling is applied here, so X and Y
		// match.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 移回到图片盖住正方形的位置，再用上矩阵
	 */
	private void applyMatrix() {
		Drawable d = getDrawable();
		// Maps the picture's bounds through the matrix to find where it now sits on screen.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(rect);
		int side = getWidth() - 2 * horizontalPadding;
		float left = horizontalPadding;
		float top = (getHeight() - side) / 2f;
		float dx = 0, dy = 0;
		// If the picture's left edge has moved inside the square, it is pulled back; otherwise, if
		// the right edge falls short, it is pushed over. The scale never drops below initScale, so
		// the picture is at least as wide as the square and at most one branch is needed per axis.
		if (rect.left > left) {
			dx = left - rect.left;
		} else if (rect.right < left + side) {
			dx = left + side - rect.right;
		}
		if (rect.top > top) {
			dy = top - rect.top;
		} else if (rect.bottom < top + side) {
			dy = top + side - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
