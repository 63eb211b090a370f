/*
 * Shows a horizontal bar of columns loaded from the server and, below it, the detail of the
 * selected column, in a web view for column type 1 and a native view for any other type.
 * loadColumns fills the bar and keeps the user's custom columns, then chains into loadColumnTypes,
 * which builds a two-level panel of categories and their columns with check marks. Opening the
 * panel sets every check from the bar, and Save posts the checked ids and merges the server's new
 * column list back into the bar, removing, inserting and reselecting items. Scrolling and deferred
 * loads go through messageHandler, posted after short delays so that adapter refreshes and layout
 * finish before positions or widths are read. Panel checks are stored on the beans held inside
 * each category's list, which the right-hand list shares by reference, so the panel, both adapters
 * and the save request all read one set of flags.
 */
package com.zalsabex.askdr.common.activity.main;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.activity.medicalroad.MedicalRoadRequester;
import com.zalsabex.askdr.common.activity.medicalroad.columndetails.ColumnDetailView;
import com.zalsabex.askdr.common.activity.medicalroad.view.ColumnByWebView;
import com.zalsabex.askdr.common.base.BaseFragment;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ColTypeBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ColumnBean;
import com.zalsabex.askdr.common.bean.medicalroad310.ColumnListBean;
import com.zalsabex.askdr.common.bean.user.UserInfoBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.base.utils.AppUtils;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class MedicalRoad310Fragment extends BaseFragment  implements OnClickListener {

    /**
     * Shown only to signed-out users, together with the login and register buttons; createView
     * hides it first and re-shows it in the signed-out branch.
     */
    private LinearLayout hintLayout;

    private Button loginButton;
    private Button registerButton;

    /**
     * Set by any tap in either panel list and cleared whenever the panel closes; Save sends a
     * request only while it is true.
     */
    private boolean hasChanged = false;
    /**
     * Tid of the column last passed to showColumnView. The delayed web-load message reads it when
     * it fires, and saveColumnChanges compares it with removed columns to decide whether the
     * selection must move.
     */
    private String currentTid;

    /**
     * Set in initData; half of it is the target point that both bar scroll helpers try to bring
     * the selected item's centre to.
     */
    private int screenWidth = 0;

    /**
     * Measured widths of six sample labels, filled by message 5 after layout. scrollToColumn uses
     * widthTwo to widthSix as the whole width of an item whose name has that many characters, and
     * widthOne as a per-character width for other lengths. They stay 0 until message 5 has run.
     */
    private int widthOne = 0;
    private int widthTwo = 0;
    private int widthThree = 0;
    private int widthFour = 0;
    private int widthFive = 0;
    private int widthSix = 0;
    /**
     * Pixel values of 26dp and 3dp set in createView. In the width estimate gapWidth pads names of
     * length 0, 1 or 7 and up, and gapOffset is taken off for the first item, whose left spacer is
     * hidden. At density 2 they are 52 and 6.
     */
    private int gapWidth = 0;
    private int gapOffset = 0;

    private MedicalRoadRequester medicalRoadManager;

    private RecyclerView columnRecyclerView;
    private LinearLayoutManager columnLayoutManager;

    /**
     * Items of the top bar. ColumnAdapter holds this same list object, so every add or remove here
     * must be followed by a notify call on columnAdapter.
     */
    private ArrayList<ColumnBean> columnList;
    private ColumnAdapter columnAdapter;

    /**
     * Categories of the panel's left list, each carrying its own list of columns; rebuilt from
     * fresh JSON beans on every loadColumnTypes reply.
     */
    private ArrayList<ColTypeBean> levelOneList;
    private ColumnLevelOneAdapter levelOneAdapter;

    /**
     * Right-hand list of the panel. It is refilled with the selected category's beans by
     * reference, so toggling a row changes the bean that the category list and saveColumnChanges
     * read.
     */
    private ArrayList<ColumnBean> levelTwoList;
    private ColumnLevelTwoAdapter levelTwoAdapter;
    private LinearLayout interestLayout;
    private LinearLayout interestParentLayout;
    private TextView doneView;
    private TextView saveView;
    /**
     * Custom columns from the last loadColumns reply. A reply without them leaves the previous
     * list in place; loadColumnTypes appends each one to the category whose id matches its
     * colType.
     */
    private ArrayList<ColumnBean> customerColumns;

    private ImageView leftImage;
    private TextView titleView;
    private TextView rightView;
    private LinearLayout columnsDetailLayout;

    private TextView innerContentOne;
    private TextView innerContentTwo;
    private TextView innerContentThree;
    private TextView innerContentFour;
    private TextView innerContentFive;
    private TextView innerContentSix;

    private ImageButton expandButton;
    private ListView levelOneListView;
    private ListView levelTwoListView;
    private Button spaceButton;
    private View loginSpaceView;

    /**
     * Filled only by getCachedViews, which puts the native detail view under key 0.
     */
    private HashMap<Integer, View> viewCache = new HashMap<>();

    /**
     * Both detail views are built once in initData and reused for every column; showColumnView
     * swaps whichever one the column type needs into columnsDetailLayout.
     */
    ColumnDetailView nativeColumnView;

    ColumnByWebView webColumnView;

    @Override
    protected View createView(){
        // Pixel sizes used later by scrollToColumn's width estimate; converted here because they
        // depend on the display density.
        gapWidth = DensityUtils.dp2px(activity, 26);
        gapOffset = DensityUtils.dp2px(activity, 3);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_medicalroad_310, null);
        leftImage=(ImageView)view.findViewById(R.id.ivLeft);
        titleView=(TextView)view.findViewById(R.id.tvTitle);
        rightView=(TextView)view.findViewById(R.id.tvRight);
        titleView.setText("医路同行");

        // Sample labels whose widths are read by message 5 and used as templates for bar items by
        // name length.
        innerContentOne = (TextView)view.findViewById(R.id.tvInnerContent1);
        innerContentTwo = (TextView)view.findViewById(R.id.tvInnerContent2);
        innerContentThree = (TextView)view.findViewById(R.id.tvInnerContent3);
        innerContentFour = (TextView)view.findViewById(R.id.tvInnerContent4);
        innerContentFive = (TextView)view.findViewById(R.id.tvInnerContent5);
        innerContentSix = (TextView)view.findViewById(R.id.tvInnerContent6);

        registerButton = (Button) view.findViewById(R.id.btnRegister);
        loginButton = (Button) view.findViewById(R.id.btnLogin);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

        columnRecyclerView = (RecyclerView) view.findViewById(R.id.lvColumns);

        expandButton = (ImageButton) view.findViewById(R.id.ibColumnExpend);
        expandButton.setOnClickListener(this);

        columnsDetailLayout = (LinearLayout) view
                .findViewById(R.id.llColumnsListDetail);

        interestParentLayout = (LinearLayout) view.findViewById(R.id.llIntersetParent);
        interestParentLayout.setOnClickListener(this);
        interestLayout = (LinearLayout) view.findViewById(R.id.llInterest);
        doneView = (TextView) view.findViewById(R.id.tvDone);

        // Horizontal layout manager; scrollToItem asks it for the first visible position to map an
        // adapter position to a child index.
        columnLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        columnRecyclerView.setLayoutManager(columnLayoutManager);
        columnRecyclerView.setItemAnimator(new DefaultItemAnimator());
        columnRecyclerView.setHasFixedSize(true);

        levelOneListView = (ListView) view.findViewById(R.id.lvLevelOne);
        levelTwoListView = (ListView) view.findViewById(R.id.lvLevelTwo);
        saveView= (TextView) view.findViewById(R.id.tvSave);
        saveView.setOnClickListener(this);

        // The adapter keeps this list by reference, so loadColumns fills it later with clear and
        // addAll instead of assigning a new list.
        columnList = new ArrayList<>();
        columnAdapter = new ColumnAdapter(columnList);
        // Must be set before setAdapter: each ColumnViewHolder copies the listener when it is
        // created, so holders made before this call would never report taps.
        columnAdapter.setClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Marks and scrolls to the tapped item, then loads its detail view by its colType.
                selectColumn(position);
                ColumnBean columnBean = columnList.get(position);
                if(columnBean != null){
                    int colType = columnBean.getColType();
                    String tid = columnBean.getTid();
                    showColumnView(tid, colType);
                }
                // Closing the panel here drops the change flag without saving; any toggles left on
                // the beans are reset from the bar the next time the panel opens.
                interestLayout.setVisibility(View.GONE);
                hasChanged = false;
            }
        });
        columnRecyclerView.setAdapter(columnAdapter);

        levelOneList = new ArrayList<>();
        levelOneAdapter = new ColumnLevelOneAdapter(levelOneList);
        levelOneListView.setAdapter(levelOneAdapter);

        levelTwoList = new ArrayList<>();
        levelTwoAdapter = new ColumnLevelTwoAdapter(levelTwoList);
        levelTwoListView.setAdapter(levelTwoAdapter);

        spaceButton = (Button) view.findViewById(R.id.btnSpace);
        spaceButton.setOnClickListener(this);
        loginSpaceView = view.findViewById(R.id.vSpaceLogin);
        loginSpaceView.setVisibility(View.GONE);

        hintLayout = (LinearLayout)view.findViewById(R.id.llHint);
        hintLayout.setVisibility(View.GONE);

        doneView.setVisibility(View.GONE);

        // Signed-in users lose the back arrow, and role 1 also gets a right-hand title action that
        // opens the collection list; signed-out users get the back arrow, the login hint and the
        // extra spacer.
        if(isLoggedIn()){
            UserInfoBean userInfoBean = loginInfo.getUserInfo();
            if(userInfoBean != null){
                int userRole = userInfoBean.getUserRole();
                if(userRole == 1){
                    rightView.setText("收藏");
                    rightView.setOnClickListener(this);

                }
            }
            leftImage.setVisibility(View.GONE);
        }else{
            leftImage.setVisibility(View.VISIBLE);
            leftImage.setOnClickListener(this);
            hintLayout.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the view's space in the layout, unlike the GONE used above.
            doneView.setVisibility(View.INVISIBLE);
            loginSpaceView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Picks the detail view by colType: 1 puts the web view in place and loads it through message
     * 4 after 10 ms, and any other value puts the native view in place and loads it at once. The
     * Runnable reads currentTid when it fires, so two calls within 10 ms both load the later tid.
     * For the native view an empty tid attaches the view but requests no load.
     */
    public void showColumnView(String tid, int colType){
        currentTid = tid;
        if(colType == 1){
            // Clearing first detaches whichever detail view is attached, since Android throws when
            // a view that still has a parent is added again.
            columnsDetailLayout.removeAllViews();
            columnsDetailLayout.addView(webColumnView);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = currentTid;
                    messageHandler.sendMessage(msg);
                }
            }, 10);
        }else{
            columnsDetailLayout.removeAllViews();
            columnsDetailLayout.addView(nativeColumnView);

            // Unlike the web branch, the native branch loads synchronously and passes the current
            // token.
            if(!StringUtils.isEmpty(tid)){
                nativeColumnView.loadColumn(tid,getToken());
            }
        }
    }

    /**
     * loadColumns is started before the two detail views are constructed; its reply path calls
     * showColumnView, which attaches them.
     */
    @Override
    protected void initData(){
        screenWidth = ScreenUtils.getScreenWidth(activity);
        loadColumns();
        medicalRoadManager = new MedicalRoadRequester(getActivity(), getToken(), 0);
        nativeColumnView = new ColumnDetailView(getActivity(),getToken());
        webColumnView = new ColumnByWebView(getActivity(),getToken(),getUserId(),isDoctor());
    }

    /**
     * Message 5 is posted 100 ms after resume so the sample labels have been measured;
     * getMeasuredWidth returns 0 before the first measure pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 5;
                messageHandler.sendMessage(msg);
            }
        }, 100);
    }

    /**
     * interestLayout is null until createView runs, hence the check. hasChanged is left as it is.
     * An empty bar triggers a fresh loadColumns, which also rebuilds the panel.
     */
    public void resetInterestPanel(){
        if(interestLayout != null){
            interestLayout.setVisibility(View.GONE);
        }

        if(columnList == null || columnList.size() == 0){
            loadColumns();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * every branch here touches views on that thread. Codes: 1 centres a tapped item, 2 and 3
     * scroll hard left then right and select, 4 loads the web view, 5 reads sample widths, 6
     * centres an item by estimate.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            if (msg.what == 1) {
                final int pos = msg.arg1;
                // Position 0 just scrolls 1000 px to the left instead of centring, which reaches
                // the start of the bar whenever its offset is under 1000 px.
                if(pos == 0){
                    columnRecyclerView.smoothScrollBy(-1000, 0);
                }else{
                    columnAdapter.scrollToItem(pos);
                }
            } else if (msg.what == 2) {
                final int pos = msg.arg1;
                columnRecyclerView.smoothScrollBy(-5000, 0);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 3;
                        msg.arg1 = pos;
                        messageHandler.sendMessage(msg);
                    }
                }, 10);
            } else if (msg.what == 3) {
                final int pos = msg.arg1;
                columnRecyclerView.smoothScrollBy(5000, 0);
                selectColumn(pos);
            } else if (msg.what == 4) {
                String currColumnTid = (String) msg.obj;
                webColumnView.loadColumn(currColumnTid);
            } else if (msg.what == 5) {
                widthOne = innerContentOne.getMeasuredWidth();
                widthTwo = innerContentTwo.getMeasuredWidth();
                widthThree = innerContentThree.getMeasuredWidth();
                widthFour = innerContentFour.getMeasuredWidth();
                widthFive = innerContentFive.getMeasuredWidth();
                widthSix = innerContentSix.getMeasuredWidth();

                L.i("------------widthOne:" + widthOne + "|space26:"+gapWidth);
            } else if (msg.what == 6) {
                final int pos = msg.arg1;
                if(pos == 0){
                    columnRecyclerView.smoothScrollBy(-1000, 0);
                }else{
                    columnAdapter.scrollToColumn(pos);
                }
            }
        }
    };

    public void onEntryTypeSelected(int entryType){
    }

    /**
     * Clears every bar flag, checks pos if it is inside the list, refreshes, then posts code 1
     * after 10 ms so the scroll runs after the refresh. A pos at or past the size leaves nothing
     * checked; with an empty list pos 0 still scrolls 1000 px left.
     */
    public void selectColumn(final int pos) {
        int columnListSize = columnList.size();
        for(int i = 0; i < columnListSize; i ++){
            ColumnBean columnBean = columnList.get(i);
            if(columnBean != null){
                columnList.get(i).setIsChecked(false);
            }
        }

        if(pos < columnListSize){
            columnList.get(pos).setIsChecked(true);
        }

        columnAdapter.notifyDataSetChanged();

        // pos is final so the delayed Runnable can capture it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = pos;
                messageHandler.sendMessage(msg);
            }
        }, 10);
    }

    /**
     * Same marking as selectColumn but posts code 6, so the scroll uses the width estimate;
     * saveColumnChanges calls it after inserting or removing bar items.
     */
    public void selectColumnFromEdit(final int pos) {
        int columnListSize = columnList.size();
        for(int i = 0; i < columnListSize; i ++){
            ColumnBean columnBean = columnList.get(i);
            if(columnBean != null){
                columnList.get(i).setIsChecked(false);
            }
        }

        if(pos < columnListSize){
            columnList.get(pos).setIsChecked(true);
        }

        columnAdapter.notifyDataSetChanged();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 6;
                msg.arg1 = pos;
                messageHandler.sendMessage(msg);
            }
        }, 10);
    }

    /**
     * Clears only the category shown on the right; other categories are reset by
     * syncAllCategoryChecks when the panel opens.
     */
    public void clearCustomChecks(){
        int columnListSize = levelTwoList.size();
        for(int i = 0; i < columnListSize; i ++){
            ColumnBean columnBean = levelTwoList.get(i);
            if(columnBean != null){
                levelTwoList.get(i).setIsChecked(false);
            }
        }
        levelTwoAdapter.notifyDataSetChanged();
    }

    /**
     * Sets each column in every category to checked exactly when a bar item has the same non-empty
     * tid. Example: bar tids a and b with a category holding b and c leaves b checked and c
     * unchecked. Cost grows with categories times columns times bar size.
     */
    private void syncAllCategoryChecks(){
        for(int k = 0; k < levelOneList.size(); k++){
            ColTypeBean typeBean = levelOneList.get(k);
            ArrayList<ColumnBean> subList = typeBean == null ? null : typeBean.getColumnList();
            if(subList == null){
                continue;
            }
            for(int i = 0; i < subList.size(); i++){
                ColumnBean columnBean = subList.get(i);
                if(columnBean == null){
                    continue;
                }
                // A category bean with a null tid never matches, because equals(null) is false, so
                // it ends up unchecked.
                boolean inBar = false;
                String columTid = columnBean.getTid();
                for(int j = 0; j < columnList.size(); j++){
                    ColumnBean coitem = columnList.get(j);
                    if(coitem != null){
                        String itemTid = coitem.getTid();
                        if((!StringUtils.isEmpty(itemTid))&&itemTid.equals(columTid)){
                            inBar = true;
                            break;
                        }
                    }
                }
                columnBean.setIsChecked(inBar);
            }
        }
        // The right-hand list shares these beans, so refreshing its adapter is enough to show the
        // new flags.
        levelTwoAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches by view id; ids with no branch here do nothing.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnRegister){
            ActivityNavigator.openRegisterActivity(activity);
        }else if(view.getId() == R.id.btnLogin){
            ActivityNavigator.openLoginWithPhone(activity,"","");
        }else if(view.getId() == R.id.ivLeft){
            ActivityNavigator.finishWithTransition(activity);
        }else if(view.getId() == R.id.tvRight){
            ActivityNavigator.openCollectionList(getActivity());
        }else if(view.getId() == R.id.ibColumnExpend){
            if(interestLayout.getVisibility() == View.VISIBLE){
                interestLayout.setVisibility(View.GONE);
                hasChanged = false;
            }else{
                // Opening rebuilds every check from the bar: the shown list is cleared and
                // re-marked, then every category's beans are set to match, so taps from an unsaved
                // session are dropped.
                clearCustomChecks();
                syncCustomChecks();
                syncAllCategoryChecks();
                interestLayout.setVisibility(View.VISIBLE);
            }
        }else if(view.getId() == R.id.tvSave){
            if(hasChanged){
                saveColumnChanges();
            }
            interestLayout.setVisibility(View.GONE);
            hasChanged = false;
        }
    }

    /**
     * Only ever sets flags to true, so callers clear the list first, as the panel-open path does
     * with clearCustomChecks.
     */
    public void syncCustomChecks(){
        int columnSize = columnList.size();
        int customColumnSize = levelTwoList.size();

        for(int i = 0 ;i < customColumnSize; i++){
            ColumnBean columnBean = levelTwoList.get(i);
            if(columnBean != null){
                String columTid = columnBean.getTid();
                for(int j = 0; j < columnSize;j++){
                    ColumnBean coitem = columnList.get(j);
                    if(coitem != null){
                        String itemTid = coitem.getTid();
                        if((!StringUtils.isEmpty(itemTid))&&itemTid.equals(columTid)){
                            levelTwoList.get(i).setIsChecked(true);
                            break;
                        }
                    }
                }
            }
        }
        levelTwoAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the bar's columns and the user's custom columns. The request carries the token when
     * signed in and otherwise the device UUID under creater, the same pair saveColumnChanges
     * sends.
     */
    private void loadColumns(){
        if(activity != null){
            BaseRequest<ColumnListBean> callback = new BaseRequest<ColumnListBean>(getActivity()) {
                @Override
                public void onSuccess(ResultBaseBean<ColumnListBean> result) {
                    // A null result skips the refill and selection but still loads the categories;
                    // onFaild only shows the message and loads nothing more.
                    if (result != null) {
                        ColumnListBean columnListBeans = result.getData();
                        if (columnListBeans != null) {
                            ArrayList<ColumnBean> colList = columnListBeans.getALL_COLUMN();
                            if (colList != null) {
                                columnList.clear();
                                columnList.addAll(colList);
                                columnAdapter.notifyDataSetChanged();
                            }
                            // A null custom list keeps the previous customerColumns, so the
                            // category panel built next may use the earlier ones.
                            ArrayList<ColumnBean> cursomColList = columnListBeans.getCUSTOMER_COLUMN();
                            if (cursomColList != null) {
                                customerColumns = cursomColList;
                            }
                        }

                        // Selects and shows the first column; with an empty bar selectColumn only
                        // scrolls left and no detail view is attached. loadColumnTypes is chained
                        // after this because it reads customerColumns set above.
                        selectColumn(0);

                        int columnsize = columnList.size();
                        if (columnsize > 0) {
                            ColumnBean columnBean = columnList.get(0);
                            if (columnBean != null) {
                                int colType = columnBean.getColType();
                                String tid = columnBean.getTid();
                                showColumnView(tid, colType);
                            }
                        }
                    }

                    //初始化栏目类型
                    loadColumnTypes();
                }

                // A failed request leaves the bar and panel as they were and does not request
                // categories.
                @Override
                public void onFaild(String code, String msg) {
                    T.showShort(getActivity(), msg);
                }
            };
            HashMap<String, String> reqParms = new HashMap<>();
            if(isLoggedIn()){
                reqParms.put("token", getToken());
            }else{
                reqParms.put("creater", AppUtils.getMyUUID(activity));
            }
            new ApiRequest("yltx.columnInfo.findColumnInfoApp", reqParms, callback).send(
                    getActivity(), "YLTX_TEST");
        }
    }

    /**
     * Fetches the category list from a JSON file under the test URL; the data arrives as a raw
     * string and is parsed here with Gson into ColTypeBean objects.
     */
    private void loadColumnTypes(){
        if(activity != null){
            BaseRequest<String> callback = new BaseRequest<String>(getActivity()) {
                @SuppressWarnings({ "unchecked", "rawtypes" })
                @Override
                public void onSuccess(ResultBaseBean<String> result) {
                    // Any parse error is swallowed and leaves colList null, which skips the whole
                    // panel update below.
                    if (result != null) {
                        String data = result.getData();
                        ArrayList<ColTypeBean> colList = null;
                        // ArrayList<ColTypeBean>.class cannot be written in Java, so the generic
                        // type Gson needs is built with parameterizedTypeOf.
                        try{
                            Class<ColTypeBean> clazz = ColTypeBean.class;
                            Type objectType = parameterizedTypeOf(ArrayList.class, clazz);
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            colList = (ArrayList<ColTypeBean>) gson.fromJson(data, objectType);
                        }catch(Exception e){
                        }

                        // The panel is rebuilt only when the parse worked and there is at least
                        // one custom column; otherwise levelOneList keeps its old content.
                        if(colList != null && customerColumns != null && customerColumns.size() > 0){
                            for(int i = 0; i < customerColumns.size(); i ++){
                                ColumnBean columnBean = customerColumns.get(i);
                                int colType = columnBean.getColType();

                                for(int j = 0; j < colList.size(); j++){
                                    ColTypeBean typeBean = colList.get(j);
                                    if(typeBean == null){
                                        continue;
                                    }
                                    // Category ids come as strings; an id that is not a number is
                                    // skipped, and a custom column with no matching category is
                                    // not added anywhere.
                                    String colItemTypeStr = typeBean.getId();
                                    int colItemType;
                                    try{
                                        colItemType = Integer.parseInt(colItemTypeStr);
                                    }catch(NumberFormatException e){
                                        continue;
                                    }
                                    // Example: a custom column of colType 3 against categories
                                    // with ids 2 and 3 is appended to the second category only,
                                    // since the loop breaks at the first match.
                                    if(colType == colItemType){
                                        ArrayList<ColumnBean> columnSubBeans = typeBean.getColumnList();
                                        if(columnSubBeans == null){
                                            columnSubBeans = new ArrayList<>();
                                        }
                                        columnSubBeans.add(columnBean);
                                        // Needed when the category had no list and a new one was
                                        // created above; for an existing list this stores the same
                                        // object again.
                                        colList.get(j).setColumnList(columnSubBeans);
                                        break;
                                    }
                                }
                            }

                            // Highlights the first category and shows its columns on the right,
                            // replacing whatever the right-hand list held.
                            if(colList.size() > 0){
                                ColTypeBean colTypeBean = colList.get(0);
                                colTypeBean.setIsChecked(true);
                                ArrayList<ColumnBean> columnList = colTypeBean.getColumnList();
                                if(columnList == null){
                                    columnList = new ArrayList<>();
                                }
                                levelTwoList.clear();
                                levelTwoList.addAll(columnList);
                                levelTwoAdapter.notifyDataSetChanged();
                            }

                            // levelOneList and levelOneAdapter's list are the same object, so the
                            // panel sees the new categories after this notify.
                            levelOneList.clear();
                            levelOneList.addAll(colList);
                            levelOneAdapter.notifyDataSetChanged();
                            // The reply may land after the panel was opened (and synced), or after
                            // a second loadColumns replaced customerColumns with unchecked beans,
                            // so the new lists take their checks from the bar here too.
                            syncAllCategoryChecks();
                        }
                    }
                }

                @Override
                public void onFaild(String code, String msg) {
                    T.showShort(getActivity(), msg);
                }
            };
            // No parameters are sent; the category file is the same for all users.
            HashMap<String, String> reqParms = new HashMap<>();
            new ApiRequest("common.appInitRop.getYLTXColType", reqParms, callback).sendToUrl(
                    activity, com.zalsabex.askdr.common.data.AppConstants.getTestUrl(activity) + "yltx_col_type.json");
        }
    }

    /**
     * Builds a minimal ParameterizedType for Gson: parameterizedTypeOf(ArrayList.class,
     * ColTypeBean.class) describes ArrayList<ColTypeBean>. The owner type is null because the raw
     * type is a top-level class.
     */
    ParameterizedType parameterizedTypeOf(final Class raw, final Type... args)
    {
        return new ParameterizedType()
        {
            public Type getRawType()
            {
                return raw;
            }

            public Type[] getActualTypeArguments()
            {
                return args;
            }

            public Type getOwnerType()
            {
                return null;
            }
        };
    }

    /**
     * Does nothing unless the panel is visible. Sends the checked ids of every category, then
     * merges the server's returned column list into the bar: first removes bar items missing from
     * the reply, then inserts new reply items after their predecessor in the reply, then moves the
     * selection if the shown column was removed.
     */
    private void saveColumnChanges(){
        if(interestLayout.getVisibility() == View.VISIBLE){
            showDefaultLoading();
            // The loading indicator is dismissed on both success and failure; the panel is hidden
            // only on a non-null success.
            BaseRequest<ColumnListBean> callback = new BaseRequest<ColumnListBean>(getActivity()) {
                @Override
                public void onSuccess(ResultBaseBean<ColumnListBean> result) {
                    dismissLoading();
                    if (result != null) {
                        ColumnListBean columnListBeans = result.getData();
                        if (columnListBeans != null) {
                            // isContantCurrTid records whether the shown column was removed;
                            // nearTid holds the neighbour to show instead.
                            boolean isContantCurrTid = false;
                            String nearTid = "";
                            // Example: bar a, b, c and reply a, c, d removes b with nearTid c,
                            // then inserts d after c and selects position 2.
                            ArrayList<ColumnBean> colList = columnListBeans.getALL_COLUMN();
                            if (colList != null) {
                                int colListSize = colList.size();
                                ArrayList<ColumnBean> removedList = new ArrayList<>();
                                int columnListSize = columnList.size();
                                for(int i = 0; i < columnListSize;  i++){
                                    ColumnBean columnBean = columnList.get(i);
                                    if(columnBean != null){
                                        boolean isExit =false;
                                        String tid = columnBean.getTid();
                                        for(int j = 0; j < colListSize; j++){
                                            ColumnBean columnItem = colList.get(j);
                                            if(columnItem != null){
                                                String itemTid = columnItem.getTid();
                                                if((!StringUtils.isEmpty(tid))
                                                        &&tid.equals(itemTid)){
                                                    isExit =true;
                                                    break;
                                                }
                                            }
                                        }
                                        if(!isExit){
                                            removedList.add(columnBean);
                                        }
                                    }
                                }

                                // A bar item with an empty tid never matches the reply, so it is
                                // always collected for removal. Removal runs in reverse collection
                                // order, one notifyItemRemoved per item.
                                int removeSize = removedList.size();
                                for(int i = removeSize - 1; i >= 0;  i--){
                                    ColumnBean columnBean = removedList.get(i);
                                    if(columnBean != null){
                                        String colTid = columnBean.getTid();
                                        if((!StringUtils.isEmpty(currentTid))&&currentTid.equals(colTid)){
                                            isContantCurrTid = true;
                                        }
                                        int colSize = columnList.size();
                                        for(int j = 0; j < colSize; j++){
                                            ColumnBean colItem = columnList.get(j);
                                            if(colItem != null){
                                                String tidItem = colItem.getTid();
                                                if((!StringUtils.isEmpty(colTid))&&colTid.equals(tidItem)){
                                                    // The neighbour is the next item, or the previous
                                                    // one when the removed item is last. nearTid is
                                                    // overwritten on each removal, so the value kept
                                                    // comes from the removal processed last, the
                                                    // earliest one in bar order.
                                                    if(j == colSize-1){
                                                        if(colSize > 1){
                                                            ColumnBean beItem = columnList.get(j-1);
                                                            if(beItem !=null){
                                                                nearTid = beItem.getTid();
                                                            }
                                                        }
                                                    }else{
                                                        if(colSize > 1){
                                                            ColumnBean beItem = columnList.get(j+1);
                                                            if(beItem !=null){
                                                                nearTid = beItem.getTid();
                                                            }
                                                        }
                                                    }
                                                    columnList.remove(j);
                                                    columnAdapter.notifyItemRemoved(j);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Walks the reply in order; lastTid is the previous reply tid
                                // whether that item is new or already in the bar, and it is stored
                                // on each new bean as its insertion anchor.
                                ArrayList<ColumnBean> beAddedMap = new ArrayList<>();
                                String lastTid = "";
                                for(int i = 0; i < colListSize;  i++){
                                    ColumnBean columnBean = colList.get(i);
                                    if(columnBean != null){
                                        String colTid = columnBean.getTid();
                                        int colSize = columnList.size();
                                        boolean isExit = false;
                                        for(int j = 0; j < colSize; j++){
                                            ColumnBean colItem = columnList.get(j);
                                            if(colItem != null){
                                                String itemTid = colItem.getTid();
                                                if((!StringUtils.isEmpty(colTid))&&colTid.equals(itemTid)){
                                                    isExit = true;
                                                    break;
                                                }
                                            }
                                        }
                                        if(!isExit){
                                            columnBean.setBeforeTid(lastTid);
                                            beAddedMap.add(columnBean);
                                        }
                                        // An item with an empty tid still moves lastTid, so the
                                        // next new item anchors to an empty string and goes to the
                                        // front.
                                        lastTid = colTid;
                                    }
                                }

                                // Insertions run in reply order, so a new item whose predecessor
                                // is also new finds it already in the bar. Only the first
                                // insertion after an anchor moves the selection.
                                boolean isFirst = true;
                                for(int i = 0; i < beAddedMap.size(); i++){
                                    ColumnBean columnBean = beAddedMap.get(i);
                                    if(columnBean != null){
                                        String currTid = columnBean.getTid();
                                        int colType = columnBean.getColType();
                                        String lastTidItem = columnBean.getBeforeTid();
                                        // An empty anchor means the item came first in the reply,
                                        // so it goes to position 0 and becomes the selected and
                                        // shown column.
                                        if(StringUtils.isEmpty(lastTidItem)){
                                            columnList.add(0,columnBean);
                                            columnAdapter.notifyItemInserted(0);
                                            selectColumn(0);
                                            showColumnView(currTid, colType);
                                            break;
                                        }

                                        // Finds the anchor in the current bar and inserts right
                                        // after it. Example: reply a, x, y with bar a inserts x at
                                        // 1, selects it, then inserts y at 2.
                                        for(int j = 0; j < columnList.size(); j++){
                                            ColumnBean colItem = columnList.get(j);
                                            if(colItem != null){
                                                String colItemTid = colItem.getTid();
                                                if(lastTidItem.equals(colItemTid)){
                                                    columnList.add(j+1,columnBean);
                                                    columnAdapter.notifyItemInserted(j+1);
                                                    if(isFirst){
                                                        int pos = j+1;
                                                        selectColumnFromEdit(pos);
                                                        showColumnView(currTid, colType);
                                                        isFirst = false;
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                // Only when the shown column was removed and nothing was inserted:
                                // the neighbour remembered during removal is selected and shown.
                                if(isContantCurrTid && beAddedMap.size()<=0 && !StringUtils.isEmpty(nearTid)){
                                    int currColumnListSize = columnList.size();
                                    for(int i = 0; i <currColumnListSize;  i++){
                                        ColumnBean colbean = columnList.get(i);
                                        if(colbean != null){
                                            String itemtid = colbean.getTid();
                                            int colType = colbean.getColType();
                                            if(nearTid.equals(itemtid)){
                                                selectColumnFromEdit(i);
                                                showColumnView(itemtid, colType);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached for any non-null result, even one without data, so the panel
                        // closes and the change flag resets.
                        interestLayout.setVisibility(View.GONE);
                        hasChanged = false;
                    }
                }

                @Override
                public void onFaild(String code, String msg) {
                    dismissLoading();
                    T.showShort(getActivity(), msg);
                }
            };
            HashMap<String, String> reqParms = new HashMap<>();
            if(isLoggedIn()){
                reqParms.put("token", getToken());
            }else{
                reqParms.put("creater", AppUtils.getMyUUID(activity));
            }

            // Builds the list parameter by hand. Checked tids a and c give
            // [{"fkTColTid":"a"},{"fkTColTid":"c"}]; with nothing checked it stays "[" and becomes
            // "[]".
            StringBuffer sb = new StringBuffer("[");
            boolean isHasChecked = false;
            for(int k = 0; k < levelOneList.size(); k++){
                ColTypeBean typeBean = levelOneList.get(k);
                ArrayList<ColumnBean> subList = typeBean == null ? null : typeBean.getColumnList();
                if(subList == null){
                    continue;
                }
                for(int i = 0; i < subList.size(); i++){
                    ColumnBean columnBean = subList.get(i);
                    if(columnBean != null){
                        boolean isChecked = columnBean.isChecked();
                        if(isChecked){
                            isHasChecked = true;
                            sb.append("{\"fkTColTid\":\""+columnBean.getTid()+"\"},");
                        }
                    }
                }
            }
            // The substring drops the trailing comma after the last object, and only runs when at
            // least one object was appended.
            String result = sb.toString();
            if(isHasChecked){
                result = result.substring(0,sb.length()-1);
            }
            result = result + "]";
            reqParms.put("list", result);
            new ApiRequest("yltx.columnInfo.insertColumnInfoWithRes", reqParms, callback).send(
                    getActivity(), "YLTX_TEST");
        }
    }

    /**
     * Puts the native detail view under key 0 on each call and returns the fragment's own map, not
     * a copy.
     */
    public HashMap<Integer, View> getCachedViews(){
        viewCache.put(0,this.nativeColumnView);
        return viewCache;
    }

    /**
     * RecyclerView adapter over the fragment's columnList, which it holds by reference. Items show
     * the column name with a darker colour for the checked one.
     */
    class ColumnAdapter extends RecyclerView.Adapter {
        private ArrayList<ColumnBean> columns;
        ItemClickListener clickListener;
        private ColumnViewHolder selectedHolder = null;

        /**
         * Maps each position to the root view last bound there. Because holders are recycled, an
         * entry can hold a view now showing a different position.
         */
        private HashMap<Integer, View> viewCache = new HashMap<>();

        public ColumnAdapter(ArrayList<ColumnBean> columnList) {
            this.columns = columnList;
        }

        /**
         * Inflating with a null parent ignores the item root's layout_ attributes, so the layout
         * manager's default params apply.
         */
        public ColumnViewHolder createHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.listitem_column, null);
            ColumnViewHolder holder = new ColumnViewHolder(view, clickListener);
            return holder;
        }

        /**
         * Scrolls so the item's centre meets the screen centre. Example: screen 1080 gives centre
         * 540; a view at window x 700 and width 200 scrolls by 700 + 100 - 540 = 260 px to the
         * right.
         */
        public void scrollToItem(int postion) {
            View view = viewCache.get(postion);

            int size = 0;
            int viewWidth = 0;
            int firstItemPosition = columnLayoutManager.findFirstVisibleItemPosition();
            // Without a cached view, falls back to a child index counted from the first visible
            // position; this is only tried when the item is at or after that position.
            if((postion - firstItemPosition) >= 0 && view == null){
                view = columnRecyclerView.getChildAt(postion - firstItemPosition + 1);
            }

            // When no view is found, x and width stay 0 and the bar scrolls left by the whole
            // centre value.
            if(view != null){
                int[] sizeArr = new int[2];
                view.getLocationInWindow(sizeArr);
                size = sizeArr[0];
                viewWidth = view.getMeasuredWidth();
            }

            int center = (int) (screenWidth * 0.5f);
            if(viewWidth > 0){
                viewWidth = (int)(viewWidth * 0.5f);
            }
            if ((size + viewWidth) > center) {
                columnRecyclerView.smoothScrollBy(size + viewWidth - center, 0);
            }else{
                columnRecyclerView.smoothScrollBy(size + viewWidth - center, 0);
            }
        }

        // Estimates the item's offset from the measured widths of sample labels, by name length
        public void scrollToColumn(int postion) {
            // Sums the estimated widths of items 0 to pos - 1 plus half of item pos, then scrolls
            // by that total minus the screen centre. A pos at or past the size leaves the total at
            // 0, so the bar scrolls left by the centre value.
            int columnSize = columns.size();
            int totalWidth = 0;
            if(postion < columnSize){
                // Example: names of length 2 and 3 with pos 1 give widthTwo plus half of
                // widthThree.
                for(int i = 0; i <= postion; i++){
                    ColumnBean columnBean = columns.get(i);
                    String colName = columnBean.getColName();
                    int colNameLength = 0;
                    if(!StringUtils.isEmpty(colName)){
                        colNameLength = colName.length();
                    }
                    int itemWidth = 0;
                    // Names of 2 to 6 characters use their sample width directly; for other
                    // lengths, with gap 52, offset 6 and widthOne 30, an 8-character first item
                    // gives 52 - 6 + 240 = 286.
                    if(colNameLength > 1 && colNameLength < 7){
                        if(colNameLength == 2){
                            itemWidth = widthTwo;
                        }
                        if(colNameLength == 3){
                            itemWidth = widthThree;
                        }
                        if(colNameLength == 4){
                            itemWidth = widthFour;
                        }
                        if(colNameLength == 5){
                            itemWidth = widthFive;
                        }
                        if(colNameLength == 6){
                            itemWidth = widthSix;
                        }
                    }else{
                        if(i == 0){
                            itemWidth = (gapWidth - gapOffset + widthOne * colNameLength);
                        }else{
                            itemWidth = (gapWidth + widthOne * colNameLength);
                        }
                    }
                    // Only half of the target item counts, so the total points at its centre.
                    if(i == postion){
                        totalWidth = (int)(totalWidth + itemWidth * 0.5f);
                    }else{
                        totalWidth = (totalWidth + itemWidth);
                    }
                }
            }

            int center = (int) (screenWidth * 0.5f);
            L.i("------------medicalRoad:pos:" + postion + "|totalWidth:" + totalWidth+"|center:"+center);

            columnRecyclerView.smoothScrollBy(totalWidth - center, 0);
        }

        /**
         * Recycled holders keep their old text, colour and spacer state, so each is reset before
         * binding the new bean; the first item hides its left spacer.
         */
        public void bindItem(ColumnViewHolder myViewHolder, int pos) {
            viewCache.put(pos, myViewHolder.getRootView());

            // Cleared first so a bean with a null or empty name shows nothing instead of a stale
            // name.
            myViewHolder.contentView.setText("");
            myViewHolder.contentView.setTextColor(getResources().getColor(
                    R.color.main_text_dark_9d9d9d));
            myViewHolder.leftSpace.setVisibility(View.VISIBLE);
            if(pos == 0){
                myViewHolder.leftSpace.setVisibility(View.GONE);
            }

            if (columns != null) {
                ColumnBean columnBean = columns.get(pos);
                if (columnBean != null) {
                    String colName = columnBean.getColName();
                    if (!StringUtils.isEmpty(colName)) {
                        myViewHolder.contentView.setText(colName);
                    }
                    boolean isChecked = columnBean.isChecked();
                    if (isChecked) {
                        myViewHolder.contentView.setTextColor(getResources().getColor(
                                R.color.main_text_black_323232));
                    }
                }
            }
        }

        @Override
        public ColumnViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        @Override
        public int getItemCount() {
            return columns.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            bindItem((ColumnViewHolder) holder, i);
        }

        public void setClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Holds one bar item; only the name text view is clickable, so taps on the spacers are not
         * reported.
         */
        class ColumnViewHolder extends RecyclerView.ViewHolder
                implements OnClickListener {
            private TextView contentView;
            private View leftSpace;
            private View rightSpace;
            private View rootView;
            private ItemClickListener listener;

            /**
             * The listener is copied at creation, which is why setClickListener must come before
             * the first holder is built.
             */
            public ColumnViewHolder(View view, ItemClickListener clickListener) {
                super(view);
                this.rootView = view;
                this.listener = clickListener;
                contentView = (TextView) view.findViewById(R.id.tvContent);
                leftSpace = view.findViewById(R.id.vLeftSpace);
                rightSpace = view.findViewById(R.id.vRightSpace);
                contentView.setOnClickListener(this);
            }

            public View getRootView() {
                return rootView;
            }

            /**
             * Reports the holder's current position, so a recycled holder reports the item it now
             * shows.
             */
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, getPosition());
                }
            }
        }
    }

    /**
     * Callback for bar taps; the fragment's implementation selects the item, shows its detail and
     * closes the panel.
     */
    interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * ListView adapter over levelOneList by reference; rows are reused through the holder stored
     * in the view's tag.
     */
    public class ColumnLevelOneAdapter extends BaseAdapter {

        ArrayList<ColTypeBean> levelOneItems;

        public ColumnLevelOneAdapter(ArrayList<ColTypeBean> levelOne) {
            this.levelOneItems = levelOne;
        }

        @Override
        public int getCount() {
            return levelOneItems.size();
        }

        @Override
        public Object getItem(int i) {
            return levelOneItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The click listener is set again on each bind, so a reused row always acts on the
         * position it now shows.
         */
        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            LevelOneViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(
                        R.layout.listitem_column_levelone, null);
                holder = new LevelOneViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (LevelOneViewHolder) view.getTag();
            }

            // Reset to the plain background first because the row may be reused from a highlighted
            // category.
            holder.nameView.setText("");
            holder.layout.setBackgroundColor(getResources().getColor(
                    R.color.main_bg_dark_eaeaea));

            final ColTypeBean colTypeBean = levelOneItems.get(pos);
            if (colTypeBean != null) {
                String colName = colTypeBean.getName();
                if(!StringUtils.isEmpty(colName)){
                    holder.nameView.setText(colName);
                }
                boolean isChecked = colTypeBean.isChecked();
                if(isChecked){
                    holder.layout.setBackgroundColor(getResources().getColor(
                            R.color.text_fefef9));
                }

                // Choosing a category shows its columns and moves the highlight. Toggles made in
                // any category are kept on their shared beans. It also marks the panel as changed,
                // so Save will submit even without any toggle.
                holder.layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hasChanged = true;

                        ArrayList<ColumnBean> columnList = levelOneItems.get(pos).getColumnList();
                        if(columnList == null){
                            columnList = new ArrayList<ColumnBean>();
                        }
                        levelTwoList.clear();
                        levelTwoList.addAll(columnList);
                        levelTwoAdapter.notifyDataSetChanged();

                        for(int i = 0; i < levelOneItems.size(); i++){
                            levelOneItems.get(i).setIsChecked(false);
                        }
                        levelOneItems.get(pos).setIsChecked(true);
                        ColumnLevelOneAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class LevelOneViewHolder {
            private TextView nameView;
            private LinearLayout layout;

            public LevelOneViewHolder(View v) {
                layout = (LinearLayout) v.findViewById(R.id.llParent);
                nameView = (TextView) v.findViewById(R.id.tvName);
            }
        }
    }

    /**
     * ListView adapter over levelTwoList by reference; tapping a row flips the checked flag on the
     * shared bean that Save later reads.
     */
    public class ColumnLevelTwoAdapter extends BaseAdapter {

        ArrayList<ColumnBean> levelTwoItems;

        public ColumnLevelTwoAdapter(ArrayList<ColumnBean> levelTwo) {
            this.levelTwoItems = levelTwo;
        }

        @Override
        public int getCount() {
            return levelTwoItems.size();
        }

        @Override
        public Object getItem(int i) {
            return levelTwoItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses rows through the tagged holder and resets the check image and name before binding
         * the current bean.
         */
        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            LevelTwoViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(
                        R.layout.listitem_column_leveltwo, null);
                holder = new LevelTwoViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (LevelTwoViewHolder) view.getTag();
            }

            // Reused rows may still show another column's check mark, so it is hidden before the
            // current flag is applied.
            holder.checkedView.setVisibility(View.GONE);
            holder.nameView.setText("");

            final ColumnBean columnBean = levelTwoItems.get(pos);
            if (columnBean != null) {
                String colName = columnBean.getColName();
                if(!StringUtils.isEmpty(colName)){
                    holder.nameView.setText(colName);
                }

                // Captured at bind time; the toggle below uses this value, which stays current
                // because each tap refreshes the adapter and rebinds every visible row.
                final boolean isChecked = columnBean.isChecked();
                if(isChecked){
                    holder.checkedView.setVisibility(View.VISIBLE);
                }

                // Marks the panel as changed and flips the bean's flag; the flag survives
                // switching categories because the bean belongs to its category's list.
                holder.layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hasChanged = true;
                        levelTwoItems.get(pos).setIsChecked(!isChecked);
                        ColumnLevelTwoAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return view;
        }

        class LevelTwoViewHolder {
            private TextView nameView;
            private ImageView checkedView;
            private LinearLayout layout;

            public LevelTwoViewHolder(View v) {
                layout = (LinearLayout) v.findViewById(R.id.llParent);
                nameView = (TextView) v.findViewById(R.id.tvName);
                checkedView = (ImageView) v.findViewById(R.id.ivChecked);
            }
        }
    }
}
