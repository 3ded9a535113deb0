/*
 * Part of the server stand-in (see ServerStandIn): the account server. One interface address,
 * /intf.php, each call named by its "method" parameter; replies are {"errno", "errmsg", "data"}.
 * It answers from its own state: the accounts it holds (by name, phone and qid; a test's or a
 * run's own call adds them), the login tokens and sessions it handed out, the captchas and phone
 * codes it issued, and the weibo authorizations it accepts (a test's own call adds them, standing
 * in for the Weibo server). A successful login sets the session's Q and T cookies and tells the
 * account's weibo binding: "bindok" while its weibo user has an accepted authorization, else
 * "bindexpire".
 */
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

public class Accounts {
    /** The number phones text their check codes to. */
    public static final String SMS_NUMBER = "10690000002";
    /** Wrong passwords for an account after which its logins need a captcha. */
    public static final int CAPTCHA_AFTER_FAILURES = 3;

    public static class Account {
        public final String qid;
        public String name;
        /** The password's MD5 in lower-case hex, as logins send it; null when it has none. */
        public String password;
        public String phone;
        public String nickname = "";
        public String weiboUid;
        public int failures;

        Account(String qid) {
            this.qid = qid;
        }
    }

    public final Map<String, Account> byName = new HashMap<String, Account>();
    public final Map<String, Account> byPhone = new HashMap<String, Account>();
    public final Map<String, Account> byQid = new HashMap<String, Account>();
    /** Login tokens handed out, to the qid they log in. */
    public final Map<String, String> tokens = new HashMap<String, String>();
    /** Sessions, by Q cookie, to their qid. */
    public final Map<String, String> sessions = new HashMap<String, String>();
    /** Captchas issued, by key, to their code. */
    public final Map<String, String> captchas = new HashMap<String, String>();
    /** Phone check codes issued, to the phone that texted them back ("" until one did). */
    public final Map<String, String> phoneCodes = new HashMap<String, String>();
    /** Weibo authorizations accepted, by token, to the weibo user. */
    public final Map<String, String> weiboTokens = new HashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private int nextQid = 100001;

    Accounts(ServerStandIn server) {
        server.route("/intf.php", this::answer);
        server.route("/internal/check_is_mobile_register_succ.json", this::smsRegistration);
    }

    /** Adds an account; password and phone may be null. Returns its qid. */
    public synchronized String add(String name, String password, String phone) {
        Account account = newAccount(name, phone);
        account.password = password == null ? null : md5(password);
        return account.qid;
    }

    /** A weibo user the Weibo server vouches for with this token. */
    public synchronized void addWeiboUser(String weiboUid, String token) {
        weiboTokens.put(token, weiboUid);
    }

    /** A text the phone with this number sent to SMS_NUMBER. */
    public synchronized void smsReceived(String phone, String text) {
        if ("".equals(phoneCodes.get(text.trim()))) {
            phoneCodes.put(text.trim(), phone);
        }
    }

    private synchronized String answer(ServerStandIn.Call call) throws Exception {
        switch (String.valueOf(call.param("method"))) {
        case "CommonAccount.login":
            return login(call);
        case "CommonAccount.loginByToken": {
            Account account = byQid.get(tokens.get(call.param("token")));
            if (account == null) {
                return reply(4010207, "登录已过期", null);
            }
            if (call.param("newpwd") != null) {
                account.password = call.param("newpwd");
            }
            return loggedIn(call, account);
        }
        case "CommonAccount.loginByWeibo": {
            String weiboUid = weiboTokens.get(call.param("access_token"));
            if (weiboUid == null) {
                return reply(4010207, "微博授权已过期", null);
            }
            Account account = null;
            for (Account known : byQid.values()) {
                account = weiboUid.equals(known.weiboUid) ? known : account;
            }
            if (account == null) {
                account = newAccount("360U" + nextQid, null);
                account.weiboUid = weiboUid;
            }
            return loggedIn(call, account);
        }
        case "CommonAccount.getCaptcha": {
            String key = "sc" + code(8, "0123456789abcdef");
            captchas.put(key, code(4, "abcdefghjkmnpqrstuvwxyz23456789"));
            return reply(0, "", new JSONObject().put("sc", key).put("captcha", image(captchas.get(key))));
        }
        case "CommonAccount.getMobileVerifyCode": {
            String code = code(6, "0123456789");
            phoneCodes.put(code, "");
            return reply(0, "", new JSONObject().put("code", code).put("sms_number", SMS_NUMBER));
        }
        case "CommonAccount.checkMobileVerifyCode": {
            String phone = phoneCodes.get(call.param("code"));
            if (phone == null) {
                return reply(1036, "验证码无效", null);
            } else if (phone.isEmpty()) {
                return reply(9999, "等待短信", null);
            }
            phoneCodes.remove(call.param("code"));
            Account account = byPhone.get(phone);
            int errno = account == null ? 0 : 1037;
            account = account == null ? newAccount(phone, phone) : account;
            return reply(errno, "", new JSONObject().put("tmptoken", token(account)).put("mobile", phone));
        }
        // Phone registration: the codes texted, registering with one, setting a password.
        case "CommonAccount.sendSmsCode":
            return sendSmsCode(call);
        case "CommonAccount.register":
            return "2".equals(call.param("type")) ? registerByPhone(call) : registerByName(call);
        case "CommonAccount.checkAccountExist":
            return reply(byName.containsKey(call.param("account")) ? 1037 : 0, "", null);
        case "CommonAccount.modifyAccountPwd":
            return modifyAccountPwd(call);
        case "CommonAccount.modifyUserInfo": {
            Account account = byQid.get(sessions.get(call.cookie("Q")));
            if (account == null || !account.qid.equals(call.param("qid"))) {
                return reply(5012, "未登录", null);
            }
            String name = call.param("username");
            if (name != null && !byName.containsKey(name)) {
                byName.remove(account.name);
                account.name = name;
                byName.put(name, account);
            }
            account.nickname = call.param("nickname") != null ? call.param("nickname") : account.nickname;
            return reply(0, "", user(account));
        }
        // Find password: a code texted to the account's phone, then the new password with it.
        case "CommonAccount.sendResetPwdSmsCode":
            return sendResetCode(call);
        case "CommonAccount.resetPwdBySmsCode":
            return resetPassword(call);
        // Binding: the session's bind state, a phone, a weibo user.
        case "CommonAccount.getUserInfo":
        case "CommonAccount.bindMobile":
        case "CommonAccount.bindWeibo":
            return bind(call);
        default:
            return null;
        }
    }

    // ---- Find password: the reset codes it texts (standing in for the SMS gateway too) ----

    /** Seconds before a texted reset code is followed by a new one. */
    public static final int RESET_CODE_WAIT = 120;
    /** The reset code last texted to each phone, until it is used. */
    public final Map<String, String> resetCodes = new HashMap<String, String>();
    private final Map<String, Long> resetCodeTimes = new HashMap<String, Long>();

    /**
     * The account (by name, phone, or e-mail as its name): a code texted to its phone, unless one
     * went there less than RESET_CODE_WAIT s ago; answers the phone and the seconds since its code
     * went. An account with no phone gets an empty phone and no text.
     */
    private String sendResetCode(ServerStandIn.Call call) throws Exception {
        String name = call.param("account");
        Account account = name == null ? null : byName.containsKey(name) ? byName.get(name) : byPhone.get(name);
        if (name == null || name.isEmpty()) {
            return reply(1030, "请输入帐号", null);
        } else if (account == null) {
            return reply(1036, "帐号不存在", null);
        } else if (account.phone == null) {
            return reply(0, "", new JSONObject().put("mobile", ""));
        }
        Long sent = resetCodeTimes.get(account.phone);
        long waited = sent == null ? RESET_CODE_WAIT : (System.currentTimeMillis() - sent) / 1000;
        if (waited >= RESET_CODE_WAIT) {
            resetCodes.put(account.phone, code(6, "0123456789"));
            resetCodeTimes.put(account.phone, System.currentTimeMillis());
            waited = 0;
        }
        return reply(0, "", new JSONObject().put("mobile", account.phone).put("sms_wait_cost", waited));
    }

    /** The account's new password (MD5, "newpwd"), given the code texted to its phone ("mobile"). */
    private String resetPassword(ServerStandIn.Call call) throws Exception {
        String name = call.param("account");
        Account account = name == null ? null : byName.containsKey(name) ? byName.get(name) : byPhone.get(name);
        String code = call.param("smscode");
        if (account == null) {
            return reply(1036, "帐号不存在", null);
        } else if (code == null || code.isEmpty()) {
            return reply(1350, "请输入验证码", null);
        } else if (account.phone == null || !account.phone.equals(call.param("mobile")) || !code.equals(resetCodes.get(account.phone))) {
            return reply(1351, "验证码错误", null);
        }
        resetCodes.remove(account.phone);
        resetCodeTimes.remove(account.phone);
        account.password = call.param("newpwd");
        account.failures = 0;
        return reply(0, "", new JSONObject().put("qid", account.qid).put("username", account.name));
    }

    // ---- end of find password ----

    // ---- Phone registration (texted codes, registering by one, setting a password) ----

    /** SMS codes texted to phones, by number: the last one each number was sent. */
    public final Map<String, String> smsCodes = new HashMap<String, String>();

    /** Texts a code to the number; a resend texts the one it has again. */
    private String sendSmsCode(ServerStandIn.Call call) throws Exception {
        String phone = call.param("mobile");
        if (phone == null || !phone.matches("1[3-8][0-9]{9}")) {
            return reply(1033, "手机号无效", null);
        }
        if (!"1".equals(call.param("resend")) || !smsCodes.containsKey(phone)) {
            smsCodes.put(phone, code(6, "0123456789"));
        }
        return reply(0, "", new JSONObject().put("mobile", phone));
    }

    /**
     * Registers a phone number (type 2) with the code texted to it and a password (MD5). A number
     * that has an account already gets errno 1037 and a login token for it instead.
     */
    private String registerByPhone(ServerStandIn.Call call) throws Exception {
        String phone = call.param("account");
        String code = call.param("smscode");
        if (code == null || code.isEmpty()) {
            return reply(1350, "请输入验证码", null);
        } else if (phone == null || !code.equals(smsCodes.get(phone))) {
            return reply(1351, "验证码错误", null);
        }
        smsCodes.remove(phone);
        Account account = byPhone.get(phone);
        if (account != null) {
            return reply(1037, "手机号已注册", new JSONObject().put("tmptoken", token(account)).put("mobile", phone));
        }
        account = newAccount(phone, phone);
        account.password = call.param("password");
        return reply(0, "", user(account));
    }

    /** Sets an account's password (MD5) given its old one. */
    private String modifyAccountPwd(ServerStandIn.Call call) throws Exception {
        String name = String.valueOf(call.param("account"));
        Account account = byName.containsKey(name) ? byName.get(name) : byPhone.get(name);
        if (account == null) {
            return reply(222, "帐号无效", null);
        } else if (account.password == null || !account.password.equals(call.param("oldpwd"))) {
            return reply(5007, "帐号或密码错误", null);
        }
        account.password = call.param("newpwd");
        return reply(0, "", null);
    }

    // ---- end of phone registration ----

    // ---- Registration by name or e-mail, and by a text from the phone (registration screen) ----

    /** The number registration texts go to. */
    public static final String REGISTER_SMS_NUMBER = "10690000001";
    /** Numbers registered by text, by the random code the text carried: what the app's polls read. */
    public final Map<String, JSONObject> smsRegistrations = new HashMap<String, JSONObject>();

    /**
     * A name (type 4: 2-14 letters, digits, _) or an e-mail (type 1) with a password (MD5): a new
     * account, or errno 1037 when the name is taken. Answers the fields the app reads.
     */
    private String registerByName(ServerStandIn.Call call) throws Exception {
        String name = call.param("account");
        String password = call.param("password");
        boolean email = "1".equals(call.param("type"));
        if (name == null || name.isEmpty()) {
            return reply(1030, "请输入帐号", null);
        } else if (!name.matches(email ? "[\\w.]+@\\w+(\\.\\w{2,3}){1,3}" : "[A-Za-z0-9_]{2,14}")) {
            return reply(1035, "帐号无效", null);
        } else if (byName.containsKey(name)) {
            return reply(1037, "帐号已被使用", null);
        } else if (password == null || password.isEmpty()) {
            return reply(1060, "密码无效", null);
        }
        Account account = newAccount(name, null);
        account.password = password;
        return reply(0, "", new JSONObject().put("qid", account.qid).put("username", name)
                .put("loginemail", email ? name : ""));
    }

    /**
     * A text the phone with this number sent to REGISTER_SMS_NUMBER, "md5(password)##code##source":
     * the number becomes an account with that password, unless it has one (errno 1037).
     */
    public synchronized void registerSmsReceived(String phone, String text) throws Exception {
        String[] parts = text.split("##");
        Account account = byPhone.get(phone);
        int errno = account == null ? 0 : 1037;
        if (account == null) {
            account = newAccount(phone, phone);
            account.password = parts[0];
        }
        smsRegistrations.put(parts[1], new JSONObject().put("regist_errno", errno).put("isRegisterSucc", errno == 0 ? "yes" : "no")
                .put("mobile_phone_number", phone).put("rand_code", parts[1]).put("qid", account.qid));
    }

    /** The registration a text with this rand_code made; 9999 while none came. */
    private synchronized String smsRegistration(ServerStandIn.Call call) throws Exception {
        JSONObject ret = smsRegistrations.get(call.param("rand_code"));
        if (ret == null) {
            ret = new JSONObject().put("regist_errno", 9999).put("isRegisterSucc", "no").put("rand_code", call.param("rand_code"));
        }
        return new JSONObject().put("error_code", 0).put("error_msg", "").put("content", new JSONObject().put("ret", ret)).toString();
    }

    // ---- end of registration ----

    // ---- Binding (bind phone / verify SMS / bind weibo state) ----

    /**
     * For the session's account ("qid" and its Q cookie): its fields (getUserInfo); a phone bound
     * by the code sendSmsCode texted to it ("mobile", "smscode") or by a text from it (the "code"
     * getMobileVerifyCode issued; 9999 until the text came); a weibo user bound by an authorization
     * ("access_token"). An account keeps the one phone it has; a phone has one account.
     */
    private String bind(ServerStandIn.Call call) throws Exception {
        Account account = byQid.get(sessions.get(call.cookie("Q")));
        if (account == null || !account.qid.equals(call.param("qid"))) {
            return reply(5012, "未登录", null);
        } else if (call.param("method").equals("CommonAccount.bindWeibo")) {
            String weiboUid = weiboTokens.get(call.param("access_token"));
            if (weiboUid == null) {
                return reply(4010207, "微博授权已过期", null);
            }
            account.weiboUid = weiboUid;
        } else if (call.param("method").equals("CommonAccount.bindMobile")) {
            String phone = call.param("mobile");
            String code = call.param("smscode");
            if (code == null) {
                phone = phoneCodes.get(call.param("code"));
                if (phone == null) {
                    return reply(1036, "验证码无效", null);
                } else if (phone.isEmpty()) {
                    return reply(9999, "等待短信", null);
                }
            } else if (code.isEmpty()) {
                return reply(1350, "请输入验证码", null);
            } else if (phone == null || !code.equals(smsCodes.get(phone))) {
                return reply(1351, "验证码错误", null);
            }
            if (account.phone != null) {
                return reply(1040, "您已经绑定手机号", null);
            } else if (byPhone.containsKey(phone)) {
                return reply(1108, "该手机号已绑定了其他帐号", null);
            }
            (code == null ? phoneCodes : smsCodes).remove(code == null ? call.param("code") : phone);
            account.phone = phone;
            byPhone.put(phone, account);
        }
        return reply(0, "", user(account));
    }

    // ---- end of binding ----

    private String login(ServerStandIn.Call call) throws Exception {
        String name = call.param("account");
        if (name == null || name.isEmpty()) {
            return reply(5006, "用户名不能为空", null);
        }
        Account account = byName.containsKey(name) ? byName.get(name) : byPhone.get(name);
        if (account == null) {
            return reply(5008, "帐号不存在", null);
        }
        if (account.failures >= CAPTCHA_AFTER_FAILURES) {
            String code = call.param("sc") == null ? null : captchas.remove(call.param("sc"));
            if (code == null) {
                return reply(5010, "请输入验证码", null);
            } else if (!code.equalsIgnoreCase(call.param("uc"))) {
                return reply(5011, "验证码错误", null);
            }
        }
        if (account.password == null || !account.password.equals(call.param("password"))) {
            account.failures++;
            return reply(5007, "帐号或密码错误", null);
        }
        account.failures = 0;
        return loggedIn(call, account);
    }

    private String loggedIn(ServerStandIn.Call call, Account account) throws Exception {
        String q = "q" + code(16, "0123456789abcdef");
        sessions.put(q, account.qid);
        call.setCookie("Q=" + q);
        call.setCookie("T=t" + code(16, "0123456789abcdef"));
        return reply(0, "", user(account));
    }

    private JSONObject user(Account account) throws Exception {
        return new JSONObject().put("qid", account.qid).put("username", account.name)
                .put("nickname", account.nickname).put("mobile", account.phone == null ? "" : account.phone)
                .put("token", token(account)).put("weibo_bind", account.weiboUid == null ? ""
                        : weiboTokens.containsValue(account.weiboUid) ? "bindok" : "bindexpire");
    }

    private Account newAccount(String name, String phone) {
        Account account = new Account(String.valueOf(nextQid++));
        account.name = name;
        account.phone = phone;
        byName.put(name, account);
        byQid.put(account.qid, account);
        if (phone != null) {
            byPhone.put(phone, account);
        }
        return account;
    }

    private String token(Account account) {
        String token = "tk" + code(24, "0123456789abcdef");
        tokens.put(token, account.qid);
        return token;
    }

    private String code(int length, String alphabet) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return code.toString();
    }

    /** The code drawn on a small PNG, base64; "" when no image can be drawn here. */
    private static String image(String code) {
        try {
            BufferedImage image = new BufferedImage(94, 34, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 94, 34);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(code, 12, 26);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Throwable e) {
            return "";
        }
    }

    private static String reply(int errno, String errmsg, JSONObject data) throws Exception {
        return new JSONObject().put("errno", errno).put("errmsg", errmsg).putOpt("data", data).toString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
