/*
 * Builds a customer-service feedback form as a view and manages its submission. The constructor
 * builds a scrolling column with a problem box, a contact row (text field plus type spinner) and a
 * submit button, and restores the remembered contact type and value from DraftStore. onClick
 * checks the problem text, stores a non-empty contact and hands contact and problem to the
 * registered FeedbackClickListener. onResume and onSubmitSuccess use the problem draft under key
 * -257, while keys -258 and -259 hold the spinner index and the contact text.
 */
package com.garvotor.outsdk.cservice;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.plugin.common.utils.ToastUtil;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.component.CservicePage;
import com.garvotor.outsdk.res.DrawableHelper;

/**
 * Serves as its own page content through CservicePage and as the click listener of its submit
 * button.
 */
public class FeedBackLayout extends FrameLayout implements View.OnClickListener, CservicePage {

    /**
     * Parallel to hints by index, five entries each; the selected spinner position indexes this
     * array when the contact string is built in onClick.
     */
    String[] contactTypes = {"QQ", "手机", "固话", "飞信", "邮箱"};
    private LinearLayout contentLayout;
    private ImageView imageView;
    private String imagePath;
    String[] hints = {"请输入QQ号", "请输入手机号，必须为11位数字", "请输入固定电话", "请输入飞信号或手机号", "请输入邮箱"};
    EditText problemEdit;
    private DrawableHelper resourceHelper;
    Button submitButton;
    EditText contactEdit;
    Spinner typeSpinner;
    /**
     * -1 means no contact type was remembered, so onResume leaves the spinner alone.
     */
    int lastSelectedIndex = -1;
    Activity activity;
    String lastContactInput;
    private FeedbackClickListener submitListener;

    public FeedBackLayout(Activity context) {
        super(context);
        this.activity = context;
        this.resourceHelper = DrawableHelper.getInstance(this.activity);
        this.contentLayout = new LinearLayout(this.activity);
        this.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.contentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(this.contentLayout);
        ScrollView layout_scroll = new ScrollView(this.activity);
        layout_scroll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.contentLayout.addView(layout_scroll);
        LinearLayout formLayout = new LinearLayout(this.activity);
        formLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        formLayout.setOrientation(LinearLayout.VERTICAL);
        // Side padding of 25 dp; the top and bottom are unpadded.
        formLayout.setPadding(Utils.dip2px(this.activity, 25.0f), 0, Utils.dip2px(this.activity, 25.0f), 0);
        layout_scroll.addView(formLayout);
        LinearLayout.LayoutParams problemLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        problemLayoutParams.topMargin = Utils.dip2px(this.activity, 4.0f);
        int _padding = Utils.dip2px(this.activity, 8.0f);
        TextView problemLabel = new TextView(this.activity);
        problemLabel.setLayoutParams(problemLayoutParams);
        problemLabel.setText("您的问题描述:");
        problemLabel.setTextColor(Color.BLACK);
        problemLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        formLayout.addView(problemLabel);
        LinearLayout.LayoutParams problemEditParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        problemEditParams.topMargin = Utils.dip2px(this.activity, 4.0f);
        this.problemEdit = new EditText(this.activity);
        this.problemEdit.setLayoutParams(problemEditParams);
        this.problemEdit.setBackgroundColor(Color.TRANSPARENT);
        this.problemEdit.setHintTextColor(Color.LTGRAY);
        this.problemEdit.setLines(6);
        this.problemEdit.setHint("游戏中遇到什么困难，我们来帮您解决~");
        this.problemEdit.setLineSpacing(3.4f, 1.0f);
        this.problemEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        this.problemEdit.setPadding(_padding, _padding, _padding, _padding);
        this.problemEdit.setGravity(Gravity.LEFT | Gravity.TOP);
        // Caps typed text at 1000 characters, so onClick's check for length of 1000 or more fires
        // only when the box is completely full.
        this.problemEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        resourceHelper.setBackground(this.problemEdit, -2046820277);
        // Applied after the background, so this 5 dp by 6 dp padding is the one that remains,
        // replacing the 8 dp set above.
        this.problemEdit.setPadding(Utils.dip2px(this.activity, 5.0f), Utils.dip2px(this.activity, 6.0f), Utils.dip2px(this.activity, 5.0f), Utils.dip2px(this.activity, 6.0f));
        formLayout.addView(this.problemEdit);
        this.problemEdit.addTextChangedListener(new ProblemTextWatcher(this));
        LinearLayout.LayoutParams contactLabelLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LinearLayout contactLabelLayout = new LinearLayout(this.activity);
        contactLabelLayout.setLayoutParams(contactLabelLayoutParams);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        TextView contactLabel = new TextView(this.activity);
        contactLabel.setTextColor(Color.BLACK);
        contactLabel.setText("您的联系方式:");
        contactLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        contactLabelLayout.addView(contactLabel, layoutParams);
        formLayout.addView(contactLabelLayout, layoutParams);
        LinearLayout.LayoutParams contactLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this.activity, 36.0f));
        contactLayoutParams.topMargin = Utils.dip2px(this.activity, 4.0f);
        LinearLayout contactLayout = new LinearLayout(this.activity);
        contactLayout.setLayoutParams(contactLayoutParams);
        contactLayout.setOrientation(LinearLayout.HORIZONTAL);
        contactLayout.setBackgroundDrawable(this.resourceHelper.getDrawable(-2046820216));
        int _padding2 = Utils.dip2px(this.activity, 0.3f);
        contactLayout.setPadding(0, _padding2, _padding2, 0);
        formLayout.addView(contactLayout);
        this.typeSpinner = new Spinner(this.activity);
        this.typeSpinner.setOnItemSelectedListener(new TypeSelectListener(this));
        this.resourceHelper.setStateBackgroundRes(this.typeSpinner, -2080374719, -2080374718, 0);
        this.typeSpinner.setAdapter(new TypeSpinnerAdapter(this));
        // Width 0 with weight 1 lets the contact field take whatever space the 96 dp spinner
        // leaves in the row.
        LinearLayout.LayoutParams contactEditParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        this.contactEdit = new EditText(this.activity);
        this.contactEdit.setLayoutParams(contactEditParams);
        this.contactEdit.setBackgroundColor(Color.TRANSPARENT);
        this.contactEdit.setHintTextColor(Color.LTGRAY);
        this.contactEdit.setGravity(Gravity.CENTER_VERTICAL);
        this.contactEdit.setSingleLine();
        this.contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Starts with the hint for index 0, matching the spinner's first position.
        this.contactEdit.setHint(this.hints[0]);
        this.contactEdit.setInputType(130 | 16);
        this.contactEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 12.0f));
        this.contactEdit.addTextChangedListener(new ContactTextWatcher(this));
        contactLayout.addView(this.contactEdit);
        contactLayout.addView(this.typeSpinner, new LinearLayout.LayoutParams(Utils.dip2px(this.activity, 96.0f), LayoutParams.MATCH_PARENT));
        // Restore the previously used contact type and contact value
        String lastInputTypeStr = DraftStore.read(this.activity, -258);
        // Key -258 holds the spinner position written in onClick as a decimal string, for example
        // "1", which is parsed back here.
        if (!TextUtils.isEmpty(lastInputTypeStr)) {
            this.typeSpinner.setSelection(Integer.valueOf(lastInputTypeStr).intValue());
            this.contactEdit.setText(DraftStore.read(this.activity, -259));
        }
        LinearLayout.LayoutParams layoutparamsSubmit = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(this.activity, 47.0f));
        layoutparamsSubmit.setMargins(0, Utils.dip2px(this.activity, 13.0f), 0, Utils.dip2px(this.activity, 10.0f));
        this.submitButton = new Button(this.activity);
        this.submitButton.setLayoutParams(layoutparamsSubmit);
        this.submitButton.setTextColor(Color.WHITE);
        this.submitButton.setText("提交");
        this.submitButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 14.7f));
        this.resourceHelper.setStateBackgroundRes(this.submitButton, -2080374637, -2080374636, -2080374638);
        formLayout.addView(this.submitButton);
        // Starts disabled; the click handler still validates the text on its own.
        this.submitButton.setEnabled(false);
        this.submitButton.setOnClickListener(this);
        // Re-reads the same keys so that onResume can reapply the selection and lastContactInput
        // mirrors the stored value; with nothing stored both keep their defaults.
        String lastInput = DraftStore.read(this.activity, -258);
        if (!TextUtils.isEmpty(lastInput)) {
            this.lastSelectedIndex = Integer.valueOf(lastInput).intValue();
            this.lastContactInput = DraftStore.read(this.activity, -259);
        }
    }

    @Override
    public final void onPause() {
    }

    /**
     * Records the path even when it is empty or cannot be decoded. BitmapFactory.decodeFile
     * returns null for an unreadable file, and the view is updated only when a bitmap came back
     * and imageView exists.
     */
    public final void showImage(String filePath) {
        this.imagePath = filePath;
        Bitmap bm = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                bm = BitmapFactory.decodeFile(filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bm != null && this.imageView != null) {
            this.imageView.setImageBitmap(bm);
        }
    }

    @Override
    public final void onResume() {
        // Guards against running before the form is built; the rest of the method relies on
        // problemEdit and typeSpinner.
        if (this.problemEdit != null) {
            String last = DraftStore.read(this.activity, -257);
            String nowProblem = this.problemEdit.getText().toString();
            // Restores the saved draft only into an empty box, so text typed since the last submit
            // is not overwritten.
            if (!TextUtils.isEmpty(last) && TextUtils.isEmpty(nowProblem)) {
                this.problemEdit.setText(last);
            }
            if (this.lastSelectedIndex >= 0) {
                this.typeSpinner.setSelection(this.lastSelectedIndex);
            }
            // Runs DelayedScrollTask 200 ms later through this view's message queue, after the
            // restored text and selection are applied.
            postDelayed(new DelayedScrollTask(this), 200);
        }
    }

    @Override
    public final View getContentView() {
        // The layout itself is the page's content view.
        return this;
    }

    public final void onSubmitSuccess() {
        if (this.problemEdit != null) {
            this.problemEdit.setText("");
        }
        // Only the problem draft is cleared; the remembered contact type and value stay for the
        // next feedback.
        DraftStore.clear(this.activity, -257);
        ToastUtil.show(getContext(), "提交成功，我们将尽快处理您的反馈!", Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public final void onSubmitFailure() {
        ToastUtil.show(getContext(), "提交失败!", Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        if (v == this.submitButton) {
            String contact = "";
            String problemStr = this.problemEdit.getText().toString();
            boolean toSubmit;
            // Needs at least 3 characters of untrimmed text: "ab" is rejected, and "  a" passes,
            // then is sent as "a" after trim.
            if (TextUtils.isEmpty(problemStr) || problemStr.length() <= 2) {
                ToastUtil.show(getContext(), "描述太简单了，再多说两句吧！", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                toSubmit = false;
            } else if (problemStr.length() >= 1000) {
                ToastUtil.show(getContext(), "问题描述最多不超过 1000字符", Toast.LENGTH_SHORT, Gravity.BOTTOM);
                toSubmit = false;
            } else {
                toSubmit = true;
            }
            if (toSubmit) {
                String contactInput = this.contactEdit.getText().toString();
                // The contact is optional. When it is empty, contact stays "" and the remembered type
                // and value are left unchanged; else they are stored for the next visit.
                if (!TextUtils.isEmpty(contactInput)) {
                    this.lastSelectedIndex = this.typeSpinner.getSelectedItemPosition();
                    this.lastContactInput = contactInput;
                    DraftStore.write(this.activity, -258, String.valueOf(this.lastSelectedIndex));
                    DraftStore.write(this.activity, -259, contactInput);
                    // Joins the type label and input with a full-width colon: position 0 and
                    // "12345" give "QQ：12345".
                    contact = this.contactTypes[this.lastSelectedIndex] + "：" + contactInput;
                }
                // Without a listener the form validates and remembers the contact but sends
                // nothing and writes no draft.
                if (this.submitListener != null) {
                    this.submitListener.onFeedbackClick(contact, problemStr.trim());
                    // Keep the submitted text as a draft until the submission succeeds
                    DraftStore.write(this.activity, -257, problemStr);
                }
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns submission
     * off.
     */
    public void setOnFeedbackClickListener(FeedbackClickListener listener) {
        this.submitListener = listener;
    }
}
