/*
 * Shows a pull-to-refresh, paged list of patient-say categories loaded from
 * "/paperType/findPaperType.action", with each category row holding its papers as child views.
 * onRefresh sets pageNo to 1 and load-more advances it, then fillData sends the request. The
 * commandlist callback either replaces the list (page 1) or appends to it, and moves pageNo back
 * when a request fails. Clicking a paper stores its row and child index in outSelect and
 * childSelect before opening the detail screen for result 21. The host then calls
 * setcallBackCollect, which uses those two indexes to update that paper's collect flag.
 */
package com.zalsabex.askdr.fragment.health;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.health.DoctorSayDetailActivity;
import com.zalsabex.askdr.activitys.health.KnowSomethingActivity;
import com.zalsabex.askdr.activitys.health.PatientSayDetailActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.bean.health.ArticleTo;
import com.zalsabex.askdr.bean.health.doctor.DoctorSayItemBean;
import com.zalsabex.askdr.bean.health.patient.PatientSayBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;

import com.zalsabex.base.widget.view.CircleImageView;

@SuppressWarnings("deprecation")
public class PagerPatientSayView extends RelativeLayout {
    /**
     * Empty-state view, which ListViewUtil.switchPage controls after each page response.
     */
    View viewNodata;
    /**
     * One-based page number of the last page requested. It is shared by the refresh and load-more
     * paths and by the callback, which decides from it whether to clear or append.
     */
    int pageNo = 1;
    private int pageSize = AppConstants.PAGE_SIZE;
	ZrcListView lv_patientsay;
	Context context;
	Intent intent;
	List<PatientSayBean> articlelist = new ArrayList<PatientSayBean>();
	/**
	 * Row index and child index of the paper clicked last. They are set in the item click
	 * listeners and read back by setcallBackCollect.
	 */
	int outSelect;
	int childSelect;
	private String token;
	 /**
	  * The list view must be found before onActivityCreated runs, because that method attaches the
	  * listeners and the adapter to it. The token is read from the default preferences under
	  * "tokenid" and is null when it was never stored.
	  */
	 public PagerPatientSayView(Context context) {
	        super(context);
	        this.context = context;
	        View view = View.inflate(context, R.layout.knowledge_patientsay_view, this);
	        lv_patientsay = (ZrcListView) view.findViewById(R.id.lv_patientsay);
	        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
	        this.token =  preferences.getString("tokenid", null);
	        viewNodata= view.findViewById(R.id.viewNodata);
	        onActivityCreated();
	    }
	 
	 /**
	  * Builds the paging request from pageNo and pageSize. The token is attached only when it is
	  * non-empty, so a user without a token sends the request without one.
	  */
	 public void fillData()	    	
	    {
	        if (NetUtil.checkNet(context)) {
	        	ArticleTo articleto=new ArticleTo();
				articleto.setPageNo(pageNo);
				articleto.setPageSize(pageSize);
				if (!Utils.isEmpty(token)) {
					articleto.setToken(this.token);
				}
				commandlist.request(articleto, 2, true).execute();
			} else {
				// With no network on a load-more (pageNo above 1), the page advanced by the
				// load-more listener is undone and the footer is closed. For example, 3 goes back
				// to 2, so the next pull asks for page 3 again.
				if (pageNo > 1) {
					pageNo = pageNo - 1;
					lv_patientsay.setLoadMoreSuccess();
				}
				Util.showToast(context, getResources().getString(R.string.noNetWork));
			}
	    }

	 /**
	  * Applies the shared list style, routes pull-down to onRefresh and pull-up to a page
	  * increment plus fillData, and binds the adapter.
	  */
	 public void onActivityCreated() {
	        ListViewUtil.setStyleview(context, lv_patientsay);
	     // 设置下拉刷新开始事件
	        lv_patientsay.setOnRefreshStartListener(new PullStartListener() {
	        	@Override
	            public void onStart() {
	            	onRefresh();
	            }
	        });
	        // 设置加载更多开始事件
	        lv_patientsay.setOnLoadMoreStartListener(new PullStartListener() {
	        	@Override
	            public void onStart() {
	            	// pageNo is advanced before the request and is rolled back when the request fails or
	            	// with no network, so a failed load-more retries that page on the next attempt.
	            	pageNo = pageNo + 1;
	                fillData();
	            }
	        });
	        lv_patientsay.setAdapter(adapter);	        
	    }

	 /**
	  * Returns true for a back-key press, so the event is consumed here and never reaches the
	  * superclass while this view receives key events.
	  */
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if (event.getAction() == KeyEvent.ACTION_DOWN) {
	                return true;
	            }
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	 /**
	  * Checks the network before resetting to page 1. With no network, pageNo stays as it was and
	  * only the refresh indicator is failed.
	  */
	 public void onRefresh() {
	        if (NetUtil.checkNet(context)) {
	            pageNo=1;
	            fillData();
	        } else {
	        	lv_patientsay.setRefreshFail();
	            Util.showToast(context, getResources().getString(R.string.noNetWork));
	        }
	    }
	 
	 /**
	  * Response handler for the category request. success, failure and error all branch on pageNo,
	  * so pageNo must not change while a request is pending.
	  */
	 private RequestCallback<ArrayList<PatientSayBean>> commandlist = new RequestCallback<ArrayList<PatientSayBean>>() {

	        @Override
	        public void success(ArrayList<PatientSayBean> t) {
	            // Page 1 means a refresh, so the old rows are dropped before the new ones are
	            // added. Later pages are appended to the rows already shown.
	            if (pageNo == 1) {
	                articlelist.clear();
                    lv_patientsay.setRefreshSuccess();
	            }
	            articlelist.addAll(t);
	            adapter.notifyDataSetChanged();
	            // 数据请求成功后，页面刷新完成
	        }

	        @Override
	        public void failure(int code, String message) {
	            super.failure(code, message);
	            // Undoes the load-more increment, for example page 4 failing leaves pageNo at 3.
	            // setRefreshFail is then called on every failure, whether it came from a refresh
	            // or a load-more.
	            if (pageNo > 1) {
	            	pageNo = pageNo - 1;
	            	lv_patientsay.setLoadMoreSuccess();
	            }
	            lv_patientsay.setRefreshFail();
	        }

	        @Override
	        public void error(Throwable e) {
	            super.error(e);
	            // Same rollback as failure, for requests that end in an exception rather than an
	            // error code.
	            if (pageNo > 1) {
	            	pageNo = pageNo - 1;
	            	lv_patientsay.setLoadMoreSuccess();
	            }
	            lv_patientsay.setRefreshFail();
	        }

	        // Returned with getType, which names PatientSayBean as the element class of the
	        // returned list.
	        @Override
	        public Class<?> getClz() {
	            return List.class;
	        }

	        @Override
	        public void page(PageBean pageInfo) {
	            super.page(pageInfo);
	            //后台返回数据后进行分页判断
	            ListViewUtil.switchPage(pageNo, pageInfo.getTotalPage(), lv_patientsay, viewNodata);

	        }

	        @Override
	        public Class<?> getType() {

	            return PatientSayBean.class;
	        }

	        @Override
	        public String getAction() {
	            return "/paperType/findPaperType.action";
	        }
	    };
	    /**
		 *设置收藏返回的状态
		 */
		public void setcallBackCollect(int isCollect,String tid) {
			List<DoctorSayItemBean> list= articlelist.get(outSelect).getPapers();
			DoctorSayItemBean doctorSayItemBean= list.get(childSelect);
			doctorSayItemBean.setIsCollect(isCollect);
			adapter.notifyDataSetChanged();
		}
	    
	/**
	 * Builds each category row from articlelist. Row styling and click targets depend on the row's
	 * position (0, 1, or anything else), not on its data.
	 */
	BaseAdapter adapter = new BaseAdapter() {
        // Holds only the holder of the row built last. getView replaces it on each call and never
        // attaches it to the row view.
        ViewHolder viewHolder = null;

		// Inflates one paper view inside a category row. position is the category row and
		// childIndex is the paper within it, and both are stored on click so setcallBackCollect
		// can find the paper again.
		private RelativeLayout addItem(final Context context,final List<DoctorSayItemBean> list, final int childIndex,final int position) {
		    RelativeLayout itemLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.doctor_say_item, null);
		    TextView title = (TextView) itemLayout.findViewById(R.id.tv_doctorsay_title);
		    TextView tv_say_author = (TextView) itemLayout.findViewById(R.id.tv_say_author);
		    TextView tv_doctor_date = (TextView)itemLayout.findViewById(R.id.tv_doctor_date);
		    final DoctorSayItemBean bean= list.get(childIndex);
		    ImageView ivDoctorsay = (ImageView) itemLayout.findViewById(R.id.iv_doctor_say);
		    itemLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					outSelect=position;
					childSelect=childIndex;
					Intent intent = new Intent(context, DoctorSayDetailActivity.class);
					intent.putExtra("sayitemBean", bean);
					// The data type sent to the detail screen depends only on the row position.
					// Papers in row 2 send "3", and papers in rows 0, 1 and 3 onward send "1".
					if (position == 2) {
						intent.putExtra("dataType", "3");
					}else{
						intent.putExtra("dataType", "1");
					}
					((FragmentActivity) context).startActivityForResult(intent, 21);
				}
			});
		    if (!Utils.isEmpty(bean.getTitle())) {
                title.setText(Html.fromHtml(bean.getTitle()));
            }
		    if (!Utils.isEmpty(bean.getThumbnail())) {
		        // The thumbnail is expected as "key@bucket". The bucket part picks the host
		        // through getBucketUrl and the key is appended, for example "a.jpg@b1" gives
		        // getBucketUrl("b1") + "a.jpg". A value with no '@' has no bucket, so no image is
		        // set for it.
		        String imgUrl[] = bean.getThumbnail().split("@");
		        if (imgUrl.length > 1) {
		            String url = AppConstants.getBucketUrl(imgUrl[1])+imgUrl[0];
		            new ImageLoader(ivDoctorsay, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_default_two)
		            .execute(url+AppConstants.THUMB_IMAGE_STYLE);
		        }
            } else {
                ivDoctorsay.setBackgroundResource(R.drawable.ic_default_two);
            }
		    // Besides showing the author in blue, this copies the author name into paperSource, so
		    // the bean passed to the detail screen carries it as its source.
		    if (!Utils.isEmpty(bean.getAuthorUserName())) {
		    	tv_say_author.setText(bean.getAuthorUserName());
		    	tv_say_author.setTextColor(getResources().getColor(R.color.text_blue));
		    	bean.setPaperSource(bean.getAuthorUserName());
		    }
		    Utils.getCreatDate(tv_doctor_date,bean.getCreateTime());
		    return itemLayout;
		}

		// Alternative paper layout with an author block. It uses the same click handling and
		// thumbnail rules as addItem.
		private RelativeLayout addDoctorItem(final Context context,final List<DoctorSayItemBean> list, final int childIndex,final int position) {
	        RelativeLayout doctorLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.knowledge_child_item, null);
	        RelativeLayout rlDoctorMessage = (RelativeLayout) doctorLayout.findViewById(R.id.rl_doctor_message);
	        TextView title = (TextView) doctorLayout.findViewById(R.id.tv_knowledge_title);
	        TextView tv_author_name = (TextView) doctorLayout.findViewById(R.id.tv_author_name);
	        TextView tv_author_job = (TextView) doctorLayout.findViewById(R.id.tv_author_job);
	        CircleImageView ivKnowledgeAuthorHead = (CircleImageView) doctorLayout.findViewById(R.id.iv_knowledge_author_head);
	        ImageView ivKnowledgeImg = (ImageView) doctorLayout.findViewById(R.id.iv_knowledge_img); 
	        TextView tv_author_hosptial = (TextView)doctorLayout.findViewById(R.id.tv_author_hosptial); 
	        TextView tv_knowledge_date = (TextView)doctorLayout.findViewById(R.id.tv_knowledge_date); 
	        TextView tv_nodoctor_message = (TextView) doctorLayout.findViewById(R.id.tv_nodoctor_message);
	        final DoctorSayItemBean bean= list.get(childIndex);
	        doctorLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					outSelect=position;
					childSelect=childIndex;
					Intent intent = new Intent(context, DoctorSayDetailActivity.class);
					intent.putExtra("sayitemBean", bean);
					if (position == 2) {
						intent.putExtra("dataType", "3");
					}else{
						intent.putExtra("dataType", "1");
					}
					((FragmentActivity) context).startActivityForResult(intent, 21);
				}
			});
            if (!Utils.isEmpty(bean.getTitle())) {
            	title.setText(Html.fromHtml(bean.getTitle()));
            }
            Utils.getCreatDate(tv_knowledge_date,bean.getCreateTime());
            if (!Utils.isEmpty(bean.getThumbnail())) {
                // Same "key@bucket" format as in addItem. A value without '@' sets no image here
                // too.
                String imgUrl[] = bean.getThumbnail().split("@");
                if (imgUrl.length > 1) {
                    String url = AppConstants.getBucketUrl(imgUrl[1])+imgUrl[0];
                    new ImageLoader(ivKnowledgeImg, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_default_two)
                    .execute(url + AppConstants.THUMB_IMAGE_STYLE);
                }
            } else {
            	ivKnowledgeImg.setBackgroundResource(R.drawable.ic_default_two);
            }
            //是否有作者信息
            if(!Utils.isEmpty(bean.getAuthorId())){
            	tv_nodoctor_message.setVisibility(View.GONE);
            	rlDoctorMessage.setVisibility(View.VISIBLE);
	            if (!Utils.isEmpty(bean.getAuthorUserName())) {
	            	tv_author_name.setText(bean.getAuthorUserName());
	            	bean.setPaperSource(bean.getAuthorUserName());
	            }
	            if(!Utils.isEmpty(bean.getUsersDto().getDoctorTitle())){
	            	tv_author_job.setText(bean.getUsersDto().getDoctorTitle());
	            }
	            if(!Utils.isEmpty(bean.getUsersDto().getDoctorUnit())){
	            	tv_author_hosptial.setText(bean.getUsersDto().getDoctorUnit());
	            }
	            // The avatar URL is built from the user's bucket host, then the key, then
	            // HEAD_IMAGE_STYLE. With no key, the default doctor icon is shown instead.
	            if (!Utils.isEmpty(bean.getUsersDto().getDoctorQiniuDesdKey())) {
	                String url = AppConstants.getBucketUrl(bean.getUsersDto().getBucket())
	                        + bean.getUsersDto().getDoctorQiniuDesdKey()+AppConstants.HEAD_IMAGE_STYLE;
	                new ImageLoader2(ivKnowledgeAuthorHead, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_doctor_default)
	                        .execute(url);
	            } else {
	            	ivKnowledgeAuthorHead.setBackgroundResource(R.drawable.ic_doctor_default);
	            }
            }else{
            	tv_nodoctor_message.setVisibility(View.VISIBLE);
            	rlDoctorMessage.setVisibility(View.GONE);
            	tv_nodoctor_message.setText(bean.getPaperSource());
            }
	        return doctorLayout;
	    }
		@Override
		public int getCount() {
			return articlelist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Inflates a fresh row on every call and ignores convertView. This means layadd_item
		// starts empty each time, and the paper views appended below are never added twice to the
		// same row.
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder = new ViewHolder();
			View itemLayout = LayoutInflater.from(context).inflate(R.layout.knowledge_patientsay_item, parent, false);
			viewHolder.tv_title = (TextView) itemLayout.findViewById(R.id.tv_patient_say_title);
			viewHolder.tv_more = (TextView) itemLayout.findViewById(R.id.tv_more);
			viewHolder.rltop = (LinearLayout) itemLayout.findViewById(R.id.layadd_item);
			viewHolder.rl_big_item = (RelativeLayout) itemLayout.findViewById(R.id.rl_big_item);
			viewHolder.iv_type_logo = (ImageView) itemLayout.findViewById(R.id.iv_type_logo);
			final PatientSayBean bean= articlelist.get(position);
			if(!Utils.isEmpty(bean.getContent())){
				viewHolder.tv_title.setText(bean.getContent());
			}
			// Position 0, position 1 and every later position each get their own icon, more-text
			// color and background.
			if (position == 0) {
				viewHolder.iv_type_logo.setBackgroundResource(R.drawable.ic_patient_say_one);
				viewHolder.tv_more.setTextColor(context.getResources().getColor(R.color.patient_say_color));
				viewHolder.rl_big_item.setBackgroundResource(R.drawable.textcolor_patientsay_two);
			}else if(position == 1){
				viewHolder.rl_big_item.setBackgroundResource(R.drawable.textcolor_patientsay_one);
				viewHolder.tv_more.setTextColor(context.getResources().getColor(R.color.know_something_color));
				viewHolder.iv_type_logo.setBackgroundResource(R.drawable.ic_patient_say_two);
			}else{
				viewHolder.rl_big_item.setBackgroundResource(R.drawable.textcolor_patientsay_three);
				viewHolder.tv_more.setTextColor(context.getResources().getColor(R.color.speak_color));
				viewHolder.iv_type_logo.setBackgroundResource(R.drawable.ic_patient_say_three);
			}
			
			//跳转到详情
			viewHolder.rl_big_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					switchOnclick(bean,position);
				}
			});
			//更多
			viewHolder.tv_more.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					switchOnclick(bean,position);
				}
			});
			List<DoctorSayItemBean> list= bean.getPapers();
			// A null paper list counts as zero papers, so the row then shows only its header.
			int patientSize= list == null ? 0 : list.size();
			if (bean.getPapers()!=null) {
				if (patientSize>0) {
                    for (int i = 0; i < patientSize; i++) {
                        viewHolder.rltop.addView(addItem(context, list, i,position));
                    }
                }
			}
			return itemLayout;
		}
		
		// Picks the target screen from the row position. Position 0 opens PatientSayDetailActivity
		// with intenType "1", position 1 opens KnowSomethingActivity with no intenType, and other
		// positions open PatientSayDetailActivity with intenType "3". The intent is stored in the
		// shared intent field.
		final void switchOnclick(PatientSayBean bean,int position){
			if (position == 0) {
				//患者说的列表
				intent = new Intent(context, PatientSayDetailActivity.class);
				intent.putExtra("intenType", "1");
			}else if(position == 1){
				//关于我知道的列表
				intent = new Intent(context, KnowSomethingActivity.class);
			}else{
				intent = new Intent(context, PatientSayDetailActivity.class);
				intent.putExtra("intenType", "3");
			}
				// Nothing is started when the bean is null or has an empty paperTypeTid, even
				// though an intent has already been built.
				if (bean!=null&&!Utils.isEmpty(bean.getPaperTypeTid())) {
					intent.putExtra("patientSayBean", bean);
					intent.putExtra("title", bean.getContent());
					context.startActivity(intent);
				}
		}
	};

	/**
	 * View references for one category row. layadd_item is typed as LinearLayout and receives the
	 * paper child views.
	 */
	class ViewHolder {
		public TextView tv_title, tv_more;
		public ImageView iv_type_logo;
		public LinearLayout rltop;
		public RelativeLayout rl_big_item;
	}

}
