package com.zalsabex.base.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * 图片尺寸计算与省内存的图片读取
 */
public class BitmapUtils {

	/** getCompaessBitmap 读取时长边不超过的像素数 */
	private static final int COMPRESS_MAX_SIDE = 800;

	private BitmapUtils() {
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 资源图片按当前屏幕密度解码后的宽高 {宽, 高}, 只读尺寸不加载像素
	 */
	public static float[] getImageSize(Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With bounds only, the decode returns null and just fills outWidth and outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(resources, resId, options);
		// A resource that cannot be decoded leaves both at -1.
		return new float[] { options.outWidth, options.outHeight };
	}

	/**
	 * 按宽高比 size {宽, 高} 由宽度算出高度
	 */
	public static int getHeightByWidth(float[] size, int width) {
		// A width of 0 or less in the ratio, such as the -1 of an unreadable image, gives 0
		// instead of dividing by it.
		if (size == null || size[0] <= 0) {
			return 0;
		}
		// A 400x300 ratio and a width of 200 give 150.
		return (int) (width * size[1] / size[0]);
	}

	/**
	 * 以 RGB_565 读取资源图片, 比默认方式占用内存少
	 */
	public static Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}

	/**
	 * 按比例缩小读取本地图片, 长边不超过 800 像素
	 */
	public static Bitmap getCompaessBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		int longSide = Math.max(options.outWidth, options.outHeight);
		// Powers of two only: a 3000 px long side needs 4, giving 750 px. An unreadable file gives
		// -1 and stays at 1.
		while (longSide / sampleSize > COMPRESS_MAX_SIDE) {
			sampleSize *= 2;
		}
		// The second pass decodes the pixels at the reduced size.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片转为字节数组(PNG), 与 com.zalsabex.askdr.utils.Utils.bmpToByteArray 相同
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		return com.zalsabex.askdr.utils.Utils.bmpToByteArray(bmp, needRecycle);
	}
}
