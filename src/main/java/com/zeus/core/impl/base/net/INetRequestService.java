/*
 * Contract for the pluggable HTTP layer. GET and POST take optional headers and answer text
 * through RequestCallback; images answer through LoadImageListener.
 */
package com.zeus.core.impl.base.net;

import com.zeus.core.impl.base.IService;

import java.util.Map;

public interface INetRequestService extends IService {

  void getRequest(String url, Map<String, String> headers, RequestCallback callback);

  void postRequest(String url, String body, Map<String, String> headers, RequestCallback callback);

  void loadImage(String url, LoadImageListener listener);
}
