/*
 * Reads the settings on every call. isEnabled combines the ads switch with the click-risk state.
 * getPlugins turns the platform names listed for an ad type into plugin instances, in the listed
 * order. A single DefaultAdPlugin is created on first use and shared across all types.
 */
package com.zeus.ads.impl.control;

import com.zeus.ads.api.impl.DefaultAdPlugin;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.impl.risk.ClickRiskController;
import com.zeus.core.impl.config.CoreConfig;
import com.zeus.log.api.LogUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad plugins that the settings' "ads" list for each ad type. Only the TEST platform's plugin,
 * DefaultAdPlugin, is part of this SDK.
 */
public class AdPluginRegistry {

    private static final String TAG = "com.zeus.ads.impl.control.AdPluginRegistry";

    /**
     * Created on first use and reused afterwards; it is written only inside the synchronized
     * getPlugins.
     */
    private static IAdPlugin testPlugin;

    /**
     * The settings' ads switch, off for the rest of the process once click risk has triggered.
     */
    public static boolean isEnabled() {
        // optBoolean gives false when the key is missing, so ads are off unless the settings turn
        // them on.
        return CoreConfig.getSection("ads").optBoolean("enabled") && !ClickRiskController.isTriggered();
    }

    public static synchronized List<IAdPlugin> getPlugins(AdType adType) {
        List<IAdPlugin> plugins = new ArrayList<>();
        JSONArray names = CoreConfig.getSection("ads", "plugins").optJSONArray(adType.name());
        // A missing list gives an empty result. For example, ["TEST","UC_AD","TEST"] gives the
        // same test plugin twice and logs UC_AD as not found.
        for (int i = 0; names != null && i < names.length(); i++) {
            if (AdPlatform.TEST.name().equals(names.optString(i))) {
                if (testPlugin == null) {
                    testPlugin = new DefaultAdPlugin();
                }
                plugins.add(testPlugin);
            } else {
                LogUtils.e(TAG, "[广告插件未找到] " + names.optString(i));
            }
        }
        return plugins;
    }
}
