/*
 * A panel for choosing a hospital: it loads a list by region codes or by hospital name, or the
 * user types a name freely. Either load path goes through loadHospitalData, which shows the host
 * activity's loading dialog and posts the request that generalRequestHandler builds. That
 * request's success callback refills hospitalList, a list the adapter also holds, so the ListView
 * shows the new rows. Picking a row or pressing the submit button does one of two things,
 * depending on the host's pageType. It either stores the choice in the activity and switches to
 * page 2, or it calls basicInfoRequest, which updates the doctor profile, saves the updated login
 * info in the app and finishes the activity with the result.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.HospitalBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseHospitalView extends LinearLayout implements TextChangeListener {
    private ChooseCompanyDeptActivity context;
    private View hisView;
    private ListView lvHospital;
    private HostipalAdapter hostipalAdapter;
    /**
     * The adapter holds this same instance, so it is only ever cleared and refilled, never
     * reassigned. Otherwise the list on screen would stop following the loaded data.
     */
    private ArrayList<HospitalBean> hospitalList;
    private TextView tvNoData;
    private LinearLayout llNoData;
    private ImageView ivNoData;
    private ClearEditText etContent;
    private Button btnSubmit;
    /**
     * The submit listener reads this field when the button is clicked, so it sends the latest
     * trimmed text rather than the text from when the listener was attached.
     */
    private String content;

    public ChooseHospitalView(ChooseCompanyDeptActivity context) {
        super(context);
        this.context = context;
        // The child views are only looked up here, so every load or click path depends on the
        // constructor having run initView first.
        initView();
    }

    public void initView() {
        // The layout is inflated without a parent and only attached by addView at the end of this
        // method.
        hisView = inflate(context, R.layout.view_choose_hostipal, null);
        lvHospital = (ListView) hisView.findViewById(R.id.lvHospital);
        llNoData = (LinearLayout) hisView.findViewById(R.id.llNoData);
        ivNoData = (ImageView) hisView.findViewById(R.id.ivNoData);
        tvNoData = (TextView) hisView.findViewById(R.id.tvNoData);
        etContent = (ClearEditText) hisView.findViewById(R.id.etContent);
        etContent.setOnTextChangeListener(this);

        btnSubmit = (Button) hisView.findViewById(R.id.btnSubmit);
        // The button stays hidden until onTextChanged sees non-blank text.
        btnSubmit.setVisibility(View.GONE);

        hospitalList = new ArrayList<>();
        hostipalAdapter = new HostipalAdapter(hospitalList);
        lvHospital.setAdapter(hostipalAdapter);
        lvHospital.setOnItemClickListener(onItemClickListener);
        addView(hisView);
    }

    /**
     * 根据地区查询医院
     */
    public void loadDataByDeptCode(String provinceCode, String cityCode, String areaCode) {
        // Passing an empty name makes generalRequestHandler send the three region codes instead of
        // a name.
        loadHospitalData(provinceCode, cityCode, areaCode, "");
    }

    /**
     * 根据医院名称查询医院
     */
    public void loadDataByHospName(String hospitalName) {
        // A non-empty name sends only "hospital" and the token. An empty name falls back to
        // sending three empty region codes.
        loadHospitalData("", "", "", hospitalName);
    }

    @Override
    public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after) {
        // The trimmed text is taken from the field itself rather than from s, so text made only of
        // spaces counts as empty and hides the button.
        content = etContent.getText().toString().trim();
        if (!StringUtils.isEmpty(content)) {
            btnSubmit.setVisibility(View.VISIBLE);
            // Each text change attaches a new listener, replacing the previous one.
            btnSubmit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // type 0 stores the typed name and moves to page 2. type 11 sends the typed
                    // name straight to the profile update with an empty tid, so the typed name is
                    // what gets sent. Any other type ignores the click.
                    if (context.pageType == 0) {
                        context.setHospitalName(content);
                        context.switchPage(2);
                    } else if (context.pageType == 11) {
                        basicInfoRequest(content, "", context.loginInfoBean.getUserInfo().getDepartName(),
                            context.loginInfoBean.getUserInfo().getFkDeptTid());
                    }
                }
            });
        } else {
            btnSubmit.setVisibility(View.GONE);
        }
    }

    public class HostipalAdapter extends BaseAdapter {
        /**
         * This is the same list object as hospitalList, so the onSuccess refill shows up after
         * notifyDataSetChanged.
         */
        private ArrayList<HospitalBean> dbList;

        public HostipalAdapter(ArrayList<HospitalBean> dbList) {
            this.dbList = dbList;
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
            // A recycled row is reused as is; only its name text is reset below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_choose_hospital, null);
            }

            HospitalBean hosBean = dbList.get(position);

            TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
            if (tvName != null) {
                tvName.setText(hosBean.getHospital());
            }

            return convertView;
        }

    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes hospitalList directly, because the adapter displays exactly
            // that list.
            HospitalBean hospitalBean = hospitalList.get(position);
            if (hospitalBean != null) {
                String hosName = hospitalBean.getHospital();
                String tid = hospitalBean.getTid();
                context.setHospitalName(hosName);
                context.setHospitalTid(tid);
            }
            // The name and tid are stored only when the bean is non-null, but this branch runs
            // either way, using whatever the activity already holds.
            if (context.pageType == 0) {
                context.switchPage(2);
            } else if (context.pageType == 11) {
                // The name and tid are read back from the activity's getters. The department name
                // and id come unchanged from the current login info.
                basicInfoRequest(context.getHospitalName(), context.getTid(), context.loginInfoBean.getUserInfo().getDepartName(),
                    context.loginInfoBean.getUserInfo().getFkDeptTid());
            }
        }

    };

    /**
     * 查询医院信息
     */
    public void loadHospitalData(String provinceCode, String cityCode, String areaCode, String hospitalName) {
        // Both onSuccess and onFaild dismiss this dialog.
        context.showLoadingDialog();
        generalRequestHandler(provinceCode, cityCode, areaCode, hospitalName).post(context);
    }

    public RequestHandler generalRequestHandler(String provinceCode, String cityCode, String areaCode, String hospitalName) {
        // 请求成功返回的数据

        RequestResultCallback<HospitalBean> callback = new RequestResultCallback<HospitalBean>(context) {

            @Override
            public void onSuccess(ResultBaseBean<HospitalBean> result) {
                context.dismissLoadingDialog();
                // The visibility is reset to "list shown" before the result decides whether the
                // no-data view should replace it.
                lvHospital.setVisibility(View.VISIBLE);
                llNoData.setVisibility(View.GONE);
                // The list is cleared only when a result arrives. A null result leaves the old
                // entries showing while llNoData is made VISIBLE. Both of the no-data branches
                // show llNoData.
                if (result != null) {
                    hospitalList.clear();
                    ArrayList<HospitalBean> hosListTmp = result.getDataList();
                    if (hosListTmp != null && hosListTmp.size() > 0) {
                        hospitalList.addAll(hosListTmp);
                        hostipalAdapter.notifyDataSetChanged();
                    } else {
                        llNoData.setVisibility(View.VISIBLE);
                        lvHospital.setVisibility(View.GONE);
                    }
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // On failure only the dialog is closed. The list and the no-data view keep their
                // previous state and no message is shown.
                context.dismissLoadingDialog();
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // Region codes and name are mutually exclusive. For example, loadDataByHospName("A") sends
        // {hospital: A, token}, while loadDataByDeptCode("p","c","a") sends the three codes plus
        // the token.
        if (StringUtils.isEmpty(hospitalName)) {
            reqParms.put("provinceCode", provinceCode);
            reqParms.put("cityCode", cityCode);
            reqParms.put("areaCode", areaCode);
        } else {
            reqParms.put("hospital", hospitalName);
        }
        reqParms.put("token", context.getToken());
        callback.isListData();
        // The first argument names the remote method that returns a page of hospitals.
        return new RequestHandler("ucenter.hospitalRop.findPage", reqParms, callback);
    }

    public void basicInfoRequest(final String hospital, final String fkHospitalTid, final String departName,
        final String fkDeptTid) {
        context.showLoadingDialog();
        RequestResultCallback<String> callback = new RequestResultCallback<String>(context) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                context.dismissLoadingDialog();
                if (result != null) {
                    // Only the code "0000" counts as success. Any other code just closes the
                    // dialog, with no message and no result.
                    if (result.getCode().toString().trim().equals("0000")) {
                        if (context.pageType == 11) {
                            // The four values are copied into the cached user info before it is
                            // handed to the app, so later reads of the login info see the new
                            // hospital and department.
                            context.loginInfoBean.getUserInfo().setHospital(hospital);
                            context.loginInfoBean.getUserInfo().setTid(fkHospitalTid);
                            context.loginInfoBean.getUserInfo().setDepartName(departName);
                            context.loginInfoBean.getUserInfo().setFkDeptTid(fkDeptTid);
                            context.app.setLoginInfoBean(context.loginInfoBean);

                            // The caller receives the hospital name, department name, department
                            // id and hospital tid under these four extra keys.
                            Intent intent = new Intent();
                            intent.putExtra("INTENT_DATA", hospital);
                            intent.putExtra("INTENT_DATA_SEC", departName);
                            intent.putExtra("INTENT_DATA_THI", fkDeptTid);
                            intent.putExtra("INTENT_DATA_FOR", fkHospitalTid);
                            context.setResult(Activity.RESULT_OK, intent);
                            context.finish();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                context.dismissLoadingDialog();
                // Unlike the hospital search, a failed update shows the server's message.
                T.showShort(context, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", context.getToken());
        // A tid takes precedence over the name. The typed-name path passes an empty tid, so only
        // then is the raw "hospital" text sent.
        if (!StringUtils.isEmpty(fkHospitalTid)) {
            reqParms.put("fkHospitalTid", fkHospitalTid);
        } else {
            reqParms.put("hospital", hospital);
        }
        // The department fields are always sent, so the update keeps the user's current department
        // alongside the new hospital.
        reqParms.put("fkDeptTid", fkDeptTid);
        reqParms.put("departName", departName);
        new RequestHandler("ucenter.userInfo.updateDoctorInfo", reqParms, callback).post(context);
    }

}
