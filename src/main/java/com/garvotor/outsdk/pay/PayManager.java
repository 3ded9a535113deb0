package com.garvotor.outsdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.garvotor.outsdk.pay.component.PayProgressManager;
import com.garvotor.outsdk.pay.task.CardPayTask;
import com.garvotor.outsdk.pay.task.PayResult;
import com.garvotor.outsdk.pay.task.PayStatusTask;
import com.garvotor.outsdk.pay.task.QiHooCoinOrderTask;
import com.garvotor.outsdk.pay.task.QuickPayTask;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.task.BaseAsyncTask;
import com.qihoo.gamecenter.plugin.common.task.HttpAsyncTask;

import org.json.JSONObject;

/**
 * Takes a payment: places the order for the pay type (a phone or J card through CardPayTask, a
 * credit card through QuickPayTask, Acme coins through QiHooCoinOrderTask), then asks the order's
 * status, and tells the callback how it ended, with the order id as data. Alipay and the savings
 * card place their order through CardPayTask and hand it to the outside pay app, started for the
 * request code that APayContainer.handleActivityResult reads (2 for Alipay, 1048577 for the bank).
 */
public enum PayManager {
	INSTANCE;

	/** The outside pay app's action (the Alipay app, the bank's pay app); it answers the container. */
	public static final String PAY_APP_ACTION = "com.garvotor.outsdk.pay.action.PAY_APP";

	public interface Callback {
		void onResult(PayStatus status, String data, String message);
	}

	public void startPay(final Activity activity, final Intent intent, PayTypeInfo payType, String[] params,
			final Callback callback) {
		final HttpAsyncTask.HttpListener orderListener = new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				PayResult order = (PayResult) result;
				if (order == null) {
					onOrder(activity, intent, -1, null, null, callback);
				} else {
					onOrder(activity, intent, order.getErrorCode(), order.getOrderId(), order.getMessage(), callback);
				}
			}
		};
		String code = payType.code;
		if ("MOBILE_CARD".equalsIgnoreCase(code) || "JCARD".equalsIgnoreCase(code)) {
			new CardPayTask(activity, orderListener, intent).execute(params);
		} else if ("CREDIT_QUICKPAY".equalsIgnoreCase(code)) {
			new QuickPayTask(activity, orderListener, intent).execute(params);
		} else if ("zfb".equalsIgnoreCase(code) || "MOBILE_PAYPALM".equalsIgnoreCase(code)) {
			final int requestCode = "zfb".equalsIgnoreCase(code) ? 2 : 1048577;
			new CardPayTask(activity, new HttpAsyncTask.HttpListener() {
				@Override
				public void onResult(Object result) {
					PayResult order = (PayResult) result;
					if (order == null || !order.isSuccess()) {
						orderListener.onResult(result);
						return;
					}
					activity.startActivityForResult(new Intent(PAY_APP_ACTION).putExtra("order_id", order.getOrderId())
							.putExtra("amount", intent.getStringExtra("pay_amount"))
							.putExtra("bank_code", intent.getStringExtra("bank_code")), requestCode);
				}
			}, intent).execute(params);
		} else if ("360bi".equalsIgnoreCase(code)) {
			new QiHooCoinOrderTask(activity, intent).execute(new BaseAsyncTask.Listener() {
				@Override
				public void onResult(String reply) {
					JSONObject order = null;
					try {
						order = new JSONObject(reply).optJSONObject("content");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (order == null) {
						onOrder(activity, intent, -1, null, null, callback);
					} else {
						onOrder(activity, intent, order.optInt("error_code", -1), order.optString("order_id"),
								order.optString("error"), callback);
					}
				}
			});
		} else {
			return;
		}
		PayProgressManager.INSTANCE.show(activity, OutRes.getString(OutRes.string.pay_on_going));
	}

	/** errorCode -1 with no message: no answer came. */
	void onOrder(Activity activity, Intent intent, int errorCode, final String orderId, String message,
			final Callback callback) {
		if (errorCode != 0) {
			PayProgressManager.INSTANCE.dismiss();
			PayStatus status = errorCode == QuickPayTask.ERROR_VERIFY_NEEDED ? PayStatus.VERIFY_NEEDED
					: errorCode == QuickPayTask.ERROR_VERIFY_INCORRECT ? PayStatus.VERIFY_INCORRECT
					: errorCode == QuickPayTask.ERROR_NOT_CREDIT_CARD ? PayStatus.NOT_CREDIT_CARD
					: message == null ? PayStatus.ORDER_FAILURE : PayStatus.FAILURE;
			callback.onResult(status, "", message == null
					? OutRes.getString(OutRes.string.pls_check_net_then_retry) : message);
			return;
		}
		new PayStatusTask(activity, new HttpAsyncTask.HttpListener() {
			@Override
			public void onResult(Object result) {
				PayProgressManager.INSTANCE.dismiss();
				com.garvotor.outsdk.pay.task.PayStatus state = (com.garvotor.outsdk.pay.task.PayStatus) result;
				if (state != null && state.errorCode == 0
						&& state.statusCode == com.garvotor.outsdk.pay.task.PayStatus.STATUS_PAID) {
					callback.onResult(PayStatus.SUCCESS, orderId, "");
				} else if (state != null && state.errorCode == 0
						&& state.statusCode == com.garvotor.outsdk.pay.task.PayStatus.STATUS_FAILED) {
					callback.onResult(PayStatus.FAILURE, orderId, state.statusText);
				} else {
					callback.onResult(PayStatus.ONGOING, orderId, state == null ? "" : state.statusText);
				}
			}
		}).execute(intent.getStringExtra("qihoo_user_id"), orderId);
	}
}
