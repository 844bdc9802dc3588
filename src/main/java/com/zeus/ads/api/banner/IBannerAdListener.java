/*
 * The banner listener adds nothing to the callbacks that every ad reports.
 */
package com.zeus.ads.api.banner;

import com.zeus.ads.api.plugin.IAdListener;

public interface IBannerAdListener extends IAdListener {
}
