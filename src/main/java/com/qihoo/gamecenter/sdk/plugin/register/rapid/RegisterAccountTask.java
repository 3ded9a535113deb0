/*
 * Runs the registration request off the UI thread. With no network it skips the request and
 * answers null; otherwise it answers the layout's registerByName map. Back on the UI thread it
 * logs the time since startTime and hides the progress. A null then goes to onNetworkError and any
 * map to onRegisterResult.
 */
package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.Map;

/**
 * Sends a name registration off the UI thread; then takes the progress down and hands the answer
 * to the page, or tells it there was no network.
 */
final class RegisterAccountTask extends AsyncTask<Void, Void, Map> {
	private final RegisterOperationHandler handler;
	private final String account;
	private final String pwd;
	private final String typedCode;
	private final String captchaKey;
	private final RapidRegisterCallback callback;
	/**
	 * Taken by the caller, so the logged cost covers queueing as well as the request.
	 */
	private final long startTime;

	RegisterAccountTask(RegisterOperationHandler handler, String account, String pwd, String typedCode, String captchaKey,
			RapidRegisterCallback callback, long startTime) {
		this.handler = handler;
		this.account = account;
		this.pwd = pwd;
		this.typedCode = typedCode;
		this.captchaKey = captchaKey;
		this.callback = callback;
		this.startTime = startTime;
	}

	@Override
	protected Map doInBackground(Void... params) {
		// The null answer is the only signal for no network, so a null from registerByName is
		// reported the same way.
		if (!ViewUtils.isNetworkAvailable(handler.layout.activity)) {
			return null;
		}
		return handler.layout.registerByName(account, pwd, typedCode, captchaKey);
	}

	@Override
	protected void onPostExecute(Map result) {
		Logger.debug("RegisterAccountTask", "register cost " + (System.currentTimeMillis() - startTime) + "ms");
		// The progress comes down before either callback, so the page never handles the answer
		// behind it.
		handler.layout.hideProgress(false);
		if (result == null) {
			callback.onNetworkError();
		} else {
			callback.onRegisterResult(result);
		}
	}
}
