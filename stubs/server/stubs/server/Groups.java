package stubs.server;

import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.Messages.*;
import static stubs.server.ReplacementServer.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Calls of group posts (bbs/, album/BbsDetailActivity) and groups (group/). Tables as Home
 * describes them, with these keys added: groups (info, home "10" chat / "20" forum first, agree "10" by approval /
 * "20" open, parent grpid, prtid, bgimg; created in status "40" to approve, the owner a member of role "20"),
 * members (nick: group nickname, tixin "10" remind / "20" not, speak "10" / "20" muted, famous "30" in the hall of
 * fame; role "40" vice-owner), bbs (pictures, audio, video, style, status "10" withdrawn / "20" published, dsflag
 * "10" tips on / "20" off, update_time), comments of posts (stype "bbs"; parent: cmtid of the comment a reply
 * answers), likes of comments (stype "bbscmt"), shares (uid, fkid, stype "bbs", create_time), group_notices
 * (auid, grpid, uid, content, flag "20" pop-up / "10", linker {key, stype}, create_time, _t: pushed at), tribes
 * (name: the tags groups choose from), tuku (key: the picture library). The screens' member roles are 10 member,
 * 20 owner, 30 admin, 40 vice-owner (members.role "0", "20", "10", "40").
 */
final class Groups {
    static void routes() {
        api("bbs/save.json", true, Groups::bbsSave);
        api("bbs/list.json", true, Groups::bbsList);
        api("bbs/detail.json", true, r -> {
            List<Map<String, Object>> list = newest(where("comments", "fkid", r.p("auid"), "stype", "bbs"), "create_time");
            list.removeIf(c -> !s(c, "parent").isEmpty());
            if (r.i("flag") == 10) {
                list.sort(Comparator.comparingInt(c -> -likes(c.get("cmtid"), "bbscmt")));
            }
            return ok(row("list", pageOf(list, r.i("page")).stream().map(Groups::comment).collect(toList())));
        });
        api("bbs/comment.json", true, r -> comment(r, ""));
        api("bbs/reply.json", true, r -> find("comments", "cmtid", r.p("cmtid")) == null ? fail(FAILED, "评论不存在") : comment(r, r.p("cmtid")));
        api("bbs/edit.json", true, r -> {
            Map<String, Object> c = find("comments", "cmtid", r.p("cmtid"));
            if (c == null || !r.uid.equals(c.get("uid")) && !r.uid.equals(s(find("bbs", "bbsid", c.get("fkid")), "uid"))) {
                return fail(FAILED, "只能修改自己的评论");
            } else if (r.p("comment").isEmpty()) {
                return fail(FAILED, "评论内容不能为空");
            }
            c.put("content", r.p("comment"));
            return ok("修改成功", null);
        });
        api("bbs/like.json", true, r -> {
            boolean post = r.i("flag") == 10;
            String stype = post ? "bbs" : "bbscmt";
            if (find(post ? "bbs" : "comments", post ? "bbsid" : "cmtid", r.p("auid")) == null) {
                return fail(FAILED, post ? "帖子不存在" : "评论不存在");
            } else if (!where("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", stype).isEmpty()) {
                return fail(FAILED, "你已经赞过了");
            }
            insert("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", stype, "create_time", now());
            return ok("点赞成功", null);
        });
        api("bbs/liked.json", true, r -> page(r, newest(where("likes", "fkid", r.p("bbsid"), "stype", "bbs"), "create_time").stream()
                .map(l -> with(card(l.get("uid")), "create_time", l.get("create_time"))).collect(toList())));
        api("bbs/dashang.json", true, r -> page(r, newest(where("dashang", "fkid", r.p("bbsid"), "flag", "700"), "create_time").stream()
                .map(d -> with(brief(d.get("uid")), "create_time", d.get("create_time"),
                        "content", "打赏了" + String.format("%.2f", num(d.get("amount")) / 100.0) + "元")).collect(toList())));
        api("bbs/topfix.json", true, r -> mark(r, r.p("auid"), "top"));
        api("bbs/good.json", true, r -> mark(r, r.p("bbsid"), "good"));
        api("bbs/delete.json", true, r -> {
            if (r.i("flag") == 20) {
                Map<String, Object> c = find("comments", "cmtid", r.p("auid"));
                if (c == null || !r.uid.equals(c.get("uid")) && !r.uid.equals(s(find("bbs", "bbsid", c.get("fkid")), "uid"))) {
                    return fail(FAILED, "只能删除自己的评论");
                }
                table("comments").removeIf(x -> x == c || c.get("cmtid").equals(x.get("parent")));
                return ok("删除成功", null);
            }
            Map<String, Object> b = find("bbs", "bbsid", r.p("auid"));
            if (b == null || !r.uid.equals(b.get("uid")) && role(b.get("grpid"), r.uid) == 10) {
                return fail(FAILED, b == null ? "帖子不存在" : "只有作者或管理员可删帖");
            }
            table("bbs").remove(b);
            return ok("删除成功", null);
        });
        api("bbs/dsflag.json", true, r -> own(r, "dsflag", r.p("flag")));
        api("bbs/publish.json", true, r -> own(r, "status", r.p("status")));
        chat("qun/sendbbs.json", true, r -> {
            Map<String, Object> b = find("bbs", "bbsid", r.p("bbsid"));
            if (b == null) {
                return fail(FAILED, "帖子不存在");
            }
            int sent = send(r.uid, r.p("groups"), r.p("friends"), with(bbsCard(b), "nick", brief(b.get("uid")).get("nick"), "stype", 30));
            for (int i = 0; i < sent; i++) {
                insert("shares", "uid", r.uid, "fkid", b.get("bbsid"), "stype", "bbs", "create_time", now());
            }
            return sent == 0 ? fail(FAILED, "发送失败") : ok("已发送" + sent + "处", null);
        });
        api("mine/space.json", true, r -> "bbs".equals(r.p("album")) ? page(r, newest(where("bbs", "uid", r.uid), "create_time").stream()
                .filter(b -> has(r.p("key"), b.get("title"), b.get("content"))).map(Groups::bbs).collect(toList())) : Mine.space(r));
        api("picture/random.json", true, r -> table("tuku").isEmpty() ? fail(FAILED, "图库为空")
                : ok(row("url", Storage.base("image") + table("tuku").get(RANDOM.nextInt(table("tuku").size())).get("key"))));

        api("group/info.json", true, r -> group(r, g -> true, null));
        api("group/join.json", true, Groups::join);
        api("group/quit.json", true, r -> {
            Map<String, Object> m = member(r.p("grpid"), r.uid);
            if (owner(r.p("grpid"), r.uid) || m == null || !"20".equals(m.get("status"))) {
                return fail(FAILED, owner(r.p("grpid"), r.uid) ? "群主不能退群，请先转让社群" : "你不是本群成员");
            }
            m.putAll(row("status", "40", "role", "0", "update_time", now()));
            return ok("已退出", null);
        });
        api("group/save.json", true, Groups::save);
        api("group/delete.json", true, r -> group(r, g -> owner(g.get("grpid"), r.uid), g -> g.put("status", "30")));
        api("group/init.json", true, r -> group(r, g -> inGroup(g.get("grpid"), r.uid), g -> {
            for (String uid : r.p("friends").split(",")) {
                if (find("users", "uid", uid) != null && !inGroup(g.get("grpid"), uid)) {
                    Map<String, Object> m = member(g.get("grpid"), uid);
                    (m == null ? insert("members", "grpid", g.get("grpid"), "uid", uid, "role", "0", "create_time", now()) : m)
                            .putAll(row("status", "20", "admin", brief(r.uid).get("nick"), "update_time", now()));
                }
            }
        }));
        chat("group/invite.json", true, r -> {
            Map<String, Object> g = find("groups", "grpid", r.p("grpid")), w = find("works", "wid", r.p("grpid"));
            if (w != null) { // PartySignActivity invites to a party by its wid: a work card
                return send(r.uid, r.p("groups"), r.p("friends"), row("wid", w.get("wid"), "path", w.get("path"), "title", w.get("title"),
                        "cover", w.get("cover"), "nick", brief(w.get("uid")).get("nick"), "stype", 30)) == 0 ? fail(FAILED, "邀请发送失败") : ok("邀请已发送", null);
            } else if (g == null || !inGroup(g.get("grpid"), r.uid)) {
                return fail(FAILED, "只能邀请加入自己所在的社群");
            }
            Map<String, Object> card = with(groupItem(g), "stype", 20);
            card.remove("nick");
            card.remove("status");
            return send(r.uid, r.p("groups"), r.p("friends"), card) == 0 ? fail(FAILED, "邀请发送失败") : ok("邀请已发送", null);
        });
        api("group/galnodor.json", true, r -> page(r, newest(where("works", "grpid", r.p("grpid"), "status", "20"), "update_time").stream()
                .map(w -> with(brief(w.get("uid")), "wid", w.get("wid"), "path", w.get("path"), "title", w.get("title"), "info", w.get("info"),
                        "cover", w.get("cover"), "music", s(w, "audio"), "video", s(w, "video"), "vcover", s(w, "vcover"), "flag", s(w, "flag"),
                        "create_time", w.get("create_time"), "xblikes", String.valueOf(likes(w.get("wid"), "galnodor")),
                        "xbcmts", String.valueOf(where("comments", "fkid", w.get("wid"), "stype", "galnodor").size()),
                        "xbshares", String.valueOf(where("shares", "fkid", w.get("wid"), "stype", "galnodor").size()))).collect(toList())));
        api("group/joinpt.json", true, r -> group(r, g -> boss(g.get("grpid"), r.uid), g -> g.put("prtid", r.i("flag") == 10 ? r.p("wid") : "")));
        api("group/search.json", true, r -> page(r, newest(where("members", "grpid", r.p("grpid")), "create_time").stream()
                .filter(m -> ("10".equals(m.get("status")) || "20".equals(m.get("status"))) && has(r.p("key"), nick(m)))
                .map(m -> with(brief(m.get("uid")), "nick", nick(m), "role", role(m.get("grpid"), m.get("uid")), "famous", num(m.getOrDefault("famous", "40")),
                        "speak", s(m, "speak").isEmpty() ? "10" : m.get("speak"), "status", m.get("status"), "create_time", m.get("create_time"),
                        "topics", String.valueOf(where("bbs", "grpid", m.get("grpid"), "uid", m.get("uid")).size()),
                        "comments", String.valueOf(where("comments", "uid", m.get("uid"), "stype", "bbs").stream()
                                .filter(c -> m.get("grpid").equals(s(find("bbs", "bbsid", c.get("fkid")), "grpid"))).count())))
                .collect(toList())));
        api("group/admin.json", true, r -> setMember(r, true, r.i("flag") <= 20 ? "role" : "famous", // 10/20 admin on/off, 30/40 hall of fame
                r.i("flag") == 10 ? "10" : r.i("flag") == 20 ? "0" : r.p("flag")));
        api("group/speak.json", true, r -> setMember(r, false, "speak", r.p("flag")));
        api("group/kick.json", true, r -> setMember(r, false, "status", "50"));
        api("group/blacklist.json", true, r -> page(r, newest(where("members", "grpid", r.p("grpid"), "status", "60"), "update_time").stream()
                .map(m -> with(brief(m.get("uid")), "create_time", m.get("update_time"), "reason", s(m, "reason"))).collect(toList())));
        api("group/brother.json", true, r -> {
            String parent = s(find("groups", "grpid", r.p("grpid")), "parent");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : where("groups", "status", "10")) {
                String flag = g.get("grpid").equals(parent) ? "parent" : r.p("grpid").equals(g.get("parent")) ? "child"
                        : !parent.isEmpty() && parent.equals(g.get("parent")) && !g.get("grpid").equals(r.p("grpid")) ? "brother" : null;
                if (flag != null) {
                    list.add(with(groupItem(g), "flag", flag));
                }
            }
            return ok(row("list", list));
        });
        api("group/famous.json", true, r -> ok(row("list", where("members", "grpid", r.p("grpid"), "status", "20", "famous", "30").stream()
                .map(m -> with(card(m.get("uid")), "create_time", m.get("create_time"))).collect(toList()))));
        api("user/group.json", true, r -> {
            String uid = r.p("taid").isEmpty() ? r.uid : r.p("taid");
            return ok(row("list", newest(where("groups"), "create_time").stream().filter(g -> !"30".equals(g.get("status")) && inGroup(g.get("grpid"), uid)
                    && has(r.p("key"), g.get("name"))).map(Home::groupItem).collect(toList())));
        });
        api("social/tribe.json", true, r -> ok(row("list", table("tribes").stream().map(ReplacementServer::view).collect(toList()))));
        chat("rank/group.json", true, r -> {
            Map<String, Integer> sums = sums(period(r.p("flag")), false);
            List<Map<String, Object>> list = where("groups", "tag", r.p("tag"), "status", "10").stream().map(g -> row("grpid", g.get("grpid"),
                    "name", g.get("name"), "logo", g.get("logo"), "score", String.valueOf(sums.getOrDefault(g.get("grpid"), 0)))).collect(toList());
            return page(r, ranked(list));
        });
        chat("member/rank.json", true, r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            sums("", true).forEach((k, v) -> {
                if (k.startsWith(r.p("grpid") + "/")) {
                    list.add(with(brief(k.substring(k.indexOf('/') + 1)), "score", String.valueOf(v)));
                }
            });
            return page(r, ranked(list));
        });
        chat("notify/list.json", true, r -> page(r, newest(where("group_notices", "grpid", r.p("grpid")), "_t").stream().map(n -> with(view(n),
                "linker", n.get("linker") == null ? "" : GSON.toJson(linked((Map<?, ?>) n.get("linker"))))).collect(toList())));
        chat("notify/save.json", true, r -> {
            Map<String, Object> n = r.p("auid").isEmpty() ? null : find("group_notices", "auid", r.p("auid"));
            if (!boss(r.p("grpid"), r.uid) || !r.p("auid").isEmpty() && n == null) {
                return fail(FAILED, "你无权设置群公告");
            } else if (n == null) {
                n = insert("group_notices", "auid", nextId(), "grpid", r.p("grpid"), "uid", r.uid, "create_time", now(), "_t", now() + nextId());
            }
            n.putAll(row("content", r.p("content"), "flag", r.p("flag"), "linker", r.p("linker").isEmpty() ? null : GSON.fromJson(r.p("linker"), Map.class)));
            return ok("保存成功", null);
        });
        chat("notify/push.json", true, r -> {
            Map<String, Object> n = find("group_notices", "auid", r.p("auid"));
            if (n == null || !boss(n.get("grpid"), r.uid)) {
                return fail(FAILED, "你无权设置群公告");
            } else if (r.i("flag") == 10) {
                table("group_notices").remove(n);
                return ok("删除成功", null);
            }
            n.put("_t", now() + nextId());
            return ok("推送成功", null);
        });
        chat("notify/linker.json", true, r -> {
            Map<String, Object> n = notice(r.p("grpid"));
            return ok(n == null || n.get("linker") == null ? row() : linked((Map<?, ?>) n.get("linker")));
        });
    }

    static String s(Map<String, Object> row, String key) {
        return row == null ? "" : String.valueOf(row.getOrDefault(key, ""));
    }

    static Map<String, Object> member(Object grpid, Object uid) {
        List<Map<String, Object>> m = where("members", "grpid", grpid, "uid", uid);
        return m.isEmpty() ? null : m.get(0);
    }

    /** The screens' role of uid in the group: 20 owner, 40 vice-owner, 30 admin, else 10. */
    static int role(Object grpid, Object uid) {
        Map<String, Object> m = member(grpid, uid);
        String role = m == null || !"20".equals(m.get("status")) ? "0" : s(m, "role");
        return owner(grpid, String.valueOf(uid)) ? 20 : "40".equals(role) ? 40 : "10".equals(role) ? 30 : 10;
    }

    static boolean boss(Object grpid, String uid) {
        return role(grpid, uid) == 20 || role(grpid, uid) == 40;
    }

    private static String nick(Map<String, Object> m) {
        return s(m, "nick").isEmpty() ? String.valueOf(brief(m.get("uid")).get("nick")) : s(m, "nick");
    }

    /** The group's newest pushed pop-up notice, or null. */
    private static Map<String, Object> notice(Object grpid) {
        List<Map<String, Object>> n = newest(where("group_notices", "grpid", grpid, "flag", "20"), "_t");
        return n.isEmpty() ? null : n.get(0);
    }

    /** A linker {key, stype} with what it links to: a user's card (10) or a work's (30). */
    private static Map<String, Object> linked(Map<?, ?> linker) {
        String key = String.valueOf(linker.get("key"));
        int stype = ((Number) linker.get("stype")).intValue();
        Map<String, Object> w = find("works", "wid", key);
        return with(stype == 10 ? brief(key) : stype == 30 && w != null ? work(w) : row(), "key", key, "stype", stype);
    }

    /** The group of the request as its screens read it for uid, after `change` if `allowed`. */
    private static Map<String, Object> group(Req r, Predicate<Map<String, Object>> allowed, Consumer<Map<String, Object>> change) {
        Map<String, Object> g = find("groups", "grpid", r.p("grpid"));
        if (g == null || !allowed.test(g)) {
            return fail(FAILED, g == null ? "社群不存在" : "没有权限");
        } else if (change != null) {
            change.accept(g);
        }
        return ok(info(g, r.uid));
    }

    static Map<String, Object> info(Map<String, Object> g, String uid) {
        Object id = g.get("grpid");
        List<Map<String, Object>> people = where("members", "grpid", id, "status", "20");
        Map<String, Integer> sums = sums("", false);
        List<Map<String, Object>> rank = ranked(where("groups", "tag", g.get("tag"), "status", "10").stream()
                .map(x -> row("grpid", x.get("grpid"), "score", String.valueOf(sums.getOrDefault(x.get("grpid"), 0)))).collect(toList()));
        Map<String, Object> mine = rank.stream().filter(x -> id.equals(x.get("grpid"))).findFirst().orElse(row("rank", -1));
        Map<String, Object> n = notice(id);
        Map<String, Object> reply = row("grpid", id, "logo", g.get("logo"), "name", g.get("name"), "info", s(g, "info"), "prtid", s(g, "prtid"),
                "parent", s(g, "parent"), "home", num(g.getOrDefault("home", "10")), "bgimg", s(g, "bgimg"),
                "topics", where("bbs", "grpid", id, "status", "20").size(), "notify", n == null ? "" : n.get("content"), "owner", brief(g.get("uid")),
                "admin", people.stream().filter(m -> "10".equals(m.get("role"))).map(m -> String.valueOf(m.get("uid"))).collect(joining(",")),
                "xiangbos", where("works", "grpid", id, "status", "20").size(), "members", people.size(),
                "blacks", where("members", "grpid", id, "status", "60").size(), "status", num(g.getOrDefault("status", "10")),
                "agree", num(g.getOrDefault("agree", "20")), "create_time", g.get("create_time"), "score", String.valueOf(sums.getOrDefault(id, 0)),
                "rank", mine.get("rank"), "tag", s(g, "tag"), "users", people.stream().limit(14).map(m -> brief(m.get("uid"))).collect(toList()));
        Map<String, Object> m = member(id, uid);
        m = m == null && owner(id, uid) ? row("status", "20", "uid", uid) : m;
        if (m != null) {
            reply.put("me", row("status", num(m.get("status")), "role", role(id, uid), "speak", num(m.getOrDefault("speak", "10")),
                    "nick", nick(m), "tixin", num(m.getOrDefault("tixin", "10"))));
        }
        return reply;
    }

    /** Asks to join (or joins an open group); a member, a pending asker or a blacklisted user is refused. */
    private static Map<String, Object> join(Req r) {
        Map<String, Object> g = find("groups", "grpid", r.p("grpid")), m = member(r.p("grpid"), r.uid);
        String status = m == null ? "" : s(m, "status");
        if (g == null || !"10".equals(g.get("status"))) {
            return fail(FAILED, "社群不存在或已停用");
        } else if (owner(g.get("grpid"), r.uid) || "20".equals(status) || "10".equals(status) || "60".equals(status)) {
            return fail(FAILED, "60".equals(status) ? "你已被该群拉黑" : "10".equals(status) ? "入群申请审批中" : "你已是本群成员");
        }
        (m == null ? insert("members", "grpid", g.get("grpid"), "uid", r.uid, "create_time", now()) : m).putAll(row("status",
                "10".equals(g.getOrDefault("agree", "20")) ? "10" : "20", "role", "0", "update_time", now()));
        return ok(info(g, r.uid));
    }

    /** Creates a group (no grpid) or changes the fields given; "" leaves a field as it is, "-1" clears parent or vice-owner. */
    private static Map<String, Object> save(Req r) {
        Map<String, Object> g = find("groups", "grpid", r.p("grpid"));
        if (r.p("grpid").isEmpty()) {
            if (r.p("name").isEmpty() || r.p("tag").isEmpty()) {
                return fail(FAILED, "请输入社群名称和标签");
            }
            g = insert("groups", "grpid", nextId(), "uid", r.uid, "status", "40", "toped", "0", "visitor", "0", "score", "0", "create_time", now());
            insert("members", "grpid", g.get("grpid"), "uid", r.uid, "status", "20", "role", "20", "create_time", now(), "update_time", now());
        } else if (g == null || member(g.get("grpid"), r.uid) == null && !owner(g.get("grpid"), r.uid)) {
            return fail(FAILED, "你不是本群成员");
        }
        Object id = g.get("grpid");
        boolean boss = boss(id, r.uid);
        for (String k : new String[]{"logo", "name", "info", "agree", "tag", "home", "parent"}) {
            String v = "home".equals(k) && r.p("name").isEmpty() ? "" : r.p(k); // home is always sent ("10" by default): taken with a full edit
            if (!v.isEmpty() && !boss) {
                return fail(FAILED, "只有群主（副群主）可设置");
            } else if (!v.isEmpty()) {
                g.put(k, "-1".equals(v) ? "" : v);
            }
        }
        if (!r.p("fuqunzhu").isEmpty()) {
            if (!owner(id, r.uid) || !"-1".equals(r.p("fuqunzhu")) && !inGroup(id, r.p("fuqunzhu"))) {
                return fail(FAILED, "只有群主可从群成员中设置副群主");
            }
            where("members", "grpid", id, "role", "40").forEach(m -> m.put("role", "0"));
            if (!"-1".equals(r.p("fuqunzhu"))) {
                member(id, r.p("fuqunzhu")).putAll(row("role", "40", "update_time", now()));
            }
        }
        String uid = r.p("uid").isEmpty() ? r.uid : r.p("uid");
        if (!r.p("nick").isEmpty() || !r.p("tixin").isEmpty()) {
            if (!uid.equals(r.uid) && !boss || member(id, uid) == null) {
                return fail(FAILED, "没有权限");
            }
            member(id, uid).putAll(row("nick", r.p("nick").isEmpty() ? s(member(id, uid), "nick") : r.p("nick"),
                    "tixin", r.p("tixin").isEmpty() ? member(id, uid).getOrDefault("tixin", "10") : r.p("tixin")));
        }
        return ok(info(g, r.uid));
    }

    /** An admin (bossOnly: the owner or vice-owner) sets a field of member taid. */
    private static Map<String, Object> setMember(Req r, boolean bossOnly, String field, String value) {
        Map<String, Object> m = member(r.p("grpid"), r.p("taid"));
        int mine = role(r.p("grpid"), r.uid), theirs = role(r.p("grpid"), r.p("taid"));
        if (bossOnly ? mine != 20 && mine != 40 : mine == 10) {
            return fail(FAILED, "没有管理权限");
        } else if (m == null || !"20".equals(m.get("status")) || theirs == 20 || theirs == 40 || theirs == 30 && mine == 30) {
            return fail(FAILED, "不能对该成员操作");
        }
        m.putAll(row(field, value, "admin", brief(r.uid).get("nick"), "update_time", now()));
        return ok("设置成功", null);
    }

    // ---- posts ----

    /** A post as lists and previews read it. */
    static Map<String, Object> bbs(Map<String, Object> b) {
        Object id = b.get("bbsid");
        return with(brief(b.get("uid")), "auid", id, "grpid", s(b, "grpid"), "title", b.get("title"), "content", b.get("content"),
                "style", s(b, "style"), "pictures", b.get("pictures"), "audio", s(b, "audio"), "video", s(b, "video"), "path", b.get("path"),
                "cover", s(b, "cover"), "create_time", b.get("create_time"), "likes", String.valueOf(likes(id, "bbs")),
                "cmts", String.valueOf(where("comments", "fkid", id, "stype", "bbs").size()),
                "shares", String.valueOf(where("shares", "fkid", id, "stype", "bbs").size()), "status", s(b, "status"),
                "role", String.valueOf(role(b.get("grpid"), b.get("uid"))), "dsflag", s(b, "dsflag"),
                "good", "yes".equals(b.get("good")) ? "10" : "20", "top", "yes".equals(b.get("top")) ? "10" : "20");
    }

    /** A post's link card, as chat messages and notices show one. */
    private static Map<String, Object> bbsCard(Map<String, Object> b) {
        return row("bbsid", b.get("bbsid"), "path", b.get("path"), "title", b.get("title"), "cover", s(b, "cover"), "info", b.get("content"), "uid", b.get("uid"));
    }

    /** Sends a link card from uid to the comma-separated groups and friends; the number it reached. */
    private static int send(String uid, String groups, String friends, Map<String, Object> card) {
        int sent = 0;
        for (String conv : new String[]{"20", "10"}) {
            for (String to : (conv.equals("20") ? groups : friends).split(",")) {
                sent += to.trim().isEmpty() || post(uid, conv, to.trim(), 50, card, "") == null ? 0 : 1;
            }
        }
        return sent;
    }

    /** Creates a post (no auid) in a group of the author's, or changes the author's own post. */
    private static Map<String, Object> bbsSave(Req r) {
        Map<?, ?> x = GSON.fromJson(r.p("content"), Map.class);
        Map<String, Object> b = find("bbs", "bbsid", r.p("auid"));
        String grpid = r.p("grpid").isEmpty() ? String.valueOf(x.get("grpid") == null ? "" : x.get("grpid")) : r.p("grpid");
        if (r.p("auid").isEmpty() ? !grpid.isEmpty() && !inGroup(grpid, r.uid) : b == null || !r.uid.equals(b.get("uid"))) {
            return fail(FAILED, r.p("auid").isEmpty() ? "你不是本群成员" : "只有作者本人可以编辑");
        } else if (x.get("title") == null || String.valueOf(x.get("title")).trim().isEmpty()) {
            return fail(FAILED, "请输入标题");
        }
        if (b == null) {
            String id = nextId();
            b = insert("bbs", "bbsid", id, "uid", r.uid, "grpid", grpid, "path", API_URL + "pages/bbs/" + id + ".html",
                    "status", "20", "dsflag", "10", "create_time", now());
        }
        List<?> pictures = x.get("pictures") == null ? new ArrayList<>() : (List<?>) x.get("pictures");
        for (String k : new String[]{"title", "content", "style", "audio", "video"}) {
            b.put(k, x.get(k) == null ? "" : String.valueOf(x.get(k)));
        }
        b.putAll(row("pictures", pictures, "cover", pictures.isEmpty() ? "" : pictures.get(0), "update_time", now()));
        return ok(bbs(b));
    }

    /** A page of a group's posts: 10 published newest first, 20 featured, 30 mine, 40 most liked and commented; page 1 with the header. */
    private static Map<String, Object> bbsList(Req r) {
        String grpid = r.p("grpid");
        List<Map<String, Object>> list = r.i("flag") == 30 ? newest(where("bbs", "grpid", grpid, "uid", r.uid), "create_time")
                : r.i("flag") == 20 ? newest(where("bbs", "grpid", grpid, "status", "20", "good", "yes"), "good_time")
                : newest(where("bbs", "grpid", grpid, "status", "20"), "create_time");
        if (r.i("flag") == 40) {
            list.sort(Comparator.comparingInt(b -> -likes(b.get("bbsid"), "bbs") - where("comments", "fkid", b.get("bbsid"), "stype", "bbs").size()));
        }
        Map<String, Object> reply = row("list", pageOf(list, r.i("page")).stream().map(Groups::bbs).collect(toList()));
        if (r.i("page") <= 1) {
            List<Map<String, Object>> top = newest(where("bbs", "grpid", grpid, "status", "20", "top", "yes"), "top_time");
            Map<String, Object> header = row("grpid", grpid, "owner", s(find("groups", "grpid", grpid), "uid"), "famous",
                    where("members", "grpid", grpid, "status", "20", "famous", "30").stream().map(m -> brief(m.get("uid"))).collect(toList()));
            for (int i = 0; i < Math.min(3, top.size()); i++) {
                header.put("top" + (i + 1), bbs(top.get(i)));
            }
            reply.put("header", header);
        }
        return ok(reply);
    }

    /** A comment (or, with parent, a reply to one) on post bbsid; the reply is the new comment. */
    private static Map<String, Object> comment(Req r, String parent) {
        if (find("bbs", "bbsid", r.p("bbsid")) == null) {
            return fail(FAILED, "帖子不存在");
        } else if (r.p("comment").isEmpty()) {
            return fail(FAILED, "评论内容不能为空");
        }
        return ok(comment(insert("comments", "cmtid", nextId(), "uid", r.uid, "fkid", r.p("bbsid"), "stype", "bbs",
                "content", r.p("comment"), "parent", parent, "create_time", now())));
    }

    private static Map<String, Object> comment(Map<String, Object> c) {
        Map<String, Object> item = row("auid", c.get("cmtid"), "uid", c.get("uid"), "nick", brief(c.get("uid")).get("nick"), "comment", c.get("content"),
                "create_time", c.get("create_time"), "likes", String.valueOf(likes(c.get("cmtid"), "bbscmt")), "user", brief(c.get("uid")));
        List<Map<String, Object>> replies = where("comments", "parent", c.get("cmtid"));
        if (!replies.isEmpty()) {
            item.put("reply", replies.stream().map(Groups::comment).collect(toList()));
        }
        return item;
    }

    /** A group's owner, vice-owner or admin pins (flag 10) or features a post of the group, or undoes it (20). */
    private static Map<String, Object> mark(Req r, String bbsid, String field) {
        Map<String, Object> b = find("bbs", "bbsid", bbsid);
        if (b == null || !r.p("grpid").equals(b.get("grpid")) || role(b.get("grpid"), r.uid) == 10) {
            return fail(FAILED, b == null ? "帖子不存在" : "只有群主或管理员才能设置");
        }
        b.putAll(row(field, r.i("flag") == 10 ? "yes" : "no", field + "_time", r.i("flag") == 10 ? now() : ""));
        return ok("设置成功", null);
    }

    /** The author sets a field of their post. */
    private static Map<String, Object> own(Req r, String field, String value) {
        Map<String, Object> b = find("bbs", "bbsid", r.p("bbsid"));
        if (b == null || !r.uid.equals(b.get("uid"))) {
            return fail(FAILED, "只有作者本人可以设置");
        }
        b.put(field, value);
        return ok("设置成功", null);
    }

    // ---- points: what the rules of GroupRankActivity give for the group activity the tables hold ----

    /** "yyyy-MM" of this month, "yyyy" of this year, else "" (all time). */
    private static String period(String flag) {
        return String.format("month".equals(flag) ? "%tY-%<tm" : "year".equals(flag) ? "%tY" : "", Calendar.getInstance());
    }

    /** Points since `from` (a time prefix) by grpid, or by "grpid/uid" when byUser. */
    private static Map<String, Integer> sums(String from, boolean byUser) {
        List<Object[]> p = new ArrayList<>();
        where("members", "status", "20").forEach(m -> p.add(new Object[]{m.get("grpid"), m.get("uid"), 5, m.getOrDefault("update_time", m.get("create_time"))}));
        for (Map<String, Object> b : table("bbs")) {
            Object g = b.get("grpid");
            p.add(new Object[]{g, b.get("uid"), 3, b.get("create_time")});
            where("comments", "fkid", b.get("bbsid"), "stype", "bbs").forEach(c -> p.add(new Object[]{g, c.get("uid"), 2, c.get("create_time")}));
            where("likes", "fkid", b.get("bbsid"), "stype", "bbs").forEach(l -> p.add(new Object[]{g, l.get("uid"), 1, l.get("create_time")}));
            where("dashang", "fkid", b.get("bbsid"), "flag", "700").forEach(d -> p.add(new Object[]{g, d.get("uid"), 3, d.get("create_time")}));
        }
        table("group_signs").forEach(s -> p.add(new Object[]{s.get("grpid"), s.get("uid"), 1, s.get("create_time")}));
        where("hongbao", "ctype", "20", "paid", "yes").forEach(h -> p.add(new Object[]{h.get("fkid"), h.get("uid"), 2, h.get("create_time")}));
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Object[] x : p) {
            if (String.valueOf(x[3]).startsWith(from)) {
                sums.merge(x[0] + (byUser ? "/" + x[1] : ""), (Integer) x[2], Integer::sum);
            }
        }
        return sums;
    }

    /** Rows with a score, highest first, numbered rank 1, 2, ...; those of score 0 get rank -1. */
    private static List<Map<String, Object>> ranked(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingInt(x -> -num(x.get("score"))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", num(rows.get(i).get("score")) > 0 ? i + 1 : -1);
        }
        return rows;
    }
}
