/*
 * Runs a checkout for the PtOrderBean passed in the "INTENT_DATA_PAY_INFO" extra. fillData loads
 * the pay channels into a list with an extra last row that holds the pay button; that button posts
 * "pay.paymentOrder.pay" and hands the reply to a WXPay, TBPay or UNPay instance. The outcome can
 * come back through onActivityResult, through the "pay.result.broadcast" receiver, or through
 * onResume once hasPaid is set and hasResult is not. Each success path calls requestPayFinish,
 * whose "pay.paymentOrder.payFinish" reply runs successRunnable or failRunnable on the UI thread.
 * All requests share the params map, and resultCode is what the activity returns to its caller.
 */
package com.zalsabex.askdr.common.activity.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.user.PayBean;
import com.zalsabex.askdr.common.bean.user.PayChannelBean;
import com.zalsabex.askdr.common.bean.user.PtOrderBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.AddressBookSyncer;
import com.zalsabex.askdr.common.util.DialogHelper;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.pay.PayManager;
import com.zalsabex.askdr.common.pay.taobao.TBPay;
import com.zalsabex.askdr.common.pay.taobao.TBPayParamBean;
import com.zalsabex.askdr.common.pay.union.UNPay;
import com.zalsabex.askdr.common.pay.weixin.WXPay;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class IPayActivity extends BaseActivity {
    private ListView payList;
    private TextView priceText;
    private LinearLayout resultLayout;
    private Runnable successRunnable;
    private Runnable failRunnable;
    private ChannelAdapter channelAdapter;
    private Button completeButton;
    private ImageView resultImage;
    private TextView tempText;
    private TextView resultText;
    private LinearLayout parentLayout;
    /**
     * Reused by successRunnable, which builds the colored amount line in it and then clears it.
     */
    private SpannableStringBuilder spannableText = new SpannableStringBuilder();
    private PayResultBroadcastReceiver payResultReceiver = new PayResultBroadcastReceiver();
    /**
     * Shared by fillData, requestPay and requestPayFinish; each one clears it before adding its
     * own keys.
     */
    private HashMap<String, String> params = new HashMap<String, String>();

    private String channelCode;
    private PtOrderBean orderBean;
    private Dialog retryDialog;
    /**
     * Starts at 0, the value of Activity.RESULT_CANCELED. Only a successful payFinish reply sets
     * it to RESULT_OK, and showPayFailed sets it back to 0.
     */
    private int resultCode = 0;
    /**
     * Read from "INTENT_DATA_SEC" with a default of 0; it is sent with the pay request and decides
     * where onClick goes after the complete button.
     */
    private int orderSource = 0;
    /**
     * Set once the pay request succeeds and an SDK has been started. While hasResult is still
     * false, onResume uses this flag to ask the server for the result.
     */
    private boolean hasPaid = false;
    private boolean hasResult = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        findView();
        setupViews();
        fillData();
    }

    @Override
    protected void findView() {
        setTitle("付款", true);
        priceText = (TextView) findViewById(R.id.tv_price);
        payList = (ListView) findViewById(R.id.lv_pay);
        resultLayout = (LinearLayout) findViewById(R.id.ll_result);
        parentLayout = (LinearLayout) findViewById(R.id.llPayParent);
        completeButton = (Button) findViewById(R.id.btn_complete);
        resultImage = (ImageView) findViewById(R.id.iv_result);
        tempText = (TextView) findViewById(R.id.tv_temp_txt);
        resultText = (TextView) findViewById(R.id.tv_temp_txt2);

        // getExtras() is dereferenced directly, so the starting Intent must carry extras;
        // setupViews also needs orderBean to be non-null.
        orderBean = (PtOrderBean) this.getIntent().getExtras()
                .get("INTENT_DATA_PAY_INFO");
        orderSource = this.getIntent().getIntExtra("INTENT_DATA_SEC", 0);

        parentLayout.setVisibility(View.VISIBLE);
    }

    private void setupViews() {
        retryDialog = DialogHelper.showCloseableDialog(this,
                null, "请重试", true, null);
        // The price is divided by 100 for display, so 1990 shows as "￥19.9"; a zero or negative
        // price shows as "￥0".
        if (orderBean.getOriginPrice() > 0) {
            priceText.setText("￥" + String.valueOf(orderBean.getOriginPrice() / 100d));
        } else {
            priceText.setText("￥0");
        }
        channelAdapter = new ChannelAdapter();
        payList.setAdapter(channelAdapter);

        payList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // setChecked toggles, so tapping the selected row again clears the choice and
                // channelCode becomes null. Tapping the last (pay button) row also gives null,
                // because getCheckedChannelCode rejects that index.
                channelAdapter.setChecked(position);
                channelCode = channelAdapter.getCheckedChannelCode();
                if (StringUtils.isEmpty(channelCode)) {
                }
            }
        });

        completeButton.setOnClickListener(this);

        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerPayReceiver();

        successRunnable = new Runnable() {
            @Override
            public void run() {
                AddressBookSyncer.syncAddressBook(getToken(), BaseApplication.getInstance(), contex, "BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST");
                resultLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                // The amount comes right after the two characters "金额", so the span from 2 to
                // length+2 covers only the price; for "19.9" it colors indices 2 to 6.
                String price_str = String.valueOf(orderBean.getOriginPrice() / 100d);
                spannableText.append(String.format("金额%s元", price_str));
                spannableText.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), 2, price_str.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultText.setText(spannableText);
                resultImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.big_checked_bluegreen));
                // Emptying the builder keeps the fixed offset of 2 correct if this runnable runs
                // again.
                spannableText.clear();
            }
        };

        // Shows the failure state in the same result layout; resultText is left unchanged.
        failRunnable = new Runnable() {
            @Override
            public void run() {
                resultLayout.setVisibility(View.VISIBLE);
                parentLayout.setVisibility(View.GONE);
                resultImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.big_unchecked));
                tempText.setText("支付失败");
            }
        };
    }

    @Override
    protected void fillData() {
        params.clear();
        params.put("token", getToken());
        params.put("pageNo", "1");
        params.put("pageSize", "10");

        BaseRequest<PayChannelBean> callback = new BaseRequest<PayChannelBean>(
                contex) {
            @Override
            public void onSuccess(ResultBaseBean<PayChannelBean> result) {
                ArrayList<PayChannelBean> channleBeans = result
                        .getDataList();
                // A null list leaves the adapter as it was. A non-empty list preselects the first
                // row, moving checkedIndex from -1 to 0 through setChecked. With an empty list
                // only the pay row shows, styled disabled.
                if (channleBeans != null) {
                    channelAdapter.setChannels(channleBeans);
                    if (channleBeans.size() > 0) {
                        channelAdapter.setChecked(0);
                        channelCode = channelAdapter.getCheckedChannelCode();
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                L.e(code);
                L.e(msg);
            }
        };
        // Called before the request is sent; onSuccess reads the reply through getDataList.
        callback.isListData();

        ApiRequest requestHandler = new ApiRequest("pay.payChannelInfo.findPage",
                params, callback);
        requestHandler.send(contex);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_complete) {
            AddressBookSyncer.syncAddressBook(getToken(), BaseApplication.getInstance(), contex, "BROAD_CASE_UPDATE_PATIENT_CONTACTS_LIST");
            // Source 0 opens the service screen before closing, and source 1 only sets the result.
            // Every source, including any other value, ends at the finish() call below.
            if (orderSource == 0) {
                ActivityNavigator.openPtMyService(this);
                this.setResult(resultCode);
            } else if (orderSource == 1) {
                this.setResult(resultCode);
                finish();
            }
            finish();
        } else if (v.getId() == R.id.ivLeft) {
            this.setResult(resultCode);
            finish();
        }
    }

    /**
     * Lists one row per channel plus a final row that holds the pay button. checkedIndex is -1
     * when nothing is selected and equals channels.size() after the button row was tapped.
     */
    class ChannelAdapter extends BaseAdapter {
        private int checkedIndex = -1;
        private ArrayList<PayChannelBean> channels = new ArrayList<PayChannelBean>();
        private ImageLoader imageLoader = ImageLoader.getInstance();

        public ChannelAdapter() {
        }

        /**
         * Setting the index that is already selected resets it to -1, which gives toggle behavior.
         * The list is then redrawn so the check marks and the pay button state follow the new
         * index.
         */
        public void setChecked(int checked) {
            if (checked == checkedIndex) {
                checkedIndex = -1;
            } else {
                checkedIndex = checked;
            }
            notifyDataSetChanged();
        }

        public void setChannels(ArrayList<PayChannelBean> channelBeans) {
            // Keeps the caller's list object itself, then redraws.
            channels = channelBeans;
            notifyDataSetChanged();
        }

        /**
         * Returns null for the button row and for no selection, so channelCode is null unless a
         * real channel row is selected.
         */
        public String getCheckedChannelCode() {
            if (checkedIndex == channels.size()) {
                return null;

            } else if (checkedIndex < 0) {
                return null;

            }
            return channels.get(checkedIndex).getPayChannelCode();
        }

        @Override
        public int getCount() {
            // The extra position is the pay button row; with three channels, positions 0 to 2 are
            // channels and position 3 is the button.
            return channels.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class PayItemHolder {
            RelativeLayout topLayout;
            SelectableRoundedImageView iconImage;
            ImageView checkedImage;
            TextView nameText;
            TextView descText;
            Button payButton;
            /**
             * Index 0 holds the checked image and index 1 the empty one; bind picks between them
             * by comparing the row with checkedIndex.
             */
            Drawable[] checkedDrawables = new Drawable[2];

            public PayItemHolder(View view) {
                iconImage = (SelectableRoundedImageView) view
                        .findViewById(R.id.iv_shop);
                checkedImage = (ImageView) view.findViewById(R.id.ivChecked);
                nameText = (TextView) view.findViewById(R.id.tv_shop);
                descText = (TextView) view.findViewById(R.id.tv_shop_txt);
                payButton = (Button) view.findViewById(R.id.btn_pay);
                topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
                checkedDrawables[0] = getResources().getDrawable(
                        R.drawable.ic_checked_bluegreen);
                checkedDrawables[1] = getResources().getDrawable(
                        R.drawable.pay_empty);
            }

            public void bind(int position) {
                if (position == channels.size()) {
                    topLayout.setVisibility(View.GONE);
                    payButton.setVisibility(View.VISIBLE);
                    // The pay button is styled disabled when no channel row is selected. Otherwise
                    // it is styled enabled and given a click handler, which shows the loading
                    // dialog that onAfter later dismisses.
                    if (checkedIndex == channels.size() || checkedIndex == -1) {
                        ViewStyler.setButtonEnabledStyle(contex, payButton,
                                false);

                    } else {
                        ViewStyler.setButtonEnabledStyle(contex, payButton,
                                true);
                        payButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showLoadingDialog();
                                requestPay();
                            }

                        });
                    }

                } else {
                    payButton.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    // Row views are recycled by getView, so the check image is set on every bind.
                    if (position == checkedIndex) {
                        checkedImage.setImageDrawable(checkedDrawables[0]);
                    } else {
                        checkedImage.setImageDrawable(checkedDrawables[1]);
                    }
                    nameText.setText(channels.get(position).getPayChannelName());
                    descText.setText(channels.get(position).getPayChannelDes());
                    imageLoader.displayImage(channels.get(position).getIcon(),
                            iconImage);
                }
            }

            private void requestPay() {
                params.clear();
                params.put("token", getToken());
                params.put("channelCode", channelCode);
                params.put("orderSd", orderBean.getTid());
                params.put("appKey", "YOUR_APP_KEY");
                params.put("orderSource", String.valueOf(orderSource));
                params.put("appId", "YOUR_APP_ID");
                // txnAmt carries the raw price cast to int with no division by 100, while TBPay
                // below gets the price divided by 100. An order of 1990 sends "1990" here and
                // "19.9" there.
                params.put("txnAmt", String.valueOf((int) orderBean
                        .getOriginPrice()));

                BaseRequest<PayBean> callback = new BaseRequest<PayBean>(contex) {

                    @Override
                    public void onSuccess(ResultBaseBean<PayBean> result) {
                        // Marks that an SDK is about to open, so onResume can ask for the result
                        // if no other path reports it.
                        hasPaid = true;
                        PayBean payBean = result.getData();
                        // The SDK is picked by the selected row position, not by channelCode: row
                        // 2 goes to WXPay, row 1 goes to TBPay, and any other row, such as 0, goes
                        // to UNPay.
                        if (checkedIndex == 2) {
                            WXPay payOpt = (WXPay) PayManager.WXPay
                                    .getPayInstance(IPayActivity.this);
                            payOpt.pay(payOpt.toJavaObject(payBean
                                    .getResponseMap()));
                        } else if (checkedIndex == 1) {// 支付宝
                            TBPayParamBean payParamBean = new TBPayParamBean();
                            payParamBean.setDetails(payBean.getTradeContent());
                            payParamBean.setPrice(String
                                    .valueOf(orderBean.getOriginPrice() / 100d));
                            payParamBean.setSubject(payBean.getTradeContent());
                            payParamBean.setTradeNo(payBean.getPaySd());
                            payParamBean.setNotify_url(payBean.getNotifyUrl());
                            TBPay payOpt = (TBPay) PayManager.TBPay
                                    .getPayInstance(IPayActivity.this);
                            payOpt.checkSDKSupported();
                            payOpt.pay(payParamBean);
                        } else {
                            UNPay payOpt = (UNPay) PayManager.UNPay
                                    .getPayInstance(IPayActivity.this);
                            payOpt.pay(payOpt.toJavaObject(payBean
                                    .getResponseMap()));
                        }
                    }

                    @Override
                    public void onFaild(String code, String msg) {
                        // Error code "0001" is not shown to the user and starts a payFinish query
                        // instead; every other code shows the server message in a toast.
                        if ("0001".equals(code)) {
                            requestPayFinish();
                        } else {
                            Utils.showToast(contex, msg);
                        }
                    }

                    @Override
                    public void onAfter() {
                        // Runs after either outcome and closes the loading dialog opened by the
                        // pay button.
                        dismissLoadingDialog();
                    }
                };
                ApiRequest requestHandler = new ApiRequest("pay.paymentOrder.pay", params,
                        callback);
                requestHandler.send(contex);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup vg) {
            PayItemHolder viewHolder = null;
            // A new row view is inflated, and its holder stored as the tag, only when there is
            // nothing to recycle; recycled views reuse the holder from their tag.
            if (convertView == null) {
                convertView = IPayActivity.this.getLayoutInflater().inflate(
                        R.layout.item_pay, null);
                viewHolder = new PayItemHolder(convertView);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (PayItemHolder) convertView.getTag();
            }

            viewHolder.bind(position);
            return convertView;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPayReceiver in setupViews; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(payResultReceiver);
    }

    /**
     * 请求支付结果
     **/
    private void requestPayFinish() {
        params.clear();
        params.put("token", getToken());
        params.put("channelCode", channelCode);
        params.put("orderSd", orderBean.getTid());
        params.put("appKey", "YOUR_APP_KEY");
        params.put("appId", "YOUR_APP_ID");

        BaseRequest callback = new BaseRequest(contex) {
            @Override
            public void onSuccess(ResultBaseBean result) {
                // RESULT_OK is set before the success view is shown, so leaving through onClick
                // afterward reports success to the caller.
                resultCode = Activity.RESULT_OK;
                runOnUiThread(successRunnable);
            }

            @Override
            public void onFaild(String code, String msg) {
                runOnUiThread(failRunnable);
                L.e(code);
                L.e(msg);
            }
        };

        ApiRequest requestHandler = new ApiRequest("pay.paymentOrder.payFinish",
                params, callback);
        requestHandler.send(contex);
    }

    private void showPayFailed() {
        // -0 equals 0, so the failure result is the same value as RESULT_CANCELED.
        resultCode = -0;
        runOnUiThread(failRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android calls onActivityResult before onResume, so setting this here, even when data is
        // null, stops onResume from querying payFinish as well. The resultCode parameter shadows
        // the field; only showPayFailed and requestPayFinish change the field.
        hasResult = true;
        L.i("onActivityResult");
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            L.e(str);

            // Only "fail" and "cancel" are recognized; any other pay_result string is checked with
            // the server through requestPayFinish.
            if (str.equals("fail")) {
                showPayFailed();
            } else if (str.equals("cancel")) {
                showCancelToast();
            } else {
                requestPayFinish();
            }
        }
    }

    /**
     * 显示取消提示
     **/
    private void showCancelToast() {
        Utils.showToast(contex, "取消支付");
    }

    private void registerPayReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("pay.result.broadcast");
        // The priority orders this receiver among receivers of an ordered broadcast; it has no
        // effect on delivery of a normal broadcast.
        filter.setPriority(1000);
        registerReceiver(payResultReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers a return from the payment app without onActivityResult (hasResult still false).
        // After a successful pay request, every resume asks the server for the result.
        if (hasPaid && !hasResult) {
            requestPayFinish();
        }
        L.i("IPayActivity-->onResume");
    }


    public class PayResultBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("pay.result.broadcast")) {
                // A missing extra defaults to -10, which falls to the last branch and counts as a
                // failure. 1 leads to the payFinish query, -2 only shows the cancel toast, and -3
                // shows an extra message before failing.
                int result = intent.getIntExtra("pay_result",
                        -10);
                if (result == 1) {
                    requestPayFinish();
                } else if (result == -2) {
                    showCancelToast();
                } else if (result == -3) {
                    T.showLong(context, "未安装支付宝或者您的支付宝版本不支持支付功能!");
                    showPayFailed();
                } else {
                    showPayFailed();
                }
            }
        }
    }
}
