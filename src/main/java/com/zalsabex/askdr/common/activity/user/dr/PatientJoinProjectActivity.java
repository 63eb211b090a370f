/*
 * Lists the projects a patient has joined. The patient id comes from the intent extra
 * "INTENT_DATA". loadProjects calls "order.pjDrPtRlt.getPtJoinDrProjectInfoList", and on result
 * code "0000" with a non-empty list it attaches a ProjectAdapter to the ListView. The adapter
 * reads the shared projects field directly, so it is created only after that field is filled. Each
 * row shows the project name, the creator's avatar and display name, and a fixed initiator tag.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonDoctorBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientJoinProjectActivity extends BaseActivity {

    private ListView listView;//列表
    private ArrayList<CommonProjectBean> projects;//数据
    /**
     * This may be null or empty. In that case no fkPatientTid is sent and the request carries only
     * the token.
     */
    private String patientId;
    private ProjectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_patientlabel_projectlist);
        Intent intent = getIntent();
        // The patient id must be read before fillData, because loadProjects builds the request
        // from it.
        patientId = intent.getStringExtra("INTENT_DATA");
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.lvProject);
    }

    @Override
    protected void fillData() {
        setTitle(getResources().getString(R.string.patient_detail_more_join_project), true);
        loadProjects();
    }


    // 加载患者加入的项目
    private void loadProjects() {
        this.showLoadingDialog();
        BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(this) {
            public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
                PatientJoinProjectActivity.this.dismissLoadingDialog();
                // A successful response with any other code dismisses the dialog and leaves the
                // list without an adapter.
                if (result.getCode().equals("0000")) {
                    projects = result.getDataList();
                    // The adapter is set only for a non-empty list, so its getCount and getItem
                    // never run while projects is null.
                    if (null != projects && projects.size() > 0) {
                        adapter = new ProjectAdapter();
                        listView.setAdapter(adapter);
                    }
                }
            }

            public void onFaild(String code, String msg) {
                PatientJoinProjectActivity.this.dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        // The callback is marked for list data before the request is sent. onSuccess reads the
        // result through getDataList.
        callback.isListData();

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", this.getToken());
        if (!StringUtils.isEmpty(patientId))
            reqParms.put("fkPatientTid", patientId);

        ApiRequest apiReq = new ApiRequest("order.pjDrPtRlt.getPtJoinDrProjectInfoList", reqParms,
                callback);
        apiReq.send(this, "URL_340");
    }

    private class ProjectAdapter extends BaseAdapter {

        /**
         * This depends on projects being non-null, which holds because the adapter is created only
         * after a non-empty list has been stored.
         */
        public int getCount() {
            return projects.size();
        }

        public Object getItem(int position) {
            return projects.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated once and its holder is stored as the view's tag. Recycled rows
            // take the cached holder back from the tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PatientJoinProjectActivity.this)
                        .inflate(R.layout.listitem_patientlabel_projectlist, null);
                holder.avatarView = (SelectableRoundedImageView) convertView.findViewById(R.id.ivHead);
                holder.projectNameView = (TextView) convertView.findViewById(R.id.tvProjectName);
                holder.doctorNameView = (TextView) convertView.findViewById(R.id.tvDoctorName);
                holder.initiatorView = (TextView) convertView.findViewById(R.id.tvTagInitiator);
                holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.llProject);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置背景色
            holder.contentLayout.setBackgroundColor(PatientJoinProjectActivity.this.getResources().getColor(R.color.main_bg_white_fffdfa));
            // Items are read by position from the same list that getCount sizes, so the position
            // is always within range.
            CommonProjectBean commonProjectBean = projects.get(position);
            if (commonProjectBean != null) {
                String projectName = commonProjectBean.getProjectName();
                if (!StringUtils.isEmpty(projectName)) {
                    holder.projectNameView.setText(projectName);
                }

                //医生信息
                CommonDoctorBean creator = commonProjectBean.getCreatorDto();
                if (creator != null) {

                    //头像
                    String imageUrl = "";
                    String icon = creator.getAvatar();
                    if (!StringUtils.isEmpty(icon)) {
                        // The avatar path is resolved into a full URL that carries the current
                        // session token.
                        imageUrl = ImageUrlResolver.resolveImageUrlWithToken(PatientJoinProjectActivity.this, icon, PatientJoinProjectActivity.this.getToken());
                    }
                    ImageLoader.getInstance().displayImage(imageUrl, holder.avatarView,
                            ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor));

                    //姓名
                    String displayName = creator.getDisplayName();
                    if (!StringUtils.isEmpty(displayName)) {
                        holder.doctorNameView.setText(displayName);
                    }
                }
                // The tag text, color and background are fixed for every non-null row, marking the
                // shown doctor as the project's creator (getCreatorDto).
                holder.initiatorView.setText("发起人");
                holder.initiatorView.setTextColor(getResources().getColor(R.color.point_yello_fb9e2f));
                holder.initiatorView.setBackgroundResource(R.drawable.shape_project_doctor_initiator);
            }
            return convertView;
        }

        /**
         * Holds the row's child views so recycled rows can be filled without looking them up
         * again.
         */
        class ViewHolder {
            SelectableRoundedImageView avatarView;
            TextView projectNameView;
            TextView doctorNameView;
            TextView initiatorView;
            LinearLayout contentLayout;
        }
    }

}
