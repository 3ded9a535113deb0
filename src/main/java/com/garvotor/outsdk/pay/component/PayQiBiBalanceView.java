/*
 * Shows a coin balance fetched from the pay server and keeps it for callers. Each query copies the
 * user parameters given at construction, adds the app key, signs them and posts them. The reply
 * handler stores the balance, sets loaded on success, rewrites the text, and then calls the
 * listener on success and failure alike. The intent passed to the constructor is not kept.
 */
package com.garvotor.outsdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * The user's Acme coin balance, as the pay server answers it; the listener hears each answer.
 */
public class PayQiBiBalanceView extends TextView {

	public interface OnQueryListener {
		void onQueried();
	}

	private final Activity activity;
	private final Map<String, String> userParams;
	private OnQueryListener listener;
	/**
	 * Holds the last balance the server reported, in fen; a failed query leaves it, and loaded, as
	 * they were.
	 */
	private long balance;
	private boolean loaded;

	/** userParams: the user's part of a pay request (PayHelper.fromIntent). */
	public PayQiBiBalanceView(Activity activity, Intent intent, Map<String, String> userParams) {
		super(activity);
		this.activity = activity;
		this.userParams = userParams;
		setTextColor(0xff4b4b47);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 13.3F));
	}

	public void setOnQueryListener(OnQueryListener listener) {
		this.listener = listener;
	}

	/** In fen. */
	public long getBalance() {
		return balance;
	}

	public boolean isBalanceLoaded() {
		return loaded;
	}

	/** reload: forget the balance shown until the new answer comes. */
	public void refresh(boolean reload) {
		// Only a reload clears loaded; a failed answer does not.
		if (reload) {
			loaded = false;
		}
		query();
	}

	public void query() {
		setText("Acme\u5e01\u4f59\u989d\uff1a\u67e5\u8be2\u4e2d\u2026");
		// app_key goes into this copy, not into the map passed to the constructor.
		final Map<String, String> ps = new TreeMap<String, String>(userParams);
		ps.put("app_key", Utils.getAppKey(activity));
		Utils.getSignedParams(ps, Utils.getPrivateKey(activity));
		new HttpAsyncTask(activity, new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				JSONObject reply = (JSONObject) result;
				// A missing error_code reads as -1, so a reply without one counts as a failure.
				if (reply != null && reply.optInt("error_code", -1) == 0) {
					balance = reply.optLong("balance");
					loaded = true;
					// Integer division drops the fen: a balance of 1250 shows as 12.
					setText("Acme\u5e01\u4f59\u989d\uff1a" + balance / 100 + "\u4e2a");
				} else {
					setText("Acme\u5e01\u4f59\u989d\u67e5\u8be2\u5931\u8d25");
				}
				if (listener != null) {
					listener.onQueried();
				}
			}
		}, true) {
			@Override
			protected Object getHttpResp(JSONObject json) {
				return json;
			}

			@Override
			protected String getGetUrl(Context context, String... params) {
				return null;
			}

			@Override
			protected Map getPostParams(Context context, String... params) {
				return ps;
			}

			@Override
			protected String getPostUrl() {
				return "https://openapi.360.cn/internal/qcoin_balance.json";
			}
		}.execute();
	}
}
