/*
 * Passes each ActivityControlInterface callback straight to a wrapped implementation and hands its
 * result back unchanged. The callbacks cover lifecycle steps, key, touch and trackball input,
 * menus and panels, dialogs, window, title and theme events. The class holds no state beyond that
 * one delegate, so all behaviour, including the order and effect of lifecycle steps, comes from
 * the wrapped object. Because the class and its methods are non-final, a subclass can override a
 * single callback and call super to keep the forwarding for the rest.
 */
package com.qihoo.gamecenter.sdk.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;

/**
 * Acts as a pass-through adapter: it adds no checks, logging or reordering, so swapping it in for
 * the delegate itself changes nothing observable.
 */
public class BaseActivityControl  implements ActivityControlInterface {
	/**
	 * Set once in the constructor and never reassigned. Every method dereferences it, so a null
	 * delegate makes the first callback throw NullPointerException.
	 */
	private ActivityControlInterface delegate;

	/**
	 * No null check or copy is made: the very object passed in receives every later call.
	 */
	public BaseActivityControl(ActivityControlInterface delegate){
		this.delegate = delegate;
	}
	  
	@Override
	public boolean dispatchKeyEventControl(KeyEvent event) {
		// The delegate's boolean is returned as is; this wrapper never consumes or rejects an
		// event on its own.
		return delegate.dispatchKeyEventControl(event);
	}

	@Override
	public boolean dispatchTouchEventControl(MotionEvent ev) {
		return delegate.dispatchTouchEventControl(ev);
	}

	@Override
	public int getRequestedOrientationControl() {
		// Reports whatever orientation value the delegate gives; nothing is cached here.
		return delegate.getRequestedOrientationControl();
	}

	@Override
	public boolean hasWindowFocusControl() {
		return delegate.hasWindowFocusControl();
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode,
			Intent data) {
		
		// The request and result codes pass through untouched, so matching them to earlier
		// requests is the delegate's job.
		delegate.onActivityResultControl(requestCode, resultCode, data);
	}

	/**
	 * TargetApi only silences lint's API-level check. The call is forwarded unconditionally, so
	 * its behaviour below API 11 rests on the delegate.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onApplyThemeResourceControl(Resources.Theme theme, int resid,
			boolean first) {
		delegate.onApplyThemeResourceControl(theme, resid, first);
		
	}

	@Override
	public void onAttachedToWindowControl() {
		delegate.onAttachedToWindowControl();
		
	}

	@Override
	public void onBackPressedControl() {
		// Back handling, including whether the activity finishes, is decided by the delegate
		// alone.
		delegate.onBackPressedControl();
		
	}

	@Override
	public void onChildTitleChangedControl(Activity childActivity,
			CharSequence title) {
		
		delegate.onChildTitleChangedControl(childActivity, title);
	}

	@Override
	public void onConfigurationChangedControl(Configuration newConfig) {
		delegate.onConfigurationChangedControl(newConfig);
		
	}

	@Override
	public void onContentChangedControl() {
		delegate.onContentChangedControl();
		
	}

	@Override
	public boolean onContextItemSelectedControl(MenuItem item) {
		return delegate.onContextItemSelectedControl(item);
	}

	@Override
	public void onContextMenuClosedControl(Menu menu) {
		delegate.onContextMenuClosedControl(menu);
		
	}

	@Override
	public void onCreateContextMenuControl(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		delegate.onCreateContextMenuControl(menu, v, menuInfo);
		
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		// A null savedInstanceState on first creation is passed on as null.
		delegate.onCreateControl(savedInstanceState);
		
	}

	@Override
	public CharSequence onCreateDescriptionControl() {
		return delegate.onCreateDescriptionControl();
	}

	@Override
	public Dialog onCreateDialogControl(int id) {
		// Returns whatever Dialog the delegate builds, null included.
		return delegate.onCreateDialogControl(id);
	}

	@Override
	public boolean onCreateOptionsMenuControl(Menu menu) {
		return delegate.onCreateOptionsMenuControl(menu);
	}

	@Override
	public boolean onCreatePanelMenuControl(int featureId, Menu menu) {
		return delegate.onCreatePanelMenuControl(featureId, menu);
	}

	@Override
	public View onCreatePanelViewControl(int featureId) {
		// Any View returned, or null, comes straight from the delegate.
		return delegate.onCreatePanelViewControl(featureId);
	}

	@Override
	public boolean onCreateThumbnailControl(Bitmap outBitmap, Canvas canvas) {
		return delegate.onCreateThumbnailControl(outBitmap, canvas);
	}

	@Override
	public View onCreateViewControl(String name, Context context,
			AttributeSet attrs) {
		// View inflation hooks go through unchanged; a null result lets the caller fall back to
		// its own handling only if the delegate returns null.
		return delegate.onCreateViewControl(name, context, attrs);
	}

	@Override
	public void onDestroyControl() {
		delegate.onDestroyControl();
		
	}

	/**
	 * Same lint-only TargetApi annotation as onApplyThemeResourceControl; forwarding happens on
	 * every API level.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
	public void onDetachedFromWindowControl() {
		delegate.onDetachedFromWindowControl();
		
	}

	@Override
	public boolean onKeyDownControl(int keyCode, KeyEvent event) {
		return delegate.onKeyDownControl(keyCode, event);
	}

	@Override
	public boolean onKeyLongPressControl(int keyCode, KeyEvent event) {
		return delegate.onKeyLongPressControl(keyCode, event);
	}

	@Override
	public boolean onKeyMultipleControl(int keyCode, int repeatCount,
			KeyEvent event) {
		return delegate.onKeyMultipleControl(keyCode, repeatCount, event);
	}

	@Override
	public boolean onKeyUpControl(int keyCode, KeyEvent event) {
		return delegate.onKeyUpControl(keyCode, event);
	}

	@Override
	public void onLowMemoryControl() {
		delegate.onLowMemoryControl();
		
	}

	@Override
	public boolean onMenuItemSelectedControl(int featureId, MenuItem item) {
		return delegate.onMenuItemSelectedControl(featureId, item);
	}

	@Override
	public boolean onMenuOpenedControl(int featureId, Menu menu) {
		return delegate.onMenuOpenedControl(featureId, menu);
	}

	@Override
	public void onNewIntentControl(Intent intent) {
		delegate.onNewIntentControl(intent);
		
	}

	@Override
	public boolean onOptionsItemSelectedControl(MenuItem item) {
		return delegate.onOptionsItemSelectedControl(item);
	}

	@Override
	public void onOptionsMenuClosedControl(Menu menu) {
		delegate.onOptionsMenuClosedControl(menu);
		
	}

	@Override
	public void onPanelClosedControl(int featureId, Menu menu) {
		delegate.onPanelClosedControl(featureId, menu);
		
	}

	@Override
	public void onPauseControl() {
		delegate.onPauseControl();
		
	}

	@Override
	public void onPostCreateControl(Bundle savedInstanceState) {
		delegate.onPostCreateControl(savedInstanceState);
		
	}

	@Override
	public void onPostResumeControl() {
		delegate.onPostResumeControl();
		
	}

	@Override
	public void onPrepareDialogControl(int id, Dialog dialog) {
		delegate.onPrepareDialogControl(id, dialog);
		
	}

	@Override
	public boolean onPrepareOptionsMenuControl(Menu menu) {
		return delegate.onPrepareOptionsMenuControl(menu);
	}

	@Override
	public boolean onPreparePanelControl(int featureId, View v, Menu menu) {
		return delegate.onPreparePanelControl(featureId, v, menu);
	}

	@Override
	public void onRestartControl() {
		delegate.onRestartControl();
		
	}

	@Override
	public void onRestoreInstanceStateControl(Bundle state) {
		delegate.onRestoreInstanceStateControl(state);
		
	}

	@Override
	public void onResumeControl() {
		delegate.onResumeControl();
		
	}

	@Override
	public Object onRetainNonConfigurationInstanceControl() {
		// The retained object is returned without inspection, so its type is agreed between the
		// delegate and whoever reads it back.
		return delegate.onRetainNonConfigurationInstanceControl();
	}

	@Override
	public void onSaveInstanceStateControl(Bundle outState) {
		// The delegate writes into the same outState Bundle the caller supplied.
		delegate.onSaveInstanceStateControl(outState);
		
	}

	@Override
	public boolean onSearchRequestedControl() {
		return delegate.onSearchRequestedControl();
	}

	@Override
	public void onStartControl() {
		delegate.onStartControl();
		
	}

	@Override
	public void onStopControl() {
		delegate.onStopControl();
		
	}

	@Override
	public void onTitleChangedControl(CharSequence title, int color) {
		delegate.onTitleChangedControl(title, color);
		
	}

	@Override
	public boolean onTouchEventControl(MotionEvent event) {
		return delegate.onTouchEventControl(event);
	}

	@Override
	public boolean onTrackballEventControl(MotionEvent event) {
		return delegate.onTrackballEventControl(event);
	}

	@Override
	public void onUserInteractionControl() {
		delegate.onUserInteractionControl();
		
	}

	@Override
	public void onUserLeaveHintControl() {
		delegate.onUserLeaveHintControl();
		
	}

	@Override
	public void onWindowAttributesChangedControl(
			WindowManager.LayoutParams params) {
		delegate.onWindowAttributesChangedControl(params);
		
	}

	@Override
	public void onWindowFocusChangedControl(boolean hasFocus) {
		// The focus flag is forwarded without being stored, so hasWindowFocusControl still asks
		// the delegate.
		delegate.onWindowFocusChangedControl(hasFocus);
		
	}

	@Override
	public void overridePendingTransitionControl(int enterAnim, int exitAnim) {
		// The animation resource ids are forwarded as is; zero or invalid ids are left to the
		// delegate.
		delegate.overridePendingTransitionControl(enterAnim, exitAnim);
		
	}
	
	

	
}
