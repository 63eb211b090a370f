/*
 * Shows the hospitals whose medical records are synchronised for the user and lets the user unbind
 * one. onCreate wires the views and then calls loadHospitalCases, which keeps the full server list
 * in hospitalBeans. Only entries whose getBinded() is 0 go into hospitalList, and the inner
 * adapter renders that list. Tapping a row stores clickedPosition and unbindTid and opens a
 * confirmation dialog; confirming calls unbindHospital, which sends the request and then updates
 * both lists. The footer switches between a "more" entry and an "add hospital" entry by comparing
 * the shown count with the loaded total.
 */
package com.zalsabex.askdr.common.activity.contacts.patient.synchronouscases;


import com.zalsabex.askdr.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.ThirdHospitalBean;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SynHospitalCasesActivity extends BaseActivity {

	private ListView listView;
	private View footerView;
	private LinearLayout moreHospitalLayout; // 查看更多入口
	private LinearLayout addHospitalLayout; // 添加医院
	private TextView tipText;
	/**
	 * Rows the adapter renders; the same list object is handed to the adapter, so it is cleared
	 * and refilled in place rather than replaced.
	 */
	private List<ThirdHospitalBean> hospitalList;
	private HospitalCaseAdapter adapter;
	private ImageView addHospitalIcon;
	/**
	 * Size of the last loaded response, whether shown or not; unbinding never changes it, so the
	 * footer comparison keeps using the loaded total.
	 */
	private int hospitalCount = 0;
	/**
	 * clickedPosition and unbindTid are written by a row click and read by unbindHospital, so
	 * unbindHospital depends on a row having been tapped first.
	 */
	private int clickedPosition;
	private String unbindTid;
	/**
	 * Full response list, passed to the add-hospital screen; unbindHospital changes the matching
	 * entry's binded flag here so that screen gets the new state.
	 */
	private ArrayList<ThirdHospitalBean> hospitalBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syn_hospital_cases);
		findView();
		fillData();
		loadHospitalCases(getTid());

	}

	@Override
	protected void findView() {
		listView = (ListView) findViewById(R.id.lvSynCase);
		footerView = LayoutInflater.from(this).inflate(R.layout.syn_hospital_cases_add, null);
		// The footer is added before setAdapter, because on older Android versions ListView
		// rejects addFooterView once an adapter is set.
		listView.addFooterView(footerView);
		moreHospitalLayout = (LinearLayout) footerView.findViewById(R.id.llMoreHospital);
		addHospitalLayout = (LinearLayout) footerView.findViewById(R.id.lladdHospital);
		addHospitalIcon = (ImageView) findViewById(R.id.ivAddHospital);
		tipText = (TextView) findViewById(R.id.tvTip);
		hospitalList = new ArrayList<ThirdHospitalBean>();
		adapter = new HospitalCaseAdapter(hospitalList, SynHospitalCasesActivity.this);
		listView.setAdapter(adapter);

	}

	@Override
	protected void fillData() {
		setTitle("同步医院病历", true);
		ivRight.setBackgroundResource(R.drawable.syncases_setting);
		ivLeft.setOnClickListener(this);
		ivRight.setOnClickListener(this);
		addHospitalLayout.setOnClickListener(this);
		footerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ivLeft) {
			// Leaving through the left icon always reports RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.lladdHospital) {
			ActivityNavigator.openAddHospitalCases(SynHospitalCasesActivity.this, hospitalBeans);
		} else if (v.getId() == R.id.ivRight) {
			ActivityNavigator.openSettingCases(SynHospitalCasesActivity.this);
		}
	}

	public void loadHospitalCases(String tid) {
		showLoadingDialog();
		BaseRequest<ThirdHospitalBean> callback = new BaseRequest<ThirdHospitalBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<ThirdHospitalBean> result) {
				dismissLoadingDialog();
				if (result != null) {
					hospitalBeans = result.getDataList();
					int bindCount = 0;
					// Clearing before the refill keeps a repeated load from duplicating rows.
					hospitalList.clear();
					if (hospitalBeans != null) {
						hospitalCount = hospitalBeans.size();
						for (int i = 0; i < hospitalCount; i++) {
							ThirdHospitalBean hosBean = hospitalBeans.get(i);
							if (hosBean != null) {
								int binded = hosBean.getBinded();
								if (binded == 0) {
									hospitalList.add(hosBean);
									bindCount += 1;
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
					ivRight.setVisibility(View.VISIBLE);
					tipText.setVisibility(View.VISIBLE);
					// Example: 5 returned and all 5 with binded 0 gives 5 == 5, so "more" shows
					// and "add" hides. With 3 of 5, "add" shows and the settings icon and tip
					// stay. With 0 of 5, "add" shows and the icon and tip hide. An empty response
					// makes both counts 0, so "more" shows.
					if (bindCount == hospitalCount) {
						moreHospitalLayout.setVisibility(View.VISIBLE);
						addHospitalLayout.setVisibility(View.GONE);
					} else {
						addHospitalLayout.setVisibility(View.VISIBLE);
						moreHospitalLayout.setVisibility(View.GONE);
						if (bindCount == 0) {
							ivRight.setVisibility(View.GONE);
							tipText.setVisibility(View.GONE);
						}
					}
				}

			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", tid);
		reqParms.put("token", getToken());
		callback.isListData();
		new ApiRequest("healthRecord.findIntegratedHospitalList", reqParms, callback).send(this);
	}

	public void unbindHospital() {
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				dismissLoadingDialog();
				if (result != null) {
					// Removing by index works because hospitalList is the adapter's own list and
					// clickedPosition came from the tapped row.
					hospitalList.remove(clickedPosition);

					adapter.notifyDataSetChanged();

					// hospitalBeans comes from the earlier load; the loop sets binded to 1 on the
					// first entry whose hospital tid equals unbindTid and then stops.
					int allHosSize = hospitalBeans.size();

					for (int i = 0; i < allHosSize; i++) {
						ThirdHospitalBean hosBean = hospitalBeans.get(i);
						if (hosBean != null) {
							String itemtid = hosBean.getHospitalTid();
							if (!StringUtils.isEmpty(unbindTid) && unbindTid.equals(itemtid)) {
								hospitalBeans.get(i).setBinded(1);
								break;
							}

						}

					}

					ivRight.setVisibility(View.VISIBLE);
					tipText.setVisibility(View.VISIBLE);
					// Example: 5 loaded and 3 shown; unbinding one leaves 2, which differs from 5,
					// so the add entry stays. Unbinding the last leaves 0, which also hides the
					// settings icon and tip.
					int bindCount = hospitalList.size();
					if (bindCount == hospitalCount) {
						moreHospitalLayout.setVisibility(View.VISIBLE);
						addHospitalLayout.setVisibility(View.GONE);
					} else {
						addHospitalLayout.setVisibility(View.VISIBLE);
						moreHospitalLayout.setVisibility(View.GONE);
						if (bindCount == 0) {
							ivRight.setVisibility(View.GONE);
							tipText.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("userId", getTid());
		reqParms.put("token", getToken());
		reqParms.put("key", "UNBIND_HOSPITAL");
		reqParms.put("value", unbindTid);
		callback.isListData();
		new ApiRequest("healthRecord.systemSetting", reqParms, callback).send(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK for request code 3002 closes this screen as well and passes RESULT_OK on to
		// its own caller.
		if (resultCode == RESULT_OK && requestCode == 3002) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Adapter over the activity's hospitalList; as an inner class it reads the activity's views
	 * and writes clickedPosition and unbindTid when a row is clicked.
	 */
	class HospitalCaseAdapter extends BaseAdapter {
		private List<ThirdHospitalBean> hospitals;
		private Context context;

		public HospitalCaseAdapter(List<ThirdHospitalBean> hospitals, Context context) {
			this.hospitals = hospitals;
			this.context = context;
		}

		@Override
		public int getCount() {
			return hospitals.size();
		}

		@Override
		public Object getItem(int position) {
			return hospitals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row is reused when ListView supplies one and inflated only otherwise, so
			// the child views are looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_syn_hospital_cases_item, null);

			}
			LinearLayout llHospitalItem = (LinearLayout) convertView.findViewById(R.id.llHospitalItem);
			TextView tvHospitalName = (TextView) convertView.findViewById(R.id.tvHospitalName);
			final ImageView ivHosptialLogo = (ImageView) convertView.findViewById(R.id.ivHosptialLogo);
			TextView unBindSyn = (TextView) convertView.findViewById(R.id.unBindSyn);
			final ThirdHospitalBean bean = hospitals.get(position);
			if (bean != null) {
				tvHospitalName.setText(bean.getName());
			}
			if (hospitals == null) {
				ivRight.setVisibility(View.GONE);
				tipText.setVisibility(View.GONE);
				addHospitalLayout.setVisibility(View.VISIBLE);
			}
			// The logo is requested only when the hospital tid is present; its URL is resolved
			// together with the current token.
			if (hospitals.get(position).getHospitalTid() != null) {
				String logoUrl = ImageUrlResolver.resolveImageUrlWithToken(context, hospitals.get(position).getLogo(), getToken());
				ImageLoader.getInstance().displayImage(logoUrl, ivHosptialLogo);
			}
			unBindSyn.setText("解绑");
			llHospitalItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position and bean captured when this row was bound become the unbind
					// target; cancel and close leave everything unchanged.
					clickedPosition = position;
					if (bean != null) {
						unbindTid = bean.getHospitalTid();
					}
					DialogHelper.showCancelableDialog(context, "", "解绑该医院后，从医院同步过来的病历数据将从易问医的医院病历列表中移除，确认删除？", true, true,
							new DialogListener() {

								@Override
								public void onConfirm() {
									unbindHospital();
								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onClose() {

								}
							}).show();

				}
			});

			return convertView;
		}

	}
}
