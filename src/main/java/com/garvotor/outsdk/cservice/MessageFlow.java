/*
 * A chat-style screen for one feedback question. It shows a list of the question's posts above an
 * input row with an attach button, a one-line text field and a send button. setQuestion empties
 * the shared ItemCache, shows a progress overlay in the parent view and loads the first page. The
 * list's load-more callbacks then page newer or older posts from the first or last cached post's
 * id. Sending runs submitReply on a SendTask, and a response that counts as success reloads the
 * posts newer than the last cached id. Only one LoadRepliesTask is kept in loadTask at a time, and
 * toasts and item-click messages go through the Handler given to setHandler.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.FileInfo;
import com.qihoo.gamecenter.plugin.common.http.HttpExecutor;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgent;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.component.ProgressView;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.res.DrawableHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's scroll listener, item-click listener and load-more listener; the
 * two scroll callbacks are left empty.
 */
public class MessageFlow extends LinearLayout implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LoadMoreListener {

	static final String TAG = MessageFlow.class.getSimpleName();
	/**
	 * Overlay created lazily by showProgress and added to this layout's parent, not to this layout
	 * itself; hideProgress stops it and detaches it again.
	 */
	private ProgressView progressView;

	/**
	 * Posted through handler so that a toast requested by fetchPosts on the worker thread is shown
	 * on the handler's thread; null or empty text shows nothing.
	 */
	private class ShowToastRunnable implements Runnable {
		private String text;

		public ShowToastRunnable(String text) {
			this.text = text;
		}

		@Override
		public void run() {
			if (!TextUtils.isEmpty(text)) {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Posted with a 200 ms delay from setQuestion, so the input takes focus only after the new
	 * draft text has been put in.
	 */
	private class FocusRunnable implements Runnable {

		@Override
		public void run() {
			inputField.requestFocus();
		}
	}

	/**
	 * Keeps the send button enabled only while the input holds some non-whitespace text; typing
	 * three spaces, for example, leaves it disabled.
	 */
	private class InputWatcher implements TextWatcher {
		Button sendBtn;

		public InputWatcher(Button sendButton) {
			sendBtn = sendButton;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (s == null
					|| s.length() <= 0
					|| TextUtils.getTrimmedLength(s) <= 0) {
				sendBtn.setEnabled(false);
			} else {
				sendBtn.setEnabled(true);
			}
		}

	}

	private class SendClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			sendQuestion();
		}
	}

	/**
	 * Runs submitReply off the UI thread. Only a non-empty response counts as sent; then the input
	 * and attachment are cleared and the replies newer than lastId are loaded. An empty response
	 * keeps the typed text.
	 */
	private class SendTask extends AsyncTask<String, Void, String> {
		/**
		 * Id of the last cached post when the send began; it becomes the offset for the reload of
		 * newer posts after a successful send.
		 */
		private int lastId;

		public SendTask(MessageFlow messageFlow, int lastId, String question) {
			this.lastId = lastId;
		}

		@Override
		protected String doInBackground(String... params) {
			// The question id is read from currentQuestion when the task runs, not captured when
			// the task is built.
			return submitReply(params[0], currentQuestion.id);
		}

		@Override
		protected void onPostExecute(String result) {
			if (TextUtils.isEmpty(result)) {
				return;
			}
			inputField.setText("");
			clearAttachment();
			reloadPosts(currentQuestion.id, true, lastId, null);
		}
	}

	/**
	 * The button's tag records its mode: "to_add_attachment" opens the image picker, and any other
	 * tag, as set by setAttachment, drops the attachment.
	 */
	private class AttachClickListener implements OnClickListener {
		private AttachClickListener(MessageFlow messageFlow) {
		}

		@Override
		public void onClick(View v) {
			if ("to_add_attachment".equals(attachButton.getTag())) {
				pickImage();
			} else {
				clearAttachment();
			}
		}
	}

	/**
	 * Hides the overlay shown by setQuestion, on completion and on cancellation alike, unless the
	 * cancelled load was for a question other than the one shown now.
	 */
	private class ReloadCallback implements ReplyCallback {
		private ReloadCallback(MessageFlow messageFlow) {
		}

		@Override
		public void onReply(List<?> replies) {
			hideProgress();
		}
	}

	/**
	 * Fetches one page of posts for questionId off the UI thread, appends a non-empty page to
	 * itemCache and refreshes the adapter.
	 */
	private class LoadRepliesTask extends AsyncTask<FeedbackItem, Void, List<?>> {
		private boolean newer;
		/**
		 * Kept so that onCancelled can tell whether currentQuestion has changed since the task
		 * started.
		 */
		private int questionId;
		private int offset;
		private ReplyCallback callback;

		public LoadRepliesTask(MessageFlow messageFlow, int questionId, int offset,
				boolean newer, ReplyCallback callback) {
			this.questionId = questionId;
			this.offset = offset;
			this.newer = newer;
			this.callback = callback;
		}

		@Override
		protected List<?> doInBackground(FeedbackItem... params) {
			try {
				// dir 1 asks for the posts after offset, -1 for those before it.
				return fetchPosts(offset, questionId, newer ? 1 : -1, newer);
			} catch (Exception e) {
				// Any failure, including a network error, becomes a null result, which skips the
				// append in onPostExecute.
				Logger.log(MessageFlow.TAG, "", e);
				return null;
			}
		}

		@Override
		protected void onCancelled(java.util.List<?> result) {
			// A null currentQuestion counts as a match, so the callback still runs then.
			if (callback != null && (currentQuestion == null || currentQuestion.id == questionId)) {
				callback.onReply(result);
			}
		}

		@Override
		protected void onPostExecute(java.util.List<?> result) {
			// Cleared first, so the next reloadPosts does not try to cancel a task that has
			// already finished.
			loadTask = null;
			if (callback != null) {
				callback.onReply(result);
			}
			// A null result or an empty list from an all-blank page leaves the cache, the list's
			// load state and the adapter untouched.
			if (result != null && !result.isEmpty()) {
				itemCache.append(result);
				listView.loadCompleted();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	FeedbackItem[] items;
	/**
	 * Written by fetchPosts for each kept post: the post's id when it is the last entry of the
	 * page, more is 1 and the id is below last_id; otherwise -1.
	 */
	private int nextId = -1;
	private Handler handler;
	Activity activity;

	AutoLoadListView listView;

	/**
	 * The single running LoadRepliesTask, or null; reloadPosts replaces it and onPostExecute
	 * clears it.
	 */
	AsyncTask loadTask;
	ItemCache itemCache;
	Button attachButton;
	ReplyAdapter adapter;
	EditText inputField;
	FeedbackItem currentQuestion;
	DrawableHelper resource;
	/**
	 * Draft read from DraftStore for the current question and put into the input by setQuestion.
	 */
	private String draftText;
	/**
	 * Path of the picked image. While it is non-empty, submitReply sends a multipart upload and
	 * the attach button is in remove mode.
	 */
	String attachmentPath;
	/**
	 * Builds the whole layout in code. The list takes all spare height through weight 1, and the
	 * 47 dp input row sits below it. The context must be an Activity because of the cast.
	 */
	public MessageFlow(Context context, Intent intent) {
		super(context);
		activity = (Activity) context;
		resource = DrawableHelper.getInstance(activity);
		this.setOrientation(LinearLayout.VERTICAL);
		setPadding(0, Utils.dip2px(activity, 38), 0, 0);
		itemCache = new ItemCache(100);

		RepliedListItemView.init(activity);
		LinearLayout.LayoutParams lp = generateDefaultLayoutParams();
		lp.weight = 1;
		listView = new AutoLoadListView(activity);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setDividerHeight(Utils.dip2px(activity, 15));
		// Load-more requests from the list come back here as onLoadNewer and onLoadOlder.
		listView.setOnLoadListener(this);
		listView.setOnScrollListener(this);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setBackgroundColor(Color.TRANSPARENT);
		// The adapter reads straight from itemCache, so every change to the cache needs
		// notifyDataSetChanged before the list shows it.
		adapter = new ReplyAdapter(activity, itemCache);
		listView.setAdapter(adapter);
		MessageFlow.this.addView(listView, lp);

		LinearLayout editLayout = new LinearLayout(activity);
		editLayout.setGravity(Gravity.CENTER);
		editLayout.setOrientation(LinearLayout.HORIZONTAL);
		resource.setBackground(editLayout, -2080374710);
		editLayout.setPadding(Utils.dip2px(activity, 5), Utils.dip2px(activity, 5), Utils.dip2px(activity, 5), Utils.dip2px(activity, 5));
		MessageFlow.this.addView(
				editLayout,
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						Utils.dip2px(activity, 47)));

		attachButton = new Button(activity);
		// The tag starts in add mode; AttachClickListener reads it to choose between picking an
		// image and clearing the attachment.
		attachButton.setTag("to_add_attachment");
		attachButton.setText("  ");
		resource.setStateBackgroundRes(
				attachButton,
				67108940,
				67108941, 0
				);
		attachButton
				.setOnClickListener(new AttachClickListener(MessageFlow.this));
		editLayout.addView(attachButton);
		Button sendButton = new Button(activity);
		sendButton.setText(OutRes.getString(OutRes.string.cservice_btn_send));
		sendButton.setTextColor(Color.WHITE);
		// Starts disabled; InputWatcher enables it once non-blank text is typed.
		sendButton.setEnabled(false);
		sendButton.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		resource.setStateBackgroundRes(
				sendButton,
				-2046820290,
				-2046820289,
				-2080374723
				);
		sendButton.setPadding(Utils.dip2px(activity,10), 0, Utils.dip2px(activity,10), 0);
		sendButton.setOnClickListener(new SendClickListener());
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(getContext(), 13.3f));

		inputField = new EditText(activity);
		inputField.setMaxLines(1);
		inputField.setGravity(Gravity.CENTER_VERTICAL);
		inputField
				.setHint(OutRes.getString(OutRes.string.cservice_editor_hint));
		inputField.setHintTextColor(Color.LTGRAY);
		// Caps the input at 1000 characters.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				1000) });
		inputField.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(getContext(), 13.3f));
		inputField.addTextChangedListener(new InputWatcher(sendButton));
		// Width 0 with weight 1 gives the input whatever width of the row the two buttons leave.
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT);
		lp2.weight = 1;
		lp2.leftMargin = Utils.dip2px(activity, 5);
		lp2.rightMargin = Utils.dip2px(activity, 5);
		editLayout.addView(inputField, lp2);
		resource.setBackground(inputField, -2046820277);
		inputField.setPadding(Utils.dip2px(activity, 7), Utils.dip2px(activity, 5), Utils.dip2px(activity, 7), Utils.dip2px(activity, 5));
		editLayout.addView(sendButton);
	}

	/**
	 * Blocking network call, so call it only from a background thread. An attachment goes with the
	 * text as a multipart upload. Returns the raw body when the reply went in, else null.
	 */
	final String submitReply(String question, int id) {
		HttpExecutor executor = HttpExecutor.newInstance(getContext());
		// Requests carry the current user's cookies.
		executor.setCookies(CurrentUser.getCookieArray());
		ArrayList<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("app_key", Utils.getAppKey(activity)));
		nvps.add(new BasicNameValuePair("question", question));
		nvps.add(new BasicNameValuePair("tid", String.valueOf(id)));
		nvps.add(new BasicNameValuePair("user_id", CurrentUser.getQid()));
		nvps.add(new BasicNameValuePair("t", String.valueOf(System
				.currentTimeMillis())));
		if (!TextUtils.isEmpty(attachmentPath)) {
			return sent(executor.upload("https://openapi.example/feedback/add.json", nvps,
					new FileInfo(attachmentPath, "atta", "image/jpeg")));
		}
		// If UTF-8 encoding throws, entity stays null and that null is what doPost receives.
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(nvps, HTTP.UTF_8);
		} catch (UnsupportedEncodingException e) {
			Logger.log(TAG, "encoding exceptiion", e);
		}
		String json = executor.doPost("https://openapi.example/feedback/add.json", entity);
		return sent(json);
	}

	/**
	 * HttpExecutor always answers with its own JSON around the server's; the post went in only
	 * when both say error_code 0.
	 */
	public static String sent(String json) {
		try {
			JSONObject res = new JSONObject(json);
			// For example, {"error_code":0,"content":{"error_code":1}} yields null. A missing key
			// throws JSONException, which also yields null.
			return res.getInt("error_code") == 0 && res.getJSONObject("content").getInt("error_code") == 0 ? json : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * id is the paging anchor, tid the question and dir the direction. Returns null when
	 * error_code is non-zero or posts is empty. A JSON error returns the posts read so far, or
	 * null. Whitespace-only posts are dropped, so an all-blank page gives an empty, non-null list
	 * and no toast.
	 */
	private List<?> fetchPosts(int id, int tid, int dir, boolean newer) {
		HttpServerAgent httpServerAgent = HttpServerAgentImpl
				.getInstance(activity);
		String url = "https://openapi.example/feedback/detail.json?pid="
				+ tid + "&id=" + id
				+ "&dir=" + dir;
		String resp = httpServerAgent.doGetHttpResp(url);
		ArrayList<FeedbackItem> res = null;
		try {
			JSONObject json = new JSONObject(resp);
			int errCode = json.getInt("error_code");
			if (errCode != 0) {
				showToast("获取失败，请稍后重试！");
				return null;
			}
			JSONObject content = json.getJSONObject("content");
			JSONArray posts = content.getJSONArray("posts");
			final int count = posts.length();
			if (count <= 0) {
				res = null;
				showToast(newer ? "没有新的回复" : "没有更早的回复");
				return null;
			}
			// last_id and more are read only once a page is known to be non-empty; if either is
			// missing, the catch returns null because res has not been created yet.
			int lastId = content.getInt("last_id");
			int isMore = content.getInt("more");
			for (int i = 0; i < count; i++) {
				// Created inside the loop, but the count is already positive here, so a page of
				// only blank posts still ends as an empty, non-null list.
				if (res == null) {
					res = new ArrayList<FeedbackItem>();
				}
				JSONObject post = posts.getJSONObject(i);
				String text = post.getString("content");
				if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())){
					continue;
				}
				FeedbackItem item = new FeedbackItem();
				item.id = post.getInt("id");
				item.time = post.getString("time");
				item.content = text;
				item.type = post.getInt("type");
				item.attachUrl = post.getString("atta_url");
				// Only posts of type 1 are marked replyable, and onItemClick checks this before
				// forwarding a tap.
				item.replyable = item.type == 1;
				res.add(item);
				// Example: posts with ids 40, 41 and 42, with more 1 and last_id 50, leave nextId
				// at 42; with more 0 it ends at -1.
				if (i == count - 1 && isMore == 1 && item.id < lastId) {
					nextId = item.id;
				} else {
					nextId = -1;
				}
			}
		} catch (JSONException e) {
			Logger.log(TAG, "json parse exception!\n json: " + resp, e);
		} finally {
			// The finally block logs the URL and the raw response on every path, including the
			// early returns.
			Logger.log(TAG, "URL: " + url + "\nResult:\n" + resp);
		}
		return res;
	}

	/**
	 * At most one load runs at a time. The previous task is cancelled with interrupt, and its
	 * onCancelled still passes the result to its callback when it was for the current question.
	 * AsyncTask.execute must be called on the UI thread.
	 */
	private void reloadPosts(int id, boolean newer, int offset,
			ReplyCallback callback) {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		// The task is stored so that the next call or onDetachedFromWindow can cancel it.
		loadTask = new LoadRepliesTask(MessageFlow.this, id, offset, newer,
				callback).execute(new FeedbackItem[0]);
	}

	/**
	 * The pick result goes to the hosting activity; this view learns of a picked image only
	 * through setAttachment.
	 */
	private void pickImage() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// 8193: request code of the image pick result
		activity.startActivityForResult(intent, 8193);
	}

	/**
	 * Returns the attach button to add mode with the same backgrounds the constructor sets.
	 */
	private void clearAttachment() {
		attachmentPath = null;
		attachButton.setTag("to_add_attachment");
		resource.setStateBackgroundRes(
				attachButton,
				67108940,
				67108941, 0
				);
	}

	/**
	 * Posts the toast to the handler given to setHandler, so fetchPosts can call this from its
	 * worker thread.
	 */
	final void showToast(String text) {
		handler.post(new ShowToastRunnable(text));
	}

	
	/**
	 * Does nothing until showProgress has created the overlay; after that it stops the overlay and
	 * removes it from whichever parent holds it.
	 */
	final void hideProgress() {
		if(progressView != null){
			progressView.stop();
			ViewParent p = progressView.getParent();
			if(p != null && p instanceof ViewParent){
				((ViewGroup)p).removeView(progressView);
			}
		}
	}

	/**
	 * The text is trimmed before sending, and blank text with an attachment still starts a send.
	 * lastId is the last cached post's id, or 0 when the cache is empty or its last entry is not a
	 * FeedbackItem.
	 */
	private void sendQuestion() {
		String question = inputField.getText().toString().trim();
		if (!TextUtils.isEmpty(question) || !TextUtils.isEmpty(attachmentPath)) {
			Object last = itemCache.getLast();
			int lastId = last instanceof FeedbackItem ? ((FeedbackItem) last).id : 0;
			new SendTask(this, lastId, question).execute(new String[] { question });
		}
	}

	/**
	 * Detaches the overlay from any earlier parent first, because a view with a parent cannot be
	 * added again. It is then added to this layout's parent, so this view must already sit inside
	 * a ViewGroup.
	 */
	final void showProgress(String message) {
		if(progressView == null){
			progressView = new ProgressView(activity);
			progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));
		}
		ViewParent p = progressView.getParent();
		if(p != null && p instanceof ViewParent){
			((ViewGroup)p).removeView(progressView);
		}
		((ViewGroup)getParent()).addView(progressView);
		progressView.setMessage(message);
		progressView.start();
	}

	/**
	 * Unlike setQuestion, it leaves currentQuestion, the attachment and any running load as they
	 * are.
	 */
	public final void clearInput() {
		inputField.setText("");
		inputField.clearFocus();
		itemCache.entries.clear();
		items = new FeedbackItem[0];
		hideProgress();
	}

	/**
	 * Resets everything tied to the previous question: attachment, cached posts and the adapter's
	 * view of them. A null bean loads no draft and starts no load, and the input then gets the
	 * previous draftText again. A non-null bean shows the overlay and loads the first page from
	 * offset 0 in the older direction, dir -1.
	 */
	public final void setQuestion(FeedbackItem bean) {
		attachmentPath = null;
		currentQuestion = bean;
		itemCache.entries.clear();
		items = new FeedbackItem[0];
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (currentQuestion != null) {
			draftText = DraftStore.read(activity, currentQuestion.id);
		}

		if (inputField != null) {
			inputField.setText(draftText);
			inputField.postDelayed(new FocusRunnable(),200);
		}
		if (currentQuestion != null) {
			showProgress("数据加载，请稍候...");
			reloadPosts(currentQuestion.id, false, 0, new ReloadCallback(this));
		}
	}

	/**
	 * A null or empty url clears attachmentPath but leaves the button's tag and background as they
	 * were.
	 */
	public final void setAttachment(String url) {
		attachmentPath = url;
		if(!TextUtils.isEmpty(attachmentPath)){
			attachButton.setTag("to_del_attachment");
			resource.setStateBackgroundRes(
					attachButton,
					67108941,
					67108940, 0
					);
		}
	}

	/**
	 * Pages from the first cached post's id, or from 0 when the cache holds no FeedbackItem;
	 * currentQuestion must be set here.
	 */
	@Override
	public final void onLoadNewer() {
		Object first = itemCache.getFirst();
		reloadPosts(currentQuestion.id, true, first instanceof FeedbackItem ? ((FeedbackItem) first).id : 0,
				null);
	}

	/**
	 * Pages backwards from the last cached post's id, or from 0 when the cache holds no
	 * FeedbackItem.
	 */
	@Override
	public final void onLoadOlder() {
		Object last = itemCache.getLast();
		reloadPosts(currentQuestion.id, false, last instanceof FeedbackItem ? ((FeedbackItem) last).id : 0, null);
	}

	/**
	 * Cancels a running load with interrupt when the view leaves the window; the task's
	 * onCancelled may still pass its result to the callback.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (loadTask != null) {
			loadTask.cancel(true);
		}
		inputField.clearFocus();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Only replyable posts are forwarded, as message 4099 carrying the post, and only once a
	 * handler has been set.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Object object = parent.getAdapter().getItem(position);
		if (object != null && object instanceof FeedbackItem && handler != null) {
			FeedbackItem replyBean = (FeedbackItem) object;
			if (replyBean.replyable) {
				Message m = Message.obtain();
				m.what = 4099;
				m.obj = replyBean;
				handler.sendMessage(m);
			}
		}
	}

	/**
	 * The same handler carries the toasts and the item-click messages.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

}
