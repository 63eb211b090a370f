package com.zalsabex.askdr.common.activity.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.messages.QuickReplyBean;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.EditTextClickListener;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.qiniu.utils.XmlReply;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Screen listing quick-reply texts stored under one key; tapping a non-empty reply returns its
 * text in the "INTENT_DATA" extra with RESULT_OK and closes the screen.
 */
public class QuiceReplyActivity extends BaseActivity{

	private ListView listView;	
	private List<QuickReplyBean> replyList;
	private ReplyAdapter adapter;
	private ImageButton addButton;
	private View footerView;
	// 保存当前选中的回复内容
	private String selectedContent;
	// 回复数据的存储键（tid）
	private String replyKey;
	private int selectedPosition;
	private Map<String, List<QuickReplyBean>> replyMap;
	private SwipeRefreshLayout refreshLayout;
	private int pageNo = 1;
	/**
	 * Created on the main thread, so dispatchMessage runs there; message what == 1 rebuilds the
	 * adapter over the current replyList.
	 */
	private Handler uiHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			int msgWhat = msg.what;
			if(msgWhat == 1){
				adapter = new ReplyAdapter(QuiceReplyActivity.this, replyList);
				listView.setAdapter(adapter);
			}
		}
	};

	public static Context  activityContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_reply);
		activityContext  = this;
		// Replies are stored per tid; a missing tid falls back to the shared "tid" entry, which is
		// also the fallback list below.
		if (!StringUtils.isEmpty(getTid())) {
			replyKey =  getTid();
		} else {
			//如果 没有获取到 tid就用默认的 tid 作为存储键
			replyKey = "tid";
		}

		findView();
		fillData();
	}

	@Override
	protected void findView() {
		this.setTitle("快捷回复", true);
		listView = (ListView) findViewById(R.id.lvReply);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipQuickReply);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}
		});
		refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
			}
		});
		refreshLayout.setColor(
				R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);
		refreshLayout.setLoadNoFull(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a reply with non-empty content ends the screen; an empty reply leaves it
				// open.
				QuickReplyBean replyBean = replyList.get(position);
				if (replyBean != null) {
					String replyContent = replyBean.getReplyContent();
					if (!StringUtils.isEmpty(replyContent)) {
						Intent intent = new Intent();
						intent.putExtra("INTENT_DATA", replyContent);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}

		});
		// 底部添加按钮
		footerView = LayoutInflater.from(this).inflate(R.layout.add_reply_button, null);
		listView.addFooterView(footerView);
	
		
		// The raw data resource is handed to XmlReply before the map is read. A key with no entry
		// of its own shows the "tid" default list.
		try {
			loadDataFile();
			replyMap = XmlReply.getReplyBean();
			replyList = replyMap.get(replyKey);
			if (replyList == null) {
				replyList = replyMap.get("tid");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		
		adapter = new ReplyAdapter(QuiceReplyActivity.this, replyList);
		listView.setAdapter(adapter);
		
		
		addButton = (ImageButton) footerView.findViewById(R.id.btn_add_reply);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The add dialog starts empty; saving a non-empty string appends it and reloads
				// the list.
				Dialog addDialog = DialogHelper.showReplyDialog(QuiceReplyActivity.this, "添加自定义回复", "", false, "取消", false, "保存", new EditTextClickListener() {
					
					@Override
					public void onClose() {
						dismissLoadingDialog();
					}
					
					@Override
					public void onConfirm() {
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onSaveText(String str) {
						// 点击保存按钮
						if (!"".equals(str)) {
							saveReply(str);
							refreshReplies();
						}
						
					}
				});
				addDialog.show();
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept so the delete and edit dialogs opened below act on the row that was
				// long-pressed.
				selectedPosition = position;
				QuickReplyBean bean = replyList.get(position);
				selectedContent = bean.getReplyContent();
				Dialog  dialog = DialogHelper.showQuickReplyDialog(QuiceReplyActivity.this, "编辑", true, "删除", true, "取消", new DialogListener() {
					
					@Override
					public void onConfirm() {
						// A second confirmation is needed before the selected reply is removed and
						// written to storage.
						Dialog confirDelDidlog = DialogHelper.showCancelableDialog(QuiceReplyActivity.this, "温馨提示", "  确定删除？", false, true, new DialogListener() {
							
							@Override
							public void onConfirm() {
								//删除在数据文件中
								try {
									deleteReply("");
									refreshReplies();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}
								
							}
							
							@Override
							public void onClose() {
							}
							
							@Override
							public void onCancel() {
							}
						});
						confirDelDidlog.show();
					}
					
					@Override
					public void onClose() {
						dismissLoadingDialog();
					}
					
					@Override
					public void onCancel() {
						// 编辑这个模块  
						Dialog editDialog = DialogHelper.showReplyDialog(QuiceReplyActivity.this, "编   辑", selectedContent, false, "取消", false, "保存", new EditTextClickListener() {
							
							@Override
							public void onClose() {
								dismissLoadingDialog();
								// Edit input may have opened the soft keyboard, so it is closed
								// together with the dialog.
								KeyBoardUtils.closeKeyBox(activityContext);
							}
							
							@Override
							public void onConfirm() {
								adapter.notifyDataSetChanged();
							}
							
							@Override
							public void onCancel() {
							}
							
							@Override
							public void onSaveText(String str) {
								try {
									updateReply(str);
									refreshReplies();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (XmlPullParserException e) {
									e.printStackTrace();
								}
								
							}
						});
						editDialog.show();
					}
				});
				dialog.show();
				
				return true;
			}
		});

	}

	@Override
	protected void fillData() {
	}
	
	public void loadDataFile() throws IOException, XmlPullParserException{
		InputStream is = getResources().openRawResource(R.raw.quicereplydata);
		XmlReply.createFile(is);
	}
	
	/**
	 * Builds a new list instead of changing replyList, so the shown list changes only when
	 * refreshReplies reloads it. The whole map is saved, not just this key.
	 */
	public void saveReply(String content){
		try {
			QuickReplyBean quickReplyBean = new QuickReplyBean();
			quickReplyBean.setReplyContent(content);
			List<QuickReplyBean> list = new ArrayList<QuickReplyBean>();
			for(QuickReplyBean bean : replyList){
				list.add(bean);
			}
			list.add(quickReplyBean);
			replyMap.put(replyKey, list);
			XmlReply.save(replyMap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes by selectedPosition, so the list shown here changes before the map is saved.
	 */
	public void deleteReply(String content) throws IOException, XmlPullParserException{
		replyList.remove(selectedPosition);
		replyMap.put(replyKey, replyList);
		XmlReply.save(replyMap);
	}
	
	/**
	 * The bean at selectedPosition is edited in place, so replyList reflects the new text even
	 * before the reload.
	 */
	public void updateReply(String content) throws IOException, XmlPullParserException{
		List<QuickReplyBean> quickReplyBeans = new ArrayList<QuickReplyBean>();
		for (int i = 0; i < replyList.size(); i++) {
			QuickReplyBean quickReplyBean = replyList.get(i);
			if(i == selectedPosition){
				quickReplyBean.setReplyContent(content);
			}
			quickReplyBeans.add(quickReplyBean);
		}
		
		replyMap.put(replyKey, quickReplyBeans);
		XmlReply.save(replyMap);
	}
	
	/**
	 * 刷新回复列表 更新回复列表
	 */
	public void refreshReplies(){
		try {
			replyMap = XmlReply.getReplyBean();
			List<QuickReplyBean> quickReplyBeans = replyMap.get(replyKey);

			replyList.clear();
			replyList.addAll(quickReplyBeans);
			adapter.notifyDataSetChanged();
            notifyRefresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * Sends what == 1 from a worker thread; the handler then rebuilds the adapter on the main
     * thread.
     */
    private void notifyRefresh() {
        new Thread(){
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                uiHandler.sendMessage(msg);
            }
        }.start();
    }

	/**
	 * Shares the activity's list reference, so clear/addAll on replyList plus notifyDataSetChanged
	 * updates what is shown.
	 */
	class ReplyAdapter extends BaseAdapter{
		
		
		private Context context;
		private List<QuickReplyBean> replies;

		public ReplyAdapter(Context context, List<QuickReplyBean> replyList) {
			this.context = context;
			this.replies = replyList;
		}

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_quickreply, null);
			}

			TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			View vLine = convertView.findViewById(R.id.vLine);
			
			int listsize = replies.size();
			QuickReplyBean bean = replies.get(position);
			if (bean != null) {
				tvContent.setText(bean.getReplyContent());
			}
			// The last row hides its divider; with 3 replies, only position 2 hides it.
			if (position == listsize - 1) {
				vLine.setVisibility(View.GONE);
			} else {
				vLine.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
