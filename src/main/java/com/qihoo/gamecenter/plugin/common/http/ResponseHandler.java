package com.qihoo.gamecenter.plugin.common.http;

import java.io.IOException;

import org.apache.http.HttpResponse;

/**
 * Turns a reply into the text HttpExecutor hands on. The response may be null.
 */
public interface ResponseHandler {
    String handleResponse(HttpResponse response, int status) throws IOException;
}
