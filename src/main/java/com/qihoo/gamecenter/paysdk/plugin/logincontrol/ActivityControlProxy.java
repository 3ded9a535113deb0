package com.qihoo.gamecenter.paysdk.plugin.logincontrol;

import android.content.Intent;
import android.view.KeyEvent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;

import java.util.HashMap;
import java.util.Map;

/**
 * The login screen's hold on its container. Back closes the guardianship page, else goes back to
 * the login input; on the first screens (input, one-key) it cancels as the close icon does, when
 * there is one. Activity results reach the views that wait for them: the Weibo sign-in's, and the
 * registration screen's (request 102), whose account the input then logs in. The account service
 * is let go with the activity.
 */
class ActivityControlProxy extends BaseActivityControl {
	private final LoginLayer layer;

	ActivityControlProxy(LoginLayer layer, ActivityControlInterface delegate) {
		super(delegate);
		this.layer = layer;
	}

	@Override
	public boolean onKeyDownControl(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDownControl(keyCode, event);
		}
		int state = layer.getState();
		if (layer.mWebView != null) {
			layer.mMainLayoutParent.removeView(layer.mWebView);
			layer.mWebView = null;
			layer.mMainLayoutParent.addView(layer.mParentGuardianshipLayout);
			layer.changeTo(2, null, "ActivityControlProxy,closeWebView");
		} else if (state == 0 || state == 2 || state == 12) {
			if (layer.mIntent.getBooleanExtra("login_show_close_icon", true)) {
				((ActivityInitInterface) layer.mContainer).execCallback(null);
				layer.mContainer.finish();
			}
		} else {
			layer.changeTo(2, null, "ActivityControlProxy,back");
		}
		return true;
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		layer.mLoginInputDialog.onActivityResult(requestCode, resultCode, data);
		layer.mOneKeyLoginDlg.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102 && (resultCode == 101 || resultCode == 102) && data != null
				&& data.getStringExtra("login_name") != null) {
			Map params = new HashMap();
			params.put("login_name", data.getStringExtra("login_name"));
			params.put("login_pwd", data.getStringExtra("login_pwd"));
			params.put("login_type", data.getStringExtra("login_type"));
			layer.changeTo(2, params, "ActivityControlProxy,register");
		}
		super.onActivityResultControl(requestCode, resultCode, data);
	}

	@Override
	public void onDestroyControl() {
		layer.doUnBind();
		super.onDestroyControl();
	}
}
