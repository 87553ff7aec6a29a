// Stand-in for the app's backend (local test server, not the real service): HTTP plumbing, routing, replies, multipart uploads, /uploads/.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * In-memory stand-in server. Every request goes through one table from path (e.g.
 * "/api/Index/login") to handler; the host part of the app's URLs is ignored. Each endpoint
 * group adds its routes in a static install(StubServer) (AccountApi, UserApi, TaskApi); add new groups
 * to the constructor.
 */
public final class StubServer {
    public static final int OK = 100, FAIL = 101, TOKEN_EXPIRED = 310;

    public interface Handler { Object handle(Req req) throws Exception; }
    public interface UserHandler { Object handle(Req req, Store.User user) throws Exception; }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Store store;
    private final Path uploads;
    private HttpServer http;
    private ExecutorService pool;

    private StubServer(Store store) throws IOException {
        this.store = store;
        this.uploads = Files.createTempDirectory("stub-uploads");
        AccountApi.install(this);
        UserApi.install(this);
        GoodsApi.install(this);
        OrderApi.install(this);
        TaskApi.install(this);
        ShopSettingsApi.install(this);
    }

    // ---------------------------------------------------------------- lifecycle / public API

    /** Starts on 127.0.0.1:port (0 = any free port), seeded from seed.json. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(new Store(readSeed()));
            s.writeImages();
            s.writeApk();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.pool);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub-server] listening on " + s.baseUrl());
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        deleteUploads(true);
    }

    /** Back to the seed: users, tokens, codes and uploaded files. */
    public void reset() {
        synchronized (store) {
            store.reset();
            down = false;
            deleteUploads(false);
            writeImages();
            writeApk();
        }
    }

    /** Last SMS/voice code generated for the phone, or null. */
    public String lastCode(String phone) { synchronized (store) { return store.lastCode(phone); } }

    /** The live token of the user with that phone, or null when signed out / unknown. */
    public String tokenOf(String phone) {
        synchronized (store) {
            Store.User u = store.userByPhone(phone);
            return u == null ? null : u.token;
        }
    }

    public Store store() { return store; }
    public Path uploadsDir() { return uploads; }

    // ---------------------------------------------------------------- routing

    public void route(String path, Handler h) { routes.put(path, h); }

    /** A route that needs the "token" field; an unknown token answers 310. */
    public void routeAuth(String path, UserHandler h) { route(path, authed(h)); }

    /** The handler behind routeAuth, for callers that wrap it. */
    public Handler authed(UserHandler h) {
        return req -> {
            Store.User u = store.userByToken(req.get("token"));
            return u == null ? fail(TOKEN_EXPIRED, "登录已失效，请重新登录") : h.handle(req, u);
        };
    }

    /** True when url is "/uploads/<name>" of a file that is in the uploads folder. */
    public boolean isUpload(String url) {
        if (url == null || !url.startsWith("/uploads/")) return false;
        Path f = uploads.resolve(url.substring("/uploads/".length())).normalize();
        return f.startsWith(uploads) && !f.equals(uploads) && Files.isRegularFile(f);
    }

    /** While a test sets this, each request's connection is closed unanswered, as when the network drops. */
    public volatile boolean down;

    private void serve(HttpExchange ex) throws IOException {
        try {
            if (down) return;
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                serveFile(ex, path.substring("/uploads/".length()));
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8", json(fail(404, "no such endpoint: " + path)));
                return;
            }
            Req req = new Req(ex, uploads);
            Object answer;
            synchronized (store) {
                answer = h.handle(req);
            }
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(fail(500, "server error: " + e)));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- replies

    /** {code:100, info, data} (data left out when null). */
    public static Map<String, Object> ok(String info, Object data) { return reply(OK, info, data); }

    public static Map<String, Object> fail(int code, String info) { return reply(code, info, null); }

    public static Map<String, Object> reply(int code, String info, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("info", info == null ? "" : info);
        if (data != null) m.put("data", data);
        return m;
    }

    /** Ordered map from key/value pairs: obj("id", "1", "title", "x"). */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** One page of a list: "page" is 1-based (default 1), "num" its size (default 10). */
    public static <T> List<T> page(Req req, List<T> all) {
        int page = Math.max(1, req.intOf("page", 1));
        int num = Math.min(100, Math.max(1, req.intOf("num", 10)));
        long from = (long) (page - 1) * num;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + num)));
    }

    static String json(Object o) { return GSON.toJson(o); }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    // ---------------------------------------------------------------- request fields

    /**
     * Form fields of a request: query string, then an x-www-form-urlencoded or multipart/form-data
     * body (body wins). Multipart file parts are saved in the uploads folder under a new name.
     */
    public static final class Req {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> fields = new HashMap<>();
        /** Multipart file parts: field name -> saved file name in the uploads folder. */
        public final Map<String, String> files = new HashMap<>();

        Req(HttpExchange ex, Path uploads) throws IOException {
            exchange = ex;
            path = ex.getRequestURI().getPath();
            parseForm(ex.getRequestURI().getRawQuery(), fields);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), fields);
            } else if (type.toLowerCase().startsWith("multipart/form-data")) {
                Matcher b = BOUNDARY.matcher(type);
                if (b.find()) parseMultipart(readAll(ex.getRequestBody()), b.group(1) != null ? b.group(1) : b.group(2), uploads);
            }
        }

        private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);
        private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

        private void parseMultipart(byte[] body, String boundary, Path uploads) throws IOException {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delim, 0);
            while (at >= 0) {
                int start = at + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;   // closing delimiter
                start += 2;                                                                           // CRLF after it
                int next = indexOf(body, delim, start);
                int headEnd = indexOf(body, crlf2, start);
                if (next < 0 || headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int from = headEnd + 4, to = Math.max(from, next - 2);                             // CRLF before next
                Matcher n = NAME.matcher(head), f = FILENAME.matcher(head);
                if (n.find()) {
                    String name = unquote(n.group(1));
                    if (!f.find()) {
                        fields.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
                    } else if (to > from) {
                        String saved = Store.randomHex(8) + "." + extension(unquote(f.group(1)), head);
                        Files.write(uploads.resolve(saved), Arrays.copyOfRange(body, from, to));
                        files.put(name, saved);
                    }
                }
                at = next;
            }
        }

        private static String unquote(String s) { return s.replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r"); }

        /** The file name's extension (letters and digits only), else one from the part's type. */
        private static String extension(String fileName, String head) {
            int dot = fileName.lastIndexOf('.');
            String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
            if (ext.matches("[a-z0-9]{1,5}")) return ext;
            String h = head.toLowerCase();
            return h.contains("image/png") ? "png" : h.contains("image/jpeg") ? "jpg" : "bin";
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }

        /** The trimmed field, or "" when absent. */
        public String get(String key) {
            String v = fields.get(key);
            return v == null ? "" : v.trim();
        }

        /** The first non-empty of several field names (e.g. "telphone", "phone"). */
        public String first(String... keys) {
            for (String k : keys) if (!get(k).isEmpty()) return get(k);
            return "";
        }

        public int intOf(String key, int def) {
            try { return Integer.parseInt(get(key)); } catch (NumberFormatException e) { return def; }
        }

        /** Host[:port] the client used, for absolute links without a scheme. */
        public String host() {
            String h = exchange.getRequestHeaders().getFirst("Host");
            return h != null ? h : "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }

        static void parseForm(String s, Map<String, String> into) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- /uploads/ files

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = uploads.resolve(URLDecoder.decode(name, "UTF-8")).normalize();
        if (!f.startsWith(uploads) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        String n = f.getFileName().toString().toLowerCase();
        String type = n.endsWith(".png") ? "image/png"
                : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f));
    }

    /** The seed's images: solid-colour PNGs written into the uploads folder. */
    private void writeImages() {
        try {
            for (Map.Entry<String, Store.Image> e : store.images().entrySet()) {
                Store.Image im = e.getValue();
                BufferedImage img = new BufferedImage(im.width, im.height, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(im.color).getRGB();
                for (int y = 0; y < im.height; y++) for (int x = 0; x < im.width; x++) img.setRGB(x, y, rgb);
                Path f = uploads.resolve(e.getKey()).normalize();
                Files.createDirectories(f.getParent());
                ImageIO.write(img, "png", f.toFile());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write seed images", e);
        }
    }

    /**
     * The version record's package: when its URL names a file under /uploads/, a small placeholder
     * is written there and the record's md5 and size are set from it.
     */
    private void writeApk() {
        Store.Version v = store.version;
        if (v == null || v.appupUploadUrl == null || !v.appupUploadUrl.startsWith("/uploads/")) return;
        try {
            byte[] apk = ("placeholder package " + v.appupEdition + " (" + v.appupCode + ")\n").getBytes(StandardCharsets.UTF_8);
            Path f = uploads.resolve(v.appupUploadUrl.substring("/uploads/".length())).normalize();
            Files.createDirectories(f.getParent());
            Files.write(f, apk);
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(apk);
            v.md5 = String.format("%032x", new java.math.BigInteger(1, d));
            v.appupSize = apk.length;
        } catch (Exception e) {
            throw new IllegalStateException("cannot write the placeholder package", e);
        }
    }

    private void deleteUploads(boolean andFolder) {
        try (Stream<Path> walk = Files.walk(uploads)) {
            walk.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(uploads)).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
        if (andFolder) uploads.toFile().delete();
    }

    // ---------------------------------------------------------------- seed

    /** seed.json: -Dstub.seed=file, else server/seed.json on the class path, else stubs/server/seed.json up from cwd. */
    static String readSeed() throws IOException {
        String prop = System.getProperty("stub.seed");
        if (prop != null) return new String(Files.readAllBytes(Paths.get(prop)), StandardCharsets.UTF_8);
        try (InputStream in = StubServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("seed.json not found (set -Dstub.seed=path)");
    }
}
