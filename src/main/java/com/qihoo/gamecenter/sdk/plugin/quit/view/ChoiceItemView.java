/*
 * Builds one list row that shows an app's icon followed by its name. The constructor lays out a
 * horizontal inner row once, and setItem fills its two child views from a ResolveInfo, so a row
 * can be reused by calling setItem again.
 */
package com.qihoo.gamecenter.sdk.plugin.quit.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

public class ChoiceItemView extends LinearLayout {
	private Context context;
	private PackageManager packageManager;
	private ImageView iconView;
	private TextView labelView;

	public ChoiceItemView(Context context) {
		super(context);
		this.context = context;
		packageManager = this.context.getPackageManager();
		// This is 8 dp in pixels. It is used as the row's top and bottom padding and, doubled to
		// 16 dp, as the gap between the icon and the label.
		int padding = ViewUtils.dip2px(this.context, 8.0F);
		LinearLayout layout = new LinearLayout(this.context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(0, padding, 0, padding);
		addView(layout);

		this.iconView = new ImageView(this.context);
		this.iconView.setScaleType(ImageView.ScaleType.CENTER);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.iconView.setLayoutParams(layoutParams);
		layout.addView(this.iconView);

		this.labelView = new TextView(this.context);
		// A single line keeps each row the same height when an app name is long.
		this.labelView.setSingleLine(true);
		this.labelView.setTextColor(-13290187);
		this.labelView.setPadding(padding * 2, 0, 0, 0);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.labelView.setLayoutParams(layoutParams);
		layout.addView(this.labelView);
	}

	/** Shows an app that can take the choice: its icon and its name. */
	public void setItem(ResolveInfo info) {
		this.iconView.setImageDrawable(info.loadIcon(packageManager));
		this.labelView.setText(info.loadLabel(packageManager));
	}
}
