/*
 * Feeds a list of a doctor's services split into two sections, running and ended, each led by a
 * title row. setServices or addServices sort beans into the two lists by comparing each bean's
 * expiry time with a given system time, then refresh the list. getCount and ViewHolder.bind share
 * one row layout: a header at row 0, then the running items, then a second header, then the ended
 * items. Each inflated row keeps a ViewHolder in its tag. The holder fills in the avatar, the
 * name, the illness names, the date range and the product label, and for running services it draws
 * an animated progress bar through updateProgress.
 */
package com.zalsabex.askdr.common.adapter;


import com.zalsabex.askdr.common.R;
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

import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的服务适配器
 */
public class MyServiceAdapter extends BaseAdapter
{
    /**
     * Services whose expiry is not before the system time passed in. They are shown first, from
     * row 1 onward.
     */
    private ArrayList<MyServiceCommonBean> inProgressBeans = new ArrayList<MyServiceCommonBean>();
    /**
     * Services whose expiry is strictly before the system time passed in. They are shown after the
     * second header row.
     */
    private ArrayList<MyServiceCommonBean> expiredBeans = new ArrayList<MyServiceCommonBean>();
    private ArrayList<MyServiceCommonBean> allBeans = new ArrayList<MyServiceCommonBean>();
    private DoctorMyServiceActivity activity;
    /**
     * Display options built on the default patient drawable and shared by every row's avatar load.
     */
    private DisplayImageOptions defaultAvatarOptions = ImageOptionsUtils.createDisplayOptions(R.drawable.ic_default_patient);
    /**
     * Passed to each displayImage call. It is public, so callers can replace it before rows are
     * bound.
     */
    public ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

    public MyServiceAdapter(DoctorMyServiceActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Rebuilds both sections from scratch. A bean expiring at exactly systemTime is not "after",
     * so it lands in the running list.
     */
    public void setServices(ArrayList<MyServiceCommonBean> myServiceBeans, long systemTime)
    {
        allBeans = myServiceBeans;
        // Both lists persist across calls, so they must be emptied before the new data is
        // partitioned.
        expiredBeans.clear();
        inProgressBeans.clear();
        for (MyServiceCommonBean serviceBean : myServiceBeans)
        {
            Date expirateDate = new Date(serviceBean.getServiceExpirateTime());
            Date systemDate = new Date(systemTime);
            // Date.after here amounts to systemTime > expiry time in millis.
            if (systemDate.after(expirateDate))
            {
                expiredBeans.add(serviceBean);
            } else
            {
                inProgressBeans.add(serviceBean);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing sections instead of replacing them. Beans already present in either
     * list are dropped first.
     */
    public void addServices(ArrayList<MyServiceCommonBean> myServiceBeans, long systemTime)
    {
        allBeans = myServiceBeans;
        // removeAll matches with the bean's equals and mutates the caller's list. Afterwards that
        // list, which allBeans also references, holds only the beans that were not already shown.
        myServiceBeans.removeAll(inProgressBeans);
        myServiceBeans.removeAll(expiredBeans);
        for (MyServiceCommonBean serviceBean : myServiceBeans)
        {
            Date expirateDate = new Date(serviceBean.getServiceExpirateTime());
            Date systemDate = new Date(systemTime);
            if (systemDate.after(expirateDate))
            {
                expiredBeans.add(serviceBean);
            } else
            {
                inProgressBeans.add(serviceBean);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // With no beans at all, no header rows are shown either.
        if(inProgressBeans.size()+expiredBeans.size() == 0)
        {
            return 0;
        }else
        {
            // Two header rows are added to the items. For example, 3 running and 2 ended give 7
            // rows: 0 header, 1–3 running, 4 header, 5–6 ended.
            return inProgressBeans.size() + 1 + expiredBeans.size() + 1;
        }
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position, not a bean, so callers of getItem receive an Integer.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (null == convertView)
        {
            // Inflates with no parent, so the row is created without being attached to the list.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_dr_service_search_result, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // All per-row content is set in bind, so a recycled row is fully overwritten for its new
        // position.
        holder.bind(position);
        return convertView;
    }

    public class ViewHolder
    {
        TextView titleText;
        LinearLayout topLayout;
        LinearLayout bottomLayout;
        SelectableRoundedImageView headImage;
        TextView diseaseText;
        TextView diseaseTimeText;
        FrameLayout serviceFrame;
        TextView productNameText;
        TextView userNameText;
        ImageView tipsImage;
        TextView tipsText;
        View processBlueView;//累计进度蓝色图标
        ImageView pointImage;//累计进度圆点
        TextView leftDayText;//进度条上天数文字显示
        SelectableRoundedImageView headImageTrans;
        /**
         * Formats the service start and end millis as two-digit year/month/day. Each holder keeps
         * its own instance.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        //手机屏幕
        DisplayMetrics displayMetrics = new DisplayMetrics();
        //动画持续时间
        int animDuration = 1000;
        HashMap<String,String> stringCache = new HashMap<String,String>();

        public ViewHolder(View v)
        {
            topLayout = (LinearLayout) v.findViewById(R.id.ll_top);
            headImage = (SelectableRoundedImageView) v.findViewById(R.id.ivHead);
            headImageTrans = (SelectableRoundedImageView) v.findViewById(R.id.ivHeadTrans);
            diseaseText = (TextView) v.findViewById(R.id.tv_disease);
            diseaseTimeText = (TextView) v.findViewById(R.id.tv_disease_time);
            productNameText = (TextView) v.findViewById(R.id.tvProductName);
            serviceFrame = (FrameLayout) v.findViewById(R.id.fl_dr_service);
            processBlueView = v.findViewById(R.id.view_process_blue);
            pointImage = (ImageView) v.findViewById(R.id.iv_point);
            leftDayText = (TextView) v.findViewById(R.id.tv_left_day);
            userNameText = (TextView) v.findViewById(R.id.tv_user);
            // Fills displayMetrics once per holder. Its width and density drive dpToPx and the
            // progress bar length.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            bottomLayout = (LinearLayout) v.findViewById(R.id.ll_btm);
            tipsImage = (ImageView) v.findViewById(R.id.iv_tips);
            tipsText = (TextView) v.findViewById(R.id.tv_tips);
            titleText = (TextView) v.findViewById(R.id.tv_title);
        }

        public void bind(int position)
        {
            // Recycled views keep state from earlier rows, so views shown only for some rows are
            // hidden first. productNameText is hidden and serviceFrame is shown here too, and
            // each row then sets them as it needs.
            bottomLayout.setVisibility(View.GONE);
            headImageTrans.setVisibility(View.GONE);
            productNameText.setVisibility(View.GONE);
            serviceFrame.setVisibility(View.VISIBLE);
            // Row 0 and rows 1..size belong to the running section. When that section is empty,
            // only row 0 (its header) falls here.
            if (position <= inProgressBeans.size())
            {
                if (position == 0)
                {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText("进行中");
                    topLayout.setVisibility(View.GONE);
                } else
                {
                    titleText.setVisibility(View.GONE);
                    topLayout.setVisibility(View.VISIBLE);
                    // Subtracts 1 because row 0 is the header. For example, row 1 maps to running
                    // item 0.
                    MyServiceCommonBean myServiceBean = inProgressBeans.get(position - 1);
                    ArrayList<OrderIllnessBean> illnessList = myServiceBean.getIllnessList();
                    String avatar = myServiceBean.getAvatar();
                    String illness = "";
                    // Joins illness names, each followed by "、".
                    for (int i = 0; i < illnessList.size(); i++)
                    {
                        illness += illnessList.get(i).getIllnessName() + "、";
                    }
                    userNameText.setText(myServiceBean.getDisplayName());
                    // Only non-empty avatars are resolved with the activity token. An empty one
                    // goes to the loader unchanged, with the default options.
                    if (!StringUtils.isEmpty(avatar))
                    {
                        avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, activity.getToken());
                    }
                    ImageLoader.getInstance().displayImage(avatar, headImage, defaultAvatarOptions, imageLoadingListener);
                    if (!StringUtils.isEmpty(illness))
                    {
                        // Drops the trailing separator. An empty list falls to the placeholder
                        // text instead.
                        diseaseText.setText(illness.substring(0, illness.length() - 1));
                    } else
                    {
                        diseaseText.setText("尚未确定疾病类型");
                    }
                    Integer projectType = myServiceBean.getProjectType();
                    String productName = myServiceBean.getProductName();
                    CommonProjectBean commonProject = myServiceBean.getCommonProject();
                    String projectName = "";
                    if(commonProject != null)
                    {
                        projectName = commonProject.getProjectName();
                    }
                    // Type 0 labels the row with the product name on red, and type 2 with the
                    // project name on blue. A null or other type, or an empty name, leaves the
                    // label hidden from the reset at the top of bind.
                    if (projectType != null)
                    {
                        //服务包
                        if (projectType == 0)
                        {
                            if (!StringUtils.isEmpty(productName))
                            {
                                productNameText.setVisibility(View.VISIBLE);
                                productNameText.setText(productName);
                                productNameText.setBackgroundResource(R.drawable.no_frame_red_fill_shape);
                            }
                            //健康方案
                        } else if (projectType == 2)
                        {
                            if (!StringUtils.isEmpty(projectName))
                            {
                                productNameText.setVisibility(View.VISIBLE);
                                productNameText.setText(projectName);
                                productNameText.setBackgroundResource(R.drawable.no_frame_blue_fill_shape);
                            }
                        }
                    }
                    diseaseTimeText.setText(dateFormat.format(myServiceBean.getServiceEffectiveTime()) + "~"
                            + dateFormat.format(myServiceBean.getServiceExpirateTime()));
                    // Only running rows draw the progress bar. Ended rows hide its frame below.
                    updateProgress(myServiceBean);
                }
            }else if(position == inProgressBeans.size()+1)
            {
                topLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText("已结束");
            } else if(position > inProgressBeans.size())
            {
                titleText.setVisibility(View.GONE);
                // Ended rows show the overlay avatar view on top of the normal one.
                headImageTrans.setVisibility(View.VISIBLE);
                if(!expiredBeans.isEmpty())
                {
                    topLayout.setVisibility(View.VISIBLE);
                    // Skips both headers. With 3 running items, row 5 maps to ended item 0.
                    MyServiceCommonBean myServiceBean = expiredBeans.get(position - inProgressBeans.size() - 2);
                    ArrayList<OrderIllnessBean> illnessList = myServiceBean.getIllnessList();
                    String avatar = myServiceBean.getAvatar();
                    String illness = "";
                    for (int i = 0; i < illnessList.size(); i++)
                    {
                        illness += illnessList.get(i).getIllnessName() + "、";
                    }
                    userNameText.setText(myServiceBean.getDisplayName());
                    if (!StringUtils.isEmpty(avatar))
                    {
                        avatar = ImageUrlResolver.resolveImageUrlWithToken(activity, avatar, activity.getToken());
                    }
                    ImageLoader.getInstance().displayImage(avatar, headImage, defaultAvatarOptions, imageLoadingListener);
                    if (!StringUtils.isEmpty(illness))
                    {
                        diseaseText.setText(illness.substring(0, illness.length() - 1));
                    } else
                    {
                        diseaseText.setText("尚未确定疾病类型");
                    }
                    diseaseTimeText.setText(dateFormat.format(myServiceBean.getServiceEffectiveTime()) + "~"
                            + dateFormat.format(myServiceBean.getServiceExpirateTime()));
                    Integer projectType = myServiceBean.getProjectType();
                    String productName = myServiceBean.getProductName();
                    CommonProjectBean commonProject = myServiceBean.getCommonProject();
                    String projectName = "";
                    if(commonProject != null)
                    {
                        projectName = commonProject.getProjectName();
                    }
                    if (projectType != null)
                    {
                        //服务包
                        if (projectType == 0)
                        {
                            if (!StringUtils.isEmpty(productName))
                            {
                                productNameText.setVisibility(View.VISIBLE);
                                productNameText.setText(productName);
                                productNameText.setBackgroundResource(R.drawable.no_frame_red_fill_shape);
                            }
                            //健康方案
                        } else if (projectType == 2)
                        {
                            if (!StringUtils.isEmpty(projectName))
                            {
                                productNameText.setVisibility(View.VISIBLE);
                                productNameText.setText(projectName);
                                productNameText.setBackgroundResource(R.drawable.no_frame_blue_fill_shape);
                            }
                        }
                    }
                }else
                {
                    topLayout.setVisibility(View.GONE);
                }
                // Ended rows have no progress frame.
                serviceFrame.setVisibility(View.GONE);
            }
        }

        /**
         * Converts dp to px with the screen density and truncates. For example, 89 dp at density 3
         * gives 267 px.
         */
        private int dpToPx(int dpi)
        {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, displayMetrics);
        }

        /**
         * 处理进度条
         */
        private void updateProgress(MyServiceCommonBean myServiceBean)
        {
            //总共的  , 以天为单位
            double allDays = ((myServiceBean.getServiceExpirateTime() - myServiceBean.getServiceEffectiveTime()) / 3600 / 1000 / 24);
            //剩余的
            double leftDay = ((myServiceBean.getServiceExpirateTime() - System.currentTimeMillis()) / 3600 / 1000 / 24)+1;
            // Both day counts above are long-divided before becoming double, so they are whole
            // days. A 30-day service with 10.5 days left gives allDays 30 and leftDay 10 + 1 = 11.
            // tempRatio is the bar track width: screen width minus 89dp, for example 1080 − 267 =
            // 813 px.
            int tempRatio = displayMetrics.widthPixels - dpToPx(89);
            // newWidth is the elapsed part of the track. For example, 813 − (int)(813 × 11 / 30) =
            // 813 − 298 = 515 px.
            int newWidth = (tempRatio) - (int) ((tempRatio) * (leftDay / allDays));

            String leftDayStr = "还剩" + ((int) leftDay) + "天";
            Paint paint = new Paint();
            // Measures with a new Paint at its default text size, not the TextView's, then adds
            // 24dp of padding.
            int textWidth = (int) paint.measureText(leftDayStr) + dpToPx(24);
            int leftDayMarginLeft = newWidth - textWidth;
            FrameLayout.LayoutParams leftDayMargins = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            FrameLayout.LayoutParams ivPointMargins = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    dpToPx(14));

            FrameLayout.LayoutParams viewProcessBlueMargins = new FrameLayout.LayoutParams(0,
                    dpToPx(8));

            // The label sits with its right edge at the elapsed end when it fits and this is not
            // the last day. Otherwise it is pinned to the left edge.
            if (leftDayMarginLeft >= 0 && (int)leftDay != 1)
            {
                leftDayMargins.setMargins(leftDayMarginLeft, dpToPx(20), 0, 0);
            } else
            {
                leftDayMargins.setMargins(0, dpToPx(20), 0, 0);
            }
            // leftDay is 1 when less than one whole day remains. The bar and dot then get zero
            // horizontal offset.
            if((int) leftDay == 1)
            {
                viewProcessBlueMargins.setMargins(0, dpToPx(4), 0, 0);
                ivPointMargins.setMargins(0, 0, 0, 0);
            }else
            {
                // A negative left margin equal to the bar width places the bar just left of the
                // track start. The translate animation then slides it right by newWidth into view.
                viewProcessBlueMargins.setMargins(-newWidth, dpToPx(4), 0, 0);
                // The dot is drawn 5dp before the elapsed end.
                ivPointMargins.setMargins(newWidth - dpToPx(5), 0, 0, 0);
            }
            processBlueView.setLayoutParams(viewProcessBlueMargins);
            // The width is set on the params object already attached, so it applies at the next
            // layout pass.
            processBlueView.getLayoutParams().width = newWidth;

            pointImage.setLayoutParams(ivPointMargins);

            // setFillAfter keeps the bar at its end position after the one-second slide, instead
            // of snapping back.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, newWidth, 0, 0);
            translateAnimation.setDuration(animDuration);
            translateAnimation.setFillAfter(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // The dot fades in over 1500 ms, half a second longer than the bar's slide.
            alphaAnimation.setDuration(animDuration + 500);
            alphaAnimation.setFillAfter(true);

            pointImage.startAnimation(alphaAnimation);
            processBlueView.startAnimation(translateAnimation);

            leftDayText.setText(leftDayStr);
            // The margins decided above position the "还剩N天" label inside its FrameLayout.
            leftDayText.setLayoutParams(leftDayMargins);
        }
    }
}
