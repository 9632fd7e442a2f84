/*
 * Declares two public integer constants for other code to use.
 */
package com.cylatra.ids;

public final class ResourceIds {
  public static final int resIdFirst = 2131296727;
  public static final int resIdSecond = 2131296814;
}
