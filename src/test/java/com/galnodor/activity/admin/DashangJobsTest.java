/*
 * Tests the platform's tipping statistics end to end against the replacement server. One test
 * signs in the platform account, seeds three tips, and checks the 2016 monthly totals and March's
 * detail records. The other test checks that an ordinary account is refused. Tips and the platform
 * user are written straight into the server's tables with ReplacementServer.insert and then read
 * through the app's screens.
 */
package com.galnodor.activity.admin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.setting.SettingActivity;
import com.galnodor.activity.setting.SettingTestBase;

import org.junit.Test;

import stubs.server.ReplacementServer;

/** The platform's tipping statistics, shown to the platform account only. */
public class DashangJobsTest extends SettingTestBase {
    /**
     * Uid and phone of the account that platform() signs in as.
     */
    static final String PLATFORM = "362953", PHONE = "13936295300";

    /** Signs the platform account in with an SMS code, as the login screen leads a person, and opens the app. */
    static void platform() {
        // The user row is inserted only when it is absent, because it may remain from an earlier
        // call on the same server.
        if (stored("users", "uid", PLATFORM) == null) {
            ReplacementServer.insert("users", "uid", PLATFORM, "nick", "享播平台", "avatar", "", "mobile", PHONE, "amount", "0", "create_time", now());
        }
        // The account signs in through the forgot-password path, which uses an SMS code and then
        // sets the password typed below.
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login.findViewById(R.id.forget_pwd));
        type(login.findViewById(R.id.phone), PHONE);
        click(login.findViewById(R.id.code_bt));
        // The code is read from the replacement server's record, since no SMS is sent.
        waitFor("SMS code", () -> ReplacementServer.lastSmsCode(PHONE) != null);
        type(login.findViewById(R.id.code), ReplacementServer.lastSmsCode(PHONE));
        type(login.findViewById(R.id.pwd), "platform1");
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        click(login.findViewById(R.id.login_bt));
        // Login is complete once the login screen has started its next activity.
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // Opens the main screen with the exact intent the login screen started.
        open(MainActivity.class, started(login));
    }

    static void tip(String from, String to, long fen, String time) {
        // Amounts are in fen, so 1250 is shown as 12.50元.
        ReplacementServer.insert("dashang", "uid", from, "toid", to, "fkid", "", "flag", "600", "amount", fen, "create_time", time);
    }

    @Test
    public void platformTipsAreTotalledByMonthWithTheirRecords() {
        platform();
        String giver = user("打赏者"), author = user("作者");
        // March totals 1250 + 300 = 1550 fen (15.50元), April has 500 fen (5.00元), and January has
        // none (0.00元).
        tip(giver, author, 1250, "2016-03-05 10:00:00");
        tip(giver, author, 300, "2016-03-20 10:00:00");
        tip(giver, author, 500, "2016-04-02 10:00:00");
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals("平台打赏管理", text(settings, R.id.jiaocheng));
        click(settings.findViewById(R.id.jiaocheng));
        DashangActivity year = follow(settings, DashangActivity.class);
        waitFor("this year", () -> year.syear != 0); // else its late reply could overwrite 2016's
        menu(year); // 年度
        // 2014 is below the accepted range, and the toast states the bounds.
        input("2014");
        assertEquals("年度范围（2015~2100）", lastToast());
        input("2016");
        waitFor("2016", () -> "15.50元".equals(text(year, R.id.month3)));
        assertEquals("5.00元", text(year, R.id.month4));
        assertEquals("0.00元", text(year, R.id.month1));

        click(year.findViewById(R.id.layout_month3));
        DetailActivity march = follow(year, DetailActivity.class);
        // The March detail screen runs up to 1 April 2016.
        assertEquals("2016/4/1", march.getIntent().getStringExtra("end"));
        RecyclerView records = (RecyclerView) march.findViewById(R.id.recyclerView);
        waitFor("records", () -> records.getAdapter().getItemCount() == 2);
        // Row 0 is the 300-fen tip of 20 March, the later of the two, shown as 3.0元 with a
        // trailing space.
        assertEquals("打赏了3.0元 ", text(row(records, 0), R.id.content));
        assertEquals("打赏者", text(row(records, 1), R.id.nick));
    }

    @Test
    public void otherAccountsGetNoPlatformStatistics() {
        login();
        // For an ordinary account the same settings entry reads 刷新数据 instead.
        assertEquals("刷新数据", text(open(SettingActivity.class, new Intent()), R.id.jiaocheng));
        open(DashangActivity.class, new Intent());
        // Opening the statistics screen directly still reaches the server, and the refusal arrives
        // as this toast.
        waitFor("refused", () -> "没有管理权限".equals(lastToast()));
    }
}
