/*
 * Supplies the three content views of the contact search bar and runs patient searches against the
 * local chat database. ContactSearchBar.createFrameView calls each factory once. createResultView
 * also creates the patients list shared with ResultAdapter, so search needs createResultView to
 * have run first. search clears that list, queries ChatDbUtils.searchPatients with the owner id
 * and the keyword, then switches between the result list, its empty-result layout and the
 * pre-search view. Each row shows an avatar and display name, and a tap opens that patient's
 * history together with the stored group id.
 */
package com.zalsabex.askdr.common.activity.contacts.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.SearchContactBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

/**
 * 联系人搜索显示区域布局（默认的显示的内容区域（搜索之前，），在搜索之后显示的搜索结果的数据）
 */
public class ContactSearchResults implements SearchViewProvider {

	private Activity activity;
	/**
	 * 搜索底层
	 */
	private View  resultView,noDataView,nullResultView;
	/**
	 * 搜索结果list
	 */
	private ListView resultList;
	private ResultAdapter resultAdapter;
	private LinearLayout resultNoDataLayout; 
	/**
	 * 查找到的患者
	 */
	private ArrayList<PatientInfoBean> patients;
	private int viewType=1;
	private String token;
	private String ownerId; 
	private String groupId;
	public ContactSearchResults(Activity activity, String token,
			String ownerId) {
		// Delegates with viewType 1 and no member list.
		this(activity,  token, ownerId, 1,null);
	}
	private DisplayImageOptions avatarOptions;
	public ContactSearchResults(Activity activity, String token,
			String ownerId, int viewType,ArrayList<UserInfoDB> hasInMemberList) {
		this.activity=activity;
		this.token=token;
		this.ownerId=ownerId;
		this.viewType=viewType;
		this.avatarOptions=ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_doctor);
		this.initFields();
		this.initListeners();
	}
	
	private void initFields(){
	}
	
	private void initListeners() {
		
	}
	
	/** 设置群组ID */
	public void setGroupId(String groupId){
		this.groupId=groupId;
	}
	
	/**
	 * 搜索之前的默认显示界面
	 */
	@Override
	public View createNoDataView() {
		noDataView=this.activity.getLayoutInflater().inflate(R.layout.contact_search_example_talk_no_data_view, null);
		
		return noDataView;
	}

	@Override
	public View createNullView() {
		nullResultView=this.activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
		return nullResultView;
	}
	
	@Override
	public View createResultView() {
		resultView=this.activity.getLayoutInflater().inflate(R.layout.contact_search_example_talk_result_view, null);
		resultList=(ListView) resultView.findViewById(R.id.lvSearchResult);
		resultNoDataLayout=(LinearLayout) resultView.findViewById(R.id.llNoData);
		
		// The list is passed to the adapter by reference. search mutates this same list, and the
		// adapter sees each change after notifyDataSetChanged.
		patients=new ArrayList<PatientInfoBean>();
		resultAdapter=new ResultAdapter(patients);
		resultList.setAdapter(resultAdapter);
		return resultView;
	}
	/**
	 * 搜索内容返回显示
	 */
	@Override
	public void search(String content) {
		if(noDataView!=null){
			noDataView.setVisibility(View.GONE);
		}
		// The old rows are cleared and the adapter is notified before querying, so a lookup with
		// no matches or a null result leaves no stale rows on screen.
		patients.clear();
		this.resultAdapter.notifyDataSetChanged();
		if(!StringUtils.isEmpty(content)){
			SearchContactBean searchPatientBean=ChatDbUtils.searchPatients(activity, BaseApplication.getSQLDatebase(activity), ownerId, content);
			if(searchPatientBean!=null){ 
				ArrayList<PatientInfoBean>patientInfoList=searchPatientBean.getPatientGroupList();
				// A non-null result must carry a non-null patient list, because it is dereferenced
				// here without a check.
				if(patientInfoList.size()>0){
					patients.addAll(patientInfoList);
					this.resultAdapter.notifyDataSetChanged();
					resultList.setVisibility(View.VISIBLE);
					resultNoDataLayout.setVisibility(View.GONE);
				} else {
					// INVISIBLE keeps the list's space in the layout while the empty-result layout
					// is shown.
					resultList.setVisibility(View.INVISIBLE);
					resultNoDataLayout.setVisibility(View.VISIBLE);
				}
				
			}else{
				resultList.setVisibility(View.INVISIBLE);
				resultNoDataLayout.setVisibility(View.VISIBLE);
			}
		}
		else{
			// An empty keyword, such as the "" sent on cancel, restores the pre-search view and
			// hides both the list and the empty-result layout.
			noDataView.setVisibility(View.VISIBLE);
			resultList.setVisibility(View.INVISIBLE);
			resultNoDataLayout.setVisibility(View.GONE);
		}
		
	}

	
	/**
	 * 搜索结果适配器
	 */
	public class ResultAdapter extends BaseAdapter {
		ArrayList<PatientInfoBean> patients;

		public ResultAdapter(ArrayList<PatientInfoBean> patients) {
			this.patients = patients;
		}

		@Override
		public int getCount() {
			return patients.size();
		}

		@Override
		public Object getItem(int position) {
			return patients.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 构造convertView的布局
			ViewHolder holder;
			// A view holder is built only when a row is first inflated, and recycled rows reuse it
			// through the view tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.listitem_search_example_talk, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 赋值前，清空上次的值（保证标签，折叠后会满足状态正常的显示状态）
			// 清空
			holder.nameView.setText("");
			holder.tagView.setVisibility(View.GONE);
			holder.tagView.setText("");
			holder.descView.setVisibility(View.GONE);
			holder.descView.setText("");
			holder.timeView.setVisibility(View.GONE);
			holder.timeView.setText("");
			holder.msgCountView.setText("");
			holder.msgCountView.setVisibility(View.GONE);
			String name="";
			// 获取封装对象
			final PatientInfoBean patientInfoBean = patients
					.get(position);
			if (patientInfoBean != null) {
				final UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();// 获取数据库中的用户对象
				// Without a UserInfoDB the name stays empty and the avatar is not set, but the
				// click listener below is still attached.
				if (userInfoDB != null) {// 如果有用户数据，则显示到界面上
					name=userInfoDB.getDisplay_name();
					// 设置头像
					String headUrl = userInfoDB.getAvatar();
					if (!StringUtils.isEmpty(headUrl)) {
						// Only a non-empty avatar path is resolved with the token; an empty path
						// is passed on as an empty URL.
						headUrl = ImageUrlResolver.resolveImageUrlWithToken(
								activity, headUrl,
								token);
					} else {
						headUrl = "";
					}
					com.nostra13.universalimageloader.core.ImageLoader
							.getInstance().displayImage(headUrl,
									holder.headImage,
									ImageOptionsUtils
											.createDisplayOptions(R.drawable.ic_default_patient));
				}
				
				// A fresh listener is attached on every bind and captures this position's patient,
				// so a recycled row opens the right record. The tap is ignored when the patient
				// has no user record or an empty tid.
				holder.fontLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
						String patientId = userInfoDB != null ? userInfoDB.getTid() : null;
						if (!StringUtils.isEmpty(patientId)) {
							ActivityNavigator.openPatientHistoryBySelfWithInfo(activity, patientId, userInfoDB, groupId);
						}
					}
				});

				//防止文本赋值数据出现 null时
				if (!StringUtils.isEmpty(name)){
					holder.nameView.setText(name);
				}else{
					holder.nameView.setText("");
				}

			}
			return convertView;
		}

		/**
		 * 缓存布局的内部类ViewHolder
		 */
		class ViewHolder {
			TextView descView, timeView, msgCountView;
			private TextView nameView, tagView;
			View lineView;
			private View rootView, fontLayout, parentLayout;
			private SelectableRoundedImageView headImage;

			public ViewHolder(View view) {
				rootView = view;
				// 名字
				nameView = (TextView) view.findViewById(R.id.tvName);
				// 标签
				tagView = (TextView) view.findViewById(R.id.tvTag);
				// 内容
				descView = (TextView) view.findViewById(R.id.tvDes);
				// 时间
				timeView = (TextView) view.findViewById(R.id.tvTime);
				// 头像
				headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
				// 聊天消息数
				msgCountView = (TextView) view.findViewById(R.id.tvMsgCount);
				// 分割线
				lineView = view.findViewById(R.id.vLine);
				fontLayout = view.findViewById(R.id.llFontView);
				parentLayout = view.findViewById(R.id.llParent);
			}
		}
	}
}
