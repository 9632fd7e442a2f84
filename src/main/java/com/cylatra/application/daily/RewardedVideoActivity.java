package com.cylatra.application.daily;

import android.view.View;

import com.cylatra.core.analytics.EventTracker;
import com.cylatra.lib.BaseActivity;
import com.cylatra.lib.dialog.Dialogs;

/**
 * A base activity that shows dialogs and handles events to the user
 */
public abstract class RewardedVideoActivity extends BaseActivity {
  /**
   * Static, so one flag is shared by all instances and subclasses for the life of the process.
   */
  private static boolean videoWatched = false;

  /**
   * Shows the watch video dialog
   */
  private void showWatchVideoDialog(String message, View clickedView) {
    Dialogs.show(this, null, message, "WATCH VIDEO", view -> videoWatched = true, "CANCEL", null);
  }

  /**
   * Factory for dialog OnClickListeners
   */
  protected View.OnClickListener createDialogClickListener(String message) {
    // The message is fixed when the listener is built; the clicked view is ignored and may be
    // null.
    return view -> showWatchVideoDialog(message, view);
  }

  @Override protected void onPause() {
    if (videoWatched) {
      videoWatched = false;
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Track screen
    EventTracker.trackScreen(this);
  }

  /**
   * Sets up the content for this UI
   */
  protected void setupContent() {

  }
}
