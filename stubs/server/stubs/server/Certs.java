package stubs.server;

import static stubs.server.ReplacementServer.*;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls of area A19 (cert/: certificates and the daily card). Tables: certs (auid, uid, flag "10" graduation /
 * "20" award / "30" appointment, photo, pdate, name, code, title, content, yinqian, bgimg, showbh, create_time) and
 * cert_materials (uid and the image URLs yinzhang, gangyin, yinqian, tp1..tp4). The daily card's backgrounds
 * (resource/bgimg.json) are Publish's.
 */
final class Certs {
    private static final String[] MATERIAL = {"yinzhang", "gangyin", "yinqian", "tp1", "tp2", "tp3", "tp4"};
    private static final String[] CERT = {"photo", "pdate", "name", "code", "title", "content", "yinqian", "bgimg", "showbh"};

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
