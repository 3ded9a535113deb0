package com.qihoo.gamecenter.sdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvotor.outsdk.Dispatcher;
import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls the plug-in as the host does, for tests, and keeps what it answers. */
public final class Host {
    public final List<String> answers = new CopyOnWriteArrayList<String>();
    private final IDispatcherCallback callback = answers::add;

    /** A host that has opened no screen yet (the plug-in keeps none from an earlier test). */
    public Host() {
        Dispatcher.reset();
    }

    /** The container the host starts for a function code, with the intent's extras: its dispatch runs the module. */
    public ContainerActivity container(int functionCode, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), ContainerActivity.class)
                .putExtra("function_code", functionCode)
                .putExtra("callback_id", ActivityCallbackManager.register(callback));
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
    }

    /** Makes the background call of a function code as the host does, through DispatcherImpl.execute. */
    public void start(int functionCode, Context context, Intent intent) {
        new DispatcherImpl().execute(context, 0, functionCode, intent, callback);
    }

    /** Makes the background call and waits for its answer. */
    public String execute(int functionCode, Context context, Intent intent) {
        start(functionCode, context, intent);
        return answer();
    }

    /** The first answer, waiting for it while the main looper runs. */
    public String answer() {
        for (int i = 0; i < 800 && answers.isEmpty(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                break;
            }
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view showing exactly this text (or this hint), or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown text fields under the view, in layout order. */
    public static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText && view.isShown()) {
            fields.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collectFields(((ViewGroup) view).getChildAt(i), fields);
        }
    }
}
