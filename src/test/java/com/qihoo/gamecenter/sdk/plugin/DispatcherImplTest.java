/*
 * Drives DispatcherImpl through Host, which starts ContainerActivity with a function code and
 * callback id as the host does. Codes 3, 5 and 99 must leave the container empty and open with no
 * answer. Code 10 must finish a second container while the first is still open, and open normally
 * again once the first is finished.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What DispatcherImpl does for codes without a module of their own, and its repeated-request guard. */
@RunWith(RobolectricTestRunner.class)
public class DispatcherImplTest {
    /**
     * The exact text expected on the code 10 screen.
     */
    private static final String CONFIRM = "是否关闭悬浮图标?\n关闭后下次登录将重新开启";
    /**
     * Host's constructor calls Dispatcher.reset(), so each test instance starts with no screen
     * recorded.
     */
    private final Host host = new Host();

    /**
     * Counts the children of the content frame; 0 means no module added a view to the container.
     */
    private static int views(Activity container) {
        return ((ViewGroup) container.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void codes3And5RunNothingAndTheContainerStaysAsItIs() {
        for (int code : new int[] { 3, 5 }) {
            ContainerActivity container = host.container(code, new Intent());
            Host.idle();
            assertEquals(0, views(container));
            assertFalse(container.isFinishing());
        }
        // No code here sent anything to the callback.
        assertTrue(host.answers.isEmpty());
    }

    @Test
    public void theSameCodeAgainWhileItsScreenIsUpFinishesTheNewContainer() {
        ContainerActivity first = host.container(10, new Intent());
        ContainerActivity again = host.container(10, new Intent());
        assertTrue(again.isFinishing());
        assertEquals(0, views(again));
        assertFalse(first.isFinishing());

        // Finishing the first container clears the guard, so the third container stays open and
        // shows the CONFIRM text.
        first.finish();
        ContainerActivity next = host.container(10, new Intent());
        assertFalse(next.isFinishing());
        assertNotNull(Host.find(next.findViewById(android.R.id.content), CONFIRM));
    }

    @Test
    public void anUnknownCodeRunsNothingAndGetsNoAnswer() {
        ContainerActivity container = host.container(99, new Intent());
        // The background call through DispatcherImpl.execute must give no answer for 99 either.
        host.start(99, RuntimeEnvironment.getApplication(), new Intent());
        Host.idle();
        assertEquals(0, views(container));
        assertFalse(container.isFinishing());
        assertTrue(host.answers.isEmpty());
    }
}
