/*
 * Sends one GET per call through a new client built with this agent's user agent, and answers what
 * the response handler reads from the reply. Any exception is logged with the URL and turns into
 * null. The client is closed on both paths.
 */
package com.qihoo.gamecenter.sdk.plugin.net.http;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.http.DefaultResponseHandler;
import com.qihoo.gamecenter.plugin.common.http.HttpHelper;
import com.qihoo.gamecenter.plugin.common.http.SingleHttpClient;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * The plug-in's plain HTTP requests, whose callers read the server's reply as it is.
 */
public final class HttpRequester implements HttpAgent {
	private final String userAgent;

	private HttpRequester(String userAgent) {
		this.userAgent = userAgent;
	}

	public static HttpAgent create(Context context, String userAgent) {
		return new HttpRequester(userAgent);
	}

	@Override
	public String request(String url) {
		SingleHttpClient client = SingleHttpClient.newInstance(userAgent);
		try {
			// The URL is encoded before the request is built, and the handler gets the status code
			// along with the response.
			HttpResponse response = client.execute(new HttpGet(HttpHelper.encodeUrl(url)));
			return new DefaultResponseHandler().handleResponse(response, response.getStatusLine().getStatusCode());
		} catch (Exception e) {
			Logger.error("HttpRequester", "request " + url, e);
			return null;
		} finally {
			// Runs after the return and after the null answer alike, so each call closes its own
			// client.
			client.close();
		}
	}
}
