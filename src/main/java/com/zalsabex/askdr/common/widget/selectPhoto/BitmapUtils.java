package com.zalsabex.askdr.common.widget.selectPhoto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks picked photos before they are shown or uploaded.
 */
public class BitmapUtils {

	/** Longest side of the bitmaps returned by {@link #getCompaessBitmap(String)}. */
	private static final int DEFAULT_MAX_SIDE = 800;
	private static final int JPEG_QUALITY = 80;

	/**
	 * Writes a copy of the photo scaled so its longest side is at most maxSide pixels (turned
	 * upright by its EXIF orientation) as a JPEG into the app's cache folder and returns the
	 * copy's path, e.g. a 4000x3000 photo with maxSide 640 gives a 640x480 file. The source path
	 * is returned when the photo cannot be read or written.
	 *
	 * @param fileName name (or path) the copy's file name is taken from
	 */
	public static String compressBitmap(Context context, String srcPath, String fileName, int maxSide) {
		Bitmap bitmap = decodeScaled(srcPath, maxSide);
		if (bitmap == null) {
			return srcPath;
		}
		// The copy takes the last path part of fileName (or srcPath) with ".jpg" added if missing.
		// Equal names overwrite the same cache file.
		String name = new File(fileName == null ? srcPath : fileName).getName();
		if (!name.toLowerCase().endsWith(".jpg")) {
			name = name + ".jpg";
		}
		File out = new File(context.getCacheDir(), "compress_" + name);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos);
			fos.flush();
			return out.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return srcPath;
		} finally {
			// The bitmap is recycled on success and on failure; callers only ever get a path.
			bitmap.recycle();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The photo scaled down to at most 800 px on its longest side, or null if unreadable. */
	public static Bitmap getCompaessBitmap(String path) {
		return decodeScaled(path, DEFAULT_MAX_SIDE);
	}

	/** The photo scaled down to at most the screen's longer side, or null if unreadable. */
	public static Bitmap getCompaessBitmap(Activity activity, String path) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return decodeScaled(path, Math.max(dm.widthPixels, dm.heightPixels));
	}

	/**
	 * Decodes with the largest power-of-two sample size that keeps the longest side at or above
	 * maxSide, then scales exactly and rotates upright.
	 */
	private static Bitmap decodeScaled(String path, int maxSide) {
		if (path == null || path.length() == 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Missing or non-image files give no positive size from the bounds-only decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// With 4000 px and maxSide 640, sample 2 gives 2000 and sample 4 gives 1000, but 4000/8 =
		// 500 < 640, so sample is 4. The 1000 px bitmap is then scaled by 0.64.
		while (longest / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Images already within maxSide are never scaled up.
		if (side > maxSide) {
			float scale = (float) maxSide / side;
			matrix.postScale(scale, scale);
		}
		int degree = readRotation(path);
		if (degree != 0) {
			matrix.postRotate(degree);
		}
		// With no scaling or rotation needed, the decoded bitmap itself is returned.
		if (matrix.isIdentity()) {
			return bitmap;
		}
		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// createBitmap may hand back the source itself; recycling it then would destroy the
		// result.
		if (result != bitmap) {
			bitmap.recycle();
		}
		return result;
	}

	private static int readRotation(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Any other orientation value counts as upright (0 degrees), as does an unreadable
			// file.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
