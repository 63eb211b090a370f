/*
 * Shows the 更多 menu, whose rows open the personal data, system settings, service and about
 * screens, plus two buttons that switch user or log out. Views are bound through BindView
 * annotations and the layout through ActivityLayout, and clicks arrive through the onClick
 * override from BaseActivity. Switching and logging out both pass through showConfirmDialog, then
 * send the logout action and clear stored user data. The callback opens the login screen and calls
 * removeAllActiviy whatever the server answers.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.base.annotations.BindView;

@ActivityLayout(value = R.layout.view_more)
public class MoreActivity extends BaseActivity implements BaseInterfaceActivity{
    @BindView(id = R.id.rl_personaldate, canClick = true)
    private RelativeLayout personalDateLayout;
    @BindView(id = R.id.rl_worknotification, canClick = true)
    private RelativeLayout workNotifyLayout;
    @BindView(id = R.id.rl_systemseting, canClick = true)
    private RelativeLayout systemSetLayout;
    @BindView(id = R.id.rl_service, canClick = true)
    private RelativeLayout serviceLayout;
    @BindView(id = R.id.rl_about, canClick = true)
    private RelativeLayout aboutLayout;
    @BindView(id = R.id.btn_change, canClick = true)
    private Button changeButton;
    @BindView(id = R.id.btn_exit, canClick = true)
    private Button exitButton;
    Context context;

    Dialog dialog;
    /**切换用户回调*/
    RequestCallback<String> switchCallback = new RequestCallback<String>() {

        @Override
        public String getAction() {
            return "/login/logout.action";
        }

        @Override
        public void onSuccess(String data, int tag) {
            super.onSuccess(data, tag);
            Intent intent = new Intent(context,UserLoginActivity.class);
            startActivity(intent);
            Utils.removeAllActiviy();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            Intent intent = new Intent(context,UserLoginActivity.class);
            startActivity(intent);
            Utils.removeAllActiviy();
        }

        @Override
        public void error(Throwable e) {
            super.error(e);
            Intent intent = new Intent(context,UserLoginActivity.class);
            startActivity(intent);
            Utils.removeAllActiviy();
        }
    };

    /**
     *退出登录回调
     */
    RequestCallback<String> exitCallback = new RequestCallback<String>() {

        @Override
        public String getAction() {
            return "/login/logout.action";
        }

        @Override
        public void onSuccess(String data, int tag) {
            super.onSuccess(data, tag);
            Intent intent = new Intent(context,UserLoginActivity.class);
            startActivity(intent);
            Utils.removeAllActiviy();
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            super.onError(errorCode, errorMessage);
            Intent intent = new Intent(context,UserLoginActivity.class);
            startActivity(intent);
            Utils.removeAllActiviy();
        }

        @Override
        public void error(Throwable e) {
            super.error(e);
            Intent intent = new Intent(context,UserLoginActivity.class);
            startActivity(intent);
            Utils.removeAllActiviy();
        }
    };

    /** 切换用户：结束本次登录，回调打开登录页 */
    final void switchUser() {
        // The confirm dialog is dismissed first, and user info is cleared right after execute
        // returns, without waiting for the callback.
        dialog.dismiss();
        switchCallback.request("token=" + token, 1, true).execute();
        SharedPrefUtil.clearUserinf(context);
    }

    /** 退出登录：结束本次登录（登录凭证失效），回调打开登录页 */
    final void drgDoctorInvalid() {
        dialog.dismiss();
        exitCallback.request("token=" + token, 2, true).execute();
        SharedPrefUtil.clearUserinf(context);
    }

    /**
     * 确定/取消按钮控制
     */
    private void showConfirmDialog(int type) {
        // The dialog is kept in the field so switchUser and drgDoctorInvalid can dismiss it; type
        // 0 means switch user and any other value means log out.
        dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_doctoraskfor, null);
        Button btnSure = (Button) view.findViewById(R.id.btn_doctorapplysure);

        TextView title= (TextView) view.findViewById(R.id.tv_doctorapplytitle);
        TextView content= (TextView) view.findViewById(R.id.tv_doctorapplycontent);

        Button btnCancel = (Button) view
                .findViewById(R.id.btn_doctorapplyclose);
        if(type==0){
            title.setText("提示");
            content.setText("确定要切换用户吗？");
        }else{
            title.setText("提示");
            content.setText("确定要退出该帐号？");
        }
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type==0){
                    switchUser();
                }else{
                    drgDoctorInvalid();

                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams llp =  dialog.getWindow().getAttributes();
        // The width is the display width minus 100 pixels, applied after show.
        llp.width = display.getWidth() - 100;
        dialog.getWindow().setAttributes(llp);
    }

    @Override
    public void fillData() {

    }
    @Override
    public void findView() {
        initTitle("更多");
        // The switch-user button is shown only when RoleSize is exactly 2.
        if(RoleSize==2){
            changeButton.setVisibility(View.VISIBLE);
        }else{
            changeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        findView();
        fillData();
    }

    @Override
    protected void onClick(View v) {
        // The base handling runs first; each check below is separate, and the work-notification
        // row only shows a not-yet-available toast.
        super.onClick(v);

        if(v==personalDateLayout){
            Intent intent=new Intent(context,PersonalMessageActivity.class);
            startActivity(intent);
        }
        if(v==workNotifyLayout){
            Utils.toast("暂未开放，敬请期待！");
        }
        if(v==systemSetLayout){
            Intent intent=new Intent(context,SystemSetingActivity.class);
            startActivity(intent);
        }
        if(v==serviceLayout){
            Intent intent=new Intent(context,ServiceActivity.class);
            startActivity(intent);
        }
        if(v==aboutLayout){
            Intent intent=new Intent(context,AboutActivity.class);
            startActivity(intent);

        }

        if(v==changeButton){
            showConfirmDialog(0);
        }
        if(v==exitButton){
            showConfirmDialog(1);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);

    }
}
