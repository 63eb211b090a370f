package com.zalsabex.askdr.common.activity.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.zalsabex.askdr.common.activity.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/**
 * Background thread that decodes camera frames. Frames arrive on its handler as
 * {@link CaptureActivityHandler#DECODE} messages; each answer goes back to the capture handler as
 * DECODE_SUCCEEDED (obj: the Result) or DECODE_FAILED.
 */
final class DecodeThread extends Thread {

	private final Handler captureHandler;
	private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
	/**
	 * Released once the handler exists; getHandler blocks on it.
	 */
	private final CountDownLatch handlerReady = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(Handler captureHandler, Collection<BarcodeFormat> decodeFormats, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.captureHandler = captureHandler;
		// Null or empty formats mean QR codes only.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = EnumSet.of(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		if (resultPointCallback != null) {
			hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
		}
	}

	/** Waits until the thread's looper runs, then returns its handler. */
	Handler getHandler() {
		// If interrupted, returns without waiting with the interrupt flag restored, and the
		// handler may still be null.
		try {
			handlerReady.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		// Must come before the Handler is built, which needs this thread's looper.
		Looper.prepare();
		// The reader is created and used only on this thread.
		final MultiFormatReader reader = new MultiFormatReader();
		reader.setHints(hints);
		handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == CaptureActivityHandler.DECODE) {
					decode(reader, (byte[]) message.obj, message.arg1, message.arg2);
				} else if (message.what == CaptureActivityHandler.QUIT) {
					// Ends Looper.loop(), so run() returns and the thread ends.
					Looper.myLooper().quit();
				}
			}
		};
		// Counted down only after handler is assigned, so waiters never see it unset.
		handlerReady.countDown();
		Looper.loop();
	}

	/**
	 * arg1 and arg2 of the DECODE message are width and height. Every call sends exactly one
	 * reply, which keeps the capture loop going.
	 */
	private void decode(MultiFormatReader reader, byte[] data, int width, int height) {
		Result rawResult = null;
		CameraManager cameraManager = CameraManager.getInstance();
		// Missing data or camera manager counts as a failed frame.
		if (data != null && cameraManager != null) {
			PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
			BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
			try {
				rawResult = reader.decodeWithState(bitmap);
			} catch (ReaderException re) {
				// no code in this frame
			} finally {
				// Clears the reader's state after every attempt, found or not, before the next
				// frame.
				reader.reset();
			}
		}
		if (rawResult != null) {
			Message.obtain(captureHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			Message.obtain(captureHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
