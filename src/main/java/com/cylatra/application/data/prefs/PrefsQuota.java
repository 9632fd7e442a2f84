/*
 * Collects a day and count pair per key in a static map, and on flush writes all of them to the
 * "quota" preferences file as ints. A later record for the same key replaces the earlier one
 * before it is flushed.
 */
package com.cylatra.application.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylatra.application.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Quota records: the day and count of each key, kept until flushed to the preferences
 */
public final class PrefsQuota {
  private static final Map<String, int[]> records = new HashMap<>();

  public static void record(String key, int day, int count) {
    records.put(key, new int[] {day, count});
  }

  public static void flush() {
    SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("quota", Context.MODE_PRIVATE).edit();

    // Each key yields two ints; for example, background_style_v3 gives background_style_v3_day and
    // background_style_v3_count.
    for (Map.Entry<String, int[]> record : records.entrySet())
      editor.putInt(record.getKey() + "_day", record.getValue()[0])
          .putInt(record.getKey() + "_count", record.getValue()[1]);

    editor.apply();
    // The map is cleared after apply, so a second flush with nothing recorded writes nothing.
    records.clear();
  }
}
