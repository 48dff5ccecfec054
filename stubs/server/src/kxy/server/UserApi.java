/*
 * Endpoints of the server stand-in (KxyServer) for users, dictionaries, files, home/news, notices,
 * collections and training (data, comments, study records, courses, attendance).
 */
package kxy.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static kxy.server.KxyServer.Fail;
import static kxy.server.KxyServer.Route;
import static kxy.server.Store.*;

final class UserApi {
    private UserApi() {
    }

    static void register(Map<String, Route> routes, Store st) {
        // ---- users / auth ----
        routes.put("user/login", r -> {
            String name = r.need("username"), pwd = r.need("password");
            JsonObject u = null;
            for (JsonObject x : st.users) if (name.equals(s(x, "username"))) u = x;
            if (u == null || !pwd.equals(s(u, "password"))) throw new Fail(400, "用户名或密码错误");
            return map("token", st.issueToken(i(u, "userId")), "tenantId", st.tenantId, "userId", i(u, "userId"),
                    "expire", TOKEN_SECONDS, "secret", Long.toHexString(Double.doubleToLongBits(Math.random())));
        });
        routes.put("user/logout", r -> {
            int id = i(st.user(r.i("userId")), "userId");
            st.tokens.values().removeIf(t -> i(t, "userId") == id);
            return true;
        });
        routes.put("user/userBasicInfo", r -> st.userJson(st.user(r.i("userId"))));
        routes.put("user/info", r -> {
            JsonObject u = st.user(r.i("userId"));
            JsonObject o = st.userJson(u);
            o.add("quesCates", KxyServer.GSON.toJsonTree(st.userWorkTypes(i(u, "userId"))));
            return o;
        });
        edit(routes, st, "user/editRealName", "name", "realname");
        edit(routes, st, "user/editIdentityCard", "editIdentityCard", "identityCard");
        edit(routes, st, "user/editMobile", "mobile", "mobile");
        edit(routes, st, "user/editNativePlace", "nativePlace", "nativePlace");
        edit(routes, st, "user/editDuty", "duty", "duty");
        edit(routes, st, "user/editProfessionalTitle", "editProfessionalTitle", "professionalTitle");
        edit(routes, st, "user/editEdu", "edu", "education");
        edit(routes, st, "user/editPoliticCountenance", "politicCountenance", "politicCountenance");
        routes.put("user/editGender", r -> {
            int g = r.i("gender");
            if (g != 1 && g != 2) throw new Fail(400, "性别无效");
            st.user(r.i("userId")).addProperty("gender", g);
            return true;
        });
        routes.put("user/editBirthday", r -> {
            st.user(r.i("userId")).addProperty("birthday", day(r.need("birthday")));
            return true;
        });
        routes.put("user/editJoinThePartyTime", r -> {
            st.user(r.i("userId")).addProperty("joinThePartyTime", day(r.need("time")));
            return true;
        });
        routes.put("user/editHead", r -> {
            JsonObject u = st.user(r.i("userId"));
            JsonObject f = get(st.oss, r.i("ossId"), "文件");
            u.addProperty("ossId", i(f, "id"));
            u.addProperty("portrait", s(f, "url"));
            return true;
        });
        routes.put("user/editDept", r -> {
            JsonObject u = st.user(r.i("userId"));
            u.addProperty("deptId", i(get(st.depts, r.i("deptId"), "部门"), "id"));
            return true;
        });
        routes.put("user/editWorkType", r -> {
            int userId = i(st.user(r.i("userId")), "userId");
            JsonElement list = r.el("cateList");
            if (list == null || !list.isJsonArray()) throw new Fail(400, "缺少参数cateList");
            List<Integer> ids = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) ids.add(i(get(st.cates, e.getAsInt(), "工种"), "id"));
            st.userCates.removeIf(l -> i(l, "userId") == userId);
            for (int id : ids) {
                JsonObject link = new JsonObject();
                link.addProperty("id", st.nextId());
                link.addProperty("userId", userId);
                link.addProperty("quesCateId", id);
                st.userCates.add(link);
            }
            return true;
        });

        // ---- dictionaries, departments, work types, files ----
        routes.put("user/dept/select", r -> st.depts.stream().map(d -> {
            JsonObject o = d.deepCopy();
            o.addProperty("tenantId", st.tenantId);
            return o;
        }).collect(Collectors.toList()));
        routes.put("sys/dict/type", r -> {
            String type = r.need("type");
            return where(st.dicts, d -> type.equals(s(d, "type"))).stream()
                    .sorted(Comparator.comparingInt(d -> i(d, "sort"))).collect(Collectors.toList());
        });
        routes.put("user/getWorkTypeList", r -> where(st.cates, c -> i(c, "parentId") != 0).stream()
                .map(st::cateJson).collect(Collectors.toList()));
        routes.put("file/upload", r -> {
            if (r.file == null) throw new Fail(400, "未上传文件");
            JsonObject f = new JsonObject();
            int id = st.nextId();
            f.addProperty("id", id);
            f.addProperty("name", r.fileName);
            f.addProperty("url", st.baseUrl + "file/download/" + id);
            f.addProperty("type", r.fileType);
            st.oss.add(f);
            st.files.put(id, r.file);
            return map("id", id, "url", s(f, "url"), "name", r.fileName);
        });

        // ---- home, news, notices ----
        routes.put("index", r -> map("page", page(st.newsList(c -> c != null && !c.get("party").getAsBoolean()), 1, PAGE),
                "bannerList", st.banners.stream().sorted(Comparator.comparingInt(b -> i(b, "sort"))).map(b -> {
                    JsonObject o = b.deepCopy();
                    o.addProperty("tenantId", st.tenantId);
                    return o;
                }).collect(Collectors.toList())));
        routes.put("getNewsMore", r -> page(st.newsList(c -> c != null && !c.get("party").getAsBoolean()), r.i("page", 1), PAGE));
        routes.put("getPartyConstructionMore", r -> page(st.newsList(c -> c != null && c.get("party").getAsBoolean()), r.i("page", 1), PAGE));
        routes.put("news/getNewsCategors", r -> st.newsCates.stream().sorted(Comparator.comparingInt(c -> i(c, "sort")))
                .collect(Collectors.toList()));
        routes.put("news/list", r -> {
            int cateId = r.i("cateId");
            return page(st.newsList(c -> c != null && i(c, "id") == cateId), r.i("page", 1), PAGE);
        });
        routes.put("news/info", r -> st.newsJson(get(st.news, r.i("id"), "新闻")));
        routes.put("news/partyNews/info/{id}", r -> st.newsJson(get(st.news, r.i("id"), "新闻")));
        routes.put("notice/getNoticeList", r -> page(where(st.notices, n -> i(n, "isShow") == 1).stream()
                .sorted(Comparator.comparing((JsonObject n) -> s(n, "createTime")).reversed()).collect(Collectors.toList()),
                r.i("page", 1), 10));
        routes.put("notice/info", r -> get(st.notices, r.i("id"), "公告"));

        // ---- collections ----
        routes.put("user/isCollect", r -> {
            JsonObject c = findColl(st, r);
            return c == null ? -1 : i(c, "id");
        });
        routes.put("user/collectInfo", r -> {
            JsonObject c = findColl(st, r);
            if (c != null) return i(c, "id");
            int type = r.i("type"), idInfo = r.i("idInfo");
            List<JsonObject> target = type == 1 ? st.news : type == 2 ? st.trainData : type == 3 ? st.questions : type == 4 ? st.courses : null;
            if (target == null) throw new Fail(400, "收藏类型无效");
            get(target, idInfo, "收藏对象");
            c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.addProperty("userId", i(st.user(r.i("userId")), "userId"));
            c.addProperty("type", type);
            c.addProperty("idInfo", idInfo);
            c.addProperty("examType", type == 3 ? r.i("examType", 5) : null);
            c.addProperty("createTime", now());
            st.colls.add(c);
            return i(c, "id");
        });
        routes.put("user/cancelColl", r -> {
            JsonObject c = get(st.colls, r.i("id"), "收藏");
            if (r.tokenUser != null && r.tokenUser != i(c, "userId")) throw new Fail(400, "不能取消他人的收藏");
            st.colls.remove(c);
            return true;
        });
        routes.put("user/getCollectByUserId", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), type = r.i("type");
            List<JsonObject> mine = newestFirst(where(st.colls, c -> i(c, "userId") == userId && i(c, "type") == type));
            if (type == 3) {
                int[] n = new int[6];
                for (JsonObject c : mine) n[Math.max(0, Math.min(5, i(c, "examType")))]++;
                return map("integerZS", n[1], "integerMN", n[2], "integerSW", n[3], "integerMR", n[4], "integerBK", n[5]);
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine) {
                JsonObject o = type == 1 ? find(st.news, "id", i(c, "idInfo")) : type == 2 ? find(st.trainData, "id", i(c, "idInfo"))
                        : type == 4 ? find(st.courses, "id", i(c, "idInfo")) : null;
                if (o == null) continue;
                o = type == 1 ? st.newsJson(o) : type == 4 ? st.courseJson(o) : o.deepCopy();
                o.addProperty("collId", i(c, "id"));
                rows.add(o);
            }
            return page(rows, r.i("page", 1), PAGE);
        });

        // ---- training data, comments, study records ----
        routes.put("train/getTrainCateList", r -> st.trainCates.stream().sorted(Comparator.comparingInt(c -> i(c, "sort")))
                .collect(Collectors.toList()));
        routes.put("train/getTrainDataInfoByCateId", r -> {
            int cateId = r.i("cateId");
            return page(where(st.trainData, d -> i(d, "cateId") == cateId).stream()
                    .sorted(Comparator.comparingInt(d -> i(d, "sort"))).collect(Collectors.toList()), r.i("current", 1), PAGE);
        });
        routes.put("train/getTrainDataInfoById", r -> {
            JsonObject d = get(st.trainData, r.i("trainId"), "学习资料");
            return map("trainDataInfo", d, "commentList", newestFirst(where(st.comments,
                    c -> i(c, "trainDataId") == i(d, "id") && i(c, "checkStatus") == 1)));
        });
        routes.put("train/trainDataCommentByUserId", r -> {
            JsonObject d = get(st.trainData, r.i("trainDataId"), "学习资料");
            int userId = i(st.user(r.i("userId")), "userId");
            String content = r.p("content");
            if (content == null || content.trim().isEmpty()) throw new Fail(400, "评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("id", st.nextId());
            c.addProperty("trainDataId", i(d, "id"));
            c.addProperty("userId", userId);
            c.addProperty("content", content.trim());
            c.addProperty("parentId", 0);
            c.addProperty("checkStatus", 1);
            c.addProperty("commentStatus", 1);
            c.addProperty("sort", 0);
            c.addProperty("tenantId", st.tenantId);
            c.addProperty("createTime", now());
            c.addProperty("updateTime", now());
            st.comments.add(c);
            return i(c, "id");
        });
        routes.put("user/saveUserTrainDate", r -> {
            int userId = i(st.user(r.i("userId")), "userId");
            JsonObject d = get(st.trainData, r.i("trainDataId"), "学习资料");
            JsonObject rec = null;
            for (JsonObject x : st.studies) if (i(x, "userId") == userId && i(x, "trainDataId") == i(d, "id")) rec = x;
            if (rec == null) {
                st.studies.add(rec = new JsonObject());
                rec.addProperty("id", st.nextId());
                rec.addProperty("userId", userId);
                rec.addProperty("trainDataId", i(d, "id"));
                rec.addProperty("watchedTime", 0);
                rec.addProperty("isFinished", 0);
                rec.addProperty("tenantId", st.tenantId);
                rec.addProperty("createTime", now());
            } else {
                st.studies.remove(rec);
                st.studies.add(rec);
            }
            rec.addProperty("trainDataType", r.i("trainDataType", i(d, "type")));
            rec.addProperty("watchedTime", Math.max(i(rec, "watchedTime"), r.i("watchedTime", 0)));
            rec.addProperty("isFinished", Math.max(i(rec, "isFinished"), r.i("isFinished", 0)));
            rec.addProperty("updateTime", now());
            return i(rec, "id");
        });
        routes.put("user/getUserTrainDateByUserId", r -> {
            int userId = i(st.user(r.i("userId")), "userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject x : newestFirst(where(st.studies, s -> i(s, "userId") == userId))) {
                JsonObject o = x.deepCopy();
                o.add("map", KxyServer.GSON.toJsonTree(map("trainDataInfo", find(st.trainData, "id", i(x, "trainDataId")))));
                rows.add(o);
            }
            return page(rows, r.i("page", 1), PAGE);
        });

        // ---- courses, sign-up, attendance ----
        routes.put("train/getTrainCourseList", r -> page(where(st.courses, c -> i(c, "status") == 1).stream()
                .sorted(Comparator.comparingInt(c -> i(c, "sort"))).map(st::courseJson).collect(Collectors.toList()), 1, 100));
        routes.put("train/getTrainCourseInfo", r -> {
            JsonObject c = get(st.courses, r.i("trainId"), "课程");
            return map("trainCourse", st.courseJson(c), "userEntities", where(st.entries, e -> i(e, "trainId") == i(c, "id"))
                    .stream().map(e -> st.userJson(st.user(i(e, "userId")))).collect(Collectors.toList()));
        });
        routes.put("train/isEntryCourseByUser", r -> {
            JsonObject e = entry(st, i(get(st.courses, r.i("trainId"), "课程"), "id"), i(st.user(r.i("userId")), "userId"));
            return e == null ? -1 : i(e, "id");
        });
        routes.put("train/entryCourseByUser", r -> {
            JsonObject c = get(st.courses, r.i("trainId"), "课程");
            int userId = i(st.user(r.i("userId")), "userId");
            JsonObject e = entry(st, i(c, "id"), userId);
            if (e != null) return i(e, "id");
            String now = now();
            if (now.compareTo(s(c, "entryStartTime")) < 0) throw new Fail(400, "报名尚未开始");
            if (now.compareTo(s(c, "entryEndTime")) > 0) throw new Fail(400, "报名已截止");
            e = new JsonObject();
            e.addProperty("id", st.nextId());
            e.addProperty("trainId", i(c, "id"));
            e.addProperty("userId", userId);
            e.addProperty("createTime", now);
            st.entries.add(e);
            return i(e, "id");
        });
        routes.put("train/trainAttendanceByUser", r -> {
            int userId = i(st.user(r.i("userId")), "userId");
            String code = r.need("trainId").trim();
            JsonObject c = code.matches("\\d{1,9}") ? find(st.courses, "id", Integer.parseInt(code)) : null;
            if (c == null) throw new Fail(400, "无效的签到码");
            for (JsonObject a : st.attendance) {
                if (i(a, "userId") == userId && i(a, "trainId") == i(c, "id") && s(a, "time").startsWith(today())) return i(a, "id");
            }
            JsonObject a = new JsonObject();
            a.addProperty("id", st.nextId());
            a.addProperty("trainId", i(c, "id"));
            a.addProperty("userId", userId);
            a.addProperty("time", now());
            st.attendance.add(a);
            return i(a, "id");
        });
    }

    private static void edit(Map<String, Route> routes, Store st, String path, String param, String field) {
        routes.put(path, r -> {
            JsonObject u = st.user(r.i("userId"));
            String v = r.need(param).trim();
            u.addProperty(field, v);
            return true;
        });
    }

    /** Epoch milliseconds (as sent by the edit calls) to a "yyyy-MM-dd" date. */
    private static String day(String ms) {
        try {
            return Instant.ofEpochMilli(Long.parseLong(ms.trim())).atZone(ZoneId.systemDefault()).toLocalDate().format(DAY);
        } catch (NumberFormatException e) {
            throw new Fail(400, "日期无效");
        }
    }

    /** The user's collection of (type, idInfo[, examType]); a question falls back to any examType. */
    private static JsonObject findColl(Store st, KxyServer.Req r) {
        int userId = r.i("userId"), type = r.i("type"), idInfo = r.i("idInfo"), examType = r.i("examType", 0);
        JsonObject any = null;
        for (JsonObject c : st.colls) {
            if (i(c, "userId") != userId || i(c, "type") != type || i(c, "idInfo") != idInfo) continue;
            if (type != 3 || i(c, "examType") == examType) return c;
            any = c;
        }
        return any;
    }

    private static JsonObject entry(Store st, int trainId, int userId) {
        for (JsonObject e : st.entries) if (i(e, "trainId") == trainId && i(e, "userId") == userId) return e;
        return null;
    }
}
