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
import com.galnodor.beans.magazine.album.Page;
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

/** Area A9: the template (album, ctype 60) magazine. */
public class ThemeJobsTest extends AppTestBase {

    static String user() {
        signUp("theme1");
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        XBApplication.getInstance().initDir();
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /** A template page as the template library holds it: pictures (three for a photo-set page, type 2) and a paragraph. */
    static Map<String, Object> page(String name, int pagetype, String... pictures) {
        List<Object> frames = new ArrayList<>(), paragraphs = new ArrayList<>();
        for (String picture : pictures) {
            frames.add(ReplacementServer.insert("_tmp", "type", 1, "url", picture, "x1", "0.1", "y1", "0.1", "w", "0.8", "h", "0.4", "bw", 0, "bc", "", "seq", "1"));
        }
        paragraphs.add(ReplacementServer.insert("_tmp", "txt", "春天", "url1", "https://image.media.example/t.png", "font", "思源宋细", "size", 30,
                "color", "ff0000", "degree", 0, "x", "0.1", "y", "0.6", "w", "0.5", "h", "0.1", "max", 10, "rowmax", 1, "align", 0, "type", 0));
        return ReplacementServer.insert("_tmp", "name", name, "pagetype", pagetype, "pagestyle", 0, "bgcolor", "", "bgimage", "", "footfg", "",
                "footbg", "", "tumo", "", "animation", 0, "picture", frames, "paragraph", paragraphs, "shape", new ArrayList<>());
    }

    /** A template magazine of uid as theme/save stores it, with the pages given. */
    static String album(String uid, Object... pages) {
        String wid = "5" + newPhone();
        ReplacementServer.insert("works", "wid", wid, "uid", uid, "status", "10", "title", "相册", "info", "相册摘要", "ctype", "60",
                "cover", "https://image.media.example/a1.jpg", "pages", Arrays.asList(pages), "path", "http://api.service.example:6321/" + wid + "/album.aspx",
                "create_time", "2024-01-01 00:00:00", "update_time", "2024-01-01 00:00:00");
        return wid;
    }

    static Map<String, Object> work(String wid) {
        return ReplacementServer.rows("works").stream().filter(w -> wid.equals(w.get("wid"))).findFirst().orElse(null);
    }

    /** Lets the clock run as the person waits: delayed messages (page layout, uploads' progress) are handled. */
    static void waitClock(String what, java.util.function.BooleanSupplier condition) {
        waitFor(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static ThemeEditActivity edit(String wid) {
        ThemeEditActivity editor = Robolectric.buildActivity(ThemeEditActivity.class, new Intent().putExtra("wid", wid)).setup().get();
        waitClock("page shown", () -> editor.getPageData() != null && editor.getPageData().getContentView() != null);
        return editor;
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.title_txt)).getText().toString();
    }

    static Intent opened(Activity from, Class<?> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void back(Activity to, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static void back(Activity to, Intent request, Intent result) {
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String picture(String name) throws Exception {
        File file = new File(XBApplication.getInstance().rootDir + "image/" + name);
        ImageIO.write(new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file.getAbsolutePath();
    }

    /** The phone's crop app: takes the picture asked for and writes the crop where it was told to. */
    static void crop(Activity from) throws Exception {
        Intent crop = started(from);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        java.nio.file.Files.copy(new File(picture("crop.jpg")).toPath(), new File(ImageUtils.getProtraitPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        back(from, crop, new Intent());
    }

    static PopupWindow popup() {
        return shadowOf(XBApplication.getInstance()).getLatestPopupWindow();
    }

    /** The views drawn on the shown page of a kind (picture frames, paragraph frames). */
    static <T extends View> List<T> drawn(ThemeEditActivity editor, Class<T> kind) {
        List<T> found = new ArrayList<>();
        ViewGroup page = (ViewGroup) editor.getPageData().getContentView();
        for (int i = 0; i < page.getChildCount(); i++) {
            if (kind.isInstance(page.getChildAt(i)) && !(kind == ViewGroup.class && page.getChildAt(i) instanceof MoveRelativeLayout)) {
                found.add(kind.cast(page.getChildAt(i)));
            }
        }
        return found;
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    @Test
    public void flipsPagesReplacesAPictureAndSavesForPreview() throws Exception { // A9.1
        String uid = user();
        String wid = album(uid, page("第一页", 0, "https://image.media.example/a1.jpg"), page("第二页", 0, "https://image.media.example/a2.jpg"));
        ThemeEditActivity editor = edit(wid);
        assertEquals("编辑 1 / 2", title(editor));

        long t = SystemClock.uptimeMillis(); // a swipe to the left
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 500, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 500, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 500, 0));
        waitClock("second page", () -> "编辑 2 / 2".equals(title(editor)));

        ViewGroup frame = drawn(editor, ViewGroup.class).get(0); // the picture frame
        ((Button) frame.getChildAt(1)).performClick(); // its set button
        Intent pick = opened(editor, PictureSelect.class);
        assertEquals(1, pick.getIntExtra("max_counts", 0));
        back(editor, pick, new Intent().putExtra("share_list", new ArrayList<>(Arrays.asList(picture("p.jpg")))));
        crop(editor);
        waitClock("uploaded", () -> !editor.getPageData().getPicture().get(0).url.endsWith("/a2.jpg"));
        String url = editor.getPageData().getPicture().get(0).url;
        assertNotNull(ReplacementServer.uploaded("image", url.substring(url.lastIndexOf('/') + 1)));

        editor.findViewById(R.id.menu_right).performClick(); // 预览
        waitClock("preview", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent preview = opened(editor, AlbumPreview.class);
        assertEquals(20, preview.getIntExtra("flag", 0));
        List<?> pages = (List<?>) work(wid).get("pages");
        assertEquals(url, ((Map<?, ?>) ((List<?>) ((Map<?, ?>) pages.get(1)).get("picture")).get(0)).get("url"));
    }
}
