/*
 * Reuses ThreadListAdapter's cache-backed count, items and ids, and changes only the row view
 * drawn for each post.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A thread's rows, one RepliedListItemView per cached post. */
public class ReplyAdapter extends ThreadListAdapter {

	public ReplyAdapter(Context context, ItemCache cache) {
		super(context, cache);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view that is not a post row is ignored, and a new row is built.
		RepliedListItemView row = convertView instanceof RepliedListItemView ? (RepliedListItemView) convertView
				: new RepliedListItemView(context);
		return row.bind((FeedbackItem) getItem(position));
	}
}
