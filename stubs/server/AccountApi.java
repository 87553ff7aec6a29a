// Stand-in for the app's backend (local test server, not the real service): sign-up, sign-in, codes, tokens.
package server;

import java.util.Map;
import java.util.regex.Pattern;

import static server.StubServer.FAIL;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.reply;

/** Account endpoints, from RegisterActivity, SmsLoginFragment, SplashActivity, MainActivity, MeFragment. */
final class AccountApi {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** Same rule as the app's checkPw: 6-18 letters and digits, not all of one kind. */
    private static final Pattern PASSWORD = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");

    private AccountApi() {}

    static void install(StubServer s) {
        Store st = s.store();

        s.route("/api/Index/sendCode", r -> {
            String phone = r.first("phone", "telphone");
            if (!PHONE.matcher(phone).matches()) return fail(FAIL, "手机号码格式不正确");
            st.newCode(phone, "sms");
            return ok("验证码已发送", null);
        });

        s.route("/public/business/Login/sendVoiceCode", r -> {
            String phone = r.first("tel", "telphone", "phone");
            if (!PHONE.matcher(phone).matches()) return fail(FAIL, "手机号码格式不正确");
            st.newCode(phone, "voice");
            return ok("语音验证码已发送，请注意接听来电", obj("begin_tel", st.voiceCaller()));
        });

        // 200 = registered (SmsLoginFragment only sends codes then), 100 = not registered.
        s.route("/public/business/Login/checkTel", r -> {
            String phone = r.first("telphone", "phone", "tel");
            if (!PHONE.matcher(phone).matches()) return fail(FAIL, "手机号码格式不正确");
            return st.userByPhone(phone) != null ? reply(200, "该手机号已注册", null) : ok("该手机号未注册", null);
        });

        s.route("/api/Index/register", r -> {
            String phone = r.first("phone", "telphone"), code = r.get("code");
            String password = r.get("password"), invite = r.get("invite_code");
            if (!PHONE.matcher(phone).matches()) return fail(FAIL, "手机号码格式不正确");
            if (st.userByPhone(phone) != null) return fail(FAIL, "该手机号已注册，请直接登录");
            if (code.isEmpty()) return fail(FAIL, "请输入短信验证码");
            if (!st.codeMatches(phone, code)) return fail(FAIL, "验证码错误或已过期");
            if (invite.isEmpty()) return fail(FAIL, "请输入邀请码");
            Store.User inviter = st.userByInvite(invite);
            if (inviter == null) return fail(FAIL, "邀请码不存在");
            if (!PASSWORD.matcher(password).matches()) return fail(FAIL, "密码应为6-18位字母和数字的组合");
            st.consumeCode(phone);
            st.addUser(phone, password, inviter);
            return ok("注册成功", null);
        });

        // type 1: phone + password; type 2: phone + SMS/voice code (registered phones only).
        s.route("/api/Index/login", r -> {
            String phone = r.first("telphone", "phone");
            String type = r.get("type");
            if (type.isEmpty()) type = r.get("password").isEmpty() ? "2" : "1";
            if (!PHONE.matcher(phone).matches()) return fail(FAIL, "手机号码格式不正确");
            Store.User u = st.userByPhone(phone);
            if (u == null) return fail(FAIL, "该手机号未注册");
            if (type.equals("1")) {
                if (r.get("password").isEmpty()) return fail(FAIL, "请输入密码");
                if (!u.checkPassword(r.get("password"))) return fail(FAIL, "密码错误");
            } else if (type.equals("2")) {
                if (!st.codeMatches(phone, r.get("code"))) return fail(FAIL, "验证码错误或已过期");
                st.consumeCode(phone);
            } else {
                return fail(FAIL, "登录方式错误");
            }
            u.device.put("s_id", r.get("s_id"));
            u.device.put("s_name", r.get("s_name"));
            u.device.put("name", r.get("name"));
            st.issueToken(u);
            return ok("登录成功", loginData(u));
        });

        // Same token back: the caller stores it again.
        s.routeAuth("/api/Index/checkoutToken", (r, u) -> ok("验证成功", obj("token", u.token)));

        s.routeAuth("/api/User/logOut", (r, u) -> {
            st.dropToken(r.get("token"));
            return ok("退出成功", null);
        });

        // SplashActivity.getStatusRequest (posts only "id"; not called by the app today).
        s.route("/public/business/Enter/getStatus", r -> {
            Store.User u = st.userById(r.get("id"));
            return u == null ? fail(FAIL, "用户不存在") : ok("获取成功", loginData(u));
        });
    }

    /** LoginData.data, plus "type" and "phone". */
    static Map<String, Object> loginData(Store.User u) {
        return obj("id", u.id, "is_enter", u.isEnter, "photo", u.photo, "nickname", u.nickname,
                "token", u.token, "is_delivery", u.isDelivery, "send_price", u.sendPrice,
                "type", u.type, "phone", u.phone);
    }
}
