package com.garvotor.outsdk.pay;

/**
 * How a payment attempt ended.
 */
public enum PayStatus {
	/** Paid. */
	SUCCESS,
	FAILURE,
	/** The order is placed and not paid yet. */
	ONGOING,
	/** Stopped on the device, before the server. */
	LOCERROR,
	/** The server asks for an SMS code. */
	VERIFY_NEEDED,
	/** The SMS code expired. */
	VERIFY_DEATH,
	VERIFY_INCORRECT,
	/** The SMS code was wrong too often. */
	VERIFY_NO_RETRY,
	/** No order could be placed. */
	ORDER_FAILURE,
	NOT_CREDIT_CARD
}
