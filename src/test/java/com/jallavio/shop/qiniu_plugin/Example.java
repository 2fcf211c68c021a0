package com.jallavio.shop.qiniu_plugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import qiniu.QiniuServer;

/** Plays the Flutter engine's part; see the README. */
@RunWith(RobolectricTestRunner.class)
public class Example {
  /** Attaches a new plugin, sends it one call and waits for its reply on the main looper. */
  static String send(String method, HashMap<String, String> arguments) throws Exception {
    HashMap<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    new QiniuPlugin().onAttachedToEngine(() -> handlers::put);
    String[] reply = new String[1];
    handlers.get("com.jallavio.shop.qiniu").onMethodCall(new MethodCall(method, arguments),
        new MethodChannel.Result() {
          public void success(Object result) { reply[0] = "reply: " + result; }

          public void notImplemented() { reply[0] = "not implemented"; }
        });
    while (reply[0] == null) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    return reply[0];
  }

  @Test
  public void run() throws Exception {
    QiniuServer.main(null);
    HashMap<String, String> arguments = new HashMap<>();
    for (String name : new String[] {"path", "token", "imageName"}) {
      arguments.put(name, System.getProperty(name));
    }
    System.out.println(send(System.getProperty("method"), arguments));
  }
}
