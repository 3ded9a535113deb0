/*
 * Builds, in code, a full-screen page with a title bar over a WebView and sets it as the
 * container's content. run() reads the title and the address from the intent extras. showPage() is
 * the path the other page modules take: it fills those extras from a page name through pageUrl()
 * and then calls run() on a new instance. The back button is the layer's own way out, and it
 * finishes the container.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpHelper;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.invite.GameCenterTask;

/**
 * The web-page layer of function code 40: a title bar (WEBVIEW_LAYER_EXTRA_TITLE) with a back
 * button over a WebView that loads WEBVIEW_LAYER_EXTRA_URL, or shows it as HTML when
 * WEBVIEW_LAYER_EXTRA_LOAD_URLDATA is true. Back closes it.
 */
public class VersionUpdateModule implements ActivityModule {
	/**
	 * These are the intent extra keys that run() reads; showPage() writes the first two.
	 */
	public static final String EXTRA_TITLE = "WEBVIEW_LAYER_EXTRA_TITLE";
	public static final String EXTRA_URL = "WEBVIEW_LAYER_EXTRA_URL";
	public static final String EXTRA_LOAD_URLDATA = "WEBVIEW_LAYER_EXTRA_LOAD_URLDATA";

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		final Activity activity = (Activity) target;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout titleBar = new RelativeLayout(activity);
		titleBar.setBackgroundColor(0xff2f7fd0);
		// The bar has a fixed height of 45 dip, converted to pixels.
		layout.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(activity, 45)));
		Button back = new Button(activity);
		back.setText(StringResolver.getString(UiStringKey.go_back));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The back button sits at the left edge and the title is centred, so a long title can run
		// under the button.
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(back, backParams);
		TextView title = new TextView(activity);
		title.setText(param.getStringExtra(EXTRA_TITLE));
		title.setTextColor(0xffffffff);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 18));
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(title, titleParams);

		WebView webView = new WebView(activity);
		// JavaScript is enabled for every page this layer loads.
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links followed in the page load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		String url = param.getStringExtra(EXTRA_URL);
		// When the flag is true, the EXTRA_URL value is the HTML text itself, shown with no base
		// URL.
		if (param.getBooleanExtra(EXTRA_LOAD_URLDATA, false)) {
			webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
		} else {
			// Otherwise the value passes through HttpHelper.serverUrl before it loads.
			webView.loadUrl(HttpHelper.serverUrl(url));
		}
		// A height of 0 with a weight of 1 lets the WebView fill all the space the title bar
		// leaves.
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		activity.setContentView(layout);
	}

	/** The URL of a page of the game-centre server, for this game and the logged-in user. */
	public static String pageUrl(Context context, String page) {
		// A missing qid becomes an empty parameter. For example, page "bbs" with no user gives
		// SERVER + "/page/bbs?appkey=<app key>&qid=" before serverUrl.
		String qid = CurrentUser.getQid();
		return HttpHelper.serverUrl(GameCenterTask.SERVER + "/page/" + page + "?appkey=" + Utils.getAppKey(context)
				+ "&qid=" + (qid == null ? "" : qid));
	}

	/** Shows a page of the game-centre server under its title in this layer. */
	public static void showPage(ActivityControlInterface target, int msgWhat, Intent param, String title, String page) {
		// Writes into the caller's intent and overwrites any title or URL already there.
		// EXTRA_LOAD_URLDATA is left untouched, so it must be false or absent for the URL to load
		// as a page.
		param.putExtra(EXTRA_TITLE, title);
		// The target must also be a Context, as the container activity is.
		param.putExtra(EXTRA_URL, pageUrl((Context) target, page));
		new VersionUpdateModule().run(target, msgWhat, param);
	}
}
