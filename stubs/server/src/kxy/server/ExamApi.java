/*
 * Endpoints of the server stand-in (KxyServer) for exams (fixed and random papers, answers,
 * submitting and scoring, results, analysis, records), question-bank practice, the daily question,
 * the error book, collected questions and the rankings.
 */
package kxy.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static kxy.server.KxyServer.Fail;
import static kxy.server.KxyServer.Route;
import static kxy.server.Store.*;

/**
 * Holds only static route handlers and their helpers, so the private constructor keeps it from
 * being instantiated; handlers share state solely through the Store passed to register.
 */
final class ExamApi {
    private ExamApi() {
    }

    /**
     * Each entry maps a path to a lambda that reads request parameters through r (r.i for ints,
     * r.p for optional strings, r.need for required ones) and returns the response value. The
     * two-argument r.i forms supply a default when the parameter is absent.
     */
    static void register(Map<String, Route> routes, Store st) {
        // ---- exams ----
        routes.put("exam/getExamByUserId", r -> {
            JsonObject u = st.user(r.i("userId"));
            int type = r.i("type"), tenant = r.i("tenantId", -1);
            List<JsonObject> list = new ArrayList<>();
            // A tenantId of zero or below, including the -1 default, skips the tenant check; a
            // positive id that differs from the store's tenant yields an empty list rather than an
            // error.
            if (tenant > 0 && tenant != st.tenantId) return list;
            String now = now();
            for (JsonObject e : st.exams) {
                if (i(e, "type") != type || !assigned(e, u)) continue;
                JsonObject o = e.deepCopy();
                String start = s(e, "startTime"), end = s(e, "endTime");
                // Times are compared as strings, which orders them correctly only because now()
                // and the exam times share one fixed-width format. Before start gives 0, from
                // start up to and including end gives 1, and after end gives 2.
                int state = now.compareTo(start) < 0 ? 0 : now.compareTo(end) <= 0 ? 1 : 2;
                o.addProperty("examType", type);
                o.addProperty("examStartType", state);
                o.addProperty("remainingTime", state == 0 ? "距开始" + span(now, start) : state == 1 ? "距结束" + span(now, end) : "已结束");
                // Type 2 exams may be taken again (generate skips its retake check for them), so
                // they never report joinExam as true even after a submission.
                o.addProperty("joinExam", type != 2 && last(st, i(u, "userId"), i(e, "id")) != null);
                o.addProperty("deptIdJson", e.get("deptIds").toString());
                o.addProperty("paperName", s(get(st.papers, i(e, "paperId"), "试卷"), "name"));
                o.addProperty("tenantId", st.tenantId);
                list.add(o);
            }
            return list;
        });
        // Responds with the attempt id only. checkTime is true here, so the exam window is
        // enforced, unlike the seed replay.
        routes.put("exam/generExamRecord", r -> i(generate(st, r.i("userId"), r.i("examId"), true), "id"));
        routes.put("exam/getQuesByExamId", r -> {
            JsonObject e = get(st.exams, r.i("examId"), "考试");
            // A fixed paper is served in the paper's own question order, the same for every user.
            return quesPage(st, e, paperIds(st, e), r.i("page", 1));
        });
        routes.put("exam/getRandExamQues", r -> {
            JsonObject e = get(st.exams, r.i("examId"), "考试");
            int userId = i(st.user(r.i("userId")), "userId");
            // A random paper's order lives on the attempt. The open attempt is preferred, with the
            // latest submitted one as a fallback, so results can still be browsed after
            // submitting.
            JsonObject a = open(st, userId, i(e, "id"));
            if (a == null) a = last(st, userId, i(e, "id"));
            if (a == null) throw new Fail(400, "请先开始考试");
            return quesPage(st, e, ints(a.getAsJsonArray("order")), r.i("page", 1));
        });
        routes.put("exam/saveOrUpdate", r -> {
            JsonObject a = open(st, i(st.user(r.i("userId")), "userId"), r.i("examId"));
            if (a == null) throw new Fail(400, "没有进行中的考试");
            // answTime is parsed as an int only when present; when it is absent, save keeps the
            // value stored earlier.
            return i(save(st, a, r.i("quesId"), r.p("answ"), r.p("answTime") == null ? null : r.i("answTime")), "id");
        });
        routes.put("exam/getAnswByExamUser", r -> {
            // Unlike the other exam routes, userId is used as given, without the st.user lookup.
            int userId = r.i("userId"), examId = r.i("examId");
            JsonObject a = open(st, userId, examId);
            if (a == null) a = last(st, userId, examId);
            // Answers are keyed by the question id as a string; a question never answered, or no
            // attempt at all, returns null.
            JsonObject ans = a == null ? null : a.getAsJsonObject("answers").getAsJsonObject(String.valueOf(r.i("quesId")));
            return ans == null ? null : s(ans, "answ");
        });
        routes.put("exam/finishExam", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), examId = r.i("examId");
            JsonObject a = open(st, userId, examId);
            // Repeating a finish after the attempt is already submitted is accepted and echoes the
            // examId. Only the case with no attempt of any kind is rejected.
            if (a == null) {
                if (last(st, userId, examId) == null) throw new Fail(400, "没有进行中的考试");
                return examId;
            }
            // The final answer travels with the finish call and is saved first, so it is scored; a
            // quesId of zero or less skips that save.
            if (r.i("quesId", 0) > 0) save(st, a, r.i("quesId"), r.p("answ"), null);
            submit(st, a);
            return examId;
        });
        routes.put("exam/submitPaper", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), examId = r.i("examId");
            JsonObject a = open(st, userId, examId);
            if (a == null) {
                if (last(st, userId, examId) == null) throw new Fail(400, "没有进行中的考试");
                return examId;
            }
            submit(st, a);
            return examId;
        });
        routes.put("exam/getExamInfo", r -> {
            JsonObject a = last(st, i(st.user(r.i("userId")), "userId"), r.i("examId"));
            if (a == null) throw new Fail(404, "没有考试记录");
            // sumScore comes from the attempt's "score" field, which submit fills with the total
            // of all correct questions.
            Map<String, Object> m = map("id", i(a, "id"), "examId", i(a, "examId"), "examType", i(a, "examType"),
                    "createTime", s(a, "createTime"), "submitPaperTime", s(a, "submitPaperTime"), "sumScore", i(a, "score"));
            for (String k : new String[]{"quesRight", "quesError", "quesNull"}) m.put(k, i(a, k));
            m.put("listResult", a.get("results"));
            return m;
        });
        routes.put("exam/getAnalysisInfo", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), examId = r.i("examId"), quesId = r.i("quesId");
            JsonObject q = get(st.questions, quesId, "试题");
            JsonObject a = last(st, userId, examId);
            // The submitted attempt is preferred, so analysis shows final answers; an open attempt
            // is used only when none has been submitted.
            if (a == null) a = open(st, userId, examId);
            if (a == null) throw new Fail(404, "没有考试记录");
            JsonObject ans = a.getAsJsonObject("answers").getAsJsonObject(String.valueOf(quesId));
            int all = 0, ok = 0;
            Map<String, Integer> wrong = new HashMap<>();
            // Statistics cover every user's submitted attempts of this exam, not only the
            // requester's.
            for (JsonObject x : where(st.attempts, x -> i(x, "examId") == examId && i(x, "status") == 1)) {
                for (JsonElement e : x.getAsJsonArray("results")) {
                    JsonObject res = e.getAsJsonObject();
                    if (i(res, "quesId") != quesId) continue;
                    all++;
                    if (i(res, "resultType") == 1) ok++;
                    // Wrong answers are trimmed and upper-cased before counting, so " b" and "B"
                    // count as the same choice.
                    if (i(res, "resultType") == 2) wrong.merge(s(res, "answ").trim().toUpperCase(), 1, Integer::sum);
                }
            }
            // The most frequent wrong answer is picked. On a tie, the winner follows HashMap
            // iteration order; with no wrong answers the result is null.
            String easy = wrong.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
            // ratio is an integer percentage of correct results, so 3 right of 4 gives 75; no
            // results gives 0 instead of dividing by zero.
            return map("answ", ans == null ? null : s(ans, "answ"), "answRight", s(q, "answ"),
                    "answTime", ans == null ? 0 : i(ans, "answTime"), "easyError", easy, "ratio", all == 0 ? 0 : ok * 100 / all,
                    "quesSinger", st.quesJson(q, true));
        });
        routes.put("user/getExamRecordByUserId", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), type = r.i("examType");
            // Only submitted attempts of the requested type are listed. reversed() flips the whole
            // comparator, so rows run newest submission first, with ties broken by higher id
            // first.
            List<Map<String, Object>> rows = where(st.attempts, a -> i(a, "userId") == userId && i(a, "status") == 1
                    && i(a, "examType") == type).stream()
                    .sorted(Comparator.comparing((JsonObject a) -> s(a, "submitPaperTime")).thenComparingInt(a -> i(a, "id")).reversed())
                    .map(a -> map("id", i(a, "id"), "userId", userId, "examId", i(a, "examId"), "score", i(a, "score"),
                            "createTime", s(a, "submitPaperTime"), "tenantId", st.tenantId, "examType", type,
                            "examName", s(get(st.exams, i(a, "examId"), "考试"), "name")))
                    .collect(Collectors.toList());
            return page(rows, r.i("page", 1), PAGE);
        });

        // ---- question banks (examType 5) ----
        routes.put("exam/getQuesListByUserId", r -> {
            List<JsonObject> mine = st.userWorkTypes(i(st.user(r.i("userId")), "userId"));
            // The user's own work types are returned when there are any; otherwise every category
            // with a nonzero parentId, which excludes top-level ones, is listed instead.
            return !mine.isEmpty() ? mine : where(st.cates, c -> i(c, "parentId") != 0).stream().map(st::cateJson).collect(Collectors.toList());
        });
        routes.put("exam/getQuesBankByQuesCateId", r -> {
            int cateId = r.i("quesCateId");
            // Practice serves one question per page, ordered by "sort" and then by id.
            return page(where(st.questions, q -> i(q, "cateId") == cateId).stream()
                    .sorted(Comparator.comparingInt((JsonObject q) -> i(q, "sort")).thenComparingInt(q -> i(q, "id")))
                    .map(q -> st.quesJson(q, true)).collect(Collectors.toList()), r.i("page", 1), 1);
        });
        routes.put("user/submitErrorSelfBank", r -> {
            int userId = i(st.user(r.i("userId")), "userId");
            JsonObject q = get(st.questions, r.i("quesId"), "试题");
            String answ = r.p("answ");
            // Every submission is logged in practice whether right or not; only wrong ones also go
            // to the error book, under examType 5 with no exam id.
            boolean ok = right(i(q, "quesType"), answ, s(q, "answ"));
            JsonObject p = new JsonObject();
            p.addProperty("id", st.nextId());
            p.addProperty("userId", userId);
            p.addProperty("quesId", i(q, "id"));
            p.addProperty("answ", answ);
            p.addProperty("isRight", ok ? 1 : 0);
            p.addProperty("createTime", now());
            st.practice.add(p);
            if (!ok) st.addError(userId, q, 5, null, answ);
            return map("id", i(p, "id"), "isRight", ok ? 1 : 0);
        });

        // ---- daily question (examType 4) ----
        routes.put("exam/isAnswerQuesOneADay", r -> dailyToday(st, i(st.user(r.i("userId")), "userId")) != null);
        routes.put("exam/getTopicOneDaily", r -> {
            st.user(r.i("userId"));
            // When no daily question ids are configured, the response is null rather than an
            // error.
            JsonObject q = todayQuestion(st);
            return q == null ? null : st.quesJson(q, false);
        });
        // Returns the new daily record's id; submitDaily enforces one answer per day and that the
        // question is today's.
        routes.put("exam/submitQuesDaily", r -> i(submitDaily(st, i(st.user(r.i("userId")), "userId"),
                get(st.questions, r.i("quesId"), "试题"), r.p("answ")), "id"));
        routes.put("exam/getQuesDailyInfo", r -> get(st.daily, r.i("id"), "答题记录"));

        // ---- error book ----
        routes.put("user/getErrorCountByUserId", r -> {
            int userId = i(st.user(r.i("userId")), "userId");
            int[] n = new int[6];
            // examType is clamped into 0..5 before counting. Indexes 1 to 5 feed the five response
            // keys, so for example a 7 is counted with type 5, and anything at or below 0 lands in
            // index 0, which is not reported.
            for (JsonObject e : st.errors) if (i(e, "userId") == userId) n[Math.max(0, Math.min(5, i(e, "examType")))]++;
            return map("integerZS", n[1], "integerMN", n[2], "integerSW", n[3], "integerMR", n[4], "integerBK", n[5]);
        });
        routes.put("user/getErrorExamList", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), type = r.i("examType");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject e : st.exams) {
                // An error counts for an exam only when its examType, user and examId all match;
                // exams with no errors are left out, and the total comes from the paper's question
                // list.
                int n = where(st.errors, x -> i(x, "userId") == userId && i(x, "examType") == type && i(x, "examId") == i(e, "id")).size();
                if (n == 0) continue;
                JsonObject a = last(st, userId, i(e, "id"));
                list.add(map("id", i(e, "id"), "name", s(e, "name"), "submitPaperTime", a == null ? null : s(a, "submitPaperTime"),
                        "totalQuesCount", paperIds(st, e).size(), "errorQuesCount", n));
            }
            return list;
        });
        routes.put("user/getSelfBankList", r -> {
            int userId = i(st.user(r.i("userId")), "userId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject c : st.cates) {
                List<JsonObject> mine = where(st.errors, x -> i(x, "userId") == userId && i(x, "examType") == 5 && i(x, "quesCateId") == i(c, "id"));
                if (mine.isEmpty()) continue;
                // The time shown is the createTime of the last matching error in store order, and
                // the total counts every question of the category.
                list.add(map("id", i(c, "id"), "name", s(c, "name"), "submitPaperTime", s(mine.get(mine.size() - 1), "createTime"),
                        "totalQuesCount", where(st.questions, q -> i(q, "cateId") == i(c, "id")).size(), "errorQuesCount", mine.size()));
            }
            return list;
        });
        routes.put("user/getErrorQuesByUserId", r -> {
            // The -1 default, like any examId at or below 0, lists errors of all exams of the
            // given type.
            int userId = i(st.user(r.i("userId")), "userId"), type = r.i("examType"), examId = r.i("examId", -1);
            return errorPage(st, where(st.errors, x -> i(x, "userId") == userId && i(x, "examType") == type
                    && (examId <= 0 || i(x, "examId") == examId)), r.i("page", 1));
        });
        routes.put("user/getSelfBankByQuesCate", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), cateId = r.i("quesCateId");
            return errorPage(st, where(st.errors, x -> i(x, "userId") == userId && i(x, "examType") == 5
                    && i(x, "quesCateId") == cateId), r.i("page", 1));
        });
        routes.put("user/romoveError", r -> {
            JsonObject e = get(st.errors, r.i("id"), "错题");
            // The ownership check runs only when the request carries a token user; without one,
            // any entry can be removed by id.
            if (r.tokenUser != null && r.tokenUser != i(e, "userId")) throw new Fail(400, "不能移除他人的错题");
            st.errors.remove(e);
            return true;
        });
        routes.put("user/getCollectQuesByExamType", r -> {
            int userId = i(st.user(r.i("userId")), "userId"), type = r.i("examType");
            List<JsonObject> rows = new ArrayList<>();
            // Only collections of type 3 (questions) of the requested examType are shown. A
            // collected id whose question no longer exists is skipped, and collId is added so the
            // client can refer to the collection entry.
            for (JsonObject c : newestFirst(where(st.colls, c -> i(c, "userId") == userId && i(c, "type") == 3 && i(c, "examType") == type))) {
                JsonObject q = find(st.questions, "id", i(c, "idInfo"));
                if (q == null) continue;
                JsonObject o = st.quesJson(q, true);
                o.addProperty("collId", i(c, "id"));
                rows.add(o);
            }
            return page(rows, r.i("page", 1), 1);
        });

        // ---- rankings ----
        routes.put("ranking/deptUserRanking", r -> {
            JsonObject me = st.user(r.i("userId"));
            int type = r.i("type");
            String month = month(r.need("date"));
            Map<Integer, Integer> scores = new HashMap<>();
            Map<String, Integer> best = new HashMap<>();
            for (JsonObject a : st.attempts) {
                // Only submitted attempts of the given type whose submit time starts with the
                // requested month prefix count.
                if (i(a, "status") != 1 || i(a, "examType") != type || !s(a, "submitPaperTime").startsWith(month)) continue;
                // Each user's best score per exam is kept, then summed across exams. For example,
                // user 7 scoring 60 and 80 on exam 3 and 50 on exam 4 stores 80 under "7/3" and 50
                // under "7/4", totalling 130.
                best.merge(i(a, "userId") + "/" + i(a, "examId"), i(a, "score"), Math::max);
            }
            // The user id is the part of the key before the '/'.
            best.forEach((k, v) -> scores.merge(Integer.parseInt(k.substring(0, k.indexOf('/'))), v, Integer::sum));
            // The department ranking is limited to users in the requester's department.
            return ranking(st, me, where(st.users, u -> i(u, "deptId") == i(me, "deptId")), scores);
        });
        routes.put("ranking/userDailyRanking", r -> {
            JsonObject me = st.user(r.i("userId"));
            int type = r.i("type");
            String month = month(r.need("date")), craft = r.p("craftId");
            // -100 marks a craftId that is missing or not all digits, which disables the craft
            // filter.
            int craftId = craft == null || !craft.trim().matches("\\d+") ? -100 : Integer.parseInt(craft.trim());
            // Type 1 ranks the requester's department; type 3 with a valid craft ranks users
            // linked to that category through userCates; every other case ranks all users.
            List<JsonObject> scope = type == 1 ? where(st.users, u -> i(u, "deptId") == i(me, "deptId"))
                    : type == 3 && craftId != -100 ? where(st.users, u -> st.userCates.stream()
                    .anyMatch(l -> i(l, "userId") == i(u, "userId") && i(l, "quesCateId") == craftId)) : st.users;
            Map<Integer, Integer> scores = new HashMap<>();
            // Daily scores are summed over the month, matched by the yyyy-MM prefix of the stored
            // date; the scope filter is applied afterwards in ranking.
            for (JsonObject d : st.daily) if (s(d, "date").startsWith(month)) scores.merge(i(d, "userId"), i(d, "score"), Integer::sum);
            return ranking(st, me, scope, scores);
        });
    }

    // ---- exam helpers ----

    private static boolean assigned(JsonObject exam, JsonObject u) {
        // An exam that names neither departments nor users is open to everyone; otherwise a match
        // on either list is enough.
        JsonArray depts = exam.getAsJsonArray("deptIds"), users = exam.getAsJsonArray("userIds");
        if (depts.size() == 0 && users.size() == 0) return true;
        for (JsonElement d : depts) if (d.getAsInt() == i(u, "deptId")) return true;
        for (JsonElement x : users) if (x.getAsInt() == i(u, "userId")) return true;
        return false;
    }

    private static List<Integer> ints(JsonArray a) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsInt());
        return list;
    }

    /**
     * ints builds a new list, so shuffling the result in generate leaves the paper's stored order
     * untouched.
     */
    private static List<Integer> paperIds(Store st, JsonObject exam) {
        return ints(get(st.papers, i(exam, "paperId"), "试卷").getAsJsonArray("quesIds"));
    }

    private static String span(String from, String to) {
        // The minutes split into days, hours and minutes, so 1565 minutes gives 1 day, 2 hours and
        // 5 minutes (1565 % 1440 = 125, 125 / 60 = 2, 1565 % 60 = 5).
        long min = java.time.Duration.between(LocalDateTime.parse(from, DT), LocalDateTime.parse(to, DT)).toMinutes();
        return (min / 1440) + "天" + (min % 1440 / 60) + "小时" + (min % 60) + "分钟";
    }

    private static JsonObject open(Store st, int userId, int examId) {
        // Returns the first attempt still in progress (status 0) for this user and exam, or null.
        for (JsonObject a : st.attempts) if (i(a, "userId") == userId && i(a, "examId") == examId && i(a, "status") == 0) return a;
        return null;
    }

    /** The user's latest submitted attempt of the exam. */
    private static JsonObject last(Store st, int userId, int examId) {
        JsonObject found = null;
        // Scanning the whole list and keeping the last match makes "latest" mean most recently
        // added.
        for (JsonObject a : st.attempts) if (i(a, "userId") == userId && i(a, "examId") == examId && i(a, "status") == 1) found = a;
        return found;
    }

    /** Opens (or reuses) the user's attempt; a random paper gets its question order here. */
    static JsonObject generate(Store st, int userId, int examId, boolean checkTime) {
        // Checks run in order: assignment, then start and end time when checkTime is set, then the
        // retake rule, so a user outside the exam scope is told so before any timing message.
        JsonObject u = st.user(userId), e = get(st.exams, examId, "考试");
        if (!assigned(e, u)) throw new Fail(400, "您不在本场考试的范围内");
        String now = now();
        if (checkTime && now.compareTo(s(e, "startTime")) < 0) throw new Fail(400, "考试尚未开始");
        if (checkTime && now.compareTo(s(e, "endTime")) > 0) throw new Fail(400, "考试已结束");
        // Exams other than type 2 allow only one submitted attempt.
        if (i(e, "type") != 2 && last(st, userId, examId) != null) throw new Fail(400, "您已参加过本场考试");
        JsonObject a = open(st, userId, examId);
        // An open attempt is reused as it is, so a random paper keeps the order it was shuffled
        // into the first time.
        if (a != null) return a;
        List<Integer> order = paperIds(st, e);
        // compType 2 marks a random paper: its questions are shuffled once per attempt.
        if (i(e, "compType") == 2) Collections.shuffle(order);
        a = new JsonObject();
        a.addProperty("id", st.nextId());
        a.addProperty("userId", userId);
        a.addProperty("examId", examId);
        a.addProperty("examType", i(e, "type"));
        a.addProperty("paperId", i(e, "paperId"));
        a.add("order", KxyServer.GSON.toJsonTree(order));
        a.add("answers", new JsonObject());
        a.addProperty("status", 0);
        a.addProperty("createTime", now);
        st.attempts.add(a);
        return a;
    }

    private static Map<String, Object> quesPage(Store st, JsonObject exam, List<Integer> order, int page) {
        // Each question carries the paper-level "score" as its value, the same for every question.
        int score = i(get(st.papers, i(exam, "paperId"), "试卷"), "score");
        List<JsonObject> list = new ArrayList<>();
        for (int k = 0; k < order.size(); k++) {
            JsonObject q = st.quesJson(get(st.questions, order.get(k), "试题"), false);
            // sort is the 1-based position in the served order, so a shuffled paper numbers its
            // questions as the user sees them.
            q.addProperty("sort", k + 1);
            q.addProperty("score", score);
            list.add(q);
        }
        return page(list, page, 1);
    }

    /** Upserts the answer of one question of an open attempt. */
    static JsonObject save(Store st, JsonObject a, int quesId, String answ, Integer answTime) {
        List<Integer> order = ints(a.getAsJsonArray("order"));
        // A question outside the attempt's order is rejected, which also rejects questions from
        // another exam.
        if (!order.contains(quesId)) throw new Fail(400, "试题不属于本场考试");
        JsonObject q = get(st.questions, quesId, "试题");
        JsonObject answers = a.getAsJsonObject("answers"), ans = answers.getAsJsonObject(String.valueOf(quesId));
        // The answer record is created on the first save with answTime 0, and later saves
        // overwrite only answ, answTime when given, and updateTime.
        if (ans == null) {
            answers.add(String.valueOf(quesId), ans = new JsonObject());
            ans.addProperty("id", st.nextId());
            ans.addProperty("userId", i(a, "userId"));
            ans.addProperty("examId", i(a, "examId"));
            ans.addProperty("paperId", i(a, "paperId"));
            ans.addProperty("quesId", quesId);
            ans.addProperty("quesType", i(q, "quesType"));
            ans.addProperty("examType", i(a, "examType"));
            ans.addProperty("sort", order.indexOf(quesId) + 1);
            ans.addProperty("answTime", 0);
            ans.addProperty("tenantId", st.tenantId);
            ans.addProperty("createTime", now());
        }
        // A null answer is stored as an empty string, which submit scores as blank.
        ans.addProperty("answ", answ == null ? "" : answ);
        if (answTime != null) ans.addProperty("answTime", answTime);
        ans.addProperty("updateTime", now());
        return ans;
    }

    /** Scores an attempt: resultType 1 right, 2 wrong, 3 blank; wrong and blank go to the error book. */
    static void submit(Store st, JsonObject a) {
        int userId = i(a, "userId"), examId = i(a, "examId"), examType = i(a, "examType");
        int score = i(get(st.papers, i(a, "paperId"), "试卷"), "score");
        int[] n = new int[4];
        int sum = 0;
        JsonArray results = new JsonArray();
        // Questions are scored in attempt order, so results follow the order the user was shown.
        for (int quesId : ints(a.getAsJsonArray("order"))) {
            JsonObject q = get(st.questions, quesId, "试题");
            JsonObject ans = a.getAsJsonObject("answers").getAsJsonObject(String.valueOf(quesId));
            // An unanswered question first gets an empty answer saved into the attempt, then is
            // scored as blank. Copies are taken so the results do not change if answers are edited
            // later.
            JsonObject res = ans == null ? save(st, a, quesId, "", null).deepCopy() : ans.deepCopy();
            String answ = s(res, "answ");
            int type = blank(answ) ? 3 : right(i(q, "quesType"), answ, s(q, "answ")) ? 1 : 2;
            n[type]++;
            // Each correct question adds the paper score. For example, with a score of 5 and 8
            // questions of which 6 are right, 1 wrong and 1 blank, the total is 30 and two entries
            // go to the error book.
            sum += type == 1 ? score : 0;
            res.addProperty("rightAnsw", s(q, "answ"));
            res.addProperty("resultType", type);
            res.addProperty("score", type == 1 ? score : 0);
            res.addProperty("status", 1);
            results.add(res);
            if (type != 1) st.addError(userId, q, examType, examId, answ);
        }
        a.add("results", results);
        a.addProperty("score", sum);
        a.addProperty("quesRight", n[1]);
        a.addProperty("quesError", n[2]);
        a.addProperty("quesNull", n[3]);
        a.addProperty("submitPaperTime", now());
        // The status is set last, after every result field is filled; from then on open no longer
        // finds this attempt and last returns it.
        a.addProperty("status", 1);
    }

    // ---- daily question, error book, ranking helpers ----

    static JsonObject todayQuestion(Store st) {
        if (st.dailyIds.isEmpty()) return null;
        // The question rotates daily through dailyIds by epoch day. For example, with 3 ids and
        // epoch day 19000, 19000 % 3 = 1 selects the second id.
        return get(st.questions, st.dailyIds.get((int) (LocalDate.now().toEpochDay() % st.dailyIds.size())), "试题");
    }

    private static JsonObject dailyToday(Store st, int userId) {
        // The record's date string is matched against today(), the same value submitDaily stores.
        for (JsonObject d : st.daily) if (i(d, "userId") == userId && today().equals(s(d, "date"))) return d;
        return null;
    }

    static JsonObject submitDaily(Store st, int userId, JsonObject q, String answ) {
        if (dailyToday(st, userId) != null) throw new Fail(400, "您已参加过本次答题");
        // This compares object identity, so q must be the very instance todayQuestion looks up
        // from st.questions.
        if (q != todayQuestion(st)) throw new Fail(400, "不是今日的题目");
        boolean ok = right(i(q, "quesType"), answ, s(q, "answ"));
        JsonObject d = new JsonObject();
        d.addProperty("id", st.nextId());
        d.addProperty("userId", userId);
        d.addProperty("quesId", i(q, "id"));
        d.addProperty("date", today());
        d.addProperty("answ", answ);
        d.addProperty("isRight", ok ? 1 : 0);
        d.addProperty("rightAnswer", s(q, "answ"));
        // A correct answer earns the question's score, but never less than 1; a wrong answer earns
        // 0 and goes to the error book under examType 4.
        d.addProperty("score", ok ? Math.max(1, i(q, "score")) : 0);
        d.addProperty("createTime", now());
        st.daily.add(d);
        if (!ok) st.addError(userId, q, 4, null, answ);
        return d;
    }

    private static Map<String, Object> errorPage(Store st, List<JsonObject> entries, int page) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : newestFirst(entries)) {
            JsonObject o = st.quesJson(get(st.questions, i(e, "quesId"), "试题"), true);
            o.addProperty("errorQuesId", i(e, "id"));
            o.addProperty("errorAnsw", s(e, "errorAnsw"));
            o.addProperty("createTime", s(e, "createTime"));
            rows.add(o);
        }
        return page(rows, page, 1);
    }

    private static String month(String ms) {
        try {
            // The parameter is epoch milliseconds, converted to a local date in the server's
            // default time zone; its first seven characters form the yyyy-MM prefix used for
            // matching. A non-numeric value gives a 400 error.
            return Instant.ofEpochMilli(Long.parseLong(ms.trim())).atZone(ZoneId.systemDefault()).toLocalDate().toString().substring(0, 7);
        } catch (NumberFormatException e) {
            throw new Fail(400, "日期无效");
        }
    }

    /** Users of the scope who have a score, best first; the requester's place or -1. */
    private static Map<String, Object> ranking(Store st, JsonObject me, List<JsonObject> scope, Map<Integer, Integer> scores) {
        // Users without a score are dropped. The rest are sorted by score, highest first, then by
        // userId; the same total is sent as both score and sumscore.
        List<Map<String, Object>> list = scope.stream().filter(u -> scores.containsKey(i(u, "userId")))
                .sorted(Comparator.comparingInt((JsonObject u) -> -scores.get(i(u, "userId"))).thenComparingInt(u -> i(u, "userId")))
                .map(u -> map("userId", i(u, "userId"), "realname", s(u, "realname"), "portrait", s(u, "portrait"),
                        "deptName", s(st.userJson(u), "deptName"), "score", scores.get(i(u, "userId")), "sumscore", scores.get(i(u, "userId"))))
                .collect(Collectors.toList());
        int place = -1;
        // place is 1-based, and it stays -1 when the requester is outside the scope or has no
        // score.
        for (int k = 0; k < list.size(); k++) if ((int) list.get(k).get("userId") == i(me, "userId")) place = k + 1;
        return map("userPortrait", s(me, "portrait"), "userRanking", place, "userName", s(me, "realname"), "ranking", list);
    }

    /** The seed's history: daily answers of today and submitted exams, run through the same rules. */
    static void replayHistory(Store st, JsonObject h) {
        for (JsonElement x : h.getAsJsonArray("daily")) {
            JsonObject d = x.getAsJsonObject();
            // Every seeded daily entry answers today's question, because submitDaily accepts no
            // other.
            JsonObject q = todayQuestion(st);
            String answ = s(q, "answ");
            if (!d.get("correct").getAsBoolean()) {
                // For an entry marked incorrect, the answer becomes the last option key that right
                // rejects; if every option is accepted, the correct answer stays.
                for (JsonElement o : q.getAsJsonArray("options")) {
                    String key = s(o.getAsJsonObject(), "key");
                    if (!right(i(q, "quesType"), key, s(q, "answ"))) answ = key;
                }
            }
            submitDaily(st, i(d, "userId"), q, answ);
        }
        for (JsonElement x : h.getAsJsonArray("exams")) {
            JsonObject d = x.getAsJsonObject();
            // checkTime is false so seeded exams replay outside their window. The retake rule
            // still applies, so a second seeded submission of an exam other than type 2 fails.
            JsonObject a = generate(st, i(d, "userId"), i(d, "examId"), false);
            for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("answers").entrySet()) {
                // Each seeded answer is saved with an answTime of 30, then submit scores the
                // attempt by the same rules as a live one.
                save(st, a, Integer.parseInt(e.getKey()), e.getValue().getAsString(), 30);
            }
            submit(st, a);
        }
    }
}
