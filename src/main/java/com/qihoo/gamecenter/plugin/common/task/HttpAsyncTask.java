package com.qihoo.gamecenter.plugin.common.task;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.plugin.common.http.HttpExecutor;
import com.qihoo.gamecenter.plugin.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * One open API request on a worker thread: a POST of getPostParams to getPostUrl (or a GET of
 * getGetUrl), whose reply content getHttpResp turns into the result the listener gets on the main
 * thread. No params, a failed request or a reply that is not JSON give getHttpResp(null); a task
 * that sets mSecretKey gets the reply decrypted with it.
 */
public abstract class HttpAsyncTask extends AsyncTask<String, Void, Object> {

	public interface HttpListener {
		void onResult(Object result);
	}

	protected Context mContext;
	protected String mSecretKey;
	private HttpListener mListener;
	private boolean mPost;

	public HttpAsyncTask(Context context, HttpListener listener, boolean post) {
		mContext = context;
		mListener = listener;
		mPost = post;
	}

	protected abstract Object getHttpResp(JSONObject json);

	protected abstract String getGetUrl(Context context, String... params);

	protected abstract Map getPostParams(Context context, String... params);

	protected abstract String getPostUrl();

	protected boolean needEncryptParams() {
		return false;
	}

	/** The index-th param, null when there is none. */
	public static String getParam(int index, String... params) {
		return params != null && index >= 0 && index < params.length ? params[index] : null;
	}

	@Override
	protected Object doInBackground(String... params) {
		HttpExecutor executor = HttpExecutor.newInstance(mContext);
		String reply = null;
		if (mPost) {
			Map ps = getPostParams(mContext, params);
			if (ps != null) {
				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
				Iterator it = ps.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry entry = (Map.Entry) it.next();
					pairs.add(new BasicNameValuePair((String) entry.getKey(), (String) entry.getValue()));
				}
				reply = executor.doPost(getPostUrl(), pairs, mSecretKey);
			}
		} else {
			String url = getGetUrl(mContext, params);
			if (url != null) {
				reply = executor.doGet(url, mSecretKey);
			}
		}
		JSONObject content = null;
		try {
			JSONObject wrapper = reply == null ? null : new JSONObject(reply);
			if (wrapper != null && wrapper.optInt("error_code", -1) == HttpConst.ERROR_CODE_NORMAL) {
				content = wrapper.optJSONObject("content");
			}
		} catch (Exception e) {
			LogUtil.d("HttpAsyncTask", "reply: " + e);
		}
		return getHttpResp(content);
	}

	@Override
	protected void onPostExecute(Object result) {
		if (mListener != null) {
			mListener.onResult(result);
		}
	}
}
