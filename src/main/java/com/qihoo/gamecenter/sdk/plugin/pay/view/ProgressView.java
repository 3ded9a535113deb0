/*
 * Builds a centred card with the skin's background, a 25dp icon and a grey 14dp tip. startProgress
 * spins the icon and stopProgress stops it; startLoading and stopLoading only forward to that
 * pair. setViewTips may change the text at any time, whether or not the icon is turning.
 */
package com.qihoo.gamecenter.sdk.plugin.pay.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

/**
 * A waiting card: a turning icon and a tip. The second constructor argument is the skin key of the
 * images.
 */
public class ProgressView extends LinearLayout {
    private final ImageView icon;
    private final TextView tips;

    public ProgressView(Context context, String skinKey) {
        super(context);
        setGravity(Gravity.CENTER);
        // 16dp on every side keeps the icon and the tip clear of the background image's edges.
        int padding = ViewUtils.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);
        ResourceLoader loader = ResourceLoader.getInstance(context);
        loader.setBackground(this, "wait_bg.9.png", skinKey);
        icon = new ImageView(context);
        int size = ViewUtils.dpToPx(context, 25);
        LayoutParams iconParams = new LayoutParams(size, size);
        // Only the icon gets a margin, which leaves an 8dp gap between the icon and the tip.
        iconParams.rightMargin = ViewUtils.dpToPx(context, 8);
        loader.setImage(icon, "qihoo_loadingmotion.png", skinKey);
        addView(icon, iconParams);
        tips = new TextView(context);
        tips.setTextColor(0xFF4C4C4C);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(tips);
    }

    public void setViewTips(String text) {
        tips.setText(text);
    }

    /** One turn a second, until stopProgress. */
    public void startProgress() {
        // The pivot is 0.5 of the icon's own width and height, so it turns about its centre rather
        // than its top-left corner.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setRepeatCount(Animation.INFINITE);
        // One full 0-to-360 turn takes 1000ms. With INFINITE repeats and the linear interpolator
        // below, it turns at a steady speed with no easing at each lap.
        turn.setDuration(1000);
        turn.setInterpolator(new LinearInterpolator());
        icon.startAnimation(turn);
    }

    public void stopProgress() {
        // Removing the animation ends the infinite repeat; without this call the icon would keep
        // turning.
        icon.clearAnimation();
    }

    public void startLoading() {
        startProgress();
    }

    public void stopLoading() {
        stopProgress();
    }
}
