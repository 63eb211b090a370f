package com.zalsabex.askdr.activitys.project;

import com.zalsabex.askdr.bean.project.vo.CurveBean;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** The points of the report's curves (dosage and INR by day), drawn into the chart. */
class ChartCurveCallback extends RequestCallback<ArrayList<CurveBean>> {

	private final ChartActivity activity;

	ChartCurveCallback(ChartActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/reportData/findCurve.action";
	}

	@Override
	public Class<?> getClz() {
		// List, together with CurveBean from getType, makes the result a list of curves.
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return CurveBean.class;
	}

	@Override
	public void success(ArrayList<CurveBean> curves) {
		// The curves are passed as given, null included. Failure and error are left to the base
		// callback.
		activity.drawCurves(curves);
	}
}
