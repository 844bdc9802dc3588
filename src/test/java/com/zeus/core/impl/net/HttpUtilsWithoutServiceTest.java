/*
 * Checks HttpUtils failure codes with no backend and no request service: -1 when nothing is
 * registered for the service, and -4 when there is no active network.
 */
package com.zeus.core.impl.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zeus.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsWithoutServiceTest {

  @Test
  public void requestsFailWithoutServiceOrNetwork() {
    Context context = RuntimeEnvironment.getApplication();
    // Nothing is registered as "net_request_service".
    HttpUtils.init(context);

    Backend.Answer answer = new Backend.Answer();
    HttpUtils.get("http://localhost:18080/game/info", answer);
    // The code is read without await, so this failure is already set when get returns.
    assertEquals(-1, answer.code);

    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    Backend.Answer offline = new Backend.Answer();
    HttpUtils.post("http://localhost:18080/game/score", "{}", offline);
    assertEquals(-4, offline.code);
  }
}
