/*
 * Shows a read-only page about one project passed in the intent: its icon, name and description,
 * plus the creator's avatar, name, tag name and hospital with department. onCreate reads the
 * project extra, then findView binds the views and fillData writes values into them, in that order
 * since fillData needs both. Each text is set only when its value is non-empty, so absent fields
 * keep whatever the layout holds.
 */
package com.zalsabex.askdr.common.activity.project;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.project.CommonDoctorBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProjectMessageActivity extends BaseActivity {
    private TextView projectDoctorNameView, serviceNumberView, doctorNameView, doctorCallView, doctorHistoryView, doctorDepartView;
    private SelectableRoundedImageView projectIconView, doctorAvatarView;
    private TextView descView;
    private CommonProjectBean project;
    private View divider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_message);
        // The project arrives as a Serializable extra; a missing extra leaves it null, and
        // fillData then sets only the title.
        project = (CommonProjectBean) getIntent().getSerializableExtra("INTENT_DATA");
        findView();
        fillData();
    }

    @Override
    protected void findView() {
         // The project header is an included layout, so its views are looked up inside
         // include_project rather than on the whole screen.
         projectIconView = (SelectableRoundedImageView) findViewById(R.id.include_project).findViewById(R.id.ivHead);
         projectDoctorNameView = (TextView) findViewById(R.id.include_project).findViewById(R.id.tvDoctorName);
         serviceNumberView = (TextView) findViewById(R.id.include_project).findViewById(R.id.tvServiceNumber);
        // The service count view from the shared header is hidden on this page.
        serviceNumberView.setVisibility(View.GONE);
        divider = findViewById(R.id.vLine);
        descView = (TextView) findViewById(R.id.tvProjectDesc);

        doctorAvatarView = (SelectableRoundedImageView) findViewById(R.id.ivDocHead);
        doctorNameView = (TextView) findViewById(R.id.tvDocName);
        doctorCallView = (TextView) findViewById(R.id.tvDocCall);
        doctorHistoryView = (TextView) findViewById(R.id.tvDocHis);
        doctorDepartView = (TextView) findViewById(R.id.tvDoctorDepa);
    }

    @Override
    protected void fillData() {
        setTitle("项目信息", true);
        if (project != null) {
            String imageUrl = "";
            if (!StringUtils.isEmpty(project.getIcon())) {
                // A non-empty icon path is turned into a full URL carrying the user's token; with
                // no icon an empty URL goes to the loader, and what appears depends on the display
                // options built with the project drawable.
                imageUrl = ImageUrlResolver.resolveImageUrlWithToken(this,project.getIcon(),getToken());
            }
            ImageLoader.getInstance().displayImage(imageUrl, projectIconView, ImageOptionsUtils.buildDisplayOptions(R.drawable.ic_project));
            if (!StringUtils.isEmpty(project.getProjectName())) {
                projectDoctorNameView.setText(project.getProjectName());
            }
            if (!StringUtils.isEmpty(project.getResume())) {
                descView.setText(project.getResume());
            }
            CommonDoctorBean creator = project.getCreatorDto();
            if (creator != null) {
                String avatar = creator.getAvatar();
               // An avatar is loaded with the default doctor drawable in its options; with no
               // avatar that drawable is set directly.
               if (!StringUtils.isEmpty(avatar)) {
                   avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar,getToken());
                   ImageLoader.getInstance().displayImage(avatar, doctorAvatarView, ImageOptionsUtils.buildDisplayOptions(R.drawable.ic_default_doctor));
               } else {
                   doctorAvatarView.setImageResource(R.drawable.ic_default_doctor);
               }
                String name = creator.getDisplayName();
               if (!StringUtils.isEmpty(name)) {
                   doctorNameView.setText(name);
               }
                String commonTagName = creator.getCommonTagName();
                if (!StringUtils.isEmpty(commonTagName)) {
                    // The creator's tag name fills doctorCallView.
                    doctorCallView.setText(commonTagName);
                }
                String hospitalName = creator.getHospital();
                String departName = creator.getDepartName();
                // The department is appended after the hospital with a spaced bar; for example
                // hospital "City" and department "Cardiology" give "City  |  Cardiology", while an
                // empty department leaves the hospital name alone.
                if (!StringUtils.isEmpty(departName)) {
                    hospitalName = hospitalName+"  |  "+departName;
                }
                if (!StringUtils.isEmpty(hospitalName)) {
                    doctorHistoryView.setText(hospitalName);
                }
            }
        }
    }
}
