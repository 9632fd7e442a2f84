/*
 * Backs a RecyclerView of wallpaper items and marks each one as bought when its id is among the
 * file names in the app's daily_backgrounds directory. Binding gives each holder its item, that
 * bought flag and a refresh callback. Taps go to two optional listeners, along with the holder's
 * position at click time. Holder refresh requests are posted to the attached RecyclerView, which
 * is held weakly. The bought flags change only after loadDownloadedNames runs again and the
 * affected rows are notified.
 */
package com.cylatra.application.daily;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.application.App;
import com.cylatra.core.wallpaper.WallpaperItem;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for daily wallpapers
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundHolder> {
  // References
  private WeakReference<RecyclerView> recyclerViewRef;
  /**
   * Never null after construction, because setItems swaps null for an empty list. The caller's
   * list is stored as given, not copied.
   */
  private List<WallpaperItem>    items;
  /**
   * Snapshot of the directory listing. loadDownloadedNames replaces it as a whole.
   */
  private List<String>      downloadedNames;
  /**
   * Either listener may be null, in which case taps of that kind do nothing.
   */
  private OnItemActionListener primaryListener;
  private OnItemActionListener secondaryListener;

  // Initializers
  public BackgroundAdapter(Context context, List<WallpaperItem> items) {
    setItems(items);
    loadDownloadedNames();
  }

  // Callback helpers
  private void scheduleItemRefresh(int position) {
    // The reference is null until attachRecyclerView runs, and its target may already be cleared.
    RecyclerView recyclerView = recyclerViewRef != null ? recyclerViewRef.get() : null;

    if (recyclerView == null)
      return;

    // While layout is being computed the refresh is dropped, not retried. Otherwise it runs on a
    // later message-loop turn.
    if (! recyclerView.isComputingLayout())
      recyclerView.post(() -> refreshItem(position));
  }

  private void dispatchPrimaryClick(WallpaperItem item, BackgroundHolder holder, boolean bought,
                                      View view) {
    // Reads the holder's position now rather than the bound one, so moves since binding are
    // reflected. This is RecyclerView.NO_POSITION (-1) if the holder has been removed.
    if (primaryListener != null)
      primaryListener.onItemAction(item, holder.getAdapterPosition(), bought);
  }

  private void dispatchSecondaryClick(WallpaperItem item, BackgroundHolder holder, boolean bought,
                                      View view) {
    if (secondaryListener != null)
      secondaryListener.onItemAction(item, holder.getAdapterPosition(), bought);
  }

  // Callback interface
  public interface OnItemActionListener {
    void onItemAction(WallpaperItem item, int position, boolean alreadyBought);
  }

  // Misc
  private void refreshItem(int position) {
    notifyItemChanged(position);
  }

  // Adapter
  @Override
  public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return BackgroundHolder.create(parent);
  }

  @Override
  public void onBindViewHolder(BackgroundHolder holder, int position) {
    // position must be below getItemCount().
    WallpaperItem item = items.get(position);

    // Check if this item was already bought
    final boolean alreadyBought = downloadedNames.contains(item.id);

    holder.bind(item, alreadyBought, this::scheduleItemRefresh);
    // Both click lambdas are replaced on every bind, so a recycled holder always reports its
    // current item and bought flag.
    holder.setPrimaryClick(view -> dispatchPrimaryClick(item, holder, alreadyBought, view));
    holder.setSecondaryClick(view -> dispatchSecondaryClick(item, holder, alreadyBought, view));
  }

  public void setPrimaryListener(OnItemActionListener listener) {
    this.primaryListener = listener;
  }

  public void setSecondaryListener(OnItemActionListener listener) {
    this.secondaryListener = listener;
  }

  public void attachRecyclerView(RecyclerView recyclerView) {
    // A weak reference does not by itself keep the RecyclerView reachable.
    recyclerViewRef = new WeakReference<>(recyclerView);
  }

  public void setItems(List<WallpaperItem> items) {
    // Substitutes a fresh empty list, so later lookups never see null.
    if (items == null)
      this.items = new ArrayList<>();
    else
      this.items = items;
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  // Downloaded names logic
  public void loadDownloadedNames() {
    // File.list() returns null when the directory is missing or cannot be read, and the empty list
    // covers that case.
    File dir = new File(App.getInstance().getFilesDir(), "daily_backgrounds");

    if (dir.list() != null)
      downloadedNames = Arrays.asList(dir.list());
    else
      downloadedNames = new ArrayList<>();
  }

  /**
   * Linear search that ignores case. For names ["abc"] and id "ABC" it returns 0. The index
   * follows File.list() order, and -1 means no match.
   */
  public int indexOfDownloaded(WallpaperItem item) {
    for (int i = 0; i < downloadedNames.size(); i++)
      if (downloadedNames.get(i).equalsIgnoreCase(item.id))
        return i;

    return -1;
  }
}
