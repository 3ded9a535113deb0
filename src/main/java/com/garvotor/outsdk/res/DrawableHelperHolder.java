package com.garvotor.outsdk.res;

/**
 * Holds the one DrawableHelper that DrawableHelper.getInstance hands out.
 */
final class DrawableHelperHolder {
	static final DrawableHelper instance = new DrawableHelper((byte) 0);
}
