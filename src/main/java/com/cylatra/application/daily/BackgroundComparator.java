package com.cylatra.application.daily;

import com.cylatra.core.wallpaper.WallpaperItem;

import java.util.Comparator;

/**
 * Base class for wallpaper comparators
 */
public abstract class BackgroundComparator implements Comparator<WallpaperItem> {

}
