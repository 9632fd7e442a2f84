/*
 * Parses one catalogue JSON object into read-only fields; a missing or non-numeric field makes the
 * constructor throw JSONException.
 */
package com.cylatra.core.wallpaper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One wallpaper of the daily catalogue
 */
public class WallpaperItem {
  public final String id;
  public final String url;
  public final int    likes;
  public final int    downloads;
  public final int    views;
  private final int   price;

  public WallpaperItem(JSONObject entry) throws JSONException {
    id = entry.getString("id");
    url = entry.getString("url");
    likes = entry.getInt("likes");
    downloads = entry.getInt("downloads");
    views = entry.getInt("views");
    price = entry.getInt("price");
  }

  public int getPrice() {
    return price;
  }

  /**
   * Returns the same price as getPrice.
   */
  public int getCost() {
    return price;
  }
}
