/*
 * Lets the user edit one text field of a project: name, introduction, payee, bank card number or
 * bank name. The launching Intent supplies the project id, a type key that picks the field, and
 * the current text. fillData fits the title, hint and input style to that key, and restyles Save
 * on each edit. Saving sends only that field, together with the project id and token, to the
 * updateProjectInfo API. On success, it returns the type key and the new text with RESULT_OK and
 * closes the screen.
 */
package com.zalsabex.askdr.common.bean.project;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.HashMap;

/**
 * 修改资料
 */
public class SetProjectInfoActivity extends BaseActivity implements View.OnClickListener {
    // 编辑内容
    private ClearEditText etContent;

    // 项目ID
    private String projectID;

    // 设置类型
    private String setType;

    // 内容
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_project_info);

        // All three extras are read before findView and fillData, which both depend on setType and
        // content. An unknown or missing type key leaves the default editor styling, and Save then
        // sends no request.
        Intent intent = getIntent();
        projectID = intent.getStringExtra("INTENT_DATA");
        setType = intent.getStringExtra("INTENT_DATA_SEC");
        content = intent.getStringExtra("INTENT_DATA_THI");
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        etContent = (ClearEditText) findViewById(R.id.etContent);
        setTvRight("保存", true);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        // A missing third extra becomes an empty string, so the editor starts blank and Save
        // starts in its disabled style.
        if (content == null)
            content = "";
        etContent.setText(this.content);
        if ("TV_PROJECT_NAME".equals(setType)) {
            setTitle("项目名", true);
            etContent.setHint("请输入项目名");
            etContent.setClearDrawableID(R.drawable.del_selector);
        } else if ("TV_PROJECT_INFO".equals(setType)) {
            setTitle("项目介绍", true);
            etContent.setHint("请输入项目介绍");
            // The introduction is the only multi-line case: the text anchors top-left and the
            // field height becomes 140 dp converted by DensityUtils. The cast assumes etContent
            // sits inside a LinearLayout; any other parent throws ClassCastException.
            etContent.setSingleLine(false);
            etContent.setGravity(Gravity.LEFT | Gravity.TOP);

            LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) etContent.getLayoutParams();
            contentParams.height = DensityUtils.dp2px(contex, 140);
            etContent.setLayoutParams(contentParams);
        } else if ("TV_RECEIVE".equals(setType)) {
            setTitle("收款方", true);
            etContent.setHint("请输入收款方");
            etContent.setClearDrawableID(R.drawable.del_selector);
        } else if ("TV_BANK_CARD".equals(setType)) {
            setTitle("银行卡", true);
            etContent.setHint("请输入银行卡");
            etContent.setClearDrawableID(R.drawable.del_selector);
            // Limits input to digits for the card number only. Other types keep the layout's input
            // type.
            etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("TV_BANK_NAME".equals(setType)) {
            setTitle("开户行", true);
            etContent.setHint("请输入开户行");
            etContent.setClearDrawableID(R.drawable.del_selector);
        }
        etContent.setOnTextChangeListener(new TextChangeListener() {
            @Override
            public void onTextChanged(ClearEditText view, CharSequence s, int start, int before, int count) {
                ViewStyler.setTextEnabledStyle(contex, tvRight, checkETContent());
            }
        });

        // Runs once so that the initial text, which may be empty, sets Save's style before any
        // edit.
        ViewStyler.setTextEnabledStyle(contex, tvRight, checkETContent());

    }

    /**
     * Whitespace-only text counts as empty: for example, "  " trims to "" and returns false.
     */
    private boolean checkETContent() {
        String content = etContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            // The text is checked again at click time, so blank input never produces a request,
            // whatever the button's style.
            String content = etContent.getText().toString().trim();
            if (StringUtils.isEmpty(content)) {
                return;
            }
            // Each type key fills exactly one argument slot. Bank name goes in the fifth slot and
            // card number in the sixth, matching the parameter order bankName, bankAccount.
            if ("TV_PROJECT_NAME".equals(setType)) {
                updateProjectInfo(projectID, content, "", "", "", "");
            } else if ("TV_PROJECT_INFO".equals(setType)) {
                updateProjectInfo(projectID, "", content, "", "", "");
            } else if ("TV_RECEIVE".equals(setType)) {
                updateProjectInfo(projectID, "", "", content, "", "");
            } else if ("TV_BANK_CARD".equals(setType)) {
                updateProjectInfo(projectID, "", "", "", "", content);
            } else if ("TV_BANK_NAME".equals(setType)) {
                updateProjectInfo(projectID, "", "", "", content, "");
            }
        }
    }

    /**
     * @return void
     * @Description:修改项目信息
     */
    private void updateProjectInfo(String projectID, String projectName, String resume, String beneficiary, String bankName, String bankAccount) {
        // Both callbacks dismiss the loading dialog. The success path closes the screen only when
        // result is non-null; otherwise the screen stays open with the dialog gone.
        showLoadingDialog();
        BaseRequest<String> callback = new BaseRequest<String>(
                SetProjectInfoActivity.this) {
            @Override
            public void onSuccess(ResultBaseBean<String> result) {
                dismissLoadingDialog();
                if (result != null) {
                    Intent intent = new Intent();
                    intent.putExtra("INTENT_DATA", setType);
                    // Returns the editor text as shown, not trimmed, under the same extra keys
                    // used to launch the screen: INTENT_DATA for the type and INTENT_DATA_SEC for
                    // the value.
                    intent.putExtra("INTENT_DATA_SEC", etContent.getText().toString());
                    SetProjectInfoActivity.this.setResult(RESULT_OK, intent);

                    KeyBoardUtils.closeKeyBox(contex);
                    T.showShort(contex, "修改成功");
                    finish();
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(contex, msg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("fkCommonProjectTid", projectID);
        // Empty arguments are left out of the map, so the server receives only fkCommonProjectTid,
        // token and the one edited field. For example, TV_BANK_NAME sends fkCommonProjectTid,
        // bankName and token.
        if (!StringUtils.isEmpty(projectName))
            reqParms.put("projectName", projectName);
        if (!StringUtils.isEmpty(resume))
            reqParms.put("resume", resume);
        if (!StringUtils.isEmpty(beneficiary))
            reqParms.put("beneficiary", beneficiary);
        if (!StringUtils.isEmpty(bankName))
            reqParms.put("bankName", bankName);
        if (!StringUtils.isEmpty(bankAccount))
            reqParms.put("bankAccount", bankAccount);
        reqParms.put("token", getToken());
        new ApiRequest("common.commonProject.updateProjectInfo", reqParms, callback).send(SetProjectInfoActivity.this, "URL_PROJECT_330");
    }
}
