/*
 * Hosts a ContactsFragment in the flContact container and passes on the caller's "INTENT_DATA" tab
 * code as a fragment argument.
 */
package com.zalsabex.askdr.common.activity.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zalsabex.askdr.R;

public class ContactsFragmentActivity extends FragmentActivity {

    private ContactsFragment contactsFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Without the extra the code defaults to 1, which ContactsFragment treats as the patient
        // tab, with its first-run guide.
        int contactType =  getIntent().getIntExtra("INTENT_DATA", 1);
        contactsFragment = new ContactsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_DATA", contactType);
        contactsFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace puts this fragment in place of any fragment already in the container.
        transaction.replace(R.id.flContact, contactsFragment);
        transaction.commit();
    }

}
