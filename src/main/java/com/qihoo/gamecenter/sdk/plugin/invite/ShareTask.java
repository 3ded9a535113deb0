/*
 * Opens a share chooser for the given text and answers the callback with that text right away,
 * without waiting for or learning the user's choice.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;

/**
 * Shares the text of the extra "share_text" through Android's share sheet.
 */
public class ShareTask implements ExecuteModule {

	public ShareTask(Context context) {
	}

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		String text = param.getStringExtra("share_text");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
		context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		callback.onFinished(GameCenterTask.result("share_text", text));
	}
}
