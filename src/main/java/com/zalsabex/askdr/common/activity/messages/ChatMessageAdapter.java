package com.zalsabex.askdr.common.activity.messages;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.notify.type.MessageType;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.QEncodeUtil;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Rows of one conversation, oldest first. The current user's messages sit on the right, everyone
 * else's on the left under the sender's name. A time line is shown above a message that comes more
 * than five minutes after the one before it. A picture shows as its picture, a link (an FAQ answer
 * or an article) as its title and content, as the system messages show them.
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Compared with the difference of two createTime values, so it means five minutes only when
	 * those values are milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static final long TIME_GAP = 5 * 60 * 1000;

	private Activity activity;
	private ArrayList<MessageDB> messages;
	private String selfId;
	/** Name shown on the left for senders that are not in the local user table, or null. */
	private String otherName;

	public ChatMessageAdapter(Activity activity, ArrayList<MessageDB> messages, String selfId, String otherName) {
		this.activity = activity;
		this.messages = messages;
		this.selfId = selfId;
		this.otherName = otherName;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled, so every view below has its visibility and text set on each bind,
		// whatever the previous row left.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_chat_message_screens, parent, false);
			holder = new ViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.tvChatTime);
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.llChatLeft);
			holder.leftNameText = (TextView) convertView.findViewById(R.id.tvChatLeftName);
			holder.leftContentText = (TextView) convertView.findViewById(R.id.tvChatLeftContent);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.llChatRight);
			holder.rightContentText = (TextView) convertView.findViewById(R.id.tvChatRightContent);
			holder.leftImage = (ImageView) convertView.findViewById(R.id.ivChatLeftImage);
			holder.rightImage = (ImageView) convertView.findViewById(R.id.ivChatRightImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageDB message = messages.get(position);
		// A time of 0 means an empty or unparsable createTime; such a row never shows a time line.
		long time = toLong(message.getCreateTime());
		long previousTime = position > 0 ? toLong(messages.get(position - 1).getCreateTime()) : 0;
		// The first row shows its time whenever that time parses. After 1000000, a row at 1300000
		// (gap 300000, not more than TIME_GAP) shows none, but one at 1300001 does.
		if (time > 0 && (position == 0 || time - previousTime > TIME_GAP)) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.convertDateToCustomString(time));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}
		String content = displayText(message);
		// A picture needs type "2" and a non-empty content. With empty content the row stays text
		// and shows displayText's "[图片]".
		boolean picture = "2".equals(message.getType()) && !StringUtils.isEmpty(message.getContent());
		TextView contentText;
		ImageView image;
		// With a null selfId every message goes on the left.
		if (selfId != null && selfId.equals(message.getBindSender())) {
			holder.leftLayout.setVisibility(View.GONE);
			holder.rightLayout.setVisibility(View.VISIBLE);
			contentText = holder.rightContentText;
			image = holder.rightImage;
		} else {
			holder.rightLayout.setVisibility(View.GONE);
			holder.leftLayout.setVisibility(View.VISIBLE);
			contentText = holder.leftContentText;
			image = holder.leftImage;
			// Falls back to otherName when the sender is not in the local user table or has an
			// empty display name. This lookup runs on every bind of a left row.
			String name = otherName;
			UserInfoDB sender = ChatDbUtils.getUserInfoByTid(activity, message.getBindSender());
			if (sender != null && !StringUtils.isEmpty(sender.getDisplay_name())) {
				name = sender.getDisplay_name();
			}
			holder.leftNameText.setText(name == null ? "" : name);
		}
		// The text is set even for pictures, where the text view is then hidden.
		contentText.setText(content);
		contentText.setVisibility(picture ? View.GONE : View.VISIBLE);
		image.setVisibility(picture ? View.VISIBLE : View.GONE);
		if (picture) {
			ImageLoader.getInstance().displayImage(ImageUrlResolver.resolveImageUrlWithToken(activity,
					message.getContent(), ServiceApplyHelper.getToken()), image, ImageOptionsUtils.getOptions(R.drawable.ic_default_two));
		}
		return convertView;
	}

	/**
	 * Link types that parse as InnerLink: 5, 3001, 3002 and 4001 to 4004.
	 */
	private static boolean isInnerLink(int type) {
		return type == 5 || type == 3001 || type == 3002 || (type >= 4001 && type <= 4004);
	}

	/**
	 * The text a row shows: images without an address as "[图片]", a link's title and content,
	 * otherwise the content, or the hint when empty.
	 */
	public static String displayText(MessageDB message) {
		if ("2".equals(message.getType())) {
			return "[图片]";
		}
		// A missing or non-numeric type counts as 0, which matches no link type.
		int type = (int) toLong(message.getType());
		// Link content is base64 of the encoded link message. A failed decode or parse falls
		// through to showing the raw content.
		try {
			if (type == 6) {
				MessageType.OuterLink link = MessageType.OuterLink.parseFrom(QEncodeUtil.base64Decode(message.getContent()));
				return link.getTitle() + "\n" + link.getContent();
			} else if (isInnerLink(type)) {
				MessageType.InnerLink link = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(message.getContent()));
				return link.getTitle() + "\n" + link.getContent();
			}
		} catch (Exception e) {
			// a content that is no link shows as it is
		}
		if (!StringUtils.isEmpty(message.getContent())) {
			return message.getContent();
		}
		// An empty content falls back to the hint, and a null hint shows as an empty string.
		return message.getHint() == null ? "" : message.getHint();
	}

	/** A tap on a link opens it as the system messages do: an outer link's page, an FAQ answer's page. */
	public static void openLink(Activity activity, MessageDB message) {
		// Only an outer link or an faq_detail inner link opens anything. Every faqId parameter of
		// such a link opens the FAQ screen once, and other pages do nothing.
		int type = (int) toLong(message.getType());
		try {
			if (type == 6) {
				MessageType.OuterLink link = MessageType.OuterLink.parseFrom(QEncodeUtil.base64Decode(message.getContent()));
				ActivityNavigator.openWebViewWithUrl(activity, link.getTitle(), link.getUrl());
			} else if (isInnerLink(type)) {
				MessageType.InnerLink link = MessageType.InnerLink.parseFrom(QEncodeUtil.base64Decode(message.getContent()));
				for (MessageType.Parameter parameter : link.getParameterList()) {
					if ("faq_detail".equals(link.getPage()) && "faqId".equals(parameter.getKey())) {
						ActivityNavigator.openDoctorFaqList(activity, parameter.getValue());
					}
				}
			}
		} catch (Exception e) {
			// a content that is no link opens nothing
		}
	}

	/** Orders messages by their createTime, oldest first. */
	public static void sortByTime(ArrayList<MessageDB> list) {
		// Collections.sort is stable, so rows with equal times keep their order. Unparsable times
		// count as 0 and sort first.
		Collections.sort(list, new Comparator<MessageDB>() {
			@Override
			public int compare(MessageDB a, MessageDB b) {
				long ta = toLong(a.getCreateTime());
				long tb = toLong(b.getCreateTime());
				// Compares instead of subtracting, since a long difference cast to int could flip
				// sign.
				return ta < tb ? -1 : (ta == tb ? 0 : 1);
			}
		});
	}

	/**
	 * Surrounding spaces are trimmed, so " 42 " gives 42. Empty or non-numeric text gives 0 rather
	 * than throwing.
	 */
	static long toLong(String value) {
		if (StringUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Kept in the row's tag so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView timeText;
		LinearLayout leftLayout;
		TextView leftNameText;
		TextView leftContentText;
		LinearLayout rightLayout;
		TextView rightContentText;
		ImageView leftImage;
		ImageView rightImage;
	}
}
