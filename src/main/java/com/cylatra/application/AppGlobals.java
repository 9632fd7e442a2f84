/*
 * Holds one CoinBalance that every caller shares through a static field.
 */
package com.cylatra.application;

/**
 * State shared by the whole app
 */
public final class AppGlobals {
  public static final CoinBalance coinBalance = new CoinBalance();
}
