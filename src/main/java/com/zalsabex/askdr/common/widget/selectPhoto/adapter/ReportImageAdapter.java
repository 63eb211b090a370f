/*
 * Feeds a caller-owned list of ImageBean entries into upload-image items, each with a photo and a
 * delete button. An entry whose path is empty or "-1" shows the add-photo placeholder. Tapping a
 * "-1" entry starts image selection, and tapping any other entry opens PhotoActivity at its
 * position. Delete removes the entry from the shared list itself.
 */
package com.zalsabex.askdr.common.widget.selectPhoto.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.PhotoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.bean.ImageBean;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ReportImageAdapter extends BaseAdapter {
	private Activity activity;
	private String token;
	private ArrayList<ImageBean> imagelist;

	public ReportImageAdapter(Activity activity, ArrayList<ImageBean> imagelist,String token) {
		super();
		this.activity = activity;
		this.imagelist = imagelist;
		this.token = token;
	}

	@Override
	public int getCount() {
		return imagelist.size();
	}

	@Override
	public Object getItem(int position) {
		return imagelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new item is inflated on every call and the holder is not attached to the view, so
		// convertView is never reused.
		ViewHolder vh = new ViewHolder();
		convertView = LayoutInflater.from(activity).inflate(
				R.layout.listitem_upload_image, parent, false);
		vh.iv_project = (ImageView) convertView.findViewById(R.id.iv_project);
		vh.iv_delete = (ImageView) convertView
				.findViewById(R.id.iv_delete_photo);

		ImageBean im = imagelist.get(position);
		if (StringUtils.isEmpty(im.getImagePath().toString()) || im.getImagePath().toString().equals("-1")) {
			vh.iv_project.setBackgroundResource(R.drawable.ic_upload_auth_img_selector);
			vh.iv_delete.setVisibility(View.GONE);
		} else {
			vh.iv_delete.setVisibility(View.VISIBLE);
			//加载图片
			String imagePath = im.getImagePath();
			if(!StringUtils.isEmpty(imagePath)){
				// Non-empty paths are turned into a URL with the token before being loaded.
				imagePath = ImageUrlResolver.resolveImageUrlWithToken(activity,imagePath,token);
			}
			ImageLoader.getInstance().displayImage(imagePath, vh.iv_project, ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_doctor));
		}

		vh.iv_project.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (imagelist.get(position).getImagePath().equals("-1")) {
					ImageUtils.startImageActivity(activity,false,false);
				} else {
					Intent intent = new Intent(activity, PhotoActivity.class);
					// PhotoActivity gets the list position under the extra "ID".
					intent.putExtra("ID", position);
					activity.startActivity(intent);
				}
			}
		});
		vh.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position was captured when this view was built; notifyDataSetChanged
				// rebuilds every item, so later items get their shifted positions.
				imagelist.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;

	}

	private class ViewHolder {
		public ImageView iv_project;// 项目
		public ImageView iv_delete;
	}
}
