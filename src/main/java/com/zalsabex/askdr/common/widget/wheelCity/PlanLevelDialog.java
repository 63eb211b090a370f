/*
 * Shows a three-wheel picker over a tree of StageLevleBean items: the first wheel lists the top
 * entries, the second lists their children, and the third lists the children of the chosen child.
 * At each level, children come from getStageList, or from getList when that is null. onCreate
 * fills the first wheel and selects the initial top entry; updateLevels then rebuilds the second
 * wheel and calls updateGroups to rebuild the third, and onChanged repeats this cascade whenever a
 * wheel moves. The update methods write the shared name and position fields that the confirm
 * button reads, and confirming reports the selection to every callback that was supplied before
 * closing the dialog.
 */
package com.zalsabex.askdr.common.widget.wheelCity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.bean.visit.StageLevleBean;
import com.zalsabex.askdr.common.widget.wheelCity.adapters.ArrayWheelAdapter;
import com.zalsabex.base.utils.L;
import com.zalsabex.base.utils.StringUtils;

import java.util.ArrayList;

public class PlanLevelDialog extends Dialog implements OnWheelChangedListener {
	// 第一级的WheelView控件
	private WheelView mData;
	// 第二级的WheelView控件
	private WheelView mLevel;
	// 第三级的WheelView控件
	private WheelView mGroup;

	private TextView tvDialogTitle;
	private Button sure;
	private Button cancel;
	// 当前数据组数据
	private ArrayList<StageLevleBean> stageLevleBeans;
	private Context context;

	private CallBack.ReturnLevelCallBack returnDate;
	private CallBack.ReturnLevelCallBack returnLevel;
	private CallBack.ReturnLevelCallBack returnGroup;
	/**
	 * Receives the display text, for example "S(L—G)", with -1 as its position.
	 */
	private CallBack.ReturnLevelCallBack callback;
	private CallBackLevle callBackLevle;

	// 所有第一级名称
	private String mDatas[] = new String[] {};
	// 当前选中的各级名称
	private String mCurrentDataName;
	private String mCurrentLevelName;
	private String mCurrentGroupName = "";
	// 初始指定值
	private String mInitDataName;
	private String mInitLevelName;
	private String mInitGroupName;
	// 最后切换的级别和分组，用于设置当前级别下的显示
	private String mLastLevelName;
	private String mLastGroupName;

	/**
	 * Each flag makes its initial name apply only on the first pass through the matching step.
	 */
	private boolean isInitData = false;
	private boolean isInitLevel = false;
	private boolean isInitGroup = false;

	private int mCurrDataPos;
	private int mCurrLevelPos;
	private int mCurrGroupPos;
	

	/**
	 * 
	 * @param context
	 * @param stageLevleBeans
	 *            数据源
	 * @param stage
	 *            以逗号分隔的初始选中名称
	 * @param callBackLevle
	 *            回调
	 */
	public PlanLevelDialog(Context context, ArrayList<StageLevleBean> stageLevleBeans, String stage, CallBackLevle callBackLevle) {
		super(context, R.style.dialogStyleHint);
		this.context = context;
		this.stageLevleBeans = stageLevleBeans;
		if (this.stageLevleBeans == null) {
			this.stageLevleBeans = new ArrayList<>();
		}
		this.callBackLevle = callBackLevle;
		// Only the first three comma-separated parts are used; for example, "S,L" sets the first
		// two initial names and leaves the group name null.
		if (!StringUtils.isEmpty(stage)) {
			String[] stageArr = stage.split(",");
			int len = stageArr.length;
			for (int i = 0; i < len; i++) {
				if (i == 0) {
					mInitDataName = stageArr[0];
				}
				if (i == 1) {
					mInitLevelName = stageArr[1];
				}
				if (i == 2) {
					mInitGroupName = stageArr[2];
				}
			}
		}
	}

	/**
	 * 
	 * @param context
	 * @param stageLevleBeans
	 *            数据源
	 * @param returnDate
	 *            第一级回调
	 * @param returnLevel
	 *            第二级回调
	 * @param returnGroup
	 *            第三级回调
	 * @param callback
	 *            显示名称回调
	 */
	public PlanLevelDialog(Context context, ArrayList<StageLevleBean> stageLevleBeans, CallBack.ReturnLevelCallBack returnDate, CallBack.ReturnLevelCallBack returnLevel,
			CallBack.ReturnLevelCallBack returnGroup, CallBack.ReturnLevelCallBack callback) {
		super(context, R.style.dialogStyleHint);
		this.context = context;
		// The list is kept as given, and onCreate reads its size, so it must be non-null here.
		this.stageLevleBeans = stageLevleBeans;
		this.returnDate = returnDate;
		this.returnLevel = returnLevel;
		this.returnGroup = returnGroup;
		this.callback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_citys);
		tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvDialogTitle.setText("");
		sure = (Button) findViewById(R.id.btn_citysure);
		cancel = (Button) findViewById(R.id.btn_citycancle);
		mData = (WheelView) findViewById(R.id.id_province);
		mLevel = (WheelView) findViewById(R.id.id_city);
		mGroup = (WheelView) findViewById(R.id.id_area);

		int size = stageLevleBeans.size();
		mDatas = new String[size];
		for (int i = 0; i < size; i++) {
			mDatas[i] = stageLevleBeans.get(i).getStageName();
		}

		mData.setViewAdapter(new ArrayWheelAdapter<String>(context, mDatas));
		mData.addChangingListener(this);
		mLevel.addChangingListener(this);
		mGroup.addChangingListener(this);
		// 设置可见条目数量
		mData.setVisibleItems(5);
		mLevel.setVisibleItems(5);
		mGroup.setVisibleItems(5);
		// If the initial name is null or not found, the first entry (position 0) is selected,
		// because equals returns false on every item.
		if (!isInitData) {
			isInitData = true;
			int pos = 0;
			for (int i = 0; i < mDatas.length; i++) {
				String itemTmp = mDatas[i];
				if (itemTmp.equals(mInitDataName)) {
					pos = i;
					break;
				}
			}
			mData.setCurrentItem(pos);
		}

		// updateLevels already ends by calling updateGroups; this second call runs after the
		// initial group name has been consumed.
		updateLevels();
		updateGroups();

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions are read from the wheels at click time, while names come from the
				// fields kept by the update methods.
				mCurrDataPos = mData.getCurrentItem();
				mCurrLevelPos = mLevel.getCurrentItem();
				mCurrGroupPos = mGroup.getCurrentItem();
				String name = mCurrentDataName;
				String nameChar = mCurrentDataName;
				// With top "S", level "L" and group "G", this builds name "S,L,G" and display
				// "S(L—G)"; with no group it builds "S,L" and "S(L)"; with no level both are "S".
				if (!StringUtils.isEmpty(mCurrentLevelName)) {
					name += ("," + mCurrentLevelName);
					nameChar += ("(" + mCurrentLevelName);
					if (!StringUtils.isEmpty(mCurrentGroupName)) {
						name += ("," + mCurrentGroupName);
						nameChar += ("\u2014" + mCurrentGroupName);
					} else {
						mCurrGroupPos = -1;
					}
					nameChar += ")";
				} else {
					mCurrLevelPos = -1;
					mCurrGroupPos = -1;
				}
				
				// Callbacks fire in a fixed order (display, first, second, third, combined) before
				// the dialog is dismissed.
				if (callback != null) {
					callback.back(nameChar, -1);
				}
				if (returnDate != null) {
					returnDate.back(mCurrentDataName, mCurrDataPos);
				}
				if (returnLevel != null) {
					returnLevel.back(mCurrentLevelName, mCurrLevelPos);
				}
				if (returnGroup != null) {
					returnGroup.back(mCurrentGroupName, mCurrGroupPos);
				}
				if (callBackLevle != null) {
					callBackLevle.onChange(nameChar, name, mCurrDataPos, mCurrLevelPos, mCurrGroupPos);
				}
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setCallBackLevle(CallBackLevle callBackLevle) {
		this.callBackLevle = callBackLevle;
	}

	/**
	 * 根据当前的级别,更新分组WheelView的信息
	 */
	private void updateGroups() {
		int pCurrData = mData.getCurrentItem();
		int pCurrLevel = mLevel.getCurrentItem();
		int pCurrGroup = mGroup.getCurrentItem();
		// Guards an empty data list, where current item 0 is not below size 0.
		if (pCurrData >= stageLevleBeans.size()) {
			return;
		}
		StageLevleBean levleBean = stageLevleBeans.get(pCurrData);
		if (levleBean == null) { //为空判断
			String[] areas1 = { "" };
			mCurrGroupPos = -1;
			mCurrentGroupName = "";
			mGroup.setViewAdapter(new ArrayWheelAdapter<String>(context, areas1));
			return;
		}
		ArrayList<StageLevleBean> levels = levleBean.getStageList();
		if(levels == null){
			levels = levleBean.getList();
		}

		// A missing child list, or a level position past its end, leaves the third wheel with a
		// single blank item and clears the group selection.
		if (levels == null || pCurrLevel >= levels.size()) {
			String[] areas1 = { "" };
			mCurrGroupPos = -1;
			mCurrentGroupName = "";
			mGroup.setViewAdapter(new ArrayWheelAdapter<String>(context, areas1));
			return;
		}

		ArrayList<StageLevleBean> groups = levels.get(pCurrLevel).getStageList();
		if (groups == null) {
			groups = levels.get(pCurrLevel).getList();
		}
		// The level name always follows the second wheel's position, and a non-empty value is also
		// stored as the remembered level.
		mCurrentLevelName = levels.get(pCurrLevel).getStageName();

		if (!StringUtils.isEmpty(mCurrentLevelName)) {
			mLastLevelName = mCurrentLevelName;
		}
		if (groups != null && pCurrGroup < groups.size()) {
			String currTmpName = groups.get(pCurrGroup).getStageName();
			// Entries that are blank or contain "---" do not replace the current group name, so
			// the previous name is kept.
			if (!"".equals(currTmpName) && !currTmpName.contains("---")) {
				mCurrentGroupName = currTmpName;
			}
		}

		// On the first call, the initial group name from the constructor overrides whatever was
		// read from the wheel.
		if (!isInitGroup) {
			mCurrentGroupName = mInitGroupName;
			isInitGroup = true;
		}
			String[] areas = null;
			int pos = 0;
		if (groups != null && groups.size() > 0) {
			areas = new String[groups.size()];
				// There is no break, so the last match wins; for groups ["A","B","A"] and name
				// "A", pos becomes 2, and with no match it stays 0.
				for (int k = 0; k < groups.size(); k++) {
					areas[k] = groups.get(k).getStageName();
					if (!StringUtils.isEmpty(mCurrentGroupName) && mCurrentGroupName.equals(areas[k])) {
						pos = k;
					}
				}
			mGroup.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
			// 设置当前默认项
			mGroup.setCurrentItem(pos);
		} else {
			// An empty or missing group list also clears the group name, which confirm then
			// reports with position -1.
			mCurrGroupPos = -1;
			mCurrentGroupName = "";
			areas = new String[] { "" };
			mGroup.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
			}
	}

	/**
	 * 根据当前的第一级数据,更新级别WheelView的信息
	 */
	private void updateLevels() {

		int pCurrent = mData.getCurrentItem();
		// With no top entries, the method returns before touching the second wheel, leaving every
		// current name unset.
		if (mDatas.length > 0) {
			mCurrentDataName = mDatas[pCurrent];
		} else {
			return;
		}

		StageLevleBean levleBean = stageLevleBeans.get(pCurrent);
		String[] cities = null;
		// A null top entry or one without children gives the second and third wheels one blank
		// item each and resets both lower selections to -1 and "".
		if (levleBean == null) {
			mCurrLevelPos = -1;
			mCurrentLevelName = "";
			mCurrGroupPos = -1;
			mCurrentGroupName = "";
			cities = new String[] { "" };
			mLevel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));

			String[] areas1 = { "" };
			mGroup.setViewAdapter(new ArrayWheelAdapter<String>(context, areas1));
		} else {
			ArrayList<StageLevleBean> levels = levleBean.getStageList();
			if(levels == null){
				levels = levleBean.getList();
			}

			if (levels == null || levels.size() <= 0) {
				mCurrLevelPos = -1;
				mCurrentLevelName = "";
				mCurrGroupPos = -1;
				mCurrentGroupName = "";
				cities = new String[] { "" };
				mLevel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));

				String[] areas1 = { "" };
				mGroup.setViewAdapter(new ArrayWheelAdapter<String>(context, areas1));
			} else {
				int levleSize = levels.size();
				cities = new String[levleSize];
				for (int j = 0; j < levleSize; j++) {
					cities[j] = levels.get(j).getStageName();
				}

				mLevel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
			}
		}

		int pCurrLevel = mLevel.getCurrentItem();
		StageLevleBean levleTmpBean = stageLevleBeans.get(pCurrent);
		if (levleTmpBean != null) {
			ArrayList<StageLevleBean> levels = levleTmpBean.getStageList();
			if(levels == null){
				levels = levleBean.getList();
			}
			if (levels == null || pCurrLevel >= levels.size()) {
			} else {
				levels.get(pCurrLevel).getStageName();
			}
		}

		// On the first call, the remembered level is the constructor's initial level name, so the
		// first build selects it.
		if (!isInitLevel) {
			mLastLevelName = mInitLevelName;
			isInitLevel = true;
		}
		int pos = 0;
		// The first match wins; for example, if the remembered level is "L2" and the new list is
		// ["L1","L2"], pos is 1, and with no match the wheel goes to 0.
		for (int i = 0; i < cities.length; i++) {
			String itemTmp = cities[i];
			if (!StringUtils.isEmpty(itemTmp) && !StringUtils.isEmpty(mLastLevelName) && itemTmp.equals(mLastLevelName)) {
				pos = i;
				break;
			}
		}
		// 设置当前默认项
		mLevel.setCurrentItem(pos);

		updateGroups();
	}

	/**
	 * 滚动条滚动后，触发该方法
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Moving the first wheel cascades to both lower wheels, moving the second rebuilds
			// only the third, and moving the third just refreshes the current names.
			if (wheel == mData) {
				updateLevels();
			} else if (wheel == mLevel) {
				updateGroups();
			} else if (wheel == mGroup) {
			// Any exception while reading the tree is caught and ignored, so the names keep their
			// previous values.
			try {
				//获取选中的分组

				int pCurrData = mData.getCurrentItem();
				int pCurrLevel = mLevel.getCurrentItem();
				int pCurrGroup = mGroup.getCurrentItem();

				StageLevleBean levleBean = stageLevleBeans.get(pCurrData);
				if (levleBean != null) {
					ArrayList<StageLevleBean> levels = levleBean.getStageList();
					if(levels == null){
						levels = levleBean.getList();
					}
					if (levels != null && pCurrLevel < levels.size()) {
						ArrayList<StageLevleBean> groups = levels.get(pCurrLevel).getStageList();
						if (groups == null) {
							groups = levels.get(pCurrLevel).getList();
						}
						mCurrentLevelName = levels.get(pCurrLevel).getStageName();

						if (!StringUtils.isEmpty(mCurrentLevelName)) {
							mLastLevelName = mCurrentLevelName;
						}
						if (groups != null && pCurrGroup < groups.size()) {
							String currTmpName = groups.get(pCurrGroup).getStageName();
							if (!"".equals(currTmpName) && !currTmpName.contains("---")) {
								mCurrentGroupName = currTmpName;
							}
						}
					}
				}
				
				L.i("mCurrentGroupName" + mCurrentGroupName + "/old=" + oldValue + "/new=" + newValue);
			}catch (Exception ex){
			}
		}
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/**
	 * Receives the display text, the comma-joined names and the three positions, with -1 for each
	 * level left unselected.
	 */
	public interface CallBackLevle {
		void onChange(String firstLayerNameDispaly, String firstLayerName, int mCurrDataPos, int mCurrLevelPos, int mCurrGroupPos);

	}
}
