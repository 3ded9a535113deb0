/*
 * Reads the whole log file as UTF-8 text on the calling thread. It then posts the text as the
 * "log" field to /log/upload through answer's worker thread.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.plugin.common.http.HttpConst;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Uploads the plug-in's log file (ViewUtils.writeLogFile's "gmsdk.log") to the game-centre server.
 */
public class LogUploadTask extends GameCenterTask {
	static final String LOG_FILE = "gmsdk.log";

	@Override
	public void execute(Context context, int msgWhat, Intent param, IDispatcherCallback callback) {
		File log = ViewUtils.getLogFile(LOG_FILE);
		try {
			answer(context, callback, "/log/upload", "log",
					new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
		} catch (Exception e) {
			// A missing or unreadable file is answered at once with ERROR_CODE_IO and a message
			// naming the file and the exception. In that case no request is sent.
			callback.onFinished(ViewUtils.buildErrorJson(HttpConst.ERROR_CODE_IO, log + ": " + e));
		}
	}
}
