/*
 * Reads the invite back from the JSON stored under "inviteData" in the "saveData" preferences. It
 * shows the server's message, plus a line with the invite id when there is one, as HTML under a
 * fixed title. The sure button only calls finish.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.user.invite.InvitePatientBean;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.base.annotations.BindView;

import base.ActivityLayout;

/**
 * The invite just sent (kept as "inviteData"): the server's message for the patient and the
 * invite's number; "sure" goes back to the screen the invite was made from ("selectPatient").
 */
@ActivityLayout(layout = R.layout.dialog_docotorapply_success_view)
public class InviteVerifyAnnouncementActivity extends BaseActivity {

	@BindView(id = R.id.tv_doctorapplytitle)
	private TextView titleView;
	@BindView(id = R.id.tv_doctorapplycontent)
	private TextView contentView;
	@BindView(id = R.id.btn_doctorapplysure, canClick = true)
	private Button sureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("邀请已发送");
		// With nothing saved, the content view keeps whatever the layout set. Gson also returns
		// null for an empty saved string, which is handled the same way.
		String saved = getSharedPreferences("saveData", Context.MODE_PRIVATE).getString("inviteData", null);
		InvitePatientBean invite = saved == null ? null : new Gson().fromJson(saved, InvitePatientBean.class);
		if (invite != null) {
			// A missing message becomes "", so the id line can show alone. For example, an empty
			// msg with invite id 12 gives a leading break followed by the number line.
			String message = Utils.isEmpty(invite.getMsg()) ? "" : invite.getMsg();
			if (!Utils.isEmpty(invite.getInviteId())) {
				message += "<br>邀请编号：" + invite.getInviteId();
			}
			// Html.fromHtml turns the <br> added above into a line break. Any markup in the
			// server's message is rendered as well.
			contentView.setText(Html.fromHtml(message));
		}
	}

	@Override
	protected void onClick(View v) {
		if (v == sureButton) {
			finish();
		}
	}
}
