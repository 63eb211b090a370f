package com.zalsabex.askdr.common.widget.selectPhoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;

/**
 * Starts the photo picker and the image viewer for screens that show picked images.
 */
public class ImageUtils {

	/** Request code of {@link #startImageActivity}; the picked path comes back as "photoPath". */
	public static final int REQUEST_SELECT_IMAGE = 10;

	/**
	 * Opens the camera/album picker for a result with request code 10.
	 *
	 * @param isMulti whether several pictures may be picked
	 * @param isCrop whether the picture is cropped square after picking
	 */
	public static void startImageActivity(Activity activity, boolean isMulti, boolean isCrop) {
		Intent intent = new Intent(activity, SelectPicActivity.class);
		// The extra names must stay exactly as spelled, since the picker reads these keys.
		intent.putExtra("isMultiselsect", isMulti);
		intent.putExtra("isCrop", isCrop);
		activity.startActivityForResult(intent, REQUEST_SELECT_IMAGE);
	}

	/** Shows the pictures full screen, starting at the given index. */
	public static void imageBrower(Context context, int position, String[] urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		// A non-Activity context can only start an activity in a new task. From an Activity the
		// viewer opens in the caller's task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
