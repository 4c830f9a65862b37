package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.ReplacementServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

/**
 * Calls of the home feed & discovery (HomeFragment, FoundFragment, BaseFragment, home/other) and
 * search & pickers. Tables read, as other areas must write them (times "yyyy-MM-dd HH:mm:ss", ids from nextId()):
 * works (wid, uid, status "10" draft / "20" published, create_time, update_time, title, info, cover, path, stype
 *   10 picture-text / 20 audio, ctype, flag, video, vcover, audio, pic1, grpid, browse; good "yes" + good_time set
 *   by galnodor/jingxuan; galnodor/delete removes the row), likes (uid, fkid, stype "galnodor" work / "bbs" post /
 *   "user" / "listen" / "author", create_time), comments (cmtid, uid, fkid, stype, content, create_time),
 *   dashang: completed tips (uid, toid receiver, fkid, flag "100" party / "600" work / "700" post, amount fen,
 *   create_time), subscriptions (uid, taid), users.frmid (inviter), angles: promoters (uid, parent, join_time;
 *   added when an order of kind "angle" is paid), profits (uid, year, month, angle fen, user fen, status "20"
 *   waiting / "10" taken), scores (uid, title, info, score, dtime), listens / authors: columns (auid, uid, name,
 *   avatar, info, browse, create_time) with listen_docs / author_docs (album, wid, create_time), groups (grpid, uid
 *   owner, name, logo, tag, status "10" open / "20" suspended / "30" closed / "40" to approve, toped, visitor,
 *   score, create_time), members (grpid, uid, status "10" asked / "20" member / "30" refused / "40" left / "50"
 *   kicked / "60" blacklisted, role "0" / "10" admin / "20" owner, admin: nick of who decided, reason,
 *   create_time, update_time), bbs: group posts (bbsid, uid, grpid, title, content, cover, path, top "yes" +
 *   top_time, good "yes" + good_time, create_time), notices (uid, "" for all; title, info, dtime).
 */
final class Home {
    static void routes() {
        api("galnodor/good.json", true, r -> page(r, cards(newest(feed(w -> "yes".equals(w.get("good"))), "good_time"))));
        api("galnodor/square.json", true, r -> page(r, cards(newest(feed(w -> true), "update_time"))));
        chat("galnodor/hot.json", true, r -> {
            List<Map<String, Object>> hot = newest(feed(w -> true), "update_time");
            hot.sort(Comparator.comparingInt(w -> -likes(w.get("wid"), "galnodor") - num(w.getOrDefault("browse", 0))));
            return page(r, cards(hot));
        });
        api("galnodor/subscribe.json", true, r -> page(r, cards(newest(feed(w ->
                !where("subscriptions", "uid", r.uid, "taid", w.get("uid")).isEmpty()), "update_time"))));
        api("galnodor/jingxuan.json", true, r -> {
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            if (!socialAdmin(r.uid) || w == null) {
                return fail(FAILED, w == null ? "作品不存在" : "没有管理权限");
            }
            boolean add = "add".equalsIgnoreCase(r.p("flag"));
            w.putAll(row("good", add ? "yes" : "no", "good_time", add ? now() : ""));
            return ok(add ? "已设为精选" : "已取消精选", null);
        });
        api("galnodor/delete.json", true, r -> {
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            if (w == null || !r.uid.equals(w.get("uid")) && !socialAdmin(r.uid)) {
                return fail(FAILED, w == null ? "作品不存在" : "没有删除权限");
            }
            table("works").remove(w);
            if (!r.uid.equals(w.get("uid"))) { // an admin's reason is told to the author
                insert("notices", "uid", w.get("uid"), "title", "作品《" + w.get("title") + "》已被删除", "info", r.p("reason"), "dtime", now());
            }
            return ok("删除成功", null);
        });
        api("sns/like.json", true, r -> page(r, newest(where("likes", "fkid", r.p("fkid"), "stype", r.p("stype")), "create_time").stream()
                .map(l -> with(card(l.get("uid")), "create_time", l.get("create_time"))).collect(toList())));
        api("user/like.json", true, r -> {
            if (find("users", "uid", r.p("taid")) == null || r.uid.equals(r.p("taid"))
                    || !where("likes", "uid", r.uid, "fkid", r.p("taid"), "stype", "user").isEmpty()) {
                return fail(FAILED, "不能再喜欢TA了");
            }
            insert("likes", "uid", r.uid, "fkid", r.p("taid"), "stype", "user", "create_time", now());
            return ok(null);
        });
        api("angle/list.json", true, r -> ok(row("me", where("angles", "uid", r.uid).isEmpty() ? row() : angle(r.uid), // {} to a non-promoter
                "list", slice(angles(where("angles")), r.i("page")))));
        api("mine/angle.json", true, r -> page(r, angles(where("angles", "parent", r.p("uid")))));
        api("mine/user.json", true, r -> page(r, newest(where("users", "frmid", r.p("uid")), "create_time").stream()
                .map(u -> with(brief(u.get("uid")), "join_time", u.get("create_time"))).collect(toList())));
        api("pay/angle.json", true, r -> where("angles", "uid", r.uid).isEmpty()
                ? ok(prepay(r.uid, "angle", r.uid, 3000)) : fail(FAILED, "你已经是推广大使"));
        ON_PAID.put("angle", o -> insert("angles", "uid", o.get("uid"), "parent",
                find("users", "uid", o.get("uid")).getOrDefault("frmid", ""), "join_time", now()));
        api("angle/profit.json", true, r -> ok(row("list", profits(r.uid, r.p("flag")))));
        api("profit/tiqu.json", true, r -> {
            List<Map<String, Object>> p = where("profits", "uid", r.uid, "status", "20", "year", r.p("year"), "month", r.p("month"));
            if (p.isEmpty()) {
                return fail(FAILED, "该月没有待提取的收益");
            }
            p.get(0).put("status", "10");
            credit(r.uid, num(p.get(0).get("angle")) + num(p.get(0).get("user")));
            return ok("已提取到余额", row("list", profits(r.uid, "20")));
        });
        chat("rank/user.json", true, Home::rank);
        api("listen/album.json", true, r -> page(r, columns("listens", r.i("ftype") == 10 ? r.uid : null, r.p("key"), r.i("ftype") == 20)));
        api("listen/docadd.json", true, r -> {
            Map<String, Object> album = find("listens", "auid", r.p("album")), w = find("works", "wid", r.p("wid"));
            if (album == null || !r.uid.equals(album.get("uid")) || w == null || !"20".equals(w.get("status"))) {
                return fail(FAILED, "只能向自己的专栏添加已发布的作品");
            } else if (!where("listen_docs", "album", r.p("album"), "wid", r.p("wid")).isEmpty()) {
                return fail(FAILED, "该作品已在专栏中");
            }
            insert("listen_docs", "album", r.p("album"), "wid", r.p("wid"), "create_time", now());
            return ok("添加成功", null);
        });
        api("hot/group.json", true, r -> {
            List<Map<String, Object>> list = where("groups", "status", "10").stream().map(g -> row("grpid", g.get("grpid"), "title", g.get("name"),
                    "cover", g.get("logo"), "members", members(g), "article", where("bbs", "grpid", g.get("grpid")).size(),
                    "visitor", g.getOrDefault("visitor", "0"), "user", brief(g.get("uid")))).collect(toList());
            list.sort(Comparator.comparingInt(g -> -(int) g.get("members")));
            return ok(row("list", slice(list, 1)));
        });
        api("hot/daren.json", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : where("users")) {
                Object uid = u.get("uid"), bg = u.getOrDefault("bgimg", "");
                if (!uid.equals(r.uid) && (r.p("sex").isEmpty() || r.p("sex").equals(u.get("sex")))) {
                    list.add(with(card(uid), "cover", "".equals(bg) ? u.get("avatar") : bg, "dashang", String.valueOf(where("dashang", "toid", uid).size()), "fans", where("relations", "taid", uid).size(),
                            "focus", where("relations", "uid", uid).size(), "friends", where("relations", "uid", uid, "relation", "10").size(),
                            "cmtin", where("works", "uid", uid).stream().mapToInt(w -> where("comments", "fkid", w.get("wid"), "stype", "galnodor").size()).sum(),
                            "cmtout", where("comments", "uid", uid).size()));
                }
            }
            list.sort(Comparator.comparingInt(u -> -num(u.get("galnodor"))));
            return ok(row("list", slice(list, 1)));
        });
        api("group/tribe.json", true, r -> { // open and suspended groups of a tag, highest toped first; on page 1 those to approve
            List<Map<String, Object>> groups = newest(where("groups", "tag", r.p("tag")), "create_time"), list = new ArrayList<>(), pending = new ArrayList<>();
            groups.sort(Comparator.comparingInt(g -> -num(g.getOrDefault("toped", 0))));
            for (Map<String, Object> g : groups) {
                if (!"30".equals(g.get("status"))) {
                    ("40".equals(g.get("status")) ? pending : list).add(groupItem(g));
                }
            }
            return ok(row("list", slice(list, r.i("page")), "pending", r.i("page") <= 1 ? pending : new ArrayList<>()));
        });
        api("group/status.json", true, r -> setGroup(r, "status", r.p("status")));
        api("group/toped.json", true, r -> setGroup(r, "toped", r.p("toped")));
        api("group/trans.json", true, Home::trans);
        api("galnodor/search.json", true, Home::search);
        api("topic/search.json", true, r -> page(r, newest(where("bbs", "uid", r.uid), "create_time").stream()
                .filter(b -> has(r.p("key"), b.get("title"), b.get("content"))).map(b -> row("bbsid", b.get("bbsid"), "title", b.get("title"),
                        "info", b.get("content"), "cover", b.get("cover"), "path", b.get("path"), "user", brief(r.uid))).collect(toList())));
    }

    static int num(Object o) {
        return Integer.parseInt(String.valueOf(o));
    }

    static int likes(Object fkid, String stype) {
        return where("likes", "fkid", fkid, "stype", stype).size();
    }

    /** Published works passing the test. */
    private static List<Map<String, Object>> feed(Predicate<Map<String, Object>> test) {
        return where("works", "status", "20").stream().filter(test).collect(toList());
    }

    private static List<Map<String, Object>> cards(List<Map<String, Object>> works) {
        return works.stream().map(Home::work).collect(toList());
    }

    /** A work as cards and previews read it, with likes, comments (cmts), tips (flower) and its author (user). */
    static Map<String, Object> work(Map<String, Object> w) {
        Map<String, Object> card = row();
        for (String k : new String[]{"wid", "uid", "path", "title", "info", "cover", "pic1", "banners", "create_time", "stype",
                "ctype", "flag", "video", "vcover", "audio", "weekly"}) {
            if (w.containsKey(k)) {
                card.put(k, w.get(k));
            }
        }
        Object wid = w.get("wid");
        return with(card, "likes", String.valueOf(likes(wid, "galnodor")), "cmts", String.valueOf(where("comments", "fkid", wid, "stype", "galnodor").size()),
                "flower", String.valueOf(where("dashang", "fkid", wid, "flag", "600").size()), "user", brief(w.get("uid")));
    }

    /** A user card: {uid, nick, avatar, galnodor (published works), likes (likes of the user)}. */
    static Map<String, Object> card(Object uid) {
        return with(brief(uid), "galnodor", String.valueOf(where("works", "uid", uid, "status", "20").size()), "likes", String.valueOf(likes(uid, "user")));
    }

    static Map<String, Object> with(Map<String, Object> m, Object... keyValues) {
        m.putAll(row(keyValues));
        return m;
    }

    /** Whether key (maybe empty) is found in one of the texts. */
    static boolean has(String key, Object... texts) {
        for (Object t : texts) {
            if (String.valueOf(t).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** A promoter's counts: angles (promoters they brought) and users (users they invited). */
    private static Map<String, Object> angle(Object uid) {
        return row("angles", String.valueOf(where("angles", "parent", uid).size()), "users", where("users", "frmid", uid).size());
    }

    /** Promoters, most invited users first. */
    private static List<Map<String, Object>> angles(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = newest(rows, "join_time").stream().map(a -> with(brief(a.get("uid")), "join_time", a.get("join_time")))
                .collect(toList());
        list.forEach(a -> a.putAll(angle(a.get("uid"))));
        list.sort(Comparator.comparingInt(a -> -(int) a.get("users")));
        return list;
    }

    /** A user's earnings of a status by month, latest first. */
    private static List<Map<String, Object>> profits(String uid, String status) {
        List<Map<String, Object>> list = where("profits", "uid", uid, "status", status).stream()
                .map(p -> row("year", p.get("year"), "month", p.get("month"), "angle", p.get("angle"), "user", p.get("user"))).collect(toList());
        list.sort(Comparator.comparingInt(p -> -num(p.get("year")) * 100 - num(p.get("month"))));
        return list;
    }

    /** Points ranking summed from scores over this month, this year or all time; me {score, rank "-1" if none}. */
    private static Map<String, Object> rank(Req r) {
        String from = String.format(r.p("flag").equals("month") ? "%tY-%<tm" : r.p("flag").equals("year") ? "%tY" : "", Calendar.getInstance());
        Map<String, Integer> sums = new TreeMap<>();
        for (Map<String, Object> s : where("scores")) {
            if (String.valueOf(s.get("dtime")).startsWith(from)) {
                sums.merge(String.valueOf(s.get("uid")), num(s.get("score")), Integer::sum);
            }
        }
        List<Map<String, Object>> list = sums.entrySet().stream().map(e -> with(brief(e.getKey()), "score", String.valueOf(e.getValue())))
                .collect(toList());
        list.sort(Comparator.comparingInt(s -> -num(s.get("score"))));
        Map<String, Object> me = row("score", String.valueOf(sums.getOrDefault(r.uid, 0)), "rank", "-1");
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", String.valueOf(i + 1));
            me.put("rank", r.uid.equals(list.get(i).get("uid")) ? String.valueOf(i + 1) : me.get("rank"));
        }
        return ok(row("me", me, "list", slice(list, r.i("page"))));
    }

    /** Reader (listens) or author columns: of uid if given, matching key, newest or most read first. */
    private static List<Map<String, Object>> columns(String table, String uid, String key, boolean newest) {
        List<Map<String, Object>> list = newest(uid == null ? where(table) : where(table, "uid", uid), "create_time").stream()
                .filter(c -> has(key, c.get("name"))).map(c -> with(view(c), "counts", String.valueOf(where(table.replaceFirst("s$", "_docs"), "album", c.get("auid")).size()),
                        "likes", String.valueOf(likes(c.get("auid"), table.replaceFirst("s$", ""))), "browse", num(c.getOrDefault("browse", 0)))).collect(toList());
        if (!newest) {
            list.sort(Comparator.comparingInt(c -> -(int) c.get("browse")));
        }
        return list;
    }

    static int members(Map<String, Object> group) {
        return where("members", "grpid", group.get("grpid"), "status", "20").size();
    }

    /** A group as lists show it: {grpid, name, logo, members, xiangbos (published works in it), uid and nick (owner), status}. */
    static Map<String, Object> groupItem(Map<String, Object> g) {
        return row("grpid", g.get("grpid"), "name", g.get("name"), "logo", g.get("logo"), "members", members(g), "uid", g.get("uid"),
                "xiangbos", where("works", "grpid", g.get("grpid"), "status", "20").size(), "nick", brief(g.get("uid")).get("nick"),
                "status", num(g.getOrDefault("status", "10")));
    }

    private static Map<String, Object> setGroup(Req r, String field, String value) {
        Map<String, Object> g = find("groups", "grpid", r.p("grpid"));
        if (!socialAdmin(r.uid) || g == null) {
            return fail(FAILED, g == null ? "社群不存在" : "没有管理权限");
        }
        g.put(field, value);
        return ok("设置成功", null);
    }

    /** The owner (or a social admin) hands a group to user nuid: the owner role moves with it. */
    private static Map<String, Object> trans(Req r) {
        Map<String, Object> g = find("groups", "grpid", r.p("grpid"));
        if (g == null || find("users", "uid", r.p("nuid")) == null || !r.uid.equals(g.get("uid")) && !socialAdmin(r.uid)) {
            return fail(FAILED, "只有群主才能转让社群给已有用户");
        }
        where("members", "grpid", g.get("grpid"), "role", "20").forEach(m -> m.put("role", "0"));
        List<Map<String, Object>> to = where("members", "grpid", g.get("grpid"), "uid", r.p("nuid"));
        (to.isEmpty() ? insert("members", "grpid", g.get("grpid"), "uid", r.p("nuid"), "create_time", now()) : to.get(0))
                .putAll(row("status", "20", "role", "20", "update_time", now()));
        g.put("uid", r.p("nuid"));
        return ok("转让成功", with(view(g), "owner", brief(g.get("uid")), "members", members(g)));
    }

    /** ctype 10 users, 20 groups, 30 published works (of target if given), 40 reader and 50 author columns. */
    private static Map<String, Object> search(Req r) {
        String key = r.p("key");
        switch (r.i("ctype")) {
            case 10:
                return page(r, newest(where("users"), "create_time").stream().filter(u -> key.equals(u.get("uid")) || has(key, u.get("nick")))
                        .map(u -> with(card(u.get("uid")), "create_time", u.get("create_time"))).collect(toList()));
            case 20:
                return page(r, newest(where("groups", "status", "10"), "create_time").stream().filter(g -> has(key, g.get("name")))
                        .map(g -> with(groupItem(g), "auid", g.get("grpid"), "score", g.getOrDefault("score", "0"))).collect(toList()));
            case 30:
                return page(r, cards(newest(feed(w -> (r.p("target").isEmpty() || r.p("target").equals(w.get("uid")))
                        && has(key, w.get("title"), w.get("info"))), "update_time")));
            default:
                return page(r, columns(r.i("ctype") == 40 ? "listens" : "authors", null, key, false));
        }
    }
}
