/*
 * Adapts two lists of order records for a doctor's service-application screen into one list: new
 * requests first, then a single title row, then the history records. The setters merge incoming
 * beans into the held lists and refresh the view. getCount and getItem map each position onto that
 * layout, with one extra tip row when both lists are empty. getView reuses a single row layout
 * through ViewHolder, which shows only the section that fits the position and fills it from the
 * bean's user and order data. The context must be an Activity, and it must be a
 * DoctorApplyServiceRecordActivity once an avatar needs a tokenized URL.
 */
package com.zalsabex.askdr.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorApplyServiceRecordActivity;
import com.zalsabex.askdr.common.bean.user.OrderBean;
import com.zalsabex.askdr.common.bean.user.OrderHisListBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every row uses the same layout and the default view type, so a recycled view may come from any
 * section; handleData therefore sets the visibility of every section on each bind.
 */
public class DrApplyServiceListViewAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private Context context;

    /**
     * Positions after the title row index into this list, offset by newRecordBeans.size() + 1.
     */
    private ArrayList<OrderHisListBean> hisListBeans = new ArrayList<OrderHisListBean>();
    private ArrayList<OrderHisListBean> newRecordBeans = new ArrayList<OrderHisListBean>();
    /**
     * Static, so one builder is shared by every adapter instance; each bind clears it before
     * appending the count, unit and price for a row.
     */
    private static final SpannableStringBuilder ssb = new SpannableStringBuilder();

    public DrApplyServiceListViewAdapter(Context context){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient);
    }

    /**
     * Elements that equal beans already held are removed from the caller's list, which is changed
     * in place, and the rest are appended after the current ones, so repeated loads do not add the
     * same record twice.
     */
    public void setHisListBeans(ArrayList<OrderHisListBean> hisListBeans) {
        hisListBeans.removeAll(this.hisListBeans);
        this.hisListBeans.addAll(hisListBeans);
        notifyDataSetChanged();
    }

    /**
     * Uses the same merge as setHisListBeans: incoming entries equal to held ones are dropped, and
     * the rest are added and the list refreshed.
     */
    public void setNewRecordBeans(ArrayList<OrderHisListBean> newRecordBeans) {
        newRecordBeans.removeAll(this.newRecordBeans);
        this.newRecordBeans.addAll(newRecordBeans);
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the caller has to refresh or reload the data for the
     * list to update.
     */
    public void emptyNewRecordBeans(){
        this.newRecordBeans.clear();
    }

    public void emptyHisListBeans(){
        this.hisListBeans.clear();
    }

    /**
     * The title row sits right after the new records, so its index equals their count; for
     * example, with 3 new records the title is at position 3.
     */
    public int getTitlePosition(){
        return newRecordBeans.size();
    }

    @Override
    public int getCount() {
        // Both lists empty gives one row for the tip view. Otherwise there is room for the title
        // row: with 2 new and 3 history records the count is 6, with positions 0–1 new, 2 the
        // title and 3–5 history items 0–2.
        return newRecordBeans.size() + hisListBeans.size() == 0 ? 1 : newRecordBeans.size() + 1 + hisListBeans.size();
    }

    @Override
    public OrderHisListBean getItem(int position) {
        // Returns null for the title position, and also for position 0 when both lists are empty,
        // because that position is neither below nor above the new-record count.
        return position < newRecordBeans.size() ?newRecordBeans.get(position) :
               (position > newRecordBeans.size() ? hisListBeans.get(position - newRecordBeans.size() - 1) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflating with a null parent means the layout params from the row's root are not applied
        // against the list.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_dr_service_all, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // Tested on the list sizes rather than the position, since the only row that exists in the
        // empty state is the tip row.
        if(newRecordBeans.size() + hisListBeans.size() == 0){
            viewHolder.showTips();
        }else{
            viewHolder.handleData(position);
        }
        return convertView;
    }

    class ViewHolder{
        HashMap<String, String> getAvatarMap = new HashMap<String, String>();
        RelativeLayout rlTop;
        SelectableRoundedImageView ivHead;
        TextView tvIsNew;
        TextView tvUserInfo;
        TextView tvDrInfoDetail;
        TextView tvPayWay;
        TextView tvTimeAndMoney;
        LinearLayout llTitle;
        FrameLayout llHistory;
        SelectableRoundedImageView ivHead2;
        TextView tvDrInfoDetail2;
        TextView tvPayState;
        TextView tvUserInfo2;
        TextView tvPayWay2;
        TextView tvTimeAndMoney2;
        View dividerTop;
        LinearLayout llTemp;
        View mDividerBtm;

        LinearLayout llBtm;
        ImageView ivTips;
        TextView _tvTips;

        /**
         * The top and bottom dividers share one id, so each is found inside its own container
         * (rlTop or llTemp) so that each lookup gets the divider of its own section.
         */
        public ViewHolder(View view){
            rlTop = (RelativeLayout)view.findViewById(R.id.rl_top);
            ivHead = (SelectableRoundedImageView)view.findViewById(R.id.ivHead);
            tvIsNew = (TextView)view.findViewById(R.id.tv_is_new);
            tvUserInfo = (TextView)view.findViewById(R.id.tv_dr_info);
            tvPayWay = (TextView)view.findViewById(R.id.tv_pay_way);
            tvTimeAndMoney = (TextView)view.findViewById(R.id.tv_time_and_money);
            llTitle = (LinearLayout)view.findViewById(R.id.ll_title);
            llHistory = (FrameLayout)view.findViewById(R.id.ll_history);
            ivHead2 = (SelectableRoundedImageView)view.findViewById(R.id.ivHead2);
            tvPayState = (TextView)view.findViewById(R.id.tv_pay_state);
            tvUserInfo2 = (TextView)view.findViewById(R.id.tv_dr_info2);
            tvPayWay2 = (TextView)view.findViewById(R.id.tv_pay_way2);
            tvTimeAndMoney2 = (TextView)view.findViewById(R.id.tv_time_and_money2);
            dividerTop = rlTop.findViewById(R.id.view_my_divider);
            llTemp = (LinearLayout)view.findViewById(R.id.ll_temp);
            mDividerBtm = llTemp.findViewById(R.id.view_my_divider);
            llBtm = (LinearLayout)view.findViewById(R.id.ll_btm);
            ivTips = (ImageView)view.findViewById(R.id.iv_tips);
            _tvTips = (TextView)view.findViewById(R.id.tv_tips);
            tvDrInfoDetail = (TextView)view.findViewById(R.id.tv_dr_info_detail);
            tvDrInfoDetail2 = (TextView)view.findViewById(R.id.tv_dr_info_detail2);
        }

        /**
         * Hides the record and title sections and shows only the empty-state image and text.
         */
        public void showTips(){
            rlTop.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            llHistory.setVisibility(View.GONE);
            llBtm.setVisibility(View.VISIBLE);
            ivTips.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_null_myservice));

            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Top padding is two sevenths of the screen height after px2dp, plus px2dp(88), which
            // pushes the tip toward the middle of the screen; side padding is px2dp(12).
            llBtm.setPadding((int) DensityUtils.px2dp(context, 12),((int) DensityUtils.px2dp(context, dm.heightPixels) / 7 * 2 + (int) DensityUtils.px2dp(context, 88) ), (int) DensityUtils.px2dp(context, 12), 0);

            _tvTips.setText("没有患者提交申请\n可将您的二维码分享给患者");
        }

        public void handleData(int position){
            llBtm.setVisibility(View.GONE);

            // First branch: a new-request row, shown in the rlTop section.
            if(position < newRecordBeans.size()){
                rlTop.setVisibility(View.VISIBLE);
                llTitle.setVisibility(View.GONE);
                llHistory.setVisibility(View.GONE);
                llHistory.getBackground().setAlpha(100);

                OrderHisListBean hisListBean = newRecordBeans.get(position);
                UserInfoBean infoBean = hisListBean.getUserInfoDto();
                OrderBean orderBean = hisListBean.getOrderDto();

                String avatar = infoBean.getAvatar();
                // The new badge shows only for users whose buy count is zero.
                if(hisListBean.getBuyCount() == 0){
                    tvIsNew.setVisibility(View.VISIBLE);
                }else{
                    tvIsNew.setVisibility(View.GONE);
                }

                StringBuilder builder = new StringBuilder();
                tvUserInfo.setText(replaceTooLongName(infoBean.getDisplayName()));
                tvUserInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, getSexIcon(infoBean.getGender()), null);
                // The age part is added only when the age is positive and the city part only when
                // the city is non-empty, so either part, or both, can be absent from the detail
                // line.
                if(0 < infoBean.getAge()){
                    builder.append(String.format("  | %s岁 ", infoBean.getAge()));
                }
                if(!StringUtils.isEmpty(infoBean.getCity())){
                    builder.append(String.format(" | %s", infoBean.getCity()));
                }
                tvDrInfoDetail.setText(builder.toString());

                // Sets the service-type label and its color on tvPayWay and returns the unit to
                // append after the count, plus that color.
                String[] pUnit = setTextColorAndGetUnit(tvPayWay, hisListBean);

                ssb.clear();
                ssb.append(orderBean.getNum() + pUnit[0]);
                // Prices are divided by 100 and truncated to an int, so 12345 shows as 123 with
                // the currency suffix; a negative price appends no amount.
                if(orderBean.getOriginPrice() > 0.0){
                    ssb.append((int)(orderBean.getOriginPrice() / 100) + "元");
                }else if(orderBean.getOriginPrice() == 0.0){
                    ssb.append("0元");
                }

                tvTimeAndMoney.setText(ssb);
                // The color comes back as a decimal string and is parsed here; for a product type
                // other than 0 or 1 it is 0, which is fully transparent.
                tvTimeAndMoney.setTextColor(Integer.valueOf(pUnit[1]));

                // The last new record hides its divider, so no line is drawn right above the title
                // row.
                if(position == newRecordBeans.size() -1){
                    dividerTop.setVisibility(View.GONE);
                }else{
                    dividerTop.setVisibility(View.VISIBLE);
                }

                // Only non-empty avatars are turned into a URL with the activity's token; an empty
                // one goes to the image loader unchanged, and the default patient image is
                // displayed.
                if(!StringUtils.isEmpty(avatar)){
                    avatar = UploadFileOp.getUrl(context,avatar,((DoctorApplyServiceRecordActivity)context).getToken());
                }
                ImageLoader.getInstance().displayImage(avatar,ivHead, options, animateFirstListener);
            }else if(position == newRecordBeans.size() && (newRecordBeans.size()+hisListBeans.size()) != 0){
                rlTop.setVisibility(View.GONE);
                llTitle.setVisibility(View.VISIBLE);
                llHistory.setVisibility(View.GONE);
            }else if(position > newRecordBeans.size()){
                rlTop.setVisibility(View.GONE);
                llTitle.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);

                OrderHisListBean hisListBean = hisListBeans.get(position - newRecordBeans.size() - 1);
                UserInfoBean infoBean = hisListBean.getUserInfoDto();
                OrderBean orderBean = hisListBean.getOrderDto();

                String avatar = infoBean.getAvatar();


                StringBuilder builder = new StringBuilder();
                tvUserInfo2.setText(replaceTooLongName(infoBean.getDisplayName()));
                tvUserInfo2.setCompoundDrawablesWithIntrinsicBounds(null, null, getSexIcon(infoBean.getGender()), null);
                if(0 < infoBean.getAge()){
                    builder.append(String.format("  | %s岁 ", infoBean.getAge()));
                }
                if(!StringUtils.isEmpty(infoBean.getCity())){
                    builder.append(String.format(" | %s", infoBean.getCity()));
                }
                tvDrInfoDetail2.setText(builder.toString());

                String[] pUnit = setTextColorAndGetUnit(tvPayWay2, hisListBean);

                ssb.clear();
                ssb.append(orderBean.getNum() + pUnit[0]);
                // Order state 1 shows as refused and state 2 as paid or pending, depending on pay
                // status. State 3 and any other value show as expired. A state-2 order whose pay
                // status is not 0, 1 or 2 reaches neither break and falls through into the expired
                // case.
                switch (orderBean.getOrderState()) {
                    case 1:
                        if(orderBean.getOriginPrice() > 0.0){
                            ssb.append((int)(orderBean.getOriginPrice() / 100) + "元");
                        }else if(orderBean.getOriginPrice() == 0.0){
                            ssb.append("0元");
                        }
                        tvPayState.setText("已拒绝");
                        break;
                    case 2:
                        if(orderBean.getPayStatus() == 2){//已支付
                            if(orderBean.getPrice() > 0.0){
                                ssb.append((int)(orderBean.getOriginPrice() / 100) + "元");
                            }else if(orderBean.getOriginPrice() == 0.0){
                                ssb.append("0元");
                            }
                            tvPayState.setText("已支付");
                            break;
                        }
                        if(orderBean.getPayStatus() == 0 || orderBean.getPayStatus() == 1){//正在支付
                            if(orderBean.getOriginPrice() > 0.0){
                                ssb.append((int)(orderBean.getOriginPrice() / 100) + "元");
                            }else if(orderBean.getOriginPrice() == 0.0){
                                ssb.append("0元");
                            }
                            tvPayState.setText("待支付");
                            break;
                        }
                    case 3:
                    default:
                        if(orderBean.getOriginPrice() > 0.0){
                            ssb.append((int)(orderBean.getOriginPrice() / 100) + "元");
                        }else if(orderBean.getOriginPrice() == 0.0){
                            ssb.append("0元");
                        }
                        tvPayState.setText("已过期");
                        break;
                }



                tvTimeAndMoney2.setText(ssb);
                tvTimeAndMoney2.setTextColor(Integer.valueOf(pUnit[1]));
                // The pay state always uses the same grey, whatever the order state.
                tvPayState.setTextColor(context.getResources().getColor(R.color.main_text_dark_9d9d9d));

                // The last history row has position n + h, so position - n equals h only there,
                // and its bottom divider is hidden; with n=2 and h=3 that is position 5.
                if(position - newRecordBeans.size() == hisListBeans.size()){
                    mDividerBtm.setVisibility(View.GONE);
                }else{
                    mDividerBtm.setVisibility(View.VISIBLE);
                }
                if(!StringUtils.isEmpty(avatar)){
                    avatar = UploadFileOp.getUrl(context,avatar,((DoctorApplyServiceRecordActivity)context).getToken());
                }
                ImageLoader.getInstance().displayImage(avatar,ivHead2, options, animateFirstListener);
            }else if (position == newRecordBeans.size() && (newRecordBeans.size() + hisListBeans.size()) == 0){
                rlTop.setVisibility(View.GONE);
                llTitle.setVisibility(View.GONE);
                llHistory.setVisibility(View.GONE);
            }
        }

        // returns {unit text, text color as a decimal string}
        private String[] setTextColorAndGetUnit(TextView tv, OrderHisListBean hisListBean){
            String pUnit = null;
            int color = 0;
            if(hisListBean.getProductType() == 0){
                color = Color.parseColor("#fb9e2f") ;
                tv.setTextColor(color);
                tv.setText("按日服务");
                pUnit = "日  ";
            }else if(hisListBean.getProductType() == 1){
                color = context.getResources().getColor(R.color.main_text_green_45b9bb);
                tv.setTextColor(color);
                tv.setText("按月服务");
                pUnit = "个月  ";
            }

            return new String[]{pUnit, String.valueOf(color)};
        }

        /**
         * Cuts names longer than 20 characters to their first 20 and adds an ellipsis, so a
         * 25-character name shows 20 characters plus three dots; the name must not be null.
         */
        private String replaceTooLongName(String name){
            return name.length() > 20 ? name.substring(0, 20) + "..." : name;
        }

        /**
         * Gender 0 maps to the female icon and 1 to the male icon; any other value returns null,
         * which leaves the right-hand drawable of the name view empty.
         */
        private Drawable getSexIcon(int gender){
            Drawable drawable = null;
            if(gender == 0){
                drawable =  context.getResources().getDrawable(R.drawable.ic_female);
            }else if(gender == 1){
                drawable =  context.getResources().getDrawable(R.drawable.ic_male);
            }
            return drawable;
        }
    }
}
