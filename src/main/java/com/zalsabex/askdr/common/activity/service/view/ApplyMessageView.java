/*
 * Builds and runs the patient-information part of a service application form: illness name, onset
 * date, free-text description and up to nine case photos. createView inflates the layout and binds
 * every widget, so it must run before any other call. The host activity passes each photo back
 * through addPicture; that shows a tile and starts an upload, and the upload's server name is kept
 * in uploadedImages, index-aligned with uploadedPaths. Every edit, date pick, photo add or photo
 * delete asks the host's isFormComplete to restyle the submit button, so the host must be an
 * ApplyService335Activity.
 */
package com.zalsabex.askdr.common.activity.service.view;


import com.zalsabex.askdr.R;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.activity.service.pt.ApplyService335Activity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.datepicker.DatePicker;
import com.zalsabex.askdr.common.widget.datepicker.DatePickerDialog;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 申请服务-确认信息部分
 */
public class ApplyMessageView implements OnClickListener {
	/** 病情描述输入框 */
	private EditText illnessDetailEdit, illnessNameEdit;
	/** 上传图片按钮布局 */
	private FrameLayout pictureLayout;
	private ImageView addPictureView;
	/** 图片布局 */
	private GridLayout pictureGrid;
	private TextView illnessTimeView;
	private LinearLayout illnessNameLayout, illnessTimeLayout;
	private View lineView;
	private View lineIllnessTimeView;
	private TextView illnessDescTitle;
	/** 当前界面 */
	private BaseActivity activity;
	/** 申请服务提交按钮 */
	private Button applyButton;
	/** 上传图片路径 */
	private ArrayList<String> picturePaths;
	/**
	 * Server names of finished uploads, each built as fileName@bucket and kept at the same index
	 * as its path in uploadedPaths, so deleting a photo can drop its own entry.
	 */
	private ArrayList<String> uploadedImages;
	/** The picture path of each entry of uploadedImages, at the same index. */
	private ArrayList<String> uploadedPaths = new ArrayList<String>();

	/**
	 * Chooses the layout in updateViewState: 3 shows only the description under a family-situation
	 * title, and any other non-negative value shows every row.
	 */
	private int productType;

	private DatePickerDialog datePickerDialog;
	/**
	 * Epoch milliseconds of the last confirmed date; null until the first confirm.
	 */
	private Long selectedTime;
	// 解决scrollview嵌套出现的狗屁bug
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Asking the parent not to intercept lets the description box scroll its own text instead
		// of the outer ScrollView taking the drag, and Android passes this request up to every
		// ancestor. The hold is released on ACTION_UP. Returning false leaves the EditText's
		// normal touch handling in place.
		public boolean onTouch(View v, MotionEvent event) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch (action) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			return false;
		}
	};

	// 是否满了
	private boolean pictureFull = false;
	/**
	 * 病情时间字段
	 */
	private String illnessTime;

	/**
	 * Measured width of the photo area, captured when ivAddPicture is clicked; layoutPictures adds
	 * no spacing while it is still 0.
	 */
	private int pictureWidth;
	/**
	 * Format for the date label only; getIllnessTime returns a different, full timestamp format.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	DatePicker.OnChangeListener dateChangeListener = new DatePicker.OnChangeListener() {
		@Override
		public void onChange(int years, int month, int day, int day_of_week) {
		}
	};

	public ApplyMessageView(BaseActivity activity, int type, Button btnApply) {
		this.activity = activity;
		this.applyButton = btnApply;// 申请服务提交按钮
		this.productType = type;
		// picturePaths stays null until the first addPicture, which getPictureSize reports as -1;
		// uploadedImages is created at once so that getImageJson can always test it.
		uploadedImages = new ArrayList<String>();
	}

	/**
	 * 创建view
	 * 
	 * @return
	 */
	public View createView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_normal_applyservice_patient_message, null);
		illnessNameEdit = (EditText) view
				.findViewById(R.id.etIllnessName);
		addPictureView = (ImageView) view
				.findViewById(R.id.ivAddPicture);
		addPictureView.setOnClickListener(this);
		illnessDetailEdit = (EditText) view
				.findViewById(R.id.etIllnessDetail);
		illnessDescTitle = (TextView) view
				.findViewById(R.id.tvIllnessDescTitle);
		illnessNameLayout = (LinearLayout) view
				.findViewById(R.id.llIllnessName);
		illnessTimeLayout = (LinearLayout) view
				.findViewById(R.id.llIllnessTime);
		pictureLayout = (FrameLayout) view.findViewById(R.id.flPicture);
		pictureGrid = (GridLayout) view
				.findViewById(R.id.glPicture);
		illnessTimeView = (TextView) view
				.findViewById(R.id.tvIllnessTime);
		illnessTimeView.setOnClickListener(this);
		lineView = view.findViewById(R.id.viewLine);
		lineIllnessTimeView = view.findViewById(R.id.lineIllnessTime);
		/** 解决scrollview嵌套出现的狗屁bug */
		illnessDetailEdit.setOnTouchListener(touchListener);
		// updateViewState needs every widget bound above, so it runs last.
		updateViewState();
		return view;
	}

	/**
	 * 解析部分功能，UI处理
	 */
	private void updateViewState() {
		// One watcher serves the name, description and date views. Any change asks the host
		// activity whether the form is complete and restyles the submit button; the cast requires
		// the host to be an ApplyService335Activity.
		TextWatcher txtwatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ViewStyler.setButtonEnabledStyle(activity, applyButton,
						((ApplyService335Activity) activity).isFormComplete());

			}
		};

		// With a negative productType the XML visibility is left as it is and the description is
		// not watched, so only name and date changes restyle the button.
		if (productType >= 0) {
			illnessDetailEdit.addTextChangedListener(txtwatcher);
			if (productType == 3) {
				// 体检服务视图
				illnessNameLayout.setVisibility(View.GONE);
				illnessTimeLayout.setVisibility(View.GONE);
				pictureLayout.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
				lineIllnessTimeView.setVisibility(View.GONE);
				illnessDescTitle.setText("家庭情况");
				illnessDetailEdit
						.setHint(activity.getResources().getString(R.string.et_family_desc));
			} else {
				// 视图
				illnessNameLayout.setVisibility(View.VISIBLE);
				illnessTimeLayout.setVisibility(View.VISIBLE);
				pictureLayout.setVisibility(View.VISIBLE);
				lineView.setVisibility(View.VISIBLE);
				lineIllnessTimeView.setVisibility(View.VISIBLE);
				illnessDescTitle.setText("病情描述");
				illnessDetailEdit
				.setHint(activity.getResources().getString(R.string.et_custom_desc));
			}

		}
		illnessNameEdit.addTextChangedListener(txtwatcher);
		// The date label changes only through the picker's confirm, so watching it refreshes the
		// button once a date is chosen.
		illnessTimeView.addTextChangedListener(txtwatcher);

	}

	/**
	 * 注册事件响应
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivAddPicture) {
			// The width is recorded here because the layout has been measured by now, and
			// layoutPictures uses it to space the tiles once the picker returns. The picker's cap
			// of 9 matches addPicture's limit.
			pictureWidth = pictureLayout.getMeasuredWidth();
			ActivityNavigator.openSelectPicWithMax(activity, true, false, 9);
		} else if (id == R.id.tvIllnessTime) {
			showDatePicker();
		}
	}

	/**
	 * 返回选择图片界面处理数据
	 * 
	 * @param picturePath
	 */
	public void addPicture(String picturePath) {
		// The add tile at grid index 0 is inserted on the first photo and again after the list has
		// been emptied; the pictureFull check in addAddButton keeps it to a single tile.
		if (picturePaths == null) {
			picturePaths = new ArrayList<String>();
			addAddButton();
		} else if (picturePaths.size() == 0) {
			addAddButton();
		}
		if (picturePaths.size() >= 9) {
			T.showShort(activity, "最多添加九张");
			return;
		}
		pictureGrid.getChildAt(0);
		picturePaths.add(picturePath);
		// When the ninth photo arrives, the add tile at index 0 is removed and pictureFull is
		// cleared, so a later delete can put it back through addAddButton. Example: with 8 photos
		// the grid holds the tile plus 8 images; after the ninth it holds 9 images and no tile.
		if (picturePaths.size() == 9) {
			pictureGrid.removeViewAt(0);
			layoutPictures();
			pictureFull = false;
		}

		// 添加图片视图
		View view = LayoutInflater.from(activity).inflate(
				R.layout.view_notify_photo, null);
		final SelectableRoundedImageView ivNotifyPhoto = (SelectableRoundedImageView) view
				.findViewById(R.id.ivNotifyPhoto);
		final ImageView ivDelete = (ImageView) view
				.findViewById(R.id.ivDelete);
		// 添加图片
		String path = "file://" + picturePath;
		ImageLoader.getInstance().displayImage(
				path,
				ivNotifyPhoto,
				ImageOptionsUtils
						.getDisplayOptions(R.drawable.ic_defult_bg));
		ivDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pictureGrid.removeView(view);
				layoutPictures();
				ViewStyler.setButtonEnabledStyle(activity, applyButton,
						((ApplyService335Activity) activity)
								.isFormComplete());
				// 删除图片路径
				int i = picturePaths.indexOf(picturePath);
				int j = picturePaths.size();
				if (i < j) {
					picturePaths.remove(i);
				}
				// 删除上传后图片路径
				int uploaded = uploadedPaths.indexOf(picturePath);
				if (uploaded >= 0) {
					uploadedPaths.remove(uploaded);
					uploadedImages.remove(uploaded);
				}
				// When the last photo is gone, the grid's add tile at index 0 is removed and the
				// standalone ivAddPicture is shown again. Otherwise addAddButton puts the tile
				// back if the ninth photo had removed it.
				if (picturePaths.size() == 0) {
					addPictureView.setVisibility(View.VISIBLE);
					pictureGrid.removeView(pictureGrid.getChildAt(0));
					layoutPictures();
					ViewStyler.setButtonEnabledStyle(activity, applyButton,
							((ApplyService335Activity) activity)
									.isFormComplete());
					pictureFull = false;
				} else {
					addAddButton();
				}

			}
		});
		pictureGrid.addView(view);
		layoutPictures();
		ViewStyler.setButtonEnabledStyle(activity, applyButton,
				((ApplyService335Activity) activity).isFormComplete());
		// 上传图片
		uploadPicture(picturePath);
		// The grid's add tile now takes over, so the standalone add button is hidden.
		addPictureView.setVisibility(View.GONE);
	}

	/**
	 * 添加新增图片的view
	 */
	private void addAddButton() {
		// pictureFull is set here when the tile is inserted and cleared wherever the tile is
		// removed, so checking it prevents a second tile.
		if (!pictureFull) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.view_notify_photo, null);
			ImageView ivDelete = (ImageView) view
					.findViewById(R.id.ivDelete);
			SelectableRoundedImageView ivNotifyPhoto = (SelectableRoundedImageView) view
					.findViewById(R.id.ivNotifyPhoto);
			ImageLoader.getInstance().displayImage(
					"",
					ivNotifyPhoto,
					ImageOptionsUtils.getDisplayOptions(
							R.drawable.add_syn_hosptail));
			// The delete icon is hidden on this tile, and a click opens the same nine-photo picker
			// as ivAddPicture.
			ivDelete.setVisibility(View.INVISIBLE);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityNavigator.openSelectPicWithMax(activity, true,
							false, 9);
				}
			});
			// Inserted at index 0 so that the photos follow it; the ninth-photo and empty-list
			// code both remove index 0 on the assumption that it is this tile.
			pictureGrid.addView(view, 0);
			layoutPictures();
			pictureFull = true;
		}
	}

	private void showDatePicker() {
		// The dialog and its listeners are built once and then reused on every later tap.
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(activity,
					dateChangeListener);
			datePickerDialog.setConfirmClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					selectedTime = datePickerDialog.getTime();
					// One timestamp gives two formats: illnessTime keeps yyyy-MM-dd HH:mm:ss for
					// getIllnessTime, while the label shows yyyy/MM/dd. Setting the label fires
					// the text watcher, which restyles the button.
					illnessTime = DateUtils.formatLongTime(
							"yyyy-MM-dd HH:mm:ss", selectedTime);
					illnessTimeView.setText(dateFormat.format(selectedTime));
					datePickerDialog.dismiss();
				}
			});
			datePickerDialog.setCancelClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					datePickerDialog.dismiss();
				}
			});
		}
		datePickerDialog.show();
	}

	/**
	 * 返回病情描述字段
	 * 
	 * @return 病情描述字段
	 */
	public String getIllnessDetail() {
		return illnessDetailEdit.getText().toString();
	}

	/**
	 * 返回病情名称字段
	 * 
	 * @return 病情名称字段
	 */
	public String getIllnessName() {
		return illnessNameEdit.getText().toString();
	}

	/**
	 * 返回病情时间字段
	 * 
	 * @return
	 */
	public String getIllnessTime() {
		return illnessTime;
	}

	/**
	 * 返回图片布局中子视图的数量
	 * 
	 * @return 图片布局中子视图的数量
	 */
	public int getPictureCount() {
		// Counts grid children, including the add tile while it is present; for example 3 photos
		// plus the tile gives 4.
		return pictureGrid.getChildCount();
	}

	/**
	 * 返回上传图片的数量
	 * 
	 * @return 上传图片的数量
	 */
	public int getPictureSize() {
		// -1 means no photo was ever added; 0 means photos were added and then all deleted.
		if (picturePaths != null) {
			return picturePaths.size();
		} else {
			return -1;
		}
	}

	/**
	 * 处理上传图片成功后图片地址转Json格式
	 * 
	 * @return
	 */
	public String getImageJson() {
		// Returns null when nothing has uploaded, otherwise a JSON array of strings such as
		// ["a.jpg@b1","c.jpg@b1"].
		String gsonStr = null;
		if (uploadedImages != null && uploadedImages.size() > 0) {
			Gson gson = new Gson();
			gsonStr = gson.toJson(uploadedImages);
		}
		return gsonStr;
	}

	/**
	 * 上传病例照片
	 * 
	 * @param imagePath
	 */
	private void uploadPicture(String imagePath) {
		ImageUrlResolver.uploadWhole(activity, imagePath, "ASKDR_PJ",
				activity.getToken(), new BaseRequest<RespUploadBean>(activity) {
					@Override
					public void onSuccess(
							ResultBaseBean<RespUploadBean> t) {
						if (t != null) {
							// The stored value joins the returned file name and bucket with @.
							String image = t.getData().getFileName() + "@"
									 + t.getData().getBucket();
							// A picture deleted while its upload ran is not submitted.
							if (picturePaths != null && Collections.frequency(uploadedPaths, imagePath)
									< Collections.frequency(picturePaths, imagePath)) {
								// Comparing counts handles a file added twice. Both uploads start;
								// the first success sees 0 < 2 and is stored, and the second sees
								// 1 < 2. If one copy was deleted before the second returns, 1 < 1
								// fails and that result is skipped.
								uploadedImages.add(image);
								uploadedPaths.add(imagePath);
							}
						}
					}

					@Override
					public void onFaild(String errCode, String errMsg) {
						// On failure only a toast is shown: the tile stays, but nothing goes into
						// uploadedImages, so getImageJson leaves this photo out.
						T.showShort(activity, "图片上传失败，请删除后重新添加");
					}
				});
	}

	/**
	 * 调整视图布局中图片间隙
	 */
	public void layoutPictures() {
		// Spaces a three-column grid of 60dp tiles. The width left after three tiles is split into
		// two gaps, given as right margins to columns 0 and 1, and column 2 gets none. Example: a
		// pictureWidth of 600px at density 3 gives 180px tiles, leaving 60px and a margin of 30.
		// When nothing is left over, the margins are not touched. Each child must contain
		// llPictures placed inside a LinearLayout.
		int itemCount = pictureGrid.getChildCount();
		int width = DensityUtils.dp2px(activity, 60);
		int margin = pictureWidth - width * 3;
		if (margin > 0) {
			margin = (int) (margin * 0.5f);
		} else {
			margin = 0;
		}
		if (margin > 0) {
			for (int i = 0; i < itemCount; i++) {
				View itemView = pictureGrid.getChildAt(i);
				if (itemView == null) {
					continue;
				}
				View view = itemView.findViewById(R.id.llPictures);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
						.getLayoutParams();
				if (i % 3 == 0) {
					params.rightMargin = margin;
				} else if (i % 3 == 1) {
					params.rightMargin = margin;
				} else if (i % 3 == 2) {
					params.rightMargin = 0;
				}
				view.setLayoutParams(params);
			}
		}
	}
}
