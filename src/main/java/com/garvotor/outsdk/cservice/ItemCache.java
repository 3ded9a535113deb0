package com.garvotor.outsdk.cservice;

import java.util.ArrayList;
import java.util.List;

/**
 * The items loaded so far, newest (highest id) first, whichever direction each page came from.
 * An item whose id is already held replaces the old one, so a page loaded twice adds nothing.
 */
public class ItemCache {
	final List<FeedbackItem> entries;

	public ItemCache(int capacity) {
		entries = new ArrayList<FeedbackItem>(capacity);
	}

	public void append(List<?> page) {
		for (Object o : page) {
			FeedbackItem item = (FeedbackItem) o;
			int i = 0;
			while (i < entries.size() && entries.get(i).id > item.id) {
				i++;
			}
			if (i < entries.size() && entries.get(i).id == item.id) {
				entries.set(i, item);
			} else {
				entries.add(i, item);
			}
		}
	}

	/** The newest item, or null. */
	public Object getFirst() {
		return entries.isEmpty() ? null : entries.get(0);
	}

	/** The oldest item, or null. */
	public Object getLast() {
		return entries.isEmpty() ? null : entries.get(entries.size() - 1);
	}
}
