package com.zalsabex.askdr.common.activity.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * Luminance (grey) values of a picture, for decoding a QR code from an image file.
 */
public class BitmapLuminanceSource extends LuminanceSource {

	private final byte[] luminances;

	/**
	 * Stores one grey byte per pixel, row by row, width * height bytes, and ignores alpha.
	 * Example: pure red (255, 0, 0) gives (255 + 0 + 0) >> 2 = 63.
	 */
	public BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		luminances = new byte[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int r = (p >> 16) & 0xff;
			int g = (p >> 8) & 0xff;
			int b = p & 0xff;
			// Weighted towards green like the eye: (r + 2g + b) / 4.
			luminances[i] = (byte) ((r + (g << 1) + b) >> 2);
		}
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		if (y < 0 || y >= getHeight()) {
			throw new IllegalArgumentException("Requested row is outside the image: " + y);
		}
		// Reuses the caller's buffer when it is long enough; otherwise allocates a new row.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y starts at y * width; with width 640, row 2 starts at index 1280.
		System.arraycopy(luminances, y * width, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		// Returns the internal array itself, so writes by the caller change this source.
		return luminances;
	}
}
