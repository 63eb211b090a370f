package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.messages.ChatActivity;
import com.zalsabex.askdr.common.activity.messages.ChatMessageAdapter;
import com.zalsabex.askdr.common.activity.user.guide.ChatRecordSearch;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.MessageDB;

import java.util.ArrayList;

/**
 * The chat record of one conversation: INTENT_DATA is the peer's or group's tid (the user's own for
 * module 900), INTENT_DATA_SEC the module. The stored messages are listed oldest first, and the
 * search bar on top searches the record on the server through ChatRecordSearch, whose results open
 * the message in its context.
 */
public class ChatRecordActivity extends BaseActivity {

	private String targetId;
	private String moduleType;
	private ContactSearchBar searchBar;
	private ListView recordList;
	private ArrayList<MessageDB> messages = new ArrayList<MessageDB>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_record_screens);
		targetId = getIntent().getStringExtra("INTENT_DATA");
		moduleType = getIntent().getStringExtra("INTENT_DATA_SEC");
		// Without a module the record is read as module 200.
		if (StringUtils.isEmpty(moduleType)) {
			moduleType = "200";
		}
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("聊天记录", true);
		searchBar = new ContactSearchBar(this, new ChatRecordSearch(this, targetId, moduleType, getTid()));
		((LinearLayout) findViewById(R.id.llChatRecordTop)).addView(searchBar.createNormalView(true));
		((FrameLayout) findViewById(R.id.flChatRecord)).addView(searchBar.createFrameView());
		recordList = (ListView) findViewById(R.id.lvChatRecord);
		// Module 900 passes a display name to the adapter; every other module passes null.
		recordList.setAdapter(new ChatMessageAdapter(this, messages, getTid(),
				"900".equals(moduleType) ? "小易助理" : null));
	}

	@Override
	protected void fillData() {
		// No relation id means no stored conversation, and the list stays empty.
		String relationId = ChatActivity.findRelationId(this, moduleType, targetId, getTid());
		if (!StringUtils.isEmpty(relationId)) {
			ArrayList<MessageDB> list = ChatDbUtils.getMessagesByRelation(this, relationId);
			if (list != null) {
				messages.addAll(list);
			}
			// Sorted by time so the oldest comes first, whatever order the database returned.
			ChatMessageAdapter.sortByTime(messages);
			((ChatMessageAdapter) recordList.getAdapter()).notifyDataSetChanged();
			// Selecting size(), one past the last index, scrolls to the newest message at the
			// bottom.
			recordList.setSelection(messages.size());
		}
	}
}
