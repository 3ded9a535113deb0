package com.qihoo.gamecenter.paysdk.plugin.account;

import android.content.Context;
import android.content.Intent;

import com.qihoo.a.a.a;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.plugin.account.AccountService;
import com.qihoo.gamecenter.sdk.plugin.login.AccountInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The login's way to the account centre's service, once LoginLayer has bound it: the accounts the
 * service holds on this device ("getAccounts": [{name, token}]), each with its login token.
 */
public class AccountAgent implements AccountService {
	private final Context mContext;
	private volatile a mService;

	public AccountAgent(Context context, Intent intent) {
		mContext = context;
	}

	public void setAccountService(a service) {
		mService = service;
	}

	@Override
	public boolean canLoginByService() {
		return mService != null;
	}

	@Override
	public LinkedList getServiceAccounts() {
		a service = mService;
		String[] out = new String[1];
		try {
			if (service == null || service.a(mContext.getPackageName(), Utils.getAppKey(mContext), "getAccounts", out) != 0) {
				return null;
			}
			JSONArray list = new JSONArray(out[0]);
			LinkedList accounts = new LinkedList();
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				AccountInfo info = new AccountInfo(item.getString("name"), null);
				info.serviceToken = item.optString("token");
				accounts.add(info);
			}
			return accounts;
		} catch (Exception e) {
			return null;
		}
	}
}
