/*
 * Supplies the example, no-match and result views for a plan search screen, and fills the result
 * view from a remote keyword search. The host is expected to call createResultView and
 * createNullView before search, because search and its success callback use the list, adapter and
 * no-match view those methods create. Each non-empty keyword sends a request. The callback
 * rebuilds the shared planPackages list, which the nested adapter reads directly, and then expands
 * every group. Tapping a child row either starts a visit-publishing screen or opens the plan
 * detail, depending on whether the child carries a doctor id.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.visit.NewPublishVisitActivity;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.PlanPackageBean;
import com.zalsabex.askdr.common.bean.visit.PlanSubPackageBean;
import com.zalsabex.askdr.common.listener.SearchViewProvider;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ActivityNavigator;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchVisitPlanView implements SearchViewProvider {
	private ExpandableListView planListView;
	private View noDataView;
	private View resultView;
	private View nullResultView;
	private Activity activity;
	/**
	 * Last text passed to search. The adapter wraps each occurrence of it in child names, so it
	 * should match the list currently shown.
	 */
	private String keyword = "";
	private String patientId = "";
	private ArrayList<PlanPackageBean> planPackages;
	private PlanAdapter adapter;
	private String token;
	private String ownerId;

	public SearchVisitPlanView(Activity activity, String token, String ownerID) {
		this.activity = activity;
		this.token = token;
		this.ownerId = ownerID;
	}

	@Override
	public View createNoDataView() {
		noDataView = activity
				.getLayoutInflater()
				.inflate(
						R.layout.contact_search_example_talk_no_data_view,
						null);

		return noDataView;
	}

	@Override
	public View createNullView() {
		nullResultView = activity.getLayoutInflater().inflate(
				R.layout.view_search_nullresults, null);
		return nullResultView;
	}

	@Override
	public View createResultView() {
		resultView = activity
				.getLayoutInflater()
				.inflate(
						R.layout.contact_search_visit_plan_result_view,
						null);
		planListView = (ExpandableListView) resultView
				.findViewById(R.id.lvVisitPlan);
		// The adapter keeps this same list instance, so later clear and add calls on planPackages
		// change what it shows once notifyDataSetChanged runs.
		planPackages = new ArrayList<>();
		adapter = new PlanAdapter(activity, planPackages, patientId);
		planListView.setAdapter(adapter);
		// Returning true consumes group clicks, so the groups expanded after each search cannot be
		// collapsed by tapping their headers.
		planListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
		return resultView;
	}

	@Override
	public void search(String content) {
		// The example view is hidden as soon as any search starts, including an empty one, and
		// nothing here shows it again.
		if (noDataView != null) {
			noDataView.setVisibility(View.GONE);
		}

		this.keyword = content;

		if (!StringUtils.isEmpty(content)) {
			searchPlans(content);
		} else {
			// An empty keyword sends no request and just empties the list. planPackages is null
			// until createResultView has run.
			planPackages.clear();
			adapter.notifyDataSetChanged();
		}
	}

	private void searchPlans(final String searchContent) {
		BaseRequest<PlanPackageBean> callback = new BaseRequest<PlanPackageBean>(
				activity) {
			@Override
			public void onSuccess(ResultBaseBean<PlanPackageBean> result) {
				if (result != null) {
					ArrayList<PlanPackageBean> packageList = result
							.getDataList();
					// An empty or null result list clears the earlier results.
					if (packageList != null && packageList.size() > 0) {
						// Only packages with at least one sub-package are kept, so every group
						// shown has children. For example, three returned packages where one has
						// an empty list yield two groups.
						planPackages.clear();
						for (int i = 0; i < packageList.size(); i++) {
							PlanPackageBean packageBean = packageList.get(i);
							if (packageBean != null) {
								ArrayList<PlanSubPackageBean> subPackList = packageBean
										.getPackages();
								if (subPackList != null
										&& subPackList.size() > 0) {
									planPackages.add(packageBean);
								}
							}
						}

						adapter.notifyDataSetChanged();

						// Groups are expanded after the adapter is notified, so indexes 0 to
						// size-1 exist in the list view. With two kept groups this expands groups
						// 0 and 1.
						for (int i = 0; i < planPackages.size(); i++) {
							planListView.expandGroup(i);
						}
					} else {
						planPackages.clear();
						adapter.notifyDataSetChanged();
					}
				}
				// Runs even when result is null, so the no-match view then follows whatever the
				// list held before. nullResultView must already have been created by
				// createNullView.
				if (planPackages.size() > 0) {
					nullResultView.setVisibility(View.GONE);
				} else {
					nullResultView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// A failure only shows the message, and the previous results stay on screen.
				T.showShort(activity, msg);

			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<>();
		// The token comes from ServiceApplyHelper rather than from the token passed to the
		// constructor.
		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("keyword", searchContent);
		// Repeats the non-empty check made in search, so a direct call with empty text sends
		// nothing.
		if (!StringUtils.isEmpty(searchContent)) {
			new ApiRequest("plan.findIllness", reqParms, callback)
					.send(activity);
		}
	}

	/**
	 * Two-level adapter over the search results. Groups are plan packages labelled by illness
	 * name, and children are their sub-packages.
	 */
	class PlanAdapter extends BaseExpandableListAdapter {

		private ArrayList<PlanPackageBean> plans;
		private String patientId;
		private Activity activity;

		public PlanAdapter(Activity activity,
				ArrayList<PlanPackageBean> bodyChild, String patientID) {
			this.activity = activity;
			this.plans = bodyChild;
			this.patientId = patientID;
		}

		@Override
		public int getGroupCount() {

			int size = plans.size();

			return size;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null sub-package list counts as zero children, though groups kept by searchPlans
			// always have at least one.
			ArrayList<PlanSubPackageBean> getSubPackages = plans.get(
					groupPosition).getPackages();
			return getSubPackages == null ? 0 : plans.get(groupPosition)
					.getPackages().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return plans.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ArrayList<PlanSubPackageBean> getSubPackages = plans.get(
					groupPosition).getPackages();
			return getSubPackages == null ? null : plans.get(groupPosition)
					.getPackages().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Ids are plain positions and hasStableIds is false, so the list does not rely on ids
		 * across data changes.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// Group rows are inflated once and reused; only the illness name text is rebound.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.group_item_search_visit_plan,
						null);
			}

			TextView tvIllnessName = (TextView) convertView
					.findViewById(R.id.tvIllnessName);
			PlanPackageBean packageBean = plans.get(groupPosition);
			tvIllnessName.setText(packageBean.getIllnessName());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			// The holder caches the three child views on the row's tag, so recycled rows skip
			// findViewById.
			ChildViewHolder holder = null;

			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.list_item_search_visit_plan,
						null);
				holder = new ChildViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			// Reset before binding, because a recycled row may still show the marker from an
			// earlier child.
			holder.specialProjectText.setVisibility(View.GONE);

			final PlanPackageBean hisBean = plans.get(groupPosition);
			if (hisBean != null) {

				ArrayList<PlanSubPackageBean> childList = hisBean.getPackages();
				if (childList != null) {

					final int childSize = childList.size();
					if (childSize > 0) {
						PlanSubPackageBean itemEntity = childList
								.get(childPosition);
						if (itemEntity != null) {

							String projectTid = itemEntity
									.getFkCommonProjectTid();
							// The special-project marker shows only when the sub-package has a
							// common project id.
							if (!StringUtils.isEmpty(projectTid)) {
								holder.specialProjectText
										.setVisibility(View.VISIBLE);
							}

							String planName = itemEntity.getName();
							if (!StringUtils.isEmpty(planName)) {
								// Highlight the keyword as literal text
								planName = planName
										.replace(
												keyword,
												"<font color=\"#4dd0c8\">"
														+ keyword + "</font>");
							}
							// String.replace swaps every literal occurrence, so keyword "lung" in
							// "lung care lung" gets two font tags, which Html.fromHtml then
							// renders in colour.
							holder.nameText.setText(Html.fromHtml(planName));
						}

						// The divider is hidden under the last child of each group. With three
						// children, only position 2 hides it.
						if (childPosition == childSize - 1) {
							holder.lineView.setVisibility(View.GONE);
						} else {
							holder.lineView.setVisibility(View.VISIBLE);
						}
					}
				}

				// The listener reads plans again at click time rather than capturing the bound
				// item. It checks childPosition against the current size, so a tap after the list
				// shrank does nothing.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						PlanPackageBean hisBean = plans.get(groupPosition);
						if (hisBean != null) {
							ArrayList<PlanSubPackageBean> childList = hisBean
									.getPackages();
							if (childList != null) {
								int subSize = childList.size();
								if (childPosition < subSize) {

									childList.get(childPosition)
											.getFkCommonProjectTid();
									String doctorTid = childList
											.get(childPosition).getDoctorId();

									// A sub-package with a doctor id starts
									// NewPublishVisitActivity for a result. The intent carries the
									// package's tid, illness name, stage id and stage name, the
									// whole package and the sub-package tid under the INTENT_DATA
									// keys, and 1108 is the request code the host activity
									// receives in onActivityResult.
									if (!StringUtils.isEmpty(doctorTid)) {
										Intent intent = new Intent(
												PlanAdapter.this.activity,
												NewPublishVisitActivity.class);
										intent.putExtra("INTENT_DATA",
												hisBean.getTid());
										intent.putExtra("INTENT_DATA_SEC",
												hisBean.getIllnessName());
										intent.putExtra("INTENT_DATA_THI",
												hisBean.getStageId());
										intent.putExtra("INTENT_DATA_FOR",
												hisBean.getStageName());
										intent.putExtra("INTENT_DATA_SIX",
												hisBean);
										intent.putExtra("INTENT_DATA_SEVEN",
												childList.get(childPosition)
														.getTid());
										PlanAdapter.this.activity
												.startActivityForResult(intent,
														1108);
									} else {
										// Without a doctor id, the plan detail screen is opened
										// with the illness name and the sub-package's tid and
										// name.
										ActivityNavigator
												.openCheckPlanDetail(
														PlanAdapter.this.activity,
														hisBean.getIllnessName(),
														childList
																.get(childPosition)
																.getTid(),
														childList
																.get(childPosition)
																.getName(),
														true);
									}
								}
							}
						}
					}
				});
			}
			return convertView;

		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children report themselves selectable so their click listeners receive taps.
			return true;
		}

		public class ChildViewHolder {

			public ChildViewHolder(View view) {
				nameText = (TextView) view
						.findViewById(R.id.tvChildName);
				specialProjectText = (TextView) view
						.findViewById(R.id.tvSpecialProject);
				lineView = view.findViewById(R.id.vLine);
			}

			public TextView nameText;
			public TextView specialProjectText;
			public View lineView;
		}

	}

}
