/*
 * Shows a placeholder for a request that produced no data, with either an empty-data panel or a
 * retry panel depending on type. Type 0 shows the no-data panel, type 1 shows the retry panel, and
 * other values keep the layout's own visibility. The refresh button reports 1 to the callback and
 * leaves the dialog open, so the caller decides when to dismiss it.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.utils.Utils;

/**
 * 请求没有数据界面
 */
public class NodataHintDialog extends Dialog {
    private TextView tv_nodata_hint;
    CallBack.ReturnCallback<Integer> returnCallback;
    private String dataHint;
    private Button btn_onrefresh;
    /**
     * A value of 0 or 1 picks which panel is visible; any other value changes nothing.
     */
    private int type;
    private RelativeLayout rl_onrefresh;
    private RelativeLayout rl_nodata;

    public NodataHintDialog(Context context) {
        super(context);
    }

    /**
     * This constructor supplies the panel choice and a callback. With no hint text, the layout's
     * own text is kept.
     */
    public NodataHintDialog(Context context, int type, CallBack.ReturnCallback<Integer> returnCallback) {
        super(context, R.style.GuidDialogStyle);
        this.type = type;
        this.dataHint = dataHint;
        this.returnCallback = returnCallback;
    }

    /**
     * This constructor sets no callback, so tapping refresh then reports nothing.
     */
    public NodataHintDialog(Context context, int type, String dataHint) {
        super(context, R.style.GuidDialogStyle);
        this.type = type;
        this.dataHint = dataHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nodata_view);
        btn_onrefresh = (Button) findViewById(R.id.btn_again_refresh);
        tv_nodata_hint = (TextView) findViewById(R.id.tv_nodata_hint);
        rl_onrefresh = (RelativeLayout) findViewById(R.id.rl_onRefresh);
        rl_nodata = (RelativeLayout) findViewById(R.id.rl_nodata);
        // Only a non-empty hint replaces the layout's text.
        if (!Utils.isEmpty(dataHint)) {
            tv_nodata_hint.setText(dataHint);
        }
        switch (type) {
            case 0:
                rl_nodata.setVisibility(View.VISIBLE);
                rl_onrefresh.setVisibility(View.GONE);
                break;
            case 1:
                rl_nodata.setVisibility(View.GONE);
                rl_onrefresh.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        btn_onrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the buttons in the other dialogs here, refreshing does not dismiss.
                if (returnCallback != null) {
                    returnCallback.back(1);
                }
            }

        });
    }
}
