/*
 * Shows a share menu dialog with five entries: WeChat friends, WeChat Moments, QQ, Sina Weibo, and
 * saving a picture to external storage. The constructor reads the logged-in user's profile from
 * the BaseActivity. When a QR code URL resolves, it inflates a detached card showing the avatar,
 * name, title, hospital and QR code. onClick closes the menu, fills a ShareBean with shareUrl (or
 * a fixed fallback link) and passes it to the matching handler; the Sina and save branches first
 * render the card through returnBitmap, which also stores the result in the bitmap field that
 * saveBitmap writes out.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.share.qq.QQShareHandler;
import com.zalsabex.askdr.common.share.sina.SinaShareHandler;
import com.zalsabex.askdr.common.share.wxapi.WeixinShareHandler;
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

/***
 * 分享(微信-->微信好友,微信-->朋友圈,新浪，QQ,保存图片)弹出框
 */
public class ShareMenuDialog implements View.OnClickListener
{
    /**
     * The constructor casts the Activity it receives to BaseActivity, so callers must pass a
     * BaseActivity subclass or the cast throws ClassCastException.
     */
    private BaseActivity activity;
    /**
     * createDialog builds this on first use and dismisDialog sets it back to null, so a show after
     * that kind of dismissal inflates a fresh menu view.
     */
    private Dialog alertdialog;
    //分享链接
    private String shareUrl;

    /**
     * Holds the most recent render from returnBitmap; the save branch reads this field rather than
     * the method's return value.
     */
    private Bitmap bitmap;
    /**
     * Root of the detached card; llShareContent sits inside it, so Sina attaches only that inner
     * part while saving renders the whole card.
     */
    private View saveView;
    private LinearLayout llShareContent;
    private LinearLayout llPhoto;

    /**
     * Captured once in the constructor, so later changes to the login info do not reach the card.
     */
    private String displayName;
    private String tagName;
    private String avatar;
    private String hospital;

    public ShareMenuDialog(Activity activity)
    {
        this.activity = (BaseActivity)activity;
        // Both checks must pass before loginInfoBean is dereferenced; otherwise every profile
        // field, saveView and llShareContent stay null.
        if (this.activity.isLogin()&&this.activity.loginInfoBean!=null)
        {
            UserInfoBean userInfoBean = this.activity.loginInfoBean.getUserInfo();
            if (userInfoBean!=null)
            {
                String qrCodeUrl = userInfoBean.getQrcodeUrl();
                displayName = userInfoBean.getDisplayName();
                tagName = userInfoBean.getTagName();
                avatar = userInfoBean.getAvatar();
                // When the profile has no title text but carries a tag id, the title is read from
                // the local tag database by that id.
                if (StringUtils.isEmpty(tagName)&&!StringUtils.isEmpty(userInfoBean.getFkCommonTagTid()))
                {
                    CommonTagDB commonTagDB=DataBaseOp.queryDoctorTitleByTid(activity,userInfoBean.getFkCommonTagTid());
                    tagName = commonTagDB.getTag_name();
                }

                hospital = userInfoBean.getHospital();
                String deptName = userInfoBean.getDepartName();
                // Joins hospital and department: "A" and "B" give "A | B", only "B" gives "B", and
                // only "A" leaves "A" unchanged.
                if (!StringUtils.isEmpty(hospital)&&!StringUtils.isEmpty(deptName))
                {
                    hospital = hospital+" | ";
                }
                if (!StringUtils.isEmpty(deptName))
                {
                    hospital = (hospital == null ? "" : hospital)+deptName;
                }


                // The card is built only when the QR code path resolves to a non-empty image URL
                // through UploadFileOp with the activity's token.
                if (!StringUtils.isEmpty(qrCodeUrl))
                {
                    String imageUrl = UploadFileOp.getUrl(activity,qrCodeUrl,this.activity.getToken());
                    if (!StringUtils.isEmpty(imageUrl))
                    {
                        viewToBitmap(imageUrl,displayName,tagName, hospital,avatar);
                    }
                }
            }
        }
    }

    public String getShareUrl()
    {
        return shareUrl;
    }

    /**
     * Call this before an entry is tapped; a null or empty value makes every share branch use the
     * fixed registration link instead.
     */
    public void setShareUrl(String shareUrl)
    {
        this.shareUrl = shareUrl;
    }

    private Dialog createDialog()
    {
        if (alertdialog == null)
        {
            // The dialog_nofloat style and the inflated layout together give the menu its look;
            // each entry routes its clicks to this object's onClick.
            Dialog dialog = new Dialog(activity, R.style.dialog_nofloat);
            View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_share_menu, null);
            LinearLayout llShareWechat = (LinearLayout)view.findViewById(R.id.llShareWechat);
            LinearLayout llShareFriends = (LinearLayout)view.findViewById(R.id.llShareFriends);
            LinearLayout llShareQQ = (LinearLayout)view.findViewById(R.id.llShareQQ);
            LinearLayout llShareSina = (LinearLayout)view.findViewById(R.id.llShareSina);
            LinearLayout llPhoto = (LinearLayout)view.findViewById(R.id.llPhoto);
            llShareWechat.setOnClickListener(this);
            llShareFriends.setOnClickListener(this);
            llShareQQ.setOnClickListener(this);
            llShareSina.setOnClickListener(this);
            llPhoto.setOnClickListener(this);
            // A tap on the backdrop dismisses directly rather than through dismisDialog, so
            // alertdialog keeps its reference and showDialog reuses the same view.
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (alertdialog != null && alertdialog.isShowing())
                    {
                        alertdialog.dismiss();
                    }
                }
            });
            dialog.setContentView(view);
            dialog.setCancelable(true);
            alertdialog = dialog;
        }
        return alertdialog;
    }

    public void showDialog()
    {
        if (alertdialog == null)
        {
            createDialog();
        }
        // The isShowing check prevents a second show call on a dialog that is already visible.
        if (!alertdialog.isShowing())
        {
            alertdialog.show();
        }
    }

    public void dismisDialog()
    {
        if (alertdialog != null && alertdialog.isShowing())
        {
            alertdialog.dismiss();
            // Clearing the reference makes the next showDialog rebuild the dialog from its layout.
            alertdialog = null;
        }
    }



    @Override
    public void onClick(View view)
    {
        // Each branch calls dismisDialog first, so the menu is gone before the share screen or the
        // loading dialog appears.
        if (view.getId() == R.id.llShareWechat)
        {
            dismisDialog();
            //微信分享 微信好友
            ShareBean shareBean = new ShareBean();
            shareBean.setShareTitle("让我成为你的专属医生吧!");
            shareBean.setShareContent("享受医疗服务,随访任务适时提醒,早日康复");
            if (!StringUtils.isEmpty(shareUrl))
            {
                shareBean.setShareUrl(shareUrl);
            }
            else
            {
                shareBean.setShareUrl("http://app.example/regist/");
            }
            // This call differs from the Moments branch only in its boolean, false here and true
            // there; the text fields differ as well.
            new WeixinShareHandler(activity).weixinShare(false, shareBean);
        }
        else if (view.getId()==R.id.llShareFriends)
        {
            dismisDialog();
            //微信分享 朋友圈
            ShareBean shareBean = new ShareBean();
            // The Moments entry leaves the title empty and uses the invitation line as the
            // content.
            shareBean.setShareTitle("");
            shareBean.setShareContent("让我成为你的专属医生吧!");
            if (!StringUtils.isEmpty(shareUrl))
            {
                shareBean.setShareUrl(shareUrl);
            }
            else
            {
                shareBean.setShareUrl("http://app.example/regist/");
            }
            new WeixinShareHandler(activity).weixinShare(true, shareBean);
        }
        else if (view.getId()==R.id.llShareQQ)
        {
            dismisDialog();
            //QQ分享
            ShareBean shareBean = new ShareBean();
            shareBean.setShareTitle("让我成为你的专属医生吧!");
            shareBean.setShareContent("享受医疗服务,随访任务适时提醒,早日康复");
            // QQ gets the app's start icon as its image, not the rendered card.
            shareBean.setBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_start_icon));
            if (!StringUtils.isEmpty(shareUrl))
            {
                shareBean.setShareUrl(shareUrl);
            }
            else
            {
                shareBean.setShareUrl("http://app.example/regist/");
            }
            // Exceptions from the QQ handler are caught and printed, so a failed share does not
            // end the click handler abruptly.
            try
            {
                new QQShareHandler(activity).shareQQ(shareBean);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if (view.getId()==R.id.llShareSina)
        {
            dismisDialog();
            ShareBean shareBean = new ShareBean();
            shareBean.setShareTitle("");
            // The Sina text embeds the link itself, applying the same fallback rule as the share
            // URL, and ends with an @ mention.
            shareBean.setShareContent("让我成为你的专属医生吧！享受医疗服务，随访任务适时提醒，早日康复！快用易问医扫一扫吧→ "
                    + (StringUtils.isEmpty(shareUrl) ? "http://app.example/regist/" : shareUrl) + "  @易问医");
            if (!StringUtils.isEmpty(shareUrl))
            {
                shareBean.setShareUrl(shareUrl);
            }
            else
            {
                shareBean.setShareUrl("http://app.example/regist/");
            }
            // The card image is attached only when the constructor built the card; otherwise the
            // share goes out as text with its URL.
            if (llShareContent != null)
            {
                shareBean.setBitmap(returnBitmap(llShareContent));
            }
            new SinaShareHandler(activity).sinaShare(shareBean);
        }
        else if (view.getId()==R.id.llPhoto)
        {
            dismisDialog();
            activity.showLoadingDialog();
            // onClick runs on the UI thread, so this Handler posts the Runnable back to that
            // thread, where it runs after 2000 ms while the loading dialog shows.
            Handler mHandler = new Handler();
            Runnable mRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    if (saveView != null)
                    {
                        // The return value is ignored; saveBitmap receives the bitmap field that
                        // returnBitmap has just set.
                        returnBitmap(saveView);
                        saveBitmap(activity, bitmap);
                    }
                    // The loading dialog is closed whether or not a card existed to save.
                    activity.dismissLoadingDialog();
                }
            };
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    /** 将布局转成bitmap */
    private  Bitmap returnBitmap(View view)
    {
        // Size 0 with UNSPECIFIED lets the detached view measure at its own wanted size, since it
        // has no parent to give it bounds.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        //重新测量
        view.measure(w, h);
        //重新布局
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        //把布局转换成bitmap
        view.buildDrawingCache();
        // The drawing cache reflects the measure and layout done just above; the same Bitmap is
        // stored in the field and returned.
        bitmap = view.getDrawingCache();
        return bitmap;
    }

    /** 保存方法 */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        // Uses a Pictures folder directly under the external storage root; mkdir creates only that
        // single level.
        File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures");//判断文件夹是否存在
        if (!appDir.exists())
        {
            appDir.mkdir();
        }
        // Names the file by the current time in milliseconds; a time of 1234567890123 ms gives
        // 1234567890123.jpg.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try
        {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting, so the card is written with the least
            // compression loss.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The success message is reached only if writing, flushing and closing all succeed;
            // I/O failures are only printed.
            T.showShort(context, "保存成功");
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // Scanning hands the new file's path to the media store so that gallery apps can list it;
        // the listener only logs the scanned path.
        MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener()
        {
            public void onScanCompleted(String path, Uri uri) {
                L.i("path:" + path);
                //扫描完成
            }
        });
    }

    /**
     * Builds the off-screen share card once, in the constructor; saveView and llShareContent stay
     * null when the user is not logged in, has no user info or no QR code URL, and the Sina and
     * save-picture branches then skip the card image.
     */
    private void viewToBitmap(String imageUrl, String displayName,String tagName, String  hospital,String avatar)
    {
        // The inflated view has a null parent, so it stays detached and never appears on screen;
        // returnBitmap measures and lays it out by hand.
        LayoutInflater inf = activity.getLayoutInflater();
        saveView=inf.inflate(R.layout.view_savepicture, null);
        llShareContent= (LinearLayout) saveView.findViewById(R.id.llShareContent);
        SelectableRoundedImageView ivHead = (SelectableRoundedImageView)saveView.findViewById(R.id.ivHead);
        TextView tvName = (TextView)saveView.findViewById(R.id.tvName);
        TextView tvDoctorTitle = (TextView)saveView.findViewById(R.id.tvDoctorTitle);
        TextView tvHospital = (TextView)saveView.findViewById(R.id.tvHospital);
        ImageView ivQrcode = (ImageView)saveView.findViewById(R.id.ivQrcode);
        TextView tvTipLifet= (TextView) saveView.findViewById(R.id.tvTipLifet);
        // ImageLoader loads images asynchronously, so the QR code and avatar may not yet be drawn
        // when the card is rendered; the options give a default doctor drawable.
        ImageLoader.getInstance().displayImage(imageUrl, ivQrcode, ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor));
        // The avatar path is turned into a full URL the same way as the QR code, using the
        // activity's token.
        String headUrl = UploadFileOp.getUrl(activity, avatar, activity.getToken());
        ImageLoader.getInstance().displayImage(headUrl, ivHead, ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor));
        tvName.setText(displayName);
        tvDoctorTitle.setText(tagName);
        tvHospital.setText(hospital);
        Drawable drawable= activity.getResources().getDrawable(R.drawable.share_yiwenyi_13);
        // setCompoundDrawables needs explicit bounds; these are a third of the minimum size, so
        // 90×60 becomes 30×20.
        drawable.setBounds(0, 0, drawable.getMinimumWidth()/3, drawable.getMinimumHeight()/3);
        tvTipLifet.setCompoundDrawables(null,null,drawable,null);//右边加logo
    }


}
