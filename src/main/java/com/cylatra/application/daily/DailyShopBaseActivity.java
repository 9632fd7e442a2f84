/*
 * Builds the shop screen's coin display, its sort and filter buttons and a six-column wallpaper
 * grid, then fetches today's wallpapers. onCreate fixes the order: set the layout, grant welcome
 * coins, build the views, call the setupContent hook for subclasses, then start the asynchronous
 * load. Because of that order, subclasses can wire the adapter and buttons before any items
 * arrive. The adapter starts with an empty list and gets the master list when the load succeeds.
 */
package com.cylatra.application.daily;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.application.AppGlobals;
import com.cylatra.application.Fonts;
import com.cylatra.core.wallpaper.Downloader;
import com.cylatra.core.wallpaper.WallpaperItem;
import com.cylatra.res.Colors;
import com.cylatra.res.Ids;
import com.cylatra.res.Layouts;
import com.cylatra.lib.dialog.Dialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The activity for the daily shop
 */
public abstract class DailyShopBaseActivity extends RewardedVideoActivity {
  /**
   * Master list, filled on load. Subclasses sort it in place and build filtered lists from it.
   */
  protected List<WallpaperItem>   backgrounds = new ArrayList<>();
  protected TextView              coinsText;
  protected ImageView             coinIcon;
  protected ImageButton           getCoinsButton;
  protected ImageButton           sortButton, filterButton;
  protected View                  coinsContainer;
  protected RecyclerView          backgroundsList;
  protected BackgroundAdapter     backgroundsAdapter;
  protected GridLayoutManager     gridLayoutManager;
  protected ProgressBar           loadingIndicator;

  // Init methods

  private void initViews() {
    // Find views
    coinsText = findViewById(Ids.text_coins);
    coinIcon = findViewById(Ids.image_coin);
    getCoinsButton = findViewById(Ids.image_getcoins);
    coinsContainer = findViewById(Ids.view_coins);

    sortButton = findViewById(Ids.button_sort);
    filterButton = findViewById(Ids.button_filter);

    backgroundsList = findViewById(Ids.recycler_backgrounds);
    loadingIndicator = findViewById(Ids.progress_loader);

    // The progress bar shows until the load ends either way, since both callbacks hide it.
    loadingIndicator.setIndeterminate(false);
    loadingIndicator.setVisibility(View.VISIBLE);

    TextView getCoinsText = findViewById(Ids.text_getcoins);

    getCoinsText.setTypeface(Fonts.bold());
    coinsText.setTypeface(Fonts.regular());

    // One SRC_IN filter tints all three buttons in the accent color, which replaces their own
    // colors while keeping their alpha.
    int accentColor = App.getInstance().getResources().getColor(Colors.accent);
    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
    getCoinsButton.setColorFilter(colorFilter);
    sortButton.setColorFilter(colorFilter);
    filterButton.setColorFilter(colorFilter);

    // Show the coins
    updateCoinsText();

    // Initialize list
    backgroundsList.setHasFixedSize(true);

    // Setup grid layout
    gridLayoutManager = new GridLayoutManager(this, 6);
    // Positions 0 and 1 share the first row, and after that three items fill each row: positions
    // 2, 3 and 4 form the second row.
    gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int pos) {
        // The first two items span 3 of the 6 columns, the rest span 2
        return pos == 0 || pos == 1 ? 3 : 2;
      }
    });

    backgroundsList.setLayoutManager(gridLayoutManager);

    // Setup adapter
    backgroundsAdapter = new BackgroundAdapter(this, null);
    // Attached so that refresh requests from holders can be posted to this list.
    backgroundsAdapter.attachRecyclerView(backgroundsList);

    backgroundsList.setAdapter(backgroundsAdapter);
  }

  private void showWelcomeCoins() {
    int coins = 10;

    // A balance of -1 marks a first visit. Setting it to 10 means the welcome dialog does not show
    // again.
    if (AppGlobals.coinBalance.getBalance() == -1) {
      Dialogs.show(this, null, String
              .format(Locale.US,
                  "Welcome to the shop. You got %d FREE coins to buy wallpapers!", coins), "OK", null,
          null, null);

      AppGlobals.coinBalance.setBalance(coins);
    }
  }

  /**
   * Loads today's wallpapers into the master list, or says that they could not be loaded.
   */
  private void loadBackgrounds() {
    Downloader.loadDaily(new Downloader.DownloadCallback<List<WallpaperItem>>() {
      @Override
      public void onFailure() {
        loadingIndicator.setVisibility(View.GONE);

        Dialogs.show(DailyShopBaseActivity.this, null, "Today's wallpapers could not be loaded :(",
            "OK", null, null, null);
      }

      @Override
      public void onSuccess(List<WallpaperItem> items) {
        loadingIndicator.setVisibility(View.GONE);

        backgrounds.addAll(items);
        // The adapter gets the master list itself, so later in-place sorts act on the same list.
        backgroundsAdapter.setItems(backgrounds);
        backgroundsAdapter.notifyDataSetChanged();
      }
    });
  }

  // Content setup

  /**
   * Updates the coins text
   */
  protected void updateCoinsText() {
    int coins = AppGlobals.coinBalance.getBalance();

    // Locale.US keeps the digits Western Arabic whatever the device locale.
    coinsText.setText(String.format(Locale.US, "%d", coins));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(Layouts.dailyShop);
    // Runs before initViews, so the first coin label already shows the granted 10 coins.
    showWelcomeCoins();
    initViews();
    setupContent();
    loadBackgrounds();
  }
}
