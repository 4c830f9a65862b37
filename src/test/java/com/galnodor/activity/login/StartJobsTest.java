/*
 * Robolectric tests cover start-up and login: the welcome screen, SMS, password and social login,
 * the main shell's tabs and back-to-exit, push and clipboard links, a forced update and an expired
 * token. Activities are built with Robolectric.buildActivity, and started() reads the next
 * launched Intent, so most checks are about which screen would open and with which extras. State
 * carries between steps through XBApplication's login bean, the loginInfo preference in SpUtils
 * and ReplacementServer's tables and settings. For that reason, tests log out with
 * setLoginBean(null, true) where they need the form, and restore the release setting in finally.
 * The social identity is handed in through the umeng.identity system property, which is cleared
 * after every test.
 */
package com.galnodor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.classic.plugin.FeeActivity;
import com.galnodor.activity.home.FoundFragment;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.MessageFragment;
import com.galnodor.activity.home.MineFragment;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** Start-up and login. */
public class StartJobsTest extends AppTestBase {

    @After
    public void noUmengIdentity() {
        // Clearing the property after each test keeps a social identity set by one test from
        // letting a later "qq" or "wx" login succeed instead of being cancelled.
        System.clearProperty("umeng.identity");
    }

    @Test
    public void welcomeShowsLoginChoicesThenSkipOrSocialOpensLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The login choices appear only after the welcome screen's start-up work, so the test
        // waits for the layout to become visible before tapping.
        waitFor("login choices", () -> welcome.findViewById(R.id.layout_login).getVisibility() == View.VISIBLE);
        click(welcome.findViewById(R.id.wx));
        Intent intent = started(welcome);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The social extra carries the chosen platform code, which LoginActivity reads to start
        // social login.
        assertEquals("wx", intent.getStringExtra("social"));

        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(again.findViewById(R.id.skip));
        // Skipping opens the same login screen but with no social extra, so it shows the plain
        // form.
        assertNull(started(again).getStringExtra("social"));
    }

    @Test
    public void smsCodeSetsPasswordAndLogsIn() {
        // Clearing the login bean makes LoginActivity show the form instead of moving straight on.
        XBApplication.getInstance().setLoginBean(null, true);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(form.findViewById(R.id.code).isShown()); // the code row shows once 忘记密码 is tapped
        click(form.findViewById(R.id.forget_pwd));
        assertTrue(form.findViewById(R.id.code).isShown());
        assertEquals("重获验证码", ((TextView) form.findViewById(R.id.code_bt)).getText().toString());
        // signUp returns the phone number it registered; the password becomes "secret1".
        String phone = signUp("secret1");
        assertTrue(XBApplication.getInstance().isLogin());
        // A successful login stores the login info under loginInfo, and the uid of the new login
        // bean must appear in it.
        assertTrue(SpUtils.get("loginInfo", "").contains(XBApplication.getInstance().getLoginBean().getUid()));
        // The sign-up must also have created a users row with this mobile on the server.
        assertTrue(ReplacementServer.rows("users").stream().anyMatch(u -> phone.equals(u.get("mobile"))));
    }

    @Test
    public void passwordLoginOpensMainAndWrongPasswordShowsServerMessage() {
        String phone = signUp("right1");
        // Logging out after sign-up means the form below has to log in by password.
        XBApplication.getInstance().setLoginBean(null, true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.phone), phone);
        type(login.findViewById(R.id.pwd), "wrong1");
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        // The agreement checkbox is ticked first, because the login button is pressed with it set.
        click(login.findViewById(R.id.login_bt));
        // The refusal text comes from the server; the test only requires it to mention the
        // password.
        waitFor("refusal", () -> lastToast() != null && lastToast().contains("密码"));
        assertTrue(!XBApplication.getInstance().isLogin());

        type(login.findViewById(R.id.pwd), "right1");
        click(login.findViewById(R.id.login_bt));
        // A correct password starts the main screen after the reply arrives, so the test waits for
        // a started activity before reading it.
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        // This time the stored login info must hold the session's auth token.
        assertTrue(SpUtils.get("loginInfo", "").contains(XBApplication.getInstance().getLoginBean().getAuth_token()));
    }

    @Test
    public void socialLoginUsesThePlatformIdentityOrCancels() {
        // No identity property is set yet, so the "qq" login gets no platform identity and ends in
        // the "取消了" toast.
        LoginActivity cancelled = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("social", "qq")).setup().get();
        idle();
        assertEquals("取消了", lastToast());

        // The property supplies the platform's identity as comma-separated key=value pairs. A uid
        // built from newPhone() makes this a first login, so a new user is created.
        System.setProperty("umeng.identity", "uid=wx-" + newPhone() + ",name=微信用户,iconurl=http://x/a/132,gender=女");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("social", "wx")).setup().get();
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        // The new users row must carry the platform uid and take its nick from the name pair.
        assertTrue(ReplacementServer.rows("users").stream().anyMatch(u -> uid.equals(u.get("uid")) && "微信用户".equals(u.get("nick"))));
    }

    @Test
    public void agreementLinksOpenThePages() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.privates).performClick();
        Intent intent = started(login);
        assertEquals(WebpageBrowse.class.getName(), intent.getComponent().getClassName());
        // The privacy link passes the page path on the API host as the path extra for
        // WebpageBrowse.
        assertEquals("http://api.service.example:6321/pages/system/privates.html", intent.getExtras().getString("path"));
    }

    @Test
    public void mainShellSwitchesTabsOpensPanelScreensAndExitsOnSecondBack() {
        signUp("shell1");
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // The source extra "login" opens the main screen as it is opened after login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup().get();
        click(main.findViewById(R.id.tab2));
        // Each tab adds its fragment under a tag equal to the fragment's class name, which is how
        // these lookups find it.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MessageFragment") instanceof MessageFragment);
        click(main.findViewById(R.id.tab4));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FoundFragment") instanceof FoundFragment);
        click(main.findViewById(R.id.tab5));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MineFragment") instanceof MineFragment);

        // The edit button opens the release panel, and showAll shows its full entry list before
        // one is chosen.
        click(main.findViewById(R.id.iv_edit));
        click(main.findViewById(R.id.showAll));
        click(main.findViewById(R.id.tv_release_recite));
        assertEquals(ResourceAudioActivity.class.getName(), started(main).getComponent().getClassName());
        // The panel is opened again before the second entry is tapped.
        click(main.findViewById(R.id.iv_edit));
        click(main.findViewById(R.id.tv_release_pay));
        assertEquals(FeeActivity.class.getName(), started(main).getComponent().getClassName());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only warns; exiting needs a second press.
        assertEquals("再按一次返回退出程序", lastToast());
        SecurityManager before = System.getSecurityManager();
        // The app ends its process with System.exit, which would stop the test JVM. This manager
        // allows every other permission check and turns exit into an exception the test can catch.
        System.setSecurityManager(new SecurityManager() { // the app ends its process with System.exit
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The status is put in the message so the catch block can check the exit code.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reached only if the second back press returned without calling System.exit.
            fail("the app did not exit");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            // The earlier manager is restored in finally, so later tests run without the exit trap
            // even when an assertion fails.
            System.setSecurityManager(before);
        }
        // The activity is finished before the process exit is attempted.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushExtrasOpenTheSharedUser() {
        signUp("link1");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        // The param extra repeats the flag and carries a JSON object with the uid to show.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")
                .putExtra("flag", "showuser").putExtra("param", "showuser?param={\"uid\":\"" + uid + "\"}")).setup().get();
        // Advancing the main looper four seconds of simulated time runs the new screen's posted
        // and delayed work before its started intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Intent intent = started(main);
        assertEquals(UserMainActivity.class.getName(), intent.getComponent().getClassName());
        // The uid from the JSON reaches UserMainActivity as the taid extra.
        assertEquals(uid, intent.getStringExtra("taid"));

        // a link copied from a share opens the same, with no extras
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same flag and param, given as the query of a copied link, must lead to the same user
        // screen even though the Intent has no extras.
        clip.setPrimaryClip(ClipData.newPlainText("link", "xb://galnodor:8888/login?flag=showuser&param={\"uid\":\"" + uid + "\"}"));
        MainActivity copied = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(uid, started(copied).getStringExtra("taid"));
    }

    @Test
    public void forcedUpdateDownloadsTheApkAndAsksToInstall() throws Exception {
        // A forced release with a higher version makes the welcome screen offer an update; the
        // finally block turns it off again so other tests start normally.
        ReplacementServer.release("9.9.9", true);
        try {
            shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor("install step", () -> shadowOf(welcome).peekNextStartedActivity() != null);
            Intent intent = started(welcome);
            assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());
            // The install step gets the downloaded file's path in apk_file, and a non-empty file
            // shows the download finished.
            assertTrue(new java.io.File(intent.getStringExtra("apk_file")).length() > 0);
        } finally {
            ReplacementServer.release(null, false);
        }
    }

    @Test
    public void invalidLoginClearsItAndOpensLogin() { // code 1003
        signUp("gone1");
        // A stale token makes the server reject the session when the main screen loads.
        XBApplication.getInstance().getLoginBean().setAuth_token("stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup().get();
        waitFor("login screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        // Only the presence of a toast is checked, not its text.
        assertNotNull(lastToast());
        // The rejected session is cleared locally as well, so the app is no longer logged in.
        assertTrue(!XBApplication.getInstance().isLogin());
    }
}
