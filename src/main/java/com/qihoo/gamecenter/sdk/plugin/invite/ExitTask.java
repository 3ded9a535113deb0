/*
 * Shows two dialogs in turn. The first offers quit, stay or forum. Forum opens a second dialog
 * listing the activities that can view the forum page, and a picked one is started directly. Both
 * dialogs are non-cancelable, so each path ends in exactly one callback answer. Because it builds
 * and shows dialogs, execute must run on the UI thread.
 */
package com.qihoo.gamecenter.sdk.plugin.invite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.modules.ExecuteModule;
import com.qihoo.gamecenter.sdk.plugin.modules.VersionUpdateModule;
import com.qihoo.gamecenter.sdk.plugin.quit.view.ChoiceItemView;

import java.util.List;

/**
 * The quit dialog, over the host's activity: quit the game, stay, or visit the game's forum in a
 * browser picked from a list of ChoiceItemView rows. Answers {"which":"quit"|"cancel"|"bbs"}.
 */
public class ExitTask implements ExecuteModule {

	public ExitTask(Context context) {
	}

	@Override
	public void execute(final Context context, int msgWhat, Intent param, final IDispatcherCallback callback) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The neutral button closes this dialog without answering. The browser dialog
				// gives the answer instead.
				if (which == DialogInterface.BUTTON_NEUTRAL) {
					chooseBrowser(context, callback);
				} else {
					// Only the positive and negative buttons reach here, so anything not positive
					// means "cancel".
					callback.onFinished(GameCenterTask.result("which",
							which == DialogInterface.BUTTON_POSITIVE ? "quit" : "cancel"));
				}
			}
		};
		// setCancelable(false) turns off back-key and outside-touch dismissal. This way every
		// close goes through the listener and the callback is never left unanswered.
		new AlertDialog.Builder(context).setTitle(StringResolver.getString(UiStringKey.quit_alert_title))
				.setMessage(StringResolver.getString(UiStringKey.quit_alert_txt))
				.setPositiveButton(StringResolver.getString(UiStringKey.quit_game_btn), listener)
				.setNegativeButton(StringResolver.getString(UiStringKey.cancel_quit_btn), listener)
				.setNeutralButton(OutRes.getString(OutRes.string.to_bbs_btn), listener).setCancelable(false).show();
	}

	/** Lists the apps that open the forum page; the one picked opens it. */
	void chooseBrowser(final Context context, final IDispatcherCallback callback) {
		// The forum address comes from VersionUpdateModule.pageUrl with "bbs".
		final Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(VersionUpdateModule.pageUrl(context, "bbs")));
		// Flags 0 omit MATCH_DEFAULT_ONLY, so activities without CATEGORY_DEFAULT are listed too.
		final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(view, 0);
		BaseAdapter rows = new BaseAdapter() {
			@Override
			public int getCount() {
				return apps.size();
			}

			@Override
			public Object getItem(int position) {
				return apps.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The list only recycles rows this adapter made, so the cast to ChoiceItemView
				// holds.
				ChoiceItemView row = convertView == null ? new ChoiceItemView(context) : (ChoiceItemView) convertView;
				row.setItem(apps.get(position));
				return row;
			}
		};
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A row click passes its position, 0 and up. The back button passes
				// BUTTON_NEGATIVE (-2), which gives "cancel". For example, tapping the second row
				// gives which 1, so apps.get(1) starts.
				if (which >= 0) {
					ActivityInfo app = apps.get(which).activityInfo;
					// setClassName pins the picked activity, so the system shows no chooser of its
					// own.
					context.startActivity(view.setClassName(app.packageName, app.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
				callback.onFinished(GameCenterTask.result("which", which >= 0 ? "bbs" : "cancel"));
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(StringResolver.getString(UiStringKey.quit_bbs_browser_title))
				.setNegativeButton(StringResolver.getString(UiStringKey.go_back), listener).setCancelable(false);
		// With no matching app, the dialog shows the no-choice tip and only the back button, which
		// answers "cancel".
		if (apps.isEmpty()) {
			builder.setMessage(StringResolver.getString(UiStringKey.no_choice_tips));
		} else {
			builder.setAdapter(rows, listener);
		}
		builder.show();
	}
}
