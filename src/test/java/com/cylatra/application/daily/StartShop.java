/*
 * Launches the manifest's launcher activity once and lets the main looper run for a while. It then
 * prints the latest dialog's message, the coin text, and each row's cost with whether its preview
 * loaded.
 */
package com.cylatra.application.daily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatra.res.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Starts the shop from the manifest's launcher entry, with the wallpaper server's stand-in
 * running, and prints what it shows. Not part of the tests: run it with `mvn test -Dtest=StartShop`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartShop {
  @Test
  public void start() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    DailyShopActivity shop = (DailyShopActivity) Robolectric
        .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
        .setup().get();

    // Gives the catalogue and the previews time to arrive
    for (int i = 0; i < 100; i++) {
      // 100 rounds of 30 ms looper time plus a 10 ms sleep give background threads about 1 s of
      // wall time and the looper 3 s of posted work.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
      Thread.sleep(10);
    }

    // The latest dialog, such as the welcome grant on a fresh install.
    System.out.println("Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    System.out.println("Coins: " + shop.coinsText.getText());
    for (int i = 0; i < shop.backgroundsAdapter.getItemCount(); i++) {
      // findViewHolderForAdapterPosition finds only rows the list has laid out.
      View row = shop.backgroundsList.findViewHolderForAdapterPosition(i).itemView;
      System.out.println("Wallpaper " + i + ": " + ((TextView) row.findViewById(Ids.text_cost)).getText()
          + (((ImageView) row.findViewById(Ids.image_preview)).getDrawable() != null ? ", with its preview" : ""));
    }
  }
}
