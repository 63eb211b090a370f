/*
 * Shows the doctors of one project in a list, ordered as the logged-in creator's own entry first,
 * then managers, then named ordinary doctors, then ordinary doctors without a name simplicity.
 * buildDoctorList does this ordering once at construction, and getView draws each row with section
 * headers worked out from the row above it, so the rows depend on that order. The constructor used
 * decides what a tap does: without a manager list a tap sends a request to make that doctor a
 * manager, and with one it opens the doctor's detail page. A long press lets a logged-in manager
 * remove a non-manager doctor, which calls the server and then drops the row locally.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.PjDoctorBean;
import com.zalsabex.askdr.common.dialog.RemoveFromProjectDialog;
import com.zalsabex.askdr.common.comparator.ManagerComparator;
import com.zalsabex.askdr.common.comparator.NameSimplicityComparator;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
	/**
	 * Supplies the logged-in user's tid and token, the loading dialog and the screen result, and
	 * is the context for inflating rows and sending requests.
	 */
	private BaseActivity activity;
	/**
	 * 显示医生的列表
	 */
	private List<PjDoctorBean> doctors;
	/**
	 * 发起人下面管理员医生列表
	 */
	private ArrayList<PjDoctorBean> managerDoctors;
	/**
	 * 发起人下面普通医生中名字不为空的医生列表
	 */
	private ArrayList<PjDoctorBean> namedDoctors;
	/**
	 * 发起人下面普通医生中名字为空的医生列表
	 */
	private ArrayList<PjDoctorBean> unnamedDoctors;
	/**
	 * 排序后的医生列表
	 */
	private ArrayList<PjDoctorBean> sortedDoctors;
	/**
	 * 项目名称
	 */
	private String projectName;
	/***
	 * 管理员tid列表
	 */
	private ArrayList<String> managerList;
	/**
	 * 项目id
	 */
	private String projectId;
	/***
	 * 图片地址的token值
	 */
	private String token;

	/**
	 * 不带管理员列表的构造方法，点击医生时将其设为管理员
	 * 
	 * @param context
	 * @param doctorList
	 */
	public DoctorListAdapter(BaseActivity context, String token,String projectID,
			List<PjDoctorBean> doctorList,String projectName) {
		// activity must be set before buildDoctorList runs, because the sort compares each
		// doctor's creator with activity.getTid().
		this.activity = context;
		// doctors becomes the same object as sortedDoctors, so a later removal in removeDoctor
		// changes that list; the caller's doctorList is only read.
		this.doctors = buildDoctorList(doctorList);
		this.token=token;
		this.projectId=projectID;
		this.projectName=projectName;
	}

	/**
	 * 带管理员列表的构造方法
	 * 
	 * @param context
	 * @param managerList
	 * @param projectID
	 * @param doctorList
	 */
	public DoctorListAdapter(BaseActivity context, String token,ArrayList<String> managerList, String projectID,
			List<PjDoctorBean> doctorList,String projectName) {
		// Same order rule as the other constructor: activity first, because buildDoctorList reads
		// its tid.
		this.activity = context;
		this.doctors = buildDoctorList(doctorList);
		this.token=token;
		this.projectId=projectID;
		// A non-null managerList makes taps open the detail page and enables the remove flow on
		// long press; its entries are compared with the logged-in tid.
		this.managerList=managerList;
		this.projectName=projectName;
	}
	

	/**
	 * Splits doctorList into the creator's own entry, managers (flag 1) and ordinary doctors (flag
	 * 0) with or without a name simplicity, then joins them in that order and returns
	 * sortedDoctors. Doctors with any other managerFlag are left out. Example: creator entry C,
	 * managers M1 and M2, named doctors A and B and unnamed U give C, then M1 and M2 in
	 * ManagerComparator order, then A and B in NameSimplicityComparator order, then U.
	 */
	public ArrayList<PjDoctorBean> buildDoctorList(List<PjDoctorBean> doctorList) {
		// The four lists are reused and cleared on each call, so calling this again also changes
		// the list the adapter already shows through doctors.
		if (sortedDoctors == null) {
			sortedDoctors = new ArrayList<PjDoctorBean>();
		} else {
			sortedDoctors.clear();
		}
		if (managerDoctors == null) {
			managerDoctors = new ArrayList<PjDoctorBean>();
		} else {
			managerDoctors.clear();
		}
		if (namedDoctors == null) {
			namedDoctors = new ArrayList<PjDoctorBean>();
		} else {
			namedDoctors.clear();
		}
		if (unnamedDoctors == null) {
			unnamedDoctors = new ArrayList<PjDoctorBean>();
		} else {
			unnamedDoctors.clear();
		}
		// If more than one bean's creator matches the logged-in tid, only the last one is kept and
		// the earlier ones appear nowhere.
		PjDoctorBean myBean = null;
		for (int i = 0; i < doctorList.size(); i++) {
			// The creator's entry is taken out before the managerFlag check, so it goes first
			// whatever its flag.
			if (doctorList.get(i).getCreator().equals(activity.getTid())) {// 发起人
				/** 自己特殊显示 */
				myBean = doctorList.get(i);
			} else {
				if (doctorList.get(i).getManagerFlag() == 1) {// 管理员
					managerDoctors.add(doctorList.get(i));
				} else if (doctorList.get(i).getManagerFlag() == 0)// 普通医生
				{
					if (StringUtils.isEmpty(doctorList.get(i)
							.getNameSimplicity())) {// 非姓名等情况,放最后
						unnamedDoctors.add(doctorList.get(i));
					} else {
						namedDoctors.add(doctorList.get(i));
					}
				}
			}
		}

		// Only named doctors and managers are sorted; unnamed doctors keep their input order at
		// the end.
		Collections.sort(namedDoctors, new NameSimplicityComparator());
		Collections.sort(managerDoctors, new ManagerComparator());

		if (myBean != null) {
			sortedDoctors.add(myBean);
		}
		sortedDoctors.addAll(managerDoctors);
		sortedDoctors.addAll(namedDoctors);
		sortedDoctors.addAll(unnamedDoctors);
		return sortedDoctors;

	}

	@Override
	public int getCount() {
		return doctors.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated and its views cached in a holder stored as the
		// tag, and a recycled row reuses that holder.
		DoctorViewHolder holder = null;
		if (convertView == null) {
			holder = new DoctorViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.listitem_doctor_list, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvItemTitle);
			holder.headView = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead);
			holder.initiatorIcon = (ImageView) convertView
					.findViewById(R.id.ivIniviator);
			holder.managerIcon= (ImageView) convertView
					.findViewById(R.id.ivManager);
			holder.initiatorTag = (TextView) convertView
					.findViewById(R.id.tvTagInitiator);
			holder.managerTag= (TextView) convertView
					.findViewById(R.id.tvTagManager);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvDoctorName);
			holder.serviceNumberView = (TextView) convertView
					.findViewById(R.id.tvServiceNumber);
			holder.doctorLayout = (LinearLayout) convertView
					.findViewById(R.id.llDoctor);
			holder.dividerLine=convertView.findViewById(R.id.vLine);
			convertView.setTag(holder);
		} else {
			holder = (DoctorViewHolder) convertView.getTag();
		}
		// Every optional part is hidden again first because a recycled row may still show the tags
		// and header of the doctor it showed before; the switch then turns on only what this row
		// needs.
		holder.titleView.setVisibility(View.GONE);
		holder.initiatorTag.setVisibility(View.GONE);
		holder.managerTag.setVisibility(View.GONE);
		holder.initiatorIcon.setVisibility(View.GONE);
		holder.managerIcon.setVisibility(View.GONE);
		holder.serviceNumberView.setVisibility(View.VISIBLE);
		final PjDoctorBean doctorBean = doctors.get(position);
		int managerFlag=doctorBean.getManagerFlag();
		switch(managerFlag)
		{
		case 0://普通医生
			// Example: previous row "li…" and this row "liu…" give no header and a divider;
			// previous "li…" and this "wang…" give header "W". The comparison uses the raw first
			// character, before upper-casing.
			if (!StringUtils.isEmpty(doctorBean.getNameSimplicity())) {
				if (position == 0) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText(doctorBean.getNameSimplicity()
							.substring(0, 1).toUpperCase());
					holder.dividerLine.setVisibility(View.GONE);
				} else {
					// The previous row is a manager, the creator's own entry or a named doctor.
					// The creator's own entry may have an empty name simplicity, so such a row
					// is treated like a manager. The substring call on the previous row depends
					// on that order.
					PjDoctorBean bean = doctors.get(position - 1);
					if (bean.getManagerFlag() == 1
							|| StringUtils.isEmpty(bean.getNameSimplicity())) {//管理员
						holder.titleView.setVisibility(View.VISIBLE);
						holder.titleView.setText(doctorBean.getNameSimplicity()
								.substring(0, 1).toUpperCase());
						holder.dividerLine.setVisibility(View.GONE);
					} else if (bean.getNameSimplicity().substring(0, 1)
							.equals(doctorBean.getNameSimplicity()
									.substring(0, 1))) {
						holder.titleView.setVisibility(View.GONE);
						holder.dividerLine.setVisibility(View.VISIBLE);
					} else {
						holder.titleView.setVisibility(View.VISIBLE);
						holder.titleView.setText(doctorBean.getNameSimplicity()
								.substring(0, 1).toUpperCase());
						holder.dividerLine.setVisibility(View.GONE);
					}
				}
			} else {
				// Unnamed doctors come last, so "#" appears on the first unnamed row after a
				// manager or named row and stays hidden on the unnamed rows after it.
				if (position == 0) {
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText("#");
					holder.dividerLine.setVisibility(View.GONE);
				} else {
					PjDoctorBean bean = doctors.get(position - 1);
					if (bean.getManagerFlag() == 1) {//管理员
						holder.titleView.setVisibility(View.VISIBLE);
						holder.titleView.setText("#");
						holder.dividerLine.setVisibility(View.GONE);
					}else if (!StringUtils.isEmpty(bean.getNameSimplicity())) {
						holder.titleView.setVisibility(View.VISIBLE);
						holder.titleView.setText("#");
						holder.dividerLine.setVisibility(View.GONE);
					}
					else
					{
						holder.titleView.setVisibility(View.GONE);
					}
				}
			}
			break;
		case 1://管理员
			// A manager row whose creator is the logged-in tid gets the initiator icon, tag and
			// combined label; with an empty creator the first row takes the label and later rows
			// only the manager tag and divider. Other manager rows keep the reset state.
			if (!StringUtils.isEmpty(doctorBean.getCreator())) {
				if (doctorBean.getCreator().equals(activity.getTid())) {// 发起人
					holder.initiatorIcon.setVisibility(View.VISIBLE);
					holder.initiatorTag.setVisibility(View.VISIBLE);
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText("发起人、管理员");
					holder.dividerLine.setVisibility(View.GONE);
				}
			}
			else //发起人不是在这个页面显示
			{
				if(position==0)
				{
					holder.titleView.setVisibility(View.VISIBLE);
					holder.titleView.setText("发起人、管理员");
					holder.managerTag.setVisibility(View.VISIBLE);
					holder.managerIcon.setVisibility(View.VISIBLE);
					holder.dividerLine.setVisibility(View.GONE);
				}
				else
				{
					holder.titleView.setVisibility(View.GONE);
					holder.managerTag.setVisibility(View.VISIBLE);
					holder.managerIcon.setVisibility(View.VISIBLE);
					holder.dividerLine.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		// With no avatar the URL stays empty but is still passed to the loader, so this view gets
		// a new request instead of keeping the previous row's image; what it then shows comes from
		// the options.
		String url="";
		if (!StringUtils.isEmpty(doctorBean.getAvatar())) {
			url = ImageUrlResolver.resolveImageUrlWithToken(activity,
					doctorBean.getAvatar(),token);
		}
		ImageLoader
				.getInstance()
				.displayImage(
						url,holder.headView,
						ImageOptionsUtils
								.getOptions(R.drawable.ic_default_doctor));
		// An empty display name clears the recycled row's previous name.
		if (!StringUtils.isEmpty(doctorBean.getDisplayName())) {
			holder.nameView.setText(doctorBean.getDisplayName());
		} else {
			holder.nameView.setText("");
		}
		// The response count gets the suffix 人, so 3 is shown as "3人".
		holder.serviceNumberView.setText(doctorBean.getResponseNum()+"人");
		// The listener is replaced on every bind so a recycled row never keeps the previous doctor
		// in its closure.
		if (managerList == null) {
			holder.doctorLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addDoctor(doctorBean);

				}
			});
		} else {
			holder.doctorLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityNavigator.openProjectDoctorDetail(activity, projectId,
							doctorBean,projectName);
				}
			});
		}
		
		// The long press is consumed in every case by returning true; the remove dialog opens only
		// when the logged-in tid is in managerList and this doctor is not a manager.
		holder.doctorLayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(managerList!=null&&managerList.size()>0)
				{
					for(int i=0;i<managerList.size();i++)
					{
						// The dialog opens once for each entry of managerList that equals the
						// logged-in tid.
						if(managerList.get(i).equals(activity.getTid()))//登录用户是管理员
						{
							if(doctorBean.getManagerFlag()!=1)//被移除者不是管理员
							{
								RemoveFromProjectDialog removeFromProjectDialog = new RemoveFromProjectDialog(
										activity,
										new RemoveFromProjectDialog.OnRemoveListener() {

											@Override
											public void onRemove() {
												
												// A doctor with no responses can be removed after a
												// confirmation; otherwise removal is refused and the
												// confirm button, labelled to change the responsible
												// doctor, opens the detail page.
												if(doctorBean.getResponseNum()==0)
												{
													DialogHelper.showNamedButtonsDialog(
															activity, "",
															"是否将改成员移出本项目？",
															false, "取消", true,
															"确认移出",
															new DialogListener() {

																@Override
																public void onCancel() {

																}

																@Override
																public void onConfirm() {
																	// position is the one captured when this row was
																	// bound, and removeDoctor uses it to drop the row
																	// from the local list.
																	removeDoctor(doctorBean,position);
																}

																@Override
																public void onClose() {

																}
															}).show();
												}
												else
												{
													DialogHelper.showNamedButtonsDialog(
															activity, "",
															"该医生有负责的患者，不能移出",
															false, "取消", true,
															"更换负责医生",
															new DialogListener() {

																@Override
																public void onCancel() {

																}

																@Override
																public void onConfirm() {
																	ActivityNavigator.openProjectDoctorDetail(activity, projectId,
																			doctorBean,projectName);

																}

																@Override
																public void onClose() {

																}
															}).show();
												}
												
											
											}
										});
								removeFromProjectDialog.show();
							}
						}
					}
					
				}
				return true;
			}
		});

		return convertView;
	}

	
	/**
	 * Caches a row's views so findViewById runs only when a row is first inflated.
	 */
	static class DoctorViewHolder {
		TextView titleView;
		SelectableRoundedImageView headView;
		ImageView initiatorIcon;
		ImageView managerIcon;
		TextView initiatorTag;
		TextView managerTag;
		TextView nameView;
		TextView serviceNumberView;
		View dividerLine;
		LinearLayout doctorLayout;
	}
	
	
	/**
	 * 将医生移出项目
	 * @param doctorBean
	 */
	private void removeDoctor(final PjDoctorBean doctorBean,final int position) {
		// Sends setProjectDoctor with delFlag 1 for this doctor in this project; the loading
		// dialog closes on both outcomes, and only success changes the list.
		activity.showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				activity.dismissLoadingDialog();
				// Removal is by index into doctors, and notifyDataSetChanged makes the headers of
				// the following rows be worked out again; RESULT_OK tells the calling screen the
				// member list changed.
				doctors.remove(position);
				notifyDataSetChanged();
				activity.setResult(Activity.RESULT_OK);
				T.showShort(activity, "移出成功");
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", activity.getToken());
		reqParams.put("fkUserInfoTid", doctorBean.getFkDoctorTid());
		reqParams.put("fkCommonProjectTid",projectId);
		reqParams.put("delFlag", "1");
		ApiRequest request = new ApiRequest("common.manager.setProjectDoctor",
				reqParams, callback);
		request.send(activity, "URL_PROJECT_330");
	}


	/**
	 * 将医生设为项目管理员
	 * @param doctorBean
	 */
	private void addDoctor(final PjDoctorBean doctorBean) {
		// Uses the same API method as removeDoctor but sends managerFlag 1 instead of delFlag; on
		// success the screen sets RESULT_OK and closes, so the list itself is not updated.
		activity.showLoadingDialog();
		BaseRequest<String> callback = new BaseRequest<String>(activity) {

			@Override
			public void onSuccess(ResultBaseBean<String> result) {
				activity.dismissLoadingDialog();
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
				T.showShort(activity, "添加成功");
			}

			@Override
			public void onFaild(String code, String msg) {
				activity.dismissLoadingDialog();
			}

		};
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("token", activity.getToken());
		reqParams.put("fkUserInfoTid", doctorBean.getFkDoctorTid());
		reqParams.put("fkCommonProjectTid",projectId);
		reqParams.put("managerFlag", "1");
		ApiRequest request = new ApiRequest("common.manager.setProjectDoctor",
				reqParams, callback);
		request.send(activity, "URL_PROJECT_330");
	}

   
	

}
