/*
 * Custom view that draws a ring with a coloured sweep for the progress, either as an arc on the
 * ring or as a filled wedge, plus an optional percentage in the centre. Colours, widths, text
 * size, max, text display and style come from XML attributes with defaults. setProgress stores a
 * clamped value and requests a redraw, and onDraw works everything out from the current size.
 */
package com.belvetra.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.belvetra.student.R;

/**
 * 圆形进度条：一个圆环，上面按进度画一段弧(STROKE)或扇形(FILL)，可在中间显示百分比
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/** 圆环颜色 */
	private int roundColor;
	/** 进度颜色 */
	private int roundProgressColor;
	/** 圆环宽度 */
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private float progress;
	/** 是否在中间显示百分比 */
	private boolean textIsDisplayable;
	private int style;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 10);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.BLACK);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 30);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is pulled in by half the stroke width so the ring stays inside the view. A
		// 200x200 view with a ring width of 10 gives a radius of 95.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;

		// 圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度，从12点方向顺时针
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		// With max 200 and progress 50 the sweep is 90 degrees, starting at -90, which is 12
		// o'clock.
		float sweep = 360 * progress / max;
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}

		// 百分比
		if (textIsDisplayable) {
			// The same fraction as a whole percentage, truncated rather than rounded: 1 of 3 gives
			// 33%.
			String text = (int) (progress * 100 / max) + "%";
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTextAlign(Paint.Align.CENTER);
			// Shifting the baseline by half of ascent plus descent centres the text vertically on
			// cy.
			canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	/**
	 * 设置进度(超过max按max算)；可在子线程调用，用postInvalidate重画
	 */
	public void setProgress(float progress) {
		// Values below 0 are raised to 0 as well.
		this.progress = Math.min(Math.max(progress, 0), max);
		postInvalidate();
	}
}
