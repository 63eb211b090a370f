/*
 * Edits a discussion group's name. The group record arrives as a serialized intent extra, and its
 * current name is prefilled only when its humanNamingFlag equals "1". The save button on the right
 * of the title is enabled only while the trimmed input is non-empty, and this is rechecked on
 * every text change. On a successful save the record is updated in the local database, and the new
 * name goes back to the caller with RESULT_OK before the screen closes.
 */
package com.zalsabex.askdr.common.activity.contacts.talkgroup;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserGroupDBDao;

import java.util.HashMap;

/**
 * 修改讨论组名称
 */
public class ModifyGroupNameActivity extends BaseActivity implements
		View.OnClickListener, TextChangeListener {
	/**
	 * Deserialized copy of the group; renamed and written back to the database after the server
	 * accepts the new name.
	 */
	private UserGroupDB group;
	/**
	 * Holds the prefilled name, then the trimmed input at save time; onSuccess reads this field
	 * rather than the method argument.
	 */
	private String groupName;
	private String tid;
	private ClearEditText nameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_groupname);
		Intent intent = getIntent();
		group = (UserGroupDB) intent
				.getSerializableExtra("INTENT_DATA");
		if (group != null) {
			tid = group.getTid();
			String ramingFlag = group.getHumanNamingFlag();
			// When the flag is not "1" the name was not set by a person, so the field starts
			// blank.
			if (!StringUtils.isEmpty(ramingFlag) && ramingFlag.equals("1")) {
				groupName = group.getGroup_name();
			}
		}
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("讨论组名称", true);
		tvRight.setText("保存");
		tvRight.setTextColor(getResources().getColor(
				R.color.text_white_desable_7ffffdfa));
		tvRight.setOnClickListener(this);

		nameEdit = (ClearEditText) findViewById(R.id.etName);
		nameEdit.setClearDrawableID(R.drawable.del_selector);
		nameEdit.setOnTextChangeListener(this);
		if (!StringUtils.isEmpty(groupName)) {
			nameEdit.setText(groupName);
		}
		// Called after the optional setText so the button state matches a prefilled name.
		updateSaveButton();
	}

	@Override
	protected void fillData() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			// Trimmed the same way as in updateSaveButton, so surrounding spaces are not saved and
			// whitespace-only input never enables saving.
			String inputContent = nameEdit.getText().toString().trim();
			groupName = inputContent;
			modifyGroupName(tid, inputContent);
		}
	}
	
	public void updateSaveButton(){
		String text = nameEdit.getText().toString().trim();
		if (!StringUtils.isEmpty(text)) {
			tvRight.setTextColor(getResources().getColor(
					R.color.text_white_normal_fffdfa));
			tvRight.setEnabled(true);
		} else {
			tvRight.setTextColor(getResources().getColor(
					R.color.text_white_desable_7ffffdfa));
			tvRight.setEnabled(false);
		}
	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start,
			int before, int count) {
		updateSaveButton();
	}

	/**
	 * 修改讨论组名称
	 * @param tid
	 * @param groupName
	 */
	private void modifyGroupName(String tid, String groupName) {
		showLoadingDialog();
		BaseRequest<Object> result = new BaseRequest<Object>(this) {
			@Override
			public void onSuccess(ResultBaseBean<Object> tdata) {
				dismissLoadingDialog();
				T.showShort(contex, "修改成功");
				group.setGroup_name(ModifyGroupNameActivity.this.groupName);
				UserGroupDBDao userGroupDao = BaseApplication
						.getDaoSession(ModifyGroupNameActivity.this)
						.getUserGroupDBDao();
				// Writes the modified in-memory group row through DBOperator, using the
				// application-wide DAO session.
				DBOperator<UserGroupDBDao, UserGroupDB> dbOpera = new DBOperator<UserGroupDBDao, UserGroupDB>(
						userGroupDao, BaseApplication
								.getDaoSession(ModifyGroupNameActivity.this));
				dbOpera.updateData(group);
				Intent dataIntent = new Intent();
				// The caller reads the new name under the same INTENT_DATA key that was used to
				// pass the group in.
				dataIntent.putExtra("INTENT_DATA", ModifyGroupNameActivity.this.groupName);
				setResult(RESULT_OK, dataIntent);
				finish();
			}

			@Override
			public void onFaild(String pCode, String pMsg) {
				// On failure the screen stays open with the input intact, so the user can try
				// again.
				dismissLoadingDialog();
				T.showShort(ModifyGroupNameActivity.this, pMsg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("tid", tid);
		reqParms.put("groupName", groupName);
		reqParms.put("token", getToken());
		if (!StringUtils.isEmpty(groupName)) {
			reqParms.put("humanNamingFlag", "1");
		}
		else{
			reqParms.put("humanNamingFlag", "1");
		}
		new ApiRequest("ucenter.userGroupRop.modifyName", reqParms,
				result).send(this);
	}
}
