/*
 * Maps the shop screen, its sort and filter popups, and the row to their R.layout ids;
 * BackgroundHolder inflates backgroundRow.
 */
package com.cylatra.res;

import com.cylatra.application.R;

/**
 * Layout ids, as aapt generates them in R
 */
public final class Layouts {
  public static final int dailyShop = R.layout.daily_shop;
  public static final int sortPopup = R.layout.sort_popup;
  public static final int filterPopup = R.layout.filter_popup;
  public static final int backgroundRow = R.layout.background_row;
}
