/*
 * Registers the handlers for account, linked-platform, error-report, help, moderation and tipping
 * calls. Each handler is a lambda from Req to a reply map built with ok, fail, row or page, and it
 * works directly on the shared tables through find, where and insert. Help saving and the
 * moderation calls check socialAdmin first, and the two dashang calls answer only the PLATFORM
 * uid. Both dashang calls gather their rows through tips(), which keeps the tips whose create_time
 * starts with the "yyyy-MM" month. helps() groups the shown entries by func in a TreeMap, and
 * matches() filters the admin lists by the field that flag names.
 */
package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls of settings, help and administration (setting/, help/, admin/): account, linked platforms, error reports, help entries, the social
 * admins' moderation and the platform's tipping statistics. Tables: errors (uid, error, create_time), helps (auid,
 * func, wid, status "10" shown / "20" deleted, platform, create_time); users._sns<stype> as StartUp; works.browse,
 * bbs.good + good_time and dashang as Home describes them.
 */
final class Settings {
    /** The one account SettingActivity shows the platform's tipping statistics to. */
    static final String PLATFORM = "362953";

    static void routes() {
        api("user/refresh.json", true, r -> ok(StartUp.userView(find("users", "uid", r.uid))));
        api("user/remove.json", true, r -> {
            table("users").remove(find("users", "uid", r.uid));
            SESSIONS.values().removeIf(r.uid::equals);
            return ok("账号已注销", null);
        });
        api("bind/sns.json", true, r -> { // flag 10 links the platform account snsid of stype, 20 unlinks it
            Map<String, Object> u = find("users", "uid", r.uid), other = find("users", "_sns" + r.i("stype"), r.p("snsid"));
            if (r.i("flag") == 10 && (r.p("snsid").isEmpty() || other != null && other != u)) {
                return fail(FAILED, r.p("snsid").isEmpty() ? "授权失败" : "该账号已关联其他用户");
            } else if (r.i("flag") == 10) {
                u.put("_sns" + r.i("stype"), r.p("snsid"));
            } else {
                u.remove("_sns" + r.i("stype"));
            }
            return ok(row("sns_weixin", u.containsKey("_sns10") ? "yes" : "no", "sns_weibo", u.containsKey("_sns20") ? "yes" : "no",
                    "sns_qq", u.containsKey("_sns30") ? "yes" : "no", "mobile", u.get("mobile")));
        });
        chat("error/send.json", false, r -> {
            if (r.p("error").isEmpty()) {
                return fail(FAILED, "错误日志为空");
            }
            insert("errors", "uid", r.p("uid").isEmpty() ? String.valueOf(r.uid) : r.p("uid"), "error", r.p("error"), "create_time", now());
            return ok("已收到", null);
        });

        api("help/list.json", true, r -> ok(row("list", helps(r.p("func")))));
        api("help/save.json", true, r -> {
            Map<String, Object> h = r.p("auid").isEmpty() ? null : find("helps", "auid", r.p("auid"));
            if (!socialAdmin(r.uid) || !r.p("auid").isEmpty() && h == null) {
                return fail(FAILED, socialAdmin(r.uid) ? "教程不存在" : "没有管理权限");
            } else if (find("works", "wid", r.p("wid")) == null || r.p("func").isEmpty()) {
                return fail(FAILED, "请设置享播链接和所属功能");
            }
            h = h == null ? insert("helps", "auid", nextId(), "create_time", now()) : h;
            h.putAll(row("func", r.p("func"), "wid", r.p("wid"), "status", r.p("status"), "platform", r.p("platform")));
            return ok(row("list", helps("")));
        });

        api("galnodor/last.json", true, r -> !socialAdmin(r.uid) ? fail(FAILED, "没有管理权限") : page(r, newest(where("works", "status", "20"),
                "create_time").stream().filter(w -> matches(r, w.get("uid"), w.get("title"), w.get("info"), "20".equals(w.get("stype"))))
                .map(Home::work).collect(toList())));
        api("bbs/last.json", true, r -> !socialAdmin(r.uid) ? fail(FAILED, "没有管理权限") : page(r, newest(where("bbs", "status", "20"),
                "create_time").stream().filter(b -> matches(r, b.get("uid"), b.get("title"), b.get("content"), !Groups.s(b, "audio").isEmpty()))
                .map(Groups::bbs).collect(toList())));
        api("bbs/jingxuan.json", true, r -> {
            Map<String, Object> b = find("bbs", "bbsid", r.p("bbsid"));
            if (b == null || !socialAdmin(r.uid)) {
                return fail(FAILED, b == null ? "帖子不存在" : "没有管理权限");
            }
            boolean add = "add".equalsIgnoreCase(r.p("flag"));
            b.putAll(row("good", add ? "yes" : "no", "good_time", add ? now() : ""));
            return ok(add ? "已设为精选" : "已取消精选", null);
        });
        api("dummy/browse.json", true, r -> { // an admin adds 100 reads to a work
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            if (w == null || !socialAdmin(r.uid)) {
                return fail(FAILED, w == null ? "作品不存在" : "没有管理权限");
            }
            w.put("browse", num(w.getOrDefault("browse", 0)) + 100);
            return ok(row("browse", w.get("browse")));
        });

        api("dashang/year.json", true, r -> {
            if (!PLATFORM.equals(r.uid)) {
                return fail(FAILED, "没有管理权限");
            }
            Map<String, Object> months = row();
            for (int m = 1; m <= 12; m++) {
                months.put("month" + m, String.format("%.2f", tips(String.format("%d-%02d", r.i("year"), m)).stream()
                        .mapToLong(d -> Long.parseLong(String.valueOf(d.get("amount")))).sum() / 100.0));
            }
            return ok(months);
        });
        api("dashang/detail.json", true, r -> { // end: the first day of the month after the one listed
            if (!PLATFORM.equals(r.uid)) {
                return fail(FAILED, "没有管理权限");
            }
            Calendar month = Calendar.getInstance();
            month.setTime(new SimpleDateFormat("yyyy/M/d").parse(r.p("end")));
            month.add(Calendar.MONTH, -1);
            return page(r, newest(tips(String.format("%tY-%<tm", month)), "create_time").stream().map(d -> {
                Map<String, Object> w = find("works", "wid", d.get("fkid"));
                return with(brief(d.get("uid")), "rnick", brief(d.get("toid")).get("nick"), "amt", d.get("amount"), "create_time", d.get("create_time"),
                        "wid", d.get("fkid"), "title", w == null ? "" : w.get("title"), "path", w == null ? "" : w.get("path"));
            }).collect(toList()));
        });
    }

    /** Help sections in the order of their func labels, each {func, items: the shown entries as work cards}; func "" all. */
    private static List<Map<String, Object>> helps(String func) {
        Map<String, List<Map<String, Object>>> sections = new TreeMap<>();
        for (Map<String, Object> h : where("helps", "status", "10")) {
            Map<String, Object> w = find("works", "wid", h.get("wid"));
            if (w != null && (func.isEmpty() || func.equals(h.get("func")))) {
                sections.computeIfAbsent(String.valueOf(h.get("func")), k -> new ArrayList<>())
                        .add(with(work(w), "auid", h.get("auid"), "func", h.get("func"), "status", h.get("status")));
            }
        }
        return sections.entrySet().stream().map(e -> row("func", e.getKey(), "items", e.getValue())).collect(toList());
    }

    /** Whether a work or post matches an admin's search: key in the field flag names (the author's uid exactly), else anywhere. */
    private static boolean matches(Req r, Object uid, Object title, Object text, boolean audio) {
        String key = r.p("key"), nick = String.valueOf(brief(uid).get("nick"));
        switch (r.p("flag")) {
            case "uid":
                return key.isEmpty() || key.equals(String.valueOf(uid));
            case "nick":
                return has(key, nick);
            case "title":
                return has(key, title);
            case "info":
                return has(key, text);
            case "langsong": // the reciter of an audio work
                return audio && has(key, nick);
            default:
                return has(key, uid, nick, title, text);
        }
    }

    /** Completed tips of a month "yyyy-MM". */
    private static List<Map<String, Object>> tips(String month) {
        return where("dashang").stream().filter(d -> String.valueOf(d.get("create_time")).startsWith(month)).collect(toList());
    }
}
