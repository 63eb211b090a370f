package com.zalsabex.askdr.activitys.register;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.SelectPicActivity;
import com.zalsabex.askdr.bean.history.CaseTo.QiNiuTo;
import com.zalsabex.askdr.widget.choosephoto.PhotoActivity;

import java.util.List;

/**
 * The licence photos of the doctor's registration: the first cell ("-1") picks a new photo (result
 * 3), each other cell shows the uploaded photo (PhotoActivity.bitmapList holds them in the same
 * order, after the add cell) with a button that removes it.
 */
class ImageListAdapter extends BaseAdapter {

	private final DoctorRegistrerOverActivity activity;
	private final List<QiNiuTo> images;

	ImageListAdapter(DoctorRegistrerOverActivity activity, List<QiNiuTo> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_upload_image, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_project);
		ImageView delete = (ImageView) convertView.findViewById(R.id.iv_delete_photo);
		// The "-1" URL marks the add cell, which has no photo and no delete button. Image and
		// listener are reset because rows are reused.
		if ("-1".equals(images.get(position).getImgUrl())) {
			image.setImageBitmap(null);
			image.setBackgroundResource(R.drawable.ic_upload_auth_img_selector);
			delete.setVisibility(View.GONE);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivityForResult(new Intent(activity, SelectPicActivity.class), 3);
				}
			});
		} else {
			// The bitmap index is one less than the cell's: cell 1 shows bitmap 0, and cell 3
			// shows bitmap 2. The bounds check keeps a missing bitmap from throwing.
			if (position - 1 < PhotoActivity.bitmapList.size()) {
				image.setImageBitmap(PhotoActivity.bitmapList.get(position - 1));
			}
			delete.setVisibility(View.VISIBLE);
			// Clears the add-photo listener a reused add cell may still carry.
			image.setOnClickListener(null);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					images.remove(position);
					if (position - 1 < PhotoActivity.bitmapList.size()) {
						// The removed bitmap is recycled to free its memory. Removing from both
						// lists keeps their orders matched.
						PhotoActivity.bitmapList.remove(position - 1).recycle();
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
}
