/*
 * Lets a doctor pick one project for a patient and returns the choice to the screen that opened
 * this one. onCreate reads the patient id and an optional order bean from the launching intent,
 * then findView wires the row click and fillData sets the title and starts loadProjects. The
 * request's success callback stores the returned list in projects, which both the adapter and the
 * click listener read by position. Tapping a row returns that project, plus the order bean when
 * one was passed in, with RESULT_OK and closes the screen.
 */
package com.zalsabex.askdr.common.activity.service.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonDoctorBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 患者标签项目列表界面
 */
public class PatientLabelProjectListActivity extends BaseActivity {
	/**
	 * Optional order read from INTENT_DATA_SEC; it is only echoed back in the result intent and is
	 * never read otherwise.
	 */
	private OrderHisListBean orderBean;
	private String patientId;
	private ListView projectListView;
	private ProjectListAdapter adapter;
	/**
	 * Set only by a successful load, and the adapter is created only once this list is non-empty,
	 * so getCount and getView never see it null.
	 */
	private ArrayList<CommonProjectBean> projects;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patientlabel_projectlist);
		Intent intent = getIntent();
		// Either extra may be absent: a null patientId is left out of the request, and a null
		// orderBean is left out of the result.
		patientId = intent.getStringExtra("INTENT_DATA");
		orderBean = (OrderHisListBean) intent.getSerializableExtra("INTENT_DATA_SEC");
		findView();
		fillData();
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void findView() {
		projectListView = (ListView) findViewById(R.id.lvProject);
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions map straight into projects because the adapter shows the same list in
				// the same order; a click can only happen once the adapter is set, which needs a
				// non-empty list.
				CommonProjectBean bean = projects.get(position);
				Intent data = new Intent();
				data.putExtra("INTENT_DATA", bean);
				if (orderBean!=null) {
					data.putExtra("INTENT_DATA_SEC", orderBean);
				}
				// The caller gets the chosen project under INTENT_DATA, and finish() closes this
				// screen right away so that result is delivered.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * 填充页面展示数据
	 */
	@Override
	protected void fillData() {
		setTitle(getResources().getString(R.string.title_patient_label_project),true);
		loadProjects();
	}

	/**
	 * 加载项目数据
	 */
	private void loadProjects(){
		// The loading dialog is dismissed at the start of both callbacks, so every outcome clears
		// it.
		showLoadingDialog();
		BaseRequest<CommonProjectBean> baseRequest = new BaseRequest<CommonProjectBean>(this) {
			@Override
			public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
				dismissLoadingDialog();
				// Only a result code of "0000" fills the list; any other code is dropped with no
				// message, and a null or empty list leaves the ListView with no adapter, so
				// nothing is shown.
				if (result.getCode().equals("0000")) {
					projects = result.getDataList();
					if (projects!=null&&projects.size()>0) {
						adapter = new ProjectListAdapter();
						projectListView.setAdapter(adapter);
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		baseRequest.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		// The patient filter is sent only when a patient id came in; token and doctorId are sent
		// on every request.
		if (!StringUtils.isEmpty(patientId)) {
			reqParms.put("fkPatientTid", patientId);
		}
		reqParms.put("doctorId", getTid());
		ApiRequest request = new ApiRequest("order.doctorProduct.getDrProjectList", reqParms,baseRequest);
		request.send(this,"URL_PERSON_SERVER_335");
	}
	
	
	/**
	 * 项目列表适配器
	 */
    private class ProjectListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int position) {
			return projects.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is built once per inflated row and stored as its tag, so a recycled
			// convertView skips the findViewById lookups.
			ProjectViewHolder viewHolder = null;
			if (convertView==null) {
				viewHolder = new ProjectViewHolder();
				convertView = LayoutInflater.from(PatientLabelProjectListActivity.this).inflate(R.layout.listitem_patientlabel_projectlist, null);
				viewHolder.headView = (SelectableRoundedImageView) convertView.findViewById(R.id.ivHead);
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvProjectName);
				viewHolder.doctorView = (TextView) convertView.findViewById(R.id.tvDoctorName);
				viewHolder.tagView = (TextView) convertView.findViewById(R.id.tvTagInitiator);
				convertView.setTag(viewHolder);
			}else {
				viewHolder= (ProjectViewHolder) convertView.getTag();
			}
			
			CommonProjectBean projectBean = projects.get(position);
			if (projectBean!=null) {
				String name = projectBean.getProjectName();
				if (!StringUtils.isEmpty(name)) {
					viewHolder.nameView.setText(name);
				}
				// The avatar and the doctor name both come from the project's creator; with no
				// creator, neither is set. An empty avatar passes an empty URL to the loader, with
				// ic_default_doctor given in the display options.
				CommonDoctorBean doctor = projectBean.getCreatorDto();
				if (doctor!=null) {
					String iconUrl ="";
					String icon = doctor.getAvatar();
					if (!StringUtils.isEmpty(icon)) {
						iconUrl = ImageUrlResolver.resolveImageUrlWithToken(PatientLabelProjectListActivity.this, icon, getToken());
					}
					ImageLoader.getInstance().displayImage(iconUrl, viewHolder.headView, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
				}
				if (doctor!=null) {
					String doctorName = doctor.getDisplayName();
					if (!StringUtils.isEmpty(doctorName)) {
						viewHolder.doctorView.setText(doctorName);
					}
				}
				// Each non-null project row gets the same fixed initiator label, colour and
				// background, whatever the project.
				viewHolder.tagView.setText("发起人");
				viewHolder.tagView.setTextColor(getResources().getColor(R.color.point_yello_fb9e2f));
				viewHolder.tagView.setBackgroundResource(R.drawable.shape_project_doctor_initiator);
			}
			
			return convertView;
		}
		
		class ProjectViewHolder{
			SelectableRoundedImageView headView;
			TextView nameView;   //项目名
			TextView doctorView; //医生名
			TextView tagView;    //发起人标签
		}
	}
}
