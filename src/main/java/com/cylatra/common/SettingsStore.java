/*
 * One shared instance writes int settings into the default shared preferences, the same file
 * CoinBalance uses; each write is applied asynchronously.
 */
package com.cylatra.common;

import android.preference.PreferenceManager;

import com.cylatra.application.App;

/**
 * The app's settings, kept in its preferences
 */
public final class SettingsStore {
  private static final SettingsStore instance = new SettingsStore();

  public static SettingsStore getInstance() {
    return instance;
  }

  public void put(String key, int value) {
    PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit().putInt(key, value).apply();
  }
}
