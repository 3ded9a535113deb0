/*
 * Stand-in for the project's servers (outside code that can't be had here): one loopback HTTP
 * server that answers the paths the project requests from its own state, and remembers every
 * request. start() binds a free loopback port and points the project at it through the one
 * setting, the system property "security.server" (AppInfo.SERVER_PROPERTY).
 *
 * Paths: /mess, the game's server-pushed notifications: each POST takes the next message a call
 * of addMessage queued and the interval in hours until the next request.
 */
package standin;

import com.opera.spx.common.AppInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ServerStandIn {
    /** One request as the server received it. */
    public static class Call {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Call(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Call> calls = new ArrayList<Call>();
    private final LinkedList<JSONObject> messages = new LinkedList<JSONObject>();
    private double messageIntervalHours = 24;

    private ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points the project at it. */
    public static ServerStandIn start() throws IOException {
        ServerStandIn standIn = new ServerStandIn();
        System.setProperty(AppInfo.SERVER_PROPERTY, standIn.baseUrl());
        return standIn;
    }

    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        System.clearProperty(AppInfo.SERVER_PROPERTY);
        server.stop(0);
    }

    /** The requests received on a path, oldest first. */
    public synchronized List<Call> calls(String path) {
        List<Call> found = new ArrayList<Call>();
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** Queues a notification for the game's next message request; url and action may be null. */
    public synchronized void addMessage(String title, String content, String url, String action) {
        try {
            messages.add(new JSONObject().put("t", title).put("c", content).putOpt("u", url).putOpt("p", action));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void setMessageIntervalHours(double hours) {
        messageIntervalHours = hours;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            calls.add(new Call(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
            answer = answer(path);
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String answer(String path) {
        try {
            if (path.equals("/mess")) {
                JSONObject reply = messages.isEmpty() ? new JSONObject() : messages.removeFirst();
                return reply.put("i", messageIntervalHours).toString();
            }
            return null;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
