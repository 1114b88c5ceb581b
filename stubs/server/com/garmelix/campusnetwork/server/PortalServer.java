package com.garmelix.campusnetwork.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school-portal backend and its Dr.COM-style campus Wi-Fi portal (the real servers
 * cannot be had). The app names many placeholder hosts; they are one backend here, reached as the
 * JVM's HTTP proxy, routed by path whatever the host and case, answering from one in-memory state
 * that starts with a few seeded rows (schools, accounts, ads, home and school-app entries).
 */
public class PortalServer {
    static final String HOST = "http://www.campusnet.example";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    final List<String[]> schools = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** while set, every connection is dropped unanswered, as if no server were there */
    public volatile boolean down;
    /** campus Wi-Fi sessions: caller address to account */
    final Map<String, String> wifiSessions = new HashMap<>();

    static class User {
        String userid, account, pwd, schoolId, loginid = "", roleid = "1", nickname, phone = "13800000000", qq = "10001";
        int unreadNotices;
    }

    public PortalServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Back to the seeded rows. */
    public synchronized void reset() {
        schools.clear();
        users.clear();
        wifiSessions.clear();
        down = false;
        schools.add(new String[]{"1", "示范大学"});
        schools.add(new String[]{"2", "理工学院"});
        addUser("1", "zhangsan", "123456", "1", "张三", 2);
        addUser("2", "lisi", "123456", "1", "李四", 0);
        addUser("", "admin", "admin888", "1", "管理员", 0).loginid = "9";
    }

    private User addUser(String userid, String account, String pwd, String schoolId, String nickname, int unread) {
        User u = new User();
        u.userid = userid;
        u.account = account;
        u.pwd = pwd;
        u.schoolId = schoolId;
        u.nickname = nickname;
        u.unreadNotices = unread;
        users.put(account, u);
        return u;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP clients (OkHttp, HttpURLConnection) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    public void stop() {
        server.stop(0);
    }

    User byId(String userid) {
        for (User u : users.values()) {
            if (!u.userid.isEmpty() && u.userid.equals(userid)) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String img(String name) {
        return HOST + "/img/" + name + ".png";
    }

    static String page(String userid, String lnk) {
        return HOST + "/wap/home.aspx?userid=" + userid + "&lnk=" + lnk;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int i = part.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(part.substring(0, i), "UTF-8").toLowerCase(), URLDecoder.decode(part.substring(i + 1), "UTF-8"));
            }
        }
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath().toLowerCase().replaceAll("/+$", "");
        Map<String, String> p = params(ex);
        String caller = ex.getRemoteAddress().getAddress().getHostAddress();
        Object reply;
        synchronized (this) {
            reply = route(path, p, caller);
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (reply == null) {
            status = 404;
            bytes = "not found".getBytes(StandardCharsets.UTF_8);
        } else if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            type = "image/png";
        } else if (reply instanceof String) {
            bytes = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    Object route(String path, Map<String, String> p, String caller) throws IOException {
        String userid = p.getOrDefault("userid", "");
        switch (path) {
            case "/webapp/adv.aspx":
                return map("code", "200", "imgArr", Arrays.asList(
                        map("imgurl", img("ad_" + p.get("type")), "lnk", "yd".equals(p.get("type")) ? page(userid, "ad.aspx") : HOST + "/wap/home.aspx?lnk=ad.aspx&userid=")));
            case "/webapp/shol.aspx": {
                List<Object> data = new ArrayList<>();
                for (String[] s : schools) {
                    data.add(map("schoolld", s[0], "schoolname", s[1]));
                }
                return map("code", "200", "data", data);
            }
            case "/webapp/userapi.aspx": {
                User u = users.get(p.getOrDefault("username", ""));
                if (u == null || !u.pwd.equals(p.get("pwd")) || !u.schoolId.equals(p.get("schoolid"))) {
                    return map("code", "0");
                }
                return map("code", "200", "userid", u.userid, "roleid", u.roleid, "schoolld", u.schoolId, "loginid", u.loginid,
                        "nickname", u.nickname, "phone", u.phone, "qq", u.qq, "wifi_name", "CAMPUS-WIFI",
                        "cityhot_login", HOST + "/drcom/login.php", "cityhot_exit", HOST + "/drcom/logout.php",
                        "cityhot_online", HOST + "/drcom/online.php?account=" + u.account + "&type=1");
            }
            case "/webapp/appindex.aspx": {
                List<Object> products = new ArrayList<>();
                String[][] items = {{"兼职", "jianzhi"}, {"失物招领", "activity"}, {"校园空间", "xiaoyuankongjian"},
                        {"二手市场", "ershoushichang"}, {"营业厅", "yingyeting"}, {"充值", page(userid, "recharge.aspx")}};
                for (String[] item : items) {
                    products.add(map("name", item[0], "imgurl", img("product_" + item[1].length()), "lnk", item[1]));
                }
                return map("code", "200",
                        "up", Arrays.asList(map("imgurl", img("up1"), "lnk", page(userid, "news.aspx"), "video", "", "title", "校园新闻"),
                                map("imgurl", img("up2"), "lnk", "", "video", HOST + "/video/campus.mp4", "title", "校园宣传片")),
                        "imgArr", products,
                        "between", Arrays.asList(map("imgurl", img("left"), "lnk", page(userid, "left.aspx")),
                                map("imgurl", img("right"), "lnk", page(userid, "right.aspx"))),
                        "down", Arrays.asList(map("imgurl", img("down1"), "lnk", page(userid, "down1.aspx")),
                                map("imgurl", img("down2"), "lnk", page(userid, "down2.aspx"))));
            }
            case "/webapp/schmod.aspx":
                return map("code", "200",
                        "banner", Arrays.asList(map("imgurl", img("school_banner"), "lnk", HOST + "/wap/home.aspx?lnk=school.aspx&userid=")),
                        "imgArr", Arrays.asList(map("name", "课表", "imgurl", img("kebiao"), "lnk", HOST + "/school/kebiao.html"),
                                map("name", "成绩", "imgurl", img("chengji"), "lnk", HOST + "/school/chengji.html")));
            case "/webapp/message.aspx": {
                User u = byId(userid);
                return u == null ? map("code", "0") : map("code", "200", "count", String.valueOf(u.unreadNotices));
            }
            case "/webapp/getuser.aspx":
                return byId(userid) == null ? map("code", "0") : map("code", "200", "headimg", img("head_" + userid));
            case "/drcom/login.php": {
                User u = users.get(p.getOrDefault("ddddd", ""));
                if (u != null && u.pwd.equals(p.get("upass"))) {
                    wifiSessions.put(caller, u.account);
                    return "<html><!--Dr.COMWebLoginID_3.htm--><body>您已经成功登录</body></html>";
                }
                return "<html><!--Dr.COMWebLoginID_2.htm--><body>账号或密码错误</body></html>";
            }
            case "/drcom/logout.php":
                wifiSessions.remove(caller);
                return "<html><!--Dr.COMWebLoginID_2.htm--><body>注销成功</body></html>";
            case "/drcom/online.php":
                for (Map.Entry<String, String> session : wifiSessions.entrySet()) {
                    if (session.getValue().equals(p.get("account"))) {
                        return "OK " + session.getKey();
                    }
                }
                return "OFFLINE";
            case "/wap/home.aspx":
                if ("notice.aspx".equals(p.get("lnk")) && byId(userid) != null) {
                    byId(userid).unreadNotices = 0;
                }
            default:
                if (path.startsWith("/img/")) {
                    return png(path.hashCode());
                }
                if (path.startsWith("/wap/") || path.startsWith("/school/") || path.startsWith("/hyzx/") || path.startsWith("/shop/")) {
                    return "<html><body><h1>" + path + "</h1><p>" + p + "</p></body></html>";
                }
                return null;
        }
    }

    /** A small solid picture whose colour follows the seed. */
    static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((seed & 0xFF) / 255f, 0.6f, 0.9f)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
