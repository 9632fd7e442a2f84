/*
 * Holds the views of one daily-shop row and binds a WallpaperItem to them. bind fills the cost
 * text at once and takes the preview from a static cache shared by all rows. On a cache miss it
 * asks Downloader for the bitmap. When the bitmap arrives on the main thread, bind stores it and
 * passes the row's current position to refresh, so the adapter can bind again and this time hit
 * the cache. The click setters only attach listeners; the caller decides what a click does.
 */
package com.cylatra.application.daily;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.core.wallpaper.Downloader;
import com.cylatra.core.wallpaper.WallpaperItem;
import com.cylatra.res.Ids;
import com.cylatra.res.Layouts;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.IntConsumer;

/**
 * A row of the daily shop: the preview, the cost and a second control
 */
public class BackgroundHolder extends RecyclerView.ViewHolder {
  /**
   * Previews by url, each fetched once; null while it is on its way or when it failed.
   */
  private static final Map<String, Bitmap> previews = new HashMap<>();
  private final ImageView previewImage;
  private final TextView  costText;
  private final View      applyButton;

  private BackgroundHolder(View itemView) {
    super(itemView);

    previewImage = itemView.findViewById(Ids.image_preview);
    costText = itemView.findViewById(Ids.text_cost);
    applyButton = itemView.findViewById(Ids.button_apply);
  }

  /**
   * attachToRoot is false because the RecyclerView attaches rows itself and rejects views that
   * already have a parent.
   */
  public static BackgroundHolder create(ViewGroup parent) {
    return new BackgroundHolder(LayoutInflater.from(parent.getContext())
        .inflate(Layouts.backgroundRow, parent, false));
  }

  /**
   * Shows the item; when its preview arrives, refresh gets this row's position to rebind it.
   */
  public void bind(WallpaperItem item, boolean alreadyBought, IntConsumer refresh) {
    // An owned row shows OWNED in place of the price; otherwise a cost of 5 shows "5 coins".
    costText.setText(alreadyBought ? "OWNED" : String.format(Locale.US, "%d coins", item.getCost()));
    // A missing entry gives null here, which clears any image left from the item this recycled row
    // showed before.
    previewImage.setImageBitmap(previews.get(item.url));

    if (previews.containsKey(item.url))
      return;

    // The null marker goes in before the request, so binding the same url again while the fetch is
    // pending does not start a second one.
    previews.put(item.url, null);
    Downloader.loadBitmap(item.url, new Downloader.DownloadCallback<Bitmap>() {
      // A failed fetch keeps its null entry, so that url is not requested again.
      @Override
      public void onFailure() {
      }

      @Override
      public void onSuccess(Bitmap preview) {
        previews.put(item.url, preview);

        // A row that went back to the pool has no position to refresh
        if (getAdapterPosition() != RecyclerView.NO_POSITION)
          refresh.accept(getAdapterPosition());
      }
    });
  }

  /**
   * The whole row is the primary click target; the apply button is the secondary one.
   */
  public void setPrimaryClick(View.OnClickListener listener) {
    itemView.setOnClickListener(listener);
  }

  public void setSecondaryClick(View.OnClickListener listener) {
    applyButton.setOnClickListener(listener);
  }
}
