/*
 * Shows one topic type as a pull-to-refresh list of articles, ten per page, and opens an article's
 * detail page when a row is tapped. The intent supplies the title and a type string that is sent
 * as paperTypeId and also picks the type passed to the detail page. RefreshLoadListener owns
 * paging: it shares pageNo and totalPages with the activity, builds the request parameters and
 * feeds results into DoctorSayAdapter. The tapped row is kept in selectedItem so that the detail
 * page's result can update its collect state. The first page is fetched through the refresh path
 * as soon as the views are set up.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 说说你知道的那些事----------详情
 *
 */
public class PatientSayDetailActivity extends BaseActivity {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private DoctorSayAdapter adapter;

    /**
     * Request code for the detail page; onActivityResult acts on results for this code only.
     */
    private static final int REQUEST_DOCTOR_SAY_DETAIL = 601;

    private LinearLayout bottomLoginLayout;

    private DisplayImageOptions imageOptions;
    private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

    //上下啦加载的数据
    private HashMap<String, String> requestParams = new HashMap<>();

    private DoctorSayItemBean selectedItem;

    /**
     * Starts at 0 because nothing is loaded yet; a refresh sets it to 1 and each load-more adds
     * one.
     */
    private int pageNo = 0;//分页
    /**
     * -1 means the page count is not known yet, so it never equals pageNo and the first load-more
     * is not blocked.
     */
    private int totalPages = -1;//总页数
    private String intentType;//传入的类型，也作为paperTypeId请求
    private PatientSayBean patientSay;//传过来的实体bean
    private RefreshLoadListener loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_pt_say_detail);
        loadIntentData();
        findView();
        fillData();

    }

    /**
     * 获取数据
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            setTitle(bundle.getString("title"), true);
            // The extra is read under the key "intenType", so the caller must use that exact
            // spelling.
            intentType = bundle.getString("intenType");
        }
        patientSay = (PatientSayBean) getIntent().getSerializableExtra("patientSayBean");

    }

    @Override
    protected void findView() {
        adapter = new DoctorSayAdapter();
        loader = new RefreshLoadListener();
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_detail);
        listView = (ListView) findViewById(R.id.lv_detail);
        bottomLoginLayout = (LinearLayout) findViewById(R.id.lay_bottom_login);
        listView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(loader);
        refreshLayout.setOnLoadListener(loader);

        ViewStyler.configureSwipeRefresh(refreshLayout);

        imageOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_doctor);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept so onActivityResult can update this same row once the detail page returns.
                selectedItem = (DoctorSayItemBean) adapterView.getAdapter().getItem(i);
                // Type "3" is passed on as it is; any other or missing type opens the detail page
                // with type "1".
                if (!StringUtils.isEmpty(intentType) && intentType.equals("3")) {
                    ActivityNavigator.openDoctorSayDetail((Activity) view.getContext(), selectedItem, "3", REQUEST_DOCTOR_SAY_DETAIL);
                } else {
                    ActivityNavigator.openDoctorSayDetail((Activity) view.getContext(), selectedItem, "1", REQUEST_DOCTOR_SAY_DETAIL);
                }
            }
        });

        // The login bar shows only when user info exists but has an empty tid; with no user info,
        // or with a tid, it is hidden.
        if (getUserInfoBean() != null && StringUtils.isEmpty(getUserInfoBean().getTid())) {

            bottomLoginLayout.setVisibility(View.VISIBLE);
        } else {

            bottomLoginLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void fillData() {
        // The first page comes through the refresh path, so the list starts at page 1 with the
        // refresh spinner.
        loader.onRefresh();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with RESULT_OK for the detail request are used; Bundle.getInt gives 0 when
        // "isCollect" is missing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DOCTOR_SAY_DETAIL:
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        selectedItem.setIsCollect(bundle.getInt("isCollect"));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //上下啦加载更多
    class RefreshLoadListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
        /**
         * The two type values let requestPage and its callbacks tell load-more apart from refresh.
         */
        private int loadMoreType = 1;//请求标识
        private int refreshType = 2;

        @Override
        public void onLoad() {
            requestPage(loadMoreType);
        }

        @Override
        public void onRefresh() {
            requestPage(refreshType);
        }

        private void requestPage(final int type) {
            //总页数不等当前页 继续读取下一页
            if (type == refreshType || totalPages != pageNo) {
                //清空参数
                requestParams.clear();
                // Kept so a failed request can put pageNo back, and the same page is asked for
                // again on the next try.
                final int previousPage = pageNo;
                if (type == refreshType) {
                    // A refresh restarts at page 1 and replaces the rows already shown.
                    pageNo = 1;
                    requestParams.put("pageNo", String.valueOf(pageNo));
                } else {
                    pageNo = pageNo + 1;
                    requestParams.put("pageNo", String.valueOf(pageNo));
                }

                // With a token the request is tied to the user; without one the device UUID is
                // sent instead.
                if (!StringUtils.isEmpty(getToken())) {
                    requestParams.put("token", getToken());
                } else {
                    requestParams.put("clientDevice", AppUtils.getMyUUID(contex));
                }
                requestParams.put("pageSize", "10");
                requestParams.put("paperTypeId", intentType);
                requestParams.put("paperShowType", "1");

                BaseRequest<DoctorSayItemBean> callback = new BaseRequest<DoctorSayItemBean>(PatientSayDetailActivity.this.contex) {
                    @Override
                    public void onSuccess(ResultBaseBean<DoctorSayItemBean> result) {
                        // Old rows are cleared only once a refresh succeeds, so a failed refresh
                        // leaves the current list on screen.
                        if (type == refreshType) {
                            adapter.items.clear();
                        }
                        // Rows already in the list that equal incoming ones are removed first, so
                        // a repeated row moves to the end instead of appearing twice.
                        adapter.replaceData(result.getDataList());
                        // The server's page count sets when load-more stops; pageNo is compared
                        // with it on the next onLoad.
                        totalPages = result.getPage().getTotalPage();
                        if (type == loadMoreType) {
                            refreshLayout.setLoading(false);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFaild(String code, String msg) {
                        // Both callbacks stop the spinner that matches the request type, so the
                        // layout never stays stuck loading or refreshing.
                        pageNo = previousPage;
                        if (type == loadMoreType) {
                            refreshLayout.setLoading(false);
                        } else {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                };
                callback.isListData();
                // The activity's shared requestParams map is what gets sent.
                ApiRequest requestHandler = new ApiRequest("info.paper.findPaperListForPatient", requestParams, callback);
                requestHandler.send(contex);
            } else {
                if (type == loadMoreType) {
                    Utils.showToast(PatientSayDetailActivity.this.contex, "没有更多啦");
                    // Load-more with no pages left still has to stop its spinner; a refresh can
                    // never reach this branch, because it always sends a request.
                    refreshLayout.setLoading(false);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        }
    }


    class DoctorSayAdapter extends BaseAdapter {
        /**
         * Filled only through replaceData, and cleared directly by the refresh callback.
         */
        private ArrayList<DoctorSayItemBean> items;

        private SimpleDateFormat dateFormat;

        public DoctorSayAdapter() {
            items = new ArrayList<DoctorSayItemBean>();
            dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        public DoctorSayItemBean getItemAt(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids are not stable across refreshes.
            return i;
        }


        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A new row view is inflated only when none is recycled; its ViewHolder is stored in
            // the view's tag and reused later.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_children, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.bind(i);
            return convertView;
        }

        public void replaceData(ArrayList<DoctorSayItemBean> doctorSayItemBeans) {
            items.removeAll(doctorSayItemBeans);
            items.addAll(doctorSayItemBeans);
            notifyDataSetChanged();
        }

        class ViewHolder {
            private ImageView thumbnail;
            private LinearLayout secondTextContainer;
            private TextView titleView;
            private TextView authorView;
            private TextView dateView;
            private LinearLayout patientContainer;

            public ViewHolder(View v) {
                thumbnail = (ImageView) v.findViewById(R.id.iv_news_pic);
                secondTextContainer = (LinearLayout) v.findViewById(R.id.second_textview);
                titleView = (TextView) v.findViewById(R.id.tv_a_title);
                authorView = (TextView) v.findViewById(R.id.tv_author);
                dateView = (TextView) v.findViewById(R.id.tv_date);
                patientContainer = (LinearLayout) v.findViewById(R.id.view_pt);
            }

            public void bind(int i) {
                // This row layout has a patient section that this list never uses, so it is hidden
                // on every bind.
                patientContainer.setVisibility(View.GONE);
                DoctorSayItemBean tempDoctorItem = items.get(i);

                // An article with no author name is shown under a fixed editor name.
                if (StringUtils.isEmpty(tempDoctorItem.getAuthorUserName())) {
                    authorView.setText("易问医小编");
                } else {
                    authorView.setText(tempDoctorItem.getAuthorUserName());
                }
                titleView.setText(tempDoctorItem.getTitle());
                // Creation time is shown as year/month/day with slashes.
                dateView.setText(dateFormat.format(tempDoctorItem.getCreateTime()));
                String imgurl = tempDoctorItem.getThumbnail();
                if (!StringUtils.isEmpty(imgurl)) {
                    // The thumbnail is "path@key": the key after '@' picks the image base URL and
                    // the path is added after it. A value with no '@' has no key, so no image is
                    // set for it.
                    String[] imgInfo = imgurl.split("@", -1);
                    // Split with limit -1 keeps empty parts, so "pic.jpg@" gives an empty key; for
                    // "a@b@c" only "b" is the key and "c" is dropped.
                    if (imgInfo.length > 1) {
                        final String imageUrl = AppConstants.getImageBaseUrl(imgInfo[1]) + imgInfo[0];
                        ImageLoader.getInstance().displayImage(imageUrl, thumbnail, imageOptions, imageLoadingListener);
                    }
                }

            }
        }
    }
}
