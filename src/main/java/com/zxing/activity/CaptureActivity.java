/*
 * Runs a QR scanning screen. Once the preview surface exists and the camera permission is held, it
 * opens the camera, attaches it to the surface and hands it to CaptureActivityHandler, which
 * drives preview and decoding. Both onResume and surfaceCreated can start the camera, and
 * hasSurface decides which one does. onPause stops the handler before it releases the camera. The
 * decoded text goes to QRCodeProcess together with the handler.
 */
package com.zxing.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.belvetra.student.R;
import com.belvetra.util.QRCodeProcess;
import com.belvetra.util.Util;
import com.google.zxing.Result;
import com.zxing.decoding.CaptureActivityHandler;

/**
 * 扫码：相机预览，解出的二维码交给 QRCodeProcess
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
	private CaptureActivityHandler handler;
	private Camera camera;
	private boolean hasSurface;
	private Button btnCancelScan;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		btnCancelScan = (Button) findViewById(R.id.btn_cancel_scan);
		btnCancelScan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The surface isn't known to exist until surfaceCreated reports it.
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause the surface may still be alive, so the camera reopens at once; otherwise
		// opening waits for surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped first, because quitSynchronously still calls stopPreview on this
		// camera.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// From Android 6.0 on, the camera permission has to be granted at run time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 授权后回到 onResume 再打开相机
			requestPermissions(new String[] { android.Manifest.permission.CAMERA }, 0);
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(surfaceHolder);
			// This only rotates the displayed preview; the frames given to the decoder keep the
			// camera's own orientation.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				camera.setDisplayOrientation(90);
			}
		} catch (Exception e) {
			// Camera.open may have succeeded before setPreviewDisplay threw, so the camera is
			// released here.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			Util.showShortToast(this, "无法打开相机！");
			finish();
			return;
		}
		// Created only once the camera is ready, because its constructor starts the preview and
		// the first decode round at once.
		handler = new CaptureActivityHandler(this, camera);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result array means the request was cancelled; without the permission the screen
		// closes either way.
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			Util.showShortToast(this, "没有相机权限，无法扫码！");
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps the camera from being opened a second time once a surface has been seen.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for a new surface.
		hasSurface = false;
	}

	/**
	 * 解出二维码
	 */
	public void handleDecode(Result result) {
		// The handler stays in SUCCESS here, so no further frame is requested until
		// restart_preview reaches it.
		new QRCodeProcess(this, handler, result.getText()).QRUtil();
	}
}
