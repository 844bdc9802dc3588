/*
 * Starts a load on every holder's native ad and gathers the answers into a success list and a
 * failed list. Each answer goes through the synchronized onAnswer, which files the holder. Once
 * the number of answers equals the number of holders, it calls the callback once with both lists
 * and the joined failure text. The lists are never cleared, so a loader serves one round.
 */
package com.zeus.ads.impl.nativead;

import com.zeus.ads.api.plugin.OnAdLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every holder's ad at once and reports, when the last one has answered, which loaded and
 * which failed.
 */
public class NativeAdLoader {

    public interface LoadCallback {
        /**
         * @param msg the failures' messages, joined by "; "; empty when none failed.
         */
        void onLoadFinished(List<NativeAdHolder> successList, List<NativeAdHolder> failedList,
                            String msg);
    }

    private final List<NativeAdHolder> holders;
    private final LoadCallback callback;
    private final List<NativeAdHolder> successList = new ArrayList<>();
    private final List<NativeAdHolder> failedList = new ArrayList<>();
    private final StringBuilder msg = new StringBuilder();

    public NativeAdLoader(List<NativeAdHolder> holders, LoadCallback callback) {
        // A copy, since the caller may rebuild its list before every ad has answered.
        this.holders = new ArrayList<>(holders);
        this.callback = callback;
    }

    public void load() {
        for (final NativeAdHolder holder : holders) {
            // Each holder must already have its native ad set. The listener captures the holder so
            // the answer is filed under it, and an ad that answers inside load, like the test
            // native ad, is filed before the loop moves on.
            holder.getNativeAd().load(new OnAdLoadListener() {
                @Override
                public void onAdLoaded() {
                    onAnswer(holder, null);
                }

                @Override
                public void onAdFailed(int code, String error) {
                    // For example, a failure gives "TEST/p1 code=1,msg=timeout".
                    onAnswer(holder, holder + " code=" + code + ",msg=" + error);
                }
            });
        }
    }

    /**
     * Synchronized because ads may answer on different threads, and the two lists and the count
     * must change together.
     */
    private synchronized void onAnswer(NativeAdHolder holder, String error) {
        if (error == null) {
            successList.add(holder);
        } else {
            failedList.add(holder);
            // The separator is added only before the second and later failures, so two failures
            // give "a; b".
            msg.append(msg.length() > 0 ? "; " : "").append(error);
        }
        // With three holders, two loaded and one failed make 2 + 1 = 3 and fire the callback; with
        // no holders, no answer ever comes and the callback is never called.
        if (successList.size() + failedList.size() == holders.size()) {
            // The loader's own lists and not copies are passed to the callback.
            callback.onLoadFinished(successList, failedList, msg.toString());
        }
    }
}
