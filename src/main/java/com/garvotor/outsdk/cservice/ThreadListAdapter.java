/*
 * Serves list rows straight from an ItemCache's entries. The adapter holds no copy, so count,
 * items and ids read the cache's newest-first list at each call.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** My questions' rows, one QuestionListItemView per cached question. */
public class ThreadListAdapter extends BaseAdapter {
	final Context context;
	private final ItemCache cache;

	public ThreadListAdapter(Context context, ItemCache cache) {
		this.context = context;
		this.cache = cache;
	}

	@Override
	public int getCount() {
		return cache.entries.size();
	}

	@Override
	public Object getItem(int position) {
		return cache.entries.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item's own id serves as the row id, so a row keeps its id as new pages are merged in
		// around it.
		return cache.entries.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionListItemView row = convertView instanceof QuestionListItemView ? (QuestionListItemView) convertView
				: new QuestionListItemView(context);
		return row.bind((FeedbackItem) getItem(position));
	}
}
