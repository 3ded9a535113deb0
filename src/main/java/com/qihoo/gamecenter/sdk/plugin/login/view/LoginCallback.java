package com.qihoo.gamecenter.sdk.plugin.login.view;

import java.util.Map;

/**
 * The login flow's view switcher (LoginLayer): every login view asks it for the next state (0
 * hides all, 2 the input, 4 the auto-login progress, 7 another phone number, 12 one-key, ...),
 * with the state's parameters. The views call it under three more names, each the same step.
 */
public interface LoginCallback {
    void changeTo(int state, Map params, String trace);

    int getState();

    default void onAction(int state, Map params) {
        changeTo(state, params, "onAction");
    }

    default void changeState(int state, Map params) {
        changeTo(state, params, "changeState");
    }

    default void onResult(int state, Map params) {
        changeTo(state, params, "onResult");
    }
}
