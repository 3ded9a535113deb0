/*
 * Stand-in for the SPX engine's host activity (outside code: a renderer, not rebuilt here). Where
 * the engine would draw the game, it shows a plain placeholder.
 */
package com.opera.spx.lib.ext;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SpxExt extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView placeholder = new TextView(this);
        placeholder.setText("SPX engine stand-in");
        setContentView(placeholder);
    }
}
