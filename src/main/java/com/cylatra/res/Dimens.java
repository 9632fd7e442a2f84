/*
 * Exposes the elevation dimension id from R as a constant in the res package.
 */
package com.cylatra.res;

import com.cylatra.application.R;

/**
 * Dimension ids, as aapt generates them in R
 */
public final class Dimens {
  public static final int elevation = R.dimen.elevation;
}
