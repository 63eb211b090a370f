/*
 * Lists the patients who paid a doctor, ranked by total money. Each row shows a rank badge for the
 * first three, the avatar, the name with a purchase count, and the total in yuan. setIncomes
 * replaces the backing list, mergeIncomes swaps in updated entries, and both re-sort in descending
 * order and notify. getView recycles rows through the holder and lays out the rank badge for the
 * position. It then hides the last divider and binds the bean. The avatar URL is built as a file
 * API request from a "fileName@bucket" string plus the activity's token.
 */
package com.zalsabex.askdr.common.adapter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.dr.MyInComeActivity;
import com.zalsabex.askdr.common.bean.user.DrInComeBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.widget.SelectableRoundedImageView;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class MyInComeAdapter extends BaseAdapter {

    /**
     * Backing rows. Both setIncomes and mergeIncomes keep it sorted by descending total money,
     * which is what gives position its meaning as a rank.
     */
    private ArrayList<DrInComeBean> incomes;
    private DisplayImageOptions avatarOptions;
    private ImageLoadingListener imageListener;
    private IncomeComparator comparator;
    private MyInComeActivity activity;

    public MyInComeAdapter(MyInComeActivity activity) {
        incomes = new ArrayList<DrInComeBean>();
        avatarOptions = ImageOptionsUtils.getDisplayImageOptions(R.drawable.ic_default_patient);
        imageListener = new DefaultImageLoadingListener();
        comparator = new IncomeComparator();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return incomes.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * removeAll uses DrInComeBean's equals, so which old entries are dropped before the incoming
     * ones are added depends on how that class defines equality. The merged list is then fully
     * re-sorted, so ranks can shift.
     */
    public void mergeIncomes(ArrayList<DrInComeBean> drInComeBeanArrayList) {
        incomes.removeAll(drInComeBeanArrayList);
        incomes.addAll(drInComeBeanArrayList);
        Collections.sort(incomes, comparator);
        notifyDataSetChanged();
    }

    public void setIncomes(ArrayList<DrInComeBean> drInComeBeanArrayList) {
        // Keeps the caller's list by reference and sorts it in place.
        incomes = drInComeBeanArrayList;
        Collections.sort(incomes, comparator);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IncomeViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.item_dr_my_income, null);
            viewHolder = new IncomeViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IncomeViewHolder) convertView.getTag();
        }
        // Runs on every call before bind, because a recycled row that held rank 1 would otherwise
        // keep its badge at another position.
        viewHolder.bindRank(position);

        if (incomes.size() == 0) {
        }

        // Reset before the last-row check, because a recycled view may have had its divider
        // hidden.
        viewHolder.line.setVisibility(View.VISIBLE);
        if (position == incomes.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        }

        viewHolder.bind(incomes, position);
        return convertView;
    }

    public class IncomeViewHolder {

        private TextView rankView;
        private SelectableRoundedImageView avatarView;
        private TextView buyInfoView;
        private TextView moneyView;
        private LinearLayout container;
        private LinearLayout line;

        /**
         * One builder per holder, reused across binds and cleared after each setText, so every
         * bind starts from empty text.
         */
        private SpannableStringBuilder textBuilder;
        /**
         * Reused by buildAvatarUrl, which clears it each time so no keys carry over from the
         * previous row.
         */
        private HashMap<String, String> requestParams;

        public IncomeViewHolder(View itemView) {
            textBuilder = new SpannableStringBuilder();
            requestParams = new HashMap<String, String>();

            rankView = (TextView) itemView.findViewById(R.id.iv_huang_guan);
            avatarView = (SelectableRoundedImageView) itemView.findViewById(R.id.ivHead);
            buyInfoView = (TextView) itemView.findViewById(R.id.tv_buy_info);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
            container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            line = (LinearLayout) itemView.findViewById(R.id.llLine);
        }

        public void bind(ArrayList<DrInComeBean> dataList, final int position) {
            final DrInComeBean inComeBean = dataList.get(position);

            String dName = inComeBean.getDisplayName();
            // Names longer than 6 characters are cut to 6 plus "...". For example, "Alexandra" (9
            // characters) becomes "Alexan...".
            if (dName.length() > 6) {
                dName = dName.substring(0, 6) + "...";
            }
            textBuilder.append(dName);
            textBuilder.append(String.format("\n购买了%s次服务", inComeBean.getBuyCount()));
            // The size span covers the possibly truncated name, characters 0 to dName.length().
            // The grey span starts one past it to skip the newline. With "Alexan..." (length 9),
            // 17sp covers characters 0–9, the newline sits at index 9, and grey covers index 10 to
            // the end of "购买了N次服务".
            textBuilder.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 17)),
                    0, dName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#9d9d9d")),
                    dName.length() + 1, textBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            buyInfoView.setText(textBuilder);
            textBuilder.clear();

            // Built once per bind and kept final, so the row-click listener can pass the same URL
            // on to the detail screen.
            final String avatar = buildAvatarUrl(inComeBean.getAvatar());

            ImageLoader.getInstance().displayImage(avatar,
                    avatarView, avatarOptions, imageListener);

            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.userDataHelper.openPatient(inComeBean.getFkPatientTid(), inComeBean.getDisplayName());
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Positional detail array: patient id, total money cast to int without
                    // dividing by 100, display name, and avatar URL.
                    String[] inComeDetails = {inComeBean.getFkPatientTid(),
                            String.valueOf((int) inComeBean.getTotalMoney()),
                            inComeBean.getDisplayName(), avatar};
                    ActivityNavigator.openMyIncomeDetail(activity, inComeDetails);
                }
            });

            // The cast binds before the division, so the total is truncated to an int and then
            // integer-divided. 12345 becomes 123元, and anything under one yuan is dropped.
            moneyView.setText((int) inComeBean.getTotalMoney() / 100 + "元");
        }

        // avatar is stored as "fileName@bucket"
        private String buildAvatarUrl(String avatar) {
            // An empty avatar returns "", which is what the image loader then receives.
            String imageUrl = "";
            if (!StringUtils.isEmpty(avatar)) {
                // The text before '@' is the file name and the text after it is the bucket. The -1
                // limit keeps trailing empty parts, so "a@" gives the bucket "".
                String[] imgInfo = avatar.split("@", -1);
                requestParams.clear();
                requestParams.put("bucket", imgInfo[1]);
                requestParams.put("fileName", imgInfo[0]);
                requestParams.put("type", "IMAGE");
                requestParams.put("w", "200");
                requestParams.put("mode", "1");
                requestParams.put("token", activity.getToken());

                // The parameters become a "files.file.getInBucket" request URL built against the
                // activity.
                imageUrl = new ApiRequest("files.file.getInBucket", requestParams).buildRequestUrl(activity);
            }

            return imageUrl;
        }

        // the first three entries get a rank badge, the rest keep the space empty
        public void bindRank(int position) {
            // The existing layout params are mutated and then set back at the end, so the margin
            // changes take effect.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rankView.getLayoutParams();
            // Rank 1 uses the dr_my_income_icon background with a 34dp minimum width and a 15dp
            // left margin. Ranks 2 and 3 use a 20×20dp dr_organe badge with 23dp (15+8) left and
            // 6dp right margins.
            if (position == 0) {
                rankView.setVisibility(View.VISIBLE);
                rankView.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.dr_my_income_icon));
                rankView.setMinWidth(DensityUtils.dp2px(activity, 34));
                layoutParams.setMargins(DensityUtils.dp2px(activity, 15), 0, 0, 0);
                rankView.setText(String.valueOf(position + 1));
            } else if (position == 1 || position == 2) {
                rankView.setVisibility(View.VISIBLE);
                rankView.setBackgroundDrawable(activity.getResources().getDrawable(
                        R.drawable.dr_organe));
                rankView.setMinWidth(DensityUtils.dp2px(activity, 20));
                rankView.setMinHeight(DensityUtils.dp2px(activity, 20));
                layoutParams.setMargins(DensityUtils.dp2px(activity, 15) +
                        DensityUtils.dp2px(activity, 8), 0, DensityUtils.dp2px(activity, 6), 0);
                rankView.setText(String.valueOf(position + 1));
            } else {
                // INVISIBLE rather than GONE, with the same 34dp width and 15dp margin as rank 1,
                // so rows without a badge keep the space and their names line up.
                rankView.setVisibility(View.INVISIBLE);
                rankView.setMinWidth(DensityUtils.dp2px(activity, 34));
                layoutParams.setMargins(DensityUtils.dp2px(activity, 15), 0, 0, 0);
            }
            rankView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Orders by total money, largest first, so the highest earner takes the first rank.
     */
    class IncomeComparator implements Comparator {

        @Override
        public int compare(Object first, Object second) {
            DrInComeBean temp1 = (DrInComeBean) first;
            DrInComeBean temp2 = (DrInComeBean) second;
            // The arguments are swapped to give descending order. For totals 500 and 800 it
            // returns a positive value, so the 800 row is placed first and takes rank 1.
            return Double.compare(temp2.getTotalMoney(), temp1.getTotalMoney());
        }
    }

}
