package com.qihoo.gamecenter.sdk.plugin.invite;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * The logged-in user's profile on the game-centre server ({"qid","nickname","head_shot"}), or,
 * with the extra "nickname" or "head_shot" (an image file's path), a change of it. A change answers
 * {"errno","errmsg"}: errno counts from the profile_modify_nickname_errtip_success or
 * profile_modify_headshot_errtip_success key on, in UiStringKey's order, and errmsg is that key's
 * text.
 */
public class ProfileTask extends GameCenterTask {
	private UiStringKey firstTip;

	public ProfileTask(Context context) {
	}

	@Override
	public void execute(final Context context, int msgWhat, Intent param, final IDispatcherCallback callback) {
		String nickname = param.getStringExtra("nickname");
		final String headShot = param.getStringExtra("head_shot");
		if (nickname != null) {
			firstTip = UiStringKey.profile_modify_nickname_errtip_success;
			UiStringKey wrong = checkNickname(nickname);
			if (wrong != null) {
				callback.onFinished(tip(wrong));
			} else {
				answer(context, callback, "/profile/nickname", "nickname", nickname);
			}
		} else if (headShot != null) {
			firstTip = UiStringKey.profile_modify_headshot_errtip_success;
			File file = new File(headShot);
			if (!file.isFile()) {
				callback.onFinished(tip(UiStringKey.profile_modify_headshot_errtip_no_file));
			} else if (file.length() == 0) {
				callback.onFinished(tip(UiStringKey.profile_modify_headshot_errtip_file_null));
			} else {
				new Thread() {
					@Override
					public void run() {
						callback.onFinished(onReply(context, HttpServerAgentImpl.getInstance(context)
								.doPostHeadshotHttpResp(SERVER + "/profile/headshot?qid=" + CurrentUser.getQid(), headShot)));
					}
				}.start();
			}
		} else {
			answer(context, callback, "/profile/get");
		}
	}

	/** What is wrong with a new nickname, or null when the server may judge it. */
	static UiStringKey checkNickname(String nickname) {
		if (TextUtils.isEmpty(nickname.trim())) {
			return UiStringKey.profile_modify_nickname_errtip_name_empty;
		} else if (nickname.matches("\\d+")) {
			return UiStringKey.profile_modify_nickname_errtip_name_alldigtal;
		} else if (nickname.startsWith("360U")) {
			return UiStringKey.profile_modify_nickname_errtip_name_360U;
		} else if (!nickname.matches("[\\w\\u4e00-\\u9fa5]+")) {
			return UiStringKey.profile_modify_nickname_errtip_name_specialCode;
		} else if (nickname.length() > 14) {
			return UiStringKey.profile_modify_nickname_errtip_name_too_long;
		} else if (nickname.length() < 2) {
			return UiStringKey.profile_modify_nickname_errtip_name_too_short;
		}
		return null;
	}

	/** A change's answer: the tip of the server's errno; a failed request's error as it is. */
	@Override
	String onReply(Context context, String reply) {
		if (firstTip == null) {
			return reply;
		}
		try {
			JSONObject json = new JSONObject(reply);
			return json.has("errmsg") ? reply : tip(UiStringKey.values()[firstTip.ordinal() + json.getInt("errno")]);
		} catch (Exception e) {
			return tip(UiStringKey.profile_modify_headshot_errtip_upload_fail);
		}
	}

	private String tip(UiStringKey key) {
		return ViewUtils.buildErrorJson(key.ordinal() - firstTip.ordinal(), StringResolver.getString(key));
	}
}
