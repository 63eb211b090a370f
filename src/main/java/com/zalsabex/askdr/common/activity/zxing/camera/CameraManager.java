package com.zalsabex.askdr.common.activity.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera for the QR scanner (android.hardware.Camera): opens it on the preview
 * surface, turns the preview upright for the screen, hands single preview frames and focus results
 * to a handler, and cuts the framing rectangle (the square the scanner frame shows) out of a
 * frame for decoding. One instance, set up with init() and fetched with getInstance().
 */
public final class CameraManager {

	/** Delay between two autofocus runs, in ms. */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;
	/**
	 * Preview sizes above 1920x1080 pixels are skipped, which bounds each frame and the rotation
	 * buffer.
	 */
	private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private boolean previewing;
	private boolean useAutoFocus;
	/** Degrees the preview is turned clockwise to stand upright on the screen. */
	private int displayOrientation;
	/** Preview size as delivered by the camera (landscape sensor order). */
	private Point previewSize;
	private Point surfaceSize;
	private Rect framingRect;

	public static void init(Context context) {
		// Only the first call builds the instance, and it keeps the application context so no
		// activity is held.
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera (if not yet open) and shows its preview on the surface.
	 *
	 * @throws IOException when there is no camera or the surface cannot be used
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		// Configuration runs only on the first open; later calls just attach the surface.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No back camera");
			}
			Rect frame = holder.getSurfaceFrame();
			// A surface with no size yet keeps the previous surfaceSize. A new size resets
			// framingRect so it is rebuilt.
			if (frame != null && frame.width() > 0 && frame.height() > 0) {
				surfaceSize = new Point(frame.width(), frame.height());
				framingRect = null;
			}
			configure();
		}
		camera.setPreviewDisplay(holder);
	}

	private void configure() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(0, info);
		int degrees = 0;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		// Adding 360 before the modulo keeps the result non-negative. E.g. sensor 90 with the
		// screen at 270 gives (90 - 270 + 360) % 360 = 180; a portrait phone with sensor 90 gives
		// 90.
		displayOrientation = (info.orientation - degrees + 360) % 360;
		camera.setDisplayOrientation(displayOrientation);

		Camera.Parameters parameters = camera.getParameters();
		Point screen = getScreenSize();
		boolean rotated = displayOrientation == 90 || displayOrientation == 270;
		// Preview sizes are landscape, so a 90 or 270 turn wants long side over short. E.g. a
		// 1080x1920 screen wants 1920 / 1080 = 1.78.
		float wanted = rotated ? (float) screen.y / screen.x : (float) screen.x / screen.y;
		Camera.Size best = null;
		float bestDiff = Float.MAX_VALUE;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (size.width * size.height > MAX_PREVIEW_PIXELS) {
					continue;
				}
				float diff = Math.abs((float) size.width / size.height - wanted);
				// A clearly closer ratio always wins. Ratios within 0.01 of the best count as
				// equal, and the larger size wins among them.
				if (best == null || diff < bestDiff - 0.01f
						|| (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
					best = size;
					bestDiff = diff;
				}
			}
		}
		// With no fitting size, the camera's current preview size stays.
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
		}
		List<String> focusModes = parameters.getSupportedFocusModes();
		useAutoFocus = false;
		if (focusModes != null) {
			// Continuous focus needs no requests. Only plain auto mode sets useAutoFocus, which
			// enables requestAutoFocus.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				useAutoFocus = true;
			}
		}
		try {
			camera.setParameters(parameters);
		} catch (RuntimeException e) {
			// Some devices refuse a combination; the camera's own defaults are used then.
		}
		// Read back from the camera because setParameters may have been refused; previewSize must
		// match the frames actually delivered.
		Camera.Size used = camera.getParameters().getPreviewSize();
		previewSize = new Point(used.width, used.height);
	}

	private Point getScreenSize() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		return size;
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	/**
	 * Stops the preview and releases the camera so other apps can use it; openDriver opens it
	 * again.
	 */
	public synchronized void stopPreview() {
		if (camera != null) {
			if (previewing) {
				// The callback is cleared before stopping so no frame arrives for a released
				// camera.
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
				previewing = false;
			}
			// Released even when not previewing. camera becomes null, so the next openDriver
			// configures it afresh.
			camera.release();
			camera = null;
		}
	}

	/**
	 * Sends the next preview frame to the handler as message {@code what} with arg1 width, arg2
	 * height and obj the NV21 bytes.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (camera == null || !previewing) {
			return;
		}
		// One-shot: each call yields one frame, and the handler has to ask again for the next.
		camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera cam) {
				Point size = previewSize;
				// A frame that arrives while no preview size is known is dropped.
				if (handler != null && size != null) {
					handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
				}
			}
		});
	}

	/**
	 * Runs one autofocus and then, after a pause, sends message {@code what} to the handler so it
	 * can ask again. Does nothing when the camera focuses continuously by itself.
	 */
	public synchronized void requestAutoFocus(final Handler handler, final int what) {
		if (camera == null || !previewing || !useAutoFocus) {
			return;
		}
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					if (handler != null) {
						// The delay sets the pace: the message comes AUTO_FOCUS_INTERVAL after
						// focusing ends, and the handler then asks again.
						handler.sendMessageDelayed(handler.obtainMessage(what, success), AUTO_FOCUS_INTERVAL);
					}
				}
			});
		} catch (RuntimeException e) {
			// autofocus can fail while the camera is being released
		}
	}

	/**
	 * The scanning square in preview-surface coordinates: centred, 5/8 of the shorter side, e.g.
	 * 675 px on a 1080 px wide surface.
	 */
	public synchronized Rect getFramingRect() {
		Point size = surfaceSize != null ? surfaceSize : getScreenSize();
		// Without a known surface size the rectangle is rebuilt from the screen on every call.
		// With one, it is built once and kept until openDriver resets it.
		if (framingRect == null || surfaceSize == null) {
			// E.g. a 1080x1920 surface gives side 675, left (1080 - 675) / 2 = 202 and top (1920 -
			// 675) / 2 = 622.
			int side = Math.min(size.x, size.y) * 5 / 8;
			int left = (size.x - side) / 2;
			int top = (size.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * Turns a preview frame upright and cuts out the part inside the framing rectangle.
	 *
	 * @param data NV21 bytes of a frame width x height as the camera delivered it
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		byte[] upright = data;
		int w = width;
		int h = height;
		if (displayOrientation != 0) {
			upright = rotateLuminance(data, width, height, displayOrientation);
			// A quarter turn swaps width and height.
			if (displayOrientation == 90 || displayOrientation == 270) {
				w = height;
				h = width;
			}
		}
		Rect frame = getFramingRect();
		Point surface = surfaceSize != null ? surfaceSize : getScreenSize();
		// Scales each axis from surface to frame. E.g. a 1280x720 preview turned to 720x1280 under
		// a 1080-wide surface maps left 202 to 134 and right 877 to 584.
		int left = frame.left * w / surface.x;
		int right = frame.right * w / surface.x;
		int top = frame.top * h / surface.y;
		int bottom = frame.bottom * h / surface.y;
		// Clamped so the crop lies inside the frame and is at least 1x1; PlanarYUVLuminanceSource
		// rejects a crop that does not fit the data.
		left = Math.max(0, Math.min(left, w - 1));
		top = Math.max(0, Math.min(top, h - 1));
		int cropWidth = Math.max(1, Math.min(right, w) - left);
		int cropHeight = Math.max(1, Math.min(bottom, h) - top);
		// false asks for no horizontal mirroring. Only the Y plane is read, so the w*h rotated
		// array is enough.
		return new PlanarYUVLuminanceSource(upright, w, h, left, top, cropWidth, cropHeight, false);
	}

	/** Turns the luminance (Y) plane clockwise by 90, 180 or 270 degrees. */
	private static byte[] rotateLuminance(byte[] data, int width, int height, int degrees) {
		// The output holds only the Y plane (width x height bytes); the chroma part of the NV21
		// data is dropped.
		byte[] out = new byte[width * height];
		for (int y = 0; y < height; y++) {
			int row = y * width;
			for (int x = 0; x < width; x++) {
				byte v = data[row + x];
				switch (degrees) {
				case 90:
					// For 90, source (x, y) goes to row x, column height-1-y of an image height
					// pixels wide.
					out[x * height + (height - 1 - y)] = v;
					break;
				case 180:
					out[(height - 1 - y) * width + (width - 1 - x)] = v;
					break;
				default:
					// Any other value is taken as 270: source (x, y) goes to row width-1-x, column
					// y.
					out[(width - 1 - x) * height + y] = v;
					break;
				}
			}
		}
		return out;
	}
}
