/*
 * Robolectric tests drive the personal space and social screens: the 我的 tab's counters, search and
 * work menu, author change, profile, friends, likes, favourites, wallet, comments and another
 * user's space. Static helpers seed ReplacementServer tables directly (work, comments) and reopen
 * the app through the login screen to reach the 我的 tab (reopen, mine). Others read the fragment's
 * private fields and adapter data through ReflectionHelpers (field, shown). Assertions read either
 * visible rows or stored rows through PartyJobsTest.where and PartyJobsTest.work, usually after
 * settle(). Every test starts by signing up or logging in a fresh user, and those that change a
 * server constant or a system property restore it in a finally block.
 */
package com.galnodor.activity.mine;

import static com.galnodor.activity.party.PartyJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.album.AlbumEditActivity;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.chat.PartyChatActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.MineFragment;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.party.PartyJobsTest;
import com.galnodor.utils.ImageUtils;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Me and social. */
public class MineJobsTest extends AppTestBase {

    @Before
    public void wifi() {
        // Every test runs after PartyJobsTest.network(), the same network setup the party tests
        // use.
        PartyJobsTest.network();
    }

    /**
     * Valid only once a user is logged in; with no login bean the call throws
     * NullPointerException.
     */
    static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /**
     * Formats the current local time to seconds in the same pattern the seeded rows use for
     * create_time. Because it is declared in this class, it is used instead of any now() the
     * static import brings in.
     */
    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A work of uid as the editors store it. */
    static String work(String uid, String title, String status, String flag) {
        String wid = newPhone();
        // Seeds the row directly, bypassing the editors. In these tests status "10" is a draft and
        // "20" is published: the publish test turns a "10" into "20", and another user's space
        // lists only the "20" work. This class declaring work also hides the one-argument
        // PartyJobsTest.work, which is why that one is always called qualified.
        ReplacementServer.insert("works", "wid", wid, "uid", uid, "title", title, "info", title + "的正文", "cover", "http://x/c.jpg",
                "ctype", "10", "flag", flag, "status", status, "path", "http://x/" + wid, "create_time", now(), "update_time", now());
        return wid;
    }

    /** The app opened again (the login screen loads the home data, then the main screen), on its 我的 tab. */
    static MainActivity reopen() {
        // Opening the login screen while logged in lets it move on by itself; the test waits for
        // the main screen it starts, then opens that.
        LoginActivity login = open(LoginActivity.class, new Intent());
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = next(login, MainActivity.class);
        // tab5 is the 我的 tab, so callers can look up MineFragment by its tag afterwards.
        click(main.findViewById(R.id.tab5));
        return main;
    }

    /** The 我的 tab, its list searched for key (an empty key lists every work). */
    static MineFragment mine(String key) {
        MainActivity main = reopen();
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("MineFragment");
        // The search box is a private field of MineFragment, read by name through
        // ReflectionHelpers.
        TextView search = ReflectionHelpers.getField(mine, "search_input");
        type(search, key);
        // Sending the search IME action is what runs the search; typing alone is not relied on.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return mine;
    }

    static androidx.recyclerview.widget.RecyclerView list(MineFragment mine) {
        return mine.getView().findViewById(R.id.selfRecyclerView);
    }

    /** The wids my space lists. */
    @SuppressWarnings("unchecked")
    static java.util.List<String> shown(MineFragment mine) {
        java.util.List<String> wids = new java.util.ArrayList<>();
        ((com.chad.library.adapter.base.BaseQuickAdapter<org.json.JSONObject, ?>) list(mine).getAdapter()).getData().forEach(w -> wids.add(w.optString("wid")));
        return wids;
    }

    static String field(Object screen, String name) {
        // Reads a private TextView of a screen by field name, as used for the space's counters.
        return ((TextView) ReflectionHelpers.getField(screen, name)).getText().toString();
    }

    /** Taps the picture of my space's row i (0 is the first work) and picks menu entry `which`. */
    static void manage(MineFragment mine, int i, int which) {
        // Row i + 1 is tapped because row 0 of my space's list is not a work; for example, i = 0
        // taps row 1, the first work.
        click(row(list(mine), i + 1).findViewById(R.id.my_img));
        choose(which);
        // settle() runs after the choice, so its request has completed before callers assert.
        settle();
    }

    @Test
    public void mySpaceShowsMyCountersAndSearchesMyWorks() {
        signUp("mine1");
        // One published work here and one draft on the next line; both belong to the current user.
        String fan = (String) user("粉丝").get("uid"), wid = work(me(), "秋思", "20", "");
        work(me(), "春晓", "10", "");
        ReplacementServer.insert("relations", "uid", me(), "taid", fan, "relation", "10", "create_time", now());
        ReplacementServer.insert("favorites", "uid", me(), "wid", wid, "create_time", now());
        ReplacementServer.insert("likes", "uid", fan, "fkid", me(), "stype", "user", "create_time", now());
        // The reward amount 500 shows as "5", the amount divided by 100, matching the 1250 that
        // the wallet test shows as 12.5.
        ReplacementServer.insert("dashang", "uid", fan, "toid", me(), "fkid", wid, "flag", "600", "amount", 500, "create_time", now());
        ReplacementServer.insert("audios", "muid", newPhone(), "uid", me(), "name", "录音", "url", "http://x/a.mp3", "create_time", now());
        MineFragment mine = mine("");
        assertEquals("5", field(mine, "zanshang"));
        // Each counter comes from one seeded row (a friend relation, a favourite, a like of me and
        // an audio), so all read "1". The counter name is used as the assertion message.
        for (String counter : new String[]{"friends", "favorites", "likes", "audios"}) {
            assertEquals(counter, "1", field(mine, counter));
        }
        // One is subtracted for the list's first row, which is not a work; the owner sees both the
        // draft and the published work.
        assertEquals(2, list(mine).getAdapter().getItemCount() - 1);
        TextView search = ReflectionHelpers.getField(mine, "search_input");
        type(search, "秋思");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Searching 秋思 leaves only the matching work.
        assertEquals(1, list(mine).getAdapter().getItemCount() - 1);
    }

    @Test
    public void myWorkIsPublishedPinnedRedatedFiledAndDeleted() {
        signUp("mine2");
        // The work starts as a draft (status "10"), and a party is created for the search under 中秋
        // later on.
        String wid = work(me(), "春晓", "10", ""), party = PartyJobsTest.party(me(), "20");
        MineFragment mine = mine("春晓");
        MainActivity main = (MainActivity) mine.getActivity();
        // Entry 6 publishes the draft straight away, so its stored status becomes "20", and then
        // opens the publish settings.
        manage(mine, 0, 6); // 直接发布, then the publish settings
        assertEquals("20", PartyJobsTest.work(wid).get("status"));
        assertEquals(PublishActivity.class.getName(), started(main).getComponent().getClassName());
        // Entry 7 opens a second menu whose entry 0 pins the work to the space.
        manage(mine, 0, 7); // 更多菜单
        choose(0); // 置顶作品空间
        settle();
        assertEquals("已置顶到空间", lastToast());
        manage(mine, 0, 7);
        choose(1); // 修改发布日期
        // The date dialog refuses a future date with a toast and stays open for the next input.
        Dialog date = ShadowDialog.getLatestDialog();
        type(date.findViewById(R.id.input), "2099-01-01");
        click(date.findViewById(R.id.submit));
        assertEquals("不能大于当前日期", lastToast());
        type(date.findViewById(R.id.input), "2024-05-01");
        click(date.findViewById(R.id.submit));
        settle();
        // The saved create_time keeps the chosen day followed by a time, so only the prefix is
        // checked.
        assertTrue(String.valueOf(PartyJobsTest.work(wid).get("create_time")).startsWith("2024-05-01 "));
        // Entry 3 opens AlbumEditActivity in "update" mode, and the album id returned in its
        // result extra is stored on the work.
        manage(mine, 0, 3); // 设置专辑
        Intent album = started(main);
        assertEquals(AlbumEditActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("update", album.getStringExtra("flag"));
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("result", "8801"));
        settle();
        assertEquals("8801", PartyJobsTest.work(wid).get("album"));
        manage(mine, 0, 2); // 查看评论
        // Entry 2 opens the work's comments, passing its wid.
        assertEquals(wid, started(main).getStringExtra("wid"));
        manage(mine, 0, 5); // 删除作品
        // Deletion asks for confirmation first; the row is then gone from both the server and the
        // list.
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertNull(PartyJobsTest.work(wid));
        assertFalse(shown(mine).contains(wid));

        mine = mine("中秋"); // a party: 浏览分享 opens its room, 更多菜单 its management
        // For a party, entry 0 opens its chat room instead of a work page.
        manage(mine, 0, 0);
        Intent room = started(mine.getActivity());
        assertEquals(PartyChatActivity.class.getName(), room.getComponent().getClassName());
        manage(mine, 0, 7);
        choose(0); // 晚会管理
        Intent edit = started(mine.getActivity());
        assertEquals(PartyEditActivity.class.getName(), edit.getComponent().getClassName());
        // The party's management screen receives the party id in its wid extra.
        assertEquals(party, edit.getStringExtra("wid"));
    }

    @Test
    public void authorChangeHandsMyWorkToTheUserFound() {
        signUp("mine3");
        // The new author is another user, whose uid is later searched for on the change screen.
        String wid = work(me(), "赠君", "20", ""), to = (String) user("新作者").get("uid");
        MineFragment mine = mine("赠君");
        manage(mine, 0, 4); // 变更作者
        Intent change = started(mine.getActivity());
        // The captured intent is opened directly so its result can be forwarded to the 我的 screen
        // at the end.
        AuthorChangeActivity author = open(AuthorChangeActivity.class, change);
        menu(author);
        // Searching with an empty box only warns; no request is needed for that toast.
        assertEquals("请输入对方手机或享播号后搜索", lastToast());
        type(author.findViewById(R.id.search_input), "1");
        menu(author);
        settle();
        // A query matching no user gives "没有找到该用户".
        assertEquals("没有找到该用户", lastToast());
        type(author.findViewById(R.id.search_input), me());
        menu(author);
        settle();
        click(author.findViewById(R.id.btn_change));
        // Searching for oneself finds a user, but handing the work to oneself is refused.
        assertEquals("不能变更给自己", lastToast());
        type(author.findViewById(R.id.search_input), to);
        menu(author);
        settle();
        // Once the other user is found, the button names them by nick.
        assertEquals("点这变更给（新作者）", text(author, R.id.btn_change));
        click(author.findViewById(R.id.btn_change));
        // The change is confirmed in a dialog; after saving, the screen finishes and the stored
        // work belongs to the new author.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_id_ok));
        settle();
        assertTrue(author.isFinishing());
        assertEquals(to, PartyJobsTest.work(wid).get("uid"));
        // The change screen's own result code and intent are fed back to the 我的 activity, which
        // then reloads its list without the handed-over work.
        shadowOf(mine.getActivity()).receiveResult(change, shadowOf(author).getResultCode(), shadowOf(author).getResultIntent());
        settle();
        assertFalse(shown(mine).contains(wid));
    }

    @Test
    public void profileEditsAreSavedAndLogoutEndsTheSession() throws Exception {
        String phone = signUp("mine4");
        MainActivity main = reopen();
        click(main.findViewById(R.id.btn_mine));
        ProfileActivity profile = next(main, ProfileActivity.class);
        // The profile shows the phone number used at sign-up.
        assertEquals(phone, text(profile, R.id.mobile));
        click(profile.findViewById(R.id.btn_nick));
        Dialog nick = ShadowDialog.getLatestDialog();
        // This nick is 19 characters long, one over the 18-character limit named in the toast, so
        // the dialog refuses it.
        type(nick.findViewById(R.id.input), "一二三四五六七八九十一二三四五六七八九");
        click(nick.findViewById(R.id.submit));
        assertEquals("昵称最长18个字符", lastToast());
        type(nick.findViewById(R.id.input), "诗人");
        click(nick.findViewById(R.id.submit));
        settle();
        assertEquals("诗人", text(profile, R.id.nick));
        click(profile.findViewById(R.id.btn_sex));
        // Sex choice 1 is stored as "20", as the assertions below show.
        choose(1);
        pickDate(profile, R.id.btn_birthday);
        settle();
        Map<String, Object> u = PartyJobsTest.where("users", "uid", me()).get(0);
        assertEquals("诗人", u.get("nick"));
        assertEquals("20", u.get("sex"));
        // The birthday picked by pickDate is stored as a plain date string.
        assertEquals("1990-01-01", u.get("birthday"));

        click(profile.findViewById(R.id.btn_camera)); // a picture, cropped by the system's crop app, becomes the avatar
        Intent picker = started(profile);
        // The gallery result leads the profile to start the system crop intent, checked by its
        // action below.
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked(localImage()));
        Intent crop = started(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // No crop app runs under Robolectric, so the test writes the cropped file itself to the
        // path the profile reads, replacing any earlier file.
        java.nio.file.Files.copy(new java.io.File(localImage()).toPath(), new java.io.File(ImageUtils.getProtraitPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The avatar is saved after an upload; the test waits until the stored users row has a
        // non-empty avatar URL.
        waitFor("avatar saved", () -> !"".equals(PartyJobsTest.where("users", "uid", me()).get(0).get("avatar")));
        String avatar = (String) PartyJobsTest.where("users", "uid", me()).get(0).get("avatar");
        // The uploaded image is looked up by the URL's last path segment, and it must have
        // content.
        assertTrue(ReplacementServer.uploaded("image", avatar.substring(avatar.lastIndexOf('/') + 1)).length > 0);

        String mobile = newPhone();
        click(profile.findViewById(R.id.btn_mobile));
        // The mobile change happens in a popup window, which is reached through the application's
        // latest popup.
        View popup = shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView();
        type(popup.findViewById(R.id.edit_mobile), mobile);
        click(popup.findViewById(R.id.code_bt));
        // The SMS code is read back from the server once it has been sent to the new number, and
        // then typed in.
        waitFor("SMS code", () -> ReplacementServer.lastSmsCode(mobile) != null);
        type(popup.findViewById(R.id.edit_code), ReplacementServer.lastSmsCode(mobile));
        popupMenu();
        settle();
        assertEquals(mobile, text(profile, R.id.mobile));
        // Both the profile view and the stored users row carry the new number.
        assertEquals(mobile, PartyJobsTest.where("users", "uid", me()).get(0).get("mobile"));

        menu(profile);
        // An uncertified user's profile menu opens AuthEditActivity.
        assertEquals(AuthEditActivity.class.getName(), started(profile).getComponent().getClassName());
        ReplacementServer.insert("auths", "uid", me(), "name", "诗人", "status", "20", "tend", "2099-12-31", "create_time", now());
        XBApplication.getInstance().getHomeDataBean().getUser().setRole("10"); // once certified, the menu shows the certificate
        // A fresh profile screen is needed so its menu is built from the changed role; the from
        // extra names MainActivity as the caller.
        ProfileActivity member = open(ProfileActivity.class, new Intent().putExtra("from", "MainActivity"));
        menu(member);
        settle();
        assertEquals(com.galnodor.activity.cert.CertificateViewHjzActivity.class.getName(), started(member).getComponent().getClassName());
        click(profile.findViewById(R.id.btn_logout));
        settle();
        // Logging out starts the login screen and clears the session.
        assertEquals(LoginActivity.class.getName(), started(profile).getComponent().getClassName());
        assertFalse(XBApplication.getInstance().isLogin());
    }

    @Test
    public void friendsVisitorsAndUnblockingInMyFriends() {
        signUp("mine5");
        String friend = (String) user("老友").get("uid"), guest = (String) user("访客").get("uid"), bad = (String) user("骚扰者").get("uid");
        ReplacementServer.insert("relations", "uid", me(), "taid", friend, "relation", "10", "create_time", now());
        // Relation "90" is a blocked user; a "10" relation is a friend.
        ReplacementServer.insert("relations", "uid", me(), "taid", bad, "relation", "90", "create_time", now());
        // A fixed visit time is used so the visitor row's text can be compared exactly below.
        ReplacementServer.insert("guests", "uid", me(), "guest", guest, "create_time", "2024-03-01 08:00:00");
        ReplacementServer.insert("relations", "uid", guest, "taid", me(), "relation", "50", "create_time", now()); // asked by a first message
        MainActivity main = reopen();
        click(main.findViewById(R.id.btn_friends));
        MineFriendsActivity friends = next(main, MineFriendsActivity.class);
        settle();
        assertEquals(View.GONE, friends.findViewById(R.id.btn_request).getVisibility()); // no requests tab for free (10) users
        assertEquals("老友", text(row(friends, R.id.selfRecyclerView, 0), R.id.nick));
        XBApplication.getInstance().getHomeDataBean().getUser().setFree(20); // one who approves friends sees them
        MineFriendsActivity approving = open(MineFriendsActivity.class, new Intent());
        settle();
        click(approving.findViewById(R.id.btn_request));
        settle();
        // The request row shows "待通过" while the asker's "50" relation is still pending.
        assertEquals("待通过", text(row(approving, R.id.selfRecyclerView, 0), R.id.btn_done));
        assertEquals("访客", text(row(approving, R.id.selfRecyclerView, 0), R.id.nick));
        click(row(approving, R.id.selfRecyclerView, 0).findViewById(R.id.item)); // agree: answer the asker in the chat
        Intent agree = started(approving);
        UserChatActivity chat = open(UserChatActivity.class, agree);
        type(chat.findViewById(R.id.im_send_txt_edt), "你好，通过了");
        click(chat.findViewById(R.id.btn_send));
        settle();
        // Returning from the chat makes the list reload, and the row then shows it was agreed.
        shadowOf(approving).receiveResult(agree, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("已同意", text(row(approving, R.id.selfRecyclerView, 0), R.id.added));
        assertTrue(where("relations", "taid", guest).stream().anyMatch(x -> me().equals(x.get("uid")) && "10".equals(x.get("relation"))));
        // Agreeing stores a "10" friend relation in both directions between the two users.
        assertTrue(where("relations", "taid", me()).stream().anyMatch(x -> guest.equals(x.get("uid")) && "10".equals(x.get("relation"))));
        click(friends.findViewById(R.id.btn_vistors));
        settle();
        // The visitors list shows the visitor's nick followed by the visit time in brackets.
        assertEquals("访客(2024-03-01 08:00:00)", text(row(friends, R.id.selfRecyclerView, 0), R.id.nick));
        click(friends.findViewById(R.id.btn_black));
        settle();
        // On the blacklist tab the row button removes the block, which deletes the "90" relation.
        click(row(friends, R.id.selfRecyclerView, 0).findViewById(R.id.btn_done)); // 移除
        settle();
        assertEquals("移除成功", lastToast());
        // The removed user was the only one on the blacklist, so it shows no rows.
        assertEquals(0, rows(friends, R.id.selfRecyclerView));
        assertTrue(PartyJobsTest.where("relations", "taid", bad).isEmpty());

        menu(friends); // 邀请: to install the app, through the share service
        InviteFriendActivity invite = next(friends, InviteFriendActivity.class);
        click(invite.findViewById(R.id.btn_weixin));
        // Sending the invitation through the chosen share channel gives the "邀请已发出" toast.
        assertEquals("邀请已发出", lastToast());
    }

    @Test
    public void aFriendShownAfterTheBlacklistIsViewedNotUnblocked() {
        signUp("mine5b");
        String friend = (String) user("旧友").get("uid"), bad = (String) user("黑名单者").get("uid");
        ReplacementServer.insert("relations", "uid", me(), "taid", friend, "relation", "10", "create_time", now());
        ReplacementServer.insert("relations", "uid", me(), "taid", bad, "relation", "90", "create_time", now());
        MainActivity main = reopen();
        click(main.findViewById(R.id.btn_friends));
        MineFriendsActivity friends = next(main, MineFriendsActivity.class);
        settle();
        click(friends.findViewById(R.id.btn_black));
        settle();
        // Moving back to the friends tab after the blacklist tab must show friends again, with the
        // row button acting on the friend.
        click(friends.findViewById(R.id.btn_friends));
        settle();
        assertEquals("旧友", text(row(friends, R.id.selfRecyclerView, 0), R.id.nick));
        click(row(friends, R.id.selfRecyclerView, 0).findViewById(R.id.btn_done)); // 查看
        settle();
        // The blacklist relation is still stored, so the friend row's button did not act as the
        // blacklist's 移除.
        assertFalse(where("relations", "taid", bad).isEmpty());
    }

    @Test
    public void likesFavouritesAndWallet() throws Exception {
        // The identity property is cleared in finally right after login, so no later test picks it
        // up even if login fails.
        System.setProperty("umeng.identity", "uid=wx-" + newPhone() + ",name=钱包主人,iconurl=http://x/a/132,gender=女");
        try {
            LoginActivity login = open(LoginActivity.class, new Intent().putExtra("social", "wx")); // a WeChat account: it may withdraw
            waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        } finally {
            System.clearProperty("umeng.identity");
        }
        Map<String, Object> fan = user("粉丝");
        String wid = work((String) fan.get("uid"), "将进酒", "20", "");
        ReplacementServer.insert("likes", "uid", fan.get("uid"), "fkid", me(), "stype", "user", "create_time", now());
        ReplacementServer.insert("favorites", "uid", me(), "wid", wid, "create_time", now());
        ReplacementServer.insert("favorites", "uid", me(), "wid", work((String) fan.get("uid"), "静夜思", "20", ""), "create_time", now());
        // 1250 is shown below as "打赏了12.5元 ", the amount divided by 100, with a trailing space.
        ReplacementServer.insert("dashang", "uid", fan.get("uid"), "toid", me(), "fkid", wid, "flag", "600", "amount", 1250, "create_time", now());
        // The red packet id includes my uid, so repeated runs don't share an hbid.
        ReplacementServer.insert("hongbao", "hbid", "hb1" + me(), "uid", fan.get("uid"), "info", "恭喜发财", "create_time", now());
        ReplacementServer.insert("hongbao_open", "hbid", "hb1" + me(), "uid", me(), "amt", 88L, "create_time", now());
        MainActivity main = reopen();
        click(main.findViewById(R.id.btn_likes));
        MineLikesActivity likes = next(main, MineLikesActivity.class);
        settle();
        click(row(likes, R.id.selfRecyclerView, 0));
        assertEquals(fan.get("uid"), started(likes).getStringExtra("taid"));

        click(main.findViewById(R.id.btn_favorite));
        GalnodorFavoritedActivity kept = next(main, GalnodorFavoritedActivity.class);
        settle();
        // Both favourites are listed before searching.
        assertEquals(2, rows(kept, R.id.selfRecyclerView));
        search(kept, "将进");
        assertEquals(1, rows(kept, R.id.selfRecyclerView));
        assertEquals("将进酒", text(row(kept, R.id.selfRecyclerView, 0), R.id.title));
        search(kept, "无此诗");
        // A search with no match must clear the earlier result rather than keep it.
        assertEquals(0, rows(kept, R.id.selfRecyclerView)); // no match: the earlier result goes

        click(main.findViewById(R.id.btn_zanshang));
        MineWalletActivity wallet = next(main, MineWalletActivity.class);
        settle();
        assertEquals("打赏了12.5元 ", text(row(wallet, R.id.selfRecyclerView, 0), R.id.content));
        // The button switches the wallet to the red packets list and changes its title.
        click(wallet.findViewById(R.id.button));
        settle();
        assertEquals("我的红包", text(wallet, R.id.title_txt));
        assertEquals("恭喜发财", text(row(wallet, R.id.selfRecyclerView, 0), R.id.content));
        menu(wallet); // 提取: how to withdraw
        // The withdraw menu explains how to withdraw in a dialog whose message mentions collecting
        // royalties.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("领取稿费"));
    }

    @Test
    public void walletWithoutWeChatAsksToBindIt() {
        signUp("mine6");
        MineWalletActivity wallet = open(MineWalletActivity.class, new Intent());
        settle();
        // A fresh user has no rewards, so the empty-state text is shown.
        assertEquals("还没有打赏稿费", text(wallet, R.id.txt_no));
        menu(wallet);
        Intent bind = started(wallet);
        // A plain phone sign-up is not bound to a social account, so the withdraw menu opens the
        // bind screen with from "bindwx" instead of the instructions.
        assertEquals("bindwx", bind.getStringExtra("from"));
        assertEquals(com.galnodor.activity.setting.BindActivity.class.getName(), bind.getComponent().getClassName());
    }

    /** Comments: X on my work, mine on X's work and X's reply to mine. */
    static String[] comments(String x) {
        String mywork = work(me(), "静夜思", "20", ""), theirs = work(x, "登高", "20", ""), c1 = newPhone(), c2 = newPhone();
        // The create times are one second apart, fixing the order of the three comments for the
        // lists that sort by time.
        ReplacementServer.insert("comments", "cmtid", c1, "uid", x, "fkid", mywork, "stype", "galnodor", "content", "好诗", "create_time", "2024-01-01 10:00:01");
        ReplacementServer.insert("comments", "cmtid", c2, "uid", me(), "fkid", theirs, "stype", "galnodor", "content", "拜读", "create_time", "2024-01-01 10:00:02");
        // This reply points at c2 through parent, so it is x answering my comment.
        ReplacementServer.insert("comments", "cmtid", newPhone(), "uid", x, "fkid", theirs, "stype", "galnodor", "content", "谢谢", "parent", c2,
                "create_time", "2024-01-01 10:00:03");
        // Returns my work's wid, x's comment on it and my comment on x's work, in that order.
        return new String[]{mywork, c1, c2};
    }

    static Map<String, Object> comment(String cmtid) {
        // Returns the first stored comment with this id; it throws if there is none.
        return PartyJobsTest.where("comments", "cmtid", cmtid).get(0);
    }

    @Test
    public void myCommentsAreListedEditedHiddenAndRestored() {
        signUp("mine7");
        String[] c = comments((String) user("诗友").get("uid"));
        MainActivity main = reopen();
        // The 我的 tab's left menu opens the comments screen.
        click(main.getSupportFragmentManager().findFragmentByTag("MineFragment").getView().findViewById(R.id.left_menu));
        MineCommentsActivity comments = next(main, MineCommentsActivity.class);
        settle();
        assertEquals("好诗", text(row(comments, R.id.selfRecyclerView, 0), R.id.content)); // latest received
        click(comments.findViewById(R.id.btn_reply));
        settle();
        assertEquals("谢谢", text(row(comments, R.id.selfRecyclerView, 0), R.id.comment)); // replies to me
        click(comments.findViewById(R.id.btn_tome));
        settle();
        // The row for my own work shows its comment count and the work's stored create_time.
        assertEquals("1条评论，发表于" + PartyJobsTest.work(c[0]).get("create_time"), text(row(comments, R.id.selfRecyclerView, 0), R.id.counts));
        click(comments.findViewById(R.id.btn_tohe)); // sent
        settle();
        click(row(comments, R.id.selfRecyclerView, 0));
        choose(0); // 修改评论
        View popup = shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView();
        // A reply of only a space is refused as if empty.
        type(popup.findViewById(R.id.edit_reply), " ");
        popupMenu();
        assertEquals("请输入回复内容后提交", lastToast());
        type(popup.findViewById(R.id.edit_reply), "拜读，受教");
        popupMenu();
        settle();
        // The edit changes the stored comment and the row text alike.
        assertEquals("拜读，受教", comment(c[2]).get("content"));
        assertEquals("拜读，受教", text(row(comments, R.id.selfRecyclerView, 0), R.id.comment));
        click(row(comments, R.id.selfRecyclerView, 0));
        choose(3); // 删除评论
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        // Deleting only hides the comment: the stored row stays, with hidden "yes".
        assertEquals("yes", comment(c[2]).get("hidden"));
        assertEquals(0, rows(comments, R.id.selfRecyclerView));
        menu(comments); // 恢复: the deleted ones
        settle();
        click(row(comments, R.id.selfRecyclerView, 0));
        choose(3); // 恢复评论
        settle();
        // Restoring sets hidden back to "no".
        assertEquals("no", comment(c[2]).get("hidden"));
    }

    @Test
    public void commentsOnMyWorkAreAnsweredPinnedAndDeleted() {
        signUp("mine8");
        String[] c = comments((String) user("读者").get("uid"));
        CommentDetailActivity detail = open(CommentDetailActivity.class, new Intent().putExtra("wid", c[0])); // as MineFragment's 查看评论
        settle();
        View row = row(detail, R.id.selfRecyclerView, 0);
        assertEquals("好诗", text(row, R.id.comment));
        click(row.findViewById(R.id.btn_reply));
        View popup = shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView();
        type(popup.findViewById(R.id.edit_reply), "多谢");
        popupMenu();
        settle();
        // The reply is stored as a new comment whose parent is x's comment, written by me.
        Map<String, Object> reply = PartyJobsTest.where("comments", "parent", c[1]).get(0);
        assertEquals("多谢", reply.get("content"));
        assertEquals(me(), reply.get("uid"));
        click(row(detail, R.id.selfRecyclerView, 0).findViewById(R.id.btn_galnodor));
        settle();
        // Pinning stores toped "20", and the same button then offers to undo it.
        assertEquals("20", comment(c[1]).get("toped"));
        assertEquals("取消置顶", text(row(detail, R.id.selfRecyclerView, 0), R.id.btn_galnodor));
        search(detail, "差评");
        // A search with no match empties the list; an empty search then restores it.
        assertEquals(0, rows(detail, R.id.selfRecyclerView));
        search(detail, "");
        click(row(detail, R.id.selfRecyclerView, 0).findViewById(R.id.btn_delete));
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        // As in my comments, deleting marks the comment hidden rather than removing it.
        assertEquals("yes", comment(c[1]).get("hidden"));
        assertEquals(0, rows(detail, R.id.selfRecyclerView));
    }

    @Test
    public void anotherUsersSpaceIsLikedSubscribedBlockedAndItsListsOpen() {
        signUp("mine9");
        Map<String, Object> ta = user("诗仙");
        String taid = (String) ta.get("uid"), friend = (String) user("酒友").get("uid");
        work(taid, "将进酒", "20", "");
        work(taid, "草稿", "10", "");
        ReplacementServer.insert("relations", "uid", taid, "taid", friend, "relation", "10", "create_time", now());
        // The other user likes a friend's work, which their liked list shows later.
        ReplacementServer.insert("likes", "uid", taid, "fkid", work(friend, "月下独酌", "20", ""), "stype", "galnodor", "create_time", now());
        // Opening the space is how another user's home is reached, with their uid as taid.
        UserMainActivity space = open(UserMainActivity.class, new Intent().putExtra("taid", taid)); // BaseActivity.gotoUserHome
        settle();
        assertEquals("享播号" + taid, text(space, R.id.uid));
        assertEquals("0", text(space, R.id.likes)); // nobody likes 诗仙 yet
        // Only the published work of the two seeded is shown to a visitor, after subtracting the
        // list's first row.
        assertEquals(1, rows(space, R.id.spaceRecyclerView) - 1);
        // The visit itself is stored in guests, with me as the guest.
        assertEquals(me(), PartyJobsTest.where("guests", "uid", taid).get(0).get("guest"));
        click(space.findViewById(R.id.btn_like));
        settle();
        assertEquals("飞鸽已向TA送出您的❤️", lastToast());
        click(space.findViewById(R.id.btn_subscribe));
        settle();
        assertEquals("取消", text(space, R.id.btn_subscribe));
        // Subscribing stores one subscriptions row, and the button then offers to cancel.
        assertEquals(1, PartyJobsTest.where("subscriptions", "taid", taid).size());
        click(space.findViewById(R.id.btn_menu));
        choose(3); // 拉黑对方
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        // Blocking stores a "90" relation toward the user; the same menu entry then removes it.
        assertEquals("90", PartyJobsTest.where("relations", "taid", taid).get(0).get("relation"));
        click(space.findViewById(R.id.btn_menu));
        choose(3); // 取消拉黑
        settle();
        assertTrue(PartyJobsTest.where("relations", "taid", taid).isEmpty());
        click(space.findViewById(R.id.btn_menu));
        choose(1); // 名片推荐: the card goes to the friends picked
        // The friend picker's result lists friend uids and group ids; the card is sent as a chat
        // whose content holds the shown user's uid.
        shadowOf(space).receiveResult(started(space), Activity.RESULT_OK, new Intent().putExtra("friends", friend).putExtra("groups", ""));
        settle();
        assertEquals(taid, ((Map<?, ?>) PartyJobsTest.where("chats", "_to", friend).get(0).get("content")).get("uid"));
        click(space.findViewById(R.id.btn_menu));
        choose(2); // 加为好友: by chatting
        // Adding a friend is done by opening a chat with a preset greeting in the msg extra.
        assertEquals("万水千山总是情，加个好友行不行？", started(space).getStringExtra("msg"));

        click(space.findViewById(R.id.btn_friends));
        UserFriendsActivity friends = next(space, UserFriendsActivity.class);
        settle();
        assertEquals("酒友", text(row(friends, R.id.selfRecyclerView, 0), R.id.nick));
        click(space.findViewById(R.id.btn_liked));
        LikedGalnodorActivity liked = next(space, LikedGalnodorActivity.class);
        settle();
        assertEquals("月下独酌", text(row(liked, R.id.selfRecyclerView, 0), R.id.title));
        click(space.findViewById(R.id.btn_guest));
        UserGuestActivity guests = next(space, UserGuestActivity.class);
        settle();
        // The guests list shows my visit, its nick text starting with my own nick.
        assertTrue(text(row(guests, R.id.selfRecyclerView, 0), R.id.nick).startsWith(XBApplication.getInstance().getHomeDataBean().getUser().getNick()));
    }

    @Test
    public void anAdminRenamesAUserFromTheirSpace() {
        signUp("mine10");
        // The admin list is a comma-wrapped string of uids, so my uid is set with commas on both
        // sides; finally clears it for the other tests.
        ReplacementServer.setConst("social_admin", "," + me() + ",");
        try {
            // reopen() goes through the login screen again, so the home data is reloaded with the
            // new admin setting before the space is opened.
            reopen();
            String taid = (String) user("旧名").get("uid");
            UserMainActivity space = open(UserMainActivity.class, new Intent().putExtra("taid", taid));
            settle();
            // The avatar sits in the space's private header view, and tapping it as an admin
            // offers the rename entry.
            click(((View) ReflectionHelpers.getField(space, "spaceHeader")).findViewById(R.id.avatar));
            choose(1); // 修改昵称
            Dialog nick = ShadowDialog.getLatestDialog();
            type(nick.findViewById(R.id.input), "新名");
            click(nick.findViewById(R.id.submit));
            settle();
            assertEquals("新名", PartyJobsTest.where("users", "uid", taid).get(0).get("nick"));
        } finally {
            ReplacementServer.setConst("social_admin", "");
        }
    }
}
