package com.galmero;

import android.content.Intent;
import android.os.Bundle;

import com.opera.spx.lib.ext.SpxExt;
import com.opera.spx.periodNotification.PeriodNotificationService;

import java.io.File;

/**
 * The game's launcher activity on the SPX engine. The engine's native calls read game files under
 * getdirName().
 */
public class Main extends SpxExt {
	private static String dirName;

	/** The app's data folder, ending in a separator; null before the first start. */
	public static String getdirName() {
		return dirName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dirName = getFilesDir().getAbsolutePath() + File.separator;
		super.onCreate(savedInstanceState);
		TestSingle.get().setMain(this);
		startService(new Intent(this, PeriodNotificationService.class));
	}
}
