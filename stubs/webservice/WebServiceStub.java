// Stand-in for the apps' back end (the ASMX web service, server.php and the picture host), which
// can't be had here: plain JDK, in memory. It answers by the last segment of the path, so both apps'
// URLs reach it; lists come as XML elements with every child tag, single answers as <string>.
// The web service answers over TLS too, with a certificate that keytool makes here for the hosts
// that the apps call.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WebServiceStub {
    static final String[] USER_TAGS = {"ID", "Username", "Userid", "Usermagor", "Usercollege", "Userbio", "Place", "Phone",
            "Email", "Photo", "Coverphoto", "Age", "Work", "Band", "Gender", "IsAdmin", "Color", "PictureID", "IsFriend", "Regid"};
    /** Form fields of signup and the User tags that they fill. */
    static final String[][] PROFILE = {{"userid", "Userid"}, {"usermagor", "Usermagor"}, {"usercollege", "Usercollege"},
            {"userbio", "Userbio"}, {"place", "Place"}, {"phone", "Phone"}, {"email", "Email"}, {"photo", "Photo"},
            {"coverphoto", "Coverphoto"}, {"age", "Age"}, {"work", "Work"}, {"regid", "Regid"}};

    final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    final List<String[]> follows = new ArrayList<>();          // {username, friend}
    final List<Map<String, String>> posts = new ArrayList<>(); // oldest first
    final List<String[]> likes = new ArrayList<>();            // {id, postid, username}
    final List<String[]> comments = new ArrayList<>();         // {id, postid, username, text}
    public final List<String[]> reports = new ArrayList<>();          // {contentid, contenttype}
    final List<String[]> anime = new ArrayList<>();            // {id, username, name, review, star}
    final List<String[]> news = new ArrayList<>();             // {id, title, text, image, video, author, type}
    public final Map<String, String> rooms = new HashMap<>();         // room -> log
    final Map<String, String> privateChats = new LinkedHashMap<>(); // "a\nb" (sorted) -> log
    final Map<String, byte[]> uploads = new HashMap<>();
    public final List<String> overTls = new ArrayList<>();          // "<op> <username>" of each call that came over TLS
    int ids;
    HttpServer server;

    public static void main(String[] args) throws Exception {
        WebServiceStub stub = new WebServiceStub().start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        String trust = stub.startTls(args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("web service stub on 127.0.0.1:" + (args.length > 0 ? args[0] : "80") + ", over TLS on "
                + (args.length > 1 ? args[1] : "443") + " (its certificate: " + trust + ", password " + PASSWORD + ")");
    }

    public static final String PASSWORD = "webservice";

    /** Serves the same over TLS; answers the PKCS12 file that holds the certificate, for a trust store. */
    public String startTls(int port) throws Exception {
        File store = File.createTempFile("webservice", ".p12");
        store.delete();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-alias", "webservice",
                "-keyalg", "RSA", "-validity", "30", "-dname", "CN=webservice.example",
                "-ext", "SAN=dns:webservice.example,dns:upload-server.example,dns:app-server.example,dns:media-host.example,ip:127.0.0.1")
                .inheritIO().start();
        if (keytool.waitFor() != 0) throw new IOException("keytool could not make the certificate");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newFixedThreadPool(4));
        https.start();
        return store.getPath();
    }

    public WebServiceStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] out;
        String type = "text/xml; charset=utf-8";
        synchronized (this) {
            if (path.contains("/uploads/")) {
                out = uploads.get(path.substring(path.lastIndexOf('/') + 1));
                type = "image/png";
                if (out == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
            } else if (path.endsWith("server.php")) {
                out = upload(ex.getRequestHeaders().getFirst("Content-Type"), body).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                String op = path.substring(path.lastIndexOf('/') + 1);
                Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
                if (ex instanceof HttpsExchange) overTls.add(op + " " + f.getOrDefault("username", ""));
                out = answer(op, f).getBytes(StandardCharsets.UTF_8);
            }
        }
        send(ex, 200, type, out);
    }

    static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> f = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            f.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return f;
    }

    String answer(String op, Map<String, String> f) {
        String me = f.getOrDefault("username", "");
        switch (op) {
            case "login": {
                Map<String, String> u = users.get(me);
                return bool(u != null && u.get("Password").equals(f.get("password")));
            }
            case "normalSignup": {
                if (me.isEmpty() || users.containsKey(me)) return bool(false);
                Map<String, String> u = newUser(me, f.getOrDefault("password", ""));
                u.put("Email", f.getOrDefault("email", ""));
                u.put("Gender", f.getOrDefault("gender", ""));
                return bool(true);
            }
            case "signup": {
                if (me.isEmpty()) return bool(false);
                Map<String, String> u = users.containsKey(me) ? users.get(me) : newUser(me, f.getOrDefault("password", ""));
                for (String[] p : PROFILE) if (f.containsKey(p[0])) u.put(p[1], f.get(p[0]));
                return bool(true);
            }
            case "getUserData": {
                Map<String, String> u = users.get(me);
                if (u == null) return list("User", Collections.emptyList());
                Map<String, String> row = new LinkedHashMap<>();
                for (String t : USER_TAGS) row.put(t, u.getOrDefault(t, ""));
                row.put("IsFriend", String.valueOf(follows(f.getOrDefault("curentuser", ""), me)));
                return list("User", List.of(row));
            }
            case "getFollwrsCount":
                return string(String.valueOf(follows.stream().filter(x -> x[1].equals(me)).count()));
            case "addPost": {
                Map<String, String> p = new LinkedHashMap<>();
                p.put("ID", String.valueOf(++ids));
                p.put("Username", me);
                p.put("PostText", f.getOrDefault("post", ""));
                p.put("Image", f.getOrDefault("image", ""));
                p.put("Video", "");
                p.put("Time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
                posts.add(p);
                return bool(true);
            }
            case "getPost": {
                String viewer = f.getOrDefault("cureentuser", "");
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> p : posts) {
                    if (!p.get("Username").equals(me)) continue;
                    Map<String, String> row = new LinkedHashMap<>(p);
                    String id = p.get("ID");
                    row.put("LikeCount", String.valueOf(likes.stream().filter(l -> l[1].equals(id)).count()));
                    row.put("CommentCount", String.valueOf(comments.stream().filter(c -> c[1].equals(id)).count()));
                    row.put("IsLike", String.valueOf(liked(id, viewer)));
                    row.put("IsOwner", String.valueOf(me.equals(viewer)));
                    rows.add(0, row);
                }
                return list("Post", window(rows, f.get("to"), 10));
            }
            case "addLike":
                if (!liked(f.get("postid"), me)) likes.add(new String[]{String.valueOf(++ids), f.get("postid"), me});
                return bool(true);
            case "unLike":
                likes.removeIf(l -> l[1].equals(f.get("postid")) && l[2].equals(me));
                return bool(true);
            case "getLikes": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] l : likes) if (l[1].equals(f.get("postid"))) rows.add(row("ID", l[0], "Username", l[2], "PostID", l[1]));
                return list("Like", rows);
            }
            case "addFriend":
                if (!follows(me, f.get("friend"))) follows.add(new String[]{me, f.get("friend")});
                return bool(true);
            case "unFriend":
                follows.removeIf(x -> x[0].equals(me) && x[1].equals(f.get("friend")));
                return bool(true);
            case "getFriends": {
                List<Map<String, String>> rows = new ArrayList<>();
                int i = 0;
                for (String[] x : follows) if (x[0].equals(me)) rows.add(row("ID", String.valueOf(++i), "Username", me, "Friend", x[1]));
                return list("Friends", rows);
            }
            case "search": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> u : users.values()) {
                    if (!me.isEmpty() && u.get("Username").contains(me)) {
                        Map<String, String> row = new LinkedHashMap<>();
                        for (String t : USER_TAGS) row.put(t, u.getOrDefault(t, ""));
                        rows.add(row);
                    }
                }
                return list("User", rows.subList(0, Math.min(rows.size(), number(f.get("to"), 10))));
            }
            case "addComment":
                comments.add(new String[]{String.valueOf(++ids), f.get("postid"), me, f.getOrDefault("comment", "")});
                return bool(true);
            case "getComment": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] c : comments) {
                    if (c[1].equals(f.get("postid"))) {
                        rows.add(row("ID", c[0], "Username", c[2], "Postid", c[1], "CommentText", c[3],
                                "isOwner", String.valueOf(c[2].equals(f.getOrDefault("curentuser", "")))));
                    }
                }
                return list("Comment", window(rows, f.get("to"), 10));
            }
            case "addAnime":
                anime.add(new String[]{String.valueOf(++ids), me, f.getOrDefault("name", ""), f.getOrDefault("review", ""),
                        f.getOrDefault("star", "0")});
                return bool(true);
            case "getAnime": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] a : anime) {
                    if (a[1].equals(me)) rows.add(row("ID", a[0], "Username", a[1], "Name", a[2], "Review", a[3], "Star", a[4]));
                }
                return list("Anime", rows);
            }
            case "addNews": // the admin side that the apps lack
                news.add(new String[]{String.valueOf(++ids), f.getOrDefault("title", ""), f.getOrDefault("news", ""),
                        f.getOrDefault("image", ""), f.getOrDefault("video", ""), f.getOrDefault("author", ""),
                        f.getOrDefault("type", "3")});
                return bool(true);
            case "getNews": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (String[] n : news) {
                    if (n[6].equals(f.getOrDefault("type", "3"))) {
                        rows.add(row("ID", n[0], "Title", n[1], "NewsText", n[2], "Image", n[3], "Video", n[4], "Author", n[5], "Type", n[6]));
                    }
                }
                return list("News", rows);
            }
            case "report":
                reports.add(new String[]{f.get("contentid"), f.get("contenttype")});
                return bool(true);
            case "getChat":
            case "getChatbyType":
                return string(rooms.getOrDefault(f.getOrDefault("room", ""), ""));
            case "sendMessage":
                rooms.merge(f.getOrDefault("room", ""), " " + me + " o_o " + f.getOrDefault("message", "") + "-_-", String::concat);
                return bool(true);
            case "sendPrivateMessage": {
                String from = f.getOrDefault("person1", ""), to = f.getOrDefault("person2", "");
                privateChats.merge(pair(from, to), " " + from + " o_o " + f.getOrDefault("message", "") + "-_-", String::concat);
                return bool(true);
            }
            case "getPrivateChat":
                return string(privateChats.getOrDefault(pair(f.getOrDefault("person1", ""), f.getOrDefault("person2", "")), ""));
            case "getAllPrivateChat": {
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map.Entry<String, String> c : privateChats.entrySet()) {
                    String[] two = c.getKey().split("\n");
                    if (two[0].equals(me) || two[1].equals(me)) {
                        String other = two[0].equals(me) ? two[1] : two[0];
                        rows.add(row("UniqName", me + other, "Chat", c.getValue(), "ImagUrl", other));
                    }
                }
                return list("PrivateChat", rows);
            }
            default:
                return bool(false);
        }
    }

    Map<String, String> newUser(String name, String password) {
        Map<String, String> u = new LinkedHashMap<>();
        for (String t : USER_TAGS) u.put(t, "");
        u.put("ID", String.valueOf(++ids));
        u.put("Username", name);
        u.put("Password", password);
        u.put("IsAdmin", "false");
        users.put(name, u);
        return u;
    }

    boolean follows(String who, String whom) {
        return follows.stream().anyMatch(x -> x[0].equals(who) && x[1].equals(whom));
    }

    boolean liked(String postid, String who) {
        return likes.stream().anyMatch(l -> l[1].equals(postid) && l[2].equals(who));
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "\n" + b : b + "\n" + a;
    }

    static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Rows (to-size, to]: "to" counts the rows that the app has asked for so far. */
    static <T> List<T> window(List<T> rows, String to, int size) {
        int end = Math.min(rows.size(), number(to, size));
        return rows.subList(Math.min(end, Math.max(0, number(to, size) - size)), end);
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String string(String value) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://service.example/\">" + xml(value) + "</string>";
    }

    static String bool(boolean value) {
        return string(String.valueOf(value));
    }

    static String list(String item, List<Map<String, String>> rows) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOf" + item + ">");
        for (Map<String, String> r : rows) {
            sb.append('<').append(item).append('>');
            r.forEach((k, v) -> sb.append('<').append(k).append('>').append(xml(v)).append("</").append(k).append('>'));
            sb.append("</").append(item).append('>');
        }
        return sb.append("</ArrayOf").append(item).append('>').toString();
    }

    /** server.php: stores the first file of a multipart POST and answers its new name. */
    String upload(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) return "error";
        byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""))
                .getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                file.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                String name = "img" + (++ids) + ".png";
                uploads.put(name, file.toByteArray());
                return name;
            }
            start = next;
        }
        return "error";
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
