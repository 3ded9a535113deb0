package com.qihoo.gamecenter.sdk.plugin.register.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;

/**
 * A check box with its text: a tap ticks or clears it, then calls the click listener, which reads
 * the new state with isCheckedState().
 */
public class CustomCheckBox extends TextView {
	private boolean checked;
	private String inSdkVer;

	public CustomCheckBox(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setClickable(true);
	}

	public void setInSdkVer(String inSdkVer) {
		this.inSdkVer = inSdkVer;
	}

	/** refresh: show the box's new image now. */
	public void setChecked(boolean checked, boolean refresh) {
		this.checked = checked;
		if (refresh) {
			ResourceLoader.getInstance(getContext()).setCompoundDrawables(this,
					checked ? "reg_checkbox_on.png" : "reg_checkbox_off.png", null, null, inSdkVer);
		}
	}

	public boolean isCheckedState() {
		return checked;
	}

	@Override
	public boolean performClick() {
		setChecked(!checked, true);
		return super.performClick();
	}
}
