/*
 * Lists the user's talk groups for forwarding, with a right-side letter bar that jumps to groups
 * by the first letter of their pinyin. The constructor adds the header layout, starts loadTask and
 * registers a broadcast receiver. loadTask reads one page of groups from the local chat database
 * in the background, turns each name into uppercase pinyin initials, sorts by them and builds the
 * bar's letters, then binds the bar and a ForwardTalkGroupAdapter on the UI thread. removeGroup,
 * uncheckGroup and checkGroup match groups by tid and refresh that adapter, so they need the load
 * to have finished.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.workmate.QuickLocationRightTool;
import com.zalsabex.askdr.common.adapter.ForwardTalkGroupAdapter;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.listener.ForwardSelectListener;
import com.zalsabex.askdr.common.listener.PauseOnScrollListener;
import com.zalsabex.askdr.common.util.ChatDbUtils;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.widget.view.lettleselector.CharacterParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.greendb.dao.UserGroupDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class TalkGroupForwardView extends LinearLayout implements View.OnClickListener {

    /**
     * 转发点击listener
     */
    public ForwardSelectListener forwardListener;
    /**
     * 下面的listView
     */
    private ListView listView;
    /**
     * WindowManager
     */
    private WindowManager windowManager;

    private Handler handler;

    /**
     * 用户id
     */
    private String userId;
    /**
     * 当前用户token
     */
    private String token;
    /**
     * 当前activity
     */
    private Activity activity;
    /**
     * 是不是医生端进来
     */
    private boolean isDoctor;

    /**
     * 广播识别
     */
    private ForwardReceiver receiver;

    private View headerView;
    /**
     * groupBeans
     */
    public ArrayList<TalkGroupBean> talkGroups;
    /**
     * 当前页
     */
    private int pageIndex = 1;

    /**
     * 默认头像显示配置
     */
    private DisplayImageOptions defaultImage;
    /**
     * 小组ListAdapter
     */
    private ForwardTalkGroupAdapter adapter;
    /**
     * 小组名字
     */
    private String[] groupNames;

    /**
     * 右侧bar
     */
    private QuickLocationRightTool letterBar;
    /**
     * 供右边导航用的index
     */
    private String[] sectionLetters = new String[]{};
    /**
     * 拼音列表
     */
    private ArrayList pinyinList = new ArrayList();
    /**
     * 拼音首字母列表
     */
    private ArrayList initials = new ArrayList();
    /**
     * 拼音首字母和#结合列表
     */
    private ArrayList sectionIndex = new ArrayList();
    /**
     * 拼音与小组tid的对应
     */
    private Map<String, String> pinyinToTid = new HashMap<String, String>();

    private CharacterParser characterParser;

    /**
     * One AsyncTask per view, executed once in the constructor; an AsyncTask instance can run only
     * once, so it cannot be reused to reload the list.
     */
    AsyncTask<Void, Void, Void> loadTask = new AsyncTask<Void, Void, Void>() {
        // Created with the task, so onPreExecute and onPostExecute show and dismiss the same
        // helper.
        final DialogHelper loadingDialog = new DialogHelper();

        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.showLoading(activity);

        }

        protected Void doInBackground(Void... params) {
            // pageIndex, which stays 1, and a page size of 15 are passed; talkGroups is written
            // here off the UI thread and read by the UI-thread methods below.
            talkGroups = new ChatDbUtils().getTalkGroupPage(activity, BaseApplication.getSQLDatebase(activity), userId, pageIndex, 15);
            // With no groups this block is skipped, so sectionLetters stays empty and groupNames
            // stays null for the adapter.
            if (talkGroups.size() > 0) {
                // Sized to the full count; each slot gets the group's name, and a null group
                // leaves its slot null.
                groupNames = new String[talkGroups.size()];
                for (int index = 0; index < talkGroups.size(); index++) {
                    TalkGroupBean groupInfo = talkGroups.get(index);
                    if (groupInfo != null) {
                        UserGroupDB group = groupInfo.getUserGroupDB();
                        String groupName = group.getGroup_name();
                        groupNames[index] = groupName;

                        // A group with an empty name gets no pinyin, no initial and no map entry,
                        // and setPinyin is not called for it.
                        if (StringUtils.isEmpty(groupName)) {
                            continue;
                        }

                        String pinyinString = toPinyin(groupName);
                        pinyinString = pinyinString.toUpperCase();
                        pinyinList.add(pinyinString);

                        // Only a letter starts a section, and each letter only once: a string
                        // beginning with "?" or a digit adds no section.
                        if (!initials.contains(pinyinString.substring(0, 1)) && isAlpha(pinyinString.substring(0, 1))) {
                            initials.add(pinyinString.substring(0, 1));
                        }
                        // Keyed by the pinyin string, so two groups with the same string keep the
                        // tid of the later one.
                        pinyinToTid.put(pinyinString, group.getTid());
                        talkGroups.get(index).setPinyin(pinyinString);
                    }
                }

                // 根据a-z进行排序源数据
                Collections.sort(talkGroups, new PinyinComparator());
                // 排序
                Collections.sort(initials, new LetterComparator());
                // toArray reuses groupNames because it is at least as long, so the array ends up
                // holding the pinyin strings in load order; when some names were skipped, the slot
                // just after the last string is set to null and any later slots keep their names.
                groupNames = (String[]) pinyinList.toArray(groupNames);

                // Example: initials D, A, B are sorted to A, B, D and give the letters #, A, B, D,
                // *.
                sectionIndex.add("#");
                for (int index = 0; index < initials.size(); index++) {
                    String initial = (String) initials.get(index);
                    sectionIndex.add(initial.toUpperCase());
                }
                sectionIndex.add("*");
                // Passing the empty array makes toArray allocate a new one of the right size.
                sectionLetters = (String[]) sectionIndex.toArray(sectionLetters);
            }

            return null;
        }

        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismissLoading(activity);

            // Found inside the header layout, which the constructor adds before it starts the
            // task.
            letterBar = (QuickLocationRightTool) findViewById(R.id.rightCharacterListView);
            letterBar.setB(sectionLetters);
            letterBar.setOnTouchingLetterChangedListener(new LetterSelectListener());

            // ListView
            adapter = new ForwardTalkGroupAdapter(TalkGroupForwardView.this.activity, token, groupNames, pinyinToTid, talkGroups,
                    (OnClickListener) TalkGroupForwardView.this.activity, forwardListener);
            listView = (ListView) findViewById(R.id.lvDirectory);
            listView.setAdapter(adapter);
            // Pauses image loading while the list scrolls and flings.
            listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        }

        // Gives one char per input char: a Han character from 0x4e00 to 0x9fa5 becomes the first
        // letter of its first pinyin reading, any other char above 128 becomes "?", and the rest
        // are kept. Example: two Han characters followed by "3" give two letters, then "3". It
        // returns null if the output format is rejected.
        public String toPinyin(String chinese) {
            String pinyinString = "";
            char[] charSet = chinese.toCharArray();
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

            try {
                for (int index = 0; index < charSet.length; index++) {
                    if (charSet[index] > 128) {
                        if (charSet[index] >= 0x4e00 && charSet[index] <= 0x9fa5) {
                            pinyinString += PinyinHelper.toHanyuPinyinStringArray(charSet[index], format)[0].charAt(0);
                        } else {
                            pinyinString += "?";
                        }
                    } else {
                        pinyinString += charSet[index];
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
                pinyinString = null;
            }
            return pinyinString;
        }

        // Matches only non-empty strings made wholly of ASCII letters, so an empty string fails.
        public boolean isAlpha(String str) {
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            Matcher isNum = pattern.matcher(str);
            return isNum.matches();
        }
    };

    public TalkGroupForwardView(Activity context, String userID, boolean isDoctor, String token) {
        // Delegates with entryType 0.
        this(context, userID, isDoctor, token, 0);
    }

    /**
     * The context must also implement View.OnClickListener, because onPostExecute casts it to that
     * type for the adapter.
     */
    public TalkGroupForwardView(Activity context, String userID, boolean isDoctor, String token, int entryType) {
        super(context);
        this.activity = context;
        this.userId = userID;
        this.token = token;
        this.isDoctor = isDoctor;

        // Has to come before execute, since onPostExecute looks up the letter bar and the list
        // inside this header.
        setupHeader();
        // Returns at once; the list is filled later on the UI thread.
        loadTask.execute();

        characterParser = CharacterParser.getInstance();

        receiver = new ForwardReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROAD_CASE_UPDATE_TALK_GROUP_LIST");
        // Registered on the activity, so unregisterReceiver must be called before the activity is
        // destroyed, or Android reports a leaked receiver.
        context.registerReceiver(receiver, intentFilter);
    }

    private void setupHeader() {
        defaultImage = ImageOptionsUtils.createOptions(R.drawable.ic_default_doctor);
        headerView = inflate(activity, R.layout.view_forward_talkgroup, null);
        addView(headerView);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Called from LetterSelectListener for each group it counts; each call replaces handler and
     * windowManager.
     */
    public void initWindow() {
        handler = new Handler();
        new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * The adapter receives the listener held when loading finishes, so set it right after
     * construction, on the UI thread, before onPostExecute runs.
     */
    public void setForwardOnSelectStateListener(ForwardSelectListener listener) {
        forwardListener = listener;
    }

    /**
     * 删除小组
     *
     * @param group
     */
    public void removeGroup(TalkGroupBean group) {
        int groupCount = talkGroups.size();
        UserGroupDB userGroupDB = group.getUserGroupDB();
        String targetGroupTid = null;
        if (userGroupDB != null) {
            targetGroupTid = userGroupDB.getTid();
        }
        // A group with no UserGroupDB or with an empty tid removes nothing, but the adapter is
        // still notified.
        if (!StringUtils.isEmpty(targetGroupTid)) {
            for (int index = 0; index < groupCount; index++) {
                TalkGroupBean currentGroup = talkGroups.get(index);
                if (currentGroup != null) {
                    UserGroupDB currentGroupDB = currentGroup.getUserGroupDB();
                    if (currentGroupDB != null) {
                        String currentGroupTid = currentGroupDB.getTid();
                        if (!StringUtils.isEmpty(currentGroupTid) &&
                                !StringUtils.isEmpty(targetGroupTid) &&
                                currentGroupTid.equals(targetGroupTid)) {
                            // Only talkGroups changes here; groupNames, pinyinToTid and the letter
                            // bar keep their entries for the removed group.
                            talkGroups.remove(index);
                            // Stops at the first match, because removing shifts the later rows
                            // down while groupCount still holds the old size.
                            break;
                        }
                    }
                }
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * uncheck小组
     *
     * @param group
     */
    public void uncheckGroup(TalkGroupBean group) {
        int groupCount = talkGroups.size();
        UserGroupDB userGroupDB = group.getUserGroupDB();
        String targetGroupTid = null;
        if (userGroupDB != null) {
            targetGroupTid = userGroupDB.getTid();
        }
        if (!StringUtils.isEmpty(targetGroupTid)) {
            // There is no break, so every group with the matching tid is unchecked, just as
            // checkGroup checks every match.
            for (int index = 0; index < groupCount; index++) {
                TalkGroupBean currentGroup = talkGroups.get(index);
                if (currentGroup != null) {
                    UserGroupDB currentGroupDB = currentGroup.getUserGroupDB();
                    if (currentGroupDB != null) {
                        String currentGroupTid = currentGroupDB.getTid();
                        if (!StringUtils.isEmpty(currentGroupTid) &&
                                !StringUtils.isEmpty(targetGroupTid) &&
                                currentGroupTid.equals(targetGroupTid)) {
                            talkGroups.get(index).setIsChecked(false);
                        }
                    }
                }
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    public void checkGroup(TalkGroupBean group) {
        int groupCount = talkGroups.size();
        UserGroupDB userGroupDB = group.getUserGroupDB();
        String targetGroupTid = null;
        if (userGroupDB != null) {
            targetGroupTid = userGroupDB.getTid();
        }
        if (!StringUtils.isEmpty(targetGroupTid)) {
            for (int index = 0; index < groupCount; index++) {
                TalkGroupBean currentGroup = talkGroups.get(index);
                if (currentGroup != null) {
                    UserGroupDB currentGroupDB = currentGroup.getUserGroupDB();
                    if (currentGroupDB != null) {
                        String currentGroupTid = currentGroupDB.getTid();
                        if (!StringUtils.isEmpty(currentGroupTid) &&
                                !StringUtils.isEmpty(targetGroupTid) &&
                                currentGroupTid.equals(targetGroupTid)) {
                            talkGroups.get(index).setIsChecked(true);
                        }
                    }
                }
            }
        }

        // Both branches keep each group's flag as it is, so the group just checked above stays
        // checked.
        int checkedCount = 0;
        for (int index = 0; index < groupCount; index++) {
            TalkGroupBean currentGroup = talkGroups.get(index);
            if (currentGroup != null) {
                UserGroupDB currentGroupDB = currentGroup.getUserGroupDB();
                if (currentGroup.getIsChecked()) {
                    checkedCount++;
                }
                if (checkedCount == groupCount) {
                    talkGroups.get(index).setIsChecked(currentGroup.getIsChecked());
                } else {
                    talkGroups.get(index).setIsChecked(currentGroup.getIsChecked());
                }
            }
        }

        this.adapter.notifyDataSetChanged();
    }

    /**
     * Joins the decimal code of each char and parses the digits: "b" gives 98 and "ab" gives 9798,
     * so single letters compare in alphabet order. An empty string, or a long one such as four z's
     * (122122122122, beyond int), makes parseInt throw NumberFormatException.
     */
    public static int charsToInt(String chars) {
        char[] temp = chars.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char each : temp) {
            sb.append((int) each);
        }
        String intString = sb.toString();
        return Integer.parseInt(intString);
    }

    public class PinyinComparator implements Comparator {
        public int compare(Object v1, Object v2) {
            return compareByPinyin((TalkGroupBean) v1, (TalkGroupBean) v2);
        }

        /**
         * A null pinyin counts as empty, so such groups sort first; the rest are ordered by UTF-16
         * code, with digits and "?" before A to Z.
         */
        public int compareByPinyin(TalkGroupBean group1, TalkGroupBean group2) {

            String pinyinString1 = group1.getPinyin();
            String pinyinString2 = group2.getPinyin();
            if (pinyinString1 == null) {
                pinyinString1 = "";
            }

            if (pinyinString2 == null) {
                pinyinString2 = "";
            }

            int result = pinyinString1.compareTo(pinyinString2);
            return result;
        }
    }

    public class LetterComparator implements Comparator {
        public int compare(Object v1, Object v2) {
            return compareLetters((String) v1, (String) v2);
        }

        /**
         * Initials are single uppercase letters, so this gives alphabetical order.
         */
        public int compareLetters(String v1, String v2) {
            int result = v1.compareTo(v2);
            return result;
        }
    }

    /**
     * 右侧字母焦点改变监听
     *
     */
    public class LetterSelectListener implements QuickLocationRightTool.OnLetterChangedListener {
        @Override
        public void onLetterChanged(String s) {
            int position = 0;
            String res = s.toLowerCase();

            // "a" and "#" both jump to the first row; "*" goes to talkGroups.size(), one past the
            // last row.
            if ("a".equals(res) || "#".equals(res)) {
                position = 0;
            } else if ("*".equals(res)) {
                position = talkGroups.size();
            } else {
                // Counts the groups whose pinyin starts with a letter before the chosen one, which
                // in the sorted list is the index of the chosen letter's first group. Example:
                // first letters A, A, B, D and a touch on D count a, a and b (97, 97 and 98, each
                // below 100), so position is 3, the first D row.
                for (int index = 0; index < talkGroups.size(); index++) {
                    TalkGroupBean contact = talkGroups.get(index);

                    String pinyinString = contact.getPinyin();
                    String value = "";
                    if (!StringUtils.isEmpty(pinyinString)) {
                        value = pinyinString.substring(0, 1);
                        if (!StringUtils.isEmpty(value)) {
                            value = value.toLowerCase();
                        }
                    }

                    if (pinyinString == null) {
                        pinyinString = "";
                    }

                    if (StringUtils.isEmpty(pinyinString)) {
                        continue;
                    }

                    if (isAlpha(value) && charsToInt(value) < charsToInt(res)) {
                        position++;
                        initWindow();
                    }
                }
            }

            if (position < 2) {
                listView.setSelectionFromTop(position, 0);
            } else {
                listView.setSelectionFromTop(position, 0);
            }
        }
    }

    /**
     * The same test as the task's isAlpha, used here by the letter listener.
     */
    public boolean isAlpha(String str) {
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }


    public void unregisterReceiver() {
        // Pairs with the registration in the constructor; a second call throws
        // IllegalArgumentException because the receiver is no longer registered.
        activity.unregisterReceiver(receiver);
    }

    /**
     * Receives the group-list update action that the constructor registers it for.
     */
    private class ForwardReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("BROAD_CASE_UPDATE_TALK_GROUP_LIST".equals(action)) {
            }
        }
    }
}
