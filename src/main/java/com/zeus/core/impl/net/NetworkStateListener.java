/*
 * Watches connectivity broadcasts through a receiver registered on the SDK context and reacts only
 * when the network comes back. On an offline-to-online change it hides the network error dialog
 * and tells AccountManager. register must be called before any broadcast arrives, and unregister
 * drops the receiver so register can start fresh.
 */
package com.zeus.core.impl.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.account.AccountManager;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

public abstract class NetworkStateListener {

  private static final String TAG = "com.zeus.core.impl.net.NetworkStateListener";

  /**
   * Starts true, so nothing happens until a broadcast has first reported the network unavailable.
   */
  private static boolean wasAvailable = true;
  private static ConnectivityReceiver receiver;

  public static void register() {
    LogUtils.d(TAG, "[network state listener] register");

    receiver = new ConnectivityReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

    Context context = ZeusSDK.getInstance().getContext();

    if (context != null) {
      context.registerReceiver(receiver, filter);
    }
  }

  public static void unregister() {
    LogUtils.d(TAG, "[network state listener] unregister");

    if (receiver != null) {
      Context context = ZeusSDK.getInstance().getContext();

      if (context != null) {
        context.unregisterReceiver(receiver);
      }
    }

    // Cleared even when no context was found, so the next register makes a new receiver.
    receiver = null;
  }

  public static class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();

      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
        LogUtils.d(TAG, "[network state change] ");

        boolean available = NetworkUtils.isNetworkAvailable(
            ZeusSDK.getInstance().getContext());

        LogUtils.d(TAG, "[network state is available] " + available);

        // Only a false-to-true change acts: broadcasts reporting false then true trigger once, and
        // true then true trigger nothing.
        if (!wasAvailable && available) {
          NetworkUtils.hideNetErrorDialog();
          AccountManager.onNetworkAvailable();
        }

        // Updated on every broadcast so the next one compares against the latest state.
        wasAvailable = available;
      }
    }
  }
}
