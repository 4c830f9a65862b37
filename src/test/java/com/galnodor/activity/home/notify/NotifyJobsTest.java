/*
 * Tests the notification centre: the badge counts on MainNotifyActivity and the message tab, and
 * each notice list those badges open. Every test signs up, then seeds server tables either
 * directly or through a Peer's chat and api calls. list() builds the list screen and waits until
 * its adapter holds the expected number of rows. first() and tap() then read or click the top row
 * and return the intent it starts. Chat helpers such as Peer, choose and row come from
 * ChatJobsTest, whose device setup runs before every test.
 */
package com.galnodor.activity.home.notify;

import static com.galnodor.activity.chat.ChatJobsTest.choose;
import static com.galnodor.activity.chat.ChatJobsTest.me;
import static com.galnodor.activity.chat.ChatJobsTest.row;
import static com.galnodor.activity.chat.ChatJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.chat.ChatJobsTest;
import com.galnodor.activity.chat.ChatJobsTest.Peer;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.home.MainActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ReplacementServer;

/** Notifications. */
public class NotifyJobsTest extends AppTestBase {
    /**
     * A fixed timestamp used as the creation and update time of most seeded rows.
     */
    private static final String T = "2024-05-01 10:00:00";

    @Before
    public void phone() {
        ChatJobsTest.device();
    }

    /** Opens a notice list as its badge row does and waits for `rows` rows. */
    static <A extends Activity> A list(Class<A> screen, Intent intent, int rows) {
        // setClass points the given intent at the screen, so callers only add extras; setup()
        // takes the activity through create, start and resume.
        A activity = Robolectric.buildActivity(screen, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), screen)).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Waiting on the exact row count makes the list's first load finish before any row is
        // read.
        waitFor(screen.getSimpleName(), () -> list.getAdapter().getItemCount() == rows);
        return activity;
    }

    static View first(Activity activity) {
        return row((RecyclerView) activity.findViewById(R.id.recyclerView), 0);
    }

    /** Taps a view of the first row and returns the screen it opened. */
    static Intent tap(Activity activity, int id) {
        // An id of 0 clicks the whole first row instead of a view inside it.
        click(id == 0 ? first(activity) : first(activity).findViewById(id));
        return started(activity);
    }

    static String group(String owner, String name) {
        String grpid = newPhone();
        // Seeds a group with status 10 and a fresh grpid, which is returned for member rows and
        // assertions.
        ReplacementServer.insert("groups", "grpid", grpid, "uid", owner, "name", name, "logo", "http://x/g.jpg", "status", "10");
        return grpid;
    }

    /**
     * status and role are written as given; the tests use status 10 for a pending request, and
     * role 10 with status 20 for the member whose appointment notice is listed.
     */
    static void member(String grpid, String uid, String status, String role) {
        ReplacementServer.insert("members", "grpid", grpid, "uid", uid, "status", status, "role", role, "create_time", T, "update_time", T);
    }

    @Test
    public void badgesCountWhatIsUnseenAndOpenTheLists() throws Exception {
        signUp("badge1");
        Peer ta = new Peer("阿青");
        // A peer's first private message counts as both a chat message and a friend request.
        ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "你好", "atuser", ""); // a message, and a friend request
        ReplacementServer.insert("scores", "uid", me(), "title", "每日签到", "info", "+5", "score", "5", "dtime", T);
        ReplacementServer.insert("notices", "uid", me(), "title", "欢迎", "info", "欢迎来到享播", "dtime", T);
        MainNotifyActivity notify = Robolectric.buildActivity(MainNotifyActivity.class).setup().get();
        // The chat badge is waited for first because the counts come from a server reply; after it
        // arrives the other badges are read directly.
        waitFor("badges", () -> "1".equals(text(notify, R.id.c050)));
        for (int id : new int[]{R.id.c000, R.id.c998}) {
            assertEquals("1", text(notify, id));
        }
        // This badge is only shown or hidden here, so its visibility is checked rather than its
        // text.
        assertEquals(View.VISIBLE, notify.findViewById(R.id.c999).getVisibility());
        // A badge whose count is zero is hidden.
        assertEquals(View.GONE, notify.findViewById(R.id.c010).getVisibility());
        assertEquals("作品评论", text(notify, R.id.layout_015)); // each row says what it opens
        click(notify.findViewById(R.id.layout_050));
        Intent chats = started(notify);
        assertEquals("chat", chats.getStringExtra("flag"));
        // Listing the chat notices marks them seen, which is why the message tab below hides the
        // same badge.
        list(ChatNotifyActivity.class, chats, 1); // listed: seen
        click(notify.findViewById(R.id.menu_right));
        // The menu button asks for confirmation before opening the system's notification settings
        // for the app.
        ChatJobsTest.confirm();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started(notify).getAction());

        MainActivity main = ChatJobsTest.main();
        click(main.findViewById(R.id.tab2));
        View tab = main.getSupportFragmentManager().findFragmentByTag("MessageFragment").getView();
        click(tab.findViewById(R.id.btn_notify));
        // The message tab has its own copy of the badges; tapping btn_notify makes it load them.
        waitFor("tab badges", () -> tab.findViewById(R.id.c000).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.c050).getVisibility());
        click(tab.findViewById(R.id.layout_999));
        assertEquals(PlatformNotifyActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void aBadgeCachedAtZeroShowsOnceItCounts() throws Exception {
        signUp("badge2");
        MainNotifyActivity before = Robolectric.buildActivity(MainNotifyActivity.class).setup().get();
        // The first screen loads a zero count for this badge, which hides it.
        waitFor("zero counts", () -> before.findViewById(R.id.c020).getVisibility() == View.GONE);
        ReplacementServer.insert("likes", "uid", new Peer("阿粉").uid, "fkid", me(), "stype", "user", "create_time", T);
        // A new screen after the like must show the count, not the hidden state loaded earlier.
        MainNotifyActivity notify = Robolectric.buildActivity(MainNotifyActivity.class).setup().get();
        waitFor("count", () -> "1".equals(text(notify, R.id.c020)));
        assertEquals(View.VISIBLE, notify.findViewById(R.id.c020).getVisibility());
    }

    @Test
    public void noticesAboutMyPostsOpenThePost() throws Exception {
        signUp("post1");
        Peer ta = new Peer("阿白");
        String grpid = group(ta.uid, "书画社");
        // Role 10 makes the signed-up user the subject of the appointment notice checked at the
        // end.
        member(grpid, me(), "20", "10");
        String bbsid = newPhone();
        ReplacementServer.insert("bbs", "bbsid", bbsid, "uid", me(), "grpid", grpid, "title", "春游记", "content", "正文", "cover", "",
                "path", "http://x/bbs/" + bbsid, "top", "yes", "top_time", T, "good", "yes", "good_time", T, "create_time", T);
        ReplacementServer.insert("comments", "cmtid", newPhone(), "uid", ta.uid, "fkid", bbsid, "stype", "bbs", "content", "写得好", "create_time", T);
        ReplacementServer.insert("likes", "uid", ta.uid, "fkid", bbsid, "stype", "bbs", "create_time", T);
        ReplacementServer.insert("dashang", "uid", ta.uid, "toid", me(), "fkid", bbsid, "flag", "700", "amount", "100", "create_time", T);
        // Each post notice screen is paired with the text its single row must show; amounts are
        // stored in hundredths, so amount 100 shows as 1.00元.
        List<Object[]> screens = Arrays.asList(new Object[]{BbsCommentNotifyActivity.class, "写得好"},
                new Object[]{BbsLikedNotifyActivity.class, "赞了你的帖子"}, new Object[]{BbsDashangNotifyActivity.class, "打赏了1.00元"},
                new Object[]{BbsTopNotifyActivity.class, "你的帖子《春游记》被置顶"}, new Object[]{BbsGoodNotifyActivity.class, "你的帖子《春游记》被加精"});
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked") Activity screen = list((Class<Activity>) s[0], new Intent(), 1);
            assertEquals(s[1], text(first(screen), R.id.content));
            // Tapping the right part of a post notice opens the post's path.
            assertEquals("http://x/bbs/" + bbsid, tap(screen, R.id.layout_right).getStringExtra("path"));
        }
        Activity comments = list(BbsCommentNotifyActivity.class, new Intent(), 1);
        // The first page holds the one comment; the swipe asks for page 2, which comes back empty
        // and ends the list with a toast.
        ChatJobsTest.swipeUp((RecyclerView) comments.findViewById(R.id.recyclerView)); // page 2 is empty: the list ends
        waitFor("end of list", () -> "没有更多了".equals(lastToast()));
        Activity job = list(BbsJobNotifyActivity.class, new Intent(), 1);
        assertEquals("你被任命为管理员（书画社）", text(first(job), R.id.content));
        // An appointment notice opens the group when the row itself is tapped.
        assertEquals(grpid, tap(job, 0).getStringExtra("grpid"));
    }

    @Test
    public void noticesAboutMyWorksAndPartiesOpenThem() throws Exception {
        signUp("work1");
        Peer ta = new Peer("阿黄");
        String wid = newPhone(), party = newPhone();
        for (String w : new String[]{wid, party}) {
            ReplacementServer.insert("works", "wid", w, "uid", me(), "status", "20", "title", "作品" + w, "info", "", "cover", "",
                    "path", "http://x/w/" + w, "stype", "10", "flag", w.equals(party) ? "100" : "10", "create_time", T, "update_time", T);
        }
        ReplacementServer.insert("likes", "uid", ta.uid, "fkid", wid, "stype", "galnodor", "create_time", T);
        ReplacementServer.insert("dashang", "uid", ta.uid, "toid", me(), "fkid", wid, "flag", "600", "amount", "200", "create_time", T);
        ReplacementServer.insert("dashang", "uid", ta.uid, "toid", me(), "fkid", party, "flag", "100", "amount", "50", "create_time", T);
        Activity liked = list(XBLikedNotifyActivity.class, new Intent(), 1);
        assertEquals("赞了你的作品", text(first(liked), R.id.content));
        assertEquals("http://x/w/" + wid, tap(liked, R.id.layout_right).getStringExtra("path"));
        Activity tipped = list(XBDashangNotifyActivity.class, new Intent(), 1);
        // amount 200 in hundredths shows as 2.00元, and 50 below as 0.50元.
        assertEquals("打赏了2.00元", text(first(tipped), R.id.content));
        assertEquals("阿黄", text(first(tipped), R.id.nick));
        Activity partyTips = list(PartyDashangNotifyActivity.class, new Intent(), 1);
        assertEquals("打赏了0.50元", text(first(partyTips), R.id.content));
        // Tapping the tipper's avatar opens that user's page with taid set to their uid.
        assertEquals(ta.uid, tap(partyTips, R.id.avatar).getStringExtra("taid"));
    }

    @Test
    public void chatAndRedPacketRemindersOpenTheChatOrGroup() throws Exception {
        signUp("remind1");
        Peer ta = new Peer("阿紫");
        String grpid = group(ta.uid, "诗词群");
        member(grpid, me(), "20", "0");
        ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "私聊一句", "atuser", "");
        // A group message whose atuser is the signed-up user is listed under the group flag.
        ta.chat("chat/text.json", "fkid", grpid, "ctype", "20", "content", "@我 看这里", "atuser", me());
        for (String[] to : new String[][]{{"10", me(), "给你的"}, {"20", grpid, "大家抢"}}) {
            // Red packets are created through the peer's API, one private (ctype 10) and one to
            // the group (ctype 20), then marked paid; the notice lists are only checked after both
            // are paid.
            String trno = ta.api("hongbao/create.json", "ctype", to[0], "flag", "10", "amount", "300", "counts", "3", "fkid", to[1], "pay", "10",
                    "info", to[2]).getJSONObject("reply").getString("trno");
            ReplacementServer.paid(trno);
        }
        Activity chat = list(ChatNotifyActivity.class, new Intent().putExtra("flag", "chat"), 1);
        assertEquals("私聊一句", text(first(chat), R.id.content));
        // A private reminder opens the chat with the peer, while a group reminder opens the group.
        Intent open = tap(chat, R.id.layout_right);
        assertEquals(UserChatActivity.class.getName(), open.getComponent().getClassName());
        Activity group = list(ChatNotifyActivity.class, new Intent().putExtra("flag", "group"), 1);
        assertEquals("@我 看这里", text(first(group), R.id.content));
        assertEquals(grpid, tap(group, R.id.layout_right).getStringExtra("grpid"));
        Activity packets = list(HongbaoNotifyActivity.class, new Intent().putExtra("flag", "chat"), 1);
        assertEquals("给你的", text(first(packets), R.id.content));
        assertEquals(UserChatActivity.class.getName(), tap(packets, R.id.layout_right).getComponent().getClassName());
        Activity groupPackets = list(HongbaoNotifyActivity.class, new Intent().putExtra("flag", "group"), 1);
        assertEquals("大家抢", text(first(groupPackets), R.id.content));
        assertEquals(GroupCircleActivity.class.getName(), tap(groupPackets, R.id.layout_right).getComponent().getClassName());
    }

    @Test
    public void friendAndJoinAnswersAreListed() throws Exception {
        signUp("answer1");
        Peer ta = new Peer("阿蓝");
        UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class,
                new Intent().putExtra("talker", new com.galnodor.beans.chat.User(ta.uid, ta.nick, ta.avatar))).setup().get();
        type(chat.findViewById(R.id.im_send_txt_edt), "交个朋友");
        click(chat.findViewById(R.id.btn_send));
        // Sending a first message to a stranger stores a relation row from the sender to the peer,
        // which is waited for before the peer answers.
        waitFor("asked", () -> ReplacementServer.rows("relations").stream().anyMatch(r -> me().equals(r.get("uid")) && ta.uid.equals(r.get("taid"))));
        ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "好呀", "atuser", ""); // answering makes friends
        String grpid = group(ta.uid, "摄影群");
        // Status 10 makes the user a pending applicant, so the peer's agree call below has a
        // request to approve.
        member(grpid, me(), "10", "0");
        assertEquals("已同意加入", ta.api("group/agree.json", "grpid", grpid, "taid", me(), "agree", "10").getString("msg"));
        Activity friends = list(AgreeFriendNotifyActivity.class, new Intent(), 1);
        assertEquals("已同意成为好友", text(first(friends), R.id.content));
        // The friend notice opens a chat whose talker extra is the peer.
        assertEquals(ta.uid, ((com.galnodor.beans.chat.User) tap(friends, R.id.layout_right).getSerializableExtra("talker")).getUid());
        Activity joins = list(GroupAgreeNotifyActivity.class, new Intent(), 1);
        assertEquals("已同意你加入本群", text(first(joins), R.id.content));
        // A join answer shows the group's name in the nick field.
        assertEquals("摄影群", text(first(joins), R.id.nick));
        assertEquals(grpid, tap(joins, R.id.layout_right).getStringExtra("grpid"));
    }

    @Test
    public void joinRequestsAreApprovedRefusedOrBlocked() throws Exception {
        signUp("admin1");
        String grpid = group(me(), "我的群");
        Peer[] asking = {new Peer("甲"), new Peer("乙"), new Peer("丙")};
        for (Peer p : asking) {
            member(grpid, p.uid, "10", "0");
        }
        // Three pending requests must all be listed before any is answered.
        GroupJoinNotifyActivity requests = list(GroupJoinNotifyActivity.class, new Intent(), 3);
        RecyclerView rows = (RecyclerView) requests.findViewById(R.id.recyclerView);
        List<String> nicks = Arrays.asList("甲", "乙", "丙"), answers = Arrays.asList("同意加入本群", "拒绝加入本群", "多次骚扰拉入黑名单");
        for (int i = 0; i < 3; i++) {
            // Rows may come in any order, so each row's peer is found through the nick it shows.
            Peer p = asking[nicks.indexOf(text(row(rows, i), R.id.nick))];
            // The previous dialog is kept so the wait below only passes once the row's own menu
            // has opened.
            Dialog before = ShadowDialog.getLatestDialog();
            click(row(rows, i).findViewById(R.id.layout_right));
            waitFor("menu", () -> ShadowDialog.getLatestDialog() != before);
            int shown = ShadowToast.shownToastCount();
            // Each peer gets a fixed answer by nick: 甲 is approved, 乙 refused and 丙 blocked.
            choose(answers.get(nicks.indexOf(p.nick)));
            // The answer counts as done once the peer's member status has left 10 and a new toast
            // has shown.
            waitFor("answer", () -> !"10".equals(status(p)) && ShadowToast.shownToastCount() > shown);
        }
        // Approval, refusal and blocking set the member status to 20, 30 and 60.
        assertEquals(Arrays.asList("20", "30", "60"), Arrays.asList(status(asking[0]), status(asking[1]), status(asking[2])));
        int toasts = ShadowToast.shownToastCount(), refused = 0;
        // The refused request is found by its nick again, since answering may have reordered the
        // rows.
        while (!"乙".equals(text(row(rows, refused), R.id.nick))) {
            refused++;
        }
        click(row(rows, refused).findViewById(R.id.layout_right));
        waitFor("state", () -> ShadowToast.shownToastCount() > toasts);
        // Tapping an answered request only reports its state in a toast that ends with the
        // signed-up user's nick in full-width parentheses.
        assertEquals("被拒绝通过审批（" + ReplacementServer.rows("users").stream().filter(u -> me().equals(u.get("uid"))).findFirst().get().get("nick") + "）",
                lastToast());
    }

    static Object status(Peer p) {
        // Reads the status of the first member row for the peer; each peer here is a member of one
        // group only.
        return ReplacementServer.rows("members").stream().filter(m -> p.uid.equals(m.get("uid"))).findFirst().get().get("status");
    }

    @Test
    public void platformNoticesAreMineAndEveryones() throws Exception {
        signUp("platform1");
        Peer other = new Peer("别人");
        // Three notices are seeded: one for the signed-up user, one for another user, and one
        // stored with an empty uid.
        ReplacementServer.insert("notices", "uid", me(), "title", "审核通过", "info", "你的作品已上架", "dtime", "2030-01-02 08:00:00");
        ReplacementServer.insert("notices", "uid", other.uid, "title", "不是给你的", "info", "", "dtime", "2030-01-03 08:00:00");
        ReplacementServer.insert("notices", "uid", "", "title", "系统维护", "info", "今晚维护", "dtime", "2030-01-01 08:00:00");
        // The other user's notice is left out, so only two rows are listed.
        Activity notices = list(PlatformNotifyActivity.class, new Intent(), 2);
        RecyclerView rows = (RecyclerView) notices.findViewById(R.id.recyclerView);
        // Rows come newest first, so the signed-up user's later notice is above the one with the
        // empty uid.
        assertEquals("审核通过", text(row(rows, 0), R.id.name));
        assertEquals("系统维护", text(row(rows, 1), R.id.name));
    }

    @Test
    public void scoreHistoryPreviewsTheWorkScored() throws Exception {
        signUp("score1");
        Peer ta = new Peer("阿金");
        String wid = newPhone();
        ReplacementServer.insert("works", "wid", wid, "uid", ta.uid, "status", "20", "title", "月下", "info", "", "cover", "", "path", "http://x/w/" + wid,
                "stype", "10", "flag", "10", "create_time", T, "update_time", T);
        // Only this score has an stype and fkid pointing at a work; the sign-in score has no work
        // to preview.
        ReplacementServer.insert("scores", "uid", ta.uid, "title", "发布享播", "info", "+10", "score", "10", "dtime", "2024-05-02 10:00:00",
                "stype", "pubxb", "fkid", wid);
        ReplacementServer.insert("scores", "uid", ta.uid, "title", "每日签到", "info", "+1", "score", "1", "dtime", T, "stype", "sign");
        // The uid extra makes the screen list that user's scores instead of the signed-up user's.
        ScoreNotifyActivity scores = list(ScoreNotifyActivity.class, new Intent().putExtra("uid", ta.uid), 2); // as FoundFragment's rank opens it
        RecyclerView rows = (RecyclerView) scores.findViewById(R.id.recyclerView);
        assertEquals("发布享播", text(row(rows, 0), R.id.name));
        click(row(rows, 1));
        // Tapping a score without a work starts nothing.
        assertEquals(null, shadowOf(scores).getNextStartedActivity());
        click(row(rows, 0));
        Intent preview = started(scores);
        assertEquals(WebpageBrowse.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://x/w/" + wid, preview.getStringExtra("path"));
        // Without a uid extra the screen lists the signed-up user's own scores, which are empty
        // here, so it shows nodata.
        ScoreNotifyActivity mine = Robolectric.buildActivity(ScoreNotifyActivity.class).setup().get(); // from the badge: my own, none yet
        waitFor("no scores", () -> mine.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
    }
}
