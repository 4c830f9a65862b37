package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Calls of messages (MessageFragment, chat/: private and group chat, red packets, complaints).
 * Tables written: chats, one row per message, read by both sides (auid, ctype 10 text / 20 voice {url,
 * time} / 30 picture URL / 40 red packet {info, hbid} / 50 card / 60 video {url, cover}, content,
 * create_time, frid = uid = sender, from {uid, nick, avatar}; internal _conv "10" private / "20" group /
 * "30" work, _to partner uid / grpid / wid, _at mentioned uids, _n<uid> = read by uid), hongbao (hbid, uid,
 * ctype "10" user / "20" group, flag "10" lucky / "20" equal, amount total fen, counts, fkid, info, trno,
 * paid "no" / "yes" once its order (kind "hongbao") is paid, create_time), hongbao_open (hbid, uid, amt,
 * create_time), relations (uid, taid, relation "50" uid asked taid / "10" friends (both ways), agree_time:
 * a first private message asks, the answer makes friends), group_signs (grpid, uid, create_time),
 * complaints (uid, ctype, content, create_time). Reads groups, members, bbs, comments, works, listens and
 * authors as Home describes them; a group's people are its owner (groups.uid) and members of status "20".
 */
final class Messages {
    private static final String[] SUMMARY = {"", "", "[语音]", "[图片]", "[红包]", "[链接]", "[视频]"};

    static void routes() {
        chat("chat/text.json", true, r -> send(r, 10, r.p("content")));
        chat("chat/audio.json", true, r -> {
            Map<?, ?> a = GSON.fromJson(r.p("content"), Map.class);
            return send(r, 20, row("url", full(a.get("url")), "time", ((Number) a.get("time")).longValue()));
        });
        chat("chat/picture.json", true, r -> send(r, 30, full(r.p("picture"))));
        chat("chat/video.json", true, r -> {
            Map<?, ?> v = r.p("content").startsWith("{") ? GSON.fromJson(r.p("content"), Map.class) : row("url", r.p("content"));
            return send(r, 60, row("url", full(v.get("url")), "cover", full(v.get("cover"))));
        });
        chat("chat/link.json", true, r -> {
            Map<?, ?> link = GSON.fromJson(r.p("content"), Map.class);
            Map<String, Object> card = link(((Number) link.get("stype")).intValue(), String.valueOf(link.get("key")));
            return card == null ? fail(FAILED, "分享的内容不存在") : send(r, 50, card);
        });
        chat("chat/hongbao.json", true, r -> {
            Map<String, Object> hb = find("hongbao", "hbid", r.p("hbid"));
            if (hb == null || !r.uid.equals(hb.get("uid")) || !"yes".equals(hb.get("paid"))) {
                return fail(FAILED, "红包不存在或未支付");
            }
            return send(r, 40, row("info", hb.get("info"), "hbid", hb.get("hbid")));
        });
        chat("chat/detail.json", true, Messages::detail);
        chat("chat/delete.json", true, r -> {
            Map<String, Object> m = find("chats", "auid", r.p("auid"));
            if (m == null || !r.uid.equals(m.get("frid")) && !(m.get("_conv").equals("20") && owner(m.get("_to"), r.uid))) {
                return fail(FAILED, "只能撤回自己的消息");
            }
            table("chats").remove(m);
            return ok("已撤回", null);
        });
        chat("chat/session.json", true, Messages::sessions);
        chat("session/group.json", true, r -> ok(row("list", slice(newest(where("groups").stream()
                .filter(g -> inGroup(g.get("grpid"), r.uid) && has(r.p("key"), g.get("name"))).map(g -> {
                    List<Map<String, Object>> talk = where("chats", "_conv", "20", "_to", g.get("grpid"));
                    Map<String, Object> last = talk.isEmpty() ? row("ctype", 10, "content", "", "auid", "") : talk.get(talk.size() - 1);
                    return row("grpid", g.get("grpid"), "name", g.get("name"), "logo", g.get("logo"), "content", summary(last), "_last", last.get("auid"));
                }).collect(toList()), "_last"), 1))));
        api("social/list.json", true, r -> page(r, newest(where("relations", "uid", r.p("taid").isEmpty() ? r.uid : r.p("taid"),
                "relation", "40".equals(r.p("flag")) ? "90" : r.p("flag")), "create_time").stream().filter(x -> has(r.p("key"), brief(x.get("taid")).get("nick")))
                .map(x -> with(card(x.get("taid")), "create_time", x.get("create_time"), "status", x.get("relation"),
                        "frmid", find("users", "uid", x.get("taid")).getOrDefault("frmid", ""))).collect(toList())));
        chat("qun/sendxb.json", true, r -> {
            Map<String, Object> card = r.p("wid").startsWith("hesong_") ? Hesong.card(r.p("wid").substring(7))
                    : r.p("wid").startsWith("user_") ? link(10, r.p("wid").substring(5)) : link(30, r.p("wid").replaceFirst("^galnodor_", ""));
            return card == null ? fail(FAILED, "作品不存在") : fanOut(r, 50, card);
        });
        chat("qun/sendmsg.json", true, r -> {
            Map<?, ?> c = r.p("content").startsWith("{") ? GSON.fromJson(r.p("content"), Map.class) : null;
            return c == null ? fanOut(r, 10, r.p("content"))
                    : c.containsKey("mp4") ? fanOut(r, 60, row("url", c.get("mp4"), "cover", "")) // a video of mine (ResourceVideoActivity)
                    : c.containsKey("mp3") ? fanOut(r, 20, row("url", full(c.get("mp3")), "time", Long.parseLong(String.valueOf(c.get("len"))))) // a recording (ResourceAudioActivity)
                    : fanOut(r, 30, full(c.get("photo")));
        });
        api("group/sign.json", true, Messages::groupSign);
        api("hongbao/create.json", true, Messages::hongbaoCreate);
        ON_PAID.put("hongbao", o -> find("hongbao", "hbid", o.get("fkid")).put("paid", "yes"));
        chat("hongbao/open.json", true, Messages::hongbaoOpen);
        api("user/complaint.json", true, r -> {
            insert("complaints", "uid", r.uid, "ctype", r.p("ctype"), "content",
                    r.p("content").startsWith("{") ? GSON.fromJson(r.p("content"), Map.class) : r.p("content"), "create_time", now());
            return ok("投诉已收到", null);
        });
    }

    /** A Qiniu key of the chat bucket made a full URL; full URLs stay as they are. */
    private static String full(Object key) {
        String k = key == null ? "" : String.valueOf(key);
        return k.isEmpty() || k.startsWith("http") ? k : Storage.base("chat") + k;
    }

    /** The card a link message shows: stype 10 user, 20 group, 30 work, 40 reader, 50 author column; null if none. */
    private static Map<String, Object> link(int stype, String key) {
        Map<String, Object> c = find(stype == 10 ? "users" : stype == 20 ? "groups" : stype == 30 ? "works" : stype == 40 ? "listens" : "authors",
                stype == 10 ? "uid" : stype == 20 ? "grpid" : stype == 30 ? "wid" : "auid", key);
        if (c == null) {
            return null;
        } else if (stype == 20) {
            Map<String, Object> g = groupItem(c);
            g.remove("nick");
            g.remove("status");
            return with(g, "stype", stype);
        }
        return with(stype == 10 ? brief(key) : stype == 30 ? row("wid", key, "path", c.get("path"), "title", c.get("title"),
                "cover", c.get("cover"), "nick", brief(c.get("uid")).get("nick"))
                : row("auid", key, "nick", c.get("name"), "avatar", c.get("avatar"), "info", c.get("info")), "stype", stype);
    }

    static boolean owner(Object grpid, String uid) {
        Map<String, Object> g = find("groups", "grpid", grpid);
        return g != null && uid.equals(g.get("uid"));
    }

    /** Whether uid is the group's owner or one of its members. */
    static boolean inGroup(Object grpid, String uid) {
        return owner(grpid, uid) || !where("members", "grpid", grpid, "uid", uid, "status", "20").isEmpty();
    }

    private static Map<String, Object> send(Req r, int ctype, Object content) {
        Map<String, Object> m = post(r.uid, r.p("ctype"), r.p("fkid"), ctype, content, r.p("atuser"));
        return m == null ? fail(FAILED, "无法向对方发送消息") : ok(view(m));
    }

    /**
     * Stores a message from uid in conversation conv ("10" user, "20" group, "30" work) with `to`; null when
     * there is no such partner or the sender is not in the group. A first private message asks for friendship,
     * a reply to an asking user makes both friends.
     */
    static Map<String, Object> post(String uid, String conv, String to, int ctype, Object content, String at) {
        if ("541651".equals(to) && find("users", "uid", to) == null) { // the customer-service account (XBApplication.getServicer)
            insert("users", "uid", to, "nick", "享播客服", "avatar", "https://images.example/service_avatar.jpg", "sex", "30", "mobile", "",
                    "bgimg", "", "signature", "", "birthday", "", "score", "0", "rank", "0", "amount", "0", "role", "", "create_time", now());
        }
        if ("10".equals(conv) ? find("users", "uid", to) == null || to.equals(uid)
                : "20".equals(conv) ? !inGroup(to, uid) : find("works", "wid", to) == null) {
            return null;
        }
        if ("10".equals(conv)) {
            List<Map<String, Object>> mine = where("relations", "uid", uid, "taid", to), theirs = where("relations", "uid", to, "taid", uid);
            if (mine.isEmpty() && theirs.isEmpty()) {
                insert("relations", "uid", uid, "taid", to, "relation", "50", "create_time", now());
            } else if (mine.isEmpty() && "50".equals(theirs.get(0).get("relation"))) {
                theirs.get(0).putAll(row("relation", "10", "agree_time", now()));
                insert("relations", "uid", uid, "taid", to, "relation", "10", "create_time", now());
            }
        }
        return insert("chats", "auid", nextId(), "ctype", ctype, "content", content, "create_time", now(), "frid", uid, "uid", uid,
                "from", brief(uid), "_conv", conv, "_to", to, "_at", Arrays.asList(at.split(",")), "_n" + uid, true);
    }

    /** Sends to the comma-separated groups and friends of the request. */
    private static Map<String, Object> fanOut(Req r, int ctype, Object content) {
        int sent = 0;
        for (String conv : new String[]{"20", "10"}) {
            for (String to : r.p(conv.equals("20") ? "groups" : "friends").split(",")) {
                sent += to.trim().isEmpty() || post(r.uid, conv, to.trim(), ctype, content, "") == null ? 0 : 1;
            }
        }
        return sent == 0 ? fail(FAILED, "发送失败") : ok("已发送" + sent + "处", null);
    }

    /** The messages of a conversation: newest PAGE, those before nextid (flag 10) or all after it (flag 20). */
    private static Map<String, Object> detail(Req r) {
        String conv = r.p("ctype"), to = r.p("fkid");
        if ("20".equals(conv) && !inGroup(to, r.uid)) {
            return fail(FAILED, "你不是本群成员");
        }
        boolean after = "20".equals(r.p("flag")) && !r.p("nextid").isEmpty();
        int next = r.p("nextid").isEmpty() ? Integer.MAX_VALUE : r.i("nextid");
        List<Map<String, Object>> talk = where("chats", "_conv", conv).stream().filter(m -> ("10".equals(conv) ? pair(m, r.uid, to)
                : to.equals(m.get("_to"))) && (after ? num(m.get("auid")) > next : num(m.get("auid")) < next)).collect(toList());
        if (!after) {
            talk = talk.subList(Math.max(0, talk.size() - PAGE), talk.size());
        }
        talk.forEach(m -> m.put("_n" + r.uid, true));
        return ok(row("list", talk.stream().map(ReplacementServer::view).collect(toList())));
    }

    private static boolean pair(Map<String, Object> m, String a, String b) {
        return a.equals(m.get("frid")) && b.equals(m.get("_to")) || b.equals(m.get("frid")) && a.equals(m.get("_to"));
    }

    static String summary(Map<String, Object> m) {
        int ctype = (int) m.get("ctype");
        return ctype == 10 ? String.valueOf(m.get("content")) : SUMMARY[ctype / 10];
    }

    /** My private conversations, latest first: partner, last message, and whether the partner wrote unread ones. */
    private static Map<String, Object> sessions(Req r) {
        Map<Object, Map<String, Object>> last = new LinkedHashMap<>();
        Map<Object, Boolean> unread = new LinkedHashMap<>();
        for (Map<String, Object> m : where("chats", "_conv", "10")) {
            Object partner = r.uid.equals(m.get("frid")) ? m.get("_to") : r.uid.equals(m.get("_to")) ? m.get("frid") : null;
            if (partner != null) {
                last.put(partner, m);
                unread.merge(partner, !m.containsKey("_n" + r.uid), Boolean::logicalOr);
            }
        }
        return ok(row("list", slice(newest(last.entrySet().stream().map(e -> with(brief(e.getKey()), "content", summary(e.getValue()),
                "create_time", e.getValue().get("create_time"), "unread", unread.get(e.getKey()) ? "yes" : "no", "_last", e.getValue().get("auid")))
                .filter(s -> has(r.p("key"), s.get("nick"))).collect(toList()), "_last"), 1)));
    }

    /** page -1: uid signs in to the group today; else the group's people matching key, last signed in first. */
    private static Map<String, Object> groupSign(Req r) {
        String grpid = r.p("grpid"), today = now().substring(0, 10);
        if (!inGroup(grpid, r.uid)) {
            return fail(FAILED, "你不是本群成员");
        } else if (r.i("page") == -1) {
            if (where("group_signs", "grpid", grpid, "uid", r.uid).stream().noneMatch(s -> String.valueOf(s.get("create_time")).startsWith(today))) {
                insert("group_signs", "grpid", grpid, "uid", r.uid, "create_time", now());
            }
            return ok(row("list", new ArrayList<>()));
        }
        List<Object> bbs = where("bbs", "grpid", grpid).stream().map(b -> b.get("bbsid")).collect(toList());
        Set<Object> people = new LinkedHashSet<>(Arrays.asList(find("groups", "grpid", grpid).get("uid")));
        where("members", "grpid", grpid, "status", "20").forEach(m -> people.add(m.get("uid")));
        return page(r, newest(people.stream().map(ReplacementServer::brief).filter(p -> has(r.p("key"), p.get("nick"))).map(p -> {
            List<Map<String, Object>> signs = newest(where("group_signs", "grpid", grpid, "uid", p.get("uid")), "create_time");
            return with(p, "topics", String.valueOf(where("bbs", "grpid", grpid, "uid", p.get("uid")).size()), "comments", String.valueOf(where("comments",
                    "uid", p.get("uid"), "stype", "bbs").stream().filter(c -> bbs.contains(c.get("fkid"))).count()), "_t", signs.isEmpty() ? "" : signs.get(0).get("create_time"));
        }).collect(toList()), "_t"));
    }

    /** A red packet awaiting its WeChat payment: flag 20 sends amount to each of counts, flag 10 shares amount. */
    private static Map<String, Object> hongbaoCreate(Req r) throws Exception {
        long total = "20".equals(r.p("flag")) ? (long) r.i("amount") * r.i("counts") : r.i("amount");
        if (r.i("amount") <= 0 || r.i("counts") <= 0 || total < r.i("counts")) {
            return fail(FAILED, "红包金额或个数有误");
        } else if ("10".equals(r.p("ctype")) ? find("users", "uid", r.p("fkid")) == null : !inGroup(r.p("fkid"), r.uid)) {
            return fail(FAILED, "红包接收方不存在");
        }
        String hbid = nextId();
        Map<String, Object> pay = prepay(r.uid, "hongbao", hbid, total);
        insert("hongbao", "hbid", hbid, "uid", r.uid, "ctype", r.p("ctype"), "flag", r.p("flag"), "amount", total,
                "counts", r.i("counts"), "fkid", r.p("fkid"), "info", r.p("info"), "trno", pay.get("trno"), "paid", "no", "create_time", now());
        return ok(with(pay, "hbid", hbid));
    }

    /** Opens a red packet: a first opening by one it is for takes a share (within 24 hours) into the balance. */
    private static Map<String, Object> hongbaoOpen(Req r) throws Exception {
        Map<String, Object> hb = find("hongbao", "hbid", r.p("hbid"));
        if (hb == null) {
            return fail(FAILED, "红包不存在");
        }
        List<Map<String, Object>> opened = where("hongbao_open", "hbid", hb.get("hbid"));
        Map<String, Object> reply = with(brief(hb.get("uid")), "info", hb.get("info"), "counts", hb.get("counts"));
        Map<String, Object> mine = opened.stream().filter(o -> r.uid.equals(o.get("uid"))).findFirst().orElse(null);
        int left = (int) hb.get("counts") - opened.size();
        long rest = (long) hb.get("amount");
        for (Map<String, Object> o : opened) {
            rest -= (long) o.get("amt");
        }
        boolean forMe = "10".equals(hb.get("ctype")) ? r.uid.equals(hb.get("fkid")) : inGroup(hb.get("fkid"), r.uid);
        boolean expired = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse((String) hb.get("create_time")).getTime() > 86400000L;
        if (!"yes".equals(hb.get("paid")) || mine == null && left > 0 && !forMe) {
            reply.put("waiting", "yes");
        } else if (mine == null && left > 0 && expired) {
            reply.put("expired", "yes");
        } else if (mine == null && left > 0) {
            long amt = left == 1 ? rest : "20".equals(hb.get("flag")) ? (long) hb.get("amount") / (int) hb.get("counts")
                    : Math.min(rest - (left - 1), 1 + RANDOM.nextInt((int) Math.max(1, 2 * rest / left - 1)));
            mine = insert("hongbao_open", "hbid", hb.get("hbid"), "uid", r.uid, "amt", amt, "create_time", now());
            opened.add(mine);
            credit(r.uid, amt);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> o : opened) {
            Map<String, Object> item = with(brief(o.get("uid")), "amt", o.get("amt"), "create_time", o.get("create_time"));
            if (o == mine) {
                reply.put("receiver", item);
            } else {
                list.add(item);
            }
        }
        reply.put("list", list);
        return ok(reply);
    }
}
