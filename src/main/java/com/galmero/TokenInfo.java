package com.galmero;

/**
 * A token obtained for the game, handed on through TokenInfoListener.
 */
public class TokenInfo {
}
