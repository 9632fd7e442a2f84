/*
 * Exposes the accent colour id from R as a constant in the res package.
 */
package com.cylatra.res;

import com.cylatra.application.R;

/**
 * Colour ids, as aapt generates them in R
 */
public final class Colors {
  public static final int accent = R.color.accent;
}
