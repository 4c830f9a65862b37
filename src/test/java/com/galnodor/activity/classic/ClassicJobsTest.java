/*
 * Drives the picture-text editor and the screens it opens for results through Robolectric against
 * an in-process replacement server, then checks what the editor shows and what the server stores.
 * Tests start with user(), which signs up, grants storage and camera and makes the app folders
 * that picture() writes into. draft() inserts a server row that edit() then loads. The helpers
 * pass results between screens by hand: opened() takes the next started intent, open() runs that
 * screen, and back() feeds the finished screen's result code and intent into the opener's
 * onActivityResult. Any test that lists a server row or a popup relies on idle() or waitFor()
 * letting main-looper work and replies finish first.
 */
package com.galnodor.activity.classic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.classic.media.AnimationActivity;
import com.galnodor.activity.classic.media.AnimationSelect;
import com.galnodor.activity.classic.media.MovieActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.classic.other.CoverEditActivity;
import com.galnodor.activity.classic.other.PictureEdit;
import com.galnodor.activity.classic.other.TextEditActivity;
import com.galnodor.activity.classic.other.TitleEditActivity;
import com.galnodor.activity.classic.photo.FilterEditActivity;
import com.galnodor.activity.classic.plugin.FeeActivity;
import com.galnodor.activity.classic.plugin.PoemActivity;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.popup.AnimationPopup;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.QiniuUtils;
import com.qiniu.android.storage.UploadManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBilateralBlurFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** The picture-text ("classic") editor and its media pickers. */
public class ClassicJobsTest extends AppTestBase {

    /** A signed-up user who granted storage, camera and all-files access, with the app's folders made. */
    static String user() {
        ShadowEnvironment.addExternalDir("sdcard"); // Environment.isExternalStorageManager reads the first one
        signUp("classic1");
        // Permissions are granted on the application's shadow, so every activity built afterwards
        // sees them as already held and asks for nothing.
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.MANAGE_EXTERNAL_STORAGE");
        // Must run after the grants and the external dir exist, because picture() writes under
        // rootDir + "image/" and assumes the folder is there.
        XBApplication.getInstance().initDir();
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /** A saved draft of uid as classic/save stores it: title, an http cover and one page. */
    static String draft(String uid, String title, String flag) {
        // Each table gets its own leading digit in these tests (9 for works, 8 for gifs, 7 and 6
        // for movies), followed by a newPhone() value.
        String wid = "9" + newPhone();
        Map<String, Object> page = new java.util.HashMap<>();
        page.put("url", "https://image.media.example/p1.jpg");
        page.put("surl", page.get("url"));
        page.put("txt", "第一段");
        // Status "10" and ctype "10" are the values the saved-draft tests later read back; pages
        // holds one map whose url and surl are the same remote picture, so the editor shows one
        // page with the text that editsAnExistingWork asserts.
        ReplacementServer.insert("works", "wid", wid, "uid", uid, "status", "10", "title", title, "info", "摘要", "ctype", "10", "flag", flag,
                "cover", "https://image.media.example/c.jpg", "pages", Arrays.asList(page), "path", "http://api.service.example:6321/" + wid + "/classic.aspx",
                "create_time", "2024-01-01 00:00:00", "update_time", "2024-01-01 00:00:00");
        return wid;
    }

    static Map<String, Object> work(String wid) {
        // Returns null when no row has that wid, which is why the waitFor conditions that call it
        // also check that the wid is set.
        return ReplacementServer.rows("works").stream().filter(w -> wid.equals(w.get("wid"))).findFirst().orElse(null);
    }

    static ClassicEditActivity editor(Intent intent) {
        // setup() drives the activity through create, start and resume, so its first loads have
        // been requested by the time this returns.
        return Robolectric.buildActivity(ClassicEditActivity.class, intent).setup().get();
    }

    static ClassicEditActivity edit(String wid) {
        ClassicEditActivity editor = editor(new Intent().putExtra("wid", wid));
        // Loading is asynchronous, so this waits until magazine holds the requested wid; an
        // unknown wid never passes this check and makes the editor finish instead.
        waitFor("work loaded", () -> editor.magazine != null && wid.equals(editor.magazine.getWid()));
        return editor;
    }

    /** Taps an item of the list dialog on screen. */
    static void choose(String item) {
        // Only an AlertDialog with a list works here; any other latest dialog causes a
        // ClassCastException instead of a clean failure.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are matched on their String.valueOf text, so a duplicate label picks the first
            // match.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // The view argument is null because the dialog's listener only uses the position;
                // idle() then runs what the click posted before returning.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached only when no item text matches, which names the missing label in the failure.
        fail("no item " + item);
    }

    /**
     * which is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL, pressed
     * on the latest AlertDialog.
     */
    static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** The next screen `from` started for a result, checked to be of the given class. */
    static Intent opened(Activity from, Class<?> screen) {
        // started comes from AppTestBase; comparing class names gives a readable failure when
        // another screen was started.
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands the finished screen's result back to the screen that opened it with `request`. */
    static void back(Activity to, Intent request, Activity finished) {
        // A screen that has not called finish() has not settled its result yet, so handing it back
        // early would pass a stale or empty result.
        assertTrue(finished.isFinishing());
        // receiveResult matches the request intent to its request code and calls the opener's
        // onActivityResult with the finished screen's code and data.
        shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    static void back(Activity to, Intent request, Intent result) {
        // This overload stands in for a picker that is never run: the result is always RESULT_OK
        // with the given data.
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Used for screens whose start intent came from opened(), so they see exactly the extras
        // the opener sent.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A small real picture in the app's image folder. */
    static String picture(String name, String format) throws Exception {
        File file = new File(XBApplication.getInstance().rootDir + "image/" + name);
        // A blank 64 by 48 RGB image encoded in the given format ("jpg" or "gif"), so decoders and
        // uploads get a real file rather than empty bytes.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), format, file);
        return file.getAbsolutePath();
    }

    static View row(ClassicEditActivity editor, int page, int id) {
        // A fresh row is inflated for the given position with no convertView, so its listeners are
        // bound to that page even when the list has not laid it out on screen.
        return editor.adapter.getView(page, null, editor.draglistview).findViewById(id);
    }

    @Test
    public void panelOpensANewWorkThePoemHeadlineOrTheDraft() {
        String uid = user();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup().get();
        // The edit icon opens the release panel; the second click chooses a plain picture-text
        // work.
        click(main.findViewById(R.id.iv_edit));
        click(main.findViewById(R.id.tv_release_galnodor));
        // object1 carries the result of the draft check on the server, and the editor is only
        // started once it is set.
        waitFor("draft check", () -> XBApplication.getInstance().object1 != null);
        // The editor is started after a short posted delay, so the looper is advanced 500 ms
        // before reading the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ClassicEditActivity editor = editor(opened(main, ClassicEditActivity.class));
        // With no draft on the server, a new work starts with one page and the default summary.
        assertEquals(1, editor.adapter.getCount());
        assertEquals("享播文学", editor.magazine.getInfo());

        click(main.findViewById(R.id.iv_edit));
        // The poem headline variant opens the same editor, which shows its plugin label and at
        // once starts the poem screen from its own create.
        click(main.findViewById(R.id.tv_release_poem));
        waitFor("draft check", () -> XBApplication.getInstance().object1 != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ClassicEditActivity poem = editor(opened(main, ClassicEditActivity.class));
        assertEquals("诗歌头条", ((TextView) poem.findViewById(R.id.txt_plugin)).getText().toString());
        assertEquals(PoemActivity.class.getName(), started(poem).getComponent().getClassName());

        // Flag "0" marks an ordinary draft; once one exists for this user, the third pass asks
        // whether to continue it instead of starting fresh.
        String wid = draft(uid, "草稿", "0");
        click(main.findViewById(R.id.iv_edit));
        click(main.findViewById(R.id.tv_release_galnodor));
        waitFor("draft check", () -> XBApplication.getInstance().object1 != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The prompt is a custom dialog layout, so its text and OK button are found by id rather
        // than through AlertDialog's list.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertTrue(content.getText().toString().startsWith("发现有"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_id_ok).performClick();
        // Accepting the prompt passes the draft's wid to the editor, which edit() would then load.
        assertEquals(wid, opened(main, ClassicEditActivity.class).getStringExtra("wid"));
    }

    @Test
    public void editsAnExistingWorkOrLeavesOnAnUnknownOne() {
        String uid = user();
        String wid = draft(uid, "旧作", "0");
        ClassicEditActivity editor = edit(wid);
        assertEquals("旧作", editor.magazine.getTitle());
        assertEquals(1, editor.adapter.getCount());
        assertEquals("第一段", ((TextView) row(editor, 0, R.id.txt)).getText().toString());

        // Wid "1" has no row, so the editor reports the missing work in a toast and finishes.
        ClassicEditActivity unknown = editor(new Intent().putExtra("wid", "1"));
        waitFor("refusal", () -> unknown.isFinishing());
        assertEquals("作品不存在", lastToast());
    }

    @Test
    public void staleLoginInTheEditorOpensLogin() { // code 1003 reaching an observer with a list host
        user();
        // A token the server does not know makes it answer with code 1003 on the first request,
        // which is the editor's work load.
        XBApplication.getInstance().getLoginBean().setAuth_token("stale");
        ClassicEditActivity editor = editor(new Intent().putExtra("wid", "1"));
        // The login screen is started from the reply callback, so this waits for the start rather
        // than asserting at once.
        waitFor("login screen", () -> shadowOf(editor).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started(editor).getComponent().getClassName());
    }

    @Test
    public void addsReordersLinksAndDeletesPages() throws Exception {
        user();
        ClassicEditActivity editor = editor(new Intent());
        click(editor.findViewById(R.id.menu_add));
        choose("相册选图");
        Intent pick = opened(editor, PictureSelect.class);
        // The count handed to the picker is checked as a fixed 47 for a new work with one page.
        assertEquals(47, pick.getIntExtra("max_counts", 0));
        String a = picture("a.jpg", "jpg"), b = picture("b.jpg", "jpg");
        // Two picked paths are appended after the starting page: 1 + 2 = 3 pages, the first new
        // one at index 1.
        back(editor, pick, new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(a, b))));
        assertEquals(3, editor.adapter.getCount());
        assertEquals("file://" + a, editor.adapter.getItem(1).getSurl());

        click(editor.findViewById(R.id.menu_add));
        choose("我的朗诵");
        Intent audio = opened(editor, ResourceAudioActivity.class);
        // A recitation becomes a fourth page at index 3, carrying the audio address as its link.
        back(editor, audio, new Intent().putExtra("music", "https://recite.storage.example/r.mp3"));
        assertEquals("https://recite.storage.example/r.mp3", editor.adapter.getItem(3).getLink());

        // moveItem reorders the adapter's pages the way a drag does: page 3 becomes page 0 and the
        // others shift down by one.
        editor.draglistview.moveItem(3, 0); // dragged to the top
        assertEquals("https://recite.storage.example/r.mp3", editor.adapter.getItem(0).getLink());

        // Page 1 is now the first picture; its link button offers the same list dialog as adding.
        click(row(editor, 1, R.id.btn_link));
        choose("链接享播");
        Intent search = opened(editor, SearchXBActivity.class);
        SimpleBean item = new SimpleBean();
        item.setPath("http://api.service.example:6321/77/classic.aspx");
        back(editor, search, new Intent().putExtra("item", item));
        assertEquals("享播链接设置成功", lastToast());
        assertEquals(item.getPath(), editor.adapter.getItem(1).getLink());

        // Deleting page 0, the recitation, leaves 4 - 1 = 3 pages and moves the linked picture
        // from index 1 to 0.
        click(row(editor, 0, R.id.btn_del));
        button(DialogInterface.BUTTON_NEGATIVE); // 删除
        assertEquals(3, editor.adapter.getCount());
        assertEquals(item.getPath(), editor.adapter.getItem(0).getLink());
    }

    @Test
    public void editsAPageTextAndStyleAndSavesIt() {
        String uid = user();
        String wid = draft(uid, "文字", "0");
        ClassicEditActivity editor = edit(wid);
        click(row(editor, 0, R.id.txt));
        Intent request = opened(editor, TextEditActivity.class);
        // The text screen receives the page's current text as its "text" extra.
        assertEquals("第一段", request.getStringExtra("text"));
        TextEditActivity text = open(TextEditActivity.class, request);
        type(text.findViewById(R.id.text_edit), "春眠不觉晓");
        // Ten seconds covers the screen's timed autosave, which writes the typed text to the
        // "cachedata" preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // autosaved draft
        assertEquals("春眠不觉晓", text.getSharedPreferences("cachedata", Context.MODE_PRIVATE).getString("galnodor_edittext", null));
        // The style popup is shown on the application window, so it is read from the application's
        // latest popup rather than from the activity.
        click(text.findViewById(R.id.btn_style));
        PopupWindow style = shadowOf(XBApplication.getInstance()).getLatestPopupWindow();
        type(style.getContentView().findViewById(R.id.edit_fontsize), "20");
        type(style.getContentView().findViewById(R.id.edit_lineheight), "15");
        click(style.getContentView().findViewById(R.id.align_center));
        click(style.getContentView().findViewById(R.id.color_red));
        // Tapping the popup's confirm area applies the style and dismisses it; the next assert
        // checks the dismissal.
        click(style.getContentView().findViewById(R.id.menu_right_layout));
        assertTrue(!style.isShowing());
        // The text screen's confirm finishes it with the text and style as its result.
        click(text.findViewById(R.id.menu_right));
        back(editor, request, text);
        // The editor saves to the server after taking the result, so this waits until the first
        // page's txt changes.
        waitFor("saved", () -> "春眠不觉晓".equals(((Map<?, ?>) ((List<?>) work(wid).get("pages")).get(0)).get("txt")));
        // Font size 20 becomes 20px and line height 15 becomes 1.5em, followed by the chosen
        // alignment and colour, each ending with a semicolon.
        assertEquals("font-size:20px;line-height:1.5em;text-align:center;color:red;",
                ((Map<?, ?>) ((List<?>) work(wid).get("pages")).get(0)).get("style"));
    }

    @Test
    public void replacesAPagePictureAndOpensTheFilters() throws Exception {
        user();
        ClassicEditActivity editor = editor(new Intent());
        click(row(editor, 0, R.id.pic));
        Intent request = opened(editor, PictureEdit.class);
        PictureEdit edit = open(PictureEdit.class, request);
        click(edit.findViewById(R.id.btn_replace));
        Intent pick = opened(edit, PictureSelect.class);
        String a = picture("r.jpg", "jpg");
        back(edit, pick, new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(a))));

        // The filters need OpenGL ES 2: the device says it has it; Robolectric renders nothing, so only the choice is seen.
        ConfigurationInfo gles = new ConfigurationInfo();
        // OpenGL ES versions are packed with the major version in the high 16 bits, so 0x20000
        // reads as 2.0; it must be set before the filter button is tapped.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) edit.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
        // The replaced picture is decoded asynchronously, and filtering needs it shown first.
        waitFor("picture shown", () -> ((android.widget.ImageView) edit.findViewById(R.id.picture)).getDrawable() != null);
        click(edit.findViewById(R.id.btn_filter));
        FilterEditActivity filters = open(FilterEditActivity.class, opened(edit, FilterEditActivity.class));
        // The blur filter also shows the strength seek bar, which plain filters leave hidden.
        click(filters.findViewById(R.id.filter_09)); // 磨皮 at strength 40
        assertTrue(((GPUImageView) filters.findViewById(R.id.gpuimage)).getFilter() instanceof GPUImageBilateralBlurFilter);
        assertEquals(View.VISIBLE, filters.findViewById(R.id.seekBar).getVisibility());

        // Confirming on the picture screen finishes it with the new picture, which the editor
        // stores as a plain path and marks the work changed.
        click(edit.findViewById(R.id.menu_right));
        back(editor, request, edit);
        assertEquals(a, editor.adapter.getItem(0).getSurl());
        assertTrue(editor.changed);
    }

    @Test
    public void setsTitleSummaryAndAuthorsAndSavesTheDraft() {
        String uid = user();
        ClassicEditActivity editor = editor(new Intent());
        click(editor.draglistview.findViewById(R.id.btn_title));
        Intent request = opened(editor, TitleEditActivity.class);
        TitleEditActivity title = open(TitleEditActivity.class, request);
        // A summary alone is not enough: the checks run title-empty first, then title length, then
        // summary length.
        type(title.findViewById(R.id.info_edit), "夜来风雨声，花落知多少");
        click(title.findViewById(R.id.menu_right));
        assertEquals("文章标题不能为空", lastToast());
        // Builds 73 copies of one character, one over the 72 allowed for a title.
        type(title.findViewById(R.id.title_edit), new String(new char[73]).replace('\0', '长'));
        click(title.findViewById(R.id.menu_right));
        assertEquals("文章标题最多72个字", lastToast());
        type(title.findViewById(R.id.title_edit), "春晓");
        // 257 characters, one over the 256 allowed for a summary, with a valid title so only the
        // summary check fails.
        type(title.findViewById(R.id.info_edit), new String(new char[257]).replace('\0', '长'));
        click(title.findViewById(R.id.menu_right));
        assertEquals("分享摘要最多256个字", lastToast());
        type(title.findViewById(R.id.info_edit), "夜来风雨声，花落知多少");
        // The preview title above the form follows the title field as it is typed.
        assertEquals("春晓", ((TextView) title.findViewById(R.id.view_title)).getText().toString());
        type(title.findViewById(R.id.ycauthor), "孟浩然");
        click(title.findViewById(R.id.menu_right));
        back(editor, request, title);
        // A new work has no wid until its first save, so both the wid and its server row are
        // waited for.
        waitFor("saved", () -> editor.magazine.getWid() != null && work(editor.magazine.getWid()) != null);
        Map<String, Object> w = work(editor.magazine.getWid());
        assertEquals("春晓", w.get("title"));
        assertEquals("孟浩然", w.get("ycauthor"));
        assertEquals(uid, w.get("uid"));
        assertEquals("10", w.get("status"));
    }

    @Test
    public void cropsALocalPictureAsTheCover() throws Exception {
        user();
        ClassicEditActivity editor = editor(new Intent());
        click(editor.draglistview.findViewById(R.id.btn_replace));
        Intent request = opened(editor, CoverEditActivity.class);
        CoverEditActivity cover = open(CoverEditActivity.class, request);
        // Child 0 of the horizontal strip is the add tile, which opens the source choice dialog.
        click(((android.view.ViewGroup) cover.findViewById(R.id.hview)).getChildAt(0)); // the add tile
        choose("本地相册选图");
        Intent pick = opened(cover, PictureSelect.class);
        back(cover, pick, new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(picture("c.jpg", "jpg")))));
        // Confirming starts an asynchronous crop, and the screen finishes only when the cropped
        // file is written.
        click(cover.findViewById(R.id.menu_right));
        waitFor("cropped", cover::isFinishing);
        back(editor, request, cover);
        String path = editor.magazine.getCover();
        assertTrue(path, path.startsWith("file://") && new File(path.substring(7)).length() > 0);
    }

    @Test
    public void picksAListedGifOrUploadsALocalOne() throws Exception {
        user();
        String auid = "8" + newPhone();
        // A listed gif (status "10") with counts 3, so picking it once can be seen as counts 4.
        ReplacementServer.insert("animations", "auid", auid, "uid", "1", "url", "https://image.media.example/x.gif", "status", "10",
                "counts", 3, "create_time", "2024-01-01 00:00:00");
        ClassicEditActivity editor = editor(new Intent());
        click(editor.findViewById(R.id.menu_add));
        choose("网络动图");
        Intent request = opened(editor, AnimationActivity.class);
        AnimationActivity gifs = open(AnimationActivity.class, request);
        RecyclerView list = (RecyclerView) gifs.findViewById(R.id.recyclerView);
        waitFor("gifs", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        click(list.getChildAt(0).findViewById(R.id.layout_item1)); // the newest first
        choose("选中动画");
        back(editor, request, gifs);
        assertEquals("https://image.media.example/x.gif", editor.adapter.getItem(1).getUrl());
        // Picking reports the use to the server, which raises counts from 3 to 4; the value is
        // compared as text since it may come back as a number.
        waitFor("use counted", () -> ReplacementServer.rows("animations").stream().anyMatch(a -> auid.equals(a.get("auid")) && "4".equals(String.valueOf(a.get("counts")))));

        AnimationActivity upload = open(AnimationActivity.class, request);
        String gif = picture("up.gif", "gif");
        // The local picker reads the device's pictures through the media store, so the gif is
        // listed before the provider below is registered.
        Media.PICTURES.add(gif);
        // Registers Media under the "media" authority, the one MediaStore content URIs use, so
        // queries from the picker reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        click(upload.findViewById(R.id.left_menu));
        Intent select = opened(upload, AnimationSelect.class);
        AnimationSelect local = open(AnimationSelect.class, select);
        android.widget.GridView grid = (android.widget.GridView) local.findViewById(R.id.gridview);
        // Empty strings stand for a popup with no page; dismissing it must still close it without
        // touching page data.
        AnimationPopup blank = new AnimationPopup(local, "", "", gif); // given no page, it still closes
        blank.showAtLocation(grid, android.view.Gravity.LEFT | android.view.Gravity.TOP, 0, 0);
        blank.dismiss();
        assertFalse(blank.isShowing());
        // Selecting the first grid cell opens the preview popup whose confirm area chooses the
        // gif.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.share_select_photo).performClick();
        click(shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_right_layout)); // 选中
        back(upload, select, local);
        waitFor("uploaded", upload::isFinishing);
        // The returned address ends in the uploaded file name, which is how the upload store is
        // looked up.
        String url = shadowOf(upload).getResultIntent().getStringExtra("animation");
        assertNotNull(ReplacementServer.uploaded("image", url.substring(url.lastIndexOf('/') + 1)));
        // A gif uploaded by a user is added with status "20", not listed at once.
        assertTrue(ReplacementServer.rows("animations").stream().anyMatch(a -> url.equals(a.get("url")) && "20".equals(a.get("status"))));

        File big = new File(XBApplication.getInstance().rootDir + "image/big.gif"); // over the 5 MB a GIF may have
        // 6,000,000 zero bytes is 6,000,000 / 1,048,576 ≈ 5.72 MB, shown with one decimal as 5.7M.
        java.nio.file.Files.write(big.toPath(), new byte[6000000]);
        AnimationActivity refused = open(AnimationActivity.class, request);
        click(refused.findViewById(R.id.left_menu));
        // The size check runs on the result path alone, so the picker is skipped and the path is
        // handed back directly.
        back(refused, opened(refused, AnimationSelect.class), new Intent().putExtra("animation", big.getAbsolutePath()));
        assertEquals("动画最大支持5M，当前5.7M。", lastToast());
    }

    /** The phone's media store: the pictures in PICTURES, as MediaStore.Images rows with their DATA column. */
    public static final class Media extends android.content.ContentProvider {
        /**
         * Each entry is a file path returned as one row; static, so it is filled before the
         * provider is queried.
         */
        static final List<String> PICTURES = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every row has one value, and MatrixCursor rejects rows whose length differs from the
            // column count, so callers must ask for exactly one column; the uri, selection,
            // arguments and order are ignored.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            PICTURES.forEach(p -> cursor.addRow(new Object[]{p}));
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded successfully.
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // The store is read-only here: insert, delete and update change nothing.
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksAMovieAndAdminsApproveUploads() {
        String uid = user();
        String listed = "7" + newPhone(), waiting = "6" + newPhone();
        // A listed movie (status "10") and one waiting for approval (status "20"), so ordinary
        // users see only the first.
        ReplacementServer.insert("movies", "auid", listed, "uid", "1", "url", "https://video.storage.example/m.mp4", "func", "搞笑",
                "cover", "https://video.storage.example/m.mp4?vframe/jpg/offset/1", "status", "10", "counts", 9, "create_time", "2024-01-01 00:00:00");
        ReplacementServer.insert("movies", "auid", waiting, "uid", "1", "url", "https://video.storage.example/w.mp4", "func", "其他",
                "cover", "https://video.storage.example/w.mp4?vframe/jpg/offset/1", "status", "20", "counts", 0, "create_time", "2024-01-02 00:00:00");
        ClassicEditActivity editor = editor(new Intent());
        click(editor.findViewById(R.id.menu_add));
        choose("娱乐视频");
        Intent request = opened(editor, MovieActivity.class);
        MovieActivity movies = open(MovieActivity.class, request);
        RecyclerView list = (RecyclerView) movies.findViewById(R.id.recyclerView);
        waitFor("movies", () -> list.getChildCount() > 0);
        click(list.getChildAt(0).findViewById(R.id.layout_item1));
        choose("选中视频");
        back(editor, request, movies);
        // A movie page stores the video as its link and the cover frame as its picture url.
        assertEquals("https://video.storage.example/m.mp4", editor.adapter.getItem(1).getLink());
        assertEquals("https://video.storage.example/m.mp4?vframe/jpg/offset/1", editor.adapter.getItem(1).getUrl());

        // The admin list is wrapped in commas so a uid can be matched as ",uid," without hitting
        // part of a longer one.
        ReplacementServer.setConst("social_admin", "," + uid + ",");
        try {
            // The setting is read when the app starts again through login, so the admin screen
            // below sees the new value.
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get(); // opens the app again: reads the setting
            waitFor("main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
            MovieActivity admin = open(MovieActivity.class, request);
            RecyclerView approve = (RecyclerView) admin.findViewById(R.id.recyclerView);
            // Waiting for pending replies first keeps the listed results from arriving after the
            // switch and replacing the waiting list.
            awaitReplies(); // the listed movies show before the admin switches to the waiting ones
            click(admin.findViewById(R.id.menu_right));
            choose("审批视频");
            // The first row must be the waiting movie, read from the adapter's JSON data under
            // item1.
            waitFor("waiting movies", () -> approve.getChildCount() > 0 && waiting.equals(((org.json.JSONObject) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>)
                    approve.getAdapter()).getData().get(0)).optJSONObject("item1").optString("auid")));
            click(approve.getChildAt(0).findViewById(R.id.layout_item1));
            choose("上架视频");
            // Approving sets the waiting movie's status to "10", making it listed.
            waitFor("listed", () -> ReplacementServer.rows("movies").stream().anyMatch(m -> waiting.equals(m.get("auid")) && "10".equals(m.get("status"))));
        } finally {
            // Cleared in finally so later tests never run as admins, even when this one fails.
            ReplacementServer.setConst("social_admin", "");
        }
    }

    @Test
    public void savesUploadsAndOpensThePreview() throws Exception {
        String uid = user();
        String wid = draft(uid, "预览", "0");
        ClassicEditActivity editor = edit(wid);
        click(editor.findViewById(R.id.menu_add));
        choose("相册选图");
        back(editor, opened(editor, PictureSelect.class), new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(picture("s.jpg", "jpg")))));
        // Saving uploads local pictures before starting the preview, so the preview start marks
        // the end of the save.
        click(editor.findViewById(R.id.menu_right_layout)); // 预览保存
        waitFor("preview", () -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent preview = opened(editor, ClassicPreview.class);
        assertEquals(wid, ((ClassicXB) preview.getSerializableExtra("magazine")).getWid());
        // Page 0 is the draft's page and page 1 the added picture, whose url is now a remote
        // address.
        String url = String.valueOf(((Map<?, ?>) ((List<?>) work(wid).get("pages")).get(1)).get("url"));
        assertTrue(url, url.startsWith("https://image.media.example/"));
        assertNotNull(ReplacementServer.uploaded("image", url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aPictureUsedOnTwoPagesShowsOnBoth() throws Exception {
        String uid = user();
        ClassicEditActivity editor = edit(draft(uid, "同图", "0"));
        click(editor.findViewById(R.id.menu_add));
        choose("相册选图");
        String same = picture("twice.jpg", "jpg");
        // The same path twice yields two new pages at indexes 1 and 2 with identical sources.
        back(editor, opened(editor, PictureSelect.class), new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(same, same))));
        click(editor.findViewById(R.id.menu_right_layout));
        waitFor("preview", () -> shadowOf(editor).peekNextStartedActivity() != null);
        opened(editor, ClassicPreview.class);
        // After upload both pages must hold the remote address, not only the first page that
        // triggered it.
        String shown = editor.adapter.getPages().get(1).getSurl();
        assertTrue(shown, shown.startsWith("https://"));
        assertEquals(shown, editor.adapter.getPages().get(2).getSurl()); // the page reusing the upload shows it too
    }

    @Test
    public void saveNeedsTitleCoverAndMembershipLimits() throws Exception {
        String uid = user();
        // An empty new work fails the title check first and opens the title screen.
        ClassicEditActivity untitled = editor(new Intent());
        click(untitled.findViewById(R.id.menu_right_layout));
        assertEquals("请设置图文标题", lastToast());
        opened(untitled, TitleEditActivity.class);

        ClassicEditActivity many = edit(draft(uid, "七张", "0"));
        click(many.findViewById(R.id.menu_add));
        choose("相册选图");
        List<String> six = new ArrayList<>();
        // One draft page plus six pictures makes seven, one over the six allowed to non-members.
        for (int i = 0; i < 6; i++) {
            six.add(picture("m" + i + ".jpg", "jpg"));
        }
        back(many, opened(many, PictureSelect.class), new Intent().putStringArrayListExtra("share_list", new ArrayList<>(six)));
        // The picture limit is checked before any upload and leads to the member sign-up screen.
        click(many.findViewById(R.id.menu_right_layout));
        assertEquals("非享播会员只能上传6张图片，认证会员后解除图片限制", lastToast());
        opened(many, AuthEditActivity.class);

        String big = "big" + newPhone() + ".mp3";
        UploadManager qiniu = new UploadManager();
        boolean[] done = {false};
        // 31 × 1024 × 1024 zero bytes are uploaded with the music token so the file's size can be
        // read from the store; the callback records success.
        qiniu.put(new byte[31 * 1024 * 1024], big, QiniuUtils.getInstance().getMusicToken().getToken(), (k, info, r) -> done[0] = info.isOK(), null);
        waitFor("31 MB recording uploaded", () -> done[0]);
        ClassicEditActivity heavy = edit(draft(uid, "大音频", "0"));
        click(row(heavy, 0, R.id.btn_link));
        choose("我的朗诵");
        // The link is built from the token's base address plus the uploaded key, like a real
        // recitation address.
        back(heavy, opened(heavy, ResourceAudioActivity.class), new Intent().putExtra("music", QiniuUtils.getInstance().getMusicToken().getBase() + big));
        click(heavy.findViewById(R.id.menu_right_layout));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        // 31M exceeds the 30M limit on a single playable file, so the save is stopped with a
        // prompt.
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("单个播放文件超过30M限制（当前31M）"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_id_ok).performClick();
        // Accepting the prompt sets the work's flag to "50" and opens the fee screen.
        assertEquals("50", heavy.magazine.getFlag());
        opened(heavy, FeeActivity.class);

        ClassicEditActivity poem = edit(draft(uid, "诗歌", "80")); // a poem headline made while a member; the server keeps them for members
        click(poem.findViewById(R.id.menu_right_layout));
        // A flag-"80" draft from a non-member is refused with an AlertDialog, which appears only
        // after the server replies.
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        button(DialogInterface.BUTTON_POSITIVE); // 免费制作
        // Choosing the free option saves the work with flag "0" and goes on to the next screen.
        waitFor("saved free", () -> "0".equals(work(poem.magazine.getWid()).get("flag")) && shadowOf(poem).peekNextStartedActivity() != null);
    }

    @Test
    public void helpTipsLeadToTheHelpCenter() {
        user();
        ClassicEditActivity editor = editor(new Intent());
        click(editor.draglistview.findViewById(R.id.btn_help));
        // AlertDialog has no public title getter, so the title is read from its controller's
        // mTitle field by reflection.
        assertEquals("图文技巧", ReflectionHelpers.getField(ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mAlert"), "mTitle").toString());
        button(DialogInterface.BUTTON_NEGATIVE); // 继续咨询
        opened(editor, HelpActivity.class);
    }
}
