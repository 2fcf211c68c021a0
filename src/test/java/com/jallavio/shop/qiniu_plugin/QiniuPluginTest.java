/*
 * Checks through Example's harness that attach and registerWith each register a channel handler
 * and detach removes the attached one, which method names get answers, and that overlapping
 * uploads to the local QiniuServer each get their own reply.
 */
package com.jallavio.shop.qiniu_plugin;

import static com.jallavio.shop.qiniu_plugin.Example.*;
import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import qiniu.QiniuServer;

@RunWith(RobolectricTestRunner.class)
public class QiniuPluginTest {
  @Test
  public void registerWithSetsTheHandlerAndDetachTakesItOff() {
    HashMap<String, Object> engine = new HashMap<>(), other = new HashMap<>();
    QiniuPlugin plugin = new QiniuPlugin();
    plugin.onAttachedToEngine(() -> engine::put);
    QiniuPlugin.registerWith(() -> other::put);
    // Passes a null binding, so detaching must not read from it.
    plugin.onDetachedFromEngine(null);
    assertNull(engine.get("com.jallavio.shop.qiniu"));
    assertNotNull(other.get("com.jallavio.shop.qiniu"));
  }

  @Test
  public void answersPlatformVersionAndNothingElse() throws Exception {
    assertEquals("reply: Android 15", await(send("getPlatformVersion", null)));
    // The upload method is uploadImg, so uploadImage gets notImplemented.
    assertEquals("not implemented", await(send("uploadImage", null)));
  }

  @Test
  public void uploadRepliesItsOwnCallTheStoredKeyOrNull() throws Exception {
    QiniuServer.main(null);
    HashMap<String, String> arguments = new HashMap<>(Map.of("path", "pom.xml", "imageName", "a",
        "token", "shop:sign:eyJzY29wZSI6InNob3AiLCJkZWFkbGluZSI6NDEwMjQ0NDgwMH0="));
    // Left unawaited so the second upload's reply is collected first and must not land in this
    // array.
    String[] upload = send("uploadImg", arguments);
    arguments.put("token", "no token");
    assertEquals("reply: null", await(send("uploadImg", arguments)));
    assertEquals("reply: a", await(upload));
    arguments.remove("imageName");
    // A missing imageName also yields null.
    assertEquals("reply: null", await(send("uploadImg", arguments)));
  }
}
