/*
 * Serves as the CommonSearchViewListener for a local patient search. It supplies the panel's
 * no-data, no-results and result views, and on each research call it queries the local database by
 * owner ID and query text. The PatientInfoBean results fill the SearchListAdapter, and each row
 * shows a name and avatar. Tapping a row opens that patient's history by tid with the current
 * groupID. research expects getResultView and getNoDataView to have run, since it uses the list,
 * adapter and views they create. A private request method also asks the server for a colleague's
 * details and opens the doctor detail screen.
 */
package com.zalsabex.askdr.common.activity.contacts.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.DoctorBean;
import com.zalsabex.askdr.common.bean.contacts.PatientInfoBean;
import com.zalsabex.askdr.common.bean.contacts.SearchContactBean;
import com.zalsabex.askdr.common.bean.user.FriendInfoBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.hander.RequestResultCallback;
import com.zalsabex.askdr.common.iml.CommonSearchViewListener;
import com.zalsabex.askdr.common.listener.OnSelectStateListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

public class ExampleTalkSearchView implements CommonSearchViewListener {
	private Activity activity;
	private String groupID;
	private View noDataView;
	@SuppressWarnings("unused")
	private OnSelectStateListener onSelectStateListener;
	private DisplayImageOptions options;

	private View resultView;
	private ListView lvSearchResult;
	private LinearLayout llNoData;
	private View nullResultsView;// 搜索无结果
	private ArrayList<PatientInfoBean> searchList;
	@SuppressWarnings("unused")
	private int currContactViewType = 1;
	private String token;
	private SearchListAdapter searchListAdapter;
	private String ownerID;

	public ExampleTalkSearchView(Activity activity, String token, String ownerID) {
		// Delegates with contact view type 1 and a null member list.
		this(activity, token, ownerID, 1, null);
	}

	public ExampleTalkSearchView(Activity activity, String token, String ownerID, int contactViewType, ArrayList<UserInfoDB> hasInMemberList) {
		this.activity = activity;
		this.token = token;
		this.ownerID = ownerID;
		this.currContactViewType = contactViewType;
		options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
		initBitmapUtilsDoc();
		initBitmapUtilsPT();
	}

	private void initBitmapUtilsDoc() {

	}

	private void initBitmapUtilsPT() {

	}

	/**
	 * groupID is null until setGroupID is called, and the row click passes it to the patient
	 * history screen as it stands at tap time.
	 */
	public String getGroupID() {
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	@Override
	public View getNoDataView() {
		// Every call inflates a new view and replaces the stored reference, so research toggles
		// only the most recently created no-data view.
		noDataView = activity.getLayoutInflater().inflate(R.layout.contact_search_example_talk_no_data_view, null);
		return noDataView;
	}

	@Override
	public View getNullDataView() {
		nullResultsView = activity.getLayoutInflater().inflate(R.layout.view_search_nullresults, null);
		return nullResultsView;
	}

	@Override
	public View getResultView() {
		// The adapter is built over the same ArrayList kept as searchList, so research changes
		// rows by mutating that list and notifying the adapter.
		resultView = activity.getLayoutInflater().inflate(R.layout.contact_search_example_talk_result_view, null);
		lvSearchResult = (ListView) resultView.findViewById(R.id.lvSearchResult);
		llNoData = (LinearLayout) resultView.findViewById(R.id.llNoData);
		searchList = new ArrayList<PatientInfoBean>();
		searchListAdapter = new SearchListAdapter(searchList);
		lvSearchResult.setAdapter(searchListAdapter);
		return resultView;
	}

	public void setOnSelectStateListener(OnSelectStateListener onSelectStateListener) {
		this.onSelectStateListener = onSelectStateListener;
	}

	@Override
	public void research(String content) {
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}
		// The list is cleared and the adapter notified on every call; the branch that adds
		// results notifies again, the other branches hide the list instead.
		searchList.clear();
		searchListAdapter.notifyDataSetChanged();
		// CommonSearchView already trims the text, so an empty string here means the box is empty
		// or holds only whitespace.
		if (!StringUtils.isEmpty(content)) {
			// A null result or an empty list shows llNoData and makes the list INVISIBLE, which
			// keeps its layout space. A match such as two patients for "li" fills two rows.
			SearchContactBean searchPatientBean = DataBaseOp.queryLikePatientList(activity, BaseApplication.getSQLDatebase(activity), ownerID, content);
			if (searchPatientBean != null) {
				ArrayList<PatientInfoBean> patientInfoList = searchPatientBean.getPatientGroupList();
				if (patientInfoList.size() > 0) {
					searchList.addAll(patientInfoList);
					searchListAdapter.notifyDataSetChanged();
					lvSearchResult.setVisibility(View.VISIBLE);
					llNoData.setVisibility(View.GONE);
				} else {
					lvSearchResult.setVisibility(View.INVISIBLE);
					llNoData.setVisibility(View.VISIBLE);
				}
			} else {
				lvSearchResult.setVisibility(View.INVISIBLE);
				llNoData.setVisibility(View.VISIBLE);
			}
		} else {
			// Empty query traced: the list is cleared, the example no-data view is shown, and both
			// the list and the no-results row are hidden.
			noDataView.setVisibility(View.VISIBLE);
			lvSearchResult.setVisibility(View.INVISIBLE);
			llNoData.setVisibility(View.GONE);
		}
	}

	/**
	 * 请求服务器
	 */
	private void FriendRequest(String counntryCode, String doctorPhone, final String bookTid) {
		RequestResultCallback<FriendInfoBean> callback = new RequestResultCallback<FriendInfoBean>(activity) {
			@Override
			public void onSuccess(ResultBaseBean<FriendInfoBean> response) {
				// Acts only on a non-null response whose trimmed code equals "0000"; any other
				// code on this path is silently ignored.
				if ((response != null) && response.getCode().toString().trim().equals("0000")) {
					FriendInfoBean friendInfoBean = response.getData();
					DoctorBean doctorBean = new DoctorBean();
					// Opens the doctor detail screen for a result with request code 1, passing the
					// fetched bean and the bookTid captured from the call.
					OpenActivityOp.openDRDetailedInfoActivityForResult(activity, 1, friendInfoBean, bookTid);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// Failures show the server message as a short toast.
				T.showShort(activity, msg);
			}
		};
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", token);
		reqParms.put("countryCode", counntryCode);
		reqParms.put("doctorPhone", doctorPhone);
		// Posts token, country code and phone to the named service method, and the result comes
		// back through the callback above.
		RequestHandler request = new RequestHandler("ucenter.doctor.doctorFindColleagueDetail", reqParms, callback);
		request.post(activity);
	}

	/**
	 * SearchList 搜索列表
	 */
	public class SearchListAdapter extends BaseAdapter {
		/**
		 * Holds a reference to the caller's list, not a copy, so changes made in research show
		 * after notifyDataSetChanged.
		 */
		ArrayList<PatientInfoBean> groupList;

		public SearchListAdapter(ArrayList<PatientInfoBean> groupList) {
			this.groupList = groupList;
		}

		@Override
		public int getCount() {
			return groupList.size();
		}

		@Override
		public Object getItem(int position) {
			return groupList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The row position serves as the item id.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ChildHolder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_search_example_talk, null);
				holder = new ChildHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}
			// convertView may be recycled from another row, so every field is reset first; tag,
			// description, time and count then stay hidden because only the name and avatar are
			// filled.
			holder.tvName.setText("");
			holder.tvTag.setVisibility(View.GONE);
			holder.tvTag.setText("");// 标签
			holder.tvDes.setVisibility(View.GONE);
			holder.tvDes.setText("");
			holder.tvTime.setVisibility(View.GONE);
			holder.tvTime.setText("");
			holder.tvMsgCount.setText("");
			holder.tvMsgCount.setVisibility(View.GONE);
			String name = "";

			final PatientInfoBean patientInfoBean = groupList.get(position);
			if (patientInfoBean != null) {
				UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
				if (userInfoDB != null) {
					name = userInfoDB.getDisplay_name();
					String avatar = userInfoDB.getAvatar();
					String formatUrl = "";
					// The URL is built from the avatar key and the token only when a key exists.
					// The loader is called either way, with the default-patient head options.
					if (!StringUtils.isEmpty(avatar)) {
						formatUrl = UploadFileOp.getUrl(activity, avatar, token);
					}
					ImageLoader.getInstance().displayImage(formatUrl, holder.ivHead, ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient));
				}

				// A new listener is set on each bind so the tap uses this position's bean. It
				// rereads the user info at click time and does nothing without a user or a tid.
				holder.llFontView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						UserInfoDB userInfoDB = patientInfoBean.getUserInfoDB();
						if (userInfoDB == null) {
							return;
						}
						String tid = userInfoDB.getTid();
						if (!StringUtils.isEmpty(tid)) {
							OpenActivityOp.openPatientHistoryByPatientTid(activity, tid, userInfoDB, groupID);
						}
					}
				});
				if (!StringUtils.isEmpty(name)) {
					holder.tvName.setText(name);
				} else {
					holder.tvName.setText("");
				}

			}
			return convertView;
		}

		/**
		 * Caches the row's child lookups and is stored as the row's tag, so recycled rows skip
		 * findViewById.
		 */
		class ChildHolder {
			private View view;
			private TextView tvName;
			private TextView tvTag;
			TextView tvDes;
			TextView tvTime;
			private SelectableRoundedImageView ivHead;
			TextView tvMsgCount;
			View vLine;
			private View llFontView;
			private View llParent;

			public ChildHolder(View view) {
				this.view = view;
				tvName = (TextView) view.findViewById(R.id.tvName);
				tvTag = (TextView) view.findViewById(R.id.tvTag);
				tvDes = (TextView) view.findViewById(R.id.tvDes);
				tvTime = (TextView) view.findViewById(R.id.tvTime);
				ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
				tvMsgCount = (TextView) view.findViewById(R.id.tvMsgCount);
				vLine = view.findViewById(R.id.vLine);
				llFontView = view.findViewById(R.id.llFontView);
				llParent = view.findViewById(R.id.llParent);
			}

			public View getView() {
				return view;
			}
		}

	}
}
