/*
 * Turns URLs into host-and-port keys, counts requests per key, and looks up a key's backup domain
 * in the settings.
 */
package com.zeus.core.impl.dns;

import android.net.Uri;
import android.text.TextUtils;

import com.zeus.core.impl.config.CoreConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows each request's domain and the backup domains of the settings' "backupDomains".
 */
public abstract class DomainManager {

  private static final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();

  public static void onRequest(String url) {
    String domain = getDomain(url);

    if (domain != null) {
      // merge starts a new key at 1 and adds 1 to an existing one, atomically on the
      // ConcurrentHashMap, so counts from concurrent requests are not lost.
      requestCounts.merge(domain, 1, Integer::sum);
    }
  }

  /**
   * The URL's host, with its port when it has one, e.g. "localhost:18080"; null when it has none.
   */
  public static String getDomain(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }

    Uri uri = Uri.parse(url);
    String host = uri.getHost();

    if (host == null || uri.getPort() == -1) {
      return host;
    }

    return host + ":" + uri.getPort();
  }

  public static String getBackupDomain(String domain) {
    // Null when the backupDomains section has no entry for this domain.
    return CoreConfig.getSection("backupDomains").optString(domain, null);
  }
}
