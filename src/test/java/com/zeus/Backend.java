/*
 * JUnit rule that starts the Python backend script on port 18080 before its tests and kills it
 * afterwards, writing its output to target/backend.log. before polls the port until it accepts a
 * connection. await lets a test wait for asynchronous answers while still draining the main
 * looper, and Answer captures one RequestCallback result for such a wait.
 */
package com.zeus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zeus.core.impl.base.net.RequestCallback;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs stubs/backend.py, the backend stand-in, around a test class, on the port that
 * zeus_config.json points at; waits for the SDK's answers.
 */
public class Backend extends ExternalResource {

  private final List<String> command = new ArrayList<>(Arrays.asList("python3",
      "stubs/backend.py", "--port", "18080"));
  private Process process;

  public Backend(String... args) {
    // Extra arguments are appended after the port flag and passed straight to the script.
    command.addAll(Arrays.asList(args));
  }

  @Override
  protected void before() throws Exception {
    process = new ProcessBuilder(command).redirectErrorStream(true)
        .redirectOutput(new File("target/backend.log")).start();

    // Up to 100 tries, 100 ms apart, for about 10 s in all; the loop stops early if the process
    // has already exited.
    for (int i = 0; i < 100 && process.isAlive(); i++) {
      try (Socket socket = new Socket("localhost", 18080)) {
        return;
      } catch (Exception e) {
        Thread.sleep(100);
      }
    }
    throw new IllegalStateException("backend stand-in did not start, see target/backend.log");
  }

  @Override
  protected void after() {
    process.destroy();
    try {
      process.waitFor();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Idles the main looper until the condition holds, so that answers posted to it run.
   */
  public static void await(BooleanSupplier condition) throws Exception {
    // Up to 300 rounds of 50 ms, about 15 s, before the final assertTrue fails.
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(condition.getAsBoolean());
  }

  /**
   * A request's answer: 200 and the body on success, else the failure's code and message.
   */
  public static class Answer implements RequestCallback {

    public volatile int code;
    /**
     * volatile because a network thread writes these fields while the test thread polls them.
     */
    public volatile String data;

    @Override
    public void onSuccess(String data) {
      code = 200;
      this.data = data;
    }

    @Override
    public void onFailed(int code, String msg) {
      this.code = code;
      // String.valueOf turns a null message into "null", so data is set on every failure and await
      // still ends.
      data = String.valueOf(msg);
    }

    public Answer await() throws Exception {
      Backend.await(() -> data != null);
      return this;
    }
  }
}
