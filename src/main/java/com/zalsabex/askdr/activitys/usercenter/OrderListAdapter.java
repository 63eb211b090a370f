package com.zalsabex.askdr.activitys.usercenter;

import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceTo;
import com.zalsabex.askdr.bean.user.order.CenterGetOrderBean;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The orders found, one row each (doctor_order_item): who, order number, illnesses, period and
 * price, and the step the order is at. Its action: a doctor agrees to (invite screen) or refuses
 * a renewal or service request (types 6, 15); a patient pays an order (7), chooses the service of
 * an accepted request (11, 13, 14, 16) or withdraws a pending renewal (6).
 */
class OrderListAdapter extends BaseAdapter {

	private final OrderSearchActivity activity;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

	OrderListAdapter(OrderSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.orders.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.doctor_order_item, parent, false);
		}
		final CenterGetOrderBean order = activity.orders.get(position);
		// userType 1 is a doctor. Every other value is handled as a patient.
		boolean doctor = activity.userType == 1;
		((TextView) convertView.findViewById(R.id.tv_order_username)).setText(doctor
				? order.getPatientDisplayName() : order.getDoctorDisplayName());
		((TextView) convertView.findViewById(R.id.tv_order_number)).setText(order.getOrderNo() == null ? ""
				: Html.fromHtml(order.getOrderNo()));
		((TextView) convertView.findViewById(R.id.tv_order_servicecontent)).setText(order.getIllnessNames());
		((TextView) convertView.findViewById(R.id.tv_order_servicetime)).setText(order.getServerBegin() > 0
				? dateFormat.format(new Date(order.getServerBegin())) + "~" + dateFormat.format(new Date(order.getServerEnd()))
				: order.getPeriodName());
		((TextView) convertView.findViewById(R.id.tv_order_price)).setText(order.getPrice() + "元");
		((TextView) convertView.findViewById(R.id.tv_refuse)).setText(order.getRemark() == null ? ""
				: Html.fromHtml(order.getRemark()));
		((TextView) convertView.findViewById(R.id.tv_order_state)).setText(stateName(order.getType()));
		convertView.findViewById(R.id.rl_order_three).setVisibility(View.VISIBLE);
		// The row with the refusal reason shows only when the order has a remark.
		convertView.findViewById(R.id.rl_order_two).setVisibility(order.getRemark() == null ? View.GONE : View.VISIBLE);

		Button action = (Button) convertView.findViewById(R.id.btn_order_submit);
		Button agree = (Button) convertView.findViewById(R.id.btn_agree_order);
		Button refuse = (Button) convertView.findViewById(R.id.btn_refuse_order);
		// All three buttons are hidden first because rows are reused. Each branch then shows only
		// its own buttons.
		action.setVisibility(View.GONE);
		agree.setVisibility(View.GONE);
		refuse.setVisibility(View.GONE);
		int type = order.getType();
		// Type 6 means two things: for a doctor it is a request to review, for a patient a renewal
		// that can be withdrawn. The doctor check picks which.
		if (doctor && (type == 6 || type == 15)) {
			agree.setVisibility(View.VISIBLE);
			refuse.setVisibility(View.VISIBLE);
			agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// selectedIndex tells the result of request 1, and the refuse callback, which
					// row to update.
					activity.selectedIndex = position;
					Intent intent = new Intent(activity, InvitePatientActivity.class);
					intent.putExtra("doctorTid", order.getDoctorTid());
					intent.putExtra("orderagree", "orderagree");
					intent.putExtra("ordertid", order.getOrderTid());
					intent.putExtra("patientPhone", order.getPatientPhone());
					intent.putExtra("patientId", order.getPatientTid());
					intent.putExtra("patientname", order.getPatientDisplayName());
					activity.startActivityForResult(intent, 1);
				}
			});
			refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.selectedIndex = position;
					activity.showRefuseDialog(order.getOrderTid());
				}
			});
		} else if (!doctor && type == 7) {
			action.setVisibility(View.VISIBLE);
			action.setText("支付");
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.selectedIndex = position;
					// The number is kept on the screen before the payment request is sent.
					activity.orderNo = order.getOrderTid();
					CreateServiceTo to = new CreateServiceTo();
					to.setOrderNo(order.getOrderTid());
					to.setToken(activity.token);
					activity.showDialog("正在加载...");
					activity.createServiceCallback.request(to, 2, false).execute();
				}
			});
		} else if (!doctor && (type == 11 || type == 13 || type == 14 || type == 16)) {
			action.setVisibility(View.VISIBLE);
			action.setText("选择服务");
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, BuyDoctorServiceActivity.class);
					// tId is passed so the buy screen has this order's id along with its service
					// code.
					intent.putExtra("inviteCode", order.getServiceCode());
					intent.putExtra("tId", order.getOrderTid());
					activity.startActivity(intent);
				}
			});
		} else if (!doctor && type == 6) {
			refuse.setVisibility(View.VISIBLE);
			refuse.setText("取消续费");
			refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.selectedIndex = position;
					CreateServiceTo to = new CreateServiceTo();
					// Cancelling sends the id as orderId, whereas payment sends it as orderNo.
					to.setOrderId(order.getOrderTid());
					to.setToken(activity.token);
					activity.showDialog("正在加载...");
					activity.cancelServiceCallback.request(to, 2, true).execute();
				}
			});
		}
		// The button bars follow the buttons, so a row with no action collapses its bar.
		convertView.findViewById(R.id.rl_order_four).setVisibility(action.getVisibility());
		convertView.findViewById(R.id.rl_order_six).setVisibility(agree.getVisibility() == View.VISIBLE
				|| refuse.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/** The step an order type stands for */
	static String stateName(int type) {
		// Types not listed, such as 1, 2 or 12, give empty text. Types 6, 14 and 15 read as
		// pending review, and 7, 11, 13 and 16 as awaiting payment.
		switch (type) {
		case 3:
			return "进行中";
		case 4:
			return "未开始";
		case 5:
			return "已结束";
		case 6:
		case 14:
		case 15:
			return "待审核";
		case 7:
		case 11:
		case 13:
		case 16:
			return "待支付";
		case 8:
		case 10:
			return "失效";
		case 9:
		case 17:
			return "已拒绝";
		default:
			return "";
		}
	}
}
