package stubs.server;

import static stubs.server.ReplacementServer.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Calls of start-up and login: LoginActivity, MainActivity and BaseActivity.
 * Tables: users (uid, mobile, nick, ... ; _passwd md5, _sns<ctype> snsid), guests (uid visited,
 * guest, create_time), works (wid, uid, status "10" draft / "20" published, update_time), taotu
 * (pics[]), tuku (key), relations (uid, taid, relation), subscriptions (uid, taid).
 */
final class StartUp {
    /** UserBean counters: counter -> {table, field holding the user's uid}. Later areas add theirs. */
    static final Map<String, String[]> COUNTERS = new LinkedHashMap<>();
    /** UserBean figures computed otherwise: counter -> its value for a uid. */
    static final Map<String, Function<Object, Object>> FIGURES = new LinkedHashMap<>();

    static {
        COUNTERS.put("galnodor", new String[]{"works", "uid"});
        COUNTERS.put("guests", new String[]{"guests", "uid"});
    }

    static Map<String, Object> mobileVerify(Req r) {
        String mobile = r.p("mobile");
        if (!mobile.matches("1\\d{10}")) {
            return fail(FAILED, "手机号码有误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(mobile, code);
        log("SMS code for " + mobile + ": " + code);
        return ok("验证码已发送至" + mobile, null);
    }

    /** Without a code: password login. With the SMS code: sets the password, registering a new mobile. */
    static Map<String, Object> loginPwd(Req r) {
        String mobile = r.p("mobile"), code = r.p("code");
        Map<String, Object> user = find("users", "mobile", mobile);
        if (!code.isEmpty()) {
            if (!code.equals(SMS.get(mobile))) {
                return fail(FAILED, "验证码错误");
            }
            SMS.remove(mobile);
            if (user == null) {
                user = newUser(mobile, mobile.substring(0, 3) + "****" + mobile.substring(7), "", "30");
            }
            user.put("_passwd", r.p("passwd"));
        } else if (user == null) {
            return fail(FAILED, "该手机号未注册，请获取验证码设置密码");
        } else if (!r.p("passwd").equals(user.get("_passwd"))) {
            return fail(FAILED, "密码错误");
        }
        return ok(session(user));
    }

    /** The account of (ctype, snsid), made from the platform's profile on first login. */
    static Map<String, Object> loginSocial(Req r) {
        String sns = "_sns" + r.i("ctype");
        if (r.p("snsid").isEmpty()) {
            return fail(FAILED, "授权失败");
        }
        Map<String, Object> user = find("users", sns, r.p("snsid"));
        if (user == null) {
            user = newUser("", r.p("nick"), r.p("avatar"), r.p("sex").isEmpty() ? "30" : r.p("sex"));
            user.put(sns, r.p("snsid"));
        }
        return ok(session(user));
    }

    private static Map<String, Object> newUser(String mobile, String nick, String avatar, String sex) {
        return insert("users", "uid", nextId(), "nick", nick, "avatar", avatar, "sex", sex, "mobile", mobile,
                "bgimg", "", "signature", "", "birthday", "", "score", "0", "rank", "0", "amount", "0", "role", "",
                "create_time", now());
    }

    /** The user as UserBean reads it, with its counters counted from the tables. */
    static Map<String, Object> userView(Map<String, Object> user) {
        Map<String, Object> v = view(user);
        for (Map.Entry<String, String[]> c : COUNTERS.entrySet()) {
            v.put(c.getKey(), count(c.getValue()[0], c.getValue()[1], user.get("uid")));
        }
        FIGURES.forEach((k, f) -> v.put(k, f.apply(user.get("uid"))));
        return v;
    }

    static Map<String, Object> homeMain(Req r) {
        return ok(row("consts", new LinkedHashMap<>(CONSTS), "qiniu", Storage.tokens(),
                "user", userView(find("users", "uid", r.uid))));
    }

    static Map<String, Object> tokenRefresh(Req r) {
        return ok(Storage.tokens());
    }

    /** flag "yes" is a visit to the user's home page: it is recorded among that user's guests. */
    static Map<String, Object> userInfo(Req r) {
        String taid = r.p("taid").isEmpty() ? r.uid : r.p("taid");
        Map<String, Object> user = find("users", "uid", taid);
        if (user == null) {
            return fail(FAILED, "用户不存在");
        }
        if ("yes".equals(r.p("flag")) && !taid.equals(r.uid)) {
            table("guests").removeIf(g -> taid.equals(g.get("uid")) && r.uid.equals(g.get("guest")));
            insert("guests", "uid", taid, "guest", r.uid, "create_time", now());
        }
        Object relation = "";
        for (Map<String, Object> rel : table("relations")) {
            if (r.uid.equals(rel.get("uid")) && taid.equals(rel.get("taid"))) {
                relation = rel.get("relation");
            }
        }
        boolean subscribed = false;
        for (Map<String, Object> s : table("subscriptions")) {
            subscribed |= r.uid.equals(s.get("uid")) && taid.equals(s.get("taid"));
        }
        return ok(row("user", userView(user), "relation", relation, "subscribe", subscribed ? "yes" : "no"));
    }

    static Map<String, Object> versionUpdate(Req r) {
        String appver = r.p("appver");
        if (releaseVersion != null && !appver.equals("android_" + releaseVersion)) {
            return ok(release());
        }
        return ok(row("update", "no", "version", appver.replaceFirst("^android_", "")));
    }

    /** function 30: picture library (tuku) and picture sets (taotu); 40: picture sets only. Keys are relative to base. */
    static Map<String, Object> galnodorResource(Req r) {
        String base = Storage.base("image");
        Map<String, Object> reply = row("base", base);
        if (r.i("function") == 30) {
            List<Object> tuku = new ArrayList<>();
            for (Map<String, Object> t : table("tuku")) {
                tuku.add(t.get("key"));
            }
            reply.put("tuku", tuku);
        }
        List<Object> taotu = new ArrayList<>();
        for (Map<String, Object> set : table("taotu")) {
            Map<String, Object> item = view(set);
            List<Object> pics = new ArrayList<>();
            for (Object pic : (List<?>) set.get("pics")) {
                pics.add(String.valueOf(pic).startsWith(base) ? String.valueOf(pic).substring(base.length()) : pic);
            }
            item.put("pics", pics);
            taotu.add(item);
        }
        reply.put("taotu", taotu);
        return ok(reply);
    }

    /** The user's most recently saved draft (status "10"), with how long ago it was saved. */
    static Map<String, Object> galnodorDraft(Req r) throws ParseException {
        Map<String, Object> last = null;
        for (Map<String, Object> w : table("works")) {
            if (r.uid.equals(w.get("uid")) && "10".equals(w.get("status"))
                    && (last == null || String.valueOf(w.get("update_time")).compareTo(String.valueOf(last.get("update_time"))) >= 0)) {
                last = w;
            }
        }
        if (last == null) {
            return ok(row());
        }
        long minutes = (System.currentTimeMillis()
                - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(last.get("update_time"))).getTime()) / 60000;
        String before = minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前"
                : minutes < 24 * 60 ? minutes / 60 + "小时前" : minutes / (24 * 60) + "天前";
        return ok(row("tuwen", row("wid", last.get("wid"), "before", before)));
    }
}
