/*
 * Binds row keys to rows that show a name, a check icon and a first-character section header.
 * getView takes each row's key from stringArr by position and scans contactList for contacts whose
 * pinyin equals that key, to fill the name and check state. It then compares the key's first
 * character with the previous key's to decide the header, so headers appear wherever that
 * character changes. The caller's map serves only getItem.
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

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通讯录名字Adapter
 */
public class DirectoryAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private String[] stringArr;
	private Map<String, String> map = new HashMap<String, String>();

	private ArrayList<Contact> contactList;

	private View.OnClickListener onClickListener;

	public DirectoryAdapter(Context context, String[] arr, Map<String, String> nameMap,
			ArrayList<Contact> contacts, View.OnClickListener onclick) {

		this.layoutInflater = LayoutInflater.from(context);
		this.onClickListener = onclick;
		this.stringArr = arr;
		this.map = nameMap;
		this.contactList = contacts;
	}

	public int getCount() {
		return stringArr == null ? 0 : stringArr.length;
	}

	/**
	 * Returns the map value for the row's key, or null when the map has no entry for it.
	 */
	public Object getItem(int position) {
		return stringArr == null ? null : map.get(stringArr[position]);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so a reused view keeps its earlier name, check icon and header visibility
	 * unless this bind overwrites them.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_directory, null);
			holder = new ViewHolder();
			holder.firstCharHintTextView = (TextView) convertView.findViewById(R.id.text_first_char_hint);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.cbName);
			holder.ivChecked = (ImageView) convertView.findViewById(R.id.ivChecked);
			holder.llPhoneNo = (LinearLayout) convertView.findViewById(R.id.llPhoneNo);
			holder.vLine = convertView.findViewById(R.id.vLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.vLine.setVisibility(View.VISIBLE);
		String key = stringArr[position];
		 
		// Every contact whose pinyin equals the key is applied in turn, so among duplicates the
		// last match's name and check state win. With an empty key or no contacts, the recycled
		// row's values remain.
		if (!StringUtils.isEmpty(key) && contactList.size() > 0) {
			for (int i = 0; i < contactList.size(); i++) {
				if (StringUtils.isEmpty(contactList.get(i).getPinyin())) {
				} else {
					if (key.equals(contactList.get(i).getPinyin())) {
						if (contactList.get(i).isCheck()) {
							holder.ivChecked.setBackgroundResource(R.drawable.ic_checkbox_true);
						} else {
							holder.ivChecked.setBackgroundResource(R.drawable.ic_checkbox_false);
						}
						String contactName=contactList.get(i).getName();
						holder.nameTextView.setText(contactName);
					}
				}
			}
		}

		// A space stands in for row 0 or an empty previous key, so the first row always counts as
		// a change.
		char upper = position - 1 >= 0 && !StringUtils.isEmpty(stringArr[position - 1]) ? stringArr[position - 1].charAt(0) : ' ';

		// 判断当前position的第一个字符和其前一个字符是否相同，false则显示hintTextView，反之隐藏。
		if (StringUtils.isEmpty(stringArr[position])) {
			// An empty key returns before any header is set, leaving the recycled view's
			// visibility.
			return convertView;
		}
		char upper1 = stringArr[position].charAt(0);

		// Example: for keys b, c1, c2, #x, row c1 shows a 'c' header and row c2 shows none because
		// 'c' matches. Row #x shows '*' because '#' is not a letter but 'c' is. A non-letter after
		// a non-letter hides the header, and letters are shown without changing case.
		if (upper1 != upper) {
			
			if (isWord(upper1)) {
				if (position != 0) {
					holder.firstCharHintTextView.setVisibility(View.VISIBLE);
					holder.vLine.setVisibility(View.GONE);
				} else {
					holder.vLine.setVisibility(View.GONE);
					holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				}

				holder.firstCharHintTextView.setText(String.valueOf(upper1));
			}else if(isWord(upper)){
				holder.firstCharHintTextView.setVisibility(View.VISIBLE);
				holder.vLine.setVisibility(View.GONE);
				holder.firstCharHintTextView.setText("*");
			} else {
				holder.firstCharHintTextView.setVisibility(View.GONE);
			}

		} else {
			holder.firstCharHintTextView.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView firstCharHintTextView;
		public TextView nameTextView;
		private View vLine;
		private LinearLayout llPhoneNo;
		private ImageView ivChecked;
	}

	/**
	 * True only for a single ASCII letter; the pattern is compiled on every call.
	 */
	public boolean isWord(char ch) {
		String regex = "^[A-Za-z]+$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(String.valueOf(ch));
		return m.matches();
	}

}
