/*
 * Static HTTP layer that sends GET and POST requests through a net service looked up once in init,
 * which must run first because later calls read the stored context. Each request goes offline
 * check, DomainManager notice, identity headers, service call, with results wrapped in
 * RetryCallback. That wrapper retries a failed request once, either on a backup domain after an
 * unknown-host error or after refreshing the token on a 401. resolveUrl and withBaseUrl turn
 * configured API paths into absolute https URLs, and loadImage delivers image results on the main
 * thread.
 */
package com.zeus.core.impl.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.account.AccountManager;
import com.zeus.core.impl.base.IService;
import com.zeus.core.impl.base.net.Callback;
import com.zeus.core.impl.base.net.INetRequestService;
import com.zeus.core.impl.base.net.LoadImageListener;
import com.zeus.core.impl.base.net.RequestCallback;
import com.zeus.core.impl.base.net.RequestMethod;
import com.zeus.core.impl.config.CoreConfig;
import com.zeus.core.impl.dns.DomainManager;
import com.zeus.core.impl.monitor.ErrorRecorder;
import com.zeus.core.impl.service.ServiceManager;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.core.impl.utils.UUIDUtils;
import com.zeus.log.api.LogUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpUtils {

  private static final String TAG = "com.zeus.core.impl.net.HttpUtils";

  /**
   * Stays null until init finds a service of the right type; until then every request and image
   * load fails with code -1.
   */
  private static INetRequestService netService;
  /**
   * Holds the application context, not the one passed in; buildCustomUa dereferences it, so
   * requests before init fail.
   */
  private static Context context;

  /**
   * Both agents are built on first use in addHeaders and then cached for the process, so
   * getHeaders puts nulls in them before any request has been sent.
   */
  private static String selfAgent;
  private static String customUa;

  public static void init(Context context) {
    HttpUtils.context = context.getApplicationContext();

    IService service = ServiceManager.getInstance().getService("net_request_service");
    LogUtils.d(TAG, "[http init] " + service);

    if (service instanceof INetRequestService) {
      netService = (INetRequestService) service;
    }
  }

  /**
   * 解析接口地址
   *
   * @param url 接口地址
   * @return 完整链接
   */
  public static String resolveUrl(String url) {
    // Returns an empty string, not null, for empty input or an unconfigured path.
    String fullUrl = "";

    if (!TextUtils.isEmpty(url)) {
      fullUrl = buildUrl(url);
    }

    return fullUrl;
  }

  public static void get(String url, RequestCallback callback) {
    get(url, null, callback);
  }

  public static void get(String url, Map<String, String> headers, RequestCallback callback) {
    doGet(url, headers, callback);
  }

  public static void post(String url, String params, RequestCallback callback) {
    post(url, params, null, callback);
  }

  public static void post(String url, String params, Map<String, String> headers,
      RequestCallback callback) {
    doPost(url, params, headers, callback);
  }

  /**
   * Unlike addHeaders, always adds the token, including for login, and reads the SDK context
   * instead of the stored one.
   */
  public static Map<String, String> getHeaders() {
    HashMap<String, String> headers = new HashMap<>();
    headers.put("Self-Agent", selfAgent);
    headers.put("Custom-UA", customUa);
    headers.put("token", AccountManager.getToken(ZeusSDK.getInstance().getContext()));
    return headers;
  }

  /**
   * Produces "Android<release>/AresSDK/<manufacturer>/<model>", with no slash between Android and
   * the release number.
   */
  private static String buildSelfAgent() {
    StringBuilder sb = new StringBuilder();
    sb.append("Android");
    sb.append(Build.VERSION.RELEASE);
    sb.append("/");

    sb.append("AresSDK");

    sb.append("/");
    sb.append(Build.MANUFACTURER);
    sb.append("/");
    sb.append(Build.MODEL);

    LogUtils.d(TAG, "[Self-Agent] " + sb.toString());

    return sb.toString();
  }

  /**
   * Ten slash-separated fields in fixed order, trailing with the extra tag; the SDK version has
   * every "v" removed, so "v1.2.3" becomes "1.2.3".
   */
  private static String buildCustomUa() {
    StringBuilder sb = new StringBuilder("AresSDK");
    sb.append("/");
    sb.append(CoreConfig.getAppKey());
    sb.append("/");
    sb.append(context.getPackageName());
    sb.append("/");
    sb.append(UUIDUtils.getUUID(context));
    sb.append("/");
    sb.append(ZeusSDK.getInstance().getSdkVersionName().replace("v", ""));
    sb.append("/");
    sb.append(CoreConfig.getProjectId());
    sb.append("/");
    sb.append(ZeusSDK.getInstance().getChannelId());
    sb.append("/");

    sb.append(AppUtils.handleVersionName(AppUtils.getAppVersionName(context)));
    sb.append("/");
    sb.append(CoreConfig.getExtraTag());

    LogUtils.d(TAG, "[Custom-UA] " + sb.toString());

    return sb.toString();
  }

  private static void doGet(String url, Map<String, String> headers, RequestCallback callback) {
    // When offline the request fails with -4 before DomainManager or the service is touched.
    if (!NetworkUtils.isNetworkConnected(context)) {
      LogUtils.e(TAG, "[send request error] url=" + url + ",msg=" + "network is not connect");

      if (callback != null) {
        callback.onFailed(-4, "[request failed] network is not connect.");
      }

      return;
    }

    DomainManager.onRequest(url);

    if (netService != null) {
      // The caller's map is filled in place and kept by RetryCallback, which later overwrites its
      // token on refresh.
      headers = addHeaders(url, headers);
      netService.getRequest(url, headers, new RetryCallback(RequestMethod.GET, url, headers, callback));
    } else {
      LogUtils.e(TAG, "[send request error] not found net service!");

      if (callback != null) {
        callback.onFailed(-1, "not found net service");
      }
    }
  }

  private static void doPost(String url, String params, Map<String, String> headers,
      RequestCallback callback) {
    if (!NetworkUtils.isNetworkConnected(context)) {
      LogUtils.e(TAG, "[send request error] url=" + url + ",msg=" + "network is not connect");

      if (callback != null) {
        callback.onFailed(-4, "[request failed] network is not connect.");
      }

      return;
    }

    DomainManager.onRequest(url);

    if (netService != null) {
      headers = addHeaders(url, headers);
      netService.postRequest(url, params, headers,
          new RetryCallback(RequestMethod.POST, url, params, headers, callback));
    } else {
      if (callback != null) {
        callback.onFailed(-1, "not found net service");
      }

      LogUtils.e(TAG, "[send request error] not found net service!");
    }
  }

  private static Map<String, String> addHeaders(String url, Map<String, String> headers) {
    if (headers == null) {
      // A null map is replaced, so the service always gets headers.
      headers = new HashMap<>();
    }

    if (TextUtils.isEmpty(selfAgent)) {
      selfAgent = buildSelfAgent();
    }

    if (TextUtils.isEmpty(customUa)) {
      customUa = buildCustomUa();
    }

    headers.put("Self-Agent", selfAgent);
    headers.put("Custom-UA", customUa);

    // Login requests go without a token; a null URL also skips it.
    if (url != null && !url.contains("/yunsdk/client/user/login")) {
      headers.put("token", AccountManager.getToken(context));
    }

    return headers;
  }

  /**
   * Wraps the caller's callback and resends the same request at most once, because the single
   * retried flag is shared by the backup-domain path and the token path; once it is set, every
   * later failure goes straight to the caller.
   */
  private static class RetryCallback implements RequestCallback {

    private boolean retried;

    private RequestMethod method;
    private String url;
    private String body;
    private Map headers;
    private RequestCallback callback;

    public RetryCallback(RequestMethod method, String url, Map headers, RequestCallback callback) {
      this(method, url, null, headers, callback);
    }

    public RetryCallback(RequestMethod method, String url, String body, Map headers,
        RequestCallback callback) {
      this.method = method;
      this.url = url;
      this.body = body;
      this.headers = headers;
      this.callback = callback;
    }

    @Override
    public void onSuccess(String data) {
      if (callback != null) {
        callback.onSuccess(data);
      }
    }

    @Override
    public void onFailed(final int code, final String msg) {
      // Every failure is recorded, including ones that are then retried.
      ErrorRecorder.record("url=[" + url + "],code=[" + code + "],msg=[" + msg + "]");

      // unknown host: retry once on the backup domain
      if (!TextUtils.isEmpty(msg) && msg.contains("UnknownHostException") && !retried) {
        String domain = DomainManager.getDomain(url);
        String backupDomain = DomainManager.getBackupDomain(domain);
        if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(backupDomain)
            && netService != null) {
          retried = true;

          url = url.replace(domain, backupDomain);
          if (method == RequestMethod.GET) {
            netService.getRequest(url, headers, this);
          } else if (method == RequestMethod.POST) {
            netService.postRequest(url, body, headers, this);
          }
        } else if (callback != null) {
          // Without a domain, a backup or a service, the original failure is passed on.
          callback.onFailed(code, msg);
        }
      } else if (code == 401 && !TextUtils.isEmpty(url) && netService != null && headers != null && !retried) {
        // A 401 from the refresh endpoint itself is passed on, so refreshing cannot call itself
        // again.
        if (url.contains("/refresh?refreshToken=")) {
          if (callback != null) {
            callback.onFailed(code, msg);
          }

          return;
        }

        // token expired: refresh it and retry once
        AccountManager.refreshToken(new RequestCallback() {
          @Override
          public void onSuccess(String data) {
            if (TextUtils.isEmpty(url) || netService == null || headers == null) {
              if (callback != null) {
                callback.onFailed(code, msg);
              }

              return;
            }

            retried = true;

            // The token is replaced in the shared headers and the request resent with this
            // wrapper, so a second failure reaches the caller.
            headers.put("token", data);
            if (method == RequestMethod.GET) {
              netService.getRequest(url, headers, RetryCallback.this);
            } else if (method == RequestMethod.POST) {
              netService.postRequest(url, body, headers, RetryCallback.this);
            }
          }

          @Override
          public void onFailed(int refreshCode, String refreshMsg) {
            // A refresh failure reports the original request's code and message, not the
            // refresh's.
            if (callback != null) {
              callback.onFailed(code, msg);
            }
          }
        });
      } else {
        if (callback != null) {
          callback.onFailed(code, msg);
        }
      }
    }
  }

  private static String buildUrl(String url) {
    // Maps a key to a configured path; an unknown key gives an empty string.
    String path = CoreConfig.getApiPath(url);

    if (!TextUtils.isEmpty(path)) {
      return withBaseUrl(path);
    }

    return "";
  }

  public static String withBaseUrl(String url) {
    if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
      String domain = CoreConfig.getApiDomain();
      if (TextUtils.isEmpty(domain)) {
        domain = "api.gamesdk.example";
      }

      url = "https://" + domain + url;
    }

    return url;
  }

  public static void loadImage(final String url, final Callback callback) {
    // The service call is made on the main thread and both results are posted back to it, so the
    // callback runs there whatever thread the listener is called on.
    ZeusSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        if (netService != null) {
          netService.loadImage(url, new LoadImageListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
              ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  if (callback != null) {
                    callback.onSuccess(bitmap);
                  }
                }
              });
            }

            @Override
            public void onFailed(final int code, final String msg) {
              ZeusSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                  if (callback != null) {
                    callback.onFailed(code, msg);
                  }
                }
              });
            }
          });
        } else {
          if (callback != null) {
            callback.onFailed(-1, "not found net service");
          }

          LogUtils.e(TAG, "[send request error] not found net service!");
        }
      }
    });
  }
}
