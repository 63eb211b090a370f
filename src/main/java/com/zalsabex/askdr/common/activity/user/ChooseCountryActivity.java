/*
 * Shows the countries and regions stored in the local greenDAO database, sorted ascending by the
 * Search_sort property, with each row giving the Chinese name and the "+"-prefixed phone code. A
 * row gets a check mark when its Chinese name matches the country or name the caller passed in.
 * Tapping a row returns that CountryRegionsDB object under "INTENT_DATA" with RESULT_OK and closes
 * the screen. The query, the adapter and the click handler are all set up in findView, which
 * onCreate calls only after reading the extras; fillData does nothing.
 */
package com.zalsabex.askdr.common.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.common.R;
import com.zalsabex.askdr.common.base.BaseActivity;
import com.zalsabex.askdr.common.base.BaseApplication;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.CountryRegionsDB;
import de.greenrobot.dao.greendb.dao.CountryRegionsDBDao;

import java.util.ArrayList;

/**
 * 选择国家和地区
 * 
 * 数据从本地数据库读取
 */
public class ChooseCountryActivity extends BaseActivity
{
	private ListView listView;
	private CountryListAdapter adapter;
	private ArrayList<CountryRegionsDB> countries;
	/**
	 * Country passed in by the caller under "INTENT_DATA"; when it is null, only selectedZhName
	 * can mark a row.
	 */
	private CountryRegionsDB selectedCountry;
	private int secondaryData;
	/**
	 * Chinese name passed in under "INTENT_DATA_THI"; a row whose Chinese name equals it is shown
	 * as selected.
	 */
	private String selectedZhName;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activit_choose_country);
		// The extras are read before findView because the adapter reads selectedCountry and
		// selectedZhName whenever it draws a row.
		selectedCountry = (CountryRegionsDB) getIntent().getSerializableExtra("INTENT_DATA");
		secondaryData = getIntent().getIntExtra("INTENT_DATA_SEC", 0);
		selectedZhName = getIntent().getStringExtra("INTENT_DATA_THI");
		findView();
		fillData();
	}
	@Override
	protected void findView()
	{
		setTitleBackground(R.color.white);
		setTitle("选择国家和地区", true);
		setTitleTextColor(R.color.main_text_black_323232);
		setIvLeftBackground(R.drawable.ic_back_selector_for_white);
		countries = new ArrayList<CountryRegionsDB>();
		CountryRegionsDBDao  dbDao= BaseApplication.getDaoSession(this).getCountryRegionsDBDao();
		DBOperator<CountryRegionsDBDao, CountryRegionsDB> dbOperator = new DBOperator<CountryRegionsDBDao, CountryRegionsDB>(dbDao,
				BaseApplication.getDaoSession(this));
		// The query result replaces the empty list created just above, so rows appear in ascending
		// Search_sort order and list positions follow that order.
		countries = dbOperator.getListByFieldOrderByPropertyAsc(CountryRegionsDBDao.Properties.Search_sort, null);
		listView = (ListView) findViewById(R.id.lvCountry);
		adapter = new CountryListAdapter();
		listView.setAdapter(adapter);
		// The clicked position indexes the same list the adapter reads, so the returned object is
		// the one shown in that row.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent();
				intent.putExtra("INTENT_DATA", countries.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}
	@Override
	protected void fillData()
	{
		
	}
	
	class CountryListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return countries.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return countries.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id, so ids stay stable only while the list is unchanged.
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated only when no recycled view is offered, so reused rows keep
			// whatever state the previous country left on them.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.listview_item_choose_country, null);
			}
			ImageView ivCheckState = (ImageView) convertView.findViewById(R.id.ivCheckState);
			TextView tvCountyName = (TextView) convertView.findViewById(R.id.tvCountyName);
			TextView tvCountyNo = (TextView) convertView.findViewById(R.id.tvCountyNo);
			CountryRegionsDB countryRegionsDB = countries.get(position);
			// The mark is hidden first because a recycled row may still show it from an earlier
			// country; either check below can turn it back on.
			ivCheckState.setVisibility(View.INVISIBLE);
			
			// 选中状态显示选中标志
			if(countryRegionsDB != null && selectedZhName != null && selectedZhName.equals(countryRegionsDB.getCountry_zh_name())){
				ivCheckState.setVisibility(View.VISIBLE);
			}
			
			// 显示国家和地区名称和手机区号
			if (countryRegionsDB != null)
			{
				String zhName = countryRegionsDB.getCountry_zh_name();
				String phoneCode = countryRegionsDB.getPhone_code();
				tvCountyName.setText(zhName);
				// A stored phone code of 86 is shown as "+86".
				tvCountyNo.setText("+"+phoneCode);
				// 与传入的国家相同时显示选中标志
				if(selectedCountry!=null){
					String currZhName = selectedCountry.getCountry_zh_name();
					if(zhName.equals(currZhName)){
						ivCheckState.setVisibility(View.VISIBLE);
					}
				}
			}
			
			return convertView;
		}
	}
}
