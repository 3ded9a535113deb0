/*
 * Hosts two customer-service pages, a feedback form and a question list, switched by a two-tab bar
 * laid over the top of a frame. A message thread view is stacked above them and shown only while
 * one question is open. The list and the thread post to a main-looper handler: 4097 hides the list
 * and opens the clicked question in the thread, and 4099 shows the keyboard for the focused field.
 * The form's submit runs a background task that posts the question and reports back to the form.
 * The field current names the tab page in use; tab switches, back presses and the container's
 * lifecycle calls pause or resume that page through a Control installed on the container by
 * reflection.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotor.outsdk.component.CservicePage;
import com.garvotor.outsdk.cservice.FeedBackLayout;
import com.garvotor.outsdk.cservice.FeedbackClickListener;
import com.garvotor.outsdk.cservice.FeedbackItem;
import com.garvotor.outsdk.cservice.MessageFlow;
import com.garvotor.outsdk.cservice.MyQuestionsLayout;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.plugin.modules.ActivityModule;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Customer service (function code 43): the feedback form and my questions as two tabs over the
 * container. A question opens its thread (message 4097); a tap on an answer that can be replied
 * to brings up the keyboard for the reply (4099). The container's callbacks come here through
 * Control: the picked image (request 8193) goes to the page that asked for it, resume and pause
 * to the page shown, and back leaves a thread for the list, or else closes the container.
 */
public class CustomerService implements ActivityModule, FeedbackClickListener, Handler.Callback {
	private static final String ADD_URL = "https://openapi.example/feedback/add.json";

	private Activity activity;
	private FeedBackLayout feedback;
	private MyQuestionsLayout questions;
	/**
	 * Never becomes current; it overlays the question list, and its visibility is what
	 * closeThread, attach and resume check.
	 */
	private MessageFlow thread;
	private CservicePage current;
	/**
	 * Index 0 is the feedback tab and index 1 the questions tab; show colours them in that order.
	 */
	private TextView[] tabs = new TextView[2];

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		activity = (Activity) target;
		// Bound to the main looper, so the pages' messages are handled on the UI thread, where the
		// views may be changed.
		Handler handler = new Handler(Looper.getMainLooper(), this);
		feedback = new FeedBackLayout(activity);
		feedback.setOnFeedbackClickListener(this);
		questions = new MyQuestionsLayout(activity, param);
		questions.setHandler(handler);
		thread = new MessageFlow(activity, param);
		thread.setHandler(handler);

		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(Color.LTGRAY);
		bar.addView(tab(0, "意见反馈", feedback), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		bar.addView(tab(1, "我的问题", questions), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		FrameLayout root = new FrameLayout(activity);
		root.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams belowBar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Both pages sit 38dp down, the bar's height, so the bar does not cover their tops.
		belowBar.topMargin = Utils.dip2px(activity, 38);
		root.addView(feedback, belowBar);
		// Uses a copy of the layout params, so the two pages do not share one params object.
		root.addView(questions, new FrameLayout.LayoutParams(belowBar));
		// the thread's own top padding keeps it clear of the bar
		root.addView(thread);
		thread.setVisibility(View.GONE);
		// Added last, so it is drawn above the pages.
		root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 38)));
		// show must run after both tabs exist, because it colours tabs[0] and tabs[1].
		show(feedback);
		activity.setContentView(root);

		try {
			// getDeclaredMethod finds the method only if the container's own class declares it. If
			// it does not, or the call fails, the trace is printed and the container keeps its own
			// handling of back, results, resume and pause.
			activity.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class)
					.invoke(activity, new Control(target));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView tab(final int index, String text, final CservicePage page) {
		tabs[index] = new TextView(activity);
		tabs[index].setText(text);
		tabs[index].setGravity(Gravity.CENTER);
		tabs[index].setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing the thread first means a tab switch never leaves it covering the new
				// page. The old page then pauses before the new one is shown and resumed. For
				// example, tapping the feedback tab while a question is open hides the thread,
				// pauses the question list, then shows and resumes the form.
				closeThread();
				current.onPause();
				show(page);
				page.onResume();
			}
		});
		return tabs[index];
	}

	/** Shows one page and hides the other; the tab of the page shown is blue. */
	private void show(CservicePage page) {
		current = page;
		feedback.setVisibility(page == feedback ? View.VISIBLE : View.GONE);
		questions.setVisibility(page == questions ? View.VISIBLE : View.GONE);
		tabs[0].setTextColor(page == feedback ? Color.BLUE : Color.DKGRAY);
		tabs[1].setTextColor(page == questions ? Color.BLUE : Color.DKGRAY);
	}

	/**
	 * Returns whether a thread was open, so back can tell closing it from leaving the screen.
	 * Closing shows the list again, since only the list opens a thread.
	 */
	private boolean closeThread() {
		if (thread.getVisibility() != View.VISIBLE) {
			return false;
		}
		thread.clearInput();
		thread.setVisibility(View.GONE);
		questions.setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 4097) {
			// The list is released and hidden while its thread is open. current stays the list, so
			// a later tab tap or back still pauses or resumes it.
			questions.release();
			questions.setVisibility(View.GONE);
			thread.setVisibility(View.VISIBLE);
			thread.setQuestion((FeedbackItem) msg.obj);
		} else if (msg.what == 4099) {
			View input = thread.findFocus();
			// With no focused view in the thread, the message is dropped.
			if (input != null) {
				ViewUtils.showSoftKeyboard(activity, input);
			}
		}
		// Returns true for every message, including unknown what values.
		return true;
	}

	@Override
	public void onFeedbackClick(String contact, String problem) {
		new SubmitTask().execute(contact, problem);
	}

	/** Posts the feedback form as a new question and tells the form how it went. */
	private class SubmitTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... args) {
			// Argument order follows onFeedbackClick: args[0] is the contact and args[1] the
			// question.
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("app_key", Utils.getAppKey(activity)));
			params.add(new BasicNameValuePair("question", args[1]));
			params.add(new BasicNameValuePair("contact", args[0]));
			params.add(new BasicNameValuePair("user_id", CurrentUser.getQid()));
			params.add(new BasicNameValuePair("t", String.valueOf(System.currentTimeMillis())));
			// Counts as sent when MessageFlow.sent gives anything other than null for the reply.
			// This runs on the background thread; onPostExecute then tells the form on the UI
			// thread.
			return MessageFlow.sent(HttpServerAgentImpl.getInstance(activity).doPostHttpResp(params, ADD_URL)) != null;
		}

		@Override
		protected void onPostExecute(Boolean sent) {
			if (sent) {
				feedback.onSubmitSuccess();
			} else {
				feedback.onSubmitFailure();
			}
		}
	}

	/** Copies the picked image to a file of the plug-in's own and hands its path on. */
	private void attach(Uri image) {
		// Uses a fixed name in the cache directory, so each new pick overwrites the previous copy.
		File copy = new File(activity.getCacheDir(), "cservice_attachment.jpg");
		try {
			InputStream in = activity.getContentResolver().openInputStream(image);
			OutputStream out = new FileOutputStream(copy);
			byte[] buffer = new byte[8192];
			// Copies in 8192-byte chunks until read signals the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, nothing is handed on to either page.
			return;
		}
		// An open thread takes the image first. Otherwise the form takes it, but only while it is
		// the current page; with the question list showing, the copy is made but not used.
		if (thread.getVisibility() == View.VISIBLE) {
			thread.setAttachment(copy.getPath());
		} else if (current == feedback) {
			feedback.showImage(copy.getPath());
		}
	}

	private class Control extends BaseActivityControl {
		Control(ActivityControlInterface container) {
			super(container);
		}

		@Override
		public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
			super.onActivityResultControl(requestCode, resultCode, data);
			// Only a successful pick for request 8193 that carries a URI is attached; cancels and
			// other requests get only the base handling.
			if (requestCode == 8193 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
				attach(data.getData());
			}
		}

		@Override
		public void onBackPressedControl() {
			// Back first closes an open thread and resumes the list, which was released when the
			// thread opened. With no thread open, back finishes the activity.
			if (closeThread()) {
				current.onResume();
			} else {
				activity.finish();
			}
		}

		@Override
		public void onResumeControl() {
			super.onResumeControl();
			// While a thread is open, the list under it is not resumed.
			if (thread.getVisibility() != View.VISIBLE) {
				current.onResume();
			}
		}

		@Override
		public void onPauseControl() {
			// The page pauses before the base handling runs, the reverse of the order used on
			// resume.
			current.onPause();
			super.onPauseControl();
		}
	}
}
