/*
 * Starts the SDK with no active network, checks that the dialog it shows is up, then feeds
 * connectivity broadcasts to the listener. A broadcast while still offline leaves the dialog
 * showing. Once the saved network info is restored, the next broadcast hides the dialog and login
 * goes ahead, which the wait for a stored token confirms.
 */
package com.zeus.core.impl.net;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zeus.Backend;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.account.AccountManager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateListenerTest {

  @ClassRule
  public static final Backend BACKEND = new Backend();

  @Test
  public void startedOfflineThenNetworkBackHidesTheDialogAndLogsIn() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    Context context = activity.getApplicationContext();
    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    ShadowConnectivityManager connectivity = shadowOf(manager);
    // The active network info is saved before it is cleared so the same info can be put back
    // later.
    NetworkInfo online = manager.getActiveNetworkInfo();
    connectivity.setActiveNetworkInfo(null);

    // init must run after the network is cleared so it finds no network and shows the dialog.
    ZeusSDK.getInstance().init(activity);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(dialog.isShowing());

    // The device's sticky broadcast on register tells the listener it is offline.
    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Idling the main looper delivers the broadcast to the receiver before the dialog is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(dialog.isShowing());

    // Restoring the saved info before the broadcast lets the listener see that the network is
    // back.
    connectivity.setActiveNetworkInfo(online);
    context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    shadowOf(Looper.getMainLooper()).idle();

    assertFalse(dialog.isShowing());
    // A stored token shows that the network's return led to a login.
    Backend.await(() -> AccountManager.getToken(context) != null);
  }
}
