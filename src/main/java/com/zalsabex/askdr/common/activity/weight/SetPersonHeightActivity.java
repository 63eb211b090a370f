/*
 * Lets the user type a height, rejects each edit that breaks a numeric pattern, and saves the
 * value through the ucenter.saveHeight request. The field starts from the INTENT_DATA_SEC extra. A
 * text watcher keeps the title bar's save label styled as enabled only while the field holds text.
 */
package com.zalsabex.askdr.common.activity.weight;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.weight.FindLatestBMIBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetPersonHeightActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText heightEdit;
	private String recordId;
	private String initialHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_person_height);
		recordId = getIntent().getStringExtra("INTENT_DATA");
		initialHeight = getIntent().getStringExtra("INTENT_DATA_SEC");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		heightEdit = (EditText) findViewById(R.id.etHeight);
		if (!StringUtils.isEmpty(initialHeight)) {
			heightEdit.setText(initialHeight);
			// The cursor goes to the end of the prefilled text so typing appends to it.
			int beforeLength =initialHeight.length();
			if (beforeLength > 0) {
				heightEdit.setSelection(beforeLength);
			}
			heightEdit.setHint("");
		}else {
			heightEdit.setHint("请填写身高");
		}
		
		// Width is set to wrap content here and again after each edit, so the field is measured to
		// its text.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) heightEdit.getLayoutParams();
		params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		heightEdit.setLayoutParams(params);
		
		heightEdit.addTextChangedListener(new  TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				 // Any text gives the save label its enabled style, and an empty field gives it
				 // the disabled style.
				 String  height = heightEdit.getText().toString();
				 if(height!=null&&!"".equals(height)){					
  				    ViewStyler.setTextEnabledStyle(SetPersonHeightActivity.this, tvRight,true);
				 }else {
					ViewStyler.setTextEnabledStyle(SetPersonHeightActivity.this, tvRight,false);

				}

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
				 // Snapshot of the text before the edit, restored by afterTextChanged when the new
				 // text is rejected.
				 previousText = heightEdit.getText().toString();			
			}
			
			/**
			 * @param editable 对edit text 输入内容进行限制
			 */
			@Override
			public void afterTextChanged(Editable editable) {
				boolean isHeightNum;
				 String  height = heightEdit.getText().toString();
				 if(height!=null&&!"".equals(height)){
					 isHeightNum = isValidHeight(height);
					 	// Rejected text reverts to empty when there was nothing before, else to
					 	// the previous text. setText fires this watcher again, and since the
					 	// restored text passed earlier, that second pass keeps it.
					 	if (!isHeightNum||height.startsWith(".")) {
					 		if (previousText==null||"".equals(previousText)) {
					 			heightEdit.setText("");
							}else {
								 String restoredText = previousText;
								 heightEdit.setText(restoredText);
								 // The cursor goes one before the end of the restored text: a
								 // rejected 1755 restores 175 with the cursor at 2.
								 int beforeLength = restoredText.length();
									if (beforeLength > 0) {
										beforeLength = beforeLength - 1;
									}
									heightEdit.setSelection(beforeLength);
							}
						}
					 heightEdit.setHint("");
				 }else {
					 heightEdit.setHint("请填写身高");
				 }
				 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) heightEdit.getLayoutParams();
				 params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				 heightEdit.setLayoutParams(params);			
			}
		});
	}
	/**
	 * Accepts one to three digits with no leading zero, optionally followed by a dot and at most
	 * one digit. 175, 175. and 175.5 pass; 075, 1755 and 175.55 fail, since matches() needs the
	 * whole string to fit.
	 */
	public static boolean isValidHeight(String str) {
		Pattern pattern = Pattern.compile("(^[1-9][0-9]{0,2}|^[1-9][0-9]{0,2}[.][0-9]?)");
		Matcher m = pattern.matcher(str);
		return m.matches();
	}
	String previousText = "";
	@Override
	protected void fillData() {
		// Repurposes the title bar: the back icon is hidden, and the left and right text labels
		// both route to onClick as close and save.
		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		ivLeft.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("身高");
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvLeft.setText("取消");
        tvRight.setText("保存");
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // Sets the save label's starting style from the prefilled text, since the watcher reacts
        // only to later edits.
        String  height = heightEdit.getText().toString();
        if(height!=null&&!"".equals(height)){
        	ViewStyler.setTextEnabledStyle(SetPersonHeightActivity.this, tvRight,true);
        }else {
        	ViewStyler.setTextEnabledStyle(SetPersonHeightActivity.this, tvRight,false);

		}
        KeyBoardUtils.openKeybord(heightEdit, contex);
	}

	@Override
	public void onClick(View view) {
		// The left label hides the keyboard and closes without saving; the right label saves
		// whatever the field holds.
		if (view.getId() == R.id.tvLeft) {
			KeyBoardUtils.closeKeyBox(contex);
			finish();
		}	
		if (view.getId() == R.id.tvRight) {
			saveHeight(heightEdit.getText().toString());
		}

	}

	
	   
	/**
	 * @param heightValue
	 * request save person height function
	 */
	public void saveHeight(final String heightValue) {
		// Sends the user ID, height and token; both callbacks dismiss the loading dialog.
		showLoadingDialog();
		BaseRequest<FindLatestBMIBean> callback = new BaseRequest<FindLatestBMIBean>(SetPersonHeightActivity.this) {
			
			@Override
			public void onSuccess(ResultBaseBean<FindLatestBMIBean> result) {
				dismissLoadingDialog();
				T.showShort(SetPersonHeightActivity.this, "保存成功");
				// With a record ID from the INTENT_DATA extra, the detail screen opens with the
				// new height. Without one, the height goes back to the caller as INTENT_DATA with
				// RESULT_OK before this screen finishes.
				if (!StringUtils.isEmpty(recordId)) {
					ActivityNavigator.openPersonWeightDetail(SetPersonHeightActivity.this, recordId,heightValue,"");
					
				}else {
					Intent intent = new Intent();
					intent.putExtra("INTENT_DATA", heightValue);
					SetPersonHeightActivity.this.setResult(RESULT_OK, intent);				
				}
				finish();
		}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				L.d("=========hasBind", code + msg);
				T.showShort(SetPersonHeightActivity.this, msg);
			}

		};
		// 接口参数
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", getTid());
		reqParms.put("height", heightValue);
		reqParms.put("token", getToken());  
		callback.isListData();
		ApiRequest request = new ApiRequest("ucenter.saveHeight", reqParms, callback);
		request.send(this, "URL_WEIGHT_331");		
	}

}
