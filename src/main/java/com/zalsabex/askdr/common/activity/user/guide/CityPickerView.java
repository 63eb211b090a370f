/*
 * Shows a three-column province, city and district picker read from the local AreaDB table. The
 * constructor builds the lists and then loads provinces, which checks the first province and
 * cascades through loadCities and loadAreas so that every column is filled. Each row's isChecked
 * flag marks the selection and sets AreaAdapter's colours. The click listeners reset those flags
 * and reload the next column. When a final choice is made, they store provinceNo, cityNo and
 * areaNo and call activity.switchPage(1), and the getters then return those codes.
 */
package com.zalsabex.askdr.common.activity.user.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsabex.askdr.R;
import com.zalsabex.askdr.common.activity.user.ChooseCompanyDeptActivity;
import com.zalsabex.askdr.common.base.BaseApplication;

import de.greenrobot.dao.greendb.base.DBOperator;
import de.greenrobot.dao.greendb.dao.AreaDB;
import de.greenrobot.dao.greendb.dao.AreaDBDao;

import java.util.ArrayList;

public class CityPickerView extends LinearLayout{
	private ChooseCompanyDeptActivity activity;
	private View rootView;
	private ListView provinceList,cityList,areaList;
	private ArrayList<AreaDB> provinces,cities,areas;
	private AreaAdapter provinceAdapter,cityAdapter,areaAdapter;
	private DBOperator<AreaDBDao, AreaDB> dbOperator;
	/**
	 * These stay null until the user clicks. The default first-province and first-city selection
	 * does not set them.
	 */
	private String provinceNo,cityNo,areaNo;
	public CityPickerView(ChooseCompanyDeptActivity context) {
		super(context);
		activity=context;
		// initViews must run first, because loadProvinces uses dbOperator and the adapters it
		// creates.
		initViews();
		loadProvinces();
	}
	public void initViews(){
		AreaDBDao dbDao=BaseApplication.getDaoSession(activity).getAreaDBDao();
		dbOperator=new DBOperator<AreaDBDao, AreaDB>(dbDao,BaseApplication.getDaoSession(activity));
		// Inflated with no parent and then attached through addView below.
		rootView=inflate(activity,R.layout.view_choose_city, null);
		provinceList=(ListView) rootView.findViewById(R.id.lvProvice);
		provinces=new ArrayList<AreaDB>();
		provinceAdapter=new AreaAdapter(provinces,1);
		provinceList.setAdapter(provinceAdapter);
		provinceList.setOnItemClickListener(provinceClickListener);
		cityList=(ListView) rootView.findViewById(R.id.lvCity);
		cities=new ArrayList<AreaDB>();
		cityAdapter=new AreaAdapter(cities,2);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(cityClickListener);
		areaList=(ListView) rootView.findViewById(R.id.lvArea);
		areas=new ArrayList<AreaDB>();
		areaAdapter=new AreaAdapter(areas,3);
		areaList.setAdapter(areaAdapter);
		areaList.setOnItemClickListener(areaClickListener);
		


		addView(rootView);
	}
	public void loadProvinces(){
		// Provinces are rows with parent_no 1 and area_type 2, sorted by search_sort. Cities (type
		// 3) are sorted by search_word, and districts (type 4) are read without ordering.
		ArrayList<AreaDB> proviceListTmp=dbOperator.getListByFieldOrderByPropertyAsc(AreaDBDao.Properties.Search_sort,
				AreaDBDao.Properties.Parent_no.eq(1),AreaDBDao.Properties.Area_type.eq(2));
		if(proviceListTmp!=null){
			provinces.addAll(proviceListTmp);
			provinceAdapter.notifyDataSetChanged();
			if(provinces.size()>0){
				for (int i = 0; i < provinces.size(); i++) {
					provinces.get(i).setIsChecked(false);
				}
				provinces.get(0).setIsChecked(true);
				provinceAdapter.notifyDataSetChanged();
				loadCities(provinces.get(0).getArea_no());
			}else{
				// An empty province table tells the activity to show its no-data state. A null
				// result does nothing.
				activity.changeNoDataState(true, activity.viewPager);
			}
		}
	}
	private void loadCities(String proviceID){
		// Both lower columns are cleared first, so a province with no cities leaves the city and
		// district lists empty.
		this.cities.clear();
		this.areas.clear();
		areaAdapter.notifyDataSetChanged();
		ArrayList<AreaDB> cityListTmp=dbOperator.getListByFieldOrderByPropertyAsc(AreaDBDao.Properties.Search_word,
				AreaDBDao.Properties.Parent_no.eq(proviceID),AreaDBDao.Properties.Area_type.eq(3));
		if(cityListTmp!=null){
			this.cities.addAll(cityListTmp);
			cityAdapter.notifyDataSetChanged();
			if(cities.size()>0){
				for (int i = 0; i < cities.size(); i++) {
					cities.get(i).setIsChecked(false);
				}
				cities.get(0).setIsChecked(true);
				cityAdapter.notifyDataSetChanged();
				loadAreas(cities.get(0).getArea_no());
			}
		}
	}
	/**
	 * Returns true only when the city has at least one district. Otherwise the district column
	 * stays cleared.
	 */
	private boolean loadAreas(String cityNo){
		boolean isChild=false;
		this.areas.clear();
		areaAdapter.notifyDataSetChanged();
		ArrayList<AreaDB> areaListTmp=dbOperator.getListByField(AreaDBDao.Properties.Parent_no.eq(cityNo),
				AreaDBDao.Properties.Area_type.eq(4));
		if(areaListTmp!=null&&areaListTmp.size()>0){
			isChild=true;
			this.areas.addAll(areaListTmp);
			areaAdapter.notifyDataSetChanged();
		}
		return isChild;
		
		
	}
	AdapterView.OnItemClickListener provinceClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position<provinces.size()){
				AreaDB provinceBean=provinces.get(position);
				if(provinceBean!=null){
					// Only provinceNo changes here. cityNo and areaNo keep earlier values until a
					// city or district is clicked.
					provinceNo=provinceBean.getArea_no();
					for (int i = 0; i < provinces.size(); i++) {
						provinces.get(i).setIsChecked(false);
					}
					provinces.get(position).setIsChecked(true);
					provinceAdapter.notifyDataSetChanged();
					loadCities(provinceBean.getArea_no());
				}
			}
		}
		
	};
	AdapterView.OnItemClickListener cityClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(position<cities.size()){
				AreaDB cityBean = cities.get(position);
				if(cityBean!=null){
					cityNo=cityBean.getArea_no(); 
					boolean isChild;
					for (int i = 0; i < cities.size(); i++) {
						cities.get(i).setIsChecked(false);
					}
					cities.get(position).setIsChecked(true);
					cityAdapter.notifyDataSetChanged();
					isChild=loadAreas(cityBean.getArea_no());
					// 没有下级区域时直接完成选择
					if(!isChild){
						int proviceSize=provinces.size();
						for(int i=0;i<proviceSize;i++){
							if(provinces.get(i).isChecked()){
								provinceNo=provinces.get(i).getArea_no();
								break;
							}
						}
						cityNo=cities.get(position).getArea_no();
						// An empty areaNo marks a city that has no districts.
						areaNo="";
						activity.switchPage(1);
					}
				}
			}
		}		
	};
	AdapterView.OnItemClickListener areaClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Province and city codes are read back from the checked flags, because the default
			// selections never stored them.
			int proviceSize=provinces.size();
			for(int i=0;i<proviceSize;i++){
				if(provinces.get(i).isChecked()){
					provinceNo=provinces.get(i).getArea_no();
					break;
				}
			}
			int citySize=cities.size();
			for(int j=0;j<citySize;j++){
				if(cities.get(j).isChecked()){
					cityNo=cities.get(j).getArea_no();
					break;
				}
			}
			// Out-of-range positions leave areaNo unchanged and do not switch pages.
			if(position<areas.size()){
				AreaDB areaBean=areas.get(position);
				if(areaBean!=null){
					areaNo=areaBean.getArea_no();
					activity.switchPage(1);
				}
			}
			
		}
		
	};
	public String getCurrProviceNo(){
		return provinceNo;
	}
	public String getCurrCityNo(){
		return cityNo;
	}
	public String getCurrArea(){
		return areaNo;
	}
	public class AreaAdapter extends BaseAdapter{
		private ArrayList<AreaDB> items;
		private int type;
		public AreaAdapter(ArrayList<AreaDB> dbList,int type){
			this.items=dbList;
			this.type=type;
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view=LayoutInflater.from(activity).inflate(R.layout.listitem_choose_city, null);			
			AreaDB areaDB=items.get(position);
			TextView tvName=(TextView) view.findViewById(R.id.tvName);
			if(tvName!=null){
				tvName.setText(areaDB.getZh_name());
				boolean isChecked=areaDB.isChecked();
				if(isChecked){
					tvName.setTextColor(getResources().getColor(R.color.point_green_4dd0c8));
					// A checked row in the province column (1) or the city column (2) also gets a
					// background colour. A checked district row (3) only changes its text colour.
					if(type==1){
						tvName.setBackgroundColor(getResources().getColor(R.color.point_light_dark_f3f2f0));
					}else if(type==2){
						tvName.setBackgroundColor(getResources().getColor(R.color.main_bg_white_fffdfa));
					}
				}else{
					tvName.setTextColor(getResources().getColor(R.color.main_text_dark_9d9d9d));
					// Unchecked rows lose any background, which resets a recoloured row when the
					// list is redrawn.
					tvName.setBackgroundDrawable(null);
				}
			}
			return view;
		}}

}
