/*
 * Sets a process-wide flag when ad clicks come too fast: trigger records the error and sets the
 * flag, and nothing here ever clears it.
 */
package com.zeus.ads.impl.risk;

import com.zeus.core.impl.monitor.ErrorRecorder;

/**
 * Too many clicks on one ad: the risk is recorded and ads stay off for the rest of the process.
 */
public class ClickRiskController {

    private static boolean triggered;

    public static void trigger() {
        ErrorRecorder.record("[广告点击风险] 点击过于频繁，关闭广告");
        triggered = true;
    }

    public static boolean isTriggered() {
        return triggered;
    }
}
