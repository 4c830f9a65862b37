package stubs.server;

import static java.util.stream.Collectors.toList;
import static stubs.server.ReplacementServer.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Calls of the picture-text editor (ClassicEditActivity, classic/media) and the template magazine (theme/,
 * AlbumPreview). Tables: works (as Home.java's header; a save stores every key of the app's content JSON, pages
 * included, and sets path API_URL + wid + "/classic.aspx" or "/album.aspx"), animations and movies: media libraries
 * (auid, uid, url full URL, func category (movies), status "10" listed / "20" to approve or delisted, counts uses,
 * create_time; status "30" deletes), themes: templates (auid, category "single" / "multi", cover, path of the preview
 * page, count pictures, seq, page: the PageData object (single) or pages: PageData list + music (multi)),
 * theme_res: page effects (kind "tumo" / "footfg" / "footbg", n name, u URL).
 */
final class Classic {
    /** Keeps numbers as the app sent them (ext.fee stays 100, not 100.0). */
    private static final Gson JSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    static void routes() {
        api("galnodor/detail.json", true, r -> {
            Map<String, Object> w = find("works", "wid", r.p("wid"));
            return w == null ? fail(FAILED, "作品不存在") : ok(view(w));
        });
        api("galnodor/linker.json", true, r -> ok(row("list", newest(where("works", "uid", r.uid, "status", "20"), "update_time").stream()
                .map(w -> row("wid", w.get("wid"), "title", w.get("title"), "cover", w.get("cover"), "path", w.get("path"))).collect(toList()))));
        api("classic/save.json", true, r -> save(r, "classic.aspx"));
        api("theme/save.json", true, r -> save(r, "album.aspx"));
        media("animation", "animations");
        media("movie", "movies");
        api("theme/singlelist.json", true, r -> ok(row("list", threes(themes("single")))));
        api("theme/multilist.json", true, r -> ok(row("list", threes(themes("multi")))));
        api("theme/singlepage.json", true, r -> template(r, "page"));
        api("theme/multipage.json", true, r -> template(r, "pages"));
        api("theme/fontpng.json", true, Classic::fontPng);
        api("theme/resource.json", true, r -> {
            Map<String, Object> reply = row();
            for (String kind : new String[]{"tumo", "footfg", "footbg"}) {
                reply.put(kind, where("theme_res", "kind", kind).stream().map(e -> row("n", e.get("n"), "u", e.get("u"))).collect(toList()));
            }
            return ok(reply);
        });
    }

    /**
     * Saves a work from the app's content JSON: a new one (wid "") as a draft of the user, else the user's own (or a
     * social admin's) work; its status changes only by galnodor/publish. A poem headline (flag 80/85) needs a
     * certified member (role 10/20), else code 2011.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> save(Req r, String page) {
        Map<String, Object> content = JSON.fromJson(r.p("content"), Map.class), w = find("works", "wid", r.p("wid"));
        String role = String.valueOf(find("users", "uid", r.uid).get("role")), flag = content == null ? "" : String.valueOf(content.get("flag"));
        if (content == null || w == null && !r.p("wid").isEmpty() || w != null && !r.uid.equals(w.get("uid")) && !socialAdmin(r.uid)) {
            return fail(FAILED, w == null ? "作品不存在" : "没有修改权限");
        } else if ((flag.equals("80") || flag.equals("85")) && !role.equals("10") && !role.equals("20")) {
            return fail(2011, "认证通过后才能制作诗歌头条");
        }
        if (w == null) {
            String wid = nextId();
            w = insert("works", "wid", wid, "uid", r.uid, "status", "10", "path", API_URL + wid + "/" + page, "browse", 0, "create_time", now());
        }
        for (String k : new String[]{"wid", "uid", "status", "path", "browse", "create_time"}) {
            content.remove(k);
        }
        w.putAll(content);
        w.putAll(row("stype", "10", "update_time", now()));
        if (flag.equals("110") && w.get("ext") instanceof Map) { // a party's ext names its work, as Party.java reads it
            ((Map<String, Object>) w.get("ext")).put("wid", w.get("wid"));
        }
        return ok("保存成功", view(w));
    }

    /** <kind>/list (paged; flag "hot": most used first, else newest), <kind>/save and <kind>/count of a media library. */
    private static void media(String kind, String table) {
        api(kind + "/list.json", true, r -> {
            List<Map<String, Object>> items = newest(where(table, "status", r.p("status")), "create_time");
            if ("hot".equals(r.p("flag"))) {
                items.sort(Comparator.comparingInt(m -> -Home.num(m.get("counts"))));
            }
            return page(r, items);
        });
        api(kind + "/count.json", true, r -> {
            Map<String, Object> m = find(table, "auid", r.p("auid"));
            if (m == null) {
                return fail(FAILED, "资源不存在");
            }
            m.put("counts", Home.num(m.get("counts")) + 1);
            return ok(null);
        });
        api(kind + "/save.json", true, r -> { // a new upload (auid "") by anyone; listing, delisting, deleting by social admins
            Map<String, Object> m = find(table, "auid", r.p("auid"));
            if (!r.p("auid").isEmpty() && (m == null || !socialAdmin(r.uid))) {
                return fail(FAILED, m == null ? "资源不存在" : "没有管理权限");
            } else if (m == null) {
                String url = r.p("url");
                m = insert(table, "auid", nextId(), "uid", r.uid, "url", url.startsWith("http") ? url
                        : Storage.base(kind.equals("movie") ? "video" : "image") + url, "counts", 0, "create_time", now());
            }
            if (r.i("status") == 30) {
                table(table).remove(m);
            } else {
                m.put("status", r.p("status"));
                if (kind.equals("movie")) {
                    m.putAll(row("func", r.p("func"), "cover", m.get("url") + "?vframe/jpg/offset/1"));
                }
            }
            return ok("保存成功", null);
        });
    }

    /**
     * Renders txt as a PNG kept in the image bucket: at most rowmax lines in font (a family this machine has, else its
     * default), size px, colour rrggbb, align 0 left / 1 centre / 2 right, turned by degree; reply {url, width, height}.
     */
    private static Map<String, Object> fontPng(Req r) throws Exception {
        if (r.p("txt").isEmpty()) {
            return fail(FAILED, "文字不能为空");
        }
        String[] all = r.p("txt").split("\n"), lines = Arrays.copyOf(all, Math.min(all.length, Math.max(r.i("rowmax"), 1)));
        Font font = new Font(r.p("font"), Font.PLAIN, Math.max(r.i("size"), 1));
        FontMetrics m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(font);
        int w = 1, h = m.getHeight() * lines.length;
        for (String line : lines) {
            w = Math.max(w, m.stringWidth(line));
        }
        double turn = Math.toRadians(r.i("degree")), cos = Math.abs(Math.cos(turn)), sin = Math.abs(Math.sin(turn));
        int tw = (int) Math.ceil(w * cos + h * sin), th = (int) Math.ceil(w * sin + h * cos);
        BufferedImage png = new BufferedImage(tw, th, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = png.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.rotate(turn, tw / 2.0, th / 2.0);
        g.translate((tw - w) / 2.0, (th - h) / 2.0);
        g.setFont(font);
        g.setColor(new Color(Integer.parseInt(r.p("color").isEmpty() ? "000000" : r.p("color"), 16)));
        for (int i = 0; i < lines.length; i++) {
            int free = w - m.stringWidth(lines[i]);
            g.drawString(lines[i], r.i("align") == 1 ? free / 2 : r.i("align") == 2 ? free : 0, i * m.getHeight() + m.getAscent());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        return ok(row("url", Storage.put("image", "font_" + nextId() + ".png", bytes.toByteArray(), "image/png"), "width", tw, "height", th));
    }

    private static List<Map<String, Object>> themes(String category) {
        List<Map<String, Object>> list = where("themes", "category", category);
        list.sort(Comparator.comparingInt(t -> Home.num(t.get("seq"))));
        return list;
    }

    /** Templates three to a row {item1, item2, item3}, each {auid, cover, path, count}. */
    private static List<Map<String, Object>> threes(List<Map<String, Object>> themes) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            Map<String, Object> t = themes.get(i);
            if (i % 3 == 0) {
                rows.add(row());
            }
            rows.get(rows.size() - 1).put("item" + (i % 3 + 1), row("auid", t.get("auid"), "cover", t.get("cover"), "path", t.get("path"), "count", t.get("count")));
        }
        return rows;
    }

    /** A template's content: its page (single) or {auid, title, cover, music, pages} (multi). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> template(Req r, String part) {
        Map<String, Object> t = find("themes", "auid", r.p("auid"));
        if (t == null || !t.containsKey(part)) {
            return fail(FAILED, "模板不存在");
        }
        Map<String, Object> page = part.equals("page") ? new LinkedHashMap<>((Map<String, Object>) t.get("page")) : null;
        return ok(page != null ? Home.with(page, "auid", t.get("auid"))
                : row("auid", t.get("auid"), "title", t.get("title"), "cover", t.get("cover"), "music", t.getOrDefault("music", ""), "pages", t.get("pages")));
    }
}
