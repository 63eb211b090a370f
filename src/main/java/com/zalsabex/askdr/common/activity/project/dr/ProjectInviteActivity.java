/*
 * Shows a project's invite QR code on screen and lets the doctor share an invite link together
 * with an image of a project card. onCreate reads the project from the intent, findView binds the
 * on-screen views and an off-screen share card inflated from a second layout, and fillData fills
 * both and asks the server for the invite URL. share() needs that URL to be present. It then
 * builds a ShareBean from the project name and URL, renders the card into shareBitmap on first
 * use, and opens a bottom share dialog. The cached bitmap is reused for later shares and recycled
 * in onDestroy.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.medicalroad.view.BottomShareDialog;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonDoctorBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.DeptDB;

import java.util.HashMap;

/**
 * 项目二维码
 */
public class ProjectInviteActivity extends BaseActivity {
    /**
     * Only a placeholder; share() replaces it with a fresh ShareBean on every call that gets past
     * the URL check.
     */
    private ShareBean shareBean = new ShareBean();

    private Button seeMyQrCodeButton;
    
    /*界面*/
    private CommonProjectBean projectBean;
    private ImageView qrCodeImage;//医生的项目二维码
    private Button shareFriendButton;
    /**
     * Stays null until the getInviteUrl request succeeds with a result; share() depends on it
     * being non-empty.
     */
    private String inviteUrl;
    private String projectId;

    /*项目分享*/
    private View shareView;
    private LinearLayout savePhotoLayout;
    private LinearLayout shareContentLayout;
    private SelectableRoundedImageView projectIconView;
    private TextView projectNameView;
    
    private SelectableRoundedImageView headView;
    private TextView doctorNameView;
    private TextView doctorTitleView;
    private TextView hospitalView;
    private TextView projectDesView;
    private ImageView shareQrCodeView;
    /**
     * Rendered from shareView on the first share, then reused for every later share until
     * onDestroy recycles it.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_invite);
        Intent intent = getIntent();
        // May be null when the extra is missing, which leaves the whole screen empty. projectId
        // comes from a separate extra and only goes into the ShareBean; the invite request uses
        // projectBean's tid instead.
        projectBean = (CommonProjectBean) intent.getSerializableExtra("INTENT_DATA");
        projectId = intent.getStringExtra("projectId");
        // Must run before fillData, which writes into every view bound here.
        findView();
        fillData();

    }

    @Override
    protected void findView() {
        qrCodeImage = (ImageView) findViewById(R.id.ivQrcode);
        shareFriendButton = (Button) findViewById(R.id.btnShareFriend);
        shareFriendButton.setOnClickListener(this);
        seeMyQrCodeButton = (Button) findViewById(R.id.btnSeeMyQRCode);
        seeMyQrCodeButton.setOnClickListener(this);

        // Inflated with no parent and never attached to this window, so it has no size until
        // buildShareBitmap measures and lays it out; the same view is also handed to
        // BottomShareDialog.
        shareView = getLayoutInflater().inflate(
                R.layout.activity_project_invite_share_view, null);
        savePhotoLayout = (LinearLayout) shareView.findViewById(R.id.llSavePhoto);
        shareContentLayout = (LinearLayout) shareView.findViewById(R.id.llShareContent);
        projectIconView = (SelectableRoundedImageView) shareView.findViewById(R.id.ivProjectIcon);
        projectNameView = (TextView) shareView.findViewById(R.id.tvProjectName);
        
        headView = (SelectableRoundedImageView) shareView.findViewById(R.id.ivHead);
        doctorNameView = (TextView) shareView.findViewById(R.id.tvName);
        doctorTitleView = (TextView) shareView.findViewById(R.id.tvDoctorTitle);
        hospitalView = (TextView) shareView.findViewById(R.id.tvHospital);
        projectDesView = (TextView) shareView.findViewById(R.id.tvProjectDes);
        // Same id as the on-screen QR image, but looked up inside shareView, so this is the card's
        // own copy.
        shareQrCodeView = (ImageView) shareView.findViewById(R.id.ivQrcode);
    }

    @Override
    protected void fillData() {
        setTitle("邀请", true);
        // Without a project bean nothing is loaded: no invite URL, no QR code and no share-card
        // content, so share() has no link to send.
        if (projectBean != null) {
            // The request is asynchronous, so the views below are filled before any URL arrives.
            loadInviteUrl(projectBean.getTid());
            //项目二维码
            String qrCode = projectBean.getQrcode();
            // A non-empty code is resolved with the token at width 200; an empty or null value is
            // passed to ImageLoader unchanged.
            if (!StringUtils.isEmpty(qrCode)) {
                qrCode = ImageUrlResolver.resolveImageUrlWithWidth(this, qrCode,
                        getToken(), 200);
            }
            ImageLoader.getInstance().displayImage(qrCode, qrCodeImage,
                    ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_two));

            // The same URL is loaded into the card so that the rendered share image carries the QR
            // code too.
            ImageLoader.getInstance().displayImage(qrCode, shareQrCodeView,
                    ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_two));

            //项目图标
            String projectIcon = projectBean.getIcon();
            if (!StringUtils.isEmpty(projectIcon)) {
                // Icons are resolved at width 100, half the QR code width.
                projectIcon = ImageUrlResolver.resolveImageUrlWithWidth(this, projectIcon,
                        getToken(), 100);
            }

            ImageLoader.getInstance().displayImage(projectIcon, projectIconView,
                    ImageOptionsUtils.getDisplayOptions(R.drawable.ic_project));
            //名字
            String projectName = projectBean.getProjectName();
            if (!StringUtils.isEmpty(projectName)) {
                projectNameView.setText(projectName);
            }
            //描述
            String resume = projectBean.getResume();
            if (!StringUtils.isEmpty(resume)) {
                projectDesView.setText(resume);
            }

            CommonDoctorBean creator = projectBean.getCreatorDto();
            if (creator != null) {
                //医生头像
                String avatar = creator.getAvatar();
                if (!StringUtils.isEmpty(avatar)) {
                    // Unlike the QR code and icon, the avatar is resolved with the token only and
                    // no width.
                    avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                    ImageLoader.getInstance().displayImage(avatar, headView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
                } else {
                    headView.setImageResource(R.drawable.ic_default_doctor);
                }
                //医生姓名
                String name = creator.getDisplayName();
                if (!StringUtils.isEmpty(name)) {
                    doctorNameView.setText(name);
                }
                //医生职称
                String commonTagTid = creator.getFkCommonTagTid();
                // The title is a tag name read from the local database by tid; if the tid, the row
                // or the name is missing, the layout's own text stays.
                if (!StringUtils.isEmpty(commonTagTid)) {
                    CommonTagDB commonTagDB = ChatDbUtils.getCommonTagByTid(contex,
                            commonTagTid);
                    if (commonTagDB != null) {
                        String tagName = commonTagDB.getTag_name();
                        if (!StringUtils.isEmpty(tagName)) {
                            doctorTitleView.setText(tagName);
                        }
                    }
                }
                //医生科室医院
                String hospitalName = creator.getHospital() == null ? "" : creator.getHospital();
                String deptTid = creator.getFkDeptTid();
                if (!StringUtils.isEmpty(deptTid)) {
                    DeptDB deptDB = ChatDbUtils.getDeptByTid(contex, deptTid);
                    if (deptDB != null) {
                        String deptName = deptDB.getDepartment_name();
                        if (!StringUtils.isEmpty(deptName)) {
                            hospitalName += "  |  " + deptName;
                        }
                    }
                }
                if (!StringUtils.isEmpty(hospitalName)) {
                    hospitalView.setText(hospitalName);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnShareFriend) {
            share();
        }
        else if(v.getId() == R.id.btnSeeMyQRCode){
            // Opens a separate screen through the navigator with the argument 2, which is passed
            // as it stands.
            ActivityNavigator.openAddPatient335(contex, 2);
        }
    }

    public void share() {
        // With no URL yet, a tap only starts another request and shows the loading dialog. The
        // user has to tap again once it has arrived.
        if (StringUtils.isEmpty(inviteUrl)) {
            if (projectBean != null) {
                loadInviteUrl(projectBean.getTid());
            }
            return;
        }
        String projectName = "";
        if (projectBean != null) {
            projectName = projectBean.getProjectName();
        }

        shareBean = new ShareBean();
        shareBean.setLoadFinish(true);
        shareBean.setShareTitle(projectName);
        // inviteUrl is filled in asynchronously by loadInviteUrl; share() returns early and asks
        // for it again while it is still missing.
        shareBean.setShareContent("邀请您加入" + projectName + "，畅享高效随访新模式！→ " + inviteUrl+"  @易问医");
        shareBean.setShareUrl(inviteUrl);
        shareBean.setProjectId(projectId);
        shareBean.setUserId(getTid());
        // The card is rendered only on the first share, so later changes to its views do not reach
        // the shared image.
        if (shareBitmap == null) {
            buildShareBitmap(shareView);
        }
        // getDrawingCache may return null, in which case the share goes out without an image.
        if (shareBitmap != null) {
            shareBean.setShareBitmap(shareBitmap);
        }
        // The result callback is empty, so whatever the dialog reports back is ignored here.
        showShareDialog(ProjectInviteActivity.this, null, shareBean,
                new CallBack.ReturnCallback<Integer>() {
                    @SuppressWarnings("unused")
                    public void handleResult(Integer obj) {
                    }

                    @SuppressWarnings("unused")
                    @Override
                    public void back(Integer obj) {
                        handleResult(obj);
                    }

                    @Override
                    public void error(Throwable t) {

                    }
                });

    }

    /**
     * 分享列表
     */
    private void showShareDialog(Activity context, WebView wv, ShareBean shareBean,
            final CallBack.ReturnCallback<Integer> returnCallback) {
        // Wraps the caller's callback: back(obj) goes through handleResult to returnCallback.back,
        // and errors are dropped.
        BottomShareDialog sharedialog = new BottomShareDialog(context, wv, shareBean,shareView,
                new CallBack.ReturnCallback<Integer>() {
                    @SuppressWarnings("unused")
                    public void handleResult(Integer obj) {
                        returnCallback.back(obj);
                    }

                    @SuppressWarnings("unused")
                    @Override
                    public void back(Integer obj) {
                        handleResult(obj);
                    }

                    @Override
                    public void error(Throwable t) {

                    }
                });
        sharedialog.getWindow().setGravity(Gravity.BOTTOM);
        // Only the dialog's own controls can close it; a touch outside does nothing.
        sharedialog.setCanceledOnTouchOutside(false);
        sharedialog.show();
    }

    private Bitmap buildShareBitmap(View view) {
        if (view != null) {
            // UNSPECIFIED in both directions lets the detached card take its full content size.
            // Without measure and layout, its size would stay zero and the drawing cache would
            // hold nothing.
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            //利用layout函数,传入位置(0,0),以及视图的大小,给子视图布局  
            //也就是说当执行完layout后,视图的大小是我们传入的大小
            int measuredWith = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            view.layout(0, 0, measuredWith, measuredHeight);
            view.buildDrawingCache();
            // The result is stored in the field, and share() reads the field rather than this
            // method's return value.
            shareBitmap = view.getDrawingCache();
        }
        return shareBitmap;
    }

    private void loadInviteUrl(String projectID) {
        // One loading dialog per request; both the success and failure paths dismiss it.
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(
                contex) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();
                // A null result leaves inviteUrl unchanged, as does a failure, so share() keeps
                // re-requesting until a URL is stored.
                if (null != result) {
                    inviteUrl = result.getData();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        // The server looks the project up by its tid; the token identifies the caller.
        reqParms.put("fkCommonProjectTid", projectID);
        ApiRequest request = new ApiRequest(
                "common.commonProject.getInviteUrl", reqParms, callback);
        // The request is sent under the key "URL_PROJECT_330".
        request.send(contex, "URL_PROJECT_330");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap only exists if the user shared at least once, hence the null check before
        // freeing its pixels.
        if (shareBitmap != null) {
            shareBitmap.recycle();
        }

    }

}
