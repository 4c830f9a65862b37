/*
 * Robolectric tests that drive the template-album editor and the screens around it against the
 * stub ReplacementServer. Static helpers seed a signed-up user, template pages and albums. They
 * then build activities and fake touches, drags, picture picks and crops. Every started activity
 * is captured with started, and its result is handed back by hand through receiveResult. waitClock
 * moves the main looper forward in 100 ms steps while it polls, so delayed layout and upload
 * callbacks get to run. Each test checks both the editor's in-memory magazine and the rows or
 * uploads the stub server recorded. Each test calls user() first, before it writes any picture
 * under the app's root folder.
 */
package com.galnodor.activity.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.AlbumPreview;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.utils.ImageUtils;
import com.widget.view.MoveRelativeLayout;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.ReplacementServer;

/** The template (album, ctype 60) magazine. */
public class ThemeJobsTest extends AppTestBase {

    /**
     * Signs up and grants storage and camera permissions, so that picking and cropping go ahead
     * instead of asking. It creates the app's folders and returns the new user's uid for album()
     * to own.
     */
    static String user() {
        signUp("theme1");
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        XBApplication.getInstance().initDir();
        // FileProvider keeps the storage roots it saw first; each test has a storage folder of its own
        ((Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /** A template page as the template library holds it: pictures (three for a photo-set page, type 2) and a paragraph. */
    static Map<String, Object> page(String name, int pagetype, String... pictures) {
        // Every picture URL gets its own frame, and all frames share one geometry: x1 0.1, y1 0.1,
        // w 0.8, h 0.4, all written as strings. For example, page("三图", 2, a, b, c) yields three
        // frames in that order. Each page has exactly one paragraph and an empty shape list.
        List<Object> frames = new ArrayList<>(), paragraphs = new ArrayList<>();
        for (String picture : pictures) {
            frames.add(map("type", 1, "url", picture, "x1", "0.1", "y1", "0.1", "w", "0.8", "h", "0.4", "bw", 0, "bc", "", "seq", "1"));
        }
        // The single paragraph starts with a ready-made url1 image. rendersAParagraphAsArtText
        // checks that editing the text replaces it with a newly uploaded one.
        paragraphs.add(map("txt", "春天", "url1", "https://image.media.example/t.png", "font", "思源宋细", "size", 30,
                "color", "ff0000", "degree", 0, "x", "0.1", "y", "0.6", "w", "0.5", "h", "0.1", "max", 10, "rowmax", 1, "align", 0, "type", 0));
        // Background, tumo, footfg and footbg all start as empty strings and animation as 0. The
        // menu tests therefore begin from unset values and can see exactly what they change.
        return map("name", name, "pagetype", pagetype, "pagestyle", 0, "bgcolor", "", "bgimage", "", "footfg", "",
                "footbg", "", "tumo", "", "animation", 0, "picture", frames, "paragraph", paragraphs, "shape", new ArrayList<>());
    }

    /**
     * Reads the arguments in pairs as key, value, key, value, so every even position must hold a
     * String. An odd count throws ArrayIndexOutOfBoundsException at keyValues[i + 1].
     * LinkedHashMap keeps the order given, so map("a", 1, "b", 2) yields {a=1, b=2}.
     */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** A template magazine of uid as theme/save stores it, with the pages given. */
    static String album(String uid, Object... pages) {
        // The work id is the digit 5 followed by newPhone(). The template ids built below start
        // with 4 and 3 in the same way.
        String wid = "5" + newPhone();
        // Inserts a works row with ctype "60" and status "10". The pages list is stored as given,
        // so page order here is the order the editor loads.
        ReplacementServer.insert("works", "wid", wid, "uid", uid, "status", "10", "title", "相册", "info", "相册摘要", "ctype", "60",
                "cover", "https://image.media.example/a1.jpg", "pages", Arrays.asList(pages), "path", "http://api.service.example:6321/" + wid + "/album.aspx",
                "create_time", "2024-01-01 00:00:00", "update_time", "2024-01-01 00:00:00");
        return wid;
    }

    /**
     * Scans the stub table's current rows for the wid and returns null when no row matches. Tests
     * call it after a save to read what the editor sent.
     */
    static Map<String, Object> work(String wid) {
        return ReplacementServer.rows("works").stream().filter(w -> wid.equals(w.get("wid"))).findFirst().orElse(null);
    }

    /** Lets the clock run as the person waits: delayed messages (page layout, uploads' progress) are handled. */
    static void waitClock(String what, java.util.function.BooleanSupplier condition) {
        // Before each check, the main looper is idled for 100 ms of fake time, so any posted or
        // delayed work whose delay has passed runs first. Without this step, the condition would
        // be polled against a frozen clock and could never become true.
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * setup() takes the editor through create, start and resume with the wid extra. The page data
     * and its content view only exist once loading finishes, so the wait is needed before any test
     * touches the page.
     */
    static ThemeEditActivity edit(String wid) {
        ThemeEditActivity editor = Robolectric.buildActivity(ThemeEditActivity.class, new Intent().putExtra("wid", wid)).setup().get();
        waitClock("page shown", () -> editor.getPageData() != null && editor.getPageData().getContentView() != null);
        return editor;
    }

    /**
     * Reads the title bar text. In the editor it has the form "编辑 n / total", which tests use to
     * track the current page.
     */
    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_txt)).getText().toString();
    }

    /**
     * started takes the next started intent off the queue, so each call checks the next screen in
     * order. The intent is returned so a test can later answer it with back.
     */
    static Intent opened(Activity from, Class<?> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Hands a finished activity's own result code and data to the caller, as the system would. The
     * finishing check comes first, so a screen that did not close fails here. idle() then runs
     * whatever onActivityResult posted.
     */
    static void back(Activity to, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /**
     * This form is for screens the test never builds. It always answers RESULT_OK with the data
     * given.
     */
    static void back(Activity to, Intent request, Intent result) {
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Builds an activity from an intent captured by opened and takes it all the way through
     * setup().
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Writes a black 320x400 JPEG into the app's "image/" folder and returns its absolute path.
     * Calling it again with the same name overwrites that file.
     */
    static String picture(String name) throws Exception {
        File file = new File(XBApplication.getInstance().rootDir + "image/" + name);
        ImageIO.write(new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** The phone's crop app: takes the picture asked for and writes the crop where it was told to. */
    static void crop(Activity from) throws Exception {
        // The next started intent must be the crop action. A fresh JPEG is copied over
        // ImageUtils.getProtraitPath(), replacing any earlier crop, and the request is answered
        // RESULT_OK with an empty intent, so the cropped file itself is the result.
        Intent crop = started(from);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        java.nio.file.Files.copy(new File(picture("crop.jpg")).toPath(), new File(ImageUtils.getProtraitPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        back(from, crop, new Intent());
    }

    /**
     * Returns the popup Robolectric last recorded for the app. Opening a new popup changes what
     * later calls return, so tests read it right after the click that shows it.
     */
    static PopupWindow popup() {
        return shadowOf(XBApplication.getInstance()).getLatestPopupWindow();
    }

    /** The views drawn on the shown page of a kind (picture frames, paragraph frames). */
    static <T extends View> List<T> drawn(ThemeEditActivity editor, Class<T> kind) {
        // Only direct children of the page's content view are scanned. When kind is ViewGroup,
        // MoveRelativeLayout children (the paragraph frames) are skipped, so drawn(editor,
        // ViewGroup.class).get(0) is the first picture frame.
        List<T> found = new ArrayList<>();
        ViewGroup page = (ViewGroup) editor.getPageData().getContentView();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (kind.isInstance(page.getChildAt(i)) && !(kind == ViewGroup.class && page.getChildAt(i) instanceof MoveRelativeLayout)) {
                found.add(kind.cast(page.getChildAt(i)));
            }
        }
        return found;
    }

    /** A finished drag of `dragged` dropped on `target`: Robolectric runs no system drag, so the drop goes to the target's listener. */
    static void drop(View dragged, View target) {
        // Takes the first declared obtain method with more than six parameters and fills its
        // arguments by type, without relying on its exact parameter list. If no such method
        // exists, drop does nothing.
        for (java.lang.reflect.Method obtain : android.view.DragEvent.class.getDeclaredMethods()) {
            if (obtain.getName().equals("obtain") && obtain.getParameterCount() > 6) {
                Object[] args = new Object[obtain.getParameterCount()];
                boolean action = true;
                // The first int parameter gets ACTION_DROP and every later int gets 0. Floats get
                // 0 and booleans false, the Object parameter carries the dragged view, and all
                // others get null. The flag turns false once an int has been seen.
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = obtain.getParameterTypes()[i];
                    args[i] = type == int.class ? (action ? android.view.DragEvent.ACTION_DROP : 0) : type == float.class ? 0f
                            : type == boolean.class ? false : type == Object.class ? dragged : null;
                    action &= type != int.class;
                }
                // The target's OnDragListener is read from View's private listener info and called
                // directly. idle() then runs the reorder the listener posts, and the method
                // returns after the first matching obtain.
                View.OnDragListener listener = org.robolectric.util.ReflectionHelpers.getField(org.robolectric.util.ReflectionHelpers.getField(target, "mListenerInfo"), "mOnDragListener");
                listener.onDrag(target, (android.view.DragEvent) org.robolectric.util.ReflectionHelpers.callStaticMethod(android.view.DragEvent.class,
                        "obtain", org.robolectric.util.ReflectionHelpers.ClassParameter.fromComponentLists(obtain.getParameterTypes(), args)));
                idle();
                return;
            }
        }
    }

    static void tap(View view) {
        // Sends a down and an up 50 ms apart at (10, 10) straight to the view. This takes its
        // touch path rather than performClick, which the paragraph frame's focus and the sort
        // item's popup rely on.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    @Test
    public void flipsPagesReplacesAPictureAndSavesForPreview() throws Exception {
        // Both pages hold one picture each, so the editor opens on page 1 of 2.
        String uid = user();
        String wid = album(uid, page("第一页", 0, "https://image.media.example/a1.jpg"), page("第二页", 0, "https://image.media.example/a2.jpg"));
        ThemeEditActivity editor = edit(wid);
        assertEquals("编辑 1 / 2", title(editor));

        long t = SystemClock.uptimeMillis(); // a swipe to the left
        // The finger goes down at x 600, moves to 400 and lifts at 100, a 500 px leftward swipe in
        // 40 ms. It is dispatched through the activity, and waitClock lets the page change finish.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 500, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 500, 0));
        waitClock("second page", () -> "编辑 2 / 2".equals(title(editor)));

        ViewGroup frame = drawn(editor, ViewGroup.class).get(0); // the picture frame
        ((Button) frame.getChildAt(1)).performClick(); // its set button
        // The single-frame set button asks the picker for at most one picture. The answer's
        // share_list holds one local path, and that path is then sent on to crop.
        Intent pick = opened(editor, PictureSelect.class);
        assertEquals(1, pick.getIntExtra("max_counts", 0));
        back(editor, pick, new Intent().putExtra("share_list", new ArrayList<>(Arrays.asList(picture("p.jpg")))));
        crop(editor);
        // Once the upload finishes, the frame's url no longer ends in a2.jpg. The last path
        // segment of the new url is the file name the stub server recorded.
        waitClock("uploaded", () -> !editor.getPageData().getPicture().get(0).url.endsWith("/a2.jpg"));
        String url = editor.getPageData().getPicture().get(0).url;
        assertNotNull(ReplacementServer.uploaded("image", url.substring(url.lastIndexOf('/') + 1)));

        click(editor.findViewById(R.id.magazine_edit_sort)); // thumbnails are made, then the pages are listed
        // Thumbnails are made before the list appears, so the test waits until pageLayout exists
        // and holds both pages.
        waitClock("sort view", () -> editor.findViewById(R.id.pageLayout) != null && ((ViewGroup) editor.findViewById(R.id.pageLayout)).getChildCount() == 2);
        ViewGroup sort = (ViewGroup) editor.findViewById(R.id.pageLayout);
        drop(sort.getChildAt(1), sort.getChildAt(0)); // the second page dragged before the first
        // The drop reorders the in-memory magazine at once, so page 0 is now 第二页.
        assertEquals("第二页", editor.getMagazine().getPages().get(0).getName());
        // The tapped item is the original 第一页, now in second place. Copying it from the item's
        // popup brings the page count from 2 to 3.
        tap(sort.getChildAt(1));
        click(popup().getContentView().findViewById(R.id.btn_copy));
        assertEquals(3, editor.getMagazine().getPages().size());

        editor.findViewById(R.id.menu_right).performClick(); // 预览
        // Preview saves first and only then starts AlbumPreview, so the wait is on a started
        // activity rather than a fixed delay.
        waitClock("preview", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent preview = opened(editor, AlbumPreview.class);
        assertEquals(20, preview.getIntExtra("flag", 0));
        // The saved order must be 第二页, 第一页, 第一页, which shows the copy follows its source. The
        // moved page keeps the uploaded url.
        List<?> pages = (List<?>) work(wid).get("pages");
        assertEquals(Arrays.asList("第二页", "第一页", "第一页"), Arrays.asList(((Map<?, ?>) pages.get(0)).get("name"), ((Map<?, ?>) pages.get(1)).get("name"),
                ((Map<?, ?>) pages.get(2)).get("name")));
        assertEquals(url, ((Map<?, ?>) ((List<?>) ((Map<?, ?>) pages.get(0)).get("picture")).get(0)).get("url"));

        back(editor, preview, new Intent()); // editing goes on in the saved album
        click(editor.findViewById(R.id.magazine_edit_menu));
        // Grid position 1 followed by ok is expected to set page 0's background to
        // "rgba(245,245,245,1)". The same pair is used again in menuSetsEffectsBackgroundAndMusic.
        click(popup().getContentView().findViewById(R.id.magazine_menu_bg_color));
        View colors = popup().getContentView();
        ((GridView) colors.findViewById(R.id.magazine_bgcolor_gridview)).performItemClick(null, 1, 1);
        click(colors.findViewById(R.id.magazine_bgcolor_ok));
        assertEquals("rgba(245,245,245,1)", editor.getMagazine().getPages().get(0).getBgcolor());
    }

    @Test
    public void addsAPageFromASingleTemplate() {
        String uid = user();
        // This is a single-page template whose one page holds tp.jpg. After insertion, the editor
        // must show exactly that page and picture.
        String auid = "4" + newPhone();
        ReplacementServer.insert("themes", "auid", auid, "category", "single", "cover", "https://image.media.example/tc.jpg", "count", 1, "seq", 1,
                "path", "http://api.service.example:6321/theme/" + auid + ".html", "page", page("模板页", 0, "https://image.media.example/tp.jpg"));
        ThemeEditActivity editor = edit(album(uid, page("第一页", 0, "https://image.media.example/a1.jpg")));
        // Insert opens ThemeSelectActivity. The test builds it from the captured intent so it can
        // drive that screen itself.
        click(editor.findViewById(R.id.magazine_edit_insert));
        Intent select = opened(editor, ThemeSelectActivity.class);
        ThemeSelectActivity themes = open(ThemeSelectActivity.class, select);
        assertEquals("选择单页模板", title(themes));
        click(themes.findViewById(R.id.menu_right)); // 帮助
        opened(themes, HelpActivity.class);
        RecyclerView list = (RecyclerView) themes.findViewById(R.id.selfRecyclerView);
        // waitFor with no clock advance is enough here, because the test only needs the
        // RecyclerView to have laid out at least one template.
        waitFor("templates", () -> list.getChildCount() > 0);
        // Tapping a template opens AlbumPreview with the template's auid passed as its wid.
        click(list.getChildAt(0).findViewById(R.id.image1));
        Intent request = opened(themes, AlbumPreview.class);
        assertEquals(auid, request.getStringExtra("wid"));
        AlbumPreview preview = open(AlbumPreview.class, request);
        // The preview has loaded once its private singlepage field is set. 使用 only works after
        // that point.
        waitFor("template", () -> org.robolectric.util.ReflectionHelpers.getField(preview, "singlepage") != null);
        click(preview.findViewById(R.id.menu_right)); // 使用
        // Results travel back in order, preview to selector and then selector to editor. The
        // editor appends the template page as page 2 and shows "编辑 2 / 2".
        back(themes, request, preview);
        back(editor, select, themes);
        waitClock("page added", () -> "编辑 2 / 2".equals(title(editor)));
        assertEquals("模板页", editor.getMagazine().getPages().get(1).getName());
        assertEquals("https://image.media.example/tp.jpg", editor.getMagazine().getPages().get(1).getPicture().get(0).url);
    }

    @Test
    public void rendersAParagraphAsArtText() {
        String uid = user();
        ThemeEditActivity editor = edit(album(uid, page("第一页", 0, "https://image.media.example/a1.jpg")));
        tap(drawn(editor, MoveRelativeLayout.class).get(0)); // the paragraph takes focus and shows its buttons
        // Button index 1 among the page's direct Button children is taken as the paragraph's edit
        // button. It must be visible after the tap gives the paragraph focus.
        Button edit = drawn(editor, Button.class).get(1);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        View popup = popup().getContentView();
        // The text contains a line break, and the stored txt must keep it unchanged.
        type(popup.findViewById(R.id.et_magazine_textedit), "夏天\n来了");
        GridView fonts = (GridView) popup.findViewById(R.id.gridview);
        fonts.getAdapter().getView(3, null, fonts).performClick(); // 庞门正道
        click(popup.findViewById(R.id.menu_right_layout)); // 完成
        // The popup closes once the text has been drawn and uploaded. The paragraph then holds the
        // new text and font, and url1 names an uploaded image.
        waitFor("rendered", () -> !popup().isShowing());
        com.galnodor.beans.magazine.album.ParagraphData text = editor.getPageData().getParagraph().get(0);
        assertEquals("夏天\n来了", text.txt);
        assertEquals("庞门正道", text.font);
        assertNotNull(ReplacementServer.uploaded("image", text.url1.substring(text.url1.lastIndexOf('/') + 1)));
    }

    @Test
    public void menuSetsEffectsBackgroundAndMusic() {
        String uid = user();
        // One theme resource is inserted for each kind: tumo, footfg and footbg. The effects popup
        // lists them from this table.
        ReplacementServer.insert("theme_res", "kind", "tumo", "n", "雪花", "u", "https://image.media.example/snow.png");
        ReplacementServer.insert("theme_res", "kind", "footfg", "n", "花边", "u", "https://image.media.example/lace.png");
        ReplacementServer.insert("theme_res", "kind", "footbg", "n", "底纹", "u", "https://image.media.example/ground.png");
        ThemeEditActivity editor = edit(album(uid, page("第一页", 0, "https://image.media.example/a1.jpg")));
        click(editor.findViewById(R.id.magazine_edit_menu));
        View menu = popup().getContentView();
        // The effects list is ready only when PageUtil's static loadCompleted flag is true.
        // Clicking add-effect earlier could open an empty list.
        waitFor("effects", () -> com.galnodor.utils.PageUtil.loadCompleted);
        click(menu.findViewById(R.id.magazine_menu_add_effect));
        View effects = popup().getContentView();
        ((ListView) effects.findViewById(R.id.magazine_effect_tumo_list)).performItemClick(null, 1, 1);
        click(effects.findViewById(R.id.magazine_effect_ok));
        assertEquals("https://image.media.example/snow.png", editor.getPageData().getTumo());

        click(editor.findViewById(R.id.magazine_edit_menu));
        // menu still holds the content view captured when the menu popup was first shown, and it
        // is reused here.
        click(menu.findViewById(R.id.magazine_menu_bg_color));
        View colors = popup().getContentView();
        ((GridView) colors.findViewById(R.id.magazine_bgcolor_gridview)).performItemClick(null, 1, 1);
        click(colors.findViewById(R.id.magazine_bgcolor_ok));
        assertEquals("rgba(245,245,245,1)", editor.getPageData().getBgcolor());

        click(editor.findViewById(R.id.magazine_edit_menu));
        click(menu.findViewById(R.id.magazine_menu_add_music));
        Intent music = opened(editor, MusicMaterialActivity.class);
        assertEquals("select", music.getStringExtra("action"));
        // The music picker returns a URL and a musicinfo label. The editor stores the URL on the
        // magazine and sets automusic to "no".
        back(editor, music, new Intent().putExtra("music", "https://music.media.example/m.mp3").putExtra("musicinfo", "春～佚名"));
        assertEquals("https://music.media.example/m.mp3", editor.getMagazine().getMusic());
        assertEquals("no", editor.getMagazine().getAutomusic());
    }

    @Test
    public void setsTitleSummaryAndCoverThenSaves() throws Exception {
        String uid = user();
        String wid = album(uid, page("第一页", 0, "https://image.media.example/a1.jpg"));
        ThemeEditActivity editor = edit(wid);
        click(editor.findViewById(R.id.magazine_edit_menu));
        click(popup().getContentView().findViewById(R.id.magazine_menu_cover_setting));
        Intent request = opened(editor, ThemeSettingActivity.class);
        ThemeSettingActivity setting = open(ThemeSettingActivity.class, request);
        // Three rules are checked in turn: an empty title, 73 characters against a limit of 72,
        // and a 129-character summary against a limit of 128. Each is refused with its own toast.
        // new String(new char[n]).replace('\0', c) builds n copies of c.
        type(setting.findViewById(R.id.title_edit), "");
        click(setting.findViewById(R.id.menu_right));
        assertEquals("文章标题不能为空", lastToast());
        type(setting.findViewById(R.id.title_edit), new String(new char[73]).replace('\0', '长'));
        click(setting.findViewById(R.id.menu_right));
        assertEquals("文章标题最多72个字", lastToast());
        type(setting.findViewById(R.id.title_edit), "夏日相册");
        type(setting.findViewById(R.id.info_edit), new String(new char[129]).replace('\0', '长'));
        click(setting.findViewById(R.id.menu_right));
        assertEquals("分享摘要最多128个字", lastToast());
        type(setting.findViewById(R.id.info_edit), "一个夏天");
        // Tapping the cover opens the picture picker, which is answered with one local JPEG.
        click(setting.findViewById(R.id.cover_show));
        back(setting, opened(setting, PictureSelect.class), new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(picture("cover.jpg")))));
        click(setting.findViewById(R.id.menu_right));
        // Once the settings screen returns, the editor uploads the cover and saves, then opens the
        // preview. The saved row shows the new title, info and an uploaded cover.
        back(editor, request, setting);
        waitClock("saved", () -> shadowOf(editor).peekNextStartedActivity() != null);
        opened(editor, AlbumPreview.class);
        Map<String, Object> w = work(wid);
        assertEquals("夏日相册", w.get("title"));
        assertEquals("一个夏天", w.get("info"));
        String cover = String.valueOf(w.get("cover"));
        assertNotNull(cover, ReplacementServer.uploaded("image", cover.substring(cover.lastIndexOf('/') + 1)));

        // a cover upload slower than the editor waits is left over; 上传 in the leftover dialog uploads it again and saves
        click(editor.findViewById(R.id.magazine_edit_menu));
        click(popup().getContentView().findViewById(R.id.magazine_menu_cover_setting));
        request = opened(editor, ThemeSettingActivity.class);
        setting = open(ThemeSettingActivity.class, request);
        click(setting.findViewById(R.id.cover_show));
        back(setting, opened(setting, PictureSelect.class), new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(picture("late.jpg")))));
        click(setting.findViewById(R.id.menu_right));
        back(editor, request, setting);
        Thread.sleep(31000); // its reply reaches the main thread only after the 30 seconds the upload run waits
        // The leftover upload is reported in an AlertDialog. Its positive button uploads the cover
        // again and saves once more.
        waitClock("leftover", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitClock("saved after the retry", () -> shadowOf(editor).peekNextStartedActivity() != null);
        opened(editor, AlbumPreview.class);
        cover = String.valueOf(work(wid).get("cover"));
        assertNotNull(cover, ReplacementServer.uploaded("image", cover.substring(cover.lastIndexOf('/') + 1)));
    }

    @Test
    public void opensTheSortViewWhenAThumbnailIsLate() throws Exception {
        String uid = user();
        ThemeEditActivity editor = edit(album(uid, page("第一页", 0, "https://image.media.example/a1.jpg")));
        click(editor.findViewById(R.id.magazine_edit_sort));
        Thread.sleep(10500); // the main thread, which draws the page's thumbnail, is busy for ten seconds
        // The sort view container must still become visible even though the thumbnail was drawn
        // late.
        waitClock("sort view", () -> editor.findViewById(R.id.rl_fragment_pagesortview).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addsAPictureToAPhotoSetPage() throws Exception {
        String uid = user();
        ThemeEditActivity editor = edit(album(uid, page("三图", 2, "https://image.media.example/m1.jpg",
                "https://image.media.example/m2.jpg", "https://image.media.example/m3.jpg")));
        click(drawn(editor, ViewGroup.class).get(0).getChildAt(1)); // a picture's set button
        // A photo-set page, pagetype 2, opens MultPictureActivity, which shows all three of the
        // page's pictures.
        Intent request = opened(editor, MultPictureActivity.class);
        MultPictureActivity pictures = open(MultPictureActivity.class, request);
        assertEquals(3, pictures.pictureList.size());
        click(pictures.findViewById(R.id.picture)); // the shown picture is replaced
        ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0); // 相册图片
        back(pictures, opened(pictures, PictureSelect.class), new Intent().putExtra("share_list", new ArrayList<>(Arrays.asList(picture("m.jpg")))));
        crop(pictures);
        // Replacing the shown picture swaps picture 0's url and keeps the count at 3.
        waitClock("replaced", () -> !"https://image.media.example/m1.jpg".equals(pictures.pictureList.get(0).url));
        assertEquals(3, pictures.pictureList.size());
        ViewGroup tiles = (ViewGroup) pictures.findViewById(R.id.pictureLayout);
        click(tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.image)); // the add tile
        choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0); // 相册图片
        back(pictures, opened(pictures, PictureSelect.class), new Intent().putExtra("share_list", new ArrayList<>(Arrays.asList(picture("m.jpg")))));
        crop(pictures);
        // Adding through the add tile appends a fourth picture once its upload is done.
        waitClock("uploaded", () -> pictures.pictureList.size() == 4);
        click(pictures.findViewById(R.id.menu_right)); // 确定
        // After 确定, the page's picture list holds all four pictures, and picture 3 names an
        // uploaded file.
        back(editor, request, pictures);
        List<com.galnodor.beans.magazine.album.PictureData> now = editor.getMagazine().getPages().get(0).getPicture();
        assertEquals(4, now.size());
        assertNotNull(ReplacementServer.uploaded("image", now.get(3).url.substring(now.get(3).url.lastIndexOf('/') + 1)));
    }

    @Test
    public void previewPublishesAndAPhotoSetTemplateStartsAMagazine() throws Exception {
        String uid = user();
        String wid = album(uid, page("第一页", 0, "https://image.media.example/a1.jpg"));
        // The stored row is turned into JSON with Gson and then into an AlbumXB. This is the
        // magazine the preview receives along with flag 20 and action "preview".
        AlbumXB magazine = new AlbumXB(new org.json.JSONObject(new com.google.gson.Gson().toJson(work(wid))));
        AlbumPreview preview = open(AlbumPreview.class, new Intent().putExtra("flag", 20).putExtra("action", "preview").putExtra("magazine", magazine));
        click(preview.findViewById(R.id.menu_right)); // 发布
        waitFor("published", () -> shadowOf(preview).peekNextStartedActivity() != null);
        opened(preview, PublishActivity.class);
        // After 发布, the stored work's status becomes "20" and PublishActivity is started.
        assertEquals("20", work(wid).get("status"));

        // This multi-page template has count 2 and two one-picture pages.
        String auid = "3" + newPhone();
        ReplacementServer.insert("themes", "auid", auid, "category", "multi", "cover", "https://image.media.example/mc.jpg", "count", 2, "seq", 1,
                "title", "两页套图", "music", "", "path", "http://api.service.example:6321/theme/" + auid + ".html",
                "pages", Arrays.asList(page("套图一", 0, "https://image.media.example/s1.jpg"), page("套图二", 0, "https://image.media.example/s2.jpg")));
        ThemeSelectActivity themes = open(ThemeSelectActivity.class, new Intent().putExtra("showtype", ThemeSelectActivity.SHOW_MULTI));
        assertEquals("选择套图模板", title(themes));
        RecyclerView list = (RecyclerView) themes.findViewById(R.id.selfRecyclerView);
        waitFor("templates", () -> list.getChildCount() > 0);
        click(list.getChildAt(0).findViewById(R.id.image1));
        Intent request = opened(themes, AlbumPreview.class);
        AlbumPreview template = open(AlbumPreview.class, request);
        waitFor("template", () -> org.robolectric.util.ReflectionHelpers.getField(template, "multipage") != null);
        click(template.findViewById(R.id.menu_right)); // 使用
        // Using the set asks for up to 2 pictures. Only one is chosen, so page 1 takes the local
        // path and page 2 keeps the template's s2.jpg.
        Intent pick = opened(template, PictureSelect.class);
        assertEquals(2, pick.getIntExtra("max_counts", 0));
        String mine = picture("s.jpg");
        back(template, pick, new Intent().putExtra("share_list", new ArrayList<>(Arrays.asList(mine))));
        back(themes, request, template);
        // After the template's result, the selector starts ThemeEditActivity itself with the pages
        // already built.
        ThemeEditActivity editor = open(ThemeEditActivity.class, opened(themes, ThemeEditActivity.class));
        assertEquals(2, editor.getMagazine().getPages().size());
        assertEquals(mine, editor.getMagazine().getPages().get(0).getPicture().get(0).url);
        assertEquals("https://image.media.example/s2.jpg", editor.getMagazine().getPages().get(1).getPicture().get(0).url);
    }
}
