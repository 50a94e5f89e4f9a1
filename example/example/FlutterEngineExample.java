/*
 * Drives the plugins end to end under Robolectric from three text files. It reads a platform
 * config and starts a PlatformServer on the port named by the app's platform_server string
 * resource. It then fills AdInventory with code ids and prices and replays each channel call
 * through FlutterHost, which settles the looper after every call. The server is stopped in a
 * finally block, so a failing call still frees the port.
 */
package example;

import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import inventory.AdInventory;
import platform.PlatformServer;

/**
 * Starts the plugins under their host, as the Flutter engine would:
 * <pre>
 * mvn -B -q test -Dtest=FlutterEngineExample -Dconfig=example/config.json -Dinventory=example/inventory.txt -Dcalls=example/calls.txt
 * </pre>
 * config: the platform config the server stand-in serves for its "appId"; inventory: lines
 * "networkCodeId price"; calls: lines "channel method {json arguments}" (arguments may be left out).
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterEngineExample {
    /**
     * Reads, as UTF-8 lines, the file named by the system property, or the fallback path when the
     * property is unset.
     */
    private static List<String> lines(String property, String fallback) throws Exception {
        return Files.readAllLines(Paths.get(System.getProperty(property, fallback)), StandardCharsets.UTF_8);
    }

    @Test
    public void run() throws Exception {
        String config = String.join("\n", lines("config", "example/config.json"));
        FlutterHost host = new FlutterHost();
        // The server must listen where the plugin's resource points, so the port is read from that
        // URI rather than chosen here; a URI with no explicit port gives -1.
        int port = Uri.parse(host.activity.getString(com.ads.admob.R.string.platform_server)).getPort();
        PlatformServer server = new PlatformServer(port, new JSONObject(config).getString("appId"), config).start();
        try {
            for (String line : lines("inventory", "example/inventory.txt")) {
                // Lines that do not split into exactly two fields, blank ones included, are
                // skipped; a price that is not an integer throws NumberFormatException and ends
                // the run.
                String[] item = line.trim().split("\\s+");
                if (item.length == 2) {
                    AdInventory.put(item[0], Integer.parseInt(item[1]));
                }
            }
            for (String line : lines("calls", "example/calls.txt")) {
                // The limit of 3 keeps JSON arguments whole even when they contain spaces: "chan
                // meth {"a": 1, "b": 2}" splits into "chan", "meth" and the whole JSON text.
                String[] call = line.trim().split("\\s+", 3);
                if (call.length >= 2) {
                    System.out.println("call " + String.join(" ", call));
                    host.call(call[0], call[1], call.length == 3 ? toMap(new JSONObject(call[2])) : null);
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Copies only the top-level keys; nested objects and arrays stay JSONObject and JSONArray
     * values rather than becoming maps or lists.
     */
    private static java.util.Map<String, Object> toMap(JSONObject json) {
        java.util.Map<String, Object> map = new java.util.HashMap<>();
        for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
