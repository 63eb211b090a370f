/*
 * Lets the user pick the indexes of one follow-up plan and return them to the calling screen.
 * onCreate reads the plan and two ints from the launching Intent. findView wires the save button,
 * the list and its footer input, and fillData attaches an adapter to the shared packageIndexes
 * list before loadIndexes fetches the plan's indexes from the "plan.findIndex" API. Fetched items
 * are marked checked to match the plan's existing indexes and then appended to packageIndexes,
 * whose checked flags group taps also toggle. Save copies the footer text into checked code "1"
 * items and sends the whole list back with RESULT_OK.
 */
package com.zalsabex.askdr.common.activity.visit;


import com.zalsabex.askdr.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.adapter.PackageIndexExpandableAdapter;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PackageIndexBean;
import com.zalsabex.askdr.common.bean.visit.PackagePlansBean;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.listener.AdapterListener;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 快速添加 多选 配置
 */
public class PublishSingleMultiPlechoiceActivity extends BaseActivity
    implements OnClickListener, AdapterListener{
    private LinearLayout singleVisitLayout;// 单次 随访，线上随访layout
    private ExpandableListView packageListView;// 单次 随访，线上随访 套餐列表
    private TextView saveButton;// 导航栏 保存 按钮
    private View noDataView;// 套餐列表为空时显示
    /**
     * Backing list shared with the adapter; it starts empty and is filled only by the load
     * callback, so clicks and save read the same objects the adapter shows.
     */
    private ArrayList<PackageIndexBean> packageIndexes;// 套餐内容
    private PackageIndexExpandableAdapter adapter;
    /**
     * Null when the Intent carries no plan; then the title is empty and no request is sent.
     */
    private PackagePlansBean packagePlans;// 传入的已选套餐
    // 传递到上个页面
    private int dataSecond;// 传递到线上随访页面的到数第二条数据
    private int dataThird;// 传递到线上随访页面的到数第三条数据
    /**
     * Sent back as INTENT_DATA_FOR on save.
     */
    private boolean dataFor;// 传递到线上随访页面，选中单次随访还是线上随访
    /**
     * Created in createFooterView from the list footer; findView must run before group clicks or
     * the load callback touch it.
     */
    private EditText multiChoiceEdit;// 多选 输入框
    private ArrayList<PackageIndexBean> indexBeans = new ArrayList<PackageIndexBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_publish_single_visit);
        packageIndexes = new ArrayList<PackageIndexBean>();
        Intent intent = getIntent();
        // A missing extra yields null, which the code below checks before use.
        packagePlans = (PackagePlansBean)intent.getSerializableExtra("INTENT_DATA");
        // Both ints default to 0 when absent and are passed back unchanged on save, so the caller
        // gets its own values back.
        dataSecond = intent.getIntExtra("INTENT_DATA_SEC", 0);
        dataThird = intent.getIntExtra("INTENT_DATA_THI", 0);
        String planName = "";
        if (packagePlans!=null) {
        	planName = packagePlans.getPlanName();
        }
        // The title falls back to an empty string when no plan was passed.
        setTitle(planName,true);
        findView();
        fillData();
    }

    @Override
    public void findView() {
        // 导航栏 保存 按钮
        saveButton = (TextView) findViewById(R.id.tvRight);
        saveButton.setText("保存");
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        singleVisitLayout = (LinearLayout) findViewById(R.id.llSingleVisit);
        noDataView = findViewById(R.id.viewSingleNodata);
        packageListView = (ExpandableListView)findViewById(R.id.lvSingleVisitPackage);
        // Added here, before fillData sets the adapter; creating the footer also sets
        // multiChoiceEdit.
        packageListView.addFooterView(createFooterView());
        packageListView
        .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                int groupPosition, long id) {
                // Code "1" is the multiple-choice item: toggling it also shows or hides the footer
                // input, while any other code only flips its checked flag.
                if ((packageIndexes.get(groupPosition).getCode()).equals("1")) {
                    if (packageIndexes.get(groupPosition).isChecked()) {
                        multiChoiceEdit.setVisibility(View.INVISIBLE);
                        packageIndexes.get(groupPosition).setIsChecked(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        multiChoiceEdit.setVisibility(View.VISIBLE);
                        packageIndexes.get(groupPosition).setIsChecked(true);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    if (packageIndexes.get(groupPosition).isChecked()) {
                        packageIndexes.get(groupPosition).setIsChecked(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        packageIndexes.get(groupPosition).setIsChecked(true);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Returning true consumes the tap, so the list does not expand or collapse the
                // group.
                return true;
            }
        });
		packageListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition, long id) {
						// Child taps are consumed and ignored; only whole groups are selectable.
						return true;
					}
				});
    }

    /**创建脚部view**/
    private View createFooterView(){
    	View view =  getLayoutInflater().inflate(
			R.layout.list_item_publish_single_multiplechoice_visit_foot, null);
    	// Kept in a field so onClick and the load callback can read and set the free-text choice.
    	multiChoiceEdit = (EditText) view.findViewById(R.id.etMultiPlechoice);
    	return view;
    }
    @Override
    public void fillData() {
		adapter = new PackageIndexExpandableAdapter(
				PublishSingleMultiPlechoiceActivity.this, packageIndexes);
		adapter.setAdapterListener(this);
    	packageListView.setAdapter(adapter);
        // packageIndexes is still empty here, so groups are expanded again once loading finishes.
        for (int i = 0; i < adapter.getGroupCount()-1 ; i++) {
         	packageListView.expandGroup(i);
        }
		// The loading dialog is closed in both onSuccess and onFaild.
		if (packagePlans != null) {// 如果选中了套餐 ,获取该套餐下的所有指标并设置哪些已经选中
			showLoadingDialog("正在加载...");
			loadIndexes(getToken(), packagePlans.getTid());
		}
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvRight) {
            String etInput = "";
            int checkCount = 0;  //记录选中指标属种
            // Trimmed so input of only spaces counts as empty and is not stored as a remark.
            etInput = multiChoiceEdit.getText().toString().trim();
            int planListSize = packageIndexes.size();
            for (int i = 0; i < planListSize; i++) {
                PackageIndexBean indexBean = packageIndexes.get(i);
                if (indexBean!=null) {
                    boolean isChecked = indexBean.isChecked;
                    String code = indexBean.getCode();
                    // A checked code "1" item takes the footer text as its remark only when that
                    // text is non-empty. For example, input "  fever " is saved as "fever". With
                    // empty input the item keeps whatever remark it had.
                    if ("1".equals(code)) {// 多选
                        if (isChecked) {// 选中
                            if (!StringUtils.isEmpty(etInput)) {
                                packageIndexes.get(i).setRemark(etInput);
                                checkCount++;
                            }
                        }
                    }else if(!"2".equals(code)){// 单选
                        if (isChecked) {// 选中
                            checkCount++;
                        }  
                    }
                }
            }
			// Hides the soft keyboard before leaving, since the footer input may have focus.
			KeyBoardUtils.closeKeyBox(contex);
			Intent intent = new Intent();
			// The whole list is returned, checked and unchecked items alike, each carrying its
			// checked flag.
			intent.putExtra("INTENT_DATA", packageIndexes);
			intent.putExtra("INTENT_DATA_SEC", dataSecond);
			intent.putExtra("INTENT_DATA_THI", dataThird);
			intent.putExtra("INTENT_DATA_FOR", dataFor);
			setResult(RESULT_OK, intent);
			finish();
		}
    }

    /**
     * The adapter keeps this listener but never calls it; group clicks are handled by the
     * list's own group click listener in findView.
     */
    @Override
    public void onItemClickListener(int position, View view) {
    }

    /**
     * 加载随访套餐下的指标
     * 
     * @param planId 随访套餐id
     */
    public void loadIndexes(String token, String planId) {
        BaseRequest<PackageIndexBean> callback = new BaseRequest<PackageIndexBean>(
            contex) {
            @Override
            public void onSuccess(
                ResultBaseBean<PackageIndexBean> result) {
                // Closed first so the dialog goes away even when the result is null or empty.
                PublishSingleMultiPlechoiceActivity.this.dismissLoadingDialog();
                if (result != null) {
                    ArrayList<PackageIndexBean> packageIndexList = result.getDataList();
                    if (packageIndexList!=null) {
                        int size = packageIndexList.size();
                        try {
                            if (packagePlans != null) {
                                // The plan's existing indexes decide which fetched items start
                                // checked. Without a plan, the fetched items keep the flags they
                                // arrived with.
                                ArrayList<PackageIndexBean> indexList = packagePlans.getIndexs();
                                // 套餐下已有的指标，标记其选中状态
                                if (indexList != null) {
                                    for (int i = 0; i < indexList.size(); i++) {
                                        PackageIndexBean indexItem = indexList.get(i);
                                        if (indexItem!=null) {
                                            String tid = indexItem.getTid();
                                            String indexIdStr = indexItem.getIndexId();// 指标id
                                            String code = indexItem.getCode();// 随访code
                                            // Starts from the saved checked flag; codes "1" and
                                            // "2" override it below.
                                            boolean isIndex = indexItem.isChecked;// 选中状态
                                            // For code "1", a non-empty remark means the choice
                                            // was made: its text fills the footer input, which is
                                            // shown. An empty remark unchecks the item and hides
                                            // the input. For example, remark "headache" gives a
                                            // visible input reading "headache" and isIndex true.
                                            if ("1".equals(code)) {// 多选判断是否有输入内容
                                                String remark = indexItem.getRemark();
                                                if (!StringUtils.isEmpty(remark)) {
                                                    multiChoiceEdit.setText(remark);
                                                    isIndex = true;
                                                    multiChoiceEdit.setVisibility(View.VISIBLE);
                                                }else {
                                                    isIndex = false;
                                                    multiChoiceEdit.setVisibility(View.GONE);
                                                }
                                            }else if("2".equals(code)){// 单次无需设置
                                                isIndex = true;
                                            }
                                            // A plan item with no tid stops the whole outer loop,
                                            // so later plan items are not applied.
                                            if (StringUtils.isEmpty(tid)) {
                                                break;
                                            }
                                            // Scans the fetched items in order and stops at the
                                            // first one that matches this plan item.
                                            for (int j = 0; j < packageIndexList.size(); j++) {
                                                PackageIndexBean packageIndexBean = packageIndexList.get(j);
                                                if (packageIndexBean!=null) {
                                                    String indexStr = packageIndexBean.getTid();//所有指标id
                                                    String thisId = packageIndexBean.getIndexId();
                                                    // A fetched item without an indexId takes its tid as
                                                    // indexId, so it carries an id when returned to the
                                                    // caller. Only items scanned up to the first match
                                                    // are filled in this pass.
                                                    if (StringUtils.isEmpty(thisId)) {
                                                        packageIndexList.get(j).setIndexId(indexStr);
                                                    }
                                                    // A match means either the plan item's tid or its
                                                    // indexId equals the fetched item's tid. For
                                                    // example, a plan item with tid "7" checks the
                                                    // fetched item whose tid is "7".
                                                    if ((tid != null && tid
                                                        .equals(indexStr))
                                                        || (indexIdStr != null && indexIdStr
                                                        .equals(indexStr))) {
                                                        packageIndexList.get(j)
                                                        .setIsChecked(isIndex);
                                                        // Only the first matching fetched item is marked.
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // size was read before marking, and marking does not change the list
                            // length, so it still counts the fetched items.
                            if (size > 0) {
                                packageIndexes.addAll(packageIndexList);
                                adapter.notifyDataSetChanged();
                                noDataView.setVisibility(View.GONE);
                                int planSize = packageIndexes.size();
                                // Expands every group now that the list holds data, so all indexes
                                // show open.
                                for (int i = 0; i <= planSize - 1; i++) {
                                    packageListView.expandGroup(i);
                                }
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // An exception here ends the handler; fetched items are added only if
                            // marking finished without one.
                            e.getStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFaild(String code, String msg) {
                // Shows the server message and closes the dialog; packageIndexes stays empty and
                // the no-data view is left as it was.
                T.showShort(PublishSingleMultiPlechoiceActivity.this.contex, msg);
                PublishSingleMultiPlechoiceActivity.this.dismissLoadingDialog();
            }
        };
        // Called before sending; onSuccess reads the result through getDataList.
        callback.isListData();
        HashMap<String, String> reqParms = new HashMap<String, String>();
        reqParms.put("token", getToken());
        reqParms.put("planId", planId);
        // Sends planId with the current token to the "plan.findIndex" API; the callback above
        // handles the reply.
        new ApiRequest("plan.findIndex", reqParms, callback).send(contex);
    }
}
