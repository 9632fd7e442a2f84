/*
 * Reads and writes the coin count under the coin_balance key of the default shared preferences,
 * using the App instance as the context.
 */
package com.cylatra.application;

import android.preference.PreferenceManager;

/**
 * The user's coins, kept in the app's preferences; -1 until a balance was ever set
 */
public class CoinBalance {
  public int getBalance() {
    return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getInt("coin_balance", -1);
  }

  /**
   * apply writes to disk in the background, but a getBalance right after already sees the new
   * value.
   */
  public void setBalance(int coins) {
    PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putInt("coin_balance", coins).apply();
  }
}
