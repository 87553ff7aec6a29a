// Stand-in for the app's backend (local test server, not the real service): profile sums, ads, team, withdrawals, version.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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

        // The app prefixes "http://" to appup_upload_url, so it is host + path here.
        s.route("/api/Version/upVersion", r -> {
            Store.Version v = st.version();
            String url = v.appupUploadUrl.startsWith("/") ? r.host() + v.appupUploadUrl : v.appupUploadUrl;
            return ok("获取成功", obj("appup_code", v.appupCode, "appup_discript", v.appupDiscript,
                    "appup_edition", v.appupEdition, "appup_upload_url", url, "appup_size", v.appupSize,
                    "md5", v.md5, "appup_status", v.appupStatus));
        });
    }
}
