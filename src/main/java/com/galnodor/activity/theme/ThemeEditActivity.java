/*
 * Edits an album of pages and publishes it. Startup loads the album from intent extras, or fetches
 * it by wid and builds it in the GALNODOR_DETAIL handler. The current page (mPageData) is shown in
 * a PageViewFragment, and each edit changes that page and marks draft. Publishing runs in order:
 * publishDraft and check gather pictures and require a title; batchUpload uploads local files on a
 * background thread and posts EVENT_UPLOADNOTIFY. At 100 percent, showPage either offers to retry
 * leftover local images or calls saveAlbum, whose reply arrives as EVENT_PUBDRAFT and opens the
 * preview. Background threads reach the UI only through handler messages, and upflag and flag keep
 * the upload and thumbnail runs from starting twice.
 */
package com.galnodor.activity.theme;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.activity.browser.AlbumPreview;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.popup.MagazineMenuPopup;
import com.galnodor.activity.theme.fragment.PageSortFragment;
import com.galnodor.activity.theme.fragment.PageViewFragment;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.album.AlbumXB;
import com.galnodor.beans.magazine.album.MultiPageData;
import com.galnodor.beans.magazine.album.Page;
import com.galnodor.beans.magazine.album.PageData;
import com.galnodor.beans.magazine.album.PictureData;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * 相册编辑页面
 *
 */
public class ThemeEditActivity extends BaseActivity {

    /**
     * Static handle to the activity, assigned in onCreate after the views exist, so it refers to
     * the most recently created instance.
     */
    public static ThemeEditActivity instance;
    //页面改变结果
    public static final int RESULT_MUSIC_SELECTED = 1001;
    /**
     * Request code for ThemeSettingActivity, which check opens when the title or summary is
     * missing; a RESULT_OK answer replaces the album and resumes publishDraft.
     */
    public static final int RESULT_INFO_SETTING = 2003;
    /**
     * Request code for ThemeSelectActivity; its result adds one page and makes it current.
     */
    final int REQUEST_ADD_PAGE = 1000;
    /**
     * Set by each selectPicture call and read by request codes 300, 200 and 100 and by
     * uploadPicture. Its width and height serve as the crop size, and onSuccess receives the
     * uploaded URL.
     */
    private PictureCallback callback;
    //属性变量定义
    private AlbumXB magazine;
    /**
     * The page on screen; EVENT_ADDEFFECT, EVENT_SETBG and EVENT_MULTPICTURE change it, and the
     * title shows its index.
     */
    private Page mPageData;

    private RelativeLayout rly_page_bottom;
    private ImageView img_menu;

    private TextView txt_page_title;

    private PageViewFragment pvFragment;
    private RelativeLayout rl_page_sort;
    private MagazineMenuPopup pop_menu;

    /**
     * Payload of EVENT_GENERATESORT: the page to bring on screen so it gets a thumbnail, and a
     * percent that is 0 only for the first page, which triggers the waiting toast.
     */
    public class GenerateSort {
        public Page page;
        public int percent;
    }

    /**
     * Upload progress dialog; EVENT_UPLOADNOTIFY updates it only while it is non-null and drops it
     * at 100.
     */
    private ProgressDialog pBar;
    /**
     * Result of the last upload, "success" or "failed", or null while waiting or after a timeout.
     */
    private String upstatus = "";
    private TokenBean upload_token;
    /**
     * Every picture of every page, page by page, rebuilt by loadPictureList in check; batchUpload
     * and showPage walk this list.
     */
    private List<PictureData> pictures = new ArrayList<>();
    private static final int EVENT_UPLOADNOTIFY = 40000;
    private static final int EVENT_PUBDRAFT = 10001;

    public static final int EVENT_ADDEFFECT = 10002;
    final int RESULT_PICTURE_SELECTED = 2002;
    public static final int EVENT_SETBG = 10004;
    public static final int EVENT_REFRESHVIEW = 10005;
    public static final int EVENT_REFRESHTITLE = 10006;
    public static final int EVENT_GENERATESORT = 10007;
    public static final int EVENT_SHOWSORT = 10008;
    public static final int EVENT_MULTPICTURE = 10009;
    public static final int GALNODOR_DETAIL = 10010;
    /**
     * True while the thumbnail thread started by initPageCover runs; EVENT_SHOWSORT clears it, and
     * initPageCover refuses a second run until then.
     */
    private boolean flag = false;

    /**
     * Set once getIntentData succeeds, so onCreate and getIntentData skip loading again.
     */
    private boolean initflag = false;
    /**
     * Set true after each edit to the album or a page.
     */
    public boolean draft = true;
    private Resources res;

    /**
     * Request code for the AlbumPreview opened after a successful save.
     */
    final int RESULT_PREVIEW_WEBPAGE = 1306;

    /**
     * Launch mode from the extras: "multipage", "singlepage" or anything else, which means an
     * existing album or a wid.
     */
    String from = "";
    /**
     * Server id of the album to fetch; when it is set, an empty album is not yet a reason to open
     * the add-page screen.
     */
    String wid = "";

    /**
     * True from publishDraft until showPage handles the end of the upload; it blocks a second
     * publish and tells showPage to save.
     */
    boolean upflag = false;
    boolean changed = false;

    /**
     * The leftover-images dialog built in showPage, kept so its cancel button can dismiss it.
     */
    AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and ButterKnife binding come first because initView and the @OnClick handlers
        // need the views.
        setContentView(R.layout.activity_magazine_edit);
        ButterKnife.bind(this);
        // 已初始化过则不再重复初始化
        if (initflag)
            return;

        // Kept for setViewTitleText, which formats the page title from a string resource.
        res = getResources();
        // initView must run before getIntentData, because the multipage path calls showPage, which
        // touches txt_page_title.
        initBase();
        initView();

        instance = this;
        // A false result means the extras were unusable; the activity closes.
        if (getIntentData() == false) {
            finish();
        } else {
            flag = false;
            initflag = true;
        }

        // A new album with no pages and no wid to fetch goes straight to page selection, so the
        // editor never sits empty.
        if (magazine.getPages().size() == 0 && StringUtils.isEmpty(wid))
            setToAddPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches the page fragment on each resume; the same pvFragment is reused once created.
        initPageView();
        // If the sort panel was open, a fresh sort fragment is attached so the panel is not left
        // blank.
        if (rl_page_sort.getVisibility() == View.VISIBLE) showPageSortView();
        setViewTitleText();
    }

    private boolean getIntentData() {
        boolean result = false;
        try {

            // Repeat calls keep the album already loaded.
            if (initflag) return true;

            // Each launch mode fills this fresh album; any exception below is caught and turns
            // into a toast and a false result.
            magazine = new AlbumXB();
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getExtras();
                from = bundle.getString("from");
                // Template pages plus background music; a "share_list" of local paths fills their
                // pictures.
                if ("multipage".equalsIgnoreCase(from)) {
                    MultiPageData multiPageData = (MultiPageData) bundle.getSerializable("multipage");
                    if (multiPageData != null) {
                        magazine.setMusic(multiPageData.bgmusic);
                        for (int i = 0; i < multiPageData.pageDataList.size(); i++)
                            magazine.addPage(multiPageData.pageDataList.get(i));

                        // The paths are handed out in page order. Example: pages with 2 and 3
                        // pictures and 4 paths give page 0 paths 1 and 2 and page 1 paths 3 and 4;
                        // the fifth picture keeps its template URL. Each visited page loses its
                        // thumbnail because its pictures changed.
                        if (bundle.getStringArrayList("share_list") != null) {
                            try {
                                List<String> list = bundle.getStringArrayList("share_list");
                                for (int i = 0; i < magazine.getPages().size(); i++) {
                                    if (list.size() == 0) break;
                                    List<PictureData> pics = magazine.getPages().get(i).getPicture();
                                    for (int j = 0; j < pics.size(); j++) {
                                        if (list.size() == 0) break;
                                        pics.get(j).url = list.remove(0);
                                    }
                                    // 本地选图，清空缩略图
                                    magazine.getPages().get(i).setThumbnail(null);
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                            // upflag is false here, so showPage only shows page 0 and sets the
                            // title.
                            showPage();

                        } else {
                            // Without local pictures the first template page becomes current; an
                            // empty page list throws here, and the outer catch turns that into a
                            // false result.
                            mPageData = magazine.getPages().get(0);
                        }

                    } else {

                        // Multipage mode without data goes to page selection instead.
                        setToAddPage();
                    }

                } else if ("singlepage".equalsIgnoreCase(from)) {
                    // A single template page becomes the whole album.
                    PageData pageData = (PageData) bundle.getSerializable("page");
                    if (pageData != null) {
                        mPageData = magazine.addPage(pageData);
                    }

                } else {
                    // This local variable shadows the field, so the copies below write through
                    // this.magazine.
                    AlbumXB magazine = (AlbumXB) bundle.getSerializable("magazine");
                    if (magazine == null) {
                        wid = bundle.getString("wid");
                        if (StringUtils.isEmpty(wid)) {
                            DialogUtils.showShortToast(this, "未传递必须参数");
                            return false;
                        } else {
                            getGalnodorData(wid);
                            // This returns before the album has loaded. The data arrives as
                            // GALNODOR_DETAIL, which builds the album and calls showPage.
                            return true;
                        }
                    } else {
                        this.magazine.setCover(magazine.getCover());
                        this.magazine.setTitle(magazine.getTitle());
                        this.magazine.setMusic(magazine.getMusic());
                        this.magazine.setWid(magazine.getWid());
                        for (int i = 0; i < magazine.getPages().size(); i++) {
                            Page page = magazine.getPages().get(i);
                            // Thumbnails are cleared so sorting builds them again for this album.
                            page.setThumbnail(null);
                            this.magazine.addPage(page);
                        }
                        // The first page of the copied album becomes the page on screen.
                        mPageData = this.magazine.getPages().get(0);
                    }
                }
            }
            result = true;
        } catch (Exception ex) {
            DialogUtils.showShortToast(this, "参数获取错误");
            result = false;
        }
        return result;
    }


    private void getGalnodorData(String wid) {
        // Success posts the reply to the handler; a failure code shows the server's msg.
        HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                if (check(data)) {
                    if (data.optInt("code") == Constants.SUCCESS) {
                        // The reply is handed to the handler, which builds the album from it.
                        getHandler().sendMessage(getHandler().obtainMessage(GALNODOR_DETAIL, data.optJSONObject("reply")));
                    } else {
                        showMessage(data.optString("msg"));
                    }
                }
            }
        }, wid);
    }

    /**
     * A non-cancelable horizontal bar from 0 to 100; EVENT_UPLOADNOTIFY moves it and closes it.
     */
    private void showProgress() {
        pBar = new ProgressDialog(this);
        pBar.setCancelable(false);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setTitle("进度提示");
        pBar.setMessage("图片上传中请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pBar.show();
    }

    private void batchUpload() {
        // A fresh token is taken for each run; its base prefix forms the uploaded URLs.
        upload_token = QiniuUtils.getInstance().getImageToken();
        // The title is hidden during upload; showPage shows it again when the run ends.
        txt_page_title.setVisibility(View.GONE);
        showProgress();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cover counts as one extra item. Example: 3 pictures give step 25; the cover
                // reports 25, pictures 1 to 3 report 25, 50 and 75, then the final message sends
                // 100.
                float step = 100 / (float) (pictures.size() + 1);
                // Only paths without the http prefix are uploaded; skipped items send no progress,
                // so the bar can jump.
                if (!magazine.getCover().startsWith("http")) {
                    uploadCover(magazine.getCover(), step);
                }
                for (int i = 0; i < pictures.size(); i++) {
                    PictureData picture = pictures.get(i);
                    if (!picture.url.startsWith("http")) {
                        // Uploads run one after another, because uploadFile blocks until its reply
                        // or its timeout.
                        uploadFile(picture, i, step);
                    }
                }
                // 100 is always sent last from this one thread, and it is what ends the run
                // through showPage.
                getHandler().sendMessage(getHandler().obtainMessage(EVENT_UPLOADNOTIFY, 100));
            }
        }).start();
    }

    private void uploadFile(PictureData picture, int index, float step) {
        try {
            long time = System.currentTimeMillis();
            // Each upload reports into a status of its own, which the wait loop reads, so a reply
            // that comes after an earlier file's wait has ended is not read as this file's result.
            // upstatus takes that status once the wait ends.
            upstatus = null;
            final AtomicReference<String> status = new AtomicReference<>(null);
            // Random object name: a UUID with its dashes removed, plus ".jpg".
            String name = UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
            UploadManager uploadManager = new UploadManager();
            // The picture's w and h are scale factors, which getImageBytes turns into the crop
            // size.
            uploadManager.put(getImageBytes(picture.url, picture.w, picture.h), name, upload_token.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        status.set("success");
                    } else {
                        status.set("failed");
                    }
                }

            }, null);
            // Polls every 50 ms for up to 10 seconds; this runs on the upload thread, so the sleep
            // does not block the UI.
            while (System.currentTimeMillis() - time < 10 * 1000 && status.get() == null) {
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }
            upstatus = status.get();
            if ("success".equalsIgnoreCase(upstatus)) {
                // Only a successful upload swaps the local path for the remote URL; after a
                // failure or timeout the local path stays, and showPage counts it as not uploaded.
                picture.url = upload_token.getBase() + name;
            }
            System.gc();

            // Cumulative progress: picture index i reports round((i + 1) * step).
            getHandler().sendMessage(getHandler().obtainMessage(EVENT_UPLOADNOTIFY, Math.round((index + 1) * step)));

        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("图片上传失败(" + picture.url + ")");
        }
    }

    private void uploadCover(String cover, float step) {
        try {
            long time = System.currentTimeMillis();
            upstatus = null;
            final AtomicReference<String> status = new AtomicReference<>(null);
            String name = UUID.randomUUID().toString().trim().replaceAll("-", "") + ".jpg";
            UploadManager uploadManager = new UploadManager();
            // The cover is cut to 640 x 1138 and gets up to 30 seconds instead of 10.
            uploadManager.put(cutImage(cover, 640, 1138), name, upload_token.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        status.set("success");
                    } else {
                        status.set("failed");
                    }
                }

            }, null);
            while (System.currentTimeMillis() - time < 30 * 1000 && status.get() == null) {
                try {
                    Thread.sleep(50);
                } catch (Exception ex) {
                }
            }
            upstatus = status.get();
            if ("success".equalsIgnoreCase(upstatus)) {
                // On success the album's cover becomes the remote URL; otherwise it keeps the
                // local path.
                magazine.setCover(upload_token.getBase() + name);
            }
            System.gc();
            // The cover reports one step's share, round(step).
            getHandler().sendMessage(getHandler().obtainMessage(EVENT_UPLOADNOTIFY, Math.round(step)));
        } catch (Exception ex) {
            ex.printStackTrace();
            showToast("图片上传失败(" + cover + ")");
        }
    }

    /**
     * Scales a 640 x 1008 base by the page's factors; a factor that is missing or unparsable
     * leaves that side at 640. Example: "0.5" and "0.5" give 320 x 504.
     */
    private byte[] getImageBytes(String path, String widthscale, String heightscale) {
        int width = 640, height = 640;
        try {
            width = (int) Math.round(640 * Double.parseDouble(widthscale));
        } catch (Exception ex) {
        }
        try {
            height = (int) Math.round(1008 * Double.parseDouble(heightscale));
        } catch (Exception ex) {
        }
        return cutImage(path, width, height);
    }

    /**
     * Crops the file to the width:height aspect and returns it encoded at quality 90; the crop is
     * not resized to the target size.
     */
    private byte[] cutImage(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        // Bounds-only decode: it reads the image size without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int imgwidth = opts.outWidth;
        int imgheight = opts.outHeight;
        // Integer division, so both ratios are floors; the smaller one becomes the sample size,
        // which keeps the decoded image at least the target size on the side it is cut along.
        int widthratio = Math.round(imgwidth / width);
        int heightratio = Math.round(imgheight / height);
        int ratio = 1;
        if (widthratio <= heightratio) ratio = widthratio;
        else ratio = heightratio;

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = ratio;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        Bitmap retBitmap;
        // When the width ratio is the smaller one, the full width is kept and the height is cut to
        // the aspect. The crop starts a quarter of the excess from the top. Example: a 640 x 2000
        // image for 640 x 1008 gives h 1008 and a crop that starts at y 248.
        if (widthratio <= heightratio) {
            int w = bitmap.getWidth();
            int h = Math.round((float) height / width * bitmap.getWidth());
            int tmph = (bitmap.getHeight() - h) / 4;
            if (tmph < 0) tmph = 0;
            // The clamps keep the crop inside the bitmap when it is shorter or narrower than the
            // aspect needs.
            if (tmph + h > bitmap.getHeight())
                h = bitmap.getHeight() - tmph;
            retBitmap = Bitmap.createBitmap(bitmap, 0, tmph, w, h, null, true);
        } else {
            // Otherwise the full height is kept and the width is cut and centered. Example: a 1280
            // x 1280 image for 640 x 1138 gives ratio 1, w round(640 / 1138 * 1280) = 720 and an x
            // offset of 280.
            int w = Math.round((float) width / height * bitmap.getHeight());
            int h = bitmap.getHeight();
            int tmpw = (bitmap.getWidth() - w) / 2;
            if (tmpw < 0) tmpw = 0;
            if (tmpw + w > bitmap.getWidth())
                w = bitmap.getWidth() - tmpw;
            retBitmap = Bitmap.createBitmap(bitmap, tmpw, 0, w, h, null, true);
        }
        byte[] bytes = ImageUtils.bitmap2Bytes(retBitmap, 90);
        // Both bitmaps are recycled because this runs once per picture in a loop; the isRecycled
        // checks skip one already recycled, as when both names point at one object.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        if (retBitmap != null && !retBitmap.isRecycled()) {
            retBitmap.recycle();
        }
        return bytes;
    }

    private void loadPictureList(AlbumXB magazine) {
        // Cleared first so repeat publishes do not pile up duplicates; pages with no pictures add
        // nothing.
        pictures.clear();
        for (int i = 0; i < magazine.getPages().size(); i++) {
            List<PictureData> pd = magazine.getPages().get(i).getPicture();
            if (pd != null && pd.size() > 0) {
                pictures.addAll(pd);
            }
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The preview menu does not open the preview directly; it starts the upload and save
        // chain, which ends in EVENT_PUBDRAFT.
        setMenu("预览", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (magazine.getPages() == null || magazine.getPages().size() == 0) {
                    DialogUtils.showShortToast(ThemeEditActivity.this, "当前相册页面空");
                    return;
                }
                // 上传图片并保存相册后进入预览
                publishDraft();
            }
        });
        img_menu = (ImageView) findViewById(R.id.magazine_edit_menu);
        txt_page_title = (TextView) findViewById(R.id.title_txt);
        rly_page_bottom = (RelativeLayout) findViewById(R.id.magazine_edit_bottom);
        rl_page_sort = (RelativeLayout) findViewById(R.id.rl_fragment_pagesortview);
    }

    private void initPageView(){
        // Nothing to show until a page exists, for example while the wid fetch is pending or
        // before the first page is added.
        if(mPageData==null)
            return;

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is created once from the first page; later page changes reach it through
        // setPage and handler messages.
        if(pvFragment==null)
            pvFragment = PageViewFragment.getInstance(mPageData);
        ft.replace(R.id.rl_fragment_pageview, pvFragment);
        // Allows state loss because this also runs from handler paths, which may come after the
        // activity's state is saved.
        ft.commitAllowingStateLoss();
    }

    public void showPageSortView(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A new sort fragment on each call, so it reads the current page list.
        ft.replace(R.id.rl_fragment_pagesortview, new PageSortFragment());
        ft.commitAllowingStateLoss();
        // Puts the page view into sort mode next to the sort list.
        pvFragment.setSortMode(true);
    }

    @OnClick({R.id.magazine_edit_insert, R.id.magazine_edit_sort, R.id.magazine_edit_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.magazine_edit_insert://添加

                setToAddPage();

                break;
            case R.id.magazine_edit_sort://排序
                if (magazine.getPages() != null && magazine.getPages().size() != 0) {
                    if (rl_page_sort.getVisibility() == View.GONE) {
                        //此处，需要处理下封面的生成工作了

                        if (initPageCover()) {
                            rl_page_sort.setVisibility(View.VISIBLE);
                            showPageSortView();
                            // isObserver is set before REFRESH_VIEW is posted to the fragment.
                            pvFragment.isObserver = true;
                            pvFragment.getHandler().sendEmptyMessage(PageViewFragment.REFRESH_VIEW);
                        }
                    } else {
                        // A second press closes the panel and takes the page view out of sort
                        // mode.
                        rl_page_sort.setVisibility(View.GONE);
                        pvFragment.setSortMode(false);
                        pvFragment.isObserver = true;
                        pvFragment.getHandler().sendEmptyMessage(PageViewFragment.REFRESH_VIEW);
                    }

                } else {
                    showToast("当前页面列表空");
                }
                break;
            case R.id.magazine_edit_menu:

                if (magazine.getPages() != null && magazine.getPages().size() != 0) {

                    // Opening the menu first closes the sort panel, if it is open, so the two are
                    // not shown together.
                    if (rl_page_sort.getVisibility() == View.VISIBLE) {
                        rl_page_sort.setVisibility(View.GONE);
                        pvFragment.setSortMode(false);
                        pvFragment.isObserver = true;
                        pvFragment.getHandler().sendEmptyMessage(PageViewFragment.REFRESH_VIEW);
                    }

                    // The popup is built once; its dismiss listener turns the menu icon back to
                    // its normal state.
                    if (pop_menu == null) {
                        pop_menu = new MagazineMenuPopup(this, img_menu);
                        pop_menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                img_menu.setImageResource(R.drawable.album_menu);
                            }
                        });
                    }
                    img_menu.setImageResource(R.drawable.album_menu_click);
                    // Shown above the bottom bar, with a 2 pixel gap.
                    pop_menu.show(PopupWindow.INPUT_METHOD_NEEDED, rly_page_bottom.getHeight() + 2);
                } else {
                    showToast("当前页面列表空");
                }
                break;
        }
    }

    private boolean initPageCover() {
        // A thumbnail run is already in progress; the sort view will open when it ends.
        if (flag == true)
            return false;
        final List<Page> pages = new ArrayList<Page>();
        for (int i = 0; i < magazine.getPages().size(); i++) {
            if (StringUtils.isEmpty(magazine.getPages().get(i).getThumbnail())) {
                pages.add(magazine.getPages().get(i));
            }
        }
        if (pages.size() > 0) {
            flag = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Integer share per page. Example: 3 pages give step 33 and percents 0, 33 and
                    // 100, because the last page always gets 100.
                    int step = 100 / pages.size();
                    Page page = null;
                    for (int i = 0; i < pages.size(); i++) {
                        long starttime = System.currentTimeMillis();
                        GenerateSort gs = new GenerateSort();
                        gs.page = pages.get(i);
                        if (i == pages.size() - 1)
                            gs.percent = 100;
                        else
                            gs.percent = i * step;
                        // Before sending the next page, waits until the previous one has a
                        // thumbnail or 10 seconds pass. On the first pass page is null, so there
                        // is no wait.
                        while (System.currentTimeMillis() - starttime < 10 * 1000 && page != null && StringUtils.isEmpty(page.getThumbnail())) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception ex) {
                            }
                        }
                        // The handler makes this page current and refreshes the view, so pages
                        // appear one at a time.
                        getHandler().sendMessage(getHandler().obtainMessage(EVENT_GENERATESORT, gs));
                        page = gs.page;
                    }

                    long starttime = System.currentTimeMillis();
                    // After the last page is sent, this waits up to 10 seconds for its thumbnail
                    // before opening the sort view, which opens even if the thumbnail is late.
                    while (System.currentTimeMillis() - starttime < 10 * 1000) {
                        if (StringUtils.isEmpty(pages.get(pages.size() - 1).getThumbnail())) {
                            try {
                                Thread.sleep(500);
                            } catch (Exception ex) {
                            }
                        } else {
                            break;
                        }
                    }
                    getHandler().sendEmptyMessage(EVENT_SHOWSORT);

                }
            }).start();

            // False tells the caller not to open the sort panel now.
            return false;
        }
        return true;

    }

    private void setToAddPage() {
        Intent intent = new Intent(this, ThemeSelectActivity.class);
        Bundle bundle = new Bundle();
        // SHOW_SINGLE asks for one page, which returns under REQUEST_ADD_PAGE.
        bundle.putInt("showtype", ThemeSelectActivity.SHOW_SINGLE);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_ADD_PAGE);
    }

    private void selectMultPicture(Page page) {
        Intent intent = new Intent(this, MultPictureActivity.class);
        Bundle bundle = new Bundle();
        // The current page goes out as "mpage"; the edited page returns as "page" under
        // RESULT_PICTURE_SELECTED and is stored at its own index.
        bundle.putSerializable("mpage", page);
        intent.putExtras(bundle);
        startActivityForResult(intent, RESULT_PICTURE_SELECTED);
    }

    /**
     * 图片选择
     *
     * @param pictureData 图片信息
     * @param picture     图片View
     * @param options     展示option
     * @param width       图片展示的宽度
     * @param height      图片展示的高度
     */
    public void selectPicture(final PictureData pictureData, ImageView picture, final DisplayImageOptions options, int width, int height) {

        /**
         * 回调函数，onSuccess主要用于展示选择好的图片
         */
        callback = new PictureCallback(width, height) {

            /**
             *  图片选择成功后展示出来逻辑处理
             * @param url 图片地址
             */
            @Override
            public void onSuccess(final String url) {
                // Flow: the picker (request 300), then the crop (request 100), then uploadPicture,
                // which calls onSuccess with the remote URL. Each call replaces callback, so only
                // the latest selection gets the result.
                if (!StringUtils.isEmpty(url)) {
                    if (pictureData != null) {
                        pictureData.url = url;
                        if (pvFragment != null)
                            pvFragment.getHandler().sendEmptyMessageDelayed(PageViewFragment.GET_SORT_BITMAP, 500);//延迟500毫秒处理
                    }
                    // Remote images get a size suffix for the display size; local paths are shown
                    // through the file scheme and decoded at that size.
                    if (!StringUtils.isEmpty(url) && url.startsWith("http")) {
                        //http图切图
                        String imageurl = url + ImageUtils.getCustomImageUrl(width, height);
                        ImageLoader.getInstance().displayImage(imageurl, picture, options);
                    } else {
                        String imageurl = "file://" + url;
                        ImageLoader.getInstance().displayImage(imageurl, picture, new ImageSize(width, height));
                    }
                    draft = true;
                }
            }

            @Override
            public void onFailed(String message) {
                showToast(message);
            }

        };

        //跳转相册选择界面

        Intent intent = new Intent(this, PictureSelect.class);
        Bundle bundle = new Bundle();
        // Exactly one image is picked; only the first path of the result is used.
        bundle.putInt("min_counts", 1);
        bundle.putInt("max_counts", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 300);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 结果处理
     *
     * @param requestCode 请求编码
     * @param resultCode  结果编码
     * @param intent      返回的数据集合
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_ADD_PAGE://增加页
                // The result code is not checked; a null intent ends the case without a change.
                if (intent != null) {//增加页

                    PageData page = (PageData) intent.getSerializableExtra("page");
                    if (page != null) {
                        // addPage returns the added page, which becomes the page on screen.
                        mPageData = magazine.addPage(page);
                        getHandler().sendEmptyMessage(EVENT_REFRESHVIEW);
                        draft = true;
                    } else {
                        showToast("单页数据空");
                    }
                }
                break;
            case RESULT_MUSIC_SELECTED:
                if (resultCode != RESULT_OK || intent == null) return;

                magazine.setMusic(intent.getStringExtra("music"));
                magazine.setMusicinfo(intent.getStringExtra("musicinfo"));
                // A music choice made here turns off "automusic".
                magazine.setAutomusic("no");
                break;
            case RESULT_PICTURE_SELECTED://多图选择结果
                if (intent != null && intent.getExtras() != null) {
                    Page page = (Page) intent.getExtras().getSerializable("page");
                    if (page != null) {
                        // The returned page replaces the page at its own index, and the current
                        // page is read back from the album.
                        magazine.setPage(page.getIndex(), page);
                        setPageData(page);
                        mPageData = magazine.getPage(page.getIndex());
                        getHandler().sendEmptyMessage(EVENT_REFRESHVIEW);
                        draft = true;
                    }
                }
                break;
            case RESULT_INFO_SETTING:
                if (resultCode != RESULT_OK) return;
                // Replaces the album with the edited copy and resumes publishing, which check
                // interrupted to ask for the title and summary.
                if (intent.getSerializableExtra("magazine") != null) {
                    magazine = (AlbumXB) intent.getSerializableExtra("magazine");
                    publishDraft();
                }
                break;

            case 300: //本地图库选择结果，选好后进入裁剪

                if (resultCode != RESULT_OK)
                    return;
                //待裁剪的图片存储路径
                if (intent.getExtras() != null && intent.getExtras().getSerializable("share_list") != null) {
                    ArrayList<String> list = (ArrayList<String>) intent.getExtras().getSerializable("share_list");
                    File file = new File(list.get(0));
                    if (callback == null) {
                        DialogUtils.showShortToast(this, "回调处理不能为空");
                    } else {
                        // The callback's display size is passed as both the crop aspect and the
                        // output size; the result comes back as request 100.
                        ImageUtils.startActionCrop(this, 100, Uri.fromFile(file), callback.width, callback.height, callback.width, callback.height);
                    }
                } else {
                    DialogUtils.showShortToast(this, "图片获取失败");

                }
                break;
            case 100://裁剪完成后上传图片
                if (intent == null) return;

                try {
                    // Before Honeycomb the cropped bitmap comes back in the "data" extra; on later
                    // versions it is read from the portrait file that the crop wrote.
                    if (!PhoneUtils.hasHoneycomb()) {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            uploadPicture(UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg",extras.getParcelable("data"));
                        }
                    } else {
                        ImageUtils.scanPhoto(this, ImageUtils.getProtraitPath());

                        String name = UUID.randomUUID().toString().toLowerCase().replaceAll("-", "") + ".jpg";
                        Bitmap bitmap = BitmapFactory.decodeFile(ImageUtils.getProtraitPath());
                        uploadPicture(name,bitmap);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    DialogUtils.showLongToast(this, "图片上传失败(" + ex.getMessage() + ")");
                }
                return;
            case 200:
                if (resultCode != RESULT_OK)
                    return;

                // Prefers the crop URI held by ImageUtils and falls back to the intent's data URI.
                Uri uri = ImageUtils.getCropUri();
                if (uri == null && intent != null) {//没有裁剪地址时使用返回数据中的图片
                    uri = intent.getData();
                }

                if (uri == null) {
                    DialogUtils.showShortToast(this, "图片获取失败");
                    return;
                }
                if (callback == null) {
                    DialogUtils.showShortToast(this, "回调处理不能为空");
                } else {
                    ImageUtils.startActionCrop(this,100,uri, callback.width, callback.height, callback.width, callback.height);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * 图片上传,获取图片token
     */
    private void uploadPicture(String picFileName,Bitmap data) {
        try {
            // A missing or failing token stops here before any dialog is shown.
            upload_token = QiniuUtils.getInstance().getImageToken();
            if (upload_token == null) {
                DialogUtils.showShortToast(this, "TOKEN获取失败");
                return;
            }
        } catch (Exception ex) {
            DialogUtils.showShortToast(this, "TOKEN获取失败(" + ex.getMessage() + ")");
            return;
        }

        if (callback == null) {
            DialogUtils.showShortToast(this, "回调处理不能为空");
            return;
        }

        // This dialog is dismissed in the completion handler on both success and failure.
        loadingDialog.show("处理中...");
        /**
         * 七牛上传文件
         */
        UploadManager uploadManager = new UploadManager();
        uploadManager.put(ImageUtils.bitmap2Bytes(data, 90), picFileName, upload_token.getToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                loadingDialog.dismiss();
                if (!info.isOK()) {
                    DialogUtils.showShortToast(ThemeEditActivity.this, "图片上传失败");
                    return;
                } else {
                    // Only a successful upload reaches the callback, with the token's base prefix
                    // plus the file name.
                    callback.onSuccess(upload_token.getBase() + picFileName);
                    LogUtils.d(null, "upload success(" + picFileName + ")");
                }
            }

        }, null);
    }

    public AlbumXB getMagazine() {
        // Returns the live album object; it is replaced on reloads, so callers should not hold it
        // across them.
        return magazine;
    }

    public Page getPageData() {
        return mPageData;
    }

    public void setPageData(Page pageData) {
        this.mPageData = pageData;
    }

    /**定义一个图片选择的回调
     *
     */
    public abstract class PictureCallback {
        /**
         * Display size of the target ImageView; it is also used as the crop size.
         */
        public int width;//图片展示的宽度
        public int height;//图片展示的高度

        PictureCallback(int width, int height) {
            this.width = width;
            this.height = height;
        }
        /**
         * 图片上传成功回调函数
         *
         * @param url 上传完成后的图片地址
         */
        public abstract void onSuccess(String url);

        /**
         * 图片上传失败后回调函数
         *
         * @param message 失败信息
         */
        public abstract void onFailed(String message);
    }

    private void publishDraft() {
        // A publish is already in progress.
        if(upflag)
            return;
        // check may open the settings screen and return false; RESULT_INFO_SETTING then calls
        // publishDraft again.
        if(!check())
            return;

        // Set before the upload starts, so the showPage that ends the run saves the album.
        upflag = true;
        batchUpload();
    }

    private void saveAlbum() {
        loadingDialog.show("保存中...");
        HttpClient.getInstance().saveAlbum(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject data) {
                if (check(data)) {
                    if (data.optInt("code") == Constants.SUCCESS) {
                        // The reply is posted 500 ms later as EVENT_PUBDRAFT, which replaces
                        // magazine with the server copy before opening the preview.
                        getHandler().sendMessageDelayed(getHandler().obtainMessage(EVENT_PUBDRAFT, data.optJSONObject("reply")), 500);
                    } else {
                        showMessage(data.optString("msg"));
                    }
                }
            }
        }, magazine.getWid(), new Gson().toJson(magazine));
    }

    private boolean check() {
        // Rebuilds the picture list from the current pages before each publish.
        loadPictureList(magazine);
        if (pictures.size() == 0) {
            showToast("请勿使用该无图模板");
            return false;
        }
        // With no cover chosen, the first picture becomes the cover, so it is uploaded with the
        // rest.
        if (StringUtils.isEmpty(magazine.getCover())) {
            magazine.setCover(pictures.get(0).url);
        }
        // Both title and summary are required; the settings screen gets the album and returns it
        // under RESULT_INFO_SETTING.
        if (StringUtils.isEmpty(magazine.getTitle()) || StringUtils.isEmpty(magazine.getInfo())) {
            showToast("请设置标题和摘要");
            Intent intent = new Intent(this, ThemeSettingActivity.class);
            intent.putExtra("magazine", magazine);
            startActivityForResult(intent, RESULT_INFO_SETTING);
            return false;
        }

        return true;
    }

    @Override
    public void handlerMessage(Message msg) {
        switch (msg.what) {

            case GALNODOR_DETAIL:
            {
                try {
                    JSONObject data = (JSONObject) msg.obj;
                    // Builds the album from the server reply; a parse failure closes the editor,
                    // since there is nothing to edit.
                    magazine = new AlbumXB(data);
                    showPage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showToast("数据解析异常(" + ex.getMessage() + ")");
                    finish();
                }
            }
            break;
            case EVENT_ADDEFFECT://增加特效页面响应
                Bundle bundle = (Bundle) msg.obj;

                // The effect values come in a Bundle in msg.obj; setting them resets the page
                // animation to 0.
                mPageData.setTumo(bundle.getString("tumo"));
                mPageData.setFootfg(bundle.getString("footfg"));
                mPageData.setFootbg(bundle.getString("footbg"));
                mPageData.setAnimation(0);
                draft = true;
                break;
            case EVENT_UPLOADNOTIFY:
                // The bar stops at 100, which closes it and hands off to showPage. A null pBar
                // ignores any message that arrives after that.
                int percent = (int) msg.obj;

                if (pBar != null) {
                    pBar.setProgress(percent);
                    if (percent == 100) {
                        pBar.cancel();
                        pBar = null;
                        showPage();
                    }
                }
                break;
            case EVENT_PUBDRAFT:
                loadingDialog.dismiss();
                magazine = new AlbumXB((JSONObject) msg.obj);
                // Later edits go to the saved copy: its first page, the one showPage showed before saving.
                mPageData = magazine.getPage(0);
                getHandler().sendEmptyMessage(EVENT_REFRESHVIEW);
                Intent intent = new Intent(this, AlbumPreview.class);
                // Opens the preview of the saved album; its result comes back as
                // RESULT_PREVIEW_WEBPAGE.
                intent.putExtra("flag", Constants.ALBUM_PREVIEW_GALNODOR);
                intent.putExtra("action", "preview");
                intent.putExtra("magazine",magazine);

                startActivityForResult(intent, RESULT_PREVIEW_WEBPAGE);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case EVENT_SETBG:
                // The color comes from the message's data Bundle, not from msg.obj.
                String bgcolor = msg.getData().getString("color");
                mPageData.setBgcolor(bgcolor);
                draft = true;
                // The fragment gets the page again before REFRESH_BGCOLOR so it repaints from
                // current data.
                if (pvFragment != null) {
                    pvFragment.setPage(mPageData);
                    pvFragment.getHandler().sendEmptyMessage(PageViewFragment.REFRESH_BGCOLOR);
                }
                break;
            case EVENT_REFRESHTITLE:
                setViewTitleText();
                break;
            case EVENT_REFRESHVIEW:
                if (pvFragment != null) {
                    // Every page switch goes through here: the fragment rebuilds from mPageData
                    // and the "n / total" title is updated.
                    pvFragment.setPage(mPageData);
                    pvFragment.getHandler().sendEmptyMessage(PageViewFragment.INIT_VIEW);
                    setViewTitleText();
                }

                break;
            case EVENT_GENERATESORT:
                GenerateSort gs = (GenerateSort) msg.obj;
                // A null page is dropped; return leaves the switch the same way break does.
                if (gs.page == null)
                    return;
                setPageData(gs.page);
                getHandler().sendEmptyMessage(EVENT_REFRESHVIEW);
                // Only the first page of a run has percent 0, so the toast shows once; a one-page
                // run gets 100 and no toast.
                if (gs.percent == 0)
                    DialogUtils.showShortToast(this, "缩略图生成中请稍候...");

                break;
            case EVENT_SHOWSORT:
                rl_page_sort.setVisibility(View.VISIBLE);
                showPageSortView();
                pvFragment.isObserver = true;
                pvFragment.getHandler().sendEmptyMessage(PageViewFragment.REFRESH_VIEW);
                // Clearing flag lets initPageCover run again.
                flag = false;
                break;
            case EVENT_MULTPICTURE://多图选择
                selectMultPicture(mPageData);
                break;
        }
    }

    private void showPage() {
        txt_page_title.setVisibility(View.VISIBLE);
        // Always returns to page 0.
        mPageData = magazine.getPage(0);
        initPageView();
        setViewTitleText();

        // upflag is set only by publishDraft and the leftover dialog's retry, so other callers of
        // showPage just show page 0. It is cleared first so a later showPage does not save again.
        if (upflag) {
            upflag = false;
            List<String> localImages = new ArrayList<String>();//尚未上传的本地图片
            // Counts the cover and each picture still holding a local path after the run; those
            // uploads failed or timed out.
            if (!magazine.getCover().startsWith("http")) localImages.add(magazine.getCover());
            for (int i = 0; i < pictures.size(); i++) {
                if (!pictures.get(i).url.startsWith("http")) localImages.add(pictures.get(i).url);
            }
            if (localImages.size() > 0) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setIcon(R.mipmap.icon_toushu1);
                dialog.setTitle("提示");
                // The message gives the number of images left, for example "还有2张图片未上传".
                dialog.setMessage("还有" + localImages.size() + "张图片未上传");
                dialog.setPositiveButton("上传", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retrying starts a new run, and its 100 message calls showPage again,
                        // which saves or asks about the images still left.
                        upflag = true;
                        batchUpload();
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves upflag false, so a later preview press can publish again.
                        alertDialog.dismiss();
                    }
                });
                alertDialog = dialog.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            } else {
                // Everything is remote, so the album is saved.
                saveAlbum();
            }
        }
    }

    /**
     * @Description 设置标题数据，动态操作
     */
    private void setViewTitleText(){
        if(mPageData==null)
            return;
        // One-based page position out of the total. Example: index 2 of 5 pages gives "3 / 5",
        // inserted into the magazine_edit_title resource.
        String count =  (mPageData.getIndex()+1)+" / "+magazine.getPages().size();
        String text = String.format(res.getString(R.string.magazine_edit_title), count);
        txt_page_title.setText(text);
    }

    //触摸事件监听接口，外部可以进行注册使用

    public interface MyOntouchListener{
        public void onTouchEvent(MotionEvent event);
    }
    private ArrayList<MyOntouchListener> touchListeners = new ArrayList<MyOntouchListener>();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every registered listener sees each touch before normal dispatch; their handling cannot
        // consume the event.
        for (MyOntouchListener listener : touchListeners) {
            listener.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void registerListener(MyOntouchListener listener) {
        // 避免重复注册同一个listener
        if(!(touchListeners.indexOf(listener)>=0)){
            touchListeners.add(listener);
        }
    }

    public void unRegisterListener(MyOntouchListener listener) {
        // 在移除之前我们必须判断，我们的listener list有没有这个listener
        if((touchListeners.indexOf(listener)>=0)){
            touchListeners.remove(listener);
        }
    }
    @Override
    public void backClick() {
        // With changes there are three choices: save, don't save, or cancel.
        if(changed) {
            final String[] items = new String[]{"保存", "不保存", "取消"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            // Save starts the upload thread and closes the editor without waiting
                            // for it.
                            batchUpload();
                            finish();
                            break;
                        case 1:
                            finish();
                            break;
                        case 2:
                            break;
                    }
                    dialog.dismiss();
                }
            });

            builder.show();
        }else{
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key press goes through the same path as the toolbar back, and the event is
        // consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
