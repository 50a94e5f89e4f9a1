// Stand-in for the ad platform server: a plain HTTP server on loopback. GET /config?appId=...
// serves the config it was started with for its app id (404 for another); POST /report reads a
// report back (its "cipher" field, Base64-decoded when "encryptParams" says so), prints it and
// keeps it in reports.
package platform;

import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlatformServer {
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public PlatformServer(int port, String appId, String config) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            boolean known = query != null && java.util.Arrays.asList(query.split("&")).contains("appId=" + appId);
            answer(exchange, known ? 200 : 404, known ? config : "unknown app");
        });
        server.createContext("/report", exchange -> {
            try {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                String cipher = body.getString("cipher");
                if ("base64".equals(body.optString("encryptParams"))) {
                    cipher = new String(Base64.decode(cipher, Base64.NO_WRAP), StandardCharsets.UTF_8);
                }
                JSONObject report = new JSONObject(cipher);
                reports.add(report);
                System.out.println("report " + report);
                answer(exchange, 200, "ok");
            } catch (org.json.JSONException e) {
                answer(exchange, 400, "bad report");
            }
        });
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public PlatformServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
