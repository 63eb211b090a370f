/*
 * An Android screen that picks doctors and discussion groups as targets and forwards a text, an
 * image or an article to each of them through the app's API. Candidates come from an expandable
 * list (doctors fetched from the server by loadDoctors, groups read from the local chat database)
 * and from a search panel run by ContactSearchView. Every addition, whether from a row, a
 * section's select-all box or a search result, goes through updateSelection into memberList, which
 * the horizontal strip adapter shares and which drives the forward button count; removals go
 * through updateSelection or removeMember, which also clear check flags in both lists and in the
 * search panel. Tapping the forward button runs checkCanForward against fresh group records, then
 * shows a confirmation naming the targets; on confirm, sendToSelected issues one request per
 * allowed target and the activity finishes once sentCount reaches sendTotal.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.widget.view.ClearEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Selection state lives in three places that must agree: memberList, the isChecked flags on
 * doctorList and groupList entries, and the search panel's own checks. updateSelection and
 * removeMember keep them in step. Each change must end with the adapters notified, followed by
 * updateForwardButton and refreshListVisibility, or the button count and strip width fall out of
 * date.
 */
public class PtForwardActivity extends BaseActivity {

    /**
     * Horizontal strip of the chosen targets, fed by memberAdapter. refreshListVisibility hides it
     * when memberList is empty and otherwise gives it a width of up to five heads.
     */
    private RecyclerView rvUsers;
    /**
     * Placeholder over the search box. Clicking it (see onClick) hides it and reveals searchEdit,
     * and nothing in this class shows it again.
     */
    private FrameLayout searchShowLayout;
    private ImageView searchIcon;
    /**
     * Search input. Its key listener treats delete on an already empty box as marking and then
     * removing the last chosen target, and its text watcher opens or closes the search panel.
     */
    private ClearEditText searchEdit;

    /**
     * Two-section list of doctors and discussion groups drawn by ForwardExpandableAdapter. The
     * adapter object on it is replaced when the doctor reply arrives.
     */
    private ExpandableListView contactsList;
    /**
     * Doctors from the server reply. It starts empty in fillData and is replaced by a new list in
     * loadDoctors. The isChecked flag on each entry is what the doctor rows draw, so every
     * selection change must also update the matching entry here.
     */
    private ArrayList<UserInfoDB> doctorList;
    /**
     * Discussion groups read from the local database in fillData. The adapter reads this field
     * directly rather than keeping its own reference, and group rows draw each entry's isChecked
     * flag.
     */
    private ArrayList<TalkGroupBean> groupList;

    /**
     * Rebuilt in loadDoctors; the select-all flags on it are also written from removeMember.
     */
    private ForwardExpandableAdapter contactAdapter;
    private MemberListAdapter memberAdapter;

    private LinearLayout searchResultLayout;

    /**
     * The chosen targets. Each entry carries either a UserInfoDB for a doctor or a TalkGroupBean
     * for a group, and the code treats an entry as a doctor when its UserInfoDB has a non-empty
     * tid. memberAdapter holds this same list object, so every add or remove here must be followed
     * by the matching notify call on memberAdapter.
     */
    private ArrayList<MemberBean> memberList;

    /**
     * Image options for avatars. The bind code reassigns it to the patient or doctor default
     * before each group-member head, so its value at any time depends on the last head drawn.
     */
    private DisplayImageOptions defaultOptions;

    /**
     * Search panel whose result view sits inside searchResultLayout. It reports picks through
     * memberSelectListener and is told of removals through uncheckUser.
     */
    private ContactSearchView contactSelectPresenter;
    private ArrayList<UserInfoDB> preselectedDoctors;

    /**
     * Intent extra passed as the summary argument of shareArticle; only the shareType 6 path reads
     * it.
     */
    private String extraThird;
    // 1代表转发文字，2代表转发图片，6代表转发文章
    private int shareType;
    /**
     * Intent extra holding the payload: the content for text and image sends and the article tid
     * for shareArticle. When it is empty, sendToSelected issues no request for any target.
     */
    private String extraSecond;

    /**
     * Starts at -1, so a key release with no recorded key press never counts as a press on an
     * empty box.
     */
    private int lastInputLength = -1;//记录上次输入框的字符数
    private boolean isSearching = false;

    /**
     * Number of targets sendToSelected counted in the current attempt. It is reset to zero at the
     * start of each attempt and compared with sentCount by the callbacks.
     */
    private int sendTotal = 0;
    /**
     * Successful replies counted by the three send callbacks. When it equals sendTotal the
     * activity shows the success toast and finishes. A failed reply leaves it unchanged, so after
     * any failure the screen stays open.
     */
    private int sentCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);

        Intent intent = getIntent();
        // Defaults to 1 when the extra is missing, so an intent without it goes down the
        // text-forward path.
        shareType = intent.getIntExtra("INTENT_DATA", 1);
        extraSecond = intent.getStringExtra("INTENT_DATA_SEC");
        extraThird = intent.getStringExtra("INTENT_DATA_THI");

        // findView must run before fillData. fillData adds a view into searchResultLayout and sets
        // an adapter on contactsList, and both are looked up in findView.
        findView();
        fillData();
    }


    @Override
    protected void findView() {
        setTitle("转发", true);

        // The forward button starts disabled; updateForwardButton enables it once memberList holds
        // an entry.
        ViewStyler.setTextEnabledStyle(this, tvRight, false);

        rvUsers = (RecyclerView) findViewById(R.id.lvUsers);
        searchShowLayout = (FrameLayout) findViewById(R.id.llSearchShow);
        searchShowLayout.setOnClickListener(this);

        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        searchEdit = (ClearEditText) findViewById(R.id.et_search);
        searchEdit.setClearDrawableID(R.drawable.del_selector);
        // The key listener and the text watcher both act on this box; the key listener only reacts
        // when the trimmed text is empty.
        searchEdit.setOnKeyListener(backspaceListener);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setHint("");

        searchResultLayout = (LinearLayout) findViewById(R.id.llSearchResult);
        // Hidden until the search text is non-empty; see searchWatcher.
        searchResultLayout.setVisibility(View.GONE);

        contactsList = (ExpandableListView) findViewById(R.id.lvContacts);

        // Horizontal layout so chosen heads line up in one row. setHasFixedSize tells the
        // RecyclerView that content changes do not alter its own size; the width is set separately
        // by refreshListVisibility.
        rvUsers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvUsers.setItemAnimator(new DefaultItemAnimator());
        rvUsers.setHasFixedSize(true);

        //设置adapter
        memberList = new ArrayList<MemberBean>();
        // The adapter shares memberList itself, so the list and the adapter can never disagree
        // about contents, only about which rows have been redrawn.
        memberAdapter = new MemberListAdapter(memberList);
        memberAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a chosen head removes that target, with the same flag clearing as a
                // removal by backspace.
                removeMember(position);
            }
        });

        rvUsers.setAdapter(memberAdapter);
    }

    @Override
    protected void fillData() {
        // The arguments are passed through to ContactSearchView as given. The result view it
        // creates is attached to the hidden result layout and becomes visible when the search text
        // is non-empty.
        contactSelectPresenter = new ContactSearchView(this, getToken(), getTid(), 5, 6, preselectedDoctors);
        searchResultLayout.addView(contactSelectPresenter.createResultView());

        defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor);
        // The doctor list loads asynchronously, but the group list below is read synchronously.
        // Until the doctors come, or when their request fails, the groups are listed alone.
        loadDoctors();
        ChatDbUtils chatDbUtils = new ChatDbUtils();
        // Groups are read once here and not reloaded. The later doctor reply builds a new adapter
        // but keeps this list, because the adapter reads the groupList field directly.
        groupList = chatDbUtils.getTalkGroupPage(this, BaseApplication.getSQLDatebase(this), getTid(), 1, 15);
        doctorList = new ArrayList<UserInfoDB>();
        // The adapter keeps a reference to this empty list object. Because loadDoctors assigns a
        // new list instead of filling this one, it also has to build a new adapter for the doctors
        // to show.
        contactAdapter = new ForwardExpandableAdapter(doctorList);
        contactsList.setAdapter(contactAdapter);

        //多选事件
        contactSelectPresenter.setForwardSelectListener(memberSelectListener);

        // Draws the button in its empty state, with the plain label and disabled style.
        updateForwardButton();
    }

    /**
     * Receives picks and un-picks from the search panel. Each MemberBean is routed by whether it
     * carries a doctor tid: with one it goes to updateSelection as a doctor, otherwise as a group,
     * and the unused side is set to null first so updateSelection cannot take the wrong branch.
     * The searchType value then decides which extra update follows.
     */
    ForwardSelectListener memberSelectListener = new ForwardSelectListener() {
        @Override
        public void onSelected(ArrayList<MemberBean> memberBean, int searchType) {

            if (memberBean != null) {
                for (int i = 0; i < memberBean.size(); i++) {
                    TalkGroupBean talkGroupBean = memberBean.get(i).getTalkGroupBean();
                    UserInfoDB userInfoDB = memberBean.get(i).getUserInfoDB();
                    String tid = null;
                    if (userInfoDB != null) {
                        tid = userInfoDB.getTid();
                    }
                    if (!StringUtils.isEmpty(tid)) {
                        talkGroupBean = null;
                        // Both flags are true: the doctor branch of updateSelection reads the
                        // fourth argument and the group branch the second.
                        updateSelection(talkGroupBean, true, userInfoDB, true);
                    } else {
                        userInfoDB = null;
                        updateSelection(talkGroupBean, true, userInfoDB, true);
                    }

                    // For searchType 2 the matching rows in doctorList or groupList are also
                    // marked by tid; the list is redrawn once after the whole batch.
                    if (searchType == 2) {
                        if (!StringUtils.isEmpty(tid)) {
                            for (int j = 0; j < doctorList.size(); j++) {
                                if (tid.equals(doctorList.get(j).getTid())) {
                                    doctorList.get(j).setIsChecked(true);
                                }
                            }
                        } else {
                            // In this branch the member is handled as a group, so talkGroupBean is
                            // expected to be non-null. Its group tid is matched against each
                            // groupList entry, skipping entries without a group record or tid.
                            UserGroupDB userGroup = talkGroupBean.getUserGroupDB();
                            if (userGroup != null && !StringUtils.isEmpty(userGroup.getTid())) {
                                for (int k = 0; k < groupList.size(); k++) {
                                    TalkGroupBean talkGroup = groupList.get(k);
                                    if (talkGroup != null) {
                                        UserGroupDB groupDB = talkGroup.getUserGroupDB();
                                        if (groupDB != null && !StringUtils.isEmpty(groupDB.getTid())) {
                                            if (userGroup.getTid().equals(groupDB.getTid())) {
                                                groupList.get(k).setIsChecked(true);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } else if (searchType == 1) {
                        // For searchType 1 the pick is echoed back to the panel with checkUser.
                        contactSelectPresenter.checkUser(userInfoDB);
                    }
                }
                contactAdapter.notifyDataSetChanged();
            }
        }

        // Mirror of onSelected: the same routing, with false for both flags so updateSelection
        // removes the entry if it is present, and uncheckUser in place of checkUser.
        @Override
        public void onDeselected(ArrayList<MemberBean> memberBean, int searchType) {
            if (memberBean != null) {
                for (int i = 0; i < memberBean.size(); i++) {
                    TalkGroupBean talkGroupBean = memberBean.get(i).getTalkGroupBean();
                    UserInfoDB userInfoDB = memberBean.get(i).getUserInfoDB();
                    String tid = null;
                    if (userInfoDB != null) {
                        tid = userInfoDB.getTid();
                    }
                    if (!StringUtils.isEmpty(tid)) {
                        talkGroupBean = null;
                        updateSelection(talkGroupBean, false, userInfoDB, false);
                    } else {
                        userInfoDB = null;
                        updateSelection(talkGroupBean, false, userInfoDB, false);
                    }

                    if (searchType == 2) {
                        if (!StringUtils.isEmpty(tid)) {
                            for (int j = 0; j < doctorList.size(); j++) {
                                if (tid.equals(doctorList.get(j).getTid())) {
                                    doctorList.get(j).setIsChecked(false);
                                }
                            }
                        } else {
                            UserGroupDB userGroup = talkGroupBean.getUserGroupDB();
                            if (userGroup != null && !StringUtils.isEmpty(userGroup.getTid())) {
                                for (int k = 0; k < groupList.size(); k++) {
                                    TalkGroupBean talkGroup = groupList.get(k);
                                    if (talkGroup != null) {
                                        UserGroupDB groupDB = talkGroup.getUserGroupDB();
                                        if (groupDB != null && !StringUtils.isEmpty(groupDB.getTid())) {
                                            if (userGroup.getTid().equals(groupDB.getTid())) {
                                                groupList.get(k).setIsChecked(false);
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    } else if (searchType == 1) {
                        contactSelectPresenter.uncheckUser(userInfoDB);
                    }
                }
                contactAdapter.notifyDataSetChanged();
            }
        }
    };

    //删除键：输入框为空时，第一次标记最后一个成员，第二次将其移除
    View.OnKeyListener backspaceListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Does nothing when no target is chosen. The method always returns false, so the
            // EditText still handles the delete key itself.
            int size = memberList.size();
            if (size > 0) {
                // On key down the listener runs before the EditText applies the delete, so this
                // records the trimmed length as it was before the press.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    String input = searchEdit.getText().toString().trim();
                    lastInputLength = input.length();
                }
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                    String input = searchEdit.getText().toString().trim();
                    MemberBean model = memberList.get(size - 1);
                    // Both lengths zero means the box was already empty when delete was pressed.
                    // Example with text "a": the first press records 1, so its release does
                    // nothing here; the second records 0 and marks the last head; the third
                    // removes it. After a removal the new last entry has willDel 0, so removing it
                    // takes two more presses.
                    if (input.length() == 0 && lastInputLength == 0) {
                        if (model.getWillDel() == 0) {
                            // Clearing every mark first keeps at most one entry marked. Only the
                            // last item is redrawn, which is enough because bindMemberViewHolder
                            // draws the mask on the last position alone.
                            for (int i = 0; i < size; i++) {
                                memberList.get(i).setWillDel(0);
                            }
                            memberList.get(size - 1).setWillDel(1);
                            memberAdapter.notifyItemChanged(size - 1);
                        } else if (model.getWillDel() == 1) {
                            removeMember(size - 1);
                        }
                    }
                }
            }
            return false;
        }
    };

    //输入搜索
    TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Reads the box rather than s, and trims it, so whitespace alone counts as empty and
            // hides the results.
            String content = searchEdit.getText().toString().trim();
            if (!StringUtils.isEmpty(content)) {
                searchResultLayout.setVisibility(View.VISIBLE);
                // Builds the current selection as UserInfoDB objects for the search: doctors as
                // they are, groups as a new UserInfoDB carrying only the group's tid, the same
                // form removeMember uses when calling uncheckUser. Groups without a tid are left
                // out.
                ArrayList<UserInfoDB> userInfoList = new ArrayList<UserInfoDB>();
                if (memberList != null) {

                    for (int i = 0; i < memberList.size(); i++) {
                        MemberBean memberBean = memberList.get(i);
                        if (memberBean != null) {
                            UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                            TalkGroupBean talkGroupBean = memberBean.getTalkGroupBean();

                            if (userInfoDB != null) {
                                userInfoList.add(userInfoDB);
                            } else if (talkGroupBean != null) {
                                UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                                if (userGroupDB != null && !StringUtils.isEmpty(userGroupDB.getTid())) {
                                    UserInfoDB userInfo = new UserInfoDB();
                                    userInfo.setTid(userGroupDB.getTid());
                                    userInfoList.add(userInfo);
                                }
                            }
                        }
                    }
                }
                // Runs the search with the text and that selection; the results appear inside
                // searchResultLayout through the presenter's view.
                contactSelectPresenter.searchContactsAsync(content, userInfoList);
            } else {
                searchResultLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    //更新转发按钮
    public void updateForwardButton() {
        // Example: two chosen targets give the label with ( 2 ) and the enabled style. The empty
        // branch changes only label and style; a listener set earlier stays attached, and a tap
        // then finds checkCanForward true and an empty names buffer, so no dialog appears.
        int size = memberList.size();
        if (size > 0) {
            tvRight.setText("转发 ( " + size + " ) ");
            ViewStyler.setTextEnabledStyle(this, tvRight, true);
            tvRight.setOnClickListener(this);
        } else {
            tvRight.setText("转发");
            ViewStyler.setTextEnabledStyle(this, tvRight, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this method adds the search placeholder and
        // the forward button.
        super.onClick(v);

        if (v.getId() == R.id.llSearchShow) {
            searchShowLayout.setVisibility(View.GONE);
            searchEdit.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tvRight) {
            //获得判断
            if (!checkCanForward()) {
                return;
            } else {
                // Any other shareType value makes this tap do nothing.
                if (shareType == 1 || shareType == 2 || shareType == 6) {
                    //分享相关
                    StringBuffer names = new StringBuffer();
                    int size = memberList.size();
                    for (int i = 0; i < size; i++) {
                        MemberBean memberBean = memberList.get(i);
                        if (memberBean != null) {
                            UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                            if (userInfoDB != null) {
                                String displayName = userInfoDB.getDisplay_name();
                                if (names.length() != 0) {
                                    names.append("、" + displayName);
                                } else {
                                    names.append(displayName);
                                }
                            }
                            TalkGroupBean talkGroupBean = memberBean.getTalkGroupBean();
                            if (talkGroupBean != null) {
                                UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                                if (userGroupDB != null) {
                                    String id = userGroupDB.getTid();
                                    String name = userGroupDB.getGroup_name();
                                    if (!StringUtils.isEmpty(id)) {
                                        // The group is looked up again in the local database by
                                        // its tid, with getTid() as the owner argument, rather
                                        // than relying on the copy kept in memberList.
                                        TalkGroupBean talkGroupBeanItem = ChatDbUtils.getTalkGroup(contex, BaseApplication.getSQLDatebase(contex), getTid(), id);
                                        if (talkGroupBeanItem != null) {
                                            String isBanned = "";
                                            UserGroupDB userGroupDBItem = talkGroupBeanItem.getUserGroupDB();
                                            if (userGroupDBItem != null) {
                                                isBanned = talkGroupBeanItem.getUserGroupDB().getIs_banned();
                                            }
                                            // Allowed when is_banned is "0", or when it is "1" and
                                            // getTid() equals the creator stored on the chosen
                                            // entry. An empty value, a fresh record without a
                                            // userGroupDB, or any other value leaves the group out
                                            // of the text.
                                            if (!StringUtils.isEmpty(isBanned) && (isBanned.equals(String.valueOf(0)) || (isBanned.equals(String.valueOf(1)) && getTid().equals(userGroupDB.getCreator())))) {
                                                if (names.length() != 0) {
                                                    names.append("、" + name + "讨论组");
                                                } else {
                                                    names.append(name + "讨论组");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With nothing to name no dialog is shown. Only the confirm callback starts
                    // sending; cancel and close leave the selection as it is.
                    if (names.length() > 0) {
                        Dialog dialog = DialogHelper.showCloseableDialog(this, "", "确定发送给" + names.toString(), false, new DialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                //发送
                                sendToSelected();
                            }

                            @Override
                            public void onClose() {

                            }
                        });
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Checks each chosen group against its record in the local database before anything is sent;
     * doctors never block. A group whose record is gone is collected under dissolution, one whose
     * is_banned fails the rule under mute, and both kinds have their tids put in removeList.
     * Returns false if any group was blocked, true otherwise, including for an empty list.
     */
    public boolean checkCanForward() {
        // Declared final so the dialog callbacks can hand it to removeGroups when the user
        // confirms.
        final ArrayList<String> removeList = new ArrayList<String>();
        boolean isCanAction = true;
        int size = memberList.size();
        if (size > 0) {
            String dissolution = null;
            String mute = null;
            for (int i = 0; i < size; i++) {
                MemberBean memberBean = memberList.get(i);
                if (memberBean != null) {
                    TalkGroupBean talkGroupBean = memberBean.getTalkGroupBean();
                    if (talkGroupBean != null) {
                        UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                        if (userGroupDB != null) {
                            String id = userGroupDB.getTid();
                            String name = userGroupDB.getGroup_name();
                            // Starts from the stored flag; it is replaced by the fresh record's
                            // flag when that record has a userGroupDB.
                            String isBanned = userGroupDB.getIs_banned();
                            if (!StringUtils.isEmpty(id)) {
                                TalkGroupBean talkGroupBeanItem = ChatDbUtils.getTalkGroup(contex, BaseApplication.getSQLDatebase(contex), getTid(), id);
                                // Example: group A has no record and group B has a record with
                                // is_banned "1" created by someone else. dissolution holds A's
                                // name with the group suffix, mute holds B's, removeList holds
                                // both tids, and the first dialog variant lists both.
                                if (talkGroupBeanItem == null) {
                                    isCanAction = false;
                                    if (!StringUtils.isEmpty(dissolution)) {
                                        dissolution += "、" + name + "讨论组";

                                    } else {
                                        dissolution = name + "讨论组";
                                    }
                                    removeList.add(id);
                                } else {
                                    UserGroupDB userGroupDBItem = talkGroupBeanItem.getUserGroupDB();
                                    if (userGroupDBItem != null) {
                                        isBanned = talkGroupBeanItem.getUserGroupDB().getIs_banned();
                                    }
                                    //非正常状态 非群主
                                    if (StringUtils.isEmpty(isBanned) || (!isBanned.equals(String.valueOf(0)) && (!isBanned.equals(String.valueOf(1)) || !getTid().equals(userGroupDB.getCreator())))) {
                                        removeList.add(id);
                                        isCanAction = false;
                                        if (!StringUtils.isEmpty(mute)) {
                                            mute += "、" + name + "讨论组";
                                        } else {
                                            mute = name + "讨论组";
                                        }
                                    }
                                }
                            }

                        }
                    }

                }

            }
            // Three dialog variants by which of the two name lists are non-empty. Each confirm
            // hands the same removeList to removeGroups, so all blocked groups leave the selection
            // at once.
            if (!StringUtils.isEmpty(dissolution) && !StringUtils.isEmpty(mute)) {
                Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "", "无法分享到" + dissolution + ",该讨论组已解散; 无法分享到" + mute + ",该讨论组已设置禁言", false, "", false, "\u786e\u5b9a", new DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        //移除群组
                        removeGroups(removeList);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialog.show();
            } else if (!StringUtils.isEmpty(dissolution)) {
                Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "", "无法分享到" + dissolution + ",该讨论组已解散", false, "", false, "\u786e\u5b9a", new DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        //移除群组
                        removeGroups(removeList);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialog.show();
            } else if (!StringUtils.isEmpty(mute)) {

                Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "", "无法分享到" + mute + ",该讨论组已设置禁言", false, "", false, "\u786e\u5b9a", new DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        //移除群组
                        removeGroups(removeList);
                    }

                    @Override
                    public void onClose() {

                    }
                });
                dialog.show();
            }
        }

        // The dialog is shown without waiting, so the caller acts on this value alone and the
        // removal happens later, on confirm.
        return isCanAction;
    }

    /**
     * Issues one request per sendable target and counts them in sendTotal so the callbacks can
     * tell when the last reply is in. Doctors need a non-empty tid and use module 200; groups are
     * re-read from the database, must pass the is_banned rule, and use module 800. shareType picks
     * the text, image or article call.
     */
    public void sendToSelected() {

        // Both counters are reset before any request, because the callbacks compare them to decide
        // when to finish.
        sendTotal = 0;
        sentCount = 0;
        int size = memberList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                MemberBean memberBean = memberList.get(i);
                if (memberBean != null) {
                    UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                    String tid = null;
                    if (userInfoDB != null) {
                        tid = userInfoDB.getTid();
                    }
                    if (!StringUtils.isEmpty(tid)) {
                        // Counted as a target before its request is sent.
                        sendTotal++;
                        if (shareType == 1) {
                            if (!StringUtils.isEmpty(extraSecond))
                                sendTextMessage(tid, getTid(), extraSecond, "200");
                        } else if (shareType == 2) {
                            if (!StringUtils.isEmpty(extraSecond))
                                sendImageMessage(tid, getTid(), extraSecond, "200");
                        } else if (shareType == 6) {
                            if (!StringUtils.isEmpty(extraSecond))
                                shareArticle(tid, extraSecond, "200", extraThird);
                        }
                    }

                    // Entries built by updateSelection carry only one side, so at most one of
                    // these two blocks sends for each entry.
                    TalkGroupBean talkGroupBean = memberBean.getTalkGroupBean();
                    if (talkGroupBean != null) {

                        UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                        if (userGroupDB != null) {
                            String id = userGroupDB.getTid();
                            String name = userGroupDB.getGroup_name();
                            String isBanned = userGroupDB.getIs_banned();
                            if (!StringUtils.isEmpty(id)) {
                                // Re-read as in checkCanForward; if the record is gone by now the
                                // group is skipped and not counted.
                                TalkGroupBean talkGroupBeanItem = ChatDbUtils.getTalkGroup(contex, BaseApplication.getSQLDatebase(contex), getTid(), id);
                                if (talkGroupBeanItem != null) {
                                    UserGroupDB userGroupDBItem = talkGroupBeanItem.getUserGroupDB();
                                    if (userGroupDBItem != null) {
                                        isBanned = talkGroupBeanItem.getUserGroupDB().getIs_banned();
                                    }
                                    // Same allow rule as in onClick. Passing groups are counted
                                    // and sent with module 800, which also adds act 1 to text and
                                    // image requests.
                                    if (!StringUtils.isEmpty(isBanned) && (isBanned.equals(String.valueOf(0)) || (isBanned.equals(String.valueOf(1)) && getTid().equals(userGroupDB.getCreator())))) {
                                        sendTotal++;
                                        if (shareType == 1) {
                                            if (!StringUtils.isEmpty(extraSecond))
                                                sendTextMessage(id, getTid(), extraSecond, "800");
                                        } else if (shareType == 2) {
                                            if (!StringUtils.isEmpty(extraSecond))
                                                sendImageMessage(id, getTid(), extraSecond, "800");
                                        } else if (shareType == 6) {
                                            if (!StringUtils.isEmpty(extraSecond))
                                                shareArticle(id, extraSecond, "800", extraThird);
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Removes, for each tid in the list, the first chosen group with that tid through
     * removeMember. The break after a removal matters: removeMember shifts later entries down, so
     * carrying on with the same index would skip one. Since updateSelection never adds the same
     * group tid twice, one removal per tid is enough. A null list does nothing.
     */
    public void removeGroups(ArrayList<String> removeList) {
        if (removeList != null) {
            for (int i = 0; i < removeList.size(); i++) {
                String groupTid = removeList.get(i);
                for (int j = 0; j < memberList.size(); j++) {
                    MemberBean memberBean = memberList.get(j);
                    if (memberBean != null) {
                        TalkGroupBean talkGroupBean = memberBean.getTalkGroupBean();
                        if (talkGroupBean != null) {
                            UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                            if (userGroupDB != null) {
                                String groupIdItem = userGroupDB.getTid();
                                // groupTid comes from checkCanForward, where only non-empty ids
                                // are added, so it is the receiver of equals.
                                if (groupTid.equals(groupIdItem)) {
                                    removeMember(j);
                                    break;
                                }
                            }

                        }
                    }
                }
            }


        }
    }

    /**
     * Adds or removes one target in memberList and mirrors the state onto the matching rows. A
     * doctor is recognised by a non-empty tid on serviceDoctorBean and then uses isCheck;
     * otherwise the group branch runs, uses isChecked, and is keyed on the group's userGroupDB
     * tid. Adds are skipped when the tid is already present and removals when it is absent, so
     * repeating a call changes nothing further.
     */
    public void updateSelection(TalkGroupBean talkGroupbean, boolean isChecked,
                                UserInfoDB serviceDoctorBean, boolean isCheck) {

        String tid = null;
        if (serviceDoctorBean != null) {
            tid = serviceDoctorBean.getTid();
        }

        if (!StringUtils.isEmpty(tid)) {
            boolean isHas = false;
            int curPos = -1;
            int size = memberList.size();
            String userTid = serviceDoctorBean.getTid();
            //已存在
            for (int i = 0; i < size; i++) {
                MemberBean member = memberList.get(i);
                if (member != null) {
                    UserInfoDB userInfo = member.getUserInfoDB();
                    if (userInfo != null) {
                        String itemTid = userInfo.getTid();
                        if (!StringUtils.isEmpty(userTid) && !StringUtils.isEmpty(itemTid) && userTid.equals(itemTid)) {
                            isHas = true;
                            curPos = i;
                            break;
                        }
                    }

                }
            }
            // Every doctorList entry with this tid gets the new flag, whether or not memberList
            // changes below.
            for (int j = 0; j < doctorList.size(); j++) {
                if (tid.equals(doctorList.get(j).getTid())) {
                    doctorList.get(j).setIsChecked(isCheck);
                }
            }

            if (isCheck) {
                //选择的:没存在的添加
                if (!isHas) {
                    //未存在
                    MemberBean memberBean = new MemberBean();
                    memberBean.setUserInfoDB(serviceDoctorBean);
                    memberBean.setIsChecked(true);
                    memberBean.setWillDel(0);
                    memberList.add(memberBean);

                    // size was read before the add, so it is the index of the new entry. Example:
                    // with one chosen target, adding a doctor puts it at index 1, notifies
                    // position 1, and the button then reads ( 2 ).
                    memberAdapter.notifyItemInserted(size);
                }

            } else {
                if (isHas) {
                    // curPos comes from the search above; the entry is removed by index and the
                    // same index is notified.
                    memberList.remove(curPos);
                    memberAdapter.notifyItemRemoved(curPos);
                }
            }
            updateForwardButton();

            refreshListVisibility();
        } else if (talkGroupbean != null) {

            boolean isHas = false;
            int curPos = -1;
            int size = memberList.size();
            // Precondition: talkGroupbean has a userGroupDB. Its tid is the key for both searches
            // below.
            String userTid = talkGroupbean.getUserGroupDB().getTid();
            //已存在
            for (int i = 0; i < size; i++) {
                MemberBean member = memberList.get(i);
                if (member != null) {
                    TalkGroupBean talkGroup = member.getTalkGroupBean();
                    UserInfoDB userInfoDB = member.getUserInfoDB();
                    if (talkGroup != null) {
                        UserGroupDB userGroupDB = talkGroup.getUserGroupDB();
                        if (userGroupDB != null) {
                            String itemTid = userGroupDB.getTid();
                            if (!StringUtils.isEmpty(userTid) && !StringUtils.isEmpty(itemTid) && userTid.equals(itemTid)) {
                                isHas = true;
                                curPos = i;
                                break;
                            }
                        }
                    }
                }
            }

            for (int j = 0; j < groupList.size(); j++) {
                TalkGroupBean talkGroupBean = groupList.get(j);
                if (talkGroupBean != null) {
                    UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                    // Matching is by tid, so groupList entries are updated even when the caller
                    // passed a different object for the same group.
                    if (userGroupDB != null && userTid.equals(userGroupDB.getTid())) {
                        groupList.get(j).setIsChecked(isChecked);
                    }
                }
            }

            if (isChecked) {
                //选择的:没存在的添加
                if (!isHas) {
                    //未存在
                    MemberBean memberBean = new MemberBean();
                    memberBean.setTalkGroupBean(talkGroupbean);
                    memberBean.setIsChecked(true);
                    memberBean.setWillDel(0);
                    memberList.add(memberBean);

                    memberAdapter.notifyItemInserted(size);
                }

            } else {
                if (isHas) {
                    memberList.remove(curPos);
                    memberAdapter.notifyItemRemoved(curPos);
                }
            }

            updateForwardButton();
            refreshListVisibility();

        }
        // This runs unconditionally; contactAdapter exists from fillData on.
        contactAdapter.notifyDataSetChanged();
    }

    //移除转发成员
    public void removeMember(int position) {
        if (position != -1) {
            int size = memberList.size();
            if (position < size) {
                MemberBean model = memberList.get(position);
                if (model != null) {

                    UserInfoDB doctorBean = model.getUserInfoDB();
                    TalkGroupBean talkGroup = model.getTalkGroupBean();
                    String tid = null;
                    if (doctorBean != null) {
                        tid = doctorBean.getTid();
                    }
                    if (!StringUtils.isEmpty(tid)) {
                        for (int i = 0; i < size; i++) {
                            UserInfoDB serviceDoctorBean = memberList.get(i).getUserInfoDB();
                            if (serviceDoctorBean != null) {
                                String doctorId = serviceDoctorBean.getTid();
                                if (tid.equals(doctorId)) {
                                    //通过uid查找并取消
                                    memberList.get(i).getUserInfoDB().setIsChecked(false);
                                    // Any removal turns off the doctors' select-all flag, since
                                    // that section can no longer be fully checked.
                                    contactAdapter.isAllDoctorsChecked = false;
                                    contactSelectPresenter.uncheckUser(serviceDoctorBean);
                                }
                            }
                        }
                        for (int j = 0; j < doctorList.size(); j++) {
                            if (tid.equals(doctorList.get(j).getTid())) {
                                doctorList.get(j).setIsChecked(false);
                            }
                        }
                    } else if (talkGroup != null) {
                        UserGroupDB userGroup = talkGroup.getUserGroupDB();
                        if (userGroup != null && !StringUtils.isEmpty(userGroup.getTid())) {
                            for (int i = 0; i < size; i++) {
                                TalkGroupBean talkGroupBean = memberList.get(i).getTalkGroupBean();
                                if (talkGroupBean != null) {
                                    UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                                    if (userGroupDB != null) {
                                        if (userGroup.getTid().equals(userGroupDB.getTid())) {
                                            memberList.get(i).getTalkGroupBean().setIsChecked(false);
                                            // Same for the group section's select-all flag; the
                                            // panel is then told with a new UserInfoDB carrying
                                            // the group tid, the form searchWatcher uses for
                                            // groups.
                                            contactAdapter.isAllGroupsChecked = false;
                                            UserInfoDB userInfoDB = new UserInfoDB();
                                            userInfoDB.setTid(userGroup.getTid());
                                            if (userInfoDB != null) {
                                                contactSelectPresenter.uncheckUser(userInfoDB);
                                            }

                                        }
                                    }
                                }
                            }

                            for (int j = 0; j < groupList.size(); j++) {
                                TalkGroupBean talkGroupBean = groupList.get(j);
                                if (talkGroupBean != null) {
                                    UserGroupDB userGroupDB = talkGroupBean.getUserGroupDB();
                                    if (userGroupDB != null) {
                                        if (userGroup.getTid().equals(userGroupDB.getTid())) {
                                            groupList.get(j).setIsChecked(false);
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
                // The entry is removed only after its flags are cleared. An entry that is null is
                // still removed, without any flag updates; the button and strip width then follow
                // the new size.
                contactAdapter.notifyDataSetChanged();
                memberList.remove(position);
                memberAdapter.notifyItemRemoved(position);
                updateForwardButton();
                refreshListVisibility();
            }

        }
    }

    //刷新选中列表
    public void refreshListVisibility() {
        // Each head is taken as 39dp wide. Example: three targets give a strip of 3 × 39dp; eight
        // targets cap it at 5 × 39dp and scroll to index 7 so the newest stays in view. The layout
        // params are cast to LinearLayout's, so rvUsers must sit inside a LinearLayout.
        int size = memberList.size();
        int width;
        if (size > 0) {
            rvUsers.setVisibility(View.VISIBLE);
            if (size > 5) {
                //横向表滚动
                width = DensityUtils.dp2px(this, 39) * 5;
                rvUsers.smoothScrollToPosition(size - 1);
            } else
                width = DensityUtils.dp2px(this, 39) * size;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvUsers.getLayoutParams();
            params.width = width;
            rvUsers.setLayoutParams(params);
        } else {
            rvUsers.setVisibility(View.GONE);
        }
    }

    /**
     * 已选转发对象的横向列表
     */
    class MemberListAdapter extends RecyclerView.Adapter {
        /**
         * Same list object as memberList, passed in from findView.
         */
        private ArrayList<MemberBean> members;
        /**
         * Copied into each holder when it is created; see setOnItemClickListener.
         */
        OnItemClickListener onItemClickListener;
        //控件宽度
        private int itemWidth = 0;

        public MemberListAdapter(ArrayList<MemberBean> memberList) {
            this.members = memberList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
            return createMemberViewHolder(group, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindMemberViewHolder((MemberViewHolder) holder, i);
        }

        /**
         * Inflates with a null parent, so inflate itself applies no layout params from the item's
         * root element.
         */
        public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PtForwardActivity.this).inflate(R.layout.istitem_invite_member_head, null);
            MemberViewHolder holder = new MemberViewHolder(view, onItemClickListener);
            return holder;
        }

        /**
         * Draws one chosen target: a single avatar for a doctor, or a grid of up to nine member
         * heads for a group. It calls refreshListVisibility on each bind, so the strip width is
         * recomputed whenever items are drawn.
         */
        public void bindMemberViewHolder(MemberViewHolder holder, final int position) {

            refreshListVisibility();

            int size = members.size();
            if (size > 0) {
                MemberBean memberModel = members.get(position);
                if (memberModel != null) {
                    UserInfoDB doctorBean = memberModel.getUserInfoDB();
                    TalkGroupBean talkGroupBean = memberModel.getTalkGroupBean();
                    String tid = null;
                    if (doctorBean != null) {
                        tid = doctorBean.getTid();
                    }
                    if (!StringUtils.isEmpty(tid)) {
                        holder.talkGroupLayout.setVisibility(View.GONE);
                        holder.headImage.setVisibility(View.VISIBLE);
                        // A non-empty avatar is turned into a full URL with the token; for an
                        // empty one the doctor default options are set and the empty value is
                        // handed to ImageLoader as it is.
                        String avtatr = doctorBean.getAvatar();
                        if (!StringUtils.isEmpty(avtatr)) {
                            avtatr = ImageUrlResolver.resolveImageUrlWithToken(contex, avtatr, getToken());
                        } else {
                            defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor);
                        }
                        ImageLoader.getInstance().displayImage(avtatr, holder.headImage, defaultOptions);

                        itemWidth = holder.getItemView().getMeasuredWidth();

                        // The half-transparent mask marks the entry the next delete will remove.
                        // Only the last entry can show it, matching backspaceListener, and every
                        // other position is forced back to hidden for recycled holders.
                        if (position == size - 1) {
                            if (memberModel.getWillDel() == 1) {
                                holder.halfTransMask.setVisibility(View.VISIBLE);
                            } else {
                                holder.halfTransMask.setVisibility(View.GONE);
                            }
                        } else {
                            holder.halfTransMask.setVisibility(View.GONE);
                        }
                    } else if (talkGroupBean != null) {
                        // Group form: the single avatar is hidden and all nine slots are hidden
                        // first, so a recycled holder keeps no heads from a larger group.
                        holder.talkGroupLayout.setVisibility(View.VISIBLE);
                        holder.headImage.setVisibility(View.GONE);
                        //先隐藏
                        int length = holder.headImages.length;
                        for (int i = 0; i < length; i++) {
                            holder.headImages[i].setVisibility(View.GONE);
                        }

                        ArrayList<GroupMemberBean> groupMemberList = talkGroupBean.getGroupMemberList();
                        if (groupMemberList != null) {

                            int listSize = groupMemberList.size();
                            //群内要控制在指定范围
                            int headOrderLength = HeadOrderTable.headOrders.length;
                            // Picks the HeadOrderTable row by member count, clamped to the range 1
                            // to the table length. Example: 0 members use row 0, 4 use row 3, and
                            // any count above the table length uses the last row. Each entry of a
                            // row is a 1-based slot index into headImages.
                            int headOrderMember = listSize <= 0 ? 1 : listSize;
                            headOrderMember = headOrderMember > headOrderLength ? headOrderLength : headOrderMember;
                            int[] headOrder = HeadOrderTable.headOrders[headOrderMember - 1];

                            //讨论组创建人;排在第一位置
                            UserGroupDB groupDB = talkGroupBean.getUserGroupDB();
                            String creator = "";
                            if (groupDB != null) {
                                creator = groupDB.getCreator();
                            }

                            // Moves the creator to the front of the group's own member list, in
                            // place, so the first slot in the order row shows the creator; the
                            // loop stops at the first match. The change stays on the TalkGroupBean
                            // for later binds and for the list view.
                            for (int i = 0; i < listSize; i++) {
                                GroupMemberBean memberBean = groupMemberList.get(i);
                                if (memberBean != null) {

                                    UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                                    if (userInfoDB != null) {
                                        String userTid = userInfoDB.getTid();
                                        if (!StringUtils.isEmpty(creator) && creator.equals(userTid)) {
                                            groupMemberList.remove(i);
                                            groupMemberList.add(0, memberBean);
                                            break;
                                        }
                                    }
                                }
                            }

                            int w = DensityUtils.dp2px(contex, 3);
                            int totalSize = DensityUtils.dp2px(contex, 35);

                            float w_h = 0;
                            float h = 0;
                            int radius = 0;

                            // Head size from the member count within a 35dp square: one member
                            // fills it, two to four get half each, five or more a third. The third
                            // uses integer division before the cast; if the square comes to 70px,
                            // six members get 23px heads. Corner radius is 3dp, or 2dp for five or
                            // more.
                            if (listSize == 1) {
                                w_h = totalSize;
                                h = totalSize;
                                radius = 3;
                            } else if (listSize <= 4) {
                                w_h = totalSize * 0.5f;
                                h = totalSize * 0.5f;
                                radius = 3;
                            } else {
                                w_h = (float) (totalSize / 3);
                                h = (float) (totalSize / 3);
                                radius = 2;
                            }

                            int realPx = DensityUtils.dp2px(contex, radius);

                            // Fills at most as many slots as there are members and as headImages
                            // holds, which is nine.
                            for (int i = 0; i < listSize && i < length; i++) {
                                int realPos = headOrder[i] - 1;
                                holder.headImages[realPos].setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headImages[realPos].getLayoutParams();
                                params.width = (int) w_h;
                                params.height = (int) h;

                                holder.headImages[realPos].setLayoutParams(params);
                                holder.headImages[realPos].setCornerRadiiDP(realPx, realPx, realPx, realPx);

                                SelectableRoundedImageView headView = holder.headImages[realPos];
                                GroupMemberBean memberBean = groupMemberList.get(i);
                                if (memberBean != null) {
                                    UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                                    if (userInfoDB != null) {

                                        String avatar = userInfoDB.getAvatar();
                                        String userRole = userInfoDB.getUser_role();

                                        // A user_role of "0" selects the patient default, anything
                                        // else the doctor default. defaultOptions is the shared
                                        // field, so the choice carries over to later binds that
                                        // use it without resetting it.
                                        if (userRole.equals(String.valueOf(0))) {
                                            //患者
                                            defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_patient);
                                        } else {
                                            //医生
                                            defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor);
                                        }
                                        if (!StringUtils.isEmpty(avatar)) {
                                            avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                                        }
                                        ImageLoader.getInstance().displayImage(avatar, holder.headImages[realPos], defaultOptions);
                                    }

                                }
                            }
                        }
                    }
                }
            }
        }

        /*
          * 设置监听器*/
        public void setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Counts the shared memberList directly, so the count is current as long as every
            // change is followed by a notify call.
            return members.size();

        }

        /**
         * Holds the inflated item, the single avatar with its delete mask, and the nine group head
         * slots.
         */
        class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private View itemView;
            private SelectableRoundedImageView headImage;
            private ImageView halfTransMask;
            public LinearLayout talkGroupLayout;

            public SelectableRoundedImageView[] headImages;

            //监听器
            private OnItemClickListener clickListener;

            public MemberViewHolder(View view, OnItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                itemView = view;

                headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
                // Both the doctor avatar and the group grid report clicks, so a tap on either form
                // reaches the activity's listener and removes that target.
                headImage.setOnClickListener(this);
                halfTransMask = (ImageView) view.findViewById(R.id.ivHalfTrans);
                halfTransMask.setVisibility(View.GONE);

                talkGroupLayout = (LinearLayout) view.findViewById(R.id.llTalkGroup);
                talkGroupLayout.setOnClickListener(this);

                headImages = new SelectableRoundedImageView[]{
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead1),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead2),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead3),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead4),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead5),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead6),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead7),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead8),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead9)
                };
            }

            //获取item的视图
            public View getItemView() {
                return itemView;
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes the holder's current position to the listener, which removes that
                    // entry from memberList.
                    clickListener.onItemClick(v, getPosition());
                }
            }
        }
    }

    /**
     * item的监听器
     */
    interface OnItemClickListener {
        /**
         * 点击监听
         *
         * @param view     所点击的item
         * @param position 所点击的position
         */
        public void onItemClick(View view, int position);
    }

    /**
     * Draws up to two sections: doctors first when any exist, then discussion groups. Section
     * positions move with content: with no doctors the group section sits at position 0. Doctor
     * rows read the adapter's own list reference while group rows read the activity's groupList
     * field. The two select-all flags are kept here and also cleared from removeMember.
     */
    public class ForwardExpandableAdapter extends BaseExpandableListAdapter {
        private ArrayList<UserInfoDB> doctors;
        /**
         * Public so removeMember can clear it; both flags start false again whenever loadDoctors
         * builds a new adapter.
         */
        public boolean isAllDoctorsChecked = false;
        public boolean isAllGroupsChecked = false;

        public ForwardExpandableAdapter(ArrayList<UserInfoDB> groupList) {
            this.doctors = groupList;
        }

        @Override
        public int getGroupCount() {
            // Counts the non-empty sections: 2 with doctors and groups, 1 with either, 0 with
            // neither.
            int count;
            if (doctors.size() > 0) {
                if (groupList.size() > 0) {
                    count = 2;
                } else {
                    count = 1;
                }
            } else {
                if (groupList.size() > 0) {
                    count = 1;
                } else {
                    count = 0;
                }
            }
            return count;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Maps a section position to its list by the same rule as getGroupCount. Example: no
            // doctors and 4 groups give one section at position 0 with 4 children.
            int size = 0;
            if (getGroupCount() == 2) {
                if (groupPosition == 0) {
                    size = doctors.size();
                } else if (groupPosition == 1) {
                    size = groupList.size();
                }
            } else if (getGroupCount() == 1) {
                if (doctors.size() > 0) {
                    size = doctors.size();
                } else {
                    size = groupList.size();
                }
            }
            return size;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // getGroup and getChild return placeholders; the row views read the lists directly by
            // position.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            ForwardExpandableAdapter.GroupViewHolder groupHolder;
            // Holder reuse: the holder is stored in the view's tag and taken back when the list
            // recycles the view. Everything below is set on each call, including the click
            // listener, so a recycled header does not keep the other section's behaviour.
            if (convertView == null) {
                convertView = LayoutInflater.from(contex).inflate(R.layout.groupitem_patient_list, null);
                groupHolder = new ForwardExpandableAdapter.GroupViewHolder(convertView);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (ForwardExpandableAdapter.GroupViewHolder) convertView.getTag();
            }

            // With doctors present, position 0 is the doctor header and position 1 the group
            // header.
            if (doctors.size() > 0) {
                if (groupPosition == 0) {
                    groupHolder.nameText.setText("医生");
                    groupHolder.countText.setText(doctors.size() + "人");
                    groupHolder.checkLayout.setVisibility(View.VISIBLE);

                    groupHolder.space.setVisibility(View.VISIBLE);
                    groupHolder.topSpace.setVisibility(View.GONE);

                    if (isAllDoctorsChecked) {
                        groupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                    } else {
                        groupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                    }

                    final ForwardExpandableAdapter.GroupViewHolder doctorGroupHolder = groupHolder;
                    groupHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Toggles the doctors' select-all flag and applies it to every doctor
                            // row and through updateSelection, which adds missing doctors or
                            // removes chosen ones. Example: with 3 doctors of which 1 is chosen,
                            // checking all adds the other 2 and the button reads ( 3 ).
                            if (isAllDoctorsChecked) {
                                isAllDoctorsChecked = isAllDoctorsChecked ? false : true;
                                doctorGroupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                            } else {
                                isAllDoctorsChecked = isAllDoctorsChecked ? false : true;
                                doctorGroupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                            }
                            for (int i = 0; i < doctors.size(); i++) {
                                doctors.get(i).setIsChecked(isAllDoctorsChecked);
                                TalkGroupBean talkGroupBean = new TalkGroupBean();
                                // A new TalkGroupBean fills the unused group side; the doctor's
                                // tid makes updateSelection take its doctor branch, which reads
                                // the fourth argument.
                                updateSelection(talkGroupBean, false, doctors.get(i), isAllDoctorsChecked);
                            }

                            notifyDataSetChanged();
                        }
                    });
                }

                if (groupList != null && groupList.size() > 0) {
                    if (groupPosition == 1) {

                        groupHolder.nameText.setText("讨论组");
                        groupHolder.countText.setText(groupList.size() + "个");
                        groupHolder.checkLayout.setVisibility(View.VISIBLE);

                        groupHolder.space.setVisibility(View.VISIBLE);
                        groupHolder.topSpace.setVisibility(View.GONE);

                        if (isAllGroupsChecked) {
                            groupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                        } else {
                            groupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                        }

                        final ForwardExpandableAdapter.GroupViewHolder groupListHolder = groupHolder;
                        groupHolder.checkIcon.setTag(groupHolder);
                        groupHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Same toggle for groups. Here the second argument carries the
                                // flag, because the group branch of updateSelection reads that
                                // one.
                                if (isAllGroupsChecked) {
                                    isAllGroupsChecked = false;
                                    groupListHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                                } else {
                                    isAllGroupsChecked = true;
                                    groupListHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                                }
                                for (int i = 0; i < groupList.size(); i++) {
                                    groupList.get(i).setIsChecked(isAllGroupsChecked);
                                    UserInfoDB serviceDoctorBean = new UserInfoDB();
                                    updateSelection(groupList.get(i), isAllGroupsChecked, serviceDoctorBean, false);
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            } else {
                // Without doctors the group header sits at position 0, with the same select-all
                // behaviour.
                if (groupList != null && groupList.size() > 0) {
                    if (groupPosition == 0) {

                        groupHolder.nameText.setText("讨论组");
                        groupHolder.countText.setText(groupList.size() + "个");
                        groupHolder.checkLayout.setVisibility(View.VISIBLE);

                        groupHolder.space.setVisibility(View.VISIBLE);
                        groupHolder.topSpace.setVisibility(View.GONE);
                        if (isAllGroupsChecked) {
                            groupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                        } else {
                            groupHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                        }
                        final ForwardExpandableAdapter.GroupViewHolder groupOnlyHolder = groupHolder;
                        groupHolder.checkIcon.setTag(groupHolder);
                        groupHolder.checkIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (isAllGroupsChecked) {
                                    isAllGroupsChecked = isAllGroupsChecked ? false : true;
                                    groupOnlyHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                                } else {
                                    isAllGroupsChecked = isAllGroupsChecked ? false : true;
                                    groupOnlyHolder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                                }
                                for (int i = 0; i < groupList.size(); i++) {
                                    groupList.get(i).setIsChecked(isAllGroupsChecked);
                                }
                                for (int i = 0; i < groupList.size(); i++) {

                                    groupList.get(i).setIsChecked(isAllGroupsChecked);
                                    TalkGroupBean talkGroupBean = groupList.get(i);
                                    if (talkGroupBean != null) {
                                        UserInfoDB serviceDoctorBean = new UserInfoDB();
                                        updateSelection(talkGroupBean, isAllGroupsChecked, serviceDoctorBean, false);
                                    }
                                }
                                notifyDataSetChanged();
                            }
                        });
                    }
                }

            }
            // The arrow follows the expanded state the list passes in.
            if (isExpanded) {
                groupHolder.arrowIcon.setBackgroundResource(R.drawable.ic_dark_arrow_down);
            } else {
                groupHolder.arrowIcon.setBackgroundResource(R.drawable.ic_dark_arrow_right);
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ForwardExpandableAdapter.ChildViewHolder holder;
            // Every field the branches below may change is reset first, because a recycled row may
            // come from the other section or from another entry.
            if (convertView == null) {
                convertView = LayoutInflater.from(contex).inflate(R.layout.chileitem_forward_list, null);
                holder = new ForwardExpandableAdapter.ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ForwardExpandableAdapter.ChildViewHolder) convertView.getTag();
            }
            holder.nameText.setText("");
            holder.ageText.setText("");
            holder.ageText.setCompoundDrawables(null, null, null, null);

            holder.desText.setText("");

            holder.line.setVisibility(View.VISIBLE);
            holder.fontLayout.setBackgroundResource(R.drawable.item_bg_selector);

            holder.groupLayout.setVisibility(View.GONE);
            holder.checkIcon.setVisibility(View.VISIBLE);

            holder.headImage.setImageResource(R.drawable.ic_default_patient);

            // Rows handle their own taps through fontLayout, since isChildSelectable returns
            // false.
            holder.fontLayout.setOnLongClickListener(null);
            // Two sections: position 0 holds doctors and position 1 holds groups.
            if (getGroupCount() == 2) {

                if (groupPosition == 0 && doctors != null && doctors.size() > 0) {
                    holder.headImage.setVisibility(View.VISIBLE);
                    final UserInfoDB serviceDoctorBean = doctors.get(childPosition);
                    if (serviceDoctorBean != null) {
                        holder.nameText.setText(serviceDoctorBean.getDisplay_name());
                        String avtatr = serviceDoctorBean.getAvatar();
                        boolean isCheck = serviceDoctorBean.getIsChecked();
                        String age = serviceDoctorBean.getAge();
                        if (!StringUtils.isEmpty(avtatr)) {
                            if (!StringUtils.isEmpty(avtatr))
                                avtatr = ImageUrlResolver.resolveImageUrlWithToken(contex, avtatr, getToken());
                        }
                        ImageLoader.getInstance().displayImage(avtatr, holder.headImage, ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor));

                        // A null age is treated as empty. The value "0" shows the female icon, "1"
                        // the male icon, and any other hides the text view.
                        if (age == null)
                            age = "";
                        if (age.equals(String.valueOf(0))) {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_female);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            holder.ageText.setCompoundDrawables(drawable, null, null, null);
                        } else if (age.equals(String.valueOf(1))) {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_male);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            holder.ageText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            holder.ageText.setVisibility(View.GONE);
                        }

                        holder.fontLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Flips the doctor's flag (both branches do the same flip) and
                                // sends the new state to updateSelection. The select-all flag is
                                // then recomputed: false at the first unchecked doctor, true only
                                // if every non-null doctor is checked. Example: with two of three
                                // checked, checking the third makes it true.
                                if (serviceDoctorBean.getIsChecked()) {
                                    serviceDoctorBean.setIsChecked(!serviceDoctorBean.getIsChecked());
                                } else {
                                    serviceDoctorBean.setIsChecked(!serviceDoctorBean.getIsChecked());
                                }
                                TalkGroupBean talkGroupBean = new TalkGroupBean();

                                updateSelection(talkGroupBean, false, serviceDoctorBean, serviceDoctorBean.getIsChecked());

                                for (int i = 0; i < doctors.size(); i++) {
                                    UserInfoDB doctorBean = doctors.get(i);
                                    if (doctorBean != null) {
                                        if (!doctorBean.getIsChecked()) {
                                            isAllDoctorsChecked = false;
                                            break;
                                        } else {
                                            isAllDoctorsChecked = true;
                                        }
                                    }
                                }

                                contactAdapter.notifyDataSetChanged();

                            }
                        });

                        if (isCheck) {
                            holder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                        } else {
                            holder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                        }
                        // The divider is hidden under the last row of the section.
                        if (doctors.size() - 1 == childPosition) {
                            holder.line.setVisibility(View.GONE);
                        }
                    }

                }
                if (groupPosition == 1) {
                    // Child positions map straight into groupList.
                    final TalkGroupBean talkGroupBean = groupList.get(childPosition);
                    holder.headImage.setVisibility(View.GONE);
                    holder.groupLayout.setVisibility(View.VISIBLE);
                    boolean isCheck = talkGroupBean.getIsChecked();

                    if (talkGroupBean != null) {
                        UserGroupDB groupDB = talkGroupBean.getUserGroupDB();
                        CommonTagDB commonTagDB = talkGroupBean.getCommonTagDB();
                        // The tag name, if any, is shown in the text view that doctor rows use for
                        // the gender icon.
                        if (commonTagDB != null) {
                            String tagName = commonTagDB.getTag_name();
                            if (!StringUtils.isEmpty(tagName)) {
                                holder.ageText.setVisibility(View.VISIBLE);
                                holder.ageText.setText(tagName);
                            } else {
                                holder.ageText.setVisibility(View.GONE);
                            }
                        }
                        if (groupDB != null) {
                            String groupName = groupDB.getGroup_name();
                            if (!StringUtils.isEmpty(groupName)) {
                                holder.nameText.setText(groupName);
                            }
                        }
                        holder.fontLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (talkGroupBean.getIsChecked()) {
                                    talkGroupBean.setIsChecked(!talkGroupBean.getIsChecked());
                                } else {
                                    talkGroupBean.setIsChecked(!talkGroupBean.getIsChecked());
                                }
                                UserInfoDB serviceDoctorBean = new UserInfoDB();
                                // A new UserInfoDB fills the unused doctor side; the group state
                                // goes in the second argument, which the group branch reads.
                                updateSelection(talkGroupBean, talkGroupBean.getIsChecked(), serviceDoctorBean, false);

                                // Recomputes the groups' select-all flag the same way as for
                                // doctors: false at the first unchecked group, true only if all
                                // non-null groups are checked.
                                for (int i = 0; i < groupList.size(); i++) {
                                    TalkGroupBean talkGroupBean = groupList.get(i);
                                    if (talkGroupBean != null) {
                                        if (!talkGroupBean.getIsChecked()) {
                                            isAllGroupsChecked = false;
                                            break;
                                        } else {
                                            isAllGroupsChecked = true;
                                        }
                                    }
                                }

                                contactAdapter.notifyDataSetChanged();
                            }
                        });
                        if (isCheck) {
                            holder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                        } else {
                            holder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                        }

                        int length = holder.headImages.length;
                        for (int i = 0; i < length; i++) {
                            holder.headImages[i].setVisibility(View.GONE);
                        }

                        if (groupList.size() - 1 == childPosition) {
                            holder.line.setVisibility(View.GONE);
                        }

                        ArrayList<GroupMemberBean> groupMemberList = talkGroupBean.getGroupMemberList();
                        if (groupMemberList != null) {

                            int listSize = groupMemberList.size();

                            //群内要控制在指定范围
                            int headOrderLength = HeadOrderTable.headOrders.length;
                            int headOrderMember = listSize <= 0 ? 1 : listSize;
                            headOrderMember = headOrderMember > headOrderLength ? headOrderLength : headOrderMember;
                            int[] headOrder = HeadOrderTable.headOrders[headOrderMember - 1];


                            //讨论组创建人;排在第一位置
                            String creator = "";
                            if (groupDB != null) {
                                creator = groupDB.getCreator();
                            }

                            for (int i = 0; i < listSize; i++) {
                                GroupMemberBean memberBean = groupMemberList.get(i);
                                if (memberBean != null) {
                                    UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                                    if (userInfoDB != null) {

                                        String tid = userInfoDB.getTid();
                                        if (!StringUtils.isEmpty(creator) && creator.equals(tid)) {

                                            groupMemberList.remove(i);
                                            groupMemberList.add(0, memberBean);
                                            break;
                                        }
                                    }
                                }
                            }

                            int w = DensityUtils.dp2px(contex, 3);
                            // The collage in the list uses a 50dp square, against 35dp in the
                            // chosen strip; the slot order, size steps and creator rule match
                            // bindMemberViewHolder.
                            int totalSize = DensityUtils.dp2px(contex, 50);

                            float w_h = 0;
                            float h = 0;
                            int radius = 0;

                            if (listSize == 1) {
                                w_h = totalSize;
                                h = totalSize;
                                radius = 3;
                            } else if (listSize <= 4) {
                                w_h = totalSize * 0.5f;
                                h = totalSize * 0.5f;
                                radius = 3;
                            } else {
                                w_h = (float) (totalSize / 3);
                                h = (float) (totalSize / 3);
                                radius = 2;
                            }

                            int realPx = DensityUtils.dp2px(contex, radius);

                            for (int i = 0; i < listSize && i < length; i++) {

                                int realPos = headOrder[i] - 1;

                                holder.headImages[realPos].setVisibility(View.VISIBLE);
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headImages[realPos].getLayoutParams();
                                params.width = (int) w_h;
                                params.height = (int) h;

                                holder.headImages[realPos].setLayoutParams(params);
                                holder.headImages[realPos].setCornerRadiiDP(realPx, realPx, realPx, realPx);

                                SelectableRoundedImageView headView = holder.headImages[realPos];
                                GroupMemberBean memberBean = groupMemberList.get(i);
                                if (memberBean != null) {
                                    UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                                    if (userInfoDB != null) {

                                        String avatar = userInfoDB.getAvatar();
                                        String userRole = userInfoDB.getUser_role();

                                        if (userRole.equals(String.valueOf(0))) {
                                            //患者
                                            defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_patient);
                                        } else {
                                            //医生
                                            defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor);
                                        }
                                        if (!StringUtils.isEmpty(avatar)) {
                                            avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                                        }
                                        ImageLoader.getInstance().displayImage(avatar, holder.headImages[realPos], defaultOptions);
                                    }

                                }
                            }
                        }
                    }
                }

            } else if (getGroupCount() == 1) {
                // Only one section exists; with doctors present it is the doctor section.
                if (doctors.size() > 0) {
                    if (groupPosition == 0) {
                        final UserInfoDB serviceDoctorBean = doctors.get(childPosition);
                        if (serviceDoctorBean != null) {
                            holder.nameText.setText(serviceDoctorBean.getDisplay_name());
                            String avtatr = serviceDoctorBean.getAvatar();
                            String age = serviceDoctorBean.getAge();

                            boolean isCheck = serviceDoctorBean.getIsChecked();
                            if (!StringUtils.isEmpty(avtatr)) {
                                if (!StringUtils.isEmpty(avtatr))
                                    avtatr = ImageUrlResolver.resolveImageUrlWithToken(contex, avtatr, getToken());
                            }
                            ImageLoader.getInstance().displayImage(avtatr, holder.headImage, ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor));

                            if (age.equals(String.valueOf(0))) {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_female);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                holder.ageText.setCompoundDrawables(drawable, null, null, null);
                            } else if (age.equals(String.valueOf(1))) {
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_male);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                holder.ageText.setCompoundDrawables(drawable, null, null, null);
                            }

                            holder.fontLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (serviceDoctorBean.getIsChecked()) {
                                        serviceDoctorBean.setIsChecked(!serviceDoctorBean.getIsChecked());
                                    } else {
                                        serviceDoctorBean.setIsChecked(!serviceDoctorBean.getIsChecked());
                                    }
                                    TalkGroupBean talkGroupBean = new TalkGroupBean();

                                    // Same flow as the doctor rows in the two-section branch:
                                    // flip, updateSelection with the new state, recompute the
                                    // select-all flag, redraw.
                                    updateSelection(talkGroupBean, false, serviceDoctorBean, serviceDoctorBean.getIsChecked());

                                    for (int i = 0; i < doctors.size(); i++) {
                                        UserInfoDB doctorBean = doctors.get(i);
                                        if (doctorBean != null) {
                                            if (!doctorBean.getIsChecked()) {
                                                isAllDoctorsChecked = false;
                                                break;
                                            } else {
                                                isAllDoctorsChecked = true;
                                            }
                                        }
                                    }
                                    contactAdapter.notifyDataSetChanged();
                                }
                            });
                            if (isCheck) {
                                holder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                            } else {
                                holder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                            }
                            if (doctors.size() - 1 == childPosition) {
                                holder.line.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {

                    // Only the group section exists, at position 0.
                    if (groupPosition == 0) {
                        final TalkGroupBean talkGroupBean = groupList.get(childPosition);
                        holder.headImage.setVisibility(View.GONE);
                        holder.groupLayout.setVisibility(View.VISIBLE);
                        boolean isCheck = talkGroupBean.getIsChecked();

                        if (talkGroupBean != null) {
                            UserGroupDB groupDB = talkGroupBean.getUserGroupDB();
                            CommonTagDB commonTagDB = talkGroupBean.getCommonTagDB();
                            if (commonTagDB != null) {
                                String tagName = commonTagDB.getTag_name();
                                if (!StringUtils.isEmpty(tagName)) {
                                    holder.ageText.setVisibility(View.VISIBLE);
                                    holder.ageText.setText(tagName);
                                } else {
                                    holder.ageText.setVisibility(View.GONE);
                                }
                            }

                            if (groupDB != null) {
                                String groupName = groupDB.getGroup_name();
                                if (!StringUtils.isEmpty(groupName)) {
                                    holder.nameText.setText(groupName);
                                }
                            }

                            holder.fontLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (talkGroupBean.getIsChecked()) {
                                        talkGroupBean.setIsChecked(!talkGroupBean.getIsChecked());
                                    } else {
                                        talkGroupBean.setIsChecked(!talkGroupBean.getIsChecked());
                                    }
                                    UserInfoDB serviceDoctorBean = new UserInfoDB();
                                    // Same flow as the group rows in the two-section branch, with
                                    // the flag in the second argument.
                                    updateSelection(talkGroupBean, talkGroupBean.getIsChecked(), serviceDoctorBean, false);

                                    for (int i = 0; i < groupList.size(); i++) {
                                        TalkGroupBean talkGroupBean = groupList.get(i);
                                        if (talkGroupBean != null) {
                                            if (!talkGroupBean.getIsChecked()) {
                                                isAllGroupsChecked = false;
                                                break;
                                            } else {
                                                isAllGroupsChecked = true;
                                            }
                                        }
                                    }
                                    contactAdapter.notifyDataSetChanged();
                                }
                            });
                            if (isCheck) {
                                holder.checkIcon.setBackgroundResource(R.drawable.ic_member_checked);
                            } else {
                                holder.checkIcon.setBackgroundResource(R.drawable.ic_member_unchecked);
                            }
                            if (groupList.size() - 1 == childPosition) {
                                holder.line.setVisibility(View.GONE);
                            }

                            int length = holder.headImages.length;
                            for (int i = 0; i < length; i++) {
                                holder.headImages[i].setVisibility(View.GONE);
                            }
                            // In this branch the heads go into slots in list order, one per
                            // member; the HeadOrderTable row and the creator reordering used
                            // elsewhere are not applied.
                            ArrayList<GroupMemberBean> groupMemberList = talkGroupBean.getGroupMemberList();
                            if (groupMemberList != null) {

                                int listSize = groupMemberList.size();

                                int w = DensityUtils.dp2px(contex, 3);
                                int totalSize = DensityUtils.dp2px(contex, 50);

                                float w_h = 0;
                                float h = 0;
                                int radius = 0;

                                // Same size steps on a 50dp square: full, half, or a third after
                                // integer division.
                                if (listSize == 1) {
                                    w_h = totalSize;
                                    h = totalSize;
                                    radius = 3;
                                } else if (listSize <= 4) {
                                    w_h = totalSize * 0.5f;
                                    h = totalSize * 0.5f;
                                    radius = 3;
                                } else {
                                    w_h = (float) (totalSize / 3);
                                    h = (float) (totalSize / 3);
                                    radius = 2;
                                }

                                int realPx = DensityUtils.dp2px(contex, radius);

                                for (int i = 0; i < listSize && i < length; i++) {
                                    holder.headImages[i].setVisibility(View.VISIBLE);
                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.headImages[i].getLayoutParams();
                                    params.width = (int) w_h;
                                    params.height = (int) h;

                                    holder.headImages[i].setLayoutParams(params);
                                    holder.headImages[i].setCornerRadiiDP(realPx, realPx, realPx, realPx);

                                    SelectableRoundedImageView headView = holder.headImages[i];
                                    GroupMemberBean memberBean = groupMemberList.get(i);
                                    if (memberBean != null) {
                                        UserInfoDB userInfoDB = memberBean.getUserInfoDB();
                                        if (userInfoDB != null) {

                                            String avatar = userInfoDB.getAvatar();
                                            String userRole = userInfoDB.getUser_role();

                                            if (userRole.equals(String.valueOf(0))) {
                                                //患者
                                                defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_patient);
                                            } else {
                                                //医生
                                                defaultOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_doctor);
                                            }
                                            if (!StringUtils.isEmpty(avatar)) {
                                                avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                                            }
                                            ImageLoader.getInstance().displayImage(avatar, holder.headImages[i], defaultOptions);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning false keeps the list from treating child taps as selections; the
            // fontLayout listeners set in getChildView handle them.
            return false;
        }

        /**
         * Header views, looked up once per inflated header and kept in the view's tag.
         */
        class GroupViewHolder {
            private View topSpace;
            private LinearLayout checkLayout;
            private LinearLayout parentLayout;
            private ImageView checkIcon;
            private View space;
            private ImageView arrowIcon;
            private TextView nameText;
            private TextView countText;

            public GroupViewHolder(View view) {
                topSpace = view.findViewById(R.id.vTopSpace);
                checkLayout = (LinearLayout) view.findViewById(R.id.llCheckState);
                parentLayout = (LinearLayout) view.findViewById(R.id.llGroupParent);
                checkIcon = (ImageView) view.findViewById(R.id.ivCheckState);
                space = view.findViewById(R.id.vSpace);
                arrowIcon = (ImageView) view.findViewById(R.id.ivArrow);
                nameText = (TextView) view.findViewById(R.id.tvName);
                countText = (TextView) view.findViewById(R.id.tvCount);
            }
        }

        /**
         * Row views; headImages are the nine slots of a group collage.
         */
        class ChildViewHolder {
            private ImageView checkIcon;
            private LinearLayout groupLayout;
            private SelectableRoundedImageView headImage;
            private TextView nameText;
            private TextView desText;
            private TextView ageText;
            private View line;
            private LinearLayout fontLayout;
            public SelectableRoundedImageView[] headImages;

            public ChildViewHolder(View view) {
                checkIcon = (ImageView) view.findViewById(R.id.ivCheckState);
                groupLayout = (LinearLayout) view.findViewById(R.id.llTalkGroup);
                headImage = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
                nameText = (TextView) view.findViewById(R.id.tvName);
                desText = (TextView) view.findViewById(R.id.tvDes);
                ageText = (TextView) view.findViewById(R.id.tvAge);
                line = view.findViewById(R.id.vLine);
                fontLayout = (LinearLayout) view.findViewById(R.id.llFontView);
                headImages = new SelectableRoundedImageView[]{
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead1),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead2),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead3),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead4),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead5),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead6),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead7),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead8),
                        (SelectableRoundedImageView) view.findViewById(R.id.ivHead9)
                };
            }
        }

    }

    //发送文字
    private void sendTextMessage(String toId, String fromId, String content, String moduleType) {
        // The loading dialog is shown only while no reply has been counted in this attempt.
        if (sentCount == 0) {
            showLoadingDialog();
        }
        // Counts the reply, stores a relation for the returned message, broadcasts it, and
        // finishes the screen once every counted target has replied.
        BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(this) {
            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                sentCount++;
                if (result != null) {
                    MessageDB messageDB = result.getData();
                    if (messageDB != null) {
                        // own_id is set to getTid() before the relation is saved; when a relation
                        // comes back, its id is stored on the message as a string.
                        messageDB.setOwn_id(getTid());
                        RelationDB newRelationDB = ChatDbUtils.saveMessageRelation(contex, messageDB);
                        if (newRelationDB != null) {
                            messageDB.setRelationId(String.valueOf(newRelationDB.getId()));
                        }
                    }

                    Intent messageListIntent = new Intent();
                    messageListIntent.putExtra("INTENT_DATA", messageDB);
                    messageListIntent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");

                    // An Intent carries a single action, so the broadcast goes out under the one
                    // set last. It is sent even when the reply has no message.
                    messageListIntent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                    sendBroadcast(messageListIntent);

                    // Example: 3 targets give sendTotal 3, and the third successful reply shows
                    // the success toast and finishes. The check runs only inside the non-null
                    // result branch.
                    if (sentCount == sendTotal) {
                        dismissLoadingDialog();
                        T.showShort(PtForwardActivity.this, "转发成功");
                        finish();
                    }
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                // A failure hides the dialog and shows the server message but is not counted, so
                // the finish check can no longer be met in this attempt and the user stays on the
                // screen.
                dismissLoadingDialog();
                T.showShort(PtForwardActivity.this, msg);
            }
        };

        // Request fields: token, receiver, sender, content and module. act 1 is added only for
        // module 800, which sendToSelected uses for groups.
        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", toId);
        reqParms.put("bindSender", fromId);
        reqParms.put("content", content);
        reqParms.put("module", moduleType);
        if ("800".equals(moduleType)) {
            reqParms.put("act", "1");
        }
        ApiRequest request = new ApiRequest("notify.messageType.text", reqParms,
                callback);
        request.send(this);
    }

    //图片
    private void sendImageMessage(String toId, String fromId, String content, String moduleType) {

        // Same flow as sendTextMessage against the image method, with extraSecond as the content.
        if (sentCount == 0) {
            showLoadingDialog();
        }
        BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(this) {
            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                sentCount++;
                if (result != null) {
                    MessageDB messageDB = result.getData();
                    if (messageDB != null) {
                        messageDB.setOwn_id(getTid());
                        RelationDB newRelationDB = ChatDbUtils.saveMessageRelation(contex, messageDB);
                        if (newRelationDB != null) {
                            messageDB.setRelationId(String.valueOf(newRelationDB.getId()));
                        }
                    }

                    Intent messageListIntent = new Intent();
                    messageListIntent.putExtra("INTENT_DATA", messageDB);
                    messageListIntent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");

                    messageListIntent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                    sendBroadcast(messageListIntent);

                    if (sentCount == sendTotal) {
                        dismissLoadingDialog();
                        T.showShort(PtForwardActivity.this, "转发成功");
                        finish();
                    }
                }

            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(PtForwardActivity.this, msg);
            }
        };

        HashMap<String, String> reqParms = new HashMap<>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", toId);
        reqParms.put("bindSender", fromId);
        reqParms.put("content", content);
        reqParms.put("module", moduleType);
        // As for text, act is sent only with module 800.
        if ("800".equals(moduleType)) {
            reqParms.put("act", "1");
        }

        ApiRequest request = new ApiRequest("notify.messageType.image", reqParms,
                callback);
        request.send(this);
    }

    //初始化所需的数据
    //获得医生列表
    private void loadDoctors() {
        // The dialog is dismissed in both callbacks.
        showLoadingDialog();
        BaseRequest<UserInfoBean> callback = new BaseRequest<UserInfoBean>(this) {

            @Override
            public void onSuccess(ResultBaseBean<UserInfoBean> result) {
                // The doctor list replaces any previous one only when the reply has a list.
                // Otherwise the old list remains, and the adapter is built again over it.
                dismissLoadingDialog();
                if (result != null) {
                    ArrayList<UserInfoBean> doctorListData = result.getDataList();
                    if (doctorListData != null) {
                        // A new list is built, not filled in place, so the current adapter still
                        // points to the old one; that is why a new adapter is made below.
                        doctorList = new ArrayList<UserInfoDB>();
                        for (int i = 0; i < doctorListData.size(); i++) {
                            UserInfoBean userInfoBean = doctorListData.get(i);
                            UserInfoDB userInfoDB = new UserInfoDB();
                            // Numeric age, role and gender are stored as strings through
                            // String.valueOf; the child rows later compare age with "0" and "1".
                            userInfoDB.setBirthday(userInfoBean.getBirthday());
                            userInfoDB.setAge(String.valueOf(userInfoBean.getAge()));
                            userInfoDB.setUser_role(String.valueOf(userInfoBean.getUserRole()));
                            userInfoDB.setGender(String.valueOf(userInfoBean.getGender()));
                            userInfoDB.setPhone(userInfoBean.getPhone());
                            userInfoDB.setAvatar(userInfoBean.getAvatar());
                            userInfoDB.setDisplay_name(userInfoBean.getDisplayName());
                            userInfoDB.setTid(userInfoBean.getTid());
                            doctorList.add(userInfoDB);
                        }
                    }


                    if (doctorList != null) {
                        // The new adapter starts with both select-all flags false. Doctors chosen
                        // before this reply stay in memberList, but the new rows are not marked
                        // from it.
                        contactAdapter = new ForwardExpandableAdapter(doctorList);
                        contactsList.setAdapter(contactAdapter);
                        contactAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(PtForwardActivity.this, msg);
            }
        };
        // Called before the request is sent; the reply is read with getDataList in onSuccess.
        callback.isListData();
        HashMap<String, String> httpParamMap = new HashMap<String, String>();
        httpParamMap.put("token", getToken());
        // Only the token is sent with this request.
        ApiRequest request = new ApiRequest("ucenter.addressBookList.getAllContactDoctorInService", httpParamMap, callback);
        request.send(this);
    }

    /**
     * 转发分享文章
     *
     * @param bindReciver 接收方tid
     * @param fkTArtTid   文章tid
     * @param moduleType  单聊为200, 讨论组为800
     * @param summary     文章摘要
     */
    private void shareArticle(final String bindReciver, String fkTArtTid, final String moduleType,
                              String summary) {
        // Unlike the message sends, the module goes in a field named model, act is always present
        // (1 for 800, 0 otherwise), and both the callback and the send call use contex.
        if (sentCount == 0) {
            showLoadingDialog();
        }
        BaseRequest<MessageDB> callback = new BaseRequest<MessageDB>(contex) {
            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                sentCount++;
                if (result != null) {
                    MessageDB messageDB = result.getData();
                    // Here the broadcast and the finish check run only when the reply carries a
                    // message, and the saved relation is not written back onto it.
                    if (messageDB != null) {
                        messageDB.setOwn_id(getTid());
                        ChatDbUtils.saveMessageRelation(contex, messageDB);

                        Intent messageListIntent = new Intent();
                        messageListIntent.putExtra("INTENT_DATA", messageDB);
                        messageListIntent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");

                        messageListIntent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                        sendBroadcast(messageListIntent);

                        if (sentCount == sendTotal) {
                            dismissLoadingDialog();
                            T.showShort(PtForwardActivity.this, "转发成功");
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                T.showShort(PtForwardActivity.this, msg);
            }
        };

        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("fkTArtTid", fkTArtTid);

        if ("800".equals(moduleType)) {
            reqParms.put("act", "1");
        } else {
            reqParms.put("act", String.valueOf(0));
        }

        // moduleType arrives as 200 for doctors or 800 for groups from sendToSelected.
        reqParms.put("model", moduleType);
        reqParms.put("summary", summary);
        ApiRequest request = new ApiRequest("yltx.articleInfo.shareMsg", reqParms, callback);
        request.send(contex, "YLTX_TEST");
    }

}
