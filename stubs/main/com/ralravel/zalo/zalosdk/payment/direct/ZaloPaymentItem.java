/*
 * Stand-in for the Zalo SDK's payment item (its maker's service can't be had here).
 */
package com.ralravel.zalo.zalosdk.payment.direct;

public class ZaloPaymentItem {

	public String itemID;
	public String itemName;
	public long itemPrice;
	public int itemQuantity;

	@Override
	public String toString() {
		return itemID + "." + itemName + "." + itemPrice + "." + itemQuantity;
	}
}
