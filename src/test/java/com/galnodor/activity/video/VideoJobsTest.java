/*
 * Robolectric tests for the video screens. They cover the user's video list and its per-item
 * menus, choosing a video on the phone, the edit and upload step, quick publishing, recording and
 * the tutorial player. Helpers seed the stub server's videos and users tables, and they reuse
 * BrowserJobsTest's choose, press, stored, work and now for menus, dialogs and table reads.
 * Started screens are captured with started and answered by hand through receiveResult. Assertions
 * check both what the screens show and the rows or uploads ReplacementServer recorded. clip runs
 * an ffmpeg process and asserts that it exits with 0.
 */
package com.galnodor.activity.video;

import static com.galnodor.activity.browser.BrowserJobsTest.choose;
import static com.galnodor.activity.browser.BrowserJobsTest.now;
import static com.galnodor.activity.browser.BrowserJobsTest.press;
import static com.galnodor.activity.browser.BrowserJobsTest.stored;
import static com.galnodor.activity.browser.BrowserJobsTest.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.BrowserJobsTest;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.group.InviteUserActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.notify.MainNotifyActivity;
import com.galnodor.activity.home.picture.PictureJobsTest;
import com.galnodor.activity.video.widget.X5WebView;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.QiniuUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Videos. */
public class VideoJobsTest extends AppTestBase {

    /**
     * Gives the signed-in user's uid, so it is only meaningful after signUp or signInAs.
     */
    static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /**
     * The url and cover both come from one fresh auid, so each video's files can be told apart.
     * The inserted row is returned so tests can compare url, cover and auid.
     */
    static Map<String, Object> video(Object uid, String name) {
        String auid = newPhone();
        return ReplacementServer.insert("videos", "auid", auid, "uid", uid, "url", "https://video.storage.example/" + auid + ".mp4",
                "cover", "https://image.media.example/" + auid + ".jpg", "name", name, "info", "", "dtime", now());
    }

    /**
     * Inserts a bare user and returns its uid object. Tests use that user as the friend a video is
     * sent to.
     */
    static Object user() {
        return ReplacementServer.insert("users", "uid", newPhone(), "nick", "文友", "avatar", "", "create_time", now()).get("uid");
    }

    /**
     * Permissions are granted before the screen is built. The wait ends when the list either has
     * rows or is hidden, which covers a user with no videos.
     */
    static ResourceVideoActivity myVideos(Intent intent) {
        grant();
        ResourceVideoActivity res = Robolectric.buildActivity(ResourceVideoActivity.class, intent).setup().get();
        ListView list = (ListView) res.findViewById(R.id.listview);
        waitFor("my videos", () -> list.getAdapter().getCount() > 0 || list.getVisibility() == View.GONE);
        return res;
    }

    /** Opens the menu of video item (1 or 2) of list row i. */
    static void menu(ResourceVideoActivity res, int i, int item) {
        // A fresh row view is built from the adapter rather than taken from the shown list. Each
        // row holds two videos: item 1 clicks the whole row and item 2 clicks layout_item2. For
        // example, two videos fill row 0 as items 1 and 2.
        ListView list = (ListView) res.findViewById(R.id.listview);
        View row = list.getAdapter().getView(i, null, list);
        click(item == 1 ? row : row.findViewById(R.id.layout_item2));
    }

    static String shownName(ResourceVideoActivity res, int i, int item) {
        ListView list = (ListView) res.findViewById(R.id.listview);
        // Reads name1 or name2 from a freshly built row, matching item 1 or 2.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(item == 1 ? R.id.name1 : R.id.name2)).getText().toString();
    }

    @Test
    public void myVideosAreLinkedToAWorkSharedSentPlayedAndDeleted() {
        signUp("vid1");
        XBApplication.getInstance().initDir(); // as MainActivity does at start
        Object friend = user();
        Map<String, Object> older = video(me(), "海边"), newer = video(me(), "山顶");
        Map<String, Object> w = work(me(), "游记");
        ResourceVideoActivity res = myVideos(new Intent()); // MainActivity's panel 视频
        // The assertions expect the later-inserted video as item 1 and the earlier one as item 2.
        assertEquals("山顶", shownName(res, 0, 1));
        assertEquals("海边", shownName(res, 0, 2));

        // 关联享播 opens the work search. Returning a wid stores the video's url on that work and
        // opens WebpageBrowse with the wid as fkid.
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
        // Sending to a friend creates a videos row owned by the friend with the same url.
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
        // Chatting requires friends and groups extras. The resulting chats row goes to the friend
        // with ctype 60 and contains the video url.
        shadowOf(res).receiveResult(chat, Activity.RESULT_OK, new Intent().putExtra("friends", String.valueOf(friend)).putExtra("groups", ""));
        waitFor("video message", () -> ReplacementServer.rows("chats").stream().anyMatch(c -> friend.equals(c.get("_to"))
                && "60".equals(String.valueOf(c.get("ctype"))) && String.valueOf(c.get("content")).contains((String) older.get("url"))));
        menu(res, 0, 2);
        choose("快速分享");
        Intent quick = started(res);
        assertEquals(QuickPublishActivity.class.getName(), quick.getComponent().getClassName());
        assertEquals(older.get("url"), quick.getStringExtra("video"));
        menu(res, 0, 2);
        // Export puts the video url on the clipboard as the primary clip's first item.
        choose("导出视频");
        assertEquals(older.get("url"), ((ClipboardManager) res.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        menu(res, 0, 2);
        choose("播放视频");
        waitFor("player", () -> shadowOf(res).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, started(res).getAction());

        menu(res, 0, 2);
        choose("删除视频");
        // After the confirm dialog, the list reloads to one row whose second cell is GONE, and the
        // stored row is gone.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("list reloaded", () -> ((ListView) res.findViewById(R.id.listview)).getAdapter().getCount() == 1
                && ((ListView) res.findViewById(R.id.listview)).getAdapter().getView(0, null, null).findViewById(R.id.layout_item2).getVisibility() == View.GONE);
        assertNull(stored("videos", "auid", older.get("auid")));
    }

    @Test
    public void editorsAndChatTakeTheVideoBackAndAnothersWorkNeedsItsAuthorsPassword() {
        // signUp returns the mobile number, which is used later to find this author's uid among
        // the users rows.
        String phone = signUp("vid2pass");
        Map<String, Object> v = video(me(), "花开");
        // When opened from ClassicPreview, the first menu item returns the video's url and cover
        // as video and vcover and finishes at once.
        ResourceVideoActivity fromEditor = myVideos(new Intent().putExtra("from", "ClassicPreview").putExtra("uid", me()));
        menu(fromEditor, 0, 1);
        choose("关联享播");
        assertEquals(v.get("url"), shadowOf(fromEditor).getResultIntent().getStringExtra("video"));
        assertEquals(v.get("cover"), shadowOf(fromEditor).getResultIntent().getStringExtra("vcover"));
        assertTrue(fromEditor.isFinishing());
        // When opened from MessageChatActivity, 选中视频 returns the video url.
        ResourceVideoActivity fromChat = myVideos(new Intent().putExtra("from", "MessageChatActivity"));
        menu(fromChat, 0, 1);
        choose("选中视频");
        assertEquals(v.get("url"), shadowOf(fromChat).getResultIntent().getStringExtra("video"));

        Object author = ReplacementServer.rows("users").stream().filter(u -> phone.equals(u.get("mobile"))).findFirst().get().get("uid");
        BrowserJobsTest.logOut();
        signUp("other1");
        // The second user needs a video of their own so that the list has a row to open the menu
        // from.
        video(me(), "别处");
        Map<String, Object> theirs = work(author, "他人作品");
        ResourceVideoActivity res = myVideos(new Intent());
        // The first pass uses a wrong password and must be refused with a toast. The second uses
        // the password the author signed up with, after which the link goes through.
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
        // The author's work now holds a video url ending in .mp4.
        waitFor("linked", () -> String.valueOf(stored("works", "wid", theirs.get("wid")).get("video")).endsWith(".mp4"));
    }

    /** A clip made by ffmpeg (as the phone's camera would have), at path under the phone's storage. */
    static File clip(String path) throws Exception {
        // ffmpeg writes a 1-second, 160x120, 5 fps test pattern, and -y overwrites any earlier
        // file. A non-zero exit code fails the test here.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=1:size=160x120:rate=5",
                "-pix_fmt", "yuv420p", file.getAbsolutePath()).inheritIO().start().waitFor());
        return file;
    }

    static String key(String url) {
        return url.substring(url.indexOf('/', "https://".length()) + 1);
    }

    @Test
    public void aVideoOnThePhoneIsUploadedWithItsNameAndCover() throws Exception {
        signUp("up1");
        XBApplication.getInstance().initDir();
        PictureJobsTest.Gallery.install();
        // id supplies digits taken from a fresh phone number. It is used for file names, media _id
        // values and titles so they stay unique to this run.
        String id = String.valueOf(Math.abs(newPhone().hashCode()));
        File mp4 = clip("Movies/trip" + id + ".mp4"), thumb = new File(Environment.getExternalStorageDirectory(), "Movies/.thumbnails/" + id + ".jpg");
        BrowserJobsTest.write(thumb);
        // A duration of 65000 ms is 65 s, which the list shows as "（1:05）". The loop below matches
        // on that text.
        PictureJobsTest.Gallery.add("/external/video/media", "_id", Integer.valueOf(id), "_data", mp4.getAbsolutePath(), "_size", mp4.length(),
                "_display_name", mp4.getName(), "title", "旅行" + id, "duration", 65000L, "mime_type", "video/mp4");
        // The thumbnail row points to the first video through video_id.
        PictureJobsTest.Gallery.add("/external/video/thumbnails", "_data", thumb.getAbsolutePath(), "video_id", Integer.valueOf(id), "kind", 1);
        PictureJobsTest.Gallery.add("/external/video/media", "_id", Integer.valueOf(id) + 1, "_data", mp4.getParent() + "/nothumb" + id + ".mp4",
                "title", "无缩略图" + id, "mime_type", "video/mp4"); // one the phone made no thumbnail for
        ResourceVideoActivity res = myVideos(new Intent());
        click(res.findViewById(R.id.menu_right)); // 上传
        Intent select = started(res);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath()); // the phone's storage
        VideoSelectActivity phone = Robolectric.buildActivity(VideoSelectActivity.class, select).setup().get();
        RecyclerView list = (RecyclerView) phone.findViewById(R.id.recyclerView);
        waitFor("phone videos", () -> list.getAdapter().getItemCount() > 0);
        assertTrue(PictureJobsTest.Gallery.QUERIED.entrySet().stream().filter(q -> q.getValue().equals("/external/video/thumbnails"))
                .allMatch(q -> q.getKey().isClosed())); // thumbnail lookups are closed, found or not
        // Each row has two cells. The cell whose info text equals "旅行id（1:05）" is clicked, and any
        // other cells are ignored.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = PictureJobsTest.row(list, i);
            for (int[] cell : new int[][]{{R.id.info1, R.id.layout_item1}, {R.id.info2, R.id.layout_item2}}) {
                if (((TextView) row.findViewById(cell[0])).getText().toString().equals("旅行" + id + "（1:05）")) {
                    click(row.findViewById(cell[1]));
                }
            }
        }
        choose("选中视频");
        // Choosing a video returns its local path in the url extra. The list then starts
        // VideoEditActivity for it.
        assertEquals(mp4.getAbsolutePath(), shadowOf(phone).getResultIntent().getStringExtra("url"));
        shadowOf(res).receiveResult(select, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        Intent editing = started(res);
        VideoEditActivity edit = Robolectric.buildActivity(VideoEditActivity.class, editing).setup().get();
        click(edit.findViewById(R.id.menu_right));
        // Saving without a title is refused with a toast.
        assertEquals("请输入视频标题", lastToast());
        type(edit.findViewById(R.id.edit_title), "旅行记");
        click(edit.findViewById(R.id.menu_right)); // 完成
        waitFor("saved", edit::isFinishing);
        Map<String, Object> saved = stored("videos", "uid", me());
        assertEquals("旅行记", saved.get("name"));
        // The uploaded video's byte count must equal the local file's length, and the uploaded
        // cover must not be empty.
        assertEquals(mp4.length(), ReplacementServer.uploaded("video", key((String) saved.get("url"))).length);
        assertTrue(ReplacementServer.uploaded("image", key((String) saved.get("cover"))).length > 0);
        shadowOf(res).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor("listed", () -> ((ListView) res.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        assertEquals("旅行记", shownName(res, 0, 1));
    }

    /**
     * Grants the camera, microphone and storage permissions that listing, choosing and recording
     * need.
     */
    static void grant() {
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Test
    public void uploadsNeedAMobileAndNonMembersStayUnder128M() throws Exception {
        // The file is sized to 129 × 1024 × 1024 bytes. The width and height are registered with
        // the metadata shadow so the upload path can read them.
        signUp("up2");
        ResourceVideoActivity res = myVideos(new Intent());
        click(res.findViewById(R.id.menu_right));
        Intent select = started(res);
        File big = new File(Environment.getExternalStorageDirectory(), "Movies/big" + newPhone() + ".mp4");
        big.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(129L * 1024 * 1024);
        }
        DataSource source = DataSource.toDataSource(res, Uri.fromFile(big));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // Uploading the 129 MiB file is refused with a toast, and AuthEditActivity is started.
        shadowOf(res).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("url", big.getAbsolutePath()));
        assertEquals("上传视频大小超限，请通过认证提升限额", lastToast());
        assertEquals(AuthEditActivity.class.getName(), started(res).getComponent().getClassName());
        big.delete();
        // Once the file is deleted, the same path is refused with "视频文件不存在".
        shadowOf(res).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("url", big.getAbsolutePath()));
        assertEquals("视频文件不存在", lastToast());

        // Signs in with an empty mobile. Upload then shows a notice dialog first, and its negative
        // button leads on to a popup.
        BrowserJobsTest.signInAs("mobile", "");
        ResourceVideoActivity nomobile = myVideos(new Intent());
        click(nomobile.findViewById(R.id.menu_right));
        press(DialogInterface.BUTTON_NEGATIVE); // 好的: the real-name notice, then the mobile form
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void aVideoIsQuickPublishedAsAWorkWithinTheLengthRules() {
        signUp("quick1");
        Map<String, Object> v = video(me(), "晨跑");
        ResourceVideoActivity res = myVideos(new Intent());
        menu(res, 0, 1);
        choose("快速分享");
        QuickPublishActivity quick = Robolectric.buildActivity(QuickPublishActivity.class, started(res)).setup().get();
        TextView title = (TextView) quick.findViewById(R.id.title_edit), info = (TextView) quick.findViewById(R.id.info_edit);
        // The title starts filled with the video's name.
        assertEquals("晨跑", title.getText().toString());
        // Four refusals are checked in turn: an empty title, 73 characters against a limit of 72,
        // an empty summary, and 1025 characters against a limit of 1024.
        String[][] refused = {{"", "", "文章标题不能为空"}, {new String(new char[73]).replace('\0', '跑'), "", "文章标题最多72个字"},
                {"晨跑记", "", "分享摘要不能为空"}, {"晨跑记", new String(new char[1025]).replace('\0', '园'), "分享摘要最多1024个字"}};
        for (String[] r : refused) {
            type(title, r[0]);
            type(info, r[1]);
            click(quick.findViewById(R.id.menu_right));
            assertEquals(r[2], lastToast());
        }
        type(info, "清晨的公园");
        // Valid input saves a work and opens ClassicPreview with it. The stored work carries the
        // user's uid, the title, the info, the video url and tpid "40_90".
        click(quick.findViewById(R.id.menu_right)); // 预览
        waitFor("preview", () -> shadowOf(quick).peekNextStartedActivity() != null);
        Intent preview = started(quick);
        assertEquals(ClassicPreview.class.getName(), preview.getComponent().getClassName());
        String wid = ((ClassicXB) preview.getSerializableExtra("magazine")).getWid();
        Map<String, Object> work = stored("works", "wid", wid);
        assertEquals(me(), work.get("uid"));
        assertEquals("晨跑记", work.get("title"));
        assertEquals("清晨的公园", work.get("info"));
        assertEquals(v.get("url"), work.get("video"));
        assertEquals("40_90", work.get("tpid"));
    }

    /** Records with the camera; the phone's recorder writes the clip (made here by ffmpeg) to the file it was given. */
    static Intent record(VideoRecordActivity rec) throws Exception {
        // Registers camera 0 with the camera shadow so that recording can open a camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo()); // the phone's back camera
        click(rec.findViewById(R.id.record_control));
        // The first tap starts recording and sets the activity's private videoFile. The clip is
        // copied there before the second tap stops recording, so the screen finds a real file.
        File recorded = ReflectionHelpers.getField(rec, "videoFile");
        Files.copy(clip("Movies/recorded.mp4").toPath(), recorded.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(rec.findViewById(R.id.record_control));
        // Once recording stops, the select controls appear. btn_select1 confirms, and the screen
        // finishes with the video in its result.
        assertEquals(View.VISIBLE, rec.findViewById(R.id.btn_select).getVisibility());
        click(rec.findViewById(R.id.btn_select1));
        waitFor("recorded", rec::isFinishing);
        return shadowOf(rec).getResultIntent();
    }

    @Test
    public void aVideoIsRecordedForMyListOrForTheChat() throws Exception {
        signUp("rec1");
        XBApplication.getInstance().initDir();
        grant();
        ResourceVideoActivity res = myVideos(new Intent());
        // The list's record button opens VideoRecordActivity.
        click(res.findViewById(R.id.record_control));
        Intent camera = started(res);
        assertEquals(VideoRecordActivity.class.getName(), camera.getComponent().getClassName());
        Intent recorded = record(Robolectric.buildActivity(VideoRecordActivity.class, camera).setup().get());
        assertTrue(new File(recorded.getStringExtra("video")).length() > 0);
        shadowOf(res).receiveResult(camera, Activity.RESULT_OK, recorded);
        Intent editing = started(res);
        assertEquals(VideoEditActivity.class.getName(), editing.getComponent().getClassName());
        // The recorded path is handed to VideoEditActivity through XBApplication's object1, a
        // JSONObject whose url equals the path.
        assertEquals(recorded.getStringExtra("video"), ((JSONObject) XBApplication.getInstance().object1).optString("url"));

        // Opened from chat with the chat token, the recorder uploads the clip itself. It returns a
        // chat storage url beginning with the user's uid and "_".
        Intent chat = new Intent().putExtra("from", "MessageChatActivity").putExtra("token", QiniuUtils.getInstance().getChatToken());
        String url = record(Robolectric.buildActivity(VideoRecordActivity.class, chat).setup().get()).getStringExtra("video");
        assertTrue(url.startsWith("https://chat.storage.example/video/" + me() + "_"));
        assertTrue(ReplacementServer.uploaded("chat", key(url)).length > 0);
    }

    @Test
    public void theNotificationSettingsTutorialPlaysItsVideo() {
        signUp("tutor1");
        // In the settings dialog, the negative button opens the tutorial in VideoPlayActivity.
        MainNotifyActivity notify = Robolectric.buildActivity(MainNotifyActivity.class)
                .setup().get();
        click(notify.findViewById(R.id.menu_right)); // 设置
        press(DialogInterface.BUTTON_NEGATIVE); // 教程
        Intent tutorial = started(notify);
        assertEquals(VideoPlayActivity.class.getName(), tutorial.getComponent().getClassName());
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, tutorial).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((X5WebView) play.findViewById(R.id.videoView)).getView();
        // The tutorial's videoUrl is loaded into the WebView under X5WebView. Closing the player
        // finishes the activity.
        assertEquals(tutorial.getStringExtra("videoUrl"), shadowOf(web).getLastLoadedUrl());
        assertTrue(tutorial.getStringExtra("videoUrl").endsWith(".mp4"));
        click(play.findViewById(R.id.btn_close));
        assertTrue(play.isFinishing());
    }
}
