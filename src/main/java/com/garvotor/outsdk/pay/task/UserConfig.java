package com.garvotor.outsdk.pay.task;

import java.util.ArrayList;

/**
 * The pay server's settings for a user, and the user's bound cards (pay.quickpay.BankCard).
 */
public final class UserConfig {
    public int errorCode;
    public boolean needGuide;
    public boolean canUseSms;
    public boolean customerService;
    public boolean creditReloadMulti;
    /** Quick pays of this many fen or more need an SMS code. */
    public int creditVerifyAmount;
    public boolean bindQuerySucc;
    public ArrayList bindCards;
}
