/*
 * Starts the camera or the gallery picker for the given Activity through startActivityForResult,
 * using request codes CAMERA (1000) and PICTURE (2000) so the result handler can tell them apart;
 * after a camera result the photo is at getF().
 */
package com.zalsabex.askdr.common.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 打开相册或者照相
 */
public class ChoiceImage {
	public static final int CAMERA = 1000;
	public static final int PICTURE = CAMERA + CAMERA;
	private File photoFile;
	private Activity activity;

	public ChoiceImage(Activity activity) {
		this.activity = activity;
	}

	public void goCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory() + File.separator
				+".temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file is named by the current time in milliseconds, e.g. 1234.jpg, in a .temp folder
		// on external storage; getF returns null until goCamera has run.
		photoFile = new File(dir, new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg")
				.toString());
		Uri u=Uri.fromFile(photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		activity.startActivityForResult(intent, CAMERA);
	}

	public File getF() {
		return photoFile;
	}

	public void goGallery() {
		Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(picture, PICTURE);
	}
}
