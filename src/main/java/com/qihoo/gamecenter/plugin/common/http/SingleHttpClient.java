/*
 * Builds DefaultHttpClient instances with HttpConst's connect and socket timeouts and an optional
 * User-Agent, and rewrites each request's URI through HttpHelper.serverUrl before it is executed.
 * newInstance builds a plain client; newInstanceWithCertificate also registers an https scheme on
 * port 443 whose SSLSocketFactory trusts a key store holding just the SDK's bundled certificate.
 */
package com.qihoo.gamecenter.plugin.common.http;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.utils.LogUtil;
import com.qihoo.gamecenter.sdk.protocols.CommonConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;

/**
 * The plug-in's HTTP client: the HttpConst timeouts, the given User-Agent, and the server setting
 * (HttpHelper.serverUrl) applied to every request it executes.
 */
public class SingleHttpClient extends DefaultHttpClient {

    private SingleHttpClient(String userAgent) {
        HttpConnectionParams.setConnectionTimeout(getParams(), HttpConst.CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(getParams(), HttpConst.SO_TIMEOUT);
        // A null User-Agent leaves the library's default in place.
        if (userAgent != null) {
            getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        }
    }

    public static SingleHttpClient newInstance(String userAgent) {
        return new SingleHttpClient(userAgent);
    }

    public static SingleHttpClient newInstance(String userAgent, Context context) {
        return new SingleHttpClient(userAgent);
    }

    /**
     * A client that trusts the host SDK's bundled certificate for https; without a usable
     * certificate it is a plain client.
     */
    public static SingleHttpClient newInstanceWithCertificate(String userAgent, Context context) {
        SingleHttpClient client = new SingleHttpClient(userAgent);
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream and password creates an empty key store, which must
            // happen before any entry can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(CommonConstants.QH_HTTPS_CER_BYTES)));
            // This replaces the https scheme in this client's registry, so servers are checked
            // against that single certificate.
            client.getConnectionManager().getSchemeRegistry()
                    .register(new Scheme("https", 443, new SSLSocketFactory(keyStore)));
        } catch (Exception e) {
            LogUtil.d("SingleHttpClient", "no bundled certificate: " + e);
        }
        return client;
    }

    @Override
    public CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
        // Only HttpRequestBase has setURI, so other request types go out unchanged; when no server
        // is set, the URI is rebuilt to the same value.
        if (request instanceof HttpRequestBase) {
            ((HttpRequestBase) request).setURI(java.net.URI.create(HttpHelper.serverUrl(request.getURI().toString())));
        }
        return super.execute(request);
    }
}
