/*
 * Stand-in for the movie ad SDK's delivery server (an ad service's server, not rebuilt): a small
 * HTTP server on 127.0.0.1, at the port of the app's manifest meta-data adfurikun_server_url.
 * GET /getinfo?app_id=.. answers that app's settings from stubs/delivery.json (404 for an app ID
 * it does not hold); every POST (events, rec calls) is kept in a list and logged, one a line, with
 * the tag "delivery".
 */
package standin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeliveryServer {
    private static final String DATA = "stubs/delivery.json";

    private static final List<String> sPosts = new ArrayList<>();
    private static HttpServer sServer;

    private DeliveryServer() {
    }

    /** Starts the server once for this process; later calls do nothing. */
    public static synchronized void start(Context context) throws IOException, JSONException {
        if (sServer != null) {
            return;
        }
        Uri url;
        try {
            url = Uri.parse(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("adfurikun_server_url"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException(e);
        }
        final JSONObject apps = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8));
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", url.getPort()), 0);
        sServer.createContext("/getinfo", exchange -> {
            String appId = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("app_id");
            JSONObject app = appId != null ? apps.optJSONObject(appId) : null;
            answer(exchange, app != null ? 200 : 404, app != null ? app.toString() : "unknown app ID");
        });
        sServer.createContext("/", exchange -> {
            String line = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (sPosts) {
                sPosts.add(line);
            }
            Log.i("delivery", line);
            answer(exchange, 200, "");
        });
        sServer.start();
    }

    /** What has been posted so far, one request a line: method, path and form body. */
    public static List<String> posts() {
        synchronized (sPosts) {
            return new ArrayList<>(sPosts);
        }
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
