/*
 * Turns one platform's settings object into a map of its top-level keys and values.
 */
package com.zeus.ads.impl.config;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.core.impl.config.CoreConfig;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AdPlatformConfig {

    /**
     * The platform's settings under "ads"/"platforms", such as its nativePosId; null when it has
     * none.
     */
    public static Map<String, Object> getConfig(AdPlatform adPlatform) {
        JSONObject json = CoreConfig.getSection("ads", "platforms", adPlatform.name());
        // A section with no keys gives null rather than an empty map, so callers must check for
        // null.
        if (json.length() == 0) {
            return null;
        }
        Map<String, Object> config = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Values are stored as opt returns them, so nested objects stay JSONObject or
            // JSONArray instead of becoming maps.
            config.put(key, json.opt(key));
        }
        return config;
    }
}
