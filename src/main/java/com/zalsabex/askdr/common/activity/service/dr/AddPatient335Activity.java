/*
 * Shows a doctor's personal and project QR codes on a two-page ViewPager with tabs, and lets the
 * doctor share the code on screen. onCreate reads the entry type, then findView inflates two
 * off-screen share cards and binds the tab bar, and fillData builds the pages, fills the doctor's
 * details into the cards, sends one QR request per type and picks the first page and title. Each
 * QR response loads its image into both the on-screen page and the matching card. Once a card's
 * image arrives, the card is rendered to a bitmap that is kept for sharing. currentPage is written
 * by tab clicks, swipes and the entry type, and decides which card and URL a share uses.
 */
package com.zalsabex.askdr.common.activity.service.dr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.server.GetQRCodeBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.ShareDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.share.ShareBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.H5UrlHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.wheelCity.CallBack;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.ImageUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddPatient335Activity extends BaseActivity implements View.OnClickListener {

    private ViewPager qrCodePager;// ViewPager

    private QrPagerAdapter pagerAdapter;// viewPager adapter

    private List<View> pages;// viewPager content

    private ImageView personQrcode, serverQrcode, personQrLoad, serverQrLoad;// personQrcode and projectQrcode

    /**
     * serviceUrl is overwritten by whichever QR response arrives last, of either type. avatarUrl
     * is the resolved avatar or, with no avatar, an H5 default, and is used as the share image.
     */
    private String serviceUrl = "", avatarUrl;// qrcode url and avatar url

    private LinearLayout personServerLayout, projectServerLayout, emptyLayout;// tabTop

    private TextView personServerText, projectServerText;// tabTop

    private View personServerLine, projectServerLine;// tabTop

    /**
     * Index into pages: 0 is the personal page and 1 is the project page. It is read by
     * shareQrCode to pick what to share.
     */
    private int currentPage = 0;// show personQrcode or projectQrcode

    /**
     * Read from the "INTENT_DATA" extra, default 0. Values 0 and 1 open page 0 and value 2 opens
     * page 1. Any other value keeps page 0 and sets no title.
     */
    private int entryType = 0;// entry type, decides the title and the first page shown

    /**
     * Set by startLoading each time it runs and read later by the Runnable that it posts.
     */
    private AnimationDrawable loadingAnimation;// loading animation

    private int loadingBackgroundRes;// loading res

    private ScrollView scrollMain;// project scrollView

    private ImageView projectEmptyImage;// when can not project,show image

    private ImageView personShareQrcode, projectShareQrcode;

    /**
     * Inflated with no parent and never attached to the window. They exist only to be rendered
     * into bitmaps and handed to the share dialog.
     */
    private View personShareView, projectShareView;// in order to share QrCode

    /**
     * The two share bitmaps are filled by loadQrCode when a card's QR image arrives, or lazily by
     * shareQrCode, and are then reused. headBitmap comes from the avatar load or the launcher
     * share icon.
     */
    private Bitmap personShareBitmap, projectQrBitmap, headBitmap;// qrCode bitmap

    private TextView shareDocName, shareDocTitle, shareDocHis;

    private TextView projectDocName, projectDocTitle, projectDocHis;

    private String personShareUrl, projectShareUrl;// personal share url and project share url

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addpatient);
        // try to get intent data
        entryType = getIntent().getIntExtra("INTENT_DATA",
                0);
        // findView must run first: fillData, fillDoctorInfo and the QR callbacks all write into
        // the views it binds.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        // Both share cards are built here, before the pager pages, so fillDoctorInfo can set their
        // name, title and hospital text.
        personShareView = getLayoutInflater().inflate(
                R.layout.activity_qcode_normal_share_view, null);
        personShareQrcode = (ImageView) personShareView
                .findViewById(R.id.ivQrcode);
        ImageView ivNormalText = (ImageView) personShareView.findViewById(R.id.ivText);
        shareDocName = (TextView) personShareView.findViewById(R.id.tvDocName);
        shareDocTitle = (TextView) personShareView.findViewById(R.id.tvDocTitle);
        shareDocHis = (TextView) personShareView.findViewById(R.id.tvDocHis);
        // Resizes the card's guide-text image to a fixed width; see fitImageWidth.
        fitImageWidth(ivNormalText);
        projectShareView = getLayoutInflater().inflate(
                R.layout.activity_qcode_project_share_view, null);
        projectShareQrcode = (ImageView) projectShareView
                .findViewById(R.id.ivQrcode);
        ImageView ivProjectText = (ImageView) projectShareView.findViewById(R.id.ivText);
        projectDocName = (TextView) projectShareView
                .findViewById(R.id.tvDocName);
        projectDocTitle = (TextView) projectShareView
                .findViewById(R.id.tvDocTitle);
        projectDocHis = (TextView) projectShareView
                .findViewById(R.id.tvDocHis);
        fitImageWidth(ivProjectText);

        personServerLayout = (LinearLayout) findViewById(R.id.llPersonServer);
        personServerText = (TextView) findViewById(R.id.tvPersonServer);
        personServerLine = findViewById(R.id.vPersonServerLine);
        projectServerLayout = (LinearLayout) findViewById(R.id.llProjectServer);
        projectServerText = (TextView) findViewById(R.id.tvProjectServer);
        // Tab text and underline views, recoloured by highlightTab.
        projectServerLine = findViewById(R.id.vPerjectServerLine);
        qrCodePager = (ViewPager) findViewById(R.id.vpQRCode);
        // Both tabs go through onClick, which moves the pager. The page listener in fillData then
        // recolours the tabs.
        personServerLayout.setOnClickListener(this);
        projectServerLayout.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        loadingBackgroundRes = R.anim.mini_loading;
        // The adapter reads the pages list, so initPages must fill it before setAdapter attaches
        // the adapter.
        pagerAdapter = new QrPagerAdapter();
        initPages();
        if (qrCodePager != null) {
            // After initPages the list always holds two pages, so the adapter is set.
            if (pages != null && pages.size() > 0) {
                qrCodePager.setAdapter(pagerAdapter);
            }
            qrCodePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Keeps currentPage in step with swipes, so a later share uses the page on screen.
                // Only pages 0 and 1 exist, and they map to tab highlight "0" and "1".
                public void onPageSelected(int arg0) {
                    L.i("-----onPageSelected------" + arg0);
                    currentPage = arg0;
                    if (arg0 == 0) {
                        highlightTab("0");
                    } else if (arg0 == 1) {
                        highlightTab("1");
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
        }
        fillDoctorInfo();
        // Both requests are in flight together and can finish in either order. Each response
        // branches on its own returned type.
        requestQrCode("0");
        requestQrCode("1");
        // choose show personQrcode or projectQrcode
        if (entryType == 0) {
            currentPage = 0;
            setTitle(getString(R.string.service_addpatient_title), true);
        } else if (entryType == 1) {
            currentPage = 0;
            setTitle("二维码", true);
        } else if (entryType == 2) {
            currentPage = 1;
            setTitle("二维码", true);
        }
        // Applies the chosen start page.
        qrCodePager.setCurrentItem(currentPage);
    }

    /**
     * Sizes an ImageView to 300 dp converted to pixels. The height comes from the natural size of
     * qcode_share_text and that width. When getImageSize returns null, the layout params are left
     * unchanged.
     */
    public void fitImageWidth(ImageView ivText) {
        int[] guideTextSize = ImageUtils.getImageSize(getResources(), R.drawable.qcode_share_text);
        if (guideTextSize != null) {
            int resultTextWidth = DensityUtils.dp2px(contex,300);
            int resultTextHeight = ImageUtils.getHeightByWidth(new float[]{guideTextSize[0], guideTextSize[1]}, resultTextWidth);
            // This cast needs ivText's parent to be a LinearLayout in both share layouts.
            LinearLayout.LayoutParams imageParam = (LinearLayout.LayoutParams) ivText.getLayoutParams();
            imageParam.width = resultTextWidth;
            imageParam.height = resultTextHeight;
            ivText.setLayoutParams(imageParam);
        }

    }

    /**
     * Copies the logged-in doctor's details onto both share cards. Name and title are set only
     * when non-empty, so otherwise the layout's text stays. Nothing happens when no one is logged
     * in or there is no UserInfoBean.
     */
    private void fillDoctorInfo() {
        if (isLogin()) {
            UserInfoBean userInfoBean = loginInfoBean.getUserInfo();
            if (userInfoBean != null) {
                String displayName = userInfoBean.getDisplayName();
                if (!StringUtils.isEmpty(displayName)) {
                    shareDocName.setText(displayName);
                    projectDocName.setText(displayName);
                }
                // The tag name from the user bean wins. Otherwise the tag id is looked up in the
                // local chat database, and the title stays unset if nothing is found.
                String tagName = userInfoBean.getCommonTagName();
                if (!StringUtils.isEmpty(tagName)) {
                    shareDocTitle.setText(tagName);
                    projectDocTitle.setText(tagName);
                } else {
                    if (!StringUtils.isEmpty(userInfoBean.getFkCommonTagTid())) {
                        CommonTagDB commonTagDB = ChatDbUtils.getCommonTagByTid(this, userInfoBean.getFkCommonTagTid());
                        if (commonTagDB != null) {
                            shareDocTitle.setText(commonTagDB.getTag_name());
                            projectDocTitle.setText(commonTagDB.getTag_name());
                        }
                    }
                }
                // Example: hospital "A" with an empty department gives just "A", because neither
                // branch below appends anything.
                String hospital = userInfoBean.getHospital() == null ? "" : userInfoBean.getHospital();
                String deptName = userInfoBean.getDepartName();
                // Builds "hospital | dept" when both are present. When only the department is
                // present, the result is just the department; a missing hospital counts as empty.
                if (!StringUtils.isEmpty(hospital) && !StringUtils.isEmpty(deptName)) {
                    hospital = hospital + " | ";
                }
                if (!StringUtils.isEmpty(deptName)) {
                    hospital = hospital + deptName;
                }
                shareDocHis.setText(hospital);
                projectDocHis.setText(hospital);
                String avatar = userInfoBean.getAvatar();
                if (!StringUtils.isEmpty(avatar)) {
                    // The avatar URL gets the login token added before it is loaded and stored as
                    // the share image.
                    avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                    // Loads off the main thread. The bitmap is passed to the share dialog as the
                    // head image once it arrives.
                    ImageLoader.getInstance().loadImage(avatar, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            headBitmap = loadedImage;
                        }
                    });
                    // avatarUrl is set at once, while headBitmap stays null until the async load
                    // completes. A share made before then passes a null head image.
                    avatarUrl = avatar;
                } else {
                    // With no avatar, both the head bitmap and the share image fall back to local
                    // defaults.
                    headBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_share);
                    avatarUrl = H5UrlHelper.getH5Url(this, "ASKDR_DR_AVATAR");
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One click handler serves both pages. Both pages' share buttons carry R.id.btnShare, so
        // currentPage decides what is shared.
        super.onClick(v);
        if (v.getId() == R.id.llPersonServer) {
            currentPage = 0;
            // Moving the pager fires onPageSelected, which updates the tab highlight.
            qrCodePager.setCurrentItem(currentPage);
        } else if (v.getId() == R.id.llProjectServer) {
            currentPage = 1;
            qrCodePager.setCurrentItem(currentPage);
        } else if (v.getId() == R.id.btnShare) {
            shareQrCode();
        } else if (v.getId() == R.id.ivProjectEmpty) {
            // The empty-state image opens the create-project screen only when checkCanPerform
            // allows the "create project" action. It uses request code 4000.
            boolean isCanAction = new ServiceApplyHelper().checkCanPerform(this, "创建项目");
            if (isCanAction) {
                ActivityNavigator.openCreateProjectForResult(this, 4000, 1);
            }
        }
    }

    /**
     * "0" highlights the personal tab and "1" the project tab, each with a green label and
     * underline while the other goes grey with a white underline. Any other value changes nothing.
     */
    private void highlightTab(String serverType) {
        if ("0".equals(serverType)) {
            personServerText.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
            projectServerText.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
            personServerLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
            projectServerLine.setBackgroundColor(getResources().getColor(R.color.white));
        } else if ("1".equals(serverType)) {
            personServerText.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
            projectServerText.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
            personServerLine.setBackgroundColor(getResources().getColor(R.color.white));
            projectServerLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
        }
    }

    /**
     * Adds the pages in index order: personal at 0 and project at 1. The adapter, currentPage and
     * the page listener all rely on this order.
     */
    private void initPages() {
        View personalPage = createPersonalPage();
        View serverPage = createServerPage();
        pages = new ArrayList<View>();
        pages.add(personalPage);
        pages.add(serverPage);
    }

    //个人二维码
    private View createPersonalPage() {
        // Both pages inflate the same vp_qrcode layout and differ only in colours, description
        // text and button style. The personal page also leaves the empty-state views unbound.
        View v = getLayoutInflater().inflate(R.layout.vp_qrcode, null);
        TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
        FrameLayout llQrcode = (FrameLayout) v.findViewById(R.id.llQrcode);
        personQrcode = (ImageView) v.findViewById(R.id.ivQrcode);
        personQrLoad = (ImageView) v.findViewById(R.id.ivLoad);
        TextView tvDes = (TextView) v.findViewById(R.id.tvDes);
        Button btnShare = (Button) v.findViewById(R.id.btnShare);
        // Routed to onClick, and from there to shareQrCode.
        btnShare.setOnClickListener(this);
        tvTip.setText(Html.fromHtml(getResources().getString(R.string.tip_let_person_scan_green)));
        llQrcode.setBackgroundColor(getResources().getColor(
                R.color.qcode_frame_bg_blue_43a3dd));
        tvDes.setText(getResources().getString(R.string.tip_let_person_scan_des_blue));
        btnShare.setBackgroundResource(R.drawable.qcode_blue_circle_shape_selector);
        return v;
    }

    //项目二维码
    private View createServerPage() {
        View v = getLayoutInflater().inflate(R.layout.vp_qrcode, null);
        TextView tvTip = (TextView) v.findViewById(R.id.tvTip);
        FrameLayout llQrcode = (FrameLayout) v.findViewById(R.id.llQrcode);
        // Only the project page binds the scroll and empty-state views. A project response with no
        // URL swaps between them.
        scrollMain = (ScrollView) v.findViewById(R.id.scrollMain);
        emptyLayout = (LinearLayout) v.findViewById(R.id.llDataEmpty);
        projectEmptyImage = (ImageView) v.findViewById(R.id.ivProjectEmpty);
        projectEmptyImage.setOnClickListener(this);
        serverQrcode = (ImageView) v.findViewById(R.id.ivQrcode);
        serverQrLoad = (ImageView) v.findViewById(R.id.ivLoad);
        TextView tvDes = (TextView) v.findViewById(R.id.tvDes);
        Button btnShare = (Button) v.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        tvTip.setText(Html.fromHtml(getResources().getString(R.string.tip_let_person_scan_green)));
        llQrcode.setBackgroundColor(getResources().getColor(
                R.color.qcode_frame_bg_green_4DD0C8));
        tvDes.setText(getResources().getString(R.string.tip_let_person_scan_des_green));
        btnShare.setBackgroundResource(R.drawable.qcode_green_circle_shape_selector);
        return v;
    }

    //分享
    public void shareQrCode() {
        // Title, text and image are the same for both pages. Only the URL, bitmap and saved view
        // depend on currentPage.
        ShareBean shareBean = new ShareBean();
        shareBean.setShareTitle("让我成为你的专属医生吧！");
        shareBean.setShareContent("享受医疗服务，随访任务适时提醒，早日康复");
        shareBean.setShareImage(avatarUrl);
        // currentPage is updated by tab clicks, swipes and entry type, so the shared page follows
        // the page shown.
        if (currentPage == 0) {// personal share
            shareBean.setShareUrl(personShareUrl);
            if (personShareBitmap == null) {
                // If the QR image's own capture has not happened yet, the card is captured now.
                // The QR area may then still show the placeholder or be blank.
                personShareBitmap = captureView(personShareView);
            }
            // captureView can return null, and the bitmap is then left off the share.
            if (personShareBitmap != null) {
                shareBean.setShareBitmap(personShareBitmap);
            }
            //调用分享弹窗
            showShareDialog(this, shareBean, personShareView, headBitmap, null);
        } else if (currentPage == 1) {// project share
            shareBean.setShareUrl(projectShareUrl);
            if (projectQrBitmap == null) {
                projectQrBitmap = captureView(projectShareView);
            }
            if (projectQrBitmap != null) {
                shareBean.setShareBitmap(projectQrBitmap);
            }
            // The last argument is null, so a result from the dialog is not forwarded.
            showShareDialog(this, shareBean, projectShareView, headBitmap, null);
        }
    }

    /**
     * Wraps the optional callback: errors are ignored, and back results are forwarded only when a
     * callback was given. The dialog sits at the bottom of the window and closes on an outside
     * touch.
     */
    private void showShareDialog(Activity context, ShareBean shareBean,
                                 View saveView, Bitmap headBitmap, final CallBack.ReturnCallback<Integer> returnCallback) {
        ShareDialog sharedialog = new ShareDialog(context, shareBean,
                headBitmap, saveView, new CallBack.ReturnCallback<Integer>() {

            @Override
            public void error(Throwable e) {

            }

            @Override
            public void back(Integer obj) {
                if (returnCallback != null) {
                    returnCallback.back(obj);
                }
            }

        });
        sharedialog.getWindow().setGravity(Gravity.BOTTOM);
        sharedialog.setCanceledOnTouchOutside(true);
        sharedialog.show();
    }

    /**
     * Requests one QR code for this doctor by id and token. serviceType "0" is the personal code
     * and "1" is the project code.
     */
    private void requestQrCode(final String serviceType) {
        BaseRequest<GetQRCodeBean> callback = new BaseRequest<GetQRCodeBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<GetQRCodeBean> result) {
                if (result != null) {
                    GetQRCodeBean getQRCodeBean = result.getData();
                    if (getQRCodeBean != null) {
                        // Shadows the parameter. The branch is chosen by the type the server
                        // returns, not by the type that was requested.
                        String serviceType = getQRCodeBean.getServiceType();
                        String url = getQRCodeBean.getUrl();
                        serviceUrl = url;
                        String shareUrl = getQRCodeBean.getUrlValue();
                        if ("0".equals(serviceType)) {
                            // The personal code loads into the off-screen card (no loading
                            // spinner) and into the on-screen page (with spinner).
                            personShareUrl = shareUrl;
                            loadQrCode(url, personShareQrcode, null,
                                    serviceType);
                            loadQrCode(url, personQrcode, personQrLoad, serviceType);
                        } else if ("1".equals(serviceType)) {
                            projectShareUrl = shareUrl;
                            // An empty project URL shows the empty state, whose image leads to
                            // creating a project. A non-empty URL loads the code like the personal
                            // branch.
                            if (StringUtils.isEmpty(url)) {
                                scrollMain.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                scrollMain.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                loadQrCode(url, projectShareQrcode, null,
                                        serviceType);
                                loadQrCode(url, serverQrcode, serverQrLoad,
                                        serviceType);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Failures only show the server's message. The page keeps whatever it showed
                // before.
                T.showShort(AddPatient335Activity.this, msg);
            }
        };
        final HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("doctorId", getTid());
        reqParms.put("serviceType", serviceType);
        reqParms.put("token", getToken());
        // Sends the named API method with these parameters. The base address is taken from the
        // "URL_PERSON_SERVER_335" key.
        new ApiRequest("order.doctor.getQRCode", reqParms, callback)
                .send(this, "URL_PERSON_SERVER_335");
    }

    /**
     * A null ivLoad marks a share card as the target. When its image completes, that card is
     * recaptured into the share bitmap for serviceType.
     */
    public void loadQrCode(String qrCodeUrl, final ImageView ivQrcode,
                           final ImageView ivLoad, final String serviceType) {
        // An empty resolved URL skips the network and shows the default QR image, and any spinner
        // is hidden.
        String imageUrl = ImageUrlResolver.resolveImageUrl(this, qrCodeUrl);
        if (!StringUtils.isEmpty(imageUrl)) {
            ivQrcode.setVisibility(View.VISIBLE);
            if (ivLoad != null) {
                startLoading(ivLoad);
            }
            // ic_default_two serves as the display placeholder, matching the empty-URL fallback
            // below.
            ImageLoader.getInstance().displayImage(imageUrl, ivQrcode,
                    ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_two),

                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri,
                                                     View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                                    View view, FailReason failReason) {
                            // On failure the spinner is hidden but no share bitmap is captured, so
                            // shareQrCode captures the card later.
                            if (ivLoad != null) {
                                ivLoad.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onLoadingComplete(
                                String imageUri, View view,
                                Bitmap loadedImage) {
                            if (ivLoad != null) {
                                ivLoad.setVisibility(View.GONE);
                            } else {
                                // share views have no loading image: capture them once the qrcode is in
                                if ("0".equals(serviceType)) {
                                    // Replaces any earlier bitmap, so the share uses the card with
                                    // the real QR code drawn in.
                                    personShareBitmap = captureView(personShareView);
                                } else if ("1".equals(serviceType)) {
                                    projectQrBitmap = captureView(projectShareView);
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(
                                String imageUri, View view) {

                        }
                    });
        } else {
            ivQrcode.setVisibility(View.VISIBLE);
            ivQrcode.setImageResource(R.drawable.ic_default_two);
            if (ivLoad != null) {
                ivLoad.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the spinner with the mini_loading frame animation as its background. The start is
     * posted to the view's queue so it runs after the current pass rather than from inside this
     * call.
     */
    private void startLoading(ImageView ivLoad) {
        ivLoad.setVisibility(View.VISIBLE);
        ivLoad.setBackgroundResource(loadingBackgroundRes);
        // The background set on the line above is an AnimationDrawable, so this cast depends on
        // R.anim.mini_loading being a frame animation.
        loadingAnimation = (AnimationDrawable) ivLoad.getBackground();
        ivLoad.post(new Runnable() {

            @Override
            public void run() {
                // Reads the shared field when the Runnable runs, not when it was posted.
                loadingAnimation.start();
            }
        });
    }

    /**
     * Serves the two prebuilt page views from pages rather than inflating per position. This works
     * only because the count is fixed at two.
     */
    private class QrPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view instance is added and later removed again, and it is returned as the
            // key object.
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity match, since instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }

    /**
     * 获取view截图
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        if (view != null) {
            // The card was never attached, so it has no size. Measuring with UNSPECIFIED gives its
            // wrap-content size, and layout at the origin puts it where drawing needs it.
            view.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measuredWith = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            view.layout(0, 0, measuredWith, measuredHeight);
            view.buildDrawingCache();
            // The drawing cache belongs to the view and is returned directly rather than copied.
            // It is null if the measured size is zero.
            bitmap = view.getDrawingCache();
        }
        return bitmap;
    }

}
