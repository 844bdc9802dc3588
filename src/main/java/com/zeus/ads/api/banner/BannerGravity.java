/*
 * Where a banner sits on screen: the top edge or the bottom edge.
 */
package com.zeus.ads.api.banner;

public enum BannerGravity {
    TOP, BOTTOM
}
