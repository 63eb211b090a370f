/*
 * Binds one row per patient in a list, showing unregistered patients first and registered ones
 * after them, each with avatar, name, phone, group tag, remark and a joined illness and stage
 * line. The constructor reads both lists and their sizes from the MapBean once. getCount, getItem,
 * getView and the remark click handler all split a position at notSize to choose the list and its
 * index. Each row's illness, grouping and remark areas open an activity for result and pass the
 * row position as the last argument. isSize and notSize are public and cached, so changes to the
 * lists after construction only reach getCount if those fields are updated too.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.bean.contacts.IsRegistBean;
import com.zalsabex.askdr.common.bean.contacts.MapBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DRPatientLabelAdapter extends BaseAdapter {

    /**
     * Request code for the group move screen, passed to openPtGroupMoveActivityForResult.
     */
    private static final int PTLABEL_TYPE_GROUP = 0;
    /**
     * Passed to openDRDiseaseMarkerActivityForResult both as the request code and as the label
     * type.
     */
    public static final int ILLNESS_LABEL = 1;
    /**
     * Passed to openFeedbackActivityForResult both as the request code and as the type.
     */
    public static final int TYPE_REMARKS = 2;

    DRPatientLabelActivity activity;
    public List<IsRegistBean> isRegist;
    public List<IsRegistBean> notRegist;
    public MapBean MapBean;
    /**
     * Sizes of isRegist and notRegist, captured in the constructor; every index split in this
     * class uses them instead of the live list sizes.
     */
    public int isSize, notSize;

    /**
     * Display options for avatar loads, built by ImageLoaderOp.getHeadOptions from the default
     * patient drawable.
     */
    @SuppressWarnings("deprecation")
    private DisplayImageOptions options;

    @SuppressWarnings("deprecation")
    public DRPatientLabelAdapter(DRPatientLabelActivity activity, MapBean MapBean) {

        this.MapBean = MapBean;
        this.activity = activity;
        // MapBean must return non-null lists here, because size() is called on both at once.
        isRegist = MapBean.getIsRegist();
        isSize = isRegist.size();
        notRegist = MapBean.getNotRegist();
        notSize = notRegist.size();
        options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient);

    }

    @Override
    public int getCount() {
        // Total rows is unregistered plus registered, for example 2 + 3 = 5.
        return isSize + notSize;
    }

    @Override
    public Object getItem(int position) {
        // With notSize 2 and isSize 3, positions 0 and 1 map to notRegist[0] and notRegist[1],
        // positions 2 to 4 map to isRegist[0] to isRegist[2], and position 5 or beyond returns
        // null.
        if (position < notSize) {

            return notRegist.get(position);

        } else if (position >= notSize && position < getCount()) {

            return isRegist.get(position - notSize);
        }
        return null;

    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A view is inflated and its holder built only when there is no recycled view; otherwise
        // the holder stored in the tag is reused, which saves repeated findViewById calls.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.view_patient_label, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String name = "";
        // Filled from the chosen patient below and captured by the illness click listener.
        String patienttid = "";
        ArrayList<PatientIllBean> illnessList = null;
        // A recycled row still shows the texts of the patient it was bound to before; an empty
        // tag, remark or illness list below leaves them cleared.
        viewHolder.tvGroupingName.setText("");
        viewHolder.tvContent.setText("");
        viewHolder.tvPhase.setText("");

        // When notSize is 0, the branch after this one indexes isRegist with the raw position,
        // which gives the same result as subtracting a notSize of 0.
        if (notSize > 0) {

            if (position < notSize) {

                name = notRegist.get(position).getUserInfo().getDisplayName();
                viewHolder.ivHead.setVisibility(View.VISIBLE);
                String avatar = notRegist.get(position).getUserInfo().getAvatar();
                patienttid = notRegist.get(position).getUserInfo().getTid();
                if (!StringUtils.isEmpty(avatar)) {
                    avatar = UploadFileOp.getUrl(activity, avatar, activity.getToken());
                    ImageLoader.getInstance().displayImage(avatar, viewHolder.ivHead, options);
                } else {
                    viewHolder.ivHead.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.ic_default_patient));
                }
                if (!StringUtils.isEmpty(name)) {
                    viewHolder.tvName.setText(name);
                } else {
                    viewHolder.tvName.setVisibility(View.GONE);
                }
                viewHolder.tvPhone.setText(notRegist.get(position).getUserInfo().getPhone());
                // getCommonTag() must not return null for any patient, or binding the row throws.
                String TagName = notRegist.get(position).getCommonTag().getTagName();
                String Remark = notRegist.get(position).getRemark();
                if (!StringUtils.isEmpty(TagName)) {
                    viewHolder.tvGroupingName.setText(TagName);
                }
                if (!StringUtils.isEmpty(Remark)) {
                    viewHolder.tvContent.setText(Remark);
                }

                // The illness text concatenates name and stage with a comma after each entry, then
                // drops the last comma: entries ("A","B") and ("C","D") give "AB,CD," and then
                // "AB,CD". An empty list leaves illnessName empty, so tvPhase keeps the blank set
                // above. A null list skips this block entirely.
                illnessList = notRegist.get(position).getIllnessList();
                if (illnessList != null) {
                    String illnessName = "";
                    for (int i = 0; i < illnessList.size(); i++) {
                        illnessName += illnessList.get(i).getIllName() + illnessList.get(i).getStageName() + ",";
                    }
                    if (!StringUtils.isEmpty(illnessName)) {
                        illnessName = illnessName.substring(0, illnessName.length() - 1);
                        viewHolder.tvPhase.setText(illnessName);
                    }
                }

            } else if (position >= notSize && position < getCount()) {
                // Same binding as the unregistered branch, with the index shifted by notSize into
                // isRegist.
                name = isRegist.get(position - notSize).getUserInfo().getDisplayName();
                String avatar = isRegist.get(position - notSize).getUserInfo().getAvatar();
                // Reads the tid from the activity's own isRegistList, not this adapter's, so the
                // two must stay in the same order.
                patienttid = activity.isRegistList.get(position - notSize).getUserInfo().getTid();
                if (!StringUtils.isEmpty(avatar)) {
                    avatar = UploadFileOp.getUrl(activity, avatar, activity.getToken());
                    ImageLoader.getInstance().displayImage(avatar, viewHolder.ivHead, options);
                } else {
                    viewHolder.ivHead.setImageDrawable(activity.getResources().getDrawable(
                            R.drawable.ic_default_patient));
                }
                if (!StringUtils.isEmpty(name)) {
                    viewHolder.tvName.setVisibility(View.VISIBLE);
                    viewHolder.tvName.setText(name);
                } else {
                    viewHolder.tvName.setVisibility(View.GONE);
                }
                viewHolder.tvPhone.setText(isRegist.get(position - notSize).getUserInfo().getPhone());
                String TagName = isRegist.get(position - notSize).getCommonTag().getTagName();
                String Remark = isRegist.get(position - notSize).getRemark();
                if (!StringUtils.isEmpty(TagName)) {
                    viewHolder.tvGroupingName.setText(TagName);
                }
                if (!StringUtils.isEmpty(Remark)) {
                    viewHolder.tvContent.setText(Remark);
                }
                illnessList = isRegist.get(position - notSize).getIllnessList();
                if (illnessList != null) {
                    String illnessName = "";
                    for (int i = 0; i < illnessList.size(); i++) {
                        illnessName += illnessList.get(i).getIllName() + illnessList.get(i).getStageName() + ",";
                    }
                    if (!StringUtils.isEmpty(illnessName)) {
                        illnessName = illnessName.substring(0, illnessName.length() - 1);
                        viewHolder.tvPhase.setText(illnessName);
                    }
                }
            }

        } else if (isSize > 0) {

            // Only registered patients exist here, so the position indexes isRegist directly.
            name = isRegist.get(position).getUserInfo().getDisplayName();
            String avatar = isRegist.get(position).getUserInfo().getAvatar();
            patienttid = isRegist.get(position).getUserInfo().getTid();
            if (!StringUtils.isEmpty(avatar)) {
                avatar = UploadFileOp.getUrl(activity, avatar, activity.getToken());
                ImageLoader.getInstance().displayImage(avatar, viewHolder.ivHead, options);
            } else {
                viewHolder.ivHead.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_default_patient));
            }
            if (!StringUtils.isEmpty(name)) {
                viewHolder.tvName.setVisibility(View.VISIBLE);
                viewHolder.tvName.setText(name);
            } else {
                viewHolder.tvName.setVisibility(View.GONE);
            }
            viewHolder.tvPhone.setText(isRegist.get(position).getUserInfo().getPhone());
            String TagName = isRegist.get(position).getCommonTag().getTagName();
            String Remark = isRegist.get(position).getRemark();
            if (!StringUtils.isEmpty(TagName)) {
                viewHolder.tvGroupingName.setText(TagName);
            }
            if (!StringUtils.isEmpty(Remark)) {
                viewHolder.tvContent.setText(Remark);
            }
            illnessList = isRegist.get(position).getIllnessList();
            if (illnessList != null) {
                String illnessName = "";
                for (int i = 0; i < illnessList.size(); i++) {
                    illnessName += illnessList.get(i).getIllName() + illnessList.get(i).getStageName() + ",";
                }

                if (!StringUtils.isEmpty(illnessName)) {
                    illnessName = illnessName.substring(0, illnessName.length() - 1);
                    viewHolder.tvPhase.setText(illnessName);
                } else {
                    viewHolder.tvPhase.setText("");
                }

            }
        }
        // 病症标签
        final ViewHolder finalViewHolder = viewHolder;

        // These final copies exist because the anonymous listeners below can only capture final
        // locals. The listeners are set again on every bind, so a recycled row never keeps an
        // earlier row's patient or position.
        final ArrayList<PatientIllBean> illnessListFinal = illnessList;
        final String finalPatienttid = patienttid;
        viewHolder.llIllness.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // illnessListFinal is null if the patient had no illness list, and the tid is the
                // one chosen for this row in getView.
                OpenActivityOp.openDRDiseaseMarkerActivityForResult(activity, ILLNESS_LABEL, ILLNESS_LABEL,
                        finalPatienttid, "", illnessListFinal, position);

            }
        });
        // 调整分组
        viewHolder.llGrouping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current group name is taken from the displayed text.
                String name = finalViewHolder.tvGroupingName.getText().toString().trim();
                // The group tid is sent empty, and the current tag comes from the activity's
                // commonTagTid instead of the row.
                String tid = "";
                OpenActivityOp.openPtGroupMoveActivityForResult(activity, PTLABEL_TYPE_GROUP, name, tid,
                        activity.commonTagTid, position);
            }
        });
        // 备注
        viewHolder.llRemarks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String remark = "";
                // Recomputes the row's remark with the same index split as getView; a null remark
                // is treated as empty.
                if (notSize > 0) {

                    // Without the null check, calling toString() on a missing remark would throw.
                    if (position < notSize) {
                        remark = notRegist.get(position).getRemark() == null ? "" : notRegist.get(position).getRemark().toString().trim();
                    } else if (position >= notSize && position < getCount()) {
                        remark = isRegist.get(position - notSize).getRemark() == null ? "" : isRegist.get(position - notSize).getRemark().toString().trim();
                    }
                } else if (isSize > 0) {

                    remark = isRegist.get(position).getRemark() == null ? "" : isRegist.get(position).getRemark().toString().trim();
                }
                // The patient id passed here comes from activity.getPatientID(), not from the
                // row's tid.
                OpenActivityOp.openFeedbackActivityForResult(activity, TYPE_REMARKS, TYPE_REMARKS, remark,
                        activity.getPatientID(), position);
            }
        });

        return convertView;
    }

    /**
     * Holds the child views of one inflated row so that rebinding skips the findViewById lookups.
     * It is stored as the row view's tag.
     */
    class ViewHolder {
        private ImageView ivHead;
        private TextView tvName;
        private TextView tvPhone;
        private LinearLayout llService;
        private LinearLayout llIllness;
        private TextView tvPhase;
        private LinearLayout llGrouping;
        private TextView tvGroupingName;
        private LinearLayout llRemarks;
        private TextView tvContent;

        /**
         * The ids must exist in the view_patient_label layout, because the casts and later calls
         * assume each lookup finds a view of that type.
         */
        public ViewHolder(View v) {
            ivHead = (ImageView) v.findViewById(R.id.ivHead);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvPhone = (TextView) v.findViewById(R.id.tvPhone);
            llService = (LinearLayout) v.findViewById(R.id.llService);
            llIllness = (LinearLayout) v.findViewById(R.id.llIllness);
            tvPhase = (TextView) v.findViewById(R.id.tvPhase);
            llGrouping = (LinearLayout) v.findViewById(R.id.llGrouping);
            tvGroupingName = (TextView) v.findViewById(R.id.tvGroupingName);
            llRemarks = (LinearLayout) v.findViewById(R.id.llRemarks);
            tvContent = (TextView) v.findViewById(R.id.tvContent);
        }
    }

}
