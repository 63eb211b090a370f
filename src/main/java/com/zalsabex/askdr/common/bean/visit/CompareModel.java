/*
 * Vertical LinearLayout that renders the compare data of a DetailsBean. For each key of
 * getCompareDetail(), getTypeView builds one child block and fills it according to the detail
 * type: text rows, image thumbnails, checked radio buttons, checked check boxes, or
 * value-plus-unit rows with formatted times. Only the first block gets frist set to true, and
 * every renderer except the text one then colors part of it red. A separate path uploads a picked
 * photo: onActivityResult passes the path to upLoadPicture, and its success callback builds a
 * download URL and calls setBitmap to add a removable thumbnail.
 */
package com.zalsabex.askdr.common.bean.visit;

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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.Callback;
import com.zalsabex.askdr.common.widget.ChoiceImage;
import com.zalsabex.askdr.common.widget.CornerImageView;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 数值比较View
 */

public class CompareModel extends LinearLayout {
    /**
     * Passed to ImageUrlResolver when image URLs are built in setImageView. The upload path uses
     * ServiceApplyHelper.getToken() instead.
     */
    private String token;
    /**
     * Parent layout into which setBitmap inserts each newly uploaded thumbnail at position 0.
     */
    private LinearLayout currentAddImageLayout;
    private Context context;
    private DetailsBean detail;
    private IndexsBean index;
    /**
     * Receives each new ValueBean that setBitmap creates after an upload.
     */
    private AttributesBean attributesBean;
    private ChoiceImage choiceImage = null;
    /**
     * Progress dialog shown while an upload runs. It is dismissed in onFaild and in the non-null
     * branch of onSuccess.
     */
    private Dialog uploadialog;
    private Dialog takedialog;
    /**
     * Every field must be assigned before init() runs, because init reads detail through
     * getTypeView.
     */
    public CompareModel(Context context, String token, DetailsBean detail, IndexsBean index) {
        super(context);
        this.context = context;
        this.detail = detail;
        this.token = token;
        this.index = index;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        addView(getTypeView(detail));
    }
    /**
     * Adds one inflated TextView per value showing its task value. This renderer ignores the
     * first-block flag, so type 0 blocks are never colored red.
     */
    public void setTextView(LinearLayout layout,List<ValueBean> values){
        for(int i=0;i<values.size();i++){
            // Inflating with a null root means the layout_ attributes of the XML root are not
            // applied, and addView gives the row default layout params.
            TextView rootView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.today_task_detail_item1, null);
            rootView.setText(values.get(i).getTaskValue());
            layout.addView(rootView);
        }


    }
    /**
     * Builds one row of 60dp thumbnails for a block. imgPath holds the full-size URLs in the same
     * order as the thumbnails, so tapping thumbnail j opens the viewer at entry j. For example, 3
     * values give imgPath of length 3 with indices 0 to 2.
     */
    public void setImageView(LinearLayout layout,List<ValueBean> values,boolean frist){
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.today_task_text_detail_1, null);
        LinearLayout imgs = (LinearLayout) rootView.findViewById(R.id.today_task_item_attr_content);
        TextView tv_img_time=(TextView)rootView.findViewById(R.id.tv_img_time);
        tv_img_time.setVisibility(View.VISIBLE);
        TextView tv_time = new TextView(getContext());
        // Declared final so the click listeners can capture it. It is only created when values is
        // non-empty, and only then do listeners exist to read it.
        final String[] imgPath;
        if(values.size()>0){
            imgPath=new String[values.size()];
            for(int j=0;j<values.size();j++){
                CornerImageView iv = new CornerImageView(getContext());
                iv.setIndex(j);
                iv.setTag(values.get(j));
                iv.setBackgroundColor(Color.TRANSPARENT);
                // Converts 60 dp to pixels using the display density. For example, density 2.0
                // gives 120 px.
                int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                LayoutParams lp = new LayoutParams(dip60, dip60);
                lp.leftMargin = (int) Utils.getDIP(8, getContext());
                iv.setLayoutParams(lp);
                ValueBean valueBean=values.get(j);
                // The shared time label is cleared and possibly reset on every pass. After the
                // loop it shows the time of the last value, or stays empty if that value's
                // createTime is not all digits.
                tv_img_time.setText("");
                final String createTime =  valueBean.getCreateTime();
                // The digits check runs before Long.parseLong so that text times never reach the
                // parser. The pattern separates date and time with a full-width space, not an
                // ASCII one.
                if (!StringUtils.isEmpty(createTime) && StringUtils.isPureNumber(createTime)) {
                    final String timeStr = DateUtils.formatLongToString("yyyy-MM-dd　HH:mm:ss", Long.parseLong(createTime));
                    if (!StringUtils.isEmpty(timeStr)) {
                        tv_img_time.setText(timeStr);
                    }
                }
                if(frist){
                    tv_img_time.setTextColor( Color.RED);
                }
                String imageUrl = valueBean.getTaskValue();
                String imageUrlMin=imageUrl;
                String imageUrlMax= imageUrl;
                // Two URLs come from one stored value: a token-resolved thumbnail and an 800-wide
                // version for the viewer. An empty value is kept as is for both.
                if (!StringUtils.isEmpty(imageUrl)) {
                    imageUrlMin = ImageUrlResolver.resolveImageUrlWithToken(context, imageUrlMin, token);
                    imageUrlMax = ImageUrlResolver.resolveImageUrlWithWidth(context, imageUrlMax, token, 800);
                }
                imgPath[j]=imageUrlMax;
                // Loads the thumbnail into iv in the background, so the row appears before the
                // images arrive.
                new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR).execute(imageUrlMin);

                imgs.addView(iv);
                // The index comes from the tapped view, not from the loop variable, so each
                // listener opens the viewer at its own image.
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        CornerImageView view = (CornerImageView) arg0;
                        imageBrower(view.getIndex(), imgPath);
                    }
                });
            }
        }

        imgs.addView(tv_time);
        layout.addView(rootView);
    }
    /**
     * Shows each value as a checked RadioButton labeled with its attribute name. Each button sits
     * in its own inflated layout rather than a shared group, so all of them can show as checked at
     * once.
     */
    public void setSingleChoiceView(LinearLayout layout,List<ValueBean> values,boolean frist){
        for(int i=0;i<values.size();i++){

            RelativeLayout onelayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.compare_radiobutton_item, null);
            RadioButton rb_illness = (RadioButton) onelayout.findViewById(R.id.rb_illness);
            TextView tv_time = (TextView) onelayout.findViewById(R.id.tv_radiobtn_time);


            tv_time.setText("");
            final String createTime = values.get(i).getCreateTime();
            if (!StringUtils.isEmpty(createTime) && StringUtils.isPureNumber(createTime)) {
                final String timeStr = DateUtils.formatLongToString("yyyy-MM-dd　HH:mm:ss", Long.parseLong(createTime));
                if (!StringUtils.isEmpty(timeStr)) {
                    tv_time.setText(timeStr);
                }
            }

            rb_illness.setText(values.get(i).getAttributesBean().getAttributeName());
            // The first block uses the red_text color resource, and later blocks use text_gray.
            if(frist){
                rb_illness.setTextColor(getResources().getColor(R.color.red_text));
            }else{
                rb_illness.setTextColor(getResources().getColor(R.color.text_gray));
            }

            rb_illness.setChecked(true);
            layout.addView(onelayout);


        }


    }
    /**
     * Shows each value as a checked CheckBox labeled with its attribute name. diferentData is
     * created empty and never filled, so the log line always reports 0.
     */
    public void setMultipleChoiceView(LinearLayout layout,List<ValueBean> values,boolean frist) {
        List<ValueBean> diferentData=new ArrayList<ValueBean>();
        for (int i = 0; i < values.size(); i++) {
            ValueBean value = values.get(i);
            View check = LayoutInflater.from(getContext()).inflate(R.layout.compare_checkbox_item, null);
            CheckBox checkBox = (CheckBox) check.findViewById(R.id.cb_item);
            TextView tv_time = (TextView) check.findViewById(R.id.tv_cb_time);

            tv_time.setText("");
            final String createTime = value.getCreateTime();
            if (!StringUtils.isEmpty(createTime) && StringUtils.isPureNumber(createTime)) {
                final String timeStr = DateUtils.formatLongToString("yyyy-MM-dd　HH:mm:ss", Long.parseLong(createTime));
                if (!StringUtils.isEmpty(timeStr)) {
                    tv_time.setText(timeStr);
                }
            }


            // Turning off clicks makes the boxes display-only. setChecked still works because it
            // is called from code.
            checkBox.setClickable(false);
            checkBox.setChecked(true);
            checkBox.setText(value.getAttributesBean().getAttributeName());
            if(frist){
                checkBox.setTextColor(Color.RED);
            }


            checkBox.setButtonDrawable(R.drawable.cb_service_selector);

            layout.addView(check);
        }
        L.i("diferentData--" + diferentData.size());

    }
    /**
     * Each row label is the task value joined directly to the unit name. For example, "120" and
     * "mmHg" give "120mmHg", and a null part appears as the text null through string
     * concatenation.
     */
    public void setEditView(LinearLayout layout,List<ValueBean> values,boolean frist){
        for(int i=0;i<values.size();i++) {

            String name = values.get(i).getTaskValue()+values.get(i).getUnitItemName();
            String updatetime = values.get(i).getCreateTime();

            LinearLayout item=addText(getContext(),name,updatetime,i,values.size(),frist);
            layout.addView(item);

        }


    }


    /**
     * Inflates one compare row and sets its name and formatted time. pos and size are accepted but
     * not read. Like the other rows, the time stays empty unless updatetime is all digits.
     */
    private LinearLayout addText(Context context,String name,String updatetime,int pos,int size,boolean frist){
        LinearLayout onelayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.compare_item, null);
        TextView tv_name = (TextView) onelayout.findViewById(R.id.tv_change_name);
        TextView tv_time = (TextView) onelayout.findViewById(R.id.tv_change_time);
        View viewLine = onelayout.findViewById(R.id.view_compare);


        tv_name.setText(name);
        tv_time.setText("");

        if (!StringUtils.isEmpty(updatetime) && StringUtils.isPureNumber(updatetime)) {
            final String timeStr = DateUtils.formatLongToString("yyyy-MM-dd　HH:mm:ss", Long.parseLong(updatetime));
            if (!StringUtils.isEmpty(timeStr)) {
                tv_time.setText(timeStr);
            }
        }
        // Only the first block gets a red name, and the rest use the text_gray resource.
        if(frist){
            tv_name.setTextColor(Color.RED);
        }else{
            tv_name.setTextColor(getResources().getColor(R.color.text_gray));
        }
        return onelayout;
    }

    /**
     * Builds one vertical child per key of the compare map and chooses the renderer from
     * getType(), which is the same for every block. A type outside 0 to 4 still adds an empty
     * child.
     */
    public View getTypeView(DetailsBean todayTaskDetail) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
       // Blocks appear in the iteration order of the map's key set. Which block counts as first,
       // and so turns red, therefore depends on the map type behind getCompareDetail().
       Iterator<Integer> versions =todayTaskDetail.getCompareDetail().keySet().iterator();
        boolean frist=true;
        while (versions.hasNext()){
            LinearLayout child = new LinearLayout(getContext());
            child.setOrientation(LinearLayout.VERTICAL);
            Integer version=versions.next();
            System.out.println("getTypeView!!!!!!!!!!!version "+version);
            List<ValueBean> values=todayTaskDetail.getCompareDetail().get(version);
            switch (todayTaskDetail.getType()) {
                case 0:
                   setTextView(child,values);
                    break;
                case 1:
                     setImageView(child,values,frist);
                    break;
                case 2:
                    setSingleChoiceView(child,values,frist);
                    break;
                case 3:
                        setMultipleChoiceView(child,values,frist);
                    break;
                case 4:
                    setEditView(child,values,frist);
                    break;




            }
            layout.addView(child);
            // Cleared after the first pass, so only the first block is rendered as highlighted.
            if(frist)
                frist=false;
        }
        return layout;
    }

    /**
     * A View does not get activity results by itself, so the hosting Activity must forward them
     * here. Only request code 3 with RESULT_OK is handled, and the picture path is read from the
     * photoPath extra.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3:
                    String picturePath = data.getStringExtra("photoPath");
                    upLoadPicture(picturePath);
                    break;

            }
        }

    }

    /**
     * Shows a progress dialog and posts the image to files.file.storeWhole in the ASKDR_PLAN
     * bucket. On success it builds a files.file.getInBucket URL with w 200 and mode 1 and passes
     * it to setBitmap, which adds the thumbnail on the UI thread.
     */
    public void upLoadPicture(String imgPath) {
        uploadialog = ProgressDialog.show(getContext(), null, "正在上传…");
        BaseRequest<RespUploadBean> callback = new BaseRequest<RespUploadBean>(context) {

            @Override
            public void onSuccess(ResultBaseBean<RespUploadBean> result) {
                if (result != null) {
                    String bucket = null;
                    String type = "IMAGE";
                    String w = "200";

                    HashMap<String, String> reqParms = new HashMap<String, String>();
                    reqParms.put("bucket", result.getData().getBucket());
                    reqParms.put("fileName", result.getData().getFileName());
                    reqParms.put("type", type);
                    reqParms.put("w", w);
                    reqParms.put("mode", "1");// 缩略生成方式
                    reqParms.put("token", ServiceApplyHelper.getToken());
                    ApiRequest download = new ApiRequest("files.file.getInBucket", reqParms);
                    String imageUrl = download.buildRequestUrl(context);
                    // The thumbnail and success toast appear only when a URL was built. The dialog
                    // is dismissed in either case once the result is non-null.
                    if (!StringUtils.isEmpty(imageUrl)) {
                        bucket = result.getData().getBucket();
                        String qiniuKey = result.getData().getFileName();
                        String redirect = imageUrl;
                        // The arguments go into setBitmap's parameters by position, so its
                        // qiniuKey parameter receives the bucket and its fileName parameter
                        // receives the stored file name.
                        setBitmap(bucket, qiniuKey, redirect);
                        T.showShort(context, "上传成功！");
                    }
                    uploadialog.dismiss();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                uploadialog.dismiss();

            }
        };

        // The callback is built first because the ApiRequest constructor takes it. The request's
        // reply is then routed to onSuccess or onFaild.
        String bucket = "ASKDR_PLAN";
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bucket", bucket);
        reqParms.put("token", ServiceApplyHelper.getToken());
        ApiRequest uploadRequest = new ApiRequest("files.file.storeWhole", reqParms, callback);
        uploadRequest.uploadImage(context, imgPath);
    }

    /**
     * 显示图像
     *
     * @param qiniuKey
     * @param fileName
     */
    private synchronized void setBitmap(final String qiniuKey, final String fileName, final String url) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {

            // The body is posted with runOnUiThread because it changes views and the upload
            // callback may arrive off the main thread. The cast requires the view to have been
            // created with an Activity context.
            @Override
            public void run() {
                // The stored value is the file name, then "@", then the bucket. For example, file
                // x.jpg gives "x.jpg@ASKDR_PLAN". The value is appended at index getValueSize(),
                // which is the end of the list.
                ValueBean value = new ValueBean();
                value.setAttributeBean(attributesBean);
                attributesBean.addValue(attributesBean.getValueSize(), value);
                value.setTaskValue(fileName.concat("@" + qiniuKey));

                CornerImageView iv = new CornerImageView(getContext());
                iv.setTag(attributesBean);
                // The value was already added, so the new value sits at the last position.
                iv.setIndex(attributesBean.getValueSize() - 1);
                // The close button removes the value at the index recorded when the thumbnail was
                // created, then removes the thumbnail from its parent layout.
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
                int dip60 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
                LayoutParams lp = new LayoutParams(dip60, dip60);
                lp.leftMargin = (int) Utils.getDIP(8, getContext());
                iv.setLayoutParams(lp);
                // Inserting at index 0 places the newest upload before the existing thumbnails.
                currentAddImageLayout.addView(iv, 0);
                // Loads the 200-wide URL built in upLoadPicture into the new thumbnail.
                new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR).execute(url);
            }
        });
    }

    /**
     * 跳转到图片浏览view
     *
     * @param position
     * @param urls
     */
    public void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
        // 1、图片资源地址
        intent.putExtra("image_urls", urls);
        // 2、选中图片的位置
        intent.putExtra("image_index", position);
        // Starts the viewer with this view's own context.
        getContext().startActivity(intent);
    }





}
