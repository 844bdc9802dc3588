/*
 * Keeps login state in the zeus_account preferences. login posts the device UUID and app key.
 * refreshToken trades the stored refresh token for a new token. onNetworkAvailable retries login
 * while no token is held. Every method reads its context from ZeusSDK, so init must have run, and
 * every answer goes through saveTokens, the only writer of both keys.
 */
package com.zeus.core.impl.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.config.CoreConfig;
import com.zeus.core.impl.net.HttpUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

/**
 * Logs in to the SDK backend and keeps its token and refresh token in SharedPreferences.
 */
public abstract class AccountManager {

  private static final String TAG = "com.zeus.core.impl.account.AccountManager";

  private static SharedPreferences preferences(Context context) {
    return context.getSharedPreferences("zeus_account", Context.MODE_PRIVATE);
  }

  /**
   * The stored token, or null before the first login.
   */
  public static String getToken(Context context) {
    return preferences(context).getString("token", null);
  }

  /**
   * Posts the UUID and app key to the login path; the answer's token and refresh token are stored.
   */
  public static void login() {
    Context context = ZeusSDK.getInstance().getContext();
    // The JSON is built by hand; JSONObject.quote escapes each value and adds its quotes, so a
    // value containing a double quote still yields valid JSON.
    String body = "{\"uuid\":" + JSONObject.quote(UUIDUtils.getUUID(context))
        + ",\"appKey\":" + JSONObject.quote(CoreConfig.getAppKey()) + "}";

    HttpUtils.post(HttpUtils.resolveUrl("login"), body, new RequestCallback() {
      @Override
      public void onSuccess(String data) {
        LogUtils.d(TAG, "[login success] token=" + saveTokens(data));
      }

      @Override
      public void onFailed(int code, String msg) {
        // A failed login is only logged; the next attempt comes from onNetworkAvailable while the
        // stored token stays empty.
        LogUtils.e(TAG, "[login failed] code=" + code + ",msg=" + msg);
      }
    });
  }

  /**
   * Swaps the stored refresh token for a new token, which is stored and handed to onSuccess.
   */
  public static void refreshToken(final RequestCallback callback) {
    // With no stored refresh token the request still goes out, with an empty refreshToken
    // parameter.
    String refreshToken = preferences(ZeusSDK.getInstance().getContext())
        .getString("refresh_token", "");

    HttpUtils.get(HttpUtils.resolveUrl("refresh") + "?refreshToken=" + Uri.encode(refreshToken),
        new RequestCallback() {
          @Override
          public void onSuccess(String data) {
            String token = saveTokens(data);

            // saveTokens returns null on any parse or storage error, so a 2xx answer without a
            // token reaches the caller as failure code -3.
            if (token != null) {
              callback.onSuccess(token);
            } else {
              callback.onFailed(-3, "[refresh token failed] bad answer: " + data);
            }
          }

          @Override
          public void onFailed(int code, String msg) {
            LogUtils.e(TAG, "[refresh token failed] code=" + code + ",msg=" + msg);
            callback.onFailed(code, msg);
          }
        });
  }

  /**
   * Logs in when the network comes back and no token is held yet.
   */
  public static void onNetworkAvailable() {
    // TextUtils.isEmpty treats a missing token and an empty one alike as logged out.
    if (TextUtils.isEmpty(getToken(ZeusSDK.getInstance().getContext()))) {
      login();
    }
  }

  /**
   * Stores the answer's token, and its refresh token when it has one. Returns the token, or null
   * when the answer holds none.
   */
  private static String saveTokens(String data) {
    try {
      JSONObject json = new JSONObject(data);
      // getString throws when "token" is absent. The method then jumps to the catch and returns
      // null, and nothing is written for that answer.
      String token = json.getString("token");
      SharedPreferences.Editor editor = preferences(ZeusSDK.getInstance().getContext()).edit()
          .putString("token", token);

      // An answer without refreshToken leaves the old refresh token in place.
      if (json.has("refreshToken")) {
        editor.putString("refresh_token", json.getString("refreshToken"));
      }

      // commit writes synchronously, so the token is stored before the log line or the caller sees
      // it.
      editor.commit();
      return token;
    } catch (Exception e) {
      LogUtils.e(TAG, "[save token error] " + e);
      return null;
    }
  }
}
