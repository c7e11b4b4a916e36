/*
 * Draws a crop overlay: a square whose side is the view width minus twice the horizontal padding,
 * centred vertically. The four areas around it get a translucent dark fill, and the square gets a
 * white outline.
 */
package com.photoselector.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪框：中间正方形以外的地方盖一层半透明黑色，正方形画白边
 */
public class ClipImageBorderView extends View {
	/** 正方形与View左右两边的距离 */
	private int horizontalPadding;
	private float borderWidth;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClipImageBorderView(Context context) {
		super(context);
		// The outline is 1dp, converted to pixels once for this screen's density.
		borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics());
	}

	/**
	 * This is the same padding-to-square formula ClipZoomImageView uses, so giving both views one
	 * value lines the outline up with the area that clip() cuts.
	 */
	public void setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		// For example, a 1080×1920 view with padding 40 gives side 1000 and top 460, so the square
		// spans y 460 to 1460.
		int side = width - 2 * horizontalPadding;
		int top = (height - side) / 2;
		// 正方形外的四块
		paint.setColor(0xAA000000);
		paint.setStyle(Paint.Style.FILL);
		// The left and right strips run the full height, and the top and bottom strips only span
		// between them, so no area is darkened twice.
		canvas.drawRect(0, 0, horizontalPadding, height, paint);
		canvas.drawRect(width - horizontalPadding, 0, width, height, paint);
		canvas.drawRect(horizontalPadding, 0, width - horizontalPadding, top, paint);
		canvas.drawRect(horizontalPadding, top + side, width - horizontalPadding, height, paint);
		// 边框
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		canvas.drawRect(horizontalPadding, top, width - horizontalPadding, top + side, paint);
	}
}
