/*
 * A search dialog with two layouts. Type 0 lets the user type a phone number and ask the server
 * for a doctor account. Type 2 filters local contacts as the user types and reports a tapped
 * contact through OnSearchDoctorListener. show() builds the Dialog lazily and stores the type in
 * dialogType, so onTextChanged knows which views exist; dismiss() drops the Dialog, so the next
 * show() rebuilds it. In type 0, tapping the search row runs updateSearchText() and then
 * searchDoctor(), whose callback either opens product selection for the found doctor or replaces
 * the search row with a no-result view.
 */
package com.zalsabex.askdr.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.workmate.ContactLoader;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.askdr.common.bean.user.DoctorInfoForRePay;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchDoctorDialog implements View.OnClickListener, TextChangeListener {
	/**
	 * Callback for the type-2 list; it receives the string the contact list hands over when a row
	 * is tapped.
	 */
	public interface OnSearchDoctorListener {
		public void onSearch(String phone);
	}

	/**
	 * Null until show() builds it, and null again after dismiss(), which lets a later show() build
	 * a different layout.
	 */
	public Dialog dialog;
	private TextView cancelView;
	private ClearEditText searchEdit;
	private LinearLayout findDoctorLayout, searchLayout;
	private KeyboardView keyboardView;
	private TextView resultView;
	private TextView phoneView;
	private OnSearchDoctorListener searchListener;
	/**
	 * Trimmed text of the search field, refreshed only by updateSearchText() just before a type-0
	 * search.
	 */
	public String searchText=null;
	/**
	 * Layout chosen when the dialog is built: 0 for the doctor search, 2 for the contact list;
	 * onTextChanged branches on it.
	 */
	private int dialogType;
	private BaseActivity activity;
	private ListView directoryList;
	private ContactAdapter contactAdapter;
	ArrayList<Contact> contacts;
	ContactLoader workmateHelper;
	private KeyboardUtil keyboardUtil;

	/**
	 * Handler for the custom keyboard that edits searchEdit at its cursor; it ignores swipe,
	 * press, release and text events.
	 */
	private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {

		private KeyboardUtil.OnKeyDownListener keyDownListener;

		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {
		}

		@Override
		public void onRelease(int primaryCode) {
		}

		@Override
		public void onPress(int primaryCode) {
		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = searchEdit.getText();
			int start = searchEdit.getSelectionStart();
			if (keyDownListener != null) {
				keyDownListener.onKeyPressed(primaryCode);
			}
			// Delete removes the one character before the cursor, so with the cursor at 3 it
			// deletes the range 2 to 3; it does nothing at position 0 or on empty text.
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (editable != null && editable.length() > 0) {
					if (start > 0) {
						editable.delete(start - 1, start);
					}
				}
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				if (keyboardUtil.isKeyBoardShow()) {
				}
			} else if (primaryCode == Keyboard.KEYCODE_ALT) {

			} else {
				// Any other key code is treated as a character and inserted at the cursor, so code
				// 49 inserts '1'.
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

	};

	/**
	 * The activity must be a BaseActivity, or this cast throws ClassCastException; the loading
	 * dialog, token and layout inflater all come from it.
	 */
	public SearchDoctorDialog(Activity activity,
			OnSearchDoctorListener onSearchDoctorListener) {
		super();
		searchListener = onSearchDoctorListener;
		this.activity = (BaseActivity) activity;
	}

	/**
	 * Builds a dialog only when none exists; otherwise it returns the existing one and the type
	 * only updates dialogType. Type 0 inflates the doctor-search layout and opens the soft
	 * keyboard on the edit field. Type 2 inflates the directory layout and keeps its list hidden
	 * until text is typed. Any other type yields a dialog with no content view.
	 */
	private Dialog createDialog(int type) {
		dialogType = type;
		if (null == dialog) {
			Dialog dif = new Dialog(activity,
					R.style.dialog_nofloat);

			if (type == 0) {
				View searchDoctorView = LayoutInflater.from(activity).inflate(
						R.layout.view_dialog_search_doctor, null);
				cancelView = (TextView) searchDoctorView
						.findViewById(R.id.tvCancel);
				searchEdit = (ClearEditText) searchDoctorView
						.findViewById(R.id.etSearch);
				searchLayout = (LinearLayout) searchDoctorView
						.findViewById(R.id.llSearch);
				searchLayout.setOnClickListener(this);
				findDoctorLayout = (LinearLayout) searchDoctorView
						.findViewById(R.id.llFindDoctor);
				phoneView = (TextView) searchDoctorView
						.findViewById(R.id.tvPhone);
				resultView = (TextView) searchDoctorView
						.findViewById(R.id.tvResult);
				searchEdit
						.setClearDrawableID(R.drawable.del_selector);
				searchEdit.setOnTextChangeListener(this);
				cancelView.setOnClickListener(this);
				searchEdit.setVisibility(View.VISIBLE);
				searchEdit.setFocusable(true);
				searchEdit.requestFocus();
				KeyBoardUtils.openKeybord(searchEdit, activity);
				searchLayout.setVisibility(View.VISIBLE);
				searchLayout.setOnClickListener(this);
				keyboardView = (KeyboardView) searchDoctorView
						.findViewById(R.id.keyboard_view);

				dif.setContentView(searchDoctorView);
			} else if (type == 2) {
				View searchDoctorView = LayoutInflater.from(activity).inflate(
						R.layout.view_dialog_directory, null);
				cancelView = (TextView) searchDoctorView
						.findViewById(R.id.tvCancel);
				searchEdit = (ClearEditText) searchDoctorView
						.findViewById(R.id.etSearch);
				directoryList = (ListView) searchDoctorView
						.findViewById(R.id.lvDisplay);
				directoryList.setVisibility(View.GONE);
				phoneView = (TextView) searchDoctorView
						.findViewById(R.id.tvPhone);
				searchEdit
						.setClearDrawableID(R.drawable.del_selector);
				searchEdit.setOnTextChangeListener(this);
				cancelView.setOnClickListener(this);
				searchEdit.setVisibility(View.VISIBLE);
				searchEdit.setFocusable(true);
				searchEdit.requestFocus();
				KeyBoardUtils.openKeybord(searchEdit, activity);
				dif.setContentView(searchDoctorView);
			}
			// Back press and outside taps may cancel the dialog.
			dif.setCancelable(true);
			dialog = dif;
		}
		return dialog;
	}

	/**
	 * 显示
	 */
	public void show(int type) {
		// The type argument matters only when a new dialog has to be built.
		if (null == dialog) {
			createDialog(type);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 隐藏
	 */
	public void dismiss() {
		// Clearing the field discards this instance's views, so the next show() inflates fresh
		// ones.
		if (null != dialog && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Returns true only when the trimmed text is non-empty, and in that case also shows the search
	 * row and copies the text into phoneView. An entry of only spaces returns false and leaves the
	 * views unchanged.
	 */
	private boolean updateSearchText() {
		searchText = searchEdit.getText().toString().trim();
		boolean result = false;
		if (!StringUtils.isEmpty(searchText)) {
			searchLayout.setVisibility(View.VISIBLE);
			phoneView.setText(searchText);
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tvCancel) {
			dismiss();
		}else if (v.getId() == R.id.llSearch) {
			// The server query runs only for non-empty input.
			if (updateSearchText()) {
				searchDoctor(searchText);
			}

		}
	}

	@Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start,
			int before, int count) {
		String input = s.toString().trim();
		int length = input.length();
		if (dialogType == 0) {
			// Type 0: empty input hides the find-doctor block and any earlier result; non-empty
			// input shows the block and echoes the typed text in phoneView.
			if (length == 0) {
				findDoctorLayout.setVisibility(View.GONE);
				resultView.setVisibility(View.GONE);
			}
			if (length > 0) {
				findDoctorLayout.setVisibility(View.VISIBLE);
				searchLayout.setVisibility(View.VISIBLE);
				phoneView.setText(input);
			}
		} else if (dialogType == 2) {

			// Type 2: each change queries contacts again through a new ContactLoader and replaces
			// the adapter, so the list follows the current input.
			if (length == 0) {
				directoryList.setVisibility(View.GONE);
			} else if (length > 0) {
				directoryList.setVisibility(View.VISIBLE);
				workmateHelper = new ContactLoader(activity);
				contacts = workmateHelper.searchContacts(input);
				contactAdapter = new ContactAdapter(contacts);
				directoryList.setAdapter(contactAdapter);
			}
		}
		// Any edit clears an earlier no-result message; the check is needed because resultView is
		// not bound in the type-2 layout.
		if (resultView != null) {
			resultView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the activity's loading dialog, then sends the phone number to the patientsFindDoctor
	 * API; both callbacks dismiss the loading dialog.
	 */
	public void searchDoctor(String phone) {
		activity.showLoadingDialog();

		BaseRequest<DoctorInfoForRePay> searchDoctor = new BaseRequest<DoctorInfoForRePay>(
				activity) {
			@Override
			public void onSuccess(ResultBaseBean<DoctorInfoForRePay> result) {
				activity.dismissLoadingDialog();
				if (result != null) {
					// Only the code 0000 is handled; any other code leaves the dialog as it is.
					if (result.getCode().toString().trim().equals("0000")) {
						DoctorInfoForRePay doctorBean = result.getData();
						if (doctorBean != null) {
							// A found doctor with a user id leads to the product chooser. A
							// missing bean or a missing id replaces the search row with the
							// no-result view.
							if (doctorBean.getFkUserInfoTid() != null) {
								// 选择服务
								ActivityNavigator.openChooseProduct335(activity,
										doctorBean.getFkUserInfoTid());
							} else {
								// 没有数据
								searchLayout.setVisibility(View.GONE);
								resultView.setVisibility(View.VISIBLE);
							}
						} else {
							// 没有数据
							searchLayout.setVisibility(View.GONE);
							resultView.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onFaild(String message, String errCode) {
				activity.dismissLoadingDialog();
			}

		};
		searchDoctor.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		// The request carries the session token and a JSON object whose userAccount field is the
		// phone string, inserted as given.
		reqParms.put("token", activity.getToken());
		reqParms.put("userInfoEntity", "{  \"userAccount\":\"" + phone + "\"  }");

		ApiRequest observable = new ApiRequest(
				"ucenter.doctor.patientsFindDoctor", reqParms,
				searchDoctor);
		observable.send(activity);
	}

	/**
	 * Lists the contacts that match the current search; tapping a row toggles that contact's check
	 * flag.
	 */
	private class ContactAdapter extends BaseAdapter {

		ArrayList<Contact> contacts;

		public ContactAdapter(ArrayList<Contact> contacts) {
			super();
			this.contacts = contacts;
		}

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled through the ViewHolder kept in the view tag, so findViewById runs
			// only for newly inflated rows.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_directory, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (contacts.size() > 0) {
				if (contacts.get(position).isCheck()) {
					holder.checkImage
							.setBackgroundResource(R.drawable.ic_checkbox_true);
				} else {
					holder.checkImage
							.setBackgroundResource(R.drawable.ic_checkbox_false);
				}
				holder.nameView.setText(contacts.get(position).getName());
				// The first row hides its divider line.
				if (position == 0) {
					holder.lineView.setVisibility(View.GONE);
				}
				final ViewHolder finalHolder =holder;
				// The click listener is set on every bind, so it captures the current position
				// rather than the one a recycled row first had.
				holder.phoneNoLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (contacts.get(position).isCheck()) {
							finalHolder.checkImage
									.setBackgroundResource(R.drawable.ic_checkbox_false);
							contacts.get(position).setCheck(false);
						} else {
							finalHolder.checkImage
									.setBackgroundResource(R.drawable.ic_checkbox_true);
							contacts.get(position).setCheck(true);
						}
						String phoneNo=contacts.get(position).getPhone();
						String id =contacts.get(position).getId();
						// After a tap, the contact's id goes to the listener and the dialog
						// closes, so each opening allows one pick.
						if (searchListener != null) {
							searchListener.onSearch(id);
						}
						notifyDataSetChanged();
						dismiss();
					}
				});

			}

			return convertView;
		}

		/**
		 * Caches a row's child views so that recycled rows skip repeated lookups.
		 */
		class ViewHolder {
			private LinearLayout phoneNoLayout;
			private ImageView checkImage;
			private TextView nameView;
			private View lineView;

			public ViewHolder(View v) {
				phoneNoLayout = (LinearLayout) v
						.findViewById(R.id.llPhoneNo);
				checkImage = (ImageView) v
						.findViewById(R.id.ivChecked);
				nameView = (TextView) v.findViewById(R.id.cbName);
				lineView = v.findViewById(R.id.vLine);
			}
		}
	}
}
