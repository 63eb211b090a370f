package com.zalsabex.askdr.common.activity.contacts.workmate;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.zalsabex.askdr.common.bean.contacts.Contact;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactLoader {
    ContentResolver resolver;
    Context context;

    public ContactLoader(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    public ArrayList<Contact> loadContacts() {

        //system call, first needs to obtain through ContentResolver
        ContentResolver resolver = this.resolver;
        //contact lists
        ArrayList<Contact> ContactList = new ArrayList<Contact>();
        // i counts every phone row read, duplicates included; it is never returned.
        int i = 0;

        // id set
        HashSet<Integer> ids = new HashSet<>();

        //all mobile phone contacts in accordance with the name + cell phone number + Id table
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The sort order is null, so the order of rows and which number comes "first" are up to
        // the provider.
        Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null,
                null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                Contact cone = new Contact();
                // give id
                int id = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                String name = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String Phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                cone.setId(String.valueOf(id));
                cone.setName(name);
                cone.setPhone(Phone);
                i++;
                // keep only the first number of each contact
                if (!ids.contains(id)) {
                    ContactList.add(cone);
                    ids.add(id);
                }

            }
            phoneCursor.close();
        }

        return ContactList;
    }


    public ArrayList<Contact> searchContacts(String target) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        StringBuilder sb = new StringBuilder();
        ContentResolver contResolver = this.resolver;
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.Data.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " like ? or "
                        + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " like ?",
                new String[]{"%" + target + "%", "%" + target + "%"}, null);
        // cursor is not checked for null here, unlike in loadContacts.
        while (cursor.moveToNext()) {
            Contact contact = new Contact();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            contact.setName(name);

            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            contact.setId(id);

            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // Brackets, dashes and spaces are removed so that stored numbers are plain digits. A
            // null NUMBER column would throw here, before the null check below.
            number = number.replace("(", "");
            number = number.replace(")", "");
            number = number.replace("-", "");// delete all"-"
            number = number.replace(" ", "");// delete all spaces
            contact.setPhone(number);
            if (contact.getPhone() != null) {
                contacts.add(contact);
            }
            // sb collects a text log of the matches but is never returned.
            sb.append(name + " (").append(number + ")").append(id).append("\r\n");
        }
        cursor.close();
        return contacts;
    }
}
