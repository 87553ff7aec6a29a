// Stand-in for the app's backend (local test server, not the real service): the shop's order details, from orders.json.
package server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.FAIL;
import static server.StubServer.fail;
import static server.StubServer.ok;

/** findOrderInfo (oid = order number): the order as orders.json holds it. Orders are read-only here. */
final class OrderApi {
    private OrderApi() {}

    private static final class Orders { List<Map<String, Object>> orders = new ArrayList<>(); }

    static void install(StubServer s) throws IOException {
        final List<Map<String, Object>> orders = StubServer.GSON.fromJson(readOrders(), Orders.class).orders;

        s.route("/public/business/Order/findOrderInfo", r -> {
            String oid = r.get("oid");
            for (Map<String, Object> o : orders) {
                if (oid.equals(o.get("ordernum"))) return ok("获取成功", o);
            }
            return fail(FAIL, "订单不存在");
        });
    }

    /** orders.json beside the seed: next to -Dstub.seed's file, else on the class path, else stubs/server up from cwd. */
    static String readOrders() throws IOException {
        String prop = System.getProperty("stub.seed");
        if (prop != null) {
            File f = Paths.get(prop).resolveSibling("orders.json").toFile();
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream in = OrderApi.class.getResourceAsStream("orders.json")) {
            if (in != null) return new String(StubServer.readAll(in), StandardCharsets.UTF_8);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/orders.json");
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IOException("orders.json not found (put it beside -Dstub.seed)");
    }
}
