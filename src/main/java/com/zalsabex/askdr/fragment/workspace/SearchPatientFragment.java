/*
 * Lets a doctor search their patients, either directly by a name handed in through the fragment
 * arguments or through an advanced form with name, illness, address, ID card, gender and age
 * range. Each search builds a SearchTo from the form and the inherited token, uid and pageNo, and
 * posts it to the findPatient action. The response is appended to the shared patientList, and the
 * form is hidden in favour of a grid or a no-data view. Tapping a result stores that patient in
 * shared preferences and switches to ProjectFragment; back, by key or icon, switches to
 * WorkSpaceFragment.
 */
package com.zalsabex.askdr.fragment.workspace;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.bean.user.PatientBean;
import com.zalsabex.askdr.bean.workspace.IllnessBean;
import com.zalsabex.askdr.bean.workspace.SearchTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.fragment.project.ProjectFragment;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.utils.RegexPattern;
import com.zalsabex.base.annotations.BindView;

/**
 * Screen with two states in one layout: rl_search holds the advanced form, gv_search the result
 * grid, and viewNodata is shown when a search returns nothing.
 */
@ActivityLayout(layout = R.layout.view_search_patient)
public class SearchPatientFragment extends BaseFragment {

	@BindView(id = R.id.gv_search)
	GridView gv_search;

	@BindView(id = R.id.ed_age_start)
	private EditText ed_age_start;
	@BindView(id = R.id.ed_age_start)
	private EditText ed_age_end;
	@BindView(id = R.id.ed_address)
	private EditText ed_address;
	@BindView(id = R.id.ed_search_name)
	private EditText ed_searchname;
	@BindView(id = R.id.ed_search_illness)
	private EditText ed_searchillness;
	@BindView(canClick = true, id = R.id.tv_idcard)
	private TextView tv_idcard;
	@BindView(id = R.id.iv_left_boy)
	ImageView iv_left_boy;
	@BindView(id = R.id.iv_right_girl)
	ImageView iv_right_girl;
	
	
	@BindView(id = R.id.tv_nodata_hint)
	private TextView tv_nodata_hint;

	@BindView(canClick = true, id = R.id.btn_search)
	private Button btn_search;
	
	@BindView(id = R.id.viewNodata)
	View viewNodata;
	/**
	 * Shared by both callbacks, the adapter and the item click listener. Only onActivityCreated
	 * clears it, so results from repeated searches on one screen are appended after earlier ones.
	 */
	List<PatientBean> patientList = new ArrayList<PatientBean>();
	// 网络请求类
	private HttpRequest<ArrayList<PatientBean>> request;
	@BindView(id = R.id.rl_search)
	RelativeLayout rl_search;
	int gender = 1; // 1 男，0女
	/*
	 * 网络请求事物
	 */
	private RequestCallback<ArrayList<PatientBean>> command = new RequestCallback<ArrayList<PatientBean>>() {

		@Override
		public Class<?> getClz() {
			// getClz and getType together describe the reply as a list of PatientBean.
			return List.class;
		}

		@Override
		public String getAction() {
			return "/users/findPatient.action";
		}

		@Override
		public Class<?> getType() {
			return PatientBean.class;
		}

		@Override
		public void success(ArrayList<PatientBean> list) {
			// Appends rather than replaces, so the empty check below sees the whole accumulated
			// list.
			patientList.addAll(list);
			// 加载完毕后取消显示对话框
			SearchPatientFragment.this.dismiss();
			// Shows the no-data view and hides both the form and the grid when nothing has been
			// found so far.
			if (patientList.size() < 1) {
				viewNodata.setVisibility(View.VISIBLE);
				gv_search.setVisibility(View.GONE);
				rl_search.setVisibility(View.GONE);
			} else{
				// Unlike searchcommand, this callback sets the results title itself, because the
				// advanced form started under the advanced-search title.
				initTitle("搜索结果");
				viewNodata.setVisibility(View.GONE);
				rl_search.setVisibility(View.GONE);
				gv_search.setVisibility(View.VISIBLE);
				gv_search.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void failure(int code, String msg) {
			// The dialog is dismissed on failure too, but the form stays visible, so the user can
			// correct the input and search again.
			super.failure(code, msg);
			SearchPatientFragment.this.dismiss();
		}
	};

	/**
	 * Each row is inflated anew from workspace_item with a fresh holder; convertView is never
	 * reused.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		ViewHolder holder = null;

		@Override
		public int getCount() {
			return patientList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the PatientBean; callers read patientList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.workspace_item, parent, false);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tv_service_illnesss = (TextView) convertView.findViewById(R.id.tv_service_illnesss);
			convertView.setTag(holder);
			PatientBean bean = patientList.get(position);
			if (!Utils.isEmpty(bean.getDisplayName())) {
				holder.tv_username.setText(bean.getDisplayName());
			}
			// A non-empty key starts an async ImageLoader2 with a 512 size and the default head as
			// fallback; otherwise the default head is set at once.
			if(!Utils.isEmpty(bean.getDoctorQiniuDesdKey())){
				ImageLoader2 loader = new ImageLoader2(holder.iv_head, 512, ImageLoader.CURRENT_ROOT_DIR,
						R.drawable.default_userhead);
				loader.execute(bean.getDoctorQiniuDesdKey());
			} else{
				holder.iv_head.setBackgroundResource(R.drawable.default_userhead);
			}
			// Starting from null, each loop step prefixes the text "null", so illnesses A and B
			// give "null,A,B"; the replace below strips "null," to leave "A,B". With an empty list
			// the value stays null and the text is left unset.
			String illnessName = null;
			List<IllnessBean> list = new ArrayList<IllnessBean>();
			list.addAll(bean.getIllness());
			if(list.size() > 0){
				for(int i = 0; i < list.size(); i ++){
					illnessName = illnessName + "," + list.get(i).getIllnessName();
				} 
			}
			holder.iv_head.setBackgroundResource(R.drawable.default_userhead);
			
			if(!Utils.isEmpty(illnessName)){
				if(illnessName.contains("null,")){
					illnessName = illnessName.replace("null,", "");
				}
				
				if(!Utils.isEmpty(illnessName)){
					holder.tv_service_illnesss.setText(illnessName);
				}
			}
			
			return convertView;
		}
	};
	
	/**
	 * Fields filled by getView and stored as the row view's tag.
	 */
	class ViewHolder {
		public TextView tv_username,tv_service_illnesss;
		public ImageView iv_head;
	}

	/*
	 * 网络请求事物
	 */
	private RequestCallback<ArrayList<PatientBean>> searchcommand = new RequestCallback<ArrayList<PatientBean>>() {

		@Override
		public Class<?> getClz() {
			return List.class;
		}

		@Override
		public String getAction() {
			return "/users/findPatient.action";
		}

		@Override
		public Class<?> getType() {
			return PatientBean.class;
		}

		@Override
		public void success(ArrayList<PatientBean> list) {
			// Used for the name search from onActivityCreated, where the results title is already
			// set, so this success does not set it again.
			patientList.addAll(list);
			// 加载完毕后取消显示对话框
			SearchPatientFragment.this.dismiss();
			if (patientList.size() < 1) {
				viewNodata.setVisibility(View.VISIBLE);
				gv_search.setVisibility(View.GONE);
				rl_search.setVisibility(View.GONE);
			} else{
				viewNodata.setVisibility(View.GONE);
				rl_search.setVisibility(View.GONE);
				gv_search.setVisibility(View.VISIBLE);
				gv_search.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			
		}

		@Override
		public void failure(int code, String msg) {
			super.failure(code, msg);
			SearchPatientFragment.this.dismiss();
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// searchKey "0_search" or an empty key opens the advanced form; any other value is
		// searched as a display name at once.
		Bundle bundlee = getArguments();
		String searchKey = bundlee.getString("searchKey");
		// token, uid, pageNo, ra, ivLeftback and helpers such as initTitle and switchFragment are
		// not declared here, so they come from BaseFragment; the cast assumes the host activity is
		// FragmentMain.
		ra = (FragmentMain) getActivity();
		ra.goneLeftIcon();
		ra.goneRightIcon();
		ra.stopLeftMenu();
		initLeftback(true);
		// The root view must be focusable and hold focus for backKeyListener to receive the back
		// key.
		getView().setFocusable(true);
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(backKeyListener);
		// Clears results left from an earlier showing of this fragment instance before any new
		// request appends to the list.
		if(patientList != null){
			patientList.clear();
		}
		if(!Utils.isEmpty(searchKey)){
			if(searchKey.equals("0_search")){
				initTitle("高级搜索");
				rl_search.setVisibility(View.VISIBLE);
			} else{
				initTitle("搜索结果");
				// Without a network only a toast is shown; the grid and the form both stay in
				// their layout state.
				if (NetUtil.checkNet(getActivity())) {
					SearchTo to = new SearchTo();
					to.setToken(token);
					to.setDoctorId(uid);
					to.setPageNo(pageNo);
					to.setPageSize(AppConstants.pageSize);
					to.setDisplayName(searchKey);
					request = searchcommand.request(to, 2, true);
					request.execute();
				} else {
					Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
				}
			}
			
		} else{
			initTitle("高级搜索");
			rl_search.setVisibility(View.VISIBLE);
		}
		
		// Starts with the male option marked, matching the initial gender of 1; the two click
		// listeners below keep the images and gender in step.
		iv_left_boy.setBackgroundResource(R.drawable.rb_radio_res);
		iv_right_girl.setBackgroundResource(R.drawable.rb_radio_nor);
		
		iv_left_boy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gender = 1;
				iv_left_boy.setBackgroundResource(R.drawable.rb_radio_res);
				iv_right_girl.setBackgroundResource(R.drawable.rb_radio_nor);
			}
		});
		
		iv_right_girl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gender = 0;
				iv_right_girl.setBackgroundResource(R.drawable.rb_radio_res);
				iv_left_boy.setBackgroundResource(R.drawable.rb_radio_nor);
			}
		});
		
		ivLeftback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				replaceFragment();
			}
		});
		// Saves the tapped patient through SharedPrefUtil before switching, presumably for
		// ProjectFragment to read; the back icon is hidden first.
		gv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PatientBean bean = patientList.get(position);
				SharedPrefUtil.setPatientInfo(getActivity(), bean);
				ivLeftback.setVisibility(View.GONE);
				ProjectFragment fragment = new ProjectFragment();
				switchFragment(fragment);
			}
		});
	}

	private final View.OnKeyListener backKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(final View v, int keyCode, KeyEvent event) {
			// Reacts only on key release, so one press switches once; returning true consumes the
			// event, and other keys pass on.
			if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
				replaceFragment();
				return true;
			}
			return false;
		}
	};
	/**
	 * 返回上个页面页面
	 */
	final void replaceFragment() {
		// Back does not pop a stack; it always switches to a new WorkSpaceFragment.
		WorkSpaceFragment fragment=new WorkSpaceFragment();
		  switchFragment(fragment);
	}

	@Override
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			
			String searchName;
			// Fetches the fields again from the activity's view hierarchy before reading them.
			ed_age_start=(EditText) getActivity().findViewById(R.id.ed_age_start);
			ed_age_end=(EditText) getActivity().findViewById(R.id.ed_age_end);
			ed_searchname=(EditText) getActivity().findViewById(R.id.ed_search_name);
			ed_searchillness=(EditText) getActivity().findViewById(R.id.ed_search_illness);
			ed_address=(EditText) getActivity().findViewById(R.id.ed_address);
			// Stay 0 when a field is not a number, so non-numeric input then fails the "below 1"
			// check.
			int startAge = 0;
			int endAge = 0;
			
			SearchTo to = new SearchTo();
			to.setToken(token);
			to.setDoctorId(uid);
			to.setPageNo(pageNo);
			to.setPageSize(AppConstants.pageSize);
			// Text filters are set only when non-empty; gender is always sent, defaulting to 1.
			if (!Utils.isEmpty(ed_searchname.getText().toString())) {
				searchName = ed_searchname.getText().toString();
				
				to.setDisplayName(searchName);
			}
			if (!Utils.isEmpty(ed_searchillness.getText().toString())) {
				String searchIlness = ed_searchillness.getText().toString();
				to.setIllness(searchIlness);
			}
			if (!Utils.isEmpty(ed_address.getText().toString())) {
				String address = ed_address.getText().toString();
				to.setAddress(address);
			}
			if (!Utils.isEmpty(tv_idcard.getText().toString())) {
				String cardno = tv_idcard.getText().toString();
				to.setCardNo(cardno);
			}
			to.setGender(String.valueOf(gender));
			// Ages must be given as a pair: exactly one filled aborts with a toast; both empty
			// sends no age filter.
			if (!Utils.isEmpty(ed_age_start.getText().toString())
					&& Utils.isEmpty(ed_age_end.getText().toString())) {
				showToast(mContext, "结束年龄不能为空");
				return;
			} else if (Utils.isEmpty(ed_age_start.getText().toString())
					&& !Utils.isEmpty(ed_age_end.getText().toString())) {
				showToast(mContext, "开始年龄不能为空");
				return;
			} else if (!Utils.isEmpty(ed_age_start.getText().toString())
					&& !Utils.isEmpty(ed_age_end.getText().toString())) {
				if (RegexPattern.isNumber(ed_age_start.getText().toString())) {
					startAge = Integer.parseInt(ed_age_start.getText().toString());
				}
				if (RegexPattern.isNumber(ed_age_end.getText().toString())) {
					endAge = Integer.parseInt(ed_age_end.getText().toString());
				}
				// Example: start "20", end "30" passes every check and both are sent; start "40",
				// end "30" is rejected; start "0" or "200" is refused before the order check.
				if (startAge > 150 || endAge > 150) {
					showToast(mContext, "最大年龄不能超150");
					return;
				}
				if (startAge < 1 || endAge < 1) {
					showToast(mContext, "年龄不能小于1");
					return;
				}
				if (startAge >= 1 && endAge >= 1) {
					if (endAge > startAge || endAge == startAge) {
						to.setEndAge(String.valueOf(endAge));
						to.setStartAge(String.valueOf(startAge));
					} else{
						showToast(mContext, "结束年龄不能小于开始年龄");
						return;
					}
				}
			}
			
			// Uses command, whose success switches the title to search results.
			if (NetUtil.checkNet(getActivity())) {
				request = command.request(to, 2, true);
				request.execute();
			} else {
				Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
			}
			
			break;
		// The ID-card field is a TextView, so tapping it opens Utils.inputKeyBoard for entry
		// instead of the system keyboard.
		case R.id.tv_idcard:
			Utils.inputKeyBoard(getActivity(), tv_idcard);
			break;
		}
		
	}

	

}
