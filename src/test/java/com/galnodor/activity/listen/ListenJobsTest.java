/*
 * Robolectric tests drive the reader-column screens against ReplacementServer. Rows are seeded
 * with column and entry, the screens are opened and tapped, and assertions read both the
 * RecyclerView rows and the stored tables. A column is a listens row keyed by auid, and each of
 * its works is a listen_docs row whose album field holds that auid, so deleting a column is
 * checked against both tables. Every test logs in first, so seeded columns belong to the current
 * user, and it waits on replies with waitFor before asserting.
 */
package com.galnodor.activity.listen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.setting.SettingTestBase;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import stubs.server.ReplacementServer;

/** My reader columns and a reader column's page. */
public class ListenJobsTest extends SettingTestBase {
    /**
     * Used as the column introduction. The create test shows that a short text is refused with a
     * 32-character minimum, while this one (35 characters) is accepted, so it must stay at least
     * that long.
     */
    static final String SUMMARY = "每周朗读一首唐诗，配以古琴，带你走进诗人的山水与心事，欢迎收听与分享。";

    /**
     * Seeds a column owned by uid, with a fresh auid from newPhone(). It returns the inserted map,
     * which callers use to read auid back for intents, row lookups and entries.
     */
    static Map<String, Object> column(String uid, String name) {
        return ReplacementServer.insert("listens", "auid", newPhone(), "uid", uid, "name", name, "avatar", "http://x/c.jpg", "cover",
                "http://x/c.jpg", "info", SUMMARY, "browse", 0, "create_time", now());
    }

    /**
     * Links a work to a column by copying the column's auid into album and the work's wid into
     * wid. Nothing here checks for duplicates, and the duplicate test relies on that to seed an
     * existing entry.
     */
    static void entry(Map<String, Object> column, Map<String, Object> work) {
        ReplacementServer.insert("listen_docs", "album", column.get("auid"), "wid", work.get("wid"), "create_time", now());
    }

    @Test
    public void readerColumnsAreCreatedFilledEditedAndDeleted() throws Exception {
        // The newPhone() suffix makes the name unique to this run, so the later lookup of listens
        // by name finds only the row this test creates.
        String me = login(), name = "夜读" + newPhone();
        Map<String, Object> w = work(me, "春江花月夜");
        MineListenActivity mine = open(MineListenActivity.class, new Intent());
        menu(mine); // 添加
        EditAlbumListenActivity create = follow(mine, EditAlbumListenActivity.class);
        type(create.findViewById(R.id.name), name);
        type(create.findViewById(R.id.info), "唐诗");
        // The first save has neither a cover nor a long enough introduction, and the toast shows
        // the cover check runs first.
        menu(create);
        assertEquals("请设置专辑封面", lastToast());
        click(create.findViewById(R.id.cover));
        pickAndCrop(create);
        // The next save must wait until the upload has put an http URL into the screen's json;
        // only then does the cover check pass and the length check come up.
        waitFor("cover uploaded", () -> create.json.optString("cover").startsWith("http"));
        menu(create);
        assertEquals("专辑介绍最少要求32个字", lastToast());
        type(create.findViewById(R.id.info), SUMMARY);
        menu(create);
        // A successful save finishes the edit screen, which is the only sign the test waits on
        // before reading the stored row.
        waitFor("saved", create::isFinishing);
        String auid = (String) stored("listens", "name", name).get("auid");
        // The row was found by name; this checks that the server stored the logged-in user as its
        // owner.
        assertEquals(me, stored("listens", "auid", auid).get("uid"));

        // A fresh list screen is opened so the new column is loaded from the server rather than
        // relying on the first screen to refresh.
        MineListenActivity again = open(MineListenActivity.class, new Intent());
        RecyclerView list = (RecyclerView) again.findViewById(R.id.recyclerView);
        click(rowOf(list, "auid", auid));
        choose(1); // 添加作品
        pickWork(again, w);
        // The row's info text starts with the work count, so "1篇作品" confirms the picked work
        // reached the column.
        waitFor("added", () -> text(rowOf(list, "auid", auid), R.id.info).startsWith("1篇作品"));
        click(rowOf(list, "auid", auid));
        choose(2); // 修改专辑
        EditAlbumListenActivity edit = follow(again, EditAlbumListenActivity.class);
        assertEquals("修改专辑", text(edit, R.id.title_txt));
        type(edit.findViewById(R.id.name), name + "·秋");
        menu(edit);
        // The rename is checked in the stored row, not on screen, so it waits until the server
        // holds the new name.
        waitFor("renamed", () -> (name + "·秋").equals(stored("listens", "auid", auid).get("name")));
        click(rowOf(list, "auid", auid));
        choose(3); // 删除专辑
        // Deletion asks for confirmation, and positive() accepts it.
        positive();
        waitFor("deleted", () -> !values(list, "auid").contains(auid));
        assertNull(stored("listens", "auid", auid));
        // Deleting the column must also remove its listen_docs entries; a null lookup by album
        // shows none are left.
        assertNull(stored("listen_docs", "album", auid));
    }

    @Test
    public void myColumnsEmptyOnceTheLastIsDeletedOnAnotherScreen() throws Exception {
        Map<String, Object> only = column(login(), "独读");
        MineListenActivity mine = open(MineListenActivity.class, new Intent());
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        click(rowOf(list, "auid", only.get("auid")));
        choose(2); // 修改专辑
        // The edit intent is captured but never launched, so the first list screen still expects a
        // result from it.
        Intent edit = started(mine);
        MineListenActivity other = open(MineListenActivity.class, new Intent());
        click(rowOf(other.findViewById(R.id.recyclerView), "auid", only.get("auid")));
        choose(3); // 删除专辑
        positive();
        // The second screen deletes the only column, leaving the first screen showing a row that
        // no longer exists.
        waitFor("deleted", () -> values(other.findViewById(R.id.recyclerView), "auid").isEmpty());
        shadowOf(mine).receiveResult(edit, Activity.RESULT_CANCELED, null); // back from the edit screen reloads the list
        // Reloading must reach the empty state, since the deleted column was the user's last.
        waitFor("emptied", () -> values(list, "auid").isEmpty());
    }

    @Test
    public void aReaderColumnPageAddsRemovesAndSharesItsWorks() throws Exception {
        String me = login();
        Map<String, Object> column = column(me, "晨读"), old = work(me, "将进酒"), added = work(me, "蜀道难");
        entry(column, old);
        // The "add" action marks the page as opened by the column owner, which enables the add
        // menu and the remove choice used below.
        ListenMainActivity page = open(ListenMainActivity.class, new Intent().putExtra("album", (String) column.get("auid"))
                .putExtra("action", "add")); // as 查看专辑 of my column opens it
        RecyclerView list = (RecyclerView) page.findViewById(R.id.selfRecyclerView);
        // The seeded work must be listed first, and awaitReplies then drains the remaining first
        // replies, so the reloads they cause don't change the list under the assertions.
        rowOf(list, "wid", old.get("wid"));
        awaitReplies(); // the page's other first replies, which reload the list
        assertEquals("晨读", text(page, R.id.title_txt));
        // Row 0 of the page's list carries the column introduction rather than a work.
        assertEquals(SUMMARY, text(row(list, 0), R.id.info));
        menu(page); // 添加
        pickWork(page, added);
        // Two wids means the picked work was added next to the seeded one.
        waitFor("added", () -> values(list, "wid").size() == 2);
        click(rowOf(list, "wid", old.get("wid")));
        choose(1); // 从专辑中移除
        // Only the added work may remain, and the stored entry for the old work must be gone.
        waitFor("removed", () -> values(list, "wid").equals(Collections.singletonList(added.get("wid"))));
        assertNull(stored("listen_docs", "wid", old.get("wid")));

        // Without the "add" action the page opens as a visitor would see it.
        ListenMainActivity visit = open(ListenMainActivity.class, new Intent().putExtra("album", (String) column.get("auid")));
        click(rowOf(visit.findViewById(R.id.selfRecyclerView), "wid", added.get("wid")));
        // Tapping a work starts WebpageBrowse; the test reads only the started intent, not that
        // screen.
        assertEquals(WebpageBrowse.class.getName(), started(visit).getComponent().getClassName());
        menu(visit); // 分享
        assertTrue(popup() instanceof SharePopup && popup().isShowing());
    }

    @Test
    public void aWorkIsInAReaderColumnOnceAndAdminsFeatureColumns() throws Exception {
        String me = login();
        Map<String, Object> column = column(me, "午读"), w = work(me, "登高");
        entry(column, w);
        // Opened in owner mode, as in the test above, so the add menu is there.
        ListenMainActivity page = open(ListenMainActivity.class, new Intent().putExtra("album", (String) column.get("auid")).putExtra("action", "add"));
        rowOf(page.findViewById(R.id.selfRecyclerView), "wid", w.get("wid"));
        menu(page);
        pickWork(page, w);
        // The work is already an entry of this column, so adding it again is refused with a toast.
        waitFor("refused", () -> "该作品已在专栏中".equals(lastToast()));

        // The admin session sees a feature item on the right menu, labelled "加精" until tapped and
        // "去精" after.
        admin();
        ListenMainActivity admin = open(ListenMainActivity.class, new Intent().putExtra("album", (String) column.get("auid")));
        waitFor("admin menu", () -> "加精".equals(text(admin, R.id.menu_right)));
        menu(admin);
        waitFor("featured", () -> "去精".equals(text(admin, R.id.menu_right)));
        // Featuring is stored as ftype "10" on the column row.
        assertEquals("10", stored("listens", "auid", column.get("auid")).get("ftype"));
    }
}
