/*
 * Edits an identity card number through a custom ID-card keyboard and hands it back to the calling
 * screen. An incoming INTENT_DATA value pre-fills the field, and every text change restyles the
 * "保存" button by whether the trimmed input is non-empty. Saving first checks the format locally
 * and shows an error line if it fails. Otherwise it sends the number to the server check, and on
 * success finishes with RESULT_OK, returning the number under INTENT_DATA.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.RespUploadBean;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.KeyboardUtil;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.zalsabex.base.widget.view.TextChangeListener;

import java.util.HashMap;

public class InputIDCardActivity extends BaseActivity implements View.OnClickListener, TextChangeListener
{

  private ClearEditText idCardEdit;

  private KeyboardUtil  keyboardUtil;

  private TextView      errorText;

  /**
   * The number passed in by the caller, used only to pre-fill the field.
   */
  private String        initialIdCard;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_set_id_card);
    this.setTitle("身份证号", true);
    this.findView();
    this.fillData();
  }


  @Override
  protected void findView()
  {
    idCardEdit = (ClearEditText) findViewById(R.id.etContent);
    idCardEdit.setClearDrawableID(R.drawable.del_selector);
    idCardEdit.setOnTextChangeListener(this);
    errorText = (TextView) findViewById(R.id.tvIDCardError);
    keyboardUtil = new KeyboardUtil(this, this, idCardEdit);
    // 设置edittext 点击之后弹出键盘
    idCardEdit.setOnTouchListener(new View.OnTouchListener()
    {

      @Override
      public boolean onTouch(View v, MotionEvent event)
      {
        // Each touch opens the ID-card keyboard and focuses the field. Returning false leaves the
        // touch to the field's own handling, so the cursor still moves.
        keyboardUtil.showIDCardBoard(idCardEdit);
        idCardEdit.requestFocus();
        return false;
      }
    });
    tvRight.setText("保存");
    tvRight.setOnClickListener(this);
    initialIdCard = this.getIntent().getStringExtra("INTENT_DATA");
    if (!StringUtils.isEmpty(initialIdCard))
    {
      idCardEdit.setText(initialIdCard);
    }
    // 设置提交按钮样式和属性
    ViewStyler.setTextEnabledStyle(this, tvRight, isInputNotEmpty());
  }


  @Override
  protected void fillData()
  {

  }


  @Override
  public void onClick(View v)
  {
    if (v.getId() == R.id.ivLeft)
    {
      // Back closes the system keyboard and finishes without setting a result.
      KeyBoardUtils.closeKeybord(idCardEdit, this.contex);
      this.finish();
    }
    else if (v.getId() == R.id.tvRight)
    {
      String idCard = idCardEdit.getText().toString();
      // The format check runs on the untrimmed text, while submitIdCard sends the trimmed text.
      if (StringUtils.isEmpty(idCard) || !StringUtils.isIDCardNo(idCard))
      {
        errorText.setVisibility(View.VISIBLE);
      }
      else
      {
        errorText.setVisibility(View.GONE);
        submitIdCard();
      }
    }
  }


  @Override
  public void onTextChanged(ClearEditText view, CharSequence s, int start, int count, int after)
  {
    ViewStyler.setTextEnabledStyle(this, tvRight, isInputNotEmpty());
  }


  /**
   * 发送请求
   */
  public void submitIdCard()
  {
    // 判断是否已填写
    if (isInputNotEmpty())
    {
      final String idCard = idCardEdit.getText().toString().trim();
      showLoadingDialog();
      BaseRequest<RespUploadBean> callback = new BaseRequest<RespUploadBean>(this)
      {
        // The response body is not read: any success returns the typed number to the caller.
        @Override
        public void onSuccess(ResultBaseBean<RespUploadBean> result)
        {
          dismissLoadingDialog();
          Intent intent = new Intent();
          intent.putExtra("INTENT_DATA", idCard);
          setResult(RESULT_OK, intent);
          finish();
        }


        @Override
        public void onFaild(String code, String msg)
        {
          // On failure the server message is shown and the screen stays open for another try.
          T.showShort(contex, msg);
          dismissLoadingDialog();
        }
      };
      HashMap<String, String> reqParms = new HashMap<String, String>();
      reqParms.put("cardNo", idCard);
      reqParms.put("token", getToken());
      ApiRequest request = new ApiRequest("ucenter.userInfo.checkCardNo", reqParms, callback);
      request.send(this);
    }

  }


  /**
   * 判断是否已经输入东西。
   */
  public boolean isInputNotEmpty()
  {
    String idCard = idCardEdit.getText().toString().trim();
    return !StringUtils.isEmpty(idCard);
  }
}
