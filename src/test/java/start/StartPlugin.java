package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.plugin.StringResolver;
import com.qihoo.gamecenter.sdk.plugin.UiStringKey;
import com.qihoo.gamecenter.sdk.plugin.modules.AdapterModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ServerStandIn;

/**
 * Opens the plug-in at a function code (-Dcode, default 1) through the host's container stand-in,
 * as the host does (the README's plug-in start command); with -Dlogin=true it types the demo
 * account into the login screen and taps login. Prints the screen, its PNG and what the host got.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPlugin {
    @Test
    public void plugin() throws Exception {
        int code = Integer.parseInt(System.getProperty("code", "1"));
        ServerStandIn server = ServerStandIn.start();
        server.accounts.add("demo", "demo123", "13800000000");
        System.out.println("Demo account: demo / demo123");
        List<String> host = new CopyOnWriteArrayList<String>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContainerActivity.class).putExtra("function_code", code)
                .putExtra("callback_id", ActivityCallbackManager.register(host::add)).putExtra("insdk_version", "1.0")
                .putExtra("screen_orientation", true);
        ContainerActivity container = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        // The container's own dispatch needs DispatcherImpl; until it is in the build, the module
        // for the code runs here, as it would.
        if (code == 1 || code == 14) {
            new AdapterModule().run(container, 0, intent);
        } else {
            System.out.println("No module joined for code " + code);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Screens.show(container, "plugin-" + code);
        if (Boolean.getBoolean("login") && code == 1) {
            List<EditText> fields = new ArrayList<EditText>();
            View root = container.getWindow().getDecorView();
            collect(root, fields);
            fields.get(0).setText("demo");
            fields.get(1).setText("demo123");
            find(root, StringResolver.getString(UiStringKey.pay_login_txt)).performClick();
            for (int i = 0; i < 400 && host.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
        }
        System.out.println("Host got: " + (host.isEmpty() ? "(nothing yet)" : String.join("\n", host)));
        server.stop();
    }

    private static void collect(View view, List<EditText> fields) {
        if (view instanceof EditText && view.isShown()) {
            fields.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), fields);
        }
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
