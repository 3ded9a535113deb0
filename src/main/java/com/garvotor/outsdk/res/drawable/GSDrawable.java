package com.garvotor.outsdk.res.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Images by int id, such as 0x8400003C: the top byte tells a plain image (0x04) from a stretchable
 * background (0x84, 0x86), the low bits are an index. An id's picture is the PNG images/<the id as
 * 8 hex digits>.png beside this class; an id without one gives null. Every call decodes anew, so
 * each Drawable is a new BitmapDrawable that one view can own.
 */
public final class GSDrawable {
	private static final GSDrawable INSTANCE = new GSDrawable();
	private Resources resources;

	public static GSDrawable getInstance() {
		return INSTANCE;
	}

	/**
	 * Keeps the first non-null context's resources for getDrawable calls made without a context.
	 */
	public void initDrawable(Context context) {
		if (context != null && resources == null) {
			resources = context.getResources();
		}
	}

	public Bitmap getBitmap(int id) {
		try (InputStream in = GSDrawable.class.getResourceAsStream(String.format("images/%08x.png", id))) {
			return in == null ? null : BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public Drawable getDrawable(Context context, int id) {
		Bitmap bitmap = getBitmap(id);
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(context != null ? context.getResources() : resources, bitmap);
	}
}
