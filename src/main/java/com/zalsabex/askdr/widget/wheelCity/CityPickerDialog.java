package com.zalsabex.askdr.widget.wheelCity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zalsabex.askdr.base.CallBack;
import com.zalsabex.askdr.common.base.BaseApplication;
import com.zalsabex.askdr.common.widget.wheelCity.OnWheelChangedListener;
import com.zalsabex.askdr.common.widget.wheelCity.WheelView;
import com.zalsabex.askdr.common.widget.wheelCity.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.AreaDB;
import de.greenrobot.dao.greendb.dao.AreaDBDao;

/**
 * Three wheels of the app's areas: province, city and district, each turned to showing the places
 * of the one before. Confirm hands the names chosen to the province, city and area callbacks
 * (an empty district as ""); cancel tells the cancel callback.
 */
public class CityPickerDialog extends Dialog implements OnWheelChangedListener {

	private final DBOperator<AreaDBDao, AreaDB> areaTable;
	private final WheelView provinceWheel, cityWheel, areaWheel;
	private List<AreaDB> provinces, cities, areas;

	public CityPickerDialog(Context context, final CallBack.ReturnCallback<String> provinceBack,
			final CallBack.ReturnCallback<String> cityBack, final CallBack.ReturnCallback<String> areaBack,
			final CallBack.ReturnCallback<Integer> cancelBack) {
		super(context);
		areaTable = new DBOperator<AreaDBDao, AreaDB>(BaseApplication.getDaoSession(context).getAreaDBDao(),
				BaseApplication.getDaoSession(context));
		LinearLayout wheels = new LinearLayout(context);
		provinceWheel = wheel(context, wheels);
		cityWheel = wheel(context, wheels);
		areaWheel = wheel(context, wheels);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = button(context, buttons, "\u53d6\u6d88");
		Button sure = button(context, buttons, "\u786e\u5b9a");
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.addView(wheels);
		content.addView(buttons);
		setContentView(content);
		getWindow().setGravity(Gravity.BOTTOM);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Cancel always reports 0.
				cancelBack.back(0);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The three callbacks run in province, city, district order, after the dialog is
				// dismissed.
				dismiss();
				provinceBack.back(name(provinces, provinceWheel));
				cityBack.back(name(cities, cityWheel));
				areaBack.back(name(areas, areaWheel));
			}
		});
		// Provinces are the places of type 2 whose parent number is 1, in search-sort order.
		provinces = areaTable.getListByFieldOrderByPropertyAsc(AreaDBDao.Properties.Search_sort,
				AreaDBDao.Properties.Parent_no.eq(1), AreaDBDao.Properties.Area_type.eq(2));
		show(provinceWheel, provinces);
		// Fills the city and district wheels for the first province; the same cascade runs on
		// every province change.
		onChanged(provinceWheel, 0, 0);
	}

	private WheelView wheel(Context context, LinearLayout parent) {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(5);
		// Every wheel reports to onChanged, which tells them apart by identity.
		wheel.addChangingListener(this);
		parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return wheel;
	}

	private Button button(Context context, LinearLayout parent, String text) {
		Button button = new Button(context);
		button.setText(text);
		parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	private void show(WheelView wheel, List<AreaDB> places) {
		// A null list shows an empty wheel.
		String[] names = new String[places == null ? 0 : places.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = places.get(i).getZh_name();
		}
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), names));
		// Each refill starts at the first entry, so a new province puts city and district back at
		// the top.
		wheel.setCurrentItem(0);
	}

	private static String name(List<AreaDB> places, WheelView wheel) {
		int item = wheel.getCurrentItem();
		// An empty or out-of-range wheel gives "", so every callback gets a string.
		return places != null && item >= 0 && item < places.size() ? places.get(item).getZh_name() : "";
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only province and city changes cascade; a turn of the district wheel needs nothing.
		if (wheel == provinceWheel) {
			// Cities are the places of type "3" under the chosen province.
			cities = children(provinces, newValue, "3");
			show(cityWheel, cities);
			// Called directly so the districts follow the new first city.
			onChanged(cityWheel, 0, 0);
		} else if (wheel == cityWheel) {
			areas = children(cities, newValue, "4");
			show(areaWheel, areas);
		}
	}

	/** The places of the given type under the place at index, none when there is none */
	private List<AreaDB> children(List<AreaDB> places, int index, String type) {
		// An empty list rather than null, for an empty parent wheel or an index out of range.
		if (places == null || index < 0 || index >= places.size()) {
			return new ArrayList<AreaDB>();
		}
		return areaTable.getListByField(AreaDBDao.Properties.Parent_no.eq(places.get(index).getArea_no()),
				AreaDBDao.Properties.Area_type.eq(type));
	}
}
