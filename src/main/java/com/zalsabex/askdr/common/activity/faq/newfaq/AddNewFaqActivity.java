/*
 * Lets a doctor add a new question or edit an existing one by choosing illnesses and typing a
 * title of up to 100 characters. Two intent extras pick the mode and supply a question to prefill.
 * In add mode, the right button moves on to the next screen and carries an AddFaqBean that holds
 * the selected illness ids and the title. In edit mode, it sends a modify request and returns the
 * new title and illnesses to the caller. The edited flag makes back ask for confirmation, and
 * canSubmit is re-evaluated each time the text or the illness selection changes, to set whether
 * the right button looks enabled.
 */
package com.zalsabex.askdr.common.activity.faq.newfaq;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.PatientIllBean;
import com.zalsabex.askdr.common.bean.faq.AddFaqBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import de.greenrobot.dao.greendb.dao.DeptDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddNewFaqActivity extends BaseActivity {
 private TextView departText;
 private TextView illnessText;
 private LinearLayout selectLayout;
 private TextView headlineText;
 private TextView surplusText;
 private EditText questionEdit;
 /**
  * Created only when the illness picker returns a result. It collects the selected illness ids,
  * and the title is added when the right button is clicked.
  */
 private AddFaqBean addFaq;
 private List<PatientIllBean> illnesses;
 /**
  * Ids for the modify request. showIllnesses fills them from getTid, while applyIllnessSelection
  * fills them from getFkIllTid.
  */
 private List<String> illnessIds;
 private String originalTitle;
 private boolean isEdit;
 private FaqQuestionBean question;
 /**
  * The latest text from onTextChanged, which afterTextChanged reads to count characters.
  */
 private CharSequence inputText;
 // 是否被修改过
 private boolean edited = false;

 @Override
 protected void onCreate(Bundle icicle) {
  super.onCreate(icicle);
  setContentView(R.layout.activity_newfaq);

  Intent intent = getIntent();
  // The boolean extra selects edit mode. The second extra, a question to prefill, is read in
  // either mode.
  isEdit = intent.getBooleanExtra("INTENT_DATA", false);
  question = (FaqQuestionBean) intent.getSerializableExtra("INTENT_DATA_SEC");
  if (question != null) {
   illnesses = question.getIllnesses();
   originalTitle = question.getTitle();
  }

  findView();
  fillData();
 }

 @Override
 protected void findView() {
  departText = (TextView) findViewById(R.id.tvDepartName);
  
  selectLayout = (LinearLayout) findViewById(R.id.llSelect);
  selectLayout.setOnClickListener(this);
  illnessText = (TextView) findViewById(R.id.tvIllnessName);
  headlineText = (TextView) findViewById(R.id.tvHeadline);
  questionEdit = (EditText) findViewById(R.id.etQuestionName);
  surplusText = (TextView) findViewById(R.id.tvSurplusNumber);
  
  questionEdit.addTextChangedListener(new TextWatcher() {
   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
    // 修改内容是否与初始内容一致,如果不一致则说明被修改过
    if (!StringUtils.isEmpty(originalTitle)) {
     // Prefilling the title in fillData also fires this watcher, but because it equals
     // originalTitle it does not mark the screen as edited. Once set, edited never goes back to
     // false, even if the user types the original title again.
     boolean tempEdit = s.toString().equals(originalTitle);
     if (!tempEdit) {
      edited = true;
     }
    } else {
     edited = true;
    }
    inputText = s;
    // 发布按钮是否可用
    ViewStyler.setTextEnabledStyle(AddNewFaqActivity.this, tvRight, canSubmit());
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count,
     int after) {

   }
   @Override
   public void afterTextChanged(Editable s) {
    // For example, 103 characters gives -3, which is shown as 0 once the character just before the
    // cursor is deleted. That deletion fires the watcher again, so the count is recomputed from
    // the shorter text.
    int surplusNumber = 100 - inputText.length();
    int selectionStart = questionEdit.getSelectionStart();
    int selectionEnd = questionEdit.getSelectionEnd();
    if (inputText.length() > 100) {
     s.delete(selectionStart - 1, selectionEnd);
     surplusNumber = 0;
    }
    surplusText.setText("您还可以输入" + surplusNumber + "个字符");
   }
  });

 }

 @Override
 protected void fillData() {
  if (isEdit) {
   setTitle("编辑问题", true);
   setTvRight("确定修改", true);
  } else {
   setTitle("添加新问题", true);
   setTvRight("下一步", true);
   illnessText.setText("选择疾病");
   surplusText.setText("您还可以输入100个字符");
  }
  
  // Prefills illnesses and title whenever a question was passed, in add mode as well as edit mode.
  if (question != null) {
   List<PatientIllBean> illnesses = question.getIllnesses();
   if(illnesses != null && illnesses.size() > 0){
    showIllnesses(illnesses);
   }
   if(!StringUtils.isEmpty(question.getTitle())){
    questionEdit.setText(question.getTitle());
   }
  }

  // The header is set only when the parent department from the local database and the user's own
  // department name are both non-empty. It shows them in the form "parent | department | 疾病".
  if (isLogin() && loginInfoBean != null) {
   String departName = loginInfoBean.getUserInfo().getDepartName();
   String departId = loginInfoBean.getUserInfo().getFkDeptTid();

   if (!StringUtils.isEmpty(departId)) {
    DeptDB deptDB = ChatDbUtils.getParentDept(this, departId);
    if(deptDB != null && !StringUtils.isEmpty(deptDB.getDepartment_name())){
     String firstDepart = deptDB.getDepartment_name();
     if (!StringUtils.isEmpty(departName)) {
      departText.setText(firstDepart + " | " + departName + " | 疾病");
     }
    }
   }
  }
  // 如果是编辑则默认不可用
  if (isEdit) {
   ViewStyler.setTextEnabledStyle(this, tvRight, false);
  } else {
   ViewStyler.setTextEnabledStyle(this, tvRight, canSubmit());
  }
 }

 /**
  * 显示患者疾病
  * @param illnesses
  */
 private void showIllnesses(List<PatientIllBean> illnesses){
  // Names are joined with "、 " and the trailing two characters are then cut off. For example, A
  // and B give "A、 B、 ", which becomes "A、 B". The ids come from getTid.
  if (illnesses != null && illnesses.size() > 0) {
   String selectIllness = "";
   if (illnessIds == null) {
    illnessIds = new ArrayList<String>();
   } else {
    illnessIds.clear();
   }
   for (PatientIllBean illness : illnesses) {
    selectIllness += illness.getIllnessName() + "、 ";
    illnessIds.add(illness.getTid());
   }
   selectIllness = selectIllness.substring(0,
     selectIllness.length() - 2);
   if (!StringUtils.isEmpty(selectIllness)) {
    illnessText.setText(selectIllness);
   }
  }
  ViewStyler.setTextEnabledStyle(AddNewFaqActivity.this, tvRight, canSubmit());
 }
 
 @Override
 public void onClick(View v) {
  int i = v.getId();
  if(i == R.id.ivLeft){
   handleBack();
  }
  if (i == R.id.llSelect) {
   // Opening the picker counts as an edit, even if the selection comes back unchanged.
   edited = true;
   if (illnesses != null && illnesses.size() > 0) {
    ActivityNavigator.openSelectIllness(this, illnesses);
   } else {
    ActivityNavigator.openSelectIllness(this, null);
   }
  }
  if (i == R.id.tvRight) {
   // 编辑问点击右上角，不跳转页面 修改问题内容
   if (isEdit) {
    if (question != null) {
     modifyFaq();
    }
   } else {
    if (addFaq != null) {
     // The title is copied into the bean when the button is clicked, because a later picker result
     // replaces the bean.
     addFaq.setQuestionTitle(questionEdit.getText().toString());
    }
    setResult(RESULT_OK);
    ActivityNavigator.openFaqWebViewAdd(this, addFaq, 0);
   }
  }
 }
 
 /**
  * 点击返回
  */
 private void handleBack(){
  // 检查是否被编辑过没有提交，弹出对话框
  if (edited) {
   // Confirming closes the screen. Cancel and close leave it open with its unsaved input.
   DialogHelper.showNamedButtonsDialog(this, "", getString(R.string.faq_select_illness_dialog_note), 
     false, "取消", true, "确定", new DialogListener() {
   @Override
   public void onConfirm() {
    AddNewFaqActivity.this.finish();
   }
   
   @Override
   public void onClose() {
    
   }
   
   @Override
   public void onCancel() {
    
   }
  }).show();
  } else {
   finish();
  }
 }
 
 /**
  * 是否满足提交条件
  * @return 是否可以提交
  */
 private boolean canSubmit() {
  // The placeholder "选择疾病" counts as no illness selected, so the button only looks enabled once a
  // real name and a non-empty title are both shown.
  return !StringUtils.isEmpty(illnessText.getText().toString())
    && !"选择疾病".equals(illnessText.getText().toString())
    && !StringUtils.isEmpty(questionEdit.getText().toString());
 }

 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  super.onActivityResult(requestCode, resultCode, data);
  if (resultCode == RESULT_OK) {
   // 选择疾病界面回调
   if (requestCode == 6001) {
    // A fresh bean is made for each picker result, even when data is null.
    addFaq = new AddFaqBean();
    if (data != null) {
     List<PatientIllBean> illBeanList = (List<PatientIllBean>) data
       .getSerializableExtra("INTENT_DATA");
     illnesses = illBeanList;
     applyIllnessSelection(illBeanList);
    }
   }
   // 添加新问题界面
   else if (requestCode == 6004) {
    finish();
   }
  }
 }

 private void applyIllnessSelection (List<PatientIllBean> illBeanList) {
  if (illBeanList != null && illBeanList.size() > 0) {
   String selectIllness = "";
   if (illnessIds == null) {
    illnessIds = new ArrayList<String>();
   } else {
    illnessIds.clear();
   }
   for (PatientIllBean illness : illBeanList) {
    // Only entries the user checked are kept, and their ids come from getFkIllTid.
    if (illness.isCheck()) {
     selectIllness += illness.getIllnessName() + "、 ";
     illnessIds.add(illness.getFkIllTid());
    }
   }
    
   if (addFaq != null) {
    addFaq.setIllnessIds(illnessIds);
   }
   // When nothing was checked the string is empty and is left as it is.
   selectIllness = selectIllness.isEmpty() ? selectIllness : selectIllness.substring(0,
     selectIllness.length() - 2);
   // When nothing is checked, the previous label stays on screen, even though illnessIds has been
   // cleared.
   if (!StringUtils.isEmpty(selectIllness)) {
    illnessText.setText(selectIllness);
   }
  }
  ViewStyler.setTextEnabledStyle(AddNewFaqActivity.this, tvRight, canSubmit());
 }
 
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
  // Back is fully handled by handleBack, and every other key goes to the default handling.
  boolean rtn = false;
  switch (keyCode) {
  case KeyEvent.KEYCODE_BACK:
   handleBack();
   break;
  
  default:
   rtn = super.onKeyDown(keyCode, event);
   break;
  }
  return rtn;
 }
 
 private void modifyFaq(){
  this.showLoadingDialog();
  BaseRequest<String> callback  = new BaseRequest<String>(this) {
   @Override
   public void onSuccess(ResultBaseBean<String> result) {
    AddNewFaqActivity.this.dismissLoadingDialog();
    Intent data = new Intent();
    // Returns the current title and, when present, the illness list, so the caller can refresh its
    // view without reloading.
    data.putExtra("INTENT_DATA", questionEdit.getText().toString());
    if (illnesses != null && illnesses.size() > 0) {
     data.putExtra("INTENT_DATA_SEC", (Serializable) illnesses);
    }
    AddNewFaqActivity.this.setResult(RESULT_OK, data);
    T.showShort(AddNewFaqActivity.this, "修改成功");
    AddNewFaqActivity.this.finish();
   }

   @Override
   public void onFaild(String code, String msg) {
    AddNewFaqActivity.this.dismissLoadingDialog();
    T.showShort(contex, msg);
   }
  };
  //确保提交的数据正确
  HashMap<String, String> reqParms = new HashMap<String, String>();
  reqParms.put("token", getToken());
  reqParms.put("userId", getTid());
  // Each optional field is added only when it has a value, so missing data is left out rather than
  // sent empty.
  if(!StringUtils.isEmpty(question.getTid())){
   reqParms.put("faqId", question.getTid());
  }
  if(illnessIds != null){
   Gson gson = new Gson();
   // Gson turns the id list into a JSON array string, for example ["a","b"]. If no selection has
   // populated illnessIds, the field is omitted.
   String illnessId = gson.toJson(illnessIds);
   reqParms.put("illnessIds", illnessId);
  }
  if(!StringUtils.isEmpty(questionEdit.getText().toString())){
   reqParms.put("title", questionEdit.getText().toString());
  }
  ApiRequest requestHandler = new ApiRequest("faq.doctor.modifyFAQ", reqParms, callback);
  requestHandler.send(AddNewFaqActivity.this, "URL_FAQ_333");
 }
}
