/*
 * Eagerly created singleton that stores one shared SpxExt reference for later retrieval.
 */
package com.galmero;

import android.util.Log;

import com.opera.spx.lib.ext.SpxExt;

public class TestSingle {
    public static TestSingle instance = new TestSingle();
    private SpxExt main;

    private TestSingle() {
    }

    public static TestSingle get() {
        return instance;
    }

    public void setMain(SpxExt main) {
        Log.d("mylog", "setMain");
        this.main = main;
    }

    /**
     * Returns null until setMain has been called.
     */
    public SpxExt getMain() {
        return main;
    }
}
