package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.Home.*;
import static stubs.server.ReplacementServer.*;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Calls of albums and columns (album/, author/, listen/): my albums, author columns and reader columns. Tables as Home describes
 * them, with: albums (auid, uid, name, posi, create_time; works.album names a work's album, "-1" none), authors (uid:
 * the editor who manages the column, name: the author's alias, ftype "10" featured), listens (cover, ftype "10"
 * featured), author_docs / listen_docs (auid: the entry's id, given when first listed to entries added without one).
 * Opening a column's page counts a read (browse). writer/album_list.json lists the author columns.
 */
final class Columns {
    static void routes() {
        api("album/mine.json", true, r -> albums(r.uid));
        api("album/edit.json", true, r -> { // flag 10 adds, 20 changes, 30 deletes (its works leave it)
            Map<String, Object> a = find("albums", "auid", r.p("auid"));
            if (!"10".equals(r.p("flag")) && (a == null || !r.uid.equals(a.get("uid")))) {
                return fail(FAILED, "专辑不存在");
            } else if ("30".equals(r.p("flag"))) {
                table("albums").remove(a);
                where("works", "album", a.get("auid")).forEach(w -> w.put("album", "-1"));
                return albums(r.uid);
            } else if (r.p("name").isEmpty() || r.i("posi") < 1 || r.i("posi") > 999) {
                return fail(FAILED, "请填写专辑名称和序号（1~999）");
            }
            a = a == null ? insert("albums", "auid", nextId(), "uid", r.uid, "create_time", now()) : a;
            a.putAll(row("name", r.p("name"), "posi", String.valueOf(r.i("posi"))));
            return albums(r.uid);
        });

        api("author/list.json", true, Columns::authors);
        api("writer/album_list.json", true, Columns::authors);
        api("author/save.json", true, r -> save(r, "authors", "nick", "avatar"));
        api("listen/album_save.json", true, r -> save(r, "listens", "name", "cover"));
        api("author/delete.json", true, r -> drop(r, "author") ? ok("删除成功", null) : fail(FAILED, "你没有权限删除该原创作者"));
        api("listen/album_delete.json", true, r -> drop(r, "listen") ? ok("删除成功", row("list", newest(where("listens", "uid", r.uid),
                "create_time").stream().map(c -> column("listens", c)).collect(toList()))) : fail(FAILED, "只能删除自己的专栏"));
        api("author/detail.json", true, r -> {
            Map<String, Object> a = read("authors", r.p("auid"));
            return a == null ? fail(FAILED, "作者不存在") : ok(row("author", column("authors", a), "list", entries("author", a)));
        });
        api("listen/albumdt.json", true, r -> {
            Map<String, Object> c = read("listens", r.p("album"));
            return c == null ? fail(FAILED, "专栏不存在") : ok(with(column("listens", c), "list", entries("listen", c)));
        });
        api("author/itemadd.json", true, r -> {
            Map<String, Object> a = find("authors", "auid", r.p("author")), w = find("works", "wid", r.p("wid"));
            if (!mine(a, r) || w == null || !"20".equals(w.get("status"))) {
                return fail(FAILED, "只能向自己管理的作者添加已发布的作品");
            } else if (!where("author_docs", "album", a.get("auid"), "wid", w.get("wid")).isEmpty()) {
                return fail(FAILED, "该作品已在作者专栏中");
            }
            insert("author_docs", "auid", nextId(), "album", a.get("auid"), "wid", w.get("wid"), "create_time", now());
            return ok("添加成功", null);
        });
        api("author/itemdel.json", true, r -> remove(r, "author"));
        api("listen/docdel.json", true, r -> remove(r, "listen"));
        api("author/jingxuan.json", true, r -> feature(r, "authors", r.p("auid")));
        api("listen/albumjx.json", true, r -> feature(r, "listens", r.p("album")));
    }

    /** My albums in their order: {auid, name, posi, counts (works in it)}. */
    private static Map<String, Object> albums(String uid) {
        List<Map<String, Object>> list = where("albums", "uid", uid).stream().map(a -> row("auid", a.get("auid"), "name", a.get("name"),
                "posi", a.get("posi"), "counts", where("works", "album", a.get("auid")).size())).collect(toList());
        list.sort(Comparator.comparingInt(a -> num(a.get("posi"))));
        return ok(row("list", list));
    }

    /** ftype 10: the columns I manage; 30: featured first, then most read; else newest first; names matching key. */
    private static Map<String, Object> authors(Req r) {
        List<Map<String, Object>> list = newest(r.i("ftype") == 10 ? where("authors", "uid", r.uid) : where("authors"), "create_time").stream()
                .filter(a -> has(r.p("key"), a.get("name"))).map(a -> column("authors", a)).collect(toList());
        if (r.i("ftype") == 30) {
            list.sort(Comparator.comparing((Map<String, Object> a) -> !"10".equals(a.get("ftype"))).thenComparingInt(a -> -(int) a.get("browse")));
        }
        return page(r, list);
    }

    /** A column as lists and pages show it, with counts (entries), likes, cmts; an author column also as nick and editor. */
    private static Map<String, Object> column(String table, Map<String, Object> c) {
        String stype = table.replaceFirst("s$", "");
        Map<String, Object> v = with(view(c), "counts", String.valueOf(where(stype + "_docs", "album", c.get("auid")).size()),
                "likes", String.valueOf(likes(c.get("auid"), stype)), "cmts", String.valueOf(where("comments", "fkid", c.get("auid"), "stype", stype).size()),
                "browse", num(c.getOrDefault("browse", 0)), "ftype", c.getOrDefault("ftype", "20"));
        return "authors".equals(table) ? with(v, "nick", c.get("name"), "editor", c.get("uid")) : with(v, "nick", brief(c.get("uid")).get("nick"));
    }

    /** The works of a column, newest entry first: work cards with the entry's id as auid and the column's editor. */
    private static List<Map<String, Object>> entries(String stype, Map<String, Object> c) {
        return newest(where(stype + "_docs", "album", c.get("auid")), "create_time").stream().filter(d -> find("works", "wid", d.get("wid")) != null)
                .map(d -> {
                    Map<String, Object> w = find("works", "wid", d.get("wid"));
                    return with(work(w), "auid", d.computeIfAbsent("auid", k -> nextId()), "browse", num(w.getOrDefault("browse", 0)), "editor", c.get("uid"));
                }).collect(toList());
    }

    /** A column whose page is opened: one read more. */
    private static Map<String, Object> read(String table, String auid) {
        Map<String, Object> c = find(table, "auid", auid);
        if (c != null) {
            c.put("browse", num(c.getOrDefault("browse", 0)) + 1);
        }
        return c;
    }

    /** Whether the caller manages the column: its editor or a social admin. */
    private static boolean mine(Map<String, Object> c, Req r) {
        return c != null && (r.uid.equals(c.get("uid")) || socialAdmin(r.uid));
    }

    /** Creates (no auid) or changes a column; its editor is the uid given by an admin, else the caller. */
    private static Map<String, Object> save(Req r, String table, String name, String picture) {
        Map<String, Object> c = r.p("auid").isEmpty() ? null : find(table, "auid", r.p("auid"));
        String editor = socialAdmin(r.uid) && !r.p("uid").isEmpty() ? r.p("uid") : r.uid;
        if (!r.p("auid").isEmpty() && !mine(c, r)) {
            return fail(FAILED, "只能修改自己的专栏");
        } else if (r.p(name).isEmpty() || r.p("info").isEmpty() || r.p(picture).isEmpty() || find("users", "uid", editor) == null) {
            return fail(FAILED, "请填写名称、简介、图片和已有的用户ID");
        }
        c = c == null ? insert(table, "auid", nextId(), "browse", 0, "ftype", "20", "create_time", now()) : c;
        c.putAll(row("uid", editor, "name", r.p(name), "info", r.p("info"), "avatar", r.p(picture), "cover", r.p(picture)));
        return ok(column(table, c));
    }

    /** Deletes a column the caller manages, with its entries. */
    private static boolean drop(Req r, String stype) {
        Map<String, Object> c = find(stype + "s", "auid", r.p("auid"));
        if (!mine(c, r)) {
            return false;
        }
        table(stype + "s").remove(c);
        table(stype + "_docs").removeIf(d -> c.get("auid").equals(d.get("album")));
        return true;
    }

    /** Takes an entry (by its id) out of a column the caller manages. */
    private static Map<String, Object> remove(Req r, String stype) {
        Map<String, Object> d = find(stype + "_docs", "auid", r.p("auid"));
        if (d == null || !mine(find(stype + "s", "auid", d.get("album")), r)) {
            return fail(FAILED, "只能移除自己专栏的作品");
        }
        table(stype + "_docs").remove(d);
        return ok("移除成功", null);
    }

    /** A social admin features (ftype 10) a column or takes the feature back. */
    private static Map<String, Object> feature(Req r, String table, String auid) {
        Map<String, Object> c = find(table, "auid", auid);
        if (c == null || !socialAdmin(r.uid)) {
            return fail(FAILED, c == null ? "专栏不存在" : "没有管理权限");
        }
        c.put("ftype", "10".equals(r.p("ftype")) ? "10" : "20");
        return ok("10".equals(c.get("ftype")) ? "已加精" : "已去精", null);
    }
}
