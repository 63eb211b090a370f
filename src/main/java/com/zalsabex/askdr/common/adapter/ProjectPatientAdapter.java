/*
 * Feeds an expandable list of a project's patients, split into an in-service group titled 服务中 and
 * an ended group titled 服务结束. The constructor fills the parallel lists groupTitles and
 * childPatients, adding a group only when its list is non-empty and putting in-service first. A
 * group's index therefore depends on which lists are empty. getGroupView shows the title.
 * getChildView recycles a holder and loads the avatar with the token, shading ended patients. It
 * joins illness names, sets the gender icon and age, hides the last child's divider, and opens the
 * patient's project detail on tap.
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
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ProjectPatientAdapter extends BaseExpandableListAdapter {
    private BaseActivity activity;
    /**
     * Kept alongside childPatients so getChildView can tell which group an index is, since empty
     * groups are left out.
     */
    private List<PjReponsePatientInfoBean> inServicePatients;
    private List<PjReponsePatientInfoBean> endServicePatients;
    private List<String> groupTitles;
    private List<List<PjReponsePatientInfoBean>> childPatients;
    private String projectName;
    private String token;

    public ProjectPatientAdapter(Context context, String token,
                                 List<PjReponsePatientInfoBean> inServicePatient, List<PjReponsePatientInfoBean> endServicePatient, String projectName) {
        this.inServicePatients = inServicePatient;
        this.endServicePatients = endServicePatient;
        this.projectName = projectName;
        groupTitles = new ArrayList<String>();
        childPatients = new ArrayList<List<PjReponsePatientInfoBean>>();
        // Both lists non-empty gives groups [in-service, ended]. Only in-service gives one group,
        // and only ended gives the ended group at index 0. Both empty gives zero groups.
        if (inServicePatient.size()!=0){
            groupTitles.add("服务中");
            childPatients.add(inServicePatient);
            if (endServicePatient.size()!=0){
                groupTitles.add("服务结束");
                childPatients.add(endServicePatient);
            }
        }else {
            if (endServicePatient.size()!=0){
                groupTitles.add("服务结束");
                childPatients.add(endServicePatient);
            }
        }
        // The context must be a BaseActivity, because the cast here throws otherwise. It is used
        // for inflating, resources and navigation.
        activity = (BaseActivity) context;
        this.token = token;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childPatients.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPatients.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions. Child ids repeat across groups, so they are unique only within one
        // group.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        PatientGroupHolder groupHolder = null;
        if (convertView == null) {
            groupHolder = new PatientGroupHolder();
            // The layout is inflated without a parent, so any layout params on its root are not
            // applied from a parent.
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_title_project, null);
            groupHolder.titleView = (TextView) convertView.findViewById(R.id.tvTitleName);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (PatientGroupHolder) convertView.getTag();
        }

        groupHolder.titleView.setText(groupTitles.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        PatientChildHolder childHolder = null;
        if (convertView == null) {
            childHolder = new PatientChildHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.listitem_my_patient, null);
            childHolder.avatarView = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.ivHead);
            childHolder.shadowView = (SelectableRoundedImageView) convertView
                    .findViewById(R.id.ivShadow);
            childHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            childHolder.descriptionView = (TextView) convertView.findViewById(R.id.tvDes);
            childHolder.ageView = (TextView) convertView.findViewById(R.id.tvAge);
            childHolder.line = convertView.findViewById(R.id.vLine);
            convertView.setTag(childHolder);
        } else {
            childHolder = (PatientChildHolder) convertView.getTag();
        }
        final PjReponsePatientInfoBean patientInfo = childPatients.get(groupPosition).get(
                childPosition);

        // A patient without an avatar keeps imageUrl as "", and that is what the image loader is
        // given.
        String imageUrl = "";
        if (!StringUtils.isEmpty(patientInfo.getAvatar())) {
            imageUrl = ImageUrlResolver.resolveImageUrlWithToken(activity, patientInfo.getAvatar(), token);
        }

        // patients whose service has ended are shown with a shadow over the avatar
        childHolder.shadowView.setVisibility(View.INVISIBLE);
        // With no in-service patients, the only group, index 0, is the ended one. Otherwise the
        // ended group is index 1, which groupPosition>0 selects. The INVISIBLE reset just above
        // clears a recycled row's shadow.
        if (inServicePatients.size()==0 && endServicePatients.size()>0){
            childHolder.shadowView.setVisibility(View.VISIBLE);
        }else if(inServicePatients.size()>0 && groupPosition>0){
            childHolder.shadowView.setVisibility(View.VISIBLE);
        }

        // Display options are requested on every bind with ic_default_patient, rather than being
        // cached as in the other adapters.
        ImageLoader
                .getInstance()
                .displayImage(
                        imageUrl,
                        childHolder.avatarView,
                        ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_patient));

        // An empty name clears the recycled view's earlier text. A gender other than 0 or 1
        // leaves the earlier icon unchanged.
        if (!StringUtils.isEmpty(patientInfo.getDisplayName())) {
            childHolder.nameView.setText(patientInfo.getDisplayName());
        } else {
            childHolder.nameView.setText("");
        }
        // Joins illness names with a full-width comma and no trailing separator, so ["A","B","C"]
        // gives "A，B，C". A null or empty list hides the description with GONE.
        ArrayList<IllnessDtoBean> ptIllList = patientInfo.getPtIllList();
        String illName = "";
        if (ptIllList!=null && ptIllList.size()>0){
            for (int i = 0; i < ptIllList.size(); i++) {
                if (i == ptIllList.size()-1){
                    illName = illName + ptIllList.get(i).getIllnessName();
                }else {
                    illName = illName + ptIllList.get(i).getIllnessName() + "，";
                }
            }
            childHolder.descriptionView.setVisibility(View.VISIBLE);
            childHolder.descriptionView.setText(illName);
        }else {
            childHolder.descriptionView.setVisibility(View.GONE);
        }


        // setBounds is needed because setCompoundDrawables draws with the drawable's own bounds.
        // Gender 0 shows ic_female and 1 shows ic_male.
        int gender = patientInfo.getGender();
        if (0 == gender) {
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.ic_female);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            childHolder.ageView.setCompoundDrawables(drawable, null, null, null);
        } else if (1 == gender) {
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.ic_male);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            childHolder.ageView.setCompoundDrawables(drawable, null, null, null);
        }
        int age = patientInfo.getAge();
        // String.valueOf of an int is never empty, so this branch runs for every row, and an age
        // of 0 shows as "0岁".
        if (!StringUtils.isEmpty(String.valueOf(age))) {
            childHolder.ageView.setText(age + "岁");
        }

        // Reset first because a recycled row may have been the last child.
        childHolder.line.setVisibility(View.VISIBLE);

        if (isLastChild){
            childHolder.line.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, capturing the final patientInfo. It passes an empty
        // first argument plus the patient id, name and project id.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.openPatientDetailForProject(activity, "",
                        patientInfo.getFkPatientTid(), patientInfo.getDisplayName(),patientInfo.getFkCommonProjectTid());
            }
        });
        return convertView;
    }

    class PatientGroupHolder {
        TextView titleView;
    }

    class PatientChildHolder {
        SelectableRoundedImageView avatarView;
        SelectableRoundedImageView shadowView;
        TextView nameView;
        TextView descriptionView;
        TextView ageView;
        View line;
    }
}
