package com.qihoo.gamecenter.sdk.plugin.modules;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityControlInterface;
import com.qihoo.gamecenter.sdk.plugin.BaseActivityControl;
import com.qihoo.gamecenter.sdk.plugin.register.rapid.RegisterMainLayout;

/**
 * Function code 6: the registration screen, with the caller's extras (register_name, bind_target,
 * ...). Back goes to the screen first; what it doesn't take closes the container.
 */
public class SettingsModule implements ActivityModule {

	@Override
	public void run(ActivityControlInterface target, int msgWhat, Intent param) {
		final Activity activity = (Activity) target;
		final RegisterMainLayout layout = new RegisterMainLayout(activity, param);
		activity.setContentView(layout);
		ActivityControlInterface control = new BaseActivityControl(target) {
			@Override
			public void onBackPressedControl() {
				if (!layout.handleBack()) {
					activity.finish();
				}
			}
		};
		try {
			target.getClass().getDeclaredMethod("setActivityControl", ActivityControlInterface.class)
					.invoke(target, control);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
