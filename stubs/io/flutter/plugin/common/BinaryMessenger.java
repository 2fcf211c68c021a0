// Stand-in for the Flutter engine.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  /**
   * Takes a MethodCallHandler, unlike Flutter, whose setMessageHandler takes a
   * BinaryMessageHandler of raw bytes.
   */
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
