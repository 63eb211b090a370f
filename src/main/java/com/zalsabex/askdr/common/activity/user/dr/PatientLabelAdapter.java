/*
 * Backs a list of patients from one MapBean, placing all not-registered patients first and the
 * registered ones after, so position p maps to notRegisteredList[p] or to registeredList[p -
 * notRegisteredCount]. getView fills a recycled row with the patient's avatar, name, phone, group
 * tag, remark, service project and illness stages. The entry's project type decides which of those
 * sections show. Each row's click handlers capture that row's position and pass it, with the row's
 * data, to ActivityNavigator calls that open the project, illness, grouping and remark screens.
 * The two counts are set at construction, and getCount, getItem and getView all rely on them.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.contacts.IsRegistBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.selectPhoto.ImageUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PatientLabelAdapter extends BaseAdapter {

	/**
	 * Avatar display options that fall back to the default patient drawable, built once and shared
	 * by every row.
	 */
	private DisplayImageOptions avatarOptions;
    public MapBean mapBean;
    public List<IsRegistBean> registeredList ;
    /**
     * The counts are set only in the constructor, so nothing in this class follows later changes
     * to the sizes of the two lists.
     */
    public int registeredCount ;
    public List<IsRegistBean> notRegisteredList ;
    public int notRegisteredCount ;
    /**
     * Supplies the layout inflater, resources, token, commonTagTid and patient ID used while
     * binding rows and in the click handlers.
     */
    DRPatientLabelActivity activity;

	/**
	 * Both getIsRegist() and getNotRegist() must return non-null lists, since their sizes are read
	 * at once; empty lists are fine and give a count of zero.
	 */
	public PatientLabelAdapter(DRPatientLabelActivity activity, MapBean mapBean) {
		this.mapBean = mapBean;
        this.activity = activity;
        registeredList  = mapBean.getIsRegist();
        registeredCount = registeredList.size();
        notRegisteredList = mapBean.getNotRegist();
        notRegisteredCount = notRegisteredList.size();
		avatarOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_patient);
	}

	@Override
	public int getCount() {
		// One row per not-registered patient plus one per registered patient, e.g. 2 + 3 = 5 rows.
		return registeredCount+notRegisteredCount;
	}

	@Override
	public Object getItem(int position) {
        // Uses the same order as getView: with 2 not-registered and 3 registered patients,
        // position 1 gives notRegisteredList[1], position 3 gives registeredList[3 - 2 = 1], and
        // position 5 or more gives null.
        if (position < notRegisteredCount) {
            return notRegisteredList.get(position);
        } else if(position >= notRegisteredCount && position < getCount()){
            return registeredList.get(position - notRegisteredCount);
        } else {
            return null;
        }
    
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PatientViewHolder viewHolder;
		// Holder pattern: a freshly inflated row looks up its children once and stores the holder
		// as its tag, and a recycled row reads that holder back instead of searching again.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.view_patient_label, null);
			viewHolder = new PatientViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PatientViewHolder) convertView.getTag();
		}
        // A recycled row may still show the consent section from the entry it showed before, so it
        // is hidden first and shown again below only for project type 2.
        viewHolder.agreeBookLayout.setVisibility(View.GONE);

        // Set by whichever branch fills the row and then captured by the illness click handler.
        ArrayList<PatientIllBean> illnessList = null;
        String patienttid = "";

        // Not-registered branch; the registered branch below only starts at position
        // notRegisteredCount, so exactly one of the two fills any position below getCount().
        if (notRegisteredCount > 0 && position < notRegisteredCount) {
            String name = notRegisteredList.get(position).getUserInfo()
                    .getDisplayName();
            viewHolder.headImage.setVisibility(View.VISIBLE);
            String avatar = notRegisteredList.get(position).getUserInfo()
                    .getAvatar();
            patienttid = notRegisteredList.get(position).getUserInfo()
                    .getTid();

            // An empty avatar falls back to the bundled default drawable; a non-empty one is first
            // turned into a URL carrying the activity's token, then loaded.
            if (!StringUtils.isEmpty(avatar)) {
                avatar = ImageUrlResolver.resolveImageUrlWithToken(activity,
                        avatar, activity.getToken());
                ImageLoader.getInstance().displayImage(avatar,
                        viewHolder.headImage, avatarOptions);
            } else {
                viewHolder.headImage.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.ic_default_patient));
            }

            // A missing name hides the text view, and the VISIBLE call undoes that when the row is
            // recycled for an entry that has a name.
            if (!StringUtils.isEmpty(name)) {
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(name);
            } else {
                viewHolder.nameText.setVisibility(View.GONE);
            }

            viewHolder.phoneText.setText(notRegisteredList.get(position).getUserInfo().getPhone());

            String TagName = notRegisteredList.get(position).getCommonTag().getTagName();
            String Remark = notRegisteredList.get(position).getRemark();

            // Tag and remark are set to empty text rather than left alone, so a recycled row never
            // keeps the previous entry's text.
            if (!StringUtils.isEmpty(TagName)) {
                viewHolder.groupingNameText.setText(TagName);
            } else {
                viewHolder.groupingNameText.setText("");
            }
            if (!StringUtils.isEmpty(Remark)) {
                viewHolder.contentText.setText(Remark);
            } else {
                viewHolder.contentText.setText("");
            }

            String imageUrl = "";
            // If the bean is null these defaults remain, and project type 0 then shows the
            // personal service label.
            Integer projectType = 0;
            String projectName = "";
            String informedConsendt = "";

            IsRegistBean isRegistBean = notRegisteredList.get(position);
            if (isRegistBean != null) {
                projectType = isRegistBean.getProjectType();
                CommonProjectBean projectBean = isRegistBean.getCommonProject();
                informedConsendt = isRegistBean.getInformedConsent();
                if (projectBean != null) {
                    projectName = projectBean.getProjectName();
                }
            }

            // Not-registered rows always show the project selector; type 2 below swaps the
            // grouping section for the consent section.
            viewHolder.groupingLayout.setVisibility(View.VISIBLE);
            viewHolder.groupLine.setVisibility(View.VISIBLE);
            viewHolder.projectLayout.setVisibility(View.VISIBLE);
            if (projectType == null) { //为空 显示请选择所选项目
                projectName = "";
            }

            // Label by type: 2 keeps the project's own name, or the choose-a-project prompt if
            // that name is empty; 0 and 3 get fixed service labels; any other type, and a null
            // type, get the prompt.
            if (projectType != null) {   //项目为协议包，显示知情同意书上传才可以显示条件
                if (projectType == 2) {
                    viewHolder.groupingLayout.setVisibility(View.GONE);
                    viewHolder.groupLine.setVisibility(View.GONE);
                    viewHolder.agreeBookLayout.setVisibility(View.VISIBLE);
                    viewHolder.agreeBookLine.setVisibility(View.VISIBLE);
                    // With a consent image on file the thumbnail shows; without one, the upload
                    // prompt text shows instead.
                    if (!StringUtils.isEmpty(informedConsendt)) {
                        viewHolder.consentImage.setVisibility(View.VISIBLE);
                        viewHolder.agreeBookText.setVisibility(View.GONE);
                    } else {
                        viewHolder.consentImage.setVisibility(View.GONE);
                        viewHolder.agreeBookText.setVisibility(View.VISIBLE);
                    }

                    // imageUrl is resolved only for type 2, even when no consent is on file; for
                    // other types it stays empty for the loader call below.
                    imageUrl = ImageUrlResolver.resolveImageUrlWithToken(activity,
                            informedConsendt, activity.getToken());

                    if (StringUtils.isEmpty(projectName)) {
                        projectName = "请选择所选项目";
                    }

                } else if (projectType == 0) { //为个人 显示个人专病服务
                    projectName = "个人专病服务";
                } else if (projectType == 3) { //为家庭医生 显示家庭医生服务
                    projectName = "家庭医生服务";
                } else {
                    //其他类型显示请选择所选项目
                    projectName = "请选择所选项目";
                }
            } else {
                projectName = "请选择所选项目";
            }

            viewHolder.projectText.setText(projectName);


            // Runs for every row, so a recycled consent image is always bound again to this
            // entry's URL, or to the empty one.
            ImageLoader.getInstance().displayImage(imageUrl,
                    viewHolder.consentImage, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_upload_informed_consent_selector));


            illnessList = notRegisteredList.get(position).getIllnessList();
            if (illnessList != null) {
                String illnessName = "";
                // Joins each illness name with its stage name, comma-separated: [(A, s1), (B, s2)]
                // builds "As1,Bs2," and the trailing comma is then cut to give "As1,Bs2".
                for(int i =0; i<illnessList.size(); i++) {
                    illnessName = illnessName + illnessList.get(i).getIllName()
                            + illnessList.get(i).getStageName() + ",";
                }
                // An empty list gives an empty string, which shows "未选择", as a null list does.
                if (!StringUtils.isEmpty(illnessName)) {
                    illnessName = illnessName.substring(0, illnessName.length() - 1);
                    viewHolder.phaseText.setText(illnessName);
                } else {
                    viewHolder.phaseText.setText("未选择");
                }

            } else {
                viewHolder.phaseText.setText("未选择");
            }
        }

        // Index into registeredList: with 2 not-registered patients, position 3 becomes 3 - 2 = 1;
        // with none, it is the position itself.
        int isSizePosition = position;
		// True when the position falls past the not-registered block, or for every position when
		// that block is empty.
		if (registeredCount > 0 && ((notRegisteredCount > 0 && isSizePosition >= notRegisteredCount)||notRegisteredCount<=0)) {
            if (notRegisteredCount > 0  &&  isSizePosition >= notRegisteredCount) {
                isSizePosition = isSizePosition - notRegisteredCount;
            }
            String name = registeredList.get(isSizePosition).getUserInfo()
                    .getDisplayName();
            String avatar = registeredList.get(isSizePosition).getUserInfo()
                    .getAvatar();
            patienttid = registeredList.get(isSizePosition).getUserInfo()
                    .getTid();

            if (!StringUtils.isEmpty(avatar)) {
                avatar = ImageUrlResolver.resolveImageUrlWithToken(activity,
                        avatar, activity.getToken());
                ImageLoader.getInstance().displayImage(avatar,
                        viewHolder.headImage, avatarOptions);
            } else {
                viewHolder.headImage.setImageDrawable(activity.getResources()
                        .getDrawable(R.drawable.ic_default_patient));
            }

            if (!StringUtils.isEmpty(name)) {
                viewHolder.nameText.setVisibility(View.VISIBLE);
                viewHolder.nameText.setText(name);
            } else {
                viewHolder.nameText.setVisibility(View.GONE);
            }

            viewHolder.groupingLayout.setVisibility(View.VISIBLE);
            viewHolder.groupLine.setVisibility(View.VISIBLE);
            // Registered rows never show the project selector, but type 2 can still swap in the
            // consent section.
            viewHolder.projectLayout.setVisibility(View.GONE);

            // Same defaults and type-to-label rules as the not-registered branch.
            Integer projectType = 0;
            String projectName = "";
            String informedConsendt = "";
            String imageUrl = "";

            IsRegistBean isRegistBean = registeredList.get(isSizePosition);
            if (isRegistBean != null) {
                projectType = isRegistBean.getProjectType();
                CommonProjectBean projectBean =   isRegistBean.getCommonProject();
                informedConsendt = isRegistBean.getInformedConsent();
                if (projectBean != null) {
                    projectName = projectBean.getProjectName();
                }
            }

            if (projectType == null) { //为空 显示请选择所选项目
                projectName = "";
            }

            if (projectType != null) {   //项目为协议包，显示知情同意书上传才可以显示条件
                if (projectType == 2) {
                    viewHolder.agreeBookLayout.setVisibility(View.VISIBLE);
                    viewHolder.agreeBookLine.setVisibility(View.VISIBLE);
                    viewHolder.groupingLayout.setVisibility(View.GONE);
                    viewHolder.groupLine.setVisibility(View.GONE);
                    if (!StringUtils.isEmpty(informedConsendt)) {
                        viewHolder.consentImage.setVisibility(View.VISIBLE);
                        viewHolder.agreeBookText.setVisibility(View.GONE);
                    } else {
                        viewHolder.consentImage.setVisibility(View.GONE);
                        viewHolder.agreeBookText.setVisibility(View.VISIBLE);
                    }
                    imageUrl = ImageUrlResolver.resolveImageUrlWithToken(activity,
                            informedConsendt, activity.getToken());

                    if (StringUtils.isEmpty(projectName)) {
                        projectName = "请选择所选项目";
                    }

                } else if (projectType == 0) { //为个人 显示个人专病服务
                    projectName = "个人专病服务";
                } else if (projectType == 3) { //为家庭医生 显示家庭医生服务
                    projectName = "家庭医生服务";
                } else {
                    //其他类型显示请选择所选项目
                    projectName = "请选择所选项目";
                }
            } else {
                projectName = "请选择所选项目";
            }

            viewHolder.projectText.setText(projectName);


            ImageLoader.getInstance().displayImage(imageUrl,
                    viewHolder.consentImage, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_upload_informed_consent_selector));

            viewHolder.phoneText.setText((registeredList.get(isSizePosition)
                    .getUserInfo().getPhone()));
            // The tag bean is read directly here, so every registered entry must carry a non-null
            // common tag.
            String TagName = registeredList.get(isSizePosition).getCommonTag()
                    .getTagName();
            String tagId = registeredList.get(isSizePosition).getCommonTag()
                    .getTid();
            String Remark = registeredList.get(isSizePosition).getRemark();

            if (!StringUtils.isEmpty(TagName)) {
                // A tag whose tid equals AppConstants.DEFAULT_GROUP_TID is shown as 未分组. The list
                // entry itself is rewritten with that name and a fixed tid literal, so later reads
                // of this entry, such as getItem, see the new values.
                if (!StringUtils.isEmpty(tagId) && AppConstants.DEFAULT_GROUP_TID.equals(tagId)) {
                    registeredList.get(isSizePosition).getCommonTag().setTagName("未分组");
                    registeredList.get(isSizePosition).getCommonTag().setTid("3e53f311-29f1-49ae-bfc5-05a70adae6f2");
                    viewHolder.groupingNameText.setText("未分组");
                } else {
                    viewHolder.groupingNameText.setText(TagName);
                }
            } else {
                viewHolder.groupingNameText.setText("");
            }
            if (!StringUtils.isEmpty(Remark)) {
                viewHolder.contentText.setText(Remark);
            } else {
                viewHolder.contentText.setText("");
            }

            // Same joining as above; an empty or null list also shows 未选择.
            illnessList = registeredList.get(isSizePosition).getIllnessList();
            if (illnessList != null) {
                String illnessName = "";
                for(int i =0; i<illnessList.size(); i++) {
                    illnessName = illnessName + illnessList.get(i).getIllName()
                            + illnessList.get(i).getStageName() + ",";
                }
                if (!StringUtils.isEmpty(illnessName)) {
                    illnessName = illnessName.substring(0, illnessName.length() - 1);
                    viewHolder.phaseText.setText(illnessName);
                } else {
                    viewHolder.phaseText.setText("未选择");
                }
            } else {
                viewHolder.phaseText.setText("未选择");
            }

        }

        // Captured by the grouping listener so that it reads the group name the row shows at click
        // time.
        PatientViewHolder finalViewHolder = viewHolder;
        // Listeners are set on every bind, not only on inflation, so a recycled row's handlers use
        // this position rather than the one it was first built for.
        viewHolder.projectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openDrChooseProject(activity, position);
            }
        });

        // The consent section starts image selection with both flags false and, unlike the other
        // handlers, passes no row position.
        viewHolder.agreeBookLayout.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0){
                ImageUtils.startImageActivity(activity,false,false);

            }

        });


        // Copies for the listener below, holding this row's illness list, which may be null, and
        // the patient tid.
        ArrayList<PatientIllBean> illnessListFinal = illnessList;
        String finalPatienttid = patienttid;
        viewHolder.illnessLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                ActivityNavigator.openDrDiseaseLabel(activity, 1, 1,
                        finalPatienttid,"",illnessListFinal, position);
            }

        });

        String finalStrUserid = "";
        // Passes the group name as shown at click time, the activity's commonTagTid and this row's
        // position.
        viewHolder.groupingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name =  finalViewHolder.groupingNameText.getText().toString().trim();
                String tid =  finalStrUserid;
                ActivityNavigator.openPatientGroupMove(activity, 0,
                        name, tid, activity.commonTagTid, position);
            }
        });

        // Copy of the registeredList index for the remark handler; it is only read when the
        // position is past the not-registered block.
        int isSizePosFinal = isSizePosition;
        viewHolder.remarksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remark = "";
                // Picks the entry with the same split as getView, sends an empty string for a null
                // remark and a trimmed one otherwise, along with activity.getPatientID() and the
                // row position.
                if (notRegisteredCount>0 && position < notRegisteredCount) {
                    remark = notRegisteredList.get(position).getRemark() == null ? "" : notRegisteredList.get(position).getRemark().toString().trim();

                } else if (registeredCount>0) {
                    remark = registeredList.get(isSizePosFinal).getRemark() == null ? "" : registeredList.get(isSizePosFinal).getRemark().toString().trim();
                }
                ActivityNavigator.openFeedbackWithPosition(activity, 2,
                        2, remark, activity.getPatientID(), position);
            }
        });
		return convertView;
	}

	/**
	 * Holds one row's child views, found once per inflated row and reused each time the row is
	 * bound again.
	 */
	class PatientViewHolder {

		private ImageView headImage;
		private TextView nameText;
		private TextView phoneText;
        private LinearLayout serviceLayout;
		private LinearLayout illnessLayout;
		private TextView phaseText;
		private LinearLayout groupingLayout;
		private TextView groupingNameText;
        private View groupLine;
		private LinearLayout remarksLayout;
		private TextView contentText;
        private LinearLayout projectLayout;
        private TextView projectText;
        private LinearLayout agreeBookLayout;
        private TextView agreeBookText;
        private View agreeBookLine;
        private SelectableRoundedImageView consentImage;

		public PatientViewHolder(View v) {

            headImage = (ImageView)v.findViewById(R.id.ivHead);
		    nameText = (TextView)v.findViewById(R.id.tvName);
            phoneText = (TextView)v.findViewById(R.id.tvPhone);
            serviceLayout =(LinearLayout) v.findViewById(R.id.llService);
			illnessLayout = (LinearLayout) v.findViewById(R.id.llIllness);
            phaseText = (TextView)v.findViewById(R.id.tvPhase);
            groupingLayout = (LinearLayout)v.findViewById(R.id.llGrouping);
            groupingNameText = (TextView)v.findViewById(R.id.tvGroupingName);
            groupLine = v.findViewById(R.id.vGroupLine);
            remarksLayout = (LinearLayout)v.findViewById(R.id.llRemarks);
            contentText = (TextView)v.findViewById(R.id.tvContent);
            projectLayout =  (LinearLayout)v.findViewById(R.id.llProject);
            projectText = (TextView)v.findViewById(R.id.tvProject);
            agreeBookLayout =  (LinearLayout)v.findViewById(R.id.llAgreeBook);
            agreeBookText = (TextView)v.findViewById(R.id.tvAgreeBook);
            agreeBookLine  = v.findViewById(R.id.vAgreeBookLine);
            consentImage = (SelectableRoundedImageView)v.findViewById(R.id.ivUploadConsent);

		}
	}



}
