/*
 * Feeds a doctor's service list into a list widget: each row shows a patient's avatar, name,
 * disease names, a project or product label and the service date range, and rows for services
 * still in progress also get an animated bar for elapsed time. setServices replaces the backing
 * list and addServices appends to it, and both call notifyDataSetChanged so getView rebinds the
 * rows. getView reuses each inflated row through a ViewHolder kept in the view's tag, and an empty
 * list yields one placeholder row. The inProcess flag is set once in the constructor and decides
 * whether bind draws the progress bar through updateProgress.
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

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.dr.DoctorMyServiceActivity;
import com.zalsabex.askdr.common.bean.project.CommonProjectBean;
import com.zalsabex.askdr.common.bean.user.MyServiceCommonBean;
import com.zalsabex.askdr.common.bean.user.OrderIllnessBean;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ImageUrlResolver;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的服务top  bottom
 */
public class DoctorServiceAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount and getView work before any data arrives; setServices swaps in the
     * caller's list itself.
     */
    private ArrayList<MyServiceCommonBean> services = new ArrayList<MyServiceCommonBean>();
    /**
     * Default patient icon options used when loading every row's avatar.
     */
    private DisplayImageOptions defaultOptions = ImageOptionsUtils.getImageOptions(R.drawable.ic_default_patient);
    public ImageLoadingListener loadingListener = new DefaultImageLoadingListener();
    
    /**
     * Chosen once per adapter: true shows the progress bar for each row, false shows the plain
     * avatar and date range instead.
     */
    private boolean inProcess;
    /**
     * Supplies the layout inflater, resources, window metrics and token, and is the target of
     * patient-detail navigation.
     */
    private DoctorMyServiceActivity activity;

    public DoctorServiceAdapter(boolean inProcessParameter, DoctorMyServiceActivity activityContext) {
        this.inProcess = inProcessParameter;
        this.activity = activityContext;
    }
    
    public void setServices(ArrayList<MyServiceCommonBean> myServiceBeans) {
        services = myServiceBeans;
        notifyDataSetChanged();
    }

    /**
     * Incoming beans equal to ones already held are removed from the argument list first, so the
     * caller's list is changed and only new entries are appended.
     */
    public void addServices(ArrayList<MyServiceCommonBean> myServiceBeans) {
        myServiceBeans.removeAll(services);
        services.addAll(myServiceBeans);
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        // An empty list still reports one row so getView can draw the "no data" placeholder in it.
        return services.size() == 0 ? 1 : services.size();
    }

    @Override
    public Object getItem(int positionIn) {
        // Returns the position rather than a bean, so callers get the index back, not the service.
        return positionIn;
    }

    @Override
    public long getItemId(int positionIn) {
        return positionIn;
    }

    @Override
    public View getView(final int positionIn, View viewIn, ViewGroup parent) {
        ViewHolder holder = null;
        if (viewIn == null) {
            // Every row uses the same layout; a recycled view keeps its ViewHolder in its tag,
            // which avoids repeated findViewById calls.
            viewIn = activity.getLayoutInflater().inflate(R.layout.item_dr_service_in_process, null);
            holder = new ViewHolder(viewIn);
            viewIn.setTag(holder);
        } else {
            holder = (ViewHolder) viewIn.getTag();
        }
        // With no services, position 0 is the placeholder row; otherwise the position indexes
        // straight into services.
        if (services.size() == 0) {
            holder.showEmpty();
        } else {
            holder.bind(services.get(positionIn), positionIn);
        }

        return viewIn;
    }
    
    
    public class ViewHolder {
        LinearLayout topLayout,bottomLayout;
        
        TextView diseaseText,diseaseTimeText,userText,productNameText, tipsText;
        ImageView pointImage,tipsImage;
        View processBlueView;
        SelectableRoundedImageView headDisplayImage, headImage;
        FrameLayout doctorServiceLayout;
        TextView leftDayText;
        /**
         * Two-digit year, month and day, used for both ends of the displayed service range.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        /**
         * Filled once in the constructor with the default display's size; updateProgress and
         * dpToPx read it for bar width and unit conversion.
         */
        DisplayMetrics metrics = new DisplayMetrics(); 
        /**
         * 进度条滑动速度
         */
        int animationDuration = 1000;
        HashMap<String, String> tagCache = new HashMap<String, String>();

        public ViewHolder(View viewHolderIn) {
            
            topLayout = (LinearLayout) viewHolderIn.findViewById(R.id.ll_top);
            
            headImage = (SelectableRoundedImageView) viewHolderIn.findViewById(R.id.ivHead);
            headDisplayImage = (SelectableRoundedImageView) viewHolderIn.findViewById(R.id.ivHeadDisplay);
            // Only a starting listener; bind replaces it on every call so a recycled row opens the
            // patient it currently shows.
            headImage.setOnClickListener(activity);
            
            diseaseText = (TextView) viewHolderIn.findViewById(R.id.tv_disease);
            diseaseTimeText = (TextView) viewHolderIn.findViewById(R.id.tv_disease_time);
            doctorServiceLayout = (FrameLayout) viewHolderIn.findViewById(R.id.fl_dr_service);
            processBlueView = viewHolderIn.findViewById(R.id.view_process_blue);
            pointImage = (ImageView) viewHolderIn.findViewById(R.id.iv_point);
            leftDayText = (TextView) viewHolderIn.findViewById(R.id.tv_left_day);
            userText = (TextView) viewHolderIn.findViewById(R.id.tv_user);
            productNameText = (TextView)viewHolderIn.findViewById(R.id.tvProductName);
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            bottomLayout = (LinearLayout) viewHolderIn.findViewById(R.id.ll_btm);
            tipsImage = (ImageView) viewHolderIn.findViewById(R.id.iv_tips);
            tipsText = (TextView) viewHolderIn.findViewById(R.id.tv_tips);
        }
        
        /**
         * Hides the service content and reuses the bottom tips area for the empty state, pushing
         * it down by about half the screen height plus a fixed offset, each value passed through
         * DensityUtils.px2dp.
         */
        public void showEmpty() {
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            tipsImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_message_null));
            bottomLayout.setPadding((int) DensityUtils.px2dp(activity, 12), 
                    (int) DensityUtils.px2dp(activity, metrics.heightPixels) / 2 + (int) DensityUtils.px2dp(activity, 88), 
                            (int) DensityUtils.px2dp(activity, 12), 0);
            tipsText.setText("暂无数据");
            tipsText.setTextColor(activity.getResources().getColor(R.color.point_dark_c5c5c5));
        }
        
        public void  bind(final MyServiceCommonBean  myServiceBean, int positionIn) {
            
            // A recycled row may have last shown the placeholder, so both areas are reset here.
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            
            ArrayList<OrderIllnessBean> illnessList = myServiceBean.getIllnessList();
            String remoteUrl = myServiceBean.getAvatar();
            String illness = "";
            // Each disease name is followed by the "、" separator, so two names yield "A、B、" and
            // the trailing separator is cut off further down.
            for(int i = 0; i <illnessList.size(); i++) {
                illness += illnessList.get(i).getIllnessName() + "、";
            }
            userText.setText(myServiceBean.getDisplayName());
            // An avatar URL is combined with the activity's token only when present; an empty URL
            // goes to the image loader as is, which shows the default icon.
            if(!StringUtils.isEmpty(remoteUrl)) {
                remoteUrl = ImageUrlResolver.resolveImageUrlWithToken(activity,remoteUrl, activity.getToken());
            }
            productNameText.setVisibility(View.GONE);
            // Compared as an int below and in the click handler, so it must not be null when bind
            // runs.
            final Integer projectType = myServiceBean.getProjectType();
            String productName = myServiceBean.getProductName();
            CommonProjectBean commonProject = myServiceBean.getCommonProject();
            String projectName = "";
            String projectId = "";
            if(commonProject != null){
                projectName = commonProject.getProjectName();
                projectId = commonProject.getTid();
            }
            final String finalProjectId = projectId;
            // A negative type leaves the label hidden; type 2 shows the product name on a blue
            // fill, and any other type shows the project name with a background picked by type: 3,
            // 0, or the rest.
            if (projectType >= 0) {
                if (projectType == 2) {
                    if (!StringUtils.isEmpty(productName)) {
                        productNameText.setVisibility(View.VISIBLE);
                        productNameText.setText(productName);
                        productNameText.setBackgroundResource(R.drawable.no_frame_blue_fill_shape);
                    }
                } else {
                    if (!StringUtils.isEmpty(projectName)) {
                        productNameText.setText(projectName);
                        productNameText.setVisibility(View.VISIBLE);
                    }
                    if (projectType == 3) {
                        productNameText.setBackgroundResource(R.drawable.shap_solid_eec80b);
                    } else if (projectType == 0) {
                        productNameText.setBackgroundResource(R.drawable.shap_solid_45a2d4);
                    } else {
                        productNameText.setBackgroundResource(R.drawable.shap_solid_85d27d);
                    }
                }
                
               }
                // The avatar loads whatever the project type is.
                ImageLoader.getInstance().displayImage(remoteUrl,headImage, defaultOptions);
            
            if(!StringUtils.isEmpty(illness)) {
                // Drops the final "、" left by the loop above.
                diseaseText.setText(illness.substring(0, illness.length() - 1));
            }else {
                diseaseText.setText("尚未确定疾病类型");
            }
            diseaseTimeText.setText(dateFormat.format(myServiceBean.getServiceEffectiveTime()) + "~" + dateFormat.format(myServiceBean.getServiceExpirateTime()));
            // In-process rows swap the display avatar for the progress frame and compute the bar;
            // other rows only show the display avatar and dates.
            if(inProcess) {
                headDisplayImage.setVisibility(View.GONE);
                doctorServiceLayout.setVisibility(View.VISIBLE);
                updateProgress(myServiceBean);
            } else {
                headDisplayImage.setVisibility(View.VISIBLE);
                doctorServiceLayout.setVisibility(View.GONE);
                diseaseTimeText.setText(dateFormat.format(myServiceBean.getServiceEffectiveTime()) + "~" + dateFormat.format(myServiceBean.getServiceExpirateTime()));
            }
            // finalProjectId exists because the anonymous listener can only capture a final local;
            // type 2 opens the project-specific patient detail with that project's tid.
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   if (projectType == 2) {
                       ActivityNavigator.openPatientDetailForProject(activity,"",myServiceBean.getUserInfoId(),myServiceBean.getDisplayName(),finalProjectId);    
                   }else {
                       ActivityNavigator.openPatientDetail(activity,"",myServiceBean.getUserInfoId(),myServiceBean.getDisplayName());   
                   }
                   
                }
            });
        }
        
        /**
         * Converts dp to pixels using the metrics filled from the display in the constructor.
         */
        private int dpToPx(int dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        }
        
        /**
         * 更新进度条的
         */
        private void updateProgress(MyServiceCommonBean myServiceBean) {
            // Both day counts use long division, so partial days are truncated: a 30.7-day span
            // gives 30, and 10.5 days left gives 10 + 1 = 11.
            double serviceDays = (myServiceBean.getServiceExpirateTime() - myServiceBean.getServiceEffectiveTime()) / 3600L / 1000L / 24L;//服务周期
            double leftDay = (myServiceBean.getServiceExpirateTime() - System.currentTimeMillis()) / 3600L / 1000L / 24L  + 1;//剩余天数
            
            // The bar can span the screen width minus 89dp; w is the elapsed part, e.g. width
            // 900px, 11 of 30 days left gives 900 - 330 = 570px.
            int processWidth = metrics.widthPixels - dpToPx(89);
            int w = processWidth - (int) (processWidth * (leftDay/serviceDays));
            
            String leftDayString = "还剩" + (int) leftDay + "天";
            Paint paint = new Paint(); 
            // Measured with a new Paint's default text size, not the TextView's, then padded by
            // 24dp.
            int stringLength = (int) paint.measureText(leftDayString) + dpToPx(24);
            
            // Left edge that would center the label on the bar's end; it is negative when the
            // label is wider than twice the elapsed width.
            int leftDayTextLeftMargin = (int) (w - (stringLength * 0.5f)); //tv_left_day 的左间距
            
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams pointLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dpToPx(14));
            FrameLayout.LayoutParams processLayout = new FrameLayout.LayoutParams(0, dpToPx(8));
            // Every branch below has the same result: when w exceeds half the label width the left
            // margin is half the label plus the centered margin, which is about w, otherwise 0,
            // always 20dp from the top.
            if (leftDayTextLeftMargin >= 0) {
                if ((int) leftDay == 1) {
                    if (w > stringLength / 2) {
                        layoutParams.setMargins(stringLength / 2 + leftDayTextLeftMargin, dpToPx(20), 0, 0);
                    } else {
                        layoutParams.setMargins(0, dpToPx(20), 0, 0);
                    }
                } else {
                    if (w > stringLength / 2) {
                        layoutParams.setMargins(stringLength / 2 + leftDayTextLeftMargin, dpToPx(20), 0, 0);
                    } else {
                        layoutParams.setMargins(0, dpToPx(20), 0, 0);
                    }
                }
            } else {
                if (w > stringLength / 2) {
                    layoutParams.setMargins(stringLength / 2 + leftDayTextLeftMargin, dpToPx(20), 0, 0);
                } else {
                    layoutParams.setMargins(0, dpToPx(20), 0, 0);
                }
            }
            
            // On the last day the bar and point stay at the start; otherwise the bar is placed w
            // pixels to the left so the slide animation brings it back to span 0 to w.
            if ((int) leftDay == 1) {
                processLayout.setMargins(0, dpToPx(4), 0, 0);
                pointLayout.setMargins(0, 0, 0, 0);
            } else {
                processLayout.setMargins(-w, dpToPx(4), 0, 0);
                // The point is shifted 5dp left of the bar's end so it sits on it; small elapsed
                // widths keep it at 0.
                if (w > 5) {
                    pointLayout.setMargins(w - dpToPx(5), 0, 0, 0);
                } else {
                    pointLayout.setMargins(0, 0, 0, 0);
                }
            }
            
            processBlueView.setLayoutParams(processLayout);
            // The layout params were created with width 0, so the width is set afterwards to w.
            processBlueView.getLayoutParams().width = w;
            pointImage.setLayoutParams(pointLayout);

            /* 添加动画,进度条滑动 */
            TranslateAnimation animationProcess = new TranslateAnimation(0, w, 0, 0);
            animationProcess.setDuration(animationDuration);
            animationProcess.setFillAfter(true);
            
            /*添加动画, 点渐显 */
            AlphaAnimation animationPoint = new AlphaAnimation(0f, 1f);
            // The point fades in 500ms longer than the bar takes to slide, and fill-after keeps
            // both in their final state.
            animationPoint.setDuration(animationDuration + 500);
            animationPoint.setFillAfter(true);
           
            pointImage.startAnimation(animationPoint);
            processBlueView.startAnimation(animationProcess);
            leftDayText.setText(leftDayString);
            leftDayText.setLayoutParams(layoutParams);
        }
    }
}
