/*
 * Shows a paged list of a member's medical-record search results, filtered by one of three record
 * types (medication, examination or rehabilitation exercise) plus illness and search text taken
 * from the launching intent. onCreate reads the extras through findView, then loadCases builds the
 * request parameters and requestCaseList sends them. The success callback merges each page into
 * caseList and refreshes the adapter, which renders one row per case in a layout that depends on
 * searchType. onRefresh and onLoadMore drive paging through the shared pageNo, isLastPage and
 * isRefreshing fields, and the failure callback rolls pageNo back.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.history.CaseBean;
import com.zalsabex.askdr.common.data.AppConstants;
import com.zalsabex.askdr.common.dialog.ImageViewerDialog;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.widget.ImageLoader;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.base.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 查询结果界面
 */
public class AdvancedCaseSearchActivity extends BaseActivity implements PullListView.IXListViewListener
{
    private PullListView listView;
    /**
     * Record type from the "chooesType" extra: 0 means medication, 1 examination, 2 rehabilitation
     * exercise; it defaults to 0 when the extra is missing.
     */
    private int searchType;
    private String illness;
    private String checkText;
    /**
     * Accumulated rows from every page loaded so far; it is cleared only when a page-1 response
     * arrives.
     */
    private List<CaseBean> caseList = new ArrayList<CaseBean>();
    /**
     * Page the request will ask for. It is one-based, set before each load and overwritten by the
     * page number the server returns.
     */
    private int pageNo = 1;
    private int pageSize = 15;
    private int pageOffset = 0;
    /**
     * Set once the server reports the current page as the final one; onLoadMore then stops
     * fetching until onRefresh clears it.
     */
    private boolean isLastPage;
    /**
     * True between a pull-to-refresh and the next successful page response, so only refreshes
     * update the list's refresh time.
     */
    private boolean isRefreshing;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_casesearch);
        listView = (PullListView) findViewById(R.id.lv_search);
        context = this;
        // findView has to run before the first load, because it fills searchType, illness and
        // checkText, which the request sends.
        findView();
        loadCases(searchType, pageNo, pageSize);
    }

    @Override
    public void findView()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {

            // The intent extra key is spelled "chooesType", so the sender must use that exact key.
            searchType = bundle.getInt("chooesType");
            illness = bundle.getString("illness");
            checkText = bundle.getString("check");

        }
        if (searchType == 0)
        {
            setTitle("用药", true);
        }
        else if (searchType == 1)
        {
            setTitle("检查", true);
        }
        else if (searchType == 2)
        {
            setTitle("康复运动", true);
        }
        // Registering this activity as the listener routes pull-down to onRefresh and pull-up to
        // onLoadMore.
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
    }

    @Override
    public void fillData()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private BaseAdapter adapter = new BaseAdapter()
    {

        ViewHolder holder = null;

        @Override
        public int getCount()
        {
            return caseList.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position rather than the CaseBean, so callers of getItem receive an
            // Integer index.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup view)
        {
            // Each call inflates a new row and ignores convertView, so views are never reused. The
            // shared holder field only refers to the row being built.
            holder = new ViewHolder();
            View view1 = LayoutInflater.from(context).inflate(R.layout.item_cearchrsport, view,
                    false);
            holder.titleView = (TextView) view1.findViewById(R.id.tv_advancedcontent);
            holder.contentView = (TextView) view1.findViewById(R.id.tv_showadvancedcontent);
            holder.checkContainer = (LinearLayout) view1.findViewById(R.id.rlout_advancedcheck);
            holder.dateView = (TextView) view1.findViewById(R.id.tv_advanceddate);

            CaseBean bean = caseList.get(position);

            holder.titleView.setText("用药");
            // The visit time goes to Date(long) as epoch milliseconds and is shown as
            // month/day/year, e.g. 03/07/2021.
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date date = new Date(bean.getSeeADoctorTime());
            String strdate = sdf.format(date);

            if (searchType == 0)
            {
                holder.dateView.setText(strdate);
                holder.titleView.setText("用药");
                String illnessname = "";
                // Builds a numbered HTML list, e.g. records "A" and "B" become "1.A<br>2.B<br>".
                // The text is set on each pass, so the full string is shown after the last pass;
                // with no records, contentView keeps its layout text.
                for (int i = 0; i < bean.getMedicateRecordList().size(); i++)
                {
                    illnessname = illnessname + (i + 1) + "."
                            + bean.getMedicateRecordList().get(i).getInfo() + "<br>";
                    holder.contentView.setText(Html.fromHtml(illnessname));
                }

            }
            else if (searchType == 2)
            {
                holder.dateView.setText(strdate);
                holder.titleView.setText("康复运动");
                holder.contentView.setText(bean.getRecoverySport());
            }
            else
            {
                holder.dateView.setText(strdate);
                holder.checkContainer.setVisibility(View.VISIBLE);
                holder.titleView.setVisibility(View.GONE);
                holder.contentView.setVisibility(View.GONE);
                if (bean.getInspectionList().size() > 0)
                {
                    for (int t = 0; t < bean.getInspectionList().size(); t++)
                    {
                        View viewhistory = LayoutInflater.from(context).inflate(
                                R.layout.additem_historycheck, null);
                        holder.checkContainer.addView(viewhistory);
                        // These holder fields are reassigned on each pass, so after the loop they
                        // refer to the last inspection block only.
                        holder.inspectionNameView = (TextView) viewhistory
                                .findViewById(R.id.tv_showcasemedicine);
                        holder.inspectionInfoView = (TextView) viewhistory
                                .findViewById(R.id.tv_showcaseinfo);
                        holder.imageContainer = (LinearLayout) viewhistory
                                .findViewById(R.id.history_check_imgs);

                        // Inspections are numbered from 1 with an ideographic comma, e.g. the
                        // first becomes "1、" followed by its name.
                        String inspectionname = t + 1 + "、"
                                + bean.getInspectionList().get(t).getInspectionName();

                        holder.inspectionNameView.setText(inspectionname);

                        holder.inspectionInfoView.setText(bean.getInspectionList().get(t).getRemark());
                        for (int j = 0; j < bean.getInspectionList().get(t).getInspectionImageList().size(); j++)
                        {
                            String bucket = bean.getInspectionList()
                                    .get(t).getInspectionImageList().get(j).getImageQiniuBucket();
                            String desdkey = bean.getInspectionList()
                                    .get(t).getInspectionImageList().get(j).getImageQiniuKey();
                            ImageView iv = new ImageView(context);

                            // Each thumbnail is a 60dp square with an 8dp left margin, converted
                            // to pixels with the device's display metrics.
                            int dip60 = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
                                    .getDisplayMetrics()));
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip60, dip60);
                            lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                                    getResources().getDisplayMetrics());
                            iv.setLayoutParams(lp);
                            holder.imageContainer.addView(iv);

                            // The full image URL is the bucket's base URL plus the object key.
                            String portrait = AppConstants.getBucketUrl(bucket) + desdkey;

                            // The thumbnail request appends IMAGE_URL_SUFFIX to the URL, while the
                            // click viewer gets the URL without it.
                            new ImageLoader(iv, 512, ImageLoader.CURRENT_ROOT_DIR, R.drawable.default_userhead, true)
                                    .setCorner(false).execute(portrait + AppConstants.IMAGE_URL_SUFFIX);

                            final List<String> listimage = new ArrayList<String>();
                            listimage.add(portrait);
                            // The list holds only this thumbnail's image, so the viewer starts at
                            // its first and only entry.
                            final int imageIndex = 0;
                            iv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    ImageViewerDialog dialog = new ImageViewerDialog(context,
                                            listimage.toArray(new String[listimage.size()]), imageIndex);
                                    dialog.show();
                                }
                            });
                        }
                    }
                }
            }
            return view1;
        }

    };

    /**
     * Holds the views of the row currently being built in getView. The inspection fields are
     * filled only for type-1 rows.
     */
    private class ViewHolder
    {

        private TextView titleView;
        private TextView inspectionInfoView;
        private TextView inspectionNameView;
        public TextView contentView;
        public LinearLayout checkContainer;
        public LinearLayout imageContainer;
        public TextView dateView;
    }

    /**
     * The page sent is read from the pageNo field inside requestCaseList, so callers must set that
     * field first. A doctor searches the selected patient's records, and any other user searches
     * their own by tid.
     */
    private void loadCases(int chooesType, int pageNo, int num)
    {
        String fallIllMedicalTid = "";
        String memberUsersId;
        if (isDoctor())
        {
            memberUsersId = getPatientID();
        }
        else
        {
            memberUsersId = getTid();
        }
        // delflag is sent as "0" and the case id as an empty string, so the search is not limited
        // to one case.
        requestCaseList(memberUsersId, String.valueOf(chooesType), checkText, "0", illness, fallIllMedicalTid);
    }

    private void requestCaseList(String memberUsersId, String typeTmp, String searchText, String delflag,
            String illness, String fallIllMedicalTid)
    {
        showLoadingDialog();
        BaseRequest<CaseBean> callback = new BaseRequest<CaseBean>(this)
        {
            @Override
            public void onSuccess(ResultBaseBean<CaseBean> result)
            {
                AdvancedCaseSearchActivity.this.dismissLoadingDialog();
                if (result != null)
                {
                    ArrayList<CaseBean> caseList = result.getDataList();
                    if (caseList != null)
                    {
                        // This check uses the page that was requested: a first-page result
                        // replaces the list, and later pages append to it.
                        if (AdvancedCaseSearchActivity.this.pageNo == 1)
                        {
                            AdvancedCaseSearchActivity.this.caseList.clear();
                        }
                        AdvancedCaseSearchActivity.this.caseList.addAll(caseList);
                        adapter.notifyDataSetChanged();
                    }
                    PageBean page = result.getPage();
                    if (page != null)
                    {
                        // The server's page number replaces the local one, so later load-more
                        // requests continue from what the server returned.
                        AdvancedCaseSearchActivity.this.pageNo = page.getPageNo();
                        if (AdvancedCaseSearchActivity.this.pageNo == 1)
                        {
                            // A first page means a fresh result set, so pull-up loading is enabled
                            // again in case an earlier last page disabled it.
                            resetList();
                        }
                        stopListLoading();
                        // With totalPage 3, the first load returns page 1 and two load-mores reach
                        // page 3; it equals totalPage, so paging stops and the no-data footer
                        // appears.
                        if (AdvancedCaseSearchActivity.this.pageNo == page.getTotalPage())
                        {
                            isLastPage = true;
                            // 说明到达最后一页
                            listView.showNodata();
                            listView.setPullLoadEnable(false);
                        }

                        // 如果分页为0，显示暂无数据
                        if (page.getTotalPage() < 1)
                        {
                            listView.showNodata();
                        }

                        if (isRefreshing)
                        {
                            // 刷新最新时间
                            listView.setRefreshTime(Utils.getCurrentDate());
                            isRefreshing = false;
                        }

                    }
                }
            }

            @Override
            public void onFaild(String code, String msg)
            {
                AdvancedCaseSearchActivity.this.dismissLoadingDialog();
                stopListLoading();
                // onLoadMore increments pageNo before requesting, so a failed load-more undoes it,
                // e.g. 3 goes back to 2 and the next pull-up retries page 3. A failed first page
                // stays at 1.
                if (AdvancedCaseSearchActivity.this.pageNo != 1)
                {
                    AdvancedCaseSearchActivity.this.pageNo -= 1;// 当前页数倒退
                }
            }
        };
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("memberUsersId", memberUsersId);
        reqParms.put("type", typeTmp);// 0:用药；1:检查；2:康复运动
        reqParms.put("checkText", searchText);
        reqParms.put("delflag", delflag);
        reqParms.put("illness", illness);// 疾病
        reqParms.put("fallIllMedicalTid", fallIllMedicalTid);
        reqParms.put("pageNo", String.valueOf(pageNo));
        new ApiRequest("medicalrecord.medicalRecord.findAdvanceMedicalRecord", reqParms, callback).send(this);
    }

    @Override
    public void onRefresh()
    {
        // A refresh always asks for page 1, so the success handler clears the old rows.
        pageNo = 1;
        isRefreshing = true;
        loadCases(searchType, pageNo, pageSize);
        // Clearing isLastPage lets later pull-ups fetch more pages after a refresh.
        isLastPage = false;
    }

    @Override
    public void onLoadMore()
    {
        if (!isLastPage)
        {
            // The pre-increment updates the field before loadCases runs, and the failure callback
            // reverts it.
            loadCases(searchType, ++pageNo, pageSize);
        }
        else
        {
            // Once the last page is reached, the pull-up footer is turned off instead of sending
            // another request.
            listView.setPullLoadEnable(false);
        }
    }

    public void resetList()
    {
        listView.setPullLoadEnable(true);
    }

    /**
     * Both the refresh and load-more indicators are stopped, whichever gesture started the
     * request.
     */
    private void stopListLoading()
    {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
