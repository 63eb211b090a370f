/*
 * Shows a patient's test and check reports as a vertical stack of cards, one card per report, in
 * the order set by ReportDateComparator. onCreate binds the container and then calls fillData.
 * fillData reads the HealthRecordDtoBean from the intent, sorts the reports' dates and, for each
 * date, inflates a card through addTestReport or addCheckReport. Test cards hold a table built by
 * bindTestTable and drawn by TableCellAdapter, which reads cells in column-major order.
 */
package com.zalsabex.askdr.common.activity.contacts.history.dr;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.bean.ReportSortBean;
import com.zalsabex.askdr.common.bean.history.HealthCheckReportListBean;
import com.zalsabex.askdr.common.bean.history.HealthRecordDtoBean;
import com.zalsabex.askdr.common.bean.history.HealthTestReportListBean;
import com.zalsabex.askdr.common.comparator.ReportDateComparator;
import com.zalsabex.base.utils.DensityUtils;
import com.zalsabex.base.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//报告单详情
public class ReportDetailActivity extends BaseActivity {
	/**
	 * Parent LinearLayout that every report card is appended to; it is set in findView, so
	 * findView must run before fillData.
	 */
	private LinearLayout reportContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);
		findView();
		fillData();
	}

	@Override
	protected void findView() {
		reportContainer=(LinearLayout)findViewById(R.id.llReport);
		setTitle("报告单详情", true);
	}

	@Override
	protected void fillData() {
		List<ReportSortBean> reportSortBeanList=new ArrayList<ReportSortBean>();
		// The extra must be present and its test and check lists non-null, since both lists are
		// read without checks.
		HealthRecordDtoBean healthRecordDtoBean=(HealthRecordDtoBean) getIntent().getSerializableExtra("INTENT_DATA_REPORT");
		ArrayList<HealthCheckReportListBean>checkReports=healthRecordDtoBean.getCheckReportList();
		ArrayList<HealthTestReportListBean>testReports=healthRecordDtoBean.getTestReportList();
		// Only the dates are copied into ReportSortBean, so both report types can be ordered by
		// one comparator; test dates are added before check dates.
		for (int i = 0; i < testReports.size(); i++) {
			ReportSortBean reportSortBean=new ReportSortBean();
			reportSortBean.setReportDate(testReports.get(i).getReportDate());
			reportSortBeanList.add(reportSortBean);
		}
		for (int i = 0; i < checkReports.size(); i++) {
			ReportSortBean reportSortBean=new ReportSortBean();
			reportSortBean.setReportDate(checkReports.get(i).getReportDate());
			reportSortBeanList.add(reportSortBean);
		}
		// A date shared by several reports stays as separate entries; a test and a check both
		// dated 100 give two entries of 100.
		Collections.sort(reportSortBeanList, new ReportDateComparator());
		// Each sorted date adds one card: the first not yet shown test report with exactly that
		// date, else the first not yet shown check report with it. Every report is shown once.
		ArrayList<HealthTestReportListBean> remainingTests=new ArrayList<>(testReports);
		// The copies are consumed with remove so each report matches one entry: with entries [100,
		// 100] and a test and a check at 100, the first entry takes the test and the second,
		// finding no test left, takes the check.
		ArrayList<HealthCheckReportListBean> remainingChecks=new ArrayList<>(checkReports);
		for (int i = 0; i < reportSortBeanList.size(); i++) {
			long reportDate=reportSortBeanList.get(i).getReportDate();
			// Set only when a test matched, so the check loop runs only for a date that no
			// remaining test has.
			boolean added=false;
			for (int j = 0; j < remainingTests.size(); j++) {
				if (remainingTests.get(j).getReportDate()==reportDate) {
					addTestReport(remainingTests.remove(j));
					added=true;
					break;
				}
			}
			for (int j = 0; !added && j < remainingChecks.size(); j++) {
				if (remainingChecks.get(j).getReportDate()==reportDate) {
					addCheckReport(remainingChecks.remove(j));
					break;
				}
			}
		}

	}

	//添加检查报告单
	private void addCheckReport(HealthCheckReportListBean healthCheckReportListBean){
		if (healthCheckReportListBean!=null) {
		// The card is inflated without a parent and appended to reportContainer only after all its
		// fields are filled.
		View view = contex.getLayoutInflater().inflate(R.layout.report_detail_check_item, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.llCheckReport);
		TextView tvCheckReportTitle = (TextView) view.findViewById(R.id.tvCheckReportTitle);
		TextView tvCheckTime = (TextView) view.findViewById(R.id.tvCheckTime);
		TextView tvCheckName = (TextView) view.findViewById(R.id.tvCheckName);
		TextView tvCheckWay = (TextView) view.findViewById(R.id.tvCheckWay);
		TextView tvCheckPart = (TextView) view.findViewById(R.id.tvCheckPart);
		TextView tvCheckFind = (TextView) view.findViewById(R.id.tvCheckFind);
		TextView tvCheckResult = (TextView) view.findViewById(R.id.tvCheckResult);
		TextView tvReportDoctorName = (TextView) view.findViewById(R.id.tvReportDoctorName);
		TextView tvCheckDoctor = (TextView) view.findViewById(R.id.tvCheckDoctor);
		tvCheckReportTitle.setText(healthCheckReportListBean.getReportName());
		// The epoch value is passed as text to TimeUtil.getDateConvert with mode 3; test cards
		// format their dates with the same call, so both card types show dates alike.
		String checkData= TimeUtil.getDateConvert(String.valueOf(healthCheckReportListBean.getReportDate()),3);
		tvCheckTime.setText(checkData);
		tvCheckName.setText(healthCheckReportListBean.getDisplayName());
		tvCheckWay.setText(healthCheckReportListBean.getCheckMethod());
		tvCheckPart.setText(healthCheckReportListBean.getCheckPoint());
		tvCheckFind.setText(healthCheckReportListBean.getCheckSee());
		tvCheckResult.setText(healthCheckReportListBean.getCheckConclusion());
		tvReportDoctorName.setText(healthCheckReportListBean.getReportDoctor());
		tvCheckDoctor.setText(healthCheckReportListBean.getReviewDoctor());
			reportContainer.addView(view);
		}
	}

	//添加检验报告单
	private void addTestReport(HealthTestReportListBean healthTestReportListBean){
		if (healthTestReportListBean!=null) {
		View view=contex.getLayoutInflater().inflate(R.layout.report_detail_test_item,null);
		LinearLayout layout=(LinearLayout)view.findViewById(R.id.llTestReport);
		TextView tvTestReportTitle=(TextView)view.findViewById(R.id.tvTestReportTitle);
		TextView tvTestTime=(TextView)view.findViewById(R.id.tvTestTime);
		TextView tvTestName=(TextView)view.findViewById(R.id.tvTestName);
		RecyclerView rvReport=(RecyclerView)view.findViewById(R.id.rvReport);
		tvTestReportTitle.setText(healthTestReportListBean.getReportName());
		String testData=TimeUtil.getDateConvert(String.valueOf(healthTestReportListBean.getReportDate()),3);
		tvTestTime.setText(testData);
		tvTestName.setText(healthTestReportListBean.getDisplayName());
		// Fills the card's RecyclerView and fixes its height before the card is added to the
		// container.
		bindTestTable(healthTestReportListBean, rvReport);
           reportContainer.addView(view);
		}
	}

	/**
	 * Cells from the latest bindTestTable call; each call assigns a new list and each adapter
	 * keeps the list it was given, so earlier cards keep their own cells.
	 */
	private ArrayList<String> tableCells;

	//绑定数据
	private void bindTestTable(HealthTestReportListBean healthTestReportListBean,RecyclerView rvReport) {
		ArrayList<String> headList=healthTestReportListBean.getTableHead();
		ArrayList<List<String>> bodyList=healthTestReportListBean.getTableRows();
		// The column count comes from the header, so every body row needs at least that many
		// entries or get(i) throws.
		int cellSize = headList.size();
		int rowSize = bodyList.size();
		tableCells = new ArrayList<>();
		// Cells are written column by column, header first: head [A, B] with rows [a1, b1] and
		// [a2, b2] gives A, a1, a2, B, b1, b2.
		for (int i = 0; i < cellSize; i++) {
			for (int j = 0; j < rowSize + 1; j++) {
				if (j == 0) {
					tableCells.add(headList.get(i));
				} else {
					tableCells.add(bodyList.get(j-1).get(i));
				}
			}
		}
		// A horizontal grid with rowSize + 1 spans fills each column with rowSize + 1 cells, which
		// matches the column-major list; two body rows give columns of 3 cells. With no rows the
		// span is 1 and only the header line shows.
		rvReport.setLayoutManager(new GridLayoutManager(contex,rowSize + 1, GridLayoutManager.HORIZONTAL,false));
		rvReport.setItemAnimator(new DefaultItemAnimator());
		TableCellAdapter testReportAdapter=new TableCellAdapter(tableCells);
		rvReport.setAdapter(testReportAdapter);
		rvReport.setItemAnimator(new DefaultItemAnimator());
		rvReport.setHasFixedSize(true);
		LinearLayout.LayoutParams param=(LinearLayout.LayoutParams) rvReport.getLayoutParams();
		// The height fits every line at 44dp plus 5dp gaps around them, converted to pixels: two
		// body rows give 3 * 44 + 4 * 5 = 152dp. The cast needs the grid's parent in the card
		// layout to be a LinearLayout.
		param.height=(rowSize+1)*DensityUtils.dp2px(contex,(44f))+(rowSize+2)*(DensityUtils.dp2px(contex,5f));
		rvReport.setLayoutParams(param);
	}

	/**
	 * Shows one string per grid cell, in the order of the list it was given.
	 */
	class TableCellAdapter extends RecyclerView.Adapter {
		private ArrayList<String> cells;
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			bindHolder((CellViewHolder)holder,i);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			return createHolder(viewGroup,i);
		}

		public TableCellAdapter(ArrayList<String> cellList){
			cells=cellList;
		}

		public CellViewHolder createHolder(ViewGroup parent, int viewType) {
			CellViewHolder holder = new CellViewHolder(LayoutInflater.from(contex).inflate(R.layout.report_detail_test_recycle_item, parent, false));
			return holder;
		}

		public void bindHolder(CellViewHolder holderView,int position){
			// Null and "NM" are shown blank, "H" as an up arrow and "L" as a down arrow; any other
			// text is shown unchanged, and matching is exact and case-sensitive.
			String content = cells.get(position);
			if (content == null) {
				content = "";
			}
			if (content.equals("NM")) {
				content = "";
			}
			if (content.equals("H")) {
				content = "↑";
			}
			if (content.equals("L")) {
				content = "↓";
			}
			holderView.cellText.setText(content);
		}

		@Override
		public int getItemCount() {
			return cells.size();
		}

		class CellViewHolder extends RecyclerView.ViewHolder{
			public TextView cellText;
			public CellViewHolder(View view){
				super(view);
				cellText=(TextView)view.findViewById(R.id.tv_content);
			}
		}
	}


	@Override
	public void setTitle(String title, boolean requiredLeft) {
		super.setTitle(title, requiredLeft);
	}
}
