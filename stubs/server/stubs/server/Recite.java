package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.ReplacementServer.*;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls of recitation (recite/: recordings, music material, daily quotes). Tables written: audios, one row per
 * recording or music material (muid, uid owner, name, singer, url, original = first url, len seconds, function
 * "langsong" recording / bg, header, footer, part, texiao, music material, status "10", good "yes" = featured,
 * dtime, create_time), music_favs (uid, muid, create_time), recite_classics: daily quotes (auid, uid, content,
 * create_time), likes of stype "recite" (a quote's likes). audio/joinxb sets works.music and works.musicinfo.
 */
final class Recite {
    static void routes() {
        api("recite/list.json", true, r -> page(r, newest(where("audios", "uid", r.p("uid").isEmpty() ? r.uid : r.p("uid"),
                "function", "langsong"), "create_time")));
        api("audio/save.json", true, Recite::saveAudio);
        api("audio/delete.json", true, r -> {
            Map<String, Object> a = find("audios", "muid", r.p("muid"));
            if (a == null || !r.uid.equals(a.get("uid"))) {
                return fail(FAILED, a == null ? "音频不存在" : "只能删除自己的音频");
            }
            table("audios").remove(a);
            return ok(row("muid", a.get("muid")));
        });
        api("audio/share.json", true, r -> {
            Map<String, Object> a = find("audios", "muid", r.p("muid"));
            if (a == null || find("users", "uid", r.p("toid")) == null) {
                return fail(FAILED, a == null ? "音频不存在" : "文友不存在");
            }
            Map<String, Object> copy = insert("audios");
            copy.putAll(a);
            copy.putAll(row("muid", nextId(), "uid", r.p("toid"), "dtime", now(), "create_time", now()));
            return ok(null);
        });
        api("audio/joinxb.json", true, r -> {
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            if (w == null) {
                return fail(FAILED, "作品不存在");
            }
            Map<String, Object> owner = find("users", "uid", w.get("uid"));
            if (!r.uid.equals(w.get("uid")) && (owner == null || !md5(r.p("passwd")).equals(owner.get("_passwd")))) {
                return fail(FAILED, "授权登录密码错误");
            }
            w.putAll(row("music", r.p("music"), "musicinfo", r.p("musicinfo"), "update_time", now()));
            return ok(view(w));
        });
        api("music/search.json", true, r -> {
            String f = r.p("function"), key = r.p("key");
            String fn = f.replaceFirst("^(good|share|myfav)", "");
            return page(r, newest(table("audios").stream().filter(a -> fn.equals(a.get("function"))
                    && (!f.startsWith("good") || "yes".equals(a.get("good")))
                    && (!f.startsWith("myfav") || r.uid.equals(a.get("uid")) || !where("music_favs", "uid", r.uid, "muid", a.get("muid")).isEmpty())
                    && (String.valueOf(a.get("name")).contains(key) || String.valueOf(a.get("singer")).contains(key)))
                    .collect(toList()), "create_time"));
        });
        api("music/favorite.json", true, r -> {
            List<Map<String, Object>> fav = where("music_favs", "uid", r.uid, "muid", r.p("muid"));
            if (!"add".equals(r.p("action"))) {
                table("music_favs").removeAll(fav);
                return ok(null);
            }
            Map<String, Object> a = find("audios", "muid", r.p("muid"));
            if (a == null) { // an online song: kept as the user's material of that kind
                a = insert("audios", "muid", nextId(), "uid", r.uid, "name", r.p("name"), "singer", r.p("singer"), "url", r.p("url"),
                        "original", r.p("url"), "len", 0, "function", r.p("function"), "status", "10", "dtime", now(), "create_time", now());
            } else if (!fav.isEmpty()) {
                return fail(FAILED, "已经收藏过了");
            }
            insert("music_favs", "uid", r.uid, "muid", a.get("muid"), "create_time", now());
            return ok(null);
        });
        api("music/good.json", true, r -> {
            Map<String, Object> a = find("audios", "muid", r.p("muid"));
            if (a == null || !String.valueOf(CONSTS.get("music_admin")).contains(r.uid)) {
                return fail(FAILED, a == null ? "音乐不存在" : "暂无权限设置精选");
            }
            a.put("good", "add".equals(r.p("action")) ? "yes" : "no");
            return ok(null);
        });
        api("recite/classic_list.json", true, r -> {
            List<Map<String, Object>> list = newest("me".equals(r.p("flag")) ? where("recite_classics", "uid", r.uid)
                    : where("recite_classics"), "create_time").stream().map(c -> {
                        Map<String, Object> v = new LinkedHashMap<>(brief(c.get("uid")));
                        v.putAll(view(c));
                        v.put("likes", String.valueOf(count("likes", "fkid", c.get("auid"))));
                        return v;
                    }).collect(toList());
            if ("hot".equals(r.p("flag"))) {
                list.sort(Comparator.comparingInt(c -> -Integer.parseInt((String) c.get("likes"))));
            }
            return page(r, list);
        });
        api("recite/classic_save.json", true, r -> {
            Map<String, Object> c = find("recite_classics", "auid", r.p("auid"));
            if (c == null) {
                c = insert("recite_classics", "auid", nextId(), "uid", r.uid, "create_time", now());
            } else if (!r.uid.equals(c.get("uid"))) {
                return fail(FAILED, "只能修改自己的金句");
            }
            c.put("content", r.p("content"));
            return ok(view(c));
        });
        api("recite/classic_like.json", true, r -> {
            if (find("recite_classics", "auid", r.p("auid")) == null
                    || !where("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", "recite").isEmpty()) {
                return fail(FAILED, "已经赞过了");
            }
            insert("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", "recite", "create_time", now());
            return ok(null);
        });
    }

    /**
     * New (muid "") needs a file; an edit changes the name, reader, file and length that are given. A new file for
     * another's material (a cut of it) is a new material of the caller's.
     */
    private static Map<String, Object> saveAudio(Req r) {
        Map<String, Object> a = find("audios", "muid", r.p("muid"));
        if (a == null || !r.uid.equals(a.get("uid")) && !r.p("mp3_file").isEmpty() && !r.p("mp3_file").equals(a.get("url"))) {
            if (r.p("mp3_file").isEmpty()) {
                return fail(FAILED, "音频文件不能为空");
            }
            a = insert("audios", "muid", nextId(), "uid", r.uid, "original", r.p("mp3_file"), "function",
                    r.p("function"), "status", "10", "dtime", now(), "create_time", now());
        } else if (!r.uid.equals(a.get("uid")) && !String.valueOf(CONSTS.get("music_admin")).contains(r.uid)) {
            return fail(FAILED, "只能修改自己的音频");
        }
        String[][] fields = {{"url", "mp3_file"}, {"name", "audio_name"}, {"singer", "audio_author"}, {"len", "len"}};
        for (String[] f : fields) {
            if (!r.p(f[1]).isEmpty() && !("len".equals(f[0]) && r.i("len") == 0)) {
                a.put(f[0], "len".equals(f[0]) ? (Object) r.i("len") : r.p(f[1]));
            }
        }
        a.putIfAbsent("len", 0);
        return ok(view(a));
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
