/*
 * Lets a subclass see the reply's headers along with its body: the body is read by
 * DefaultResponseHandler, each header is copied into a BasicHeader, and handleHttpResult's return
 * becomes the response text.
 */
package com.qihoo.gamecenter.plugin.common.http;

import android.os.Handler;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;

/**
 * Hands the reply's headers and body text to handleHttpResult.
 */
public abstract class HttpResultHandler implements ResponseHandler {

    public abstract String handleHttpResult(BasicHeader[] headers, String result, Handler handler);

    @Override
    public String handleResponse(HttpResponse response, int status) throws IOException {
        String body = new DefaultResponseHandler().handleResponse(response, status);
        // A null response gives an empty header array, and the body is then null too.
        Header[] all = response == null ? new Header[0] : response.getAllHeaders();
        BasicHeader[] headers = new BasicHeader[all.length];
        for (int i = 0; i < all.length; i++) {
            headers[i] = new BasicHeader(all[i].getName(), all[i].getValue());
        }
        return handleHttpResult(headers, body, null);
    }
}
