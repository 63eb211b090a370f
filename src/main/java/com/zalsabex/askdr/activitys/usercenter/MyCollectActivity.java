/*
 * Shows the doctors the user has collected in a pull-to-refresh list that loads in pages. loadPage
 * sends the collect query for one page, adds the rows to the collects list behind the adapter and
 * reports a status code. refreshList and loadMore turn that code into ZrcListView refresh and
 * load-more states. refreshList resets pageNo, and loadMore raises it before each request.
 */
package com.zalsabex.askdr.activitys.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.bean.health.doctor.SayItemBeanTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

@ActivityLayout(value = R.layout.mycollect_view)
public class MyCollectActivity extends BaseActivity {
    @BindView(id = R.id.lv_mycollect)
    ZrcListView collectListView;
    @BindView(id = R.id.viewNodata)
    View emptyView;
    @BindView(id = R.id.tv_nodata_hint)
    private TextView emptyHintText;

    Context context;
    /**
     * Current page, starting at 1.
     */
    private int pageNo = 1;

    private HttpRequest<ArrayList<DoctorSayItemBean>> request;

    /**
     * Backs the adapter; a first-page reply replaces its content, and later pages append to it.
     */
    List<DoctorSayItemBean> collects = new ArrayList<DoctorSayItemBean>();

    /**
     * Reuses recycled rows through the ViewHolder kept in each row's tag; only the doctor name is
     * bound.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            if (arg1 == null) {
                LayoutInflater li = LayoutInflater.from(context);
                arg1 = li.inflate(R.layout.mycollect_item, arg2, false);
                new ViewHolder(arg1);
            }
            ViewHolder holder = (ViewHolder) arg1.getTag();
            DoctorSayItemBean bean = collects.get(arg0);
            holder.nameText.setText(bean.getDoctorName());


            return arg1;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public Object getItem(int arg0) {
            return collects.get(arg0);
        }

        @Override
        public int getCount() {
            return collects.size();
        }
    };

    /**
     * The constructor stores itself as the view's tag, which is why getView can read the tag right
     * after inflating.
     */
    class ViewHolder {
        TextView nameText;
        public ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_mycollect_doctorname);
            view.setTag(this);
        }
    }

    /**
     * Styles the list, sets the empty text, connects pull-to-refresh and load-more to refreshList
     * and loadMore, then starts the first refresh. Call it once, after the views are bound.
     */
    public void setupList() {
        ListViewUtil.setStyleview(context, collectListView);
        emptyHintText.setText("暂无收藏");
        collectListView
                .setOnRefreshStartListener(new ZrcListView.OnStartListener() {
                    @Override
                    public void onStart() {
                        refreshList();
                    }
                });
        collectListView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        collectListView.setAdapter(adapter);
        refreshList();
    }

    /**
     * The callback gets 1 when a page has data, 2 when a page is empty, and 5 when there is no
     * network or no token.
     */
    public void loadPage(int pageNo,
                         final ReturnCallback<Integer> callback) {
        // onSuccess checks the pageNo parameter, not the field, so only a request for page 1
        // clears the list; a request for page 3 just appends its rows.
        RequestCallback<ArrayList<DoctorSayItemBean>> returnCallback = new RequestCallback<ArrayList<DoctorSayItemBean>>() {
            @Override
            public String getAction() {
                return "/collect/findCollect.action";
            }


            @Override
            public void onSuccess(ArrayList<DoctorSayItemBean> data, int tag) {
                super.onSuccess(data, tag);
                if (pageNo == 1) {
                    collects.clear();
                }
                if (data != null) {
                    collects.addAll(data);
                }
                adapter.notifyDataSetChanged();
                // A null or empty page reports 2, anything else 1; a full last page still reports
                // 1, so loading stops only after one more empty page comes back.
                callback.back(data == null || data.isEmpty() ? 2 : 1);
            }
        };
        // No network or no token reports 5 without sending a request; only the no-network case
        // shows a toast.
        if (NetUtil.checkNet(context)) {
            if (!Utils.isEmpty(token)) {
                SayItemBeanTo howTo = new SayItemBeanTo();
                howTo.setClientType(AppConstants.CLIENT_TYPE);
                howTo.setToken(token);
                howTo.setUsersId(uid);
                howTo.setPageNo(pageNo);
                // The page size comes from AppConstants.PAGE_SIZE and the user id from the
                // signed-in uid.
                howTo.setPageSize(AppConstants.PAGE_SIZE);
                request = returnCallback.request(howTo, 2, true);
                request.execute();
            } else {
                callback.back(5);
            }
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
            callback.back(5);
        }
    }

    public void refreshList() {

        // Reset to the first page so the reply clears the old rows.
        this.pageNo = 1;
        loadPage(pageNo, new ReturnCallback<Integer>() {
            @Override
            public void error(Throwable t) {
            }

            @Override
            public void back(Integer result) {

                switch (result) {
                    /**还有数据*/
                    case 0:
                        collectListView.startLoadMore();
                        collectListView
                                .setRefreshSuccess(getResources().getString(R.string.refreshsuccess));
                        break;
                    /**还有数据*/
                    case 1:
                        collectListView.startLoadMore();
                        collectListView
                                .setRefreshSuccess(getResources().getString(R.string.refreshsuccess));
                        break;
                    /**没剩下的数据*/
                    case 2:
                        // An empty first page marks load-more as done, then starts it and stops it
                        // again after 2000 ms.
                        collectListView.setLoadMoreSuccess();
                        collectListView
                                .setRefreshSuccess(getResources().getString(R.string.refreshsuccess));
                        collectListView.startLoadMore();
                        collectListView
                                .stopLoadMore(2000);

                        break;
                    // Code 5 marks the refresh as failed with the refreshfailed string.
                    case 5:
                        collectListView.setRefreshFail(getResources().getString(R.string.refreshfailed));
                        break;
                }
            }
        });
    }


    public void loadMore() {
        // The page number rises before the request and is not rolled back when the request reports
        // 5.
        pageNo++;
        loadPage(pageNo, new ReturnCallback<Integer>() {

            @Override
            public void error(Throwable t) {
            }

            @Override
            public void back(Integer result) {
                switch (result) {
                    /**还有数据*/
                    case 1:
                        collectListView.startLoadMore();
                        break;
                    /**数据加载完毕*/
                    case 2:
                        // A page with no rows ends loading: load-more is marked done and stopped,
                        // once now and once after 2000 ms.
                        collectListView.setLoadMoreSuccess();
                        collectListView.stopLoadMore();
                        collectListView.stopLoadMore(2000);
                        break;
                    case 4:
                        collectListView.stopLoadMore(2000);
                        break;
                    case 5:
                        collectListView.setRefreshFail(getResources().getString(R.string.refreshfailed));
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies to request code 20 refresh the list.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 20:
                    refreshList();
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The title is set before setupList, which starts the first load.
        initTitle("我的收藏");
        setupList();
    }

}
