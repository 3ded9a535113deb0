package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its LoadMoreListener for more when the user's scroll comes to rest at an end:
 * at the top for newer items and at the bottom for older ones; setIsInversion(false) swaps the
 * two. When everything fits, the top counts. An end that has asked is not asked again until
 * loadCompleted() (a load that brought nothing leaves it waiting). The list keeps its own scroll
 * listener: one set with setOnScrollListener is told as well.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
	private LoadMoreListener loadListener;
	private OnScrollListener scrollListener;
	private boolean inversion = true;
	/** The end whose load is out: 0 none, 1 top, 2 bottom. */
	private int waiting;

	public AutoLoadListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnLoadListener(LoadMoreListener listener) {
		loadListener = listener;
	}

	public void setIsInversion(boolean inversion) {
		this.inversion = inversion;
	}

	public void loadCompleted() {
		waiting = 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
		int count = getCount();
		if (scrollState != SCROLL_STATE_IDLE || loadListener == null || count == 0) {
			return;
		}
		int end = getFirstVisiblePosition() == 0 ? 1 : getLastVisiblePosition() == count - 1 ? 2 : 0;
		if (end == 0 || end == waiting) {
			return;
		}
		waiting = end;
		if ((end == 1) == inversion) {
			loadListener.onLoadNewer();
		} else {
			loadListener.onLoadOlder();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
