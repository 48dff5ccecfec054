/*
 * Stands in for the app's backend server, which cannot be had: a small HTTP server (JDK
 * com.sun.net.httpserver + Gson) serving every path the app calls (see the project's gaps/api.md)
 * with the envelope {"code","msg","data"} (code 200 on success, 401 for a bad token, 400 for a bad
 * request or a refused rule, 404 for a missing row). State is kept in memory (Store), seeded from the
 * classpath resource /kxy-seed.json (file stubs/server/data/kxy-seed.json: departments, users,
 * dictionaries, work types, banners, news, notices, questions, papers, exams, training data,
 * courses, and a little history that feeds the rankings). Strings in the seed that start with "@/"
 * are URLs on this server. The endpoints are in UserApi and ExamApi.
 */
package kxy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KxyServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A refused call: answered as {"code":code,"msg":msg,"data":null}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** One request: query, form, JSON and multipart fields merged into params. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        byte[] file;
        String fileName, fileType;
        Integer tokenUser;

        Req(String path) {
            this.path = path;
        }

        String p(String k) {
            String v = params.get(k);
            return v == null || v.equals("null") ? null : v;
        }

        String need(String k) {
            String v = p(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "缺少参数" + k);
            return v;
        }

        int i(String k) {
            return num(k, need(k));
        }

        int i(String k, int def) {
            String v = p(k);
            return v == null || v.trim().isEmpty() ? def : num(k, v);
        }

        private static int num(String k, String v) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e) {
                throw new Fail(400, "参数" + k + "无效");
            }
        }

        JsonElement el(String k) {
            return json == null ? null : json.get(k);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Route> routes = new HashMap<>();
    final Store store;

    private KxyServer(HttpServer http) throws IOException {
        this.http = http;
        this.store = new Store(baseUrl());
        UserApi.register(routes, store);
        ExamApi.register(routes, store);
        pool = Executors.newFixedThreadPool(4, task -> {
            Thread t = new Thread(task, "kxy-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static KxyServer start(int port) throws IOException {
        return new KxyServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("kxy.server.port", 8080);
        System.out.println(start(port).baseUrl());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            byte[] body = readAll(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET") && (path.startsWith("static/") || path.startsWith("file/download/"))) {
                byte[] bytes;
                String type;
                synchronized (store) {
                    JsonObject f = path.startsWith("static/") ? null : store.oss(path.substring(14));
                    bytes = f == null ? store.staticPng(path) : store.files.get(f.get("id").getAsInt());
                    type = f == null ? "image/png" : f.get("type").getAsString();
                }
                if (bytes == null) {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    reply(ex, 200, type, bytes);
                }
                return;
            }
            Req r = parse(ex, path, body);
            Map<String, Object> env = new LinkedHashMap<>();
            int status = 200;
            try {
                Route route = routes.get(path);
                if (route == null && path.startsWith("news/partyNews/info/")) {
                    r.params.put("id", path.substring(20));
                    route = routes.get("news/partyNews/info/{id}");
                }
                if (route == null) {
                    status = 404;
                    throw new Fail(404, "接口不存在: " + path);
                }
                Object data;
                synchronized (store) {
                    checkToken(ex, r);
                    data = route.handle(r);
                }
                env.put("code", 200);
                env.put("msg", "success");
                env.put("data", data);
            } catch (Fail f) {
                env.put("code", f.code);
                env.put("msg", f.getMessage());
                env.put("data", null);
            } catch (Exception e) {
                env.put("code", 500);
                env.put("msg", "服务器错误: " + e);
                env.put("data", null);
            }
            reply(ex, status, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** A token (header token, Authorization: Bearer, or param token) must be valid when present; GET index needs one. */
    private void checkToken(HttpExchange ex, Req r) {
        if (r.path.equals("user/login")) return;
        String t = ex.getRequestHeaders().getFirst("token");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if ((t == null || t.trim().isEmpty()) && auth != null && auth.startsWith("Bearer ")) t = auth.substring(7);
        if (t == null || t.trim().isEmpty()) t = r.p("token");
        if (t == null || t.trim().isEmpty()) {
            if (r.path.equals("index")) throw new Fail(401, "未登录，请先登录");
            return;
        }
        r.tokenUser = store.tokenUser(t.trim());
        if (r.tokenUser == null) throw new Fail(401, "登录已失效，请重新登录");
    }

    private static Req parse(HttpExchange ex, String path, byte[] body) throws IOException {
        Req r = new Req(path);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(r.params, q);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            multipart(r, body, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (type.contains("json") || (!type.contains("urlencoded") && text.trim().startsWith("{"))) {
            if (!text.trim().isEmpty()) {
                r.json = JsonParser.parseString(text).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : r.json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else if (!text.isEmpty()) {
            form(r.params, text);
        }
        return r;
    }

    private static void form(Map<String, String> into, String s) throws IOException {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            into.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] body, String contentType) {
        String boundary = contentType.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int headEnd = s.indexOf("\r\n\r\n", start);
            int next = s.indexOf("\r\n" + delim, headEnd + 4);
            if (headEnd < 0 || next < 0) break;
            String head = new String(s.substring(start, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                r.file = content;
                r.fileName = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
                String ct = head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1");
                r.fileType = ct.equals(head) ? "application/octet-stream" : ct.trim();
            } else {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
