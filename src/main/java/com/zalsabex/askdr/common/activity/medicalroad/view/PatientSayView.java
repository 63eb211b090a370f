/*
 * Shows a fixed three-section list of articles inside a host fragment, with every section always
 * expanded. The constructor builds the list, then asks the fragment's road view to run one paged
 * request. On success, the returned beans are split by index into the adapter's three item groups,
 * and the same list is kept for section navigation. Tapping a section header or its "more" button
 * opens a section screen chosen by group index. Tapping an article opens its detail screen and
 * records that item, so setCollect can change its collected flag later.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.activity.main.MedicalRoadFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.info.PatientSayBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientSayView extends FrameLayout {

    /**
     * Host fragment; it supplies the Activity, the loading indicator and the object that sends the
     * request.
     */
    private MedicalRoadFragment fragment;
    private LinearLayout contentLayout;
    private SwipeRefreshLayout refreshLayout;
    private ExpandableListView listView;
    private PatientSayAdapter adapter;
    /**
     * The last article tapped. It stays null until a child row is clicked, and setCollect writes
     * to it.
     */
    private DoctorSayItemBean selectedItem;
    private DisplayImageOptions imageOptions;
    /**
     * The page sent with the request; nothing in this view changes it from 1.
     */
    private int pageNo = 1;
    private ImageLoadingListener imageLoadListener = new DefaultImageLoadingListener();
    /**
     * Section titles indexed by group position 0 to 2. They feed the header text and the title
     * passed to each section screen.
     */
    private String[] sectionTitles = {
            "患者有话说",
            "你想知道的二三事",
            "越辩越明朗",
    };
    /**
     * Empty until the request succeeds, which is what the group click guard checks; its index i is
     * assumed to match adapter group i.
     */
    private List<PatientSayBean> patientSayList = new ArrayList<>();

    /**
     * The fragment must already have an Activity, because it becomes this view's context and the
     * inflate context.
     */
    public PatientSayView(MedicalRoadFragment medicalRoadFragment) {
        super(medicalRoadFragment.getActivity());
        this.fragment = medicalRoadFragment;
        initView();
        getPatientSay();
    }

    /**
     * Wires the inflated layout, adapter, list listeners and swipe indicators, then adds the
     * content as this view's only child.
     */
    private void initView() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        // Inflated with a null root, so the layout is attached only by the addView at the end.
        contentLayout = (LinearLayout) this.inflate(fragment.getActivity(), R.layout.ll_pt_say, null);
        this.refreshLayout = (SwipeRefreshLayout) contentLayout.findViewById(R.id.swipe_pt_say);
        listView = (ExpandableListView) contentLayout.findViewById(R.id.exlv_pt_say);
        adapter = new PatientSayAdapter();
        listView.setAdapter(adapter);
        // The three groups exist from adapter construction (empty), so they can be expanded before
        // any data arrives.
        listView.expandGroup(0);
        listView.expandGroup(1);
        listView.expandGroup(2);
        listView.setGroupIndicator(null);
        listView.setSelector(getResources().getDrawable(R.drawable.item_bg_selector));
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long l) {
                // getChild returns the DoctorSayItemBean at that position; keeping it lets
                // setCollect update the same object after the detail screen.
                selectedItem = (DoctorSayItemBean) expandableListView.getExpandableListAdapter().getChild(groupPos, childPos);
                ActivityNavigator.openDoctorSayDetail(fragment.getActivity(), selectedItem, null, 601);
                return true;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPos, long l) {
                // Returning true below consumes the click, so headers never toggle; with an empty
                // list (before success) nothing opens.
                if (!patientSayList.isEmpty()) {
                    openSection(patientSayList.get(groupPos), groupPos);
                }
                return true;
            }
        });
        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                // Any collapse is undone immediately, keeping all three sections open.
                listView.expandGroup(i);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both gestures only clear their indicator; no request is made for refresh or for
                // loading more.
                refreshLayout.setRefreshing(false);
            }
        });
        refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.setLoading(false);
            }
        });
        ViewStyler.configureSwipeRefresh(refreshLayout);
        imageOptions = ImageOptionsUtils.createImageOptions(R.drawable.ic_default_doctor);
        this.addView(contentLayout);
    }

    /**
     * Builds page parameters and a callback, then hands both to the fragment's road view, which
     * sends the request.
     */
    private void getPatientSay() {
        HashMap<String, String> reqParams = new HashMap<>();
        reqParams.put("pageNo", String.valueOf(pageNo));
        // Page size is fixed at 10 items.
        reqParams.put("pageSize", "10");
        BaseRequest<PatientSayBean> callback = new BaseRequest<PatientSayBean>(fragment.getActivity()) {
            @Override
            public void onSuccess(ResultBaseBean<PatientSayBean> result) {
               // The data list must have at least three entries, because addPatientSays reads
               // indexes 0, 1 and 2.
               List<PatientSayBean> patientSayBean = result.getDataList();
                adapter.addPatientSays(patientSayBean);
                // Assigned after the adapter is filled; the group click and "more" handlers read
                // this list by group index.
                patientSayList = patientSayBean;
            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
                Utils.showToast(PatientSayView.this.getContext(), msg);
            }

            @Override
            public void onBefore(Request request) {
                // onBefore and onAfter bracket the request with the fragment's loading indicator.
                fragment.showDefaultLoading();
            }

            @Override
            public void onAfter() {
                fragment.dismissLoading();
            }
        };
        callback.isListData();
        fragment.getRoadView().findPaperTypes(reqParams, callback);
    }

    //打开模块
    private void openSection(PatientSayBean bean, int groupPosition) {
        // groupPosition is 0 to 2 here, since it indexes sectionTitles. Groups 0 and 2 open the
        // same detail screen with type "2" or "3"; only group 1 passes the bean.
        String tmpTitle = sectionTitles[groupPosition];
        if (groupPosition == 0) {
            ActivityNavigator.openPatientSayDetail((Activity) getContext(), "2", tmpTitle);
        } else if (groupPosition == 1) {
            ActivityNavigator.openKnowSomething((Activity) getContext(), bean, tmpTitle);
        } else {
            ActivityNavigator.openPatientSayDetail((Activity) getContext(), "3", tmpTitle);
        }
    }

    public void setCollect(int isCollect, String dataType) {
        // Needs a prior child click; otherwise selectedItem is null. dataType is not read.
        // Notifying the adapter redraws the rows with the new flag.
        selectedItem.setIsCollect(isCollect);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps three article lists keyed 0, 1 and 2. Groups and children are read straight from that
     * map, and rows reuse holders stored in the view tag.
     */
    class PatientSayAdapter extends BaseExpandableListAdapter  {

        class GroupViewHolder {
            View itemView;
            TextView titleView;
            ImageView iconView;
            public GroupViewHolder(View v) {
                this.itemView = v;
                this.titleView = (TextView) v.findViewById(R.id.parent_textview);
                this.iconView = (ImageView) v.findViewById(R.id.iv_pt_say_icon);
            }

            public void bind(int position) {
                // Color, title and icon arrays are all indexed by group position, so each holds
                // exactly three entries.
                itemView.setBackgroundColor(groupColors[position]);
                titleView.setText(sectionTitles[position]);
                iconView.setImageDrawable(groupIcons[position]);
            }
        }

        /**
         * Finds the child row's views once; getChildView then binds the "more" row first and the
         * article content second.
         */
        class ChildViewHolder {
            private ImageView thumbView;
            private LinearLayout secondLine;
            private TextView titleView;
            private TextView authorView;
            private TextView dateView;
            private LinearLayout moreLayout;
            private Button moreButton;
            public ChildViewHolder(View v) {
                thumbView = (ImageView) v.findViewById(R.id.iv_news_pic);
                secondLine = (LinearLayout) v.findViewById(R.id.second_textview);
                titleView = (TextView) v.findViewById(R.id.tv_a_title);
                authorView = (TextView) v.findViewById(R.id.tv_author);
                dateView = (TextView) v.findViewById(R.id.tv_date);
                moreLayout = (LinearLayout) v.findViewById(R.id.view_pt);
                moreButton = (Button) v.findViewById(R.id.btn_more);

            }
            public void bindMore(final int groupPosition, int childPosition) {
                // The index of the group's last child. For a group of 4 items, tempSize is 3, so
                // only childPosition 3 shows the "more" row.
                int tempSize = groupedItems.get(groupPosition).size() - 1;
                if (groupPosition == 0   //更多在每个模块的最后一项显示
                        && childPosition == tempSize) {
                    moreLayout.setVisibility(VISIBLE);
                    moreButton.setTextColor(groupColors[groupPosition]);
                    // A focusable button inside a list row would take the touch focus, so the
                    // row's own child click would no longer fire.
                    moreButton.setFocusable(false);
                    moreButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSection(patientSayList.get(groupPosition), groupPosition);
                        }
                    });
                } else if (groupPosition == 1
                        && childPosition == tempSize) {  //更多在每个模块的最后一项显示
                    moreLayout.setVisibility(VISIBLE);
                    moreButton.setTextColor(groupColors[groupPosition]);
                    moreButton.setFocusable(false);
                    moreButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSection(patientSayList.get(groupPosition), groupPosition);
                        }
                    });
                } else if (groupPosition == 2
                        && childPosition == tempSize) {  //更多在每个模块的最后一项显示
                    moreLayout.setVisibility(VISIBLE);
                    moreButton.setTextColor(groupColors[groupPosition]);
                    moreButton.setFocusable(false);
                    moreButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSection(patientSayList.get(groupPosition), groupPosition);
                        }
                    });
                } else {
                    // Recycled rows may have shown "more" before, so every non-last row hides it
                    // again.
                    moreLayout.setVisibility(GONE);
                }
            }
            public void bindContent(int groupPosition, int childPosition) {
                DoctorSayItemBean tempDoctorItem = groupedItems.get(groupPosition).get(childPosition);
                // An empty author name falls back to a fixed default label.
                if (StringUtils.isEmpty(tempDoctorItem.getAuthorUserName())) {
                    authorView.setText("康乐通小编");
                } else {
                    authorView.setText(tempDoctorItem.getAuthorUserName());
                }
                titleView.setText(tempDoctorItem.getTitle());
                // Formats the creation time as year/month/day only.
                dateView.setText(dateFormat.format(tempDoctorItem.getCreateTime()));
                String imgurl = tempDoctorItem.getThumbnail();
                if (!StringUtils.isEmpty(imgurl)){
                    // The thumbnail is expected as "path@key". The key selects the URL prefix, and
                    // the path is appended to it. For example, "a/b.jpg@k" becomes
                    // getImageUrlPrefix("k") + "a/b.jpg". A value without '@' has no key, so no
                    // image is set for it.
                    String[] thumbnailInfo = imgurl.split("@", -1);
                    if (thumbnailInfo.length > 1) {
                        String imgUrl = AppConstants.getImageUrlPrefix(thumbnailInfo[1]) + thumbnailInfo[0];
                        ImageLoader.getInstance().displayImage(imgUrl, thumbView, imageOptions, imageLoadListener);
                    }
                }
            }
        }

        /**
         * Filled by the constructor with exactly three keys, which fixes getGroupCount at 3.
         */
        private Map<Integer, List<DoctorSayItemBean>> groupedItems = new HashMap<>();

        /**
         * One shared formatter, used only from bindContent.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");

        /**
         * Field initializers run when the adapter is created in initView, after super() has set
         * the outer view's context, so resource lookups work.
         */
        private int[] groupColors = {
                getResources().getColor(R.color.trans_darkorange),
                getResources().getColor(R.color.main_bg_green_0x8000b4bb),
                getResources().getColor(R.color.authing_43A2DC),
        };

        private Drawable[] groupIcons = {
                getContext().getResources().getDrawable(R.drawable.ic_patient_say_one),
                getContext().getResources().getDrawable(R.drawable.ic_patient_say_two),
                getContext().getResources().getDrawable(R.drawable.ic_patient_say_three),
        };

        @Override
        public Object getChild(int i, int i1) {
            return getChildItem(i, i1);
        }

        @Override
        public Object getGroup(int i) {
            return getGroupItems(i);
        }

        /**
         * Creating the three empty lists up front lets getChildrenCount and expandGroup work
         * before the response arrives.
         */
        public PatientSayAdapter() {
            groupedItems.put(0, new ArrayList<DoctorSayItemBean>());
            groupedItems.put(1, new ArrayList<DoctorSayItemBean>());
            groupedItems.put(2, new ArrayList<DoctorSayItemBean>());
        }

        public void addPatientSays(List<PatientSayBean> patientSayBean) {
            // Appends to the existing lists and does not replace them, so a second call would add
            // the same sections' items again.
            PatientSayBean patientSay = patientSayBean.get(0);
            groupedItems.get(0).addAll(patientSay.getPapers());
            PatientSayBean youKnowThat = patientSayBean.get(1);
            groupedItems.get(1).addAll(youKnowThat.getPapers());
            PatientSayBean argue = patientSayBean.get(2);
            groupedItems.get(2).addAll(argue.getPapers());
            notifyDataSetChanged();
        }

        /**
         * Throws if either position is out of range; the list widget asks only for positions
         * within getChildrenCount.
         */
        public DoctorSayItemBean getChildItem(int groupPosition, int childPosition) {
            return this.groupedItems.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child and group ids are just positions; together with hasStableIds returning true,
            // they are unique only within one group.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            ChildViewHolder childViewHolder;
            // A new row is inflated only when there is no recycled view; its holder travels with
            // it in the tag.
            if(convertView == null) {
                convertView = View.inflate(fragment.getActivity(), R.layout.layout_children, null);
                childViewHolder = new ChildViewHolder(convertView);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            // bindMore must run for every row, so recycled views get the "more" row shown or
            // hidden correctly.
            childViewHolder.bindMore(groupPosition, childPosition);
            childViewHolder.bindContent(groupPosition, childPosition);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Group positions outside 0 to 2 return no list, so this call would throw on them.
            return this.groupedItems.get(groupPosition).size();
        }

        public List<DoctorSayItemBean> getGroupItems(int groupPosition) {
            return this.groupedItems.get(groupPosition);
        }


        @Override
        public int getGroupCount() {
            // Always 3, whatever the server returned.
            return this.groupedItems.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            GroupViewHolder viewHolder;
            if(convertView == null) {
                convertView = View.inflate(fragment.getActivity(), R.layout.layout_parent, null);
                viewHolder = new GroupViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            viewHolder.bind(groupPosition);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
