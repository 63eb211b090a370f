package com.zalsabex.askdr.common.activity.contacts.workmate;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalsabex.askdr.common.adapter.ContactImportAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.contacts.Contact;
import com.zalsabex.askdr.common.bean.user.bookListBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.http.ContactComparator;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 通讯录医生联系人查询和选择
 *
 */
public class DirectoryImportActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private LinearLayout searchLayout;
    private ListView directoryList;
    private ContactImportAdapter adapter;
    private QuickLocationRightTool letterIndexView;
    private ScrollRunnable scrollTask;
    private int scrollState;
    private Handler handler;
    private String[] displayNames;
    private String[] sectionIndexes = new String[]{};
    private ArrayList pinyinList = new ArrayList();
    private ArrayList initials = new ArrayList();
    private ArrayList indexLetters = new ArrayList();
    private Map<String, String> pinyinToId = new HashMap<>();
    ContactLoader contactLoader;
    private ArrayList<Contact> contactList;
    public ArrayList<Contact> contacts;
    private ArrayList<bookListBean> bookList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diretory);

        findView();

        HandlerThread handlerThread = new HandlerThread("HandlerThread");
        handlerThread.start();
        // Loading runs on a new background looper, so the contacts query and request building stay
        // off the UI thread. The thread is not quit here.
        LoadHandler myHandler = new LoadHandler(handlerThread.getLooper());
        Message msg = myHandler.obtainMessage();
        msg.sendToTarget();


        // This runs right after the message is posted, before loading has even started;
        // loadPhoneBook dismisses its own dialog when the request ends.
        dismissLoadingDialog();

        fillData();
    }

    private class ScrollRunnable implements Runnable {

        @Override
        public void run() {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            }

        }

    }

    /**
     * <p>
     * 处理点击事件的分发
     * </p>
     *
     * @param v
     * @see View.OnClickListener#onClick(View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivLeft) {
            this.finish();
        } else if (v.getId() == R.id.tvRight) {
        }
    }

    @Override
    protected void findView() {
        setTitle(getResources().getString(R.string.tip_directory_import_title), true);
        searchLayout = (LinearLayout) findViewById(R.id.llSearchDoctor);
        searchLayout.setVisibility(View.GONE);
        letterIndexView = (QuickLocationRightTool) findViewById(R.id.rightCharacterListView);

        directoryList = (ListView) findViewById(R.id.lvDirectory);
    }

    @Override
    protected void fillData() {

    }

    /**
     * @see AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * @see AbsListView.OnScrollListener#onScrollStateChanged(AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // When scrolling stops, any pending scrollTask is replaced by a new one posted 1 s later,
        // so only the last stop runs it.
        this.scrollState = scrollState;
        if (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            handler.removeCallbacks(scrollTask);
            // handler is never assigned in this class, so this call depends on it being set
            // elsewhere.
            handler.postDelayed(scrollTask, 1000);
        }

    }


    public class PinyinComparator implements Comparator {
        public int compare(Object obj, Object obj1) {

            String s = (String) obj;
            String s1 = (String) obj1;
            return comparePinyin(s, s1);
        }

        public int comparePinyin(String s, String s1) {


            // "@" always sorts first and "#" always last; any other pair uses plain String order.
            if (s.equals("@") || s1.equals("#"))
                return -1;
            if (s.equals("#") || s1.equals("@"))
                return 1;
            return s.compareTo(s1);


        }

        public PinyinComparator() {

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // displayNames holds initials strings, and those are the keys into pinyinToId.
        String tid = pinyinToId.get(displayNames[position]);
        for (int i = 0; i < contactList.size(); i++) {
            // tid is null when a row's initials were never stored, and then no contact matches.
            if (tid != null && tid.equals(contactList.get(i).getId())) {
                String phone = contactList.get(i).getPhone();
            }
        }


        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 将字符串中的中文转化为拼音首字母,其他非ASCII字符转为"?",ASCII字符不变
     */
    public String toPinyin(String inputString) {
        String pinyinString = "";
        char[] input = inputString.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        try {
            for (int i = 0; i < input.length; i++) {
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    // 19968 and 40869 are U+4E00 and U+9FA5, the same range the regex above
                    // already checks.
                    if (input[i] >= 19968 && input[i] <= 40869) {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                        // Keeps only the first letter of the first reading, so a character with
                        // several readings is indexed by the first one.
                        pinyinString += temp[0].charAt(0);
                    } else
                        pinyinString += "?";
                } else if (input[i] > 128)
                    pinyinString += "?";
                else
                    pinyinString += input[i];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
            pinyinString = null;
        }
        return pinyinString;
    }

    /**
     * Builds the decimal char codes of every character, joined, then parses them as one number.
     * For "ab" this gives "9798", which is 9798. A long string overflows int and makes parseInt
     * throw; an empty string makes it throw too.
     */
    public static int toAsciiNumber(String string) {
        char[] temp = string.toCharArray();
        StringBuilder sBuilder = new StringBuilder();
        for (char t : temp) {
            sBuilder.append((int) t);
        }
        String out = sBuilder.toString();
        return Integer.parseInt(out);
    }

    public boolean isAlphabetic(String s) {
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher isNum = pattern.matcher(s);
        return isNum.matches();
    }


    private void loadPhoneBook() {
        showLoadingDialog();
        BaseRequest<bookListBean> callback = (new BaseRequest<bookListBean>(this) {
            @Override
            public void onSuccess(ResultBaseBean<bookListBean> data) {
                if (data != null && data.getCode().toString().trim().equals("0000")) {
                    bookList = data.getDataList();
                    contacts = new ArrayList<>();
                    if (contactList.size() > 0) {
                        displayNames = new String[contactList.size()];
                        for (int i = 0; i < contactList.size(); i++) {
                            Contact cc = contactList.get(i);
                            if (cc != null) {
                                String cp = cc.getPhone();
                                if (!StringUtils.isEmpty(cp)) {
                                    for (int j = 0; j < bookList.size(); j++) {
                                        bookListBean bk = bookList.get(j);
                                        if (bk != null) {
                                            String cpp = bk.getContactPhone();
                                            if (!StringUtils.isEmpty(cpp)) {
                                                if (cp.equals(cpp)) {
                                                    if (bookList.get(j).getUserRole() == 1) {
                                                        // One "+" is added per matching book entry, ahead of
                                                        // the "#" added later, so the side index can start
                                                        // with several "+" entries.
                                                        indexLetters.add("+");
                                                        // A leading "." marks a contact whose matched book
                                                        // entry has role 1. toPinyin keeps the ASCII dot, so
                                                        // such names sort and index under ".".
                                                        contactList.get(i).setName("." + contactList.get(i).getName());
                                                    }


                                                }
                                            }
                                        }

                                    }
                                }
                            }

                        }

                    }
                    if (contactList.size() > 0) {
                        displayNames = new String[contactList.size()];
                        for (int i = 0; i < contactList.size(); i++) {

                            String name = contactList.get(i).getName();
                            displayNames[i] = name;
                            if (!StringUtils.isEmpty(name)) {
                                String py = toPinyin(name);
                                py = py.toUpperCase();
                                pinyinList.add(py);
                                // Only letters A-Z become index entries; initials such as "?"
                                // (non-ASCII) or a digit are left out. Each letter is added once.
                                if (!initials.contains(py.substring(0, 1)) && isAlphabetic(py.substring(0, 1))) {
                                    initials.add(py.substring(0, 1));
                                }
                                // The key is the initials string, so two contacts with the same
                                // initials map to the one id that was put last.
                                pinyinToId.put(py, contactList.get(i).getId());
                                contactList.get(i).setPinyin(py);
                            }

                        }

                        Collections.sort(contactList, new ContactComparator());
                        Collections.sort(initials, new PinyinComparator());
                        // toArray copies pinyinList into displayNames only when it fits; it has
                        // one entry per non-empty name, so this holds whenever no name is empty.
                        // The result is the uppercase initials string, which is also the key into
                        // pinyinToId.
                        displayNames = (String[]) pinyinList.toArray(displayNames);
                        indexLetters.add("#");
                        for (int i = 0; i < initials.size(); i++) {
                            String str = (String) initials.get(i);
                            indexLetters.add(str.toUpperCase());
                        }
                        indexLetters.add("*");
                        sectionIndexes = (String[]) indexLetters.toArray(sectionIndexes);

                    }
                    letterIndexView.setB(sectionIndexes);
                    // 设定SideIndex触摸事件
                    letterIndexView.setOnTouchingLetterChangedListener(new LetterListener());
                    adapter = new ContactImportAdapter(DirectoryImportActivity.this, displayNames, pinyinToId, contactList, DirectoryImportActivity.this);
                    directoryList.setOnItemClickListener(DirectoryImportActivity.this);
                    directoryList.setAdapter(adapter);


                }
                DirectoryImportActivity.this.dismissLoadingDialog();


            }

            @Override
            public void onFaild(String errorCode, String msg) {
                DirectoryImportActivity.this.dismissLoadingDialog();
            }

        });

        contactLoader = new ContactLoader(this);
        contactList = contactLoader.loadContacts();
        int s = contactList.size();
        // One request entry is built per loaded contact, carrying this user's tid, the device id
        // and the contact's phone and name. The server answers with matched entries.
        List<bookListBean> bookListBean = new LinkedList<>();
        for (int i = 0; i < s; i++) {
            bookListBean bookListBeans = new bookListBean();
            bookListBeans.setFkUserInfoTid(getTid());
            bookListBeans.setDeviceId(AppUtils.getMyUUID(this));
            bookListBeans.setContactPhone(contactList.get(i).getPhone());
            bookListBeans.setContactUserName(contactList.get(i).getName());
            bookListBean.add(bookListBeans);
        }

        Gson gosn = new Gson();
        String json = gosn.toJson(bookListBean);
        // The callback is marked as list-shaped before sending, so it can parse the list that
        // getDataList reads.
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("bookList", json);
        ApiRequest request = new ApiRequest("ucenter.addressBookList.marchUserPhoneBookList", reqParms, callback);
        request.send(this);

    }

    //定义Handler对象
    class LoadHandler extends Handler {

        public LoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            loadPhoneBook();

        }

    }

    public class LetterListener implements QuickLocationRightTool.OnLetterChangedListener {
        @Override
        public void onLetterChanged(String s) {
            int pos = 0;
            String ss = s.toLowerCase();
            // The lowercase letter is compared to each contact's lowercased first initial. pos
            // counts the contacts whose initial sorts before it, which is the first row for that
            // letter only when contactList is in initial order.
            if (".".equals(ss) || "#".equals(ss)) {
                pos = 0;
            } else if ("*".equals(ss)) {
                // "*" jumps past the last row; the list clamps a position beyond its end.
                pos = contactList.size();
            } else {
                for (int i = 0; i < contactList.size(); i++) {
                    Contact cc = contactList.get(i);
                    String py = cc.getPinyin();
                    String index = "";
                    if (!StringUtils.isEmpty(py)) {
                        index = py.substring(0, 1);
                        if (!StringUtils.isEmpty(index)) {
                            index = index.toLowerCase();
                        }
                    }
                    if (py == null) {
                        py = "";
                    }

                    if (!StringUtils.isEmpty(py)) {
                        if (isAlphabetic(index) || ".".equals(index)) {
                            // Each side of the comparison is one lowercase character, so this
                            // compares char codes. For example "." (46) counts as lower than "b"
                            // (98), so dot-marked contacts are counted before letters.
                            if (toAsciiNumber(index) < toAsciiNumber(ss)) {
                                pos++;
                            }
                        }
                    }
                }
            }
            directoryList.setSelectionFromTop(pos, 0);
        }

    }

}
