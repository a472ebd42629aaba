// Stand-in for the app's backend (not the real service): content-host.example over HTTPS serves
// mobileapp/update_home.php and get_article.php, app-backend.example over HTTP serves update.php,
// view_item.php, register.php and analytic_noti.php, all computed from content.json and the request.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {
    // Index in this array is the item type code used by view_item.php.
    private static final String[] KINDS = {"articles", "videos", "sounds", "articles_med"};
    private static final String DIR = System.getProperty("backend.dir", "stubs/server");
    private static final String ADDRESS = System.getProperty("backend.address", "127.0.0.1");
    private static final Gson GSON = new Gson();

    private static HttpServer http;
    private static HttpsServer https;
    private static JsonObject data;
    private static List<String> tokens;
    private static Map<String, Integer> views;
    private static Map<String, Integer> noteOpens;

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        data = GSON.fromJson(Files.readString(Paths.get(DIR, "content.json")), JsonObject.class);
        tokens = new ArrayList<>();
        views = new HashMap<>();
        noteOpens = new HashMap<>();

        char[] pass = "changeit".toCharArray();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(KeyStore.getInstance(new File(DIR, "server.jks"), pass), pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        https = HttpsServer.create(new InetSocketAddress(ADDRESS, Integer.getInteger("backend.httpsPort", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/mobileapp/update_home.php", BackendServer::handle);
        https.createContext("/mobileapp/get_article.php", BackendServer::handle);
        http = HttpServer.create(new InetSocketAddress(ADDRESS, Integer.getInteger("backend.httpPort", 80)), 0);
        for (String p : new String[]{"update", "view_item", "register", "analytic_noti"}) {
            http.createContext("/mobileapp/" + p + ".php", BackendServer::handle);
        }
        https.start();
        http.start();
    }

    // Stops outside the lock: a request still being handled waits for it, and stop waits for that request.
    public static void stop() {
        HttpServer plain;
        HttpServer secure;
        synchronized (BackendServer.class) {
            plain = http;
            secure = https;
            http = null;
            https = null;
        }
        if (plain != null) {
            plain.stop(0);
            secure.stop(0);
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    public static synchronized List<String> getRegisteredTokens() {
        return new ArrayList<>(tokens);
    }

    /** Views added through view_item.php for an item; type 0 article, 1 video, 2 sound, 3 medical article. */
    public static synchronized int getViewsAdded(int type, int id) {
        return views.getOrDefault(type + ":" + id, 0);
    }

    public static synchronized int getNoteOpens(String noteId) {
        return noteOpens.getOrDefault(noteId, 0);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject out;
        synchronized (BackendServer.class) {
            out = answer(name, q, body);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonObject answer(String name, Map<String, String> q, String body) {
        JsonObject out = new JsonObject();
        boolean ok = true;
        try {
            switch (name) {
                case "update_home":
                    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("home").entrySet()) {
                        JsonObject list = e.getValue().getAsJsonObject();
                        JsonArray entries = new JsonArray();
                        for (JsonElement id : list.getAsJsonArray("ids")) {
                            JsonObject item = find(list.get("from").getAsString(), id.getAsInt());
                            JsonObject entry = new JsonObject();
                            for (String key : new String[]{"id", "cat_id", "title", "link"}) {
                                entry.add(key, item.get(key));
                            }
                            entries.add(entry);
                        }
                        out.add(e.getKey(), entries);
                    }
                    break;
                case "update":
                    long since = Long.parseLong(q.get("last_update_time"));
                    JsonObject settings = new JsonObject();
                    settings.addProperty("type", since <= 0 ? "full_update" : "update");
                    settings.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
                    out.add("settings", settings);
                    out.add("category", data.get("category"));
                    for (int k = 0; k < KINDS.length; k++) {
                        JsonArray items = new JsonArray();
                        for (JsonElement e : data.getAsJsonArray(KINDS[k])) {
                            JsonObject item = e.getAsJsonObject().deepCopy();
                            if (item.get("date").getAsLong() > since) {
                                if (item.has("counter")) {
                                    item.addProperty("counter", item.get("counter").getAsInt() + getViewsAdded(k, item.get("id").getAsInt()));
                                }
                                items.add(item);
                            }
                        }
                        out.add(KINDS[k], items);
                    }
                    break;
                case "view_item":
                    Map<String, Integer> added = new HashMap<>();
                    for (JsonElement e : GSON.fromJson(body, JsonObject.class).getAsJsonArray("data")) {
                        JsonObject use = e.getAsJsonObject();
                        added.merge(use.get("type").getAsInt() + ":" + use.get("id").getAsInt(), use.get("times").getAsInt(), Integer::sum);
                    }
                    added.forEach((key, times) -> views.merge(key, times, Integer::sum));
                    break;
                case "register":
                    String token = q.get("device_token");
                    ok = token != null && !token.isEmpty();
                    if (ok) {
                        tokens.add(token);
                    }
                    break;
                case "analytic_noti":
                    String note = q.get("note_id");
                    ok = note != null && !note.isEmpty();
                    if (ok) {
                        noteOpens.merge(note, 1, Integer::sum);
                    }
                    break;
                case "get_article":
                    JsonObject item = find("1".equals(q.get("type")) ? "articles_med" : "articles", Integer.parseInt(q.get("id")));
                    ok = item != null && item.get("action").getAsInt() != 3;
                    if (ok) {
                        out.add("id", item.get("id"));
                        out.add("cat_id", item.get("cat_id"));
                        out.add("title", item.get("title"));
                        out.add("image", item.get("link"));
                        out.add("data", item.get("date"));
                        out.add("content", item.get("content"));
                        out.add("sort", item.get("sort"));
                        out.add("count", item.get("counter"));
                    }
                    break;
            }
        } catch (RuntimeException e) {
            out = new JsonObject();
            ok = false;
        }
        out.addProperty("success", ok);
        return out;
    }

    private static JsonObject find(String kind, int id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
