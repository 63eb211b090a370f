package com.zalsabex.askdr.common.activity.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.HashMap;

/**
 * A project the user belongs to, by its tid in INTENT_DATA. The project is fetched with
 * common.manager.getProjectInfo; the page shows its icon, name and introduction and leads to the
 * project's screens: its information and creator for everyone, and for doctors the patients, the
 * medical staff, the invitation, notices to the project and the management screens.
 */
public class ProjectDetailActivity extends BaseActivity {

	private String projectId;
	private CommonProjectBean project;
	private ImageView iconImage;
	private TextView nameText;
	private TextView resumeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_detail_screens);
		// With no id nothing is loaded, project stays null and every row tap is ignored.
		projectId = getIntent().getStringExtra("INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		iconImage = (ImageView) findViewById(R.id.ivProjectIcon);
		nameText = (TextView) findViewById(R.id.tvProjectName);
		resumeText = (TextView) findViewById(R.id.tvProjectResume);
		// All rows share this activity's onClick, which tells them apart by id.
		int[] rows = { R.id.tvProjectInfo, R.id.tvProjectMyPatients, R.id.tvProjectPatients,
				R.id.tvProjectDoctors, R.id.tvProjectInvite, R.id.tvProjectNotify, R.id.tvProjectManage };
		for (int i = 0; i < rows.length; i++) {
			findViewById(rows[i]).setOnClickListener(this);
		}
	}

	@Override
	protected void fillData() {
		setTitle("项目详情", true);
		if (!StringUtils.isEmpty(projectId)) {
			loadProject();
		}
	}

	private void loadProject() {
		showLoadingDialog();
		BaseRequest<CommonProjectBean> callback = new BaseRequest<CommonProjectBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<CommonProjectBean> result) {
				// The dialog is dismissed on both success and failure so it never stays up.
				dismissLoadingDialog();
				// A result without data leaves project null, so taps stay ignored and the page
				// keeps its empty fields.
				if (result != null && result.getData() != null) {
					project = result.getData();
					showProject();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				T.showShort(contex, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonProjectTid", projectId);
		new ApiRequest("common.manager.getProjectInfo", reqParms, callback).send(contex, "URL_PROJECT_330");
	}

	private void showProject() {
		String imageUrl = "";
		// Without an icon the address stays empty, and the display falls to the options built
		// around ic_project.
		if (!StringUtils.isEmpty(project.getIcon())) {
			imageUrl = ImageUrlResolver.resolveImageUrlWithToken(this, project.getIcon(), getToken());
		}
		ImageLoader.getInstance().displayImage(imageUrl, iconImage, ImageOptionsUtils.buildDisplayOptions(R.drawable.ic_project));
		nameText.setText(project.getProjectName() == null ? "" : project.getProjectName());
		resumeText.setText(project.getResume() == null ? "" : project.getResume());
		findViewById(R.id.tvProjectInfo).setVisibility(View.VISIBLE);
		// Non-doctors see only the information row; the other six rows are doctor screens.
		int doctorRows = isDoctor() ? View.VISIBLE : View.GONE;
		findViewById(R.id.tvProjectMyPatients).setVisibility(doctorRows);
		findViewById(R.id.tvProjectPatients).setVisibility(doctorRows);
		findViewById(R.id.tvProjectDoctors).setVisibility(doctorRows);
		findViewById(R.id.tvProjectInvite).setVisibility(doctorRows);
		findViewById(R.id.tvProjectNotify).setVisibility(doctorRows);
		findViewById(R.id.tvProjectManage).setVisibility(doctorRows);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The rows are shown only once the project has loaded.
		if (project == null) {
			return;
		}
		// The name may be null and is passed on as it is.
		String name = project.getProjectName();
		if (v.getId() == R.id.tvProjectInfo) {
			ActivityNavigator.openProjectMessage(this, project);
		} else if (v.getId() == R.id.tvProjectMyPatients) {
			ActivityNavigator.openMyPatientList(this, projectId, name);
		} else if (v.getId() == R.id.tvProjectPatients) {
			ActivityNavigator.openProjectPatientList(this, projectId, name);
		} else if (v.getId() == R.id.tvProjectDoctors) {
			// The doctor list also gets the project's manager list from the loaded project.
			ActivityNavigator.openProjectDoctorList(this, projectId, project.getManagerList(), name);
		} else if (v.getId() == R.id.tvProjectInvite) {
			// The invitation takes both the loaded project and the id from the intent.
			ActivityNavigator.openProjectInvite(this, project, projectId);
		} else if (v.getId() == R.id.tvProjectNotify) {
			ActivityNavigator.openSendNotify(this, projectId);
		} else if (v.getId() == R.id.tvProjectManage) {
			ActivityNavigator.openProjectManager(this, projectId);
		}
	}
}
