package com.garvotor.outsdk.cservice;

import java.util.List;

/** A load of my questions has ended: the questions, or null when it failed. */
public interface ThreadsCallback {
	void onThreads(List<?> result);
}
