// Stand-in for the app's backend (local test server, not the real service): the shop's goods and categories, the official goods library.
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;

import static server.StubServer.FAIL;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;

/**
 * Goods endpoints, from GoodsFragment, GoodsGroupListActivity, GoodsListChangeActivity,
 * GoodsGroupHomeActivity and SelectAllGoodsFragment. A shop is a user (its id is sent as "bid" or
 * "id"); its categories and goods on sale are kept in order. Goods on sale are items of the
 * official library, at the shop's own price. State comes from goods.json and goes back to it when
 * the store is reset.
 */
final class GoodsApi {

    static final class LibItem { String id, goodsName, spec, goodsPhoto, marketprice; }
    static final class LibCate { String id, itemName; List<LibItem> all = new ArrayList<>(); }
    static final class Cate { String id, name; }
    static final class Sale { String gid, gcId, price; }
    static final class Shop { List<Cate> categories = new ArrayList<>(); List<Sale> goods = new ArrayList<>(); }

    /** Shape of goods.json (snake_case keys). */
    static final class Seed {
        Map<String, Store.Image> images = new LinkedHashMap<>();
        List<LibCate> library = new ArrayList<>();
        Map<String, Shop> shops = new LinkedHashMap<>();
    }

    private final StubServer server;
    private final Store st;
    private final String json;
    private Seed state;
    private Object seenSeed;

    private GoodsApi(StubServer server, String json) {
        this.server = server;
        this.st = server.store();
        this.json = json;
    }

    static void install(StubServer s) {
        final GoodsApi api;
        try {
            api = new GoodsApi(s, readGoods());
        } catch (IOException e) {
            throw new IllegalStateException("goods.json not found", e);
        }
        api.state();

        s.route("/public/business/Goods/getShopsManage", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            List<Object> out = new ArrayList<>();
            for (Cate c : shop.categories) {
                List<Object> goods = new ArrayList<>();
                for (Sale sale : shop.goods) {
                    if (!sale.gcId.equals(c.id)) continue;
                    LibItem it = api.item(sale.gid);
                    goods.add(obj("gid", sale.gid, "goods_name", it.goodsName, "goodsphoto", it.goodsPhoto,
                            "price", sale.price, "spec", it.spec));
                }
                out.add(obj("gcid", c.id, "name", c.name, "data", goods));
            }
            return ok("获取成功", out);
        });

        s.route("/public/business/Goods/getMyCate", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            List<Object> out = new ArrayList<>();
            for (Cate c : shop.categories) out.add(obj("id", c.id, "name", c.name));
            return ok("获取成功", out);
        });

        s.route("/public/business/Goods/addCate", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            String name = r.get("name");
            if (name.isEmpty()) return fail(FAIL, "请输入分类名称");
            if (api.cateByName(shop, name) != null) return fail(FAIL, "分类名称已存在");
            Cate c = new Cate();
            c.id = api.nextCateId();
            c.name = name;
            shop.categories.add(c);
            return ok("添加成功", null);
        });

        s.route("/public/business/Goods/upCate", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            Cate c = cate(shop, r.get("cid"));
            if (c == null) return fail(FAIL, "分类不存在");
            String name = r.get("name");
            if (name.isEmpty()) return fail(FAIL, "请输入分类名称");
            Cate same = api.cateByName(shop, name);
            if (same != null && same != c) return fail(FAIL, "分类名称已存在");
            c.name = name;
            return ok("修改成功", null);
        });

        // The category's goods leave the shop with it.
        s.route("/public/business/Goods/delCate", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            Cate c = cate(shop, r.get("cid"));
            if (c == null) return fail(FAIL, "分类不存在");
            shop.categories.remove(c);
            shop.goods.removeIf(sale -> sale.gcId.equals(c.id));
            return ok("删除成功", null);
        });

        // cids: every category of the shop, once each, in the new order.
        s.route("/public/business/Goods/trimCateOrd", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            List<String> ids = ids(r.get("cids"));
            Set<String> have = new HashSet<>();
            for (Cate c : shop.categories) have.add(c.id);
            if (ids.size() != have.size() || !have.equals(new HashSet<>(ids))) {
                return fail(FAIL, "分类已变化，请刷新后重试");
            }
            List<Cate> sorted = new ArrayList<>();
            for (String id : ids) sorted.add(cate(shop, id));
            shop.categories = sorted;
            return ok("排序成功", null);
        });

        // gids: goods on sale in the shop (one category's), once each, in the new order; they take
        // the places they held between themselves.
        s.route("/public/business/Goods/trimGoodsOrd", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            List<String> ids = ids(r.get("gids"));
            List<Integer> places = new ArrayList<>();
            List<Sale> sorted = new ArrayList<>();
            for (String id : ids) {
                Sale sale = sale(shop, id);
                if (sale == null || sorted.contains(sale)) return fail(FAIL, "商品已变化，请刷新后重试");
                sorted.add(sale);
                places.add(shop.goods.indexOf(sale));
            }
            places.sort(null);
            for (int i = 0; i < sorted.size(); i++) shop.goods.set(places.get(i), sorted.get(i));
            return ok("排序成功", null);
        });

        // The library, with this shop's is_sale ("1" on sale, "2" not) and its price for goods on sale.
        s.route("/public/business/Goods/getShopsLibrary", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            List<Object> out = new ArrayList<>();
            for (LibCate lc : api.state().library) {
                List<Object> all = new ArrayList<>();
                for (LibItem it : lc.all) {
                    Sale sale = sale(shop, it.id);
                    all.add(obj("id", it.id, "gc_id", lc.id, "goods_name", it.goodsName, "spec", it.spec,
                            "goods_photo", it.goodsPhoto, "marketprice", sale != null ? sale.price : it.marketprice,
                            "is_sale", sale != null ? "1" : "2"));
                }
                out.add(obj("item_name", lc.itemName, "all", all));
            }
            return ok("获取成功", out);
        });

        // type 1 puts a library item on sale at sale_pric in category gc_id (the library's category
        // of that id is added to the shop when missing), type 2 takes it off.
        s.route("/public/business/Goods/commoditGoods", r -> {
            Shop shop = api.shop(r);
            if (shop == null) return fail(FAIL, "商户不存在");
            String gid = r.get("gid");
            LibItem it = api.item(gid);
            if (it == null) return fail(FAIL, "商品不存在");
            Sale sale = sale(shop, gid);
            if (r.get("type").equals("2")) {
                if (sale == null) return fail(FAIL, "该商品未上架");
                shop.goods.remove(sale);
                return ok("下架成功", null);
            }
            if (!r.get("type").equals("1")) return fail(FAIL, "操作类型错误");
            if (sale != null) return fail(FAIL, "该商品已上架");
            BigDecimal price;
            try {
                price = new BigDecimal(r.get("sale_pric"));
            } catch (NumberFormatException e) {
                return fail(FAIL, "请输入正确的价格");
            }
            if (price.signum() <= 0) return fail(FAIL, "价格需大于0");
            String gcId = r.get("gc_id").isEmpty() ? api.libCateOf(gid).id : r.get("gc_id");
            if (cate(shop, gcId) == null) {
                LibCate lc = api.libCate(gcId);
                if (lc == null) return fail(FAIL, "分类不存在");
                Cate c = new Cate();
                c.id = lc.id;
                c.name = lc.itemName;
                shop.categories.add(c);
            }
            Sale added = new Sale();
            added.gid = gid;
            added.gcId = gcId;
            added.price = Store.money(price);
            shop.goods.add(added);
            return ok("上架成功", null);
        });
    }

    // ---------------------------------------------------------------- state

    /**
     * The goods state. Store.reset() puts a new seed object in the store; when it has, the goods
     * go back to goods.json too and the goods pictures (deleted with the uploads) are written again.
     */
    Seed state() {
        if (state == null || seenSeed != st.seed) {
            state = Store.SEED_GSON.fromJson(json, Seed.class);
            seenSeed = st.seed;
            writeImages();
        }
        return state;
    }

    /** The shop of the signed-in user named by "bid" or "id" (an empty one the first time), or null. */
    Shop shop(StubServer.Req r) {
        Seed s = state();
        Store.User u = st.userById(r.first("bid", "id"));
        if (u == null) return null;
        Shop shop = s.shops.get(u.id);
        if (shop == null) {
            shop = new Shop();
            s.shops.put(u.id, shop);
        }
        return shop;
    }

    LibItem item(String gid) {
        LibCate lc = libCateOf(gid);
        if (lc == null) return null;
        for (LibItem it : lc.all) if (it.id.equals(gid)) return it;
        return null;
    }

    LibCate libCateOf(String gid) {
        for (LibCate lc : state().library) for (LibItem it : lc.all) if (it.id.equals(gid)) return lc;
        return null;
    }

    LibCate libCate(String id) {
        for (LibCate lc : state().library) if (lc.id.equals(id)) return lc;
        return null;
    }

    Cate cateByName(Shop shop, String name) {
        for (Cate c : shop.categories) if (c.name.equals(name)) return c;
        return null;
    }

    /** Above every library and shop category id, so a new category never takes a library one's id. */
    String nextCateId() {
        long max = 0;
        for (LibCate lc : state().library) max = Math.max(max, Long.parseLong(lc.id));
        for (Shop shop : state().shops.values()) for (Cate c : shop.categories) max = Math.max(max, Long.parseLong(c.id));
        return String.valueOf(max + 1);
    }

    static Cate cate(Shop shop, String id) {
        for (Cate c : shop.categories) if (c.id.equals(id)) return c;
        return null;
    }

    static Sale sale(Shop shop, String gid) {
        for (Sale sale : shop.goods) if (sale.gid.equals(gid)) return sale;
        return null;
    }

    /** "5,2,9" as a list; "" as an empty one. */
    static List<String> ids(String joined) {
        return joined.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }

    private void writeImages() {
        try {
            for (Map.Entry<String, Store.Image> e : state.images.entrySet()) {
                Store.Image im = e.getValue();
                BufferedImage img = new BufferedImage(im.width, im.height, BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(im.color).getRGB();
                for (int y = 0; y < im.height; y++) for (int x = 0; x < im.width; x++) img.setRGB(x, y, rgb);
                Path f = server.uploadsDir().resolve(e.getKey()).normalize();
                Files.createDirectories(f.getParent());
                ImageIO.write(img, "png", f.toFile());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot write goods images", e);
        }
    }

    /** goods.json: beside -Dstub.seed, else server/goods.json on the class path, else stubs/server/goods.json up from cwd. */
    static String readGoods() throws IOException {
        String prop = System.getProperty("stub.seed");
        if (prop != null) {
            Path f = Paths.get(prop).toAbsolutePath().resolveSibling("goods.json");
            if (Files.isRegularFile(f)) return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
        }
        try (InputStream in = GoodsApi.class.getResourceAsStream("goods.json")) {
            if (in != null) return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/goods.json");
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("goods.json not found (put it beside -Dstub.seed)");
    }
}
