/*
 * Stand-in for the host SDK's constants (outside code). The host's pinned certificate is not
 * here: with no bytes, HttpUtils falls back to the system's trust store.
 */
package com.qihoo.gamecenter.sdk.protocols;

public class CommonConstants {
    public static final byte[] QH_HTTPS_CER_BYTES = new byte[0];
}
