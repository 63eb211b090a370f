/*
 * Shows a paged, pull-to-refresh list of patient-education articles grouped by period, with a
 * header image and title taken from the response's top item. onCreate reads the title and
 * patientSayBean from the intent, then findView sets up the login bar, header, adapter and pull
 * listeners. Refresh resets pageNo to 1 and load-more raises it; both call fillData, which sends
 * the request through somethingcommand. success merges each page into firstActileList, blanks
 * repeated period names, replaces knowTopBean and redraws, while error and failure step pageNo
 * back. Tapping an article stores its indices for onActivityResult, which writes the returned
 * collect flag into that bean.
 */
package com.zalsabex.askdr.activitys.health;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.login.UserLoginActivity;
import com.zalsabex.askdr.activitys.register.ChooseRegisterActivity;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.base.BaseInterfaceActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.bean.health.patient.KnowNextBean;
import com.zalsabex.askdr.bean.health.patient.KnowSomeTo;
import com.zalsabex.askdr.bean.health.patient.KnowSomethingBean;
import com.zalsabex.askdr.bean.health.patient.KnowTopBean;
import com.zalsabex.askdr.bean.health.patient.PatientSayBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.LogUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.pulllistview.PullListener;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.base.annotations.BindView;

/** 更多患教知识列表
 */
@ActivityLayout(R.layout.knowledge_something_pull_view)
public class KnowSomethingActivity extends BaseActivity implements
		BaseInterfaceActivity,PullListener{
	/**
	 * Pull list whose header is added in addHeadView before somethingadapter is attached.
	 */
	@BindView(id = R.id.lv_knowsomething)
	ZrcListView lv_knowsomething;
	Context context;
	/**
	 * Page number sent with each request; 1 means the first page, which makes success() drop the
	 * rows it already holds.
	 */
	int pageNo = 1;
	/**
	 * itemPosition and position hold the list row and the article index inside that row for the
	 * last tapped article. They are set in additem's click listener and read in onActivityResult.
	 */
	int itemPosition;
	int position;
	/**
	 * One KnowNextBean per shown row, in display order, accumulated across pages; success()
	 * rewrites their period names.
	 */
	List<KnowNextBean> firstActileList = new ArrayList<KnowNextBean>();
	/**
	 * Header article: starts as an empty bean, is set to null on each first-page success and then
	 * replaced by the response's top item.
	 */
	KnowTopBean knowTopBean = new KnowTopBean();
	private TextView tv_something_title;
	/**
	 * fillData reads its paper type id to choose which articles to request.
	 */
	private PatientSayBean patientSayBean;
	@BindView(id = R.id.viewNodata)
	View viewNodata;
	@BindView(id = R.id.lay_bottom_login)
	private LinearLayout lay_bottom_login;
	@BindView(canClick = true, id = R.id.btn_user_register)
	private Button btn_user_register;
	@BindView(canClick = true, id = R.id.btn_user_login)
	private Button btn_user_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The title is set only when the intent carries extras.
		Bundle datas = getIntent().getExtras();
		if(datas!=null){
			initTitle(datas
					.getString("title"));
		}
		patientSayBean = (PatientSayBean) getIntent().getSerializableExtra("patientSayBean");
		findView();
	}

	@Override
	public void fillData() {
		if (NetUtil.checkNet(context)) {
			// With an empty paper type id no request is sent and no message is shown.
			if (!Utils.isEmpty(patientSayBean.getPaperTypeTid())) {
				KnowSomeTo knowSomeTo = new KnowSomeTo();
				knowSomeTo.setPaperShowType(1);
				knowSomeTo.setPaperTypeId(patientSayBean.getPaperTypeTid());
				knowSomeTo.setPageNo(pageNo);
				knowSomeTo.setPageSize(AppConstants.PAGE_SIZE);
				// A logged-in user is identified by token; otherwise the request carries a device
				// id from AndroidUtil instead.
				if (!Utils.isEmpty(token))
					knowSomeTo.setToken(token);
				else
					knowSomeTo.setClientDevice(AndroidUtil.getMyUUID(context));
				somethingcommand.request(knowSomeTo, 2, true).execute();
			}

		} else {
			Util.showToast(context, getResources().getString(R.string.noNetWork));
		}
	}

	@Override
	public void findView() {
		// The register and login buttons are offered only when no uid is present.
		if (Utils.isEmpty(uid)) {
			lay_bottom_login.setVisibility(View.VISIBLE);
		} else {
			lay_bottom_login.setVisibility(View.GONE);
		}
		ListViewUtil.setStyleview(context, lv_knowsomething);
		addHeadView();
		// Without network the refresh is marked failed so the list's refresh state ends, and a
		// toast explains why.
		lv_knowsomething.setOnRefreshStartListener(new PullStartListener() {
			
			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onRefresh();
				} else {
					lv_knowsomething.setRefreshFail();
					Util.showToast(context,getResources().getString(R.string.noNetWork));
				}
			}
		});
		// Without network the load-more state is stopped, so the list can retry later.
		lv_knowsomething.setOnLoadMoreStartListener(new PullStartListener(){

			@Override
			public void onStart() {
				if (NetUtil.checkNet(context)) {
					onLoadMore();
				} else {
					lv_knowsomething.stopLoadMore();
					Util.showToast(context,getResources().getString(R.string.noNetWork));
				}
			}
		});
	}


	@Override
	public void onLoadMore() {
		// pageNo is raised before the request is sent and is stepped back if the request fails.
		pageNo += 1;
		fillData();
	}

	@Override
	public void onRefresh() {
		// Refresh always goes back to page 1, and success() then replaces the list instead of
		// appending to it.
		pageNo = 1;
		fillData();
	}
	@Override
	protected void onClick(View v) {
		// Register opens its screen over this one; login also finishes this screen.
		if (v == btn_user_register) {
			Intent intent = new Intent(KnowSomethingActivity.this, ChooseRegisterActivity.class);
			startActivity(intent);
		}
		if (v == btn_user_login) {
			Intent intent = new Intent(KnowSomethingActivity.this, UserLoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/**
	 * 头视图
	 */
	private void addHeadView() {
		View view = LayoutInflater.from(this).inflate(R.layout.knowsomething_headview, null);
		tv_something_title = (TextView) view.findViewById(R.id.tv_something_title);
		ImageView iv_top_img = (ImageView) view.findViewById(R.id.iv_top_img);
		iv_top_img.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
		// knowTopBean is still the empty default at this point, so success() fills the title.
		if (!Utils.isEmpty(knowTopBean
				.getLinkTitle())) {
			tv_something_title.setText(Html.fromHtml(knowTopBean.getLinkTitle()));
		}
		iv_top_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Until a response sets knowTopBean with a paper id, tapping the image shows a
				// wait message. success() can set it to null, which also shows the wait message.
				if (knowTopBean != null && !Utils.isEmpty(knowTopBean
						.getPaperTid())) {
					Intent intent=new Intent(context,KnowSomethingDetailActivity.class);
					intent.putExtra("knowTopBean", knowTopBean);
					startActivity(intent);
				} else {
					Utils.toast("正在加载，请稍等！");
				}
			}
		});
		try {
			// The header is added only while fewer than two headers are present, so a repeated
			// call does not stack another one; any exception while adding is ignored.
			if (lv_knowsomething.getHeaderViewsCount() < 2) {
				lv_knowsomething.addHeader(view, null, false);
			}
		} catch (Exception e) {
		}
		// The adapter is attached after the header has been added.
		lv_knowsomething.setAdapter(somethingadapter);
	}

	/**
	 * request
	 */
	private RequestCallback<KnowSomethingBean> somethingcommand = new RequestCallback<KnowSomethingBean>() {

		@Override
		public String getAction() {
			return "/paper/findPaperForPatient.action";
		}

		@Override
		public Class<KnowSomethingBean> getClz() {
			return KnowSomethingBean.class;
		}

		@Override
		public void page(PageBean page) {
			super.page(page);
			// Hands the current pageNo and the server's total page count to
			// ListViewUtil.switchPage, together with the list and the empty-data view.
			ListViewUtil.switchPage(pageNo, page.getTotalPage(),
					lv_knowsomething, viewNodata);
		}
		@Override
		public void success(KnowSomethingBean r) {
			// Only a first-page result clears the old rows and ends the refresh state; later pages
			// are appended.
			if (pageNo == 1) {
				knowTopBean = null;
				firstActileList.clear();
				lv_knowsomething.setRefreshSuccess();
			}
			firstActileList.addAll(r.getBottom_display());
			// This loop calls equals on the last shown period name, so every row is expected
			// to carry a non-null name.
			String lastName = null;
			for (int i = 0; i < firstActileList.size(); i++) {
				LogUtil.i("期数="+firstActileList.get(i).getTranche_name()+ firstActileList.size());
				// The loop runs over the whole list, including rows from earlier pages, so a run
				// of rows in the same period keeps its name only on the first row. Example: names
				// A, A, A, B become A, "", "", B.
				if (i > 0&&firstActileList.get(i).getTranche_name().equals(lastName)) {
					LogUtil.i("相同期数="+firstActileList.get(i).getTranche_name() );
					firstActileList.get(i).setTranche_name("");
				}
				if (!Utils.isEmpty(firstActileList.get(i).getTranche_name())) {
					lastName = firstActileList.get(i).getTranche_name();
				}
			}
			// If the response has no top item, knowTopBean stays null, the header keeps its
			// previous title and a tap on the image shows the wait message.
			knowTopBean = r.getTop_display();
			if (knowTopBean != null && !Utils.isEmpty(knowTopBean.getLinkTitle())) {
				tv_something_title.setText(Html.fromHtml(knowTopBean.getLinkTitle()));
			}
			// Redraws every row, since the period-name pass may have changed rows from earlier
			// pages.
			somethingadapter.notifyDataSetChanged();
		}

		@Override
		public void error(Throwable arg0) {
			super.error(arg0);
			// A failed load-more undoes the raise from onLoadMore: with pageNo 3 it goes back to
			// 2, so the next load-more asks for page 3 again.
			if (pageNo > 1) {
				pageNo = pageNo - 1;
				lv_knowsomething.setLoadMoreSuccess();
			}
			lv_knowsomething.setRefreshFail();
		}

		@Override
		public void failure(int errno, String errmsg) {
			// Server-reported failures get the same page rollback and list state handling as
			// error().
			super.failure(errno, errmsg);
			if (pageNo > 1) {
				pageNo = pageNo - 1;
				lv_knowsomething.setLoadMoreSuccess();
			}
			lv_knowsomething.setRefreshFail();

		}
	};

	BaseAdapter somethingadapter = new BaseAdapter() {
		// Single holder shared by all rows; getView replaces it on every call.
		ViewHolderDoctor vh = null;

		@Override
		public int getCount() {
			return firstActileList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the bean at that position.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView, so article views added to
			// rl_know_item never pile up on a reused row.
			vh = new ViewHolderDoctor();
			convertView = LayoutInflater.from(KnowSomethingActivity.this.context).inflate(R.layout.patient_know_item, parent, false);
			vh.rl_know_item = (LinearLayout) convertView.findViewById(R.id.rl_know_item);
			vh.tv_top_count = (TextView) convertView.findViewById(R.id.tv_know_title);
			vh.view_left = convertView.findViewById(R.id.view_left);
			vh.view_right = convertView.findViewById(R.id.view_right);
			convertView.setTag(vh);
			vh = (ViewHolderDoctor) convertView.getTag();
			List<DoctorSayItemBean> itemDatas = new ArrayList<DoctorSayItemBean>();
			final KnowNextBean itemBean = firstActileList.get(position);
			// Each article in the row's tranche list becomes a child view, built with this row's
			// position and the article's index so a tap can be traced back.
			if (itemBean.getTranche() != null) {
				itemDatas.addAll(itemBean.getTranche());
				for (int i = 0; i < itemDatas.size(); i++) {
					final DoctorSayItemBean sayitemBean = itemDatas.get(i);
					vh.rl_know_item.addView(additem(context, sayitemBean, position, i));
				}
			}
			// The first row uses blue dash lines and a blue period name; other rows use gray lines
			// and a black name. An empty name, as left by success() for repeated periods, hides
			// the name view.
			if (position == 0) {
				vh.view_left.setBackgroundResource(R.drawable.blue_dash_line);
				vh.view_right.setBackgroundResource(R.drawable.blue_dash_line);
				if (!Utils.isEmpty(itemBean
						.getTranche_name())) {
					vh.tv_top_count.setText(itemBean
							.getTranche_name());
					vh.tv_top_count.setTextColor(getResources().getColor(R.color.text_blue));
				} else {
					vh.tv_top_count.setVisibility(View.GONE);
				}
			} else {
				if (!Utils.isEmpty(itemBean
						.getTranche_name())) {
					vh.tv_top_count.setText(itemBean
							.getTranche_name());
					vh.tv_top_count.setTextColor(getResources().getColor(R.color.black));
				} else {
					vh.tv_top_count.setVisibility(View.GONE);
				}
				vh.view_left.setBackgroundResource(R.drawable.gray_dash_line);
				vh.view_right.setBackgroundResource(R.drawable.gray_dash_line);
			}
			return convertView;
		}

	};
	static class ViewHolderDoctor {
		public LinearLayout rl_know_item;
		public TextView tv_top_count;
		public View view_left;
		public View view_right;
	}

	/**
	 * Builds the view for one article: title, source, thumbnail and date. index is the list row
	 * and childIndex the article's place in that row's tranche list; both are stored when the
	 * article is tapped.
	 */
	private LinearLayout additem(final Context context,
                                 final DoctorSayItemBean sayitemBean, final int index, final int childIndex) {
		RelativeLayout itembg = (RelativeLayout) LayoutInflater.from(context)
				.inflate(R.layout.doctor_say_item, null);
		TextView tv_doctorsay_title = (TextView) itembg
				.findViewById(R.id.tv_doctorsay_title);
		TextView tv_say_author = (TextView) itembg
				.findViewById(R.id.tv_say_author);
		TextView tv_doctor_date = (TextView) itembg
				.findViewById(R.id.tv_doctor_date);
		ImageView iv_doctor_say = (ImageView) itembg
				.findViewById(R.id.iv_doctor_say);
		if (!Utils.isEmpty(sayitemBean.getTitle()))
			tv_doctorsay_title.setText(sayitemBean.getTitle());
		if (!Utils.isEmpty(sayitemBean.getPaperSource())) {
			tv_say_author.setText(sayitemBean.getPaperSource());
			tv_say_author.setTextColor(getResources().getColor(
					R.color.text_blue));
		}
		if(!Utils.isEmpty(sayitemBean.getThumbnail())){
			// The thumbnail is expected in the form "path@key". The part after '@' picks the URL
			// prefix, and the path is appended to it. A value without '@' leaves strs with one
			// element, and no image is set for it.
			String[] strs = sayitemBean.getThumbnail().split("@");
			if(strs.length > 1){
				String imagePath = AppConstants.getImageUrlPrefix(strs[1]) + strs[0];
				// The full thumbnail URL is also saved on the bean as its share image before it is
				// loaded.
				sayitemBean.setShareImage(imagePath + AppConstants.THUMBNAIL_SUFFIX);
				ImageLoader loader = new ImageLoader(iv_doctor_say, 512, ImageLoader.CURRENT_ROOT_DIR);
				loader.execute(imagePath + AppConstants.THUMBNAIL_SUFFIX);
			}
		}else{
			iv_doctor_say.setBackgroundResource(R.drawable.ic_defult_bg);
		}
		itembg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentDetail = new Intent(context,
						DoctorSayDetailActivity.class);
				intentDetail.putExtra("sayitemBean", sayitemBean);
				intentDetail.putExtra("dataType", "1");
				itemPosition = index;
				position = childIndex;
				// Request code 20 is the one handled in onActivityResult.
				startActivityForResult(intentDetail, 20);
			}
		});
		// createTime is used as milliseconds for Date, and both it and the current time are
		// formatted as yyyy-MM-dd. An article created on the same calendar day shows 今天 instead of
		// its date.
		Date nowtime = new Date(sayitemBean.getCreateTime());
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String nowDate = df.format(nowtime);
		String nowtime1 = df.format(new Date());
		if (!Utils.isEmpty(nowDate)) {
			if (nowDate.equals(nowtime1)) {
				tv_doctor_date.setText("今天");
			} else
				tv_doctor_date.setText(nowDate);
		}
		// The article view is returned wrapped in its own vertical LinearLayout.
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.addView(itembg);
		return ll;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK answer to request 20 is handled. The isCollect value from its extras is
		// written into the article at the stored row and child indices.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 20:
				// 获取扩展数据
				Bundle extras = data.getExtras();
				if (extras != null) {
					KnowNextBean itemBean = firstActileList.get(itemPosition);
					LogUtil.i("选中位置===="+itemPosition+"/"+position);
					DoctorSayItemBean sayitemBean = itemBean.getTranche().get(position);
					LogUtil.i("callback===="+extras.getInt("isCollect"));
					sayitemBean.setIsCollect(extras.getInt("isCollect"));
				}
				break;
			}
		}
	}
}
