/*
 * Builds and fills the panel shown after a successful payment. buildLayout creates a scrolling
 * column that holds an icon row with the amount, then an account line and an order line, and it
 * leaves the panel hidden. setChangeUi writes the paid amount, account name and order number into
 * those texts and saves the pay type and fee through PayPrefs. refreshBindPhone either hides the
 * phone-binding section or rebuilds it, and then makes the panel visible. buildLayout must run
 * before the other two methods, because both use the views it creates.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.accountBind.BindPhoneHelper;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.pay.OutRes.string;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.util.PayPrefs;
import com.garvotor.outsdk.pay.PayTypeInfo;
import com.garvotor.outsdk.pay.PayViewId;
import com.garvotor.outsdk.pay.component.APayWidget;
import com.garvotor.outsdk.pay.support.PayHelper;

import java.math.BigDecimal;

/**
 * The panel starts hidden and becomes visible only through refreshBindPhone.
 */
public class PaySuccessView extends APayWidget {

    /**
     * Set by the public constructor. Every child view is created with this activity rather than
     * the context given to super.
     */
    Activity activity;
    /**
     * Passed on to BindPhoneHelper each time the binding section is built.
     */
    private Intent intent;

    /**
     * Vertical column inside the scroll view. Its children are the summary block and, when
     * present, the binding section.
     */
    private LinearLayout contentLayout;

    private TextView accountText;
    private TextView orderNumText;
    private TextView amountText;
    /**
     * Null until refreshBindPhone first builds the binding section, and replaced by a new instance
     * on each rebuild.
     */
    private LinearLayout bindPhoneLayout;

    /**
     * Kept from the last buildLayout call.
     */
    private int displayMode;

    /**
     * Delegates to the private constructor for the base widget setup, then keeps the activity and
     * intent needed later.
     */
    public PaySuccessView(Activity activity, Intent intent) {
        this(activity);
        this.activity = activity;
        this.intent = intent;
    }

    private PaySuccessView(Context context) {
        super(context);
    }

    /**
     * Does nothing if the binding section was never built. Otherwise it hides the section but
     * leaves it in the column.
     */
    public final void hideBindPhone() {
        if (null != bindPhoneLayout) {
            bindPhoneLayout.setVisibility(GONE);
        }
    }

    /**
     * Each call adds another scroll view to this widget, so repeated calls stack whole copies of
     * the layout.
     */
    @Override
    public final void buildLayout(int displayMode) {
        this.displayMode = displayMode;
        // The panel stays hidden until refreshBindPhone shows it.
        setVisibility(GONE);
        
        ScrollView scrollView = new ScrollView(activity);
        // Fill viewport stretches the column to at least the scroll view's height, so the weighted
        // summary block below has spare height to take.
        scrollView.setFillViewport(true);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(scrollView);

        // Side padding is 80dp in display mode 65282 and 20dp in any other mode. Top and bottom
        // padding stay at 20dp.
        int paddingLR = displayMode == 65282 ? Utils.dip2px(activity, 80) : Utils.dip2px(
                activity, 20);
        int paddingTB = Utils.dip2px(activity, 20);

        contentLayout = new LinearLayout(activity);
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));        
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);

        scrollView.addView(contentLayout);

        // Rendering summary info
        LinearLayout summaryLayout = new LinearLayout(activity);
        // Weight 1 gives the summary block the column's spare height, ahead of the binding section
        // that is added after it.
        summaryLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 1F));
        summaryLayout.setOrientation(LinearLayout.VERTICAL);
        summaryLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.addView(summaryLayout);
              
        // This row holds the icon and the amount text side by side, 5dp above the account line.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lineParams.bottomMargin = Utils.dip2px(activity, 5);
        
        LinearLayout lineLayout = new LinearLayout(activity);
        lineLayout.setLayoutParams(lineParams);
        lineLayout.setGravity(Gravity.CENTER_VERTICAL);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        summaryLayout.addView(lineLayout);

        //Success icon
        ImageView icon = new ImageView(activity);
        icon.setLayoutParams(new RelativeLayout.LayoutParams(Utils.dip2px(activity, 25), Utils.dip2px(activity, 25)));
        icon.setScaleType(ScaleType.FIT_CENTER);
        icon.setBackgroundDrawable(resHelper.getDrawable(67109030));
        lineLayout.addView(icon);
        
        // Places the amount text 8dp to the right of the icon.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.leftMargin = Utils.dip2px(activity, 8);
                
        // This single params object is shared by the account and order texts, so any change to
        // it moves both.
        lineParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lineParams.topMargin = Utils.dip2px(activity, 2);

        // The amount goes into the icon row rather than the summary column, so it reads beside the
        // icon.
        amountText = new TextView(activity);
        amountText.setLayoutParams(titleParams);
        amountText.setTextColor(0xff39ad33);
        amountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 24));
        amountText.setLineSpacing(3.4F, 1.2F);
        amountText.setGravity(Gravity.CENTER_VERTICAL);
        lineLayout.addView(amountText);

        accountText = new TextView(activity);
        accountText.setLayoutParams(lineParams);
        accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 13.3F));
        accountText.setTextColor(0xff4b4b47);
        summaryLayout.addView(accountText);

        orderNumText = new TextView(activity);
        orderNumText.setLayoutParams(lineParams);
        orderNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 13.3F));
        orderNumText.setTextColor(0xff4b4b47);
        summaryLayout.addView(orderNumText);
    }

    /**
     * If the current user has a checked, non-empty phone, this only hides the section. Otherwise
     * it drops any old section and appends a new one at the end of the column. Either way the
     * panel is shown afterwards.
     */
    public final void refreshBindPhone() {
        if (CurrentUser.isCheckedUserPhone() && !TextUtils.isEmpty(CurrentUser.getUserPhone())) {
            hideBindPhone();
        } else {
            if (null != bindPhoneLayout) {
                // Removing the old section first stops repeated calls from stacking several
                // binding sections.
                contentLayout.removeView(bindPhoneLayout);
            }

            // Rendering binding phone
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = Utils.dip2px(activity, 20);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

            bindPhoneLayout = new LinearLayout(activity);
            // The id is the enum ordinal, so the section can be found with findViewById using the
            // same ordinal.
            bindPhoneLayout.setId(PayViewId.PAY_SUCCESS_BINDPHONE_VIEW_ID.ordinal());
            bindPhoneLayout.setOrientation(LinearLayout.VERTICAL);
            bindPhoneLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            bindPhoneLayout.setLayoutParams(layoutParams);
            contentLayout.addView(bindPhoneLayout);

            View line = new View(activity);
            line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(activity, 1)));
            resHelper.setRepeatBackground(line, new int[0]);
            bindPhoneLayout.addView(line);

            int margin = Utils.dip2px(activity, 16);
            LinearLayout.LayoutParams bindPhoneLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            bindPhoneLayoutParams.leftMargin = margin;
            bindPhoneLayoutParams.rightMargin = margin;
            bindPhoneLayoutParams.topMargin = margin;
            bindPhoneLayoutParams.bottomMargin = margin;

            BindPhoneHelper bindPhoneHelper = new BindPhoneHelper(activity, intent);
            View bindPhoneView = bindPhoneHelper.createView(3);
            bindPhoneHelper.setOnChangeListener(new BindPhoneChangeListener(this));
            bindPhoneLayout.addView(bindPhoneView, bindPhoneLayoutParams);

            SecurityStatManager.getInstance(activity).addStatParam("60", "2");
        }

        setVisibility(VISIBLE);
    }

    /**
     * Fills the three summary texts and saves the pay type code and the raw fee string.
     * PayTypeView reads them back through PayPrefs.getLastPayType, and PayUnFixContainer through
     * getLastPayType and getLastPayAmount.
     */
    public void setChangeUi(Intent intent, String totalFee, String orderId, boolean isCredit, PayTypeInfo payType) {
        // Any failure here, such as an unparsable fee or a null payType, skips the remaining text
        // updates and the saving of preferences.
        try {
        	// totalFee is in hundredths of a yuan, shown in yuan with its fraction: 1999 is shown
        	// as 19.99元, 1900 as 19元.
        	int fen= Integer.parseInt(Utils.retriveDigit(totalFee));
        	// BigDecimal.valueOf(fen, 2) sets scale 2. stripTrailingZeros can leave a negative
        	// scale: 1000 becomes 10.00 and then 1E+1, which toPlainString prints as 10 instead of
        	// in exponent form.
        	String yuan=BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
        	amountText.setText("成功付款："+yuan+"元");
            accountText.setText("360账号：" + CurrentUser.getShowName());
            // Both the literal "none" and a null or empty id hide the order line.
            // TextUtils.isEmpty treats null as empty.
            if ("none".equals(orderId) || TextUtils.isEmpty(orderId)) {
                orderNumText.setVisibility(GONE);
            } else {
                orderNumText.setVisibility(VISIBLE);
                orderNumText.setText(OutRes.getString(OutRes.string.order_num) + orderId);
            }
            // payType.code is read here, so a null payType reaches the catch after all three texts
            // are already set.
            PayPrefs.saveLastPayType(activity, payType.code);
            // The fee is stored as the string that was passed in, not as the parsed digits.
            PayPrefs.saveLastPayAmount(activity, totalFee);
            
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PaySuccessView", "setChangeUi exception");
        }
    }

    /**
     * The activity must implement ActivityInitInterface, or the cast throws ClassCastException.
     * The callback receives the result built from 0 before the activity finishes.
     */
    public void setResult(Activity activity) {
        ((ActivityInitInterface) activity).execCallback(PayHelper.createResult(0));
        activity.finish();
    }

}
