/*
 * Hosts the password-recovery form. onCreate inflates the layout, adds a RegisterPageView built
 * with this activity and the value 2, and prefills it with the phone number from "INTENT_DATA".
 * The public keyboard methods wrap a KeyboardUtil that only initKeyboard creates, so initKeyboard
 * must run before the show methods or a back key press use it. A country picked on another screen
 * comes back through onActivityResult with request code 600. Its "+"-prefixed phone code and
 * Chinese name are then stored in static fields and pushed into the page view.
 */
package com.zalsabex.askdr.common.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.guide.RegisterPageView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.widget.KeyboardUtil;

import de.greenrobot.dao.greendb.dao.CountryRegionsDB;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener
{

	private RegisterPageView<ForgetPasswordActivity> phoneView; //找回密码页面视图
	private LinearLayout parentLayout;
	private CountryRegionsDB selectedCountry;	// 选中的国家和地区数据库对象
	/**
	 * Static, so the chosen name is shared by every instance and outlives this screen.
	 */
	public static String countryName;//选中的国家名称
	public String phone;//手机号码
	/**
	 * Static like countryName and always set with a leading "+".
	 */
	public static String countryCode;//区号
	public KeyboardUtil keyboardUtil;
	/**
	 * Inflated by hand so that parentLayout can be found in it before the page view is added.
	 */
	View layout = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("INTENT_DATA");
		layout = getLayoutInflater().inflate(R.layout.activity_forget_password1, null);
		setContentView(layout);
		parentLayout = (LinearLayout)layout.findViewById(R.id.llUpParent);
		phoneView = new RegisterPageView<ForgetPasswordActivity>(ForgetPasswordActivity.this,2);
		parentLayout.addView(phoneView);
		// The page view must already be attached and built before the phone number passed in is
		// set on it.
		phoneView.setPhone(phone);
		findView();
		fillData();
	}
	
	@Override
	protected void findView()
	{

	}
	public void initKeyboard(Activity act, Context ctx, EditText edit)
	{
		keyboardUtil = new KeyboardUtil(act, ctx, edit);
	}
	
	public void showNumberKeyboard(EditText et)
	{
		keyboardUtil.showKeyboard(et);
		et.requestFocus();
	}
	public void showAbcKeyboard(EditText et)
	{
		keyboardUtil.showKeyboardWithABC(et);
		et.requestFocus();
	}
	@Override
	protected void fillData()
	{
	}
	
	@Override
	public void onClick(View v)
	{
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the custom keyboard is open, back only hides it, and super is skipped so the
		// screen stays.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyboardUtil.isKeyBoardShow())
		{
			keyboardUtil.hideKeyboard();// 首先隐藏键盘
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (resultCode)
		{
			case Activity.RESULT_OK:
			{
				// 选择国家和地区请求码
				if (requestCode == 600 && null != data)
				{
					// 拿取数据库存储对象
					selectedCountry = (CountryRegionsDB) data.getSerializableExtra("INTENT_DATA");
					// 不为空，取国家名和区号，刷新界面
					if (selectedCountry != null)
					{
						// A stored phone code of 86 becomes "+86".
						countryCode = "+"+selectedCountry.getPhone_code();
						countryName=  selectedCountry.getCountry_zh_name();
						phoneView.setCountryName(countryName);
						phoneView.setCountryCode(countryCode);
					}
				}
				break;
			}
			default:
			{
				break;
			}
		}
	}

}
