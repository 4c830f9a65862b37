package com.galnodor.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.group.GroupTestBase;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.utils.ImageUtils;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ReplacementServer;

/** Helpers of the tests of albums, author and reader columns, settings, help and administration. */
public abstract class SettingTestBase extends GroupTestBase {

    @After
    public void noAdmins() {
        ReplacementServer.setConst("social_admin", "");
    }

    protected static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A published picture-text work of uid, its title made unique. */
    protected static Map<String, Object> work(String uid, String title) {
        String wid = newPhone();
        return ReplacementServer.insert("works", "wid", wid, "uid", uid, "status", "20", "title", title + wid, "info", "简介", "cover",
                "http://x/c.jpg", "path", "http://x/" + wid + ".html", "stype", "10", "ctype", "10", "flag", "10", "create_time", now(),
                "update_time", now());
    }

    protected static Map<String, Object> stored(String table, String key, Object value) {
        return ReplacementServer.rows(table).stream().filter(r -> String.valueOf(value).equals(String.valueOf(r.get(key)))).findFirst().orElse(null);
    }

    /** Signs a user up as a social admin, who opens the app again to read the server's settings; the uid. */
    protected static String admin() {
        XBApplication.getInstance().setLoginBean(null, false);
        signUp("admin1");
        String uid = XBApplication.getInstance().getLoginBean().getUid();
        ReplacementServer.setConst("social_admin", "," + uid + ",");
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor("main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        open(MainActivity.class, started(again));
        return uid;
    }

    /** Waits until the screen's pending request has been answered (its loading dialog closes). */
    protected static void settled(BaseActivity screen) {
        waitFor("reply", () -> !screen.loadingDialog.isShow());
    }

    /** The message of the alert dialog shown last. */
    protected static String message() {
        return alert() == null ? "" : ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    protected static PopupWindow popup() {
        return shadowOf(XBApplication.getInstance()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    protected static List<String> values(View list, String key) {
        BaseQuickAdapter<JSONObject, ?> adapter = (BaseQuickAdapter<JSONObject, ?>) ((RecyclerView) list).getAdapter();
        return adapter == null ? Collections.emptyList() : adapter.getData().stream().map(o -> o.optString(key)).collect(Collectors.toList());
    }

    /** Waits for the row whose item has key = value and returns its view. */
    protected static View rowOf(View view, String key, Object value) {
        RecyclerView list = (RecyclerView) view;
        waitFor(key + " " + value, () -> values(list, key).contains(String.valueOf(value)));
        return row(list, list.getAdapter().getItemCount() - values(list, key).size() + values(list, key).indexOf(String.valueOf(value)));
    }

    protected static void search(View field, String text) {
        type(field, text);
        ((TextView) field).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Answers the work picker (SelectXBActivity or SearchXBActivity) the screen asked for: finds the work by title and picks it. */
    protected static void pickWork(Activity screen, Map<String, Object> work) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        started(screen); // the same start, as the list of started screens holds it
        Activity picker = open(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class), request.intent);
        waitFor("idle picker", () -> !(picker instanceof SearchXBActivity) || !(boolean) ReflectionHelpers.getField(picker, "flag"));
        search(picker.findViewById(R.id.search_input), (String) work.get("title"));
        click(rowOf(picker.findViewById(picker instanceof SearchXBActivity ? R.id.recyclerView : R.id.selfRecyclerView), "wid", work.get("wid"))
                .findViewById(R.id.item));
        choose(0); // 选中
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Picks a picture from the phone and crops it, as PictureUtils leads a person through both screens. */
    protected static void pickAndCrop(Activity screen) throws Exception {
        Intent pick = started(screen);
        assertEquals(PictureSelect.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked(localImage()));
        Intent crop = started(screen);
        try (FileOutputStream out = new FileOutputStream(ImageUtils.getProtraitPath())) {
            Bitmap.createBitmap(43, 51, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }
}
