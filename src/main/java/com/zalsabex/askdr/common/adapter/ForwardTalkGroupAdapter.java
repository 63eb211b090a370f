/*
 * Backs a list of talk groups from which the user picks forward targets. Each row shows the group
 * name, an optional tag, a checkbox and a grid of up to nine member avatars. A section header
 * comes from the first character of the group's pinyin, compared with the row above. Tapping a row
 * flips the group bean's checked flag, reports the change to the ForwardSelectListener as
 * MemberBean entries, and calls notifyDataSetChanged so the list is redrawn from the beans. The
 * groups list passed in is held by reference and read by position throughout.
 */
package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForwardTalkGroupAdapter extends BaseAdapter {


	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TalkGroupBean> groups;
	private View.OnClickListener clickListener;
	private String[] ids;
	private String token;
	private Map<String, String> nameMap = new HashMap<String, String>();
	private ForwardSelectListener selectListener;
	/**
	 * Reassigned for every avatar drawn in getView, with the patient or doctor placeholder chosen
	 * from that member's role; it carries nothing from one row to the next.
	 */
	private DisplayImageOptions displayOptions;

	public ForwardTalkGroupAdapter(Context context, String token,
			String[] ids, Map<String, String> nameMap,
			ArrayList<TalkGroupBean> groups, View.OnClickListener clickListener,
			ForwardSelectListener selectListener) {
		// Only stores references. The groups list and its beans are read and changed later, so
		// positions in that list must match the rows the ListView shows.
		inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
		this.context = context;
		this.token = token;
		this.ids = ids;
		this.nameMap = nameMap;
		this.selectListener = selectListener;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ForwardViewHolder holder;

		// The row is inflated and its views cached in the holder only the first time; recycled
		// rows reuse the tagged holder, so every view state set below must be set again for each
		// row or it keeps the previous row's value.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.listitem_forward_talk_group, null);
			holder = new ForwardViewHolder();
			holder.firstCharHint = (TextView) convertView
					.findViewById(R.id.text_first_char_hint);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.tvName);
			holder.checkView = (ImageView) convertView
					.findViewById(R.id.ivCheckState);
			holder.lineView = convertView
					.findViewById(R.id.vLine);
			holder.groupLayout = (LinearLayout) convertView
					.findViewById(R.id.llGroup);
			holder.tagView = (TextView) convertView
					.findViewById(R.id.tvTag);
			holder.headViews = new SelectableRoundedImageView[9];
			holder.headViews[0] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead1);
			holder.headViews[1] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead2);
			holder.headViews[2] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead3);
			holder.headViews[3] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead4);
			holder.headViews[4] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead5);
			holder.headViews[5] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead6);
			holder.headViews[6] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead7);
			holder.headViews[7] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead8);
			holder.headViews[8] = (SelectableRoundedImageView) convertView
					.findViewById(R.id.ivHead9);

			convertView.setTag(holder);
		} else {
			holder = (ForwardViewHolder) convertView.getTag();
		}

		L.i("----------------------Forward----->" + position);

		// The divider is reset to visible first; the section-header logic at the end hides it
		// whenever a header is shown.
		holder.lineView.setVisibility(View.VISIBLE);

		final TalkGroupBean talkGroupBean = groups.get(position);
		if (talkGroupBean != null) {

			String pinyin = talkGroupBean.getPinyin();
			if (pinyin == null) {
				pinyin = "";
			}

			if (talkGroupBean.getIsChecked()) {
				holder.checkView
						.setBackgroundResource(R.drawable.ic_checkbox_true);
			} else {
				holder.checkView
						.setBackgroundResource(R.drawable.ic_checkbox_false);
			}

			final ForwardViewHolder finalHolder = holder;
			// Flips the bean's checked flag (flag is always the negation of the old value) and
			// swaps the checkbox drawable to match, before the listener is told.
			holder.groupLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean flag = false;
					if (talkGroupBean.getIsChecked()) {
						finalHolder.checkView
								.setBackgroundResource(R.drawable.ic_checkbox_false);
						flag = talkGroupBean.getIsChecked() ? false : true;
						talkGroupBean.setIsChecked(flag);
					} else {
						finalHolder.checkView
								.setBackgroundResource(R.drawable.ic_checkbox_true);
						flag = talkGroupBean.getIsChecked() ? false : true;
						talkGroupBean.setIsChecked(flag);
					}

					if (selectListener != null) {
						ArrayList<MemberBean> memberList = new ArrayList<MemberBean>();
						// Adds one MemberBean wrapping the clicked group for each group in the
						// list whose tid equals the clicked group's tid. Normally that is one
						// entry, a tid repeated in the list gives more, and an empty tid gives
						// none, so the listener is not called. The 1 passed along is the category
						// code the listener receives.
						for (int i = 0; i < groups.size(); i++) {
							UserGroupDB userGroupDB = groups.get(i)
									.getUserGroupDB();
							if (userGroupDB != null) {
								if (!StringUtils.isEmpty(userGroupDB.getTid())) {
									UserGroupDB userGroupDB1 = talkGroupBean
											.getUserGroupDB();
									if (userGroupDB1 != null) {
										String _id = userGroupDB1.getTid();
										if (!StringUtils.isEmpty(userGroupDB
												.getTid())
												&& !StringUtils.isEmpty(_id)) {
											if (userGroupDB.getTid().equals(
													_id)) {
												MemberBean memberBean = new MemberBean();
												memberBean
														.setTalkGroupBean(talkGroupBean);
												memberBean
														.setIsChecked(talkGroupBean.getIsChecked());
												memberList.add(memberBean);
											}
										}
									}
								}
							}
						}
						if (memberList.size() > 0) {
							if (!talkGroupBean.getIsChecked()) {
								selectListener.onDeselected(memberList, 1);
							} else {
								selectListener.onSelected(memberList, 1);
							}
						}

					}

					// Redraws all rows so every checkbox is set again from its bean.
					ForwardTalkGroupAdapter.this.notifyDataSetChanged();
				}
			});


			UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
			CommonTagDB commonTagDB = talkGroupBean.getCommonTagDB();

			// The tag view is changed only when the bean has a tag record: shown with a non-empty
			// tag name, hidden otherwise.
			if (commonTagDB != null) {
				String tagName = commonTagDB.getTag_name();
				if (!StringUtils.isEmpty(tagName)) {
					holder.tagView.setVisibility(View.VISIBLE);
					holder.tagView.setText(tagName);
				} else {
					holder.tagView.setVisibility(View.GONE);
				}
			}

			if (userGroupDB != null) {
				if (!StringUtils.isEmpty(userGroupDB.getGroup_name())) {
					holder.nameView.setText(userGroupDB.getGroup_name());
				} else {
					holder.nameView.setText("");
				}
			} else {
				holder.nameView.setText("");
			}

			// All nine slots are hidden first so a recycled row shows only the avatars set below.
			int len = holder.headViews.length;
			for (int i = 0; i < len; i++) {
				holder.headViews[i].setVisibility(View.GONE);
			}
			ArrayList<GroupMemberBean> groupMemberList = talkGroupBean
					.getGroupMemberList();
			if (groupMemberList != null) {
				int size = groupMemberList.size();
				int length = HeadOrderTable.HEAD_ORDERS.length;
				// Picks the HEAD_ORDERS row for the member count. s is the count clamped to at
				// least 1 and at most the table length, and row is s - 1: 3 members use row 2,
				// while 0 members use row 0, though no avatar is drawn.
				int s = size > 0 ? size : 1;
				if (s > length) {
					s = length;
				}
				int row = s - 1;
				int[] row_val = HeadOrderTable.HEAD_ORDERS[row];
				String creator_id = "";
				if (userGroupDB != null) {
					creator_id = userGroupDB.getCreator();
				}
				// Move the group creator to the front so their avatar comes first
				for (int i = 0; i < size; i++) {
					// Only the first match is moved, then the loop stops, so the index shift from
					// remove and add never reaches a later iteration. The drawing loop below reads
					// this same reordered list.
					GroupMemberBean groupMemberBean = groupMemberList.get(i);
					if (groupMemberBean != null) {
						UserInfoDB userInfoDB = groupMemberBean.getUserInfoDB();
						if (userInfoDB != null) {
							String id = userInfoDB.getTid();
							if (!StringUtils.isEmpty(creator_id)
									&& creator_id.equals(id)) {
								groupMemberList.remove(i);
								groupMemberList.add(0, groupMemberBean);
								break;
							}
						}
					}
				}

				// Tile size comes from a 50dp square. One member fills it, two to four members get
				// 25dp tiles, and five or more get 50/3 ≈ 16.7dp tiles, truncated to whole pixels
				// when assigned. A count of 0 falls into the last branch but draws nothing.
				float offset = DensityUtils.dp2px(context, 3f);
				float btmWidth = DensityUtils.dp2px(context, 50f);
				float width = 0;
				float height = 0;
				int radius = 0;
				if (size == 1) {
					width = btmWidth;
					height = btmWidth;
					radius = 3;
				} else if (size <= 4) {
					float w = btmWidth * 0.5f;
					width = w;
					height = w;
					radius = 3;
				} else {
					float w = btmWidth / 3;
					width = w;
					height = w;
					radius = 2;
				}
				int r = DensityUtils.dp2px(context, radius);
				// Draws at most nine avatars. Each HEAD_ORDERS entry is a 1-based slot number,
				// hence the - 1 to index headViews. The member at index i goes into the slot named
				// i-th in the row, so member 0, the creator when found, takes the first slot
				// listed.
				for (int i = 0; i < size && i < len; i++) {
					int val = row_val[i] - 1;
					holder.headViews[val].setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headViews[val]
							.getLayoutParams();
					params.width = (int) width;
					params.height = (int) height;
					holder.headViews[val].setLayoutParams(params);

					holder.headViews[val].setCornerRadiiDP(r, r, r, r);

					SelectableRoundedImageView headImageView = holder.headViews[val];
					GroupMemberBean groupMemberBean = groupMemberList.get(i);
					if (groupMemberBean != null) {
						UserInfoDB userInfoDB = groupMemberBean.getUserInfoDB();
						if (userInfoDB != null) {
							String avatar = userInfoDB.getAvatar();
							String user_role = userInfoDB.getUser_role();
							
							// Role "0" picks the patient placeholder and any other role the doctor
							// placeholder; the drawable is handed to ImageOptionsUtils to build
							// the loader options.
							if (user_role.equals(String.valueOf(0))) {
								 displayOptions = ImageOptionsUtils
										.getOptions(R.drawable.ic_default_patient);

							} else {
								 displayOptions = ImageOptionsUtils
										.getOptions(R.drawable.ic_default_doctor);
							}
							// Only a non-empty avatar is resolved to a URL carrying the token; an
							// empty one is passed to the loader unchanged.
							if (!StringUtils.isEmpty(avatar)) {
								avatar = ImageUrlResolver.resolveImageUrlWithToken(
										context, avatar, token);
							}

							ImageLoader.getInstance().displayImage(avatar,
									headImageView, displayOptions);
						}
					}
				}
			}


			// previewCharTemp is the first pinyin character of the row above. It is a space for
			// the first row or when that row has no pinyin, so the first row's letter always
			// differs from it.
			int previewPosition = position - 1;
			char previewCharTemp = ' ';
			if (previewPosition >= 0) {
				TalkGroupBean previewTalkGroupBean = groups.get(previewPosition);
				if (previewTalkGroupBean != null) {
					String previewPinyin = previewTalkGroupBean.getPinyin();
					if (previewPinyin == null) {
						previewPinyin = "";
					}

					if (previewPinyin.length() > 0) {
						previewCharTemp = previewPinyin.charAt(0);
					}
				}

			}

			// Show the section header when the first pinyin letter changes
			if (!StringUtils.isEmpty(pinyin)) {
				// After a row starting 'l', a row starting 'm' shows header m. A row starting '#'
				// after a letter row shows '*', and following '#' rows show none. Both position
				// branches do the same: show the header and hide the divider.
				char currentCharTemp = pinyin.charAt(0);
				if (currentCharTemp != previewCharTemp) {
					if (isLetter(currentCharTemp)) {
						if (position != 0) {
							holder.firstCharHint.setVisibility(View.VISIBLE);
							holder.lineView.setVisibility(View.GONE);
						} else {
							holder.lineView.setVisibility(View.GONE);
							holder.firstCharHint.setVisibility(View.VISIBLE);
						}
						holder.firstCharHint.setText(String
								.valueOf(currentCharTemp));
					} else {
						if (isLetter(previewCharTemp)) {
							holder.firstCharHint.setVisibility(View.VISIBLE);
							holder.lineView.setVisibility(View.GONE);
							holder.firstCharHint.setText("*");
						} else {
							holder.firstCharHint.setVisibility(View.GONE);
						}
					}
				} else {
					// Inside a section the header is hidden; the last row of the list keeps its
					// divider.
					holder.firstCharHint.setVisibility(View.GONE);
					if (position == groups.size() - 1) {
						holder.lineView.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		return convertView;
	}

	/**
	 * True only for a single ASCII letter A–Z or a–z; digits, symbols and non-Latin characters
	 * give false.
	 */
	public boolean isLetter(char str) {
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		Matcher isNum = pattern.matcher(String.valueOf(str));
		return isNum.matches();

	}

	/**
	 * Caches one row's views; each headViews index is a HEAD_ORDERS slot number minus one.
	 */
	public final class ForwardViewHolder {
		private View lineView;
		private LinearLayout groupLayout;
		public TextView nameView;
		public TextView firstCharHint;
		private ImageView checkView;
		public SelectableRoundedImageView[] headViews;

		private TextView tagView;
	}

}
