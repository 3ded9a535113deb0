package com.qihoo.gamecenter.paysdk.plugin;

/**
 * Keys of the login layer's text, looked up through ResourceLookup.
 */
public enum StringResId {
	pay_login_parent_guardianship_tip
}
