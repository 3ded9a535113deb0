/*
 * Fetches the user's messages from the game-centre server on a worker thread. On the UI thread it
 * then shows the newest message, or the server's error text, in a dialog that cannot be dismissed.
 * Pressing confirm hands the answer to the host and closes the container. When there is no text to
 * show, the answer is sent at once.
 */
package com.qihoo.gamecenter.sdk.plugin.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.invite.GameCenterTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The note dialog of the game centre's news for the user: its newest message (MessageTask's), or
 * why it could not be fetched. Closing it answers the message shown, or the error; with no message
 * it answers at once.
 */
public class IntelligenceDialogModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		final Activity activity = (Activity) target;
		new Thread() {
			@Override
			public void run() {
				// The network call runs off the UI thread; show() builds views, so it is posted
				// back to the UI thread.
				final String reply = GameCenterTask.request(activity, "/message/list");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						show(activity, reply);
					}
				});
			}
		}.start();
	}

	static void show(final Activity activity, String reply) {
		JSONObject json = new JSONObject();
		try {
			json = new JSONObject(reply);
		} catch (Exception e) {
			// request() always answers JSON
		}
		JSONArray messages = json.optJSONArray("data");
		// Only the first entry of "data" is used. An empty array, a missing array or an unparsed
		// reply leaves newest null.
		JSONObject newest = messages == null ? null : messages.optJSONObject(0);
		// When there is no message, the host gets the raw reply; for example {"errno":0,"data":[]}
		// is passed on unchanged.
		final String answer = newest == null ? reply : GameCenterTask.result(newest);
		String text = newest == null ? json.optString("errmsg") : newest.optString("content");
		// A missing errmsg or content gives an empty string, and the container then closes without
		// a dialog.
		if (text.length() == 0) {
			close(activity, answer);
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(newest == null ? StringResolver.getString(UiStringKey.note_tips) : newest.optString("title"))
				.setMessage(text).setCancelable(false)
				.setPositiveButton(StringResolver.getString(UiStringKey.confirm_tips), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						close(activity, answer);
					}
				}).show();
	}

	static void close(Activity activity, String answer) {
		((ActivityInitInterface) activity).execCallback(answer);
		activity.finish();
	}
}
