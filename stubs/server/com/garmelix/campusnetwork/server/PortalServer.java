package com.garmelix.campusnetwork.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the school-portal backend and its Dr.COM-style campus Wi-Fi portal (the real servers
 * cannot be had). The app names many placeholder hosts; they are one backend here, reached as the
 * JVM's HTTP proxy, routed by path whatever the host and case, answering from one in-memory state
 * that starts with a few seeded rows (schools, accounts, dorms, ads, home and school-app entries).
 * Lists answer newest first and an empty list past the last page; uploaded pictures are kept and
 * served back at the URLs the lists name.
 */
public class PortalServer {
    static final String HOST = "http://www.campusnet.example";
    private static final Gson GSON = new Gson();

    private final HttpServer server;
    /** while set, every connection is dropped unanswered, as if no server were there */
    public volatile boolean down;
    /** the version code of the APK on offer */
    public int apkVersion;
    /** request paths in arrival order */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    final List<String[]> schools = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    /** campus Wi-Fi sessions: caller address to account */
    final Map<String, String> wifiSessions = new HashMap<>();
    final List<Map<String, Object>> jobs = new ArrayList<>();
    final List<Map<String, Object>> lost = new ArrayList<>();
    final List<Map<String, Object>> posts = new ArrayList<>();
    final List<Map<String, Object>> comments = new ArrayList<>();
    final List<Map<String, Object>> products = new ArrayList<>();
    final List<byte[]> uploads = new ArrayList<>();
    private int nextId;

    static class User {
        String userid, account, pwd, schoolId, loginid = "", roleid = "1", nickname, username, sex = "男",
                phone = "13800000000", qq = "10001", idcard = "", dorid = "", house = "", headimg;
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
        for (List<?> list : Arrays.asList(schools, jobs, lost, posts, comments, products, uploads, requests)) {
            list.clear();
        }
        users.clear();
        wifiSessions.clear();
        down = false;
        apkVersion = 1;
        nextId = 100;
        schools.add(new String[]{"1", "示范大学"});
        schools.add(new String[]{"2", "理工学院"});
        addUser("1", "zhangsan", "123456", "1", "张三", 2);
        addUser("2", "lisi", "123456", "1", "李四", 0);
        addUser("", "admin", "admin888", "1", "管理员", 0).loginid = "9";
        addUser("3", "wangli", "123456", "1", "王力", 0).loginid = "10";
    }

    private User addUser(String userid, String account, String pwd, String schoolId, String nickname, int unread) {
        User u = new User();
        u.userid = userid;
        u.account = account;
        u.pwd = pwd;
        u.schoolId = schoolId;
        u.nickname = nickname;
        u.username = nickname;
        u.unreadNotices = unread;
        users.put(account, u);
        return u;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP clients (OkHttp, HttpURLConnection) at this server; HTTPS ends here too. */
    public void useAsProxy() {
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(port()));
        }
    }

    User byId(String userid) {
        for (User u : users.values()) {
            if (!u.userid.isEmpty() && u.userid.equals(userid)) {
                return u;
            }
        }
        return null;
    }

    String avatar(String userid) {
        User u = byId(userid);
        return u == null || u.headimg == null ? img("head_" + userid) : u.headimg;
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

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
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
        requests.add(path);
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
            type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/*";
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
        User user = byId(userid);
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
                List<Object> items = new ArrayList<>();
                String[][] links = {{"兼职", "jianzhi"}, {"失物招领", "activity"}, {"校园空间", "xiaoyuankongjian"},
                        {"二手市场", "ershoushichang"}, {"营业厅", "yingyeting"}, {"充值", page(userid, "recharge.aspx")}};
                for (String[] item : links) {
                    items.add(map("name", item[0], "imgurl", img("product_" + item[1].length()), "lnk", item[1]));
                }
                return map("code", "200",
                        "up", Arrays.asList(map("imgurl", img("up1"), "lnk", page(userid, "news.aspx"), "video", "", "title", "校园新闻"),
                                map("imgurl", img("up2"), "lnk", "", "video", HOST + "/video/campus.mp4", "title", "校园宣传片")),
                        "imgArr", items,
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
            case "/webapp/message.aspx":
                return user == null ? map("code", "0") : map("code", "200", "count", String.valueOf(user.unreadNotices));
            case "/webapp/getuser.aspx":
                return user == null ? map("code", "0") : map("code", "200", "headimg", avatar(userid));
            case "/webapp/getuserinfo.aspx":
                return user == null ? map("code", "0") : map("code", "200", "account", user.account, "username", user.username,
                        "nickname", user.nickname, "pwd", user.pwd, "sex", user.sex, "phone", user.phone, "idcard", user.idcard,
                        "docname", dormName(user.dorid), "house", user.house, "balance", "20.00", "usergroupname", "20元包月",
                        "usergroupdate", "2027-01-01");
            case "/webapp/getdor.aspx": {
                List<Object> dorms = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    dorms.add(map("dorid", "1" + i, "dorname", dormName("1" + i)));
                }
                return user == null ? map("code", "0") : map("code", "200", "Arrdor", dorms);
            }
            case "/webapp/updateuser.aspx":
                return updateUser(user, p);
            case "/webapp/getapk.aspx":
                return map("code", "200", "num", String.valueOf(apkVersion));
            case "/webapp/interactmanage.ashx":
                return interact(p);
            case "/webapp/freespacemanage.ashx":
                return freeSpace(p);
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
                if ("notice.aspx".equals(p.get("lnk")) && user != null) {
                    user.unreadNotices = 0;
                }
            default:
                if (path.endsWith(".apk")) {
                    return ("apk version " + apkVersion).getBytes(StandardCharsets.UTF_8);
                }
                if (path.startsWith("/img/")) {
                    return png(path.hashCode());
                }
                if (path.startsWith("/upload/")) {
                    int i = Integer.parseInt(path.replaceAll("\\D", ""));
                    return i < uploads.size() ? uploads.get(i) : null;
                }
                if (path.startsWith("/wap/") || path.startsWith("/school/") || path.startsWith("/hyzx/") || path.startsWith("/shop/")) {
                    return "<html><body><h1>" + path + "</h1><p>" + p + "</p></body></html>";
                }
                return null;
        }
    }

    static String dormName(String dorid) {
        return dorid.isEmpty() ? "" : dorid.substring(1) + "号楼";
    }

    private Object updateUser(User u, Map<String, String> p) {
        if (u == null) {
            return map("code", "0");
        }
        if (p.containsKey("phone") && !p.get("phone").matches("1\\d{10}")) {
            return map("code", "0");
        }
        u.pwd = p.getOrDefault("pwd", u.pwd);
        u.sex = p.getOrDefault("sex", u.sex);
        u.phone = p.getOrDefault("phone", u.phone);
        u.house = p.getOrDefault("house", u.house);
        u.idcard = p.getOrDefault("idcard", u.idcard);
        u.nickname = p.getOrDefault("nickname", u.nickname);
        u.dorid = p.getOrDefault("docrid", u.dorid);
        if (p.containsKey("headimg")) {
            u.headimg = store(p.get("headimg"));
        }
        return map("code", "200");
    }

    /** Keeps an uploaded base64 picture and gives its URL. */
    private String store(String base64) {
        uploads.add(Base64.getMimeDecoder().decode(base64));
        return HOST + "/upload/" + (uploads.size() - 1) + ".jpg";
    }

    private List<String> attachments(JsonObject json) {
        List<String> urls = new ArrayList<>();
        if (json.has("Attachment")) {
            for (JsonElement file : json.getAsJsonArray("Attachment")) {
                urls.add(store(file.getAsJsonObject().get("FileString").getAsString()));
            }
        }
        return urls;
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) ? json.get(key).getAsString() : "";
    }

    /** Rows that pass the filter, newest first, one page of them. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p, String owner, Object lostType) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Map<String, Object> row = rows.get(i);
            if ((owner == null || String.valueOf(row.get("UserId")).equals(owner)) && (lostType == null || lostType.equals(row.get("LostType")))) {
                out.add(row);
            }
        }
        int size = Integer.parseInt(p.getOrDefault("pagesize", "10"));
        int from = (Integer.parseInt(p.getOrDefault("pageindex", "1")) - 1) * size;
        return from >= out.size() ? new ArrayList<Map<String, Object>>() : out.subList(from, Math.min(out.size(), from + size));
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            if (String.valueOf(row.get("Id")).equals(id)) {
                return row;
            }
        }
        return null;
    }

    private static String mine(Map<String, String> p) {
        return "true".equals(p.get("istrue")) ? p.getOrDefault("userid", "") : null;
    }

    /** InteractManage.ashx: part-time jobs and lost-and-found notices; Code "200" and Message. */
    private Object interact(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        JsonObject json = p.containsKey("jsonstr") ? JsonParser.parseString(p.get("jsonstr")).getAsJsonObject() : new JsonObject();
        String id = p.getOrDefault("id", "");
        switch (method) {
            case "PartTimeJobList":
                return map("Code", "200", "Message", "", "DataList", page(jobs, p, mine(p), null));
            case "LostPropertyList":
                return map("Code", "200", "Message", "", "DataList", page(lost, p, mine(p), Integer.parseInt(p.getOrDefault("losttype", "0"))));
            case "PartTimeJobDetails":
            case "LostPropertyDetails": {
                Map<String, Object> row = find(method.startsWith("Lost") ? lost : jobs, id);
                return row == null ? map("Code", "404", "Message", "不存在") : map("Code", "200", "Message", "", "Data", row);
            }
            case "PartTimeJobDelete":
            case "LostPropertyDelete": {
                Map<String, Object> row = find(method.startsWith("Lost") ? lost : jobs, id);
                if (row == null) {
                    return map("Code", "404", "Message", "不存在");
                }
                (method.startsWith("Lost") ? lost : jobs).remove(row);
                return map("Code", "200", "Message", "删除成功");
            }
            case "PartTimeJobAdd": {
                User u = byId(text(json, "UserId"));
                if (u == null || !text(json, "Account").matches("[1-9]\\d*") || text(json, "Title").isEmpty()) {
                    return map("Code", "400", "Message", "输入内容不符合条件");
                }
                Map<String, Object> row = map("Id", ++nextId, "UserId", Integer.parseInt(u.userid), "CreateTime", now("yyyy-MM-dd HH:mm"),
                        "Account", Integer.parseInt(text(json, "Account")));
                for (String key : new String[]{"Title", "CompanyName", "Price", "Sex", "WorkingTime", "ContactName", "ContactPhone", "Remark", "Description", "Address"}) {
                    row.put(key, text(json, key));
                }
                jobs.add(row);
                return map("Code", "200", "Message", "发布成功");
            }
            case "LostPropertyAdd": {
                User u = byId(text(json, "UserId"));
                if (u == null || text(json, "Tittle").isEmpty() || !text(json, "LostType").matches("[01]")) {
                    return map("Code", "400", "Message", "输入内容不符合条件");
                }
                Map<String, Object> row = map("Id", ++nextId, "UserId", Integer.parseInt(u.userid), "UserName", u.nickname,
                        "Title", text(json, "Tittle"), "LostType", Integer.parseInt(text(json, "LostType")), "Attachments", attachments(json));
                for (String key : new String[]{"LostTime", "Content", "ContactPhone", "Address", "ContactName", "Remark"}) {
                    row.put(key, text(json, key));
                }
                lost.add(row);
                return map("Code", "200", "Message", "发布成功");
            }
            default:
                return map("Code", "400", "Message", "未知方法");
        }
    }

    /** FreeSpaceManage.ashx: campus space posts and comments, second-hand market; int Flag 1 and Message. */
    private Object freeSpace(Map<String, String> p) {
        String method = p.getOrDefault("method", "");
        JsonObject json = p.containsKey("jsonstr") ? JsonParser.parseString(p.get("jsonstr")).getAsJsonObject() : new JsonObject();
        String id = p.getOrDefault("id", "");
        String userid = p.getOrDefault("userid", "");
        switch (method) {
            case "FreeSpaceList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> post : page(posts, p, mine(p), null)) {
                    list.add(post(post, false));
                }
                List<Map<String, Object>> unread = unread(userid, false);
                return map("Flag", 1, "Message", "", "DataList", map("HeadImg", avatar(userid), "Count", unread.size(),
                        "Photo", unread.isEmpty() ? "" : avatar(String.valueOf(unread.get(0).get("SendId"))), "FreeSpaceList", list));
            }
            case "FreeSpaceDetails": {
                Map<String, Object> row = find(posts, id);
                return row == null ? map("Flag", 0, "Message", "动态不存在") : map("Flag", 1, "Message", "", "Data", post(row, true));
            }
            case "FreeSpaceAdd": {
                User u = byId(text(json, "UserId"));
                if (u == null || text(json, "Content").isEmpty()) {
                    return map("Flag", 0, "Message", "内容不可为空");
                }
                posts.add(map("Id", ++nextId, "UserId", Integer.parseInt(u.userid), "Content", text(json, "Content"),
                        "CreateTime", now("yyyy-MM-dd'T'HH:mm:ss"), "AttachmentsList", attachments(json)));
                return map("Flag", 1, "Message", "发布成功");
            }
            case "FreeSpaceDelete": {
                Map<String, Object> row = find(posts, id);
                if (row == null) {
                    return map("Flag", 0, "Message", "动态不存在");
                }
                posts.remove(row);
                comments.removeIf(c -> c.get("FreeSpaceId").equals(row.get("Id")));
                return map("Flag", 1, "Message", "删除成功");
            }
            case "FreeSpaceCommentAdd": {
                User u = byId(text(json, "UserId"));
                Map<String, Object> post = find(posts, text(json, "FreeSpaceId"));
                Map<String, Object> parent = find(comments, text(json, "ParentId"));
                if (u == null || post == null || text(json, "Content").isEmpty()) {
                    return map("Flag", 0, "Message", "评论失败");
                }
                comments.add(map("Id", ++nextId, "FreeSpaceId", post.get("Id"), "SendId", Integer.parseInt(u.userid),
                        "ReceiveId", parent == null ? post.get("UserId") : parent.get("SendId"), "Reply", parent != null,
                        "Content", text(json, "Content"), "CreateTime", now("yyyy-MM-dd HH:mm"), "Read", false));
                return map("Flag", 1, "Message", "评论成功");
            }
            case "FreeSpaceCommentDelete": {
                Map<String, Object> row = find(comments, id);
                if (row == null) {
                    return map("Flag", 0, "Message", "评论不存在");
                }
                comments.remove(row);
                return map("Flag", 1, "Message", "删除成功");
            }
            case "CommentList": {
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> c : unread(userid, true)) {
                    list.add(map("FreeSpaceId", c.get("FreeSpaceId"), "SendName", name(c.get("SendId")), "SendPhoto", avatar(String.valueOf(c.get("SendId"))),
                            "Content", c.get("Content"), "CreateTime", c.get("CreateTime")));
                    c.put("Read", true);
                }
                return map("Flag", 1, "Message", "", "DataList", list);
            }
            case "SecondaryMarketList":
                return map("Flag", 1, "Message", "", "DataList", page(products, p, mine(p), null));
            case "SecondaryMarketDetails": {
                Map<String, Object> row = find(products, id);
                return row == null ? map("Flag", 0, "Message", "商品不存在") : map("Flag", 1, "Message", "", "Data", row);
            }
            case "SecondaryMarketAdd": {
                User u = byId(text(json, "UserId"));
                if (u == null || text(json, "Name").isEmpty() || !text(json, "CurrentPrice").matches("\\d+(\\.\\d+)?")) {
                    return map("Flag", 0, "Message", "输入内容不符合条件");
                }
                Map<String, Object> row = map("Id", ++nextId, "UserId", Integer.parseInt(u.userid),
                        "CreateTime", json.has("CreateTime") ? text(json, "CreateTime") : now("yyyy-MM-dd HH:mm"), "Attachment", attachments(json));
                for (String key : new String[]{"Name", "CurrentPrice", "PrimaryPrice", "ContactName", "ContactPhone", "Description", "Address"}) {
                    row.put(key, text(json, key));
                }
                products.add(row);
                return map("Flag", 1, "Message", "发布成功");
            }
            case "SecondaryMarketDelete": {
                Map<String, Object> row = find(products, id);
                if (row == null) {
                    return map("Flag", 0, "Message", "商品不存在");
                }
                products.remove(row);
                return map("Flag", 1, "Message", "删除成功");
            }
            default:
                return map("Flag", 0, "Message", "未知方法");
        }
    }

    private String name(Object userid) {
        User u = byId(String.valueOf(userid));
        return u == null ? "" : u.nickname;
    }

    /** Comments and replies addressed to the user by others, newest first; all of them or the unread. */
    private List<Map<String, Object>> unread(String userid, boolean all) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            Map<String, Object> c = comments.get(i);
            if (String.valueOf(c.get("ReceiveId")).equals(userid) && !String.valueOf(c.get("SendId")).equals(userid)
                    && (all || !(Boolean) c.get("Read"))) {
                out.add(c);
            }
        }
        return out;
    }

    private Map<String, Object> post(Map<String, Object> post, boolean detail) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (c.get("FreeSpaceId").equals(post.get("Id"))) {
                Map<String, Object> row = map("Id", c.get("Id"), "SendId", c.get("SendId"), "SendName", name(c.get("SendId")),
                        "ReceiveName", (Boolean) c.get("Reply") ? name(c.get("ReceiveId")) : "", "Content", c.get("Content"));
                if (detail) {
                    row.put("SendPhoto", avatar(String.valueOf(c.get("SendId"))));
                    row.put("CreateTime", c.get("CreateTime"));
                }
                list.add(row);
            }
        }
        Map<String, Object> out = new LinkedHashMap<>(post);
        out.put("UserName", name(post.get("UserId")));
        out.put("Photo", avatar(String.valueOf(post.get("UserId"))));
        out.put("FreeSpaceCommentList", list);
        return out;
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
