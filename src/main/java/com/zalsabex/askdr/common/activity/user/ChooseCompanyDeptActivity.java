/*
 * Lets a doctor pick a hospital and department in a three-page pager (region, hospital list,
 * department), with a search panel above it for finding a hospital by name. Pages change only
 * through switchPage because swiping is turned off. The back key and the left button first close
 * open search results, then step back one page, and finish on the first page. A chosen hospital's
 * name and tid are kept in fields. A typed name is sent to the server and, on success, written
 * into the stored login info. The intent extra picks the mode: 12 opens straight on the department
 * page and finishes on back.
 */
package com.zalsabex.askdr.common.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.guide.CityPickerView;
import com.zalsabex.askdr.common.activity.user.guide.DeptChooserView;
import com.zalsabex.askdr.common.activity.user.guide.HospitalChooserView;
import com.zalsabex.askdr.common.activity.user.guide.SearchPanel;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.HospitalBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ScrollControlViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 医生修改信息：单位、科室
 */
public class ChooseCompanyDeptActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Its scrolling is disabled in fillData, so setCurrentItem from switchPage is the only way the
	 * page changes.
	 */
	public ScrollControlViewPager viewPager;
	private LinearLayout searchContainer;
	private PagesAdapter pagesAdapter;

	private CityPickerView regionPage;
	private HospitalChooserView hospitalListPage;
	private DeptChooserView departmentPage;
	
	private SearchPanel<HospitalBean> searchView;

	/**
	 * Set from a tapped search result or after a successful server update; read back through
	 * getHospitalName.
	 */
	private String hospitalName;
	private String hospitalTid;

	/**
	 * Order is fixed by fillData: index 0 region, 1 hospital list, 2 department, and every
	 * switchPage index relies on it.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();
	// 0单位-科室 11选择医院 12仅科室
	public int pageType = 0;

	/**
	 * currentPage drives goBack; selectedPage lets pageChangeListener know which page was left,
	 * and switchPage keeps both equal.
	 */
	private int currentPage = 0;
	private int selectedPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_choose_company_dept);
	
		// A missing extra gives 1, which matches none of the modes below, so findView sets no
		// title for it.
		pageType = getIntent().getIntExtra("INTENT_DATA", 1);
		
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		if(pageType == 0){
			setTitle("\u5355\u4f4d-\u79d1\u5ba4" , true);
		}else if(pageType == 11){
			setTitle("\u9009\u62e9\u533b\u9662" , true);
		}else if(pageType == 12){
			setTitle("\u9009\u62e9\u79d1\u5ba4" , true);
		}
	}

	@Override
	protected void fillData() {
		// All three pages are built before the adapter is set, because instantiateItem hands out
		// these same View objects.
		regionPage = new CityPickerView(this);
		hospitalListPage = new HospitalChooserView(this);
		departmentPage = new DeptChooserView(this);

		String hint = getResources().getString(R.string.tip_input_hospital_name);
		searchView = new SearchPanel<HospitalBean>(this, searchListener, hint, "");
		
		pageViews.add(regionPage);
		pageViews.add(hospitalListPage);
		pageViews.add(departmentPage);

		// 添加ViewPager
		viewPager = (ScrollControlViewPager) findViewById(R.id.vPager);
		pagesAdapter = new PagesAdapter();
		viewPager.setAdapter(pagesAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// 打开缓存
		viewPager.setOffscreenPageLimit(pageViews.size());
		viewPager.currentPage = -1;
		// Mode 12 skips region and hospital selection and starts a hospital request from the
		// user's current hospital.
		if (pageType == 12) {
			switchPage(2);
			hospitalListPage.buildHospitalRequest("", "", "", getUserInfoBean().getHospital());
		}

		viewPager.setCanScroll(false);

		searchContainer = (LinearLayout) findViewById(R.id.llSearch);
		searchContainer.addView(searchView);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)searchView.getLayoutParams();
		if(params!=null){
			params.width = LinearLayout.LayoutParams.FILL_PARENT;
		}
		searchView.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ivLeft) {
			// In mode 12 the earlier pages were never used, so back closes the screen instead of
			// stepping through them.
			if (pageType != 12) {
				goBack();
			} else {
				this.finish();
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed here for both down and up events without calling super, and acts only
		// on the first down (repeat count 0), so holding the key does not step back repeatedly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK/* 4 */) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (event.getRepeatCount() == 0) {
					if (pageType != 12) {
						goBack();
					} else {
						this.finish();
					}
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Pages are never created or destroyed here; the same views from pageViews are only added to
	 * and removed from the container.
	 */
	class PagesAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageViews.get(position));
			L.i("destroyItem-->position:" + position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pageViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so identity comparison is
			// enough.
			return arg0 == arg1;
		}
	}

	/**
	 * 获取Hospital Name
	 * 
	 * @return
	 */
	public String getHospitalName() {
		return hospitalName;
	}

	/**
	 * 获取Tid
	 */
	@Override
	public String getTid() {
		return hospitalTid;
	}

	/**
	 * 更新 Hospital Name
	 */
	public void setHospitalName(String HospitalName) {
		this.hospitalName = HospitalName;
	}

	/**
	 * 更新 Tid
	 */
	public void setHospitalTid(String Tid) {
		this.hospitalTid = Tid;
	}

	/**
	 * ViewPager导航跳转到指定页面
	 * 
	 * @param currPage
	 */
	public void switchPage(int currPage) {
		currentPage = currPage;
		viewPager.setCurrentItem(currPage, true);
		selectedPage = currPage;
	}

	public void showHospitals(ArrayList<HospitalBean> hospitalList) {
		if (searchView != null) {
			searchView.setData(hospitalList);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	public void goBack() {
		searchView.hideKeyboard();
		// Open search results take priority over paging: they are cleared and the pager, which the
		// search may have hidden, is shown again.
		if (searchView.hideResultsIfVisible()) {
			searchView.clearSearch();
			viewPager.setVisibility(View.VISIBLE);
		} else if (currentPage > 0) {
			switchPage(currentPage - 1);
		} else {
			finish();
		}
	}

	/**
	 * 更新我的信息
	 */
	public void updateUserHospital(final String hospital,final String departName  , final String fkDeptTid ) {
		// Only token and hospital go to the server; department name and fkDeptTid are just written
		// back locally on success, unchanged from what the caller passed.
		showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(this) {
			@Override
			public void onSuccess(ResultBaseBean<String> map) {
				dismissLoadingDialog();
				//结果处理
				if(map != null){
					// Local data changes only when the trimmed code equals "0000"; any other code
					// closes the dialog and changes nothing.
					if(map.getCode().toString().trim().equals("0000")){
						loginInfoBean.getUserInfo().setHospital(hospital);
						loginInfoBean.getUserInfo().setDepartName(departName);
						loginInfoBean.getUserInfo().setFkDeptTid(fkDeptTid);
						app.setLoginInfoBean(loginInfoBean);
						
						setHospitalName(hospital);
						// The tid is cleared because a typed name has no matching search result to
						// take a tid from.
						setHospitalTid("");
						switchPage(2);
						searchView.setEtSearchHText("");
						searchView.clearSearch();
					}
				}
			}

			@Override
			public void onFaild(String errCode, String errMsg) {
				dismissLoadingDialog();
				T.showShort(ChooseCompanyDeptActivity.this, errMsg);
			}
		};

		// 参数
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("hospital", hospital);
		// 请求
		ApiRequest request = new ApiRequest("ucenter.userInfo.updateDoctorInfo",
				reqParms, callback);
		request.send(this);
	}
	
	SearchPanel.SearchCallback<HospitalBean> searchListener = new SearchPanel.SearchCallback<HospitalBean>() {
		
		@Override
		public void setSearching(boolean isShow) {
			if(!isShow){
				dismissLoadingDialog();
			}
		}
		
		@Override
		public void setSearchEmpty(boolean isShow) {
			// The pager is shown when isShow is true and hidden when it is false.
			if(isShow){
				viewPager.setVisibility(View.VISIBLE);
			}else{
				viewPager.setVisibility(View.GONE);
			}
		}
		
		@Override
		public ApiRequest findHandler(String searchText) {
			// 请求回调
			BaseRequest<HospitalBean> callback = new BaseRequest<HospitalBean>(contex) {
				@Override
				public void onSuccess(ResultBaseBean<HospitalBean> map) {
					dismissLoadingDialog();
					if (map != null) {
						ArrayList<HospitalBean> hosListTmp = map.getDataList();
						// An empty list makes the pager INVISIBLE, which keeps its layout space; a
						// non-empty list shows it again.
						if (hosListTmp.size() == 0) {
							viewPager.setVisibility(View.INVISIBLE);
						} else {
							viewPager.setVisibility(View.VISIBLE);
						}
						showHospitals(hosListTmp);
					}
				}

				@Override
				public void onFaild(String errCode, String errMsg) {
					dismissLoadingDialog();
				}
			};
			// 参数
			HashMap<String, String> reqParms = new HashMap<String, String>();
			reqParms.put("hospital", searchText);
			// 提交令牌
			reqParms.put("token", getToken());

			callback.isListData();
			
			// 请求
			ApiRequest request = new ApiRequest(
					"ucenter.hospitalRop.findPage", reqParms, callback);
			return request;
		}

		@Override
		public void onResultClick(ArrayList<HospitalBean> resultList,
				AdapterView<?> parent, View view, int position, long id) {
			// A tap on the footer row gives position == resultList.size(); it is ignored.
			if (position >= resultList.size()) {
				return;
			}
			HospitalBean hospitalBean = resultList.get(position);
			// A null entry still moves on to page 2, keeping any name and tid chosen earlier.
			if (hospitalBean != null) {
				String hosName = hospitalBean.getHospital();
				setHospitalName(hosName);

				String tid = hospitalBean.getTid();
				setHospitalTid(tid);
			}
			// Search is cleared and the pager restored so the department page shows right away for
			// the chosen hospital.
			switchPage(2);
			searchView.setEtSearchHText("");
			searchView.clearSearch();
			viewPager.setVisibility(View.VISIBLE);
		}

		@Override
		public View getItemView(ArrayList<HospitalBean> resultList, int position,
				View convertView, ViewGroup parent) {
			// Rows are recycled: an existing convertView is reused and only the name text is
			// rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(contex).inflate(
						R.layout.listitem_choose_hospital, null);
			}
			HospitalBean hosBean = resultList.get(position);

			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			if (tvName != null) {
				tvName.setText(hosBean.getHospital());
			}
			return convertView;
		}

		@Override
		public void onSubmit(String hospital) {
			// The current department values are passed along so the local update on success leaves
			// them unchanged.
			updateUserHospital(hospital , loginInfoBean.getUserInfo().getDepartName() ,loginInfoBean.getUserInfo().getFkDeptTid());
		}
	};

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (position == 1) {// 加载医院列表
				// The list is loaded from the region page's current selection only when arriving
				// from page 0, not when coming back from page 2.
				if (selectedPage == 0) {
					// 根据地区选择情况加载医院列表
					String provinceNo = regionPage.getCurrProviceNo();
					String cityNo = regionPage.getCurrCityNo();
					String areaNo = regionPage.getCurrArea();
					hospitalListPage.loadHospitalsByArea(provinceNo, cityNo,
							areaNo);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 702:
				if (data != null) {
					// Only the field changes; findView and fillData are not run again, so the
					// title and start page set at creation stay as they are.
					pageType = data.getIntExtra("INTENT_DATA_SEC", 1);
					L.i(">>>>>>>>>>>>>>>>>>" + pageType);
				}
				break;
			}
		}
	}
}
