/*
 * Shows a paged list of articles for one paper type: a header with a tappable top item, then one
 * row per issue ("tranche"), each holding one or more article views. Data comes from the
 * "info.paper.findPaperForPatient" request built in fillData and driven by pageNo, which
 * refreshFirstPage resets to 1 and loadNextPage advances. A failed page load moves pageNo back by
 * one. onSuccess rewrites nextBeans and topBean, which the header click, the adapter and
 * onActivityResult all read. Tapping an article stores its row and child index before opening the
 * detail screen with request code 601, so the returned collect flag can be written back to that
 * item.
 */
package com.zalsabex.askdr.common.activity.medicalroad.activity;


import com.zalsabex.askdr.R;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.KnowNextBean;
import com.zalsabex.askdr.common.bean.info.KnowSomethingBean;
import com.zalsabex.askdr.common.bean.info.KnowTopBean;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 行医路上知道点什么
 */
@SuppressLint("ViewHolder")
public class KnowSomethingActivity extends BaseActivity{

	
	/**
	 * Holds this activity; it is set in onCreate before findView, so the adapter, the header click
	 * and the request parameters can use it.
	 */
	private Context context;

	private ListView   listView;

	/**
	 * Page to request next; 1 means a full reload that clears nextBeans on success.
	 */
	private int pageNo = 1;

	private View emptyView;

	/**
	 * Row data for the adapter, appended across pages; a tranche name that repeats the one before
	 * it is blanked in place.
	 */
	private List<KnowNextBean> nextBeans=new ArrayList<KnowNextBean>();

	/**
	 * Starts as an empty bean so the header click can check its paper tid before any load; each
	 * successful response replaces it.
	 */
	private KnowTopBean topBean = new KnowTopBean();

	private SwipeRefreshLayout 	swipeLayout;

	private LinearLayout bottomLayout;

	private Button registerButton;

	private Button loginButton;
	
	/**
	 * Row and child index of the article last opened, read back when its detail result arrives in
	 * onActivityResult.
	 */
	private int parentPosition;
	private int childPosition;

	private PatientSayBean patientSayBean;

	private DisplayImageOptions displayOptions;

	private TextView somethingTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowledge_something_view);
		context = this;  
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null) {
			setTitle(bundle.getString("title"),true);	
		}
		// Must be read before findView, because findView ends with refreshFirstPage and fillData
		// reads this bean's paper type tid.
		patientSayBean = (PatientSayBean)getIntent().getSerializableExtra("patientSayBean");
		findView();
		displayOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);
	}
	@Override
	public void findView() {
		listView          =  (ListView) findViewById(R.id.lv_knowsomething);
		emptyView         = findViewById(R.id.viewNodata);

		bottomLayout	  = (LinearLayout) findViewById(R.id.lay_bottom_login);

		registerButton = (Button) findViewById(R.id.btn_user_register);
		registerButton.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.btn_user_login);
		loginButton.setOnClickListener(this);

		// The register and login bar is shown only when getTid returns an empty value.
		if(StringUtils.isEmpty(getTid())){
			bottomLayout.setVisibility(View.VISIBLE);
		}else{
			bottomLayout.setVisibility(View.GONE);
		}

		// initHeaderView also sets the adapter, so it runs before the first load below.
		initHeaderView();

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		ViewStyler.configureSwipeRefresh(swipeLayout);
		swipeLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				loadNextPage();
			}
		});
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshFirstPage();
			}
		});
		// Loads page 1 as soon as both swipe listeners are in place.
		refreshFirstPage();
	}
	private void initHeaderView(){
		LayoutInflater inflater = LayoutInflater.from(this);
		View headView = inflater.inflate(R.layout.knowsomething_headview, null);
		TextView tv_something_title=(TextView) headView.findViewById(R.id.tv_something_title);
		somethingTitleView = tv_something_title;
		ImageView iv_top_img =(ImageView) headView.findViewById(R.id.iv_top_img);
		Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);

		iv_top_img.startAnimation(showAnimation);
		// Sets the title only if topBean already carries one; otherwise onSuccess fills it later
		// through somethingTitleView.
		if(!StringUtils.isEmpty(topBean.getLinkTitle())) {
			tv_something_title.setText(Html.fromHtml(topBean.getLinkTitle()));
		}
		
		// An empty paper tid means no top item has arrived yet, so a toast is shown instead of
		// opening the detail screen.
		iv_top_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到知道点什么-详情页面
				if(!StringUtils.isEmpty(topBean.getPaperTid())) {
					Intent intent=new Intent(context,KnowSomethingDetailActivity.class);
					intent.putExtra("knowTopBean",topBean);
					startActivity(intent);
				} else {
					Utils.showToast(context, "正在加载，请稍等！");
				}
			}
		});
		try {
			// The header is added only while the list has fewer than two headers, and any
			// exception from addHeaderView is ignored.
			if (listView.getHeaderViewsCount() < 2) {
				listView.addHeaderView(headView, null, false);
			}
		} catch (Exception e) {}
		listView.setAdapter(adapter);
	}
	@Override
	public void fillData() {	    

		// With no paper type tid no request is sent and the list stays as it is.
		if(StringUtils.isEmpty(patientSayBean.getPaperTypeTid())) return;

		BaseRequest<KnowSomethingBean> callback = new BaseRequest<KnowSomethingBean>(this){

			@Override
			public void onSuccess(ResultBaseBean<KnowSomethingBean> result) {

				// A page-1 response replaces the list; later pages append to it.
				if(pageNo == 1){
					topBean = null;
					nextBeans.clear();
				}
				nextBeans.addAll(result.getData().getBottom_display());

				//判断前后期数是否相同 
				String lastName = null;
				// Blanks each tranche name equal to the last non-empty name before it, so only the
				// first row of an issue shows a title. Example: A, A, B, B becomes A, "", B, "".
				// The loop covers the whole list, so rows of a new page are compared with the last
				// name of the previous page.
				for (int i = 0; i < nextBeans.size(); i++) {
					L.e("期数="+nextBeans.get(i).getTranche_name()+nextBeans.size());
					if(i > 0) {
						if(nextBeans.get(i).getTranche_name().equals(lastName)) {
							L.e("相同期数="+nextBeans.get(i).getTranche_name());
							// 不显示
							nextBeans.get(i).setTranche_name("");
						}
					}
					if(!StringUtils.isEmpty(nextBeans.get(i).getTranche_name())) {
						lastName = nextBeans.get(i).getTranche_name();
					}
				}

				// topBean is replaced on every page, not only page 1; when it is null the header
				// title keeps its old text.
				topBean = result.getData().getTop_display();
				if(topBean != null && !StringUtils.isEmpty(topBean.getLinkTitle())) {
					somethingTitleView.setText(Html.fromHtml(topBean.getLinkTitle()));
				}
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFaild(String code, String msg) {
				// Undoes the increment from loadNextPage so the same page is requested again next
				// time; page 1 stays at 1.
				if (pageNo > 1) {
					pageNo = pageNo - 1;
				}
				L.e(code);
				L.e(msg);
			}

			@Override
			public void onAfter() {
				// Runs after either outcome and clears both the refresh and the load indicator.
				swipeLayout.setRefreshing(false);
				swipeLayout.setLoading(false);
			}

		};

		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("paperShowType","1");
		reqParams.put("paperTypeId",patientSayBean.getPaperTypeTid());
		reqParams.put("pageNo",String.valueOf(pageNo));
		reqParams.put("pageSize",String.valueOf(10));

		// Sends the token when one exists; otherwise the device UUID identifies the client.
		if(!StringUtils.isEmpty(getToken())){
			reqParams.put("token",getToken());
		} else {
			reqParams.put("clientDevice", AppUtils.getMyUUID(context));
		}
		ApiRequest  requestHandler=new ApiRequest("info.paper.findPaperForPatient",reqParams,callback);		
		requestHandler.send(this);  
	}
	public void refreshFirstPage(){
		pageNo = 1;
		fillData();
	}

	public void loadNextPage(){
		pageNo++;
		fillData();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_user_register) {
			ActivityNavigator.openRegisterActivity(this);
		}else if (id == R.id.btn_user_login) {
			ActivityNavigator.openLoginWithPhone(this, "", null);
		}
	}
	/**
	 * One row per KnowNextBean; each row's container gets one view per DoctorSayItemBean in that
	 * bean's tranche, built by createItemView.
	 */
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderDoctor viewHolderDoctor;
			// always inflate a fresh row, since item views are appended to the container below
			if (true) {
				convertView = LayoutInflater.from(context).inflate(R.layout.patient_know_item, parent, false);
				viewHolderDoctor = new ViewHolderDoctor();
				viewHolderDoctor.itemContainer = (LinearLayout)convertView.findViewById(R.id.rl_know_item);
				viewHolderDoctor.titleView = (TextView) convertView.findViewById(R.id.tv_know_title);
				viewHolderDoctor.leftLine = convertView.findViewById(R.id.view_left);
				viewHolderDoctor.rightLine = convertView.findViewById(R.id.view_right);
				convertView.setTag(viewHolderDoctor);
			} else {
				viewHolderDoctor = (ViewHolderDoctor) convertView.getTag();
			}
			List<DoctorSayItemBean> firstitemList=new ArrayList<DoctorSayItemBean>();
			KnowNextBean firstbean = nextBeans.get(position);
			if(firstbean.getTranche()!=null){
				firstitemList.addAll(firstbean.getTranche());
				for (int i=0;i<firstitemList.size();i++) {
					DoctorSayItemBean itembean=firstitemList.get(i);
					viewHolderDoctor.itemContainer.addView(createItemView(context, itembean, position, i));
				}
			}
			// The first row uses blue dash lines and a blue title, the others gray lines and a
			// black title; an empty tranche name hides the title.
			if(position==0){
				viewHolderDoctor.leftLine.setBackgroundResource(R.drawable.blue_dash_line);
				viewHolderDoctor.rightLine.setBackgroundResource(R.drawable.blue_dash_line);
				if (!StringUtils.isEmpty(firstbean.getTranche_name())) {
					String trancheName = firstbean.getTranche_name();
					// Example: "二十零" becomes "二十". Note that replace removes every "零" in the
					// name, and this runs only for row 0.
					if (trancheName.contains("十零")) {
						trancheName = trancheName.replace("零", "");
					}
					viewHolderDoctor.titleView.setText(trancheName);
					viewHolderDoctor
							.titleView
							.setTextColor(getResources().getColor(R.color.text_blue));
				}else{
					viewHolderDoctor.titleView.setVisibility(View.GONE);
				}
			}else{
				if (!StringUtils.isEmpty(firstbean.getTranche_name())) {
					viewHolderDoctor.titleView.setText(firstbean.getTranche_name());
					viewHolderDoctor
							.titleView
							.setTextColor(getResources().getColor(R.color.black));
				}else{
					viewHolderDoctor.titleView.setVisibility(View.GONE);
				}
				viewHolderDoctor.leftLine.setBackgroundResource(R.drawable.gray_dash_line);
				viewHolderDoctor.rightLine.setBackgroundResource(R.drawable.gray_dash_line);
			}

			return convertView;
		}

		// Builds the view for one article and wraps it in a vertical LinearLayout. The parent and
		// childposition values are captured for the click handler.
		private LinearLayout createItemView(Context context,final DoctorSayItemBean sayitemBean,final int parent,final int childposition){
			RelativeLayout  layouttop = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.doctor_say_item, null);
			TextView tv_doctorsay_title = (TextView)layouttop.findViewById(R.id.tv_doctorsay_title);
			TextView tv_say_author = (TextView) layouttop.findViewById(R.id.tv_say_author);
			TextView tv_doctorsay_date = (TextView) layouttop.findViewById(R.id.tv_doctor_date);
			ImageView iv_doctor_say = (ImageView) layouttop.findViewById(R.id.iv_doctor_say);
			if(!StringUtils.isEmpty(sayitemBean.getTitle())){
				tv_doctorsay_title.setText(sayitemBean.getTitle());
			}
			if(!StringUtils.isEmpty(sayitemBean.getPaperSource())){
				tv_say_author.setText(sayitemBean.getPaperSource());
				tv_say_author
						.setTextColor(getResources().getColor(R.color.text_blue));
			}
			//显示图片
			if(!StringUtils.isEmpty(sayitemBean.getThumbnail())){

				// The thumbnail is split on "@". Part 1 is passed to getFileServerUrl and part 0
				// is appended to the result as the path. A value without "@" has no part 1, so no
				// image is set for it.
				String[] imgInfo= sayitemBean.getThumbnail().split("@", -1);
				if(imgInfo.length > 1){
					// Example: "a/b.jpg@2" gives getFileServerUrl("2") followed by "a/b.jpg".
					String imageUrl=AppConstants.getFileServerUrl(imgInfo[1])+imgInfo[0];

					ImageLoader.getInstance().displayImage(imageUrl, iv_doctor_say,displayOptions,imageLoadListener);
				}
			}else{
				// With no thumbnail the default background is used instead of loading an image.
				iv_doctor_say.setBackgroundResource(R.drawable.ic_defult_bg);
			}
			layouttop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 601 is the one onActivityResult checks. The positions saved
					// here identify which item gets the returned collect flag.
					ActivityNavigator.openDoctorSayDetail(KnowSomethingActivity.this, sayitemBean, "1",601);
					parentPosition = parent;
					childPosition = childposition;
				}
			});
			// The create time is passed to the Date constructor and formatted as yyyy-MM-dd; when
			// it matches today's formatted date, "今天" (today) is shown instead.
			Date date = new Date(sayitemBean.getCreateTime());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			String str_date=sdf.format(date);
			Date dt = new Date();
			String nowTime = sdf.format(dt);

			if(!StringUtils.isEmpty(str_date)){
				if(str_date.equals(nowTime)){
					tv_doctorsay_date.setText("今天");
				}else{
					tv_doctorsay_date.setText(str_date);
				}
			}
			LinearLayout layout=new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(layouttop);
			return layout;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the boxed position, not the bean.
			return position;
		}

		@Override
		public int getCount() {
			return nextBeans.size();
		}
	};

	/**
	 * Filled in getView and stored as the row view's tag.
	 */
	static class ViewHolderDoctor{

		public TextView titleView;

		public LinearLayout itemContainer;

		public View leftLine;

		public View rightLine;
	}

	/**
	 * One listener shared by every thumbnail load in createItemView.
	 */
	private ImageLoadingListener imageLoadListener = new DefaultImageLoadingListener();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 601 and non-null extras is handled; any other result is
		// ignored.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 601:
				Bundle bundle = data.getExtras();
				if(bundle != null) {
					// Finds the article through the indices saved in createItemView's click
					// handler and copies the returned isCollect value into it.
					KnowNextBean nextBean = nextBeans.get(parentPosition);
					L.e("选中位置===="+parentPosition+"/"+childPosition);
					DoctorSayItemBean sayitemBean = nextBean.getTranche().get(childPosition);
					L.e("callback===="+bundle.getInt("isCollect"));
					sayitemBean.setIsCollect(bundle.getInt("isCollect"));
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
