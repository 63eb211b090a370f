package com.zalsabex.askdr.common.activity.weight;

import android.bluetooth.BluetoothDevice;

/** One scale seen in the scan: the device, its signal strength, first advertised UUID and MAC address. */
public class BluetoothDeviceInfo {

	private BluetoothDevice device;
	/**
	 * Signal strength from the scan in dBm; a value nearer zero means a stronger signal.
	 */
	private int rssi;
	/**
	 * Kept as a string rather than a UUID.
	 */
	private String uuid;
	private String address;

	public BluetoothDevice getDevice() {
		return device;
	}

	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
