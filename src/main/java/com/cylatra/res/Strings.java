/*
 * Exposes the server url string id; Downloader and StatsRepository append paths such as daily and
 * stats/<id> to its value.
 */
package com.cylatra.res;

import com.cylatra.application.R;

/**
 * String ids, as aapt generates them in R
 */
public final class Strings {
  public static final int serverUrl = R.string.server_url;
}
