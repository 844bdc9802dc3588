/*
 * Decides whether a scene may show an ad type, by checking that the scene is in the settings list
 * for that type.
 */
package com.zeus.ads.impl.control;

import android.text.TextUtils;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.core.impl.config.CoreConfig;

import org.json.JSONArray;

public class AdSceneChecker {

    /**
     * True when the settings' "ads"/"scenes" list the scene for the ad type.
     */
    public static boolean check(AdType adType, String scene) {
        // A null or empty scene is never allowed, whatever the list holds.
        if (TextUtils.isEmpty(scene)) {
            return false;
        }
        JSONArray scenes = CoreConfig.getSection("ads", "scenes").optJSONArray(adType.name());
        for (int i = 0; scenes != null && i < scenes.length(); i++) {
            // The comparison is exact and case-sensitive, so "game_over" matches only an entry
            // "game_over".
            if (scene.equals(scenes.optString(i))) {
                return true;
            }
        }
        return false;
    }
}
