/*
 * Provides one shared agent for the game center plugin's HTTP calls, and each call sends the
 * current user's cookies. Plain GET and POST calls make a new HttpExecutor per call. The
 * deprecated "IgnoreLocal" variants then take the "content" object out of the JSON reply and may
 * show an error toast on the UI thread. The headshot upload builds its own multipart POST on the
 * client from SingleHttpClient. The login and captcha requests pass handlers that copy response
 * headers into CurrentUser or AgencyCache before the body is returned.
 */
package com.qihoo.gamecenter.plugin.common.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServerAgentImpl implements HttpServerAgent {

	static String TAG = "HttpImageAgentImpl";

	private static HttpServerAgent sInstance;

	/**
	 * These values tell doGetLoginInfo which response headers to read; MODEL_NORMAL, or any other
	 * value, makes its handler read no headers.
	 */
	public static final int MODEL_NORMAL = 0;
	public static final int MODEL_LOGIN = 1;
	public static final int MODEL_AUTHORIZATIONCODE = 2;

	/**
	 * Comes from the first getInstance call; HttpExecutor receives it, and error toasts appear
	 * only when it is an Activity.
	 */
	private Context mContext;

	private HttpServerAgentImpl(Context context) {
		mContext = context;
	}

	/**
	 * Only the first caller's context is stored, and later contexts are ignored; synchronized
	 * stops two threads from each creating an instance.
	 */
	public static synchronized HttpServerAgent getInstance(final Context context) {
		if (sInstance == null) {
			sInstance = new HttpServerAgentImpl(context);
		}
		return sInstance;
	}

	@Override
	@Deprecated
	public String doPostHttpRespIgnoreLocal(ArrayList nParams, String url) {
		return doPostHttpRespIgnoreLocal(nParams, url, null);
	}

	@Override
	@Deprecated
	public String doPostHttpRespIgnoreLocal(ArrayList nParams, String url, String secretKey) {
		String result = doPostHttpResp(nParams, url, secretKey);
		result = getContentResp(result, false);
		return result;
	}

	@Override
	@Deprecated
	public String doGetHttpRespIgnoreLocal(String url) {
		String result = doGetHttpResp(url);
		// GET replies are always treated as game API replies, so any nonzero error_code that has a
		// message shows a toast.
		result = getContentResp(result, true);
		return result;
	}

	@Override
	@Deprecated
	public String doGetHttpRespIgnoreLocal(String url, boolean isGameApi) {
		String result = doGetHttpResp(url);
		result = getContentResp(result, isGameApi);
		return result;
	}

	/**
	 * Returns the "content" object re-serialized, or null when the input is empty, is not valid
	 * JSON, or has no "content" object. Example:
	 * {"error_code":5,"error_msg":"x","content":{"a":1}} with isGameApi true shows a toast for
	 * code 5 and returns {"a":1}.
	 */
	private String getContentResp(final String jsonStr, final boolean isGameApi) {
		String result = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject json = null;
			try {
				json = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != json) {
				// A missing error_code becomes 0, and showLocalErrorToast ignores 0.
				int errNo = json.optInt("error_code", 0);
				// For non-game replies, only the WAP APN error code leads to a toast.
				if (isGameApi || HttpConst.ERROR_CODE_NOT_SUPPORT_APN_WAP == errNo) {
					String errMsg = json.optString("error_msg");
					showLocalErrorToast(mContext, errNo, errMsg);
				}
				JSONObject jsonContent = json.optJSONObject("content");
				if (null != jsonContent) {
					result = jsonContent.toString();
				}
			}
		}
		return result;
	}

	private void showLocalErrorToast(final Context context, final int errNo, final String errMsg) {
		// The request may run off the main thread, so the toast is posted through runOnUiThread; a
		// non-Activity context, a zero code or an empty message shows nothing.
		if ((0 != errNo) && (!TextUtils.isEmpty(errMsg) && (null != context) && (context instanceof Activity))) {
			((Activity) context).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					ErrorToastUtils.showToast(context, OutRes.getString(OutRes.string.error_tips), errNo, errMsg);
				}
			});
		}
	}

	private String inputStreamToString(final InputStream in) {
		String result = null;
		StringBuilder sb = null;
		BufferedReader br = null;
		String line = null;

		try {
			br = new BufferedReader(new InputStreamReader(in));
			sb = new StringBuilder();
			while ((line = br.readLine()) != null) {

				// Lines are joined with '\r' instead of their original line ends, and a separator
				// is added only once the builder holds text, so "a\nb\n" becomes "a\rb" and
				// leading empty lines are dropped.
				if (sb.length() != 0) {
					sb.append('\r');
				}
				sb.append(line);
			}
			// If reading fails, the catch leaves result null.
			result = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public String doPostHttpResp(ArrayList nameValuePairs, String url) {
		return doPostHttpResp(nameValuePairs, url, null);
	}

	@Override
	public String doPostHttpResp(ArrayList nameValuePairs, String url, String secretKey) {
		HttpExecutor httpExecutor = HttpExecutor.newInstance(mContext);
		// Cookies are read again on every call, so requests made after a login carry the new
		// cookies.
		httpExecutor.setCookies(CurrentUser.getCookieArray());
		return httpExecutor.doPost(url, nameValuePairs, secretKey);
	}

	@Override
	public String doPostHeadshotHttpResp(String url, String imagePath) {
		String result = null;
		InputStream inputStream = null;
		try {
			HttpClient httpClient = SingleHttpClient.newInstance(null);
			if (null != httpClient) {
				// Timeouts and redirect handling are set on this client's params before the POST
				// is built.
				final HttpParams params = httpClient.getParams();
				if (null != params) {
					HttpConnectionParams.setConnectionTimeout(params, HttpConst.CONN_TIMEOUT);
					HttpConnectionParams.setSoTimeout(params, HttpConst.SO_TIMEOUT);
					HttpClientParams.setRedirecting(params, true);
					HttpPost httpPost = new HttpPost(url);
					File file = new File(imagePath);
					MultipartEntity multipartEntity = new MultipartEntity();

					// The file is sent in the form part "head_shot" and labelled image/jpeg
					// whatever its real type.
					FileBody fileBody = new FileBody(file, "image/jpeg");
					multipartEntity.addPart("head_shot", fileBody);
					httpPost.setHeader("Charset", "UTF-8");
					// This path sends one Cookie header string, while the executor paths pass the
					// cookie array.
					String cookie = CurrentUser.getCookie();
					httpPost.setHeader("Cookie", cookie);
					httpPost.setEntity(multipartEntity);
					HttpResponse httpResponse = httpClient.execute(httpPost);

					// Any status other than 200 leaves result null and does not read the body.
					if (null != httpResponse && HttpStatus.SC_OK == httpResponse.getStatusLine().getStatusCode()) {
						inputStream = httpResponse.getEntity().getContent();
						result = inputStreamToString(inputStream);
					}
				}
			}
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The response stream is closed whether or not the read succeeded.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		LogUtil.d(TAG, "doPostHeadshotHttpResp result --> " + result + " " + url);
		return result;
	}

	@Override
	public String doGetHttpResp(String url) {
		return doGetHttpResp(url, null);
	}

	@Override
	public String doGetHttpResp(String url, String secretKey) {
		HttpExecutor httpExecutor = HttpExecutor.newInstance(mContext);
		httpExecutor.setCookies(CurrentUser.getCookieArray());
		return httpExecutor.doGet(url, secretKey);
	}

	/**
	 * get login information; the response headers are handled according to the model
	 */
	@Override
	public String doGetLoginInfo(final String url, final int model) {
		LogUtil.d(TAG, "doGetLoginInfo " + url);
		HttpExecutor httpExecutor = HttpExecutor.newInstance(mContext);
		httpExecutor.setCookies(CurrentUser.getCookieArray());
		HttpResultHandler resultHandler = new HttpResultHandler() {

			@Override
			public String handleHttpResult(BasicHeader[] headers, String result, Handler handler) {
				// With no headers, the body is returned and no user state changes.
				if (null != headers && headers.length > 0) {
					if (MODEL_LOGIN == model) {
						for (BasicHeader header : headers) {
							if (HttpExecutor.SET_COOKIE.equalsIgnoreCase(header.getName())) {
								String cookie = header.getValue();
								// The loop never breaks, so every Set-Cookie header goes to
								// peekUCookie360 and the last UCID header wins.
								CurrentUser.peekUCookie360(cookie);
							}
							if (HttpExecutor.P_LOGIN_UCID.equalsIgnoreCase(header.getName())) {
								String uc_id = header.getValue();
								CurrentUser.setUCID360(uc_id);
							}
						}
					} else if (MODEL_AUTHORIZATIONCODE == model) {
						for (BasicHeader header : headers) {
							if (HttpExecutor.AUTHORIZATION_CODE.equalsIgnoreCase(header.getName())) {
								String code = header.getValue();
								if (!TextUtils.isEmpty(code)) {
									AgencyCache.setAuthorizationCode(code);
								}
								// The search stops at the first authorization code header even
								// when its value is empty, and then the cached code is left as it
								// was.
								break;
							}
						}
					}
				}
				return result;
			}
		};
		return httpExecutor.doGet(url, resultHandler, null);
	}

	@Override
	public String doGetCaptcha(String url) {
		HttpExecutor httpExecutor = HttpExecutor.newInstance(mContext);
		httpExecutor.setCookies(CurrentUser.getCookieArray());
		return httpExecutor.doGet(url, new HttpResultHandler() {

			@Override
			public String handleHttpResult(BasicHeader[] headers, String result, Handler handler) {
				if (null != headers && headers.length > 0) {
					for (int i = 0; i < headers.length; ++i) {
						BasicHeader nameValue = headers[i];
						// Only the first Set-Cookie header is checked; the loop breaks after it
						// even when no reset happens.
						if (HttpExecutor.SET_COOKIE.equalsIgnoreCase(nameValue.getName())) {
							String cookie = nameValue.getValue();
							// The stored cookie is replaced only when the header value contains
							// "Q".
							if (!TextUtils.isEmpty(cookie) && cookie.contains("Q")) {
								CurrentUser.resetUCookie(cookie);
							}
							break;

						}
					}
				}
				return result;
			}
		}, null);
	}
}
