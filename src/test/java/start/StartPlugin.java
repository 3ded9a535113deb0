package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.plugin.DispatcherImpl;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServerStandIn;

/**
 * Opens the plug-in at a function code (-Dcode, default 1) as the host does (the README's plug-in
 * start command): a screen's code through the container stand-in, whose dispatch runs its module; a
 * background call's through DispatcherImpl.execute, over a game activity. With -Dlogin=true it types
 * the demo account into the login screen (code 1) and taps login, before any other code. Prints the
 * screen (and a dialog over it), their PNGs and what the host got.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPlugin {
    /** The codes the host opens as screens (the others are background calls). */
    private static final List<Integer> SCREENS = Arrays.asList(1, 2, 3, 5, 6, 10, 14, 24, 29, 37, 38, 39, 40, 42, 43, 53, 54, 55, 56, 63);

    @Test
    public void plugin() throws Exception {
        int code = Integer.parseInt(System.getProperty("code", "1"));
        boolean login = Boolean.getBoolean("login");
        ServerStandIn server = ServerStandIn.start();
        server.accounts.add("demo", "demo123", "13800000000");
        System.out.println("Demo account: demo / demo123");
        if (login && code != 1) {
            // the login screen first, as a game logs in before its other calls
            List<String> answers = new CopyOnWriteArrayList<String>();
            logIn(open(1, answers), answers);
            System.out.println("Logged in: " + answers);
        }
        List<String> host = new CopyOnWriteArrayList<String>();
        Activity screen;
        if (SCREENS.contains(code)) {
            screen = open(code, host);
        } else {
            screen = Robolectric.buildActivity(Activity.class).setup().get();
            new DispatcherImpl().execute(screen, 0, code, intent(), host::add);
        }
        // the screen loads, or the call answers or shows a dialog
        for (int i = 0; i < (SCREENS.contains(code) ? 40 : 400) && host.isEmpty() && ShadowDialog.getLatestDialog() == null; i++) {
            idle();
        }
        idle();
        Screens.show(screen, "plugin-" + code);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            Screens.show(dialog.getWindow().getDecorView(), "plugin-" + code + "-dialog");
        }
        if (login && code == 1) {
            logIn(screen, host);
        }
        System.out.println("Host got: " + (host.isEmpty() ? "(nothing yet)" : String.join("\n", host)));
        server.stop();
    }

    /** The host's intent: its extras for every screen (the pay screen's order among them). */
    private static Intent intent() {
        return new Intent().putExtra("insdk_version", "1.0").putExtra("screen_orientation", true)
                .putExtra("qihoo_user_id", "u1").putExtra("access_token", "token1").putExtra("product_id", "p1")
                .putExtra("product_name", "金币").putExtra("amount", "600").putExtra("app_order_id", "demo-1")
                .putExtra("notify_uri", "http://game.example/notify");
    }

    /** The container the host starts for a screen's code: its dispatch runs the module. */
    private static Activity open(int code, List<String> answers) {
        Intent intent = intent().setClass(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("function_code", code).putExtra("callback_id", ActivityCallbackManager.register(answers::add));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /** Types the demo account into the login screen, taps login and waits for the answer. */
    private static void logIn(Activity screen, List<String> answers) throws InterruptedException {
        List<EditText> fields = new ArrayList<EditText>();
        View root = screen.getWindow().getDecorView();
        Host.collectFields(root, fields);
        fields.get(0).setText("demo");
        fields.get(1).setText("demo123");
        find(root, StringResolver.getString(UiStringKey.pay_login_txt)).performClick();
        for (int i = 0; i < 400 && answers.isEmpty(); i++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(25);
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && view.isShown() && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
