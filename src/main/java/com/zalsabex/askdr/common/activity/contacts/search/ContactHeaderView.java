/*
 * Builds the header view shown above the contacts list and sends taps on its entries to the
 * matching screens through ActivityNavigator. The constructor only stores the activity and
 * showType. createHeadView must run before any click can arrive, because it inflates the layout,
 * caches the child views and registers this object as their click listener. With showType 2 the
 * platform entry and the second spacer are shown, and the group row and first spacer are hidden;
 * any other value keeps the visibilities set in the layout file.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.util.ActivityNavigator;

/**
 * 组织 申请加入群等listview头
 */
public class ContactHeaderView implements View.OnClickListener {
	private Activity activity;
	private View headView;
	/** 菜单项 */
	private TextView requestRecordView, faqView, xiaoyiView, messageView;
	private View spaceView;
	private View lineView;
	private LinearLayout platformLayout; //其他平台
	private LinearLayout groupLayout; //群组
	private View secondSpaceView;
	/**
	 * 显示类型 1 不显示其他平台 2 显示其他平台
	 */
	private int showType = 1;

	/**
	 * The field default of 1 is always overwritten here, so a caller must pass 2 to get the
	 * platform variant.
	 */
	public ContactHeaderView(Activity activity, int showType) {
		this.activity = activity;
		this.showType = showType;
	}

	public View createHeadView() {
		// Inflated with a null parent, so the root's layout parameters from the XML are ignored
		// until the caller attaches the view somewhere.
		headView = LayoutInflater.from(activity).inflate(R.layout.contact_head, null);
		this.groupLayout=(LinearLayout) headView.findViewById(R.id.llGroup);
		this.requestRecordView=(TextView) headView.findViewById(R.id.tvRequestRecord);
		this.requestRecordView.setOnClickListener(this);
		this.faqView=(TextView) headView.findViewById(R.id.tvFaq);
		this.faqView.setOnClickListener(this);
		this.xiaoyiView=(TextView) headView.findViewById(R.id.tvXiaoyi);
		this.xiaoyiView.setOnClickListener(this);
		this.messageView=(TextView) headView.findViewById(R.id.tvMessage);
		this.messageView.setOnClickListener(this);
		
		this.spaceView=headView.findViewById(R.id.vSpace);
		this.lineView=headView.findViewById(R.id.vLine);
		
		this.platformLayout=(LinearLayout) headView.findViewById(R.id.llPlantform);
		this.platformLayout.setOnClickListener(this);
		
		this.secondSpaceView=headView.findViewById(R.id.vSpaceSec);
		
		if(showType ==2){
			this.lineView.setVisibility(View.VISIBLE);
			this.spaceView.setVisibility(View.GONE);
			this.platformLayout.setVisibility(View.VISIBLE);
			this.secondSpaceView.setVisibility(View.VISIBLE);
			this.groupLayout.setVisibility(View.GONE);
		}
		return headView;
	}

	@Override
	public void onClick(View v) {
		// Taps are told apart by view id. The group row and spacers get no listener, so only the
		// four text entries and the platform row reach this method.
		if(v.getId()==R.id.tvRequestRecord){//申请加入群记录
			ActivityNavigator.openDoctorApplyServiceRecord(activity);
		}
		else if(v.getId()==R.id.tvXiaoyi){//小医
			ActivityNavigator.openChatNew(activity);
		}
		else if(v.getId()==R.id.tvMessage){//系统消息
			ActivityNavigator.openSystemMessage(activity);
		}
		else if(v.getId()==R.id.llPlantform){//其他平台
			ActivityNavigator.openDiscussionGroup(activity);
		}
		// 答疑解惑
		else if (v.getId() == R.id.tvFaq) {
			ServiceApplyHelper serviceApplyHelper = new ServiceApplyHelper();
			// The FAQ page opens only when checkCanPerform approves the named action; otherwise
			// the tap does nothing here.
			if(serviceApplyHelper.checkCanPerform(activity, "使用答疑解惑")){
				ActivityNavigator.openFaqWebView(activity, 0, null, null, null, null);
			}
		}
	}
}
