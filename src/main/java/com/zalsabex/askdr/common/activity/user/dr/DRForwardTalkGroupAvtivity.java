/*
 * Lets the user pick discussion groups, and through search also contacts, as targets, then
 * forwards one item to the allowed groups: text, an image, an article link, a shared article or a
 * doctor's FAQ answer. Picks arrive through memberSelectListener from the embedded
 * TalkGroupForwardView and ContactSearchView. They are stored in selectedMembers, shown as a
 * horizontal avatar strip by MemberAdapter, and echoed into one of the two views depending on
 * searchType. Tapping the title's right button runs canShare against the local chat database and
 * may ask for confirmation in a dialog. sendToTargets then sends one request per allowed group,
 * and the shared counters targetCount and sentCount close the screen once every request has
 * succeeded.
 */
package com.zalsabex.askdr.common.activity.user.dr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.activity.contacts.search.ContactSearchView;
import com.zalsabex.askdr.common.activity.user.guide.TalkGroupForwardView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.bean.faq.DoctorAnswerBean;
import com.zalsabex.askdr.common.bean.faq.FaqQuestionBean;
import com.zalsabex.askdr.common.data.HeadOrderTable;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.listener.DialogListener;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.share.ShareDetail;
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
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.MessageDB;
import de.greenrobot.dao.greendb.dao.RelationDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Every list position, adapter notification and button state below depends on selectedMembers.
 * Adding or removing members must therefore go through setMemberChecked or removeMemberAt, so that
 * the strip width and the forward button are refreshed with it.
 */
public class DRForwardTalkGroupAvtivity extends BaseActivity {

    /**
     * Horizontal strip of chosen targets, backed by memberAdapter over selectedMembers.
     */
    private RecyclerView memberRecycler;
    private ImageView searchIcon;
    /**
     * Search field whose backspace handling (keyListener) also removes picked members, in two
     * steps, once the field is empty.
     */
    private ClearEditText searchInput;
    private FrameLayout searchShowLayout;
    private LinearLayout searchResultLayout;
    private LinearLayout patientPersonLayout;
    /**
     * Shared image options. bindMember overwrites them per item with a patient or doctor
     * placeholder, so the value left here is whatever the last bound avatar used.
     */
    private DisplayImageOptions defaultImageOptions;

    /**
     * Group picker added under llPatientPerson. Its selections feed memberSelectListener, and
     * removeMemberAt and removeGroupsFromInvite push unchecks back into it.
     */
    private TalkGroupForwardView inviteView;
    /**
     * Views served by pagerAdapter by index. fillData creates the list empty and nothing in this
     * class adds to it.
     */
    private ArrayList<View> pages;

    /**
     * Ordered picks shown in the strip. The last entry is the one the empty-field backspace marks
     * and then removes.
     */
    private ArrayList<MemberBean> selectedMembers;
    private MemberAdapter memberAdapter;

    private ArrayList<UserInfoDB> userInfoList;
    private ContactSearchView contactsView;

    //infos
    private int messageType;
    /**
     * Text, image reference or article id forwarded for message types 1, 2 and 6; a type whose
     * content is empty sends nothing.
     */
    private String content;

    private String outlinkContent;//跳转链接text

    private ShareDetail shareBean;//文章
    private FaqQuestionBean faqQuestion;

    /**
     * Picks the dialog for message types 4005/6102: showShareLinkDialog when true,
     * showShareToTargetsDialog when false.
     */
    private boolean isTalkGroup;

    private int defaultMode = 1;
    private ArrayList<MemberBean> checkedMembers = new ArrayList<>();
    private boolean isSearching = false;

    /**
     * Packs the forward payload under the keys that readIntentExtras reads back, so a key renamed
     * here must be renamed there too. Either bean may be null; it is stored as a Serializable
     * extra and read back with a cast.
     */
    public static Intent newIntent(ShareDetail bean, FaqQuestionBean faqbean, int messageType,
                                   String content, String outlinkContent, boolean isTalkGroup) {
        // The application context is used as the Intent's context, so callers need no Activity at
        // hand; the caller still starts the returned Intent.
        Intent resultIntent = new Intent(BaseApplication.getInstance(), DRForwardTalkGroupAvtivity.class);
        Bundle resultIntentExtra = new Bundle();

        resultIntentExtra.putInt("INTENT_DATA", messageType);
        resultIntentExtra.putString("INTENT_DATA_SEC", content);
        resultIntentExtra.putString("INTENT_DATA_THI", outlinkContent);
        resultIntentExtra.putSerializable("INTENT_DATA_FIVE", bean);
        resultIntentExtra.putSerializable("INTENT_DATA_SIX", faqbean);

        resultIntentExtra.putBoolean("isTalkGroup", isTalkGroup);
        resultIntent.putExtras(resultIntentExtra);

        return resultIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drforward_talkgroup);
        setTitle("选择讨论组", true);
        setTitleFont(Typeface.defaultFromStyle(Typeface.BOLD));
        setTvRightColor(getResources().getColor(R.color.text_white_normal_fffdfa));
        setTvRightSize(16);
        // The forward button starts disabled; refreshShareButton enables it once at least one
        // target is picked.
        ViewStyler.setTextEnabledStyle(this, tvRight, false);
        // Extras are read first so messageType and the payload are ready before any user action.
        // findView must run before fillData, which uses the views it looks up.
        readIntentExtras();
        findView();
        fillData();
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        // A missing type falls back to 1, the plain-text path.
        messageType = intent.getIntExtra("INTENT_DATA", 1);
        content = intent.getStringExtra("INTENT_DATA_SEC");
        outlinkContent = intent.getStringExtra("INTENT_DATA_THI");
        shareBean = (ShareDetail) intent.getSerializableExtra("INTENT_DATA_FIVE");
        faqQuestion = (FaqQuestionBean) intent.getSerializableExtra("INTENT_DATA_SIX");

        isTalkGroup = intent.getBooleanExtra("isTalkGroup", false);
    }

    @Override
    public void findView() {
        memberRecycler = (RecyclerView) findViewById(R.id.lvUsers);

        //search
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        searchInput = (ClearEditText) findViewById(R.id.et_search);
        // The clear icon, key listener and text watcher are attached here, so the search behaviour
        // is wired before fillData creates the views that consume search results.
        searchInput.setClearDrawableID(R.drawable.del_selector);
        searchInput.setOnKeyListener(keyListener);
        searchInput.addTextChangedListener(searchWatcher);
        searchInput.setHint("");

        searchShowLayout = (FrameLayout) findViewById(R.id.llSearchShow);
        // The collapsed search bar is clickable; onClick hides it and shows the input field.
        searchShowLayout.setOnClickListener(this);

        // The search icon stays hidden, and the results panel stays hidden until onTextChanged
        // sees non-empty text.
        searchIcon.setVisibility(View.GONE);

        searchResultLayout = (LinearLayout) findViewById(R.id.llSearchResult);
        searchResultLayout.setVisibility(View.GONE);

        //contacts person
        patientPersonLayout = (LinearLayout) findViewById(R.id.llPatientPerson);
    }

    @Override
    public void fillData() {
        defaultImageOptions = ImageOptionsUtils
                .buildOptions(R.drawable.ic_default_doctor);

        // pagerAdapter reads this list in getCount, so it must exist before the first
        // notifyDataSetChanged from the listener or setMemberChecked.
        pages = new ArrayList<View>();

        // userInfoList is still null at this point because nothing assigns it before this call.
        // The search looks for talk groups only (search type 3), the only targets sent to here.
        contactsView = new ContactSearchView(this, getToken(), getTid(), 5, 3, userInfoList);
        searchResultLayout.addView(contactsView.createResultView());

        // The invite view is built with the user's tid, doctor flag and token; its checked groups
        // are echoed back through memberSelectListener.
        inviteView = new TalkGroupForwardView(this, getTid(), isDoctor(), getToken());

        // Both branches add the same invite view, so it is shown whatever the role.
        if (isDoctor()) {
            patientPersonLayout.addView(inviteView);
        } else {
            patientPersonLayout.addView(inviteView);
        }

        // Both child views report through the one listener, so picks from search and from the
        // group list land in the same selectedMembers list.
        inviteView.setForwardOnSelectStateListener(memberSelectListener);
        contactsView.setForwardSelectListener(memberSelectListener);

        // Horizontal layout; updateListWidth later sets the recycler's pixel width by hand from
        // the item count.
        memberRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        memberRecycler.setItemAnimator(new DefaultItemAnimator());
        memberRecycler.setHasFixedSize(true);

        selectedMembers = new ArrayList<MemberBean>();

        memberAdapter = new MemberAdapter(selectedMembers);
        // Tapping a chip in the strip removes that target at once; removeMemberAt also unchecks a
        // group in both child views.
        memberAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                removeMemberAt(position);
            }
        });
        memberRecycler.setAdapter(memberAdapter);
        // With an empty list these two calls hide the strip and set the button to its disabled
        // "转发" state.
        updateListWidth();
        refreshShareButton();
    }

    /**
     * Single entry point for picks from both child views. Each MemberBean carries either a user
     * (non-empty tid) or a talk group. The entry is added to or removed from selectedMembers, then
     * echoed to the other view according to searchType.
     */
    ForwardSelectListener memberSelectListener = new ForwardSelectListener() {
        @Override
        public void onSelected(ArrayList<MemberBean> memberBean, int searchType) {
            // A null batch is ignored; an empty batch only triggers the two notify calls.
            if (memberBean != null) {
                for (int i = 0; i < memberBean.size(); i++) {
                    UserInfoDB user = memberBean.get(i).getUserInfoDB();
                    TalkGroupBean talkGroup = memberBean.get(i).getTalkGroupBean();
                    String tid = null;
                    if (user != null) {
                        tid = user.getTid();
                    }
                    // Both branches make the same call; setMemberChecked tells a user from a group
                    // by the tid itself.
                    if (!StringUtils.isEmpty(tid)) {
                        //user
                        setMemberChecked(talkGroup, true, user, true);
                    } else {
                        //group
                        setMemberChecked(talkGroup, true, user, true);
                    }

                    // searchType 2: a group pick is mirrored into the invite view by checkGroup.
                    // User picks are not mirrored there.
                    if (searchType == 2) {
                        if (StringUtils.isEmpty(tid)) {
                            inviteView.checkGroup(talkGroup);
                        }
                    } else if (searchType == 1) {
                        // searchType 1: the pick is mirrored into the search view. A group is
                        // passed as a UserInfoDB whose tid is the group id, the same form
                        // removeMemberAt uses for unchecking.
                        if (!StringUtils.isEmpty(tid)) {
                            //user
                            contactsView.checkUser(user);
                        } else {
                            //group
                            if (talkGroup != null) {
                                UserGroupDB db = talkGroup.getUserGroupDB();
                                if (db != null) {
                                    String groupId = db.getTid();
                                    if (!StringUtils.isEmpty(groupId)) {
                                        // The temporary UserInfoDB carries only the group's tid,
                                        // so checkUser can match it by id alone.
                                        UserInfoDB userInfo = new UserInfoDB();
                                        userInfo.setTid(db.getTid());
                                        if (userInfo != null) {
                                            contactsView.checkUser(userInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // setMemberChecked already sent item-level notifications; these full refreshes
                // rebind every chip, including the willDel masks.
                pagerAdapter.notifyDataSetChanged();
                memberAdapter.notifyDataSetChanged();
            }
        }

        // Mirror of onSelected: removes each entry and unchecks it in the other view. For
        // searchType 1 only users are unchecked in the search view; a group is unchecked there
        // through removeMemberAt instead.
        @Override
        public void onDeselected(ArrayList<MemberBean> memberBean, int searchType) {
            if (memberBean != null) {
                for (int i = 0; i < memberBean.size(); i++) {
                    UserInfoDB user = memberBean.get(i).getUserInfoDB();
                    TalkGroupBean talkGroup = memberBean.get(i).getTalkGroupBean();
                    String tid = null;
                    if (user != null) {
                        tid = user.getTid();
                    }
                    // Both branches make the same call; the false flags send setMemberChecked down
                    // its removal path.
                    if (!StringUtils.isEmpty(tid)) {
                        //user
                        setMemberChecked(talkGroup, false, user, false);
                    } else {
                        //group
                        setMemberChecked(talkGroup, false, user, false);
                    }

                    // A group deselected with searchType 2 is also unchecked in the invite view.
                    if (searchType == 2) {
                        if (StringUtils.isEmpty(tid)) {
                            //group
                            inviteView.uncheckGroup(talkGroup);
                        }
                    } else if (searchType == 1) {
                        if (!StringUtils.isEmpty(tid)) {
                            contactsView.uncheckUser(user);
                        }
                    }
                }
                pagerAdapter.notifyDataSetChanged();
                memberAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Trimmed length of the field at the last backspace key-down; -1 until the first one, so a
     * key-up with no matching key-down never removes a member.
     */
    private int lastInputLength = -1;
    /**
     * Starts a search on each change. The text is read from the field rather than from s, and
     * trimmed, so whitespace-only input counts as empty and hides the results.
     */
    TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String content = searchInput.getText().toString().trim();
            if (!StringUtils.isEmpty(content)) {
                searchResultLayout.setVisibility(View.VISIBLE);

                // Collects the UserInfoDB of each picked entry, so the search view can show them
                // as already chosen. Group-only entries have no UserInfoDB and are left out.
                ArrayList<UserInfoDB> users = new ArrayList<UserInfoDB>();
                if (selectedMembers != null) {
                    for (int i = 0; i < selectedMembers.size(); i++) {
                        MemberBean member = selectedMembers.get(i);
                        if (member != null) {
                            UserInfoDB userInfoDB = member.getUserInfoDB();
                            if (userInfoDB != null) {
                                users.add(userInfoDB);
                            }
                        }
                    }
                }
                // The search runs asynchronously inside ContactSearchView; its picks come back
                // through memberSelectListener.
                contactsView.searchContactsAsync(content, users);
            } else {
                // Clearing the query hides the results panel but leaves every pick in place.
                searchResultLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // Backspace on an empty input first marks the last member, a second backspace removes it
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // With no picks, backspace is not examined at all, so deleting text behaves normally.
            int size = selectedMembers.size();
            if (size > 0) {
                // Key-down records the length before the EditText deletes anything. Key-up then
                // sees whether the field was already empty, so the backspace that erases the last
                // character does not also mark a chip.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
                    //back
                    String content = searchInput.getText().toString().trim();
                    // Example: the field holds "a". Key-down stores 1, key-up sees length 0 but
                    // lastInputLength 1, and nothing happens. A further backspace stores 0 and
                    // starts the marking.
                    lastInputLength = content.length();
                } else if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DEL) {
                    //back
                    String content = searchInput.getText().toString().trim();
                    // Only the last chip, at index size - 1, can be marked or removed by
                    // backspace.
                    MemberBean model = selectedMembers.get(size - 1);
                    if (content.length() == 0 && lastInputLength == 0) {
                        // First empty-field backspace: clear every mark, then mark the last chip
                        // (willDel 1). bindMember shows the half-transparent mask on it.
                        if (model.getWillDel() == 0) {
                            for (int i = 0; i < size; i++) {
                                selectedMembers.get(i).setWillDel(0);
                            }
                            // Marks are reset on every entry first, so at most one chip carries
                            // willDel 1 after this step.
                            selectedMembers.get(size - 1).setWillDel(1);
                            memberAdapter.notifyItemChanged((size - 1));
                        } else if (model.getWillDel() == 1) {
                            // Second backspace while the last chip is marked removes it. The new
                            // last chip starts unmarked, because new members get willDel 0 and
                            // marks are cleared before marking.
                            removeMemberAt(size - 1);
                        }
                    }
                }
            }
            // Returning false lets the EditText still handle the key, so backspace keeps deleting
            // text as usual.
            return false;
        }
    };


    /**
     * @param talkGroupBean 讨论组
     * @param ischeck       (选择讨论组使用)
     */
    public void setMemberChecked(TalkGroupBean talkGroupBean, boolean ischeck,
                                 UserInfoDB user, boolean isChecked) {
        // The member kind is decided by tid: a UserInfoDB with a non-empty tid is a user, anything
        // else is treated as a group. The user branch reads isChecked and the group branch reads
        // ischeck; every caller here passes the same value for both.
        String tid = null;
        if (user != null) {
            tid = user.getTid();
        }
        if (!StringUtils.isEmpty(tid)) {
            //user
            int curPos = -1;
            // Linear search for an entry with the same user tid. It gives duplicate protection on
            // add and the index to remove on uncheck.
            boolean isHas = false;
            int size = selectedMembers.size();
            for (int i = 0; i < size; i++) {
                MemberBean item = selectedMembers.get(i);
                if (item == null) continue;
                UserInfoDB itemUser = item.getUserInfoDB();
                if (itemUser == null) continue;
                String itemId = itemUser.getTid();
                // The isEmpty(tid) test always passes here, since the branch already requires a
                // non-empty tid; entries without a tid never match.
                if (StringUtils.isEmpty(tid)
                        || StringUtils.isEmpty(itemId)
                        || !tid.equals(itemId)) continue;
                isHas = true;
                curPos = i;
                break;
            }
            // Adding an already present user, or removing one that is absent, is a no-op apart
            // from the refreshes at the end.
            if (isChecked) {
                if (!isHas) {
                    MemberBean model = new MemberBean();
                    user.setIsChecked(true);
                    model.setUserInfoDB(user);
                    model.setIsChecked(true);
                    model.setWillDel(0);
                    selectedMembers.add(model);
                    // size was read before the add, so it equals the new item's index. For
                    // example, with 2 entries the new chip goes in at position 2.
                    memberAdapter.notifyItemInserted(size);
                }
            } else {
                if (isHas) {
                    user.setIsChecked(false);
                    // The remove uses the index found by the search, and the adapter is told the
                    // same index, so the strip animation matches the list.
                    selectedMembers.remove(curPos);
                    memberAdapter.notifyItemRemoved(curPos);
                }
            }
        } else {
            //group
            if (talkGroupBean != null) {
                // A group needs a UserGroupDB with a non-empty tid. Without one, nothing is added
                // or removed, but the refreshes below still run.
                UserGroupDB group = talkGroupBean.getUserGroupDB();
                if (group != null) {
                    String groupId = group.getTid();
                    if (!StringUtils.isEmpty(groupId)) {
                        boolean isHas = false;
                        int curPos = -1;
                        int size = selectedMembers.size();
                        for (int i = 0; i < size; i++) {
                            //get group from item
                            MemberBean item = selectedMembers.get(i);
                            if (item == null) continue;
                            TalkGroupBean groupItem = item.getTalkGroupBean();
                            if (groupItem == null) continue;
                            UserGroupDB groupDB = groupItem.getUserGroupDB();
                            if (groupDB == null) continue;
                            String itemId = groupDB.getTid();
                            // Groups are matched on UserGroupDB tid, so the same group arriving
                            // from the invite view and from search is stored once.
                            if (StringUtils.isEmpty(groupId)
                                    || StringUtils.isEmpty(itemId)
                                    || !groupId.equals(itemId)) continue;
                            isHas = true;
                            curPos = i;
                            break;
                        }
                        // The stored MemberBean keeps the caller's TalkGroupBean instance. The
                        // later checks in canShare and sendToTargets read its UserGroupDB,
                        // including the creator id.
                        if (ischeck) {
                            if (!isHas) {
                                MemberBean model = new MemberBean();
                                model.setTalkGroupBean(talkGroupBean);
                                model.setIsChecked(true);
                                model.setWillDel(0);
                                selectedMembers.add(model);
                                // As in the user branch, the pre-add size is the inserted
                                // position.
                                memberAdapter.notifyItemInserted(size);
                            }
                        } else {
                            if (isHas) {
                                selectedMembers.remove(curPos);
                                memberAdapter.notifyItemRemoved(curPos);
                            }
                        }
                    }
                }
            }
        }

        // Runs for every call, including no-ops, so the button label and the strip width always
        // match selectedMembers afterwards.
        pagerAdapter.notifyDataSetChanged();
        refreshShareButton();
        updateListWidth();
    }

    /**
     * Index-based adapter over pages. Each position's view is both the page object and the view,
     * which is why isViewFromObject compares by identity.
     */
    PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // pages is filled in fillData, so a notify before fillData would fail here with a null
            // list.
            return pages.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }
    };


    /**
     * Removes one picked entry by index and, for a group, unchecks it in both child views. -1 and
     * indexes past the end are ignored. It is the common path for chip taps, backspace removal and
     * the batch removals after canShare.
     */
    public void removeMemberAt(int position) {
        if (position != -1) {
            int size = selectedMembers.size();
            if (position < size) {
                MemberBean item = selectedMembers.get(position);
                UserInfoDB user = item.getUserInfoDB();
                TalkGroupBean group = item.getTalkGroupBean();
                String tid = null;
                if (user != null) {
                    tid = user.getTid();
                }
                // Groups are unchecked in both child views so their checkboxes clear. A user entry
                // is only dropped from the strip; neither child view is told.
                if (StringUtils.isEmpty(tid)) {
                    //group
                    if (group != null) {
                        UserGroupDB db = group.getUserGroupDB();
                        if (db != null) {
                            String groupId = db.getTid();
                            if (!StringUtils.isEmpty(groupId)) {
                                if (inviteView != null) {
                                    inviteView.uncheckGroup(group);
                                }

                                // The search view identifies a group by a UserInfoDB holding the
                                // group id as tid, matching the checkUser call in onSelected.
                                UserInfoDB userInfo = new UserInfoDB();
                                userInfo.setTid(groupId);
                                if (userInfo != null) {
                                    contactsView.uncheckUser(userInfo);
                                }
                            }
                        }
                    }
                }
                // The list is changed only after the child views are unchecked. Those views could
                // report back through memberSelectListener, and onDeselected would then find
                // nothing left to remove.
                selectedMembers.remove(position);
                memberAdapter.notifyItemRemoved(position);
                pagerAdapter.notifyDataSetChanged();

                refreshShareButton();
                updateListWidth();
            }
        }
    }

    /**
     * The button label shows the target count, and the button is styled enabled only when
     * something is picked.
     */
    public void refreshShareButton() {
        int size = selectedMembers.size();
        if (size > 0) {
            // Example: three picks give the label "转发 ( 3 ) ".
            tvRight.setText("转发 ( " + size + " ) ");
            // The click listener is attached only once there are picks. Later removals restyle the
            // button but leave the listener set, and onClick then starts with canShare.
            tvRight.setOnClickListener(this);
            ViewStyler.setTextEnabledStyle(this, tvRight, true);
        } else {
            tvRight.setText("转发");
            ViewStyler.setTextEnabledStyle(this, tvRight, false);
        }
    }

    /**
     * Handles the search bar expand and the forward button. Every forward first passes canShare,
     * which may strip invalid groups instead of sending; the user must then tap again.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Expanding swaps the placeholder bar for the real input field; typing there drives
        // searchWatcher.
        if (v.getId() == R.id.llSearchShow) {
            searchShowLayout.setVisibility(View.GONE);
            searchInput.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tvRight) {
            // canShare returns false and shows its own dialog when any picked group is missing
            // locally or cannot post. Nothing is sent in that case.
            if (canShare()) {
                // 6101: shared article. The dialog from DialogHelper confirms, and its onConfirm
                // sends to every allowed group through sendToTargets.
                if (messageType == 6101) {
                    if (shareBean != null) {

                        DialogListener listener = new DialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                sendToTargets();
                            }

                            @Override
                            public void onClose() {

                            }
                        };
                        // contex is the activity's context field, inherited from BaseActivity.
                        Dialog shareDialog = DialogHelper.showShareDialog(contex, shareBean, getToken(),
                                listener);
                        shareDialog.show();
                    } else {
                        Toast.makeText(contex, "转发失败", Toast.LENGTH_SHORT).show();
                    }
                } else if (messageType == 4005
                        || messageType == 6102) {
                    // Builds the ids of groups that may receive the item and hands them to a
                    // DialogHelper dialog.
                    List<String> targets = new LinkedList<String>();
                    int size = selectedMembers.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            MemberBean item = selectedMembers.get(i);
                            if (item == null) continue;
                            TalkGroupBean group = item.getTalkGroupBean();
                            if (group != null) {
                                UserGroupDB db = group.getUserGroupDB();
                                if (db == null) continue;
                                String groupId = db.getTid();
                                String groupName = db.getGroup_name();
                                String banned = db.getIs_banned();
                                if (!StringUtils.isEmpty(groupId)) {
                                    // Each group is looked up again in the local chat database for
                                    // the current user, so state from storage, not the possibly
                                    // stale picked bean, decides the banned flag.
                                    TalkGroupBean local_group = ChatDbUtils.getTalkGroup(contex,
                                            BaseApplication.getSQLDatebase(contex), getTid(), groupId);
                                    if (local_group != null) {
                                        UserGroupDB groupDB = local_group.getUserGroupDB();
                                        if (groupDB != null) {
                                            // The local banned flag replaces the one on the picked
                                            // bean. If the local group has no UserGroupDB, the
                                            // picked bean's value is kept.
                                            banned = local_group.getUserGroupDB().getIs_banned();
                                        }
                                        // Posting rule used throughout: banned "0" allows anyone;
                                        // "1" allows only the group's creator, taken from the
                                        // picked bean. Anything else, or empty, excludes the
                                        // group. Example: banned "1" and creator equal to getTid()
                                        // qualifies.
                                        if (!StringUtils.isEmpty(banned)
                                                && (banned.equals(String.valueOf(0))
                                                || (banned.equals(String.valueOf(1))
                                                && this.getTid().equals(db.getCreator())))) {
                                            //合法
                                            targets.add(groupId);
                                        }
                                    }
                                }
                            }
                        }

                        // This listener's callbacks do nothing, so with isTalkGroup set the link
                        // dialog handles the share with the targets and token it was given.
                        DialogListener listener = new DialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onClose() {

                            }
                        };

                        Dialog shareDialog;
                        // Both dialogs get the filtered targets, module "800" and the token; only
                        // the non-talk-group variant calls sendToTargets on confirm.
                        if (isTalkGroup) {
                            shareDialog = DialogHelper.showShareLinkDialog(this, shareBean, targets, "800",
                                    getToken(), listener);
                        } else {
                            DialogListener confirmListener = new DialogListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    sendToTargets();
                                }

                                @Override
                                public void onClose() {

                                }
                            };
                            shareDialog = DialogHelper.showShareToTargetsDialog(this, shareBean, targets,
                                    "800", getToken(), confirmListener);
                        }
                        shareDialog.show();
                    }
                } else if (messageType == 1 || messageType == 2 || messageType == 6) {
                    // Collects display names of allowed groups to ask for confirmation. The same
                    // posting rule is applied here as in sendToTargets.
                    StringBuffer names = new StringBuffer();

                    int size = selectedMembers.size();
                    for (int i = 0; i < size; i++) {
                        MemberBean item = selectedMembers.get(i);
                        if (item == null) continue;
                        TalkGroupBean group = item.getTalkGroupBean();
                        if (group != null) {
                            UserGroupDB db = group.getUserGroupDB();
                            if (db == null) continue;
                            String groupId = db.getTid();
                            String groupName = db.getGroup_name();
                            if (!StringUtils.isEmpty(groupId)) {
                                TalkGroupBean local_group = ChatDbUtils.getTalkGroup(contex,
                                        BaseApplication.getSQLDatebase(contex), getTid(), groupId);
                                if (local_group != null) {
                                    // Starts empty, so a local group without a UserGroupDB fails
                                    // the isEmpty test and is not listed.
                                    String banned = "";
                                    UserGroupDB groupDB = local_group.getUserGroupDB();
                                    if (groupDB != null) {
                                        banned = local_group.getUserGroupDB().getIs_banned();
                                    }
                                    // Same rule as above: unbanned, or banned but created by the
                                    // current user.
                                    if (!StringUtils.isEmpty(banned)
                                            && (banned.equals(String.valueOf(0))
                                            || (banned.equals(String.valueOf(1))
                                            && this.getTid().equals(db.getCreator())))) {
                                        //合法
                                        if (names.length() != 0) {
                                            // Example: allowed groups named A and B give
                                            // "A讨论组、B讨论组", and the dialog reads "确定发送给A讨论组、B讨论组".
                                            names.append("、" + groupName + "讨论组");
                                        } else {
                                            names.append(groupName + "讨论组");
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The confirm dialog appears only when at least one group qualified.
                    if (names.length() > 0) {
                        DialogListener listener = new DialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                sendToTargets();
                            }

                            @Override
                            public void onClose() {

                            }
                        };
                        Dialog dialog = DialogHelper.showCloseableDialog(this, "", "确定发送给" + names.toString(), false, listener);
                        dialog.show();
                    } else {
                        // With no qualifying names, sendToTargets runs at once; it applies the
                        // same filter, so it sends only to groups that pass it.
                        sendToTargets();
                    }
                }
            }
        }
    }

    /**
     * Checks every picked group against the local database. Groups missing locally are collected
     * in removeList and named in content1; groups that cannot post are collected in
     * removeCheckList and named in content2. If either kind is found, a dialog names them and
     * false is returned. User entries and groups without a UserGroupDB or tid are skipped, so they
     * never block.
     */
    public boolean canShare() {
        // Ids of groups present locally that fail the posting rule; removed from the selection
        // only when the dialog is confirmed.
        ArrayList<String> removeCheckList = new ArrayList<>();
        // Ids of groups absent from the local database; removed from both the selection and the
        // invite view on confirm.
        ArrayList<String> removeList = new ArrayList<>();
        boolean isCanAction = true;
        int size = selectedMembers.size();
        if (size > 0) {
            String content1 = null;
            String content2 = null;
            for (int i = 0; i < size; i++) {
                MemberBean item = selectedMembers.get(i);
                if (item == null) continue;
                TalkGroupBean group = item.getTalkGroupBean();
                if (group != null) {
                    UserGroupDB db = group.getUserGroupDB();
                    if (db == null) continue;
                    String groupId = db.getTid();
                    String groupName = db.getGroup_name();
                    String banned = db.getIs_banned();
                    if (!StringUtils.isEmpty(groupId)) {
                        TalkGroupBean local_group = ChatDbUtils.getTalkGroup(contex,
                                BaseApplication.getSQLDatebase(contex), getTid(), groupId);
                        // A missing local row is treated as a disbanded group, which is the text
                        // the dialog shows for content1.
                        if (local_group == null) {
                            isCanAction = false;
                            if (!StringUtils.isEmpty(content1)) {
                                content1 += ("、" + groupName + "讨论组");
                            } else {
                                content1 = groupName + "讨论组";
                            }
                            removeList.add(groupId);
                        } else {
                            UserGroupDB groupDB = local_group.getUserGroupDB();
                            if (groupDB != null) {
                                banned = local_group.getUserGroupDB().getIs_banned();
                            }
                            // Exact negation of the posting rule used in onClick and
                            // sendToTargets, so every group rejected here would also be skipped
                            // when sending.
                            if (StringUtils.isEmpty(banned)
                                    || !(banned.equals(String.valueOf(0))
                                    || (banned.equals(String.valueOf(1))
                                    && this.getTid().equals(db.getCreator())))) {
                                removeCheckList.add(groupId);
                                isCanAction = false;
                                if (!StringUtils.isEmpty(content2)) {
                                    content2 += ("、" + groupName + "讨论组");
                                } else {
                                    content2 = groupName + "讨论组";
                                }
                            }
                        }
                    }
                }
            }

            // Three dialog variants, one per combination: both lists, disbanded only, banned only.
            // Each confirm runs the same two removal calls, and a list that is empty makes its
            // call a no-op.
            if (!StringUtils.isEmpty(content1) && !StringUtils.isEmpty(content2)) {
                DialogListener listener = new DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The removal runs only on confirm; the user then has to tap forward
                        // again, since this call already returned false.
                        removeGroupsFromInvite(removeList);
                        removeGroupsFromSelection(removeCheckList);
                    }

                    @Override
                    public void onClose() {

                    }
                };
                // Example: A missing and B banned give "无法分享到A讨论组,该讨论组已解散; 无法分享到B讨论组,该讨论组已设置禁言".
                Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "",
                        "无法分享到" + content1 + ",该讨论组已解散; 无法分享到" + content2 + ",该讨论组已设置禁言", false, "", false, "确定", listener);
                dialog.show();
            } else if (!StringUtils.isEmpty(content1)) {
                DialogListener listener = new DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        removeGroupsFromInvite(removeList);
                        removeGroupsFromSelection(removeCheckList);
                    }

                    @Override
                    public void onClose() {

                    }
                };
                Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "",
                        "无法分享到" + content1 + ",该讨论组已解散", false, "", false, "确定", listener);
                dialog.show();
            } else if (!StringUtils.isEmpty(content2)) {
                DialogListener listener = new DialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        removeGroupsFromInvite(removeList);
                        removeGroupsFromSelection(removeCheckList);
                    }

                    @Override
                    public void onClose() {

                    }
                };
                Dialog dialog = DialogHelper.showNamedButtonsDialog(this, "",
                        "无法分享到" + content2 + ",该讨论组已设置禁言", false, "", false, "确定", listener);
                dialog.show();
            }
        }
        return isCanAction;
    }

    /**
     * Removes the first picked group whose tid equals each given id, through removeMemberAt so
     * both child views and the strip are updated.
     */
    public void removeGroupsFromSelection(ArrayList<String> groupIds) {
        if (groupIds != null) {
            for (int i = 0; i < groupIds.size(); i++) {
                String groupId = groupIds.get(i);
                // Indexes shift after a removal, so the inner loop stops at the first match and
                // the next id starts a fresh scan.
                for (int j = 0; j < selectedMembers.size(); j++) {
                    MemberBean item = selectedMembers.get(j);
                    if (item == null) continue;
                    TalkGroupBean group = item.getTalkGroupBean();
                    if (group != null) {
                        UserGroupDB db = group.getUserGroupDB();
                        if (db == null) continue;
                        String resultGroupId = db.getTid();
                        // groupId is the receiver of equals, so an entry whose group tid is null
                        // simply does not match.
                        if (groupId.equals(resultGroupId)) {
                            removeMemberAt(j);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Like removeGroupsFromSelection, and also drops the group from the invite view's list, not
     * just its check state. This is used for groups no longer in the local database.
     */
    public void removeGroupsFromInvite(ArrayList<String> groupIds) {
        if (groupIds != null) {
            for (int i = 0; i < groupIds.size(); i++) {
                String groupId = groupIds.get(i);
                for (int j = 0; j < selectedMembers.size(); j++) {
                    MemberBean item = selectedMembers.get(j);
                    if (item == null) continue;
                    TalkGroupBean group = item.getTalkGroupBean();
                    if (group != null) {
                        UserGroupDB db = group.getUserGroupDB();
                        if (db == null) continue;
                        String resultGroupId = db.getTid();
                        if (groupId.equals(resultGroupId)) {
                            removeMemberAt(j);
                            // removeMemberAt has already unchecked the group in the invite view;
                            // this call then removes it there.
                            inviteView.removeGroup(group);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * targetCount is the number of requests issued by the current sendToTargets call, and
     * sentCount the number that have succeeded. When the two are equal, the success callbacks show
     * the toast and finish the activity.
     */
    private int targetCount = 0;
    private int sentCount = 0;

    /**
     * Sends the item once to each picked group that passes the posting rule, using the request
     * method chosen by messageType. Counters are reset first, so each tap starts a fresh batch.
     * User entries have no talk group and are skipped.
     */
    public void sendToTargets() {
        targetCount = 0;
        sentCount = 0;
        int size = selectedMembers.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                MemberBean item = selectedMembers.get(i);
                if (item == null) continue;
                TalkGroupBean group = item.getTalkGroupBean();
                if (group != null) {
                    UserGroupDB db = group.getUserGroupDB();
                    if (db == null) continue;
                    String groupId = db.getTid();
                    String groupName = db.getGroup_name();
                    String banned = db.getIs_banned();
                    // Three exclusions: empty group id, no local row, or the posting rule failed.
                    // Only groups that survive all three are counted and sent to.
                    if (!StringUtils.isEmpty(groupId)) {
                        TalkGroupBean local_group = ChatDbUtils.getTalkGroup(contex,
                                BaseApplication.getSQLDatebase(contex), getTid(), groupId);
                        if (local_group != null) {
                            UserGroupDB groupDB = local_group.getUserGroupDB();
                            if (groupDB != null) {
                                banned = local_group.getUserGroupDB().getIs_banned();
                            }
                            if (!StringUtils.isEmpty(banned)
                                    && (banned.equals(String.valueOf(0))
                                    || (banned.equals(String.valueOf(1))
                                    && this.getTid().equals(db.getCreator())))) {
                                //合法
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }

                    // The counter rises before the request is issued, so the success callbacks
                    // compare against the number of requests sent so far.
                    targetCount++;
                    if (messageType == 6101) {
                        // 6101 sends the share URL as fkTArtTid and the share content as summary,
                        // through the same endpoint forwardArticle uses.
                        shareArticle(groupId, shareBean.getShareUrl(), "800", shareBean.getShareContent());
                    } else if (messageType == 4005) {
                        if (!StringUtils.isEmpty(groupId)) {
                            // the shared answer's faqId (this route carries no FaqQuestionBean)
                            String doctorAnswerTid = shareBean.getFaqId();

                            // The two literals are equal, so shareTargetType is always "1".
                            String shareTargetType = "800".equals("800") ? "1" : "0";
                            shareFaqToGroup(getTid(), doctorAnswerTid, shareTargetType, groupId);
                        }
                    } else if (messageType == 1) {
                        // Empty content still counts toward targetCount but sends nothing.
                        // sentCount then cannot reach targetCount, and the screen stays open.
                        if (!StringUtils.isEmpty(content)) {
                            sendTextMessage(groupId, getTid(), content, "800");
                        }
                    } else if (messageType == 2) {
                        if (!StringUtils.isEmpty(content)) {
                            sendImageMessage(groupId, getTid(), content, "800");
                        }
                    } else if (messageType == 6) {
                        if (!StringUtils.isEmpty(content)) {
                            forwardArticle(groupId,
                                    content,
                                    "800",
                                    outlinkContent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sizes the strip to its chips: 39dp each, capped at five. Beyond five the recycler scrolls to
     * the newest chip. No picks hides the strip.
     */
    public void updateListWidth() {
        int size = selectedMembers.size();
        if (size > 0) {
            memberRecycler.setVisibility(View.VISIBLE);

            int width = 0;

            // Example at density 2: 3 picks give 78px × 3 = 234px; 7 picks give 78px × 5 = 390px
            // and a scroll to position 6.
            if (size > 5) {
                width = DensityUtils.dp2px(this, 39) * 5;
                memberRecycler.smoothScrollToPosition((size - 1));
            } else {
                width = DensityUtils.dp2px(this, 39) * size;
            }

            // The cast assumes the recycler's parent is a LinearLayout; other LayoutParams would
            // throw here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) memberRecycler.getLayoutParams();
            params.width = width;
            memberRecycler.setLayoutParams(params);
        } else {
            memberRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Binds picked entries as chips. A user shows one avatar and, when it is the last chip and
     * marked, the delete mask. A group shows a grid of up to nine member avatars laid out by
     * HeadOrderTable.
     */
    class MemberAdapter extends RecyclerView.Adapter {
        private ArrayList<MemberBean> members;
        /**
         * Set to the item view's measured width while binding user chips.
         */
        private int measuredWidth = 0;
        OnItemClickListener clickListener;

        private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

        public MemberAdapter(ArrayList<MemberBean> list) {
            this.members = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createMemberHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindMember((MemberViewHolder) viewHolder, i);
        }

        public MemberViewHolder createMemberHolder(ViewGroup viewGroup, int i) {
            // Inflated with a null parent, so the item view starts with no parent LayoutParams.
            View top = LayoutInflater.from(DRForwardTalkGroupAvtivity.this).inflate(R.layout.istitem_invite_member_head, null);
            MemberViewHolder membervh = new MemberViewHolder(top, clickListener);
            return membervh;
        }

        /**
         * Chooses user or group mode by tid, as setMemberChecked does, then toggles the matching
         * sub-layout. This is needed because recycled holders keep the previous item's visibility.
         */
        public void bindMember(MemberViewHolder memberHolder, int position) {
            int size = members.size();
            MemberBean item = members.get(position);
            if (item == null) return;

            UserInfoDB user = item.getUserInfoDB();
            TalkGroupBean group = item.getTalkGroupBean();

            String tid = null;
            if (user != null) {
                tid = user.getTid();
            }

            // User chip: one avatar image, with the group grid hidden.
            if (!StringUtils.isEmpty(tid)) {
                memberHolder.talkGroupLayout.setVisibility(View.GONE);
                memberHolder.headImage.setVisibility(View.VISIBLE);
                String avatar = user.getAvatar();
                String userRole = user.getUser_role();
                // A non-empty avatar is turned into a loadable URL with the token; without one,
                // the placeholder follows user_role, "0" for the patient image and anything else
                // for the doctor image.
                if (!StringUtils.isEmpty(avatar)) {
                    avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                } else {
                    if (userRole.equals(String.valueOf(0))) {
                        defaultImageOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_patient);
                    } else if (userRole.equals(String.valueOf(1))) {
                        defaultImageOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor);
                    } else {
                        defaultImageOptions = ImageOptionsUtils
                                .buildOptions(R.drawable.ic_default_doctor);
                    }
                }
                ImageLoader.getInstance().displayImage(avatar, memberHolder.headImage, defaultImageOptions);

                // A recycled view reports its previous measure; a new one may report 0 before
                // layout.
                measuredWidth = memberHolder.getItemView().getMeasuredWidth();

                // The mask is reset on every bind, so a recycled holder never keeps a stale mask.
                // Only the last chip with willDel 1 shows it.
                if (position == size - 1) {
                    if (item.getWillDel() == 1) {
                        memberHolder.halfTransMask.setVisibility(View.VISIBLE);
                    } else {
                        memberHolder.halfTransMask.setVisibility(View.GONE);
                    }
                } else {
                    memberHolder.halfTransMask.setVisibility(View.GONE);
                }
            } else {
                // Group chip: all nine head views are hidden first, then only as many as there are
                // members, up to nine, are shown.
                if (group != null) {
                    memberHolder.talkGroupLayout.setVisibility(View.VISIBLE);
                    memberHolder.headImage.setVisibility(View.GONE);

                    int count = memberHolder.groupHeads.length;
                    for (int i = 0; i < count; i++) {
                        memberHolder.groupHeads[i].setVisibility(View.GONE);
                    }

                    // This local name shadows the adapter's members field inside this block.
                    ArrayList<GroupMemberBean> members = group.getGroupMemberList();
                    if (members != null) {
                        int memberCount = members.size();

                        int length = HeadOrderTable.headOrders.length;

                        // Row choice: 0 members use row 1, and counts above the table size use the
                        // last row. Row n - 1 lists the 1-based head slots for n avatars.
                        int arrangement = memberCount <= 0 ? 1 : memberCount;
                        if (arrangement > length) {
                            arrangement = length;
                        }

                        int[] headOrder = HeadOrderTable.headOrders[arrangement - 1];

                        // The creator id from the group row is used to move the creator's entry to
                        // the front, so the creator fills the first slot.
                        String creatorId = "";
                        UserGroupDB db = group.getUserGroupDB();
                        if (db != null) {
                            creatorId = db.getCreator();
                        }

                        // put the creator's head first
                        for (int i = 0; i < memberCount; i++) {
                            GroupMemberBean member = members.get(i);
                            if (member != null) {
                                UserInfoDB info = member.getUserInfoDB();
                                if (info != null) {
                                    String tidd = info.getTid();
                                    if (!StringUtils.isEmpty(creatorId) && creatorId.equals(tidd)) {
                                        // This reorders the group's own member list in place, so
                                        // the change persists across binds; later binds find the
                                        // creator already first.
                                        members.remove(i);
                                        members.add(0, member);
                                        break;
                                    }
                                }
                            }
                        }

                        // Tile sizing inside a 35dp square: one member fills it, 2 to 4 members
                        // get half-size tiles (2×2), 5 or more get third-size tiles (3×3) with 2dp
                        // corners instead of 3dp.
                        float parts = 3;
                        int cornerSize = 0;
                        float spaces = DensityUtils.dp2px(contex, parts);
                        float totalWidth = DensityUtils.dp2px(contex, 35);
                        // Example at density 2: totalWidth is 70px; 4 members give 35px tiles, 6
                        // members give 23px tiles after the int cast.
                        if (memberCount == 1) {
                            cornerSize = 3;
                            parts = totalWidth;
                            spaces = totalWidth;
                        } else if (memberCount <= 4) {
                            cornerSize = 3;
                            parts = totalWidth * 0.5f;
                            spaces = totalWidth * 0.5f;
                        } else {
                            cornerSize = 2;
                            parts = totalWidth / 3;
                            spaces = totalWidth / 3;
                        }

                        // The corner radius is converted from dp to pixels once and applied to
                        // each visible tile.
                        int mm = DensityUtils.dp2px(contex, cornerSize);
                        // Stops at the smaller of the member count and the nine head views.
                        for (int j = 0; j < memberCount && j < count; j++) {
                            // Table entries are 1-based slot numbers, hence the decrement before
                            // indexing groupHeads.
                            int realPos = headOrder[j];
                            realPos -= 1;
                            memberHolder.groupHeads[realPos].setVisibility(View.VISIBLE);

                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) memberHolder.groupHeads[realPos].getLayoutParams();
                            // Both LayoutParams dimensions are set from the computed tile size, so
                            // switching a recycled holder between groups of different sizes
                            // resizes the tiles correctly.
                            params.width = (int) parts;
                            params.height = (int) spaces;
                            memberHolder.groupHeads[realPos].setLayoutParams(params);
                            memberHolder.groupHeads[realPos].setCornerRadiiDP(mm, mm, mm, mm);

                            SelectableRoundedImageView imageView = memberHolder.groupHeads[realPos];
                            GroupMemberBean member = members.get(j);
                            if (member != null) {
                                UserInfoDB userItem = member.getUserInfoDB();
                                if (userItem != null) {
                                    String url = userItem.getAvatar();
                                    // Member placeholders follow user_role: "0" gives the patient
                                    // image, anything else the doctor image.
                                    if (userItem.getUser_role().equals(String.valueOf(0))) {
                                        defaultImageOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_patient);
                                    } else {
                                        defaultImageOptions = ImageOptionsUtils.buildOptions(R.drawable.ic_default_doctor);
                                    }

                                    if (!StringUtils.isEmpty(url)) {
                                        url = ImageUrlResolver.resolveImageUrlWithToken(contex, url, getToken());
                                    }

                                    ImageLoader.getInstance().displayImage(url, memberHolder.groupHeads[realPos], defaultImageOptions);
                                }
                            }
                        }
                    }
                }
            }
        }

        public void setClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Holds one chip's views. Taps on the single avatar or on the group grid both report the
         * adapter position to the listener, which removes that member.
         */
        class MemberViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {

            private View itemView;
            private OnItemClickListener listener;
            private SelectableRoundedImageView headImage;
            private ImageView halfTransMask;
            private LinearLayout talkGroupLayout;
            public SelectableRoundedImageView[] groupHeads;

            public MemberViewHolder(View itemView, OnItemClickListener listener) {
                super(itemView);
                this.listener = listener;
                this.itemView = itemView;

                headImage = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead);
                headImage.setOnClickListener(this);

                halfTransMask = (ImageView) itemView.findViewById(R.id.ivHalfTrans);
                halfTransMask.setVisibility(View.GONE);

                talkGroupLayout = (LinearLayout) itemView.findViewById(R.id.llTalkGroup);
                talkGroupLayout.setOnClickListener(this);

                // Nine fixed heads in the layout, indexed 0–8 to match the slot numbers in
                // HeadOrderTable minus one.
                groupHeads = new SelectableRoundedImageView[9];
                groupHeads[0] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead1);
                groupHeads[1] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead2);
                groupHeads[2] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead3);
                groupHeads[3] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead4);
                groupHeads[4] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead5);
                groupHeads[5] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead6);
                groupHeads[6] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead7);
                groupHeads[7] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead8);
                groupHeads[8] = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead9);
            }

            public View getItemView() {
                return itemView;
            }

            /**
             * getPosition gives the adapter position at tap time, so removeMemberAt gets the
             * current index even after earlier removals.
             */
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getPosition());
                }
            }
        }

        @Override
        public int getItemCount() {
            return members.size();
        }
    }

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Posts a text message to one group; module "800" adds act=1. On success it saves the message
     * relation, broadcasts the message and finishes the screen when the last of the batch has
     * succeeded.
     */
    private void sendTextMessage(String toId, String fromId, String content, String module) {
        // The loading dialog is requested when no request of the batch has succeeded yet; the
        // success path dismisses it only when the batch completes.
        if (sentCount == 0) {
            showLoadingDialog();
        }
        BaseRequest<MessageDB> req = new BaseRequest<MessageDB>(this) {

            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                // sentCount rises even when the result or its data is null, but the finish check
                // sits inside the non-null branch, so such a reply cannot close the screen.
                sentCount++;

                if (result != null) {
                    MessageDB message = result.getData();
                    if (message != null) {
                        message.setOwn_id(getTid());
                        // The message is stored with the current user as owner, and the saved
                        // relation's id is attached before the broadcast, so receivers can tie it
                        // to the stored row.
                        RelationDB relation = ChatDbUtils.saveMessageRelation(contex, message);
                        if (relation != null) {
                            message.setRelationId(String.valueOf(relation.getId()));
                        }
                        // Intent keeps only one action, so this broadcast goes out under the last
                        // one set, BROAD_CASE_MESSAGE_RECEIVE.
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DATA", message);
                        intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                        sendBroadcast(intent);

                        // The batch completes only when every issued request has succeeded; then
                        // the toast is shown and the activity finishes.
                        if (sentCount == targetCount) {
                            dismissLoadingDialog();
                            T.showShort(DRForwardTalkGroupAvtivity.this, "转发成功");
                            finish();
                        }
                    }
                }
            }

            // A failure dismisses the loading dialog and shows the server message. sentCount is
            // not advanced, so the batch never reaches targetCount and the screen stays open for a
            // retry.
            @Override
            public void onFaild(String errcode, String errmsg) {
                dismissLoadingDialog();
                T.showShort(DRForwardTalkGroupAvtivity.this, errmsg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", toId);
        reqParms.put("bindSender", fromId);
        reqParms.put("content", content);
        reqParms.put("module", module);

        // Every send from this screen passes module "800", so act=1 is always added here.
        if ("800".equals(module)) {
            reqParms.put("act", "1");
        }
        ApiRequest request = new ApiRequest("notify.messageType.text", reqParms, req);
        request.send(this);
    }

    /**
     * Same flow as sendTextMessage, but the request goes to the image message endpoint and content
     * carries the image reference.
     */
    private void sendImageMessage(String toId, String fromId, String content, String module) {
        if (sentCount == 0) {
            showLoadingDialog();
        }
        BaseRequest<MessageDB> req = new BaseRequest<MessageDB>(this) {

            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                sentCount++;

                if (result != null) {
                    MessageDB message = result.getData();
                    if (message != null) {
                        message.setOwn_id(getTid());
                        RelationDB relation = ChatDbUtils.saveMessageRelation(contex, message);
                        if (relation != null) {
                            message.setRelationId(String.valueOf(relation.getId()));
                        }
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DATA", message);
                        intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                        sendBroadcast(intent);

                        if (sentCount == targetCount) {
                            dismissLoadingDialog();
                            T.showShort(DRForwardTalkGroupAvtivity.this, "转发成功");
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String errcode, String errmsg) {
                dismissLoadingDialog();
                T.showShort(DRForwardTalkGroupAvtivity.this, errmsg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", toId);
        reqParms.put("bindSender", fromId);
        reqParms.put("content", content);
        reqParms.put("module", module);

        if ("800".equals(module)) {
            reqParms.put("act", "1");
        }
        ApiRequest request = new ApiRequest("notify.messageType.image", reqParms, req);
        request.send(this);
    }

    /**
     * Forwards an article by id. act is "1" for model "800" and "0" otherwise, and the summary is
     * the outlink text. Unlike the text path, the saved relation's id is not attached to the
     * broadcast message.
     */
    private void forwardArticle(String bindReciver, String fkTArtTid, String model, String forwardSummary) {
        if (sentCount == 0) {
            showLoadingDialog();
        }
        BaseRequest<MessageDB> req = new BaseRequest<MessageDB>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                sentCount++;

                if (result != null) {
                    MessageDB message = result.getData();
                    if (message != null) {
                        message.setOwn_id(getTid());
                        ChatDbUtils.saveMessageRelation(contex, message);

                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DATA", message);
                        intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                        sendBroadcast(intent);

                        if (sentCount == targetCount) {
                            dismissLoadingDialog();
                            T.showShort(DRForwardTalkGroupAvtivity.this, "转发成功");
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String errcode, String errmsg) {
                dismissLoadingDialog();
                T.showShort(DRForwardTalkGroupAvtivity.this, errmsg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("fkTArtTid", fkTArtTid);
        // Callers here always pass "800", so act is "1" in practice.
        if ("800".equals(model)) {
            reqParms.put("act", "1");
        } else {
            reqParms.put("act", String.valueOf(0));
        }
        reqParms.put("model", model);

        reqParms.put("summary", forwardSummary);

        ApiRequest request = new ApiRequest("yltx.articleInfo.shareMsg", reqParms, req);
        // Sent with a second argument naming the base address to use, unlike the text and image
        // paths, which call send with the activity only.
        request.send(contex, "YLTX_TEST");
    }

    /**
     * Same request as forwardArticle; only its success toast differs ("分享成功" rather than "转发成功").
     */
    private void shareArticle(String bindReciver, String fkTArtTid, String model, String forwardSummary) {
        if (sentCount == 0) {
            showLoadingDialog();
        }
        BaseRequest<MessageDB> req = new BaseRequest<MessageDB>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<MessageDB> result) {
                sentCount++;

                if (result != null) {
                    MessageDB message = result.getData();
                    if (message != null) {
                        message.setOwn_id(getTid());
                        ChatDbUtils.saveMessageRelation(contex, message);

                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DATA", message);
                        intent.setAction("BROAD_CASE_MESSAGE_LIST_RECEIVE");
                        intent.setAction("BROAD_CASE_MESSAGE_RECEIVE");
                        sendBroadcast(intent);

                        if (sentCount == targetCount) {
                            dismissLoadingDialog();
                            T.showShort(DRForwardTalkGroupAvtivity.this, "分享成功");
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String errcode, String errmsg) {
                dismissLoadingDialog();
                T.showShort(DRForwardTalkGroupAvtivity.this, errmsg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bindReciver", bindReciver);
        reqParms.put("fkTArtTid", fkTArtTid);
        if ("800".equals(model)) {
            reqParms.put("act", "1");
        } else {
            reqParms.put("act", String.valueOf(0));
        }
        reqParms.put("model", model);

        reqParms.put("summary", forwardSummary);

        ApiRequest request = new ApiRequest("yltx.articleInfo.shareMsg", reqParms, req);
        request.send(contex, "YLTX_TEST");
    }

    /**
     * Shares a FAQ answer with one group through the FAQ endpoint. The response carries no
     * message, so nothing is stored or broadcast; the callback only advances the batch counter and
     * finishes the screen at the end.
     */
    private void shareFaqToGroup(String userId, String faqAnswerTid, String target, String targetId) {
        if (sentCount == 0) {
            showLoadingDialog();
        }

        // Typed to Object because only the success or failure of the call matters here.
        BaseRequest<Object> requera = new BaseRequest<Object>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<Object> result) {
                sentCount++;
                // Same completion rule as the other send methods: finish only after every counted
                // request has succeeded.
                if (sentCount == targetCount) {
                    dismissLoadingDialog();
                    T.showShort(DRForwardTalkGroupAvtivity.this, "分享成功");
                    finish();
                }
            }

            @Override
            public void onFaild(String errcode, String errmsg) {
                dismissLoadingDialog();
                T.showShort(DRForwardTalkGroupAvtivity.this, errmsg);
            }
        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("userId", userId);
        reqParms.put("faqId", faqAnswerTid);
        reqParms.put("target", target);
        reqParms.put("targetId", targetId);
        ApiRequest request = new ApiRequest("faq.doctor.shareFAQ", reqParms, requera);
        request.send(contex, "URL_FAQ_333");
    }

    /**
     * The invite view registered a receiver of its own; it is unregistered here so it does not
     * outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inviteView != null) {
            inviteView.unregisterReceiver();
        }
    }
}
