package stubs.server;

import static stubs.server.ReplacementServer.*;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of certificates (cert/: certificates and the daily card). Tables: certs (auid, uid, flag "10" graduation /
 * "20" award / "30" appointment, photo, pdate, name, code, title, content, yinqian, bgimg, showbh, create_time) and
 * cert_materials (uid and the image URLs yinzhang, gangyin, yinqian, tp1..tp4). The daily card's backgrounds
 * (resource/bgimg.json) are Publish's; opening it signs in for the day (sign/day.json: once a day, SIGN points in
 * scores, stype "sign", which 积分流水 lists).
 */
final class Certs {
    private static final String[] MATERIAL = {"yinzhang", "gangyin", "yinqian", "tp1", "tp2", "tp3", "tp4"};
    private static final String[] CERT = {"photo", "pdate", "name", "code", "title", "content", "yinqian", "bgimg", "showbh"};
    private static final int SIGN = 5;

    static void routes() {
        api("cert/list.json", true, r -> ok(row("list", slice(newest(where("certs", "uid", r.uid, "flag", r.p("flag")), "create_time"), r.i("page")),
                "material", material(r.uid))));
        api("cert/save.json", true, r -> {
            Map<String, Object> c = r.p("auid").isEmpty() ? null : find("certs", "auid", r.p("auid"));
            if (!r.p("auid").isEmpty() && (c == null || !r.uid.equals(c.get("uid")))) {
                return fail(FAILED, "证书不存在");
            } else if (r.p("name").isEmpty() || r.p("code").isEmpty() || r.p("title").isEmpty() || r.p("content").isEmpty()) {
                return fail(FAILED, "请填写证书内容");
            } else if (c == null) {
                c = insert("certs", "auid", nextId(), "uid", r.uid, "flag", r.p("flag"), "create_time", now());
            }
            for (String k : CERT) {
                c.put(k, r.p(k));
            }
            return ok(view(c));
        });
        api("cert/delete.json", true, r -> table("certs").removeIf(c -> r.p("auid").equals(c.get("auid")) && r.uid.equals(c.get("uid")))
                ? ok("删除成功", null) : fail(FAILED, "证书不存在"));
        chat("sign/day.json", true, r -> {
            String time = now(), today = time.substring(0, 10);
            if (where("scores", "uid", r.uid, "stype", "sign").stream().anyMatch(x -> String.valueOf(x.get("dtime")).startsWith(today))) {
                return fail(FAILED, "今天已签到");
            }
            insert("scores", "uid", r.uid, "title", "每日签到", "info", "+" + SIGN, "score", String.valueOf(SIGN), "dtime", time, "stype", "sign");
            return ok("签到成功", row("score", SIGN));
        });
        api("material/getcert.json", true, r -> ok(material(r.uid)));
        api("material/savecert.json", true, r -> {
            Map<String, Object> m = find("cert_materials", "uid", r.uid);
            m = m == null ? insert("cert_materials", "uid", r.uid) : m;
            for (String k : MATERIAL) {
                m.put(k, r.p(k));
            }
            return ok(material(r.uid));
        });
    }

    /** The user's certificate materials, "" where none is set. */
    private static Map<String, Object> material(String uid) {
        Map<String, Object> m = find("cert_materials", "uid", uid), reply = new LinkedHashMap<>();
        for (String k : MATERIAL) {
            reply.put(k, m == null ? "" : m.getOrDefault(k, ""));
        }
        return reply;
    }
}
