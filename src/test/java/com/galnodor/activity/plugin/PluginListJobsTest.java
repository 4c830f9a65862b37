/*
 * Robolectric tests that seed rows into the stub server's tables, log in, open a list or form
 * screen with a "wid" extra and check what it renders or saves. They cover paging through a work's
 * sign-ups and refusing non-owners, the invitation form and its receipts, and a seller's order
 * list, reply screen and chat. The static helpers below find a screen's list, page it by
 * scrolling, and add users who are not the logged-in one.
 */
package com.galnodor.activity.plugin;

import static com.galnodor.activity.party.PartyJobsTest.choose;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.editing;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.login;
import static com.galnodor.activity.party.PartyJobsTest.menu;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.open;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.returned;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.row;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.settle;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.text;
import static com.galnodor.activity.classic.plugin.PluginJobsTest.work;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.classic.plugin.InviteActivity;
import com.galnodor.beans.magazine.classic.ClassicXB;

import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Who signed up, invitation receipts and the orders of a sale. */
public class PluginListJobsTest extends AppTestBase {

    static RecyclerView list(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recyclerView);
    }

    /** Scrolls a list to its end and lets it come to rest, which loads its next page. */
    static void scrollToEnd(RecyclerView list) {
        // On an empty adapter this position is -1.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        row(list, 0);
        // setScrollState is not public, so reflection drives it; moving through SETTLING to IDLE
        // delivers the scroll-state change that the screen waits on before it loads more rows.
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_SETTLING));
        ReflectionHelpers.callInstanceMethod(list, "setScrollState", ReflectionHelpers.ClassParameter.from(int.class, RecyclerView.SCROLL_STATE_IDLE));
        // Lets the page load post its rows before the caller counts them.
        settle();
    }

    /** A user of another area (as its profile stores one), who takes part on the web pages. */
    static String reader(String nick) {
        // The "r" plus nanoTime uid keeps repeated calls from colliding on the uid key; the new
        // row's uid is returned as a string.
        return ReplacementServer.insert("users", "uid", "r" + System.nanoTime(), "nick", nick, "avatar", "https://image.media.example/" + nick + ".jpg",
                "role", "", "amount", "0").get("uid").toString();
    }

    @Test
    public void ownerPagesThroughSignUpsAndOthersAreRefused() {
        // Made before login, so the logged-in user stays the owner.
        String other = reader("孙八");
        String owner = login();
        ReplacementServer.insert("works", "wid", "b" + owner, "uid", owner, "status", "20", "flag", "100", "title", "读书会");
        // 21 sign-ups, one more than the first page of 20, with minutes 00 to 20; the check below
        // expects "报名20" on top, so the newest comes first.
        for (int i = 0; i < 21; i++) {
            ReplacementServer.insert("baoming", "wid", "b" + owner, "uid", other, "more", "报名" + i, "create_time", String.format("2024-01-01 10:%02d:00", i));
        }
        BaomingListActivity signUps = open(BaomingListActivity.class, new Intent().putExtra("wid", "b" + owner));
        assertEquals(20, list(signUps).getAdapter().getItemCount());
        row(list(signUps), 0);
        assertEquals("报名20", text(signUps, R.id.content));
        assertEquals("孙八", text(signUps, R.id.nick));
        // The first scroll loads the 21st row; the second finds nothing further, which sets over.
        scrollToEnd(list(signUps));
        assertEquals(21, list(signUps).getAdapter().getItemCount());
        scrollToEnd(list(signUps));
        assertTrue(signUps.over);
        // The menu action only shows a toast.
        menu(signUps);
        assertEquals("研发中...", lastToast());

        // The second login gives a user other than the owner, so the same list is refused with a
        // toast.
        login();
        open(BaomingListActivity.class, new Intent().putExtra("wid", "b" + owner));
        assertEquals("只能查看自己作品的名单", lastToast());
    }

    @Test
    public void invitationFormIsSetAndItsReceiptsListed() {
        String uid = login();
        InviteActivity form = open(InviteActivity.class, editing(work("0")));
        assertEquals("提交", text(form, R.id.btname));
        // An empty button name blocks submission.
        type(form.findViewById(R.id.btname), "");
        menu(form);
        assertEquals("按钮名称未设置", lastToast());
        type(form.findViewById(R.id.btname), "我要参加");
        // Ticking the company field and the top position makes ext hold f_company "yes" and posi
        // "top", with flag "70" on the returned work.
        click(form.findViewById(R.id.fields_company));
        click(form.findViewById(R.id.posi_top));
        menu(form);
        ClassicXB back = returned(form);
        assertEquals("70", back.getFlag());
        Map<?, ?> ext = back.getExt();
        assertEquals("我要参加", ext.get("btname"));
        assertEquals("yes", ext.get("f_company"));
        assertEquals("top", ext.get("posi"));

        // Receipts are read from the inviters table for the work's wid.
        ReplacementServer.insert("works", "wid", "i" + uid, "uid", uid, "status", "20", "flag", "70", "title", "婚礼邀请");
        ReplacementServer.insert("inviters", "wid", "i" + uid, "uid", uid, "more", "携家属2人", "create_time", "2024-02-01 09:00:00");
        InviteListActivity receipts = open(InviteListActivity.class, new Intent().putExtra("wid", "i" + uid));
        assertEquals(1, list(receipts).getAdapter().getItemCount());
        row(list(receipts), 0);
        assertEquals("携家属2人", text(receipts, R.id.content));
    }

    @Test
    public void sellerShipsAnOrderWithItsCourierAndChatsWithTheBuyer() {
        String buyer = reader("钱七");
        String seller = login();
        ReplacementServer.insert("works", "wid", "s" + seller, "uid", seller, "status", "20", "flag", "20", "title", "手工茶");
        // price and total are in cents: a total of 2500 shows as "付了25元" on the row and "25元" on
        // the reply screen.
        ReplacementServer.insert("sales", "orid", "o" + seller, "wid", "s" + seller, "uid", buyer, "name", "钱七", "mobile", "13700000000",
                "quantity", "2", "price", 1250, "total", 2500, "area", "浙江杭州", "address", "西湖路1号", "comments", "", "status", "已付款",
                "kdname", "", "kdcode", "", "create_time", "2024-03-01 08:00:00");
        OrderListActivity orders = open(OrderListActivity.class, new Intent().putExtra("wid", "s" + seller));
        View order = row(list(orders), 0);
        assertEquals("已付款，13700000000，付了25元", text(orders, R.id.content));
        menu(orders);
        assertEquals("加微信(100 0000 0000)提取", lastToast());
        // Clicking a row opens a chooser: item 1 starts the chat with the buyer, item 0 the reply
        // screen, whose intent is kept for later.
        click(order);
        choose(1);
        assertEquals(UserChatActivity.class.getName(), started(orders).getComponent().getClassName());
        click(order);
        choose(0);
        Intent toReply = started(orders);

        // Robolectric does not launch started activities, so the kept intent is opened by hand.
        OrderReplyActivity reply = open(OrderReplyActivity.class, toReply);
        assertEquals("25元", text(reply, R.id.total));
        click(reply.findViewById(R.id.setting_status));
        // Choice 1 sets the status to "已发货".
        choose(1);
        assertEquals("已发货", text(reply, R.id.status));
        // Shipping is refused until both the courier name and the tracking number are filled in.
        menu(reply);
        settle();
        assertEquals("发货请填写快递名称和单号", lastToast());
        type(reply.findViewById(R.id.kdname), "顺丰");
        type(reply.findViewById(R.id.kdcode), "SF100");
        menu(reply);
        // The save ends by finishing the screen, so the test waits for that before reading the
        // sales table.
        waitFor("saved", reply::isFinishing);
        Map<String, Object> saved = ReplacementServer.rows("sales").stream().filter(o -> ("o" + seller).equals(o.get("orid"))).findFirst().get();
        assertEquals("已发货", saved.get("status"));
        assertEquals("SF100", saved.get("kdcode"));
        // Robolectric does not route results between activities; passing the reply's result by
        // hand makes the order list show the new status.
        shadowOf(orders).receiveResult(toReply, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        settle();
        row(list(orders), 0);
        assertEquals("已发货，13700000000，付了25元", text(orders, R.id.content));
    }
}
