/*
 * Builds and shows an AlertDialog with a title, a message and two buttons, adapting View click
 * listeners to dialog button listeners.
 */
package com.cylatra.lib.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Message dialogs; a null title or button text leaves that part out
 */
public final class Dialogs {
  public static void show(Activity activity, String title, String message, String positive,
                          View.OnClickListener onPositive, String negative, View.OnClickListener onNegative) {
    new AlertDialog.Builder(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positive, forward(onPositive))
        .setNegativeButton(negative, forward(onNegative))
        .show();
  }

  // The button closes the dialog, then its listener gets the clicked button
  private static DialogInterface.OnClickListener forward(View.OnClickListener listener) {
    // which is the button constant, such as BUTTON_POSITIVE, and getButton maps it back to that
    // Button view.
    return (dialog, which) -> {
      // With a null listener the button still closes the dialog, just with no further action.
      if (listener != null)
        listener.onClick(((AlertDialog) dialog).getButton(which));
    };
  }
}
