/*
 * Starts the SDK against the local Backend rule, waits until login has stored a token, then sends
 * a GET whose echoed reply shows the headers every request carries. Self-Agent is built from the
 * OS release, the manufacturer and the model. Custom-UA is built from app settings and the device
 * UUID, and the token header holds the stored login token.
 */
package com.zeus.core.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.zeus.Backend;
import com.zeus.core.impl.account.AccountManager;
import com.zeus.core.impl.net.HttpUtils;
import com.zeus.core.impl.utils.UUIDUtils;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZeusSDKTest {

  @ClassRule
  public static final Backend BACKEND = new Backend();

  @Test
  public void initLogsInAndRequestsCarryTheSdkHeaders() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    ZeusSDK.getInstance().init(activity);
    Context context = activity.getApplicationContext();
    // Login completes after init returns, so the test waits for the saved token before making any
    // request.
    Backend.await(() -> AccountManager.getToken(context) != null);

    Backend.Answer answer = new Backend.Answer();
    HttpUtils.get("http://localhost:18080/game/info", answer);
    // answer.await blocks until the reply arrives; the Backend echoes the request as JSON, keyed
    // by method and by header name.
    JSONObject echo = new JSONObject(answer.await().data);

    assertEquals("GET", echo.getString("method"));
    assertEquals("Android" + Build.VERSION.RELEASE + "/AresSDK/" + Build.MANUFACTURER + "/"
        + Build.MODEL, echo.getString("Self-Agent"));
    // Key, package, UUID, SDK version, project, channel, app version and tag.
    assertEquals("AresSDK/zeus_test_app_key/com.zeus.sdk/" + UUIDUtils.getUUID(context)
        + "/1.0.0/10001/test/1.0/default", echo.getString("Custom-UA"));
    assertEquals(AccountManager.getToken(context), echo.getString("token"));
  }
}
