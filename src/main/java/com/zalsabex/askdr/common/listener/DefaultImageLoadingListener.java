package com.zalsabex.askdr.common.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Image loading listener that fades an image in the first time its URL is shown; later displays
 * of the same URL (e.g. from the memory cache while scrolling) appear at once.
 */
public class DefaultImageLoadingListener extends SimpleImageLoadingListener {

	/** URLs already shown once, shared by all listeners */
	static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Failed loads and non-ImageView targets are not recorded, so a later successful load of
		// that URL still fades in.
		if (loadedImage != null && view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			// This listener only adds to the list, so once shown a URL skips the fade for as long
			// as the process lives.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				// The fade lasts 500 ms.
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
