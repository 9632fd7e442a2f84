package com.cylatra.application.daily;

import com.cylatra.core.wallpaper.WallpaperItem;

/**
 * Comparator used to sort daily wallpapers by their price (from lower to higher)
 */
public class PriceAscComparator extends BackgroundComparator {
  @Override
  public int compare(WallpaperItem a, WallpaperItem b) {
    // For example, prices 3 and 5 give -2, so the cheaper item comes first.
    return a.getPrice() - b.getPrice();
  }
}
