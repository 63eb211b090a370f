/*
 * An editable medication-task card that stacks three vertical sections built from a
 * UseMedicineBean: drug details, a symptom text box and image attachments. Symptom edits are
 * written straight into the bean, and attachment keys are kept in a set that getDetail merges into
 * the bean. Tapping the add button opens picture selection and records the container for new
 * thumbnails. The host activity must then pass its result to handlePhotoResult, which compresses
 * and uploads the photo and adds a thumbnail once the upload succeeds. A photo result is only
 * expected after an add-button click, because that click sets the thumbnail container.
 */
package com.zalsabex.askdr.common.activity.visit.view;


import com.zalsabex.askdr.common.R;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.bean.visit.UseMedicineBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.RoundProgressBar;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 今日任务界面 用药任务view
 */
public class UseMedicineEditView extends LinearLayout {
    /**
     * Its click handler starts picture selection and also captures the container that addImageView
     * later fills.
     */
    private ImageView addImageButton;
    private EditText symptomInput;

    /**
     * Set only while existing attachments are loaded, to a comma followed by the string form of
     * the accessory list; stays null when the bean has no attachments.
     */
    private String imageUrls;// 圖片
    /**
     * Null until the add button is first clicked; new thumbnails are inserted at index 0, so the
     * newest upload appears first.
     */
    private LinearLayout attachmentContainer;
    private RoundProgressBar uploadProgress;
    private LoadingDialog loadingDialog;
    /** 附件key */
    private HashSet<String> attachmentKeys = new HashSet<String>();
    /** 缓存的本地图片 */
    private List<Bitmap> localBitmaps = new ArrayList<Bitmap>();
    /**
     * The bean is edited in place, so the caller's instance reflects symptom and attachment
     * changes.
     */
    UseMedicineBean detail;
    private String token;
    private Activity activity;
    private int userType;
    /**
     * Snapshot of the attachment key count taken each time the add button is clicked.
     */
    private int attachmentCount;

    /**
     * The layout is built before taskId is copied from the plan detail's tid, so getPlanDetail()
     * must be non-null for both steps.
     */
    public UseMedicineEditView(Activity context, UseMedicineBean detail,
            String token, int userType) {
        super(context);
        this.detail = detail;
        this.token = token;
        this.activity = context;
        this.userType = userType;
        buildLayout(detail);
        detail.setTaskId(detail.getPlanDetail().getTid());
    }

    /**
     * Hands the bean the current key set on every call: keys loaded at build time and uploaded
     * keys, minus any whose thumbnails were deleted.
     */
    public UseMedicineBean getDetail() {
        detail.addAccessorys(attachmentKeys);
        return detail;
    }

    /**
     * Order sets the top-to-bottom display: drug info, then symptoms, then attachments.
     */
    private void buildLayout(UseMedicineBean detail) {
        setOrientation(LinearLayout.VERTICAL);
            addView(buildDrugSection(detail));
            addView(buildSymptomSection(detail));
        addView(buildAttachmentSection(detail));
    }

    private View buildAttachmentSection(UseMedicineBean detail) {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.today_task_detail_edit_main, null);
        uploadProgress = (RoundProgressBar) v
                .findViewById(R.id.progress_upload);
        final TextView title = (TextView) v
                .findViewById(R.id.today_task_detail_edit_main_title);
        LinearLayout content = (LinearLayout) v
                .findViewById(R.id.today_task_detail_edit_main_content);
        title.setText("附件");
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.today_task_edit_detail_1, null);
        LinearLayout layout1 = (LinearLayout) rootView
                .findViewById(R.id.llImages);
        addImageButton = (ImageView) rootView.findViewById(R.id.add_image_btn);
        LinearLayout.LayoutParams ibParam = (LayoutParams) addImageButton
                .getLayoutParams();
        ibParam.setMargins(DensityUtils.dp2px(activity, 10), 0, 0, 0);
        addImageButton.setLayoutParams(ibParam);
        addImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The selection result comes back through the activity's result callback, which
                // must forward it to handlePhotoResult.
                ActivityNavigator.openSelectPic(activity, false, false);
                // The container is found through the clicked button's parent, so it is the same
                // attachment row that holds the button.
                attachmentContainer = (LinearLayout) ((LinearLayout) arg0
                        .getParent())
                        .findViewById(R.id.today_task_item_attr_content);
                attachmentCount = attachmentKeys.size();
            }
        });
        final LinearLayout imgs = (LinearLayout) rootView
                .findViewById(R.id.today_task_item_attr_content);
        //修改删除
        if (detail.getAccessorys().size() > 0) {
            for (int i = 0; i < detail.getAccessorys().size(); i++) {
                final String accessorys = detail.getAccessorys().get(i);
                attachmentKeys.add(accessorys);
                View itemImage = activity.getLayoutInflater().inflate(
                        R.layout.item_image_close, null);
                final SelectableRoundedImageView ivHead = (SelectableRoundedImageView) itemImage
                        .findViewById(R.id.ivHead);
                final ImageView ivDel = (ImageView) itemImage
                        .findViewById(R.id.ivDel);
                
            		  // The key is turned into a tokenised URL only when the application, login
            		  // info and token all exist; otherwise the raw key is loaded as the URL.
            		  String imgUrl=detail.getAccessorys().get(i );
            		  if (!StringUtils.isEmpty(imgUrl)) {
            			  BaseApplication app = BaseApplication.getInstance();
            			  if (app != null) {
            				  LoginInfoBean loginInfoBean = app.getLoginInfoBean();
            				  if (loginInfoBean != null) {
            					  String token = loginInfoBean.getToken();
            					  if (!StringUtils.isEmpty(token)) {
            						  imgUrl = ImageUrlResolver.resolveImageUrlWithToken(activity, imgUrl, token);
            					  }
            				  }
            			  }
            		  }
                // Recomputed on each loop pass with the same value, so only the final assignment
                // matters.
                imageUrls ="," + detail.getAccessorys();
            	// Loads the image asynchronously into the thumbnail view, with 512 passed as the
            	// size limit.
            	new ImageLoader(ivHead, 512,ImageLoader.CURRENT_ROOT_DIR).execute(imgUrl);
                imgs.addView(itemImage,0);
                // Delete removes both the thumbnail and the exact key string captured for this
                // item, so getDetail no longer reports it.
                ivDel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imgs.removeView(itemImage);
                        attachmentKeys.remove(accessorys);
                    }
                });
            }
        }

        content.addView(rootView);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(lp);
        return v;
    }

    /** 用药信息 */
    private View buildDrugSection(UseMedicineBean detail) {
        // The section title is hidden here, unlike the other two sections.
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.today_task_detail_edit_main, null);
        TextView title = (TextView) v
                .findViewById(R.id.today_task_detail_edit_main_title);
        LinearLayout content = (LinearLayout) v
                .findViewById(R.id.today_task_detail_edit_main_content);
        String forwords = detail.getPlanDetail().getRemark();
        title.setVisibility(View.GONE);
        // If UseMedicineView2 throws, the message is shown as a toast and the section is returned
        // with empty content rather than failing the whole view.
        try {
            UseMedicineView2 todayUseDrugModel = new UseMedicineView2(
                    getContext(), detail, false, userType);
            content.addView(todayUseDrugModel);
        } catch (Exception e) {
            T.showShort(activity, e.getMessage());
        }
        return v;
    }

    /**
     * Builds the symptom section: a fixed 110dp-high single-line EditText prefilled with the
     * bean's current symptom.
     */
    private View buildSymptomSection(final UseMedicineBean detail) {
        View v = LayoutInflater.from(getContext()).inflate(
                R.layout.today_task_detail_edit_main, null);
        TextView title = (TextView) v
                .findViewById(R.id.today_task_detail_edit_main_title);
        LinearLayout content = (LinearLayout) v
                .findViewById(R.id.today_task_detail_edit_main_content);
        title.setText("异常症状");
        TextView tv = (TextView) View.inflate(getContext(),
                R.layout.today_task_detail_1, null);
        tv.setText(detail.getSymptom());
        int dip10 = (int) Utils.getDIP(10, getContext());
        int dip110 = (int) Utils.getDIP(110, getContext());
        symptomInput = new EditText(getContext());
        symptomInput.setSingleLine();
        symptomInput.setHeight(dip110);
        symptomInput.setPadding(dip10, dip10, dip10, 0);
        symptomInput.setText(detail.getSymptom());
        symptomInput.setGravity(Gravity.TOP | Gravity.LEFT);
        symptomInput
                .setBackgroundColor(getResources().getColor(
                        R.color.main_bg_white_fffdfa));
        if (!StringUtils.isEmpty(symptomInput.getText().toString())) {
            detail.setSymptom(symptomInput.getText().toString());
        }
        // Writing on every change keeps detail.symptom in step with the box, so getDetail returns
        // the latest text without reading the EditText.
        symptomInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3) {
                detail.setSymptom(arg0.toString());

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                    int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        content.addView(symptomInput);
        return v;
    }

    /**
     * 选择照片回传
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void handlePhotoResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with RESULT_OK is handled; the chosen file path is read from the
        // "photoPath" extra.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 3) {
            String picturePath = data
                    .getStringExtra("photoPath");
            // The compressed bitmap is only used for the local thumbnail; the upload reads the
            // file at the original path.
            Bitmap bitmap = BitmapUtils.getCompaessBitmap(picturePath);
            uploadImage(picturePath, bitmap);
        }
    }

    /**
     * 上传图片
     * 
     * @param imgPath
     */
    public void uploadImage(String imgPath, final Bitmap localBitmap) {
        // The dialog is dismissed on both success and failure, but a thumbnail is added only on
        // success.
        showLoading("");
        BaseRequest<RespUploadBean> callback = new BaseRequest<RespUploadBean>(
                activity) {

            @Override
            public void onSuccess(ResultBaseBean<RespUploadBean> result) {
                UseMedicineEditView.this.hideLoading();
                // On success a preview URL is built with files.file.getInBucket using width 200
                // and mode 1, and the bucket and file name returned by the server are used for the
                // attachment key.
                if (result != null) {
                    HashMap<String, String> reqParms = new HashMap<String, String>();
                    reqParms.put("bucket", result.getData().getBucket());
                    reqParms.put("fileName", result.getData().getFileName());
                    reqParms.put("type", "IMAGE");
                    reqParms.put("w", "200");
                    reqParms.put("mode", "1");
                    reqParms.put("token", ServiceApplyHelper.getToken());
                    String imageUrl = new ApiRequest(
                            "files.file.getInBucket", reqParms)
                            .buildRequestUrl(activity);
                    // When the preview URL is empty, no thumbnail, key or toast is added, even
                    // though the upload itself succeeded.
                    if (!StringUtils.isEmpty(imageUrl)) {
                        String bucket = result.getData().getBucket();
                        String fileName = result.getData().getFileName();
                        String redirect = imageUrl;
                        UseMedicineEditView.this.addImageView(bucket, fileName, redirect, localBitmap);
                        T.showShort(activity, "上传成功！");
                    }

                }

            }

            @Override
            public void onFaild(String code, String msg) {
                UseMedicineEditView.this.hideLoading();
            }

        };
        // The upload goes to the ASKDR_PLAN bucket; the same helper token is used for the later
        // preview request.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("bucket", "ASKDR_PLAN");
        reqParms.put("token", ServiceApplyHelper.getToken());
        new ApiRequest("files.file.storeWhole", reqParms, callback)
                .uploadImage(activity, imgPath);
    }

    /**
     * Runs on the UI thread, so it can be called from network callbacks; the dialog is created
     * lazily with the text of the first call after each hide.
     */
    public void showLoading(final CharSequence text) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(activity, text.toString());
                }
                // The isShowing check keeps repeated calls from showing the dialog twice.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        });
    }

    /**
     * Nulling after dismiss makes the next showLoading create a fresh dialog that shows its new
     * text.
     */
    public void hideLoading() {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Builds the key as fileName@bucket; for example, file "x.jpg" in bucket "ASKDR_PLAN" gives
     * "x.jpg@ASKDR_PLAN". The qiniuKey parameter receives the bucket from uploadImage.
     */
    private synchronized void addImageView(final String qiniuKey,
            final String fileName, String url, final Bitmap localBitmap) {
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                attachmentKeys.add(fileName.concat("@" + qiniuKey));
                localBitmaps.add(localBitmap);
                final View itemImage = activity.getLayoutInflater().inflate(
                        R.layout.item_image_close, null);
                final SelectableRoundedImageView ivHead = (SelectableRoundedImageView) itemImage
                        .findViewById(R.id.ivHead);
                ImageView ivDel = (ImageView) itemImage
                        .findViewById(R.id.ivDel);
                ivHead.setImageBitmap(localBitmap);
                // The tag holds the same key string as the set entry, so delete can remove it
                // without recomputing.
                ivHead.setTag(fileName.concat("@" + qiniuKey));
                ivDel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the key, the cached bitmap and the view together keeps
                        // getDetail and localBitmaps consistent with what is on screen.
                        attachmentKeys.remove(ivHead.getTag());
                        localBitmaps.remove(localBitmap);
                        LinearLayout layout = (LinearLayout) itemImage
                                .getParent();
                        layout.removeView(itemImage);
                    }
                });
                attachmentContainer.addView(itemImage,0);
            }
        });
    }

    /**
     * Returns the string built while existing attachments were loaded; it does not include uploads
     * made in this view.
     */
    public String getImageUrl() {
        return imageUrls;
    }
    /**
     * Reads the EditText directly; after any edit it matches the bean's symptom, because the
     * watcher copies every change.
     */
    public String getValue(){
    	return symptomInput.getText().toString();
    }
}
