package com.jallavio.shop.qiniu_plugin;

import static com.jallavio.shop.qiniu_plugin.Example.send;
import static org.junit.Assert.*;

import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import qiniu.QiniuServer;

@RunWith(RobolectricTestRunner.class)
public class QiniuPluginTest {
  @Test
  public void registerWithSetsTheHandlerAndDetachTakesItOff() {
    HashMap<String, Object> handlers = new HashMap<>();
    QiniuPlugin.registerWith(() -> handlers::put);
    assertTrue(handlers.get("com.jallavio.shop.qiniu") instanceof QiniuPlugin);
    new QiniuPlugin().onDetachedFromEngine(null);
    assertNull(handlers.get("com.jallavio.shop.qiniu"));
  }

  @Test
  public void answersPlatformVersionAndNothingElse() throws Exception {
    assertEquals("reply: Android 15", send("getPlatformVersion", null));
    assertEquals("not implemented", send("uploadImage", null));
  }

  @Test
  public void uploadRepliesTheStoredKeyOrNull() throws Exception {
    QiniuServer.main(null);
    HashMap<String, String> arguments = new HashMap<>();
    arguments.put("path", "pom.xml");
    arguments.put("token", "shop:sign:eyJzY29wZSI6InNob3AiLCJkZWFkbGluZSI6NDEwMjQ0NDgwMH0=");
    arguments.put("imageName", "a/pom.xml");
    assertEquals("reply: a/pom.xml", send("uploadImg", arguments));
    arguments.put("token", "no token");
    assertEquals("reply: null", send("uploadImg", arguments));
    arguments.remove("imageName");
    assertEquals("reply: null", send("uploadImg", arguments));
  }
}
