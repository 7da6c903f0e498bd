/*
 * Stand-in for Zalo's payment (billing, which can't be had here): logs each order it is given
 * and answers unpaid.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import android.app.Activity;
import android.util.Log;

public class ZaloPaymentService {

	public static final ZaloPaymentService Instance = new ZaloPaymentService();
	private static final String TAG = "ZaloPayment";

	public enum PaymentMethodType {
		SMS
	}

	public void pay(Activity activity, ZaloPaymentInfo info, ZaloPaymentOption option, ZaloPaymentListener listener) {
		Log.i(TAG, "pay " + info + " " + option);
		// Cancels at once, before returning, where the real service shows a payment screen.
		listener.onCancel();
	}

	public void pay(Activity activity, PaymentMethodType method, ZaloPaymentInfo info, ZaloPaymentListener listener) {
		Log.i(TAG, "pay " + info + " method=" + method);
		listener.onCancel();
	}
}
