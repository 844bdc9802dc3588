/*
 * Runs each HTTP request or image load as one task on a shared cached thread pool. open builds the
 * connection and sends any body. request turns the status and body into exactly one
 * RequestCallback call, and loadImage decodes the body into a Bitmap. Failures map to codes: the
 * HTTP status for a non-2xx answer, -2 for any exception, -3 for a body that is not an image.
 */
package com.zeus.core.impl.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zeus.core.impl.base.net.INetRequestService;
import com.zeus.core.impl.base.net.LoadImageListener;
import com.zeus.core.impl.base.net.RequestCallback;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The default network service, over HttpURLConnection. Requests run on a background thread, and
 * their callbacks are called there.
 */
public class NetRequestService implements INetRequestService {

  /**
   * A cached pool creates threads as needed and reuses idle ones, so concurrent requests do not
   * queue behind each other.
   */
  private static final ExecutorService executor = Executors.newCachedThreadPool();

  @Override
  public void getRequest(String url, Map<String, String> headers, RequestCallback callback) {
    request("GET", url, null, headers, callback);
  }

  @Override
  public void postRequest(String url, String body, Map<String, String> headers,
      RequestCallback callback) {
    request("POST", url, body, headers, callback);
  }

  @Override
  public void loadImage(final String url, final LoadImageListener listener) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpURLConnection connection = open("GET", url, null, null);
          int code = connection.getResponseCode();

          // Integer division keeps only the hundreds digit, so any status from 200 to 299 passes,
          // while 304 or 404 fails with its status.
          if (code / 100 != 2) {
            listener.onFailed(code, connection.getResponseMessage());
            return;
          }

          try (InputStream in = connection.getInputStream()) {
            // decodeStream returns null instead of throwing when the bytes are not an image, which
            // is why -3 has its own branch.
            Bitmap bitmap = BitmapFactory.decodeStream(in);

            if (bitmap != null) {
              listener.onSuccess(bitmap);
            } else {
              listener.onFailed(-3, "[load image failed] not an image: " + url);
            }
          }
        } catch (Exception e) {
          listener.onFailed(-2, e.toString());
        }
      }
    });
  }

  /**
   * 2xx answers onSuccess(body); another status onFailed(status, body or message); an exception
   * onFailed(-2, exception), e.g. "java.net.UnknownHostException: ...".
   */
  private void request(final String method, final String url, final String body,
      final Map<String, String> headers, final RequestCallback callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          HttpURLConnection connection = open(method, url, body, headers);
          int code = connection.getResponseCode();
          // Below 400 the body comes from the input stream. From 400 up, getInputStream would
          // throw, so the error stream is read instead, and it may be null.
          InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
          String text = "";

          if (in != null) {
            try (Scanner scanner = new Scanner(in, "UTF-8")) {
              // hasNext guards an empty body, where next would throw NoSuchElementException.
              text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
          }

          if (code / 100 == 2) {
            callback.onSuccess(text);
          } else {
            // An empty error body falls back to the status line's message; for example, a 404 with
            // no body gives onFailed(404, "Not Found").
            callback.onFailed(code, text.isEmpty() ? connection.getResponseMessage() : text);
          }
        } catch (Exception e) {
          callback.onFailed(-2, e.toString());
        }
      }
    });
  }

  private static HttpURLConnection open(String method, String url, String body,
      Map<String, String> headers) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
    connection.setRequestMethod(method);
    // Connect and read each time out after 10 s, which bounds how long a task can hang before the
    // -2 path.
    connection.setConnectTimeout(10000);
    connection.setReadTimeout(10000);

    if (headers != null) {
      for (Map.Entry<String, String> header : headers.entrySet()) {
        if (header.getValue() != null) {
          connection.setRequestProperty(header.getKey(), header.getValue());
        }
      }
    }

    // Output is turned on only when there is a body. Writing and closing the stream sends the
    // request, so the caller's getResponseCode then reads the answer.
    if (body != null) {
      connection.setDoOutput(true);

      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.getBytes("UTF-8"));
      }
    }

    return connection;
  }
}
