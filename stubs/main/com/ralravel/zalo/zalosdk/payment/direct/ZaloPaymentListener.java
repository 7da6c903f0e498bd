/*
 * Stand-in for the Zalo SDK's payment listener (its maker's service can't be had here).
 */
package com.ralravel.zalo.zalosdk.payment.direct;

public interface ZaloPaymentListener {

	void onComplete(ZaloPaymentWraper result);

	void onSMSCallBack(String message);

	void onCancel();
}
