/*
 * Tests of group recitation (hesong) against the ReplacementServer tables `hesongs`,
 * `hesong_parts`, `hesong_joiners`, `works`, `users` and `audios`. The helpers seed rows with ids
 * taken from one shared counter, read rows back by key, open screens and wait for a screen's
 * loading dialog to close. Each test signs up first, and `me()` then reads the logged-in uid from
 * the application. The tests cover the mine, joined and material tabs, creating a hesong from
 * material, contributing and deleting, and viewing a material. They also cover creating a hesong
 * on a work and managing its reciters, splitting the text and assigning a reciter, recording a
 * part, composing the chorus, and choosing from the material list.
 */
package com.galnodor.activity.hesong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.recite.AudioTestBase;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.utils.QiniuUtils;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.ReplacementServer;

/** Group recitation (合诵). */
public class HesongJobsTest extends AudioTestBase {
    /**
     * Every helper id (uids, hsids, part ids, wids) comes from this counter, so within a run ids
     * never repeat: 900000001, 900000002 and so on.
     */
    private static final AtomicLong IDS = new AtomicLong(900000000);

    /** Another member, as sign-up stores one. */
    private static String user(String nick) {
        // Only uid, nick and an empty avatar are stored.
        String uid = String.valueOf(IDS.incrementAndGet());
        ReplacementServer.insert("users", "uid", uid, "nick", nick, "avatar", "");
        return uid;
    }

    private static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /** A hesong of owner stored as earlier calls store one, with a part per text (joiners: uid, nick, mp3 triples). */
    private static String hesong(String owner, String title, String material, String[] texts, String... joiners) {
        // For nine-digit ids such as 900000001, the day digit in `create_time` is 9 % 9 + 1 = 1,
        // so these hesongs share one creation day.
        String hsid = String.valueOf(IDS.incrementAndGet());
        ReplacementServer.insert("hesongs", "auid", hsid, "uid", owner, "title", title, "wid", "", "material", material,
                "create_time", "2024-03-0" + (hsid.length() % 9 + 1) + " 10:00:00");
        for (int i = 0; i < texts.length; i++) {
            List<Object> js = new ArrayList<>();
            // The joiners are flat triples: part i takes joiners[3i..3i+2], but only if all three
            // values exist. With three joiners, part 0 gets one joiner and part 1 gets an empty
            // list, since 1*3+2 = 5 is not below 3.
            if (i * 3 + 2 < joiners.length) {
                Map<String, Object> j = new java.util.LinkedHashMap<>();
                j.put("uid", joiners[i * 3]);
                j.put("nick", joiners[i * 3 + 1]);
                j.put("mp3", joiners[i * 3 + 2]);
                js.add(j);
            }
            // Each part starts with an empty `mp3`. Its `joiners` list is stored as Java objects,
            // which tests later read back as List and Map.
            ReplacementServer.insert("hesong_parts", "auid", String.valueOf(IDS.incrementAndGet()), "hsid", hsid, "txt", texts[i], "mp3", "", "joiners", js);
        }
        return hsid;
    }

    private static Map<String, Object> row(String table, String key, Object value) {
        // Returns the first row whose key equals value, or null. value must not be null, because
        // `equals` is called on it.
        return ReplacementServer.rows(table).stream().filter(r -> value.equals(r.get(key))).findFirst().orElse(null);
    }

    private static List<Map<String, Object>> parts(String hsid) {
        // Parts come back in stored order, which the tests treat as the order of the text.
        return ReplacementServer.rows("hesong_parts").stream().filter(p -> hsid.equals(p.get("hsid"))).collect(Collectors.toList());
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private static void loaded(Activity a) {
        // Reads the screen's private `loadingDialog` field by reflection and waits until the
        // dialog is no longer showing.
        waitFor("loaded", () -> !((com.widget.dialog.LoadingDialog) org.robolectric.util.ReflectionHelpers.getField(a, "loadingDialog")).isShow());
        // Idling the main looper for 100 ms lets the lists lay out, so their rows exist before a
        // lookup.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame: lists lay out
    }

    private static View item(Activity a, String text) {
        View v = text(a.getWindow().getDecorView(), text);
        // A missing text fails the test, with the text itself as the message.
        assertNotNull(text, v);
        return v;
    }

    private static View rowOf(Activity a, String text) {
        // The text view's parent is taken as the row that the list handles taps on.
        return (View) item(a, text).getParent();
    }

    @Test
    public void listsMineJoinedAndMaterialThenCreatesContributesAndDeletes() {
        String other = user("甲");
        String material = hesong(other, "将进酒素材", "yes", new String[]{"君不见", "黄河之水"});
        String joined = hesong(other, "别人的合诵", "", new String[]{"一段"});
        signUp("hs1b");
        // This join row is what places "joined" in the user's joined tab.
        ReplacementServer.insert("hesong_joiners", "hsid", joined, "uid", me(), "create_time", "2024-03-01 10:00:00");
        String mine = hesong(me(), "我的合诵", "", new String[]{"两段"});

        HesongListActivity list = open(HesongListActivity.class, new Intent()); // MainActivity panel 合诵
        loaded(list);
        // The user's own hesong row marks itself with 我发起的 at the end of its time text.
        assertTrue(((TextView) ((View) item(list, "我的合诵").getParent()).findViewById(R.id.create_time)).getText().toString().endsWith("我发起的"));
        click(list.findViewById(R.id.btn_join));
        loaded(list);
        assertNotNull(text(list.findViewById(R.id.selfRecyclerView), "别人的合诵"));
        assertNull(text(list.findViewById(R.id.selfRecyclerView), "我的合诵"));
        click(list.findViewById(R.id.btn_material));
        loaded(list);
        click(rowOf(list, "将进酒素材"));
        Intent view = started(list);
        assertEquals(material, view.getStringExtra("auid"));
        // Returning the chosen material's auid makes the list create a hesong from it. The request
        // replies asynchronously, so the test waits for the editor to be started.
        shadowOf(list).receiveResult(view, Activity.RESULT_OK, new Intent().putExtra("auid", material));
        waitFor("editor", () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent edit = started(list);
        assertEquals(HesongEditActivity.class.getName(), edit.getComponent().getClassName());
        Map<String, Object> created = row("hesongs", "auid", edit.getStringExtra("hsid"));
        assertEquals(me(), created.get("uid"));
        // The new hesong records the material's auid in `_from` and copies the material's part
        // texts, starting with 君不见.
        assertEquals(material, created.get("_from"));
        assertEquals("君不见", parts(edit.getStringExtra("hsid")).get(0).get("txt"));
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("action", "save")); // the editor closes
        loaded(list);

        click(rowOf(list, "我的合诵"));
        // Contributing sets the hesong's `material` to "yes" on the server.
        choose("贡献素材");
        waitFor("contributed", () -> "提交成功".equals(lastToast()));
        assertEquals("yes", row("hesongs", "auid", mine).get("material"));
        click(rowOf(list, "我的合诵"));
        choose("删除合颂");
        // Deleting asks for confirmation first. After the delete, the row is gone both from the
        // table and from the list.
        press(OK);
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        assertNull(row("hesongs", "auid", mine));
        assertNull(text(list.findViewById(R.id.selfRecyclerView), "我的合诵"));
    }

    @Test
    public void materialTextIsShownAndChosen() {
        signUp("hs2");
        String material = hesong(me(), "静夜思", "yes", new String[]{"床前明月光", "疑是地上霜"});
        MaterialViewActivity view = open(MaterialViewActivity.class, new Intent().putExtra("auid", material));
        loaded(view);
        assertEquals("静夜思", ((TextView) view.findViewById(R.id.title_txt)).getText().toString());
        assertNotNull(item(view, "疑是地上霜"));
        // The confirm button returns the shown material's auid with RESULT_OK.
        click(view.findViewById(R.id.menu_right));
        assertEquals(Activity.RESULT_OK, shadowOf(view).getResultCode());
        assertEquals(material, shadowOf(view).getResultIntent().getStringExtra("auid"));

        // Without an `auid` extra, the screen shows a toast and finishes.
        MaterialViewActivity none = open(MaterialViewActivity.class, new Intent());
        assertEquals("未传递必须参数", lastToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void createsAHesongOnAWorkAndManagesItsReciters() {
        String reciter = user("乙");
        signUp("hs3b");
        String wid = String.valueOf(IDS.incrementAndGet());
        // The work's text separates its lines with `<br>`.
        ReplacementServer.insert("works", "wid", wid, "uid", me(), "status", "20", "title", "春江花月夜", "info", "春江潮水连海平<br>海上明月共潮生",
                "create_time", "2024-03-01 10:00:00", "update_time", "2024-03-01 10:00:00");
        HesongListActivity list = open(HesongListActivity.class, new Intent());
        click(list.findViewById(R.id.icon_add));
        HesongEditActivity edit = open(HesongEditActivity.class, started(list));
        // The bottom bar stays hidden until the hesong has been created.
        assertEquals(View.GONE, edit.findViewById(R.id.bottombar).getVisibility());
        click(edit.findViewById(R.id.menu_right));
        waitFor("refusal", () -> "合诵标题不能为空".equals(lastToast()));
        click(edit.findViewById(R.id.wid));
        Intent pick = started(edit);
        assertEquals(SearchXBActivity.class.getName(), pick.getComponent().getClassName());
        // The work picked on the search screen comes back as a `wid` extra.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("wid", wid));
        type(edit.findViewById(R.id.title), "花月合诵");
        click(edit.findViewById(R.id.menu_right));
        waitFor("created", () -> "创建成功请继续".equals(lastToast()));
        loaded(edit);
        String hsid = (String) row("hesongs", "title", "花月合诵").get("auid");
        assertEquals(wid, row("hesongs", "auid", hsid).get("wid"));
        // Once created, the hesong is linked to the work, the bottom bar shows, and the owner is
        // listed as a reciter.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.bottombar).getVisibility());
        seen(edit.findViewById(R.id.selfRecyclerView), nick());

        // Inserting the join row directly stands for a join made elsewhere.
        ReplacementServer.insert("hesong_joiners", "hsid", hsid, "uid", reciter, "create_time", "2024-03-01 10:00:00"); // joined from a chat card
        HesongEditActivity again = open(HesongEditActivity.class, new Intent().putExtra("hsid", hsid).putExtra("title", "花月合诵"));
        loaded(again);
        androidx.recyclerview.widget.RecyclerView reciters = (androidx.recyclerview.widget.RecyclerView) again.findViewById(R.id.selfRecyclerView);
        // The two items are the owner and the joined reciter.
        assertEquals(2, reciters.getAdapter().getItemCount());
        // Scrolling binds the second row so it can be found by its nick.
        reciters.scrollToPosition(1);
        String reciterNick = "乙";
        click(((View) seen(again.findViewById(R.id.selfRecyclerView), reciterNick).getParent()).findViewById(R.id.btn_delete));
        press(OK);
        // The wait ends once no joiner row for this hsid remains.
        waitFor("removed", () -> row("hesong_joiners", "hsid", hsid) == null);
        awaitReplies(); // the removal's reply starts the list's reload
        loaded(again);
        assertNull(text(again.findViewById(R.id.selfRecyclerView), reciterNick));
    }

    private static String nick() {
        return (String) row("users", "uid", me()).get("nick");
    }

    @Test
    public void splitsTheTextAssignsAReciterAndSaves() {
        String reciter = user("丙");
        signUp("hs4b");
        String wid = String.valueOf(IDS.incrementAndGet());
        // This work's text separates its lines with `\n`, and the split screen later shows each
        // line.
        ReplacementServer.insert("works", "wid", wid, "uid", me(), "status", "20", "title", "登鹳雀楼", "info", "白日依山尽\n黄河入海流",
                "create_time", "2024-03-01 10:00:00", "update_time", "2024-03-01 10:00:00");
        // The hesong starts with no parts, so the split screen builds them from the work's text.
        String hsid = hesong(me(), "登楼", "", new String[0]);
        HesongEditActivity edit = open(HesongEditActivity.class, new Intent().putExtra("hsid", hsid).putExtra("title", "登楼"));
        loaded(edit);
        click(edit.findViewById(R.id.wid));
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent().putExtra("wid", wid));
        click(edit.findViewById(R.id.btn_edit));
        HesongSplitActivity split = open(HesongSplitActivity.class, started(edit));
        loaded(split);
        assertNull(text(split.getListView(), "白日依山尽")); // the editor has not saved the work link yet
        click(edit.findViewById(R.id.menu_right));
        waitFor("saved", () -> wid.equals(row("hesongs", "auid", hsid).get("wid")));
        // Reopened after the save, the split screen finds the linked work's lines.
        split = open(HesongSplitActivity.class, new Intent().putExtra("hsid", hsid).putExtra("title", "登楼"));
        loaded(split);
        assertNotNull(text(split.getListView(), "黄河入海流"));
        HesongSplitActivity s = split;
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the list view room to create
        // its rows before they are looked up.
        s.getListView().measure(0, 0);
        click(text(s.getListView(), "未分配朗诵者（点这指定）"));
        Intent pick = started(s);
        // Tapping an unassigned part starts a picker with `action` "select". The returned nick
        // then replaces the label, followed by 点这变更.
        assertEquals("select", pick.getStringExtra("action"));
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("uid", reciter).putExtra("nick", "诵者甲").putExtra("avatar", ""));
        seen(s.getListView(), "诵者甲（点这变更）");
        click(text(s.getListView(), "黄河入海流"));
        Intent input = started(s);
        HesongInputActivity in = open(HesongInputActivity.class, input);
        type(in.findViewById(R.id.hesong), "黄河入海流（合）");
        click(in.findViewById(R.id.menu_save));
        // The input screen's result is handed to the split screen, which replaces the line with
        // the edited text.
        shadowOf(s).receiveResult(input, Activity.RESULT_OK, shadowOf(in).getResultIntent());
        seen(s.getListView(), "黄河入海流（合）");
        s.backClick();
        assertEquals("不保存修改内容直接退出么？", dialogMessage());
        press(OK); // 取消: stay
        click(s.findViewById(R.id.menu_save));
        waitFor("parts saved", () -> "保存成功".equals(lastToast()));
        List<Map<String, Object>> saved = parts(hsid);
        // The two lines become two parts. The first carries the assigned reciter and the second
        // carries the edited text, and the screen finishes after saving.
        assertEquals(2, saved.size());
        assertEquals(reciter, ((Map<?, ?>) ((List<?>) saved.get(0).get("joiners")).get(0)).get("uid"));
        assertEquals("黄河入海流（合）", saved.get(1).get("txt"));
        assertTrue(s.isFinishing());
    }

    @Test
    public void reciterRecordsAndSavesTheirPart() {
        String owner = user("丁");
        signUp("hs5b");
        // The single part has the user as its joiner with an empty mp3, so the record button
        // offers a first recording (按这录音).
        String hsid = hesong(owner, "合诵五", "", new String[]{"我的这一段"}, me(), nick(), "");
        ReplacementServer.insert("hesong_joiners", "hsid", hsid, "uid", me(), "create_time", "2024-03-01 10:00:00");
        // The hesong main screen reads its hesong from the application's `object1`, not from
        // intent extras.
        XBApplication.getInstance().object1 = new JSONObject(row("hesongs", "auid", hsid));
        HesongMainActivity main = open(HesongMainActivity.class, new Intent());
        loaded(main);
        assertEquals("按这录音", ((TextView) main.findViewById(R.id.btn_record)).getText().toString());
        click(main.findViewById(R.id.layout_record));
        Intent intent = started(main);
        RecordingActivity rec = open(RecordingActivity.class, intent);
        assertEquals("我的这一段", ((TextView) rec.findViewById(R.id.recite_text)).getText().toString());
        click(rec.findViewById(R.id.layout_recording));
        // The microphone input is drained between the tap that starts recording and the tap that
        // stops it.
        micDrained();
        click(rec.findViewById(R.id.layout_recording));
        click(rec.findViewById(R.id.btn_save));
        waitFor("part saved", () -> rec.isFinishing());
        Map<?, ?> joiner = (Map<?, ?>) ((List<?>) parts(hsid).get(0).get("joiners")).get(0);
        String mp3 = (String) joiner.get("mp3");
        // The saved joiner gets a length of 4.0 and an mp3 URL. The URL's file name is found among
        // the uploads under "recite".
        assertEquals(4.0, ((Number) joiner.get("len")).doubleValue(), 0);
        assertNotNull(ReplacementServer.uploaded("recite", mp3.substring(mp3.lastIndexOf('/') + 1)));
        // The recorder's result is handed back to the main screen, whose button then offers a
        // re-recording (按这重录).
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(rec).getResultIntent());
        loaded(main);
        assertEquals("按这重录", ((TextView) main.findViewById(R.id.btn_record)).getText().toString());
    }

    @Test
    public void recordingShowsThePartWithoutItsVoiceMark() {
        signUp("hs5c");
        String hsid = hesong(me(), "合诵五", "", new String[]{"（男）白日依山尽"});
        Intent intent = new Intent().putExtra("hsid", hsid).putExtra("auid", (String) parts(hsid).get(0).get("auid"))
                .putExtra("txt", "（男）白日依山尽").putExtra("joiners", "[]");
        RecordingActivity rec = open(RecordingActivity.class, intent);
        // The leading （男） mark is stripped from the text shown for reciting.
        assertEquals("白日依山尽", ((TextView) rec.findViewById(R.id.recite_text)).getText().toString());
    }

    private static String upload(String name) throws Exception {
        // The key is a random UUID without dashes plus ".mp3". The upload must succeed, and the
        // full recite URL built from the key is returned.
        String key = UUID.randomUUID().toString().replace("-", "") + ".mp3";
        assertTrue(new UploadManager().syncPut(tone(name, 2), key, QiniuUtils.getInstance().getReciteToken().getToken(), null).isOK());
        return QiniuUtils.getInstance().getFullRecite(key);
    }

    @Test
    public void ownerComposesTheChorusIntoMyRecordings() throws Exception {
        String reciter = user("戊");
        signUp("hs6b");
        // This hesong's only part has no joiner, so composing is refused with a toast that lists
        // the unassigned text.
        String lonely = hesong(me(), "缺人", "", new String[]{"没人读"});
        XBApplication.getInstance().object1 = new JSONObject(row("hesongs", "auid", lonely));
        HesongMainActivity none = open(HesongMainActivity.class, new Intent());
        loaded(none);
        click(none.findViewById(R.id.menu_right));
        assertTrue(lastToast().startsWith("以下文字未指定朗诵者"));

        // Each of the two parts has one joiner, the user or the other reciter, with an uploaded
        // mp3.
        String hsid = hesong(me(), "合诵六", "", new String[]{"第一段", "第二段"}, me(), nick(), upload("p1.mp3"), reciter, "乙", upload("p2.mp3"));
        XBApplication.getInstance().object1 = new JSONObject(row("hesongs", "auid", hsid));
        HesongMainActivity main = open(HesongMainActivity.class, new Intent());
        loaded(main);
        click(main.findViewById(R.id.menu_right)); // 开始合成
        // Composing is done once the hesong has a stored `mp3` and the loading dialog has closed.
        waitFor("composed", () -> row("hesongs", "auid", hsid).get("mp3") != null && !main.loadingDialog.isShow());
        waitFor("next step", () -> dialogMessage().contains("录音合成完毕"));
        Map<String, Object> h = row("hesongs", "auid", hsid);
        assertEquals(4, h.get("len"));
        // The composed file is also stored as an `audios` row, named after the hesong's title and
        // owned by the user.
        Map<String, Object> audio = row("audios", "url", h.get("mp3"));
        assertEquals("合诵六", audio.get("name"));
        assertEquals(me(), audio.get("uid"));
        // The dialog's cancel button, labelled 好的, opens ResourceAudioActivity.
        press(CANCEL); // 好的
        assertEquals(ResourceAudioActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void materialListShowsHotAndNewAndReturnsTheChoice() {
        signUp("hs7");
        String older = hesong(me(), "旧素材", "yes", new String[]{"甲"});
        // This second hesong is not material, so only the first one can appear in the material
        // list.
        hesong(me(), "从旧素材来", "", new String[]{"乙"});
        MaterialListActivity list = open(MaterialListActivity.class, new Intent());
        loaded(list);
        assertNotNull(item(list, "旧素材"));
        list.loadMore(); // the end of the hot list is reached before the tab switch
        loaded(list);
        click(list.findViewById(R.id.btn_new));
        loaded(list);
        click(rowOf(list, "旧素材"));
        // Choosing 选中 on a row returns that material's auid with RESULT_OK.
        choose("选中");
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(older, shadowOf(list).getResultIntent().getStringExtra("auid"));
    }
}
