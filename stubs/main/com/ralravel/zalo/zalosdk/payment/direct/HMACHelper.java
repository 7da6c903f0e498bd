/*
 * Stand-in for the Zalo SDK's payment signing (its maker's service can't be had here): the hex
 * HMAC of the data, computed with the JDK.
 */
package com.ralravel.zalo.zalosdk.payment.direct;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACHelper {

	public static final List<String> HMACS = Arrays.asList("HmacSHA1", "HmacSHA256", "HmacSHA512");

	public static String HMacHexStringEncode(String algorithm, String key, String data) {
		try {
			Mac mac = Mac.getInstance(algorithm);
			mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
