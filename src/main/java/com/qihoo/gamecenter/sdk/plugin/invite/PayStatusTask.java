/*
 * Bridges the plugin's dispatcher to the payment library's order-status request. execute hands the
 * extras qihoo_user_id and order_id to an asynchronous task, and that task's listener turns the
 * returned PayStatus into the JSON reply sent to the callback.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.garvotor.outsdk.pay.task.PayStatus;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;

import org.json.JSONObject;

/**
 * An order's status (function code 21): the pay server's answer for the qihoo_user_id's order_id
 * (status_code 1 paid, 2 failed, else not paid yet), or error_code -1 when none came.
 */
public class PayStatusTask implements ExecuteModule {
	private final Context context;

	public PayStatusTask(Context context) {
		this.context = context;
	}

	@Override
	public void execute(Context ctx, int msgWhat, final Intent param, final IDispatcherCallback callback) {
		new com.garvotor.outsdk.pay.task.PayStatusTask(context, new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				PayStatus status = (PayStatus) result;
				JSONObject json = new JSONObject();
				try {
					json.put("order_id", param.getStringExtra("order_id"));
					// A null result gets error_code -1 and the network-retry text, with no status
					// fields; order_id is echoed either way.
					if (status == null) {
						json.put("error_code", -1).put("error_msg",
								OutRes.getString(OutRes.string.pls_check_net_then_retry));
					} else {
						json.put("error_code", status.errorCode).put("status_code", status.statusCode)
								.put("status_text", status.statusText).put("is_bind", status.isBind)
								.put("amount", status.amount);
					}
				} catch (Exception e) {
					// A failed put is only logged, and whatever keys were already added are still
					// sent below.
					e.printStackTrace();
				}
				callback.onFinished(json.toString());
			}
		}).execute(param.getStringExtra("qihoo_user_id"), param.getStringExtra("order_id"));
	}
}
