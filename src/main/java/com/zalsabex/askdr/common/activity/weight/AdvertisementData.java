package com.zalsabex.askdr.common.activity.weight;

import java.util.ArrayList;
import java.util.UUID;

/**
 * What SearchWeightActivity.parseAdvertisement reads out of a BLE advertising payload: the flags,
 * the advertised service UUIDs, the short and complete local names and the manufacturer's company id.
 */
public class AdvertisementData {

	public byte flags;
	/**
	 * Starts empty and is never null. The other fields keep the Java defaults until they are set.
	 */
	public ArrayList<UUID> uuids = new ArrayList<UUID>();
	public String shortName;
	public String localName;
	public short companyId;
}
