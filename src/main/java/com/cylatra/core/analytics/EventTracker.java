/*
 * Turns each user action into a fixed event string and logs it at info level under the
 * EventTracker tag. Every public method goes through the private track. Screen events carry the
 * activity's simple class name, so DailyShopActivity yields "screen DailyShopActivity". Download
 * events carry the given name.
 */
package com.cylatra.core.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Tracks the user's actions in the Android log, in place of an analytics service
 */
public final class EventTracker {
  private static void track(String event) {
    Log.i("EventTracker", event);
  }

  public static void trackScreen(Activity activity) {
    track("screen " + activity.getClass().getSimpleName());
  }

  public static void trackBuyPrompt() {
    track("buy_prompt");
  }

  public static void trackDownloadStart() {
    track("download_start");
  }

  /**
   * The name is appended as given, so a null name logs as "downloaded null".
   */
  public static void trackDownloaded(String name) {
    track("downloaded " + name);
  }

  public static void trackCustomizeFailed() {
    track("customize_failed");
  }

  public static void trackSortPriceDesc() {
    track("sort_price_desc");
  }

  public static void trackSortPriceAsc() {
    track("sort_price_asc");
  }

  public static void trackSortStatsDesc() {
    track("sort_stats_desc");
  }

  public static void trackSortStatsAsc() {
    track("sort_stats_asc");
  }

  public static void trackFilterAll() {
    track("filter_all");
  }

  public static void trackFilterNotDownloaded() {
    track("filter_not_downloaded");
  }

  public static void trackFilterDownloaded() {
    track("filter_downloaded");
  }
}
