package com.garvotor.outsdk.pay.support;

import android.text.TextUtils;

import com.garvotor.outsdk.pay.PayTypeInfo;
import com.qihoo.gamecenter.plugin.common.task.BaseAsyncTask;

/**
 * Takes the explanation the server gave for a pay type into that type.
 */
public final class ExplainListener implements BaseAsyncTask.Listener {
	private final PayTypeInfo payType;

	public ExplainListener(PayTypeInfo payType) {
		this.payType = payType;
	}

	@Override
	public void onResult(String explain) {
		if (!TextUtils.isEmpty(explain)) {
			payType.explainDetail = explain;
		}
	}
}
