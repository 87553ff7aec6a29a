// Stand-in for the app's backend (local test server, not the real service): profile sums, head photo, personal data, wallet, ads, team, withdrawals, version.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.FAIL;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;

/** Signed-in user's data (MeFragment, lists paged by page/num) and the app version check. */
final class UserApi {
    private UserApi() {}

    static void install(StubServer s) {
        Store st = s.store();

        s.routeAuth("/api/User/getUserInfo", (r, u) -> ok("获取成功", obj(
                "income", Store.money(u.income), "today", Store.money(u.today), "withdraw", Store.money(u.withdraw))));

        // Multipart token + img; data.url is the bare file name (the app loads it from /uploads/), kept as the user's photo.
        s.routeAuth("/api/User/uploadHead", (r, u) -> {
            String saved = r.files.get("img");
            if (saved == null) return fail(FAIL, "请选择图片");
            u.photo = saved;
            return ok("上传成功", obj("url", saved));
        });

        s.routeAuth("/api/User/getPersonal", (r, u) -> {
            Store.Personal p = st.personal(u);
            return p == null ? ok("获取成功", obj("province", "", "city", "", "district", "", "address", "", "name", ""))
                    : ok("获取成功", obj("province", p.province, "city", p.city, "district", p.district, "address", p.address,
                    "name", p.name, "pid", p.pid, "cid", p.cid, "did", p.did));
        });

        // InfoActivity sends name, province, city, district, address and the picked ids pid, cid, did.
        s.routeAuth("/api/User/setPersonal", (r, u) -> {
            Store.Personal p = new Store.Personal();
            p.userId = u.id;
            p.name = r.get("name"); p.province = r.get("province"); p.city = r.get("city");
            p.district = r.get("district"); p.address = r.get("address");
            if (p.name.isEmpty() || p.province.isEmpty() || p.city.isEmpty() || p.district.isEmpty() || p.address.isEmpty())
                return fail(FAIL, "请填写完整信息");
            Store.Personal old = st.personal(u);
            p.pid = pick(r.get("pid"), old == null ? "" : old.pid);   // ids are sent empty unless picked this time
            p.cid = pick(r.get("cid"), old == null ? "" : old.cid);
            p.did = pick(r.get("did"), old == null ? "" : old.did);
            st.savePersonal(p);
            return ok("保存成功", null);
        });

        // data.log: a page of the wallet log, newest first; data.user: money = balance (income - withdrawn), without = withdrawn.
        s.routeAuth("/api/User/myWallet", (r, u) -> {
            List<Map<String, Object>> log = new ArrayList<>();
            for (Store.WalletLog w : page(r, st.walletLog(u)))
                log.add(obj("add_time", String.valueOf(w.addTime), "remark", w.remark, "type", w.type, "money", w.money));
            BigDecimal income = u.income == null ? BigDecimal.ZERO : u.income, out = u.withdraw == null ? BigDecimal.ZERO : u.withdraw;
            return ok("获取成功", obj("log", log, "user", obj("money", Store.money(income.subtract(out)), "without", Store.money(out))));
        });

        s.routeAuth("/api/Adv/getAdvBannerList", (r, u) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Ad a : page(r, st.ads()))
                out.add(obj("id", a.id, "title", a.title, "url", a.url, "content", a.content));
            return ok("获取成功", out);
        });

        s.routeAuth("/api/User/myMemberList", (r, u) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.User m : page(r, st.members(u)))
                out.add(obj("id", m.id, "phone", m.phone, "nickname", m.nickname, "add_time", String.valueOf(m.addTime)));
            return ok("获取成功", out);
        });

        s.routeAuth("/api/Withdraw/withdrawLogList", (r, u) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Withdraw w : page(r, st.withdraws(u)))
                out.add(obj("id", w.id, "money", w.money, "status", w.status, "add_time", String.valueOf(w.addTime)));
            return ok("获取成功", out);
        });

        // Store.version (seed.json "version"; md5 and size of the placeholder package StubServer writes).
        // The app prefixes "http://" to appup_upload_url, so it is host + path here.
        s.route("/api/Version/upVersion", r -> {
            Store.Version v = st.version();
            String url = v.appupUploadUrl.startsWith("/") ? r.host() + v.appupUploadUrl : v.appupUploadUrl;
            return ok("获取成功", obj("appup_code", v.appupCode, "appup_discript", v.appupDiscript,
                    "appup_edition", v.appupEdition, "appup_upload_url", url, "appup_size", v.appupSize,
                    "md5", v.md5, "appup_status", v.appupStatus));
        });
    }

    private static String pick(String sent, String old) { return sent.isEmpty() ? old : sent; }
}
