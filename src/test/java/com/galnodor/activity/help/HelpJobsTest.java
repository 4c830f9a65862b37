/*
 * Tests of the help screen, which shows tutorials grouped into sections by their `func` value,
 * each tutorial being a `helps` row that links a work through its `wid`. The first test logs in,
 * seeds two tutorials, opens one in the web page browser and filters the sections from a list
 * dialog. It then rebinds a section that has no questions, asks customer service through a chat
 * and opens the share popup. The second test signs in as an admin, adds a tutorial through a popup
 * form that links a picked work, then deletes it. Both tests check what the screen shows and the
 * rows stored in ReplacementServer.
 */
package com.galnodor.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.setting.SettingTestBase;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.ReplacementServer;

/** The help centre's tutorials and customer service. */
public class HelpJobsTest extends SettingTestBase {
    /**
     * Section titles used as `func` values in the stored rows and in the list. Per the test
     * comments, entry 2 of the filter dialog selects PICTURES, while entry 2 of the form's section
     * dialog selects RECITE.
     */
    static final String START = "(01) 新手快速入门教程", PICTURES = "(02) 图文创作相关问题", RECITE = "(03) 朗诵录音相关问题";

    /**
     * Stores a work by a fresh author, then a `helps` row with status "10" and platform "10" that
     * points at that work's wid. The work map is returned so the tests can read its title, wid and
     * path.
     */
    static Map<String, Object> tutorial(String func, String title) {
        Map<String, Object> w = work(user("教程作者"), title);
        ReplacementServer.insert("helps", "auid", newPhone(), "func", func, "wid", w.get("wid"), "status", "10", "platform", "10",
                "create_time", now());
        return w;
    }

    /** The question row of the section func whose title holds title, once shown; null if the section lacks it. */
    static View question(RecyclerView list, String func, Object title) {
        // Finds the section row whose `func` equals func, then scans the question rows inside its
        // `helplist` container.
        LinearLayout rows = (LinearLayout) rowOf(list, "func", func).findViewById(R.id.helplist);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // The match uses `contains` on the shown title, and `String.valueOf` turns the Object
            // read from a work map into text.
            if (((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString().contains(String.valueOf(title))) {
                return rows.getChildAt(i);
            }
        }
        // Returning null lets `waitFor` poll until the list has loaded and bound the question.
        return null;
    }

    @Test
    public void tutorialsAreFilteredOpenedSharedAndServiceIsAsked() throws Exception {
        login();
        Map<String, Object> start = tutorial(START, "如何注册"), pictures = tutorial(PICTURES, "如何插图");
        HelpActivity help = open(HelpActivity.class, new Intent());
        RecyclerView list = (RecyclerView) help.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the test waits for the question before tapping it.
        waitFor("tutorial", () -> question(list, START, start.get("title")) != null);
        click(question(list, START, start.get("title")));
        Intent page = started(help);
        assertEquals(WebpageBrowse.class.getName(), page.getComponent().getClassName());
        // The browser is handed the work's `path` from the seeded work map.
        assertEquals(start.get("path"), page.getStringExtra("path"));

        click(help.findViewById(R.id.menu_filter));
        choose(2); // (02)
        // After filtering, only the PICTURES section may remain in the list.
        waitFor("filtered", () -> values(list, "func").equals(Collections.singletonList(PICTURES)));
        assertTrue(question(list, PICTURES, pictures.get("title")) != null);
        // Item 0 is replaced by a section that holds only `func`. The following check expects
        // `helplist` to have no children, so a rebind must drop the question rows left from the
        // earlier bind.
        help.adapter.getData().set(0, new JSONObject().put("func", PICTURES)); // a section without questions rebinds the row
        help.adapter.notifyDataSetChanged();
        idle();
        assertEquals(0, ((LinearLayout) rowOf(list, "func", PICTURES).findViewById(R.id.helplist)).getChildCount());
        // For a normal user the kefu button starts a chat whose `msg` extra is the section's
        // title.
        click(rowOf(list, "func", PICTURES).findViewById(R.id.kefu));
        Intent chat = started(help);
        assertEquals(UserChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(PICTURES, chat.getStringExtra("msg"));
        menu(help); // 分享教程
        assertTrue(popup() instanceof SharePopup && popup().isShowing());
    }

    @Test
    public void adminsAddATutorialLinkedToAWorkAndDeleteIt() throws Exception {
        admin();
        tutorial(START, "如何登录");
        Map<String, Object> w = work(user("教程作者"), "如何录音");
        HelpActivity help = open(HelpActivity.class, new Intent());
        RecyclerView list = (RecyclerView) help.findViewById(R.id.recyclerView);
        // Signed in as admin, the same kefu button opens a popup form titled 新增帮助 instead of a
        // chat.
        click(rowOf(list, "func", START).findViewById(R.id.kefu));
        View form = popup().getContentView();
        assertEquals("新增帮助", text(form, R.id.title_txt));
        click(form.findViewById(R.id.layout_func));
        choose(2); // (03)
        // Submitting before any work is linked is refused with a toast.
        click(form.findViewById(R.id.menu_right_layout));
        assertEquals("请设置享播链接", lastToast());
        click(form.findViewById(R.id.layout_title));
        // Picking the work fills the form's title with the work's title.
        pickWork(help, w);
        assertEquals(w.get("title"), text(form, R.id.title));
        click(form.findViewById(R.id.menu_right_layout));
        waitFor("added", () -> question(list, RECITE, w.get("title")) != null);
        // The stored row takes its `func` from the section chosen in the form.
        assertEquals(RECITE, stored("helps", "wid", w.get("wid")).get("func"));

        click(question(list, RECITE, w.get("title")));
        // In admin mode, tapping a question opens a list dialog in which entry 3 deletes the
        // tutorial.
        choose(3); // 删除教程
        // The delete marks the row with status "20" rather than removing it, since `stored` still
        // finds the row.
        waitFor("deleted", () -> "20".equals(stored("helps", "wid", w.get("wid")).get("status")));
        waitFor("gone", () -> !String.valueOf(values(list, "items")).contains(String.valueOf(w.get("wid"))));
    }
}
