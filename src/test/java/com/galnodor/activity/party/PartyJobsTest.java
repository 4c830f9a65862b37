/*
 * Robolectric tests that drive the party screens end to end against the in-process
 * ReplacementServer, plus public static helpers other test classes can reuse. The helpers seed
 * rows into the server's tables (users, works, party_voters and so on), open activities through
 * their full lifecycle, follow the intent one screen started into the next, tap dialogs and
 * popups, and wait for network replies with settle or pause. Every test calls login first, because
 * the screens read the logged-in uid. Each test then asserts both on what the views show and on
 * the rows the server stored.
 */
package com.galnodor.activity.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Party;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Parties and their contests. */
public class PartyJobsTest extends AppTestBase {

    /** Robolectric's network entries have no type name, which a device's always have (PhoneUtils.isNetworkAvailable reads it). */
    @Before
    public void wifi() {
        // Runs before each test, so every screen sees a typed network and the permissions the
        // party screens use.
        network();
    }

    /**
     * Public and static so other test classes can prepare the same environment.
     */
    public static void network() {
        ConnectivityManager cm = (ConnectivityManager) XBApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // Fills in the type name by reflection on every entry the ConnectivityManager reports:
            // "WIFI" for TYPE_WIFI and "MOBILE" for any other type.
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Granting these on the application lets gallery, camera and recording paths run without a
        // permission prompt.
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /** A signed-up user with the home data MainActivity loads; returns the uid. */
    public static String login() {
        // Signs up through the base class, then starts MainActivity with source "login", as a real
        // login would, so that it fetches the home data.
        signUp("party1");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup();
        // Blocks until the application holds the home bean, so screens opened afterwards find it
        // already loaded.
        waitFor("home data", () -> XBApplication.getInstance().getHomeDataBean() != null);
        // Callers use this uid as a work owner and to match server rows.
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    public static Map<String, Object> user(String nick) {
        // A fresh uid from newPhone keeps repeated calls distinct; callers read "uid" from the
        // returned row.
        return ReplacementServer.insert("users", "uid", newPhone(), "nick", nick, "avatar", "http://x/" + nick + ".jpg", "amount", "0",
                "create_time", "2024-01-01 10:00:00");
    }

    /** A party work of owner as classic/save stores it: ext.flag "10" contest or "20" show, then ext key/values. */
    public static String party(String owner, String flag, Object... ext) {
        // ext holds alternating keys and values and must have an even length, because each pair is
        // read as ext[i] and ext[i + 1].
        String wid = newPhone();
        // Insertion order keeps the defaults first, so a pair in ext with the same key overwrites
        // one; for example party(owner, "20", "tsign", "2099-01-01 10:00") moves only the sign-in
        // start.
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("flag", flag);
        e.put("tsign", "2024-01-01 10:00");
        e.put("tstart", "2024-01-02 10:00");
        // The end lies far beyond the test clock, while the sign-in and start times are already
        // past.
        e.put("tend", "2099-01-02 10:00");
        for (int i = 0; i < ext.length; i += 2) {
            e.put((String) ext[i], ext[i + 1]);
        }
        // The title "中秋晚会" is what room() waits for, so room() only works on works seeded here.
        // flag "110" matches what the editor stores for a new party.
        ReplacementServer.insert("works", "wid", wid, "uid", owner, "title", "中秋晚会", "info", "赏月", "cover", "http://x/c.jpg", "ctype", "10",
                "flag", "110", "status", "20", "path", "http://x/" + wid, "ext", e, "create_time", "2024-01-01 10:00:00", "update_time", "2024-01-01 10:00:00");
        return wid;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume and makes the window visible; idle() then runs
        // whatever the screen posted to the main looper.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the intent the previous screen started and checks it targets the expected class.
        // It then builds a new activity from that same intent, so every extra is passed on.
        // Results are not delivered back automatically; tests hand them over with receiveResult.
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** The party room once its detail and messages are shown (the room's load records the visit). */
    static PartyChatActivity room(String wid) {
        PartyChatActivity room = open(PartyChatActivity.class, new Intent().putExtra("wid", wid));
        String me = XBApplication.getInstance().getLoginBean().getUid();
        // The room is ready once the title shows and the server holds a party_users row pairing
        // this wid with the current uid. That row is the visit the room's load records.
        waitFor("party room", () -> text(room, R.id.title_txt).equals("中秋晚会")
                && ReplacementServer.rows("party_users").stream().anyMatch(u -> wid.equals(u.get("wid")) && me.equals(u.get("uid"))));
        // Gives trailing replies, such as the message list, time to arrive after the detail.
        pause(300);
        return room;
    }

    /** Lets replies already on their way arrive. */
    public static void pause(long ms) {
        // A wall-clock wait that idles the main looper about every 20 ms, so callbacks posted from
        // network threads run meanwhile; pause(300) makes roughly 15 rounds.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure rather than ending the wait early.
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no request is in flight and their replies were handled (replies start further requests). */
    public static void settle() {
        // Watches the app's OkHttp dispatcher, so only calls made through that client are counted.
        okhttp3.Dispatcher calls = com.galnodor.network.OkHttp3.getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 20000;
        // quiet counts consecutive checks with no running call and drops back to 0 whenever one is
        // running. Eight quiet rounds of at least 25 ms each, about 200 ms, are needed before
        // returning, so a reply that starts another request keeps the wait going.
        for (int quiet = 0; quiet < 8; quiet = calls.runningCallsCount() == 0 ? quiet + 1 : 0) {
            // Fails after 20 seconds of total waiting.
            assertTrue("requests still running", System.currentTimeMillis() < end);
            pause(25);
        }
    }

    public static void menu(Activity screen) {
        // On these screens the title-bar right button is either the save action or the opener of a
        // list dialog.
        click(screen.findViewById(R.id.menu_right));
    }

    /** Taps entry `which` of the list dialog shown last. */
    public static void choose(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the androidx and framework AlertDialog are handled; any other latest dialog would
        // fail the cast.
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        // Clicks with no view, passing the same index as both position and id, which is how the
        // dialogs' item listeners receive the choice.
        list.performItemClick(null, which, which);
        idle();
    }

    public static void button(int which) {
        // which is one of the DialogInterface.BUTTON_* constants.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    public static String text(View root, int id) {
        // The view must exist and be a TextView, or the lookup or cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        // Searching the decor view also covers the title bar, such as title_txt.
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The messages a chat screen shows. */
    static List<org.json.JSONObject> messages(PartyChatActivity room) {
        // Reads the private field chatAdapter by reflection, so renaming that field breaks this
        // helper; getData gives the JSON messages the adapter holds.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<org.json.JSONObject, ?>) ReflectionHelpers.getField(room, "chatAdapter")).getData();
    }

    /** Row `i` of a screen's list, laid out. */
    public static View row(Activity screen, int list, int i) {
        return row((RecyclerView) screen.findViewById(list), i);
    }

    public static View row(RecyclerView rv, int i) {
        // A RecyclerView binds no rows until it is measured and laid out, so it is forced to
        // 1080×5000 px. findViewByPosition returns null for a position that falls outside that
        // height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.getLayoutManager().findViewByPosition(i);
    }

    public static int rows(Activity screen, int list) {
        RecyclerView.Adapter<?> a = ((RecyclerView) screen.findViewById(list)).getAdapter();
        // Counts every adapter item, footers included; the sign-in test expects 3 for two entries
        // and a footer. A list with no adapter yet counts 0.
        return a == null ? 0 : a.getItemCount();
    }

    public static Intent picked(String path) {
        // Builds the result a picker returns: a single path under "share_list".
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        return new Intent().putStringArrayListExtra("share_list", list);
    }

    /** A picture in the phone's gallery (external storage). */
    public static String localImage() throws Exception {
        // External storage resolves to Robolectric's temporary directory, and DCIM is created
        // there if missing.
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        // createTempFile gives each call a unique name.
        java.io.File f = java.io.File.createTempFile("pic", ".jpg", dir);
        // A small 40×30 bitmap is enough for a real JPEG that the cover upload can send.
        android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f.getAbsolutePath();
    }

    /** Picks the date the picker opens on (now) for a date field. */
    public static void pickDate(Activity screen, int field) {
        // The field's tap opens a date picker popup, and confirming it without changes keeps the
        // date it opened on.
        click(screen.findViewById(field));
        popupMenu();
    }

    /** Taps the title-bar menu of the popup shown last (its layout takes the tap where there is one). */
    public static void popupMenu() {
        // Reads the popup window the application recorded last.
        View popup = shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView();
        View layout = popup.findViewById(R.id.menu_right_layout);
        // Falls back to the bare menu_right button when the popup has no wrapping layout.
        click(layout != null ? layout : popup.findViewById(R.id.menu_right));
    }

    public static Map<String, Object> work(String wid) {
        // The first stored works row with this wid, or null if none exists.
        return ReplacementServer.rows("works").stream().filter(w -> wid.equals(w.get("wid"))).findFirst().orElse(null);
    }

    @Test
    public void createPartyUploadsTheCoverSavesAndOpensTheRoom() throws Exception {
        String me = login();
        PartyEditActivity edit = open(PartyEditActivity.class, new Intent()); // PluginActivity's 晚会 tile for a new work
        menu(edit);
        // The first save without a cover is refused before anything is sent.
        assertEquals("请设置活动封面", lastToast());
        click(edit.findViewById(R.id.cover));
        // Hands the edit screen the gallery picker's result directly, as if a picture had been
        // chosen.
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, picked(localImage()));
        menu(edit); // the cover is uploaded first
        // The cover now uploads asynchronously and the checks continue in order, so the title
        // check only fires once the upload has finished.
        waitFor("title asked", () -> "请设置活动名称".equals(lastToast()));
        type(edit.findViewById(R.id.title), "中秋晚会");
        type(edit.findViewById(R.id.info), "赏月诵诗");
        for (int field : new int[]{R.id.tsign, R.id.tstart, R.id.tend}) {
            pickDate(edit, field);
        }
        click(edit.findViewById(R.id.flag));
        // Entry 0 makes the party a contest, which shows the weight fields.
        choose(0); // 决赛晚会: the judging weights must make 100
        type(edit.findViewById(R.id.dazhong), "50");
        type(edit.findViewById(R.id.saiqian), "30");
        type(edit.findViewById(R.id.dashang), "30");
        menu(edit);
        // 50 + 30 + 30 = 110, and the toast reports that sum.
        waitFor("weights refused", () -> "所有权重总和必须为100（当前为110）".equals(lastToast()));
        // 50 + 30 + 20 = 100, so the next save passes.
        type(edit.findViewById(R.id.dashang), "20");
        menu(edit);
        // The saved party opens its room, and the editor itself stays in place.
        waitFor("party room", () -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent room = started(edit);
        assertEquals(PartyChatActivity.class.getName(), room.getComponent().getClassName());
        Map<String, Object> w = work(room.getStringExtra("wid"));
        assertEquals(me, w.get("uid"));
        // The work keeps flag "110", while ext flag "10" records the contest choice and dashang
        // keeps the corrected 20.
        assertEquals("110", w.get("flag"));
        Map<?, ?> ext = (Map<?, ?>) w.get("ext");
        assertEquals("10", ext.get("flag"));
        assertEquals("20", ext.get("dashang"));
        String cover = (String) w.get("cover");
        // The last path segment of the cover URL is the key the server stored the upload under in
        // its image bucket.
        assertTrue(ReplacementServer.uploaded("image", cover.substring(cover.lastIndexOf('/') + 1)).length > 0);

        // After saving, the editor's contestant button opens the voter screen, whose ClassicXB
        // carries the new wid in its ext.
        click(edit.findViewById(R.id.btn_voter)); // after the first save the contestants can be managed
        Intent voters = started(edit);
        assertEquals(room.getStringExtra("wid"), ((ClassicXB) voters.getSerializableExtra("galnodor")).getExt().get("wid"));
    }

    @Test
    public void partyRoomChatsAndMutedVisitorsCannotSpeak() {
        String owner = (String) user("主持人").get("uid");
        // A show party (ext flag "20") owned by another user, so the logged-in user enters as a
        // visitor.
        String wid = party(owner, "20");
        login();
        PartyChatActivity room = room(wid);
        // For a show the rank label reads "嘉宾"; the contest in the ranking test shows "评分"
        // instead.
        assertEquals("嘉宾", text(room, R.id.rank));
        type(room.findViewById(R.id.im_send_txt_edt), "晚上好");
        click(room.findViewById(R.id.btn_send));
        waitFor("message shown", () -> messages(room).stream().anyMatch(m -> "晚上好".equals(m.optString("content"))));
        // A sent message is stored in chats addressed to the party's wid through _to.
        assertTrue(ReplacementServer.rows("chats").stream().anyMatch(m -> wid.equals(m.get("_to")) && "晚上好".equals(m.get("content"))));
        menu(room);
        choose(1); // a visitor's menu: 邀请好友, 晚会签到
        assertEquals(PartySignActivity.class.getName(), started(room).getComponent().getClassName());


        // A second party with a party_users row saying chat "no" seeded before the room opens, so
        // the room loads that state.
        String muted = party(owner, "20"); // a visitor the owner muted sees the room but cannot speak
        ReplacementServer.insert("party_users", "wid", muted, "uid", XBApplication.getInstance().getLoginBean().getUid(), "chat", "no", "create_time", "2024-01-01 10:00:00");
        PartyChatActivity quiet = room(muted);
        assertEquals("禁言中...", String.valueOf(((TextView) quiet.findViewById(R.id.im_send_txt_edt)).getHint()));
        // A muted visitor gets a hint in the input and a disabled send button.
        assertFalse(quiet.findViewById(R.id.btn_send).isEnabled());
    }

    /** The party editor opened on a stored party, as MineFragment's 晚会管理 opens it. */
    static PartyEditActivity editor(String wid) {
        // Opening with a wid makes the editor load the stored party, and settle waits for that
        // load.
        PartyEditActivity edit = open(PartyEditActivity.class, new Intent().putExtra("wid", wid));
        settle();
        return edit;
    }

    public static void search(Activity screen, String key) {
        type(screen.findViewById(R.id.search_input), key);
        ((TextView) screen.findViewById(R.id.search_input)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        settle();
    }

    public static List<Map<String, Object>> where(String table, String key, Object value) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : ReplacementServer.rows(table)) {
            // Compares string forms, so 100 matches "100". A null value matches rows lacking the
            // key, since both sides become "null".
            if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
                list.add(r);
            }
        }
        return list;
    }

    @Test
    public void guestsAreSearchedAddedEditedAndDeleted() {
        String wid = party(login(), "20");
        String guest = (String) user("嘉宾甲").get("uid");
        PartyEditActivity edit = editor(wid);
        click(edit.findViewById(R.id.btn_guest));
        PartyVoterActivity voters = next(edit, PartyVoterActivity.class);
        settle();
        // For a show party the voter screen is titled "晚会嘉宾".
        assertEquals("晚会嘉宾", text(voters, R.id.title_txt));
        search(voters, "嘉宾甲");
        assertEquals("嘉宾甲", text(row(voters, R.id.selfRecyclerView, 0), R.id.nick));
        click(row(voters, R.id.selfRecyclerView, 0));
        choose(0); // 选中加入
        settle();
        // Choosing entry 0 stores exactly one party_voters row for this party.
        assertEquals(1, where("party_voters", "wid", wid).size());
        // Adding a guest immediately starts JoinerEditActivity for that uid and party.
        Intent joiner = started(voters); // the new guest's details are asked for at once
        assertEquals(JoinerEditActivity.class.getName(), joiner.getComponent().getClassName());
        assertEquals(guest, joiner.getStringExtra("uid"));
        assertEquals(wid, ((Party) joiner.getSerializableExtra("party")).getWid());
        assertEquals("嘉宾甲", text(row(voters, R.id.selfRecyclerView, 0), R.id.nick));

        click(row(voters, R.id.selfRecyclerView, 0));
        choose(2); // 删除嘉宾
        settle();
        // Entry 2 deletes the guest, both on the server and from the list.
        assertTrue(where("party_voters", "wid", wid).isEmpty());
        assertEquals(0, rows(voters, R.id.selfRecyclerView));
    }

    @Test
    public void guestDetailsAndRecordingAreSaved() {
        String wid = party(login(), "20");
        String guest = (String) user("嘉宾乙").get("uid");
        // A guest with every detail empty, so the editor's checks have something to refuse.
        ReplacementServer.insert("party_voters", "wid", wid, "uid", guest, "nick", "嘉宾乙", "avatar", "http://x/b.jpg", "saiqian", "0",
                "title", "", "content", "", "alink", "", "jianjie", "", "audio", "", "create_time", "2024-01-01 10:00:00");
        // Party is built from the stored ext, which holds no wid, so the wid is set separately.
        Party party = new Party(new org.json.JSONObject((Map<?, ?>) work(wid).get("ext")));
        party.setWid(wid);
        JoinerEditActivity edit = open(JoinerEditActivity.class, new Intent().putExtra("party", party).putExtra("uid", guest)
                .putExtra("nick", "嘉宾乙").putExtra("avatar", "http://x/b.jpg").putExtra("title", "").putExtra("content", "")
                .putExtra("jianjie", "").putExtra("audio", ""));
        menu(edit);
        // Saving with no bio is refused first.
        assertEquals("请设置嘉宾简介", lastToast());
        type(edit.findViewById(R.id.jianjie), "朗诵家");
        type(edit.findViewById(R.id.title), "将进酒");
        click(edit.findViewById(R.id.layout_audio));
        Intent recorder = started(edit);
        // The recording screen is asked for function "newmp3", and its result supplies the audio
        // URL under "music".
        assertEquals("newmp3", recorder.getStringExtra("function"));
        shadowOf(edit).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("music", "https://recite.storage.example/a.mp3"));
        menu(edit);
        // A successful save finishes the screen with RESULT_OK after storing bio, title and audio
        // on the guest's row.
        waitFor("saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Map<String, Object> v = where("party_voters", "uid", guest).get(0);
        assertEquals("朗诵家", v.get("jianjie"));
        assertEquals("将进酒", v.get("title"));
        assertEquals("https://recite.storage.example/a.mp3", v.get("audio"));
    }

    @Test
    public void contestantGetsScoreAndLinkedWorkThenContestBecomesAVote() throws Exception { // the 传播大赛 contest
        String me = login();
        // A contest whose ext sets dazhong 70 and saiqian 30.
        String wid = party(me, "10", "dazhong", "70", "saiqian", "30");
        Map<String, Object> player = user("选手丙");
        String work = newPhone();
        // A separate work owned by the player, which the contestant will be linked to.
        ReplacementServer.insert("works", "wid", work, "uid", player.get("uid"), "status", "20", "title", "春江花月夜", "info", "诵读",
                "cover", "http://x/w.jpg", "path", "http://x/w", "create_time", "2024-01-01 10:00:00", "update_time", "2024-01-01 10:00:00");
        PartyEditActivity edit = editor(wid);
        click(edit.findViewById(R.id.btn_voter));
        PartyVoterActivity voters = next(edit, PartyVoterActivity.class);
        settle();
        search(voters, "选手丙");
        click(row(voters, R.id.selfRecyclerView, 0));
        choose(0);
        settle();
        VoterEditActivity contestant = next(voters, VoterEditActivity.class);
        // The pre-contest score field shows for this contest, and saving with it empty is refused.
        assertEquals(View.VISIBLE, contestant.findViewById(R.id.layout_saiqian).getVisibility());
        type(contestant.findViewById(R.id.saiqian), "");
        menu(contestant);
        assertEquals("请设置赛前成绩", lastToast());
        type(contestant.findViewById(R.id.saiqian), "88");
        // Tapping the work title opens the work picker, which is built from the started intent.
        click(contestant.findViewById(R.id.setting_title));
        Intent pick = started(contestant);
        VoterXBActivity works = open(VoterXBActivity.class, pick);
        settle();
        click(row(works, R.id.recyclerView, 0).findViewById(R.id.item));
        choose(0); // 选中
        assertTrue(works.isFinishing());
        // The picker finished on entry 0; its result is handed back by hand, since activities
        // built separately never deliver results to each other.
        shadowOf(contestant).receiveResult(pick, shadowOf(works).getResultCode(), shadowOf(works).getResultIntent());
        assertEquals("春江花月夜", text(contestant, R.id.title));
        menu(contestant);
        waitFor("saved", contestant::isFinishing);
        Map<String, Object> v = where("party_voters", "uid", player.get("uid")).get(0);
        assertEquals("88", v.get("saiqian"));
        // The score is stored as "88", and alink holds the picked work's wid.
        assertEquals(work, v.get("alink"));

        menu(voters); // 传播: the contest is copied into a draft vote work with its contestants
        // Confirming the dialog copies the contest into a new work with flag "120" and puts the
        // contestant into the voters table.
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        Intent classic = started(voters);
        String vote = classic.getStringExtra("wid");
        assertEquals("120", work(vote).get("flag"));
        assertEquals(player.get("uid"), where("voters", "wid", vote).get(0).get("uid"));
    }

    @Test
    public void judgesAreAddedEditedAndSuspended() {
        // A contest whose ext gives weights to duli and saiqian only.
        String wid = party(login(), "10", "duli", "40", "saiqian", "60");
        user("评委丁");
        PartyEditActivity edit = editor(wid);
        click(edit.findViewById(R.id.btn_pingwei));
        // The second entry of the judge menu is refused for this party.
        choose(1);
        assertEquals("未开启专业评委", lastToast());
        click(edit.findViewById(R.id.btn_pingwei));
        choose(0); // 独立评委
        PartyPingweiActivity judges = next(edit, PartyPingweiActivity.class);
        settle();
        // An empty judge list is reported by a toast.
        assertEquals("还没有评委", lastToast());
        search(judges, "评委丁");
        click(row(judges, R.id.selfRecyclerView, 0));
        choose(0); // 加为评委
        Intent editJudge = started(judges);
        // Adding a judge starts PingweiEditActivity, which is opened from that intent and shows
        // the user's nick.
        PingweiEditActivity judge = open(PingweiEditActivity.class, editJudge);
        assertEquals("评委丁", text(judge, R.id.name));
        menu(judge);
        assertEquals("请设置评委介绍", lastToast());
        type(judge.findViewById(R.id.info), "诗人");
        menu(judge);
        waitFor("saved", judge::isFinishing);
        Map<String, Object> p = where("pingweis", "wid", wid).get(0);
        // An independent judge is stored with flag "10".
        assertEquals("10", p.get("flag"));
        assertEquals("诗人", p.get("info"));
        shadowOf(judges).receiveResult(editJudge, shadowOf(judge).getResultCode(), shadowOf(judge).getResultIntent());
        settle();
        // Once the result is handed back the list reloads and shows the judge with "(0/0)".
        assertEquals("评委丁(0/0)", text(row(judges, R.id.selfRecyclerView, 0), R.id.nick));
        click(row(judges, R.id.selfRecyclerView, 0));
        choose(1); // 取消评委
        settle();
        // Cancelling sets the row's status to "20", and the label changes to match.
        assertEquals("20", where("pingweis", "wid", wid).get(0).get("status"));
        assertEquals("评委丁(待审核)", text(row(judges, R.id.selfRecyclerView, 0), R.id.nick));
        click(row(judges, R.id.selfRecyclerView, 0));
        choose(2); // 查看评分
        // Entry 2 opens a web page whose path carries this party's wid and role=duli.
        assertTrue(started(judges).getExtras().getString("path").contains("party/scorelist.aspx?prtid=" + wid + "&role=duli"));
    }

    @Test
    public void rankingWeighsScoresAndFlowersAndSettingsAreSaved() {
        String me = login();
        // Weights: duli 20, saiqian 40, dashang 40.
        String wid = party(me, "10", "duli", "20", "saiqian", "40", "dashang", "40");
        String a = (String) user("选手甲").get("uid"), b = (String) user("选手乙").get("uid");
        for (Object[] v : new Object[][]{{a, "90"}, {b, "70"}}) {
            ReplacementServer.insert("party_voters", "wid", wid, "uid", v[0], "nick", "选手" + v[1], "avatar", "http://x/v.jpg", "saiqian", v[1],
                    "title", "", "content", "", "alink", "", "jianjie", "", "audio", "", "create_time", "2024-01-01 10:00:0" + v[1].toString().charAt(0));
        }
        // An amount of 10000 is 100 flowers for b; in the gift test 300 is 3, so 100 of amount
        // makes one flower.
        ReplacementServer.insert("dashang", "uid", me, "toid", b, "fkid", wid, "flag", "100", "amount", 10000, "create_time", "2024-01-01 10:00:00");
        PartyChatActivity room = room(wid);
        assertEquals("评分", text(room, R.id.rank));
        click(room.findViewById(R.id.rank));
        PartyRankActivity rank = next(room, PartyRankActivity.class);
        settle();
        // Nobody has duli scores, so b gets 70×0.4 + 100×0.4 = 28 + 40 = 68.0 and a gets 90×0.4 =
        // 36.0, putting b first.
        assertEquals("68.0，第1名", text(row(rank, R.id.selfRecyclerView, 0), R.id.rank)); // 70×40% + 100 flowers×40%
        assertEquals("36.0，第2名", text(row(rank, R.id.selfRecyclerView, 1), R.id.rank)); // 90×40%
        click(row(rank, R.id.selfRecyclerView, 0).findViewById(R.id.button)); // flowers for the leader
        Intent pay = started(rank);
        assertEquals(UserPayActivity.class.getName(), pay.getComponent().getClassName());
        // The flower button opens UserPayActivity with int flag 100 and the leader's uid as toid.
        assertEquals(100, pay.getIntExtra("flag", 0));
        assertEquals(b, pay.getStringExtra("toid"));

        menu(rank);
        choose(4); // 查看评分规则
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("赛前表现评分，权重占比40%"));
        button(DialogInterface.BUTTON_POSITIVE);
        menu(rank);
        choose(0);
        // Entry 0 is refused because this party sets no dazhong weight, and the settings screen
        // hides the dazhong row for the same ext.
        assertEquals("未开启大众评委打分", lastToast());
        menu(rank);
        choose(6); // 查看评分进度
        PingweiScoreActivity scores = next(rank, PingweiScoreActivity.class);
        settle();
        assertEquals("还没有评委", lastToast());
        menu(rank);
        choose(5); // 显示评分项目
        PartySettingActivity setting = next(rank, PartySettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.layout_dazhong).getVisibility());
        click(setting.findViewById(R.id.layout_duli));
        // Entry 2 for the duli display is saved into ext as flagdl "30".
        choose(2); // 实名显示
        assertEquals("实名显示", text(setting, R.id.bind_duli));
        menu(setting);
        waitFor("saved", () -> "更新成功".equals(lastToast()));
        assertEquals("30", ((Map<?, ?>) work(wid).get("ext")).get("flagdl"));
    }

    @Test
    public void signInLeavesAMessageThatIsLikedAndDeleted() throws Exception {
        String owner = (String) user("主持人").get("uid");
        String wid = party(owner, "20");
        // later has its sign-in start in 2099, for the case where sign-in has not opened; signed
        // is the id of the seeded sign-in that the owner's like points to.
        String later = party(owner, "20", "tsign", "2099-01-01 10:00"), guest = (String) user("来宾").get("uid"), signed = newPhone();
        ReplacementServer.insert("party_signs", "auid", signed, "wid", wid, "uid", guest, "comments", "我来了", "create_time", "2024-01-01 10:00:00");
        ReplacementServer.insert("likes", "uid", owner, "fkid", signed, "stype", "sign", "create_time", "2024-01-01 10:00:00");
        login();
        PartyChatActivity room = room(wid);
        menu(room);
        choose(1); // 晚会签到
        PartySignActivity sign = next(room, PartySignActivity.class);
        settle();
        // The seeded like makes the count 1, and another user's entry shows no delete button.
        assertEquals("1", text(row(sign, R.id.selfRecyclerView, 0), R.id.likes));
        assertEquals(View.GONE, row(sign, R.id.selfRecyclerView, 0).findViewById(R.id.delete).getVisibility());
        click(row(sign, R.id.selfRecyclerView, 0).findViewById(R.id.layout_likes));
        waitFor("liked", () -> "2".equals(text(row(sign, R.id.selfRecyclerView, 0), R.id.likes)));
        click(row(sign, R.id.selfRecyclerView, 0).findViewById(R.id.layout_likes));
        // One like per user: the count goes to 2, and a second tap only shows a toast.
        waitFor("second like refused", () -> "已经赞过了".equals(lastToast()));
        click(sign.findViewById(R.id.btn_sign));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.layout_sign).getVisibility());
        click(sign.findViewById(R.id.btn_send));
        // Submitting an empty sign-in message is refused.
        assertEquals("请输入签到留言后提交", lastToast());
        type(sign.findViewById(R.id.edit_sign), "准时到场");
        click(sign.findViewById(R.id.btn_send));
        settle();
        // The new sign-in is listed first, at index 0, ahead of the seeded one.
        waitFor("sign-in shown", () -> rows(sign, R.id.selfRecyclerView) == 3); // two and the footer
        View mine = row(sign, R.id.selfRecyclerView, 0);
        assertEquals("准时到场", text(mine, R.id.comments));
        click(mine.findViewById(R.id.delete));
        // In this dialog the negative button is the delete action, and afterwards only the seeded
        // sign-in stays on the server.
        button(DialogInterface.BUTTON_NEGATIVE); // 删除
        waitFor("deleted", () -> where("party_signs", "wid", wid).size() == 1);
        String friend = (String) user("好友").get("uid");
        menu(sign); // 邀请: friends picked on the selection screen get the party's card
        // Feeds the friend picker's result, one uid and no groups, to the sign-in screen; the
        // friend then receives a chat whose content carries the party's wid.
        shadowOf(sign).receiveResult(started(sign), Activity.RESULT_OK, new Intent().putExtra("friends", friend).putExtra("groups", ""));
        settle();
        assertEquals("邀请已发送", lastToast());
        assertEquals(wid, ((Map<?, ?>) where("chats", "_to", friend).get(0).get("content")).get("wid"));

        PartySignActivity early = open(PartySignActivity.class, new Intent().putExtra("galnodor",
                new ClassicXB(new org.json.JSONObject(new com.google.gson.Gson().toJson(work(later))))));
        settle();
        click(early.findViewById(R.id.btn_sign));
        // The toast shows the sign-in start as month, day, hour and minute: 2099-01-01 10:00 gives
        // "01月01日10时00分", without the year.
        assertEquals("请在01月01日10时00分开始签到", lastToast());
    }

    @Test
    public void ownerSeesVisitorsFlowersAndMutesOne() {
        String me = login();
        String wid = party(me, "20");
        String v = (String) user("访客").get("uid");
        ReplacementServer.insert("party_users", "wid", wid, "uid", v, "chat", "yes", "create_time", "2024-01-01 10:00:00");
        // Amount 300 is 3 flowers for the visitor.
        ReplacementServer.insert("dashang", "uid", me, "toid", v, "fkid", wid, "flag", "100", "amount", 300, "create_time", "2024-01-01 10:00:00");
        PartyChatActivity room = room(wid);
        click(room.findViewById(R.id.gift));
        PartyGiftActivity gifts = next(room, PartyGiftActivity.class);
        settle();
        // Two visitors: the owner, whose visit room() recorded, and the seeded one, who is listed
        // at index 1.
        assertEquals("在线送花（访客2人）", text(gifts, R.id.title_txt));
        View visitor = row(gifts, R.id.selfRecyclerView, 1);
        assertEquals("访客（可发言）", text(visitor, R.id.nick));
        assertEquals("收到3朵鲜花", text(visitor, R.id.rank));
        click(visitor.findViewById(R.id.layout_info));
        choose(1); // 禁止发言
        settle();
        // Entry 1 mutes the visitor: the stored chat becomes "no" and the label changes.
        assertEquals("no", where("party_users", "uid", v).get(0).get("chat"));
        assertEquals("访客（已禁言）", text(row(gifts, R.id.selfRecyclerView, 1), R.id.nick));
        click(row(gifts, R.id.selfRecyclerView, 1).findViewById(R.id.layout_info));
        choose(0); // 礼品送花
        UserPayActivity pay = next(gifts, UserPayActivity.class);
        // Choosing 10 flowers creates an order that stays unpaid on the server.
        click(pay.findViewById(R.id.rb_one)); // 10 flowers; WeChat pay can't be had here: the order stays unpaid
        settle();
        Map<String, Object> order = where("orders", "fkid", wid).get(0);
        assertEquals("no", order.get("paid"));
        // Marking the order paid on the server, then reloading the list with an empty search,
        // gives 3 + 10 = 13 flowers.
        ReplacementServer.paid((String) order.get("trno")); // WeChat's notice, which only a test may give
        search(gifts, "");
        assertEquals("收到13朵鲜花", text(row(gifts, R.id.selfRecyclerView, 1), R.id.rank));
    }

    /** A voice message in the party room: its file uploaded to the chat bucket as the composer does. */
    static void voice(String wid, Map<String, Object> from, String time) throws Exception {
        // The file is not real audio; it starts with "ID3" and contains the sender's nick, so a
        // later upload can be traced back to its speaker.
        java.io.File mp3 = java.io.File.createTempFile("voice", ".mp3");
        java.nio.file.Files.write(mp3.toPath(), ("ID3 voice of " + from.get("nick")).getBytes("UTF-8"));
        // Uploads with the chat token, and the message URL is that token's base plus the key.
        com.galnodor.beans.TokenBean token = com.galnodor.utils.QiniuUtils.getInstance().getChatToken();
        String key = "voice" + newPhone() + ".mp3";
        assertTrue(new com.qiniu.android.storage.UploadManager().syncPut(mp3, key, token.getToken(), null).isOK());
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("url", token.getBase() + key);
        // 75 seconds, which the export list shows as 1'15''.
        content.put("time", 75);
        Map<String, Object> sender = new LinkedHashMap<>();
        for (String k : new String[]{"uid", "nick", "avatar"}) {
            sender.put(k, from.get(k));
        }
        // ctype 20 with _conv "30" and _to set to the wid places the voice message in the party
        // room's chat.
        ReplacementServer.insert("chats", "auid", newPhone(), "ctype", 20, "content", content, "create_time", time, "frid", from.get("uid"),
                "uid", from.get("uid"), "from", sender, "_conv", "30", "_to", wid);
    }

    @Test
    public void recordingsAreFilteredBySpeakerAndTimeDownloadedAndUploaded() throws Exception {
        String me = login();
        String wid = party(me, "20");
        Map<String, Object> a = user("甲"), b = user("乙");
        // Two recordings stamped now and one from 2024, so the time filter has something to drop.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        voice(wid, a, now);
        voice(wid, b, now);
        voice(wid, a, "2024-01-01 10:00:00");
        PartyChatActivity room = room(wid);
        menu(room);
        choose(1); // 导出录音
        PartyAudioActivity audio = next(room, PartyAudioActivity.class);
        settle();
        // All three voice messages are listed, each showing 75 s as 1'15''.
        assertEquals(3, rows(audio, R.id.selfRecyclerView));
        assertEquals("1'15''", text(row(audio, R.id.selfRecyclerView, 0), R.id.time_in));
        click(audio.findViewById(R.id.btn_filter));
        Intent talkers = started(audio);
        PartyTalkerActivity pick = open(PartyTalkerActivity.class, talkers);
        settle();
        assertEquals(2, rows(pick, R.id.selfRecyclerView));
        // The speaker order is not fixed, so the row showing 甲 is found by its text.
        for (int i = 0; i < 2; i++) {
            if ("甲".equals(text(row(pick, R.id.selfRecyclerView, i), R.id.nick))) {
                click(row(pick, R.id.selfRecyclerView, i));
            }
        }
        menu(pick);
        shadowOf(audio).receiveResult(talkers, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        settle();
        // With the speaker filter returned, only 甲's two recordings remain.
        assertEquals(2, rows(audio, R.id.selfRecyclerView));
        click(audio.findViewById(R.id.btn_time)); // the last two days
        popupMenu();
        settle();
        // The last-two-days filter drops the 2024 recording, leaving 甲's recent one.
        assertEquals(1, rows(audio, R.id.selfRecyclerView));
        assertEquals("甲", text(row(audio, R.id.selfRecyclerView, 0), R.id.nick));

        menu(audio);
        // Exporting with nothing selected is refused; layout_right selects a row.
        assertEquals("没有需要导出的音频", lastToast());
        click(row(audio, R.id.selfRecyclerView, 0).findViewById(R.id.layout_right));
        menu(audio); // one recording is downloaded, then uploaded as the user's own
        // The download is done once an androidx AlertDialog is showing with its neutral button
        // visible.
        waitFor("downloaded", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility() == View.VISIBLE);
        button(DialogInterface.BUTTON_NEGATIVE); // 上传音频
        // The negative button uploads the file, after which a dialog asks for the name and author.
        waitFor("uploaded", () -> ShadowDialog.getLatestDialog().findViewById(R.id.audio_name) != null);
        Dialog info = ShadowDialog.getLatestDialog();
        type(info.findViewById(R.id.audio_name), "晚会录音");
        type(info.findViewById(R.id.audio_author), "甲");
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor("saved", () -> shadowOf(audio).peekNextStartedActivity() != null);
        assertEquals(com.galnodor.activity.recite.ResourceAudioActivity.class.getName(), started(audio).getComponent().getClassName());
        Map<String, Object> saved = where("audios", "uid", me).get(0);
        assertEquals("晚会录音", saved.get("name"));
        String url = (String) saved.get("url");
        // The file stored in the recite bucket under the saved URL's last segment is the
        // downloaded voice message, recognised by "voice of 甲".
        assertTrue(new String(ReplacementServer.uploaded("recite", url.substring(url.lastIndexOf('/') + 1)), "UTF-8").contains("voice of 甲"));
    }

    @Test
    public void groupOwnerLinksOneOfHisParties() { // nothing starts it: from its screen
        String me = login();
        String wid = party(me, "20");
        String grpid = newPhone();
        ReplacementServer.insert("groups", "grpid", grpid, "uid", me, "name", "诗社", "logo", "http://x/g.jpg", "status", "10", "create_time", "2024-01-01 10:00:00");
        com.galnodor.beans.chat.Group group = new com.galnodor.beans.chat.Group(grpid);
        // With function "relative" and a Group, the list lets the group's owner link one of their
        // parties.
        PartyListActivity list = open(PartyListActivity.class, new Intent().putExtra("group", group).putExtra("function", "relative"));
        settle();
        // The row shows the party's info together with an unbound marker.
        assertEquals("赏月（未绑定）", text(row(list, R.id.selfRecyclerView, 0), R.id.content));
        click(row(list, R.id.selfRecyclerView, 0));
        settle();
        assertEquals("关联成功", lastToast());
        assertEquals(wid, where("groups", "grpid", grpid).get(0).get("prtid"));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Tapping the row stores the wid as the group's prtid and returns RESULT_OK with the
        // updated Group.
        assertEquals(wid, ((com.galnodor.beans.chat.Group) shadowOf(list).getResultIntent().getSerializableExtra("group")).getPrtid());
    }
}
