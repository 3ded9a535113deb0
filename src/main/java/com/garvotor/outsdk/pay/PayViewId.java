package com.garvotor.outsdk.pay;

/**
 * View ids of the pay screens, by ordinal; none of the ids a layout rule names is 0.
 */
public enum PayViewId {
	GO_PAY_ID, PAY_SUCCESS_BINDPHONE_VIEW_ID, PAY_TYPE_ITEM_TIP_TEXT_ID
}
