/*
 * Stand-in for the project's servers (outside code that can't be had here): one loopback HTTP
 * server that answers the paths the project requests from its own state, and remembers every
 * request. start() binds a free loopback port and points the project at it through the one
 * setting, the system property "security.server" (HttpHelper.SERVER_PROPERTY). Each server it
 * stands in for is a part of its own in this folder, registering its paths here.
 */
package standin;

import com.qihoo.gamecenter.plugin.common.http.HttpHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerStandIn {

    /** One request as the server received it. */
    public static class Call {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> headers = new HashMap<String, String>();
        final List<String> setCookies = new ArrayList<String>();

        Call(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** Sets a cookie with the answer, as "name=value". */
        public void setCookie(String cookie) {
            setCookies.add(cookie);
        }

        /** A cookie the request sent; null when absent. */
        public String cookie(String name) {
            for (String pair : String.valueOf(headers.get("cookie")).split(";")) {
                if (pair.trim().startsWith(name + "=")) {
                    return pair.trim().substring(name.length() + 1);
                }
            }
            return null;
        }

        /** A parameter of the query or of a url-encoded form body; null when absent. */
        public String param(String name) {
            String value = find(query, name);
            return value != null ? value : find(body, name);
        }

        private static String find(String encoded, String name) {
            if (encoded == null) {
                return null;
            }
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(key).equals(name)) {
                    return eq < 0 ? "" : decode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return text;
            }
        }
    }

    /** Answers a request on one path; null answers 404. */
    public interface Route {
        String answer(Call call) throws Exception;
    }

    /** The server started last and not yet stopped, for the outside apps' stand-ins. */
    static ServerStandIn running;

    private final HttpServer server;
    private final List<Call> calls = new ArrayList<Call>();
    private final Map<String, Route> routes = new HashMap<String, Route>();

    public final Notices notices = new Notices(this);
    public final Billing billing = new Billing(this);
    public final Feedback feedback = new Feedback(this);
    public final GameCenter gameCenter = new GameCenter(this);
    public final Accounts accounts = new Accounts(this);
    public final Friends friends = new Friends(this);

    private ServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server and points the project at it. */
    public static ServerStandIn start() throws IOException {
        ServerStandIn standIn = new ServerStandIn();
        System.setProperty(HttpHelper.SERVER_PROPERTY, standIn.baseUrl());
        running = standIn;
        return standIn;
    }

    public String baseUrl() {
        InetSocketAddress address = server.getAddress();
        return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort();
    }

    public void stop() {
        System.clearProperty(HttpHelper.SERVER_PROPERTY);
        running = null;
        server.stop(0);
    }

    synchronized void route(String path, Route route) {
        routes.put(path, route);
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

    private void handle(HttpExchange exchange) throws IOException {
        String answer = null;
        Call call = null;
        try {
            call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), read(exchange.getRequestBody()));
            for (String name : exchange.getRequestHeaders().keySet()) {
                call.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            synchronized (this) {
                calls.add(call);
                Route route = routes.get(call.path);
                answer = route == null ? null : route.answer(call);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
        boolean page = answer != null && answer.startsWith("<html");
        exchange.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        for (String cookie : call == null ? new ArrayList<String>() : call.setCookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie + "; path=/");
        }
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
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
