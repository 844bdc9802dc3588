/*
 * The ad platforms; AdPluginRegistry makes a plugin only for TEST.
 */
package com.zeus.ads.api.plugin;

public enum AdPlatform {
    TEST, UC_AD, GDT_AD
}
