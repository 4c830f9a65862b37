/*
 * Runs a preview screen for one classic magazine: the page is shown in the inherited web view, and
 * native panels let the user change the background, template style, background or recite audio and
 * linked video, and publish or share the work. Every edit changes the in-memory magazine and then
 * calls updatePreview, which uploads the whole object as JSON. On success a SAVE_CLASSIC message
 * reaches handlerMessage, which replaces the magazine with the server's reply and reloads the
 * page, so the server copy always wins. The background and style catalog in bgstyle is read from a
 * local cache first and then refreshed over the network. Picker screens report back through
 * onActivityResult by request code, and uploads report back through handler messages.
 */
package com.galnodor.activity.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.classic.other.LinkerActivity;
import com.galnodor.activity.classic.other.PublishActivity;
import com.galnodor.activity.home.picture.PictureCallback;
import com.galnodor.activity.popup.BackgroundPopup;
import com.galnodor.activity.popup.TemplatePopup;
import com.galnodor.activity.recite.AndroidAudioRecorder;
import com.galnodor.activity.recite.AudioSelectActivity;
import com.galnodor.activity.recite.FFMpegHelper;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.activity.recite.callback.IHttpCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.activity.video.ResourceVideoActivity;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Colors;
import com.galnodor.common.Constants;
import com.galnodor.model.AudioChannel;
import com.galnodor.model.AudioSampleRate;
import com.galnodor.model.AudioSource;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.AppUtil;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.PictureUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseBrowser for webView, path, touched, loadingDialog, sharePopup, fkid, stype,
 * getHandler and the toast and message helpers. It overrides selectColor and selectStyle, the
 * callbacks that apply a chosen layer colour or template.
 */
public class ClassicPreview extends BaseBrowser {
    /**
     * Hidden while either picker panel (layout_bgimg or layout_tpimg) is open, and shown again by
     * the confirm buttons or after a colour or style is applied.
     */
    @BindView(R.id.bottombar)
    LinearLayout bottombar;
    /**
     * The strip of background tiles. Each bindBgView call clears it and refills it, and
     * bindFreeView appends to whatever is already there.
     */
    @BindView(R.id.bgview)
    LinearLayout bgView;
    /**
     * The strip of template tiles that bindTpView rebuilds.
     */
    @BindView(R.id.tpview)
    LinearLayout tpView;
    @BindView(R.id.layout_bgimg)
    RelativeLayout layout_bgimg;
    @BindView(R.id.layout_tpimg)
    RelativeLayout layout_tpimg;
    /**
     * Only these four category labels are reset by clearSelect, and the show*Bg methods then
     * recolour one of them to mark the active background category.
     */
    @BindView(R.id.label_classic)
    TextView label_classic;
    @BindView(R.id.label_subject)
    TextView label_subject;
    @BindView(R.id.label_free)
    TextView label_free;
    @BindView(R.id.label_layer)
    TextView label_layer;
    @BindView(R.id.label_bgimg)
    TextView label_bgimg;
    @BindView(R.id.label_style)
    TextView label_style;
    @BindView(R.id.label_video)
    TextView label_video;
    @BindView(R.id.label_music)
    TextView label_music;
    @BindView(R.id.label_recite)
    TextView label_recite;
    /**
     * Request codes for startActivityForResult. onActivityResult matches them after reducing the
     * incoming code to its low 16 bits. RESULT_BAOMING is matched there but not started from this
     * class.
     */
    final int RESULT_BAOMING = 1001;
    final int RESULT_MUSIC = 1002;
    final int RESULT_VIDEO = 1003;
    final int RESULT_PRIVATE = 1005;
    final int RESULT_AUDIO = 1006;
    final int RESULT_RELATIVE = 1004;
    final int LOCAL_MUSIC = 1007;
    Bundle bundle = null;
    /**
     * Created by selectFree. onActivityResult forwards codes 100, 200, 300 and 400 to it, and
     * drops those results while it is still null.
     */
    PictureUtils pictureUtils;
    /**
     * Taken from the intent. The value "sampleadmin" relabels the right menu and turns it into a
     * share action, and the raw value is also sent with every saveClassic call.
     */
    String sadmin;
    String action;
    /**
     * Working copy of the magazine. It is replaced as a whole by the SAVE_CLASSIC reply and by the
     * results of the linker, publish and RESULT_BAOMING screens, so references to an older
     * instance go stale.
     */
    ClassicXB magazine = null;
    /**
     * Created on the first showLayerColor call and then reused. selectColor dismisses it, so it
     * must exist before a colour is applied.
     */
    BackgroundPopup layerPopup = null;
    /**
     * Rebuilt on every template tap so that it carries that tile's tpid. selectStyle dismisses it.
     */
    TemplatePopup stylePopup = null;
    /**
     * Resource catalog holding the arrays "classic", "subject", "layer", "fashion" and "style"
     * plus the string "base". When it is null or has no keys, the show methods report it as not
     * loaded and call resLoad again.
     */
    JSONObject bgstyle = null;
    /**
     * Key under the "bucket_tuwen" store where the last catalog JSON is cached between sessions.
     */
    public static String KEY_BGRES = "resourcebgimg0411";
    /**
     * URL prefix that bgClick cuts off a tapped image URL to get the stored background path. It
     * must be a prefix of every URL passed there.
     */
    String base = null;
    /**
     * Message codes for handlerMessage. They are a separate space from the request codes above,
     * even though 1001 and 1002 appear in both.
     */
    final int SAVE_CLASSIC = 1000;
    final int UPLOAD_FREE = 1001;
    final int UPLOAD_AUDIO = 1002;
    /**
     * Background categories passed to bindBgView and bgClick; they pick the tile size and what a
     * tap does.
     */
    final int CTYPE_CLASSIC = 10;
    final int CTYPE_SUBJECT = 20;
    final int CTYPE_LAYER = 30;
    final int CTYPE_FASHION = 40;
    final int CTYPE_FREE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classic_preview);
        // Binding has to follow setContentView, because ButterKnife looks the annotated views up
        // in the layout that was just inflated.
        ButterKnife.bind(this);
        magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
        sadmin = getIntent().getStringExtra("sadmin");
        // A magazine extra is required. Without one the screen shows a toast and closes before any
        // view or network setup.
        if (magazine == null) {
            showToast("没有传递必须参数");
            finish();
        } else {
            loadingDialog.show("加载中...");
            // The path field has to be set before loadWebview, which builds its URL from it. It is
            // assigned only here, not when the magazine is later replaced.
            path = magazine.getPath();
            initBrowser();
            loadWebview();
            // The catalog request is started after the page load, so both run at the same time.
            // The pickers only work once bgstyle is filled.
            resLoad();
        }
    }

    /**
     * Loads the catalog in two stages. The cached JSON is used immediately, and the network copy
     * replaces it later. With no cache the default "{}" gives an empty object, which the pickers
     * treat as not loaded. A parse failure is swallowed and leaves the previous values.
     */
    private void resLoad() {
        try {
            bgstyle = new JSONObject(getLocalData("bucket_tuwen", KEY_BGRES,
                    "{}"));
            base = bgstyle.optString("base");
        } catch (Exception localException) {
        }
        // Only a SUCCESS code overwrites bgstyle and base and rewrites the cache. Any other code
        // shows the server message and keeps the cached catalog.
        HttpClient.getInstance().resLoad(
                new DefaultObserver<JSONObject>(ClassicPreview.this) {
                    @Override
                    public void onNext(JSONObject object) {
                        if (check(object)) {
                            if (check(object)) {
                                if (object.optInt("code") == Constants.SUCCESS) {
                                    bgstyle = object.optJSONObject("reply");
                                    base = bgstyle.optString("base");

                                    saveData("bucket_tuwen", KEY_BGRES,
                                            bgstyle.toString());
                                } else {
                                    showMessage(object.optString("msg"));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Opens the preview URL by appending uid and action=preview, choosing "&" or "?" based on
     * whether the path already has a query. With uid 7, ".../p" becomes
     * ".../p?uid=7&action=preview" and ".../p?a=1" becomes ".../p?a=1&uid=7&action=preview".
     */
    private void loadWebview() {
        // Clears the guard that showShareDialog sets, so sharing can be opened once more after
        // each reload.
        touched = false;
        if (path.indexOf("?") != -1) {
            webView.loadUrl(path + "&uid=" + getLoginUser().getUid()
                    + "&action=preview");
        } else {
            webView.loadUrl(path + "?uid=" + getLoginUser().getUid()
                    + "&action=preview");
        }
        webView.requestFocus();
        if ("sampleadmin".equalsIgnoreCase(sadmin)) {
            ((TextView) findViewById(R.id.menu_right)).setText("分享");
        }
    }

    /**
     * Reached only by sampleadmin users when the magazine has music. The three audio entries all
     * work on the URL from magazine.getMusic().
     */
    private void showShareMenu() {
        String[] items = new String[]{"分享作品", "压缩音频", "导出音频", "收藏音频"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showShareDialog();
                        break;
                    case 1:
                        compressAudio(magazine.getMusic());
                        break;
                    case 2:
                        MediaUtils.exportMP3(magazine.getMusic(),
                                magazine.getTitle(), ClassicPreview.this);
                        break;
                    case 3:
                        favoriteAudio(magazine);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Sends the music URL, musicinfo and lsauthor together with the fixed values "", "langsong"
     * and 0, and reports success or the server message.
     */
    private void favoriteAudio(ClassicXB magazine) {
        HttpClient.getInstance().saveAudio(
                new DefaultObserver<JSONObject>(ClassicPreview.this) {
                    @Override
                    public void onNext(JSONObject object) {
                        if (check(object)) {
                            if (object.optInt("code") == Constants.SUCCESS) {
                                showMessage("收藏成功");
                            } else {
                                showMessage(object.optString("msg"));
                            }
                        }
                    }
                }, magazine.getMusic(), magazine.getMusicinfo(),
                magazine.getLsauthor(), "", "langsong", 0);
    }

    /**
     * Downloads the music to cache/<current millis>.mp3 under rootDir. The first comma-separated
     * field of the FFMpegHelper media info is read as the sample rate. Above 22050 the file is
     * converted; otherwise a toast reports its size in KB, e.g. 310000 bytes / 1024 = 302KB.
     */
    private void compressAudio(String musicUrl) {
        final File nfile = new File(XBApplication.getInstance().rootDir
                + "cache/" + System.currentTimeMillis() + ".mp3");
        downloadFile(musicUrl, nfile, new DownloadCallback() {
            @Override
            public void onSuccess() {
                String mediainfo = FFMpegHelper.getMediaInfo(nfile
                        .getAbsolutePath());
                String[] parts = mediainfo.split(",");
                int rate = Integer.parseInt(parts[0]);// 音频比率
                if (rate > 22050) {
                    covertAudio(nfile);
                } else {
                    showToast("已经是压缩格式了（" + nfile.length() / 1024 + "KB)");
                }
            }

            @Override
            public void onFailed(Exception ex) {
                ex.printStackTrace();
                showToast("未知异常（" + ex.getMessage() + "）");
            }

            @Override
            public void progress(final long size, final long fileSize) {
                // Progress can arrive off the UI thread, so the dialog update is posted with
                // runOnUiThread. 512 of 2048 bytes gives 25%. intValue truncates, so 99.9% shows
                // 99, and the dialog closes only at exactly 100.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int rate = new Float(size * 1.0f / (fileSize * 1.0f)
                                * 100f).intValue();
                        loadingDialog.show("下载中(" + rate + "%)...");
                        if (rate == 100) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Chains several steps: resample to 22050, upload the converted file with a music token,
     * delete the downloaded original, then post UPLOAD_AUDIO so handlerMessage stores the new URL
     * and saves the magazine.
     */
    private void covertAudio(final File nfile) {
        loadingDialog.show("音频转换中...");
        IConvertCallback callback = new IConvertCallback() {
            @Override
            public void onSuccess(File convertedFile) {
                loadingDialog.show("音频上传中...");
                TokenBean token = QiniuUtils.getInstance().getMusicToken();
                MediaUtils.uploadAudio(convertedFile.getAbsolutePath(), token,
                        new IProcessCallback() {
                            @Override
                            public void onSuccess(String musicPath) {
                                // The original download is removed only after the upload succeeds,
                                // so a failed upload leaves it in the cache folder.
                                if (nfile.exists()) {
                                    nfile.delete();
                                }
                                loadingDialog.dismiss();
                                // The uploaded path is turned into a full URL before it is handed
                                // to handlerMessage, which stores it as the magazine's music.
                                getHandler().sendMessage(
                                        getHandler().obtainMessage(
                                                UPLOAD_AUDIO,
                                                QiniuUtils.getInstance()
                                                        .getFullMusic(
                                                                musicPath)));
                            }

                            @Override
                            public void onFailure(Exception ex) {
                                loadingDialog.dismiss();
                                showToast(ex.getMessage());
                            }
                        }, ClassicPreview.this);
            }

            @Override
            public void onFailure(Exception ex) {
                ex.printStackTrace();
                showMessage("压缩失败（" + ex.getMessage() + "）");
            }
        };
        // The target rate matches the threshold in compressAudio, so a converted file would pass
        // as already compressed on the next check.
        FFMpegHelper.convertRate(nfile.getAbsolutePath(), "22050", callback,
                this);
    }

    @OnClick({R.id.btn_back, R.id.menu_right_layout, R.id.btn_free,
            R.id.btn_style, R.id.btn_classic, R.id.btn_video, R.id.btn_layer,
            R.id.btn_music, R.id.btn_subject, R.id.btn_relative,
            R.id.btn_confirm1, R.id.btn_confirm2, R.id.btn_bgimg,
            R.id.btn_recite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menu_right_layout:
                // For sampleadmin the right menu shares instead of publishing. With music set it
                // offers the audio menu, and without music it opens the share popup directly.
                if ("sampleadmin".equalsIgnoreCase(sadmin)) {
                    if (!StringUtils.isEmpty(magazine.getMusic())) {
                        showShareMenu();
                    } else {
                        showShareDialog();
                    }
                } else {
                    publishStatus();
                }
                break;
            case R.id.btn_back:
                // Steps back in web history only while the current page URL starts with "http"
                // (which includes https). Otherwise the screen closes with a slide-out animation.
                if (webView.canGoBack() && webView.getUrl().startsWith("http")) {
                    webView.goBack();
                } else {
                    finish();
                    overridePendingTransition(R.anim.in_from_left,
                            R.anim.out_to_right);
                }
                break;
            // The confirm buttons close their picker panel and bring the bottom bar back. The
            // choices made in the panel were already saved when the tiles were tapped.
            case R.id.btn_confirm1:
                layout_bgimg.setVisibility(View.GONE);
                bottombar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_confirm2:
                layout_tpimg.setVisibility(View.GONE);
                bottombar.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_subject:
                showSubjectBg();
                break;
            // Opens the background panel preloaded with the subject category. btn_subject, by
            // contrast, only rebinds the strip inside a panel that is already open.
            case R.id.btn_bgimg:
                showSubjectBg();
                bottombar.setVisibility(View.GONE);
                layout_bgimg.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_layer:
                showLayerBg();
                break;
            case R.id.btn_free:
                showFreeBg();
                break;
            case R.id.btn_classic:
                showClassicBg();
                break;
            case R.id.btn_style:
                showStyle();
                bottombar.setVisibility(View.GONE);
                layout_tpimg.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_video:
                showVideo();// 关联视频
                break;
            case R.id.btn_recite:
                setRecite();
                break;
            case R.id.btn_music:
                setMusic();
                break;
            case R.id.btn_relative:
                // The linker screen gets the current magazine, and its RESULT_RELATIVE reply
                // replaces the magazine and is saved.
                Intent intent = new Intent(this, LinkerActivity.class);
                intent.putExtra("magazine", magazine);
                startActivityForResult(intent, RESULT_RELATIVE);
                overridePendingTransition(R.anim.in_from_right,
                        R.anim.out_to_left);
                break;
        }
    }

    /**
     * The touched flag lets the popup open only once per page load, because only loadWebview
     * clears it. fkid and stype are copied from the inherited fields each time the popup is shown.
     */
    private void showShareDialog() {
        if (touched) {
            return;
        } else {
            touched = true;
        }
        if (sharePopup == null) {
            showMessage("sharePopup is null");
        } else {
            sharePopup.fkid = fkid;
            sharePopup.stype = stype;
            sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
            sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
            sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
            sharePopup.showAtLocation(findViewById(R.id.menu_right_layout),
                    Gravity.LEFT | Gravity.TOP, 0, 0);
        }
    }

    /**
     * automusic uses three values: "yes" (set only by autoMusic), "" for manual playback, and "no"
     * after any new track is picked. The manual option saves through updatePreview even when no
     * music is set.
     */
    private void setMusic() {
        String[] items = new String[]{"选择背景音乐", "上传本地音频", "设为自动播放", "设为手动播放",
                "清空背景音乐"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        selectMusic();
                        break;
                    case 1:
                        localMusic();
                        break;
                    case 2:
                        if (StringUtils.isEmpty(magazine.getMusic())) {
                            showToast("还未设置音乐");
                        } else {
                            autoMusic();
                        }
                        break;
                    case 3:
                        if (StringUtils.isEmpty(magazine.getMusic())) {
                            showToast("还未设置音乐");
                        } else {
                            magazine.setAutomusic("");
                        }
                        updatePreview();
                        break;
                    case 4:
                        magazine.setMusic("");
                        magazine.setMusicinfo("");
                        magazine.setAutomusic("");
                        showToast("音乐已清除");
                        updatePreview();
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Works like setMusic but adds live recording. Its upload entry reuses localMusic, so that
     * result also comes back as LOCAL_MUSIC.
     */
    private void setRecite() {
        String[] items = new String[]{"选择朗诵音频", "在线朗诵本文", "上传本地音频", "设为自动播放",
                "设为手动播放", "清空朗诵音频"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        selectRecite();
                        break;
                    case 1:
                        reciteNext();
                        break;
                    case 2:
                        localMusic();
                        break;
                    case 3:
                        if (StringUtils.isEmpty(magazine.getMusic())) {
                            showToast("还未设置音乐");
                        } else {
                            autoMusic();
                        }
                        break;
                    case 4:
                        if (StringUtils.isEmpty(magazine.getMusic())) {
                            showToast("还未设置音乐");
                        } else {
                            magazine.setAutomusic("");
                        }
                        updatePreview();
                        break;
                    case 5:
                        magazine.setMusic("");
                        magazine.setMusicinfo("");
                        magazine.setAutomusic("");
                        showToast("音乐已清除");
                        updatePreview();
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void reciteNext() {
        // The file is named to the second (yyMMddHHmmss), so two recordings started in the same
        // second get the same name. The existing file is deleted first so the recorder starts
        // clean.
        String filePath = XBApplication.getInstance().rootDir
                + "audio/"
                + FormatDataUtils.dateFormat(new Date(), "yyMMddHHmmss")
                + ".mp3";
        if (new File(filePath).exists()) {
            new File(filePath).delete();
        }
        // Records mono 44.1 kHz audio from the microphone and tags it with the magazine's wid,
        // path and title. Request code 0 matches no case in onActivityResult and goes to the
        // superclass.
        AndroidAudioRecorder.with(this).setFilePath(filePath)
                .setColor(ContextCompat.getColor(this, R.color.recorder_bg))
                .setRequestCode(0).setSource(AudioSource.MIC)
                .setChannel(AudioChannel.MONO)
                .setSampleRate(AudioSampleRate.HZ_44100).setAutoStart(false)
                .setKeepDisplayOn(true).setFkid(magazine.getWid())
                .setXbpath(magazine.getPath()).setTitle(magazine.getTitle())
                .record();
    }

    /**
     * Checks whether auto-play may be enabled. Non-http URLs are refused. For URLs on the marked
     * host the file size is checked first. Recite files are then accepted for any user, and other
     * files need role code 10 or 20. A null music value throws inside the try and ends in the
     * generic error toast.
     */
    private void autoMusic() {
        try {
            String musicUrl = magazine.getMusic();
            if (!musicUrl.startsWith("http")) {
                showToast("音频文件错误，不能设置自动播放");
            } else {
                // Files on a ".galnodor." host are size-checked first. The query is dropped and
                // "?stat" appended, e.g. ".../a.mp3?v=2" becomes ".../a.mp3?stat", and the reply
                // must carry fsize.
                if (musicUrl.indexOf(".galnodor.") != -1) {
                    if (musicUrl.indexOf("?") != -1) {
                        musicUrl = musicUrl.substring(0, musicUrl.indexOf("?"));
                    }
                    musicUrl += "?stat";
                    SyncHttpClient client = new SyncHttpClient();
                    Bundle params = new Bundle();
                    client.getData("GET", musicUrl, params, new IHttpCallback() {
                        @Override
                        public void onSuccess(byte[] result) {
                            try {
                                JSONObject resp = new JSONObject(new String(
                                        result));
                                if (resp.has("fsize")) {
                                    // The limit is 20 * 1024 * 1024 = 20971520 bytes and the test
                                    // is strict. A 25000000-byte file fails and the toast shows
                                    // 25000000 / 1048576 = 23M.
                                    long max = 20 * 1024 * 1024;
                                    long fsize = resp.optLong("fsize");
                                    if (fsize < max) {
                                        // The test is on the stored music URL, not the "?stat"
                                        // URL. Any URL containing "recite." skips the role check.
                                        if (magazine.getMusic().indexOf(
                                                "recite.") != -1) {
                                            magazine.setAutomusic("yes");
                                            updatePreview();
                                        } else {
                                            // Role codes 10 and 20 may enable auto-play. Any other
                                            // role is sent to AuthEditActivity instead.
                                            if ("10".equalsIgnoreCase(getLoginUser().getRole())
                                                    ||
                                                    "20".equalsIgnoreCase(getLoginUser().getRole())) {
                                                magazine.setAutomusic("yes");
                                                updatePreview();
                                            } else {
                                                showToast("通过VIP认证才能设置自动播放");
                                                startActivity(new Intent(ClassicPreview.this, AuthEditActivity.class));
                                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                            }
                                        }
                                    } else {
                                        showToast("超过20M不能自动播放（当前"
                                                + (fsize / (1024 * 1024)) + "M）");
                                    }
                                } else {
                                    showToast("因未知异常，自动播放失败");
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showToast("未知异常（" + ex.getMessage() + "）");
                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            showToast("未知异常（" + e.getMessage() + "）");
                        }
                    });
                } else {
                    // URLs on other hosts get no size check, only the same role test.
                    if ("10".equalsIgnoreCase(getLoginUser().getRole())
                            ||
                            "20".equalsIgnoreCase(getLoginUser().getRole())) {
                        magazine.setAutomusic("yes");
                        updatePreview();
                    } else {
                        showToast("通过VIP认证才能设置自动播放");
                        startActivity(new Intent(this, AuthEditActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("未知异常（" + ex.getMessage() + "）");
        }
    }

    private void localMusic() {
        // The picked file returns as LOCAL_MUSIC with the extras "url", "name" and "singer".
        Intent intent = new Intent(this, AudioSelectActivity.class);
        intent.putExtra("function", "music");
        startActivityForResult(intent, LOCAL_MUSIC);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void selectRecite() {
        // Limits the audio picker to the magazine owner's uid. The result returns as RESULT_AUDIO.
        Intent intent = new Intent(this, ResourceAudioActivity.class);
        intent.putExtra("function", "newmp3");
        intent.putExtra("uid", magazine.getUid());
        startActivityForResult(intent, RESULT_AUDIO);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void selectMusic() {
        // The picked track returns as RESULT_MUSIC with the extras "music" and "musicinfo".
        Intent intent = new Intent(this, MusicMaterialActivity.class);
        intent.putExtra("flag", "classic");
        intent.putExtra("function", "music");
        intent.putExtra("action", "select");
        startActivityForResult(intent, RESULT_MUSIC);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Asks the server to publish the work identified by wid, sending the fixed value "20". Success
     * opens PublishActivity, whose RESULT_PRIVATE reply replaces the magazine. A NO_MOBILE code
     * starts phone binding. Any other code shows the server message.
     */
    private void publishStatus() {
        loadingDialog.show("发布中...");
        HttpClient.getInstance().publishXB(
                new DefaultObserver<JSONObject>(ClassicPreview.this) {
                    @Override
                    public void onNext(JSONObject object) {
                        if (check(object)) {
                            if (object.optInt("code") == Constants.SUCCESS) {
                                Intent intent = new Intent(ClassicPreview.this,
                                        PublishActivity.class);
                                intent.putExtra("magazine", magazine);
                                startActivityForResult(intent,
                                        RESULT_PRIVATE);
                                overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                            } else if (object.optInt("code") == Constants.NO_MOBILE) {
                                // After phone binding, updateMobile can re-run this request.
                                AppUtil.bindMobile(ClassicPreview.this, findViewById(R.id.menu_right_layout));
                            } else {
                                showMessage(object.optString("msg"));
                            }
                        }
                    }
                }, magazine.getWid(), "20");
    }

    private void showVideo() {
        // With no linked video the picker opens directly. With one already linked, the user
        // chooses between relinking and clearing.
        if (StringUtils.isEmpty(magazine.getVideo())) {
            Intent intent = new Intent(this, ResourceVideoActivity.class);
            intent.putExtra("from", "ClassicPreview");
            intent.putExtra("uid", magazine.getUid());
            startActivityForResult(intent, RESULT_VIDEO);
            DialogUtils.showToast(this, "请选择要关联的视频");
        } else {
            String[] items = new String[]{"关联视频", "清空视频"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(ClassicPreview.this,
                                    ResourceVideoActivity.class);
                            intent.putExtra("from", "ClassicPreview");
                            intent.putExtra("uid", magazine.getUid());
                            startActivityForResult(intent, RESULT_VIDEO);
                            DialogUtils.showToast(ClassicPreview.this, "请选择要关联的视频");
                            break;
                        case 1:
                            // Clearing empties vcover and video and saves. vinfo keeps its old
                            // value.
                            magazine.setVcover("");
                            magazine.setVideo("");
                            updatePreview();
                            DialogUtils.showToast(ClassicPreview.this, "视频关联已清除");
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Needs the catalog's "style" array. getJSONArray throws when the key is missing, and the
     * catch turns that into an error shown over the web view.
     */
    private void showStyle() {
        try {
            if (bgstyle == null || bgstyle.length() == 0) {
                showError(webView, "资源未加载...");
                resLoad();
            } else {
                bindTpView(bgstyle.getJSONArray("style"));
            }
        } catch (Exception e1) {
            showError(webView, "加载失败（" + e1.getMessage() + "）");
        }
    }

    /**
     * Resets the four category labels before the caller highlights the active one. The other
     * labels keep their colours.
     */
    private void clearSelect() {
        label_classic.setTextColor(Colors.TEXT_COLOR_DARK);
        label_subject.setTextColor(Colors.TEXT_COLOR_DARK);
        label_layer.setTextColor(Colors.TEXT_COLOR_DARK);
        label_free.setTextColor(Colors.TEXT_COLOR_DARK);
    }

    /**
     * This pattern is shared by every background category: no catalog means an error plus a new
     * resLoad, and a missing key means JSONException and a load-failed message.
     */
    private void showClassicBg() {
        try {
            if (bgstyle == null || bgstyle.length() == 0) {
                showError(webView, "背景资源未加载...");
                resLoad();
            } else {
                bindBgView(bgstyle.getJSONArray("classic"), CTYPE_CLASSIC);
                clearSelect();
                label_classic.setTextColor(Colors.APP_COLOR);
            }
        } catch (Exception e1) {
            showError(webView, "加载失败（" + e1.getMessage() + "）");
        }
    }

    private void showSubjectBg() {
        try {
            if (bgstyle == null || bgstyle.length() == 0) {
                showError(webView, "背景资源未加载...");
                resLoad();
            } else {
                bindBgView(bgstyle.getJSONArray("subject"), CTYPE_SUBJECT);
                clearSelect();
                label_subject.setTextColor(Colors.APP_COLOR);
            }
        } catch (Exception e1) {
            showError(webView, "加载失败（" + e1.getMessage() + "）");
        }
    }

    /**
     * Binds the "fashion" array with a leading add tile. For role codes 10 and 20 it then fetches
     * the user's own uploads and appends them as deletable tiles, after the fashion tiles that
     * bindBgView just put in the cleared strip.
     */
    private void showFreeBg() {
        try {
            if (bgstyle == null || bgstyle.length() == 0) {
                showError(webView, "背景资源未加载...");
                resLoad();
            } else {
                bindBgView(bgstyle.getJSONArray("fashion"), CTYPE_FASHION);
                clearSelect();
                label_free.setTextColor(Colors.APP_COLOR);

                showToast("点第一张图可添加背景");
                if ("10".equalsIgnoreCase(getLoginUser().getRole()) ||
                        "20".equalsIgnoreCase(getLoginUser().getRole())) {
                    HttpClient.getInstance().freeLoad(
                            new DefaultObserver<JSONObject>(ClassicPreview.this) {
                                @Override
                                public void onNext(JSONObject object) {
                                    if (check(object)) {
                                        if (check(object)) {
                                            if (object.optInt("code") == Constants.SUCCESS) {
                                                try
                                                {
                                                    // A null reply causes a NullPointerException and a
                                                    // missing "list" causes a JSONException. Both are
                                                    // caught here and shown as a message.
                                                    bindFreeView(object.optJSONObject("reply").getJSONArray("list"));
                                                } catch (Exception ex) {
                                                    showMessage("未知异常（" + ex.getMessage() + "）");
                                                }
                                            } else {
                                                showMessage(object.optString("msg"));
                                            }
                                        }
                                    }
                                }
                            }, getLoginUser().getUid());
                }
            }
        } catch (Exception e1) {
            showError(webView, "加载失败（" + e1.getMessage() + "）");
        }
    }

    private void showLayerBg() {
        try {
            if (bgstyle == null || bgstyle.length() == 0) {
                showError(webView, "背景资源未加载...");
                resLoad();
            } else {
                // Layer tiles use CTYPE_LAYER, so tapping one in bgClick also opens the colour
                // popup.
                bindBgView(bgstyle.getJSONArray("layer"), CTYPE_LAYER);
                clearSelect();
                label_layer.setTextColor(Colors.APP_COLOR);
            }
        } catch (Exception e1) {
            showError(webView, "加载失败（" + e1.getMessage() + "）");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits of the request code, so a code such as 65636 (65536 + 100) is
        // handled as 100.
        int code = requestCode % 65536;
        // Picture-picker results (100 to 400) are dropped while pictureUtils is null, because only
        // the helper created in selectFree can process them.
        if (pictureUtils == null && (code == 100 || code == 200 || code == 300 || code == 400)) {
            return;
        }
        switch (code) {
            case 100:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            case 200:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            case 300:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            case 400:
                pictureUtils.onActivityResult(code, resultCode, data);
                break;
            case RESULT_BAOMING:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned magazine replaces the current one as a whole and is then saved.
                    magazine = (ClassicXB) data.getSerializableExtra("magazine");
                    updatePreview();
                }
                break;
            case RESULT_MUSIC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A newly chosen track resets auto-play to "no" and copies musicinfo into
                    // lsauthor.
                    magazine.setMusic(data.getStringExtra("music"));
                    magazine.setMusicinfo(data.getStringExtra("musicinfo"));
                    magazine.setAutomusic("no");
                    magazine.setLsauthor(magazine.getMusicinfo());
                    updatePreview();
                }
                break;
            case RESULT_VIDEO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    magazine.setVideo(data.getStringExtra("video"));
                    magazine.setVcover(data.getStringExtra("vcover"));
                    magazine.setVinfo(data.getStringExtra("vinfo"));
                    updatePreview();
                }
                break;
            case RESULT_RELATIVE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    magazine = (ClassicXB) data.getSerializableExtra("magazine");
                    updatePreview();
                }
                break;
            case RESULT_PRIVATE:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned magazine replaces the current one and the page reloads, but
                    // nothing is saved.
                    magazine = (ClassicXB) data.getSerializableExtra("magazine");
                    loadWebview();
                }
                break;
            case RESULT_AUDIO:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // An empty "music" extra leaves the current audio unchanged.
                    if (!StringUtils.isEmpty(data.getStringExtra("music"))) {
                        magazine.setMusic(data.getStringExtra("music"));
                        magazine.setMusicinfo(data.getStringExtra("musicinfo"));
                        magazine.setLsauthor(magazine.getMusicinfo());
                        magazine.setAutomusic("no");
                        updatePreview();
                    }
                }
                break;
            case LOCAL_MUSIC:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    magazine.setMusic(data.getStringExtra("url"));
                    // Joins name and singer with "～", so "A" and "B" give "A～B". That text is also
                    // copied into lsauthor.
                    magazine.setMusicinfo(data.getStringExtra("name") + "～"
                            + data.getStringExtra("singer"));
                    magazine.setAutomusic("no");
                    magazine.setLsauthor(magazine.getMusicinfo());
                    updatePreview();
                }
                break;
            default:
                // Unhandled codes, including the recorder's 0, go to the superclass with the
                // reduced code.
                super.onActivityResult(code, resultCode, data);
                break;
        }
    }

    /**
     * Shows the full-screen colour popup anchored on bgView. It is created once and then reused.
     */
    private void showLayerColor() {
        if (layerPopup == null) {
            layerPopup = new BackgroundPopup(this);
            layerPopup.setWidth(ScreenUtil.getInstance().getWidth());
            layerPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        }

        // 设置好参数之后再show
        layerPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        layerPopup.showAtLocation(bgView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    /**
     * Appends "___" and the colour to the path that bgClick just stored, so "bg/a.jpg" with "#fff"
     * becomes "bg/a.jpg___#fff". This relies on bgClick having run first and on layerPopup
     * existing. It then saves and closes both panels.
     */
    @Override
    public void selectColor(String color) {
        magazine.setBgimg(magazine.getBgimg() + "___" + color);
        layerPopup.dismiss();
        updatePreview();
        layout_tpimg.setVisibility(View.GONE);
        layout_bgimg.setVisibility(View.GONE);
        bottombar.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the tile's tpid and the current ycauthor and lsauthor to the popup, which returns
     * them through selectStyle.
     */
    private void showStylePopup(String tpid) {
        stylePopup = new TemplatePopup(ClassicPreview.this, tpid, magazine.getYcauthor(), magazine.getLsauthor());
        stylePopup.setWidth(ScreenUtil.getInstance().getWidth());
        stylePopup.setHeight(ScreenUtil.getInstance().getHeigth());

        // 设置好参数之后再show
        stylePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        stylePopup.showAtLocation(tpView,
                Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @Override
    public void selectStyle(String style, String head, String tail) {
        // The chosen tpid, head and tail are stored as tpid, ycauthor and lsauthor.
        magazine.setTpid(style);
        magazine.setYcauthor(head);
        magazine.setLsauthor(tail);
        stylePopup.dismiss();

        // Every "lightgray" in each page style is replaced with "#333000", so "color:lightgray;"
        // becomes "color:#333000;". Pages with no such text are left unchanged.
        if (magazine.getPages() != null) {
            for (int i = 0; i < magazine.getPages().size(); i++) {
                String pstyle = magazine.getPages().get(i).getStyle();
                if (pstyle.indexOf("lightgray") != -1) {
                    magazine.getPages().get(i).setStyle(pstyle.replace("lightgray", "#333000"));
                }
            }
        }

        updatePreview();
        layout_tpimg.setVisibility(View.GONE);
        layout_bgimg.setVisibility(View.GONE);
        bottombar.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the whole magazine as Gson JSON, together with wid and sadmin. Only a SUCCESS reply
     * triggers SAVE_CLASSIC, whose reply then replaces the local edits. On a failure the edits
     * stay local and are not shown in the page.
     */
    private void updatePreview() {
        HttpClient.getInstance().saveClassic(
                new DefaultObserver<JSONObject>(ClassicPreview.this) {
                    @Override
                    public void onNext(JSONObject object) {
                        if (check(object)) {
                            if (object.optInt("code") == Constants.SUCCESS) {
                                getHandler().sendMessage(
                                        getHandler().obtainMessage(
                                                SAVE_CLASSIC,
                                                object.optJSONObject("reply")));
                            } else {
                                showMessage(object.optString("msg"));
                            }
                        }
                    }
                }, magazine.getWid(), new Gson().toJson(magazine), sadmin);
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SAVE_CLASSIC:
                loadingDialog.dismiss();
                // The magazine is rebuilt from the server reply, and the loading dialog is swapped
                // for a refresh notice before the page reloads from the path set in onCreate.
                magazine = new ClassicXB((JSONObject) msg.obj);
                loadingDialog.show("刷新...");
                loadWebview();
                break;
            case UPLOAD_FREE:
                // The uploaded image URL from selectFree is registered on the server and shown as
                // a new tile.
                saveBgFree((String) msg.obj);
                break;
            case UPLOAD_AUDIO:
                // Stores the compressed audio URL from covertAudio and saves, which reloads the
                // page.
                magazine.setMusic((String) msg.obj);
                updatePreview();
                break;
        }
    }

    /**
     * Registers an uploaded image as one of the user's backgrounds. On success it appends a 160x
     * thumbnail tile and applies the image at once. bgClick removes the thumbnail query and the
     * base prefix again.
     */
    private void saveBgFree(final String bgimg) {
        loadingDialog.show("上传中...");
        HttpClient.getInstance().saveBgImage(
                new DefaultObserver<JSONObject>(ClassicPreview.this) {
                    @Override
                    public void onNext(JSONObject object) {
                        if (check(object)) {
                            if (object.optInt("code") == Constants.SUCCESS) {
                                JSONArray array = new JSONArray();
                                array.put(QiniuUtils.getInstance().getFullImage(bgimg)
                                        + "?imageMogr2/thumbnail/160x");
                                bindFreeView(array);
                                bgClick(QiniuUtils.getInstance().getFullImage(bgimg)
                                        + "?imageMogr2/thumbnail/160x", CTYPE_FREE);
                            } else {
                                showMessage(object.optString("msg"));
                            }
                        }
                    }
                }, bgimg);
    }

    /**
     * Rebuilds the template strip with 60x114 dp tiles. Each tile opens the style popup for its
     * tpid, and a final tile removes the template.
     */
    private void bindTpView(JSONArray array) {
        tpView.removeAllViews();
        // System.gc is only a request to the runtime, made after the old tiles are dropped.
        System.gc();
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                PhoneUtils.dp2px(this, 60), PhoneUtils.dp2px(this, 114));
        lp.gravity = Gravity.CENTER;
        // setMargins takes pixels, so these margins do not scale with screen density, while the
        // tile size does.
        lp.setMargins(10, 5, 10, 5);
        for (int i = 0; i < array.length(); i++) {
            final JSONObject style = array.optJSONObject(i);
            ImageView imageview = new ImageView(this);
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageUtils.displayImage(style.optString("cover"),
                    imageview);
            imageview.setLayoutParams(lp);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStylePopup(style.optString("tpid"));
                }
            });
            tpView.addView(imageview);
            tpView.invalidate();
        }

        // 不使用风格
        setNoneStyle(lp);
    }

    /**
     * The last tile clears tpid and saves, which shows the page without a template. It shares the
     * layout params of the other tiles.
     */
    private void setNoneStyle(final LinearLayout.LayoutParams lp) {
        ImageView imageview = new ImageView(this);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        imageview.setImageResource(R.mipmap.whiteshu);
        imageview.setLayoutParams(lp);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                magazine.setTpid("");
                updatePreview();
            }
        });
        tpView.addView(imageview);
        tpView.invalidate();
    }

    /**
     * Sets the tile size in dp from the category: subject and layer 57x101, classic 90x90, fashion
     * and free 50x101, anything else 100x100. It then clears the strip and adds one tile per URL.
     */
    private void bindBgView(JSONArray images, final int ctype) {
        bgView.removeAllViews();
        System.gc();
        int width = 100;
        int high = 100;
        if (ctype == CTYPE_SUBJECT || ctype == CTYPE_LAYER) {
            width = 57;
            high = 101;
        } else if (ctype == CTYPE_CLASSIC) {
            width = 90;
            high = 90;
        } else if (ctype == CTYPE_FASHION || ctype == CTYPE_FREE) {
            width = 50;
            high = 101;
        }
        int widthPx = PhoneUtils.dp2px(this, width);
        int heightPx = PhoneUtils.dp2px(this, high);
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthPx, heightPx);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(5, 5, 5, 5);

        // Fashion adds a leading tile with an empty URL. addImage turns that into the
        // add-background button.
        if (ctype == CTYPE_FASHION) {
            addImage("", lp, ctype);
        }
        for (int i = 0; i < images.length(); i++) {
            // Free tiles use the inflated layout that has a delete button and take no layout
            // params from here. All other categories get plain image tiles.
            if (ctype == CTYPE_FASHION || ctype == CTYPE_FREE) {
                if (ctype == CTYPE_FREE) {
                    addImage(images.optString(i));
                } else {
                    addImage(images.optString(i), lp, ctype);
                }
            } else {
                addImage(images.optString(i), lp, ctype);
            }
        }
    }

    /**
     * Appends deletable tiles without clearing the strip. A null or empty list does nothing.
     */
    private void bindFreeView(JSONArray bgimgs) {
        if (bgimgs == null || bgimgs.length() == 0) {
            return;
        }
        for (int i = 0; i < bgimgs.length(); i++) {
            addImage(bgimgs.optString(i));
        }
    }

    /**
     * Builds a user-upload tile: the delete icon calls deleteFree with this tile's view, and
     * tapping the image applies it as a free background.
     */
    private void addImage(final String surl) {
        final View imageview = LayoutInflater.from(ClassicPreview.this)
                .inflate(R.layout.imageitem2, null);
        ImageView iv = imageview.findViewById(
                R.id.selected_image);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ((ImageView) imageview.findViewById(
                R.id.image_delete))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFree(surl, imageview);
                    }
                });
        ImageUtils.displayImage(surl, iv);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgClick(surl, CTYPE_FREE);
            }
        });
        bgView.addView(imageview);
        bgView.invalidate();
    }

    private void deleteFree(String surl, final View imageview) {
        loadingDialog.show("删除中...");
        // The query is stripped before the delete request, so
        // ".../x.jpg?imageMogr2/thumbnail/160x" is sent as ".../x.jpg". The tile is removed only
        // after the server reports success.
        final String img = (surl.indexOf("?") != -1) ? surl.substring(0,
                surl.indexOf("?")) : surl;
        HttpClient.getInstance().deleteBgImage(
                new DefaultObserver<JSONObject>(ClassicPreview.this) {
                    @Override
                    public void onNext(JSONObject object) {
                        if (check(object)) {
                            if (object.optInt("code") == Constants.SUCCESS) {
                                bgView.removeView(imageview);
                                bgView.invalidate();
                            } else {
                                showMessage(object.optString("msg"));
                            }
                        }
                    }
                }, img);
    }

    /**
     * Builds a plain tile. An empty URL shows the add icon. Tapping it lets role codes 10 and 20
     * pick a picture and sends other users to AuthEditActivity. Any other URL applies its
     * background through bgClick.
     */
    private void addImage(final String surl, final LinearLayout.LayoutParams lp,
                          final int ctype) {
        ImageView imageview = new ImageView(this);
        imageview.setScaleType(ImageView.ScaleType.FIT_XY);
        if (StringUtils.isEmpty(surl)) {
            imageview.setImageResource(R.mipmap.whiteadd);
        } else {
            ImageUtils.displayImage(surl, imageview);
        }
        imageview.setLayoutParams(lp);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(surl)) {
                    if ("10".equalsIgnoreCase(getLoginUser().getRole()) ||
                            "20".equalsIgnoreCase(getLoginUser().getRole())) {
                        showToast("请选择自定义背景图");
                        selectFree();
                    } else {
                        showToast("请通过VIP认证后使用此功能");
                        startActivity(new Intent(ClassicPreview.this, AuthEditActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                } else {
                    bgClick(surl, ctype);
                }
            }
        });
        bgView.addView(imageview);
        bgView.invalidate();
    }

    private void selectFree() {
        // A new helper is created on each pick and kept in the field, so onActivityResult can pass
        // the picker results to it.
        pictureUtils = new PictureUtils(this);
        pictureUtils.selectPicture(new PictureCallback(640, 1352) {
            @Override
            public void onSuccess(String key) {
                // The uploaded key becomes a full image URL and goes to handlerMessage as
                // UPLOAD_FREE, which calls saveBgFree.
                getHandler().sendMessage(
                        getHandler().obtainMessage(UPLOAD_FREE,
                                QiniuUtils.getInstance().getFullImage(key)));
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }
        }, null);
    }

    private void bgClick(String surl, int ctype) {
        String bgsubfix = surl.substring(base.length());
        String bgimg = ((surl.indexOf("?") != -1) ? surl.substring(base
                .length(), surl.indexOf("?")) : bgsubfix);

        magazine.setBgimg(bgimg);
        // Layer backgrounds are not saved yet; the colour popup opens, and selectColor adds the
        // colour and saves.
        if (ctype == CTYPE_LAYER) {
            showLayerColor();
        } else if (ctype == CTYPE_FASHION || ctype == CTYPE_FREE) {
            String hstyle = magazine.getHstyle();
            // Fashion and free backgrounds need centred headings. An empty hstyle gets the
            // default, and an existing one without "center" has every "left" and "right" rewritten
            // to "center".
            if (StringUtils.isEmpty(hstyle)) {
                magazine.setHstyle("font-size:22px;color:#333000;text-align:center;");
            } else if (hstyle.indexOf("center") == -1) {
                hstyle = hstyle.replaceAll("left", "center").replaceAll("right", "center");
                magazine.setHstyle(hstyle);
            }
            updatePreview();
        } else if (ctype == CTYPE_CLASSIC) {
            // Classic backgrounds always reset hstyle to the default centred style, whatever it
            // was before.
            magazine.setHstyle("font-size:22px;color:#333000;text-align:center;");
            updatePreview();
        } else {
            updatePreview();
        }
    }

    /**
     * Public entry that repeats the publish request.
     */
    public void updateMobile() {
        publishStatus();
    }

    @Override
    protected void backClick() {
        // Hands the current magazine back to the caller with RESULT_OK, so the caller receives the
        // latest saved or edited copy.
        Intent intent = new Intent();
        intent.putExtra("magazine", magazine);
        setResult(Activity.RESULT_OK, intent);
        ClassicPreview.this.finish();
    }
}
