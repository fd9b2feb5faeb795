// Stand-in for the forum's web server: an in-memory replacement answering the app's api.* classes.
package com.galsato.forum.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

/**
 * Every reply is {"ret":0,"text":"...","data":...}; ret 2005 asks the app to log in. The caller
 * is the user named by the login_uid / login_token parameters that base.PageStatistics adds.
 */
public class ForumServer {
    static final int LATEST_VERSION_CODE = 210;
    static final int PAGE_SIZE = 10;
    static final String[] PROFILE_FIELDS = {"birthday", "height", "weight", "education", "profession", "income", "address", "car", "feeling", "declaration"};
    static final String[] TAGS = {"吃货", "旅行", "摄影", "运动", "音乐", "宅"};

    static class User {
        int uid, gender, level, gold, signDays;
        String name, token, sign, balance = "0.00", password = "123456", phone = "", faceUrl;
        boolean admin, joinMeet, signedToday, online;
        Double longitude, latitude;
        Set<Integer> follows = new LinkedHashSet<>(), favorForums = new LinkedHashSet<>();
        List<Integer> collects = new ArrayList<>(), paiCollects = new ArrayList<>();
        /** Shipping addresses: {id, name, mobile, address}. */
        List<JSONObject> addresses = new ArrayList<>();
        /** The editor's fields (birthday, height, ..., tags, photos, audio). */
        JSONObject profile = obj("tags", new JSONArray(), "photos", new JSONArray());
    }

    static class Forum {
        int fid, parent;
        String name, desc;
    }

    static class Post {
        int tid, fid, uid, hits, typeid;
        String title, content;
        long time;
        List<String> images = new ArrayList<>();
        List<Reply> replies = new ArrayList<>();
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Reply {
        int pid, uid;
        String content;
        long time;
        List<String> images = new ArrayList<>();
    }

    static class Pai {
        int id, uid;
        String content, address, longitude, latitude;
        JSONArray photos = new JSONArray();
        JSONObject video;
        long time;
        Set<Integer> likes = new LinkedHashSet<>();
    }

    static class Req {
        String path, method;
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        User me;

        int i(String key, int def) {
            try {
                return Integer.parseInt(p.get(key));
            } catch (Exception e) {
                return def;
            }
        }

        String s(String key) {
            return p.getOrDefault(key, "");
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Forum> forums = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final Map<Integer, Pai> pais = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    final List<JSONObject> reports = new ArrayList<>();
    /** Recorded ad clicks: {ad_id, type, position, location}. */
    final List<JSONObject> adClicks = new ArrayList<>();
    /** Paid rewards: {id, target_type, target_tid, target_link, uid, username, gold, cash, desc}. */
    final List<JSONObject> rewards = new ArrayList<>();
    private int nextId = 1000;
    private String base;
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configPort();
        new ForumServer().start(port);
        System.out.println("forum server on port " + port);
    }

    /** The port of base_url in res/values/config.xml (the app's one server setting). */
    public static int configPort() throws IOException {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/config.xml")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"base_url\">\\s*http://[^:/]+:(\\d+)").matcher(xml);
        if (!m.find()) {
            throw new IOException("no base_url port in config.xml");
        }
        return Integer.parseInt(m.group(1));
    }

    public void start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        base = "http://127.0.0.1:" + port + "/";
        seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- seed data ----

    private void seed() {
        String[][] people = {{"galsato", "站长，有事找我"}, {"小鱼", "爱吃爱玩"}, {"阿杰", "周末骑行"}, {"Mia", "摄影爱好者"}, {"老王", "隔壁老王"}};
        for (int k = 0; k < people.length; k++) {
            User u = new User();
            u.uid = k + 1;
            u.name = people[k][0];
            u.sign = people[k][1];
            u.token = "token" + u.uid;
            u.gender = k % 2 + 1;
            u.level = 5 - k;
            u.gold = 100 * (5 - k);
            u.admin = k == 0;
            u.longitude = 116.40 + k * 0.01;
            u.latitude = 39.90 + k * 0.01;
            u.online = k % 2 == 0;
            u.profile.put("birthday", (1980 + 5 * k) + "-0" + (k + 1) + "-15");
            u.addresses.add(obj("id", u.uid * 100 + 1, "name", u.name, "mobile", "1380000000" + u.uid, "address", "北京市东城区长安街" + u.uid + "号"));
            users.put(u.uid, u);
        }
        users.get(1).follows.addAll(List.of(2, 3));
        users.get(1).favorForums.add(11);
        String[][] boards = {{"1", "0", "综合", ""}, {"11", "1", "灌水闲聊", "随便聊聊"}, {"12", "1", "本地新闻", "身边的新鲜事"},
                {"2", "0", "生活", ""}, {"21", "2", "美食", "吃货集中营"}, {"22", "2", "旅游", "说走就走"}};
        for (String[] b : boards) {
            Forum f = new Forum();
            f.fid = Integer.parseInt(b[0]);
            f.parent = Integer.parseInt(b[1]);
            f.name = b[2];
            f.desc = b[3];
            forums.put(f.fid, f);
        }
        String[][] threads = {{"11", "1", "欢迎来到论坛", "新人报到请在这里回帖，祝大家玩得开心！"},
                {"12", "2", "地铁新线下月开通", "据说下个月就能坐上新线了，通勤能省二十分钟。"},
                {"21", "3", "楼下新开的面馆怎么样", "牛肉面十八块一碗，汤很浓，推荐。"},
                {"22", "4", "周末去山里看日出", "凌晨四点出发，山顶的云海太美了。"},
                {"11", "5", "大家平时几点睡", "我一般十二点，你们呢？"},
                {"21", "2", "自制红烧肉教程", "五花肉焯水，冰糖炒色，小火慢炖一小时。"}};
        long now = System.currentTimeMillis();
        for (int k = 0; k < threads.length; k++) {
            Post t = newPost(Integer.parseInt(threads[k][0]), Integer.parseInt(threads[k][1]), threads[k][2], threads[k][3]);
            t.time = now - (threads.length - k) * 3600_000L;
            t.hits = 20 * (k + 1);
            t.typeid = k % 2 + 1;
            t.images.add(base + "img/thread" + t.tid + ".png?w=640&h=400");
            addReply(t, 1 + (k + 1) % 5, "沙发！");
            addReply(t, 1 + (k + 2) % 5, "支持一下");
        }
        String[][] pais0 = {{"2", "今天的晚霞 #随手拍#"}, {"3", "骑行五十公里打卡 #运动#"}, {"4", "街角的咖啡馆 #随手拍#"},
                {"5", "周末钓鱼去 #周末#"}, {"1", "论坛二周年啦 #周末#"}};
        for (String[] s : pais0) {
            Pai p = newPai(Integer.parseInt(s[0]), s[1], "");
            JSONObject img = new JSONObject();
            img.put("url", base + "img/pai" + p.id + ".png?w=400&h=400");
            img.put("w", 400);
            img.put("h", 400);
            p.photos.add(img);
            if (p.uid == 5) {
                // a small video post: the photo is its cover
                files.put("seed_video.mp4", new byte[4096]);
                p.video = obj("url", base + "file/seed_video.mp4", "w", 480, "h", 640, "time_length", 8);
            }
        }
        pais.values().stream().filter(p -> p.uid == 1).forEach(p -> p.likes.add(2));
        users.get(5).collects.addAll(posts.keySet());
        users.get(5).paiCollects.addAll(pais.keySet());
    }

    private Post newPost(int fid, int uid, String title, String content) {
        Post t = new Post();
        t.tid = nextId++;
        t.fid = fid;
        t.uid = uid;
        t.title = title;
        t.content = content;
        t.time = System.currentTimeMillis();
        posts.put(t.tid, t);
        return t;
    }

    private Reply addReply(Post t, int uid, String content) {
        Reply r = new Reply();
        r.pid = nextId++;
        r.uid = uid;
        r.content = content;
        r.time = System.currentTimeMillis();
        t.replies.add(r);
        return r;
    }

    private Pai newPai(int uid, String content, String address) {
        Pai p = new Pai();
        p.id = nextId++;
        p.uid = uid;
        p.content = content;
        p.address = address;
        p.time = System.currentTimeMillis();
        pais.put(p.id, p);
        return p;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = parse(ex);
            synchronized (this) {
                out = route(r);
            }
        } catch (Exception e) {
            out = fail(500, "server error: " + e);
        }
        byte[] bytes;
        String type;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "application/octet-stream";
        } else if (out instanceof String) {
            bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
            ex.getResponseHeaders().set("X-Reqid", "local" + System.nanoTime());
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().substring(1);
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/form-data")) {
            parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        parseForm(cookie == null ? null : cookie.replace("; ", "&"), r.p);
        User u = users.get(r.i("login_uid", 0));
        r.me = u != null && u.token.equals(r.s("login_token")) ? u : null;
        return r;
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.putIfAbsent(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = s.indexOf(delim);
        while (pos >= 0 && !s.startsWith("--", pos + delim.length())) {
            int headEnd = s.indexOf("\r\n\r\n", pos);
            int next = s.indexOf("\r\n" + delim, headEnd);
            if (headEnd < 0 || next < 0) {
                return;
            }
            String head = s.substring(pos, headEnd);
            String name = attr(head, "name");
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next);
            if (attr(head, "filename") == null) {
                r.p.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
            } else {
                r.files.put(name, data);
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    // ---- routes ----

    private Object route(Req r) throws IOException {
        User me = r.me;
        switch (r.path) {
            case "setting/base":
                return ok(baseSetting(me));
            case "user/login": {
                User u = users.values().stream().filter(x -> x.name.equals(r.s("username"))).findFirst().orElse(null);
                if (u == null || !u.password.equals(r.s("password"))) {
                    return fail(1, u == null ? "用户不存在" : "密码错误");
                }
                return ok(userRow(u));
            }
            case "user/logout":
                if (me != null) {
                    me.online = false;
                }
                return ok(null);
            case "user/home": {
                User u = users.get(r.i("uid", 0));
                return u == null ? fail(1, "用户不存在") : ok(userHome(u, me));
            }
            case "user/status": {
                boolean valid = r.i("login_uid", 0) == 0 || me != null;
                if (me != null) {
                    me.online = r.i("online", 1) == 1;
                }
                return ok(obj("login_status", valid ? 1 : 0));
            }
            case "ad/start": {
                Post first = posts.values().iterator().next();
                return ok(obj("belong_id", first.tid, "belong_type", 1, "big_pic", base + "img/start_ad.png?w=720&h=1280",
                        "show_time", 3, "is_full_screen", 1));
            }
            case "app/version":
                if (r.i("version_code", 0) < LATEST_VERSION_CODE) {
                    return ok(obj("url", base + "page/download", "content", "新版本 " + LATEST_VERSION_CODE + "：修复了一些问题"));
                }
                return fail(1, "已是最新版本");
            case "user/gold": {
                User u = users.get(r.i("uid", 0));
                return u == null ? fail(1, "用户不存在") : ok(goldLevel(u));
            }
            case "meet/join": {
                User u = users.get(r.i("uid", 0));
                return ok(u != null && u.joinMeet ? 1 : 0);
            }
            case "home/list": {
                JSONObject data = obj("list", homeList(r.i("sort", 0)));
                // an ad closes each page: a link, whose sort is no cursor
                data.getJSONArray("list").add(obj("is_ad", 1, "sort", 0, "to_type", 7, "to_id", "0", "to_url", base + "page/activity",
                        "title", "本地活动报名", "desc", "广告", "pic", base + "img/home_ad.png?w=640&h=200"));
                if (r.i("page", 1) <= 1) {
                    data.put("banner", hotPosts().stream().limit(3).map(this::homeItem).collect(Collectors.toList()));
                }
                return ok(data);
            }
            case "forum/threads": {
                Forum f = forums.get(r.i("fid", 0));
                return f == null ? fail(1, "版块不存在") : ok(forumThreads(f, r.i("typeid", 0), r.i("page", 1)));
            }
            case "forum/all":
                return ok(obj("forums", allForums(me)));
            case "discover/list":
                return ok(discover());
            case "thread/detail":
            case "page/thread": {
                Post t = posts.get(r.i("tid", 0));
                if (t == null) {
                    return r.path.startsWith("page") ? page("帖子不存在", "") : fail(1, "帖子不存在");
                }
                t.hits++;
                String html = threadHtml(t, r);
                return r.path.startsWith("page") ? html : ok(obj("data", html));
            }
            case "thread/hot":
                return ok(hotList(r.i("page", 1)));
            case "domain/check": {
                String host = r.s("host");
                return ok(obj("allow", host.equals("127.0.0.1") || host.equals("localhost") ? 1 : 0));
            }
            case "pai/topics":
                return ok(topics());
            case "pai/recommend":
                return ok(paiRecommend(r, me));
            case "stat/ad_click":
                adClicks.add(obj("ad_id", r.i("ad_id", 0), "type", r.i("type", 0), "position", r.i("position", 0), "location", r.i("location", 0)));
                return ok(null);
            case "pai/detail": {
                Pai p = pais.get(r.i("id", 0));
                return p == null ? fail(1, "动态不存在") : ok(paiJson(p, me));
            }
            case "pai/tag": {
                String tag = topicName(r.i("tag_id", 0));
                return ok(obj("list", tag == null ? new JSONArray() : paiListWhere(r, me, p -> p.content.contains("#" + tag + "#"))));
            }
            case "pai/hot":
                return ok(obj("list", paiHot(r, me)));
            case "pai/users":
                return ok(obj("list_care", paiUsers(r, me)));
            case "qiniu/token":
                return ok(obj("upload_token", qiniuToken()));
            case "":
                return r.files.containsKey("file") ? qiniuUpload(r) : page("论坛", "<p>forum server</p>");
            case "reward/list":
                return ok(rewards.stream().filter(x -> x.getIntValue("target_type") == r.i("type", 0)
                        && x.getIntValue("target_tid") == r.i("id", 0)).collect(Collectors.toList()));
            case "page/search":
                return searchPage(r.s("keyword"));
            default:
                break;
        }
        if (r.path.startsWith("img/")) {
            return png(r.path, r.i("w", 200), r.i("h", 200));
        }
        if (r.path.startsWith("file/")) {
            byte[] f = files.get(r.path.substring(5));
            return f == null ? fail(404, "文件不存在") : f;
        }
        if (r.path.startsWith("page/")) {
            return page(r.path.substring(5), me == null ? "<p>未登录</p>" : "<p>" + esc(me.name) + "</p>");
        }
        if (me == null) {
            return knownLoginPath(r.path) ? fail(2005, "请先登录") : fail(404, "no such api: " + r.path);
        }
        return routeLoggedIn(r, me);
    }

    private static boolean knownLoginPath(String path) {
        return List.of("user/follow", "thread/like", "thread/collect", "pai/collect", "thread/publish", "thread/reply", "collection/list",
                "nearby/list", "nearby/remove", "pai/friend", "pai/publish", "attachment/upload",
                "user/bind_phone", "user/fans", "pai/message", "meet/set", "report/add",
                "user/info", "user/info_save", "reward/gold", "reward/cash", "user/address").contains(path);
    }

    private Object routeLoggedIn(Req r, User me) {
        switch (r.path) {
            case "user/follow":
                if (r.i("type", 1) == 1) {
                    me.follows.add(r.i("uid", 0));
                } else {
                    me.follows.remove(r.i("uid", 0));
                }
                return ok(null);
            case "thread/like": {
                Post t = posts.get(r.i("tid", 0));
                if (t == null) {
                    return fail(1, "帖子不存在");
                }
                return t.likes.add(me.uid) ? ok(null) : fail(1, "已经赞过了");
            }
            case "thread/collect": {
                Integer tid = r.i("tid", 0);
                if (!posts.containsKey(tid)) {
                    return fail(1, "帖子不存在");
                }
                me.collects.remove(tid);
                if (r.i("is_collect", 1) == 1) {
                    me.collects.add(tid);
                }
                return ok(null);
            }
            case "reward/gold":
            case "reward/cash": {
                User to = users.get(r.i("touid", 0));
                int amount = r.i("amount", 0);
                boolean gold = r.path.equals("reward/gold");
                if (to == null || to == me || amount <= 0 || gold && me.gold < amount) {
                    return fail(1, to == me ? "不能给自己打赏" : gold && me.gold < amount ? "金币不足" : "打赏对象或金额有误");
                }
                JSONObject reward = obj("id", nextId++, "target_type", r.i("target_type", 0), "target_tid", r.i("target_tid", 0),
                        "target_link", r.s("target_link"), "uid", me.uid, "username", me.name, "gold", gold ? amount : 0, "cash", 0, "desc", r.s("desc"));
                if (gold) {
                    me.gold -= amount;
                    to.gold += amount;
                    rewards.add(reward);
                }
                reward.put("order_id", reward.get("id"));
                return ok(reward);
            }
            case "report/add": {
                if (r.s("reason").trim().isEmpty() || !posts.containsKey(r.i("belong_id", 0))) {
                    return fail(1, r.s("reason").trim().isEmpty() ? "请输入举报理由" : "帖子不存在");
                }
                reports.add(obj("uid", me.uid, "user_id", r.i("user_id", 0), "belong_type", r.i("belong_type", 0), "type", r.i("type", 0),
                        "belong_id", r.i("belong_id", 0), "extend_id", r.i("extend_id", 0), "reason", r.s("reason")));
                return ok(null);
            }
            case "user/address":
                return ok(me.addresses);
            case "user/bind_phone":
                if (!r.s("phone").matches("1\\d{10}")) {
                    return fail(1, "请输入正确的手机号");
                }
                me.phone = r.s("phone");
                return ok(null);
            case "user/fans": {
                JSONArray fans = new JSONArray();
                users.values().stream().filter(u -> u.follows.contains(me.uid)).forEach(u -> fans.add(userJson(u)));
                return ok(fans);
            }
            case "pai/message": {
                JSONArray messages = new JSONArray();
                pais.values().stream().filter(p -> p.uid == me.uid).forEach(p -> p.likes.forEach(uid ->
                        messages.add(obj("pai_id", p.id, "user", userJson(users.get(uid)), "content", p.content))));
                return ok(messages);
            }
            case "meet/set":
                me.joinMeet = r.i("join", 0) == 1;
                return ok(null);
            case "collection/list":
                return ok(collections(users.getOrDefault(r.i("uid", 0), me), r.i("last_post_id", 0), r.i("last_side_id", 0)));
            case "pai/collect": {
                Integer id = r.i("id", 0);
                if (!pais.containsKey(id)) {
                    return fail(1, "动态不存在");
                }
                me.paiCollects.remove(id);
                if (r.i("is_collect", 1) == 1) {
                    me.paiCollects.add(id);
                }
                return ok(null);
            }
            case "thread/publish":
                return publishThread(r, me);
            case "thread/reply": {
                Post t = posts.get(r.i("tid", 0));
                if (t == null) {
                    return fail(1, "帖子不存在");
                }
                addReply(t, me.uid, r.s("content")).images.addAll(albumUrls(r.s("album")));
                return ok(obj("tid", t.tid));
            }
            case "nearby/list":
                me.longitude = Double.valueOf(r.s("longitude"));
                me.latitude = Double.valueOf(r.s("latitude"));
                return ok(nearby(me, r.i("gender", 0), r.i("age", 0), r.i("online", 0), r.i("page", 1)));
            case "nearby/remove":
                me.longitude = null;
                me.latitude = null;
                return ok(null);
            case "user/info":
                return ok(profile(me));
            case "user/info_save":
                return saveProfile(r, me);
            case "pai/friend":
                return ok(paiFriend(r, me));
            case "pai/publish":
                return publishPai(r, me);
            case "attachment/upload": {
                byte[] f = r.files.get("attachment_file");
                if (f == null) {
                    return fail(1, "没有附件");
                }
                int aid = nextId++;
                files.put("a" + aid, f);
                return ok(obj("aid", aid));
            }
            default:
                return fail(404, "no such api: " + r.path);
        }
    }

    // ---- data ----

    private JSONObject baseSetting(User me) {
        return obj("mall_url", base + "page/mall", "invite_url", base + "page/invite", "is_need_hide", 0, "open_happy_dns", 0,
                "forum_compress_rate", "0.6", "side_compress_rate", "0.6", "is_admin", me != null && me.admin ? "1" : "0",
                "search_url", base + "page/search", "open_pay", 1, "home_page_publish", 1, "open_custom_meet", 0,
                "custom_meet_url", "", "bbs_upload_num", 9, "video_time_max", 15,
                "third_app_token", me == null ? "" : me.token, "wap_token", me == null ? "" : me.token);
    }

    private JSONObject goldLevel(User u) {
        return obj("assign_url", base + "page/assign", "gold_url", base + "page/gold", "level_url", base + "page/level",
                "balance", u.balance, "gold_name", "金币", "gold_num", "" + u.gold, "level_name", "等级",
                "assign_name", "签到", "assign_str", u.signedToday ? "已连续签到" + u.signDays + "天" : "今日未签到",
                "is_assign", u.signedToday ? 1 : 0, "u_level_num", "" + u.level, "u_level_name", "Lv" + u.level);
    }

    /** The user row the app stores (entity.UserDataEntity); easemob is the chat password. */
    private JSONObject userRow(User u) {
        return obj("uid", u.uid, "username", u.name, "nickname", u.name, "easemob", "chat" + u.uid, "faceurl", face(u),
                "sign", u.sign, "vipid", u.admin ? 1 : 0, "gender", u.gender, "login_token", u.token, "phone", u.phone);
    }

    /** A user's profile with their threads and pai posts, newest first. */
    private JSONObject userHome(User u, User me) {
        JSONObject data = userJson(u);
        JSONArray threads = new JSONArray();
        postsNewestFirst().stream().filter(t -> t.uid == u.uid).forEach(t -> threads.add(postJson(t)));
        List<Pai> list = new ArrayList<>(pais.values());
        Collections.reverse(list);
        JSONArray own = new JSONArray();
        list.stream().filter(p -> p.uid == u.uid).forEach(p -> own.add(paiJson(p, me)));
        data.put("threads", threads);
        data.put("pais", own);
        return data;
    }

    private JSONObject userJson(User u) {
        return obj("uid", u.uid, "username", u.name, "face", face(u), "gender", u.gender, "level", u.level, "sign", u.sign);
    }

    private String face(User u) {
        return u.faceUrl != null ? u.faceUrl : base + "img/avatar" + u.uid + ".png";
    }

    /** My profile for the editor: the user row, the stored fields, and the tags to choose from. */
    private JSONObject profile(User u) {
        JSONObject data = userJson(u);
        data.putAll(u.profile);
        data.put("is_verify", u.admin ? 1 : 0);
        JSONArray tags = new JSONArray();
        for (int k = 0; k < TAGS.length; k++) {
            tags.add(obj("id", k + 1, "name", TAGS[k]));
        }
        data.put("all_tags", tags);
        return data;
    }

    /** Stores the profile fields that were sent (pictures and audio as upload keys) and answers the whole profile. */
    private JSONObject saveProfile(Req r, User me) {
        if (r.p.containsKey("username")) {
            if (r.s("username").isEmpty()) {
                return fail(1, "昵称不能为空");
            }
            me.name = r.s("username");
        }
        if (r.p.containsKey("sign")) {
            me.sign = r.s("sign");
        }
        me.gender = r.i("gender", me.gender);
        if (!r.s("face").isEmpty()) {
            me.faceUrl = fileUrl(r.s("face"));
        }
        for (String key : PROFILE_FIELDS) {
            if (r.p.containsKey(key)) {
                me.profile.put(key, r.s(key));
            }
        }
        if (r.p.containsKey("tags")) {
            me.profile.put("tags", JSON.parseArray(r.s("tags")));
        }
        if (r.p.containsKey("photos")) {
            JSONArray photos = JSON.parseArray(r.s("photos"));
            photos.forEach(o -> ((JSONObject) o).put("url", fileUrl(((JSONObject) o).getString("url"))));
            me.profile.put("photos", photos);
        }
        if (!r.s("audio").isEmpty()) {
            JSONObject audio = JSON.parseObject(r.s("audio"));
            audio.put("url", fileUrl(audio.getString("url")));
            me.profile.put("audio", audio);
        }
        return ok(profile(me));
    }

    private JSONObject postJson(Post t) {
        User a = users.get(t.uid);
        return obj("tid", t.tid, "fid", t.fid, "forum_name", forums.get(t.fid).name, "title", t.title,
                "summary", t.content.length() > 40 ? t.content.substring(0, 40) : t.content, "author", a.name,
                "author_id", a.uid, "face", face(a), "replies", t.replies.size(), "hits", t.hits, "likes", t.likes.size(),
                "time", time(t.time), "images", t.images);
    }

    private List<Post> postsNewestFirst() {
        List<Post> list = new ArrayList<>(posts.values());
        Collections.reverse(list);
        return list;
    }

    /** Threads and pai posts, newest first; sort (the id) is the paging cursor. */
    private JSONArray homeList(int lastSort) {
        List<JSONObject> all = posts.values().stream().map(this::homeItem).collect(Collectors.toList());
        pais.values().forEach(p -> all.add(obj("is_ad", 0, "sort", p.id, "to_type", 2, "to_id", "" + p.id, "to_url", "",
                "title", p.content, "desc", users.get(p.uid).name, "pic", p.photos.isEmpty() ? "" : p.photos.getJSONObject(0).getString("url"))));
        JSONArray list = new JSONArray();
        all.stream().filter(o -> lastSort <= 0 || o.getIntValue("sort") < lastSort)
                .sorted(Comparator.comparingInt((JSONObject o) -> o.getIntValue("sort")).reversed()).limit(PAGE_SIZE).forEach(list::add);
        return list;
    }

    private JSONObject homeItem(Post t) {
        JSONObject item = postJson(t);
        item.putAll(obj("is_ad", 0, "sort", t.tid, "to_type", 1, "to_id", "" + t.tid, "to_url", "", "desc", item.get("summary"),
                "pic", t.images.isEmpty() ? "" : t.images.get(0)));
        return item;
    }

    private JSONObject forumThreads(Forum f, int typeid, int page) {
        JSONArray list = new JSONArray();
        postsNewestFirst().stream().filter(t -> t.fid == f.fid && (typeid == 0 || t.typeid == typeid))
                .skip((long) (Math.max(page, 1) - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(t -> list.add(postJson(t)));
        JSONArray types = new JSONArray();
        String[] names = {"全部", "讨论", "分享"};
        for (int k = 0; k < names.length; k++) {
            types.add(obj("typeid", k, "typename", names[k]));
        }
        return obj("name", f.name, "types", types, "list", list);
    }

    private JSONArray allForums(User me) {
        JSONArray groups = new JSONArray();
        for (Forum parent : forums.values()) {
            if (parent.parent != 0) {
                continue;
            }
            JSONArray subs = new JSONArray();
            for (Forum f : forums.values()) {
                if (f.parent == parent.fid) {
                    long count = posts.values().stream().filter(t -> t.fid == f.fid).count();
                    subs.add(obj("fid", "" + f.fid, "name", f.name, "desc", f.desc, "threads", count,
                            "logo", base + "img/forum" + f.fid + ".png", "isfavor", me != null && me.favorForums.contains(f.fid) ? 1 : 0));
                }
            }
            groups.add(obj("fid", parent.fid, "name", parent.name, "subforum", subs));
        }
        return groups;
    }

    /** Sections of entries; belong_type is the app's jump type (1 thread, 4 user, 5 board, 6 all boards, 7 link). */
    private JSONArray discover() {
        JSONArray boards = new JSONArray();
        forums.values().stream().filter(f -> f.parent != 0).forEach(f -> boards.add(obj("belong_id", f.fid, "belong_type", 5,
                "title", f.name, "icon", base + "img/forum" + f.fid + ".png")));
        boards.add(obj("belong_id", 0, "belong_type", 6, "title", "全部版块", "icon", base + "img/forum_all.png"));
        JSONArray hot = new JSONArray();
        hotPosts().stream().limit(3).forEach(t -> hot.add(obj("belong_id", t.tid, "belong_type", 1, "title", t.title,
                "icon", t.images.isEmpty() ? "" : t.images.get(0))));
        User admin = users.get(1);
        JSONArray more = new JSONArray();
        more.add(obj("belong_id", 0, "belong_type", 7, "title", "本地活动", "icon", base + "img/activity.png", "link", base + "page/activity"));
        more.add(obj("belong_id", admin.uid, "belong_type", 4, "title", admin.name, "icon", face(admin)));
        JSONArray sections = new JSONArray();
        sections.add(obj("type", 0, "title", "版块", "val", boards));
        sections.add(obj("type", 1, "title", "热帖", "val", hot));
        sections.add(obj("type", 1, "title", "推荐", "val", more));
        return sections;
    }

    private List<Post> hotPosts() {
        long since = System.currentTimeMillis() - 48 * 3600_000L;
        return posts.values().stream().filter(t -> t.time >= since)
                .sorted(Comparator.comparingInt((Post t) -> t.hits).reversed()).collect(Collectors.toList());
    }

    private JSONArray hotList(int page) {
        JSONArray list = new JSONArray();
        hotPosts().stream().skip((long) (Math.max(page, 1) - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(t -> list.add(postJson(t)));
        return list;
    }

    /** Collected threads (source 0) and pai posts (source 1), newest first, older than the two cursors (0: no cursor). */
    private JSONArray collections(User u, int lastPostId, int lastSideId) {
        List<JSONObject> all = new ArrayList<>();
        u.collects.stream().filter(tid -> lastPostId <= 0 || tid < lastPostId).forEach(tid -> {
            JSONObject item = postJson(posts.get(tid));
            item.put("source", 0);
            all.add(item);
        });
        u.paiCollects.stream().filter(id -> lastSideId <= 0 || id < lastSideId).map(pais::get).forEach(p ->
                all.add(obj("source", 1, "tid", p.id, "title", p.content, "author", users.get(p.uid).name, "time", time(p.time))));
        JSONArray list = new JSONArray();
        all.stream().sorted(Comparator.comparingInt((JSONObject o) -> o.getIntValue("tid")).reversed()).limit(PAGE_SIZE).forEach(list::add);
        return list;
    }

    private Object publishThread(Req r, User me) {
        if (!forums.containsKey(r.i("fid", 0)) || r.s("title").isEmpty()) {
            return fail(1, "请选择版块并填写标题");
        }
        StringBuilder content = new StringBuilder(r.s("content"));
        Post t = newPost(r.i("fid", 0), me.uid, r.s("title"), "");
        t.typeid = r.i("type_id", 0);
        if (!r.s("blocks").isEmpty()) {
            for (Object o : JSON.parseArray(r.s("blocks"))) {
                JSONObject block = (JSONObject) o;
                content.append(block.getString("inputContent") == null ? "" : block.getString("inputContent")).append('\n');
                JSONArray images = block.getJSONArray("imagePath");
                for (int k = 0; images != null && k < images.size(); k++) {
                    t.images.add(fileUrl(images.getJSONObject(k).getString("url")));
                }
            }
        }
        t.content = content.toString().trim();
        t.images.addAll(albumUrls(r.s("album")));
        return ok(obj("tid", t.tid));
    }

    /** The addresses of the uploaded attachments [{aid}] of a post or reply. */
    private List<String> albumUrls(String album) {
        List<String> urls = new ArrayList<>();
        for (Object o : album.isEmpty() ? new JSONArray() : JSON.parseArray(album)) {
            if (o instanceof JSONObject && ((JSONObject) o).containsKey("aid")) {
                urls.add(base + "file/a" + ((JSONObject) o).getString("aid"));
            }
        }
        return urls;
    }

    private String fileUrl(String key) {
        return key.startsWith("http") ? key : base + "file/" + key;
    }

    /** age 1: 18-25, 2: 26-35, 3: over 35 (from the profile's birthday); online 1: online only. */
    private JSONArray nearby(User me, int gender, int age, int online, int page) {
        JSONArray list = new JSONArray();
        users.values().stream().filter(u -> u != me && u.longitude != null && (gender == 0 || u.gender == gender))
                .filter(u -> (age == 0 || ageGroup(u) == age) && (online == 0 || u.online))
                .sorted(Comparator.comparingDouble(u -> distance(me, u))).skip((long) (Math.max(page, 1) - 1) * 20).limit(20)
                .forEach(u -> list.add(obj("user_id", u.uid, "user_name", u.name, "user_icon", face(u), "user_gender", u.gender,
                        "lv", u.level, "sign", u.sign, "distance", Math.round(distance(me, u)) + "m")));
        return list;
    }

    private static int ageGroup(User u) {
        String birthday = u.profile.getString("birthday");
        if (birthday == null || !birthday.matches("\\d{4}-.*")) {
            return 0;
        }
        int age = java.time.Year.now().getValue() - Integer.parseInt(birthday.substring(0, 4));
        return age < 18 ? 0 : age <= 25 ? 1 : age <= 35 ? 2 : 3;
    }

    private static double distance(User a, User b) {
        double dx = (a.longitude - b.longitude) * 111_000 * Math.cos(Math.toRadians(a.latitude));
        double dy = (a.latitude - b.latitude) * 111_000;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Topics named #like this# in pai posts, the most used first. */
    private JSONArray topics() {
        Map<String, Integer> count = new LinkedHashMap<>();
        for (Pai p : pais.values()) {
            Matcher m = Pattern.compile("#([^#]+)#").matcher(p.content);
            while (m.find()) {
                count.merge(m.group(1), 1, Integer::sum);
            }
        }
        JSONArray list = new JSONArray();
        count.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .forEach(e -> list.add(obj("id", topicId(e.getKey()), "name", e.getKey(), "num", e.getValue(),
                        "icon", base + "img/topic" + topicId(e.getKey()) + ".png?w=160&h=160")));
        return list;
    }

    private static int topicId(String name) {
        return Math.abs(name.hashCode() % 100000);
    }

    private String topicName(int id) {
        for (Object o : topics()) {
            if (((JSONObject) o).getIntValue("id") == id) {
                return ((JSONObject) o).getString("name");
            }
        }
        return null;
    }

    /** Pai posts of the last days, the most liked first (the newest among equals). */
    private List<Pai> hotPais(int days) {
        long since = System.currentTimeMillis() - days * 24 * 3600_000L;
        List<Pai> list = pais.values().stream().filter(p -> p.time >= since).collect(Collectors.toList());
        Collections.reverse(list);
        list.sort(Comparator.comparingInt((Pai p) -> p.likes.size()).reversed());
        return list;
    }

    private JSONArray paiHot(Req r, User me) {
        JSONArray out = new JSONArray();
        hotPais(r.s("type").equals("month") ? 30 : 7).stream().skip((long) (Math.max(r.i("page", 1), 1) - 1) * PAGE_SIZE)
                .limit(PAGE_SIZE).forEach(p -> out.add(paiJson(p, me)));
        return out;
    }

    /** friend: users I follow, with their latest pai post; meet: users who joined meet; talent: users with pai posts, the most first. */
    private JSONArray paiUsers(Req r, User me) {
        Map<Integer, Long> posted = pais.values().stream().collect(Collectors.groupingBy(p -> p.uid, Collectors.counting()));
        java.util.stream.Stream<User> list = users.values().stream().filter(u -> u != me);
        switch (r.s("type")) {
            case "meet":
                list = list.filter(u -> u.joinMeet);
                break;
            case "talent":
                list = list.filter(u -> posted.containsKey(u.uid)).sorted(Comparator.comparingLong((User u) -> posted.get(u.uid)).reversed());
                break;
            default:
                list = list.filter(u -> me != null && me.follows.contains(u.uid));
        }
        JSONArray out = new JSONArray();
        list.skip((long) (Math.max(r.i("page", 1), 1) - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(u -> {
            JSONObject item = userJson(u);
            item.put("is_follow", me != null && me.follows.contains(u.uid) ? 1 : 0);
            pais.values().stream().filter(p -> p.uid == u.uid).reduce((a, b) -> b).ifPresent(p -> item.put("latest_pai", p.content));
            out.add(item);
        });
        return out;
    }

    private JSONObject paiJson(Pai p, User me) {
        return obj("id", p.id, "is_ad", 0, "to_type", 0, "to_id", 0, "to_url", "", "video", p.video, "content", p.content,
                "user", userJson(users.get(p.uid)), "images", p.photos.stream().map(o -> ((JSONObject) o).getString("url")).collect(Collectors.toList()), "address", p.address, "time", time(p.time),
                "like_num", p.likes.size(), "is_like", me != null && p.likes.contains(me.uid) ? 1 : 0);
    }

    private JSONArray paiList(Req r, User me, Set<Integer> authors) {
        return paiListWhere(r, me, p -> authors == null || authors.contains(p.uid));
    }

    private JSONArray paiListWhere(Req r, User me, java.util.function.Predicate<Pai> keep) {
        int lastId = r.i("last_id", 0);
        List<Pai> list = new ArrayList<>(pais.values());
        Collections.reverse(list);
        JSONArray out = new JSONArray();
        list.stream().filter(p -> keep.test(p) && (lastId <= 0 || p.id < lastId))
                .limit(PAGE_SIZE).forEach(p -> out.add(paiJson(p, me)));
        return out;
    }

    private JSONObject paiRecommend(Req r, User me) {
        JSONObject data = obj("list", paiList(r, me, null), "close_topics_cover", false);
        if (r.i("page", 1) <= 1 && r.i("last_id", 0) == 0) {
            Pai first = pais.values().iterator().next();
            data.put("top_ad", List.of(obj("id", 1, "pic", base + "img/pai_ad.png?w=720&h=218", "to_type", 2, "to_id", first.id, "to_url", "")));
            data.put("topics", topics());
            JSONArray bar = new JSONArray();
            hotPais(1).stream().filter(p -> !p.photos.isEmpty()).limit(PAGE_SIZE)
                    .forEach(p -> bar.add(obj("id", p.id, "pic", p.photos.getJSONObject(0).getString("url"))));
            data.put("bar", bar);
            // an ad second in the first page, leading to the first pai
            data.getJSONArray("list").add(Math.min(1, data.getJSONArray("list").size()), obj("id", 1, "is_ad", 1, "to_type", 2, "to_id", first.id,
                    "to_url", "", "content", "推广：拍拍新玩法", "images", List.of(base + "img/pai_ad.png?w=720&h=218")));
        }
        return data;
    }

    private JSONObject paiFriend(Req r, User me) {
        JSONObject data = obj("have_follows", me.follows.isEmpty() ? 0 : 1, "list", paiList(r, me, me.follows));
        JSONArray care = new JSONArray();
        if (me.follows.isEmpty()) {
            users.values().stream().filter(u -> u != me).skip((long) (Math.max(r.i("page", 1), 1) - 1) * PAGE_SIZE)
                    .limit(PAGE_SIZE).forEach(u -> care.add(userJson(u)));
        }
        data.put("list_care", care);
        return data;
    }

    private Object publishPai(Req r, User me) {
        String video = r.s("video");
        JSONArray photos = r.s("photos").isEmpty() ? new JSONArray() : JSON.parseArray(r.s("photos"));
        if (r.s("content").isEmpty() && photos.isEmpty() && video.isEmpty()) {
            return fail(1, "内容不能为空");
        }
        Pai p = newPai(me.uid, r.s("content"), r.s("address"));
        p.longitude = r.s("longitude");
        p.latitude = r.s("latitude");
        for (Object o : photos) {
            JSONObject img = (JSONObject) o;
            img.put("url", fileUrl(img.getString("url")));
            p.photos.add(img);
        }
        if (!video.isEmpty()) {
            p.video = JSON.parseObject(video);
            p.video.put("url", fileUrl(p.video.getString("url")));
        }
        return ok(obj("id", p.id, "share_url", base + "page/pai?id=" + p.id,
                "share_img", p.photos.isEmpty() ? "" : p.photos.getJSONObject(0).getString("url")));
    }

    /** A token of Qiniu's form (access key : sign : put policy); its returnBody gives key, w and h. */
    private String qiniuToken() {
        JSONObject policy = obj("scope", "forum", "deadline", System.currentTimeMillis() / 1000 + 3600,
                "returnBody", "{\"key\":$(key),\"w\":$(imageInfo.width),\"h\":$(imageInfo.height)}");
        Base64.Encoder b64 = Base64.getUrlEncoder();
        return "localak:" + b64.encodeToString("localsign".getBytes(StandardCharsets.UTF_8)) + ":"
                + b64.encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Qiniu's form upload (token, key, file): stored under the key, served at file/key. */
    private JSONObject qiniuUpload(Req r) throws IOException {
        byte[] data = r.files.get("file");
        String key = r.p.containsKey("key") ? r.s("key") : "f" + nextId++;
        files.put(key, data);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
        return obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(data)),
                "w", image == null ? 0 : image.getWidth(), "h", image == null ? 0 : image.getHeight());
    }

    // ---- pages ----

    private String threadHtml(Post t, Req r) {
        User me = r.me;
        User author = users.get(t.uid);
        List<Reply> replies = t.replies.stream().filter(x -> r.i("filter_type", 0) != 1 || x.uid == t.uid).collect(Collectors.toList());
        if (r.i("order", 0) == 1) {
            Collections.reverse(replies);
        }
        int totalPages = Math.max(1, (replies.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(r.i("page", 1), 1), totalPages);
        int at = replies.indexOf(replies.stream().filter(x -> x.pid == r.i("reply_id", 0)).findFirst().orElse(null));
        page = at >= 0 ? at / PAGE_SIZE + 1 : page;
        JSONObject params = obj("tid", t.tid, "fid", t.fid, "author", t.uid, "title", t.title, "like", me != null && t.likes.contains(me.uid) ? 1 : 0,
                "collect", me != null && me.collects.contains(t.tid) ? 1 : 0, "share_link", base + "page/thread?tid=" + t.tid,
                "share_image", t.images.isEmpty() ? "" : t.images.get(0), "share_content", t.content, "reply_num", "" + t.replies.size(),
                "total_pages", totalPages, "like_num", t.likes.size(), "page", page, "order", r.i("order", 0),
                "order_type", r.i("order_type", 2), "filter_type", r.i("filter_type", 0), "follow", me != null && me.follows.contains(t.uid) ? 1 : 0,
                "author_name", author.name, "author_face", face(author), "author_level", author.level, "author_gender", author.gender);
        StringBuilder body = new StringBuilder();
        body.append("<h2>").append(esc(t.title)).append("</h2><p class='by'><img class='face' src='").append(face(author)).append("'> ")
                .append(esc(author.name)).append(" · ").append(time(t.time)).append(" · ").append(t.hits).append(" 阅读</p><p><a href='javascript:follow()'>关注</a> <a href='javascript:like()'>赞</a> <a href='javascript:reward()'>打赏</a>"
                        + " <a href='javascript:QFWap.client_reward_list()'>打赏记录</a> <a href='javascript:QFWap.client_write_reply()'>回复</a></p><div>")
                .append(esc(t.content).replace("\n", "<br>")).append("</div>");
        for (String img : t.images) {
            body.append("<img class='pic' src='").append(img).append("'>");
        }
        body.append("<p>赞 <span id='likes'>").append(t.likes.size()).append("</span></p><div id='replies'>");
        for (int k = (page - 1) * PAGE_SIZE; k < Math.min(replies.size(), page * PAGE_SIZE); k++) {
            Reply x = replies.get(k);
            body.append("<div class='reply' data-pid='").append(x.pid).append("' data-uid='").append(x.uid).append("' data-name='")
                    .append(esc(users.get(x.uid).name)).append("'><a href='javascript:;' onclick='floor(this)'>回复</a> <a href='javascript:;' onclick='report(this)'>举报</a> <b>").append(esc(users.get(x.uid).name)).append("</b>：")
                    .append(esc(x.content));
            x.images.forEach(img -> body.append("<img class='pic' src='").append(img).append("'>"));
            body.append("</div>");
        }
        body.append("</div>");
        String script = "var P=" + params.toJSONString().replace("</", "<\\/") + ";"
                + "function tell_client_params(){if(window.QFWap){QFWap.client_get_params(P);QFWap.client_get_totalpage(P.total_pages,P.like_num);"
                + "QFWap.client_post_params(P.order,P.order_type,P.filter_type);QFWap.client_page_change(P.page);}return JSON.stringify(P);}"
                + "function floor(a){var d=a.parentNode.dataset;QFWap.client_reply_floor(d.pid,d.uid,d.name,d.name);}"
                + "function report(a){var d=a.parentNode.dataset;QFWap.client_report(d.uid,d.pid);}"
                + "function follow(){QFWap.client_follow_user(P.follow,function(t){P.follow=t;});}"
                + "function like(){QFWap.client_like_thread(client_ping_thread);}"
                + "function reward(){QFWap.client_reward({to_uid:P.author,username:P.author_name,face_url:P.author_face,desc:P.title,gold_step:[5,10,20],"
                + "cash_step:[1,2,5],default_reply:'赞一个',level:P.author_level,level_name:'Lv'+P.author_level,gender:P.author_gender,open_gold:1,open_cash:1},"
                + "function(code,d){});}"
                + "function client_view_reply(){document.getElementById('replies').scrollIntoView();}"
                + "function addReply(h){var d=document.createElement('div');d.className='reply';d.innerHTML=h;document.getElementById('replies').appendChild(d);}"
                + "function client_comment_user(pid,face,name,content){addReply('<b>'+name+'</b>：'+content);P.reply_num=''+(parseInt(P.reply_num)+1);}"
                + "function client_ping_thread(uid,name,face){P.like=1;P.like_num++;document.getElementById('likes').innerText=P.like_num;}"
                + "function client_reward_success(uid,name,face,type,amount,text){addReply('<b>'+name+'</b> 打赏了 '+amount+(type==1?' 金币':' 元')+(text?'：'+text:''));}"
                + "function QFH5ready(){P.ready=1;}"
                + "var QF={shareCallback:function(type){P.shared=type;}};";
        return page(t.title, body + "<script>" + script + "</script>");
    }

    private String searchPage(String keyword) {
        StringBuilder body = new StringBuilder("<h3>搜索：").append(esc(keyword)).append("</h3>");
        postsNewestFirst().stream().filter(t -> !keyword.isEmpty() && (t.title.contains(keyword) || t.content.contains(keyword)))
                .forEach(t -> body.append("<p><a href='").append(base).append("page/thread?tid=").append(t.tid).append("'>")
                        .append(esc(t.title)).append("</a></p>"));
        return page("搜索", body.toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
                + "<style>img.pic{max-width:100%}img.face{width:24px;height:24px;border-radius:12px}.reply{padding:6px 0;border-top:1px solid #eee}</style>"
                + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** A plain image whose colour follows its name (avatars, ads, pictures of the seed posts). */
    private static byte[] png(String name, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(Math.min(w, 2000), Math.min(h, 2000), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int k = 0; k < kv.length; k += 2) {
            o.put((String) kv[k], kv[k + 1]);
        }
        return o;
    }

    private static JSONObject ok(Object data) {
        return obj("ret", 0, "text", "ok", "data", data);
    }

    private static JSONObject fail(int ret, String text) {
        return obj("ret", ret, "text", text);
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
