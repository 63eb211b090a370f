/*
 * Screen for picking patients for a group message, with two selection pages in a ViewPager. The
 * tabs switch pages, and on each page change both tabs are recolored. Both pages report selection
 * changes to one shared listener, which passes every user to updateSelection. updateSelection
 * keeps selectedMembers free of duplicate tids and shows the count on the right button. Tapping
 * that button opens a chat with the collected members.
 */
package com.zalsabex.askdr.common.activity.contacts.patient;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.contacts.search.PatientSelectView;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.contacts.MemberBean;
import com.zalsabex.askdr.common.listener.SelectStateListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.StringUtils;

import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

public class PatientSendMoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView patientTab,talkGroupTab;
    
    private LinearLayout pagerParent;
    private ViewPager viewPager;
    private LinearLayout tableLayout;
    private View patientTabLine,talkGroupTabLine;
    
    private PatientSelectView patientListView;
    private PatientSelectView groupListView;
    private ArrayList<View> pageViews;
    /**
     * Members chosen on either page, at most one per non-empty tid; it is created in findView, so
     * findView must run before any page can report a selection.
     */
    private ArrayList<MemberBean> selectedMembers;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_send_mord);
        findView();
        fillData();
    }
    @Override
    protected void findView(){
        setTitle("群发消息", true);
        // The right button starts a chat with the current selection; its label is kept up to date
        // by updateSelection.
        tvRight.setOnClickListener(this);
        selectedMembers = new ArrayList<MemberBean>();

        tableLayout = (LinearLayout) findViewById(R.id.llTable);
        
        patientTab = (TextView) findViewById(R.id.tvPatient);
        patientTab.setOnClickListener(this);
        patientTabLine = findViewById(R.id.vLeftLine);
        
        talkGroupTab = (TextView) findViewById(R.id.tvTalkGroup);
        talkGroupTab.setOnClickListener(this);
        talkGroupTabLine = findViewById(R.id.vRightLine);
        pagerParent = (LinearLayout) findViewById(R.id.llPagerParent);
        viewPager = (ViewPager) findViewById(R.id.tabpager);
    }
    @Override
    protected void fillData() {
        pageViews = new ArrayList<View>();
        // Both pages are PatientSelectViews (page 0 built with the token, page 1 without), whatever the field
        // names suggest. Both share one listener, so selections from either page add up.
        patientListView = new PatientSelectView(this, getToken(), getTid(), getUserInfoBean(), 3, false);
        groupListView = new PatientSelectView(this, getTid(), getUserInfoBean(), 3, false);
        pageViews.add(0, patientListView);
        pageViews.add(1, groupListView);
        // The adapter is set only after pageViews is filled, because getCount and instantiateItem
        // read from pageViews.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // Both pages share one listener, so choosing a patient on one page and removing them on
        // the other acts on the same selectedMembers list.
        patientListView.setOnSelectStateListener(selectListener);
        groupListView.setOnSelectStateListener(selectListener);
    }
    
    /**
     * Each user in a reported batch is handled one at a time; a null list is ignored, and the type
     * argument is not used.
     */
    SelectStateListener selectListener= new SelectStateListener() {
        @Override
        public void onSelected(ArrayList<UserInfoDB> userInfoList,int type) {
            if(userInfoList!=null){
                for(int i=0;i<userInfoList.size();i++){
                    UserInfoDB userInfoDB = userInfoList.get(i);
                    updateSelection(userInfoDB, true);
                }
            }
        }
        @Override
        public void onDeselected(ArrayList<UserInfoDB> userInfoList,int type) {
            if(userInfoList!=null){
                for(int i=0;i<userInfoList.size();i++){
                    UserInfoDB userInfoDB = userInfoList.get(i);
                    updateSelection(userInfoDB, false);
                }
            }
        }
    };
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Highlights the tab of the page now shown and greys out the other; positions other
            // than 0 and 1 change nothing.
            if (arg0 == 0) {
                patientTab.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
                patientTabLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
                talkGroupTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                talkGroupTabLine.setBackgroundColor(getResources().getColor(R.color.white));
            } else if (arg0 == 1) {
                talkGroupTab.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
                talkGroupTabLine.setBackgroundColor(getResources().getColor(R.color.point_green_4dd0c8));
                patientTab.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                patientTabLine.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
    PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is the view itself, so instantiateItem returns the view and this
            // check compares identity.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }
    };
 
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.tvRight){
            // Passes the accumulated members as they are; nothing here stops an empty list.
            ActivityNavigator.openChatWithMembers(this, selectedMembers);
        }else if(v.getId()==R.id.tvPatient){
            viewPager.setCurrentItem(0);
        }else if(v.getId()==R.id.tvTalkGroup){
            viewPager.setCurrentItem(1);
        }
    }

    /**
     *<p>标题 : updateSelection</p>
     *<p>描述 : 选择更新</p>
     *<p>参数 ： @param userInfo 返回类型： void</p>
     */
    public void updateSelection(UserInfoDB userInfo,boolean isChecked) {
        // A null user is ignored and the button label is left unchanged.
        if (userInfo != null) {
            boolean isHas = false;
            int curPos = -1;
            int size = selectedMembers.size();
            String userTid = userInfo.getTid();
            MemberBean item;
            // A linear scan finds the first member with an equal, non-empty tid. A user with an
            // empty tid never matches, so each selection adds another entry for them and
            // deselecting removes nothing.
            for (int i = 0; i < size; i++) {
                item = selectedMembers.get(i);
                if (item != null) {
                    UserInfoDB db = item.getUserInfoDB();
                    if (db != null) {
                        String itemTid = db.getTid();
                        if (!StringUtils.isEmpty(userTid)
                                && !StringUtils.isEmpty(itemTid)
                                && userTid.equals(itemTid)) {
                            isHas = true;
                            curPos = i;
                            break;
                        }
                    }
                }
            }
            //选中
            if(isChecked){
                // Adds only when absent, so a patient reported by both pages still appears once.
                if (!isHas) {
                    MemberBean memberBean = new MemberBean();
                    memberBean.setUserInfoDB(userInfo);
                    memberBean.setIsChecked(true);
                    memberBean.setWillDel(0);
                    selectedMembers.add(memberBean);
                }
            }else{
                if(isHas){
                    // Removes the entry by the index the scan found.
                    selectedMembers.remove(curPos);
                }
            }
            int memberSize = selectedMembers.size();
            // With 2 members the label reads "群发 ( 2 ) "; with none it is cleared to empty text.
            if (memberSize > 0) {
                tvRight.setText("群发 ( " + memberSize + " ) ");
            } else {
                tvRight.setText("");
            }
        }
    }
}
