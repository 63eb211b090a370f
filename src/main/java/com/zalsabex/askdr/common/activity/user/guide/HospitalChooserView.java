/*
 * Shows the hospital-picking page of ChooseCompanyDeptActivity: a list filled from
 * "ucenter.hospitalRop.findPage" by area codes or by hospital name, with a footer that holds a
 * search field and a submit button for a typed name. Picking an entry or submitting a typed name
 * has one of two effects. When pageType is 0, it records the hospital on the activity and switches
 * to page 2. When pageType is 11, it saves the hospital with the user's current department through
 * "ucenter.userInfo.updateDoctorInfo" and returns the result to the caller. The text listener
 * keeps searchText current for the button.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.HospitalBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class HospitalChooserView extends LinearLayout implements TextChangeListener {
	private ChooseCompanyDeptActivity activity;
	private View rootView;
	private ListView hospitalList;
	private HospitalAdapter hospitalAdapter;
	private ArrayList<HospitalBean> hospitals;

	private ClearEditText searchEditText;
	private Button searchButton;

	private ImageView noDataIcon;
	private TextView noDataText;
	private LinearLayout noDataLayout;

	/**
	 * Trimmed field text, written by onTextChanged and read by the submit button.
	 */
	private String searchText;
	/**
	 * 构造方法
	 * @param context
	 */
    public HospitalChooserView(ChooseCompanyDeptActivity context){
    	super(context);
    	this.activity=context;
    	initViews();
    }
    
    public void initViews(){
    	rootView=inflate(activity, R.layout.view_choose_hostipal, null);

    	hospitalList=(ListView) rootView.findViewById(R.id.lvHospital);
    	noDataLayout=(LinearLayout) rootView.findViewById(R.id.llNoData);
    	noDataIcon=(ImageView) rootView.findViewById(R.id.ivNoData);
    	noDataText=(TextView) rootView.findViewById(R.id.tvNoData);
    	
    	hospitals=new ArrayList<HospitalBean>();
    	hospitalAdapter=new HospitalAdapter(hospitals);
    	
    	// The footer is added before setAdapter, because older Android releases reject
    	// addFooterView once an adapter is set.
    	hospitalList.addFooterView(createFooterView());
    	hospitalList.setAdapter(hospitalAdapter);
    	hospitalList.setOnItemClickListener(itemClickListener);

    	addView(rootView);
    }
    
    //创建界面尾view
    private View createFooterView(){
    	View footerView=LayoutInflater.from(activity).inflate(R.layout.view_choose_hostipal_foot_view, null);
    	searchEditText=(ClearEditText) footerView.findViewById(R.id.etContent);
    	searchEditText.setOnTextChangeListener(this);
    	searchButton=(Button) footerView.findViewById(R.id.btnSubmit);
    	// Hidden until onTextChanged sees non-blank text.
    	searchButton.setVisibility(View.GONE);
    	searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(activity.pageType==0){
					// A typed name sets the hospital name and clears any hospital tid set by a
					// previous list click.
					activity.setHospitalName(searchText);
					activity.setHospitalTid("");
		        	activity.switchPage(2);
				}else if(activity.pageType==11){
					// The empty hospital tid makes submitDeptChoice send the typed name instead of
					// a tid.
					submitDeptChoice(searchText, "", 
							activity.loginInfoBean.getUserInfo().getDepartName(), 
							activity.loginInfoBean.getUserInfo().getFkDeptTid());
				}
				
			}
		});
		searchEditText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				KeyBoardUtils.openKeybord(searchEditText, HospitalChooserView.this.activity);
				// Returning false lets the field's own touch handling still run after the keyboard
				// is opened.
				return false;
			}
		});
		
		
		return footerView;
    }
    
    /**
     * 通过地区统计加载医院
     * @param provinceCode
     * @param cityCode
     * @param areaCode
     */
    public void loadHospitalsByArea(String provinceCode,String cityCode,String areaCode){
    	// The empty name makes buildHospitalRequest send the area codes.
    	loadHospitals(provinceCode,cityCode,areaCode,"");
    }
    
    @Override
	public void onTextChanged(ClearEditText view, CharSequence s, int start,
			int count, int after) {
    	// Reads the field rather than s and trims it, so input of only spaces counts as empty and
    	// hides the button.
    	searchText=searchEditText.getText().toString().trim();
    	if(!StringUtils.isEmpty(searchText)){
    		searchButton.setVisibility(View.VISIBLE);
    	}else{
    		searchButton.setVisibility(View.GONE);
    	}
	}

    /**
     * 加载医院信息
     * @param provinceCode
     * @param cityCode
     * @param areaCode
     * @param hospitalName
     */
    public void loadHospitals(String provinceCode,String cityCode,String areaCode,String hospitalName){
    	// The dialog shown here is dismissed by the callback from buildHospitalRequest, on success
    	// or failure.
    	activity.showLoadingDialog();
    	buildHospitalRequest(provinceCode,cityCode,areaCode,hospitalName).send(activity);
    }
    
    /**
     * Builds the request without sending it; in this code, loadHospitals shows the dialog and
     * sends it.
     */
    public ApiRequest buildHospitalRequest(final String provinceCode,final String cityCode,final String areaCode,final String hospitalName){
    	BaseRequest<HospitalBean> callback = new BaseRequest<HospitalBean>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<HospitalBean> result) {
				activity.dismissLoadingDialog();
				// In every branch below, the list ends visible and the no-data layout hidden.
				hospitalList.setVisibility(View.VISIBLE);
				noDataLayout.setVisibility(View.GONE);
				if (result!=null) {
					// The old results are cleared only when result is non-null, and the adapter is
					// notified in both branches.
					hospitals.clear();
					ArrayList<HospitalBean> hosListTmp=result.getDataList();
					if(hosListTmp!=null&&hosListTmp.size()>0){
						hospitals.addAll(hosListTmp);
						hospitalAdapter.notifyDataSetChanged();
					}else{
						hospitalAdapter.notifyDataSetChanged();
						noDataLayout.setVisibility(View.GONE);
						hospitalList.setVisibility(View.VISIBLE);
					}
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
			}
		};
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // A non-empty name replaces the area codes, so the request carries either the three codes
        // or the name, never both.
        if(StringUtils.isEmpty(hospitalName)){
            reqParms.put("provinceCode", provinceCode);
            reqParms.put("cityCode", cityCode);
            reqParms.put("areaCode", areaCode);
        }else{
        	reqParms.put("hospital", hospitalName);
        }
        reqParms.put("token", activity.getToken());
        callback.isListData();
        return new ApiRequest("ucenter.hospitalRop.findPage", reqParms, callback);
    }
    
    /**
     * 提交科室选择的医院信息
     */
    public void submitDeptChoice(final String hospital,final String fkHospitalTid,
    		final String departName,final String fkDeptTid){
    	// The dialog is dismissed in both onSuccess and onFaild.
    	activity.showLoadingDialog();
    	BaseRequest<String> callback = new BaseRequest<String>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				activity.dismissLoadingDialog();
				if(result!=null&&result.getCode().toString().trim().equals("0000")){
					// The pageType 11 path updates the cached user info without a login check,
					// then returns four extras: hospital name, department name, department tid and
					// hospital tid.
					if(activity.pageType==11){
						activity.loginInfoBean.getUserInfo().setHospital(hospital);
						activity.loginInfoBean.getUserInfo().setTid(fkHospitalTid);
						activity.loginInfoBean.getUserInfo().setDepartName(departName);
						activity.loginInfoBean.getUserInfo().setFkDeptTid(fkDeptTid);
						activity.app.setLoginInfoBean(activity.loginInfoBean);
						Intent intent=new Intent();
						intent.putExtra("INTENT_DATA",hospital);
						intent.putExtra("INTENT_DATA_SEC", departName);
						intent.putExtra("INTENT_DATA_THI",fkDeptTid);
						intent.putExtra("INTENT_DATA_FOR",fkHospitalTid);
						activity.setResult(Activity.RESULT_OK, intent);
						activity.finish();
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
				T.showShort(activity, msg);
			}
		};
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", activity.getToken());
        // A non-empty tid is sent alone; otherwise the hospital name is sent in its place.
        if(!StringUtils.isEmpty(fkHospitalTid)){
        	reqParms.put("fkHospitalTid", fkHospitalTid);
        }else{
        	reqParms.put("hospital", hospital);
        }
        reqParms.put("fkDeptTid", fkDeptTid);
        reqParms.put("departName", departName);
        new ApiRequest("ucenter.userInfo.updateDoctorInfo", reqParms, callback).send(activity);
    }
    
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        	// The position counts the footer row, so a click on the footer gives position ==
        	// hospitals.size(); such a click is ignored.
        	if(position>=hospitals.size()){
        		return;
        	}
        	// A null entry leaves the activity's hospital unchanged, yet the page switch or submit
        	// below still runs.
        	HospitalBean hospitalBean = hospitals.get(position);
        	if(hospitalBean!=null){
        		String hosName=hospitalBean.getHospital();
            	String tid =hospitalBean.getTid();
            	activity.setHospitalName(hosName);
            	activity.setHospitalTid(tid);
        	}

        	if(activity.pageType==0){
        		activity.switchPage(2);
        	}else if(activity.pageType==11){
        		// The name just set on the activity is submitted with activity.getTid() and the
        		// user's current department name and tid.
        		submitDeptChoice(activity.getHospitalName(), activity.getTid(), 
        				activity.loginInfoBean.getUserInfo().getDepartName(),
        				activity.loginInfoBean.getUserInfo().getFkDeptTid());
        	}
            
        }
    };
    
    /**
     * Holds the same list object as the outer hospitals field, so the clear and addAll in the
     * request callback show after notifyDataSetChanged.
     */
    public class HospitalAdapter extends BaseAdapter {
		private ArrayList<HospitalBean> hospitals;

		/**
		 * 构造函数
		 * @param dbList
		 */
		public HospitalAdapter(ArrayList<HospitalBean> dbList){
			hospitals=dbList;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_choose_hospital, null);
			}
			HospitalBean hosBean=hospitals.get(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			if (tvName != null) {
				tvName.setText(hosBean.getHospital());	
			}
			return convertView;
		}
    
    }
}
