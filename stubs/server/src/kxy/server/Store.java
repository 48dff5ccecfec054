/*
 * In-memory state of the server stand-in (KxyServer): the rows of /kxy-seed.json plus everything the
 * app writes (tokens, files, attempts, answers, error book, collections, records...), and the
 * rendering and paging shared by the endpoints.
 */
package kxy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static kxy.server.KxyServer.Fail;

final class Store {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final int PAGE = 5;
    static final long TOKEN_SECONDS = 7 * 24 * 3600;

    final String baseUrl;
    final int tenantId;
    final List<JsonObject> users, depts, dicts, cates, banners, newsCates, news, notices, questions, papers, exams,
            trainCates, trainData, comments, courses;
    final List<Integer> dailyIds = new ArrayList<>();
    final List<JsonObject> userCates = new ArrayList<>(), oss = new ArrayList<>(), attempts = new ArrayList<>(),
            daily = new ArrayList<>(), errors = new ArrayList<>(), colls = new ArrayList<>(), studies = new ArrayList<>(),
            entries = new ArrayList<>(), attendance = new ArrayList<>(), practice = new ArrayList<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<Integer, byte[]> files = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private int seq = 1000;

    Store(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        String text;
        try (InputStream in = Store.class.getResourceAsStream("/kxy-seed.json")) {
            if (in == null) throw new IOException("classpath resource /kxy-seed.json is missing");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            text = new String(out.toByteArray(), StandardCharsets.UTF_8).replace("\"@/", "\"" + baseUrl);
        }
        JsonObject seed = JsonParser.parseString(text).getAsJsonObject();
        tenantId = seed.get("tenantId").getAsInt();
        users = rows(seed, "users");
        depts = rows(seed, "depts");
        dicts = rows(seed, "dicts");
        cates = rows(seed, "quesCates");
        banners = rows(seed, "banners");
        newsCates = rows(seed, "newsCates");
        news = rows(seed, "news");
        notices = rows(seed, "notices");
        questions = rows(seed, "questions");
        papers = rows(seed, "papers");
        exams = rows(seed, "exams");
        trainCates = rows(seed, "trainCates");
        trainData = rows(seed, "trainData");
        comments = rows(seed, "comments");
        courses = rows(seed, "courses");
        for (JsonElement e : seed.getAsJsonArray("dailyQuesIds")) dailyIds.add(e.getAsInt());
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        for (List<JsonObject> list : java.util.Arrays.asList(exams, courses)) {
            for (JsonObject o : list) {
                for (String k : new ArrayList<>(o.keySet())) {
                    if (k.endsWith("Days")) o.addProperty(k.replace("Days", "Time"), now.plusDays(o.remove(k).getAsInt()).format(DT));
                }
            }
        }
        for (JsonObject u : users) {
            for (JsonElement c : u.getAsJsonArray("workTypes")) {
                JsonObject link = new JsonObject();
                link.addProperty("id", nextId());
                link.addProperty("userId", u.get("userId").getAsInt());
                link.addProperty("quesCateId", c.getAsInt());
                userCates.add(link);
            }
            u.remove("workTypes");
        }
        for (JsonObject q : questions) {
            if (!q.has("options") && q.get("quesType").getAsInt() == 3) {
                q.add("options", JsonParser.parseString("[{\"key\":\"1\",\"option\":\"对\"},{\"key\":\"0\",\"option\":\"错\"}]"));
            }
        }
        for (JsonObject c : courses) c.addProperty("mainImgUrl", s(c, "mainImg"));
        ExamApi.replayHistory(this, seed.getAsJsonObject("history"));
    }

    private static List<JsonObject> rows(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) list.add(e.getAsJsonObject());
        return list;
    }

    int nextId() {
        return ++seq;
    }

    static String now() {
        return LocalDateTime.now().format(DT);
    }

    static String today() {
        return LocalDateTime.now().format(DAY);
    }

    // ---- field access ----

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject find(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) if (i(o, key) == id) return o;
        return null;
    }

    static JsonObject get(List<JsonObject> list, int id, String what) {
        JsonObject o = find(list, "id", id);
        if (o == null) throw new Fail(404, what + "不存在");
        return o;
    }

    static List<JsonObject> where(List<JsonObject> list, Predicate<JsonObject> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    JsonObject user(int userId) {
        JsonObject u = find(users, "userId", userId);
        if (u == null) throw new Fail(404, "用户不存在");
        return u;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    /** The paging shape the app reads; a page past the end has an empty list. */
    static Map<String, Object> page(List<?> all, int page, int size) {
        if (page < 1) page = 1;
        int total = all.size();
        int from = (int) Math.min((long) (page - 1) * size, total), to = Math.min(from + size, total);
        return map("totalCount", total, "pageSize", size, "totalPage", (total + size - 1) / size,
                "currPage", total == 0 ? 0 : page, "isSearchCount", true, "list", new ArrayList<>(all.subList(from, to)));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    // ---- tokens and files ----

    String issueToken(int userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("expireAt", System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        tokens.put(t, o);
        return t;
    }

    Integer tokenUser(String token) {
        JsonObject o = tokens.get(token);
        if (o == null) return null;
        if (o.get("expireAt").getAsLong() < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return i(o, "userId");
    }

    JsonObject oss(String id) {
        try {
            return find(oss, "id", Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** static/NAME.png: a plain solid picture whose colour follows the name. */
    byte[] staticPng(String path) throws IOException {
        if (!path.endsWith(".png")) return null;
        byte[] b = pngs.get(path);
        if (b == null) {
            BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
            int rgb = (path.hashCode() & 0x7f7f7f) | 0x404040;
            for (int y = 0; y < 160; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            pngs.put(path, b = out.toByteArray());
        }
        return b;
    }

    // ---- rendering ----

    JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        JsonObject d = find(depts, "id", i(u, "deptId"));
        o.addProperty("deptName", d == null ? null : s(d, "name"));
        o.addProperty("tenantId", tenantId);
        return o;
    }

    JsonObject cateJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject p = find(cates, "id", i(c, "parentId"));
        o.addProperty("parentName", p == null ? null : s(p, "name"));
        o.addProperty("tenantId", tenantId);
        return o;
    }

    List<JsonObject> userWorkTypes(int userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject link : userCates) {
            if (i(link, "userId") != userId) continue;
            JsonObject c = cateJson(get(cates, i(link, "quesCateId"), "工种"));
            c.addProperty("userQuesId", i(link, "id"));
            list.add(c);
        }
        return list;
    }

    /** A question row; options go out as a String holding the JSON array. */
    JsonObject quesJson(JsonObject q, boolean withAnswer) {
        JsonObject o = q.deepCopy();
        JsonArray opts = q.getAsJsonArray("options");
        o.addProperty("options", opts.toString());
        JsonArray list = new JsonArray();
        int n = 0;
        for (JsonElement e : opts) {
            JsonObject op = e.getAsJsonObject().deepCopy();
            op.addProperty("quesId", i(q, "id"));
            op.addProperty("sort", n++);
            list.add(op);
        }
        o.add("questionOptions", list);
        JsonObject c = find(cates, "id", i(q, "cateId"));
        o.addProperty("cateName", c == null ? null : s(c, "name"));
        int t = i(q, "quesType");
        o.addProperty("quesCateName", t == 1 ? "单选题" : t == 2 ? "多选题" : "判断题");
        o.addProperty("tenantId", tenantId);
        if (!withAnswer) {
            o.remove("answ");
            o.remove("analysis");
        }
        return o;
    }

    JsonObject newsJson(JsonObject n) {
        JsonObject o = n.deepCopy();
        JsonObject c = find(newsCates, "id", i(n, "cateId"));
        o.addProperty("categoryName", c == null ? null : s(c, "name"));
        o.addProperty("coverUrl", s(n, "cover"));
        o.addProperty("tenantId", tenantId);
        return o;
    }

    /** Displayed news of the matching categories: top first, then sort, then newest. */
    List<JsonObject> newsList(Predicate<JsonObject> cate) {
        return news.stream().filter(n -> i(n, "isDisplay") == 1 && cate.test(find(newsCates, "id", i(n, "cateId"))))
                .sorted(Comparator.comparingInt((JsonObject n) -> -i(n, "isTop")).thenComparingInt(n -> i(n, "sort"))
                        .thenComparing((JsonObject n) -> s(n, "createTime"), Comparator.reverseOrder()))
                .map(this::newsJson).collect(Collectors.toList());
    }

    JsonObject courseJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        int id = i(c, "id");
        o.addProperty("entryCount", where(entries, e -> i(e, "trainId") == id).size());
        o.addProperty("collectCount", where(colls, e -> i(e, "type") == 4 && i(e, "idInfo") == id).size());
        o.addProperty("tenantId", tenantId);
        return o;
    }

    // ---- answers ----

    static boolean blank(String answ) {
        return answ == null || answ.trim().isEmpty() || answ.trim().equals("null");
    }

    /** Multiple choice compares the set of keys; everything else trimmed, ignoring case. */
    static boolean right(int quesType, String answ, String rightAnsw) {
        if (blank(answ)) return false;
        if (quesType == 2) return keys(answ).equals(keys(rightAnsw));
        return answ.trim().equalsIgnoreCase(rightAnsw.trim());
    }

    private static Set<Integer> keys(String s) {
        Set<Integer> set = new HashSet<>();
        s.toUpperCase().replaceAll("[^A-Z0-9]", "").chars().forEach(set::add);
        return set;
    }

    /** Adds or refreshes the error-book entry of (user, question, examType, examId). */
    void addError(int userId, JsonObject q, int examType, Integer examId, String answ) {
        JsonObject e = null;
        for (JsonObject x : errors) {
            if (i(x, "userId") == userId && i(x, "quesId") == i(q, "id") && i(x, "examType") == examType
                    && java.util.Objects.equals(examId, x.get("examId").isJsonNull() ? null : i(x, "examId"))) e = x;
        }
        if (e == null) {
            errors.add(e = new JsonObject());
            e.addProperty("id", nextId());
            e.addProperty("userId", userId);
            e.addProperty("quesId", i(q, "id"));
            e.addProperty("examType", examType);
            e.addProperty("examId", examId);
            e.addProperty("quesCateId", i(q, "cateId"));
        } else {
            errors.remove(e);
            errors.add(e);
        }
        e.addProperty("errorAnsw", answ);
        e.addProperty("createTime", now());
    }
}
