/*
 * The reward video listener: the full-screen video callbacks plus whether the reward was granted.
 */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;

public interface IRewardVideoAdListener extends IFullScreenVideoAdListener {

    void onAdReward();

    void onAdRewardFailed();
}
