/*
 * Builds read-only Android views showing one index of a daily task result, and uploads photos as
 * image answers. getView takes the index at childPos from the TodayTaskResult, and buildMainView
 * checks whether any of its attributes has values2 entries before adding one view per detail.
 * getTypeView turns each detail's type code into labels, thumbnails, disabled radio buttons,
 * disabled checkboxes or value and unit rows. The upload path posts a photo, builds a display URL
 * from the reply and then, on the UI thread, adds a ValueBean to the attributesBean field and a
 * removable thumbnail to currentAddImageLayout; that last step is skipped while either field is
 * null. getFeedbackDto gathers the values of every attribute across all indexes.
 */
package com.zalsabex.askdr.common.activity.visit.view;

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
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.visit.ComparePatientChangeActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.visit.AttributesBean;
import com.zalsabex.askdr.common.bean.visit.DetailsBean;
import com.zalsabex.askdr.common.bean.visit.FeedbackDto;
import com.zalsabex.askdr.common.bean.visit.IndexsBean;
import com.zalsabex.askdr.common.bean.visit.TodayTaskResult;
import com.zalsabex.askdr.common.bean.visit.ValueBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each instance renders one index, chosen by childPos, of one task result; the isFeedBack field is
 * written again on each buildMainView call.
 */
public class APLRemindModel {
    private Context context;
    private boolean isFeedBack;
    private LinearLayout currentAddImageLayout;
    /**
     * Position in detail.getIndexs() that getView renders.
     */
    private int childPos;
    /**
     * Sent with the image URL requests and the upload request.
     */
    private String token;
    private TodayTaskResult detail;
    /**
     * Progress dialog shown during an upload and dismissed by the upload callback.
     */
    private Dialog uploadialog;
    /**
     * Target attribute for uploaded images; setBitmap does nothing while this is null.
     */
    private AttributesBean attributesBean;
    private int userType;
    private boolean isshowFrame;

    /**
     * Only stores its arguments; no view is inflated until getView or getCommpassView is called.
     */
    public APLRemindModel(Context context, String token, TodayTaskResult detail, int childPos, boolean isshowFrame, int userType) {
        super();
        this.context = context;
        this.detail = detail;
        this.token = token;
        this.userType = userType;
        this.isshowFrame = isshowFrame;
        this.childPos = childPos;
    }

    /**
     * childPos must be a valid position in detail.getIndexs(), or the list lookup throws.
     */
    public View getView() {
        View v = buildMainView(detail.getIndexs().get(childPos));
        return v;
    }
    /**
     * Returns null unless the task's feedback flag is 1 and userType is 1, so callers must handle
     * a null view.
     */
    public View getCommpassView() {
    	View view =null;
        if (detail.getIsFeedback() == 1 && userType == 1) {
            view = compassButton(detail);
        }
        return  view;
    }
    // 组装一个index
    private View buildMainView(IndexsBean index) {
        // 回答的小项目index
        View v = LayoutInflater.from(context).inflate(R.layout.apl_today_task_detail_main, null);
        TextView title = (TextView) v.findViewById(R.id.today_task_detail_edit_main_title);
        TextView tv_update_medicinetime = (TextView) v.findViewById(R.id.tv_update_medicinetime);
        LinearLayout content = (LinearLayout) v.findViewById(R.id.today_task_detail_edit_main_content);
        String code = index.getCode();
        if ("2".equals(code)) {
            title.setText("");
        } else {
            title.setText(index.getIndexName());
        }
        TextView tv_other = (TextView)v.findViewById(R.id.tv_other);
        if( !StringUtils.isEmpty(index.getRemark())){
            tv_other.setVisibility(View.VISIBLE);
            tv_other.setText(index.getRemark());
        }else{
            tv_other.setVisibility(View.GONE);
        }
        // The flag is set only when at least one attribute of at least one detail has a non-empty
        // values2 list; null details or attributes are skipped. For example, details A (values2
        // empty) and B (one value) give true, and both A and B are then rendered.
        isFeedBack = false;
        ArrayList<DetailsBean> detailsList = index.getDetails();
        if (detailsList != null && detailsList.size() > 0) {
            for (int i = 0; i < detailsList.size(); i++) {
                DetailsBean bean = detailsList.get(i);
                if (bean != null) {
                    ArrayList<AttributesBean> attributList = bean.getAttributes();
                    if (attributList != null && attributList.size() > 0) {
                        for (int j = 0; j < attributList.size(); j++) {
                            AttributesBean attrBean = attributList.get(j);
                            if (attrBean != null) {
                                List<ValueBean> valueList = attrBean.getValues2();
                                if (valueList != null && valueList.size() > 0) {
                                    isFeedBack = true;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A null or empty details list counts as fed back, yet the loop below then adds no
            // detail views.
            isFeedBack = true;
        }
        // The placeholder text "尚未反馈" ("not yet fed back") appears only when no answers were found
        // and the code is not "2".
        if (!isFeedBack) {
            if ("2".equals(code)) {
                tv_update_medicinetime.setText("");
            } else {
                tv_update_medicinetime.setText("尚未反馈");
            }
        } else {
            tv_update_medicinetime.setText("");
            if (detailsList != null) {
                for (int i = 0; i < detailsList.size(); i++) {
                    // Adds one typed view per detail, in list order, to the content container.
                    content.addView(getTypeView(index.getDetails().get(i)));
                }
            }
        }
        return v;
    }

    // 文字类
    public void setTextView(LinearLayout layout1, ArrayList<AttributesBean> arrayList) {
        // One inflated label per attribute; an empty attribute name leaves the layout's default
        // text.
        for (int i = 0; i < arrayList.size(); i++) {
            TextView rootView = (TextView) LayoutInflater.from(context).inflate(R.layout.apl_today_task_detail_item1, null);
            if (!StringUtils.isEmpty(arrayList.get(i).getAttributeName())) {
                rootView.setText(arrayList.get(i).getAttributeName());
            }
            layout1.addView(rootView);
        }
    }

    public boolean isFeedBack() {
        return isFeedBack;
    }

    public void setIsFeedBack(boolean isFeedBack) {
        this.isFeedBack = isFeedBack;
    }

    /**
     * 图片类型
     */
    public void setImageView(LinearLayout layout1, ArrayList<AttributesBean> arrayList) {

        // Each attribute gets one row holding one 60dp thumbnail per values2 entry, each with an
        // 8dp left margin.
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).vTov2();
            View rootView = LayoutInflater.from(context).inflate(R.layout.apl_today_task_text_detail_1, null);
            LinearLayout imgs = (LinearLayout) rootView.findViewById(R.id.today_task_item_attr_content);
            if (arrayList.get(i).getValues2().size() > 0) {
                // Holds the resolved URL of each thumbnail in this row, in order; an entry whose
                // task value is empty stays null, but its image view is still added.
                final String[] imgPath = new String[arrayList.get(i).getValues2().size()];
                for (int j = 0; j < arrayList.get(i).getValues2().size(); j++) {
                    CornerImageView iv = new CornerImageView(context);
                    // The stored index is what the click handler passes to the pager. For three
                    // images, tapping the second calls imageBrower(1, imgPath).
                    iv.setIndex(j);
                    iv.setTag(arrayList.get(i));
                    iv.setBackgroundColor(Color.TRANSPARENT);
                    int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
                    lp.leftMargin = (int) Utils.getDIP(8, context);
                    iv.setLayoutParams(lp);
                    ValueBean valueBean = arrayList.get(i).getValues2().get(j);
                    String taskImage = valueBean.getTaskValue();
                    if (!StringUtils.isEmpty(taskImage)) {
                        // The stored task value is turned into a loadable URL with the token
                        // before the image is loaded.
                        taskImage = UploadFileOp.getUrl(context, taskImage, token);
                        new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR).execute(taskImage);
                        imgPath[j] = taskImage;
                    }
                    imgs.addView(iv);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            CornerImageView view = (CornerImageView) arg0;
                            imageBrower(view.getIndex(), imgPath);

                        }
                    });
                }
            }
            layout1.addView(rootView);
        }
    }

    /**
     * 单个选择
     *
     * @param layout
     * @param arrayList
     */
    public void setSingleChoiceView(LinearLayout layout, ArrayList<AttributesBean> arrayList) {
        // Buttons use their loop position as id and tag and cannot be clicked, so the group only
        // displays the stored choice.
        RadioGroup radioGroup = new RadioGroup(context);
        layout.addView(radioGroup);
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).vTov2();
            RadioButton radioButton = new RadioButton(context);
            radioButton.setClickable(false);
            radioButton.setId(i);
            radioButton.setText(arrayList.get(i).getAttributeName());

            radioButton.setTag(i);
            radioButton.setButtonDrawable(R.drawable.rb_eat_selector);
            radioGroup.addView(radioButton);

            TextView tv = new TextView(context);
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
            tv.setLayoutParams(lp);
            tv.setBackgroundResource(R.drawable.ic_big_input);
            tv.setTag("edit" + i);

            // An attribute with answers is shown checked; attributes without answers are hidden,
            // so only answered options appear.
            if (arrayList.get(i).getValues2().size() > 0) {
                radioButton.setVisibility(View.VISIBLE);
                radioButton.setChecked(true);
            } else {
                radioButton.setVisibility(View.GONE);
            }
        }
        radioGroup.setClickable(false);
    }

    /**
     * 多种选择
     *
     * @param layout1
     * @param arrayList
     */
    public void setMultipleChoiceView(LinearLayout layout1, ArrayList<AttributesBean> arrayList) {
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).vTov2();
            View check = LayoutInflater.from(context).inflate(R.layout.apl_today_task_text_detail_4, null);
            // The inflated layout must contain views tagged "button" and "edit"; the checkbox is
            // found by its tag, not by an id.
            CheckBox checkBox = (CheckBox) check.findViewWithTag("button");
            checkBox.setClickable(false);
            if (arrayList.get(i).getValues().size() < 0) {
                check.findViewWithTag("edit").setVisibility(View.GONE);
            } else {
                TextView view = (TextView) check.findViewWithTag("edit");
            }
            checkBox.setText(arrayList.get(i).getAttributeName());
            checkBox.setButtonDrawable(R.drawable.cb_service_selector);
            // Checked state reflects only whether values2 has entries; the box cannot be toggled
            // by the user.
            if (arrayList.get(i).getValues2().size() > 0) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            layout1.addView(check);
        }
    }

    /**
     * 数值显示
     *
     * @param layout1
     * @param arrayList
     */

    public boolean setEditView(LinearLayout layout1, ArrayList<AttributesBean> arrayList) {
        // This local flag hides the field of the same name and is returned as false; getTypeView
        // ignores the result.
        boolean isFeedBack = false;
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).vTov2();
            View rootView = LayoutInflater.from(context).inflate(R.layout.apl_today_task_text_detail_3, null);
            TextView tvname = (TextView) rootView.findViewWithTag("text");
            TextView tvnext = (TextView) rootView.findViewWithTag("button");
            // The unit view is hidden when the attribute defines no units.
            if (arrayList.get(i).getUnits().size() == 0) {
                tvnext.setVisibility(View.GONE);
            }
            // Value text and unit name are filled in only when there is exactly one values2 entry;
            // with zero or several, both views keep their layout defaults apart from the unit
            // hiding above.
            if (arrayList.get(i).getValues2().size() == 1) {
                if (!StringUtils.isEmpty(arrayList.get(i).getValues2().get(0).getTaskValue())) {
                    tvname.setText(arrayList.get(i).getValues2().get(0).getTaskValue());
                    tvname.setVisibility(View.VISIBLE);
                } else {
                    tvname.setVisibility(View.GONE);
                }
                if (!StringUtils.isEmpty(arrayList.get(i).getValues2().get(0).getUnitItemName())) {
                    tvnext.setText(arrayList.get(i).getValues2().get(0).getUnitItemName());
                    tvnext.setVisibility(View.VISIBLE);
                } else {
                    tvnext.setVisibility(View.GONE);
                }
            }
            layout1.addView(rootView);
        }

        return isFeedBack;
    }

    /**
     * Wraps one detail in a titled container and fills it according to its type code, from 0 to 4.
     */
    public View getTypeView(DetailsBean todayTaskDetail) {
        // 组装子控件的布局

        View rootView = LayoutInflater.from(context).inflate(R.layout.today_task_text_detail_base, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView titleView = (TextView) rootView.findViewById(R.id.today_task_item_title);
        if (StringUtils.isEmpty(todayTaskDetail.getDetailName())) {
            titleView.setVisibility(View.GONE);
        } else {
            // The detail name is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            titleView.setText(Html.fromHtml(todayTaskDetail.getDetailName()));
        }
        LinearLayout layout1 = (LinearLayout) rootView.findViewById(R.id.today_task_item_content);
        switch (todayTaskDetail.getType()) {
            case 0:
                setTextView(layout1, todayTaskDetail.getAttributes());
                break;
            case 1:
                setImageView(layout1, todayTaskDetail.getAttributes());
                break;
            case 2:
                setSingleChoiceView(layout1, todayTaskDetail.getAttributes());
                break;
            case 3:
                setMultipleChoiceView(layout1, todayTaskDetail.getAttributes());
                break;
            case 4:
                setEditView(layout1, todayTaskDetail.getAttributes());
                break;
            // Unknown type codes yield a view with only the title.
            default:
                break;
        }
        return rootView;
    }

    /**
     * Reacts only to request code 3 with RESULT_OK; data must then carry a "photoPath" extra,
     * which is uploaded.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 3:
                    String picturePath = data.getStringExtra("photoPath");
                    upLoadPicture(picturePath);
                    break;

                default:
                    break;
            }
    }

    /**
     * 上传图片到七牛服务器
     *
     * @param imgPath
     */
    public void upLoadPicture(String imgPath) {

        // The dialog is created before the request starts so that both callbacks can dismiss it.
        uploadialog = ProgressDialog.show(context, null, "正在上传…");
        RequestResultCallback<RespUploadBean> callback = new RequestResultCallback<RespUploadBean>(context) {
            @Override
            public void onSuccess(ResultBaseBean<RespUploadBean>result) {
                // On success, asks for a URL to the stored file in its bucket, with width 200 and
                // mode 1. The bucket name from the reply is what setBitmap receives as its key.
                if (result != null) {
                    HashMap<String, String> reqParms = new HashMap<String, String>();
                    reqParms.put("bucket", result.getData().getBucket());
                    reqParms.put("fileName", result.getData().getFileName());
                    reqParms.put("type", "IMAGE");
                    reqParms.put("w", "200");
                    reqParms.put("mode", "1");
                    reqParms.put("token", token);
                    RequestHandler handler = new RequestHandler("files.file.getInBucket", reqParms);
                    String imageUrl = handler.getRequestURL(context);
                    if (!StringUtils.isEmpty(imageUrl)) {
                        String operation = result.getData().getBucket();
                        String redirect = imageUrl;
                        setBitmap(operation, redirect);
                        com.zalsabex.base.utils.T.showShort(context, "上传成功！");
                    }
                    // Dismissed only after a non-null result; the failure callback below also
                    // dismisses it.
                    uploadialog.dismiss();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                uploadialog.dismiss();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // Files are stored in the "ASKDR_PLAN" bucket; the result reaches the callback above.
        reqParms.put("bucket", "ASKDR_PLAN");
        reqParms.put("token", token);
        RequestHandler handler = new RequestHandler("files.file.storeWhole", reqParms, callback);
        handler.uploadFile(context, imgPath);

    }

    /**
     * context must be an Activity, because the UI work is posted with runOnUiThread.
     */
    private synchronized void setBitmap(final String qiniuKey, final String url) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (attributesBean == null || currentAddImageLayout == null) {
                    return;
                }
                ValueBean value = new ValueBean();
                value.setAttributeBean(attributesBean);
                // The value is added at the current end of the list; its view index is that position.
                final int valueIndex = attributesBean.getValueSize();
                // Example: if the attribute already holds two values, the new one goes in at
                // position 2, and the thumbnail records index 2.
                attributesBean.addValue(valueIndex, value);
                // The stored answer is the key with the "@askdrplan" suffix, not the display URL.
                value.setTaskValue(qiniuKey.concat("@askdrplan"));


                CornerImageView iv = new CornerImageView(context);
                iv.setTag(attributesBean);
                iv.setIndex(valueIndex);
                // The close button removes the value at the thumbnail's recorded index from its
                // attribute, then removes the thumbnail from its parent layout.
                iv.openCloseBtn(new Callback<CornerImageView>() {
                    @Override
                    public void back(CornerImageView... o) {
                        CornerImageView iv = o[0];
                        AttributesBean attributesBean = (AttributesBean) iv.getTag();
                        attributesBean.removeValue(iv.getIndex());
                        LinearLayout layout = (LinearLayout) iv.getParent();
                        layout.removeView(iv);
                    }
                });
                iv.setBackgroundColor(Color.TRANSPARENT);
                int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, context.getResources().getDisplayMetrics());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
                lp.leftMargin = (int) Utils.getDIP(8, context);
                iv.setLayoutParams(lp);
                // Inserted at position 0, so the newest upload appears first in the row.
                currentAddImageLayout.addView(iv, 0);
                // The query suffix asks the image service for an 80 by 80 variant of the file.
                new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR).execute(url.concat("?imageView2/1/w/80/h/80"));
            }
        });
    }

    /**
     * Covers every index of the task, not only childPos, and reads getValues() rather than
     * values2. Every details and attributes list must be non-null, since the for-each loops would
     * throw on null, unlike buildMainView, which checks.
     */
    public FeedbackDto getFeedbackDto() {
        FeedbackDto feedbackDto = new FeedbackDto();
        for (IndexsBean indexsBean : detail.getIndexs()) {
            for (DetailsBean detailsBean : indexsBean.getDetails()) {
                for (AttributesBean attributesBean : detailsBean.getAttributes()) {
                    feedbackDto.getTaskValue().addAll(attributesBean.getValues());
                }
            }
        }
        return feedbackDto;
    }

    /**
     * 对比按钮布局
     **/
    private View compassButton(final TodayTaskResult task) {
        View v = LayoutInflater.from(context).inflate(R.layout.compare_button_view, null);
        Button btn_compare = (Button) v.findViewById(R.id.btn_compare_task);
        btn_compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comparison screen only when the task's medicine value is 0;
                // getMedicine() must be non-null for the unboxing to succeed.
                if (task != null && task.getMedicine().intValue() == 0) {
                    Intent intentcompare = new Intent(context, ComparePatientChangeActivity.class);
                    intentcompare.putExtra("tid", task.getTid());
                    intentcompare.putExtra("ismedicine", "0");
                    intentcompare.putExtra("resultname", task.getResultName());
                    context.startActivity(intentcompare);
                }
            }
        });
        return v;

    }

    /**
     * The pager gets the whole URL array and starts at position; null entries from setImageView
     * are passed through as they are.
     */
    public void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        context.startActivity(intent);
    }

}
