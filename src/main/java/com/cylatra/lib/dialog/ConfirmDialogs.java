/*
 * Passes everything to Dialogs.show and appends the item's cost sentence straight after the
 * message with no space added; a message "Buy? " and cost 5 give "Buy? This wallpaper costs 5
 * coins.".
 */
package com.cylatra.lib.dialog;

import android.app.Activity;
import android.view.View;

import com.cylatra.core.wallpaper.WallpaperItem;

import java.util.Locale;

/**
 * Confirmation dialogs that show what an item costs
 */
public final class ConfirmDialogs {
  public static void showConfirm(Activity activity, String title, String message, String yes,
                                 View.OnClickListener onYes, String no, View.OnClickListener onNo,
                                 WallpaperItem item) {
    Dialogs.show(activity, title,
        message + String.format(Locale.US, "This wallpaper costs %d coins.", item.getCost()), yes, onYes,
        no, onNo);
  }
}
