/*
 * Shows the user's service applications as a paged list with pull-to-refresh and load-more, using
 * data fetched from the server. onCreate sets the context and then calls findView, which attaches
 * the list listeners and the adapter. A refresh resets pageNo to 1 and a load-more advances it;
 * both then call fillData, which sends the request through the commandlist callback. On success
 * the callback replaces or extends applylist, switches the empty view and notifies the adapter. On
 * error or failure it moves pageNo back after a load-more. The adapter draws each ApplyforBean as
 * a doctor card with an icon for its apply state.
 */
package com.zalsabex.askdr.activitys.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.usercenter.MyOrderActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.health.ApplyforBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * Lists the patient's service applications.
 */
@ActivityLayout(layout = R.layout.applyfor_servicelist_view)
public class PatientApplyForManagerActivity extends BaseActivity implements BaseInterfaceActivity,
		PullListener
{
	/**
	 * Backing list shared by the callback, which writes it, and the adapter, which reads it; it is
	 * cleared only when a page-1 result arrives, so old rows stay visible until a refresh
	 * succeeds.
	 */
	List<ApplyforBean>	applylist			= new ArrayList<ApplyforBean>();
	/**
	 * One-based page cursor. It changes before the request is sent, so the callback sees the page
	 * it asked for, and it is stepped back when a load-more fails.
	 */
	int					pageNo				= 1;
	/**
	 * Assigned in onCreate before findView runs; every listener, toast and inflater call reads it,
	 * so nothing here may run before that assignment.
	 */
	Context				context;
	private int			pageSize			= AppConstants.PAGE_SIZE;

	/**
	 * List view whose refresh and load-more gestures drive paging through onRefresh and
	 * onLoadMore.
	 */
	@BindView(id = R.id.lv_applyfor_service, canClick = false)
	ZrcListView			lv_applyfor_service;
	@BindView(id = R.id.btn_apply, canClick = false)
	private Button		btn_apply;
	@BindView(id = R.id.tv_nodata_hint)
	private TextView	tv_nodata_hint;
	/**
	 * Made visible only when applylist is still empty after a successful response.
	 */
	@BindView(id = R.id.viewNodata)
	View				viewNodata;

	@Override
	public void fillData()
	{
		// When offline this only shows a toast; the list listeners stop the pull animations
		// themselves before they reach here.
		if (NetUtil.checkNet(context))
		{
			// For token "abc" on page 2 the query is "&token=abc&pageNo=2&pageSize=" followed by
			// the configured size; token must be non-null, since String.concat throws on null.
			commandlist.request("&token=".concat(token) + "&pageNo=" + pageNo + "&pageSize=" + pageSize, 2, true).execute();
		}
		else
		{
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void findView()
	{
		tv_nodata_hint.setText("暂无服务申请");
		ListViewUtil.setStyleview(context, lv_applyfor_service);
		// While offline a refresh is marked as failed so the spinner stops, and pageNo stays
		// unchanged.
		lv_applyfor_service.setOnRefreshStartListener(new PullStartListener()
		{
			@Override
			public void onStart()
			{
				if (NetUtil.checkNet(context))
				{
					onRefresh();
				}
				else
				{
					lv_applyfor_service.setRefreshFail();
					Util.showToast(context, getResources().getString(R.string.noNetWork));
				}
			}
		});
		// While offline, load-more is stopped before onLoadMore runs, so pageNo is not advanced.
		lv_applyfor_service.setOnLoadMoreStartListener(new PullStartListener()
		{
			@Override
			public void onStart()
			{
				if (NetUtil.checkNet(context))
				{
					onLoadMore();
				}
				else
				{
					lv_applyfor_service.stopLoadMore();
					Util.showToast(context, getResources().getString(R.string.noNetWork));
				}
			}
		});
		// adapter is a field initializer and is already built by the time this runs.
		lv_applyfor_service.setAdapter(adapter);
	}

	@Override
	protected void onClick(View v)
	{

		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before findView, whose listeners and toasts use context.
		context = this;
		initTitle("服务申请记录");
		findView();
	}

	@Override
	public void onLoadMore()
	{
		// Advances before fetching; if the fetch fails, error or failure steps back, so a failed
		// request for page 3 leaves pageNo at 2 and the next load-more asks for page 3 again.
		pageNo += 1;
		fillData();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Ends the analytics page and session timing begun in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRefresh()
	{
		// A refresh always asks for the first page, which success treats as a full replacement.
		pageNo = 1;
		fillData();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	/**
	 * Handles the list request. getAction gives the endpoint path, and getClz and getType describe
	 * the response as a List of ApplyforBean.
	 */
	private RequestCallback<ArrayList<ApplyforBean>> commandlist = new RequestCallback<ArrayList<ApplyforBean>>()
	{
		@Override
		public void error(Throwable e)
		{
			super.error(e);
			// A page above 1 means a load-more failed, so the page is rolled back and the
			// load-more indicator is ended; otherwise the refresh is marked failed.
			if (pageNo > 1)
			{
				pageNo = pageNo - 1;
				lv_applyfor_service.setLoadMoreSuccess();
			}
			else
				lv_applyfor_service.setRefreshFail();
		}

		@Override
		public void failure(int err, String msg)
		{
			// Server-reported failures get the same rollback as transport errors, after the base
			// class has handled err and msg.
			super.failure(err, msg);
			if (pageNo > 1)
			{
				pageNo = pageNo - 1;
				lv_applyfor_service.setLoadMoreSuccess();
			}
			else
				lv_applyfor_service.setRefreshFail();
		}

		@Override
		public String getAction()
		{
			return "/serviceApply/findServiceApply.action";
		}

		@Override
		public Class<?> getClz()
		{
			return List.class;
		}

		@Override
		public Class<?> getType()
		{
			return ApplyforBean.class;
		}

		@Override
		public void page(PageBean page)
		{
			super.page(page);
		}

		@Override
		public void success(ArrayList<ApplyforBean> t)
		{
			// Page 1 replaces the list and ends the refresh; later pages append and end the
			// load-more.
			if (pageNo == 1)
			{
				applylist.clear();
				lv_applyfor_service.setRefreshSuccess();
			}
			else
			{
				lv_applyfor_service.setLoadMoreSuccess();
			}
			applylist.addAll(t);
			// Checked after the append, so an empty first page shows the no-data view while an
			// empty later page leaves the earlier rows in place.
			if (applylist != null && applylist.size() > 0)
			{
				viewNodata.setVisibility(View.GONE);
			}
			else
			{
				viewNodata.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
	};

	BaseAdapter	adapter	= new BaseAdapter()
						{
							ViewHolder	holder	= null;

							@Override
							public int getCount()
							{
								return applylist.size();
							}

							@Override
							public Object getItem(int position)
							{
								return position;
							}

							@Override
							public long getItemId(int position)
							{
								return position;
							}

							@Override
							public View getView(int position, View convertView, ViewGroup parent)
							{
								// A fresh row and holder are inflated on each call, so a field
								// skipped below keeps its layout default rather than a value from
								// another item.
								holder = new ViewHolder();
								convertView = LayoutInflater.from(context).inflate(R.layout.patient_applyfor_service_item,
										parent, false);
								holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
								holder.tv_userjob = (TextView) convertView.findViewById(R.id.tv_userjob);
								holder.iv_apply_state = (ImageView) convertView.findViewById(R.id.iv_apply_state);
								holder.iv_user_head = (CircleImageView) convertView.findViewById(R.id.iv_user_head);
								holder.tv_hosptial = (TextView) convertView.findViewById(R.id.tv_hosptial);
								holder.tv_userdept = (TextView) convertView.findViewById(R.id.tv_userdept);
								holder.tv_illness_intro = (TextView) convertView.findViewById(R.id.tv_illness_intro);
								holder.btn_apply = (Button) convertView.findViewById(R.id.btn_apply);
								holder.tv_refuse_content = (TextView) convertView.findViewById(R.id.tv_refuse_content);
								holder.rl_refuse = (RelativeLayout) convertView.findViewById(R.id.rl_refuse);
								ApplyforBean data = applylist.get(position);
								// The name is the display name with the suffix appended;
								// data.getUser() must be non-null for every item.
								if (!Utils.isEmpty(data.getUser().getDisplayName()))
								{
									holder.tv_username.setText(data.getUser().getDisplayName()
											+ data.getUser().getSuffix());
								}
								if (!Utils.isEmpty(data.getUser().getDoctorTitle()))
								{
									holder.tv_userjob.setText(data.getUser().getDoctorTitle());
								}
								if (!Utils.isEmpty(data.getUser().getDoctorDept()))
								{
									holder.tv_userdept.setText(data.getUser().getDoctorDept());
								}
								if (!Utils.isEmpty(data.getUser().getDoctorUnit()))
								{
									holder.tv_hosptial.setText(data.getUser().getDoctorUnit());
								}
								if (!Utils.isEmpty(data.getIllDesc()))
								{
									holder.tv_illness_intro.setText(Html.fromHtml(data.getIllDesc()));
								}
								// State 0 shows only the state icon. State 1 also shows the apply
								// button. Any other value shows the refusal panel, with its reason
								// if one is present.
								if (data.getApplyState() == 0)
								{
									holder.iv_apply_state.setBackgroundResource(R.drawable.ic_doctor_sureing);
									holder.rl_refuse.setVisibility(View.GONE);
								}
								else if (data.getApplyState() == 1)
								{
									holder.iv_apply_state.setBackgroundResource(R.drawable.ic_doctor_isagreen);
									holder.btn_apply.setVisibility(View.VISIBLE);
									holder.rl_refuse.setVisibility(View.GONE);
								}
								else
								{
									holder.iv_apply_state.setBackgroundResource(R.drawable.ic_doctor_refuse);
									holder.rl_refuse.setVisibility(View.VISIBLE);
									if (!Utils.isEmpty(data.getRefuse()))
									{
										holder.tv_refuse_content.setText(Html.fromHtml(data.getRefuse()));
									}
								}

								// The avatar URL joins the bucket base, the key and the image
								// suffix, and is loaded at size 512 with the default doctor image
								// as fallback.
								if (!Utils.isEmpty(data.getUser().getDoctorQiniuDesdKey()))
								{
									String url = AppConstants.getBucketUrl(data.getUser().getBucket())
											+ data.getUser().getDoctorQiniuDesdKey()
											+ AppConstants.QINIU_IMAGE_SUFFIX;
									new ImageLoader2(holder.iv_user_head, 512, ImageLoader.CURRENT_ROOT_DIR,
											R.drawable.ic_doctor_default).execute(url);
								}
								else
								{
									holder.iv_user_head.setBackgroundResource(R.drawable.ic_doctor_default);
								}
								// Opens MyOrderActivity from any row; only rows in state 1 make
								// the button visible here.
								holder.btn_apply.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										startActivity(new Intent(context, MyOrderActivity.class));
									}
								});
								return convertView;
							}
						};

	/**
	 * Holds the views of one row, filled in getView on each call.
	 */
	static class ViewHolder
	{
		public Button			btn_apply;
		public CircleImageView	iv_user_head;
		public ImageView		iv_apply_state;
		public TextView			tv_hosptial;
		public TextView			tv_illness_intro;
		public TextView			tv_refuse_content;
		public TextView			tv_user_sex;
		public TextView			tv_username;
		public TextView			tv_userdept;
		public TextView			tv_userjob;
		public RelativeLayout	rl_refuse;
	}
}
