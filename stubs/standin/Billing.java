/*
 * Part of the server stand-in (see ServerStandIn): the open API's billing service. It knows the
 * game's app key and secret and checks each request's signature with them; it decrypts what the
 * app encrypts with the public key it ships (RSA.java) using the key pair's private half, and the
 * user config's DES request key. It takes orders (prepaid cards, Acme coins, credit cards by quick
 * pay, binding a new card when asked, Alipay and savings-card orders for the outside pay app,
 * PayAppActivity), texts SMS codes for quick pay, keeps each user's bound cards, coin balance and
 * stats, and answers order status. Every order stays unpaid until a test's
 * own call marks it paid (markPaid); nothing here pays one by itself.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Billing {
    /** The game registered with the billing service: its manifest's app key and secret. */
    static final String APP_KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
    static final String APP_SECRET = "5e0c7a91d2b34f6a8c1e9d07b3a5f428";
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQDo80DWM6O7P8qRpKLpYnfF35pTujAJO6cPjmPmoMH4OUX9iaA6QRPskHVuC/QzZEfUvbCuKulCAZQ0UAOb3CT2pt0/5eg3FFmlLdMVUgPWuU7XxwDsiUADTTb/VXq3qE79qBeihvMAvOP2P5galrxZs1YksgFfhzGl26sTZOzhw5nrbDBqglmJJtNRRHgAaFdJvOb6A4q936p6l0aGLZ6+7Re5czU2BYBMuu3ZLLMkEZz8kyVjZMP2abC2ib5Ye6/Q0+qjUi4/GNfrrGlVpNGju8x52Q2U0Ei0c2SSzQ3NL9ftLC5+Xdmg2+6u+oI9OfvSSWmHRRABZHJFy+z57/TrAgMBAAECggEALng0E2bavyRDExmuG/N2JCVuYkxuf7EEKwDDIgMono1CTojxSx2nTVYl7s14qfXTtHcgsyXBQVcSSvs5NRLN1txDn5cL40zucxp4lLS3KlLuDPJYV1cry1zQX1Acel2bYFNzX4sfF6MWsI1QGOG/8f7p7MkLqBROjaEL+AL2lDRw4hCNqJO1pSDWHN0G6a0wWi0IhLX8YhSI56bbjzI+wzF+kBZ2c5zFyNsdUCgWkevtYbV9eeeWU6mwT5jsqm/C4nfLg3QVEIPng9z9i6EIZWr79LSGIJMFxPRRWzVghWR++68iESM+DRFm6RFy0CdMWTDsC9QXHYcTwcwCnSaTnQKBgQD4xrhC1lYltmsVzaPY/37/GHVEiXLtSJhRN4YYlVzLKOcEKbIMYDBno87HH+Fa8hscvJCZKtVl8JTRR+X3NwTadeVCicDUyitICOYsymHYtD1QtgIV5IfKs2IryKDC+ek2S+1/p5slpYPK29VjS5ZU94H7OxAMsoaXjwh46tTlvQKBgQDvtuP3lRr53+cASJOOBbd/vXx9wjNTldMuX+fZLkG+nYc7Sn5xue8czIETZrh85pLkq+04QdIlUcJFUcWZk6zfUVfyfsr/T5sm/eUPSeCLhjnLLyq2Jab+/RSpgDp0f9uj1EqzfniLOfeX4q+OJ9RDV1UPVPKVXWl3LuGt5l9LxwKBgGu23yFRXIuHqGYQW9khBwO8u0mpmbFTtV+1AsKyKTNtyljrFMR3AX5eVrGxBAo0ubh/jLxE55Dz0furfc7Ea72LPnDI5E0+G+9cqwzJtAP4RnQj2lNQV9tUQDVk8PZ67pcr2PFkyLBMMfwrowETQUwYvpbgw9o7kjsdGzX/t56hAoGAS5FoREBpBKSk+d3nRjpfIpHlkO+LpqnwrQnm2PxQFXsrinFtcwSecIG3nxoexqEZZaUdX0LAsKsZhyjEFioLsUq/Yt69t8asrpoTf8JWWyWxSnBQEqPEBVZbESQvSVKVNwxRkEwqTBm2B9eaaEH+FEyPsAmjf5q3CK9qzZt2JzkCgYBXXjtniVaQA7YUKcvmrN+MW6pNWXKrxyqa6krbG6e1DCKPE4LwGZi8YHuaDFEz3I0lFHILbCd6xeL2CzHJu9mNV7lnitNYoLtXXUq63Phxc9e4mUQq/D9/N2VJG2lKOe8fd6eG6dLM0IOwYNSsoWtDcEc5WOnWrhQmk0/V4nPlOA==";
    /** Quick pays of this many fen or more need an SMS code. */
    private static final int VERIFY_AMOUNT = 20000;

    private static class Order {
        String user;
        String amount;
        String bankCode;
        boolean paid;
        boolean bound;
    }

    private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private final Map<String, List<JSONObject>> cards = new HashMap<String, List<JSONObject>>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> coins = new HashMap<String, Long>();
    private final Map<String, String> explains = new HashMap<String, String>();
    private final Map<String, Map<String, String>> stats = new HashMap<String, Map<String, String>>();
    private final Random random = new Random();
    private int nextId = 1;

    Billing(ServerStandIn server) {
        server.route("/internal/mobile_pay.json", call -> order(signed(form(call))));
        server.route("/internal/mobile_pay_status.json", call -> status(signed(form(call))));
        server.route("/mobile/user_config_v2", this::userConfig);
        server.route("/quickpay/unbind_card.json", call -> unbind(signed(form(call))));
        server.route("/quickpay/send_sms.json", call -> sendSms(signed(form(call))));
        server.route("/internal/qcoin_balance.json", call -> balance(signed(form(call))));
        server.route("/mobile/pay_explain.json", call -> explain(signed(form(call))));
        server.route("/internal/pay_stat.json", call -> stat(signed(form(call))));
    }

    /** Makes an order paid: the test's own call, as the card issuer or bank would. */
    public synchronized void markPaid(String orderId) {
        orders.get(orderId).paid = true;
    }

    public synchronized boolean isPaid(String orderId) {
        Order order = orders.get(orderId);
        return order != null && order.paid;
    }

    /** The id of the last order taken, null before any. */
    public synchronized String lastOrderId() {
        String last = null;
        for (String id : orders.keySet()) {
            last = id;
        }
        return last;
    }

    /** Binds a card to the user, as a bank's own binding would; returns its bind id. */
    public synchronized String bindCard(String user, String cardNumber, String bankName) throws Exception {
        String bindId = "b" + nextId++;
        List<JSONObject> list = cards.get(user);
        if (list == null) {
            cards.put(user, list = new ArrayList<JSONObject>());
        }
        list.add(new JSONObject().put("bind_id", bindId).put("bank_name", bankName).put("status", 1)
                .put("card_no", cardNumber.substring(0, 4) + "****" + cardNumber.substring(cardNumber.length() - 4)));
        return bindId;
    }

    /** The SMS code last texted for the user's quick pay, null when none is pending. */
    public synchronized String smsCode(String user) {
        return smsCodes.get(user);
    }

    /** Sets the user's Acme coin balance, in fen. */
    public synchronized void setCoins(String user, long fen) {
        coins.put(user, fen);
    }

    public synchronized void setExplain(String payType, String text) {
        explains.put(payType, text);
    }

    /** The stats last sent for the user. */
    public synchronized Map<String, String> stats(String user) {
        return stats.get(user);
    }

    private synchronized String order(Map<String, String> ps) throws Exception {
        if (ps == null) {
            return error(1001, "sign error");
        }
        for (String name : new String[] { "access_token", "amount", "app_order_id", "notify_uri", "product_id",
                "product_name", "user_id", "bank_code" }) {
            if (empty(ps.get(name))) {
                return error(1002, name + " is required");
            }
        }
        if (!ps.get("amount").matches("[1-9][0-9]*")) {
            return error(1003, "wrong amount");
        }
        String user = ps.get("user_id");
        String bank = ps.get("bank_code");
        Order order = new Order();
        if (bank.equals("MOBILE_CARD") || bank.equals("JCARD")) {
            if (empty(rsa(ps.get("card_number"))) || empty(rsa(ps.get("card_pwd")))) {
                return error(1004, "card number and password are required");
            }
        } else if (bank.equals("MOBILE_ZFB") || bank.equals("MOBILE_PAYPALM")) {
            // nothing to check: the user pays in the outside pay app (PayAppActivity)
        } else if (bank.equals("MOBILE_QCOIN")) {
            new JSONObject(rsa(ps.get("pay_info1")));
        } else if (bank.equals("CREDIT_QUICKPAY")) {
            JSONObject info = new JSONObject(rsa(ps.get("quick_info")));
            String bindId = info.optString("bind_id");
            if (!empty(bindId) ? card(user, bindId) == null
                    : !info.optString("card_no").matches("\\d{13,19}") || empty(info.optString("valid_date"))
                            || empty(info.optString("cvv")) || empty(info.optString("phone"))) {
                return error(1004, "card data are wrong");
            }
            String sms = info.optString("sms");
            if (empty(sms) && Long.parseLong(ps.get("amount")) >= VERIFY_AMOUNT) {
                return error(4010, "SMS code required");
            }
            if (!empty(sms) && !sms.equals(smsCodes.remove(user))) {
                return error(4011, "wrong SMS code");
            }
            if (empty(bindId) && info.optInt("bind") == 1) {
                bindCard(user, info.optString("card_no"), "\u4fe1\u7528\u5361");
            }
            order.bound = !empty(bindId) || info.optInt("bind") == 1;
        } else {
            return error(1005, "bank_code not taken");
        }
        order.user = user;
        order.amount = ps.get("amount");
        order.bankCode = bank;
        String id = String.valueOf(100000 + nextId++);
        orders.put(id, order);
        return new JSONObject().put("error_code", 0).put("order_id", id).toString();
    }

    private synchronized String status(Map<String, String> ps) throws Exception {
        Order order = ps == null ? null : orders.get(ps.get("order_id"));
        if (order == null || !order.user.equals(ps.get("user_id"))) {
            return error(ps == null ? 1001 : 1006, "no such order");
        }
        return new JSONObject().put("error_code", 0).put("status_code", order.paid ? 1 : 0)
                .put("status_text", order.paid ? "\u5df2\u652f\u4ed8" : "\u672a\u652f\u4ed8")
                .put("is_bind", order.bound ? 1 : 0).put("amount", Integer.parseInt(order.amount)).toString();
    }

    private synchronized String userConfig(ServerStandIn.Call call) throws Exception {
        String key = rsa(call.param("k"));
        Map<String, String> ps = signed(decode(des(Cipher.DECRYPT_MODE, key, call.param("d"))));
        if (ps == null || empty(ps.get("user_id"))) {
            return des(Cipher.ENCRYPT_MODE, key, error(1001, "sign error"));
        }
        List<JSONObject> list = cards.get(ps.get("user_id"));
        JSONObject reply = new JSONObject().put("error_code", 0).put("credit_verify_amount", VERIFY_AMOUNT)
                .put("credit_reload_multi", 1).put("bind_cards", new JSONObject().put("succ", 1)
                        .put("cards", new JSONArray(list == null ? new ArrayList<JSONObject>() : list)));
        return des(Cipher.ENCRYPT_MODE, key, reply.toString());
    }

    private synchronized String unbind(Map<String, String> ps) throws Exception {
        if (ps == null) {
            return error(1001, "sign error");
        }
        String bindId = new JSONObject(rsa(ps.get("quick_info"))).optString("bind_id");
        JSONObject card = card(ps.get("user_id"), bindId);
        if (card == null) {
            return error(1007, "no such card");
        }
        cards.get(ps.get("user_id")).remove(card);
        return new JSONObject().put("error_code", 0).put("error_msg", "").put("bind_id", bindId).toString();
    }

    private synchronized String sendSms(Map<String, String> ps) throws Exception {
        JSONObject info = ps == null ? null : new JSONObject(rsa(ps.get("quick_info")));
        if (info == null || (empty(info.optString("bind_id")) ? !info.optString("phone").matches("1\\d{10}")
                : card(ps.get("user_id"), info.optString("bind_id")) == null)) {
            return error(1008, "no phone to text");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(ps.get("user_id"), code);
        return new JSONObject().put("error_code", 0).toString();
    }

    private synchronized String balance(Map<String, String> ps) throws Exception {
        if (ps == null || empty(ps.get("user_id"))) {
            return error(1001, "sign error");
        }
        Long fen = coins.get(ps.get("user_id"));
        return new JSONObject().put("error_code", 0).put("balance", fen == null ? 0 : fen).toString();
    }

    private synchronized String explain(Map<String, String> ps) throws Exception {
        if (ps == null) {
            return error(1001, "sign error");
        }
        return new JSONObject().put("error_code", 0).putOpt("explain", explains.get(ps.get("type"))).toString();
    }

    private synchronized String stat(Map<String, String> ps) throws Exception {
        if (ps == null) {
            return error(1001, "sign error");
        }
        stats.put(ps.get("user_id"), ps);
        return new JSONObject().put("error_code", 0).toString();
    }

    private JSONObject card(String user, String bindId) {
        for (JSONObject card : cards.containsKey(user) ? cards.get(user) : new ArrayList<JSONObject>()) {
            if (card.optString("bind_id").equals(bindId)) {
                return card;
            }
        }
        return null;
    }

    private static String error(int code, String message) throws Exception {
        return new JSONObject().put("error_code", code).put("error", message).put("error_msg", message).toString();
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> form(ServerStandIn.Call call) throws Exception {
        Map<String, String> ps = decode(call.query);
        ps.putAll(decode(call.body));
        return ps;
    }

    private static Map<String, String> decode(String encoded) throws Exception {
        Map<String, String> ps = new TreeMap<String, String>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                ps.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return ps;
    }

    /** The params when the app key is the game's and the sign is right, else null. */
    private static Map<String, String> signed(Map<String, String> ps) throws Exception {
        if (!APP_KEY.equals(ps.get("app_key")) || empty(ps.get("sign"))) {
            return null;
        }
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> entry : ps.entrySet()) {
            if (!empty(entry.getValue()) && !entry.getKey().equals("sign") && !entry.getKey().equals("sign_type")) {
                plain.append(entry.getValue()).append('#');
            }
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(plain.append(APP_SECRET).toString()
                .getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(ps.get("sign")) ? ps : null;
    }

    private static String rsa(String encrypted) throws Exception {
        if (empty(encrypted)) {
            return null;
        }
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.getDecoder().decode(encrypted);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 256) {
            out.write(cipher.doFinal(data, i, Math.min(256, data.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** DES/ECB with the request's key; cipher text in Base64. */
    private static String des(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), 0, 8, "DES"));
        return mode == Cipher.ENCRYPT_MODE
                ? Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)))
                : new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
