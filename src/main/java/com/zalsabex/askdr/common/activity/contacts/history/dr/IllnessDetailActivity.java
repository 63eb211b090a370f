/*
 * Shows the details of an illness passed in as the serializable "detailBean" extra and lets the
 * user switch into an edit mode. A button toggles between edit and save states, and in edit mode
 * the stage label opens a popup of stage names. The chosen stage's id is written into the same
 * bean and fillData runs again.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.history.IllnessDetailBeanTo;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.ProgressWebView;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

/**
 * 详情
 */
public class IllnessDetailActivity extends BaseActivity {
    private ProgressWebView detailWebView;
    private TextView illnessText;
    private TextView illnessCountText;
    private Button saveButton;
    private ImageView jiaoImage;
    /**
     * Set to false once the user picks a stage from the popup.
     */
    private boolean firstLoad = true;
    private boolean editing = false;
    private IllnessDetailBeanTo detailBean;
    private String stageId;
    private String stageName;
    /**
     * Parallel to stageIds: the popup position picks the name from this list and the id from
     * stageIds, so both lists must hold matching entries at each index.
     */
    private ArrayList<String> stageNames = new ArrayList<String>();
    private ArrayList<String> stageIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illness_detail);

        illnessText = (TextView) findViewById(R.id.tv_illness);
        illnessCountText = (TextView) findViewById(R.id.tv_illness_count);
        jiaoImage = (ImageView) findViewById(R.id.view_jiao);
        saveButton = (Button) findViewById(R.id.btn_save);
        detailWebView = (ProgressWebView) findViewById(R.id.wv_illness_detail);

        findView();
        fillData();

    }

    @Override
    public void findView() {
        setTitle("详情", true);
        illnessCountText.setClickable(false);
        detailBean = (IllnessDetailBeanTo) getIntent().getSerializableExtra("detailBean");
        // The detailBean extra must be present, since its illness name is read at once; an empty
        // name keeps the layout's default text.
        if (!StringUtils.isEmpty(detailBean.getIllnessName())) {
            illnessText.setText(detailBean.getIllnessName());
        }
        saveButton.setText("编 辑");
       
    }

    @Override
    public void fillData() {
        // Only shows the loading dialog; it is called on create and again after each stage
        // selection.
        showLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (v == saveButton) {
            // The return is needed: without it the following check would see editing as false and
            // switch straight back into edit mode on the same click.
            if (editing) {
                saveButton.setText("编 辑");
                editing = false;
                jiaoImage.setVisibility(View.GONE);
                // Making the stage label unclickable keeps the stage popup reachable only while in
                // edit mode.
                illnessCountText.setClickable(false);
                return;
            }
            if (!editing) {
                saveButton.setText("保 存");
                jiaoImage.setVisibility(View.VISIBLE);
                illnessCountText.setClickable(true);
                editing = true;
            }
        }
        if (v == illnessCountText) {
            DialogHelper.showListPopup(this, illnessCountText, stageNames.size(), stageNames,
                    new CallBack.ReturnCallback<Integer>() {
                        @Override
                        public void back(Integer position) {
                            // An empty stage name keeps the previous label, but the id at that
                            // position is still stored in the bean.
                            if (!StringUtils.isEmpty(stageNames.get(position))) {
                                stageName = stageNames.get(position);
                                illnessCountText.setText(stageName);
                            }
                            stageId = stageIds.get(position);
                            detailBean.setStageId(stageId);
                            firstLoad = false;
                            fillData();
                        }

                        @Override
                        public void error(Throwable e) {

                        }
                    });
        }
    }

}
