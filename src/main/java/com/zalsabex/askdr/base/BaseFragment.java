/*
 * Base for fragments that drive a title bar and badges living in the host activity's layout. It
 * looks those views up on each call and sets their text, icon or visibility. A loading dialog is
 * shown and dismissed on the UI thread through the shared loadingDialog field. Getters read the
 * user's profile from default shared preferences and from a private patientInf file. Every helper
 * here needs the fragment attached to its activity.
 */
package com.zalsabex.askdr.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import base.AbsBaseFragment;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.LoadingDialog;

public abstract class BaseFragment extends AbsBaseFragment {

    /**
     * Paging cursor for list screens: it starts at page 1 with AppConstants.PAGE_SIZE items per
     * page.
     */
    public int pageNo = 1;
    public int pageSize = AppConstants.PAGE_SIZE;
    LoadingDialog loadingDialog;
    public TextView title;
    public ImageButton ivLeftback;
    public ImageButton ivRightSearch;
    public ImageButton ivRightSearchTwo;
    public FragmentMain mainFragment;
    public ImageButton ibLeft;
    public ImageButton ibRight;
    public String username;
    public GuideDialog guideDialog;

    /**
     * Looks up the title view in the host activity each time, so the fragment must be attached and
     * the layout must contain ivTitleName.
     */
    public void initTitle(String titlestr) {
        title = (TextView) getActivity().findViewById(R.id.ivTitleName);
        title.setText(titlestr);
    }

    /**
     * Does the same lookup and sets the same text as initTitle.
     */
    public void initSupportTitle(String titlestr) {
        title = (TextView) getActivity().findViewById(R.id.ivTitleName);
        title.setText(titlestr);
    }

    public void initLeftback(boolean flag) {
        ivLeftback = (ImageButton) getActivity().findViewById(R.id.ivLeftone);
        if (flag) {
            ivLeftback.setVisibility(View.VISIBLE);
        } else {
            ivLeftback.setVisibility(View.GONE);
        }
    }

    /**
     * Hiding the first right button also hides the second; showing it leaves the second button as
     * it was.
     */
    public void showRightSearch(boolean flag) {
        ivRightSearch = (ImageButton) getActivity().findViewById(R.id.ivRightone);
        if (flag) {
            ivRightSearch.setVisibility(View.VISIBLE);
        } else {
            ivRightSearch.setVisibility(View.GONE);
            showRightSearchTwo(false);
        }
    }

    public void showRightSearchTwo(boolean flag) {
        ivRightSearchTwo = (ImageButton) getActivity().findViewById(R.id.ivRighttwo);
        if (flag) {
            ivRightSearchTwo.setVisibility(View.VISIBLE);
        } else {
            ivRightSearchTwo.setVisibility(View.GONE);
        }
    }

    public void initLeft(int resId) {
        ibLeft = (ImageButton) getActivity().findViewById(R.id.ivTitleBtnLeft);
        ibLeft.setBackgroundResource(resId);
    }

    public void initRight(int resId) {
        ibRight = (ImageButton) getActivity().findViewById(R.id.ivTitleBtnRight);
        ibRight.setBackgroundResource(resId);
    }

    /**
     * 0 隐藏两个角标；11/12 隐藏/显示左角标；21/22 隐藏/显示右角标
     */
    public void isShowMess(int flag) {
        ImageView iv_rightotal = (ImageView) getActivity().findViewById(R.id.iv_righttotal_count);
        ImageView iv_leftotal = (ImageView) getActivity().findViewById(R.id.iv_leftotal_count);
        // Any other flag changes nothing, and both badge views are looked up whichever one
        // changes.
        switch (flag) {
            case 0:
                iv_rightotal.setVisibility(View.GONE);
                iv_leftotal.setVisibility(View.GONE);
                break;
            case 11:
                iv_leftotal.setVisibility(View.GONE);
                break;
            case 12:
                iv_leftotal.setVisibility(View.VISIBLE);
                break;
            case 21:
                iv_rightotal.setVisibility(View.GONE);
                break;
            case 22:
                iv_rightotal.setVisibility(View.VISIBLE);
                break;
        }

    }

    public void switchFragment(Fragment fragment) {

        // A detached fragment does nothing; the host must be a FragmentMain or the cast throws
        // ClassCastException.
        if (getActivity() != null) {
            ((FragmentMain) getActivity()).switchContent(fragment);
        }
    }

    /**
     * 加载对话框
     */
    public void showDialog(final CharSequence msg) {
        if (getActivity() != null) {
            // Posted to the UI thread so callers on worker threads can use it. Each call builds a
            // new dialog and overwrites loadingDialog, so dismiss closes only the latest one; a
            // null msg throws in toString.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog = new LoadingDialog(getActivity(), msg.toString(), R.anim.request_loading);
                    loadingDialog.show();
                }
            });
        }
    }

    public void dismiss() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the field after closing turns repeated calls into no-ops.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                }
            });
        }
    }

    public void showToast(Context context, String showMsg) {
        Utils.toast(context, showMsg);

    }

    public String getUserName() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Returns null when no name is stored; getDoctorDisplayName reads this same key.
        String username = sp.getString("user_displayname", null);
        return username;
    }

    public String getUserHeadUrl() {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String filepath = sp.getString("user_desdkey", null);
        // Joins the portrait prefix, the stored key and the suffix. With no stored key, string
        // concatenation inserts the text null, giving prefix + "null" + suffix.
        return AppConstants.getUrlPrefix("askdrportrait") + filepath + AppConstants.URL_SUFFIX;

    }

    public int getUserAge() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Returns 0 when no age is stored.
        int userage = sp.getInt("user_age", 0);
        return userage;
    }

    public String getUserSex() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String usersex = sp.getString("user_geender", null);
        return usersex;
    }

    public String getDoctorDisplayName() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String displayName = sp.getString("user_displayname", null);
        return displayName;
    }

    public String getDoctorSuffix() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String doctorsuffix = sp.getString("doctor_suffix", null);
        return doctorsuffix;
    }

    public String getDoctorhead() {
        // Reads the private patientInf file, not the default preferences the getters above use;
        // returns null when unset.
        SharedPreferences sp = getActivity().getSharedPreferences("patientInf", Activity.MODE_PRIVATE);
        String portrait = sp.getString("support_doctro_head_url", null);
        return portrait;
    }

    public boolean isPatientSupport() {
        SharedPreferences userInf =
                getActivity().getSharedPreferences("patientInf", Activity.MODE_PRIVATE);
        // Returns false when the flag was never written.
        return userInf.getBoolean("user_patient_issupport", false);
    }

}
