/*
 * Stand-in for the diary app's server (not the real one): answers the app's /api/*.aspx calls
 * (common/ApiManager) on the JDK's HTTP server. Users, diaries and avatars live in memory; the
 * category list and the news come from stubs/data.json (system property diary.data overrides).
 */
package com.renraro.seed.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * 日记服务器替身
 */
public class DiaryServer {

    /** 拒绝时的状态码 */
    private static final String REFUSED = "20000";
    /** 与 SignUtils 相同的签名密钥 */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** 用户可修改的资料字段（与参数同名） */
    private static final String[] EDITABLE = {"realname", "sex", "birthday", "email", "city", "mobileno",
            "position", "hobby", "qq", "microqq", "signing"};

    private final HttpServer server;
    private final JSONObject data;
    /** 用户名 -> 资料 */
    private final Map<String, JSONObject> users = new HashMap<>();
    /** 用户名 -> 密码的 MD5 */
    private final Map<String, String> passwords = new HashMap<>();
    /** logID -> 日记 */
    private final Map<String, JSONObject> diaries = new LinkedHashMap<>();
    /** 图片文件名 -> 内容 */
    private final Map<String, byte[]> images = new HashMap<>();
    /** 接口名 -> 处理 */
    private final Map<String, Function<Req, JSONObject>> calls = new HashMap<>();
    private final Random random = new Random();
    private int uploads;

    /** 一次请求的参数 */
    private static class Req {
        final Map<String, String> p = new HashMap<>();
        String base;
        String fileName;
        byte[] file;

        String get(String key) {
            return p.getOrDefault(key, "");
        }
    }

    private DiaryServer(int port) throws IOException {
        byte[] json = Files.readAllBytes(Paths.get(System.getProperty("diary.data", "stubs/data.json")));
        data = JSON.parseObject(new String(json, UTF_8), Feature.OrderedField);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        calls.put("userlogin.aspx", this::login);
        calls.put("synclog.aspx", this::sync);
        calls.put("savelog.aspx", this::saveLog);
        calls.put("register.aspx", this::register);
        calls.put("forgetpassword.aspx", this::forget);
        calls.put("news.aspx", this::news);
        calls.put("userinfo.aspx", this::userInfo);
        calls.put("uploadimage.aspx", this::upload);
    }

    /** 在 127.0.0.1 的端口上启动（0 为任一空闲端口） */
    public static DiaryServer start(int port) throws IOException {
        DiaryServer s = new DiaryServer(port);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws Exception {
        DiaryServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("DiaryServer listening on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        byte[] body = ex.getRequestBody().readAllBytes(), out = null;
        String type = "application/json; charset=utf-8";
        Function<Req, JSONObject> call = calls.get(path.replaceFirst("^/api/", ""));
        if (call != null) {
            JSONObject res;
            try {
                Req r = request(ex, body);
                r.base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
                res = signed(r.p) ? call.apply(r) : refuse("签名错误");
            } catch (RuntimeException e) {
                res = refuse("请求参数错误");
            }
            out = res.toJSONString().getBytes(UTF_8);
        } else if (path.startsWith("/news/") && path.endsWith(".html")) {
            JSONObject n = page(path.substring(6, path.length() - 5));
            type = "text/html; charset=utf-8";
            out = n == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + n.get("title")
                    + "</title></head><body><h3>" + n.get("title") + "</h3><p>" + n.get("body")
                    + "</p></body></html>").getBytes(UTF_8);
        } else if (path.startsWith("/img/")) {
            out = images.get(path.substring(5));
            type = URLConnection.guessContentTypeFromName(path);
        }
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** 登录：10000 服务器上没有日记，10001 有（返回上传过日记的序列号） */
    private JSONObject login(Req r) {
        if (user(r) == null) {
            return refuse("用户名或密码错误");
        }
        Set<String> serials = new LinkedHashSet<>();
        for (JSONObject d : diaries(r.get("username"))) {
            serials.add(d.getString("serialID"));
        }
        return serials.isEmpty() ? result("10000", "登录成功", version(), "")
                : result("10001", String.join(",", serials), version(), "");
    }

    /** 同步：sync 为 "序列号=时间" 以逗号相连，返回各序列号在该时间之后上传的日记 */
    private JSONObject sync(Req r) {
        if (!users.containsKey(r.get("username"))) {
            return refuse("用户不存在");
        }
        Map<String, String> since = new HashMap<>();
        for (String s : r.get("sync").split(",")) {
            int i = s.indexOf('=');
            if (!s.isEmpty()) {
                since.put(i < 0 ? s : s.substring(0, i), i < 0 ? "" : s.substring(i + 1));
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject d : diaries(r.get("username"))) {
            String time = since.get(d.getString("serialID"));
            if (time != null && d.getString("uploadTime").compareTo(time) > 0) {
                list.add(d);
            }
        }
        return result("10000", list.toJSONString(), "1".equals(r.get("version")) ? categories() : "", "");
    }

    /** 保存日记：opttype 1 新增，2 修改，3 删除（保留为已删除，供其他设备同步） */
    private JSONObject saveLog(Req r) {
        String opt = r.get("opttype"), id = r.get("logid");
        if (!users.containsKey(r.get("username"))) {
            return refuse("用户不存在");
        }
        if (!opt.matches("[123]") || id.isEmpty()) {
            return refuse("请求参数错误");
        }
        String now = LocalDateTime.now().format(TIME);
        JSONObject d = new JSONObject(true);
        d.put("logID", id);
        d.put("userName", r.get("username"));
        d.put("serialID", r.get("serialid"));
        d.put("logType", Integer.valueOf(r.get("logtype")));
        d.put("logSubType", r.get("logsubtype"));
        d.put("detail", r.get("detail"));
        d.put("optType", Integer.valueOf(opt));
        d.put("createdDate", r.get("createddate"));
        d.put("uploadTime", now);
        d.put("timeLine", r.get("timeline"));
        d.put("logType2OtherName", r.get("logtype2othername"));
        diaries.put(id, d);
        return result(opt.equals("3") ? "10002" : "10000", id + "," + now, "", "");
    }

    private JSONObject register(Req r) {
        String name = r.get("username");
        if (users.containsKey(name)) {
            return refuse("用户名已存在");
        }
        JSONObject u = new JSONObject(true);
        u.put("username", name);
        for (String f : EDITABLE) {
            u.put(f, "");
        }
        u.put("userImageUrl", "");
        u.put("email", r.get("email"));
        u.put("realname", r.get("realname"));
        users.put(name, u);
        passwords.put(name, r.get("password"));
        return result("10000", "注册成功", version(), categories());
    }

    /** 忘记密码：设新密码并"发邮件"（写到日志） */
    private JSONObject forget(Req r) {
        JSONObject u = users.get(r.get("username"));
        if (u == null || r.get("email").isEmpty() || !r.get("email").equalsIgnoreCase(u.getString("email"))) {
            return refuse("用户名与邮箱不匹配");
        }
        String pass = String.valueOf(100000 + random.nextInt(900000));
        passwords.put(r.get("username"), md5(pass));
        System.out.println("DiaryServer mail to " + u.getString("email") + ": 用户 " + r.get("username")
                + " 的新密码是 " + pass);
        return result("10000", "新密码已发送到您的邮箱", "", "");
    }

    /** 新闻：opttype 1 公告；3 栏目（category 为 0）或栏目下的文章 */
    private JSONObject news(Req r) {
        String opt = r.get("opttype"), category = r.get("category");
        if (opt.equals("1")) {
            return result("10001", pages(data.getJSONArray("notices"), r.base).toJSONString(), "", "");
        }
        if (!opt.equals("3")) {
            return refuse("请求参数错误");
        }
        JSONArray list = new JSONArray();
        for (Object o : data.getJSONArray("newsCategories")) {
            JSONObject c = (JSONObject) o;
            if (category.equals("0")) {
                list.add(new JSONObject(true).fluentPut("categoryID", c.getString("categoryID"))
                        .fluentPut("categoryName", c.getString("categoryName")));
            } else if (category.equals(c.getString("categoryID"))) {
                list = pages(c.getJSONArray("articles"), r.base);
            }
        }
        return result("10003", list.toJSONString(), "", "");
    }

    /** 个人资料：opttype 1 读取，2 保存 */
    private JSONObject userInfo(Req r) {
        JSONObject u = user(r);
        if (u == null) {
            return refuse("用户名或密码错误");
        }
        if (r.get("opttype").equals("1")) {
            return result("10000", new JSONArray().fluentAdd(u).toJSONString(), "", "");
        }
        if (!r.get("opttype").equals("2")) {
            return refuse("请求参数错误");
        }
        for (String f : EDITABLE) {
            u.put(f, r.get(f));
        }
        if (!r.get("newpassword").isEmpty()) {
            passwords.put(r.get("username"), r.get("newpassword"));
        }
        return result("10001", "保存成功", "", "");
    }

    /** 上传头像：存入内存，头像地址指向本服务器的 /img/ */
    private JSONObject upload(Req r) {
        JSONObject u = users.get(r.get("username"));
        if (u == null || r.file == null) {
            return refuse("上传失败");
        }
        String old = u.getString("userImageUrl"), name = r.fileName;
        String file = ++uploads + (name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg");
        images.remove(old.substring(old.lastIndexOf('/') + 1));
        images.put(file, r.file);
        u.put("userImageUrl", r.base + "/img/" + file);
        return result("10000", u.getString("userImageUrl"), "", "");
    }

    /** 用户名和密码都对时返回资料 */
    private JSONObject user(Req r) {
        String pass = passwords.get(r.get("username"));
        return pass != null && pass.equalsIgnoreCase(r.get("password")) ? users.get(r.get("username")) : null;
    }

    /** 用户的日记，按上传时间排序 */
    private List<JSONObject> diaries(String username) {
        return diaries.values().stream().filter(d -> username.equals(d.getString("userName")))
                .sorted(Comparator.comparing(d -> d.getString("uploadTime"))).collect(Collectors.toList());
    }

    private String version() {
        return data.getString("version");
    }

    private String categories() {
        return data.getJSONArray("categories").toJSONString();
    }

    /** 标题加上本服务器的页面地址（地址里没有 ? 和 =） */
    private static JSONArray pages(JSONArray items, String base) {
        JSONArray list = new JSONArray();
        for (Object o : items) {
            JSONObject n = (JSONObject) o;
            list.add(new JSONObject(true).fluentPut("title", n.getString("title"))
                    .fluentPut("detail", base + "/news/" + n.getString("id") + ".html"));
        }
        return list;
    }

    private JSONObject page(String id) {
        List<Object> all = new ArrayList<>(data.getJSONArray("notices"));
        for (Object c : data.getJSONArray("newsCategories")) {
            all.addAll(((JSONObject) c).getJSONArray("articles"));
        }
        for (Object o : all) {
            if (id.equals(((JSONObject) o).getString("id"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject result(String status, String feedBack, String key, String info) {
        return new JSONObject(true).fluentPut("status", status).fluentPut("feedBackResult", feedBack)
                .fluentPut("key", key).fluentPut("interfaceInfo", info);
    }

    private static JSONObject refuse(String message) {
        return result(REFUSED, message, "", "");
    }

    /** 与 SignUtils.makeSign 相同：按键排序拼接非空的 key=value，加密钥，转小写后取 MD5 */
    private static boolean signed(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (String key : new TreeSet<>(p.keySet())) {
            if (!key.equals("sign") && !p.get(key).isEmpty()) {
                sb.append(key).append('=').append(p.get(key));
            }
        }
        return md5(sb.append(SIGN_KEY).toString().toLowerCase()).equalsIgnoreCase(p.get("sign"));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET 参数在查询串里（客户端不编码，+ 保持原样），POST 为表单编码或 multipart */
    private static Req request(HttpExchange ex, byte[] body) {
        Req r = new Req();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), r);
        } else if (ex.getRequestMethod().equals("GET")) {
            form(ex.getRequestURI().getRawQuery(), true, r.p);
        } else {
            form(new String(body, ISO_8859_1), false, r.p);
        }
        return r;
    }

    private static void form(String raw, boolean get, Map<String, String> p) {
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (!pair.isEmpty()) {
                p.put(decode(i < 0 ? pair : pair.substring(0, i), get), i < 0 ? "" : decode(pair.substring(i + 1), get));
            }
        }
    }

    private static String decode(String s, boolean get) {
        return URLDecoder.decode(get ? s.replace("+", "%2B") : s, UTF_8);
    }

    /** multipart/form-data：文本部分进参数，文件部分进 file */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        byte[] sep = ("\r\n--" + boundary).getBytes(ISO_8859_1), gap = "\r\n\r\n".getBytes(ISO_8859_1);
        for (int at = indexOf(b, sep, 0), next; at >= 0 && b[at + sep.length] != '-'; at = next) {
            int head = at + sep.length + 2, start = indexOf(b, gap, head) + 4;
            next = indexOf(b, sep, start);
            String headers = new String(b, head, start - head, UTF_8), file = attr(headers, "filename");
            byte[] value = Arrays.copyOfRange(b, start, next);
            if (file == null) {
                r.p.put(attr(headers, "name"), new String(value, UTF_8));
            } else {
                r.fileName = file;
                r.file = value;
            }
        }
    }

    private static String attr(String headers, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] s, int from) {
        outer:
        for (int i = from; i <= b.length - s.length; i++) {
            for (int j = 0; j < s.length; j++) {
                if (b[i + j] != s[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
