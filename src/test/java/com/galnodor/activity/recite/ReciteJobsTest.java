/*
 * Robolectric tests that walk the recitation and audio screens: each signs up, seeds
 * ReplacementServer tables, builds activities, taps views and dialog items, then waits for server
 * rows, uploads, toasts or started intents. Hand-offs between activities are replayed by hand: the
 * intent an activity launched is taken with started(...) and a built or captured result intent is
 * fed back with receiveResult. Recording lengths follow from AudioTestBase: its microphone gives
 * micSeconds of tone per take, and tone files made by ffmpeg are measured with ffprobe, so
 * asserted seconds can be traced to those numbers. micSeconds is static, so quietMic puts it back
 * to 4 after every test.
 */
package com.galnodor.activity.recite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.author.ReciteSelectAuthorActivity;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.browser.WebpageBrowse;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** Recitation and audio. */
public class ReciteJobsTest extends AudioTestBase {

    /**
     * Finds the text view showing the name inside the recycler view, fails the test with "row
     * <name>" when absent, and returns the row's R.id.item view, a sibling of that label under the
     * same parent.
     */
    private static View row(Activity a, String name) {
        View label = text(a.findViewById(R.id.recyclerView), name);
        assertNotNull("row " + name, label);
        return ((View) label.getParent()).findViewById(R.id.item);
    }

    /**
     * Waits for the loading dialog to close so the list has its server rows before any row is
     * searched or clicked.
     */
    private static ResourceAudioActivity myRecordings(Intent intent) {
        ResourceAudioActivity list = Robolectric.buildActivity(ResourceAudioActivity.class, intent).setup().get();
        waitFor("recordings", () -> !list.loadingDialog.isShow());
        return list;
    }

    /** Signs up, stores a recording of mine and opens 录音美化 on it from my recordings. */
    private static ComposeActivity beautify(String user, String muid, String name, String voice, int len) {
        signUp(user);
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        // url and original get the same voice path, so a test can later check that publishing
        // leaves original pointing at the untouched file.
        ReplacementServer.insert("audios", "muid", muid, "uid", uid, "name", name, "singer", "小明", "url", voice, "original", voice,
                "len", len, "function", "langsong", "status", "10", "dtime", "2024-01-02 10:00:00", "create_time", "2024-01-02 10:00:00");
        ResourceAudioActivity list = myRecordings(new Intent());
        click(row(list, name));
        choose("录音美化");
        // The compose screen is built from the intent the list launched after 录音美化 was chosen, so
        // it receives whatever extras the list put in.
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, started(list)).setup().get();
        waitFor("loaded", () -> !compose.loadingDialog.isShow());
        return compose;
    }

    /**
     * A 2 s tone file is stored with len 125, so the row text "小明,2分5秒" (125 s = 2 min 5 s) and
     * the returned duration 125 come from the stored row, not from the file.
     */
    @Test
    public void myRecordingsListPlaysAndPicksARecording() throws Exception {
        signUp("rec11");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        ReplacementServer.insert("audios", "muid", "9101", "uid", uid, "name", "春晓", "singer", "小明", "url", tone("c.mp3", 2).getAbsolutePath(),
                "len", 125, "function", "langsong", "status", "10", "dtime", "2024-01-02 10:00:00", "create_time", "2024-01-02 10:00:00");
        ResourceAudioActivity list = myRecordings(new Intent());
        click(row(list, "春晓"));
        choose("试听播放");
        // 试听播放 plays in a popup window rather than a new activity.
        assertTrue(shadowOf(XBApplication.getInstance()).getLatestPopupWindow().isShowing());
        assertNotNull(text(list.findViewById(R.id.recyclerView), "小明,2分5秒"));

        // With function "selrec" the same list acts as a picker: one tap finishes it with
        // RESULT_OK, the file in "music" and the stored len in "duration".
        ResourceAudioActivity pick = myRecordings(new Intent().putExtra("function", "selrec")); // MessageChatActivity 选择录音
        click(row(pick, "春晓"));
        assertTrue(pick.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        assertTrue(shadowOf(pick).getResultIntent().getStringExtra("music").endsWith("c.mp3"));
        assertEquals(125L, shadowOf(pick).getResultIntent().getLongExtra("duration", 0));
    }

    /**
     * Two refusals come first (nothing recorded yet; still recording), then a full take is saved
     * with a name and singer, uploaded and shown in my list.
     */
    @Test
    public void recordPauseSaveUploadsTheRecitationToMyList() {
        signUp("rec12");
        ResourceAudioActivity list = myRecordings(new Intent());
        click(list.findViewById(R.id.btn_start));
        Intent intent = started(list);
        assertEquals(TextviewRecordingActivity.class.getName(), intent.getComponent().getClassName());
        TextviewRecordingActivity rec = Robolectric.buildActivity(TextviewRecordingActivity.class, intent).setup().get();
        click(rec.findViewById(R.id.btn_save));
        assertEquals("未录音无需保存", lastToast());
        // The first tap on layout_recording starts recording; saving while it runs is refused.
        click(rec.findViewById(R.id.layout_recording));
        click(rec.findViewById(R.id.btn_save));
        assertEquals("请先暂停后再完成", lastToast());
        // Pausing only after the microphone is drained makes the take exactly micSeconds long.
        micDrained();
        click(rec.findViewById(R.id.layout_recording)); // pause
        assertEquals(View.VISIBLE, rec.findViewById(R.id.layout_play).getVisibility());
        click(rec.findViewById(R.id.btn_save));
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.audio_name)).setText("静夜思");
        ((EditText) d.findViewById(R.id.audio_author)).setText("李白迷");
        press(OK);
        // Comparing against d keeps the wait from reading the save dialog itself; it passes only
        // once a newer dialog carries the success text.
        waitFor("saved", () -> ShadowDialog.getLatestDialog() != d && dialogMessage().contains("录音保存成功"));
        Map<String, Object> audio = ReplacementServer.rows("audios").stream().filter(a -> "静夜思".equals(a.get("name"))).findFirst().get();
        assertEquals("李白迷", audio.get("singer"));
        // 4 is the default micSeconds: the microphone gives 44100 × 4 × 4 = 705600 bytes at 4
        // bytes per stereo 16-bit frame, i.e. 176400 frames, i.e. 4 s.
        assertEquals(4, audio.get("len"));
        String url = (String) audio.get("url");
        // The uploaded object is looked up in the "recite" bucket by the file name after the url's
        // last '/'.
        assertNotNull(ReplacementServer.uploaded("recite", url.substring(url.lastIndexOf('/') + 1)));
        // OK on the success dialog leads back to ResourceAudioActivity, and a freshly built list
        // then shows the new row.
        press(OK);
        assertEquals(ResourceAudioActivity.class.getName(), started(rec).getComponent().getClassName());
        assertNotNull(row(myRecordings(new Intent()), "静夜思"));
    }

    /**
     * Returns null once no row has this muid, which is how the deletion waits below detect that a
     * row is gone.
     */
    private static Map<String, Object> audio(String muid) {
        return ReplacementServer.rows("audios").stream().filter(a -> muid.equals(a.get("muid"))).findFirst().orElse(null);
    }

    /**
     * One recording goes through its row menu: rename, link to another member's work (wrong then
     * right password), link to my own work (no password asked), send to a friend, send to chat,
     * delete.
     */
    @Test
    public void recordingMenuRenamesLinksSendsAndDeletes() throws Exception {
        signUp("rec18");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        // The friend's _passwd is the md5 of "their1", which the password dialog below is checked
        // against.
        ReplacementServer.insert("users", "uid", "88001", "nick", "文友", "avatar", "", "_passwd", com.galnodor.utils.PhoneUtils.md5("their1"));
        ReplacementServer.insert("works", "wid", "88002", "uid", uid, "status", "20", "ctype", 10, "title", "我的图文", "path", "http://x/88002");
        ReplacementServer.insert("works", "wid", "88003", "uid", "88001", "status", "20", "ctype", 10, "title", "文友图文", "path", "http://x/88003");
        ReplacementServer.insert("audios", "muid", "88004", "uid", uid, "name", "旧名", "singer", "我", "url", "https://recite.storage.example/r.mp3",
                "len", 30, "function", "langsong", "status", "10", "dtime", "2024-01-02 10:00:00", "create_time", "2024-01-02 10:00:00");
        ResourceAudioActivity list = myRecordings(new Intent());
        click(row(list, "旧名"));
        choose("名称修改");
        Dialog edit = dialog();
        ((EditText) edit.findViewById(R.id.audio_name)).setText("新名");
        press(OK);
        // The rename is first seen in the server row, then on screen after the list reloads.
        waitFor("renamed", () -> "新名".equals(audio("88004").get("name")));
        // Both conditions are needed: the old row may still show while the reload's loading dialog
        // is up.
        waitFor("reloaded", () -> !list.loadingDialog.isShow() && text(list.findViewById(R.id.recyclerView), "新名") != null);

        click(row(list, "新名"));
        choose("关联享播");
        Intent search = started(list);
        // The work belongs to user 88001, not to me, so choosing it opens the password dialog
        // instead of linking at once.
        shadowOf(list).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("item",
                com.galnodor.beans.SimpleBean.JsonToObject(new org.json.JSONObject().put("wid", "88003").put("uid", "88001"))));
        type(dialog().findViewById(R.id.input), "wrong1");
        click(dialog().findViewById(R.id.submit));
        // "wrong1" does not match the stored md5, so nothing is linked and the menu has to be
        // opened again.
        waitFor("refused", () -> "授权登录密码错误".equals(lastToast()));
        click(row(list, "新名"));
        choose("关联享播");
        shadowOf(list).receiveResult(started(list), Activity.RESULT_OK, new Intent().putExtra("item",
                com.galnodor.beans.SimpleBean.JsonToObject(new org.json.JSONObject().put("wid", "88003").put("uid", "88001"))));
        type(dialog().findViewById(R.id.input), "their1");
        click(dialog().findViewById(R.id.submit));
        // A successful link writes the recording's url into the work's music column.
        waitFor("linked", () -> "https://recite.storage.example/r.mp3".equals(ReplacementServer.rows("works").stream()
                .filter(w -> "88003".equals(w.get("wid"))).findFirst().get().get("music")));
        click(row(list, "新名"));
        choose("关联享播");
        shadowOf(list).receiveResult(started(list), Activity.RESULT_OK, new Intent().putExtra("item",
                com.galnodor.beans.SimpleBean.JsonToObject(new org.json.JSONObject().put("wid", "88002").put("uid", uid))));
        // For my own work no password dialog appears, and musicinfo is written as name, "～",
        // singer: "新名" + "～" + "我".
        waitFor("own work linked", () -> "新名～我".equals(ReplacementServer.rows("works").stream()
                .filter(w -> "88002".equals(w.get("wid"))).findFirst().get().get("musicinfo")));

        click(row(list, "新名"));
        choose("发送文友");
        // 发送文友 takes a uid from the friend picker and copies the recording into that user's audios
        // rows under the same name.
        shadowOf(list).receiveResult(started(list), Activity.RESULT_OK, new Intent().putExtra("uid", "88001"));
        waitFor("sent", () -> "已成功传送到对方朗诵列表".equals(lastToast()));
        assertTrue(ReplacementServer.rows("audios").stream().anyMatch(a -> "88001".equals(a.get("uid")) && "新名".equals(a.get("name"))));
        click(row(list, "新名"));
        choose("发到聊天");
        // 发到聊天 takes comma-free ids in "friends" and an empty "groups"; the check is a chats row
        // to 88001 with ctype "20" whose content holds the file name r.mp3.
        shadowOf(list).receiveResult(started(list), Activity.RESULT_OK, new Intent().putExtra("friends", "88001").putExtra("groups", ""));
        waitFor("voice message", () -> ReplacementServer.rows("chats").stream().anyMatch(c -> "88001".equals(c.get("_to"))
                && "20".equals(String.valueOf(c.get("ctype"))) && String.valueOf(c.get("content")).contains("r.mp3")));

        click(row(list, "新名"));
        choose("删除录音");
        // Deletion asks for confirmation first; OK removes the server row.
        press(OK);
        waitFor("deleted", () -> audio("88004") == null);
    }

    /**
     * A quote is refused when empty or over 512 characters, saved when valid, liked once (a second
     * like is refused), then found under my own filter and returned as the result.
     */
    @Test
    public void dailyQuotesAreWrittenLikedAndPicked() {
        signUp("rec110");
        ReplacementServer.insert("users", "uid", "88101", "nick", "写手", "avatar", "");
        ReplacementServer.insert("recite_classics", "auid", "88102", "uid", "88101", "content", "温故而知新", "create_time", "2024-01-02 10:00:00");
        ReciteClassicActivity quotes = Robolectric.buildActivity(ReciteClassicActivity.class, new Intent()).setup().get(); // DaysignActivity
        waitFor("quotes", () -> !quotes.loadingDialog.isShow() && text(quotes.findViewById(R.id.selfRecyclerView), "温故而知新") != null);
        click(quotes.findViewById(R.id.menu_right));
        click(dialog().findViewById(R.id.submit));
        assertEquals("金句内容不能为空", lastToast());
        // new char[513] replaced with one character gives a 513-character string, one past the 512
        // limit.
        type(dialog().findViewById(R.id.input), new String(new char[513]).replace('\0', '学'));
        click(dialog().findViewById(R.id.submit));
        assertEquals("长度不得超过512个", lastToast());
        type(dialog().findViewById(R.id.input), "学而时习之");
        click(dialog().findViewById(R.id.submit));
        waitFor("saved", () -> ReplacementServer.rows("recite_classics").stream().anyMatch(c -> "学而时习之".equals(c.get("content"))));
        // The likes button sits beside the quote text in the same row, so it is found from the
        // text view's parent; seen waits until that row is drawn.
        View likes = ((View) seen(quotes.findViewById(R.id.selfRecyclerView), "温故而知新").getParent()).findViewById(R.id.likes);
        click(likes);
        waitFor("liked", () -> ReplacementServer.rows("likes").stream().anyMatch(l -> "88102".equals(l.get("fkid"))));
        // The count "1赞" shows only after the list reloads with the new likes row.
        waitFor("count", () -> !quotes.loadingDialog.isShow() && text(quotes.findViewById(R.id.selfRecyclerView), "1赞") != null);
        // The row is looked up again from the current text view rather than reusing likes, since
        // the reload may have redrawn it.
        click(((View) seen(quotes.findViewById(R.id.selfRecyclerView), "温故而知新").getParent()).findViewById(R.id.likes));
        waitFor("refused", () -> "已经赞过了".equals(lastToast()));

        // btn_me leaves only quotes by the signed-in user, so the seeded quote by 88101 must
        // disappear.
        click(quotes.findViewById(R.id.btn_me));
        waitFor("mine alone", () -> !quotes.loadingDialog.isShow() && text(quotes.findViewById(R.id.selfRecyclerView), "学而时习之") != null
                && text(quotes.findViewById(R.id.selfRecyclerView), "温故而知新") == null);
        click(seen(quotes.findViewById(R.id.selfRecyclerView), "学而时习之"));
        choose("选中这段话");
        // Choosing 选中这段话 puts the quote text in the result's "content" extra.
        assertEquals("学而时习之", shadowOf(quotes).getResultIntent().getStringExtra("content"));
    }

    /**
     * The title is checked for blank and for length over 72 before a works row is saved and the
     * share choices are offered.
     */
    @Test
    public void quickPublishChecksTheTitleAndSavesAWork() {
        signUp("rec19");
        Intent fromMenu = new Intent().putExtra("musicinfo", "春晓").putExtra("original", "https://recite.storage.example/o.mp3")
                .putExtra("url", "https://recite.storage.example/q.mp3").putExtra("name", "春晓").putExtra("singer", "小明")
                .putExtra("len", 30).putExtra("muid", "1"); // MineReciteAdapter 快速分享
        QuickPublishActivity publish = Robolectric.buildActivity(QuickPublishActivity.class, fromMenu).setup().get();
        EditText title = (EditText) publish.findViewById(R.id.title_edit);
        // A single space counts as an empty title.
        type(title, " ");
        click(publish.findViewById(R.id.menu_right));
        assertEquals("文章标题不能为空", lastToast());
        // 73 characters is one past the 72-character limit.
        type(title, new String(new char[73]).replace('\0', '春'));
        click(publish.findViewById(R.id.menu_right));
        assertEquals("文章标题最多72个字", lastToast());
        type(title, "春晓朗诵");
        click(publish.findViewById(R.id.menu_right));
        waitFor("saved", () -> ReplacementServer.rows("works").stream().anyMatch(w -> "春晓朗诵".equals(w.get("title"))));
        // Waits for a showing androidx AlertDialog, the kind whose list choose() can tap, because
        // the save finishes before the choices appear.
        waitFor("share choices", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        choose("享播中预览");
        assertEquals(ClassicPreview.class.getName(), started(publish).getComponent().getClassName());
    }

    /**
     * A reading shorter than 10 s is refused; a second reading is backdated to 12 s, uploaded to
     * the "chat" bucket and returned with that duration.
     */
    @Test
    public void shortReadingIsRecordedUploadedAndReturned() {
        signUp("rec111");
        ReciteInputActivity input = Robolectric.buildActivity(ReciteInputActivity.class, new Intent().putExtra("sample_rate", 22050)).setup().get();
        type(input.findViewById(R.id.recite_input), "床前明月光");
        click(input.findViewById(R.id.btn_record));
        // The second tap stops the reading at once, well under 10 s.
        click(input.findViewById(R.id.btn_record));
        assertEquals("录音不能少于10秒", lastToast());
        click(input.findViewById(R.id.btn_record));
        micDrained();
        // Moving the private start time back 12000 ms makes the activity count 12 s, though the
        // microphone gave only micSeconds (4 s) of sound.
        org.robolectric.util.ReflectionHelpers.setField(input, "start", System.currentTimeMillis() - 12000); // 12 s of reading
        click(input.findViewById(R.id.btn_record));
        press(OK); // 上传
        waitFor("uploaded", input::isFinishing);
        String music = shadowOf(input).getResultIntent().getStringExtra("music");
        assertEquals(12L, shadowOf(input).getResultIntent().getLongExtra("duration", 0));
        // indexOf(".example/") + 9 skips the 9 characters of ".example/", leaving the object's
        // path inside the bucket.
        assertNotNull(ReplacementServer.uploaded("chat", music.substring(music.indexOf(".example/") + 9)));

        // Without extras, the 我的 button opens my recordings in picker mode, shown by function
        // "selrec".
        ReciteInputActivity mine = Robolectric.buildActivity(ReciteInputActivity.class, new Intent()).setup().get();
        click(mine.findViewById(R.id.menu_right)); // 我的
        assertEquals("selrec", started(mine).getStringExtra("function"));
    }
    /**
     * micSeconds is static and outlives a test; aRecordingIsCutWithinTheLimitsOfItsKind sets it to
     * 8, which would otherwise lengthen every later take.
     */
    @After
    public void quietMic() {
        micSeconds = 4;
    }

    /**
     * get() throws when the work is missing, failing the test at that point.
     */
    private static Map<String, Object> work(String wid) {
        return ReplacementServer.rows("works").stream().filter(w -> wid.equals(w.get("wid"))).findFirst().get();
    }

    /**
     * Builds the result the work picker would send: an "item" bean holding wid, uid, a title and a
     * path ending in the wid; JSONObject.put is why it throws.
     */
    private static Intent pickWork(String wid, String uid) throws Exception {
        return new Intent().putExtra("item", com.galnodor.beans.SimpleBean.JsonToObject(new org.json.JSONObject().put("wid", wid)
                .put("uid", uid).put("title", "月下独酌").put("path", "http://pages.example/" + wid)));
    }

    /**
     * Authors are searched by name and the chosen one opens with action "recite"; then 我的享播 turns
     * a picked work into a WebpageBrowse launch flagged for reciting, and the selector closes.
     */
    @Test
    public void authorsAreSearchedAndMyWorkIsOpenedToRecite() throws Exception {
        signUp("rec112");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        ReplacementServer.insert("authors", "auid", "88201", "uid", uid, "name", "李白甲", "info", "诗仙", "avatar", "", "browse", 0, "create_time", "2024-01-02 10:00:00");
        ReplacementServer.insert("authors", "auid", "88202", "uid", uid, "name", "杜甫甲", "info", "诗圣", "avatar", "", "browse", 0, "create_time", "2024-01-03 10:00:00");
        ResourceAudioActivity list = myRecordings(new Intent());
        click(list.findViewById(R.id.btn_online));
        Intent select = started(list);
        assertEquals(ReciteSelectAuthorActivity.class.getName(), select.getComponent().getClassName());
        ReciteSelectAuthorActivity pick = Robolectric.buildActivity(ReciteSelectAuthorActivity.class, select).setup().get();
        seen(pick.findViewById(R.id.selfRecyclerView), "李白甲");
        EditText search = (EditText) pick.findViewById(R.id.search_input);
        type(search, "杜甫");
        // The search runs on the keyboard's search action, not on each typed character.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        click((View) seen(pick.findViewById(R.id.selfRecyclerView), "杜甫甲").getParent());
        // After searching "杜甫" the other author is gone from the list.
        assertEquals(null, text(pick.findViewById(R.id.selfRecyclerView), "李白甲"));
        Intent author = started(pick);
        assertEquals("88202", author.getStringExtra("auid"));
        assertEquals("recite", author.getStringExtra("action"));

        click(pick.findViewById(R.id.menu_right)); // 我的
        choose("我的享播");
        shadowOf(pick).receiveResult(started(pick), Activity.RESULT_OK, pickWork("88203", uid));
        Intent page = started(pick);
        assertEquals(WebpageBrowse.class.getName(), page.getComponent().getClassName());
        assertEquals("yes", page.getStringExtra("recite"));
        assertEquals("http://pages.example/88203", page.getStringExtra("path"));
        assertTrue(pick.isFinishing());
    }

    /**
     * Reading a work page is recorded as two 4 s takes joined into one 8 s file, saved under the
     * work's title, uploaded, linked to the work and previewed.
     */
    @Test
    public void readingAWorkPageIsRecordedInTwoTakesSavedAndLinked() throws Exception {
        signUp("rec113");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        ReplacementServer.insert("works", "wid", "88301", "uid", uid, "status", "10", "ctype", 10, "title", "月下独酌", "path", "http://pages.example/88301");
        Intent fromAuthors = new Intent().putExtra("fkid", "88301").putExtra("path", "http://pages.example/88301").putExtra("title", "月下独酌")
                .putExtra("cover", "").putExtra("info", "").putExtra("recite", "yes"); // ReciteSelectAuthorActivity 我的享播
        WebpageBrowse page = Robolectric.buildActivity(WebpageBrowse.class, fromAuthors).setup().get();
        // 1600 ms of main-looper time pass so that the dialog press(CANCEL) needs is showing; its
        // negative button is 直接诵读.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
        press(CANCEL); // 直接诵读
        Intent intent = started(page);
        assertEquals(WebviewRecordingActivity.class.getName(), intent.getComponent().getClassName());
        WebviewRecordingActivity rec = Robolectric.buildActivity(WebviewRecordingActivity.class, intent).setup().get();
        click(rec.findViewById(R.id.layout_recording));
        micDrained();
        click(rec.findViewById(R.id.layout_recording)); // pause
        // micDrained resets the counter to -1 after each drain, so this second wait only passes
        // once the newly opened microphone has given its own 4 s.
        click(rec.findViewById(R.id.layout_recording)); // resume: a second take
        micDrained();
        // Joining runs behind the loading dialog, which is why saving waits for it to close.
        click(rec.findViewById(R.id.layout_recording)); // pause: the takes are joined
        waitFor("joined", () -> !rec.loadingDialog.isShow());
        click(rec.findViewById(R.id.btn_save));
        Dialog d = dialog();
        assertEquals("月下独酌", ((EditText) d.findViewById(R.id.audio_name)).getText().toString());
        press(OK);
        waitFor("saved", () -> ShadowDialog.getLatestDialog() != d && dialogMessage().contains("录音保存成功"));
        Map<String, Object> audio = ReplacementServer.rows("audios").stream().filter(a -> uid.equals(a.get("uid"))).findFirst().get();
        // Two takes of micSeconds 4 give 4 + 4 = 8 s.
        assertEquals(8, audio.get("len"));
        String url = (String) audio.get("url");
        // The uploaded bytes are written to a temp .mp3 so ffprobe can read them; integer division
        // turns e.g. 8023 ms into 8.
        assertEquals(8, probeMs(writeTemp(ReplacementServer.uploaded("recite", url.substring(url.lastIndexOf('/') + 1)))) / 1000);
        // The negative button of the success dialog is 关联享播; picking the same work writes this url
        // into its music column and then opens ClassicPreview.
        press(CANCEL); // 关联享播
        shadowOf(rec).receiveResult(started(rec), Activity.RESULT_OK, pickWork("88301", uid));
        waitFor("linked", () -> url.equals(work("88301").get("music")));
        assertEquals(ClassicPreview.class.getName(), started(rec).getComponent().getClassName());
    }

    /**
     * Copies bytes into a new temp file with an .mp3 suffix and returns its path for probeMs.
     */
    private static String writeTemp(byte[] data) throws Exception {
        java.io.File f = java.io.File.createTempFile("a11", ".mp3");
        java.nio.file.Files.write(f.toPath(), data);
        return f.getAbsolutePath();
    }

    /**
     * An 8 s recording is cut with a removed span: end before start, end past the length, and a
     * remainder under 5 s are refused before 2–3 is accepted; a header clip has a 3–60 s rule
     * instead.
     */
    @Test
    public void aRecordingIsCutWithinTheLimitsOfItsKind() throws Exception {
        // 8 s gives room for a valid cut: removing 2–3 still leaves 7 s, above the 5 s minimum.
        micSeconds = 8;
        signUp("rec116");
        ResourceAudioActivity list = myRecordings(new Intent());
        click(list.findViewById(R.id.btn_start));
        TextviewRecordingActivity rec = Robolectric.buildActivity(TextviewRecordingActivity.class, started(list)).setup().get();
        click(rec.findViewById(R.id.layout_recording));
        micDrained();
        click(rec.findViewById(R.id.layout_recording));
        click(rec.findViewById(R.id.btn_edit));
        Intent intent = started(rec);
        MusicCutActivity cut = Robolectric.buildActivity(MusicCutActivity.class, intent).setup().get();
        // The end seconds field shows the length zero-padded, "08" for 8 s; waiting on it means
        // the cutter has read the file.
        waitFor("length", () -> "08".equals(((EditText) cut.findViewById(R.id.end_ss)).getText().toString()));
        cutRange(cut, "5", "3");
        assertEquals("结束时间必须大于开始时间", lastToast());
        // 9 s is past the 8 s recording.
        cutRange(cut, "2", "9");
        assertTrue(lastToast().startsWith("结束时间不能大于"));
        // Removing 2–6 leaves 8 − 4 = 4 s, under the 5 s minimum.
        cutRange(cut, "2", "6");
        assertEquals("录音裁剪剩余最短不能少于5秒", lastToast());
        // Removing 2–3 leaves 8 − 1 = 7 s, so the cutter closes with its result.
        cutRange(cut, "2", "3");
        assertTrue(cut.isFinishing());
        shadowOf(rec).receiveResult(intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        waitFor("cut", () -> "裁剪拼接完毕".equals(lastToast()));
        // The joined file's path is read from the private field record_file to measure it.
        String file = org.robolectric.util.ReflectionHelpers.getField(rec, "record_file");
        assertEquals(7, probeMs(file) / 1000);

        // For function "header" the chosen span is what is kept: 0–2 keeps 2 s, under the 3 s
        // minimum, while the same screen later keeps 1–5 as a 4 s clip.
        MusicCutActivity header = Robolectric.buildActivity(MusicCutActivity.class, new Intent().putExtra("function", "header")
                .putExtra("mp3file", tone("h.mp3", 12).getAbsolutePath())).setup().get(); // MusicMaterialActivity 裁剪片头
        waitFor("length", () -> "12".equals(((EditText) header.findViewById(R.id.end_ss)).getText().toString()));
        cutRange(header, "0", "2");
        assertEquals("片头曲最长不能超过60秒，最短不能少于3秒", lastToast());
        // A refused header cut leaves the cutter open.
        assertTrue(!header.isFinishing());
    }

    /**
     * end_ms is set to 0 so the end is whole seconds and the limit checks depend only on the typed
     * seconds.
     */
    private static void cutRange(MusicCutActivity cut, String from, String to) {
        type(cut.findViewById(R.id.start_ss), from);
        type(cut.findViewById(R.id.end_ss), to);
        type(cut.findViewById(R.id.end_ms), "0");
        click(cut.findViewById(R.id.menu_right));
    }

    /** The signed-in user as a certified member (only the role is set). */
    private static void member() {
        XBApplication.getInstance().getHomeDataBean().getUser().setRole("10");
    }

    /**
     * Content view of the newest popup window, where the settings, history and save panels are
     * shown.
     */
    private static View popup() {
        return shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView();
    }

    /**
     * A 4 s wav in the chat app's download folder is listed, refused for a non-member (who is sent
     * to AuthEditActivity), then converted and uploaded once the role is set, and appears in my
     * list.
     */
    @Test
    public void aPhoneRecordingIsConvertedUploadedByMembersOnly() throws Exception {
        signUp("rec114");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The file goes into the folder under external storage that AudioSelectActivity lists
        // here.
        java.io.File wechat = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "tencent/MicroMsg/Download");
        wechat.mkdirs();
        java.nio.file.Files.copy(tone("访谈.wav", 4).toPath(), new java.io.File(wechat, "访谈.wav").toPath());
        ResourceAudioActivity list = myRecordings(new Intent());
        click(list.findViewById(R.id.menu_right)); // 上传
        press(OK);
        Intent intent = started(list);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, intent).setup().get();
        click((View) seen(select.findViewById(R.id.listview), "访谈.wav").getParent());
        choose("上传");
        // Refusal both shows a toast and starts the member certification screen.
        assertEquals("非享播会员不能上传音频，会员认证后才可以上传", lastToast());
        assertEquals(com.galnodor.activity.classic.other.AuthEditActivity.class.getName(), started(select).getComponent().getClassName());

        // member() changes only the signed-in user's role, and the next upload attempt is
        // accepted.
        member();
        click((View) seen(select.findViewById(R.id.listview), "访谈.wav").getParent());
        choose("上传");
        // The conversion finishes before the details dialog appears; that dialog is known by its
        // label_upload view.
        waitFor("converted", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.label_upload) != null);
        Dialog d = dialog();
        // The uploader label reads 朗诵者 here, matching the "langsong" function the saved row gets.
        assertEquals("朗诵者", ((android.widget.TextView) d.findViewById(R.id.label_upload)).getText().toString());
        type(d.findViewById(R.id.audio_name), "访谈节选");
        type(d.findViewById(R.id.audio_author), "王五");
        press(OK);
        waitFor("uploaded", select::isFinishing);
        Intent result = shadowOf(select).getResultIntent();
        Map<String, Object> audio = audio(result.getStringExtra("muid"));
        assertEquals("王五", audio.get("singer"));
        assertEquals("langsong", audio.get("function"));
        // The 4 s wav is stored with len 4.
        assertEquals(4, audio.get("len"));
        String url = result.getStringExtra("url");
        assertNotNull(ReplacementServer.uploaded("music", url.substring(url.lastIndexOf('/') + 1)));
        // The selector's captured result is handed back to the list, which then asks for the work
        // to be linked and reloads.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, result);
        assertTrue(dialogMessage().contains("请关联享播图文"));
        seen(list.findViewById(R.id.recyclerView), "访谈节选");
    }

    /**
     * The selector asks for READ_EXTERNAL_STORAGE on start and lists phone audio only after the
     * grant arrives.
     */
    @Test
    public void phoneAudioIsListedOnceReadingStorageIsGranted() throws Exception {
        signUp("rec114g");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AudioSelectActivity select = Robolectric.buildActivity(AudioSelectActivity.class, new Intent()).setup().get();
        String read = android.Manifest.permission.READ_EXTERNAL_STORAGE;
        // The request is the first permission of the last request made on start.
        assertEquals(read, shadowOf(select).getLastRequestedPermission().requestedPermissions[0]);
        java.io.File download = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Download");
        download.mkdirs(); // readable only once the grant is in
        java.nio.file.Files.copy(tone("朗读.wav", 2).toPath(), new java.io.File(download, "朗读.wav").toPath());
        shadowOf(XBApplication.getInstance()).grantPermissions(read);
        select.onRequestPermissionsResult(0, new String[]{read}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        seen(select.findViewById(R.id.listview), "朗读.wav");
        // Only the one wav copied into Download is listed.
        assertEquals(1, ((android.widget.ListView) select.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /**
     * Publishing unchanged is refused; then a 5 s background track is mixed into a 12 s voice, a
     * version is saved and listed, and publishing uploads a 12 s file and keeps original on the
     * voice.
     */
    @Test
    public void aRecordingIsMixedWithMusicVersionedAndPublished() throws Exception {
        String voice = tone("v.mp3", 12).getAbsolutePath();
        ComposeActivity compose = beautify("rec115", "88501", "春晓", voice, 12);
        click(compose.findViewById(R.id.menu_right)); // 发布
        // Nothing has been mixed yet, so there is nothing to publish.
        assertEquals("未做修改，无需发布", lastToast());
        click(compose.findViewById(R.id.music_bg));
        Intent music = started(compose);
        assertEquals("bg", music.getStringExtra("function"));
        // The music picker's result carries the track in "music_url"; the settings popup opens
        // after it.
        shadowOf(compose).receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("music_url", tone("bg.mp3", 5).getAbsolutePath()));
        View settings = popup();
        type(settings.findViewById(R.id.piantou), "0");
        type(settings.findViewById(R.id.pianwei), "0");
        click(settings.findViewById(R.id.menu_right_layout)); // 合成
        choose("完整录音合成");
        // lsvolume was left empty, which fails the 100–1000 range check.
        assertEquals("请输入合法朗诵音量（100~1000）", lastToast());
        type(settings.findViewById(R.id.lsvolume), "100");
        click(settings.findViewById(R.id.menu_right_layout));
        choose("完整录音合成");
        waitFor("mixed", () -> "音乐合成处理完毕".equals(lastToast()));
        // The mix keeps the voice's 12 s even though the background track is 5 s.
        assertEquals(12, probeMs(compose.composeVoiceUrl) / 1000);

        click(compose.findViewById(R.id.music_history));
        // The version title is typed in a dialog and shown again in the history popup.
        choose("保存当前版本");
        type(dialog().findViewById(R.id.edit_title), "配乐版");
        press(OK);
        click(compose.findViewById(R.id.music_history));
        choose("查看历史版本");
        seen(popup(), "配乐版");
        // The history popup is closed so the publish button can be tapped.
        shadowOf(XBApplication.getInstance()).getLatestPopupWindow().dismiss();

        click(compose.findViewById(R.id.menu_right)); // 发布
        waitFor("published", compose::isFinishing);
        assertEquals("88501", shadowOf(compose).getResultIntent().getStringExtra("muid"));
        String url = (String) audio("88501").get("url");
        assertEquals(12, probeMs(writeTemp(ReplacementServer.uploaded("recite", url.substring(url.lastIndexOf('/') + 1)))) / 1000);
        assertEquals(12, audio("88501").get("len"));
        // Publishing replaces url but leaves original as the voice path set by beautify.
        assertEquals(voice, audio("88501").get("original"));
    }

    /**
     * A trial of the first 20 s must not leave the 20 s trial as the working file: after it,
     * composeVoiceUrl still measures the full 30 s.
     */
    @Test
    public void aTrialMixLeavesTheFullRecordingToWorkOn() throws Exception {
        ComposeActivity compose = beautify("rec115t", "88502", "登鹳雀楼", tone("v.mp3", 30).getAbsolutePath(), 30);
        click(compose.findViewById(R.id.music_bg));
        shadowOf(compose).receiveResult(started(compose), Activity.RESULT_OK, new Intent().putExtra("music_url", tone("bg.mp3", 5).getAbsolutePath()));
        View settings = popup();
        type(settings.findViewById(R.id.piantou), "0");
        type(settings.findViewById(R.id.pianwei), "0");
        type(settings.findViewById(R.id.lsvolume), "100");
        click(settings.findViewById(R.id.menu_right_layout)); // 合成
        // The trial is acknowledged with OK (知道了) before it runs.
        choose("试听前20秒");
        press(OK); // 知道了
        // The trial first moves composeVoiceUrl off prevComposeVoiceUrl.
        waitFor("trial cut", () -> !compose.composeVoiceUrl.equals(compose.prevComposeVoiceUrl));
        waitFor("trial mixed", () -> compose.composeVoiceUrl.equals(compose.prevComposeVoiceUrl) || "特效生成完毕".equals(lastToast()));
        // 30 s, not 20, shows the working file is the full recording.
        assertEquals(30, probeMs(compose.composeVoiceUrl) / 1000);
    }

    /**
     * The recording under beautification is joined to my own work at once and to another member's
     * work after the right password; both works get the voice path as music.
     */
    @Test
    public void theRecordingBeingBeautifiedIsJoinedToAWork() throws Exception {
        String voice = tone("v.mp3", 3).getAbsolutePath();
        ComposeActivity compose = beautify("rec115j", "88503", "望庐山瀑布", voice, 3);
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        ReplacementServer.insert("users", "uid", "88505", "nick", "文友", "avatar", "", "_passwd", com.galnodor.utils.PhoneUtils.md5("their1"));
        ReplacementServer.insert("works", "wid", "88504", "uid", uid, "status", "20", "ctype", 10, "title", "我的图文", "path", "http://x/88504");
        ReplacementServer.insert("works", "wid", "88506", "uid", "88505", "status", "20", "ctype", 10, "title", "文友图文", "path", "http://x/88506");
        // selected is called directly with the bean a work picker would return, skipping that
        // picker.
        compose.selected(com.galnodor.beans.SimpleBean.JsonToObject(new org.json.JSONObject().put("wid", "88504").put("uid", uid)), "", "");
        waitFor("own work joined", () -> voice.equals(work("88504").get("music")));
        compose.selected(com.galnodor.beans.SimpleBean.JsonToObject(new org.json.JSONObject().put("wid", "88506").put("uid", "88505")), "", "");
        // "their1" matches the md5 stored for 88505.
        type(dialog().findViewById(R.id.input), "their1");
        click(dialog().findViewById(R.id.submit));
        waitFor("their work joined", () -> voice.equals(work("88506").get("music")));
    }

    /**
     * Header clips are shown as name(len秒); a non-owner cannot unset 精选 or delete, but can favour;
     * my list then shows favourites and my own clip, which is renamed and deleted; a search in the
     * shared list picks a clip; and the bg screen's search button leads to the upload selector.
     */
    @Test
    public void musicMaterialIsFavouredRenamedDeletedAndPicked() throws Exception {
        signUp("rec117");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        String clip = tone("m.mp3", 12).getAbsolutePath();
        ReplacementServer.insert("users", "uid", "88701", "nick", "乐友", "avatar", "");
        // Each row is muid, uid, name, good: one marked good by another user, one of mine not
        // marked, one by another user not marked.
        Object[][] materials = {{"88702", "88701", "晨曲", "yes"}, {"88703", uid, "我的片头", "no"}, {"88704", "88701", "夜曲", "no"}};
        for (Object[] m : materials) {
            ReplacementServer.insert("audios", "muid", m[0], "uid", m[1], "name", m[2], "singer", "乐友", "url", clip, "original", clip, "len", 12,
                    "function", "header", "good", m[3], "status", "10", "dtime", "2024-01-02 10:00:00", "create_time", "2024-01-02 10:00:00");
        }
        MusicMaterialActivity material = Robolectric.buildActivity(MusicMaterialActivity.class,
                new Intent().putExtra("function", "header").putExtra("action", "select")).setup().get(); // ComposeActivity 添加片头音乐
        View rows = material.findViewById(R.id.selfRecyclerView);
        // Only the clip marked "yes" shows on opening, not the unmarked one by the same user.
        click(seen(rows, "晨曲(12秒)"));
        assertEquals(null, text(rows, "夜曲(12秒)"));
        choose("取消精选");
        // The clip is another user's, so removing 精选 is refused.
        assertEquals("暂无权限设置精选", lastToast());
        click(seen(rows, "晨曲(12秒)"));
        choose("删除音乐");
        assertEquals("你无权删除该音乐", lastToast());
        click(seen(rows, "晨曲(12秒)"));
        choose("添加收藏");
        // A favourite is a music_favs row pairing my uid with the clip's muid.
        waitFor("favoured", () -> ReplacementServer.rows("music_favs").stream().anyMatch(f -> uid.equals(f.get("uid")) && "88702".equals(f.get("muid"))));

        // My list shows the favoured clip and my own clip but not 夜曲.
        click(material.findViewById(R.id.btn_myfav));
        seen(rows, "晨曲(12秒)");
        click(seen(rows, "我的片头(12秒)"));
        assertEquals(null, text(rows, "夜曲(12秒)"));
        choose("修改名称");
        // The new name is typed into the popup and confirmed with its menu_right_layout.
        type(popup().findViewById(R.id.audio_name), "新片头");
        click(popup().findViewById(R.id.menu_right_layout)); // 完成
        waitFor("renamed", () -> "新片头".equals(audio("88703").get("name")));
        click(seen(rows, "新片头(12秒)"));
        choose("删除音乐");
        press(OK);
        waitFor("deleted", () -> audio("88703") == null);

        click(material.findViewById(R.id.btn_share));
        awaitReplies(); // the shared list shows before the person searches it
        type(material.findViewById(R.id.search_input), "夜");
        click(material.findViewById(R.id.go_search));
        click(seen(rows, "夜曲(12秒)"));
        // The search "夜" leaves only 夜曲.
        assertEquals(null, text(rows, "晨曲(12秒)"));
        choose("选中片头");
        waitFor("picked", material::isFinishing);
        // Picking a header returns its url in "header_url", here the tone file path.
        assertEquals(clip, shadowOf(material).getResultIntent().getStringExtra("header_url"));

        MusicMaterialActivity online = Robolectric.buildActivity(MusicMaterialActivity.class,
                new Intent().putExtra("function", "bg").putExtra("action", "select")).setup().get();
        click(online.findViewById(R.id.btn_search)); // 上传: the online search is for members
        assertEquals(AudioSelectActivity.class.getName(), started(online).getComponent().getClassName());
        // Tapping the search button left the favourites tab checked and started the upload
        // selector instead.
        assertTrue(((android.widget.RadioButton) online.findViewById(R.id.btn_myfav)).isChecked());
    }

    /**
     * Cutting 1–5 s from another member's 12 s header clip makes a 4 s clip saved under my uid
     * with function "header", while the source row keeps its name.
     */
    @Test
    public void aCutOfAnotherMembersMaterialIsSavedAsMyClip() throws Exception {
        signUp("rec117b");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        String clip = tone("c.mp3", 12).getAbsolutePath();
        ReplacementServer.insert("audios", "muid", "88711", "uid", "88701", "name", "晨钟", "singer", "乐友", "url", clip, "original", clip, "len", 12,
                "function", "header", "good", "yes", "status", "10", "dtime", "2024-01-02 10:00:00", "create_time", "2024-01-02 10:00:00");
        MusicMaterialActivity material = Robolectric.buildActivity(MusicMaterialActivity.class,
                new Intent().putExtra("function", "header").putExtra("action", "select")).setup().get();
        click(seen(material.findViewById(R.id.selfRecyclerView), "晨钟(12秒)"));
        choose("裁剪片头");
        // The cutter starts only after a later step, so the test waits until a started intent is
        // queued before taking it.
        waitFor("cutter", () -> shadowOf(material).peekNextStartedActivity() != null);
        Intent intent = started(material);
        MusicCutActivity cut = Robolectric.buildActivity(MusicCutActivity.class, intent).setup().get();
        waitFor("length", () -> "12".equals(((EditText) cut.findViewById(R.id.end_ss)).getText().toString()));
        // For a header cut the chosen span is kept: 5 − 1 = 4 s.
        cutRange(cut, "1", "5");
        shadowOf(material).receiveResult(intent, Activity.RESULT_OK, shadowOf(cut).getResultIntent());
        waitFor("faded", () -> "特效生成完毕".equals(lastToast()));
        View save = popup();
        // A name of only a space counts as empty.
        type(save.findViewById(R.id.audio_name), " ");
        click(save.findViewById(R.id.btn_save));
        assertEquals("请输入片头名称", lastToast());
        type(save.findViewById(R.id.audio_name), "晨钟片头");
        click(save.findViewById(R.id.btn_save));
        waitFor("saved", () -> ReplacementServer.rows("audios").stream().anyMatch(a -> "晨钟片头".equals(a.get("name"))));
        Map<String, Object> mine = ReplacementServer.rows("audios").stream().filter(a -> "晨钟片头".equals(a.get("name"))).findFirst().get();
        assertEquals(uid, mine.get("uid"));
        assertEquals("header", mine.get("function"));
        // The kept span 1–5 gives len 4.
        assertEquals(4, mine.get("len"));
        // The saved clip is a new row; the source clip 88711 keeps its name.
        assertEquals("晨钟", audio("88711").get("name"));
    }
}
