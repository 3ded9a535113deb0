/*
 * Builds an abstract Android payment screen as a vertical column: a scrollable frame holding
 * subclass content, optional tips, a per-pay-type input area and an explanation block, with a pay
 * button and a small label fixed beneath it. setGarvoTorType swaps the widgets for the chosen pay
 * type into the input area. A pay-button click runs onClick, which validates input, may open an
 * SMS verification dialog, and otherwise calls submitPay to hand parameters and the launch intent
 * to PayManager. Outcomes return through handlePayResponse (or handleActivityResult), which
 * records payResult, shows errors or dialogs and tells the button listener about success.
 * notifyCallback passes the final result to the hosting activity at most once per container.
 */
package com.garvotor.outsdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.state.SecurityStatManager;
import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.garvotor.outsdk.Dispatcher;
import com.garvotor.outsdk.data.CardStore;
import com.garvotor.outsdk.data.PayConfig;
import com.garvotor.outsdk.pay.PayManager;
import com.garvotor.outsdk.pay.PayStatus;
import com.garvotor.outsdk.pay.PayTypeInfo;
import com.garvotor.outsdk.pay.PayViewId;
import com.garvotor.outsdk.pay.component.PayBankGridView;
import com.garvotor.outsdk.pay.component.PayCardInfoInputor;
import com.garvotor.outsdk.pay.component.PayCreditCardInputor;
import com.garvotor.outsdk.pay.component.PayPopupCreditInfo;
import com.garvotor.outsdk.pay.component.PayProgressManager;
import com.garvotor.outsdk.pay.component.PayQiBiBalanceView;
import com.garvotor.outsdk.pay.component.PaySMSVerifyBox;
import com.garvotor.outsdk.pay.component.PayScrollView;
import com.garvotor.outsdk.pay.component.PaySelectorDialog;
import com.garvotor.outsdk.pay.quickpay.BankCard;
import com.garvotor.outsdk.pay.quickpay.QuickPayInfo;
import com.garvotor.outsdk.pay.support.ExplainListener;
import com.garvotor.outsdk.pay.support.ExplainSaveTask;
import com.garvotor.outsdk.pay.support.OnBtnClickListener;
import com.garvotor.outsdk.pay.support.PayHelper;
import com.garvotor.outsdk.pay.task.ExplainQueryTask;
import com.garvotor.outsdk.res.DrawableHelper;
import com.garvotor.outsdk.stat.StatKeys;
import com.garvotor.outsdk.log.Logger;
import com.garvotor.outsdk.util.PayPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * payType must be set through setGarvoTorType before the pay button is used, because validateInput
 * reads payType.payLimit directly rather than through getPayTypeCode.
 */
public abstract class APayContainer extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Receives success notifications from handlePayResponse; it is dereferenced there without a
	 * null check, so it must be set before a payment can succeed.
	 */
	private OnBtnClickListener btnClickListener;

	/**
	 * Starts at -1 and is set to -2 for ONGOING, 1 for FAILURE and 0 for SUCCESS; every other
	 * status leaves it unchanged. notifyCallback turns the value into the activity result.
	 */
	private int payResult;

	/**
	 * Replaced by setGarvoTorType; its code selects the branch taken in validation, submission and
	 * response handling.
	 */
	protected PayTypeInfo payType;

	/**
	 * Launch intent: extras such as amount, rate and product_name are read from it, and submitPay
	 * writes pay_amount and bank_code into it before passing it to PayManager.
	 */
	protected Intent intent;

	protected String tag = "APayContainer";

	/**
	 * Padded column inside contentLayout holding the subclass content, tips row, cardContainer and
	 * explainLayout; for 360bi the balance view is inserted at index 0.
	 */
	private LinearLayout mainLayout;

	protected Activity activity;

	/**
	 * Horizontal row of title and subtitle, kept GONE until setTips receives at least one text.
	 */
	private LinearLayout tipsLayout;

	private TextView subtitleView;

	private TextView titleView;

	/**
	 * Emptied on every setGarvoTorType call and refilled with the inputs of the new pay type.
	 */
	private LinearLayout cardContainer;

	/**
	 * Right-aligned column with the explanation text and the underlined learn-more link, driven by
	 * showExplain.
	 */
	private LinearLayout explainLayout;

	private TextView explainTextView;

	private TextView learnMoreView;

	protected Button payButton;

	/**
	 * 65282 when the screen_orientation extra is true or missing, 65281 otherwise; handed to child
	 * views' setScreenMode and used to size dialogs.
	 */
	protected int screenOrientation;

	/**
	 * At most three available bound cards, rebuilt in place by refreshCards; the same list object
	 * is reused and passed to the credit popup.
	 */
	ArrayList cards;

	/**
	 * Created on the first 360bi selection and reused afterwards.
	 */
	PayQiBiBalanceView qiBiBalanceView;

	/**
	 * Built once in the constructor and attached to cardContainer only for CREDIT_QUICKPAY, where
	 * it lists the bound cards.
	 */
	PayPopupCreditInfo creditInfoPopup;

	/**
	 * New credit-card form; its CVV is cleared on every type change and whenever this container is
	 * hidden.
	 */
	PayCreditCardInputor creditCardInputor;

	/**
	 * Set once the verification dialog has been shown; submitPay reads the SMS code only while
	 * this is true and then resets it.
	 */
	private boolean verifyShown = false;

	/**
	 * Chooses between stat keys 21 and 27 at submission and 31 and 37 on success.
	 */
	private boolean usingSavedCard = false;

	/**
	 * Guard that keeps notifyCallback from reaching the activity a second time.
	 */
	private boolean callbackSent = false;

	protected DrawableHelper resources;

	/**
	 * First entry of cards, or null when no bound card is available; when non-null, submitPay
	 * sends its id and number instead of the form values.
	 */
	BankCard defaultCard;

	/**
	 * Frame placed directly inside the scroll view; addOffsetInContent stops climbing the
	 * hierarchy when it reaches this frame.
	 */
	FrameLayout contentLayout;

	/**
	 * Sets resources and viewHelper before the public constructor builds any views; vertical
	 * orientation stacks scroll area, pay button and label.
	 */
	private APayContainer(Context context) {
		super(context);
		this.resources = DrawableHelper.getInstance(context);
		this.viewHelper = new ViewHelper(this, context);
		this.setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * Builds the whole view tree once. createContentView is called from here, during the
	 * superclass constructor, so subclass field initializers have not run yet; only the fields of
	 * this class assigned above that call are ready for it.
	 */
	public APayContainer(Activity activity, Intent intent, Handler handler) {
		this(activity);
		this.intent = intent;
		this.activity = activity;
		boolean landscape = this.intent.getBooleanExtra("screen_orientation",
				true);
		// Example: with the extra missing, the default true yields 65282.
		this.screenOrientation = landscape ? 65282 : 65281;
		// -1 marks that no pay status has arrived yet.
		this.payResult = -1;
		// Ten dp converted to pixels; reused as padding and as margins throughout the layout.
		final int margin = Utils.dip2px(this.activity, 10.0F);
		LayoutParams scrollParams = createLayoutParams(new int[] {
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT });
		// Weight 1 lets the scroll area take all height left over, so the pay button and label
		// below it stay on screen while content scrolls.
		scrollParams.weight = 1.0F;
		this.scrollView = new PayScrollView(this.activity);
		this.scrollView
				.setOnSizeChangedListener(new ScrollSizeListener(this));
		this.addView(this.scrollView, scrollParams);
		this.contentLayout = new FrameLayout(this.activity);
		this.scrollView.addView(this.contentLayout, new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.mainLayout = new LinearLayout(this.activity);
		this.mainLayout.setOrientation(LinearLayout.VERTICAL);
		this.mainLayout.setPadding(margin, margin, margin, margin);
		// The subclass content is the first child of mainLayout; the 360bi balance view is later
		// inserted above it at index 0.
		this.mainLayout.addView(this.createContentView(margin));
		LayoutParams tipsParams = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT });
		this.tipsLayout = new LinearLayout(this.activity);
		this.tipsLayout.setLayoutParams(tipsParams);
		this.tipsLayout.setVisibility(View.GONE);
		this.tipsLayout.setOrientation(LinearLayout.HORIZONTAL);
		this.tipsLayout.setPadding(0, 0, 0, margin);
		this.mainLayout.addView(this.tipsLayout);
		// An empty size array gives wrap_content in both directions.
		LayoutParams titleParams = createLayoutParams(new int[0]);
		this.titleView = new TextView(this.activity);
		this.titleView.setLayoutParams(titleParams);
		// Single-line is the default; setTips switches the title to multi-line when no subtitle is
		// given.
		this.titleView.setSingleLine();
		this.titleView.setLineSpacing(Utils.dip2px(this.activity, 4.0F),
				1.0F);
		this.titleView.setTextColor(-11776948);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 12.0F));
		this.tipsLayout.addView(this.titleView);
		LayoutParams subtitleParams = createLayoutParams(new int[0]);
		this.subtitleView = new TextView(this.activity);
		this.subtitleView.setMinEms(4);
		this.subtitleView.setLayoutParams(subtitleParams);
		// The negated pressed attribute means that state must be absent, so the first color
		// applies to enabled, unpressed text and the second to enabled, pressed text.
		this.subtitleView.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_enabled, -android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed } }, new int[] { -11173688,
				-10066330 }));
		this.subtitleView.setGravity(Gravity.LEFT);
		this.subtitleView.setLineSpacing(
				Utils.dip2px(this.activity, 4.0F), 1.0F);
		this.subtitleView.setOnClickListener(new SubtitleClickListener(this));
		this.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 12.0F));
		this.tipsLayout.addView(this.subtitleView);
		this.cardContainer = new LinearLayout(this.activity);
		this.cardContainer.setOrientation(LinearLayout.VERTICAL);
		// A single size sets the width; the height falls back to wrap_content.
		this.cardContainer.setLayoutParams(createLayoutParams(new int[] { LayoutParams.MATCH_PARENT }));
		this.mainLayout.addView(this.cardContainer);
		LayoutParams explainParams = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT });
		explainParams.topMargin = margin;
		this.explainLayout = new LinearLayout(this.activity);
		this.explainLayout.setLayoutParams(explainParams);
		this.explainLayout.setVisibility(View.GONE);
		this.explainLayout.setOrientation(LinearLayout.VERTICAL);
		this.explainLayout.setGravity(Gravity.RIGHT);
		this.mainLayout.addView(this.explainLayout);
		LayoutParams explainTextParams = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT });
		this.explainTextView = new TextView(this.activity);
		this.explainTextView.setLayoutParams(explainTextParams);
		this.explainTextView.setTextColor(-11776948);
		this.explainTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(this.activity, 12.0F));
		this.explainTextView.setVisibility(View.GONE);
		this.explainTextView
				.setLineSpacing(Utils.dip2px(this.activity, 4.0F), 1.0F);
		this.explainLayout.addView(this.explainTextView);
		LayoutParams learnMoreParams = createLayoutParams(new int[0]);
		learnMoreParams.topMargin = Utils.dip2px(this.activity, 4.0F);
		this.learnMoreView = new TextView(this.activity);
		// Underlining is set on the paint so the link look does not depend on the text being
		// styled.
		this.learnMoreView.getPaint().setUnderlineText(true);
		this.learnMoreView.setLayoutParams(learnMoreParams);
		this.learnMoreView.setTextColor(new ColorStateList(new int[][] {
				new int[] { android.R.attr.state_enabled, -android.R.attr.state_pressed },
				new int[] { android.R.attr.state_enabled, android.R.attr.state_pressed } }, new int[] { -16750900,
				-10066330 }));
		this.learnMoreView.setGravity(Gravity.RIGHT);
		this.learnMoreView.setOnClickListener(new LearnMoreClickListener(this));
		this.learnMoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				Utils.parseSize(this.activity, 12.0F));
		this.explainLayout.addView(this.learnMoreView);
		// mainLayout joins the frame only after all its children have been added.
		this.contentLayout.addView(this.mainLayout);
		// The button is 46 dp tall; its bottom margin is half of margin by integer division, e.g.
		// 15 px gives 7 px.
		LayoutParams buttonParams = new LayoutParams(LayoutParams.FILL_PARENT,
				Utils.dip2px(this.activity, 46.0F));
		buttonParams.topMargin = margin;
		buttonParams.leftMargin = margin;
		buttonParams.rightMargin = margin;
		buttonParams.bottomMargin = margin / 2;
		this.payButton = new Button(this.activity);
		this.payButton.setLayoutParams(buttonParams);
		// The id comes from the enum ordinal, so it changes if PayViewId constants are reordered.
		this.payButton.setId(PayViewId.GO_PAY_ID.ordinal());
		this.payButton.setTextColor(-1);
		this.payButton.setOnClickListener(this);
		this.payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 13.3F));
		this.resources.setStateBackgroundRes(this.payButton, -2080374637,
				-2080374636, -2080374638);
		// Added to this container rather than the scroll content, so the button stays fixed while
		// the content scrolls.
		this.addView(this.payButton);
		LayoutParams versionParams = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT });
		versionParams.topMargin = margin / 4;
		versionParams.bottomMargin = margin / 4;
		versionParams.rightMargin = margin;
		TextView versionView = new TextView(this.activity);
		versionView.setText("v0.8.8");
		versionView.setLayoutParams(versionParams);
		versionView.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
		versionView.setTextColor(-5657684);
		versionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(this.activity, 10.0F));
		this.addView(versionView);
		int bottomPadding = Utils.dip2px(this.activity, 10.0F);
		LayoutParams popupParams = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT });
		// The popup and the new-card form are configured here but not attached; setGarvoTorType
		// adds both to cardContainer for CREDIT_QUICKPAY.
		this.creditInfoPopup = new PayPopupCreditInfo(this.activity);
		this.creditInfoPopup.setLayoutParams(popupParams);
		this.creditInfoPopup.setPadding(0, 0, 0, bottomPadding);
		this.creditInfoPopup.setScreenMode(this.screenOrientation);
		this.creditInfoPopup.setTipsLabel("");
		this.creditInfoPopup.setCallback(new CreditInfoCallback(this));
		LayoutParams inputorParams = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT });
		this.creditCardInputor = new PayCreditCardInputor(this.activity);
		this.creditCardInputor.setScreenMode(this.screenOrientation);
		// The new-card form starts GONE.
		this.creditCardInputor.setVisibility(View.GONE);
		this.creditCardInputor.setLayoutParams(inputorParams);
		this.creditCardInputor.setPadding(0, 0, 0, bottomPadding);
		this.creditCardInputor.setCallback(new CreditInputCallback(this));
		// Loads bound cards now so defaultCard is already known when the first pay type is
		// applied.
		this.refreshCards();
	}

	/**
	 * Null or empty input gives wrap by wrap; one value gives that width with wrap height; two or
	 * more use the first two and ignore the rest. Example: {MATCH_PARENT} yields match_parent
	 * width and wrap_content height.
	 */
	protected static LayoutParams createLayoutParams(int... sizes) {
		return sizes != null && sizes.length > 0 ? (sizes.length == 1 ? new LayoutParams(
				sizes[0], LayoutParams.WRAP_CONTENT) : new LayoutParams(sizes[0],
				sizes[1])) : new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Does nothing when the current pay type has no bank codes. The grid is shared with the
	 * MOBILE_PAYPALM input area, and getBankGridView detaches it from its previous parent before
	 * returning it.
	 */
	static void showCreditSupportDialog(APayContainer container) {
		View gridView = container.getBankGridView();
		if (gridView != null) {
			PaySelectorDialog dialog = new PaySelectorDialog(container.activity);
			dialog.applyDefaultStyle();
			dialog.setTitle("\u4fe1\u7528\u5361\u652f\u6301");
			// Short side of the display; for 65281 the dialog is that minus 10 dp, otherwise plus
			// 80 dp. Example: 720 px at density 2 gives 700 px or 880 px.
			int shortSide = Math.min(container.activity.getWindowManager()
					.getDefaultDisplay().getWidth(), container.activity
					.getWindowManager().getDefaultDisplay().getHeight());
			dialog.setContent(gridView,
					container.screenOrientation == 65281 ? shortSide
							- Utils.dip2px(container.activity, 10.0F)
							: shortSide + Utils.dip2px(container.activity, 80.0F),
					LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
	}

	// Adds the position of the view inside the content frame to offset.
	static void addOffsetInContent(APayContainer container, View view,
			int[] offset) {
		// The view's own scroll is not subtracted, only that of its ancestors; offset needs at
		// least two slots and is added to, so callers start it at zero for a plain position.
		offset[0] += view.getLeft();
		offset[1] += view.getTop();
		View parentView;
		// Climbs until it reaches contentLayout, which is not counted, or a parent that is not a
		// View. Example: a view at (8, 20) inside an unscrolled layout at (10, 100) adds (18,
		// 120).
		for (ViewParent parent = view.getParent(); parent instanceof View
				&& parent != container.contentLayout; parent = parentView
				.getParent()) {
			parentView = (View) parent;
			offset[0] += parentView.getLeft() - parentView.getScrollX();
			offset[1] += parentView.getTop() - parentView.getScrollY();
		}
	}

	// Shows the explanation of the current pay type; built-in texts are used
	// and stored when none has been saved yet.
	static void showPayExplainDialog(APayContainer container) {
		PaySelectorDialog dialog = new PaySelectorDialog(container.activity);
		dialog.applyDefaultStyle();
		dialog.setTitle(container.payType.name + "\u5145\u503c\u8bf4\u660e");
		// Starts from the display's short side; for 65281 the dialog is a square 60 dp smaller,
		// e.g. 720 px at density 2 gives 600 by 600, otherwise the height wraps.
		int width = Math.min(container.activity.getWindowManager()
				.getDefaultDisplay().getWidth(), container.activity
				.getWindowManager().getDefaultDisplay().getHeight());
		int height;
		if (container.screenOrientation == 65281) {
			width = height = width - Utils.dip2px(container.activity, 60.0F);
		} else {
			height = LayoutParams.WRAP_CONTENT;
		}
		Activity activity = container.activity;
		Intent intent = container.intent;
		PayTypeInfo type = container.payType;
		// Every built-in entry below is keyed with this same prefix, so the lookup by key finds
		// the entry for the current code.
		String key = "com.garvotor.sdk.pay.explain.".concat(type.code);
		String explain = PayPrefs.getString(activity, key);
		// The built-in table is used only when nothing non-empty is stored under the key.
		if (TextUtils.isEmpty(explain)) {
			Map map = new HashMap();
			PayTypeInfo alipay = new PayTypeInfo("zfb", "\u652f\u4ed8\u5b9d",
					"\u5982\u68c0\u6d4b\u60a8\u672c\u5730\u672a\u5b89\u88c5\u652f\u4ed8\u5b9d\uff0c\u5219\u81ea\u52a8\u4e3a\u60a8\u5b89\u88c5");
			map.put("com.garvotor.sdk.pay.explain.".concat(alipay.code), alipay);
			PayTypeInfo coins = new PayTypeInfo("360bi", "Acme\u5e01",
					"\u20221\u5143\u4eba\u6c11\u5e01\u5151\u63621\u4e2a\u5e01\uff1b\n\u2022\u82e5Acme\u5e01\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u5230https://pay.example/ \u4e3a\u60a8\u7684\u8d26\u6237\u8fdb\u884c\u5145\u503c");
			map.put("com.garvotor.sdk.pay.explain.".concat(coins.code), coins);
			PayTypeInfo szxCard = new PayTypeInfo("SZX_CARD", "\u79fb\u52a8\u5145\u503c\u5361",
					"\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01\n\u2022\u652f\u6301\u5168\u56fd\u5361 \n\u2022\u652f\u6301\u5982\u4e0b\u5730\u65b9\u5361\uff1a\n\u5e7f\u5dde\u5730\u65b9\u5361\uff08\u5361\u53f717\u4f4d\uff0c\u5361\u5bc618\u4f4d\uff09\n\u6c5f\u82cf\u5730\u65b9\u5361\uff08\u5361\u53f716\u4f4d\uff0c\u5361\u5bc617\u4f4d\uff09\n\u6d59\u6c5f\u5730\u65b9\u5361\uff08\u5361\u53f710\u4f4d\uff0c\u5361\u5bc68\u4f4d\uff09\n\u8fbd\u5b81\u5730\u65b9\u5361\uff08\u5361\u53f716\u4f4d\uff0c\u5361\u5bc621\u4f4d\uff09 \n\u798f\u5efa\u5730\u65b9\u5361\uff08\u5361\u53f716\u4f4d\uff0c\u5361\u5bc617\u4f4d\uff09\n\u9664\u6b64\u4e4b\u5916\uff0c\u5176\u4ed6\u5730\u65b9\u5361\u5747\u4e0d\u652f\u6301 \n\u2022\u4e0d\u652f\u6301\u5176\u4ed6\u8fd0\u8425\u5546\u53d1\u884c\u7684\u589e\u503c\u4e1a\u52a1\u5361\uff0c\u4f8b\u5982\u5f69\u94c3\u5361\u7b49");
			map.put("com.garvotor.sdk.pay.explain.".concat(szxCard.code), szxCard);
			PayTypeInfo ltCard = new PayTypeInfo("LT_CARD", "\u8054\u901a\u4e00\u5361\u4ed8",
					"\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01\n\u2022\u652f\u6301\u5168\u56fd\u5361\uff08\u5361\u53f715\u4f4d\uff0c\u5361\u5bc619\u4f4d\uff09\n\u2022\u4e0d\u652f\u6301\u5176\u4ed6\u8fd0\u8425\u5546\u53d1\u884c\u7684\u589e\u503c\u4e1a\u52a1\u5361\uff0c\u4f8b\u5982\u5f69\u94c3\u5361\u7b49");
			map.put("com.garvotor.sdk.pay.explain.".concat(ltCard.code), ltCard);
			PayTypeInfo dxCard = new PayTypeInfo("DX_CARD", "\u7535\u4fe1\u5145\u503c\u5361",
					"\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01\n\u2022\u4ec5\u652f\u6301\u5168\u56fd\u901a\u7528\u7684\u4e2d\u56fd\u7535\u4fe1\u5145\u503c\u4ed8\u8d39\u5361\uff08\u5361\u53f719\u4f4d\uff0c\u5361\u5bc618\u4f4d\uff09\n\u2022\u4e0d\u652f\u6301\u5730\u65b9\u5361 \u2022\u4e0d\u652f\u6301\u5176\u4ed6\u8fd0\u8425\u5546\u53d1\u884c\u7684\u589e\u503c\u4e1a\u52a1\u5361\uff0c\u4f8b\u5982\u5f69\u94c3\u5361\u7b49");
			map.put("com.garvotor.sdk.pay.explain.".concat(dxCard.code), dxCard);
			PayTypeInfo jCard = new PayTypeInfo("JCARD", "\u9a8f\u7f51\u5361",
					"\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01");
			map.put("com.garvotor.sdk.pay.explain.".concat(jCard.code), jCard);
			PayTypeInfo coinCard = new PayTypeInfo("QIHUCARD", "Acme\u5e01\u5361",
					"\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01\n\u2022\u8bf7\u786e\u4fdd\u60a8\u7684Acme\u5e01\u5361\u9762\u503c\u8db3\u4ee5\u652f\u4ed8\u8ba2\u5355\u603b\u989d\uff0c\u5426\u5219\u5c06\u4ed8\u6b3e\u5931\u8d25\u3002\n\u2022\u4f7f\u7528Acme\u5e01\u5361\u4ed8\u6b3e\u540e\u4ea7\u751f\u7684\u4f59\u989d\u4f1a\u76f4\u63a5\u5b58\u5165\u60a8\u7684Acme\u5e01\u8d26\u6237\u3002");
			map.put("com.garvotor.sdk.pay.explain.".concat(coinCard.code), coinCard);
			PayTypeInfo mobileCard = new PayTypeInfo("MOBILE_CARD", "\u624b\u673a\u5145\u503c\u5361",
					"1.\u79fb\u52a8\u5145\u503c\u5361\u8bf4\u660e\n\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01 \n\u2022\u652f\u6301\u5168\u56fd\u5361 \n\u2022\u652f\u6301\u5982\u4e0b\u5730\u65b9\u5361\uff1a\n\u5e7f\u5dde\u5730\u65b9\u5361\uff08\u5361\u53f717\u4f4d\uff0c\u5361\u5bc618\u4f4d\uff09\n\u6c5f\u82cf\u5730\u65b9\u5361\uff08\u5361\u53f716\u4f4d\uff0c\u5361\u5bc617\u4f4d\uff09\n\u6d59\u6c5f\u5730\u65b9\u5361\uff08\u5361\u53f710\u4f4d\uff0c\u5361\u5bc68\u4f4d\uff09\n\u8fbd\u5b81\u5730\u65b9\u5361\uff08\u5361\u53f716\u4f4d\uff0c\u5361\u5bc621\u4f4d\uff09\n\u798f\u5efa\u5730\u65b9\u5361\uff08\u5361\u53f716\u4f4d\uff0c\u5361\u5bc617\u4f4d\uff09\n\u9664\u6b64\u4e4b\u5916\uff0c\u5176\u4ed6\u5730\u65b9\u5361\u5747\u4e0d\u652f\u6301\n\u2022\u4e0d\u652f\u6301\u5176\u4ed6\u8fd0\u8425\u5546\u53d1\u884c\u7684\u589e\u503c\u4e1a\u52a1\u5361\uff0c\u4f8b\u5982\u5f69\u94c3\u5361\u7b49\n\n2.\u8054\u901a\u5145\u503c\u5361\u8bf4\u660e \n\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01\n\u2022\u652f\u6301\u5168\u56fd\u5361\uff08\u5361\u53f715\u4f4d\uff0c\u5361\u5bc619\u4f4d\uff09\n\u2022\u4e0d\u652f\u6301\u5176\u4ed6\u8fd0\u8425\u5546\u53d1\u884c\u7684\u589e\u503c\u4e1a\u52a1\u5361\uff0c\u4f8b\u5982\u5f69\u94c3\u5361\u7b49\n\n3.\u7535\u4fe1\u5145\u503c\u5361\u8bf4\u660e \n\u2022\u5145\u503c\u5361\u8d26\u6237\u548c\u5bc6\u7801\u5982\u6709\u4e0d\u7b26\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4ea4\u6613\u5931\u8d25\uff0c\u53ef\u80fd\u9020\u6210\u5145\u503c\u5361\u5931\u6548\uff0c\u5e76\u53ef\u80fd\u65e0\u6cd5\u627e\u56de\uff01\n\u2022\u4ec5\u652f\u6301\u5168\u56fd\u901a\u7528\u7684\u4e2d\u56fd\u7535\u4fe1\u5145\u503c\u4ed8\u8d39\u5361\uff08\u5361\u53f719\u4f4d\uff0c\u5361\u5bc618\u4f4d\uff09\n\u2022\u4e0d\u652f\u6301\u5730\u65b9\u5361\n\u2022\u4e0d\u652f\u6301\u5176\u4ed6\u8fd0\u8425\u5546\u53d1\u884c\u7684\u589e\u503c\u4e1a\u52a1\u5361\uff0c\u4f8b\u5982\u5f69\u94c3\u5361\u7b49\n");
			map.put("com.garvotor.sdk.pay.explain.".concat(mobileCard.code), mobileCard);
			PayTypeInfo savingsCard = new PayTypeInfo("MOBILE_PAYPALM", "\u50a8\u84c4\u5361",
					"\u2022\u7b2c\u4e00\u6b21\u4f7f\u7528\u50a8\u84c4\u5361\u652f\u4ed8\u9700\u8981\u8f93\u5165\u60a8\u7684\uff1a\u94f6\u884c\u5361\u53f7\u3001\u8eab\u4efd\u8bc1\u53f7\u3001\u59d3\u540d\u3001\u624b\u673a\u53f7\u7801\uff0c\u4ec5\u9700\u8bbe\u7f6e\u4e00\u6b21\uff0c\u4e0b\u6b21\u53ef\u76f4\u63a5\u652f\u4ed8\u3002\n\u2022\u5f53\u8ba2\u5355\u91d1\u989d\u5927\u4e8e1000\u5143\u65f6\uff0c\u5efa\u8bae\u60a8\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002");
			map.put("com.garvotor.sdk.pay.explain.".concat(savingsCard.code), savingsCard);
			PayTypeInfo unionPay = new PayTypeInfo("MOBILE_UNPAY", "\u94f6\u884c\u5361\u652f\u4ed8",
					"\u2022\u4f7f\u7528\u94f6\u8054\u652f\u4ed8\u9700\u8981\u8f93\u5165\u60a8\u7684\u94f6\u884c\u5361\u53f7\uff08\u4fe1\u7528\u5361\u3001\u501f\u8bb0\u5361\u3001\u50a8\u503c\u5361\uff09\u3001\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7\u3001\u77ed\u4fe1\u6821\u9a8c\u7801\u3001\u94f6\u884c\u5361\u5bc6\u7801\u7b49\u5fc5\u8981\u4fe1\u606f\u3002\n\u2022\u5f53\u8ba2\u5355\u91d1\u989d\u5927\u4e8e2000\u5143\u65f6\uff0c\u5efa\u8bae\u60a8\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002\n\u2022\u6bcf\u6708\u6700\u9ad8\u652f\u4ed8\u9650\u989d\u4e3a5000\u5143\uff0c\u82e5\u8d85\u8fc7\u8be5\u9650\u989d\u8bf7\u60a8\u66f4\u6362\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002");
			map.put("com.garvotor.sdk.pay.explain.".concat(unionPay.code), unionPay);
			PayTypeInfo creditPay = new PayTypeInfo("MOBILE_CREDIT", "\u4fe1\u7528\u5361\u652f\u4ed8",
					"\u2022\u4f7f\u7528\u4fe1\u7528\u5361\u652f\u4ed8\u9700\u8981\u8f93\u5165\u60a8\u7684\u94f6\u884c\u5361\u53f7\uff08\u4fe1\u7528\u5361\u3001\u501f\u8bb0\u5361\u3001\u50a8\u503c\u5361\uff09\u3001\u94f6\u884c\u9884\u7559\u624b\u673a\u53f7\u3001\u77ed\u4fe1\u6821\u9a8c\u7801\u3001\u94f6\u884c\u5361\u5bc6\u7801\u7b49\u5fc5\u8981\u4fe1\u606f\u3002\n\u2022\u5f53\u8ba2\u5355\u91d1\u989d\u5927\u4e8e2000\u5143\u65f6\uff0c\u5efa\u8bae\u60a8\u4f7f\u7528\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002\n\u2022\u6bcf\u6708\u6700\u9ad8\u652f\u4ed8\u9650\u989d\u4e3a5000\u5143\uff0c\u82e5\u8d85\u8fc7\u8be5\u9650\u989d\u8bf7\u60a8\u66f4\u6362\u5176\u5b83\u652f\u4ed8\u65b9\u5f0f\u3002");
			map.put("com.garvotor.sdk.pay.explain.".concat(creditPay.code), creditPay);
			// The entry is dereferenced directly, so this fallback relies on the current code
			// being one of the codes in the table.
			explain = ((PayTypeInfo) map.get(key)).explainDetail;
			// Saving runs on a new plain thread, so the dialog is not held up by storage.
			new Thread(new ExplainSaveTask(map, activity)).start();
		}
		// Queried whether or not a stored text existed; the dialog shows the text found now and
		// does not wait for this task.
		new ExplainQueryTask(activity, intent, type.code).execute(
				new ExplainListener(type), new String[0]);
		dialog.setMessage(explain, new LinearLayout.LayoutParams(width, height));
		dialog.show();
	}

	/**
	 * Called once from the constructor with the margin in pixels; the returned view becomes the
	 * first child of mainLayout.
	 */
	protected abstract View createContentView(int margin);

	protected final void scrollToTop() {
		this.scrollView.fullScroll(View.FOCUS_UP);
	}

	/**
	 * Request code 2 counts resultCode 100 as success and 1048577 counts 1 as success; any other
	 * result becomes FAILURE with the retry message. Other request codes are ignored and leave the
	 * progress indicator showing.
	 */
	public final void handleActivityResult(int requestCode, int resultCode) {
		PayStatus status = null;
		String message;
		switch (requestCode) {
		case 2:
			if (resultCode == 100) {
				message = "";
				status = PayStatus.SUCCESS;
			} else {
				message = OutRes.getString(OutRes.string.retry_for_recharge_order);
				status = PayStatus.FAILURE;
			}

			// The progress indicator is dismissed before handlePayResponse so any failure dialog
			// appears without it.
			PayProgressManager.INSTANCE.dismiss();
			this.handlePayResponse(status, "", message);
			break;
		case 1048577:
			if (1 == resultCode) {
				message = "";
				status = PayStatus.SUCCESS;
			} else {
				message = OutRes.getString(OutRes.string.retry_for_recharge_order);
				status = PayStatus.FAILURE;
			}

			PayProgressManager.INSTANCE.dismiss();
			this.handlePayResponse(status, "", message);
			break;
		default:
			break;
		}

	}

	/**
	 * requestCode true asks for a fresh SMS code; false keeps the code already sent and stops the
	 * countdown, as used after an incorrect or expired entry.
	 */
	private void showVerifyDialog(String tips, boolean requestCode) {
		final PaySelectorDialog dialog = new PaySelectorDialog(this.activity);
		// One verify box is reused for every dialog; a view can have only one parent, so an old
		// box is detached from the earlier dialog and its entered code cleared.
		if (this.smsVerifyBox == null) {
			this.smsVerifyBox = new PaySMSVerifyBox(this.activity);
			// The box always uses 65281, whatever screenOrientation holds.
			this.smsVerifyBox.setScreenMode(65281);
			this.smsVerifyBox.setGravity(Gravity.CENTER);
			this.smsVerifyBox.setVerifyDataGetter(new VerifyDataGetter(this));
		} else {
			ViewParent parent = this.smsVerifyBox.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(this.smsVerifyBox);
			}

			this.smsVerifyBox.setVerify("");
		}

		this.smsVerifyBox.prepare();
		this.smsVerifyBox.setVerifyTips(tips, -41654);
		this.smsVerifyBox.setCallback(new VerifyInputCallback(this, dialog));
		if (requestCode) {
			this.smsVerifyBox.requestVerifyCode(this.activity);
		} else {
			this.smsVerifyBox.stopTimer();
		}

		dialog.applyDefaultStyle();
		dialog.setTitle("\u8f93\u5165\u6821\u9a8c\u7801");
		// The dialog cannot be cancelled by back or an outside touch; only its two buttons close
		// it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContent(this.smsVerifyBox,
				Utils.dip2px(this.activity, 310.0F), LayoutParams.WRAP_CONTENT);
		dialog.setLeftButton("\u53d6\u6d88", null, new int[0]);
		dialog.setRightButton("\u652f\u4ed8", new VerifyPayClickListener(this));
		dialog.setOnDismissListener(new DismissListener(this));
		// The pay button starts enabled only if the box already reports a usable code.
		dialog.setRightButtonEnabled(this.smsVerifyBox.isVerifyReady());
		dialog.show();
		// Marks the dialog as shown so submitPay includes the entered code.
		this.verifyShown = true;
	}

	/**
	 * No texts hides and clears the block; one text shows it as HTML with the link hidden; a
	 * second text becomes the link label. Example: MOBILE_CARD passes its tips and the learn-more
	 * string.
	 */
	private void showExplain(String... texts) {
		if (texts != null && texts.length > 0) {
			this.explainLayout.setVisibility(View.VISIBLE);
			if (texts.length > 0) {
				this.explainTextView.setText(Html.fromHtml(texts[0]));
				this.explainTextView.setVisibility(View.VISIBLE);
				if (texts.length > 1) {
					this.learnMoreView.setVisibility(View.VISIBLE);
					this.learnMoreView.setText(texts[1]);
				} else {
					this.learnMoreView.setVisibility(View.GONE);
					this.learnMoreView.setText("");
				}
			}
		} else {
			this.explainLayout.setVisibility(View.GONE);
			this.explainTextView.setText("");
			this.learnMoreView.setText("");
		}

	}

	/**
	 * Created by the first showCardInput call and reused; cardContainer.removeAllViews in
	 * setGarvoTorType detaches it before it is added again.
	 */
	private PayCardInfoInputor cardInfoInputor;

	/**
	 * For MOBILE_CARD the subclass's extra view goes above the form, 300 dp wide for 65282 or full
	 * width otherwise, 40 dp tall with a 10 dp bottom margin.
	 */
	private final void showCardInput() {
		if (this.cardInfoInputor == null) {
			this.cardInfoInputor = new PayCardInfoInputor(this.activity);
			this.cardInfoInputor.setScreenMode(this.screenOrientation);
			this.cardInfoInputor.setCallback(new CardInfoCallback(this));
		}

		if (this.isMobileCard()) {
			LayoutParams params;
			if (this.screenOrientation == 65282) {
				params = createLayoutParams(new int[] {
						Utils.dip2px(this.activity, 300.0F),
						Utils.dip2px(this.activity, 40.0F) });
			} else {
				params = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT,
						Utils.dip2px(this.activity, 40.0F) });
			}

			params.bottomMargin = Utils.dip2px(this.activity, 10.0F);
			View extraView = this.getExtraView();
			// The default getExtraView returns null, so nothing is added unless a subclass
			// supplies a view.
			if (extraView != null) {
				extraView.setLayoutParams(params);
				this.cardContainer.addView(extraView);
			}
		}

		this.cardContainer.addView(this.cardInfoInputor,
				createLayoutParams(new int[] { LayoutParams.MATCH_PARENT }));
		this.cardInfoInputor.requestFocus();
	}

	/**
	 * Rebuilds cards from the bound cards, skipping unavailable ones, and points defaultCard at
	 * the first. Example: [A unavailable, B, C, D, E] gives [B, C, D] with B as default.
	 */
	private final void refreshCards() {
		ArrayList boundCards = CardStore.getBoundCards();
		if (this.cards == null) {
			this.cards = new ArrayList();
		} else {
			this.cards.clear();
		}

		this.defaultCard = null;
		for (BankCard card : (ArrayList<BankCard>) boundCards) {
			if (!card.isAvailable()) {
				continue;
			}

			this.cards.add(card);
			// The size is checked after each add, so the list never exceeds three cards.
			if (this.cards.size() >= 3) {
				break;
			}
		}

		if (!this.cards.isEmpty()) {
			this.defaultCard = (BankCard) this.cards.get(0);
		}

	}

	private PayBankGridView bankGridView;

	/**
	 * Returns null when the pay type has no bank codes. A reused grid is reset, its padding zeroed
	 * and detached, so whoever receives it can add it.
	 */
	final View getBankGridView() {
		PayBankGridView gridView = null;
		String[] bankCodes = this.payType.bankCodes;
		if (bankCodes != null && bankCodes.length > 0) {
			if (this.bankGridView == null) {
				this.bankGridView = new PayBankGridView(this.activity);
				this.bankGridView.setScreenMode(this.screenOrientation);
			} else {
				this.bankGridView.setPadding(0, 0, 0, 0);
				this.bankGridView.reset();
				ViewParent parent = this.bankGridView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(this.bankGridView);
				}
			}

			String code = this.getPayTypeCode();
			// When the grid already holds this code it is returned as is, after the reset above.
			if (!this.bankGridView.needsUpdate(code)) {
				gridView = this.bankGridView;
			} else {
				this.bankGridView.setPayType(code);
				float textSize;
				int textColor;
				String explain;
				// CREDIT_QUICKPAY gets a non-clickable grid with 6 dp separators, 5 dp item margin
				// and 14.7 text; other types get a clickable grid with 4 dp separators, no margin
				// and 13.3 text.
				if ("CREDIT_QUICKPAY".equalsIgnoreCase(code)) {
					this.bankGridView.setSeparatorLineSize(Utils.dip2px(
							this.activity, 6.0F));
					this.bankGridView.setItemLeftMargin(Utils.dip2px(
							this.activity, 5.0F));
					this.bankGridView.setBankClickable(false);
					textSize = 14.7F;
					textColor = -8169669;
					explain = "\u652f\u6301\u62db\u884c\u3001\u5de5\u884c\u3001\u5efa\u884c\u7b49\u4e3b\u6d41\u94f6\u884c\u4fe1\u7528\u5361";
				} else {
					this.bankGridView.setSeparatorLineSize(Utils.dip2px(
							this.activity, 4.0F));
					this.bankGridView.setItemLeftMargin(Utils.dip2px(
							this.activity, 0.0F));
					this.bankGridView.setBankClickable(true);
					textSize = 13.3F;
					textColor = -11842745;
					explain = OutRes.getString(OutRes.string.pay_support_bank_tips);
				}

				this.bankGridView.setExplain(explain);
				this.bankGridView.setBankCodes(bankCodes);
				this.bankGridView.setExplainTextColor(textColor);
				this.bankGridView.setExplainTextSize(Utils.parseSize(
						this.activity, textSize));
				gridView = this.bankGridView;
			}
		}

		return gridView;
	}

	/**
	 * Null until the first verification dialog is shown.
	 */
	PaySMSVerifyBox smsVerifyBox;

	/**
	 * Only stops the countdown; any open dialog stays open.
	 */
	private void dismissVerify() {
		if (this.smsVerifyBox != null) {
			this.smsVerifyBox.stopTimer();
		}

	}

	/**
	 * Disables the pay button until handlePayResponse re-enables it, so a second click cannot
	 * submit twice.
	 */
	final void submitPay() {
		this.payButton.setEnabled(false);
		String code = this.getPayTypeCode();
		String[] params;
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(code)) {
			// Slots: 0 card id, 1 card number, 2 valid date, 3 CVV, 4 SMS code, 5 phone, 6 amount,
			// 7 the constant 1. A bound card fills slots 0 and 1 only; a new card fills 1, 2, 3
			// and 5.
			params = new String[8];
			if (this.defaultCard != null) {
				params[0] = this.defaultCard.id;
				params[1] = this.defaultCard.cardNumber;
				this.usingSavedCard = true;
			} else {
				params[1] = this.creditCardInputor
						.getValue(PayCreditCardInputor.KEY_CARD_NUMBER);
				// Spaces typed for grouping are removed, e.g. 6222 0000 1111 becomes 622200001111.
				params[1] = params[1].replace(" ", "");
				params[2] = this.creditCardInputor
						.getValue(PayCreditCardInputor.KEY_VALID_DATE);
				params[3] = this.creditCardInputor
						.getValue(PayCreditCardInputor.KEY_CVV);
				params[5] = this.creditCardInputor
						.getValue(PayCreditCardInputor.KEY_PHONE);
				this.usingSavedCard = false;
			}

			// The SMS code is sent only after the dialog was shown; it is then cleared and the
			// flag reset, so a later submission without the dialog leaves slot 4 null.
			if (this.verifyShown) {
				params[4] = this.smsVerifyBox.getVerify();
				this.smsVerifyBox.setVerify("");
				this.verifyShown = false;
			}

			params[6] = String.valueOf(this.getAmount());
			params[7] = "1";
			SecurityStatManager.getInstance(this.activity).addStatParam(
					this.usingSavedCard ? "21" : "27", "1");
		} else {
			// Card types send three slots: number and password with spaces removed, and the extra
			// amount only when it is above zero, otherwise null.
			if (this.isMobileCard() || "JCARD".equalsIgnoreCase(code)) {
				this.intent.putExtra("pay_amount",
						String.valueOf(this.getAmount()));
				this.intent.putExtra("bank_code", code);
				params = new String[3];
				params[0] = this.cardInfoInputor
						.getValue(PayCardInfoInputor.KEY_CARD_NUMBER);
				params[0] = params[0].replace(" ", "");
				params[1] = this.cardInfoInputor
						.getValue(PayCardInfoInputor.KEY_PASSWORD);
				params[1] = params[1].replace(" ", "");
				long extraAmount = this.getExtraAmount();
				params[2] = extraAmount > 0L ? String.valueOf(extraAmount) : null;
			} else {
				// Wallet-style types send no params and pass their data through the intent; zfb is
				// sent under the bank code MOBILE_ZFB, the others under their own code, and any
				// other code leaves the intent unchanged.
				params = null;
				if ("zfb".equalsIgnoreCase(code)) {
					this.intent.putExtra("pay_amount",
							String.valueOf(this.getAmount()));
					this.intent.putExtra("bank_code", "MOBILE_ZFB");
				} else if ("MOBILE_PAYPALM".equalsIgnoreCase(code)) {
					this.intent.putExtra("pay_amount",
							String.valueOf(this.getAmount()));
					this.intent.putExtra("bank_code", code);
				} else if ("360bi".equalsIgnoreCase(code)) {
					this.intent.putExtra("pay_amount",
							String.valueOf(this.getAmount()));
					this.intent.putExtra("bank_code", code);
				}
			}
		}

		// Runs only in debug builds and only when there are params.
		if (Logger.debug && params != null) {
			for (int index = 0; index < params.length; ++index) {
				// The values hold card data and stay out of the log.
				Logger.log(this.tag, "params[" + index + "]= "
						+ (params[index] == null ? "null" : "***"));
			}
		}

		// The start stat is recorded after startPay has been called.
		PayManager.INSTANCE.startPay(this.activity, this.intent, this.payType,
				params, new PayResultCallback(this));
		SecurityStatManager.getInstance(this.activity).addStatParam(
				StatKeys.startKey(this.getPayTypeCode()), "1");
	}

	/**
	 * Always reloads cards and defaultCard; only CREDIT_QUICKPAY updates the popup, which is
	 * visible just when at least one card is available.
	 */
	private final void updateCreditCardInfo() {
		this.refreshCards();
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(this.getPayTypeCode())) {
			if (this.cards != null && !this.cards.isEmpty()) {
				this.creditInfoPopup.setVisibility(View.VISIBLE);
			} else {
				this.creditInfoPopup.setVisibility(View.GONE);
			}

			this.creditInfoPopup.setBoundCardList(this.cards,
					"\u6dfb\u52a0\u65b0\u7684\u94f6\u884c\u5361");
		}

	}

	/**
	 * Delivers the current payResult once; later calls through dispatchCallback or
	 * onExceptionFinish do nothing. The activity must implement ActivityInitInterface for the cast
	 * to succeed.
	 */
	final void notifyCallback() {
		if (!this.callbackSent) {
			this.callbackSent = true;
			SecurityStatManager.getInstance(this.activity).sendStatParam(
					this.intent.getStringExtra("qihoo_user_id"));
			((ActivityInitInterface) this.activity).execCallback(PayHelper
					.createResult(this.payResult));
		}
	}

	public final void handlePayResponse(PayStatus status, String data,
			String message) {
		Logger.log(this.tag, "handlePayResponse --> Result=> " + status + " | "
				+ message);
		// Re-enabled for every status, including verification prompts, so the user can act again.
		this.payButton.setEnabled(true);
		if (PayStatus.ONGOING == status) {
			this.payResult = -2;
		} else if (PayStatus.FAILURE == status) {
			this.payResult = 1;
		} else if (PayStatus.SUCCESS == status) {
			this.payResult = 0;
		}

		// LOCERROR only stops the countdown; VERIFY_NEEDED opens the dialog and requests a code;
		// VERIFY_DEATH and VERIFY_INCORRECT fall through to the final branch.
		if (PayStatus.LOCERROR == status) {
			this.dismissVerify();
		} else if (PayStatus.VERIFY_NEEDED == status) {
			this.showVerifyDialog(message, true);
		} else if (PayStatus.VERIFY_DEATH != status
				&& PayStatus.VERIFY_INCORRECT != status) {
			// VERIFY_NO_RETRY shows the message and expires the entered code without reopening the
			// dialog.
			if (PayStatus.VERIFY_NO_RETRY == status) {
				ToastUtil.show(this.activity, message, Gravity.BOTTOM);
				if (this.smsVerifyBox != null) {
					this.smsVerifyBox.expire();
				}
			} else if (PayStatus.SUCCESS != status
					&& PayStatus.ONGOING != status) {
				// ORDER_FAILURE shows a toast only when there is a message; NOT_CREDIT_CARD points
				// the error at the card-number field; any other failure opens a non-cancelable
				// dialog.
				if (PayStatus.ORDER_FAILURE == status) {
					if (!TextUtils.isEmpty(message)) {
						ToastUtil.show(this.activity, message, Gravity.BOTTOM);
					}
				} else if (PayStatus.NOT_CREDIT_CARD == status) {
					View cardNumberView = this.creditCardInputor
							.getInputView(PayCreditCardInputor.KEY_CARD_NUMBER);
					this.showErrorAt(message, cardNumberView);
					cardNumberView.requestFocus();
				} else {
					PaySelectorDialog dialog = new PaySelectorDialog(this.activity);
					dialog.applyDefaultStyle();
					dialog.setTitle("\u652f\u4ed8\u5931\u8d25");
					dialog.setLeftButton("\u786e\u5b9a",
							new DialogOkListener(this), new int[0]);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(message, Gravity.CENTER, createLayoutParams(new int[] {
							Utils.dip2px(this.activity, 310.0F),
							LayoutParams.WRAP_CONTENT }));
					dialog.show();
					if (dialog.isClosed()) {
						this.onExceptionFinish();
					}
				}
			} else {
				// Reached for SUCCESS and ONGOING alike: the code is expired, then bound cards or
				// the balance are refreshed so the screen reflects the payment.
				if (this.smsVerifyBox != null) {
					this.smsVerifyBox.expire();
				}

				if ("CREDIT_QUICKPAY".equalsIgnoreCase(this.getPayTypeCode())) {
					this.updateCreditCardInfo();
				} else if ("360bi".equalsIgnoreCase(this.getPayTypeCode())
						&& this.qiBiBalanceView != null) {
					this.qiBiBalanceView.refresh(true);
				}

				// Card types report button code 65292 with the response data; the other types
				// report 65293 with empty data.
				if (this.isMobileCard()
						|| "JCARD".equalsIgnoreCase(this.getPayTypeCode())) {
					this.btnClickListener.onButtonClick(65292, null,
							String.valueOf(this.getAmount()), data);
				} else {
					this.btnClickListener.onButtonClick(65293, null,
							String.valueOf(this.getAmount()), "");
					if ("CREDIT_QUICKPAY".equalsIgnoreCase(this
							.getPayTypeCode())) {
						SecurityStatManager
								.getInstance(this.activity)
								.addStatParam(
										this.usingSavedCard ? "31" : "37", "1");
					}
				}

				// Clears the credit form and remembers this amount on the pay type.
				this.creditCardInputor.clear();
				this.payType.lastAmount = this.getAmount();
				SecurityStatManager.getInstance(this.activity).addStatParam(
						StatKeys.successKey(this.getPayTypeCode()), "1");
			}
		} else {
			// The dialog is reopened without a new code request; showVerifyDialog creates
			// smsVerifyBox if needed, so it is non-null on the next lines.
			this.showVerifyDialog(message, false);
			if (PayStatus.VERIFY_DEATH == status) {
				this.smsVerifyBox.expire();
				this.dismissVerify();
			}
		}

	}

	/**
	 * Form errors are checked first, then the pay limit, then the 360bi balance. The limit check
	 * is strict: with payLimit 500, an amount of 500 passes and 600 fails.
	 */
	protected boolean validateInput() {
		String code = this.getPayTypeCode();
		Pair error;
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(code)) {
			// A bound card chosen hides the new-card form, which then has nothing to check.
			error = this.defaultCard != null ? null : this.creditCardInputor.validate();
		} else if (this.isMobileCard() || "JCARD".equalsIgnoreCase(code)) {
			// cardInfoInputor exists here because setGarvoTorType calls showCardInput for both
			// MOBILE_CARD and JCARD.
			error = this.cardInfoInputor.validate();
		} else {
			error = null;
		}

		boolean valid;
		if (error != null) {
			((View) error.first).requestFocus();
			this.showErrorAt((String) error.second, (View) error.first);
			valid = false;
		} else if (this.payType.payLimit < this.getAmount()) {
			ToastUtil.show2Bottom(this.activity,
					"\u91d1\u989d\u8fc7\u5927\uff0c\u8bf7\u66f4\u6539\u91d1\u989d\u6216\u4f7f\u7528\u5176\u4ed6\u652f\u4ed8");
			valid = false;
		} else {
			if ("360bi".equalsIgnoreCase(code)) {
				long balance = this.qiBiBalanceView.getBalance();
				// The balance only blocks payment once it has loaded; an unloaded balance lets
				// validation pass.
				if (this.qiBiBalanceView.isBalanceLoaded()
						&& balance < this.getAmount()) {
					ToastUtil.show2Bottom(this.activity,
							"Acme\u5e01\u4f59\u989d\u4e0d\u8db3\uff0c\u8bf7\u66f4\u6539\u91d1\u989d\u6216\u4f7f\u7528\u5176\u4ed6\u652f\u4ed8");
					return false;
				}
			}

			valid = true;
		}

		return valid;
	}

	/**
	 * Posting to the target defers the work until the view's pending layout has run; a null target
	 * is ignored.
	 */
	public final void showErrorAt(String message, View target) {
		if (target != null) {
			target.post(new ShowErrorRunnable(this, target, message));
		}

	}

	/**
	 * Same pattern as showExplain: with a subtitle the title stays single-line and the subtitle
	 * gets a leading space; with the title alone it may wrap.
	 */
	protected final void setTips(String... tips) {
		if (tips != null && tips.length > 0) {
			this.tipsLayout.setVisibility(View.VISIBLE);
			if (tips.length > 0) {
				this.titleView.setText(tips[0]);
				if (tips.length > 1) {
					this.subtitleView.setVisibility(View.VISIBLE);
					this.subtitleView.setText(" " + tips[1]);
					this.titleView.setSingleLine();
				} else {
					this.subtitleView.setVisibility(View.GONE);
					this.subtitleView.setText("");
					this.titleView.setSingleLine(false);
				}
			}
		} else {
			this.tipsLayout.setVisibility(View.GONE);
			this.titleView.setText("");
			this.subtitleView.setText("");
		}

	}

	/**
	 * Hook used only for MOBILE_CARD by showCardInput; the default adds nothing.
	 */
	protected View getExtraView() {
		return null;
	}

	public final void refreshCardList() {
		this.updateCreditCardInfo();
	}

	/**
	 * Public entry to notifyCallback with the same once-only guard.
	 */
	public final void dispatchCallback() {
		this.notifyCallback();
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Every new press anywhere in the container removes the helper view before the event is
		// handed on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			this.removeHelperView();
		}

		return super.dispatchTouchEvent(event);
	}

	public final int getPayResult() {
		return this.payResult;
	}

	/**
	 * The callback is sent before finishing so the activity receives the result first; finish is
	 * skipped if already finishing, and Dispatcher.reset runs in either case.
	 */
	public final void onExceptionFinish() {
		Logger.log(this.tag, "onExceptionFinish");
		this.notifyCallback();
		if (this.activity != null && !this.activity.isFinishing()) {
			this.activity.finish();
		}

		Dispatcher.reset();
	}

	/**
	 * True when the input method shows in fullscreen mode.
	 */
	protected final boolean isFullscreen() {
		InputMethodManager inputManager = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputManager.isFullscreenMode();
	}

	protected final String getProductName() {
		return this.intent.getStringExtra("product_name");
	}

	/**
	 * A non-blank rate extra wins over the pay type's rate, e.g. " 10 " gives 10.0; non-numeric
	 * text makes Float.valueOf throw NumberFormatException.
	 */
	protected final float getRate() {
		String rateExtra = this.intent.getStringExtra("rate");
		float rate;
		if (rateExtra != null && rateExtra.trim().length() > 0) {
			rate = Float.valueOf(rateExtra.trim()).floatValue();
		} else {
			rate = this.payType.rate;
		}

		return rate;
	}

	protected final String getAppUserName() {
		return this.intent.getStringExtra("app_user_name");
	}

	protected final boolean isMobileCard() {
		return "MOBILE_CARD".equalsIgnoreCase(this.getPayTypeCode());
	}

	protected final boolean isQiBiPayType() {
		return "360bi".equalsIgnoreCase(this.getPayTypeCode());
	}

	/**
	 * Returns an empty code when no type is set, so the code comparisons in callers match no
	 * branch instead of throwing.
	 */
	protected final String getPayTypeCode() {
		String code;
		if (this.payType == null) {
			code = "";
		} else {
			code = this.payType.code;
		}

		return code;
	}

	/**
	 * Overridable; submitPay, validateInput and handlePayResponse all read the amount through this
	 * method.
	 */
	protected long getAmount() {
		return Utils.toLong(this.intent.getStringExtra("amount"));
	}

	/**
	 * Overridable; submitPay sends the value only when it is above zero.
	 */
	protected long getExtraAmount() {
		return 0L;
	}

	/**
	 * Created in the private constructor, so it is never null after construction.
	 */
	ViewHelper viewHelper;

	/**
	 * The padding is zeroed even when the helper view is not attached; it is detached only when
	 * its parent is a ViewGroup.
	 */
	public final void removeHelperView() {
		ViewHelper helper = this.viewHelper;
		helper.helperView.setPadding(0, 0, 0, 0);
		ViewParent parent = helper.helperView.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(helper.helperView);
		}

	}

	private PayScrollView scrollView;

	/**
	 * Hides the keyboard using the clicked view's window token, or this container's when the view
	 * is null, before validating.
	 */
	@Override
	public final void onClick(View view) {
		InputMethodManager inputManager = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		IBinder token;
		if (view == null) {
			token = this.getWindowToken();
		} else {
			token = view.getWindowToken();
		}

		inputManager.hideSoftInputFromWindow(token, 0);
		this.payButton.setVisibility(View.VISIBLE);
		if (this.validateInput()) {
			// For CREDIT_QUICKPAY, an amount at or above the threshold, or QuickPayInfo asking for
			// it, opens the SMS dialog instead of submitting now. Example: threshold 100 and
			// amount 100 opens the dialog; 80 is Gravity.BOTTOM.
			if ("CREDIT_QUICKPAY".equalsIgnoreCase(this.getPayTypeCode())
					&& (PayConfig.getVerifyThreshold() <= this.getAmount() || QuickPayInfo
							.isVerifyRequired(this.activity))) {
				ToastUtil.show(this.activity,
						"\u4e3a\u4e86\u60a8\u7684\u652f\u4ed8\u5b89\u5168\uff0c\u8bf7\u8f93\u5165\u77ed\u4fe1\u6821\u9a8c\u7801",
						80);
				this.showVerifyDialog("", true);
			} else {
				this.submitPay();
			}
		}

	}

	long amountCache = 0L;

	protected long userInputAmount;

	protected final long getAmountCache() {
		return this.amountCache;
	}

	public void setOnBtnClickListener(OnBtnClickListener listener) {
		this.btnClickListener = listener;
	}

	/**
	 * Resets the shared widgets first: helper view, tips, balance view, input area, button state,
	 * CVV and explanation, so nothing from the previous type remains. Codes without a branch below
	 * get only this reset and the new button text.
	 */
	public void setGarvoTorType(PayTypeInfo type) {
		this.removeHelperView();
		this.setTips(new String[0]);
		this.mainLayout.removeView(this.qiBiBalanceView);
		this.cardContainer.removeAllViews();
		this.payButton.setEnabled(true);
		if (this.creditCardInputor != null) {
			this.creditCardInputor.setValue(PayCreditCardInputor.KEY_CVV, "");
		}

		this.showExplain(new String[0]);
		this.payType = type;
		this.payButton.setText(type.buttonText);
		String code = type.code;
		if ("CREDIT_QUICKPAY".equalsIgnoreCase(code)) {
			// Popup first, then the form, so bound cards appear above the new-card fields.
			this.cardContainer.addView(this.creditInfoPopup);
			this.cardContainer.addView(this.creditCardInputor);
			this.creditCardInputor.requestFocus();
			this.updateCreditCardInfo();
		} else if ("zfb".equalsIgnoreCase(code)) {
			this.showExplain(type.explainTips);
		} else if ("MOBILE_PAYPALM".equalsIgnoreCase(code)) {
			// Null grid means the type has no bank codes and only the explanation is shown.
			View gridView = this.getBankGridView();
			if (gridView != null) {
				this.cardContainer.addView(gridView,
						createLayoutParams(new int[] { LayoutParams.MATCH_PARENT }));
			}

			this.showExplain(type.explainTips);
		} else if ("MOBILE_CARD".equalsIgnoreCase(code)) {
			this.setTips(new String[] { OutRes.getString(OutRes.string.pay_mobile_card_tips) });
			this.showExplain(type.explainTips,
					OutRes.getString(OutRes.string.pay_learn_more));
			this.showCardInput();
		} else if ("JCARD".equalsIgnoreCase(code)) {
			this.showCardInput();
		} else if ("360bi".equalsIgnoreCase(code)) {
			// 360bi starts with the pay button disabled.
			this.payButton.setEnabled(false);
			// The first time the balance view is created and queried; later it is detached from
			// its old parent and refreshed.
			if (this.qiBiBalanceView == null) {
				this.qiBiBalanceView = new PayQiBiBalanceView(this.activity,
						this.intent,
						PayHelper.fromIntent(this.intent));
				this.qiBiBalanceView
						.setOnQueryListener(new QiBiQueryListener(this));
				this.qiBiBalanceView.query();
			} else {
				ViewParent parent = this.qiBiBalanceView.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(this.qiBiBalanceView);
				}

				this.qiBiBalanceView.refresh(true);
			}

			LayoutParams balanceParams = createLayoutParams(new int[] { LayoutParams.MATCH_PARENT });
			balanceParams.bottomMargin = Utils.dip2px(this.activity, 10.0F);
			// Index 0 places the balance above the subclass content.
			this.mainLayout.addView(this.qiBiBalanceView, 0, balanceParams);
			this.showExplain(type.explainTips);
		}

	}

	public final void setUserInputAmount(long amount) {
		this.userInputAmount = amount;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any visibility other than VISIBLE clears the CVV, so it does not stay in the form while
		// the screen is not shown.
		if (visibility != View.VISIBLE) {
			this.creditCardInputor
					.setValue(PayCreditCardInputor.KEY_CVV, "");
		}

	}
}
