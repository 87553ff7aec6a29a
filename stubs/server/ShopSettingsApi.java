// Stand-in for the app's backend (local test server, not the real service): shop settings, rider delivery, shop QR code.
package server;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static server.StubServer.FAIL;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;

/**
 * The shop owner's settings (SettingActivity and the screens it opens), keyed by the shop's user id
 * ("bid", or "uid" for the QR code): intro, covered areas, freight mode and rider delivery. A shop's
 * settings start from shopsettings.json and live with its Store.User, so a store reset starts them anew.
 */
final class ShopSettingsApi {
    private ShopSettingsApi() {}

    static final BigDecimal RIDER_MIN_SEND_PRICE = new BigDecimal("10");

    static final class Area { String name, lat, lng, citycode; }

    static final class Shop {
        String desc = "", freightMode = "0", isOpenrider = "0", lng = "", lat = "";
        List<Area> area = new ArrayList<>();
    }

    private static final class Seed { Map<String, Shop> shops; }

    static void install(StubServer s) {
        Store st = s.store();
        String seedJson = readSeed();
        // Identity keys: a reset replaces every Store.User, and with them their settings.
        Map<Store.User, Shop> shops = new WeakHashMap<>();
        ShopOf shopOf = u -> shops.computeIfAbsent(u, k -> {
            Shop seeded = Store.SEED_GSON.fromJson(seedJson, Seed.class).shops.get(u.id);
            return seeded != null ? seeded : new Shop();
        });

        s.route("/public/business/Mine/getSet", r -> {
            Store.User u = st.userById(r.first("bid", "uid"));
            if (u == null) return fail(FAIL, "店铺不存在");
            Shop shop = shopOf.get(u);
            List<Map<String, Object>> area = new ArrayList<>();
            for (Area a : shop.area) area.add(obj("name", a.name, "lat", a.lat, "lng", a.lng, "citycode", a.citycode));
            return ok("获取成功", obj("desc", shop.desc, "freight_mode", shop.freightMode, "send_price", u.sendPrice,
                    "is_openrider", shop.isOpenrider, "lng", shop.lng, "lat", shop.lat,
                    "n", String.valueOf(area.size()), "area", area));
        });

        // The intro ("desc", 5 to 140 characters) and/or the covered areas ("area": a JSON list of
        // {name, lat, lng, citycode}, with the shop's "lng"/"lat" kept when sent).
        s.route("/public/business/Mine/set", r -> {
            Store.User u = st.userById(r.first("bid", "uid"));
            if (u == null) return fail(FAIL, "店铺不存在");
            boolean hasDesc = r.fields.containsKey("desc"), hasArea = r.fields.containsKey("area");
            if (!hasDesc && !hasArea) return fail(FAIL, "没有要保存的设置");
            String desc = r.get("desc");
            if (hasDesc && (desc.length() < 5 || desc.length() > 140)) return fail(FAIL, "简介，5-140个字");
            List<Area> area = null;
            if (hasArea) {
                try {
                    area = Store.SEED_GSON.fromJson(r.get("area"), new TypeToken<List<Area>>() {}.getType());
                } catch (JsonParseException e) {
                    return fail(FAIL, "小区数据有误");
                }
                if (area == null) area = Collections.emptyList();
                for (Area a : area) if (a == null || a.name == null || a.name.trim().isEmpty()) return fail(FAIL, "小区数据有误");
            }
            Shop shop = shopOf.get(u);
            if (hasDesc) shop.desc = desc;
            if (hasArea) {
                shop.area = new ArrayList<>(area);
                if (!r.get("lng").isEmpty() && !r.get("lat").isEmpty()) { shop.lng = r.get("lng"); shop.lat = r.get("lat"); }
            }
            return ok("保存成功", null);
        });

        s.route("/public/business/Mine/setFeeType", r -> {
            Store.User u = st.userById(r.first("bid", "uid"));
            if (u == null) return fail(FAIL, "店铺不存在");
            if (!isMode(r.get("freight_mode"))) return fail(FAIL, "请选择运费分摊方式!");
            shopOf.get(u).freightMode = r.get("freight_mode");
            return ok("设置成功", null);
        });

        // is_openrider 1 opens with the freight mode sent (1 to 5), raising the send price to 10 when
        // lower; 0 closes and clears the freight mode.
        s.route("/public/business/Mine/setThirdDistribution", r -> {
            Store.User u = st.userById(r.first("bid", "uid"));
            if (u == null) return fail(FAIL, "店铺不存在");
            Shop shop = shopOf.get(u);
            switch (r.get("is_openrider")) {
                case "1":
                    if (!isMode(r.get("freight_mode"))) return fail(FAIL, "请选择运费分摊方式!");
                    shop.freightMode = r.get("freight_mode");
                    shop.isOpenrider = "1";
                    if (price(u.sendPrice).compareTo(RIDER_MIN_SEND_PRICE) < 0) u.sendPrice = Store.money(RIDER_MIN_SEND_PRICE);
                    return ok("骑手送货已开启", null);
                case "0":
                    shop.isOpenrider = "0";
                    shop.freightMode = "0";
                    return ok("骑手送货已关闭", null);
                default:
                    return fail(FAIL, "参数错误");
            }
        });

        // data.shopcode: the path of a PNG QR code of the shop's link, written into the uploads folder.
        s.route("/public/business/Wxhelp/downloadShopCodeUrl", r -> {
            Store.User u = st.userById(r.first("uid", "bid"));
            if (u == null) return fail(FAIL, "店铺不存在");
            String name = "shopcode_" + u.id + ".png";
            writeQr(shopLink(r, u), s.uploadsDir().resolve(name));
            return ok("获取成功", obj("shopcode", "/uploads/" + name));
        });
    }

    private interface ShopOf { Shop get(Store.User u); }

    /** The link a customer's scan opens: the shop's page on this server. */
    static String shopLink(StubServer.Req r, Store.User u) {
        return "http://" + r.host() + "/shop?bid=" + u.id;
    }

    private static boolean isMode(String mode) {
        return mode.length() == 1 && mode.charAt(0) >= '1' && mode.charAt(0) <= '5';
    }

    private static BigDecimal price(String s) {
        try { return new BigDecimal(s); } catch (RuntimeException e) { return BigDecimal.ZERO; }
    }

    private static void writeQr(String text, Path file) throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        ImageIO.write(img, "png", file.toFile());
    }

    /** shopsettings.json: on the class path beside this class, else stubs/server/ up from cwd. */
    private static String readSeed() {
        try (InputStream in = ShopSettingsApi.class.getResourceAsStream("shopsettings.json")) {
            if (in != null) return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
            for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/shopsettings.json");
                if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read shopsettings.json", e);
        }
        throw new IllegalStateException("shopsettings.json not found");
    }
}
