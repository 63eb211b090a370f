package com.zalsabex.askdr.fragment.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ActivityLayout;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseFragment;
import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.base.dialog.HintDialog;
import com.zalsabex.askdr.bean.history.CaseTo.RenewForDoctorBean;
import com.zalsabex.askdr.bean.user.UserBean;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceBean;
import com.zalsabex.askdr.bean.user.bankpay.CreateServiceTo;
import com.zalsabex.askdr.bean.user.order.CenterGetOrderBean;
import com.zalsabex.askdr.bean.user.order.CenterGetOrderTo;
import com.zalsabex.askdr.bean.user.order.RefuseBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.activitys.history.PatientMessageActivity;
import com.zalsabex.askdr.activitys.project.DoctorMessageActivity;
import com.zalsabex.askdr.activitys.usercenter.BuyDoctorServiceActivity;
import com.zalsabex.askdr.activitys.usercenter.InvitePatientActivity;
import com.zalsabex.askdr.activitys.usercenter.MyOrderActivity;
import com.zalsabex.askdr.fragment.main.FragmentMain;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.ListViewUtil;
import com.zalsabex.askdr.utils.NetUtil;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.zpullistview.PullStartListener;
import com.zalsabex.askdr.widget.zpullistview.ZrcListView;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.ImageLoader2;
import com.zalsabex.base.annotations.BindView;

import com.zalsabex.base.widget.view.CircleImageView;

@ActivityLayout(R.layout.service_ordder_viewfragment)
public class WaitFragment extends BaseFragment{

    
    private boolean isRunning = false;
    private Runnable timeTicker = new Runnable() {  
        @Override  
        public void run() { 

            newTime++;
            mHandler.postDelayed(this, 1000);
            // 每秒刷新可见条目的倒计时
            for (int i = 0; i < lv_order.getChildCount(); i++) {
                // child i shows row first visible + i of the list, whose header rows come before the orders
                int row = lv_order.getFirstVisiblePosition() + i - lv_order.getHeaderViewsCount();
                if (row < 0 || row >= orderlist.size()) continue;
                CenterGetOrderBean serviceOrderBean = orderlist.get(row);
                TextView tv_order_hastime = (TextView) lv_order.getChildAt(i).findViewById(R.id.tv_order_hastime);
                if (serviceOrderBean.getType() == 11 || serviceOrderBean.getType() == 16 || serviceOrderBean.getType() == 7) {
                    long endTimeLong = serviceOrderBean.getType() == 7 ? serviceOrderBean.getEndPayTime() : serviceOrderBean.getEndChooseServiceTime();
                    long newTimeLong = serviceOrderBean.getSystemTime() + newTime * 1000;
                    tv_order_hastime.setText(CountDown(endTimeLong, newTimeLong));
                }
                if (serviceOrderBean.getType() == 13) {
                    long endTimeLong = serviceOrderBean.getEndChooseServiceTime();
                    long newTimeLong = serviceOrderBean.getSystemTime() + newTime * 1000;
                    tv_order_hastime.setText(CountDown(endTimeLong, newTimeLong));
                }
            }
        }  
     };
     static Handler mHandler = new Handler();
     final String CountDown(long endTimeLong,long newTimeLong)
         {
             long endTime=endTimeLong;//结束日期距离1970年的毫秒数
             long newTime=newTimeLong; //现在日期距离1970年的毫秒数
             int seconds=(int)((endTime-newTime)/1000);//剩余时间的秒数
             int dayL=seconds/86400;//剩余的天数
             int hourL=seconds%86400/3600;//剩余的小时数
             int minL=seconds%3600/60;//剩余的分钟数
             int sec=seconds%60;//剩余的秒钟数
             return "剩余支付时间："+dayL+"天"+hourL+"小时"+minL+"分"+sec+"秒";
    }
    int newTime=0;
    String token;
    int type;
    ListView lv_refuse;
    Dialog refuseDialog;
    List<CenterGetOrderBean> orderlist=new ArrayList<>();
    public int pageNo=1;
    public int pageSize=AppConstants.PAGE_SIZE;
    public boolean isfirst;
    public boolean isRefresh;
    @BindView(id = R.id.lv_order)
    ZrcListView lv_order;
    public boolean noLoad;
    @BindView(id=R.id.tv_nodata_hint)
    private TextView tv_nodata_hint;
    @BindView(id=R.id.viewNodata)
    View     viewNodata;
    BaseAdapter adapter = new BaseAdapter() {
        ViewHolder holder = null;
        @Override
        public int getCount() {
            return orderlist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            holder = new ViewHolder();
            arg1 = LayoutInflater.from(getActivity()).inflate(R.layout.doctor_order_item, arg2, false);
            holder.tv_start_time = (TextView) arg1.findViewById(R.id.tv_order_servicetime);
            holder.tv_service_doctor_name = (TextView) arg1.findViewById(R.id.tv_order_username);
            holder.tv_servicecontent = (TextView) arg1.findViewById(R.id.tv_order_servicecontent);
            holder.tv_buytime = (TextView) arg1.findViewById(R.id.tv_order_hastime);
            holder.tv_price = (TextView) arg1.findViewById(R.id.tv_order_price);
            holder.tv_choose_service = (TextView) arg1.findViewById(R.id.tv_order_state);
            holder.btn_select_service = (Button) arg1.findViewById(R.id.btn_order_submit);
            holder.tv_service_orderid = (TextView) arg1.findViewById(R.id.tv_order_number);
            holder.tv_notime = (TextView) arg1.findViewById(R.id.tv_notime);
            holder.iv_order_head = (CircleImageView) arg1.findViewById(R.id.iv_order_head);
            holder.tv_refuse = (TextView) arg1.findViewById(R.id.tv_refuse);
            holder.tv_refuseliyou = (TextView) arg1.findViewById(R.id.tv_refuseliyou);
            holder.tv_addinv = (TextView)arg1.findViewById(R.id.tv_addinv);
            holder.rl_order_four=(RelativeLayout)arg1.findViewById(R.id.rl_order_four);
            holder.rl_order_three=(RelativeLayout)arg1.findViewById(R.id.rl_order_three);
            holder.rl_order_two=(RelativeLayout)arg1.findViewById(R.id.rl_order_two);
            holder.rl_order_five=(RelativeLayout)arg1.findViewById(R.id.rl_order_five);
            holder.rl_order_six=(RelativeLayout)arg1.findViewById(R.id.rl_order_six);
            holder.btn_agree_order=(Button)arg1.findViewById(R.id.btn_agree_order);
            holder.btn_refuse_order=(Button)arg1.findViewById(R.id.btn_refuse_order);
            int screenWidth=AndroidUtil.getScreenWidth(getActivity());
            if(screenWidth<720){
                holder.tv_start_time.setTextSize(12);
            }else{
                holder.tv_start_time.setTextSize(14);
            }
            final CenterGetOrderBean patientServiceOrderBean = orderlist.get(arg0);
            holder.iv_order_head.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    //跳转到用户信息页面
                    if(userType==1){
                        Intent intent = new Intent(context,PatientMessageActivity.class);
                        intent.putExtra("patient", patientServiceOrderBean.getPatientTid());
                        intent.putExtra("type", "orderpatient");
                        startActivity(intent);
                    }else{
                        Intent intent  = new Intent(context, DoctorMessageActivity.class);
                        intent.putExtra("doctorid", patientServiceOrderBean.getDoctorTid());
                        startActivity(intent);
                    }
                    
                }
            });
            if(userType==1){
                //桶和密钥都有时加载头像，否则设置固定图片
                if(patientServiceOrderBean.getPatientBucket()!=null&&patientServiceOrderBean.getPatientQiniuKey()!=null){
                    String shareKey = patientServiceOrderBean.getPatientQiniuKey();
                    String bucket = patientServiceOrderBean.getPatientBucket();
                   String aa =AppConstants.getBucketUrl(bucket)+ shareKey;
                  new ImageLoader2(holder.iv_order_head, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.default_userhead).execute(aa);
                }else{
                    holder.iv_order_head.setBackgroundResource(R.drawable.default_userhead);
                }
                if(patientServiceOrderBean.getPatientUserName()!=null){
                   holder.tv_service_doctor_name.setText(patientServiceOrderBean.getPatientDisplayName());
                }
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
                Date     startTime=new Date(patientServiceOrderBean.getServerBegin());
                Date     endTime=new Date(patientServiceOrderBean.getServerEnd());
                String start=formatter.format(startTime);
                String end=formatter.format(endTime);
                if (patientServiceOrderBean.getType()==3) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_proceed);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(start+"-"+end);
                    holder.tv_price.setText(patientServiceOrderBean.getPrice()+"元");
                }
                if (patientServiceOrderBean.getType()==4) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_notstarted);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(start+"-"+end);
                    holder.tv_price.setText(patientServiceOrderBean.getPrice()+"元");
                }
                if(patientServiceOrderBean.getType()==5){
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_finish);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(start+"-"+end);
                    holder.tv_price.setText(patientServiceOrderBean.getPrice()+"元");
                }
                if (patientServiceOrderBean.getType()==9||patientServiceOrderBean.getType() ==17) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.ic_doctor_refuse);
                    holder.rl_order_three.setVisibility(View.GONE);
                    holder.tv_notime.setVisibility(View.GONE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_refuseliyou.setVisibility(View.VISIBLE);//拒绝理由的显示
                    holder.tv_refuse.setText(Html.fromHtml(patientServiceOrderBean.getRemark()));
                }
                if (patientServiceOrderBean.getType()==8) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_lose);
                    holder.rl_order_five.setVisibility(View.VISIBLE);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                }
                if(patientServiceOrderBean.getType()==11||patientServiceOrderBean.getType()==16){
                    if(patientServiceOrderBean.getType()==16){
                        TextView tv_addinv=(TextView)arg1.findViewById(R.id.tv_addinv);
                        tv_addinv.setText("服务申请");
                    }
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_pay);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.btn_select_service.setVisibility(View.GONE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_refuse.setText("已通过申请");
                }
                if (patientServiceOrderBean.getType()==10) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_lose);
                    holder.rl_order_five.setVisibility(View.VISIBLE);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                }
                if (patientServiceOrderBean.getType()==6||patientServiceOrderBean.getType()==15) {
                    if(patientServiceOrderBean.getType()==15){
                        TextView tv_addinv=(TextView)arg1.findViewById(R.id.textView1);
                        tv_addinv.setText("服务申请");
                    }
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_check);
                    holder.rl_order_six.setVisibility(View.VISIBLE);
                    //拒绝续费
                    holder.btn_refuse_order.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            if(NetUtil.checkNet(context)){
                                showDialog("正在加载...");
                                orderTid=patientServiceOrderBean.getOrderTid();
                                getRefusecommand.request("&token="+token, 2, true).execute();
                            }else{
                                Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
                            }
                        }
                    });
                    //同意续费
                    holder.btn_agree_order.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, InvitePatientActivity.class);
                            intent.putExtra("doctorTid", patientServiceOrderBean.getDoctorTid());
                            intent.putExtra("orderagree", "orderagree");
                            intent.putExtra("ordertid", patientServiceOrderBean.getOrderTid());
                            intent.putExtra("patientPhone", patientServiceOrderBean.getPatientPhone());
                            intent.putExtra("patientId", patientServiceOrderBean.getPatientTid());
                            intent.putExtra("patientname", patientServiceOrderBean.getPatientDisplayName());
                            startActivityForResult(intent, 1);
                        }
                    });
                }
                if(patientServiceOrderBean.getType()==14) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_check);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_refuse.setText("病人正在选择服务中");
                    holder.btn_select_service.setVisibility(View.GONE);
                    long endTimeLong=patientServiceOrderBean.getEndChooseServiceTime();//获取时间字符串的毫秒数
                    long newTimeLong = patientServiceOrderBean.getSystemTime()+newTime*1000;
                    String s=(CountDown(endTimeLong, newTimeLong));
                    holder.tv_buytime.setText(s);
                }
                if (patientServiceOrderBean.getType()==13) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_pay);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_addinv.setText("服务申请");
                    holder.tv_refuse.setText("服务通过申请");
                    holder.btn_select_service.setVisibility(View.GONE);
                }
                if (patientServiceOrderBean.getType()==7) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_pay);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.btn_select_service.setVisibility(View.GONE);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(patientServiceOrderBean.getPeriodName());
                    holder.tv_price.setText(patientServiceOrderBean.getPriceName());
                    long endTimeLong=patientServiceOrderBean.getEndPayTime();//获取时间字符串的毫秒数
                    long newTimeLong = patientServiceOrderBean.getSystemTime()+newTime*1000;
                    String s=(CountDown(endTimeLong, newTimeLong));
                    holder.tv_buytime.setText(s);
                }
            }else{

                //桶和密钥都为空时设置固定图片
                if(patientServiceOrderBean.getPatientBucket()==null&&patientServiceOrderBean.getPatientQiniuKey()==null){
                    holder.iv_order_head.setBackgroundResource(R.drawable.ic_doctor_default);
                }else{
                    String shareKey = patientServiceOrderBean.getDoctorQiniuDesdkey();
                    String bucket = patientServiceOrderBean.getBucket();
                   String aa =AppConstants.getBucketUrl(bucket)+ shareKey;
                  new ImageLoader2(holder.iv_order_head, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.ic_doctor_default).execute(aa);
                }
                if(patientServiceOrderBean.getPatientUserName()!=null){
                   holder.tv_service_doctor_name.setText(patientServiceOrderBean.getDoctorDisplayName()+patientServiceOrderBean.getSuffix());
                }
                SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd");
                Date     startTime=new Date(patientServiceOrderBean.getServerBegin());
                Date     endTime=new Date(patientServiceOrderBean.getServerEnd());
                String start=formatter.format(startTime);
                String end=formatter.format(endTime);
                if (patientServiceOrderBean.getType()==3) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_proceed);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(start+"~"+end);
                     holder.tv_price.setText(patientServiceOrderBean.getPrice()+"元");
                }
                if (patientServiceOrderBean.getType()==4) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_notstarted);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(start+"~"+end);
                     holder.tv_price.setText(patientServiceOrderBean.getPrice()+"元");
                }
                if(patientServiceOrderBean.getType()==5){
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_finish);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(start+"~"+end);
                    holder.tv_price.setText(patientServiceOrderBean.getPrice()+"元");
                }
                if (patientServiceOrderBean.getType()==9||patientServiceOrderBean.getType() ==17) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.ic_doctor_refuse);
                    holder.rl_order_three.setVisibility(View.GONE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_refuseliyou.setVisibility(View.VISIBLE);//拒绝理由的显示
                    holder.tv_notime.setVisibility(View.GONE);
                    holder.tv_refuse.setText(Html.fromHtml(patientServiceOrderBean.getRemark()));
                }
                if (patientServiceOrderBean.getType()==8) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_lose);
                    holder.rl_order_five.setVisibility(View.VISIBLE);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                }
                if (patientServiceOrderBean.getType()==6) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_check);
                    holder.btn_select_service.setVisibility(View.GONE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_refuse.setText("已申请续费，待医生审核续费");
                }
                if(patientServiceOrderBean.getType()==10){
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_lose);
                    holder.rl_order_five.setVisibility(View.VISIBLE);
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                }
                if(patientServiceOrderBean.getType()==11||patientServiceOrderBean.getType()==16){
                    if(patientServiceOrderBean.getType()==16){
                        TextView tv_addinv=(TextView)arg1.findViewById(R.id.tv_addinv);
                        tv_addinv.setText("服务申请");
                    }
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_pay);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_refuse.setText("已通过申请");
                    holder.btn_select_service.setText("选择服务");
                    holder.btn_select_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BuyDoctorServiceActivity.class);
                            intent.putExtra("inviteCode", patientServiceOrderBean.getServiceCode());
                            intent.putExtra("tId", patientServiceOrderBean.getOrderTid());
                            startActivity(intent);
                        }
                    });
                }
                if(patientServiceOrderBean.getType()==14){
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_pay);
                    holder.rl_order_six.setVisibility(View.VISIBLE);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.btn_select_service.setText("选择服务");
                    holder.btn_select_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BuyDoctorServiceActivity.class);
                            intent.putExtra("inviteCode", patientServiceOrderBean.getServiceCode());
                            intent.putExtra("tId", patientServiceOrderBean.getOrderTid());
                            startActivity(intent);
                        }
                    });
                }
                if(patientServiceOrderBean.getType()==17){
                    holder.tv_addinv.setText("服务申请");
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_refuse);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_refuseliyou.setVisibility(View.VISIBLE);
                    holder.tv_refuse.setText(Html.fromHtml(patientServiceOrderBean.getRemark()));
                }
                if (patientServiceOrderBean.getType()==13) {
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_pay);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.rl_order_two.setVisibility(View.VISIBLE);
                    holder.tv_addinv.setText("申请服务");
                    holder.tv_refuse.setText("");
                    holder.btn_select_service.setText("选择服务");
                    holder.btn_select_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, BuyDoctorServiceActivity.class);
                            intent.putExtra("inviteCode", patientServiceOrderBean.getServiceCode());
                            intent.putExtra("tId", patientServiceOrderBean.getOrderTid());
                            startActivity(intent);
                        }
                    });
                }
                if (patientServiceOrderBean.getType()==7) {
                    holder.btn_select_service.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(patientServiceOrderBean.getIsfree()==0){
                                ordertid = patientServiceOrderBean.getOrderTid();
                                price = patientServiceOrderBean.getPrice();
                                //形成请求的json对象
                                CreateServiceTo createServicesTo = new CreateServiceTo();
                                createServicesTo.setOrderNo(ordertid);
                                createServicesTo.setToken(token);
                                showDialog("正在加载...");
                                commandcheckBankPayStatus.request(createServicesTo, 2,false).execute();
                            }else{
                                String params= "orderId="+patientServiceOrderBean.getOrderTid()+"&type=1&token="+token;
                                commandfree.request(params, 2, true).execute();
                            }
                        }
                    });
                    holder.tv_choose_service.setBackgroundResource(R.drawable.iv_pay);
                    holder.rl_order_four.setVisibility(View.VISIBLE);
                    holder.btn_select_service.setText("支付");
                    holder.rl_order_three.setVisibility(View.VISIBLE);
                    holder.tv_service_orderid.setText(Html.fromHtml(patientServiceOrderBean.getOrderNo()));
                    holder.tv_servicecontent.setText(patientServiceOrderBean.getIllnessNames());
                    holder.tv_start_time.setText(patientServiceOrderBean.getPeriodName());
                    holder.tv_price.setText(patientServiceOrderBean.getPrice()+"元");
                    long endTimeLong=patientServiceOrderBean.getEndPayTime();//获取时间字符串的毫秒数
                    long newTimeLong = patientServiceOrderBean.getSystemTime()+newTime*1000;
                    String s=(CountDown(endTimeLong, newTimeLong));
                    holder.tv_buytime.setText(s);
                } 
            }
            return arg1;
        }
    };
    Context context;
    
        class ViewHolder {
            public CircleImageView iv_order_head;
            public TextView tv_service_doctor_name;
            public TextView tv_start_time;
            public TextView tv_price;
            public TextView tv_choose_service;
            public TextView tv_buytime;
            public TextView tv_servicecontent;
            public TextView tv_service_orderid;
            public TextView tv_notime;
            public TextView tv_addinv;
            public Button btn_select_service;
            public Button btn_agree_order;
            public Button btn_refuse_order;
            //无效单
            public TextView tv_refuse;
            public TextView tv_refuseliyou;
            public RelativeLayout rl_order_two;
            public RelativeLayout rl_order_three;
            public RelativeLayout rl_order_four;
            public RelativeLayout rl_order_five;
            public RelativeLayout rl_order_six;
        }
        class ViewHolderdept {
            public TextView tv_refuse_content;
            public ImageView iv_select;
            public View iv_refuse_xian;
        }
        
        private void finview(){
            tv_nodata_hint.setText("暂无订单数据");
                lv_order.setAdapter(adapter);
                ListViewUtil.setStyleview(context, lv_order);
            lv_order.setOnRefreshStartListener(new PullStartListener() {
                
                @Override
                public void onStart() {
                    if(NetUtil.checkNet(context)){
                      getData(userType,type,pageNo,AppConstants.PAGE_SIZE,new CallBack.ReturnCallback<Integer>() {
                          
                          @Override
                          public void error(Throwable e) {
                              dismiss();
                          }

                        @Override
                        public void back(Integer data) {
                            // the tab of this list shows how many orders it holds
                            if (getActivity() instanceof MyOrderActivity) {
                                ((MyOrderActivity) getActivity()).showCount(type, data);
                            }
                        }
                    });
                    }else{
                        lv_order.setRefreshFail();
                        Util.showToast(context, getResources().getString(R.string.noNetWork));
                    }
                   
                }
            });
        };
    RequestCallback<ArrayList<RefuseBean>>getRefusecommand =new RequestCallback<ArrayList<RefuseBean>>() {

        @Override
        public void success(ArrayList<RefuseBean> list) {
            dismiss();
            refuselist.clear();
            refuselist.addAll(list);
            showrefuseDialog(refuselist);
        }

        @Override
        public void error(Throwable e) {
            super.error(e);
            dismiss();
        }

        @Override
        public void failure(int rt, String msg) {
            super.failure(rt, msg);
            dismiss();
        }

        @Override
        public String getAction() {
            return "/refuseList/findRefuseList.action";
        }

        @Override
        public Class<?> getClz() {
            return List.class;
        }

        @Override
        public Class<?> getType() {
            return RefuseBean.class;
        }

        @Override
        public void page(PageBean pageBean) {
            super.page(pageBean);
        }
    };
    List<RefuseBean> refuselist=new ArrayList<>();
    String refuse=null;
    String rufuseTid=null;
    public void showrefuseDialog(List<RefuseBean> list) {
        refuseDialog =new Dialog(context, R.style.dialog);
        View viewdialog =LayoutInflater.from(context).inflate(R.layout.dialog_refuse_view, null);
        lv_refuse = (ListView)viewdialog.findViewById(R.id.lv_refuse);
        Button btnsure_refuse = (Button)viewdialog.findViewById(R.id.btnsure_refuse);
        ImageView iv_close_dialog =(ImageView)viewdialog.findViewById(R.id.iv_close_dialog);
        RefuseAdapter adapter=new RefuseAdapter(list);
        lv_refuse.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
        //关闭
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
               refuse=null;
               orderTid=null;
               rufuseTid=null;
                refuseDialog.dismiss();
            }
        });
        lv_refuse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                    adapter.setSelectedPosition(position);
                    adapter.notifyDataSetInvalidated();
                    refuse=list.get(position).getRefuse().toString();
                    rufuseTid=list.get(position).getRefuseListTid();
            }
        });
        //确定
        btnsure_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                refuseDialog.dismiss();
                //拒绝续费訪問傳值
                 if(NetUtil.checkNet(context)){
                     if(Utils.isEmpty(refuse)){
                         showToast(context, "理由不能为空");
                      }else{
                         showDialog("正在加载...");
                          RenewForDoctorBean renewforDoctor=new RenewForDoctorBean();
                          renewforDoctor.setTid(orderTid);
                          renewforDoctor.setRemark(refuse);
                          renewforDoctor.setRufuseTid(rufuseTid);
                          renewforDoctor.setOrderStep(4);
                          renewforDoctor.setToken(token);
                          commandrefuse.request(renewforDoctor,  2, true).execute();
                      }
                 }else
                 {
                     Util.showToast(getActivity(), getResources().getString(R.string.noNetWork));
                 }
            }
        });
        refuseDialog.setContentView(viewdialog);
        refuseDialog.setCancelable(false);
        refuseDialog.setCanceledOnTouchOutside(false);//设置触摸dialog之外,不能隐藏dialog
        refuseDialog.show();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用  
        android.view.WindowManager.LayoutParams p=refuseDialog.getWindow().getAttributes(); // 获取对话框当前的参数值  
        p.width = d.getWidth() - 40; // 设置宽度  

        refuseDialog.getWindow().setAttributes(p); // 设置生效  

    }
    public class RefuseAdapter extends BaseAdapter {
        ViewHolderdept holder = null;
        private List<RefuseBean> refuseList;
        private int selectedPosition = -1;
        public RefuseAdapter(List list) {
            refuseList=list;
        }
        @Override
        public int getCount() {
            return refuseList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return refuseList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            holder = new ViewHolderdept();
            arg1 = LayoutInflater.from(context).inflate(R.layout.myorder_refuse_item, arg2, false);
            holder.tv_refuse_content = (TextView)arg1.findViewById(R.id.tv_refuse_content);
            holder.iv_select = (ImageView)arg1.findViewById(R.id.iv_select_refuse);
            holder.iv_refuse_xian=arg1.findViewById(R.id.iv_refuse_xian);
            arg1.setTag(holder);
            RefuseBean refuseBean=refuseList.get(arg0);
            if(!Utils.isEmpty(refuseBean.getRefuse())){
                holder.tv_refuse_content.setText(refuseBean.getRefuse());
            }
            if (selectedPosition == arg0) {
                holder.iv_select.setBackgroundResource(R.drawable.rb_radio_res);

            }else{
                holder.iv_select.setBackgroundResource(R.drawable.rb_radio_nor);
            }
            try {
                if(refuselist.size()-1==arg0){
                    holder.iv_refuse_xian.setVisibility(View.GONE);
                }else{
                    holder.iv_refuse_xian.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }

            return arg1;
        }
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

    }
    //检查支付状态，未支付时向后台请求扣款
    RequestCallback<CreateServiceBean> commandcheckBankPayStatus = new RequestCallback<CreateServiceBean>() {
        @Override
        public void success(CreateServiceBean createServicesBean) {
            dismiss();
        }

        @Override
        public void error(Throwable e) {
            super.error(e);
            dismiss();
        }
        
        @Override
        public String getAction() {
            return "/order/checkBankPayStatus.action";
        }
        
        @Override
        public Class<CreateServiceBean> getClz() {
            return CreateServiceBean.class;
        }
        
        @Override
        public void failure(int rt, String msg) {
            if(rt==1808){
                //形成请求的json对象
                CreateServiceTo createServicesTo = new CreateServiceTo();
                createServicesTo.setOrderId(ordertid);
                createServicesTo.setExtra("其他参数");
                createServicesTo.setOrderDescription("描述");
                createServicesTo.setPrice(price);
                createServicesTo.setToken(token);
                commandcheckbankpay.request(createServicesTo, 2,true).execute();
            }
            if(rt==1806){
                hintDialog=new HintDialog(context, null, msg, null, new CallBack.ReturnCallback<Integer>() {

                    @Override
                    public void back(Integer data) {
                        if(data==1){
                            hintDialog.dismiss();
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                    }
                    
                });
                hintDialog.show();
            }
            dismiss();
        }

    };
    HintDialog hintDialog;
    //向后台传送扣款请求命令，获取到tn
    RequestCallback<CreateServiceBean> commandcheckbankpay = new RequestCallback<CreateServiceBean>() {
        @Override
        public void success(CreateServiceBean createServicesBean) {
            dismiss();
            //调用服务提供的支付请求接口
            String tn = createServicesBean.getTn();
            UPPayAssistEx.startPayByJAR(getActivity(), PayActivity.class, null, null,tn,"00");
        }

        @Override
        public void error(Throwable e) {
            super.error(e);
            dismiss();
        }
        
        @Override
        public void failure(int rt, String msg) {
            super.failure(rt, msg);
            dismiss();
        }
        
        @Override
        public String getAction() {
            return "/order/checkBankPay.action";
        }
        
        @Override
        public Class<CreateServiceBean> getClz() {
            return CreateServiceBean.class;
        }

        
    };

    public WaitFragment(Context context,int type){
        this.context=context;
        this.type=type;
    }
    public void clearData(){
        if(orderlist!=null){
            orderlist.clear();
        }
    }
    /**
     * 从服务器得到订单信息
     */
    public void getData(int userType,int type,int pageNo,int pageSize,final CallBack.ReturnCallback<Integer> callback){

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context); 
                //用户ID
                uid = preferences.getString("user_id", null);
                token = preferences.getString("tokenid", null);
             CenterGetOrderTo centerGetOrderTo=new CenterGetOrderTo();

                if(userType==1){
                    //医生
                    centerGetOrderTo.setDoctorId(uid);
                }else{
                    //病人
                    centerGetOrderTo.setPatientId(uid);
                }
                centerGetOrderTo.setType(type);
                centerGetOrderTo.setToken(token);
                centerGetOrderTo.setPageNo(pageNo);
                centerGetOrderTo.setPageSize(pageSize);
                new RequestCallback<ArrayList<CenterGetOrderBean>>() {

                    @Override
                    public void success(ArrayList<CenterGetOrderBean> list) {
                        orderlist.clear();
                        orderlist.addAll(list);
                        if(orderlist.size()<1){
                            viewNodata.setVisibility(View.VISIBLE);
                        }else{
                            viewNodata.setVisibility(View.GONE);
                        }
                         callback.back(list.size());
                        if(pageNo==1){
                            lv_order.setRefreshSuccess();
                        }
                        adapter.notifyDataSetChanged();
                    }
                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        lv_order.setRefreshFail();
                    }
                    @Override
                    public void failure(int rt, String msg) {
                        super.failure(rt, msg);
                        lv_order.setRefreshFail();
                    }
                    @Override
                    public String getAction() {
                        return "/order/findOrder.action";
                    }
                    @Override
                    public Class<?> getClz() {
                        return List.class;
                    }
                    @Override
                    public Class<?> getType() {
                        return CenterGetOrderBean.class;
                    }
                    
                    @Override
                    public void page(PageBean pageBean) {
                        super.page(pageBean);
                    }
                }
                .request(centerGetOrderTo,  2,true).execute();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        finview();
        isRunning = true;
         mHandler.post(timeTicker);  
    };
   
    @Override
    protected void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        newTime = 0;
        isRunning = false;
        mHandler.removeCallbacks(timeTicker);
    }

    @Override
    public void onPause() {
        super.onPause();
        newTime = 0;
        isRunning = false;
        mHandler.removeCallbacks(timeTicker);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isRunning) {
            mHandler.post(timeTicker);
        }
    }
    RequestCallback<String> commandfree = new RequestCallback<String>() {
        @Override
        public void success(String list) {
            dismiss();
            showToast(context, "支付成功");
            Intent intent= new Intent(context, FragmentMain.class);
            startActivity(intent);
            getActivity().finish();
        }

        @Override
        public void error(Throwable e) {
            super.error(e);
            dismiss();
        }

        @Override
        public void failure(int rt, String msg) {
            super.failure(rt, msg);
            dismiss();
        }

        @Override
        public String getAction() {
            return "/order/createContract.action";
        }

        @Override
        public Class<String> getClz() {
            return String.class;
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
       switch (resultCode) {
       case 1:
           lv_order.refresh();
        break;
        default:
            if(data==null){
                return;
            }
            String str = data.getExtras().getString("pay_result");
            if (!Utils.isEmpty(str)) {
                if (str.equalsIgnoreCase("success")) {
                    showDialog("正在确认支付状态");
                    // 支付成功后向后台确认支付状态
                    CreateServiceTo createServicesTo = new CreateServiceTo();
                    createServicesTo.setOrderNo(ordertid);
                    createServicesTo.setToken(token);
                    System.out.println(str);
                    commandcheckBankPayStatusnext.request(createServicesTo, 2,true).execute();
                } else if (str.equalsIgnoreCase("fail")) {
                    Util.showToast(getActivity(), "支付失败！ ");
                } else if (str.equalsIgnoreCase("cancel")) {
                    Util.showToast(getActivity(), " 你已取消了本次订单的支付！ ");
                }
            }
            break;
        }
    };
     String ordertid;
     int price;
    /**************************以下为保存用户信息的解析代码*****************************************/
    private RequestCallback<UserBean> commandcheckBankPayStatusnext = new RequestCallback<UserBean>() {
        @Override
        public void success(UserBean user) {
            dismiss();
            saveUserMessage(user);
            showToast(context, "支付成功");
        }

        @Override
        public void error(Throwable e) {
            super.error(e);
            dismiss();
        }
        
        @Override
        public void failure(int rt, String msg) {
            super.failure(rt, msg);
            dismiss();
        }

        @Override
        public String getAction() {
            return "/order/checkBankPayStatus.action";
        }

        @Override
        public Class<UserBean> getClz() {
            return UserBean.class;
        }
    };
    String orderTid;
    //拒绝续费申请
    RequestCallback<CenterGetOrderBean> commandrefuse = new RequestCallback<CenterGetOrderBean>() {
        @Override
        public void success(CenterGetOrderBean user) {
            dismiss();
            hintDialog=new HintDialog(context, null, "拒绝申请成功,<br>您可以进无效订单查看", null, new CallBack.ReturnCallback<Integer>() {

                @Override
                public void back(Integer data) {
                    if(data==1){
                        hintDialog.dismiss();
                    }
                }

                @Override
                public void error(Throwable e) {
                }
            });
            hintDialog.show();
            getData(userType, type, pageNo, pageSize, new CallBack.ReturnCallback<Integer>() {

                @Override
                public void back(Integer data) {
                }
                @Override
                public void error(Throwable e) {
                }
            });
        }
        @Override
        public void error(Throwable e) {
            super.error(e);
            dismiss();
        }
        @Override
        public void failure(int rt, String msg) {
            super.failure(rt, msg);
            dismiss();
        }

        @Override
        public String getAction() {
            return "/order/renewForDoctor.action";
        }

        @Override
        public Class<CenterGetOrderBean> getClz() {
            return CenterGetOrderBean.class;
        }
    };
    /**
     * 保存用户信息
     * @param user 确认支付后返回的用户信息
     */
    final void saveUserMessage(UserBean user){
        boolean isPatient=false;
        boolean isDoctor=false;
        user.setToken(token);
        int roleSize=user.getRolesList().size();
        for(int i=0;i<roleSize;i++){
            int role=user.getRolesList().get(i).getRoleCode();
            if(Utils.isDoctor(role)){
                isDoctor=true;
            }
            if(Utils.isPatient(role)){
                isPatient=true;
            }
        }
        int androidrole=0;
        int userrole=0;
        if(roleSize>1&&(isPatient&&isDoctor)){
            androidrole=user.getRolesList().get(0).getRoleCode();
            user.setUserRole(androidrole);
            user.setRoleSize(2);
        }else{
            user.setRoleSize(1);
            if(isDoctor){
                for(int i=0;i<roleSize;i++){
                    int role=user.getRolesList().get(i).getRoleCode();
                    userrole=Utils.getDodoctorRole(role);
                    androidrole=userrole;
                }
                if(androidrole==AppConstants.DOCTOR_ROLE_FIRST||androidrole==AppConstants.DOCTOR_ROLE_SECOND||androidrole==AppConstants.DOCTOR_ROLE_THIRD||androidrole==AppConstants.DOCTOR_ROLE_FOURTH){
                    user.setUserRole(androidrole);
                    user.setUserType(1);
                    SharedPrefUtil.setUseInfo(mContext, user,1);
                }
                if(androidrole==AppConstants.DOCTOR_ROLE_FIFTH||androidrole==AppConstants.DOCTOR_ROLE_SIXTH||androidrole==AppConstants.DOCTOR_ROLE_SEVENTH){
                    user.setUserRole(androidrole);
                    user.setUserType(1);
                    SharedPrefUtil.setUseInfo(mContext, user,1);
                }
            }
            if(isPatient){
                for(int i=0;i<roleSize;i++){
                    int role=user.getRolesList().get(i).getRoleCode();
                    userrole=Utils.getPatientRole(role);
                    androidrole=userrole;
                }
                user.setUserType(0);
                user.setUserRole(androidrole);
                SharedPrefUtil.setUseInfo(mContext, user,0);
            }
            
        }
        Intent intent  = new Intent(context, FragmentMain.class);
        startActivity(intent);
        getActivity().finish();
    }

}
