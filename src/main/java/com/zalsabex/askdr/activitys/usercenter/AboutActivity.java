package com.zalsabex.askdr.activitys.usercenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.user.more.IdeaTo;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.view_about)
public class AboutActivity extends BaseActivity implements
        BaseInterfaceActivity {
    @BindView(id = R.id.tv_company_name)
    private TextView companyNameView;
    @BindView(id = R.id.tv_copyright)
    private TextView copyrightView;
    @BindView(canClick = true, id = R.id.btn_aboutsure)
    private Button submitButton;
    @BindView(canClick = true, id = R.id.tv_aboutfeekemile)
    private TextView emailView;
    Context context;
    @BindView(canClick = true, id = R.id.et_aboutfeek)
    EditText feedbackEdit;
    /**
     * Sends the feedback request built in onClick; it is created once with this activity and
     * reused on every submit.
     */
    private RequestCallback<String> feedbackCallback = new FeedbackCallback(this);
    @Override
    public void fillData() {

    }

    @Override
    public void findView() {
        initTitle("关于我们");

        // Widths below 720 get size 13 and the rest get 14, so a 719-wide screen uses 13 and a
        // 720-wide one uses 14.
        int screenWidth = AndroidUtil.getScreenWidth(context);
        if (screenWidth < 720) {
            companyNameView.setTextSize(13);
            copyrightView.setTextSize(13);
        } else {
            companyNameView.setTextSize(14);
            copyrightView.setTextSize(14);
        }
        
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Loads the stored user name into the inherited username field, or null when none was
        // saved.
        username = preferences.getString("user_name", null);
        
    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        if (v == emailView) {
            // 发送邮件
            Intent mailIntent = new Intent();
            // ACTION_SENDTO with a mailto URI is offered only to mail apps; if none can take it,
            // startActivity throws, and the catch only prints the exception, so the screen stays
            // open.
            mailIntent.setAction(Intent.ACTION_SENDTO);
            try {
                mailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
                startActivity(mailIntent);

            } catch (Exception e) {
                System.out.println(e);
            }
        }
        if (v == submitButton) {
            // Blank content only shows a toast, and no request is sent.
            if (Utils.isEmpty(feedbackEdit.getText().toString())) {
                showToast(context, "内容不能为空");
            } else {
                IdeaTo ideaTo = new IdeaTo();
               
                ideaTo.setContent(feedbackEdit.getText().toString());
                // The token is the one held by the base class.
                ideaTo.setToken(token);
                feedbackCallback.request(ideaTo, 2, true).execute();
                
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        findView();
        fillData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page-end and pause calls here pair with the page-start and resume calls in onResume,
        // so each visible span of the screen is bracketed.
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
