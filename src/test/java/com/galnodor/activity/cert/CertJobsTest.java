/*
 * Robolectric tests drive the certificate screens and the daily card screen through their views,
 * dialogs and activity results, then check toasts, started intents and the rows ReplacementServer
 * holds. Each test logs in first, and most seed server rows with the helpers below. The
 * certificate being edited travels in XBApplication's object1 and the one being previewed in
 * object2, so a test sets these fields before it opens the screen that reads them. Picture picking
 * and cropping go through pickAndCrop, which answers the requests in the order the screen makes
 * them.
 */
package com.galnodor.activity.cert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.classic.other.TextEditActivity;
import com.galnodor.activity.group.GroupTestBase;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.party.PartyJobsTest;
import com.galnodor.activity.setting.SettingActivity;
import com.galnodor.beans.CertificateBean;
import com.galnodor.utils.ImageUtils;

import java.io.FileOutputStream;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;

import stubs.server.ReplacementServer;

/** Certificates and the daily poem card. */
public class CertJobsTest extends GroupTestBase {
    /**
     * Seal image URL used both in the bean passed to the editors and in the server's material
     * rows, so both sides hold the same seal.
     */
    static final String SEAL = "https://image.media.example/seal.png";

    /**
     * Returns the first "certs" row whose name equals the given one, or null when none matches;
     * the delete step waits for that null. The argument must not be null, since equals is called
     * on it.
     */
    static Map<String, Object> cert(String name) {
        return ReplacementServer.rows("certs").stream().filter(c -> name.equals(c.get("name"))).findFirst().orElse(null);
    }

    /**
     * Bean handed to each editor under the "material" extra; only the seal and tp1 are non-empty.
     * The graduation test later finds this tp1 URL saved as the certificate's bgimg.
     */
    static CertificateBean material() {
        return new CertificateBean(json("{\"yinzhang\":\"" + SEAL + "\",\"gangyin\":\"\",\"yinqian\":\"\",\"tp1\":\"https://image.media.example/tp1.png\"}"));
    }

    /**
     * Inserts the user's "cert_materials" row, with the seal and tp1 set and every other picture
     * empty. Until such a row exists, the list screen's menu only toasts and sends the user to the
     * materials screen.
     */
    static void materials(String uid) {
        ReplacementServer.insert("cert_materials", "uid", uid, "yinzhang", SEAL, "gangyin", "", "yinqian", "", "tp1", "https://image.media.example/tp1.png",
                "tp2", "", "tp3", "", "tp4", "");
    }

    /** Picks a picture from the phone and crops it, as PictureUtils leads a person through both screens. */
    static void pickAndCrop(Activity screen) throws Exception {
        // The first request must be the picture chooser; delivering its result is what makes the
        // screen start the crop request read next.
        Intent pick = started(screen);
        assertEquals(PictureSelect.class.getName(), pick.getComponent().getClassName());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked(localImage()));
        Intent crop = started(screen);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result Intent carries nothing, so a 43x51 JPEG is written to
        // ImageUtils.getProtraitPath() before RESULT_OK is delivered; the screen then has a file
        // there for its upload.
        try (FileOutputStream out = new FileOutputStream(ImageUtils.getProtraitPath())) {
            Bitmap.createBitmap(43, 51, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void listsEditsAndDeletesCertificatesAfterMaterialsExist() {
        String me = login();
        SettingActivity settings = open(SettingActivity.class, new Intent());
        // The certificate entry opens a chooser whose item 0 leads to the list titled as
        // graduation certificates.
        click(settings.findViewById(R.id.layout_certificate));
        choose(0);
        CertificateListActivity list = follow(settings, CertificateListActivity.class);
        assertEquals("毕业证书", text(list, R.id.title_txt));
        // With no rows for this user, the list reports that it is empty by a toast.
        waitFor("empty list", () -> "证书列表空".equals(lastToast()));
        // Before any materials row exists, the menu refuses to add a certificate and starts
        // CertificateMaterialActivity instead.
        menu(list);
        assertEquals("请先添加证书素材！", lastToast());
        assertEquals(CertificateMaterialActivity.class.getName(), started(list).getComponent().getClassName());

        materials(me);
        // A flag "10" certificate with showbh "yes", so its list row shows the name followed by
        // the code in parentheses.
        ReplacementServer.insert("certs", "auid", newPhone(), "uid", me, "flag", "10", "name", "王小明", "code", "NO.1", "title", "毕业证书",
                "content", "修业期满", "photo", "http://x/p.jpg", "pdate", "2024年6月", "showbh", "yes", "create_time", "2024-06-01 10:00:00");
        // A fresh list screen is opened with flag "10", so it loads the row inserted after the
        // first screen had already loaded.
        CertificateListActivity again = open(CertificateListActivity.class, new Intent().putExtra("flag", "10"));
        RecyclerView rows = (RecyclerView) again.findViewById(R.id.selfRecyclerView);
        waitFor("certificate", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("王小明(NO.1)", text(row(rows, 0), R.id.name));
        click(row(rows, 0));
        choose(0);
        // Row menu item 0 opens the editor and leaves the row's JSON in object1, which the next
        // line checks.
        assertEquals(CertificateByzActivity.class.getName(), started(again).getComponent().getClassName());
        assertEquals("王小明", ((JSONObject) XBApplication.getInstance().object1).optString("name"));
        click(row(rows, 0));
        choose(2);
        // Item 2 opens the preview; after that, with materials present, the screen menu starts the
        // editor.
        assertEquals(CertificateViewByzActivity.class.getName(), started(again).getComponent().getClassName());
        menu(again);
        assertEquals(CertificateByzActivity.class.getName(), started(again).getComponent().getClassName());
        click(row(rows, 0));
        choose(1);
        // Item 1 deletes the row on the server, which cert then no longer finds.
        waitFor("deleted", () -> cert("王小明") == null);
    }

    @Test
    public void issuesAGraduationCertificateWithAPhotoThenPreviewsIt() throws Exception {
        String me = login();
        materials(me);
        // An empty object1 makes the editor treat the form as a new certificate.
        XBApplication.getInstance().object1 = new JSONObject();
        CertificateByzActivity edit = open(CertificateByzActivity.class, new Intent().putExtra("material", material()));
        // Saving checks the date first and, once the text fields are filled, the photo, so each of
        // the two menu taps stops at a different toast.
        menu(edit);
        assertEquals("请设置发证日期", lastToast());
        type(edit.findViewById(R.id.pubdate), "2024年6月30日");
        type(edit.findViewById(R.id.content), "修业期满，成绩合格，准予毕业。");
        type(edit.findViewById(R.id.name), "李小红");
        type(edit.findViewById(R.id.code), "BY-001");
        type(edit.findViewById(R.id.title), "结业证书");
        ((CheckBox) edit.findViewById(R.id.showbh)).setChecked(true);
        menu(edit);
        assertEquals("请设置证件照片", lastToast());
        click(edit.findViewById(R.id.bgimg_set));
        choose(1);
        // Background item 1 shows its label here and stores tp1 from material(), the URL checked
        // on the saved row below.
        assertEquals("自定义一", text(edit, R.id.bgimg));
        click(edit.findViewById(R.id.photo_set));
        pickAndCrop(edit);
        // The photo field fills only after the upload reply arrives, so the test waits before
        // saving.
        waitFor("photo uploaded", () -> !edit.photo.isEmpty());
        menu(edit);
        // With every field set, the menu saves and then starts the preview; the wait ends once
        // that start is recorded.
        waitFor("preview", () -> shadowOf(edit).peekNextStartedActivity() != null);
        CertificateViewByzActivity view = follow(edit, CertificateViewByzActivity.class);
        assertEquals("结业证书", text(view, R.id.title));
        assertEquals("BY-001", text(view, R.id.bianhao));
        Map<String, Object> saved = cert("李小红");
        assertEquals("10", saved.get("flag"));
        assertEquals(me, saved.get("uid"));
        assertEquals("https://image.media.example/tp1.png", saved.get("bgimg"));
        // The stored photo URL, with the image host prefix removed, must be the key of an uploaded
        // image.
        assertNotNull(ReplacementServer.uploaded("image", ((String) saved.get("photo")).substring("https://image.media.example/".length())));

        XBApplication.getInstance().object1 = new JSONObject(); // the next new certificate starts from this one's form
        CertificateByzActivity next = open(CertificateByzActivity.class, new Intent().putExtra("material", material()));
        // Only the date and code are checked here as carried over.
        assertEquals("2024年6月30日", text(next, R.id.pubdate));
        assertEquals("BY-001", text(next, R.id.code));
    }

    @Test
    public void awardAndAppointmentCertificatesKeepTheirKindWhenEdited() {
        String me = login();
        // Flag "20" uses the Hjz editor and preview, "30" the Pyz ones.
        String[] kinds = {"20", "30"};
        for (String flag : kinds) {
            Map<String, Object> row = ReplacementServer.insert("certs", "auid", newPhone(), "uid", me, "flag", flag, "name", "张" + flag, "code", "C" + flag,
                    "title", "证书", "content", "特此证明", "photo", "http://x/p.jpg", "pdate", "2024年1月", "showbh", "no", "create_time", "2024-01-01 10:00:00");
            // The inserted row, converted to JSON, is put in object1, so the editor opens on an
            // existing certificate rather than a new one.
            XBApplication.getInstance().object1 = json(new JSONObject(row).toString());
            Class<? extends Activity> editor = "20".equals(flag) ? CertificateHjzActivity.class : CertificatePyzActivity.class;
            Activity edit = open(editor, new Intent().putExtra("material", material()));
            // showbh "no" on the row leaves the checkbox unchecked.
            assertTrue(!((CheckBox) edit.findViewById(R.id.showbh)).isChecked());
            type(edit.findViewById(R.id.content), "特此聘任");
            menu(edit);
            waitFor("preview " + flag, () -> shadowOf(edit).peekNextStartedActivity() != null);
            assertEquals("特此聘任", cert("张" + flag).get("content"));
            assertEquals(flag, cert("张" + flag).get("flag"));
            // Content changed while flag and auid stayed the same, so the save updated the row in
            // place instead of inserting another.
            assertEquals(row.get("auid"), cert("张" + flag).get("auid"));
            assertEquals(("20".equals(flag) ? CertificateViewHjzActivity.class : CertificateViewPyzActivity.class).getName(),
                    started(edit).getComponent().getClassName());
        }
    }

    @Test
    public void previewScreenshotsAndSharesTheCertificate() {
        login();
        // pdate is empty, so the shown date comes from create_time: "2024-05-04 10:00:00" is shown
        // as 2024年05月04日, with zero-padded month and day. showbh "no" hides the number.
        XBApplication.getInstance().object2 = json("{\"auid\":\"1\",\"flag\":\"30\",\"name\":\"赵老师\",\"title\":\"聘书\",\"content\":\"兹聘请\","
                + "\"code\":\"PY-9\",\"showbh\":\"no\",\"yinqian\":\"院长\",\"pdate\":\"\",\"create_time\":\"2024-05-04 10:00:00\"}");
        CertificateViewPyzActivity view = open(CertificateViewPyzActivity.class, new Intent().putExtra("material", material()));
        assertEquals(View.GONE, view.findViewById(R.id.bianhao).getVisibility());
        assertEquals("2024年05月04日", text(view, R.id.date));
        menu(view);
        // Screen menu item 1 shares the certificate image and reports success by a toast.
        choose(1);
        waitFor("shared", () -> "分享成功".equals(lastToast()));

        XBApplication.getInstance().object2 = new JSONObject();
        CertificateViewByzActivity none = open(CertificateViewByzActivity.class, new Intent().putExtra("material", material()));
        // With an empty object2, the preview finishes at once and toasts that a required parameter
        // was not passed.
        assertTrue(none.isFinishing());
        assertEquals("未传递必须参数", lastToast());
    }

    @Test
    public void savesTheSealAndBackgroundsUploadingLocalPictures() {
        String me = login();
        CertificateMaterialActivity material = open(CertificateMaterialActivity.class, new Intent());
        // The screen loads its materials from the server first; picking before that reply could be
        // overwritten by it.
        waitFor("materials", () -> material.material.has("yinzhang"));
        click(material.findViewById(R.id.btnyz));
        Intent pick = started(material);
        assertEquals(PictureSelect.class.getName(), pick.getComponent().getClassName());
        shadowOf(material).receiveResult(pick, Activity.RESULT_OK, picked(localImage()));
        click(material.findViewById(R.id.tp2));
        // A second picture goes to background slot tp2, through the same chooser request and
        // result.
        shadowOf(material).receiveResult(started(material), Activity.RESULT_OK, picked(localImage()));
        menu(material);
        waitFor("saved", material::isFinishing);
        assertEquals("保存成功", lastToast());
        // No materials row was seeded, so the saved row is the first one for this user.
        Map<String, Object> saved = ReplacementServer.rows("cert_materials").stream().filter(m -> me.equals(m.get("uid"))).findFirst().get();
        String seal = (String) saved.get("yinzhang");
        assertTrue(seal.startsWith("https://image.media.example/"));
        assertNotNull(ReplacementServer.uploaded("image", seal.substring("https://image.media.example/".length())));
        assertTrue(((String) saved.get("tp2")).startsWith("https://image.media.example/"));
        // tp1 was never picked, so it is saved empty, while the seal and tp2 hold uploaded image
        // URLs.
        assertEquals("", saved.get("tp1"));
    }

    @Test
    public void makesAndSharesTheDailyPoemCard() {
        String me = login();
        // Gives the shadow environment an external directory, which the card screen writes to.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(XBApplication.getInstance()).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE"); // 所有文件访问 granted before
        ReplacementServer.insert("backgrounds", "kind", "fashion", "key", "bg/autumn.jpg");
        DaysignActivity card = open(DaysignActivity.class, new Intent());
        waitFor("signed in", () -> "签到成功".equals(lastToast())); // opening it signs in for the day, once
        // The sign-in adds a score row for this user, titled as the daily sign-in.
        assertEquals("每日签到", PartyJobsTest.where("scores", "uid", me).get(0).get("title"));
        // The QR code image is drawn when the screen opens.
        assertNotNull(((android.widget.ImageView) card.findViewById(R.id.ercode)).getDrawable());
        click(card.findViewById(R.id.huantu));
        choose(0);
        // Change-picture item 0 loads the background library into bgstyle, keyed by kind.
        waitFor("library", () -> card.bgstyle != null && card.bgstyle.has("fashion"));
        assertEquals("https://image.media.example/bg/autumn.jpg", card.bgstyle.optJSONArray("fashion").optString(0));
        // The chosen background is kept in the "bucket_tuwen" preferences under
        // ClassicPreview.KEY_BGRES.
        assertTrue(card.getSharedPreferences("bucket_tuwen", 0).getString(ClassicPreview.KEY_BGRES, "").contains("autumn"));

        click(card.findViewById(R.id.peishi));
        choose(0);
        Intent text = started(card);
        assertEquals(TextEditActivity.class.getName(), text.getComponent().getClassName());
        shadowOf(card).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("text", "床前明月光").putExtra("style", "font-size:30px;color:red;"));
        // The returned text is shown between two CRLF pairs; the style extra does not appear in
        // the shown text.
        assertEquals("\r\n床前明月光\r\n", text(card, R.id.content));
        click(card.findViewById(R.id.peishi));
        choose(2);
        // Item 2 of the same menu hides the text view.
        assertEquals(View.GONE, card.findViewById(R.id.content).getVisibility());
        menu(card);
        choose(0);
        // Screen menu item 0 shares the card, reported by the success toast.
        waitFor("shared", () -> "分享成功".equals(lastToast()));
    }
}
