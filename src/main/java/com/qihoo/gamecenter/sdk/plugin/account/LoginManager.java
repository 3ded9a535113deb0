package com.qihoo.gamecenter.sdk.plugin.account;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.paysdk.plugin.utils.ViewUtil;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.plugin.common.http.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.plugin.invite.ToolbarTask;
import com.qihoo.gamecenter.sdk.plugin.login.AccountInfo;
import com.qihoo.gamecenter.sdk.plugin.login.AccountList;
import com.qihoo.gamecenter.sdk.plugin.login.LoginResult;
import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboLoginInfo;
import com.qihoo.gamecenter.sdk.plugin.storage.TokenCache;
import com.qihoo.gamecenter.sdk.plugin.utils.CryptoUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;
import com.qihoo.gamecenter.sdk.plugin.utils.PackageUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.UrlBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * One login flow's state and its requests to the account server. The views set how the next login
 * goes (type, account, password or token), build it with createLoginResult and send it with login;
 * the reply of a successful one is kept with saveLoginResult and saveAccount. Login types: 1 the
 * account service's token, 2 account and password, 3 a given token, 4 the cached token, 5 this
 * device's account, 6 weibo.
 */
public class LoginManager {
    private static final String DEVICE_ACCOUNT_KEY = "device_account_key";

    private final Context context;
    private int loginType;
    private boolean manual;
    private boolean phoneAccount;
    private String currentAccount;
    private String password;
    private String cachedToken;
    private String thirdPartyToken;
    private String thirdPartyName;
    private String devAccount;
    private String devToken;
    private TokenLoginInfo tokenLogin;
    private String deviceAccountName;
    private String deviceToken;
    private String deviceAccountId;
    private AccountList accountList;
    private JSONObject serverMessages;
    private LoginHelper loginHelper;

    public LoginManager(Context context) {
        this.context = context;
        LoginEnvironment.init(context);
    }

    public void setLoginType(int type) {
        loginType = type;
    }

    public int getLoginType() {
        return loginType;
    }

    /** Whether the login under way was started by the user, not automatically. */
    public void setManualLogin(boolean manual) {
        this.manual = manual;
    }

    public boolean isLocalLogin() {
        return manual;
    }

    public void setCurrentAccount(String account) {
        currentAccount = account;
        if (accountList != null) {
            accountList.currentName = account;
        }
    }

    public String getLoginName() {
        return currentAccount;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCachedToken(String token) {
        cachedToken = token;
    }

    public void setThirdPartyToken(String token) {
        thirdPartyToken = token;
    }

    public void setThirdPartyName(String name) {
        thirdPartyName = name;
    }

    public void setTokenLogin(TokenLoginInfo info) {
        tokenLogin = info;
    }

    public void setDevAccount(String account) {
        devAccount = account;
    }

    public void setDevToken(String token) {
        devToken = token;
    }

    /** The login being of this phone's own account: a success keeps it as the device's account. */
    public void usePhoneAccount() {
        phoneAccount = true;
    }

    /** Reads this device's account: the one last logged in by this phone's number. */
    public void refreshDeviceAccount() {
        JSONObject info = ViewUtil.getDeviceLoginInfo();
        deviceAccountName = info == null ? null : info.optString("a");
        deviceToken = info == null ? null : info.optString("t");
        deviceAccountId = PhoneUtils.getString(context, DEVICE_ACCOUNT_KEY);
    }

    public String getDeviceAccountName() {
        return deviceAccountName;
    }

    /** The device account's login token. */
    public String getDeviceToken() {
        return deviceToken;
    }

    /** The device key the device account was kept under: another SIM gives another key. */
    public String getDeviceAccountId() {
        return deviceAccountId;
    }

    public void setLoginHelper(LoginHelper helper) {
        loginHelper = helper;
    }

    public LoginHelper getLoginHelper() {
        return loginHelper;
    }

    /** Ends a login: the next one starts from no type, token or flags; the current account stays. */
    public void reset() {
        loginType = 0;
        manual = false;
        phoneAccount = false;
        password = null;
        cachedToken = null;
        thirdPartyToken = null;
        thirdPartyName = null;
        devAccount = null;
        devToken = null;
        tokenLogin = null;
    }

    /** The last reply of the account server; null when the last request got none. */
    public Object getServerMessages() {
        return serverMessages;
    }

    public AccountList loadAccountList(LinkedList serviceAccounts) {
        accountList = AccountList.load(context, serviceAccounts);
        accountList.currentName = currentAccount;
        return accountList;
    }

    /**
     * The coming login, from the state set before. It goes by token for types 1, 3, 4 and 5 and
     * for a given device token; with useStored, an account whose stored credential is no
     * password logs in by its cached token. pendingCode is the key of the captcha the server
     * asked for, typedCode what the user read from it.
     */
    public LoginResult createLoginResult(boolean useStored, String pendingCode, String typedCode, WeiboLoginInfo weibo) {
        LoginResult result = new LoginResult();
        result.type = loginType;
        result.account = currentAccount;
        result.password = password;
        result.weibo = weibo;
        if (pendingCode != null) {
            result.captchaKey = pendingCode;
            result.captchaCode = typedCode;
        }
        if (devToken != null) {
            result.account = devAccount;
            result.token = devToken;
        } else if (loginType == 3 && tokenLogin != null) {
            result.token = tokenLogin.token;
            result.newPassword = tokenLogin.newPassword;
        } else if (loginType == 1 && accountList != null && accountList.getCurrent() != null) {
            result.token = accountList.getCurrent().serviceToken;
        } else if (loginType == 4) {
            result.token = cachedToken;
        } else if (loginType == 5) {
            result.token = deviceToken;
        } else if (weibo == null && useStored && (password == null || password.length() != 32)) {
            result.token = TokenCache.getInstance(context).getToken(currentAccount);
        }
        return result;
    }

    /**
     * Sends the login off the UI thread and hands its reply to callback. verify sends the
     * captcha the server asked for. A failed automatic login tells the view to show no tip.
     */
    public void login(final LoginCallback callback, final LoginResult request, final boolean verify) {
        final boolean automatic = !manual;
        final String weiboToken = thirdPartyToken;
        final String accountType = thirdPartyName;
        new Thread() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>();
                if (request.weibo != null) {
                    params.put("method", "CommonAccount.loginByWeibo");
                    params.put("access_token", weiboToken);
                    params.put("acctype", accountType);
                    params.put("uid", request.weibo.account.userId);
                    params.put("name", request.weibo.name);
                } else if (!TextUtils.isEmpty(request.token)) {
                    params.put("method", "CommonAccount.loginByToken");
                    params.put("account", request.account);
                    params.put("token", request.token);
                    if (!TextUtils.isEmpty(request.newPassword)) {
                        params.put("newpwd", CryptoUtils.encrypt(request.newPassword));
                    }
                } else {
                    params.put("method", "CommonAccount.login");
                    params.put("account", request.account);
                    params.put("password", request.password);
                    params.put("pwdmethod", "1");
                    if (verify && request.isSecurityRequired()) {
                        params.put("sc", request.captchaKey);
                        params.put("uc", request.captchaCode);
                    }
                }
                params.put("src", LoginResult.getSource());
                JSONObject reply = call(context, params);
                serverMessages = reply.remove("http_error") == null ? reply : null;
                if (automatic && reply.optInt("errno", -1) != 0 && loginHelper != null) {
                    loginHelper.onAutoLoginFailed();
                }
                callback.onLoginResult(reply);
            }
        }.start();
    }

    /**
     * One call to the account server, blocking: its reply's errno and errmsg with its "data"
     * fields beside them. A request that got no reply gives errno -1, the HTTP error's text and
     * "http_error".
     */
    public static JSONObject call(Context context, Map<String, String> params) {
        return call(context, UrlBuilder.buildUrl(context, params, null));
    }

    /** The same call by a URL built already (RegisterUtils' builders). */
    public static JSONObject call(Context context, String url) {
        JSONObject result = new JSONObject();
        try {
            JSONObject http = new JSONObject(HttpServerAgentImpl.getInstance(context).doGetLoginInfo(url,
                    HttpServerAgentImpl.MODEL_LOGIN));
            JSONObject content = http.optJSONObject("content");
            if (content == null) {
                return result.put("errno", -1).put("errmsg", http.optString("error_msg")).put("http_error", true);
            }
            result.put("errno", content.optInt("errno", -1)).put("errmsg", content.optString("errmsg"));
            JSONObject data = content.optJSONObject("data");
            for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext();) {
                String key = keys.next();
                result.put(key, data.get(key));
            }
        } catch (Exception e) {
            Logger.error("LoginManager", "call", e);
        }
        return result;
    }

    /**
     * Keeps a successful login: the session in CurrentUser, the account in the stored list (a
     * typed password as its MD5, else the stored credential or "auto"), its token, and for this
     * phone's own account, the device account.
     */
    public void saveLoginResult(JSONObject ret, String name, String pwdText, boolean pwdEncrypted) {
        String token = ret.optString("token", null);
        String stored = accountList == null ? null : accountList.getPassword(name);
        AccountInfo info = new AccountInfo(name, pwdEncrypted && !TextUtils.isEmpty(pwdText)
                ? CryptoUtils.encrypt(pwdText) : (TextUtils.isEmpty(stored) ? "auto" : stored));
        info.qid = ret.optString("qid", null);
        info.local = phoneAccount;
        if (accountList == null) {
            loadAccountList(null);
        }
        accountList.update(info);
        if (!TextUtils.isEmpty(token)) {
            TokenCache.getInstance(context).putToken(name, token);
            if (phoneAccount) {
                ViewUtil.saveDeviceLoginInfo(token, name);
                PhoneUtils.putString(context, DEVICE_ACCOUNT_KEY, LoginEnvironment.getDeviceKey());
            }
        }
        String mobile = ret.optString("mobile", "");
        String showName = ret.optString("nickname", "");
        CurrentUser.setUser(info.qid, showName.length() > 0 ? showName : ret.optString("username", name), mobile,
                mobile.length() > 0);
        PackageUtils.setBindStatus(ret.optString("weibo_bind", ""));
        ToolbarTask.floatWindowShown = true;
    }

    /** Makes the account the newest of the stored list, the one offered first next time. */
    public void saveAccount(String name, String skinKey) {
        if (accountList != null) {
            accountList.moveToNewest(name);
        }
    }
}
