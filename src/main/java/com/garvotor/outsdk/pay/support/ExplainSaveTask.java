/*
 * Writes each map entry's pay type explanation to PayPrefs, under the entry's key, when run.
 */
package com.garvotor.outsdk.pay.support;

import android.content.Context;

import com.garvotor.outsdk.pay.PayTypeInfo;
import com.garvotor.outsdk.util.PayPrefs;

import java.util.Iterator;
import java.util.Map;

/**
 * Stores each pay type's explanation under its key.
 */
public final class ExplainSaveTask implements Runnable {
	private final Map map;
	private final Context context;

	public ExplainSaveTask(Map map, Context context) {
		this.map = map;
		this.context = context;
	}

	@Override
	public void run() {
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys must be Strings and values PayTypeInfo, or the casts throw ClassCastException;
			// a null explainDetail is passed on as it is.
			PayPrefs.putString(context, (String) entry.getKey(), ((PayTypeInfo) entry.getValue()).explainDetail);
		}
	}
}
