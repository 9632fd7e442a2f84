/*
 * Runs the shop's purchase flow and its sort and filter popups on top of the base activity's list
 * and coin display. A tap on a wallpaper is routed by its bought flag and the coin balance to a
 * message, a buy confirmation, or the customize screen. A confirmed buy downloads the file, and
 * only on success deducts coins, records stats, reloads the bought names and refreshes that row.
 * Sorting reorders the shared backgrounds list in place and hands it to the adapter whole.
 * Filtering builds a separate list from it, so the latest of the two actions decides what the
 * adapter shows.
 */
package com.cylatra.application.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylatra.application.AppGlobals;
import com.cylatra.application.BackgroundStyles;
import com.cylatra.application.ErrorReporter;
import com.cylatra.application.Fonts;
import com.cylatra.application.data.prefs.PrefsQuota;
import com.cylatra.common.DayIndex;
import com.cylatra.common.SettingsStore;
import com.cylatra.core.analytics.EventTracker;
import com.cylatra.core.wallpaper.Downloader;
import com.cylatra.core.wallpaper.WallpaperItem;
import com.cylatra.core.wallpaper.stats.StatsRepository;
import com.cylatra.res.Dimens;
import com.cylatra.res.Ids;
import com.cylatra.res.Layouts;
import com.cylatra.lib.dialog.ConfirmDialogs;
import com.cylatra.lib.dialog.Dialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The activity for the daily shop
 */
public class DailyShopActivity extends DailyShopBaseActivity {
  // Sort and filter fields
  private PopupWindow              sortPopup;
  /**
   * Row views indexed 0–3 match the options of sortBackgrounds. Each row's title and checkbox
   * forward their clicks to the row itself.
   */
  private View sortOptionView0, sortOptionView1, sortOptionView2, sortOptionView3;
  private TextView sortTitle0, sortTitle1, sortTitle2, sortTitle3;
  private CheckBox sortCheck0, sortCheck1, sortCheck2, sortCheck3;
  /**
   * Filter popup with rows indexed 0–2 that match the options of applyDownloadFilter. Its titles
   * and checks forward clicks the same way.
   */
  private PopupWindow              filterPopup;
  private View filterOptionView0, filterOptionView1, filterOptionView2;
  private TextView filterTitle0, filterTitle1, filterTitle2;
  private CheckBox filterCheck0, filterCheck1, filterCheck2;
  // If true setting downloaded wallpaper should launch the customize activity, otherwise it just returns result
  private boolean                  startCustomizeOnSelect = true;

  // On background selected handlers
  private void handleBackgroundTap(WallpaperItem item, int position, boolean alreadyBought) {
    // Check if already bought
    if (alreadyBought) {
      // A primary tap on a bought item only shows a message and never charges again.
      showAlreadyPurchased(item, position);

      return;
    }

    // Check if the user has enough coins first
    if (AppGlobals.coinBalance.getBalance() < item.getCost()) {
      // The test is strictly less than, so balance 7 against cost 8 stops here, while 8 against 8
      // goes on.
      showNotEnoughCoins(item, position);

      return;
    }

    // Reached only when the item is not bought and balance is at least the cost.
    showBuyConfirmation(item, position);
  }

  /**
   * Differs from the primary tap only for bought items, which open the customize screen instead of
   * showing a message.
   */
  private void handleSecondaryTap(WallpaperItem item, int position, boolean alreadyBought) {
    if (alreadyBought) {
      openCustomizeActivity(item, position);
      return;
    }

    // Check if the user has enough coins first
    if (AppGlobals.coinBalance.getBalance() < item.getCost()) {
      showNotEnoughCoins(item, position);

      return;
    }

    showBuyConfirmation(item, position);
  }

  private void openCustomizeActivity(WallpaperItem item, int position) {
    // Position of the matching file in the directory listing, or -1 when no name matches. It is
    // passed on unchanged as the extra.
    int idx = backgroundsAdapter.indexOfDownloaded(item);

    if (startCustomizeOnSelect) {
      try {
        // The target class is resolved by name at runtime. If the lookup fails, it is logged and
        // tracked, and the activity still finishes below.
        Class<?> activityClass = Class
            .forName("com.cylatra.application.CustomizeActivity");

        Intent intent = new Intent(this, activityClass);

        intent.putExtra("key_start_from_daily", idx);

        startActivity(intent);
      } catch (ClassNotFoundException e) {
        e.printStackTrace();

        EventTracker.trackCustomizeFailed();
      }
    } else {
      // Caller-result mode: the index is written into the intent that launched this activity and
      // returned as RESULT_OK.
      getIntent().putExtra("key_start_from_daily", idx);
      setResult(Activity.RESULT_OK, getIntent());
    }

    // Runs on every path, including a failed class lookup, so this screen always closes here.
    finish();
  }

  // Show dialog messages
  private void showNotEnoughCoins(WallpaperItem item, int position) {
    try {
      // Calls the listener directly with a null view, which opens the watch-video dialog with this
      // message. That dialog never reads the view.
      createDialogClickListener("Not Enough Coins :(").onClick(null);
    } catch (Exception e) {
      ErrorReporter.report(e);
      e.printStackTrace();
    }
  }

  private void showAlreadyPurchased(WallpaperItem item, int position) {
    Dialogs.show(this, null, "You already purchased this background. Go set your wallpaper!", "OK", null, null, null);
  }

  private void showBuyConfirmation(WallpaperItem item, int position) {
    // Nothing is charged here. Only the Yes button starts the download, and No has no listener.
    EventTracker.trackBuyPrompt();

    // Show the buy dialog
    ConfirmDialogs.showConfirm(this, "Buy Wallpaper", "", "Yes",
        view -> downloadDailyBackground(item, position, view), "No", null, item);
  }

  // Download the background that was selected
  private void downloadDailyBackground(WallpaperItem item, int position, View clickedView) {
    // The balance is untouched until onSuccess, so a failed download costs no coins.
    EventTracker.trackDownloadStart();

    Downloader.download(item.url, item.id, new Downloader.DownloadCallback<File>() {

      @Override
      public void onFailure() {
        Dialogs.show(DailyShopActivity.this, null, "Something went wrong with your download :(",
            "OK", null, null, null);
      }

      @Override
      public void onSuccess(File file) {
        Dialogs.show(DailyShopActivity.this, null, "Background saved. Go and apply it now!", "OK",
            null, null, null);

        // Remove the coins
        AppGlobals.coinBalance.setBalance(AppGlobals.coinBalance.getBalance() - item.getCost());
        // Runs after the deduction so the label shows the new balance, e.g. 10 coins minus a cost
        // of 4 shows 6.
        updateCoinsText();

        // Increment download stats
        StatsRepository.increment(item.id);

        // Reload the downloaded names and refresh the item
        backgroundsAdapter.loadDownloadedNames();
        // The names must be reloaded before notifying, so the rebind of this row finds the new
        // file and marks it bought.
        backgroundsAdapter.notifyItemChanged(position);

        EventTracker.trackDownloaded(file.getName());

        // Store the current background style
        SettingsStore.getInstance().put("background_style_v3", BackgroundStyles.getStyle());
        // The recorded day is one less than the current DayIndex, with Integer.MAX_VALUE as the
        // third argument. flush follows the record call.
        PrefsQuota.record("background_style_v3", DayIndex.current() - 1, Integer.MAX_VALUE);
        PrefsQuota.flush();
      }
    });
  }

  // Sort and filter logic
  private void sortBackgrounds(int option) {
    // Uncheck everything
    sortCheck0.setChecked(false);
    // All four are cleared first so that only the chosen option ends up checked.
    sortCheck1.setChecked(false);
    sortCheck2.setChecked(false);
    sortCheck3.setChecked(false);

    BackgroundComparator comparator = null;

    // Any value other than 1–3 falls into case 0. For example, option 7 sorts by price, highest
    // first.
    switch (option) {
      case 0:
      default:
        comparator = new PriceDescComparator();

        sortCheck0.setChecked(true);

        EventTracker.trackSortPriceDesc();

        break;
      case 1:
        comparator = new PriceAscComparator();

        sortCheck1.setChecked(true);

        EventTracker.trackSortPriceAsc();

        break;
      case 2:
        comparator = new StatsDescComparator();

        sortCheck2.setChecked(true);

        EventTracker.trackSortStatsDesc();

        break;
      case 3:
        comparator = new StatsAscComparator();

        sortCheck3.setChecked(true);

        EventTracker.trackSortStatsAsc();

        break;
    }

    // Sorts the shared master list in place, so later filters also build from this order.
    Collections.sort(backgrounds, comparator);

    // Gives the adapter the whole master list, which replaces any filtered list it held before.
    backgroundsAdapter.setItems(backgrounds);
    backgroundsAdapter.notifyDataSetChanged();

    // The popup closes after every choice.
    sortPopup.dismiss();
  }

  private void applyDownloadFilter(int option) {
    // Uncheck everything
    filterCheck0.setChecked(false);
    filterCheck1.setChecked(false);
    filterCheck2.setChecked(false);

    // A new list keeps the master list whole. Download state comes from the adapter's names as of
    // its last loadDownloadedNames.
    List<WallpaperItem> filteredList = new ArrayList<>();

    switch (option) {
      case 0:
      default:
        filteredList.addAll(backgrounds);

        filterCheck0.setChecked(true);

        EventTracker.trackFilterAll();

        break;
      case 1:
        // -1 from indexOfDownloaded means no downloaded file name matches the id, ignoring case.
        for (WallpaperItem background : backgrounds)
          if (backgroundsAdapter.indexOfDownloaded(background) == -1) filteredList.add(background);

        filterCheck1.setChecked(true);

        EventTracker.trackFilterNotDownloaded();

        break;
      case 2:
        for (WallpaperItem background : backgrounds)
          if (backgroundsAdapter.indexOfDownloaded(background) != -1) filteredList.add(background);

        filterCheck2.setChecked(true);

        EventTracker.trackFilterDownloaded();

        break;
    }

    // The filtered list is in the master list's current order, so an earlier sort carries over.
    backgroundsAdapter.setItems(filteredList);
    backgroundsAdapter.notifyDataSetChanged();

    filterPopup.dismiss();
  }

  // Popup view click handlers
  private void onSortOption0Click(View view) {
    sortBackgrounds(0);
  }

  private void onSortOption1Click(View view) {
    sortBackgrounds(1);
  }

  private void onSortOption2Click(View view) {
    sortBackgrounds(2);
  }

  private void onSortOption3Click(View view) {
    sortBackgrounds(3);
  }

  /**
   * Bound to the popup's content view, so a tap on its empty area closes it without choosing.
   */
  private void dismissSortPopup(View view) {
    sortPopup.dismiss();
  }

  private void filterAllBackgrounds(View view) {
    applyDownloadFilter(0);
  }

  private void filterNotDownloaded(View view) {
    applyDownloadFilter(1);
  }

  private void filterDownloaded(View view) {
    applyDownloadFilter(2);
  }

  private void dismissFilterPopup(View view) {
    filterPopup.dismiss();
  }

  private void showSortPopup(View anchor) {
    sortPopup.showAsDropDown(anchor, 0, 0);
  }

  private void showFilterPopup(View anchor) {
    filterPopup.showAsDropDown(anchor, 0, 0);
  }

  /**
   * Back closes an open popup first, checking the sort popup before the filter popup. The activity
   * only finishes when neither is showing.
   */
  @Override
  public void onBackPressed() {
    // If a popup window is showing, dismiss it before finishing activity
    if (sortPopup.isShowing()) {
      sortPopup.dismiss();
    } else if (filterPopup.isShowing()) {
      filterPopup.dismiss();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // super runs the base setup, including setupContent and the start of loading, before the extra
    // below is read. The flag is only read on a tap.
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();

    // Without the extra, startCustomizeOnSelect keeps its default of true.
    if (intent.hasExtra("key_start_from")) {
      startCustomizeOnSelect = intent
          .getBooleanExtra("key_start_from", true);
    }
  }

  // Content setup
  @Override
  protected void setupContent() {
    super.setupContent();

    // Register click handlers
    View.OnClickListener getCoinsListener = createDialogClickListener("Get 10 coins");

    // All four coin views share one listener, and each opens the same watch-video dialog.
    coinsText.setOnClickListener(getCoinsListener);
    coinIcon.setOnClickListener(getCoinsListener);
    getCoinsButton.setOnClickListener(getCoinsListener);
    coinsContainer.setOnClickListener(getCoinsListener);

    // The adapter calls these with the position read when the tap happens.
    backgroundsAdapter.setPrimaryListener((background, position, alreadyBought) -> handleBackgroundTap(background, position, alreadyBought));
    backgroundsAdapter.setSecondaryListener((background, position, alreadyBought) -> handleSecondaryTap(background, position, alreadyBought));

    // Setup sort popup view
    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values given to
    // PopupWindow.
    View sortLayout = inflater.inflate(Layouts.sortPopup, null);

    sortOptionView0 = sortLayout.findViewById(Ids.background_sort_0);
    sortOptionView1 = sortLayout.findViewById(Ids.background_sort_1);
    sortOptionView2 = sortLayout.findViewById(Ids.background_sort_2);
    sortOptionView3 = sortLayout.findViewById(Ids.background_sort_3);

    sortTitle0 = sortLayout.findViewById(Ids.text_sort_0);
    sortTitle1 = sortLayout.findViewById(Ids.text_sort_1);
    sortTitle2 = sortLayout.findViewById(Ids.text_sort_2);
    sortTitle3 = sortLayout.findViewById(Ids.text_sort_3);

    sortCheck0 = sortLayout.findViewById(Ids.check_sort_0);
    sortCheck1 = sortLayout.findViewById(Ids.check_sort_1);
    sortCheck2 = sortLayout.findViewById(Ids.check_sort_2);
    sortCheck3 = sortLayout.findViewById(Ids.check_sort_3);

    sortTitle0.setTypeface(Fonts.bold());
    sortTitle1.setTypeface(Fonts.bold());
    sortTitle2.setTypeface(Fonts.bold());
    sortTitle3.setTypeface(Fonts.bold());

    // Register listeners for buttons, so we don't trigger the dismissSortPopup handler
    sortTitle0.setOnClickListener(this::clickSortOption0Title);
    sortCheck0.setOnClickListener(this::clickSortOption0Check);
    sortTitle1.setOnClickListener(this::clickSortOption1Title);
    sortCheck1.setOnClickListener(this::clickSortOption1Check);
    sortTitle2.setOnClickListener(this::clickSortOption2Title);
    sortCheck2.setOnClickListener(this::clickSortOption2Check);
    sortTitle3.setOnClickListener(this::clickSortOption3Title);
    sortCheck3.setOnClickListener(this::clickSortOption3Check);

    // The rows alone do the sorting. Titles and checks call callOnClick on their row, so one
    // handler runs per choice.
    sortOptionView0.setOnClickListener(this::onSortOption0Click);
    sortOptionView1.setOnClickListener(this::onSortOption1Click);
    sortOptionView2.setOnClickListener(this::onSortOption2Click);
    sortOptionView3.setOnClickListener(this::onSortOption3Click);

    // Option 2 is only marked as checked. No sort is applied here, so items keep their loaded
    // order until the user picks one.
    sortCheck2.setChecked(true);

    // The final true makes the popup focusable.
    sortPopup = new PopupWindow(sortLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // Taps outside the option rows fall through to the content view and close the popup.
    sortPopup.getContentView().setOnClickListener(this::dismissSortPopup);
    sortButton.setOnClickListener(this::showSortPopup);

    // Setup filter popup view
    inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View filterLayout = inflater.inflate(Layouts.filterPopup, null);

    filterOptionView0 = filterLayout.findViewById(Ids.background_filter_0);
    filterOptionView1 = filterLayout.findViewById(Ids.background_filter_1);
    filterOptionView2 = filterLayout.findViewById(Ids.background_filter_2);

    filterTitle0 = filterLayout.findViewById(Ids.text_filter_0);
    filterTitle1 = filterLayout.findViewById(Ids.text_filter_1);
    filterTitle2 = filterLayout.findViewById(Ids.text_filter_2);

    filterCheck0 = filterLayout.findViewById(Ids.check_filter_0);
    filterCheck1 = filterLayout.findViewById(Ids.check_filter_1);
    filterCheck2 = filterLayout.findViewById(Ids.check_filter_2);

    filterTitle0.setTypeface(Fonts.bold());
    filterTitle1.setTypeface(Fonts.bold());
    filterTitle2.setTypeface(Fonts.bold());

    // Register listeners for buttons, so we don't trigger the dismissFilterPopup handler
    filterTitle0.setOnClickListener(this::clickFilterOption0Title);
    filterCheck0.setOnClickListener(this::clickFilterOption0Check);
    filterTitle1.setOnClickListener(this::clickFilterOption1Title);
    filterCheck1.setOnClickListener(this::clickFilterOption1Check);
    filterTitle2.setOnClickListener(this::clickFilterOption2Title);
    filterCheck2.setOnClickListener(this::clickFilterOption2Check);

    filterOptionView0.setOnClickListener(this::filterAllBackgrounds);
    filterOptionView1.setOnClickListener(this::filterNotDownloaded);
    filterOptionView2.setOnClickListener(this::filterDownloaded);

    // "All" starts checked, which matches the unfiltered list the adapter first receives.
    filterCheck0.setChecked(true);

    filterPopup = new PopupWindow(filterLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, true);
    filterPopup.getContentView().setOnClickListener(this::dismissFilterPopup);
    filterButton.setOnClickListener(this::showFilterPopup);

    // Set popup window's elevation in Lollipop (or above)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      float elevation = getResources().getDimension(Dimens.elevation);
      sortPopup.setElevation(elevation);
      filterPopup.setElevation(elevation);
    }
  }

  /**
   * Each title and check handler just forwards to its row, so the row's listener runs once.
   */
  private void clickSortOption0Title(View inputView) {
    sortOptionView0.callOnClick();
  }

  private void clickSortOption0Check(View inputView) {
    sortOptionView0.callOnClick();
  }

  private void clickSortOption1Title(View inputView) {
    sortOptionView1.callOnClick();
  }

  private void clickSortOption1Check(View inputView) {
    sortOptionView1.callOnClick();
  }

  private void clickSortOption2Title(View inputView) {
    sortOptionView2.callOnClick();
  }

  private void clickSortOption2Check(View inputView) {
    sortOptionView2.callOnClick();
  }

  private void clickSortOption3Title(View inputView) {
    sortOptionView3.callOnClick();
  }

  private void clickSortOption3Check(View inputView) {
    sortOptionView3.callOnClick();
  }

  private void clickFilterOption0Title(View inputView) {
    filterOptionView0.callOnClick();
  }

  private void clickFilterOption0Check(View inputView) {
    filterOptionView0.callOnClick();
  }

  private void clickFilterOption1Title(View inputView) {
    filterOptionView1.callOnClick();
  }

  private void clickFilterOption1Check(View inputView) {
    filterOptionView1.callOnClick();
  }

  private void clickFilterOption2Title(View inputView) {
    filterOptionView2.callOnClick();
  }

  private void clickFilterOption2Check(View inputView) {
    filterOptionView2.callOnClick();
  }
}
