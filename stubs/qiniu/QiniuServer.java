// Stands in for Qiniu's cloud on 127.0.0.1:443: zone query (GET) and form upload (POST).
package qiniu;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

import com.qiniu.android.utils.Etag;
import com.sun.net.httpserver.*;
import java.net.InetSocketAddress;
import java.util.HashMap;
import javax.net.ssl.SSLContext;
import org.json.JSONObject;

public class QiniuServer {
  public static void main(String[] args) throws Exception {
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
    server.createContext("/", exchange -> {
      // Every GET gets this fixed zone, unlike Qiniu, which answers per bucket.
      String reply = "{\"ttl\":86400,\"up\":{\"acc\":{\"main\":[\"uc.qbox.me\"]},\"src\":{\"main\":[]},"
          + "\"old_acc\":{\"main\":[]},\"old_src\":{\"main\":[]}}}";
      if (exchange.getRequestMethod().equals("POST")) {
        String body = new String(exchange.getRequestBody().readAllBytes(), ISO_8859_1);
        HashMap<String, String> form = new HashMap<>();
        for (String part : body.split(body.substring(0, body.indexOf("\r\n")))) {
          int head = part.indexOf("\r\n\r\n");
          if (head > 0) {
            form.put(part.split("name=\"")[1].split("\"")[0], part.substring(head + 4, part.length() - 2));
          }
        }
        // Accepts any upload, unlike Qiniu, which checks the token first.
        reply = "{\"key\":" + JSONObject.quote(form.get("key")) + ",\"hash\":\""
            + Etag.data(form.get("file").getBytes(ISO_8859_1)) + "\"}";
      }
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(200, reply.length());
      exchange.getResponseBody().write(reply.getBytes(ISO_8859_1));
      exchange.close();
    });
    server.start();
  }
}
