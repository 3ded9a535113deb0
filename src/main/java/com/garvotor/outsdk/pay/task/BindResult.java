package com.garvotor.outsdk.pay.task;

/**
 * The pay server's answer to a card (un)binding.
 */
public final class BindResult {
    public int errorCode;
    public String errorMsg;
    public String bindId;
}
