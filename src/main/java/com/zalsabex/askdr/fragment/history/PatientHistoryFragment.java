/*
 * Shows a user's illness records in a pull-to-refresh list, headed by profile details and a
 * separate block of records fetched with data source 1. fillData asks for the data-source-0 page
 * with the shared pageNo. Its success handler fills the adapter list and then calls onServiceData,
 * which fetches the data-source-1 records into the header block. Long-pressing a row opens edit
 * and delete dialogs, and a successful edit or delete refreshes from page 1. A chain of
 * GuideDialogs, each gated on SharedPrefUtil guide keys, starts in findView and can lead on to
 * showBottomtext, showIllnessEdit and taskDataHint.
 */
package com.zalsabex.askdr.fragment.history;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.history.AllergyMedicineActivity;
import com.zalsabex.askdr.activitys.history.HistoryRemindActivity;
import com.zalsabex.askdr.activitys.history.NewIllnessCreatActivtiy;
import com.zalsabex.askdr.activitys.history.PatientMessageActivity;
import com.zalsabex.askdr.activitys.history.SearchIllnessActivity;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.base.dialog.GuideDialog;
import com.zalsabex.askdr.bean.history.AddIllnessTo;
import com.zalsabex.askdr.bean.history.DeleteIllnessTo;
import com.zalsabex.askdr.bean.history.IllnessListBean;
import com.zalsabex.askdr.bean.history.IllnessListBeanTo;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.TimeUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.dialog.DateChangeListener;
import com.zalsabex.askdr.widget.dialog.DatePickerDialog;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

/**
 * 主页---------我的病历Fragment
 */
@ActivityLayout(R.layout.fragment_patient_history)
public class PatientHistoryFragment extends BaseFragment implements BaseInterfaceActivity {

	/**
	 * Set to the host activity in onActivityCreated, so every network check, inflation and intent
	 * below needs that callback to have run first.
	 */
	Context context;
	EditText et_search_illness;
	DatePickerDialog datePickerDialog;// 时间
	@BindView(id = R.id.lv_userhistory_illness)
	ZrcListView lv_userhistory_illness;
	@BindView(id = R.id.tv_username_history)
	private TextView tv_username_history;
	@BindView(id = R.id.tv_userold_history)
	private TextView tv_userold_history;
	RelativeLayout rl_xian;
	@BindView(id = R.id.rl_history_hint)
	RelativeLayout rl_history_hint;
	@BindView(id = R.id.view_sex)
	private View view_sex;
	@BindView(canClick = true, id = R.id.iv_userhead_history)
	private CircleImageView iv_userhead_history;
	@BindView(canClick = true, id = R.id.iv_sex_history)
	private ImageView iv_sex_history;
	@BindView(canClick = true, id = R.id.iv_xian_two)
	ImageView iv_xian_two;
	RelativeLayout rl_search;
	LinearLayout rl_ondatasource;
	View headView;
	@BindView(canClick = true, id = R.id.btn_ellergy)
	private Button btn_ellergy;
	@BindView(canClick = true, id = R.id.btn_new)
	private Button btn_new;
	private GuideDialog editdialog;
	GuideDialog bottomdialog;
	/**
	 * Animation resource loaded for the dot of each row that getView builds.
	 */
	int[] ID = { R.anim.icon_tobig };
	protected Animation animation;
	/**
	 * Records fetched with data source 0; they back the adapter rows, and load-more pages are
	 * appended to this list.
	 */
	List<IllnessListBean> illnessDownList = new ArrayList<IllnessListBean>();
	/**
	 * Records fetched with data source 1; they are drawn into the header's rl_ondatasource block
	 * rather than through the adapter.
	 */
	List<IllnessListBean> illnessUpList = new ArrayList<IllnessListBean>();
	/**
	 * Page index shared by both requests, so the header request always asks for the same page as
	 * the list request that triggered it.
	 */
	int pageNo = 1;
	private int index = 0;

	/**
	 * Builds one header row for a data-source-1 record. A tap opens HistoryRemindActivity with
	 * onDataSource "1" through startActivity, so returning from it does not trigger a refresh,
	 * unlike the adapter rows, which use request code 22.
	 */
	final ViewGroup addData(final Context context,
			final IllnessListBean bean) {
		ViewGroup view = (ViewGroup) LayoutInflater.from(context)
				.inflate(R.layout.illness_datasource_item, null);
		TextView tv_illness_getdatasource = (TextView) view
				.findViewById(R.id.tv_illness_name);
		// When the name is empty the row keeps whatever text the layout supplies.
		if (!Utils.isEmpty(bean.getIllnessName())) {
			tv_illness_getdatasource.setText(bean.getIllnessName());
		}
		view.setPadding(0, 10, 0, 10);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HistoryRemindActivity.class);
				intent.putExtra("IllnessListBean", bean);
				intent.putExtra("onDataSource", "1");
				intent.putExtra("type", "noapplyfor");
				intent.putExtra("other", "no");
				intent.putExtra("groupIllness", bean.getGroupIllness());
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Inflates the header holding the search box and the data-source-1 block, keeps references to
	 * its parts so the request callbacks can toggle them, then attaches the adapter.
	 */
	private void addHeadView() {
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.headview_myhistory_top, null);
		et_search_illness = (EditText) headView
				.findViewById(R.id.et_search_illness);
		et_search_illness.setOnEditorActionListener(onEditorActionListener);
		rl_xian = (RelativeLayout) headView.findViewById(R.id.rl_xian);
		rl_search = (RelativeLayout) headView.findViewById(R.id.rl_search);
		rl_ondatasource = (LinearLayout) headView
				.findViewById(R.id.rl_ondatasource);
		// The header is added only while the list reports fewer than two headers, which keeps a
		// repeated findView call from stacking another copy.
		if (lv_userhistory_illness.getHeaderViewsCount() < 2) {
			lv_userhistory_illness.addHeaderView(headView, null, false);
		}
		lv_userhistory_illness.setAdapter(adapter);
	}

	/**
	 * Only the keyboard's search action does anything. An empty query shows a toast, and anything
	 * else opens SearchIllnessActivity with the text as "searchKey". It returns true for every
	 * action, so the editor's default handling never runs.
	 */
	TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:// 点击搜索
				if (Utils.isEmpty(et_search_illness.getText().toString())) {
					showToast(getActivity(), "请输入搜索内容");
				} else {
					Intent intent = new Intent(context,
							SearchIllnessActivity.class);
					intent.putExtra("searchKey", et_search_illness.getText()
							.toString());
					startActivity(intent);
				}
				break;
			default:
				break;
			}
			return true;
		}
	};


	/**
	 * Handles the data-source-1 response. It replaces the header list and updates the visibility
	 * of the header, the divider and the empty hint. It rebuilds the header rows only on page 1.
	 */
	private RequestCallback<ArrayList<IllnessListBean>> onSourcelist = new RequestCallback<ArrayList<IllnessListBean>>() {
		public String getAction() {
			return "/fallIllMedical/findFallIllMedical.action";
		}

		public Class<?> getType() {
			return IllnessListBean.class;
		}

		public Class<?> getClz() {
			return List.class;
		};

		public void success(ArrayList<IllnessListBean> list) {
			// The header list is replaced on every response rather than appended, so a load-more
			// page never duplicates header rows.
			illnessUpList.clear();
			illnessUpList.addAll(list);
			// Called before the visibility update because the guide it may open only needs
			// illnessUpList to be filled.
			taskDataHint();
			// The empty hint shows only when both lists are empty.
			if (illnessUpList.size() > 0 || illnessDownList.size() > 0) {
				iv_xian_two.setVisibility(View.VISIBLE);
				rl_history_hint.setVisibility(View.GONE);
				headView.setVisibility(View.VISIBLE);
				rl_xian.setVisibility(View.VISIBLE);
				rl_search.setVisibility(View.VISIBLE);
			} else {
				headView.setVisibility(View.GONE);
				iv_xian_two.setVisibility(View.GONE);
				rl_history_hint.setVisibility(View.VISIBLE);
			}
			// On later pages the header block is left untouched and only the adapter is notified.
			// For example, with pageNo 2 the existing header rows stay as they are.
			if (pageNo == 1) {
				rl_ondatasource.removeAllViews();
				if (illnessUpList.size() > 0) {
					for (int j = 0; j < illnessUpList.size(); j++) {
						IllnessListBean bean = illnessUpList.get(j);
						rl_ondatasource.addView(addData(context, bean));
					}
				}
				// The refresh indicator finishes here rather than in findFalllist, because a
				// refresh only ends once both chained requests have answered.
				lv_userhistory_illness.setRefreshSuccess();
			}
			adapter.notifyDataSetChanged();
		}

		public void failure(int code, String msg) {
			super.failure(code, msg);
			lv_userhistory_illness.setRefreshFail();
		};

		public void error(Throwable e) {
			super.error(e);
			lv_userhistory_illness.setRefreshFail();
		};
	};

	/**
	 * Asks for the data-source-1 records with the same page, size, token and patient id as
	 * fillData. It is reached only through findFalllist's success and failure handlers.
	 */
	final void onServiceData() {
		if (NetUtil.checkNet(context)) {
			IllnessListBeanTo uploadTo = new IllnessListBeanTo();
			uploadTo.setToken(token);
			uploadTo.setDataSource(1);
			uploadTo.setType(1);
			uploadTo.setDelflag(0);
			uploadTo.setPageNo(pageNo);
			uploadTo.setPageSize(pageSize);
			uploadTo.setPatientId(uid);
			onSourcelist.request(uploadTo, 2, true).execute();
		} else {
			Util.showToast(context,
					getResources().getString(R.string.noNetWork));
		}
	}

	/**
	 * Holds the widgets of one list row. getView builds a new holder and inflates a new view for
	 * every call.
	 */
	class ViewHolder {
		public RelativeLayout rl_search;
		public EditText ed_search;
		public TextView tv_illness_name;
		public TextView tv_day;
		public ImageView iv_dian;
		public View iv_illness_color;
		public TextView tv_illness_time;
		public RelativeLayout rl_right;
	}

	/**
	 * Adapter over illnessDownList. Each row shows the name, a colour and dot chosen by illState,
	 * a day count filled in by Utils, and a date label that prints the year only when it changes.
	 */
	BaseAdapter adapter = new BaseAdapter() {

		ViewHolder viewHolder = null;

		public int getCount() {
			return illnessDownList.size();
		}

		// Returns the position itself rather than the record; the click listeners capture the bean
		// directly instead of using this.
		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return i;
		}

		@SuppressLint("ResourceAsColor")
		public View getView(final int i, View view, ViewGroup viewgroup) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.user_history_item, viewgroup, false);
			viewHolder.tv_illness_name = (TextView) view
					.findViewById(R.id.tv_illness_name);
			viewHolder.tv_day = ((TextView) view
					.findViewById(R.id.tv_illness_day));
			viewHolder.rl_right = (RelativeLayout) view
					.findViewById(R.id.rl_right);
			viewHolder.iv_dian = (ImageView) view.findViewById(R.id.iv_dian);
			viewHolder.iv_illness_color = view
					.findViewById(R.id.iv_illness_color);
			viewHolder.tv_illness_time = (TextView) view
					.findViewById(R.id.tv_illness_time);
			// A fresh animation is loaded for each row so that each dot runs its own instance.
			animation = AnimationUtils.loadAnimation(context,
					ID[0]);
			viewHolder.iv_dian.startAnimation(animation);
			final IllnessListBean bean = illnessDownList.get(i);
			int wight = AndroidUtil.getScreenWidth(context);
			viewHolder.rl_right.setVisibility(View.VISIBLE);
			if (!Utils.isEmpty(bean.getIllnessName())) {
				viewHolder.tv_illness_name.setText(bean.getIllnessName());
			}
			Date date = new Date(bean.getFallIllTime());
			SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
			String dateString = formatter.format(date);
			SimpleDateFormat formatterYear = new SimpleDateFormat("yyyy");
			String dateStringYear = formatterYear.format(date);
			// The year is printed only on the first row or when it differs from the row above. For
			// example, if rows 0 and 1 fall in one year and row 2 in an earlier year, rows 0 and 2
			// show the year and month-day on two lines and row 1 shows only month-day.
			if (i > 0) {
				IllnessListBean upBean = illnessDownList.get(i - 1);
				Date dateup = new Date(upBean.getFallIllTime());
				String dateStringup = formatterYear.format(dateup);
				if (dateStringYear.equals(dateStringup)) {
					viewHolder.tv_illness_time.setText(dateString);
				} else {
					viewHolder.tv_illness_time.setText(Html
							.fromHtml(dateStringYear + "<br>" + dateString));
				}
			} else {
				viewHolder.tv_illness_time.setText(Html.fromHtml(dateStringYear
						+ "<br>" + dateString));
			}

			// State "1" takes the green branch with both recovery and onset times. Any other
			// non-empty state takes the blue branch with only the onset time. An empty state
			// leaves the day text, dot and colour as the layout defines them.
			if (!Utils.isEmpty(bean.getIllState())) {

				if (bean.getIllState().equals("1")) {
					Utils.getIllnessOktime(bean.getRecoveryTime(),
							bean.getFallIllTime(), viewHolder.tv_day);
					viewHolder.iv_dian.setBackgroundResource(R.drawable.dian_green);
					viewHolder.iv_illness_color
							.setBackgroundResource(R.color.illness_green);
				} else {
					Utils.getIllnesstime(bean.getFallIllTime(),
							viewHolder.tv_day);
					viewHolder.iv_dian.setBackgroundResource(R.drawable.dian_blue);
					viewHolder.iv_illness_color
							.setBackgroundResource(R.color.illness_blue);
				}
			}
			// The screen width picks the day text size. For example, a 480-pixel-wide screen gets
			// 12, and 720 or more gets 14.
			if (wight < 720) {
				viewHolder.tv_day.setTextSize(12);
			} else {
				viewHolder.tv_day.setTextSize(14);
			}
			// Opens the detail screen with onDataSource "0" and request code 22, so a RESULT_OK
			// return goes through onActivityResult and reloads page 1.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							HistoryRemindActivity.class);
					intent.putExtra("IllnessListBean", bean);
					intent.putExtra("groupIllness", bean.getGroupIllness());
					intent.putExtra("fallIllMedicalTid",
							bean.getFallIllMedicalTid());
					intent.putExtra("other", "no");
					intent.putExtra("onDataSource", "0");
					intent.putExtra("type", "noapplyfor");
					startActivityForResult(intent, 22);
				}
			});
			// A long press opens the edit/delete dialog only for records that have a name. It
			// returns true in every case, so no normal click follows.
			view.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					if (!Utils.isEmpty(bean.getIllnessName())) {
						showIllness(bean.getIllnessName(), bean);
					}
					return true;
				}
			});

			return view;
		}
	};

	/**
	 * Handles the data-source-0 page. On success it first starts the header request and then
	 * merges the page into illnessDownList: page 1 replaces the list, and later pages append.
	 */
	private RequestCallback<ArrayList<IllnessListBean>> findFalllist = new RequestCallback<ArrayList<IllnessListBean>>() {
		public String getAction() {
			return "/fallIllMedical/findFallIllMedical.action";
		}

		public Class<?> getType() {
			return IllnessListBean.class;
		}

		public Class<?> getClz() {
			return List.class;
		};

		public void success(ArrayList<IllnessListBean> list) {
			// Starting the header request here chains the two requests, which is why the refresh
			// indicator is finished in onSourcelist.
			onServiceData();
			if (pageNo == 1) {
				illnessDownList.clear();
			}
			illnessDownList.addAll(list);
			if (illnessUpList.size() > 0 || illnessDownList.size() > 0) {
				iv_xian_two.setVisibility(View.VISIBLE);
			} else {
				iv_xian_two.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}

		public void failure(int code, String msg) {
			super.failure(code, msg);
			// A failed load-more steps pageNo back so the next pull asks for the same page again.
			// For example, a failure on page 3 leaves pageNo at 2, and the next load-more requests
			// 3.
			if (pageNo > 1) {
				pageNo--;
				lv_userhistory_illness.setLoadMoreSuccess();
			}
			lv_userhistory_illness.setRefreshFail();
			// The header request still goes out after a failure, so the data-source-1 block can
			// fill even when this list could not.
			onServiceData();
		};

		public void error(Throwable e) {
			super.error(e);
			if (pageNo > 1) {
				pageNo--;
				lv_userhistory_illness.setLoadMoreSuccess();
			}
			lv_userhistory_illness.setRefreshFail();
		};

		// Passes the current page and the server's total page count, together with the list view,
		// to ListViewUtil.switchPage after each page arrives.
		public void page(PageBean pb) {
			super.page(pb);
			ListViewUtil.switchPage(pageNo, pb.getTotalPage(),
					lv_userhistory_illness, null);
		}
	};
	/**
	 * Marks a record deleted on the server. On success it calls dismiss(), reloads from page 1 and
	 * shows a toast. Failure and error paths only call dismiss() after the base handling.
	 */
	RequestCallback<String> deleteCommand = new RequestCallback<String>() {
		public String getAction() {
			return "/fallIllMedical/delFallIllMedical.action";
		}

		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String t) {
			dismiss();
			onRefresh();
			Utils.toast("删除成功");
		}

		@Override
		public void error(Throwable e) {
			super.error(e);
			dismiss();
		}

		@Override
		public void failure(int code, String msg) {
			super.failure(code, msg);
			dismiss();
		}
	};
	/**
	 * Sends the edited name and onset time. On success it reloads from page 1, so the edited row
	 * is redrawn with the server's data.
	 */
	RequestCallback<String> updateCommand = new RequestCallback<String>() {
		public String getAction() {
			return "/fallIllMedical/updateFallIllMedical.action";
		}

		public Class<String> getClz() {
			return String.class;
		}

		@Override
		public void success(String t) {
			dismiss();
			onRefresh();
			Utils.toast("修改成功");
		}

		@Override
		public void error(Throwable e) {
			super.error(e);
			dismiss();
		}

		@Override
		public void failure(int code, String msg) {
			super.failure(code, msg);
			dismiss();
		}
	};

	/**
	 * Attached to the fragment's root view in onResume. Only the release of the back key is
	 * consumed, opening the host's left menu. Every other key event returns false, so default
	 * handling continues.
	 */
	private final View.OnKeyListener backKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean action = true;
			if (event.getAction() == KeyEvent.ACTION_UP
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				mainFragment.showLeftItemMenu();
			} else {
				action = false;
			}
			return action;
		}
	};

	/** 显示底部引导页 */
	final void showBottomtext() {
		// The guide text is HTML-style with br breaks, and the "ispatientBottomRead" key travels
		// with the dialog. Confirming (result 1) goes on to the long-press edit guide, but only if
		// at least one list row exists to long-press.
		if (getActivity() != null) {
			StringBuilder runtime = new StringBuilder().append("<br>")
					.append("平时有啥不舒服，就来记一笔<br>").append("<br>")
					.append("多关注自己的健康状况总是好的~<br>").append("<br>");
			bottomdialog = new GuideDialog(getActivity(), runtime.toString(),
					"ispatientBottomRead", 52,
					new ReturnCallback<Integer>() {
						public void back(Integer result) {
							if (result == 1) {
								if (illnessDownList.size() > 0) {
									showIllnessEdit();
								}
							}
							bottomdialog.dismiss();
						}

						public void error(Throwable error) {
						}
					});
			bottomdialog.getWindow().setGravity(Gravity.BOTTOM);
			bottomdialog.setCanceledOnTouchOutside(false);
			bottomdialog.show();
		}
	};

	/** 显示底部编辑 引导页 */
	final void showIllnessEdit() {
		if (getActivity() != null) {
			String data = SharedPrefUtil.getGuideData(getActivity(),
					"ispatientIllnessEdit");
			if (Utils.isEmpty(data)) {
				String data1 = SharedPrefUtil.getGuideData(getActivity(),
						"ispatientHistroyRead");
				if (!Utils.isEmpty(data1)) {
					editdialog = new GuideDialog(getActivity(),
							"按住不放可以编辑哦~", "ispatientIllnessEdit",
							54,
							new ReturnCallback<Integer>() {

								@Override
								public void back(Integer result) {
									if (result == 1) {
										taskDataHint();
									}
								}

								@Override
								public void error(Throwable e) {
								}
							});
					editdialog.getWindow().setGravity(Gravity.BOTTOM);
					editdialog.setCanceledOnTouchOutside(false);
					editdialog.show();
				}

			}

		}
	};

	DateChangeListener dpdate_onchanghelistener;
	/**
	 * Holds the last date picked as yyyy-MM-dd. The listener pads month and day to two digits, so
	 * month 3 and day 7 become "03" and "07", while 12 stays "12". It stays null until the picker
	 * reports a change.
	 */
	String datetime = null;
	{
		dpdate_onchanghelistener = new DateChangeListener() {

			@Override
			public void onChange(int yearValue, int monthValue, int dayValue, int dayOfWeek) {
				String year = yearValue + "";
				String month = (monthValue < 10 ? "0" + monthValue : monthValue) + "";
				String dayOfMonth = (dayValue < 10 ? "0" + dayValue : dayValue) + "";
				datetime = year + "-" + month + "-" + dayOfMonth;
			}
		};
	}

	/** 显示日期 */
	final void showTimeDialog(final TextView texttime) {
		if (datePickerDialog == null) {
			datePickerDialog = new DatePickerDialog(context,
					dpdate_onchanghelistener);
		}
		datePickerDialog.setOnSureClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String nowTime = sdf.format(new Date());// 系统时间
				try {
					if (sdf.parse(datetime).getTime() > sdf.parse(nowTime)
							.getTime()) {
						showToast(context, "日期不能大于当天日期");
						// Returning here leaves the picker open so the user can choose again.
						return;
					} else {
						texttime.setText(datetime);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.setOnCancelClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();

	}

	/** 医生负责疾病的引导提示 */
	final void taskDataHint() {
		// Shows the guide for the data-source-1 block only when that block has records, its own
		// key "isServiceIllnessRead" is empty and the edit guide's key is set. This makes it the
		// last step of the guide chain.
		if (getActivity() != null) {
			if (illnessUpList != null && illnessUpList.size() > 0) {
				String data = SharedPrefUtil.getGuideData(getActivity(),
						"isServiceIllnessRead");
				if (Utils.isEmpty(data)) {
					String data1 = SharedPrefUtil.getGuideData(getActivity(),
							"ispatientIllnessEdit");
					if (!Utils.isEmpty(data1)) {
						StringBuilder runtime = new StringBuilder()
								.append("这里是医生负责的疾病哦<br>").append("<br>")
								.append("随访任务的数据会直接同步过来<br>").append("<br>");
						GuideDialog	taskData = new GuideDialog(
								getActivity(), runtime.toString(),
								"isServiceIllnessRead",
								51,
								new ReturnCallback<Integer>() {
									@Override
									public void back(Integer result) {
									}

									@Override
									public void error(Throwable e) {
									}
								});
						taskData.getWindow().setGravity(Gravity.TOP);
						taskData.setCanceledOnTouchOutside(false);
						taskData.show();
					}
				}
			}
		}
	};

	/** 编辑疾病 */
	final void showIllness(String title, final IllnessListBean bean) {
		// Long-press menu. The edit button refuses records whose state is "1" and otherwise opens
		// updateIllness. The delete button hands over to deleteDialog. This dialog can only be
		// closed by its buttons, because both back and outside taps are disabled.
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_editillness_view, null);
		Button btnSure = (Button) layout.findViewById(R.id.btnSure_delete);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel_edit);
		TextView tv_illnessname = (TextView) layout
				.findViewById(R.id.tv_illnessname);
		ImageView iv_close = (ImageView) layout
				.findViewById(R.id.iv_close_dialog);
		tv_illnessname.setText(title);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"1".equals(bean.getIllState())) {
					updateIllness("编辑", bean);
					dialog.dismiss();
				} else {
					Utils.toast("痊愈后不可编辑");
				}
			}
		});
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteDialog("疾病删除后里面所有的数据都将消失，确定要删除吗？", bean);
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show(); // 显示对话框
		Display d = this.getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		// For example, a 720-pixel-wide display gives a 680-pixel dialog.
		p.width = d.getWidth() - 40; // 宽度设置为屏幕宽度减40
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/** 修改疾病 */
	final void updateIllness(String title, final IllnessListBean bean) {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater
				.inflate(R.layout.dialog_updateillness_view, null);
		Button btn_sure = (Button) layout.findViewById(R.id.btn_updatesure);
		TextView tv_illnessname = (TextView) layout
				.findViewById(R.id.tv_illnessname);
		final TextView tv_illness_time = (TextView) layout
				.findViewById(R.id.tv_illness_time);
		final EditText et_illness_name = (EditText) layout
				.findViewById(R.id.et_illness_name);
		ImageView iv_close = (ImageView) layout
				.findViewById(R.id.iv_close_dialog);
		tv_illnessname.setText(title);
		if (!Utils.isEmpty(bean.getIllnessName())) {
			et_illness_name.setText(bean.getIllnessName());
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(new Date(bean.getFallIllTime()));
		tv_illness_time.setText(dateString);
		tv_illness_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showTimeDialog(tv_illness_time);
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.checkNet(context)) {
					AddIllnessTo uploadTo = new AddIllnessTo();
					// The sent time is the chosen day text followed by the current time, formatted
					// by TimeUtil in style 2. This keeps the day picked in the dialog and takes
					// the remaining part from now.
					String datae = TimeUtil
							.dateToString(new Date(), 2);
					uploadTo.setFallIllTime(tv_illness_time.getText()
							.toString() + datae);
					uploadTo.setToken(token);
					uploadTo.setIllnessName(et_illness_name.getText()
							.toString());
					uploadTo.setTid(bean.getFallIllMedicalTid());
					updateCommand.request(uploadTo, 2, true).execute();
				} else {
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
				// The keyboard is hidden and the dialog closed even when there is no network, so
				// the edits are dropped in that case.
				Utils.goneKeyboard(context, et_illness_name);
				dialog.dismiss();
			}
		});
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show(); // 显示对话框
		Display d = this.getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth() - 40; // 宽度设置为屏幕宽度减40
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/** 删除确认对话框 */
	public void deleteDialog(String title, final IllnessListBean bean) {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_exit, null);
		Button btnSure = (Button) layout.findViewById(R.id.btnSure);
		Button btnCancel = (Button) layout.findViewById(R.id.btnCancel);
		TextView tvshow = (TextView) layout.findViewById(R.id.tvshow);
		tvshow.setText(title);
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetUtil.checkNet(context)) {
					DeleteIllnessTo addIllnessTo = new DeleteIllnessTo();
					addIllnessTo.setDelflag("1");
					addIllnessTo.setToken(token);
					addIllnessTo.setTid(bean.getFallIllMedicalTid());
					deleteCommand.request(addIllnessTo, 2, true)
							.execute();
					dialog.dismiss();
				} else {
					Util.showToast(context,
							getResources().getString(R.string.noNetWork));
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show(); // 显示对话框
		Display d = this.getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = d.getWidth() - 40; // 宽度设置为屏幕宽度减40
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * Requests the data-source-0 page for the current pageNo. Callers set pageNo first: onRefresh
	 * sets it to 1 and onLoadMore increments it. The data-source-1 request follows from the
	 * callback.
	 */
	@Override
	public void fillData() {
		if (getActivity() != null) {
			if (NetUtil.checkNet(context)) {
				IllnessListBeanTo uploadTo = new IllnessListBeanTo();
				uploadTo.setPageNo(pageNo);
				uploadTo.setPageSize(pageSize);
				uploadTo.setToken(token);
				uploadTo.setDelflag(0);
				uploadTo.setType(1);
				uploadTo.setPatientId(uid);
				uploadTo.setDataSource(0);
				findFalllist.request(uploadTo, 2, true).execute();
			} else {
				Util.showToast(context,
						this.getResources().getString(R.string.noNetWork));
			}
		}
	}

	@Override
	public void findView() {
		addHeadView();
		ListViewUtil.setStyleview(context, lv_userhistory_illness);
		lv_userhistory_illness.setOnRefreshStartListener(new PullStartListener() {
			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onRefresh();
				} else {
					lv_userhistory_illness.setRefreshFail();
					Util.showToast(context, getResources().getString(
							R.string.noNetWork));
				}
			}
		});
		lv_userhistory_illness.setOnLoadMoreStartListener(new PullStartListener() {
			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onLoadMore();
				} else {
					lv_userhistory_illness.stopLoadMore();
					Util.showToast(context, getResources().getString(
							R.string.noNetWork));
				}
			}
		});

		if (getActivity() != null) {
			String data = SharedPrefUtil.getGuideData(getActivity(),
					"ispatientHistroyRead");
			if (Utils.isEmpty(data)) {
				guideDialog = new GuideDialog(getActivity(), null,
						"ispatientHistroyRead",
						50, new ReturnCallback<Integer>() {

							@Override
							public void back(Integer result) {
								// Confirming the first guide leads on to the bottom guide, but
								// only if that guide's key is still empty.
								if (result == 1) {
									String data1 = SharedPrefUtil.getGuideData(
											getActivity(),
											"ispatientBottomRead");
									if (Utils.isEmpty(data1)) {
										// 底部引导页
										showBottomtext();
									}
								}
								guideDialog.dismiss();
							}

							@Override
							public void error(Throwable e) {
							}
						});
				guideDialog.getWindow().setGravity(Gravity.BOTTOM);
				guideDialog.setCanceledOnTouchOutside(false);
				guideDialog.show();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		mainFragment = (FragmentMain) getActivity();
		mainFragment.showRightIcon();
		mainFragment.showLeftIcon();
		if (getActivity() != null) {
			// Writes null under "issupport" each time the fragment's activity is created.
			SharedPrefUtil
					.setSupportData(getActivity(), "issupport", null);
		}
		mainFragment.showLeftMenu();
		mainFragment.showRightMenu();
		initLeftback(false);
		showRightSearch(false);
		initTitle("我的病历");
		findView();
	}

	@Override
	protected void onClick(View v) {
		if (v == btn_ellergy) {
			// 过敏药物
			Intent intent = new Intent(context, AllergyMedicineActivity.class);
			startActivity(intent);
		}

		if (v == btn_new) {
			// 跳转新建页面
			Intent intentCreat = new Intent(context,
					NewIllnessCreatActivtiy.class);
			startActivityForResult(intentCreat, 22);
		}

		if (v == iv_userhead_history) {
			// 点击个人信息
			Intent iHealth = new Intent(context, PatientMessageActivity.class);
			iHealth.putExtra("patient", uid);
			iHealth.putExtra("type", "2");
			startActivity(iHealth);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 22:
				// 加载
				onRefresh();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The page number goes up before the request and is rolled back if the request fails.
	 */
	public void onLoadMore() {
		pageNo++;
		fillData();
	}

	public void onRefresh() {
		// Resetting to 1 makes findFalllist replace illnessDownList and makes onSourcelist rebuild
		// the header rows.
		pageNo = 1;
		fillData();
	}

	@Override
	public void onResume() {
		// Refreshes the profile header on every resume when userType is not 1, then takes focus on
		// the root view so the back-key listener receives events.
		super.onResume();

		if (userType != 1) {
			if (getActivity() == null) {
				return;
			}
			final SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(getActivity());
			String userid = mPrefs.getString("user_desdkey", null);
			if (!Utils.isEmpty(userid)) {
				// The avatar address is the "askdrportrait" base URL, then the stored key, then
				// PORTRAIT_SUFFIX. Without a stored key the default head image is shown.
				userid = AppConstants.getBaseUrl("askdrportrait").concat(userid)
						.concat(AppConstants.PORTRAIT_SUFFIX);
				new ImageLoader2(iv_userhead_history, 512,
						ImageLoader.CURRENT_ROOT_DIR,
						R.drawable.default_userhead).execute(userid);
			} else {
				iv_userhead_history.setBackgroundResource(R.drawable.default_userhead);
			}

			String sex = getUserSex();
			// Sex "0" selects one icon and any other non-empty value except "-1" selects the
			// other. Empty or "-1" hides the icon and its divider, leaving their space in place.
			if (!Utils.isEmpty(sex) && !sex.equals("-1")) {
				if (sex.equals(0 + "")) {
					iv_sex_history.setBackgroundResource(R.drawable.iv_historynv);
				} else {
					iv_sex_history.setBackgroundResource(R.drawable.iv_historynan);
				}
				iv_sex_history.setVisibility(View.VISIBLE);
				view_sex.setVisibility(View.VISIBLE);
			} else {
				iv_sex_history.setVisibility(View.INVISIBLE);
				view_sex.setVisibility(View.INVISIBLE);
			}
			int age = getUserAge();
			if (age != -1) {
				// The age label is written only for ages above 0. An age of 0 or -1 leaves the
				// previous text as it was.
				if (age > 0) {
					tv_userold_history.setText(age + "岁");
				}
			}
			if (!Utils.isEmpty(getUserName())) {
				tv_username_history.setText(getUserName());
			}
		}
		getView().setFocusable(true);
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(backKeyListener);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Resetting the page here means a later fillData starts from page 1 instead of the last
		// page loaded.
		pageNo = 1;
		index = 0;
	}

}
