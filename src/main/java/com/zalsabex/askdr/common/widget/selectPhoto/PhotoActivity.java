package com.zalsabex.askdr.common.widget.selectPhoto;

import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;

/**
 * Full-screen view of picked photos: the image viewer, starting at the position in extra "ID".
 * The pictures come in the viewer's extras ("image_urls", or local paths in
 * "image_urls_resource"); without any the screen closes at once.
 */
public class PhotoActivity extends ImagePagerActivity {

	@Override
	protected int readStartIndex() {
		// A missing "ID" extra starts at the first picture.
		return getIntent().getIntExtra("ID", 0);
	}
}
