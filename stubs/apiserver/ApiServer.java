/*
 * Stand-in for the app's web API (Http://<Host>/app/api/ver3.0.php?m=<name>) and for the host
 * service (m=host). A small in-memory server on the JDK's com.sun.net.httpserver: each instance
 * starts from /apiserver/seed.json and keeps what the app sends during a run. Sessions are held by
 * the PHPSESSID cookie; SMS codes are printed to standard output instead of being sent.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer {

    static final String API_PATH = "/app/api/ver3.0.php";
    static final int PAGE_SIZE = 10;
    private static final String SESSION_COOKIE = "PHPSESSID";

    static final int NOT_LOGGED_IN = 1001;
    static final int WRONG_LOGIN = 1002;
    static final int NAME_TAKEN = 1003;
    static final int PASSWORDS_DIFFER = 1004;
    static final int WRONG_SMS_CODE = 1005;
    static final int BAD_MOBILE = 1006;
    static final int WRONG_OLD_PASSWORD = 1007;
    static final int MOBILE_UNKNOWN = 1008;
    static final int MISSING_PARAM = 1009;
    static final int NO_PROJECT = 1010;
    static final int NO_JOB = 1011;
    static final int WRONG_PROJECT_PASSWORD = 1012;
    static final int JOB_FULL = 1013;
    static final int PROJECT_JOINED = 1014;
    static final int NOT_RECRUITING = 1015;
    static final int NO_GROUP = 1016;
    static final int WRONG_GROUP_PASSWORD = 1017;
    static final int GROUP_JOINED = 1018;
    static final int GROUP_CLOSED = 1019;
    static final int NOT_SERVED = 1020;
    static final int ALREADY_RATED = 1021;
    static final int BAD_SCORE = 1022;
    static final int NO_CERTIFICATE = 1023;
    static final int NO_DOCUMENT = 1024;
    static final int BAD_IMAGE = 1025;
    static final int SHORT_PASSWORD = 1026;
    static final int MOBILE_TAKEN = 1027;
    static final int UNKNOWN_METHOD = 1028;

    /** The m=error_code table: no ASCII comma or colon in any text (FristActivity splits on them). */
    private static final Object[][] ERRORS = {
            {NOT_LOGGED_IN, "请先登录"},
            {WRONG_LOGIN, "用户名或密码错误"},
            {NAME_TAKEN, "该用户名已被注册"},
            {PASSWORDS_DIFFER, "两次输入的密码不一致"},
            {WRONG_SMS_CODE, "短信验证码错误"},
            {BAD_MOBILE, "手机号码格式不正确"},
            {WRONG_OLD_PASSWORD, "原密码错误"},
            {MOBILE_UNKNOWN, "该手机号未注册"},
            {MISSING_PARAM, "请填写完整信息"},
            {NO_PROJECT, "项目不存在"},
            {NO_JOB, "岗位不存在"},
            {WRONG_PROJECT_PASSWORD, "项目密码错误"},
            {JOB_FULL, "该岗位名额已满"},
            {PROJECT_JOINED, "您已参加该项目"},
            {NOT_RECRUITING, "该项目不在招募中"},
            {NO_GROUP, "团体不存在"},
            {WRONG_GROUP_PASSWORD, "团体密码错误"},
            {GROUP_JOINED, "您已加入该团体"},
            {GROUP_CLOSED, "该团体拒绝任何人加入"},
            {NOT_SERVED, "您未参加该项目的服务"},
            {ALREADY_RATED, "您已评价过该项目"},
            {BAD_SCORE, "请为每一项评分"},
            {NO_CERTIFICATE, "未查询到证书信息"},
            {NO_DOCUMENT, "文章不存在"},
            {BAD_IMAGE, "图片格式不正确"},
            {SHORT_PASSWORD, "密码长度不能小于6位"},
            {MOBILE_TAKEN, "该手机号已被注册"},
            {UNKNOWN_METHOD, "接口不存在"},
    };

    private static final String[] STATES = {"全部", "招募待启动", "招募中", "招募已结束", "已结项"};

    private final HttpServer server;
    private final JsonObject db;
    /** Session id to uid, 0 while nobody is logged in on that session. */
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded avatars by path. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private ApiServer(int port) throws IOException {
        db = loadSeed();
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server with fresh seed data; port 0 picks a free port. */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.server.start();
        return apiServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to that mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * A copy of one table: users, orgs, opps, opp_joins, org_joins, hours, scores, messages, docs,
     * banners or certs (empty for any other name).
     */
    public synchronized JsonArray table(String name) {
        JsonArray rows = db.getAsJsonArray(name);
        return rows == null ? new JsonArray() : rows.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer apiServer = start(port);
        System.out.println("API stand-in listening on port " + apiServer.port());
        System.out.println("Host URL for the app: http://127.0.0.1:" + apiServer.port() + API_PATH + "?m=host");
        System.out.println("Seeded user: volunteer / 123456");
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/seed.json");
        if (in == null) {
            throw new IOException("/apiserver/seed.json is not on the class path");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One API call: its parameters, the session and the address it came in on. */
    private static final class Call {
        final Map<String, String> params;
        final String host;
        final String base;
        final String sid;

        Call(Map<String, String> params, String host, String sid) {
            this.params = params;
            this.host = host;
            this.base = "http://" + host;
            this.sid = sid;
        }
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (API_PATH.equals(path)) {
                handleApi(ex);
            } else if (path.startsWith("/static/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/upload/")) {
                byte[] data;
                synchronized (this) {
                    data = uploads.get(path);
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, imageType(data), data);
                }
            } else if (path.equals("/app/page/banner.php")) {
                sendBannerPage(ex);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String m = params.get("m");
        JsonObject answer = new JsonObject();
        synchronized (this) {
            Call call = new Call(params, host(ex), session(ex));
            try {
                JsonElement d = dispatch(m == null ? "" : m, call);
                answer.addProperty("c", 0);
                answer.add("d", d);
            } catch (ApiError e) {
                answer.addProperty("c", e.code);
                answer.add("d", emptyPayload(m));
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The session named by the request's cookie, or a new one announced with Set-Cookie. */
    private String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals(SESSION_COOKIE) && sessions.containsKey(pair[1])) {
                        return pair[1];
                    }
                }
            }
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sid = new StringBuilder();
        for (byte b : bytes) {
            sid.append(String.format("%02x", b & 0xff));
        }
        sessions.put(sid.toString(), 0);
        ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sid + "; path=/");
        return sid.toString();
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
    }

    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private void sendBannerPage(HttpExchange ex) throws IOException {
        String id = parseForm(ex.getRequestURI().getRawQuery()).get("id");
        JsonObject banner;
        synchronized (this) {
            banner = find("banners", "id", id);
        }
        if (banner == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(banner, "title"))
                + "</title></head><body><h2>" + escape(str(banner, "title")) + "</h2>" + str(banner, "body")
                + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- endpoints

    private JsonElement dispatch(String m, Call call) {
        switch (m) {
            case "host":
                return new JsonPrimitive(call.host);
            case "error_code":
                return errorCodes();
            case "adv_info":
                return banners(call);
            case "opp_list":
                return oppList(call);
            case "opp_info":
                return oppInfo(call);
            case "join_opp":
                return joinOpp(call);
            case "org_list":
                return orgList(call);
            case "org_info":
                return orgInfo(call);
            case "join_org":
                return joinOrg(call);
            case "org_opp":
                return orgOpp(call);
            case "doc_list":
                return docList(call);
            case "doc_info":
                return docInfo(call);
            case "login":
                return login(call);
            case "logout":
                user(call);
                sessions.put(call.sid, 0);
                return new JsonObject();
            case "info":
                return info(call);
            case "editpass":
                return editPass(call);
            case "send_sms_code":
                return sendSmsCode(call);
            case "reg_vol":
                return register(call);
            case "reset_pwd":
                return resetPassword(call);
            case "update_vol_view":
                return profile(call);
            case "update_vol":
                return updateProfile(call);
            case "update_mobile":
                return updateMobile(call);
            case "opp_my":
                return myProjects(call);
            case "org_my":
                return myGroups(call);
            case "hour_vol":
                return myHours(call);
            case "save_score":
                return saveScore(call);
            case "msg_list":
                return messages(call);
            case "vol_cert":
                return certificate(call);
            case "save_avatar":
                return saveAvatar(call);
            default:
                throw new ApiError(UNKNOWN_METHOD);
        }
    }

    /** The payload a failed call carries, of the same JSON type as a successful one. */
    private static JsonElement emptyPayload(String m) {
        if (m == null) {
            return new JsonObject();
        }
        switch (m) {
            case "host":
                return new JsonPrimitive("");
            case "adv_info":
            case "doc_list":
            case "msg_list":
                return new JsonArray();
            case "opp_list":
            case "org_list":
            case "org_opp":
            case "opp_my":
            case "org_my":
            case "hour_vol":
                return listOf(new JsonArray());
            default:
                return new JsonObject();
        }
    }

    private static JsonObject errorCodes() {
        JsonObject d = new JsonObject();
        for (Object[] error : ERRORS) {
            d.addProperty(String.valueOf(error[0]), (String) error[1]);
        }
        return d;
    }

    private JsonArray banners(Call call) {
        String position = param(call, "id");
        JsonArray d = new JsonArray();
        for (JsonObject banner : rows("banners")) {
            if (position.isEmpty() || position.equals(str(banner, "position"))) {
                JsonObject item = new JsonObject();
                item.addProperty("id", str(banner, "id"));
                item.addProperty("title", str(banner, "title"));
                item.addProperty("img", call.base + str(banner, "img"));
                item.addProperty("url", call.base + str(banner, "url"));
                d.add(item);
            }
        }
        return d;
    }

    private JsonObject oppList(Call call) {
        String name = param(call, "name");
        String state = param(call, "state");
        String area = param(call, "area");
        String area2 = param(call, "area2");
        String obj = param(call, "obj");
        String tag = param(call, "tag");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject opp : rows("opps")) {
            if (contains(opp, "name", name) && matches(opp, "state", state.equals("0") ? "" : state)
                    && matches(opp, "district1", area) && matches(opp, "district2", area2)
                    && matches(opp, "object", obj.equals("全部") ? "" : obj)
                    && matches(opp, "service_tag", tag.equals("全部") ? "" : tag)) {
                found.add(opp);
            }
        }
        return projectPage(found, call);
    }

    private JsonObject oppInfo(Call call) {
        JsonObject opp = project(param(call, "id"));
        JsonObject org = find("orgs", "id", str(opp, "org_id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", str(opp, "id"));
        d.addProperty("name", str(opp, "name"));
        d.addProperty("avatar", call.base + str(opp, "avatar"));
        d.addProperty("org_name", org == null ? "" : str(org, "name"));
        for (String key : new String[]{"addr", "service_tag", "object", "sdate", "edate", "rsdate", "redate", "desc", "memo"}) {
            d.addProperty(key, str(opp, key));
        }
        d.addProperty("stxt", stateText(opp));
        d.addProperty("is_join", joinedProject(sessionUid(call), str(opp, "id")) ? "1" : "0");
        JsonArray jobs = new JsonArray();
        for (JsonElement element : opp.getAsJsonArray("jobs")) {
            JsonObject job = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[]{"job_id", "job_name", "job_desc", "job_condition", "job_total"}) {
                item.addProperty(key, str(job, key));
            }
            item.addProperty("job_joined", String.valueOf(jobJoined(job)));
            jobs.add(item);
        }
        d.add("jobs", jobs);
        return d;
    }

    private JsonObject joinOpp(Call call) {
        JsonObject user = user(call);
        JsonObject opp = project(param(call, "opp_id"));
        JsonObject job = null;
        for (JsonElement element : opp.getAsJsonArray("jobs")) {
            if (str(element.getAsJsonObject(), "job_id").equals(param(call, "job_id"))) {
                job = element.getAsJsonObject();
            }
        }
        if (job == null) {
            throw new ApiError(NO_JOB);
        }
        if (!str(opp, "state").equals("2")) {
            throw new ApiError(NOT_RECRUITING);
        }
        int uid = user.get("uid").getAsInt();
        if (joinedProject(uid, str(opp, "id"))) {
            throw new ApiError(PROJECT_JOINED);
        }
        if (!str(opp, "pwd").isEmpty() && !str(opp, "pwd").equals(param(call, "opp_pwd"))) {
            throw new ApiError(WRONG_PROJECT_PASSWORD);
        }
        if (jobJoined(job) >= job.get("job_total").getAsInt()) {
            throw new ApiError(JOB_FULL);
        }
        JsonObject join = new JsonObject();
        join.addProperty("uid", uid);
        join.addProperty("opp_id", str(opp, "id"));
        join.addProperty("job_id", str(job, "job_id"));
        join.addProperty("time", now());
        db.getAsJsonArray("opp_joins").add(join);
        addMessage(uid, "项目报名成功", "您已成功报名“" + str(opp, "name") + "”的" + str(job, "job_name") + "岗位。");
        return new JsonObject();
    }

    private JsonObject orgList(Call call) {
        String name = param(call, "name");
        String station = param(call, "station").equals("1") ? "1" : "0";
        String members = param(call, "members");
        String orgType = param(call, "org_type");
        String area = param(call, "area");
        String area2 = param(call, "area2");
        String tag = param(call, "tag");
        int uid = sessionUid(call);
        JsonArray list = new JsonArray();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject org : rows("orgs")) {
            if (contains(org, "name", name) && str(org, "station").equals(station) && matches(org, "org_type", orgType)
                    && matches(org, "district1", area) && matches(org, "district2", area2)
                    && matches(org, "tag", tag.equals("全部") ? "" : tag) && inMemberRange(members(org), members)) {
                found.add(org);
            }
        }
        for (JsonObject org : page(found, call)) {
            JsonObject item = groupItem(org, call);
            item.addProperty("is_join", joinedGroup(uid, str(org, "id")) ? "1" : "0");
            list.add(item);
        }
        return listOf(list);
    }

    /** members is the index the screens send: 0 all, 1 none, 2 1-100, 3 101-200, 4 201-500, 5 501-1000, 6 more. */
    private static boolean inMemberRange(int count, String members) {
        switch (members) {
            case "1":
                return count == 0;
            case "2":
                return count >= 1 && count <= 100;
            case "3":
                return count > 100 && count <= 200;
            case "4":
                return count > 200 && count <= 500;
            case "5":
                return count > 500 && count <= 1000;
            case "6":
                return count > 1000;
            default:
                return true;
        }
    }

    private JsonObject orgInfo(Call call) {
        JsonObject org = group(param(call, "id"));
        JsonObject d = new JsonObject();
        for (String key : new String[]{"id", "name", "district", "addr", "build_date", "linkman", "mobile_public", "join_type"}) {
            d.addProperty(key, str(org, key));
        }
        d.addProperty("avatar", call.base + str(org, "avatar"));
        d.addProperty("members", String.valueOf(members(org)));
        d.addProperty("mobile", str(org, "mobile_public").equals("0") ? "" : str(org, "mobile"));
        d.addProperty("is_join", joinedGroup(sessionUid(call), str(org, "id")) ? "1" : "0");
        double[] sums = new double[3];
        int count = 0;
        for (JsonObject score : rows("scores")) {
            if (str(score, "org_id").equals(str(org, "id"))) {
                for (int i = 0; i < 3; i++) {
                    sums[i] += score.get("score_org_" + (i + 1)).getAsInt();
                }
                count++;
            }
        }
        JsonObject scores = new JsonObject();
        for (int i = 0; i < 3; i++) {
            scores.addProperty("t" + (i + 1), count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sums[i] / count));
        }
        d.add("score", scores);
        return d;
    }

    private JsonObject joinOrg(Call call) {
        JsonObject user = user(call);
        JsonObject org = group(param(call, "org_id"));
        int uid = user.get("uid").getAsInt();
        if (joinedGroup(uid, str(org, "id"))) {
            throw new ApiError(GROUP_JOINED);
        }
        if (str(org, "join_type").equals("2")) {
            throw new ApiError(GROUP_CLOSED);
        }
        if (str(org, "join_type").equals("3") && !str(org, "pwd").equals(param(call, "pwd"))) {
            throw new ApiError(WRONG_GROUP_PASSWORD);
        }
        JsonObject join = new JsonObject();
        join.addProperty("uid", uid);
        join.addProperty("org_id", str(org, "id"));
        join.addProperty("time", now());
        db.getAsJsonArray("org_joins").add(join);
        addMessage(uid, "加入团体成功", "您已成功加入“" + str(org, "name") + "”。");
        return new JsonObject();
    }

    private JsonObject orgOpp(Call call) {
        JsonObject org = group(param(call, "id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject opp : rows("opps")) {
            if (str(opp, "org_id").equals(str(org, "id"))) {
                found.add(opp);
            }
        }
        return projectPage(found, call);
    }

    private JsonArray docList(Call call) {
        String category = param(call, "id");
        String name = param(call, "name");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doc : rows("docs")) {
            boolean inList = category.isEmpty() ? !str(doc, "cat_id").equals("0") : category.equals(str(doc, "cat_id"));
            if (inList && contains(doc, "info_title", name)) {
                found.add(doc);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("publish_time").getAsLong(), a.get("publish_time").getAsLong());
            }
        });
        JsonArray d = new JsonArray();
        for (JsonObject doc : page(found, call)) {
            JsonObject item = new JsonObject();
            item.addProperty("info_id", str(doc, "info_id"));
            item.addProperty("info_title", str(doc, "info_title"));
            item.addProperty("publish_time", str(doc, "publish_time"));
            d.add(item);
        }
        return d;
    }

    /** body goes out entity-escaped: the app runs it through Html.fromHtml before the WebView. */
    private JsonObject docInfo(Call call) {
        JsonObject doc = find("docs", "info_id", param(call, "id"));
        if (doc == null) {
            throw new ApiError(NO_DOCUMENT);
        }
        JsonObject d = new JsonObject();
        d.addProperty("info_id", str(doc, "info_id"));
        d.addProperty("title", str(doc, "info_title"));
        d.addProperty("publish_time", str(doc, "publish_time"));
        d.addProperty("body", escape(str(doc, "body")));
        return d;
    }

    private JsonObject login(Call call) {
        String name = param(call, "uname");
        JsonObject user = name.isEmpty() ? null : find("users", "login_name", name);
        if (user == null && !name.isEmpty()) {
            user = find("users", "login_mobile", name);
        }
        if (user == null || !str(user, "login_pass").equals(param(call, "upass"))) {
            throw new ApiError(WRONG_LOGIN);
        }
        sessions.put(call.sid, user.get("uid").getAsInt());
        JsonObject d = new JsonObject();
        d.addProperty("uid", user.get("uid").getAsInt());
        return d;
    }

    private JsonObject info(Call call) {
        JsonObject user = user(call);
        double hours = 0;
        for (JsonObject hour : rows("hours")) {
            if (hour.get("uid").getAsInt() == user.get("uid").getAsInt()) {
                hours += hour.get("hour_num").getAsDouble();
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("login_name", str(user, "login_name"));
        d.addProperty("name", str(user, "vol_true_name"));
        d.addProperty("avatar", str(user, "avatar").isEmpty() ? "" : call.base + str(user, "avatar"));
        d.addProperty("star", String.valueOf(Math.min(5, (int) (hours / 10))));
        return d;
    }

    private JsonObject editPass(Call call) {
        JsonObject user = user(call);
        if (!str(user, "login_pass").equals(param(call, "opass"))) {
            throw new ApiError(WRONG_OLD_PASSWORD);
        }
        user.addProperty("login_pass", newPassword(call, "npass", "npass2"));
        return new JsonObject();
    }

    private JsonObject sendSmsCode(Call call) {
        String mobile = mobile(call, "mobile");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("[SMS] code for " + mobile + ": " + code);
        return new JsonObject();
    }

    private JsonObject register(Call call) {
        String name = required(call, "login_name");
        String password = newPassword(call, "login_pass", "login_pass_repeat");
        String mobile = mobile(call, "login_mobile");
        if (find("users", "login_name", name) != null) {
            throw new ApiError(NAME_TAKEN);
        }
        if (find("users", "login_mobile", mobile) != null) {
            throw new ApiError(MOBILE_TAKEN);
        }
        checkSmsCode(mobile, param(call, "login_mobile_verify"));
        int uid = 0;
        for (JsonObject user : rows("users")) {
            uid = Math.max(uid, user.get("uid").getAsInt());
        }
        uid++;
        JsonObject user = new JsonObject();
        user.addProperty("uid", uid);
        user.addProperty("login_name", name);
        user.addProperty("login_pass", password);
        user.addProperty("login_mobile", mobile);
        for (String key : new String[]{"login_email", "vol_true_name", "vol_gender", "vol_nationality", "vol_cert_type",
                "vol_cert_number", "vol_political", "vol_ethnicity", "vol_edu_degree",
                "district1", "district2", "district3", "district4"}) {
            user.addProperty(key, param(call, key));
        }
        user.addProperty("vol_birth_date", twoDigits(param(call, "vol_reg_year")) + "-"
                + twoDigits(param(call, "vol_reg_month")) + "-" + twoDigits(param(call, "vol_reg_day")));
        user.addProperty("vol_service_tag", param(call, "stag_vol"));
        user.addProperty("avatar", "");
        user.addProperty("card_cert_pic", "");
        db.getAsJsonArray("users").add(user);
        addMessage(uid, "欢迎加入志愿服务平台", "您好，" + name + "，欢迎注册成为旅游志愿者。");
        return new JsonObject();
    }

    private JsonObject resetPassword(Call call) {
        String mobile = mobile(call, "login_mobile");
        JsonObject user = find("users", "login_mobile", mobile);
        if (user == null) {
            throw new ApiError(MOBILE_UNKNOWN);
        }
        String password = newPassword(call, "login_pass", "login_pass_repeat");
        checkSmsCode(mobile, param(call, "login_mobile_verify"));
        user.addProperty("login_pass", password);
        return new JsonObject();
    }

    private JsonObject profile(Call call) {
        JsonObject user = user(call);
        JsonObject d = new JsonObject();
        d.addProperty("uid", str(user, "uid"));
        for (String key : new String[]{"login_name", "login_mobile", "login_email", "vol_political", "vol_ethnicity",
                "vol_edu_degree", "vol_gender", "vol_nationality", "vol_birth_date", "vol_service_tag", "vol_true_name",
                "vol_cert_type", "vol_cert_number", "card_cert_pic", "district1", "district2", "district3", "district4"}) {
            d.addProperty(key, str(user, key));
        }
        return d;
    }

    private JsonObject updateProfile(Call call) {
        JsonObject user = user(call);
        String name = required(call, "login_name");
        JsonObject owner = find("users", "login_name", name);
        if (owner != null && owner != user) {
            throw new ApiError(NAME_TAKEN);
        }
        String mobile = param(call, "login_mobile");
        if (!mobile.isEmpty()) {
            mobile = mobile(call, "login_mobile");
            owner = find("users", "login_mobile", mobile);
            if (owner != null && owner != user) {
                throw new ApiError(MOBILE_TAKEN);
            }
            user.addProperty("login_mobile", mobile);
        }
        user.addProperty("login_name", name);
        user.addProperty("login_email", param(call, "login_email"));
        // Unpicked codes come as "" or "null" and leave the stored value alone.
        for (String key : new String[]{"vol_nationality", "vol_political", "vol_ethnicity", "vol_edu_degree",
                "district1", "district2", "district3", "district4"}) {
            if (!param(call, key).isEmpty()) {
                user.addProperty(key, param(call, key));
            }
        }
        if (call.params.containsKey("stag_vol")) {
            user.addProperty("vol_service_tag", param(call, "stag_vol"));
        }
        return new JsonObject();
    }

    private JsonObject updateMobile(Call call) {
        JsonObject user = user(call);
        String mobile = mobile(call, "login_mobile");
        JsonObject owner = find("users", "login_mobile", mobile);
        if (owner != null && owner != user) {
            throw new ApiError(MOBILE_TAKEN);
        }
        checkSmsCode(mobile, param(call, "login_mobile_verify"));
        user.addProperty("login_mobile", mobile);
        return new JsonObject();
    }

    /** The user's projects, latest join first. */
    private JsonObject myProjects(Call call) {
        int uid = user(call).get("uid").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject join : latestFirst(rows("opp_joins"), "time")) {
            JsonObject opp = find("opps", "id", str(join, "opp_id"));
            if (join.get("uid").getAsInt() == uid && opp != null) {
                found.add(opp);
            }
        }
        return projectPage(found, call);
    }

    private JsonObject myGroups(Call call) {
        int uid = user(call).get("uid").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject join : latestFirst(rows("org_joins"), "time")) {
            JsonObject org = find("orgs", "id", str(join, "org_id"));
            if (join.get("uid").getAsInt() == uid && org != null) {
                found.add(org);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject org : page(found, call)) {
            list.add(groupItem(org, call));
        }
        return listOf(list);
    }

    /** score_total is "2" once the user has rated that project, else "0". */
    private JsonObject myHours(Call call) {
        int uid = user(call).get("uid").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject hour : latestFirst(rows("hours"), "create_time")) {
            if (hour.get("uid").getAsInt() == uid) {
                found.add(hour);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject hour : page(found, call)) {
            JsonObject opp = find("opps", "id", str(hour, "opp_id"));
            JsonObject item = new JsonObject();
            item.addProperty("opp_id", str(hour, "opp_id"));
            item.addProperty("opp_name", opp == null ? "" : str(opp, "name"));
            item.addProperty("create_time", str(hour, "create_time"));
            item.addProperty("hour_num", str(hour, "hour_num"));
            item.addProperty("score_total", rated(uid, str(hour, "opp_id")) ? "2" : "0");
            list.add(item);
        }
        return listOf(list);
    }

    private JsonObject saveScore(Call call) {
        int uid = user(call).get("uid").getAsInt();
        JsonObject opp = project(param(call, "opp_id"));
        boolean served = false;
        for (JsonObject hour : rows("hours")) {
            served |= hour.get("uid").getAsInt() == uid && str(hour, "opp_id").equals(str(opp, "id"));
        }
        if (!served) {
            throw new ApiError(NOT_SERVED);
        }
        if (rated(uid, str(opp, "id"))) {
            throw new ApiError(ALREADY_RATED);
        }
        JsonObject score = new JsonObject();
        score.addProperty("uid", uid);
        score.addProperty("opp_id", str(opp, "id"));
        score.addProperty("org_id", str(opp, "org_id"));
        for (int i = 1; i <= 3; i++) {
            int stars;
            try {
                stars = Integer.parseInt(param(call, "score_org_" + i));
            } catch (NumberFormatException e) {
                stars = 0;
            }
            if (stars < 1 || stars > 5) {
                throw new ApiError(BAD_SCORE);
            }
            score.addProperty("score_org_" + i, stars);
        }
        score.addProperty("content", param(call, "content"));
        score.addProperty("time", now());
        db.getAsJsonArray("scores").add(score);
        return new JsonObject();
    }

    /** The user's messages, newest first; with t (unix seconds) only those after it. */
    private JsonArray messages(Call call) {
        int uid = user(call).get("uid").getAsInt();
        long after;
        try {
            after = Long.parseLong(param(call, "t"));
        } catch (NumberFormatException e) {
            after = Long.MIN_VALUE;
        }
        JsonArray d = new JsonArray();
        for (JsonObject message : latestFirst(rows("messages"), "create_time")) {
            if (message.get("uid").getAsInt() == uid && message.get("create_time").getAsLong() > after) {
                JsonObject item = new JsonObject();
                item.addProperty("title", str(message, "title"));
                item.addProperty("message", str(message, "message"));
                item.addProperty("create_time", str(message, "create_time"));
                d.add(item);
            }
        }
        return d;
    }

    /** number1 and number2 are the certificate number and the volunteer number, in either order. */
    private JsonObject certificate(Call call) {
        String first = param(call, "number1");
        String second = param(call, "number2");
        for (JsonObject cert : rows("certs")) {
            String certNumber = str(cert, "cert_number");
            String volNumber = str(cert, "vol_number");
            if (first.equals(certNumber) && second.equals(volNumber) || first.equals(volNumber) && second.equals(certNumber)) {
                return cert.deepCopy();
            }
        }
        throw new ApiError(NO_CERTIFICATE);
    }

    /** avatar is the image file in Base64; it is kept in memory and served under /upload/avatar/. */
    private JsonObject saveAvatar(Call call) {
        JsonObject user = user(call);
        String text = required(call, "avatar");
        if (text.startsWith("data:") && text.contains(",")) {
            text = text.substring(text.indexOf(',') + 1);
        }
        byte[] data;
        try {
            // A '+' sent unescaped in a form arrives as a space.
            data = Base64.getMimeDecoder().decode(text.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            throw new ApiError(BAD_IMAGE);
        }
        String type = imageType(data);
        if (type == null) {
            throw new ApiError(BAD_IMAGE);
        }
        String path = "/upload/avatar/u" + str(user, "uid") + "_" + (uploads.size() + 1) + "." + type.substring(6);
        uploads.put(path, data);
        user.addProperty("avatar", path);
        JsonObject d = new JsonObject();
        d.addProperty("avatar", call.base + path);
        return d;
    }

    // ---------------------------------------------------------------- helpers

    /** A parameter, trimmed; "" when absent or sent as the text null. */
    private static String param(Call call, String name) {
        String value = call.params.get(name);
        return value == null || value.trim().equals("null") ? "" : value.trim();
    }

    private static String required(Call call, String name) {
        String value = param(call, name);
        if (value.isEmpty()) {
            throw new ApiError(MISSING_PARAM);
        }
        return value;
    }

    private static String mobile(Call call, String name) {
        String mobile = param(call, name);
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(BAD_MOBILE);
        }
        return mobile;
    }

    /** A new password from two fields that must agree and be at least 6 characters long. */
    private static String newPassword(Call call, String name, String repeat) {
        String password = param(call, name);
        if (password.length() < 6) {
            throw new ApiError(SHORT_PASSWORD);
        }
        if (!password.equals(param(call, repeat))) {
            throw new ApiError(PASSWORDS_DIFFER);
        }
        return password;
    }

    /** Checks the last code sent to the mobile, which is used up by a match. */
    private void checkSmsCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new ApiError(WRONG_SMS_CODE);
        }
        smsCodes.remove(mobile);
    }

    private int sessionUid(Call call) {
        Integer uid = sessions.get(call.sid);
        return uid == null ? 0 : uid;
    }

    private JsonObject user(Call call) {
        int uid = sessionUid(call);
        JsonObject user = uid == 0 ? null : find("users", "uid", String.valueOf(uid));
        if (user == null) {
            throw new ApiError(NOT_LOGGED_IN);
        }
        return user;
    }

    private JsonObject project(String id) {
        JsonObject opp = find("opps", "id", id);
        if (opp == null) {
            throw new ApiError(NO_PROJECT);
        }
        return opp;
    }

    private JsonObject group(String id) {
        JsonObject org = find("orgs", "id", id);
        if (org == null) {
            throw new ApiError(NO_GROUP);
        }
        return org;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : db.getAsJsonArray(table)) {
            rows.add(element.getAsJsonObject());
        }
        return rows;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) {
            if (str(row, key).equals(value)) {
                return row;
            }
        }
        return null;
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An empty filter matches everything. */
    private static boolean matches(JsonObject row, String key, String filter) {
        return filter.isEmpty() || filter.equals(str(row, key));
    }

    private static boolean contains(JsonObject row, String key, String part) {
        return part.isEmpty() || str(row, key).contains(part);
    }

    /** Sorted by key, descending; rows with the same key keep the one added last first. */
    private static List<JsonObject> latestFirst(List<JsonObject> rows, final String key) {
        Collections.reverse(rows);
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, key).compareTo(str(a, key));
            }
        });
        return rows;
    }

    /** Page p (from 1) of PAGE_SIZE rows; empty past the end. */
    private static List<JsonObject> page(List<JsonObject> rows, Call call) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(param(call, "p")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        int from = (page - 1) * PAGE_SIZE;
        if (from >= rows.size()) {
            return Collections.emptyList();
        }
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    private static JsonObject listOf(JsonArray list) {
        JsonObject d = new JsonObject();
        d.add("list", list);
        return d;
    }

    private JsonObject projectPage(List<JsonObject> opps, Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject opp : page(opps, call)) {
            JsonObject org = find("orgs", "id", str(opp, "org_id"));
            JsonObject item = new JsonObject();
            item.addProperty("id", str(opp, "id"));
            item.addProperty("name", str(opp, "name"));
            item.addProperty("rsdate", str(opp, "rsdate"));
            item.addProperty("stxt", stateText(opp));
            item.addProperty("org_name", org == null ? "" : str(org, "name"));
            item.addProperty("avatar", call.base + str(opp, "avatar"));
            list.add(item);
        }
        return listOf(list);
    }

    private JsonObject groupItem(JsonObject org, Call call) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(org, "id"));
        item.addProperty("name", str(org, "name"));
        item.addProperty("members", String.valueOf(members(org)));
        item.addProperty("avatar", call.base + str(org, "avatar"));
        return item;
    }

    private static String stateText(JsonObject opp) {
        int state = opp.get("state").getAsInt();
        return state > 0 && state < STATES.length ? STATES[state] : "";
    }

    /** The seeded member count plus the users who joined here. */
    private int members(JsonObject org) {
        int count = org.get("members").getAsInt();
        for (JsonObject join : rows("org_joins")) {
            if (str(join, "org_id").equals(str(org, "id"))) {
                count++;
            }
        }
        return count;
    }

    private int jobJoined(JsonObject job) {
        int count = job.get("job_joined").getAsInt();
        for (JsonObject join : rows("opp_joins")) {
            if (str(join, "job_id").equals(str(job, "job_id"))) {
                count++;
            }
        }
        return count;
    }

    private boolean joinedProject(int uid, String oppId) {
        for (JsonObject join : rows("opp_joins")) {
            if (join.get("uid").getAsInt() == uid && str(join, "opp_id").equals(oppId)) {
                return true;
            }
        }
        return false;
    }

    private boolean joinedGroup(int uid, String orgId) {
        for (JsonObject join : rows("org_joins")) {
            if (join.get("uid").getAsInt() == uid && str(join, "org_id").equals(orgId)) {
                return true;
            }
        }
        return false;
    }

    private boolean rated(int uid, String oppId) {
        for (JsonObject score : rows("scores")) {
            if (score.get("uid").getAsInt() == uid && str(score, "opp_id").equals(oppId)) {
                return true;
            }
        }
        return false;
    }

    private void addMessage(int uid, String title, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("uid", uid);
        message.addProperty("title", title);
        message.addProperty("message", text);
        message.addProperty("create_time", now());
        db.getAsJsonArray("messages").add(message);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String twoDigits(String number) {
        return number.length() == 1 ? "0" + number : number;
    }

    private static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- images

    /** "image/png", "image/jpeg", "image/gif", "image/webp" from the file's first bytes, else null. */
    private static String imageType(byte[] data) {
        if (data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "image/png";
        }
        if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (data.length > 6 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "image/gif";
        }
        if (data.length > 12 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W' && data[9] == 'E') {
            return "image/webp";
        }
        return null;
    }

    /** A 48 x 48 PNG of one colour, picked from the file name. */
    private synchronized byte[] image(String path) throws IOException {
        byte[] png = images.get(path);
        if (png == null) {
            int[] colours = {0x2e7d32, 0x1565c0, 0xc62828, 0xef6c00, 0x6a1b9a, 0x00838f, 0x4e342e, 0xad1457};
            png = solidPng(48, 48, colours[(path.hashCode() & 0x7fffffff) % colours.length]);
            images.put(path, png);
        }
        return png;
    }

    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(rgb >> 16);
                    deflater.write(rgb >> 8);
                    deflater.write(rgb);
                }
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream fields = new DataOutputStream(header);
        fields.writeInt(width);
        fields.writeInt(height);
        fields.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
