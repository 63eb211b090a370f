/*
 * Shows the patient's order list in a swipe-refresh ListView. Page 1 comes from the
 * order.order.getPatientOrderList API on every resume or pull-down, and later pages are appended
 * on pull-up. Each successful response records the server's systemTime so local time can be
 * corrected to server time, and a Handler task re-binds the visible rows once a second to keep
 * unpaid-order countdowns moving. The adapter's view holder turns each order's project type, order
 * state, pay status and refund status into a status label, explanation, price line and buttons.
 * Pay buttons start payment screens with request codes 604 or 8013, which onActivityResult
 * handles, and the stored result code is returned when the user leaves through the left title
 * button.
 */
package com.zalsabex.askdr.common.activity.user.pt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The lifecycle sets the order of work: onCreate inflates and wires the views, onResume fetches
 * page 1, and onDestroy stops the per-second task. Paging, clock and loading state live in
 * activity fields that the inner listener, timer task and adapter all read or write.
 */
public class PtMyOrderActivity extends BaseActivity {
    private ListView listView;

    // 自定义View 下拉刷新
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Main-thread handler that drives RefreshTimeTask. Its queued callback is removed in onDestroy
     * so the one-second loop ends with the activity.
     */
    private Handler handler = new Handler();

    /**
     * Single adapter instance; loadOrders, onLoad and the timer task all push data into it, so it
     * must exist before any request or tick runs.
     */
    private OrderListAdapter orderAdapter;

    /**
     * One reusable task instance. removeCallbacks in onDestroy only cancels it because this same
     * reference is the one posted and reposted.
     */
    private RefreshTimeTask refreshTask = new RefreshTimeTask();

    /**
     * Local time minus server time in milliseconds, recomputed from each successful response. bind
     * subtracts it from the local clock to estimate the server's current time. It is a boxed Long,
     * so it is null until a response succeeds.
     */
    private Long timeOffset;

    /**
     * Server systemTime from the latest successful response; bind logs it next to the expiration
     * time and offset.
     */
    public long serverTime = 0;

    /**
     * Kept so onActivityResult can run the same page-1 reload that a pull-down triggers.
     */
    private PullRefreshListener refreshListener;

    /**
     * Image options built around the doctor placeholder drawable, shared by the non-project avatar
     * and the avatar in the project doctor panel.
     */
    private DisplayImageOptions doctorImageOptions = ImageOptionsUtils
            .createDisplayOptions(R.drawable.ic_default_doctor);

    /**
     * Result sent back by setResult when the user leaves through the left title button.
     * onActivityResult updates it from the outcome of the 604 payment screen, so a back press
     * reports the last payment result.
     */
    private int resultCode = RESULT_CANCELED;

    /**
     * False until the first list request finishes. getView checks it so the empty-state
     * placeholder is not shown while the first load is still running.
     */
    private boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pt_my_order);
        // findView must run before initView, because initView dereferences listView and
        // swipeRefreshLayout.
        findView();
        initView();
        // fillData does nothing; the first load happens in onResume, which always follows
        // onCreate.
        fillData();
    }

    @Override
    protected void findView() {
        listView = (ListView) this.findViewById(R.id.lv_pt_order);
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeTaskRmind);
    }

    /**
     * Binds the adapter and both swipe listeners, then queues the first tick of the once-a-second
     * timer.
     */
    private void initView() {
        orderAdapter = new OrderListAdapter();
        listView.setAdapter(orderAdapter);
        setTitle("订单", true);
        // 下拉刷新与加载更多
        refreshListener = new PullRefreshListener();
        // The same listener object handles pull-up (onLoad, next page) and pull-down (onRefresh,
        // reload page 1).
        swipeRefreshLayout.setOnLoadListener(refreshListener);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        ViewStyler.configureSwipeRefresh(swipeRefreshLayout);

        // 定时刷新时间的任务
        handler.postDelayed(refreshTask, 1000);
    }

    @Override
    protected void fillData() {

    }

    /**
     * Rows requested per page, sent as pageSize by both request paths.
     */
    private int pageSize = 10;

    /**
     * Page last requested. loadOrders resets it to 1, onLoad increments it before sending, and
     * onLoad's failure path steps it back.
     */
    int pageNo = 1;

    /**
     * Total pages from the last load-more response; a full reload sets it back to 0.
     */
    int totalPages = 0;

    /**
     * Request parameters shared by loadOrders and onLoad. Each call clears the map and refills
     * token, pageNo and pageSize before building its ApiRequest.
     */
    HashMap<String, String> params = new HashMap<String, String>();

    /**
     * Reloads from page 1: shows the loading dialog and sends the list request. On success it
     * replaces the adapter contents and recomputes the clock offset. Called from onResume, from a
     * pull-down through onRefresh, and after a successful 604 payment result.
     */
    public void loadOrders() {
        showLoadingDialog();
        // Resetting pageNo here means the next pull-up continues from page 2.
        pageNo = 1;
        params.clear();
        params.put("token", getToken());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(contex) {

            @Override
            public void onSuccess(ResultBaseBean<PtOrderBean> result) {
                dismissLoadingDialog();
                dataLoaded = true;
                // setOrders clears first, so a reload replaces the list rather than appending to
                // it.
                orderAdapter.setOrders(result.getDataList());

                // Stops the pull-down spinner; dismissLoadingDialog above only closes the dialog.
                swipeRefreshLayout.setRefreshing(false);
                serverTime = result.getSystemTime();
                Long localTime = DateUtils.getCurrentTime();
                // Example: a local time of 1,000,005,000 against a server time of 1,000,000,000
                // gives an offset of 5000, meaning the device clock runs 5 seconds ahead.
                timeOffset = localTime - serverTime;
                // A reload resets totalPages; only onLoad's success path fills it from the
                // response.
                totalPages = 0;
            }

            @Override
            public void onFaild(String code, String msg) {
                dismissLoadingDialog();
                // dataLoaded is set even on failure, so an empty list then shows the empty-state
                // row instead of a bare inflated row.
                dataLoaded = true;

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // onAfter also marks the data as loaded after calling the base implementation;
                // nothing in this activity sets the flag back to false.
                dataLoaded = true;
            }

        };
        callback.isListData();
        // Same endpoint as onLoad; only the pageNo in params differs between the two paths.
        ApiRequest requestHandler = new ApiRequest("order.order.getPatientOrderList", params, callback);
        requestHandler.send(contex);
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled. setResult passes back resultCode, the last
        // recorded payment outcome.
        if (v.getId() == R.id.ivLeft) {
            // 结束当前页面
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Without this, RefreshTimeTask would keep reposting itself every second and keep calling
        // into the adapter after the activity is destroyed.
        handler.removeCallbacks(refreshTask);// 取消定时器(不执行定时任务)
        super.onDestroy();
    }

    /**
     * 全角字符转半角
     */
    public static String toHalfWidth(String s) {
        // Works on a character array copy of s; a null s throws from toCharArray.
        char[] c = s.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the ideographic space U+3000, mapped to the ASCII space 32.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                // Full-width forms 65281..65374 (U+FF01..U+FF5E) are shifted down by 65248 onto
                // ASCII 33..126. For example, the full-width digit zero 65296 becomes 48, the
                // ASCII '0'. Characters outside both ranges are copied unchanged.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /**
     * 
     * 毫秒转时间
     */
    private String formatDuration(long ms) {
        // Splits ms into whole hours, minutes and seconds, and drops any leftover milliseconds.
        String text = "";

        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        // Example: 3,725,000 ms gives hour 1, minute (3,725,000 - 3,600,000) / 60,000 = 2, and
        // second (125,000 - 120,000) / 1000 = 5, so the text is 1小时2分5秒.
        long hour = (ms) / hh;
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;

        // Hour and minute parts are left out when zero, while seconds are always printed. So
        // 59,999 ms yields 59秒, and 3,605,000 ms yields 1小时5秒 with no minute part.
        if (hour > 0) {
            text = hour + "小时";
        }
        if (minute > 0) {
            text += minute + "分";
        }
        text += second + "秒";

        return text;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 604 is the request code the pay buttons pass to openPay335ForResult. A successful
        // payment records RESULT_OK, triggers a page-1 reload, and closes this screen with
        // RESULT_OK.
        if (604 == requestCode && RESULT_OK == resultCode) {
            this.resultCode = RESULT_OK;
            refreshListener.onRefresh();
            this.setResult(RESULT_OK);
            finish();
        } else if (604 == requestCode && RESULT_CANCELED == resultCode) {
            // A cancelled payment only records the outcome, so a later back press reports
            // RESULT_CANCELED.
            this.resultCode = RESULT_CANCELED;
        } else if (requestCode == 8013 && resultCode == RESULT_OK) {
            // 8013 is the request code used for openPurchaseProjectService. On success this screen
            // closes without calling setResult.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so returning from any
        // other screen refetches page 1.
        loadOrders();
    }

    /**
     * 定时刷新剩余时间
     * 
     */
    class RefreshTimeTask implements Runnable {
        /**
         * Value passed to the adapter on every tick; nothing in this activity assigns it after its
         * initial 0.
         */
        public long offset = 0l;

        @Override
        public void run() {
            // Reschedules itself every 1000 ms. Each tick calls setTimeOffset, and its
            // notifyDataSetChanged re-binds the visible rows, so bind recomputes each
            // remaining-payment countdown from the activity's own timeOffset.
            if (handler != null) {
                // 定时刷新与服务器相隔的时间
                orderAdapter.setTimeOffset(offset);
                // 如果定时任务还在执行，再次执行自己
                handler.postDelayed(this, 1000);
            }
        }

    }

    /**
     * Handles both swipe gestures: pull-up requests the next page with its own callback, and
     * pull-down hands off to loadOrders.
     */
    class PullRefreshListener implements SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onLoad() {
            // The page is advanced before params are built, so the request asks for the next page.
            // onFaild steps it back so a retry asks for the same page again.
            pageNo += 1;
            params.clear();
            params.put("token", getToken());
            params.put("pageNo", String.valueOf(pageNo));
            params.put("pageSize", String.valueOf(pageSize));
            BaseRequest<PtOrderBean> callback = new BaseRequest<PtOrderBean>(contex) {

                @Override
                public void onSuccess(ResultBaseBean<PtOrderBean> result) {
                    if (result != null) {
                        ArrayList<PtOrderBean> orderDataList = result.getDataList();
                        if (orderDataList != null && orderDataList.size() > 0) {
                            // Empty or missing pages are not appended. pageNo is past 1 on this
                            // path, so appendOrders adds to the list rather than clearing it.
                            orderAdapter.appendOrders(result.getDataList(), pageNo);
                        }
                    }
                    // Stops the load-more indicator once the page has arrived.
                    swipeRefreshLayout.setLoading(false);
                    serverTime = result.getSystemTime();
                    Long localTime = DateUtils.getCurrentTime();
                    timeOffset = localTime - serverTime;
                    // Records the page count from the response's page info.
                    totalPages = result.getPage().getTotalPage();
                }

                @Override
                public void onFaild(String code, String msg) {
                    L.e(code);
                    L.e(msg);
                    // Undoes the earlier increment without going below 1. Example: if a request
                    // for page 3 fails, pageNo goes back to 2, and the next pull-up asks for page
                    // 3 again.
                    if (pageNo > 1) {
                        pageNo -= 1;
                    }
                    swipeRefreshLayout.setLoading(false);
                }

            };
            callback.isListData();
            ApiRequest requestHandler = new ApiRequest("order.order.getPatientOrderList", params, callback);
            requestHandler.send(contex);
        }

        @Override
        public void onRefresh() {
            // Pull-down reuses loadOrders, which also shows the loading dialog and resets paging
            // to page 1.
            loadOrders();
        }

    }

    /**
     * Holds the displayed orders and binds each row through OrderViewHolder. When it has no orders
     * it still reports one row, so an empty-state view can fill the list.
     */
    class OrderListAdapter extends BaseAdapter {

        /**
         * The adapter's own list: setOrders and appendOrders copy the response's elements into it
         * rather than keeping the response list.
         */
        private ArrayList<PtOrderBean> orders = new ArrayList<PtOrderBean>();

        /**
         * Written every second by RefreshTimeTask. The countdown in bind reads
         * PtMyOrderActivity.this.timeOffset, so this value does not drive the displayed times.
         */
        private long timeOffset = 0;

        private HashMap<String, String> params = new HashMap<String, String>();

        /**
         * Page 1 replaces the contents and any other page appends. A null orders argument would
         * throw from addAll, which onLoad avoids by checking for null and empty lists first.
         */
        public void appendOrders(ArrayList<PtOrderBean> orders, int pageNo) {
            if (pageNo == 1) {
                this.orders.clear();
            }
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        /**
         * Always replaces the contents with the given list, which must be non-null because addAll
         * is applied to it directly.
         */
        public void setOrders(ArrayList<PtOrderBean> orders) {
            this.orders.clear();
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }

        /**
         * Stores the value and forces a re-bind of the visible rows, which is what advances the
         * countdown text each second.
         */
        public void setTimeOffset(long timeOffset) {
            this.timeOffset = timeOffset;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Example: zero orders give a count of 1, the placeholder row; three orders give 3.
            return orders.isEmpty() ? 1 : orders.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the order bean; bind reads orders.get(position) for
            // the data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the row root's layout_ attributes are not
                // resolved against the ListView.
                convertView = getLayoutInflater().inflate(R.layout.item_pt_my_order, null);
                holder = new OrderViewHolder(convertView);
                // The holder is stored in the tag so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // Before the first response dataLoaded is false, so the single placeholder row keeps
            // its inflated look, or whatever it last showed if it was recycled.
            if (orders.isEmpty()) {
                if (dataLoaded) {
                    holder.showEmpty();
                }
            } else {
                holder.bind(position);
            }
            return convertView;
        }

        /**
         * Caches one row's views and date formats. Rows are recycled, so bind must reset every
         * visibility it later sets only under some conditions.
         */
        class OrderViewHolder {
            ImageView avatarView;

            TextView payStateView, diseaseTimeView, diseaseView, orderNoView, doctorNameView, reasonView, serviceTimeView,
                    serviceTypeView, productView;

            Button payButton, askButton;

            LinearLayout diseaseLayout, topLayout, bottomLayout;

            View topLine, doctorLayout, bottomLine;

            ImageView arrowView;

            SelectableRoundedImageView doctorAvatarView;

            TextView doctorNameTextView, initiatorView;

            /**
             * Date and time format for application times; each holder has its own formatter
             * instances.
             */
            SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

            /**
             * Date-only format used for the start~end service period in bindPayState.
             */
            SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");

            public OrderViewHolder(View view) {
                avatarView = (ImageView) view.findViewById(R.id.iv_head);

                doctorNameView = (TextView) view.findViewById(R.id.tv_dr);

                payStateView = (TextView) view.findViewById(R.id.tv_pay_state);

                diseaseView = (TextView) view.findViewById(R.id.tv_disease);
                diseaseLayout = (LinearLayout) view.findViewById(R.id.llDisease);

                diseaseTimeView = (TextView) view.findViewById(R.id.tv_disease_time);

                serviceTimeView = (TextView) view.findViewById(R.id.tv_service_time);

                serviceTypeView = (TextView) view.findViewById(R.id.tvServiceType);

                productView = (TextView) view.findViewById(R.id.tvSpecialProduct);

                orderNoView = (TextView) view.findViewById(R.id.tv_order);

                payButton = (Button) view.findViewById(R.id.btn_pay);

                askButton = (Button) view.findViewById(R.id.btn_ask_xy);

                reasonView = (TextView) view.findViewById(R.id.tv_reason);

                topLayout = (LinearLayout) view.findViewById(R.id.ll_top);

                bottomLayout = (LinearLayout) view.findViewById(R.id.ll_btm);

                topLine = view.findViewById(R.id.vLine);// 上面的

                // Sub-layout holding the doctor avatar, name, initiator tag, arrow and its own
                // divider. bind shows it only for accepted project orders that have at least one
                // doctor.
                doctorLayout = view.findViewById(R.id.vDoctor);

                doctorAvatarView = ((SelectableRoundedImageView) doctorLayout.findViewById(R.id.ivHead));// 医生头像

                doctorNameTextView = ((TextView) doctorLayout.findViewById(R.id.tvDoctorName));// 医生名字

                initiatorView = ((TextView) doctorLayout.findViewById(R.id.tvTagInitiator));// 项目发起人标识

                arrowView = (ImageView) doctorLayout.findViewById(R.id.ivRow);// 右箭头

                // Looked up inside doctorLayout, whereas topLine comes from the row root. Both
                // share the id vLine, so the root lookup returns whichever match the layout
                // traversal reaches first.
                bottomLine = doctorLayout.findViewById(R.id.vLine);// 下面的

            }

            /**
             * Turns the row into the empty-state view: it hides the order content, shows the
             * bottom layout, and pushes it down with a top padding of half the px2dp-converted
             * screen height.
             */
            public void showEmpty() {
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                DisplayMetrics dm = new DisplayMetrics();
                // getMetrics fills dm with the default display's size; only heightPixels is used.
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                bottomLayout
                        .setPadding((int) DensityUtils.px2dp(contex, 12), (int) DensityUtils.px2dp(contex, dm.heightPixels) / 2,
                                (int) DensityUtils.px2dp(contex, 12), 0);
            }

            /**
             * Renders orders.get(position). It first resets the views that are shown only
             * conditionally, then picks the status text by project type, order state and pay
             * status, then fills the price line, product, order number, doctor name and avatar.
             */
            public void bind(int position) {
                // These resets clear state a recycled row may carry from another order; each
                // branch below turns back on only the views it needs.
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                reasonView.setVisibility(View.GONE);
                askButton.setVisibility(View.GONE);

                final PtOrderBean tempPtOrderBean = orders.get(position);
                // Project type 2 marks project orders. They use their own status switch, get no
                // type badge, show the project drawable as avatar and, once accepted, the doctor
                // panel.
                int projecType = tempPtOrderBean.getProjectType();

                double price = tempPtOrderBean.getPrice();// 实付价格
                // 订单状态 0 无(等待医生同意) 1 拒绝 2 同意(付款) 3 订单失效
                int orderState = tempPtOrderBean.getOrderState();
                // 退款状态
                int resuseStatus = tempPtOrderBean.getRefundStatus();
                // 付款状态
                int payStatus = tempPtOrderBean.getPayStatus();
                // The project branch looks only at orderState. The other branch combines
                // orderState with payStatus and, for refused or expired paid orders, with the
                // refund status.
                if (projecType == 2) {
                    // 项目
                    switch (orderState) {
                        case 0:// 等待医生同意
                            payStateView.setText("等待医生同意");
                            payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                            reasonView.setVisibility(View.GONE);
                            askButton.setVisibility(View.VISIBLE);
                            // The ask button opens the chat screen while the doctor has not
                            // answered yet.
                            askButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 咨询
                                    ActivityNavigator.openChatNew(contex);
                                }
                            });
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                            // orderType 0, 1 and 2 select doctor-invited, renewal-requested and
                            // service-requested wording; other values leave diseaseView unchanged.
                            if (tempPtOrderBean.getOrderType() == 0) {
                                diseaseView.setText("医生邀请患者");
                            } else if (tempPtOrderBean.getOrderType() == 1) {
                                diseaseView.setText("已提交续费申请");
                            } else if (tempPtOrderBean.getOrderType() == 2) {
                                diseaseView.setText("已提交服务申请");
                            }
                            diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
                            break;
                        case 1:// 拒绝
                            payStateView.setText("订单失效");
                            payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                            reasonView.setVisibility(View.VISIBLE);
                            reasonView.setText("说明：" + tempPtOrderBean.getRefuseContent());
                            askButton.setVisibility(View.GONE);
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                            if (tempPtOrderBean.getOrderType() == 0) {
                                diseaseView.setText("医生邀请患者");
                            } else if (tempPtOrderBean.getOrderType() == 1) {
                                diseaseView.setText("已提交续费申请");
                            } else if (tempPtOrderBean.getOrderType() == 2) {
                                diseaseView.setText("已提交服务申请");
                            }
                            diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
                            break;
                        // Accepted project order: bindPayState chooses between the paid, countdown
                        // and expired displays.
                        case 2:// 同意(付款)
                            reasonView.setVisibility(View.GONE);
                            bindPayState(tempPtOrderBean, position);
                            askButton.setVisibility(View.GONE);
                            // With no illnesses recorded, a fixed not-yet-determined text is shown
                            // instead of the joined names; showIllness requires a non-empty list.
                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                            diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_black_323232));
                            break;
                        case 3:// 失效
                            payStateView.setText("订单失效");
                            payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                            reasonView.setVisibility(View.VISIBLE);
                            if (tempPtOrderBean.getOrderState() == 2) {
                                reasonView.setText("说明：超过24小时未付款");
                            } else {
                                reasonView.setText("说明：超过24小时医生未同意");
                            }
                            askButton.setVisibility(View.GONE);
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                            if (tempPtOrderBean.getOrderType() == 0) {
                                diseaseView.setText("医生邀请患者");
                            } else if (tempPtOrderBean.getOrderType() == 1) {
                                diseaseView.setText("已提交续费申请");
                            } else if (tempPtOrderBean.getOrderType() == 2) {
                                diseaseView.setText("已提交服务申请");
                            }
                            diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
                            break;

                        default:
                            reasonView.setVisibility(View.GONE);
                            askButton.setVisibility(View.GONE);
                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                            diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_black_323232));
                            break;
                    }

                } else {
                    // 等待医生同意
                    if (orderState == 0) {
                        // 未支付(等待付款中)
                        if (payStatus == 0) {
                            // Unpaid non-project order: a countdown and pay button are shown while
                            // time remains, otherwise the expired state.
                            payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                            L.i("expiration:" + tempPtOrderBean.getPayExpirationTime() + "|serverTime:" + serverTime + "|k:"
                                    + timeOffset);
                            Long expirationTimeL = tempPtOrderBean.getPayExpirationTime();
                            Long localTime = DateUtils.getCurrentTime();
                            // Estimated server time now = local clock minus timeOffset. Example:
                            // with the device 5,000 ms ahead (offset 5000) and an expiration
                            // 125,000 ms after the server's current time, the remaining time is
                            // 125,000 ms, shown as 2分5秒内支付.
                            Long realTime = localTime - PtMyOrderActivity.this.timeOffset;
                            Long overplusTimeL = expirationTimeL - realTime;
                            // Zero remaining still counts as payable; only a negative remainder
                            // switches the row to the expired text.
                            if (overplusTimeL >= 0) {
                                // 计算剩余支付时间
                                String resultTime = String.format("%s内支付", formatDuration(overplusTimeL));
                                // toHalfWidth turns any full-width characters in the formatted
                                // text into their ASCII forms.
                                resultTime = toHalfWidth(resultTime);

                                payStateView.setText(resultTime);
                                // 付款按钮跳转至付款界面
                                payButton.setVisibility(View.VISIBLE);
                                // The click routes by project type. Type 2 goes to the project
                                // purchase screen with request code 8013. Types 0, 1 and 3 go to
                                // the payment screen with 604 and close this activity. Other types
                                // do nothing.
                                payButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        int projectType = tempPtOrderBean.getProjectType();
                                        if (projectType == 2) {
                                            CommonProjectBean projectBean = tempPtOrderBean.getCommonProject();
                                            String fkDoctorProductTid = tempPtOrderBean.getFkDoctorProductTid();
                                            ActivityNavigator.openPurchaseProjectService(PtMyOrderActivity.this, tempPtOrderBean,
                                                    8013);
                                        }
                                        else if (projectType == 0) {
                                            ActivityNavigator.openPay335ForResult(contex, tempPtOrderBean, 604);
                                            finish();
                                        } else if (projectType == 1) {
                                            ActivityNavigator.openPay335ForResult(contex, tempPtOrderBean, 604);
                                            finish();
                                        } else if (projectType == 3) {
                                            ActivityNavigator.openPay335ForResult(contex, tempPtOrderBean, 604);
                                            finish();
                                        }
                                    }
                                });
                            } else {
                                payStateView.setText("订单失效");
                                payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                                payButton.setVisibility(View.GONE);
                                serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));

                                reasonView.setText("说明：已超过24小时患者未付款");
                                reasonView.setVisibility(View.VISIBLE);
                                if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                    diseaseView.setText("尚未确定疾病类型");
                                } else {
                                    showIllness(tempPtOrderBean.getIllnessList());
                                }
                            }

                            // Runs for both the payable and the expired case, so the application
                            // time and illness line are set whatever the countdown outcome.
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));

                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }

                        } else if (payStatus == 5) {
                            // payStatus 5 is shown as expired for non-payment, with no pay button.
                            payStateView.setText("订单失效");
                            payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                            payButton.setVisibility(View.GONE);
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                            reasonView.setText("说明：已超过24小时患者未付款");
                            reasonView.setVisibility(View.VISIBLE);
                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                        }
                        // 医生同意或者无需同意 支付成功
                        else if (payStatus == 1 || payStatus == 2) {
                            // Paid (payStatus 1 or 2) but not yet accepted by the doctor: waiting
                            // text in pink plus the chat button.
                            payStateView.setText("等待医生同意");
                            payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                            reasonView.setVisibility(View.GONE);
                            askButton.setVisibility(View.VISIBLE);
                            askButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 咨询
                                    ActivityNavigator.openChatNew(contex);
                                }
                            });
                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                            diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_black_323232));
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                        }
                    }
                    // 同意(付款)
                    else if (orderState == 2) {
                        // 医生同意或者无需同意 支付成功
                        if (payStatus == 1 || payStatus == 2) {
                            // Accepted and paid: bindPayState shows the success label and the
                            // service period.
                            reasonView.setVisibility(View.GONE);
                            bindPayState(tempPtOrderBean, position);
                            askButton.setVisibility(View.GONE);
                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                            diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_black_323232));
                        }
                    }
                    // 已拒绝
                    else if (orderState == 1) {
                        // 医生同意或者无需同意 支付成功
                        if (payStatus == 1 || payStatus == 2) {
                            // 退款状态 -1 待退款 0 退款中 1 已退款
                            String stateStr = "";
                            String refuseStr = "";
                            // Refund status -1 is shown as pending and 0, 2, 3 and 4 as in
                            // progress, both in pink; 1 is shown as refunded in green. Any other
                            // value leaves both strings empty.
                            if (resuseStatus == -1) {
                                stateStr = "待退款";
                                refuseStr = "说明：安康诊将于2个工作日内处理退款。";
                                payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                            } else if (resuseStatus == 0 || resuseStatus == 3 || resuseStatus == 4 || resuseStatus == 2) {
                                stateStr = "退款中";
                                refuseStr = "说明：已经退款，以各支付平台实际到账时间为准。";
                                payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                            } else if (resuseStatus == 1) {
                                stateStr = "已退款";
                                refuseStr = "说明：退款成功。";
                                payStateView.setTextColor(getResources().getColor(R.color.pay_success_2fc9b1));
                            }

                            String refuseContent = tempPtOrderBean.getRefuseContent();
                            // A non-empty refusal note is appended in parentheses. Example: a
                            // pending refund with note X gives the pending explanation followed by
                            // (医生未同意：X).
                            if (!StringUtils.isEmpty(refuseContent)) {
                                refuseStr = refuseStr + " (" + "医生未同意：" + refuseContent + ")";
                            }
                            // When the actual paid price is zero or negative, the refund wording
                            // is dropped: the label becomes the invalid-order text and the
                            // explanation is only the refusal note.
                            if (price <= 0) {
                                stateStr = "订单失效";
                                refuseStr = "医生未同意：" + refuseContent;
                                payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                            }
                            payStateView.setText(stateStr);
                            reasonView.setVisibility(View.VISIBLE);
                            reasonView.setText(refuseStr);

                            askButton.setVisibility(View.GONE);
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));

                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                        } else if (payStatus == 0) {
                            // Refused before payment: invalid label, with the doctor's refusal
                            // content as the explanation.
                            payStateView.setText("订单失效");
                            payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                            reasonView.setVisibility(View.VISIBLE);
                            reasonView.setText("说明：" + tempPtOrderBean.getRefuseContent());
                            askButton.setVisibility(View.GONE);
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                        }
                    }
                    // 已失效
                    else if (orderState == 3) {
                        // 医生同意或者无需同意 支付成功
                        if (payStatus == 1 || payStatus == 2) {
                            // Expired after payment uses the same refund-status mapping as the
                            // refused branch, but the pending and zero-price texts explain the
                            // 24-hour no-response expiry instead of a refusal.
                            String stateStr = "";
                            String refuseStr = "";
                            if (resuseStatus == -1) {
                                stateStr = "待退款";
                                refuseStr = "说明：已超过24小时医生未同意。 安康诊将于2个工作日内处理退款。";
                                payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                            } else if (resuseStatus == 0 || resuseStatus == 3 || resuseStatus == 4 || resuseStatus == 2) {
                                stateStr = "退款中";
                                refuseStr = "说明：已经退款，以各支付平台实际到账时间为准。";
                                payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                            } else if (resuseStatus == 1) {
                                stateStr = "已退款";
                                refuseStr = "说明：退款成功。";
                                payStateView.setTextColor(getResources().getColor(R.color.pay_success_2fc9b1));
                            }

                            String refuseContent = tempPtOrderBean.getRefuseContent();
                            if (!StringUtils.isEmpty(refuseContent)) {
                                refuseStr = refuseStr + " (" + "医生未同意：" + refuseContent + ")";
                            }
                            // With a price of zero or less, the refund text is replaced by the
                            // plain expiry explanation and the label by the invalid-order text.
                            if (price <= 0) {
                                stateStr = "订单失效";
                                refuseStr = "说明：已超过24小时医生未同意。";
                                payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                            }
                            payStateView.setText(stateStr);
                            reasonView.setVisibility(View.VISIBLE);
                            reasonView.setText(refuseStr);

                            askButton.setVisibility(View.GONE);
                            serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));

                            if (tempPtOrderBean.getIllnessList().isEmpty()) {
                                diseaseView.setText("尚未确定疾病类型");
                            } else {
                                showIllness(tempPtOrderBean.getIllnessList());
                            }
                        }
                    }
                }

                // Type badge: hidden for project orders. Otherwise it shows the common project's
                // name, coloured per project type 0, 1 or 3; other types keep the current colours.
                if (tempPtOrderBean.getProjectType() == 2) {
                    serviceTypeView.setVisibility(View.GONE);
                } else {

                    CommonProjectBean commonProjectBean = tempPtOrderBean.getCommonProject();
                    if (commonProjectBean != null) {
                        String projectName = commonProjectBean.getProjectName();
                        if (!StringUtils.isEmpty(projectName)) {
                            serviceTypeView.setVisibility(View.VISIBLE);
                            serviceTypeView.setText(projectName);
                        }
                    }

                    switch (tempPtOrderBean.getProjectType()) {
                        case 0:
                            serviceTypeView.setTextColor(getResources().getColor(R.color.white));
                            serviceTypeView.setBackgroundResource(R.drawable.shap_solid_45a2d4);
                            break;
                        case 1:
                            serviceTypeView.setTextColor(getResources().getColor(R.color.white));
                            serviceTypeView.setBackgroundResource(R.drawable.shap_solid_85d27d);
                            break;
                        case 3:
                            serviceTypeView.setTextColor(getResources().getColor(R.color.white));
                            serviceTypeView.setBackgroundResource(R.drawable.shap_solid_eec80b);
                            break;

                        default:
                            break;
                    }
                }

                // Unit for the product quantity: productType 0 means days, 1 months and 2 years.
                String unit = null;
                if (tempPtOrderBean.getProductType() == 0) {
                    unit = "天";
                } else if (tempPtOrderBean.getProductType() == 1) {
                    unit = "个月";
                } else if (tempPtOrderBean.getProductType() == 2) {
                    unit = "年";
                }

                // originPrice is divided by 100 and truncated to whole units for display. Example:
                // quantity 3, productType 1 and originPrice 30,000 give 3个月    ￥300, and 12,990
                // would display as ￥129.
                double tempPrice = tempPtOrderBean.getOriginPrice();
                int num = tempPtOrderBean.getProductNum();
                String disease = "";
                if (num > 0) {
                    disease = num + unit;
                }

                if (tempPrice > 0) {
                    disease = disease + "    ￥" + String.valueOf((int) (tempPrice / 100));
                } else if (tempPrice == 0) {
                    // A price of exactly zero still shows ￥0; a negative price adds nothing to the
                    // line.
                    disease = disease + "    ￥0";
                }
                diseaseTimeView.setText(disease);

                // An empty line, meaning no quantity and a negative price, hides the price layout.
                if (StringUtils.isEmpty(disease)) {
                    diseaseLayout.setVisibility(View.GONE);
                } else {
                    diseaseLayout.setVisibility(View.VISIBLE);
                }

                productView.setText("");
                // The project code read here is replaced by the product name when one exists and
                // is never set on the view; without a product name the product text stays empty.
                String speciaProduct = tempPtOrderBean.getProjectCode();
                String productName = tempPtOrderBean.getProductName();
                if (!StringUtils.isEmpty(productName)) {
                    speciaProduct = productName;
                    productView.setText(speciaProduct);
                } else {
                    productView.setText("");
                }

                orderNoView.setText("订单号：" + tempPtOrderBean.getOrderNo());

                // 医生名称
                doctorNameView.setText(tempPtOrderBean.getDoctorDisplayName());

                // The doctor panel and both dividers start hidden; only an accepted project order
                // with doctors turns them back on.
                doctorLayout.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                topLine.setVisibility(View.GONE);

                int projectType = tempPtOrderBean.getProjectType();
                // Shows the price line here; for project orders the branch below decides its
                // visibility again.
                diseaseLayout.setVisibility(View.VISIBLE);
                if (projectType == 2) {
                    // 项目

                    String projectIcon = "";
                    String projectName = "";
                    String freeFlag = "";
                    String projectUnit = "";
                    final CommonProjectBean projectBean = tempPtOrderBean.getCommonProject();
                    if (projectBean != null) {
                        projectIcon = projectBean.getIcon();
                        projectName = projectBean.getProjectName();
                        freeFlag = projectBean.getFreeFlag();

                        // unitType "0" means days and any other non-empty value means months; an
                        // empty unitType leaves no unit.
                        String unitType = projectBean.getUnitType();

                        if (!StringUtils.isEmpty(unitType)) {
                            if (unitType.equals("0")) {
                                // 天
                                projectUnit = "天";
                            } else {
                                // 月
                                projectUnit = "个月";
                            }
                        }
                    }

                    // The quantity text needs both a project name and at least 1 unit; otherwise
                    // the line starts empty.
                    if (!StringUtils.isEmpty(projectName) && num >= 1) {
                        disease = num + projectUnit;
                    } else {
                        disease = "";
                    }

                    // The price needs a project name and an originPrice of at least 1. A freeFlag
                    // of "1" replaces the whole line, quantity included, with the free label.
                    // Example: quantity 1, unitType "1", originPrice 9,900 and freeFlag "0" give
                    // 1个月    ￥99.
                    if (!StringUtils.isEmpty(projectName) && !(tempPrice < 1)) {
                        if (!StringUtils.isEmpty(freeFlag) && freeFlag.equals("1")) {
                            disease = "免费";
                        } else {
                            disease = disease + "    ￥" + String.valueOf((int) (tempPrice / 100));
                        }
                    } else {
                        disease = disease + "";
                    }

                    if (StringUtils.isEmpty(disease)) {
                        diseaseLayout.setVisibility(View.GONE);
                    } else {
                        diseaseLayout.setVisibility(View.VISIBLE);
                    }
                    diseaseTimeView.setText(disease);

                    // Accepted project orders get the doctor panel. Other states only set the row
                    // title and hide the price line.
                    if (orderState == 2) {
                        productView.setText("");
                        if (StringUtils.isEmpty(projectName)) {
                            // Without a project name, the doctor's display name becomes the row
                            // title.
                            projectName = tempPtOrderBean.getDoctorDisplayName();

                            doctorNameView.setText(projectName);

                            String avatar = orders.get(position).getDoctorAvatar();
                            if (!StringUtils.isEmpty(avatar)) {
                                ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                            }
                        } else {
                            if (!StringUtils.isEmpty(projectIcon)) {

                                ImageUrlResolver.resolveImageUrlWithToken(contex, projectIcon, getToken());
                            }
                            doctorNameView.setText(projectName);
                        }

                        // The doctor panel and top divider appear only when the project lists at
                        // least one doctor.
                        ArrayList<UserInfoBean> docList = tempPtOrderBean.getDoctorList();

                        if (docList != null && docList.size() > 0) {
                            doctorLayout.setVisibility(View.VISIBLE);
                            topLine.setVisibility(View.VISIBLE);

                            // 如果项目团队多与一个医生的话,则显示多于1个为v_row以及点击
                            if (docList.size() > 1) {
                                // With several doctors the arrow, a selector background and a
                                // click handler are added; a single doctor gets a plain background
                                // and no handler.
                                arrowView.setVisibility(View.VISIBLE);

                                doctorLayout.setBackgroundResource(R.drawable.item_bg_fffdfa_selector);

                                // 点击查看项目内所有医生
                                doctorLayout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // Opens the list of doctors in charge for this project and
                                        // order; nothing happens if the order has no common
                                        // project.
                                        if (projectBean != null) {
                                            String projectIcon = projectBean.getIcon();
                                            String projectName = projectBean.getProjectName();
                                            String projectID = projectBean.getTid();

                                            String orderNo = tempPtOrderBean.getOrderNo();

                                            ActivityNavigator.openDoctorInCharge(contex, projectID, projectName, projectIcon,
                                                    orderNo);
                                        }

                                    }
                                });
                            } else {

                                arrowView.setVisibility(View.GONE);
                                doctorLayout.setBackgroundColor(getResources().getColor(R.color.main_bg_white_fffdfa));

                                // Clearing the listener matters because this row may be recycled
                                // from a multi-doctor order.
                                doctorLayout.setOnClickListener(null);
                            }

                            // The first doctor entry only decides whether the name and avatar are
                            // filled. The name and avatar themselves come from the order bean's
                            // doctor fields, not from docList.
                            final UserInfoBean userInfoBean = docList.get(0);
                            if (userInfoBean != null) {
                                String userIcon = tempPtOrderBean.getDoctorAvatar();

                                String userName = tempPtOrderBean.getDoctorDisplayName();

                                if (!StringUtils.isEmpty(userIcon)) {
                                    // A non-empty avatar path is resolved together with the
                                    // session token from getToken; an empty one is passed to
                                    // ImageLoader unchanged.
                                    userIcon = ImageUrlResolver.resolveImageUrlWithToken(contex, userIcon, getToken());
                                }

                                doctorNameTextView.setText(userName);

                                ImageLoader.getInstance().displayImage(userIcon, doctorAvatarView, doctorImageOptions);

                                doctorAvatarView.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ActivityNavigator.openDoctorDetail(PtMyOrderActivity.this, tempPtOrderBean.getFkDoctorTid());
                                    }
                                });
                            }
                        }

                    } else {
                        if (StringUtils.isEmpty(projectName)) {
                            projectName = tempPtOrderBean.getDoctorDisplayName();

                            doctorNameView.setText(projectName);

                            String avatar = orders.get(position).getDoctorAvatar();
                            if (!StringUtils.isEmpty(avatar)) {
                                ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                            }
                        } else {
                            if (!StringUtils.isEmpty(projectIcon)) {

                                ImageUrlResolver.resolveImageUrlWithToken(contex, projectIcon, getToken());
                            }
                            doctorNameView.setText(projectName);
                        }

                        // Project orders that are not accepted never show the price line.
                        diseaseLayout.setVisibility(View.GONE);

                        String avatar = orders.get(position).getDoctorAvatar();
                        if (!StringUtils.isEmpty(avatar)) {
                            ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                        }
                    }
                    // Project rows always show the project drawable as avatar and clear any click
                    // listener left over from a recycled doctor row.
                    avatarView.setImageResource(R.drawable.ic_project);
                    avatarView.setOnClickListener(null);
                } else {
                    // Non-project rows load the doctor's avatar through ImageLoader, and a tap on
                    // it opens the doctor's detail page.
                    String avatar = orders.get(position).getDoctorAvatar();
                    if (!StringUtils.isEmpty(avatar)) {
                        avatar = ImageUrlResolver.resolveImageUrlWithToken(contex, avatar, getToken());
                    }
                    ImageLoader.getInstance().displayImage(avatar, avatarView, doctorImageOptions);

                    avatarView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.openDoctorDetail(PtMyOrderActivity.this, tempPtOrderBean.getFkDoctorTid());
                        }
                    });
                }

            }

            /**
             * 设置疾病数据
             */
            private void showIllness(List<OrderIllnessBean> orderIllnessBeans) {
                // Joins the names with 、 and then drops the final separator, so [A, B] becomes
                // A、B. Every caller checks that the list is non-empty, because on an empty list
                // substring(0, -1) would throw.
                String dName = "";
                for (OrderIllnessBean orderIllnessBean : orderIllnessBeans) {
                    dName += orderIllnessBean.getIllnessName() + "、";
                }
                diseaseView.setText(dName.substring(0, dName.length() - 1));
            }

            /**
             * 设置支付状态
             */
            private void bindPayState(PtOrderBean tempPtOrderBean, int position) {

                // payStatus 1 or 2 counts as paid; orderType 1 is labelled as a successful
                // renewal, anything else as a successful payment.
                if (tempPtOrderBean.getPayStatus() == 2 || tempPtOrderBean.getPayStatus() == 1) {
                    payStateView.setTextColor(getResources().getColor(R.color.pay_success_2fc9b1));
                    if (tempPtOrderBean.getOrderType() == 1) {
                        payStateView.setText("续费成功");
                    } else {
                        payStateView.setText("付款成功");
                    }

                    payButton.setVisibility(View.GONE);
                    // The service period is printed as start~end in yy/MM/dd form.
                    serviceTimeView.setText("服务期限：" + dateFormat.format(tempPtOrderBean.getServiceEffectiveTime()) + "~"
                            + dateFormat.format(tempPtOrderBean.getServiceExpirateTime()));

                } else if (tempPtOrderBean.getPayStatus() == 0) {
                    payStateView.setTextColor(getResources().getColor(R.color.point_pink_ff6160));
                    // Same countdown calculation as the unpaid branch of bind, using the
                    // activity's timeOffset.
                    Long expirationTimeL = tempPtOrderBean.getPayExpirationTime();
                    Long localTime = DateUtils.getCurrentTime();
                    Long realTime = localTime - PtMyOrderActivity.this.timeOffset;
                    Long overplusTimeL = expirationTimeL - realTime;
                    if (overplusTimeL >= 0) {
                        // 计算剩余支付时间
                        String resultTime = String.format("%s内支付", formatDuration(overplusTimeL));
                        resultTime = toHalfWidth(resultTime);

                        payStateView.setText(resultTime);
                        // 付款按钮跳转至付款界面
                        payButton.setVisibility(View.VISIBLE);
                        payButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Type 2 opens the project purchase screen with 8013. Types 0 and
                                // 3 open the payment screen with 604 and close this list. Other
                                // types do nothing on this path.
                                int projectType = tempPtOrderBean.getProjectType();
                                if (projectType == 2) {
                                    CommonProjectBean projectBean = tempPtOrderBean.getCommonProject();
                                    String fkDoctorProductTid = tempPtOrderBean.getFkDoctorProductTid();

                                    ActivityNavigator.openPurchaseProjectService(PtMyOrderActivity.this, tempPtOrderBean,
                                            8013);
                                } else {
                                    if (projectType == 0) {
                                        ActivityNavigator.openPay335ForResult(contex, tempPtOrderBean, 604);
                                        finish();
                                    } else if (projectType == 3) {
                                        ActivityNavigator.openPay335ForResult(contex, tempPtOrderBean, 604);
                                        finish();
                                    }
                                }
                            }
                        });
                        serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                    } else {
                        payStateView.setText("订单失效");
                        payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                        reasonView.setVisibility(View.VISIBLE);
                        // The explanation depends on orderState: accepted orders expired for
                        // non-payment, all others for lack of a doctor's response.
                        if (tempPtOrderBean.getOrderState() == 2) {
                            reasonView.setText("说明：超过24小时未付款");
                        } else {
                            reasonView.setText("说明：超过24小时医生未同意");
                        }
                        askButton.setVisibility(View.GONE);
                        serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));
                        if (tempPtOrderBean.getOrderType() == 0) {
                            diseaseView.setText("医生邀请患者");
                        } else if (tempPtOrderBean.getOrderType() == 1) {
                            diseaseView.setText("已提交续费申请");
                        } else if (tempPtOrderBean.getOrderType() == 2) {
                            diseaseView.setText("已提交服务申请");
                        }
                        diseaseView.setTextColor(contex.getResources().getColor(R.color.main_text_dark_9d9d9d));
                    }

                } else if (tempPtOrderBean.getPayStatus() == 5) {
                    // payStatus 5: shown as expired for non-payment, with the explanation visible
                    // and no pay button.
                    payStateView.setText("订单失效");
                    payStateView.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
                    reasonView.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                    serviceTimeView.setText("申请时间：" + dateTimeFormat.format(tempPtOrderBean.getCreateTime()));

                    reasonView.setText("说明：超过24小时未付款");

                }
            }
        }

    }

}
