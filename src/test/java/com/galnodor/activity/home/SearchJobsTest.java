/*
 * Exercises the search and picker screens under Robolectric against ReplacementServer. Each test
 * seeds rows on the server, opens a screen, then searches, switches tabs or scrolls. It then taps
 * a result row and checks either the activity that row starts or the result intent the screen
 * finishes with. Keywords end in a fresh newPhone() value, so a search only matches rows seeded by
 * the same test. pick and tab wait for the screen's flag to clear before acting, so each step sees
 * the rows of its own request; row, search, choose and the other shared helpers come from
 * HomeJobsTest.
 */
package com.galnodor.activity.home;

import static com.galnodor.activity.home.HomeJobsTest.admin;
import static com.galnodor.activity.home.HomeJobsTest.answer;
import static com.galnodor.activity.home.HomeJobsTest.assertStarted;
import static com.galnodor.activity.home.HomeJobsTest.button;
import static com.galnodor.activity.home.HomeJobsTest.choose;
import static com.galnodor.activity.home.HomeJobsTest.data;
import static com.galnodor.activity.home.HomeJobsTest.main;
import static com.galnodor.activity.home.HomeJobsTest.me;
import static com.galnodor.activity.home.HomeJobsTest.now;
import static com.galnodor.activity.home.HomeJobsTest.open;
import static com.galnodor.activity.home.HomeJobsTest.row;
import static com.galnodor.activity.home.HomeJobsTest.search;
import static com.galnodor.activity.home.HomeJobsTest.stored;
import static com.galnodor.activity.home.HomeJobsTest.text;
import static com.galnodor.activity.home.HomeJobsTest.user;
import static com.galnodor.activity.home.HomeJobsTest.values;
import static com.galnodor.activity.home.HomeJobsTest.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.activity.author.AuthorMainActivity;
import com.galnodor.activity.bbs.BbsEditActivity;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.listen.ListenMainActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.beans.SimpleBean;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;

/** Search and work pickers. */
public class SearchJobsTest extends AppTestBase {
    /**
     * Runs after every test and overwrites the server's social_admin constant, so a value written
     * during one test does not reach the next one.
     */
    @After
    public void noAdmins() {
        ReplacementServer.setConst("social_admin", "");
    }


    /** Searches key and opens the row whose item has key field = value. */
    static void pick(SearchAllActivity search, String key, String field, Object value) {
        // A search that is still running could answer after this one is typed and replace its
        // rows, so the method first waits for flag to clear.
        waitFor("idle search", () -> !search.flag);
        search(search.search_input, key);
        // The rows shown before this search's reply may hold the same item at another position.
        waitFor("search " + key, () -> !search.flag);
        // row finds the shown row by a field of its bound data rather than by position, so the
        // order of results does not matter.
        click(row(search.recyclerView, field, value).findViewById(R.id.item));
    }

    /**
     * Switches the result tab by clicking its button, but only once no search is running, for the
     * same reason as in pick.
     */
    static void tab(SearchAllActivity search, int button) {
        waitFor("idle search", () -> !search.flag);
        click(search.findViewById(button));
    }

    /**
     * Seeds a column row in the given table (the tests use listens and authors), keyed by a fresh
     * auid and owned by a user named 栏主; the keyword tests search by its name.
     */
    static Map<String, Object> column(String table, String name) {
        return ReplacementServer.insert(table, "auid", newPhone(), "uid", user("栏主").get("uid"), "name", name, "avatar", "http://x/a.jpg",
                "info", "", "browse", "0", "create_time", now());
    }

    @Test
    public void homeSearchFindsUsersGroupsWorksAndColumns() {
        signUp("find1");
        // id is a fresh value appended to every seeded name, so each keyword below only finds this
        // test's rows.
        String id = newPhone();
        Map<String, Object> friend = user("文友" + id), w = work(friend.get("uid"), "诗" + id);
        Map<String, Object> group = ReplacementServer.insert("groups", "grpid", newPhone(), "uid", friend.get("uid"), "name", "社" + id,
                "logo", "http://x/l.jpg", "tag", "", "status", "10", "create_time", now());
        Map<String, Object> reader = column("listens", "诵" + id), author = column("authors", "著" + id);
        MainActivity main = main();
        click(main.findViewById(R.id.main_search));
        Intent intent = started(main);
        // The main screen's search button asks for tab 10, which the screen shows as the friend
        // tab checked below.
        assertEquals(10, intent.getIntExtra("tab", 0));
        SearchAllActivity search = open(SearchAllActivity.class, intent);
        assertTrue(search.btnFriend.isChecked());
        // An empty keyword is refused with a toast and no request is made.
        search(search.search_input, "");
        assertEquals("请输入关键字后搜索", lastToast());
        pick(search, "文友" + id, "uid", friend.get("uid"));
        assertStarted(search, UserMainActivity.class, "taid", (String) friend.get("uid"));

        tab(search, R.id.btn_group);
        // Group result rows carry the group's grpid under the key auid, so the row is looked up by
        // that field.
        pick(search, "社" + id, "auid", group.get("grpid"));
        assertStarted(search, GroupCircleActivity.class, "grpid", (String) group.get("grpid"));
        tab(search, R.id.btn_galnodor);
        pick(search, "诗" + id, "wid", w.get("wid"));
        // A work row's title is the work title followed by the author's nick in parentheses, e.g.
        // 诗123(文友123) for id 123.
        assertEquals(w.get("title") + "(文友" + id + ")", text(row(search.recyclerView, "wid", w.get("wid")), R.id.title));
        assertStarted(search, WebpageBrowse.class, "fkid", (String) w.get("wid"));
        tab(search, R.id.btn_reader);
        pick(search, "诵" + id, "auid", reader.get("auid"));
        assertStarted(search, ListenMainActivity.class, "album", (String) reader.get("auid"));
        tab(search, R.id.btn_author);
        pick(search, "著" + id, "auid", author.get("auid"));
        assertStarted(search, AuthorMainActivity.class, "auid", (String) author.get("auid"));

        waitFor("idle search", () -> !search.flag);
        // A keyword nothing matches leaves the list empty and shows the nodata view.
        search(search.search_input, "无此作者" + id);
        waitFor("no result", () -> search.nodata.getVisibility() == View.VISIBLE);
    }

    @Test
    public void chatAndNoticePickersReturnTheChosenKey() {
        signUp("pick1");
        String id = newPhone();
        Map<String, Object> w = work(user("作者").get("uid"), "链" + id);
        // Opened from a chat, the screen starts on the works tab and a tapped row offers 选中 to
        // return it instead of opening it.
        SearchAllActivity search = open(SearchAllActivity.class, new Intent().putExtra("from", "MessageChatActivity"));
        assertTrue(search.btnGalnodor.isChecked());
        pick(search, "链" + id, "wid", w.get("wid"));
        choose("选中");
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(w.get("wid"), shadowOf(search).getResultIntent().getStringExtra("key"));
        // ctype tells the caller what kind of key was returned: 30 for a work here, 10 for a user
        // below, the same codes the tab extra uses.
        assertEquals(30, shadowOf(search).getResultIntent().getIntExtra("ctype", 0));

        Map<String, Object> friend = user("友" + id);
        SearchAllActivity notice = open(SearchAllActivity.class, new Intent().putExtra("from", "NotifyEditActivity"));
        tab(notice, R.id.btn_friend);
        pick(notice, "友" + id, "uid", friend.get("uid"));
        // From the notice editor a row offers both 查看, which opens the user page, and 选中, which
        // returns the user; the row is tapped again for the second choice.
        choose("查看");
        assertStarted(notice, UserMainActivity.class, "taid", (String) friend.get("uid"));
        click(row(notice.recyclerView, "uid", friend.get("uid")).findViewById(R.id.item));
        choose("选中");
        assertEquals(friend.get("uid"), shadowOf(notice).getResultIntent().getStringExtra("key"));
        assertEquals(10, shadowOf(notice).getResultIntent().getIntExtra("ctype", 0));
    }

    @Test
    public void adminsFeatureEditAndDeleteSearchResultsWithAReason() {
        // admin signs in with rights that add 精选, 编辑 and 删除 to a work row's menu.
        admin("find2");
        String id = newPhone();
        Map<String, Object> author = user("作者");
        Map<String, Object> w = work(author.get("uid"), "管" + id), gone = work(author.get("uid"), "删" + id);
        SearchAllActivity search = open(SearchAllActivity.class, new Intent().putExtra("tab", 30));
        pick(search, "管" + id, "wid", w.get("wid"));
        // Featuring a work sets its good column to yes on the server.
        choose("精选");
        waitFor("featured", () -> "设置成功".equals(lastToast()));
        assertEquals("yes", stored("works", "wid", w.get("wid")).get("good"));
        click(row(search.recyclerView, "wid", w.get("wid")).findViewById(R.id.item));
        choose("编辑");
        Intent edit = started(search);
        assertEquals(ClassicEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(w.get("wid"), edit.getStringExtra("wid"));

        pick(search, "删" + id, "wid", gone.get("wid"));
        choose("删除");
        button(AlertDialog.BUTTON_POSITIVE);
        // Confirming the delete asks for a reason; an empty one is refused with a toast and the
        // dialog waits for another answer.
        answer("");
        assertEquals("请输入删除原因", lastToast());
        answer("抄袭");
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        assertNull(stored("works", "wid", gone.get("wid")));
        // The delete also stores a notice for the work's author whose info is the given reason.
        assertTrue(ReplacementServer.rows("notices").stream().anyMatch(n -> author.get("uid").equals(n.get("uid")) && "抄袭".equals(n.get("info"))));

        // Both work pickers offer the same admin delete; they differ only in the id of their list
        // view.
        for (Class<? extends BaseActivity> picker : new Class[]{SearchXBActivity.class, SelectXBActivity.class}) {
            Map<String, Object> bad = work(author.get("uid"), "违" + id);
            // Clears the earlier 删除成功 toast, so the wait below can only pass on this iteration's
            // delete.
            ShadowToast.reset();
            // Each iteration seeds its own work, so the row tapped has not been deleted by a
            // previous pass.
            BaseActivity screen = open(picker, new Intent().putExtra("uid", (String) author.get("uid")));
            click(row(screen.findViewById(picker == SearchXBActivity.class ? R.id.recyclerView : R.id.selfRecyclerView), "wid", bad.get("wid"))
                    .findViewById(R.id.item));
            choose("删除");
            button(AlertDialog.BUTTON_POSITIVE);
            answer("违规");
            waitFor("deleted", () -> "删除成功".equals(lastToast()));
            assertNull(stored("works", "wid", bad.get("wid")));
        }
    }

    @Test
    public void workPickerSearchesPagesAndReturnsTheWork() {
        signUp("link1");
        String id = newPhone();
        Map<String, Object> author = user("作者");
        // Seeds 21 works for the author plus w below, 22 in all, so with 20 rows to a page the
        // list needs a second, partial page.
        for (int i = 0; i < 21; i++) {
            work(author.get("uid"), "页" + id + "-" + i);
        }
        // other has the same title but belongs to the signed-in user, so the search below shows
        // whether results are limited to the uid extra.
        Map<String, Object> w = work(author.get("uid"), "连" + id), other = work(me(), "连" + id);
        SearchXBActivity link = open(SearchXBActivity.class, new Intent().putExtra("uid", (String) author.get("uid")));
        RecyclerView list = link.recyclerView;
        waitFor("first page", () -> data(list).size() == 20);
        for (int page = 2; page <= 3; page++) { // the second page brings the rest, the third is empty and ends the list
            waitFor("idle search", () -> !link.flag);
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            // Advances the main looper's clock so the scroll and the page request it sets off can
            // run before the next pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        waitFor("end of list", () -> "没有更多了".equals(lastToast()));
        // 20 rows from the first page plus 2 from the second give 22.
        assertEquals(22, data(list).size());

        waitFor("idle search", () -> !link.flag);
        search(link.search_input, "连" + id);
        waitFor("found", () -> values(list, "wid").contains(w.get("wid")) && data(list).size() == 1);
        assertFalse(values(list, "wid").contains(other.get("wid"))); // only the given user's works
        click(row(list, "wid", w.get("wid")).findViewById(R.id.item));
        choose("选中");
        Intent result = shadowOf(link).getResultIntent();
        assertEquals(w.get("wid"), result.getStringExtra("wid"));
        assertEquals(w.get("path"), result.getStringExtra("path"));
        // The result carries the work both as plain wid and path extras and as a serialized
        // SimpleBean whose fkid is the wid.
        assertEquals(w.get("wid"), ((SimpleBean) result.getSerializableExtra("item")).getFkid());
        assertTrue(link.isFinishing());

        // Without a uid extra, and opened from ResourceAudioActivity, the screen shows the title
        // 关联享播.
        SearchXBActivity fresh = open(SearchXBActivity.class, new Intent().putExtra("from", "ResourceAudioActivity"));
        assertEquals("关联享播", text(fresh.getWindow().getDecorView(), R.id.title_txt));
        waitFor("idle search", () -> !fresh.flag);
        search(fresh.search_input, "无此作品" + id);
        waitFor("nothing found", () -> fresh.nodata.getVisibility() == View.VISIBLE);
        click(fresh.findViewById(R.id.menu_right)); // 新建
        // The menu's 新建 button opens the work editor with no extra to check.
        assertStarted(fresh, ClassicEditActivity.class, null, null);
    }

    @Test
    public void selectPickerListsTheUsersWorksAndReturnsOne() {
        signUp("sel1");
        Map<String, Object> mine = work(me(), "我的"), theirs = work(user("别人").get("uid"), "别人的");
        SelectXBActivity select = open(SelectXBActivity.class, new Intent().putExtra("uid", me()));
        View list = select.findViewById(R.id.selfRecyclerView);
        click(row(list, "wid", mine.get("wid")).findViewById(R.id.item));
        // Only the works of the user in the uid extra are listed, so the other user's work is
        // absent.
        assertFalse(values(list, "wid").contains(theirs.get("wid")));
        choose("选中");
        assertEquals(mine.get("wid"), shadowOf(select).getResultIntent().getStringExtra("wid"));
        assertTrue(select.isFinishing());

        SelectXBActivity advert = open(SelectXBActivity.class, new Intent().putExtra("from", "VoteEditActivity"));
        assertEquals("选择广告链接", text(advert.getWindow().getDecorView(), R.id.title_txt));
        click(advert.findViewById(R.id.menu_right)); // 新建
        // Opened from VoteEditActivity the picker is titled 选择广告链接, and 新建 starts the editor for a
        // result with request code RESULT_REFRESH.
        assertEquals(SelectXBActivity.RESULT_REFRESH, shadowOf(advert).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void selectPickerEmptiesTheListForASearchWithoutHits() {
        signUp("sel2");
        Map<String, Object> mine = work(me(), "我的");
        SelectXBActivity select = open(SelectXBActivity.class, new Intent().putExtra("uid", me()));
        View list = select.findViewById(R.id.selfRecyclerView);
        // Confirms the work is listed before searching, so the empty list below comes from the
        // search and not from a list that never loaded.
        row(list, "wid", mine.get("wid"));
        search(select.findViewById(R.id.search_input), "无此作品" + newPhone());
        waitFor("no hits shown", () -> data(list).isEmpty());
    }

    @Test
    public void topicPickerListsMyPostsAndReturnsOne() {
        signUp("topic1");
        String id = newPhone();
        // Two posts share the title; only the signed-in user's post should be listed.
        Map<String, Object> post = ReplacementServer.insert("bbs", "bbsid", newPhone(), "uid", me(), "grpid", "", "title", "帖" + id,
                "content", "内容", "cover", "", "path", "http://x/b.html", "create_time", now());
        Map<String, Object> theirs = ReplacementServer.insert("bbs", "bbsid", newPhone(), "uid", user("别人").get("uid"), "grpid", "",
                "title", "帖" + id, "content", "内容", "cover", "", "path", "", "create_time", now());
        SearchTopicActivity topics = open(SearchTopicActivity.class, new Intent());
        waitFor("idle search", () -> !topics.flag);
        search(topics.search_input, "帖" + id);
        View item = row(topics.recyclerView, "bbsid", post.get("bbsid"));
        assertFalse(values(topics.recyclerView, "bbsid").contains(theirs.get("bbsid")));
        click(item.findViewById(R.id.item));
        choose("选中");
        SimpleBean picked = (SimpleBean) shadowOf(topics).getResultIntent().getSerializableExtra("item");
        // The returned SimpleBean carries the post's bbsid as fkid and its title.
        assertEquals(post.get("bbsid"), picked.getFkid());
        assertEquals("帖" + id, picked.getTitle());
        click(topics.findViewById(R.id.menu_right)); // 新建
        // 新建 opens the post editor.
        assertStarted(topics, BbsEditActivity.class, null, null);
    }
}
