/*
 * Base for pay-screen parts that rebuild themselves per screen mode: setScreenMode clears every
 * child, then calls the subclass's buildLayout with the mode. Subclasses assemble forms with
 * addForm and addField. Each field forwards the keyboard's Done and every text change to the
 * InputCallback from setCallback. That callback is read when the event fires, so one set after the
 * layout is built still hears them. Mode 65282 lays a row out horizontally; any other value is
 * laid out like portrait.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotor.outsdk.res.DrawableHelper;
import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * A part of the pay screens. It builds its views in buildLayout, for screen mode 65282
 * (landscape: labels beside their fields) or 65281 (portrait: labels above them); setScreenMode
 * (re)builds it.
 */
public abstract class APayWidget extends RelativeLayout {

	/** How a form's host hears its fields: the keyboard's Done, and any text change. */
	public interface InputCallback {
		void onInputDone();

		void onInputChanged();
	}

	protected DrawableHelper resHelper;
	protected InputCallback inputCallback;

	public APayWidget(Context context) {
		super(context);
		this.resHelper = DrawableHelper.getInstance(context);
	}

	public abstract void buildLayout(int mode);

	public void setScreenMode(int mode) {
		// Children are removed first so that a rebuild for a new mode does not stack a second
		// layout on the first.
		removeAllViews();
		buildLayout(mode);
	}

	public void setCallback(InputCallback callback) {
		this.inputCallback = callback;
	}

	/** A vertical form filling this widget. */
	protected final LinearLayout addForm() {
		LinearLayout form = new LinearLayout(getContext());
		form.setOrientation(LinearLayout.VERTICAL);
		// Added with no layout rule, so it sits at the top-left; a second call would overlay
		// another form at the same spot.
		addView(form, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return form;
	}

	/** Adds a labelled field to the form; its Done and changes go to the input callback. */
	protected final EditText addField(LinearLayout form, int mode, String label, String hint, int inputType) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(mode == 65282 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		row.setPadding(0, 0, 0, Utils.dip2px(getContext(), 6));
		TextView labelView = new TextView(getContext());
		labelView.setText(label);
		labelView.setTextColor(0xff4b4b47);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3F));
		// In landscape the label takes a fixed 80 dp, so fields line up across rows; in portrait
		// the label wraps its text.
		row.addView(labelView, new LinearLayout.LayoutParams(mode == 65282 ? Utils.dip2px(getContext(), 80)
				: LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		EditText field = new EditText(getContext());
		field.setHint(hint);
		field.setSingleLine();
		field.setInputType(inputType);
		field.setImeOptions(EditorInfo.IME_ACTION_DONE);
		field.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 14.0F));
		field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE && inputCallback != null) {
					inputCallback.onInputDone();
					// Returning true consumes Done. Other actions, or Done with no callback set,
					// fall through to the default handling.
					return true;
				}
				return false;
			}
		});
		field.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (inputCallback != null) {
					inputCallback.onInputChanged();
				}
			}
		});
		// Width 0 with weight 1 makes the field fill whatever the label leaves in a horizontal
		// row.
		row.addView(field, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		if (mode != 65282) {
			// In a vertical row the weight would not widen the field and its width would stay 0,
			// so portrait replaces the params with full width.
			field.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		form.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return field;
	}

	/** The field's text, "" for none. */
	protected static String textOf(View field) {
		// A null view gives ""; a non-null view must be a TextView, or the cast throws.
		return field == null ? "" : ((TextView) field).getText().toString();
	}
}
