/*
 * Holds the SDK settings as one static JSONObject that only load replaces. Getters and getSection
 * only read it, so before load, or after a failed load, they see an empty object.
 */
package com.zeus.core.impl.config;

import android.content.Context;

import com.zeus.log.api.LogUtils;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * The SDK's settings, loaded by ZeusSDK.init from assets/zeus_config.json. A missing key reads as
 * "".
 */
public abstract class CoreConfig {

  private static final String TAG = "com.zeus.core.impl.config.CoreConfig";

  private static JSONObject config = new JSONObject();

  public static void load(Context context) {
    try (Scanner scanner = new Scanner(context.getAssets().open("zeus_config.json"), "UTF-8")) {
      // The \\A delimiter matches only at the start of input, so next returns the whole file as
      // one token. An empty or malformed file throws, is logged, and leaves the previous settings
      // in place.
      config = new JSONObject(scanner.useDelimiter("\\A").next());
    } catch (Exception e) {
      LogUtils.e(TAG, "[load config error] " + e);
    }
  }

  public static String getAppKey() {
    return config.optString("appKey");
  }

  public static String getProjectId() {
    return config.optString("projectId");
  }

  public static String getChannelId() {
    return config.optString("channelId");
  }

  public static String getExtraTag() {
    return config.optString("extraTag");
  }

  public static String getApiDomain() {
    return config.optString("apiDomain");
  }

  public static String getApiPath(String key) {
    return getSection("apiPaths").optString(key);
  }

  /**
   * A nested object of the settings, such as getSection("ads", "scenes"); empty when absent.
   */
  public static JSONObject getSection(String... path) {
    JSONObject section = config;

    for (String name : path) {
      // Walks one level per name. For example, getSection("ads", "scenes") on {"ads":{}} stops at
      // "scenes" and returns a new empty object, never null.
      section = section.optJSONObject(name);

      if (section == null) {
        return new JSONObject();
      }
    }

    return section;
  }
}
