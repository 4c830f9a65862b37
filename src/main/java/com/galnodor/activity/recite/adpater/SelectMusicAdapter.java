/*
 * Renders a list of JSON music entries and turns taps on a row into play, select, favorite, edit,
 * delete, cut or export actions offered in pop-up menus. The row click handler picks a menu by
 * matching substrings of mflag, which the host sets through setMflag, and an empty flag goes
 * straight to a one-item menu for choosing the track. Play state is kept twice: in each item's
 * "status" field (1 playing, 0 idle), which convert reads to pick the icon, and in the adapter
 * fields checked, playing and selected, next to one shared mediaPlayer. Entries that lack a "url"
 * get one from their "hash" through withUrl or getMusicUrlByHash, which store it in the item
 * before going on. Choices go back to the host through its selected(...) callback or through
 * MusicMaterialActivity methods.
 */
package com.galnodor.activity.recite.adpater;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.activity.recite.BaseMediaActivity;
import com.galnodor.activity.recite.MusicMaterialActivity;
import com.galnodor.activity.recite.callback.IHttpCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.MusicUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 音乐音效选择适配器，支持线上音乐播放、选择、修改、删除等
 */
public class SelectMusicAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {
    BaseMediaActivity activity;// 宿主activity
    /**
     * Row that playOrPause last toggled; its icon is reset to "play" when another row starts.
     */
    BaseViewHolder checked = null;// 当前播放的条目
    /**
     * Written both by playOrPause and by selectMusic(item), so getSelected returns whichever entry
     * was last played or chosen.
     */
    JSONObject selected = null;// 被选中的音乐
    /**
     * Always set together with checked in playOrPause; its "status" is forced to 0 before a
     * different row starts playing.
     */
    JSONObject playing = null;// 当前播放的条目数据

    /**
     * Matched by substring in the row click handler and by exact, case-insensitive
     * source-plus-function text in musicProcess; the empty default means plain selection.
     */
    String mflag = "";// 来源+功能，如 onlinebg、myfavmusic

    public SelectMusicAdapter(int layoutResId, List<JSONObject> list, BaseMediaActivity activity) {
        super(layoutResId, list);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder holder, final JSONObject item) {
        try {
            ((TextView) holder.getView(R.id.geshou)).setText(item.optString("singer"));
            // The length suffix appears only when "len" is non-empty and not "0", e.g. name "Rain"
            // with len "35" shows "Rain(35秒)".
            if (!StringUtils.isEmpty(item.optString("len")) && !"0".equalsIgnoreCase(item.optString("len"))) {
                ((TextView) holder.getView(R.id.geque)).setText(item.optString("name") + "(" + item.optString("len") + "秒)");
            } else {
                ((TextView) holder.getView(R.id.geque)).setText(item.optString("name"));
            }
            // The listener is set again on every bind, so it captures this row's item and holder.
            // The checks run in a fixed order and the first substring found wins; the number
            // string passed along is the mtype later given to delete and edit. A flag that matches
            // none of them makes a tap do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(mflag)) {
                        selectMusic(item, holder);
                    } else if (mflag.indexOf("part") != -1) {
                        musicProcess(item, "part", "片段", "40", holder);
                    } else if (mflag.indexOf("texiao") != -1) {
                        musicProcess(item, "texiao", "特效", "60", holder);
                    } else if (mflag.indexOf("footer") != -1) {
                        musicProcess(item, "footer", "片尾", "30", holder);
                    } else if (mflag.indexOf("header") != -1) {
                        musicProcess(item, "header", "片头", "20", holder);
                    } else if (mflag.indexOf("bg") != -1) {
                        musicProcess(item, "bg", "背景", "10", holder);
                    } else if (mflag.indexOf("music") != -1) {
                        musicProcess(item, "music", "音乐", "50", holder);
                    }
                }
            });

            // The icon comes from the item's status, not the view, so a recycled row shows the
            // state stored in the data.
            if (item.optInt("status") == 1) {
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_pause);
            } else {
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_play);
            }
        } catch (Exception e) {
            // A binding error becomes a toast instead of crashing the list.
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * 直接选择背景
     */
    private void selectMusic(final JSONObject item, final BaseViewHolder holder) {
        // Playback is toggled before the menu opens, so the user hears the track while deciding;
        // choosing the entry stops it again inside selectMusic(item).
        playOrPause(item, holder);
        String[] ss = {"选作背景"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(ss, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectMusic(item);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 封装提交处理
     */
    private void musicProcess(final JSONObject item, final String function, String functionName, final String mtype, final BaseViewHolder holder) {
        // A menu appears only when mflag equals a known source prefix followed by the function,
        // ignoring case: "onlinebg" with function "bg" matches, while any other flag that merely
        // contains "bg" shows nothing.
        if (("online" + function).equalsIgnoreCase(mflag)// 在线找音乐
                || ("share" + function).equalsIgnoreCase(mflag)// 朋友分享音乐
                || ("galnodor" + function).equalsIgnoreCase(mflag)// 乡伯分享音乐
                ) {
            // Online tracks can be cut but offer no delete or edit; shared tracks offer delete and
            // edit but no cut.
            if (mflag.startsWith("online")) {
                String[] ss = {"音乐播放", "裁剪" + functionName, "选中" + functionName, "添加收藏", "导出音乐"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(ss, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            playOrPause(item, holder);
                        } else if (which == 1) {
                            // Playback is stopped so the cut screen starts without the list player
                            // still running.
                            stopMusic();
                            cutMusic(item);
                        } else if (which == 2) {
                            // For online part, effect, ending and opening functions, "select" goes
                            // to the cut screen instead, so only bg and music tracks are taken
                            // whole.
                            if (mflag.startsWith("online") && !function.equalsIgnoreCase("bg") && !function.equalsIgnoreCase("music")) {
                                cutMusic(item);
                            } else {
                                selectMusic(item);
                            }
                        } else if (which == 3) {
                            actionFavorite(item, "add", function);
                        } else if (which == 4) {
                            // Online entries may have no url yet, so export waits until withUrl
                            // has resolved it.
                            withUrl(item, new Runnable() {
                                @Override
                                public void run() {
                                    exportMP3(item.optString("url"), item.optString("name"));
                                }
                            });
                        }
                        // The dialog closes after every choice, including plain play.
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                String[] ss = {"音乐播放", "选中" + functionName, "添加收藏", "删除音乐", "修改编辑", "导出音乐"};
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setItems(ss, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            playOrPause(item, holder);
                        } else if (which == 1) {
                            stopMusic();
                            selectMusic(item);
                        } else if (which == 2) {
                            actionFavorite(item, "add", function);
                        } else if (which == 3) {
                            // mtype is passed unchanged to the host, which decides what to delete.
                            deleteMusic(item, mtype);
                        } else if (which == 4) {
                            editMusic(item, mtype);
                        } else if (which == 5) {
                            exportMP3(item.optString("url"), item.optString("name"));
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }// 我的收藏音乐
        else if (("myfav" + function).equalsIgnoreCase(mflag)) {
            // The favorites menu is the shared menu with "cancel" in place of "add" for the
            // favorite action.
            String[] ss = {"音乐播放", "选作" + functionName, "取消收藏", "删除音乐", "修改编辑", "导出音乐"};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setItems(ss, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        playOrPause(item, holder);
                    } else if (which == 1) {
                        stopMusic();
                        selectMusic(item);
                    } else if (which == 2) {
                        actionFavorite(item, "cancel", function);
                    } else if (which == 3) {
                        deleteMusic(item, mtype);
                    } else if (which == 4) {
                        editMusic(item, mtype);
                    } else if (which == 5) {
                        exportMP3(item.optString("url"), item.optString("name"));
                    }
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    private void exportMP3(String url, String name) {
        // The url is copied to the clipboard before the download starts, so the address is
        // available even if the download fails; on success the downloaded file is offered through
        // a share chooser.
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 将文本内容放到系统剪贴板里。
        cm.setPrimaryClip(ClipData.newPlainText(url, url));
        DialogUtils.showToast(activity, "MP3文件地址已拷贝到剪贴板");

        // 保存 MP3文件
        MediaUtils.downloadMP3(url, new IProcessCallback() {
            @Override
            public void onSuccess(String result) {
                activity.loadingDialog.dismiss();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("audio/x-mpeg");
                // The authority must match a FileProvider declared for the app, and getUriForFile
                // throws IllegalArgumentException for a file outside the paths that provider is
                // configured for.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "com.galnodor.fileprovider", new File(result)));
                activity.startActivity(Intent.createChooser(intent, "导出享播朗诵"));
            }

            @Override
            public void onFailure(Exception e) {
                activity.showMessage("MP3下载失败");
            }
        }, null, activity, false);
    }

    /**
     * 修改编辑音乐
     */
    private void editMusic(JSONObject item, String mtype) {
        // Editing goes ahead only when the item's uid equals the logged-in user's uid (ignoring
        // case) and the host is a MusicMaterialActivity; every other case, including a missing
        // uid, ends in the toast.
        if (!StringUtils.isEmpty(item.optString("uid"))) {
            String uid = item.optString("uid");
            if (activity.getLoginUser().getUid().equalsIgnoreCase(uid)) {
                if (activity instanceof MusicMaterialActivity) {
                    ((MusicMaterialActivity) activity).editMusic(item, mtype);
                    return;
                }
            }
        }
        DialogUtils.showToast(activity, "你无权编辑该音乐");
    }

    /**
     * 删除音乐
     */
    private void deleteMusic(JSONObject item, String mtype) {
        // Same owner and host check as editing, ending in its own toast.
        if (!StringUtils.isEmpty(item.optString("uid"))) {
            String uid = item.optString("uid");
            if (activity.getLoginUser().getUid().equalsIgnoreCase(uid)) {
                if (activity instanceof MusicMaterialActivity) {
                    ((MusicMaterialActivity) activity).deleteMusic(item, mtype);
                    return;
                }
            }
        }
        DialogUtils.showToast(activity, "你无权删除该音乐");
    }

    private void cutMusic(final JSONObject item) {
        // Does nothing when the host is not a MusicMaterialActivity; otherwise the url is resolved
        // before the host opens its cut screen.
        if (activity instanceof MusicMaterialActivity) {
            withUrl(item, new Runnable() {
                @Override
                public void run() {
                    ((MusicMaterialActivity) activity).cutMusic(item);
                }
            });
        }
    }

    /**
     * Runs action once the item has its url: a track without one first gets it by hash.
     */
    private void withUrl(final JSONObject item, final Runnable action) {
        // A resolved url is written into the item, so later actions on the same entry skip the
        // lookup. An exception from storing it or from the action becomes a toast, and a failed
        // lookup shows its message; in neither case does the action run.
        if (StringUtils.isEmpty(item.optString("url"))) {
            getMusicUrlByHash(item, new IHttpCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    try {
                        item.put("url", StringUtils.bytes2String(data));
                        action.run();
                    } catch (Exception e) {
                        DialogUtils.showToast(activity, "操作失败(" + e.getMessage() + ")");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    DialogUtils.showToast(activity, e.getMessage());
                }
            });
        } else {
            action.run();
        }
    }

    /**
     * 收藏操作
     */
    private void actionFavorite(final JSONObject item, final String action, final String function) {
        // Posted to the UI thread so the request and toasts start there whichever path calls it,
        // including the re-entry from withUrl's callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String muid = item.optString("muid");
                // Adding a track that has neither muid nor url first resolves the url and then
                // calls this method again; the second pass sees the url and sends the request.
                // Cancel never triggers a lookup.
                if ("add".equalsIgnoreCase(action) && StringUtils.isEmpty(muid) && StringUtils.isEmpty(item.optString("url"))) {
                    withUrl(item, new Runnable() {
                        @Override
                        public void run() {
                            actionFavorite(item, action, function);
                        }
                    });
                } else {
                    Bundle params = new Bundle();
                    params.putString("action", action);
                    params.putString("name", item.optString("name"));
                    params.putString("singer", item.optString("singer"));
                    params.putString("url", item.optString("url"));
                    params.putString("muid", muid);
                    params.putString("function", function);
                    HttpClient.getInstance().favoriteMusic(new DefaultObserver<JSONObject>(activity) {
                        @Override
                        public void onNext(JSONObject response) {
                            try {
                                // Only responses accepted by check(...) are looked at; a code
                                // other than Constants.SUCCESS shows the server's "msg".
                                if (check(response)) {
                                    if (response.optInt("code") == Constants.SUCCESS) {
                                        DialogUtils.showToast(activity, "操作成功");
                                    } else {
                                        DialogUtils.showToast(activity, response.optString("msg"));
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                                DialogUtils.showToast(activity, "操作失败(" + e.getMessage() + ")");
                            }
                        }
                    }, params);
                }
            }
        });
    }

    /**
     * 获取音乐播放地址
     */
    private void getMusicUrlByHash(final JSONObject item, final IHttpCallback callback) {
        // Without a hash the callback fails at once, before any loading dialog; otherwise the
        // lookup runs with the music_play value from the host's home data.
        if (StringUtils.isEmpty(item.optString("hash"))) {
            callback.onFailure(new Exception("播放地址获取失败(无hash值)"));
        } else {
            activity.loadingDialog.show("请稍候...");
            MusicUtils.getMusicURL(activity.getHomeData().consts.music_play, item, activity, callback);
        }
    }

    /**
     * 选择音乐背景
     */
    private void selectMusic(JSONObject item) {
        // Stops list playback first, then reports the entry with mflag and the action "selected";
        // the url is resolved first when missing.
        stopMusic();// 听音乐的方式选择：停止正在播放
        if (StringUtils.isEmpty(item.optString("url"))) {
            getMusicUrlByHash(item, new IHttpCallback() {
                @Override
                public void onSuccess(byte[] data) {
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
                public void onFailure(Exception e) {
                    activity.showMessage(e.getMessage());
                }
            });
        } else {
            selected = item;
            activity.selected(selected, mflag, "selected");
        }
    }

    /**
     * 播放或暂停
     */
    private void playOrPause(JSONObject item, BaseViewHolder holder) {
        try {
            // Status 0 stops the previously toggled row (play icon, status 0, player released) and
            // starts this one; status 1 pauses. For example, with row A playing and row B tapped,
            // A shows "play" and B becomes status 1 with a new player. Either way this row becomes
            // checked, playing and selected, so a second tap on it toggles.
            if (item.optInt("status") == 0) {
                // This also runs when the same paused row is tapped again, so its player is
                // released and the track starts over rather than resuming.
                if (checked != null) {
                    ((ImageView) checked.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_play);
                    playing.put("status", 0);
                    stopMusic();
                }
                item.put("status", 1);
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_pause);
                playMusic(((ImageView) holder.getView(R.id.play)), item);// 开始播放
            } else if (item.optInt("status") == 1) {
                item.put("status", 0);
                ((ImageView) holder.getView(R.id.play)).setImageResource(R.drawable.galnodor_music_play);
                pauseMusic(((ImageView) holder.getView(R.id.play)), item);// 停止播放
            }
            selected = item;// 当前播放的音频
            checked = holder;// 当前选中的类
            playing = item;
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("未知异常(" + e.getMessage() + ")");
        }
    }

    /**
     * One player is shared by all rows; null when nothing is loaded.
     */
    MediaPlayer mediaPlayer = null;

    /**
     * 停止播放并释放 MediaPlayer
     */
    public void stopMusic() {
        if (mediaPlayer != null) {
            // Nulling after release makes later stop or pause calls no-ops and lets the listeners
            // in playMusic see the released player as stale.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 暂停播放
     */
    public void pauseMusic(final ImageView play, final JSONObject item) {
        try {
            if (mediaPlayer != null) {
                // pause() throws IllegalStateException when the player is not yet prepared; the
                // row is then put back to playing and playback is started afresh.
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            try {
                item.put("status", 1);
                play.setImageResource(R.drawable.galnodor_music_pause);
                playMusic(play, item);
            } catch (Exception ee) {
            }
        }
    }

    /**
     * 播放音乐
     */
    public void playMusic(final ImageView playView, final JSONObject item) {
        // Without a url the lookup runs first and this method calls itself once the url is stored.
        if (StringUtils.isEmpty(item.optString("url"))) {
            getMusicUrlByHash(item, new IHttpCallback() {
                @Override
                public void onSuccess(byte[] data) {
                    try {
                        item.put("url", StringUtils.bytes2String(data));
                        playMusic(playView, item);
                    } catch (Exception e) {
                        LogUtils.e(e);
                        DialogUtils.showToast(activity, "播放失败，请选择其他音乐");
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    DialogUtils.showToast(activity, e.getMessage());
                }
            });
        } else {
            try {
                // The field is simply replaced here; when another row was active, playOrPause has
                // already released its player.
                mediaPlayer = activity.getMediaPlayer(item.optString("url"));
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        // The player releases itself when the track ends, and the row goes back to idle.
                        player.release();// 释放资源
                        // The field is cleared only if it still holds the player that finished, so
                        // a newer player started in between is kept.
                        if (mediaPlayer == player) {
                            mediaPlayer = null;
                        }
                        resetPlayStatus(playView, item);
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer player, int what, int extra) {
                        // Returning true marks the error as handled, so MediaPlayer does not go on
                        // to call the completion listener.
                        if (mediaPlayer == player) {
                            stopMusic();
                        }
                        resetPlayStatus(playView, item);
                        DialogUtils.showToast(activity, "播放失败，请选择其他音乐");
                        return true;
                    }
                });
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // A player that finishes preparing after it was replaced is released
                        // instead of started, so two tracks never play together.
                        if (mediaPlayer == player) {
                            player.start();
                        } else {
                            player.release();
                        }
                    }
                });
                // prepareAsync() returns at once; playback starts when the source is ready.
                mediaPlayer.prepareAsync();
            } catch (Exception ex) {
                // A synchronous failure releases the player, returns the row to idle and tells the
                // user.
                LogUtils.e(null, "play mp3 failed", ex);
                stopMusic();
                resetPlayStatus(playView, item);
                DialogUtils.showToast(activity, "播放失败，请选择其他音乐");
            }
        }
    }

    /**
     * Brings the item and its icon back to idle together, so the next bind and the next tap agree
     * with what is shown.
     */
    private void resetPlayStatus(ImageView playView, JSONObject item) {
        try {
            item.put("status", 0);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        playView.setImageResource(R.drawable.galnodor_music_play);
    }

    /**
     * Null until a row has been played or chosen.
     */
    public JSONObject getSelected() {
        return selected;
    }

    /**
     * The flag is read when a row is tapped, so changing it affects rows already shown without
     * rebinding.
     */
    public void setMflag(String mflag) {
        this.mflag = mflag;
    }
}
