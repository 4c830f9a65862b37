/*
 * Tests author columns: searching for them, picking them, opening and filling them, creating and
 * editing them, featuring them, and choosing a writer album for a caller. The author and entry
 * helpers insert column rows and column-to-work links straight into the replacement server. Some
 * screens receive the chosen column through the shared XBApplication.object1 slot rather than an
 * intent. For that reason, the tests clear this slot before opening an author's main page. Results
 * are checked against the shown lists, the toasts, the started intents and the stored rows.
 */
package com.galnodor.activity.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.setting.SettingTestBase;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.ReplacementServer;

/** Author columns, their editors and the writer-album picker. */
public class AuthorJobsTest extends SettingTestBase {
    /**
     * This intro is 34 characters long, just over the 32-character minimum that the editor's toast
     * demands, so it both fills stored columns and passes that check.
     */
    static final String INTRO = "盛唐边塞诗人，诗风雄奇瑰丽，尤长于七言歌行，写尽西域风光与军旅生活。";

    static Map<String, Object> author(String editor, String name) {
        // Every column starts with browse 0 and ftype "20"; other tests expect opening the page to
        // raise browse to 1, and featuring to change ftype to "10".
        return ReplacementServer.insert("authors", "auid", newPhone(), "uid", editor, "name", name, "avatar", "http://x/a.jpg", "info", INTRO,
                "browse", 0, "ftype", "20", "create_time", now());
    }

    static void entry(Map<String, Object> author, Map<String, Object> work) {
        // The link row has its own fresh id; the column's id goes in "album" and the work's id in
        // "wid", which is how a later test finds which column holds a work.
        ReplacementServer.insert("author_docs", "auid", newPhone(), "album", author.get("auid"), "wid", work.get("wid"), "create_time", now());
    }

    @Test
    public void authorColumnsAreSearchedPickedOpenedAndFilledByTheirEditor() throws Exception {
        // Both names end in the same fresh id, so searching for that id returns exactly these two
        // columns even though they have different editors.
        String me = login(), id = newPhone();
        Map<String, Object> mine = author(me, "李白" + id), other = author(user("编辑"), "杜甫" + id), w = work(me, "静夜思");
        // The "select" action makes the list a picker, titled differently, whose row choice
        // returns the column's id.
        MineAuthorActivity picker = open(MineAuthorActivity.class, new Intent().putExtra("action", "select")); // as PublishActivity asks
        assertEquals("选择作者", text(picker, R.id.title_txt));
        RecyclerView found = (RecyclerView) picker.findViewById(R.id.recyclerView);
        settled(picker);
        search(picker.findViewById(R.id.search_input), id);
        waitFor("both", () -> values(found, "auid").size() == 2);
        click(rowOf(found, "auid", other.get("auid")));
        choose(1); // 选中作者
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(other.get("auid"), shadowOf(picker).getResultIntent().getStringExtra("auid"));

        // Without an action, the screen lists only the logged-in user's own columns, so the other
        // editor's column from above is absent.
        MineAuthorActivity columns = open(MineAuthorActivity.class, new Intent()); // as MineFragment opens it
        assertEquals("原创作者", text(columns, R.id.title_txt));
        RecyclerView list = (RecyclerView) columns.findViewById(R.id.recyclerView);
        waitFor("mine only", () -> values(list, "auid").equals(Collections.singletonList(mine.get("auid"))));
        click(rowOf(list, "auid", mine.get("auid")));
        choose(2); // 添加作品
        pickWork(columns, w);
        // The row's info text starts with the work count once the pick has been stored.
        waitFor("added", () -> text(rowOf(list, "auid", mine.get("auid")), R.id.info).startsWith("1篇作品"));
        assertEquals(mine.get("auid"), stored("author_docs", "wid", w.get("wid")).get("album"));
        click(rowOf(list, "auid", mine.get("auid")));
        choose(0); // 查看主页
        assertEquals(AuthorMainActivity.class.getName(), started(columns).getComponent().getClassName());
        // The main page is not given the column as an extra; the test expects it in
        // XBApplication.object1 as JSON with the column's auid.
        assertEquals(mine.get("auid"), ((JSONObject) XBApplication.getInstance().object1).optString("auid"));
    }

    @Test
    public void anAuthorIsCreatedWithAvatarAndIntroThenEditedAndDeleted() throws Exception {
        String me = login(), name = "王维" + newPhone();
        MineAuthorActivity columns = open(MineAuthorActivity.class, new Intent());
        menu(columns); // 添加
        AuthorEditActivity create = follow(columns, AuthorEditActivity.class);
        assertEquals("新建作者", text(create, R.id.title_txt));
        type(create.findViewById(R.id.nick), name);
        type(create.findViewById(R.id.info), "山水田园诗人");
        menu(create);
        // The avatar is checked before the intro length, so the short intro only draws its own
        // toast once an avatar has been uploaded.
        assertEquals("请设置作者头像", lastToast());
        click(create.findViewById(R.id.avatar));
        pickAndCrop(create);
        // The upload finishes asynchronously; the editor's json gains an http avatar address only
        // when it is done.
        waitFor("avatar uploaded", () -> create.json.optString("avatar").startsWith("http"));
        menu(create);
        assertEquals("作者介绍至少要求32个字", lastToast());
        type(create.findViewById(R.id.info), INTRO);
        menu(create);
        // A successful save closes the editor, so finishing is what marks the save as complete.
        waitFor("saved", create::isFinishing);
        Map<String, Object> saved = stored("authors", "name", name);
        assertEquals(me, saved.get("uid"));
        assertTrue(String.valueOf(saved.get("avatar")).startsWith("http"));

        RecyclerView list = (RecyclerView) open(MineAuthorActivity.class, new Intent()).findViewById(R.id.recyclerView);
        click(rowOf(list, "auid", saved.get("auid")));
        choose(1); // 编辑作者
        AuthorEditActivity edit = open(AuthorEditActivity.class, new Intent());
        assertEquals("修改作者", text(edit, R.id.title_txt));
        type(edit.findViewById(R.id.nick), name + "居士");
        menu(edit);
        waitFor("renamed", () -> (name + "居士").equals(stored("authors", "auid", saved.get("auid")).get("name")));
        click(rowOf(list, "auid", saved.get("auid")));
        choose(3); // 删除作者
        // The deletion is confirmed from both sides: the list drops the id and the stored row is
        // gone.
        waitFor("deleted", () -> !values(list, "auid").contains(saved.get("auid")));
        assertNull(stored("authors", "auid", saved.get("auid")));
    }

    @Test
    public void anAuthorColumnShowsItsWorksWhichItsEditorAddsAndRemoves() throws Exception {
        String me = login();
        Map<String, Object> column = author(me, "岑参"), old = work(me, "白雪歌"), added = work(me, "走马川");
        entry(column, old);
        // Clears the shared slot so that no column left by earlier steps reaches this page; it
        // must load the column from the auid extra.
        XBApplication.getInstance().object1 = null;
        AuthorMainActivity page = open(AuthorMainActivity.class, new Intent().putExtra("auid", (String) column.get("auid"))
                .putExtra("action", "search")); // as BaseActivity.previewAuthor opens it
        RecyclerView list = (RecyclerView) page.findViewById(R.id.selfRecyclerView);
        // Called only for its lookup, so the old work's row is shown before the header texts are
        // read.
        rowOf(list, "wid", old.get("wid"));
        assertEquals("岑参", text(page, R.id.title_txt));
        assertEquals(INTRO, text(page, R.id.info));
        // Opening the page counts one browse, raising the stored value from 0 to 1.
        assertEquals("1", String.valueOf(stored("authors", "auid", column.get("auid")).get("browse")));

        menu(page); // 添加
        pickWork(page, added);
        waitFor("added", () -> values(list, "wid").size() == 2 && values(list, "wid").contains(added.get("wid")));
        click(rowOf(list, "wid", old.get("wid")));
        choose(0); // 查看作品
        assertEquals(WebpageBrowse.class.getName(), started(page).getComponent().getClassName());
        click(rowOf(list, "wid", old.get("wid")));
        choose(1); // 取消原创
        positive();
        waitFor("removed", () -> "取消成功".equals(lastToast()));
        // The removed work leaves the list at once, and its link row is deleted from the store.
        assertEquals(Collections.singletonList(added.get("wid")), values(list, "wid"));
        assertNull(stored("author_docs", "wid", old.get("wid")));
        // Row 0 is the column header, not a work.
        click(row(list, 0).findViewById(R.id.layout_nick)); // the header shares the column
        assertTrue(popup() instanceof SharePopup && popup().isShowing());

        XBApplication.getInstance().object1 = null;
        AuthorMainActivity recite = open(AuthorMainActivity.class, new Intent().putExtra("auid", (String) column.get("auid"))
                .putExtra("action", "recite")); // as the recitation's author picker opens it
        click(rowOf(recite.findViewById(R.id.selfRecyclerView), "wid", added.get("wid")));
        choose(1); // 选中朗诵
        Intent read = started(recite);
        assertEquals(WebpageBrowse.class.getName(), read.getComponent().getClassName());
        assertEquals("yes", read.getStringExtra("recite"));
    }

    @Test
    public void aWorkIsInAColumnOnceAndAdminsFeatureColumns() throws Exception {
        String me = login();
        Map<String, Object> column = author(me, "高适"), w = work(me, "燕歌行");
        entry(column, w);
        MineAuthorActivity columns = open(MineAuthorActivity.class, new Intent());
        click(rowOf(columns.findViewById(R.id.recyclerView), "auid", column.get("auid")));
        choose(2); // 添加作品
        pickWork(columns, w);
        // The work was linked by entry above, so adding it again is refused with a toast.
        waitFor("refused", () -> "该作品已在作者专栏中".equals(lastToast()));

        // As an admin the page shows a feature label; one press flips it and changes the stored
        // ftype from "20" to "10".
        admin();
        XBApplication.getInstance().object1 = null;
        AuthorMainActivity page = open(AuthorMainActivity.class, new Intent().putExtra("auid", (String) column.get("auid")));
        rowOf(page.findViewById(R.id.selfRecyclerView), "wid", w.get("wid"));
        assertEquals("加精", text(page, R.id.menu_right));
        menu(page);
        waitFor("featured", () -> "去精".equals(text(page, R.id.menu_right)));
        assertEquals("10", stored("authors", "auid", column.get("auid")).get("ftype"));
    }

    @Test
    public void aWriterAlbumIsSearchedViewedAndPicked() { // nothing starts it
        login();
        String id = newPhone();
        Map<String, Object> album = author(user("编辑"), "王昌龄" + id);
        // The rname extra starts the screen with a search for that name, which matches only the
        // column made above.
        PartySelectAuthorActivity picker = open(PartySelectAuthorActivity.class, new Intent().putExtra("rname", "王昌龄" + id));
        assertEquals("选择作品专辑", text(picker, R.id.title_txt));
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.selfRecyclerView);
        waitFor("found", () -> values(list, "auid").equals(Collections.singletonList(album.get("auid"))));
        click(rowOf(list, "auid", album.get("auid")));
        choose(0); // 查看
        Intent view = started(picker);
        assertEquals(AuthorMainActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(album.get("auid"), view.getStringExtra("auid"));
        click(rowOf(list, "auid", album.get("auid")));
        choose(1); // 选中
        // Choosing finishes the picker at once, with the column's id in the result.
        assertTrue(picker.isFinishing());
        assertEquals(album.get("auid"), shadowOf(picker).getResultIntent().getStringExtra("auid"));
    }
}
