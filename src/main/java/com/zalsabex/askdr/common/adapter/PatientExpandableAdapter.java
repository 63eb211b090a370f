/*
 * Shows a project's patients in an expandable list with up to two groups, in-service patients and
 * patients whose service has ended. Each header reads its title and child count. Child rows show
 * avatar, name and illnesses, plus either gender and age or the doctor's name, depending on type.
 * A long press on an in-service row offers a doctor change, and a tap opens the patient detail
 * screen with a flag telling whether the viewer is that patient's doctor. Group indexes depend on
 * which lists are non-empty, so rows are matched to a group by title or by list sizes.
 */
package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.history.IllnessDtoBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.dialog.ChangeDoctorDialog;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PatientExpandableAdapter extends BaseExpandableListAdapter {

	private BaseActivity activity;
	private List<String> groupTitles;
	private List<List<PjReponsePatientInfoBean>> childLists;
	private List<PjReponsePatientInfoBean> inServicePatients;
	private List<PjReponsePatientInfoBean> endServicePatients;
	private String projectName;
	private int type;
	private String token;

	/**
	 * context must be a BaseActivity, since it is cast and used for inflating, resources, dialogs
	 * and navigation. The two lists are kept for the shadow test in getChildView and also become
	 * the child lists through refreshGroups.
	 */
	public PatientExpandableAdapter(Context context, String token,
			List<PjReponsePatientInfoBean> inServicePatients,
			List<PjReponsePatientInfoBean> endServicePatients,
			String projectName, int type) {
		this.type = type;
		this.inServicePatients = inServicePatients;
		this.endServicePatients = endServicePatients;
		this.projectName = projectName;
		refreshGroups(inServicePatients, endServicePatients);
		this.activity = (BaseActivity) context;
		this.token = token;
	}

	/**
	 * Rebuilds titles and child lists in place and skips empty lists, so group indexes shift: with
	 * no in-service patients the ended list becomes group 0, and with both empty there are no
	 * groups. The lists are added by reference, and the fields kept by the constructor are not
	 * replaced here.
	 */
	public void refreshGroups(List<PjReponsePatientInfoBean> inServicePatients,
			List<PjReponsePatientInfoBean> endServicePatients) {
		if (groupTitles != null) {
			groupTitles.clear();
		} else {
			groupTitles = new ArrayList<String>();
		}

		if (childLists != null) {
			childLists.clear();
		} else {
			childLists = new ArrayList<List<PjReponsePatientInfoBean>>();
		}

		if (inServicePatients.size() != 0) {
			groupTitles.add("服务中");
			childLists.add(inServicePatients);
		}
		if (endServicePatients.size() != 0) {
			groupTitles.add("服务结束");
			childLists.add(endServicePatients);
		}
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childLists.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupTitles.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childLists.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder groupHolder = null;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.view_title_project, null);
			groupHolder.titleView = (TextView) convertView
					.findViewById(R.id.tvTitleName);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		// The header shows the title followed by the child count in brackets: a title with 3
		// patients reads title[3].
		int size = childLists.get(groupPosition).size();
		groupHolder.titleView.setText(groupTitles.get(groupPosition) + "["
				+ size + "]");
		return convertView;
	}

	class GroupViewHolder {
		TextView titleView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		PatientViewHolder childHolder = null;
		if (convertView == null) {
			childHolder = new PatientViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.listitem_my_patient, null);
			childHolder.headView = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead);
			childHolder.shadowView = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivShadow);
			childHolder.nameView = (TextView) convertView
					.findViewById(R.id.tvName);
			childHolder.descView = (TextView) convertView
					.findViewById(R.id.tvDes);
			childHolder.ageView = (TextView) convertView
					.findViewById(R.id.tvAge);
			childHolder.lineView = convertView
					.findViewById(R.id.vLine);
			convertView.setTag(childHolder);
		} else {
			childHolder = (PatientViewHolder) convertView.getTag();
		}

		final PjReponsePatientInfoBean patientInfo = childLists
				.get(groupPosition).get(childPosition);

		String avatar = "";
		if (!StringUtils.isEmpty(patientInfo.getAvatar())) {
			avatar = ImageUrlResolver.resolveImageUrlWithToken(activity,
					patientInfo.getAvatar(), token);
		}

		// Patients whose service has ended are shown with a shadow overlay
		childHolder.shadowView.setVisibility(View.INVISIBLE);
		// With no in-service patients every row belongs to the ended list; otherwise any group
		// after 0 is the ended group. Both tests read the lists kept from the constructor.
		if (inServicePatients.size() == 0 && endServicePatients.size() > 0) {
			childHolder.shadowView.setVisibility(View.VISIBLE);
		} else if (inServicePatients.size() > 0 && groupPosition > 0) {
			childHolder.shadowView.setVisibility(View.VISIBLE);
		}

		ImageLoader.getInstance().displayImage(avatar, childHolder.headView,
				ImageOptionsUtils.getOptions(R.drawable.ic_default_patient));

		// An empty name clears the recycled row's text.
		if (!StringUtils.isEmpty(patientInfo.getDisplayName())) {
			childHolder.nameView.setText(patientInfo.getDisplayName());
		} else {
			childHolder.nameView.setText("");
		}

		ArrayList<IllnessDtoBean> ptIllList = patientInfo.getPtIllList();
		String illnessName = "";
		// Illness names are joined with a full-width comma and nothing after the last, so names A,
		// B and C give A，B，C.
		if (ptIllList != null && ptIllList.size() > 0) {
			for (int i = 0; i < ptIllList.size(); i++) {
				if (i == ptIllList.size() - 1) {
					illnessName += ptIllList.get(i).getIllnessName();
				} else {
					illnessName += ptIllList.get(i).getIllnessName() + "，";
				}
			}
			childHolder.descView.setVisibility(View.VISIBLE);
			childHolder.descView.setText(illnessName);
		} else {
			childHolder.descView.setVisibility(View.GONE);
		}

		childHolder.ageView.setVisibility(View.VISIBLE);

		// Type 1 shows a gender icon (0 female, 1 male; any other value leaves the recycled row's
		// icon) and the age with the 岁 suffix. String.valueOf of an int is never empty, so the age
		// text is always set here.
		if (type == 1) {

			int gender = patientInfo.getGender();
			if (gender == 0) {
				Drawable femaleDrawable = activity.getResources().getDrawable(
						R.drawable.ic_female);
				femaleDrawable.setBounds(0, 0,
						femaleDrawable.getMinimumWidth(),
						femaleDrawable.getMinimumHeight());
				childHolder.ageView.setCompoundDrawables(femaleDrawable, null,
						null, null);
			} else if (1 == gender) {
				Drawable maleDrawable = activity.getResources().getDrawable(
						R.drawable.ic_male);
				maleDrawable.setBounds(0, 0, maleDrawable.getMinimumWidth(),
						maleDrawable.getMinimumHeight());
				childHolder.ageView
						.setCompoundDrawables(maleDrawable, null, null, null);
			}

			int age = patientInfo.getAge();
			if (!StringUtils.isEmpty(String.valueOf(age))) {
				childHolder.ageView.setText(age + "岁");
			}

		}

		// Type 0 puts the doctor's display name in the same view, or clears it when there is none.
		if (type == 0
				&& !StringUtils.isEmpty(patientInfo.getDoctorDisplayName())) {
			childHolder.ageView.setText(patientInfo.getDoctorDisplayName());
		} else if (type == 0) {
			childHolder.ageView.setText("");
		}

		childHolder.lineView.setVisibility(View.VISIBLE);
		// Each group's last child has no divider under it.
		if (isLastChild) {
			childHolder.lineView.setVisibility(View.GONE);
		}

		// Only rows under the in-service title react to a long press, and the dialog's onDelete
		// callback opens doctor selection for this patient. Returning true consumes the event, so
		// no click follows.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String title = groupTitles.get(groupPosition);
				if ("服务中".equals(title)) {
					new ChangeDoctorDialog(activity, new ChangeDoctorDialog.OnChangeDoctorListener() {
						@Override
						public void onDelete() {
							ActivityNavigator.openSelectDoctor(activity,
									patientInfo);
						}
					}).showDialog();
				}

				return true;
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isManager = false;
				String fkDoctorTid = patientInfo.getFkDoctorTid();
				// The viewer is a manager only when their tid matches the patient's doctor tid;
				// getUserTid must not return null.
				if (ServiceApplyHelper.getUserTid().equals(fkDoctorTid)) {
					isManager = true;
				}

				ActivityNavigator.openPatientDetailManagerCheck(activity, "",
						patientInfo.getFkPatientTid(),
						patientInfo.getDisplayName(),
						patientInfo.getFkCommonProjectTid(), isManager);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class PatientViewHolder {
		SelectableRoundedImageView headView;
		SelectableRoundedImageView shadowView;
		TextView nameView;
		TextView descView;
		TextView ageView;
		View lineView;
	}
}
