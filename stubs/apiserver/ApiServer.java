/*
 * Stand-in for the app's web API (https://<Host>/app/api/ver3.0.php?m=<name>) and for the host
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
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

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

    /** The m=error_code table; a text may hold an ASCII comma, as 1008's does. */
    private static final Object[][] ERRORS = {
            {NOT_LOGGED_IN, "请先登录"},
            {WRONG_LOGIN, "用户名或密码错误"},
            {NAME_TAKEN, "该用户名已被注册"},
            {PASSWORDS_DIFFER, "两次输入的密码不一致"},
            {WRONG_SMS_CODE, "短信验证码错误"},
            {BAD_MOBILE, "手机号码格式不正确"},
            {WRONG_OLD_PASSWORD, "原密码错误"},
            {MOBILE_UNKNOWN, "该手机号未注册,请先注册"},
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

    /** Project states 1 to 4; the list screens send 0 for all of them. */
    private static final String[] STATES = {"全部", "招募待启动", "招募中", "招募已结束", "已结项"};
    /** Endpoints whose d is an array, and those whose d is {"list": [...]}; a failure keeps that shape. */
    private static final List<String> ARRAY_ANSWERS = Arrays.asList("adv_info", "doc_list", "msg_list");
    private static final List<String> LIST_ANSWERS = Arrays.asList("opp_list", "org_list", "org_opp", "opp_my", "org_my", "hour_vol");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final JsonObject db;
    private final Map<String, Function<Call, JsonElement>> endpoints = new HashMap<>();
    /** Session id to uid, 0 while nobody is logged in on that session. */
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** Uploaded avatars by path. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Endpoints whose calls are cut off unanswered, as a network failure would. */
    private final Set<String> dropped = new HashSet<>();

    private ApiServer(int port) throws IOException {
        db = loadSeed();
        endpoints.put("host", call -> new JsonPrimitive(call.host));
        endpoints.put("error_code", call -> errorCodes());
        endpoints.put("adv_info", this::banners);
        endpoints.put("opp_list", this::oppList);
        endpoints.put("opp_info", this::oppInfo);
        endpoints.put("join_opp", this::joinOpp);
        endpoints.put("org_list", this::orgList);
        endpoints.put("org_info", this::orgInfo);
        endpoints.put("join_org", this::joinOrg);
        endpoints.put("org_opp", call -> projectPage(select("opps", "org_id", str(group(call, "id"), "id")), call));
        endpoints.put("doc_list", this::docList);
        endpoints.put("doc_info", this::docInfo);
        endpoints.put("login", this::login);
        endpoints.put("logout", this::logout);
        endpoints.put("info", this::info);
        endpoints.put("editpass", this::editPass);
        endpoints.put("send_sms_code", this::sendSmsCode);
        endpoints.put("reg_vol", this::register);
        endpoints.put("reset_pwd", this::resetPassword);
        endpoints.put("update_vol_view", this::profile);
        endpoints.put("update_vol", this::updateProfile);
        endpoints.put("update_mobile", this::updateMobile);
        endpoints.put("opp_my", this::myProjects);
        endpoints.put("org_my", this::myGroups);
        endpoints.put("hour_vol", this::myHours);
        endpoints.put("save_score", this::saveScore);
        endpoints.put("msg_list", this::messages);
        endpoints.put("vol_cert", this::certificate);
        endpoints.put("save_avatar", this::saveAvatar);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server = https;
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

    /** Until called again, calls of these endpoints (m) fail as on a lost connection: no answer. */
    public synchronized void drop(String... methods) {
        dropped.clear();
        dropped.addAll(Arrays.asList(methods));
    }

    /** The last code sent to that mobile and not used yet, or null. */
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
        ApiServer apiServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stand-in listening on port " + apiServer.port());
        System.out.println("Host URL for the app: https://127.0.0.1:" + apiServer.port() + API_PATH + "?m=host");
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

    /**
     * TLS with the stand-in's own certificate, /apiserver/apiserver.p12 (password apiserver), made
     * for 127.0.0.1 and localhost; a client trusts it by taking that file as its trust store.
     */
    private static SSLContext tls() throws IOException {
        char[] password = "apiserver".toCharArray();
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/apiserver.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One API call: its parameters, the session and the host:port it came in on. */
    private static final class Call {
        final Map<String, String> params;
        final String host;
        final String base;
        final String sid;

        Call(Map<String, String> params, String host, String sid) {
            this.params = params;
            this.host = host;
            this.base = "https://" + host;
            this.sid = sid;
        }
    }

    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] upload;
            synchronized (this) {
                upload = uploads.get(path);
            }
            if (API_PATH.equals(path)) {
                handleApi(ex);
            } else if (path.startsWith("/static/") && path.endsWith(".png")) {
                int[] colours = {0x2e7d32, 0x1565c0, 0xc62828, 0xef6c00, 0x6a1b9a, 0x00838f, 0x4e342e, 0xad1457};
                send(ex, 200, "image/png", solidPng(48, 48, colours[(path.hashCode() & 0x7fffffff) % colours.length]));
            } else if (upload != null) {
                send(ex, 200, imageType(upload), upload);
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
        // Passwords count only in a POST body, never in the logged URL.
        params.keySet().removeAll(Arrays.asList("upass", "opass", "npass", "npass2", "login_pass", "login_pass_repeat"));
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            params.putAll(parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String m = String.valueOf(params.get("m"));
        JsonObject answer = new JsonObject();
        synchronized (this) {
            if (dropped.contains(m)) {
                ex.close();
                return;
            }
            Call call = new Call(params, host(ex), session(ex));
            try {
                Function<Call, JsonElement> endpoint = endpoints.get(m);
                if (endpoint == null) {
                    throw new ApiError(UNKNOWN_METHOD);
                }
                JsonElement d = endpoint.apply(call);
                answer.addProperty("c", 0);
                answer.add("d", d);
            } catch (ApiError e) {
                answer.addProperty("c", e.code);
                answer.add("d", ARRAY_ANSWERS.contains(m) ? new JsonArray()
                        : LIST_ANSWERS.contains(m) ? listOf(new JsonArray()) : new JsonObject());
            }
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The session named by the request's cookie, or a new one announced with Set-Cookie. */
    private String session(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        for (String header : cookies == null ? Collections.<String>emptyList() : cookies) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE) && sessions.containsKey(pair[1])) {
                    return pair[1];
                }
            }
        }
        StringBuilder sid = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sid.append(String.format("%08x", random.nextInt()));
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
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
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

    /** The page a banner's url opens. */
    private void sendBannerPage(HttpExchange ex) throws IOException {
        JsonObject banner;
        synchronized (this) {
            banner = find("banners", "id", parseForm(ex.getRequestURI().getRawQuery()).get("id"));
        }
        if (banner == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = escape(str(banner, "title"));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2>" + str(banner, "body") + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- endpoints

    private static JsonObject errorCodes() {
        JsonObject d = new JsonObject();
        for (Object[] error : ERRORS) {
            d.addProperty(String.valueOf(error[0]), (String) error[1]);
        }
        return d;
    }

    /** id is the banner position (the home screen asks for 1131). */
    private JsonArray banners(Call call) {
        JsonArray d = new JsonArray();
        for (JsonObject banner : select("banners")) {
            if (matches(banner, "position", filter(call, "id"))) {
                JsonObject item = copy(banner, "id", "title");
                item.addProperty("img", call.base + str(banner, "img"));
                item.addProperty("url", call.base + str(banner, "url"));
                d.add(item);
            }
        }
        return d;
    }

    /** Filters as the volunteer project screen sends them: state 1-4, area/area2 province/city codes, obj and tag as text. */
    private JsonObject oppList(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject opp : select("opps")) {
            if (str(opp, "name").contains(param(call, "name")) && matches(opp, "state", filter(call, "state"))
                    && matches(opp, "district1", filter(call, "area")) && matches(opp, "district2", filter(call, "area2"))
                    && matches(opp, "object", filter(call, "obj")) && matches(opp, "service_tag", filter(call, "tag"))) {
                found.add(opp);
            }
        }
        return projectPage(found, call);
    }

    private JsonObject oppInfo(Call call) {
        JsonObject opp = project(call, "id");
        JsonObject d = copy(opp, "id", "name", "addr", "service_tag", "object", "sdate", "edate", "rsdate", "redate", "desc", "memo");
        d.addProperty("avatar", call.base + str(opp, "avatar"));
        d.addProperty("org_name", str(find("orgs", "id", str(opp, "org_id")), "name"));
        d.addProperty("stxt", STATES[opp.get("state").getAsInt()]);
        d.addProperty("is_join", select("opp_joins", "uid", sessionUid(call), "opp_id", str(opp, "id")).isEmpty() ? "0" : "1");
        JsonArray jobs = new JsonArray();
        for (JsonElement element : opp.getAsJsonArray("jobs")) {
            JsonObject job = copy(element.getAsJsonObject(), "job_id", "job_name", "job_desc", "job_condition", "job_total");
            job.addProperty("job_joined", String.valueOf(jobJoined(element.getAsJsonObject())));
            jobs.add(job);
        }
        d.add("jobs", jobs);
        return d;
    }

    private JsonObject joinOpp(Call call) {
        int uid = uid(user(call));
        JsonObject opp = project(call, "opp_id");
        JsonObject job = null;
        for (JsonElement element : opp.getAsJsonArray("jobs")) {
            job = str(element.getAsJsonObject(), "job_id").equals(param(call, "job_id")) ? element.getAsJsonObject() : job;
        }
        if (job == null) {
            throw new ApiError(NO_JOB);
        }
        if (!str(opp, "state").equals("2")) {
            throw new ApiError(NOT_RECRUITING);
        }
        if (!select("opp_joins", "uid", uid, "opp_id", str(opp, "id")).isEmpty()) {
            throw new ApiError(PROJECT_JOINED);
        }
        if (!str(opp, "pwd").isEmpty() && !str(opp, "pwd").equals(param(call, "opp_pwd"))) {
            throw new ApiError(WRONG_PROJECT_PASSWORD);
        }
        if (jobJoined(job) >= job.get("job_total").getAsInt()) {
            throw new ApiError(JOB_FULL);
        }
        insert("opp_joins", "uid", uid, "opp_id", str(opp, "id"), "job_id", str(job, "job_id"), "time", now());
        insert("messages", "uid", uid, "title", "项目报名成功", "create_time", now(),
                "message", "您已成功报名“" + str(opp, "name") + "”的" + str(job, "job_name") + "岗位。");
        return new JsonObject();
    }

    /** Groups, or service stations with station=1; members is a range index (inMemberRange). */
    private JsonObject orgList(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject org : select("orgs", "station", param(call, "station").equals("1") ? "1" : "0")) {
            if (str(org, "name").contains(param(call, "name")) && matches(org, "org_type", filter(call, "org_type"))
                    && matches(org, "district1", filter(call, "area")) && matches(org, "district2", filter(call, "area2"))
                    && matches(org, "tag", filter(call, "tag")) && inMemberRange(members(org), filter(call, "members"))) {
                found.add(org);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject org : page(found, call)) {
            JsonObject item = groupItem(org, call);
            item.addProperty("is_join", select("org_joins", "uid", sessionUid(call), "org_id", str(org, "id")).isEmpty() ? "0" : "1");
            list.add(item);
        }
        return listOf(list);
    }

    /** members as the screens send it: 1 none, 2 1-100, 3 101-200, 4 201-500, 5 501-1000, 6 more. */
    private static boolean inMemberRange(int count, String members) {
        int[] bounds = {-1, 0, 100, 200, 500, 1000, Integer.MAX_VALUE};
        int range = members.matches("[1-6]") ? Integer.parseInt(members) : 0;
        return range == 0 || count > bounds[range - 1] && count <= bounds[range];
    }

    /** score t1..t3 averages the three ratings the group's projects got in save_score. */
    private JsonObject orgInfo(Call call) {
        JsonObject org = group(call, "id");
        JsonObject d = copy(org, "id", "name", "district", "addr", "build_date", "linkman", "mobile_public", "join_type");
        d.addProperty("avatar", call.base + str(org, "avatar"));
        d.addProperty("members", String.valueOf(members(org)));
        d.addProperty("mobile", str(org, "mobile_public").equals("0") ? "" : str(org, "mobile"));
        d.addProperty("is_join", select("org_joins", "uid", sessionUid(call), "org_id", str(org, "id")).isEmpty() ? "0" : "1");
        List<JsonObject> ratings = select("scores", "org_id", str(org, "id"));
        JsonObject score = new JsonObject();
        for (int i = 1; i <= 3; i++) {
            double sum = 0;
            for (JsonObject rating : ratings) {
                sum += rating.get("score_org_" + i).getAsInt();
            }
            score.addProperty("t" + i, ratings.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / ratings.size()));
        }
        d.add("score", score);
        return d;
    }

    /** join_type 2 refuses everyone, 3 needs the group's password; 0 and 1 let the user in. */
    private JsonObject joinOrg(Call call) {
        int uid = uid(user(call));
        JsonObject org = group(call, "org_id");
        if (!select("org_joins", "uid", uid, "org_id", str(org, "id")).isEmpty()) {
            throw new ApiError(GROUP_JOINED);
        }
        if (str(org, "join_type").equals("2")) {
            throw new ApiError(GROUP_CLOSED);
        }
        if (str(org, "join_type").equals("3") && !str(org, "pwd").equals(param(call, "pwd"))) {
            throw new ApiError(WRONG_GROUP_PASSWORD);
        }
        insert("org_joins", "uid", uid, "org_id", str(org, "id"), "time", now());
        insert("messages", "uid", uid, "title", "加入团体成功", "create_time", now(),
                "message", "您已成功加入“" + str(org, "name") + "”。");
        return new JsonObject();
    }

    /** By category id, or all articles whose title contains name; newest first. */
    private JsonArray docList(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doc : latestFirst(select("docs"), "publish_time")) {
            boolean listed = param(call, "id").isEmpty() ? !str(doc, "cat_id").equals("0") : matches(doc, "cat_id", param(call, "id"));
            if (listed && str(doc, "info_title").contains(param(call, "name"))) {
                found.add(doc);
            }
        }
        JsonArray d = new JsonArray();
        for (JsonObject doc : page(found, call)) {
            d.add(copy(doc, "info_id", "info_title", "publish_time"));
        }
        return d;
    }

    /** body goes out entity-escaped: the app runs it through Html.fromHtml before the WebView. */
    private JsonObject docInfo(Call call) {
        JsonObject doc = find("docs", "info_id", param(call, "id"));
        if (doc == null) {
            throw new ApiError(NO_DOCUMENT);
        }
        JsonObject d = copy(doc, "info_id", "publish_time");
        d.addProperty("title", str(doc, "info_title"));
        d.addProperty("body", escape(str(doc, "body")));
        return d;
    }

    /** uname is the login name or the mobile. */
    private JsonObject login(Call call) {
        String name = param(call, "uname");
        JsonObject user = find("users", "login_name", name);
        user = user == null ? find("users", "login_mobile", name) : user;
        if (name.isEmpty() || user == null || !str(user, "login_pass").equals(param(call, "upass"))) {
            throw new ApiError(WRONG_LOGIN);
        }
        sessions.put(call.sid, uid(user));
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid(user));
        return d;
    }

    private JsonObject logout(Call call) {
        user(call);
        sessions.put(call.sid, 0);
        return new JsonObject();
    }

    /** star is one per 10 service hours, at most 5. */
    private JsonObject info(Call call) {
        JsonObject user = user(call);
        double hours = 0;
        for (JsonObject hour : select("hours", "uid", uid(user))) {
            hours += hour.get("hour_num").getAsDouble();
        }
        JsonObject d = copy(user, "login_name");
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
        for (JsonObject user : select("users")) {
            uid = Math.max(uid, uid(user));
        }
        JsonObject user = insert("users", "uid", ++uid, "login_name", name, "login_pass", password, "login_mobile", mobile,
                "vol_birth_date", twoDigits(param(call, "vol_reg_year")) + "-" + twoDigits(param(call, "vol_reg_month"))
                        + "-" + twoDigits(param(call, "vol_reg_day")),
                "vol_service_tag", param(call, "stag_vol"), "avatar", "", "card_cert_pic", "");
        for (String key : new String[]{"login_email", "vol_true_name", "vol_gender", "vol_nationality", "vol_cert_type",
                "vol_cert_number", "vol_political", "vol_ethnicity", "vol_edu_degree",
                "district1", "district2", "district3", "district4"}) {
            user.addProperty(key, param(call, key));
        }
        insert("messages", "uid", uid, "title", "欢迎加入志愿服务平台", "create_time", now(),
                "message", "您好，" + name + "，欢迎注册成为旅游志愿者。");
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

    /** The profile as BasicDataSettingActivity reads it (codes as in Data.db). */
    private JsonObject profile(Call call) {
        return copy(user(call), "uid", "login_name", "login_mobile", "login_email", "vol_political", "vol_ethnicity",
                "vol_edu_degree", "vol_gender", "vol_nationality", "vol_birth_date", "vol_service_tag", "vol_true_name",
                "vol_cert_type", "vol_cert_number", "card_cert_pic", "district1", "district2", "district3", "district4");
    }

    private JsonObject updateProfile(Call call) {
        JsonObject user = user(call);
        String name = required(call, "login_name");
        JsonObject owner = find("users", "login_name", name);
        if (owner != null && owner != user) {
            throw new ApiError(NAME_TAKEN);
        }
        if (!param(call, "login_mobile").isEmpty()) {
            owner = find("users", "login_mobile", mobile(call, "login_mobile"));
            if (owner != null && owner != user) {
                throw new ApiError(MOBILE_TAKEN);
            }
            user.addProperty("login_mobile", param(call, "login_mobile"));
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
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject join : latestFirst(select("opp_joins", "uid", uid(user(call))), "time")) {
            found.add(find("opps", "id", str(join, "opp_id")));
        }
        return projectPage(found, call);
    }

    private JsonObject myGroups(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject join : page(latestFirst(select("org_joins", "uid", uid(user(call))), "time"), call)) {
            list.add(groupItem(find("orgs", "id", str(join, "org_id")), call));
        }
        return listOf(list);
    }

    /** score_total is "2" once the user has rated that project, else "0". */
    private JsonObject myHours(Call call) {
        int uid = uid(user(call));
        JsonArray list = new JsonArray();
        for (JsonObject hour : page(latestFirst(select("hours", "uid", uid), "create_time"), call)) {
            JsonObject item = copy(hour, "opp_id", "create_time", "hour_num");
            item.addProperty("opp_name", str(find("opps", "id", str(hour, "opp_id")), "name"));
            item.addProperty("score_total", select("scores", "uid", uid, "opp_id", str(hour, "opp_id")).isEmpty() ? "0" : "2");
            list.add(item);
        }
        return listOf(list);
    }

    /** One rating per user and project, by a user with service hours there; it counts for the project's group. */
    private JsonObject saveScore(Call call) {
        int uid = uid(user(call));
        JsonObject opp = project(call, "opp_id");
        if (select("hours", "uid", uid, "opp_id", str(opp, "id")).isEmpty()) {
            throw new ApiError(NOT_SERVED);
        }
        if (!select("scores", "uid", uid, "opp_id", str(opp, "id")).isEmpty()) {
            throw new ApiError(ALREADY_RATED);
        }
        int[] stars = new int[3];
        for (int i = 0; i < 3; i++) {
            String value = param(call, "score_org_" + (i + 1));
            stars[i] = value.matches("[1-5]") ? Integer.parseInt(value) : 0;
            if (stars[i] == 0) {
                throw new ApiError(BAD_SCORE);
            }
        }
        insert("scores", "uid", uid, "opp_id", str(opp, "id"), "org_id", str(opp, "org_id"), "score_org_1", stars[0],
                "score_org_2", stars[1], "score_org_3", stars[2], "content", param(call, "content"), "time", now());
        return new JsonObject();
    }

    /** The user's messages, newest first; with t (unix seconds) only those after it. */
    private JsonArray messages(Call call) {
        long after = param(call, "t").matches("\\d+") ? Long.parseLong(param(call, "t")) : -1;
        JsonArray d = new JsonArray();
        for (JsonObject message : latestFirst(select("messages", "uid", uid(user(call))), "create_time")) {
            if (message.get("create_time").getAsLong() > after) {
                d.add(copy(message, "title", "message", "create_time"));
            }
        }
        return d;
    }

    /** number1 and number2 are the certificate number and the volunteer number, in either order. */
    private JsonObject certificate(Call call) {
        String first = param(call, "number1");
        String second = param(call, "number2");
        JsonObject cert = find("certs", "cert_number", first, "vol_number", second);
        cert = cert == null ? find("certs", "cert_number", second, "vol_number", first) : cert;
        if (cert == null) {
            throw new ApiError(NO_CERTIFICATE);
        }
        return cert.deepCopy();
    }

    /** avatar is the image file in Base64; it is kept in memory and served under /upload/avatar/. */
    private JsonObject saveAvatar(Call call) {
        JsonObject user = user(call);
        String text = required(call, "avatar");
        text = text.startsWith("data:") ? text.substring(text.indexOf(',') + 1) : text;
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
        String path = "/upload/avatar/u" + uid(user) + "_" + (uploads.size() + 1) + "." + type.substring("image/".length());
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

    /** A list filter: "" also for the screens' "all" choices, 0 and 全部. */
    private static String filter(Call call, String name) {
        String value = param(call, name);
        return value.equals("0") || value.equals("全部") ? "" : value;
    }

    private static String required(Call call, String name) {
        if (param(call, name).isEmpty()) {
            throw new ApiError(MISSING_PARAM);
        }
        return param(call, name);
    }

    private static String mobile(Call call, String name) {
        if (!param(call, name).matches("1\\d{10}")) {
            throw new ApiError(BAD_MOBILE);
        }
        return param(call, name);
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

    /** Checks the last code sent to the mobile, which a match uses up. */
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
        JsonObject user = find("users", "uid", sessionUid(call));
        if (user == null) {
            throw new ApiError(NOT_LOGGED_IN);
        }
        return user;
    }

    private static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }

    private JsonObject project(Call call, String param) {
        JsonObject opp = find("opps", "id", param(call, param));
        if (opp == null) {
            throw new ApiError(NO_PROJECT);
        }
        return opp;
    }

    private JsonObject group(Call call, String param) {
        JsonObject org = find("orgs", "id", param(call, param));
        if (org == null) {
            throw new ApiError(NO_GROUP);
        }
        return org;
    }

    /** The rows of a table whose fields equal the given values, as in select("hours", "uid", 1, "opp_id", "306"). */
    private List<JsonObject> select(String table, Object... keysAndValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : db.getAsJsonArray(table)) {
            boolean match = true;
            for (int i = 0; i < keysAndValues.length; i += 2) {
                match &= str(element.getAsJsonObject(), (String) keysAndValues[i]).equals(String.valueOf(keysAndValues[i + 1]));
            }
            if (match) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject find(String table, Object... keysAndValues) {
        List<JsonObject> found = select(table, keysAndValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row of the given fields (numbers stay numbers) and returns it. */
    private JsonObject insert(String table, Object... keysAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            row.add((String) keysAndValues[i], value instanceof Number ? new JsonPrimitive((Number) value)
                    : new JsonPrimitive(String.valueOf(value)));
        }
        db.getAsJsonArray(table).add(row);
        return row;
    }

    /** The named fields of a row, each as text. */
    private static JsonObject copy(JsonObject row, String... keys) {
        JsonObject copy = new JsonObject();
        for (String key : keys) {
            copy.addProperty(key, str(row, key));
        }
        return copy;
    }

    private static String str(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** An empty filter matches every row. */
    private static boolean matches(JsonObject row, String key, String filter) {
        return filter.isEmpty() || filter.equals(str(row, key));
    }

    /** Sorted by key, descending; of rows with the same key the one added last comes first. */
    private static List<JsonObject> latestFirst(List<JsonObject> rows, String key) {
        Collections.reverse(rows);
        rows.sort((a, b) -> Long.compare(sortKey(b, key), sortKey(a, key)));
        return rows;
    }

    /** Unix seconds, or a yyyy-MM-dd date read as the number yyyyMMdd. */
    private static long sortKey(JsonObject row, String key) {
        return Long.parseLong(str(row, key).replace("-", ""));
    }

    /** Page p (from 1) of PAGE_SIZE rows; empty past the end. */
    private static List<JsonObject> page(List<JsonObject> rows, Call call) {
        int page = param(call, "p").matches("\\d{1,6}") ? Math.max(1, Integer.parseInt(param(call, "p"))) : 1;
        int from = Math.min(rows.size(), (page - 1) * PAGE_SIZE);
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
            JsonObject item = copy(opp, "id", "name", "rsdate");
            item.addProperty("stxt", STATES[opp.get("state").getAsInt()]);
            item.addProperty("org_name", str(find("orgs", "id", str(opp, "org_id")), "name"));
            item.addProperty("avatar", call.base + str(opp, "avatar"));
            list.add(item);
        }
        return listOf(list);
    }

    private JsonObject groupItem(JsonObject org, Call call) {
        JsonObject item = copy(org, "id", "name");
        item.addProperty("members", String.valueOf(members(org)));
        item.addProperty("avatar", call.base + str(org, "avatar"));
        return item;
    }

    /** The seeded member count plus the users who joined here. */
    private int members(JsonObject org) {
        return org.get("members").getAsInt() + select("org_joins", "org_id", str(org, "id")).size();
    }

    /** The seeded count plus the users who took this job. */
    private int jobJoined(JsonObject job) {
        return job.get("job_joined").getAsInt() + select("opp_joins", "job_id", str(job, "job_id")).size();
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

    /** "image/png", "image/jpeg", "image/gif" or "image/webp" from the file's first bytes, else null. */
    private static String imageType(byte[] data) {
        String head = new String(data, 0, Math.min(12, data.length), StandardCharsets.ISO_8859_1);
        if (head.startsWith("\u0089PNG")) {
            return "image/png";
        }
        if (head.startsWith("\u00ff\u00d8\u00ff")) {
            return "image/jpeg";
        }
        if (head.startsWith("GIF8")) {
            return "image/gif";
        }
        return head.startsWith("RIFF") && head.endsWith("WEBP") ? "image/webp" : null;
    }

    /** A PNG of one colour. */
    private static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                for (int x = 0; x < width; x++) {
                    deflater.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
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
