/*
 * Shows a paged list of allergy records, requested with a fixed delflag of "1". The records are
 * fetched for the viewed patient when the user is a doctor, and for the user's own id otherwise.
 * onCreate wires the SwipeRefreshLayout's refresh and load callbacks to refresh and loadMore, then
 * findView attaches the adapter and asks for page 1. Each response in requestAllergyList merges
 * rows into the shared allergyList, which feeds both the ListView adapter and the static rows that
 * createItemView builds inside historyLayout. The pageNo field is shared by refresh, loadMore and
 * the failure handler, which steps it back when a later page fails.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.AllergyBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllergynullitydataActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefreshLayout;

    private ListView listView;

    private Context context;

    private ImageButton addAllergyButton;

    private LinearLayout historyLayout;

    private TextView addButton;
    /**
     * Single list backing both the adapter and historyLayout; responses change it in place rather
     * than replacing it, so both views read the same bean objects.
     */
    private List<AllergyBean> allergyList = new ArrayList<AllergyBean>();

    /**
     * Page most recently requested; starts at 1 and is reset to 1 by refresh.
     */
    private int pageNo = 1;

    /**
     * Fixed page size; requestAllergyList sends this field with every request.
     */
    private int pageSize = 15;

    private View noDataView;

    private ImageView noDataIcon;

    private TextView noDataHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_allergymedicine_view);
        listView = (ListView)this.findViewById(R.id.lv_allergymedicinehospital);
        noDataView = this.findViewById(R.id.viewNodata);
        noDataIcon = (ImageView)noDataView.findViewById(R.id.iv_head);
        noDataIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_message_null));
        noDataHint = (TextView)noDataView.findViewById(R.id.tv_nodata_hint);
        historyLayout = (LinearLayout)this.findViewById(R.id.llHistory);
        addAllergyButton = (ImageButton)this.findViewById(R.id.btn_add_allergy);
        // The add button is hidden, so this screen offers no way to add a record from its header.
        addAllergyButton.setVisibility(View.GONE);
        context = this;
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipAllergy);
        
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override
            public void onRefresh() {
                refresh();
            }
        });
        swipeRefreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener(){

            @Override
            public void onLoad() {
                loadMore();
            }
        });
        swipeRefreshLayout.setColor(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setLoadNoFull(true);
        // findView runs last because it triggers the first refresh, whose callback uses
        // swipeRefreshLayout, historyLayout and noDataView, all assigned above.
        findView();
    }

    /**
     * Groups the views of one item_allergymedicine row; the adapter fills only nameView and
     * typeView, while createItemView fills all five.
     */
    private class ViewHolder {
        public TextView nameView;

        public TextView typeView;

        private LinearLayout fontLayout;

        private EditText editText;

        private View lineView;
    }

    /**
     * Row count follows allergyList, including the trailing placeholder after a non-empty
     * response; getItem and getItemId both return the position rather than the bean.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        ViewHolder holder = null;

        @Override
        public int getCount() {
            return allergyList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row and ignores convertView, so the tag set below is not
            // read back by the shown code.
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_allergymedicine, parent, false);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_allergymedicinemedicine);
            holder.typeView = (TextView)convertView.findViewById(R.id.tv_allergymedicinetype);
            holder.nameView.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
            AllergyBean bean = allergyList.get(position);
            if (bean != null) {
                holder.nameView.setText("");
                if (!StringUtils.isEmpty(bean.getAllergyName())) {
                    holder.nameView.setText(bean.getAllergyName());
                }
                // The label depends on getColor: 0 gives the fixed self label, and 1 gives the
                // creator name plus the suffix when the suffix is non-empty. 2 gives the creator
                // name only for doctors. Any other value, or 2 for a non-doctor, leaves typeView
                // with the layout's own text. Example: color 1, creator name "A", suffix "B" shows
                // "AB".
                if (isDoctor()) {
                    if (bean.getColor() == 0) {
                        holder.typeView.setText("自己");
                    } else if (bean.getColor() == 2) {
                        holder.typeView.setText(bean.getCreateUserName());
                    } else if (bean.getColor() == 1) {
                        if (!StringUtils.isEmpty(bean.getSuffix())) {
                            holder.typeView.setText(bean.getCreateUserName() + bean.getSuffix());
                        } else {
                            holder.typeView.setText(bean.getCreateUserName());
                        }
                    }
                } else {
                    if (bean.getColor() == 0) {
                        holder.typeView.setText("自己");
                    } else if (bean.getColor() == 1) {
                        if (!StringUtils.isEmpty(bean.getSuffix())) {
                            holder.typeView.setText(bean.getCreateUserName() + bean.getSuffix());
                        } else {
                            holder.typeView.setText(bean.getCreateUserName());
                        }
                    }
                }
            }
            return convertView;
        }
    };

    @Override
    public void findView() {
        setTitle("过敏史无效数据", true);
        // The adapter is attached before refresh so that notifyDataSetChanged from the first
        // response reaches the list.
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        refresh();
    }

    @Override
    public void fillData() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addButton) {
            Intent intent = new Intent(context, AddAllergyMedicineActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Picks whose records to fetch: getPatientID for a doctor, getTid otherwise.
     * requestAllergyList reads the pageSize field itself.
     */
    private void loadAllergyList(int pageNo, int pageSize) {
        String delflag = "1";
        String usersTid;
        if (isDoctor()) {
            usersTid = getPatientID();
        } else {
            usersTid = getTid();
        }
        requestAllergyList(usersTid, delflag, pageNo);
    }

    private void requestAllergyList(String usersTid, String delflag, final int pageNo) {
        // The callback captures the requested pageNo, so onFaild can compare it with the field,
        // which may have moved on since the request was sent.
        BaseRequest<AllergyBean> callback = new BaseRequest<AllergyBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<AllergyBean> result) {
                // Both indicators are stopped on every response, whichever gesture started the
                // request.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                if (result != null) {
                    ArrayList<AllergyBean> allergyResultList = result.getDataList();
                    // The trailing placeholder is taken off before new rows are appended and added
                    // back below.
                    if (!allergyList.isEmpty() && allergyList.get(allergyList.size() - 1).isAdd()) {
                        allergyList.remove(allergyList.size() - 1);
                    }
                    // A null data list keeps the old rows but still rebuilds historyLayout below
                    // from allergyList.
                    if (allergyResultList != null) {
                        if (pageNo == 1) {
                            allergyList.clear();
                        }
                        allergyList.addAll(allergyResultList);
                        adapter.notifyDataSetChanged();
                    }
                    // historyLayout is cleared and rebuilt from the whole of allergyList on every
                    // response.
                    historyLayout.removeAllViews();
                    if (allergyList.size() > 0) {
                        historyLayout.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                        // A blank placeholder owned by the current user is added after the fetched
                        // rows, and the adapter already counts it. Only one placeholder is kept at
                        // the end of the list, and historyLayout shows the rows before it.
                        AllergyBean allergyBean = new AllergyBean();
                        allergyBean.setIsAdd(true);
                        allergyBean.setColor(0);
                        allergyBean.setCreateUserId(AllergynullitydataActivity.this.getTid());
                        allergyList.add(allergyBean);
                        View view;
                        for (int i = 0; i < allergyList.size() - 1; i++) {
                            view = createItemView(i);
                            historyLayout.addView(view);
                        }
                    } else {
                        // An empty list hides historyLayout and shows noDataView; a later
                        // non-empty response reverses this.
                        historyLayout.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    result.getPage();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // The rollback happens only for pages after the first, and only if no later
                // refresh or loadMore changed the field. Example: page 3 fails while the field is
                // still 3, so the field becomes 2. If a refresh has since set it to 1, it is left
                // alone.
                if (pageNo > 1 && AllergynullitydataActivity.this.pageNo == pageNo) {
                    AllergynullitydataActivity.this.pageNo = pageNo - 1;
                }
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("usersTid", usersTid);
        reqParms.put("delflag", delflag);
        reqParms.put("pageNo", String.valueOf(pageNo));
        reqParms.put("pageSize", String.valueOf(pageSize));
        // All parameters go as strings: the session token, the chosen user id, the fixed delflag,
        // and the page number and size.
        ApiRequest request = new ApiRequest("medicalrecord.allergy.findAllergy", reqParms, callback);
        request.send(this);
    }

    public void refresh() {
        // Page 1 makes onSuccess clear allergyList before adding the new rows, so a refresh
        // replaces the list rather than appending to it.
        pageNo = 1;
        loadAllergyList(pageNo, pageSize);
    }

    public void loadMore() {
        // Incremented before the request; a failed load rolls it back, so the next loadMore asks
        // for the same page again.
        pageNo++;
        loadAllergyList(pageNo, pageSize);
    }

    /**
     * Builds one static row for historyLayout from allergyList at the given index. A placeholder
     * bean shows an editable EditText, and every other bean shows the read-only TextView.
     */
    public View createItemView(final int position) {
        ViewHolder holder = new ViewHolder();
        // Inflated with a null parent, so the layout's root parameters are not resolved against
        // historyLayout when the view is added.
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_allergymedicine, null);
        holder.fontLayout = (LinearLayout)convertView.findViewById(R.id.llFontView);
        holder.nameView = (TextView)convertView.findViewById(R.id.tv_allergymedicinemedicine);
        holder.editText = (EditText)convertView.findViewById(R.id.et_allergymedicinemedicine);
        holder.typeView = (TextView)convertView.findViewById(R.id.tv_allergymedicinetype);
        holder.lineView = convertView.findViewById(R.id.vLine);
        AllergyBean bean = allergyList.get(position);
        holder.editText.setText("");
        holder.nameView.setText("");
        if (!StringUtils.isEmpty(bean.getAllergyName())) {
            holder.nameView.setText(bean.getAllergyName());
            holder.editText.setText(bean.getAllergyName());
        }
        boolean isAdd = bean.isAdd();
        if (isAdd) {
            holder.editText.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
        } else {
            holder.editText.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
        }
        // The divider is hidden on the first row, so no line appears above the top item.
        if (position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        // Same label rules as the adapter's getView: 0 gives the self label, 1 gives the creator
        // name with the optional suffix, and 2 gives the creator name only for doctors.
        if (isDoctor()) {
            if (bean.getColor() == 0) {
                holder.typeView.setText("自己");
            } else if (bean.getColor() == 2) {
                holder.typeView.setText(bean.getCreateUserName());
            } else if (bean.getColor() == 1) {
                if (!StringUtils.isEmpty(bean.getSuffix())) {
                    holder.typeView.setText(bean.getCreateUserName() + bean.getSuffix());
                } else {
                    holder.typeView.setText(bean.getCreateUserName());
                }
            }
        } else {
            if (bean.getColor() == 0) {
                holder.typeView.setText("自己");
            } else if (bean.getColor() == 1) {
                if (!StringUtils.isEmpty(bean.getSuffix())) {
                    holder.typeView.setText(bean.getCreateUserName() + bean.getSuffix());
                } else {
                    holder.typeView.setText(bean.getCreateUserName());
                }
            }
        }
        // Every edit is written straight into the bean at the captured index, so allergyList holds
        // the typed text with no separate save step. The index points at the right bean only until
        // allergyList is rebuilt, and each response rebuilds historyLayout at that point.
        holder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                allergyList.get(position).setAllergyName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Rows start white. A row whose createUserId equals the current getTid gets
        // item_bg_selector instead, and a null or empty creator id keeps the white background.
        holder.fontLayout.setBackgroundColor(getResources().getColor(R.color.white));
        String createUserId = bean.getCreateUserId();
        if (!StringUtils.isEmpty(createUserId) && bean.getCreateUserId().equals(getTid())) {
            holder.fontLayout.setBackgroundResource(R.drawable.item_bg_selector);
        }
        return convertView;
    }
}
