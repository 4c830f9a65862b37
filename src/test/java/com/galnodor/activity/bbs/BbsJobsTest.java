/*
 * Tests group posts: writing one with text and a picture, the editor's limits, and reader
 * comments, replies, likes and tips. It also covers the owner's pinning, featuring and deletion,
 * the likers list, sharing to friends and groups, the list of the user's own posts, and the
 * refusal of non-members. post puts a published post straight into the replacement server and
 * returns the matching BbsXB. stored finds rows there by one field. Results passed between
 * activities are handed back with receiveResult.
 */
package com.galnodor.activity.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.album.BbsDetailActivity;
import com.galnodor.activity.classic.other.TextEditActivity;
import com.galnodor.activity.group.GroupTestBase;
import com.galnodor.activity.group.InviteSelectActivity;
import com.galnodor.activity.home.UserPayActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.beans.magazine.BbsXB;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.ReplacementServer;

/** Group posts. */
public class BbsJobsTest extends GroupTestBase {

    /** A published post of uid in the group, put straight into the replacement. */
    static BbsXB post(String uid, String grpid, String title) {
        // A fresh id serves as the post's bbsid in the server row and as its auid in the bean, so
        // the two stay linked.
        String id = newPhone();
        // Status "20" and dsflag "10" give the post its published state; pictures starts as an
        // empty list that tests can add to.
        ReplacementServer.insert("bbs", "bbsid", id, "uid", uid, "grpid", grpid, "title", title, "content", title + "正文",
                "pictures", new java.util.ArrayList<>(), "path", "http://x/bbs/" + id + ".html", "status", "20", "dsflag", "10",
                "create_time", "2024-03-01 10:00:00");
        // The bean is built from JSON that mirrors the stored row; the "auid" key carries the post
        // id, which getAuid later returns for lookups by bbsid.
        JSONObject json = new JSONObject();
        try {
            json.put("auid", id).put("uid", uid).put("grpid", grpid).put("title", title).put("content", title + "正文").put("dsflag", "10")
                    .put("create_time", "2024-03-01 10:00:00").put("nick", "作者").put("likes", "0");
        } catch (Exception e) {
            // JSONObject.put declares a checked JSONException, which is turned into a test failure
            // here.
            throw new AssertionError(e);
        }
        return new BbsXB(json);
    }

    static Map<String, Object> stored(String table, String key, Object value) {
        // Returns the first row whose field equals value, or null when none does; value must not
        // be null, since equals is called on it.
        return ReplacementServer.rows(table).stream().filter(x -> value.equals(x.get(key))).findFirst().orElse(null);
    }

    @Test
    public void writesAPostWithTextAndAPictureThenOpensItsPreview() {
        String me = login();
        String grpid = group(me, "诗社", "20");
        BbsEditActivity edit = open(BbsEditActivity.class, new Intent().putExtra("grpid", grpid));
        assertEquals("新建发帖", text(edit, R.id.title_txt));
        menu(edit);
        assertEquals("请输入标题", lastToast());
        // The surrounding spaces are trimmed on saving, as the preview later shows the bare title.
        type(edit.findViewById(R.id.title), " 春游 ");
        menu(edit);
        assertEquals("请输入正文", lastToast());

        click(edit.findViewById(R.id.content));
        Intent toText = started(edit);
        assertEquals(TextEditActivity.class.getName(), toText.getComponent().getClassName());
        // The text editor's result is handed back with its text and style, as if the user had
        // written the body there.
        shadowOf(edit).receiveResult(toText, Activity.RESULT_OK, new Intent().putExtra("text", "踏青去").putExtra("style", "color:red;"));
        click(edit.findViewById(R.id.btn_picture));
        PopupWindow popup = shadowOf(XBApplication.getInstance()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(R.id.addpic));
        Intent toPick = started(edit);
        assertEquals(PictureSelect.class.getName(), toPick.getComponent().getClassName());
        // A post takes at most 3 pictures, so the picker is started with that limit.
        assertEquals(3, toPick.getIntExtra("max_counts", 0));
        shadowOf(edit).receiveResult(toPick, Activity.RESULT_OK, picked(localImage()));
        click(popup.getContentView().findViewById(R.id.menu_right));

        menu(edit);
        // Saving and uploading run asynchronously; the preview opens only when both are done.
        waitFor("preview", () -> shadowOf(edit).peekNextStartedActivity() != null);
        BbsPreviewActivity preview = follow(edit, BbsPreviewActivity.class);
        assertEquals("春游", text(preview.bbsHeader, R.id.title));
        Map<String, Object> saved = stored("bbs", "uid", me);
        assertEquals("踏青去", saved.get("content"));
        assertEquals(grpid, saved.get("grpid"));
        String picture = (String) ((List<?>) saved.get("pictures")).get(0);
        assertTrue(picture.startsWith("https://image.media.example/"));
        // The stored picture address minus its image host prefix is the key the upload was stored
        // under.
        assertNotNull(ReplacementServer.uploaded("image", picture.substring("https://image.media.example/".length())));
    }

    @Test
    public void editorRulesVideoNeedsAPictureAndAtMostThreePictures() {
        String me = login();
        BbsXB bbs = post(me, group(me, "诗社", "20"), "旧帖");
        bbs.setVideo("https://video.storage.example/v.mp4");
        // Opening with an existing bean switches the editor to update mode, shown by its title.
        BbsEditActivity edit = open(BbsEditActivity.class, new Intent().putExtra("bbs", bbs));
        assertEquals("更新帖子", text(edit, R.id.title_txt));
        menu(edit);
        // A post with a video but no picture is refused on save.
        assertEquals("视频帖子需配一张图", lastToast());

        bbs.getPictures().add("http://x/1.jpg");
        bbs.getPictures().add("http://x/2.jpg");
        bbs.getPictures().add("http://x/3.jpg");
        edit = open(BbsEditActivity.class, new Intent().putExtra("bbs", bbs));
        click(edit.findViewById(R.id.btn_picture));
        // With pictures already present, the picture button first offers a choice; option 0 leads
        // to the add popup.
        choose(0);
        click(shadowOf(XBApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.addpic));
        // Three pictures are already there, so a fourth is refused before the picker opens.
        assertEquals("最多能添加3张图片", lastToast());
    }

    @Test
    public void readerCommentsRepliesLikesAndTips() {
        String author = user("作者");
        String grpid = group(author, "诗社", "20");
        String me = login();
        member(grpid, me, "20", "0");
        BbsXB bbs = post(author, grpid, "春游记");
        // Role 10 is a plain member, so the admin menu stays hidden.
        BbsPreviewActivity preview = open(BbsPreviewActivity.class, new Intent().putExtra("grpid", grpid).putExtra("bbs", bbs).putExtra("role", 10));
        assertEquals(View.GONE, preview.findViewById(R.id.menu_admin).getVisibility());
        waitFor("no comments", () -> "暂无评论".equals(text(preview.bbsHeader, R.id.nodata)));

        click(preview.bbsHeader.findViewById(R.id.comment));
        // Input made only of spaces counts as empty and is refused.
        input("  ");
        assertEquals("评论内容不能为空", lastToast());
        input("写得好");
        waitFor("comment", () -> preview.mAdapter.getData().size() == 1);
        RecyclerView list = (RecyclerView) preview.findViewById(R.id.recyclerView);
        // Row 0 is the post header, so the first comment sits in row 1.
        assertEquals("写得好", text(row(list, 1), R.id.comment));
        click(row(list, 1).findViewById(R.id.reply));
        input("谢谢");
        waitFor("reply", () -> preview.mAdapter.getData().get(0).has("reply"));
        Map<String, Object> comment = stored("comments", "content", "写得好");
        assertEquals(bbs.getAuid(), comment.get("fkid"));
        // The reply is stored with the comment's cmtid as its parent, while the comment itself
        // points to the post through fkid.
        assertEquals(comment.get("cmtid"), stored("comments", "content", "谢谢").get("parent"));

        click(row(list, 1).findViewById(R.id.like));
        waitFor("comment liked", () -> stored("likes", "fkid", comment.get("cmtid")) != null);

        // The first like is stored and opens the likers list with the post id; a second like is
        // refused with a toast but still opens that list.
        click(preview.bbsHeader.findViewById(R.id.like));
        waitFor("likers", () -> shadowOf(preview).peekNextStartedActivity() != null);
        assertEquals(bbs.getAuid(), started(preview).getStringExtra("bbsid"));
        click(preview.bbsHeader.findViewById(R.id.like));
        waitFor("refused", () -> "你已经赞过了".equals(lastToast()));
        assertEquals(BbsLikedActivity.class.getName(), started(preview).getComponent().getClassName());

        click(preview.zsRadio);
        positive();
        Intent pay = started(preview);
        assertEquals(UserPayActivity.class.getName(), pay.getComponent().getClassName());
        // A tip goes to the payment screen with flag 700 and the post id as fkid.
        assertEquals(700, pay.getIntExtra("flag", 0));
        assertEquals(bbs.getAuid(), pay.getStringExtra("fkid"));

        click(preview.bbsHeader.findViewById(R.id.top)); // a member's label does nothing
        assertEquals("未置顶", text(preview.bbsHeader, R.id.top));
        assertEquals(null, stored("bbs", "bbsid", bbs.getAuid()).get("top"));
    }

    @Test
    public void ownerPinsFeaturesAndDeletesThePost() {
        String me = login();
        String grpid = group(me, "诗社", "20");
        BbsXB bbs = post(me, grpid, "置顶帖");
        Intent intent = new Intent().putExtra("grpid", grpid).putExtra("bbs", bbs).putExtra("role", 20);
        // Role 20 is the owner, whose labels act on the post.
        BbsPreviewActivity pin = open(BbsPreviewActivity.class, intent);
        click(pin.bbsHeader.findViewById(R.id.top));
        waitFor("pinned", () -> "设置成功，请重新进入".equals(lastToast()));
        // Pinning closes the preview and asks the user to enter again, so featuring is done on a
        // freshly opened preview.
        assertTrue(pin.isFinishing());
        assertEquals("yes", stored("bbs", "bbsid", bbs.getAuid()).get("top"));
        click(open(BbsPreviewActivity.class, intent).bbsHeader.findViewById(R.id.good));
        waitFor("featured", () -> "yes".equals(stored("bbs", "bbsid", bbs.getAuid()).get("good")));
        awaitReplies(); // its reply closes the open screens: the person enters again after it

        BbsPreviewActivity preview = open(BbsPreviewActivity.class, intent);
        click(preview.findViewById(R.id.menu_admin));
        // Choice 1 of the admin menu deletes the post after confirmation; the preview closes and
        // returns the bean with status "30".
        choose(1);
        positive();
        waitFor("deleted", () -> preview.isFinishing());
        assertEquals("30", ((BbsXB) shadowOf(preview).getResultIntent().getSerializableExtra("bbs")).getStatus());
        assertEquals(null, stored("bbs", "bbsid", bbs.getAuid()));
    }

    @Test
    public void likersListOpensTheirHome() {
        String fan = user("粉丝");
        String me = login();
        BbsXB bbs = post(me, group(me, "诗社", "20"), "被赞帖");
        // One like row from another user makes that user the only liker.
        ReplacementServer.insert("likes", "uid", fan, "fkid", bbs.getAuid(), "stype", "bbs", "create_time", "2024-03-02 10:00:00");
        BbsLikedActivity liked = open(BbsLikedActivity.class, new Intent().putExtra("bbsid", bbs.getAuid()));
        waitFor("likers", () -> liked.adapter.getData().size() == 1);
        click(row((RecyclerView) liked.findViewById(R.id.selfRecyclerView), 0));
        Intent home = started(liked);
        assertEquals(UserMainActivity.class.getName(), home.getComponent().getClassName());
        // The liker's row opens that user's home page, passing their uid as taid.
        assertEquals(fan, home.getStringExtra("taid"));

        // A post with no likes shows the empty-data view instead of rows.
        BbsLikedActivity none = open(BbsLikedActivity.class, new Intent().putExtra("bbsid", post(me, "", "无人赞").getAuid()));
        waitFor("empty", () -> none.findViewById(R.id.data_no).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharesThePostToGroupsAndFriendsOrWeChat() {
        String friend = user("文友");
        String me = login();
        String grpid = group(me, "诗社", "20");
        // Relation "10" makes the other user a friend, so they appear among the share targets next
        // to the user's own group.
        ReplacementServer.insert("relations", "uid", me, "taid", friend, "relation", "10", "create_time", "2024-03-01 10:00:00");
        BbsXB bbs = post(me, grpid, "分享帖");
        BbsPublishActivity publish = open(BbsPublishActivity.class, new Intent().putExtra("bbs", bbs));
        click(publish.findViewById(R.id.layout2));
        assertEquals("微信好友分享成功", lastToast());

        click(publish.findViewById(R.id.layout1));
        Intent toSelect = started(publish);
        InviteSelectActivity select = open(InviteSelectActivity.class, toSelect);
        waitFor("friends and groups", () -> ((RecyclerView) select.findViewById(R.id.friendRecyclerView)).getAdapter().getItemCount() == 1
                && ((RecyclerView) select.findViewById(R.id.selfRecyclerView)).getAdapter().getItemCount() == 1);
        click(row((RecyclerView) select.findViewById(R.id.friendRecyclerView), 0).findViewById(R.id.layout_right));
        click(select.findViewById(R.id.btn_groups));
        click(row((RecyclerView) select.findViewById(R.id.selfRecyclerView), 0).findViewById(R.id.layout_right));
        menu(select);
        shadowOf(publish).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // One friend and one group are picked, so two share rows are expected for the post.
        waitFor("shared", () -> ReplacementServer.rows("shares").stream().filter(s -> bbs.getAuid().equals(s.get("fkid"))).count() == 2);
        List<Map<String, Object>> cards = ReplacementServer.rows("chats");
        // Keeps only chat messages whose content is a card for this post, which should be one per
        // target.
        cards.removeIf(c -> !(c.get("content") instanceof Map) || !bbs.getAuid().equals(((Map<?, ?>) c.get("content")).get("bbsid")));
        assertEquals(2, cards.size());
        assertEquals("分享帖", ((Map<?, ?>) cards.get(0).get("content")).get("title"));
    }

    @Test
    public void managesMyPostsFromTheList() {
        String me = login();
        BbsXB bbs = post(me, group(me, "诗社", "20"), "我的帖");
        BbsDetailActivity mine = open(BbsDetailActivity.class, new Intent());
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitFor("my posts", () -> list.getAdapter().getItemCount() == 1);
        // A row title starts with the post title followed by a comma.
        assertTrue(text(row(list, 0), R.id.my_title).startsWith("我的帖，"));
        click(row(list, 0));
        // Choice 1 opens the editor with the post's bean, choice 3 the publish screen, and choice
        // 2 deletes after confirmation.
        choose(1);
        assertEquals(bbs.getAuid(), ((BbsXB) started(mine).getSerializableExtra("bbs")).getAuid());
        click(row(list, 0));
        choose(3);
        assertEquals(BbsPublishActivity.class.getName(), started(mine).getComponent().getClassName());
        click(row(list, 0));
        choose(2);
        positive();
        waitFor("deleted", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(null, stored("bbs", "bbsid", bbs.getAuid()));

        BbsDetailActivity empty = open(BbsDetailActivity.class, new Intent());
        // With no posts left, the list screen closes itself with a toast.
        waitFor("closed", empty::isFinishing);
        assertEquals("没有社群帖子", lastToast());
    }

    @Test
    public void strangersCannotPostInAGroup() {
        String grpid = group(user("群主"), "诗社", "20");
        login();
        BbsEditActivity edit = open(BbsEditActivity.class, new Intent().putExtra("grpid", grpid));
        type(edit.findViewById(R.id.title), "闯入");
        click(edit.findViewById(R.id.content));
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent().putExtra("text", "正文"));
        menu(edit);
        // The editor accepts the form, but the server refuses a non-member, and no post with that
        // title is stored.
        waitFor("refusal", () -> "你不是本群成员".equals(lastToast()));
        assertFalse(ReplacementServer.rows("bbs").stream().anyMatch(b -> "闯入".equals(b.get("title"))));
    }
}
