package com.qihoo.gamecenter.sdk.plugin.task.update;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.plugin.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTaskTest {
    @Test
    public void code41SaysTheInstalledVersionIsNotOlderThanTheOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerStandIn server = ServerStandIn.start();
        try {
            server.gameCenter.offerUpdate(1, "1.0", "http://dl.example/game-1.0.apk");

            JSONObject offer = new JSONObject(new Host().execute(41, app, new Intent()));

            assertEquals(false, offer.getJSONObject("data").getBoolean("update"));
        } finally {
            server.stop();
        }
    }
}
