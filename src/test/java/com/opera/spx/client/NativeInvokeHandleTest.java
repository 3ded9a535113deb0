/*
 * Runs NativeInvokeHandle.onNativeInvoke inside a started Main activity. A "read" call returns the
 * text of a file under the folder named by Main.getdirName(). "closewin" returns an empty string,
 * and "login" returns a fixed reply. A read gets "-1" when the file is missing or the path leaves
 * that folder.
 */
package com.opera.spx.client;

import static org.junit.Assert.assertEquals;

import com.galmero.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class NativeInvokeHandleTest {
    private final NativeInvokeHandle handle = new NativeInvokeHandle();

    @Before
    public void startGame() {
        // setup() creates, starts and resumes Main before each test, so the activity is up before
        // any Main.getdirName() call in the tests.
        Robolectric.buildActivity(Main.class).setup();
    }

    @Test
    public void answersTheEngineWithGameFilesAndItsFixedCalls() throws Exception {
        write(new File(Main.getdirName(), "levels/1.json"), "{\"level\":1}");

        assertEquals("{\"level\":1}", handle.onNativeInvoke("read", "levels/1.json"));
        assertEquals("", handle.onNativeInvoke("closewin", "levels/1.json"));
        assertEquals("ssss", handle.onNativeInvoke("login", "login3"));
    }

    @Test
    public void refusesMissingFilesAndPathsOutsideTheDataFolder() throws Exception {
        File base = new File(Main.getdirName());
        // The file really exists one level above the data folder, so the "-1" for "../secret.txt"
        // comes from the path check and not from a missing file.
        write(new File(base.getParentFile(), "secret.txt"), "outside");

        assertEquals("-1", handle.onNativeInvoke("read", "../secret.txt"));
        assertEquals("-1", handle.onNativeInvoke("read", "missing.txt"));
    }

    private static void write(File file, String text) throws IOException {
        // mkdirs creates levels/ and any other parents that are not there yet; its result is
        // ignored because the folder may already exist.
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
