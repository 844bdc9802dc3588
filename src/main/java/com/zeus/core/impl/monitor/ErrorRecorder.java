/*
 * Logs each error and keeps a bounded in-memory list of them. record is synchronized because the
 * LinkedList is shared and is not thread-safe.
 */
package com.zeus.core.impl.monitor;

import com.zeus.log.api.LogUtils;

import java.util.LinkedList;

/**
 * Logs each error and keeps the latest MAX_RECORDS of them.
 */
public abstract class ErrorRecorder {

  private static final String TAG = "com.zeus.core.impl.monitor.ErrorRecorder";

  private static final int MAX_RECORDS = 50;

  private static final LinkedList<String> records = new LinkedList<>();

  public static synchronized void record(String error) {
    LogUtils.e(TAG, "[error record] " + error);
    records.addLast(error);

    // Removing one entry per add keeps the list at 50; the 51st record drops the oldest.
    if (records.size() > MAX_RECORDS) {
      records.removeFirst();
    }
  }
}
