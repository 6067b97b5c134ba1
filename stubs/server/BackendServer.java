/*
 * A stand-in for the game SDK's backend (config, sign-in, real-name, billing, notices, version update,
 * event upload), because the real service can't be had here. A plain HTTP server on loopback that keeps
 * accounts, tokens, captchas (printed, as if texted), real-name results and orders (always unpaid) in
 * memory, and serves the rest from a JSON content file read at start (weixin.need_bind_phone 1: a
 * WeChat user must bind a phone before logging in). It starts the TCP socket stand-in
 * (SocketServer) beside it and points the config's domain URLs and tcp at both.
 * Run: BackendServer [contentFile [port]] (defaults stubs/server/content.json, 18080).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private static class Account {
        String account, pwd, type, alias, phone, weixin, realname, idcard;
    }

    /** An answer with a code other than 200; its message is the msg, and wx names a WeChat user (406). */
    private static class ApiError extends RuntimeException {
        final int code;
        final String wx;

        ApiError(int code, String msg) {
            this(code, msg, "");
        }

        ApiError(int code, String msg, String wx) {
            super(msg);
            this.code = code;
            this.wx = wx;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final SocketServer socket;
    private final File dir;             // the content file's folder: /files/<name> serves from it
    private final JSONObject content;
    private final String base;          // http://127.0.0.1:port/

    private final Map<String, Account> accounts = new HashMap<>();          // by account name
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();  // read by the socket too
    private final Map<String, String> captchas = new HashMap<>();           // phone -> last code
    private final Map<String, JSONObject> orders = new HashMap<>();         // by ORDER_NO
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int serial = 100000;

    public static BackendServer start(int port, String contentFile) throws IOException {
        return new BackendServer(port, new File(contentFile));
    }

    private BackendServer(int port, File contentFile) throws IOException {
        dir = contentFile.getAbsoluteFile().getParentFile();
        content = JSON.parseObject(new String(Files.readAllBytes(contentFile.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String host = http.getAddress().getAddress().getHostAddress();
        base = "http://" + host + ":" + http.getAddress().getPort() + "/";
        resolveFiles(content);

        socket = new SocketServer(token -> {
            Account a = tokens.get(token);
            return a == null ? null : a.account;
        });
        int socketPort = socket.start(0);

        JSONObject config = content.getJSONObject("config");
        JSONObject domain = new JSONObject(true);
        domain.put("API_BASE_URL_PHP", base);
        domain.put("API_BASE_URL_GO", base);
        domain.put("PAY_URL", base);
        domain.put("EVENT_URL", base.substring(0, base.length() - 1));  // the SDK appends /api/v1/event
        domain.put("CHANNEL_REPORT", base);
        config.put("domain", domain);
        JSONObject tcp = new JSONObject(true);
        tcp.put("host", host);
        tcp.put("port", socketPort);
        config.put("tcp", tcp);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        System.out.println("[backend] " + base + " (socket " + host + ":" + socketPort + "), content " + contentFile);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 1 ? Integer.parseInt(args[1]) : 18080, args.length > 0 ? args[0] : "stubs/server/content.json");
        Thread.currentThread().join();
    }

    /** The base URL, e.g. for Api.API_SDK_CONFIG. */
    public String baseUrl() {
        return base;
    }

    /** The last code sent to this phone, as the user would read it from the text. */
    public synchronized String captcha(String phone) {
        return captchas.get(phone);
    }

    /** The content read at start, as it is served: a run may change it. */
    public JSONObject content() {
        return content;
    }

    /** The bodies of the event uploads received, in order. */
    public List<String> events() {
        return events;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        socket.stop();
    }

    /** A content value starting with "files/" names a file beside the content file: make it a URL here. */
    private void resolveFiles(Object node) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("files/")) {
                    e.setValue(base + e.getValue());
                } else {
                    resolveFiles(e.getValue());
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) resolveFiles(o);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.equals("/api/v1/event")) {
                receiveEvents(ex);
            } else {
                Map<String, String> q = query(ex.getRequestURI().getRawQuery());
                try {
                    Object data;
                    synchronized (this) {
                        data = api(path.substring(1), q);
                    }
                    reply(ex, 200, "成功", data, "");
                } catch (ApiError e) {
                    reply(ex, e.code, e.getMessage(), null, e.wx);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object api(String path, Map<String, String> q) {
        Account a;
        switch (path) {
            case "App/v19/config":
                need(q, "app_id");
                return content.getJSONObject("config");
            case "Reg/v10/unified":
                return register(q);
            case "Login/v10/unified":
                return login(q);
            case "User/v10/refresh":
                a = user(q);
                tokens.remove(q.get("token"));
                return userData(a, newToken(a), 0);
            case "User/logout":
                user(q);
                tokens.remove(q.get("token"));
                return null;
            case "my/info": {
                a = user(q);
                JSONObject d = realName(a);
                d.put("is_cert", a.idcard == null ? 0 : 1);
                d.put("is_bind_mobile", a.phone == null ? 0 : 1);
                return d;
            }
            case "Name/v4/auth": {
                a = user(q);
                String realname = need(q, "realname");
                String idcard = need(q, "idcard");
                if (birth(idcard) == null) throw new ApiError(400, "身份证号码有误");
                // The name is stored as given: nothing here compares it with the ID number or with
                // any register, so any name passes once the ID number has a valid form.
                a.realname = realname;
                a.idcard = idcard;
                return realName(a);
            }
            case "Publics/captcha":
                need(q, "tpl");
                return sendCaptcha(need(q, "phone"), q.get("tpl"));
            case "User/captcha":
                user(q);
                return sendCaptcha(need(q, "phone"), "bind");
            case "User/bindPhone": {
                a = user(q);
                String phone = need(q, "phone");
                useCaptcha(phone, need(q, "captcha"));
                Account other = byPhone(phone);
                if (other != null && other != a) throw new ApiError(400, "该手机号已绑定其他账号");
                a.phone = phone;
                return null;
            }
            case "User/bindWeixin": {
                a = user(q);
                String wx = need(q, "session_id");  // the WeChat user, as LOGIN_WEIXIN takes it
                Account other = byWeixin(wx);
                if (other != null && other != a) throw new ApiError(400, "该微信已绑定其他账号");
                a.weixin = wx;
                JSONObject d = new JSONObject(true);
                d.put("weixin_info", wx);
                return d;
            }
            case "Wxphone/captcha":
                need(q, "app_id");
                return sendCaptcha(need(q, "phone"), "wxbind");
            case "Wxphone/checkCaptcha": {
                // a WeChat user's first login with a phone: the phone is bound to that WeChat account
                String phone = need(q, "phone");
                String wx = need(q, "wx");
                useCaptcha(phone, need(q, "captcha"));
                a = byWeixin(wx);
                Account other = byPhone(phone);
                if (other != null && other != a) throw new ApiError(400, "该手机号已绑定其他账号");
                int newUser = 0;
                if (a == null) {
                    a = newAccount("wx", "LOGIN_WEIXIN");
                    a.weixin = wx;
                    newUser = 1;
                }
                a.phone = phone;
                return userData(a, newToken(a), newUser);
            }
            case "User/setAlias":
                a = user(q);
                a.alias = need(q, "alias");
                return null;
            case "User/editPwd": {
                a = user(q);
                String oldPwd = need(q, "old_pwd");
                String newPwd = need(q, "new_pwd");
                if (!oldPwd.equals(a.pwd)) throw new ApiError(400, "原密码错误");
                if (!newPwd.equals(need(q, "re_pwd"))) throw new ApiError(400, "两次输入的密码不一致");
                a.pwd = newPwd;
                return userData(a, q.get("token"), 0);
            }
            case "Pay/unifiedOrder":
                return order(q);
            case "CanPay/unifiedOrder":
                need(q, "amount");
                // Only the payer is checked here: the account must exist and have an ID number,
                // and the amount must be present but is not compared with any limit, so the answer
                // is empty data with code 200 for any sum.
                payer(need(q, "site_uid"));
                return null;
            case "order/query": {
                JSONObject o = orders.get(need(q, "order_no"));
                if (o == null) throw new ApiError(400, "订单不存在");
                JSONObject d = new JSONObject(true);
                d.put("status", o.getIntValue("status"));
                return d;
            }
            case "notice/v1/info":
                user(q);
                return content.get("notice");
            case "banner/v3/rank":
                user(q);
                return content.containsKey("ranking") ? content.get("ranking") : new JSONArray();
            case "Broadcast/info": {
                user(q);
                if (!content.containsKey("roll_messages")) return null;
                JSONObject d = new JSONObject(true);
                d.put("list", content.get("roll_messages"));
                return d;
            }
            case "My/task":  // the float ball's effects and the roll bar's fixed notice
                user(q);
                return content.get("task");
            case "game_version":
                return version(need(q, "version_code"));
            case "Appid/v1/index": {
                need(q, "app_id");
                JSONObject d = new JSONObject(true);
                d.put("weixin_appid", content.getJSONObject("weixin").getString("appid"));
                return d;
            }
            case "white/config":
                user(q);
                return content.get("white_config");
            default:
                throw new ApiError(404, "接口不存在：" + path);
        }
    }

    private JSONObject register(Map<String, String> q) {
        String type = need(q, "login_type");
        Account a = new Account();
        switch (type) {
            case "LOGIN_USER":
                a.account = need(q, "account");
                a.pwd = need(q, "password");
                if (accounts.containsKey(a.account)) throw new ApiError(400, "账号已存在");
                break;
            case "LOGIN_VISITOR":
                a.account = "yk" + (++serial);
                a.pwd = hex(16);  // what the SDK keeps and sends back to log in again
                break;
            default:
                throw new ApiError(400, "不支持的注册方式：" + type);
        }
        a.type = type;
        accounts.put(a.account, a);
        return userData(a, newToken(a), 1);
    }

    private JSONObject login(Map<String, String> q) {
        String type = need(q, "login_type");
        Account a;
        switch (type) {
            case "LOGIN_USER":
                a = accounts.get(need(q, "account"));
                if (a == null) throw new ApiError(400, "账号不存在");
                checkPwd(a, need(q, "password"));
                break;
            case "LOGIN_PHONE_PWD":
                a = byPhone(need(q, "phone"));
                if (a == null) throw new ApiError(400, "该手机号未注册");
                checkPwd(a, need(q, "password"));
                break;
            case "LOGIN_PHONE": {
                String phone = need(q, "phone");
                useCaptcha(phone, need(q, "captcha"));
                a = byPhone(phone);
                if (a == null) {  // a phone's first login registers it
                    a = newAccount("sj", type);
                    a.phone = phone;
                    a.alias = phone;
                    return userData(a, newToken(a), 1);
                }
                break;
            }
            case "LOGIN_WEIXIN": {
                String wx = need(q, "session_id");  // taken as the WeChat user: nothing here asks WeChat
                a = byWeixin(wx);
                if ((a == null || a.phone == null) && content.getJSONObject("weixin").getIntValue("need_bind_phone") == 1) {
                    throw new ApiError(406, "首次微信登录，请绑定手机号", wx);
                }
                if (a == null) {
                    a = newAccount("wx", type);
                    a.weixin = wx;
                    return userData(a, newToken(a), 1);
                }
                break;
            }
            default:
                throw new ApiError(400, "不支持的登录方式：" + type);
        }
        return userData(a, newToken(a), 0);
    }

    private Account newAccount(String prefix, String type) {
        Account a = new Account();
        a.account = prefix + (++serial);
        a.pwd = hex(16);  // as a visitor's: what the SDK keeps to log this account in again
        a.type = type;
        accounts.put(a.account, a);
        return a;
    }

    private void checkPwd(Account a, String pwd) {
        if (!pwd.equals(a.pwd)) throw new ApiError(400, "密码错误");
    }

    /** The account of the request's token, or 401. */
    private Account user(Map<String, String> q) {
        String token = q.get("token");
        Account a = token == null ? null : tokens.get(token);
        if (a == null) throw new ApiError(401, "登录已失效，请重新登录");
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    private Account byWeixin(String wx) {
        for (Account a : accounts.values()) if (wx.equals(a.weixin)) return a;
        return null;
    }

    /** The account that pays: it must exist and have passed the real-name check (407 otherwise). */
    private Account payer(String account) {
        Account a = accounts.get(account);
        if (a == null) throw new ApiError(400, "用户不存在");
        if (a.idcard == null) throw new ApiError(407, "请先完成实名认证");
        return a;
    }

    private String newToken(Account a) {
        String token = hex(16);
        // Tokens never expire here: only User/v10/refresh and User/logout remove one, and
        // User/editPwd hands back the caller's own token, so changing the password ends no
        // session.
        tokens.put(token, a);
        return token;
    }

    /** LoginResultBean.DataBean. */
    private JSONObject userData(Account a, String token, int newUser) {
        JSONObject d = realName(a);
        d.put("token", token);
        d.put("account", a.account);
        d.put("show_account", a.alias != null ? a.alias : a.account);
        d.put("pwd", a.pwd != null ? a.pwd : "");
        d.put("new_user_pwd", "");
        d.put("type", a.type);
        d.put("new_user", newUser);
        d.put("is_cert", a.idcard == null ? "0" : "1");
        d.put("online_time", 0);
        d.put("is_bind_mobile", a.phone == null ? 0 : 1);
        return d;
    }

    /** The real-name fields, derived from the ID number: birth date (digits 7-14), sex (digit 17), age. */
    private JSONObject realName(Account a) {
        JSONObject d = new JSONObject(true);
        LocalDate birth = a.idcard == null ? null : birth(a.idcard);
        int age = birth == null ? 0 : Period.between(birth, LocalDate.now()).getYears();
        boolean adult = age >= 18;
        JSONObject auth = content.getJSONObject("config").getJSONObject("name_auth");
        d.put("is_adult", adult ? 1 : 0);
        d.put("sex", birth == null ? 0 : (a.idcard.charAt(16) - '0') % 2 == 1 ? 1 : 2);
        d.put("age", age);
        d.put("birth_date", birth == null ? "" : birth.toString());
        // A minor's allowance is the configured holiday or workday limit, the same on every call:
        // nothing here counts time played, and userData always reports online_time 0.
        d.put("left_play_time", birth == null || adult ? 0 : auth.getIntValue(auth.getIntValue("is_holiday") == 1 ? "holiday_limit" : "workday_limit"));
        d.put("msg", birth == null || adult ? "" : "根据国家防沉迷规定，未成年人游戏时间受限");
        return d;
    }

    /** The birth date of an 18-character ID number, or null if it isn't one. */
    private static LocalDate birth(String idcard) {
        // Only the form of the number and its date are checked: the last place may be any digit or
        // X with no check-digit test. The strict ISO resolver turns a day that doesn't exist, such
        // as the 30th of February, into null, as it does a date after today.
        if (!idcard.matches("\\d{17}[0-9Xx]")) return null;
        try {
            LocalDate d = LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return d.isAfter(LocalDate.now()) ? null : d;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private Object sendCaptcha(String phone, String tpl) {
        if (!phone.matches("1\\d{10}")) throw new ApiError(400, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        // Each phone keeps only its latest code, with no expiry and no limit on how often one is
        // sent. useCaptcha removes it only after a right answer, so a code works once, and a wrong
        // one may be tried again as often as wanted.
        captchas.put(phone, code);
        System.out.println("[backend] SMS to " + phone + " (" + tpl + "): 验证码 " + code);
        return null;
    }

    private void useCaptcha(String phone, String code) {
        if (!code.equals(captchas.get(phone))) throw new ApiError(400, "验证码错误");
        captchas.remove(phone);
    }

    /** Pay/unifiedOrder: a new order, unpaid, with what the WeChat or Alipay app would be handed. */
    private JSONObject order(Map<String, String> q) {
        String channel = need(q, "channel");
        String amount = need(q, "amount");
        need(q, "out_trade_no");
        payer(need(q, "site_uid"));
        if (!channel.equals("431") && !channel.equals("765") && !channel.equals("265")) {
            throw new ApiError(400, "不支持的支付方式：" + channel);
        }
        String no = "AW" + System.currentTimeMillis() + (++serial);
        JSONObject o = new JSONObject(true);
        o.put("ORDER_NO", no);
        o.put("out_trade_no", q.get("out_trade_no"));
        o.put("site_uid", q.get("site_uid"));
        o.put("amount", amount);
        o.put("channel", channel);
        o.put("status", 0);  // unpaid: no pay service ever confirms it
        orders.put(no, o);

        JSONObject d = new JSONObject(true);
        d.put("ORDER_NO", no);
        if (channel.equals("265")) {
            d.put("response", "out_trade_no=" + no + "&total_amount=" + amount + "&subject=" + q.getOrDefault("item_name", ""));
        } else {
            JSONObject wx = content.getJSONObject("weixin");
            d.put("appid", wx.getString("appid"));
            d.put("partnerid", wx.getString("partnerid"));
            d.put("prepayid", "wx" + no);
            d.put("package_str", "Sign=WXPay");
            d.put("noncestr", hex(8));
            d.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // signed with no merchant key: nothing here checks it
            d.put("sign", md5(d.getString("appid") + d.getString("partnerid") + d.getString("prepayid")
                    + d.getString("noncestr") + d.getString("timestamp")));
        }
        return d;
    }

    /** game_version: the content's version if it is newer than the caller's, else no data. */
    private JSONObject version(String versionCode) {
        JSONObject v = content.getJSONObject("version");
        int have;
        try {
            have = Integer.parseInt(versionCode);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "version_code 有误");
        }
        return v != null && v.getIntValue("version_code") > have ? v : null;
    }

    private void receiveEvents(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            // The upload is only checked to parse as a JSON array: its entries aren't read, and
            // the raw body is what events() returns.
            JSON.parseArray(body);
        } catch (Exception e) {
            System.out.println("[backend] event upload, not a JSON list: " + body);
            send(ex, 400, "text/plain; charset=utf-8", "not a JSON list".getBytes(StandardCharsets.UTF_8));
            return;
        }
        events.add(body);
        // the token (Base64 of alias_time_sign) is logged, not checked
        System.out.println("[backend] event upload, token " + ex.getRequestHeaders().getFirst("token") + ": " + body);
        reply(ex, 200, "成功", null, "");
    }

    /** A file beside the content file, whole or from a Range (as the SDK resumes a download). */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, name);
        if (name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404");
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] b = Files.readAllBytes(f.toPath());
        int from = 0, to = b.length, status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring("bytes=".length()).split("-", 2);
            from = Math.min(Integer.parseInt(r[0].trim()), b.length);
            if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.max(from, Math.min(Integer.parseInt(r[1].trim()) + 1, b.length));
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + b.length);
        }
        String type = name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + (range != null ? " " + range : "") + " -> " + status);
        byte[] part = new byte[to - from];
        System.arraycopy(b, from, part, 0, part.length);
        send(ex, status, type, part);
    }

    private void reply(HttpExchange ex, int code, String msg, Object data, String wx) throws IOException {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        r.put("wx", wx);
        r.put("data", data);
        String json = JSON.toJSONString(r, SerializerFeature.WriteMapNullValue);
        System.out.println("[backend] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + json);
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) throw new ApiError(400, "缺少参数：" + key);
        return v;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i < 0) continue;
            q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return String.format("%0" + bytes * 2 + "x", new BigInteger(1, b));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
