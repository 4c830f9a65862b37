/*
 * Robolectric tests that drive the group notice, forum, hall-of-fame, ranking, group-list,
 * member-picker and recording-export screens against rows seeded into ReplacementServer. Each test
 * seeds users, groups, members and posts through the inherited helpers and the local ones below.
 * It then opens a screen with an Intent and acts on its views, menus and dialogs. Finally it
 * checks the next started Intent, the last toast or the server rows the screen wrote. Screens that
 * load or save in the background are awaited with waitFor conditions. Results between screens are
 * passed by hand, by answering a started Intent with receiveResult or by opening it directly.
 */
package com.galnodor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.bbs.BbsEditActivity;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.home.SearchAllActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.ReplacementServer;

/** Notices, forum, hall of fame, rankings, group lists, @mentions and merged recordings. */
public class GroupForumJobsTest extends GroupTestBase {

    /**
     * Casts the view with the given id to a RecyclerView; a missing id gives null, and a view of
     * another kind fails with ClassCastException.
     */
    static RecyclerView list(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /**
     * Returns the first stored notice whose content equals the argument, or null when there is
     * none, which is how the delete step is confirmed. Calling equals on the argument keeps rows
     * without a content field from throwing.
     */
    static Map<String, Object> notice(String content) {
        return ReplacementServer.rows("group_notices").stream().filter(n -> content.equals(n.get("content"))).findFirst().orElse(null);
    }

    /**
     * Looks up a forum post row by its bbsid and returns null once the post is gone, which two
     * tests assert after deleting.
     */
    static Map<String, Object> bbs(String bbsid) {
        return ReplacementServer.rows("bbs").stream().filter(b -> bbsid.equals(b.get("bbsid"))).findFirst().orElse(null);
    }

    /**
     * Seeds a forum post under a fresh id and returns that id. The final seconds digit of the
     * create time is the title length, so a longer title is stored as newer: 群主帖 ends in 3 and
     * 我的新诗 in 4. The forum test relies on this when it expects the owner's post in row 1.
     */
    static String post(String uid, String grpid, String title, String status, String... more) {
        String id = newPhone();
        Map<String, Object> row = ReplacementServer.insert("bbs", "bbsid", id, "uid", uid, "grpid", grpid, "title", title, "content", title + "正文", "pictures", new ArrayList<>(),
                "path", "http://x/" + id + ".html", "status", status, "dsflag", "10", "create_time", "2024-03-01 10:00:0" + title.length());
        // Extra arguments are read as field/value pairs; an odd count makes more[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) {
            row.put(more[i], more[i + 1]);
        }
        return id;
    }

    @Test
    public void ownerWritesLinksPushesAndDeletesNotices() {
        String poet = user("诗人");
        String me = login();
        String grpid = group(me, "诗社", "20");
        // The owner opens the notice list. Its menu starts the editor, and that Intent is kept so
        // the list can later be answered with receiveResult.
        NotifyListActivity notices = open(NotifyListActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        menu(notices);
        Intent toEdit = started(notices);
        NotifyEditActivity edit = open(NotifyEditActivity.class, toEdit);
        // Saving with no text is refused with a toast and nothing is stored.
        menu(edit);
        assertEquals("请设置公告内容后保存", lastToast());
        type(edit.findViewById(R.id.edit_notify), "周六雅集");
        ((CheckBox) edit.findViewById(R.id.flag)).setChecked(true);
        // The link button starts the search screen. Answering it with a user key and ctype 10
        // triggers the save awaited below, so the notice exists only after the result arrives.
        click(edit.findViewById(R.id.relative));
        Intent search = started(edit);
        assertEquals(SearchAllActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(edit).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("key", poet).putExtra("ctype", 10));
        waitFor("linked", () -> notice("周六雅集") != null);
        // The checked flag box is stored as flag 20, which the list then shows as a pop-up notice.
        assertEquals("20", notice("周六雅集").get("flag"));
        // Returning a result to the list makes it reload, so its single row appears only after
        // this call.
        shadowOf(notices).receiveResult(toEdit, Activity.RESULT_OK, new Intent());
        RecyclerView rows = list(notices, R.id.recyclerView);
        waitFor("listed", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("弹出公告", text(row(rows, 0), R.id.title));

        // A row click offers an action list: item 1 views the notice, item 2 pushes it, and item 3
        // deletes it after confirmation.
        click(row(rows, 0));
        choose(1);
        NotifyEditActivity view = follow(notices, NotifyEditActivity.class);
        assertEquals("周六雅集", text(view, R.id.text_notify));
        // In the read-only view the menu follows the notice's link, here to a chat with the linked
        // user.
        menu(view);
        Intent chat = started(view);
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());

        click(row(rows, 0));
        choose(2);
        // Pushing finishes the list screen, so a fresh list is opened for the delete step.
        waitFor("pushed", notices::isFinishing);
        assertEquals("推送成功", lastToast());
        NotifyListActivity again = open(NotifyListActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        RecyclerView rows2 = list(again, R.id.recyclerView);
        waitFor("listed", () -> rows2.getAdapter().getItemCount() == 1);
        click(row(rows2, 0));
        choose(3);
        positive();
        waitFor("deleted", () -> notice("周六雅集") == null);
    }

    @Test
    public void membersSeeTheNoticeOnTheGroupHomeAndFollowItsLink() {
        String owner = user("群主"), poet = user("诗人");
        String grpid = group(owner, "诗社", "20");
        // A flag 20 notice carrying a linker to a user makes the group home pop the notice up for
        // members.
        ReplacementServer.insert("group_notices", "auid", newPhone(), "grpid", grpid, "uid", owner, "content", "今晚联诗", "flag", "20",
                "linker", linker(poet), "create_time", "2024-03-01 10:00:00", "_t", "2024-03-01 10:00:0010001");
        String me = login();
        member(grpid, me, "20", "0");
        GroupCircleActivity circle = open(GroupCircleActivity.class, new Intent().putExtra("grpid", grpid));
        waitFor("notice", () -> alert() != null && alert().isShowing()); // not the loading dialog
        assertEquals("今晚联诗", text(alert().getWindow().getDecorView(), android.R.id.message));
        // The negative button follows the notice's link, which opens a chat with the linked user.
        button(DialogInterface.BUTTON_NEGATIVE);
        waitFor("linked chat", () -> shadowOf(circle).peekNextStartedActivity() != null);
        Intent chat = started(circle);
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        // Opening the group home as a member also stores a sign-in row for that member.
        assertTrue(ReplacementServer.rows("group_signs").stream().anyMatch(s -> grpid.equals(s.get("grpid")) && me.equals(s.get("uid"))));

        // Given the Group the home screen loaded, a plain member's menu press is refused with a
        // toast instead of starting the editor.
        NotifyListActivity notices = open(NotifyListActivity.class, new Intent().putExtra("group", circle.group));
        menu(notices);
        assertEquals("你无权设置群公告", lastToast());
    }

    /**
     * Builds the link payload stored on a notice: the target user id under key and stype 10, kept
     * in insertion order.
     */
    static Map<String, Object> linker(String uid) {
        Map<String, Object> l = new java.util.LinkedHashMap<>();
        l.put("key", uid);
        l.put("stype", 10);
        return l;
    }

    @Test
    public void forumTabsPostingAndTheAuthorsOwnMenu() {
        String owner = user("群主");
        String grpid = group(owner, "诗社", "20");
        String me = login();
        member(grpid, me, "20", "0");
        // Two posts are seeded, and the owner likes the member's post so the hot tab has a like
        // count to show.
        String theirs = post(owner, grpid, "群主帖", "20"), mine = post(me, grpid, "我的新诗", "20");
        ReplacementServer.insert("likes", "uid", owner, "fkid", mine, "stype", "bbs", "create_time", "2024-03-02 10:00:00");
        GroupBbsActivity forum = open(GroupBbsActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        RecyclerView rows = list(forum, R.id.bbsRecyclerView);
        // The newer post comes first, so the owner's row is at position 1, and the member's own
        // row hides its delete button.
        waitFor("feed", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("群主", text(row(rows, 1), R.id.nick));
        assertEquals(View.GONE, row(rows, 0).findViewById(R.id.button).getVisibility());
        // The hot tab puts the liked post first with its count of 1, while the featured tab has no
        // posts and shows the empty text.
        click(forum.findViewById(R.id.bbs_radio4));
        waitFor("hot", () -> forum.hotList.size() == 2);
        assertEquals("1", text(row(rows, 0), R.id.like));
        click(forum.findViewById(R.id.bbs_radio2));
        waitFor("no featured", () -> "暂无精华帖".equals(text(forum, R.id.empty)));

        // In the mine tab the info button opens the author's menu. Item 2 withdraws the post, item
        // 3 followed by the negative button changes its dsflag, item 1 previews it, and item 4
        // deletes it after confirmation.
        click(forum.findViewById(R.id.bbs_radio3));
        waitFor("mine", () -> forum.mineList.size() == 1);
        click(row(rows, 0).findViewById(R.id.info));
        choose(2);
        waitFor("withdrawn", () -> "撤回成功".equals(lastToast()));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.status).getVisibility());
        // Withdrawing sets the stored status to 10 and shows the status badge on the row.
        assertEquals("10", bbs(mine).get("status"));
        click(row(rows, 0).findViewById(R.id.info));
        choose(3);
        button(DialogInterface.BUTTON_NEGATIVE);
        waitFor("tips off", () -> "20".equals(bbs(mine).get("dsflag")));
        click(row(rows, 0).findViewById(R.id.info));
        choose(1);
        Intent preview = started(forum);
        assertEquals(BbsPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // A plain member previews with role 10, while the owner test below expects 20.
        assertEquals(10, preview.getIntExtra("role", 0));
        click(row(rows, 0).findViewById(R.id.info));
        choose(4);
        positive();
        waitFor("deleted", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals(null, bbs(mine));

        // The create button opens the post editor for this group; the owner's post is untouched by
        // the member's deletions.
        click(forum.findViewById(R.id.create));
        Intent write = started(forum);
        assertEquals(BbsEditActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(grpid, write.getStringExtra("grpid"));
        assertTrue(bbs(theirs) != null);
    }

    @Test
    public void ownerSeesPinnedPostsAndDeletesFromTheFeed() {
        String me = login();
        String grpid = group(me, "诗社", "20");
        // The extra top fields mark the post as pinned, which puts its title into the first header
        // above the feed.
        String pinned = post(me, grpid, "置顶", "20", "top", "yes", "top_time", "2024-03-02 10:00:00");
        GroupBbsActivity forum = open(GroupBbsActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        RecyclerView rows = list(forum, R.id.bbsRecyclerView);
        waitFor("feed", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("置顶", text(forum, R.id.title_header1));
        click(forum.findViewById(R.id.layout_header1));
        Intent preview = started(forum);
        assertEquals(20, preview.getIntExtra("role", 0));
        // For the owner the row's button is shown and deletes the post after confirmation.
        click(row(rows, 0).findViewById(R.id.button));
        positive();
        waitFor("deleted", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals(null, bbs(pinned));
    }

    @Test
    public void hallOfFameListsFamousMembers() {
        String star = user("名家");
        String me = login();
        String grpid = group(me, "诗社", "20");
        // Setting famous to 30 on the member row is what places that member in the hall of fame.
        member(grpid, star, "20", "0").put("famous", "30");
        GroupBbsActivity forum = open(GroupBbsActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        menu(forum);
        GroupFamousActivity famous = follow(forum, GroupFamousActivity.class);
        RecyclerView rows = list(famous, R.id.recyclerView);
        waitFor("famous", () -> rows.getAdapter().getItemCount() == 1);
        click(row(rows, 0));
        Intent home = started(famous);
        assertEquals(UserMainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(star, home.getStringExtra("taid"));

        // A newly created group has no famous members, so the empty view is shown.
        GroupFamousActivity none = open(GroupFamousActivity.class, new Intent().putExtra("grpid", group(me, "新社", "20")));
        waitFor("empty", () -> none.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void rankingsSumTheGroupsPointsByPeriodAndMember() {
        String poet = user("诗人");
        String me = login();
        // Both groups share one unique tag, so they are ranked against each other only.
        String tag = "榜" + newPhone(), grpid = newPhone(), other = newPhone();
        ReplacementServer.insert("groups", "grpid", grpid, "uid", me, "name", "诗社", "tag", tag, "status", "10", "create_time", "2024-01-02 10:00:00");
        ReplacementServer.insert("groups", "grpid", other, "uid", poet, "name", "词社", "tag", tag, "status", "10", "create_time", "2024-01-02 10:00:00");
        member(grpid, me, "20", "20");
        member(other, poet, "20", "20");
        member(grpid, poet, "20", "0");
        post(poet, grpid, "新作", "20");
        // The sign-in is stamped with the current time so it falls inside the current month when
        // the month tab is chosen.
        ReplacementServer.insert("group_signs", "grpid", grpid, "uid", poet, "create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        GroupRankActivity rank = open(GroupRankActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        RecyclerView rows = list(rank, R.id.selfRecyclerView);
        // The list holds three items with the groups at positions 1 and 2; the own group leads
        // with 14 points and the other follows with 5.
        waitFor("ranking", () -> rows.getAdapter().getItemCount() == 3);
        assertEquals("诗社", text(row(rows, 1), R.id.nick));
        assertEquals("积14分，排第1名", text(row(rows, 1), R.id.content));
        assertEquals("积5分，排第2名", text(row(rows, 2), R.id.content));
        // The month tab recomputes the totals: 1 point for the own group and 0 for the other,
        // which then gets no rank.
        click(rank.findViewById(R.id.month));
        waitFor("this month", () -> "积1分，排第1名".equals(text(row(rows, 1), R.id.content)));
        assertEquals("积0分，暂无排名", text(row(rows, 2), R.id.content));

        // The menu opens the per-member ranking, where the poet's 9 contributed points put them
        // first of two.
        menu(rank);
        MemberRankActivity members = follow(rank, MemberRankActivity.class);
        RecyclerView people = list(members, R.id.selfRecyclerView);
        waitFor("contributions", () -> people.getAdapter().getItemCount() == 2);
        assertEquals("诗人", text(row(people, 0), R.id.name));
        assertEquals("贡献了9积分", text(row(people, 0), R.id.content));
        assertEquals("第1名", text(row(people, 0), R.id.dtime));
    }

    @Test
    public void listsMyGroupsOrAnotherUsersAndOpensOne() {
        String poet = user("诗人");
        String me = login();
        String mine = group(me, "我的社", "20"), theirs = group(poet, "他的社", "20");
        member(theirs, me, "20", "0");
        // The current user neither owns nor has joined this group, so it must stay out of their
        // list.
        group(poet, "无关社", "20");
        GroupListActivity groups = open(GroupListActivity.class, new Intent());
        RecyclerView rows = list(groups, R.id.selfRecyclerView);
        // Only the owned and joined groups are listed; their order is not fixed, so the opened
        // grpid may be either one.
        waitFor("my groups", () -> rows.getAdapter().getItemCount() == 2);
        click(row(rows, 0));
        Intent open = started(groups);
        assertEquals(GroupCircleActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("grpid").equals(mine) || open.getStringExtra("grpid").equals(theirs));

        // With a taid extra the list shows that user's groups instead, here the two the poet owns.
        GroupListActivity his = open(GroupListActivity.class, new Intent().putExtra("taid", poet));
        RecyclerView rows2 = list(his, R.id.selfRecyclerView);
        waitFor("his groups", () -> rows2.getAdapter().getItemCount() == 2);
    }

    @Test
    public void picksMembersToMentionUpToTheLimit() {
        String a = user("甲"), b = user("乙");
        String me = login();
        String grpid = group(me, "诗社", "20");
        member(grpid, a, "20", "0");
        member(grpid, b, "20", "0");
        // The max extra limits the pick to one member; the list also includes the current user,
        // giving three rows.
        SelectMemberActivity select = open(SelectMemberActivity.class, new Intent().putExtra("group", groupBean(grpid))
                .putExtra("from", "MessageChatActivity").putExtra("max", 1));
        RecyclerView rows = list(select, R.id.recyclerView);
        waitFor("members", () -> rows.getAdapter().getItemCount() == 3);
        // Confirming with nothing picked, and then with two picked, is refused by toast; unticking
        // the second leaves one, and the screen finishes with it.
        menu(select);
        assertEquals("未选择文友", lastToast());
        String first = text(row(rows, 0), R.id.nick), second = text(row(rows, 1), R.id.nick);
        click(row(rows, 0).findViewById(R.id.layout_right));
        click(row(rows, 1).findViewById(R.id.layout_right));
        menu(select);
        assertEquals("最多选择1位文友", lastToast());
        click(row(rows, 1).findViewById(R.id.layout_right));
        menu(select);
        assertTrue(select.isFinishing());
        // The result carries the picked nick and a comma-separated atuser list, here holding one
        // id.
        Intent back = shadowOf(select).getResultIntent();
        assertEquals(first, back.getStringExtra("nicks"));
        assertTrue(!second.equals(back.getStringExtra("nicks")));
        assertEquals(1, back.getStringExtra("atuser").split(",").length);
    }

    @Test
    public void mergesRecordingsInOrderAndUploadsTheResult() throws Exception {
        String me = login();
        ArrayList<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each part is a one-second 440 Hz sine tone rendered to a temp mp3 by ffmpeg at the
            // given path; a non-zero exit code fails the test.
            File mp3 = File.createTempFile("part" + i, ".mp3");
            Process p = new ProcessBuilder("/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                    mp3.getAbsolutePath()).redirectErrorStream(true).start();
            assertEquals(0, p.waitFor());
            String url = "https://recite.storage.example/part" + i + ".mp3";
            // The remote URL is mapped to the local file in the cachedata preferences. commit
            // writes synchronously, so the entry exists before the export screen opens.
            XBApplication.getInstance().getSharedPreferences("cachedata", 0).edit().putString(url, mp3.getAbsolutePath()).commit();
            // Each item carries a reader nick, the URL and a one-second length, in the order the
            // parts are joined.
            items.add(json("{\"from\":{\"nick\":\"诵者" + i + "\",\"avatar\":\"\"},\"content\":{\"url\":\"" + url + "\",\"time\":1},\"create_time\":\"2024-03-01\"}"));
        }
        // The recording list reaches the export screen through the application object rather than
        // through the Intent.
        XBApplication.getInstance().object1 = items;
        ExportAudioActivity export = open(ExportAudioActivity.class, new Intent().putExtra("wid", "1").putExtra("uid", me));
        click(export.findViewById(R.id.menu_right_layout)); // its menu listens on the title bar's layout
        button(DialogInterface.BUTTON_NEGATIVE); // 顺序导出
        waitFor("merged", () -> "下载合成完".equals(lastToast()));
        button(DialogInterface.BUTTON_NEGATIVE); // 上传音频
        // The upload counts as finished once the dialog asking for the audio's name and author
        // appears.
        waitFor("uploaded", () -> alert().findViewById(R.id.audio_name) != null);
        type(alert().findViewById(R.id.audio_name), "合诵");
        type(alert().findViewById(R.id.audio_author), "诗社");
        positive();
        // Saving opens the audio resource screen and stores an audio row owned by the current
        // user, whose url has the same storage prefix as the parts.
        waitFor("saved", () -> shadowOf(export).peekNextStartedActivity() != null);
        assertEquals(ResourceAudioActivity.class.getName(), started(export).getComponent().getClassName());
        Map<String, Object> audio = ReplacementServer.rows("audios").stream().filter(x -> "合诵".equals(x.get("name"))).findFirst().get();
        assertEquals(me, audio.get("uid"));
        assertTrue(String.valueOf(audio.get("url")).startsWith("https://recite.storage.example/"));
    }
}
