package com.qihoo.gamecenter.plugin.common.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * A request on a worker thread whose result is the reply as HttpExecutor gives it; the listener
 * passed to execute gets it on the main thread.
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Void, String> {

	public interface Listener {
		void onResult(String result);
	}

	protected Context mContext;
	protected Intent mIntent;
	private Listener mListener;

	public BaseAsyncTask(Context context, Intent intent) {
		mContext = context;
		mIntent = intent;
	}

	public final AsyncTask<String, Void, String> execute(Listener listener, String... params) {
		mListener = listener;
		return execute(params);
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener != null) {
			mListener.onResult(result);
		}
	}
}
