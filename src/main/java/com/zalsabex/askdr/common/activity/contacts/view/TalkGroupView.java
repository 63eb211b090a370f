/*
 * A LinearLayout that lists the current user's talk groups, read from the local database, in a
 * pull-to-refresh list. Each row shows the group name, a tag (doctors only) and a grid of up to
 * nine member avatars. The constructor registers a broadcast receiver, builds the views and starts
 * the first load. Each load runs a background query and refills groupList, the same list the
 * adapter reads from. Doctors get a list header, so row positions shift by one; other users get a
 * footer instead. onDestory must be called to unregister the receiver.
 */
package com.zalsabex.askdr.common.activity.contacts.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.contacts.GroupMemberBean;
import com.zalsabex.askdr.common.bean.contacts.TalkGroupBean;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.listener.PauseOnListViewScrollListener;
import com.zalsabex.askdr.common.operator.DataBaseOp;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.OpenActivityOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.UserGroupDB;
import de.greenrobot.dao.greendb.dao.UserInfoDB;

import java.util.ArrayList;

public class TalkGroupView extends LinearLayout implements View.OnClickListener {
    private Activity context;// 上下文
    private SwipeRefreshLayout swipTalkGroup;// 上下拉刷新布局
    private ListView lvTalkGroup;// 讨论组列表
    private MemberAdapter memberAdapter;// 讨论组适配器
    /**
     * The same instance is handed to MemberAdapter, so it is only ever cleared and refilled, never
     * replaced; assigning a new list would leave the adapter showing stale data.
     */
    private ArrayList<TalkGroupBean> groupList;
    private LinearLayout llNoDataHead;
    private View llNoData;
    private View vLineTwo;
    private View vHeadHeight;
    // 当前页数
    private int pageNo = 1;
    private DisplayImageOptions options;
    private TextView tvNoData;
    private TextView tvGroupCount;
    private String userID;
    private View rootView;
    private boolean isDoctor;
    private String token;
    private UpdateReceive updateReceive;
    private ContactHeadView headView;

    /**
     * The receiver is registered first. headView is created before initView because initView
     * attaches it as the list header in doctor mode. initData then needs the list built by
     * initView, so the three steps must keep this order.
     */
    public TalkGroupView(Activity context, String userID, boolean isDoctor, String token) {
        super(context);
        this.context = context;
        this.userID = userID;
        this.token = token;
        this.isDoctor = isDoctor;
        updateReceive = new UpdateReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROAD_CASE_UPDATE_TALK_GROUP_LIST");
        context.registerReceiver(updateReceive, filter);
        headView = new ContactHeadView(context, 2);
        initView();
        initData();

    }

    /**
     * Reloads the list from the database whenever the same action string registered in the
     * constructor is broadcast, so other screens can trigger a refresh without a reference to this
     * view.
     */
    private class UpdateReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("BROAD_CASE_UPDATE_TALK_GROUP_LIST".equals(action)) {
                loadDataFromDB();
            }
        }

    }

    /**
     * Builds the layout differently per role. Non-doctors get a footer and a custom no-data text.
     * Doctors get headView as a list header plus a second ContactHeadView above the no-data area.
     */
    private void initView() {
        options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
        rootView = LayoutInflater.from(context).inflate(R.layout.view_talkgroup, null);
        llNoData = rootView.findViewById(R.id.llNoData);
        llNoDataHead = (LinearLayout) rootView.findViewById(R.id.llNoDataHead);
        vHeadHeight = rootView.findViewById(R.id.vHeadHeight);
        tvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
        // Starts GONE and becomes INVISIBLE only for doctors, where it keeps its space in the
        // layout without being drawn.
        vHeadHeight.setVisibility(View.GONE);
        lvTalkGroup = (ListView) rootView.findViewById(R.id.lvTalkGroup);
        if (!isDoctor) {
            lvTalkGroup.addFooterView(addFootView());
            tvNoData.setText("没有加入任何讨论组");
        } else {
            // A separate instance is needed here because headView is already attached to the list
            // as a header, and an Android view can have only one parent.
            ContactHeadView noDataHead = new ContactHeadView(context, 2);
            llNoDataHead.addView(noDataHead.getHeadView());
            lvTalkGroup.addHeaderView(headView.getHeadView());
            vHeadHeight.setVisibility(View.INVISIBLE);
        }
        // 下拉刷新布局
        swipTalkGroup = (SwipeRefreshLayout) rootView.findViewById(R.id.swipTalkGroup);
        swipTalkGroup.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onLoadNew();
            }
        });
        swipTalkGroup.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {
                onLoadMore();
            }
        });
        swipTalkGroup.setColor(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        swipTalkGroup.setMode(SwipeRefreshLayout.Mode.DISABLED);
        swipTalkGroup.setLoadNoFull(true);
        addView(rootView);
    }

    /**
     * Only called for non-doctors, so tvGroupCount stays null in doctor mode; onPostExecute checks
     * for that null.
     */
    private View addFootView() {
        LayoutInflater layoutInflater = context.getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.listitem_talkgroup_foot, null);
        tvGroupCount = (TextView) view.findViewById(R.id.tvGroupCount);
        return view;
    }


    private void initData() {
        vLineTwo = rootView.findViewById(R.id.vLineTwo);
        if (!isDoctor) {
            vLineTwo.setVisibility(View.GONE);
        }
        groupList = new ArrayList<TalkGroupBean>();
        memberAdapter = new MemberAdapter(groupList);
        lvTalkGroup.setAdapter(memberAdapter);
        lvTalkGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // In doctor mode position 0 is the header, so list position p maps to groupList
                // index p - 1. For example, tapping position 3 opens groupList.get(2). The checks
                // skip the header and any position past the end of the list.
                if (isDoctor) {
                    // 打开讨论组
                    if (position > 0) {
                        int groupSize = groupList.size();
                        if (position - 1 < groupSize) {
                            OpenActivityOp.openTalkGroupActivity(context, groupList.get(position - 1));
                        }
                    }
                } else {
                    // 底部视图不对应任何讨论组
                    if (position < groupList.size()) {
                        OpenActivityOp.openTalkGroupActivity(context, groupList.get(position));
                    }

                }
            }
        });
        lvTalkGroup.setOnScrollListener(new PauseOnListViewScrollListener(ImageLoader.getInstance(), true, true));
        // Shows the spinner until onPostExecute turns it off after the first query finishes.
        swipTalkGroup.setRefreshing(true);
        pageNo = 1;
        loadDataFromDB();
    }

    /**
     * 下拉刷新
     */
    private void onLoadNew() {
        // A refresh restarts from the first page and replaces the whole list rather than appending
        // to it.
        pageNo = 1;
        loadDataFromDB();
    }

    /**
     * 上拉加载更多（暂不分页，不做处理）
     */
    private void onLoadMore() {
    }

    /**
     *  从数据库获取数据
     */
    private void loadDataFromDB() {
        // The query runs off the main thread, using userID, the current pageNo and a page size of
        // 15. onPostExecute then runs on the main thread, where touching the views and groupList
        // is allowed. Each call starts a new task, so repeated broadcasts can run several queries.
        AsyncTask<Integer, Integer, ArrayList<TalkGroupBean>> asyncTask = new AsyncTask<Integer, Integer, ArrayList<TalkGroupBean>>() {

            @Override
            protected ArrayList<TalkGroupBean> doInBackground(Integer... params) {
                ArrayList<TalkGroupBean> registorProfile = new DataBaseOp().queryTalkGroupList(context, BaseApplication.getSQLDatebase(context), userID, pageNo, 15);
                return registorProfile;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(ArrayList<TalkGroupBean> result) {
                super.onPostExecute(result);
                // Both refresh and load-more indicators are stopped before the result is checked,
                // so a null result still ends the spinner.
                swipTalkGroup.setRefreshing(false);
                swipTalkGroup.setLoading(false);
                // 如果没有返回数据，不做任何处理
                if (result != null) {
                    // Cleared and refilled in place because MemberAdapter holds this exact list;
                    // notifyDataSetChanged below then redraws from it.
                    groupList.clear();
                    for (int i = 0; i < result.size(); i++) {
                        int groupListSize = groupList.size();
                        groupList.add(result.get(i));
                    }
                    if (tvGroupCount != null) {
                        int size = result.size();
                    }
                }
                memberAdapter.notifyDataSetChanged();
                // Exactly one of the no-data view and the refresh layout is visible after each
                // load, chosen by whether groupList ended up non-empty.
                if (groupList.size() > 0) {
                    llNoData.setVisibility(View.GONE);
                    swipTalkGroup.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.VISIBLE);
                    if (isDoctor) {
                        swipTalkGroup.setVisibility(View.GONE);
                    } else {
                        swipTalkGroup.setVisibility(View.GONE);
                    }

                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Stretches the no-data view to fill its parent in both directions so its message sits in the
     * full available area.
     */
    public void resetSize() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llNoData.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        }
        llNoData.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPlantform:

                break;

            default:
                break;
        }
    }

    /**
     * Must be paired with the registration done in the constructor. Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered, so this
     * should run exactly once.
     */
    public void onDestory() {
        context.unregisterReceiver(updateReceive);
    }

    /**
     * Reads directly from the list passed in, which is TalkGroupView's groupList, so its contents
     * change whenever a load finishes.
     */
    class MemberAdapter extends BaseAdapter {

        private ArrayList<TalkGroupBean> memberList;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

        public MemberAdapter(ArrayList<TalkGroupBean> memberList) {
            this.memberList = memberList;
        }

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public Object getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id, since the beans provide no stable id here.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Reuses recycled rows through the holder stored in the view tag. Every field is reset
            // first, because a recycled row still carries the name, tag, divider and avatars of
            // the group it last showed.
            MyViewHolder holder = null;
            if (v == null) {
                v = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_talk_group, null);
                holder = new MyViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (MyViewHolder) v.getTag();
            }
            // 初始化
            holder.tvName.setText("");
            holder.tvTag.setVisibility(View.GONE);
            holder.tvTag.setText("");
            holder.vLine.setVisibility(View.VISIBLE);
            TalkGroupBean model = memberList.get(position);
            if (model != null) {
                // 赋值讨论组名称
                UserGroupDB userGroupDB = model.getUserGroupDB();
                if (userGroupDB != null) {
                    String fullName = userGroupDB.getGroup_name();
                    if (!StringUtils.isEmpty(fullName)) {
                        holder.tvName.setText(fullName);
                    }
                }
                // 赋值tag
                CommonTagDB CommonTagDB = model.getCommonTagDB();
                if (CommonTagDB != null) {
                    String tagName = CommonTagDB.getTag_name();
                    // The tag is shown only for doctors; for other users it stays hidden from the
                    // reset above.
                    if (!StringUtils.isEmpty(tagName) && isDoctor) {
                        holder.tvTag.setVisibility(View.VISIBLE);
                        holder.tvTag.setText(tagName);
                    }
                }
                // 先设置每个头像控件隐藏。
                final int headViewCount = holder.headArray.length;
                for (int i = 0; i < headViewCount; i++) {
                    holder.headArray[i].setVisibility(View.GONE);
                }
                ArrayList<GroupMemberBean> memberDBList = model.getGroupMemberList();
                if (memberDBList != null) {
                    float width;
                    float height;
                    int session;
                    int size = memberDBList.size();
                    /*
                     * 图片设计，都已边距3dp
                     */
                    float space = DensityUtils.dp2px(context, 3);
                    // 图片总宽度宽度
                    float allWidth = DensityUtils.dp2px(context, 50);
                    // The avatar size comes from a 50dp box. One member fills it (50dp, corner
                    // 3dp). Zero to four members get half of it, 25dp each, a 2x2 grid (corner
                    // 3dp). Five or more get a third (corner 2dp). For example, if dp2px gives 100
                    // px for 50dp, six members get (int)(100/3) = 33 px each.
                    if (size == 1) {
                        width = allWidth;
                        height = allWidth;
                        session = 3;
                    } else if (size <= 4) {
                        width = (allWidth) * (float) 0.5;
                        height = (allWidth) * (float) 0.5;
                        session = 3;
                    } else {
                        width = (allWidth) / (float) 3;
                        height = (allWidth) / (float) 3;
                        session = 2;
                    }
                    int session_px = DensityUtils.dp2px(context, session);
                    // headArray has nine slots, so members beyond the ninth are not drawn.
                    for (int j = 0; j < size && j < headViewCount; j++) {
                        holder.headArray[j].setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.headArray[j].getLayoutParams();
                        layoutParams.width = (int) (width);
                        layoutParams.height = (int) (height);
                        holder.headArray[j].setLayoutParams(layoutParams);
                        // 设置圆角
                        holder.headArray[j].setCornerRadiiDP(session_px, session_px, session_px, session_px);
                        SelectableRoundedImageView imageView = holder.headArray[j];
                        GroupMemberBean groupMemberBean = memberDBList.get(j);
                        if (groupMemberBean != null) {
                            UserInfoDB userInfo = groupMemberBean.getUserInfoDB();
                            if (userInfo != null) {
                                String avatar = userInfo.getAvatar();
                                String userRole = userInfo.getUser_role();
                                // A user_role of "0" gets the patient placeholder and any other
                                // role the doctor placeholder. This reassigns the view-wide
                                // options field on each avatar before it is displayed.
                                if (userRole.equals(String.valueOf(0))) {
                                    options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient);
                                } else {
                                    options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_doctor);
                                }
                                // A non-empty avatar is turned into a full address using the
                                // token. An empty one is passed to the loader as is, leaving the
                                // display to the placeholder options chosen above.
                                if (!StringUtils.isEmpty(avatar)) {
                                    avatar = UploadFileOp.getUrl(context, avatar, token);
                                }
                                ImageLoader.getInstance().displayImage(avatar, holder.headArray[j], options);
                            }
                        }
                    }
                }

                // 查看是否为最后一个
                if (position == memberList.size() - 1) {
                    holder.vLine.setVisibility(View.GONE);
                }
            }
            return v;
        }

        /**
         * Caches the row's child views once per inflated row. The nine image slots are kept in
         * ivHead1–ivHead9 order, and that order is the order in which group members are filled in.
         */
        class MyViewHolder {
            private View view;
            private TextView tvName;
            private TextView tvTag;
            public SelectableRoundedImageView[] headArray;
            private View vLine;

            public MyViewHolder(View view) {
                super();
                this.view = view;
                tvName = (TextView) view.findViewById(R.id.tvName);
                tvTag = (TextView) view.findViewById(R.id.tvTag);
                vLine = view.findViewById(R.id.vLine);
                headArray = new SelectableRoundedImageView[] {(SelectableRoundedImageView) view.findViewById(R.id.ivHead1),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead2),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead3),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead4),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead5),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead6),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead7),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead8),
                                                              (SelectableRoundedImageView) view.findViewById(R.id.ivHead9)};

            }

            public View getView() {
                return view;
            }

        }

    }

}
