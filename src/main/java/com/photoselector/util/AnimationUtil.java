/*
 * Loads one animation resource at construction and plays it on views. setLinearInterpolator
 * returns the same instance so it can be chained before startAnimation, and one Animation object
 * is reused for every view it starts on.
 */
package com.photoselector.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

/**
 * 从动画资源加载动画并在View上播放
 */
public class AnimationUtil {
	private Animation animation;

	public AnimationUtil(Context context, int animRes) {
		animation = AnimationUtils.loadAnimation(context, animRes);
	}

	public AnimationUtil setLinearInterpolator() {
		animation.setInterpolator(new LinearInterpolator());
		return this;
	}

	public void startAnimation(View view) {
		view.startAnimation(animation);
	}
}
