/*
 * Lists the current user's own feedback threads in a FrameLayout. The list shows a centred text
 * view when it is empty, and a spinner is laid on top while loading. load starts the first fetch
 * of newer threads from offset 0, and the list's load-more callbacks fetch more pages into the
 * shared ItemCache. Each non-empty page creates the ThreadListAdapter on first use, refreshes it
 * and scrolls to the bottom. Only one LoadThreadsTask is kept in loadTask, and toasts, scrolls and
 * item-click messages all go through the Handler given to setHandler; after a failed load, tapping
 * the empty view retries.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgent;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.component.CservicePage;
import com.garvotor.outsdk.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestionsLayout extends FrameLayout implements CservicePage,
		AdapterView.OnItemClickListener, LoadMoreListener {

	private static final String TAG = MyQuestionsLayout.class.getSimpleName();

	/**
	 * Posted to handler so that fetchThreads can raise a toast from its worker thread.
	 */
	private class ShowMessageRunnable implements Runnable {

		private String text;

		public ShowMessageRunnable(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Re-enables the empty view after a failed load, which turns it into a retry button.
	 */
	private class ShowEmptyRunnable implements Runnable {

		@Override
		public void run() {
			emptyView.setEnabled(true);
		}

	}

	/**
	 * Moves the selection to the last row once a page has loaded; an empty list is left alone.
	 */
	private class ScrollToBottomRunnable implements Runnable {

		@Override
		public void run() {
			final int count = listView.getCount();
			if (count != 0) {
				listView.setSelection(count - 1);
			}
		}

	}

	/**
	 * Disables itself first so that further taps do nothing while the retry runs; a failed retry
	 * enables it again through ThreadsReloadCallback.
	 */
	private class EmptyViewClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			v.setEnabled(false);
			loadThreads(true, 0, false, new ThreadsReloadCallback());
		}

	}

	/**
	 * Hides the spinner on every result. Only null, which means failure, raises the error toast
	 * and re-enables the empty view; an empty list does not count as failure.
	 */
	private class ThreadsReloadCallback implements ThreadsCallback {

		@Override
		public void onThreads(List<?> result) {
			hideLoading();
			if (result == null) {
				showMessage("加载失败，请稍后重试！");
				handler.post(new ShowEmptyRunnable());
			}
		}

	}

	final class LoadThreadsTask extends AsyncTask<Void, Void, List<?>> {
		/**
		 * 开始执行之前，显示进度条
		 */
		@Override
		protected void onPreExecute() {
			// Later page loads show no spinner, because the first non-empty page sets the adapter.
			if (null == listView.getAdapter()) {
				showLoading();
			}
		}

		private boolean newer;
		private int offset;
		private boolean append;
		private ThreadsCallback callback;

		public LoadThreadsTask(MyQuestionsLayout layout, int offset, boolean newer,
				boolean append, ThreadsCallback callback) {
			this.offset = offset;
			this.newer = newer;
			this.append = append;
			this.callback = callback;

		}

		@Override
		protected List<?> doInBackground(Void... params) {
			try {
				// append is passed as showHint, so the "no more" toast appears only for paged
				// loads, not the first one. dir 1 asks for the threads after offset, -1 for those
				// before it.
				return fetchThreads(offset, newer ? 1 : -1, newer, append);
			} catch (Exception e) {
				// An exception becomes a null result, which ThreadsReloadCallback reports as a
				// failure.
				Logger.log(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onCancelled(List<?> result) {
			// A task replaced by a newer load leaves the spinner and the failure to that load.
			if (callback != null && loadTask == this) {
				callback.onThreads(result);
			}
		}

		@Override
		protected void onPostExecute(List<?> result) {
			loadTask = null;
			if (callback != null) {
				callback.onThreads(result);
			}
			if (result != null && !result.isEmpty()) {
				// threads keeps only the latest page, while itemCache accumulates every page.
				threads = result
						.toArray(new FeedbackItem[result.size()]);
				itemCache.append(result);
				listView.loadCompleted();
				if (adapter == null) {
					adapter = new ThreadListAdapter(activity, itemCache);
					listView.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				handler.post(new ScrollToBottomRunnable());
			}
		}

	}

	FeedbackItem[] threads;
	/**
	 * Starts at -1. fetchThreads sets it to 0 on a newer load whose first thread is kept, and
	 * after that load no longer shows the spinner up front.
	 */
	private int newestId = -1;

	private Handler handler;

	ItemCache itemCache;
	ThreadListAdapter adapter;
	Activity activity;
	AutoLoadListView listView;
	AsyncTask loadTask;

	public MyQuestionsLayout(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;

		// Thread list built in code, with 50 passed to ItemCache.
		itemCache = new ItemCache(50);

		listView = new AutoLoadListView(this.activity);

		listView.setDivider(null);
		listView.setIsInversion(false);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setDividerHeight(Utils.dip2px(activity, 15));
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setPadding(Utils.dip2px(activity, 20), 0,Utils.dip2px(activity, 20), 0);

		emptyView = new TextView(activity);
		emptyView
				.setText("您还没有提过意见，如有问题Example游戏客服随时为您服务~");
		emptyView.setPadding(Utils.dip2px(activity, 20), 0,Utils.dip2px(activity, 20), 0);
		emptyView.setGravity(Gravity.CENTER);
		// The list shows emptyView while it has no adapter or no rows. emptyView starts disabled
		// so taps do nothing until a load fails.
		listView.setEmptyView(emptyView);
		emptyView.setEnabled(false);
		emptyView.setOnClickListener(new EmptyViewClickListener());
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		// listView在MyQuestionsLayout其中的位置 宽,高
		addView(listView, flp);
		FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flp2.gravity = Gravity.CENTER;
		addView(emptyView, flp2);

	}

	TextView emptyView;

	/**
	 * 从网络请求得到json数据，解析成FeedbackItem加载到ArrayList中返回
	 * 
	 * @param showHint
	 *            true时显示提示消息，false不显示
	 * @return List
	 */
	private List<?> fetchThreads(int offset, int dir, boolean newer,
			boolean showHint) {
		// offset goes into id and dir into dir. A non-zero error_code returns null, which
		// ThreadsReloadCallback reports as a failure; an empty threads array an empty list. A
		// JSON error returns the threads read before it. Blank threads are dropped.
		HttpServerAgent httpServerAgent = HttpServerAgentImpl
				.getInstance(activity);

		String url = "https://openapi.example/feedback/my_list.json?app_key=" + Utils.getAppKey(activity)
				+ "&user_id=" + CurrentUser.getQid() + "&id=" + offset + "&dir="
				+ dir + "&t=" + System.currentTimeMillis();

		String resp = httpServerAgent.doGetHttpResp(url);
		ArrayList<FeedbackItem> res = null;
		Logger.log(TAG, "\njson: " + resp);
		try {
			JSONObject json = new JSONObject(resp);
			int errCode = json.getInt("error_code");
			if (errCode == 0) {
				JSONObject content = json.getJSONObject("content");
				JSONArray threads = content.getJSONArray("threads");
				res = new ArrayList<FeedbackItem>();
				final int count = threads.length();
				// With showHint false, as on the first load, an empty page shows no toast.
				if(count <= 0 && showHint == true){
					showMessage(newer ? "没有新的问题了" : "没有更早的问题了");
				}
				for (int i = 0; i < count; i++) {
					if (res == null) {
						res = new ArrayList<FeedbackItem>();
					}
					JSONObject thread = threads.getJSONObject(i);
					String text = thread.getString("content");
					if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())){
						// 如果内容为空或者仅仅含有空白 过滤掉此消息
						continue;
					}
					FeedbackItem question = new FeedbackItem();
					question.id = thread.getInt("id");
					question.time = thread.getString("time");
					question.content = text;
					question.status = thread.getInt("status");
					res.add(question);

					// Only a kept first thread of a newer load changes newestId, and it always
					// sets it to 0.
					if (i == 0 && newer == true// 当前是否为最新
					) {
						newestId = 0;
					}
				}
			} else {
				// Both the failure toast and the retry-enabled empty view are posted here, and
				// ThreadsReloadCallback posts them again for the null result.
				showMessage("获取失败，请稍后重试！");
				handler.post(new ShowEmptyRunnable());
				return res;
			}
			// Posted after any successful parse, before onPostExecute has appended the page.
			handler.post(new ScrollToBottomRunnable());
		} catch (JSONException e) {
			Logger.log(TAG, "json parse exception!\njson: " + resp, e);
		} finally {
			Logger.log(TAG, "URL: " + url + "\nResult:\n" + resp);
		}
		return res;
	}

	/**
	 * 这里发送消息到handler
	 * 
	 * @param text
	 */
	private void showMessage(String text) {
		handler.post(new ShowMessageRunnable(text));
	}

	/**
	 * 简单封装了线程 ，new了一个LoadThreadsTask
	 *  调用execute()开始执行异步网络请求：<br>
	 * 如果{@link AsyncTask} 已存在则先调用{@link AsyncTask#cancel(boolean)} 进行取消，然后再重新new
	 * 
	 * @param newer
	 *            true代表最新，false代表更早
	 */
	private void loadThreads(boolean newer, int offset, boolean append,
			ThreadsCallback callback) {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new LoadThreadsTask(MyQuestionsLayout.this, offset, newer,
				append, callback).execute(new Void[0]);
	}

	@Override
	public View asView() {
		return this;
	}

	
	
	/**
	 * Reuses one CustProgressBar. An existing bar is stopped and detached before it is re-added
	 * centred, because a view that has a parent cannot be added again.
	 */
	final void showLoading() {

		if (progressBar == null) {
			progressBar = new CustProgressBar(activity,
					"qihoo_loadingmotion.png");
		} else {
			ViewParent p = progressBar.getParent();
			progressBar.stop();
			if (p != null && p instanceof ViewGroup) {
				((ViewGroup) p).removeView(progressBar);
			}
		}

		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		progressBar.reset();

		addView(progressBar, flp);

	}


	/**
	 * Resets the bar and removes it from its parent; does nothing if showLoading never created it.
	 */
	final void hideLoading() {
		if (progressBar != null) {
			ViewParent p = progressBar.getParent();
			progressBar.reset();
			if (p != null && p instanceof ViewGroup) {
				((ViewGroup) p).removeView(progressBar);
			}
		}
	}

	private CustProgressBar progressBar;

	@Override
	public final void release() {
		hideLoading();
	}

	/**
	 * Shows the spinner up front only until a newer page has set newestId. The task's onPreExecute
	 * also shows it while no adapter is set.
	 */
	@Override
	public final void load() {
		if (newestId < 0) {
			showLoading();
		}
		loadThreads(true, 0, false, new ThreadsReloadCallback());
	}

	/**
	 * Requests the older direction, dir -1, from the last cached thread's id, or from 0, as a
	 * paged load.
	 */
	@Override
	public final void onLoadNewer() {
		Object last = itemCache.getLast();
		loadThreads(false, last instanceof FeedbackItem ? ((FeedbackItem) last).id : 0, true, null);
	}

	/**
	 * Requests dir 1 from offset 0 as a paged load, without reading the cache.
	 */
	@Override
	public final void onLoadOlder() {
		loadThreads(true, 0, true, null);
	}

	/**
	 * Any tapped thread is forwarded as message 4097 carrying the FeedbackItem, once a handler has
	 * been set.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Object object = parent.getAdapter().getItem(position);
		if (object != null && object instanceof FeedbackItem && handler != null) {
			Message m = Message.obtain();
			m.what = 4097;
			m.obj = object;
			handler.sendMessage(m);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
