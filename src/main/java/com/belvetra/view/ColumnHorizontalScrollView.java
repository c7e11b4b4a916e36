/*
 * Horizontally scrolling tab bar that shows a left shade while content is scrolled off to the
 * left, and a right shade while more content lies beyond the right edge. setParam supplies the tab
 * row and both shades, and showOrHideShade re-checks them after setParam, after every scroll and
 * after every layout.
 */
package com.belvetra.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 栏目标签栏：可左右滑动，左边还有内容时显示左阴影，右边还有内容时显示右阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private int screenWidth;
	/** 标签所在的LinearLayout */
	private LinearLayout content;
	private ImageView shadeLeft;
	private ImageView shadeRight;

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * activity和标签栏的父布局column这里用不到
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content,
			ImageView shadeLeft, ImageView shadeRight, RelativeLayout column) {
		this.screenWidth = screenWidth;
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
		showOrHideShade();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		showOrHideShade();
	}

	/**
	 * 标签添加后重新布局时，内容宽度才量出来
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		showOrHideShade();
	}

	private void showOrHideShade() {
		// Before setParam has run there is nothing to update.
		if (content == null) {
			return;
		}
		// 还没布局时按屏幕宽度算可见宽度
		int visibleWidth = getWidth() > 0 ? getWidth() : screenWidth;
		int scrollX = getScrollX();
		shadeLeft.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		// For a tab row 800 wide in a 480-wide view: at scroll 0 only the right shade shows. At
		// scroll 320, 800 - 320 is not above 480, so only the left shade shows.
		shadeRight.setVisibility(content.getWidth() - scrollX > visibleWidth ? View.VISIBLE : View.GONE);
	}
}
