/*
 * Hosts the app's four-tab home screen and its publish panel, and acts as the hub for deep-link
 * parameters, cached picture lists, account binding and forced upgrades. onCreate builds the views
 * and fragments, refreshes the cached picture lists when they are stale, and after three seconds
 * routes a clipboard or intent parameter through the handler to checkParam. Tab changes and moveTO
 * swap fragments through switchFragment, which keeps mCurrentFragment as the visible fragment;
 * activity results and refreshes are forwarded to it. Opening the panel starts a background draft
 * fetch into XBApplication.object1, which intoTuwenEdit polls with REQUEST_DRAFT messages. Upgrade
 * download progress flows back through handlerMessage as SPEED_NOTIFY strings.
 */
package com.galnodor.activity.home;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.baom.BaoMingActivity;
import com.galnodor.activity.cert.DaysignActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.classic.plugin.FeeActivity;
import com.galnodor.activity.help.HelpActivity;
import com.galnodor.activity.hesong.HesongListActivity;
import com.galnodor.activity.home.notify.MainNotifyActivity;
import com.galnodor.activity.login.LoginActivity;
import com.galnodor.activity.login.PermissionActivity;
import com.galnodor.activity.mine.ProfileActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.setting.BindActivity;
import com.galnodor.activity.video.ResourceVideoActivity;
import com.galnodor.activity.vote.VoteEditActivity;
import com.galnodor.beans.HomeDataBean;
import com.galnodor.beans.LoginBean;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Handler message code for the draft poll in intoTuwenEdit; each message carries the editor
     * kind as msg.obj.
     */
    private static final int REQUEST_DRAFT = 0x00002710;
    /**
     * Handler message code that makes handlerMessage run checkParam; onCreate posts it with a
     * three-second delay.
     */
    public static final int CHECK_PARAM = 0x0000044C;
    public static final int RESULT_CHANGE_AUTHOR = 0x000003E8;
    public static final int RESULT_CHANGE_PROFILE = 0x000007D0;
    public static final int RESULT_ALBUM_EDIT = 0x00000BBA;
    /**
     * Request code for BindActivity; onActivityResult compares against it after reducing the
     * incoming code to its low 16 bits.
     */
    public static final int RESULT_BIND = 0x0000044E;

    //movement
    public static final int MOVE_ANGLE = 0x00000448;
    public static final int MOVE_RANK = 0x00000449;
    public static final int MOVE_GROUP = 0x0000044A;
    public static final int MOVE_CHAT = 0x0000044B;
    public static final int MOVE_READER = 0x0000044D;

    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.tabs_bar)
    RadioGroup tabs_bar;
    @BindView(R.id.tab1)
    RadioButton tab1;
    @BindView(R.id.tab2)
    RadioButton tab2;
    @BindView(R.id.tab4)
    RadioButton tab4;
    @BindView(R.id.tab5)
    RadioButton tab5;
    @BindView(R.id.bottom_bar)
    View bottom_bar;
    @BindView(R.id.content)
    View content;
    @BindView(R.id.dialog_panel)
    View dialog_panel;

    /**
     * Opens the publish panel; its click goes through dialogListener like every other panel
     * button.
     */
    @BindView(R.id.iv_edit)
    RelativeLayout iv_edit;
    @BindView(R.id.layout_main)
    DrawerLayout drawerLayout;
    /**
     * Shown while the first two groups of publish options are collapsed; clicking it expands them
     * and hides itself.
     */
    @BindView(R.id.showAll)
    TextView showAll;
    /**
     * The first two groups of publish buttons inside dialog_panel; initDialog looks them up, and
     * each opening from iv_edit hides them again.
     */
    LinearLayout ll_release_part0;
    LinearLayout ll_release_part1;
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * exits.
     */
    long exitTime = 0;

    /**
     * Holds the four tab fragments at indexes 0 to 3, in the same order as mFragmentTagList;
     * switchFragment(int) maps tab1, tab2, tab4 and tab5 to these indexes.
     */
    ArrayList<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tags under which the fragments are added to R.id.content, so initData can find them again in
     * the FragmentManager after the activity is recreated.
     */
    String[] mFragmentTagList = {"HomeFragment", "MessageFragment", "FoundFragment", "MineFragment"};
    /**
     * The fragment currently shown in R.id.content; activity results and refreshAuthor go to it.
     */
    Fragment mCurrentFragment = null;
    FragmentManager mFm;
    /**
     * Taken from the "source" intent extra in initView and read through getSource.
     */
    public String source = "";
    /**
     * Parameter text from the clipboard link or from the "param" intent extra; checkParam
     * dispatches on its prefix.
     */
    public String param = "";
    public String copytxt = "";
    /**
     * Milliseconds already spent waiting for the draft list; the publish buttons reset it to 0 and
     * each REQUEST_DRAFT message adds 500.
     */
    int delay = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets the content view and binds the fields, and initData and the later steps
        // rely on both.
        initView();
        initData();
        checkRES();
        // Sent through the handler, so checkParam runs three seconds after creation instead of
        // inline here.
        getHandler().sendEmptyMessageDelayed(CHECK_PARAM, 3000);
    }

    /**
     * Reads a link parameter and opens the matching screen. The clipboard text is tried first, and
     * only when it starts with the login-link prefix; otherwise the "param" intent extra is used
     * when a "flag" extra is present. For prefixed parameters such as showuser, the text after
     * "param=" must be a JSON object: "showuser&param={"uid":"7"}" yields {"uid":"7"} and calls
     * gotoUserHome("7"). showxiangbo and appvote both preview the work named by "wid". A bare JSON
     * parameter opens a user only when the flag extra is "showuser". JSON errors are caught and
     * shown as a toast.
     */
    private void checkParam() {
        try {
            // getCopy receives the same prefix that is tested next; everything after the prefix
            // becomes param.
            copytxt = getCopy("xb://galnodor:8888/login?flag=");
            if (!StringUtils.isEmpty(copytxt) && copytxt.startsWith("xb://galnodor:8888/login?flag=")) {
                param = copytxt.substring("xb://galnodor:8888/login?flag=".length());
            } else {
                // The "flag" extra only gates reading "param" here; its value is checked again
                // further down for the bare-JSON case.
                if (!StringUtils.isEmpty(getIntent().getStringExtra("flag"))) {
                    param = getIntent().getStringExtra("param");
                }
            }
            if (!StringUtils.isEmpty(param)) {
                if (param.startsWith("showuser") || param.startsWith("showchat") || param.startsWith("showgroup") || param.startsWith("showxiangbo") || param.startsWith("showbbs") || param.startsWith("appvote")) {
                    String paramJson = param.substring(param.indexOf("param=") + "param=".length());
                    if (paramJson.startsWith("{")) {
                        // clearCopy runs only once a JSON payload has been found; parameter text
                        // without one is left alone.
                        clearCopy();
                        JSONObject jsonObject = new JSONObject(paramJson);
                        if (this.param.startsWith("showuser")) {
                            if (!StringUtils.isEmpty(jsonObject.optString("uid"))) {
                                gotoUserHome(jsonObject.optString("uid"));
                            }
                        } else if (this.param.startsWith("showchat")) {
                            if (!StringUtils.isEmpty(jsonObject.optString("uid"))) {
                                goChat(jsonObject.optString("uid"));
                            }
                        } else if (this.param.startsWith("showgroup")) {
                            if (!StringUtils.isEmpty(jsonObject.optString("grpid"))) {
                                gotoGroup(jsonObject.optString("grpid"));
                            }
                        } else if (this.param.startsWith("showxiangbo")) {
                            if (!StringUtils.isEmpty(jsonObject.optString("wid"))) {
                                previewXB(jsonObject.optString("wid"));
                            }
                        } else if (this.param.startsWith("appvote")) {//应用内投票
                            if (!StringUtils.isEmpty(jsonObject.optString("wid"))) {
                                previewXB(jsonObject.optString("wid"));
                            }
                        } else if (this.param.startsWith("showbbs")) {
                            if (!StringUtils.isEmpty(jsonObject.optString("bbsid"))) {
                                previewBBS(jsonObject.optString("bbsid"));
                            }
                        }
                    }
                } else if (param.startsWith("{")) {
                    String flag = getIntent().getStringExtra("flag");
                    if (!StringUtils.isEmpty(flag) && flag.equalsIgnoreCase("showuser")) {
                        JSONObject jsonObject = new JSONObject(this.param);
                        if (!StringUtils.isEmpty(jsonObject.optString("uid"))) {
                            clearCopy();
                            gotoUserHome(jsonObject.optString("uid"));
                        }
                    }
                }
            }

            // A login flag of "20" sends the user to binding after any link handling;
            // onActivityResult switches the flag to "10" once binding succeeds.
            if (XBApplication.getInstance().getLoginBean() != null && "20".equalsIgnoreCase(XBApplication.getInstance().getLoginBean().getFlag())) {
                bindSNS();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    /**
     * 微信授权
     */
    public void bindSNS() {
        // Starts BindActivity with from=bindwx for a result under RESULT_BIND, which
        // onActivityResult handles.
        showToast("请关联微信完善用户信息");
        Intent intent = new Intent(this, BindActivity.class);
        intent.putExtra("from", "bindwx");
        this.startActivityForResult(intent, RESULT_BIND);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Looks up the user by uid. On a success code it passes uid, nick and avatar from reply.user
     * to the four-argument goChat; other replies open nothing.
     */
    private void goChat(String uid) {
        loadingDialog.show("请稍候...");
        HttpClient.getInstance().getUserInfo(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        UserBean userBean = new UserBean(jsonObject.optJSONObject("reply").optJSONObject("user"));
                        goChat(userBean.getUid(), userBean.getNick(), userBean.getAvatar(), "");
                    }
                }
            }
        }, uid, "");
    }

    /**
     * Fetches the work by wid and hands its reply to preview; previewBBS does the same with a bbs
     * id.
     */
    private void previewXB(String wid) {
        loadingDialog.show("请稍候...");
        HttpClient.getInstance().getGalnodorDetail(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        preview(jsonObject.optJSONObject("reply"));
                    }
                }
            }
        }, wid);
    }

    private void previewBBS(String bbsid) {
        loadingDialog.show("请稍候...");
        HttpClient.getInstance().getBbsInfo(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        preview(jsonObject.optJSONObject("reply"));
                    }
                }
            }
        }, bbsid);
    }

    /**
     * Refreshes the cached picture lists according to their age. When the tuku timestamp is more
     * than seven days old, the resource call is made with argument 30 and both lists are cached.
     * Otherwise, when the taotu timestamp is more than one hour old, the call is made with
     * argument 40 and only taotu is cached. A missing or unparsable timestamp reads as 0, so the
     * first launch always takes the seven-day branch.
     */
    private void checkRES() {
        try {
            long tukums = getLong(getData("cachedata", "tuku0815_time"));
            long taotums = getLong(getData("cachedata", "taotu0815_time"));
            // 7*24*60*60*1000 is 604,800,000, which still fits in int arithmetic before it is
            // compared with the long difference.
            if (System.currentTimeMillis() - tukums > 7 * 24 * 60 * 60 * 1000) {
                HttpClient.getInstance().galnodorResource(new DefaultObserver<JSONObject>(this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                JSONObject reply = jsonObject.optJSONObject("reply");
                                cacheTaotu(reply);
                                cacheTuku(reply);
                            }
                        }
                    }
                }, 30);
            } else if (System.currentTimeMillis() - taotums > 60 * 60 * 1000) {
                HttpClient.getInstance().galnodorResource(new DefaultObserver<JSONObject>(this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                cacheTaotu(jsonObject.optJSONObject("reply"));
                            }
                        }
                    }
                }, 40);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * Parses a stored timestamp and returns 0 for null, empty or non-numeric text, because
     * Long.parseLong throws for those and the exception is swallowed; callers therefore treat the
     * cache as stale.
     */
    private long getLong(String l) {
        long value = 0l;
        try {
            value = Long.parseLong(l);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Builds full picture paths by prefixing each entry of reply.tuku with reply.base; for
     * example, base "p/" and entry "a.jpg" give "p/a.jpg". The list and the current time are then
     * stored in cachedata. Without a tuku key nothing is stored, so the timestamp stays old and
     * the next launch fetches again.
     */
    private void cacheTuku(JSONObject jo_tuku0815) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (jo_tuku0815.has("tuku")) {
                JSONArray jsonArray1 = jo_tuku0815.optJSONArray("tuku");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    jsonArray.put(jo_tuku0815.optString("base") + jsonArray1.opt(i));
                }
                saveData("cachedata", "tuku0815_time", "" + System.currentTimeMillis());
                saveData("cachedata", "tuku0815", jsonArray.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * Rewrites each item's pics array in place, with reply.base prepended to every entry, and
     * stores all items as one JSON array together with the time. Each item needs a pics array;
     * without one, the null array throws, the exception is caught and a toast is shown.
     */
    private void cacheTaotu(JSONObject jo_taotu0815) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (jo_taotu0815.has("taotu")) {
                JSONArray jsonArray1 = jo_taotu0815.optJSONArray("taotu");
                for (int i = 0; i < jsonArray1.length(); i++) {
                    JSONObject jo_item = jsonArray1.optJSONObject(i);
                    JSONArray array = jo_item.optJSONArray("pics");
                    for (int j = 0; j < array.length(); j++) {
                        array.put(j, jo_taotu0815.optString("base") + array.optString(j));
                    }
                    jo_item.put("pics", array);
                    jsonArray.put(jo_item);
                }
                saveData("cachedata", "taotu0815", jsonArray.toString());
                saveData("cachedata", "taotu0815_time", "" + System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    private void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        initBase();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.source = getIntent().getStringExtra("source");
        tabs_bar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switchFragment(i);
            }
        });
        initDialog();
        iv_edit.setOnClickListener(dialogListener);
        showAll.setOnClickListener(dialogListener);
    }

    /**
     * Acts only when notifications are disabled and no "checknotify" value is stored. On Android O
     * and later it creates a channel group and a high-importance channel and posts notification 1.
     * It then opens the settings through DialogUtils.goSetting and records the time, so the prompt
     * is not repeated while that value stays stored.
     */
    private void checkNotify() {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if(StringUtils.isEmpty(getData("cachedata","checknotify"))) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("group_galnodor", "享播"));
                            NotificationChannel channel = new NotificationChannel("channel_galnodor", "重要通知", NotificationManager.IMPORTANCE_HIGH);
                            channel.setGroup("group_galnodor");
                            channel.enableLights(true);
                            channel.enableVibration(true);
                            channel.setShowBadge(true);
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "channel_galnodor");
                            builder.setAutoCancel(true).setSmallIcon(R.mipmap.app_icon);
                            Notification notification = builder.build();
                            notificationManager.notify(1, notification);
                            notificationManager.createNotificationChannel(channel);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("", "init jpush failed", e);
                }
                DialogUtils.goSetting(this);
                saveData("cachedata", "checknotify", "" + System.currentTimeMillis());
            }
        }
    }

    /**
     * Reuses any fragment the FragmentManager already holds under its tag and creates the others,
     * then chooses which one is current. Transactions here commit with state loss allowed.
     */
    private void initData() {
        XBApplication.getInstance().initDir();
        this.saveData("cachedata", "editflag", "yes");
        mFm = getSupportFragmentManager();
        // findFragmentByTag returns a fragment after the activity is recreated, when the
        // FragmentManager has restored the fragments added earlier under these tags.
        HomeFragment homeFragment = mFm.findFragmentByTag(mFragmentTagList[0]) != null ? (HomeFragment) mFm.findFragmentByTag(mFragmentTagList[0]) : new HomeFragment();
        MessageFragment messageFragment = mFm.findFragmentByTag(mFragmentTagList[1]) != null ? (MessageFragment) mFm.findFragmentByTag(mFragmentTagList[1]) : new MessageFragment();
        FoundFragment foundFragment = mFm.findFragmentByTag(mFragmentTagList[2]) != null ? (FoundFragment) mFm.findFragmentByTag(mFragmentTagList[2]) : new FoundFragment();
        MineFragment mineFragment = mFm.findFragmentByTag(mFragmentTagList[3]) != null ? (MineFragment) mFm.findFragmentByTag(mFragmentTagList[3]) : new MineFragment();
        mFragmentList.add(0, homeFragment);
        mFragmentList.add(1, messageFragment);
        mFragmentList.add(2, foundFragment);
        mFragmentList.add(3, mineFragment);
        mCurrentFragment = mFragmentList.get(0);
        // Picks the last fragment in list order that is added and not hidden, so after recreation
        // the tab the user was on stays current; with none, home stays current.
        for (Fragment f : mFragmentList) {
            if (f.isAdded() && !f.isHidden()) {
                mCurrentFragment = f;
            }
        }
        // On a fresh start nothing is added yet, so the home fragment is added under its tag;
        // after recreation the current fragment is already present and is not added again.
        if (!mCurrentFragment.isAdded()) {
            FragmentTransaction transaction = mFm.beginTransaction();
            transaction.add(R.id.content, mCurrentFragment, mFragmentTagList[0]);
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        // The guide button, every publish option and the close icon share dialogListener, which
        // acts by view id. Children of the three option groups are wired by index, so every child
        // view in those groups gets the listener.
        findViewById(R.id.zhinan).setOnClickListener(dialogListener);
        ll_release_part0 = (LinearLayout) dialog_panel.findViewById(R.id.tv_release_part0);
        for (int i = 0; i < ll_release_part0.getChildCount(); i++) {
            ll_release_part0.getChildAt(i).setOnClickListener(dialogListener);
        }
        ll_release_part1 = (LinearLayout) dialog_panel.findViewById(R.id.tv_release_part1);
        for (int i = 0; i < ll_release_part1.getChildCount(); i++) {
            ll_release_part1.getChildAt(i).setOnClickListener(dialogListener);
        }
        LinearLayout ll_release_part2 = (LinearLayout) dialog_panel.findViewById(R.id.tv_release_part2);
        for (int i = 0; i < ll_release_part2.getChildCount(); i++) {
            ll_release_part2.getChildAt(i).setOnClickListener(dialogListener);
        }
        // The close icon rotates from 270 to 0 degrees around half its current width and height.
        // Its click reaches dialogListener's default case and hides the panel once storage
        // permission is held.
        ImageView iv_close = (ImageView) dialog_panel.findViewById(R.id.iv_close);
        //旋转动画
        RotateAnimation rotateAnimation = new RotateAnimation(270.0f, 0,
                iv_close.getWidth() / 2, iv_close.getHeight() / 2);//创建旋转动画
        iv_close.setAnimation(rotateAnimation);//设置动画
        iv_close.setOnClickListener(dialogListener);
    }

    /**
     * Maps a checked radio id to the fragment at index 0 to 3, shows it, and returns it so moveTO
     * can call into it; any other id changes nothing and returns null.
     */
    private Fragment switchFragment(int checkedId) {
        switch (checkedId) {
            case R.id.tab1:
                switchFragment(mFragmentList.get(0), mFragmentTagList[0]);
                return mFragmentList.get(0);
            case R.id.tab2:
                switchFragment(mFragmentList.get(1), mFragmentTagList[1]);
                return mFragmentList.get(1);
            case R.id.tab4:
                switchFragment(mFragmentList.get(2), mFragmentTagList[2]);
                return mFragmentList.get(2);
            case R.id.tab5:
                switchFragment(mFragmentList.get(3), mFragmentTagList[3]);
                return mFragmentList.get(3);
        }
        return null;
    }

    private void intoSign() {
        Intent intent = new Intent(MainActivity.this, DaysignActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens the editor once the draft list from getDraftXB has arrived in object1. A null object1
     * means the request is still pending, so the call is retried through a REQUEST_DRAFT message
     * 500 ms later. When a "tuwen" draft exists, the user picks between continuing it by its wid
     * and starting a new one; otherwise a new editor opens directly. On Android 11 and later
     * without all-files access, it asks for that grant and does nothing else.
     */
    private void intoTuwenEdit(String sf) {
        //高版本需要进行权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            showFileGrant(this);
        } else {
            JSONObject draftObj = (JSONObject) XBApplication.getInstance().object1;
            if (draftObj != null) {
                loadingDialog.dismiss();
                if (draftObj.optJSONObject("tuwen") != null) {
                    JSONObject draft = draftObj.optJSONObject("tuwen");
                    DialogUtils.showDialogPrompt(this, R.mipmap.tips, false, "确认", "发现有" + draft.optString("before") + "未完成作品", "继续编辑", "新建享播", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editTuwen(draft.optString("wid"));
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newClassic(sf);
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                } else {
                    newClassic(sf);
                }
            } else {
                // handlerMessage adds 500 to delay on each retry and stops at 3000, so at most six
                // messages are sent before a new editor opens whatever the draft state.
                getHandler().sendMessageDelayed(getHandler().obtainMessage(REQUEST_DRAFT, sf), 500);
            }
        }
    }

    /**
     * Starts a fresh editor; only the kind "shige", sent by the poem option, adds the flag extra,
     * and any other kind opens the default editor.
     */
    private void newClassic(String sf) {
        Intent intent = new Intent(MainActivity.this, ClassicEditActivity.class);
        if ("shige".equalsIgnoreCase(sf)) {
            intent.putExtra("flag", "shige");
        }
        startActivity(intent);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Reopens an existing draft by passing its wid in the extras bundle.
     */
    private void editTuwen(String wid) {
        Intent intent = new Intent(MainActivity.this, ClassicEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("wid", wid);
        intent.putExtras(bundle);

        startActivity(intent);

        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 点击事件回调监听器
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unless isFastClick() returns true, an iv_edit click opens the panel collapsed, with
            // only the last option group and showAll visible. showDialog has then started the fade
            // animator, so the running-animator check below returns and the same click does
            // nothing more.
            if (!isFastClick() && v.getId() == R.id.iv_edit) {
                ll_release_part0.setVisibility(View.GONE);
                ll_release_part1.setVisibility(View.GONE);
                showAll.setVisibility(View.VISIBLE);
                showDialog();
            }

            // Clicks are ignored while the fade-in runs, and each option below acts only while the
            // panel is visible.
            if (dialogAnimator != null && dialogAnimator.isRunning()) {
                return;
            }
            if (dialog_panel.getVisibility() == View.VISIBLE) {
                if (v.getId() == R.id.showAll) {
                    ll_release_part0.setVisibility(View.VISIBLE);
                    ll_release_part1.setVisibility(View.VISIBLE);
                    showAll.setVisibility(View.GONE);
                } else {
                    // Without storage permission the request is made and the click does nothing,
                    // leaving the panel open for another tap after granting. With the permission
                    // the option runs and the panel closes; this also applies to ids with no case,
                    // such as iv_close.
                    if (checkRequestPermissions()) {
                        switch (v.getId()) {
                            case R.id.tv_release_daka:
                                intoSign();
                                break;
                            case R.id.tv_release_baoming:
                                // Signup needs all-files access on Android 11 and later; it starts
                                // with an empty ClassicXB as the magazine extra.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                                    showFileGrant(MainActivity.this);
                                } else {
                                    Intent i = new Intent(MainActivity.this, BaoMingActivity.class);
                                    ClassicXB classicXB = new ClassicXB();
                                    i.putExtra("magazine", classicXB);
                                    startActivity(i);

                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                                break;
                            case R.id.tv_release_vote:
                                startActivity(new Intent(MainActivity.this, VoteEditActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            case R.id.tv_release_poem:
                                // Resets the draft wait before intoTuwenEdit starts polling; the
                                // loading dialog stays up until the draft answer arrives or the
                                // wait reaches 3000 ms.
                                delay = 0;
                                loadingDialog.show("初始化...");
                                intoTuwenEdit("shige");
                                break;
                            case R.id.tv_release_galnodor:
                                delay = 0;
                                loadingDialog.show("初始化...");
                                intoTuwenEdit("tuwen");
                                break;
                            case R.id.tv_release_recite:
                                startActivity(new Intent(MainActivity.this, ResourceAudioActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            case R.id.tv_release_hesong:
                                startActivity(new Intent(MainActivity.this, HesongListActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            case R.id.tv_release_video:
                                startActivity(new Intent(MainActivity.this, ResourceVideoActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            case R.id.zhinan:
                                startActivity(new Intent(MainActivity.this, HelpActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            case R.id.tv_release_pay:
                                startActivity(new Intent(MainActivity.this, FeeActivity.class));
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                break;
                            default:
                                break;
                        }
                        dialog_panel.setVisibility(View.GONE);
                    }
                }
            }
        }
    };
    /**
     * Created on the first opening and reused afterwards; while it runs, clicks and new openings
     * are blocked during the 400 ms fade.
     */
    private ObjectAnimator dialogAnimator = null;

    /**
     * Does nothing when the panel is already visible or still fading in. Otherwise it first starts
     * a new draft fetch, which leaves object1 null until the answer arrives. It then shows the
     * panel and fades its alpha from 0.5 to 1 over 400 ms.
     */
    private void showDialog() {
        if (dialog_panel.getVisibility() != View.VISIBLE) {
            if (dialogAnimator != null && dialogAnimator.isRunning()) {
                return;
            }
            //加载草稿箱列表
            getDraftXB();
            dialog_panel.setVisibility(View.VISIBLE);
            if (dialogAnimator == null) {
                dialogAnimator = ObjectAnimator.ofFloat(dialog_panel, "alpha", 0.5f, 1f).setDuration(400);
                dialogAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
            dialogAnimator.start();
        }
    }

    /**
     * Clears object1 and requests the draft list on a new thread. A success code stores the reply;
     * a failing code or an error stores an empty JSONObject, which intoTuwenEdit treats as having
     * no draft. A reply that fails check() leaves object1 null, so the poll runs until its 3000 ms
     * limit.
     */
    private void getDraftXB() {
        XBApplication.getInstance().object1 = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().getGalnodorDraft(new DefaultObserver<JSONObject>(MainActivity.this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                XBApplication.getInstance().object1 = jsonObject.optJSONObject("reply");
                            } else {
                                XBApplication.getInstance().object1 = new JSONObject();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        XBApplication.getInstance().object1 = new JSONObject();
                    }
                });
            }
        }).start();
    }

    /**
     * Requests started from a fragment arrive with the fragment's index in the upper 16 bits, so
     * the modulo keeps only the low 16 bits; for example, 65536 * 2 + 7 becomes 7. Every code
     * except RESULT_BIND is forwarded to the current fragment. A successful bind sets the login
     * flag to "10", saves it and reloads the home data; any other bind result opens
     * ProfileActivity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestCode = requestCode % 65536;
        switch (requestCode) {
            case RESULT_CHANGE_AUTHOR:
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case 1001:
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case RESULT_SELECTXB:
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case RESULT_BIND:
                if (resultCode == RESULT_OK) {
                    LoginBean loginBean = XBApplication.getInstance().getLoginBean();
                    loginBean.setFlag("10");
                    XBApplication.getInstance().setLoginBean(loginBean, true);
                    trans2Main();
                } else {
                    startActivity(new Intent(this, ProfileActivity.class));
                }
                break;
            default:
                mCurrentFragment.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * For a logged-in user, reloads the home data: the reply becomes the app-wide HomeDataBean, is
     * cached under homedatabean, and its Qiniu settings go to QiniuUtils.updateToken. A logged-out
     * user gets a toast and the login screen, and this activity finishes.
     */
    public void trans2Main() {
        if (XBApplication.getInstance().isLogin()) {
            HttpClient.getInstance().getHomeData(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject jb) {
                    if (check(jb)) {
                        //保存homedata
                        HomeDataBean homeDataBean = new HomeDataBean(jb.optJSONObject("reply"));
                        XBApplication.getInstance().setHomeDataBean(homeDataBean);
                        saveData("cachedata", "homedatabean", jb.optJSONObject("reply").toString());
                        QiniuUtils.getInstance().updateToken(homeDataBean.getQiniuBean());
                    }
                }
            });
        } else {
            showToast("请重新登录享播");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    public String getSource() {
        return source;
    }

    /**
     * SPEED_NOTIFY carries one of two strings. A text starting with the download-failed prefix
     * closes the progress and alert dialogs and is shown as a toast. A percent string moves the
     * progress bar, and "100" closes it. ACTION_UPGRADE carries the upgrade JSON for the dialog.
     */
    @Override
    protected void handlerMessage(Message msg) {
        String value;
        switch (msg.what) {
            case REQUEST_DRAFT:
                // For example, after five retries delay is 2500; the sixth message makes it 3000,
                // so the loading dialog closes and a new editor opens for the kind in msg.obj.
                delay += 500;
                if (delay >= 3000) {
                    loadingDialog.dismiss();
                    newClassic(msg.obj.toString());
                } else {
                    intoTuwenEdit(msg.obj.toString());
                }
                break;
            case CHECK_PARAM:
                checkParam();
                break;
            case SPEED_NOTIFY:
                value = (String) msg.obj;
                if (value.startsWith("安装文件下载失败")) {
                    if (pBar != null) {
                        pBar.cancel();
                        pBar = null;
                    }
                    DialogUtils.showToast(this, value);
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } else {
                    if (pBar != null) {
                        pBar.setProgress(Integer.parseInt(value));
                        if ("100".equalsIgnoreCase(value)) {
                            pBar.cancel();
                            pBar = null;
                        }
                    }
                }
                break;
            case ACTION_UPGRADE:
                upgrade((JSONObject) msg.obj);
                break;
            default:
                break;
        }
    }

    /**
     * 响应Tab 选择，切换Fragment显示隐藏
     */
    void switchFragment(Fragment target, String tag) {
        // Selecting the tab already shown does nothing. Otherwise the current fragment is hidden
        // and the target is added under its tag on first use; later switches only hide and show,
        // so each fragment keeps its state. mCurrentFragment is updated before the commit.
        if (mCurrentFragment != target) {
            FragmentTransaction transaction = mFm.beginTransaction();
            if (!target.isAdded()) {
                transaction.hide(mCurrentFragment).add(R.id.content, target, tag).show(target);
            } else {
                transaction.hide(mCurrentFragment).show(target);
            }
            mCurrentFragment = target;
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        updateFragment(outState);
    }

    /**
     * With no bundle, adds a new HomeFragment under the home tag and makes it current. With a
     * bundle, it looks up all four fragments by tag and begins a transaction that shows home and
     * hides the other three.
     */
    private void updateFragment(Bundle savedInstanceState) {
        mFm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            mCurrentFragment = new HomeFragment();
            mFm.beginTransaction().add(R.id.content, mCurrentFragment, mFragmentTagList[0]).commitAllowingStateLoss();
            return;
        }

        HomeFragment firstView = (HomeFragment) mFm.findFragmentByTag(mFragmentTagList[0]);
        MessageFragment secondView = (MessageFragment) mFm.findFragmentByTag(mFragmentTagList[1]);
        FoundFragment thiredView = (FoundFragment) mFm.findFragmentByTag(mFragmentTagList[2]);
        MineFragment fourthView = (MineFragment) mFm.findFragmentByTag(mFragmentTagList[3]);

        mFm.beginTransaction().show(firstView)// 显示Tab1的View
                .hide(secondView)// 隐藏Tab2的View
                .hide(thiredView)// 隐藏Tab3的View
                .hide(fourthView);// 隐藏Tab4的View

    }

    /**
     * When more than 2000 ms have passed since the last hint, back closes an open publish panel,
     * or else shows the hint and records the time. A press within 2000 ms of the hint exits
     * through ActivityStack: presses at 0 and 1500 ms exit, while a press at 2500 ms only shows
     * the hint again. Back is always consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                if (dialog_panel.getVisibility() == View.VISIBLE) {
                    dialog_panel.setVisibility(View.GONE);
                } else {
                    showToast("再按一次返回退出程序");
                    exitTime = System.currentTimeMillis();
                }
            } else {
                ActivityStack.getInstance().exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Jumps to a section by flag. Checking the radio button already fires onCheckedChanged and
     * switches the fragment, so the following switchFragment(int) call finds it current and only
     * returns it for the cast. The flag "notify" opens the notification screen instead, and
     * unknown flags do nothing.
     */
    public void moveTO(String flag) {
        if ("angle".equalsIgnoreCase(flag)) {
            tab4.setChecked(true);
            FoundFragment mFoundFragment = (FoundFragment) switchFragment(R.id.tab4);
            mFoundFragment.moveAngle();
        } else if ("reader".equalsIgnoreCase(flag)) {
            tab4.setChecked(true);
            FoundFragment mFoundFragment = (FoundFragment) switchFragment(R.id.tab4);
            mFoundFragment.moveReader();
        } else if ("notify".equalsIgnoreCase(flag)) {
            startActivity(new Intent(this, MainNotifyActivity.class));
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else if ("msg,chat".equalsIgnoreCase(flag)) {
            tab2.setChecked(true);
            MessageFragment mMessageFragment = (MessageFragment) switchFragment(R.id.tab2);
            mMessageFragment.moveChat();
        } else if ("msg,group".equalsIgnoreCase(flag)) {
            tab2.setChecked(true);
            MessageFragment mMessageFragment = (MessageFragment) switchFragment(R.id.tab2);
            mMessageFragment.moveGroup();
        } else if ("found,rank".equalsIgnoreCase(flag)) {
            tab4.setChecked(true);
            FoundFragment foundFragment = (FoundFragment) switchFragment(R.id.tab4);
            foundFragment.moveRank();
        }
    }

    /**
     * Posts the upgrade JSON as an ACTION_UPGRADE message, so the dialog is built from
     * handlerMessage.
     */
    public void forceUpdate(JSONObject jsonObject) {
        getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPGRADE, jsonObject));
    }

    /**
     * Shows a dialog that back and outside touches cannot dismiss. Upgrading starts the download
     * from the "download" field, and the other button only closes the dialog. Errors while
     * building it become a toast.
     */
    private void upgrade(JSONObject jsonObject) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("版本升级");
            builder.setMessage("\r\n请升级最新版本，否则引发未知异常");
            builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    initDownload(jsonObject.optString("download"));
                }
            });
            builder.setNegativeButton("下次提醒", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常（" + e.getMessage() + "）");
        }
    }

    /**
     * Prepares a horizontal progress dialog that the user cannot cancel, then starts the download;
     * pBar must exist before downFile runs, because downFile shows it.
     */
    public void initDownload(String dnurl) {
        pBar = new ProgressDialog(this);
        pBar.setCancelable(false);
        pBar.setCanceledOnTouchOutside(false);
        pBar.setTitle("进度提示(请勿退出)");
        pBar.setMessage("版本正在升级中请稍候...");
        pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downFile(dnurl);
    }

    /**
     * Downloads the update to update.apk under the app's root directory, reporting progress and
     * completion as SPEED_NOTIFY messages. On Android O and later the install-unknown-apps
     * permission is needed: without it, PermissionActivity receives the file path; with it,
     * installApk is called and this activity finishes. Older versions call installApk directly.
     */
    public void downFile(String dnurl) {
        pBar.show();
        final File file = new File(XBApplication.getInstance().rootDir, "update.apk");
        new SyncHttpClient().downloadFile(dnurl, file, new DownloadCallback() {

            @Override
            public void onSuccess() {
                try {
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "100"));
                    // When the file does not exist nothing is installed, although the "100"
                    // message has already closed the progress dialog.
                    if (file.exists()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            boolean isHasInstallPermission = MainActivity.this.getPackageManager().canRequestPackageInstalls();
                            if (!isHasInstallPermission) {
                                Intent intentPermission = new Intent(MainActivity.this, PermissionActivity.class);
                                intentPermission.putExtra("apk_file", file.getAbsolutePath());
                                MainActivity.this.startActivity(intentPermission);
                            } else {
                                installApk(MainActivity.this, file);
                                MainActivity.this.finish();
                            }
                        } else {
                            installApk(MainActivity.this, file);
                            MainActivity.this.finish();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    MainActivity.this.showToast("未知异常（" + e.getMessage() + "）");
                }
            }

            @Override
            public void onFailed(Exception e) {
                getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "安装文件下载失败(" + e.getMessage() + ")"));
            }

            @Override
            public void progress(long current, long total) {
                // A percent is sent only when it is more than one point ahead of the last sent
                // value: with percent at 10, progress 11 is skipped and 12 is sent and stored.
                long progress = current * 100 / total;
                if (progress - percent > 1) {
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "" + progress));
                    percent = progress;
                }
            }
        });
    }

    /**
     * 授予权限
     */
    protected boolean checkRequestPermissions() {
        // Returns true only when write-storage permission is already held. Otherwise it requests
        // the permission with request code 0 and returns false, so the caller skips the action for
        // this click.
        List<String> permissions = new ArrayList<>();
        if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(this, JsonUtils.list2strings(permissions),
                    0);
            return false;
        }
        return true;
    }

    /**
     * For any request, if write-storage is still not held, a dialog that cannot be cancelled
     * offers the settings screen or cancel; its cancel button dismisses the alertDialog field
     * assigned just below. initDir runs in both cases.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提醒");
            builder.setMessage("你未授予缓存读写权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启所需权限。");
            builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {//设置按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    goSetting(MainActivity.this);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//取消按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        XBApplication.getInstance().initDir();
    }

    /**
     * Passes the refresh only to the found tab, through refreshReader, or to the home tab, through
     * refreshAuthor; when the message or mine tab is current, nothing happens.
     */
    public void refreshAuthor() {
        if (mCurrentFragment instanceof FoundFragment) {
            ((FoundFragment) mCurrentFragment).refreshReader();
        } else if (mCurrentFragment instanceof HomeFragment) {
            ((HomeFragment) mCurrentFragment).refreshAuthor();
        }
    }
}
