/*
 * Robolectric tests that drive the home feed, the discovery tab and several card, earnings and
 * group screens against an in-memory ReplacementServer. Each test seeds server rows through the
 * user, work and group helpers, signs a user up, builds an activity and works its views with
 * helpers inherited from AppTestBase and defined here. The test then checks started intents,
 * toasts and the rows the server now holds. Row lookup always goes through row(), which waits for
 * an item to reach the adapter and scrolls it into view. The choose, button and answer helpers act
 * on whichever dialog Robolectric saw last, so each must follow the click that opens that dialog.
 * The social_admin server constant is shared state that admin() and some tests set, and it is
 * cleared after every test.
 */
package com.galnodor.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.GalnodorLikedActivity;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.group.GroupEditActivity;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.home.notify.ScoreNotifyActivity;
import com.galnodor.activity.home.other.AnglesActivity;
import com.galnodor.activity.home.other.GroupCardActivity;
import com.galnodor.activity.home.other.GroupTribeActivity;
import com.galnodor.activity.home.other.ReceivedActivity;
import com.galnodor.activity.home.other.UsersActivity;
import com.galnodor.activity.home.other.WaitingActivity;
import com.galnodor.activity.home.other.WenyouCardActivity;
import com.galnodor.activity.listen.ListenMainActivity;
import com.galnodor.activity.listen.MineListenActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.mine.InviteFriendActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.setting.SettingActivity;
import com.galnodor.beans.chat.User;
import com.galnodor.pay.PayApi;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Home feed & discovery. */
public class HomeJobsTest extends AppTestBase {
    /**
     * Counter that gives each seeded chat message a distinct auid of 1000000000 plus the next
     * count, for example 1000000001 on first use; being static, it keeps counting across tests in
     * the same JVM.
     */
    private static final AtomicInteger PHOTOS = new AtomicInteger();

    /**
     * Runs after every test, so a uid written into social_admin by admin() or by a test cannot
     * turn a later test's user into a social admin.
     */
    @After
    public void noAdmins() {
        ReplacementServer.setConst("social_admin", "");
    }

    /**
     * Local time to the second, in the form every seeded time column here uses; rows inserted
     * within the same second get equal stamps.
     */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Uid of the logged-in user, read from the application's login bean, so it is meaningful only
     * after signUp or admin has run.
     */
    static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /**
     * Inserts a users row with a fresh uid from newPhone, a fixed avatar and a zero amount; the
     * extra key/value pairs are then put on the returned map by with().
     */
    static Map<String, Object> user(String nick, Object... extra) {
        return with(ReplacementServer.insert("users", "uid", newPhone(), "nick", nick, "avatar", "http://x/a.jpg", "amount", "0",
                "create_time", now()), extra);
    }

    /** A published picture-text work of uid with a unique title starting with title. */
    static Map<String, Object> work(Object uid, String title, Object... extra) {
        // One fresh number serves as the wid and is appended to both the title and the page path,
        // so two works given the same title still differ; status "20" marks it published, and the
        // draft test overrides it with "10".
        String id = newPhone();
        return with(ReplacementServer.insert("works", "wid", id, "uid", uid, "status", "20", "title", title + id, "info", "简介",
                "cover", "http://x/c.jpg", "path", "http://x/" + id + ".html", "stype", "10", "ctype", "10", "flag", "10",
                "create_time", now(), "update_time", now()), extra);
    }

    /**
     * Puts alternating key/value pairs into row and returns the same map; for example ("good",
     * "yes", "good_time", t) sets two entries in iterations i = 0 and i = 2. An odd-length array
     * throws on the missing value, and a non-String key throws ClassCastException.
     */
    static Map<String, Object> with(Map<String, Object> row, Object... extra) {
        for (int i = 0; i < extra.length; i += 2) {
            row.put((String) extra[i], extra[i + 1]);
        }
        return row;
    }

    /**
     * Linear scan of the table's current rows that returns the first row whose key column equals
     * value, or null, which the tests read as "deleted"; value must not be null because equals is
     * called on it.
     */
    static Map<String, Object> stored(String table, String key, Object value) {
        return ReplacementServer.rows(table).stream().filter(r -> value.equals(r.get(key))).findFirst().orElse(null);
    }

    /** Signs a user up and makes them a social admin, who then opens the app again. */
    static String admin(String password) {
        // Order matters: signUp must come first so me() returns a uid, which is then stored in
        // social_admin framed by commas, for example ",u1,". A fresh LoginActivity follows, and
        // the helper waits until that activity starts its next screen. started() then consumes
        // that intent so later assertStarted calls do not see it.
        signUp(password);
        ReplacementServer.setConst("social_admin", "," + me() + ",");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        started(login);
        return me();
    }

    static MainActivity main() {
        // Builds MainActivity through create, start and resume, with the source extra set to
        // "login".
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The visible TextView under root whose text contains text, or null. */
    static TextView shown(View root, String text) {
        // Hidden subtrees (INVISIBLE or GONE) are pruned, so text inside them is never matched;
        // the search is depth-first, returns the first substring match in child order and returns
        // null when nothing matches.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(View root, int id) {
        // Throws ClassCastException when the id is not a TextView and NullPointerException when no
        // view under root has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> data(View list) {
        // The list must be a RecyclerView whose adapter is a BaseQuickAdapter over JSONObject; the
        // returned data list holds the bound items only, not header views.
        return ((BaseQuickAdapter<JSONObject, ?>) ((RecyclerView) list).getAdapter()).getData();
    }

    static List<String> values(View list, String key) {
        // optString yields "" for a missing key, so a row lacking the key never matches a real
        // value.
        return data(list).stream().map(o -> o.optString(key)).collect(Collectors.toList());
    }

    /** Waits for the row whose item has key = value, scrolls to it and returns its view. */
    static View row(View view, String key, Object value) {
        RecyclerView list = (RecyclerView) view;
        // Values are compared in string form because optString always returns strings; for example
        // a numeric 5 matches the item string "5".
        waitFor(key + " " + value, () -> values(list, key).contains(String.valueOf(value)));
        // The adapter count minus the data size is taken as the number of leading non-data items.
        // For example, with 12 adapter items, 10 data items and the match at data index 3, the
        // position is 12 - 10 + 3 = 5.
        int position = list.getAdapter().getItemCount() - data(list).size() + values(list, key).indexOf(String.valueOf(value));
        list.scrollToPosition(position);
        // Scrolling lays the list out through main-looper messages; idling 100 ms lets the holder
        // at that position bind, otherwise findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks an entry of the list dialog shown last. */
    static void choose(String item) {
        // The last dialog must be an AlertDialog built with list items; an entry matches when its
        // string form equals item exactly, and a missing entry fails the test.
        ListView entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        ListAdapter adapter = entries.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(String.valueOf(adapter.getItem(i)))) {
                shadowOf(entries).performItemClick(i);
                // Lets the work that the item click posts to the main looper run before the test
                // goes on.
                idle();
                return;
            }
        }
        fail("no entry " + item);
    }

    /**
     * which is one of the AlertDialog.BUTTON_* constants; the test clicks it and idles so the
     * handler's effects are visible afterwards.
     */
    static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Types text into the input dialog shown last and submits it. */
    static void answer(String text) {
        // The dialog must contain R.id.input and R.id.submit; when the screen rejects the text the
        // same dialog stays the latest one, which is why the tests can call answer again to retry.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.input), text);
        click(dialog.findViewById(R.id.submit));
    }

    static void search(View field, String text) {
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for the keyboard's search key
        // and runs the field's editor action listener.
        type(field, text);
        ((TextView) field).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    static void assertStarted(Activity from, Class<?> screen, String key, String value) {
        // started() consumes the next intent that from started. A null key skips the extra check,
        // while a null value asserts that the extra is absent, because getStringExtra then returns
        // null.
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        if (key != null) {
            assertEquals(value, intent.getStringExtra(key));
        }
    }

    @Test
    public void featuredWorksOpenThePageAndTheAuthor() {
        // The good and good_time columns put the work into the list the main screen shows first,
        // so no tab click is needed before finding its card.
        Map<String, Object> author = user("精选作者");
        Map<String, Object> w = work(author.get("uid"), "秋日私语", "good", "yes", "good_time", now());
        signUp("feed1");
        MainActivity main = main();
        View list = main.findViewById(R.id.selfRecyclerView);
        View card = row(list, "wid", w.get("wid"));
        assertEquals(w.get("title"), text(card, R.id.title));
        // A title click opens WebpageBrowse carrying the wid as fkid and the work's page path.
        click(card.findViewById(R.id.title));
        Intent page = started(main);
        assertEquals(WebpageBrowse.class.getName(), page.getComponent().getClassName());
        assertEquals(w.get("wid"), page.getStringExtra("fkid"));
        assertEquals(w.get("path"), page.getStringExtra("path"));
        click(card.findViewById(R.id.nick));
        assertStarted(main, UserMainActivity.class, "taid", (String) author.get("uid"));
        assertTrue(card.findViewById(R.id.jingxuan).getVisibility() != View.VISIBLE); // no curation for a plain user
    }

    @Test
    public void squareShowsNewWorksAndTheMenuSwitchesToTheHotList() {
        Map<String, Object> author = user("广场作者");
        // The browse count of 100000 is what the test relies on to put the hot work first once the
        // menu switches to the hot list.
        Map<String, Object> quiet = work(author.get("uid"), "平常"), hot = work(author.get("uid"), "热门", "browse", 100000);
        signUp("square1");
        MainActivity main = main();
        View list = main.findViewById(R.id.selfRecyclerView);
        // Before the switch, the square tab lists both works.
        click(main.findViewById(R.id.btn_square));
        row(list, "wid", quiet.get("wid"));
        assertTrue(values(list, "wid").contains(hot.get("wid")));
        // The left menu of the square shows a list dialog; picking the hot-list entry relabels the
        // square button to "热播", which the wait below checks.
        click(main.findViewById(R.id.left_menu));
        choose("热播榜单");
        waitFor("hot list", () -> "热播".equals(text(main.getWindow().getDecorView(), R.id.btn_square)));
        assertEquals(hot.get("title"), text(row(list, "wid", hot.get("wid")), R.id.title));
        assertEquals(hot.get("wid"), values(list, "wid").get(0));
    }

    @Test
    public void subscribedTabListsOnlyFollowedAuthors() {
        Map<String, Object> followed = user("订阅作者"), other = user("路人");
        Map<String, Object> mine = work(followed.get("uid"), "订阅作品"), theirs = work(other.get("uid"), "路人作品");
        signUp("sub1");
        // The subscription row links me to the followed author alone, so the other author's work
        // must stay off the subscribed tab.
        ReplacementServer.insert("subscriptions", "uid", me(), "taid", followed.get("uid"), "create_time", now());
        MainActivity main = main();
        View list = main.findViewById(R.id.selfRecyclerView);
        click(main.findViewById(R.id.btn_subscribe));
        assertEquals(mine.get("title"), text(row(list, "wid", mine.get("wid")), R.id.title));
        assertFalse(values(list, "wid").contains(theirs.get("wid")));
    }

    @Test
    public void leftMenuOffersTheDraftOrANewWork() {
        signUp("draft1");
        // Status "10" makes this an unpublished work of the signed-up user, which the left menu
        // offers to resume.
        Map<String, Object> draft = work(me(), "草稿", "status", "10");
        MainActivity main = main();
        // Runs the prompt twice, first confirming it and then cancelling it, from the same main
        // screen.
        for (int choice : new int[]{R.id.dialog_id_ok, R.id.dialog_id_cancel}) {
            click(main.findViewById(R.id.left_menu));
            // Waits until the application's object1 field is set by the reply, then idles 500 ms
            // so the prompt dialog has time to show.
            waitFor("draft reply", () -> XBApplication.getInstance().object1 != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertEquals("发现有刚刚未完成作品", text(prompt.getWindow().getDecorView(), R.id.dialog_content));
            click(prompt.findViewById(choice));
            // Confirming opens the editor on the draft's wid, while cancelling opens it with no
            // wid extra at all.
            assertStarted(main, ClassicEditActivity.class, "wid", choice == R.id.dialog_id_ok ? (String) draft.get("wid") : null);
        }
    }

    @Test
    public void adminsFeatureUnfeatureRelayoutAndDeleteCards() {
        admin("cur1");
        Map<String, Object> author = user("被管作者");
        Map<String, Object> w = work(author.get("uid"), "待选"), bad = work(author.get("uid"), "违规");
        MainActivity main = main();
        View list = main.findViewById(R.id.selfRecyclerView);
        click(main.findViewById(R.id.btn_square));
        // On an admin's square card the jingxuan view opens the curation list dialog.
        click(row(list, "wid", w.get("wid")).findViewById(R.id.jingxuan));
        choose("设为精选");
        waitFor("featured", () -> "设置成功".equals(lastToast()));
        assertEquals("yes", stored("works", "wid", w.get("wid")).get("good"));

        // Deleting another author's work goes through the menu, then a confirmation, then a reason
        // dialog.
        click(row(list, "wid", bad.get("wid")).findViewById(R.id.jingxuan));
        choose("违规删除");
        button(AlertDialog.BUTTON_POSITIVE);
        answer(""); // another's work: the author is told why
        assertEquals("请输入删除原因", lastToast());
        // An empty reason is refused with a toast and leaves the work in place.
        assertNotNull(stored("works", "wid", bad.get("wid")));
        answer("内容违规");
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        assertNull(stored("works", "wid", bad.get("wid")));
        // The deletion also leaves a notice for the author whose info is the typed reason.
        assertTrue(ReplacementServer.rows("notices").stream().anyMatch(n -> author.get("uid").equals(n.get("uid"))
                && "内容违规".equals(n.get("info"))));

        MainActivity again = main(); // the featured tab now offers to take it back out
        View featured = again.findViewById(R.id.selfRecyclerView);
        // On the featured tab the cancel view opens a different menu, which offers re-layout and
        // unfeaturing.
        click(row(featured, "wid", w.get("wid")).findViewById(R.id.cancel));
        choose("调整排版");
        Intent edit = started(again);
        assertEquals(ClassicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(w.get("wid"), edit.getStringExtra("wid"));
        click(row(featured, "wid", w.get("wid")).findViewById(R.id.cancel));
        choose("取消精选");
        // Unfeaturing writes "no" to the work's good column.
        waitFor("unfeatured", () -> "no".equals(stored("works", "wid", w.get("wid")).get("good")));
    }

    @Test
    public void adminDeletingOwnCardNeedsNoReason() {
        admin("cur2");
        Map<String, Object> w = work(me(), "自删");
        MainActivity main = main();
        View list = main.findViewById(R.id.selfRecyclerView);
        click(main.findViewById(R.id.btn_square));
        click(row(list, "wid", w.get("wid")).findViewById(R.id.jingxuan));
        choose("违规删除");
        button(AlertDialog.BUTTON_POSITIVE);
        // For the admin's own work the confirmation alone deletes it; no reason dialog follows.
        waitFor("deleted", () -> stored("works", "wid", w.get("wid")) == null);
    }

    @Test
    public void likersOfAWorkArePagedAndOpenTheirHome() { // nothing live starts it
        signUp("liked1");
        Map<String, Object> w = work(me(), "被赞"), fan = user("点赞者");
        work(fan.get("uid"), "点赞者作品");
        // The like row points at the work through fkid, and its stype matches the stype extra the
        // liked screen is opened with.
        ReplacementServer.insert("likes", "uid", fan.get("uid"), "fkid", w.get("wid"), "stype", "galnodor", "create_time", now());
        GalnodorLikedActivity liked = open(GalnodorLikedActivity.class, new Intent().putExtra("wid", (String) w.get("wid"))
                .putExtra("stype", "galnodor"));
        View item = row(liked.findViewById(R.id.selfRecyclerView), "uid", fan.get("uid"));
        assertEquals("点赞者", text(item, R.id.nick));
        // The summary counts the liker's one published work and zero likes.
        assertEquals("1篇作品，0个喜欢", text(item, R.id.content));
        click(item);
        assertStarted(liked, UserMainActivity.class, "taid", (String) fan.get("uid"));

        GalnodorLikedActivity none = open(GalnodorLikedActivity.class, new Intent().putExtra("wid", (String) work(me(), "无赞").get("wid"))
                .putExtra("stype", "galnodor"));
        // Lets the second screen's request complete before polling for its empty-state view.
        awaitReplies();
        waitFor("empty list", () -> none.findViewById(R.id.data_no).getVisibility() == View.VISIBLE);
        assertEquals("还没有人喜点赞", text(none.getWindow().getDecorView(), R.id.txt_no));
    }

    @Test
    public void chatPhotoOpensFullScreenToCopySaveAndForward() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) XBApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) { // a device names its networks (PhoneUtils reads the name)
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Granted so the save-to-local action can write to external storage.
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        signUp("photo1");
        MainActivity main = main();
        Map<String, Object> friend = user("发图好友");
        // A real 8x8 PNG in the cache directory, named with a fresh number; its path becomes the
        // message content, so copying the picture's address yields that path.
        File photo = new File(XBApplication.getInstance().getCacheDir(), "p" + newPhone() + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Seeds an incoming picture message (ctype 30) from the friend to me; the from map carries
        // the sender's uid, nick and avatar.
        ReplacementServer.insert("chats", "auid", String.valueOf(1000000000 + PHOTOS.incrementAndGet()), "ctype", 30, "content", photo.getPath(),
                "create_time", now(), "frid", friend.get("uid"), "uid", friend.get("uid"), "from", with(new HashMap<>(), "uid", friend.get("uid"), "nick", "发图好友", "avatar", "http://x/a.jpg"),
                "_conv", "10", "_to", me(), "_at", Collections.emptyList());
        UserChatActivity chat = open(UserChatActivity.class, new Intent().putExtra("talker",
                new User((String) friend.get("uid"), "发图好友", "http://x/a.jpg")));
        View picture = chat.findViewById(R.id.im_chat_pic_in);
        waitFor("photo message", () -> picture != null && chat.findViewById(R.id.im_chat_pic_in).isShown());
        click(chat.findViewById(R.id.im_chat_pic_in));
        // Tapping the picture shows a full-screen PopupWindow, and the wait below covers the
        // asynchronous image load.
        PopupWindow popup = shadowOf(XBApplication.getInstance()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ImageView full = popup.getContentView().findViewById(R.id.picture);
        waitFor("full picture", () -> full.getDrawable() != null);

        // Each long click reopens the action list, so every choose() call has a fresh dialog to
        // act on.
        full.performLongClick();
        choose("拷贝网址");
        ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(photo.getPath(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        full.performLongClick();
        choose("保存本地");
        assertEquals("图片保存成功", lastToast());
        // The saved file must have a fourteen-digit name ending in .jpg under galnodor/image and
        // must not be empty.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "galnodor/image").listFiles((d, n) -> n.matches("\\d{14}\\.jpg"));
        assertTrue(saved.length > 0 && saved[0].length() > 0);

        full.performLongClick();
        choose("转发图片");
        Intent pick = started(chat);
        assertEquals(InviteSelectActivity.class.getName(), pick.getComponent().getClassName());
        // Feeding back the friend uid as the picker's result triggers the forward, which must
        // store a picture message from me to the friend.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("friends", (String) friend.get("uid")));
        waitFor("forwarded", () -> "发送成功".equals(lastToast()));
        assertTrue(ReplacementServer.rows("chats").stream().anyMatch(m -> me().equals(m.get("frid"))
                && friend.get("uid").equals(m.get("_to")) && Integer.valueOf(30).equals(m.get("ctype"))));
    }

    static FoundFragment found(MainActivity main) {
        // Switches to the fourth tab and looks the fragment up by its tag; the cast assumes a
        // FoundFragment was added under that tag.
        click(main.findViewById(R.id.tab4));
        return (FoundFragment) main.getSupportFragmentManager().findFragmentByTag("FoundFragment");
    }

    @Test
    public void joiningThePromotersEndsUnpaidUntilThePaymentIsMade() {
        signUp("angle1");
        MainActivity main = main();
        FoundFragment found = found(main);
        click(main.findViewById(R.id.btn_angle));
        // The promoter header view is read straight from the fragment's angleHeader field.
        View header = found.angleHeader;
        waitFor("join offer", () -> "点这加入推广大使".equals(text(header, R.id.info)));
        click(header.findViewById(R.id.btn_user));
        // Joining starts a payment that fails, which leaves an unpaid order for 3000 of kind
        // "angle" and no angles row yet.
        button(AlertDialog.BUTTON_NEGATIVE); // 加入
        waitFor("payment refused", () -> String.valueOf(lastToast()).startsWith("支付失败"));
        Map<String, Object> order = stored("orders", "uid", me());
        assertEquals("angle", order.get("kind"));
        assertEquals(3000L, order.get("amount"));
        assertEquals("no", order.get("paid"));
        assertTrue(ReplacementServer.rows("angles").stream().noneMatch(a -> me().equals(a.get("uid"))));

        ReplacementServer.paid((String) order.get("trno")); // only a test may complete a payment
        ((PayApi.OnPayListener) ReflectionHelpers.getField(found, "onPayListener")).onPayOk();
        waitFor("promoter header", () -> text(header, R.id.info).equals("推荐0位大使，推广0个文友"));
        assertNotNull(stored("angles", "uid", me()));
    }

    @Test
    public void promoterSeesTheAmbassadorsAndUsersTheyBrought() {
        signUp("angle2");
        String me = me();
        // An empty parent makes me a top-level promoter; sub joins with me as its parent.
        ReplacementServer.insert("angles", "uid", me, "parent", "", "join_time", now());
        // Both seeded users carry frmid = me, so the header counts one ambassador and two invited
        // users.
        Map<String, Object> sub = user("下级大使", "frmid", me), invited = user("被邀文友", "frmid", me);
        ReplacementServer.insert("angles", "uid", sub.get("uid"), "parent", me, "join_time", now());
        MainActivity main = main();
        FoundFragment found = found(main);
        click(main.findViewById(R.id.btn_angle));
        waitFor("promoter header", () -> text(found.angleHeader, R.id.info).equals("推荐1位大使，推广2个文友"));
        click(found.angleHeader.findViewById(R.id.layout_angles));
        Intent intent = started(main);
        assertEquals(me, intent.getStringExtra("parent"));
        // Robolectric records started intents without launching them, so the test opens
        // AnglesActivity itself from the captured intent.
        AnglesActivity angles = open(AnglesActivity.class, intent);
        assertEquals("下级大使", text(row(angles.findViewById(R.id.recyclerView), "uid", sub.get("uid")), R.id.nick));
        click(angles.findViewById(R.id.menu_right));
        assertStarted(angles, InviteFriendActivity.class, null, null);

        click(found.angleHeader.findViewById(R.id.layout_users));
        UsersActivity users = open(UsersActivity.class, started(main));
        View list = users.findViewById(R.id.recyclerView);
        assertEquals("被邀文友", text(row(list, "uid", invited.get("uid")), R.id.nick));
        // The invited-users list holds the sub-ambassador as well, since it also came through me.
        assertTrue(values(list, "uid").contains(sub.get("uid")));
    }

    @Test
    public void pointsRankingByRangeAndScoreHistory() {
        signUp("rank1");
        String me = me();
        Map<String, Object> rival = user("积分对手");
        // Dated in 2001, this 5000000 counts toward the all-time total but not toward the current
        // month.
        ReplacementServer.insert("scores", "uid", me, "title", "往年签到", "info", "", "score", "5000000", "dtime", "2001-01-01 08:00:00");
        ReplacementServer.insert("scores", "uid", me, "title", "本月签到", "info", "", "score", "1000000", "dtime", now());
        ReplacementServer.insert("scores", "uid", rival.get("uid"), "title", "本月发布", "info", "", "score", "2000000", "dtime", now());
        MainActivity main = main();
        FoundFragment found = found(main);
        click(main.findViewById(R.id.btn_rank));
        View list = main.findViewById(R.id.recyclerView);
        waitFor("my rank", () -> text(found.rankHeader, R.id.rank).equals("积6000000分，排1名"));
        assertEquals("积6000000分，排第1名", text(row(list, "uid", me), R.id.content));
        click(found.rankHeader.findViewById(R.id.month));
        // Counting this month alone gives me 1000000 against the rival's 2000000, so the rival
        // moves to the top.
        waitFor("month ranking", () -> values(list, "uid").indexOf(rival.get("uid")) == 0);
        click(row(list, "uid", me));
        // Tapping my own row offers the score history, which must list the old entry too.
        choose("查看积分");
        ScoreNotifyActivity scores = open(ScoreNotifyActivity.class, started(main));
        waitFor("score history", () -> shown(scores.getWindow().getDecorView(), "往年签到") != null);
        click(found.rankHeader.findViewById(R.id.rule));
        // The rule button opens the score rules page in WebpageBrowse.
        assertStarted(main, WebpageBrowse.class, "path", "http://app.example:7321/pages/score.html");
    }

    @Test
    public void readerColumnsAreSearchedOpenedAndFilledWithMyWorks() {
        signUp("reader1");
        String me = me(), id = newPhone();
        // Both columns share the fresh id in their names, so searching for it matches exactly
        // these two.
        Map<String, Object> mine = ReplacementServer.insert("listens", "auid", newPhone(), "uid", me, "name", "我的专栏" + id,
                "avatar", "http://x/a.jpg", "info", "", "browse", "0", "create_time", now());
        Map<String, Object> other = ReplacementServer.insert("listens", "auid", newPhone(), "uid", user("别人").get("uid"),
                "name", "别人的专栏" + id, "avatar", "http://x/a.jpg", "info", "", "browse", "0", "create_time", now());
        Map<String, Object> w = work(me, "朗读作品");
        MainActivity main = main();
        FoundFragment found = found(main);
        View list = main.findViewById(R.id.recyclerView);
        awaitReplies(); // the columns' first page
        search(found.search_input, id);
        waitFor("search result", () -> values(list, "auid").size() == 2);
        click(row(list, "auid", other.get("auid")));
        assertStarted(main, ListenMainActivity.class, "album", (String) other.get("auid"));

        // Tapping one's own column offers a list dialog rather than opening it, as the other
        // column did.
        click(row(list, "auid", mine.get("auid")));
        choose("添加作品");
        Intent pick = started(main);
        assertEquals(SelectXBActivity.class.getName(), pick.getComponent().getClassName());
        SelectXBActivity select = open(SelectXBActivity.class, pick);
        click(row(select.findViewById(R.id.selfRecyclerView), "wid", w.get("wid")).findViewById(R.id.item));
        choose("选中");
        // The picker's result intent is handed back to MainActivity, as the platform would after
        // SelectXBActivity finishes.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor("work added", () -> stored("listen_docs", "wid", w.get("wid")) != null);
        // The new listen_docs row ties the work to my column through album.
        assertEquals(mine.get("auid"), stored("listen_docs", "wid", w.get("wid")).get("album"));
        // The column's info line then begins with its new count of one work.
        waitFor("count shown", () -> text(row(list, "auid", mine.get("auid")), R.id.info).startsWith("1篇作品"));

        click(found.getView().findViewById(R.id.main_search)); // the add icon of the reader tab
        assertStarted(main, MineListenActivity.class, null, null);
    }

    @Test
    public void discoverMenuOpensSettings() {
        signUp("set1");
        MainActivity main = main();
        found(main);
        // main_menu on the discovery tab opens the settings screen.
        click(main.findViewById(R.id.main_menu));
        assertStarted(main, SettingActivity.class, null, null);
    }

    /** Drags the top card of a card stack across the screen as a finger does. */
    static void swipe(RecyclerView cards) {
        // Starts at the centre of the top card, then moves right in ten steps 10 ms apart, each a
        // tenth of the list's width, and lifts a full width away at 110 ms. Idling 2 s lets the
        // card animation finish before the test reads the new top card.
        View top = cards.findViewHolderForAdapterPosition(0).itemView;
        float x = top.getLeft() + top.getWidth() / 2f, y = top.getTop() + top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + i * cards.getWidth() / 10f, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + cards.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void groupCardsSwipeAndOpenTheGroup() { // nothing starts it
        signUp("card1");
        String id = newPhone();
        for (int i = 1; i <= 3; i++) {
            // Groups get grpid id+1 to id+3 and a distinct owner each.
            Map<String, Object> g = ReplacementServer.insert("groups", "grpid", id + i, "uid", user("社长" + i).get("uid"), "name", "卡片社" + id + i,
                    "logo", "http://x/l.jpg", "tag", "", "status", "10", "create_time", now());
            // Group i gets 100 - i active members, that is 99, 98 and 97, and the test expects the
            // cards in that order.
            for (int m = 0; m < 100 - i; m++) {
                ReplacementServer.insert("members", "grpid", g.get("grpid"), "uid", "m" + m, "status", "20", "role", "0");
            }
        }
        GroupCardActivity cards = open(GroupCardActivity.class, new Intent());
        TextView title = (TextView) cards.findViewById(R.id.title_txt);
        waitFor("cards", () -> title.getText().toString().equals("卡片社" + id + 1));
        RecyclerView stack = (RecyclerView) cards.findViewById(R.id.recyclerView);
        swipe(stack);
        // After one swipe the second group is on top, and its join button opens that group's
        // circle.
        assertEquals("卡片社" + id + 2, title.getText().toString());
        click(stack.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_join2));
        assertStarted(cards, GroupCircleActivity.class, "grpid", id + 2);
    }

    @Test
    public void userCardsLikeOnceAndOpenTheUser() { // nothing starts it
        signUp("card2");
        Map<String, Object> star = user("达人" + newPhone());
        user("文友甲");
        user("文友乙");
        for (int i = 0; i < 3; i++) {
            work(star.get("uid"), "达人作品", "status", "20");
        }
        // This and the three works above put 403 published works under the star.
        for (int i = 0; i < 400; i++) { // more published works than anyone else: the first card
            ReplacementServer.insert("works", "wid", "s" + star.get("uid") + i, "uid", star.get("uid"), "status", "20");
        }
        WenyouCardActivity cards = open(WenyouCardActivity.class, new Intent());
        waitFor("cards", () -> text(cards.getWindow().getDecorView(), R.id.title_txt).equals(star.get("nick")));
        View top = ((RecyclerView) cards.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        // The first like raises the shown count to 1, shows a toast and opens the liked user's
        // home page.
        click(top.findViewById(R.id.btn_like1));
        waitFor("liked", () -> "1".equals(text(top, R.id.likes)));
        assertEquals("飞鸽已向TA送出您的❤️", lastToast());
        assertStarted(cards, UserMainActivity.class, "taid", (String) star.get("uid"));
        click(top.findViewById(R.id.btn_like2));
        // The second like button is refused, and the server keeps a single like for the star.
        waitFor("refused", () -> "不能再喜欢TA了".equals(lastToast()));
        assertEquals("1", text(top, R.id.likes));
        assertEquals(1, ReplacementServer.rows("likes").stream().filter(l -> star.get("uid").equals(l.get("fkid"))).count());
    }

    @Test
    public void pendingEarningsAreExtractedToTheBalance() { // nothing starts it
        signUp("profit1");
        String me = me();
        // Month 5 has status 20 with 300 angle and 200 user earnings; month 4 has status 10.
        ReplacementServer.insert("profits", "uid", me, "year", "2024", "month", "5", "angle", "300", "user", "200", "status", "20");
        ReplacementServer.insert("profits", "uid", me, "year", "2024", "month", "4", "angle", "100", "user", "0", "status", "10");
        WaitingActivity waiting = open(WaitingActivity.class, new Intent());
        View list = waiting.findViewById(R.id.recyclerView);
        View month = row(list, "month", "5");
        // The screen shows 200 as "2" and 300 as "3".
        assertEquals("2", text(month, R.id.user));
        assertEquals("3", text(month, R.id.angle));
        // After the menu action, month 5's user figure reads "5", the sum 200 + 300 shown the same
        // way.
        click(waiting.findViewById(R.id.menu_right)); // 提取
        month = row(list, "month", "5");
        assertEquals("5", text(month, R.id.user));
        click(month.findViewById(R.id.tiqu));
        waitFor("extracted", () -> "提取成功，已转入享播余额".equals(lastToast()));
        // Extraction adds 500 to the user's stored amount and leaves the pending list empty.
        assertEquals("500", stored("users", "uid", me).get("amount"));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.nodata).getVisibility());

        ReceivedActivity received = open(ReceivedActivity.class, new Intent());
        View taken = received.findViewById(R.id.recyclerView);
        row(taken, "month", "5");
        // The received screen is expected to list two rows.
        assertEquals(2, data(taken).size());
    }

    static Map<String, Object> group(String tag, String name, String status, Object... extra) {
        // Each group gets a fresh grpid, a new owner user and toped "0"; extra can override toped
        // or uid.
        return with(ReplacementServer.insert("groups", "grpid", newPhone(), "uid", user("群主").get("uid"), "name", name, "logo", "http://x/l.jpg",
                "tag", tag, "status", status, "toped", "0", "create_time", now()), extra);
    }

    @Test
    public void socialAdminApprovesRanksAndTakesOverGroupsOfATag() { // nothing live starts it
        signUp("tribe1");
        String me = me(), tag = "诗社" + newPhone();
        // The constant is set directly here, with no fresh login, before the tribe screen opens
        // with admin = me.
        ReplacementServer.setConst("social_admin", "," + me + ",");
        // Status "40" marks a group awaiting approval; "10" is an active group, and toped "5"
        // ranks high above low.
        Map<String, Object> asked = group(tag, "待批社", "40"), low = group(tag, "普通社", "10"), high = group(tag, "置顶社", "10", "toped", "5");
        GroupTribeActivity tribe = open(GroupTribeActivity.class, new Intent().putExtra("tag", tag).putExtra("admin", me));
        View list = tribe.findViewById(R.id.selfRecyclerView);
        assertEquals("请社管审批通过", text(row(list, "grpid", asked.get("grpid")), R.id.content));
        // Pending groups come first and the rest follow by toped, highest first: asked, then high
        // (5), then low (0).
        assertEquals(Arrays.asList(asked.get("grpid"), high.get("grpid"), low.get("grpid")), values(list, "grpid"));
        click(row(list, "grpid", asked.get("grpid")));
        choose("审批通过");
        waitFor("approved", () -> "10".equals(stored("groups", "grpid", asked.get("grpid")).get("status")));

        click(row(list, "grpid", low.get("grpid")));
        choose("设置排序");
        // An order of 9 exceeds high's 5, so low moves to the top.
        answer("9");
        waitFor("reordered", () -> values(list, "grpid").indexOf(low.get("grpid")) == 0);
        assertEquals("9", stored("groups", "grpid", low.get("grpid")).get("toped"));

        click(row(list, "grpid", high.get("grpid")));
        choose("变更群主");
        // Taking over makes me the owner and adds me as a member with role "20".
        button(AlertDialog.BUTTON_NEGATIVE); // 变更
        waitFor("taken over", () -> me.equals(stored("groups", "grpid", high.get("grpid")).get("uid")));
        assertTrue(ReplacementServer.rows("members").stream().anyMatch(m -> high.get("grpid").equals(m.get("grpid"))
                && me.equals(m.get("uid")) && "20".equals(m.get("role"))));
        click(tribe.findViewById(R.id.menu_right));
        assertStarted(tribe, GroupEditActivity.class, null, null);

        // With an admin extra that is not the user's uid, tapping a group opens it instead of the
        // admin menu.
        GroupTribeActivity visitor = open(GroupTribeActivity.class, new Intent().putExtra("tag", tag).putExtra("admin", "someone"));
        click(row(visitor.findViewById(R.id.selfRecyclerView), "grpid", low.get("grpid")));
        assertStarted(visitor, GroupCircleActivity.class, "grpid", (String) low.get("grpid"));
    }

    @Test
    public void groupOrderMustBeANonNegativeNumberAndAnAdminCannotTakeOwnGroup() {
        signUp("tribe2");
        String tag = "词社" + newPhone();
        // The group is owned by the signed-up user, who is also the admin extra below.
        Map<String, Object> g = group(tag, "某社", "10", "uid", me());
        GroupTribeActivity tribe = open(GroupTribeActivity.class, new Intent().putExtra("tag", tag).putExtra("admin", me()));
        click(row(tribe.findViewById(R.id.selfRecyclerView), "grpid", g.get("grpid")));
        choose("设置排序");
        // A negative number and a non-number are each refused with their own toast, and toped
        // stays "0"; the input dialog stays open between the attempts.
        answer("-1");
        assertEquals("序号不能小于0", lastToast());
        answer("第一");
        assertEquals("请设置数字序号", lastToast());
        assertEquals("0", stored("groups", "grpid", g.get("grpid")).get("toped"));
        // Closing the input dialog leaves the screen ready for the next tap, and the admin is then
        // refused a take-over of their own group.
        ShadowDialog.getLatestDialog().dismiss();
        click(row(tribe.findViewById(R.id.selfRecyclerView), "grpid", g.get("grpid")));
        choose("变更群主");
        assertEquals("社管不能撤销自己", lastToast());
    }
}
