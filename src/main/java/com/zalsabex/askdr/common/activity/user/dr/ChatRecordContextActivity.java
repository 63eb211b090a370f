package com.zalsabex.askdr.common.activity.user.dr;

import android.os.Bundle;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.messages.ChatMessageAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.contacts.MessageBean;
import com.zalsabex.askdr.common.util.ChatDbUtils;

import de.greenrobot.dao.greendb.dao.MessageDB;

import java.util.ArrayList;
import java.util.Collections;

/**
 * One message found in the chat record search (INTENT_DATA, a MessageBean) shown in its
 * conversation: the stored messages before and after it, with the list placed on it. A message that
 * is not stored locally is shown alone.
 */
public class ChatRecordContextActivity extends BaseActivity {

	/**
	 * Limits how many earlier messages are loaded before the found one; later messages are not
	 * limited.
	 */
	private static final int CONTEXT_SIZE = 20;

	private MessageBean found;
	private ListView contextList;
	private ArrayList<MessageDB> messages = new ArrayList<MessageDB>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_record_context_screens);
		found = (MessageBean) getIntent().getSerializableExtra("INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		setTitle("聊天记录", true);
		contextList = (ListView) findViewById(R.id.lvChatRecordContext);
		contextList.setAdapter(new ChatMessageAdapter(this, messages, getTid(),
				found != null && "900".equals(found.getModule()) ? "小易助理" : null));
	}

	@Override
	protected void fillData() {
		if (found == null) {
			return;
		}
		int position = 0;
		MessageDB stored = ChatDbUtils.getMessageByTid(this, found.getTid());
		if (stored != null && stored.getRelationId() != null) {
			String time = stored.getCreateTime();
			ArrayList<MessageDB> before = ChatDbUtils.queryMessagePage(this, BaseApplication.getSQLDatebase(this),
					stored.getRelationId(), getTid(), time, CONTEXT_SIZE);
			// Reversed so the earlier messages run oldest first above the found message.
			Collections.reverse(before);
			messages.addAll(before);
			// The found message's index equals the number of earlier messages, e.g. 20 when a full
			// page came back.
			position = messages.size();
			messages.add(stored);
			ArrayList<MessageDB> after = ChatDbUtils.queryNewMessages(this, BaseApplication.getSQLDatebase(this),
					stored.getRelationId(), getTid(), time);
			// No messages after the found one are added when the query returns null.
			if (after != null) {
				messages.addAll(after);
			}
		} else {
			// Not stored locally: the search result is copied into an unsaved MessageDB so the
			// adapter can show it, with type and time turned into strings.
			MessageDB single = new MessageDB();
			single.setTid(found.getTid());
			single.setBindSender(found.getBindSender());
			single.setBindReciver(found.getBindReciver());
			single.setModule(found.getModule());
			single.setType(String.valueOf(found.getType()));
			single.setContent(found.getContent());
			single.setCreateTime(String.valueOf(found.getCreateTime()));
			messages.add(single);
		}
		((ChatMessageAdapter) contextList.getAdapter()).notifyDataSetChanged();
		// Places the list on the found message; it stays 0 when the message is shown alone.
		contextList.setSelection(position);
	}
}
