/*
 * Stand-in for the ad SDK's ad server (api.adserver.example, HTTPS) and its usage and landing hosts
 * (api.usage.example/api/adUsage, recommend.adhost.example/list, HTTP), answering from the
 * catalogue in stubs/data/ads.json:
 *   GET  /api/getADResource?req={json}&start=&limit=&vs=  the ads of placement obj_id, start..limit
 *        (1-based), as {code, strategy, show_type, total, last_update, ads:[...]}; each ad's image,
 *        creative (track_params[size]), click and impression URLs point back at this server
 *   GET  /api/getADConfig   the SDK settings of the catalogue
 *   GET  /api/click?id=     302 to hop 2, which 302s to the ad's target (market:// or a store page)
 *   GET  /api/impression?id=, POST /api/adUsage   kept in the lists below; POST /api/adEvent   "ok"
 *   GET  /api/image?w=&h=&c=   a PNG of w x h pixels in the solid colour c (RRGGBB)
 *   GET  /api/video?gaid=&bundle_id=   a page that plays the catalogue's video ad for 15 s as a still
 *        (no art here), telling window.videoListener of its impression, click and completion
 *   GET  /list   the landing page a click falls back to: the catalogue's ads
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class AdStubServer implements HttpHandler {
    /** The req JSON of each ad request, with start and limit added. */
    public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<JsonObject>());
    /** Each click hop, as "id/hop". */
    public final List<String> clicks = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> impressions = Collections.synchronizedList(new ArrayList<String>());
    public final List<String> usage = Collections.synchronizedList(new ArrayList<String>());
    private final JsonObject catalogue;

    public AdStubServer(String cataloguePath) throws IOException {
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(cataloguePath)),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String base = "https://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.equals("/api/getADResource")) {
                send(exchange, 200, "application/json", adList(base, query).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/getADConfig")) {
                send(exchange, 200, "application/json", catalogue.get("config").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/click")) {
                JsonObject ad = ad(query.get("id"));
                clicks.add(query.get("id") + "/" + (query.containsKey("hop") ? query.get("hop") : "1"));
                exchange.getResponseHeaders().set("Location", query.containsKey("hop") ? ad.get("target").getAsString()
                        : "/api/click?id=" + query.get("id") + "&hop=2");
                send(exchange, 302, null, new byte[0]);
            } else if (path.equals("/api/impression")) {
                impressions.add(query.get("id"));
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/adEvent") || path.equals("/api/adUsage")) {
                if (path.equals("/api/adUsage")) {
                    usage.add(body);
                }
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/image")) {
                send(exchange, 200, "image/png", png(Integer.parseInt(query.get("w")), Integer.parseInt(query.get("h")),
                        Integer.parseInt(query.get("c"), 16)));
            } else if (path.equals("/api/video")) {
                send(exchange, 200, "text/html", videoPage(base).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/list")) {
                StringBuilder page = new StringBuilder("<html><body><h1>Apps for you</h1>");
                for (JsonElement ad : catalogue.getAsJsonArray("ads")) {
                    page.append("<p><a href=\"https://api.adserver.example/api/click?id=")
                            .append(ad.getAsJsonObject().get("ad_id").getAsString()).append("\">")
                            .append(ad.getAsJsonObject().get("title").getAsString()).append("</a></p>");
                }
                send(exchange, 200, "text/html", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, null, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject adList(String base, Map<String, String> query) {
        JsonObject req = new JsonParser().parse(query.get("req")).getAsJsonObject();
        int start = Integer.parseInt(query.get("start"));
        int limit = Integer.parseInt(query.get("limit"));
        req.addProperty("start", start);
        req.addProperty("limit", limit);
        requests.add(req);
        String size = req.has("size") ? req.get("size").getAsString() : "";
        List<JsonObject> matching = new ArrayList<>();
        for (JsonElement element : catalogue.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            for (JsonElement placement : ad.getAsJsonArray("placements")) {
                if (placement.getAsString().equals(req.get("obj_id").getAsString())) {
                    matching.add(ad);
                }
            }
        }
        JsonArray ads = new JsonArray();
        for (int i = start - 1; i < Math.min(limit, matching.size()); i++) {
            JsonObject ad = matching.get(i);
            JsonObject out = new JsonObject();
            for (String key : new String[]{"ad_id", "source_id", "title", "description", "cta_text", "app_package"}) {
                out.add(key, ad.get(key));
            }
            out.addProperty("image_url", base + "/api/image?w=100&h=100&c=" + ad.get("color").getAsString());
            JsonObject trackParams = new JsonObject();
            if (size.matches("\\d+x\\d+")) {
                trackParams.addProperty(size, base + "/api/image?w=" + size.replace("x", "&h=") + "&c="
                        + ad.get("color").getAsString());
            }
            out.add("track_params", trackParams);
            out.addProperty("deep_link", base + "/api/click?id=" + ad.get("ad_id").getAsString());
            out.addProperty("track_url", base + "/api/impression?id=" + ad.get("ad_id").getAsString());
            out.addProperty("preload_mode", 0);
            ads.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("strategy", catalogue.get("strategy"));
        answer.add("show_type", catalogue.get("show_type"));
        answer.addProperty("total", matching.size());
        answer.add("last_update", catalogue.get("last_update"));
        answer.add("ads", ads);
        return answer;
    }

    /** The first video ad of the catalogue; without one the page reports an error (no fill). */
    private String videoPage(String base) {
        for (JsonElement element : catalogue.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.has("video") && ad.get("video").getAsBoolean()) {
                String click = base + "/api/click?id=" + ad.get("ad_id").getAsString();
                return "<html><body style=\"margin:0\"><img width=\"100%\" src=\"" + base
                        + "/api/image?w=640&h=360&c=" + ad.get("color").getAsString() + "\">"
                        + "<a href=\"" + click + "\" onclick=\"window.videoListener.notifyVideoClick()\">"
                        + ad.get("title").getAsString() + "</a><script>"
                        + "window.videoListener.notifyVideoImpression();"
                        + "setTimeout(function() { window.videoListener.notifyVideoComplete(); }, 15000);"
                        + "</script></body></html>";
            }
        }
        return "<html><body><script>window.videoListener.notifyVideoError();</script></body></html>";
    }

    private JsonObject ad(String id) {
        for (JsonElement element : catalogue.getAsJsonArray("ads")) {
            if (element.getAsJsonObject().get("ad_id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no ad " + id);
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                values.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
