/*
 * Inflates the contact list header and sends each tap on its entries to a matching activity opener
 * in OpenActivityOp. showType 2 makes the divider line, the chat-platform row and the second
 * spacer visible. With any other value they keep the visibility set in the layout. Each call to
 * getHeadView inflates a new header, and clicks only arrive once it has run.
 */
package com.zalsabex.askdr.common.activity.contacts.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.operator.OpenActivityOp;

public class ContactHeadView implements OnClickListener {
	private View headView;
	private TextView tvRequestRecord;
	private TextView tvXiaoyi;
	private TextView tvMessage;
	private View vSpace;
	private View vLine;
	private LinearLayout llPlantform;// 聊天平台
	private View vSpaceSec;

	private Activity context;
	/**
	 * Defaults to 1 and is replaced by the constructor; getHeadView only checks it for the value
	 * 2.
	 */
	private int showType = 1;

	public ContactHeadView(Activity activity, int showType) {
		this.context = activity;
		this.showType = showType;
	}

	public View getHeadView() {
		headView = LayoutInflater.from(context).inflate(R.layout.contact_head, null);
		tvRequestRecord = (TextView) headView.findViewById(R.id.tvRequestRecord);
		tvRequestRecord.setOnClickListener(this);
		tvXiaoyi = (TextView) headView.findViewById(R.id.tvXiaoyi);
		tvXiaoyi.setOnClickListener(this);
		tvMessage = (TextView) headView.findViewById(R.id.tvMessage);
		tvMessage.setOnClickListener(this);
		vSpace = headView.findViewById(R.id.vSpace);
		vLine = headView.findViewById(R.id.vLine);
		llPlantform = (LinearLayout) headView.findViewById(R.id.llPlantform);
		llPlantform.setOnClickListener(this);
		vSpaceSec = headView.findViewById(R.id.vSpaceSec);
		if (showType == 2) {
			vLine.setVisibility(View.VISIBLE);
			llPlantform.setVisibility(View.VISIBLE);
			vSpaceSec.setVisibility(View.VISIBLE);
		}
		return headView;
	}

	@Override
	public void onClick(View v) {
		// Every branch opens its screen from the Activity passed to the constructor; an id that
		// matches no branch is ignored.
		if (v.getId() == R.id.tvRequestRecord) {
			OpenActivityOp.openDrApplyRecordActivity(context);
		} else if (v.getId() == R.id.tvXiaoyi) {
			OpenActivityOp.openChatCustomServiceActivity(context);
		} else if (v.getId() == R.id.tvMessage) {
			OpenActivityOp.openSystemMessageActivity(context);
		} else if (v.getId() == R.id.llPlantform) {
			OpenActivityOp.openDiscussionGroupActivity(context);
		}
	}
}
