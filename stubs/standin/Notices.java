/*
 * Part of the server stand-in (see ServerStandIn): the message servers. /mess answers the game's
 * server-pushed notifications; /system/getnoti the plug-in's scheduled game messages, with the
 * daily pull timings. Messages are queued by a test's or a run's own call and served once each.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

public class Notices {
    private final LinkedList<JSONObject> gameNotices = new LinkedList<JSONObject>();
    private final LinkedList<JSONObject> pluginMessages = new LinkedList<JSONObject>();
    private final JSONArray timings = new JSONArray();
    private double messageIntervalHours = 24;
    private int nextId = 1;

    Notices(ServerStandIn server) {
        server.route("/mess", call -> gameNotice());
        server.route("/system/getnoti", call -> pluginMessage());
    }

    private synchronized String gameNotice() throws Exception {
        JSONObject reply = gameNotices.isEmpty() ? new JSONObject() : gameNotices.removeFirst();
        return reply.put("i", messageIntervalHours).toString();
    }

    private synchronized String pluginMessage() throws Exception {
        JSONObject data = new JSONObject().put("conf", new JSONObject().put("timings", timings));
        if (!pluginMessages.isEmpty()) {
            data.put("noti", pluginMessages.removeFirst());
        }
        return new JSONObject().put("errno", 0).put("data", data).toString();
    }

    /** Queues a notification for the game's next message request; url and action may be null. */
    public synchronized void addMessage(String title, String content, String url, String action) throws Exception {
        gameNotices.add(new JSONObject().put("t", title).put("c", content).putOpt("u", url).putOpt("p", action));
    }

    public synchronized void setMessageIntervalHours(double hours) {
        messageIntervalHours = hours;
    }

    /**
     * Queues a message about a game for the plug-in's next pull: type 1 asks to start it, 2 to
     * install it; an empty softId and pkg mean the hosting game itself.
     */
    public synchronized void addGameMessage(String appKey, int type, String text, String gameName, String softId, String pkg)
            throws Exception {
        pluginMessages.add(new JSONObject().put("id", nextId++).put("appid", appKey).put("type", type)
                .put("popupcontent", text).put("name", gameName).put("soft_id", softId).put("pname", pkg));
    }

    /** Adds a daily pull time, "HH:MM", and the spread in minutes after it. */
    public synchronized void addTiming(String timing, int offsetMinutes) throws Exception {
        timings.put(new JSONObject().put("timing", timing).put("offset", String.valueOf(offsetMinutes)));
    }
}
