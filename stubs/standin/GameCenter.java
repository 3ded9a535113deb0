/*
 * Part of the server stand-in (see ServerStandIn): the game-centre server the plug-in's background
 * calls ask (form posts with appkey and the user's qid): the update it offers, gift codes,
 * real-name registrations, each user's messages and coupons, profiles with nicknames and head
 * shots, and uploaded logs; the lowest app-store version whose account service the login binds
 * (accountServiceMinVersion); and its web pages (/page/<name>), a plain page naming itself and
 * the game and user it was asked for, and the parents' guardianship page. It answers {"errno":0,"data":...} or an errno from its own state,
 * set by requests or by a test's or a run's own call.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GameCenter {
    private JSONObject update = new JSONObject();
    private final LinkedList<String> giftCodes = new LinkedList<String>();
    private final Map<String, String> givenCodes = new HashMap<String, String>();
    private final Map<String, String> realNames = new HashMap<String, String>();
    private final Map<String, JSONArray> messages = new HashMap<String, JSONArray>();
    private final Map<String, JSONArray> coupons = new HashMap<String, JSONArray>();
    private final Map<String, JSONObject> profiles = new HashMap<String, JSONObject>();
    private final List<String> logs = new ArrayList<String>();
    public int accountServiceMinVersion = 1;

    GameCenter(ServerStandIn server) {
        route(server, "/update/check", call -> ok(update));
        route(server, "/gift/code", this::giftCode);
        route(server, "/realname/submit", this::realNameSubmit);
        route(server, "/realname/state", call -> ok(new JSONObject().put("registered", realNames.containsKey(call.param("qid")))));
        route(server, "/message/list", call -> ok(listOf(messages, call.param("qid"))));
        route(server, "/coupon/list", call -> ok(listOf(coupons, call.param("qid"))));
        route(server, "/log/upload", this::logUpload);
        route(server, "/profile/get", call -> profiles.containsKey(call.param("qid")) ? ok(profiles.get(call.param("qid"))) : errno(2));
        route(server, "/profile/nickname", this::nickname);
        route(server, "/profile/headshot", this::headShot);
        route(server, "/appstore/service_min_ver", call -> ok(new JSONObject().put("min_ver", accountServiceMinVersion)));
        route(server, "/images/v2/wan/gamezone/day/2011/10/13/wcn/index.htm", call -> "<html><body><h3>家长监护</h3></body></html>");
        for (String page : new String[] {"start", "bbs", "user_center", "game_platform", "friend_center", "add_friend", "release_log"}) {
            route(server, "/page/" + page, call -> "<html><body><h3>" + page + "</h3><p>" + call.param("appkey") + " / "
                    + call.param("qid") + "</p></body></html>");
        }
    }

    /** Registers the path, answered under this part's lock, which a test's own calls take too. */
    private void route(ServerStandIn server, String path, ServerStandIn.Route route) {
        server.route(path, call -> {
            synchronized (this) {
                return route.answer(call);
            }
        });
    }

    private static String ok(Object data) throws Exception {
        return new JSONObject().put("errno", 0).put("data", data).toString();
    }

    private static String errno(int errno) throws Exception {
        return new JSONObject().put("errno", errno).toString();
    }

    private static JSONArray listOf(Map<String, JSONArray> lists, String qid) {
        return lists.containsKey(qid) ? lists.get(qid) : new JSONArray();
    }

    /** The user's code: the one given before, else the next of the pool. */
    private String giftCode(ServerStandIn.Call call) throws Exception {
        String qid = call.param("qid");
        if (!profiles.containsKey(qid)) {
            return new JSONObject().put("errno", 1).put("errmsg", "not logged in").toString();
        }
        if (!givenCodes.containsKey(qid) && !giftCodes.isEmpty()) {
            givenCodes.put(qid, giftCodes.removeFirst());
        }
        return givenCodes.containsKey(qid) ? ok(new JSONObject().put("code", givenCodes.get(qid)))
                : new JSONObject().put("errno", 2).put("errmsg", "no gift codes left").toString();
    }

    private String realNameSubmit(ServerStandIn.Call call) throws Exception {
        if (!profiles.containsKey(call.param("qid"))) {
            return new JSONObject().put("errno", 1).put("errmsg", "not logged in").toString();
        }
        realNames.put(call.param("qid"), call.param("name") + " " + call.param("id_number"));
        return ok(new JSONObject().put("registered", true));
    }

    private String logUpload(ServerStandIn.Call call) throws Exception {
        logs.add(call.param("log"));
        return ok(new JSONObject().put("size", call.param("log").length()));
    }

    /** errno as ProfileTask counts them: 2 no such user, 4 nickname used by another user. */
    private String nickname(ServerStandIn.Call call) throws Exception {
        JSONObject profile = profiles.get(call.param("qid"));
        if (profile == null) {
            return errno(2);
        }
        for (JSONObject other : profiles.values()) {
            if (other != profile && other.optString("nickname").equals(call.param("nickname"))) {
                return errno(4);
            }
        }
        profile.put("nickname", call.param("nickname"));
        return ok(profile);
    }

    /** errno as ProfileTask counts them: 1 no such user. */
    private String headShot(ServerStandIn.Call call) throws Exception {
        JSONObject profile = profiles.get(call.param("qid"));
        if (profile == null) {
            return errno(1);
        }
        profile.put("head_shot_bytes", call.body.length());
        return ok(profile);
    }

    /** Offers a version of the game to update to. */
    public synchronized void offerUpdate(int versionCode, String versionName, String url) throws Exception {
        update = new JSONObject().put("version_code", versionCode).put("version_name", versionName).put("url", url);
    }

    public synchronized void addGiftCodes(String... codes) {
        for (String code : codes) {
            giftCodes.add(code);
        }
    }

    /** A user of the game centre, by the qid the account server gave. */
    public synchronized void addUser(String qid, String nickname) throws Exception {
        profiles.put(qid, new JSONObject().put("qid", qid).put("nickname", nickname));
    }

    /** A message for the user, listed first. */
    public synchronized void addMessage(String qid, String title, String content) throws Exception {
        JSONArray older = listOf(messages, qid);
        JSONArray list = new JSONArray().put(new JSONObject().put("id", older.length() + 1).put("title", title)
                .put("content", content));
        for (int i = 0; i < older.length(); i++) {
            list.put(older.get(i));
        }
        messages.put(qid, list);
    }

    public synchronized void addCoupon(String qid, String name, int amount) throws Exception {
        JSONArray list = listOf(coupons, qid);
        coupons.put(qid, list.put(new JSONObject().put("id", list.length() + 1).put("name", name).put("amount", amount)));
    }

    public synchronized List<String> logs() {
        return new ArrayList<String>(logs);
    }
}
