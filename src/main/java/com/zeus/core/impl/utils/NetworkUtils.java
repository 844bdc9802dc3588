/*
 * Answers network questions from the active NetworkInfo and owns one shared error dialog. The
 * dialog is held in a static field so a later call can dismiss it.
 */
package com.zeus.core.impl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class NetworkUtils {

  private static AlertDialog netErrorDialog;

  public static boolean isNetworkConnected(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    // Connected means the link is up and can carry data, while available only means it could be
    // set up, so this is the stricter test.
    return info != null && info.isConnected();
  }

  public static boolean isNetworkAvailable(Context context) {
    NetworkInfo info = getActiveNetworkInfo(context);
    return info != null && info.isAvailable();
  }

  private static NetworkInfo getActiveNetworkInfo(Context context) {
    // A null context, such as getContext before init, reads as no network.
    if (context == null) {
      return null;
    }

    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return manager != null ? manager.getActiveNetworkInfo() : null;
  }

  /**
   * Shown by ZeusSDK.init when it finds no network; a second call while it shows does nothing.
   */
  public static void showNetErrorDialog(Activity activity) {
    if (netErrorDialog != null && netErrorDialog.isShowing()) {
      return;
    }

    netErrorDialog = new AlertDialog.Builder(activity)
        .setMessage("网络连接不可用，请检查网络设置")
        .show();
  }

  public static void hideNetErrorDialog() {
    if (netErrorDialog != null) {
      netErrorDialog.dismiss();
      // The field is cleared so the next show builds a new dialog.
      netErrorDialog = null;
    }
  }
}
