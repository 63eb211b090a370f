/*
 * Shows one FAQ income order that arrives in the intent. onCreate reads the order bean first,
 * findView then looks up the views, and fillData writes the order's price, patient name, pay time,
 * order number, title and avatar into them. Clicking the avatar opens that patient through
 * PatientNavigator. The call order matters, since fillData both reads the order and writes into
 * views that only exist after findView.
 */
package com.zalsabex.askdr.common.activity.faq;


import com.zalsabex.askdr.R;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.activity.user.PatientNavigator;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.user.DrFaqInComeBean;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 医生-医生-我的解惑订单详细
 */
public class DrMyFaqOrderDetailActivity extends BaseActivity {
 /**
  * Created in fillData, so it stays null until then; the avatar click handler depends on it being
  * set by that point.
  */
 public PatientNavigator userRouter;
 
 private SelectableRoundedImageView avatarView;
 private TextView nameText;
 private TextView priceText;
 private LinearLayout leftLayout;
 private ImageView leftIcon;
 private TextView titleText;
 private TextView timeText;
 private TextView orderNoText;
 
 /**
  * Set once in onCreate from the intent and not replaced afterwards; every field on this screen is
  * read from it.
  */
 private DrFaqInComeBean order;
 
 // 加载用户头像的选项参数
 private DisplayImageOptions avatarOptions = ImageOptionsUtils.getOptions(R.drawable.ic_default_patient);
 // 加载用户头像的回调监听
 private ImageLoadingListener avatarLoadListener = new DefaultImageLoadingListener();
 
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_myfaq_order_detail);
  
  // May be null when the extra is absent; fillData then leaves every field empty.
  order = (DrFaqInComeBean) getIntent().getSerializableExtra("INTENT_DATA");

  // findView must come before fillData, which writes into the views found here.
  findView();
  fillData();
 }

 @Override
 protected void findView() {
  avatarView = (SelectableRoundedImageView) findViewById(R.id.ivHead);
  nameText = (TextView) findViewById(R.id.tvName);
  priceText = (TextView) findViewById(R.id.tv_money);
  leftLayout = (LinearLayout) findViewById(R.id.ll_left);
  leftIcon = (ImageView) findViewById(R.id.iv_child_left);
  titleText = (TextView) findViewById(R.id.tvFaqTitle);
  timeText = (TextView) findViewById(R.id.tvTime);
  orderNoText = (TextView) findViewById(R.id.tvOrderNo);
 }

 @Override
 protected void fillData() {
  setTitle("详情记录",true);
  
  // 初始化路由
  userRouter = new PatientNavigator(this);
  
  // Without an order the views keep their layout text, and the avatar gets no click listener, so
  // tapping it does nothing.
  if (order != null) {
   String title = order.getTitle();
   String time = order.getPayTime();
   String orderNo = order.getOrderNo();
   String patientAvatar = order.getPatientAvatar();
   String patientName = order.getPatientName();
   // The price is an int; positive values are formatted by StringUtils.getPrice before the
   // currency suffix is added.
   int price = order.getPrice();
   
   // Zero and negative prices both show "0元"; only positive amounts go through
   // StringUtils.getPrice.
   if (price > 0) {
    priceText.setText(StringUtils.getPrice(price) + "元");
   } else {
    priceText.setText("0元");
   }
   
   nameText.setText(patientName);
   // An empty pay time falls back to 0, formatted as the epoch; a non-numeric value makes
   // Long.parseLong throw.
   Long timeL = 0L;
   if(!StringUtils.isEmpty(time)){
    timeL = Long.parseLong(time);
   }
   // Two-digit year with seconds, e.g. 24/03/05 14:07:09.
   String formatTime = DateUtils.formatLongToString("yy/MM/dd HH:mm:ss", timeL);
   timeText.setText(formatTime);
   orderNoText.setText(orderNo);
   titleText.setText(title);
   
   // 加载头像
   patientAvatar = ImageUrlResolver.resolveImageUrlWithToken(this, patientAvatar, ServiceApplyHelper.getToken());
   // The URL is resolved with the current service token first, then loaded through the shared
   // ImageLoader instance using the patient avatar options and listener fields.
   ImageLoader.getInstance().displayImage(patientAvatar,
     avatarView, avatarOptions, avatarLoadListener);
   
   /**************************************** click ******************************************/
   // 点击患者头像
   avatarView.setOnClickListener(new View.OnClickListener() {
    // Passes both the patient id and name, as taken from the order, to the navigator.
    @Override
    public void onClick(View view) {
     // Reads order at click time; the listener is only set when order is non-null.
     DrMyFaqOrderDetailActivity.this.userRouter.openPatient(order.getPatientId(), order.getPatientName());
    }
   });
  }
 }
}
