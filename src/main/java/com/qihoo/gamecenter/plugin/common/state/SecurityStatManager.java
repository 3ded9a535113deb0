/*
 * Collects statistic values by key in one process-wide instance and posts them as one signed
 * request per send. addStatParam fills a key-sorted map; sendStatParam copies and clears it under
 * the instance lock, adds the user id and app key, signs the copy, and posts it from a new thread
 * so the caller never waits on the network.
 */
package com.qihoo.gamecenter.plugin.common.state;

import android.content.Context;

import com.qihoo.gamecenter.plugin.common.http.HttpExecutor;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The pay screens' statistics: values by key, collected while a screen is up and sent, signed,
 * for the user when it ends.
 */
public final class SecurityStatManager {
	private static SecurityStatManager instance;
	private final Context context;
	private final Map<String, String> params = new TreeMap<String, String>();

	private SecurityStatManager(Context context) {
		// The application context, so the shared instance holds on to no screen.
		this.context = context.getApplicationContext();
	}

	public static synchronized SecurityStatManager getInstance(Context context) {
		if (instance == null) {
			instance = new SecurityStatManager(context);
		}
		return instance;
	}

	public synchronized void addStatParam(String key, String value) {
		params.put(key, value);
	}

	/** Sends the collected values on a worker thread and starts a new collection. */
	public synchronized void sendStatParam(String userId) {
		// The worker thread reads only this copy, so values added after this call go to the next
		// send.
		final Map<String, String> ps = new TreeMap<String, String>(params);
		params.clear();
		ps.put("user_id", userId);
		ps.put("app_key", Utils.getAppKey(context));
		// This puts "sign" into ps itself; the pairs below are built from ps, not from the
		// returned query.
		Utils.getSignedParams(ps, Utils.getPrivateKey(context));
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Iterator<Map.Entry<String, String>> it = ps.entrySet().iterator(); it.hasNext();) {
					Map.Entry<String, String> entry = it.next();
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				HttpExecutor.newInstance(context).doPost("https://openapi.360.cn/internal/pay_stat.json", pairs);
			}
		}).start();
	}
}
