/*
 * Shows a two-column department picker for ChooseCompanyDeptActivity, backed by the local greenDAO
 * DeptDB table. The left list holds top-level departments, and the right list holds the children
 * of whichever one is checked. The constructor builds the views and then loads the top level,
 * which checks the first entry and fills the right list with its children. A click on the left
 * moves the check mark and reloads the right list. A click on the right returns the chosen
 * department to the caller: at once when pageType is 0, or after saving it to the user's profile
 * on the server when pageType is 12.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptDBDao;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.HashMap;

public class DeptChooserView extends LinearLayout {
    private ChooseCompanyDeptActivity activity;
    private View rootView;
    private ListView oneLevelList;
    private DeptAdapter oneLevelAdapter;
    private ArrayList<DeptDB> oneLevelDepts;
    /**
     * Screen width in pixels, read once in initViews; getView sizes each row's name to half of it.
     */
    private int screenWidth = 0;
    private ListView secondLevelList;
    private DeptAdapter secondLevelAdapter;
    private ArrayList<DeptDB> secondLevelDepts;
    /**
     * Tid of the left-hand department last clicked; it is set only by a click, not by the initial
     * load.
     */
    private String selectedOneTid;
    private DBOperator<DeptDBDao, DeptDB> deptOperator;

    /**
     * 构造方法
     *
     * @param context
     */
    public DeptChooserView(ChooseCompanyDeptActivity context) {
        super(context);
        this.activity = context;
        // initViews must run first, because it creates deptOperator and the two adapters that
        // loadOneLevelDepts uses.
        initViews();
        loadOneLevelDepts();
    }

    public void initViews() {
        screenWidth = ScreenUtils.getScreenWidth(activity);
        DeptDBDao dbDao = BaseApplication.getDaoSession(activity).getDeptDBDao();
        // One operator wraps the department DAO and the session, and both load methods query
        // through it.
        deptOperator = new DBOperator<DeptDBDao, DeptDB>(dbDao, BaseApplication.getDaoSession(activity));
        rootView = inflate(activity, R.layout.view_choose_dept, null);

        oneLevelList = (ListView) rootView.findViewById(R.id.lvDeptOne);
        oneLevelDepts = new ArrayList<DeptDB>();
        // Each adapter keeps a reference to its list, so later clear and addAll calls on these
        // lists show after notifyDataSetChanged; the type 1 or 2 picks the row styling in getView.
        oneLevelAdapter = new DeptAdapter(oneLevelDepts, 1);
        oneLevelList.setAdapter(oneLevelAdapter);
        oneLevelList.setOnItemClickListener(oneLevelClickListener);

        secondLevelList = (ListView) rootView.findViewById(R.id.lvDeptSec);
        secondLevelDepts = new ArrayList<DeptDB>();
        secondLevelAdapter = new DeptAdapter(secondLevelDepts, 2);
        secondLevelList.setAdapter(secondLevelAdapter);
        secondLevelList.setOnItemClickListener(secondLevelClickListener);

        addView(rootView);
    }

    /**
     * 加载一级科室信息
     */
    public void loadOneLevelDepts() {
        // A top-level department is a row whose tid column equals its own parent_id column; the
        // condition is raw SQL comparing the two columns, not a bound value.
        ArrayList<DeptDB> deptOneListTmp = deptOperator.getListByField(new WhereCondition.StringCondition(DeptDBDao.Properties.Tid.columnName
                + " = " + DeptDBDao.Properties.Parent_id.columnName));
        if (deptOneListTmp != null) {
            // The rows are appended without clearing the list first.
            oneLevelDepts.addAll(deptOneListTmp);
            oneLevelAdapter.notifyDataSetChanged();
            if (oneLevelDepts.size() > 0) {
                // Only the first entry ends up checked, and the right list starts with its
                // children; selectedOneTid stays unset until a click.
                for (int i = 0; i < oneLevelDepts.size(); i++) {
                    oneLevelDepts.get(i).setIsChecked(false);
                }
                oneLevelDepts.get(0).setIsChecked(true);
                oneLevelAdapter.notifyDataSetChanged();
                loadSecondLevelDepts(oneLevelDepts.get(0).getTid());
            }
        }
    }

    /**
     * 加载二级科室信息
     *
     * @param oneTid
     */
    private void loadSecondLevelDepts(String oneTid) {
        // Clearing first makes each call replace the right list; if the query returns null, the
        // list stays empty.
        secondLevelDepts.clear();
        // Children are rows whose parent_id is oneTid, minus the top-level row itself, whose
        // parent_id also equals its own tid.
        ArrayList<DeptDB> secListTmp = deptOperator.getListByField(DeptDBDao.Properties.Parent_id.eq(oneTid)
                , DeptDBDao.Properties.Tid.notEq(oneTid));
        if (secListTmp != null) {
            secondLevelDepts.addAll(secListTmp);
            secondLevelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 科室选择完成后更新
     *
     * @param hospital
     * @param fkHospitalTid
     * @param departName
     * @param fkDeptTid
     */
    private void updateDoctorDept(final String hospital, final String fkHospitalTid, final String departName, final String fkDeptTid) {
        // The loading dialog is dismissed in both onSuccess and onFaild.
        activity.showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(activity) {

            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                activity.dismissLoadingDialog();
                // Only result code "0000" counts as success; any other code does nothing here.
                if (result != null && result.getCode().toString().trim().equals("0000")) {
                    if (activity.pageType == 12) {
                        // The cached user info is changed only for a logged-in user, but the login
                        // bean is stored back in the app either way.
                        if (activity.isLogin()) {
                            activity.loginInfoBean.getUserInfo().setHospital(hospital);
                            activity.loginInfoBean.getUserInfo().setTid(fkHospitalTid);
                            activity.loginInfoBean.getUserInfo().setDepartName(departName);
                            activity.loginInfoBean.getUserInfo().setFkDeptTid(fkDeptTid);
                        }
                        activity.app.setLoginInfoBean(activity.loginInfoBean);
                        Intent intent = new Intent();
                        // The four extras carry the hospital name, department name, department tid
                        // and hospital tid, the same keys that the pageType 0 path of
                        // secondLevelClickListener sets.
                        intent.putExtra("INTENT_DATA", hospital);
                        intent.putExtra("INTENT_DATA_SEC", departName);
                        intent.putExtra("INTENT_DATA_THI", fkDeptTid);
                        intent.putExtra("INTENT_DATA_FOR", fkHospitalTid);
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
        // The request carries both the hospital tid and the hospital name along with the
        // department.
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", activity.getToken());
        reqParms.put("fkHospitalTid", fkHospitalTid);
        reqParms.put("hospital", hospital);
        reqParms.put("fkDeptTid", fkDeptTid);
        reqParms.put("departName", departName);
        new ApiRequest("ucenter.userInfo.updateDoctorInfo", reqParms, callback).send(activity);
    }

    AdapterView.OnItemClickListener oneLevelClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < oneLevelDepts.size()) {
                DeptDB db = oneLevelDepts.get(position);
                if (db != null) {
                    selectedOneTid = db.getTid();
                    // Unchecking every row before checking the clicked one leaves exactly one
                    // left-hand row checked; for example, clicking position 2 of 5 leaves only
                    // index 2 checked.
                    for (int i = 0; i < oneLevelDepts.size(); i++) {
                        oneLevelDepts.get(i).setIsChecked(false);
                    }
                    oneLevelDepts.get(position).setIsChecked(true);
                    oneLevelAdapter.notifyDataSetChanged();
                    loadSecondLevelDepts(selectedOneTid);
                }
            }
        }
    };

    AdapterView.OnItemClickListener secondLevelClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final String deptName = secondLevelDepts.get(position).getDepartment_name();
            final String fkDeptTid = secondLevelDepts.get(position).getTid();

            // pageType 0 returns at once with the hospital held by the activity; pageType 12 first
            // saves the choice on the server with the user's current hospital; any other pageType
            // does nothing.
            if (activity.pageType == 0) {
                Intent intent = new Intent();
                intent.putExtra("INTENT_DATA", activity.getHospitalName());
                intent.putExtra("INTENT_DATA_SEC", deptName);
                intent.putExtra("INTENT_DATA_THI", fkDeptTid);
                intent.putExtra("INTENT_DATA_FOR", activity.getTid());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else if (activity.pageType == 12) {
                updateDoctorDept(activity.loginInfoBean.getUserInfo().getHospital(),
                		activity.loginInfoBean.getUserInfo().getTid(), deptName, fkDeptTid);
            }
        }
    };

    /**
     * Serves both lists: listType 1 for the top level, 2 for the children.
     */
    public class DeptAdapter extends BaseAdapter {
        private ArrayList<DeptDB> depts;
        private int listType;

        public DeptAdapter(ArrayList<DeptDB> dbList, int type) {
            depts = dbList;
            listType = type;
        }

        @Override
        public int getCount() {
            return depts.size();
        }

        @Override
        public Object getItem(int position) {
            return depts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows skip inflation, so every branch below sets both text colour and
                // background, which clears what the row showed before.
                convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_choose_city, null);
            }
            DeptDB DeptDB1 = depts.get(position);
            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            if (tvName != null) {
                // LayoutParams resolves to LinearLayout.LayoutParams because this view extends
                // LinearLayout; the name gets half the screen width, for example 540 px on a 1080
                // px screen.
                LayoutParams params = (LayoutParams) tvName.getLayoutParams();
                if (params != null) {
                    params.width = (int) (screenWidth * 0.50f);
                }
                tvName.setLayoutParams(params);
                tvName.setGravity(Gravity.CENTER);
                tvName.setText(DeptDB1.getDepartment_name());
                boolean isChecked = DeptDB1.isChecked();
                // A checked top-level row gets green text on a light background; in the child list
                // the checked branch ends with the same gray text and no background as an
                // unchecked row.
                if (isChecked) {
                    tvName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
                    if (listType == 1) {
                        tvName.setBackgroundColor(getResources().getColor(R.color.point_light_dark_f3f2f0));
                    } else if (listType == 2) {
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

}
