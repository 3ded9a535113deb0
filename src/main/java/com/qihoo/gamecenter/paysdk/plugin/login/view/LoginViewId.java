package com.qihoo.gamecenter.paysdk.plugin.login.view;

/**
 * The login layer's view ids: a view's id is its constant's ordinal. RelativeLayout reads an
 * anchor id of 0 as "no anchor", so the first constant names no view.
 */
public enum LoginViewId {
	NO_ID, MAIN_LAYOUT_ID
}
