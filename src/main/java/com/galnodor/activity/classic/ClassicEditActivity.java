/*
 * Edits a picture-and-text article held in a ClassicXB model. The screen is a drag-sortable list
 * of Page rows under a cover header, with an add menu, a plugin menu and a publish button. The
 * model is filled from an intent extra, fetched from the server by wid, or created fresh with one
 * random picture. Every child screen reports back through onActivityResult, which writes into
 * magazine or into the page last stored in currentPage. Publishing runs checkXB, then the fee or
 * media-size gate, then uploads local images on a worker thread and saves the JSON through
 * saveClassic. A preview opens only when flag is 30, and uploaded links are kept in successed so a
 * retry sends only the images still missing.
 */
package com.galnodor.activity.classic;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.baom.BaoMingActivity;
import com.galnodor.activity.browser.ClassicPreview;
import com.galnodor.activity.browser.FundingPreview;
import com.galnodor.activity.classic.adapter.ClassicEditAdapter;
import com.galnodor.activity.classic.media.AnimationActivity;
import com.galnodor.activity.classic.media.MovieActivity;
import com.galnodor.activity.classic.other.AuthEditActivity;
import com.galnodor.activity.classic.other.CoverEditActivity;
import com.galnodor.activity.classic.other.PictureEdit;
import com.galnodor.activity.classic.other.TextEditActivity;
import com.galnodor.activity.classic.other.TitleEditActivity;
import com.galnodor.activity.classic.plugin.FeeActivity;
import com.galnodor.activity.classic.plugin.FooterActivity;
import com.galnodor.activity.classic.plugin.FundingActivity;
import com.galnodor.activity.classic.plugin.InviteActivity;
import com.galnodor.activity.classic.plugin.PluginActivity;
import com.galnodor.activity.classic.plugin.PoemActivity;
import com.galnodor.activity.classic.plugin.ReaderActivity;
import com.galnodor.activity.classic.plugin.SaleActivity;
import com.galnodor.activity.classic.plugin.SerialActivity;
import com.galnodor.activity.classic.plugin.TaskActivity;
import com.galnodor.activity.classic.plugin.WeeklyActivity;
import com.galnodor.activity.classic.plugin.WriterActivity;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.home.SearchXBActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.home.picture.TaotuMineActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.callback.IHttpCallback;
import com.galnodor.activity.video.ResourceVideoActivity;
import com.galnodor.activity.vote.VoteEditActivity;
import com.galnodor.beans.SimpleBean;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.beans.magazine.classic.Fee;
import com.galnodor.beans.magazine.classic.Linker;
import com.galnodor.beans.magazine.classic.Page;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 图文编辑
 */
public class ClassicEditActivity extends BaseListActivity {

    /**
     * Handler message codes; handlerMessage uses them to start the save after uploads and to show
     * upload progress, so they must not equal any other message code the base handler uses.
     */
    static final int PUBLISH_DRAFT_START = 2000;
    static final int PUBLISH_DRAFT_PROGRESS = 3000;

    /**
     * The request codes work out to 1306 and 1308 to 1314. They must stay distinct from each
     * other, from 1301 to 1305, and from RESULT_PREVIEW_WEBPAGE and REQUEST_PERMISSION.
     */
    final int RESULT_PLUGIN = 1303 + 3;
    /**
     * Request codes for child screens; onActivityResult switches on these values after reducing
     * the code to its low 16 bits.
     */
    final int PICK_PHOTO = 1301;
    final int TEXT_TITLE = 1302;
    final int COVER_EDIT = 1303;
    final int TEXT_EDIT = 1304;
    final int INSERT_PHOTO = 1305;

    final int LINK_AUDIO = 1303 + 5;
    final int LINK_VIDEO = 1303 + 6;
    final int LINK_EDIT = 1303 + 7;
    final int RESULT_LINK = 1303 + 8;
    final int RESULT_ANIMATION = 1303 + 9;
    final int RESULT_MOVIE = 1303 + 10;
    final int RESULT_AUDIO = 1303 + 11;

    /**
     * Views taken from the inflated header, because they sit inside the list header and are not
     * bound by ButterKnife.
     */
    DragSortListView draglistview;
    RelativeLayout header;
    ImageView cover;
    TextView btn_replace, btn_title;
    RelativeLayout btn_help;

    /**
     * Adapter holding the editable page list; checkXB copies its pages back into magazine before
     * any publish check.
     */
    ClassicEditAdapter adapter;
    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.menu_plugin)
    LinearLayout menuPlugin;

    @BindView(R.id.txt_add)
    TextView txt_add;
    @BindView(R.id.txt_plugin)
    TextView txt_plugin;
    @BindView(R.id.btn_back)
    LinearLayout btn_back;
    @BindView(R.id.menu_right_layout)
    LinearLayout menu_right;
    @BindView(R.id.menu_add)
    LinearLayout menuAdd;

    /**
     * Page limit for album picks, animations and movies; isAdmin raises it from 48 to 60 in
     * onCreate, before any picker reads it.
     */
    int MAX_COUNTS = 48;

    /**
     * Set whenever a child screen changes the article (picture, link, text, title or page list).
     */
    public boolean changed = false;
    /**
     * The article being edited; replaced wholesale by server replies, preview results and plugin
     * results, so a reference to the old object goes stale.
     */
    ClassicXB magazine = null;
    /**
     * Guards goEdit so a second tap cannot open another text editor; the TEXT_EDIT result handler
     * clears it whether or not text came back.
     */
    boolean touched = false;

    /**
     * The row view and Page last chosen by goEdit, goReplace or linkPage; the PICK_PHOTO,
     * TEXT_EDIT and link result handlers write into these.
     */
    ImageView currentPicture = null;
    TextView currentText = null;
    Page currentPage = null;
    /**
     * Cover path handed to CoverEditActivity; the COVER_EDIT result is applied only if the
     * returned cover differs from it.
     */
    String ncover = null;

    /**
     * Status of the last finished upload, and the local paths whose upload failed in the current
     * batch; batchUpload clears the list before each run.
     */
    private String upstatus = "";
    private List<String> upfailed = new ArrayList<>();

    /**
     * Article id and admin token passed on to plugin, preview and save calls; showGalnodor clears
     * sadmin when the logged-in user owns the article.
     */
    private String wid = "";
    private String sadmin = "";
    /**
     * Paths chosen in the gallery screen; it is cleared before that screen opens, and onResume
     * turns whatever it holds on return into new pages. Vector is a synchronized list type.
     */
    public List<String> sharefilesName = new Vector<String>();
    /**
     * Local image path mapped to its uploaded link, kept for the whole activity so a later publish
     * reuses earlier uploads.
     */
    Map<String, String> successed = new HashMap<>();

    /**
     * 30 means the save should open a preview, set by the publish button; 10 means save only, set
     * after title and text edits.
     */
    int flag = 10;
    /**
     * Running total of media bytes and the per-file result code (-1 pending, 998 over the
     * single-file limit, 999 done) that checkSize waits on.
     */
    long fsize = -1L;
    int checkSize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_edit);

        // Storage write and camera permissions are both needed; if either is missing, the request
        // is made and the editor closes at once, so the user has to reopen it after granting.
        if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showToast("为保证正常运行，请授予图片写权限");
            PhoneUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            finish();
        } else if (!PhoneUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            showToast("为保证正常运行，请授相机权限");
            PhoneUtils.requestPermission(this, Manifest.permission.CAMERA);
            finish();
        } else {
            // Bind views, build the base list and the header and footer before any path below
            // touches draglistview or cover.
            ButterKnife.bind(this);
            initBase();
            initDragview();

            // Marks in cached data that an edit is in progress.
            saveData("cachedata", "editflag", "yes");

            sadmin = getIntent().getStringExtra("sadmin");
            wid = getIntent().getStringExtra("wid");
            // The two fixed user ids checked by isAdmin may add up to 60 pages instead of 48.
            if (isAdmin(getLoginUser())) MAX_COUNTS = 60;

            // An article passed in directly is shown at once and its own wid replaces the intent's
            // wid.
            if (getIntent().getSerializableExtra("magazine") != null) {
                magazine = (ClassicXB) getIntent().getSerializableExtra("magazine");
                wid = magazine.getWid();
                adapter = new ClassicEditAdapter(magazine.getPages(), this);
                draglistview.setAdapter(adapter);
                showGalnodor();
            } else {
                // The adapter starts empty so the list exists while a new article is set up or a
                // server load is pending.
                adapter = new ClassicEditAdapter(new ArrayList<>(), this);
                draglistview.setAdapter(adapter);

                // With no wid a new article is built locally, seeded with one page whose url and
                // surl are the same random picture.
                if (StringUtils.isEmpty(wid)) {
                    magazine = new ClassicXB();

                    if (magazine.getPages() == null || magazine.getPages().size() == 0) {
                        Page page = new Page();
                        page.setUrl(getRandomPicture());
                        page.setSurl(page.getUrl());

                        List<Page> pages = new ArrayList<>();
                        pages.add(page);

                        magazine.setPages(pages);
                        adapter.setPages(magazine.getPages());
                        adapter.notifyDataSetChanged();
                    }

                    // Fetches up to six related links in the background and adds them to the new
                    // article.
                    getGalnodorLinker();

                    // The poetry entry point presets info, flag 80 and a fixed cover, then opens
                    // the poem plugin editor right away; other entries get the default info text
                    // and a random cover.
                    if ("shige".equalsIgnoreCase(getIntent().getStringExtra("flag"))) {
                        magazine.setInfo("诗歌头条");
                        magazine.setFlag("80");
                        magazine.setCover("https://resource.media-host.example/shigetoutiao512.jpg");
                        ImageUtils.displayImage(magazine.getCover(), cover);
                        updatePlugin();
                        editPlugin();
                    } else {
                        magazine.setInfo("享播文学");
                        magazine.setCover(getRandomPicture());
                        ImageUtils.displayImage(magazine.getCover(), cover);
                    }
                } else {
                    // An existing wid is loaded from the server, and the editor closes if the
                    // server refuses (see getGalnodorData).
                    loadingDialog.show("数据加载中...");
                    getGalnodorData(wid);
                }
            }

            // On Android 11 and later, the all-files access prompt is shown as soon as the editor
            // opens, in addition to the check addPictrue makes later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                showFileGrant(this);//Android 11 文件访问授权
            }
        }
    }

    /**
     * True only for a logged-in user whose uid matches one of two fixed ids; a null user is never
     * an admin.
     */
    private boolean isAdmin(UserBean user) {
        if (user == null) return false;
        return "796738".equalsIgnoreCase(user.getUid()) || "362953".equalsIgnoreCase(user.getUid());
    }

    /**
     * Picks uniformly from the picture library returned by getTuku, falling back to a fixed
     * default cover when the library is null or empty.
     */
    private String getRandomPicture() {
        List<String> images = getTuku();
        if (images == null || images.size() == 0) {
            return "https://resource.media-host.example/galnodor_default_recitecover01.png";
        } else {
            return images.get(new Random().nextInt(images.size()));
        }
    }

    /**
     * Requests the link list and passes it to fillLinker only when the reply passes check, has the
     * success code and contains a list.
     */
    private void getGalnodorLinker() {
        HttpClient.getInstance().getGalnodorLinker(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = jsonObject.optJSONObject("reply");
                        if (reply.has("list")) fillLinker(reply.optJSONArray("list"));
                    }
                }
            }
        });
    }

    /**
     * Copies each entry's wid, cover, path and title into a Linker, but appends only while the
     * article holds fewer than 6 links; for example, with 2 links already there and 10 in the
     * reply, only the first 4 are added.
     */
    private void fillLinker(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            Linker linker = new Linker();
            linker.setWid(array.optJSONObject(i).optString("wid"));
            linker.setCover(array.optJSONObject(i).optString("cover"));
            linker.setPath(array.optJSONObject(i).optString("path"));
            linker.setTitle(array.optJSONObject(i).optString("title"));
            if (magazine.getLinks().size() < 6) magazine.getLinks().add(linker);
        }
    }

    /**
     * Inflates the cover header and footer, wires the header buttons, and hooks drag and remove
     * listeners; the header and footer must be added to the list before setAdapter is called in
     * onCreate.
     */
    private void initDragview() {
        header = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.classic_header, null);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.classic_footer, null);

        cover = (ImageView) header.findViewById(R.id.cover);
        btn_replace = (TextView) header.findViewById(R.id.btn_replace);
        btn_help = (RelativeLayout) header.findViewById(R.id.btn_help);
        btn_title = (TextView) header.findViewById(R.id.btn_title);

        // The help button shows a non-cancelable tips dialog; one button opens the help screen,
        // the other only closes the dialog.
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ClassicEditActivity.this);
                builder.setIcon(R.mipmap.icon_toushu1);
                builder.setTitle("图文技巧");
                builder.setMessage("\r\n" +
                        "1、点击底部'新增图文'，选择图片后在图片右侧添加文字；\r\n\r\n" +
                        "2、长按图片最右边中间排序图标，可以拖动图片顺序；\r\n\r\n" +
                        "3、点击图片最右边的锁链图标，可以添加音频或视频关联；\r\n\r\n" +
                        "4、点击封面图右上方的修改标题，可以修改各种基础信息；\r\n\r\n" +
                        "5、点击底部更多插件，可以扩展更多图文功能；\r\n\r\n" +
                        "6、预览保存后的界面下方，有各种美化和配乐功能，不妨点开试试看；");

                builder.setNegativeButton("继续咨询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        startActivity(new Intent(ClassicEditActivity.this, HelpActivity.class));
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });

        btn_replace.setOnClickListener(v -> coverReplace());
        btn_title.setOnClickListener(v -> goTitle());

        // Drop and remove listeners must be set before the user can drag rows.
        draglistview = (DragSortListView) getListView();
        draglistview.setDropListener(onDrop);
        draglistview.setRemoveListener(onRemove);

        draglistview.addHeaderView(header);
        draglistview.addFooterView(layout);
    }

    /**
     * Loads an article by wid; on success it replaces magazine with the server copy and redraws,
     * and on any other code it shows the server message and closes the editor.
     */
    private void getGalnodorData(String wid) {
        HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        loadingDialog.dismiss();
                        magazine = new ClassicXB(jsonObject.optJSONObject("reply"));
                        showGalnodor();
                    } else {
                        showMessage(jsonObject.optString("msg"));
                        finish();
                    }
                }
            }
        }, wid);
    }

    /**
     * Redraws the cover, pages and plugin label from magazine. It is called after every wholesale
     * replacement of the model.
     */
    private void showGalnodor() {
        if (!StringUtils.isEmpty(magazine.getCover()))
            ImageUtils.displayImage(magazine.getCover(), cover);

        // An empty or missing page list leaves the adapter's current pages in place instead of
        // clearing them.
        if (magazine.getPages() != null && magazine.getPages().size() > 0) {
            adapter.setPages(magazine.getPages());
            adapter.notifyDataSetChanged();
        }

        // The owner edits under their own account, so the admin token is dropped once the
        // article's uid matches the logged-in user.
        if (getLoginUser().getUid().equalsIgnoreCase(magazine.getUid())) sadmin = "";

        updatePlugin();
    }

    /**
     * Maps the plugin flag to the label of the plugin menu button; "0", an empty flag and any flag
     * not listed show the default label.
     */
    private void updatePlugin() {
        if ("10".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("底部菜单");
        } else if ("20".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("商品销售");
        } else if ("30".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("报名参赛");
        } else if ("40".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("问卷调查");
        } else if ("50".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("付费阅读");
        } else if ("60".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("文章连载");
        } else if ("70".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("活动邀请");
        } else if ("80".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("诗歌头条");
        } else if ("85".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("诗词头条");
        } else if ("90".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("名家周刊");
        } else if ("100".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("活动报名");
        } else if ("120".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("网络大赛");
        } else if ("130".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("声音世界");
        } else if ("140".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("原创美文");
        } else if ("150".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("天使众筹");
        } else if ("110".equalsIgnoreCase(magazine.getFlag())) {
            txt_plugin.setText("晚会活动");
        } else {
            txt_plugin.setText("更多插件");
        }
    }

    /**
     * An article that already has a plugin (flag set and not "0") gets a choice to edit it, switch
     * to another, or remove it; otherwise the plugin picker opens directly.
     */
    private void showPlugin() {
        if (!"0".equalsIgnoreCase(magazine.getFlag()) && !StringUtils.isEmpty(magazine.getFlag())) {
            String[] items = {"修改编辑", "其他插件", "取消插件"};

            AlertDialog.Builder builder = new AlertDialog.Builder(ClassicEditActivity.this);
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            editPlugin();
                            break;
                        case 1:
                            showPopup();
                            break;
                        case 2:
                            cancelPlugin();
                            break;
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            showPopup();
        }
    }

    /**
     * Opens the editor screen for the current plugin flag with the article and admin token, and
     * the result comes back under RESULT_PLUGIN. Flag 30 only shows a toast and opens nothing, and
     * any flag with no editor falls through to showPopup.
     */
    private void editPlugin() {
        Intent intent = null;
        if ("10".equalsIgnoreCase(magazine.getFlag())) {//底部菜单
            intent = new Intent(this, FooterActivity.class);
        } else if ("20".equalsIgnoreCase(magazine.getFlag())) {//商品销售
            intent = new Intent(this, SaleActivity.class);
        } else if ("30".equalsIgnoreCase(magazine.getFlag())) {//报名参赛
            showToast("不支持编辑");
        } else if ("50".equalsIgnoreCase(magazine.getFlag())) {//付费阅读
            intent = new Intent(this, FeeActivity.class);
        } else if ("60".equalsIgnoreCase(magazine.getFlag())) {//文章连载
            intent = new Intent(this, SerialActivity.class);
        } else if ("70".equalsIgnoreCase(magazine.getFlag())) {//活动邀请
            intent = new Intent(this, InviteActivity.class);
        } else if ("80".equalsIgnoreCase(magazine.getFlag()) || "85".equalsIgnoreCase(magazine.getFlag())) {//诗歌诗词头条
            intent = new Intent(this, PoemActivity.class);
        } else if ("90".equalsIgnoreCase(magazine.getFlag())) {//名家周刊
            intent = new Intent(this, WeeklyActivity.class);
        } else if ("100".equalsIgnoreCase(magazine.getFlag())) {//活动报名
            intent = new Intent(this, BaoMingActivity.class);
            intent.putExtra("from", "ClassicEditActivity");
        } else if ("110".equalsIgnoreCase(magazine.getFlag())) {//晚会活动
            intent = new Intent(this, PartyEditActivity.class);
            intent.putExtra("wid", magazine.getWid());
        } else if ("120".equalsIgnoreCase(magazine.getFlag())) {//网络大赛
            intent = new Intent(this, VoteEditActivity.class);
        } else if ("130".equalsIgnoreCase(magazine.getFlag())) {//声音世界
            intent = new Intent(this, ReaderActivity.class);
        } else if ("140".equalsIgnoreCase(magazine.getFlag())) {//原创美文
            intent = new Intent(this, WriterActivity.class);
        } else if ("150".equalsIgnoreCase(magazine.getFlag())) {//天使众筹
            intent = new Intent(this, FundingActivity.class);
        } else if ("160".equalsIgnoreCase(magazine.getFlag())) {
            intent = new Intent(this, TaskActivity.class);
        }

        if (intent == null) {
            showPopup();
        } else {
            intent.putExtra("sadmin", sadmin);
            intent.putExtra("magazine", magazine);
            startActivityForResult(intent, RESULT_PLUGIN);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Switching plugins with one already set needs a confirmation, because the picker replaces the
     * old plugin's content. With no plugin the picker opens straight away.
     */
    private void showPopup() {
        if (!"0".equalsIgnoreCase(magazine.getFlag()) && !StringUtils.isEmpty(magazine.getFlag())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("警告");
            builder.setMessage("将删除之前插件内容，请确认是否继续？");
            builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                    Intent intent = new Intent(ClassicEditActivity.this, PluginActivity.class);
                    intent.putExtra("sadmin", sadmin);
                    intent.putExtra("magazine", magazine);
                    startActivityForResult(intent, RESULT_PLUGIN);
                }
            });

            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            Intent intent = new Intent(ClassicEditActivity.this, PluginActivity.class);
            intent.putExtra("magazine", magazine);
            intent.putExtra("sadmin", sadmin);
            startActivityForResult(intent, RESULT_PLUGIN);
        }
    }

    /**
     * Removing a plugin resets the flag to "0" and empties the extension map, and then
     * showGalnodor redraws the label. The audio plugin (flag 130) also clears its music fields,
     * since it put them there.
     */
    private void cancelPlugin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("警告");
        builder.setMessage("将删除之前插件内容，请确认是否继续？");
        builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                if ("130".equalsIgnoreCase(magazine.getFlag())) {
                    magazine.setMusic("");
                    magazine.setMusicinfo("");
                    magazine.setAutomusic("");
                }

                magazine.setFlag("0");
                magazine.setExt(new HashMap<>());

                showGalnodor();
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 用户删除图片
     */
    private DragSortListView.RemoveListener onRemove = position -> {

    };

    /**
     * 用户拖拽排序图片
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        // Dragging a row moves it by removing it at the old index and inserting it at the new one;
        // a drop on the same spot does nothing.
        @Override
        public void drop(int from, int to) {
            if (from == to) return;

            Page item = adapter.remove(from);
            adapter.insert(item, to);

            adapter.notifyDataSetChanged();
        }
    };

    @OnClick({R.id.btn_back, R.id.menu_add, R.id.menu_plugin, R.id.menu_right_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            case R.id.menu_add:
                // The add menu offers album, own library, animation, own audio, own video and
                // online video. The audio and video choices create a whole new page when they
                // return.
                final String[] items = {"相册选图", "我的图库", "网络动图", "我的朗诵", "我的视频", "娱乐视频"};

                AlertDialog.Builder builder = new AlertDialog.Builder(ClassicEditActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                addPictrue();
                                break;
                            case 1:
                                // The gallery screen reaches this activity through the shared
                                // application object and fills sharefilesName, which onResume then
                                // reads.
                                XBApplication.getInstance().object2 = ClassicEditActivity.this;
                                sharefilesName.clear();

                                Intent intent1 = new Intent(ClassicEditActivity.this, TaotuMineActivity.class);
                                startActivity(intent1);
                                break;
                            case 2:
                                selectGIF();
                                break;
                            case 3:
                                myAudio(RESULT_AUDIO);
                                break;
                            case 4:
                                myVideo(RESULT_MOVIE);
                                break;
                            case 5:
                                selectVideo();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.menu_plugin:
                showPlugin();
                break;
            case R.id.menu_right_layout:
                // The publish button sets flag to 30 so the save that follows opens the preview.
                flag = 30;
                nextStep();
                break;
        }
    }

    /**
     * Opens the user's audio list; the request code says where the result goes: a new page
     * (RESULT_AUDIO) or the current page's link (LINK_AUDIO).
     */
    private void myAudio(int requestCode) {
        Intent intent = new Intent(this, ResourceAudioActivity.class);
        intent.putExtra("function", "newmp3");
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Same as myAudio for videos: RESULT_MOVIE adds a page, and LINK_VIDEO sets the current page's
     * link.
     */
    private void myVideo(int requestCode) {
        Intent intent = new Intent(this, ResourceVideoActivity.class);
        intent.putExtra("function", "newmp4");
        intent.putExtra("from", "ClassicEditActivity");
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Online video and animation pickers each add one page, so they are blocked once the page
     * count reaches MAX_COUNTS.
     */
    private void selectVideo() {
        if (adapter.getPages().size() < MAX_COUNTS) {
            Intent intent = new Intent(this, MovieActivity.class);
            startActivityForResult(intent, RESULT_MOVIE);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            showToast("最多支持" + MAX_COUNTS + "张图文");
        }
    }

    private void selectGIF() {
        if (adapter.getPages().size() < MAX_COUNTS) {
            Intent intent = new Intent(this, AnimationActivity.class);
            startActivityForResult(intent, RESULT_ANIMATION);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            showToast("最多支持" + MAX_COUNTS + "张图文");
        }
    }

    //四个环节
    // 环节一：检测图文信息，不符合要求跳转至对应页面
    // 环节二：检测是否需要付费才能发，需要则直接进附加插层付费页
    // 环节三：批量上传图片到七牛，上传成功后更新链接信息，同时修改指向本地的地址
    // 环节四：保存后显示预览界面
    private void nextStep() {
        // checkXB may send the user to another screen and stop here. If the article is fee-read or
        // its media passes the size check, images are uploaded using the image token from the home
        // data.
        if (checkXB()) {
            if (feeRead() || checkSize())
                batchUpload(getHomeData().qiniuBean.image);
            else {
                // Otherwise a prompt shows the size error. Accepting it turns the article into a
                // fee-read plugin (flag 50) with fee and count 100 and opens the fee editor, so
                // the next publish passes feeRead.
                DialogUtils.showDialogPrompt(this, errMsg, v -> {
                    magazine.setFlag("50");
                    Fee fee = new Fee();
                    fee.setFee(100);
                    fee.setFcount(100);
                    fee.setTuijian("因为音频（视频）播放导致流量费上升，所以平台将本链接设置为付费收听，还请各位朋友理解。");
                    magazine.setExt(fee.toMap());
                    editPlugin();
                }, null);
            }
        }
    }

    /**
     * Fee-read counts only when the extension map has a "fee" value that parses as an integer of
     * at least 50; the 100 set by nextStep passes. A value that is not a number throws here.
     */
    private boolean feeRead() {//判断付费阅读
        return magazine.getExt() != null && magazine.getExt().get("fee") != null && Integer.parseInt(magazine.getExt().get("fee") + "") >= 50;
    }

    /**
     * Error text set by checkSize and shown by nextStep's prompt when the check fails.
     */
    private String errMsg = "";

    /**
     * Collects the article's music, video and every page link ending in .mp3 or .mp4, then asks
     * each URL with "?stat" for its size, one at a time, waiting on each reply.
     */
    private boolean checkSize() {//判断音频视频大小：单个30M总量72M
        List<String> files = new ArrayList<>();
        if (!StringUtils.isEmpty(magazine.getMusic())) files.add(magazine.getMusic());
        if (!StringUtils.isEmpty(magazine.getVideo())) files.add(magazine.getVideo());
        if (magazine.getPages() != null) {
            for (int i = 0; i < magazine.getPages().size(); i++) {
                String link = magazine.getPages().get(i).getLink();
                if (!StringUtils.isEmpty(link) && (link.toLowerCase().endsWith(".mp3") || link.toLowerCase().endsWith(".mp4"))) {
                    files.add(link);
                }
            }
        }

        if (files.size() > 0) {
            // Each file resets checkSize to -1. The callback sets 998 for a file over 30 MB
            // (31457280 bytes) and 999 otherwise, and adds the size to fsize only for files under
            // the limit.
            fsize = 0;
            for (int i = 0; i < files.size(); i++) {
                checkSize = -1;
                SyncHttpClient client = new SyncHttpClient();
                client.getData("GET", files.get(i) + "?stat", new Bundle(), new IHttpCallback() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        try {
                            String text = new String(bytes);
                            // A reply without an fsize field, a reply that is not JSON, a parse
                            // error or a failed request all count as done (999), so they neither
                            // add size nor block the publish.
                            if (text.startsWith("{")) {
                                JSONObject object = new JSONObject(text);
                                if (object.has("fsize")) {
                                    long result = object.optLong("fsize");
                                    if (result > 30 * 1024 * 1024) {//单个文件超限，直接给出错误信息
                                        errMsg = "单个播放文件超过30M限制（当前" + result / (1024 * 1024) + "M），请设置为付费阅读后发布，前100次默认免费。";
                                        checkSize = 998;
                                    } else {
                                        fsize += result;
                                        checkSize = 999;
                                    }
                                } else {
                                    checkSize = 999;
                                }
                            } else {
                                showToast("未知异常（" + text + "）");
                                checkSize = 999;
                            }
                        } catch (Exception e) {
                            showToast("未知异常（" + e + "）");
                            checkSize = 999;
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("未知异常（" + e + "）");
                        checkSize = 999;
                    }
                });

                // Polls every 100 ms on the calling thread until the callback moves checkSize off
                // -1; there is no timeout.
                while (checkSize == -1) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }

                // One file over the single limit ends the check at once, with errMsg already set.
                if (checkSize == 998) return false;//直接退出
            }

            // The total limit is 72 MB: files of 20 MB and 25 MB (45 MB) pass, while three files
            // of 25 MB (75 MB) fail and report 75M in the message.
            if (fsize > 72 * 1024 * 1024) {
                errMsg = "总计播放文件超过72M限制（当前" + fsize / (1024 * 1024) + "M），请设置为付费阅读后发布，前100次默认免费。";
                return false;
            }
        }

        return true;
    }

    /**
     * Checks run in a fixed order. A missing title opens the title editor, a missing cover opens
     * the cover editor, and no pages, music or video shows a toast; each of these returns false.
     */
    private boolean checkXB() {//判断图文信息
        // Takes the adapter's current order, including drag moves, into the model before checking.
        magazine.setPages(adapter.getPages());
        if (StringUtils.isEmpty(magazine.getTitle())) {
            showToast("请设置图文标题");
            goTitle();
            return false;
        } else if (StringUtils.isEmpty(magazine.getCover())) {
            showToast("请设置图文封面");
            coverReplace();
            return false;
        } else if ((magazine.getPages() != null && magazine.getPages().size() != 0)
                || !StringUtils.isEmpty(magazine.getMusic())
                || !StringUtils.isEmpty(magazine.getVideo())) {
            // If info still holds the default text set for new articles, it is replaced by the
            // first page's trimmed text.
            if ("享播文学".equalsIgnoreCase(magazine.getInfo()) && magazine.getPages().size() > 0 && !StringUtils.isEmpty(magazine.getPages().get(0).getTxt())) {
                magazine.setInfo(magazine.getPages().get(0).getTxt().trim());
            }

            // The reverse case: a single page with no text takes the info as its text when info is
            // longer than 12 characters.
            if (magazine.getInfo() != null && magazine.getPages() != null && magazine.getPages().size() > 0) {
                if (magazine.getInfo().length() > 12 && StringUtils.isEmpty(magazine.getPages().get(0).getTxt()) && magazine.getPages().size() == 1) {
                    magazine.getPages().get(0).setTxt(magazine.getInfo());
                }
            }

            // Users whose role is neither "10" nor "20" may publish at most 6 pages. Above that
            // they are sent to the verification screen and the publish stops.
            UserBean user = getLoginUser();
            if (!"10".equalsIgnoreCase(user.getRole()) && !"20".equalsIgnoreCase(user.getRole()) && magazine.getPages().size() > 6) {
                showToast("非享播会员只能上传6张图片，认证会员后解除图片限制", 1);
                startActivity(new Intent(this, AuthEditActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return false;
            } else {
                return true;
            }
        } else {
            showToast("最少需要添加一段图文");
            return false;
        }
    }

    /**
     * Gathers the local images (cover under key -1, pages under their index). With none to send it
     * saves directly; otherwise it uploads on a new thread.
     */
    private void batchUpload(TokenBean token) {
        Map<Integer, String> images = getPictureList(magazine);

        if (images == null || images.size() == 0) {
            publishDraft();
        } else {
            loadingDialog.show("图片上传中，请稍候...");

            // Uploads run one after another on this thread, with uploadFile passing the progress
            // count along. Only a batch with no failures posts PUBLISH_DRAFT_START, so the save
            // runs only after every image has a remote link.
            new Thread(() -> {
                upfailed.clear();

                int progress = 0;
                for (Integer key : images.keySet()) {
                    progress = uploadFile(images, key, token, progress);
                }

                if (upfailed.size() > 0) {
                    showMessage(upfailed.size() + "张图片上传失败，请稍后再次预览上传");
                } else {
                    loadingDialog.dismiss();
                    getHandler().sendMessage(getHandler().obtainMessage(PUBLISH_DRAFT_START, ""));
                }
            }).start();
        }
    }

    /**
     * Uploads one local image, or reuses its earlier link, then writes the link into the cover
     * (key -1) or into page key. It returns the progress count, raised by one on success.
     */
    private int uploadFile(Map<Integer, String> images, int key, TokenBean token, int progress) {
        String path = images.get(key);

        try {
            long start = System.currentTimeMillis();

            // Each upload reports into a status of its own, so a reply that comes after an
            // earlier image's wait has ended is not read as this image's result.
            upstatus = null;
            final AtomicReference<String> status = new AtomicReference<>(null);

            // successed maps a local path to the link it was uploaded to. After a partial failure,
            // the next preview reuses those links and only sends the images still missing. A
            // reused link and a fresh upload both set surl to the full image link.
            if (successed.containsKey(path)) {
                String link = successed.get(path);

                if (key == -1) {
                    magazine.setCover(link);
                } else {
                    magazine.getPages().get(key).setUrl(link);
                    magazine.getPages().get(key).setSurl(QiniuUtils.getInstance().getFullImage(link));
                }

                System.gc();

                // Progress is a whole percent of the batch: with 4 images, the first success sends
                // 1 / 4 × 100 = "25%" to the handler.
                getHandler().sendMessage(getHandler().obtainMessage(PUBLISH_DRAFT_PROGRESS, ((int) ((progress += 1) * 1.0f / images.size() * 100) + "%")));
            } else {
                UploadManager manager = new UploadManager();
                // The upload key is the current year and month, an underscore and a dash-free
                // random UUID; the extension is added below.
                String name = new SimpleDateFormat("yyyyMM").format(new Date()) + "_" + UUID.randomUUID().toString().trim().replaceAll("-", "");

                // GIFs are sent as the original file so the animation survives. Other images are
                // re-encoded by ImageUtils.getImageBytes and always named .jpg.
                if (path.endsWith(".gif")) {//GIF不能压缩
                    name += ".gif";
                    manager.put(new File(path), name, token.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                status.set("success");
                            } else {
                                status.set("failed");
                            }
                        }
                    }, null);
                } else {//图片压缩上传
                    name += ".jpg";
                    manager.put(ImageUtils.getImageBytes(path, 800), name, token.getToken(), new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                status.set("success");
                            } else {
                                status.set("failed");
                            }
                        }
                    }, null);
                }

                // Uploads complete on a callback, so this thread polls the status every 50 ms and
                // waits at most 10 seconds from start. Anything but an explicit "success",
                // including a timeout, puts the path into upfailed.
                while (System.currentTimeMillis() - start < 1000 * 10 && status.get() == null) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                }

                upstatus = status.get();
                if (!"success".equalsIgnoreCase(upstatus)) {
                    upfailed.add(path);
                } else {
                    // The public link is the token's base URL followed by the upload key. It
                    // replaces url and surl, or the cover, and is saved in successed for reuse.
                    String link = token.getBase() + name;

                    if (key == -1) {
                        magazine.setCover(link);
                    } else {
                        magazine.getPages().get(key).setUrl(link);
                        magazine.getPages().get(key).setSurl(QiniuUtils.getInstance().getFullImage(link));
                    }

                    successed.put(path, link);

                    System.gc();

                    getHandler().sendMessage(getHandler().obtainMessage(PUBLISH_DRAFT_PROGRESS, ((int) ((progress += 1) * 1.0f / images.size() * 100) + "%")));
                }
            }
        } catch (Exception e) {//单张文件失败，不影响整体进度
            upfailed.add(path);
        }

        return progress;
    }

    /**
     * Runs the upload hand-offs: START shows a save dialog and calls publishDraft on a new thread;
     * PROGRESS updates the dialog with the percent string.
     */
    @Override
    protected void handlerMessage(Message message) {
        switch (message.what) {
            case PUBLISH_DRAFT_START:
                loadingDialog.show("信息提交中，请稍候...");

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        publishDraft();
                    }
                }).start();
                break;
            case PUBLISH_DRAFT_PROGRESS:
                loadingDialog.show("图片上传中..." + "(" + message.obj + ")");
                break;
        }
    }

    /**
     * Sends the article's wid, the model as Gson JSON and the admin token. On success the server
     * reply becomes the new model and wid, then previewXB decides whether to show the preview.
     */
    private void publishDraft() {
        loadingDialog.show("保存中...");

        HttpClient.getInstance().saveClassic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        wid = jsonObject.optJSONObject("reply").optString("wid");

                        magazine = new ClassicXB(jsonObject.optJSONObject("reply"));

                        previewXB();
                    } else if (jsonObject.optInt("code") == Constants.NO_RIGHT) {//有限制，不能发布
                        showConfirm();
                    } else {
                        showMessage(jsonObject.optString("msg"));
                    }
                }
            }
        }, magazine.getWid(), new Gson().toJson(magazine), sadmin);
    }

    /**
     * Offers to publish for free, which swaps in a random cover, drops the plugin flag and saves
     * again, or to open the verification screen.
     */
    private void showConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("认证通过后才能制作诗歌头条，或选择免费制作享播。");
        builder.setPositiveButton("免费制作", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                magazine.setCover(getRandomPicture());
                magazine.setFlag("0");
                showGalnodor();
                publishDraft();
            }
        });
        builder.setNegativeButton("立即认证", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                startActivity(new Intent(ClassicEditActivity.this, AuthEditActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Saves triggered by title or text edits set flag to 10 and stop here. Only the publish button
     * (flag 30) opens the preview, which is the funding preview for flag 150 and the normal
     * preview otherwise.
     */
    public void previewXB() {
        if (flag == 10) return;

        Intent intent;

        if ("150".equalsIgnoreCase(magazine.getFlag())) {//天使众筹
            intent = new Intent(ClassicEditActivity.this, FundingPreview.class);
        } else {
            intent = new Intent(ClassicEditActivity.this, ClassicPreview.class);
        }

        intent.putExtra("magazine", magazine);
        intent.putExtra("sadmin", sadmin);
        startActivityForResult(intent, RESULT_PREVIEW_WEBPAGE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Builds the map of images that still need uploading: the cover under -1 and each page's surl
     * under its index, kept only when it is a local path.
     */
    private Map<Integer, String> getPictureList(ClassicXB magazine) {
        Map<Integer, String> result = new HashMap<>();

        List<Page> pages = magazine.getPages();

        addPictrues(magazine.getCover(), result, -1);

        for (int i = 0; i < pages.size(); i++)
            addPictrues(pages.get(i).getSurl(), result, i);

        return result;
    }

    /**
     * Normalizes the path and records it only if it is local (starts with "file" or "/"); http
     * links are skipped because they are already uploaded.
     */
    private boolean addPictrues(String path, Map<Integer, String> result, int key) {
        path = formatLocal(path);
        if (path.startsWith("file") || path.startsWith("/")) {//只收集本地图片
            result.put(key, path);
            return true;
        } else {
            return false;
        }
    }

    public String formatLocal(String path) {
        if (path.indexOf("//storage/emulated/") != -1) //发现真实根目录，需要替换
            path = path.substring(path.indexOf("//storage") + 1, path.length());

        if (!path.startsWith("http") && !path.startsWith("file") && !path.startsWith("/")) {
            path = "/" + path;
        }

        if (path.startsWith("file://")) {
            path = path.substring(7);
        }

        return path;
    }

    private void coverReplace() {
        ncover = getString(magazine.getCover());
        if (!StringUtils.isEmpty(ncover) && ncover.startsWith("file://")) {
            ncover = ncover.substring(7);
        } else if (StringUtils.isEmpty(ncover)) {
            ncover = getRandomPicture();
        }

        XBApplication.getInstance().object1 = magazine.getPages();
        Intent intent = new Intent(this, CoverEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("cover", ncover);
        intent.putExtras(bundle);
        startActivityForResult(intent, COVER_EDIT);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Passes the title fields and cover to the title editor; the TEXT_TITLE result writes them
     * back and triggers a save.
     */
    private void goTitle() {
        Intent intent = new Intent(this, TitleEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", magazine.getTitle());
        bundle.putString("info", magazine.getInfo());
        bundle.putString("hstyle", magazine.getHstyle());
        bundle.putString("cover", getString(magazine.getCover()));
        bundle.putString("ycauthor", magazine.getYcauthor());
        bundle.putString("lsauthor", magazine.getLsauthor());
        intent.putExtras(bundle);
        startActivityForResult(intent, TEXT_TITLE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void addPictrue() {
        // On Android 11 and later, picking from the album needs all-files access. The settings
        // screen returns with REQUEST_PERMISSION, and the editor is left if access is still missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            showToast("请点开并授权享播，给予完全访问权限");
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            startActivityForResult(intent, REQUEST_PERMISSION);
        } else {
            // The picker may return between 1 and the pages still free, e.g. 48 − 45 = 3.
            Intent intent = new Intent(this, PictureSelect.class);
            Bundle bundle = new Bundle();
            bundle.putInt("min_counts", 1);
            bundle.putInt("max_counts", MAX_COUNTS - adapter.getPages().size());
            intent.putExtras(bundle);
            startActivityForResult(intent, INSERT_PHOTO);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the low 16 bits of the request code are compared, so a code such as 65536 + 1304 is
        // handled as TEXT_EDIT (1304).
        switch (requestCode % 65536) {
            case RESULT_PREVIEW_WEBPAGE: //预览保存数据
                // The preview returns the saved article, which replaces the model.
                if (data != null) {
                    magazine = (ClassicXB) data.getSerializableExtra("magazine");
                    showGalnodor();
                }
                break;
            // Still missing all-files access after the settings screen leaves the editor.
            case REQUEST_PERMISSION:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                    showToast("请授予享播文件访问权限后再操作");
                    backClick();//不允许则退出
                }
                break;
            case RESULT_PLUGIN:
                // A plugin editor may change both the article and the admin token, so both are
                // taken from its result.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getSerializableExtra("magazine") != null) {
                        magazine = (ClassicXB) data.getSerializableExtra("magazine");
                        sadmin = data.getStringExtra("sadmin");
                        showGalnodor();
                    }
                }
                break;
            // currentPage and currentPicture were set by goReplace. surl always takes the new
            // picture, but url changes only for an http picture, so a local pick keeps the old url
            // until upload replaces both.
            case PICK_PHOTO: //单页图片设置
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    String picture = bundle.getString("picture");
                    String link = bundle.getString("link");

                    if (!currentPage.getSurl().contentEquals(picture)) {
                        currentPage.setSurl(picture);

                        if (picture.startsWith("http")) {//原始图片
                            currentPage.setUrl(picture);
                        }

                        changed = true;
                    }

                    // Null links count as empty, so clearing a link or setting one on a page that
                    // had none both mark the article as changed.
                    if (!getString(currentPage.getLink()).contentEquals(getString(link))) {
                        currentPage.setLink(link);
                        changed = true;
                    }

                    ImageUtils.displayImage(currentPage.getSurl(), currentPicture);
                }
                break;
            case TEXT_TITLE: //更新标题信息
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    magazine.setTitle(bundle.getString("title"));
                    magazine.setInfo(bundle.getString("info"));
                    magazine.setYcauthor(bundle.getString("ycauthor"));
                    magazine.setLsauthor(bundle.getString("lsauthor"));
                    magazine.setHstyle(bundle.getString("hstyle"));

                    // For a one-page article, an info longer than 12 characters fills the page
                    // text when that text is shorter than 6 characters; for example, a
                    // 20-character info replaces a 3-character caption.
                    if (magazine.getPages().size() == 1 && magazine.getInfo().length() > 12 && getString(magazine.getPages().get(0).getTxt()).length() < 6) {
                        magazine.getPages().get(0).setTxt(magazine.getInfo());
                        adapter.notifyDataSetChanged();
                    }

                    changed = true;
                    // Title changes are saved at once without a preview (flag 10).
                    flag = 10;
                    nextStep();
                }
                break;
            case COVER_EDIT: //替换封面
                if (data != null && data.getExtras() != null) {
                    String cover = data.getExtras().getString("cover");

                    // The case-insensitive compare skips an unchanged cover; a new one is stored
                    // through QiniuUtils.getLocal and shown in the header.
                    if (!getString(ncover).equalsIgnoreCase(cover)) {
                        magazine.setCover(QiniuUtils.getInstance().getLocal(cover));
                        ImageUtils.displayImage(magazine.getCover(), this.cover);
                    }
                }
                break;
            case TEXT_EDIT:
                // Cleared before the data check so a cancelled text edit still lets goEdit open
                // again.
                touched = false;
                if (data != null && data.getExtras() != null) {
                    currentText.setText(data.getStringExtra("text"));
                    currentPage.setTxt(data.getStringExtra("text"));
                    currentPage.setStyle(data.getStringExtra("style"));

                    changed = true;

                    // A text change is saved at once without a preview, as with the title.
                    flag = 10;
                    nextStep();
                }
                break;
            case INSERT_PHOTO:
                if (data != null && data.getExtras() != null) {
                    final ArrayList<String> list = data.getExtras().getStringArrayList("share_list");
                    // A missing list leaves the whole handler, so nothing after the switch runs.
                    if (list == null) return;

                    if (list.size() > 0) {
                        List<Page> pages = adapter.getPages();

                        // Pages are appended without redrawing, and the list is redrawn once after
                        // the loop.
                        for (String str : list) {
                            addPages(str, "", "", pages, false);
                        }

                        refreshPicutre(pages);
                    }
                }
                break;
            // The link handlers write into currentPage from linkPage and need no redraw, because
            // the link is not shown in the row.
            case LINK_AUDIO: //链接声音
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getStringExtra("music") != null) {
                        currentPage.setLink(data.getStringExtra("music"));
                    }
                }
                break;
            case LINK_VIDEO: //链接视频
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getStringExtra("video") != null) {
                        currentPage.setLink(data.getStringExtra("video"));
                    }
                }
                break;
            case LINK_EDIT: // 编辑分享链接
                if (data != null && data.getExtras() != null) {
                    currentPage.setLink(data.getStringExtra("text"));
                    changed = true;
                }
                break;
            case RESULT_LINK: // 选择享播链接
                if (data != null && data.getExtras() != null) {
                    SimpleBean item = (SimpleBean) data.getSerializableExtra("item");
                    if (item == null) {
                        showToast("未收到数据");
                    } else {
                        currentPage.setLink(item.getPath());
                        showToast("享播链接设置成功");
                    }
                }
                break;
            // A chosen audio becomes a new page with a random picture and the audio as its link.
            case RESULT_AUDIO:
                if (resultCode == RESULT_OK && data != null) {
                    addPages(getRandomPicture(), "", data.getStringExtra("music"), adapter.getPages(), true);
                }
                break;
            case RESULT_ANIMATION:
                if (resultCode == RESULT_OK && data != null) {
                    String animation = data.getStringExtra("animation");
                    addPages(animation, "", "", adapter.getPages(), true);
                }
                break;
            // A chosen video becomes a new page showing the video's cover image and linking to the
            // video.
            case RESULT_MOVIE:
                if (resultCode == RESULT_OK && data != null) {
                    String video = data.getStringExtra("video");
                    String cover = data.getStringExtra("vcover");
                    addPages(cover, "", video, adapter.getPages(), true);
                }
                break;
        }
    }

    /**
     * Makes the list visible and points both the model and the adapter at the same page list,
     * marking the article changed.
     */
    private void refreshPicutre(List<Page> pages) {
        draglistview.setVisibility(View.VISIBLE);

        magazine.setPages(pages);
        changed = true;

        adapter.setPages(pages);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one Page from a picture path with optional text and link. surl is always the local
     * form of the path, and url is set only for http sources, so uploads later fill in url for
     * local files.
     */
    private void addPages(String path, String txt, String link, List<Page> pages, boolean isShow) {
        Page page = new Page();
        if (!StringUtils.isEmpty(txt)) page.setTxt(txt);
        if (!StringUtils.isEmpty(link)) page.setLink(link);

        page.setSurl(QiniuUtils.getInstance().getLocal(path));
        if (path.startsWith("http")) {//原始图片
            page.setUrl(path);
        }

        // The first page of an empty article takes the info as text when info is longer than 32
        // characters, overriding any txt passed in.
        if (pages.size() == 0 && getString(magazine.getInfo()).length() > 32) {
            page.setTxt(magazine.getInfo());
        }

        pages.add(page);

        // Callers adding many pages pass false and redraw once at the end.
        if (isShow) refreshPicutre(pages);
    }

    private String getString(TextView textview) {
        if (textview == null) return "";
        if (textview.getText() == null) return "";
        return textview.getText().toString();
    }

    private String getString(String text) {
        if (text == null) return "";
        else return text;
    }

    /**
     * Opens the text editor for one row's text with HTML reduced to plain lines; synchronized
     * together with the touched flag, it lets only one editor open until the result arrives.
     */
    public synchronized void goEdit(TextView text, Page page) {
        if (touched) return;

        currentPage = page;
        currentText = text;
        touched = true;

        Bundle bundle = new Bundle();
        bundle.putString("text", formatHtml(page.getTxt()));
        bundle.putString("style", page.getStyle());
        bundle.putString("title", "文字编辑");
        bundle.putString("from", "ClassicEditActivity");

        Intent intent = new Intent(this, TextEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, TEXT_EDIT);
    }

    /**
     * Remembers the row's image view and page so the PICK_PHOTO result can update both.
     */
    public void goReplace(final ImageView picture, int index) {
        currentPicture = picture;
        currentPage = adapter.getItem(index);

        Intent intent = new Intent(this, PictureEdit.class);
        Bundle bundle = new Bundle();
        bundle.putString("picture", currentPage.getSurl());
        bundle.putString("link", currentPage.getLink());
        intent.putExtras(bundle);
        startActivityForResult(intent, PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Stores the page so whichever link screen the user chooses writes its result back to it;
     * clearing the link needs no other screen.
     */
    public void linkPage(Page page) {
        currentPage = page;

        String[] items = {"外部链接", "我的朗诵", "我的视频", "链接享播", "清空外链"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ClassicEditActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        editLink();
                        break;
                    case 1:
                        myAudio(LINK_AUDIO);
                        break;
                    case 2:
                        myVideo(LINK_VIDEO);
                        break;
                    case 3:
                        Intent intent = new Intent(ClassicEditActivity.this, SearchXBActivity.class);
                        intent.putExtra("from", "ClassicEditActivity");
                        startActivityForResult(intent, RESULT_LINK);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 4:
                        currentPage.setLink("");
                        showToast("外链已清空");
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reuses the text editor to edit the page link as plain text, with the result coming back as
     * LINK_EDIT.
     */
    private void editLink() {
        Bundle bundle = new Bundle();
        bundle.putString("text", currentPage.getLink());
        bundle.putString("title", "地址设置");

        Intent intent = new Intent(this, TextEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, LINK_EDIT);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Jsoup's text() folds line breaks into spaces, so newlines and <br> tags are swapped for a
     * placeholder first and restored as "\r\n" afterwards. For example, "a<br>b" becomes "a\r\nb".
     */
    public String formatHtml(String html) {
        if (StringUtils.isEmpty(html)) {
            return "";
        } else {
            Document document = Jsoup.parse(html.replaceAll("\r\n", "_return_replace_").replaceAll("\r", "_return_replace_").replaceAll("\n", "_return_replace_").replaceAll("<br>", "_return_replace_").replaceAll("<br/>", "_return_replace_"));
            return document.text().replaceAll("_return_replace_", "\r\n");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pages chosen in the gallery screen arrive here on return; they are added in order,
        // redrawn once, and the list is cleared so they are not added twice.
        if (sharefilesName.size() > 0) {
            List<Page> pages = adapter.getPages();

            for (String str : sharefilesName) {
                addPages(str, "", "", pages, false);
            }

            refreshPicutre(pages);
            sharefilesName.clear();
        }
    }
}
