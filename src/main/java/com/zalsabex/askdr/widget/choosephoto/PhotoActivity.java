package com.zalsabex.askdr.widget.choosephoto;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's full-screen view of the chosen photos, with the bitmaps decoded for the current
 * choice, which the screen that made it recycles and clears when it closes.
 */
public class PhotoActivity extends com.zalsabex.askdr.common.widget.selectPhoto.PhotoActivity {

	/**
	 * A static list, shared by every screen that uses it, which it keeps until that screen
	 * recycles and clears it.
	 */
	public static final List<Bitmap> bitmapList = new ArrayList<Bitmap>();
}
