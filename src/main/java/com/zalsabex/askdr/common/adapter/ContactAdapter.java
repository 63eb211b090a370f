package com.zalsabex.askdr.common.adapter;

import android.content.Context;
import android.view.View;

import com.zalsabex.askdr.common.bean.contacts.Contact;

import java.util.ArrayList;
import java.util.Map;

/**
 * Address book list of the directory screen: the same rows as DirectoryAdapter (pinyin keys, names
 * and check marks, with a letter header at each new first letter).
 */
public class ContactAdapter extends DirectoryAdapter {

	public ContactAdapter(Context context, String[] arr, Map<String, String> nameMap,
			ArrayList<Contact> contacts, View.OnClickListener onclick) {
		super(context, arr, nameMap, contacts, onclick);
	}
}
