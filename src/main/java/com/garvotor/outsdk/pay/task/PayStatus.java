package com.garvotor.outsdk.pay.task;

/**
 * An order's state as the pay server answered it.
 */
public final class PayStatus {
    /** status_code of a paid order. */
    public static final int STATUS_PAID = 1;
    /** status_code of an order whose payment failed. */
    public static final int STATUS_FAILED = 2;

    public int errorCode;
    public int statusCode;
    public String statusText;
    /** Whether the card that paid is bound to the user. */
    public boolean isBind;
    public int amount;
}
