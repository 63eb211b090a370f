/*
 * Shows the patient's list of services still in progress, loaded from the
 * "order.order.getPatientServerDoingList" API ten items per page, with pull-to-refresh and
 * load-more. PageLoadListener sends each request and, on success, hands the page to OrderAdapter
 * and records the server clock and total page count. OrderAdapter either renders one empty-state
 * row or binds each service row through OrderViewHolder. Rows for project type 2 show the project
 * and its doctors; other rows show a single doctor and an optional project tag. The activity
 * fields serverTime and dataLoaded are written by the load callbacks and read while rows are
 * bound.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *                       我的服务
 */
public class PtMyServiceActivity extends BaseActivity {

    /**
     * Created in setupViews before the first request, so the load callbacks can always reach it.
     */
    private OrderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private PageLoadListener listener;
    /**
     * Server time from the latest response, in milliseconds. Remaining service time is measured
     * against this instead of the device clock; it stays 0 until a page has loaded.
     */
    private long serverTime = 0;
    /**
     * Stays false until a refresh request has answered, so the placeholder row is not turned into
     * the empty-state message before any data arrives.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_my_order);
        // The views must be looked up before setupViews uses them.
        findView();
        setupViews();
        fillData();
    }

    @Override
    protected void findView() {
        listView = (ListView) findViewById(R.id.lv_pt_order);
        tvRight = (TextView) findViewById(R.id.tvRight);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeTaskRmind);
    }

    /**
     * Wires the adapter and the "订单" button, then calls listener.onRefresh(), which requests page
     * 1; that is the initial load.
     */
    private void setupViews() {
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        tvRight.setTextColor(getResources().getColor(
                R.color.main_bg_white_fffdfa));
        tvRight.setOnClickListener(this);

        setTitle("我的服务", true);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("订单");
        listener = new PageLoadListener();
        refreshLayout.setOnLoadListener(listener);
        refreshLayout.setOnRefreshListener(listener);
        listener.onRefresh();
        ViewStyler.configureSwipeRefresh(refreshLayout);
    }

    /**
     * Intentionally empty: the data load is started from setupViews.
     */
    @Override
    protected void fillData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            // Opens the order screen expecting a result, which onActivityResult handles.
            ActivityNavigator.openPtMyOrderForResult(contex);
        }
    }

    /**
     * Request code 8014 is passed when the apply-project-service screen is opened from a row's pay
     * button; a successful result there closes this screen. For code 605, both OK and canceled
     * results reload page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 605 && resultCode == Activity.RESULT_OK) {
            finish();
            listener.onRefresh();
        } else if (requestCode == 605 && resultCode == Activity.RESULT_CANCELED) {
            listener.onRefresh();
        } else if (requestCode == 8014 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class OrderAdapter extends BaseAdapter {
        /**
         * Rows currently shown; replaced by setItems on refresh and extended by appendPage on
         * load-more.
         */
        private ArrayList<MyServiceCommonBean> items = new ArrayList<MyServiceCommonBean>();
        /**
         * Two-digit year format used for the service period, for example "24/03/01~25/03/01".
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        /**
         * Reused for each avatar URL build; cleared before every use.
         */
        private HashMap<String, String> imageParams = new HashMap<>();
        private DisplayImageOptions imageOptions = ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor);

        public OrderAdapter() {
        }

        /**
         * Page 1 replaces the list and later pages are appended, so a load-more that returns page
         * 1 does not duplicate rows.
         */
        public void appendPage(ArrayList<MyServiceCommonBean> items, int pageNo) {
            if (pageNo == 1) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Keeps the given list itself rather than a copy. A null list becomes empty, which makes
         * getCount report the single empty-state row.
         */
        public void setItems(ArrayList<MyServiceCommonBean> items) {
            this.items = items;
            if (this.items == null) {
                this.items = new ArrayList<MyServiceCommonBean>();
            }
            notifyDataSetChanged();
        }


        @Override
        public int getCount() {
            // An empty list still reports one row, so that getView has a row in which to draw the
            // empty state.
            if (items == null || items.size() == 0) {
                return 1;
            } else {
                return items.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup group) {
            OrderViewHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_pt_my_service, null);
                holder = new OrderViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (OrderViewHolder) view.getTag();
            }
            // With no items, the row is left as inflated until dataLoaded is true; only then does
            // it switch to the empty-state layout.
            if (items == null || items.size() == 0) {
                if (dataLoaded) {
                    holder.showEmptyState();
                }
            } else {
                holder.bindItem(i);
            }
            return view;
        }

        /**
         * Holds one inflated row's sub-views, looked up once and reused through the view tag when
         * ListView recycles the row.
         */
        class OrderViewHolder {
            private SelectableRoundedImageView avatarImage;
            private TextView nameText;
            private TextView payStateText;
            private TextView diseaseText;
            private TextView serviceTimeText;
            private Button sendMsgButton;
            private Button payButton;
            private Button askButton;
            private LinearLayout topLayout;
            private LinearLayout bottomLayout;
            private TextView familyServiceText;
            View doctorView;
            SelectableRoundedImageView doctorAvatar;
            TextView doctorName;
            TextView initiatorTag;
            ImageView arrowImage;
            View divider;

            public OrderViewHolder(View v) {
                topLayout = (LinearLayout) v.findViewById(R.id.ll_top);
                avatarImage = (SelectableRoundedImageView) v.findViewById(R.id.iv_head);
                nameText = (TextView) v.findViewById(R.id.tv_dr);
                payStateText = (TextView) v.findViewById(R.id.tv_pay_state);
                diseaseText = (TextView) v.findViewById(R.id.tv_disease);
                serviceTimeText = (TextView) v.findViewById(R.id.tv_service_time);

                sendMsgButton = (Button) v.findViewById(R.id.btn_send_msg);
                payButton = (Button) v.findViewById(R.id.btn_pay);

                askButton = (Button) v.findViewById(R.id.btn_ask_xy);
                bottomLayout = (LinearLayout) v.findViewById(R.id.ll_btm);
                familyServiceText = (TextView) v.findViewById(R.id.tvFamilyService);
                // The doctor sub-views are looked up inside the included doctor block, not the
                // whole row.
                doctorView = v.findViewById(R.id.vDoctor);
                doctorAvatar = (SelectableRoundedImageView) doctorView.findViewById(R.id.ivHead);
                doctorName = (TextView) doctorView.findViewById(R.id.tvDoctorName);
                initiatorTag = (TextView) doctorView.findViewById(R.id.tvTagInitiator);
                arrowImage = (ImageView) doctorView.findViewById(R.id.ivRow);
                divider = doctorView.findViewById(R.id.vLine);
            }

            /**
             * Hides the service card, shows the bottom block, and turns the list background white,
             * so the single row appears as a full-screen empty message.
             */
            public void showEmptyState() {
                topLayout.setVisibility(View.GONE);
                // 整个listview替换为空状态的View
                bottomLayout.setVisibility(View.VISIBLE);
                listView.setBackgroundResource(R.color.white);

                // 计算空状态View的顶部padding值
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The top padding is half the screen height passed through DensityUtils.px2dp,
                // which pushes the empty message down toward the middle of the screen.
                bottomLayout.setPadding((int) DensityUtils.px2dp(contex, 12), (int) DensityUtils.px2dp(contex, dm.heightPixels) / 2, (int) DensityUtils.px2dp(contex, 12), 0);
            }

            /**
             * Rows are recycled, so every call resets visibility and listeners. Otherwise a row
             * could keep settings from a different item it showed earlier.
             */
            public void bindItem(int index) {
                bottomLayout.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                listView.setBackgroundResource(R.color.main_bg_dark_eaeaea);

                final MyServiceCommonBean commonBean = items.get(index);

                // Loads the item's avatar into the doctor block through a file URL built by
                // buildImageUrl. For project type 2 this image is replaced by the first doctor's
                // avatar further down.
                ImageLoader.getInstance().displayImage(buildImageUrl(commonBean.getAvatar()), doctorAvatar, imageOptions);
                doctorAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openDoctorDetail(PtMyServiceActivity.this, commonBean.getUserInfoId());
                    }
                });
                nameText.setText(commonBean.getDisplayName());

                // An empty illness list shows a fixed "not yet determined" text; otherwise the
                // names are joined by showDiseases.
                if (commonBean.getIllnessList().isEmpty()) {
                    diseaseText.setText("尚未确定疾病类型");
                } else {
                    showDiseases(commonBean.getIllnessList());
                }
                long effectiveTime = commonBean.getServiceEffectiveTime();
                long expirateTime = commonBean.getServiceExpirateTime();
                // The period runs from the effective time to the expiry time, both in
                // milliseconds.
                serviceTimeText.setText("服务期限：" + dateFormat.format(effectiveTime) + "~" + dateFormat.format(expirateTime));
                // A whole-day quotient of 0 means less than one day is left. For example, 5 hours
                // (18,000,000 ms) gives 0, so the text reads "服务5小时0分后到期".
                if (String.valueOf((expirateTime - serverTime) / 86400000L).equals("0")) {
                    payStateText.setText(String.format("服务%s后到期", formatRemaining(expirateTime - serverTime)));
                } else {
                    // This rounds up to whole days by adding one day minus 1 ms before dividing.
                    // For example, 1.5 days is 129,600,000 + 86,399,999 = 215,999,999, and integer
                    // division by 86,400,000 gives 2 days.
                    payStateText.setText(String.format("服务%s天后到期", String.valueOf((expirateTime - serverTime + 86399999L) / 86400000L)));
                }

                final String doctorTid = commonBean.getUserInfoId();
                final int projectType = commonBean.getProjectType();
                final CommonProjectBean projectBean = commonBean.getCommonProject();
                sendMsgButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openChatWithUser(contex, doctorTid);
                    }
                });

                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Project type 2 opens the apply-project-service screen with request code
                        // 8014, which onActivityResult handles. All other types open the product
                        // chooser for this doctor.
                        if (projectType == 2) {
                            ActivityNavigator.openApplyProjectService(PtMyServiceActivity.this, 1, projectType, doctorTid, 8014);
                        } else {
                            ActivityNavigator.openChooseProduct335(contex, doctorTid);
                        }
                    }
                });
                // The doctor block is hidden by default and is shown again only for type 2 items
                // that have doctors.
                doctorView.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                // For project type 2, the main avatar and name show the project. The name falls
                // back to the product name when the project or its name is missing.
                if (projectType == 2) {
                    familyServiceText.setVisibility(View.GONE);
                    String ivHeadStr = "";
                    String projectNameStr = "";
                    if (projectBean != null) {
                        ivHeadStr = projectBean.getIcon();
                        projectNameStr = projectBean.getProjectName();
                    }
                    if (StringUtils.isEmpty(projectNameStr)) {
                        projectNameStr = commonBean.getProductName();
                    }
                    if (!StringUtils.isEmpty(ivHeadStr)) {
                        ivHeadStr = ImageUrlResolver.resolveImageUrlWithToken(contex, ivHeadStr, getToken());
                    }
                    // An empty icon string is passed as-is, so the loader falls back to the
                    // ic_project placeholder.
                    ImageLoader.getInstance().displayImage(ivHeadStr, avatarImage, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_project));
                    nameText.setText(projectNameStr);

                    final ArrayList<UserInfoBean> docList = commonBean.getDoctorList();
                    if (docList != null && docList.size() > 0) {
                        doctorView.setVisibility(View.VISIBLE);

                        // With more than one doctor, the block shows an arrow and opens the full
                        // doctor list for the project, but only when project data is present. With
                        // exactly one doctor, it is plain white and the click handler is cleared.
                        if (docList.size() > 1) {
                            arrowImage.setVisibility(View.VISIBLE);
                            doctorView.setBackgroundResource(R.drawable.item_bg_selector);
                            doctorView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (projectBean != null) {
                                        String projectIcon = projectBean.getIcon();
                                        String projectName = projectBean.getProjectName();
                                        String projectID = projectBean.getTid();
                                        ActivityNavigator.openDoctorInChargeWithList(contex, projectID, projectName, projectIcon, docList);
                                    }
                                }
                            });
                        } else {
                            arrowImage.setVisibility(View.GONE);
                            doctorView.setBackgroundColor(getResources().getColor(R.color.white));
                            doctorView.setOnClickListener(null);
                        }
                        // Only the first doctor's avatar is shown here; the name text comes from
                        // the item's display name.
                        UserInfoBean userInfoBean = docList.get(0);
                        if (userInfoBean != null) {
                            String ivHead = userInfoBean.getAvatar();
                            String doctorNameStr = commonBean.getDisplayName();
                            if (!StringUtils.isEmpty(ivHead)) {
                                ivHead = ImageUrlResolver.resolveImageUrlWithToken(contex, ivHead, getToken());
                            }
                            ImageLoader.getInstance().displayImage(ivHead, doctorAvatar, ImageOptionsUtils.getDisplayOptions(R.drawable.ic_default_doctor));
                            doctorName.setText(doctorNameStr);
                        }
                    }
                } else {
                    // For types other than 2, the main avatar opens the doctor's detail page. A
                    // tag shows the project name, coloured by type: 0, 3, or any other type.
                    avatarImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.openDoctorDetail(PtMyServiceActivity.this, commonBean.getUserInfoId());
                        }
                    });
                    String ivHeadStr = commonBean.getAvatar();
                    if (!StringUtils.isEmpty(ivHeadStr)) {
                        ivHeadStr = ImageUrlResolver.resolveImageUrlWithToken(contex, ivHeadStr, getToken());
                    }
                    ImageLoader.getInstance().displayImage(ivHeadStr, avatarImage, imageOptions);
                    CommonProjectBean commonProject = commonBean.getCommonProject();
                    if (commonProject != null) {
                        String projectNameStr = commonProject.getProjectName();
                        if (!StringUtils.isEmpty(projectNameStr)) {
                            familyServiceText.setVisibility(View.VISIBLE);
                            familyServiceText.setText(projectNameStr);
                            if (commonBean.getProjectType().intValue() == 0) {
                                familyServiceText.setBackgroundResource(R.drawable.shap_solid_45a2d4);
                            } else if (commonBean.getProjectType().intValue() == 3) {
                                familyServiceText.setBackgroundResource(R.drawable.shap_solid_eec80b);
                            } else {
                                familyServiceText.setBackgroundResource(R.drawable.shap_solid_85d27d);
                            }
                        }
                    }

                }
            }

            /**
             * Each name is followed by "、", and the last character is cut off. For example, A and
             * B become "A、B" instead of "A、B、". The caller only passes a non-empty list.
             */
            private void showDiseases(List<OrderIllnessBean> orderIllnessBeans) {
                String dName = "";
                for (OrderIllnessBean orderIllnessBean : orderIllnessBeans) {
                    dName += orderIllnessBean.getIllnessName() + "、";
                }
                diseaseText.setText(dName.substring(0, dName.length() - 1));
            }


            /**
             * Hours are not wrapped at 24 and minutes are the remainder within the hour. For
             * example, 9,000,000 ms is 9000 s, which gives "2小时30分"; 600,000 ms gives "10分"
             * because the hour part is omitted when it is 0.
             */
            private String formatRemaining(long millis) {
                String result = "";
                long totalSeconds = millis / 1000;
                int nMin = (int) ((totalSeconds / 60) % 60);
                int nHour = (int) (totalSeconds / 3600);
                if (nHour > 0) {
                    result += nHour + "小时";
                }
                return result + nMin + "分";
            }


            /**
             * Splits the stored avatar at "@": the part before it is the file name and the part
             * after it is the bucket. A "files.file.getInBucket" request URL is built for a
             * 200-wide image in mode 1, with the user token. An empty avatar returns an empty
             * string.
             */
            private String buildImageUrl(String avatar) {
                String ret = "";
                if (!StringUtils.isEmpty(avatar)) {
                    String imgInfo[] = avatar.split("@", -1);
                    imageParams.clear();
                    imageParams.put("bucket", imgInfo[1]);
                    imageParams.put("fileName", imgInfo[0]);
                    imageParams.put("type", "IMAGE");
                    imageParams.put("w", "200");
                    imageParams.put("mode", "1");

                    imageParams.put("token", getToken());
                    ApiRequest requestHandler = new ApiRequest("files.file.getInBucket", imageParams);
                    ret = requestHandler.buildRequestUrl(PtMyServiceActivity.this);
                }
                return ret;
            }
        }
    }

    /**
     * Handles both pull-to-refresh and load-more. pageNo is the last page requested and totalPages
     * comes from the last successful response.
     */
    class PageLoadListener implements SwipeRefreshLayout.OnLoadListener,
            SwipeRefreshLayout.OnRefreshListener {
        HashMap<String, String> params = new HashMap<String, String>();
        int pageNo = 0;
        /**
         * Set to -1 so that, before any response, pageNo can never equal it and load-more is not
         * blocked.
         */
        int totalPages = -1;

        @Override
        public void onLoad() {
            // Once the last known page has been requested, the loading indicator is stopped and no
            // request is sent.
            if (pageNo == totalPages) {
                refreshLayout.setLoading(false);
                return;
            }
            pageNo = pageNo + 1;
            params.clear();
            params.put("token", getToken());
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            BaseRequest<MyServiceCommonBean> callback = new BaseRequest<MyServiceCommonBean>(contex) {
                @Override
                public void onSuccess(ResultBaseBean<MyServiceCommonBean> data) {
                    ArrayList<MyServiceCommonBean> beans = data.getDataList();
                    adapter.appendPage(beans, pageNo);
                    // The server time and page count are updated on every successful page, so
                    // expiry texts drawn afterwards use the latest clock.
                    serverTime = data.getSystemTime();
                    totalPages = data.getPage().getTotalPage();
                }

                @Override
                public void onFaild(String errorCode, String errorMsg) {
                    T.showShort(contex, errorMsg);
                    // Going back one page means the next load-more asks for the same page again
                    // instead of skipping it.
                    if (pageNo > 0) {
                        pageNo--;
                    }
                }

                @Override
                public void onAfter() {
                    refreshLayout.setLoading(false);
                }
            };
            callback.isListData();
            ApiRequest requestHandler = new ApiRequest("order.order.getPatientServerDoingList", params, callback);
            requestHandler.send(contex);
        }

        @Override
        public void onRefresh() {
            // Resets paging so that page 1 is requested and later load-more calls start from page
            // 2.
            pageNo = 0;
            totalPages = -1;
            params.clear();

            pageNo = pageNo + 1;
            params.put("token", getToken());
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", "10");
            BaseRequest<MyServiceCommonBean> callback = new BaseRequest<MyServiceCommonBean>(contex) {
                @Override
                public void onSuccess(ResultBaseBean<MyServiceCommonBean> data) {
                    // The flag is set on success, on failure and in onAfter, so the empty state
                    // can appear even when the request fails.
                    dataLoaded = true;                    ArrayList<MyServiceCommonBean> beans = data.getDataList();
                    // Refresh replaces the whole list rather than appending, so rows from earlier
                    // pages are dropped.
                    adapter.setItems(beans);
                    serverTime = data.getSystemTime();
                    totalPages = data.getPage().getTotalPage();
                }

                @Override
                public void onFaild(String errorCode, String errorMsg) {
                    dataLoaded = true;                    Utils.showToast(contex, errorMsg);
                }

                @Override
                public void onAfter() {
                    // Ends the pull-to-refresh spinner.
                    dataLoaded = true;                    refreshLayout.setRefreshing(false);
                }
            };
            callback.isListData();
            ApiRequest requestHandler = new ApiRequest("order.order.getPatientServerDoingList", params, callback);
            requestHandler.send(contex);
        }

    }
}
