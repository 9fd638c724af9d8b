// Stand-in for the app's remote servers: the data and user API and its pages (port 80), the file
// server (31400), the H5 download page (8180) and the portal images (31500). The app names them by fixed
// addresses (203.0.113.x); with the JVM proxy set to this server (http.proxyHost=127.0.0.1,
// http.proxyPort=<port>) every plain-HTTP request of the app arrives here with an absolute request URI.
// All answers are computed from the data file (stubs/server/data.json) and the writes of the run.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import server.Http.Reply;
import server.Http.Req;
import server.Http.Upload;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class TeenServer {

    /** API paths anyone may call (an unknown appToken still gets the expired-login answer). */
    private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("/map", "/list", "/paginate",
            "/userCheckIn.jsp", "/user/appSafeVerifyAccount", "/user/appQuestionVerify", "/smgp/sendSmg",
            "/user/appMobileVerify", "/user/modifyPwd", "/user/registerCity", "/question/getAnswer"));

    /** API paths that act for the logged-in user (besides the like, vote and wish paths ending in an id). */
    private static final Set<String> FOR_USER = new HashSet<String>(Arrays.asList("/user/infoModifyPwd",
            "/user/updateInfo", "/user/clearTag", "/msg/msgBoard", "/msg/msgBoardMobile", "/msg/comment",
            "/contribution/newCB", "/contribution/modifyUserImg"));

    private final HttpServer http;
    private final ExecutorService pool;
    private final Object lock = new Object();
    private final DataStore store;
    private final Pictures pictures = new Pictures();
    private final Accounts accounts;
    private final Pages pages;
    private final Path uploads;

    private TeenServer(int port, Path dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        store = new DataStore(dataFile);
        accounts = new Accounts(store, pictures, System.out);
        pages = new Pages(store);
        uploads = Files.createTempDirectory("teenserver-uploads");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable task) {
                Thread t = new Thread(task, "TeenServer");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts a server on 127.0.0.1 ({@code port} 0 picks a free port) with the data of {@code dataFile}. */
    public static TeenServer start(int port, Path dataFile) throws IOException {
        return new TeenServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        try {
            List<Path> left = new ArrayList<Path>();
            for (Path p : Files.newDirectoryStream(uploads)) {
                left.add(p);
            }
            for (Path p : left) {
                Files.deleteIfExists(p);
            }
            Files.deleteIfExists(uploads);
        } catch (IOException e) {
            // temporary files only
        }
    }

    /** The code the captcha image (/imgCode) last showed, for whoever drives the app without eyes. */
    public String lastCaptcha() {
        synchronized (lock) {
            return accounts.lastCaptcha();
        }
    }

    /** The code the SMS stand-in (/smgp/sendSmg) last sent, as the phone would show it. */
    public String lastSmsCode() {
        synchronized (lock) {
            return accounts.lastSmsCode();
        }
    }

    /** Usage: TeenServer PORT DATA_FILE (e.g. 8099 stubs/server/data.json). */
    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java server.TeenServer PORT DATA_FILE");
            System.exit(2);
        }
        final TeenServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println("TeenServer listening on http://127.0.0.1:" + server.port()
                + "/ (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port() + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex, port());
            Reply reply;
            synchronized (lock) {
                reply = route(r);
            }
            if (r.newSession != null) {
                reply.with("Set-Cookie", Accounts.COOKIE + "=" + r.newSession + "; Path=/; HttpOnly");
            }
            reply.send(ex);
        } catch (Exception e) {
            e.printStackTrace();
            Reply.text(500, "500 " + e).send(ex);
        } finally {
            ex.close();
        }
    }

    private Reply route(Req r) throws IOException {
        String p = r.path;
        if (r.on(31400)) {
            Reply f = fileServer(r);
            if (f != null) {
                return f;
            }
        }
        if (r.on(31500) && p.endsWith("/webpage/app/images/TeenagersPalaceLogo.png")) {
            return new Reply(200, "image/png", pictures.logo());
        }
        if (r.on(8180) && p.equals("/mobileH5/appDownload.html")) {
            return Reply.html(pages.appDownload());
        }
        if (r.on(80)) {
            Reply a = api(r);
            if (a != null) {
                return a;
            }
        }
        return Reply.text(404, "404 Not Found: " + p);
    }

    // ---------------------------------------------------------------- port 80

    private Reply api(Req r) {
        String p = r.path;
        if (p.equals("/imgCode")) {
            return accounts.captchaImage(r);
        }
        if (p.equals("/user/login")) {
            return accounts.login(r);
        }
        if (p.equals("/user/logout")) {
            return accounts.logout(r);
        }
        String who = accounts.whoIs(r);
        if (p.equals("/mobileH5/soulTest.jsp")) {
            return Reply.html(pages.soulTest(who == null ? new String(Http.expired().body, StandardCharsets.UTF_8) : null));
        }
        if (p.startsWith("/info/cn/")) {
            String html = pages.column(p.substring(9));
            return html == null ? null : Reply.html(html);
        }
        boolean forUser = FOR_USER.contains(p) || p.startsWith("/info/clickLike/")
                || p.startsWith("/info/multiClickLike/") || p.startsWith("/msg/msgLike/") || p.startsWith("/msg/comesTrue/");
        if (!forUser && !OPEN.contains(p) && !p.startsWith("/info/browse/")
                && !p.startsWith("/question/getPsyTestClicks/")) {
            return null;
        }
        if (who == null || (forUser && who.isEmpty())) {
            return Http.expired();
        }
        switch (p) {
            case "/map":
            case "/list":
            case "/paginate":
                return read(r, p.substring(1), who);
            case "/userCheckIn.jsp":
                return accounts.checkIn(r);
            case "/user/appSafeVerifyAccount":
                return accounts.verifyAccount(r);
            case "/user/appQuestionVerify":
                return accounts.verifyQuestion(r);
            case "/smgp/sendSmg":
                return accounts.sendSms(r);
            case "/user/appMobileVerify":
                return accounts.verifyMobile(r);
            case "/user/modifyPwd":
                return accounts.resetPassword(r);
            case "/user/registerCity":
                return cities(r);
            case "/question/getAnswer":
                return answer(r);
            default:
                break;
        }
        if (p.startsWith("/info/browse/")) {
            return browse(p.substring(13));
        }
        if (p.startsWith("/question/getPsyTestClicks/")) {
            return testClicked(p.substring(27));
        }
        // everything below acts for the logged-in user
        Map<String, String> user = accounts.user(who);
        switch (p) {
            case "/user/infoModifyPwd":
                return accounts.changePassword(r, who);
            case "/user/updateInfo":
                return accounts.updateInfo(r, who);
            case "/user/clearTag":
                return clearAlerts(who);
            case "/msg/msgBoard":
            case "/msg/msgBoardMobile":
                return postMessage(r, user);
            case "/msg/comment":
                return postComment(r, user);
            case "/contribution/newCB":
                return contribute(r, user);
            case "/contribution/modifyUserImg":
                return headImage(r, user);
            default:
                break;
        }
        if (p.startsWith("/info/clickLike/")) {
            return likeContent(p.substring(16), user);
        }
        if (p.startsWith("/info/multiClickLike/")) {
            return voteMany(p.substring(21), r.text("ids"), user);
        }
        if (p.startsWith("/msg/msgLike/")) {
            return likeMessage(p.substring(13), user);
        }
        if (p.startsWith("/msg/comesTrue/")) {
            return comeTrue(p.substring(15), user);
        }
        return null;
    }

    /** /map, /list and /paginate: a dataset chosen by dsid, filtered by paras. */
    private Reply read(Req r, String kind, String who) {
        String dsid = r.text("dsid");
        DataStore.Dataset ds = store.dataset(dsid);
        if (ds == null) {
            return Http.fail("数据源不存在：" + dsid);
        }
        if (ds.owner != null && who.isEmpty()) {
            return Http.expired();
        }
        List<Map<String, String>> rows = store.select(ds, r.param("paras"), who);
        if (kind.equals("map")) {
            if (ds.count != null) {
                Map<String, String> counted = new LinkedHashMap<String, String>();
                counted.put(ds.count, String.valueOf(rows.size()));
                return Http.ok("", counted);
            }
            if (rows.isEmpty()) {
                return Http.fail("没有找到相关数据");
            }
            return Http.ok("", ds.random ? store.pick(rows) : rows.get(0));
        }
        if (kind.equals("list")) {
            int begin = Math.min(Math.max(0, r.number("begin", 0)), rows.size());
            int end = Math.min(Math.max(begin, r.number("end", rows.size())), rows.size());
            return Http.ok("", new ArrayList<Map<String, String>>(rows.subList(begin, end)));
        }
        int size = Math.max(1, r.number("pageSize", 10));
        int page = Math.max(1, r.number("currentPage", 1));
        int total = rows.size();
        int pages = (total + size - 1) / size;
        int from = Math.min((page - 1) * size, total);
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("list", new ArrayList<Map<String, String>>(rows.subList(from, Math.min(from + size, total))));
        data.put("pageNumber", page);
        data.put("pageSize", size);
        data.put("totalPage", pages);
        data.put("totalRow", total);
        data.put("firstPage", page == 1);
        data.put("lastPage", page >= pages);
        return Http.ok("", data);
    }

    /** /user/registerCity: the names of the cities under a province code. */
    private Reply cities(Req r) {
        List<String> names = new ArrayList<String>();
        for (Map<String, String> row : store.all("dict", "parent_id", r.text("parent_id"))) {
            if ("city".equals(row.get("type_code"))) {
                names.add(row.get("dic_name"));
            }
        }
        return Http.ok("", names);
    }

    /** /question/getAnswer: the letter of the right option, in msg. */
    private Reply answer(Req r) {
        Map<String, String> q = store.byId("questions", r.text("qsId"));
        if (q == null) {
            return Http.fail("题目不存在");
        }
        return Http.ok(DataStore.value(q, "answer"), null);
    }

    /** /info/browse/{ct_id}: one more click on an article. */
    private Reply browse(String ctId) {
        Map<String, String> ct = store.byId("content", ctId);
        if (ct == null) {
            return Http.fail("内容不存在");
        }
        return Http.ok("", DataStore.bump(ct, "clicks", 1));
    }

    /** /question/getPsyTestClicks/{topicid}: one more click on a psychological test. */
    private Reply testClicked(String topicId) {
        Map<String, String> test = store.byId("tests", topicId);
        if (test == null) {
            return Http.fail("测评不存在");
        }
        return Http.ok("", DataStore.bump(test, "clicks", 1));
    }

    private Reply clearAlerts(String who) {
        for (Map<String, String> a : store.all("alerts", "user_id", who)) {
            a.put("is_read", "1");
        }
        return Http.ok("信息已读", null);
    }

    /**
     * /msg/msgBoard and /msg/msgBoardMobile: a message on a board (board_id, msg_title, content), or,
     * with parent_id, a comment on a message. "201" = published; "202" = held back for a sensitive word.
     */
    private Reply postMessage(Req r, Map<String, String> user) {
        String board = r.text("board_id");
        String title = r.text("msg_title");
        String content = r.text("content");
        if (board.isEmpty()) {
            return Http.fail("留言板不存在");
        }
        if (title.isEmpty() && content.isEmpty()) {
            return Http.fail("留言内容不能为空");
        }
        String parentId = r.text("parent_id");
        Map<String, String> parent = parentId.isEmpty() ? null : store.byId("messages", parentId);
        if (!parentId.isEmpty() && parent == null) {
            return Http.fail("评论的留言不存在");
        }
        boolean held = false;
        for (String word : store.setting("sensitive_words")) {
            held |= title.contains(word) || content.contains(word);
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("board_id", board);
        row.put("parent_id", parentId);
        row.put("user_id", user.get("user_id"));
        row.put("user_name", DataStore.value(user, "user_name"));
        row.put("msg_title", title);
        row.put("content", content);
        row.put("create_time", DataStore.now());
        row.put("like_count", "0");
        row.put("comment_count", "0");
        row.put("state", held ? "0" : "1");
        Map<String, String> stored = store.insert("messages", row);
        if (parent != null && !held) {
            DataStore.bump(parent, "comment_count", 1);
            parent.put("reply_date", stored.get("create_time"));
            alert(parent, user, "comment", "评论了你的留言：" + (title.isEmpty() ? content : title));
        }
        return Http.ok(held ? "202" : "201", stored.get("msg_id"));
    }

    /** /msg/comment: a comment on an article (comment.*), or a reply to a comment (comment.parent_id). */
    private Reply postComment(Req r, Map<String, String> user) {
        String ctId = r.text("comment.ct_id");
        String content = r.text("comment.content");
        Map<String, String> ct = store.byId("content", ctId);
        if (ct == null) {
            return Http.fail("评论的内容不存在");
        }
        if (content.isEmpty()) {
            return Http.fail("评论内容不能为空");
        }
        String parentId = r.text("comment.parent_id");
        Map<String, String> parent = parentId.isEmpty() ? null : store.byId("comments", parentId);
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("ct_id", ctId);
        row.put("cn_id", r.text("comment.cn_id").isEmpty() ? DataStore.value(ct, "cn_id") : r.text("comment.cn_id"));
        row.put("cn_type", r.text("comment.cn_type"));
        row.put("ct_title", DataStore.value(ct, "ct_title"));
        if (parent != null) {
            row.put("parent_id", parentId);
        }
        row.put("content", content);
        row.put("cm_user_id", user.get("user_id"));
        row.put("cm_user_name", DataStore.value(user, "user_name"));
        row.put("user_name", DataStore.value(user, "user_name"));
        row.put("create_time", DataStore.now());
        row.put("state", "1");
        row.put("upvote", "0");
        row.put("replycount", "0");
        store.insert("comments", row);
        DataStore.bump(ct, "comment_count", 1);
        if (parent != null) {
            DataStore.bump(parent, "replycount", 1);
        }
        return Http.ok("发表成功，请等待管理员审核", null);
    }

    /** /info/clickLike/{ct_id}: a like (or vote) for an article, once per user. */
    private Reply likeContent(String ctId, Map<String, String> user) {
        Map<String, String> ct = store.byId("content", ctId);
        if (ct == null) {
            return Http.fail("内容不存在");
        }
        if (!like(user, ctId, "2")) {
            return Http.fail("redo");
        }
        Map<String, Object> m = Http.body(true, "点赞成功");
        m.put("likeCount", DataStore.bump(ct, "like_count", 1));
        return Http.json(m);
    }

    /** /info/multiClickLike/{cn_id}: one vote in a column for several of its articles (ids), once per user. */
    private Reply voteMany(String cnId, String ids, Map<String, String> user) {
        List<Map<String, String>> picked = new ArrayList<Map<String, String>>();
        for (String id : ids.split(",")) {
            Map<String, String> ct = store.byId("content", id.trim());
            if (ct != null && DataStore.value(ct, "cn_id").equals(cnId)) {
                picked.add(ct);
            }
        }
        if (picked.isEmpty()) {
            return Http.fail("请选择投票的内容");
        }
        if (!like(user, cnId, "column")) {
            return Http.fail("redo");
        }
        for (Map<String, String> ct : picked) {
            DataStore.bump(ct, "like_count", 1);
            like(user, ct.get("ct_id"), "2");
        }
        return Http.ok("投票成功", String.valueOf(picked.size()));
    }

    /** /msg/msgLike/{msg_id}: a like for a message, once per user; its author gets an alert. */
    private Reply likeMessage(String msgId, Map<String, String> user) {
        Map<String, String> msg = store.byId("messages", msgId);
        if (msg == null) {
            return Http.fail("留言不存在");
        }
        if (!like(user, msgId, "l")) {
            return Http.fail("redo");
        }
        Map<String, Object> m = Http.body(true, "点赞成功");
        m.put("likeCount", DataStore.bump(msg, "like_count", 1));
        alert(msg, user, "like", "赞了你的留言：" + DataStore.value(msg, "msg_title"));
        return Http.json(m);
    }

    /** /msg/comesTrue/{msg_id}: the author marks a wish as come true (its like_count becomes 1). */
    private Reply comeTrue(String msgId, Map<String, String> user) {
        Map<String, String> msg = store.byId("messages", msgId);
        if (msg == null || !DataStore.value(msg, "user_id").equals(user.get("user_id"))) {
            return Http.fail("只能标记自己的愿望");
        }
        msg.put("like_count", "1");
        return Http.ok("200", null);
    }

    /**
     * /contribution/newCB: a user's work (contribution.*) becomes an article of its column; its picture,
     * video or audio (or, for time stories, "desc#path#fileId" entries joined by '|') become its media.
     */
    private Reply contribute(Req r, Map<String, String> user) {
        String cnId = r.text("contribution.cn_id");
        String title = r.text("contribution.cb_title");
        if (cnId.isEmpty() || title.isEmpty()) {
            return Http.fail("请填写作品标题");
        }
        String cbType = r.text("contribution.cb_type");
        String typeId = store.setting("contribution_types", cbType);
        String content = r.text("contribution.cb_content");
        String titleImg = r.text("contribution.title_img");
        String path = r.text("contribution.path");
        String now = DataStore.now();
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("cn_id", cnId);
        row.put("type_id", typeId == null ? "1" : typeId);
        row.put("ct_title", title);
        row.put("ct_desc", content.contains("#") ? "" : content);
        row.put("content", content.contains("#") ? "" : content);
        row.put("title_img", titleImg);
        row.put("author", DataStore.value(user, "user_name"));
        row.put("editor_id", user.get("user_id"));
        row.put("editor_name", DataStore.value(user, "user_name"));
        row.put("create_time", now);
        row.put("release_time", now);
        row.put("clicks", "0");
        row.put("like_count", "0");
        row.put("comment_count", "0");
        row.put("downloads", "0");
        Map<String, String> ct = store.insert("content", row);
        String ctId = ct.get("ct_id");
        String fileId = r.text("contribution.file_id");
        if ("3".equals(cbType) && content.contains("#")) {
            for (String entry : content.split("\\|")) {
                String[] parts = entry.split("#", -1);
                if (parts.length >= 2 && !parts[1].isEmpty()) {
                    media(ctId, "image", parts[1], parts[0], parts.length > 2 ? parts[2] : "", now);
                }
            }
            List<Map<String, String>> first = store.all("media", "ct_id", ctId);
            if (!first.isEmpty() && titleImg.isEmpty()) {
                ct.put("title_img", first.get(0).get("path"));
            }
        } else if ("5".equals(cbType) && !path.isEmpty()) {
            media(ctId, "video", path, content, fileId, now);
        } else if ("6".equals(cbType) && !path.isEmpty()) {
            media(ctId, "audio", path, content, fileId, now);
        } else if (!titleImg.isEmpty()) {
            media(ctId, "image", titleImg, content, fileId, now);
        }
        return Http.ok("投稿成功", ctId);
    }

    private void media(String ctId, String kind, String path, String desc, String fileId, String now) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("ct_id", ctId);
        m.put("kind", kind);
        m.put("path", path);
        m.put(kind + "_desc", desc);
        m.put("save_id", fileId);
        m.put("create_time", now);
        m.put("downloads", "0");
        if (("audio".equals(kind) || "video".equals(kind)) && path.matches("^https?://[^/]+/[^/]+/.*$")) {
            m.put("download_url", path.replaceFirst("^(https?://[^/]+/[^/]+)/.*$", "$1/download/fileDownload")
                    + ("video".equals(kind) ? "?attachId=" + fileId : ""));
        }
        store.insert("media", m);
    }

    /** /contribution/modifyUserImg: the user's new head image (the URL the file server gave). */
    private Reply headImage(Req r, Map<String, String> user) {
        String img = r.text("user_img");
        if (img.isEmpty()) {
            return Http.fail("请先上传头像");
        }
        user.put("user_img", img);
        return Http.ok("头像上传成功", img);
    }

    /** Records that the user liked the target (of a kind); false when the user already had. */
    private boolean like(Map<String, String> user, String target, String type) {
        for (Map<String, String> l : store.all("likes", "user_id", user.get("user_id"))) {
            if (target.equals(l.get("target_id")) && type.equals(l.get("type"))) {
                return false;
            }
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("user_id", user.get("user_id"));
        row.put("target_id", target);
        row.put("type", type);
        row.put("snslog_time", DataStore.now());
        store.insert("likes", row);
        return true;
    }

    /** Tells the author of a message that someone else commented on it or liked it. */
    private void alert(Map<String, String> msg, Map<String, String> actor, String operation, String text) {
        String owner = DataStore.value(msg, "user_id");
        if (owner.isEmpty() || owner.equals(actor.get("user_id"))) {
            return;
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("user_id", owner);
        row.put("relative_user", actor.get("user_id"));
        row.put("user_name", DataStore.value(actor, "user_name"));
        row.put("leaf_id", msg.get("msg_id"));
        row.put("snslog_content", text);
        row.put("operation_type", operation);
        row.put("snslog_time", DataStore.now());
        row.put("is_read", "0");
        store.insert("alerts", row);
    }

    // ---------------------------------------------------------------- port 31400

    /** Uploads (/{app}/upload/fileUpload), downloads by id (/{app}/download/fileDownload) and by path. */
    private Reply fileServer(Req r) throws IOException {
        String[] seg = r.path.split("/");
        if (seg.length < 3) {
            return null;
        }
        String app = seg[1];
        String rest = r.path.substring(app.length() + 1);
        if (rest.equals("/upload/fileUpload")) {
            return upload(r, app);
        }
        if (rest.equals("/download/fileDownload")) {
            Map<String, String> f = store.byId("files", r.text("attachId"));
            return f == null ? Reply.text(404, "404 no file " + r.text("attachId")) : fileBody(f, true);
        }
        if (rest.startsWith("/uploadfile/")) {
            Map<String, String> f = store.find("files", "path", r.path);
            return f == null ? null : fileBody(f, false);
        }
        return null;
    }

    private Reply upload(Req r, String app) throws IOException {
        Upload up = r.files.isEmpty() ? null : r.files.values().iterator().next();
        if (up == null || up.data.length == 0) {
            return Http.fail("没有收到上传的文件");
        }
        String name = r.text("name").isEmpty() ? up.fileName : r.text("name");
        String ext = extension(up.fileName).isEmpty() ? extension(name) : extension(up.fileName);
        String kind = kind(ext, up.contentType);
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("name", name);
        row.put("content_type", up.contentType);
        row.put("size", String.valueOf(up.data.length));
        row.put("uploader_id", r.text("uploaderId"));
        row.put("uploader_name", r.text("uploaderName"));
        row.put("create_time", DataStore.now());
        Map<String, String> f = store.insert("files", row);
        String id = f.get("file_id");
        Path disk = uploads.resolve(id + ext);
        Files.write(disk, up.data);
        f.put("disk", disk.toString());
        f.put("path", "/" + app + "/uploadfile/" + kind + "/"
                + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + "/" + id + ext);
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("fileId", id);
        data.put("fileFullPath", "http://" + r.host + f.get("path"));
        data.put("fileName", name);
        data.put("fileSize", f.get("size"));
        return Http.ok("上传成功", data);
    }

    /** A stored upload as sent; a sample file of the data as a drawn picture (images) or a short text. */
    private Reply fileBody(Map<String, String> f, boolean attachment) throws IOException {
        String path = DataStore.value(f, "path");
        String ext = extension(path);
        String label = DataStore.value(f, "label");
        byte[] body;
        String type;
        if (!DataStore.value(f, "disk").isEmpty()) {
            body = Files.readAllBytes(Paths.get(f.get("disk")));
            type = DataStore.value(f, "content_type").isEmpty() ? "application/octet-stream" : f.get("content_type");
        } else if (kind(ext, "").equals("image")) {
            body = pictures.placeholder(label, DataStore.value(f, "color"));
            type = "image/png";
        } else {
            body = ("示例文件：" + label).getBytes(StandardCharsets.UTF_8);
            type = "application/octet-stream";
        }
        Reply reply = new Reply(200, type, body);
        if (attachment) {
            reply.with("Content-Disposition", "attachment; filename=\"" + path.substring(path.lastIndexOf('/') + 1) + "\"");
        }
        return reply;
    }

    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static String kind(String ext, String contentType) {
        String t = contentType == null ? "" : contentType;
        if (t.startsWith("image/") || ext.equals(".png") || ext.equals(".jpg") || ext.equals(".jpeg")
                || ext.equals(".gif")) {
            return "image";
        }
        if (t.startsWith("video/") || ext.equals(".mp4") || ext.equals(".3gp") || ext.equals(".avi")) {
            return "video";
        }
        if (t.startsWith("audio/") || ext.equals(".mp3") || ext.equals(".amr") || ext.equals(".wav")) {
            return "audio";
        }
        return "file";
    }
}
