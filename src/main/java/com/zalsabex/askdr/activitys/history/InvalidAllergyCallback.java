package com.zalsabex.askdr.activitys.history;

import android.view.View;

import com.zalsabex.askdr.bean.history.AllergyBean;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.utils.ListViewUtil;

import java.util.ArrayList;
import java.util.List;

import base.RequestCallback;

/** One page of the deleted (invalid) allergies. */
class InvalidAllergyCallback extends RequestCallback<ArrayList<AllergyBean>> {

	private final AllergynullitydataActivity activity;

	InvalidAllergyCallback(AllergynullitydataActivity activity) {
		this.activity = activity;
	}

	@Override
	public String getAction() {
		return "/allergy/findAllergy.action";
	}

	@Override
	public Class<?> getClz() {
		return List.class;
	}

	@Override
	public Class<?> getType() {
		return AllergyBean.class;
	}

	@Override
	public void page(PageBean page) {
		// The total page count comes from the reply and is passed with pageNo to the list helper.
		ListViewUtil.switchPage(activity.pageNo, page.getTotalPage(), activity.allergyListView, null);
	}

	@Override
	public void success(ArrayList<AllergyBean> list) {
		// Page 1 replaces the list and later pages append, so pageNo must be set before the
		// request.
		if (activity.pageNo == 1) {
			activity.invalidList.clear();
		}
		if (list != null) {
			activity.invalidList.addAll(list);
		}
		activity.invalidAdapter.notifyDataSetChanged();
		// The empty view follows the whole list, not just this page.
		activity.emptyView.setVisibility(activity.invalidList.isEmpty() ? View.VISIBLE : View.GONE);
		activity.allergyListView.setRefreshSuccess();
	}

	@Override
	public void error(Throwable e) {
		super.error(e);
		// On error the pull ends as failed.
		activity.allergyListView.setRefreshFail();
	}
}
