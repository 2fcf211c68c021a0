/*
 * Connects a Flutter method channel to the Qiniu Android upload SDK, so Dart code can upload a
 * local image file and get back its stored key. Calls arrive in onMethodCall, which answers
 * "getPlatformVersion" directly and passes the "uploadImg" arguments to uploadImageToQNFilePath.
 * That method starts an asynchronous upload and replies later from its completion handler.
 * Failures are reported to Flutter as a null success, not as an error.
 */
package com.jallavio.shop.qiniu_plugin;

import android.os.Build;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /// The MethodChannel used for communication between Flutter and native Android
  private MethodChannel channel;

  /**
   * Holds the Result of the most recent call; each onMethodCall overwrites it, and only the catch
   * block in the uploadImg branch reads it.
   */
  private MethodChannel.Result qiNiuResult;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.jallavio.shop.qiniu");
    channel.setMethodCallHandler(this);
  }

  // Registration for projects that use the old plugin registry.
  public static void registerWith(PluginRegistry.Registrar registrar) {
    QiniuPlugin qiniu= new QiniuPlugin();
    MethodChannel channel = new MethodChannel(registrar.messenger(), "com.jallavio.shop.qiniu");
    channel.setMethodCallHandler(qiniu);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Clearing the handler before dropping the reference stops the channel from dispatching
    // further calls to this instance.
    channel.setMethodCallHandler(null);
      channel= null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    qiNiuResult = result;
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    }else if (call.method.equals("uploadImg")) {
      // Arguments must arrive as a string-to-string map; any other type fails this cast outside
      // the try block.
      HashMap<String, String> map = (HashMap<String, String>) call.arguments;
      String path = map.get("path");
      String token = map.get("token");
      String imageName = map.get("imageName");
      try {
        // A missing path, token or image name gets a null reply, the same reply Flutter sees for a
        // failed upload.
        if (path != null && token != null && imageName != null){
          uploadImageToQNFilePath(token, path, imageName, result);
        }else{
          result.success(null);
        }
      }catch (Exception ex){
        qiNiuResult.success(null);
      }
    } else {
      result.notImplemented();
    }
  }

  /// 七牛云图片上传 页面使用 path 传入
  private void uploadImageToQNFilePath(String token, String path, String imageName, MethodChannel.Result result){
    Configuration config = new Configuration.Builder()
            .connectTimeout(10) // 链接超时
            .responseTimeout(60) // 服务器响应超时
            .build();

    //初始化 ， 参数代表并发数量
    UploadManager uploadManager = new UploadManager(config,3);
    // The third argument, true, asks the SDK to verify the upload with a CRC check; the progress
    // handler is empty, so no progress reaches Flutter.
    UploadOptions opt = new UploadOptions(null, null,
            true, new UpProgressHandler() {
      @Override
      public void progress(String key, double percent) {
      }
    }, null);
    //上传文件 上传文件名称(服务器上显示的文件名称)， token，回调

    uploadManager.put(new File(path), imageName, token, new UpCompletionHandler() {
      @Override
      public void complete(String key, ResponseInfo info, JSONObject res) {

        if (info.isOK()){
          try {

            Log.e("zw", res.toString() + info.toString());

            String keyString = res.getString("key");
            // The hash value is discarded, but reading it makes a body without a hash throw and
            // take the failure path.
            res.getString("hash");


            Log.i("aa","--------------------------------\n" + "上传成功");

            uploadCallback(result, keyString);
          } catch (JSONException e) {
            Log.i("aa","--------------------------------\n" + "上传失败");
            uploadCallback(result, null);
          }
        }else {
          Log.i("aa","--------------------------------\n" + "上传失败");
          uploadCallback(result, null);
        }

      }
    }, opt);

  }

  /**
   * Every outcome goes through success, so Flutter gets either the key or null and never an error.
   */
  private void uploadCallback(MethodChannel.Result result, String imgKey) {
    result.success(imgKey);
  }
}
