/*
 * Lets the user set a payment amount. When isMobileCard() is false the amount is typed in yuan;
 * when it is true, a denomination is picked from a dialog. createContentView builds the header and
 * amount row, and getExtraView builds the tip and the selector grid. setGarvoTorType then fills
 * them from the pay type, the user's earlier input or the last saved payment, so both builders
 * must run before it. Amounts pass between methods in hundredths: typed yuan are multiplied by 100
 * and denomination strings are divided by 100 for display.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.pay.OutRes.string;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.util.PayPrefs;
import com.garvotor.outsdk.pay.PayTypeInfo;
import com.garvotor.outsdk.pay.component.PaySelectorDialog;
import com.garvotor.outsdk.pay.component.PaySelectorGrid;
import com.garvotor.outsdk.pay.component.PaySelectorListener;
import com.garvotor.outsdk.pay.component.PayUnfixHeader;
import com.garvotor.outsdk.pay.support.OnBtnClickListener;
import com.garvotor.outsdk.res.DrawableHelper;

/**
 * Registered as the selector grid's listener in getExtraView.
 */
public class PayUnFixContainer extends APayContainer implements PaySelectorListener {
    /**
     * Created once in getExtraView with a single column. It is refilled with the current
     * denominations each time the dialog opens.
     */
    PaySelectorGrid selectorGrid;
    /**
     * A new dialog is made on each showDenominationDialog call, and the field is cleared to null
     * once a denomination is picked.
     */
    PaySelectorDialog selectorDialog;

    /**
     * Holds whole yuan, numbers only, at most six digits.
     */
    EditText amountInput;
    PayUnfixHeader header;

    /**
     * Reused across dialogs and detached from the previous dialog before each reuse.
     */
    ScrollView gridScroll;

    private TextView unitLabel;
    private LinearLayout amountRow;
    /**
     * The fallback in setGarvoTorType also uses index 1, so denomination lists need at least two
     * entries.
     */
    int selectedIndex = 1; // Index into the pay type's denomination list

    TextView tipView = null;

    public PayUnFixContainer(Activity activity, Intent intent, Handler handler) {
        super(activity, intent, handler);
    }

    /**
     * Shows the dialog for picking a card denomination.
     */
    void showDenominationDialog() {
        // Later calls empty the scroll view and detach it from its old parent. A ScrollView holds
        // one child, and a view can have only one parent when the new dialog adds it.
        if (gridScroll == null) {
            gridScroll = new ScrollView(activity);
            gridScroll.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        } else {
            gridScroll.removeAllViews();
            gridScroll.post(new GridScrollTask(this));
            ViewParent viewParent = gridScroll.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(gridScroll);
            }
        }
        // Reads payType.denominations and selectedIndex, so payType must already be set.
        selectorGrid.setItems(payType.denominations);
        selectorGrid.setSelectedIndex(selectedIndex);
        gridScroll.addView(selectorGrid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        selectorDialog = new PaySelectorDialog(activity);
        selectorDialog.prepare();
        selectorDialog.setTitle(OutRes.getString(OutRes.string.card_money_choice));
        selectorDialog.showTitle();
        selectorDialog.setTitleSize(Utils.parseSize(activity, 16.0F));
        // The height is 320dp unless screenOrientation is 65282, in which case the dialog wraps
        // its content. The width is always 280dp.
        int dialogHeight = screenOrientation != 65282 ? Utils.dip2px(activity, 320.0F)
                : LinearLayout.LayoutParams.WRAP_CONTENT;
        selectorDialog.setContent(gridScroll, Utils.dip2px(activity, 280.0F), dialogHeight);
        selectorDialog.show();
    }

    /**
     * 获取用户的输入金额
     */
    private long getInputAmount() {
        // Returns hundredths: typing 25 gives 2500, and a missing or empty field gives 0.
        return amountInput == null || TextUtils.isEmpty(amountInput.getText()) ? 0 : Long.valueOf(amountInput.getText()
                .toString()) * 100;
    }

    private void buildAmountRow() {
        amountRow = new LinearLayout(activity);
        amountRow.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(activity, 100), Utils
                .dip2px(activity, 36));
        layoutParams.rightMargin = Utils.dip2px(activity, 2);
        // The EditText is created once and detached from its old row on later calls. The row and
        // unit label are rebuilt on every call.
        if (amountInput == null) {
            amountInput = new EditText(activity);
            amountInput.setLongClickable(false);
            resources.setBackground(amountInput, -2080374614);
            amountInput.setSingleLine();
            amountInput.setTextColor(0xffff6701);
            amountInput.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            amountInput.setPadding(0, 0, Utils.dip2px(activity, 20), 0);
            amountInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 16));
            // Six digits cap the input at 999999 yuan, which is 99999900 in hundredths.
            amountInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
            amountInput.addTextChangedListener(new AmountTextWatcher(this));
        } else {
            // Detaching first lets the same EditText join the new row. Adding a view that still
            // has a parent throws IllegalStateException.
            ViewParent viewParent = amountInput.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(amountInput);
            }
        }

        LinearLayout.LayoutParams unitParams = createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT);
        unitLabel = new TextView(activity);
        unitLabel.setText("元");
        unitLabel.setSingleLine();
        unitLabel.setGravity(Gravity.CENTER);
        unitLabel.setTextColor(0xff4b4b47);
        unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 16));

        amountRow.addView(amountInput, layoutParams);
        amountRow.addView(unitLabel, unitParams);
    }

    @Override
    protected final View createContentView(int margin) {
        LinearLayout item = new LinearLayout(activity);
        resources.setBackground(item, -2080374671);
        int padding = Utils.dip2px(getContext(), 7);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = margin;
        item.setLayoutParams(layoutParams);
        item.setPadding(padding, padding, padding, padding);

        if (screenOrientation == 65281) {
            item.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams headerParams = createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT);
            // margin is the row's bottom margin. The header gets half of it, and in the horizontal
            // layout the amount row gets double as a right margin.
            headerParams.bottomMargin = margin / 2;
            header = new PayUnfixHeader(activity);
            header.setDisplayMode(screenOrientation);
            header.setLayoutParams(headerParams);
            item.addView(header);

            LinearLayout.LayoutParams amountRowParams = createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT);
            buildAmountRow();
            item.addView(amountRow, amountRowParams);
        } else {
            item.setOrientation(LinearLayout.HORIZONTAL);
            item.setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout.LayoutParams amountRowParams = createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT);
            // For a margin of 12px, this leaves a 24px gap before the header.
            amountRowParams.rightMargin = margin * 2;
            buildAmountRow();
            item.addView(amountRow, amountRowParams);

            LinearLayout.LayoutParams headerParams = createLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT);
            header = new PayUnfixHeader(activity);
            header.setDisplayMode(screenOrientation);
            header.setLayoutParams(headerParams);
            item.addView(header);
        }

        return item;
    }

    @Override
    public final View createDenominationView(View view, String denominationStr, int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, 40));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        TextView gridItem = new TextView(activity);
        gridItem.setLayoutParams(layoutParams);
        gridItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 17.0F));
        gridItem.setTextColor(0xff78622a);
        gridItem.setText(Integer.valueOf(denominationStr) / 100 + "元");
        gridItem.setGravity(Gravity.CENTER_VERTICAL);
        DrawableHelper.setStateBackground(gridItem, new ColorDrawable(0xfffffbf1),
                new ColorDrawable(0x7ffffbf1), null);
        // Same trailing drawable that styleGridItem applies. onDenominationSelected swaps in
        // another one for the picked item.
        resources.setCompoundDrawables(gridItem, 0, 0, 67109065);
        return gridItem;
    }

    @Override
    public final boolean styleGridItem(View v) {
        resources.setCompoundDrawables((TextView) v, 0, 0, 67109065);
        return false;
    }

    @Override
    protected final boolean validateInput() {
        boolean result = false;

        if (!isMobileCard()) {
            if (getInputAmount() <= 0) {
                showErrorAt("请输入支付金额", amountInput);
                return result;
            }

            if (getInputAmount() > payType.maxAmount && !isMobileCard()) {
                post(new AmountExceededTask(this));
                return result;
            }
        }

        result = super.validateInput();
        return result;
    }

    @Override
    public final boolean onDenominationSelected(View view, String amount, int index) {
        resources.setCompoundDrawables((TextView) view, 0, 0, 67109064);
        selectedIndex = index;
        if (selectorDialog != null) {
            selectorDialog.hide();
            selectorDialog = null;
        }

        post(new DenominationSelectTask(this, amount));

        header.setExchangeTips(payType, Integer.valueOf(amount), getProductName(),
                getRate());
        return false;
    }

    @Override
    protected final long getAmount() {
        return !isMobileCard() ? getInputAmount() : getExtraAmount();
    }

    @Override
    protected final View getExtraView() {
        if (tipView == null) {
            tipView = new TextView(activity);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(activity, 13.3F));
            tipView.setTextColor(0xff4b4b47);
            tipView.setGravity(Gravity.CENTER_VERTICAL);
            resources.setStateBackgroundRes(tipView, -2080374719, -2080374718,
                    -2080374719);
            tipView.setPadding(Utils.dip2px(activity, 5), 0, 0, 0);
            tipView.setGravity(Gravity.CENTER_VERTICAL);
            tipView.setOnClickListener(new DenominationTipClickListener(this));
        } else {
            ViewParent viewParent = tipView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(tipView);
            }
        }

        if (selectorGrid == null) {
            selectorGrid = new PaySelectorGrid(activity);
            selectorGrid.setColumns(1);
            selectorGrid.setListener(this);
            selectorGrid.setSeparatorBorderEnable(false);
        }
        return tipView;
    }

    @Override
    protected final long getExtraAmount() {
        return isMobileCard() ? Long.valueOf(payType.denominations[selectedIndex]) : super.getExtraAmount();
    }

    @Override
    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        super.setOnBtnClickListener(onBtnClickListener);
        // header comes from createContentView, which must have run first.
        header.setOnBtnClickListener(onBtnClickListener);
    }

    @Override
    public void setGarvoTorType(PayTypeInfo type) {
        super.setGarvoTorType(type);

        long lastInputMoney;
        if (userInputAmount > 0) {
            lastInputMoney = userInputAmount;
        } else {
            String lastUsedType = PayPrefs.getLastPayType(getContext());
            if (getPayTypeCode().equalsIgnoreCase(lastUsedType)) {
                lastInputMoney = PayPrefs.getLastPayAmount(activity);
            } else {
                lastInputMoney = 0;
            }
        }

        // Anything under 100, which is less than one yuan, falls back to payType.defaultAmount.
        long money = lastInputMoney / 100 <= 0 ? payType.defaultAmount : lastInputMoney;

        // money is now whole yuan with the remainder dropped, so 1999 becomes 19.
        money = money / 100;
        if (isMobileCard()) {
            // Back to hundredths for matching denomination strings: 1999 became 19 and is now
            // 1900, so only whole-yuan denominations can match.
            money = money * 100;
            String moneyStr = String.valueOf(money);

            selectedIndex = -1;
            String[] cardPriceOptions = payType.denominations;
            // There is no break, so if a value repeats, the last matching index is kept.
            for (int i = 0; i < cardPriceOptions.length; i++) {
                if (cardPriceOptions[i].equals(moneyStr)) {
                    selectedIndex = i;
                }
            }
            if (selectedIndex == -1) {
                moneyStr = cardPriceOptions[1];
                money = Long.valueOf(moneyStr);
                selectedIndex = 1;
            }

            // Relies on amountRow and tipView already existing, from createContentView and
            // getExtraView.
            amountRow.setVisibility(View.GONE);
            // The tip shows whole yuan, while the header below gets the hundredths value.
            tipView.setText(OutRes.getString(OutRes.string.denomination_tip) + " " + money / 100 + "元");
            header.setExchangeTips(payType, money, getProductName(), getRate());
        } else {
            amountRow.setVisibility(View.VISIBLE);
            // In the typed case money is whole yuan, so a saved 2500 shows as 25.
            amountInput.setText(String.valueOf(money));

            String moneyStr = amountInput.getText().toString();
            if (!TextUtils.isEmpty(moneyStr)) {
                // Moves the cursor to the end of the prefilled number.
                amountInput.setSelection(moneyStr.length());
            }
        }
        // unitLabel comes from the latest buildAmountRow call, so this sets the label that is on
        // screen.
        unitLabel.setText(isQiBiPayType() ? "个币" : "元");
    }
}
