/*
 * Test screen that lists project types for a user tid passed in the intent and, when one is
 * tapped, requests service for that project. fillData loads the types into projectList, which the
 * adapter shares by reference, so clearing, refilling and notifying the adapter refreshes the
 * list. An item click loads the doctor products for the chosen project and applies for service
 * with the first product returned. Each request is an ApiRequest with a BaseRequest callback, sent
 * to the URL_PERSON_SERVER_335 endpoint key.
 */
package com.zalsabex.askdr.common.activity.service.test;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.ProductBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class TestProductListActivity extends BaseActivity {
    private ListView listView;
    private ArrayList<CommonProjectBean> projectList;
    private ProductListAdapter adapter;
    /**
     * Read from the intent's INTENT_DATA extra; the requests below use it both as the user tid and
     * as the doctor tid.
     */
    private String userTid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_product_list);
        userTid=getIntent().getStringExtra("INTENT_DATA");
        // findView creates projectList and the adapter, and the callback started by fillData
        // writes into them, so this order is required.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        listView=(ListView)findViewById(R.id.lvProductList);
        projectList =new ArrayList<>();
        adapter =new ProductListAdapter(projectList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {

                // pos indexes projectList directly, since the list has no header views.
                CommonProjectBean projectBean= projectList.get(pos);
                if (projectBean != null) {
                    // Passes userTid as the doctor tid, together with the chosen project's tid.
                    loadDoctorProducts(userTid,projectBean.getTid());
                }

            }
        });
    }

    @Override
    protected void fillData() {
        // Requests project types with projectType "0" for the current user.
        loadProjectTypes(userTid,"0");
    }

    /**
     * 加载项目类别
     */
    private void loadProjectTypes(String fkUserInfoTid,String projectType){
        showLoadingDialog();
        BaseRequest<CommonProjectBean> callback=new BaseRequest<CommonProjectBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
                dismissLoadingDialog();
                if(result!=null){
                    ArrayList<CommonProjectBean> dataList=result.getDataList();
                    // A null list keeps the previous items, while an empty one clears the list.
                    if(dataList!=null) {
                        projectList.clear();
                        projectList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(TestProductListActivity.this, msg);
            }
        };
        // Marked as a list request before sending; the success handler reads getDataList rather
        // than getData.
        callback.isListData();
        HashMap<String,String> reqParms=new HashMap<String, String>();
        reqParms.put("fkUserInfoTid",fkUserInfoTid);
        reqParms.put("projectType",projectType);
        reqParms.put("token",getToken());

        ApiRequest requestHandler=new ApiRequest("order.doctorProduct.getDrPdTypeList", reqParms, callback);
        requestHandler.send(this,"URL_PERSON_SERVER_335");
    }

    /**
     * 加载医生项目列表
     */
    private void loadDoctorProducts(String fkDoctorTid,String fkCommonProjectTid){
        showLoadingDialog();
        BaseRequest<ProductBean> callback=new BaseRequest<ProductBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<ProductBean> result) {
                dismissLoadingDialog();
                if(result!=null){
                    ArrayList<ProductBean> productBeanList=result.getDataList();
                    // Only the first product is used. An empty or null list ends the chain quietly
                    // once the dialog closes.
                    if(productBeanList!=null&& productBeanList.size()>0){
                        //取第一个项目申请服务
                        ProductBean productBean= productBeanList.get(0);
                        if(productBean!=null){
                            applyForService(userTid,productBean.getTid());
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(TestProductListActivity.this, msg);
            }
        };
        callback.isListData();
        HashMap<String,String> reqParms=new HashMap<String, String>();
        reqParms.put("fkDoctorTid",fkDoctorTid);
        reqParms.put("fkCommonProjectTid",fkCommonProjectTid);
        reqParms.put("token",getToken());

        ApiRequest requestHandler=new ApiRequest("order.doctorProduct.getDrPdList", reqParms, callback);
        requestHandler.send(this,"URL_PERSON_SERVER_335");
    }


    /**
     * 申请服务
     */
    private void applyForService(String doctorId,String productId){
        // Unlike the other requests, this one shows no loading dialog and both callbacks are
        // empty, so the user sees no outcome.
        HashMap<String,String> reqParams=new HashMap<>();
        reqParams.put("token",getToken());
        reqParams.put("doctorId",doctorId);
        reqParams.put("productId",productId);
        BaseRequest<String> callback=new BaseRequest<String>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {

            }

            @Override
            public void onFaild(String code, String msg) {

            }
        };
        ApiRequest requestHandler=new ApiRequest("order.doctor.personal.applyService", reqParams, callback);
        requestHandler.send(contex,"URL_PERSON_SERVER_335");

    }



    /**
     * Holds the same ArrayList instance as the activity, so changes made by loadProjectTypes
     * appear after notifyDataSetChanged.
     */
    class ProductListAdapter extends BaseAdapter{

        private ArrayList<CommonProjectBean> projects;

        public ProductListAdapter(ArrayList<CommonProjectBean> projectList) {
            this.projects=projectList;
        }

        @Override
        public int getCount() {
            return projects.size();
        }

        @Override
        public Object getItem(int i) {
            return projects.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {
            // Each row is inflated from test_listitem_project and shows the project name with its
            // resume.
            View v=getLayoutInflater().inflate(R.layout.test_listitem_project,null);
            TextView tvServerName=(TextView)v.findViewById(R.id.tvServerName);
            TextView tvDes=(TextView)v.findViewById(R.id.tvDes);
            CommonProjectBean bean=projects.get(pos);
            tvServerName.setText(bean.getProjectName());
            tvDes.setText(bean.getResume());
            return v;
        }
    }
}
