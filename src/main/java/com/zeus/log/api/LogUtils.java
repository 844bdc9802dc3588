/*
 * Forwards debug and error messages unchanged to android.util.Log, under the caller's tag.
 */
package com.zeus.log.api;

import android.util.Log;

/**
 * The SDK's log, over android.util.Log.
 */
public abstract class LogUtils {

  public static void d(String tag, String msg) {
    Log.d(tag, msg);
  }

  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}
