package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls for viewing, previewing and publishing works (browser/, PublishActivity, PushActivity,
 * platform/), photo sets (home/picture/) and videos (video/). Works are kept as Classic.java's header
 * says; publishing sets works.status ("20" published, "10" withdrawn) and needs a bound mobile (users.mobile, else
 * code 1006); settings set passwd, myzone, dsflag (tip message, "" off), dummy; a linked video sets video, vcover,
 * vinfo (another's work takes its author's login password). Tables: backgrounds: the preview's library (kind
 * "style" {tpid, key: its cover} / "classic" / "subject" / "fashion" / "layer", key relative to the image bucket),
 * bgimgs: members' own backgrounds (uid, bgimg full URL, create_time), pushes: Baidu pushes (uid, wid, title, info,
 * cover, create_time; PUSHES a month), baijiahao (wid, uid, content, create_time), taotu: photo sets (auid, uid,
 * name, copyright 10 own / 20 others', share 10 / 20 shared, pics full URLs, counts, cover: the first picture,
 * likes, create_time; likes rows of stype "taotu"), videos (auid, uid, url, cover, name, info, dtime).
 */
final class Publish {
    static final int PUSHES = 10;

    static void routes() {
        api("recite/detail.json", true, r -> { // 拷贝创建: a copy of the work as my draft, to recite
            Map<String, Object> w = find("works", "wid", r.p("fkid"));
            if (w == null) {
                return fail(FAILED, "作品不存在");
            }
            String wid = nextId();
            Map<String, Object> copy = new LinkedHashMap<>(w);
            copy.putAll(row("wid", wid, "uid", r.uid, "status", "10", "path", String.valueOf(w.get("path")).replaceFirst(".*/", API_URL + wid + "/"), "browse", 0,
                    "create_time", now(), "update_time", now()));
            copy.keySet().removeIf(k -> k.startsWith("_") || k.equals("good") || k.equals("good_time"));
            table("works").add(copy);
            return ok(row("wid", wid, "path", copy.get("path"), "title", copy.get("title")));
        });
        api("galnodor/publish.json", true, r -> {
            Map<String, Object> w = own(r.p("wid"), r.uid);
            if (w == null) {
                return fail(FAILED, "只能发布自己的作品");
            } else if ("20".equals(r.p("status")) && String.valueOf(find("users", "uid", r.uid).getOrDefault("mobile", "")).isEmpty()) {
                return fail(1006, "请先完成手机号实名认证");
            }
            w.putAll(row("status", r.p("status"), "update_time", now()));
            return ok("20".equals(r.p("status")) ? "发布成功" : "已撤回", row("wid", w.get("wid"), "status", w.get("status")));
        });
        api("galnodor/setting.json", true, r -> {
            Map<String, Object> w = own(r.p("wid"), r.uid);
            if (w == null) {
                return fail(FAILED, "只能设置自己的作品");
            }
            w.putAll(row("passwd", r.p("passwd"), "myzone", r.p("myzone"), "dsflag", r.p("dashang"), "dummy", r.p("dummy")));
            return ok("设置成功", null);
        });
        api("baidu/push.json", true, r -> {
            Map<String, Object> w = own(r.p("wid"), r.uid);
            int remain = PUSHES - pushedThisMonth(r.uid);
            if (w == null || !"20".equals(w.get("status"))) {
                return fail(FAILED, "只能推送自己已发布的作品");
            } else if (remain <= 0) {
                return fail(FAILED, "本月推送次数已用完");
            }
            insert("pushes", "uid", r.uid, "wid", w.get("wid"), "title", w.get("title"), "info", w.get("info"), "cover", w.get("cover"), "create_time", now());
            return ok(row("remain", String.valueOf(remain - 1)));
        });
        chat("push/list.json", true, r -> ok(row("counts", PUSHES - pushedThisMonth(r.uid), "list",
                slice(newest(where("pushes", "uid", r.uid), "create_time"), r.i("page")))));
        api("publish/baijiahao.json", true, r -> {
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            if (!"BAIJIAHAO_KEY_PLACEHOLDER".equals(r.p("passwd")) || w == null || r.p("content").isEmpty()) {
                return fail(FAILED, w == null ? "作品不存在" : "发布百家号校验失败");
            }
            insert("baijiahao", "wid", w.get("wid"), "uid", r.uid, "content", r.p("content"), "create_time", now());
            return ok("发布成功", null);
        });
        api("resource/bgimg.json", true, r -> {
            Map<String, Object> reply = row("base", Storage.base("image"), "style", where("backgrounds", "kind", "style").stream()
                    .map(b -> row("tpid", b.get("tpid"), "cover", Storage.base("image") + b.get("key"))).collect(toList()));
            for (String kind : new String[]{"classic", "subject", "fashion", "layer"}) {
                reply.put(kind, where("backgrounds", "kind", kind).stream().map(b -> Storage.base("image") + b.get("key")).collect(toList()));
            }
            return ok(reply);
        });
        api("resource/free.json", true, r -> ok(row("list", newest(where("bgimgs", "uid", r.p("flag")), "create_time").stream()
                .map(b -> b.get("bgimg")).collect(toList()))));
        api("bgimg/save.json", true, r -> {
            if (!member(r.uid)) {
                return fail(FAILED, "通过VIP认证才能上传背景");
            }
            insert("bgimgs", "uid", r.uid, "bgimg", r.p("bgimg"), "create_time", now());
            return ok("保存成功", null);
        });
        api("bgimg/delete.json", true, r -> table("bgimgs").removeAll(where("bgimgs", "uid", r.uid, "bgimg", r.p("bgimg")))
                ? ok("删除成功", null) : fail(FAILED, "背景不存在"));
        api("taotu/mine.json", true, r -> ok(row("list", newest(where("taotu", "uid", r.uid), "create_time").stream().map(Publish::set).collect(toList()))));
        api("taotu/save.json", true, Publish::saveTaotu);
        api("taotu/like.json", true, r -> {
            Map<String, Object> t = find("taotu", "auid", r.p("auid"));
            if (t == null || !where("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", "taotu").isEmpty()) {
                return fail(FAILED, t == null ? "套图不存在" : "已经喜欢过了");
            }
            insert("likes", "uid", r.uid, "fkid", r.p("auid"), "stype", "taotu", "create_time", now());
            t.put("likes", likes(r.p("auid"), "taotu"));
            return ok(null);
        });
        api("video/mine.json", true, r -> ok(row("list", newest(where("videos", "uid", r.p("uid").isEmpty() ? r.uid : r.p("uid")), "auid")
                .stream().map(ReplacementServer::view).collect(toList()))));
        api("video/save.json", true, r -> {
            Map<String, Object> v = find("videos", "auid", r.p("auid"));
            if (!r.p("auid").isEmpty() && (v == null || !r.uid.equals(v.get("uid")))) {
                return fail(FAILED, "只能修改自己的视频");
            } else if (v == null) {
                v = insert("videos", "auid", nextId(), "uid", r.uid, "info", "", "dtime", now());
            }
            v.putAll(row("url", r.p("url"), "cover", r.p("cover"), "name", r.p("name")));
            return ok("保存成功", view(v));
        });
        api("video/delete.json", true, r -> table("videos").removeAll(where("videos", "auid", r.p("auid"), "uid", r.uid))
                ? ok("删除成功", null) : fail(FAILED, "只能删除自己的视频"));
        api("video/share.json", true, r -> {
            Map<String, Object> v = find("videos", "auid", r.p("auid"));
            if (v == null || find("users", "uid", r.p("toid")) == null) {
                return fail(FAILED, v == null ? "视频不存在" : "文友不存在");
            }
            insert("videos", "auid", nextId(), "uid", r.p("toid"), "url", v.get("url"), "cover", v.get("cover"), "name", v.get("name"),
                    "info", v.get("info"), "dtime", now());
            return ok("已传送", null);
        });
        api("video/joinxb.json", true, r -> { // code 2011 asks for the author's login password
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            if (w == null) {
                return fail(FAILED, "作品不存在");
            } else if (!r.uid.equals(w.get("uid")) && r.p("passwd").isEmpty()) {
                return fail(2011, "请输入作者的授权登录密码");
            } else if (!r.uid.equals(w.get("uid")) && !Recite.md5(r.p("passwd")).equals(find("users", "uid", w.get("uid")).get("_passwd"))) {
                return fail(FAILED, "授权登录密码错误");
            }
            w.putAll(row("video", r.p("video"), "vcover", r.p("vcover"), "vinfo", r.p("vinfo"), "update_time", now()));
            return ok("关联成功", row("wid", w.get("wid"), "title", w.get("title"), "path", w.get("path"), "cover", w.get("cover"), "info", w.get("info")));
        });
    }

    /** The work wid if uid owns it, else null. */
    private static Map<String, Object> own(String wid, String uid) {
        Map<String, Object> w = find("works", "wid", wid);
        return w != null && uid.equals(w.get("uid")) ? w : null;
    }

    /** A certified member: role "10" or "20". */
    static boolean member(String uid) {
        Object role = find("users", "uid", uid).get("role");
        return "10".equals(role) || "20".equals(role);
    }

    private static int pushedThisMonth(String uid) {
        return (int) where("pushes", "uid", uid).stream().filter(p -> String.valueOf(p.get("create_time")).startsWith(now().substring(0, 7))).count();
    }

    /** A photo set as lists show it: with its owner's nick and avatar. */
    private static Map<String, Object> set(Map<String, Object> t) {
        Map<String, Object> u = brief(t.get("uid"));
        return with(view(t), "nick", u.get("nick"), "avatar", u.get("avatar"));
    }

    /** A new set (auid "") or my set, its pictures the JSON array of URLs sent. */
    private static Map<String, Object> saveTaotu(Req r) {
        Map<String, Object> t = find("taotu", "auid", r.p("auid"));
        if (!r.p("auid").isEmpty() && (t == null || !r.uid.equals(t.get("uid")))) {
            return fail(FAILED, "只能修改自己的套图");
        } else if (t == null) {
            t = insert("taotu", "auid", nextId(), "uid", r.uid, "likes", 0, "create_time", now());
        }
        List<Object> pics = new ArrayList<>();
        for (Object pic : GSON.fromJson(r.p("pics"), List.class)) {
            pics.add(String.valueOf(pic));
        }
        t.putAll(row("name", r.p("name"), "copyright", r.i("copyright"), "share", r.i("share"), "pics", pics,
                "counts", String.valueOf(pics.size()), "cover", pics.isEmpty() ? "" : pics.get(0)));
        return ok("保存成功", null);
    }
}
