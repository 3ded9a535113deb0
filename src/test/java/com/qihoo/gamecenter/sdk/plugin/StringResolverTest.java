/*
 * Checks that StringResolver.getString returns the key's own name when it has no text, as for
 * op_success, and returns its text otherwise.
 */
package com.qihoo.gamecenter.sdk.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringResolverTest {

    @Test
    public void keyWithoutEntryGivesItsNameAndKeyWithEntryGivesItsText() {
        assertEquals("op_success", StringResolver.getString(UiStringKey.op_success));
        assertEquals("注册", StringResolver.getString(UiStringKey.reg_btn));
    }
}
