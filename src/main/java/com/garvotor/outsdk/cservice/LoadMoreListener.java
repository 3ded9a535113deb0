package com.garvotor.outsdk.cservice;

/** Told by AutoLoadListView when the user has scrolled to an end of the list. */
public interface LoadMoreListener {
	void onLoadNewer();

	void onLoadOlder();
}
