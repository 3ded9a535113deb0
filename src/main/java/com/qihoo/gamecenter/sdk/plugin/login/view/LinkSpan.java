package com.qihoo.gamecenter.sdk.plugin.login.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ClickSpan;
import com.qihoo.gamecenter.sdk.plugin.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A linked line of the find-password panel, in its own colour: type -1 opens the account site's
 * password page in a browser, type 0 starts a mail to the address in the line.
 */
class LinkSpan extends ClickSpan {
    static final String FIND_PWD_URL = "http://account.example/findpwd";
    private final FindPasswordDialog owner;
    private final int color;
    private final int type;

    LinkSpan(FindPasswordDialog owner, int color, int type) {
        this.owner = owner;
        this.color = color;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FIND_PWD_URL));
        if (type == 0) {
            Matcher mail = Pattern.compile("[\\w.+-]+@[\\w.-]+").matcher(((TextView) widget).getText());
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (mail.find() ? mail.group() : "")));
        }
        try {
            owner.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("LinkSpan", "no app for " + intent.getData(), e);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
