/*
 * Shows a doctor's extra actions for one patient: moving the patient to another group, viewing
 * consumption records, viewing chat records and joining a project. The patient details, the group
 * row's visibility mode and the join-project flag come from the intent, and fillData sets which
 * rows show. A group-move result reloads the group name from the local database and marks the
 * screen changed, so leaving through the back icon returns RESULT_OK. An OK result from the
 * consumption record closes this screen.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.contacts.PatientDetailedInfoBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.AddressBookListDB;
import de.greenrobot.dao.greendb.dao.CommonTagDB;

/**
 * 作为医生，查看更多信息，包括分组、消费、聊天、加入项目
 */
public class DRMoreActivity extends BaseActivity implements View.OnClickListener {

    private String patientTid;
    private String tagName;
    private String tagTid;
    private String addressBookTid; // 联系人ID
    /**
     * Set once a group-move result has been applied; it makes the back icon return RESULT_OK.
     */
    private boolean changed = false;

    private LinearLayout groupLayout; // 分组区域
    private TextView groupNameView; // 分组名称
    private LinearLayout consumeLayout; // 消费区域
    private LinearLayout chatLayout; // 聊天区域
    private LinearLayout joinProjectLayout; // 参加项目区域
    private PatientDetailedInfoBean patientInfo; // 病患详细信息
    /**
     * -1 or 0 hides the group row and its line, and 1 shows them; other values leave the layout's
     * default visibility.
     */
    private int groupVisibilityMode = -1; // 分组显示类型
    private View groupLine; // 分组线
    private boolean joinProjectVisible = false; // 是否显示加入项目
    private View joinProjectLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_more);
        Intent intent = getIntent();
        patientInfo = (PatientDetailedInfoBean) intent
                .getSerializableExtra("INTENT_DATA_FOR");
        groupVisibilityMode = intent.getIntExtra("INTENT_DATA_SIX",
                -1);
        joinProjectVisible = intent.getBooleanExtra(
                "INTENT_DATA_SEVEN", false);
        // Without patient details every tid and the tag name stay null, and the group label starts
        // empty.
        if (patientInfo != null) {
            tagTid = patientInfo.getTagTid();
            tagName = patientInfo.getTagName();
            patientTid = patientInfo.getPatientTid();
            addressBookTid = patientInfo.getAddressBookTid();
        }
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        setTitle(getResources().getString(R.string.tip_dr_more_title),
                true);
        setTvRightColor(getResources().getColor(
                R.color.white_color_selector));

        groupLayout = (LinearLayout) findViewById(R.id.llGrouping);
        groupNameView = (TextView) findViewById(R.id.tvGroupName);
        groupNameView.setText(tagName);
        consumeLayout = (LinearLayout) findViewById(R.id.llConsume);
        chatLayout = (LinearLayout) findViewById(R.id.llChat);
        joinProjectLayout = (LinearLayout) findViewById(R.id.llJoinProject);
        groupLine = findViewById(R.id.vGroupLine);
        joinProjectLine = findViewById(R.id.vJoinProjectLine);

        groupLayout.setOnClickListener(this);
        consumeLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        joinProjectLayout.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        if (groupVisibilityMode == -1 || groupVisibilityMode == 0) {
            groupLayout.setVisibility(View.GONE);
            groupLine.setVisibility(View.GONE);
        } else if (groupVisibilityMode == 1) {
            groupLayout.setVisibility(View.VISIBLE);
            groupLine.setVisibility(View.VISIBLE);
        }
        if (joinProjectVisible) {
            joinProjectLayout.setVisibility(View.VISIBLE);
            joinProjectLine.setVisibility(View.VISIBLE);
        } else {
            joinProjectLayout.setVisibility(View.GONE);
            joinProjectLine.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Passes the label's current text as the group name along with this contact's tid and tag;
        // onActivityResult handles request code 1 by reloading the group.
        if (v.getId() == R.id.llGrouping) {
            // 病患分组设置
            String str = groupNameView.getText().toString().trim();
            ActivityNavigator.openPatientGroupMove(DRMoreActivity.this,
                    1, str, addressBookTid, tagTid, -1);

        }
        else if (v.getId() == R.id.llConsume) {
            // onActivityResult closes this screen as well when request code 9002 comes back with
            // RESULT_OK.
            ActivityNavigator.openConsumeRecord(DRMoreActivity.this, 9002, patientTid, patientInfo);

        } else if (v.getId() == R.id.llChat) {
            ActivityNavigator.openChatRecord(this, patientTid, "200", patientTid);
        } else if (v.getId() == R.id.ivLeft) {
            // RESULT_OK is set only after a group change; otherwise no result is set before
            // finishing.
            if (changed) {
                // Intent绑定数据返回
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
            }
            DRMoreActivity.this.finish();
        } else if (v.getId() == R.id.llJoinProject) {
            ActivityNavigator.openPatientJoinProject(this, patientTid);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Finds the contact's current group through its local address-book row and that row's
            // group tag. If either lookup fails, the label and fields stay unchanged.
            if (requestCode == 1) {
                AddressBookListDB addressBookListDB = ChatDbUtils
                        .getAddressBookByTid(contex, addressBookTid);
                if (addressBookListDB == null) {
                    return;
                }
                CommonTagDB commonTagDB = ChatDbUtils.getCommonTagByTid(
                        contex, addressBookListDB.getFk_contact_group_tid());
                if (commonTagDB == null) {
                    return;
                }
                String tagName = commonTagDB.getTag_name();
                String getTagTid = commonTagDB.getTid();
                // Empty values keep the previous fields, but the label below still shows whatever
                // name the lookup returned.
                if (StringUtils.isEmpty(getTagTid) == false) {
                    tagTid = getTagTid;
                }
                if (StringUtils.isEmpty(tagName) == false) {
                    this.tagName = tagName;
                }
                groupNameView.setText(tagName);
                changed = true;
            } else if (requestCode == 9002) {
                this.finish();
            }
        }
    }
}
