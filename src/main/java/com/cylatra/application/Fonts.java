/*
 * Hands out the platform's default regular and bold typefaces through static methods.
 */
package com.cylatra.application;

import android.graphics.Typeface;

/**
 * The app's typefaces: the system's own faces
 */
public final class Fonts {
  public static Typeface bold() {
    return Typeface.DEFAULT_BOLD;
  }

  public static Typeface regular() {
    return Typeface.DEFAULT;
  }
}
