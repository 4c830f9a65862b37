package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Calls of me and social (home/MineFragment, mine/): my space and works, profile, friends, comments, favourites,
 * wallet, another user's space. Keys written: works.album (the album a work is in), works.toped (time it was
 * pinned to the top of its author's space, "" not), comments.parent (cmtid a reply answers), comments.hidden "yes"
 * (hidden by its author or the work's author), comments.toped "20" (pinned by the work's author), relations of
 * relation "90" (uid blocked taid), users._verified (a mobile whose SMS code the user gave). Read: favorites: works
 * a user keeps, starred on the web pages (uid, wid, create_time), and the tables Home, Messages and Recite describe.
 */
final class Mine {
    static void routes() {
        StartUp.FIGURES.put("friends", u -> where("relations", "uid", u, "relation", "10").size());
        StartUp.FIGURES.put("favorites", u -> where("favorites", "uid", u).size());
        StartUp.FIGURES.put("likes", u -> likes(u, "user"));
        StartUp.FIGURES.put("likeout", u -> where("likes", "uid", u, "stype", "galnodor").size());
        StartUp.FIGURES.put("likein", u -> where("works", "uid", u).stream().mapToInt(w -> likes(w.get("wid"), "galnodor")).sum());
        StartUp.FIGURES.put("cmtin", u -> received(u, c -> true).size());
        StartUp.FIGURES.put("browse", u -> where("works", "uid", u).stream().mapToInt(w -> num(w.getOrDefault("browse", 0))).sum());
        StartUp.FIGURES.put("groups", u -> where("groups").stream().filter(g -> Messages.inGroup(g.get("grpid"), String.valueOf(u))).count());
        StartUp.FIGURES.put("audio", u -> where("audios", "uid", u).size());
        StartUp.FIGURES.put("dsin", u -> where("dashang", "toid", u).stream().mapToLong(d -> Long.parseLong(String.valueOf(d.get("amount")))).sum());

        api("user/space.json", true, r -> page(r, space(r.p("taid"), w -> "20".equals(w.get("status")))));
        api("galnodor/top.json", true, r -> {
            Map<String, Object> w = mine(r);
            if (w == null) {
                return fail(FAILED, "只能置顶自己的作品");
            }
            w.put("toped", String.valueOf(w.getOrDefault("toped", "")).isEmpty() ? now() : "");
            return ok(row("notify", "".equals(w.get("toped")) ? "已取消空间置顶" : "已置顶到空间"));
        });
        api("galnodor/pudate.json", true, r -> {
            Map<String, Object> w = mine(r);
            if (w == null || !r.p("pdate").matches("\\d{4}-\\d{2}-\\d{2}")) {
                return fail(FAILED, "发布日期有误");
            }
            w.put("create_time", r.p("pdate") + String.valueOf(w.get("create_time")).substring(10));
            return ok("修改成功", null);
        });
        api("album/galnodor.json", true, r -> {
            Map<String, Object> w = mine(r);
            if (w == null) {
                return fail(FAILED, "只能设置自己的作品");
            }
            w.put("album", "10".equals(r.p("flag")) ? r.p("album") : "-1");
            return ok(row("list", slice(space(r.uid, x -> true), 1)));
        });
        api("author/update.json", true, r -> {
            if (!r.p("key").isEmpty()) {
                Map<String, Object> u = find("users", "mobile", r.p("key"));
                u = u == null ? find("users", "uid", r.p("key")) : u;
                return u == null ? fail(FAILED, "没有找到该用户") : ok(brief(u.get("uid")));
            }
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            if (w == null || !r.uid.equals(w.get("uid")) && !socialAdmin(r.uid) || find("users", "uid", r.p("author")) == null) {
                return fail(FAILED, "只能变更自己的作品给已有用户");
            }
            w.put("uid", r.p("author"));
            return ok("变更成功", null);
        });

        api("user/update.json", true, r -> {
            Map<String, Object> u = find("users", "uid", r.p("uid").isEmpty() || !socialAdmin(r.uid) ? r.uid : r.p("uid"));
            if (u == null || r.p("nick").length() > 18) {
                return fail(FAILED, "昵称最长18个字符");
            }
            for (String k : new String[]{"nick", "sex", "avatar", "birthday", "bgimg", "signature"}) {
                if (!r.p(k).isEmpty()) {
                    u.put(k, r.p(k));
                }
            }
            return ok("修改成功", null);
        });
        api("user/logout.json", true, r -> {
            SESSIONS.values().removeIf(r.uid::equals);
            return ok("已退出登录", null);
        });
        api("mobile/change.json", true, r -> {
            Map<String, Object> me = find("users", "uid", r.uid), other = find("users", "mobile", r.p("mobile"));
            if (r.p("code").isEmpty() || !r.p("code").equals(SMS.get(r.p("mobile")))) {
                return fail(FAILED, "验证码错误");
            }
            SMS.remove(r.p("mobile"));
            me.put("_verified", r.p("mobile"));
            if (other != null && other != me) {
                return fail(2008, "手机号已被注册");
            }
            me.put("mobile", r.p("mobile"));
            return ok("绑定成功", null);
        });
        api("mobile/rebind.json", true, r -> { // the verified mobile moves from its other account to this one
            Map<String, Object> me = find("users", "uid", r.uid), other = find("users", "mobile", r.p("mobile"));
            if (!r.p("mobile").equals(me.get("_verified"))) {
                return fail(FAILED, "请先验证该手机号");
            }
            if (other != null) {
                other.put("mobile", "");
            }
            me.put("mobile", r.p("mobile"));
            return ok("关联成功", null);
        });

        api("friend/asked.json", true, r -> page(r, newest(where("relations", "taid", r.uid).stream().filter(x -> "50".equals(x.get("relation"))
                || x.containsKey("agree_time")).collect(toList()), "create_time").stream().map(x -> with(card(x.get("uid")), "frmid", x.get("uid"),
                "status", "50".equals(x.get("relation")) ? "10" : "20", "create_time", x.get("create_time"))).collect(toList())));
        api("social/request.json", true, r -> { // flag 70 blocks taid, 80 unblocks
            if (find("users", "uid", r.p("taid")) == null || r.uid.equals(r.p("taid"))) {
                return fail(FAILED, "用户不存在");
            }
            table("relations").removeIf(x -> r.uid.equals(x.get("uid")) && r.p("taid").equals(x.get("taid")) && "90".equals(x.get("relation")));
            if ("70".equals(r.p("flag"))) {
                insert("relations", "uid", r.uid, "taid", r.p("taid"), "relation", "90", "create_time", now());
            }
            List<Map<String, Object>> rel = where("relations", "uid", r.uid, "taid", r.p("taid"));
            return ok(row("relation", rel.isEmpty() ? "" : rel.get(0).get("relation")));
        });
        api("guest/access.json", true, r -> page(r, newest(where("guests", "uid", r.p("taid").isEmpty() ? r.uid : r.p("taid")), "create_time").stream()
                .map(g -> with(card(g.get("guest")), "create_time", g.get("create_time"))).collect(toList())));
        api("user/subscribe.json", true, r -> {
            List<Map<String, Object>> s = where("subscriptions", "uid", r.uid, "taid", r.p("taid"));
            if (s.isEmpty()) {
                insert("subscriptions", "uid", r.uid, "taid", r.p("taid"), "create_time", now());
            } else {
                table("subscriptions").removeAll(s);
            }
            return ok(row("subscribe", s.isEmpty() ? "yes" : "no"));
        });
        api("mine/likes.json", true, r -> page(r, newest(where("likes", "fkid", r.uid, "stype", "user"), "create_time").stream()
                .map(l -> with(card(l.get("uid")), "create_time", l.get("create_time"))).collect(toList())));
        api("galnodor/favorited.json", true, r -> page(r, kept("favorites", r, newest(where("favorites", "uid", r.p("taid")), "create_time"))));
        api("galnodor/liked.json", true, r -> page(r, kept("likes", r, newest(where("likes", "uid", r.p("taid"), "stype", "galnodor"), "create_time"))));
        api("wallet/dashang.json", true, r -> page(r, newest(where("dashang", "toid", r.p("uid").isEmpty() ? r.uid : r.p("uid")), "create_time").stream()
                .map(d -> {
                    Map<String, Object> w = find("works", "wid", d.get("fkid"));
                    return with(brief(d.get("uid")), "amt", d.get("amount"), "create_time", d.get("create_time"), "wid", d.get("fkid"),
                            "title", w == null ? "" : w.get("title"), "path", w == null ? "" : w.get("path"), "cover", w == null ? "" : w.get("cover"));
                }).collect(toList())));
        api("wallet/hongbao.json", true, r -> page(r, newest(where("hongbao_open", "uid", r.uid), "create_time").stream().map(o -> {
            Map<String, Object> hb = find("hongbao", "hbid", o.get("hbid"));
            return with(brief(hb.get("uid")), "info", hb.get("info"), "amt", o.get("amt"), "create_time", o.get("create_time"));
        }).collect(toList())));

        api("mine/commentxb.json", true, r -> page(r, newest(where("works", "uid", r.uid), "update_time").stream()
                .filter(w -> !visible(w.get("wid")).isEmpty()).map(Home::work).collect(toList())));
        api("mine/receivedlast.json", true, r -> page(r, comments(received(r.uid, c -> !r.uid.equals(c.get("uid"))))));
        api("mine/sendcmt.json", true, r -> page(r, comments(where("comments", "uid", r.uid, "stype", "galnodor").stream()
                .filter(c -> !"yes".equals(c.get("hidden"))).collect(toList())).stream().map(c -> { // who to see: the work's author
                    Map<String, Object> w = find("works", "wid", c.get("wid"));
                    return with(c, "uid", w == null ? "" : w.get("uid"), "nick", w == null ? "" : brief(w.get("uid")).get("nick"));
                }).collect(toList())));
        api("comment/replyme.json", true, r -> page(r, comments(where("comments", "stype", "galnodor").stream().filter(c -> !"yes".equals(c.get("hidden"))
                && !r.uid.equals(c.get("uid")) && !where("comments", "cmtid", c.get("parent"), "uid", r.uid).isEmpty()).collect(toList()))));
        api("mine/deletedcmt.json", true, r -> page(r, comments(where("comments", "hidden", "yes").stream().filter(c -> r.uid.equals(c.get("uid"))
                || !where("works", "wid", c.get("fkid"), "uid", r.uid).isEmpty()).collect(toList()))));
        api("mine/receivedcmt.json", true, r -> {
            List<Map<String, Object>> top = comments(visible(r.p("wid")).stream().filter(c -> !c.containsKey("parent") && has(r.p("key"), c.get("content")))
                    .collect(toList()));
            top.sort((a, b) -> ("20".equals(b.get("toped")) ? 1 : 0) - ("20".equals(a.get("toped")) ? 1 : 0));
            top.forEach(c -> c.put("replies", comments(visible(r.p("wid")).stream().filter(x -> c.get("cmtid").equals(x.get("parent"))).collect(toList()))));
            return page(r, top);
        });
        api("comment/onoff.json", true, r -> { // flag 10 hides, 20 restores
            Map<String, Object> c = find("comments", "cmtid", r.p("cmtid"));
            if (c == null || !r.uid.equals(c.get("uid")) && where("works", "wid", c.get("fkid"), "uid", r.uid).isEmpty()) {
                return fail(FAILED, "只能管理自己的或自己作品的评论");
            }
            c.put("hidden", "10".equals(r.p("flag")) ? "yes" : "no");
            return ok(comment(c));
        });
        api("comment/top.json", true, r -> {
            Map<String, Object> c = find("comments", "cmtid", r.p("cmtid"));
            if (c == null || where("works", "wid", c.get("fkid"), "uid", r.uid).isEmpty()) {
                return fail(FAILED, "只能置顶自己作品的评论");
            }
            c.put("toped", "20".equals(c.get("toped")) ? "10" : "20");
            return ok(row("toped", c.get("toped"), "notify", "20".equals(c.get("toped")) ? "已置顶" : "已取消置顶"));
        });
        api("comment/reply.json", true, r -> { // auid: my comment to edit; else a reply to comment `parent`
            Map<String, Object> c = find("comments", "cmtid", r.p("auid").isEmpty() ? r.p("parent") : r.p("auid"));
            if (c == null || r.p("comment").isEmpty() || !r.p("auid").isEmpty() && !r.uid.equals(c.get("uid"))) {
                return fail(FAILED, "只能修改自己的评论");
            } else if (r.p("auid").isEmpty()) {
                c = insert("comments", "cmtid", nextId(), "uid", r.uid, "fkid", c.get("fkid"), "stype", c.get("stype"), "parent", c.get("cmtid"),
                        "create_time", now());
            }
            c.put("content", r.p("comment"));
            return ok(comment(c));
        });
    }

    static Map<String, Object> space(Req r) {
        return page(r, space(r.uid, w -> (r.p("album").isEmpty() || r.p("album").equals(w.get("album"))) && has(r.p("key"), w.get("title"), w.get("info"))));
    }

    /** A user's works passing the test, those pinned first. */
    private static List<Map<String, Object>> space(String uid, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> works = newest(where("works", "uid", uid).stream().filter(test).collect(toList()), "update_time");
        List<Map<String, Object>> list = newest(works.stream().filter(w -> !String.valueOf(w.getOrDefault("toped", "")).isEmpty()).collect(toList()), "toped");
        works.stream().filter(w -> !list.contains(w)).forEach(list::add);
        return list.stream().map(w -> with(work(w), "status", w.get("status"), "album", w.getOrDefault("album", "-1"), "browse", w.getOrDefault("browse", 0)))
                .collect(toList());
    }

    private static Map<String, Object> mine(Req r) {
        Map<String, Object> w = find("works", "wid", r.p("wid"));
        return w != null && r.uid.equals(w.get("uid")) ? w : null;
    }

    /** The works rows name (favorites or likes) point at, matching key, as lists show works. */
    private static List<Map<String, Object>> kept(String table, Req r, List<Map<String, Object>> rows) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> x : rows) {
            Map<String, Object> w = find("works", "wid", "likes".equals(table) ? x.get("fkid") : x.get("wid"));
            if (w != null && has(r.p("key"), w.get("title"), w.get("info"))) {
                list.add(with(work(w), "nick", brief(w.get("uid")).get("nick"), "browse", w.getOrDefault("browse", 0)));
            }
        }
        return list;
    }

    private static List<Map<String, Object>> visible(Object wid) {
        return where("comments", "fkid", wid, "stype", "galnodor").stream().filter(c -> !"yes".equals(c.get("hidden"))).collect(toList());
    }

    /** Shown comments on uid's works passing the test. */
    private static List<Map<String, Object>> received(Object uid, Predicate<Map<String, Object>> test) {
        return where("works", "uid", uid).stream().flatMap(w -> visible(w.get("wid")).stream()).filter(test).collect(toList());
    }

    private static List<Map<String, Object>> comments(List<Map<String, Object>> rows) {
        return newest(rows, "create_time").stream().map(Mine::comment).collect(toList());
    }

    /** A comment as the lists show it: its id as auid and cmtid, its author, text and work. */
    private static Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> w = find("works", "wid", c.get("fkid"));
        return with(brief(c.get("uid")), "auid", c.get("cmtid"), "cmtid", c.get("cmtid"), "comment", c.get("content"), "create_time", c.get("create_time"),
                "toped", c.getOrDefault("toped", "10"), "wid", c.get("fkid"), "title", w == null ? "" : w.get("title"),
                "cover", w == null ? "" : w.get("cover"), "path", w == null ? "" : w.get("path"));
    }
}
