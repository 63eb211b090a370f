/*
 * A LinearLayout that lists the signed-in user's colleagues, loaded from the local database, in
 * one of two modes. In mode 1, rows open a detail screen or delete the colleague. In mode 2, rows
 * are checkboxes for picking members. Construction stores the user id and mode, inflates the
 * layout, and calls loadData, whose AsyncTask queries DataBaseOp off the UI thread and then
 * refills docList, the same list DocAdapter reads. In mode 1 a broadcast receiver reloads the
 * list, so onDestory must be called to unregister it. In mode 2 clicks report to the
 * OnSelectStateListener, and selected/unSelected let outside code mirror that state.
 */
package com.zalsabex.askdr.common.activity.contacts.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.listener.OnSelectStateListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.FrontViewToMove;
import com.zalsabex.askdr.common.widget.LoadingDialog;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkmateView extends LinearLayout implements View.OnClickListener{
	private Activity context;
	/**
	 * The same ArrayList instance is held by DocAdapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<DoctorBean> docList;
	private DocAdapter docAdapter;
	private DisplayImageOptions options;
	private View rootView;
	private View vLine;
	private View llNoData;
	private UserInfoBean userInfoBean;
	/**
	 * Stays null when no UserInfoBean is given, and is passed as is to the doctor query.
	 */
	private String userID;
	/**
	 * Overwritten on each row tap and each delete tap with that row's address_book_tid.
	 */
	public String addressBookTid;
	private OnSelectStateListener onSelectStateListener;
	private LoadingDialog loadingDialog;
	private ContactHeadView headView;
	//同事列表更新广播接收
	private UpdateReceive updateReceive;
	private String token;
	/**
	 * Mode 2 shows check icons. Any other value gets mode-1 row behaviour, but only exactly 1 adds
	 * the header and the receiver.
	 */
	private int currContactViewType = 1;
	/**
	 * Members already in the target group. These rows are marked existing and cannot be toggled.
	 * May be null, in which case no row is marked.
	 */
	private ArrayList<UserInfoDB> hasInMemberList;

	private ListView lvDocs;
	
	public WorkmateView(Activity context,UserInfoBean userInfoBean,String token,int contactViewType,ArrayList<UserInfoDB> hasInMemberList) {
		super(context);
		this.context = context;
		this.userInfoBean = userInfoBean;
		this.token = token;
		if(userInfoBean != null){
			userID = userInfoBean.getTid();
		}
		this.currContactViewType = contactViewType;
		this.hasInMemberList = hasInMemberList;
		// Built for every mode but attached to the list only in mode 1.
		headView = new ContactHeadView(context, 0);
		options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);

		if(currContactViewType == 1){
			//同事列表更新广播接收
			updateReceive = new UpdateReceive();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("BROAD_CASE_UPDATE_WORKMATE_LIST");
			// Registered on the Activity, so each mode-1 instance needs a matching onDestory call.
			context.registerReceiver(updateReceive, intentFilter);
		}
		
		initView();
		initData();
	}
	
	/**
	 * Mode 1 with no existing-member list.
	 */
	public WorkmateView(Activity context,UserInfoBean userInfoBean,String token) {
		this(context,userInfoBean,token,1,null);
	}

	private void initView() {
		rootView = inflate(context, R.layout.view_workmate, null);
		lvDocs = (ListView) rootView.findViewById(R.id.lvDocs);
		if(currContactViewType == 1){
			// The header is added here, before initData sets the adapter, which is the order older
			// ListView versions require for headers.
			lvDocs.addHeaderView(headView.getHeadView());//对于HeadView，listView可以直接设置
		}
		vLine = rootView.findViewById(R.id.vLine);
		llNoData = rootView.findViewById(R.id.llNoData);
		addView(rootView);
	}

	/**
	 * Each call creates a fresh list and adapter and starts a new load, so row state such as
	 * isChecked is lost.
	 */
	public void initData(){
		docList = new ArrayList<>();
		docAdapter = new DocAdapter(docList);
		lvDocs.setAdapter(docAdapter);
		loadData();
	}
	
	/**
	 * Every call starts its own AsyncTask. Broadcasts arriving close together can overlap, and the
	 * last task to finish decides the list contents.
	 */
	private void loadData(){
		new AsyncTask<Integer, Integer, ArrayList<DoctorBean>>() {
			@Override
			protected ArrayList<DoctorBean> doInBackground(Integer... params) {
				DataBaseOp dataBaseOp = new DataBaseOp();
				ArrayList<DoctorBean> doctorDBList = dataBaseOp.queryDoctorList(context, BaseApplication.getSQLDatebase(context),userID);
				return doctorDBList;
			}

			protected void onPreExecute() {
				super.onPreExecute();
			};

			@Override
			protected void onPostExecute(ArrayList<DoctorBean> doctorDBList) {
				super.onPostExecute(doctorDBList);
				// The list is cleared before the null check, so a null query result leaves an
				// empty list.
				docList.clear();
				if(doctorDBList!=null){
					docList.addAll(doctorDBList);
					//选择列表中
					if(hasInMemberList!=null){
						int docListSize = docList.size();
						for(int i=0;i<docListSize;i++){
							DoctorBean doctorBean = docList.get(i);
							if(doctorBean!=null){
								UserInfoDB userInfoDB = doctorBean.getUserInfoDB();
								if(userInfoDB!=null){
									String tid = userInfoDB.getTid();
									if(!StringUtils.isEmpty(tid)){
										int hasInList = hasInMemberList.size();
										for(int j=0;j<hasInList;j++){
											UserInfoDB hasUser = hasInMemberList.get(j);
											if(hasUser != null){
												String hasTid = hasUser.getTid();
												if(!StringUtils.isEmpty(hasTid)&&tid.equals(hasTid)){
													docList.get(i).setIsExist(true);
													break;
												}
											}
										}
									}
								}
							}
						}
					}
					
				}
				
				// The list stays visible whether or not it is empty, so in mode 1 the header still
				// shows. Only the no-data view toggles.
				docAdapter.notifyDataSetChanged();
				if(docList.size()>0){
					lvDocs.setVisibility(View.VISIBLE);
					vLine.setVisibility(View.VISIBLE);
					llNoData.setVisibility(View.GONE);
				}else{
					lvDocs.setVisibility(View.VISIBLE);
					vLine.setVisibility(View.VISIBLE);
					llNoData.setVisibility(View.VISIBLE);
				}
				
			};
			
		}.execute();
	}
	
	public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
		this.onSelectStateListener = onSelectStateListener;
	}
	
	/**
	 * Clears isChecked on every row whose non-empty tid equals the given user's tid. It does not
	 * call the OnSelectStateListener, so outside code can use it to sync without an echo.
	 */
	public void unSelected(UserInfoDB userInfoDB){
		int size = docList.size();
		if(userInfoDB!=null){
			String userTid = userInfoDB.getTid();
			for(int i=0;i<size;i++){
				DoctorBean item = docList.get(i);
				if(item != null){
					UserInfoDB userItem = item.getUserInfoDB();
					if(userItem != null){
						String itemTid = userItem.getTid();
						if(!StringUtils.isEmpty(itemTid)&&!StringUtils.isEmpty(userTid)&&itemTid.equals(userTid)){
							docList.get(i).setIsChecked(false);
							docAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Mirror of unSelected that sets isChecked. A row marked existing still shows the disabled
	 * icon, because getView tests isExist first.
	 */
	public void selected(UserInfoDB userInfoDB){
		int size = docList.size();
		if(userInfoDB!=null){
			String userTid = userInfoDB.getTid();
			for(int i=0;i<size;i++){
				DoctorBean item = docList.get(i);
				if(item != null){
					UserInfoDB userItem = item.getUserInfoDB();
					if(userItem != null){
						String itemTid = userItem.getTid();
						if(!StringUtils.isEmpty(itemTid)&&!StringUtils.isEmpty(userTid)&&itemTid.equals(userTid)){
							docList.get(i).setIsChecked(true);
							docAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	
	/**
	 * A no-op. Rows install their own click listeners in getView.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * 
	 * @Description  删除同事请求<br> 
	 * @param addressBookTid 同事关系id
	 */
	public void deleteFriendRequest(final String addressBookTid) {
	    // Both callbacks below dismiss the dialog, so it closes whether the request succeeds or
	    // fails.
	    showLoadingDialog();
	    RequestResultCallback<String> callback = new RequestResultCallback<String>(context) {

	        @Override
	        public void onSuccess(ResultBaseBean<String> result) {
	            dismissLoadingDialog();
	            // Success requires the trimmed code to equal "0000". Any other code closes the
	            // dialog without a message or list change.
	            if (result != null && result.getCode().toString().trim().equals("0000")) {//请求成功
	                T.showShort(context, "删除同事成功");
	                // The local address book entry is removed first, then rows whose
	                // address_book_tid equals the removed id are taken out of the shared list.
	                DataBaseOp.delAddressBookListByBookID(context,addressBookTid);
	                DataBaseOp.getAddressBookDBByBookID(context,addressBookTid);
	                for(int i=0;i<docList.size();i++){
	                	DoctorBean doctorBean = docList.get(i);
	                	if(doctorBean != null){
	                		String bookTidItem = doctorBean.getAddress_book_tid();
	                		if(bookTidItem.equals(addressBookTid)){
	                			docList.remove(doctorBean);
	                			docAdapter.notifyDataSetChanged();
	                		}
	                	}
	                }
	                // Same visibility rule as loadData, but the divider is left as it is.
	                if(docList.size()>0){
	    				lvDocs.setVisibility(View.VISIBLE);
	    				llNoData.setVisibility(View.GONE);
	    			}else{
	    				lvDocs.setVisibility(View.VISIBLE);
	    				llNoData.setVisibility(View.VISIBLE);
	    			}
	                
	            }
	         }

	        @Override
	        public void onFaild(String code, String msg) {
	            dismissLoadingDialog();
	            // Shows the server's message as given.
	            T.showShort(context, msg);
	        }
	    };
	    HashMap<String, String> reqParms = new HashMap<String, String>();
	    reqParms.put("token", token);
	    reqParms.put("tid", addressBookTid);

	    // Posts the removal of the contact relation identified by the address book tid,
	    // authenticated with token.
	    RequestHandler handler = new RequestHandler("ucenter.addressBookList.removeContact", reqParms, callback);
	    handler.post(context);
	}
	
	/**
	 * 
	 * @Description 查询同事详情并打开详情页<br>
	 * @param counntryCode 该同事的国家代码
	 * @param doctorPhone
	 * @param bookTid 同事关系id
	 */
	private void FriendRequest(String counntryCode,String doctorPhone,final String bookTid) {
	    // The response is expected to carry the colleague's FriendInfoBean.
	    RequestResultCallback<FriendInfoBean> callback = new RequestResultCallback<FriendInfoBean>(context) {
	        @Override
	        public void onSuccess(ResultBaseBean<FriendInfoBean> result) {
	            if (result != null && result.getCode().toString().trim().equals("0000")) {//请求成功
	                FriendInfoBean friendInfo = result.getData();
	                new DoctorBean();
					// Opens the detail screen for result with request code 1, passing bookTid
					// along with the fetched info.
					OpenActivityOp.openDRDetailedInfoActivityForResult(context, 1,friendInfo,bookTid);
	            }
	        }
	        @Override
	        public void onFaild(String code, String msg) {
	        	T.showShort(context, msg);
	        }
	    };
	    // The colleague is looked up by country code plus phone, not by tid.
	    HashMap<String, String> reqParms = new HashMap<String, String>();
	    reqParms.put("token", token);
	    reqParms.put("countryCode", counntryCode);
	    reqParms.put("doctorPhone", doctorPhone);
	    RequestHandler handler = new RequestHandler("ucenter.doctor.doctorFindColleagueDetail", reqParms, callback);
	    handler.post(context);
	 }


	public void showLoadingDialog(final CharSequence text) {
		// Marshals onto the UI thread, so it can be called from any thread.
		this.context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog == null) {
					// The text is applied only when the dialog is created. A dialog that already
					// exists keeps its old text.
					loadingDialog = new LoadingDialog(context, text.toString());
				}
				if (!loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}
		});

	}

	public void showLoadingDialog() {
		showLoadingDialog("正在加载...");
	}

	public void dismissLoadingDialog() {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
		            loadingDialog.dismiss();
		            // Nulling the field makes the next show build a new dialog with the text given
		            // at that time.
		            loadingDialog = null;
		        }
			}
		});

	}
	
	public void onDestory(){
		// Only mode 1 registered the receiver. Calling this twice in mode 1 makes
		// unregisterReceiver throw IllegalArgumentException.
		if(currContactViewType == 1){
			context.unregisterReceiver(updateReceive);
		}
	}
	
	private class UpdateReceive extends BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			String action = intent.getAction();
			// Any broadcast with this action triggers a full reload from the database.
			if ("BROAD_CASE_UPDATE_WORKMATE_LIST".equals(action)) {
				loadData();
			}
		}
	}
	
	/**
	 * Binds DoctorBean rows from the shared list, and its click handlers write row state back into
	 * that list.
	 */
	private class DocAdapter extends BaseAdapter{
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private ArrayList<DoctorBean> doctorList; 
		
		public DocAdapter(ArrayList<DoctorBean> doctorList) {
			super();
			this.doctorList = doctorList;
		}
		
		@Override
		public int getCount() {
			return doctorList.size();
		}

		@Override
		public Object getItem(int position) {
			return doctorList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift when rows are removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Recycled rows reuse their ViewHolder from the tag instead of repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_doc, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reset because a recycled row still holds the previous row's name and icon.
			holder.tvName.setText("");
			holder.ivCheckState.setVisibility(View.GONE);
			// 68dp converted to pixels for this display density and handed to FrontViewToMove as
			// its move distance.
			int moveSize = DensityUtils.dp2px(context, 68);
			
			// This is WorkmateView's own divider, not the row's holder.vLine. It is hidden once
			// the last position is bound.
			if(position==doctorList.size()-1){
				vLine.setVisibility(View.GONE);
			}
			final DoctorBean doctorBean = doctorList.get(position);
			if(doctorBean != null){
				String display = doctorBean.getUserInfoDB().getDisplay_name();
				if(!StringUtils.isEmpty(display)){
					holder.tvName.setText(display);
				}
				String avatar = doctorBean.getUserInfoDB().getAvatar();
				if(!StringUtils.isEmpty(avatar)){
					// Non-empty avatar values are turned into a URL by UploadFileOp using token.
					// Empty values go to displayImage unchanged.
					avatar = UploadFileOp.getUrl(context, avatar, token);
				}
				ImageLoader.getInstance().displayImage(avatar, holder.ivHead, options);
				boolean isChecked =doctorBean.isChecked();
				boolean isExist =doctorBean.isExist();
				// Icon priority is existing, then checked, then unchecked. For example, a row with
				// isExist and isChecked both true shows the disabled icon.
				if(currContactViewType == 2){
					holder.ivCheckState.setVisibility(View.VISIBLE);
					if(isExist){
						holder.ivCheckState.setBackgroundResource(R.drawable.ic_checked_disable);
					}else if(isChecked){
						holder.ivCheckState.setBackgroundResource(R.drawable.ic_member_checked);
					}else{
						holder.ivCheckState.setBackgroundResource(R.drawable.ic_member_unchecked);
					}
				}else{
					// A new FrontViewToMove is attached on every bind and reset to its start
					// position. Its callback records the move state on the row at this position.
					FrontViewToMove toMove = new FrontViewToMove(holder.llFontView,lvDocs,moveSize);
					toMove.resetLocation(false);
					toMove.setOnMoveListener(new FrontViewToMove.OnMoveListener() {
						@Override
						public void hasMoved(boolean isMoved) {
							doctorList.get(position).setIsMove(isMoved);
						}
					});
				}
			}
			holder.llFontView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In mode 2 the row is re-read by position at click time. In other modes the
					// bean captured at bind time is used.
					if(currContactViewType == 2){
						DoctorBean doctorBean = doctorList.get(position);
						if(doctorBean!=null){
							boolean isChecked = doctorBean.isChecked();
							boolean isExist = doctorBean.isExist();
							if(isExist){
								//已存在，不做任何操作
							}else{
								// isChecked holds the value from before the toggle. For example, a
								// row that was false becomes true and the listener gets checked
								// with a one-element list and 1.
								doctorList.get(position).setIsChecked(!isChecked);
								notifyDataSetChanged();
								ArrayList<UserInfoDB> userList =  new ArrayList<>();
								userList.add(doctorList.get(position).getUserInfoDB());
								if(onSelectStateListener!=null){
									if(isChecked){
										onSelectStateListener.unChecked(userList, 1);
									}else{
										onSelectStateListener.checked(userList, 1);
									}
								}
							}
						}
						
						
					}else{
						if(doctorBean != null){
							UserInfoDB userInfoBean = doctorBean.getUserInfoDB();
							addressBookTid = doctorBean.getAddress_book_tid();
							// Starts the detail lookup. The detail screen opens only when that
							// request succeeds.
							FriendRequest(userInfoBean.getCountry_code(), userInfoBean.getPhone(),addressBookTid);
						}
					}
				}
			});
			
			holder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the bean captured when the row was bound and starts the server delete.
					// Rows are removed only after a "0000" reply.
					addressBookTid = doctorBean.getAddress_book_tid();
					deleteFriendRequest(addressBookTid);
				}
			});
			return convertView;
		}
		
		/**
		 * Holds one row layout's child views so getView can rebind without lookups. Its vLine
		 * field is not read in getView.
		 */
		class ViewHolder{
			private Button btnDel;
			private SelectableRoundedImageView ivHead;
			private ImageView ivCheckState;
			private TextView tvName;
			private View vLine;
			private LinearLayout llFontView;
			private ViewHolder(View view) {
				this.btnDel = (Button) view.findViewById(R.id.btnDel);
				this.ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
				this.ivCheckState = (ImageView) view.findViewById(R.id.ivCheckState);
				this.tvName = (TextView) view.findViewById(R.id.tvName);
				this.vLine = view.findViewById(R.id.vLine);
				this.llFontView = (LinearLayout) view.findViewById(R.id.llFontView);
			}
		}
		
	}
}
