/*
 * Sends GET, POST, download and multipart upload requests and wraps every outcome in a result
 * string built from an error code, a message and the decrypted body. Each public overload fills in
 * defaults and funnels into the four-argument execute. That method picks a client by host, adds
 * default headers and stored cookies, runs the response handler, decrypts the body and maps
 * exceptions to HttpConst codes. The cookie array is shared across calls on one instance: each
 * response replaces it and the next request sends it back. Instances come only from newInstance,
 * since the constructor is private.
 */
package com.qihoo.gamecenter.plugin.common.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.quc.QucIntfUtil;
import com.qihoo.gamecenter.plugin.common.utils.EncryptUtil;
import com.qihoo.gamecenter.plugin.common.utils.JsonUtil;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class HttpExecutor {

    private static final String TAG = "HttpExecutor";

    /** Reply headers the account server's login and authorization answers carry. */
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String P_LOGIN_UCID = "P-Login-Ucid";
    public static final String AUTHORIZATION_CODE = "Authorization-Code";

    private static final String MULTIPART_FORM_DATA = "multipart/form-data";
    private static final String BOUNDARY = "7cd4a6d158c";
    /**
     * Delimiter forms derived from BOUNDARY: each part opens with MP_BOUNDARY and the body ends
     * with END_MP_BOUNDARY, as multipart/form-data requires.
     */
    private static final String MP_BOUNDARY = "--" + BOUNDARY;
    private static final String END_MP_BOUNDARY = "--" + BOUNDARY + "--";

    /**
     * Context passed to client creation, the user-agent lookup and the WAP check in execute.
     */
    private Context mContext;

    /**
     * Cookies from the last response, replaced after every non-null response by what HttpHelper
     * extracts; getHttpCookie joins them into the Cookie header of the next request.
     */
    private String[] mCookies;

    /**
     * Sent as User-Agent unless the request already carries one.
     */
    private String mUserAgent;

    /**
     * A null or empty agent falls back to Utils.getUserAgent for the context.
     */
    private HttpExecutor(Context context, String userAgent) {
        mUserAgent = userAgent;
        mContext = context;
        if (TextUtils.isEmpty(mUserAgent)) {
            mUserAgent = Utils.getUserAgent(mContext);
        }
    }

    public static HttpExecutor newInstance(Context context) {
        return newInstance(context, null);

    }

    public static HttpExecutor newInstance(Context context, String userAgent) {
        return new HttpExecutor(context, userAgent);
    }

    public String doGet(String url) {
        return doGet(url, new DefaultResponseHandler(), false, null);
    }

    public String doGet(String url, ResponseHandler handler) {
        return doGet(url, handler, false, null);
    }

    /**
     * Decrypts open-API replies with the given key via EncryptUtil; with a null or empty key the
     * content is returned as is.
     */
    private static String decryptOpenApiContent(String url, String secretKey, String content) {
        LogUtil.d(TAG, "content=" + content);
        if (!TextUtils.isEmpty(secretKey)) {
            return EncryptUtil.decryptStr(content, secretKey);
        } else
            return content;

    }

    public String doGet(String url, String secretKey) {
        return doGet(url, new DefaultResponseHandler(), false, secretKey);
    }

    public String doGet(String url, ResponseHandler handler, String secretKey) {
        return doGet(url, handler, false, secretKey);
    }

    public String doGet(String url, ResponseHandler handler, boolean redirecting) {
        return doGet(url, handler, redirecting, null);
    }

    /**
     * If HttpHelper.encodeUrl or the HttpGet constructor throws, httpGet stays null and execute
     * reports ERROR_CODE_ILLEGAL_ARGS without sending anything.
     */
    public String doGet(String url, ResponseHandler handler, boolean redirecting, String secretKey) {
        HttpGet httpGet = null;
        try {
            httpGet = new HttpGet(HttpHelper.encodeUrl(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return execute(httpGet, handler, redirecting, secretKey);
    }

    public String doPost(String url, ArrayList<NameValuePair> params) {
        return doPost(url, params, null);

    }

    /**
     * Form-encodes params as UTF-8; if building the entity throws, it stays null and the POST goes
     * out with no body.
     */
    public String doPost(String url, ArrayList<NameValuePair> params, String secretKey) {
        HttpEntity httpEntity = null;
        try {
            httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doPost(url, httpEntity, secretKey);
    }

    public String doPost(String url, HttpEntity entity) {
        // Passes an empty key, which execute treats the same as null, so the body goes through
        // QucIntfUtil decryption.
        return doPost(url, entity, "");
    }

    public String doPost(String url, HttpEntity entity, ResponseHandler handler) {
        return doPost(url, entity, handler, null);
    }

    public String doPost(String url, HttpEntity entity, ResponseHandler handler, String secretKey) {
        return doPost(url, entity, handler, false, secretKey);
    }

    public String doPost(String url, HttpEntity entity, ResponseHandler handler, boolean redirecting) {
        return doPost(url, entity, handler, redirecting, null);
    }

    /**
     * The entity's own Content-Type is copied onto the request, so execute's form-urlencoded
     * default applies only when the entity has none. An encoding failure leaves httpPost null and
     * yields ERROR_CODE_ILLEGAL_ARGS.
     */
    public String doPost(String url, HttpEntity entity, ResponseHandler handler, boolean redirecting,
                         String secretKey) {
        HttpPost httpPost = null;
        try {
            httpPost = new HttpPost(HttpHelper.encodeUrl(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (httpPost != null && entity != null) {
            httpPost.setEntity(entity);

            Header contentType = entity.getContentType();
            LogUtil.d(TAG, "doPost --> content type = " + (contentType == null ? "null" : contentType.getValue()));
            if (contentType != null) {
                httpPost.setHeader(contentType);
            }
        }

        return execute(httpPost, handler, redirecting, secretKey);
    }

    public String doPost(String url, HttpEntity entity, String secretKey) {
        return doPost(url, entity, new DefaultResponseHandler(), false, secretKey);
    }

    /**
     * DownloadResponseHandler receives this executor and the save path; whatever it returns then
     * passes through the same Quc decryption step as any request without a key.
     */
    public String download(String url, String savePath) {
        return doGet(url, new DownloadResponseHandler(this, savePath), null);
    }

    public String execute(HttpUriRequest request, ResponseHandler handler, String secretKey) {
        return execute(request, handler, false, secretKey);
    }

    public String execute(HttpUriRequest request, ResponseHandler handler, boolean redirecting,
            String secretKey) {
        SingleHttpClient httpClient = null;
        String retContent = null;
        // Starting values: a null response raises no exception yet leaves these at FAIL, so only a
        // non-null response upgrades the result to NORMAL.
        int errorCode = HttpConst.ERROR_CODE_FAIL;
        String errMsg = HttpRes.getString(HttpRes.string.http_req_fail);

        // useLocalCertificate is never changed, so the while condition is false after the first
        // pass and the request is sent exactly once; retryNoCertificate only records that the
        // plain client was chosen.
        boolean useLocalCertificate = true;
        boolean retryNoCertificate = false;
        // 使用本地证书时发生SSL异常，不再改用不带证书的客户端重发请求（以免绕过证书校验），只返回SSL错误
        do {
            try {
                if (request != null && request.getURI() != null) {
                    // Hosts whose name contains this suffix get a client built with the local
                    // certificate; all others use a plain client. A URI with no host makes getHost
                    // return null, and the resulting NullPointerException ends as ERROR_CODE_IO.
                    if (useLocalCertificate && request.getURI().getHost().contains(".service.example")) {
                        httpClient = SingleHttpClient.newInstanceWithCertificate(null, mContext);
                    } else {
                        httpClient = SingleHttpClient.newInstance(null, mContext);
                        retryNoCertificate = true;
                    }
                    // Whether the client follows redirects is set per call from the redirecting
                    // flag.
                    HttpClientParams.setRedirecting(httpClient.getParams(), redirecting);

                    // 添加User-Agent请求头
                    if (!request.containsHeader("User-Agent")) {
                        request.setHeader("User-Agent", mUserAgent);
                    }

                    // 添加Content-Type=application/x-www-form-urlencoded请求头
                    if (!request.containsHeader("Content-Type")) {
                        // Each default header is added only when absent, so a Content-Type set by
                        // doPost from the entity, or any header set by the caller, wins.
                        LogUtil.d(TAG, "Http Content-Type --> " + "application/x-www-form-urlencoded");
                        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
                    }

                    // 添加 Accept-Encoding = gzip, deflate 请求头
                    if (!request.containsHeader("Accept-Encoding")) {
                        LogUtil.d(TAG, "Http Accept-Encoding --> " + "gzip, deflate");
                        request.setHeader("Accept-Encoding", "gzip, deflate");
                    }

                    // 携带Cookie
                    final String httpCookie = getHttpCookie();

                    // Stored cookies are attached only if the caller set no Cookie header and at
                    // least one usable cookie exists.
                    if (!request.containsHeader("Cookie") && !TextUtils.isEmpty(httpCookie)) {
                        LogUtil.d(TAG, "Http Cookie --> " + httpCookie);
                        request.setHeader("Cookie", httpCookie);
                    }

                    HttpResponse response = httpClient.execute(request);

                    int code = -1;
                    if (response != null) {
                        code = response.getStatusLine().getStatusCode();
                        // Cookies are replaced on every non-null response, even if the handler or
                        // decryption later fails, so the next call sends these.
                        mCookies = HttpHelper.getHttpCookie(response);

                        errMsg = HttpRes.getString(HttpRes.string.http_req_success);
                        errorCode = HttpConst.ERROR_CODE_NORMAL;
                    }

                    LogUtil.d(TAG, "execute --> HttpStatusCode = " + code);

                    if (handler != null) {
                        // The handler also runs when the response is null, with code -1.
                        // Exceptions from the handler, the URL conversion or decryption overwrite
                        // the NORMAL code set above with the matching error code, while retContent
                        // may already hold the handler's output and is still returned.
                        retContent = handler.handleResponse(response, code);
                        LogUtil.d(TAG, "retContent=" + retContent);
                        String url = request.getURI().toURL().toString();
                        LogUtil.d(TAG, "url=" + url);
                        if (TextUtils.isEmpty(secretKey)) {// Quc接口解密
                            retContent = QucIntfUtil.decryptRespContent(url, retContent);
                            LogUtil.d(TAG, "retContent=" + retContent);
                        } else {// openApi解密
                            retContent = decryptOpenApiContent(url, secretKey, retContent);
                        }

                    }

                } else {
                    throw new IllegalArgumentException("the 'request' is invalid");
                }
            } catch (IllegalArgumentException e) {
                // Reached when the request or its URI is null, since execute throws this itself,
                // and also for any other IllegalArgumentException raised while sending or
                // decoding.
                errorCode = HttpConst.ERROR_CODE_ILLEGAL_ARGS;
                errMsg = HttpRes.getString(HttpRes.string.http_illegal_args);
            } catch (SSLException e) {
                e.printStackTrace();
                errorCode = HttpConst.ERROR_CODE_SSL;
                errMsg = HttpRes.getString(HttpRes.string.http_ssl_exception);
            } catch (ConnectTimeoutException e) {
                e.printStackTrace();
                // Both connect and read timeouts map to ERROR_CODE_TIME_OUT; these catches must
                // stay ahead of the generic Exception branch, which would otherwise turn them into
                // ERROR_CODE_IO.
                errorCode = HttpConst.ERROR_CODE_TIME_OUT;
                errMsg = HttpRes.getString(HttpRes.string.http_time_out);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                errorCode = HttpConst.ERROR_CODE_TIME_OUT;
                errMsg = HttpRes.getString(HttpRes.string.http_time_out);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.d(TAG, e.toString());
                errorCode = HttpConst.ERROR_CODE_IO;
                errMsg = HttpRes.getString(HttpRes.string.http_io_exception);
            } finally {
                // A fresh client is built per pass and closed here on every path, success or
                // failure.
                if (httpClient != null) {
                    httpClient.close();
                    httpClient = null;
                }
            }
            LogUtil.d(TAG, "useLocalCertificate=" + useLocalCertificate);
            LogUtil.d(TAG, "retryNoCertificate=" + retryNoCertificate);
        } while (!useLocalCertificate && !retryNoCertificate);

        // Content counts as valid only on a NORMAL result whose body parses as a JSON object; a
        // JSON array or plain text stays invalid.
        boolean invalidContent = true;
        if (errorCode == HttpConst.ERROR_CODE_NORMAL && !TextUtils.isEmpty(retContent)) {
            try {
                new JSONObject(retContent);
                invalidContent = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 返回内容不是有效的JSON且当前为WAP接入点时，提示不支持WAP
        if (invalidContent && Utils.isMobileWap(mContext)) {
            // This overrides any earlier code: for example, a timeout on a mobile WAP connection
            // is reported as ERROR_CODE_NOT_SUPPORT_APN_WAP (5) rather than ERROR_CODE_TIME_OUT
            // (4).
            errorCode = HttpConst.ERROR_CODE_NOT_SUPPORT_APN_WAP;
            errMsg = HttpRes.getString(HttpRes.string.http_apn_wap_tips);
        }

        LogUtil.d(TAG, "execute()  --> errorCode = " + errorCode + ",  errorMsg = " + errMsg + ", content = "
                + retContent);
        return JsonUtil.toJSONString(errorCode, errMsg, retContent);
    }

    public String execute(HttpUriRequest request, String secretKey) {
        return execute(request, false, secretKey);
    }

    public String execute(HttpUriRequest request, boolean redirecting, String secretKey) {
        // Uses DefaultResponseHandler; upload reaches this path through the two-argument form with
        // a null key.
        return execute(request, new DefaultResponseHandler(), redirecting, secretKey);
    }

    /**
     * Returns the field itself, so one instance's cookies can be handed to another through
     * setCookies.
     */
    public String[] getCookies() {
        return mCookies;
    }

    /**
     * Replaces the stored cookies; null clears them, since getHttpCookie then yields an empty
     * string and no Cookie header is sent.
     */
    public void setCookies(String[] cookies) {
        mCookies = cookies;
    }

    public String upload(String url, FileInfo uploadFileInfo) {
        return upload(url, null, uploadFileInfo);
    }

    /**
     * Builds a multipart body from the text params followed by one file part. A null file info
     * skips the body, sending an empty POST under execute's form-urlencoded default. Any exception
     * while building, such as the IllegalArgumentException for a missing file, key or type, nulls
     * httpPost so execute reports ERROR_CODE_ILLEGAL_ARGS.
     */
    public String upload(String url, ArrayList<NameValuePair> params, FileInfo uploadFileInfo) {
        HttpPost httpPost = null;
        try {
            httpPost = new HttpPost(HttpHelper.encodeUrl(url));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (httpPost == null || uploadFileInfo == null) {
            return execute(httpPost, null);
        }

        // Set before execute so its form-urlencoded default is skipped; the boundary named here
        // must match the delimiters written into the body.
        httpPost.setHeader("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + BOUNDARY);

        try {
            ByteArrayBuffer byteBuffer = new ByteArrayBuffer(0);
            byte[] bytesArray = getUploadParamsBytes(params);
            if (bytesArray != null) {
                byteBuffer.append(bytesArray, 0, bytesArray.length);
            }

            bytesArray = getUploadFileBytes(uploadFileInfo);
            if (bytesArray != null) {
                byteBuffer.append(bytesArray, 0, bytesArray.length);
            }

            bytesArray = byteBuffer.toByteArray();

            if (bytesArray != null && bytesArray.length > 0) {
                httpPost.setEntity(new ByteArrayEntity(bytesArray));
            }

        } catch (Exception e) {
            e.printStackTrace();
            httpPost = null;
        }
        return execute(httpPost, null);
    }

    /**
     * Validates the file info, then writes one part: boundary line, Content-Disposition with the
     * key and the file's name, Content-Type from the info, a blank line, the data, and the closing
     * boundary. The data is the bitmap from Utils.getCompressedBitmap (called with 480 and 800)
     * re-encoded by HttpHelper, not the raw file bytes.
     */
    private byte[] getUploadFileBytes(FileInfo uploadFileInfo) {
        File file = new File(uploadFileInfo.getFilePath());
        if (!file.exists() || !file.isFile()) {
            throw new IllegalArgumentException("the 'Upload File' is not found");
        }

        String fileKey = uploadFileInfo.getFileKey();
        if (TextUtils.isEmpty(fileKey)) {
            throw new IllegalArgumentException("the 'Upload Key' is undefined");
        }

        String fileType = uploadFileInfo.getFileType();
        if (TextUtils.isEmpty(fileType)) {
            throw new IllegalArgumentException("the 'file type' is undefined");
        }

        byte[] bytesArray = null;
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(MP_BOUNDARY).append("\r\n");
        strBuilder.append("Content-Disposition: form-data; ");
        strBuilder.append("name=\"").append(fileKey).append("\"; ");
        strBuilder.append("filename=\"").append(file.getName()).append("\"\r\n");
        strBuilder.append("Content-Type: ").append(fileType).append("\r\n\r\n");
        // getBytes uses the platform default charset, so a non-ASCII key or file name is encoded
        // in that charset.
        bytesArray = strBuilder.toString().getBytes();

        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(0);
        if (bytesArray != null) {
            byteBuffer.append(bytesArray, 0, bytesArray.length);
        }

        Bitmap bt = Utils.getCompressedBitmap(uploadFileInfo.getFilePath(), 480, 800);
        bytesArray = HttpHelper.bitmap2bytes(bt);
        // If the bitmap could not be converted, the part has headers but no data and the closing
        // boundary follows at once.
        if (bytesArray != null) {
            byteBuffer.append(bytesArray, 0, bytesArray.length);
            bytesArray = "\r\n\r\n".getBytes();
            byteBuffer.append(bytesArray, 0, bytesArray.length);
        }

        bytesArray = END_MP_BOUNDARY.getBytes();
        byteBuffer.append(bytesArray, 0, bytesArray.length);

        return byteBuffer.toByteArray();
    }

    /**
     * 获取NameValuePair上传的文本参数
     * 
     * @param params 参数集合
     * @return 返回byte数组
     */
    private byte[] getUploadParamsBytes(ArrayList<NameValuePair> params) {
        // A null or empty list returns null so upload appends nothing; because null pairs and
        // empty names are skipped, the result can also be an empty array.
        if (params == null || params.isEmpty()) {
            return null;
        }

        ByteArrayBuffer byteBuffer = new ByteArrayBuffer(0);
        for (NameValuePair namePair : params) {
            if (namePair == null) {
                continue;
            }

            String paramName = namePair.getName();
            if (TextUtils.isEmpty(paramName)) {
                continue;
            }

            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(MP_BOUNDARY).append("\r\n");
            strBuilder.append("content-disposition: form-data; ");
            strBuilder.append("name=\"").append(paramName).append("\"\r\n\r\n");
            // For name a and value 1 the part reads --BOUNDARY, CRLF, content-disposition:
            // form-data; name="a", a blank line, then 1 and CRLF; a null value is written as the
            // text null.
            strBuilder.append(namePair.getValue()).append("\r\n");

            byte[] bytesArray = strBuilder.toString().getBytes();
            if (bytesArray != null) {
                byteBuffer.append(bytesArray, 0, bytesArray.length);
            }
        }

        return byteBuffer.toByteArray();
    }

    /**
     * Concatenates usable cookies with no separator beyond the trailing semicolon each is given;
     * empty entries and the literal null in any case are skipped. For example ["a=1", "null",
     * "b=2;"] becomes "a=1;b=2;", and a null or empty array gives an empty string.
     */
    private String getHttpCookie() {
        String httpCookie = "";
        if (mCookies != null && mCookies.length > 0) {
            for (String cookie : mCookies) {
                if (!TextUtils.isEmpty(cookie) && !cookie.equalsIgnoreCase("null")) {
                    if (!cookie.endsWith(";")) {
                        cookie = cookie.concat(";");
                    }
                    httpCookie = httpCookie.concat(cookie);
                }
            }
        }

        LogUtil.d(TAG, "the attached httpCookie = " + httpCookie);
        return httpCookie;
    }
    
}
