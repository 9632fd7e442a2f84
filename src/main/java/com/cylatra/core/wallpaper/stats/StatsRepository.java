/*
 * Sends a POST to the server's stats/<id> path on a new thread and only reports problems to
 * ErrorReporter; callers get no result or callback.
 */
package com.cylatra.core.wallpaper.stats;

import com.cylatra.application.App;
import com.cylatra.application.ErrorReporter;
import com.cylatra.res.Strings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The wallpapers' statistics on the server
 */
public final class StatsRepository {
  /**
   * Adds one to the wallpaper's downloads, off the main thread
   */
  public static void increment(String id) {
    String url = App.getInstance().getString(Strings.serverUrl) + "stats/" + id;

    new Thread(() -> {
      try {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");

        // getResponseCode sends the request and waits for the answer; any status other than 200
        // becomes an IOException that is reported below.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
          throw new IOException("POST " + url + ": " + connection.getResponseCode());
      } catch (IOException e) {
        ErrorReporter.report(e);
      }
    }).start();
  }
}
