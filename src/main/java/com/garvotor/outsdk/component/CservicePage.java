package com.garvotor.outsdk.component;

import android.view.View;

/**
 * One page of the customer-service screen. The pages name the same three members two ways
 * (onResume/load, onPause/release, getContentView/asView); each page implements one name of each
 * pair and the other one reaches it.
 */
public interface CservicePage {
	default void onResume() {
		load();
	}

	default void load() {
		onResume();
	}

	default void onPause() {
		release();
	}

	default void release() {
		onPause();
	}

	default View getContentView() {
		return asView();
	}

	default View asView() {
		return getContentView();
	}
}
