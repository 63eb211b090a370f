/*
 * Builds a share menu dialog and, for a logged-in user, an off-screen QR-code card; each menu tap
 * is routed to WeChat friend or Moments, QQ, Weibo, or saving an image to the device. The
 * constructor reads the login user info, composes the hospital and department line and, when the
 * QR code URL resolves, inflates and fills the card view. That card is later measured, laid out
 * and captured into shareBitmap for the Weibo share and the save action. The dialog is built
 * lazily by show() and dropped by dismiss(), so the next show() builds a fresh one; setShareUrl
 * must be called before a tap for the URL to reach the share payload.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.qq.QqShare;
import com.zalsabex.askdr.common.share.weibo.SinaShareHelper;
import com.zalsabex.askdr.common.share.weixin.WeixinShare;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享Helper
 * <p/>
 * <ul>
 * 分享：
 * <li>微信好友
 * <li>朋友圈
 * <li>QQ
 * </ul>
 */
public class ShareDialogHelper implements OnClickListener {
    private BaseActivity activity;
    private Dialog shareDialog;
    private String shareUrl;

    private View pictureView;
    private LinearLayout shareContentLayout;
    private Bitmap shareBitmap;

    private String displayName;
    private String tagName;
    private String avatarUrl;
    private String hospitalName;

    /**
     * Instantiates a new share dialog helper.
     *
     * @param activity the activity
     */
    public ShareDialogHelper(Activity activity) {
        // The cast throws ClassCastException unless the caller passes a BaseActivity, because
        // isLogin, loginInfoBean, getToken and the loading dialog all come from it.
        this.activity = (BaseActivity) activity;

        // When not logged in, every profile field and pictureView stay null, so the Weibo share
        // carries no bitmap and the save action writes nothing.
        if (this.activity.isLogin() && this.activity.loginInfoBean != null) {
            UserInfoBean userInfoBean = this.activity.loginInfoBean.getUserInfo();
            if (userInfoBean != null) {
                String qrCodeUrl = userInfoBean.getQrcodeUrl();
                displayName = userInfoBean.getDisplayName();
                tagName = userInfoBean.getTagName();
                avatarUrl = userInfoBean.getAvatar();
                // Falls back to the tag stored in the local database, looked up by the tag tid,
                // only when the user info has no tag name of its own.
                if (StringUtils.isEmpty(tagName) && !StringUtils.isEmpty(userInfoBean.getFkCommonTagTid())) {
                    CommonTagDB commonTag = ChatDbUtils.getCommonTagByTid(activity, userInfoBean.getFkCommonTagTid());
                    if (commonTag != null) {
                        tagName = commonTag.getTag_name();
                    }
                }
                hospitalName = userInfoBean.getHospital() == null ? "" : userInfoBean.getHospital();
                String departName = userInfoBean.getDepartName();
                if (!StringUtils.isEmpty(hospitalName) && !StringUtils.isEmpty(departName)) {
                    // The separator is added only when both parts are present: hospital "A" with
                    // department "B" gives "A | B", while "A" with no department stays "A".
                    hospitalName = hospitalName + " | ";
                }
                // A missing hospital counts as empty, so a lone department shows on its own.
                if (!StringUtils.isEmpty(departName)) {
                    hospitalName = hospitalName + departName;
                }
                // The card is built only when the QR code URL is non-empty and resolves with the
                // token to a non-empty URL; otherwise pictureView stays null.
                if (!StringUtils.isEmpty(qrCodeUrl)) {
                    String newavaratar = ImageUrlResolver.resolveImageUrlWithToken(activity, qrCodeUrl, this.activity.getToken());
                    if (!StringUtils.isEmpty(newavaratar)) {
                        fillSavePictureView(newavaratar, displayName, tagName, hospitalName, avatarUrl);
                    }
                }
            }
        }
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * 创建shareDialog
     *
     */
    private Dialog createShareDialog() {
        // Reuses the existing dialog, so listeners are attached only when a new one is built.
        if (shareDialog == null) {
            Dialog dialog = new Dialog(activity, R.style.dialog_nofloat);
            View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_share_menu, null);
            LinearLayout llShareWechat = (LinearLayout) view.findViewById(R.id.llShareWechat);
            LinearLayout llShareFriends = (LinearLayout) view.findViewById(R.id.llShareFriends);
            LinearLayout llShareQQ = (LinearLayout) view.findViewById(R.id.llShareQQ);
            LinearLayout llShareSina = (LinearLayout) view.findViewById(R.id.llShareSina);
            LinearLayout llPhoto = (LinearLayout) view.findViewById(R.id.llPhoto);

            llShareWechat.setOnClickListener(this);
            llShareFriends.setOnClickListener(this);
            llShareQQ.setOnClickListener(this);
            llShareSina.setOnClickListener(this);
            llPhoto.setOnClickListener(this);
            // Tapping the menu background outside the items closes the dialog, but leaves the
            // field set, so the next show() reuses the same dialog.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                }
            });
            dialog.setContentView(view);
            dialog.setCancelable(true);
            shareDialog = dialog;
        }
        return shareDialog;
    }

    /**
     * Show dialog.
     */
    public void show() {
        // createShareDialog stores the dialog in shareDialog itself, which is why its return value
        // can be ignored here.
        if (shareDialog == null) {
            createShareDialog();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    /**
     * 隐藏Dialog
     */
    public void dismiss() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
            // Clearing the field makes the next show() inflate and wire a new dialog.
            shareDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llShareWechat) {// 微信分享
            // Every branch closes the menu first, before handing off to a share client or starting
            // the save.
            dismiss();
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("让我成为你的专属医生吧!");
            shareBean.setContent("享受医疗服务,随访任务适时提醒,早日康复");
            if (!StringUtils.isEmpty(shareUrl)) {
                shareBean.setUrl(shareUrl);
            }
            WeixinShare weixinShare = new WeixinShare(activity);
            weixinShare.share(false, shareBean);

        } else if (v.getId() == R.id.llShareFriends) {// 朋友圈分享
            dismiss();
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("让我成为你的专属医生吧!");
            shareBean.setContent("让我成为你的专属医生吧!");
            if (!StringUtils.isEmpty(shareUrl)) {
                shareBean.setUrl(shareUrl);
            }
            WeixinShare weixinShare = new WeixinShare(activity);
            weixinShare.share(true, shareBean);

        } else if (v.getId() == R.id.llShareQQ) {// QQ分享
            dismiss();
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("让我成为你的专属医生吧!");
            shareBean.setContent("享受医疗服务,随访任务适时提醒,早日康复");
            // QQ is sent the app icon resource as its bitmap, not the captured card.
            shareBean.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_start_icon));
            if (!StringUtils.isEmpty(shareUrl)) {
                shareBean.setUrl(shareUrl);
            }
            QqShare qqShare;
            // Any exception from building or running the QQ share is only printed, so the user
            // sees no error.
            try {
                qqShare = new QqShare(activity);
                qqShare.share(shareBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.llShareSina) {//新浪微博分享
            dismiss();
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("");
            // shareUrl is joined into the text directly; only setUrl below is guarded against an
            // empty value.
            shareBean.setContent("让我成为你的专属医生吧！享受医疗服务，随访任务适时提醒，早日康复！快用康桥扫一扫吧→ " + shareUrl + "  @康桥");
            if (!StringUtils.isEmpty(shareUrl)) {
                shareBean.setUrl(shareUrl);
            }
            // captureViewBitmap returns null when no card was built, so the share then carries no
            // bitmap.
            shareBean.setBitmap(captureViewBitmap(pictureView));

            SinaShareHelper shareHelper = new SinaShareHelper(activity);
            shareHelper.share(shareBean);
        } else if (v.getId() == R.id.llPhoto) {// 保存到手机
            dismiss();
            activity.showLoadingDialog();
            // The Handler posts to the looper of the thread running onClick, and the capture runs
            // one second later while the loading dialog covers the wait.
            Handler mHandler = new Handler();
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    captureViewBitmap(pictureView);
                    // captureViewBitmap has just set shareBitmap; with no card it is null and
                    // nothing is saved, but the loading dialog is still dismissed below.
                    if (shareBitmap != null) {
                        saveBitmapToGallery(activity, shareBitmap);
                    }
                    activity.dismissLoadingDialog();
                }
            };
            mHandler.postDelayed(mRunnable, 1000);
        }
    }

    /**
     * 截图
     */
    private Bitmap captureViewBitmap(View v) {
        if (v == null) {
            shareBitmap = null;
            return null;
        }
        // The card was never attached to a window, so it is measured UNSPECIFIED on both axes to
        // take its content size, then laid out at that size so the drawing cache has real
        // dimensions.
        v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        v.buildDrawingCache();
        // The bitmap is stored in shareBitmap as well as returned, because the save runnable reads
        // the field rather than the return value.
        shareBitmap = v.getDrawingCache();

        return shareBitmap;
    }

    /**
     * 保存
     */
    public static void saveBitmapToGallery(Context context, Bitmap bmp) {
        // Saves under a "Pictures" folder at the external storage root; mkdir creates only that
        // one level and its result is not checked.
        String storage = Environment.getExternalStorageDirectory().toString();
        File appDir = new File(storage, "Pictures");
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        // Names the file by the current time in milliseconds with a .jpg suffix.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100, the highest setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            // The toast is shown only after the write and close succeed; on an exception only the
            // stack trace is printed.
            T.showShort(context, "保存成功");

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e

                    .printStackTrace();
        }

        //通知图库更新
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The media scan is requested even when the write failed, and its callback
                    // only logs the scanned path.
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        L.i("path:" + path);
                    }
                });

    }

    /**
     * 填充用于保存和分享的二维码名片视图
     */
    private void fillSavePictureView(String qrcodeUrl, String displayName, String tagName, String hospitalName, String avartar) {
        LayoutInflater inf = activity.getLayoutInflater();
        // Inflated with no parent and never attached to a window; it is drawn only through
        // captureViewBitmap.
        pictureView = inf.inflate(R.layout.view_savepicture, null);
        shareContentLayout = (LinearLayout) pictureView.findViewById(R.id.llShareContent);
        SelectableRoundedImageView ivHead = (SelectableRoundedImageView) pictureView.findViewById(R.id.ivHead);
        TextView tvName = (TextView) pictureView.findViewById(R.id.tvName);
        TextView tvDoctorTitle = (TextView) pictureView.findViewById(R.id.tvDoctorTitle);
        TextView tvHospital = (TextView) pictureView.findViewById(R.id.tvHospital);
        ImageView ivQrcode = (ImageView) pictureView.findViewById(R.id.ivQrcode);
        TextView tvTipLifet = (TextView) pictureView.findViewById(R.id.tvTipLifet);

        // The QR image and avatar load asynchronously with the default doctor drawable as the
        // placeholder, so a capture taken before they finish shows whatever the image views hold
        // at that moment.
        ImageLoader.getInstance().displayImage(qrcodeUrl, ivQrcode, ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor));

        // The avatar URL gets the same token resolution as the QR code URL before loading.
        String newavaratar = ImageUrlResolver.resolveImageUrlWithToken(activity, avartar, activity.getToken());
        ImageLoader.getInstance().displayImage(newavaratar, ivHead, ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor));
        tvName.setText(displayName);
        tvDoctorTitle.setText(tagName);
        tvHospital.setText(hospitalName);

        Drawable drawable = activity.getResources().getDrawable(R.drawable.share_yiwenyi_13);
        // Sets the bounds to a third of the drawable's minimum size, for example 90 by 60 becomes
        // 30 by 20; setCompoundDrawables uses these bounds as given.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() / 3, drawable.getMinimumHeight() / 3);
        // Places the scaled drawable to the right of the tip text.
        tvTipLifet.setCompoundDrawables(null, null, drawable, null);
    }
}
