/*
 * Serializable holder of a data count, an interface name and an integer interface type; each
 * accessor stores or returns its field exactly as given, with no checks or defaults.
 */
package com.zalsabex.askdr.bean.project.vo;

import java.io.Serializable;

public class TaskCountBean implements Serializable{
	private int dataCount;
	private String interfaceName;
	private int interfaceType;
	
	public int getDataCount() {
		return dataCount;
	}
	public String getInterfaceName() {
		return interfaceName;
	}
	public int getInterfaceType() {
		return interfaceType;
	}
	public void setDataCount(int dataCount) {
		this.dataCount = dataCount;
	}
	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}
	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}
	
}
