/*
 * Lets the user pick one sub-package of a plan passed in via the "INTENT_DATA" extra, fetches its
 * details from the server and returns them to the caller. onCreate must run findView before
 * fillData, because fillData fills the views and builds the list that PlanItemAdapter and the
 * import button both read. The subPackages list is shared: the adapter toggles its check flags,
 * hasCheckedPackage reads them to style the button, and importSelected turns the checked ids into
 * the request. The result intent carries the detail list, stage id and stage name under
 * INTENT_DATA, INTENT_DATA_SEC and INTENT_DATA_THI, both after a successful fetch and when a
 * request-8011 result is forwarded.
 */
package com.zalsabex.askdr.common.activity.visit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageDetailBean;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ViewStyler;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 导入页面
 *
 */
public class ImportPlanActivity extends BaseActivity {

	/**
	 * Plan passed by the caller; its illness name heads the page, its sub-packages feed the list,
	 * and the detail link reuses its illness name.
	 */
	private PlanPackageBean planPackage;

	private LinearLayout chooseLevelLayout;
	private TextView illnessNameText;
	private TextView chooseLevelText;
	private ImageView downArrowImage;
	private LinearLayout visitLayout;
	private ListView planItemList;
	private PlanItemAdapter adapter;
	/**
	 * Rows backing the adapter; only sub-packages with a non-empty tid are copied in, so each row
	 * has an id it can be imported by.
	 */
	private ArrayList<PlanSubPackageBean> subPackages;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_import_plan);
		planPackage = (PlanPackageBean) getIntent().getSerializableExtra("INTENT_DATA");
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		chooseLevelLayout = (LinearLayout) findViewById(R.id.llChooseLevel);
		illnessNameText = (TextView) findViewById(R.id.tvIllnessName);
		chooseLevelText = (TextView) findViewById(R.id.tvChooseLevel);
		downArrowImage = (ImageView) findViewById(R.id.ivDownArrow);
		visitLayout = (LinearLayout) findViewById(R.id.llVisit);
		planItemList = (ListView) findViewById(R.id.lvPlanItem);
	}

	@Override
	protected void fillData() {
		setTitle("选择方案", true);
		setTvRight("导入", true);
		// The tap reaches onClick below, which starts the import.
		tvRight.setOnClickListener(this);

		if (planPackage != null) {
			String illName = planPackage.getIllnessName();
			illnessNameText.setText(illName);
		}
		
		// The adapter wraps this same list instance, so later adds only need notifyDataSetChanged
		// rather than a new adapter.
		subPackages = new ArrayList<PlanSubPackageBean>();
		adapter = new PlanItemAdapter(subPackages);
		planItemList.setAdapter(adapter);
		
		ArrayList<PlanSubPackageBean> subList = planPackage.getPackages(); 
		if (subList != null && subList.size() > 0) {
			for (int i = 0; i < subList.size(); i++) {
				PlanSubPackageBean packageBean = subList.get(i);
				if (packageBean != null) {
					String tid = packageBean.getTid();
					if (!StringUtils.isEmpty(tid)) {
						// Clears any check flag left on the shared bean so the page opens with
						// nothing selected.
						packageBean.setIsChecked(false);
						subPackages.add(packageBean);
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
		// Runs after the list is filled; with every flag cleared above, the import button starts
		// in its disabled style.
		ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedPackage());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvRight) {
			importSelected();
		}
	}

	/**
	 * Stops at the first checked row; returns false for a null or empty list.
	 */
	public boolean hasCheckedPackage(){
		boolean isChoose = false;
		if (subPackages != null && subPackages.size() > 0) {
			for (int i = 0; i < subPackages.size(); i++) {
				if (subPackages.get(i).isChecked()) {
					isChoose = true;
					break;
				}
			}
		}
		return isChoose;
	}
	
	/**
	 * Joins the tids of checked rows, each followed by a comma, so one checked row "a1" sends
	 * "a1,". If nothing is checked the string stays empty and a toast asks the user to choose.
	 */
	private void importSelected() {
		String ids = "";
		if (subPackages != null) {
			int packageSize = subPackages.size();
			for (int i = 0; i < packageSize; i++) {
				PlanSubPackageBean packageBean = subPackages.get(i);
				if (packageBean != null) {
					boolean isChecked = packageBean.isChecked();
					if (isChecked) {
						String tid = packageBean.getTid();
						if (!StringUtils.isEmpty(tid)) {
							ids = ids + tid + ",";
						}
					}
				}
			}
		}
		if (!StringUtils.isEmpty(ids)) {
			loadPackageDetails(ids);
		}else {
			T.showShort(contex, "请选择要导入的数据");
		}
	}

	/**
	 * Posts the joined ids to plan.findPackage; on success the activity finishes with the details
	 * as its result, on failure it only closes the loading dialog and stays open.
	 */
	public void loadPackageDetails(String tid){
		BaseRequest<PlanSubPackageBean> callback = new BaseRequest<PlanSubPackageBean>(contex) {
			@Override
			public void onSuccess(ResultBaseBean<PlanSubPackageBean> resultParent) {
				dismissLoadingDialog();
				if(resultParent != null){
					String stageID = "";
					String stageName = "";
					ArrayList<PlanSubPackageDetailBean> packDetailList = new ArrayList<PlanSubPackageDetailBean>();
					
					ArrayList<PlanSubPackageBean> result = resultParent.getDataList();
					if (result != null && result.size() > 0) {
						for (int i = 0; i < result.size(); i++) {
							PlanSubPackageBean packageBean = result.get(i);
							if (packageBean != null) {
								// Overwritten on each pass, so the stage of the last non-null
								// package in the reply is the one returned.
								stageID = packageBean.getStageId();
								stageName = packageBean.getStageName();
								
								ArrayList<PlanSubPackageDetailBean> detailList = packageBean.getSubPackages(); 
								if (detailList != null && detailList.size() > 0) {
									// Details from every returned package are merged into one
									// list.
									packDetailList.addAll(detailList);
								}
							}
						}						
					}
					// Sent even when the merged list is empty, as long as the reply itself was not
					// null.
					Intent intent = new Intent();
					intent.putExtra("INTENT_DATA", packDetailList);
					intent.putExtra("INTENT_DATA_SEC", stageID);
					intent.putExtra("INTENT_DATA_THI", stageName);
					setResult(RESULT_OK, intent);
					finish();
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				dismissLoadingDialog();
			}
		};
		callback.isListData();
		// 请求数据
		HashMap<String, String> reqParms = new HashMap<String, String>();

		reqParms.put("token", getToken());
		reqParms.put("tid", tid);

		new ApiRequest("plan.findPackage", reqParms, callback).send(contex);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes a result for request code 8011 straight through to this activity's caller, but
		// only when it holds a non-empty detail list; otherwise this page stays open.
		if(resultCode==RESULT_OK&&requestCode==8011){
		   ArrayList<PlanSubPackageDetailBean> packDetailListData = (ArrayList<PlanSubPackageDetailBean>) data.getSerializableExtra("INTENT_DATA");
		   String stageID = data.getStringExtra("INTENT_DATA_SEC");
		   String stageName = data.getStringExtra("INTENT_DATA_THI");
			if(packDetailListData!=null&&packDetailListData.size()>0){
				Intent intent = new Intent();
				intent.putExtra("INTENT_DATA", packDetailListData);
				intent.putExtra("INTENT_DATA_SEC", stageID);
				intent.putExtra("INTENT_DATA_THI", stageName);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	/**
	 * Binds each sub-package to a row with a check toggle, a name and a detail link, and keeps at
	 * most one row checked.
	 */
	protected class PlanItemAdapter extends BaseAdapter{

		public PlanItemAdapter(ArrayList<PlanSubPackageBean> packages) {
			super();
			this.packages = packages;
		}

		ArrayList<PlanSubPackageBean> packages;
		
		@Override
		public int getCount() {
			return packages.size();
		}

		@Override
		public Object getItem(int i) {
			return packages.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The position serves as the row id.
			return i;
		}

		@Override
		public View getView(final int pos, View recycleView, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			if (recycleView == null) {
				recycleView = getLayoutInflater().inflate(R.layout.listitem_import_plan, null);
				viewHolder = new ViewHolder(recycleView);
				recycleView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) recycleView.getTag();
			}
			// Recycled rows are reset first so a row whose bean is null or has no name does not
			// show the previous row's text.
			viewHolder.nameText.setText("");
			// Made visible again before the last-row check, because a recycled view may come from
			// the last row where the line was gone.
			viewHolder.underLine.setVisibility(View.VISIBLE);
			if(pos == packages.size() - 1){
				viewHolder.underLine.setVisibility(View.GONE);
			}
			final PlanSubPackageBean packageBean = packages.get(pos);
			if (packageBean != null) {
				String planName = packageBean.getName();
				if (!StringUtils.isEmpty(planName)) {
					viewHolder.nameText.setText(planName);
				}
				final boolean isChecked = packageBean.isChecked();
				if (isChecked) {
					viewHolder.checkImage.setBackgroundResource(R.drawable.ic_member_checked);
				}else {
					viewHolder.checkImage.setBackgroundResource(R.drawable.ic_member_unchecked);
				}
			}
			viewHolder.checkLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Unchecks every other row first so at most one sub-package is selected;
					// importSelected still loops but finds at most one id.
					for (int i = 0; i < packages.size(); i++) {
						if(i != pos){
							packages.get(i).setIsChecked(false);
						}
					}
					PlanSubPackageBean packageBean = packages.get(pos);
					if (packageBean != null) {
						boolean isCheckeded = packageBean.isChecked();
						// Toggles this row, so tapping the checked row clears the selection and
						// leaves none.
						packages.get(pos).setIsChecked(!isCheckeded ? true : false);
						adapter.notifyDataSetChanged();
					}
					// Re-styles the import button after each tap, disabled when the toggle left
					// nothing checked.
					ViewStyler.setTextEnabledStyle(contex, tvRight, hasCheckedPackage());
				}
			});
			viewHolder.detailText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Opens the detail page for this row with the plan's illness name, the
					// sub-package tid and name, and false as the last flag.
					ActivityNavigator.openCheckPlanDetail(contex, planPackage.getIllnessName(),packageBean.getTid(), packageBean.getName(),false);
				}
			});
			return recycleView;
		}
		
		class ViewHolder {
			
			private LinearLayout checkLayout;
			private ImageView checkImage;
			private TextView nameText;
			private TextView detailText;
			private View underLine;
			
			public ViewHolder(View v) {
				checkLayout = (LinearLayout) v.findViewById(R.id.llCheck);
				checkImage = (ImageView) v.findViewById(R.id.ivCheck);
				nameText = (TextView) v.findViewById(R.id.tvPlanName);
				detailText = (TextView) v.findViewById(R.id.tvDetail);
				underLine  = v.findViewById(R.id.vUnderLine);
			}
		}
	}
}
