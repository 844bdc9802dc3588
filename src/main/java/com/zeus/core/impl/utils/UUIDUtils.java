/*
 * Gives a per-install random UUID, kept in the zeus_sdk preferences.
 */
package com.zeus.core.impl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public abstract class UUIDUtils {

  /**
   * Made on the first call and kept, so every later call gives the same UUID.
   */
  public static synchronized String getUUID(Context context) {
    // Being synchronized stops two first calls in this process from each making and storing a
    // different UUID.
    SharedPreferences preferences = context.getSharedPreferences("zeus_sdk", Context.MODE_PRIVATE);
    String uuid = preferences.getString("uuid", null);

    if (uuid == null) {
      uuid = UUID.randomUUID().toString();
      // apply writes to disk later, but the in-memory preferences hold the value at once, so the
      // next call reads it back.
      preferences.edit().putString("uuid", uuid).apply();
    }

    return uuid;
  }
}
