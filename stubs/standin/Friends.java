/*
 * Part of the server stand-in (see ServerStandIn): the friends server the invite list asks.
 * /invite/friends answers a user's (qid) friends, weibo friends and invited friends and the
 * friend limit; /invite/recommend the users it recommends inviting. It answers from what a test's
 * or a run's own call put in: entries with the keys the plug-in reads (qid, phone, nick, avatar,
 * is_friend, is_invited, last_invited_time, is_played_this_game, newadd...).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Friends {
    /** One user's lists. */
    public static class User {
        public final JSONArray friends = new JSONArray();
        public final JSONArray weiboFriends = new JSONArray();
        public final JSONArray invitedFriends = new JSONArray();
        /** 1: the invite list takes only the server friends. */
        public int friendLimit;
    }

    private final Map<String, User> users = new HashMap<String, User>();
    public final JSONArray recommended = new JSONArray();

    Friends(ServerStandIn server) {
        server.route("/invite/friends", this::friends);
        server.route("/invite/recommend", call -> reply(new JSONObject().put("recommusers", copy(recommended))));
    }

    /** The user's lists, made empty on first use; fill them under this part's lock. */
    public synchronized User user(String qid) {
        if (!users.containsKey(qid)) {
            users.put(qid, new User());
        }
        return users.get(qid);
    }

    private synchronized String friends(ServerStandIn.Call call) throws Exception {
        String qid = call.param("qid");
        if (qid == null || qid.isEmpty()) {
            return new JSONObject().put("errno", 1).put("errmsg", "no user").toString();
        }
        User user = user(qid);
        return reply(new JSONObject().put("friends", copy(user.friends)).put("weibofriends", copy(user.weiboFriends))
                .put("invitedfriends", copy(user.invitedFriends)).put("friendlimit", user.friendLimit));
    }

    private static JSONArray copy(JSONArray list) throws Exception {
        return new JSONArray(list.toString());
    }

    private static String reply(JSONObject data) throws Exception {
        return new JSONObject().put("errno", 0).put("data", data).toString();
    }
}
