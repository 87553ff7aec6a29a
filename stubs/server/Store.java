// Stand-in for the app's backend (local test server, not the real service): in-memory state loaded from seed.json.
package server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** All server state. Callers hold the lock on this object (StubServer does it per request). */
public final class Store {
    static final long CODE_TTL_MS = 10 * 60 * 1000L;

    public static final class User {
        public String id, phone, password, nickname, photo, type, isEnter, isDelivery, sendPrice;
        public String inviteCode, inviterId;
        public long addTime;
        public BigDecimal income, today, withdraw;
        public transient String passwordHash, token;
        public transient Map<String, String> device = new HashMap<>();

        public void setPassword(String plain) { passwordHash = sha256(id + ":" + plain); password = null; }
        public boolean checkPassword(String plain) { return passwordHash != null && passwordHash.equals(sha256(id + ":" + plain)); }
    }

    public static final class Ad { public String id, title, url, content; }
    public static final class Withdraw { public String id, userId, money; public int status; public long addTime; }
    public static final class Image { public String color; public int width = 64, height = 64; }
    public static final class Version {
        public int appupCode; public long appupSize;
        public String appupDiscript, appupEdition, appupUploadUrl, md5, appupStatus;
    }

    /** A task of a hall (type 1 high, 2 normal, 3 free), or an ad a user posted (ownerId, taskCode; unpaid). */
    public static final class Task {
        public String id, title, content, unitPrice, totalPrice, ownerId, taskCode;
        public int type, amount, taken;
        public boolean published;
        public List<String> images = new ArrayList<>();

        public int surplus() { return Math.max(0, amount - taken); }
        /** 0 unpaid ad, 3 open (claims left), 4 all claimed. */
        public int status() { return !published ? 0 : surplus() > 0 ? 3 : 4; }
    }

    /** A task a user accepted: status 0 not submitted, 1 waiting for review, 2 done. */
    public static final class Accept { public String id, tid, userId, taskUrl; public int status; public long addTime; }
    /** A free-trial order: status -1 closed unpaid, 0 unpaid, 1 ordered, 2 shipped, 3 delivered. */
    public static final class FreeTrial { public String userId, title, url; public int status; public long addTime; }
    /** A wallet entry: type 1 income, 2 withdrawal. */
    public static final class WalletLog { public String userId, remark, money; public int type; public long addTime; }
    public static final class Personal { public String userId, province, city, district, address, name, pid, cid, did; }

    /** seed.json "task_halls": count tasks of one type; titles and contents cycle through subjects. */
    static final class Hall {
        int type, count, amount;
        String unitPrice;
        List<Subject> subjects = new ArrayList<>();
        List<String> images = new ArrayList<>();
        List<Integer> soldOut = new ArrayList<>();   // numbers in the hall (1-based) with no claims left
    }
    static final class Subject { String title, content; }
    /** seed.json "task_accepts": tasks ("13-23", "2,26") a user accepted, one hour apart from addTime. */
    static final class SeedAccept { String userId, tids; int status; long addTime; }

    /** Shape of seed.json (snake_case keys). */
    static final class Seed {
        String voiceCaller;
        Version version;
        Map<String, Image> images = new LinkedHashMap<>();
        List<User> users = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Withdraw> withdraws = new ArrayList<>();
        List<Hall> taskHalls = new ArrayList<>();
        List<SeedAccept> taskAccepts = new ArrayList<>();
        List<FreeTrial> freeTrials = new ArrayList<>();
        List<WalletLog> walletLogs = new ArrayList<>();
        List<Personal> personals = new ArrayList<>();
    }

    private static final class Code { String value; long expires; }

    static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String seedJson;
    Seed seed;
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();      // token -> user id
    private final Map<String, Code> codes = new HashMap<>();         // phone -> live code
    private final Map<String, String> lastCodes = new HashMap<>();   // phone -> last code generated
    private final Map<String, Task> tasks = new LinkedHashMap<>();   // id -> task, in id order
    private final List<Accept> accepts = new ArrayList<>();
    private final Map<String, Personal> personals = new HashMap<>(); // user id -> profile
    /**
     * The version record upVersion answers; StubServer sets md5 and size from the placeholder
     * package it writes. Seeded not newer than the app; a test may change it (e.g. appupCode).
     */
    public Version version;

    public Store(String seedJson) {
        this.seedJson = seedJson;
        reset();
    }

    /** Back to the seed: users, lists, no tokens, no codes. */
    public synchronized void reset() {
        seed = SEED_GSON.fromJson(seedJson, Seed.class);
        usersById.clear(); tokens.clear(); codes.clear(); lastCodes.clear();
        for (User u : seed.users) {
            u.setPassword(u.password);
            u.device = new HashMap<>();
            usersById.put(u.id, u);
        }
        version = seed.version;
        tasks.clear(); accepts.clear(); personals.clear();
        for (Hall h : seed.taskHalls) {
            for (int n = 1; n <= h.count; n++) {
                Task t = new Task();
                t.id = String.valueOf(tasks.size() + 1);
                t.type = h.type;
                t.published = true;
                Subject sub = h.subjects.get((n - 1) % h.subjects.size());
                t.title = sub.title + " #" + n;
                t.content = sub.content;
                t.unitPrice = h.unitPrice;
                t.amount = h.amount;
                t.taken = h.soldOut.contains(n) ? h.amount : (n * 3) % h.amount;
                for (int i = 0; i < 2; i++) t.images.add("/uploads/" + h.images.get((n - 1 + i) % h.images.size()));
                tasks.put(t.id, t);
            }
        }
        for (SeedAccept sa : seed.taskAccepts) {
            long time = sa.addTime;
            for (String range : sa.tids.split(",")) {
                String[] ab = range.trim().split("-");
                for (int id = Integer.parseInt(ab[0]); id <= Integer.parseInt(ab[ab.length - 1]); id++) {
                    Accept a = accept(userById(sa.userId), task(String.valueOf(id)), time);
                    a.status = sa.status;
                    if (a.status > 0) a.taskUrl = task(a.tid).images.get(0);
                    time += 3600;
                }
            }
        }
        for (Personal p : seed.personals) personals.put(p.userId, p);
    }

    // ---- users ----
    public User userById(String id) { return id == null ? null : usersById.get(id); }

    public User userByPhone(String phone) {
        for (User u : usersById.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User userByInvite(String inviteCode) {
        for (User u : usersById.values()) if (u.inviteCode != null && u.inviteCode.equalsIgnoreCase(inviteCode)) return u;
        return null;
    }

    public User addUser(String phone, String password, User inviter) {
        long max = 0;
        for (String id : usersById.keySet()) max = Math.max(max, Long.parseLong(id));
        User u = new User();
        u.id = String.valueOf(max + 1);
        u.phone = phone;
        u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.photo = "";
        u.type = "0";
        u.isEnter = "1";
        u.isDelivery = "0";
        u.sendPrice = "0.00";
        u.inviteCode = "A" + (10000 + max + 1);
        u.inviterId = inviter == null ? null : inviter.id;
        u.addTime = System.currentTimeMillis() / 1000;
        u.income = u.today = u.withdraw = BigDecimal.ZERO;
        u.setPassword(password);
        usersById.put(u.id, u);
        return u;
    }

    /** Users invited by this user, newest first. */
    public List<User> members(User of) {
        List<User> out = new ArrayList<>();
        for (User u : usersById.values()) if (of.id.equals(u.inviterId)) out.add(u);
        out.sort(Comparator.comparingLong((User u) -> u.addTime).reversed());
        return out;
    }

    // ---- tokens: one live session per user ----
    public String issueToken(User u) {
        if (u.token != null) tokens.remove(u.token);
        u.token = randomHex(16);
        tokens.put(u.token, u.id);
        return u.token;
    }

    public User userByToken(String token) {
        return token == null || token.isEmpty() ? null : userById(tokens.get(token));
    }

    public void dropToken(String token) {
        User u = userByToken(token);
        tokens.remove(token);
        if (u != null && token.equals(u.token)) u.token = null;
    }

    // ---- SMS / voice codes ----
    public String newCode(String phone, String channel) {
        Code c = new Code();
        c.value = String.format("%06d", RANDOM.nextInt(1000000));
        c.expires = System.currentTimeMillis() + CODE_TTL_MS;
        codes.put(phone, c);
        lastCodes.put(phone, c.value);
        System.out.println("[stub-server] " + channel + " code for " + phone + ": " + c.value);
        return c.value;
    }

    public boolean codeMatches(String phone, String code) {
        Code c = codes.get(phone);
        return c != null && c.value.equals(code) && System.currentTimeMillis() < c.expires;
    }

    public void consumeCode(String phone) { codes.remove(phone); }

    public String lastCode(String phone) { return lastCodes.get(phone); }

    // ---- seed lists ----
    public List<Ad> ads() { return Collections.unmodifiableList(seed.ads); }

    public List<Withdraw> withdraws(User of) {
        List<Withdraw> out = new ArrayList<>();
        for (Withdraw w : seed.withdraws) if (of.id.equals(w.userId)) out.add(w);
        out.sort(Comparator.comparingLong((Withdraw w) -> w.addTime).reversed());
        return out;
    }

    // ---- tasks ----
    /** Published tasks of a hall, in id order. */
    public List<Task> hall(int type) {
        List<Task> out = new ArrayList<>();
        for (Task t : tasks.values()) if (t.published && t.type == type) out.add(t);
        return out;
    }

    public Task task(String id) { return id == null ? null : tasks.get(id); }

    public Task taskByCode(String code) {
        for (Task t : tasks.values()) if (code != null && code.equals(t.taskCode)) return t;
        return null;
    }

    public Accept acceptOf(User u, Task t) {
        for (Accept a : accepts) if (a.userId.equals(u.id) && a.tid.equals(t.id)) return a;
        return null;
    }

    /** Records the claim (status 0) and takes one from the task's surplus. */
    public Accept accept(User u, Task t, long time) {
        Accept a = new Accept();
        a.id = String.valueOf(accepts.size() + 1);
        a.tid = t.id;
        a.userId = u.id;
        a.addTime = time;
        accepts.add(a);
        t.taken = Math.min(t.amount, t.taken + 1);
        return a;
    }

    /** The user's accepted tasks, newest first; a null type or status matches any. */
    public List<Accept> accepts(User u, Integer type, Integer status) {
        List<Accept> out = new ArrayList<>();
        for (Accept a : accepts)
            if (a.userId.equals(u.id) && (type == null || task(a.tid).type == type) && (status == null || a.status == status)) out.add(a);
        out.sort(Comparator.comparingLong((Accept a) -> a.addTime).thenComparing(a -> Integer.parseInt(a.id)).reversed());
        return out;
    }

    /** An ad posted by a user: an unpaid task (not in any hall) with a new task code. */
    public Task postTask(User u, String title, String content, List<String> images, BigDecimal unitPrice, int amount, BigDecimal total) {
        Task t = new Task();
        t.id = String.valueOf(tasks.size() + 1);
        t.type = 3;
        t.title = title;
        t.content = content;
        t.images.addAll(images);
        t.unitPrice = money(unitPrice);
        t.amount = amount;
        t.totalPrice = money(total);
        t.ownerId = u.id;
        t.taskCode = "T" + System.currentTimeMillis() / 1000 + String.format("%04d", tasks.size() + 1);
        tasks.put(t.id, t);
        return t;
    }

    // ---- free trials, wallet, profile ----
    public List<FreeTrial> freeTrials(User of) {
        List<FreeTrial> out = new ArrayList<>();
        for (FreeTrial f : seed.freeTrials) if (of.id.equals(f.userId)) out.add(f);
        out.sort(Comparator.comparingLong((FreeTrial f) -> f.addTime).reversed());
        return out;
    }

    public List<WalletLog> walletLog(User of) {
        List<WalletLog> out = new ArrayList<>();
        for (WalletLog w : seed.walletLogs) if (of.id.equals(w.userId)) out.add(w);
        out.sort(Comparator.comparingLong((WalletLog w) -> w.addTime).reversed());
        return out;
    }

    /** The saved profile, or null when the user has saved none. */
    public Personal personal(User of) { return personals.get(of.id); }

    public void savePersonal(Personal p) { personals.put(p.userId, p); }

    public Version version() { return version; }
    public String voiceCaller() { return seed.voiceCaller; }
    public Map<String, Image> images() { return seed.images; }

    // ---- helpers ----
    public static String money(BigDecimal v) {
        return (v == null ? BigDecimal.ZERO : v).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
