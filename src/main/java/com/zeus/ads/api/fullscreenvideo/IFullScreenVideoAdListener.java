/*
 * Adds the start and end of playback to the callbacks that every ad reports.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.IAdListener;

public interface IFullScreenVideoAdListener extends IAdListener {

    void onVideoPlayStart();

    void onVideoPlayFinish();
}
