/*
 * Edits one custom follow-up entry and hands it back to the caller. onCreate reads the starting
 * text, two integers and a visibility flag from the launching Intent. findView wires the views,
 * sets the icon and prefills the text. Saving returns the trimmed text, the link and the two
 * integers unchanged through setResult. A TextWatcher re-runs isContentValid so the save button's
 * style tracks whether the field is empty, and tapping the icon flips isOpen, which is returned
 * with the result.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

public class PubishSingleCustomAcctivity extends BaseActivity implements OnClickListener {

	private TextView rightButton;
	private EditText customEdit, linkEdit;
	private LinearLayout linkLayout;
	/**
	 * Text passed in under "INTENT_DATA"; when it is null the edit field starts empty.
	 */
	private String customData;
	/**
	 * secondData and thirdData are never used on this screen; they are copied back into the result
	 * under the same keys they arrived on, and are -1 when the caller sent none.
	 */
	private int secondData;
	private int thirdData;
	private ImageView openImage;
	/**
	 * Holds the current visibility choice shown by openImage; findView sets it from forType and
	 * each tap on the icon flips it.
	 */
	boolean isOpen=true;
	private int forType=-1;//0 不公开，其他值公开

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_publish_single_visit_custom);
		setTitle("自定义", true);
		Intent intent = getIntent();
		customData = intent.getStringExtra("INTENT_DATA");
		secondData = intent.getIntExtra("INTENT_DATA_SEC", -1);
		thirdData = intent.getIntExtra("INTENT_DATA_THI", -1);
		forType = intent.getIntExtra("INTENT_DATA_FOR", -1);
		findView();
	}

	@Override
	public void findView() {
		rightButton = (TextView) findViewById(R.id.tvRight);
		rightButton.setText("保存");
		
		customEdit = (EditText) findViewById(R.id.etCustom);
		linkEdit = (EditText) findViewById(R.id.etLink);
		linkLayout = (LinearLayout) findViewById(R.id.llLink);
		
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		
	
		openImage=(ImageView) findViewById(R.id.ivOpen);
		openImage.setOnClickListener(this);
		// Only 0 starts unchecked; any other value, including the -1 default when the caller sends
		// nothing, starts checked.
		if(forType==0){
			isOpen=false;
		}else{
			isOpen=true;
		}
		updateOpenIcon(isOpen);
		customEdit = (EditText) findViewById(R.id.etCustom);
		customEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 内容为空时保存按钮显示为不可用样式
				ViewStyler.setTextEnabledStyle(contex, rightButton, isContentValid());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// setText fires the watcher registered above. The explicit style call below still matters
		// when customData is null and no text change ever happens.
		if (customData != null) {
			customEdit.setText(customData);
		}
		
		ViewStyler.setTextEnabledStyle(contex, rightButton, isContentValid());
	}
	
	/**
	 * Checks the raw, untrimmed text, so this only decides the button style; onClick trims and
	 * checks emptiness again before saving.
	 */
	public boolean isContentValid(){
		String custom=customEdit.getText().toString();
		boolean isOk=true;
		if(StringUtils.isEmpty(custom)){
			isOk=false;
		}
		return isOk;
	}

	@Override
	protected void fillData() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			KeyBoardUtils.closeKeyBox(contex);
			// Trimmed before the check, so whitespace-only input reaches the "cannot be empty"
			// toast.
			String content = customEdit.getText().toString().trim();
			String link=linkEdit.getText().toString().trim();
			if (!StringUtils.isEmpty(content)) {
				// The result keys mirror the incoming ones, plus INTENT_DATA_FIVE for the link
				// text.
				Intent intent = new Intent();
				intent.putExtra("INTENT_DATA", content);
				intent.putExtra("INTENT_DATA_SEC", secondData);
				intent.putExtra("INTENT_DATA_THI", thirdData);
				intent.putExtra("INTENT_DATA_FOR", isOpen);
				intent.putExtra("INTENT_DATA_FIVE", link);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				T.showShort(contex, "自定义内容不能为空!");
			}
		}else if (v.getId() == R.id.tvLeft){
			KeyBoardUtils.closeKeyBox(contex);
		}else if(v.getId()==R.id.ivOpen){
			isOpen = !isOpen;
			updateOpenIcon(isOpen);
		}
	}
	
	public void updateOpenIcon(boolean isOpen){
		if(isOpen){
			openImage.setBackgroundResource(R.drawable.checked_bg);
		}else{
			openImage.setBackgroundResource(R.drawable.unchecked_bg);
		}
	}
	
	
}
