/*
 * Lets a doctor choose a service type and hands the choice back to the calling screen through
 * setResult, then finishes. The personal-service row returns type 0. A project row returns type 2
 * with the project tid and name. The family-service row returns type 3, but only when
 * selectedProject is non-null. Every result echoes the callerType from the launching intent as
 * INTENT_DATA_FOR, so the caller can match the answer to its request. loadProjects appends server
 * projects to the shared projects list, which ProjectAdapter reads by reference, and then
 * refreshes the adapter.
 */
package com.zalsabex.askdr.common.activity.project.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.ChooseProjectBean;
import com.zalsabex.askdr.common.bean.project.CommonDoctorBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class DrChooseProjectActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds -1 only until onCreate overwrites it from the intent.
	 */
	private int callerType = -1;

	private LinearLayout personServiceLayout;
	private LinearLayout projectServiceLayout;
	private ListView projectList;
	/**
	 * The same list instance is handed to ProjectAdapter in findView, so it must be filled in
	 * place rather than reassigned, or the adapter would keep reading the old list.
	 */
	private ArrayList<CommonProjectBean> projects = new ArrayList<CommonProjectBean>();
	private ProjectAdapter projectAdapter;
	private View projectLine;
	private View familyDivider;
	private LinearLayout familyServiceLayout;
	private TextView familyServiceTitle;
	private ImageView familyServiceIcon;

	private CommonProjectBean selectedProject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dr_choose_project);

		// If the caller sent no INTENT_DATA extra, this falls back to 0, and 0 is what every
		// result then returns as INTENT_DATA_FOR.
		callerType = getIntent().getIntExtra("INTENT_DATA", 0);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		personServiceLayout = (LinearLayout) findViewById(R.id.llPersonService);
		personServiceLayout.setOnClickListener(this);

		projectServiceLayout = (LinearLayout) findViewById(R.id.llProjectService);
		projectList = (ListView) findViewById(R.id.lvProject);
		projectAdapter = new ProjectAdapter(projects);
		projectList.setAdapter(projectAdapter);

		familyDivider = findViewById(R.id.viewFamilyDivide);
		// The family divider and row start hidden; loadProjects hides them again on every
		// successful load.
		familyDivider.setVisibility(View.GONE);
		familyServiceLayout = (LinearLayout) findViewById(R.id.llFamilyService);
		familyServiceLayout.setOnClickListener(this);
		familyServiceLayout.setVisibility(View.GONE);
		familyServiceTitle = (TextView) findViewById(R.id.tvFamilyServiceTitle);
		familyServiceIcon = (ImageView) findViewById(R.id.ivFamilyService);

		projectLine = findViewById(R.id.viewProjectLine);
	}

	@Override
	protected void fillData() {
		setTitle("选择项目", true);

		loadProjects();
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first. The two checks below are separate ifs, and each one
		// finishes the activity when it matches.
		super.onClick(v);
		if (v.getId() == R.id.llPersonService) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_DATA", 0);
			intent.putExtra("INTENT_DATA_THI", "个人专病服务");
			intent.putExtra("INTENT_DATA_FOR", callerType);
			setResult(RESULT_OK, intent);
			finish();
		}
		// A tap on the family row does nothing unless a project is already held in
		// selectedProject.
		if (v.getId() == R.id.llFamilyService
				&& selectedProject != null) {
			Intent intent = new Intent();
			intent.putExtra("INTENT_DATA", 3);
			// The name extra is added only when it is non-empty, so in that case the caller reads
			// null for INTENT_DATA_THI.
			if (!StringUtils.isEmpty(selectedProject.getProjectName())) {
				intent.putExtra("INTENT_DATA_THI",
						selectedProject.getProjectName());
			}
			intent.putExtra("INTENT_DATA_SEC", selectedProject.getTid());
			intent.putExtra("INTENT_DATA_FOR", callerType);
			setResult(RESULT_OK, intent);
			finish();
		}

	}

	private void loadProjects() {
		showLoadingDialog();
		BaseRequest<ChooseProjectBean> callback = new BaseRequest<ChooseProjectBean>(
				this) {

			@Override
			public void onSuccess(ResultBaseBean<ChooseProjectBean> result) {
				dismissLoadingDialog();
				// A null result or null data skips every view change, but the adapter is still
				// notified below.
				if (result != null) {
					ChooseProjectBean projectBean = result.getData();
					if (projectBean != null) {
						// 专病服务
						ArrayList<CommonProjectBean> specialProjects = projectBean
								.getSERVICE_SPECIAL();
						// 家庭医生
						projectBean.getSERVICE_FAMILYDOCTOR();

						familyDivider.setVisibility(View.GONE);
						familyServiceLayout.setVisibility(View.GONE);
						// For example, three special projects show the project section and line
						// and append three rows; a null or empty list hides both instead.
						if (specialProjects != null
								&& specialProjects.size() > 0) {
							projectLine.setVisibility(View.VISIBLE);
							projectServiceLayout.setVisibility(View.VISIBLE);
							// This appends, so the rows already in the shared list stay ahead of
							// the new ones.
							projects.addAll(specialProjects);
						} else {
							projectServiceLayout.setVisibility(View.GONE);
							projectLine.setVisibility(View.GONE);
						}
					}
				}
				projectAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
				// Unlike the success path, a failure leaves the list untouched and shows the
				// server message as a toast.
				T.showShort(contex, msg);
			}
		};

		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", getToken());

		ApiRequest request = new ApiRequest(
				"common.commonProject.findMarkCommonProject", reqParms,
				callback);
		// This sends with no address key, unlike the requests in the sibling screens.
		request.send(this);
	}

	/**
	 * Renders one row per project in the list it was given. It reads that list live, so rows
	 * appear only after notifyDataSetChanged.
	 */
	public class ProjectAdapter extends BaseAdapter {

		private ArrayList<CommonProjectBean> projects;

		public ProjectAdapter(ArrayList<CommonProjectBean> projectList) {
			this.projects = projectList;
		}

		@Override
		public int getCount() {
			return projects.size();
		}

		@Override
		public Object getItem(int pos) {
			return projects.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; otherwise the
			// ViewHolder stored in the tag is reused, so no view lookups repeat.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.lisetitem_choose_project, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The first row shows the short line and no top spacer; every later row shows the full
			// top line and the spacer. With three projects, row 0 gets the short line and rows 1
			// and 2 get line and spacer.
			if (pos == 0) {
				holder.shortLine.setVisibility(View.VISIBLE);
				holder.lineTop.setVisibility(View.GONE);
				holder.spaceTop.setVisibility(View.GONE);
			} else {
				holder.shortLine.setVisibility(View.GONE);
				holder.lineTop.setVisibility(View.VISIBLE);
				holder.spaceTop.setVisibility(View.VISIBLE);
			}

			if (projects != null) {
				final CommonProjectBean projectBean = projects.get(pos);
				if (projectBean != null) {
					String projectName = projectBean.getProjectName();
					// A null name becomes empty, so setText still overwrites the text left by a
					// recycled row.
					if (projectName == null) {
						projectName = "";
					}
					holder.projectNameText.setText(projectName);
					CommonDoctorBean creator = projectBean.getCreatorDto();
					if (creator != null) {

						// 头像
						String avatar = creator.getAvatar();
						// An empty avatar uses the default doctor drawable directly. Otherwise the
						// path is resolved into a token-bearing URL and loaded, with the same
						// drawable as placeholder.
						if (!StringUtils.isEmpty(avatar)) {
							avatar = ImageUrlResolver.resolveImageUrlWithToken(
									contex, avatar, getToken());
							ImageLoader
									.getInstance()
									.displayImage(
											avatar,
											holder.headImage,
											ImageOptionsUtils
													.getDisplayOptions(R.drawable.ic_default_doctor));
						} else {
							holder.headImage
									.setImageResource(R.drawable.ic_default_doctor);
						}
						// 名字
						String name = creator.getDisplayName();
						// Name, title and hospital text are each set only when the value is
						// non-empty.
						if (!StringUtils.isEmpty(name)) {
							holder.nameText.setText(name);
						}
						// 职称
						String commonTagName = creator.getCommonTagName();
						if (!StringUtils.isEmpty(commonTagName)) {
							holder.callText.setText(commonTagName);
						}
						// 医院、科室
						String hospitalName = creator.getHospital() == null ? "" : creator.getHospital();
						String departName = creator.getDepartName();
						if (!StringUtils.isEmpty(departName)) {
							// For example, "H" and "D" give "H  |  D"; a missing hospital counts as
							// empty, giving "  |  D".
							hospitalName += "  |  " + departName;
						}
						// This is non-empty when either the hospital or the department is present.
						if (!StringUtils.isEmpty(hospitalName)) {
							holder.hospitalText.setText(hospitalName);
						}

					}
				}

				// The listener is set on each bind, so the final projectBean it captures always
				// matches the row's current position, even when the view is recycled.
				holder.projectLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", 2);
						intent.putExtra("INTENT_DATA_SEC",
								projectBean.getTid());
						intent.putExtra("INTENT_DATA_THI", projectBean
								.getProjectName());
						intent.putExtra("INTENT_DATA_FOR", callerType);
						setResult(RESULT_OK, intent);
						finish();
					}
				});

			}

			return convertView;
		}

		/**
		 * Caches the row's child views once per inflated row, so getView can rebind a recycled row
		 * without calling findViewById again.
		 */
		protected class ViewHolder {

			private View spaceTop;
			private View lineTop;
			private View shortLine;

			private LinearLayout projectLayout;
			private TextView projectNameText;

			private LinearLayout infoLayout;
			private SelectableRoundedImageView headImage;
			private TextView nameText;
			private TextView callText;
			private TextView hospitalText;

			public ViewHolder(View view) {
				spaceTop = view.findViewById(R.id.vSpaceTop);
				lineTop = view.findViewById(R.id.vLineTop);
				shortLine = view.findViewById(R.id.vShortLine);

				projectLayout = (LinearLayout) view
						.findViewById(R.id.llProject);
				projectNameText = (TextView) view
						.findViewById(R.id.tvProjectName);

				infoLayout = (LinearLayout) view
						.findViewById(R.id.llInfo);
				headImage = (SelectableRoundedImageView) view
						.findViewById(R.id.ivHead);
				nameText = (TextView) view.findViewById(R.id.tvName);
				callText = (TextView) view.findViewById(R.id.tvCall);
				hospitalText = (TextView) view
						.findViewById(R.id.tvHostital);
			}
		}
	}

}
