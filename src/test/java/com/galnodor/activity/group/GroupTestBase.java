package com.galnodor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.beans.chat.Group;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ReplacementServer;

/** Helpers of the community tests (group posts, groups, certificates): people, groups and the taps on dialogs and lists. */
public abstract class GroupTestBase extends AppTestBase {

    /** Signs a new user up and opens the main screen, which caches the home data the screens read; the new uid. */
    protected static String login() {
        signUp("group1");
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup();
        waitFor("home data", () -> XBApplication.getInstance().getHomeDataBean() != null);
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    /** Another user, put straight into the replacement. */
    protected static String user(String nick) {
        return (String) ReplacementServer.insert("users", "uid", newPhone(), "nick", nick, "avatar", "http://x/" + nick + ".jpg",
                "amount", "0", "create_time", "2024-01-02 10:00:00").get("uid");
    }

    /** A group of the given owner (status "10" open unless given; agree "20" open, or "10" by approval). */
    protected static String group(String owner, String name, String agree) {
        return group(owner, name, agree, "10");
    }

    protected static String group(String owner, String name, String agree, String status) {
        String grpid = newPhone();
        ReplacementServer.insert("groups", "grpid", grpid, "uid", owner, "name", name, "logo", "http://x/g.jpg", "info", name + "简介",
                "tag", "诗词", "status", status, "agree", agree, "create_time", "2024-01-02 10:00:00");
        member(grpid, owner, "20", "20");
        return grpid;
    }

    protected static Map<String, Object> member(String grpid, String uid, String status, String role) {
        return ReplacementServer.insert("members", "grpid", grpid, "uid", uid, "status", status, "role", role,
                "create_time", "2024-01-02 10:00:00", "update_time", "2024-01-02 10:00:00");
    }

    /** The group as the group screens hand it on: filled from group/info as the logged-in user sees it. */
    protected static Group groupBean(String grpid) {
        GroupCircleActivity circle = open(GroupCircleActivity.class, new Intent().putExtra("grpid", grpid));
        waitFor("group info", () -> circle.group.getMe() != null);
        circle.finish();
        return circle.group;
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static void menu(Activity screen) {
        click(screen.findViewById(R.id.menu_right));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The alert dialog shown last (loading dialogs left aside). */
    protected static Dialog alert() {
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            last = d instanceof androidx.appcompat.app.AlertDialog || d instanceof android.app.AlertDialog ? d : last;
        }
        return last;
    }

    /** Taps entry `which` of the list dialog shown last. */
    protected static void choose(int which) {
        Dialog d = alert();
        ListView list = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getListView()
                : ((android.app.AlertDialog) d).getListView();
        list.performItemClick(null, which, which);
        idle();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    protected static void button(int which) {
        Dialog d = alert();
        (d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which)).performClick();
        idle();
    }

    protected static void positive() {
        button(DialogInterface.BUTTON_POSITIVE);
    }

    /** Types into the input dialog of BaseActivity.editDialog and submits it. */
    protected static void input(String value) {
        Dialog d = alert();
        type(d.findViewById(R.id.input), value);
        click(d.findViewById(R.id.submit));
    }

    /** The view of list item `position` (counting header views) once the list is laid out. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Intent picked(String... paths) {
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) {
            list.add(p);
        }
        return new Intent().putStringArrayListExtra("share_list", list);
    }

    /** A small JPEG picture on the phone. */
    protected static String localImage() {
        try {
            File dir = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM");
            dir.mkdirs();
            File f = File.createTempFile("pic", ".jpg", dir);
            Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return f.getAbsolutePath();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Follows the activity `from` started to its screen, checking its class. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    protected static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
