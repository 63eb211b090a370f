/*
 * Base activity that registers itself with BaseApplication for its lifetime, reports page start
 * and end to analytics, and manages the comm service socket. The socket is re-initialised on every
 * resume and stopped on stop when the "sp31" setting is 0 and the app is in the background or the
 * screen is off. It also gives login helpers that read login info from the application, and one
 * loading dialog that is created and dismissed on the UI thread. Subclasses supply createView and
 * initData and may override onLoginRequired, which does nothing here.
 */
package com.zalsabex.askdr.common.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.base.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Implementing OnClickListener lets subclasses route clicks here; only the ivLeft id is handled.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
	public Context context;
	public BaseApplication app;

    /**
     * Refreshed by every isLoggedIn call; getToken, getUserInfo and isDoctor read it just after
     * that call.
     */
    public LoginInfoBean loginInfo;
    private LoadingDialog loadingDialog;
    private boolean loadingFlag = false;
    
    /**
     * Neither abstract method is called by this class, so the subclass decides when each one runs.
     */
    protected abstract void createView();
	protected abstract void initData();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		app=(BaseApplication) getApplication();
		// Paired with removeActivity in onDestroy, so the application's activity registry holds
		// only live activities.
		BaseApplication.addActivity(this);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		if(BaseApplication.getInstance()!=null){
			if(BaseApplication.getInstance().getCommService()!=null){
				// Runs on every resume, so a socket stopped in onStop is restarted when the user
				// returns.
				BaseApplication.getInstance().getCommService().reinitSocketNow();
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

    /**
     * 方法功能描述： 是否已经登录
     * @return
     */
    public boolean isLoggedIn() {
        boolean isLogin = false;
        // Re-reads the application's login state each time instead of trusting the cached field.
        loginInfo = app.getLoginInfoBean();
        if(loginInfo != null) {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * 方法功能描述： 获取token
     * @return
     */
    public String getToken() {
        // Logged-out callers get an empty string, after onLoginRequired has run.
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
     * 方法功能描述: 获取用户信息
     * @return
     */
    public UserInfoBean getUserInfo() {
        // Returns null when logged out or when user info is missing; unlike getToken, it does not
        // call onLoginRequired.
        if(isLoggedIn()) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            if(userInfoBean != null) {
                return userInfoBean;
            }
        }
        return null;
    }

    /**
     * 方法功能描述:是否是医生
     * @return
     */
    public boolean isDoctor() {
        boolean isDoctor = false;
        if(isLoggedIn()) {
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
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
     * 方法功能描述: 需要登录
     */
    public void onLoginRequired() {
    	
    }

    public void showLoading(final CharSequence text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An existing dialog is reused and the text is applied only at creation, so a
                // second call with new text shows the old text.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseFragmentActivity.this, text.toString());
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
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    // Clearing the field makes the next showLoading build a fresh dialog with its
                    // own text.
                    loadingDialog = null;
                }
            }
        });
    }
    
    @Override
	public void onClick(View v) {
		// Only the ivLeft view finishes the activity; subclasses must override to handle other
		// ids.
		if (v.getId()==R.id.ivLeft) {
			finish();
		}

	}
    @Override
	protected void onDestroy() {
    	BaseApplication.removeActivity(this);
		super.onDestroy();
	}
    
    @Override
	protected void onStop() {
		super.onStop();
		// The value defaults to 0 when unset, and the socket is stopped only when the stored value
		// is 0.
		Integer push=(Integer) SPUtils.get(BaseApplication.getInstance().getApplicationContext(), "sp31", 0);
		if (0==push) {
			PowerManager pm = (PowerManager) BaseApplication.getInstance().getApplicationContext().getSystemService(Context.POWER_SERVICE);
			
			// Either condition is enough (app in the background or screen off), but the comm
			// service must exist.
			if ((isAppInBackground(BaseApplication.getInstance().getApplicationContext())||!pm.isScreenOn())
					&& BaseApplication.getInstance().getCommService()!=null) {
				BaseApplication.getInstance().getCommService().stopSocket();
			}
		}
	}
    public static boolean isAppInBackground(Context context) {  
    	  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
    	  // Only the topmost task is examined; an empty list yields false, and true means its top
    	  // activity belongs to another package.
    	  List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);  
    	  if (!tasks.isEmpty()) {  
    	      ComponentName topActivity = tasks.get(0).topActivity;  
    	      if (!topActivity.getPackageName().equals(context.getPackageName())) {  
    	          return true;  
    	      }  
    	  }  
    	  return false;  
    	}  
}
