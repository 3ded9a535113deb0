package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.utils.Utils;

/**
 * Label with a progress indicator on top. In loading-only mode there is no label and only the
 * indicator is shown.
 */
public class LoadButton extends FrameLayout {
    ButtonClickListener buttonClickListener;
    TextView label;
    private boolean loadingOnly;
    CustProgressBar progressBar;
    private Context context;

    public LoadButton(Context context) {
        this(context, false);
    }

    public LoadButton(Context context, boolean loadingOnly) {
        super(context);
        this.context = context;
        this.loadingOnly = loadingOnly;
        // Starts disabled whatever the mode.
        setEnabled(false);
        if (!this.loadingOnly) {
            FrameLayout.LayoutParams layoutParamsFill = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this.context, 30.0f));
            layoutParamsFill.gravity = Gravity.CENTER;
            this.label = new TextView(this.context);
            this.label.setGravity(Gravity.CENTER);
            this.label.setTextColor(Color.BLACK);
            this.label.setLayoutParams(layoutParamsFill);
            this.label.setBackgroundColor(Color.LTGRAY);
            this.label.setOnClickListener(new LabelClickListener(this));
            addView(this.label);
        }
        FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(Utils.dip2px(this.context, 25.0f), Utils.dip2px(this.context, 25.0f));
        progressParams.gravity = Gravity.CENTER;
        this.progressBar = new CustProgressBar(this.context, "qihoo_loadingmotion.png");
        this.progressBar.setLayoutParams(progressParams);
        if (!this.loadingOnly) {
            // With a label, the indicator starts invisible, so only the label shows.
            this.progressBar.setVisibility(INVISIBLE);
            this.progressBar.setOnClickListener(new ProgressClickListener(this));
        }
        addView(this.progressBar);
    }

    public final void startLoading() {
        // Turns the indicator, brought over the label; in loading-only mode it is the one child.
        if (!this.loadingOnly) {
            bringChildToFront(this.progressBar);
        }
        this.progressBar.start();
    }

    public final void stopLoading() {
        // Label is null in loading-only mode. Showing it brings the text back, and the
        // indicator is stopped and hidden.
        if (this.label != null) {
            this.label.setVisibility(VISIBLE);
        }
        this.progressBar.stop();
    }

    public final boolean tryStartLoading() {
        // Starts only when the indicator is not VISIBLE, that is not loading already; with a
        // label the constructor leaves it INVISIBLE, in loading-only mode VISIBLE.
        if (this.progressBar.getVisibility() == VISIBLE) {
            return false;
        }
        this.progressBar.start();
        return true;
    }

    public void setBtnLabel(String text) {
        if (this.label != null) {
            this.label.setText(text);
        }
    }

    public void setOnBtnClickListener(ButtonClickListener listener) {
        this.buttonClickListener = listener;
    }
}
