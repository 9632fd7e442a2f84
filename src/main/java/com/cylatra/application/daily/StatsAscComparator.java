package com.cylatra.application.daily;

import com.cylatra.core.wallpaper.WallpaperItem;

/**
 * Comparator used to sort daily wallpapers by their statistics (from lower to higher)
 */
public class StatsAscComparator extends BackgroundComparator {
  @Override
  public int compare(WallpaperItem a, WallpaperItem b) {
    // Ties on likes fall to downloads, then views; e.g. equal likes and downloads of 2 and 7 put
    // the 2 first.
    if (a.likes != b.likes)
      return a.likes - b.likes;

    if (a.downloads != b.downloads)
      return a.downloads - b.downloads;

    return a.views - b.views;
  }
}
