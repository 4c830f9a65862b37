package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls of the magazine plugins (sign-ups, invitations, sales, contests, the famous weekly, reward tasks).
 * A plugin is a work's flag and ext (a map, or its JSON text): 100 sign-up, 70 invitation, 20 sale, 120 contest
 * (ext: tstart, tend "yyyy-MM-dd HH:mm", dcount votes a user may cast a day and tcount in all, 0 = no limit, muid
 * its group), 90 weekly, 160 reward task (ext: quantity takers, price and prepay fen each). What readers send on
 * the web pages is read from: baoming (wid, uid, more, create_time), inviters (same keys), sales: orders of a sale
 * work (orid, wid, uid buyer, name, mobile, quantity, price, total fen, area, address, comments, status 已付款 /
 * 备货中 / 已发货, kdname, kdcode, create_time), voters: contestants (auid, wid, uid, name, mobile, photo, alink,
 * comments, dashang fen, create_time). Written: votes (wid, auid, uid, parent, create_time), weekly (auid, wid, uid,
 * status "10", author, zongbian, review, adviser1, adviser2, create_time), task_receivers (wid, uid, comment,
 * status "10" applied / "20" chosen, deposit paid / "30" done, reward paid / "40" failed, rest back to the
 * owner, create_time); orders of kind "task" (pay/task).
 */
final class Plugins {
    private static final String[] ORDER_STATUS = {"30", "备货中", "40", "已发货"};

    static void routes() {
        api("baoming/list.json", true, r -> entries(r, "baoming"));
        api("inviter/list.json", true, r -> entries(r, "inviters"));
        api("order/list.json", true, r -> mine(r.p("wid"), r.uid) == null ? fail(FAILED, "只能查看自己作品的订单")
                : page(r, newest(where("sales", "wid", r.p("wid")), "create_time").stream()
                .map(o -> with(view(o), "avatar", brief(o.get("uid")).get("avatar"))).collect(toList())));
        api("order/save.json", true, Plugins::saveOrder);
        api("vote/search.json", true, r -> page(r, newest(where("works", "flag", "120", "status", "20"), "create_time").stream()
                .filter(w -> has(r.p("key"), w.get("title"), w.get("info"))).map(Plugins::contest).collect(toList())));
        api("voter/list.json", true, r -> {
            Map<String, Object> w = mine(r.p("wid"), r.uid);
            return w == null ? fail(FAILED, "只能管理自己的比赛") : ok(row("vote", with(new LinkedHashMap<>(ext(w)), "wid", w.get("wid")),
                    "voters", slice(voters(r.p("wid")), r.i("page"))));
        });
        api("voter/quit.json", true, r -> {
            Map<String, Object> v = find("voters", "auid", r.p("auid"));
            if (v == null || !r.p("wid").equals(v.get("wid")) || mine(r.p("wid"), r.uid) == null) {
                return fail(FAILED, "只能取消自己比赛的选手");
            }
            table("voters").remove(v);
            table("votes").removeIf(x -> v.get("auid").equals(x.get("auid")));
            return ok("已取消参赛", null);
        });
        api("voter/save.json", true, r -> {
            Map<String, Object> v = find("voters", "auid", r.p("auid"));
            if (v == null || !r.p("wid").equals(v.get("wid")) || mine(r.p("wid"), r.uid) == null && !r.uid.equals(v.get("uid"))) {
                return fail(FAILED, "选手不存在");
            } else if (r.p("name").isEmpty() || !r.p("mobile").matches("1\\d{10}") || r.p("photo").isEmpty()) {
                return fail(FAILED, "请填写姓名、正确的手机号和头像");
            }
            v.putAll(row("name", r.p("name"), "mobile", r.p("mobile"), "photo", r.p("photo")));
            return ok("保存成功", null);
        });
        api("voter/vote.json", true, Plugins::vote);
        api("bind/list.json", true, r -> { // the accounts linked at login: users._sns10 WeChat, 20 Weibo, 30 QQ
            Map<String, Object> u = find("users", "uid", r.uid);
            return ok(row("sns_weixin", u.containsKey("_sns10") ? "yes" : "no", "sns_weibo", u.containsKey("_sns20") ? "yes" : "no",
                    "sns_qq", u.containsKey("_sns30") ? "yes" : "no", "mobile", u.get("mobile")));
        });
        chat("weekly/apply.json", true, Plugins::weekly);
        api("pay/task.json", true, r -> r.i("amount") <= 0 ? fail(FAILED, "悬赏金额有误") : ok(prepay(r.uid, "task", "", r.i("amount"))));
        api("task/receiver.json", true, r -> {
            Map<String, Object> w = task(r.p("wid"));
            return w == null ? fail(FAILED, "悬赏不存在") : ok(row("boss", brief(w.get("uid")), "list", newest(where("task_receivers", "wid",
                    w.get("wid")), "create_time").stream().map(x -> with(card(x.get("uid")), "create_time", x.get("create_time"),
                    "status", x.get("status"), "comment", x.get("comment"))).collect(toList())));
        });
        api("task/receive.json", true, r -> {
            Map<String, Object> w = task(r.p("wid"));
            if (w == null || r.uid.equals(w.get("uid"))) {
                return fail(FAILED, w == null ? "悬赏不存在" : "不能承接自己的悬赏");
            } else if (!where("task_receivers", "wid", w.get("wid"), "uid", r.uid).isEmpty()) {
                return fail(FAILED, "你已提交过承接请求");
            }
            insert("task_receivers", "wid", w.get("wid"), "uid", r.uid, "comment", r.p("comment"), "status", "10", "create_time", now());
            return ok(null);
        });
        api("task/status.json", true, Plugins::taskStatus);
    }

    /** The plugin settings of a work. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> ext(Map<String, Object> w) {
        Object e = w.get("ext");
        return e instanceof Map ? (Map<String, Object>) e : e == null || String.valueOf(e).isEmpty() ? row() : GSON.fromJson(String.valueOf(e), Map.class);
    }

    /** The work wid if uid owns it, else null. */
    private static Map<String, Object> mine(String wid, String uid) {
        Map<String, Object> w = find("works", "wid", wid);
        return w != null && uid.equals(w.get("uid")) ? w : null;
    }

    /** Sign-ups or invitation receipts of one of my works, newest first. */
    private static Map<String, Object> entries(Req r, String table) {
        return mine(r.p("wid"), r.uid) == null ? fail(FAILED, "只能查看自己作品的名单") : page(r, newest(where(table, "wid", r.p("wid")),
                "create_time").stream().map(x -> with(brief(x.get("uid")), "create_time", x.get("create_time"), "more", x.get("more"))).collect(toList()));
    }

    /** The seller prepares or ships an order; shipping needs the courier and its code. */
    private static Map<String, Object> saveOrder(Req r) {
        Map<String, Object> o = find("sales", "orid", r.p("orid"));
        if (o == null || mine(String.valueOf(o.get("wid")), r.uid) == null) {
            return fail(FAILED, "订单不存在");
        } else if ("40".equals(r.p("status")) && (r.p("kdname").isEmpty() || r.p("kdcode").isEmpty())) {
            return fail(FAILED, "发货请填写快递名称和单号");
        }
        for (int i = 0; i < ORDER_STATUS.length; i += 2) {
            if (ORDER_STATUS[i].equals(r.p("status"))) {
                o.put("status", ORDER_STATUS[i + 1]);
            }
        }
        o.putAll(row("kdname", r.p("kdname"), "kdcode", r.p("kdcode")));
        return ok("保存成功", null);
    }

    /** A contest as the contest list shows it: its pages to vote, to join and to read, and its group (ext.muid). */
    private static Map<String, Object> contest(Map<String, Object> w) {
        String base = String.valueOf(CONSTS.get("galnodor_base")) + w.get("wid");
        Map<String, Object> c = row("wid", w.get("wid"), "title", w.get("title"), "cover", w.get("cover"), "info", w.get("info"),
                "votepath", base + "/vote.aspx", "joinpath", base + "/join.aspx", "viewpath", base + "/classic.aspx");
        Object muid = ext(w).get("muid");
        return muid == null || "".equals(muid) ? c : with(c, "ext", row("muid", muid));
    }

    /** The contestants of a contest, most votes first, with their votes (tvotes) and share of all votes (percent). */
    private static List<Map<String, Object>> voters(String wid) {
        int all = where("votes", "wid", wid).size();
        List<Map<String, Object>> list = where("voters", "wid", wid).stream().map(v -> {
            int n = where("votes", "auid", v.get("auid")).size();
            return with(view(v), "tvotes", String.valueOf(n), "percent", String.valueOf(all == 0 ? 0 : n * 100 / all));
        }).collect(toList());
        list.sort(Comparator.comparingInt(v -> -num(v.get("tvotes"))));
        return list;
    }

    /** A vote for contestant auid: flag must be md5(md5(uid)); within the contest's dates and its daily and total limits. */
    private static Map<String, Object> vote(Req r) throws Exception {
        Map<String, Object> w = find("works", "wid", r.p("wid")), v = find("voters", "auid", r.p("auid"));
        if (w == null || v == null || !r.p("wid").equals(v.get("wid"))) {
            return fail(FAILED, "选手不存在");
        }
        Map<String, Object> e = ext(w);
        String grpid = String.valueOf(e.getOrDefault("muid", "")), time = now().substring(0, 16);
        List<Map<String, Object>> mine = where("votes", "wid", r.p("wid"), "uid", r.uid);
        long today = mine.stream().filter(x -> String.valueOf(x.get("create_time")).startsWith(time.substring(0, 10))).count();
        String refused = !md5(md5(r.uid)).equals(r.p("flag")) ? "投票校验失败"
                : time.compareTo(String.valueOf(e.get("tstart"))) < 0 ? "投票尚未开始" : time.compareTo(String.valueOf(e.get("tend"))) > 0 ? "投票已结束"
                : limit(e, "dcount") > 0 && today >= limit(e, "dcount") ? "今日投票次数已用完"
                : limit(e, "tcount") > 0 && mine.size() >= limit(e, "tcount") ? "投票次数已用完" : null;
        if (refused != null) {
            return with(fail(FAILED, refused), "grpid", grpid);
        }
        insert("votes", "wid", r.p("wid"), "auid", v.get("auid"), "uid", r.uid, "parent", r.p("parent"), "create_time", now());
        return with(ok(row("notify", "投票成功，" + v.get("name") + "已得" + where("votes", "auid", v.get("auid")).size() + "票")), "grpid", grpid);
    }

    /** A number of the plugin settings (0 if unset). */
    private static int limit(Map<String, Object> ext, String key) {
        return (int) Double.parseDouble(String.valueOf(ext.getOrDefault(key, "0")));
    }

    static String md5(String s) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
    }

    /** A certified owner (role "10" or "20") applies to publish work wid in the famous weekly; reapplying updates it. */
    private static Map<String, Object> weekly(Req r) {
        Object role = find("users", "uid", r.uid).get("role");
        if (mine(r.p("wid"), r.uid) == null) {
            return fail(FAILED, "请先保存作品");
        } else if (!"10".equals(role) && !"20".equals(role)) {
            return fail(FAILED, "通过会员认证后才可以发表在名家周刊");
        }
        Map<?, ?> in = GSON.fromJson(r.p("weekly"), Map.class);
        List<Map<String, Object>> old = where("weekly", "wid", r.p("wid"));
        Map<String, Object> a = old.isEmpty() ? insert("weekly", "auid", nextId(), "wid", r.p("wid"), "uid", r.uid, "status", "10", "create_time", now()) : old.get(0);
        for (String k : new String[]{"author", "zongbian", "review", "adviser1", "adviser2"}) {
            a.put(k, in.get(k) == null ? "" : String.valueOf(in.get(k)));
        }
        return ok("已提交名家周刊申请", view(a));
    }

    /** A published reward task (flag "160"), or null. */
    private static Map<String, Object> task(String wid) {
        Map<String, Object> w = find("works", "wid", wid);
        return w != null && "160".equals(w.get("flag")) ? w : null;
    }

    /** The task's owner picks a taker (20: the deposit is paid to them), then marks it done (30: the rest of the reward) or failed (40: the rest returns). */
    private static Map<String, Object> taskStatus(Req r) {
        Map<String, Object> w = task(r.p("wid"));
        List<Map<String, Object>> x = w == null ? null : where("task_receivers", "wid", w.get("wid"), "uid", r.p("receiver"));
        if (w == null || !r.uid.equals(w.get("uid")) || x.isEmpty()) {
            return fail(FAILED, "只有悬赏者可以处理承接请求");
        }
        Map<String, Object> e = ext(w), taker = x.get(0);
        int price = limit(e, "price"), deposit = limit(e, "prepay");
        String to = r.p("status"), from = String.valueOf(taker.get("status"));
        if ("20".equals(to) && "10".equals(from)) {
            if (where("task_receivers", "wid", w.get("wid")).stream().filter(t -> !"10".equals(t.get("status"))).count() >= limit(e, "quantity")) {
                return fail(FAILED, "承接人数已满");
            }
            credit(r.p("receiver"), deposit);
        } else if (("30".equals(to) || "40".equals(to)) && "20".equals(from)) {
            credit("30".equals(to) ? r.p("receiver") : r.uid, price - deposit);
        } else {
            return fail(FAILED, "该承接者当前不能设为此状态");
        }
        taker.put("status", to);
        return ok(null);
    }
}
