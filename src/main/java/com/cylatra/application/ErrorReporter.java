/*
 * Logs every reported Throwable, stack trace included, at error level under the ErrorReporter tag.
 */
package com.cylatra.application;

import android.util.Log;

/**
 * Reports errors to the Android log, in place of a crash-report service
 */
public final class ErrorReporter {
  public static void report(Throwable error) {
    Log.e("ErrorReporter", "Reported error", error);
  }
}
