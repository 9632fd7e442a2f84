/*
 * Mirrors view ids from R in the res package, so shop, popup and row code refers to them through
 * one class; each constant equals its R.id value. Sort ids 0 to 3 stand for price descending,
 * price ascending, stats descending and stats ascending. Filter ids 0 to 2 stand for all, not
 * downloaded and downloaded. Each option has a background, a text and a check id.
 */
package com.cylatra.res;

import com.cylatra.application.R;

/**
 * View ids, as aapt generates them in R
 */
public final class Ids {
  // Daily shop
  public static final int text_coins = R.id.text_coins;
  public static final int image_coin = R.id.image_coin;
  public static final int image_getcoins = R.id.image_getcoins;
  public static final int text_getcoins = R.id.text_getcoins;
  public static final int view_coins = R.id.view_coins;
  /**
   * The sort and filter buttons each open their popup; tapping any of an option's three views is
   * expected to select that option.
   */
  public static final int button_sort = R.id.button_sort;
  public static final int button_filter = R.id.button_filter;
  public static final int recycler_backgrounds = R.id.recycler_backgrounds;
  public static final int progress_loader = R.id.progress_loader;

  // Sort popup
  public static final int background_sort_0 = R.id.background_sort_0;
  public static final int background_sort_1 = R.id.background_sort_1;
  public static final int background_sort_2 = R.id.background_sort_2;
  public static final int background_sort_3 = R.id.background_sort_3;
  public static final int text_sort_0 = R.id.text_sort_0;
  public static final int text_sort_1 = R.id.text_sort_1;
  public static final int text_sort_2 = R.id.text_sort_2;
  public static final int text_sort_3 = R.id.text_sort_3;
  public static final int check_sort_0 = R.id.check_sort_0;
  public static final int check_sort_1 = R.id.check_sort_1;
  public static final int check_sort_2 = R.id.check_sort_2;
  public static final int check_sort_3 = R.id.check_sort_3;

  // Filter popup
  public static final int background_filter_0 = R.id.background_filter_0;
  public static final int background_filter_1 = R.id.background_filter_1;
  public static final int background_filter_2 = R.id.background_filter_2;
  public static final int text_filter_0 = R.id.text_filter_0;
  public static final int text_filter_1 = R.id.text_filter_1;
  public static final int text_filter_2 = R.id.text_filter_2;
  public static final int check_filter_0 = R.id.check_filter_0;
  public static final int check_filter_1 = R.id.check_filter_1;
  public static final int check_filter_2 = R.id.check_filter_2;

  // Background row
  public static final int image_preview = R.id.image_preview;
  public static final int text_cost = R.id.text_cost;
  public static final int button_apply = R.id.button_apply;
}
