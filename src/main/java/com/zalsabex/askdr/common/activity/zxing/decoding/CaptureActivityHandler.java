package com.zalsabex.askdr.common.activity.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalsabex.askdr.common.activity.zxing.activity.CaptureActivity;
import com.zalsabex.askdr.common.activity.zxing.camera.CameraManager;
import com.zalsabex.askdr.common.activity.zxing.view.ViewfinderResultPointCallback;

import java.util.Vector;

/**
 * Runs the scan loop of CaptureActivity on the main thread: starts the camera preview, feeds
 * frames to the decode thread one at a time until one holds a code, then passes the result to
 * {@link CaptureActivity#handleDecode}. restartPreviewAndDecode() starts the next round;
 * quitSynchronously() stops everything.
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * DECODE and QUIT go to the decode thread's handler; the other codes come back to this
	 * handler.
	 */
	static final int AUTO_FOCUS = 1;
	static final int DECODE = 2;
	static final int DECODE_SUCCEEDED = 3;
	static final int DECODE_FAILED = 4;
	static final int QUIT = 5;

	/**
	 * PREVIEW: frames are being requested. SUCCESS: a result was delivered and scanning waits for
	 * a restart. DONE: quit, so nothing is requested again.
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		// The main looper, so handleDecode and the viewfinder calls run on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		decodeThread = new DecodeThread(this, decodeFormats, characterSet,
				new ViewfinderResultPointCallback(activity.getViewfinderView()));
		decodeThread.start();
		// restartPreviewAndDecode only acts from SUCCESS, so this state lets it start the first
		// round.
		state = State.SUCCESS;
		CameraManager.getInstance().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus again while still scanning.
			if (state == State.PREVIEW) {
				CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			// Leaving PREVIEW stops the frame and focus loops until restartPreviewAndDecode is
			// called.
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, (Bitmap) null);
			break;
		case DECODE_FAILED:
			// Nothing found in that frame: try the next one.
			if (state == State.PREVIEW) {
				CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			}
			break;
		default:
			break;
		}
	}

	/** Stops the camera and the decode thread and drops pending messages. */
	public void quitSynchronously() {
		// Set first, so replies that arrive during shutdown request no new frames.
		state = State.DONE;
		CameraManager.getInstance().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits at most 500 ms; the thread may still be running after that.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Drops replies already queued, so none reach the activity after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
		removeMessages(AUTO_FOCUS);
	}

	/** Starts scanning again after a result. */
	public void restartPreviewAndDecode() {
		// Ignored while scanning, so only one frame request is ever in flight.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.getInstance().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.getInstance().requestAutoFocus(this, AUTO_FOCUS);
			activity.getViewfinderView().drawViewfinder();
		}
	}
}
