/*
 * A plain WebView subclass whose constructor only passes the context on.
 */
package com.garvotor.outsdk.component;

import android.content.Context;
import android.webkit.WebView;

/**
 * The plug-in's web view.
 */
public class WebViewEx extends WebView {
	public WebViewEx(Context context) {
		super(context);
	}
}
