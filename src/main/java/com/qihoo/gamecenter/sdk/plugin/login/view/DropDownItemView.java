/*
 * Builds one row of an account drop-down: a check mark on the left, the account name in the middle
 * and a delete icon on the right, all centered vertically in a row whose fixed height is shared by
 * all rows. The name is placed by id between the two icons, so both icon ids must be set for its
 * RIGHT_OF and LEFT_OF rules to resolve. bind fills a reused row with its account and marks it
 * when it equals the selected name. The delete icon's clicks go to an OperationListener given this
 * row, which carries the account name and delete callback that bind sets.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

public class DropDownItemView extends RelativeLayout {
    /**
     * Pixel height of every row, -1 until first computed. It is static, so it is converted from
     * 40dp with the first Context passed and reused after that.
     */
    private static int itemHeight;
    private ResourceLoader resources;
    private ImageView checkIcon;
    private ImageView deleteIcon;
    private TextView nameText;
    String accountName;
    DeleteAccountCallback deleteCallback;

    static {
        DropDownItemView.itemHeight = -1;
    }

    public DropDownItemView(Context context, String pluginPackage) {
        super(context);
        initItemHeight(context);
        this.resources = ResourceLoader.getInstance(context);
        // AbsListView params let the row be returned directly as a list item.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ViewUtils.dpToPx(context, 8.0f);
        RelativeLayout.LayoutParams pLayout = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(context, 14.0f), ViewUtils.dpToPx(context, 12.0f));
        pLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        pLayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        pLayout.leftMargin = padding;
        this.checkIcon = new ImageView(context);
        this.checkIcon.setId(ViewId.CHECK_VIEW_ID.ordinal());
        this.checkIcon.setLayoutParams(pLayout);
        this.checkIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.checkIcon.setImageDrawable(this.resources.getDrawable("select_o.png", pluginPackage));
        // INVISIBLE rather than GONE keeps the check icon's space, so names line up whether or not
        // a row is selected.
        this.checkIcon.setVisibility(View.INVISIBLE);
        addView(this.checkIcon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewUtils.dpToPx(context, 32.0f), ViewUtils.dpToPx(context, 34.0f));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.deleteIcon = new ImageView(context);
        this.deleteIcon.setId(ViewId.DEL_VIEW_ID.ordinal());
        this.deleteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.deleteIcon.setLayoutParams(params);
        this.deleteIcon.setImageDrawable(this.resources.getDrawable("del.png", pluginPackage));
        this.deleteIcon.setOnClickListener(new OperationListener(this));
        // The 8dp padding shrinks the drawn image inside its 32x34dp box while the whole box stays
        // tappable.
        this.deleteIcon.setPadding(padding, padding, padding, padding);
        addView(this.deleteIcon);
        RelativeLayout.LayoutParams nlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        nlp.addRule(RelativeLayout.RIGHT_OF, ViewId.CHECK_VIEW_ID.ordinal());
        nlp.addRule(RelativeLayout.LEFT_OF, ViewId.DEL_VIEW_ID.ordinal());
        this.nameText = new TextView(context);
        this.nameText.setLayoutParams(nlp);
        this.nameText.setPadding(padding, 0, padding, 0);
        this.nameText.setGravity(Gravity.CENTER_VERTICAL);
        this.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.3f);
        this.nameText.setTextColor(-11421933);
        // Not clickable, so taps on the name are not taken by the text view.
        this.nameText.setClickable(false);
        addView(this.nameText);
    }

    private static void initItemHeight(Context context) {
        if (itemHeight < 0) {
            itemHeight = ViewUtils.dpToPx(context, 40.0f);
        }
    }

    /**
     * Gives the same height the rows use, computing it first if no row has been built yet.
     */
    public static int getItemHeight(Context context) {
        initItemHeight(context);
        return itemHeight;
    }

    /**
     * Rows are reused, so both branches set the text color and check visibility. text must not be
     * null. accountName stores this row's own text, not selectedName.
     */
    public final void bind(String text, String selectedName, DeleteAccountCallback callback) {
        setDeleteCallback(callback);
        this.accountName = text;
        if (text.equals(selectedName)) {
            this.nameText.setTextColor(-11421933);
            this.nameText.setText(text);
            this.checkIcon.setVisibility(View.VISIBLE);
            return;
        }
        this.nameText.setText(text);
        this.nameText.setTextColor(Color.BLACK);
        this.checkIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * A null callback is ignored, so a reused row keeps whatever callback it had before.
     */
    public void setDeleteCallback(DeleteAccountCallback callback) {
        if (callback != null) {
            this.deleteCallback = callback;
        }
    }
}
