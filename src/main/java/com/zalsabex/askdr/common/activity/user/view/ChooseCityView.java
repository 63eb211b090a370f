/*
 * Builds a three-column picker of provinces, cities and areas read from the local AreaDB table,
 * and records which codes the user picks. Construction inflates the layout and gives each list its
 * own instance of one shared adapter class. It then loads provinces and cascades: checking a
 * province reloads its cities, and checking a city reloads its areas, each time marking the first
 * row checked. The isChecked flag on each row object is the selection state that both the adapters
 * and the click handlers read. When a city with no areas, or an area, is clicked, the codes are
 * stored and the host activity is asked to switch to page 1, where callers can read them through
 * the getters.
 */
package com.zalsabex.askdr.common.activity.user.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.base.BaseApplication;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.AreaDB;
import de.greenrobot.dao.greendb.dao.AreaDBDao;

import java.util.ArrayList;

/**
 * 按地区选择页面
 * 
 */
public class ChooseCityView extends LinearLayout {

	/**
	 * 上下文
	 */
	private ChooseCompanyDeptActivity context;
	/**
	 * DBOperator
	 */
	private DBOperator<AreaDBDao, AreaDB> dbOperator;
	/**
	 * View:地区选择页面
	 */
	private View cityView;
	/**
	 * ListView:省
	 */
	private ListView lvProvice;
	/**
	 * ListView:城市
	 */
	private ListView lvCity;
	/**
	 * ListView:街道
	 */
	private ListView lvArea;

	/**
	 * 适配器:省
	 */
	private CommonAdapter proviceAdapter;
	/**
	 * 适配器:城市
	 */
	private CommonAdapter cityAdapter;
	/**
	 * 适配器:街道
	 */
	private CommonAdapter areaAdapter;

	/**
	 * 省份列表
	 */
	private ArrayList<AreaDB> proviceList;
	/**
	 * 城市列表
	 */
	private ArrayList<AreaDB> cityList;
	/**
	 * 街道列表
	 */
	private ArrayList<AreaDB> areaList;

	/**
	 * 当前选择省份
	 */
	private String currProviceNo;
	/**
	 * 当前选择城市
	 */
	private String currCityNo;
	/**
	 * 当前选中街道
	 */
	private String currArea;

	/**
	 * 省份类型
	 */
	private final static int TYPE_PROVICE = 1;

	/**
	 * 城市类型
	 */
	private final static int TYPE_CITY = 2;

	/**
	 * 街道类型
	 */
	private final static int TYPE_AREA = 3;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public ChooseCityView(ChooseCompanyDeptActivity context) {
		super(context);
		this.context = context;

		// initView must run first, because initData fills the lists and adapters that initView
		// creates.
		initView();
		initData();
	}

	/**
	 * 初始化视图
	 */
	public void initView() {
		// One DAO session backs the operator that every query in this view goes through.
		AreaDBDao dbDao = BaseApplication.getDaoSession(context).getAreaDBDao();
		dbOperator = new DBOperator<AreaDBDao, AreaDB>(dbDao, BaseApplication.getDaoSession(context));

		// Inflated with no parent, then added as this layout's child at the end of initView.
		cityView = inflate(context, R.layout.view_choose_city, null);
		// 省显示的listview
		lvProvice = (ListView) cityView.findViewById(R.id.lvProvice);
		// Each list object is handed to its adapter and kept for the view's life; updates clear
		// and refill it in place, so the adapter always sees current data.
		proviceList = new ArrayList<AreaDB>();
		proviceAdapter = new CommonAdapter(proviceList, TYPE_PROVICE);
		lvProvice.setAdapter(proviceAdapter);
		lvProvice.setOnItemClickListener(onProviceItemClick);
		// 市显示的listview
		lvCity = (ListView) cityView.findViewById(R.id.lvCity);
		cityList = new ArrayList<AreaDB>();
		cityAdapter = new CommonAdapter(cityList, TYPE_CITY);
		lvCity.setAdapter(cityAdapter);
		lvCity.setOnItemClickListener(onCityItemClick);
		// 区显示的listview
		lvArea = (ListView) cityView.findViewById(R.id.lvArea);
		areaList = new ArrayList<AreaDB>();
		areaAdapter = new CommonAdapter(areaList, TYPE_AREA);
		lvArea.setAdapter(areaAdapter);
		lvArea.setOnItemClickListener(onAreaItemClick);

		addView(cityView);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// Province column: rows with Parent_no 1 and Area_type 2, sorted ascending by Search_sort.
		ArrayList<AreaDB> proviceListTmp = dbOperator.getListByFieldOrderByPropertyAsc(AreaDBDao.Properties.Search_sort,
				AreaDBDao.Properties.Parent_no.eq(1), AreaDBDao.Properties.Area_type.eq(2));

		// A null result leaves the column empty without the no-data state; only a non-null empty
		// result triggers it.
		if (proviceListTmp != null) {
			proviceList.addAll(proviceListTmp);
			proviceAdapter.notifyDataSetChanged();
			if (proviceList.size() > 0) {
				for (int i = 0; i < proviceList.size(); i++) {
					proviceList.get(i).setIsChecked(false);
				}
				// The first province is checked and its cities loaded, so all three columns are
				// filled on open without a tap; currProviceNo is still unset at this point.
				proviceList.get(0).setIsChecked(true);
				proviceAdapter.notifyDataSetChanged();
				updateCityByProviceID(proviceList.get(0).getArea_no());
			} else {
				context.changeNoDataState(true, context.viewPager);
			}
		}

	}

	/**
	 * 根据省id显示城市列表
	 * 
	 * @param ProviceID
	 */
	private void updateCityByProviceID(String ProviceID) {
		// Cities are rows under the given province with Area_type 3, sorted by Search_word rather
		// than Search_sort.
		cityList.clear();
		ArrayList<AreaDB> cityListTmp = dbOperator.getListByFieldOrderByPropertyAsc(AreaDBDao.Properties.Search_word,
				AreaDBDao.Properties.Parent_no.eq(ProviceID), AreaDBDao.Properties.Area_type.eq(3));
		if (cityListTmp != null) {
			cityList.addAll(cityListTmp);
			cityAdapter.notifyDataSetChanged();
			if (cityList.size() > 0) {
				for (int i = 0; i < cityList.size(); i++) {
					cityList.get(i).setIsChecked(false);
				}
				cityList.get(0).setIsChecked(true);
				cityAdapter.notifyDataSetChanged();
				// Checking the first city also loads its areas, continuing the cascade one level
				// down.
				updateAreaByCityID(cityList.get(0).getArea_no());
			} else {
				// With no cities, the area column is emptied too, so it no longer shows areas of
				// the previously checked province.
				areaList.clear();
				areaAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 根据城市id显示街道列表
	 * 
	 * @param cityNo
	 */
	private boolean updateAreaByCityID(String cityNo) {
		// Returns true only when at least one Area_type 4 row exists under cityNo; the city click
		// handler treats false as "this city is the final choice".
		boolean isChild = false;
		// The list is cleared first, and the adapter is notified whether or not rows were found.
		areaList.clear();
		ArrayList<AreaDB> areaListTmp = dbOperator.getListByField(AreaDBDao.Properties.Parent_no.eq(cityNo),
				AreaDBDao.Properties.Area_type.eq(4));
		if (areaListTmp != null && areaListTmp.size() > 0) {
			isChild = true;
			areaList.addAll(areaListTmp);
		}
		areaAdapter.notifyDataSetChanged();
		return isChild;
	}

	/**
	 * ListView通用适配器
	 * 
	 */
	public class CommonAdapter extends BaseAdapter {
		/**
		 * The same list instance the outer view clears and refills, so notifyDataSetChanged
		 * reflects every change.
		 */
		private ArrayList<AreaDB> dbList;
		/**
		 * Selects the checked-row background: province and city rows get a column colour, while
		 * area rows keep the layout's default.
		 */
		private int type;

		public CommonAdapter(ArrayList<AreaDB> dbList, int type) {
			super();
			this.dbList = dbList;
			this.type = type;
		}

		@Override
		public int getCount() {
			return dbList.size();
		}

		@Override
		public Object getItem(int position) {
			return dbList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row view is inflated on each call rather than reusing convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.listitem_choose_city, null);
			AreaDB areaDB = dbList.get(position);
			TextView tvName = (TextView) view.findViewById(R.id.tvName);
			if (tvName != null) {
				tvName.setText(areaDB.getZh_name());

				// Checked rows get green text; unchecked rows get grey text and no background.
				boolean isChecked = areaDB.isChecked();
				if (isChecked) {
					tvName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
					// 根据类型设置背景
					if (type == TYPE_PROVICE) {
						tvName.setBackgroundColor(getResources().getColor(R.color.point_light_dark_f3f2f0));
					} else if (type == TYPE_CITY) {
						tvName.setBackgroundColor(getResources().getColor(R.color.main_bg_white_fffdfa));
					}
				} else {
					tvName.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
					tvName.setBackgroundDrawable(null);
				}
			}
			return view;
		}
	}

	/**
	 * 省份listview的OnItemClick监听
	 */
	AdapterView.OnItemClickListener onProviceItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < proviceList.size()) {
				AreaDB db = proviceList.get(position);
				if (db != null) {
					// Only the clicked province stays checked, because every flag is cleared
					// first.
					currProviceNo = db.getArea_no();
					for (int i = 0; i < proviceList.size(); i++) {
						proviceList.get(i).setIsChecked(false);
					}
					proviceList.get(position).setIsChecked(true);
					proviceAdapter.notifyDataSetChanged();
					// The city reload also checks the first city and refreshes the area column.
					updateCityByProviceID(db.getArea_no());
				}
			}
		}
	};

	/**
	 * 城市listview的OnItemClick监听
	 */
	AdapterView.OnItemClickListener onCityItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (position < cityList.size()) {
				AreaDB db = cityList.get(position);
				if (db != null) {
					currCityNo = db.getArea_no();
					for (int i = 0; i < cityList.size(); i++) {
						cityList.get(i).setIsChecked(false);
					}
					cityList.get(position).setIsChecked(true);
					cityAdapter.notifyDataSetChanged();
					// For example, if the clicked city has zero Area_type 4 rows, hasChild is
					// false and the city becomes the final choice: currArea is set to "" and page
					// 1 is shown.
					boolean hasChild = updateAreaByCityID(db.getArea_no());
					if (!hasChild) {
						int proviceSize = proviceList.size();
						// The province is read from the checked flag because currProviceNo is set
						// only by a province click and is still null after the automatic first-row
						// check.
						for (int i = 0; i < proviceSize; i++) {
							if (proviceList.get(i).isChecked()) {
								currProviceNo = proviceList.get(i).getArea_no();
								break;
							}
						}
						currCityNo = cityList.get(position).getArea_no();
						currArea = "";
						context.switchPage(1);
					}
				}
			}
		}
	};

	/**
	 * 街道listview的OnItemClick监听
	 */
	AdapterView.OnItemClickListener onAreaItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The province and city codes come from the checked flags for the same reason. Each
			// loop stops at the single checked row, since every check step clears the others.
			int proviceSize = proviceList.size();
			for (int i = 0; i < proviceSize; i++) {
				if (proviceList.get(i).isChecked()) {
					currProviceNo = proviceList.get(i).getArea_no();
					break;
				}
			}

			int citySize = cityList.size();
			for (int j = 0; j < citySize; j++) {
				if (cityList.get(j).isChecked()) {
					currCityNo = cityList.get(j).getArea_no();
					break;
				}
			}

			if (position < areaList.size()) {
				AreaDB db = areaList.get(position);
				if (db != null) {
					// An area click always ends the selection, since areas have no further level.
					currArea = db.getArea_no();
					context.switchPage(1);
				}
			}
		}
	};

	/**
	 * 获取当前省id
	 * 
	 * @return
	 */
	public String getCurrProviceNo() {
		return currProviceNo;
	}

	/**
	 * 获取当前城市id
	 * 
	 * @return
	 */
	public String getCurrCityNo() {
		return currCityNo;
	}

	/**
	 * 获取当前街道id
	 * 
	 * @return
	 */
	public String getCurrArea() {
		// Holds null until a final choice is made, and "" when the chosen city had no areas.
		return currArea;
	}

}
