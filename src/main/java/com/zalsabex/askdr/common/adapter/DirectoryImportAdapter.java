/*
 * Binds imported phone contacts to rows with a section header, name, phone and either an
 * add-friend icon or an invitation button, and turns taps into server requests. getView matches
 * each key against contact pinyin to fill the row; a key starting with '.' selects the add-friend
 * style. Both buttons call FriendRequest, which looks the doctor up by phone. A role-1 result
 * opens a detail screen once isCanActionForDoctor passes, and any other role gets a dialog that
 * can trigger invitationRequest. Requests go through RequestHandler carrying the BaseActivity's
 * token.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.main.MainActivity;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.CommonClickListener;
import com.zalsabex.askdr.common.operator.DialogOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录名字Adapter
 */
public class DirectoryImportAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private String[] stringArr;
	private Map<String, String> map = new HashMap<String, String>();

	private ArrayList<Contact> contactList;

	private View.OnClickListener onClickListener;
	/**
	 * Activity used for inflating rows, building dialogs, sending requests, and for the token and
	 * login checks.
	 */
	BaseActivity context;

	public DirectoryImportAdapter(BaseActivity context, String[] arr, Map<String, String> nameMap,
			ArrayList<Contact> contacts, View.OnClickListener onclick) {

		this.layoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.onClickListener = onclick;
		this.stringArr = arr;
		this.map = nameMap;
		this.contactList = contacts;
	}

	public int getCount() {
		return stringArr == null ? 0 : stringArr.length;
	}

	public Object getItem(int position) {
		return stringArr == null ? null : map.get(stringArr[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every key must be non-empty here. charAt(0) is read for the current and the previous key
	 * without the emptiness checks DirectoryAdapter makes.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_directory_import, null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView.findViewById(R.id.text_first_char_hint);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.cbName);
			holder.llPhoneNo = (LinearLayout) convertView.findViewById(R.id.llPhoneNo);
			holder.vLine = convertView.findViewById(R.id.vLine);
			holder.tvInvitation = (TextView) convertView.findViewById(R.id.tvInvitation);
			holder.ivAddFriend = (ImageView) convertView.findViewById(R.id.ivAddFriend);
			holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String key = stringArr[position];
 
		holder.vLine.setVisibility(View.VISIBLE);

		// A space on row 0 makes the first row always differ from its predecessor.
		char upper = position - 1 >= 0 ? stringArr[position - 1].charAt(0) : ' ';
		char upper1 = stringArr[position].charAt(0);
		// Each matching contact overwrites the row, so the last duplicate wins. A leading '.' on
		// the key removes every dot from the shown name and swaps the invitation text for the
		// add-friend icon.
		for (int i = 0; i < contactList.size(); i++) {
			
			if (key.equals(contactList.get(i).getPinyin())) {
     			String str=upper1+"";;
     			String contactName=contactList.get(i).getName();
     			if(str.equals(".")){
     				contactName=contactName.replace(".", "");
     				holder.tvInvitation.setVisibility(View.GONE);
		    		holder.ivAddFriend.setVisibility(View.VISIBLE);
		    		holder.ivAddFriend.setBackgroundResource(R.drawable.ic_add_friend);
     			}else{
		    		holder.ivAddFriend.setVisibility(View.GONE);
		    		holder.tvInvitation.setVisibility(View.VISIBLE);
     			}
				holder.nameTextView.setText(contactName);
				holder.tvPhone.setText(contactList.get(i).getPhone());
				
			}
		}
		// The phone is read back from the view after the loop, so an unmatched key reuses the
		// recycled row's number. The listeners below capture this value and are replaced on every
		// bind.
		String phone=holder.tvPhone.getText().toString();
		holder.ivAddFriend.setTag(position);
		holder.ivAddFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			 	// The country code is fixed at 86 for both buttons.
			 	FriendRequest(phone,"86");
			
			}
		});
		holder.tvInvitation.setTag(position);
		holder.tvInvitation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			 	FriendRequest(phone,"86");
			
			}
		});

		// Example: for keys .a, .b, c, row 0 shows a '+' header because the dot meets the space,
		// .b shows none, and c shows 'C'. A non-letter key after a letter key gets '#' and keeps
		// its divider.
		if (upper1 != upper) {
			holder.vLine.setVisibility(View.VISIBLE);
			if (isWord(upper1)) {
				if (position != 0) {
					holder.firstCharHintTextView.setVisibility(View.VISIBLE);
					holder.vLine.setVisibility(View.GONE);
				} else {
					holder.firstCharHintTextView.setVisibility(View.VISIBLE);
					holder.vLine.setVisibility(View.GONE);
				}

				// Letters are uppercased for display, yet a and A still count as different
				// characters in the comparison above.
				holder.firstCharHintTextView.setText(String.valueOf(upper1).toUpperCase());
			} else {
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				if (!isWord(upper)) {
					String string=""+upper;
					if(string.equals(".")){
	     				holder.firstCharHintTextView.setText("#");
	     			}else{
	     				holder.firstCharHintTextView.setText("+");
	     			}
					holder.vLine.setVisibility(View.GONE);
				} else {
					holder.firstCharHintTextView.setText("#");
				}
			}

		} else {
			holder.vLine.setVisibility(View.VISIBLE);
			holder.firstCharHintTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView firstCharHintTextView;
		public TextView nameTextView;
		private View vLine;
		private LinearLayout llPhoneNo;
		private TextView tvInvitation;
		private ImageView ivAddFriend;
		private TextView tvPhone;

	}

	/**
	 * Returns true only for a single ASCII letter; the dot check yields the same false the pattern
	 * would.
	 */
	public boolean isWord(char ch) {
		boolean boo=false;
		String string=""+ch;
		if(string.equals(".")){
			return boo;
		}else{
		   String regex = "^[A-Za-z]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(String.valueOf(ch));
		if (m.matches()) {
			boo = true;
			return boo;
		} else {
			return boo;
		}
		}
	}


	/***
	 * 医学圈：单个医生信息详情查看再返回数据
	 */
	private void FriendRequest(final String phone,final String codeTmp) {

		// isCanActionForDoctor is consulted only when data is present, and it may show its own
		// dialog and stop the action.
		RequestResultCallback<FriendInfoBean> request = new RequestResultCallback<FriendInfoBean>(context) {

			@Override
			public void onSuccess(ResultBaseBean<FriendInfoBean>  resultData) {

				// A null result or any code other than 0000 ends silently, with no toast.
				if (null == resultData || !resultData.getCode().toString().trim().equals("0000")) {
					return;
				}
				FriendInfoBean bean = resultData.getData();
				DoctorBean doctorBean = new DoctorBean();

				if (bean != null && isCanActionForDoctor()) {
					if (bean.getUserRole()==1) {
						OpenActivityOp.openDRDetailedInfoActivityForResult(context, 1, bean,"");
					} else {
						// commonDialog is replaced by a new dialog on each such result.
						commonDialog = DialogOp.createCommonDialog(context, "温馨提示", "  这位医生还不在易问医上哦，邀请他以前来用吧", false, "取消",
								true, "马上确认邀请", new CommonClickListener() {
									@Override
									public void onConfirm() {
										invitationRequest(phone,codeTmp);

									}

									@Override
									public void onCancel() {

									}

									@Override
									public void onClose() {

									}

								});
						commonDialog.show();
					}
				}
			}

			@Override
			public void onFaild(String code, String message) {
				T.showShort(context, message);
			}

		};

		// Request body: session token, country code and the phone captured from the row.
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", context.getToken());
		reqParms.put("countryCode", codeTmp);
		reqParms.put("doctorPhone", phone);
		RequestHandler handler = new RequestHandler("ucenter.doctor.doctorFindColleagueDetail", reqParms, request);
		handler.post(context);

	}

	public Dialog commonDialog;

	/**
	 * Sends the invitation with the same parameters as FriendRequest. On success it restarts MainActivity
	 * in a cleared task, then shows the SMS-sent toast.
	 */
	private void invitationRequest(final String phone,final String codeTmp) {

		RequestResultCallback<FriendInfoBean> request = new RequestResultCallback<FriendInfoBean>(context) {

			@Override
			public void onSuccess(ResultBaseBean<FriendInfoBean>  resultData) {

				if (null == resultData || !resultData.getCode().toString().trim().equals("0000")) {
					return;
				}
				Intent intent2 = new Intent(context, MainActivity.class);
				intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(intent2);
				T.showShort(context, "发送短信成功");
			}

			@Override
			public void onFaild(String code, String message) {
				T.showShort(context, message);
			}

		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", context.getToken());
		reqParms.put("countryCode", codeTmp);
		reqParms.put("doctorPhone", phone);
		RequestHandler handler = new RequestHandler("ucenter.addressBookList.doctorInviteDoctor", reqParms, request);
		handler.post(context);

	}
	private Dialog authDialog;
	private Dialog authingDialog;
	/**
	 * Non-doctors always pass. For doctors, not being logged in fails silently and missing user
	 * info passes. isPass 0 or 2 fails and shows the verification dialog, 1 fails and shows the
	 * pending dialog, and any other value passes.
	 */
	public boolean isCanActionForDoctor() {
		boolean boo = true;
			if (context.isDoctor()) {
				if (context.isLogin()) {
					UserInfoBean userInfoEntity = context.loginInfoBean.getUserInfo();
					if (userInfoEntity != null) {
						int authState = userInfoEntity.getIsPass();
						if (authState == 0 || authState == 2) {

							boo = false;
							// Both dialogs are built once and reused, and are shown only when not
							// already showing, so repeated taps don't stack them.
							if (authDialog == null) {
								authDialog = DialogOp.createCommonDialog(context, "温馨提示", "您需要认证通过后，才可以添加同事", false, "取消",
										true, "去认证", new CommonClickListener() {
											@Override
											public void onConfirm() {
												// Request code 606 tags the verification screen's
												// result when it returns to the activity.
												OpenActivityOp.openDoctorAuthActivity(context, 606);

											}

											@Override
											public void onCancel() {

											}

											@Override
											public void onClose() {

											}

										});
							}
							if (authDialog != null && !authDialog.isShowing()) {
								authDialog.show();
							}
						} else if (authState == 1) {
							boo = false;
							if (authingDialog == null) {
								authingDialog = DialogOp.createCommonDialog(context, "温馨提示",
										"您需要认证通过后，才可以添加同事。<br/> 请耐心等待审核结果", false, "", false, "确定", null);
							}
							if (authingDialog != null && !authingDialog.isShowing()) {
								authingDialog.show();

							}
						}
					}

				} else { // 未登录
					boo = false;
				}
			} else {
				boo = true;
			}
		return boo;

	}

}
