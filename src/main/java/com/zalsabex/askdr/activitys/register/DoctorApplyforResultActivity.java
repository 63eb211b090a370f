/*
 * Shows a doctor the result of their application and, once it is approved, collects the details
 * needed to finish it. onCreate reads applyState from the launching intent, and findView then
 * branches on it. While reviewing or archiving, only a waiting message is shown and the service
 * section and submit button are hidden. In any other state the form is shown, deptid is taken from
 * doctorDetpId, and fillData requests the illness list and the available services through the
 * callback fields. The submit button builds an ApplyForTo from the selected illnesses, the typed
 * illness remark, the confirmed price and the bank fields, then sends it with the token.
 */
package com.zalsabex.askdr.activitys.register;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.dialog.ChooseDialog;
import com.zalsabex.askdr.bean.history.CaseVo.MedicateRecordListBean;
import com.zalsabex.askdr.bean.user.ApplyForTo;
import com.zalsabex.askdr.bean.user.invite.IllNessBean;
import com.zalsabex.askdr.bean.user.invite.PriceBean;
import com.zalsabex.askdr.bean.user.register.ServiceBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.StringUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.JListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.Util;
import com.zalsabex.base.annotations.BindView;

/**
 * 审核结果页面
 */
@ActivityLayout(R.layout.applyfor_result_view)
public class DoctorApplyforResultActivity extends BaseActivity implements
		BaseInterfaceActivity {

	/**
	 * Read once in onCreate; findView compares it against AppConstants.APPLY_STATE_REVIEWING and
	 * APPLY_STATE_ARCHIVING, and every other value, including 0 when the key is absent, shows the
	 * approved form.
	 */
	private int applyState;
	Context context;
	@BindView(id = R.id.txt_appfor)
	TextView txt_appfor;// 申请结果
	@BindView(id = R.id.tv_servicetime)
	TextView tv_firsttime;// 服务价格时间
	@BindView(id = R.id.tv_serviceprice,canClick = true)
	TextView tv_firstprice;// 服务价格
	@BindView(canClick = true, id = R.id.iv_jiao)
	private TextView iv_firstjiao; 
	@BindView(canClick = true, id = R.id.btn_submit_appfor)
	private Button btn_submit_appfor;
	@BindView(canClick = true, id = R.id.iv_illness_edit)
	private ImageView iv_illness_edit;// 修改疾病
	@BindView(canClick = true, id = R.id.iv_delete_applyfor)
	private ImageView iv_delete_applyfor;// 删除疾病
	@BindView(id = R.id.tv_applyfor_illness)
	TextView tv_applyfor_illness;// 疾病名
	@BindView(canClick = true, id = R.id.et_bank_code)
	private EditText et_bank_code; 
	
	private String deptid;// 疾病科室
	@BindView(id = R.id.rl_service)
	private RelativeLayout rl_service;// 服务内容
	@BindView(id = R.id.et_bank_name)
	private EditText et_bank_name; 
	@BindView(id = R.id.rl_addprice)
	LinearLayout rl_addprice;
	@BindView(id = R.id.lv_service_illness)
	JListView lv_service_illness;// 服务疾病
	@BindView(id = R.id.lay_addilless)
	RelativeLayout lay_addilless;
	@BindView(canClick = true, id = R.id.tv_noillness)
	TextView tv_noillness; 
	String[] times;
	/**
	 * The price currently highlighted in the price dialog; it only becomes the submitted value
	 * when copied into selectPrice on confirm.
	 */
	String price;
	ServiceIllnessAdapter serviceillnessAdapter;
	/**
	 * Stays null until the price dialog is confirmed, and the submit branch refuses to send while
	 * it is empty.
	 */
	String selectPrice = null;
	/**
	 * Shared with serviceillnessAdapter; the submit branch treats a bean whose select equals "1"
	 * as chosen.
	 */
	List<IllNessBean> illNessBeans = new ArrayList<IllNessBean>();
	/**
	 * Read by showPriceDialog; while it is empty the price click only shows a toast.
	 */
	List<PriceBean> priceBeans = new ArrayList<PriceBean>();
	/**
	 * 提交申请
	 */
	private RequestCallback<String> submitcommand = new SubmitApplyCallback(this);
	/**
	 * 获取可行的服务
	 */
	private RequestCallback<ServiceBean> productcommand = new ProductServiceCallback(this);
	/**
	 * 获取子疾病
	 */
	private RequestCallback<ArrayList<IllNessBean>> illnesscommand = new IllnessListCallback(this);

	/**
	 * 添加服务项目
	 * 
	 * @param position
	 *            时间序号
	 * @param mouth
	 *            月
	 * @param price
	 *            价格
	 */
	final View addPrice(int position, int mouth, int price) {
		// Attached as the row's tag so callers can find a per-row object through the returned
		// view.
		MedicateRecordListBean medicateBean = new MedicateRecordListBean(); // 存放病例Bean
		View view = LayoutInflater.from(context)
		.inflate(R.layout.add_price_item, null);
		TextView tv_servicetime = (TextView) view
				.findViewById(R.id.tv_servicetime);// 时间
		TextView tv_serviceprice = (TextView) view
				.findViewById(R.id.tv_serviceprice);// 服务价格
		// The row is appended to rl_addprice before its texts are set, so each call adds one more
		// row to the container.
		rl_addprice.addView(view);
		// times[position] must be a numeric string such as "3", which gives "3个月".
		tv_servicetime.setText(times[position].concat("个月"));
		// Total is months times the monthly price, so times[position]="3" and price 100 give
		// "300元"; a non-numeric entry throws NumberFormatException.
		tv_serviceprice.setText("" + Integer.parseInt(times[position]) * price
				+ "元");
		view.setTag(medicateBean);
		return view;
	}

	/**
	 * 申请疾病dialog
	 */
	private void applyDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View viewDialog = getLayoutInflater().inflate(
				R.layout.dialog_doctoraskfor, null);
		Button btn_doctorapplysure = (Button) viewDialog
				.findViewById(R.id.btn_doctorapplysure);
		TextView tv_doctorapplytitle = (TextView) viewDialog
				.findViewById(R.id.tv_doctorapplytitle);
		TextView tv_doctorapplycontent = (TextView) viewDialog
				.findViewById(R.id.tv_doctorapplycontent);
		final EditText et_add_illness = (EditText) viewDialog
				.findViewById(R.id.et_add_illness);
		Button btn_doctorapplyclose = (Button) viewDialog
				.findViewById(R.id.btn_doctorapplyclose);
		tv_doctorapplytitle.setText("温馨提示");
		tv_doctorapplycontent.setText(Html
				.fromHtml("请输入您需要的疾病名称," + "<br>"
						+ "我们将于1个工作日内与您联系"));
		et_add_illness.setVisibility(View.VISIBLE);
		btn_doctorapplysure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepts the typed name as-is, even when empty, and switches the layout from the
				// empty hint to the illness row.
				tv_applyfor_illness.setText(et_add_illness.getText().toString());
				lay_addilless.setVisibility(View.VISIBLE);
				tv_noillness.setVisibility(View.GONE);
				v.setEnabled(true);
				dialog.dismiss();
			}
		});
		btn_doctorapplyclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		// The dialog can only be closed by its own buttons, since back and outside touches are
		// disabled.
		dialog.setContentView(viewDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Width is set after show(), making the dialog 40 pixels narrower than the default
		// display.
		lp.width = display.getWidth() - 40; // 设置宽度
		dialog.getWindow().setAttributes(lp);

	}

	/**
	 * 编辑疾病服务
	 */
	private void editDialog(String titile,String content) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View viewDialog = getLayoutInflater().inflate(
				R.layout.personaldate_dialog, null);
		TextView tv_title = (TextView) viewDialog
				.findViewById(R.id.tv_personaldatetitle);
		final EditText et_content = (EditText) viewDialog
				.findViewById(R.id.et_personaldatecontent);
		ImageView iv_cancal = (ImageView) viewDialog
				.findViewById(R.id.iv_personaldatequxiao);
		Button btn_sure = (Button) viewDialog
				.findViewById(R.id.btn_personaldatesure);
		// Empty arguments leave the layout's own title and text in place.
		if (!Utils.isEmpty(titile)) {
			tv_title.setText(titile);
		}
		if (!Utils.isEmpty(content)) {
			et_content.setText(content);
		}
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank input shows a toast and keeps the dialog open, so the current illness name
				// cannot be cleared this way.
				if(Utils.isEmpty(et_content.getText().toString())){
					Utils.toast("请输入有效疾病名称");
					return;
				}
 			    tv_applyfor_illness.setText(et_content.getText());
				dialog.dismiss();
			}
		});
		iv_cancal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(viewDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Same sizing as applyDialog but 80 pixels narrower than the display.
		lp.width = display.getWidth() - 80; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	private void showPriceDialog(int index) {
		// ary holds the raw amounts that become selectPrice, while priceLabels carries the same
		// amounts with the 元 suffix.
		final String ary[] = new String[priceBeans.size()];
		String priceLabels[] = new String[priceBeans.size()];
		for (int i = 0; i < priceBeans.size(); i++) {
			ary[i] = priceBeans.get(i).getPrice() + "";
			priceLabels[i] = priceBeans.get(i).getPrice()+"元";
		}

		// Preselects the first price so that confirming without touching an item submits ary[0];
		// this needs priceBeans to be non-empty, which the only caller checks.
		price = ary[0];
		new ChooseDialog(context,
				"选择价格",
				5,
				ary, new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Commits the highlighted price; cancelling or dismissing leaves selectPrice
				// unchanged.
				selectPrice = price;
			}
		}, new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
			}
		}, new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
			}
		}, new ChooseDialog.OnItemChooseListener() {

			@Override
			public void onChooseItem(int itemId) {
				// Only updates the pending choice; nothing is committed until the confirm click.
				price = ary[itemId];

			}
		}).show();
	}

	@Override
	protected void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_serviceprice:
			try {
				if(priceBeans.size()>0){
					showPriceDialog(times.length);
				}else{
					Utils.toast("未获取到价格列表");
				}
			} catch (Exception e) {
			}
			break;
		case R.id.tv_noillness:
			applyDialog();
			break;
		case R.id.iv_delete_applyfor:
			// Clearing the text matters because a non-blank illness name alone satisfies the
			// selection check on submit.
			tv_applyfor_illness.setText("");
			lay_addilless.setVisibility(View.GONE);
			tv_noillness.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_illness_edit:
			editDialog("修改疾病名", tv_applyfor_illness.getText().toString());
			break;
		case R.id.btn_submit_appfor:
			// 提交申请
			ApplyForTo applyForTo = new ApplyForTo();
			applyForTo.setDoctorId(uid);
			applyForTo.setIllnessRemark(tv_applyfor_illness.getText()
					.toString());
			// True if at least one listed illness has select equal to "1".
			boolean isSelect = false;
			for (int i = 0; i < illNessBeans.size(); i++) {

				if (!Utils.isEmpty(illNessBeans.get(i).getSelect())
						&& illNessBeans.get(i).getSelect().equals("1")) {
					isSelect = true;
					break;
				}

			}
			// A non-blank typed illness also counts as a selection; for example, with no list item
			// chosen and the text "高血压", isSelect becomes true.
			isSelect = StringUtil.isBlank(tv_applyfor_illness.getText().toString()) ? isSelect
			: true;
			if (!isSelect) {
				showToast(context, "请选择服务疾病");
				dismiss();
				return;
			}

			// The checks run in order (illness, price, bank card, bank name), and the first
			// failure shows its toast and stops the submit.
			if (Utils.isEmpty(selectPrice)) {
				showToast(context, "请选择周期价格");
				return;
			}
			
			if(Utils.isEmpty(et_bank_code.getText().toString())){
				Utils.toast("请输入银行卡号");
				return;
			}
			
			
			if(Utils.isEmpty(et_bank_name.getText().toString())){
				Utils.toast("请输入开户行名称");
				return;
			}

			// Only the ids of beans marked "1" are copied into fresh IllNessBean objects;
			// unselected entries are left out of the request.
			for (int i = 0; i < illNessBeans.size(); i++) {
				IllNessBean illbean = new IllNessBean();
				if (!Utils.isEmpty(illNessBeans.get(i).getSelect())
						&& illNessBeans.get(i).getSelect().equals("1")) {
					illbean.setIllnessId(illNessBeans.get(i).getIllnessTid());
					applyForTo.getIllnesses().add(illbean);// 添加进入对象内
				}
			}
			applyForTo.setBankMsg(et_bank_name.getText().toString());
			applyForTo.setPrice(selectPrice);
			applyForTo.setBankCard(et_bank_code.getText().toString());
			if (NetUtil.checkNet(context)) {
				HashMap<String, Object> productparams = new HashMap<String, Object>();
				productparams.put("token", token);
				// The progress dialog is shown only once the network check passes;
				// SubmitApplyCallback handles the response.
				showDialog("正在提交...");
				submitcommand.request(applyForTo, 2,
						productparams, true).sendWithParams();
			} else {
				Util.showToast(context,
						getResources().getString(R.string.noNetWork));
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initTitle("易问医");
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, so this line assumes the
		// launcher always supplies applyState.
		applyState = bundle.getInt("applyState");
		// Must run after applyState is set, because findView branches on it.
		findView();
	}

	// 申请疾病列表
	private HttpRequest<ArrayList<IllNessBean>> request;

	@Override
	public void fillData() {
		if (NetUtil.checkNet(context)) {
			showDialog();
			// 申请疾病列表接口
			if (!Utils.isEmpty(deptid)) {
				String url = "token=".concat(token).concat("&deptId=" + deptid);
				// The request is kept in the request field, unlike the product request, which is
				// executed without being stored.
				request = illnesscommand.request(url, 2, true);
				request.execute();
			}
			productcommand.request("token=".concat(token), 2,
					true).execute();
		} else {
			Util.showToast(
					context,
					getResources()
							.getString(
									R.string.noNetWork));
		}
	}

	@Override
	public void findView() {
		findViewById(R.id.tv_left).setOnClickListener(new BackClickListener(this));
		// Both waiting states hide the form and the submit button, so no price or illness input is
		// possible until approval.
		if (applyState == AppConstants.APPLY_STATE_REVIEWING
				|| applyState == AppConstants.APPLY_STATE_ARCHIVING) {
			rl_service.setVisibility(View.GONE);
			btn_submit_appfor.setVisibility(View.GONE);
			if (applyState == AppConstants.APPLY_STATE_REVIEWING) {
				StringBuilder content = new StringBuilder()
						.append("<br>")
						.append("欢迎申请加入易问医<br>")
						.append("<br>")
						.append("您的账号目前还在审核中<br>")
						.append("<br>")
						.append("将于1个工作日内给您答复<br>")
						.append("<br>")
						.append("谢谢!<br>");
				txt_appfor.setBackgroundResource(R.drawable.ic_fourtext_bg);
				txt_appfor.setText(Html.fromHtml(content.toString()));
			}
			if (applyState == AppConstants.APPLY_STATE_ARCHIVING) {
				StringBuilder content = new StringBuilder()
						.append("<br>")
						.append("您的信息正在归档中<br>")
						.append("<br>")
						.append("将于1个工作日内给您答复<br>")
						.append("<br>")
						.append("谢谢!<br>")
						.append("<br>");
				txt_appfor.setBackgroundResource(R.drawable.ic_fourtext_bg);
				txt_appfor.setText(Html.fromHtml(content.toString()));
			}
		} else {
			rl_service.setVisibility(View.VISIBLE);
			btn_submit_appfor.setVisibility(View.VISIBLE);
			StringBuilder content = new StringBuilder()
					.append("<br>")
					.append("<br>")
					.append("您的申请已经通过审核<br>")
					.append("<br>")
					.append("请完善以下信息<br>")
					.append("<br>");
			txt_appfor.setText(Html.fromHtml(content.toString()));
			txt_appfor.setBackgroundResource(R.drawable.ic_twotext_bg);
			serviceillnessAdapter = new ServiceIllnessAdapter(this,illNessBeans);
			lv_service_illness.setAdapter(serviceillnessAdapter);
			// deptid has to be set before fillData, since fillData skips the illness request while
			// deptid is empty.
			deptid = doctorDetpId;
			fillData();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back does not return to a previous screen: it clears the stored user info, calls
			// AndroidUtil.exitApp, opens UserLoginActivity and finishes this activity.
			SharedPrefUtil.clearUserinf(context);
			AndroidUtil.exitApp(context);
			Intent mIntent = new Intent(context, UserLoginActivity.class);
			startActivity(mIntent);
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name so that the analytics page
		// session is closed.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens the analytics page session that onPause ends.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
}
