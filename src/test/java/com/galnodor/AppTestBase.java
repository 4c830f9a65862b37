package com.galnodor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.network.OkHttp3;

import androidx.core.content.FileProvider;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Starts the replacement servers once per JVM; replies arrive on OkHttp/Rx threads, so tests wait by idling. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final AtomicLong PHONES = new AtomicLong(System.currentTimeMillis() % 100000000L);

    @BeforeClass
    public static void startServers() throws Exception {
        ReplacementServer.start();
    }

    /** FileProvider keeps its roots in a static cache, but every test has storage folders of its own. */
    @Before
    public void freshFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * ButterKnife's click debouncer is reset by a main-looper post, and a reply still on its way would be shown in the
     * next test (on an activity of this one): leave nothing pending for the next test.
     */
    @After
    public void drain() {
        awaitReplies();
    }

    /** Waits until the requests made so far are answered and their replies shown, as a person waits for a screen to load. */
    protected static void awaitReplies() {
        waitFor("replies", () -> OkHttp3.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        try {
            Thread.sleep(100); // the reply is handed to the main thread just after its call ends
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Taps a view as a person does a second after the last tap: BaseActivity.isFastClick reads the real clock, which
     * the test does not wait for, so the activity's last-tap time is set back instead.
     */
    protected static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Context context = view.getContext();
        while (context instanceof ContextWrapper && !(context instanceof BaseActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            ReflectionHelpers.setField(context, "lastClickTime", 0L);
        }
        view.performClick();
        idle();
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
        idle();
    }

    /** The next activity the given one started (and forgets it), or fails. */
    protected static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        return intent;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Signs a new user up as a person does on the login screen: 忘记密码, phone, SMS code (read from the replacement's
     * log), password, agreement, 登录. Returns the phone; the login is then stored and MainActivity was started.
     * Whoever was signed in signs out first (else the login screen goes on to the main screen at once, as theirs).
     */
    protected static String signUp(String password) {
        XBApplication.getInstance().setLoginBean(null, true);
        String phone = newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.forget_pwd));
        type(login.findViewById(R.id.phone), phone);
        click(login.findViewById(R.id.code_bt));
        waitFor("SMS code", () -> ReplacementServer.lastSmsCode(phone) != null);
        type(login.findViewById(R.id.code), ReplacementServer.lastSmsCode(phone));
        type(login.findViewById(R.id.pwd), password);
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        click(login.findViewById(R.id.login_bt));
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        return phone;
    }

    /** An 11-digit phone number no other test uses. */
    protected static String newPhone() {
        return String.valueOf(13000000000L + PHONES.incrementAndGet() % 1000000000L);
    }
}
