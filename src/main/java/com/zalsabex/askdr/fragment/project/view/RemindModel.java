/*
 * Builds a vertical, read-only view of one day's task result. For each index it adds a card with a
 * title, an optional remark and one child per detail, and each detail is drawn by a renderer
 * chosen by its type code. An uploaded photo comes back through onActivityResult; it is sent to
 * Qiniu, and setBitmap then adds a thumbnail to currentAddImageLayout and a ValueBean to
 * attributesBean, so both must be set first. getFeedbackDto collects the values of every attribute
 * in the tree into one FeedbackDto.
 */
package com.zalsabex.askdr.fragment.project.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.utils.QiniuUploadUtil.UploadError;
import com.zalsabex.askdr.utils.QiniuUploadUtil.UploadResult;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.project.ComparePatientChangeActivity;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.bean.project.to.feedback.FeedbackDto;
import com.zalsabex.askdr.bean.project.vo.todaytask.AttributesBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.DetailsBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.IndexsBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.TodayTaskResult;
import com.zalsabex.askdr.bean.project.vo.todaytask.ValueBean;
import com.zalsabex.askdr.utils.QiniuUploadUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;

import java.util.ArrayList;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.utils.StringUtil;

import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.CornerImageView;

public class RemindModel extends LinearLayout {
	/**
	 * Row that receives thumbnails from setBitmap; each new image goes in at position 0, so the
	 * newest shows first.
	 */
	LinearLayout currentAddImageLayout;
	private TodayTaskResult detail;
	/**
	 * Attribute that each uploaded image's ValueBean is appended to in setBitmap.
	 */
	AttributesBean attributesBean;
	/**
	 * Progress dialog shown while an upload runs; the upload's success and failure callbacks both
	 * dismiss it.
	 */
	Dialog uploadialog;
	/**
	 * Upload token passed unchanged to QiniuUploadUtil.upload.
	 */
	private String token;
	/**
	 * The compare button is added only when this equals 1 and the result's feedback flag is also
	 * 1.
	 */
	private int userType;
	/**
	 * When true, every index card gets the blue_circle_shape background.
	 */
	private boolean isshowFrame;

	/**
	 * The whole view tree is built here, in one pass; orientation is set before init so the added
	 * cards stack vertically.
	 */
	public RemindModel(Context context,String token,TodayTaskResult detail,boolean isshowFrame,int usertype) {
		super(context);
		this.detail = detail;
		this.token = token;
		this.userType = usertype;
		this.isshowFrame=isshowFrame;
		this.setOrientation(LinearLayout.VERTICAL);
		init(detail);
	}

	/**
	 * Inflates one index card, shows the remark only when it is non-empty, and appends one
	 * getTypeView child per detail in list order.
	 */
	private View buildMainView(IndexsBean bean) {
		View baseView = LayoutInflater.from(this.getContext()).inflate(R.layout.today_task_detail_main, null);
		TextView title = (TextView) baseView.findViewById(R.id.today_task_detail_edit_main_title);
		LinearLayout mContent = (LinearLayout) baseView.findViewById(R.id.today_task_detail_edit_main_content);
		RelativeLayout rlItem = (RelativeLayout) baseView.findViewById(R.id.rl_itemproject);
		title.setText(bean.getIndexName());
		if(isshowFrame)
		{
			rlItem.setBackgroundResource(R.drawable.blue_circle_shape);
		}
		TextView tv_other=(TextView)baseView.findViewById(R.id.tv_other);
		if(!Utils.isEmpty(bean.getRemark()))
		{
			tv_other.setVisibility(View.VISIBLE);
			tv_other.setText(bean.getRemark());
		}
		else
		{
			tv_other.setVisibility(View.GONE); 
		}

		for (int i = 0; i < bean.getDetails().size(); i++) {
			mContent.addView(getTypeView(bean.getDetails().get(i)));
		}
		return baseView;
	}

	/**
	 * The click starts ComparePatientChangeActivity only when result is non-null and getMedicine()
	 * is 0; in every other case the click does nothing. Note that ismedicine is sent as the string
	 * "0", not as an int.
	 */
	private View compassButton(final TodayTaskResult result) {
		View view = LayoutInflater.from(this.getContext()).inflate(R.layout.compare_button_view, null);
		Button btnCompare = (Button) view.findViewById(R.id.btn_compare_task);
		btnCompare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(result!=null)
				{
					if(result.getMedicine()==0)
					{
						Intent intent = new Intent (getContext(), ComparePatientChangeActivity.class);
						intent.putExtra("tid", result.getTid());
						intent.putExtra("ismedicine", "0");
						intent.putExtra("resultname", result.getResultName());

						getContext().startActivity(intent);
					}
				}
			}
		});
		return view;
	}

	/**
	 * Adds one card per index. Cards after the first get a 16dp top margin, while the first keeps
	 * its inflated defaults. The optional compare button is added last, below all cards.
	 */
	private void init(TodayTaskResult result) {
		for (int i = 0; i < result.getIndexs().size(); i++) {
			View view = buildMainView(result.getIndexs().get(i));
			if (i > 0) {
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Converts dp to pixels; for example, at density 2.0, 16dp gives 32 px, and the
				// int cast drops any fraction.
				params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
						this.getResources().getDisplayMetrics());
				view.setLayoutParams(params);
			}
			this.addView(view);
		}
		if (result.getIsFeedback() == 1&&userType==1) {
			this.addView(compassButton(result));
		}
	}

	/**
	 * Called from the upload success callback, so the view work is posted with runOnUiThread;
	 * getContext() must be an Activity or the cast fails. The new ValueBean is appended at the end
	 * of attributesBean's values.
	 */
	final synchronized void setBitmap(final String qiniuKey, final String url) {
		((Activity) getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ValueBean value = new ValueBean();
				value.setAttributeBean(attributesBean);
				attributesBean.addValue(attributesBean.getValueSize(), value);
				// Stores the value in the "key@bucket" form that setImageView splits; for example,
				// key "abc" becomes "abc@askdrplan".
				value.setTaskValue(qiniuKey.concat("@askdrplan"));
				CornerImageView imageView = new CornerImageView(getContext());
				imageView.setTag(attributesBean);
				// The index is the position of the value just appended; for example, with two
				// existing values the size becomes 3 and the index is 2, and the close callback
				// later removes that position.
				imageView.setIndex(attributesBean.getValueSize() - 1);
				imageView.openCloseBtn(new Callback<CornerImageView>() {

					@Override
					public void back(CornerImageView... t) {
						CornerImageView temp = t[0];
						AttributesBean attr = (AttributesBean) temp.getTag();
						// Removes the value by its stored index and then detaches the thumbnail
						// from whatever LinearLayout holds it.
						attr.removeValue(temp.getIndex());
						LinearLayout parent = (LinearLayout) temp.getParent();
						parent.removeView(temp);
					}
				});
				imageView.setBackgroundColor(Color.TRANSPARENT);
				// Thumbnails are 60dp squares with an 8dp left margin, the same as in
				// setImageView.
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
						getResources().getDisplayMetrics());
				LinearLayout.LayoutParams params = new LayoutParams(size, size);
				params.leftMargin = (int) Util.getDIP(8,getContext());
				imageView.setLayoutParams(params);
				currentAddImageLayout.addView(imageView, 0);
				ImageLoader loader = new ImageLoader(imageView, 512, ImageLoader.CURRENT_ROOT_DIR);
				loader.execute(url.concat("?imageView2/1/w/80/h/80"));
			}
		});

	}

	/**
	 * Walks indexes, then details, then attributes, and appends each attribute's getValues() list
	 * in tree order. The loop variable detail hides the field inside the inner loops; only the
	 * outer loop reads the field.
	 */
	public FeedbackDto getFeedbackDto() {
		FeedbackDto dto = new FeedbackDto();
		for (IndexsBean index : detail.getIndexs()) {
			for (DetailsBean detail : index.getDetails()) {
				for (AttributesBean a : detail.getAttributes()) {
					dto.getTaskValue().addAll(a.getValues());
				}
			}
		}
		return dto;
	}

	/**
	 * Type codes: 0 is text, 1 is images, 2 is single choice, 3 is multiple choice, 4 is value
	 * with unit. Any other code leaves the content area empty under the title. A blank detail name
	 * hides the title; otherwise the name is rendered as HTML.
	 */
	public View getTypeView(DetailsBean bean) {
		View baseView = LayoutInflater.from(this.getContext()).inflate(R.layout.today_task_text_detail_base, null);
		LayoutParams baseParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		baseView.setLayoutParams(baseParams);
		TextView title = (TextView) baseView.findViewById(R.id.today_task_item_title);
		if (StringUtil.isBlank(bean.getDetailName())) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(Html.fromHtml(bean.getDetailName()));
		}
		LinearLayout content = (LinearLayout) baseView.findViewById(R.id.today_task_item_content);
		switch (bean.getType()) {
		case 0:
			setTextView(content, bean.getAttributes());
			break;
		case 1:
			setImageView(content, bean.getAttributes());
			break;
		case 2:
			setSingleChoiceView(content, bean.getAttributes());
			break;
		case 3:
			setMultipleChoiceView(content, bean.getAttributes());
			break;
		case 4:
			setEditView(content, bean.getAttributes());
			break;
		default:
			break;
		}
		return baseView;
	}

	/**
	 * Opens the full-screen pager over all the urls, starting at position.
	 */
	public void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(getContext(), ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		getContext().startActivity(intent);
	}

	/**
	 * A View gets no activity results from the framework, so the host must pass them here. Only
	 * RESULT_OK with request code 3 is handled, and the file path is read from the "photoPath"
	 * extra.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 3) {
				String path = data.getStringExtra("photoPath");
				uploadialog = ProgressDialog.show(this.getContext(), null, "正在上传…");
				QiniuUploadUtil u = new QiniuUploadUtil();
				// The dialog is shown before the upload starts, and both outcomes dismiss it;
				// progress updates are ignored.
				u.upload(token, path, new QiniuUploadUtil.UploadCallback() {
					@Override
					public Context getContext() {
						return RemindModel.this.getContext();
					}

					@Override
					public void onProcess(long current, long total) {

					}

					@Override
					public void success(UploadResult result) {
						String qiniuKey = result.getKey();
						// The display url is the upload domain followed directly by the returned
						// key; the bare key is kept separately for storage.
						String url = AppConstants.UPLOAD_DOMAIN + result.getKey();
						setBitmap(qiniuKey, url);
						Utils.toast("上传成功！");
						uploadialog.dismiss();
					}

					@Override
					public void onFailure(UploadError error) {
						Utils.toast("上传失败！");
						uploadialog.dismiss();
					}

				});
			}
		}
	}

	/**
	 * For each attribute, the text and unit views are found by the tags "text" and "button". The
	 * unit view is hidden when there are no units. The text and unit are filled only when
	 * getValues2() holds exactly one value, and each is hidden when its own string is empty;
	 * otherwise the inflated defaults remain.
	 */
	public void setEditView(LinearLayout content, ArrayList<AttributesBean> attributesBeans) {
		for (int i = 0; i < attributesBeans.size(); i++) {
			attributesBeans.get(i).vTov2();
			View typeView = LayoutInflater.from(this.getContext()).inflate(R.layout.today_task_text_detail_3, null);
			TextView txv = (TextView) typeView.findViewWithTag("text");
			TextView txvButton = (TextView) typeView.findViewWithTag("button");
			if (attributesBeans.get(i).getUnits().size() == 0) {
				txvButton.setVisibility(View.GONE);
			}
			if (attributesBeans.get(i).getValues2().size() == 1) {
				if (!Utils.isEmpty(attributesBeans.get(i).getValues2().get(0).getTaskValue())) {
					txv.setText(attributesBeans.get(i).getValues2().get(0).getTaskValue());
					txv.setVisibility(View.VISIBLE);
				} else {
					txv.setVisibility(View.GONE);
				}
				if (!Utils.isEmpty(attributesBeans.get(i).getValues2().get(0).getUnitItemName())) {
					txvButton.setText(attributesBeans.get(i).getValues2().get(0).getUnitItemName());
					txvButton.setVisibility(View.VISIBLE);
				} else {
					txvButton.setVisibility(View.GONE);
				}
			}

			content.addView(typeView);
		}
	}

	/**
	 * Renders one 60dp thumbnail per value in getValues2(), indexed by its position j. All
	 * thumbnails of one attribute share imageUrls, so tapping one opens the pager over that
	 * attribute's images at the tapped index.
	 */
	public void setImageView(LinearLayout content, ArrayList<AttributesBean> attributesBeans) {
		for (int i = 0; i < attributesBeans.size(); i++) {
			attributesBeans.get(i).vTov2();
			View typeView = LayoutInflater.from(this.getContext()).inflate(R.layout.today_task_text_detail_1, null);
			LinearLayout linContent = (LinearLayout) typeView.findViewById(R.id.today_task_item_attr_content);

			if (attributesBeans.get(i).getValues2().size() > 0) {
				final String[] imageUrls = new String[attributesBeans.get(i).getValues2().size()];
				for (int j = 0; j < attributesBeans.get(i).getValues2().size(); j++) {
					CornerImageView imageView = new CornerImageView(getContext());
					imageView.setIndex(j);
					imageView.setTag(attributesBeans.get(i));
					imageView.setBackgroundColor(Color.TRANSPARENT);
					int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
							getResources().getDisplayMetrics());
					LinearLayout.LayoutParams params = new LayoutParams(size, size);
					params.leftMargin = (int) Util.getDIP(8, getContext());
					imageView.setLayoutParams(params);
					// task value is "key@bucket"
					String[] imageStrs = attributesBeans.get(i).getValues2().get(j).getTaskValue().split("@");
					String url = (AppConstants.getImageDomain(imageStrs[1]) + imageStrs[0]);
					// The browse url goes to the pager, while the thumb-suffixed url is what gets
					// loaded into the small view.
					imageUrls[j] = url + AppConstants.IMAGE_BROWSE_SUFFIX;
					ImageLoader loader = new ImageLoader(imageView, 512, ImageLoader.CURRENT_ROOT_DIR);
					loader.execute(url + AppConstants.IMAGE_THUMB_SUFFIX);
					linContent.addView(imageView);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							CornerImageView imageView = (CornerImageView) arg0;
							imageBrower(imageView.getIndex(), imageUrls);
						}
					});
				}
			}
			content.addView(typeView);
		}
	}

	/**
	 * Each attribute becomes a checkbox that the user cannot click, labelled with the attribute
	 * name, and checked only when getValues2() is non-empty.
	 */
	public void setMultipleChoiceView(LinearLayout content, ArrayList<AttributesBean> attributesBeans) {
		for (int i = 0; i < attributesBeans.size(); i++) {
			attributesBeans.get(i).vTov2();
			View typeView = LayoutInflater.from(this.getContext()).inflate(R.layout.today_task_text_detail_4, null);
			CheckBox ck = (CheckBox) typeView.findViewWithTag("button");
			ck.setClickable(false);
			if (attributesBeans.get(i).getValues().size() < 0) {
				typeView.findViewWithTag("edit").setVisibility(View.GONE);
			} else {
				TextView ed = (TextView) typeView.findViewWithTag("edit");
			}
			ck.setText(attributesBeans.get(i).getAttributeName());
			ck.setButtonDrawable(R.drawable.cb_service_selector);
			// 多选得选中情况
			if (attributesBeans.get(i).getValues2().size() > 0) {
				ck.setChecked(true);
			} else {
				ck.setChecked(false);
			}

			content.addView(typeView);
		}
	}

	/**
	 * The RadioGroup is added to content before it is filled. Each button's id and tag equal its
	 * position, starting at 0. Only options with a value are shown, and they are shown checked;
	 * all others are GONE, so just the chosen answers appear.
	 */
	public void setSingleChoiceView(LinearLayout content, ArrayList<AttributesBean> attributesBeans) {
		RadioGroup group = new RadioGroup(this.getContext());
		content.addView(group);
		for (int i = 0; i < attributesBeans.size(); i++) {
			attributesBeans.get(i).vTov2();
			RadioButton v = new RadioButton(this.getContext());
			v.setClickable(false);
			v.setId(i);
			v.setText(attributesBeans.get(i).getAttributeName());
			v.setTag(i);
			v.setButtonDrawable(R.drawable.rb_eat_selector);
			group.addView(v);
			TextView tx = new TextView(this.getContext());
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					getResources().getDisplayMetrics());
			tx.setLayoutParams(params);
			tx.setBackgroundResource(R.drawable.ic_big_input);
			tx.setTag("edit" + (i));
			if (attributesBeans.get(i).getValues2().size() > 0) {
				v.setVisibility(View.VISIBLE);
				v.setChecked(true);
			} else {
				v.setVisibility(View.GONE);
			}
		}
		group.setClickable(false);
	}

	/**
	 * One inflated TextView per attribute, labelled with the attribute name when it is non-empty;
	 * unlike the other renderers, this one never calls vTov2.
	 */
	public void setTextView(LinearLayout content, ArrayList<AttributesBean> attributesBeans) {
		for (int i = 0; i < attributesBeans.size(); i++) {
			TextView v = (TextView) LayoutInflater.from(this.getContext()).inflate(R.layout.today_task_detail_item1,
					null);
			if (!Utils.isEmpty(attributesBeans.get(i).getAttributeName())) {
				v.setText(attributesBeans.get(i).getAttributeName());
			}
			content.addView(v);
		}
	}
}
