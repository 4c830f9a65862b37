/*
 * Robolectric tests that drive the plugin picker and each plugin editor screen of a work, plus
 * static helpers that other tests import. The helpers sign users up or log them back in, open a
 * screen and wait until its HTTP calls have finished, lay out list rows, build the intent an
 * editor expects, and read back the ClassicXB a screen returned. PHONES links each phone that
 * login() signs up to its uid, so loginAs works only for a uid that login() created earlier in the
 * same run. Each test fills fields and triggers menu(...), checking the toast for each rule
 * broken, in the order the screen checks them. It then inspects the returned work's flag and ext,
 * and sometimes rows on the replacement server. Money typed in yuan is checked in hundredths, so
 * 12.5 becomes "1250".
 */
package com.galnodor.activity.classic.plugin;

import static com.galnodor.activity.home.other.MembershipJobsTest.becomeMember;
import static com.galnodor.activity.home.other.MembershipJobsTest.orders;
import static com.galnodor.activity.party.PartyJobsTest.button;
import static com.galnodor.activity.party.PartyJobsTest.choose;
import static com.galnodor.activity.party.PartyJobsTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.baom.BaoMingActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.SelectXBActivity;
import com.galnodor.activity.home.other.ReceiverActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.vote.VoteEditActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.network.OkHttp3;
import com.galnodor.pay.PayApi;
import com.galnodor.utils.QiniuUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** The plugin picker and the plugin editors of a picture-text work. */
public class PluginJobsTest extends AppTestBase {

    /** Signs a new user up and opens the main screen, which loads and caches the home data the screens read. */
    public static String login() {
        // The uid is read from the login bean only after main() has waited for home data that
        // belongs to that same uid, so it is the new user's uid.
        PHONES.put(main(signUp(PASSWORD)), XBApplication.getInstance().getLoginBean().getUid());
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    private static final String PASSWORD = "plugin1";
    /**
     * Maps phone to uid and is shared by every test in the run; loginAs searches it by value.
     */
    private static final Map<String, String> PHONES = new HashMap<>();

    private static String main(String phone) {
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup();
        // Also requires the cached home data to belong to the current uid, so home data left over
        // from an earlier user does not end the wait.
        waitFor("home data", () -> XBApplication.getInstance().getHomeDataBean() != null
                && XBApplication.getInstance().getLoginBean().getUid().equals(XBApplication.getInstance().getHomeDataBean().getUser().getUid()));
        // getNextStartedActivity removes each intent it returns, so draining the queue keeps later
        // started(...) checks from seeing these leftover starts.
        while (shadowOf(XBApplication.getInstance()).getNextStartedActivity() != null) { // the login screen's own start of the main screen
            idle();
        }
        return phone;
    }

    /** Logs back in, with the password, as the user uid that login() signed up. */
    public static void loginAs(String uid) {
        // get() throws NoSuchElementException when login() never registered this uid.
        String phone = PHONES.entrySet().stream().filter(e -> e.getValue().equals(uid)).findFirst().get().getKey();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login.findViewById(R.id.phone), phone);
        type(login.findViewById(R.id.pwd), PASSWORD);
        ((CheckBox) login.findViewById(R.id.agreement)).setChecked(true);
        click(login.findViewById(R.id.login_bt));
        // peekNextStartedActivity leaves the intent queued; main() then opens the main screen
        // itself and drains the queue.
        waitFor("main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        main(phone);
    }

    /** Row i of a list, laid out as the screen shows it. */
    public static View row(RecyclerView list, int i) {
        // RecyclerView creates and binds rows only during layout, so the list is measured at a
        // fixed 720 by 1280 px first; rows outside that area come back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getLayoutManager().findViewByPosition(i);
    }

    /**
     * setup() takes the screen through create, start and resume, and settle() then waits for the
     * requests those steps began.
     */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Waits until the screen's requests are answered and their replies shown, as a person waits for a screen to load. */
    public static void settle() {
        // Two rounds with a 100 ms pause, because a reply can start a further request after the
        // count first reaches zero; idle() then lets the replies' main-thread work reach the
        // views.
        for (int i = 0; i < 2; i++) {
            waitFor("replies", () -> OkHttp3.getOkHttpClient().dispatcher().runningCallsCount() == 0);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupted sleep fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The intent a plugin screen gets from the editor: the work and the admin key. */
    public static Intent editing(ClassicXB magazine) {
        // The admin key defaults to empty; a caller can replace it with a second putExtra under
        // "sadmin", as the picker test does with "key1".
        return new Intent().putExtra("magazine", magazine).putExtra("sadmin", "");
    }

    /**
     * A bare work with only the flag set; wid, title and ext keep whatever ClassicXB gives a new
     * object.
     */
    public static ClassicXB work(String flag) {
        ClassicXB xb = new ClassicXB();
        xb.setFlag(flag);
        return xb;
    }

    /** The work a screen handed back with RESULT_OK. */
    public static ClassicXB returned(Activity screen) {
        // Precondition: the screen has already finished itself with RESULT_OK; otherwise these
        // asserts fail before the extra is read.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return (ClassicXB) shadowOf(screen).getResultIntent().getSerializableExtra("magazine");
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each of the 13 tiles must start its own editor, and only the party tile passes the wid. Then
     * one full round trip through the sale editor: the picker returns the edited work and the
     * admin key it was given.
     */
    @Test
    public void pickerOpensEachEditorAndHandsTheEditedWorkBack() {
        login();
        ClassicXB xb = work("0");
        xb.setWid("501");
        PluginActivity picker = open(PluginActivity.class, editing(xb).putExtra("sadmin", "key1"));
        // Flat pairs of tile id and expected screen class, read two at a time by the loop below.
        Object[] tiles = {R.id.layout_serial, SerialActivity.class, R.id.layout_vote, VoteEditActivity.class, R.id.layout_reader, ReaderActivity.class,
                R.id.layout_party, PartyEditActivity.class, R.id.layout_baoming, BaoMingActivity.class, R.id.layout_invite, InviteActivity.class,
                R.id.layout_poem, PoemActivity.class, R.id.layout_sale, SaleActivity.class, R.id.layout_funding, FundingActivity.class,
                R.id.layout_fee, FeeActivity.class, R.id.layout_writer, WriterActivity.class, R.id.layout_weekly, WeeklyActivity.class,
                R.id.layout_footer, FooterActivity.class};
        for (int i = 0; i < tiles.length; i += 2) {
            click(picker.findViewById((int) tiles[i]));
            Intent intent = started(picker);
            assertEquals(((Class<?>) tiles[i + 1]).getName(), intent.getComponent().getClassName());
            // Only the party intent carries wid "501"; every other tile must leave it null.
            assertEquals(tiles[i].equals(R.id.layout_party) ? "501" : null, intent.getStringExtra("wid"));
        }

        click(picker.findViewById(R.id.layout_sale));
        Intent toSale = started(picker);
        SaleActivity sale = open(SaleActivity.class, toSale);
        // No price yet, so the first menu press only shows the toast and does not finish the
        // screen.
        menu(sale);
        assertEquals("请设置商品单价", lastToast());
        type(sale.findViewById(R.id.price), "12.5");
        menu(sale);
        // Delivers the sale screen's result to the picker under the same intent it started, as if
        // returning from startActivityForResult; the picker then finishes with its own result.
        shadowOf(picker).receiveResult(toSale, Activity.RESULT_OK, shadowOf(sale).getResultIntent());
        ClassicXB back = returned(picker);
        assertEquals("20", back.getFlag());
        // 12.5 yuan is stored as hundredths: 12.5 × 100 = 1250.
        assertEquals("1250", back.getExt().get("price"));
        assertEquals("key1", shadowOf(picker).getResultIntent().getStringExtra("sadmin"));
    }

    @Test
    public void poemHeadlineNeedsPoetAndTitleUnlessCertified() {
        login();
        PoemActivity poem = open(PoemActivity.class, editing(work("0")));
        menu(poem);
        assertEquals("上刊诗人未设置", lastToast());
        type(poem.findViewById(R.id.author), "李白");
        type(poem.findViewById(R.id.title), "静夜思");
        type(poem.findViewById(R.id.zhubo), "张三");
        // The summary updates as fields are typed, with poet, title and reader joined by CRLF; the
        // same string becomes the work's title below.
        assertEquals("上刊诗人：李白\r\n《静夜思》\r\n 播音：张三", text(poem, R.id.info));
        // After this click, the returned work carries flag "85" and the fixed cover image.
        click(poem.findViewById(R.id.shici));
        menu(poem);
        ClassicXB back = returned(poem);
        assertEquals("85", back.getFlag());
        assertEquals("https://resource.magazine.example/shicitoutiao512.jpg", back.getCover());
        assertEquals("张三", back.getExt().get("zhubo"));
        assertEquals(text(poem, R.id.info), back.getTitle());

        becomeMember(R.id.fourYear); // a certified member may leave poet and title to the editor
        // This time poet and title stay empty and the work starts at flag "80"; the menu still
        // returns it, with the flag unchanged.
        PoemActivity free = open(PoemActivity.class, editing(work("80")));
        menu(free);
        assertEquals("80", returned(free).getFlag());
    }

    /**
     * The reader screen checks the original author first and the reciter second and returns flag
     * "130"; the writer screen asks only for the original author and returns "140".
     */
    @Test
    public void voiceWorldNeedsAuthorAndReciterProseOnlyTheAuthor() {
        login();
        ReaderActivity reader = open(ReaderActivity.class, editing(work("0")));
        menu(reader);
        assertEquals("请设置原创者", lastToast());
        type(reader.findViewById(R.id.ycauthor), "王维");
        menu(reader);
        assertEquals("请设置朗诵者", lastToast());
        type(reader.findViewById(R.id.lsauthor), "李四");
        menu(reader);
        ClassicXB back = returned(reader);
        assertEquals("130", back.getFlag());
        assertEquals("李四", back.getLsauthor());

        WriterActivity writer = open(WriterActivity.class, editing(work("0")));
        type(writer.findViewById(R.id.ycauthor), "杜甫");
        menu(writer);
        back = returned(writer);
        assertEquals("140", back.getFlag());
        assertEquals("杜甫", back.getYcauthor());
    }

    /**
     * The checks run in this order: front ID image, then the personal amount range, then the
     * agreement. Only when all three pass does the work come back with flag "150".
     */
    @Test
    public void fundingChecksTargetImagesAndAgreement() {
        login();
        // The front image below is uploaded from a local file, and that upload depends on this
        // token.
        waitFor("upload token", () -> QiniuUtils.getInstance().getImageToken() != null);
        FundingActivity funding = open(FundingActivity.class, editing(work("0")));
        click(funding.findViewById(R.id.layout_flag));
        // The first option of the type list is shown as the personal type, and the amount range
        // checked below depends on it.
        choose(0);
        assertEquals("个人", text(funding, R.id.flag));
        type(funding.findViewById(R.id.target), "100");
        type(funding.findViewById(R.id.fqname), "王五");
        type(funding.findViewById(R.id.fqcode), "110101199001011234");
        type(funding.findViewById(R.id.account), "6222000011112222");
        type(funding.findViewById(R.id.bank), "工商银行");
        menu(funding);
        assertEquals("身份证正面未上传", lastToast());
        click(funding.findViewById(R.id.zhenmian));
        Intent pick = started(funding);
        shadowOf(funding).receiveResult(pick, Activity.RESULT_OK, picked(localImage()));
        // The front image is a local file, so zhenmian is set only once the upload has finished
        // and returned a URL.
        waitFor("uploaded front", () -> funding.funding.getZhenmian() != null && !funding.funding.getZhenmian().isEmpty());
        // The upload key is the last path segment of that URL, and the replacement server must
        // hold bytes stored under it.
        String key = funding.funding.getZhenmian().substring(funding.funding.getZhenmian().lastIndexOf('/') + 1);
        assertTrue(ReplacementServer.uploaded("image", key).length > 0);
        // The back and promise images are given as http URLs, and the test does not wait for any
        // upload of them.
        for (int id : new int[]{R.id.fanmian, R.id.promise}) {
            click(funding.findViewById(id));
            shadowOf(funding).receiveResult(started(funding), Activity.RESULT_OK, picked("https://image.media.example/p" + id + ".jpg"));
        }
        menu(funding);
        // 100 is below the personal range of 300 to 30000; 500 lies inside it.
        assertEquals("个人众筹金额限制范围（300~30000）", lastToast());
        type(funding.findViewById(R.id.target), "500");
        menu(funding);
        assertEquals("请查看并同意《享播服务协议》", lastToast());
        ((CheckBox) funding.findViewById(R.id.agreement)).setChecked(true);
        menu(funding);
        ClassicXB back = returned(funding);
        assertEquals("150", back.getFlag());
        // Unlike prices, the target is stored unscaled: 500 stays "500". String.valueOf allows for
        // the value being stored as a number or a string.
        assertEquals("500", String.valueOf(back.getExt().get("target")));
        assertEquals(funding.funding.getZhenmian(), back.getExt().get("zhenmian"));
    }

    /**
     * Builds the result of an image picker: a one-item list under "share_list".
     */
    public static Intent picked(String path) {
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        list.add(path);
        return new Intent().putStringArrayListExtra("share_list", list);
    }

    /**
     * Writes a real 40 by 30 JPEG into DCIM and returns its absolute path; createTempFile gives
     * each call a new name.
     */
    public static String localImage() {
        try {
            java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM"); // where the gallery keeps photos
            dir.mkdirs();
            java.io.File f = java.io.File.createTempFile("pic", ".jpg", dir);
            android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
                bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f.getAbsolutePath();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Covers three editors. The fee screen rejects less than 0.5 yuan and hands the work to the
     * classic editor instead of returning it. The footer needs the first menu's name and link. The
     * serial screen needs a previous or next piece, chosen through SelectXBActivity.
     */
    @Test
    public void paidReadingFooterMenuAndSerialLinks() {
        login();
        // Opened with an empty intent, so no work and no admin key are passed in.
        FeeActivity fee = open(FeeActivity.class, new Intent());
        type(fee.findViewById(R.id.price), "0.3");
        menu(fee);
        assertEquals("阅读费用不能低于0.5元", lastToast());
        type(fee.findViewById(R.id.price), "2");
        type(fee.findViewById(R.id.counts), "3");
        menu(fee);
        Intent edit = started(fee);
        assertEquals(ClassicEditActivity.class.getName(), edit.getComponent().getClassName());
        ClassicXB paid = (ClassicXB) edit.getSerializableExtra("magazine");
        assertEquals("50", paid.getFlag());
        // 2 yuan is stored as 200 hundredths.
        assertEquals("200", String.valueOf(paid.getExt().get("fee")));

        FooterActivity footer = open(FooterActivity.class, editing(work("0")));
        menu(footer);
        assertEquals("请至少设置第一个菜单的名称和链接", lastToast());
        type(footer.findViewById(R.id.name1), "官网");
        type(footer.findViewById(R.id.info1), "http://example.org/");
        menu(footer);
        assertEquals("http://example.org/", returned(footer).getExt().get("link1"));

        SerialActivity serial = open(SerialActivity.class, editing(work("0")));
        menu(serial);
        assertEquals("请选择上一篇或下一篇", lastToast());
        click(serial.findViewById(R.id.name1));
        Intent select = started(serial);
        assertEquals(SelectXBActivity.class.getName(), select.getComponent().getClassName());
        SimpleBean item = new SimpleBean();
        item.setTitle("第一章");
        // The selection result carries the chosen item and its wid; the title fills name1 and the
        // wid becomes ext "prev".
        shadowOf(serial).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("item", item).putExtra("wid", "777"));
        assertEquals("第一章", text(serial, R.id.name1));
        menu(serial);
        ClassicXB back = returned(serial);
        assertEquals("60", back.getFlag());
        assertEquals("777", back.getExt().get("prev"));
    }

    @Test
    public void questionnaireReturnsTheWorkWithAnEmptyExt() {
        login();
        ClassicXB xb = work("40");
        // A key placed in ext beforehand must be gone from the returned work.
        xb.getExt().put("old", "x");
        QuestionActivity question = open(QuestionActivity.class, editing(xb));
        assertEquals("问卷调查", text(question, R.id.title_txt));
        menu(question);
        Map<?, ?> ext = returned(question).getExt();
        assertTrue(ext.isEmpty());
    }

    /**
     * A work without a wid is refused at once. A saved work owned by a non-member opens a dialog
     * whose negative button leads to AuthEditActivity. A member must fill the author and then four
     * more fields; the application is sent to the server before the screen finishes.
     */
    @Test
    public void weeklyNeedsASavedWorkAndMembership() {
        String uid = login();
        WeeklyActivity unsaved = open(WeeklyActivity.class, editing(work("0")));
        // The screen shows this toast and finishes while opening, before any menu press.
        assertEquals("请预览保存后再关联【名家周刊】", lastToast());
        assertTrue(unsaved.isFinishing());
        ClassicXB saved = work("0");
        // Inserts the work row straight into the replacement server so the screen sees a saved
        // work with a wid.
        saved.setWid(ReplacementServer.insert("works", "wid", "w" + uid, "uid", uid, "status", "10", "title", "秋思").get("wid").toString());
        WeeklyActivity weekly = open(WeeklyActivity.class, editing(saved));
        menu(weekly);
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(AuthEditActivity.class.getName(), started(weekly).getComponent().getClassName());

        becomeMember(R.id.allYear);
        weekly = open(WeeklyActivity.class, editing(saved));
        type(weekly.findViewById(R.id.author), "马致远");
        menu(weekly);
        assertEquals("请设置特邀顾问", lastToast());
        int[] fields = {R.id.adviser1, R.id.adviser2, R.id.zongbian, R.id.review};
        for (int i = 0; i < fields.length; i++) {
            type(weekly.findViewById(fields[i]), "顾问" + i);
        }
        menu(weekly);
        // The lambda needs an effectively final variable, and weekly was reassigned above, so it
        // is copied.
        WeeklyActivity sent = weekly;
        waitFor("application", sent::isFinishing);
        ClassicXB back = returned(sent);
        assertEquals("90", back.getFlag());
        // The weekly row for this wid must exist, and its auid must match the one returned in ext.
        Map<String, Object> applied = ReplacementServer.rows("weekly").stream().filter(a -> saved.getWid().equals(a.get("wid"))).findFirst().get();
        assertEquals(applied.get("auid"), back.getExt().get("auid"));
        assertEquals("马致远", applied.get("author"));
    }

    /**
     * The deposit must be smaller than the reward. A failed payment keeps the screen open. Only a
     * server-side payment followed by the pay listener's success call returns the work as paid,
     * and a paid task opens read-only.
     */
    @Test
    public void rewardTaskChecksItsAmountsAndIsPaidOnlyWhenWeChatSaysSo() {
        login();
        TaskActivity task = open(TaskActivity.class, editing(work("160")));
        assertEquals("新建悬赏", text(task, R.id.title_txt));
        type(task.findViewById(R.id.title), "设计一个标志");
        type(task.findViewById(R.id.quantity), "3");
        type(task.findViewById(R.id.price), "20");
        type(task.findViewById(R.id.prepay), "30");
        menu(task);
        assertEquals("预付定金必须小于悬赏金额", lastToast());
        type(task.findViewById(R.id.prepay), "3");
        menu(task);
        assertEquals("请查看并同意《享播服务协议》", lastToast());
        ((CheckBox) task.findViewById(R.id.agreement)).setChecked(true);
        menu(task);
        button(DialogInterface.BUTTON_NEGATIVE);
        // The payment app is absent in the test environment, so the failure toast is expected and
        // the screen must stay open.
        waitFor("payment result", () -> "支付失败：未安装微信，无法完成支付".equals(lastToast()));
        assertTrue(!task.isFinishing());
        // The order amount is in hundredths: 3 × 20 = 60 yuan, × 1.15 = 69 yuan = 6900.
        Map<String, Object> order = orders("task").get(0);
        assertEquals(6900L, order.get("amount")); // three takers at 20 yuan, plus 15%

        // Marks the order paid on the server, then calls the listener stored in the screen's
        // onPayListener field, read by reflection, as a payment success callback would.
        ReplacementServer.paid((String) order.get("trno"));
        ((PayApi.OnPayListener) ReflectionHelpers.getField(task, "onPayListener")).onPayOk();
        ClassicXB paid = returned(task);
        assertEquals("20", paid.getExt().get("status"));
        // The deposit of 3 yuan is stored as 300, and status "20" marks the task as paid.
        assertEquals("300", paid.getExt().get("prepay"));

        // Reopening the paid work shows the lock toast and disables the price, yet the menu still
        // returns it with the price of 20 yuan as "2000".
        TaskActivity view = open(TaskActivity.class, editing(paid));
        assertEquals("悬赏已支付不可修改", lastToast());
        assertTrue(!view.findViewById(R.id.price).isEnabled());
        menu(view);
        assertEquals("2000", returned(view).getExt().get("price"));
    }

    /**
     * One user publishes a paid task and a second user applies once; a repeat application is
     * refused. The owner then runs two actions on the applicant's row, which must leave the
     * application at status "30" and the full reward in the taker's balance.
     */
    @Test
    public void takerAppliesOwnerPicksThemThenDepositAndRewardArePaidOut() {
        String boss = login();
        Map<String, String> ext = new HashMap<>(); // a paid task for one taker: 10 yuan, 3 of them the deposit
        ext.put("quantity", "1");
        ext.put("price", "1000");
        ext.put("prepay", "300");
        ext.put("status", "20");
        // The task row goes straight into the replacement server with flag "160" and the paid ext,
        // so no payment flow is needed.
        String wid = ReplacementServer.insert("works", "wid", "t" + boss, "uid", boss, "status", "20", "flag", "160", "title", "写一首诗",
                "ext", ext).get("wid").toString();
        // A second call signs up a different user and makes them the current one, who will apply.
        String taker = login();
        ReceiverActivity apply = open(ReceiverActivity.class, new Intent().putExtra("wid", wid));
        waitFor("no takers yet", () -> apply.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        menu(apply);
        // The second menu entry opens the dialog that holds the note field and the submit button.
        choose(1);
        click(apply.alertDialog.findViewById(R.id.submit));
        // An empty note is rejected before anything is sent.
        assertEquals("请输入承接说明", lastToast());
        type(apply.alertDialog.findViewById(R.id.input), "我写过很多诗");
        click(apply.alertDialog.findViewById(R.id.submit));
        waitFor("applied", () -> "承接请求提交成功".equals(lastToast()));
        // A successful application is stored with status "10" for the taker.
        assertTrue(ReplacementServer.rows("task_receivers").stream().anyMatch(x -> taker.equals(x.get("uid")) && "10".equals(x.get("status"))));
        menu(apply);
        choose(1);
        type(apply.alertDialog.findViewById(R.id.input), "再申请一次");
        click(apply.alertDialog.findViewById(R.id.submit));
        // The same user applying again gets this refusal.
        waitFor("refusal", () -> "你已提交过承接请求".equals(lastToast()));

        // Switches back to the task owner by logging in with the shared password.
        loginAs(boss);
        ReceiverActivity owner = open(ReceiverActivity.class, new Intent().putExtra("wid", wid));
        RecyclerView list = (RecyclerView) owner.findViewById(R.id.recyclerView);
        waitFor("taker listed", () -> list.getAdapter().getItemCount() == 1);
        // Round 0 picks the first option and round 1 the second, each confirmed with the positive
        // button. The toast is reset between rounds so the next wait cannot match the previous
        // success toast.
        for (int step = 0; step < 2; step++) {
            click(row(list, 0));
            choose(step);
            button(DialogInterface.BUTTON_POSITIVE);
            waitFor("done", () -> "执行成功".equals(lastToast()));
            ShadowToast.reset();
        }
        // After both rounds the application sits at "30", and the taker's balance holds "1000",
        // the whole 10 yuan reward, deposit included.
        assertTrue(ReplacementServer.rows("task_receivers").stream().anyMatch(x -> taker.equals(x.get("uid")) && "30".equals(x.get("status"))));
        assertTrue(ReplacementServer.rows("users").stream().anyMatch(u -> taker.equals(u.get("uid")) && "1000".equals(u.get("amount"))));
    }
}
