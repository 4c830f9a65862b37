/*
 * Drives the album screens under Robolectric against a replacement server. It creates albums
 * through the popup form, checks that they are ordered by their order field, then renames, views,
 * deletes and picks them. It also moves works out of an album and deletes them. The helpers
 * prepare state in one of two ways: form goes through the visible popup, and album inserts rows
 * straight into the server's tables. Each test then checks both what the lists show and what the
 * stored rows hold.
 */
package com.galnodor.activity.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.setting.SettingTestBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

import stubs.server.ReplacementServer;

/** My albums and the works in one. */
public class AlbumJobsTest extends SettingTestBase {

    /** Fills the album form that the menu or 修改专辑 opened and submits it. */
    static void form(String name, String posi) {
        // Reads whichever popup is currently shown, so it only works after a menu click or a row
        // choice has opened the album form; the click on the right menu layout either saves or
        // leaves a validation toast with the popup still open.
        View form = popup().getContentView();
        type(form.findViewById(R.id.name), name);
        type(form.findViewById(R.id.posi), posi);
        click(form.findViewById(R.id.menu_right_layout));
    }

    static Map<String, Object> album(String uid, String name, String posi) {
        // Each call stores a row under a fresh id from newPhone(), so albums made in one test
        // never collide; posi is kept as a string, as the form sends it.
        return ReplacementServer.insert("albums", "auid", newPhone(), "uid", uid, "name", name, "posi", posi, "create_time", now());
    }

    @Test
    public void albumsAreCreatedOrderedRenamedViewedPickedAndDeleted() {
        String me = login();
        AlbumEditActivity albums = open(AlbumEditActivity.class, new Intent());
        RecyclerView list = (RecyclerView) albums.findViewById(R.id.selfRecyclerView);
        settled(albums);
        menu(albums); // 新建
        form("游记", "2");
        settled(albums);
        menu(albums);
        form("诗集", "1");
        // The list follows posi, not creation order: 诗集 was made second with order 1, so it comes
        // before 游记 with order 2.
        waitFor("two albums", () -> values(list, "name").equals(Arrays.asList("诗集", "游记")));
        // Row 1 is the 游记 album, which has no works yet, so its count shows zero.
        assertEquals("0篇享播", text(row(list, 1), R.id.counts));
        // The id is taken while the position is still known, because later steps rename the album
        // and can only find its stored row by id.
        String travel = values(list, "auid").get(1);

        click(row(list, 1));
        choose(0); // 修改专辑
        form("游记集", "3");
        // The rename is confirmed through the stored order changing from 2 to 3, not through the
        // list.
        waitFor("renamed", () -> "3".equals(stored("albums", "auid", travel).get("posi")));
        // A new screen is opened so that its list holds the renamed row; from here rows are found
        // by name, since renaming moved 游记集 after 诗集.
        AlbumEditActivity again = open(AlbumEditActivity.class, new Intent());
        RecyclerView mine = (RecyclerView) again.findViewById(R.id.selfRecyclerView);
        click(rowOf(mine, "name", "游记集"));
        choose(2); // 查看专辑
        Intent view = started(again);
        assertEquals(AlbumDetailActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(travel, view.getStringExtra("album"));
        click(rowOf(mine, "name", "游记集"));
        choose(1); // 删除专辑
        // Deleting asks for confirmation first; nothing is removed until the positive button is
        // pressed.
        positive();
        waitFor("deleted", () -> values(mine, "name").equals(Arrays.asList("诗集")));
        assertNull(stored("albums", "auid", travel));

        // The "update" flag turns the list into a picker: the title changes, and a row click ends
        // the screen with its result instead of offering the edit choices.
        AlbumEditActivity picker = open(AlbumEditActivity.class, new Intent().putExtra("flag", "update"));
        assertEquals("请选专辑", text(picker, R.id.title_txt));
        click(rowOf(picker.findViewById(R.id.selfRecyclerView), "name", "诗集"));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("诗集", shadowOf(picker).getResultIntent().getStringExtra("name"));
        // The picked id is resolved back to a stored row to prove it belongs to the logged-in
        // user.
        assertEquals(me, stored("albums", "auid", shadowOf(picker).getResultIntent().getStringExtra("result")).get("uid"));
    }

    @Test
    public void theAlbumFormNeedsANameAndAnOrderFrom1To999() {
        login();
        AlbumEditActivity albums = open(AlbumEditActivity.class, new Intent());
        menu(albums);
        // The checks run in a fixed order: empty name, then empty order, then a non-integer order,
        // then an order outside 1 to 999.
        form("", "1");
        assertEquals("请填写专辑名称", lastToast());
        form("游记", "");
        assertEquals("请填写专辑序号", lastToast());
        form("游记", "一");
        assertEquals("专辑序号请填写整数", lastToast());
        // 1000 is one past the upper bound, so it is refused even though it parses as an integer.
        form("游记", "1000");
        assertEquals("请填写正确专辑序号（1~999）", lastToast());
        // Every refusal leaves the form open, which is why the same popup could be refilled after
        // each toast.
        assertTrue(popup().isShowing());
    }

    @Test
    public void anAlbumListsItsWorksWhichMoveToAnotherAlbumOrAreDeleted() {
        String me = login();
        Map<String, Object> trips = album(me, "游记", "1"), poems = album(me, "诗集", "2");
        Map<String, Object> lake = work(me, "西湖"), hill = work(me, "黄山");
        lake.put("album", trips.get("auid"));
        hill.put("album", trips.get("auid"));
        AlbumDetailActivity detail = open(AlbumDetailActivity.class, new Intent().putExtra("album", (String) trips.get("auid"))
                .putExtra("name", "游记")); // as BaseActivity.previewAlbum opens it
        assertEquals("专辑：游记", text(detail, R.id.title_txt));
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        click(rowOf(list, "wid", lake.get("wid")));
        choose(3); // 设置专辑
        choose(1); // 变更专辑
        Intent pick = started(detail);
        // The picker is opened with the very intent the detail screen started, and its result is
        // handed back by hand through receiveResult, because Robolectric does not pass results
        // between activities itself.
        AlbumEditActivity picker = open(AlbumEditActivity.class, pick);
        click(rowOf(picker.findViewById(R.id.selfRecyclerView), "name", "诗集"));
        shadowOf(detail).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // After the move, the detail list keeps only the work still in the album.
        waitFor("moved", () -> values(list, "wid").equals(Collections.singletonList(hill.get("wid"))));
        assertEquals(poems.get("auid"), lake.get("album"));

        click(rowOf(list, "wid", hill.get("wid")));
        choose(5); // 删除作品
        positive();
        waitFor("deleted", () -> values(list, "wid").isEmpty());
        assertNull(stored("works", "wid", hill.get("wid")));
        menu(detail); // 分享
        assertTrue(popup() instanceof SharePopup && popup().isShowing());
    }
}
