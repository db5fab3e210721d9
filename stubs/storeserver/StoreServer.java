/*
 * Stand-in for the store server (not to be had): a small HTTP server on 127.0.0.1 that answers the
 * ILauncherStore paths by paging the catalogue file catalogue.json of its folder, and serves the
 * image files under images/ that the catalogue names (written there as "images/...", answered as
 * absolute URLs of this server).
 *   GET /get_plugins_v2.php?type=30|22|52&o=OFFSET&p=COUNT -> {"themes":[...]} (themes, live
 *       wallpapers, keyboards)
 *   GET /1/featured/list?o=OFFSET&p=COUNT -> {"status":"ok","data":{"result":[...]}} (wallpapers)
 *   GET /images/NAME -> the file
 * Start: StoreServer.start(folder, port) (port 0 = a free port), baseUrl(), stop(); or
 * java storeserver.StoreServer [port] [folder].
 */
package storeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StoreServer implements HttpHandler {
    private static final String[] SECTIONS = {"30", "themes", "22", "live_wallpapers", "52", "keyboards"};

    private final File folder;
    private final HttpServer server;

    private StoreServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public static StoreServer start(File folder, int port) throws IOException {
        return new StoreServer(folder, port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of the theme paths, for the store.base.url setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        try {
            if (path.startsWith("/images/") && new File(folder, path).isFile()) {
                send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, path).toPath()));
            } else if (path.equals("/get_plugins_v2.php") && section(query.get("type")) != null) {
                JsonObject answer = new JsonObject();
                answer.add("themes", page(section(query.get("type")), query, base));
                sendJson(exchange, answer);
            } else if (path.equals("/1/featured/list")) {
                JsonObject data = new JsonObject();
                data.add("result", page("wallpapers", query, base));
                JsonObject answer = new JsonObject();
                answer.addProperty("status", "ok");
                answer.add("data", data);
                sendJson(exchange, answer);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String section(String type) {
        for (int i = 0; i < SECTIONS.length; i += 2) {
            if (SECTIONS[i].equals(type)) {
                return SECTIONS[i + 1];
            }
        }
        return null;
    }

    /** Entries [o, o + p) of a catalogue section (read afresh), image names made absolute. */
    private JsonArray page(String section, Map<String, String> query, String base) throws IOException {
        String text = new String(Files.readAllBytes(new File(folder, "catalogue.json").toPath()), StandardCharsets.UTF_8);
        JsonArray all = new JsonParser().parse(text).getAsJsonObject().getAsJsonArray(section);
        int offset = Integer.parseInt(query.get("o"));
        int count = Integer.parseInt(query.get("p"));
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < Math.min(offset + count, all.size()); i++) {
            page.add(absolute(all.get(i), base));
        }
        return page;
    }

    private static JsonElement absolute(JsonElement element, String base) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                copy.add(e.getKey(), absolute(e.getValue(), base));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement e : element.getAsJsonArray()) {
                copy.add(absolute(e, base));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsString().startsWith("images/")) {
            return new JsonPrimitive(base + element.getAsString());
        }
        return element;
    }

    private static void sendJson(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        StoreServer server = start(new File(args.length > 1 ? args[1] : "stubs/storeserver"),
                args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
