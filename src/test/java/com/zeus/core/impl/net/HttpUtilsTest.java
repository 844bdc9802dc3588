/*
 * Runs HttpUtils against a local Backend started with a token lifetime of 2, which the 2.5-second
 * sleeps outlast, and a folder of files it serves. init logs in for each test and waits for the
 * token. echo awaits each Answer and checks for status 200 before reading its JSON. The tests
 * cover POST bodies, the headers getHeaders reports, backup-domain retry for unknown hosts, token
 * refresh, URL resolution and delivery of loaded images on the main thread.
 */
package com.zeus.core.impl.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.zeus.Backend;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.account.AccountManager;
import com.zeus.core.impl.base.net.Callback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

  @ClassRule
  public static final Backend BACKEND = new Backend("--token-ttl", "2", "--files",
      "target/backend-files");

  private Context context;

  @BeforeClass
  public static void writeImage() throws Exception {
    File files = new File("target/backend-files");
    files.mkdirs();
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png",
        new File(files, "icon.png"));
  }

  @Before
  public void init() throws Exception {
    Activity activity = Robolectric.setupActivity(Activity.class);
    ZeusSDK.getInstance().init(activity);
    context = activity.getApplicationContext();
    Backend.await(() -> AccountManager.getToken(context) != null);
  }

  private static JSONObject echo(Backend.Answer answer) throws Exception {
    // The reply body is the assertion message, so a bad status shows what the server sent back.
    assertEquals(answer.data, 200, answer.await().code);
    return new JSONObject(answer.data);
  }

  @Test
  public void postSendsTheBodyWithTheSdkHeaders() throws Exception {
    Backend.Answer answer = new Backend.Answer();
    HttpUtils.post("http://localhost:18080/game/score", "{\"score\":7}", answer);
    JSONObject echo = echo(answer);

    assertEquals("POST", echo.getString("method"));
    assertEquals("{\"score\":7}", echo.getString("body"));
    assertTrue(echo.getString("Custom-UA").startsWith("AresSDK/zeus_test_app_key/"));
  }

  @Test
  public void getHeadersGivesWhatRequestsCarry() throws Exception {
    Backend.Answer answer = new Backend.Answer();
    HttpUtils.get("http://localhost:18080/game/info", answer);
    JSONObject echo = echo(answer);
    Map<String, String> headers = HttpUtils.getHeaders();

    assertEquals(echo.getString("Self-Agent"), headers.get("Self-Agent"));
    assertEquals(echo.getString("Custom-UA"), headers.get("Custom-UA"));
    assertEquals(echo.getString("token"), headers.get("token"));
  }

  @Test
  public void unknownHostIsRetriedOnTheBackupDomainOnly() throws Exception {
    Backend.Answer answer = new Backend.Answer();
    HttpUtils.get("http://api.zeus.invalid:18080/game/info", answer);
    // The unresolvable api host still gets an answer at the same path, so the request was sent
    // again to a host that works.
    assertEquals("/game/info", echo(answer).getString("path"));

    Backend.Answer noBackup = new Backend.Answer();
    HttpUtils.get("http://other.zeus.invalid:18080/game/info", noBackup);
    // A host with no backup fails with code -2, and the exception name appears in data.
    assertEquals(-2, noBackup.await().code);
    assertTrue(noBackup.data.contains("UnknownHostException"));
  }

  @Test
  public void expiredTokenIsRefreshedAndTheRequestRetried() throws Exception {
    String expired = AccountManager.getToken(context);
    // Sleeping 2.5 seconds outlasts the token lifetime of 2, so the stored token has expired
    // before the request.
    Thread.sleep(2500);

    Backend.Answer answer = new Backend.Answer();
    HttpUtils.get("http://localhost:18080/game/info", answer);
    String token = echo(answer).getString("token");

    // The echoed token differs from the old one and matches the stored one, so the request was
    // resent after a refresh that saved the new token.
    assertNotEquals(expired, token);
    assertEquals(AccountManager.getToken(context), token);
  }

  @Test
  public void failedRefreshGivesTheOriginal401() throws Exception {
    // commit writes the refresh token at once, and the backend does not know this value, so the
    // refresh the next request triggers fails.
    context.getSharedPreferences("zeus_account", Context.MODE_PRIVATE).edit()
        .putString("refresh_token", "unknown").commit();
    Thread.sleep(2500);

    Backend.Answer answer = new Backend.Answer();
    HttpUtils.get("http://localhost:18080/game/info", answer);

    // When the refresh fails, the caller gets the first 401 and its body, not an error from the
    // refresh.
    assertEquals(401, answer.await().code);
    assertTrue(answer.data, answer.data.contains("token missing or expired"));
  }

  @Test
  public void resolveUrlMapsKeysToSettingsPaths() {
    // Known keys map to full URLs on the configured base, and an unknown or null key gives an
    // empty string.
    assertEquals("http://localhost:18080/yunsdk/client/user/login", HttpUtils.resolveUrl("login"));
    assertEquals("", HttpUtils.resolveUrl("unknown"));
    assertEquals("", HttpUtils.resolveUrl(null));
    // withBaseUrl puts the https base in front of a relative path and returns an absolute URL
    // unchanged.
    assertEquals("https://localhost:18080/yunsdk/x", HttpUtils.withBaseUrl("/yunsdk/x"));
    assertEquals("http://cdn.example/a", HttpUtils.withBaseUrl("http://cdn.example/a"));
  }

  @Test
  public void loadImageDeliversTheBitmapOnTheMainThread() throws Exception {
    final Bitmap[] bitmap = new Bitmap[1];
    final Looper[] looper = new Looper[1];
    HttpUtils.loadImage("http://localhost:18080/icon.png", new Callback() {
      @Override
      public void onSuccess(Bitmap result) {
        looper[0] = Looper.myLooper();
        bitmap[0] = result;
      }

      @Override
      public void onFailed(int code, String msg) {
        throw new AssertionError(code + " " + msg);
      }
    });
    // Waits until onSuccess has stored the bitmap; onFailed throws, so a failed load fails the
    // test.
    Backend.await(() -> bitmap[0] != null);

    assertEquals(4, bitmap[0].getWidth());
    // Recording Looper.myLooper inside onSuccess shows that delivery happened on the main thread.
    assertSame(Looper.getMainLooper(), looper[0]);
  }
}
