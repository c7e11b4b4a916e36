/*
 * Plays a bundled intro video and leaves for LoginActivity on whichever comes first: the video
 * ends, playback fails, or the user taps btn_start. All three paths go through toLogin, which
 * starts the login screen and finishes this activity.
 */
package com.belvetra.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import com.belvetra.student.R;

/**
 * 片头视频：播放完毕、点击“进入”或播放出错时进入登录页
 */
public class VideoActivity extends Activity implements View.OnClickListener {
	private VideoView videoview;
	private Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_activity);
		videoview = (VideoView) findViewById(R.id.videoview);
		btn_start = (Button) findViewById(R.id.btn_start);
		btn_start.setOnClickListener(this);

		videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				toLogin();
			}
		});
		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				toLogin();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and the user goes straight on to login.
				return true;
			}
		});
		videoview.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.media));
		videoview.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			toLogin();
			break;
		}
	}

	/**
	 * 进入登录页（已登录的由登录页转到主页或选择孩子）
	 */
	private void toLogin() {
		// After the first call, finish() makes isFinishing true, so a tap followed by completion
		// or an error starts LoginActivity only once.
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(VideoActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
