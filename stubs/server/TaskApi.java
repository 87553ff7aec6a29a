// Stand-in for the app's backend (local test server, not the real service): task halls, accepting and submitting tasks, free trials, posting and paying for ads.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.StubServer.FAIL;
import static server.StubServer.OK;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;

/**
 * From TaskListActivity, TaskInfoActivity, SubmitTaskListActivity, SubmitTaskInfoActivity,
 * TaskLogListActivity, LingyongListActivity, AddAdActivity and SendTaskTwoActivity.
 */
final class TaskApi {
    private TaskApi() {}

    static void install(StubServer s) {
        Store st = s.store();

        // Rows: accept 1 = not accepted by this user, 2 = accepted; status 3 = claims left (surplus), 4 = all claimed.
        s.routeAuth("/api/Task/getTaskList", (r, u) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Task t : page(r, st.hall(r.intOf("type", 0))))
                out.add(obj("id", t.id, "title", t.title, "unit_price", t.unitPrice, "accept", st.acceptOf(u, t) == null ? 1 : 2,
                        "status", t.status(), "surplus", String.valueOf(t.surplus()), "url", t.images.get(0)));
            return ok("获取成功", out);
        });

        s.route("/api/Task/getTaskInfo", r -> {
            Store.Task t = st.task(r.get("tid"));
            if (t == null || !t.published) return fail(FAIL, "任务不存在");
            return ok("获取成功", obj("id", t.id, "title", t.title, "content", t.content, "url", t.images));
        });

        // CommonData: desc "success", or "fail" with the reason in info.
        s.route("/api/Task/acceptTask", withDesc(s.authed((r, u) -> {
            Store.Task t = st.task(r.get("tid"));
            if (t == null || !t.published) return fail(FAIL, "任务不存在");
            if (st.acceptOf(u, t) != null) return fail(FAIL, "您已领取过该任务");
            if (t.surplus() == 0) return fail(FAIL, "该任务已被领完");
            st.accept(u, t, System.currentTimeMillis() / 1000);
            return ok("领取成功", null);
        })));

        // Accepted, not yet submitted tasks of one hall.
        s.routeAuth("/api/Task/getMyAcceptTaskList", (r, u) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Accept a : page(r, st.accepts(u, r.intOf("type", 0), 0))) {
                Store.Task t = st.task(a.tid);
                out.add(obj("tid", t.id, "title", t.title, "url", t.images.get(0)));
            }
            return ok("获取成功", out);
        });

        // Multipart token + img; data.url is the image's path under the host ("/uploads/<name>").
        s.routeAuth("/api/Task/uploadTaskImg", (r, u) -> {
            String saved = r.files.get("img");
            return saved == null ? fail(FAIL, "请选择图片") : ok("上传成功", obj("url", "/uploads/" + saved));
        });

        // Submits proof (task_url from uploadTaskImg) for an accepted task: status 0 -> 1 (待审核).
        s.route("/api/Task/finishTask", withDesc(s.authed((r, u) -> {
            Store.Task t = st.task(r.get("tid"));
            Store.Accept a = t == null ? null : st.acceptOf(u, t);
            if (a == null) return fail(FAIL, "您还没有领取该任务");
            if (a.status != 0) return fail(FAIL, "该任务已提交，请勿重复提交");
            if (!s.isUpload(r.get("task_url"))) return fail(FAIL, "请上传任务截图");
            a.status = 1;
            a.taskUrl = r.get("task_url");
            return ok("提交成功，请等待审核", null);
        })));

        s.routeAuth("/api/Task/getTaskLog", (r, u) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Accept a : page(r, st.accepts(u, null, null))) {
                Store.Task t = st.task(a.tid);
                out.add(obj("id", a.id, "tid", t.id, "title", t.title, "add_time", String.valueOf(a.addTime),
                        "status", a.status, "url", t.images.get(0)));
            }
            return ok("获取成功", out);
        });

        s.routeAuth("/api/Adv/getMyFreeTrialList", (r, u) -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.FreeTrial f : page(r, st.freeTrials(u)))
                out.add(obj("title", f.title, "add_time", String.valueOf(f.addTime), "status", f.status, "url", f.url));
            return ok("获取成功", out);
        });

        // An ad: title, desc, task_url ("|"-joined uploaded image paths), unit_price, amount, total_price.
        s.routeAuth("/api/Task/sendTask", (r, u) -> {
            String title = r.get("title"), desc = r.get("desc");
            if (title.isEmpty()) return fail(FAIL, "任务标题为空");
            if (desc.isEmpty()) return fail(FAIL, "任务描述为空");
            List<String> images = new ArrayList<>();
            for (String url : r.get("task_url").split("\\|")) if (!url.trim().isEmpty()) images.add(url.trim());
            if (images.isEmpty()) return fail(FAIL, "任务配图为空");
            for (String url : images) if (!s.isUpload(url)) return fail(FAIL, "配图不存在，请重新上传");
            BigDecimal unit = decimal(r.get("unit_price")), total = decimal(r.get("total_price"));
            int amount = r.intOf("amount", 0);
            if (unit == null || unit.signum() <= 0) return fail(FAIL, "任务单价有误");
            if (amount <= 0) return fail(FAIL, "总数量有误");
            BigDecimal expected = unit.multiply(BigDecimal.valueOf(amount)).setScale(2, RoundingMode.HALF_UP);
            if (total == null || total.compareTo(expected) != 0) return fail(FAIL, "总价有误");
            Store.Task t = st.postTask(u, title, desc, images, unit, amount, expected);
            return ok("发布成功，请支付", obj("task_code", t.taskCode, "unit_price", t.unitPrice,
                    "amount", String.valueOf(t.amount), "total_price", t.totalPrice));
        });

        // type 3 = paying for a posted ad, order_id its task_code; data.data is the order string for the payment SDK.
        s.routeAuth("/api/Alipay/createOrder", (r, u) -> {
            if (!r.get("type").equals("3")) return fail(FAIL, "订单类型错误");
            Store.Task t = st.taskByCode(r.get("order_id"));
            if (t == null || !u.id.equals(t.ownerId)) return fail(FAIL, "订单不存在");
            String biz = StubServer.json(obj("out_trade_no", t.taskCode, "total_amount", t.totalPrice,
                    "subject", t.title, "product_code", "QUICK_MSECURITY_PAY"));
            // Unlike a real Alipay app-pay order string, which is signed and carries app_id,
            // timestamp, sign_type and sign, this one is unsigned and has none of those fields. It
            // holds only biz_content, charset, method and version, plus out_trade_no and
            // total_amount repeated at the top level.
            String order = "biz_content=" + URLEncoder.encode(biz, "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&out_trade_no=" + t.taskCode + "&total_amount=" + t.totalPrice + "&version=1.0";
            return ok("下单成功", obj("data", order));
        });
    }

    /** Adds the "desc" CommonData callers test: "success" for code 100, else "fail". */
    private static StubServer.Handler withDesc(StubServer.Handler h) {
        return r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) h.handle(r);
            m.put("desc", Integer.valueOf(OK).equals(m.get("code")) ? "success" : "fail");
            return m;
        };
    }

    private static BigDecimal decimal(String s) {
        try { return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP); } catch (RuntimeException e) { return null; }
    }
}
