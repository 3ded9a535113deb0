/*
 * Applies drawables, looked up by integer id through the GSDrawable singleton, to views as plain,
 * state-dependent or tiled backgrounds, images and compound drawables. One shared instance comes
 * from getInstance, which initialises GSDrawable and stores the first non-null application
 * context. The instance methods pass that context to each lookup, an id of 0 yields null without a
 * lookup, and most setters catch and print exceptions.
 */
package com.garvotor.outsdk.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvotor.outsdk.res.drawable.GSDrawable;

public final class DrawableHelper {
	private Context context;
	public static Bitmap getBitmap2() {
		return GSDrawable.getInstance().getBitmap(0x04000089);
	}

	private DrawableHelper() {
	}

	DrawableHelper(byte dummy) {
		this();
	}

	/**
	 * Runs GSDrawable.initDrawable on every call, but the holder's instance keeps only the first
	 * non-null context, stored as the application context so later calls with other activities do
	 * not replace it.
	 */
	public static DrawableHelper getInstance(Context context) {
		GSDrawable.getInstance().initDrawable(context);
		DrawableHelper instance = DrawableHelperHolder.instance;
		if (context != null && instance.context == null) {
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * StateListDrawable uses the first state set that matches, so the order matters.
	 * Pressed-and-enabled or enabled-and-focused shows press, otherwise enabled shows normal, and
	 * disabled-but-focused shows press. The final empty set matches everything left, a disabled
	 * unfocused view, which shows forbid.
	 */
	public static void setStateBackground(View view, Drawable normal, Drawable press, Drawable forbid) {
		try {
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] {
			    android.R.attr.state_pressed, android.R.attr.state_enabled
			}, press);
			bg.addState(new int[] {
			    android.R.attr.state_enabled, android.R.attr.state_focused
			}, press);
			bg.addState(new int[] {
				android.R.attr.state_enabled
			}, normal);
			bg.addState(new int[] {
				android.R.attr.state_focused
			}, press);
			bg.addState(new int[] {
			}, forbid);
			view.setBackgroundDrawable(bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Drawable getDrawable(int resId) {
		return resId == 0 ? null : GSDrawable.getInstance().getDrawable(context, resId);
	}

	public void setBackground(View view, int resId) {
		try {
			view.setBackgroundDrawable(getDrawable(resId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setStateBackgroundRes(View view, int normalId, int pressId, int forbidId) {
		try {
			Drawable normal = getDrawable(normalId);
			Drawable press = getDrawable(pressId);
			Drawable forbid = getDrawable(forbidId);
			StateListDrawable bg = new StateListDrawable();
			bg.addState(new int[] {
			    android.R.attr.state_pressed, android.R.attr.state_enabled
			}, press);
			bg.addState(new int[] {
			    android.R.attr.state_enabled, android.R.attr.state_focused
			}, press);
			bg.addState(new int[] {
				android.R.attr.state_enabled
			}, normal);
			bg.addState(new int[] {
				android.R.attr.state_focused
			}, press);
			bg.addState(new int[] {
			}, forbid);
			view.setBackgroundDrawable(bg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each size value replaces the bitmap's own dimension only when positive: for a 10x10 bitmap,
	 * size (0, 20) gives bounds 10 by 20, and no arguments keep 10 by 10.
	 */
	public void setRepeatBackground(View view, int... size) {
		BitmapDrawable bmpDrawable = (BitmapDrawable) getDrawable(0x0400008B);
		if (bmpDrawable != null) {
			int width = bmpDrawable.getBitmap().getWidth();
			int height = bmpDrawable.getBitmap().getHeight();
			if (size != null) {
				if (size.length > 0) {
					width = size[0] > 0 ? size[0] : width;
				}
				if (size.length >= 2) {
					height = size[1] > 0 ? size[1] : height;
				}
			}
			bmpDrawable.setBounds(0, 0, width, height);
			bmpDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bmpDrawable.setDither(true);
			view.setBackgroundDrawable(bmpDrawable);
		}
	}

	public void setImage(ImageView view, int resId) {
		try {
			view.setImageDrawable(getDrawable(resId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The bottom slot gets getDrawable(0), which is always null, so only left, top and right are
	 * set.
	 */
	public void setCompoundDrawables(TextView textView, int left, int top, int right) {
		try {
			textView.setCompoundDrawablesWithIntrinsicBounds(getDrawable(left), getDrawable(top), getDrawable(right),
					getDrawable(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
