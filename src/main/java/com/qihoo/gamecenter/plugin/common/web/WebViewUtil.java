package com.qihoo.gamecenter.plugin.common.web;

import android.webkit.WebView;

import com.qihoo.gamecenter.plugin.common.http.HttpHelper;

/**
 * Loads a page from the server the plug-in is pointed at.
 */
public class WebViewUtil {
	public static void loadUrl(WebView webView, String url) {
		webView.loadUrl(HttpHelper.serverUrl(url));
	}
}
