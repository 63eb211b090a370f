/*
 * Lets a user start adding a doctor by showing their stored, masked ID card number and a field for
 * a code, then handing the Next button to a separate listener. onCreate sets the context and the
 * title before findView, because the preferences read in findView needs that context.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import base.ActivityLayout;

import com.zalsabex.base.annotations.BindView;

@ActivityLayout(layout = R.layout.add_indentification_code_view)
public class AddDoctorActivity extends BaseActivity implements
        BaseInterfaceActivity {
    Context context;
    @BindView(canClick = true, id = R.id.tv_sfz)
    TextView cardNoView;
    @BindView(id = R.id.ed_code)
    ClearEditText codeEdit;

    @Override
    public void fillData() {

    }

    @Override
    public void findView() {
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // When a masked number was saved, it is shown and the view is disabled, so the view no
        // longer delivers clicks and the keyboard path in onClick is not reached. Otherwise the
        // view stays enabled and empty.
        String idCard = preferences.getString("user_cardNoAsterisk",
                null);
        if (!Utils.isEmpty(idCard)) {
            cardNoView.setText(idCard);
            cardNoView.setEnabled(false);
        }
        findViewById(R.id.btn_add_next).setOnClickListener(new AddNextClickListener(this));

    }

    @Override
    protected void onClick(View v) {
        super.onClick(v);
        if (v == cardNoView) {
            // This is reached only while no stored number exists; it opens the keyboard for the
            // card field.
            Utils.inputKeyBoard(context, cardNoView);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initTitle("添加医生");
        findView();
        fillData();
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
