package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.bean.contacts.Contact;

import java.util.ArrayList;
import java.util.Map;

/**
 * Address book list of the directory screen: the same rows as DirectoryAdapter (pinyin keys, names
 * and check marks, with a letter header at each new first letter). Row i shows contact i of the
 * list that a tap on row i toggles, in that list's (pinyin-sorted) order.
 */
public class ContactAdapter extends DirectoryAdapter {

	private ArrayList<Contact> contacts;

	public ContactAdapter(Context context, String[] arr, Map<String, String> nameMap,
			ArrayList<Contact> contacts, View.OnClickListener onclick) {
		// With a non-null arr its contents are replaced by the contacts' pinyin, so row keys
		// follow contacts' order; contacts must then be non-null. A null arr is passed on as null.
		super(context, arr == null ? null : keysOf(contacts), nameMap, contacts, onclick);
		this.contacts = contacts;
	}

	/**
	 * One key per contact, at the same index.
	 */
	private static String[] keysOf(ArrayList<Contact> contacts) {
		String[] keys = new String[contacts.size()];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = contacts.get(i).getPinyin();
		}
		return keys;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		// Overwrites the name and check mark the superclass set, using the contact at the same
		// position.
		Contact contact = contacts.get(position);
		((TextView) row.findViewById(R.id.cbName)).setText(contact.getName());
		row.findViewById(R.id.ivChecked).setBackgroundResource(
				contact.isCheck() ? R.drawable.ic_checkbox_true : R.drawable.ic_checkbox_false);
		return row;
	}
}
