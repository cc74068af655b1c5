/*
 * Blocking HTTP client for the map server that must run off the main thread. Each public call
 * builds a path and query and goes through request(), which prefixes the server URL from
 * preferences and sends an optional body. request() returns the response text, or throws
 * IOException on a non-2xx status. The JSON text is then parsed into beans with opt getters, so
 * absent fields fall back to defaults instead of throwing.
 */
package com.hbg.roblox.provider;

import android.content.Context;

import com.hbg.roblox.R;
import com.hbg.roblox.app.App;
import com.hbg.roblox.bean.community.PhotoBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.map.config.MapConfig;
import app.map.model.MapBean;
import app.map.model.MapCategory;
import app.update.model.UpdateBean;

/**
 * 网络接口: 阻塞调用, 请在子线程使用; 非 2xx 或网络错误时抛异常
 */
public class NetProvider {

    public NetProvider() {
    }

    /**
     * 服务器地址, 可在设置中修改
     */
    public static String getServerUrl() {
        // Read on every request, so a changed setting applies to the next call; the string
        // resource is the fallback.
        return App.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE)
                .getString("server_url", App.getInstance().getString(R.string.server_url));
    }

    public MapConfig getConfig() throws Exception {
        JSONObject o = new JSONObject(request("GET", "/config", null, null));
        MapConfig c = new MapConfig();
        c.bannerContent = o.optString("bannerContent");
        c.bannerStaticUrl = o.optString("bannerStaticUrl");
        c.upName = o.optString("upName");
        c.marketUrl = o.optString("marketUrl");
        c.sampleUrl = o.optString("sampleUrl");
        c.thumbnailUrl = o.optString("thumbnailUrl");
        c.sizeLimit = o.optLong("sizeLimit");
        c.maxDescriptionLength = o.optInt("maxDescriptionLength");
        return c;
    }

    public List<MapCategory> getCategories() throws Exception {
        // Each element must be a JSON object, or getJSONObject throws; only id and name are read.
        JSONArray a = new JSONArray(request("GET", "/categories", null, null));
        List<MapCategory> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            MapCategory c = new MapCategory();
            c.id = a.getJSONObject(i).optInt("id");
            c.mapCategoryName = a.getJSONObject(i).optString("mapCategoryName");
            list.add(c);
        }
        return list;
    }

    public UpdateBean getUpdate() throws Exception {
        JSONObject o = new JSONObject(request("GET", "/update", null, null));
        UpdateBean u = new UpdateBean();
        u.content = o.optString("content");
        u.downloadUrl = o.optString("downloadUrl");
        u.versionCode = o.optInt("versionCode");
        return u;
    }

    /**
     * 地图列表; 参数为 null 时不传
     */
    public List<MapBean> getMaps(String categoryId, String user, Integer status) throws Exception {
        // Example: categoryId 3, status -1 and no user build /maps?category_id=3&status=-1&, and
        // the last character is cut off. With all three null, only /maps? is built, and it becomes
        // /maps.
        StringBuilder q = new StringBuilder("/maps?");
        if (categoryId != null) q.append("category_id=").append(encode(categoryId)).append('&');
        if (user != null) q.append("user=").append(encode(user)).append('&');
        if (status != null) q.append("status=").append(status).append('&');
        JSONArray a = new JSONArray(request("GET", q.substring(0, q.length() - 1), null, null));
        List<MapBean> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            list.add(parseMap(a.getJSONObject(i)));
        }
        return list;
    }

    public MapBean getMap(String id) throws Exception {
        return parseMap(new JSONObject(request("GET", "/map?id=" + encode(id), null, null)));
    }

    /**
     * 上传本地图片, 返回图片网址
     */
    public String uploadPhoto(String path) throws Exception {
        File file = new File(path);
        byte[] bytes;
        // The whole file is read into memory because request() needs the complete byte array to
        // send a fixed length.
        try (InputStream in = new FileInputStream(file)) {
            bytes = readAll(in);
        }
        String text = request("POST", "/upload?name=" + encode(file.getName()), bytes, "application/octet-stream");
        // getString, not optString, so a response without url throws JSONException.
        return new JSONObject(text).getString("url");
    }

    /**
     * 提交地图, 返回新地图 id
     */
    public int addMap(String description, String mapUrl, String categoryId, String user, List<String> photoUrls) throws Exception {
        JSONObject o = new JSONObject();
        o.put("description", description);
        o.put("mapUrl", mapUrl);
        // A null categoryId is sent as 0, and a non-numeric one throws NumberFormatException
        // before any request.
        o.put("categoryId", categoryId == null ? 0 : Integer.parseInt(categoryId));
        o.put("user", user);
        // A null list is sent as an empty array.
        o.put("photos", new JSONArray(photoUrls == null ? new ArrayList<String>() : photoUrls));
        byte[] body = o.toString().getBytes(StandardCharsets.UTF_8);
        return new JSONObject(request("POST", "/maps", body, "application/json; charset=utf-8")).getInt("id");
    }

    private MapBean parseMap(JSONObject o) {
        MapBean m = new MapBean();
        m.id = o.optInt("id");
        m.description = o.optString("description");
        m.mapUrl = o.optString("mapUrl");
        m.status = o.optInt("status");
        JSONArray a = o.optJSONArray("mapUrlList");
        // The null check sits in the loop condition, so a missing mapUrlList adds no photos.
        for (int i = 0; a != null && i < a.length(); i++) {
            m.mapUrlList.add(parsePhoto(a.optJSONObject(i)));
        }
        return m;
    }

    private PhotoBean parsePhoto(JSONObject o) {
        PhotoBean p = new PhotoBean();
        p.path = o.optString("path");
        p.thumbPath = o.optString("thumbPath");
        // 服务器上的图片已是上传后的地址
        p.url = o.optString("url", p.path);
        return p;
    }

    /**
     * 发请求, 返回响应文本
     */
    private String request(String method, String pathAndQuery, byte[] body, String contentType) throws Exception {
        String base = getServerUrl();
        // Removes one trailing slash so the base joined with a path such as /config has a single
        // slash between them.
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        HttpURLConnection conn = (HttpURLConnection) new URL(base + pathAndQuery).openConnection();
        try {
            conn.setRequestMethod(method);
            // The connect timeout is 15 s and the read timeout 30 s, so a stalled server ends in
            // an exception rather than a blocked thread.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            // getErrorStream can be null when there is no body; text then stays empty and the
            // exception message ends with no body.
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            String text = "";
            if (in != null) {
                try (InputStream is = in) {
                    text = new String(readAll(is), StandardCharsets.UTF_8);
                }
            }
            // The message carries the status, method, path and body text.
            if (!ok) throw new IOException("HTTP " + code + " " + method + " " + pathAndQuery + ": " + text);
            return text;
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Copies in 8 KB chunks until read returns -1. It does not close the stream; the callers
        // close it with try-with-resources.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String encode(String s) throws IOException {
        // Form-style UTF-8 encoding: spaces become + and other non-safe characters become %XX
        // bytes.
        return URLEncoder.encode(s, "UTF-8");
    }
}
