package com.qihoo.gamecenter.paysdk.plugin.res;

import android.content.Context;
import android.view.View;

import com.garvotor.outsdk.res.DrawableHelper;

/**
 * The login layer's images by int id. The ids are DrawableHelper's (GSDrawable's), so it does the
 * work.
 */
public final class ResourceLoader {
	private final DrawableHelper helper;

	private ResourceLoader(DrawableHelper helper) {
		this.helper = helper;
	}

	public static ResourceLoader getInstance(Context context) {
		return new ResourceLoader(DrawableHelper.getInstance(context));
	}

	/**
	 * Id 0 leaves that state without an image.
	 */
	public void setStateBackground(View view, int normalId, int pressId, int forbidId) {
		helper.setStateBackgroundRes(view, normalId, pressId, forbidId);
	}
}
