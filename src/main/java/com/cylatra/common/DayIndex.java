/*
 * Converts the current epoch milliseconds to whole days, truncating at UTC midnight, and narrows
 * the result to int.
 */
package com.cylatra.common;

import java.util.concurrent.TimeUnit;

/**
 * Day numbers: whole days since the epoch
 */
public final class DayIndex {
  public static int current() {
    return (int) TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
  }
}
