/*
 * Stand-in for the app's own backend (data-server.example:8101/data, api.example:8101/data and
 * /radio, sync.example:8101/sync). It decrypts the "data" form field with the AES key and IV of
 * the native library "yt" (the same process asks the same library), reads domain/method/params
 * and answers in the encrypted {code, mesg, servierid, reqid, data} envelope, computed from the
 * catalogue in stubs/data/backend.json. It keeps the error logs and radio reports it is sent and
 * each user's synced library, which starts from the catalogue's "libraries" entry for that user.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.music.you.tube.util.EncriptionJni;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer implements HttpHandler {
    public final List<JsonObject> logs = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> reports = Collections.synchronizedList(new ArrayList<JsonObject>());
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Calls ("domain/method") a test has made fail, as a backend that is down would: code 500. */
    public final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());
    /** uid -> kind (playlist, playlistVideo, video, subPlaylist) -> key -> element */
    public final Map<String, Map<String, Map<String, JsonObject>>> libraries = new HashMap<>();
    private final JsonObject catalogue;
    private int serverVersion;

    public BackendServer(String cataloguePath) throws IOException {
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(cataloguePath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String body = new String(read(exchange), StandardCharsets.UTF_8);
        JsonObject reply = new JsonObject();
        String reqid = "";
        try {
            String data = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("data=")) {
                    data = URLDecoder.decode(pair.substring(5), "UTF-8");
                }
            }
            JsonObject request = new JsonParser().parse(cipher(Cipher.DECRYPT_MODE, data)).getAsJsonObject();
            requests.add(request);
            reqid = request.has("reqid") ? request.get("reqid").getAsString() : "";
            JsonObject params = request.has("params") ? request.getAsJsonObject("params") : new JsonObject();
            if (request.has("data") && request.get("data").isJsonObject()) {
                params = request.getAsJsonObject("data");
            }
            reply.add("data", answer(request.get("domain").getAsString() + "/" + request.get("method").getAsString(), params));
            reply.addProperty("code", 200);
            reply.addProperty("mesg", "ok");
        } catch (NotFound e) {
            reply.addProperty("code", 404);
            reply.addProperty("mesg", e.getMessage());
        } catch (Exception e) {
            reply.addProperty("code", 500);
            reply.addProperty("mesg", String.valueOf(e));
        }
        reply.addProperty("servierid", "stub");
        reply.addProperty("reqid", reqid);
        byte[] out;
        try {
            out = cipher(Cipher.ENCRYPT_MODE, reply.toString()).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(String call, JsonObject params) throws Exception {
        if (failing.contains(call)) {
            throw new IllegalStateException(call + " is down");
        }
        JsonObject data = new JsonObject();
        switch (call) {
            case "akeys/query":
                data.addProperty("akey", catalogue.get("akey").getAsString());
                return data;
            case "genera/listall":
            case "radios/listall":
                data.addProperty("kind", call.startsWith("genera") ? "youtubeX#generaList" : "youtubeX#radioList");
                data.add("items", catalogue.get(call.startsWith("genera") ? "genres" : "radios"));
                return data;
            case "playlists/listall": {
                JsonElement items = catalogue.getAsJsonObject("playlists").get(params.get("id").getAsString());
                if (items == null || !isBlock(params.get("id").getAsString(), params.get("kind").getAsString())) {
                    throw new NotFound("no playlists for " + params.get("id").getAsString());
                }
                data.add("items", items);
                return data;
            }
            case "playlistItems/list": {
                JsonArray all = catalogue.getAsJsonObject("playlistItems").getAsJsonArray(params.get("id").getAsString());
                JsonArray items = new JsonArray();
                int start = params.get("start").getAsInt(), end = params.get("end").getAsInt();
                for (int i = start; all != null && i <= end && i < all.size(); i++) {
                    items.add(all.get(i));
                }
                data.addProperty("kind", "youtubeX#playlistItems");
                data.add("items", items);
                return data;
            }
            case "search/target": {
                String videoId = params.getAsJsonObject("params").get("videoId").getAsString();
                JsonElement artists = catalogue.getAsJsonObject("artists").get(videoId);
                data.add("items", artists == null ? new JsonArray() : artists);
                return data;
            }
            case "logs/record":
                logs.add(params);
                return data;
            case "shuffle/reports":
                reports.add(params);
                return data;
            case "shuffle/playlists":
                data.addProperty("kind", "youtubeX#radioVideos");
                data.add("items", radioTracks(params));
                return data;
            case "sync/syncData":
                return sync(params);
            default:
                throw new NotFound("unknown call " + call);
        }
    }

    /** Whether the catalogue has a genre or radio station with this id and kind. */
    private boolean isBlock(String id, String kind) {
        for (String list : new String[]{"genres", "radios"}) {
            for (JsonElement block : catalogue.getAsJsonArray(list)) {
                if (id.equals(block.getAsJsonObject().get("id").getAsString())
                        && kind.equals(block.getAsJsonObject().get("kind").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** "channel": the tracks of the station's playlist; "random": every station's tracks, shuffled. */
    private JsonArray radioTracks(JsonObject params) {
        JsonObject tracks = catalogue.getAsJsonObject("radioTracks");
        JsonArray items = new JsonArray();
        if ("channel".equals(params.get("station").getAsString())) {
            JsonArray station = tracks.getAsJsonArray(params.get("playlistId").getAsString());
            if (station != null) {
                items.addAll(station);
            }
            return items;
        }
        List<JsonElement> all = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : tracks.entrySet()) {
            for (JsonElement t : e.getValue().getAsJsonArray()) {
                all.add(t);
            }
        }
        Collections.shuffle(all, new Random());
        for (JsonElement t : all) {
            items.add(t);
        }
        return items;
    }

    /**
     * Applies the client's pending changes to the user's library (a new user starts from the
     * catalogue's "libraries" entry, if any) and answers with all of it: every playlist, link and
     * subscription, and the videos that are favourites ("f") or in one of the user's playlists.
     */
    private synchronized JsonObject sync(JsonObject params) throws IOException {
        String uid = params.getAsJsonObject("uinfo").get("uid").getAsString();
        Map<String, Map<String, JsonObject>> library = libraries.get(uid);
        JsonObject initial = catalogue.has("libraries") && catalogue.getAsJsonObject("libraries").has(uid)
                ? catalogue.getAsJsonObject("libraries").getAsJsonObject(uid) : new JsonObject();
        if (library == null) {
            library = new HashMap<>();
            libraries.put(uid, library);
        }
        String[] kinds = {"playlist", "playlistVideo", "video", "subPlaylist"};
        for (String kind : kinds) {
            Map<String, JsonObject> stored = library.get(kind);
            if (stored == null) {
                stored = new LinkedHashMap<>();
                library.put(kind, stored);
                if (initial.has(kind)) {
                    store(kind, stored, initial.getAsJsonArray(kind));
                }
            }
            if (params.has(kind)) {
                store(kind, stored, new JsonParser().parse(unhexGunzip(params.get(kind).getAsString())).getAsJsonArray());
            }
        }
        JsonObject data = new JsonObject();
        for (String kind : kinds) {
            JsonArray all = new JsonArray();
            for (JsonObject element : library.get(kind).values()) {
                if (!"video".equals(kind) || "f".equals(element.get("status").getAsString())
                        || inPlaylist(library, element.get("id").getAsString())) {
                    all.add(element);
                }
            }
            data.addProperty(kind, gzipHex(all.toString()));
        }
        data.addProperty("serverVersion", String.valueOf(++serverVersion));
        return data;
    }

    /** Puts each element under its key; status "d" (deleted) removes it. */
    private static void store(String kind, Map<String, JsonObject> stored, JsonArray elements) {
        for (JsonElement e : elements) {
            JsonObject element = e.getAsJsonObject();
            String key = "playlistVideo".equals(kind)
                    ? element.get("playlistId").getAsString() + "/" + element.get("videoId").getAsString()
                    : element.get("id").getAsString();
            if ("d".equals(element.get("status").getAsString())) {
                stored.remove(key);
            } else {
                stored.put(key, element);
            }
        }
    }

    private static boolean inPlaylist(Map<String, Map<String, JsonObject>> library, String videoId) {
        for (JsonObject link : library.get("playlistVideo").values()) {
            if (videoId.equals(link.get("videoId").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static String cipher(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(EncriptionJni.getAK().getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(EncriptionJni.getIK().getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return hex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(unhex(text)), StandardCharsets.UTF_8);
    }

    private static String gzipHex(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return hex(bytes.toByteArray());
    }

    private static String unhexGunzip(String hex) throws IOException {
        return new String(read(new GZIPInputStream(new ByteArrayInputStream(unhex(hex)))), StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] read(HttpExchange exchange) throws IOException {
        return read(exchange.getRequestBody());
    }

    private static byte[] read(java.io.InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static class NotFound extends Exception {
        NotFound(String message) {
            super(message);
        }
    }
}
