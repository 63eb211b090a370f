package com.zalsabex.askdr.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import com.zalsabex.askdr.R;

/** Pictures of the older screens, on the program's BitmapUtils. */
public class BitmapUtils {

	/** The photo scaled down to at most 800 px on its longest side, or null if unreadable */
	public static Bitmap getCompaessBitmap(String path) {
		return com.zalsabex.base.utils.BitmapUtils.getCompaessBitmap(path);
	}

	/** The drawable resId as a bitmap */
	public static Bitmap readBitMap(Context context, int resId) {
		return com.zalsabex.base.utils.BitmapUtils.readBitMap(context, resId);
	}

	/** The path of a copy of the photo made small enough to upload (the photo's own path when it cannot be copied) */
	public static String imagePath(String path, Context context) {
		return com.zalsabex.askdr.common.widget.selectPhoto.BitmapUtils.compressBitmap(context, path, path, 800);
	}

	/** The picture with the app's icon on a white strip under it, for sharing */
	public static Bitmap connectBitmap(Context context, Bitmap bitmap) {
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
		// With no picture or no icon, the picture comes back unchanged and nothing new is made.
		if (bitmap == null || icon == null) {
			return bitmap;
		}
		// The new bitmap is as wide as the picture and taller by the icon's height. Example: a
		// 600×400 picture with a 144 px icon gives 600×544.
		Bitmap joined = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + icon.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(joined);
		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(bitmap, 0, 0, null);
		// Centred under the picture, in the example at x = 228, y = 400. An icon wider than the
		// picture gets a negative x and is cut at both sides.
		canvas.drawBitmap(icon, (bitmap.getWidth() - icon.getWidth()) / 2f, bitmap.getHeight(), null);
		return joined;
	}
}
