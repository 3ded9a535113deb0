package com.qihoo.gamecenter.sdk.plugin.net.http;

/**
 * Sends a GET request and answers the server's raw body, or null when the request failed.
 */
public interface HttpAgent {
	String request(String url);
}
