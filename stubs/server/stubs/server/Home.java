package stubs.server;

import static stubs.server.ReplacementServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls of areas A2 (home feed & discovery: HomeFragment, FoundFragment, BaseFragment, home/other) and
 * A3 (search & pickers: SearchAll/SearchXB/SelectXB/SearchTopicActivity). Tables read, as later areas
 * must write them (times "yyyy-MM-dd HH:mm:ss", ids numeric text from nextId()):
 * works (wid, uid, status "10" draft / "20" published, update_time, create_time, title, info, cover, path,
 *   stype 10 picture-text / 20 audio, ctype, flag, video, vcover, audio, pic1, grpid, browse; good "yes" and
 *   good_time are set here by galnodor/jingxuan), likes (uid who liked, fkid, stype "galnodor" work / "bbs"
 *   post / "user" / "listen" reader column, create_time), comments (cmtid, uid, fkid, stype, content,
 *   create_time), dashang: completed tips (uid giver, toid receiver, fkid, flag "100" party / "600" work /
 *   "700" post, amount fen, create_time), subscriptions (uid, taid), users.frmid (inviter),
 *   angles: promoters (uid, parent, join_time; added when an order of kind "angle" is paid),
 *   profits (uid, year, month, angle fen, user fen, status "20" waiting / "10" received),
 *   scores (uid, title, info, score, dtime), listens: reader columns (auid, uid, name, avatar, info, browse,
 *   create_time) with listen_docs (album, wid, create_time), authors + author_docs the same way,
 *   groups (grpid, uid owner, name, logo, tag, status "10" open / "20" suspended / "30" closed / "40" to
 *   approve, toped, visitor, create_time), members (grpid, uid, status "10" asked / "20" member / "30"
 *   refused / "40" left / "50" kicked / "60" blacklisted, role "0" / "10" admin / "20" owner, admin (nick of
 *   who decided), reason, create_time, update_time), bbs: group posts (bbsid, uid, grpid, title, content,
 *   cover, path, top "yes" + top_time, good "yes" + good_time, create_time), notices (uid "" for all, title,
 *   info, dtime). Deleting a work (galnodor/delete) removes its row.
 */
final class Home {
    static void routes() {
        api("galnodor/good.json", true, r -> page(r, cards(newest(feed(w -> "yes".equals(w.get("good"))), "good_time"))));
        api("galnodor/square.json", true, r -> page(r, cards(newest(feed(w -> true), "update_time"))));
        chat("galnodor/hot.json", true, r -> {
            List<Map<String, Object>> hot = newest(feed(w -> true), "update_time");
            hot.sort((a, b) -> hits(b) - hits(a));
            return page(r, cards(hot));
        });
        api("galnodor/subscribe.json", true, r -> page(r, cards(newest(feed(w ->
                !where("subscriptions", "uid", r.uid, "taid", w.get("uid")).isEmpty()), "update_time"))));
        api("galnodor/jingxuan.json", true, Home::jingxuan);
        api("galnodor/delete.json", true, Home::delete);
        api("sns/like.json", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> like : newest(where("likes", "fkid", r.p("fkid"), "stype", r.p("stype")), "create_time")) {
                list.add(with(card(like.get("uid")), "create_time", like.get("create_time")));
            }
            return page(r, list);
        });
        api("user/like.json", true, Home::userLike);
        api("angle/list.json", true, r -> ok(row("me", angle(r.uid), "list", slice(angles(where("angles")), r.i("page")))));
        api("mine/angle.json", true, r -> page(r, angles(where("angles", "parent", r.p("uid")))));
        api("mine/user.json", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : newest(where("users", "frmid", r.p("uid")), "create_time")) {
                list.add(with(brief(u.get("uid")), "join_time", u.get("create_time")));
            }
            return page(r, list);
        });
        api("pay/angle.json", true, r -> where("angles", "uid", r.uid).isEmpty()
                ? ok(prepay(r.uid, "angle", r.uid, 3000)) : fail(FAILED, "你已经是推广大使"));
        ON_PAID.put("angle", o -> insert("angles", "uid", o.get("uid"), "parent",
                String.valueOf(find("users", "uid", o.get("uid")).getOrDefault("frmid", "")), "join_time", now()));
        api("angle/profit.json", true, r -> ok(row("list", profits(r.uid, r.p("flag")))));
        api("profit/tiqu.json", true, Home::tiqu);
        chat("rank/user.json", true, Home::rank);
        api("listen/album.json", true, r -> page(r, columns("listens", r.i("ftype") == 10 ? r.uid : null, r.p("key"), r.i("ftype") == 20)));
        api("listen/docadd.json", true, Home::listenAdd);
        api("hot/group.json", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : where("groups", "status", "10")) {
                list.add(row("grpid", g.get("grpid"), "title", g.get("name"), "cover", g.get("logo"), "members", members(g),
                        "article", where("bbs", "grpid", g.get("grpid")).size(), "visitor", g.getOrDefault("visitor", "0"),
                        "user", brief(g.get("uid"))));
            }
            list.sort((a, b) -> (int) b.get("members") - (int) a.get("members"));
            return ok(row("list", slice(list, 1)));
        });
        api("hot/daren.json", true, Home::daren);
        api("group/tribe.json", true, Home::tribe);
        api("group/status.json", true, r -> setGroup(r, "status", r.p("status")));
        api("group/toped.json", true, r -> setGroup(r, "toped", r.p("toped")));
        api("group/trans.json", true, Home::trans);
        api("galnodor/search.json", true, Home::search);
        api("topic/search.json", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> b : newest(where("bbs", "uid", r.uid), "create_time")) {
                if (has(r.p("key"), b.get("title"), b.get("content"))) {
                    list.add(row("bbsid", b.get("bbsid"), "title", b.get("title"), "info", b.get("content"), "cover",
                            b.get("cover"), "path", b.get("path"), "user", brief(r.uid)));
                }
            }
            return page(r, list);
        });
    }

    interface Test {
        boolean on(Map<String, Object> row);
    }

    /** Published works passing the test. */
    private static List<Map<String, Object>> feed(Test test) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : where("works", "status", "20")) {
            if (test.on(w)) {
                list.add(w);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> cards(List<Map<String, Object>> works) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> w : works) {
            list.add(work(w));
        }
        return list;
    }

    /** A work as cards and previews read it, with likes, comments (cmts), tips (flower) and its author (user). */
    static Map<String, Object> work(Map<String, Object> w) {
        Object wid = w.get("wid");
        Map<String, Object> card = row();
        for (String k : new String[]{"wid", "uid", "path", "title", "info", "cover", "pic1", "banners", "create_time", "stype",
                "ctype", "flag", "video", "vcover", "audio", "weekly"}) {
            if (w.containsKey(k)) {
                card.put(k, w.get(k));
            }
        }
        return with(card, "likes", String.valueOf(where("likes", "fkid", wid, "stype", "galnodor").size()),
                "cmts", String.valueOf(where("comments", "fkid", wid, "stype", "galnodor").size()),
                "flower", String.valueOf(where("dashang", "fkid", wid, "flag", "600").size()), "user", brief(w.get("uid")));
    }

    private static int hits(Map<String, Object> w) {
        return where("likes", "fkid", w.get("wid"), "stype", "galnodor").size() + Integer.parseInt(String.valueOf(w.getOrDefault("browse", "0")));
    }

    /** A user card: {uid, nick, avatar, galnodor (published works), likes (likes of the user)}. */
    static Map<String, Object> card(Object uid) {
        return with(brief(uid), "galnodor", String.valueOf(where("works", "uid", uid, "status", "20").size()),
                "likes", String.valueOf(where("likes", "fkid", uid, "stype", "user").size()));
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

    private static Map<String, Object> jingxuan(Req r) {
        Map<String, Object> w = find("works", "wid", r.p("wid"));
        if (!socialAdmin(r.uid)) {
            return fail(FAILED, "没有管理权限");
        } else if (w == null) {
            return fail(FAILED, "作品不存在");
        }
        boolean add = "add".equalsIgnoreCase(r.p("flag"));
        w.put("good", add ? "yes" : "no");
        w.put("good_time", add ? now() : "");
        return ok(add ? "已设为精选" : "已取消精选", null);
    }

    /** The author deletes a work, or a social admin does with a reason, which the author is told as a notice. */
    private static Map<String, Object> delete(Req r) {
        Map<String, Object> w = find("works", "wid", r.p("wid"));
        if (w == null) {
            return fail(FAILED, "作品不存在");
        } else if (!r.uid.equals(w.get("uid")) && !socialAdmin(r.uid)) {
            return fail(FAILED, "没有删除权限");
        }
        table("works").remove(w);
        if (!r.uid.equals(w.get("uid"))) {
            insert("notices", "uid", w.get("uid"), "title", "作品《" + w.get("title") + "》已被删除", "info", r.p("reason"), "dtime", now());
        }
        return ok("删除成功", null);
    }

    private static Map<String, Object> userLike(Req r) {
        if (find("users", "uid", r.p("taid")) == null || r.uid.equals(r.p("taid"))) {
            return fail(FAILED, "不能喜欢该用户");
        } else if (!where("likes", "uid", r.uid, "fkid", r.p("taid"), "stype", "user").isEmpty()) {
            return fail(FAILED, "已经喜欢过TA了");
        }
        insert("likes", "uid", r.uid, "fkid", r.p("taid"), "stype", "user", "create_time", now());
        return ok(null);
    }

    /** A promoter's counts: angles (promoters they brought) and users (users they invited). */
    private static Map<String, Object> angle(Object uid) {
        return row("angles", String.valueOf(where("angles", "parent", uid).size()), "users", where("users", "frmid", uid).size());
    }

    /** Promoters, most invited users first. */
    private static List<Map<String, Object>> angles(List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : newest(rows, "join_time")) {
            list.add(with(brief(a.get("uid")), "join_time", a.get("join_time")));
            list.get(list.size() - 1).putAll(angle(a.get("uid")));
        }
        list.sort((a, b) -> (int) b.get("users") - (int) a.get("users"));
        return list;
    }

    private static List<Map<String, Object>> profits(String uid, String status) {
        List<Map<String, Object>> list = where("profits", "uid", uid, "status", status);
        list.sort((a, b) -> ym(b) - ym(a));
        return list;
    }

    private static int ym(Map<String, Object> p) {
        return Integer.parseInt(String.valueOf(p.get("year"))) * 100 + Integer.parseInt(String.valueOf(p.get("month")));
    }

    /** Moves a waiting month's earnings to the balance; replies the months still waiting. */
    private static Map<String, Object> tiqu(Req r) {
        for (Map<String, Object> p : profits(r.uid, "20")) {
            if (ym(p) == r.i("year") * 100 + r.i("month")) {
                p.put("status", "10");
                credit(r.uid, Long.parseLong(String.valueOf(p.get("angle"))) + Long.parseLong(String.valueOf(p.get("user"))));
                return ok("已提取到余额", row("list", profits(r.uid, "20")));
            }
        }
        return fail(FAILED, "该月没有待提取的收益");
    }

    /** Points ranking summed from scores over this month, this year or all time. */
    private static Map<String, Object> rank(Req r) {
        Calendar now = Calendar.getInstance();
        String from = "month".equals(r.p("flag")) ? String.format("%tY-%<tm", now) : "year".equals(r.p("flag")) ? String.format("%tY", now) : "";
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Map<String, Object> s : table("scores")) {
            if (String.valueOf(s.get("dtime")).startsWith(from)) {
                sums.merge(String.valueOf(s.get("uid")), Integer.parseInt(String.valueOf(s.get("score"))), Integer::sum);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : sums.entrySet()) {
            list.add(with(brief(e.getKey()), "score", String.valueOf(e.getValue())));
        }
        list.sort((a, b) -> Integer.parseInt((String) b.get("score")) - Integer.parseInt((String) a.get("score")));
        Map<String, Object> me = row("score", String.valueOf(sums.getOrDefault(r.uid, 0)), "rank", "-1");
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", String.valueOf(i + 1));
            if (r.uid.equals(list.get(i).get("uid"))) {
                me.put("rank", String.valueOf(i + 1));
            }
        }
        return ok(row("me", me, "list", slice(list, r.i("page"))));
    }

    /** Reader (listens) or author columns: of uid if given, matching key, newest or most read first. */
    private static List<Map<String, Object>> columns(String table, String uid, String key, boolean newest) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : newest(uid == null ? where(table) : where(table, "uid", uid), "create_time")) {
            if (has(key, c.get("name"))) {
                list.add(with(view(c), "counts", String.valueOf(where(table.replaceFirst("s$", "_docs"), "album", c.get("auid")).size()),
                        "likes", String.valueOf(where("likes", "fkid", c.get("auid"), "stype", "listens".equals(table) ? "listen" : "author").size()),
                        "browse", Integer.parseInt(String.valueOf(c.getOrDefault("browse", "0")))));
            }
        }
        if (!newest) {
            list.sort((a, b) -> (int) b.get("browse") - (int) a.get("browse"));
        }
        return list;
    }

    private static Map<String, Object> listenAdd(Req r) {
        Map<String, Object> album = find("listens", "auid", r.p("album")), w = find("works", "wid", r.p("wid"));
        if (album == null || !r.uid.equals(album.get("uid"))) {
            return fail(FAILED, "只能向自己的专栏添加作品");
        } else if (w == null || !"20".equals(w.get("status"))) {
            return fail(FAILED, "作品不存在或未发布");
        } else if (!where("listen_docs", "album", r.p("album"), "wid", r.p("wid")).isEmpty()) {
            return fail(FAILED, "该作品已在专栏中");
        }
        insert("listen_docs", "album", r.p("album"), "wid", r.p("wid"), "create_time", now());
        return ok("添加成功", null);
    }

    static int members(Map<String, Object> group) {
        return where("members", "grpid", group.get("grpid"), "status", "20").size();
    }

    /** Users to meet (of the sex asked, if any), those with most published works first. */
    private static Map<String, Object> daren(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> u : table("users")) {
            Object uid = u.get("uid");
            if (!uid.equals(r.uid) && (r.p("sex").isEmpty() || r.p("sex").equals(u.get("sex")))) {
                String bg = String.valueOf(u.getOrDefault("bgimg", ""));
                list.add(with(card(uid), "cover", bg.isEmpty() ? u.get("avatar") : bg,
                        "walls", String.valueOf(where("walls", "taid", uid).size()),
                        "dashang", String.valueOf(where("dashang", "toid", uid).size()),
                        "fans", where("relations", "taid", uid).size(), "focus", where("relations", "uid", uid).size(),
                        "friends", where("relations", "uid", uid, "relation", "10").size(),
                        "cmtin", commentsOn(uid), "cmtout", where("comments", "uid", uid).size()));
            }
        }
        list.sort((a, b) -> Integer.parseInt((String) b.get("galnodor")) - Integer.parseInt((String) a.get("galnodor")));
        return ok(row("list", slice(list, 1)));
    }

    private static int commentsOn(Object uid) {
        int n = 0;
        for (Map<String, Object> w : where("works", "uid", uid)) {
            n += where("comments", "fkid", w.get("wid"), "stype", "galnodor").size();
        }
        return n;
    }

    /** Groups of a tag (open and suspended, highest toped first) and, on page 1, those waiting for approval. */
    private static Map<String, Object> tribe(Req r) {
        List<Map<String, Object>> list = new ArrayList<>(), pending = new ArrayList<>();
        List<Map<String, Object>> groups = newest(where("groups", "tag", r.p("tag")), "create_time");
        groups.sort((a, b) -> Integer.parseInt(String.valueOf(b.getOrDefault("toped", "0"))) - Integer.parseInt(String.valueOf(a.getOrDefault("toped", "0"))));
        for (Map<String, Object> g : groups) {
            if ("40".equals(g.get("status"))) {
                pending.add(groupItem(g));
            } else if (!"30".equals(g.get("status"))) {
                list.add(groupItem(g));
            }
        }
        return ok(row("list", slice(list, r.i("page")), "pending", r.i("page") <= 1 ? pending : new ArrayList<>()));
    }

    /** A group as lists show it: {grpid, name, logo, members, xiangbos (published works in it), nick (owner), status}. */
    static Map<String, Object> groupItem(Map<String, Object> g) {
        return row("grpid", g.get("grpid"), "name", g.get("name"), "logo", g.get("logo"), "members", members(g),
                "xiangbos", where("works", "grpid", g.get("grpid"), "status", "20").size(), "nick", brief(g.get("uid")).get("nick"),
                "status", Integer.parseInt(String.valueOf(g.getOrDefault("status", "10"))));
    }

    private static Map<String, Object> setGroup(Req r, String field, String value) {
        Map<String, Object> g = find("groups", "grpid", r.p("grpid"));
        if (!socialAdmin(r.uid)) {
            return fail(FAILED, "没有管理权限");
        } else if (g == null) {
            return fail(FAILED, "社群不存在");
        }
        g.put(field, value);
        return ok("设置成功", null);
    }

    /** Hands a group to member nuid: the owner role moves with it. */
    private static Map<String, Object> trans(Req r) {
        Map<String, Object> g = find("groups", "grpid", r.p("grpid"));
        if (g == null || find("users", "uid", r.p("nuid")) == null) {
            return fail(FAILED, "社群或用户不存在");
        } else if (!r.uid.equals(g.get("uid")) && !socialAdmin(r.uid)) {
            return fail(FAILED, "只有群主才能转让社群");
        }
        for (Map<String, Object> m : where("members", "grpid", g.get("grpid"), "role", "20")) {
            m.put("role", "0");
        }
        List<Map<String, Object>> to = where("members", "grpid", g.get("grpid"), "uid", r.p("nuid"));
        Map<String, Object> m = to.isEmpty() ? insert("members", "grpid", g.get("grpid"), "uid", r.p("nuid"), "create_time", now()) : to.get(0);
        m.putAll(row("status", "20", "role", "20", "update_time", now()));
        g.put("uid", r.p("nuid"));
        return ok("转让成功", with(view(g), "owner", brief(g.get("uid")), "members", members(g)));
    }

    /** ctype 10 users, 20 groups, 30 published works (of target if given), 40 reader and 50 author columns. */
    private static Map<String, Object> search(Req r) {
        String key = r.p("key");
        List<Map<String, Object>> list = new ArrayList<>();
        switch (r.i("ctype")) {
            case 10:
                for (Map<String, Object> u : newest(where("users"), "create_time")) {
                    if (key.equals(u.get("uid")) || has(key, u.get("nick"))) {
                        list.add(with(card(u.get("uid")), "create_time", u.get("create_time")));
                    }
                }
                break;
            case 20:
                for (Map<String, Object> g : newest(where("groups", "status", "10"), "create_time")) {
                    if (has(key, g.get("name"))) {
                        list.add(with(groupItem(g), "auid", g.get("grpid"), "score", g.getOrDefault("score", "0")));
                    }
                }
                break;
            case 30:
                for (Map<String, Object> w : newest(feed(x -> r.p("target").isEmpty() || r.p("target").equals(x.get("uid"))), "update_time")) {
                    if (has(key, w.get("title"), w.get("info"))) {
                        list.add(work(w));
                    }
                }
                break;
            default:
                list = columns(r.i("ctype") == 40 ? "listens" : "authors", null, key, false);
        }
        return page(r, list);
    }
}
