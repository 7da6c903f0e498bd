/*
 * Stand-in for the Zalo SDK's payment order (its maker's service can't be had here).
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import java.util.List;

public class ZaloPaymentInfo {

	public long appID;
	public String appTranxID;
	public long appTime;
	public long amount;
	public long suggestAmount;
	public List<ZaloPaymentItem> items;
	public String description;
	public String embedData;
	public String appUser;
	public String displayInfo;
	public String displayName;
	public String mac;

	@Override
	public String toString() {
		return "appID=" + appID + " appTranxID=" + appTranxID + " amount=" + amount + " items=" + items
				+ " appTime=" + appTime + " description=" + description + " embedData=" + embedData
				+ " mac=" + mac;
	}
}
