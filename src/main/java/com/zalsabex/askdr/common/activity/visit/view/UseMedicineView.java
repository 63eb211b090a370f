/*
 * Builds an editable list of medication rows, each bound to a MedicineValueEntity kept in
 * useMedicineDatas, with an add button below the rows. Row widgets write straight into their
 * entity through text watchers and check listeners, so getData and validateMedicineData read the
 * current form without a separate save step. A row's dosage unit is picked from drugUnits in a
 * popup, and its tid then drives a server request for the matching amount units. Choosing a new
 * dosage unit clears the amount unit. Drug names are looked up in a dialog whose paged results
 * fill searchResults through searchMedicine, onRefresh and onLoadMore, while
 * setUseMedicineDatas(ArrayList) rebuilds rows from saved entities.
 */
package com.zalsabex.askdr.common.activity.visit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.adapter.UnitAdapter;
import com.zalsabex.askdr.common.bean.PageBean;
import com.zalsabex.askdr.common.bean.ResultBaseBean;
import com.zalsabex.askdr.common.bean.visit.MedicineValueEntity;
import com.zalsabex.askdr.common.bean.visit.SearchMedicineBean;
import com.zalsabex.askdr.common.bean.visit.UnitEntity;
import com.zalsabex.askdr.common.http.ApiRequest;
import com.zalsabex.askdr.common.http.BaseRequest;
import com.zalsabex.askdr.common.util.ServiceApplyHelper;
import com.zalsabex.askdr.common.widget.CheckBox;
import com.zalsabex.askdr.common.widget.RadioButton;
import com.zalsabex.askdr.common.widget.RadioGroup;
import com.zalsabex.askdr.common.widget.RadioGroup.OnCheckedChangeListener;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView;
import com.zalsabex.askdr.common.widget.pulllistview.PullListView.IXListViewListener;
import com.zalsabex.askdr.common.widget.selectPhoto.CallBack.ReturnCallback;
import com.zalsabex.base.utils.DateUtils;
import com.zalsabex.base.utils.KeyBoardUtils;
import com.zalsabex.base.utils.RegexPattern;
import com.zalsabex.base.utils.ScreenUtils;
import com.zalsabex.base.utils.StringUtils;
import com.zalsabex.base.utils.T;
import com.zalsabex.base.utils.Utils;
import com.zalsabex.base.widget.view.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Serves as the IXListViewListener of each search dialog's list, so onRefresh and onLoadMore below
 * drive paging for that list.
 */
public class UseMedicineView extends LinearLayout implements OnClickListener, IXListViewListener {

	/**
	 * Construction context, also used for requests, toasts and the cast to Activity when the
	 * search dialog is sized.
	 */
	private Context context;

	private String token;

	/**
	 * Holds one inflated row per entity; its child count decides whether delete buttons are shown.
	 */
	private LinearLayout rowContainer;

	/**
	 * Tid of the last unit picked in a dosage-unit popup; it is cleared whenever the add button is
	 * pressed.
	 */
	private String selectedUnitId;

	/*未设置标志
	 * 
	 */
	int initialFlag = 0;

	/**
	 * 剂量单位列表
	 */
	private ArrayList<UnitEntity> drugUnits = new ArrayList<>();

	/**
	 * Amount units for the current dosage unit, replaced in full on each successful unit request;
	 * popup item indices refer to this list.
	 */
	private ArrayList<UnitEntity> amountUnits = new ArrayList<UnitEntity>();

	/**
	 * Backing list of searchAdapter: results are appended per page and cleared on a page-1
	 * response or when the dialog opens.
	 */
	private ArrayList<SearchMedicineBean> searchResults = new ArrayList<SearchMedicineBean>();

	/**
	 * One entity per row. Rows find their entity again through their view tag, and validation and
	 * getData read from here; iteration order is not row order.
	 */
	private HashSet<MedicineValueEntity> useMedicineDatas = new HashSet<MedicineValueEntity>();

	/**
	 * Reassigned each time the search dialog opens, so paging calls act on the list of the dialog
	 * opened last.
	 */
	PullListView medicineListView;

	/**
	 * 每行的删除按钮
	 */
	private ArrayList<ImageButton> deleteButtons = new ArrayList<ImageButton>();

	/**
	 * Page count from the last search response; it stays 0 until a response with page info
	 * arrives.
	 */
	int totalPage;

	/**
	 * One-based number of the page most recently requested.
	 */
	int currentPage = 1;

	/**
	 * Drug name text sent with every page request; set by the search button and nulled when the
	 * dialog opens.
	 */
	String searchKeyword;

	/**
	 * Set once the last page has loaded, which stops onLoadMore from requesting further pages.
	 */
	boolean noMoreData = false;

	public UseMedicineView(Context context) {
		this(context, null);
	}

	/**
	 * Builds the layout at once, so rowContainer exists before any setter or addMedicineRow call.
	 */
	public UseMedicineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initLayout();
	}

	/**
	 * Nests rowContainer inside a vertical root and adds the add button after it, so the button
	 * stays below every row. No row is created here; the first row comes only from the add button
	 * or setUseMedicineDatas.
	 */
	public void initLayout() {
		LinearLayout root_layout = new LinearLayout(getContext());
		root_layout.setOrientation(LinearLayout.VERTICAL);
		rowContainer = new LinearLayout(getContext());
		rowContainer.setOrientation(LinearLayout.VERTICAL);
		root_layout.addView(rowContainer);
		root_layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(root_layout);
		root_layout.addView(createAddButton());
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Builds the add-row button, 44 dip tall through Utils.getDIP.
	 */
	private View createAddButton() {
		ImageButton ib = new ImageButton(getContext());
		ib.setImageResource(R.drawable.ic_add_dark_selector);
		ib.setBackgroundColor(getResources().getColor(R.color.point_F3F3F0));
		ib.setPadding(0, 5, 0, 0);
		LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.height = (int) Utils.getDIP(44, getContext());
		ib.setLayoutParams(lp);
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation runs before a row is added. If any current row is incomplete, the
				// thrown message is shown as a toast and no row is added.
				selectedUnitId = null;
				try {
					validateMedicineData();
					addMedicineRow(null, 1);
				} catch (Exception e) {
					e.printStackTrace();
					T.showShort(getContext(), e.getMessage());
				}
			}
		});
		return ib;
	}

	/**
	 * Inflates one row and wires every widget to useData. againType 2 means useData is an existing
	 * entity whose values are copied into the widgets; any other value starts a blank row with
	 * meal time 0. Listeners and watchers are attached only after the copying, so filling the
	 * widgets does not feed back into useData through them.
	 */
	private View createMedicineRow(final MedicineValueEntity useData, int againType) {
		final View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.doctor_sendmedicine_item, null);
		// 删除按钮
		final ImageButton delete = (ImageButton) convertView.findViewById(R.id.delete);
		// 在这里加入到删除按钮中设置
		deleteButtons.add(delete);
		final CheckBox cb_am = (CheckBox) convertView.findViewById(R.id.cb_am);
		final CheckBox cb_cm = (CheckBox) convertView.findViewById(R.id.cb_cm);
		final CheckBox cb_pm = (CheckBox) convertView.findViewById(R.id.cb_pm);
		final CheckBox cb_other = (CheckBox) convertView.findViewById(R.id.cb_other);

		final RadioButton rb_cm = (RadioButton) convertView.findViewById(R.id.rb_cm);
		final RadioButton rb_am = (RadioButton) convertView.findViewById(R.id.rb_am);
		final RadioButton rb_pm = (RadioButton) convertView.findViewById(R.id.rb_pm);
		final RadioButton rb_other = (RadioButton) convertView.findViewById(R.id.rb_other);

		// The tag links the view back to useData; removeMedicineRow uses it to drop the entity
		// from the set.
		convertView.setTag(useData);
		//小屏幕情况
		if (ScreenUtils.getScreenWidth(context) < 720) {
			// Text size is 11 when ScreenUtils reports a width under 720, e.g. 540, and 13
			// otherwise.
			cb_am.setTextSize(11);
			cb_cm.setTextSize(11);
			cb_pm.setTextSize(11);
			cb_other.setTextSize(11);
			rb_cm.setTextSize(11);
			rb_am.setTextSize(11);
			rb_pm.setTextSize(11);
			rb_other.setTextSize(11);
		} else {
			cb_am.setTextSize(13);
			cb_cm.setTextSize(13);
			cb_pm.setTextSize(13);
			cb_other.setTextSize(13);
			rb_cm.setTextSize(13);
			rb_am.setTextSize(13);
			rb_pm.setTextSize(13);
			rb_other.setTextSize(13);
		}
		//如果用药数据为空[默认显示]
		if (againType != 2) {
			// 用药时间默认为[早上]
			useData.setMealtime(0);
			// The radio matches the meal time 0 just stored in the entity. The group listener is
			// not attached yet, so the entity value has to be set directly.
			rb_am.setChecked(true);
		} else {
			rb_am.setChecked(false);
		}
		
		//只有一行时隐藏删除按钮
		if (rowContainer.getChildCount() == 0) {
			// A row created into an empty container starts without a delete button; addMedicineRow
			// shows it again once a second row exists.
			delete.setVisibility(View.GONE);
		}
		// Delete drops this row's button from deleteButtons, then removes the row and its entity.
		// After that it shows all remaining delete buttons only if two or more rows are left, e.g.
		// going from 2 rows to 1 hides the last button.
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//先移除删除按钮
				deleteButtons.remove(delete);
				//移除行数据
				removeMedicineRow(convertView);
				if (rowContainer.getChildCount() <= 1) {
					for (int i = 0; i < deleteButtons.size(); i++) {
						ImageButton ibDel = deleteButtons.get(i);
						if (ibDel != null) {
							ibDel.setVisibility(View.GONE);
						}
					}
				} else {
					for (int i = 0; i < deleteButtons.size(); i++) {
						ImageButton ibDel = deleteButtons.get(i);
						if (ibDel != null) {
							ibDel.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		});
		
		final TextView txt_much_medicine = (TextView) convertView.findViewById(R.id.txt_much_medicine);
		final EditText et_jiliang = (EditText) convertView.findViewById(R.id.et_jiliang);
		final EditText et_medicinename = (EditText) convertView.findViewById(R.id.et_medicinename);
		final EditText et_shuliang = (EditText) convertView.findViewById(R.id.et_shuliang);
		final EditText et_clock_other = (EditText) convertView.findViewById(R.id.et_clock_other);
		final EditText et_eating_other = (EditText) convertView.findViewById(R.id.et_eating_other);
		final TextView tv_dianwei = (TextView) convertView.findViewById(R.id.tv_dianwei);
		final TextView tv_num_medicine = (TextView) convertView.findViewById(R.id.tv_num_medicine);
		// rl_shuliang is bound to the rl_jianliang id; its click opens the amount-unit popup.
		final RelativeLayout rl_shuliang = (RelativeLayout) convertView.findViewById(R.id.rl_jianliang);
		final RelativeLayout rl_danwei = (RelativeLayout) convertView.findViewById(R.id.rl_danwei);

		// Restoring: each non-empty value is written back to useData and shown in its widget,
		// while empty values leave the widget as inflated.
		if (againType == 2) {

			if (!StringUtils.isEmpty(useData.getMedicineName())) {
				useData.setDrugId(useData.getDrugId());
				useData.setMedicineName(useData.getMedicineName());
				et_medicinename.setText(useData.getMedicineName());
			}
			if (!StringUtils.isEmpty(useData.getDosage())) {
				useData.setDosage(useData.getDosage());
				et_jiliang.setText(useData.getDosage());
			}
			if (!StringUtils.isEmpty(useData.getDosageUnit())) {
				useData.setDosageUnit(useData.getDosageUnit());
				tv_dianwei.setText(useData.getDosageUnit());
			}
			if (!StringUtils.isEmpty(useData.getAmount())) {
				useData.setAmount(useData.getAmount());
				et_shuliang.setText(useData.getAmount());
			}
			if (!StringUtils.isEmpty(useData.getAmountUnit())) {
				useData.setAmountUnit(useData.getAmountUnit());
				tv_num_medicine.setText(useData.getAmountUnit());
			}

			// Dose time is a comma-separated list. Tokens 0, 1 and 2 check cb_am, cb_cm and cb_pm
			// and mark index 3 off; any other token checks cb_other, unchecks the three, clears
			// the dose set and marks only index 3. Tokens are handled in order, so "0,2" keeps am
			// and pm, while "0,5" ends with only other checked.
			if (!StringUtils.isEmpty(useData.getDosetime())) {
				String[] time = useData.getDosetime().split(",");

				for (int i = 0; i < time.length; i++) {
					String stritem = time[i];
					if (stritem.equals("0")) {
						cb_am.setChecked(true);
						useData.setDosetime(0, true);
						cb_other.setChecked(false);
						useData.setDosetime(3, false);
						useData.setDoseRemark("");
						et_clock_other.setText("");
						et_clock_other.setVisibility(View.GONE);
					} else if (stritem.equals("1")) {
						cb_cm.setChecked(true);
						useData.setDosetime(1, true);
						cb_other.setChecked(false);
						useData.setDosetime(3, false);
						useData.setDoseRemark("");
						et_clock_other.setText("");
						et_clock_other.setVisibility(View.GONE);
					} else if (stritem.equals("2")) {
						cb_pm.setChecked(true);
						useData.setDosetime(2, true);
						cb_other.setChecked(false);
						useData.setDosetime(3, false);
						useData.setDoseRemark("");
						et_clock_other.setText("");
						et_clock_other.setVisibility(View.GONE);
					} else {
						cb_other.setChecked(true);
						cb_am.setChecked(false);
						cb_cm.setChecked(false);
						cb_pm.setChecked(false);
						useData.setDoseRemark(useData.getDoseRemark());
						et_clock_other.setText(useData.getDoseRemark());
						et_clock_other.setVisibility(View.VISIBLE);
						useData.getDoseset().clear();
						useData.setDosetime(3, true);
					}
				}
			}
			// Meal time is read back as text and split the same way. Values 0 to 2 check one of
			// the first three radios and clear the meal remark; 3 checks rb_other and shows the
			// remark field, refilled when the entity holds one.
			if (!StringUtils.isEmpty(String.valueOf(useData.getMealtime()))) {
				String[] mealTime = String.valueOf(useData.getMealtime()).split(",");
				for (int i = 0; i < mealTime.length; i++) {
					String str_time = mealTime[i];
					if (str_time.equals("0")) {
						rb_am.setChecked(true);
						useData.setMealtime(0);
						et_eating_other.setVisibility(View.GONE);
						useData.setMealRemark("");
						et_eating_other.setText("");
					} else if (str_time.equals("1")) {
						rb_cm.setChecked(true);
						useData.setMealtime(1);
						et_eating_other.setVisibility(View.GONE);
						useData.setMealRemark("");
						et_eating_other.setText("");
					} else if (str_time.equals("2")) {
						rb_pm.setChecked(true);
						useData.setMealtime(2);
						et_eating_other.setVisibility(View.GONE);
						useData.setMealRemark("");
						et_eating_other.setText("");
					} else if (str_time.equals("3")) {
						rb_other.setChecked(true);
						useData.setMealtime(3);
						if (!StringUtils.isEmpty(useData.getMealRemark())) {
							et_eating_other.setText(useData.getMealRemark());
							useData.setMealRemark(useData.getMealRemark());
						}
						et_eating_other.setVisibility(View.VISIBLE);
					}
				}
			}

		}

		// From here on each keystroke copies the whole field text into useData, so the entity
		// mirrors what is on screen; this watcher keeps the dose remark.
		et_clock_other.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				useData.setDoseRemark(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The meal remark follows et_eating_other the same way.
		et_eating_other.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				useData.setMealRemark(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Dosage is stored as text here; validateMedicineData checks later that it is a number.
		et_jiliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				useData.setDosage(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Amount is stored the same way and is checked as a number only at validation.
		et_shuliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				useData.setAmount(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Dosage unit id chosen in this row.
		final String[] rowUnitId = new String[1];
		//数量单位
		rl_shuliang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// rowUnitId holds a tid only after a popup pick in this row. Restored rows have a
				// unit name but no tid, so the tid is looked up in drugUnits by matching item
				// name.
				String unitId = rowUnitId[0];
				if (StringUtils.isEmpty(unitId) && !StringUtils.isEmpty(useData.getDosageUnit()) && drugUnits != null) {
					for (UnitEntity unit : drugUnits) {
						if (useData.getDosageUnit().equals(unit.getItemName())) {
							unitId = unit.getTid();
							break;
						}
					}
				}
				// Amount units are loaded per dosage unit, so without a tid the user is asked to
				// pick the dosage unit first.
				if (StringUtils.isEmpty(unitId)) {
					T.showShort(getContext(), "请先选择剂量单位");
				} else {
					loadAmountUnits(rl_shuliang, tv_num_medicine, useData, unitId);
				}
			}
		});

		//剂量单位
		rl_danwei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 1 popup over drugUnits. The popup itself clears the row's amount unit
				// before this callback stores the new dosage unit's tid and name.
				showUnitPopup(rl_danwei, 1, tv_dianwei, tv_num_medicine, drugUnits, useData,
						new ReturnCallback() {
							@Override
							public void back(Object o) {
								onUnitSelected((Integer) o);
							}

							public void onUnitSelected(Integer position) {
								rowUnitId[0] = drugUnits.get(position).getTid();
								useData.setDosageUnit(drugUnits.get(position).getItemName());
							}

							@Override
							public void error(Throwable t) {
							}
						});

			}
		});
		//搜索药品
		txt_much_medicine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen result index is taken against searchResults. The dialog then writes
				// the name into et_medicinename, whose watcher stores the name again.
				showSearchDialog(et_medicinename, new ReturnCallback() {
					@Override
					public void back(Object o) {
						onMedicineSelected((Integer) o);
					}

					public void onMedicineSelected(Integer obj) {
						useData.setDrugId(searchResults.get(obj).getDrugTid());
						useData.setMedicineName(searchResults.get(obj).getDrugName());
					}

					@Override
					public void error(Throwable t) {
					}
				});
			}
		});
		// Typing a name by hand updates only the name; the drug id from an earlier search pick is
		// kept.
		et_medicinename.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				useData.setMedicineName(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		//用药时间[多选]
		OnCheckedChangeListener changListenter = new OnCheckedChangeListener() {
			// One listener serves both the dose checkboxes and the meal radio group, branching on
			// the view id.
			@Override
			public void onCheckedChanged(RadioButton buttonView) {
				boolean isChecked = buttonView.isChecked();

				// Checking any of the three fixed dose times unchecks other, clears index 3 and
				// hides the remark. Unchecking one clears only its own index.
				if (buttonView.getId() == R.id.cb_am) {
					useData.setDosetime(0, isChecked);
					if (isChecked) {
						cb_other.setChecked(false);
						useData.setDosetime(3, false);
						et_clock_other.setVisibility(View.GONE);
					}
				} else if (buttonView.getId() == R.id.cb_cm) {
					useData.setDosetime(1, isChecked);
					if (isChecked) {
						cb_other.setChecked(false);
						useData.setDosetime(3, false);
						et_clock_other.setVisibility(View.GONE);
					}
				} else if (buttonView.getId() == R.id.cb_pm) {
					useData.setDosetime(2, isChecked);
					if (isChecked) {
						cb_other.setChecked(false);
						useData.setDosetime(3, false);
						et_clock_other.setVisibility(View.GONE);
					}
				} else if (buttonView.getId() == R.id.cb_other) {
					// Checking other unchecks the three fixed times, shows the remark field and
					// empties the dose set before index 3 is marked, so afterwards only index 3 is
					// set.
					if (isChecked) {
						cb_am.setChecked(false);
						cb_cm.setChecked(false);
						cb_pm.setChecked(false);
						et_clock_other.setVisibility(View.VISIBLE);
						useData.getDoseset().clear();
					} else {
						et_clock_other.setVisibility(View.GONE);
					}
					useData.setDosetime(3, isChecked);
				} else if (buttonView.getId() == R.id.rb_am) {
					useData.setMealtime(0);
					et_eating_other.setVisibility(View.GONE);

				} else if (buttonView.getId() == R.id.rb_cm) {
					useData.setMealtime(1);
					et_eating_other.setVisibility(View.GONE);

				} else if (buttonView.getId() == R.id.rb_pm) {
					useData.setMealtime(2);
					et_eating_other.setVisibility(View.GONE);

				} else if (buttonView.getId() == R.id.rb_other) {
					// The remark field is shown only while rb_other reports checked.
					useData.setMealtime(3);
					if (isChecked) {
						et_eating_other.setVisibility(View.VISIBLE);
					} else {
						et_eating_other.setVisibility(View.GONE);
					}
				}
			}
		};
		//设置用药时间
		cb_am.setOnCheckedChangeListener(changListenter);
		cb_cm.setOnCheckedChangeListener(changListenter);
		cb_pm.setOnCheckedChangeListener(changListenter);
		cb_other.setOnCheckedChangeListener(changListenter);

		//设置服用时间[单选]
		RadioGroup rg = (RadioGroup) rb_am.getParent();
		// The group is rb_am's direct parent, so the layout must keep the meal radios inside that
		// RadioGroup.
		rg.setOnCheckedChangeListener(changListenter);
		return convertView;
	}

	/**
	 * Requests the amount units whose parentId is the given dosage unit tid. On success it
	 * replaces amountUnits and opens a type 2 popup anchored at rl_shuliang; a failure only shows
	 * the server message. tv_num_medicine is passed for both text views, and type 2 uses only the
	 * first.
	 */
	public void loadAmountUnits(final View rl_shuliang, final TextView tv_num_medicine,
			final MedicineValueEntity useData,
			String parentUnitId) {

		BaseRequest<UnitEntity> callback = new BaseRequest<UnitEntity>(context) {

			@Override
			public void onSuccess(ResultBaseBean<UnitEntity> result) {
				if (result != null) {
					ArrayList<UnitEntity> unitList = result.getDataList();
					if (unitList != null) {
						// Cleared and refilled in place so that the popup and its callback index
						// the same list object.
						amountUnits.clear();
						amountUnits.addAll(unitList);
						showUnitPopup(rl_shuliang, 2, tv_num_medicine, tv_num_medicine, amountUnits, useData,
								new ReturnCallback() {
									@Override
									public void back(Object o) {
										onAmountUnitSelected((Integer) o);
									}

									public void onAmountUnitSelected(Integer position) {
										useData.setAmountUnit(amountUnits.get(position).getItemName());
									}

									@Override
									public void error(Throwable t) {
									}
								});
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				T.showShort(context, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("parentId", parentUnitId);
		ApiRequest request = new ApiRequest("plan.unitItem.findUnitItem", reqParms, callback);
		request.send(context);
	}

	/**
	 * Requests one page of 15 drugs matching searchKeyword and merges it into searchResults; a
	 * page-1 response replaces the list, and later pages append to it.
	 */
	public void searchMedicine(final int pageNo) {
		BaseRequest<SearchMedicineBean> callback = new BaseRequest<SearchMedicineBean>(context) {

			@Override
			public void onSuccess(ResultBaseBean<SearchMedicineBean> result) {
				if (result != null) {
					PageBean page = result.getPage();
					if (page != null) {
						// totalPage keeps its old value when the response has no page info.
						totalPage = page.getTotalPage();
					}

					ArrayList<SearchMedicineBean> medicineList = result.getDataList();
					if (medicineList != null) {
						// Loading indicators stop only when the response carries a list.
						finishListLoading();
						if (pageNo == 1) {
							resetSearchResults();
						}
						searchResults.addAll(medicineList);
						searchAdapter.notifyDataSetChanged();

						// The list stays hidden until at least one result exists.
						if (searchResults.size() > 0) {
							medicineListView.setVisibility(View.VISIBLE);
						} else {
							medicineListView.setVisibility(View.GONE);
						}
						// Paging ends when this page equals totalPage or the server reports 0
						// pages. With totalPage 3, pages 1 and 2 leave load-more on, while page 3
						// sets noMoreData and disables it.
						if (pageNo != totalPage && totalPage != 0) {
							if (searchResults.size() < 0) {
								medicineListView.showNodata();
							}
						} else {
							noMoreData = true;
							medicineListView.setPullLoadEnable(false);
						}
					}
				}
			}

			@Override
			public void onFaild(String code, String msg) {
				// Rolls back a failed load-more so the next pull retries the same page:
				// currentPage 3 failing becomes 2, and onLoadMore asks for 3 again. The check on
				// currentPage leaves the counter alone if a newer request has already moved it,
				// and page 1 is never rolled back.
				if (pageNo > 1 && currentPage == pageNo) {
					currentPage = pageNo - 1;
				}
				T.showShort(context, msg);
			}
		};
		callback.isListData();
		HashMap<String, String> reqParms = new HashMap<String, String>();
		reqParms.put("token", ServiceApplyHelper.getToken());
		reqParms.put("drugName", searchKeyword);
		reqParms.put("pageNo", String.valueOf(pageNo));
		reqParms.put("pageSize", String.valueOf(15));
		ApiRequest request = new ApiRequest("plan.drug.findAll", reqParms, callback);
		request.send(context);
	}

	/**
	 * @param parent
	 *            弹出popwindow的View
	 * @param type
	 *            选择的类型
	 * @param arrayList
	 *            列表数据源
	 * @param callback
	 *            回调
	 */
	private void showUnitPopup(final View parent, final int type, final TextView tv_danwei,
			final TextView tv_num_medicine, final ArrayList<UnitEntity> arrayList, final MedicineValueEntity useData,
			final ReturnCallback<Integer> callback) {
		// Nothing is shown for a null or empty list. The popup width is the anchor's visible width
		// on screen.
		if (arrayList != null && arrayList.size() != 0) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.group_list, null);
			Rect r = new Rect();
			parent.getGlobalVisibleRect(r);
			ListView lv_group = (ListView) view.findViewById(R.id.lvGroup);
			UnitAdapter groupAdapter = new UnitAdapter(getContext(), arrayList);
			lv_group.setAdapter(groupAdapter);
			final PopupWindow popupWindow = new PopupWindow(view, r.right - r.left, LayoutParams.WRAP_CONTENT);
			// Focus plus outside touch, together with the background drawable, lets a tap outside
			// dismiss the popup.
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			popupWindow.showAsDropDown(parent);
			lv_group.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Type 1 is the dosage unit: it records selectedUnitId and clears the amount
					// unit in both entity and view, because amount units are loaded per dosage
					// unit. The callback runs before the label is set, and the name is rendered as
					// HTML.
					if (type == 1) {
						selectedUnitId = arrayList.get(position).getTid();
						useData.setAmountUnit("");
						tv_num_medicine.setText("");
					}
					callback.back(position);
					tv_danwei.setText(Html.fromHtml(arrayList.get(position).getItemName()));
					if (popupWindow != null) {
						popupWindow.dismiss();
					}

				}
			});

		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Replaces the list reference. Rows read drugUnits at click time, so later clicks see the new
	 * list.
	 */
	public void setDrugUnits(ArrayList<UnitEntity> unitlist) {
		this.drugUnits = unitlist;
	}

	/**
	 * Returns the live set; removing an entity from it does not remove its row.
	 */
	public HashSet<MedicineValueEntity> getUseMedicineDatas() {
		return useMedicineDatas;
	}

	/**
	 * Replaces the set without touching the rows; existing rows keep editing their own entities,
	 * which the new set may not contain.
	 */
	public void setUseMedicineDatas(HashSet<MedicineValueEntity> useMedicineDatas) {
		this.useMedicineDatas = useMedicineDatas;
	}

	/**
	 * Rebuilds all rows from saved entities in list order, with againType 2. An empty list leaves
	 * the current rows and set untouched.
	 */
	public void setUseMedicineDatas(ArrayList<MedicineValueEntity> useMedicineList) {

		if (useMedicineList.size() > 0) {
			useMedicineDatas.clear();
			rowContainer.removeAllViews();
			for (int i = 0; i < useMedicineList.size(); i++) {
				addMedicineRow(useMedicineList.get(i), 2);
			}
		}
	}

	/**
	 * Opens a drug search dialog for one row. Results and keyword are reset first, so each dialog
	 * starts empty, and searching happens only after the search button sets a keyword.
	 */
	private void showSearchDialog(final EditText et_medicinename, final ReturnCallback<Integer> callback) {
		searchResults.clear();
		searchKeyword = null;
		final Dialog search_dialog = new Dialog(getContext(), R.style.dialog);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_medicine, null);
		final LinearLayout llSearch = (LinearLayout) view.findViewById(R.id.llSearch);
		Button btncancel = (Button) view.findViewById(R.id.btn_cancel_search);
		Button btnSearch = (Button) view.findViewById(R.id.btn_search_medicine);
		final ClearEditText et_name = (ClearEditText) view.findViewById(R.id.et_searchmedicine);
		medicineListView = (PullListView) view.findViewById(R.id.lv_medicine);
		medicineListView.setXListViewListener(this);
		medicineListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes are shifted by one between list positions and searchResults, e.g.
				// position 1 selects the first result.
				callback.back(position - 1);
				et_medicinename.setText(searchResults.get(position - 1).getDrugName());
				search_dialog.dismiss();
			}
		});
		medicineListView.setVisibility(View.GONE);

		btnSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchKeyword = et_name.getText().toString();

				if (StringUtils.isEmpty(searchKeyword)) {
					T.showShort(context, "请输入药品名称");
				} else {
					// A new search re-enables both pulls and restarts at page 1, since an earlier
					// search may have turned load-more off.
					medicineListView.setPullLoadEnable(true);
					medicineListView.setPullRefreshEnable(true);
					medicineListView.setAdapter(searchAdapter);
					currentPage = 1;
					noMoreData = false;
					loadSearchPage(currentPage);
				}

			}
		});
		// The llSearch strip stands in for the input until tapped; tapping swaps in et_name and
		// opens the keyboard.
		llSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				llSearch.setVisibility(View.GONE);
				et_name.setVisibility(View.VISIBLE);
				et_name.requestFocus();
				KeyBoardUtils.openKeybord(et_name, context);
			}
		});

		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				search_dialog.dismiss();
			}
		});
		search_dialog.setContentView(view);
		search_dialog.setCancelable(true);
		search_dialog.setCanceledOnTouchOutside(true);
		search_dialog.show();

		// Width is set after show, as display width minus 40 pixels. The context must be an
		// Activity for this cast.
		WindowManager windowManager = ((Activity) getContext()).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = search_dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - 40;
		search_dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Adapter over searchResults. getCount follows the list, so any change to it has to be
	 * followed by notifyDataSetChanged.
	 */
	BaseAdapter searchAdapter = new BaseAdapter() {

		ViewHolder holder = null;

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A fresh item view is inflated on every call; an empty drug name leaves the text as
			// inflated.
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext())
					.inflate(R.layout.project_doctorend_item, parent, false);
			holder.nameText = ((TextView) convertView.findViewById(R.id.tv_project_name));
			if (!StringUtils.isEmpty(searchResults.get(position).getDrugName())) {
				holder.nameText.setText(searchResults.get(position).getDrugName());
			}

			return convertView;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the bean; the click handler reads searchResults
			// directly.
			return position;
		}

		@Override
		public int getCount() {

			return searchResults.size();
		}

	};

	/**
	 * Pull-to-refresh reloads page 1, which clears searchResults when it succeeds.
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		noMoreData = false;
		loadSearchPage(currentPage);

	}

	/**
	 * Load-more requests the next page until noMoreData is set; after that it only disables
	 * loading.
	 */
	@Override
	public void onLoadMore() {
		if (!noMoreData) {
			currentPage++;
			loadSearchPage(currentPage);
		} else {
			medicineListView.setPullLoadEnable(false);
		}
	}

	/**
	 * Called for a page-1 response: re-enables load-more and empties the results before the new
	 * page is appended.
	 */
	public void resetSearchResults() {

		medicineListView.setPullLoadEnable(true);

		if (searchResults != null) {
			searchResults.clear();
		}

	}

	/**
	 * Ends both pull indicators and stamps the refresh time with DateUtils.getCurrentDate.
	 */
	private void finishListLoading() {
		medicineListView.stopRefresh();
		medicineListView.stopLoadMore();
		medicineListView.setRefreshTime(DateUtils.getCurrentDate());
	}

	/**
	 * Single entry point for page loads from the search button, refresh and load-more.
	 */
	public void loadSearchPage(final int pageNo) {
		searchMedicine(pageNo);
	}

	private class ViewHolder {

		public TextView nameText;
	}

	/**
	 * Checks each entity in set order and throws at the first gap, with the message the add button
	 * shows as a toast. Per row the order is name, dosage present then numeric, dosage unit,
	 * amount present then numeric, amount unit, then dose time; meal time is not checked. With
	 * several bad rows, which message appears depends on HashSet order, not row order.
	 */
	public void validateMedicineData() throws Exception {

		Iterator<MedicineValueEntity> it = useMedicineDatas.iterator();
		while (it.hasNext()) {
			MedicineValueEntity useData = it.next();
			if (StringUtils.isEmpty(useData.getMedicineName())) {
				throw new Exception("请输入药品名称");
			}

			if (StringUtils.isEmpty(useData.getDosage())) {
				throw new Exception("请输入用药剂量");
			}
			if (!RegexPattern.isNumber(useData.getDosage())) {
				throw new Exception("剂量必须为数字");
			}
			if (StringUtils.isEmpty(useData.getDosageUnit())) {
				throw new Exception("请选择剂量单位");

			}
			if (StringUtils.isEmpty(useData.getAmount())) {
				throw new Exception("请输入服药数量");
			}
			if (!RegexPattern.isNumber(useData.getAmount())) {
				throw new Exception("数量必须为数字");
			}
			if (StringUtils.isEmpty(useData.getAmountUnit())) {
				throw new Exception("请选择数量单位");
			}
			if (StringUtils.isEmpty(useData.getDosetime())) {
				throw new Exception("请选择用药时间");
			}
		}

	}

	/**
	 * againType 2 adds the given entity; any other value ignores useData and creates a blank
	 * entity. The entity joins the set before its row is built. Delete buttons are then refreshed:
	 * with one row all are hidden, and adding a second row shows both rows' buttons.
	 */
	public void addMedicineRow(MedicineValueEntity useData, int againType) {
		//再添加一行并带有文本 
		if (againType == 2) {
			useMedicineDatas.add(useData);
			View v = createMedicineRow(useData, againType);
			v.setTag(useData);
			rowContainer.addView(v);
		} else {
			MedicineValueEntity newuseData = new MedicineValueEntity();
			useMedicineDatas.add(newuseData);
			View v = createMedicineRow(newuseData, againType);
			v.setTag(newuseData);
			rowContainer.addView(v);
		}

		if (rowContainer.getChildCount() <= 1) {
			for (int i = 0; i < deleteButtons.size(); i++) {
				ImageButton ibDel = deleteButtons.get(i);
				if (ibDel != null) {
					ibDel.setVisibility(View.GONE);
				}
			}
		} else {
			for (int i = 0; i < deleteButtons.size(); i++) {
				ImageButton ibDel = deleteButtons.get(i);
				if (ibDel != null) {
					ibDel.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Removes the row and the entity stored in its tag; the caller handles the delete button list.
	 */
	public void removeMedicineRow(View v) {
		rowContainer.removeView(v);
		useMedicineDatas.remove(v.getTag());
	}

	/**
	 * Returns a new list, so adding or removing list items does not touch the rows; order follows
	 * the HashSet, not the screen.
	 */
	public ArrayList<MedicineValueEntity> getData() {
		ArrayList<MedicineValueEntity> list = new ArrayList<MedicineValueEntity>();
		list.addAll(useMedicineDatas);
		return list;
	}
}
