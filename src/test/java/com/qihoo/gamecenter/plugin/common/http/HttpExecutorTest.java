/*
 * Checks the JSON envelope that HttpExecutor.doGet returns. The server's JSON comes back under
 * "content" with error_code ERROR_CODE_NORMAL. Error codes and HttpRes texts come back instead
 * when a non-JSON reply arrives behind a mobile proxy, when the connection is refused, or when the
 * response handler throws SSLException. Each test starts a ServerStandIn server, which the
 * requests to the example hosts reach and which records each call so it can be counted.
 */
package com.qihoo.gamecenter.plugin.common.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.net.ssl.SSLException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // http.proxyHost is a process-wide property, so it is cleared here to keep the
        // mobile-proxy case from reaching later tests.
        System.clearProperty("http.proxyHost");
    }

    @Test
    public void wrapsTheServersJsonWithCodeZero() throws Exception {
        JSONObject reply = get("http://relation.gamebox.example/system/getnoti?appid=k");

        assertEquals(HttpConst.ERROR_CODE_NORMAL, reply.getInt("error_code"));
        assertEquals(0, reply.getJSONObject("content").getInt("errno"));
    }

    @Test
    public void aReplyThatIsNotJsonIsAWapErrorOnlyBehindAMobileProxy() throws Exception {
        // With no mobile network set, a non-JSON reply still gets the normal code.
        assertEquals(HttpConst.ERROR_CODE_NORMAL, get("http://openapi.example/no/such/page").getInt("error_code"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network together with the http.proxyHost property is the combination
        // under which the same non-JSON reply becomes ERROR_CODE_NOT_SUPPORT_APN_WAP.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        System.setProperty("http.proxyHost", "wap.proxy.invalid");
        JSONObject reply = get("http://openapi.example/no/such/page");
        assertEquals(HttpConst.ERROR_CODE_NOT_SUPPORT_APN_WAP, reply.getInt("error_code"));
        assertEquals(HttpRes.getString(HttpRes.string.http_apn_wap_tips), reply.getString("error_msg"));
    }

    @Test
    public void aRefusedConnectionIsAnIoError() throws Exception {
        server.stop();
        // The server is stopped first, and security.server is set to its old address, so the
        // request is expected to find nothing listening.
        System.setProperty("security.server", server.baseUrl());

        JSONObject reply = get("http://relation.gamebox.example/system/getnoti");

        assertEquals(HttpConst.ERROR_CODE_IO, reply.getInt("error_code"));
        assertEquals(HttpRes.getString(HttpRes.string.http_io_exception), reply.getString("error_msg"));
    }

    @Test
    public void anSslFailureWithTheCertificateCheckedHostIsNotResentWithoutTheCertificate() throws Exception {
        // The second argument handles the response, so throwing SSLException from it makes the
        // failure happen after the server has already been reached.
        String reply = HttpExecutor.newInstance(app).doGet("http://relation.service.example/system/getnoti",
                (response, status) -> { throw new SSLException("the reply broke off"); });

        assertEquals(HttpConst.ERROR_CODE_SSL, new JSONObject(reply).getInt("error_code"));
        // Exactly one recorded call shows the request was not sent again after the SSL failure.
        assertEquals(1, server.calls("/system/getnoti").size());
    }

    private JSONObject get(String url) throws Exception {
        // Each call builds a new HttpExecutor and parses the string it returns as JSON.
        return new JSONObject(HttpExecutor.newInstance(app).doGet(url));
    }
}
