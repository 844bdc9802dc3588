package com.zeus.core.impl.base.net;

/**
 * What HttpUtils.loadImage hands its Bitmap to, on the main thread.
 */
public interface Callback extends LoadImageListener {
}
