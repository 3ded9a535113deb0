/*
 * Builds Apache HttpClient instances and sends GET and form-encoded POST requests for the SDK,
 * handing the raw HttpResponse back to callers. get and post follow the same path. Each escapes
 * spaces in the URL and asks initHttpClient for a client, falling back once to a client without
 * the bundled certificate if that returns null. It then attaches the carrier proxy on mobile
 * networks, applies the 15 s connect and 20 s read timeouts, turns off redirects and executes the
 * request. Checked exceptions leave undeclared through sneakyThrow, and an SSLException is never
 * retried with the non-certificate client.
 */
package com.qihoo.gamecenter.sdk.buildin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;

import com.qihoo.gamecenter.sdk.protocols.CommonConstants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpUtils {
    private static final String TAG = "Plugin.HttpUtils";
    
    /**
     * Sent as the User-Agent header on both GET and POST requests.
     */
    private static final String HTTP_CONTENT_USER_AGENT = "Qhopensdk-HttpUtils";
    
    /**
     * Milliseconds. They are set in initHttpClient's https params and again on every client in get
     * and post, so plain-http clients get them as well.
     */
    private static final int CONN_TIMEOUT = 15000;
    private static final int SO_TIMEOUT = 20000;
    
    /**
     * Returns the response as received, including 3xx statuses, because redirects are turned off.
     * Any failure, checked or not, propagates to the caller without being declared.
     */
    public static HttpResponse get(Context context, String url) {
        try {
            HttpResponse httpResponse = null;
            boolean needTestHttps = true;
            // Below API 11 the bundled-certificate path is skipped, and https URLs go straight to
            // the default SSL factory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                needTestHttps = false;
            }
            
            // The body either returns a response or throws, so it runs at most once.
            while(true) {
                try {
                    // Only spaces are escaped, e.g. "a b" becomes "a%20b". Other characters go to
                    // HttpGet as they are, and HttpGet rejects an invalid URI with an exception.
                    url = url.replaceAll(" ", "%20");
                    HttpClient client = initHttpClient(context, url, needTestHttps);//做https兼容
                    // initHttpClient returns null when certificate or keystore setup throws.
                    // Calling it again with isHttps false builds a client on the default socket
                    // factory instead.
                    if (client == null && needTestHttps) {//新建的httpclient可能为null，再回退下
                        needTestHttps = false;
                        client = initHttpClient(context, url, false);
                    }
                    // Has to run before execute, because it writes the proxy route into the
                    // client's params.
                    setProxyIfNecessary(context, client);
                    HttpParams params = client.getParams();
                    HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
                    HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
                    // With redirects off, a 301 or 302 reaches the caller, which must follow the
                    // Location header itself if needed.
                    HttpClientParams.setRedirecting(params, false);//取消自动跳转功能
                   
                    HttpGet httpGet = new HttpGet(url);
                    httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    httpGet.setHeader("Charset", "UTF-8");
                    httpGet.setHeader("User-Agent", HTTP_CONTENT_USER_AGENT);
                    httpResponse = client.execute(httpGet);
                    return httpResponse;//返回结果，结束循环
                } catch (SSLException e) {
                    throw e;//不回退到不加载证书的httpclient重发请求，以免绕过证书校验
                }
            }
        } catch (Throwable t) {
            // The RuntimeException type argument lets the compiler accept this throw without a
            // throws clause. At runtime the original exception object, e.g. an IOException, is
            // thrown unchanged.
            throw HttpUtils.<RuntimeException>sneakyThrow(t);
        }
    }
    
    
    
    /**
     * For https URLs, returns a DefaultHttpClient with its own https scheme registration; for
     * anything else, returns a default client. isHttps decides whether hosts containing the
     * game-center suffix trust the bundled certificate. Any setup exception is printed and null is
     * returned, which get and post treat as the cue to retry with isHttps false.
     */
    private static HttpClient initHttpClient(Context context, String url, boolean isHttps) {
    	HttpClient client = null;
    	try {
    	    
            if (url.startsWith("https://")) {//针对https进行兼容
                //自签名的证书兼容，主要针对不同环境下证书问题
                Scheme sch = null;
                DefaultHttpClient dhc = new DefaultHttpClient();
                // Both conditions are needed: the bundled certificate is used only when isHttps is
                // set and the parsed host contains the suffix.
                if (isHttps && Uri.parse(url).getHost().contains(".gamecenter.example")) {
                    //使用证书方式
                    //读取证书
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    // Parses the embedded X.509 certificate bytes from CommonConstants. A parse
                    // failure lands in the catch and yields null.
                    java.security.cert.Certificate ca = cf.generateCertificate(new ByteArrayInputStream(CommonConstants.QH_HTTPS_CER_BYTES));
                    // Creates an empty in-memory PKCS12 store from the "BC" provider. load(null,
                    // null) initialises it without reading a stream, and it then holds a single
                    // trusted certificate under the alias "trust".
                    KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("trust", ca);
                    
                    // The KeyStore is passed as the trust store, so the handshake accepts only
                    // server chains that verify against the bundled certificate.
                    SSLSocketFactory factory = new SSLSocketFactory(keyStore);
                    sch = new Scheme("https", factory, 443);
                } else {
                    // Uses the platform default SSL factory, so server certificates are checked
                    // against the system trust anchors.
                    sch = new Scheme("https", SSLSocketFactory.getSocketFactory(), 443);
                }
                // Registering under "https" replaces the default https scheme on this connection
                // manager. Port 443 applies when the URL gives none.
                dhc.getConnectionManager().getSchemeRegistry().register(sch);
                HttpParams params = new BasicHttpParams();
                params.setParameter("http.connection.timeout", CONN_TIMEOUT);
                params.setParameter("http.socket.timeout", SO_TIMEOUT);
                // The new client reuses dhc's connection manager, which carries the scheme
                // registration over, while the fresh params supply the timeouts.
                client = new DefaultHttpClient(dhc.getConnectionManager(), params);
            } else {//否则就是普通http
                client = new DefaultHttpClient();
            }
        } catch (Exception e) {
            e.printStackTrace();
            client = null;
        }
    	return client;
    }

    /**
     * Same flow as get, but sends a POST. A non-null nameValuePairs is form-encoded as UTF-8 into
     * the body, e.g. pairs (a,1),(b,2) become "a=1&b=2"; null sends a POST with no body. The raw
     * list must hold NameValuePair elements for UrlEncodedFormEntity to encode it.
     */
    public static HttpResponse post(Context context, String postUrl, ArrayList nameValuePairs) {
        try {
            HttpResponse httpResponse = null;
            boolean needTestHttps = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                needTestHttps = false;
            }
            while(true) {
                final boolean isEntity = nameValuePairs!=null;
                
                // An SSLException inside this try is replaced by a new IOException with no message
                // or cause, which the outer catch then throws unchecked. It is never retried with
                // the default factory.
                try {
                   //url中存在空格时进行转义
                    postUrl = postUrl.replaceAll(" ", "%20");
                    
                    HttpClient client = initHttpClient(context, postUrl,needTestHttps);//做https兼容
                    if (client == null && needTestHttps) {//新建的httpclient可能为null，再回退下
                        needTestHttps = false;
                        client = initHttpClient(context, postUrl,false);
                    }
                    
                    // Must precede execute, for the same reason as in get.
                    setProxyIfNecessary(context, client);
                    HttpParams params = client.getParams();
                    HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);//设置连接超时和接受超时
                    HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
                    
                    // Same as in get: 3xx responses come back to the caller unfollowed.
                    HttpClientParams.setRedirecting(params, false);//取消自动跳转功能
            
                    HttpPost httpPost = new HttpPost(postUrl);
                    //全部都用application/x-www-form-urlencoded 这一种形式
                    httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    httpPost.setHeader("Charset", HTTP.UTF_8);
                    httpPost.setHeader("User-Agent",HTTP_CONTENT_USER_AGENT);
                    
                   //进行表单拼接
                    if(isEntity){
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,HTTP.UTF_8));
                    }
                    httpResponse = client.execute(httpPost);
                    return httpResponse;//返回结果，结束循环
                } catch (SSLException e) {
                    //不回退到不加载证书的httpclient重发请求，以免绕过证书校验
                    throw new IOException();
                }
            }
        } catch (Throwable t) {
            throw HttpUtils.<RuntimeException>sneakyThrow(t);
        }
    }
    
    /**
     * Sets the proxy only on an available TYPE_MOBILE connection with a system default proxy host
     * and a non-negative port. Wi-Fi or no active network leaves the client connecting directly.
     * Proxy.getDefaultPort yields -1 when no proxy is configured, hence the port check.
     */
    private static void setProxyIfNecessary(Context context, HttpClient client){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String host = Proxy.getDefaultHost();
            int port = Proxy.getDefaultPort();
            if (host != null && port >= 0) {
                HttpHost proxy = new HttpHost(host, port);
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
    }
    
    //在不声明受检异常的情况下原样抛出异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast is never checked and any Throwable passes through. The return
        // type exists only so callers can write throw sneakyThrow(t).
        throw (T) thrown;
    }
    
}
