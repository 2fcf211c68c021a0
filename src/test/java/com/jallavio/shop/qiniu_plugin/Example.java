/*
 * Drives the plugin from JUnit under Robolectric: one QiniuPlugin is attached when the class
 * loads, send hands a call to its channel handler and catches the answer in a one-slot array, and
 * await pumps the main looper until that slot fills.
 */
package com.jallavio.shop.qiniu_plugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import qiniu.QiniuServer;

/** Plays the Flutter engine's part. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  static final HashMap<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  static {
    // The binding's messenger is handlers::put, so every handler the plugin registers lands in the
    // map under its channel name.
    new QiniuPlugin().onAttachedToEngine(() -> handlers::put);
  }

  /** Sends one call; its reply will stand in the array. */
  static String[] send(String method, HashMap<String, String> arguments) {
    String[] reply = new String[1];
    // A NullPointerException follows if nothing registered this channel.
    handlers.get("com.jallavio.shop.qiniu").onMethodCall(new MethodCall(method, arguments),
        new MethodChannel.Result() {
          public void success(Object result) { reply[0] = "reply: " + result; }

          public void notImplemented() { reply[0] = "not implemented"; }
        });
    return reply;
  }

  /** Idles the main looper, where uploads answer, until the reply comes. */
  static String await(String[] reply) throws Exception {
    // Gives up after 1000 rounds of 20 ms, about 20 seconds, and then returns null.
    for (int i = 0; reply[0] == null && i < 1000; i++) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    return reply[0];
  }

  @Test
  public void run() throws Exception {
    QiniuServer.main(null);
    HashMap<String, String> arguments = new HashMap<>();
    for (String name : "path token imageName".split(" ")) {
      arguments.put(name, System.getProperty(name));
    }
    System.out.println(await(send(System.getProperty("method"), arguments)));
  }
}
