package com.qihoo.gamecenter.sdk.plugin.register.rapid;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.net.http.HttpRequester;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the account server whether a name is taken (extra: the caller's source token). A taken
 * name is remembered, as a refused registration does, and its tip shows while it is still typed.
 */
final class CheckNameTask extends AsyncTask<Void, Void, Boolean> {
	private final RegisterName name;
	private final String account;
	private final String extra;

	CheckNameTask(RegisterName name, String account, String extra) {
		this.name = name;
		this.account = account;
		this.extra = extra;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("method", "CommonAccount.checkAccountExist");
		urlParams.put("account", account);
		String reply = HttpRequester.create(name.activity, ViewUtils.getUserAgent())
				.request(UrlBuilder.buildUrl(name.activity, urlParams, extra));
		try {
			return new JSONObject(reply).getInt("errno") == 1037;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean taken) {
		if (taken) {
			name.lastCheckedName = account;
			name.lastCheckTime = System.currentTimeMillis();
			if (TextUtils.equals(account, name.nameEdit.getText().toString())) {
				name.showTip(StringResolver.getString(UiStringKey.reg_account_used), name.accountRow);
			}
		}
	}
}
