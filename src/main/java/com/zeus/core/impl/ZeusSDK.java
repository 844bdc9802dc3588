/*
 * Singleton that wires the SDK together at start. init loads the settings, registers the network
 * service, starts HTTP and the network listener, and then either logs in or shows the network
 * error dialog. The application context it keeps is what AccountManager and other code read back
 * through getContext, so init must run before those calls. runOnMainThread is how work from
 * background threads reaches the main looper.
 */
package com.zeus.core.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.account.AccountManager;
import com.zeus.core.impl.config.CoreConfig;
import com.zeus.core.impl.net.HttpUtils;
import com.zeus.core.impl.net.NetRequestService;
import com.zeus.core.impl.net.NetworkStateListener;
import com.zeus.core.impl.service.ServiceManager;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

/**
 * The SDK's entry point: a host app calls ZeusSDK.getInstance().init(activity) once, at start.
 */
public class ZeusSDK {

  private static final String TAG = "com.zeus.core.impl.ZeusSDK";

  private static final String SDK_VERSION_NAME = "v1.0.0";

  private static final ZeusSDK INSTANCE = new ZeusSDK();

  private Context context;

  public static ZeusSDK getInstance() {
    return INSTANCE;
  }

  /**
   * Loads the settings, starts the network service and the network state listener, then logs in,
   * or shows the network error dialog on the activity when there is no network.
   */
  public void init(Activity activity) {
    LogUtils.d(TAG, "[zeus sdk init] " + SDK_VERSION_NAME);
    // The application context is kept instead of the activity, so the singleton outlives no
    // screen; CoreConfig.load and the login below both read it.
    context = activity.getApplicationContext();
    CoreConfig.load(context);
    ServiceManager.getInstance().registerService("net_request_service", new NetRequestService());
    HttpUtils.init(context);
    NetworkStateListener.register();

    if (NetworkUtils.isNetworkAvailable(context)) {
      AccountManager.login();
    } else {
      NetworkUtils.showNetErrorDialog(activity);
    }
  }

  /**
   * The application context, null before init.
   */
  public Context getContext() {
    return context;
  }

  public String getSdkVersionName() {
    return SDK_VERSION_NAME;
  }

  public String getChannelId() {
    return CoreConfig.getChannelId();
  }

  public void runOnMainThread(Runnable runnable) {
    runOnMainThread(runnable, 0);
  }

  public void runOnMainThread(Runnable runnable, long delayMs) {
    // Each call makes a new Handler on the main looper. A delay of 0 still queues the runnable, so
    // it never runs inline, even when called from the main thread.
    new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
  }
}
