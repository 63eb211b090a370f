/*
 * Builds a vertical Android view that shows a medication plan from a UseMedicineBean, with all
 * child views created once in the constructor. Each dose-time key in the bean's nested map becomes
 * a titled section, and productContent fills that section with one row per meal-time key, listing
 * medicines, amounts and remarks. When isShown is true, a symptom section is added, plus a row of
 * tappable thumbnails when attachments exist. A compare button that opens
 * ComparePatientChangeActivity is added only when the plan's feedback flag is 1 and userType is 1.
 */
package com.zalsabex.askdr.fragment.project.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.activitys.project.ComparePatientChangeActivity;
import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;
import com.zalsabex.askdr.bean.project.vo.usedrug.UseMedicineBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.common.widget.imageScroll.ImagePagerActivity;

import java.util.List;
import java.util.Map;

import util.Util;
import com.zalsabex.askdr.common.widget.ImageLoader;

import com.zalsabex.askdr.common.widget.CornerImageView;

/**
 * 用药model
 */
public class UseMedicineModel extends LinearLayout {

    /**
     * Copies of constructor arguments; the building code reads the parameters directly, so
     * assigning these fields later does not change the views already built.
     */
    private boolean isShown;
    private Context context;
    private int userType;

    /**
     * Delegates with compactTaskFlag false, then also stores context, which only this constructor
     * assigns.
     */
    public UseMedicineModel(Context context, final UseMedicineBean bean, boolean isShown, int userType) {
        this(context, bean, false, isShown, userType);
        this.isShown = isShown;
        this.context = context;
        this.userType = userType;
    }

    public UseMedicineModel(final Context context, final UseMedicineBean bean, boolean compactTaskFlag,
            boolean isShown, int userType) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.isShown = isShown;
        this.userType = userType;

        // Sections appear in the key order of the map the bean supplies; keys 0, 1 and 2 get the
        // am/cm/pm icons, and any other key hides the icon.
        for (Integer integer : bean.getDoseTimes().keySet()) {
            View view = View.inflate(getContext(), R.layout.use_medicine_title_view, null);
            TextView tv_am = (TextView) view.findViewById(R.id.txt_am);
            ImageView iv_am = (ImageView) view.findViewById(R.id.iv_eattime);
            if (integer == 0) {
                iv_am.setBackgroundResource(R.drawable.ic_am);
            } else if (integer == 1) {
                iv_am.setBackgroundResource(R.drawable.ic_cm);
            } else if (integer == 2) {
                iv_am.setBackgroundResource(R.drawable.ic_pm);
            } else {
                iv_am.setVisibility(View.GONE);
            }
            LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.today_task_item_content);
            tv_am.setText(getDoseTime(integer));
            // The value for each dose-time key is a map from meal-time key to that slot's
            // medicines.
            productContent(integer, bean.getDoseTimes().get(integer), ll_content);

            addView(view);
        }

        if (isShown) {
            addView(buildDiseaseView(bean));
        }

        if (isShown) {
            // getAccessorys must be non-null here, since only its size is checked.
            if (bean.getAccessorys().size() > 0) {
                addView(buildImageView(bean.getAccessorys()));
            }
        }
        // getPlanDetail must be non-null; the same flag is checked again when the button is
        // clicked.
        if (bean.getPlanDetail().getIsFeedback() == 1 && userType == 1) {
            addView(compassButton(bean, context));
        }
    }

    // 构造病情model
    private View buildDiseaseView(UseMedicineBean bean) {

        // Inflated without a parent, so layout params with an 8dp top margin are set explicitly
        // below; when the symptom is empty, the title and text are hidden but this container is
        // still added, and its margin still takes space.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.today_task_detail_main, null);

        TextView mTitle = (TextView) view.findViewById(R.id.today_task_detail_edit_main_title);
        LinearLayout mContent = (LinearLayout) view.findViewById(R.id.today_task_detail_edit_main_content);
        TextView mTextContent = (TextView) View.inflate(getContext(), R.layout.today_task_detail_1, null);
        // 设置标题
        if (!Utils.isEmpty(bean.getSymptom())) {
            mTitle.setText("异常症状");
            mTitle.setVisibility(View.VISIBLE);
            mTextContent.setVisibility(View.VISIBLE);
            mTextContent.setText(bean.getSymptom());
        } else {
            mTitle.setVisibility(View.GONE);
            mTextContent.setVisibility(View.GONE);
        }
        // The colour is applied even when the text is hidden, so it is already correct if
        // visibility changes later.
        mTextContent.setTextColor(getResources().getColor(R.color.text_blue));

        // 添加内容文本框到里层容器
        mContent.addView(mTextContent);
        int pading = (int) util.Util.getDIP(8, getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = pading;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Each path yields a small-variant URL for its thumbnail and a large-variant URL for the
     * full-screen viewer.
     */
    private View buildImageView(List<String> paths) {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.today_task_detail_main, null);

        TextView tv_attribute = (TextView) view.findViewById(R.id.today_task_detail_edit_main_title);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.today_task_detail_edit_main_content);
        // 设置标题
        tv_attribute.setText("附件");
        // 内层 图片父控件
        View view2 = LayoutInflater.from(getContext()).inflate(R.layout.today_task_text_detail_1, null);
        final LinearLayout ll_picture_content = (LinearLayout) view2.findViewById(R.id.today_task_item_attr_content);
        // 添加图片控件
        if (paths.size() > 0) {
            // Holds every large URL in path order and is shared by all click listeners, so a tap
            // can open the viewer on any image.
            final String[] urls1 = new String[paths.size()];
            for (int i = 0; i < paths.size(); i++) {
                CornerImageView mPictureImage = new CornerImageView(getContext());
                // The stored index is how the click listener knows which position in urls1 was
                // tapped.
                mPictureImage.setIndex(i);
                String path = paths.get(i);
                mPictureImage.setTag(path);
                // 设置背景透明
                mPictureImage.setBackgroundColor(Color.parseColor("#00000000"));
                // 设置宽高
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                        .getDisplayMetrics());
                int height = width;
                LayoutParams mPictureImageLayoutParams = new LayoutParams(width, height);
                int leftMarge = (int) util.Util.getDIP(8, getContext());
                mPictureImageLayoutParams.leftMargin = leftMarge;
                mPictureImage.setLayoutParams(mPictureImageLayoutParams);
                // 路径格式: 图片路径@图片服务器标识
                String[] split = paths.get(i).split("@");
                String mUrl = AppConstants.getImageBaseUrl(split[1]) + split[0];
                final String url1 = mUrl + AppConstants.IMAGE_SUFFIX_LARGE;
                urls1[i] = url1;
                final String url2 = mUrl + AppConstants.IMAGE_SUFFIX_SMALL;
                ImageLoader task = new ImageLoader(mPictureImage, 512, ImageLoader.CURRENT_ROOT_DIR);
                // 执行AsyncTask
                task.execute(url2);
                ll_picture_content.addView(mPictureImage);
                mPictureImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CornerImageView view = (CornerImageView) v;
                        int currentItem = view.getIndex();
                        imageBrower(currentItem, urls1);
                    }
                });
            }
        }
        // 添加图片内容到外层容器
        ll_content.addView(view2);
        return view;
    }

    /**
     * The listener reads the bean at click time, so the feedback check uses the flag's value when
     * tapped rather than when the view was built.
     */
    private View compassButton(final UseMedicineBean bean, final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.compare_button_view, null);
        Button btn_compare_task = (Button) view.findViewById(R.id.btn_compare_task);
        btn_compare_task.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getPlanDetail().getIsFeedback() == 1) {
                    Intent intent = new Intent(context, ComparePatientChangeActivity.class);
                    // The activity receives the plan's tid, "1" for ismedicine and the result name
                    // "用药".
                    intent.putExtra("tid", bean.getPlanDetail().getTid());
                    intent.putExtra("ismedicine", "1");
                    intent.putExtra("resultname", "用药");
                    context.startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * 填充content
     * 
     * @param integer 时间段
     * @param map 药物列表集合
     * @param ll_content 外层容器
     */
    private void productContent(Integer integer, Map<Integer, List<MedicineValueEntity>> map, LinearLayout ll_content) {
        // Each meal-time key becomes one row with a vertical meal label, a medicine-name column
        // and a parallel amount column.
        for (Integer integer2 : map.keySet()) {
            // 内层
            View view2 = View.inflate(getContext(), R.layout.use_medicine_item_view, null);
            TextView tv_eat_time = (TextView) view2.findViewById(R.id.tv_eat_time);
            TextView tv_medcine_name = (TextView) view2.findViewById(R.id.tv_medicine_name);
            TextView tv_unit = (TextView) view2.findViewById(R.id.tv_medicine_unit);

            tv_eat_time.setText(getMealTime(integer2));
            tv_eat_time.setTextColor(Color.parseColor("#989999"));
            tv_medcine_name.setTextColor(Color.parseColor("#989999"));
            // Both columns grow line by line so entries stay roughly aligned; with two entries and
            // no remarks, the names read "1、A", D1, blank, "2、B", D2 and the units read "5mg/次",
            // blank, padding, "6mg/次", blank, padding.
            for (int i = 0; i < map.get(integer2).size(); i++) {
                MedicineValueEntity entity = map.get(integer2).get(i);
                if (i > 0) {
                    tv_medcine_name.append("\n");
                    tv_unit.append("\n");
                }
                // String.concat runs before the numeric +, giving "1、Name"; concat throws
                // NullPointerException if the medicine name or amount unit is null.
                tv_medcine_name.append((i + 1) + "、".concat(entity.getMedicineName()));
                tv_unit.append(String.valueOf(entity.getAmount()).concat(entity.getAmountUnit()) + "/次");
                tv_medcine_name.append("\n");
                tv_unit.append("\n");
                tv_unit.append("\n");
                // The dosage line goes under the name, with the amount unit appended to it.
                tv_medcine_name.append(Html.fromHtml("<font color=\"#989999\">"
                        + String.valueOf(entity.getDosage()).concat(entity.getDosageUnit()) + "</font>"));
                // Dose-time key 3 ("其他") adds a time-limit line, and meal-time key 3 adds a
                // meal-limit line; when both apply, a ";" ends the time-limit line, giving "时限：x;"
                // and then "餐限：y".
                if (integer == 3) {
                    tv_medcine_name.append("\n");
                    tv_medcine_name.append("时限：");
                    tv_medcine_name.append(entity.getDoseRemark());

                }
                if (integer2 == 3) {
                    if (integer == 3) {
                        tv_medcine_name.append(";");
                    }
                    tv_medcine_name.append("\n");
                    tv_medcine_name.append("餐限：");
                    tv_medcine_name.append(entity.getMealRemark());
                }
                // Adds a separator newline after every entry except the last, so the row ends
                // without a trailing blank line.
                if (map.get(integer2).size() - 1 != i) {
                    tv_medcine_name.append("\n");
                }
                // Pads the amount column's current line so its spacing roughly follows the name
                // column.
                tv_unit.append(" 　 ");
            }

            // 将内层控件添加到外层
            ll_content.addView(view2);
        }
    }

    /**
     * Unknown keys return an empty string, so such a section gets a blank title as well as a
     * hidden icon.
     */
    public String getDoseTime(int time) {
        String itemName = "";
        switch (time) {
            case 0:
                itemName = "早";
                break;
            case 1:
                itemName = "中";
                break;
            case 2:
                itemName = "晚";
                break;
            case 3:
                itemName = "其他";
                break;
            default:
                break;
        }
        return itemName;
    };

    // 获取时间段的名字
    public String getMealTime(int mealTime) {
        String time = "";
        switch (mealTime) {
            case 0:
                time = "餐\n前";
                break;
            case 1:
                time = "餐\n后";
                break;
            case 2:
                time = "不\n限";
                break;
            case 3:
                time = "其\n他";
                break;
            default:
                break;
        }
        return time;
    };

    /**
     * 打开图片查看器 position 当前点击的position
     */
    public void imageBrower(int position, String[] urls2) {
        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls2);
        intent.putExtra("image_index", position);
        getContext().startActivity(intent);
    }
}
