/*
 * Receives a request's body text, or a failure code with its message.
 */
package com.zeus.core.impl.base.net;

public interface RequestCallback {

  void onSuccess(String data);

  void onFailed(int code, String msg);
}
