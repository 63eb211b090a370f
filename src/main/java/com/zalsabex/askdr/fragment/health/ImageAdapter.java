/*
 * Feeds the banner gallery one full-size ImageView per position, taking images from the owning
 * PagerDoctorSayView's banner list. The count is effectively unbounded so the gallery can scroll
 * without end, and each position wraps onto the real list with a modulo. Thumbnails are turned
 * into full URLs and loaded in the background by ImageLoader.
 */
package com.zalsabex.askdr.fragment.health;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.Utils;

import com.zalsabex.askdr.common.widget.ImageLoader;

public class ImageAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Holds the owning view, whose topActileList is read on every call, so the adapter shows
	 * whatever that list holds at the moment.
	 */
	final PagerDoctorSayView pagerView;

	public ImageAdapter(PagerDoctorSayView pagerView, Context context) {
		this.pagerView = pagerView;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A non-empty list reports Integer.MAX_VALUE items so the gallery never reaches an end; an
		// empty list reports 0, so no view is requested.
		return pagerView.topActileList.size() > 0 ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		ImageViewHolder holder = null;
		// A recycled view keeps its holder in the tag, so only a new view builds and tags a fresh
		// ImageView.
		if (convertView == null) {
			holder = new ImageViewHolder();
			ImageView imaPicture = new ImageView(context);
			imaPicture.setAdjustViewBounds(true);
			imaPicture.setScaleType(ImageView.ScaleType.CENTER);
			imaPicture.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
			convertView = imaPicture;
			holder.iv_top = imaPicture;

			convertView.setTag(holder);
		} else {
			holder = (ImageViewHolder) convertView.getTag();
		}

		// Wraps the unbounded position onto the real list: with 3 banner items, position 7 gives 7
		// % 3 = 1, the second item.
		String imgUrl = pagerView.topActileList.get(postion % pagerView.topActileList.size()).getThumbnail();
		if (!Utils.isEmpty(imgUrl)) {
			// Thumbnail form is "path@hostKey". A value without "@" has no host key, so no image
			// is set for it.
			String[] imgUrls = imgUrl.split("@");
			if (imgUrls.length > 1) {
				String url = AppConstants.getImageHost(imgUrls[1]) + imgUrls[0];
				// The banner suffix is appended to the host-plus-path URL; the default drawable is
				// handed to the loader as well.
				new ImageLoader(holder.iv_top,512,ImageLoader.CURRENT_ROOT_DIR,R.drawable.ic_default_two).execute(url+AppConstants.BANNER_IMAGE_SUFFIX);
			}
		}else{
			// An empty thumbnail gets the default picture as a background instead of a loaded
			// image.
			holder.iv_top.setBackgroundResource(R.drawable.ic_default_two);
		}
		
		return convertView;
	}

}
