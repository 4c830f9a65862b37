/*
 * Binds JSON music records to list rows, and plays them through one shared MediaPlayer. Each row
 * has a play button and two labels that open an action menu. The mflag string set by setMflag
 * decides which function, display name and type code the menu uses, and whether the online or the
 * stored menu appears. The action and flag fields decide whether a "select" entry is offered. The
 * record's "status" field (1 playing, 0 not) drives the play icon, and checked/checkedItem
 * remember the last touched row so starting another row stops the previous one. Records without a
 * "url" get one from getMusicUrlByHash before they are cut, favorited, selected or played, and the
 * fetched url is written back into the record.
 */
package com.galnodor.activity.recite.adpater;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.activity.recite.callback.IHttpCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.MusicUtils;
import com.galnodor.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class MaterialMusicAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

    /**
     * Host screen that supplies the loading dialog, the login user, the admin check and the player
     * factory, and receives the edit, delete, cut and select requests.
     */
    MusicMaterialActivity activity;

    /**
     * Holder of the row last passed to playOrPause. Its play icon is reset to "play" when a
     * different row starts, and it is set together with checkedItem.
     */
    BaseViewHolder checked = null;
    /**
     * Set both by playOrPause (the touched record) and by selectMusic. getSelected returns it, and
     * it stays null until one of those runs.
     */
    JSONObject selected = null;
    // the item shown in checked, kept apart from selected, which selectMusic may replace
    JSONObject checkedItem = null;
    /**
     * Matched by substring in showMenu. An "online" prefix picks the online menu, and an exact
     * "myfav"+function or "good"+function value flips the first two stored-menu labels to their
     * cancel forms. With the empty default, showMenu matches no branch, so no menu opens.
     */
    String mflag = "";
    String ctype = "";
    /**
     * When equal to "select" (ignoring case), the stored menu gains a seventh entry for selecting,
     * unless flag is "material".
     */
    String action;
    /**
     * A value of "material" keeps the select entry out of both menus.
     */
    String flag;


    /**
     * layoutResId and data go straight to BaseQuickAdapter, which inflates and binds the rows.
     */
    public MaterialMusicAdapter(int layoutResId, List<JSONObject> data, MusicMaterialActivity activity, String action, String flag) {
        super(layoutResId, data);
        this.activity = activity;
        this.action = action;
        this.flag = flag;
    }

    /**
     * Called by BaseQuickAdapter for each bound row. Because holders are recycled, listeners and
     * the icon are set again on every bind, from the record's own fields.
     */
    @Override
    protected void convert(BaseViewHolder holder, JSONObject item) {
        try {
            ((TextView) holder.getView(R.id.geshou)).setText(item.optString("singer"));
            // The length suffix is shown only for a non-empty value other than "0". For example,
            // len "15" shows the name followed by "(15秒)", while "0" shows the name alone.
            if(StringUtils.isEmpty(item.optString("len")) || "0".equalsIgnoreCase(item.optString("len"))) {
                ((TextView) holder.getView(R.id.geque)).setText(item.optString("name"));
            } else {
                ((TextView) holder.getView(R.id.geque)).setText(item.optString("name") + "(" + item.optString("len") + "秒)");
            }
            // The listeners capture this bind's item and holder, so a click acts on the record
            // currently shown in the row.
            holder.getView(R.id.play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playOrPause(item, holder);
                }
            });
            holder.getView(R.id.geque).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu(item, holder);
                }
            });
            holder.getView(R.id.geshou).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMenu(item, holder);
                }
            });
            // The icon comes from the record rather than the holder, so a recycled row shows the
            // playing state of the record it now displays.
            if (item.optInt("status") == 1) {
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_pause);
            } else {
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_play);
            }

        } catch (Exception e) {
            // Any failure while binding becomes a toast instead of escaping from the adapter.
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * The checks run in a fixed order and the first match wins. For example, "onlinebg" reaches
     * the bg branch with type "10", while a flag that contains both "part" and "bg" goes to part.
     * A flag that matches none of them opens nothing.
     */
    private void showMenu(final JSONObject item, final BaseViewHolder holder) {
        if(mflag.indexOf("part") != -1) {
            musicProcess(item, "part", "片段", "40", holder);
        } else if(mflag.indexOf("texiao") != -1) {
            musicProcess(item, "texiao", "特效", "60", holder);
        } else if(mflag.indexOf("footer") != -1) {
            musicProcess(item, "footer", "片尾", "30", holder);
        } else if(mflag.indexOf("header") != -1) {
            musicProcess(item, "header", "片头", "20", holder);
        } else if(mflag.indexOf("bg") != -1) {
            musicProcess(item, "bg", "背景", "10", holder);
        } else if(mflag.indexOf("music") != -1) {
            musicProcess(item, "music", "音乐", "50", holder);
        }
    }

    /**
     * Builds one of two item dialogs. The handler dispatches on the clicked position, so every
     * index below must follow the order of the actions array. If entries are added or reordered,
     * the array and the if-chain have to change together.
     */
    private void musicProcess(JSONObject item, String function, String functionName,String music_type, BaseViewHolder holder) {
        if(mflag.startsWith("online")) {
            String[] actions;
            // The online menu has three entries when flag is "material", and otherwise a fourth
            // select entry at index 3.
            if("material".equalsIgnoreCase(flag)) {
                actions = new String[]{"裁剪" + functionName, "添加收藏", "导出音乐"};
            } else {
                actions = new String[]{"裁剪" + functionName, "添加收藏", "导出音乐", "选中" + functionName};
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(actions, new DialogInterface.OnClickListener() {
                // 添加监听
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        // Releases the adapter's player before handing the record to the cut
                        // screen. The row's icon and status are left as they are.
                        stopMusic();
                        cutMusic(item);
                    } else if (which == 1) {
                        actionFavorite(item, "add", function);
                    } else if (which == 2) {
                        MediaUtils.exportMP3(item.optString("url"), item.optString("name"), activity);
                    } else if(which == 3) {
                        stopMusic();
                        selectMusic(item);
                    }
                    dialog.dismiss();
                }
            });
            // 显示
            builder.show();
        } else {
            String[] actions;
            String label1 = "添加收藏";
            // Example: with function "bg" and mflag "myfavbg", the label switches to cancel, and
            // clicking index 0 sends a "cancel" favorite instead of "add". The comparison ignores
            // case.
            if (("myfav"+function).equalsIgnoreCase(mflag)) {
                label1 = "取消收藏";
            }
            String label2 = "加入精选";
            if (("good"+function).equalsIgnoreCase(mflag)) {
                label2 = "取消精选";
            }
            // The select entry lands at index 6, which is handled last in the listener below.
            if("select".equalsIgnoreCase(action) && !"material".equalsIgnoreCase(flag)) {
                actions = new String[]{label1, label2, "裁剪"+functionName, "修改名称", "删除音乐", "导出音乐", "选中"+functionName};
            } else {
                actions = new String[]{label1, label2, "裁剪"+functionName, "修改名称", "删除音乐", "导出音乐"};
            }
            // 创建对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // 添加列表
            builder.setItems(actions, new DialogInterface.OnClickListener() {
                // 添加监听
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Indexes 0 and 1 re-check mflag rather than the label text, so the label and
                    // the request always agree.
                    if (which == 0) {
                        if (("myfav"+function).equalsIgnoreCase(mflag)) {
                            actionFavorite(item, "cancel", function);
                        } else {
                            actionFavorite(item, "add", function);
                        }
                    } else if (which == 1) {
                        if (("good"+function).equalsIgnoreCase(mflag)) {
                            actionGood(item, "cancel", function);
                        } else {
                            actionGood(item, "add", function);
                        }
                    } else if (which == 2) {
                        stopMusic();
                        cutMusic(item);
                    } else if(which == 3) {
                        editMusic(item, music_type);
                    } else if(which == 4) {
                        deleteMusic(item, music_type);
                    } else if (which == 5) {
                        MediaUtils.exportMP3(item.optString("url"), item.optString("name"), activity);
                    } else if (which == 6){
                        stopMusic();
                        selectMusic(item);
                    }
                    dialog.dismiss();
                }
            });
            // 显示
            builder.show();
        }
    }

    /**
     * Editing is allowed when the record's uid matches the login user's uid (ignoring case) or
     * when the activity reports music admin rights. A record with an empty uid is always refused.
     * The last parameter is the type code chosen in showMenu.
     */
    private void editMusic(final JSONObject item, String myfav) {
        if(StringUtils.isEmpty(item.optString("uid"))) {
            DialogUtils.showToast(activity, "你无权编辑该音乐");
        } else {
            String uid = item.optString("uid");
            if (activity.getLoginUser().getUid().equalsIgnoreCase(uid) || activity.musicAdmin()) {
                activity.editMusic(item, myfav);
            } else {
                DialogUtils.showToast(activity, "你无权编辑该音乐");
            }
        }
    }

    /**
     * Stricter than editMusic: only the owner may delete, and admin rights alone are not enough.
     */
    private void deleteMusic(final JSONObject item, String myfav) {
        if(StringUtils.isEmpty(item.optString("uid"))) {
            DialogUtils.showToast(activity, "你无权删除该音乐");
        } else {
            String uid = item.optString("uid");
            if (activity.getLoginUser().getUid().equalsIgnoreCase(uid)) {
                activity.deleteMusic(item, myfav);
            } else {
                DialogUtils.showToast(activity, "你无权删除该音乐");
            }
        }
    }

    /**
     * When the url is missing it is fetched first and stored into the record, so a later action on
     * the same record skips the fetch. Both callbacks dismiss the loading dialog that
     * getMusicUrlByHash may have opened.
     */
    private void cutMusic(final JSONObject item) {
        if (StringUtils.isEmpty(item.optString("url"))) {
            getMusicUrlByHash(item, new IHttpCallback() {
                @Override
                public void onSuccess(final byte[] data) {
                    activity.loadingDialog.dismiss();
                    try {
                        item.put("url", StringUtils.bytes2String(data));
                        activity.cutMusic(item);
                    } catch (Exception e) {
                        DialogUtils.showToast(activity, "操作失败(" + e.getMessage() + ")");
                    }
                }

                @Override
                public void onFailure(Exception cause) {
                    activity.loadingDialog.dismiss();
                    DialogUtils.showToast(activity, cause.getMessage());
                }
            });
        } else {
            activity.cutMusic(item);
        }
    }

    /**
     * Only music admins may add or cancel the featured mark. The request carries the action, the
     * record's muid and the function. check(data) from DefaultObserver must pass before the code
     * and msg fields are read.
     */
    private void actionGood(JSONObject item, String action, String function) {
        if (activity.musicAdmin()) {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("muid", item.optString("muid"));
            params.putString("function", function);
            HttpClient.getInstance().goodMusic(new DefaultObserver<JSONObject>(activity) {
                @Override
                public void onNext(JSONObject data) {
                    try {
                        if (check(data)) {
                            if(data.optInt("code") == Constants.SUCCESS) {
                                DialogUtils.showToast(activity, "操作成功");
                            } else {
                                DialogUtils.showToast(activity, data.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                        DialogUtils.showToast(activity, "操作失败(" + e.getMessage() + ")");
                    }
                }
            }, params);
        } else {
            activity.showToast("暂无权限设置精选");
        }
    }

    /**
     * Sends the favorite request at once unless this is an "add" with both muid and url empty. In
     * that case the url is fetched and the method runs again. For example, action "add" with muid
     * "" and url "" fetches first, while "cancel" is always sent directly.
     */
    private void actionFavorite(final JSONObject item, final String action, final String function) {
        final String muid = item.optString("muid");
        if (!"add".equalsIgnoreCase(action) || !StringUtils.isEmpty(muid) || !StringUtils.isEmpty(item.optString("url"))) {
            Bundle params = new Bundle();
            params.putString("action", action);
            params.putString("name", item.optString("name"));
            params.putString("singer", item.optString("singer"));
            params.putString("url", item.optString("url"));
            params.putString("muid", muid);
            params.putString("function", function);
            HttpClient.getInstance().favoriteMusic(new DefaultObserver<JSONObject>(activity) {
                @Override
                public void onNext(JSONObject data) {
                    try {
                        if (check(data)) {
                            if(data.optInt("code") == Constants.SUCCESS) {
                                DialogUtils.showToast(activity, "操作成功");
                            } else {
                                DialogUtils.showToast(activity, data.optString("msg"));
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                        DialogUtils.showToast(activity, "操作失败(" + e.getMessage() + ")");
                    }
                }
            }, params);
        } else {
            getMusicUrlByHash(item, new IHttpCallback() {
                @Override
                public void onSuccess(final byte[] data) {
                    activity.loadingDialog.dismiss();
                    try {
                        item.put("url", StringUtils.bytes2String(data));
                        // Re-enters with the fetched url now stored in the record, so the url
                        // check above lets the request through.
                        actionFavorite(item, action, function);
                    } catch (Exception e) {
                        DialogUtils.showToast(activity, "操作失败(" + e.getMessage() + ")");
                    }
                }

                @Override
                public void onFailure(Exception cause) {
                    activity.loadingDialog.dismiss();
                    DialogUtils.showToast(activity, cause.getMessage());
                }
            });
        }
    }

    /**
     * Stops playback, then hands the record, the current mflag and "selected" to the activity.
     * When the url is missing, that happens only after the url is fetched and stored.
     */
    private void selectMusic(final JSONObject item) {
        stopMusic();
        if (StringUtils.isEmpty(item.optString("url"))) {
            getMusicUrlByHash(item, new IHttpCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    activity.loadingDialog.dismiss();
                    try {
                        item.put("url", StringUtils.bytes2String(data));
                        selected = item;
                        activity.selected(selected, mflag, "selected");
                    } catch (Exception e) {
                        LogUtils.e(e);
                        activity.showMessage("播放失败，请选择其他音乐");
                    }
                }

                @Override
                public void onFailure(Exception cause) {
                    activity.loadingDialog.dismiss();
                    activity.showMessage(cause.getMessage());
                }
            });
        } else {
            selected = item;
            activity.selected(selected, mflag, "selected");
        }
    }

    /**
     * An empty hash fails synchronously, before any loading dialog is shown. Otherwise the loading
     * dialog is shown here, and each callback must dismiss it, as every caller in this adapter
     * does.
     */
    private void getMusicUrlByHash(JSONObject item, IHttpCallback callback) {
        String hash = item.optString("hash");
        if (StringUtils.isEmpty(hash)) {
            callback.onFailure(new Exception("播放地址获取失败(无hash值)"));
        } else {
            activity.loadingDialog.show("请稍候...");
            MusicUtils.getMusicURL(activity.getHomeData().consts.music_play, item, activity, callback);
        }
    }

    /**
     * There are three cases. It resumes when the same paused record still has its player. It
     * starts when the record is stopped, first resetting and releasing whatever row was active. It
     * pauses when the record is playing. In every case the touched row then becomes checked,
     * checkedItem and selected.
     */
    private void playOrPause(final JSONObject item, final BaseViewHolder holder) {
        try {
            if (item.optInt("status") == 0 && item == checkedItem && mediaPlayer != null) {
                // The paused row still holds its player, so playback continues where it stopped.
                item.put("status", 1);
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_pause);
                mediaPlayer.start();
            } else if (item.optInt("status") == 0) {
                // checked and checkedItem are assigned together below, so checkedItem is non-null
                // whenever checked is.
                if (checked != null) {
                    ((ImageView) checked.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_play);
                    checkedItem.put("status", 0);
                    stopMusic();
                }
                // The activity's own player state is reset before this adapter starts a new track.
                activity.resetMusic();
                item.put("status", 1);
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_pause);
                playMusic((ImageView) holder.getView(R.id.play), item);

            } else if (item.optInt("status") == 1) {
                item.put("status", 0);
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_play);
                pauseMusic((ImageView) holder.getView(R.id.play), item);
            }
            selected = item;
            checked = holder;
            checkedItem = item;
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * The one player owned by the adapter. It is null when nothing is loaded and replaced on each
     * new playMusic. The listeners compare against this field so that callbacks from a replaced
     * player only release it.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * Releases and clears the player. When nothing is loaded it does nothing, and it leaves row
     * icons and status untouched.
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Puts a row back into the stopped state after its track ends, fails or cannot start: player
     * released, status 0 and play icon.
     */
    private void stopRow(ImageView play, JSONObject item) {
        stopMusic();
        try {
            item.put("status", 0);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        play.setImageResource(R.drawable.galnodor_music_play);
    }

    /**
     * Pauses the shared player. If pause throws, the record is switched back to playing and
     * playMusic starts it again, and any failure in that restart is dropped.
     */
    public void pauseMusic(ImageView play, JSONObject item) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            try {
                item.put("status", 1);
                play.setImageResource(R.drawable.galnodor_music_pause);
                playMusic(play, item);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * With a url it plays directly. Without one it fetches the url and calls itself again once the
     * url is stored.
     */
    public void playMusic(ImageView play, JSONObject item) {
        if (StringUtils.isEmpty(item.optString("url"))) {
            getMusicUrlByHash(item, new IHttpCallback() {
                @Override
                public void onSuccess(final byte[] data) {
                    activity.loadingDialog.dismiss();
                    String urlData;
                    try {
                        urlData = StringUtils.bytes2String(data);
                        // A response starting with "http" is taken as the address itself. Any
                        // other text is parsed below as a JSON object with a "url" field.
                        if(urlData.startsWith("http")) {
                            item.put("url", urlData);
                            // Playback restarts through the url branch. The return skips the JSON
                            // parsing below.
                            playMusic(play, item);
                            return;
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                        DialogUtils.showToast(activity, "播放失败（" + e.getMessage() + "）");
                        return;
                    }
                    // the response is not a plain address, so read it as JSON
                    try {
                        // A parse failure falls to the catch, which shows the raw response text
                        // together with the error.
                        JSONObject json = new JSONObject(urlData);
                        String url = json.optString("url");
                        if (url.startsWith("http")) {
                            item.put("url", url);
                            playMusic(play, item);
                        } else {
                            activity.showToast("播放地址不正确（" + url + ")");
                        }
                    } catch (final Exception e) {
                        try {
                            activity.showToast("播放失败（" + urlData + "，" + e.getMessage() + ")");
                        } catch (Exception ex) {
                            LogUtils.e(ex);
                            DialogUtils.showToast(activity, "播放失败（" + ex.getMessage() + "）");
                        }
                    }
                }

                @Override
                public void onFailure(Exception cause) {
                    activity.loadingDialog.dismiss();
                    DialogUtils.showToast(activity, "播放失败（" + cause.getMessage() + "）");
                }
            });
        } else {
            try {
                // The field is assigned before the listeners are attached, so each listener's mp
                // == mediaPlayer check matches this player until a newer one replaces it.
                mediaPlayer = activity.getMediaPlayer(item.optString("url"));
                // When the track ends the player is released and the row goes back to play.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp == mediaPlayer) {
                            stopRow(play, item);
                        } else {
                            // A player that was already replaced finishing late is only released,
                            // and the current row is not touched.
                            mp.release();
                        }
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        if (mp == mediaPlayer) {
                            stopRow(play, item);
                            DialogUtils.showToast(activity, "播放失败（" + what + "）");
                        } else {
                            mp.release();
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
                // prepareAsync returns at once; playback starts when the stream is ready, unless
                // this player has been replaced meanwhile.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (mp == mediaPlayer) {
                            mp.start();
                        } else {
                            mp.release();
                        }
                    }
                });
                // Buffers in the background, and the prepared listener above starts playback.
                mediaPlayer.prepareAsync();
                // Reminds the user that tapping the song name on the left selects it, since the
                // play button only plays.
                activity.showToast("点左边歌曲名称选中");
            } catch (Exception e) {
                // A failure to create or prepare the player resets the row and reports the
                // message.
                LogUtils.e(null, "play mp3 failed", e);
                stopRow(play, item);
                DialogUtils.showToast(activity, "播放失败（" + e.getMessage() + "）");
            }
        }
    }

    /**
     * Returns the last touched or selected record, or null before either has happened.
     */
    public JSONObject getSelected() {
        return selected;
    }

    /**
     * Read each time a menu opens, so a new value affects the next showMenu and musicProcess as
     * well as later selectMusic calls.
     */
    public void setMflag(String mflag) {
        this.mflag = mflag;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }
}
