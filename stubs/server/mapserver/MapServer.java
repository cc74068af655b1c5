// Stand-in for the map server: serves config, categories, maps and images from seed.json, for tests and local runs.
package mapserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MapServer {
    /**
     * 种子数据, 测试可直接修改 (修改时请 synchronized (server))
     */
    public JSONObject data;
    private final File seedDir;
    private final File uploadDir;
    private HttpServer server;
    private String base;

    public MapServer(File seedFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8));
        seedDir = new File(seedFile.getAbsoluteFile().getParentFile(), "files");
        uploadDir = Files.createTempDirectory("mapserver").toFile();
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (!post && path.equals("/config")) {
                    sendJson(ex, 200, data.getJSONObject("config").toString());
                } else if (!post && path.equals("/categories")) {
                    sendJson(ex, 200, data.getJSONArray("categories").toString());
                } else if (!post && path.equals("/update")) {
                    sendJson(ex, 200, data.getJSONObject("update").toString());
                } else if (!post && path.equals("/maps")) {
                    sendJson(ex, 200, listMaps(q).toString());
                } else if (!post && path.equals("/map")) {
                    JSONObject map = findMap(Integer.parseInt(q.getOrDefault("id", "0")));
                    sendJson(ex, map == null ? 404 : 200, map == null ? error("no such map") : map.toString());
                } else if (post && path.equals("/upload")) {
                    String name = q.getOrDefault("name", "");
                    int dot = name.lastIndexOf('.');
                    String saved = UUID.randomUUID().toString().replace("-", "") + (dot >= 0 ? name.substring(dot) : "");
                    Files.write(new File(uploadDir, saved).toPath(), body);
                    sendJson(ex, 200, new JSONObject().put("url", base + "/files/" + saved).toString());
                } else if (!post && path.startsWith("/files/")) {
                    sendFile(ex, path.substring("/files/".length()));
                } else if (post && path.equals("/maps")) {
                    addMap(ex, new JSONObject(new String(body, StandardCharsets.UTF_8)));
                } else {
                    sendJson(ex, 404, error("not found"));
                }
            }
        } catch (NumberFormatException e) {
            sendJson(ex, 400, error("bad number: " + e.getMessage()));
        } catch (Exception e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private JSONArray listMaps(Map<String, String> q) throws Exception {
        JSONArray all = data.getJSONArray("maps");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            int status = m.optInt("status");
            if (q.containsKey("category_id") && m.optInt("categoryId") != Integer.parseInt(q.get("category_id"))) continue;
            if (!q.containsKey("user")) {
                if (status != -1) continue; // 公开列表只给审核通过的
            } else {
                if (!q.get("user").equals(m.optString("user"))) continue;
                if (q.containsKey("status") ? status != Integer.parseInt(q.get("status")) : status == -1) continue;
            }
            list.add(m);
        }
        list.sort((a, b) -> b.optInt("id") - a.optInt("id"));
        return new JSONArray(list);
    }

    private JSONObject findMap(int id) throws Exception {
        JSONArray all = data.getJSONArray("maps");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).optInt("id") == id) return all.getJSONObject(i);
        }
        return null;
    }

    private void addMap(HttpExchange ex, JSONObject in) throws Exception {
        if (in.optString("description").isEmpty() || in.optString("user").isEmpty()) {
            sendJson(ex, 400, error("description and user are required"));
            return;
        }
        JSONArray all = data.getJSONArray("maps");
        int id = 0;
        for (int i = 0; i < all.length(); i++) id = Math.max(id, all.getJSONObject(i).optInt("id"));
        id++;
        JSONArray photos = in.optJSONArray("photos");
        JSONArray list = new JSONArray();
        for (int i = 0; photos != null && i < photos.length(); i++) {
            list.put(new JSONObject().put("path", photos.getString(i)).put("thumbPath", photos.getString(i)));
        }
        all.put(new JSONObject().put("id", id).put("description", in.optString("description"))
                .put("mapUrl", in.optString("mapUrl")).put("categoryId", in.optInt("categoryId"))
                .put("user", in.optString("user")).put("status", 0).put("mapUrlList", list));
        sendJson(ex, 200, new JSONObject().put("id", id).toString());
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(seedDir, name);
        if (!f.isFile()) f = new File(uploadDir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
            sendJson(ex, 404, error("no such file"));
            return;
        }
        String n = name.toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void sendJson(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "application/json; charset=utf-8", text.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String error(String message) {
        return "{\"error\":" + JSONObject.quote(message) + "}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }
}
