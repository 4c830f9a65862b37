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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Area A17: me and social. */
public class MineJobsTest extends AppTestBase {

    @Before
    public void wifi() {
        PartyJobsTest.network();
    }

    static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A work of uid as the editors store it. */
    static String work(String uid, String title, String status, String flag) {
        String wid = newPhone();
        ReplacementServer.insert("works", "wid", wid, "uid", uid, "title", title, "info", title + "的正文", "cover", "http://x/c.jpg",
                "ctype", "10", "flag", flag, "status", status, "path", "http://x/" + wid, "create_time", now(), "update_time", now());
        return wid;
    }

    /** MainActivity on the 我的 tab, its list searched for key (an empty key lists every work). */
    static MineFragment mine(String key) {
        MainActivity main = open(MainActivity.class, new Intent().putExtra("source", "login"));
        waitFor("home data", () -> XBApplication.getInstance().getHomeDataBean() != null);
        click(main.findViewById(R.id.tab5));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("MineFragment");
        TextView search = ReflectionHelpers.getField(mine, "search_input");
        type(search, key);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        return mine;
    }

    static String field(Object screen, String name) {
        return ((TextView) ReflectionHelpers.getField(screen, name)).getText().toString();
    }

    /** Taps the picture of my space's row i (0 is the first work) and picks menu entry `which`. */
    static void manage(MineFragment mine, int i, int which) {
        click(row(mine.getActivity(), R.id.selfRecyclerView, i + 1).findViewById(R.id.my_img));
        choose(which);
        settle();
    }

    @Test
    public void mySpaceShowsMyCountersAndSearchesMyWorks() { // A17.1
        signUp("mine1");
        String fan = (String) user("粉丝").get("uid"), wid = work(me(), "秋思", "20", "");
        work(me(), "春晓", "10", "");
        ReplacementServer.insert("relations", "uid", me(), "taid", fan, "relation", "10", "create_time", now());
        ReplacementServer.insert("favorites", "uid", me(), "wid", wid, "create_time", now());
        ReplacementServer.insert("likes", "uid", fan, "fkid", me(), "stype", "user", "create_time", now());
        ReplacementServer.insert("dashang", "uid", fan, "toid", me(), "fkid", wid, "flag", "600", "amount", 500, "create_time", now());
        ReplacementServer.insert("audios", "muid", newPhone(), "uid", me(), "name", "录音", "url", "http://x/a.mp3", "create_time", now());
        MineFragment mine = mine("");
        assertEquals("5", field(mine, "zanshang"));
        for (String counter : new String[]{"friends", "favorites", "likes", "audios"}) {
            assertEquals(counter, "1", field(mine, counter));
        }
        assertEquals(2, rows(mine.getActivity(), R.id.selfRecyclerView) - 1);
        TextView search = ReflectionHelpers.getField(mine, "search_input");
        type(search, "秋思");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(1, rows(mine.getActivity(), R.id.selfRecyclerView) - 1);
    }

    @Test
    public void myWorkIsPublishedPinnedRedatedFiledAndDeleted() { // A17.2
        signUp("mine2");
        String wid = work(me(), "春晓", "10", ""), party = PartyJobsTest.party(me(), "20");
        MineFragment mine = mine("春晓");
        MainActivity main = (MainActivity) mine.getActivity();
        manage(mine, 0, 6); // 直接发布, then the publish settings
        assertEquals("20", PartyJobsTest.work(wid).get("status"));
        assertEquals(PublishActivity.class.getName(), started(main).getComponent().getClassName());
        manage(mine, 0, 7); // 更多菜单
        choose(0); // 置顶作品空间
        settle();
        assertEquals("已置顶到空间", lastToast());
        manage(mine, 0, 7);
        choose(1); // 修改发布日期
        Dialog date = ShadowDialog.getLatestDialog();
        type(date.findViewById(R.id.input), "2099-01-01");
        click(date.findViewById(R.id.submit));
        assertEquals("不能大于当前日期", lastToast());
        type(date.findViewById(R.id.input), "2024-05-01");
        click(date.findViewById(R.id.submit));
        settle();
        assertTrue(String.valueOf(PartyJobsTest.work(wid).get("create_time")).startsWith("2024-05-01 "));
        manage(mine, 0, 3); // 设置专辑
        Intent album = started(main);
        assertEquals(AlbumEditActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("update", album.getStringExtra("flag"));
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("result", "8801"));
        settle();
        assertEquals("8801", PartyJobsTest.work(wid).get("album"));
        manage(mine, 0, 2); // 查看评论
        assertEquals(wid, started(main).getStringExtra("wid"));
        manage(mine, 0, 5); // 删除作品
        button(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertNull(PartyJobsTest.work(wid));
        assertEquals(0, rows(main, R.id.selfRecyclerView) - 1);

        mine = mine("中秋"); // a party: 浏览分享 opens its room, 更多菜单 its management
        manage(mine, 0, 0);
        Intent room = started(mine.getActivity());
        assertEquals(PartyChatActivity.class.getName(), room.getComponent().getClassName());
        manage(mine, 0, 7);
        choose(0); // 晚会管理
        Intent edit = started(mine.getActivity());
        assertEquals(PartyEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(party, edit.getStringExtra("wid"));
    }

    @Test
    public void authorChangeHandsMyWorkToTheUserFound() { // A17.13
        signUp("mine3");
        String wid = work(me(), "赠君", "20", ""), to = (String) user("新作者").get("uid");
        MineFragment mine = mine("赠君");
        manage(mine, 0, 4); // 变更作者
        Intent change = started(mine.getActivity());
        AuthorChangeActivity author = open(AuthorChangeActivity.class, change);
        menu(author);
        assertEquals("请输入对方手机或享播号后搜索", lastToast());
        type(author.findViewById(R.id.search_input), "1");
        menu(author);
        settle();
        assertEquals("没有找到该用户", lastToast());
        type(author.findViewById(R.id.search_input), me());
        menu(author);
        settle();
        click(author.findViewById(R.id.btn_change));
        assertEquals("不能变更给自己", lastToast());
        type(author.findViewById(R.id.search_input), to);
        menu(author);
        settle();
        assertEquals("点这变更给（新作者）", text(author, R.id.btn_change));
        click(author.findViewById(R.id.btn_change));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_id_ok));
        settle();
        assertTrue(author.isFinishing());
        assertEquals(to, PartyJobsTest.work(wid).get("uid"));
        shadowOf(mine.getActivity()).receiveResult(change, shadowOf(author).getResultCode(), shadowOf(author).getResultIntent());
        settle();
        assertEquals(0, rows(mine.getActivity(), R.id.selfRecyclerView) - 1);
    }

    @Test
    public void profileEditsAreSavedAndLogoutEndsTheSession() throws Exception { // A17.3
        String phone = signUp("mine4");
        MainActivity main = open(MainActivity.class, new Intent().putExtra("source", "login"));
        waitFor("home data", () -> XBApplication.getInstance().getHomeDataBean() != null);
        click(main.findViewById(R.id.tab5));
        click(main.findViewById(R.id.btn_mine));
        ProfileActivity profile = next(main, ProfileActivity.class);
        assertEquals(phone, text(profile, R.id.mobile));
        click(profile.findViewById(R.id.btn_nick));
        Dialog nick = ShadowDialog.getLatestDialog();
        type(nick.findViewById(R.id.input), "一二三四五六七八九十一二三四五六七八九");
        click(nick.findViewById(R.id.submit));
        assertEquals("昵称最长18个字符", lastToast());
        type(nick.findViewById(R.id.input), "诗人");
        click(nick.findViewById(R.id.submit));
        settle();
        assertEquals("诗人", text(profile, R.id.nick));
        click(profile.findViewById(R.id.btn_sex));
        choose(1);
        pickDate(profile, R.id.btn_birthday);
        settle();
        Map<String, Object> u = PartyJobsTest.where("users", "uid", me()).get(0);
        assertEquals("诗人", u.get("nick"));
        assertEquals("20", u.get("sex"));
        assertEquals("1990-01-01", u.get("birthday"));

        click(profile.findViewById(R.id.btn_camera)); // a picture, cropped by the system's crop app, becomes the avatar
        Intent picker = started(profile);
        shadowOf(profile).receiveResult(picker, Activity.RESULT_OK, picked(localImage()));
        Intent crop = started(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        java.nio.file.Files.copy(new java.io.File(localImage()).toPath(), new java.io.File(ImageUtils.getProtraitPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitFor("avatar saved", () -> !"".equals(PartyJobsTest.where("users", "uid", me()).get(0).get("avatar")));
        String avatar = (String) PartyJobsTest.where("users", "uid", me()).get(0).get("avatar");
        assertTrue(ReplacementServer.uploaded("image", avatar.substring(avatar.lastIndexOf('/') + 1)).length > 0);

        String mobile = newPhone();
        click(profile.findViewById(R.id.btn_mobile));
        View popup = shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView();
        type(popup.findViewById(R.id.edit_mobile), mobile);
        click(popup.findViewById(R.id.code_bt));
        waitFor("SMS code", () -> ReplacementServer.lastSmsCode(mobile) != null);
        type(popup.findViewById(R.id.edit_code), ReplacementServer.lastSmsCode(mobile));
        popupMenu();
        settle();
        assertEquals(mobile, text(profile, R.id.mobile));
        assertEquals(mobile, PartyJobsTest.where("users", "uid", me()).get(0).get("mobile"));

        menu(profile);
        assertEquals(AuthEditActivity.class.getName(), started(profile).getComponent().getClassName());
        click(profile.findViewById(R.id.btn_logout));
        settle();
        assertEquals(LoginActivity.class.getName(), started(profile).getComponent().getClassName());
        assertFalse(XBApplication.getInstance().isLogin());
    }
}
