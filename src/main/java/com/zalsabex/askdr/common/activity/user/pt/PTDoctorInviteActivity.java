/*
 * Shows the logged-in user's doctor invitations as a paged list with pull-to-refresh and
 * pull-to-load-more. findView builds an inner loader and registers it as both swipe listeners, and
 * fillData then starts the first refresh. The loader keeps the page counters and sends the user's
 * tid, country code and phone to ucenter.doctorInvite.findList, ten rows per page. A successful
 * reply is appended to the adapter, updates the total page count and stops both spinners.
 */
package com.zalsabex.askdr.common.activity.user.pt;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.widget.ListView;

import com.zalsabex.askdr.common.adapter.DoctorInviteAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorInviteBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;

import java.util.ArrayList;
import java.util.HashMap;

public class PTDoctorInviteActivity extends BaseActivity {
	private DoctorInviteLoader loader;
    private DoctorInviteAdapter adapter;
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pt_invite);
		// findView must run first because it creates the loader that fillData calls.
		findView();
		fillData();
	}
	
	@Override
	protected void findView() {
		this.setTitle("医生邀请", true);
		loader = new DoctorInviteLoader();
        adapter = new DoctorInviteAdapter(this,getToken());
        refreshLayout  = ((SwipeRefreshLayout)findViewById(R.id.swipe_invite));
        listView = (ListView)findViewById(R.id.lv_pt_contacts);
        listView.setAdapter(adapter);
        
        refreshLayout.setOnLoadListener(loader);
		refreshLayout.setOnRefreshListener(loader);
		ViewStyler.configureSwipeRefresh(refreshLayout);
	}

	@Override
	protected void fillData() {
		loader.onRefresh();
	}
	
	class DoctorInviteLoader implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

		/**
		 * The current page. A refresh sets it to 1 and each load-more advances it by one.
		 */
		private int pageNo=-1;
        private int totalPage=0;
		@Override
		public void onLoad() {
			// Load-more stops at the last page. For example, with totalPage 3 and pageNo 3 nothing
			// is requested, while pageNo 2 moves to 3 and fetches it.
			if(pageNo!=totalPage){
                pageNo++;
                requestList();
            }
		}

        @Override
		public void onRefresh() {
	        pageNo=1;
	        requestList();
		}
		
        private void requestList(){
            HashMap<String, String> reqParams = new HashMap<String, String>();
            reqParams.put("token", getToken());
            reqParams.put("fkInvitedTid",getUserInfoBean().getTid());
            reqParams.put("countryCode", getUserInfoBean().getCountryCode());
            reqParams.put("invitedPhone",getUserInfoBean().getPhone());
            reqParams.put("pageNo", String.valueOf(pageNo));
            reqParams.put("pageSize", "10");
            BaseRequest<DoctorInviteBean> callback = new BaseRequest<DoctorInviteBean>(contex) {
                ArrayList<DoctorInviteBean>  tempDoctorList;
                @Override
                public void onSuccess(ResultBaseBean<DoctorInviteBean> result) {
                    tempDoctorList = result.getDataList();
                    adapter.addInvites(tempDoctorList);
                    totalPage=result.getPage().getTotalPage();
                    // Both flags are cleared because the same callback serves a refresh and a
                    // load-more.
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }
                @Override
                public void onFaild(String code, String msg) {
                    L.e(code);
                    L.e(msg);
                    // Rolls back a failed load-more so the next pull asks for the same page again:
                    // a failed page 3 returns to 2. A failed refresh leaves pageNo at 1.
                    if(pageNo>1){
                        pageNo--;
                    }
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                }
            };
            // Marks the callback as expecting list data, which onSuccess reads through
            // getDataList.
            callback.isListData();
            ApiRequest requestHandler = new ApiRequest("ucenter.doctorInvite.findList", reqParams, callback);
            requestHandler.send(contex);
        }
	}
}
