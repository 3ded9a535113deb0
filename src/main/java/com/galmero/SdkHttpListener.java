/*
 * Callback interface for HTTP outcomes: a response string, or cancellation.
 */
package com.galmero;

public interface SdkHttpListener {
    public void onResponse(String response);
    public void onCancelled();
}
