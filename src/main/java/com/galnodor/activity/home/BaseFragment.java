/*
 * Abstract base fragment that gives its subclasses a shared toolkit. It inflates the layout id
 * returned by onSetLayout, binds views with ButterKnife, and sends messages from a main-looper
 * Handler into handlerMessage. Visibility signals from setUserVisibleHint, onHiddenChanged,
 * onResume and onPause all end up in the onVisible and onInvisible hooks. Strings and JSON are
 * cached in private SharedPreferences buckets, and the home data bean is reloaded from the
 * cachedata bucket when the application holds none. The other methods open browser, chat, user,
 * group and editor screens, play audio through the application's MusicService and video through
 * the system player, and run moderation requests through HttpClient, showing the server's code as
 * a toast.
 */
package com.galnodor.activity.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.widget.dialog.LoadingDialog;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.bbs.BbsEditActivity;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.browser.GalnodorLikedActivity;
import com.galnodor.activity.chat.UserChatActivity;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.group.GroupCircleActivity;
import com.galnodor.activity.mine.UserMainActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.popup.PreviewPopup;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.HomeDataBean;
import com.galnodor.beans.UserBean;
import com.galnodor.beans.chat.User;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 碎片基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Assigned in onCreateView and released in onDestroy. If the view was never created it is
     * still null there, and the try around unbind catches and logs that case.
     */
    protected Unbinder unbinder;//View注解绑定器
    /**
     * Stays null until onViewCreated runs, so getHandler and playAudio's timer both depend on the
     * view having been created first.
     */
    protected Handler mHandler = null;//信息传递器
    /**
     * Built in onViewCreated; playVideo reuses it to show download progress.
     */
    public LoadingDialog loadingDialog;//加载对话框
    /**
     * Shared by editDialog and deleteXB(JSONObject). Whichever dialog was built last is the one
     * that onEdit and the cancel buttons dismiss.
     */
    public AlertDialog alertDialog;//提示对话框
    PreviewPopup popup = null;
    /**
     * List row whose play button, time label and seek bar belong to the track now loaded in the
     * player; updateMusicUI writes only to this row.
     */
    BaseViewHolder holder = null;
    /**
     * Audio URL now loaded into the player. It is compared case-insensitively with a tapped item's
     * audio to decide between toggling and switching tracks.
     */
    String audoUri = null;
    /**
     * Message code posted with a 500 ms delay while audio is playing. The subclass's
     * handlerMessage receives it, and onDestroy removes any pending copy.
     */
    public final static int TIMER_PLAY = 100002;
    /**
     * Filled from the application in playAudio; updateMusicUI reads it, so playAudio must run
     * first.
     */
    MusicService player = null;
    public SharePopup sharePopup = null;
    public final static int RESULT_INVITE = 9996;
    /**
     * Not assigned here, yet previewPhoto, likeXB, playAudio, goGalnodor, goBBS and the edit and
     * delete dialogs all use it, so it must be set before any of them is called.
     */
    public MainActivity activity = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 数据可视部分，如果要实现懒加载，请把操作移动到onVisible方法
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Everything below needs getActivity() to be non-null, which holds while the view is being
        // created.
        super.onViewCreated(view, savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        // 获取信息处理器
        mHandler = new Handler(getActivity().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handlerMessage(msg);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载当前碎片的UI
        View view = inflater.inflate(onSetLayout(inflater, container, savedInstanceState), container, false);
        //绑定V标签，否则无法获取视图
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    //碎片主要的逻辑在此处实现
    public void handlerMessage(Message msg) {
        // Default that fails loudly. Any subclass that posts to mHandler, including the TIMER_PLAY
        // messages from playAudio, must override this.
        throw new RuntimeException("You need overwrite handlerMessage method!");
    }

    /**
     * 用于设置绑定的视图
     */
    public abstract int onSetLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 如果希望懒加载或者对UI进行操作，请覆写onVisible/onInvisible方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The change is measured before super stores the new hint, because afterwards
        // getUserVisibleHint already returns the new value.
        boolean change = isVisibleToUser != getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        //只有切换了可视性才执行onVisible()或者onInvisible()
        if (isResumed() && change) {
            // Only a resumed fragment reacts here. Before resume, onResume itself calls onVisible,
            // so this guard stops the hook from firing twice.
            if (getUserVisibleHint()) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    /**
     * Hook for lazy loading; subclasses override it. It can be reached from the hint setter,
     * onHiddenChanged or onResume.
     */
    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Follows FragmentTransaction hide/show, which does not change the user-visible hint.
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: a fragment that is hidden or has a false hint already counts as
        // invisible, so it gets no extra onInvisible.
        if (getUserVisibleHint() && !isHidden()) {
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment brought back to the foreground gets onVisible only if it is both hinted
        // visible and not hidden.
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the audio timer message is dropped, so no UI update reaches the released views. Any
        // other message codes stay queued.
        if (mHandler != null) mHandler.removeMessages(TIMER_PLAY);
        try {
            //解除注解
            unbinder.unbind();
        } catch (Exception e) {
            Log.e("BaseFragment", e.getMessage() + "");
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 获取存储器
    public SharedPreferences getSharedPreferences(String shareName, int model) {
        // getActivity() returns null once the fragment is detached, so every preference helper
        // below requires an attached fragment.
        return getActivity().getSharedPreferences(shareName, model);
    }

    // 保存本地数据
    public void saveData(String shareName, String key, String value) {
        // commit() writes synchronously, so the value is on disk when this returns; its boolean
        // result is ignored.
        SharedPreferences.Editor share = getSharedPreferences(shareName, Context.MODE_PRIVATE).edit();
        share.putString(key, value);
        share.commit();
    }

    // 清空本地数据池
    public void removeBucket(String shareName) {
        SharedPreferences preferences = getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
    }

    // 获取本地数据
    public String getLocalData(String shareName, String key) {
        // A missing key yields an empty string rather than null; use hasData to tell a missing key
        // from a stored empty value.
        return getSharedPreferences(shareName, Context.MODE_PRIVATE).getString(key, "");
    }

    // 获取本地数据池
    public SharedPreferences getBucket(String shareName) {
        return getSharedPreferences(shareName, Context.MODE_PRIVATE);
    }

    // 是否有数据
    protected boolean hasData(String bucketName, String key) {
        // The null default separates a missing key from one stored as an empty string.
        return getSharedPreferences(bucketName, Context.MODE_PRIVATE).getString(key, null) != null;
    }

    // 保存JSON数组数据
    public void saveJSONArray(String shareName, String key, JSONArray array) {
        // Null or empty arrays are skipped without writing, so whatever was stored under the key
        // earlier stays in place.
        if (array == null || array.length() == 0) {
            return;
        }
        SharedPreferences.Editor share = getSharedPreferences(shareName, Context.MODE_PRIVATE).edit();
        share.putString(key, array.toString());
        share.commit();
    }

    public void saveJSONObject(String shareName, String key, JSONObject object) {
        // Same rule as saveJSONArray: an empty object never overwrites an earlier value.
        if (object == null || object.length() == 0) {
            return;
        }
        SharedPreferences.Editor share = getSharedPreferences(shareName, Context.MODE_PRIVATE).edit();
        share.putString(key, object.toString());
        share.commit();
    }

    // 获取数据
    public JSONObject getJSONObject(String shareName, String key) {
        try {
            String value = getSharedPreferences(shareName, Context.MODE_PRIVATE).getString(key, "");
            // Both a missing key and a stored empty string return null without trying to parse.
            if (StringUtils.isEmpty(value)) {
                return null;
            }
            return new JSONObject(value);
        } catch (Exception e) {
            // A value that fails to parse is deleted so later reads do not fail on it again.
            // removeLocalData keeps the bucket name unless it is empty.
            removeLocalData(shareName, key);
            LogUtils.e(null, "get json object failed(" + key + ")", e);
            return null;
        }
    }

    // 隐藏输入键盘
    public void hideInput(Context context, View view) {
        // Hides the keyboard for whatever window holds the view; flag 0 sets no extra hide
        // conditions.
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // 显示输入键盘
    public static void showInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly, not only until focus
        // moves.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    // 移除本地数据
    public void removeLocalData(String storeName, String key) {
        // An empty bucket name falls back to the draftdata bucket.
        if (StringUtils.isEmpty(storeName)) {
            storeName = "draftdata";
        }
        SharedPreferences.Editor share = getSharedPreferences(storeName, Context.MODE_PRIVATE).edit();
        share.remove(key);
        share.commit();
    }

    // 获取信息处理器
    public Handler getHandler() {
        // Returns null when called before onViewCreated.
        return mHandler;
    }

    public void showToast(String message) {
        DialogUtils.showToast(getActivity(), message);
    }

    /**
     * 获取登录用户信息
     */
    public UserBean getLoginUser() {
        // The first attempt throws, for example when the application holds no bean, and control
        // falls to the cached JSON. Reading that cache also re-seeds the application bean and
        // refreshes the Qiniu upload token. An empty or unparsable cache returns null.
        try {
            return XBApplication.getInstance().getHomeDataBean().getUser();
        } catch (Exception e) {
            try {
                HomeDataBean bean = new HomeDataBean(new JSONObject(getLocalData("cachedata", "homedatabean")));
                XBApplication.getInstance().setHomeDataBean(bean);
                QiniuUtils.getInstance().updateToken(bean.getQiniuBean());
                return bean.getUser();
            } catch (Exception ex) {
                return null;
            }
        }
    }

    public HomeDataBean getHomeData() {
        try {
            // Unlike getLoginUser, a null bean is checked explicitly. Both paths reload from
            // cachedata/homedatabean.
            if (XBApplication.getInstance().getHomeDataBean() == null) {
                return getlocalHomeData();
            }
            return XBApplication.getInstance().getHomeDataBean();
        } catch (Exception e) {
            return getlocalHomeData();
        }
    }

    /**
     * Restores the application bean from the cache but, unlike getLoginUser, does not touch the
     * Qiniu token.
     */
    private HomeDataBean getlocalHomeData() {
        try {
            String data = getLocalData("cachedata", "homedatabean");
            if (StringUtils.isEmpty(data)) {
                return null;
            }
            HomeDataBean beanHere = new HomeDataBean(new JSONObject(data));
            XBApplication.getInstance().setHomeDataBean(beanHere);
            return beanHere;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 预览香播
     */
    public void previewXB(JSONObject object) {
        try {
            // Cover fallback order is pic1, then vcover, then the first banners entry, then a
            // fixed default image. An empty banners array throws in get(0) and ends in the catch
            // toast.
            if (StringUtils.isEmpty(object.optString("cover"))) {
                if (!StringUtils.isEmpty(object.optString("pic1"))) {
                    object.put("cover", object.optString("pic1"));
                } else if (!StringUtils.isEmpty(object.optString("vcover"))) {
                    object.put("cover", object.optString("vcover"));
                } else if (object.optJSONArray("banners") != null) {
                    object.put("cover", object.optJSONArray("banners").get(0));
                } else {
                    object.put("cover", "https://static.example/default_useravatar19012701.jpg");
                }
            }
            Intent intent = new Intent(getActivity(), WebpageBrowse.class);
            Bundle bud = new Bundle();
            // The browser screen receives the item's wid under the key fkid.
            bud.putString("fkid", object.optString("wid"));
            bud.putString("path", object.optString("path"));
            bud.putString("title", object.optString("title"));
            bud.putString("cover", object.optString("cover"));
            bud.putString("info", object.optString("info"));
            intent.putExtras(bud);
            startActivity(intent);
            // The slide transition must come after startActivity so it applies to the screen just
            // launched.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * 跳转网页
     */
    public void goWebpage(String path, String title) {
        // The application's object1 is cleared on every call, even when the path is rejected
        // below.
        XBApplication.getInstance().object1 = null;
        // Only values starting with http, which covers https, are opened; anything else returns
        // without a message.
        if (StringUtils.isEmpty(path) || !path.startsWith("http")) {
            return;
        }
        Intent intent = new Intent(getActivity(), WebpageBrowse.class);
        Bundle bud = new Bundle();
        bud.putString("path", path);
        bud.putString("title", title);
        intent.putExtras(bud);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 金额分转元
     */
    public String getMoney(int cash) {
        // Cents to yuan without trailing zeros. 1050 gives 10.50 and then 10.5; 1000 gives 10.00,
        // then 10., then 10. The loop stops at the dot, so the zeros of whole numbers such as 100
        // are kept.
        DecimalFormat df = new DecimalFormat("####0.00");
        String money = df.format(cash * 1f / 100);
        while (money.endsWith("0")) {
            money = money.substring(0, money.length() - 1);
        }
        // Strips the dot left behind once every decimal zero is gone.
        if (money.endsWith(".")) {
            money = money.substring(0, money.length() - 1);
        }
        return money;
    }

    public String getString(Object object) {
        // Turns null into an empty string so callers can concatenate the result.
        if (object == null) {
            return "";
        }
        return object.toString();
    }

    // 获取JSON数据
    public JSONArray getJSONArray(String shareName, String key) {
        // Unlike getJSONObject, an unparsable value is only logged and left in storage.
        try {
            String value = getSharedPreferences(shareName, Context.MODE_PRIVATE).getString(key, "");
            if (StringUtils.isEmpty(value)) {
                return null;
            }
            return new JSONArray(value);
        } catch (Exception e) {
            LogUtils.e(null, "get json array failed(" + key + ")", e);
            return null;
        }
    }

    public List<String> getTuku() {
        JSONArray tuku = getJSONArray("cachedata", "tuku0815");
        // A missing or empty cache gives a new empty list, never null.
        if (tuku == null || tuku.length() <= 0) {
            return new ArrayList<>();
        }
        return JsonUtils.array2ListString(tuku);
    }

    /**
     * 随机图片
     */
    public void getRandomPicture(IProcessCallback callback) {
        // The cached picture list is preferred; the network is used only when it is empty.
        // nextInt(size) picks an index from 0 to size - 1.
        List<String> randomPictures = getTuku();
        if (randomPictures != null && randomPictures.size() > 0) {
            callback.onSuccess(randomPictures.get(new Random().nextInt(randomPictures.size())));
            return;
        }
        // The observer is bound to this fragment, unlike the jingxuan requests, which pass the
        // activity.
        HttpClient.getInstance().randomPicture(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject message) {
                try {
                    if (!check(message)) {
                        return;
                    }
                    // The callback runs only for SUCCESS. Other codes show the server message,
                    // and the callback never fires.
                    if (message.optInt("code") == Constants.SUCCESS) {
                        callback.onSuccess(message.optJSONObject("reply").optString("url"));
                    } else {
                        BaseFragment.this.showToast(message.optString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    BaseFragment.this.showToast("未知异常(" + e.getMessage() + ")");
                }
            }

        });
    }

    /**
     * 预览图片
     */
    public void previewPhoto(String uri, ImageView view) {
        // Empty URIs are ignored, and any query string is removed before preview, so a URI ending
        // in a.jpg?w=100 shows a.jpg.
        if (StringUtils.isEmpty(uri)) {
            return;
        }
        if (uri.indexOf("?") != -1) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        // Full-screen popup sized from ScreenUtil and anchored at the top-left of the window that
        // holds the passed view.
        popup = new PreviewPopup(activity, uri);
        popup.setWidth(ScreenUtil.getInstance().getWidth());
        popup.setHeight(ScreenUtil.getInstance().getHeigth());
        popup.setAnimationStyle(R.style.pop_menu_anim_style);
        popup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    /**
     * 查看香播点赞
     */
    public void likeXB(JSONObject jo) {
        // Opens the like list for the item's wid with the fixed stype galnodor.
        Intent intent = new Intent(activity, GalnodorLikedActivity.class);
        intent.putExtra("wid", jo.optString("wid"));
        intent.putExtra("stype", "galnodor");
        startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Tapping the loaded track toggles it. Tapping another track resets the old row's time label
     * and play icon, records the new URL and row, loads the audio and toggles at once.
     */
    public void playAudio(JSONObject item, BaseViewHolder holder) {
        player = XBApplication.getInstance().getMusicService();
        // On the first call audoUri is null and equalsIgnoreCase returns false, so the switch
        // branch runs.
        if (item.optString("audio").equalsIgnoreCase(audoUri)) {
            player.playOrPause((ImageView) holder.getView(R.id.btn_play), activity);
        } else {
            // The old row is reset only if a track was loaded before and its row is known.
            if (!StringUtils.isEmpty(audoUri) && this.holder != null) {
                ((TextView) this.holder.getView(R.id.btn_time)).setText("00:00～00:00");
                ((ImageView) this.holder.getView(R.id.btn_play)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_play));
            }
            // audoUri and holder are set before setMusic. When the prepared callback calls
            // playAudio again, the item then matches and takes the toggle branch.
            audoUri = item.optString("audio");
            this.holder = holder;
            // onPrepared may arrive off the UI thread, so its work is posted to the activity. If
            // playback has not started by then, it toggles once more through playAudio.
            player.setMusic(item.optString("audio"), activity, new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateMusicUI();
                            if (!player.isPlaying()) {
                                playAudio(item, holder);
                            }
                        }
                    });
                }
            });
            player.playOrPause((ImageView) holder.getView(R.id.btn_play), activity);
        }
        // Starts the 500 ms refresh only while sound is playing; the subclass's handlerMessage
        // gets TIMER_PLAY.
        if (player.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(TIMER_PLAY, 500);
        }
    }

    /**
     * 更新UI
     */
    public void updateMusicUI() {
        // Reads the holder and player fields, so it is meaningful only after playAudio has loaded
        // a track. It sets the pause icon while playing and the play icon otherwise, then shows
        // position and duration as text and on the seek bar.
        if (player.isPlaying()) {
            ((ImageView) holder.getView(R.id.btn_play)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pause));
        } else {
            ((ImageView) holder.getView(R.id.btn_play)).setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_play));
        }
        ((TextView) holder.getView(R.id.btn_time)).setText(BaseActivity.formatDuration(player.getCurrentPosition(activity)) + "～" + BaseActivity.formatDuration(player.getDuration(activity)));
        ((SeekBar) holder.getView(R.id.progress)).setProgress(player.getCurrentPosition(activity));
        ((SeekBar) holder.getView(R.id.progress)).setMax(player.getDuration(activity));
        ((SeekBar) holder.getView(R.id.progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // A new listener replaces the old one on each refresh; all of them seek the same
            // shared player.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The setProgress calls above also trigger this
                // callback, and without the check they would seek back on every tick.
                if (fromUser) {
                    player.seekTo(seekBar.getProgress(), activity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Schedules the next refresh only while playing, so once playback stops this method queues
        // no more messages.
        if (player.isPlaying()) {
            mHandler.sendEmptyMessageDelayed(TIMER_PLAY, 500);
        }
    }

    public void goUserChat(String uid, String nickname, String avatar, String firstmsg) {
        // uid, nickname and avatar are all required to build the chat partner; firstmsg is
        // optional and sent only when non-empty.
        if (StringUtils.isEmpty(uid) || StringUtils.isEmpty(nickname) || StringUtils.isEmpty(avatar)) {
            showToast("未传递必须参数");
            return;
        }
        Intent intent = new Intent(getActivity(), UserChatActivity.class);
        intent.putExtra("talker", new User(uid, nickname, avatar));
        if (!StringUtils.isEmpty(firstmsg)) {
            intent.putExtra("msg", firstmsg);
        }
        startActivity(intent);
    }

    public void goGroupChat(String groupId) {
        // The group id is passed to the circle screen as grpid.
        if (StringUtils.isEmpty(groupId)) {
            showToast("社群ID不能为空");
            return;
        }
        Intent intent = new Intent(getActivity(), GroupCircleActivity.class);
        intent.putExtra("grpid", groupId);
        startActivity(intent);
    }

    public void goUserHome(String uid) {
        // The profile screen reads the user id from the taid extra.
        if (StringUtils.isEmpty(uid)) {
            showToast("用户ID不能为空");
            return;
        }
        Intent intent = new Intent(getActivity(), UserMainActivity.class);
        intent.putExtra("taid", uid);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 播放视频
     */
    public void playVideo(String path) {
        // Remote .mp4 URLs are cached on disk before playback; any other path is handed straight
        // to the system player.
        if (StringUtils.isEmpty(path)) {
            showToast("视频内容空");
            return;
        }
        if (path.startsWith("http") && path.indexOf(".mp4") != -1) {
            // The file name runs from the last slash through .mp4, which also drops a query
            // string: a path ending in /v/clip.mp4?t=1 is stored as video//clip.mp4 under rootDir.
            final String vfile = XBApplication.getInstance().rootDir + "video/" + path.substring(path.lastIndexOf("/"), path.indexOf(".mp4") + 4);
            if (new File(vfile).exists()) {
                // Files of 128 KB (131072 bytes) or less count as partial downloads. They are
                // deleted and fetched again rather than played.
                if (new File(vfile).length() > 128 * 1024) {
                    startPlay(vfile);
                    return;
                } else {
                    new File(vfile).delete();
                }
            }
            downloadFile(path, new File(vfile), new DownloadCallback() {
                @Override
                public void onSuccess() {
                    if (isAdded()) startPlay(vfile);
                }

                @Override
                public void onFailed(Exception e) {
                    // A failed download falls back to streaming the remote URL. These callbacks
                    // run on the download thread, which outlives the screen: once the fragment
                    // has left its activity, nothing is shown or played.
                    if (isAdded()) startPlay(path);
                }

                @Override
                public void progress(final long process, final long total) {
                    if (isAdded()) getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Percent as an int, for example 512 of 1024 bytes gives 50. The
                            // dialog closes only when the rate reaches exactly 100.
                            int rate = new Float(process * 1f / total * 100).intValue();
                            loadingDialog.show("下载中(" + rate + "%)...");
                            if (rate == 100) loadingDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            startPlay(path);
        }
    }

    /**
     * 下载文件
     */
    public void downloadFile(final String url, final File path, final DownloadCallback callback) {
        // Bad arguments report failure synchronously on the caller's thread, before any thread is
        // started.
        if (StringUtils.isEmpty(url) || !url.startsWith("http") || path == null) {
            callback.onFailed(new Exception("提交参数错误"));
            return;
        }
        // SyncHttpClient blocks, so each download runs on its own new thread, and the callbacks
        // fire on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new SyncHttpClient().downloadFile(url, path, callback);
            }
        }).start();
    }

    /**
     * 播放视频
     */
    public void startPlay(String path) {        //调用系统自带的播放器
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(path);
        intent.setDataAndType(uri, "video/*");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 输入对话框
     */
    public void editDialog(String initText, Object target, Object wid, String title, int lines) {
        // Builds the input dialog used both for delete reasons and for publish dates. target and
        // wid are passed through to onEdit, and the submit button does not close the dialog
        // itself.
        final RelativeLayout dialogView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_dialog_input, null);
        final EditText input = dialogView.findViewById(R.id.input);
        final TextView submit = dialogView.findViewById(R.id.submit);
        TextView cancel = dialogView.findViewById(R.id.cancel);
        // Caps input at 8096 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8096)});//EditText过滤器
        if (!StringUtils.isEmpty(title)) {
            ((TextView) dialogView.findViewById(R.id.title)).setText(title);
        }
        if (!StringUtils.isEmpty(initText)) {
            input.setText(initText);
            input.setSelection(initText.length());
        }
        // Line counts from 2 to 10 are applied; anything else keeps the layout's default height.
        if (lines > 1 && lines <= 10) {
            input.setLines(lines);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        // Overwrites the shared alertDialog field, so onEdit and cancel dismiss this dialog.
        alertDialog = builder.create();
        //设置对话框窗口位置
        Window dialogWindow = alertDialog.getWindow();
        // The dialog is pinned near the top, offset 100 pixels down.
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.getAttributes().y = 100;//设置对话框y轴位置
        alertDialog.show();
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text on each tap, so repeated submits after a validation toast send
                // the edited value.
                onEdit(input.getEditableText().toString(), target, wid);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 编辑：删除香播或更新发布日期
     */
    public void onEdit(String value, Object target, Object wid) {
        // A JSONObject target means deletion, and the text is the reason. Anything else means the
        // text is a new publish date for wid.
        if (target != null && target instanceof JSONObject) {
            if (StringUtils.isEmpty(value)) {
                showToast("请输入删除原因");
                return;
            }
            deleteXB(((JSONObject) target).optString("wid"), value);
            alertDialog.dismiss();
            return;
        }
        try {
            // Accepts only ten characters with exactly two dashes, so a date without zero padding
            // fails here before parsing.
            if (value.length() != 10 || value.split("-").length != 3) {
                showToast("发布日期格式错误（yyyy-MM-dd）");
                return;
            }
            // A value that cannot be parsed throws and lands in the catch toast.
            final Date date = DateFormatUtils.parse(value, "yyyy-MM-dd");
            // Dates later than the current moment are refused.
            if (date.getTime() > System.currentTimeMillis()) {
                showToast("不能大于当前日期");
                return;
            }
            // Formats the parsed date again so the request always carries the yyyy-MM-dd form.
            String publish_date = DateFormatUtils.format(date, "yyyy-MM-dd");
            HttpClient.getInstance().publishDate(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject message) {
                    if (!check(message)) {
                        return;
                    }
                    if (message.optInt("code") == Constants.SUCCESS) {
                        BaseFragment.this.showToast("更新成功");
                    } else {
                        BaseFragment.this.showToast(message.optString("msg"));
                    }
                }

            }, wid.toString(), publish_date);
        } catch (Exception e) {
            // Every failure in this block, including a parse error, shows the same format hint.
            showToast("请输入正确的发布日期（yyyy-MM-dd）");
        }
    }

    /**
     * 创作管理
     */
    public void goGalnodor(JSONObject object, String type) {
        // add shows the full moderation menu and cancel shows the two-item menu; any other type
        // does nothing.
        if ("add".equalsIgnoreCase(type)) {
            String[] items = new String[]{"查看浏览", "设为精选", "调整排版", "违规删除"};
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0://查看浏览
                            // getCover removes any query string and falls back to a default cover.
                            String cover = object.optString("cover");
                            Intent intent = new Intent(getActivity(), WebpageBrowse.class);
                            intent.putExtra("weekly", object.optString("weekly"));
                            intent.putExtra("fkid", object.optString("wid"));
                            intent.putExtra("title", object.optString("title"));
                            intent.putExtra("info", object.optString("info"));
                            intent.putExtra("cover", getCover(cover));
                            intent.putExtra("path", object.optString("path"));
                            startActivity(intent);
                            break;
                        case 1://设为精选
                            jingxuanXB(object.optString("wid"), "add");
                            break;
                        case 2://调整排版
                            editXB(object);
                            break;
                        case 3://删除操作
                            // Goes through the confirmation dialog rather than deleting right
                            // away.
                            deleteXB(object);
                            break;
                    }
                    // The menu closes after every choice, whether or not the action finished.
                    dialog.dismiss();
                }
            });
            alertBuilder.show();//显示对话框
        } else if ("cancel".equalsIgnoreCase(type)) {
            String[] items = new String[]{"取消精选", "调整排版"};
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
            alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0://取消精选
                            jingxuanXB(object.optString("wid"), "cancel");
                            break;
                        case 1://调整排版
                            editXB(object);
                            break;
                    }
                    dialog.dismiss();
                }
            });
            alertBuilder.show();//显示对话框
        }
    }

    /**
     * 删除香播
     */
    private void deleteXB(String wid, String reason) {
        // Sends the delete with its reason; the result is shown only as a toast, and no list is
        // refreshed here.
        HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject message) {
                if (!check(message)) {
                    return;
                }
                if (message.optInt("code") == Constants.SUCCESS) {
                    BaseFragment.this.showToast("删除成功");
                } else {
                    BaseFragment.this.showToast(message.optString("msg"));
                }
            }
        }, wid, reason);
    }

    /**
     * 删除香播
     */
    private void deleteXB(final JSONObject item) {
        // The confirmation is built into the shared alertDialog before it is shown, so the
        // negative button below dismisses this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Another user's post goes to the reason dialog; the logged-in user's own post is
                // deleted at once with a fixed reason.
                if (!(item.has("user")
                        && getLoginUser().getUid().equalsIgnoreCase(item.optJSONObject("user").optString("uid")))) {
                    // Passing the item as target sends the reason dialog's submit into the delete
                    // branch of onEdit, which refuses an empty reason.
                    editDialog("", item, "", "请输入删除原因", 1);
                } else {
                    deleteXB(item.optString("wid"), "发布者自己删除");
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Relies on the field assignment below having happened before the dialog appeared.
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        // Back and outside taps do not close it; only the two buttons do.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 精选香播
     */
    public void jingxuanXB(String wid, String type) {
        // The observer gets the activity rather than the fragment; on SUCCESS or failure only a
        // toast follows.
        HttpClient.getInstance().jingxuanXB(new DefaultObserver<JSONObject>(getActivity()) {
            @Override
            public void onNext(JSONObject message) {
                if (!check(message)) {
                    return;
                }
                if (message.optInt("code") == Constants.SUCCESS) {
                    BaseFragment.this.showToast("设置成功");
                } else {
                    BaseFragment.this.showToast(message.optString("msg"));
                }
            }

        }, wid, type);
    }

    /**
     * 编辑香播
     */
    private void editXB(JSONObject object) {
        // Only content with ctype 10 can be edited. flag 110 opens the party editor and any other
        // flag the classic editor, both with the wid and an sadmin extra.
        if (object.optInt("ctype") == 10) {
            if (object.optString("flag").equalsIgnoreCase("110")) {
                Intent intent = new Intent(activity, PartyEditActivity.class);
                intent.putExtra("wid", object.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            } else {
                Intent intent = new Intent(activity, ClassicEditActivity.class);
                intent.putExtra("wid", object.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_KEY_PLACEHOLDER");
                startActivity(intent);
            }
        } else {
            DialogUtils.showToast(getActivity(), "暂不支持该享播编辑");
        }
    }

    /**
     * Gives a default cover for empty input and otherwise drops the query string, so a.png?x=1
     * becomes a.png.
     */
    private String getCover(String cover) {
        if (StringUtils.isEmpty(cover)) {
            return "https://static.example/default_recitecover01.png";
        }
        if (cover.indexOf("?") != -1) {
            cover = cover.substring(0, cover.indexOf("?"));
        }
        return cover;
    }

    /**
     * 管理操作
     */
    public void goBBS(final JSONObject item) {
        // Forum items get view, feature and relayout actions; this menu has no delete.
        String[] items = new String[]{"查看浏览", "设为精选", "调整排版"};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0://查看浏览
                        // Both the preview and the edit screen receive the item wrapped in a BbsXB
                        // under the key bbs.
                        Intent intent = new Intent(activity, BbsPreviewActivity.class);
                        BbsXB bbs = new BbsXB(item);
                        intent.putExtra("bbs", bbs);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1://设为精选
                        // The item's auid is sent as the id of the forum post to feature.
                        jingxuanBBS(item.optString("auid"), "add");
                        break;
                    case 2://调整排版
                        Intent intent2 = new Intent(activity, BbsEditActivity.class);
                        BbsXB bbs2 = new BbsXB(item);
                        intent2.putExtra("bbs", bbs2);
                        startActivity(intent2);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
                dialog.dismiss();
            }
        });
        alertBuilder.show();//显示对话框
    }

    /**
     * 精选BBS
     */
    public void jingxuanBBS(String wid, String type) {
        // Same request shape as jingxuanXB but for forum posts; the type is add or cancel, as
        // passed by the caller.
        HttpClient.getInstance().jingxuanBBS(new DefaultObserver<JSONObject>(getActivity()) {
            @Override
            public void onNext(JSONObject message) {
                if (!check(message)) {
                    return;
                }
                if (message.optInt("code") == Constants.SUCCESS) {
                    BaseFragment.this.showToast("设置成功");
                } else {
                    BaseFragment.this.showToast(message.optString("msg"));
                }
            }

        }, wid, type);
    }
}
