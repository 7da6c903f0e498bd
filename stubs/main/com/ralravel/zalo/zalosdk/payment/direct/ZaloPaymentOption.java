/*
 * Stand-in for the Zalo SDK's payment options (its maker's service can't be had here).
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import java.util.ArrayList;
import java.util.List;

public class ZaloPaymentOption {

	private final List<ZaloPaymentService.PaymentMethodType> excluded = new ArrayList<ZaloPaymentService.PaymentMethodType>();

	public void addExcludePaymentMethodType(ZaloPaymentService.PaymentMethodType type) {
		excluded.add(type);
	}

	@Override
	public String toString() {
		return "exclude=" + excluded;
	}
}
