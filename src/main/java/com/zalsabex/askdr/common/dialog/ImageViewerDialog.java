package com.zalsabex.askdr.common.dialog;

import android.content.Context;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.widget.ZoomImageView;

/**
 * Full-screen dialog that pages through pictures (URLs or file:// addresses) starting at the
 * given index; each picture can be zoomed, a tap closes the dialog.
 */
public class ImageViewerDialog extends Dialog {

	private final String[] urls;
	private final int index;
	private TextView indicator;

	public ImageViewerDialog(Context context, String[] urls, int index) {
		super(context, R.style.dialogFullScreen);
		this.urls = urls == null ? new String[0] : urls;
		this.index = index;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		ViewPager pager = (ViewPager) findViewById(R.id.vpImagePager);
		indicator = (TextView) findViewById(R.id.tvImageIndicator);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ZoomImageView image = new ZoomImageView(getContext());
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageLoader.getInstance().displayImage(urls[position], image,
						ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_two));
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int start = index >= 0 && index < urls.length ? index : 0;
		pager.setCurrentItem(start);
		showIndicator(start);
	}

	private void showIndicator(int position) {
		if (urls.length > 1) {
			indicator.setText((position + 1) + "/" + urls.length);
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
	}
}
