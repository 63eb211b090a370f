/*
 * Shows a list of doctors and lets the user reassign the current patient to one of them. getView
 * fills each row from doctorList and attaches a click listener that opens a confirmation dialog
 * naming the patient and the tapped doctor. Confirming calls changeDoctor, which sends the
 * reassignment request built from patientInfo's ids and the chosen doctor's id. On success it
 * closes the host activity with RESULT_OK. doctorList is read both when rows are drawn and when a
 * tap is confirmed, and setDoctorList can replace it in between.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.bean.project.PjReponsePatientInfoBean;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class DoctorListAdapter2 extends BaseAdapter {

	/**
	 * Used to inflate rows and show dialogs, and to supply the token, the loading dialog and
	 * finish().
	 */
	private BaseActivity activity;
	private ArrayList<PjDoctorBean> doctorList;
	/**
	 * Supplies the source ids sent with the request; changeDoctor sends nothing while this is
	 * null.
	 */
	private PjReponsePatientInfoBean patientInfo;

	public DoctorListAdapter2(BaseActivity context,
			ArrayList<PjDoctorBean> doctorList,
			PjReponsePatientInfoBean pjReponsePatientInfoBean) {
		this.activity = context;
		this.doctorList = doctorList;
		this.patientInfo = pjReponsePatientInfoBean;
	}

	public void setDoctorList(ArrayList<PjDoctorBean> doctorList) {
		this.doctorList = doctorList;
		// Only the reference is replaced, so the new list must not be null, because getCount calls
		// size() on it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return doctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Inflates and looks up child views only for new rows; recycled rows reuse the ViewHolder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.listitem_doctor, null);
			holder.headImage = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tvDoctorName);
			holder.serviceNumberText = (TextView) convertView
					.findViewById(R.id.tvServiceNumber);
			holder.divider = convertView
					.findViewById(R.id.vLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the divider before hiding it, because a recycled view may last have been the
		// final row; with 3 doctors only position 2 hides it.
		holder.divider.setVisibility(View.VISIBLE);
		if (position == doctorList.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		}
		PjDoctorBean pjDoctorBean = doctorList.get(position);
		// An empty display name clears the recycled row's previous name.
		if (!StringUtils.isEmpty(pjDoctorBean.getDisplayName())) {
			holder.nameText.setText(pjDoctorBean.getDisplayName());
		} else {
			holder.nameText.setText("");
		}
		// Shows the doctor's response count followed by a unit suffix.
		holder.serviceNumberText.setText(pjDoctorBean.getResponseNum() + "人");

		// Ask for confirmation before reassigning the patient to the tapped doctor
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper
						.showReplyDialog(
								activity,
								"",
								"是否将<font color='#ff0000'>"+patientInfo.getDisplayName()+"</font>分配给<font color='#ff0000'>" + doctorList.get(position).getDisplayName() + "</font>",
								false, "取消", true, "确认分配",
								new DialogListener() {

									@Override
									public void onCancel() {

									}

									@Override
									public void onConfirm() {
										// Reads doctorList at confirm time, so a list replaced
										// while the dialog is open resolves position against the
										// new list.
										changeDoctor(position);
									}

									@Override
									public void onClose() {

									}
								}).show();

			}
		});

		return convertView;
	}

	private class ViewHolder {
		SelectableRoundedImageView headImage;
		TextView nameText, serviceNumberText;
		View divider;
	}

	private void changeDoctor(final int position) {
		// Both callbacks dismiss this dialog.
		activity.showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				activity.dismissLoadingDialog();
				T.showShort(activity, "分配成功");
				// Closes the hosting screen once the reassignment succeeds, telling the caller that
				// the patient has left this doctor.
				activity.setResult(Activity.RESULT_OK);
				// Finishing here leaves the error path as the only one that keeps the screen open.
				activity.finish();
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
				// Shows the message from the failure response and leaves the screen open for
				// another try.
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		if (patientInfo != null) {
			reqParms.put("token", activity.getToken());
			// Empty ids are left out of the map, so the request carries no key rather than an
			// empty value.
			if (!StringUtils.isEmpty(patientInfo.getFkDoctorTid()))
				reqParms.put("fkDoctorTid", patientInfo.getFkDoctorTid());
			if (!StringUtils.isEmpty(patientInfo.getFkPatientTid()))
				reqParms.put("fkPatientTid", patientInfo.getFkPatientTid());
			if (!StringUtils.isEmpty(patientInfo.getFkCommonProjectTid()))
				reqParms.put("fkCommonProjectTid", patientInfo.getFkCommonProjectTid());
			// The target doctor comes from the tapped row, looked up by the position captured in
			// getView.
			reqParms.put("toDoctorTid", doctorList.get(position).getFkDoctorTid());
			ApiRequest request = new ApiRequest("order.order.changeDoctor",
					reqParms, callback);
			request.send(activity, "URL_PROJECT_330");
		}

	}

}
