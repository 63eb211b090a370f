/*
 * Hosts a ModifyPhoneView inside the layout's container and provides it with a custom keyboard and
 * country selection. keyboardUtil exists only after initKeyboard has been called, and both
 * showKeyboardFor and the back-key handling use it. A country returned with request code 600 and
 * RESULT_OK updates the static countryName and countryCode and pushes both to the view.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.guide.ModifyPhoneView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.widget.KeyboardUtil;

import de.greenrobot.dao.greendb.dao.CountryRegionsDB;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener
{
  public KeyboardUtil       keyboardUtil;

  private LinearLayout      upParent;

  private ModifyPhoneView   phoneView;

  private CountryRegionsDB  selectedCountry;

  /**
   * Static, so the last picked country name and code are shared across instances and outlive this
   * activity.
   */
  public static String      countryName;

  public static String      countryCode;

  View rootView = null;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    rootView = getLayoutInflater().inflate(R.layout.activity_modify_phone, null);
    setContentView(rootView);

    upParent = (LinearLayout) rootView.findViewById(R.id.llUpParent);
    phoneView = new ModifyPhoneView(this);
    upParent.addView(phoneView);

    findView();
    fillData();
  }


  @Override
  protected void findView()
  {
  }


  /**
   * Must be called before showKeyboardFor or any back press, both of which use keyboardUtil.
   */
  public void initKeyboard(Activity act, Context ctx, EditText edit)
  {
    keyboardUtil = new KeyboardUtil(act, ctx, edit);
  }


  public void showKeyboardFor(EditText et)
  {
    keyboardUtil.showKeyboard(et);
    et.requestFocus();
  }


  @Override
  public void onClick(View v)
  {

  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean b = false;
    // While the custom keyboard is showing, back only hides it and returns false without calling
    // super, so the base back handling does not run for that press.
    if (keyCode == KeyEvent.KEYCODE_BACK && keyboardUtil.isKeyBoardShow())
    {
      keyboardUtil.hideKeyboard();
    }
    else
    {
      b = super.onKeyDown(keyCode, event);
    }
    return b;
  }


  @Override
  protected void fillData()
  {
  }


  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    phoneView.registerCountDown();
  }


  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // 获取国家名称和国家编号号
    if (resultCode == Activity.RESULT_OK && requestCode == 600
        && data != null)
    {
      selectedCountry = (CountryRegionsDB) data
          .getSerializableExtra("INTENT_DATA");
      if (selectedCountry != null)
      {
        // The phone code gets a "+" prefix, so a phone code of 86 becomes "+86".
        countryCode = "+" + selectedCountry.getPhone_code();
        countryName = selectedCountry.getCountry_zh_name();
        phoneView.setCountryName(countryName);
        phoneView.setCountryCode(countryCode);
      }
    }
  }

}
