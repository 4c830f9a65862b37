/*
 * Exercises, under Robolectric, the screens that show a work's web page, preview and restyle a
 * draft, publish it and apply settings to the published work. Each test signs a user up, seeds
 * rows in ReplacementServer, and builds activities with the same extras the app's own screens
 * pass. It then drives the screen by clicking views, tapping dialog items or calling the page's
 * JavaScript bridge directly, and checks the effects. Effects are read from started intents,
 * toasts and the server rows, through helpers such as stored and saved. Network replies arrive
 * asynchronously, so assertions on server state sit behind waitFor or awaitReplies. Helpers such
 * as me, work, preview and signInAs read or replace the signed-in user held by XBApplication, so
 * the tests depend on calling signUp or signInAs before them.
 */
package com.galnodor.activity.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.classic.other.AgreementActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.classic.other.LinkerActivity;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.activity.classic.other.PushActivity;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.platform.ArticleActivity;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.activity.recite.WebviewRecordingActivity;
import com.galnodor.activity.setting.FeedbackActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.mobeta.android.dslv.DragSortListView;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Viewing, previewing and publishing works. */
public class BrowserJobsTest extends AppTestBase {
    /** Baidu pushes a month, as the replacement allows. */
    static final int PUSHES = 10;

    /**
     * Formats the current local time in the text form the seeded rows use for create_time and
     * update_time. A new SimpleDateFormat is made on each call because that class is not
     * thread-safe.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Reads the uid from the login bean that the last signUp or signInAs left in XBApplication, so
     * it only makes sense after one of them.
     */
    static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /**
     * Seeds a second user with a newPhone uid and returns that uid, so a work can belong to
     * someone other than me().
     */
    static Object author() {
        return ReplacementServer.insert("users", "uid", newPhone(), "nick", "作者", "avatar", "http://x/a.jpg", "amount", "0",
                "create_time", now()).get("uid");
    }

    /** A published picture-text work of uid (as the editor saves one); extra key/values are added. */
    public static Map<String, Object> work(Object uid, String title, Object... extra) {
        String wid = newPhone();
        // Status "20" is the value the tests later expect after publishing, and "10" the one they
        // expect for drafts and after withdrawing; callers pass "status", "10" in extra to get a
        // draft.
        Map<String, Object> w = ReplacementServer.insert("works", "wid", wid, "uid", uid, "status", "20", "title", title,
                "info", "简介" + title, "cover", "http://x/c.jpg", "path", "http://api.service.example:6321/" + wid + "/classic.aspx",
                "stype", "10", "ctype", "10", "flag", "", "pages", new ArrayList<>(), "create_time", now(), "update_time", now());
        // Extra is read as key, value pairs, e.g. ("flag", "120", "ext", ...) puts flag then ext.
        // A pair overrides the default of the same key on the returned map. An odd-length extra
        // throws ArrayIndexOutOfBoundsException on its last key.
        for (int i = 0; i < extra.length; i += 2) {
            w.put((String) extra[i], extra[i + 1]);
        }
        return w;
    }

    /**
     * Builds an insertion-ordered map from key, value pairs. A repeated key keeps its first
     * position but takes the later value, and an odd count of arguments throws on the last key.
     */
    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    /**
     * Compares both sides through String.valueOf, so the number 5 matches the text "5". A null
     * value matches the first row lacking the key, since both sides become "null". Returns null
     * when nothing matches, which the deletion check relies on and which makes chained .get calls
     * throw.
     */
    public static Map<String, Object> stored(String table, String key, Object value) {
        return ReplacementServer.rows(table).stream().filter(r -> String.valueOf(value).equals(String.valueOf(r.get(key)))).findFirst().orElse(null);
    }

    /** The work page as BaseActivity.preview opens it for a work card. */
    static WebpageBrowse open(Map<String, Object> w) {
        // The uid extra goes through String.valueOf because author() returns an Object. setup()
        // runs the activity through create, start and resume, so the page has loaded its URL when
        // this returns.
        return Robolectric.buildActivity(WebpageBrowse.class, new Intent().putExtra("fkid", (String) w.get("wid"))
                .putExtra("path", (String) w.get("path")).putExtra("title", (String) w.get("title")).putExtra("cover", (String) w.get("cover"))
                .putExtra("info", (String) w.get("info")).putExtra("uid", String.valueOf(w.get("uid")))).setup().get();
    }

    static String loaded(BaseBrowser page) {
        // Reads the URL most recently handed to the shadow of the WebView wrapped by the page's
        // webView, including URLs loaded through shouldOverrideUrlLoading.
        return shadowOf((android.webkit.WebView) page.webView.getView()).getLastLoadedUrl();
    }

    /** The page's bridge AndroidXB, as its JavaScript calls it. */
    static WebviewGalnoDorJS js(BaseBrowser page) {
        // Calling methods on the returned object stands in for the page script, skipping any real
        // JavaScript execution.
        return (WebviewGalnoDorJS) shadowOf((android.webkit.WebView) page.webView.getView()).getJavascriptInterface("AndroidXB");
    }

    /** The latest alert dialog still showing (a loading dialog may have come after it). */
    static Dialog alert() {
        // Scans newest first and skips dismissed dialogs and non-alert ones, such as a loading
        // dialog. Both the AndroidX and the framework AlertDialog types are accepted because
        // screens may show either.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (d instanceof androidx.appcompat.app.AlertDialog || d instanceof android.app.AlertDialog)) {
                return d;
            }
        }
        throw new AssertionError("no dialog showing");
    }

    /** Taps the item of the latest list dialog that reads text. */
    public static void choose(String text) {
        Dialog d = alert();
        // The two AlertDialog types share no common type with getListView, hence the explicit
        // casts.
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on String.valueOf of each adapter item, so items must be plain labels or
            // objects whose toString is the label.
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // A null view and the position used as id are enough for the dialog's item
                // listener. idle() then lets the resulting main-thread work finish before the
                // caller asserts.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest dialog. */
    public static void press(int which) {
        // which is one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL. A
        // dialog without that button yields a null button and a NullPointerException here.
        Dialog d = alert();
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    static ClassicXB magazine(Map<String, Object> w) {
        // Rebuilds the magazine from the row as currently stored rather than from the caller's
        // map, so changes the server has made are included.
        return new ClassicXB(new JSONObject(stored("works", "wid", w.get("wid"))));
    }

    /** A user the replacement already has (fields override: a member, one without a mobile), signed in with WeChat. */
    public static String signInAs(Object... fields) {
        // The sns value links the seeded row, through _sns10, to the identity handed to the social
        // login below.
        String sns = "wx-" + newPhone();
        Map<String, Object> u = ReplacementServer.insert("users", "uid", newPhone(), "nick", "文友", "avatar", "", "sex", "10", "mobile", newPhone(),
                "amount", "0", "role", "", "create_time", now(), "_sns10", sns);
        // Applies the overrides to the inserted row's map, e.g. ("role", "10") for a member or
        // ("mobile", "") for a user with no mobile.
        u.putAll(map(fields));
        logOut();
        // Carries the same sns value as the row's _sns10. It is cleared in the finally block so
        // that a later login cannot reuse it, even when waitFor fails.
        System.setProperty("umeng.identity", "uid=" + sns + ",name=文友,iconurl=http://x/a/132,gender=女");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("social", "wx")).setup().get();
            // Login is done once the login screen starts its next screen. started(login) then
            // takes that intent off the queue.
            waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
            started(login);
        } finally {
            System.clearProperty("umeng.identity");
        }
        return (String) u.get("uid");
    }

    /** Logs out and forgets the screens started so far (a new login is awaited by the screen it starts). */
    public static void logOut() {
        // Clears the signed-in user. The loop then drains every queued started-activity intent,
        // idling between them, so later started() calls only see intents from after this point.
        XBApplication.getInstance().setLoginBean(null, true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
    }

    /** The preview as the editor opens it after saving (ClassicEditActivity.previewXB). */
    static ClassicPreview preview(Map<String, Object> w, String sadmin) {
        // sadmin is passed through as given. The tests use "" for an ordinary user and other
        // values to change the menu the screen offers.
        ClassicPreview pre = Robolectric.buildActivity(ClassicPreview.class, new Intent().putExtra("magazine", magazine(w))
                .putExtra("sadmin", sadmin)).setup().get();
        // Waits for the background library to arrive, so that the tile views the tests click
        // exist.
        waitFor("background library", () -> pre.bgstyle != null && pre.bgstyle.length() > 0);
        return pre;
    }

    static Object saved(Map<String, Object> w, String key) {
        // Reads one column of the work's current stored row. It throws if the row is gone.
        return stored("works", "wid", w.get("wid")).get(key);
    }

    /** The index of a library background of a kind among those the replacement lists. */
    static int tile(String kind, String key) {
        // The position follows the order in which the rows were inserted, which the tile clicks
        // assume the screen shows. A missing key gives -1, and getChildAt(-1) then returns null.
        List<Object> keys = ReplacementServer.rows("backgrounds").stream().filter(b -> kind.equals(b.get("kind"))).map(b -> b.get("key"))
                .collect(Collectors.toList());
        return keys.indexOf(key);
    }

    static int count(String kind) {
        // The stream count is a long; the cast assumes fewer than 2^31 rows.
        return (int) ReplacementServer.rows("backgrounds").stream().filter(b -> kind.equals(b.get("kind"))).count();
    }

    static PopupWindow popup() {
        // The most recently created popup in the application, which may be one already dismissed.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void popupMenu(PopupWindow popup) {
        // Taps the right-hand menu in the popup's own title bar, which the tests use to confirm a
        // popup's input.
        click(popup.getContentView().findViewById(R.id.menu_right_layout));
    }

    @Test
    public void aSharedWorkLinkOpensItsPageWithShareMenuAndOtherPagesClose() {
        signUp("read1");
        Map<String, Object> w = work(author(), "春晓");
        // Starts the main screen as after a login that carries a shared link. The param holds the
        // wid as JSON after the showxiangbo prefix.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login").putExtra("flag", "showxiangbo")
                .putExtra("param", "showxiangbo?param={\"wid\":\"" + w.get("wid") + "\"}")).setup().get();
        // Advances the main looper clock by 4 s so that delayed posts from the main screen run
        // before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor("work page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = started(main);
        assertEquals(WebpageBrowse.class.getName(), intent.getComponent().getClassName());
        WebpageBrowse page = Robolectric.buildActivity(WebpageBrowse.class, intent).setup().get();
        // The signed-in uid is appended as a query, e.g. .../123/classic.aspx?uid=456.
        assertEquals(w.get("path") + "?uid=" + me(), loaded(page));
        android.webkit.WebView view = (android.webkit.WebView) page.webView.getView(); // a link to an outside site opens in the phone's browser
        // Returning true means the WebView does not load the outside URL itself; the asserts below
        // show it is handed to ACTION_VIEW and the page keeps its URL.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://portal.example/news.html"));
        Intent outside = started(page);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://portal.example/news.html", outside.getDataString());
        assertEquals(w.get("path") + "?uid=" + me(), loaded(page));
        // A URL on the app's own host is loaded in place, without a uid added.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://api.service.example:6321/pages/system/money.html"); // one of the app's stays
        assertEquals("http://api.service.example:6321/pages/system/money.html", loaded(page));
        TextView menu = (TextView) page.findViewById(R.id.menu_right);
        assertEquals("分享", menu.getText().toString());
        click(menu);
        assertTrue(page.sharePopup.isShowing());
        click(page.sharePopup.getContentView().findViewById(R.id.share2circle_icon));
        assertEquals("微信朋友圈分享成功", lastToast());

        // This path already has a query, so the uid is appended with & instead of ?.
        WebpageBrowse agreement = Robolectric.buildActivity(WebpageBrowse.class, new Intent().putExtra("title", "用户协议")
                .putExtra("path", "http://api.service.example:6321/pages/system/agreements.html?v=1")).setup().get();
        assertEquals("http://api.service.example:6321/pages/system/agreements.html?v=1&uid=" + me(), loaded(agreement));
        // This page has no fkid, and the recite button is hidden.
        assertEquals(TextView.GONE, agreement.findViewById(R.id.langsong).getVisibility());
        click(agreement.findViewById(R.id.menu_right));
        assertTrue(agreement.isFinishing());

        // With no extras at all, the page closes itself at once and shows the missing-parameter
        // toast.
        assertTrue(Robolectric.buildActivity(WebpageBrowse.class, new Intent()).setup().get().isFinishing());
        assertEquals("没有传递必须参数", lastToast());
    }

    @Test
    public void thePageBridgeOpensLikersTipsAuthorVotesAndEditor() {
        signUp("bridge1");
        Object author = author();
        // Flag 120 with a tstart to tend window around the present keeps voting open for the vote
        // below. The voters row gives that vote a contestant.
        Map<String, Object> w = work(author, "朗诵赛", "flag", "120", "ext", map("tstart", "2000-01-01 00:00", "tend", "2999-01-01 00:00"));
        Object auid = ReplacementServer.insert("voters", "auid", newPhone(), "wid", w.get("wid"), "uid", author, "name", "选手甲",
                "create_time", now()).get("auid");
        WebpageBrowse page = open(w);
        WebviewGalnoDorJS js = js(page);

        js.likeXB((String) w.get("wid"));
        idle();
        Intent liked = started(page);
        assertEquals(GalnodorLikedActivity.class.getName(), liked.getComponent().getClassName());
        assertEquals(w.get("wid"), liked.getStringExtra("wid"));
        js.showUser(String.valueOf(author));
        idle();
        Intent user = started(page);
        assertEquals(UserMainActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(author, user.getStringExtra("taid"));
        // shareVo only primes the share data and starts no screen, so the next started intent is
        // the tip screen's.
        js.shareVo("朗诵赛", "http://x/c.jpg", "简介", (String) w.get("path"), (String) w.get("wid"), "galnodor");
        js.dashangXB((String) w.get("wid"), String.valueOf(author));
        idle();
        Intent tip = started(page);
        assertEquals(UserPayActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(600, tip.getIntExtra("flag", 0));
        assertEquals(w.get("wid"), tip.getStringExtra("fkid"));

        // The call adds a vote button to the page. Clicking it stores a votes row for the
        // contestant with my uid.
        js.voteButton(String.valueOf(auid), (String) w.get("wid"), "null", String.valueOf(author), "yes");
        idle();
        TextView vote = (TextView) page.findViewById(R.id.button1);
        assertEquals("投票", vote.getText().toString());
        click(vote);
        waitFor("vote", () -> lastToast() != null && lastToast().startsWith("投票成功"));
        assertEquals(me(), stored("votes", "auid", auid).get("uid"));

        // Opening the editor also closes this page.
        js.editXB((String) w.get("wid"));
        idle();
        Intent edit = started(page);
        assertEquals(ClassicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(w.get("wid"), edit.getStringExtra("wid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageBridgeOpensTheParty() {
        signUp("bridge2");
        Map<String, Object> w = work(author(), "朗诵会");
        WebpageBrowse page = open(w);
        // The call stands in for the page script asking to open the party chat for this work.
        js(page).goParty((String) w.get("wid"));
        idle();
        Intent party = started(page);
        assertEquals(PartyChatActivity.class.getName(), party.getComponent().getClassName());
        assertEquals(w.get("wid"), party.getStringExtra("wid"));
    }

    @Test
    public void recitingAnothersWorkCopiesItIntoMySpaceFirst() {
        signUp("recite1");
        Map<String, Object> w = work(author(), "静夜思");
        WebpageBrowse page = open(w);
        // For someone else's work the recite button first asks whether to copy it.
        click(page.findViewById(R.id.langsong));
        press(DialogInterface.BUTTON_POSITIVE); // 拷贝创建
        waitFor("recorder", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent rec = started(page);
        assertEquals(WebviewRecordingActivity.class.getName(), rec.getComponent().getClassName());
        // The copy is a new draft row owned by me, status "10". The recorder receives the copy's
        // wid and path, but the original title.
        Map<String, Object> copy = stored("works", "wid", rec.getStringExtra("wid"));
        assertEquals(me(), copy.get("uid"));
        assertEquals("10", copy.get("status"));
        assertEquals("静夜思", rec.getStringExtra("xbtitle"));
        assertEquals(copy.get("path"), rec.getStringExtra("xbpath"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void reciteDirectlyOrAsAuthorKeepsTheWorkAndAMissingWorkIsRefused() {
        signUp("recite2");
        Map<String, Object> w = work(author(), "登鹳雀楼");
        WebpageBrowse page = open(w);
        click(page.findViewById(R.id.langsong));
        // Reciting directly keeps the original wid rather than making a copy.
        press(DialogInterface.BUTTON_NEGATIVE); // 直接诵读
        assertEquals(w.get("wid"), started(page).getStringExtra("wid"));

        WebpageBrowse mine = open(work(me(), "我的诗"));
        // No dialog appears for my own work; the recorder starts on the first click.
        click(mine.findViewById(R.id.langsong)); // the author records straight away
        assertEquals(WebviewRecordingActivity.class.getName(), started(mine).getComponent().getClassName());

        Map<String, Object> gone = work(author(), "已删除");
        // fkid "0" with recite=yes makes the page ask to recite by itself, for a work the server
        // does not find.
        WebpageBrowse missing = Robolectric.buildActivity(WebpageBrowse.class, new Intent().putExtra("fkid", "0")
                .putExtra("path", (String) gone.get("path")).putExtra("recite", "yes")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); // recite=yes asks after 1.5 s
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("refusal", () -> "作品不存在".equals(lastToast()));
        // The refusal leaves the page open.
        assertTrue(!missing.isFinishing());
        // After 18 s of looper time the recite button has been hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(18));
        assertEquals(TextView.GONE, missing.findViewById(R.id.langsong).getVisibility());
    }

    @Test
    public void previewSavesTheChosenBackgroundTemplateMusicAndVideo() {
        signUp("look1");
        // The background key and the template id come from newPhone, so these rows cannot collide
        // with those seeded by other tests.
        String bg = "bg/" + newPhone() + ".jpg", tp = newPhone();
        ReplacementServer.insert("backgrounds", "kind", "classic", "key", bg);
        ReplacementServer.insert("backgrounds", "kind", "style", "tpid", tp, "key", "tp/" + tp + ".jpg");
        Map<String, Object> w = work(me(), "我的图文", "status", "10");
        ClassicPreview pre = preview(w, "");
        // A preview URL carries action=preview after the uid.
        assertEquals(w.get("path") + "?uid=" + me() + "&action=preview", loaded(pre));

        click(pre.findViewById(R.id.btn_bgimg));
        assertEquals(View.VISIBLE, pre.layout_bgimg.getVisibility());
        click(pre.findViewById(R.id.btn_classic));
        // The tile index comes from the same backgrounds rows the screen lists, so the click hits
        // the tile for bg.
        click(pre.bgView.getChildAt(tile("classic", bg)));
        waitFor("background saved", () -> bg.equals(saved(w, "bgimg")));
        awaitReplies(); // a later reply would replace the magazine the next choice builds on
        // Saving the background also stores this heading style with the work.
        assertEquals("font-size:22px;color:#333000;text-align:center;", saved(w, "hstyle"));
        click(pre.findViewById(R.id.btn_confirm1));
        click(pre.findViewById(R.id.btn_style));
        click(pre.tpView.getChildAt(tile("style", "tp/" + tp + ".jpg")));
        click(pre.stylePopup.getContentView().findViewById(R.id.color_03));
        popupMenu(pre.stylePopup);
        // With colour 03 chosen, the stored tpid is the template id followed by _30, e.g. 123
        // becomes 123_30.
        waitFor("template saved", () -> (tp + "_30").equals(saved(w, "tpid")));
        awaitReplies();

        click(pre.findViewById(R.id.btn_music));
        // The music button opens a list dialog; this item starts the music picker.
        choose("选择背景音乐");
        Intent music = started(pre);
        assertEquals(MusicMaterialActivity.class.getName(), music.getComponent().getClassName());
        shadowOf(pre).receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("music", "https://music.media.example/spring.mp3")
                .putExtra("musicinfo", "春江花月夜～民乐"));
        waitFor("music saved", () -> "https://music.media.example/spring.mp3".equals(saved(w, "music")));
        awaitReplies();
        // Choosing music alone leaves auto play stored as "no".
        assertEquals("no", saved(w, "automusic"));
        click(pre.findViewById(R.id.btn_video));
        Intent video = started(pre);
        // The video screen is told which screen asked for it through the from extra.
        assertEquals("ClassicPreview", video.getStringExtra("from"));
        shadowOf(pre).receiveResult(video, Activity.RESULT_OK, new Intent().putExtra("video", "https://video.storage.example/v.mp4")
                .putExtra("vcover", "https://image.media.example/v.jpg").putExtra("vinfo", "风景"));
        waitFor("video saved", () -> "https://video.storage.example/v.mp4".equals(saved(w, "video")));
        // After the video is saved, the page reloads at the magazine's path with the preview
        // action.
        assertEquals(pre.magazine.getPath() + "?uid=" + me() + "&action=preview", loaded(pre));
        awaitReplies(); // each saved reply replaces the screen's magazine

        // Back returns RESULT_OK with the magazine as updated by the saved replies, here carrying
        // the video's vinfo.
        pre.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(0, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());
        assertEquals("风景", ((ClassicXB) shadowOf(pre).getResultIntent().getSerializableExtra("magazine")).getVinfo());
    }

    @Test
    public void ownBackgroundsAndAutoPlayAreForMembersOnly() {
        signUp("look2");
        ClassicPreview pre = preview(work(me(), "非会员", "status", "10"), "");
        click(pre.findViewById(R.id.btn_bgimg));
        click(pre.findViewById(R.id.btn_free));
        // Child 0 of the own-backgrounds tab is the add tile. For a non-member it only shows the
        // VIP notice and opens the verification screen.
        click(pre.bgView.getChildAt(0)); // the add tile
        assertEquals("请通过VIP认证后使用此功能", lastToast());
        assertEquals(AuthEditActivity.class.getName(), started(pre).getComponent().getClassName());
        click(pre.findViewById(R.id.btn_music));
        choose("设为自动播放");
        assertEquals("还未设置音乐", lastToast());
        // The music is set on the in-memory magazine only, so the next check reaches the
        // membership rule instead of the missing-music one.
        pre.magazine.setMusic("https://music.media.example/a.mp3");
        click(pre.findViewById(R.id.btn_music));
        choose("设为自动播放");
        assertEquals("通过VIP认证才能设置自动播放", lastToast());
        assertEquals(AuthEditActivity.class.getName(), started(pre).getComponent().getClassName());

        // role "10" makes the newly signed-in user a member.
        String member = signInAs("role", "10");
        String old = "https://image.media.example/free-" + newPhone() + ".jpg";
        ReplacementServer.insert("bgimgs", "uid", member, "bgimg", old, "create_time", now());
        Map<String, Object> w = work(member, "会员作品", "status", "10", "music", "https://music.media.example/b.mp3");
        ClassicPreview vip = preview(w, "");
        click(vip.findViewById(R.id.btn_bgimg));
        click(vip.findViewById(R.id.btn_free));
        // The count is the fashion tiles plus two: the add tile and the one seeded own background,
        // which the delete tap below expects to be the last child.
        waitFor("my backgrounds", () -> vip.bgView.getChildCount() == count("fashion") + 2);
        click(vip.bgView.getChildAt(vip.bgView.getChildCount() - 1).findViewById(R.id.image_delete));
        waitFor("deleted", () -> stored("bgimgs", "bgimg", old) == null);
        click(vip.bgView.getChildAt(0));
        Intent pick = started(vip);
        // The picker is asked for a single image.
        assertEquals(1, pick.getIntExtra("max_counts", 0));
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/bg.jpg");
        write(photo);
        ArrayList<String> chosen = new ArrayList<>(Collections.singletonList(photo.getAbsolutePath()));
        shadowOf(vip).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("share_list", chosen));
        Intent crop = started(vip); // the system crop app writes its result where it was asked to
        // Writes the image where the crop result is expected, before reporting success to the
        // screen.
        write(new File(ImageUtils.getProtraitPath()));
        shadowOf(vip).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor("own background", () -> ReplacementServer.rows("bgimgs").stream().anyMatch(b -> member.equals(b.get("uid"))));
        // The stored URL's last path segment is the key under which the upload was recorded.
        String url = (String) stored("bgimgs", "uid", member).get("bgimg");
        assertTrue(ReplacementServer.uploaded("image", url.substring(url.lastIndexOf('/') + 1)).length > 0);
        waitFor("applied", () -> url.substring("https://image.media.example/".length()).equals(saved(w, "bgimg")));
        click(vip.findViewById(R.id.btn_music));
        choose("设为自动播放");
        // With music and membership, auto play is now saved as "yes".
        waitFor("auto play", () -> "yes".equals(saved(w, "automusic")));
    }

    public static void write(File file) {
        // Creates any missing directories so the stream can open, e.g. DCIM under external
        // storage.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64x64 bitmap compressed as JPEG at quality 90 gives a real, decodable image file
            // for the screens to read. Any IOException fails the test.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSampleAdminSharesCompressesExportsOrFavouritesTheAudio() throws Exception {
        signUp("audio1");
        XBApplication.getInstance().initDir(); // as MainActivity does at start
        File mp3 = new File(XBApplication.getInstance().getCacheDir(), "song.mp3");
        // Runs the ffmpeg executable from the test machine's PATH to make a 1 s, 440 Hz sine tone
        // at 44100 Hz. The test needs exit code 0.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-ar", "44100", mp3.getAbsolutePath()).inheritIO().start().waitFor());
        // A one-element array lets the upload callback lambda write its result. Failure stores
        // "failed", so the wait below ends either way.
        String[] key = {null};
        new UploadManager().put(mp3, "song" + newPhone() + ".mp3", QiniuUtils.getInstance().getMusicToken().getToken(),
                (k, info, res) -> key[0] = info.isOK() ? k : "failed", null);
        waitFor("music stored", () -> key[0] != null);
        String music = QiniuUtils.getInstance().getFullMusic(key[0]);
        Map<String, Object> w = work(me(), "有声图文", "status", "10", "music", music, "musicinfo", "琴声", "lsauthor", "琴声");
        // The sadmin value "sampleadmin" changes the menu into a list of audio actions instead of
        // direct publishing.
        ClassicPreview pre = preview(w, "sampleadmin");
        assertEquals("分享", ((TextView) pre.findViewById(R.id.menu_right)).getText().toString());
        View menu = pre.findViewById(R.id.menu_right_layout);
        click(menu);
        choose("收藏音频");
        waitFor("favourite", () -> "收藏成功".equals(lastToast()));
        // Favouriting stores an audios row for the work's music URL under my uid.
        assertEquals(me(), stored("audios", "url", music).get("uid"));
        click(menu);
        choose("导出音频");
        // Export copies the music URL as the first clip item.
        assertEquals(music, ((ClipboardManager) pre.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        click(menu);
        choose("压缩音频");
        // Compressing uploads a new file and replaces the work's music URL; the old URL is no
        // longer stored.
        waitFor("compressed music saved", () -> !music.equals(saved(w, "music")));
        String smaller = (String) saved(w, "music");
        assertTrue(smaller.startsWith("https://music.media.example/"));
        assertTrue(ReplacementServer.uploaded("music", smaller.substring(smaller.lastIndexOf('/') + 1)).length > 0);
        // The share item only shows the share popup once the page has supplied share data through
        // the bridge.
        js(pre).shareVo("有声图文", "http://x/c.jpg", "简介", (String) w.get("path"), (String) w.get("wid"), "galnodor"); // as the page does
        idle();
        click(menu);
        choose("分享作品");
        assertTrue(pre.sharePopup.isShowing());
    }

    @Test
    public void relatedLinksAreAddedReorderedDeletedAndSavedWithTheWork() {
        signUp("link1");
        Map<String, Object> w = work(me(), "主文", "status", "10"), a = work(author(), "甲文"), b = work(author(), "乙文");
        ClassicPreview pre = preview(w, "");
        click(pre.findViewById(R.id.btn_relative));
        Intent edit = started(pre);
        LinkerActivity links = Robolectric.buildActivity(LinkerActivity.class, edit).setup().get();
        // The third search result is the work being edited. It is refused, so the list ends with
        // two links.
        for (Map<String, Object> x : Arrays.asList(a, b, w)) {
            click(links.findViewById(R.id.menu_add));
            Intent search = started(links);
            assertEquals(SearchXBActivity.class.getName(), search.getComponent().getClassName());
            shadowOf(links).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("item", SimpleBean.JsonToObject(new JSONObject(x)))
                    .putExtra("wid", (String) x.get("wid")));
        }
        assertEquals("不能推荐当前连接", lastToast());
        ListView list = (ListView) links.findViewById(R.id.draglist);
        assertEquals(2, list.getAdapter().getCount());
        ((DragSortListView.DropListener) ReflectionHelpers.getField(links, "onDrop")).drop(1, 0);
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.delete)); // 甲文 is now second
        click(links.findViewById(R.id.menu_right));
        // Passes the link screen's own result code and intent back to the preview, as the system
        // would on finish.
        shadowOf(pre).receiveResult(edit, shadowOf(links).getResultCode(), shadowOf(links).getResultIntent());
        waitFor("links saved", () -> String.valueOf(saved(w, "links")).contains((String) b.get("wid")));
        // Only the remaining link's wid is saved with the work.
        assertTrue(!String.valueOf(saved(w, "links")).contains((String) a.get("wid")));
    }

    @Test
    public void publishingOpensTheShareScreenAndWithoutAMobileAsksToBindOne() {
        signUp("pub1");
        Map<String, Object> w = work(me(), "待发布", "status", "10");
        ClassicPreview pre = preview(w, "");
        // For an ordinary user the title-bar menu publishes straight away: status becomes "20" and
        // the publish screen opens.
        click(pre.findViewById(R.id.menu_right_layout));
        waitFor("publish screen", () -> shadowOf(pre).peekNextStartedActivity() != null);
        assertEquals(PublishActivity.class.getName(), started(pre).getComponent().getClassName());
        assertEquals("20", saved(w, "status"));

        // A user with an empty mobile gets a real-name notice and a phone-binding popup instead of
        // publishing.
        signInAs("mobile", "");
        Map<String, Object> v = work(me(), "无手机", "status", "10");
        ClassicPreview nomobile = preview(v, "");
        click(nomobile.findViewById(R.id.menu_right_layout));
        waitFor("real-name notice", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof androidx.appcompat.app.AlertDialog));
        press(DialogInterface.BUTTON_NEGATIVE); // 好的
        PopupWindow bind = popup();
        assertTrue(bind.isShowing());
        // The work stays a draft until the phone is bound.
        assertEquals("10", saved(v, "status"));
        String phone = newPhone();
        type(bind.getContentView().findViewById(R.id.edit_mobile), phone);
        click(bind.getContentView().findViewById(R.id.code_bt));
        waitFor("SMS code", () -> ReplacementServer.lastSmsCode(phone) != null);
        type(bind.getContentView().findViewById(R.id.edit_code), ReplacementServer.lastSmsCode(phone));
        // Confirming with the SMS code binds the phone and then publishes the work.
        popupMenu(bind); // 完成: bound, and the work is published
        waitFor("publish screen", () -> shadowOf(nomobile).peekNextStartedActivity() != null);
        assertEquals(PublishActivity.class.getName(), started(nomobile).getComponent().getClassName());
        assertEquals("20", saved(v, "status"));
        assertEquals(phone, stored("users", "uid", me()).get("mobile"));
    }

    @Test
    public void aFundingPreviewTakesMusicAndPublishes() {
        signUp("fund1");
        // Flag 150 with an empty ext object is the case in which the music button and the publish
        // menu both work.
        Map<String, Object> w = work(me(), "众筹", "status", "10", "flag", "150", "ext", "{}");
        FundingPreview pre = Robolectric.buildActivity(FundingPreview.class, new Intent().putExtra("magazine", magazine(w)).putExtra("sadmin", ""))
                .setup().get();
        assertEquals(w.get("path") + "?uid=" + me() + "&action=preview", loaded(pre));
        click(pre.findViewById(R.id.music));
        Intent music = started(pre);
        assertEquals(MusicMaterialActivity.class.getName(), music.getComponent().getClassName());
        shadowOf(pre).receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("music", "https://music.media.example/f.mp3").putExtra("musicinfo", "筹"));
        waitFor("music saved", () -> "https://music.media.example/f.mp3".equals(saved(w, "music")));
        click(pre.findViewById(R.id.menu_right));
        waitFor("publish screen", () -> shadowOf(pre).peekNextStartedActivity() != null);
        assertEquals(PublishActivity.class.getName(), started(pre).getComponent().getClassName());
        assertEquals("20", saved(w, "status"));

        Map<String, Object> other = work(me(), "普通", "status", "10");
        // With default flags and another sadmin, both the music button and the publish menu are
        // hidden.
        FundingPreview plain = Robolectric.buildActivity(FundingPreview.class, new Intent().putExtra("magazine", magazine(other))
                .putExtra("sadmin", "demo_admin")).setup().get();
        assertEquals(View.GONE, plain.findViewById(R.id.music).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.menu_right_layout).getVisibility());
    }

    /** The publish screen as a preview opens it once the work is published. */
    static PublishActivity publish(Map<String, Object> w) {
        // The magazine comes from the stored row, so the row must exist before this is called.
        return Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("magazine", magazine(w))).setup().get();
    }

    @Test
    public void aPublishedWorkIsSharedSetPrivateWithdrawnOrCopied() {
        signUp("set1");
        Object friend = author();
        // The work is published, status "20" by default, with flag "90".
        Map<String, Object> w = work(me(), "已发布", "flag", "90");
        PublishActivity pub = publish(w);
        click(pub.findViewById(R.id.layout2));
        assertEquals("微信好友分享成功", lastToast());
        click(pub.findViewById(R.id.layout1));
        Intent invite = started(pub);
        assertEquals(InviteSelectActivity.class.getName(), invite.getComponent().getClassName());
        shadowOf(pub).receiveResult(invite, Activity.RESULT_OK, new Intent().putExtra("friends", String.valueOf(friend)).putExtra("groups", ""));
        // Sending to a friend shows up as a chats row addressed to that friend with ctype 50.
        waitFor("sent to the friend", () -> ReplacementServer.rows("chats").stream().anyMatch(c -> friend.equals(c.get("_to")) && "50".equals(String.valueOf(c.get("ctype")))));

        click(pub.findViewById(R.id.label_private));
        PopupWindow privacy = popup();
        ((CheckBox) privacy.getContentView().findViewById(R.id.password)).setChecked(true);
        type(privacy.getContentView().findViewById(R.id.editpwd), "8888");
        ((CheckBox) privacy.getContentView().findViewById(R.id.myzone)).setChecked(true);
        // 50001 lies outside the accepted range of 0 to 50000, so this first confirm is refused
        // locally.
        type(privacy.getContentView().findViewById(R.id.dummy), "50001");
        popupMenu(privacy);
        assertEquals("虚拟阅读量范围（0~50000）之间", lastToast());
        type(privacy.getContentView().findViewById(R.id.dummy), "300");
        popupMenu(privacy);
        waitFor("settings saved", () -> "设置成功".equals(lastToast()));
        assertEquals("8888", saved(w, "passwd"));
        // The checked myzone box is stored as "20".
        assertEquals("20", saved(w, "myzone"));
        assertEquals("300", saved(w, "dummy"));

        Object auid = ReplacementServer.insert("authors", "auid", newPhone(), "uid", me(), "name", "李白", "create_time", now()).get("auid");
        click(pub.findViewById(R.id.label_original));
        Intent original = started(pub);
        // The author screen is opened to pick an author, as the select action.
        assertEquals("select", original.getStringExtra("action"));
        shadowOf(pub).receiveResult(original, Activity.RESULT_OK, new Intent().putExtra("auid", String.valueOf(auid)));
        waitFor("original author set", () -> "操作成功".equals(lastToast()));
        // Choosing an author links the work to it through an author_docs row whose album column
        // holds the auid.
        assertEquals(w.get("wid"), stored("author_docs", "album", auid).get("wid"));

        click(pub.findViewById(R.id.label_copy));
        press(DialogInterface.BUTTON_POSITIVE); // 复制
        Intent copy = started(pub);
        assertEquals(ClassicEditActivity.class.getName(), copy.getComponent().getClassName());
        // Copying opens the editor with a magazine whose wid is empty, so saving it makes a new
        // work.
        assertEquals("", ((ClassicXB) copy.getSerializableExtra("magazine")).getWid());
        // Withdrawing returns the work to draft and opens the editor.
        click(pub.findViewById(R.id.layout7)); // 撤回
        waitFor("withdrawn", () -> "撤回成功".equals(lastToast()));
        assertEquals("10", saved(w, "status"));
        assertEquals(ClassicEditActivity.class.getName(), started(pub).getComponent().getClassName());
    }

    @Test
    public void anAlbumGetsItsOriginalAuthorToo() {
        signUp("set3");
        Map<String, Object> w = work(me(), "相册", "ctype", "20");
        // ctype 20 is read as an album, so the publish screen is given an AlbumXB built from the
        // stored row.
        PublishActivity pub = Robolectric.buildActivity(PublishActivity.class, new Intent().putExtra("magazine",
                new com.galnodor.beans.magazine.album.AlbumXB(new JSONObject(stored("works", "wid", w.get("wid")))))).setup().get();
        Object auid = ReplacementServer.insert("authors", "auid", newPhone(), "uid", me(), "name", "杜甫", "create_time", now()).get("auid");
        click(pub.findViewById(R.id.label_original));
        shadowOf(pub).receiveResult(started(pub), Activity.RESULT_OK, new Intent().putExtra("auid", String.valueOf(auid)));
        waitFor("original author set", () -> "操作成功".equals(lastToast()));
        assertEquals(w.get("wid"), stored("author_docs", "album", auid).get("wid"));
    }

    @Test
    public void aPrivatePasswordMustBeGivenAndOnlyMyWorksAreSet() {
        signUp("set2");
        PublishActivity pub = publish(work(author(), "别人的"));
        click(pub.findViewById(R.id.label_private));
        ((CheckBox) popup().getContentView().findViewById(R.id.password)).setChecked(true);
        // Checking the password box without typing one is refused before any request is made.
        popupMenu(popup());
        assertEquals("请设置隐私密码", lastToast());
        type(popup().getContentView().findViewById(R.id.editpwd), "1");
        popupMenu(popup());
        // A password passes the local check, but the server refuses settings for another user's
        // work.
        waitFor("refusal", () -> "只能设置自己的作品".equals(lastToast()));
    }

    @Test
    public void aPublishedWorkIsPushedToBaiduWithinTheMonthlyQuota() {
        signUp("push1");
        Map<String, Object> w = work(me(), "推送");
        // pushBD is called directly rather than through a view.
        publish(w).pushBD();
        waitFor("pushed", () -> lastToast() != null && lastToast().startsWith("成功推送到百度收录"));
        // The toast reports the pushes left this month, e.g. 10 - 1 = 9 after the first push.
        assertEquals("成功推送到百度收录(" + (PUSHES - 1) + ")", lastToast());
        assertEquals(me(), stored("pushes", "wid", w.get("wid")).get("uid"));
        // A draft is refused even when it belongs to me.
        publish(work(me(), "草稿", "status", "10")).pushBD();
        waitFor("refusal", () -> "只能推送自己已发布的作品".equals(lastToast()));
    }

    @Test
    public void myPushHistoryShowsWhatIsLeftThisMonth() {
        signUp("push2");
        PushActivity empty = Robolectric.buildActivity(PushActivity.class).setup().get();
        waitFor("quota", () -> lastToast() != null && lastToast().startsWith("本月还可推送"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nodata).getVisibility());
        for (int i = 0; i < PUSHES; i++) {
            // Ten pushes made now use up the monthly quota of PUSHES.
            ReplacementServer.insert("pushes", "uid", me(), "wid", newPhone(), "title", "推送" + i, "info", "", "cover", "", "create_time", now());
        }
        PushActivity full = Robolectric.buildActivity(PushActivity.class).setup().get();
        waitFor("list", () -> "本月还可推送0篇享播".equals(lastToast()));
        RecyclerView list = (RecyclerView) full.findViewById(R.id.recyclerView);
        assertEquals(PUSHES, list.getAdapter().getItemCount());
        // An eleventh push is refused once the quota is used up.
        publish(work(me(), "第十一篇")).pushBD();
        waitFor("refusal", () -> "本月推送次数已用完".equals(lastToast()));
        click(full.findViewById(R.id.menu_right));
        assertEquals(FeedbackActivity.class.getName(), started(full).getComponent().getClassName());
    }

    @Test
    public void aWorkIsPublishedToBaijiahaoOnlyWithEnoughText() {
        signUp("bjh1");
        // Paragraph text is trimmed and each page is wrapped in a div, which the body check
        // expects.
        Map<String, Object> w = work(author(), "百家", "pages", Arrays.asList(map("txt", " 第一段 "), map("txt", "第二段")));
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, new Intent().putExtra("wid", (String) w.get("wid"))).setup().get();
        TextView text = (TextView) article.findViewById(R.id.text_edit);
        waitFor("body", () -> "<div>第一段</div><div>第二段</div>".equals(text.getText().toString()));
        // The two short paragraphs are under 64 characters, so publishing is refused.
        click(article.findViewById(R.id.menu_right));
        assertEquals("正文内容不能少于64字", lastToast());
        // Two runs of 40 characters joined by a newline give 81 characters, above the minimum.
        String body = new String(new char[40]).replace('\0', '春') + "\n" + new String(new char[40]).replace('\0', '风');
        type(text, body);
        click(article.findViewById(R.id.menu_right));
        waitFor("published", () -> "发布成功".equals(lastToast()));
        // Each newline is stored as <p></p> in the published content.
        assertEquals(body.replace("\n", "<p></p>"), stored("baijiahao", "wid", w.get("wid")).get("content"));
        assertTrue(article.isFinishing());
    }

    @Test
    public void theAgreementScreenSendsAnSmsCodeAndNeedsIt() {
        signUp("agree1");
        // Without a wid the agreement screen closes itself at once.
        assertTrue(Robolectric.buildActivity(AgreementActivity.class).setup().get().isFinishing());
        AgreementActivity agree = Robolectric.buildActivity(AgreementActivity.class, new Intent().putExtra("wid", newPhone())).setup().get();
        String phone = newPhone();
        // Three digits fail the phone format check, so no code is requested.
        type(agree.findViewById(R.id.mobile), "123");
        click(agree.findViewById(R.id.btn_verify));
        assertEquals("手机号码格式不正确", lastToast());
        type(agree.findViewById(R.id.mobile), phone);
        click(agree.findViewById(R.id.btn_verify));
        waitFor("code sent", () -> ReplacementServer.lastSmsCode(phone) != null);
        waitFor("notice", () -> lastToast() != null && lastToast().contains(phone));
        click(agree.findViewById(R.id.menu_right));
        // With no code typed, confirming shows the empty-code error and moves focus to the code
        // field.
        assertEquals(agree.getString(R.string.error_verif_null), lastToast());
        assertTrue(agree.findViewById(R.id.identifying).hasFocus());
    }
}
