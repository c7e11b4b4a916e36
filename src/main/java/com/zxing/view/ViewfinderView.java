/*
 * Draws the scanner's aiming frame: a centred square five eighths of the view's shorter side. The
 * mask colour fills the four areas around it, and the frame colour draws a 4-pixel outline.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvetra.student.R;

/**
 * 扫码取景框：居中的方框外画半透明遮罩，再画方框
 */
public final class ViewfinderView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int maskColor;
	private final int frameColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		// The stroke width is in raw pixels, not dp, and only matters in the STROKE pass.
		paint.setStrokeWidth(4);
	}

	@Override
	public void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// For example, a 1080×1920 view gives side 675, left 202 and top 622, using integer
		// division.
		int side = Math.min(width, height) * 5 / 8;
		int left = (width - side) / 2;
		int top = (height - side) / 2;
		int right = left + side;
		int bottom = top + side;

		// 方框外的遮罩
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// The top and bottom bands span the full width, and the side bands fill only the space
		// between them, so no area is painted twice.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);

		// 方框
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(frameColor);
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
