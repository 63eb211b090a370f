/*
 * Lists a patient's illness records in pages, with a header holding a search box. onCreate reads
 * "type"; in "applyfor" mode the patient id and name come from the extras, and otherwise the title
 * comes from the stored display name. findView then connects refresh and load-more, which both
 * call fillData, and adds the header. fillData posts a list query with dataSource 0 into
 * illnesses, and the IME search action posts the same action with dataSource 1 and the typed name
 * into extraIllnesses. The adapter shows illnesses first and then the search rows, and tapping one
 * opens IllnessInfoActivity with the illness id, type and patient id.
 */
package com.zalsabex.askdr.activitys.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;
import base.ResponseEntity;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 其它疾病.
 */
@ActivityLayout(layout = R.layout.other_illness_pull_view)
public class OtherIllnessActivity extends BaseActivity implements BaseInterfaceActivity {

    protected Animation animation;
    View headView;
    @BindView(canClick = true, id = R.id.btn_ellergy)
    private Button allergyButton;

    @BindView(id = R.id.lv_userhistory_illness)
    ZrcListView listView;
    Context context;

    @BindView(id = R.id.iv_xian_other)
    ImageView xianImage;

    /**
     * Views from the header; they stay null until initHeaderView runs.
     */
    RelativeLayout xianLayout;
    RelativeLayout searchLayout;
    EditText searchEdit;
    LinearLayout dataSourceLayout;

    String extraPatientId;
    String applyPatientId;
    private String applyPatientName;
    /**
     * Read from the extras in onCreate; "applyfor" makes every request and detail intent use
     * applyPatientId.
     */
    String type;

    @BindView(id = R.id.viewNodata)
    View noDataView;
    int[] animations = {R.anim.icon_tobig};
    /**
     * Rows from the paged list call; the adapter shows them first.
     */
    List<IllnessListBean> illnesses = new ArrayList<IllnessListBean>();
    /**
     * Rows from the name search; the adapter shows them after illnesses.
     */
    List<IllnessListBean> extraIllnesses = new ArrayList<IllnessListBean>();

    TextView.OnEditorActionListener searchListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action with non-empty text sends a query; returning false leaves the
            // event unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!Utils.isEmpty(searchEdit.getText().toString())) {
                    searchIllness();
                }
            }
            return false;
        }
    };

    private RequestCallback<ArrayList<IllnessListBean>> searchCallback = new RequestCallback<ArrayList<IllnessListBean>>(this) {
        @Override
        public String getAction() {
            return "/fallIllMedical/findFallIllMedical.action";
        }


        @Override
        public void onSuccess(ArrayList<IllnessListBean> result, ResponseEntity response) {
            dismiss();
            // When pageNo is 1 the previous search rows are dropped; otherwise new ones are
            // appended.
            if (pageNo == 1) {
                if (extraIllnesses == null) {
                    extraIllnesses = new ArrayList<IllnessListBean>();
                    extraIllnesses.clear();
                } else {
                    extraIllnesses.clear();
                }
            }
            extraIllnesses.addAll(result);
            if (extraIllnesses.size() != 0) {
                listView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
            // The header entries are cleared so getView can add them again for the current search
            // rows.
            dataSourceLayout.removeAllViews();
            // Load-more stops once the total number of search rows is below the page size.
            if (extraIllnesses.size() < pageSize) {
                listView.stopLoadMore();
            } else {
                listView.startLoadMore();
            }
        }

        @Override
        public void onCompleted() {
            dismiss();
        }

    };

    private RequestCallback<ArrayList<IllnessListBean>> listCallback = new RequestCallback<ArrayList<IllnessListBean>>(this) {
        @Override
        public String getAction() {
            return "/fallIllMedical/findFallIllMedical.action";
        }


        @Override
        public void onSuccess(ArrayList<IllnessListBean> result, ResponseEntity response) {
            dismiss();
            // Ends the pull-to-refresh state for every page.
            listView.refreshComplete();
            // List or empty view is chosen only from the first page's result; later pages never
            // switch it.
            if (pageNo == 1) {
                if (result != null && result.size() != 0) {
                    listView.setVisibility(View.VISIBLE);
                    noDataView.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
                if (illnesses == null) {
                    illnesses = new ArrayList<IllnessListBean>();
                    illnesses.clear();
                } else {
                    illnesses.clear();
                }
            }

            if (result != null) {
                illnesses.addAll(result);
            }
            adapter.notifyDataSetChanged();
            // RESULT_OK is set whenever a page comes back empty.
            if (null == result || result.size() == 0) {
                ((BaseActivity) context).setResult(RESULT_OK);
            }
            // A full page means more may exist; for example, with a page size of 10, 10 rows
            // starts load-more and 7 stops it.
            if (null == result || result.size() < pageSize) {
                listView.stopLoadMore();
            } else {
                listView.startLoadMore();
            }
        }

        @Override
        public void onCompleted() {
            dismiss();
        }

    };

    /**
     * Header row for one illness. Tapping opens its info, passing applyfor's patient id in
     * apply-for mode and otherwise a non-empty patientid, if present.
     */
    final ViewGroup createItemView(Context context, final IllnessListBean bean) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.illness_datasource_item, null);
        TextView name = (TextView) layout.findViewById(R.id.tv_illness_name);
        if (!Utils.isEmpty(bean.getIllnessName())) {
            name.setText(bean.getIllnessName());
        }
        // Adds 10 pixels of vertical padding above and below each header entry.
        layout.setPadding(0, 10, 0, 10);
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IllnessInfoActivity.class);
                intent.putExtra("illnessId", bean.getTid());
                intent.putExtra("type", type);
                if (type.equals("applyfor")) {
                    intent.putExtra("patientid", applyPatientId);
                } else if (!Utils.isEmpty(patientid)) {
                    intent.putExtra("patientid", patientid);
                }
                startActivity(intent);
            }
        });
        return layout;
    }

    /**
     * Must run after the list view is bound. The header is only added while the list reports fewer
     * than two headers, so a repeated call does not stack copies.
     */
    private void initHeaderView() {
        headView = LayoutInflater.from(context).inflate(R.layout.headview_myhistory_top, null);
        searchEdit = (EditText) headView.findViewById(R.id.et_search_illness);
        searchEdit.setOnEditorActionListener(searchListener);

        xianLayout = (RelativeLayout) headView.findViewById(R.id.rl_xian);
        searchLayout = (RelativeLayout) headView.findViewById(R.id.rl_search);
        dataSourceLayout = (LinearLayout) headView.findViewById(R.id.rl_ondatasource);

        if (listView.getHeaderViewsCount() < 2) {
            listView.addHeaderView(headView, null, false);
        }

        // The adapter is set after the header has been added.
        listView.setAdapter(adapter);
    }

    /**
     * Sends the typed name with dataSource 1 and no paging fields, and shows a toast when offline.
     */
    final void searchIllness() {
        if (NetUtil.checkNet(context)) {
            IllnessListBeanTo listBeanTo = new IllnessListBeanTo();
            listBeanTo.setToken(token);
            if (type.equals("applyfor")) {
                listBeanTo.setPatientId(applyPatientId);
            } else {
                listBeanTo.setPatientId(patientid);
            }
            listBeanTo.setType(1);
            listBeanTo.setDataSource(1);
            listBeanTo.setDelflag(0);
            listBeanTo.setIllnessName(searchEdit.getText().toString());
            searchCallback.request(listBeanTo, 2, true).execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Maps positions below illnesses.size() to illnesses and the rest to extraIllnesses; for
     * example, with 3 illnesses and 2 search rows the count is 5 and position 4 reads
     * extraIllnesses.get(1).
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return extraIllnesses.size() + illnesses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IllnessHoldser holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.illness_list_item, null);
                holder = new IllnessHoldser();
                holder.name = (TextView) convertView.findViewById(R.id.tv_illness_name);
                holder.remindTime = (TextView) convertView.findViewById(R.id.tv_illness_remindTime);
                holder.dataSourceText = (TextView) convertView.findViewById(R.id.tv_illness_datasource);
                holder.newsImage = (ImageView) convertView.findViewById(R.id.iv_illness_news);
                convertView.setTag(holder);
            } else {
                holder = (IllnessHoldser) convertView.getTag();
            }

            final IllnessListBean bean;
            // A search row whose dataSource is not "1" is also added to the header as a tappable
            // entry.
            if (position >= illnesses.size()) {
                bean = extraIllnesses.get(position - illnesses.size());
                if (!bean.getDataSource().equals("1")) {
                    dataSourceLayout.addView(createItemView(context, bean));
                }
            } else {
                bean = illnesses.get(position);
            }
            String name = bean.getIllnessName();
            // A null isremind or a value of 2 shows the news icon; any other value hides it.
            if (null == bean.getIsremind() || bean.getIsremind() == 2) {
                holder.newsImage.setVisibility(View.VISIBLE);
            } else {
                holder.newsImage.setVisibility(View.GONE);
            }

            // Empty name or time text is written as "", so a recycled row never keeps another
            // illness's text.
            if (!Utils.isEmpty(name)) {
                holder.name.setText(name);
            } else {
                holder.name.setText("");
            }
            if (!Utils.isEmpty(bean.getRemindTime())) {
                holder.remindTime.setText(bean.getRemindTime());
            } else {
                holder.remindTime.setText("");
            }
            // The bean is kept as a tag so the shared listener opens the illness of the clicked
            // row.
            holder.name.setTag(bean);
            holder.name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    IllnessListBean bean = (IllnessListBean) v.getTag();
                    Intent intent = new Intent(context, IllnessInfoActivity.class);
                    intent.putExtra("illnessId", bean.getTid());
                    intent.putExtra("type", type);
                    if (type.equals("applyfor")) {
                        intent.putExtra("patientid", applyPatientId);
                    } else if (!Utils.isEmpty(patientid)) {
                        intent.putExtra("patientid", patientid);
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }
    };

    /**
     * Resetting to page 1 makes listCallback replace the list instead of appending.
     */
    public void refresh() {
        pageNo = 1;
        fillData();
    }

    /**
     * Advances the page number and loads that page.
     */
    public void loadMore() {
        pageNo += 1;
        fillData();
    }

    @Override
    public void fillData() {
        // Without a network only a toast is shown and the page number stays as set.
        if (NetUtil.checkNet(context)) {
            IllnessListBeanTo listBeanTo = new IllnessListBeanTo();
            listBeanTo.setPageNo(pageNo);
            listBeanTo.setPageSize(pageSize);
            listBeanTo.setToken(token);
            listBeanTo.setDelflag(0);
            listBeanTo.setType(1);
            if (type.equals("applyfor")) {
                listBeanTo.setPatientId(applyPatientId);
            } else {
                listBeanTo.setPatientId(patientid);
            }
            // dataSource 0 separates this list query from the search, which sends 1.
            listBeanTo.setDataSource(0);
            listCallback.request(listBeanTo, 2, true).execute();
        } else {
            Util.showToast(context, getResources().getString(R.string.noNetWork));
        }
    }

    /**
     * Caches a row's child views for recycling in getView.
     */
    static class IllnessHoldser {
        TextView name;
        TextView remindTime;
        TextView dataSourceText;
        ImageView newsImage;
    }

    @Override
    public void findView() {
        // The list is styled before its listeners and header are attached.
        ListViewUtil.setStyleview(context, listView);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });

        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // Adds the header and sets the adapter, so the list renders only after this call.
        initHeaderView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onClick(View v) {
        if (v == allergyButton) {
            Intent intent = new Intent(context, AllergyMedicineActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        Bundle bundle = getIntent().getExtras();
        // The caller must pass extras with "type"; it is read and compared without a null check.
        type = bundle.getString("type");
        if (type.equals("applyfor")) {
            applyPatientName = bundle.getString("patientName");
            applyPatientId = bundle.getString("patientid");
            initTitle(applyPatientName);
        } else {
            // The title is set only when a stored display name exists.
            if (!Utils.isEmpty(SharedPrefUtil.getPatientdispalyName(context))) {
                initTitle(SharedPrefUtil.getPatientdispalyName(context));
            }
        }
        // onCreate sends no request itself; loading happens in fillData, through refresh and
        // loadMore.
        findView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports page end and pause to the analytics agent under a fixed page name, paired with
        // onResume below.
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
}
