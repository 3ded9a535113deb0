/*
 * Single-method callback interface that receives a TokenInfo object.
 */
package com.galmero;

public interface TokenInfoListener {

    public void onGotTokenInfo(TokenInfo tokenInfo);

}
