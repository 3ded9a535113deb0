package com.garvotor.outsdk.stat;

/**
 * The pay statistics' keys per pay type: a payment started, a payment succeeded.
 */
public final class StatKeys {
	public static String startKey(String payType) {
		return "pay_start_" + payType;
	}

	public static String successKey(String payType) {
		return "pay_success_" + payType;
	}
}
