package com.zalsabex.base.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片处理: 尺寸、缩略图、裁剪、圆角、灰度
 */
public class ImageUtils {

	/**
	 * The throw also stops instantiation through reflection; every member of this class is static.
	 */
	private ImageUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 资源图片按当前屏幕密度解码后的宽高 {宽, 高}; 读不到尺寸时返回 null
	 */
	public static int[] getImageSize(Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read and no pixels are allocated. When the resource cannot be
		// decoded, outWidth and outHeight stay at zero or below, which the check below turns into
		// null.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		return new int[] { options.outWidth, options.outHeight };
	}

	/**
	 * 按宽高比 size {宽, 高} 由高度算出宽度
	 */
	public static int getWidthByHeight(float[] size, int height) {
		if (size == null || size[1] <= 0) {
			return 0;
		}
		return (int) (height * size[0] / size[1]);
	}

	/**
	 * 按宽高比 size {宽, 高} 由宽度算出高度
	 */
	public static int getHeightByWidth(float[] size, int width) {
		if (size == null || size[0] <= 0) {
			return 0;
		}
		return (int) (width * size[1] / size[0]);
	}

	/**
	 * 由图片数据生成缩略图。maxSide 小于等于 0 时按原尺寸解码; 否则按 2 的倍数缩小采样, 使长边不小于
	 * maxSide; exact 为 true 时再把长边精确缩放到 maxSide。数据无法解码时返回 null。
	 */
	public static Bitmap getThumbnail(byte[] data, int maxSide, boolean exact) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int sampleSize = 1;
		if (maxSide > 0) {
			int longSide = Math.max(options.outWidth, options.outHeight);
			// Doubles the sample size while one more halving would still keep the long side at or
			// above maxSide. Example: long side 4000, maxSide 500 gives 2, 4, 8 (4000/8 = 500),
			// then stops because 4000/16 = 250. If the bounds could not be read, longSide is not
			// positive and the size stays 1.
			while (longSide / (sampleSize * 2) >= maxSide) {
				sampleSize *= 2;
			}
		}
		// This must be reset, or the second decode also returns only bounds and a null bitmap.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		if (bitmap == null || !exact || maxSide <= 0) {
			return bitmap;
		}
		float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Math.max(1, ...) keeps a very thin image from getting a zero side, which
		// createScaledBitmap rejects. Example: 3000x10 scaled to 1000 gives a height of 3.33,
		// rounded to 3; at 100 the height would round to 0 and is kept at 1.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
		// createScaledBitmap may hand back the same instance when the size is unchanged. Recycling
		// it then would return a recycled bitmap.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * 从图片中间截取最大的正方形, 并缩放为 size x size; size 小于等于 0 时不缩放
	 */
	public static Bitmap getSquareBitmap(Bitmap bitmap, int size) {
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int x = (bitmap.getWidth() - side) / 2;
		int y = (bitmap.getHeight() - side) / 2;
		// createBitmap may return the source itself when the crop covers the whole image, so the
		// caller must not recycle the input without checking.
		Bitmap square = Bitmap.createBitmap(bitmap, x, y, side, side);
		if (size > 0 && size != side) {
			square = Bitmap.createScaledBitmap(square, size, size, true);
		}
		return square;
	}

	/**
	 * 生成圆角图片, roundPx 为圆角半径(像素)
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		if (bitmap == null) {
			return null;
		}
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		// The rounded rectangle only serves as an opaque mask; its colour never reaches the
		// output.
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		// SRC_IN keeps bitmap pixels only where the mask was drawn, so the mask must be drawn
		// before the bitmap.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 生成灰度图
	 */
	public static Bitmap grayImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		Paint paint = new Paint();
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 maps each pixel to a grey of its luminance; alpha is kept.
		matrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}
}
