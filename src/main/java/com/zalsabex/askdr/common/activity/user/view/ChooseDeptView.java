/*
 * Shows a two-column department picker from the local DeptDB table and hands the chosen department
 * back to the host activity. Top-level departments are rows whose Tid equals their own Parent_id.
 * The first one is checked on open, and checking a top-level row loads its children into the
 * second column. Tapping a child returns it at once when the activity's pageType is 0. When
 * pageType is 12, the hospital and department are first posted to the server, and the result is
 * returned only after a "0000" success code. The isChecked flag on each row is the state the
 * adapter renders.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseDeptView extends LinearLayout {

    /**
     * 上下文
     */
    private ChooseCompanyDeptActivity context;
    /**
     * DBOperator
     */
    private DBOperator<DeptDBDao, DeptDB> dbOperator;

    /**
     * 医院选择页面
     */
    private ChooseHospitalView hospitalView;
    /**
     * View:Dept选择页面
     */
    private View deptView;
    /**
     * ListView:一级科室
     */
    private ListView lvDeptOne;
    /**
     * ListView:二级科室
     */
    private ListView lvDeptSec;


    /**
     * 适配器:一级科室
     */
    private CommonAdapter deptOneAdapter;
    /**
     * 适配器:二级科室
     */
    private CommonAdapter DeptSecAdapter;


    /**
     * 一级科室列表
     */
    private ArrayList<DeptDB> deptOneList;
    /**
     * 二级科室列表
     */
    private ArrayList<DeptDB> deptSecList;


    /**
     * 当前选中的一级科室tid
     */
    private String currTid;

    /**
     * 一级科室类型
     */
    private final static int TYPE_LEV1 = 1;

    /**
     * 二级科室类型
     */
    private final static int TYPE_LEV2 = 2;


    /**
     * 构造方法
     *
     * @param context
     */
    public ChooseDeptView(ChooseCompanyDeptActivity context) {
        super(context);
        this.context = context;

        // initView must run before initData, which fills the lists and adapters that initView
        // creates.
        initView();
        initData();
    }

    /**
     * 初始化视图
     */
    public void initView() {
        // One DAO session backs the operator used by both department queries.
        DeptDBDao dbDao = BaseApplication.getDaoSession(context).getDeptDBDao();
        dbOperator = new DBOperator<DeptDBDao, DeptDB>(dbDao, BaseApplication.getDaoSession(context));

        // Inflated with no parent and added as this layout's child at the end of initView.
        deptView = inflate(context, R.layout.view_choose_dept, null);
        // 一级科室显示的listview
        lvDeptOne = (ListView) deptView.findViewById(R.id.lvDeptOne);
        // Each list is shared with its adapter and refilled in place, so notifyDataSetChanged
        // always reflects it.
        deptOneList = new ArrayList<DeptDB>();
        deptOneAdapter = new CommonAdapter(deptOneList, TYPE_LEV1);
        lvDeptOne.setAdapter(deptOneAdapter);
        lvDeptOne.setOnItemClickListener(onOneItemClick);
        // 二级科室显示的listview
        lvDeptSec = (ListView) deptView.findViewById(R.id.lvDeptSec);
        deptSecList = new ArrayList<DeptDB>();
        DeptSecAdapter = new CommonAdapter(deptSecList, TYPE_LEV2);
        lvDeptSec.setAdapter(DeptSecAdapter);
        lvDeptSec.setOnItemClickListener(onSecItemClick);

        addView(deptView);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // A raw SQL condition comparing two columns of the same row: a row is top-level when it is
        // its own parent. The column names come from the generated DAO properties.
        ArrayList<DeptDB> deptOneListTmp = dbOperator.getListByField(
                new WhereCondition.StringCondition(DeptDBDao.Properties.Tid.columnName + " = " + DeptDBDao.Properties.Parent_id.columnName));

        // A null result leaves both columns empty, with no no-data state shown.
        if (deptOneListTmp != null) {
            deptOneList.addAll(deptOneListTmp);
            deptOneAdapter.notifyDataSetChanged();
            if (deptOneList.size() > 0) {
                for (int i = 0; i < deptOneList.size(); i++) {
                    deptOneList.get(i).setIsChecked(false);
                }
                // The first top-level row is checked and its children loaded; currTid stays null
                // until a click.
                deptOneList.get(0).setIsChecked(true);
                deptOneAdapter.notifyDataSetChanged();
                updateDeptSecByOneTie(deptOneList.get(0).getTid());
            }
        }
    }

    /**
     * 根据一级科室tie显示二级科室列表
     *
     * @param oneTid
     */
    private void updateDeptSecByOneTie(String oneTid) {
        // Children match Parent_id = oneTid, and the parent row itself is excluded because a root
        // also matches. For example, root Tid "A" with Parent_id "A" and child Tid "B" with
        // Parent_id "A" yields only "B".
        deptSecList.clear();
        ArrayList<DeptDB> secListTmp = dbOperator.getListByField(
                DeptDBDao.Properties.Parent_id.eq(oneTid),
                DeptDBDao.Properties.Tid.notEq(oneTid));
        if (secListTmp != null) {
            deptSecList.addAll(secListTmp);
            // A null result leaves the second column cleared, but the adapter is not notified.
            DeptSecAdapter.notifyDataSetChanged();
        }
    }

    /**
     * ListView通用适配器
     */
    public class CommonAdapter extends BaseAdapter {
        /**
         * The same list instance the outer view refills.
         */
        private ArrayList<DeptDB> dbList;
        /**
         * For TYPE_LEV1, checked rows get green text and a light background. For TYPE_LEV2, the
         * checked branch resets to grey text and no background, so children look the same either
         * way.
         */
        private int type;

        public CommonAdapter(ArrayList<DeptDB> dbList, int type) {
            super();
            this.dbList = dbList;
            this.type = type;
        }

        @Override
        public int getCount() {
            return dbList.size();
        }

        @Override
        public Object getItem(int position) {
            return dbList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is reused when given. For both types used here, text, colour and
            // background are set on every path, so a recycled row carries no stale style.
            if (convertView == null) {
                // Uses the same row layout as the area picker, with the department name placed in
                // tvName.
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_choose_city, null);
            }
            DeptDB DeptDB = dbList.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            if (tvName != null) {
                tvName.setText(DeptDB.getDepartment_name());

                boolean isChecked = DeptDB.isChecked();
                if (isChecked) {
                    tvName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
                    // 根据类型设置背景
                    if (type == TYPE_LEV1) {
                        tvName.setBackgroundColor(getResources().getColor(R.color.point_light_dark_f3f2f0));
                    } else if (type == TYPE_LEV2) {
                        tvName.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                        tvName.setBackgroundDrawable(null);
                    }
                } else {
                    tvName.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                    tvName.setBackgroundDrawable(null);
                }
            }
            return convertView;
        }
    }

    /**
     * 一级科室listview的OnItemClick监听
     */
    AdapterView.OnItemClickListener onOneItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < deptOneList.size()) {
                DeptDB db = deptOneList.get(position);
                if (db != null) {
                    // currTid records the clicked top-level row, and the second column is reloaded
                    // from it.
                    currTid = db.getTid();
                    for (int i = 0; i < deptOneList.size(); i++) {
                        deptOneList.get(i).setIsChecked(false);
                    }
                    // Only the clicked row stays checked, since all flags are cleared first.
                    deptOneList.get(position).setIsChecked(true);
                    deptOneAdapter.notifyDataSetChanged();
                    updateDeptSecByOneTie(currTid);
                }
            }
        }
    };

    /**
     * 二级科室listview的OnItemClick监听
     */
    AdapterView.OnItemClickListener onSecItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped child's name and Tid are what get returned or submitted.
            String deptName = deptSecList.get(position).getDepartment_name();
            String fkDeptTid = deptSecList.get(position).getTid();
            // With pageType 0, the result goes back at once, using the hospital name and tid held
            // by the activity. With 12, the server is updated first. Any other value does nothing.
            if (context.pageType == 0) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_DATA", context.getHospitalName());
                intent.putExtra("INTENT_DATA_SEC", deptName);
                intent.putExtra("INTENT_DATA_THI", fkDeptTid);
                intent.putExtra("INTENT_DATA_FOR", context.getTid());
                // The extras hold the hospital name, department name, department tid and hospital
                // tid, in that order.
                context.setResult(Activity.RESULT_OK, intent);
                context.finish();
            } else if (context.pageType == 12) {
                // The hospital fields come from the logged-in user's current info, so only the
                // department changes.
                basicInfoRequest(context.loginInfoBean.getUserInfo().getHospital(),
                        context.loginInfoBean.getUserInfo().getTid(),
                        deptName,
                        fkDeptTid);
            }
        }
    };


    /**
     * 基本信息提交
     *
     * @param hospital
     * @param departName
     */
    private void basicInfoRequest(final String hospital, final String fkHospitalTid, final String departName, final String fkDeptTid) {
        // The loading dialog is shown before the request, and both callback paths dismiss it.
        context.showLoadingDialog();
        RequestResultCallback<String> callback = new RequestResultCallback<String>(context) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                context.dismissLoadingDialog();
                // Success needs a non-null result whose trimmed code is "0000". Any other code
                // only dismisses the dialog, and the page stays open.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    if (context.pageType == 12) {
                        // Local user info is updated only when logged in. The login bean is still
                        // stored in the app and the result returned either way.
                        if (context.isLogin()) {
                            context.loginInfoBean.getUserInfo().setHospital(hospital);
                            context.loginInfoBean.getUserInfo().setTid(fkHospitalTid);
                            context.loginInfoBean.getUserInfo().setDepartName(departName);
                            context.loginInfoBean.getUserInfo().setFkDeptTid(fkDeptTid);
                        }
                        context.app.setLoginInfoBean(context.loginInfoBean);
                        Intent intent = new Intent();
                        // Same extra keys and order as the pageType 0 path, so the caller reads
                        // both results alike.
                        intent.putExtra("INTENT_DATA", hospital);
                        intent.putExtra("INTENT_DATA_SEC", departName);
                        intent.putExtra("INTENT_DATA_THI", fkDeptTid);
                        intent.putExtra("INTENT_DATA_FOR", fkHospitalTid);
                        context.setResult(Activity.RESULT_OK, intent);
                        context.finish();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // On failure, the server message is shown as a short toast and the picker stays
                // open, so another child can be tapped.
                context.dismissLoadingDialog();
                T.showShort(context, msg);
            }
        };

        // The token and both hospital and department fields are sent together, matching what
        // onSuccess writes back locally.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", context.getToken());
        reqParms.put("fkHospitalTid", fkHospitalTid);
        reqParms.put("hospital", hospital);
        reqParms.put("fkDeptTid", fkDeptTid);
        reqParms.put("departName", departName);

        // Posted to the named user-info endpoint with the activity as context; the callback above
        // handles the reply.
        new RequestHandler("ucenter.userInfo.updateDoctorInfo", reqParms, callback).post(context);
    }
}
