/*
 * One screen serves several modes, chosen by the int "INTENT_DATA" extra. Mode 1 sends settings
 * feedback: an unsent draft is loaded from the SharedPreferences key "sp10", saved back there when
 * the user leaves with the back icon, and cleared after ucenter.userSuggest.suggest succeeds. Mode
 * 2 only hands the edited remark and an index back to the caller. Modes 3 and 4 save the user's
 * own remark through ucenter.addressBookList.update, which needs an address book tid. When the
 * caller gave none, loadPatientDetails fetches it, either at start to prefill the field or on
 * save, and then it chains into submitRemark. hasInput re-reads the field into inputText, and
 * every request sends that shared value.
 */
package com.zalsabex.askdr.common.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.bean.user.LoginInfoBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.SPUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;

import java.util.HashMap;

/**
 * 提供修改意见的反馈
 * 
 * @ClassName: FeedbackActivity
 * 
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, TextChangeListener
{
	
	private ClearEditText feedbackInput;// 反馈内容输入框
	private int mode;// 类型1: 设置中的意见反馈
	//类型2：患者详细信息的修改备注
	//类型3、4: 修改自己的备注信息
	private TextView feedbackTip;// 提示文字
	
	private LinearLayout submitLayout;// 提交的状态 布局
	private LinearLayout completeLayout;// 提交完成 布局
	private TextView titleView;
	private ImageView leftButton;
	private TextView rightButton;
	private TextView leftTextButton;
	/**
	 * Refreshed by hasInput; every submit path reads it only after hasInput has returned true.
	 */
	private String inputText;// 输入的文字内容
	private	String initialText;//初始化时设置的文字
	private String patientTid;//患者的 tid
	/**
	 * May be filled in later by loadPatientDetails; once it is set, a save in modes 3 and 4 goes
	 * straight to submitRemark.
	 */
	private	String addressBookTid;//通讯录的 tid
	/**
	 * Returned under "INTENT_DATA_SEC" in mode 2 together with the text; it is -1 when the caller
	 * sent nothing.
	 */
	private int extraIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_feedback);
		Intent intent = getIntent();
		// Defaults to 1, so a caller that sends no mode gets the feedback form.
		mode = intent.getIntExtra("INTENT_DATA", 1);
		initialText = intent.getStringExtra("INTENT_DATA_SEC");
		addressBookTid = intent.getStringExtra("INTENT_DATA_THI");
		extraIndex = intent.getIntExtra("INTENT_DATA_FOR",-1);
		patientTid = intent.getStringExtra("INTENT_DATA_FIVE");
		findView();
		fillData();
	}
	
	@Override
	protected void findView()
	{
		leftButton = (ImageView) findViewById(R.id.ivLefts);
		leftButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tvTitle);
		rightButton = (TextView) findViewById(R.id.tvRight);
		leftTextButton = (TextView) findViewById(R.id.tvLeft);
		rightButton.setTextColor(getResources().getColor(R.color.text_white_pressed_7ffffdfa));
		leftTextButton.setTextColor(getResources().getColor(R.color.text_white_pressed_7ffffdfa));
		
		submitLayout = (LinearLayout) findViewById(R.id.llSubmit);
		completeLayout = (LinearLayout) findViewById(R.id.llComplete);
		completeLayout.setVisibility(View.GONE);
		feedbackTip = (TextView) findViewById(R.id.tvFeedback);
		feedbackInput = (ClearEditText) findViewById(R.id.etFeedback);
		feedbackInput.setOnTextChangeListener(this);
		
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		leftTextButton.setOnClickListener(this);
		
		getIntent();
		if (mode == 1)
		{
			titleView.setText(String.valueOf(getResources().getText(R.string.tip_set_feedback)));
			rightButton.setText(getResources().getString(R.string.submit));
			feedbackInput.isCheckNum = true;// 启动限制输入功能
			feedbackInput.num = 600;// 设置文字数量限制
			// Restores a draft that was stored under "sp10" when the user last backed out without
			// submitting.
			String feedback = (String) SPUtils.get(FeedbackActivity.this, "sp10", "");
			if(!StringUtils.isEmpty(feedback))
			{
				feedbackInput.setText(feedback);
			}
			// Seeds inputText with the restored draft before any click re-reads it.
			inputText = feedbackInput.getText().toString().trim();
		}
		else if (mode == 2||mode==3||mode==4)
		{
			titleView.setText(String.valueOf(getResources().getText(R.string.tip_pt_detailed_info_remarks)));
			rightButton.setText(String.valueOf(getResources().getText(R.string.save)));

			setIvLeftBackground(R.drawable.ic_back_selector_for_white);
			feedbackInput.setHint(getResources().getString(R.string.tip_pt_detailed_input_remarks));
			feedbackTip.setVisibility(View.INVISIBLE);
			feedbackInput.isCheckNum = true;// 启动限制输入功能
			feedbackInput.num = 1000;// 设置文字数量限制
			
			if(!StringUtils.isEmpty(initialText)){
				feedbackInput.setText(initialText);
			}
			// Prefetch only when there is a patient tid but no address book tid; isInit true makes
			// the response fill the field instead of saving.
			if(StringUtils.isEmpty(addressBookTid)&&!StringUtils.isEmpty(patientTid)){
				//没有通讯录 tid 时先查询患者信息
				loadPatientDetails(patientTid, true);
			}
		}
	}
	
	@Override
	protected void fillData()
	{
		
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.tvRight)
		{
			// The keyboard is closed before any of the modes acts.
			KeyBoardUtils.closeKeyBox(this);
			//意见反馈
			if (mode == 1)
			{
				if (hasInput())
				{
					submitSuggestion();
				}
			}
			//修改备注
			else if (mode == 2)
			{
				// No network call here: the trimmed text and extraIndex go back to the caller.
				if(hasInput())
				{
					//发送intent 
					Intent intent = new Intent();
					intent.putExtra("INTENT_DATA", inputText);
					intent.putExtra("INTENT_DATA_SEC", extraIndex);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			//修改自己的备注信息
			else if(mode==3||mode ==4){
				if(hasInput())
				{
					// inputText is already non-empty at this point; with no address book tid, a
					// lookup with isInit false runs, and it calls submitRemark once the tid
					// arrives.
					if(!StringUtils.isEmpty(addressBookTid)&&!StringUtils.isEmpty(inputText)){
						//可以直接更新备注
						submitRemark();
					}else{
						//查询患者信息才能得到  tid
						loadPatientDetails(patientTid,false);
					}
				}
			}
		}
		else if (v.getId() == R.id.ivLefts)
		{
			// Only mode 1 keeps a draft: non-empty text is both returned and stored under "sp10",
			// while an emptied field leaves the previously stored draft in place.
			if (mode == 1)
			{
				KeyBoardUtils.closeKeyBox(contex);
				if (hasInput())
				{
					Intent intent = new Intent();
					intent.putExtra("INTENT_DATA", inputText);
					setResult(RESULT_OK, intent);
					SPUtils.put(FeedbackActivity.this,"sp10", inputText);
				}
			}
			this.closeInputMethod();
			KeyBoardUtils.closeKeyBox(this);
			finish();
		}
		else if (v.getId() == R.id.tvLeft)
		{
			// Returns an empty string with RESULT_OK; after a successful mode-1 submit, this
			// button is the one labelled complete.
			Intent intent = new Intent();
			intent.putExtra("INTENT_DATA", "");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * @Description: 检测输入编辑框的标志
	 * @return boolean [返回ture,输入内容有效]
	 */
	private boolean hasInput()
	{
		boolean hasInput = false;
		// Trimming means text made only of spaces counts as no input, and the call also overwrites
		// inputText as a side effect.
		inputText = feedbackInput.getText().toString().trim();
		if (!StringUtils.isEmpty(inputText))
		{
			hasInput = true;
		}
		return hasInput;
	}
	
	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after)
	{
		// Runs on every edit; for example, typing "  " trims to empty and gives the right button
		// its disabled style.
		ViewStyler.setTextEnabledStyle(FeedbackActivity.this, rightButton, hasInput());
	}
	
	/**
	 * @Description: 提交意见反馈
	 */
	private void submitSuggestion()
	{
		showLoadingDialog();
		BaseRequest<LoginInfoBean> callback = new BaseRequest<LoginInfoBean>(FeedbackActivity.this)
		{
			@Override
			public void onSuccess(ResultBaseBean<LoginInfoBean> result)
			{
				dismissLoadingDialog();
				if (result != null)
				{
					String rsCode = result.getCode().toString().trim();
					// "0000" is the only code treated as success here; any other code just
					// dismisses the dialog and leaves the form as it is.
					if (rsCode.equals("0000"))
					{
						// On success, the form switches to the completion layout, and the text
						// button on the left becomes the only way out.
						leftButton.setVisibility(View.GONE);// 反馈和右边的按钮都隐藏掉
						rightButton.setVisibility(View.GONE);
						leftTextButton.setTextColor(getResources().getColor(R.color.white));
						leftTextButton.setText(String.valueOf(getResources().getText(R.string.complete)));
						rightButton.setVisibility(View.GONE);// 反馈和右边的按钮都隐藏掉
						leftButton.setVisibility(View.GONE);
						submitLayout.setVisibility(View.GONE);
						completeLayout.setVisibility(View.VISIBLE);
						// Clears the stored draft so the next visit starts empty.
						SPUtils.put(FeedbackActivity.this, "sp10", "");
					}
				}
			}
			
			@Override
			public void onFaild(String code, String msg)
			{
				dismissLoadingDialog();
				// Failures keep the form and the draft as they are and show the server message.
				T.showShort(FeedbackActivity.this, msg);
			}
		};
		
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("suggest", inputText);
		new ApiRequest("ucenter.userSuggest.suggest", reqParms, callback).send(this);
	}
	

	/**
	 * @Description: 修改患者的备注信息(修改自己的备注信息)
	 */
	private void submitRemark()
	{
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(FeedbackActivity.this)
		{
			@Override
			public void onSuccess(ResultBaseBean<String> result)
			{
				dismissLoadingDialog();
				if (result != null)
				{
					String rsCode = result.getCode().toString().trim();
					if (rsCode.equals("0000"))
					{
						// The screen finishes, and the local address book row takes the new remark,
						// only on the success code.
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", inputText);
						setResult(RESULT_OK, intent);
						finish();
					}
					//同步更新数据库中的备注
					AddressBookListDB addressBookListDB = ChatDbUtils.getAddressBookByTid(contex, addressBookTid);
					if(addressBookListDB!=null && rsCode.equals("0000")){
						addressBookListDB.setContact_remark(inputText);
						ChatDbUtils.saveAddressBook(contex, addressBookListDB);
					}
					KeyBoardUtils.closeKeyBox(contex);
				}
			}
			
			@Override
			public void onFaild(String code, String msg)
			{
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("contactRemark", inputText);
		// onClick calls this directly only with a non-empty tid, while the lookup path passes
		// whatever tid the server returned.
		reqParms.put("tid", addressBookTid);
		new ApiRequest("ucenter.addressBookList.update", reqParms, callback).send(this);
	}
	
	/**
	 * @Description: 获取患者的详细信息
	 * @param isInit boolean [是否为了初始化填充备注]
	 */
	private void loadPatientDetails(String fkPatientTid,final boolean isInit){
		showLoadingDialog();
		BaseRequest<PatientDetailedInfoBean> callback = new BaseRequest<PatientDetailedInfoBean>(FeedbackActivity.this)
		{
			@Override
			public void onSuccess(ResultBaseBean<PatientDetailedInfoBean> result)
			{
				dismissLoadingDialog();
				if (result != null)
				{
					String rsCode = result.getCode().toString().trim();
					if (rsCode.equals("0000"))
					{
						PatientDetailedInfoBean patientInfo = result.getData();
						if(patientInfo!=null){
							// Stored on the prefill path as well, so a later save can skip the
							// lookup.
							addressBookTid = patientInfo.getAddressBookTid();
							// true only for the prefill request made from findView; false comes
							// from a save and continues straight into submitRemark.
							if(isInit){
								initialText = patientInfo.getContactRemark();
								if(!StringUtils.isEmpty(initialText)){
									//填充内容文字
									feedbackInput.setText(initialText);
								}
							}else{
								submitRemark();
							}
						}
					}
				}
			}
			
			@Override
			public void onFaild(String code, String msg)
			{
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("fkPatientTid", fkPatientTid);
		new ApiRequest("order.order.getPatientDetails", reqParms, callback).send(this);
	}
}
