package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.Messages.*;
import static stubs.server.ReplacementServer.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

/**
 * Calls of the notifications (home/notify/, notify tab of MessageFragment) and the join-request actions they offer.
 * Each notice category (the cNNN badge of session/system.json) is a list computed from the tables Home and
 * Messages describe, newest first; a notice is its source row, which gets _n<uid> once uid has listed it (or
 * read it in the chat), and a badge counts the rows without it. Categories: 000 friend requests (relations
 * "50" to me), 005 accepted friend requests (agree_time), 010 comments on my posts, 015 comments on my works,
 * 020 likes of me, 025 likes of my works, 030 likes of my posts, 035/040/045 tips to me for works (dashang
 * flag "600") / posts ("700") / parties ("100"), 050 private messages to me, 055 group messages naming me
 * (_at), 065/070 paid red packets in my groups / to me, 075 join requests to groups I run (members "10"),
 * 080/085 my posts pinned / featured, 090 made admin (members role "10"), 095 my join requests decided,
 * 998 my scores (a scores row may also name its stype, e.g. "pubxb", and fkid, the work scored), 999 platform
 * notices (notices of uid "" or mine). Members' decisions set members.admin (the deciding admin's nick) and
 * update_time.
 */
final class Notify {
    private static final Map<String, Function<String, List<Map<String, Object>>>> CATS = new LinkedHashMap<>();

    static {
        CATS.put("000", u -> notes(where("relations", "taid", u, "relation", "50"), x -> note(x, x.get("uid"), "请求加你为好友")));
        CATS.put("005", u -> notes(where("relations", "uid", u, "relation", "10"), x -> x.containsKey("agree_time")
                ? note(x, x.get("taid"), "已同意成为好友", "create_time", x.get("agree_time")) : null));
        CATS.put("010", u -> notes(onMine("comments", "bbs", u), x -> note(x, x.get("uid"), x.get("content"), "target", post(x.get("fkid")))));
        CATS.put("015", u -> notes(onMine("comments", "galnodor", u), x -> note(x, x.get("uid"), x.get("content"), "target", work(x.get("fkid")))));
        CATS.put("020", u -> notes(where("likes", "fkid", u, "stype", "user"), x -> note(x, x.get("uid"), "喜欢了你")));
        CATS.put("025", u -> notes(onMine("likes", "galnodor", u), x -> note(x, x.get("uid"), "赞了你的作品", "target", work(x.get("fkid")))));
        CATS.put("030", u -> notes(onMine("likes", "bbs", u), x -> note(x, x.get("uid"), "赞了你的帖子", "frid", x.get("uid"), "target", post(x.get("fkid")))));
        CATS.put("035", u -> notes(where("dashang", "toid", u, "flag", "600"), x -> tip(x, "target", work(x.get("fkid")))));
        CATS.put("040", u -> notes(where("dashang", "toid", u, "flag", "700"), x -> tip(x, "frid", x.get("uid"), "target", post(x.get("fkid")))));
        CATS.put("045", u -> notes(where("dashang", "toid", u, "flag", "100"), x -> tip(x, "target", work(x.get("fkid")))));
        CATS.put("050", u -> notes(where("chats", "_conv", "10", "_to", u), x -> note(x, x.get("frid"), summary(x), "fkid", x.get("frid"))));
        CATS.put("055", u -> notes(where("chats", "_conv", "20"), x -> ((List<?>) x.get("_at")).contains(u)
                ? note(x, x.get("frid"), summary(x), "fkid", x.get("_to")) : null));
        CATS.put("065", u -> notes(where("hongbao", "ctype", "20", "paid", "yes"), x -> !u.equals(x.get("uid")) && inGroup(x.get("fkid"), u)
                ? note(x, x.get("uid"), x.get("info"), "fkid", x.get("fkid")) : null));
        CATS.put("070", u -> notes(where("hongbao", "ctype", "10", "paid", "yes", "fkid", u), x -> note(x, x.get("uid"), x.get("info"), "fkid", x.get("uid"))));
        CATS.put("075", u -> notes(where("members", "status", "10"), x -> runs(x.get("grpid"), u)
                ? note(x, x.get("uid"), "申请加入" + group(x.get("grpid")).get("name"), "fkid", x.get("grpid")) : null));
        CATS.put("080", u -> notes(where("bbs", "uid", u, "top", "yes"), x -> groupNote(x, "被置顶", "top_time")));
        CATS.put("085", u -> notes(where("bbs", "uid", u, "good", "yes"), x -> groupNote(x, "被加精", "good_time")));
        CATS.put("090", u -> notes(where("members", "uid", u, "role", "10"), x -> groupNote(x, "你被任命为管理员", "update_time")));
        CATS.put("095", u -> notes(where("members", "uid", u), x -> x.containsKey("admin") && ("20".equals(x.get("status")) || "30".equals(x.get("status")))
                ? with(note(x, group(x.get("grpid")).get("uid"), "20".equals(x.get("status")) ? "已同意你加入本群" : "已拒绝你加入本群",
                "create_time", x.get("update_time"), "fkid", x.get("grpid")), "nick", group(x.get("grpid")).get("name"),
                "avatar", group(x.get("grpid")).get("logo")) : null));
        CATS.put("998", u -> notes(where("scores", "uid", u), x -> row("title", x.get("title"), "info", x.get("info"), "dtime", x.get("dtime"),
                "stype", x.getOrDefault("stype", ""), "target", work(x.get("fkid")), "_src", x, "_t", x.get("dtime"))));
        CATS.put("999", u -> notes(where("notices"), x -> "".equals(x.get("uid")) || u.equals(x.get("uid"))
                ? row("title", x.get("title"), "info", x.get("info"), "dtime", x.get("dtime"), "_src", x, "_t", x.get("dtime")) : null));
    }

    static void routes() {
        chat("session/system.json", true, r -> {
            Map<String, Object> counts = row("uid", r.uid);
            for (Map.Entry<String, Function<String, List<Map<String, Object>>>> c : CATS.entrySet()) {
                counts.put("c" + c.getKey(), c.getValue().apply(r.uid).stream().filter(n -> !seen(n, r.uid)).count());
            }
            return ok(counts);
        });
        String[][] lists = {{"bbscomment", "010"}, {"bbsliked", "030"}, {"bbsdashang", "040"}, {"bbstop", "080"}, {"bbsgood", "085"},
                {"bbsjob", "090"}, {"likedxb", "025"}, {"dashangxb", "035"}, {"dashangprt", "045"}, {"friendagree", "005"},
                {"groupagree", "095"}, {"groupjoin", "075"}, {"platform", "999"}};
        for (String[] l : lists) {
            chat("push/" + l[0] + ".json", true, r -> list(r, l[1], r.uid));
        }
        chat("push/chatnotify.json", true, r -> list(r, "group".equalsIgnoreCase(r.p("flag")) ? "055" : "050", r.uid));
        chat("push/hongbao.json", true, r -> list(r, "group".equalsIgnoreCase(r.p("flag")) ? "065" : "070", r.uid));
        chat("push/scores.json", true, r -> list(r, "998", r.p("uid").isEmpty() ? r.uid : r.p("uid")));
        api("group/member.json", true, r -> {
            List<Map<String, Object>> m = where("members", "grpid", r.p("grpid"), "uid", r.p("uid"));
            return m.isEmpty() ? fail(FAILED, "不是本群成员") : ok(row("grpid", r.p("grpid"), "uid", r.p("uid"),
                    "status", Integer.parseInt(String.valueOf(m.get(0).get("status"))), "admin", m.get(0).getOrDefault("admin", "")));
        });
        api("group/agree.json", true, r -> decide(r, "10", r.i("agree") == 10 ? "20" : "30", r.i("agree") == 10 ? "已同意加入" : "已拒绝加入"));
        api("group/black.json", true, r -> {
            if (r.i("flag") == 20) {
                return decide(r, null, "60", "已拉入黑名单");
            }
            List<Map<String, Object>> m = where("members", "grpid", r.p("grpid"), "uid", r.p("taid"), "status", "60");
            if (!runs(r.p("grpid"), r.uid) || m.isEmpty()) {
                return fail(FAILED, "不在本群黑名单中");
            }
            table("members").remove(m.get(0));
            return ok("已移出黑名单", null);
        });
    }

    /** Page of a category's notices for uid, newest first; those listed to their own user are marked read. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> list(Req r, String cat, String uid) {
        List<Map<String, Object>> items = newest(CATS.get(cat).apply(uid), "_t");
        if (uid.equals(r.uid)) {
            pageOf(items, r.i("page")).forEach(n -> ((Map<String, Object>) n.get("_src")).put("_n" + uid, true));
        }
        return page(r, items);
    }

    private static boolean seen(Map<String, Object> notice, String uid) {
        return ((Map<?, ?>) notice.get("_src")).containsKey("_n" + uid);
    }

    private static List<Map<String, Object>> notes(List<Map<String, Object>> rows, Function<Map<String, Object>, Map<String, Object>> make) {
        return rows.stream().map(make).filter(Objects::nonNull).collect(toList());
    }

    /** A notice from user `from` ({uid, nick, avatar, content, create_time}) on a source row. */
    private static Map<String, Object> note(Map<String, Object> src, Object from, Object content, Object... more) {
        Map<String, Object> n = with(brief(from), "content", content, "create_time", src.get("create_time"), "_src", src);
        n.putAll(row(more));
        n.put("_t", n.get("create_time"));
        return n;
    }

    private static Map<String, Object> tip(Map<String, Object> x, Object... more) {
        return note(x, x.get("uid"), "打赏了" + String.format("%.2f", Long.parseLong(String.valueOf(x.get("amount"))) / 100.0) + "元", more);
    }

    /** A notice from a group about post or member row x: {fkid, logo, name, content, create_time[, target]}. */
    private static Map<String, Object> groupNote(Map<String, Object> x, String what, String time) {
        Map<String, Object> g = group(x.get("grpid"));
        return row("fkid", x.get("grpid"), "logo", g.get("logo"), "name", g.get("name"), "create_time", x.get(time), "_t", x.get(time), "_src", x,
                "content", x.containsKey("bbsid") ? "你的帖子《" + x.get("title") + "》" + what : what + "（" + g.get("name") + "）",
                "target", x.containsKey("bbsid") ? post(x.get("bbsid")) : null);
    }

    /** Rows of table (likes or comments) of stype on my works or posts, by others. */
    private static List<Map<String, Object>> onMine(String table, String stype, String uid) {
        return where(table, "stype", stype).stream().filter(x -> !uid.equals(x.get("uid")) && !where("bbs".equals(stype) ? "bbs" : "works",
                "bbs".equals(stype) ? "bbsid" : "wid", x.get("fkid"), "uid", uid).isEmpty()).collect(toList());
    }

    private static Map<String, Object> work(Object wid) {
        Map<String, Object> w = find("works", "wid", wid);
        return w == null ? null : Home.work(w);
    }

    /** A post as previews read it: {bbsid, path, title, cover, info, uid}. */
    private static Map<String, Object> post(Object bbsid) {
        Map<String, Object> b = find("bbs", "bbsid", bbsid);
        return b == null ? null : row("bbsid", bbsid, "path", b.get("path"), "title", b.get("title"), "cover", b.get("cover"),
                "info", b.get("content"), "uid", b.get("uid"));
    }

    private static Map<String, Object> group(Object grpid) {
        Map<String, Object> g = find("groups", "grpid", grpid);
        return g == null ? row() : g;
    }

    /** Whether uid owns or administers the group (vice-owner included: see Groups). */
    private static boolean runs(Object grpid, String uid) {
        return Groups.role(grpid, uid) != 10;
    }

    /** A group's owner or admin sets the member taid's status (from status `from` if given). */
    private static Map<String, Object> decide(Req r, String from, String status, String msg) {
        List<Map<String, Object>> m = where("members", "grpid", r.p("grpid"), "uid", r.p("taid"));
        if (!runs(r.p("grpid"), r.uid)) {
            return fail(FAILED, "只有群主或管理员才能处理");
        } else if (m.isEmpty() || from != null && !from.equals(m.get(0).get("status"))) {
            return fail(FAILED, "该申请已处理或不存在");
        }
        m.get(0).putAll(row("status", status, "admin", brief(r.uid).get("nick"), "reason", r.p("reason"), "update_time", now()));
        return ok(msg, null);
    }
}
