/*
 * Builds a vertical view that compares the recorded values of one task detail across versions,
 * with one block per key of the detail's compare map. The detail's type chooses which renderer
 * draws each block. The constructor stores the upload token and beans, then builds everything at
 * once through init and getTypeView, and the first block drawn is marked as the newest value. A
 * separate path adds photos: the host forwards activity results to onActivityResult, which uploads
 * the photo and passes the returned key to setBitmap. setBitmap appends a value to attributesBean
 * and a removable thumbnail to currentAddImageLayout.
 */
package com.zalsabex.askdr.fragment.project.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.utils.QiniuUploadUtil.UploadError;
import com.zalsabex.askdr.utils.QiniuUploadUtil.UploadResult;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.project.vo.todaytask.AttributesBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.DetailsBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.IndexsBean;
import com.zalsabex.askdr.bean.project.vo.todaytask.ValueBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.QiniuUploadUtil;
import com.zalsabex.askdr.utils.QiniuUploadUtil.UploadCallback;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import util.Util;
import util.other.ChoiceImage;
import com.zalsabex.askdr.common.widget.ImageLoader;

import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.CornerImageView;

public class CompareModel extends LinearLayout {

    /**
     * Upload token passed to QiniuUploadUtil in onActivityResult; rendering never reads it.
     */
    private String token;
    private DetailsBean detail;
    private IndexsBean index;
    /**
     * Image row and attribute that setBitmap writes to; both must refer to the attribute being
     * edited before an upload succeeds, or setBitmap dereferences null.
     */
    LinearLayout currentAddImageLayout;
    AttributesBean attributesBean;
    /**
     * Progress dialog covering one upload; both the success and the failure callback dismiss it.
     */
    Dialog uploadialog;
    private ChoiceImage choiceImage = null;
    private Dialog takedialog;

    public CompareModel(Context context, String qiniuToken, DetailsBean detailsBean, IndexsBean indexsBean) {
        super(context);
        detail = detailsBean;
        token = qiniuToken;
        index = indexsBean;
        this.setOrientation(LinearLayout.VERTICAL);
        // Must run after the fields are assigned, since getTypeView reads detail.
        init();
    }

    /**
     * 添加文本框
     */
    private View addText(Context context, String text, String time, int position, int listSize, boolean isNewValue) {
        // Inflates one compare row holding the value text and its time. Newest-version text is red
        // and older text gray, so the rows of the first block stand out.
        View viewById = LayoutInflater.from(context).inflate(R.layout.compare_item, null);
        TextView textView = (TextView) viewById.findViewById(R.id.tv_change_name);
        TextView timeTv = (TextView) viewById.findViewById(R.id.tv_change_time);
        viewById.findViewById(R.id.view_compare);
        textView.setText(text);
        timeTv.setText(time);
        if (isNewValue) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_gray));
        }
        return viewById;
    }

    private void init(){
        this.addView(getTypeView(detail));
    }

    /**
     * synchronized only guards posting the Runnable; its body runs later on the UI thread, outside
     * the lock. The context must be an Activity for the cast to succeed.
     */
    final synchronized void setBitmap(final String qiniuKey,final String imageUrl){
        ((Activity)getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ValueBean valueBean = new ValueBean();
                valueBean.setAttributeBean(attributesBean);
                // Appends at the current size, so if the attribute held 2 values, the new one
                // lands at index 2, size becomes 3, and the image index below is 2.
                attributesBean.addValue(attributesBean.getValueSize(), valueBean);
                // Stores the key in "<key>@<bucket>" form, the same form setImageView splits on
                // "@" to rebuild image URLs.
                valueBean.setTaskValue(qiniuKey.concat("@askdrplan"));
                CornerImageView imageView = new CornerImageView(getContext());
                imageView.setTag(attributesBean);
                imageView.setIndex(attributesBean.getValueSize() - 1);
                // The close button removes the value at the index recorded when this view was
                // created, then removes the thumbnail from its row.
                imageView.openCloseBtn(new Callback<CornerImageView>() {
                    @Override
                    public void back(CornerImageView... v) {
                        CornerImageView iv = v[0];
                        AttributesBean attr = (AttributesBean) iv.getTag();
                        attr.removeValue(iv.getIndex());
                        ((LinearLayout) iv.getParent()).removeView(iv);
                    }
                });
                imageView.setBackgroundColor(Color.TRANSPARENT);
                // Converts 60 dp to pixels for the current screen; at density 2.0 this gives 120
                // px, truncated to int.
                int defaultWidth = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                .getDisplayMetrics());
                int defaultHeight = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                .getDisplayMetrics());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(defaultWidth, defaultHeight);
                param.leftMargin = (int) Util.getDIP(8, getContext());
                imageView.setLayoutParams(param);
                // Inserting at position 0 puts the latest upload first in the row.
                currentAddImageLayout.addView(imageView,0);
                // Loads a thumbnail through image-processing query parameters for a 100 by 100
                // version instead of the full image.
                new ImageLoader(imageView, 512, ImageLoader.CURRENT_ROOT_DIR).execute(imageUrl.concat("?imageView2/1/w/100/h/100"));
            }
        });
    }

    public View getTypeView(DetailsBean detailsBean){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(VERTICAL);
        // Blocks appear in whatever order this key set iterates, and that order decides which
        // block counts as newest.
        Set<Integer> keys = detailsBean.getCompareDetail().keySet();
        // Only the first block iterated gets true; every later block is drawn as older.
        boolean isNewValue = true;
        for (Iterator it = keys.iterator(); it.hasNext(); ) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            Integer key = (Integer) it.next();
            System.out.println("getTypeView!!!!!!!!!!!version "+key);
            List<ValueBean> values = detailsBean.getCompareDetail().get(key);
            // Type selects the renderer for every block alike; a type outside 0–4 leaves the item
            // empty, though it is still added below.
            switch (detailsBean.getType()) {
                case 0:
                    setTextView(item,values);
                    break;
                case 1:
                    setImageView(item, values, isNewValue);
                    break;
                case 2:
                    setSingleChoiceView(item, values, isNewValue);
                    break;
                case 3:
                    setMultipleChoiceView(item, values, isNewValue);
                    break;
                case 4:
                    setEditView(item, values, isNewValue);
                    break;
            }
            linearLayout.addView(item);
            if(isNewValue){
                isNewValue = false;
            }

        }
        return linearLayout;
    }

    /**
     * Opens the full-screen pager on the given URL array, starting at position.
     */
    public void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        getContext().startActivity(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A View receives no activity results by itself, so this runs only when the host activity
        // forwards them. Only a successful result with request code 3 is handled; data must carry
        // a "photoPath" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            String imagePath =  data.getStringExtra("photoPath");
            uploadialog = ProgressDialog.show(getContext(), null, "正在上传…");
            QiniuUploadUtil qiniuUpload = new QiniuUploadUtil();
            qiniuUpload.upload(token, imagePath, new UploadCallback() {

                @Override
                public Context getContext() {
                    return CompareModel.this.getContext();
                }

                @Override
                public void success(UploadResult result) {
                    String qiniukey =  result.getKey();
                    // The stored value keeps only the key (see setBitmap), while the thumbnail is
                    // loaded from this full URL.
                    String downloadUrl = AppConstants.DOWNLOAD_URL_PREFIX+result.getKey();
                    setBitmap(qiniukey, downloadUrl);
                    Utils.toast("上传成功！");
                    // Dismissing after setBitmap is safe because setBitmap only posts its work to
                    // the UI thread.
                    uploadialog.dismiss();
                }

                @Override
                public void onProcess(long current, long total) {

                }

                @Override
                public void onFailure(UploadError error) {
                    // On failure the dialog closes without a message, and no value or thumbnail is
                    // added.
                    uploadialog.dismiss();
                }
            });
        }
    }

    /**
     * Renders entered values as text rows, each followed by its unit name; for example, value
     * "120" with unit "mmHg" shows "120mmHg" with its creation time.
     */
    public void setEditView(LinearLayout linearLayout, List<ValueBean> valueBeans, boolean isNewValue) {
        for (int i = 0; i < valueBeans.size(); i++) {
            String string = valueBeans.get(i).getTaskValue()+valueBeans.get(i).getUnitItemName();
            String time = valueBeans.get(i).getCreateTime();
            View textLayout = addText(getContext(), string, time, i, valueBeans.size(), isNewValue);
            linearLayout.addView(textLayout);
        }
    }

    public void setImageView(LinearLayout linearLayout, List<ValueBean> valueBeans, boolean isNewValue) {
        // All images of one version share this inflated row, which has a single time label.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.today_task_text_detail_1, null);
        LinearLayout item_attr_content = (LinearLayout)inflate.findViewById(R.id.today_task_item_attr_content);
        TextView time_tv = (TextView)inflate.findViewById(R.id.tv_img_time);
        time_tv.setVisibility(View.VISIBLE);
        final TextView no_img_txt = new TextView(getContext());
        if (valueBeans.size() > 0) {
            // One array per version, shared by every thumbnail's click listener, so tapping image
            // i opens the pager at i with the whole set.
            final String[] images = new String[valueBeans.size()];
            for (int i = 0; i < valueBeans.size(); i++) {
                CornerImageView imageView;
                imageView = new CornerImageView(getContext());
                imageView.setIndex(i);
                imageView.setTag(valueBeans.get(i));
                imageView.setBackgroundColor(Color.TRANSPARENT);
                int w = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                .getDisplayMetrics());
                int h = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                .getDisplayMetrics());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
                param.leftMargin = (int) Util.getDIP(8, getContext());
                imageView.setLayoutParams(param);
                ValueBean bean = valueBeans.get(i);
                // The label is overwritten on each pass, so it ends up showing the last value's
                // time; with no values it keeps its layout text.
                time_tv.setText(bean.getCreateTime());
                if (isNewValue) {
                    time_tv.setTextColor(Color.RED);
                }
                // task value has the form "<key>@<bucket>"
                String[] values = bean.getTaskValue().split("@");
                // Splits the stored value into key and bucket; for "abc@askdrplan" the URL is the
                // host for "askdrplan" plus "abc". A value without "@" throws here.
                String image = AppConstants.getBucketHost(values[1])+values[0];
                images[i] = image + AppConstants.LARGE_IMAGE_SUFFIX;
                // The grid shows the thumbnail suffix, while the pager gets the large-image suffix
                // stored in images.
                new ImageLoader(imageView, 512, ImageLoader.CURRENT_ROOT_DIR).execute(image + AppConstants.THUMBNAIL_SUFFIX);
                item_attr_content.addView(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CornerImageView iv = (CornerImageView) view;
                        imageBrower(iv.getIndex(), images);
                    }
                });
            }
        }
        item_attr_content.addView(no_img_txt);
        linearLayout.addView(inflate);
    }

    /**
     * Shows each selected option of a multiple-choice attribute as a checked box labelled with the
     * option's attribute name.
     */
    public void setMultipleChoiceView(LinearLayout linearLayout, List<ValueBean> valueBeans, boolean isNewValue) {
        List<ValueBean> diferentData = new ArrayList<>();
        for (int i = 0; i < valueBeans.size(); i++) {
            ValueBean valueBean = valueBeans.get(i);
            View textLayout = LayoutInflater.from(getContext()).inflate(R.layout.compare_checkbox_item, null);
            CheckBox checkBox = (CheckBox) textLayout.findViewById(R.id.cb_item);
            TextView cb_time = (TextView) textLayout.findViewById(R.id.tv_cb_time);
            cb_time.setText(valueBean.getCreateTime());
            // Not clickable and always checked, so the list is display-only and shows only chosen
            // options.
            checkBox.setClickable(false);
            checkBox.setChecked(true);
            checkBox.setText(valueBean.getAttributesBean().getAttributeName());
            if (isNewValue) {
                checkBox.setTextColor(Color.RED);
            }
            checkBox.setButtonDrawable(R.drawable.cb_service_selector);
            linearLayout.addView(textLayout);
        }
        LogUtil.i("diferentData--"+diferentData.size());
    }


    /**
     * Same pattern for single choice: one checked radio button per recorded value, red for the
     * newest block and gray otherwise.
     */
    public void setSingleChoiceView(LinearLayout linearLayout, List<ValueBean> valueBeans, boolean isNewValue) {
        for (int i = 0; i < valueBeans.size(); i++) {
            RadioButton textView;
            RelativeLayout textLayout;
            textLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.compare_radiobutton_item, null);
            textView = (RadioButton) textLayout.findViewById(R.id.rb_illness);
            TextView tv_radiobtn_time = (TextView)textLayout.findViewById(R.id.tv_radiobtn_time);
            tv_radiobtn_time.setText(valueBeans.get(i).getCreateTime());
            textView.setText(valueBeans.get(i).getAttributesBean().getAttributeName());
            if (isNewValue) {
                textView.setTextColor(getResources().getColor(R.color.red_text));
            }else{
                textView.setTextColor(getResources().getColor(R.color.text_gray));
            }
            textView.setChecked(true);
            linearLayout.addView(textLayout);
        }
    }

    /**
     * Plain text values get no time label and no newest-value colouring, since getTypeView passes
     * no isNewValue for type 0.
     */
    public void setTextView(LinearLayout linearLayout, List<ValueBean> valueBeans){
        for (int i = 0; i < valueBeans.size() ; i++) {
            TextView textView;
            textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.today_task_detail_item1, null);
            textView.setText(valueBeans.get(i).getTaskValue());
            linearLayout.addView(textView);
        }
    }
}
