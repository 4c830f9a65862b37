package com.galnodor.activity.video;

import static com.galnodor.activity.browser.BrowserJobsTest.choose;
import static com.galnodor.activity.browser.BrowserJobsTest.now;
import static com.galnodor.activity.browser.BrowserJobsTest.press;
import static com.galnodor.activity.browser.BrowserJobsTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.group.InviteUserActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.picture.PictureJobsTest;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.ReplacementServer;

/** Area A13: videos. */
public class VideoJobsTest extends AppTestBase {

    static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    static Map<String, Object> video(Object uid, String name) {
        String auid = newPhone();
        return ReplacementServer.insert("videos", "auid", auid, "uid", uid, "url", "https://video.storage.example/" + auid + ".mp4",
                "cover", "https://image.media.example/" + auid + ".jpg", "name", name, "info", "", "dtime", now());
    }

    static Object user() {
        return ReplacementServer.insert("users", "uid", newPhone(), "nick", "文友", "avatar", "", "create_time", now()).get("uid");
    }

    static ResourceVideoActivity myVideos(Intent intent) {
        ResourceVideoActivity res = Robolectric.buildActivity(ResourceVideoActivity.class, intent).setup().get();
        waitFor("my videos", () -> res.findViewById(R.id.notify).getVisibility() == View.VISIBLE
                || ((ListView) res.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        return res;
    }

    /** Opens the menu of video item (1 or 2) of list row i. */
    static void menu(ResourceVideoActivity res, int i, int item) {
        ListView list = (ListView) res.findViewById(R.id.listview);
        View row = list.getAdapter().getView(i, null, list);
        click(item == 1 ? row : row.findViewById(R.id.layout_item2));
    }

    static String shownName(ResourceVideoActivity res, int i, int item) {
        ListView list = (ListView) res.findViewById(R.id.listview);
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(item == 1 ? R.id.name1 : R.id.name2)).getText().toString();
    }

    @Test
    public void myVideosAreLinkedToAWorkSharedSentPlayedAndDeleted() { // A13.1
        signUp("vid1");
        XBApplication.getInstance().initDir(); // as MainActivity does at start
        Object friend = user();
        Map<String, Object> older = video(me(), "海边"), newer = video(me(), "山顶");
        Map<String, Object> w = com.galnodor.activity.browser.BrowserJobsTest.work(me(), "游记");
        ResourceVideoActivity res = myVideos(new Intent()); // MainActivity's panel 视频
        assertEquals("山顶", shownName(res, 0, 1));
        assertEquals("海边", shownName(res, 0, 2));

        menu(res, 0, 1);
        choose("关联享播");
        Intent search = started(res);
        assertEquals(SearchXBActivity.class.getName(), search.getComponent().getClassName());
        shadowOf(res).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("wid", (String) w.get("wid")));
        waitFor("work page", () -> shadowOf(res).peekNextStartedActivity() != null);
        Intent page = started(res);
        assertEquals(WebpageBrowse.class.getName(), page.getComponent().getClassName());
        assertEquals(w.get("wid"), page.getStringExtra("fkid"));
        assertEquals(newer.get("url"), stored("works", "wid", w.get("wid")).get("video"));

        menu(res, 0, 2);
        choose("发送文友");
        Intent friends = started(res);
        assertEquals(InviteUserActivity.class.getName(), friends.getComponent().getClassName());
        shadowOf(res).receiveResult(friends, Activity.RESULT_OK, new Intent().putExtra("uid", String.valueOf(friend)));
        waitFor("sent", () -> stored("videos", "uid", friend) != null);
        assertEquals(older.get("url"), stored("videos", "uid", friend).get("url"));
        menu(res, 0, 2);
        choose("发到聊天");
        Intent chat = started(res);
        assertEquals(InviteSelectActivity.class.getName(), chat.getComponent().getClassName());
        shadowOf(res).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra("friends", String.valueOf(friend)).putExtra("groups", ""));
        waitFor("video message", () -> ReplacementServer.rows("chats").stream().anyMatch(c -> friend.equals(c.get("_to"))
                && "60".equals(String.valueOf(c.get("ctype"))) && String.valueOf(c.get("content")).contains((String) older.get("url"))));
        menu(res, 0, 2);
        choose("快速分享");
        Intent quick = started(res);
        assertEquals(QuickPublishActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals(older.get("url"), quick.getStringExtra("video"));
        menu(res, 0, 2);
        choose("导出视频");
        assertEquals(older.get("url"), ((android.content.ClipboardManager) res.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        menu(res, 0, 2);
        choose("播放视频");
        waitFor("player", () -> shadowOf(res).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, started(res).getAction());

        menu(res, 0, 2);
        choose("删除视频");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("list reloaded", () -> ((ListView) res.findViewById(R.id.listview)).getAdapter().getCount() == 1
                && ((ListView) res.findViewById(R.id.listview)).getAdapter().getView(0, null, null).findViewById(R.id.layout_item2).getVisibility() == View.GONE);
        assertNull(stored("videos", "auid", older.get("auid")));
    }

    @Test
    public void editorsAndChatTakeTheVideoBackAndAnothersWorkNeedsItsAuthorsPassword() {
        String phone = signUp("vid2pass");
        Map<String, Object> v = video(me(), "花开");
        ResourceVideoActivity fromEditor = myVideos(new Intent().putExtra("from", "ClassicPreview").putExtra("uid", me()));
        menu(fromEditor, 0, 1);
        choose("关联享播");
        assertEquals(v.get("url"), shadowOf(fromEditor).getResultIntent().getStringExtra("video"));
        assertEquals(v.get("cover"), shadowOf(fromEditor).getResultIntent().getStringExtra("vcover"));
        assertTrue(fromEditor.isFinishing());
        ResourceVideoActivity fromChat = myVideos(new Intent().putExtra("from", "MessageChatActivity"));
        menu(fromChat, 0, 1);
        choose("选中视频");
        assertEquals(v.get("url"), shadowOf(fromChat).getResultIntent().getStringExtra("video"));

        Object author = ReplacementServer.rows("users").stream().filter(u -> phone.equals(u.get("mobile"))).findFirst().get().get("uid");
        signUp("other1");
        video(me(), "别处");
        Map<String, Object> theirs = com.galnodor.activity.browser.BrowserJobsTest.work(author, "他人作品");
        ResourceVideoActivity res = myVideos(new Intent());
        for (String password : new String[]{"wrong1", "vid2pass"}) {
            menu(res, 0, 1);
            choose("关联享播");
            shadowOf(res).receiveResult(started(res), Activity.RESULT_OK, new Intent().putExtra("wid", (String) theirs.get("wid")));
            waitFor("password asked", () -> res.alertDialog != null && res.alertDialog.isShowing());
            type(res.alertDialog.findViewById(R.id.input), password);
            click(res.alertDialog.findViewById(R.id.submit));
            if (password.startsWith("wrong")) {
                waitFor("refused", () -> "授权登录密码错误".equals(lastToast()));
            }
        }
        waitFor("linked", () -> String.valueOf(stored("works", "wid", theirs.get("wid")).get("video")).endsWith(".mp4"));
    }
}
