/*
 * Builds and drives a fixed-width panel where the user types another 11-digit phone number to
 * register with, choosing its title image and reason text from regType. The constructor stacks the
 * rows inside contentLayout with RelativeLayout BELOW rules keyed on ViewId ordinals, and places
 * the back button directly on the outer layout. The submit button and the keyboard's Done action
 * both lead to verifyPhoneNumber. It checks the network and the number, shows an inline tip on
 * failure, and otherwise shows progress and starts a PhoneNumberCheckTask whose result goes to
 * PhoneCheckCallback. The back button reports code 2 to the LoginCallback, and hide() tears down
 * the progress and tip.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.request.PhoneNumberCheckTask;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.Map;

/**
 * 其他号码注册
 */
public class UseOtherPhoneNumRegDialog extends RelativeLayout implements Hideable{

	/**
	 * 底层应用的AppKey
	 */
	String appKey;
	/**
	 * 底层应用的Activity上下文
	 */
	Activity activity;
	/**
	 * 资源加载工具
	 */
	private ResourceLoader resourceLoader;
	/**
	 * 启动绑定页面时用于传递参数的Intent
	 */
	private Intent intent;
	
	/**
	 * 父布局
	 */
	private RelativeLayout contentLayout;
	/**
	 * "返回"按钮
	 */
	ImageView backButton;
	/**
	 * 手机号码输入控件
	 */
	EditText phoneInput;
	/**
	 * 提交按钮
	 */
	Button submitButton;
	/**
	 * 手机注册第二选择
	 */
	TextView secondChoiceText;
	/**
	 * 登录进度条
	 */
	ManualLoginProgress progress;
	/**
	 * 登录回调
	 */
	LoginCallback callback;
	/**
	 * 手机获取形式regType
	 * nosim - 无sim卡
	 * nophonenum - 手机号码获取失败
	 * 360register - 普通360注册
	 */
	private String regType;
	
	/**
	 * 点击事件的监听器
	 */
	private OnClickListener clickListener = new DialogClickListener(this);
	/**
	 * Container for the inline error tip, created on the first showTip call and reused after that;
	 * null whenever no tip is attached, and removeTip resets it to null.
	 */
	private View tipView;

	/**
	 * UseOtherPhoneNumRegDialog构造器
	 * @param activity
	 * @param appKey
	 * @param intent
	 * @param callback
	 * @param regType :注册方式-nosim:没有插入sim卡，nophonenum:获取不到手机号码，360register:正常360注册
	 */
	public UseOtherPhoneNumRegDialog(Activity activity, String appKey,
			Intent intent, LoginCallback callback, String regType) {
		super(activity);
		this.activity = activity;
		this.appKey = appKey;
		this.intent = intent;
		this.callback = callback;
		this.regType = regType;

		// The loader is fetched before any view is built, because every drawable below, from the
		// background to the buttons, is applied through it.
		this.resourceLoader = ResourceLoader.getInstance(activity);

		/*
		 * 拉伸的背景，内容居中
		 */
		Drawable dialog_bg = resourceLoader.getDrawable("login_bg.9.png", appKey);
		// The panel is a fixed 320dp wide and wraps its height; the nine-patch background
		// stretches to fit whatever the content rows need.
		setBackgroundDrawable(dialog_bg);
		setLayoutParams(new RelativeLayout.LayoutParams(
				ViewUtils.dip2px(activity, 320), LayoutParams.WRAP_CONTENT));
		setGravity(Gravity.CENTER);
		
		final Activity context = activity;
		
		
		// A 16dp margin on all four sides of contentLayout keeps the rows clear of the
		// background's edges.
		int margin = ViewUtils.dip2px(context, 16);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin = margin;
		contentParams.rightMargin = margin;
		contentParams.topMargin = margin;
		contentParams.bottomMargin = margin;
		contentLayout = new RelativeLayout(context);
		contentLayout.setLayoutParams(contentParams);
		addView(contentLayout);
		
		// Local alias that shadows the field, so the blocks below add their views to the same
		// layout that showTip later uses.
		RelativeLayout contentLayout = this.contentLayout;
		
		{
			/*
			 * 使用其他手机注册的标题。
			 */
			TextView tv = new TextView(context);
			RelativeLayout.LayoutParams tvparams;
			// The title's text comes from an image, so its width is fixed per image: 121dp for
			// nosim, 168dp for nophonenum, and 118.7dp for anything else, including a null
			// regType, which "nosim".equals treats as no match.
			if("nosim".equals(regType)){
				tvparams = new RelativeLayout.LayoutParams(
						ViewUtils.dip2px(context, 121), 
						ViewUtils.dip2px(context, 16));
			}else if("nophonenum".equals(regType)){
				tvparams = new RelativeLayout.LayoutParams(
						ViewUtils.dip2px(context, 168), 
						ViewUtils.dip2px(context, 16));
			}else{
				tvparams = new RelativeLayout.LayoutParams(
						ViewUtils.dip2px(context, 118.7f), 
						ViewUtils.dip2px(context, 16));
			}
			
			tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			tvparams.topMargin = ViewUtils.dip2px(context, 6);
			tvparams.bottomMargin = ViewUtils.dip2px(context, 18);
			tv.setLayoutParams(tvparams);
			// The ids are enum ordinals, and the BELOW and ABOVE rules later in this file look up
			// these same ordinals, so a row's id and the rules that point at it must use the same
			// constant.
			tv.setId(ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal());
			
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			tv.setTextColor(Color.parseColor("#FF7F16"));
			tv.getPaint().setFakeBoldText(true);
			// This repeats the regType test above, so each branch here must stay paired with its
			// width branch or the image will be stretched into the wrong box.
			if("nosim".equals(regType)){
				//没有sims卡的情况
				resourceLoader.applyDrawable(tv, "no_simcard_title.png", appKey);
			}else if("nophonenum".equals(regType)){
				//手机号码获取失败的情况
				resourceLoader.applyDrawable(tv, "phone_num_get_failed_title.png", appKey);
			}else{
				//普通360账号注册的情况
				resourceLoader.applyDrawable(tv, "reg_360account_title.png", appKey);
			}

			contentLayout.addView(tv);
		}
		
		{
			RelativeLayout layout = contentLayout;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The reason row sits directly under the title; its id is then the anchor for the
			// input row.
			params.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_REG_TITLE_ID.ordinal());
			
			LinearLayout reasonLayout = new LinearLayout(context);
			reasonLayout.setLayoutParams(params);
			reasonLayout.setId(ViewId.USE_OTHER_PHONE_FIRST_CHOICE_ID.ordinal());
			reasonLayout.setOrientation(LinearLayout.HORIZONTAL);
			reasonLayout.setGravity(Gravity.CENTER_VERTICAL);
			//添加"."
			ImageView dot = new ImageView(context);
			resourceLoader.applyDrawable(dot, "dot.png", appKey);
			dot.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 9), ViewUtils.dip2px(context, 9));
			dotParams.rightMargin = ViewUtils.dip2px(context, 8f);
			dot.setLayoutParams(dotParams);
			reasonLayout.addView(dot);
		        
			TextView reasonTitle = new TextView(context);
			reasonTitle.setGravity(Gravity.CENTER_VERTICAL);
			//普通360账号注册的情况显示use_other_phone_tip2的文案
			if("360register".equals(regType)){
				reasonTitle.setText(StringResolver.getString(UiStringKey.use_other_phone_tip2));
			}else{
				reasonTitle.setText(StringResolver.getString(UiStringKey.use_other_phone_tip));
			}			
			
			reasonTitle.setTextColor(Color.BLACK);
			reasonTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			reasonLayout.addView(reasonTitle);
        
			layout.addView(reasonLayout);
		}
		
		{
			RelativeLayout layout = contentLayout;
			RelativeLayout.LayoutParams linearLayoutParams = 
					new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dip2px(context, 47));
			// The input row has a fixed 47dp height and sits 14dp below the reason row. showTip
			// anchors its tip above this row.
			linearLayoutParams.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_FIRST_CHOICE_ID.ordinal());
			linearLayoutParams.topMargin = ViewUtils.dip2px(context, 14);
			
			LinearLayout phoneLayout = new LinearLayout(context);
			phoneLayout.setLayoutParams(linearLayoutParams);
			phoneLayout.setId(ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
        
			// A zero width with weight 1 lets the EditText take whatever width remains after the
			// label and the 34dp delete icon.
			LinearLayout.LayoutParams weight_layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			weight_layoutParams.weight = 1F;
			
			LinearLayout.LayoutParams stringParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
			phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Density-specific artwork: on mdpi screens the input box is loaded from the Mdpi
			// folder.
			if(ViewUtils.isMdpi(context))
			{
				resourceLoader.applyDrawable(phoneLayout, "Mdpi/input_box_.9.png", appKey);
			}
			else
			{
				resourceLoader.applyDrawable(phoneLayout, "input_box_.9.png", appKey);
			}
			
			phoneLayout.setPadding(ViewUtils.dip2px(context, 5), 0, 0, 0);
			phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        
			TextView phone = new TextView(context);
			phone.setTextColor(Color.BLACK);
			phone.setText(StringResolver.getString(UiStringKey.use_other_phone_edit_txt));
			phone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			phoneLayout.addView(phone, stringParams);
			
			phoneInput = new EditText(context);
			phoneInput.setTextColor(Color.BLACK);
			phoneInput.setSingleLine(true);
			phoneInput.setHintTextColor(Color.LTGRAY);
			phoneInput.setHint(StringResolver.getString(UiStringKey.use_other_phone_edit_hint));
			phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			phoneInput.setBackgroundColor(Color.TRANSPARENT);
			// Sets a numeric keyboard whose action key is Done; EditorActionHandler treats that
			// key exactly like the submit button.
			phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			phoneInput.setPadding(ViewUtils.dip2px(activity, 4f), 0, 0, 0);
			phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        
			// The 11-character filter also applies to text set in code, so a longer number passed
			// to fillPhoneNumber is cut to 11 characters, and the length check in
			// verifyPhoneNumber can only reject shorter input.
			InputFilter[] filters = { new LengthFilter(11) };
			phoneInput.setFilters(filters);
			// Final local copy of the field; the handlers created below receive the dialog itself
			// rather than this local.
			final EditText phoneInput = this.phoneInput;
        
			phoneInput.setOnEditorActionListener(new EditorActionHandler(this));
        
			phoneInput.setOnFocusChangeListener(new FocusChangeHandler(this, context));
			phoneLayout.addView(phoneInput, weight_layoutParams);
			
			int padding = ViewUtils.dip2px(context, 8);
			ImageView delete = new ImageView(context);
			resourceLoader.applyDrawable(delete, "del.png", appKey);
			// The delete icon starts GONE. It is handed to PhoneNumberWatcher together with this
			// dialog, and ClearClickHandler receives its clicks.
			delete.setVisibility(GONE);
			delete.setOnClickListener(new ClearClickHandler(this));
		        
			phoneLayout.addView(delete, new LinearLayout.LayoutParams(
					ViewUtils.dip2px(context, 34), 
					ViewUtils.dip2px(context, 34)));
			delete.setPadding(padding, padding, padding, padding);
			phoneInput.addTextChangedListener(new PhoneNumberWatcher(this, delete));
		        
			layout.addView(phoneLayout);
		}
		
		{
			RelativeLayout layout = contentLayout;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// The submit row goes below the input row. Its id is the anchor for the second-choice
			// row that follows.
			params.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
			params.topMargin = ViewUtils.dip2px(context, 16);
			LinearLayout checkLayout = new LinearLayout(context);
			checkLayout.setLayoutParams(params);
			checkLayout.setOrientation(LinearLayout.HORIZONTAL);
			checkLayout.setGravity(Gravity.CENTER);
			checkLayout.setId(ViewId.USE_OTHER_PHONE_CHECK_PHONE.ordinal());
			
			submitButton = new Button(context);
			submitButton.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, ViewUtils.dip2px(activity, 47)));
			submitButton.setGravity(Gravity.CENTER);
			submitButton.setTextColor(Color.WHITE);
			submitButton.setText(StringResolver.getString(UiStringKey.use_ohter_phone_btn));
			submitButton.setOnClickListener(clickListener);
			submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.7f);
			// Normal and pressed artwork for the submit button; the pressed image is passed for
			// both of the last two states.
			resourceLoader.applyStateDrawable(submitButton, "zc_btn_normal.9.png", "zc_btn_press.9.png", 
					"zc_btn_press.9.png", appKey);
			checkLayout.addView(submitButton);
			
			layout.addView(checkLayout);
		}
		
		{
			RelativeLayout layout = contentLayout;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, ViewId.USE_OTHER_PHONE_CHECK_PHONE.ordinal());
			params.topMargin = ViewUtils.dip2px(context, 16);
			LinearLayout wayLayout = new LinearLayout(context);
			wayLayout.setLayoutParams(params);
			wayLayout.setId(ViewId.USE_OTHER_PHONE_SECOND_CHOICE_ID.ordinal());
			wayLayout.setGravity(Gravity.CENTER_VERTICAL);
        
			ImageView dot2 = new ImageView(context);
			resourceLoader.applyDrawable(dot2, "dot.png", appKey);
        
			dot2.setScaleType(ScaleType.FIT_XY);
			LinearLayout.LayoutParams dot2Params = new LinearLayout.LayoutParams(ViewUtils.dip2px(context, 9), ViewUtils.dip2px(context, 9));
			dot2Params.rightMargin = ViewUtils.dip2px(context, 8f);
			dot2.setLayoutParams(dot2Params);
			wayLayout.addView(dot2);
        
			secondChoiceText = new TextView(context);
			secondChoiceText.setTextColor(Color.BLACK);
			secondChoiceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			SpannableString second_choice_txt = new SpannableString(StringResolver.getString(UiStringKey.use_other_phone_second_choice));
			
			// SpanClickHandler receives clicks on the linked part of the second-choice text.
			ViewUtils.setLinkText(secondChoiceText, second_choice_txt, 
					new SpanClickHandler(this), 
					5, 10, 
					4, 10);
			wayLayout.addView(secondChoiceText);
			// The bottom padding leaves space between the last row and the bottom edge of the
			// background.
			wayLayout.setPadding(0, 0, 0, ViewUtils.dip2px(context, 10));
        
			layout.addView(wayLayout);
			
		}
		
		/*
		 * 返回按钮
		 */
		RelativeLayout.LayoutParams left_params = new RelativeLayout.LayoutParams( ViewUtils.dip2px(context, 34), ViewUtils.dip2px(context, 34));
		// The back button is added to the outer layout rather than contentLayout and pinned to its
		// top-left. It is added last, so it is drawn above the title row that it overlaps.
		left_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		left_params.leftMargin = ViewUtils.dip2px(context, 12);
		left_params.topMargin = ViewUtils.dip2px(context, 14);

		backButton = new ImageView(context);
        backButton.setLayoutParams(left_params);

        int padding = ViewUtils.dip2px(context, 4);
        backButton.setPadding(padding, padding, padding, padding);

        backButton.setScaleType(ScaleType.FIT_XY);

        /*
         * 设置返回 button 点击状态
         */
        backButton.setOnClickListener(clickListener);
        resourceLoader.applyStateDrawable(backButton, "reg_title_btn_back_normal.png", 
        		"reg_title_btn_back_press.png", null, appKey);
        addView(backButton);
	}

	/**
	 * Static entry point that lets other classes in this package show a tip without access to the
	 * private showTip.
	 */
	static void displayTip(UseOtherPhoneNumRegDialog dialog, String tip)
	{
		dialog.showTip(tip);
	}
	
	/**
	 * The first call builds the tip above the input row with a -14dp bottom margin, so it overlaps
	 * the input's top edge. Later calls only replace the text of the existing TextView, found by
	 * id 10001 inside the tip container.
	 */
	private void showTip(String tip)
	{
		if(tipView != null)
		{
			((TextView)tipView.findViewById(10001)).setText(tip);
		}
		else
		{
			RelativeLayout rl = new RelativeLayout(activity);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ABOVE, ViewId.USE_OTHER_PHONE_NUM_INPUT_ID.ordinal());
			lp.bottomMargin = ViewUtils.dip2px(getContext(), -14);
			contentLayout.addView(rl, lp);
			TextView tv = new TextView(activity);
			tv.setId(10001);
			tv.setText(tip);
			tv.setTextColor(Color.parseColor("#e46052"));

			resourceLoader.applyDrawable(tv, "tip_bg.9.png", appKey);

			tv.setPadding(4, 0, 4, 0);
			
			
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			rl.addView(tv, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			// The text starts INVISIBLE, and PhoneTipShowRunnable is posted so it runs after the
			// view is attached and laid out.
			tv.setVisibility(View.INVISIBLE);
			
			tv.post(new PhoneTipShowRunnable(this, tv));

			
			
			tipView = rl;
		}
	}

	/**
	 * 检查网络和输入的手机号码，合法时提交验证
	 */
	static void verifyPhoneNumber(UseOtherPhoneNumRegDialog dialog)
	{
		// If the network check fails, nothing else happens: no tip is shown and no request is
		// sent.
		if(ViewUtils.checkNetwork(dialog.getContext(), StringResolver.getString(UiStringKey.network_not_connected), dialog.appKey))
		{
			String phoneNumber = dialog.phoneInput.getText().toString();
			boolean isValid;
			// Checks run in order and the first failure shows its tip: empty text, then a length
			// other than 11, then ViewUtils.isPhoneNumber. For example, "1380013" has 7 characters
			// and gets the length tip without reaching the format check.
			if(TextUtils.isEmpty(phoneNumber))
			{
				dialog.showTip("手机号不能为空");
				isValid = false;
			}
			else if(phoneNumber.length() != 11)
			{
				dialog.showTip("手机号长度不合法");
				isValid = false;
			}
			else if(!ViewUtils.isPhoneNumber(phoneNumber))
			{
				dialog.showTip(StringResolver.getString(UiStringKey.serverret_phonenum_invilad));
				isValid = false;
			}
			else
			{
				isValid = true;
			}

			if(isValid)
			{
				// This path calls progress.show with no null check, so setManualLoginProgress must
				// have been called before a valid number is submitted. The two false flags are
				// passed unchanged to PhoneNumberCheckTask.check.
				ViewUtils.hideSoftInput(dialog.activity);
				dialog.progress.show("正在验证..");
				new PhoneNumberCheckTask(dialog.activity, dialog.appKey).check(phoneNumber, false, false, new PhoneCheckCallback(dialog));
			}
		}
	}

	/**
	 * Safe to call repeatedly: once tipView is null, later calls do nothing until showTip builds a
	 * new tip.
	 */
	final void removeTip()
	{
		if(tipView != null)
		{
			contentLayout.removeView(tipView);
			tipView = null;
		}
	}

	@Override
	public final void hide()
	{
		// Removing the tip means a stale error does not reappear when fillPhoneNumber shows the
		// panel again. The progress is hidden only if one has been set.
		setVisibility(View.GONE);

		if(progress != null)
		{
			progress.hide();
		}
		
		removeTip();

	}
	
    /**
     * 显示并填入传入的手机号码，没有号码时清空输入框
     * @param paramMap
     */
	public final void fillPhoneNumber(Map paramMap)
	{
		// The panel is made visible first. The number is used only when the map has a non-empty
		// "phone_number" value; a null map, a missing key or an empty value all clear the input. A
		// non-String value would throw ClassCastException at the cast.
		this.setVisibility(View.VISIBLE);

		String mobile_num = null;
		boolean isHandle = false;
		
		if ((paramMap != null) && 
			(paramMap.containsKey("phone_number")) && 
			(!TextUtils.isEmpty((String)paramMap.get("phone_number"))))
		{
			mobile_num = (String)paramMap.get("phone_number");
			isHandle = true;
		}

		if(isHandle)
		{
			phoneInput.setText(mobile_num);
		}

		if (!isHandle) 
		{
			phoneInput.setText("");
		}
		
		phoneInput.requestFocus();
	}
	
    public final void startBindActivity()
    {
    	// Relaunches the current activity class with every extra from the stored intent, plus
    	// function_code 6. The result comes back to that activity's onActivityResult with request
    	// code 102.
    	Intent intent = new Intent(activity, activity.getClass());
    	intent.putExtras(this.intent.getExtras());
    	intent.putExtra("function_code", 6);
    	
    	// A missing bind_target is forwarded as -1 rather than left out, so the new activity
    	// always receives the key.
    	int bindTarget = this.intent.getIntExtra("bind_target", -1);
		Logger.d("UseOtherPhoneNumRegDialog", "bindTarget=" + bindTarget);
    	intent.putExtra("bind_target", bindTarget);
    	
    	activity.startActivityForResult(intent, 102);
    }

	public void setManualLoginProgress(ManualLoginProgress mProgress)
	{
		// The caller supplies the shared progress indicator. verifyPhoneNumber and hide use it but
		// never create it.
		progress = mProgress;
	}

	/**
	 * 提交按钮验证号码，返回按钮回到登录输入
	 */
	static class DialogClickListener implements OnClickListener
	{
		/**
		 * Both the submit button and the back button share this single listener, which tells them
		 * apart by comparing view identity.
		 */
		private final UseOtherPhoneNumRegDialog owner;

		DialogClickListener(UseOtherPhoneNumRegDialog owner)
		{
			this.owner = owner;
		}

		@Override
		public void onClick(View v)
		{
			if (v == owner.submitButton)
			{
				verifyPhoneNumber(owner);
			}
			else if (v == owner.backButton)
			{
				// Result code 2 with null data is what the back button reports to the login
				// callback; no other state is changed here.
				owner.callback.onResult(2, null);
			}
		}
	}

	/**
	 * 输入法的"完成"与提交按钮相同
	 */
	static class EditorActionHandler implements TextView.OnEditorActionListener
	{
		private final UseOtherPhoneNumRegDialog owner;

		EditorActionHandler(UseOtherPhoneNumRegDialog owner)
		{
			this.owner = owner;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Any action other than Done returns false, so the system's default handling still
			// applies; Done is consumed after starting verification.
			if (actionId != EditorInfo.IME_ACTION_DONE)
			{
				return false;
			}
			verifyPhoneNumber(owner);
			return true;
		}
	}
}
