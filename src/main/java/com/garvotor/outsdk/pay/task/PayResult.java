/*
 * Holds one parsed payment reply and turns its error code into a message for the user. The static
 * block loads localized strings for codes 19, 17, 16, 15 and 1014 into a SparseArray. getMessage
 * prefers those strings over the server's text, and it prefixes a formatted card line when the
 * card type and number are both known.
 */
package com.garvotor.outsdk.pay.task;

import android.text.TextUtils;
import android.util.SparseArray;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;

public final class PayResult {
    public static int ERROR_CODE_PRIMARY = 17;
    public static int ERROR_CODE_SECONDARY = 19;
    public static int SUCCESS_CODE = 0;
    private static final String ERROR_PREFIX;
    private static final SparseArray ERROR_MESSAGES;

    static {
        ERROR_PREFIX = OutRes.getString(OutRes.string.pay_errorcode_prefix);
        ERROR_MESSAGES = new SparseArray();
        ERROR_MESSAGES.append(ERROR_CODE_SECONDARY, OutRes.getString(OutRes.string.pay_errorcode_19));
        ERROR_MESSAGES.append(ERROR_CODE_PRIMARY, OutRes.getString(OutRes.string.pay_errorcode_17));
        ERROR_MESSAGES.append(16, OutRes.getString(OutRes.string.pay_errorcode_16));
        ERROR_MESSAGES.append(15, OutRes.getString(OutRes.string.pay_errorcode_15));
        ERROR_MESSAGES.append(1014, OutRes.getString(OutRes.string.pay_errorcode_1014));
    }

    /**
     * These package-private fields are filled by CardPayTask.getHttpResp.
     */
    int errorCode;
    String message;
    String cardTypeName;
    String cardNumber;
    String orderId;

    public final int getErrorCode() {
        return errorCode;
    }

    public final boolean isSuccess() {
        return errorCode == SUCCESS_CODE;
    }

    public final String getMessage() {
        // A code with a local string overwrites the message field itself. For example, code 17
        // replaces the server text for good, so every later call returns the local string.
        String errorCodeMessage = (String) ERROR_MESSAGES.get(errorCode);
        if (!TextUtils.isEmpty(errorCodeMessage)) {
            message = errorCodeMessage;
        }
        String prefix = null;
        if (!TextUtils.isEmpty(cardNumber) && !TextUtils.isEmpty(cardTypeName)) {
            // ERROR_PREFIX is formatted with the card type name first and the card number second.
            prefix = String.format(ERROR_PREFIX, cardTypeName, cardNumber);
        }
        return prefix == null ? message : (prefix + message);
    }

    public final String getOrderId() {
        return orderId;
    }
}
