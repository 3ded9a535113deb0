package com.qihoo.gamecenter.sdk.plugin.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.plugin.Host;
import com.qihoo.gamecenter.sdk.plugin.invite.ToolbarTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolbarModuleTest {
    private final Host host = new Host();

    private ContainerActivity open() {
        ContainerActivity container = host.container(10, new Intent());
        assertNotNull(Host.find(container.findViewById(android.R.id.content), "是否关闭悬浮图标?\n关闭后下次登录将重新开启"));
        return container;
    }

    @Test
    public void code10ConfirmingClosesTheFloatingIconAndAnswersIt() {
        ToolbarTask.floatWindowShown = true;
        Host.find(open().findViewById(android.R.id.content), "确认").performClick();
        Host.idle();

        assertEquals("{\"errno\":0,\"data\":{\"close\":true}}", host.answer());
        assertFalse(ToolbarTask.floatWindowShown);
        ToolbarTask.floatWindowShown = true;
    }

    @Test
    public void cancellingKeepsTheIconAndClosesTheScreen() {
        ToolbarTask.floatWindowShown = true;
        ContainerActivity container = open();
        Host.find(container.findViewById(android.R.id.content), "取消").performClick();
        Host.idle();

        assertEquals("{\"errno\":0,\"data\":{\"close\":false}}", host.answer());
        assertTrue(ToolbarTask.floatWindowShown);
        assertTrue(container.isFinishing());
    }
}
