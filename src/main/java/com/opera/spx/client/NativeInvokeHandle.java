/*
 * Serves native invoke requests by treating params as a path under the directory from
 * Main.getdirName() and returning that file's whole contents as a string. Params exactly "login3"
 * return "ssss", type "closewin" returns an empty string, and a missing file or one resolving
 * outside the base directory returns "-1". A read failure returns the exception's text instead.
 * Each call overwrites the mType, mParams and data fields, so calls on one instance share them.
 */
package com.opera.spx.client;

import android.content.Context;
import android.util.Log;

import com.galmero.Main;
import com.galmero.TestSingle;
import com.opera.spx.lib.ext.SpxExt;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class NativeInvokeHandle {

	static Context context;
	String mType;
	String mParams;
	String data;

	public String onNativeInvoke(String type, String params) throws Exception {
		Log.d("mylog", "Invoke type = " + type + ", Invoke params = " + params);
		SpxExt  main = TestSingle.get().getMain();
		Log.d("mylog", "main = " + main);

		// Only paramsa[0] is compared with "pay3", and that branch just logs, so the call then
		// reads a file like any other params.
		String[] paramsa = params.split(",");
		Log.d("mylog", "paramsa[0] = " + paramsa[0]);
		if (params.equals("login3")) {
			Log.d("mylog", "do main login3");
			return "ssss";
		} else if (paramsa[0].equals("pay3")) {
			Log.d("mylog", "do main pay3");
			Log.d("mylog", "Invoke type2 = " + type + ", Invoke params = "
					+ params);
		}
		mType = type;
		mParams = params;
		String baseDir = String.valueOf(Main.getdirName());
		// Plain concatenation with no separator added: base "/a/b/" and params "x.txt" give
		// "/a/b/x.txt".
		data = baseDir + params;
		try {
			if(type.equals("closewin")){
				return "";
			}else{
				Log.d("mylog", "Invoke ds = " + data);
				File file = new File(data);
				// The canonical check runs after exists(), so "../" segments or symlinks that lead
				// out of the base directory give "-1".
				if(file.exists() && isInsideBase(baseDir, file)){
					// 打开文件的输入流
					FileInputStream inStream = new FileInputStream(data);

					// ByteArrayOutputStream是内存输出流，写到这种输出流中的数据，
					// 都会被写入到一个byte数组中缓冲起来，我们可以取出该Byte数组。
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies in 1024-byte chunks until read returns -1; the bytes are then decoded
					// with the platform default charset.
					while (true) {
						len = inStream.read(buffer);
						if (len == -1)
							break;
						outStream.write(buffer, 0, len);
					}

					// 关闭输入输出流
					inStream.close();
					outStream.close();
					data = new String(outStream.toByteArray());
				}else{
					return "-1";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception's toString becomes the return value in place of file content.
			data = e.toString();
		}
		return data;
	}

	/**
	 * Both paths are made canonical before the prefix test, and an empty base stands for the
	 * working directory.
	 */
	private static boolean isInsideBase(String base, File file) throws IOException {
		String basePath = new File(base.length() == 0 ? "." : base).getCanonicalPath();
		// getCanonicalPath drops a trailing separator, so it is added back whether or not base
		// ended with one. With base "/data/app" or "/data/app/", "/data/apps/x" is rejected.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
