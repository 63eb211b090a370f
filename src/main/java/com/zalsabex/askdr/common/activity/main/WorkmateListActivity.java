/*
 * Shows the workmate list screen. findView sets the title and the right-hand add icon and looks up
 * the containers, and fillData puts a WorkmateListView into parentLayout and a contact search bar
 * into searchLayout and messageFrame. Tapping the add icon opens the add-friend screen.
 */
package com.zalsabex.askdr.common.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchBar;
import com.zalsabex.askdr.common.activity.contacts.search.SearchContactView;
import com.zalsabex.askdr.common.activity.contacts.search.WorkmateListView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.util.ActivityNavigator;

public class WorkmateListActivity extends BaseActivity {
    private LinearLayout parentLayout;
    private LinearLayout searchLayout;
    private WorkmateListView workmateView;
    private FrameLayout messageFrame;
    private SearchContactView contactsAdapter;
    private ContactSearchBar contactsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_list);
        // findView must run before fillData, which adds views into the containers it looks up.
        findView();
        fillData();
    }

    @Override
    protected void findView() {
        setTitle("同事", true);
        setIvRightBackground(R.drawable.contact_round_add_selector);
        messageFrame = (FrameLayout)findViewById(R.id.fmMessage);
        searchLayout = (LinearLayout)findViewById(R.id.llSearch);
        parentLayout = (LinearLayout)findViewById(R.id.llParent);
    }

    @Override
    protected void fillData() {
        workmateView = new WorkmateListView(contex, getUserInfoBean(),getToken());
        parentLayout.addView(workmateView);
        // The same search bar setup as the workbench, here built with the user's tid and the
        // arguments 1 and 2.
        contactsAdapter = new SearchContactView(this, getToken(), getTid(), 1, 2, null);
        contactsView = new ContactSearchBar(contex, contactsAdapter);
        searchLayout.addView(contactsView.createNormalView(true));
        messageFrame.addView(contactsView.createFrameView());
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; only ivRight is added here.
        super.onClick(v);
        if (v.getId() == R.id.ivRight) {
            ActivityNavigator.openDrAddFriend(contex);
        }
    }
}
