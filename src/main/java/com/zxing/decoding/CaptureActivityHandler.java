/*
 * Runs the scan loop on the main thread as a small state machine: PREVIEW while a frame is out for
 * decoding, SUCCESS after a hit, DONE once stopped. Each round asks the camera for one preview
 * frame and sends it to DecodeThread, and on decode_failed it asks for the next, so only one frame
 * is in flight at a time. While in PREVIEW, autofocus reruns every 1.5 seconds. A result goes to
 * CaptureActivity.handleDecode, and the loop idles until restart_preview arrives.
 */
package com.zxing.decoding;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.belvetra.student.R;
import com.google.zxing.Result;
import com.zxing.activity.CaptureActivity;

/**
 * 扫码流程：向相机要一帧预览交给解码线程，解不出再要下一帧，解出后交给 CaptureActivity
 */
public final class CaptureActivityHandler extends Handler {
	private final CaptureActivity activity;
	private final Camera camera;
	private final DecodeThread decodeThread;
	private State state;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureActivityHandler(CaptureActivity activity, Camera camera) {
		this.activity = activity;
		this.camera = camera;
		decodeThread = new DecodeThread(this);
		decodeThread.start();
		// Starting in SUCCESS lets restartPreviewAndDecode, which acts only from SUCCESS, kick off
		// the first round.
		state = State.SUCCESS;
		camera.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// 对焦完成后隔一段时间再对焦
			if (state == State.PREVIEW) {
				camera.autoFocus(autoFocusCallback);
			}
			break;
		case R.id.restart_preview:
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			// Leaving PREVIEW also stops the autofocus reruns.
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj);
			break;
		case R.id.decode_failed:
			// 没解出来，再要一帧
			state = State.PREVIEW;
			camera.setOneShotPreviewCallback(previewCallback);
			break;
		}
	}

	/**
	 * 停止预览并结束解码线程
	 */
	public void quitSynchronously() {
		// DONE is set first, so an auto_focus message already queued does nothing.
		state = State.DONE;
		camera.stopPreview();
		// Tells the decode thread's looper to quit, then joins the thread, so no decode is running
		// once this returns.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		// Drops results the thread posted before it quit, so none of them reach the activity.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.auto_focus);
	}

	private void restartPreviewAndDecode() {
		// Acting only from SUCCESS keeps a repeated restart from requesting a second frame while
		// one is pending.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			camera.setOneShotPreviewCallback(previewCallback);
			camera.autoFocus(autoFocusCallback);
		}
	}

	/** 预览帧（NV21）交给解码线程 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			// The width and height travel in arg1 and arg2, and the NV21 bytes in obj.
			Message.obtain(decodeThread.getHandler(), R.id.decode, size.width, size.height, data).sendToTarget();
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Fires whether or not focusing succeeded.
			sendEmptyMessageDelayed(R.id.auto_focus, 1500L);
		}
	};
}
