package com.qihoo.gamecenter.sdk.plugin.login.view;

/**
 * A login view that LoginLayer hides when it shows another one.
 */
public interface Hideable {
    void hide();
}
