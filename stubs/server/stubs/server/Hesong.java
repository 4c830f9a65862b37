package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.ReplacementServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls of group recitation (hesong/: group recitation 合诵). Tables written: hesongs (auid = hsid, uid owner, title, wid
 * linked work whose text is split into parts, material "yes" once contributed as material, _from material hsid it
 * was created from, mp3 + len of the composed chorus, create_time), hesong_parts in order (auid, hsid, txt, mp3
 * composed part, joiners: list of {uid, nick, avatar, mp3, len, original}), hesong_joiners (hsid, uid, create_time).
 * Reads works (pages[].txt or info as the text) and adds the composed chorus to audios (see Recite).
 */
final class Hesong {
    static void routes() {
        api("hesong/list.json", true, r -> page(r, newest(table("hesongs").stream().filter("join".equals(r.p("flag"))
                ? h -> !where("hesong_joiners", "hsid", h.get("auid"), "uid", r.uid).isEmpty() : h -> r.uid.equals(h.get("uid")))
                .map(Hesong::item).collect(toList()), "create_time")));
        api("hesong/material.json", true, r -> {
            List<Map<String, Object>> list = newest(where("hesongs", "material", "yes").stream().map(h ->
                    with(item(h), "hots", count("hesongs", "_from", h.get("auid")))).collect(toList()), "create_time");
            if ("hot".equals(r.p("flag"))) {
                list.sort(Comparator.comparingInt(h -> -(Integer) h.get("hots")));
            }
            return page(r, list);
        });
        api("hesong/detail.json", true, r -> {
            Map<String, Object> h = find("hesongs", "auid", r.p("auid"));
            return h == null ? fail(FAILED, "素材不存在") : ok(row("title", h.get("title"),
                    "list", parts(h).stream().map(p -> row("txt", p.get("txt"))).collect(toList())));
        });
        api("hesong/create.json", true, r -> {
            Map<String, Object> m = find("hesongs", "auid", r.p("auid"));
            if (m == null || !"yes".equals(m.get("material"))) {
                return fail(FAILED, "素材不存在");
            }
            Map<String, Object> h = insert("hesongs", "auid", nextId(), "uid", r.uid, "title", m.get("title"), "wid", m.get("wid"),
                    "_from", m.get("auid"), "create_time", now());
            for (Map<String, Object> p : parts(m)) {
                insert("hesong_parts", "auid", nextId(), "hsid", h.get("auid"), "txt", p.get("txt"), "mp3", "", "joiners", new ArrayList<>());
            }
            return ok(with(item(h), "list", slice(newest(where("hesongs", "uid", r.uid).stream().map(Hesong::item).collect(toList()), "create_time"), 1)));
        });
        api("hesong/edit.json", true, r -> {
            Map<String, Object> h = find("hesongs", "auid", r.p("hsid"));
            if (r.p("title").isEmpty() || h != null && !r.uid.equals(h.get("uid"))) {
                return fail(FAILED, h == null ? "合诵标题不能为空" : "只有合诵创建者才能修改");
            }
            if (h == null) {
                h = insert("hesongs", "auid", nextId(), "uid", r.uid, "create_time", now());
            }
            h.putAll(row("title", r.p("title"), "wid", r.p("wid")));
            return ok(row("hsid", h.get("auid")));
        });
        api("hesong/joiner.json", true, r -> {
            Map<String, Object> h = find("hesongs", "auid", r.p("hsid"));
            if (h == null) {
                return fail(FAILED, "合诵不存在");
            }
            List<Object> uids = new ArrayList<>();
            uids.add(h.get("uid"));
            where("hesong_joiners", "hsid", h.get("auid")).forEach(j -> uids.add(j.get("uid")));
            return ok(row("hesong", view(h), "list", uids.stream().map(u -> with(with(brief(u), "galnodor", count("works", "uid", u)),
                    "likes", count("likes", "fkid", u))).collect(toList())));
        });
        api("hesong/join.json", true, r -> {
            Map<String, Object> h = find("hesongs", "auid", r.p("hsid"));
            if (h == null) {
                return fail(FAILED, "合诵不存在");
            }
            if (!r.uid.equals(h.get("uid")) && where("hesong_joiners", "hsid", h.get("auid"), "uid", r.uid).isEmpty()) {
                insert("hesong_joiners", "hsid", h.get("auid"), "uid", r.uid, "create_time", now());
            }
            return ok(item(h));
        });
        owner("hesong/remove.json", (r, h) -> table("hesong_joiners").removeAll(where("hesong_joiners", "hsid", h.get("auid"), "uid", r.p("uid"))));
        owner("hesong/delete.json", (r, h) -> {
            table("hesongs").remove(h);
            table("hesong_parts").removeAll(where("hesong_parts", "hsid", h.get("auid")));
            table("hesong_joiners").removeAll(where("hesong_joiners", "hsid", h.get("auid")));
        });
        owner("hesong/share.json", (r, h) -> h.put("material", "yes"));
        api("hesong/split.json", true, r -> {
            Map<String, Object> h = find("hesongs", "auid", r.p("hsid"));
            return h == null ? fail(FAILED, "合诵不存在") : ok(row("list", parts(h).stream()
                    .map(p -> with(view(p), "joiners", GSON.toJson(p.get("joiners")))).collect(toList())));
        });
        owner("hesong/save.json", (r, h) -> {
            List<Map<String, Object>> old = where("hesong_parts", "hsid", h.get("auid"));
            table("hesong_parts").removeAll(old);
            for (Object o : GSON.fromJson(r.p("json"), List.class)) {
                Map<String, Object> p = part((Map<String, Object>) o);
                p.put("hsid", h.get("auid"));
                p.putIfAbsent("auid", nextId());
                table("hesong_parts").add(p);
            }
        });
        owner("hesong/updatecontent.json", (r, h) -> {
            Map<String, Object> item = part(GSON.fromJson(r.p("item"), Map.class));
            where("hesong_parts", "hsid", h.get("auid"), "auid", item.get("auid")).forEach(p -> p.putAll(item));
        });
        owner("hesong/delcontent.json", (r, h) -> table("hesong_parts").removeAll(where("hesong_parts", "hsid", h.get("auid"), "auid", r.p("auid"))));
        api("hesong/delmp3.json", true, r -> content(r, p -> p.put("mp3", "")));
        api("hesong/savemp3.json", true, r -> content(r, p -> p.put("mp3", r.p("mp3"))));
        api("hesong/audio.json", true, r -> content(r, p -> {
            List<Object> joiners = (List<Object>) p.get("joiners");
            Map<?, ?> joiner = GSON.fromJson(r.p("item"), Map.class);
            int i = r.i("position");
            if (i < joiners.size()) {
                joiners.set(i, joiner);
            } else {
                joiners.add(joiner);
            }
            p.put("mp3", "");
        }));
        owner("hesong/compose.json", (r, h) -> {
            h.putAll(row("mp3", r.p("mp3"), "len", r.i("len")));
            List<String> nicks = new ArrayList<>();
            parts(h).forEach(p -> ((List<Map<String, Object>>) p.get("joiners")).forEach(j -> {
                String nick = String.valueOf(brief(j.get("uid")).get("nick"));
                if (!nicks.contains(nick)) {
                    nicks.add(nick);
                }
            }));
            insert("audios", "muid", nextId(), "uid", r.uid, "name", h.get("title"), "singer", String.join("、", nicks), "url", r.p("mp3"),
                    "original", r.p("mp3"), "len", r.i("len"), "function", "langsong", "status", "10", "dtime", now(), "create_time", now());
        });
    }

    interface Change {
        void apply(Req r, Map<String, Object> hesong) throws Exception;
    }

    /** A call only the hesong's owner (or a social admin) may make. */
    private static void owner(String path, Change change) {
        api(path, true, r -> {
            Map<String, Object> h = find("hesongs", "auid", r.p("hsid"));
            if (h == null || !r.uid.equals(h.get("uid")) && !socialAdmin(r.uid)) {
                return fail(FAILED, h == null ? "合诵不存在" : "合诵创建者才能操作");
            }
            change.apply(r, h);
            return ok(null);
        });
    }

    interface PartChange {
        void apply(Map<String, Object> part);
    }

    /** Changes part `auid` of hesong `hsid`, for its owner or a reciter who joined it; replies the part. */
    private static Map<String, Object> content(Req r, PartChange change) {
        Map<String, Object> h = find("hesongs", "auid", r.p("hsid"));
        List<Map<String, Object>> p = where("hesong_parts", "hsid", r.p("hsid"), "auid", r.p("auid"));
        if (h == null || p.isEmpty() || !r.uid.equals(h.get("uid")) && where("hesong_joiners", "hsid", r.p("hsid"), "uid", r.uid).isEmpty()) {
            return fail(FAILED, p.isEmpty() ? "合诵段落不存在" : "请先加入该合诵");
        }
        change.apply(p.get(0));
        return ok(view(p.get(0)));
    }

    /** A part as the app sends it: txt, mp3 and joiners (an array, or the JSON text of one). */
    private static Map<String, Object> part(Map<String, Object> item) {
        Map<String, Object> p = new LinkedHashMap<>();
        for (String k : new String[]{"auid", "txt", "mp3"}) {
            if (item.get(k) != null && !"".equals(item.get(k))) {
                p.put(k, String.valueOf(item.get(k)));
            }
        }
        Object j = item.get("joiners");
        p.put("joiners", j instanceof String ? GSON.fromJson((String) j, List.class) : j == null ? new ArrayList<>() : j);
        p.putIfAbsent("mp3", "");
        p.putIfAbsent("txt", "");
        return p;
    }

    /** The hesong's parts; a first read of one linked to a work splits the work's text into paragraphs. */
    private static List<Map<String, Object>> parts(Map<String, Object> h) {
        List<Map<String, Object>> parts = where("hesong_parts", "hsid", h.get("auid"));
        Map<String, Object> w = find("works", "wid", h.get("wid"));
        if (parts.isEmpty() && w != null) {
            StringBuilder text = new StringBuilder();
            Object pages = w.get("pages");
            if (pages instanceof List) {
                ((List<?>) pages).forEach(pg -> text.append(((Map<?, ?>) pg).get("txt")).append('\n'));
            } else {
                text.append(w.get("info"));
            }
            for (String t : text.toString().split("\\s*(\n|<br\\s*/?>)\\s*")) {
                if (!t.trim().isEmpty() && !"null".equals(t)) {
                    parts.add(insert("hesong_parts", "auid", nextId(), "hsid", h.get("auid"), "txt", t.trim(), "mp3", "", "joiners", new ArrayList<>()));
                }
            }
        }
        return parts;
    }

    /** A hesong as lists show it, with its owner's nick and avatar. */
    private static Map<String, Object> item(Map<String, Object> h) {
        Map<String, Object> v = new LinkedHashMap<>(brief(h.get("uid")));
        v.putAll(view(h));
        return v;
    }

    /** The chat card of an invitation to hesong hsid (wid = path = hsid marks a hesong card), or null. */
    static Map<String, Object> card(String hsid) {
        Map<String, Object> h = find("hesongs", "auid", hsid);
        return h == null ? null : row("wid", hsid, "path", hsid, "title", h.get("title"), "cover", brief(h.get("uid")).get("avatar"),
                "nick", brief(h.get("uid")).get("nick"), "stype", 30);
    }

    private static Map<String, Object> with(Map<String, Object> m, String k, Object v) {
        m.put(k, v);
        return m;
    }
}
