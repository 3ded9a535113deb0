/*
 * Reads the pinyin4android.txt resource, resolved relative to this class, and returns it as one
 * string through a shared instance created when the class loads.
 */
package com.qihoo.gamecenter.sdk.plugin.rawdata;

import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RawDataMgr {
	private static String TAG = "Plugin.RawDataMgr";
	private static RawDataMgr instance = new RawDataMgr();

	public static RawDataMgr getInstance() {
		return instance;
	}

	public String getPinyin4AndroidContent() {
		try {
			InputStream resourceAsStream = this.getClass().getResourceAsStream("pinyin4android.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(resourceAsStream));

			StringBuilder builder = new StringBuilder();
			String line;
			// Lines are appended with no separator, so the file's line breaks are dropped.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			return builder.toString();
		} catch (Exception e) {
			Logger.error(TAG, "getPinyin4AndroidContent Exception!",e);
		}
		// Any failure is logged and yields null, including a missing resource, which makes
		// building the reader throw.
		return null;
	}
}
