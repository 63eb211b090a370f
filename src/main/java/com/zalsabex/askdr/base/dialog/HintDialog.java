/*
 * Shows an informational dialog in one of two modes. Given a layout id, it displays that layout
 * and nothing else. Otherwise it builds a title, an HTML body and a single button, falling back to
 * default texts when the title or the button label is empty. In that mode the button reports 1 to
 * the optional callback before dismissing.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.utils.Utils;

/**
 * 提示信息
 */
public class HintDialog extends Dialog {

    private Context context;
    CallBack.ReturnCallback<Integer> returnCallback;
    private String tv_hint_content;
    private String title;
    private TextView tv_content;
    private TextView hint_title;
    private String strbutton;
    private Button btnSurehint;
    /**
     * Zero selects the standard hint layout. The field keeps the int default of 0 unless the
     * two-argument constructor sets it.
     */
    private int layoutResID;

    public HintDialog(Context context) {
        super(context);
    }

    /** A hint that is just the given layout */
    public HintDialog(Context context, int layoutResID) {
        super(context, R.style.dialog);
        this.layoutResID = layoutResID;
    }

    public HintDialog(Context context, String title, String tv_hint_content, String strbutton, CallBack.ReturnCallback<Integer> returnCallback) {
        super(context, R.style.dialog);
        this.context = context;
        this.tv_hint_content = tv_hint_content;
        this.returnCallback = returnCallback;
        this.title = title;
        this.strbutton = strbutton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookups below assume the standard layout, so a caller's layout is shown as it is,
        // with no listeners attached.
        if (layoutResID != 0) {
            setContentView(layoutResID);
            return;
        }
        setContentView(R.layout.dialog_hint_view);
        tv_content = (TextView) this.findViewById(R.id.tv_hint_content);
        hint_title = (TextView) findViewById(R.id.hint_title);
        btnSurehint = (Button) findViewById(R.id.btnSurehint);

        // A null or empty title falls back to the built-in default.
        if (!Utils.isEmpty(title)) {
            hint_title.setText(title);
        } else {
            hint_title.setText("温馨提示");
        }

        // An empty button label likewise falls back to a default.
        if (!Utils.isEmpty(strbutton)) {
            btnSurehint.setText(strbutton);
        } else {
            btnSurehint.setText("知道了");
        }
        // An empty body keeps the layout's own text. A non-empty body is parsed as HTML.
        if (!Utils.isEmpty(tv_hint_content)) {
            tv_content.setText(Html.fromHtml(tv_hint_content));
        }
        btnSurehint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback, the button only dismisses.
                if (returnCallback != null) {
                    returnCallback.back(1);
                }
                dismiss();
            }
        });
    }
}
