/*
 * Shows one of several onboarding overlays, chosen by a numeric type code, and reports how the
 * user left it. onCreate first picks the layout from type. For every type except 42 it then stores
 * "1" under the savaName preference key. It fills tv_hintone with the HTML hint and wires a next
 * view and a background view to the callback. Next reports 2 and the background reports 1, and
 * both dismiss. GuideSkipListener lets a caller supply only the index.
 */
package com.zalsabex.askdr.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;

/**
 * 新手指引界面
 */
public class GuideDialog extends Dialog {

    CallBack.ReturnCallback<Integer> returnCallback;
    private TextView tv_hintone;
    private Context context;
    private String hint;
    private int type;
    private String savaName;
    private TextView tv_patient_history_twohint;
    private TextView tv_patient_hisotry_hint;

    public GuideDialog(Context context) {
        super(context);
    }

    public GuideDialog(Context context, String hint, String savaName, int type,
                       CallBack.ReturnCallback<Integer> returnCallback) {
        super(context, R.style.GuidDialogStyle);
        this.hint = hint;
        this.type = type;
        this.savaName = savaName;
        this.context = context;
        this.returnCallback = returnCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A code that is not listed here sets no layout at all.
        switch (type) {
            case 10:
                setContentView(R.layout.dialog_guide_hintzero_view);
                break;
            case 11:
                setContentView(R.layout.dialog_guide_nopatient_view);
                break;
            case 20:
                setContentView(R.layout.dialog_guide_hinttwo_view);
                break;
            case 30:
                setContentView(R.layout.dialog_guide_projecttext_view);
                break;
            case 31:
                setContentView(R.layout.dialog_guide_chatsearch_view);
                break;
            case 32:
                setContentView(R.layout.dialog_guide_support_search_view);
                break;
            case 40:
                setContentView(R.layout.dialog_guide_projectrightmenu_view);
                break;
            case 41:
                setContentView(R.layout.dialog_guide_projectleftmenu_view);
                break;
            // Types 30 and 42 share one layout. They differ only in that 42 is never marked as
            // seen below.
            case 42:
                setContentView(R.layout.dialog_guide_projecttext_view);
                break;
            case 43:
                setContentView(R.layout.dialog_guide_projectask_view);
                break;
            case 44:
                setContentView(R.layout.dialog_guide_doctro_projectask_view);
                break;
            case 50:
                setContentView(R.layout.dialog_guide_historyone_view);
                TextView tv_one = (TextView) findViewById(R.id.tv_one);
                TextView tv_two = (TextView) findViewById(R.id.tv_two);
                tv_patient_history_twohint = (TextView) findViewById(R.id.tv_patient_history_twohint);
                tv_patient_hisotry_hint = (TextView) findViewById(R.id.tv_patient_hisotry_hint);
                tv_hintone = (TextView) findViewById(R.id.tv_hintone);

                // Screens narrower than 720 get 14 sp text in the five history views, and all
                // others get 16 sp. A width of exactly 720 falls into the 16 branch, because the
                // second test excludes it.
                if (AndroidUtil.getScreenWidth(context) <= 720 && AndroidUtil.getScreenWidth(context) != 720) {
                    tv_patient_history_twohint.setTextSize(14);
                    tv_patient_hisotry_hint.setTextSize(14);

                    tv_hintone.setTextSize(14);
                    tv_one.setTextSize(14);
                    tv_two.setTextSize(14);
                } else {
                    tv_patient_history_twohint.setTextSize(16);
                    tv_patient_hisotry_hint.setTextSize(16);

                    tv_hintone.setTextSize(16);
                    tv_one.setTextSize(16);
                    tv_two.setTextSize(16);
                }
                // Appends two coloured HTML fragments after the layout's own text rather than
                // replacing it.
                tv_patient_history_twohint.append(Html.fromHtml("<font color=\"#fe9d1a\">确保你未来</font><font color=\"#33f185\">活得更精彩"));

                break;
            case 51:
                setContentView(R.layout.dialog_guide_doctorhint_view);
                break;
            case 52:
                setContentView(R.layout.dialog_guide_patienthint_view);
                break;
            case 53:
                setContentView(R.layout.dialog_guide_patientillness_view);
                break;
            case 54:
                setContentView(R.layout.dialog_guide_patienteditillness_view);
                break;
            case 55:
                setContentView(R.layout.dialog_guide_allergytop_view);
                break;
            case 56:
                setContentView(R.layout.dialog_guide_patient_allergytop_view);
                break;
            default:
                break;
        }

        // The guide is marked when the dialog is created, not when it closes, so it counts as seen
        // as soon as it is shown.
        if (type != 42) {
            SharedPrefUtil.setGuideData(getContext(), savaName, "1");
        }
        // This lookup runs again for every type, so the hint applies to whichever layout was
        // chosen. Each layout needs views with the ids tv_hint_next and rl_hint for the listeners
        // below.
        tv_hintone = (TextView) findViewById(R.id.tv_hintone);
        if (!Utils.isEmpty(hint)) {
            tv_hintone.setText(Html.fromHtml(hint.toString()));
        }
        findViewById(R.id.tv_hint_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next reports before dismissing, while the background handler below dismisses
                // first and then reports.
                returnCallback.back(2);
                dismiss();
            }
        });
        findViewById(R.id.rl_hint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                returnCallback.back(1);
            }
        });
    }

    /** A guide's callback that only wants the index of how it was left */
    public interface GuideSkipListener extends CallBack.ReturnCallback<Integer> {
        /**
         * Receives 2 when the guide is left through next and 1 when its background is tapped. back
         * forwards here, and errors are ignored.
         */
        void onSkip(int index);

        @Override
        default void back(Integer backData) {
            onSkip(backData);
        }

        @Override
        default void error(Throwable t) {
        }
    }
}
