/*
 * Builds a title-less dialog whose root stacks a title, a content area and a button bar, then
 * hides the title and the buttons through prepare. Callers fill it with a title, content or a
 * message, and buttons; each setButton call makes its button and the bar visible. prepare and
 * applyDefaultStyle reset visibility and background but leave the views already in the content
 * area.
 */
package com.garvotor.outsdk.pay.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * The pay screens' dialog: a title, a content view or message, and up to two buttons. A button
 * without a listener closes the dialog; one with a listener leaves that to the listener.
 */
public class PaySelectorDialog extends Dialog {
	private final LinearLayout root;
	private final TextView titleView;
	private final LinearLayout contentView;
	private final LinearLayout buttonBar;
	private final Button leftButton;
	private final Button rightButton;

	public PaySelectorDialog(Context context) {
		super(context);
		// Must come before setContentView, as a window feature has to be requested before content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = Utils.dip2px(context, 10);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		titleView = new TextView(context);
		titleView.setTextColor(0xff333333);
		titleView.setPadding(0, 0, 0, padding);
		root.addView(titleView);
		contentView = new LinearLayout(context);
		contentView.setOrientation(LinearLayout.VERTICAL);
		root.addView(contentView);
		buttonBar = new LinearLayout(context);
		buttonBar.setPadding(0, padding, 0, 0);
		leftButton = new Button(context);
		rightButton = new Button(context);
		// Width 0 with weight 1 gives the two buttons equal halves; when one is gone, the other
		// fills the bar.
		buttonBar.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		buttonBar.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		root.addView(buttonBar);
		setContentView(root);
		prepare();
	}

	/** No title and no buttons, on a white ground. */
	public void prepare() {
		// The white drawable replaces the default dialog window background.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
		titleView.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		buttonBar.setVisibility(View.GONE);
	}

	/** As prepare, with the title shown in bold. */
	public void applyDefaultStyle() {
		prepare();
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		setTitleSize(Utils.parseSize(getContext(), 16.0F));
		showTitle();
	}

	/**
	 * The text goes to the custom title view, which stays hidden until showTitle or
	 * applyDefaultStyle runs.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void showTitle() {
		titleView.setVisibility(View.VISIBLE);
	}

	public void setTitleSize(float size) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	public void setContent(View view, int width, int height) {
		// Each call appends to the content area, so a reused dialog stacks earlier views above new
		// ones.
		contentView.addView(view, new LinearLayout.LayoutParams(width, height));
	}

	public void setMessage(String message, LinearLayout.LayoutParams params) {
		setMessage(message, Gravity.LEFT, params);
	}

	/** The message scrolls within params' size. */
	public void setMessage(String message, int gravity, LinearLayout.LayoutParams params) {
		TextView text = new TextView(getContext());
		text.setText(message);
		text.setGravity(gravity);
		text.setTextColor(0xff4b4b47);
		// Wrapping the text lets a long message scroll inside the height that params give.
		ScrollView scroll = new ScrollView(getContext());
		scroll.addView(text);
		contentView.addView(scroll, params);
	}

	/** styles: none is used yet. */
	public void setLeftButton(String text, DialogInterface.OnClickListener listener, int... styles) {
		setButton(leftButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setRightButton(String text, DialogInterface.OnClickListener listener) {
		setButton(rightButton, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setRightButtonEnabled(boolean enabled) {
		rightButton.setEnabled(enabled);
	}

	/** Whether it is not showing: closed, or its activity could not show it. */
	public boolean isClosed() {
		// isShowing is also false before show is first called.
		return !isShowing();
	}

	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		buttonBar.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the click only dismisses the dialog. With one, dismissing is
				// up to the listener, which gets this dialog and BUTTON_NEGATIVE for the left
				// button or BUTTON_POSITIVE for the right.
				if (listener == null) {
					dismiss();
				} else {
					listener.onClick(PaySelectorDialog.this, which);
				}
			}
		});
	}
}
