/*
 * Plays the video at the URI passed in the string extra "path", with a MediaController offering
 * play, pause and seek controls, and starts playback as soon as the activity is created.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belvetra.student.R;

/**
 * 微课视频播放，地址为extra “path”
 */
public class VideoPlayer extends Activity {
	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoview);
		String path = getIntent().getStringExtra("path");
		mVideoView = (VideoView) findViewById(R.id.surface_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setVideoURI(Uri.parse(path));
		mVideoView.requestFocus();
		mVideoView.start();
	}
}
