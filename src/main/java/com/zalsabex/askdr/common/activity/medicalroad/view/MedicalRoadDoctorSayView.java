/*
 * Shows a paged doctor-say list under a looping banner header, with pull-to-refresh and load-more.
 * The constructor runs initView, initHeader and loadData in that order: initHeader adds the header
 * to the list that initView created, and loadData's callback updates the header, adapters and
 * indicators that initHeader built. Each response replaces the banner items and appends bottom
 * items, and on page 1 the bottom list is cleared first. Banner selection drives topIndex and the
 * indicator dots, and list clicks record clickedPosition, so updateCollect can mark the item that
 * was opened.
 */
package com.zalsabex.askdr.common.activity.medicalroad.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.main.MedicalRoadFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayBean;
import com.zalsabex.askdr.common.bean.medicalroad.DoctorSayItemBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.DefaultImageLoadingListener;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ImageOptionsUtils;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.askdr.common.widget.MyGallery;
import com.zalsabex.askdr.common.widget.swiperefresh.SwipeRefreshLayout;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedicalRoadDoctorSayView extends RelativeLayout {
    private SwipeRefreshLayout refreshLayout;

    private ListView listView;

    private Context context;

    /**
     * Page number sent by loadData, starting at 1. refresh resets it, loadMore raises it, and a
     * failed request steps it back.
     */
    private int pageNo = 1;

    private MedicalRoadFragment fragment;

    private BannerAdapter bannerAdapter;

    private DisplayImageOptions imageOptions;

    /**
     * Grows across pages and backs bottomAdapter.
     */
    private List<DoctorSayItemBean> bottomItems = new ArrayList<DoctorSayItemBean>();

    /**
     * Replaced in full on each response; it backs the banner gallery and the indicator dots.
     */
    private List<DoctorSayItemBean> topItems = new ArrayList<DoctorSayItemBean>();

    private View headView;

    /**
     * Selected banner item, already reduced modulo topItems size. updateCollect reads it when
     * dataType is top.
     */
    private int topIndex;

    /**
     * Row last clicked in the list. updateCollect reads it when dataType is bottom.
     */
    private int clickedPosition;

    private LinearLayout indicatorContainer = null;

    private MyGallery bannerGallery = null;

    private TextView titleView;

    /**
     * Id of the dot highlighted last. Dots use their index as view id, so this value is also a
     * banner index.
     */
    private int lastPointIndex = 0;

    private int entryType = 0;

    public MedicalRoadDoctorSayView(Context context,
            MedicalRoadFragment medicalRoadFragment) {
        super(context);
        this.fragment = medicalRoadFragment;
        this.context = context;
        initView();
        initHeader();
        loadData();
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public void initView() {
        imageOptions = ImageOptionsUtils
                .getDisplayOptions(R.drawable.ic_default_doctor);
        // Inflating with this view as root attaches the layout directly into it.
        View v = inflate(context, R.layout.view_knowledge_doctorsay, this);

        listView = (ListView) v.findViewById(R.id.lvDoctorsay);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipDoctorsay);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setOnLoadListener(new SwipeRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loadMore();
            }
        });
        ViewStyler.configureSwipeRefresh(refreshLayout);
        // BOTH turns on pull-to-refresh at the top and load-more at the bottom.
        refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        refreshLayout.setLoadNoFull(true);
    }

    public void loadData() {
        BaseRequest<DoctorSayBean> rCallback = new BaseRequest<DoctorSayBean>(context) {

            @Override
            public void onSuccess(ResultBaseBean<DoctorSayBean> result) {
                // Both indicators are stopped, whichever gesture started the request.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                if (result != null) {
                    DoctorSayBean doctorSayBean = result.getData();
                    if (doctorSayBean != null) {
                        if (pageNo == 1) {
                            bottomItems.clear();
                            bottomAdapter.notifyDataSetChanged();
                        }

                        // Banner items are replaced and bottom items are appended. For example,
                        // after pages 1 and 2 of 15 items each, bottomItems holds up to 30 entries
                        // while topItems holds only page 2's banner list.
                        topItems.clear();
                        topItems.addAll(doctorSayBean.getTop_display());
                        bottomItems.addAll(doctorSayBean.getBottom_display());

                        headView.setVisibility(View.VISIBLE);
                        bottomAdapter.notifyDataSetChanged();
                        bannerAdapter.notifyDataSetChanged();
                        // Dots are rebuilt before setPointItem so the dot for topIndex exists when
                        // it is looked up by id.
                        buildIndicators();
                        setPointItem(topIndex);
                        // Only the banner header is hidden when there are no banner items, so
                        // bottom items stay shown.
                        if (topItems.size() <= 0)
                            headView.setVisibility(View.GONE);
                        else
                            listView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Undoes the increment from loadMore so a retry asks for the same page; page 1 is
                // never lowered.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                T
                        .showShort(
                                context,
                                getResources()
                                        .getString(
                                                R.string.tip_init_data_faild));

            }

            @Override
            public void onBefore(Request request) {
                // The fragment shows and hides the loading indicator around every request.
                fragment.showDefaultLoading();
            }

            @Override
            public void onAfter() {
                fragment.dismissLoading();
            }

        };
        HashMap<String, String> reqParms = new HashMap<String, String>();
        // Pages are 15 items each.
        reqParms.put("paperShowType", "0");
        reqParms.put("pageNo", String.valueOf(pageNo));
        reqParms.put("pageSize", String.valueOf(15));
        // The fragment's road view sends the request; this view supplies only the parameters and
        // the callback.
        fragment.getRoadView().findPapers(reqParms, rCallback);
    }

    /**
     * 初始化头view
     */
    private void initHeader() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the list adds it as a header.
        headView = inflater.inflate(R.layout.knowledge_doctorsay_headview, null);
        indicatorContainer = (LinearLayout) headView
                .findViewById(R.id.ll_focus_indicator_container);
        bannerGallery = (MyGallery) headView.findViewById(R.id.banner_gallery);
        titleView = (TextView) headView.findViewById(R.id.tv_img_title);
        bannerAdapter = new BannerAdapter(context);
        bannerGallery.setAdapter(bannerAdapter);

        bannerGallery.setFocusable(true);

        indicatorContainer = (LinearLayout) headView
                .findViewById(R.id.ll_focus_indicator_container);
        bannerGallery.setFocusable(true);
        bannerGallery.setOnItemSelectedListener(onGallerySelected);
        bannerGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Gallery positions run past the item count, so the position is reduced modulo
                // size. For example, with 3 items, position 7 opens item 1.
                final DoctorSayItemBean topitemBean = topItems.get(position % topItems.size());
                ActivityNavigator.openDoctorSayDetail((Activity) context, topitemBean, "top",
                        602);
            }
        });
        // The header is added only while the list has fewer than two headers.
        if (listView.getHeaderViewsCount() < 2) {
            listView.addHeaderView(headView);
        }

        // Kept INVISIBLE until the first successful response. It still takes up space but hides
        // the empty banner.
        headView.setVisibility(View.INVISIBLE);
        // The adapter is set after the header is added, which older platform versions require.
        listView.setAdapter(bottomAdapter);

    }

    /**
     * 垫片点选中
     * 
     * @param itemIndex
     */
    public void setPointItem(int itemIndex) {

        // Dots are found by id, which buildIndicators sets to their index. The previous dot is
        // reset before the new one is lit.
        ImageView preSelImg = (ImageView) indicatorContainer.findViewById(lastPointIndex);
        if (preSelImg != null) {
            preSelImg.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.feature_point));
        }
        // The title changes only for an index inside topItems that has a non-empty title;
        // otherwise the old title stays.
        if (topItems != null && itemIndex < topItems.size()
                && !StringUtils.isEmpty(topItems.get(itemIndex).getTitle())) {
            titleView.setText(topItems.get(itemIndex).getTitle());
        }
        ImageView curSelImg = (ImageView) indicatorContainer.findViewById(itemIndex);
        if (curSelImg != null) {
            curSelImg.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.feature_point_cur));
        }
        lastPointIndex = itemIndex;
    }

    public void refresh() {
        pageNo = 1;
        loadData();
    }

    public void loadMore() {
        // The page number goes up before the request, and a failed request steps it back.
        pageNo++;
        loadData();
    }

    AdapterView.OnItemSelectedListener onGallerySelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int selIndex, long id) {
            // Maps the endless gallery position to an item. For example, selIndex 10 with 4 items
            // gives index 2.
            int index = selIndex % topItems.size();
            topIndex = index;
            setPointItem(index);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    BaseAdapter bottomAdapter = new BaseAdapter() {
        private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

        @Override
        public View getView(final int position, View conview, ViewGroup parent) {

            BottomViewHolder viewHolder;

            if (conview == null) {
                conview = LayoutInflater.from(context).inflate(
                        R.layout.doctor_say_item, parent, false);
                viewHolder = new BottomViewHolder();
                viewHolder.titleText = (TextView) conview.findViewById(R.id.tv_doctorsay_title);
                viewHolder.authorText = (TextView) conview.findViewById(R.id.tv_say_author);
                viewHolder.dateText = (TextView) conview.findViewById(R.id.tv_doctor_date);
                viewHolder.coverImage = (ImageView) conview.findViewById(R.id.iv_doctor_say);

                conview.setTag(viewHolder);

            } else {

                viewHolder = (BottomViewHolder) conview.getTag();

            }

            // Positions passed to this adapter count only list rows, because ListView wraps the
            // adapter and handles the header separately.
            final DoctorSayItemBean bottomitemBean = bottomItems.get(position);

            if (!StringUtils.isEmpty(bottomitemBean.getTitle())) {
                viewHolder.titleText.setText(Html.fromHtml(bottomitemBean.getTitle()));
            }

            if (!StringUtils.isEmpty(bottomitemBean.getPaperSource())) {
                viewHolder.authorText.setText(bottomitemBean.getPaperSource());
                viewHolder.authorText.setTextColor(getResources().getColor(
                        R.color.authed_2FC8B0));
            }

            if (!StringUtils.isEmpty(bottomitemBean.getThumbnail())) {
                // Thumbnails are stored as path@hostKey. The part after @ selects the image host,
                // the part before is appended to it, and the square suffix is added. A value
                // without @ makes imgInfo[1] throw, the empty catch absorbs it, and nothing is
                // loaded.
                String[] imgInfo = bottomitemBean.getThumbnail().split("@");
                try {
                    String imageUrl = AppConstants.getImageHost(imgInfo[1]) + imgInfo[0];
                    // The resolved URL is stored on the bean as its share image before it is
                    // displayed.
                    bottomitemBean.setShareImage(imageUrl + AppConstants.SQUARE_IMAGE_SUFFIX);
                    ImageLoader.getInstance().displayImage(
                            imageUrl + AppConstants.SQUARE_IMAGE_SUFFIX, viewHolder.coverImage,
                            imageOptions, imageLoadingListener);
                } catch (Exception e) {
                }
            } else {
                viewHolder.coverImage.setBackgroundResource(R.drawable.ic_defult_bg);
            }

            // The listener is rebound on every getView so a recycled row opens its current item.
            // clickedPosition is also recorded for updateCollect.
            conview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    ActivityNavigator.openDoctorSayDetail((Activity) context, bottomitemBean,
                            "bottom", 602);
                    clickedPosition = position;

                }
            });

            // The date is cleared first so a recycled row doesn't keep an older item's date when
            // this item has none.
            viewHolder.dateText.setText("");
            Long createTime = bottomitemBean.getCreateTime();
            if (createTime != null) {
                // Formatted as two-digit year, month and day separated by slashes.
                String createTimeStr = DateUtils.formatLongTime("yy/MM/dd",
                        createTime);
                if (!StringUtils.isEmpty(createTimeStr)) {
                    viewHolder.dateText.setText(createTimeStr);
                }
            }
            return conview;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return bottomItems.size();
        }
    };

    // 下部分view holder
    private static class BottomViewHolder {

        public TextView titleText;

        public TextView dateText;

        public TextView authorText;

        public ImageView coverImage;

    }

    /**
     * 更新收藏标志
     */
    public void updateCollect(int collect, String dataType) {

        // dataType matches the tag passed to openDoctorSayDetail. top updates the item at
        // topIndex, bottom updates the one at clickedPosition, and any other value changes
        // nothing.
        if (!StringUtils.isEmpty(dataType) && dataType.equals("top")) {

            DoctorSayItemBean topitemBean = topItems.get(topIndex);
            topitemBean.setIsCollect(collect);
            bannerAdapter.notifyDataSetChanged();
        } else if (!StringUtils.isEmpty(dataType) && dataType.equals("bottom")) {

            final DoctorSayItemBean bottomitemBean = bottomItems.get(clickedPosition);
            bottomitemBean.setIsCollect(collect);
            bottomAdapter.notifyDataSetChanged();

        }
    }

    public class BannerAdapter extends BaseAdapter {
        private ImageLoadingListener imageLoadingListener = new DefaultImageLoadingListener();

        private Context context;

        public BannerAdapter(Context context) {
            this.context = context;
        }

        /**
         * Integer.MAX_VALUE makes the gallery appear endless, and getView and the listeners reduce
         * positions modulo topItems size. With no items the count is 0 and nothing is drawn.
         */
        public int getCount() {
            int count = topItems.size();
            return count > 0 ? Integer.MAX_VALUE : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            BannerViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new BannerViewHolder();
                // Each banner cell is a single ImageView built in code that fills the gallery cell
                // and stretches its image to fit.
                ImageView imageView = new ImageView(this.context);
                imageView.setAdjustViewBounds(true);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                convertView = imageView;
                viewHolder.imageView = (ImageView) convertView;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BannerViewHolder) convertView.getTag();
            }

            // Same modulo mapping as the listeners, so positions cycle through the banner items.
            String imgurl = topItems.get(position % topItems.size()).getThumbnail();

            if (!StringUtils.isEmpty(imgurl)) {
                String[] imgInfo = imgurl.split("@");
                // A thumbnail without @ has no host key, so no image is set for it.
                if (imgInfo.length > 1) {
                    String imageUrl = AppConstants.getImageHost(imgInfo[1]) + imgInfo[0];
                    ImageLoader.getInstance().displayImage(imageUrl, viewHolder.imageView, imageOptions,
                            imageLoadingListener);
                }
            } else {
                viewHolder.imageView.setBackgroundResource(R.drawable.ic_default_doctor);
            }
            return convertView;
        }
    }

    private static class BannerViewHolder {

        ImageView imageView;
    }

    /**
     * Rebuilt on each response with one unselected dot per banner item; setPointItem then lights
     * one of them.
     */
    private void buildIndicators() {
        indicatorContainer.removeAllViews();
        for (int i = 0; i < topItems.size(); i++) {
            ImageView pointView = new ImageView(context);
            // The index doubles as the view id so setPointItem can find the dot with findViewById.
            pointView.setId(i);

            pointView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            pointView.setLayoutParams(params);
            int padding = 5;
            pointView.setPadding(padding, padding, padding, padding);
            pointView.setImageResource(R.drawable.feature_point);
            indicatorContainer.addView(pointView);
        }
    }
}
