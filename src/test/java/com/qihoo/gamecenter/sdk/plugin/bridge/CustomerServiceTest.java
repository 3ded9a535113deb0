/*
 * Drives the customer-service screens of function code 43 against the ServerStandIn server as user
 * 2001. It covers the feedback form, the question list with paging, a question's thread with text
 * and image posts, and the behaviour while the server is down. open builds the container through
 * Host and runs the main looper. The helpers find views by class, or by exact shown text under the
 * decor view, and they click and drag. waitFor polls while running queued main-looper work, for up
 * to about ten seconds.
 */
package com.qihoo.gamecenter.sdk.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotor.outsdk.cservice.CustProgressBar;
import com.garvotor.outsdk.cservice.FeedBackLayout;
import com.garvotor.outsdk.cservice.MessageFlow;
import com.garvotor.outsdk.cservice.MyQuestionsLayout;
import com.qihoo.gamecenter.plugin.common.http.HttpHelper;
import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private ServerStandIn server;
    private ContainerActivity container;

    @Before
    public void start() throws Exception {
        server = ServerStandIn.start();
        CurrentUser.setUser("2001", "tester", "13800000000", true);
        // as on a phone, where no list row is selected
        new android.app.Instrumentation().setInTouchMode(true);
        // Touch mode is set before open(), so the screens are built in it.
        open();
    }

    /** Code 43 as the host opens it: the container with the host's intent, whose dispatch runs the module. */
    private void open() {
        container = new Host().container(43, new Intent());
        // Idling runs the work queued when the container starts, so the module's views exist when
        // a test begins.
        idle();
    }

    @After
    public void close() {
        server.stop();
    }

    @Test
    public void feedbackWithAContactIsSentAndShowsInMyQuestions() throws Exception {
        FeedBackLayout form = find(FeedBackLayout.class);
        List<EditText> fields = all(form, EditText.class);
        fields.get(0).setText("ab");
        // A two-character description is refused locally with a toast, before any request is made.
        click(text("提交"));
        assertEquals("描述太简单了，再多说两句吧！", ShadowToast.getTextOfLatestToast());

        fields.get(0).setText("充值以后元宝没有到账");
        // The second field holds the contact. With the contact type left at its first entry, the
        // sent contact gets the "QQ：" prefix.
        fields.get(1).setText("12345");
        click(text("提交"));
        waitFor(() -> "提交成功，我们将尽快处理您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
        ServerStandIn.Call sent = server.calls("/feedback/add.json").get(0);
        // One call only: the refused first attempt never reached the server.
        assertEquals(1, server.calls("/feedback/add.json").size());
        assertEquals("QQ：12345", sent.param("contact"));
        assertEquals("2001", sent.param("user_id"));
        // A successful send clears the description field.
        assertEquals("", fields.get(0).getText().toString());

        click(text("我的问题"));
        ListView list = all(find(MyQuestionsLayout.class), ListView.class).get(0);
        // The list shows one row once /feedback/my_list.json returns the question just sent.
        waitFor(() -> list.getChildCount() == 1);
        text("充值以后元宝没有到账");
        text("已发送");
    }

    @Test
    public void myQuestionsWithNoneYetLoadsWithoutAFailure() throws Exception {
        click(text("我的问题"));
        MyQuestionsLayout questions = find(MyQuestionsLayout.class);
        // Loading is over when no CustProgressBar is left inside the question list layout.
        waitFor(() -> all(questions, CustProgressBar.class).isEmpty());
        assertEquals(1, server.calls("/feedback/my_list.json").size());
        text("您还没有提过意见，如有问题Example游戏客服随时为您服务~");
        // No toast at all: an empty list must not be reported as a load failure.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void myQuestionsPageOlderAtTheBottomAndNewerAtTheTop() throws Exception {
        for (int i = 1; i <= 15; i++) {
            server.feedback.ask("2001", "", "question " + i);
        }
        click(text("我的问题"));
        ListView list = all(find(MyQuestionsLayout.class), ListView.class).get(0);
        // The first page holds 10 of the 15 questions, the newest ones.
        waitFor(() -> list.getCount() == 10);

        // Dragging up by 3000 px reaches the bottom and asks for the older page. The request
        // carries id=6 and dir=-1, which brings the five remaining questions.
        drag(list, -3000);
        waitFor(() -> list.getCount() == 15);
        // The regex keeps only the id and dir parameters, dropping what comes before them and the
        // t parameter after.
        assertEquals("id=6&dir=-1", server.calls("/feedback/my_list.json").get(1).query.replaceAll(".*&(id=.*)&t=.*", "$1"));
        text("question 1");

        server.feedback.ask("2001", "", "question 16");
        // Dragging down at the top asks for newer questions with id=0 and dir=1, and question 16
        // lands in the first row.
        drag(list, 5000);
        waitFor(() -> list.getCount() == 16);
        assertEquals("id=0&dir=1", server.calls("/feedback/my_list.json").get(2).query.replaceAll(".*&(id=.*)&t=.*", "$1"));
        // In a question row, the third TextView carries the question text.
        assertEquals("question 16", ((TextView) all(list.getAdapter().getView(0, null, list), TextView.class).get(2)).getText().toString());
    }

    @Test
    public void aThreadTakesRepliesWithTextAndWithAnImage() throws Exception {
        int tid = server.feedback.ask("2001", "", "无法登录游戏");
        server.feedback.reply(tid, "请更新到最新版本再试");
        click(text("我的问题"));
        ListView questions = all(find(MyQuestionsLayout.class), ListView.class).get(0);
        waitFor(() -> questions.getChildCount() == 1);
        // The row shows this marker because the server already holds a reply to the question.
        text("新回复");
        // tid is passed as the row id, which opens that question's thread.
        questions.performItemClick(questions.getChildAt(0), 0, tid);
        MessageFlow thread = find(MessageFlow.class);
        ListView posts = all(thread, ListView.class).get(0);
        // Two posts: the question and the reply.
        waitFor(() -> posts.getChildCount() == 2);
        text("请更新到最新版本再试");

        // Advancing the main looper by 200 ms lets work delayed up to that long run before a post
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        posts.performItemClick(posts.getChildAt(0), 0, 0);
        idle();
        InputMethodManager keyboard = (InputMethodManager) container.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping a post must bring up the soft keyboard for the reply input.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        EditText input = all(thread, EditText.class).get(0);
        input.setText("更新了还是不行");
        click(text("发送"));
        waitFor(() -> shows("更新了还是不行"));
        // The text reply goes to /feedback/add.json with the thread's tid.
        assertEquals(String.valueOf(tid), server.calls("/feedback/add.json").get(0).param("tid"));

        // The attachment button is found by its tag and must start ACTION_PICK on external images.
        click(thread.findViewWithTag("to_add_attachment"));
        IntentForResult pick = shadowOf(container).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        File image = new File(container.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(image);
        // A real 8x8 PNG written to the cache dir is returned as the picked image's URI.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(container).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        input.setText("screenshot attached");
        click(text("发送"));
        waitFor(() -> shows("screenshot attached"));
        ServerStandIn.Call upload = server.calls("/feedback/add.json").get(1);
        // With an image, the post goes out as multipart form data whose file part is named
        // cservice_attachment.jpg, even though a PNG was picked.
        assertTrue(upload.headers.get("content-type").startsWith("multipart/form-data"));
        assertTrue(upload.body.contains("filename=\"cservice_attachment.jpg\""));
        // Four posts: the question, the reply and the two posts sent here.
        assertEquals(4, posts.getCount());
        text("[图片]");

        container.onBackPressed();
        // The first back returns to the list, and its row's second TextView must show the sent
        // status. The second back finishes the container.
        waitFor(() -> questions.isShown() && "已发送".equals(((TextView) all(questions.getChildAt(0), TextView.class).get(1)).getText()));
        container.onBackPressed();
        assertTrue(container.isFinishing());
    }

    @Test
    public void withTheServerDownTheFormKeepsItsDraftAndMyQuestionsOffersARetry() throws Exception {
        // The base URL is read before stop, so HttpHelper.SERVER_PROPERTY can point requests at
        // the now closed address.
        String base = server.baseUrl();
        server.stop();
        System.setProperty(HttpHelper.SERVER_PROPERTY, base);
        List<EditText> fields = all(find(FeedBackLayout.class), EditText.class);
        fields.get(0).setText("游戏经常闪退");
        // The second contact type is picked so its choice can be checked after reopening.
        find(Spinner.class).setSelection(1);
        idle();
        fields.get(1).setText("13800000000");
        click(text("提交"));
        waitFor(() -> "提交失败!".equals(ShadowToast.getTextOfLatestToast()));

        click(text("我的问题"));
        waitFor(() -> "加载失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        // A new server is started with the question on it, and clicking the empty-list text is
        // what retries the load.
        server = ServerStandIn.start();
        server.feedback.ask("2001", "", "游戏经常闪退");
        click(text("您还没有提过意见，如有问题Example游戏客服随时为您服务~"));
        waitFor(() -> shows("游戏经常闪退"));

        container.finish();
        // Finishing and reopening the container shows the draft kept: description, contact type
        // and contact come back as entered.
        open();
        fields = all(find(FeedBackLayout.class), EditText.class);
        assertEquals("游戏经常闪退", fields.get(0).getText().toString());
        assertEquals("手机", find(Spinner.class).getSelectedItem());
        assertEquals("13800000000", fields.get(1).getText().toString());
    }

    /** A finger drag over the view by dy pixels, then the fling settles. */
    private static void drag(View view, int dy) {
        // All events share down time t. The ten moves spread dy evenly, 10 ms apart; for dy =
        // -3000 each step moves 300 px up. The up comes at the final position at t + 200.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Runs what the gesture queued, such as the page request it starts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Turns the AssertionError from text into false, so waitFor can poll for a text that is not
     * there yet.
     */
    private boolean shows(String text) {
        try {
            return text(text) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /**
     * Only shown, non-editable TextViews count, so text typed into a field never matches; a miss
     * fails the test at once.
     */
    private TextView text(String shown) {
        for (TextView view : all(container.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && !(view instanceof EditText) && shown.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + shown);
    }

    private <T extends View> T find(Class<T> type) {
        // Takes the first match in breadth-first order; an IndexOutOfBoundsException is thrown
        // when there is none.
        return all(container.getWindow().getDecorView(), type).get(0);
    }

    /**
     * Breadth-first walk with views as the queue: it grows while i advances, so no recursion is
     * needed, and the root itself is checked too.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<View> views = new ArrayList<View>();
        List<T> found = new ArrayList<T>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (type.isInstance(views.get(i))) {
                found.add(type.cast(views.get(i)));
            }
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return found;
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // The looper runs before each check, so queued UI updates land; 200 tries 50 ms apart
            // give about ten seconds.
            idle();
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
