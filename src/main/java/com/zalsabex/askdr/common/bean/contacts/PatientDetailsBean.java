/*
 * Serializable wrapper around a single MapBean, which is null until setMap is called.
 */
package com.zalsabex.askdr.common.bean.contacts;

import java.io.Serializable;

/**
 * 患者详情实体
 * 
 */
public class PatientDetailsBean implements Serializable {
	private static final long serialVersionUID = 3380358417414484186L;
	private MapBean map;

	public void setMap(MapBean map) {
		this.map = map;
	}

	public MapBean getMap() {
		return map;
	}
}
