/*
 * Sorts a doctor's services into not-yet-expired and expired groups, using a current time that the
 * caller passes in, and feeds them to a list as one adapter. setRefreshData replaces both groups,
 * and setLoadingData appends further beans to them; each then calls notifyDataSetChanged. Rows run
 * as an "in progress" header, the unexpired services, an "ended" header, then the expired
 * services. getView recycles one row layout whose ViewHolder decides per position what to show,
 * and unexpired rows also get an animated progress bar built from the service's start, its expiry
 * and the device clock.
 */
package com.zalsabex.askdr.common.adapter;

import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.hander.RequestHandler;
import com.zalsabex.askdr.common.listener.AnimateFirstDisplayListener;
import com.zalsabex.askdr.common.operator.ImageLoaderOp;
import com.zalsabex.askdr.common.operator.UploadFileOp;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DrMyServiceSearchResultAdapter extends BaseAdapter{
    private DoctorMyServiceActivity doctorMyServiceActivity;
    /**
     * Services whose expiry is not before the time given to the setters; they fill positions 1 to
     * size().
     */
    private ArrayList<MyServiceCommonBean> inProcessBeans = new ArrayList<MyServiceCommonBean>();
    /**
     * Expired services; they follow the "ended" header row.
     */
    private ArrayList<MyServiceCommonBean> outProcessBeans = new ArrayList<MyServiceCommonBean>();
    /**
     * Holds the last list given to a setter; handlerData reads only the two split lists.
     */
    private ArrayList<MyServiceCommonBean> myServiceBeans = new ArrayList<MyServiceCommonBean>();
    private DisplayImageOptions options;
    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    public DrMyServiceSearchResultAdapter(DoctorMyServiceActivity myServiceActivity){
        this.doctorMyServiceActivity = myServiceActivity;
        options = ImageLoaderOp.getHeadOptions(R.drawable.ic_default_patient);
    }
    /**
     * Clears both groups and splits the whole list again. A service whose expiry equals
     * CurrentDate stays in progress, because only a strictly later current time counts as expired.
     */
    public void setRefreshData(ArrayList<MyServiceCommonBean> myServiceBeans, long CurrentDate){
        this.myServiceBeans = myServiceBeans;
        outProcessBeans.clear();
        inProcessBeans.clear();
        for(MyServiceCommonBean myServiceBean : myServiceBeans){
            Date expirate = new Date(myServiceBean.getServiceExpirateTime());
            Date currentDate = new Date(CurrentDate);
            if(currentDate.after(expirate)){
                outProcessBeans.add(myServiceBean);
            }else {
                inProcessBeans.add(myServiceBean);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Appends a further page. Beans already held, matched by equals, are first removed from the
     * passed list itself, so the caller's list is changed. Only what remains is split and appended
     * after the existing entries.
     */
    public void setLoadingData(ArrayList<MyServiceCommonBean> myServiceBeans, long CurrentDate){
        this.myServiceBeans = myServiceBeans;
        myServiceBeans.removeAll(inProcessBeans);
        myServiceBeans.removeAll(outProcessBeans);
        for(MyServiceCommonBean myServiceBean : myServiceBeans){
            Date expirate = new Date(myServiceBean.getServiceExpirateTime());
            Date currentDate = new Date(CurrentDate);
            if(currentDate.after(expirate)){
                outProcessBeans.add(myServiceBean);
            }else {
                inProcessBeans.add(myServiceBean);
            }
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // With no services there are no rows, not even headers. Otherwise the two header rows are
        // added: for example, 3 in progress and 2 ended give 7 rows.
        if(inProcessBeans.size()+outProcessBeans.size() == 0){
            return 0;
        }else{
            return (inProcessBeans.size() + 1 + outProcessBeans.size() + 1);      //// + 1新增"进行中"，"已结束"
        }
    }
    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a bean.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given, and its ViewHolder is kept in the
        // tag for reuse. handlerData must therefore reset anything an earlier position may have
        // changed.
        if(convertView == null){
            convertView = doctorMyServiceActivity.getLayoutInflater().inflate(R.layout.item_dr_service_search_result, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.handlerData(position);
        return convertView;
    }
    public class ViewHolder{
        LinearLayout llTop;
        LinearLayout llBtm;
        SelectableRoundedImageView ivHead,ivHeadTrans;
        TextView tvUser, tvDisease, tvDiseaseTime,tvLeftDay;
        TextView tvTitle, _tvTips;
        ImageView ivTips,ivPoint;
        /**
         * Service dates are shown as two-digit year/month/day.
         */
        private SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
        /**
         * Filled in the constructor with the default display's metrics; it supplies screen width
         * and height and the density used by getPX.
         */
        DisplayMetrics dm = new DisplayMetrics();
        FrameLayout flDrService;
        /**
         * Length of the bar slide in milliseconds; the point's fade-in runs 500 ms longer.
         */
        private int duration = 1000;
        /**
         * Parameter map reused by getAvatarUrl and cleared at each call.
         */
        private HashMap<String, String> getAvatarMap = new HashMap<String, String>();
        private View viewProcessBlue;
        public ViewHolder(View view){
            llTop = (LinearLayout) view.findViewById(R.id.ll_top);
            ivHead = (SelectableRoundedImageView) view.findViewById(R.id.ivHead);
            ivHeadTrans = (SelectableRoundedImageView) view.findViewById(R.id.ivHeadTrans);
            tvDisease = (TextView) view.findViewById(R.id.tv_disease);
            tvDiseaseTime = (TextView) view.findViewById(R.id.tv_disease_time);
            flDrService = (FrameLayout) view.findViewById(R.id.fl_dr_service);
            viewProcessBlue = view.findViewById(R.id.view_process_blue);
            ivPoint = (ImageView) view.findViewById(R.id.iv_point);
            tvLeftDay = (TextView) view.findViewById(R.id.tv_left_day);
            tvUser = (TextView) view.findViewById(R.id.tv_user);
            doctorMyServiceActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            llBtm = (LinearLayout) view.findViewById(R.id.ll_btm);
            ivTips = (ImageView) view.findViewById(R.id.iv_tips);
            _tvTips = (TextView) view.findViewById(R.id.tv_tips);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
        }
        /**
         * Turns the row into an empty-state message. It hides the card and title, then shows the
         * bottom block with a no-message picture and the text "no service requests". The block is
         * padded down by half the screen height plus 88, both passed through DensityUtils.px2dp.
         */
        public void showTips(){
            llTop.setVisibility(View.GONE);
            llBtm.setVisibility(View.VISIBLE);
            ivTips.setImageDrawable(doctorMyServiceActivity.getResources()
                    .getDrawable(R.drawable.no_msg_pic));
            llBtm.setPadding(
                    (int) DensityUtils.px2dp(doctorMyServiceActivity, 12),
                    (int) DensityUtils.px2dp(doctorMyServiceActivity,
                            dm.heightPixels) / 2 + (int) DensityUtils.px2dp(doctorMyServiceActivity, 88), (int) DensityUtils.px2dp(doctorMyServiceActivity, 12), 0);
            _tvTips.setText("没有任何服务申请");
            tvTitle.setVisibility(View.GONE);
        }
        public void handlerData(int position){
            // These views are reset because the row may be recycled from an expired row or from
            // showTips.
            llBtm.setVisibility(View.GONE);
            ivHeadTrans.setVisibility(View.GONE);
            // Position 0 is the in-progress header, and positions 1 to inProcessBeans.size() map
            // to inProcessBeans[position-1]. With 3 in progress, positions 1 to 3 show items 0 to
            // 2.
            if(position <= inProcessBeans.size()){   //// 进行中
                if(position == 0){                   //// position== 0时表示进行中list数据下的"进行中"
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText("进行中");
                    llTop.setVisibility(View.GONE);
                }else{
                    tvTitle.setVisibility(View.GONE);
                    llTop.setVisibility(View.VISIBLE);
                    MyServiceCommonBean myServiceBean = inProcessBeans.get(position - 1);
                    ArrayList<OrderIllnessBean> illListInProcess = myServiceBean.getIllnessList();
                    String avatar  = myServiceBean.getAvatar();
                    String disease = "";

                    // Puts a "、" after each illness name, and the trailing one is cut off below.
                    // An empty list leaves the string empty, so the "disease type not yet
                    // determined" text shows instead.
                    for(int i = 0;i<illListInProcess.size();i++){
                        disease +=illListInProcess.get(i).getIllnessName()+"、";
                    }
                    tvUser.setText(myServiceBean.getDisplayName());
                    // Only a non-empty avatar is turned into a full URL with the activity's token;
                    // an empty one is passed to the loader unchanged.
                    if(!StringUtils.isEmpty(avatar)){
                        avatar = UploadFileOp.getUrl(doctorMyServiceActivity, avatar, doctorMyServiceActivity.getToken());
                    }
                    ImageLoader.getInstance().displayImage(avatar, ivHead, options, animateFirstListener);

                    if(!StringUtils.isEmpty(disease)){
                        tvDisease.setText(disease.substring(0, disease.length()-1));
                    }else{
                        tvDisease.setText("尚未确定疾病类型");
                    }
                    // Shows the service span as start~expiry.
                    tvDiseaseTime.setText(format.format(myServiceBean.getServiceEffectiveTime()) + "~" + format.format(myServiceBean.getServiceExpirateTime()));

                    flDrService.setVisibility(View.VISIBLE);
                    initViewProcessBlue(myServiceBean);
                }
            }else if(position == (inProcessBeans.size() + 1)){   ////"已结束"
                llTop.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText("已结束");
            }else if(position > inProcessBeans.size()){             // 已结束数据的加载
                tvTitle.setVisibility(View.GONE);
                ivHeadTrans.setVisibility(View.VISIBLE);
                if(!outProcessBeans.isEmpty()){
                    llTop.setVisibility(View.VISIBLE);
                    MyServiceCommonBean myServiceBean = outProcessBeans.get(position - inProcessBeans.size() - 2);
                    ArrayList<OrderIllnessBean> illListInProcess = myServiceBean.getIllnessList();
                    String avatar  = myServiceBean.getAvatar();
                    String disease = "";
                    for(int i = 0;i<illListInProcess.size();i++){
                        disease +=illListInProcess.get(i).getIllnessName()+"、";
                    }
                    tvUser.setText(myServiceBean.getDisplayName());
                    if(!StringUtils.isEmpty(avatar)){
                        avatar = UploadFileOp.getUrl(doctorMyServiceActivity, avatar, doctorMyServiceActivity.getToken());
                    }
                    ImageLoader.getInstance().displayImage(avatar, ivHead, options, animateFirstListener);
                    if(!StringUtils.isEmpty(disease)){
                        tvDisease.setText(disease.substring(0, disease.length()-1));
                    }else{
                        tvDisease.setText("尚未确定疾病类型");
                    }
                    tvDiseaseTime.setText(format.format(myServiceBean.getServiceEffectiveTime()) + "~" + format.format(myServiceBean.getServiceExpirateTime()));
                }else{
                    llTop.setVisibility(View.GONE);
                }
                flDrService.setVisibility(View.GONE);
            }
        }
        /**
         * Converts dp to pixels with the density in dm; at density 2.0, 89 dp gives 178 px.
         */
        private int getPX(int dpi) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, dm);
        }
        private void initViewProcessBlue(MyServiceCommonBean myServiceBean){
            // The millisecond span is divided in long arithmetic, so allDay is a truncated whole
            // number of days before it becomes a double.
            double allDay = (myServiceBean.getServiceExpirateTime() - myServiceBean.getServiceEffectiveTime()) / 3600 / 1000 / 24;
            // Days left, truncated and then raised by one: 10.5 days to go shows 11, and the last
            // partial day shows 1.
            double leftDay = (myServiceBean.getServiceExpirateTime()- System.currentTimeMillis()) / 3600 / 1000 /24 + 1;
            // The track spans the screen width minus 89 dp.
            int allDis = dm.widthPixels - getPX(89);
            // leftDis is the elapsed part of the track. For example, allDay 30, leftDay 10 and
            // allDis 1000 px give 1000 - (int)333.3 = 667 px. A service spanning under one day has
            // allDay 0, which makes the ratio non-finite.
            int leftDis = allDis - (int) (allDis * (leftDay / allDay));
            String left = "还剩" + (int) leftDay + "天";
            Paint paint = new Paint();
            // Label width is measured with a default Paint, plus 24 dp of padding.
            int leftTextSize = (int) paint.measureText(left) + getPX(24);
            int dis = leftDis - leftTextSize;
            FrameLayout.LayoutParams paramsLeft = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams paramsPoint = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, getPX(14));
            FrameLayout.LayoutParams paramsflServiceBlue = new FrameLayout.LayoutParams(0, getPX(8));
            // The label's right edge is placed at the end of the elapsed bar. It is pinned to the
            // left edge when it would start before the track or when only one day remains.
            if(dis < 0 || (int) leftDay == 1){
                paramsLeft.setMargins(0, getPX(20), 0, 0);
            }else{
                paramsLeft.setMargins(dis, getPX(20), 0, 0);
            }
            if ((int) leftDay == 1){
                paramsflServiceBlue.setMargins(0, getPX(4), 0, 0);
                paramsPoint.setMargins(0, 0, 0, 0);
            }else {
                // The bar is shifted left by its own width, and the animation below slides it
                // right by that same amount, so it moves into place from the left. The point sits
                // 5 dp before the bar's end.
                paramsflServiceBlue.setMargins(- leftDis, getPX(4), 0, 0);
                paramsPoint.setMargins(leftDis - getPX(5), 0, 0, 0);
            }
            viewProcessBlue.setLayoutParams(paramsflServiceBlue);
            // The width is set after the params are assigned, so the bar's length equals the
            // elapsed distance.
            viewProcessBlue.getLayoutParams().width = leftDis;
            ivPoint.setLayoutParams(paramsPoint);
            TranslateAnimation animation = new TranslateAnimation(0f, leftDis, 0, 0);
            animation.setDuration(duration);
            // Fill-after keeps the bar at its translated end position once the slide finishes.
            animation.setFillAfter(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
            alphaAnimation.setDuration(duration + 500);
            alphaAnimation.setFillAfter(true);

            ivPoint.startAnimation(alphaAnimation);
            viewProcessBlue.startAnimation(animation);
            tvLeftDay.setText(left);
            tvLeftDay.setLayoutParams(paramsLeft);
        }
        /**
         * Expects head in the form fileName@bucket. The split keeps trailing empty strings, so
         * "a@" gives an empty bucket, and a value with no "@" throws when heads[1] is read. Builds
         * a files.file.getInBucket request for an image at width 200, mode 1, with the session
         * token, and returns its URL, or an empty string when head is empty.
         */
        private String getAvatarUrl(String head) {
            String path = "";
            if (!StringUtils.isEmpty(head)) {
                String[] heads = head.split("@", -1);
                getAvatarMap.clear();
                getAvatarMap.put("bucket", heads[1]);
                getAvatarMap.put("fileName", heads[0]);
                getAvatarMap.put("type", "IMAGE");
                getAvatarMap.put("w", "200");
                getAvatarMap.put("mode", "1");
                getAvatarMap.put("token", doctorMyServiceActivity.getToken());
                RequestHandler handler = new RequestHandler("files.file.getInBucket", getAvatarMap);
                path = handler.getRequestURL(doctorMyServiceActivity);
            }
            return path;
        }
    }
}
