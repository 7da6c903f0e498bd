/*
 * Stand-in for the Zalo SDK's completed payment (its maker's service can't be had here); the
 * stand-in never completes a payment, so nothing is in it.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

public class ZaloPaymentWraper {
}
