/*
 * Reads the host app's version name from the package manager and reshapes it to fit one
 * slash-separated field.
 */
package com.zeus.core.impl.utils;

import android.content.Context;

public abstract class AppUtils {

  /**
   * The host app's versionName, or "" when it has none.
   */
  public static String getAppVersionName(Context context) {
    try {
      String versionName = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0).versionName;
      return versionName != null ? versionName : "";
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Makes the version name one field of the slash-separated Custom-UA: null gives "" and slashes
   * are dropped.
   */
  public static String handleVersionName(String versionName) {
    return versionName == null ? "" : versionName.replace("/", "");
  }
}
