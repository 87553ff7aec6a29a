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

    /** Shape of seed.json (snake_case keys). */
    static final class Seed {
        String voiceCaller;
        Version version;
        Map<String, Image> images = new LinkedHashMap<>();
        List<User> users = new ArrayList<>();
        List<Ad> ads = new ArrayList<>();
        List<Withdraw> withdraws = new ArrayList<>();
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

    public Version version() { return seed.version; }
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
