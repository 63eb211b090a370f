/*
 * Abstract base for fragments. It caches the host activity and application in onCreate, builds the
 * view with createView and then initData, and reports page start, page end, resume and pause to
 * the MobclickAgent analytics. Every user getter calls isLoggedIn, which refreshes loginInfo from
 * the application, and returns a default value when no login is stored. All but getUserInfo2 then
 * call the onLoginRequired hook, which does nothing here. One LoadingDialog is created lazily and
 * shown or dismissed on the UI thread.
 */
package com.zalsabex.askdr.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment{

	public FragmentActivity activity;
	public BaseApplication app;
	public LoginInfoBean loginInfo;
	private LoadingDialog loadingDialog;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// activity and app are set only here, so the loading and analytics methods need onCreate
		// to have run first.
		activity=getActivity();
		app=(BaseApplication) activity.getApplication();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// createView runs before initData, so initData can use the views it built. The inflater
		// and container are not passed on.
		View view = createView();
		initData();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every subclass reports the same page name, which onPageEnd in onPause matches.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(activity);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(activity);
	}
	protected abstract View createView();

	protected abstract void initData();

	/**
	 * 方法功能描述： 是否已经登录
	 * @return
	 */
	public boolean isLoggedIn() {
    	// Counts as logged in only when a LoginInfoBean exists and its timestamp is non-zero. As a
    	// side effect, the loginInfo field is refreshed, and the getters below read it right after
    	// this call.
    	boolean isLogin = false;
    	if(app==null){
    		app = BaseApplication.getInstance();
    	}
    	if(app!=null){
    		loginInfo=app.getLoginInfoBean();
    		if(loginInfo != null && loginInfo.getLoginTimestamp() != 0) {
    			isLogin = true;
    		}
    	}
        return isLogin;
    }

    /**
     * 方法功能描述： 获取token
     * @return
     */
    public String getToken() {
        // Returns an empty string after calling onLoginRequired when no one is logged in.
        String token = "";
        if(isLoggedIn()) {
            token = loginInfo.getToken();
        }
        else {
            onLoginRequired();
        }
        return token;
    }

    /**
     * 方法功能描述: 获取id
     * @return
     */
    public String getUserId() {
        String tid = "";
        if(isLoggedIn()) {
            // Also returns an empty string when logged in with null user info, and onLoginRequired
            // is not called then.
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            if(userInfoBean != null) {
                tid = userInfoBean.getTid();
            }
        }
        else {
            onLoginRequired();
        }
        return tid;
    }

    /**
     * 方法功能描述:是否是医生
     * @return
     */
    public boolean isDoctor() {
        boolean isDoctor = false;
        if(isLoggedIn()) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            // Only role value 1 gives true. Missing user info gives false.
            if(userInfoBean != null
                    && userInfoBean.getUserRole() == 1) {
                isDoctor = true;
            }
        }
        else {
            onLoginRequired();
        }
        return isDoctor;
    }
    
    /**
     * 方法功能描述:获取认证状态
     * @return
     */
    public int getAuthState() {
        // A result of 0 is returned when logged out, when user info is missing, and when the
        // stored isPass is 0, so callers cannot tell these cases apart.
        int authState = 0;
        if(isLoggedIn()) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            if(userInfoBean != null) {
                authState = userInfoBean.getIsPass();
            }
        }
        else {
            onLoginRequired();
        }
        return authState;
    }
    /**
     * 方法功能描述: 获取用户信息
     * @return
     */
    public UserInfoBean getUserInfo2() {
        // Unlike the other getters, this returns null without calling onLoginRequired when logged
        // out.
        if(isLoggedIn()) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            if(userInfoBean != null) {
                return userInfoBean;
            }
        }
        return null;
    }
    /**
     * 方法功能描述: 需要登录
     */
    public void onLoginRequired() {
    	
    }
    
    public void showLoading(final CharSequence text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An existing dialog is reused, so a later call's text is ignored until
				// dismissLoading clears it.
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(activity, text.toString());
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});
	}

    
	public void showDefaultLoading() {
		showLoading("正在加载...");
	}

	public void dismissLoading() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					// Clearing the reference makes the next showLoading build a new dialog with
					// its own text.
					loadingDialog = null;
				}
			}
		});
	}
}
