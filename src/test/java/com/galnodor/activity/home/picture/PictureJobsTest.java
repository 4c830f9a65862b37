/*
 * Tests picture picking, photo sets and likes against a fake phone media store and the replacement
 * server. Gallery is a content provider under the "media" authority whose static rows are filled
 * by photo(), which also writes the file. library() installs Gallery and runs the main screen
 * until it has cached the picture library, which the picker's library tab reads. picker(), tap(),
 * shown() and row() work the grids and lists the way taps would, building cells through the
 * adapters. Gallery's rows and queried cursors are static, so they carry over between the picker
 * screens a test opens.
 */
package com.galnodor.activity.home.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.AppTestBase;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.BrowserJobsTest;
import com.galnodor.activity.home.MainActivity;
import com.galnodor.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import stubs.server.ReplacementServer;

/** Pictures and photo sets. */
public class PictureJobsTest extends AppTestBase {

    /** The phone's media store (authority "media"): the pictures and videos a test puts on the phone. */
    public static class Gallery extends ContentProvider {
        /**
         * Shared by every Gallery instance. photo() numbers _id from its size, which counts rows
         * of every path.
         */
        static final List<Map<String, Object>> ROWS = new ArrayList<>();
        /** Each cursor handed out, with the path it was asked for, so a test can see the ones left open. */
        public static final Map<Cursor, String> QUERIED = new ConcurrentHashMap<>();

        /** Adds a row under a media store path ("/external/images/media", "/external/video/media"), key/values by column. */
        public static void add(String path, Object... keyValues) {
            // The extra " path" entry, with its leading space, records where the row is listed.
            // query() matches on it, and it stays apart from the media store's own column names.
            Map<String, Object> row = BrowserJobsTest.map(keyValues);
            row.put(" path", path);
            ROWS.add(row);
        }

        public static void install() {
            // Robolectric's resolver then sends queries on the "media" authority to this instance.
            ShadowContentResolver.registerProviderInternal("media", new Gallery());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor's columns are exactly those asked for, and a column a row lacks is given
            // null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only a single column=value selection is understood: "video_id=3" splits into
            // video_id and 3 and keeps rows whose video_id prints as "3". Any other form, with
            // spaces, ? placeholders or AND, leaves match null and returns every row of the path.
            // args and order are ignored.
            String[] match = selection != null && selection.matches("\\w+=\\w+") ? selection.split("=") : null; // e.g. video_id=3
            for (Map<String, Object> row : ROWS) {
                // The path must be equal in full, e.g. "/external/images/media", so images and
                // videos never mix.
                if (uri.getPath().equals(row.get(" path")) && (match == null || match[1].equals(String.valueOf(row.get(match[0]))))) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        values[i] = row.get(projection[i]);
                    }
                    cursor.addRow(values);
                }
            }
            // Recorded even when no row matched.
            QUERIED.put(cursor, uri.getPath());
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Only reading is supported: getType, insert, delete and update change nothing and
            // return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A picture taken with the phone, in its camera folder and media store. */
    static String photo(String name) {
        // The file goes under the external storage's DCIM/Camera folder, matching the Camera
        // bucket the row names.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        BrowserJobsTest.write(file);
        // _id is one more than the row count, so ids stay distinct while rows are only added.
        // _size is read after writing, so it matches the file.
        Gallery.add("/external/images/media", "_id", Gallery.ROWS.size() + 1, "_data", file.getAbsolutePath(), "_size", file.length(),
                "_display_name", name, "mime_type", "image/jpeg", "bucket_display_name", "Camera", "bucket_id", "1");
        return file.getAbsolutePath();
    }

    /** Signs up and runs the main screen, which caches the picture library and photo sets for the picker. */
    static void signUpWithLibrary(String password) {
        signUp(password);
        library();
    }

    static void library() {
        // The main screen reads the gallery, so the storage permissions and the provider must be
        // in place before it starts.
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Gallery.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("source", "login")).setup().get();
        // Done once the cached library's time entry is non-empty.
        waitFor("cached library", () -> !main.getData("cachedata", "tuku0815_time").isEmpty());
    }

    static PictureSelect picker(Intent intent) {
        // setup() only starts loading; the wait holds until both the albums and the grid's adapter
        // exist.
        PictureSelect select = Robolectric.buildActivity(PictureSelect.class, intent).setup().get();
        waitFor("albums", () -> select.bucket != null && select.imgGridView.getAdapter() != null);
        return select;
    }

    /** Taps the picture of the grid cell showing path. */
    static void tap(GridView grid, String path) {
        // Goes through the adapter rather than the laid-out children, so cells off screen are
        // found too. Each getView with a null convertView builds a fresh cell.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            // Cells carry their picture's path or URL in tag_obj1, and the first match is clicked.
            if (path.equals(cell.getTag(R.id.tag_obj1))) {
                click(cell.findViewById(R.id.share_select_photo));
                return;
            }
        }
        throw new AssertionError("not shown: " + path);
    }

    /** The bitmaps the grid's cells show. */
    static List<Bitmap> shown(GridView grid) {
        List<Bitmap> shown = new ArrayList<>();
        // Unlike tap(), only the grid's current children count. Cells whose image is not yet a
        // bitmap are skipped, so the list can be shorter than the child count.
        for (int i = 0; i < grid.getChildCount(); i++) {
            Drawable drawable = ((ImageView) grid.getChildAt(i).findViewById(R.id.share_select_photo)).getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                shown.add(((BitmapDrawable) drawable).getBitmap());
            }
        }
        return shown;
    }

    public static View row(RecyclerView list, int i) {
        // Builds and binds a holder for position i by hand, so a row can be read without the
        // RecyclerView laying it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    static String me() {
        return XBApplication.getInstance().getLoginBean().getUid();
    }

    @Test
    public void picturesArePickedFromTheAlbumAndTheLibraryUpToTheMaximum() {
        // newPhone() gives unique names. The library gets two keys, and only the second is tapped
        // later.
        String tuku = "tuku/" + newPhone() + ".jpg";
        ReplacementServer.insert("tuku", "key", "tuku/first.jpg");
        ReplacementServer.insert("tuku", "key", tuku);
        signUp("pick1");
        Gallery.install();
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // Opened before library() has run, so the library tab shows nothing.
        PictureSelect early = picker(new Intent()); // before the main screen has cached the library
        click(early.findViewById(R.id.btn_tuku));
        assertEquals(0, early.imgGridView.getAdapter().getCount());
        library();
        String a = photo("a" + newPhone() + ".jpg"), b = photo("b" + newPhone() + ".jpg");
        // Between one and two pictures may be picked.
        PictureSelect select = picker(new Intent().putExtra("min_counts", 1).putExtra("max_counts", 2));
        GridView grid = select.imgGridView;
        // Picks hold across tabs: a local photo, then a library URL, then b, which the limit of
        // two refuses.
        tap(grid, a);
        click(select.findViewById(R.id.btn_tuku));
        String url = "https://image.media.example/" + tuku;
        tap(grid, url);
        click(select.findViewById(R.id.btn_local));
        tap(grid, b); // a third is not taken
        assertEquals("已选 2/2", ((TextView) select.findViewById(R.id.picture_counts)).getText().toString());
        // Waits until every visible cell has a loaded bitmap, so the recycle check below has
        // bitmaps to look at.
        waitFor("pictures shown", () -> shown(grid).size() == grid.getChildCount());
        click(select.findViewById(R.id.btn_finish));
        for (Bitmap bitmap : shown(grid)) {
            assertFalse(bitmap.isRecycled()); // the grid is still drawn while the screen slides out
        }
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The result lists pictures in the order they were picked.
        assertEquals(Arrays.asList(a, url), shadowOf(select).getResultIntent().getStringArrayListExtra("share_list"));

        PictureSelect two = picker(new Intent().putExtra("min_counts", 2).putExtra("max_counts", 9));
        tap(two.imgGridView, a);
        click(two.findViewById(R.id.btn_finish));
        assertEquals("请至少选择2张图片", lastToast());
        assertTrue(!two.isFinishing());
        // Cell 0 of the album grid is the camera cell, not a photo.
        View camera = two.imgGridView.getAdapter().getView(0, null, two.imgGridView).findViewById(R.id.share_select_photo);
        // Without the camera permission the tap only toasts; once granted, the same tap starts
        // image capture.
        click(camera);
        assertEquals("为保证正常运行，请授予请求权限", lastToast());
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.CAMERA");
        click(camera);
        Intent capture = started(two);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test writes the photo to the crop URI's path itself before answering, and the shot
        // then joins a in the result.
        String shot = ImageUtils.getCropUri().getPath(); // where the camera app saves the photo
        BrowserJobsTest.write(new File(shot));
        shadowOf(two).receiveResult(capture, Activity.RESULT_OK, new Intent());
        click(two.findViewById(R.id.btn_finish));
        assertEquals(Arrays.asList(a, shot), shadowOf(two).getResultIntent().getStringArrayListExtra("share_list"));
    }

    @Test
    public void aPhotoSetIsMadeOfAtLeastFivePicturesThenRenamed() {
        signUpWithLibrary("set1");
        PictureSelect select = picker(new Intent().putExtra("max_counts", 9));
        click(select.findViewById(R.id.menu_right_layout)); // 我的套图
        Intent open = started(select);
        TaotuMineActivity mine = Robolectric.buildActivity(TaotuMineActivity.class, open).setup().get();
        waitFor("empty list", () -> mine.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        click(mine.findViewById(R.id.menu_right)); // 新建
        Intent create = started(mine);
        TaotuEditActivity edit = Robolectric.buildActivity(TaotuEditActivity.class, create).setup().get();
        click(edit.findViewById(R.id.menu_right));
        assertEquals("请输入套图名称", lastToast());
        type(edit.findViewById(R.id.name), "春游");
        click(edit.findViewById(R.id.menu_right));
        assertEquals("请指定版权申明", lastToast());
        click(edit.findViewById(R.id.copyright));
        BrowserJobsTest.choose("本人拍摄");
        ArrayList<String> pictures = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            pictures.add(photo("set" + newPhone() + ".jpg"));
        }
        click(edit.findViewById(R.id.menu_add));
        Intent pick = started(edit);
        // The set screen asks the picker for up to 15 pictures.
        assertEquals(15, pick.getIntExtra("max_counts", 0));
        // Four pictures come back as the picker would return them, and saving then toasts the
        // minimum of five.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("share_list", new ArrayList<>(pictures.subList(0, 4))));
        click(edit.findViewById(R.id.menu_save));
        assertEquals("套图最少要5张", lastToast());
        click(edit.findViewById(R.id.menu_add));
        // A fifth arrives in a second picker result and is added to the four.
        shadowOf(edit).receiveResult(started(edit), Activity.RESULT_OK, new Intent().putStringArrayListExtra("share_list", new ArrayList<>(pictures.subList(4, 5))));
        ((CheckBox) edit.findViewById(R.id.shareto)).setChecked(true);
        click(edit.findViewById(R.id.menu_save));
        waitFor("saved", edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        Map<String, Object> set = BrowserJobsTest.stored("taotu", "uid", me());
        assertEquals("春游", set.get("name"));
        assertEquals(10, set.get("copyright"));
        assertEquals(20, set.get("share"));
        List<?> pics = (List<?>) set.get("pics");
        assertEquals(5, pics.size());
        for (Object pic : pics) {
            String url = (String) pic;
            // Each picture's key, the URL after the image host, must have been uploaded to the
            // server as an image.
            assertTrue(ReplacementServer.uploaded("image", url.substring("https://image.media.example/".length())).length > 0);
        }

        // Answering the list's create request makes it reload and show the new set.
        shadowOf(mine).receiveResult(create, Activity.RESULT_OK, new Intent());
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        waitFor("my set listed", () -> list.getAdapter().getItemCount() == 1);
        View item = row(list, 0);
        assertEquals("5张图片，本人拍摄，已共享", ((TextView) item.findViewById(R.id.content)).getText().toString());
        click(item.findViewById(R.id.item));
        BrowserJobsTest.choose("编辑套图");
        TaotuEditActivity again = Robolectric.buildActivity(TaotuEditActivity.class, started(mine)).setup().get();
        assertEquals("春游", ((TextView) again.findViewById(R.id.name)).getText().toString());
        type(again.findViewById(R.id.name), "秋游");
        click(again.findViewById(R.id.menu_right));
        // Renaming saves from the header button alone and keeps the same pictures.
        waitFor("renamed", () -> "秋游".equals(BrowserJobsTest.stored("taotu", "uid", me()).get("name")));
        assertEquals(pics, BrowserJobsTest.stored("taotu", "uid", me()).get("pics"));
    }

    @Test
    public void aSharedSetIsOpenedFromThePickerItsPicturesTakenAndLikedOnce() {
        String auid = newPhone(), url = "https://image.media.example/taotu/" + auid + ".jpg";
        // Another user owns the set, and share 20 makes it visible to others.
        Object owner = ReplacementServer.insert("users", "uid", newPhone(), "nick", "摄影师", "avatar", "", "create_time", BrowserJobsTest.now()).get("uid");
        ReplacementServer.insert("taotu", "auid", auid, "uid", owner, "name", "山水", "copyright", 20, "share", 20, "pics",
                new ArrayList<>(Arrays.asList(url, "https://image.media.example/taotu/2.jpg")), "counts", "2", "cover", url, "likes", 0,
                "create_time", BrowserJobsTest.now());
        signUpWithLibrary("like1");
        PictureSelect select = picker(new Intent().putExtra("max_counts", 5));
        click(select.findViewById(R.id.btn_taotu));
        GridView sets = select.imgGridView;
        // Starts at 1, skipping the grid's first cell, and clicks the cover of the set whose auid
        // matches.
        for (int i = 1; i < sets.getAdapter().getCount(); i++) {
            if (auid.equals(((JSONObject) sets.getAdapter().getItem(i)).optString("auid"))) {
                click(sets.getAdapter().getView(i, null, sets).findViewById(R.id.cover));
            }
        }
        TaotuSelectActivity taotu = Robolectric.buildActivity(TaotuSelectActivity.class, started(select)).setup().get();
        TextView content = (TextView) taotu.findViewById(R.id.content);
        assertEquals("转载作品，收到0个喜欢", content.getText().toString());
        tap(taotu.gridview, url);
        // Tapping a picture on the set screen adds it to the picker's own selection, which is
        // checked directly.
        assertTrue(select.isContainImage(url));
        click(taotu.findViewById(R.id.bn_like));
        waitFor("liked", () -> "转载作品，收到1个喜欢".equals(content.getText().toString()));
        // The like is stored with the set's auid as fkid.
        assertEquals(auid, BrowserJobsTest.stored("likes", "uid", me()).get("fkid"));
        click(taotu.findViewById(R.id.bn_like));
        // A second like is refused with a toast.
        waitFor("once only", () -> "已经喜欢过了".equals(lastToast()));
        click(taotu.findViewById(R.id.menu_right)); // 完成
        assertTrue(taotu.isFinishing());
        click(select.findViewById(R.id.btn_finish));
        // Finishing the picker returns only the picture taken from the set.
        assertEquals(Arrays.asList(url), shadowOf(select).getResultIntent().getStringArrayListExtra("share_list"));
    }
}
