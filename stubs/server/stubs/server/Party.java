package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calls of parties (party/, chat/PartyChatActivity). A party is a works row saved by classic/save.json (Classic):
 * flag "110" and ext {flag "10" contest / "20" show, tsign, tstart, tend "yyyy-MM-dd HH:mm", weights dazhong duli
 * zhuanye saiqian dashang, flagdz flagdl flagzy, anonym}. Tables written: party_voters: a party's guests or
 * contestants (wid, uid, nick, avatar, saiqian, title, content, alink, jianjie, audio, create_time), pingweis: judges
 * (wid, uid, flag "10" independent / "20" professional, name, info, avatar, status "10" approved / "20" pending,
 * create_time), party_signs (auid, wid, uid, comments, create_time) with likes (stype "sign"), party_users: visitors
 * (wid, uid, chat "yes" / "no" muted, create_time), voters and works of a contest made from a party (as Plugins reads
 * them). Read: party_scores: a judge's score of a contestant, given on the score web pages (wid, pingwei, uid, flag
 * "10" / "20" / "30" public, score), chats (_conv "30", _to wid) and dashang (flag "100" flowers: amount fen, a flower
 * a yuan) as Messages and Home describe them; a group's party is groups.prtid (Groups: group/joinpt.json).
 */
final class Party {
    static void routes() {
        chat("party/chat.json", true, Party::room);
        api("party/voterlist.json", true, r -> page(r, newest(where("party_voters", "wid", r.p("wid")), "create_time")));
        api("party/votersave.json", true, r -> saveVoter(r, "nick", "avatar", "saiqian", "title", "content", "alink"));
        api("party/joinersave.json", true, r -> saveVoter(r, "nick", "avatar", "jianjie", "title", "content", "audio"));
        api("party/voterdel.json", true, r -> {
            if (!runs(r.p("wid"), r.uid)) {
                return fail(FAILED, "只有晚会主办者才能删除");
            }
            table("party_voters").removeAll(where("party_voters", "wid", r.p("wid"), "uid", r.p("uid")));
            return ok("删除成功", null);
        });
        api("party/voter.json", true, Party::toVote);
        api("pingwei/list.json", true, r -> ok(row("list", newest(where("pingweis", "wid", r.p("wid")), "create_time").stream()
                .filter(p -> r.p("flag").isEmpty() || r.p("flag").equals(p.get("flag"))).map(p -> {
                    int done = where("party_scores", "wid", p.get("wid"), "pingwei", p.get("uid"), "flag", p.get("flag")).size();
                    return with(view(p), "finished", String.valueOf(done),
                            "unfinished", String.valueOf(where("party_voters", "wid", p.get("wid")).size() - done));
                }).collect(toList()))));
        api("pingwei/save.json", true, r -> {
            if (!runs(r.p("wid"), r.uid) || find("users", "uid", r.p("pingwei")) == null) {
                return fail(FAILED, "只有晚会主办者才能设置已有用户为评委");
            }
            List<Map<String, Object>> p = where("pingweis", "wid", r.p("wid"), "uid", r.p("pingwei"), "flag", r.p("flag"));
            (p.isEmpty() ? insert("pingweis", "wid", r.p("wid"), "uid", r.p("pingwei"), "flag", r.p("flag"), "status", "10",
                    "create_time", now()) : p.get(0)).putAll(row("name", r.p("name"), "info", r.p("info"), "avatar", r.p("avatar")));
            return ok("保存成功", null);
        });
        api("pingwei/delete.json", true, r -> { // flag: the judge's new status
            List<Map<String, Object>> p = where("pingweis", "wid", r.p("wid"), "uid", r.p("pingwei"));
            if (!runs(r.p("wid"), r.uid) || p.isEmpty()) {
                return fail(FAILED, "评委不存在");
            }
            p.forEach(x -> x.put("status", r.p("flag")));
            return ok("设置成功", null);
        });
        api("party/rank.json", true, Party::rank);
        api("party/signsave.json", true, r -> {
            if (find("works", "wid", r.p("prtid")) == null || r.p("comments").isEmpty()) {
                return fail(FAILED, "签到留言不能为空");
            }
            List<Map<String, Object>> mine = where("party_signs", "wid", r.p("prtid"), "uid", r.uid);
            Map<String, Object> s = mine.isEmpty() ? insert("party_signs", "auid", nextId(), "wid", r.p("prtid"), "uid", r.uid) : mine.get(0);
            s.putAll(row("comments", r.p("comments"), "create_time", now()));
            return ok("签到成功", row("auid", s.get("auid"), "comments", s.get("comments")));
        });
        api("party/signlist.json", true, r -> {
            List<Map<String, Object>> mine = where("party_signs", "wid", r.p("prtid"), "uid", r.uid);
            return ok(row("me", mine.isEmpty() ? null : sign(mine.get(0)), "list", slice(newest(where("party_signs", "wid", r.p("prtid")),
                    "create_time").stream().map(Party::sign).collect(toList()), r.i("page"))));
        });
        api("party/signlike.json", true, r -> {
            if (find("party_signs", "auid", r.p("auid")) == null || !where("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", "sign").isEmpty()) {
                return fail(FAILED, "已经赞过了");
            }
            insert("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", "sign", "create_time", now());
            return ok(null);
        });
        api("party/signdelete.json", true, r -> { // grpid: the party's wid
            Map<String, Object> s = find("party_signs", "auid", r.p("auid"));
            if (s == null || !r.uid.equals(s.get("uid")) && !runs(s.get("wid"), r.uid)) {
                return fail(FAILED, "只能删除自己的签到留言");
            }
            table("party_signs").remove(s);
            return ok("删除成功", null);
        });
        api("party/user.json", true, r -> {
            List<Map<String, Object>> visitors = newest(where("party_users", "wid", r.p("wid")), "create_time");
            return ok(row("total", String.valueOf(visitors.size()), "gift", String.valueOf(flowers(r.p("wid"), r.uid)), "nick", brief(r.uid).get("nick"),
                    "chat", speaks(r.p("wid"), r.uid) ? "yes" : "no", "list", slice(visitors.stream().filter(v -> has(r.p("key"), brief(v.get("uid")).get("nick")))
                            .map(v -> with(brief(v.get("uid")), "gift", String.valueOf(flowers(r.p("wid"), v.get("uid"))), "chat", v.get("chat"))).collect(toList()), r.i("page"))));
        });
        api("party/enable.json", true, r -> {
            List<Map<String, Object>> v = where("party_users", "wid", r.p("wid"), "uid", r.p("taid"));
            if (!runs(r.p("wid"), r.uid) || v.isEmpty()) {
                return fail(FAILED, "只有晚会主办者才能设置访客发言");
            }
            v.get(0).put("chat", "no".equals(r.p("flag")) ? "no" : "yes");
            return ok("设置成功", null);
        });
        chat("party/audio.json", true, r -> {
            List<String> uids = Arrays.asList(r.p("uids").split(","));
            return page(r, newest(talk(r.p("wid")).stream().filter(m -> (int) m.get("ctype") == 20 && (r.p("uids").isEmpty() || uids.contains(m.get("frid")))
                    && String.valueOf(m.get("create_time")).compareTo(r.p("start")) >= 0
                    && (r.p("end").isEmpty() || String.valueOf(m.get("create_time")).compareTo(r.p("end") + ":59") <= 0))
                    .map(m -> with(view(m), "time", ((Map<?, ?>) m.get("content")).get("time"))).collect(toList()), "auid"));
        });
        chat("party/guest.json", true, r -> {
            Set<Object> talkers = new LinkedHashSet<>();
            newest(talk(r.p("wid")), "auid").forEach(m -> talkers.add(m.get("frid")));
            return page(r, talkers.stream().map(u -> with(brief(u), "gift", String.valueOf(flowers(r.p("wid"), u)))).collect(toList()));
        });
        api("party/list.json", true, r -> {
            Map<String, Object> g = find("groups", "grpid", r.p("grpid"));
            Object bound = g == null ? "" : g.getOrDefault("prtid", "");
            return page(r, newest(where("works", "flag", "110"), "create_time").stream().filter(w -> g != null && (g.get("uid").equals(w.get("uid"))
                    || bound.equals(w.get("wid")))).map(w -> {
                        Map<?, ?> ext = ext(w);
                        return row("prtid", w.get("wid"), "bind", bound, "logo", w.get("cover"), "name", w.get("title"), "info", w.get("info"),
                                "date", w.get("create_time"), "tstart", ext.get("tstart"), "tend", ext.get("tend"));
                    }).collect(toList()));
        });
    }

    static Map<?, ?> ext(Map<String, Object> w) {
        return w.get("ext") instanceof Map ? (Map<?, ?>) w.get("ext") : row();
    }

    /** Whether uid made the party (or is a social admin). */
    private static boolean runs(Object wid, String uid) {
        Map<String, Object> w = find("works", "wid", wid);
        return w != null && (uid.equals(w.get("uid")) || socialAdmin(uid));
    }

    private static boolean speaks(Object wid, Object uid) {
        return runs(wid, String.valueOf(uid)) || !where("party_users", "wid", wid, "uid", uid, "chat", "yes").isEmpty();
    }

    /** Flowers (whole yuan) given to uid in the party. */
    private static long flowers(Object wid, Object uid) {
        return where("dashang", "flag", "100", "fkid", wid, "toid", uid).stream().mapToLong(d -> Long.parseLong(String.valueOf(d.get("amount")))).sum() / 100;
    }

    private static List<Map<String, Object>> talk(Object wid) {
        return where("chats", "_conv", "30", "_to", wid);
    }

    /** The room: newest PAGE messages, those before nextid (flag 10) or all after it (flag 20); the visit is recorded. */
    private static Map<String, Object> room(Req r) {
        Map<String, Object> w = find("works", "wid", r.p("wid"));
        if (w == null) {
            return fail(FAILED, "晚会不存在");
        } else if (where("party_users", "wid", r.p("wid"), "uid", r.uid).isEmpty()) {
            insert("party_users", "wid", r.p("wid"), "uid", r.uid, "chat", "yes", "create_time", now());
        }
        boolean after = r.i("flag") == 20 && !r.p("nextid").isEmpty();
        int next = r.p("nextid").isEmpty() || r.i("flag") == 30 ? Integer.MAX_VALUE : r.i("nextid");
        List<Map<String, Object>> list = talk(r.p("wid")).stream().filter(m -> after ? num(m.get("auid")) > next : num(m.get("auid")) < next).collect(toList());
        if (!after) {
            list = list.subList(Math.max(0, list.size() - PAGE), list.size());
        }
        List<Map<String, Object>> pool = new ArrayList<>();
        where("dashang", "flag", "100", "fkid", r.p("wid")).forEach(d -> pool.add(row("time", d.get("create_time"), "info",
                brief(d.get("uid")).get("nick") + "送给" + brief(d.get("toid")).get("nick") + Long.parseLong(String.valueOf(d.get("amount"))) / 100 + "朵鲜花")));
        return ok(row("list", list.stream().map(ReplacementServer::view).collect(toList()), "pool", pool, "role", speaks(r.p("wid"), r.uid) ? "yes" : "no",
                "share", row("title", w.get("title"), "cover", w.get("cover"), "info", w.get("info"), "url", w.get("path"))));
    }

    /** The party's maker adds or edits a guest or contestant, an existing user; only the fields named are written. */
    private static Map<String, Object> saveVoter(Req r, String... fields) {
        if (!runs(r.p("wid"), r.uid) || find("users", "uid", r.p("uid")) == null) {
            return fail(FAILED, "只有晚会主办者才能设置已有用户为嘉宾");
        }
        List<Map<String, Object>> v = where("party_voters", "wid", r.p("wid"), "uid", r.p("uid"));
        Map<String, Object> voter = v.isEmpty() ? insert("party_voters", "wid", r.p("wid"), "uid", r.p("uid"), "saiqian", "0", "title", "",
                "content", "", "alink", "", "jianjie", "", "audio", "", "create_time", now()) : v.get(0);
        for (String f : fields) {
            voter.put(f, r.p(f));
        }
        return ok("保存成功", null);
    }

    /** 传播大赛: a draft contest work (flag "120", as Plugins reads it) made from the party, its contestants copied into voters. */
    private static Map<String, Object> toVote(Req r) {
        Map<String, Object> p = find("works", "wid", r.p("wid"));
        if (p == null || !runs(r.p("wid"), r.uid)) {
            return fail(FAILED, "只有晚会主办者才能创建传播大赛");
        }
        String wid = nextId();
        insert("works", "wid", wid, "uid", r.uid, "title", p.get("title"), "info", p.get("info"), "cover", p.get("cover"), "ctype", "10",
                "flag", "120", "status", "10", "path", API_URL + wid + "/vote.aspx", "ext", row("tstart", ext(p).get("tstart"), "tend",
                ext(p).get("tend"), "dcount", "0", "tcount", "0"), "create_time", now(), "update_time", now());
        where("party_voters", "wid", r.p("wid")).forEach(v -> insert("voters", "auid", nextId(), "wid", wid, "uid", v.get("uid"),
                "name", v.get("nick"), "mobile", "", "photo", v.get("avatar"), "alink", v.get("alink"), "comments", "", "dashang", 0, "create_time", now()));
        return ok(row("wid", wid));
    }

    /** Show (ext.flag "20"): its guests; contest: contestants by weighted score (judges' averages, pre-match score, flowers). */
    private static Map<String, Object> rank(Req r) {
        Map<String, Object> w = find("works", "wid", r.p("wid"));
        if (w == null) {
            return fail(FAILED, "晚会不存在");
        }
        Map<?, ?> ext = ext(w);
        String base = API_URL + "party/scorelist.aspx?prtid=" + w.get("wid") + "&role=";
        Map<String, Object> reply = row("title", w.get("title"), "cover", w.get("cover"), "info", w.get("info"), "url", w.get("path"),
                "share", row("title", w.get("title"), "cover", w.get("cover"), "info", w.get("info"), "url", API_URL + "party/joiner.aspx?wid=" + w.get("wid")),
                "pingwei", row("dazhong", base + "dazhong", "duli", base + "duli", "zhuanye", base + "zhuanye"));
        List<Map<String, Object>> voters = newest(where("party_voters", "wid", w.get("wid")), "create_time");
        if (!"10".equals(ext.get("flag"))) {
            reply.put("list", slice(voters.stream().map(v -> with(view(v), "path", v.get("audio"))).collect(toList()), r.i("page")));
            return ok(reply);
        }
        long most = Math.max(1, voters.stream().mapToLong(v -> flowers(w.get("wid"), v.get("uid"))).max().orElse(1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : voters) {
            Map<String, Object> item = with(brief(v.get("uid")), "nick", v.get("nick"), "avatar", v.get("avatar"));
            double score = 0;
            String[][] parts = {{"dazhong", "detaildz", "30", "大众评委"}, {"duli", "detaildl", "10", "独立评委"}, {"zhuanye", "detailzy", "20", "专业评委"},
                    {"saiqian", "detailsq", null, "赛前成绩"}, {"dashang", "detailds", null, "礼物送花"}};
            for (String[] p : parts) {
                double got = p[2] != null ? where("party_scores", "wid", w.get("wid"), "uid", v.get("uid"), "flag", p[2]).stream()
                        .mapToDouble(s -> Double.parseDouble(String.valueOf(s.get("score")))).average().orElse(0)
                        : "saiqian".equals(p[0]) ? Double.parseDouble(String.valueOf(v.get("saiqian"))) : 100.0 * flowers(w.get("wid"), v.get("uid")) / most;
                double weight = ext.get(p[0]) == null || String.valueOf(ext.get(p[0])).isEmpty() ? 0 : Double.parseDouble(String.valueOf(ext.get(p[0])));
                score += got * weight / 100;
                item.put(p[1], String.format("%s%.1f分，权重%.0f%%", p[3], got, weight));
            }
            item.put("score", Math.round(score * 10) / 10.0);
            list.add(item);
        }
        list.sort(Comparator.comparingDouble(i -> -(double) i.get("score")));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", String.valueOf(i + 1));
        }
        reply.put("list", slice(list, r.i("page")));
        return ok(reply);
    }

    private static Map<String, Object> sign(Map<String, Object> s) {
        return with(brief(s.get("uid")), "auid", s.get("auid"), "comments", s.get("comments"), "create_time", s.get("create_time"),
                "likes", String.valueOf(where("likes", "fkid", s.get("auid"), "stype", "sign").size()));
    }
}
