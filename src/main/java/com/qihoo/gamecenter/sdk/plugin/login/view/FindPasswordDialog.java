/*
 * Builds a 320dp-wide panel of password-recovery help. It holds a title image, two dotted tip
 * lines each followed by a gray link line (one from the find_pwd_url string, one from
 * find_pwd_email), a full-width acknowledge button and a back arrow. Inside contentLayout each
 * view is placed BELOW the previous one by id, in the order title, first tip, URL, second tip,
 * email, button row. The button and the arrow share one DialogClickListener that reports
 * callback.onResult(2, null) whichever was tapped. show() makes the panel visible and passes the
 * activity to ViewUtils.onDialogShown; hide() only sets it GONE.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

public class FindPasswordDialog extends RelativeLayout implements Hideable {
    Button knowButton;
    TextView titleText;
    TextView urlText;
    TextView emailText;
    Activity activity;
    LoginCallback callback;
    Intent intent;
    ImageView backButton;
    private ResourceLoader resources;
    private RelativeLayout contentLayout;
    private String pluginPackage;
    /**
     * One listener serves both the button and the back arrow. It is built in the field
     * initializer, which runs before the constructor body, but it reads owner.callback only at
     * click time, after the constructor has set it.
     */
    private View.OnClickListener clickListener = new DialogClickListener(this);

    public FindPasswordDialog(Activity activity, String pluginPackage, Intent intent, LoginCallback callback) {
        super(activity);
        this.activity = activity;
        this.pluginPackage = pluginPackage;
        this.intent = intent;
        this.callback = callback;
        this.resources = ResourceLoader.getInstance(this.activity);
        // The panel background is loaded from the plugin package; the width is fixed at 320dp and
        // the height wraps the content.
        setBackgroundDrawable(this.resources.getDrawable("login_bg.9.png", this.pluginPackage));
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(this.activity, 320.0f), RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(rp);
        setGravity(Gravity.CENTER);
        Context ctx = this.activity;
        // Doubles the converted 8dp value, giving the same 16dp inset on all four sides of
        // contentLayout.
        int contentMargin = ViewUtils.dpToPx(ctx, 8.0f) * 2;
        RelativeLayout.LayoutParams content_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        content_lp.leftMargin = contentMargin;
        content_lp.rightMargin = contentMargin;
        content_lp.topMargin = contentMargin;
        content_lp.bottomMargin = contentMargin;
        this.contentLayout = new RelativeLayout(ctx);
        this.contentLayout.setLayoutParams(content_lp);
        addView(this.contentLayout);
        TextView titleTextView = new TextView(ctx);
        // Fixed 74x16dp box whose look comes from the find_pwd_title.png background; no text is
        // set on it.
        RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(ctx, 74.0f), ViewUtils.dpToPx(ctx, 16.0f));
        title_lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        title_lp.topMargin = ViewUtils.dpToPx(ctx, 6.0f);
        title_lp.bottomMargin = ViewUtils.dpToPx(ctx, 18.0f);
        titleTextView.setLayoutParams(title_lp);
        // These enum-ordinal ids anchor the BELOW chain, so changing or reusing one breaks the
        // vertical order of every view after it.
        titleTextView.setId(ViewId.FIND_PWD_TITLE_ID.ordinal());
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        titleTextView.setTextColor(Color.parseColor("#FF7F16"));
        titleTextView.getPaint().setFakeBoldText(true);
        this.resources.setBackground(titleTextView, "find_pwd_title.png", this.pluginPackage);
        this.contentLayout.addView(titleTextView);
        TextView holeftxt_1 = new TextView(ctx);
        RelativeLayout.LayoutParams holeftxt_1_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        holeftxt_1_lp.bottomMargin = ViewUtils.dpToPx(ctx, 14.0f);
        holeftxt_1_lp.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_TITLE_ID.ordinal());
        holeftxt_1.setLayoutParams(holeftxt_1_lp);
        holeftxt_1.setId(ViewId.FIND_PWD_TIP_VIEW_ID.ordinal());
        holeftxt_1.setTextColor(Color.BLACK);
        holeftxt_1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        holeftxt_1.setGravity(Gravity.CENTER_VERTICAL);
        // Draws dot.png beside the tip with 6dp padding; the second tip uses the same image and
        // padding.
        this.resources.applyDrawables(holeftxt_1, "dot.png", null, null, this.pluginPackage);
        holeftxt_1.setText(StringResolver.getString(UiStringKey.find_pwd_tip_1));
        holeftxt_1.setCompoundDrawablePadding(ViewUtils.dpToPx(ctx, 6.0f));
        this.contentLayout.addView(holeftxt_1);
        RelativeLayout.LayoutParams httpLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        httpLp.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_TIP_VIEW_ID.ordinal());
        httpLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Indented 16dp from the tip above and centered horizontally, with 20dp below before the
        // next tip.
        httpLp.leftMargin = ViewUtils.dpToPx(ctx, 16.0f);
        httpLp.bottomMargin = ViewUtils.dpToPx(ctx, 20.0f);
        this.urlText = new TextView(ctx);
        this.urlText.setLayoutParams(httpLp);
        this.urlText.setId(ViewId.FIND_PWD_HTTP_ID.ordinal());
        this.urlText.setTextColor(Color.parseColor("#666666"));
        this.urlText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        String text = StringResolver.getString(UiStringKey.find_pwd_url);
        SpannableString ss = new SpannableString(text);
        // The span gets this dialog and the same gray as the line. The email link below differs
        // only in its last LinkSpan argument and its four index values.
        ViewUtils.setLinkText(this.urlText, ss, new LinkSpan(this, Color.parseColor("#666666"), -1), 2, 10, 1, 11);
        this.contentLayout.addView(this.urlText);
        TextView holeftxt_2 = new TextView(ctx);
        RelativeLayout.LayoutParams holeftxt_2_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        holeftxt_2_lp.bottomMargin = ViewUtils.dpToPx(ctx, 14.0f);
        // The second tip is anchored below the URL line, so moving the URL line moves everything
        // after it.
        holeftxt_2_lp.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_HTTP_ID.ordinal());
        holeftxt_2.setId(ViewId.FIND_PWD_TIP2_ID.ordinal());
        holeftxt_2.setLayoutParams(holeftxt_2_lp);
        holeftxt_2.setTextColor(Color.BLACK);
        holeftxt_2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        holeftxt_2.setText(StringResolver.getString(UiStringKey.find_pwd_tip_2));
        this.resources.applyDrawables(holeftxt_2, "dot.png", null, null, this.pluginPackage);
        holeftxt_2.setCompoundDrawablePadding(ViewUtils.dpToPx(ctx, 6.0f));
        this.contentLayout.addView(holeftxt_2);
        RelativeLayout.LayoutParams mailLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mailLp.addRule(RelativeLayout.BELOW, ViewId.FIND_PWD_TIP2_ID.ordinal());
        mailLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mailLp.bottomMargin = ViewUtils.dpToPx(ctx, 20.0f);
        mailLp.leftMargin = ViewUtils.dpToPx(ctx, 16.0f);
        this.emailText = new TextView(ctx);
        this.emailText.setLayoutParams(mailLp);
        this.emailText.setId(ViewId.E_MAIL_TO_TIP_ID.ordinal());
        this.emailText.setTextColor(Color.parseColor("#666666"));
        this.emailText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        String text2 = StringResolver.getString(UiStringKey.find_pwd_email);
        SpannableString ss2 = new SpannableString(text2);
        ViewUtils.setLinkText(this.emailText, ss2, new LinkSpan(this, Color.parseColor("#666666"), 0), 5, 25, 4, 25);
        this.contentLayout.addView(this.emailText);
        RelativeLayout.LayoutParams bottomLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button row sits below the email line, and its 14dp bottom margin ends the content.
        bottomLp.addRule(RelativeLayout.BELOW, ViewId.E_MAIL_TO_TIP_ID.ordinal());
        bottomLp.bottomMargin = ViewUtils.dpToPx(ctx, 14.0f);
        LinearLayout bottomParent = new LinearLayout(ctx);
        bottomParent.setLayoutParams(bottomLp);
        bottomParent.setOrientation(LinearLayout.HORIZONTAL);
        bottomParent.setGravity(Gravity.CENTER);
        this.knowButton = new Button(ctx);
        this.knowButton.setId(ViewId.I_KNOW_VIEW_ID.ordinal());
        // Fills the width of the row and is 47dp tall.
        this.knowButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(this.activity, 47.0f)));
        this.knowButton.setGravity(Gravity.CENTER);
        this.knowButton.setTextColor(Color.WHITE);
        this.knowButton.setText(StringResolver.getString(UiStringKey.pay_iknow_btn));
        this.knowButton.setOnClickListener(this.clickListener);
        // Normal, pressed and a third state image are loaded from the plugin package; the pressed
        // and third states share one file.
        this.resources.applyDrawables((View) this.knowButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", "zc_btn_press.9.png", this.pluginPackage);
        bottomParent.addView(this.knowButton);
        this.contentLayout.addView(bottomParent);
        // The back arrow is added to the panel itself, not to contentLayout. It sits outside the
        // BELOW chain and overlays the top-left corner, 12dp from the left and 16dp from the top.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(ctx, 34.0f), ViewUtils.dpToPx(ctx, 34.0f));
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        param.leftMargin = ViewUtils.dpToPx(ctx, 12.0f);
        param.topMargin = ViewUtils.dpToPx(ctx, 16.0f);
        this.backButton = new ImageView(ctx);
        int imgPadding = ViewUtils.dpToPx(ctx, 4.0f);
        // 4dp on each side leaves the image a 26dp square to draw in (34 - 2×4), while the full
        // 34dp box stays tappable.
        this.backButton.setPadding(imgPadding, imgPadding, imgPadding, imgPadding);
        this.backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.backButton.setLayoutParams(param);
        this.backButton.setOnClickListener(this.clickListener);
        this.backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.resources.applyDrawables(this.backButton, "reg_title_btn_back_normal.png", "reg_title_btn_back_press.png", null, this.pluginPackage);
        addView(this.backButton);
    }

    @Override // com.qihoo.gamecenter.sdk.plugin.login.view.Hideable
    public final void hide() {
        // Only hides; unlike show(), it makes no ViewUtils call.
        setVisibility(View.GONE);
    }

    public final void show() {
        setVisibility(View.VISIBLE);
        // Visibility is set first, then the activity is passed to ViewUtils.onDialogShown.
        ViewUtils.onDialogShown(this.activity);
    }

    /** The acknowledge button and the back arrow: back to the login input. */
    static class DialogClickListener implements View.OnClickListener {
        private final FindPasswordDialog owner;

        DialogClickListener(FindPasswordDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // Code 2 with no data is sent whichever view was tapped, since v is never inspected;
            // the callback is read from the owner at click time.
            owner.callback.onResult(2, null);
        }
    }
}
