/*
 * Robolectric tests for the message list, private and group chat, red packets and complaints, run
 * against ReplacementServer. Peer creates other accounts by HTTP calls to the api and talk
 * services, and their messages and orders are what the signed-in user's screens then load;
 * assertions read the rows the server keeps in "chats", "hongbao", "complaints" and "users". The
 * helpers row, choose, confirm and answer act on views, dialogs and activity results as a user
 * would, and all but row idle the main looper afterwards so replies reach the screen. device runs
 * before every test, and me() reads the uid of whoever signUp logged in.
 */
package com.galnodor.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.group.GroupSettingActivity;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.group.InviteUserActivity;
import com.galnodor.activity.group.SelectMemberActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.SearchAllActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.mine.MineWalletActivity;
import com.galnodor.activity.recite.ReciteClassicActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.video.ResourceVideoActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.chat.User;
import com.galnodor.pay.PayApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Messages, chat and red packets. */
public class ChatJobsTest extends AppTestBase {

    /**
     * Runs before each test so every screen sees mounted storage, typed networks and granted
     * permissions.
     */
    @Before
    public void phone() {
        device();
    }

    /** A phone's storage is mounted and its network entries have a type name (PhoneUtils.isNetworkAvailable reads it). */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConnectivityManager cm = (ConnectivityManager) XBApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each network entry gets a type name: "WIFI" for TYPE_WIFI, "MOBILE" for every other
        // type. It is set by reflection, since the field has no public setter.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // Grants storage, camera and microphone permissions, which the photo, camera and voice
        // paths need.
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
    }

    /** Another user, signed in through WeChat on their own phone, calling the replacement as their app does. */
    public static final class Peer {
        /**
         * uid and token come from the login reply and sign every later request; avatar is fixed,
         * so chat screens built for a peer show this URL.
         */
        public final String uid, nick, avatar = "http://x/peer.jpg", token;

        /**
         * The snsid is "wx-" plus a fresh newPhone() value, so each Peer is a new account. A reply
         * without uid or auth_token makes getString throw.
         */
        public Peer(String nick) throws Exception {
            this.nick = nick;
            JSONObject login = call(null, "http://api.service.example:6321/login/social.json", "ctype", "10",
                    "snsid", "wx-" + newPhone(), "nick", nick, "avatar", avatar).getJSONObject("reply");
            uid = login.getString("uid");
            token = login.getString("auth_token");
        }

        /**
         * Posts to the talk service, signed as this peer.
         */
        public JSONObject chat(String path, String... form) throws Exception {
            return call(this, "http://talk.service.example:7321/" + path, form);
        }

        /**
         * Posts to the api service, signed as this peer.
         */
        public JSONObject api(String path, String... form) throws Exception {
            return call(this, "http://api.service.example:6321/" + path, form);
        }

        /**
         * Form arguments are name, value pairs: ("a","1","b","x y") becomes "a=1&b=x+y", with only
         * values URL-encoded. An odd count throws at form[i + 1]. Writing the body makes the
         * request a POST; with as null, which only the login uses, no Authorization header is
         * sent. Otherwise it is Basic auth over "uid:token". An error status makes getInputStream
         * throw, so the call fails instead of returning JSON.
         */
        private static JSONObject call(Peer as, String url, String... form) throws Exception {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setDoOutput(true);
            if (as != null) {
                c.setRequestProperty("Authorization", "Basic "
                        + Base64.getEncoder().encodeToString((as.uid + ":" + as.token).getBytes(StandardCharsets.UTF_8)));
            }
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < form.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
            c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream, which ends the loop; the whole body is
                // gathered before it is parsed.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /**
     * Valid only after signUp, while the login bean holds a user.
     */
    public static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /**
     * All "chats" rows whose frid is the given uid; tests pass me() to get what the signed-in user
     * sent, in stored order.
     */
    static List<Map<String, Object>> chatsOf(String uid) {
        return ReplacementServer.rows("chats").stream().filter(m -> uid.equals(m.get("frid"))).collect(Collectors.toList());
    }

    /**
     * setup() runs create, start and resume, so the screen starts loading the conversation with
     * the peer at once.
     */
    static UserChatActivity openChat(Peer ta) {
        return Robolectric.buildActivity(UserChatActivity.class, new Intent().putExtra("talker", new User(ta.uid, ta.nick, ta.avatar))).setup().get();
    }

    /** The item view of an adapter row, laid out as the screen would show it. */
    public static View row(RecyclerView list, int position) {
        // A RecyclerView binds no view holders until it is measured and laid out; a 1080x1920 pass
        // binds the rows that fit, and a position beyond them would still return null here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView.
     */
    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Opening it with source "login" is also how tests get the app's folders made.
     */
    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup().get();
    }

    /** What PictureSelect returns for one picture: a small JPEG written in the app's cache. */
    static Intent picture(Activity activity, String name) throws Exception {
        // Calling it again with the same name overwrites the file; the retry test uses that to
        // create a file that was missing earlier.
        File photo = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(photo.getPath())));
    }

    /** Drags a list up by a screen, as a thumb does to see more. */
    public static void swipeUp(RecyclerView list) {
        // Four events at x = 500 move from y = 1500 through 1000 to 500, a 1000-pixel upward drag.
        // All share the same down and event time t, and the looper is idled after the last one.
        long t = SystemClock.uptimeMillis();
        int[][] moves = {{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 1000},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}};
        for (int[] m : moves) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 500, m[1], 0));
        }
        idle();
    }

    /** Taps the item of the latest list dialog whose text is given. */
    public static void choose(String item) {
        // Works with either the androidx or the platform AlertDialog, and only with the latest
        // dialog shown. Items are matched by String.valueOf of the adapter item, the first match
        // is clicked, and an AssertionError is thrown when none matches.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog item " + item);
    }

    /**
     * Presses the positive button of the latest dialog, of either AlertDialog type, then idles.
     */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        (dialog instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)).performClick();
        idle();
    }

    @Test
    public void conversationsListChatsAndGroupsAndOpenThem() throws Exception {
        signUp("list1");
        Peer ta = new Peer("小红");
        // ctype "10" marks a private message, fkid its recipient; it gives the list one unread
        // conversation.
        ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "在吗", "atuser", "");
        String grpid = newPhone();
        // A group owned by the signed-in user, inserted directly on the server.
        ReplacementServer.insert("groups", "grpid", grpid, "uid", me(), "name", "诗社", "logo", "http://x/g.jpg", "status", "10");
        MainActivity main = main();
        click(main.findViewById(R.id.tab2));
        // The messages tab's fragment is found by its tag after the tab is tapped.
        View messages = main.getSupportFragmentManager().findFragmentByTag("MessageFragment").getView();
        click(messages.findViewById(R.id.btn_chat));
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.selfRecyclerView);
        waitFor("chats", () -> list.getAdapter().getItemCount() == 2); // a header and one conversation
        View chat = row(list, 1);
        assertEquals("小红", text(chat, R.id.nick));
        assertEquals("在吗", text(chat, R.id.content));
        // The message was not read yet, so the row shows its unread mark.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.unread).getVisibility());
        click(chat);
        Intent intent = started(main);
        assertEquals(UserChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ta.uid, ((User) intent.getSerializableExtra("talker")).getUid());

        click(messages.findViewById(R.id.btn_group));
        waitFor("groups", () -> list.getAdapter().getItemCount() == 2);
        // Row 0 is again the header; the owned group is row 1.
        assertEquals("诗社", text(row(list, 1), R.id.name));
        click(row(list, 1));
        intent = started(main);
        assertEquals(GroupCircleActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(grpid, intent.getStringExtra("grpid"));

        EditText search = (EditText) messages.findViewById(R.id.search_input);
        type(search, "没有这个群");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name that matches no group leaves only the header.
        waitFor("no group found", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void plusPicksAFriendAndOpensTheChat() throws Exception {
        signUp("plus1");
        Peer ta = new Peer("阿明");
        ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "加个好友", "atuser", "");
        MainActivity main = main();
        click(main.findViewById(R.id.tab2));
        View messages = main.getSupportFragmentManager().findFragmentByTag("MessageFragment").getView();
        click(messages.findViewById(R.id.btn_chat));
        RecyclerView sessions = (RecyclerView) messages.findViewById(R.id.selfRecyclerView);
        waitFor("chats", () -> sessions.getAdapter().getItemCount() == 2);
        click(row(sessions, 1));
        // The intent started by the session row is used to build the chat, so the reply goes to
        // this peer.
        UserChatActivity reply = Robolectric.buildActivity(UserChatActivity.class, started(main)).setup().get();
        type(reply.findViewById(R.id.im_send_txt_edt), "好的");
        click(reply.findViewById(R.id.btn_send));
        waitFor("reply", () -> chatsOf(me()).size() == 1); // replying makes friends

        click(messages.findViewById(R.id.menu_create));
        // The plus button starts the friend picker for result, telling it which screen asked.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(InviteUserActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("MessageFragment", pick.getStringExtra("from"));
        InviteUserActivity invite = Robolectric.buildActivity(InviteUserActivity.class, pick).setup().get();
        RecyclerView friends = (RecyclerView) invite.findViewById(R.id.friendRecyclerView);
        // Only the peer the user replied to is listed as a friend.
        waitFor("friends", () -> friends.getAdapter().getItemCount() == 1);
        click(row(friends, 0).findViewById(R.id.layout_right));
        click(invite.findViewById(R.id.menu_right));
        assertTrue(invite.isFinishing());
        // The picker's result code and intent are handed back to the message screen with
        // receiveResult, which then starts a chat with the one picked.
        shadowOf(main).receiveResult(pick, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        idle();
        Intent chat = started(main);
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("阿明", ((User) chat.getSerializableExtra("talker")).getNick());
    }

    /** The chat's request of the given class, answered with the extras that screen returns. */
    static void answer(Activity chat, Class<?> screen, Intent result) {
        // Consumes the next request started for result, so calls must follow the order in which
        // the screen starts them; a request to another class fails the assertion.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), request.getComponent().getClassName());
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    /**
     * Returns 0 for an empty list, so waitFor keeps polling until a row arrives. The tests show
     * text as 10, voice and recited audio as 20, photo 30, red packet 40, card 50 and video 60.
     */
    static int lastCtype(UserChatActivity chat) {
        List<JSONObject> data = chat.chatAdapter.getData();
        return data.isEmpty() ? 0 : data.get(data.size() - 1).optInt("ctype");
    }

    @Test
    public void privateChatSendsTextPhotoVoiceVideoRecitationQuoteAndLink() throws Exception {
        signUp("send1");
        main(); // makes the app's folders
        Peer ta = new Peer("小兰");
        UserChatActivity chat = openChat(ta);
        EditText text = (EditText) chat.findViewById(R.id.im_send_txt_edt);
        // Blank input is refused before anything is sent.
        type(text, "   ");
        click(chat.findViewById(R.id.btn_send));
        assertEquals("不能发送空消息", lastToast());
        // 1025 null chars, each replaced, give 1025 characters, one over the 1024 limit.
        type(text, new String(new char[1025]).replace('\0', '字'));
        click(chat.findViewById(R.id.btn_send));
        assertEquals("单条私信长度不能超过1024字", lastToast());
        type(text, "你好");
        click(chat.findViewById(R.id.iv_emoticons_normal));
        // The emoticon pager only creates its first page after a layout pass; grid item 0 then
        // adds its token at the end of the text.
        chat.expressionViewpager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chat.expressionViewpager.layout(0, 0, 1080, 600);
        ((GridView) chat.expressionViewpager.getChildAt(0).findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        assertEquals("你好[(D000)]", text.getText().toString());
        click(chat.findViewById(R.id.btn_send));
        waitFor("text", () -> lastCtype(chat) == 10);
        // The token is stored as part of the text, and the input is cleared after sending.
        assertEquals("你好[(D000)]", chatsOf(me()).get(0).get("content"));
        assertEquals("", text.getText().toString());

        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_photo));
        answer(chat, PictureSelect.class, picture(chat, "p.jpg"));
        waitFor("photo", () -> lastCtype(chat) == 30);
        String url = chat.chatAdapter.getData().get(chat.chatAdapter.getData().size() - 1).optString("content");
        // The photo is uploaded first, and its URL names the sender under /photo/.
        assertTrue(url, url.contains("/photo/" + me() + "_"));

        click(chat.findViewById(R.id.btn_set_mode_voice));
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        // Each read sleeps 20 ms and then fills the whole buffer, so recording length follows real
        // time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(20); // a microphone delivers in real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        try {
            // Down and up are dispatched 1.2 s apart in real time, the time that the assertion
            // below expects to be at least one second.
            speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
            Thread.sleep(1200);
            speak.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 5, 5, 0));
        } finally {
            // Cleared in finally, so later tests never get this source even if the presses throw.
            ShadowAudioRecord.clearSource();
        }
        waitFor("voice", () -> lastCtype(chat) == 20);
        // A voice message's content is an object holding the duration and the uploaded audio URL.
        JSONObject voice = chat.chatAdapter.getData().get(chat.chatAdapter.getData().size() - 1).getJSONObject("content");
        assertTrue(voice.getInt("time") >= 1); // held for 1.2 s
        assertTrue(voice.getString("url").contains("/audio/" + me() + "_"));
        View said = row((RecyclerView) chat.findViewById(R.id.chatRecyclerView), chat.chatAdapter.getData().size() - 1);
        assertTrue(said.findViewById(R.id.im_chat_audio_out).isShown()); // a voice row shows my voice alone
        assertFalse(said.findViewById(R.id.im_chat_msg_out).isShown());
        assertFalse(said.findViewById(R.id.im_chat_in).isShown());

        click(chat.findViewById(R.id.btn_set_mode_keyboard));
        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_camera));
        // The camera button offers a menu; this item sends a video from ResourceVideoActivity as
        // ctype 60.
        choose("享播视频");
        answer(chat, ResourceVideoActivity.class, new Intent().putExtra("video", "http://x/v.mp4"));
        waitFor("video", () -> lastCtype(chat) == 60);

        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_recite));
        choose("选择录音");
        answer(chat, ResourceAudioActivity.class, new Intent().putExtra("music", "http://x/r.mp3").putExtra("duration", 95));
        // Text, photo, voice and video make four rows; the recitation is the fifth.
        waitFor("recitation", () -> chatsOf(me()).size() == 5);
        // The int duration extra 95 is stored as the recitation's time.
        assertEquals(95L, ((Number) ((Map<?, ?>) chatsOf(me()).get(4).get("content")).get("time")).longValue());

        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_jinju));
        choose("每日金句");
        answer(chat, ReciteClassicActivity.class, new Intent().putExtra("content", "海内存知己")
                .putExtra("music", "http://x/q.mp3").putExtra("duration", 12L)); // the quote, recited: its audio and text go out at once
        // The quote adds two rows, its audio and its text, bringing the total to seven.
        waitFor("quote", () -> chatsOf(me()).size() == 7);
        // Of rows six and seven, the one whose content is a String is the quote's text.
        assertEquals("海内存知己", chatsOf(me()).stream().skip(5).filter(m -> m.get("content") instanceof String).findFirst().get().get("content"));

        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_link));
        answer(chat, SearchAllActivity.class, new Intent().putExtra("key", ta.uid).putExtra("ctype", 10));
        // A search result with the peer's uid and ctype 10 is sent as a card showing that peer's
        // nick.
        waitFor("card", () -> lastCtype(chat) == 50);
        View card = row((RecyclerView) chat.findViewById(R.id.chatRecyclerView), chat.chatAdapter.getData().size() - 1);
        assertEquals("小兰", text(card, R.id.link_title1_out));
        List<Integer> kinds = chatsOf(me()).stream().map(m -> ((Number) m.get("ctype")).intValue()).collect(Collectors.toList());
        Collections.sort(kinds.subList(5, 7)); // the quote's audio and text, in whichever order they arrived
        // Sent order: text 10, photo 30, voice 20, video 60, recitation 20, the quote's text 10
        // and audio 20, card 50; the recitation and the quote's audio are stored with the same
        // type as voice.
        assertEquals(Arrays.asList(10, 30, 20, 60, 20, 10, 20, 50), kinds);
    }

    @Test
    public void ownMessageIsRecalledOthersCannotBe() throws Exception {
        signUp("recall1");
        Peer ta = new Peer("老周");
        ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "他的话", "atuser", "");
        UserChatActivity chat = openChat(ta);
        type(chat.findViewById(R.id.im_send_txt_edt), "说错了");
        click(chat.findViewById(R.id.btn_send));
        // One row from the peer and one sent by the user.
        waitFor("sent", () -> chat.chatAdapter.getData().size() == 2);
        RecyclerView list = (RecyclerView) chat.findViewById(R.id.chatRecyclerView);
        assertTrue(row(list, 0).findViewById(R.id.im_chat_msg_in).isShown()); // each row shows its own side only
        assertFalse(row(list, 0).findViewById(R.id.im_chat_out).isShown());
        assertTrue(row(list, 1).findViewById(R.id.im_chat_msg_out).isShown());
        assertFalse(row(list, 1).findViewById(R.id.im_chat_msg_in).isShown());
        // A long press on the user's own bubble offers recall, which asks for confirmation.
        row(list, 1).findViewById(R.id.im_chat_msg_out).performLongClick();
        choose("撤回");
        confirm();
        waitFor("recalled", () -> chat.chatAdapter.getData().size() == 1);
        // After recall, the row is gone both from the screen and from the server.
        assertTrue(chatsOf(me()).isEmpty());

        row(list, 0).findViewById(R.id.im_chat_msg_in).performLongClick();
        ListView items = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, items.getAdapter().getCount()); // only 复制
        // The server refuses to let a third account recall the peer's message, and the row stays.
        String auid = String.valueOf(chatsOf(ta.uid).get(0).get("auid"));
        assertEquals("只能撤回自己的消息", new Peer("第三人").chat("chat/delete.json", "auid", auid, "ctype", "10").getString("msg"));
        assertEquals(1, chatsOf(ta.uid).size());
    }

    @Test
    public void chatMenuOpensSpaceComplaintUpdateAndSendsACard() throws Exception {
        signUp("menu1");
        Peer ta = new Peer("阿木");
        Peer other = new Peer("阿水");
        UserChatActivity chat = openChat(ta);
        click(chat.findViewById(R.id.menu_right_layout));
        choose("查看空间");
        // "View space" starts the peer's space, passing the peer as taid.
        assertEquals(ta.uid, started(chat).getStringExtra("taid"));
        click(chat.findViewById(R.id.menu_right_layout));
        choose("投诉举报");
        Intent complain = started(chat);
        assertEquals(ComplaintActivity.class.getName(), complain.getComponent().getClassName());
        // The complaint screen gets the private-chat type and the peer as fkid.
        assertEquals("10", complain.getStringExtra("ctype"));
        assertEquals(ta.uid, complain.getStringExtra("fkid"));
        click(chat.findViewById(R.id.menu_right_layout));
        choose("设置提醒");
        confirm();
        // The reminder dialog's positive button opens the system notification settings.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", started(chat).getAction());
        click(chat.findViewById(R.id.menu_right_layout));
        choose("设置提醒");
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick(); // 教程
        idle();
        // Its negative button opens a video player instead.
        assertEquals(com.galnodor.activity.video.VideoPlayActivity.class.getName(), started(chat).getComponent().getClassName());
        // Makes the server report a newer version; finally resets it, so later tests see no
        // update.
        ReplacementServer.release("9.9.9", false);
        try {
            // The dialog shown before, kept so the wait below detects the new version dialog that
            // follows.
            Dialog before = ShadowDialog.getLatestDialog();
            click(chat.findViewById(R.id.menu_right_layout));
            choose("更新享播");
            waitFor("new version", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
            confirm();
            waitFor("download checked", () -> "安装文件校验失败".equals(lastToast())); // not signed as this app: not installed
            // After the failed check, no update.apk is left in the app's root folder.
            assertTrue(!new File(XBApplication.getInstance().rootDir, "update.apk").exists());
        } finally {
            ReplacementServer.release(null, false);
        }

        click(chat.findViewById(R.id.menu_right_layout));
        choose("分享专栏");
        // Both share items open the same share popup, closed each time by its close button.
        assertTrue(chat.sharePopup.isShowing());
        click(chat.sharePopup.getContentView().findViewById(R.id.btn_close));
        click(chat.findViewById(R.id.menu_right_layout));
        choose("推广享播");
        assertTrue(chat.sharePopup.isShowing());
        click(chat.sharePopup.getContentView().findViewById(R.id.btn_close));

        click(chat.findViewById(R.id.menu_right_layout));
        choose("名片推荐");
        // The picker answers with one friend and no groups.
        answer(chat, InviteSelectActivity.class, new Intent().putExtra("friends", other.uid).putExtra("groups", ""));
        waitFor("card sent", () -> chatsOf(me()).size() == 1);
        Map<?, ?> card = (Map<?, ?>) chatsOf(me()).get(0).get("content");
        assertEquals(ta.uid, card.get("uid"));
        // The card describes the chat's peer but is sent to the other peer picked.
        assertEquals(other.uid, chatsOf(me()).get(0).get("_to"));
    }

    @Test
    public void helpChatTalksToCustomerService() throws Exception {
        signUp("help1");
        UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class, new Intent()
                .putExtra("talker", XBApplication.getInstance().getServicer()).putExtra("from", "HelpActivity").putExtra("msg", "作品发布")).setup().get();
        EditText text = (EditText) chat.findViewById(R.id.im_send_txt_edt);
        assertEquals("作品发布", text.getText().toString());
        click(chat.findViewById(R.id.btn_send));
        waitFor("question", () -> chat.chatAdapter.getData().size() == 1);
        // The question goes to the customer service id checked here.
        assertEquals("541651", chatsOf(me()).get(0).get("_to"));
    }

    /** A group run by the signed-in user, with the peers as members. */
    static Group group(String name, Peer... members) {
        // Members are added with status "20" and role "0"; only name and member count are set on
        // the bean. The count includes the owner, so three peers make 4.
        String grpid = newPhone();
        ReplacementServer.insert("groups", "grpid", grpid, "uid", me(), "name", name, "logo", "http://x/g.jpg", "status", "10");
        for (Peer m : members) {
            ReplacementServer.insert("members", "grpid", grpid, "uid", m.uid, "status", "20", "role", "0", "create_time", "2024-01-01 08:00:00");
        }
        Group group = new Group(grpid);
        group.setName(name);
        group.setMembers(members.length + 1);
        return group;
    }

    @Test
    public void groupChatMentionsAMemberPicked() throws Exception {
        signUp("group1");
        Peer member = new Peer("小丽");
        Group group = group("读书会", member);
        // ctype "20" with the group id as fkid posts into the group, giving the chat one history
        // row.
        member.chat("chat/text.json", "fkid", group.getGrpid(), "ctype", "20", "content", "大家好", "atuser", "");
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, new Intent().putExtra("group", group)).setup().get();
        waitFor("history", () -> chat.chatAdapter.getData().size() == 1);
        EditText text = (EditText) chat.findViewById(R.id.im_send_txt_edt);
        type(text, "@");
        // Typing "@" alone starts the member picker for result.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        SelectMemberActivity select = Robolectric.buildActivity(SelectMemberActivity.class, pick).setup().get();
        RecyclerView people = (RecyclerView) select.findViewById(R.id.recyclerView);
        // Lists the owner and the one member; the loop finds the member by nick instead of relying
        // on row order.
        waitFor("members", () -> people.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            if ("小丽".equals(text(row(people, i), R.id.nick))) {
                click(row(people, i).findViewById(R.id.layout_right));
            }
        }
        click(select.findViewById(R.id.menu_right));
        shadowOf(chat).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        idle();
        // The pick inserts the mention with a trailing space; type then replaces the whole text,
        // which is why the current text is prepended.
        assertEquals("@小丽 ", text.getText().toString());
        type(text, text.getText() + "晚上见");
        click(chat.findViewById(R.id.btn_send));
        waitFor("sent", () -> chat.chatAdapter.getData().size() == 2);
        // The mentioned uid is stored in _at and the group as the recipient.
        assertEquals(Arrays.asList(member.uid), chatsOf(me()).get(0).get("_at"));
        assertEquals(group.getGrpid(), chatsOf(me()).get(0).get("_to"));

        click(chat.findViewById(R.id.btn_menu));
        Intent settings = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(GroupSettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    /** Runs the main looper until the red-packet screen has its order, before the pay stand-in answers. */
    static void untilOrdered(Supplier<String> hbid) throws InterruptedException {
        // Runs main looper tasks one at a time, sleeping 10 ms while idle so background replies
        // can post, until hbid is set or 20 s pass. It does not fail on timeout; the caller's
        // lookup of an empty hbid then fails.
        long end = System.currentTimeMillis() + 20000;
        while (hbid.get().isEmpty() && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
        }
    }

    @Test
    public void userRedPacketEndsUnpaidUnlessWeChatReportsItPaid() throws Exception {
        signUp("hb1");
        Peer ta = new Peer("阿花");
        UserChatActivity chat = openChat(ta);
        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_hongbao));
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        UserHongbaoActivity packet = Robolectric.buildActivity(UserHongbaoActivity.class, request).setup().get();
        EditText money = (EditText) packet.findViewById(R.id.edit_money);
        click(packet.findViewById(R.id.btn_submit));
        // An empty amount and 0.05, below the 0.1 minimum, are refused before any order is made.
        assertEquals("金额不能为空", lastToast());
        type(money, "0.05");
        click(packet.findViewById(R.id.btn_submit));
        assertEquals("请输入0.1~9999之间的金额", lastToast());
        type(money, "1.5");
        money.getText().append("2.5"); // a pasted second decimal point is refused, not a crash
        assertEquals("1.5", money.getText().toString());
        type(packet.findViewById(R.id.edit_signature), "恭喜发财");
        click(packet.findViewById(R.id.btn_submit));
        // The order is created but payment fails on this device, so the screen finishes with a
        // failure toast.
        waitFor("pay answer", packet::isFinishing);
        assertEquals("支付失败：未安装微信，无法完成支付", lastToast());
        Map<String, Object> unpaid = ReplacementServer.rows("hongbao").stream().filter(h -> me().equals(h.get("uid"))).findFirst().get();
        // Amounts are stored in cents: "1.5" becomes 150, with paid still "no".
        assertEquals(150L, ((Number) unpaid.get("amount")).longValue());
        assertEquals("no", unpaid.get("paid"));
        shadowOf(chat).receiveResult(request, shadowOf(packet).getResultCode(), shadowOf(packet).getResultIntent());
        idle();
        // The finished packet screen's result adds no message to the chat.
        assertEquals(0, chat.chatAdapter.getData().size());

        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_hongbao));
        request = shadowOf(chat).getNextStartedActivityForResult().intent;
        UserHongbaoActivity paid = Robolectric.buildActivity(UserHongbaoActivity.class, request).setup().get();
        type(paid.findViewById(R.id.edit_money), "2");
        paid.findViewById(R.id.btn_submit).performClick();
        // The looper is run task by task only until the order's hbid is set, so the test reads it
        // before the payment step answers.
        untilOrdered(() -> paid.hbid);
        String hbid = paid.hbid;
        ReplacementServer.paid((String) ReplacementServer.rows("hongbao").stream().filter(h -> hbid.equals(h.get("hbid"))).findFirst().get().get("trno"));
        ((PayApi.OnPayListener) ReflectionHelpers.getField(paid, "onPayListener")).onPayOk(); // what WeChat reports
        // The server marks the order's transaction paid and the payment listener is told it
        // succeeded, so the screen returns a result that makes the chat post the packet.
        shadowOf(chat).receiveResult(request, shadowOf(paid).getResultCode(), shadowOf(paid).getResultIntent());
        // A red-packet message, whose content carries the order's hbid.
        waitFor("packet message", () -> lastCtype(chat) == 40);
        assertEquals(hbid, ((Map<?, ?>) chatsOf(me()).get(0).get("content")).get("hbid"));
    }

    @Test
    public void groupRedPacketChecksCountAndAmountThenEndsUnpaid() throws Exception {
        signUp("hb2");
        Group group = group("茶社", new Peer("甲"), new Peer("乙"), new Peer("丙"));
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, new Intent().putExtra("group", group)).setup().get();
        click(chat.findViewById(R.id.btn_more));
        click(chat.findViewById(R.id.view_hongbao));
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        GroupHongbaoActivity packet = Robolectric.buildActivity(GroupHongbaoActivity.class, request).setup().get();
        // Three peers plus the owner give four members.
        assertEquals("本群共4人", text(packet, R.id.group_members));
        View submit = packet.findViewById(R.id.btn_submit);
        click(submit);
        assertEquals("红包金额和红包个数不能为空", lastToast());
        type(packet.findViewById(R.id.edit_money), "0.2");
        type(packet.findViewById(R.id.edit_counts), "3");
        click(submit);
        // 0.2 spread over 3 packets averages about 0.067, under the 0.1 minimum.
        assertEquals("红包平均金额最少0.1元", lastToast());
        type(packet.findViewById(R.id.edit_money), "3");
        type(packet.findViewById(R.id.edit_counts), "2");
        click(submit);
        // Two packets is below the group minimum of three.
        assertEquals("群红包最少3个", lastToast());
        click(packet.findViewById(R.id.hongbao_ctype)); // 改为普通红包: the amount is each packet's
        type(packet.findViewById(R.id.edit_money), "0.5");
        type(packet.findViewById(R.id.edit_counts), "3");
        // In the mode set above, the amount is per packet, so 0.5 x 3 is shown as a total of ¥1.5.
        assertEquals("¥1.5", text(packet, R.id.text_money));
        click(submit);
        waitFor("pay answer", packet::isFinishing);
        assertEquals("支付失败：未安装微信，无法完成支付", lastToast());
        Map<String, Object> unpaid = ReplacementServer.rows("hongbao").stream().filter(h -> me().equals(h.get("uid"))).findFirst().get();
        // Stored as ctype and flag "20", 150 cents, 3 packets, unpaid.
        assertEquals(Arrays.asList("20", "20", 150L, 3, "no"), Arrays.asList(unpaid.get("ctype"), unpaid.get("flag"),
                ((Number) unpaid.get("amount")).longValue(), unpaid.get("counts"), unpaid.get("paid")));
    }

    @Test
    public void openingARedPacketTakesItsShare() throws Exception {
        signUp("hb3");
        Peer ta = new Peer("大方");
        JSONObject order = ta.api("hongbao/create.json", "ctype", "10", "flag", "20", "amount", "288", "counts", "1", "fkid", me(), "pay", "10", "info", "生日快乐")
                .getJSONObject("reply");
        // The peer's 288-cent order is marked paid before the packet message is sent.
        ReplacementServer.paid(order.getString("trno"));
        ta.chat("chat/hongbao.json", "fkid", me(), "hbid", order.getString("hbid"), "ctype", "10");
        UserChatActivity chat = openChat(ta);
        waitFor("packet", () -> lastCtype(chat) == 40);
        click(row((RecyclerView) chat.findViewById(R.id.chatRecyclerView), 0).findViewById(R.id.layout_hongbao_in));
        HongbaoActivity open = Robolectric.buildActivity(HongbaoActivity.class, started(chat)).setup().get();
        TextView money = (TextView) open.findViewById(R.id.money);
        // 288 cents are shown as 2.88, and the opener's users row amount becomes the string "288".
        waitFor("amount", () -> "2.88".equals(money.getText().toString()));
        assertEquals("生日快乐", text(open, R.id.info));
        assertEquals("288", ReplacementServer.rows("users").stream().filter(u -> me().equals(u.get("uid"))).findFirst().get().get("amount"));
        click(open.findViewById(R.id.menu_right));
        // The screen menu opens the wallet.
        assertEquals(MineWalletActivity.class.getName(), started(open).getComponent().getClassName());

        JSONObject unpaid = ta.api("hongbao/create.json", "ctype", "10", "flag", "20", "amount", "100", "counts", "1", "fkid", me(), "pay", "10", "info", "")
                .getJSONObject("reply");
        HongbaoActivity waiting = Robolectric.buildActivity(HongbaoActivity.class, new Intent().putExtra("hbid", unpaid.getString("hbid"))).setup().get();
        // An unpaid packet shows that it has not started.
        waitFor("waiting", () -> "未开始".equals(text(waiting, R.id.money)));
        String old = newPhone();
        ReplacementServer.insert("hongbao", "hbid", old, "uid", ta.uid, "ctype", "10", "flag", "20", "amount", 100L, "counts", 1, "fkid", me(),
                "info", "", "trno", "", "paid", "yes", "create_time", "2020-01-01 08:00:00");
        HongbaoActivity expired = Robolectric.buildActivity(HongbaoActivity.class, new Intent().putExtra("hbid", old)).setup().get();
        // A paid packet created long ago shows as expired.
        waitFor("expired", () -> "已过期".equals(text(expired, R.id.money)));
    }

    @Test
    public void complaintNeedsAReasonAndCarriesItsEvidence() throws Exception {
        signUp("tousu1");
        Peer ta = new Peer("骚扰者");
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class, new Intent().putExtra("ctype", "10").putExtra("fkid", ta.uid))
                .setup().get();
        click(complaint.findViewById(R.id.menu_right));
        // Submitting without a category is refused.
        assertEquals("请勾选投诉类别", lastToast());
        click(complaint.findViewById(R.id.ctype2));
        type(complaint.findViewById(R.id.remark), "冒充客服");
        click(complaint.findViewById(R.id.evidence1));
        // The evidence picture is uploaded at once, and evimg1 becomes its URL.
        answer(complaint, PictureSelect.class, picture(complaint, "e.jpg"));
        waitFor("evidence uploaded", () -> complaint.evimg1.startsWith("http"));
        click(complaint.findViewById(R.id.menu_right));
        waitFor("received", complaint::isFinishing);
        assertEquals("投诉已收到，请等待回复", lastToast());
        Map<String, Object> row = ReplacementServer.rows("complaints").stream().filter(c -> me().equals(c.get("uid"))).findFirst().get();
        Map<?, ?> content = (Map<?, ?>) row.get("content");
        // The category chosen is stored as its reason text, beside the remark and the target.
        assertEquals(Arrays.asList("10", "存在欺诈骗钱行为", "冒充客服", ta.uid), Arrays.asList(row.get("ctype"),
                content.get("reason"), content.get("remark"), content.get("fkid")));
        // The evidence URL names the user under the tousu folder.
        assertTrue(String.valueOf(content.get("evimg1")), String.valueOf(content.get("evimg1")).contains("tousu/" + me() + "_"));
    }

    @Test
    public void complaintEvidenceThatFailedToUploadIsRetriedAndNotSentAsAPath() throws Exception {
        signUp("tousu2");
        Peer ta = new Peer("刷屏者");
        ComplaintActivity complaint = Robolectric.buildActivity(ComplaintActivity.class, new Intent().putExtra("ctype", "10").putExtra("fkid", ta.uid))
                .setup().get();
        click(complaint.findViewById(R.id.ctype1));
        click(complaint.findViewById(R.id.evidence1));
        File later = new File(complaint.getCacheDir(), "later.jpg"); // not written yet, so its upload fails
        answer(complaint, PictureSelect.class, new Intent().putStringArrayListExtra("share_list", new ArrayList<>(Arrays.asList(later.getPath()))));
        // The failed upload leaves evimg1 without an http URL, so submitting toasts, keeps the
        // screen open and files nothing.
        click(complaint.findViewById(R.id.menu_right));
        awaitReplies();
        assertEquals("图片未上传", lastToast());
        assertFalse(complaint.isFinishing());
        assertTrue(ReplacementServer.rows("complaints").stream().noneMatch(c -> me().equals(c.get("uid"))));
        // Writes the missing file under the same name, so the next upload attempt can succeed.
        picture(complaint, "later.jpg");
        // Advances the main looper clock one second, so delayed tasks posted for that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("evidence uploaded on retry", () -> complaint.evimg1.startsWith("http"));
        click(complaint.findViewById(R.id.menu_right));
        waitFor("received", complaint::isFinishing);
    }

    @Test
    public void chatShowsTheLatestPagePullsOlderAndPollsNew() throws Exception { // chatList paging and polling
        signUp("poll1");
        Peer ta = new Peer("话痨");
        for (int i = 1; i <= 25; i++) {
            ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "第" + i + "句", "atuser", "");
        }
        UserChatActivity chat = openChat(ta);
        // Only the newest 20 of 25 messages load first, so the oldest shown is 25 - 20 + 1 = 6.
        waitFor("latest page", () -> chat.chatAdapter.getData().size() == 20);
        assertEquals("第6句", chat.chatAdapter.getData().get(0).optString("content"));
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                chat.findViewById(R.id.swipe_refresh_widget), "mListener")).onRefresh(); // pulled down
        // The pull-down listener is read by reflection and called directly; the older page adds
        // messages 1 to 5.
        waitFor("older", () -> chat.chatAdapter.getData().size() == 25);
        assertEquals("第1句", chat.chatAdapter.getData().get(0).optString("content"));
        ta.chat("chat/text.json", "fkid", me(), "ctype", "10", "content", "还在吗", "atuser", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // poll_user
        waitFor("polled", () -> chat.chatAdapter.getData().size() == 26);
        // The polled message is appended last, at index 25.
        assertEquals("还在吗", chat.chatAdapter.getData().get(25).optString("content"));
    }
}
