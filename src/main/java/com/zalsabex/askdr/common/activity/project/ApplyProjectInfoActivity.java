package com.zalsabex.askdr.common.activity.project;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonDoctorBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 申请项目信息
 */
public class ApplyProjectInfoActivity extends BaseActivity {

	/**
	 * Project passed in the "INTENT_DATA" extra; this screen shows its details and the creator and
	 * lets the user apply to join.
	 */
	private CommonProjectBean project;
	private SelectableRoundedImageView projectIcon;
	private TextView projectNameText;
	private TextView serviceNumberText;
	private View divider;
	private TextView descText;
	private SelectableRoundedImageView doctorAvatar;
	private TextView doctorNameText;
	private TextView doctorCallText;
	private TextView doctorHistoryText;
	private TextView doctorDepartText;
	private Button applyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_message);
		project = (CommonProjectBean) getIntent().getSerializableExtra("INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {

		// These three views are looked up inside include_project, since that included layout has
		// its own ivHead, tvDoctorName and tvServiceNumber.
		projectIcon = (SelectableRoundedImageView) 
				findViewById(R.id.include_project).findViewById(R.id.ivHead);
		projectNameText = (TextView) 
				findViewById(R.id.include_project).findViewById(R.id.tvDoctorName);
		serviceNumberText = (TextView) 
				findViewById(R.id.include_project).findViewById(R.id.tvServiceNumber);
		serviceNumberText.setVisibility(View.GONE);
		divider = findViewById(R.id.vLine);
		descText = (TextView) findViewById(R.id.tvProjectDesc);
		doctorAvatar = (SelectableRoundedImageView) findViewById(R.id.ivDocHead);
		doctorNameText = (TextView) findViewById(R.id.tvDocName);
		doctorCallText = (TextView) findViewById(R.id.tvDocCall);
		doctorHistoryText = (TextView) findViewById(R.id.tvDocHis);
		doctorDepartText = (TextView) findViewById(R.id.tvDoctorDepa);
		applyButton = (Button) findViewById(R.id.btnApply);
		applyButton.setVisibility(View.VISIBLE);
		// Clicks are routed to this class's onClick override.
		applyButton.setOnClickListener(this);
		// 函数在 父类的 baseactivity 中进行实现 直接调用就可以
	}

	@Override
	protected void fillData() {
		setTitle("项目信息", true);
		if (project != null) {
			// Stays empty when there is no icon, so the loader falls back to the ic_project image
			// given in its options.
			String projectIconUrl = "";
			if (!StringUtils.isEmpty(project.getIcon())) {
				projectIconUrl  = ImageUrlResolver.resolveImageUrlWithToken(this, project.getIcon(), getToken());
			}
			ImageLoader.getInstance().displayImage(projectIconUrl, projectIcon,
					ImageOptionsUtils.getOptions(R.drawable.ic_project));	
			
			String projectName = project.getProjectName();
			if (!StringUtils.isEmpty(projectName)) {
				projectNameText.setText(projectName);
			}
			String projectDesc = project.getResume();
			if (!StringUtils.isEmpty(projectDesc)) {
				descText.setText(projectDesc);
			}
			CommonDoctorBean doctor = project.getCreatorDto();
			if (doctor != null) {
				String avatarUrl = doctor.getAvatar();
				if (!StringUtils.isEmpty(avatarUrl)) {
					avatarUrl = ImageUrlResolver.resolveImageUrlWithToken(contex, avatarUrl, getToken());
					ImageLoader.getInstance().displayImage(avatarUrl,
							doctorAvatar, ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor));
				} else {
					// No avatar URL means the default doctor image is set directly, with no load.
					doctorAvatar.setImageResource(R.drawable.ic_default_doctor);
				}
				String doctorName = doctor.getDisplayName();
				if (!StringUtils.isEmpty(doctorName)) {
					doctorNameText.setText(doctorName);
				}
				String doctorCall = doctor.getCommonTagName();
				if (!StringUtils.isEmpty(doctorCall)) {
					doctorCallText.setText(doctorCall);
				}
				String hospital = doctor.getHospital() == null ? "" : doctor.getHospital();
				String depart = doctor.getDepartName();
				// Department is appended with a separator, e.g. "A  |  B"; with no department only
				// the hospital is shown.
				String doctorHistory = hospital;
				if (!StringUtils.isEmpty(depart)) {
					doctorHistory += "  |  " + depart;
				}
				if (!StringUtils.isEmpty(doctorHistory)) {
					doctorHistoryText.setText(doctorHistory);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vid = v.getId();
		if (vid == R.id.btnApply) {
            // Applying happens only if the permission check for this action passes.
            boolean isCanAction = new ServiceApplyHelper().checkCanPerform(this, "申请加入项目");
            if (isCanAction) {
                applyToProject(project.getTid());
            }
		}
	}

	/**
	 * 申请加入项目
	 * @param projectID
	 */
	private void applyToProject(String projectID) {
		// Both callbacks dismiss this loading dialog before showing their result dialog.
		showLoadingDialog();
		BaseRequest<String> callBack = new BaseRequest<String>(contex) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				ApplyProjectInfoActivity.this.dismissLoadingDialog();
				// Only the "知道了" button closes the screen; the application still has to be
				// confirmed by the project's initiator.
				Dialog dialog = DialogHelper.showNamedButtonsDialog(ApplyProjectInfoActivity.this.contex, 
						"申请成功", "待发起人确认后即可加入", false, "", false, "知道了", 
						new DialogListener() {
							
							@Override
							public void onConfirm() {
								finish();
							}
							
							@Override
							public void onClose() {
							}
							
							@Override
							public void onCancel() {
							}
						});
				dialog.show();
			}

			@Override
			public void onFaild(String code, String msg) {
				ApplyProjectInfoActivity.this.dismissLoadingDialog();
				// On failure the server message is shown, and the screen stays open so the user
				// can retry.
				Dialog dialog = DialogHelper.showNamedButtonsDialog((Context) ApplyProjectInfoActivity.this.contex, 
						"温馨提示", msg, false, "", false, "确定",
						(DialogListener)null);
				dialog.show();
			}
		};
		
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());
		reqParms.put("fkCommonProjectTid", projectID);
		
		ApiRequest api = new ApiRequest("common.manager.applyJoinnProject", reqParms, callBack);
		api.send(contex, "URL_PROJECT_330");
	}	
}
