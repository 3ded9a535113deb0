package com.qihoo.gamecenter.sdk.plugin.login;

import android.content.Context;

import com.qihoo.gamecenter.sdk.plugin.modules.weibologin.WeiboAccountStore;
import com.qihoo.gamecenter.sdk.plugin.storage.TokenCache;
import com.qihoo.gamecenter.sdk.plugin.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The accounts the login offers: those stored on this device, oldest first, so the last one
 * logged in is the last; with the account service's ones before them. Only accounts with a
 * stored credential are kept on the device.
 */
public class AccountList {
    private static final String KEY = "login_accounts";

    public final List accounts = new ArrayList();
    public final Context context;
    /** The names of the stored weibo authorizations. */
    public final List weiboAccounts;
    /** The account the login is on (LoginManager's current account). */
    public String currentName;

    private AccountList(Context context) {
        this.context = context;
        this.weiboAccounts = WeiboAccountStore.getNames(context);
    }

    /** The stored accounts, joined with the account service's (null without the service). */
    public static AccountList load(Context context, List serviceAccounts) {
        AccountList list = new AccountList(context);
        try {
            String stored = PhoneUtils.getString(context, KEY);
            JSONArray array = new JSONArray(stored == null ? "[]" : stored);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AccountInfo info = new AccountInfo(o.getString("n"), o.optString("p", "auto"));
                info.qid = o.optString("q", null);
                info.local = o.optBoolean("l");
                list.accounts.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int added = 0;
        for (int i = 0; serviceAccounts != null && i < serviceAccounts.size(); i++) {
            AccountInfo service = (AccountInfo) serviceAccounts.get(i);
            AccountInfo own = list.find(service.name);
            if (own == null) {
                list.accounts.add(added++, service);
            } else {
                own.serviceToken = service.serviceToken;
            }
        }
        return list;
    }

    public boolean hasAccounts() {
        return !accounts.isEmpty();
    }

    /** The last account logged in; null when there is none. */
    public AccountInfo getDefault() {
        return accounts.isEmpty() ? null : (AccountInfo) accounts.get(accounts.size() - 1);
    }

    /** The account the login is on, else the default one. */
    public AccountInfo getCurrent() {
        AccountInfo current = find(currentName);
        return current != null ? current : getDefault();
    }

    public boolean containsAccount(String name) {
        return find(name) != null;
    }

    public String getPassword(String name) {
        AccountInfo info = find(name);
        return info == null ? null : info.password;
    }

    /** Forgets an account, with its token and, for a weibo account, its weibo authorization. */
    public void removeAccount(boolean weibo, String name) {
        accounts.remove(find(name));
        if (weibo) {
            WeiboAccountStore.remove(context, name);
            weiboAccounts.remove(name);
        }
        TokenCache.getInstance(context).remove(name);
        save();
    }

    /** Keeps an account's login: its entry is updated where it stands, or added as the newest. */
    public void update(AccountInfo info) {
        AccountInfo own = find(info.name);
        if (own == null) {
            accounts.add(info);
        } else {
            own.password = info.password;
            own.qid = info.qid;
            own.local = own.local || info.local;
        }
        save();
    }

    /** Makes the named account the newest, the one last logged in. */
    public void moveToNewest(String name) {
        AccountInfo info = find(name);
        if (info != null) {
            accounts.remove(info);
            accounts.add(info);
            save();
        }
    }

    AccountInfo find(String name) {
        for (Object o : accounts) {
            if (((AccountInfo) o).name.equals(name)) {
                return (AccountInfo) o;
            }
        }
        return null;
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Object o : accounts) {
                AccountInfo info = (AccountInfo) o;
                if (info.password != null) {
                    array.put(new JSONObject().put("n", info.name).put("p", info.password).putOpt("q", info.qid)
                            .put("l", info.local));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneUtils.putString(context, KEY, array.toString());
    }
}
