/*
 * Drives the membership and payment screens end to end against the replacement server, and checks
 * both the toasts the user sees and the rows the server records. Payments never complete on their
 * own. Each screen finishes with the failure toast and leaves an order whose paid flag is "no". A
 * test then marks the order paid on the server and, for certification, calls the screen's pay
 * listener through reflection to stand in for the payment app's answer. becomeMember() needs a
 * logged-in user, and orders() always reads whichever user is logged in when it is called.
 */
package com.galnodor.activity.home.other;

import static com.galnodor.activity.classic.plugin.PluginJobsTest.login;
import static com.galnodor.activity.party.PartyJobsTest.menu;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.open;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.cert.CertificateViewHjzActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.pay.PayApi;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Membership and payments. WeChat can't pay here: every payment ends unpaid until the test reports it. */
public class MembershipJobsTest extends AppTestBase {

    /**
     * The toast a payment screen shows when the payment app cannot be reached; the tests expect it
     * in place of a success message.
     */
    static final String PAY_FAILED = "支付失败：未安装微信，无法完成支付";

    /** The orders of a kind the replacement recorded for the logged-in user, oldest first. */
    public static List<Map<String, Object>> orders(String kind) {
        // The uid is read at call time, so after another login() the helper returns the new user's
        // orders, not the earlier user's.
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        // A row is kept only when both kind and uid match, and the list keeps the server's row
        // order, which callers index as oldest first.
        return ReplacementServer.rows("orders").stream().filter(o -> kind.equals(o.get("kind")) && uid.equals(o.get("uid")))
                .collect(Collectors.toList());
    }

    /** Certifies the logged-in user as a person does: the form, the (unpaid) WeChat order, then WeChat's notice and the pay result. */
    public static AuthEditActivity becomeMember(int option) {
        // The form is filled with a valid name and an eleven-digit mobile number, so only the
        // chosen plan differs between callers.
        AuthEditActivity auth = open(AuthEditActivity.class, new Intent());
        type(auth.findViewById(R.id.name), "赵六");
        type(auth.findViewById(R.id.mobile), "13912345678");
        type(auth.findViewById(R.id.info), "诗人");
        click(auth.findViewById(option));
        // The count is taken before submitting, so get(before) below picks out exactly the order
        // this call creates, even when the user already has auth orders.
        int before = orders("auth").size();
        menu(auth);
        // Both conditions are needed: the order row shows the form was sent, and the screen
        // finishing shows the failed payment has been handled before the listener is called.
        waitFor("auth order", () -> orders("auth").size() > before && auth.isFinishing());
        // The server row is paid before the listener fires, the same order the test below uses,
        // where the role only changes after both steps.
        ReplacementServer.paid((String) orders("auth").get(before).get("trno"));
        ((PayApi.OnPayListener) ReflectionHelpers.getField(auth, "onPayListener")).onPayOk();
        // Runs the main looper so the work the pay listener started is done before the caller
        // checks the role or the certification.
        idle();
        return auth;
    }

    /**
     * The form's checks are hit in order (missing name, short mobile number, no plan), and each
     * press of the menu stops at the first failing check with its toast.
     */
    @Test
    public void certificationIsSubmittedAndPaidOnlyWhenWeChatSaysSo() {
        String uid = login();
        AuthEditActivity auth = open(AuthEditActivity.class, new Intent());
        menu(auth);
        assertEquals("请输入认证者姓名", lastToast());
        type(auth.findViewById(R.id.name), "赵六");
        // One digit short of the eleven-digit number used below, so the mobile check fails.
        type(auth.findViewById(R.id.mobile), "1391234567");
        menu(auth);
        assertEquals("请输入正确手机号", lastToast());
        type(auth.findViewById(R.id.mobile), "13912345678");
        menu(auth);
        assertEquals("请选择认证套餐", lastToast());
        click(auth.findViewById(R.id.sixYear));
        menu(auth);
        waitFor("payment result", auth::isFinishing);
        assertEquals(PAY_FAILED, lastToast());
        // A failed payment still sets a result intent, carrying an empty trade number.
        assertEquals("", shadowOf(auth).getResultIntent().getStringExtra("trno"));
        Map<String, Object> order = orders("auth").get(0);
        assertEquals("sixyear", order.get("fkid"));
        // The six-year plan is 60000 in the order. Amounts are whole hundredths, as typing 12.5
        // giving 1250 in the flowers test shows.
        assertEquals(60000L, order.get("amount"));
        assertEquals("no", order.get("paid"));
        Map<String, Object> submitted = ReplacementServer.rows("auths").stream().filter(a -> uid.equals(a.get("uid"))).findFirst().get();
        // The certification is stored with status "10" as soon as the form is sent, before any
        // payment, while the user's role is still not "10".
        assertEquals("10", submitted.get("status"));
        assertEquals("13912345678", submitted.get("mobile"));
        assertTrue(!"10".equals(auth.getLoginUser().getRole()));

        // Paying on the server alone does not change the screen; the listener in the private
        // onPayListener field must also be told of success.
        ReplacementServer.paid((String) order.get("trno"));
        ((PayApi.OnPayListener) ReflectionHelpers.getField(auth, "onPayListener")).onPayOk();
        idle();
        // After both steps the role is "10", the certification row has moved to status "20", and
        // the user row carries role "10" as well.
        assertEquals("10", auth.getLoginUser().getRole());
        assertTrue(ReplacementServer.rows("auths").stream().anyMatch(a -> uid.equals(a.get("uid")) && "20".equals(a.get("status"))));
        assertTrue(ReplacementServer.rows("users").stream().anyMatch(u -> uid.equals(u.get("uid")) && "10".equals(u.get("role"))));
        // A fresh form loads the user's existing certification, so the name entered above comes
        // back.
        AuthEditActivity again = open(AuthEditActivity.class, new Intent());
        waitFor("my certification", () -> "赵六".equals(text(again, R.id.name)));
    }

    @Test
    public void tipsEndUnpaidAndCompleteWhenWeChatReportsThePayment() {
        // author keeps the uid of the first login, and the tip is then made after a second login.
        String author = login();
        login();
        // flag 600 opens the article tip screen for fkid "900", paying author.
        UserPayActivity pay = open(UserPayActivity.class, new Intent().putExtra("flag", 600).putExtra("toid", author).putExtra("fkid", "900"));
        assertEquals("文章打赏", text(pay, R.id.title_txt));
        // Choosing the second preset submits at once, and its order is worth 3000.
        click(pay.findViewById(R.id.rb_two));
        waitFor("payment result", pay::isFinishing);
        assertEquals(PAY_FAILED, lastToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
        Map<String, Object> order = orders("dashang").get(0);
        assertEquals(3000L, order.get("amount"));
        // No tip row exists while the order is unpaid.
        assertTrue(ReplacementServer.rows("dashang").stream().noneMatch(d -> author.equals(d.get("toid"))));

        // Marking the order paid on the server is enough here, with no screen callback. It writes
        // the tip row with the order's flag, fkid and amount, and sets the author's balance to
        // "3000".
        ReplacementServer.paid((String) order.get("trno"));
        assertTrue(ReplacementServer.rows("dashang").stream().anyMatch(d -> author.equals(d.get("toid")) && "600".equals(d.get("flag"))
                && "900".equals(d.get("fkid")) && Long.valueOf(3000).equals(d.get("amount"))));
        assertTrue(ReplacementServer.rows("users").stream().anyMatch(u -> author.equals(u.get("uid")) && "3000".equals(u.get("amount"))));
    }

    @Test
    public void flowersCustomAmountsAndRechargeKeepToTheirLimits() {
        String author = login();
        String me = login();
        // flag 100 is the flower screen: the preset amount list is hidden and a count is typed in
        // its place.
        UserPayActivity flowers = open(UserPayActivity.class, new Intent().putExtra("flag", 100).putExtra("toid", author).putExtra("fkid", "901"));
        assertEquals("在线送花", text(flowers, R.id.title_txt));
        assertEquals(View.GONE, flowers.findViewById(R.id.paymoney).getVisibility());
        // 0 lies outside 1 to 9999, so it only toasts; 5 then makes an order of 500, that is 100
        // per flower.
        type(flowers.findViewById(R.id.edit_gift), "0");
        click(flowers.findViewById(R.id.btn_submit));
        assertEquals("请输入1~9999之间的金额", lastToast());
        type(flowers.findViewById(R.id.edit_gift), "5");
        click(flowers.findViewById(R.id.btn_submit));
        waitFor("flowers order", () -> orders("dashang").size() == 1);
        assertEquals(500L, orders("dashang").get(0).get("amount"));

        // flag 900: the ninth option shows a free amount field, empty input toasts, and 12.5 is
        // stored as 1250.
        UserPayActivity tip = open(UserPayActivity.class, new Intent().putExtra("flag", 900).putExtra("toid", author).putExtra("fkid", "902"));
        click(tip.findViewById(R.id.rb_nine));
        assertEquals(View.VISIBLE, tip.findViewById(R.id.layout_money).getVisibility());
        menu(tip);
        assertEquals("金额不能为空", lastToast());
        type(tip.findViewById(R.id.edit_money), "12.5");
        menu(tip);
        // The count reaches 2 because flower and tip orders are both recorded under kind
        // "dashang".
        waitFor("donation order", () -> orders("dashang").size() == 2);
        assertEquals(1250L, orders("dashang").get(1).get("amount"));

        // A recharge pays into the user's own balance, so toid and fkid are both the user's uid.
        UserPayActivity charge = open(UserPayActivity.class, new Intent().putExtra("flag", 300).putExtra("toid", me).putExtra("fkid", me));
        assertEquals("余额充值", text(charge, R.id.title_txt));
        click(charge.findViewById(R.id.rb_one));
        waitFor("charge order", () -> orders("charge").size() == 1 && charge.isFinishing());
        // Paying the first preset's order sets the user's balance to "1000".
        ReplacementServer.paid((String) orders("charge").get(0).get("trno"));
        assertTrue(ReplacementServer.rows("users").stream().anyMatch(u -> me.equals(u.get("uid")) && "1000".equals(u.get("amount"))));

        // Without toid the screen toasts and finishes at once.
        UserPayActivity missing = open(UserPayActivity.class, new Intent().putExtra("flag", 600).putExtra("fkid", "1"));
        assertEquals("未传递必须参数", lastToast());
        assertTrue(missing.isFinishing());
    }

    @Test
    public void membersListShowsMeAndLeadsToVerificationOrMyCertificate() {
        login();
        AuthListActivity list = open(AuthListActivity.class, new Intent());
        // An uncertified user sees the certify button in the header, and pressing it starts the
        // form.
        waitFor("header", () -> "去认证".equals(text(list, R.id.menu_right)));
        menu(list);
        assertEquals(AuthEditActivity.class.getName(), started(list).getComponent().getClassName());

        // A new login, certified with the ten-year plan through becomeMember.
        String uid = login();
        becomeMember(R.id.tenYear);
        // Certificate material is seeded for this user before the list opens.
        ReplacementServer.insert("cert_materials", "uid", uid, "yinzhang", "https://image.media.example/seal.png", "yinqian", "", "gangyin", "");
        AuthListActivity mine = open(AuthListActivity.class, new Intent());
        // Once certified, the header offers the certificate and the list includes this user.
        waitFor("certified header", () -> "证书".equals(text(mine, R.id.menu_right)));
        assertTrue(mine.adapter.getData().stream().anyMatch(m -> uid.equals(m.optString("uid"))));
        menu(mine);
        waitFor("certificate", () -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent cert = started(mine);
        assertEquals(CertificateViewHjzActivity.class.getName(), cert.getComponent().getClassName());
        // The certificate's data is read from the application's object2 field, not from the
        // intent.
        assertEquals("赵六", ((org.json.JSONObject) XBApplication.getInstance().object2).optString("name"));

        String lapsed = login(); // a membership whose end has passed is certified no more
        ReplacementServer.insert("auths", "uid", lapsed, "name", "钱七", "photo", "", "status", "20", "tend", "2001-01-01", "create_time", "2000-01-01 08:00:00");
        // The old row has status "20" but an end date long past. It still lists the name, yet the
        // header offers to certify again and the role stays other than "10".
        AuthListActivity old = open(AuthListActivity.class, new Intent());
        waitFor("lapsed header", () -> "钱七".equals(text(old, R.id.name)));
        assertEquals("去认证", text(old, R.id.menu_right));
        assertTrue(!"10".equals(old.getLoginUser().getRole()));
    }
}
