/*
 * WebView that keeps links inside itself and draws a thin progress bar along its top while a page
 * loads. It also copies page titles into a TextView once setTextView has supplied one. Progress
 * and titles both arrive through the WebChromeClient installed in the constructor.
 */
package com.belvetra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带加载进度条的WebView：页面加载时顶部显示一条细进度条，加载完隐藏；
 * setTextView后页面标题显示在那个TextView里
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar progressBar;
	private TextView tvTitle;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Converts 3dp to pixels, for example 6 pixels at a density of 2.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		// WebView is an AbsoluteLayout, so these parameters pin the bar at x 0, y 0 across the
		// full width.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressBar.setMax(100);
		progressBar.setVisibility(GONE);
		addView(progressBar);
		// 链接在本WebView里打开，不跳到浏览器
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A value of 100 means the load has finished, so the bar hides. Any lower value
				// shows the bar at that value out of 100.
				if (newProgress == 100) {
					progressBar.setVisibility(GONE);
				} else {
					progressBar.setVisibility(VISIBLE);
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				if (tvTitle != null) {
					tvTitle.setText(title);
				}
				super.onReceivedTitle(view, title);
			}
		});
	}

	/**
	 * 页面标题显示到textView
	 */
	public void setTextView(TextView textView) {
		tvTitle = textView;
	}
}
