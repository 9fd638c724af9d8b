// Part of the stand-in for the app's remote servers (see TeenServer): users, logins and sessions, the
// image captcha, password recovery and the SMS gateway (a stand-in that prints the code it would send).
package server;

import server.Http.Reply;
import server.Http.Req;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

final class Accounts {

    static final String COOKIE = "JSESSIONID";

    /** The profile fields /user/updateInfo writes (form fields "user.<name>"); they also make up the percent. */
    private static final List<String> PROFILE = Arrays.asList("sex", "group_level", "id_card", "city",
            "province", "grade", "entrance_time", "user_group", "sclass", "pwd_answer", "user_name",
            "pwd_question", "school", "real_name");

    /** One client, known by its cookie (or, for a client without cookies, by its address). */
    static final class Session {
        final String id;
        String captcha;
        String userId;
        /** A locked account that logged in here and waits for the check of /userCheckIn.jsp. */
        String lockedUserId;

        Session(String id) {
            this.id = id;
        }
    }

    private final DataStore store;
    private final Pictures pictures;
    private final PrintStream console;
    private final Random random = new Random();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, Session> byAddress = new HashMap<String, Session>();
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** Proofs handed out by the recovery checks, good for one /user/modifyPwd: proof -> user id. */
    private final Map<String, String> resetProofs = new HashMap<String, String>();
    /** Codes sent by the SMS stand-in: msgSeq -> {phone, code}. */
    private final Map<String, String[]> smsSent = new HashMap<String, String[]>();
    /** Users whose next login may come without a captcha, because they have just reset their password. */
    private final Set<String> justReset = new HashSet<String>();
    private String lastCaptcha;
    private String lastSmsCode;

    Accounts(DataStore store, Pictures pictures, PrintStream console) {
        this.store = store;
        this.pictures = pictures;
        this.console = console;
    }

    String lastCaptcha() {
        return lastCaptcha;
    }

    String lastSmsCode() {
        return lastSmsCode;
    }

    /**
     * The user id the request acts for: from a known appToken header, else from the session the
     * login bound; "" when nobody is logged in, null when the request names an unknown or logged-out token.
     */
    String whoIs(Req r) {
        String token = r.header("appToken");
        if (token != null && !token.trim().isEmpty() && !"null".equals(token.trim())) {
            return tokens.get(token.trim());
        }
        Session s = existing(r);
        return s != null && s.userId != null ? s.userId : "";
    }

    Map<String, String> user(String userId) {
        return store.byId("users", userId);
    }

    Reply captchaImage(Req r) {
        Session s = session(r);
        s.captcha = pictures.code();
        lastCaptcha = s.captcha;
        return new Reply(200, "image/png", pictures.captcha(s.captcha)).with("Cache-Control", "no-store");
    }

    Reply login(Req r) {
        Session s = session(r);
        Map<String, String> user = store.find("users", "user_account", r.text("user_account"));
        if (r.param("captchaCode") == null && user != null && justReset.contains(user.get("user_id"))) {
            // the reset has just proved who this is; the login after it sends no captcha
        } else if (!captchaRight(s, r.text("captchaCode"))) {
            return Http.fail("401");
        }
        if (user == null || !DataStore.value(user, "user_pwd").equals(r.text("user_pwd"))) {
            return Http.fail("用户名或密码错误");
        }
        String id = user.get("user_id");
        justReset.remove(id);
        String status = DataStore.value(user, "status");
        if ("locked".equals(status)) {
            s.lockedUserId = id;
            return Http.fail("locked");
        }
        if ("forbidden".equals(status)) {
            return Http.fail("forbidden");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, id);
        s.userId = id;
        user.put("last_land_time", DataStore.now());
        user.put("signin_times", DataStore.bump(user, "signin_times", 1));
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("appToken", token);
        data.put("user_id", id);
        data.put("user_name", DataStore.value(user, "user_name"));
        data.put("user_account", DataStore.value(user, "user_account"));
        data.put("user_img", DataStore.value(user, "user_img"));
        return Http.ok("登录成功", data);
    }

    Reply logout(Req r) {
        String token = r.header("appToken");
        if (token != null) {
            tokens.remove(token.trim());
        }
        Session s = existing(r);
        if (s != null) {
            s.userId = null;
        }
        return Http.ok("退出成功", null);
    }

    /** /userCheckIn.jsp: the captcha check that unlocks an account the login reported as "locked". */
    Reply checkIn(Req r) {
        Session s = session(r);
        if (!captchaRight(s, r.text("captchaCode"))) {
            return Http.fail("验证码错误，请重新输入");
        }
        if (s.lockedUserId != null) {
            Map<String, String> user = user(s.lockedUserId);
            if (user != null) {
                user.put("status", "1");
            }
            s.lockedUserId = null;
            return Http.ok("验证成功，请重新登录", null);
        }
        return Http.ok("验证成功", null);
    }

    /** /user/infoModifyPwd: a logged-in user changes the password, giving the old one. */
    Reply changePassword(Req r, String userId) {
        Map<String, String> user = user(userId);
        if (!DataStore.value(user, "user_pwd").equals(r.text("old_pwd"))) {
            return Http.fail("旧密码输入错误");
        }
        String pwd = r.text("new_pwd");
        if (pwd.length() < 6 || pwd.length() > 16) {
            return Http.fail("新密码应为6-16位");
        }
        user.put("user_pwd", pwd);
        user.put("update_time", DataStore.now());
        return Http.ok("密码修改成功，请重新登录", null);
    }

    /** /user/updateInfo: writes the sent "user.*" fields; answers how complete the profile is. */
    Reply updateInfo(Req r, String userId) {
        Map<String, String> user = user(userId);
        for (String f : PROFILE) {
            String v = r.param("user." + f);
            if (v != null) {
                user.put(f, v.trim());
            }
        }
        user.put("update_time", DataStore.now());
        int filled = 0;
        for (String f : PROFILE) {
            if (!DataStore.value(user, f).isEmpty()) {
                filled++;
            }
        }
        Map<String, Object> m = Http.body(true, "保存成功");
        m.put("percent", String.valueOf(filled * 100 / PROFILE.size()));
        return Http.json(m);
    }

    /** /user/appSafeVerifyAccount: the first step of password recovery, by way Email, Question or Mobile. */
    Reply verifyAccount(Req r) {
        String way = r.text("way");
        String account = r.text("user_account");
        Map<String, String> user;
        if ("Mobile".equals(way)) {
            user = store.find("users", "mobile", account);
        } else {
            user = store.find("users", "user_account", account);
            if (user == null && "Email".equals(way)) {
                user = store.find("users", "email", account);
            }
        }
        if (user == null) {
            return Http.fail("non-existent");
        }
        Map<String, String> data = new LinkedHashMap<String, String>();
        data.put("user_id", user.get("user_id"));
        data.put("user_account", DataStore.value(user, "user_account"));
        if ("Question".equals(way)) {
            data.put("pwd_question", DataStore.value(user, "pwd_question"));
            return Http.ok("", data);
        }
        if ("Mobile".equals(way)) {
            return Http.ok("", data);
        }
        if ("Email".equals(way)) {
            String email = DataStore.value(user, "email");
            if (email.isEmpty()) {
                return Http.fail("该账号未绑定邮箱，请选择其他找回方式");
            }
            String proof = proof(user.get("user_id"));
            console.println("[mail stand-in] to " + email + ": password reset for " + data.get("user_account")
                    + ", proof " + proof);
            return Http.ok("重置密码的邮件已发送至 " + mask(email) + "，请查收", data);
        }
        return Http.fail("不支持的找回方式");
    }

    /** /user/appQuestionVerify: checks the answer to the security question. */
    Reply verifyQuestion(Req r) {
        Map<String, String> user = user(r.text("user_id"));
        if (user == null || DataStore.value(user, "pwd_answer").isEmpty()
                || !DataStore.value(user, "pwd_answer").equals(r.text("pwd_answer"))) {
            return Http.fail("wrong");
        }
        return Http.ok(proof(user.get("user_id")), user.get("user_id"));
    }

    /** /smgp/sendSmg: after the image captcha, "sends" a code to the phone (printed on the console). */
    Reply sendSms(Req r) {
        Session s = session(r);
        if (!captchaRight(s, r.text("captchaCode"))) {
            return Http.fail("图片验证码错误");
        }
        String phone = r.text("phone");
        if (!phone.matches("1\\d{10}")) {
            return Http.fail("手机号码格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        String seq = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        smsSent.put(seq, new String[]{phone, code});
        lastSmsCode = code;
        console.println("[SMS stand-in] to " + phone + ": verification code " + code + " (msgSeq " + seq + ")");
        return Http.ok("短信验证码已发送，请注意查收", seq);
    }

    /** /user/appMobileVerify: checks the SMS code sent to the user's own phone. */
    Reply verifyMobile(Req r) {
        String[] sent = smsSent.get(r.text("msgSeq"));
        Map<String, String> user = user(r.text("user_id"));
        if (sent == null || user == null || !sent[1].equals(r.text("smgVerifyCode"))
                || !sent[0].equals(DataStore.value(user, "mobile"))) {
            return Http.fail("短信验证码错误");
        }
        smsSent.remove(r.text("msgSeq"));
        return Http.ok(proof(user.get("user_id")), user.get("user_id"));
    }

    /** /user/modifyPwd: sets a new password with the proof ("encryption") a recovery check gave. */
    Reply resetPassword(Req r) {
        String userId = resetProofs.get(r.text("encryption"));
        Map<String, String> user = userId == null ? null : user(userId);
        if (user == null || !DataStore.value(user, "user_account").equals(r.text("user_account"))) {
            return Http.fail("验证信息已失效，请重新找回密码");
        }
        String pwd = r.text("user_pwd");
        if (pwd.length() < 6 || pwd.length() > 16) {
            return Http.fail("新密码应为6-16位");
        }
        resetProofs.remove(r.text("encryption"));
        user.put("user_pwd", pwd);
        user.put("update_time", DataStore.now());
        justReset.add(userId);
        return Http.ok("密码重置成功", null);
    }

    private String proof(String userId) {
        String proof = UUID.randomUUID().toString().replace("-", "");
        resetProofs.put(proof, userId);
        return proof;
    }

    /** Right answers use up the captcha; a wrong one leaves it, so the client may type it again. */
    private static boolean captchaRight(Session s, String typed) {
        if (s.captcha == null || typed.isEmpty() || !s.captcha.equalsIgnoreCase(typed)) {
            return false;
        }
        s.captcha = null;
        return true;
    }

    private Session existing(Req r) {
        String id = r.cookie(COOKIE);
        if (id != null) {
            return sessions.get(id);
        }
        return byAddress.get(r.remote);
    }

    /** The request's session, made when it has none; the answer then carries its cookie. */
    private Session session(Req r) {
        String cookie = r.cookie(COOKIE);
        Session s = existing(r);
        if (s == null) {
            s = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase());
            sessions.put(s.id, s);
        }
        byAddress.put(r.remote, s);
        if (!s.id.equals(cookie)) {
            r.newSession = s.id;
        }
        return s;
    }

    private static String mask(String email) {
        int at = email.indexOf('@');
        return at <= 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }
}
