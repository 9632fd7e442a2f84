package com.cylatra.application.daily;

import com.cylatra.core.wallpaper.WallpaperItem;

/**
 * Comparator used to sort daily wallpapers by their statistics (from higher to lower)
 */
public class StatsDescComparator extends BackgroundComparator {
  @Override
  public int compare(WallpaperItem a, WallpaperItem b) {
    // Ties on likes fall to downloads, then views; e.g. equal likes and downloads of 7 and 2 put
    // the 7 first.
    if (a.likes != b.likes)
      return b.likes - a.likes;

    if (a.downloads != b.downloads)
      return b.downloads - a.downloads;

    return b.views - a.views;
  }
}
