package com.qihoo.gamecenter.paysdk.plugin.login.view;

import android.text.style.ClickableSpan;

/**
 * A clickable part of a text, such as a link in the login and registration screens.
 */
public abstract class ClickSpan extends ClickableSpan {
}
