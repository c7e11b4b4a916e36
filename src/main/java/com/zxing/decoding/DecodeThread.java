/*
 * A worker thread with its own looper that decodes QR codes from preview frames, one message at a
 * time. The capture handler creates and starts it, then reaches it through getHandler, which
 * blocks on a latch until run has built the handler, so nothing is sent before the looper exists.
 * Each decode message produces exactly one reply to the capture handler, decode_succeeded with the
 * Result or decode_failed. A quit message ends the loop.
 */
package com.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvetra.student.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：收到 decode（预览帧，NV21）后解二维码，结果以 decode_succeeded / decode_failed 发回
 */
final class DecodeThread extends Thread {
	private final Handler captureHandler;
	private final QRCodeReader reader = new QRCodeReader();
	/**
	 * Counted down once, right after the handler is assigned.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(Handler captureHandler) {
		this.captureHandler = captureHandler;
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case R.id.decode:
					decode((byte[]) message.obj, message.arg1, message.arg2);
					break;
				case R.id.quit:
					Looper.myLooper().quit();
					break;
				}
			}
		};
		// Released after the handler is assigned and before the loop starts, so threads waiting in
		// getHandler see a non-null handler.
		handlerInitLatch.countDown();
		Looper.loop();
	}

	/**
	 * 亮度取NV21数据的Y平面，整帧解码（二维码可以是任意方向）
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		// The crop covers the whole frame, and the final false leaves the image unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			rawResult = reader.decode(bitmap);
		} catch (ReaderException re) {
			// 这一帧没有二维码
		} finally {
			// Reset after every attempt, so state from one frame doesn't carry into the next.
			reader.reset();
		}
		if (rawResult != null) {
			Message.obtain(captureHandler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(captureHandler, R.id.decode_failed).sendToTarget();
		}
	}
}
