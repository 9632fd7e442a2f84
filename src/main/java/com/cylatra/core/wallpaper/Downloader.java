/*
 * Runs three kinds of network job on a shared cached thread pool: saving a wallpaper file, reading
 * the daily JSON catalogue into WallpaperItems, and decoding a preview bitmap. Each job is a
 * Callable handed to run, which calls it on a pool thread. If the job returns, run posts onSuccess
 * with the result to the main looper; if it throws, run reports the exception and posts onFailure.
 * Exactly one callback fires per request, always on the main thread, so callers may touch views
 * inside it.
 */
package com.cylatra.core.wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cylatra.application.App;
import com.cylatra.application.ErrorReporter;
import com.cylatra.res.Strings;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches from the wallpaper server off the main thread; callbacks run on the main thread
 */
public final class Downloader {
  /**
   * A cached pool starts a new thread when all are busy and reuses idle ones, so parallel preview
   * loads do not queue behind each other.
   */
  private static final ExecutorService executor = Executors.newCachedThreadPool();

  public interface DownloadCallback<T> {
    void onFailure();

    void onSuccess(T result);
  }

  /**
   * Fetches url into files/daily_backgrounds/id; a failed download leaves no file there
   */
  public static void download(String url, String id, DownloadCallback<File> callback) {
    // The path is fixed before the job runs, so the File handed to the callback is the same one
    // CustomizeActivity later finds by listing the folder.
    File file = new File(new File(App.getInstance().getFilesDir(), "daily_backgrounds"), id);

    run(() -> {
      // mkdirs runs first so FileOutputStream can create the file when the folder does not exist
      // yet; an existing folder works just as well.
      file.getParentFile().mkdirs();

      try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
        copy(in, out);
      } catch (IOException e) {
        // Deleting the partial file keeps half-written data out of the folder, and rethrowing
        // sends the job to onFailure.
        file.delete();
        throw e;
      }

      return file;
    }, callback);
  }

  /**
   * Loads today's catalogue from the server
   */
  public static void loadDaily(DownloadCallback<List<WallpaperItem>> callback) {
    // "daily" is appended directly to the server url resource, with no slash added here.
    String url = App.getInstance().getString(Strings.serverUrl) + "daily";

    run(() -> {
      ByteArrayOutputStream body = new ByteArrayOutputStream();

      try (InputStream in = new URL(url).openStream()) {
        copy(in, body);
      }

      // The body must be a JSON array of objects; a parse error or a missing field throws
      // JSONException, which run turns into onFailure.
      JSONArray entries = new JSONArray(body.toString("UTF-8"));
      List<WallpaperItem> items = new ArrayList<>();

      for (int i = 0; i < entries.length(); i++)
        items.add(new WallpaperItem(entries.getJSONObject(i)));

      return items;
    }, callback);
  }

  public static void loadBitmap(String url, DownloadCallback<Bitmap> callback) {
    run(() -> {
      try (InputStream in = new URL(url).openStream()) {
        Bitmap bitmap = BitmapFactory.decodeStream(in);

        // decodeStream returns null for data it cannot decode; throwing here makes that a failure
        // instead of a success with null.
        if (bitmap == null)
          throw new IOException("Not an image: " + url);

        return bitmap;
      }
    }, callback);
  }

  private static void copy(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[8192];

    // read returns -1 only at end of stream, so the loop copies everything in chunks of up to 8192
    // bytes.
    for (int count; (count = in.read(buffer)) != -1; )
      out.write(buffer, 0, count);
  }

  private static <T> void run(Callable<T> task, DownloadCallback<T> callback) {
    // The handler is bound to the main looper, so posts land on the main thread whichever thread
    // calls run.
    Handler mainHandler = new Handler(Looper.getMainLooper());

    executor.execute(() -> {
      try {
        T result = task.call();

        mainHandler.post(() -> callback.onSuccess(result));
      } catch (Exception e) {
        ErrorReporter.report(e);
        mainHandler.post(callback::onFailure);
      }
    });
  }
}
