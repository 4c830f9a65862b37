/*
 * Drives the app's settings screens end to end under Robolectric against the stub server,
 * ReplacementServer. Each test logs in or signs up an admin, opens a screen with the base class's
 * helpers, and acts through clicks, dialogs and typed text. It then checks three things: the
 * toasts or dialog messages shown, the screens started, and the rows the stub server holds
 * afterwards. Server state that a test changes, such as the published release, the identity system
 * property or the admin list, is reset after each test. That reset keeps the tests independent of
 * their running order.
 */
package com.galnodor.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.chat.ChatJobsTest;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.ExceptionHandler;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.login.PermissionActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** The settings hub, linked accounts, feedback, error log, about, agreements and the social admins' moderation. */
public class SettingJobsTest extends SettingTestBase {

    /**
     * Runs after every test to undo the server release and the identity property that some tests
     * set. The base class separately empties the social admin list.
     */
    @After
    public void noRelease() throws Exception {
        ReplacementServer.release(null, false);
        System.clearProperty("umeng.identity");
    }

    /**
     * Opens the settings hub with an empty intent. Most tests start from here after logging in.
     */
    static SettingActivity settings() {
        return open(SettingActivity.class, new Intent());
    }

    @Test
    public void settingsCheckForUpdatesDownloadTheNewOneAndRefreshTheUser() throws Exception {
        // The first check runs with no newer release published, so the dialog reports the app's
        // own version 2.65.
        String me = login();
        SettingActivity settings = settings();
        assertEquals("更新", text(settings, R.id.menu_right));
        menu(settings);
        waitFor("latest", () -> message().equals("您已经是最新版了（2.65），感谢安装使用享播。"));
        positive();

        // Publishing release 9.9.9 on the stub server makes the second check find a newer version.
        // Confirming it leads to the permission screen, carrying a downloaded, non-empty apk file.
        ReplacementServer.release("9.9.9", false);
        menu(settings);
        waitFor("new version", () -> message().equals("发现新版本（9.9.9），即将进入升级引导。"));
        positive();
        waitFor("install step", () -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent install = started(settings);
        assertEquals(PermissionActivity.class.getName(), install.getComponent().getClassName());
        assertTrue(new File(install.getStringExtra("apk_file")).length() > 0);

        // A work is inserted directly on the server while the app is unaware of it. After the
        // refresh, the home data's getGalnodor must read 1, counting that single work.
        work(me, "新作"); // published meanwhile
        assertEquals("刷新数据", text(settings, R.id.jiaocheng));
        click(settings.findViewById(R.id.jiaocheng));
        waitFor("refreshed", settings::isFinishing);
        assertEquals("刷新成功", lastToast());
        assertEquals(1, XBApplication.getInstance().getHomeDataBean().getUser().getGalnodor());
    }
    /**
     * The same confirmation dialog offers two exits. The positive button logs out and keeps the
     * user's server row. The negative button deletes the account, and its row disappears.
     */
    @Test
    public void logoutClearsTheLoginAndDeletionRemovesTheAccount() {
        String kept = login();
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.layout_delAccount));
        button(DialogInterface.BUTTON_POSITIVE); // 退出登录
        waitFor("login screen", () -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        assertFalse(XBApplication.getInstance().isLogin());
        assertNotNull(stored("users", "uid", kept));

        String gone = login();
        SettingActivity again = settings();
        click(again.findViewById(R.id.layout_delAccount));
        button(DialogInterface.BUTTON_NEGATIVE); // 注销帐号
        waitFor("login screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started(again).getComponent().getClassName());
        assertNull(stored("users", "uid", gone));
    }

    @Test
    public void linksAndUnlinksWechatAndTakesOverARegisteredMobile() {
        // taken is a number that a second, separately inserted user already owns. The mobile
        // change later collides with it.
        String me = login(), taken = newPhone();
        ReplacementServer.insert("users", "uid", newPhone(), "nick", "手机号主人", "mobile", taken);
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.layout_bind));
        BindActivity bind = follow(settings, BindActivity.class);
        waitFor("bindings", () -> "绑定".equals(text(bind, R.id.bind_weixin)));
        // The property supplies the identity that the linking step receives. Deriving it from me
        // lets the stored _sns10 be checked as wx-<uid>.
        System.setProperty("umeng.identity", "uid=wx-" + me + ",openid=o-" + me + ",name=微信名,iconurl=http://x/a/132");
        click(bind.findViewById(R.id.layout_weixin));
        waitFor("linked", () -> "解绑".equals(text(bind, R.id.bind_weixin)));
        assertEquals("wx-" + me, stored("users", "uid", me).get("_sns10"));
        click(bind.findViewById(R.id.layout_weixin));
        waitFor("unlinked", () -> "绑定".equals(text(bind, R.id.bind_weixin)));
        assertFalse(stored("users", "uid", me).containsKey("_sns10"));

        click(bind.findViewById(R.id.change_mobile));
        View form = popup().getContentView();
        type(form.findViewById(R.id.edit_mobile), taken);
        click(form.findViewById(R.id.code_bt));
        waitFor("SMS code", () -> "验证码发送成功".equals(lastToast()));
        // Picks a code certain to be wrong. If the server sent 000000 the test types 111111,
        // otherwise 000000, so the first confirmation is refused.
        type(form.findViewById(R.id.edit_code), "000000".equals(ReplacementServer.lastSmsCode(taken)) ? "111111" : "000000");
        click(form.findViewById(R.id.menu_right_layout));
        waitFor("refused", () -> "验证码错误".equals(lastToast()));
        type(form.findViewById(R.id.edit_code), ReplacementServer.lastSmsCode(taken));
        click(form.findViewById(R.id.menu_right_layout));
        waitFor("taken", () -> message().equals("手机号已被注册，是否要继续关联？"));
        // On this dialog the negative button is the one that continues with the merge.
        button(DialogInterface.BUTTON_NEGATIVE); // 继续
        waitFor("merged", () -> taken.equals(text(bind, R.id.bind_mobile)));
        assertEquals(taken, stored("users", "uid", me).get("mobile"));
        // After the merge exactly one users row holds the number, so the former owner no longer
        // has it.
        assertEquals(1, ReplacementServer.rows("users").stream().filter(u -> taken.equals(u.get("mobile"))).count());
    }

    @Test
    public void feedbackIsSentWithItsPictureAndLinksToAboutAndHelp() throws Exception {
        String me = login();
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.layout_feedback));
        FeedbackActivity feedback = follow(settings, FeedbackActivity.class);
        click(feedback.findViewById(R.id.about));
        assertEquals(AboutActivity.class.getName(), started(feedback).getComponent().getClassName());
        click(feedback.findViewById(R.id.guide));
        assertEquals(HelpActivity.class.getName(), started(feedback).getComponent().getClassName());

        type(feedback.findViewById(R.id.subject), "闪退");
        type(feedback.findViewById(R.id.remark), "打开相册就退出");
        click(feedback.findViewById(R.id.evidence1));
        Intent pick = started(feedback);
        assertEquals(PictureSelect.class.getName(), pick.getComponent().getClassName());
        // Answers the picture picker with a local image. The upload starts from this result, and
        // the test waits until evimg1 becomes an http URL.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, picked(localImage()));
        waitFor("picture uploaded", () -> feedback.evimg1.startsWith("http"));
        menu(feedback);
        waitFor("sent", feedback::isFinishing);
        assertEquals("留言提交成功，我们将尽快回复。", lastToast());
        // Finds this user's complaint row and reads its content map. The map holds the typed
        // fields and the uploaded picture slots.
        Map<?, ?> content = (Map<?, ?>) ReplacementServer.rows("complaints").stream().filter(c -> me.equals(c.get("uid"))).findFirst().get().get("content");
        assertEquals("闪退", content.get("subject"));
        assertEquals("打开相册就退出", content.get("remark"));
        assertTrue(String.valueOf(content.get("evimg1")).contains("tousu/" + me + "_"));
        // The second picture slot, left untouched, is sent as an empty string rather than omitted.
        assertEquals("", content.get("evimg2"));
    }

    @Test
    public void aFeedbackPictureThatFailedToUploadIsRetriedAndNotSentAsAPath() throws Exception {
        String me = login();
        ChatJobsTest.device();
        FeedbackActivity feedback = open(FeedbackActivity.class, new Intent());
        type(feedback.findViewById(R.id.subject), "卡顿");
        click(feedback.findViewById(R.id.evidence2));
        File later = new File(feedback.getCacheDir(), "later.jpg"); // not written yet, so its upload fails
        shadowOf(feedback).receiveResult(started(feedback), Activity.RESULT_OK, picked(later.getPath()));
        menu(feedback);
        // Submitting while the picture is still un-uploaded is refused. The toast shows, the
        // screen stays open, and no complaint row is stored.
        awaitReplies();
        assertEquals("图片未上传", lastToast());
        assertFalse(feedback.isFinishing());
        assertNull(stored("complaints", "uid", me));
        // Writing the file only now makes the next upload attempt succeed. Advancing the main
        // looper by a second lets that retry run.
        Files.copy(new File(localImage()).toPath(), later.toPath());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("picture uploaded on retry", () -> feedback.evimg2.startsWith("http"));
        menu(feedback);
        waitFor("sent", feedback::isFinishing);
    }

    @Test
    public void theCrashLogIsShownUploadedAndCleared() {
        String me = login();
        // Header line, then the exception line: 61 ASCII characters. The padding adds 962 spaces,
        // so the multi-byte message starts exactly at byte 1023.
        String crash = "2024.05.01 10:00:00, V_2.65\r\njava.lang.NullPointerException\r\n";
        // the log is read in 1024-byte chunks; the message's first character spans bytes 1023-1025
        ((ExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).writeErrorLog(crash
                + new String(new char[1023 - crash.length()]).replace('\0', ' ') + "空指针异常\r\n");
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.layout_error));
        ErrorActivity log = follow(settings, ErrorActivity.class);
        // Both sides of the chunk boundary must appear intact in the shown log. This includes the
        // message whose bytes straddle two reads.
        assertTrue(text(log, R.id.error).contains("java.lang.NullPointerException"));
        assertTrue(text(log, R.id.error).contains("空指针异常"));
        menu(log); // 上传
        waitFor("uploaded", log::isFinishing);
        assertEquals("上传完毕，清空本地", lastToast());
        assertTrue(ReplacementServer.rows("errors").stream().anyMatch(e -> String.valueOf(e.get("error")).startsWith("2024.05.01 10:00:00")));
        // A successful upload deletes error.txt under the app's root directory. That is why the
        // next opening finds no log.
        assertFalse(new File(XBApplication.getInstance().rootDir + "error.txt").exists());

        // With no log on disk, the screen toasts and finishes immediately instead of showing an
        // empty page.
        ErrorActivity none = open(ErrorActivity.class, new Intent());
        assertEquals("无错误日志记录", lastToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionTheAgreementAndCustomerService() {
        login();
        AboutActivity about = open(AboutActivity.class, new Intent());
        assertEquals("2.65", text(about, R.id.version));
        click(about.findViewById(R.id.license));
        Intent page = started(about);
        assertEquals(WebpageBrowse.class.getName(), page.getComponent().getClassName());
        // The about screen's agreement link is expected on the api.app.example host. The settings
        // hub uses a different host in theAgreementsOpenAsPages.
        assertEquals("http://api.app.example:6321/pages/system/agreements.html", page.getStringExtra("path"));
        menu(about); // 客服
        assertEquals(HelpActivity.class.getName(), started(about).getComponent().getClassName());
    }

    @Test
    public void theCacheScreenOnlyGoesBack() {
        login();
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.layout_cache));
        CacheActivity cache = follow(settings, CacheActivity.class);
        assertEquals("清除缓存", text(cache, R.id.title_txt));
        click(cache.findViewById(R.id.btn_back));
        assertTrue(cache.isFinishing());
    }

    @Test
    public void theAgreementsOpenAsPages() {
        login();
        SettingActivity settings = settings();
        click(settings.findViewById(R.id.layout_agreement));
        // Only the intent's path extra is checked here. The target class is checked for the
        // privacy link just below.
        assertEquals("http://api.app-server.example:6321/pages/system/agreements.html", started(settings).getStringExtra("path"));
        click(settings.findViewById(R.id.layout_private));
        Intent page = started(settings);
        assertEquals(WebpageBrowse.class.getName(), page.getComponent().getClassName());
        assertEquals("http://api.app-server.example:6321/pages/system/privates.html", page.getStringExtra("path"));
    }

    @Test
    public void thePrivacyScreenShowsItsTitleAndGoesBack() { // nothing starts it
        login();
        PrivateActivity privacy = open(PrivateActivity.class, new Intent());
        assertEquals("隐私设置", text(privacy, R.id.title_txt));
        click(privacy.findViewById(R.id.btn_back));
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void adminsSearchFeatureCountAndDeleteRecentWorksAndFeaturePosts() {
        // Signs up as a social admin and reopens the app, so the settings hub sees the admin flag.
        admin();
        String id = newPhone(), author = user("作者" + id);
        // Both works share the base title, but work() appends each wid, so titles stay unique. The
        // second belongs to another user, so the author-name search must return w alone.
        Map<String, Object> w = work(author, "夜雨"), other = work(user("别人"), "夜雨");
        String bbsid = newPhone();
        ReplacementServer.insert("bbs", "bbsid", bbsid, "uid", author, "grpid", "", "title", "话题" + id, "content", "内容", "status", "20",
                "path", "http://x/b.html", "create_time", now());
        SettingActivity settings = settings();
        // For an admin, the admin row is visible and the right-hand menu reads 广告. A plain user
        // sees 更新 there.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_admin).getVisibility());
        assertEquals("广告", text(settings, R.id.menu_right));
        click(settings.findViewById(R.id.layout_admin));
        SocialAdminActivity admin = follow(settings, SocialAdminActivity.class);
        RecyclerView list = (RecyclerView) admin.findViewById(R.id.selfRecyclerView);
        // Waits for the initial list request to be answered before the menu is used.
        settled(admin);

        click(admin.findViewById(R.id.main_menu));
        // choose takes the option's position in the dialog list. The Chinese comments name the
        // option chosen.
        choose(1); // 根据作者昵称搜索
        search(admin.findViewById(R.id.search_input), "作者" + id);
        waitFor("found", () -> values(list, "wid").equals(java.util.Collections.singletonList(w.get("wid"))));
        click(rowOf(list, "wid", w.get("wid")).findViewById(R.id.jingxuan));
        choose(1); // 设为精选
        waitFor("featured", () -> "设置成功".equals(lastToast()));
        assertEquals("yes", stored("works", "wid", w.get("wid")).get("good"));
        click(rowOf(list, "wid", w.get("wid")).findViewById(R.id.jingxuan));
        choose(5); // 阅读量
        waitFor("reads added", () -> "操作成功".equals(lastToast()));
        // The read-count option raises browse to 100 for this freshly inserted work.
        assertEquals("100", String.valueOf(stored("works", "wid", w.get("wid")).get("browse")));
        click(rowOf(list, "wid", w.get("wid")).findViewById(R.id.jingxuan));
        choose(3); // 违规删除
        positive();
        Dialog reason = ShadowDialog.getLatestDialog(); // another's work: the author is told why
        type(reason.findViewById(R.id.input), "内容违规");
        click(reason.findViewById(R.id.submit));
        waitFor("deleted", () -> "删除成功".equals(lastToast()));
        assertTrue(ReplacementServer.rows("notices").stream().anyMatch(n -> author.equals(n.get("uid")) && "内容违规".equals(n.get("info"))));
        assertNull(stored("works", "wid", w.get("wid")));

        // Switching to the topic tab lists posts, whose rows are keyed by auid rather than wid.
        click(admin.findViewById(R.id.btn_topic));
        click(rowOf(list, "auid", bbsid).findViewById(R.id.jingxuan));
        choose(1); // 设为精选
        waitFor("post featured", () -> "yes".equals(stored("bbs", "bbsid", bbsid).get("good")));
    }

    @Test
    public void onlySocialAdminsSeeModeration() {
        String me = login();
        SettingActivity settings = settings();
        assertEquals(View.GONE, settings.findViewById(R.id.layout_admin).getVisibility());
        // Entries in the admin list are bounded by commas. The test expects ,9<me>, to count as a
        // different uid, so a bare substring match on me would fail it.
        ReplacementServer.setConst("social_admin", ",9" + me + ","); // another admin, whose uid holds mine
        SocialAdminActivity admin = open(SocialAdminActivity.class, new Intent());
        waitFor("refused", () -> "没有管理权限".equals(lastToast()));
        // A refused admin gets no rows loaded into the moderation list.
        assertEquals(0, ((RecyclerView) admin.findViewById(R.id.selfRecyclerView)).getAdapter().getItemCount());
    }
}
