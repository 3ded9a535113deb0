/*
 * Stand-in for the Weibo app's sign-in activity (outside code): started for a result, it answers
 * at once with the authorization of the weibo user signed in on it (a test's or a run's own call
 * signs one in), or cancels when none is.
 */
package com.sina.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SSOActivity extends Activity {
    private static Intent signedIn;

    /** Signs a weibo user in: its id, screen name, token, and the token's lifetime in seconds. */
    public static synchronized void signIn(String uid, String userName, String token, long expiresIn) {
        signedIn = new Intent().putExtra("uid", uid).putExtra("userName", userName).putExtra("access_token", token)
                .putExtra("expires_in", expiresIn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (SSOActivity.class) {
            setResult(signedIn == null ? RESULT_CANCELED : RESULT_OK, signedIn == null ? null : new Intent(signedIn));
        }
        finish();
    }
}
