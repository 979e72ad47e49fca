// Stand-in for the app's content server, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers the app's requests from a catalogue file (stubs/server/catalogue.json by
// default) and serves generated placeholder images and sounds for the files the catalogue names.
// Every URL it hands out is made from its own address; start() points the app at it through the
// whoop.server setting.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Walks the loaded catalogue for values under keys matching FILE_FIELDS, plus each slide's path,
 * to build the set of names it will serve, and answers every request in one handler. Paths under
 * /index.php/ are answered by api() from the catalogue, with file fields rewritten to URLs by
 * withUrls(). Paths under /files/ or /assets/upload_images/ are answered only for names in that
 * set: a .png name gets a 64 by 24 image in one colour taken from the name's hash, and any other
 * name gets the same 800-byte silent WAV. A "bytes=N-" Range header gives 206 with the bytes from
 * N to the end, or 416 when N is at or past the end. Unknown calls, missing orders or sides, and
 * unlisted or withheld files give 404, and getset fills key_1 to key_20, padding with empty
 * strings. load() resets the failure switches and clears withheld, so anything set before start()
 * or load() is lost.
 */
public final class CatalogueServer {
    public static final String DEFAULT_CATALOGUE = "stubs/server/catalogue.json";
    private static final Pattern FILE_FIELDS =
            Pattern.compile("thumb|bass|rhodes|organ|synth|drum|(music|drum|lead_vocal|background_vocal)_\\d");
    private static CatalogueServer running;

    private final HttpServer http;
    private final String address;
    private JsonObject catalogue;
    private final Set<String> files = ConcurrentHashMap.newKeySet();
    /**
     * Failure switches: the whole server answers 503; API answers are cut short; files answer 404;
     * a file's "bytes=N-" range is ignored and the whole file answered.
     */
    public volatile boolean down;
    public volatile boolean brokenJson;
    public volatile boolean ignoresRanges;
    public final Set<String> withheld = ConcurrentHashMap.newKeySet();

    /**
     * Starts the server once per process (or loads another catalogue into it) and points the app at
     * it.
     */
    public static synchronized CatalogueServer start(String cataloguePath) throws IOException {
        if (running == null)
            running = new CatalogueServer();
        running.load(cataloguePath == null || cataloguePath.isEmpty() ? DEFAULT_CATALOGUE : cataloguePath);
        System.setProperty("whoop.server", running.address);
        return running;
    }

    private CatalogueServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "catalogue-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    public void load(String cataloguePath) throws IOException {
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(cataloguePath)), StandardCharsets.UTF_8)).getAsJsonObject();
        down = brokenJson = ignoresRanges = false;
        withheld.clear();
        files.clear();
        collectFiles(catalogue.get("collections"));
        for (JsonElement slide : catalogue.getAsJsonArray("slides"))
            files.add(slide.getAsJsonObject().get("path").getAsString());
    }

    public String fileUrl(String name) {
        return "http://" + address + "/files/" + name;
    }

    private void collectFiles(JsonElement element) {
        if (element.isJsonArray())
            for (JsonElement item : element.getAsJsonArray()) collectFiles(item);
        else if (element.isJsonObject())
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet())
                if (FILE_FIELDS.matcher(entry.getKey()).matches() && entry.getValue().isJsonPrimitive()) {
                    if (!entry.getValue().getAsString().isEmpty())
                        files.add(entry.getValue().getAsString());
                } else {
                    collectFiles(entry.getValue());
                }
    }

    /** A copy with every file name the catalogue gives turned into this server's URL for it. */
    private JsonElement withUrls(JsonElement element) {
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement item : element.getAsJsonArray()) copy.add(withUrls(item));
            return copy;
        }
        if (!element.isJsonObject())
            return element;
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            boolean file = FILE_FIELDS.matcher(entry.getKey()).matches() && value.isJsonPrimitive() && !value.getAsString().isEmpty();
            copy.add(entry.getKey(), file ? new JsonPrimitive(fileUrl(value.getAsString())) : withUrls(value));
        }
        return copy;
    }

    private JsonObject collection(String id) {
        for (JsonElement element : catalogue.getAsJsonArray("collections"))
            if (element.getAsJsonObject().get("id").getAsString().equals(id))
                return element.getAsJsonObject();
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body = null;
        int status = 200;
        String type = "application/json";
        if (down) {
            send(exchange, 503, null, type);
            return;
        }
        if (path.startsWith("/index.php/")) {
            JsonObject answer = api(parts);
            if (answer != null) {
                String json = answer.toString();
                body = (brokenJson ? json.substring(0, json.length() / 2) : json).getBytes(StandardCharsets.UTF_8);
            }
        } else if (parts.length == 3 && parts[1].equals("files") || parts.length == 4 && path.startsWith("/assets/upload_images/")) {
            String name = parts[parts.length - 1];
            if (files.contains(name) && !withheld.contains(name)) {
                type = name.endsWith(".png") ? "image/png" : "audio/wav";
                body = name.endsWith(".png") ? image(name) : sound();
                String range = exchange.getRequestHeaders().getFirst("Range");
                if (range != null && range.matches("bytes=\\d+-") && !ignoresRanges) {
                    int start = Integer.parseInt(range.substring(6, range.length() - 1));
                    if (start >= body.length) {
                        send(exchange, 416, null, type);
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
                    body = java.util.Arrays.copyOfRange(body, start, body.length);
                    status = 206;
                }
            }
        }
        send(exchange, body == null ? 404 : status, body, type);
    }

    private JsonObject api(String[] parts) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", 0);
        String call = parts.length > 2 ? parts[2] : "";
        JsonObject collection = parts.length == 5 ? collection(parts[3]) : null;
        if (call.equals("getsetlist") && parts.length == 3) {
            JsonArray list = new JsonArray();
            for (JsonElement element : catalogue.getAsJsonArray("collections")) {
                JsonObject item = withUrls(element).getAsJsonObject();
                item.remove("orders");
                item.remove("sides");
                list.add(item);
            }
            answer.add("result", list);
        } else if (call.equals("getimagelist") && parts.length == 3) {
            answer.add("result", catalogue.get("slides"));
            answer.add("response_option", catalogue.get("notices"));
        } else if (call.equals("getorder") && collection != null) {
            JsonElement order = collection.getAsJsonObject("orders").get(parts[4]);
            if (order == null)
                return null;
            answer.add("order", order);
        } else if (call.equals("getset") && collection != null) {
            JsonElement beats = collection.getAsJsonObject("sides").get(parts[4]);
            if (beats == null)
                return null;
            JsonObject items = new JsonObject();
            JsonArray beatList = withUrls(beats).getAsJsonArray();
            for (int i = 0; i < 20; i++)
                items.add("key_" + (i + 1), i < beatList.size() ? beatList.get(i) : new JsonPrimitive(""));
            answer.addProperty("id", parts[3]);
            answer.addProperty("key", parts[4]);
            answer.addProperty("name", collection.get("name").getAsString() + " " + parts[4]);
            answer.add("items", items);
        } else {
            return null;
        }
        return answer;
    }

    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(64, 24, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 24; y++)
                image.setRGB(x, y, Color.HSBtoRGB((name.hashCode() & 255) / 255f, 0.6f, 0.8f));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A tenth of a second of silence as 8 kHz 8-bit mono WAV. */
    private static byte[] sound() {
        int samples = 800;
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        while (wav.hasRemaining())
            wav.put((byte) 128);
        return wav.array();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        if (head && body != null)
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, body == null || head ? -1 : body.length);
        if (body != null && !head)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        exchange.close();
    }
}
