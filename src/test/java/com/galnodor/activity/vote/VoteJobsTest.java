/*
 * Robolectric tests that drive the online-contest screens against the replacement server. Static
 * helpers seed contest and contestant rows straight into that server, and loginWithWeChat switches
 * the signed-in user. Each test then opens an activity, types, clicks and answers dialogs. It
 * checks the toasts, the intents the screen starts and the rows the server ends up holding. Tests
 * call login() first, since the screens read the signed-in user from XBApplication.
 */
package com.galnodor.activity.vote;

import static com.galnodor.activity.party.PartyJobsTest.button;
import static com.galnodor.activity.party.PartyJobsTest.choose;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.editing;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.localImage;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.login;
import static com.galnodor.activity.party.PartyJobsTest.menu;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.open;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.picked;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.returned;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.row;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.settle;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.text;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.browser.WebviewGalnoDorJS;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.classic.other.VoteListActivity;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.setting.BindActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** Online contests. */
public class VoteJobsTest extends AppTestBase {

    /** A published contest of owner, running since yesterday for a year, with its settings and group grpid ("" for none). */
    static String contest(String owner, String title, int perDay, String grpid) {
        // Contest settings go into the row's "ext" map: dcount is the daily vote limit, tcount is
        // fixed at 0 and muid carries the group id.
        Map<String, String> ext = new HashMap<>();
        // %tF formats epoch millis as a yyyy-MM-dd date, and 86400000 ms is one day. The start is
        // yesterday at midnight, so the contest is already running whatever day the test runs.
        ext.put("tstart", String.format("%tF 00:00", System.currentTimeMillis() - 86400000L));
        // The L suffix keeps this in long arithmetic: 365 * 86400000 is 31,536,000,000, which
        // would overflow an int.
        ext.put("tend", String.format("%tF 00:00", System.currentTimeMillis() + 365 * 86400000L));
        ext.put("dcount", String.valueOf(perDay));
        ext.put("tcount", "0");
        ext.put("muid", grpid);
        // A "v" plus nanoTime wid keeps repeated calls from colliding. The flag "120" is the value
        // the form tests later expect a contest to carry, and the wid the server stored is
        // returned.
        return ReplacementServer.insert("works", "wid", "v" + System.nanoTime(), "uid", owner, "status", "20", "flag", "120", "title", title,
                "info", "享播大赛", "cover", "", "ext", ext, "create_time", "2024-05-01 10:00:00").get("wid").toString();
    }

    /** A contestant, as the contest's join page registers one. */
    static String voter(String wid, String name) {
        // The auid is made unique the same way. A dashang of 150 and comments "2" are what the
        // list row later shows as "打赏1.5元，评论2条" (150 becomes 1.5 yuan).
        return ReplacementServer.insert("voters", "auid", "a" + System.nanoTime(), "wid", wid, "uid", "", "name", name, "mobile", "13600000000",
                "photo", "https://image.media.example/" + name + ".jpg", "alink", "", "comments", "2", "dashang", 150, "create_time", "2024-05-02 10:00:00")
                .get("auid").toString();
    }

    /**
     * Returns "" when the latest dialog is not an AppCompat AlertDialog, so waitFor predicates can
     * call startsWith on the result.
     */
    static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof androidx.appcompat.app.AlertDialog ? ((TextView) d.findViewById(android.R.id.message)).getText().toString() : "";
    }

    /** The person allows the app all-files access, which the contest form asks for. */
    static void allowAllFiles() {
        // The app's file paths need an external directory under Robolectric, and the form also
        // checks the storage permission granted on the next line.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
    }

    @Test
    public void contestFormChecksWeightsAndLimitsThenContinuesToItsText() {
        login();
        allowAllFiles();
        // The banner upload needs an image token, so the test waits for one before the form opens.
        waitFor("upload token", () -> QiniuUtils.getInstance().getImageToken() != null);
        VoteEditActivity form = open(VoteEditActivity.class, new Intent());
        // menu(form) submits the form. Each failing check shows one toast in a fixed order: title,
        // reward weight range, weight total, daily limit, agreement. Correcting one field exposes
        // the next check.
        menu(form);
        assertEquals("请输入大赛名称", lastToast());
        type(form.findViewById(R.id.title), "春季诗词大赛");
        // 60 is outside the 0 to 50 reward weight range.
        type(form.findViewById(R.id.pdashang), "60");
        menu(form);
        assertEquals("打赏占比权重范围(0~50)", lastToast());
        type(form.findViewById(R.id.pdashang), "25");
        type(form.findViewById(R.id.likes), "10");
        menu(form);
        assertEquals("投票、评论、打赏、点赞权重总和必须为100", lastToast());
        // With likes back at 0 the weights pass the sum-to-100 check, and validation moves on to
        // the daily limit.
        type(form.findViewById(R.id.likes), "0");
        // 100 is outside the 0 to 99 daily limit range.
        type(form.findViewById(R.id.dcount), "100");
        menu(form);
        assertEquals("每日投票人数上限范围(0~99)", lastToast());
        type(form.findViewById(R.id.dcount), "3");
        type(form.findViewById(R.id.tcount), "10");
        menu(form);
        assertEquals("未同意《享播服务协议》", lastToast());
        ((CheckBox) form.findViewById(R.id.agreement)).setChecked(true);

        click(form.findViewById(R.id.stype));
        // choose(0) picks the first option in the dialog, whose label is stored as stype "10" in
        // the contest ext checked at the end.
        choose(0);
        assertEquals("归主办方", text(form, R.id.stype));
        click(form.findViewById(R.id.fields));
        View fields = form.votePopup.getContentView();
        // Ticking WeChat adds 微信 to the field list once the popup is confirmed, and it becomes ext
        // f_weixin "yes".
        click(fields.findViewById(R.id.f_weixin));
        click(fields.findViewById(R.id.menu_right_layout));
        assertEquals("姓名,手机,微信", text(form, R.id.fields));

        click(form.findViewById(R.id.btn_camera)); // the banner: picked, cropped by the system's crop screen, uploaded
        // The first started intent is the image picker. Answering it with a picked image makes the
        // form launch the crop screen.
        shadowOf(form).receiveResult(started(form), Activity.RESULT_OK, picked(localImage()));
        Intent crop = started(form);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        try {
            // The crop screen never runs under Robolectric, so the test writes the "cropped" file
            // to the portrait path itself before returning the crop result.
            Files.copy(new File(localImage()).toPath(), new File(ImageUtils.getProtraitPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The banner starts out as a default image. The test waits until it points at an uploaded
        // image on the image host.
        waitFor("banner uploaded", () -> form.vote.getBanner().startsWith("https://image.media.example/") && !form.vote.getBanner().contains("default_banner"));
        // The upload key is the URL with the host prefix removed, and it must match a file the
        // server received.
        String key = form.vote.getBanner().substring("https://image.media.example/".length());
        assertTrue(ReplacementServer.uploaded("image", key).length > 0);

        click(form.findViewById(R.id.btn_advertise));
        View adv = form.advPopup.getContentView();
        // An ftp address is rejected with a toast.
        type(adv.findViewById(R.id.advurl), "ftp://x");
        click(adv.findViewById(R.id.menu_right_layout));
        assertEquals("请设置正确的跳转地址", lastToast());
        // Linking a work instead opens SelectXBActivity, whose returned "path" becomes the ad
        // link.
        click(adv.findViewById(R.id.btn_linkxb));
        Intent select = started(form);
        assertEquals(SelectXBActivity.class.getName(), select.getComponent().getClassName());
        shadowOf(form).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("path", "http://api.service.example:6321/9/classic.aspx"));
        click(adv.findViewById(R.id.menu_right_layout));

        menu(form);
        // After submitting, the negative dialog button continues to ClassicEditActivity, passing
        // the contest as a ClassicXB in the "magazine" extra.
        button(DialogInterface.BUTTON_NEGATIVE);
        Intent edit = started(form);
        assertEquals(ClassicEditActivity.class.getName(), edit.getComponent().getClassName());
        ClassicXB contest = (ClassicXB) edit.getSerializableExtra("magazine");
        assertEquals("120", contest.getFlag());
        assertEquals("春季诗词大赛", contest.getTitle());
        Map<?, ?> ext = contest.getExt();
        assertEquals("3", ext.get("dcount"));
        assertEquals("10", ext.get("stype"));
        assertEquals("yes", ext.get("f_weixin"));
        assertEquals(form.vote.getBanner(), ext.get("banner"));
        assertEquals("http://api.service.example:6321/9/classic.aspx", ext.get("advurl"));
    }

    @Test
    public void contestEditedFromTheEditorGoesBackWithItsDates() {
        login();
        allowAllFiles();
        // A work opened for editing (editing(work)) puts the form in edit mode, where the
        // agreement box starts ticked.
        ClassicXB work = work("0");
        work.setTitle("秋季赛");
        VoteEditActivity form = open(VoteEditActivity.class, editing(work));
        assertTrue(((CheckBox) form.findViewById(R.id.agreement)).isChecked());
        click(form.findViewById(R.id.tend));
        // Confirming the date picker writes the end date into the tend field. The returned contest
        // must carry that same text.
        click(form.pickerPopup.getContentView().findViewById(R.id.menu_right_layout));
        menu(form);
        // In edit mode, submitting hands the ClassicXB back as the activity result instead of
        // starting the editor.
        ClassicXB back = returned(form);
        assertEquals("120", back.getFlag());
        assertEquals("秋季赛", back.getTitle());
        assertEquals(text(form, R.id.tend), back.getExt().get("tend"));
    }

    /** Logs in with WeChat through the sign-in stand-in, as the welcome screen's WeChat button does. */
    static String loginWithWeChat() {
        System.setProperty("umeng.identity", "uid=wx-" + newPhone() + ",name=微信用户,iconurl=http://x/a/132,gender=女");
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("social", "wx")).setup().get();
            waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        } finally {
            System.clearProperty("umeng.identity");
        }
        // The main screen, started with source "login", loads home data. The wait ends once that
        // data's user matches the new login.
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup();
        waitFor("home data", () -> XBApplication.getInstance().getLoginBean().getUid().equals(XBApplication.getInstance().getHomeDataBean().getUser().getUid()));
        // Drains every queued started activity so later started() calls only see intents from the
        // next screens.
        while (shadowOf(XBApplication.getInstance()).getNextStartedActivity() != null) {
            idle();
        }
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    @Test
    public void ownerEditsAndRemovesContestantsAndWithdrawsWithWeChat() {
        String owner = login();
        String wid = contest(owner, "夏季赛", 0, "");
        String first = voter(wid, "张三"), second = voter(wid, "李四");
        // The first contestant gets two votes (u1, u2) and the second gets one. That ranks the
        // first on top with 2 of 3 votes, shown as 66%.
        for (String[] v : new String[][]{{first, "u1"}, {first, "u2"}, {second, "u1"}}) {
            ReplacementServer.insert("votes", "wid", wid, "auid", v[0], "uid", v[1], "parent", "", "create_time", "2024-05-03 10:00:00");
        }
        VoterListActivity voters = open(VoterListActivity.class, new Intent().putExtra("wid", wid));
        RecyclerView list = (RecyclerView) voters.findViewById(R.id.selfRecyclerView);
        View top = row(list, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("张三", ((TextView) top.findViewById(R.id.name)).getText().toString());
        assertEquals("第1名，66%", ((TextView) top.findViewById(R.id.rank)).getText().toString());
        assertEquals("打赏1.5元，评论2条，投2票", ((TextView) top.findViewById(R.id.content)).getText().toString());
        // The menu asks to withdraw. An owner without WeChat linked gets a toast, and a screen is
        // started with from "bindwx".
        menu(voters);
        assertEquals("请授权享播关联微信后提现", lastToast());
        assertEquals("bindwx", started(voters).getStringExtra("from"));

        click(top);
        // Tapping a row opens an options dialog; option 2 edits the contestant.
        choose(2);
        Intent toEdit = started(voters);
        VoterEditActivity edit = open(VoterEditActivity.class, toEdit);
        assertEquals("张三", text(edit, R.id.nick));
        // A seven-digit number fails the phone check.
        type(edit.findViewById(R.id.mobile), "1360000");
        menu(edit);
        assertEquals("请设置正确手机号", lastToast());
        type(edit.findViewById(R.id.mobile), "13611112222");
        // The setting button picks a new photo, which is uploaded on save. The saved row's photo
        // URL must end in an uploaded key.
        click(edit.findViewById(R.id.setting));
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, picked(localImage()));
        menu(edit);
        waitFor("saved", edit::isFinishing);
        Map<String, Object> saved = ReplacementServer.rows("voters").stream().filter(v -> first.equals(v.get("auid"))).findFirst().get();
        assertEquals("13611112222", saved.get("mobile"));
        String photo = (String) saved.get("photo");
        assertTrue(ReplacementServer.uploaded("image", photo.substring(photo.lastIndexOf('/') + 1)).length > 0);
        // The edit screen's result is passed back to the list by hand, because Robolectric does
        // not deliver it.
        shadowOf(voters).receiveResult(toEdit, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        settle();

        click(row(list, 1));
        // Option 3 removes the contestant after confirmation. Both the list and the server's
        // voters rows lose it.
        choose(3);
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor("removed", () -> "取消成功".equals(lastToast()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(ReplacementServer.rows("voters").stream().noneMatch(v -> second.equals(v.get("auid"))));

        // A WeChat user's withdraw goes to HelpActivity instead. Opening another owner's contest
        // is refused with a toast.
        String wechat = loginWithWeChat();
        VoterListActivity mine = open(VoterListActivity.class, new Intent().putExtra("wid", contest(wechat, "冬季赛", 0, "")));
        menu(mine);
        assertEquals(HelpActivity.class.getName(), started(mine).getComponent().getClassName());
        open(VoterListActivity.class, new Intent().putExtra("wid", wid));
        assertEquals("只能管理自己的比赛", lastToast());
    }

    @Test
    public void voteOnTheContestPageCountsWithinTheDailyLimit() {
        String owner = login();
        // The daily limit is 1 and the group is "g"+owner. login() is called again next, so a
        // second user casts the vote.
        String wid = contest(owner, "投票赛", 1, "g" + owner);
        String auid = voter(wid, "王五");
        String me = login();
        WebpageBrowse page = open(WebpageBrowse.class, new Intent().putExtra("path", "http://api.service.example:6321/" + wid + "/vote.aspx"));
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.share_webpage_webview)).getView();
        // The page's "AndroidXB" JavaScript interface is called the way the contest page would,
        // which shows the bottom vote bar.
        WebviewGalnoDorJS js = (WebviewGalnoDorJS) shadowOf(web).getJavascriptInterface("AndroidXB");
        js.voteButton(auid, wid, "null", owner, "yes");
        idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottombar).getVisibility());
        assertEquals("投票", text(page, R.id.button1));
        click(page.findViewById(R.id.button1));
        // A contest with a group answers with a dialog. Its positive button votes again and is
        // refused by the daily limit of 1, so exactly one vote row stays.
        waitFor("vote result", () -> ShadowDialog.getLatestDialog() != null && dialogMessage().startsWith("投票成功"));
        assertEquals("投票成功，王五已得1票，加入决赛群为TA助力！", dialogMessage());
        assertTrue(ReplacementServer.rows("votes").stream().anyMatch(v -> auid.equals(v.get("auid")) && me.equals(v.get("uid"))));
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor("refusal", () -> dialogMessage().startsWith("今日投票次数已用完"));
        assertEquals(1, ReplacementServer.rows("votes").stream().filter(v -> auid.equals(v.get("auid"))).count());
        button(DialogInterface.BUTTON_NEGATIVE);
        // The dialog's negative button opens the contest's group, passing its grpid.
        Intent group = started(page);
        assertEquals(GroupCircleActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("g" + owner, group.getStringExtra("grpid"));

        String noGroup = contest(owner, "无群赛", 0, "");
        // Without a group the success message is a toast, not a dialog.
        js.voteButton(voter(noGroup, "赵六"), noGroup, "", owner, "yes");
        idle();
        click(page.findViewById(R.id.button1));
        waitFor("toast", () -> "投票成功，赵六已得1票".equals(lastToast()));
    }

    @Test
    public void contestListSearchesAndOpensTheChosenPage() {
        String owner = login();
        // A nanoTime token makes the search match only the two contests created here.
        String token = "赛" + System.nanoTime();
        String withGroup = contest(owner, token + "甲", 0, "g1"), without = contest(owner, token + "乙", 0, "");
        VoteListActivity contests = open(VoteListActivity.class, new Intent());
        EditText search = (EditText) contests.findViewById(R.id.search_input);
        type(search, token);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        RecyclerView list = (RecyclerView) contests.findViewById(R.id.selfRecyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0); // equally new: in the order they were published
        assertEquals(token + "甲", ((TextView) first.findViewById(R.id.title)).getText().toString());
        click(first.findViewById(R.id.cover));
        // The cover opens an options dialog, where option 1 opens the contest's join page.
        choose(1);
        Intent join = started(contests);
        assertEquals(WebpageBrowse.class.getName(), join.getComponent().getClassName());
        assertEquals("http://api.service.example:6321/" + withGroup + "/join.aspx", join.getExtras().getString("path"));
        click(first.findViewById(R.id.info));
        // The info area's option 2 opens the contest's group.
        choose(2);
        assertEquals("g1", started(contests).getStringExtra("grpid"));
        click(row(list, 1).findViewById(R.id.cover));
        // The same option on a contest with no group gives a toast instead.
        choose(2);
        assertEquals("还没有创建活动社群", lastToast());
        assertTrue(without.length() > 0);

        click(contests.findViewById(R.id.main_menu));
        // The list's main menu starts a new contest form with the admin flag set.
        Intent create = started(contests);
        assertEquals(VoteEditActivity.class.getName(), create.getComponent().getClassName());
        assertTrue(create.getBooleanExtra("admin", false));
    }
}
