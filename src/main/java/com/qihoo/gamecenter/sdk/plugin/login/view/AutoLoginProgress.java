/*
 * Builds a full-screen overlay for automatic login. A card 70dp below the top holds a single-line
 * progress text and, under it, a spinner icon beside a fixed "login ongoing" label; a
 * switch-account button in the top-right corner is added only when the intent asks for it. The
 * constructor only lays out views, so the progress text stays empty and the icon blank and still
 * until setProgress fills the text, picks visibility from the intent and attaches an endless
 * rotation. hide() undoes the last two by going GONE and clearing that rotation. The intent given
 * at construction is read once for the switch button and again on every setProgress call for
 * visibility.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.IntentUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.Map;

public class AutoLoginProgress extends RelativeLayout implements Hideable {
    private LinearLayout container;
    /**
     * Package-private and only stored here; nothing in this class calls it.
     */
    LoginCallback callback;
    private Intent intent;
    private ImageView loadingIcon;
    private TextView progressText;
    private ResourceLoader resources;
    private String pluginPackage;
    /**
     * Text size in dip for both lines of the card, fixed once in the constructor: 13.3 when
     * ViewUtils.isSmallScreen reports true, otherwise 14.0.
     */
    private float textSize;

    public AutoLoginProgress(Context ctx, Intent intent, String pluginPackage, LoginCallback callback) {
        super(ctx);
        this.pluginPackage = pluginPackage;
        this.intent = intent;
        this.callback = callback;
        this.resources = ResourceLoader.getInstance(ctx);
        RelativeLayout.LayoutParams root_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        root_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        setLayoutParams(root_lp);
        boolean isWVGA = ViewUtils.isSmallScreen(ctx);
        if (isWVGA) {
            this.textSize = 13.3f;
        } else {
            this.textSize = 14.0f;
        }
        // h is not the card's height but the 70dp gap above it; the card is 300dp wide and wraps
        // its content in height.
        int h = ViewUtils.dpToPx(ctx, 70.0f);
        int w = ViewUtils.dpToPx(ctx, 300.0f);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(w, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl_params.topMargin = h;
        this.container = new LinearLayout(ctx);
        this.container.setLayoutParams(rl_params);
        this.container.setGravity(Gravity.CENTER_HORIZONTAL);
        this.container.setOrientation(LinearLayout.VERTICAL);
        this.resources.setBackground(this.container, "wait_bg.9.png", this.pluginPackage);
        addView(this.container);
        LinearLayout ll_1 = new LinearLayout(ctx);
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp0.topMargin = ViewUtils.dpToPx(ctx, 13.0f);
        lp0.bottomMargin = ViewUtils.dpToPx(ctx, 13.0f);
        ll_1.setLayoutParams(lp0);
        ll_1.setGravity(Gravity.CENTER);
        this.progressText = new TextView(ctx);
        this.progressText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.progressText.setGravity(Gravity.CENTER_VERTICAL);
        this.progressText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
        // Single line keeps a long message from growing the card; setProgress also cuts the
        // username to 15 characters.
        this.progressText.setSingleLine();
        ll_1.addView(this.progressText);
        this.container.addView(ll_1);
        LinearLayout ll_2 = new LinearLayout(ctx);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp1.bottomMargin = ViewUtils.dpToPx(ctx, 13.0f);
        ll_2.setLayoutParams(lp1);
        ll_2.setGravity(Gravity.CENTER);
        // The icon gets its image and rotation only in setProgress, so before the first call it
        // shows nothing.
        this.loadingIcon = new ImageView(ctx);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(ViewUtils.dpToPx(ctx, 25.0f), ViewUtils.dpToPx(ctx, 25.0f));
        lp4.rightMargin = ViewUtils.dpToPx(ctx, 8.0f);
        this.loadingIcon.setLayoutParams(lp4);
        ll_2.addView(this.loadingIcon);
        TextView state = new TextView(ctx);
        state.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        state.setTextColor(-11776948);
        state.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);
        state.setText(StringResolver.getString(UiStringKey.login_ongoing));
        ll_2.addView(state);
        this.container.addView(ll_2);
        // A missing extra reads as false, so without it no switch button is built.
        boolean showAutoLoginSwitch = this.intent.getBooleanExtra("show_autologin_switch", false);
        if (showAutoLoginSwitch) {
            RelativeLayout rl_switch = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams slp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            slp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            slp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            slp.alignWithParent = true;
            slp.topMargin = ViewUtils.dpToPx(ctx, 20.0f);
            slp.rightMargin = ViewUtils.dpToPx(ctx, 20.0f);
            this.resources.setBackground(rl_switch, "switch_btn_bg.9.png", this.pluginPackage);
            rl_switch.setLayoutParams(slp);
            RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            TextView slb = new TextView(ctx);
            slb.setLayoutParams(tp);
            slb.setText(StringResolver.getString(UiStringKey.switch_account));
            slb.setTextColor(Color.WHITE);
            slb.setGravity(Gravity.CENTER);
            slb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            slb.setPadding(ViewUtils.dpToPx(ctx, 5.0f), ViewUtils.dpToPx(ctx, 2.0f), ViewUtils.dpToPx(ctx, 5.0f), 0);
            slb.setCompoundDrawablePadding(ViewUtils.dpToPx(ctx, 5.0f));
            this.resources.applyDrawables(slb, "switch_btn_left.png", null, null, this.pluginPackage);
            // The whole switch box takes the click, not just its label, and SwitchClickListener
            // receives this view.
            rl_switch.setOnClickListener(new SwitchClickListener(this));
            rl_switch.addView(slb);
            addView(rl_switch);
        }
    }

    @Override // com.qihoo.gamecenter.sdk.plugin.login.view.Hideable
    public final void hide() {
        setVisibility(View.GONE);
        // Detaches the endless rotation set by setProgress; a later setProgress call attaches a
        // new one.
        this.loadingIcon.clearAnimation();
    }

    /**
     * A non-empty "login_progress_msg" wins and is shown as given. Otherwise a label and the
     * username (none when missing) are shown in two colors; a null map shows no text. Either way
     * the text is parsed as HTML, so a supplied message may carry markup.
     */
    public final void setProgress(Map progress) {
        String message = "";
        if (progress != null) {
            // A value of another type here throws ClassCastException. A missing key gives null,
            // which TextUtils.isEmpty treats as empty, so the username form is used instead.
            message = (String) progress.get("login_progress_msg");
            if (TextUtils.isEmpty(message)) {
                String username = (String) progress.get("login_progress_username");
                // Names over 15 characters are cut: a 20-character name keeps its first 15 and
                // gains "...", so 18 characters are shown.
                if (!TextUtils.isEmpty(username) && username.length() > 15) {
                    username = username.substring(0, 15) + "...";
                }
                message = "<font color='#666666'>" + StringResolver.getString(UiStringKey.user360) + "</font>&nbsp;<font color='#ff7f16'>" + (username == null ? "" : username) + "</font>";
            }
        }
        // With a null map the message is still "", so old text from an earlier call is cleared
        // rather than kept.
        this.progressText.setText(Html.fromHtml(message));
        // When IntentUtils.shouldHideUi is true the whole overlay stays GONE, yet the text, image
        // and animation below are still updated.
        boolean isInterruptBack = IntentUtils.shouldHideUi(this.intent);
        if (isInterruptBack) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
        ImageView imageView = this.loadingIcon;
        // Each call reapplies the image and attaches a fresh animation: one full turn about the
        // icon's center every 1000 ms, linear so the speed is even, repeating without end.
        this.resources.setBackground(imageView, "qihoo_loadingmotion.png", this.pluginPackage);
        RotateAnimation animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000L);
        animation.setInterpolator(new LinearInterpolator());
        // setAnimation attaches the rotation without starting it at a set time; it begins when the
        // icon is next drawn.
        imageView.setAnimation(animation);
    }
}
