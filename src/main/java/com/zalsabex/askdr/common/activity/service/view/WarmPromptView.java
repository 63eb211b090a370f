/*
 * Inflates the payment warm-prompt view and fills its hotline text with the service telephone
 * number stored locally under type ASKDR_SERVICE_TEL.
 */
package com.zalsabex.askdr.common.activity.service.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.AppH5DB;

public class WarmPromptView {
    private Context context;

    public WarmPromptView(Context context) {
        this.context = context;
    }

    public View createView() {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_pay_warmprompt , null);
        TextView tvHotLine = (TextView) view.findViewById(R.id.tvHotLine);
        // 获取客服热线
        AppH5DB h5Entity = ChatDbUtils.getAppH5ByType(context , "ASKDR_SERVICE_TEL");
        String tel = h5Entity.getH5_url();
        if (!StringUtils.isEmpty(tel)) {
            // The @ placeholder in the string resource is replaced by the number; an empty number
            // leaves the layout's own text.
            String str = context.getResources().getString(R.string.V335_payment_warmpromap_tel).replace("@" , tel);
            tvHotLine.setText(str);
        }

        return view;
    }
}
