/*
 * Sets the payment layout and calls findView and fillData, which are both empty here, so the
 * screen shows the layout with nothing bound or loaded.
 */
package com.zalsabex.askdr.common.activity.service.pt;

import android.os.Bundle;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;

/**
 * 支付界面
 */
public class Payment335Activity extends BaseActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        findView();
        fillData();
    }


    @Override
    protected void findView() {


    }


    @Override
    protected void fillData() {

    }



}
