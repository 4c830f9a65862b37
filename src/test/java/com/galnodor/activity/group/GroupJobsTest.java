/*
 * Robolectric tests for joining, creating, configuring and dissolving groups and for managing
 * their members, run against rows seeded into ReplacementServer. Tests set up owners, members and
 * friend relations with the inherited helpers and drive a screen through clicks, menus, dialog
 * choices and typed input. They then read the stored members and groups rows back through stored
 * and groupRow to check what the screen wrote. Where one screen picks something for another, the
 * picker's result Intent is fed back by hand with receiveResult. Member status codes are checked
 * as the screens write them: 10 for a pending request, 40 for a member who left and 60 for a
 * blacklisted one.
 */
package com.galnodor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.activity.chat.ComplaintActivity;
import com.galnodor.activity.chat.GroupChatActivity;
import com.galnodor.beans.chat.Group;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** Groups, their settings and members. */
public class GroupJobsTest extends GroupTestBase {

    /**
     * Returns the member row for a group and user, or null when none exists, as after a blacklist
     * entry is lifted.
     */
    static Map<String, Object> stored(String grpid, String uid) {
        return ReplacementServer.rows("members").stream().filter(m -> grpid.equals(m.get("grpid")) && uid.equals(m.get("uid"))).findFirst().orElse(null);
    }

    /**
     * Returns the stored group row with this grpid, or null if there is none.
     */
    static Map<String, Object> groupRow(String grpid) {
        return ReplacementServer.rows("groups").stream().filter(g -> grpid.equals(g.get("grpid"))).findFirst().orElse(null);
    }

    /**
     * Same lookup as in the forum tests: casts the view with that id to a RecyclerView.
     */
    static RecyclerView list(Activity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    @Test
    public void opensAGroupJoinsItAndReachesForumAndChat() {
        String grpid = group(user("群主"), "诗社", "20");
        String me = login();
        GroupCircleActivity circle = open(GroupCircleActivity.class, new Intent().putExtra("grpid", grpid));
        // A non-member opening an open group is prompted to join, and accepting stores a member
        // row with status 20.
        waitFor("join prompt", () -> alert() != null && alert().isShowing());
        positive();
        waitFor("joined", () -> circle.group.getMe() != null && circle.group.getMe().getStatus() == 20);
        assertEquals("20", stored(grpid, me).get("status"));
        // The header sums up posts, members (the owner plus the new member makes 2) and points,
        // and the name carries the group's rank number.
        assertEquals("发帖0篇，成员2个，积10分", text(circle, R.id.content));
        assertTrue(text(circle, R.id.name).matches("诗社\\(第\\d+名\\)"));

        // The forum tile starts the forum screen, and the group tile starts the group chat with
        // the loaded Group.
        click(circle.findViewById(R.id.layout_bbs));
        assertEquals(GroupBbsActivity.class.getName(), started(circle).getComponent().getClassName());
        click(circle.findViewById(R.id.layout_group));
        Intent chat = started(circle);
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(grpid, ((Group) chat.getSerializableExtra("group")).getGrpid());
    }

    @Test
    public void joinStatusesDecideWhatTheGroupHomeDoes() {
        String owner = user("群主");
        // Three groups cover the refusal cases. Join code 10 needs approval, and a member row of
        // 60 blacklists. A fourth argument of 30 marks a group dissolved, the same status the
        // dissolve tests below expect.
        String byApproval = group(owner, "审批群", "10"), black = group(owner, "黑名单群", "20"), gone = group(owner, "解散群", "20", "30");
        String me = login();
        GroupCircleActivity asked = open(GroupCircleActivity.class, new Intent().putExtra("grpid", byApproval));
        waitFor("join prompt", () -> alert() != null && alert().isShowing());
        positive();
        // Asking to join an approval group leaves a pending row with status 10 and closes the home
        // screen.
        waitFor("pending", asked::isFinishing);
        assertEquals("当前入群审批等待中", lastToast());
        assertEquals("10", stored(byApproval, me).get("status"));

        // Each refused case finishes the home screen with a toast instead of showing the group.
        member(black, me, "60", "0");
        GroupCircleActivity blocked = open(GroupCircleActivity.class, new Intent().putExtra("grpid", black));
        waitFor("refused", blocked::isFinishing);
        assertEquals("已被该群拉黑，联系群主解除吧", lastToast());

        member(gone, me, "20", "0");
        GroupCircleActivity dissolved = open(GroupCircleActivity.class, new Intent().putExtra("grpid", gone));
        waitFor("closed", dissolved::isFinishing);
        assertEquals("该群已被群主解散", lastToast());
    }

    @Test
    public void createsAGroupWhichAwaitsApprovalThenInvites() {
        // One tag option and one logo image are seeded; the stored logo URL is built from the
        // image key.
        ReplacementServer.insert("tribes", "name", "诗词");
        ReplacementServer.insert("tuku", "key", "tuku/a.jpg");
        String me = login();
        GroupListActivity groups = open(GroupListActivity.class, new Intent());
        menu(groups);
        GroupEditActivity edit = follow(groups, GroupEditActivity.class);
        assertEquals("新建社群", text(edit, R.id.title_txt));
        // The bottom section stays hidden while a new group is being created.
        assertEquals(View.GONE, edit.findViewById(R.id.bottom).getVisibility());
        // Saving is refused first for the missing name, then for the missing tag.
        menu(edit);
        assertEquals("请输入名称", lastToast());
        type(edit.findViewById(R.id.edit_name), "新诗社");
        type(edit.findViewById(R.id.edit_info), "一起写诗");
        menu(edit);
        assertEquals("请设置标签", lastToast());
        // Tags load in the background, so the tag picker is opened only once items is set.
        waitFor("tags", () -> edit.items != null);
        click(edit.findViewById(R.id.edit_tag));
        choose(0);
        click(edit.findViewById(R.id.edit_home));
        choose(1);
        menu(edit);
        // Saving finishes the editor and starts the invite screen for the new group.
        waitFor("saved", edit::isFinishing);
        Intent invite = started(edit);
        assertEquals(InviteUserActivity.class.getName(), invite.getComponent().getClassName());
        Map<String, Object> g = ReplacementServer.rows("groups").stream().filter(x -> "新诗社".equals(x.get("name")) && me.equals(x.get("uid")))
                .findFirst().get();
        // A new group is stored with status 40, the chosen tag and home 20, and its creator's
        // member row gets role 20.
        assertEquals("40", g.get("status"));
        assertEquals("诗词", g.get("tag"));
        assertEquals("20", g.get("home"));
        assertEquals("https://image.media.example/tuku/a.jpg", g.get("logo"));
        assertEquals("20", stored((String) g.get("grpid"), me).get("role"));
    }

    @Test
    public void ownerSetsAViceOwnerThenDissolvesTheGroup() {
        String friend = user("文友");
        String me = login();
        String grpid = group(me, "诗社", "20");
        member(grpid, friend, "20", "0");
        GroupEditActivity edit = open(GroupEditActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        assertEquals("诗社", text(edit, R.id.edit_name));
        // Item 1 of the vice-owner button's menu opens the member list in fuqunzhu mode as a
        // picker.
        click(edit.findViewById(R.id.btn_fuqunzhu));
        choose(1);
        Intent pick = started(edit);
        assertEquals("fuqunzhu", pick.getStringExtra("function"));
        GroupMemberActivity members = open(GroupMemberActivity.class, pick);
        RecyclerView rows = list(members, R.id.selfRecyclerView);
        waitFor("members", () -> rows.getAdapter().getItemCount() == 2);
        // Member order is not fixed, so the friend's row is found by nickname.
        int at = "文友".equals(text(row(rows, 0), R.id.nick)) ? 0 : 1;
        click(row(rows, at));
        menu(members);
        // The picker's result is handed back to the editor by hand. The negative button then
        // confirms, which stores role 40 for the friend.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        button(DialogInterface.BUTTON_NEGATIVE);
        waitFor("vice-owner", () -> "40".equals(stored(grpid, friend).get("role")));

        // Dissolving is confirmed with the negative button and stores group status 30.
        click(edit.findViewById(R.id.btn_delete));
        button(DialogInterface.BUTTON_NEGATIVE);
        waitFor("dissolved", edit::isFinishing);
        assertEquals("30", groupRow(grpid).get("status"));
    }

    @Test
    public void anOwnerAloneDissolvesTheGroupWithoutAnInvite() {
        String grpid = group(login(), "独吟社", "20");
        GroupEditActivity edit = open(GroupEditActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        click(edit.findViewById(R.id.btn_delete));
        button(DialogInterface.BUTTON_NEGATIVE);
        waitFor("dissolved", edit::isFinishing);
        // With no members besides the owner, no further screen is started, and the returned Group
        // carries status 30.
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(30, ((Group) shadowOf(edit).getResultIntent().getSerializableExtra("group")).getStatus());
    }

    @Test
    public void invitesFriendsIntoTheNewGroupOrFromItsSettings() {
        String a = user("甲"), b = user("乙");
        String me = login();
        String grpid = group(me, "诗社", "20");
        // Relation rows make both users friends of the current user, so both appear in the invite
        // list.
        for (String f : new String[]{a, b}) {
            ReplacementServer.insert("relations", "uid", me, "taid", f, "relation", "10", "create_time", "2024-03-01 10:00:00");
        }
        // When the invite screen comes from the editor, confirming opens the group home.
        InviteUserActivity invite = open(InviteUserActivity.class, new Intent().putExtra("group", groupBean(grpid)).putExtra("from", "GroupEditActivity"));
        RecyclerView friends = list(invite, R.id.friendRecyclerView);
        waitFor("friends", () -> friends.getAdapter().getItemCount() == 2);
        click(row(friends, 0).findViewById(R.id.layout_right));
        menu(invite);
        waitFor("group opened", () -> shadowOf(invite).peekNextStartedActivity() != null);
        assertEquals(GroupCircleActivity.class.getName(), started(invite).getComponent().getClassName());
        // Only the one ticked friend becomes a member with status 20.
        assertEquals(1, ReplacementServer.rows("members").stream().filter(m -> grpid.equals(m.get("grpid")) && "20".equals(m.get("status"))
                && (a.equals(m.get("uid")) || b.equals(m.get("uid")))).count());

        GroupSettingActivity settings = open(GroupSettingActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        menu(settings);
        Intent select = started(settings);
        assertEquals(InviteSelectActivity.class.getName(), select.getComponent().getClassName());
        // The selector's result names one friend and no groups. The invite goes out as a chat to
        // that friend, whose content map carries the grpid.
        shadowOf(settings).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("friends", b).putExtra("groups", ""));
        waitFor("invited", () -> "邀请已发送".equals(lastToast()));
        assertTrue(ReplacementServer.rows("chats").stream().anyMatch(c -> b.equals(c.get("_to")) && c.get("content") instanceof Map
                && grpid.equals(((Map<?, ?>) c.get("content")).get("grpid"))));
    }

    @Test
    public void settingsSaveNickReminderApprovalAndMembersLeave() {
        String owner = user("群主");
        String grpid = group(owner, "诗社", "20");
        String me = login();
        member(grpid, me, "20", "0");
        GroupSettingActivity settings = open(GroupSettingActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        // The complaint entry is shown to a plain member.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.group_toushu).getVisibility());
        click(settings.findViewById(R.id.layout_nick));
        // The first nickname has 19 characters, one over the 18 limit, so it is refused before the
        // second one is saved.
        input("一二三四五六七八九十一二三四五六七八九");
        assertEquals("群名片最长18个字符", lastToast());
        input("小诗人");
        waitFor("nick saved", () -> "小诗人".equals(stored(grpid, me).get("nick")));
        assertEquals("10", stored(grpid, me).get("tixin")); // the reminder never set stays on, and the group home still loads
        click(settings.findViewById(R.id.layout_tixin));
        // Item 1 of the reminder menu switches tixin from 10 to 20.
        choose(1);
        waitFor("reminder off", () -> "20".equals(stored(grpid, me).get("tixin")));
        click(settings.findViewById(R.id.layout_agree));
        // A plain member is refused when trying to change the approval setting.
        assertEquals("只有群主（副群主）可设置", lastToast());
        click(settings.findViewById(R.id.group_toushu));
        Intent complain = started(settings);
        assertEquals(ComplaintActivity.class.getName(), complain.getComponent().getClassName());
        assertEquals(grpid, complain.getStringExtra("fkid"));

        // Quitting after confirmation stores status 40 and finishes with action quit in the result
        // Intent.
        click(settings.findViewById(R.id.layout_quit));
        positive();
        waitFor("left", settings::isFinishing);
        assertEquals("quit", shadowOf(settings).getResultIntent().getStringExtra("action"));
        assertEquals("40", stored(grpid, me).get("status"));
    }

    @Test
    public void settingsRedrawTheMemberGridAfterTheMemberList() {
        String poet = user("诗人");
        String me = login();
        String grpid = group(me, "诗社", "20");
        Map<String, Object> m = member(grpid, poet, "20", "0");
        GroupSettingActivity settings = open(GroupSettingActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        // When settings open, the member grid shows the poet in txt102.
        assertEquals("诗人", text(settings, R.id.txt102));
        m.put("status", "40"); // removed while the member list was open
        click(settings.findViewById(R.id.layout_member));
        // Answering the member list's result makes settings reload the members, so the removed
        // poet's slot is hidden.
        shadowOf(settings).receiveResult(started(settings), Activity.RESULT_OK, new Intent().putExtra("group", settings.group));
        waitFor("grid redrawn", () -> settings.findViewById(R.id.txt102).getVisibility() != View.VISIBLE);
    }

    @Test
    public void ownerSetsApprovalAndCannotQuit() {
        String me = login();
        String grpid = group(me, "诗社", "20");
        GroupSettingActivity settings = open(GroupSettingActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        // Join code 20 is shown as open; item 0 switches it to approval, stored as agree 10.
        assertEquals("开放", text(settings, R.id.agree));
        click(settings.findViewById(R.id.layout_agree));
        choose(0);
        waitFor("approval", () -> "10".equals(groupRow(grpid).get("agree")));
        assertEquals("审批", text(settings, R.id.agree));
        click(settings.findViewById(R.id.layout_black));
        assertEquals("暂无黑名单", lastToast());
        // The owner's quit request is refused with a toast, and the screen stays open.
        click(settings.findViewById(R.id.layout_quit));
        positive();
        waitFor("refused", () -> "群主不能退群，请先转让社群".equals(lastToast()));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void ownerApprovesPromotesMutesAndBlacklistsMembers() {
        String asker = user("申请人"), poet = user("诗人");
        String me = login();
        String grpid = group(me, "诗社", "10");
        // A member with status 10 is a pending request, shown with an agree button.
        member(grpid, asker, "10", "0");
        member(grpid, poet, "20", "0");
        GroupMemberActivity members = open(GroupMemberActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        RecyclerView rows = list(members, R.id.selfRecyclerView);
        waitFor("members", () -> rows.getAdapter().getItemCount() == 3);
        View askerRow = null, poetRow = null;
        // Row order is not fixed, so each row view is picked by its nickname.
        for (int i = 0; i < 3; i++) {
            askerRow = "申请人".equals(text(row(rows, i), R.id.nick)) ? row(rows, i) : askerRow;
            poetRow = "诗人".equals(text(row(rows, i), R.id.nick)) ? row(rows, i) : poetRow;
        }
        click(askerRow.findViewById(R.id.agree));
        View asked = askerRow;
        waitFor("approved", () -> "已同意".equals(text(asked, R.id.agree)));
        assertEquals("20", stored(grpid, asker).get("status"));

        // The row menu items used here are: 1 makes a member an admin with role 10, 3 mutes them
        // with speak 20, and 5 opens the blacklist dialog.
        click(poetRow);
        choose(1);
        View promoted = poetRow;
        waitFor("admin", () -> "管理员".equals(text(promoted, R.id.role)));
        assertEquals("10", stored(grpid, poet).get("role"));
        click(askerRow);
        choose(3);
        waitFor("muted", () -> "已禁言".equals(text(asked, R.id.role)));
        assertEquals("20", stored(grpid, asker).get("speak"));
        click(askerRow);
        choose(5);
        // The reason built from 65 null chars replaced by one character is one over the 64 limit
        // and is refused, so the dialog is reopened for a valid reason.
        blacklistReason(new String(new char[65]).replace('\0', '坏'));
        assertEquals("拉黑原因最长64个字", lastToast());
        click(askerRow);
        choose(5);
        blacklistReason("多次骚扰");
        waitFor("blacklisted", () -> "已拉黑".equals(text(asked, R.id.role)));
        // Blacklisting stores status 60 and keeps the reason.
        assertEquals("60", stored(grpid, asker).get("status"));
        assertEquals("多次骚扰", stored(grpid, asker).get("reason"));
    }

    /** Types the reason into the blacklist dialog (its only text field) and confirms. */
    static void blacklistReason(String reason) {
        // Takes the most recently shown dialog, which must be an android.app.AlertDialog or the
        // cast throws.
        android.app.AlertDialog d = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = findEdit(d.getWindow().getDecorView());
        type(field, reason);
        positive();
    }

    /**
     * Searches the view tree depth first in child order and returns the first EditText found, or
     * null when there is none.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void blacklistIsListedAndLifted() {
        String bad = user("捣乱者");
        String me = login();
        String grpid = group(me, "诗社", "20");
        // A member row with status 60 and a reason is what the settings count and the blacklist
        // screen show.
        Map<String, Object> m = member(grpid, bad, "60", "0");
        m.put("reason", "刷屏");
        GroupSettingActivity settings = open(GroupSettingActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        assertEquals("1人", text(settings, R.id.blacks));
        click(settings.findViewById(R.id.layout_black));
        GroupBlackActivity blacks = follow(settings, GroupBlackActivity.class);
        RecyclerView rows = list(blacks, R.id.selfRecyclerView);
        waitFor("blacklist", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("刷屏", text(row(rows, 0), R.id.content));
        // Lifting the blacklist deletes the member row outright, and the title count drops to 0.
        click(row(rows, 0).findViewById(R.id.remove));
        waitFor("lifted", () -> "群黑名单（0人)".equals(text(blacks, R.id.title_txt)));
        assertEquals(null, stored(grpid, bad));
    }

    @Test
    public void ownerLinksAParentGroupAndMembersMayNot() {
        String me = login();
        String parent = group(me, "总社", "20"), grpid = group(me, "分社", "20");
        GroupBrotherActivity brothers = open(GroupBrotherActivity.class, new Intent().putExtra("group", groupBean(grpid)));
        // With no linked groups the empty view is shown, and the menu opens the group list as a
        // picker marked from GroupBrotherActivity.
        waitFor("no relations", () -> brothers.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        menu(brothers);
        Intent pick = started(brothers);
        assertEquals("GroupBrotherActivity", pick.getStringExtra("from"));
        GroupListActivity groups = open(GroupListActivity.class, pick);
        RecyclerView rows = list(groups, R.id.selfRecyclerView);
        waitFor("my groups", () -> rows.getAdapter().getItemCount() == 2);
        // List nicknames carry a suffix starting with a bracket, so the parent is found by prefix.
        // Picking it sets the list's result, which is handed back by hand.
        click(row(rows, text(row(rows, 0), R.id.nick).startsWith("总社(") ? 0 : 1));
        shadowOf(brothers).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        waitFor("parent listed", () -> list(brothers, R.id.recyclerView).getAdapter().getItemCount() == 1);
        // Linking stores the parent grpid on the child group and lists the parent on the screen.
        assertEquals(parent, groupRow(grpid).get("parent"));
        assertTrue(text(row(list(brothers, R.id.recyclerView), 0), R.id.nick).startsWith("总社("));

        // In a group owned by someone else, a plain member's menu press is refused.
        String theirs = group(user("群主"), "别社", "20");
        member(theirs, me, "20", "0");
        menu(open(GroupBrotherActivity.class, new Intent().putExtra("group", groupBean(theirs))));
        assertEquals("你没有权限设置", lastToast());
    }
}
