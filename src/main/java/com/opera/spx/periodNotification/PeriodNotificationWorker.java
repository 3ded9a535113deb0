/*
 * Polls the service URL on its own thread. When the time stored under "scheduledTime" in shared
 * preferences has passed, it posts the payload, shows a notification if the JSON reply has a title
 * and content, and stores the next due time from the reply's interval in hours; otherwise it
 * sleeps until the stored time. The loop ends when the service is stopped, the network is
 * unavailable, the host cannot be reached or resolved, or the sleep is interrupted, and it then
 * stops the service.
 */
package com.opera.spx.periodNotification;

import android.content.SharedPreferences;
import android.os.Looper;

import com.opera.spx.common.NetworkChangedReceiver;
import com.opera.spx.common.NotificationHelper;

import java.net.UnknownHostException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

final class PeriodNotificationWorker implements Runnable {
	final PeriodNotificationService service;

	PeriodNotificationWorker(PeriodNotificationService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		BasicResponseHandler responseHandler = new BasicResponseHandler();
		// One HttpPost with 30-second connect and read timeouts is reused for every round; only
		// its entity is replaced.
		HttpPost post = new HttpPost(service.serviceUrl);
		post.setHeader("Accept", "application/json");
		post.setHeader("Content-Type", "application/json");
		final HttpParams params = post.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		post.setParams(params);
		Looper.prepare();
		long scheduledSleepTime = 24*60*60*1000;  // 第一次请求默认1天, 之后就按服务器返回的时间间隔去请求了
		while (!service.stopped && NetworkChangedReceiver.isNetworkAvailable(service)) { // 如果网络不可用则直接退出
			try {
				long curTime = System.currentTimeMillis();
				SharedPreferences sp = service.getSharedPreferences("spx_cnm_prefs", service.MODE_PRIVATE);
				// A missing key reads as 0, so the first pass with no stored time requests at
				// once.
				long scheduledTime = sp.getLong("scheduledTime", 0);
				if (curTime >= scheduledTime) {
					// 时间到了
					String payload = service.buildPayload();
					if (payload.length() > 0) {
						scheduledSleepTime = 24*60*60*1000;
						// A new client each round, shut down in the finally block so its
						// connections close even when execute throws.
						final HttpClient httpclient = new DefaultHttpClient();
						service.applyProxy(httpclient);
						StringEntity entity = new StringEntity(payload, "UTF-8");
						post.setEntity(entity);
						final String resp;
						try {
							resp = httpclient.execute(post, responseHandler);
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
						if (resp == null || resp.length() <= 0) {
							// 服务器挂掉或者网络不通, 等1天重试好了
							scheduledSleepTime = 24*60*60*1000;
						} else {
							JSONObject jsonMap = new JSONObject(resp);
							// 把小时转为毫秒
							scheduledSleepTime = (long)(jsonMap.getDouble("i")*3600*1000);
							if (scheduledSleepTime <= 0) {
								// Zero would re-request at once and a negative value makes sleep throw.
								scheduledSleepTime = 24*60*60*1000;
							}
							// isNull is true both for a missing key and for JSON null, so either
							// one skips the notification.
							if (!jsonMap.isNull("t") && !jsonMap.isNull("c")) {
								// 这是通知结构，显示吧
								String title = jsonMap.getString("t");
								String content = jsonMap.getString("c");
								if (title.length() > 0 && content.length() > 0) {
									String url = null;
									if (!jsonMap.isNull("u")) {
										url = jsonMap.getString("u");
									}
									String actionName = null;
									if (!jsonMap.isNull("p")) {
										actionName = jsonMap.getString("p");
									}

									// Checked again because onDestroy may have run while the
									// request was in flight.
									if (!service.stopped) {
										NotificationHelper.showNotification(service, actionName, title, content, url);
									}
								}
							}

							// 存储下一次的请求时间到sp
							if (scheduledSleepTime > 0) {
								long tmpcurtime = System.currentTimeMillis();
								long tmpscheduledTime = tmpcurtime+scheduledSleepTime;
								SharedPreferences sp1 = service.getSharedPreferences("spx_cnm_prefs", service.MODE_PRIVATE);
								SharedPreferences.Editor editor = sp1.edit();
								editor.putLong("scheduledTime", tmpscheduledTime);
								editor.commit();
							}
						}
					}
				} else {
					// Not due yet, so the sleep is exactly the remaining gap: due at 10000 with
					// now at 4000 sleeps 6000 ms.
					scheduledSleepTime = scheduledTime - curTime;
				}
			} catch (HttpHostConnectException e) {
				break;
			} catch (UnknownHostException e) {
				break;
			} catch (Exception e) {
			}

			try {
				// onDestroy's interrupt normally arrives during this sleep, which breaks out of
				// the loop.
				Thread.sleep(scheduledSleepTime);
			} catch (InterruptedException e1) {
				break;
			}
		}
		// Every exit from the loop reaches this line, so the service stops itself once polling
		// ends.
		service.stopSelf();
	}
}
