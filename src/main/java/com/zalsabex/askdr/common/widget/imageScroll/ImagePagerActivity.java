package com.zalsabex.askdr.common.widget.imageScroll;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.widget.ZoomImageView;

/**
 * Full-screen image viewer: swipes through the pictures of "image_urls" (falling back to the local
 * path in "image_urls_resource" where a URL is empty), starting at "image_index", each one
 * zoomable; a tap closes it. With "isLongCheck" a long press offers to save the picture to the gallery.
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_URLS_RESOURCE = "image_urls_resource";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IS_LONG_CHECK = "isLongCheck";

	private String[] urls = new String[0];
	private boolean isLongCheck;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);
		urls = readUrls();
		// Closes at once when the extras give no address.
		if (urls == null || urls.length == 0) {
			finish();
			return;
		}
		int index = readStartIndex();
		Object longCheck = getIntent().getSerializableExtra(EXTRA_IS_LONG_CHECK);
		// Only a Boolean extra turns the option on; any other type or a missing extra leaves it
		// off.
		isLongCheck = longCheck instanceof Boolean && (Boolean) longCheck;

		ViewPager pager = (ViewPager) findViewById(R.id.vpImagePager);
		indicator = (TextView) findViewById(R.id.tvImageIndicator);
		pager.setAdapter(new ImagesAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// An out-of-range start index falls back to the first picture.
		if (index < 0 || index >= urls.length) {
			index = 0;
		}
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	/** The addresses to show; an empty URL is replaced by its local path when one is given. */
	private String[] readUrls() {
		String[] remote = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		String[] local = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS_RESOURCE);
		if (remote == null) {
			// Without remote addresses, every local path is used.
			return local == null ? null : toUris(local);
		}
		String[] result = new String[remote.length];
		for (int i = 0; i < remote.length; i++) {
			result[i] = remote[i];
			// A local path fills in only where the URL at the same index is empty; extra local
			// paths are ignored.
			if (TextUtils.isEmpty(result[i]) && local != null && i < local.length) {
				result[i] = toUri(local[i]);
			}
		}
		return result;
	}

	protected int readStartIndex() {
		return getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
	}

	private static String[] toUris(String[] paths) {
		String[] result = new String[paths.length];
		for (int i = 0; i < paths.length; i++) {
			result[i] = toUri(paths[i]);
		}
		return result;
	}

	/** "/sdcard/a.jpg" becomes "file:///sdcard/a.jpg"; addresses with a scheme stay as they are. */
	private static String toUri(String path) {
		if (TextUtils.isEmpty(path) || path.contains("://")) {
			return path;
		}
		return "file://" + path;
	}

	private void showIndicator(int position) {
		// A single picture shows no counter; otherwise e.g. "2/5" for the second of five.
		if (urls.length > 1) {
			indicator.setText((position + 1) + "/" + urls.length);
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}
	}

	private void askToSave(final ZoomImageView view) {
		new AlertDialog.Builder(this)
				.setItems(new String[] { "\u4fdd\u5b58\u56fe\u7247" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveToGallery(view);
					}
				}).show();
	}

	private void saveToGallery(ZoomImageView view) {
		Drawable d = view.getDrawable();
		String saved = null;
		// Any other drawable type ends in the failure message.
		if (d instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
					"IMG_" + System.currentTimeMillis(), "");
		}
		// insertImage returns null when the picture could not be stored.
		Toast.makeText(this, saved != null ? "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c" : "\u4fdd\u5b58\u5931\u8d25",
				Toast.LENGTH_SHORT).show();
	}

	private class ImagesAdapter extends PagerAdapter {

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
			// A new ZoomImageView per page; its single tap and long press arrive through the click
			// listeners below.
			final ZoomImageView image = new ZoomImageView(ImagePagerActivity.this);
			// Gives the view the display size to fit to before it is laid out.
			image.setmActivity(ImagePagerActivity.this);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			ImageLoader.getInstance().displayImage(urls[position], image,
					ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_two));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			if (isLongCheck) {
				image.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						askToSave(image);
						return true;
					}
				});
			}
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself is the key object, matching isViewFromObject.
			container.removeView((View) object);
		}
	}
}
