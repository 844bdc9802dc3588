/*
 * The ad types, used as keys into the settings and the logs.
 */
package com.zeus.ads.api.plugin;

public enum AdType {
    NATIVE
}
