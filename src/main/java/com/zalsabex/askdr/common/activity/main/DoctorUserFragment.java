/*
 * Shows the doctor's own profile screen. createView binds the views and routes every click to
 * onClick. initData registers a broadcast receiver, loads the doctor title tags, fills the profile
 * header and requests the income figures. refreshUserInfo builds the header from the cached login
 * info and the title tags, and runs again whenever the "BROAD_CASE_UPDATE_USER_INFO" broadcast
 * arrives. loadIncome fills the service counts and income texts from a server reply and keeps both
 * counts in serviceCounts for the service screen. The receiver registered in initData is
 * unregistered in onDestroy.
 */
package com.zalsabex.askdr.common.activity.main;


import com.zalsabex.askdr.R;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.DrFragmentInComeBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.dialog.GuideDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.askdr.common.widget.selectPhoto.PhotoActivity;
import com.zalsabex.askdr.common.widget.selectPhoto.bean.ImageBean;
import com.zalsabex.base.utils.BitmapUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 功能:医生个人中心
 */
public class DoctorUserFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Created and registered with the host activity in initData, then unregistered in onDestroy,
     * so the two calls always act on this same instance.
     */
    private UserInfoReceiver userInfoReceiver;

    private TextView titleText;
    private ImageView rightButton;
    private ImageView personInfoIcon;

    private CircleImageView headImage;
    private ImageView authStateIcon;
    private ImageView qrCodeIcon;

    private TextView nameText;
    private TextView descText;

    private LinearLayout myServiceLayout;
    private TextView currentCountText;
    private TextView totalCountText;

    private TextView whatInComeText;
    private TextView tipText;
    /**
     * Index 0 holds the current servicing count and index 1 the total, both as text. The entries
     * stay null until loadIncome succeeds, and the array is handed to openDoctorMyService on
     * click.
     */
    private String[] serviceCounts = new String[2];


    private LinearLayout myInComeLayout;
    private TextView todayInComeText;
    private TextView totalInComeText;
    /**
     * Title tags read from the local chat database in initData. refreshUserInfo searches them by
     * id to build the title part of the description.
     */
    private ArrayList<CommonTagDB> commonTags;

    @Override
    protected View createView() {
        // Each clickable view registers this fragment as its listener, so every tap reaches
        // onClick, which dispatches on the view id.
        View view = LayoutInflater.from(this.getActivity()).inflate(
                R.layout.fragment_doctor_user, null);
        titleText = (TextView) view.findViewById(R.id.tvTitle);
        rightButton = (ImageView) view.findViewById(R.id.ivRight);
        rightButton.setOnClickListener(this);
        personInfoIcon = (ImageView) view.findViewById(R.id.ivPersonInfo);
        personInfoIcon.setOnClickListener(this);
        headImage = (CircleImageView) view.findViewById(R.id.ivHead);
        headImage.setOnClickListener(this);
        authStateIcon = (ImageView) view.findViewById(R.id.ivAuthState);
        qrCodeIcon = (ImageView) view.findViewById(R.id.ivQrcode);
        qrCodeIcon.setOnClickListener(this);
        nameText = (TextView) view.findViewById(R.id.tvName);
        descText = (TextView) view.findViewById(R.id.tvDes);
        myServiceLayout = (LinearLayout) view.findViewById(R.id.llMyService);
        myServiceLayout.setOnClickListener(this);
        currentCountText = (TextView) view.findViewById(R.id.tvCurrCount);
        totalCountText = (TextView) view.findViewById(R.id.tvTotalCount);
        tipText = (TextView) view.findViewById(R.id.tvTip);
        whatInComeText = (TextView) view.findViewById(R.id.tvWhatInCome);
        whatInComeText.setOnClickListener(this);
        myInComeLayout = (LinearLayout) view.findViewById(R.id.llMyInCome);
        myInComeLayout.setOnClickListener(this);
        todayInComeText = (TextView) view.findViewById(R.id.tvTodayInCome);
        totalInComeText = (TextView) view.findViewById(R.id.tvTotalInCome);
        patientSetMealLayout = (LinearLayout) view.findViewById(R.id.llPatientSetMeal);
        patientSetMealLayout.setOnClickListener(this);
        return view;
    }


    /**
     * Bound in createView like the other views, and opens the service-package screen on click.
     */
    private LinearLayout patientSetMealLayout;

    /**
     * Rebuilt on each head-image tap with a single placeholder entry.
     */
    private ArrayList<ImageBean> selectedImages;
    @Override
    protected void initData() {
        // The receiver is registered on the host activity rather than the fragment, and is removed
        // again in onDestroy.
        userInfoReceiver = new UserInfoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROAD_CASE_UPDATE_USER_INFO");
        this.getActivity().registerReceiver(userInfoReceiver, intentFilter);

        titleText.setText("我");
        // The tags are loaded before refreshUserInfo because the title lookup there reads
        // commonTags. In the reverse order, the first header would have no title.
        ChatDbUtils chatdb = new ChatDbUtils();
        commonTags = chatdb.getDoctorTitles(activity);
        refreshUserInfo();
        loadIncome(activity);
    }

    /**
     * 显示新手引导
     */
    public void showGuideDialog() {
        // The guide is shown only once: isGuideShown reports whether guide 7 was already shown,
        // and the dialog is built only when it was not and an activity is present.
        boolean isShow = GuideDialog.isGuideShown(activity, 7);
        if (!isShow && activity != null) {
            GuideDialog guideDialog = new GuideDialog(activity, 7);
            if (guideDialog != null) {
                guideDialog.show();
            }

            // The guide image is placed relative to the QR icon. The top margin is 111.5 dp
            // converted to pixels, minus half of the second value getImageSize returns for the
            // icon, minus 20 px. For example, if dp2px gives 223 and that value is 60, the margin
            // is 223 - 30 - 20 = 173.
            float[] cksfSize = BitmapUtils.getImageSize(activity.getResources(),
                    R.drawable.ic_qr_code_normal);
            int topMargin = (int) (DensityUtils.dp2px(activity, 93 + 18.5f)
                    - cksfSize[1] * 0.5f - 20);
            int rightMargin = DensityUtils.dp2px(activity, 50);
            guideDialog.setImageTopMargin(topMargin);
            guideDialog.setImageRightMargin(rightMargin);
        }
    }

    /**
     * 请求读取我的收入信息
     */
    public void loadIncome(final Context context) {
        // The request carries only the login token.
        HashMap<String, String> reqParams = new HashMap<String, String>();
        reqParams.clear();
        reqParams.put("token", getToken());
        BaseRequest<DrFragmentInComeBean> callback = new BaseRequest<DrFragmentInComeBean>(
                context) {
            @Override
            public void onSuccess(ResultBaseBean<DrFragmentInComeBean> result) {
                // A null data payload leaves every text as it was. The same holds on failure,
                // since onFaild does nothing.
                DrFragmentInComeBean inComeBean = result.getData();
                if (inComeBean != null) {
                    // The count is kept as text so that onClick can pass the current numbers to
                    // the service screen without another request.
                    serviceCounts[0] = String.valueOf(inComeBean.getServicingNum());
                    if (currentCountText != null) {
                        currentCountText.setText(String.valueOf(inComeBean
                                .getServicingNum()));
                    }
                    serviceCounts[1] = String.valueOf(inComeBean.getServiceTotalNum());
                    if (totalCountText != null) {
                        totalCountText.setText(String.valueOf(inComeBean
                                .getServiceTotalNum()));
                    }

                    if (todayInComeText != null) {
                        // Both income values are divided by 100 and the int cast drops the
                        // fraction, so 12345 becomes 123.45 and shows as "123".
                        todayInComeText.setText((int) (result.getData().getTodayIncom() / 100.0) + "");
                        totalInComeText.setText((int) (result.getData().getTotalIncom() / 100.0) + "");
                    }

                    // The server-supplied message is shown as it arrives in the tip text.
                    String doctorWorld = inComeBean.getDoctorWord();
                    if (tipText != null) {
                        tipText.setText(doctorWorld);
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
            }
        };
        // The callback above runs when send completes, so this method returns before any text is
        // updated.
        ApiRequest requestHandler = new ApiRequest(
                "order.order.getDrTotalIncomInfo", reqParams, callback);
        requestHandler.send(context);
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Nothing is updated when the user is not logged in or the login info holds no user
        // object.
        if (isLoggedIn()) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            if (null != userInfoBean) {
                // 头像url
                String headUrl = userInfoBean.getAvatar();
                // Only a non-empty avatar path is resolved with the token. An empty or null one
                // goes to the image loader unchanged, with ic_default_doctor passed into the
                // display options.
                if (!StringUtils.isEmpty(headUrl)) {
                    headUrl = ImageUrlResolver.resolveImageUrlWithToken(activity,
                            headUrl, getToken());
                }

                // 显示头像
                if (headImage != null) {
                    ImageLoader.getInstance().displayImage(headUrl, headImage,
                            ImageOptionsUtils.getDisplayOptions(
                                    R.drawable.ic_default_doctor));
                }
                // 姓名
                if (nameText != null) {
                    nameText.setText(userInfoBean.getDisplayName());
                }

                String hosName = userInfoBean.getHospital();
                String depName = userInfoBean.getDepartName();
                String ctId = userInfoBean.getFkCommonTagTid();
                String tagName = "";

                // When several tags match the id, the last match wins. A null tag id leaves the
                // title empty.
                if (commonTags != null && ctId != null) {
                    int commonTagSize = commonTags.size();
                    for (int i = 0; i < commonTagSize; i++) {
                        if (ctId.equals(commonTags.get(i).getTid())) {
                            tagName = commonTags.get(i).getTag_name();
                        }
                    }
                }

                userInfoBean.getTagName();
                // The description joins hospital, department and title with " | ", adding a
                // separator only when there is text on both sides. For example, "A", "B", "C"
                // gives "A | B | C"; "A", empty, "C" gives "A | C"; and empty, "B", empty gives
                // "B".
                String des = hosName;
                if (!StringUtils.isEmpty(des) && !StringUtils.isEmpty(depName)) {
                    des = des + " | ";
                }
                if (!StringUtils.isEmpty(depName)) {
                    des = des + depName;
                }
                if (!StringUtils.isEmpty(des)
                        && !StringUtils.isEmpty(tagName)) {
                    des = des + " | ";
                }
                if (!StringUtils.isEmpty(tagName)) {
                    des = des + tagName;
                }

                if (descText != null) {
                    descText.setText(des);
                }

                // Values 0 and 2 both show the unauthorized icon, 1 shows the under-review icon
                // and 3 the authenticated icon. Any other value leaves the previous background in
                // place.
                int isPass = userInfoBean.getIsPass();
                if (authStateIcon != null) {
                    if (isPass == 0) {
                        authStateIcon
                                .setBackgroundResource(R.drawable.ic_unauthorized);
                    } else if (isPass == 1) {
                        // 待审核
                        authStateIcon.setBackgroundResource(R.drawable.ic_review);
                    } else if (isPass == 2) {
                        authStateIcon
                                .setBackgroundResource(R.drawable.ic_unauthorized);
                    } else if (isPass == 3) {
                        // 认证成功
                        authStateIcon
                                .setBackgroundResource(R.drawable.ic_authenticated);
                    }
                }
            }
        }
    }

    /**
     * 点击事件侦听
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view. Ids not listed here do nothing.
        if (v.getId() == R.id.ivRight) {
            ActivityNavigator.openSetUp(activity);
        } else if(v.getId() == R.id.ivHead){
            // The list holds one placeholder whose path is "-1". This matches the check below, so
            // the tap opens the image selection screen through ImageUtils.startImageActivity.
            selectedImages = new ArrayList<ImageBean>();
            ImageBean item = new ImageBean();
            item.setImagePath("-1");
            selectedImages.add(0, item);
            ImageBean headImageBean = selectedImages.get(0);
            if(headImageBean.getImagePath().equals("-1")){
                ImageUtils.startImageActivity(getActivity(), false, true);
            }else {
                Intent intent = new Intent(getActivity(),
                        PhotoActivity.class);

                intent.putExtra("ID", 0);
                getActivity().startActivity(intent);
            }
        }else if (v.getId() == R.id.ivPersonInfo) {
            ActivityNavigator.openDrPersonInfo(activity);
        } else if (v.getId() == R.id.ivQrcode) {
            ActivityNavigator.openAddPatient335(activity, 1);
        } else if (v.getId() == R.id.llMyService) {
            // serviceCounts may still hold nulls here if loadIncome has not yet succeeded.
            ActivityNavigator.openDoctorMyService(activity, serviceCounts);
        } else if (v.getId() == R.id.llMyInCome) {
            ActivityNavigator.openMyIncomeList(activity);
        } else if (v.getId() == R.id.llPatientSetMeal) {
            ActivityNavigator.openServicePackage(activity);
        } else if (v.getId() == R.id.tvWhatInCome) {
            ActivityNavigator.openBalanceAccounts(activity);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so the host activity stops delivering the
        // update broadcast to this fragment.
        this.getActivity().unregisterReceiver(userInfoReceiver);
    }

    /**
     * 功能：監聽廣播
     */
    private class UserInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Only the user-info update action triggers a refresh; any other intent is ignored.
            String action = intent.getAction();
            if ("BROAD_CASE_UPDATE_USER_INFO".equals(action)) {
                refreshUserInfo();
            }
        }
    }
}
