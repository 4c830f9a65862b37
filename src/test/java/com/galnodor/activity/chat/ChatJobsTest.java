package com.galnodor.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.beans.chat.User;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.ReplacementServer;

/** Area A4: messages, chat and red packets. */
public class ChatJobsTest extends AppTestBase {

    private static Map<String, Object> friend(String nick) {
        return ReplacementServer.insert("users", "uid", newPhone(), "nick", nick, "avatar", "http://x/a.jpg", "amount", "0");
    }

    @Test
    public void privateChatSendsText() { // A4.3
        signUp("chat1");
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        Map<String, Object> ta = friend("小红");
        UserChatActivity chat = Robolectric.buildActivity(UserChatActivity.class, new Intent().putExtra("talker",
                new User((String) ta.get("uid"), "小红", "http://x/a.jpg"))).setup().get();
        type(chat.findViewById(R.id.im_send_txt_edt), "你好");
        click(chat.findViewById(R.id.btn_send));
        waitFor("message", () -> chat.chatAdapter.getData().size() == 1);
        assertEquals("你好", ReplacementServer.rows("chats").get(0).get("content"));
    }
}
