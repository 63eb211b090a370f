/*
 * Builds an editable list of medicine rows, each an inflated layout tied to one
 * MedicineValueEntity that is stored both as the row's tag and in useMedicineSet. Rows come from
 * the add button, or from setUseMedicineDatas in edit mode (requestCode 2), which first fills the
 * widgets from the bean. The widgets of each row get listener objects that are handed that bean.
 * validate and getData then read the set, not the views. A search dialog reuses this view as the
 * PullListView listener, and onRefresh/onLoadMore page through searchMedicine while sharing
 * drugName, searchResults, pageNo and noMoreData with the callback and adapter objects built with
 * this.
 */
package com.zalsabex.askdr.activitys.project.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.CallBack.ReturnCallback;
import com.zalsabex.askdr.bean.project.to.SearchMedicineTo;
import com.zalsabex.askdr.bean.project.to.sendproject.MedicineValueEntity;
import com.zalsabex.askdr.bean.project.to.unit.UnitEntity;
import com.zalsabex.askdr.bean.project.vo.SearchMedicineBean;
import com.zalsabex.askdr.constant.AppConstants;
import com.zalsabex.askdr.utils.AndroidUtil;
import com.zalsabex.askdr.utils.StringUtil;
import com.zalsabex.askdr.utils.Utils;
import com.zalsabex.askdr.widget.UnitListAdapter;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.askdr.widget.pulllistview.PullListener;

import base.HttpRequest;
import base.RequestCallback;

import java.util.ArrayList;
import java.util.HashSet;

import util.Util;
import com.zalsabex.base.utils.RegexPattern;

import com.zalsabex.askdr.common.widget.CheckBox;
import com.zalsabex.askdr.common.widget.RadioButton;
import com.zalsabex.askdr.common.widget.RadioGroup;

/**
 * @Description 用药 控件
 * @ClassName: UseMedicineView
 */
public class UseMedicineView extends LinearLayout implements
        View.OnClickListener, PullListener {

    /**
     * Kept so createItemView can measure the screen width through AndroidUtil.getScreenWidth.
     */
    private Context context;
    int selectedIndex = 0;
    /**
     * Replaced wholesale by setDrugUnits; the list passed in is stored, not copied.
     */
    ArrayList<UnitEntity> drugUnits = new ArrayList<UnitEntity>();
    ArrayList<UnitEntity> amountUnits = new ArrayList<UnitEntity>();
    String pendingName;
    /**
     * Assigned only in showSearchDialog and replaced each time the dialog opens, so
     * finishRefreshing, resetPullList and the no-more-data branch of onLoadMore need the dialog to
     * have been shown first.
     */
    PullListView listView;
    HttpRequest<ArrayList<UnitEntity>> unitRequest;
    /**
     * Holds one child per medicine row; its child count at creation time decides whether a new row
     * shows a delete button.
     */
    private LinearLayout itemContainer;
    /**
     * Emptied each time the search dialog opens and by resetPullList, so results never carry over
     * between dialogs.
     */
    ArrayList<SearchMedicineBean> searchResults = new ArrayList<SearchMedicineBean>();
    /**
     * Query text sent by searchMedicine; it is reset to null when the dialog opens.
     */
    String drugName;
    /**
     * One bean per row; removeItemView finds the bean through the row's tag. As a HashSet it keeps
     * a bean equal to one already present only once, and its iteration order, not row order,
     * drives validate and getData.
     */
    private HashSet<MedicineValueEntity> useMedicineSet = new HashSet<MedicineValueEntity>();
    private HttpRequest<ArrayList<SearchMedicineBean>> searchRequest;
    int selectedTypeIndex;
    /**
     * Page requested next; it starts at 1 and onRefresh resets it to 1.
     */
    int pageNo = 1;
    /**
     * When true, onLoadMore turns pull-to-load off instead of requesting another page.
     */
    boolean noMoreData = false;
    BaseAdapter adapter = new SearchResultAdapter(this);
    RequestCallback<ArrayList<SearchMedicineBean>> searchCallback = new SearchResultCallback(this);

    /**
     * Delegates with null attributes so both constructors go through initLayout.
     */
    public UseMedicineView(Context context) {
        this(context, null);
    }

    public UseMedicineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Builds the container here so addMedicine can use itemContainer right after construction.
        initLayout();
    }

    /**
     * @Decription 展示单位选择框
     */
    @SuppressWarnings("deprecation")
    final void showUnitPopup(View selectButton, int index, final TextView text,
                             final TextView drugTextView, ArrayList<UnitEntity> units,
                             final MedicineValueEntity bean, ReturnCallback<Integer> callback) {
        // A null or empty unit list shows no popup at all.
        if (units != null && units.size() != 0) {
            // group_list
            View view = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.group_list, null);
            // The button's on-screen bounds give the popup its width, e.g. a button spanning x 100
            // to 340 yields a 240-px-wide list.
            Rect rect = new Rect();
            selectButton.getGlobalVisibleRect(rect);
            ListView lvGroup = (ListView) view.findViewById(R.id.lvGroup);
            lvGroup.setAdapter(new UnitListAdapter(getContext(), units));

            final PopupWindow window = new PopupWindow(view, rect.right
                    - rect.left, LayoutParams.WRAP_CONTENT);
            // Focusable, outside-touchable and a background drawable together let a touch outside
            // the popup dismiss it; older platform versions only dismiss on outside touch when a
            // background is set.
            window.setFocusable(true);
            window.setOutsideTouchable(true);
            window.setBackgroundDrawable(new BitmapDrawable());
            WindowManager manager = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // Anchors the list directly below the button that opened it.
            window.showAsDropDown(selectButton);
            // The listener gets the window so it can close the popup, plus the bean, row index,
            // text views and callback.
            lvGroup.setOnItemClickListener(new UnitPopupItemClickListener(this,
                    index, units, bean, drugTextView, callback, text, window));
        }
    }

    void showSearchDialog(EditText medicineName,
                                  ReturnCallback<Integer> callback) {
        // Clears the previous results and query so each dialog starts from an empty list and a
        // null drug name.
        searchResults.clear();
        drugName = null;

        final Dialog dialog = new Dialog(getContext(), R.style.dialog);
        View searchMedicineView = LayoutInflater.from(getContext()).inflate(
                R.layout.dialog_search_medicine, null);
        Button btnCancelSearch = (Button) searchMedicineView
                .findViewById(R.id.btn_cancel_search);
        View btnSearch = searchMedicineView
                .findViewById(R.id.btn_search_medicine);

        listView = (PullListView) searchMedicineView
                .findViewById(R.id.lv_medicine);
        // This view becomes the pull listener, so pulling in the dialog calls onRefresh and
        // onLoadMore here.
        listView.setXListViewListener(this);
        // The click listener gets the row's name field and the dialog so a chosen result can be
        // written back and the dialog closed.
        listView.setOnItemClickListener(new SearchResultClickListener(this,
                callback, medicineName, dialog));

        btnSearch.setOnClickListener(new SearchButtonClickListener(this,
                searchMedicineView));
        btnCancelSearch.setOnClickListener(new SearchCancelClickListener(this,
                dialog));

        dialog.setContentView(searchMedicineView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // Runs after show() so the window attributes exist. The width becomes the display width
        // minus 40 px, e.g. 720 → 680. The view's context must be an Activity or this cast fails.
        Display d = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth() - 40;
        dialog.getWindow().setAttributes(p);
    }

    private View createItemView(MedicineValueEntity bean, int requestCode) {
        // item的布局
        View itemLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.doctor_sendmedicine_item, null);
        // The tag is the bean, so removeItemView can find which set entry to drop.
        itemLayout.setTag(bean);
        // 删除按钮
        ImageButton delete = (ImageButton) itemLayout
                .findViewById(R.id.delete);

        int widthPixels = AndroidUtil.getScreenWidth(context);
        // 用药时间 复选框
        CheckBox cbam = (CheckBox) itemLayout
                .findViewById(R.id.cb_am);
        CheckBox cbcm = (CheckBox) itemLayout
                .findViewById(R.id.cb_cm);
        CheckBox cbpm = (CheckBox) itemLayout
                .findViewById(R.id.cb_pm);
        CheckBox cbother = (CheckBox) itemLayout
                .findViewById(R.id.cb_other);

        // 餐前餐后
        RadioButton cm = (RadioButton) itemLayout
                .findViewById(R.id.rb_cm);
        RadioButton am = (RadioButton) itemLayout
                .findViewById(R.id.rb_am);
        RadioButton pm = (RadioButton) itemLayout
                .findViewById(R.id.rb_pm);
        RadioButton other = (RadioButton) itemLayout
                .findViewById(R.id.rb_other);

        // Narrow screens get smaller labels, e.g. a width of 480 px gives size 11 and 720 px gives
        // 13.
        if (widthPixels < 720) {
            cbam.setTextSize(11);
            cbcm.setTextSize(11);
            cbpm.setTextSize(11);
            cbother.setTextSize(11);

            cm.setTextSize(11);
            am.setTextSize(11);
            pm.setTextSize(11);
            other.setTextSize(11);
        } else {
            cbam.setTextSize(13);
            cbcm.setTextSize(13);
            cbpm.setTextSize(13);
            cbother.setTextSize(13);

            cm.setTextSize(13);
            am.setTextSize(13);
            pm.setTextSize(13);
            other.setTextSize(13);
        }
        // New rows default to mealtime 0 with the first meal radio checked. Edit mode unchecks it
        // so the stored mealtime below decides.
        if (requestCode != 2) {
            bean.setMealtime(0);
            am.setChecked(true);
        } else {
            am.setChecked(false);
        }
        // Runs before addMedicine adds this row, so only a row created into an empty container
        // hides its delete button.
        if (itemContainer.getChildCount() == 0) {
            // 第一项不显示删除按钮
            delete.setVisibility(View.GONE);
        }
        delete.setOnClickListener(new DeleteItemClickListener(this,
                itemLayout));
        // 选择药名
        TextView btnChooseMedicine = (TextView) itemLayout
                .findViewById(R.id.txt_much_medicine);
        EditText etDoseage = (EditText) itemLayout
                .findViewById(R.id.et_jiliang);
        EditText etMedicineName = (EditText) itemLayout
                .findViewById(R.id.et_medicinename);
        EditText etAmount = (EditText) itemLayout
                .findViewById(R.id.et_shuliang);
        EditText etDoseTimeOther = (EditText) itemLayout
                .findViewById(R.id.et_clock_other);
        EditText etMealTimeOther = (EditText) itemLayout
                .findViewById(R.id.et_eating_other);

        TextView tvDrugUnit = (TextView) itemLayout
                .findViewById(R.id.tv_dianwei);
        TextView tvAmountUnit = (TextView) itemLayout
                .findViewById(R.id.tv_num_medicine);
        RelativeLayout rlDrugUnit = (RelativeLayout) itemLayout
                .findViewById(R.id.rl_jianliang);
        RelativeLayout rlAmountUnit = (RelativeLayout) itemLayout
                .findViewById(R.id.rl_danwei);

        // Edit mode copies each non-empty stored value into its widget. This happens before any
        // watcher or check listener is attached further down, so these setText and setChecked
        // calls do not trigger them.
        if (requestCode == 2) {
            if (!Utils.isEmpty(bean.getMedicineName())) {
                bean.setDrugId(bean.getDrugId());
                bean.setMedicineName(bean.getMedicineName());
                etMedicineName.setText(bean.getMedicineName());
            }

            if (!Utils.isEmpty(bean.getDosage())) {
                bean.setDosage(bean.getDosage());
                etDoseage.setText(bean.getDosage());
            }
            if (!Utils.isEmpty(bean.getDosageUnit())) {
                bean.setDosageUnit(bean.getDosageUnit());
                // 剂量单位
                tvDrugUnit.setText(bean.getDosageUnit());
            }

            if (!Utils.isEmpty(bean.getAmount())) {
                bean.setAmount(bean.getAmount());
                etAmount.setText(bean.getAmount());
            }

            if (!Utils.isEmpty(bean.getAmountUnit())) {
                bean.setAmountUnit(bean.getAmountUnit());
                // 数目单位
                tvAmountUnit.setText(bean.getAmountUnit());
            }

            // Dose time is a comma-separated list of codes: "0", "1" and "2" tick the matching
            // checkbox and clear the other box and its remark, while any other code ticks only the
            // other box, clears the dose set and shows the remark field. For example "0,2" ticks
            // cbam and cbpm and marks indexes 0 and 2 true.
            if (!Utils.isEmpty(bean.getDosetime())) {
                String[] dosetimes = bean.getDosetime().split(",");
                for (int i = 0; i < dosetimes.length; i++) {
                    String dosetime = dosetimes[i];
                    if (dosetime.equals("0")) {
                        // 早上
                        cbam.setChecked(true);
                        bean.setDosetime(0, true);

                        cbother.setChecked(false);
                        bean.setDosetime(3, false);

                        bean.setDoseRemark("");
                        etDoseTimeOther.setText("");
                        etDoseTimeOther.setVisibility(View.GONE);
                    } else if (dosetime.equals("1")) {

                        cbcm.setChecked(true);
                        bean.setDosetime(1, true);

                        cbother.setChecked(false);
                        bean.setDosetime(3, false);

                        bean.setDoseRemark("");
                        etDoseTimeOther.setText("");
                        etDoseTimeOther.setVisibility(View.GONE);
                    } else if (dosetime.equals("2")) {
                        // 晚上
                        cbpm.setChecked(true);
                        bean.setDosetime(2, true);

                        cbother.setChecked(false);
                        bean.setDosetime(3, false);

                        bean.setDoseRemark("");
                        etDoseTimeOther.setText("");
                        etDoseTimeOther.setVisibility(View.GONE);
                    } else {
                        // 其他
                        cbother.setChecked(true);
                        cbam.setChecked(false);
                        cbcm.setChecked(false);
                        cbpm.setChecked(false);

                        bean.setDoseRemark(bean.getDoseRemark());
                        etDoseTimeOther.setText(bean.getDoseRemark());
                        etDoseTimeOther.setVisibility(View.VISIBLE);
                        bean.getDoseset().clear();
                        bean.setDosetime(3, true);
                    }
                }
            }

            // The mealtime value is turned into text and matched against "0" to "3". Codes 0–2
            // pick a radio and clear the remark, 3 picks other and shows its remark field, and any
            // other text selects nothing.
            if (!Utils.isEmpty(String.valueOf(bean.getMealtime()))) {
                String[] mealtimes = String.valueOf(bean.getMealtime()).split(
                        ",");
                for (int i = 0; i < mealtimes.length; i++) {
                    String mealtime = mealtimes[i];
                    if (mealtime.equals("0")) {
                        am.setChecked(true);
                        bean.setMealtime(0);

                        etMealTimeOther.setVisibility(View.GONE);
                        bean.setMealRemark("");
                        etMealTimeOther.setText("");
                    } else if (mealtime.equals("1")) {
                        cm.setChecked(true);
                        bean.setMealtime(1);

                        etMealTimeOther.setVisibility(View.GONE);
                        bean.setMealRemark("");
                        etMealTimeOther.setText("");
                    } else if (mealtime
                            .equals("2")) {
                        pm.setChecked(true);
                        bean.setMealtime(2);

                        etMealTimeOther.setVisibility(View.GONE);
                        bean.setMealRemark("");
                        etMealTimeOther.setText("");
                    } else if (mealtime.equals("3")) {
                        // 其他
                        other.setChecked(true);
                        bean.setMealtime(3);
                        if (!Utils.isEmpty(bean.getMealRemark())) {
                            etMealTimeOther.setText(bean.getMealRemark());
                            bean.setMealRemark(bean.getMealRemark());
                        }
                        etMealTimeOther.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        /**
         * 用药方式
         */
        etDoseTimeOther
                .addTextChangedListener(new DoseRemarkWatcher(this, bean));

        /**
         * 就餐 时间
         */
        etMealTimeOther
                .addTextChangedListener(new MealRemarkWatcher(this, bean));

        /**
         * 剂量
         */
        etDoseage.addTextChangedListener(new DosageWatcher(this,
                bean));

        /**
         * 数量
         */
        etAmount.addTextChangedListener(new AmountWatcher(this, bean));

        /**
         * 单位
         */
        DosageLayoutClickListener dosageListener = new DosageLayoutClickListener(
                this, rlDrugUnit, tvAmountUnit, bean);
        rlDrugUnit.setOnClickListener(new DosageUnitClickListener(this,
                dosageListener));

        /**
         * 服药数量
         */
        rlAmountUnit.setOnClickListener(new AmountUnitClickListener(this,
                rlAmountUnit, tvDrugUnit, tvAmountUnit, bean));

        /**
         * 选择药名
         */
        btnChooseMedicine.setOnClickListener(new MedicineNameClickListener(
                this, etMedicineName, bean));

        /**
         * 药物名称
         */
        etMedicineName.addTextChangedListener(new MedicineNameWatcher(this,
                bean));

        /**
         * 设置服药时间
         */
        DoseTimeCheckListener doseListener = new DoseTimeCheckListener(this,
                bean, cbother, etDoseTimeOther, cbam, cbcm, cbpm, etMealTimeOther);
        cbam.setOnCheckedChangeListener(doseListener);
        cbcm.setOnCheckedChangeListener(doseListener);
        cbpm.setOnCheckedChangeListener(doseListener);
        cbother.setOnCheckedChangeListener(doseListener);

        /**
         * 设置就餐时间
         */
        ((RadioGroup) am.getParent())
                .setOnCheckedChangeListener(doseListener);

        return itemLayout;
    }

    /**
     * @Description 创建添加按钮
     */
    private View createAddButton() {
        ImageButton addButton = new ImageButton(getContext());
        addButton.setBackgroundResource(R.drawable.add_medicine_selector);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The top margin and the height go through Util.getDIP with 10 and 35.
        params.topMargin = (int) Util.getDIP(10, getContext());
        params.height = (int) Util.getDIP(35, getContext());
        addButton.setLayoutParams(params);
        // The button's listener is given this view.
        addButton
                .setOnClickListener(new AddMedicineClickListener(this));

        return addButton;

    }

    /**
     * Ends both the refresh and the load-more indicator and stamps the current date, whichever
     * kind of load just finished.
     */
    final void finishRefreshing() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(Utils.getCurrentDate());
    }

    public void initLayout() {
        LinearLayout tempLayout = new LinearLayout(getContext());// 整个控件的布局
        tempLayout.setOrientation(LinearLayout.VERTICAL);
        itemContainer = new LinearLayout(getContext());// 用药列表的布局
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        // 控件布局添加用药列表布局和添加按钮布局
        tempLayout.addView(itemContainer);
        tempLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tempLayout);
        tempLayout.addView(createAddButton());
    }

    /**
     * Reads the token stored under "tokenid" in the default preferences, which is null if it was
     * never saved, and sends it with the page number, current drugName and AppConstants.PAGE_SIZE.
     * The request built by searchCallback is kept in searchRequest before it runs.
     */
    public void searchMedicine(int pageNo) {
        SharedPreferences preference = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        String tokenid = preference.getString("tokenid", null);
        SearchMedicineTo searchMedicineTo = new SearchMedicineTo();
        searchMedicineTo.setPageNo(pageNo);
        searchMedicineTo.setToken(tokenid);
        searchMedicineTo.setDrugName(drugName);
        searchMedicineTo.setPageSize(AppConstants.PAGE_SIZE);
        searchRequest = searchCallback.request(
                searchMedicineTo, 2,
                true);
        searchRequest.execute();
    }

    /**
     * The view's tag must be its bean, as createItemView and addMedicine set it, for the set entry
     * to be removed too.
     */
    public void removeItemView(View view_remove) {
        itemContainer.removeView(view_remove);
        useMedicineSet.remove(view_remove.getTag());
    }

    /**
     * Edit mode (requestCode 2) shows the given bean; any other code ignores the bean argument and
     * starts a fresh empty entity.
     */
    public void addMedicine(MedicineValueEntity bean, int requestCode) {// 如果是编辑模式，需要传入requestCode
        // 和bean

        if (requestCode == 2) {
            // The bean joins the set before its row is built, but the row is added to the
            // container only after createItemView has checked the child count.
            useMedicineSet.add(bean);
            View layout = createItemView(bean, requestCode);
            layout.setTag(bean);
            itemContainer.addView(layout);
        } else {
            MedicineValueEntity bean_new = new MedicineValueEntity();
            useMedicineSet.add(bean_new);
            View layout = createItemView(bean_new, requestCode);
            layout.setTag(bean_new);
            itemContainer.addView(layout);
        }
    }

    /**
     * Turns pull-to-load back on and drops the loaded results; it needs listView from
     * showSearchDialog.
     */
    public void resetPullList() {
        listView.setPullLoadEnable(true);
        if (searchResults != null) {
            searchResults.clear();
        }
    }

    /**
     * Checks the beans in set order and throws on the first failure, with a message naming the
     * missing or bad field. For example a bean with a name and dosage "abc" fails with the
     * numeric-dosage message. Mealtime is not checked, and an empty set passes.
     */
    public void validate() throws Exception {
        for (MedicineValueEntity bean : useMedicineSet) {
            if (StringUtil.isBlank(bean.getMedicineName())) {
                // 药品名称不为空
                throw new Exception("请输入药品名称");
            } else if (StringUtil.isBlank(bean.getDosage())) {
                throw new Exception("请输入用药剂量");
            } else if (!RegexPattern.isNumber(bean.getDosage())) {
                // 药品剂量不为空且为数字
                throw new Exception("剂量必须为数字");
            } else if (StringUtil.isBlank(bean.getDosageUnit())) {
                throw new Exception("请选择剂量单位");
            } else if (StringUtil.isBlank(bean.getAmount())) {
                throw new Exception("请输入服药数量");
            } else if (!RegexPattern.isNumber(bean.getAmount())) {
                throw new Exception("数量必须为数字");
            } else if (StringUtil.isBlank(bean.getAmountUnit())) {
                throw new Exception("请选择数量单位");
            } else if (StringUtil.isBlank(bean.getDosetime())) {
                throw new Exception("请选择用药时间");
            }
        }
    }

    /**
     * The returned list is new, but the beans inside are the same objects the rows edit, in set
     * iteration order.
     */
    public ArrayList<MedicineValueEntity> getData() {
        ArrayList<MedicineValueEntity> temp = new ArrayList<MedicineValueEntity>();
        temp.addAll(useMedicineSet);
        return temp;
    }

    /**
     * Returns the live set, so a caller's changes affect what validate and getData see.
     */
    public HashSet<MedicineValueEntity> getUseMedicineDatas() {
        return useMedicineSet;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoadMore() {
        // Each call asks for the next page, e.g. after a refresh two load-mores request pages 2
        // and 3.
        if (!noMoreData) {
            pageNo++;
            searchMedicine(pageNo);
        } else {
            listView.setPullLoadEnable(false);
        }
    }

    @Override
    public void onRefresh() {
        // Starts over at page 1 and allows further load-more requests.
        pageNo = 1;
        noMoreData = false;
        searchMedicine(pageNo);
    }

    public void setDrugUnits(ArrayList<UnitEntity> drugUnits) {
        this.drugUnits = drugUnits;
    }

    /**
     * An empty list leaves the current rows untouched. Otherwise all rows and set entries are
     * replaced by edit-mode rows, and the first of these has no delete button because the
     * container is emptied first.
     */
    public void setUseMedicineDatas(ArrayList<MedicineValueEntity> useMedicineDatas) {
        if (useMedicineDatas.size() > 0) {
            useMedicineSet.clear();
            itemContainer.removeAllViews();
            for (int i = 0; i < useMedicineDatas.size(); i++) {
                addMedicine(useMedicineDatas.get(i), 2);
            }
        }
    }

    /**
     * Only swaps the set reference. Existing rows and itemContainer are unchanged, so the rows and
     * the set can then differ.
     */
    public void setUseMedicineDatas(HashSet<MedicineValueEntity> data) {
        this.useMedicineSet = data;
    }

}
