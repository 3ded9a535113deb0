/*
 * Receives the pay type that has just become the chosen one.
 */
package com.garvotor.outsdk.pay.listener;

import com.garvotor.outsdk.pay.PayTypeInfo;

public interface PayTypeChangeListener {
	void onPayTypeChanged(PayTypeInfo payType);
}
