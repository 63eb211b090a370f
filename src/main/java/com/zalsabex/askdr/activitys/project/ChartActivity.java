/*
 * Draws a two-line chart of dosage and INR readings for one report. onCreate configures the
 * ChartWidget and reads the DataGraphBean passed as the "graphBean" extra. The widget's init
 * callback, created(), requests the curve data. drawCurves turns the returned CurveBean list into
 * point arrays and x-axis labels. Both lines share one x axis, where x is a reading's index in the
 * list and the label is its date.
 */
package com.zalsabex.askdr.activitys.project;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;

import base.HttpRequest;
import base.RequestCallback;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.base.BaseActivity;
import com.zalsabex.askdr.bean.project.to.GetChatTo;
import com.zalsabex.askdr.bean.project.vo.CurveBean;
import com.zalsabex.askdr.bean.project.vo.DataGraphBean;
import com.zalsabex.askdr.utils.SharedPrefUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import util.Util;

import widget.chart.ChartConfig;
import widget.chart.ChartLine;
import widget.chart.ChartWidget;

public class ChartActivity extends BaseActivity implements ChartWidget.ChartInitCallback {

	private ChartWidget chartView;

	private ChartConfig chartConfig;

	private DataGraphBean graphBean;

	private HttpRequest<ArrayList<CurveBean>> curveRequest;

	/**
	 * 获取用量曲线图的请求回调
	 */
	private RequestCallback<ArrayList<CurveBean>> curveCallback = new ChartCurveCallback(this);

	/**
	 * Lays out the map's entries in ascending key order so that the first and last points appear
	 * once and every middle point twice, giving 2n-2 points for n entries; each pair (0,1), (2,3),
	 * ... joins one point to the next. For keys 0, 1, 2 the result is [p0, p1, p1, p2]. An empty
	 * map or a single entry yields an empty array.
	 */
	private PointF[] buildPoints(TreeMap<Integer, Float> myTreeMap) {
		int i = 0;
		PointF pointarry[] = new PointF[myTreeMap.size() > 0 ? ((myTreeMap
				.size() * 2) - 2) : 0];
		for (int key : myTreeMap.keySet()) {

			if (i == 0) {
				try {
					// With a single entry the array has length zero, so this guard keeps index 0
					// from being written.
					if (myTreeMap.size() > 1) {
						pointarry[i] = new PointF(key,
								myTreeMap.get(key));
					}
				} catch (Exception e) {

				}
			} else if (i == (myTreeMap.size() - 1)) {
				pointarry[(i * 2) - 1] = new PointF(
						key, myTreeMap.get(key));
			} else {
				pointarry[(i * 2) - 1] = new PointF(
						key, myTreeMap.get(key));
				pointarry[(i * 2)] = new PointF(key,
						myTreeMap.get(key));
			}

			i++;
		}
		return pointarry;

	}

	public void drawCurves(List<CurveBean> curveList) {

		// A null or empty list leaves the chart as it was.
		if (curveList != null && curveList.size() != 0) {
			// 画曲线
			TreeMap<Integer, Float> amountTreeMap = new TreeMap<Integer, Float>();
			TreeMap<Integer, Float> dosageTreeMap = new TreeMap<Integer, Float>();
			for (int i = 0; i < curveList.size(); i++) {
				CurveBean curve = curveList.get(i);
				// A value of -1 marks a missing reading and is left out of the map, so the line
				// joins the neighbouring points. For example, amounts 2.0, -1, 3.0 give keys 0 and
				// 2 and one segment from x 0 to x 2.
				if (curve.getAmount() != -1) {
					amountTreeMap.put(i, curve.getAmount());
				}
				if (curve.getDosage() != -1) {
					dosageTreeMap.put(i, curve.getDosage());
				}
			}

			PointF dosagepts[] = buildPoints(dosageTreeMap);

			PointF amountpts[] = buildPoints(amountTreeMap);

			// 设置横坐标的值得数组
			ArrayList<String> data = new ArrayList<String>();

			// Labels come from every entry, including those with a missing value, so they stay
			// aligned with the list indices used as x.
			for (int i = 0; i < curveList.size(); i++) {
				data.add(curveList.get(i).getDate());
			}

			chartConfig.setXArray(data);

			ChartLine cpdosage = new ChartLine();
			cpdosage.setPts(dosagepts);
			cpdosage.setPointColor(Color.parseColor("#ffae40"));
			cpdosage.setTitle("用量");
			int lineWidth = (int) Util.getDIP(3, this);
			cpdosage.setLineWidth(lineWidth);
			int pointRadius = (int) Util.getDIP(5, this);
			cpdosage.setPointWidth(pointRadius);

			ChartLine cpamount = new ChartLine();
			cpamount.setLineWidth(lineWidth);
			cpamount.setPointWidth(pointRadius);
			cpamount.setPts(amountpts);
			cpamount.setTitle("INR");
			cpamount.setPointColor(Color.parseColor("#2971c6"));

			chartView.addChartLine(cpdosage).addChartLine(cpamount);

			chartView.onRefresh();
		}
	}

	/**
	 * 请求画曲线图的参数信息
	 */
	@Override
	public void created() {

		GetChatTo dto = new GetChatTo();
		if (userType == 1) {
			dto.setPatientId(SharedPrefUtil.getPatientId(context));
		} else {
			dto.setPatientId(uid);
		}
		dto.setMedicine(graphBean.getReportType());
		dto.setTid(graphBean.getReportDataTid());
		dto.setToken(token);
		curveRequest = curveCallback.request(dto,
				2, true);
		curveRequest.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		chartConfig = new ChartConfig();
		chartConfig.setCustomX(true);
		int padding = (int) Util.getDIP(30, this);
		chartConfig.setPaddingPixel(padding);
		chartConfig.setLineWidth((int) Util.getDIP(3, this));
		setContentView(R.layout.chart_layout_view);
		chartConfig.setTextSizeX((int) Util.getSP(14, this));
		chartConfig.setSpacX((int) Util.getDIP(80, this));
		context = this;
		chartView = (ChartWidget) findViewById(R.id.chart_view);
		initTitle("曲线图");
		chartView.setChartConfig(chartConfig);
		// created() reads graphBean, which is taken from the intent before setCallback registers
		// this activity.
		graphBean = (DataGraphBean) this.getIntent().getSerializableExtra(
				"graphBean");
		chartView.setCallback(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

}
