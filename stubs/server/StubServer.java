package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server, which can't be had. It listens on this machine only, answers from
 * data.txt beside this file and the likes sent to it, and serves the PNG files beside it. Every
 * answer is JSON: {"ODIA_SMS": [objects]}.
 */
public class StubServer {

    static final File DIR = new File("stubs/server");
    final List<String[]> records = new ArrayList<>();
    final Map<String, Integer> likes = new HashMap<>(), unlikes = new HashMap<>();
    // "device|quote id" of each like that stands.
    final Set<String> liked = new HashSet<>();
    final HttpServer http;

    public StubServer(int port) throws IOException {
        for (String line : Files.readAllLines(new File(DIR, "data.txt").toPath())) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] r = line.split("\\|");
                records.add(r);
                if (r.length == 5 && !r[0].equals("user")) {
                    likes.put(r[1], Integer.parseInt(r[4]));
                    unlikes.put(r[1], 0);
                }
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.endsWith(".png")) {
            body = Files.readAllBytes(new File(DIR, new File(path).getName()).toPath());
        } else {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            body = ("{\"ODIA_SMS\":[" + String.join(",", answer(path, query, base)) + "]}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    synchronized List<String> answer(String path, Map<String, String> query, String base) {
        List<String> objects = new ArrayList<>();
        switch (path) {
            case "categories":
                for (String[] r : records) {
                    if (r[0].equals("category")) {
                        objects.add(json("cid", r[1], "category_name", r[2]));
                    }
                }
                break;
            case "images":
            case "texts":
                for (String[] r : records) {
                    // "images" lists the records of kind "image", "texts" those of kind "text".
                    if (path.startsWith(r[0]) && r[2].equals(query.get("cat_id"))) {
                        List<String> fields = new ArrayList<>(Arrays.asList("id", r[1], "cat_id", r[2], "category_name", categoryName(r[2]),
                                "quotes_likes", "" + likes.get(r[1]), "quotes_unlikes", "" + unlikes.get(r[1])));
                        fields.addAll(r[0].equals("image")
                                ? Arrays.asList("quote_image_b", base + r[3], "quote_image_s", base + r[3])
                                : Arrays.asList("quote", r[3]));
                        objects.add(json(fields.toArray(new String[0])));
                    }
                }
                break;
            case "login":
                for (String[] r : records) {
                    if (r[0].equals("user") && r[2].equals(query.get("user")) && r[3].equals(query.get("password"))) {
                        objects.add(json("success", "1", "user_id", r[1], "name", r[4]));
                    }
                }
                if (objects.isEmpty()) {
                    objects.add(json("success", "0", "msg", "Wrong user name or password"));
                }
                break;
            case "like":
                String id = query.get("quote_id");
                if (!likes.containsKey(id)) {
                    break;
                }
                // A device's second like of a quote takes its first back.
                String like = query.get("device_id") + "|" + id;
                boolean isNew = liked.add(like);
                if (!isNew) {
                    liked.remove(like);
                    unlikes.merge(id, 1, Integer::sum);
                }
                likes.merge(id, isNew ? 1 : -1, Integer::sum);
                objects.add(json("Success", isNew ? "1" : "0", "quotes_likes", "" + likes.get(id)));
                break;
            default:
                break;
        }
        return objects;
    }

    String categoryName(String cid) {
        for (String[] r : records) {
            if (r[0].equals("category") && r[1].equals(cid)) {
                return r[2];
            }
        }
        return "";
    }

    // A JSON object of the given names and string values.
    static String json(String... namesAndValues) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            b.append(i == 0 ? "\"" : ",\"").append(namesAndValues[i]).append("\":\"")
                    .append(namesAndValues[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return b.append('}').toString();
    }
}
