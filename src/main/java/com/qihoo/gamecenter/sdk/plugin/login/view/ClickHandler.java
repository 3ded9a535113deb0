/*
 * Handles every tap on the login input by comparing the tapped view with the dialog's fields in a
 * fixed order, where the first match wins. Most branches hand the tap to the dialog or to the
 * login flow's view switcher. Login is checked here before it is sent. Close reports a null result
 * to the host activity and finishes it.
 */
package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.text.TextUtils;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.ActivityInitInterface;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.invite.LoginErrorDialog;
import com.qihoo.gamecenter.sdk.plugin.utils.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The login input's taps: the drop-down arrow, the clear and captcha parts, register (this
 * phone's number), login, the find-password links, weibo, close (no login, to the host) and the
 * card itself (closes the drop-down).
 */
class ClickHandler implements View.OnClickListener {
    private final LoginInputDialog owner;

    ClickHandler(LoginInputDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (v == owner.dropDownArrow) {
            owner.updateDropDown(!owner.dropDownShowing);
        } else if (v == owner.clearPwdButton) {
            owner.pwdEditText.setText("");
            owner.markPwdEdited();
        } else if (v == owner.securityCodeClickLayout) {
            new LoginErrorDialog(owner.activity, owner.loginIntent).show(owner.loginCallback);
        } else if (v.getId() == ViewId.SECURITY_CODE_LAYOUT_ID.ordinal()) {
            owner.securityCodeEditText.requestFocus();
        } else if (v == owner.registerButton) {
            owner.onSimLogin();
        } else if (v == owner.loginButton) {
            login();
        } else if (v == owner.forgetPwdLink || v == owner.forgetPwdLinkLeft) {
            // State 9 of the switcher opens find-password, with the typed name passed under
            // find_pwd_account.
            Map params = new HashMap();
            params.put("find_pwd_account", owner.getAccountName());
            owner.viewCallback.onAction(9, params);
        } else if (v == owner.weiboAccountText) {
            owner.startWeiboSso();
        } else if (v == owner.closeButton) {
            ((ActivityInitInterface) owner.activity).execCallback(null);
            owner.activity.finish();
        } else if (v == owner.loginContainer) {
            // A tap on the card's background only closes the drop-down; it never opens it.
            owner.updateDropDown(false);
        }
    }

    /** A name with no illegal character, the captcha when asked for, and a network: then login. */
    private void login() {
        // Checks run in order and stop at the first failure, each with its own tip: an empty name
        // never reaches the illegal-character check, and a false checkNetwork ends it with no tip
        // from here.
        String name = owner.getAccountName();
        if (TextUtils.isEmpty(name)) {
            owner.showTip(UiStringKey.pay_login_name_can_not_be_empty);
        } else if (LoginInputDialog.containsIllegalChar(name)) {
            owner.showTip(UiStringKey.pay_login_account_invalid);
        } else if (owner.isSecurityCodeMode() && TextUtils.isEmpty(owner.getSecurityCode())) {
            owner.showTip(UiStringKey.pay_security_code_hint_tip);
        } else if (ViewUtils.checkNetwork(owner.activity, StringResolver.getString(UiStringKey.network_not_connected),
                owner.pluginPackage)) {
            owner.doLogin(true);
        }
    }
}
