/*
 * Bundles seven lists of entity types imported from the de.greenrobot.dao.greendb.dao package:
 * AreaDB, DeptDB, CommonTagDB, CountryRegionsDB, DeptIllnessDB, IllnessDB and AppH5DB. The fields
 * use table-style names, and each list is set and read as a whole.
 */
package com.zalsabex.askdr.common.bean.init;

import de.greenrobot.dao.greendb.dao.AppH5DB;
import de.greenrobot.dao.greendb.dao.AreaDB;
import de.greenrobot.dao.greendb.dao.CommonTagDB;
import de.greenrobot.dao.greendb.dao.CountryRegionsDB;
import de.greenrobot.dao.greendb.dao.DeptDB;
import de.greenrobot.dao.greendb.dao.DeptIllnessDB;
import de.greenrobot.dao.greendb.dao.IllnessDB;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigInfoBean implements Serializable{

	/**
	 * The fixed UID lets serialized copies survive compatible edits. Serialization still requires
	 * every list element type to be serializable, or writing throws NotSerializableException.
	 */
	private static final long serialVersionUID = 611966496908154905L;
	
	/**
	 * Each list stays null until its setter runs, so callers must check before iterating. Getters
	 * return the stored list itself, not a copy.
	 */
	private ArrayList<AreaDB> t_area;
 
	private ArrayList<DeptDB> t_dept;
	
	/**
	 * SyncAddressBookBean also carries a CommonTagDB list under the same field name.
	 */
	private ArrayList<CommonTagDB> t_common_tag; 
	
	private ArrayList<CountryRegionsDB> t_country_regions;
	
	private ArrayList<DeptIllnessDB> t_dept_illness;
	
	private ArrayList<IllnessDB> t_illness;
	
	private ArrayList<AppH5DB> t_app_h5;

	public ArrayList<AreaDB> getT_area() {
		return t_area;
	}

	public void setT_area(ArrayList<AreaDB> t_area) {
		this.t_area = t_area;
	}

	public ArrayList<DeptDB> getT_dept() {
		return t_dept;
	}

	public void setT_dept(ArrayList<DeptDB> t_dept) {
		this.t_dept = t_dept;
	}

	public ArrayList<CommonTagDB> getT_common_tag() {
		return t_common_tag;
	}

	public void setT_common_tag(ArrayList<CommonTagDB> t_common_tag) {
		this.t_common_tag = t_common_tag;
	}

	public ArrayList<CountryRegionsDB> getT_country_regions() {
		return t_country_regions;
	}

	public void setT_country_regions(ArrayList<CountryRegionsDB> t_country_regions) {
		this.t_country_regions = t_country_regions;
	}

	public ArrayList<DeptIllnessDB> getT_dept_illness() {
		return t_dept_illness;
	}

	public void setT_dept_illness(ArrayList<DeptIllnessDB> t_dept_illness) {
		this.t_dept_illness = t_dept_illness;
	}

	public ArrayList<IllnessDB> getT_illness() {
		return t_illness;
	}

	public void setT_illness(ArrayList<IllnessDB> t_illness) {
		this.t_illness = t_illness;
	}

	public ArrayList<AppH5DB> getT_app_h5() {
		return t_app_h5;
	}

	public void setT_app_h5(ArrayList<AppH5DB> t_app_h5) {
		this.t_app_h5 = t_app_h5;
	}
	
}
