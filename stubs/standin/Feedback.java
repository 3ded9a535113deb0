/*
 * Part of the server stand-in (see ServerStandIn): the customer-service feedback server. It keeps
 * each user's questions (threads) and their posts. /feedback/add.json takes a new question, or a
 * reply to thread tid, as a form or as a multipart upload with an attached image;
 * /feedback/my_list.json pages a user's threads and /feedback/detail.json a thread's posts, both
 * by an anchor id and a direction (dir -1: before the anchor, or the newest when it is 0; dir 1:
 * after it), newest first, PAGE at a time. A thread's status is 1 after the user's post, 2 after
 * a staff answer (made by a test's or run's own call, reply()) and 3 once the user has read it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Feedback {
    public static final int PAGE = 10;

    private static class Post {
        int id;
        int type; // 0 the user's, 1 customer service's
        String content;
        String time;
        String attachUrl = "";
    }

    private static class Question {
        int id;
        String user;
        String contact;
        int status;
        final List<Post> posts = new ArrayList<Post>();
    }

    private final ServerStandIn server;
    private final List<Question> threads = new ArrayList<Question>();
    private int nextThreadId = 1;
    private int nextPostId = 1;

    Feedback(ServerStandIn server) {
        this.server = server;
        server.route("/feedback/add.json", this::add);
        server.route("/feedback/my_list.json", this::myList);
        server.route("/feedback/detail.json", this::detail);
    }

    private synchronized String add(ServerStandIn.Call call) throws Exception {
        Map<String, String> form = multipart(call);
        String user = form != null ? form.get("user_id") : call.param("user_id");
        String question = form != null ? form.get("question") : call.param("question");
        String tid = form != null ? form.get("tid") : call.param("tid");
        String attachment = form != null ? form.get("atta") : null;
        if (user == null || user.isEmpty() || ((question == null || question.trim().isEmpty()) && attachment == null)) {
            return error("nothing to post");
        }
        Question thread;
        if (tid == null) {
            thread = find(ask(user, form != null ? form.get("contact") : call.param("contact"), question));
        } else {
            thread = find(Integer.parseInt(tid));
            if (thread == null || !thread.user.equals(user)) {
                return error("no such question");
            }
            post(thread, 0, question);
        }
        Post posted = thread.posts.get(thread.posts.size() - 1);
        if (attachment != null) {
            posted.attachUrl = server.baseUrl() + "/feedback/atta/" + posted.id + "/" + attachment;
        }
        return new JSONObject().put("error_code", 0).put("tid", thread.id).put("id", posted.id).toString();
    }

    private synchronized String myList(ServerStandIn.Call call) throws Exception {
        if (call.param("user_id") == null || call.param("user_id").isEmpty()) {
            return error("not logged in");
        }
        List<Question> own = new ArrayList<Question>();
        for (Question thread : threads) {
            if (thread.user.equals(call.param("user_id"))) {
                own.add(0, thread);
            }
        }
        JSONArray page = new JSONArray();
        for (Question thread : own) {
            if (page.length() < PAGE && within(thread.id, call)) {
                Post last = thread.posts.get(thread.posts.size() - 1);
                page.put(new JSONObject().put("id", thread.id).put("time", last.time)
                        .put("content", thread.posts.get(0).content).put("status", thread.status));
            }
        }
        return new JSONObject().put("error_code", 0).put("threads", page).toString();
    }

    private synchronized String detail(ServerStandIn.Call call) throws Exception {
        Question thread = find(Integer.parseInt(call.param("pid")));
        if (thread == null) {
            return error("no such question");
        }
        if (thread.status == 2) {
            thread.status = 3;
        }
        JSONArray page = new JSONArray();
        int more = 0;
        for (int i = thread.posts.size() - 1; i >= 0; i--) {
            Post post = thread.posts.get(i);
            if (within(post.id, call)) {
                if (page.length() == PAGE) {
                    more = 1;
                    break;
                }
                page.put(new JSONObject().put("id", post.id).put("time", post.time).put("content", post.content)
                        .put("type", post.type).put("atta_url", post.attachUrl));
            }
        }
        int lastId = thread.posts.get(thread.posts.size() - 1).id;
        return new JSONObject().put("error_code", 0).put("posts", page).put("last_id", lastId).put("more", more).toString();
    }

    /** Whether an id lies on the asked side of the anchor (id, dir). */
    private static boolean within(int id, ServerStandIn.Call call) {
        int anchor = Integer.parseInt(call.param("id"));
        return "1".equals(call.param("dir")) ? id > anchor : anchor == 0 || id < anchor;
    }

    /** A user's new question, as the form sends it; returns its thread's id. */
    public synchronized int ask(String user, String contact, String question) {
        Question thread = new Question();
        thread.id = nextThreadId++;
        thread.user = user;
        thread.contact = contact;
        threads.add(thread);
        post(thread, 0, question);
        return thread.id;
    }

    /** Customer service answers thread tid; returns the answer's post id. */
    public synchronized int reply(int tid, String answer) {
        Question thread = find(tid);
        post(thread, 1, answer);
        return thread.posts.get(thread.posts.size() - 1).id;
    }

    /** The contact a question was sent with. */
    public synchronized String contact(int tid) {
        return find(tid).contact;
    }

    private void post(Question thread, int type, String content) {
        Post post = new Post();
        post.id = nextPostId++;
        post.type = type;
        post.content = content == null ? "" : content;
        post.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        thread.posts.add(post);
        thread.status = type == 0 ? 1 : 2;
    }

    private Question find(int tid) {
        for (Question thread : threads) {
            if (thread.id == tid) {
                return thread;
            }
        }
        return null;
    }

    private static String error(String message) throws Exception {
        return new JSONObject().put("error_code", 1).put("error_msg", message).toString();
    }

    /** The fields of a multipart body, a file field's value being its file name; null for a form. */
    private static Map<String, String> multipart(ServerStandIn.Call call) {
        String type = call.headers.get("content-type");
        if (type == null || !type.startsWith("multipart/")) {
            return null;
        }
        Map<String, String> fields = new HashMap<String, String>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Pattern name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
        for (String part : call.body.split(Pattern.quote(boundary))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(start < 0 ? "" : part.substring(0, start));
            if (m.find()) {
                fields.put(m.group(1), m.group(3) != null ? m.group(3) : part.substring(start + 4, part.length() - 2));
            }
        }
        return fields;
    }
}
