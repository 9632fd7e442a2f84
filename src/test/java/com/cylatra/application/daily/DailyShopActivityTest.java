/*
 * Drives DailyShopActivity end to end under Robolectric against a WallpaperServer on port 8765,
 * which serves a four-item catalogue from a temporary folder. Each test starts the shop through
 * launch, which also waits for the catalogue, then acts with real clicks. It reads back dialogs,
 * row texts, preferences, files and the server's own catalogue. Network work runs on background
 * threads and lands on the paused main looper, so waitFor and row keep idling that looper until
 * the expected state appears. A file in files/daily_backgrounds marks its wallpaper as owned.
 */
package com.cylatra.application.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatra.application.AppGlobals;
import com.cylatra.application.CustomizeActivity;
import com.cylatra.common.DayIndex;
import com.cylatra.res.Ids;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubs.WallpaperServer;

/**
 * Each job of the daily shop, started from the manifest's launcher entry against the stubs/ server.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyShopActivityTest {
  /**
   * Holds the catalogue and image copies; JUnit deletes it after each test.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * The folder Downloader.download writes to and CustomizeActivity lists.
   */
  private final File downloads = new File(app.getFilesDir(), "daily_backgrounds");
  private HttpServer server;

  @Before
  public void startServer() throws Exception {
    // id price likes downloads views: the stats ties fall to downloads, then views; "missing" has
    // no image, so its download fails
    Path catalogue = folder.getRoot().toPath();
    // Ranked by stats these rows give a, c, b, missing: a leads on 9 likes, c beats b on views 7
    // to 1 after both tie at 2 downloads, and missing trails with 0 downloads.
    Files.writeString(catalogue.resolve("catalogue.txt"),
        "a 5 9 1 1\nb 3 5 2 1\nc 8 5 2 7\nmissing 2 5 0 9\n");
    // Each id is a file name the server serves; all three copies are the same sample image.
    for (String id : new String[] {"a", "b", "c"})
      Files.copy(Path.of("stubs/daily/sunset"), catalogue.resolve(id));
    // serverCatalogue reads this same port, and the item urls checked later contain
    // localhost:8765.
    server = WallpaperServer.start(8765, catalogue);
  }

  @After
  public void stopServer() {
    // stop(0) closes at once without waiting for open exchanges, freeing the port for the next
    // test.
    server.stop(0);
  }

  @Test
  public void openShowsWelcomeCoinsOnceAndTodaysCatalogue() {
    // A fresh install has balance -1, so the first launch should grant 10 coins and say so.
    DailyShopActivity shop = launch(new Intent());

    assertEquals("Welcome to the shop. You got 10 FREE coins to buy wallpapers!", latestMessage());
    assertEquals("10", shop.coinsText.getText().toString());
    assertEquals(View.GONE, shop.loadingIndicator.getVisibility());
    // Opening order is a, c, b, missing, the stats ranking traced at the catalogue.
    assertEquals(Arrays.asList("5 coins", "8 coins", "3 coins", "2 coins"), shownCosts(shop));
    // A holder created and bound outside the list has no adapter position, yet binding position 2
    // must still fill in b's cost.
    BackgroundHolder unattached = shop.backgroundsAdapter.createViewHolder(shop.backgroundsList, 0);
    shop.backgroundsAdapter.bindViewHolder(unattached, 2);
    assertEquals("3 coins", ((TextView) unattached.itemView.findViewById(Ids.text_cost)).getText().toString());
    assertEquals(3, shop.gridLayoutManager.getSpanSizeLookup().getSpanSize(1));
    assertEquals(2, shop.gridLayoutManager.getSpanSizeLookup().getSpanSize(2));
    // Previews arrive asynchronously; row 0 getting a drawable shows the fetch-and-cache path
    // worked.
    waitFor(() -> ((ImageView) row(shop, 0).findViewById(Ids.image_preview)).getDrawable() != null);
    assertTrue(ShadowLog.getLogsForTag("EventTracker").stream().anyMatch(log -> log.msg.equals("screen DailyShopActivity")));

    // Clearing recorded dialogs lets the second launch prove it shows none: the balance is now 10,
    // not -1, so no new grant.
    ShadowAlertDialog.reset();
    assertEquals("10", launch(new Intent()).coinsText.getText().toString());
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void unreachableServerHidesIndicatorAndSaysSo() {
    // Stopping the server first makes the catalogue load fail; the loader must still hide and the
    // failure message appear.
    server.stop(0);
    DailyShopActivity shop = launch(new Intent());

    waitFor(() -> shop.loadingIndicator.getVisibility() == View.GONE);
    assertEquals("Today's wallpapers could not be loaded :(", latestMessage());
  }

  @Test
  public void coinViewsOpenTheWatchVideoDialog() {
    DailyShopActivity shop = launch(new Intent());

    // All four coin views should open the same dialog; the reset before each click keeps an
    // earlier dialog from passing the check.
    for (View view : new View[] {shop.coinsText, shop.coinIcon, shop.getCoinsButton, shop.coinsContainer}) {
      ShadowAlertDialog.reset();
      view.performClick();
      assertEquals("Get 10 coins", latestMessage());
      assertEquals("WATCH VIDEO", latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
      assertEquals("CANCEL", latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
  }

  @Test
  public void buyWithBalanceEqualToCostSavesChargesAndCounts() throws Exception {
    // Balance equal to a's price: 5 - 5 leaves 0, so a purchase exactly at the limit must be
    // allowed.
    AppGlobals.coinBalance.setBalance(5);
    DailyShopActivity shop = launch(new Intent());

    row(shop, 0).performClick();
    assertEquals("This wallpaper costs 5 coins.", latestMessage());
    // Confirming starts the download; the success message appears only after the pool thread
    // finishes and its callback runs on the main looper.
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> "Background saved. Go and apply it now!".equals(latestMessage()));

    assertTrue(new File(downloads, "a").isFile());
    assertEquals(0, AppGlobals.coinBalance.getBalance());
    assertEquals("0", shop.coinsText.getText().toString());
    // The row shows OWNED only after a rebind, so it is polled.
    waitFor(() -> "OWNED".equals(shownCosts(shop).get(0)));
    // The server's download count for a must rise from the seeded 1 to 2; the update is
    // asynchronous, so it is polled.
    waitFor(() -> serverCatalogue().contains("\"id\":\"a\",\"url\":\"http://localhost:8765/images/a\",\"price\":5,\"likes\":9,\"downloads\":2"));
    // Default preferences live in <package>_preferences, where the purchase is expected to store 0
    // under background_style_v3.
    assertEquals(0, app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
        .getInt("background_style_v3", -1));
    // The quota entries are expected as yesterday's day index and the maximum int count, under the
    // _day and _count names PrefsQuota.flush writes.
    assertEquals(DayIndex.current() - 1, app.getSharedPreferences("quota", Context.MODE_PRIVATE)
        .getInt("background_style_v3_day", 0));
    assertEquals(Integer.MAX_VALUE, app.getSharedPreferences("quota", Context.MODE_PRIVATE)
        .getInt("background_style_v3_count", 0));
  }

  @Test
  public void notEnoughCoinsOffersTheVideoFromEitherTap() {
    // One coin short of a's price of 5, so both the row tap and the apply button should refuse,
    // leaving the balance and the folder untouched.
    AppGlobals.coinBalance.setBalance(4);
    DailyShopActivity shop = launch(new Intent());

    row(shop, 0).performClick();
    assertEquals("Not Enough Coins :(", latestMessage());
    ShadowAlertDialog.reset();
    row(shop, 0).findViewById(Ids.button_apply).performClick();
    assertEquals("Not Enough Coins :(", latestMessage());
    assertEquals(4, AppGlobals.coinBalance.getBalance());
    assertFalse(new File(downloads, "a").exists());
  }

  @Test
  public void failedDownloadCostsNothingAndIsReported() {
    DailyShopActivity shop = launch(new Intent());

    // Position 3 is missing in the opening order; its download fails, so the balance must stay at
    // the 10 welcome coins, no file may remain, and ErrorReporter must have logged.
    row(shop, 3).performClick();
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> "Something went wrong with your download :(".equals(latestMessage()));

    assertEquals(10, AppGlobals.coinBalance.getBalance());
    assertFalse(new File(downloads, "missing").exists());
    assertEquals("2 coins", shownCosts(shop).get(3));
    assertFalse(ShadowLog.getLogsForTag("ErrorReporter").isEmpty());
  }

  @Test
  public void ownedItemSaysSoAndOpensTheCustomizer() throws Exception {
    // Copying b into the downloads folder before launch makes it owned.
    ownB();
    DailyShopActivity shop = launch(new Intent());

    // b sits at position 2 in the opening order.
    row(shop, 2).performClick();
    assertEquals("You already purchased this background. Go set your wallpaper!", latestMessage());

    row(shop, 2).findViewById(Ids.button_apply).performClick();
    Intent started = shadowOf(shop).getNextStartedActivity();
    assertEquals(CustomizeActivity.class.getName(), started.getComponent().getClassName());
    // Index 0 because b is the only file in the folder that CustomizeActivity lists.
    assertEquals(0, started.getIntExtra("key_start_from_daily", -1));
    assertTrue(shop.isFinishing());
    // Starting the customizer with that intent must decode b into its content ImageView.
    CustomizeActivity customize = Robolectric.buildActivity(CustomizeActivity.class, started).setup().get();
    ImageView background = (ImageView) ((ViewGroup) customize.findViewById(android.R.id.content)).getChildAt(0);
    assertNotNull(background.getDrawable());
  }

  @Test
  public void ownedItemReturnsItsIndexWhenNotStartingTheCustomizer() throws Exception {
    ownB();
    // key_start_from false should make the shop hand the index back as a result instead of
    // starting CustomizeActivity.
    DailyShopActivity shop = launch(new Intent().putExtra("key_start_from", false));

    row(shop, 2).findViewById(Ids.button_apply).performClick();
    assertNull(shadowOf(shop).getNextStartedActivity());
    assertEquals(Activity.RESULT_OK, shadowOf(shop).getResultCode());
    assertEquals(0, shadowOf(shop).getResultIntent().getIntExtra("key_start_from_daily", -1));
    assertTrue(shop.isFinishing());
  }

  @Test
  public void sortOptionsOrderTheListWithOneCheck() {
    DailyShopActivity shop = launch(new Intent());
    // Each option is tapped on a different part (background, text or check) to show that any of
    // them selects it.
    int[] taps = {Ids.background_sort_0, Ids.text_sort_1, Ids.check_sort_2, Ids.background_sort_3};
    // Expected orders: price descending, price ascending, stats descending (a, c, b, missing) and
    // stats ascending (missing, b, c, a).
    String[][] orders = {
        {"8 coins", "5 coins", "3 coins", "2 coins"},
        {"2 coins", "3 coins", "5 coins", "8 coins"},
        {"5 coins", "8 coins", "3 coins", "2 coins"},
        {"2 coins", "3 coins", "8 coins", "5 coins"}};

    for (int option = 0; option < 4; option++) {
      PopupWindow popup = openPopup(shop.sortButton);
      popup.getContentView().findViewById(taps[option]).performClick();
      assertEquals(Arrays.asList(orders[option]), shownCosts(shop));
      assertOneCheck(popup, option, Ids.check_sort_0, Ids.check_sort_1, Ids.check_sort_2, Ids.check_sort_3);
    }
  }

  @Test
  public void filterOptionsWorkOverTheFullList() throws Exception {
    ownB();
    DailyShopActivity shop = launch(new Intent());
    int[] checks = {Ids.check_filter_0, Ids.check_filter_1, Ids.check_filter_2};

    // Not downloaded drops owned b, leaving a, c and missing.
    openPopup(shop.filterButton).getContentView().findViewById(Ids.text_filter_1).performClick();
    assertEquals(Arrays.asList("5 coins", "8 coins", "2 coins"), shownCosts(shop));
    PopupWindow popup = openPopup(shop.filterButton);
    popup.getContentView().findViewById(Ids.check_filter_2).performClick();
    assertEquals(Arrays.asList("OWNED"), shownCosts(shop));
    assertOneCheck(popup, 2, checks);
    // All brings back every item, so each filter is applied to the whole catalogue rather than to
    // the last filtered list.
    openPopup(shop.filterButton).getContentView().findViewById(Ids.background_filter_0).performClick();
    assertEquals(Arrays.asList("5 coins", "8 coins", "OWNED", "2 coins"), shownCosts(shop));
    assertOneCheck(popup, 0, checks);
  }

  @Test
  public void backClosesAnOpenPopupBeforeLeaving() {
    DailyShopActivity shop = launch(new Intent());

    for (View button : new View[] {shop.sortButton, shop.filterButton}) {
      PopupWindow popup = openPopup(button);
      // Back with a popup open should only close the popup and leave the activity running.
      shop.onBackPressed();
      assertFalse(popup.isShowing());
      assertFalse(shop.isFinishing());
    }
    // With no popup open, back finishes the shop.
    shop.onBackPressed();
    assertTrue(shop.isFinishing());
  }

  // Helpers

  /**
   * Starts the launcher activity that the manifest names, and waits for the catalogue.
   */
  private DailyShopActivity launch(Intent extras) {
    // putExtras copies the test's extras onto the manifest's launcher intent, so a test can pass
    // options such as key_start_from.
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
    try {
      // The activity class is loaded by name from the launcher entry, so the test follows whatever
      // the manifest declares; setup runs create, start and resume.
      DailyShopActivity shop = (DailyShopActivity) Robolectric
          .buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
          .setup().get();
      // The catalogue loads on a pool thread; a hidden loader means the list is filled or the load
      // has failed.
      waitFor(() -> shop.loadingIndicator.getVisibility() == View.GONE);
      return shop;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  private void ownB() throws Exception {
    // mkdirs comes first because Files.copy does not create parent folders.
    downloads.mkdirs();
    Files.copy(Path.of("stubs/daily/sunset"), new File(downloads, "b").toPath());
  }

  private static void waitFor(BooleanSupplier condition) {
    // Polls for up to 5 seconds of wall time, idling the paused main looper 20 ms per round so
    // callbacks posted from background threads run; the assert fails the test on timeout.
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
  }

  private static View row(DailyShopActivity shop, int position) {
    // Idling first lets pending layout and binds run, so the holder for that position exists.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    return shop.backgroundsList.findViewHolderForAdapterPosition(position).itemView;
  }

  private static List<String> shownCosts(DailyShopActivity shop) {
    List<String> costs = new ArrayList<>();
    // Each read goes through row and so idles the looper again, picking up rebinds that happen
    // between rows.
    for (int i = 0; i < shop.backgroundsAdapter.getItemCount(); i++)
      costs.add(((TextView) row(shop, i).findViewById(Ids.text_cost)).getText().toString());
    return costs;
  }

  private static PopupWindow openPopup(View button) {
    button.performClick();
    // Robolectric records the most recent PopupWindow shown in the application, so the popup is
    // found without a reference from the activity.
    PopupWindow popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    assertTrue(popup.isShowing());
    return popup;
  }

  private static void assertOneCheck(PopupWindow popup, int checked, int... checks) {
    // A selection is expected to close the popup and leave exactly the chosen box checked.
    assertFalse(popup.isShowing());
    for (int i = 0; i < checks.length; i++)
      assertEquals(i == checked, ((CheckBox) popup.getContentView().findViewById(checks[i])).isChecked());
  }

  private static AlertDialog latestDialog() {
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  private static String latestMessage() {
    AlertDialog dialog = latestDialog();
    // Gives null when no dialog has been shown since the last reset.
    return dialog == null ? null : shadowOf(dialog).getMessage().toString();
  }

  private static String serverCatalogue() {
    try (Scanner scanner = new Scanner(new URL("http://localhost:8765/daily").openStream(), "UTF-8")) {
      // The \A delimiter matches only the start of input, so next returns the whole body as one
      // token.
      return scanner.useDelimiter("\\A").next();
    } catch (Exception e) {
      throw new AssertionError(e);
    }
  }
}
