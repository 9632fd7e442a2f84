/*
 * getStyle returns the private style field, which this class never changes from 0.
 */
package com.cylatra.application;

/**
 * The app's background styles
 */
public final class BackgroundStyles {
  private static int currentStyle = 0;

  public static int getStyle() {
    return currentStyle;
  }
}
