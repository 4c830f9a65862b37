/*
 * Shows the segments of one joint recitation, lets its owner assign reciters and edit text, and
 * lets users record, play, trim and combine the audio. The recitation record arrives through
 * XBApplication.object1 and the segment list is loaded from the server into the adapter. Work that
 * outlives a single call returns later: sub-activities answer in onActivityResult, and FFmpeg and
 * upload results are posted to the inherited handler and handled in handlerMessage. The field
 * position links each action to its later result, so every method that starts a sub-activity or
 * server update must set it first. Combining runs in stages that restart after each download:
 * per-segment mixing, then joining all segments, upload, and a server save.
 */
package com.galnodor.activity.hesong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.hesong.adapter.HesongRecordAdapter;
import com.galnodor.activity.popup.AudioPopup;
import com.galnodor.activity.popup.SharePopup;
import com.galnodor.activity.recite.BaseMediaActivity;
import com.galnodor.activity.recite.FFMpegHelper;
import com.galnodor.activity.recite.MusicCutActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HesongMainActivity extends BaseMediaActivity {

    /**
     * Request codes for the sub-activities started here. onActivityResult keeps only the low 16
     * bits of the code it gets, so these values stay below 65536.
     */
    static final int RESULT_RECORD = 10000;
    static final int RESULT_EDIT = 10001;
    static final int RESULT_JOINER = 10002;
    /**
     * Message codes sent to the inherited handler and read in handlerMessage. They are kept apart
     * from the request codes above.
     */
    static final int UPLOAD_COMPOSE = 10003;
    static final int SHOW_POPUP = 10004;
    static final int MUSIC_CUT = 10005;
    static final int TIMER_PLAY = 10006;
    static final int UPLOAD_CUTMP3 = 10007;

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    /**
     * The adapter's data list is the working copy of the segments. Each item holds auid, txt, an
     * optional combined mp3 and a joiners JSONArray.
     */
    HesongRecordAdapter adapter;
    /**
     * The recitation being shown, taken from XBApplication.object1 in onCreate. The code reads
     * auid as its id, uid as the owner, and also title and wid.
     */
    JSONObject hesong;
    /**
     * Index in the adapter list of the segment the pending result belongs to. record, play,
     * selectJoiner and editText set it, and onActivityResult, updateContent and playJoined read
     * it.
     */
    int position;

    /**
     * Holds the most recent player popup so onStop and updateMusicUI can reach it. It stays null
     * until something has been played.
     */
    AudioPopup audioPopup = null;
    /**
     * The joiner entry picked for trimming, stored by cutMP3 and changed in place by
     * updateJoinerMP3 after the trimmed file is uploaded.
     */
    JSONObject joiner;
    /**
     * segmentPos is the segment index and joinerPos is the joiner index inside that segment, saved by cutMP3
     * for use when the cut file comes back.
     */
    int segmentPos, joinerPos;
    /**
     * The two pieces reported by the cut messages. They are reset to null before each cut so
     * cutSuccess only joins pieces from the current run.
     */
    String cutfile1 = null;
    String cutfile2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The null check that follows stops before setContentView, so the screen never inflates
        // without a recitation record.
        super.onCreate(savedInstanceState);

        // The recitation is handed over through a shared application field instead of the intent.
        // Any other type, or null, closes the screen with a toast.
        if (null != XBApplication.getInstance().object1 && XBApplication.getInstance().object1 instanceof JSONObject) {
            hesong = (JSONObject)XBApplication.getInstance().object1;
        } else {
            showToast("未传递必须参数");
            backClick();
            return;
        }

        setContentView(R.layout.activity_hesong_main);
        ButterKnife.bind(this);

        // initView must run before hesongContent, because the server callback adds rows to the
        // adapter that initView creates.
        initBase();
        initView();

        hesongContent();

    }

    private void hesongContent() {
        // Fetches the segment list for the recitation id (auid). On success the items are added to
        // the adapter, and on a failure code the server's msg is shown as a toast.
        loadingDialog.show("加载中...");
        HttpClient.getInstance().splitHesong(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {

                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        List<JSONObject> list = JsonUtils.array2List(getJSONArray(jsonObject.optJSONObject("reply"), "list"));

                        for (int i = 0; i < list.size(); i ++) {
                            JSONObject object = list.get(i);
                            // The server sends joiners as a JSON string, and it is replaced in
                            // place by a JSONArray. Later code calls optJSONArray("joiners")
                            // and relies on this. A parse failure leaves that segment with an
                            // empty array, and the list is still shown.
                            try {
                                optPut(object, "joiners", new JSONArray(object.optString("joiners")));
                            } catch (Exception e) {
                                e.printStackTrace();
                                optPut(object, "joiners", new JSONArray());
                            }
                        }
                        // The items are added to whatever the adapter already holds rather than
                        // replacing it. onCreate calls this once, on an empty adapter.
                        adapter.getData().addAll(list);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, hesong.optString("auid"));
    }

    private void initView() {
        setTitle("合诵录音");

        selfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HesongRecordAdapter(R.layout.layout_hesong_record, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);

        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteJoiner();
            }
        });

        // The menu depends on who is viewing. The owner (uid equal to the login uid, ignoring
        // case) gets the compose action. Others get either a link to create a new recitation, when
        // wid is empty, or a demo page. For example, wid "abc" opens galnodor_base +
        // "abc/classic.aspx".
        if (hesong.optString("uid").equalsIgnoreCase(getLoginUser().getUid())) {
            setMenu("开始合成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCompose();
                }
            });
        } else {
            if (StringUtils.isEmpty(hesong.optString("wid"))) {
                setMenu("新建合诵", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(HesongMainActivity.this, HesongListActivity.class));
                        HesongMainActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                });
            } else {
                setMenu("合诵示范", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goWebpage(getHomeData().consts.galnodor_base + hesong.optString("wid") + "/classic.aspx", hesong.optString("title"));
                    }
                });
            }
        }

    }

    private void inviteJoiner() {
        // The invite link is galnodor_base + "hesong/invite.aspx?hsid=" + the recitation auid.
        // fkid and stype tag the share with that id and the "hesong" type before the popup is
        // shown full screen.
        sharePopup = new SharePopup(this,
                "邀请您一起来合诵《" + hesong.optString("title") + "》", getLoginUser().getAvatar(),
                "享播，探索文化之美",
                getHomeData().consts.galnodor_base + "hesong/invite.aspx?hsid=" + hesong.optString("auid"),
                getLoginUser().getUid());
        sharePopup.fkid = hesong.optString("auid");
        sharePopup.stype = "hesong";
        sharePopup.setWidth(ScreenUtil.getInstance().getWidth());
        sharePopup.setHeight(ScreenUtil.getInstance().getHeigth());
        sharePopup.setAnimationStyle(R.style.pop_menu_anim_style);
        sharePopup.showAtLocation(findViewById(R.id.btn_invite), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    private void startCompose() {
        // Only the owner can reach this, through the menu set in initView. It stops at the first
        // segment that fails, in list order, and names its text in the toast. checkMP3 therefore
        // always starts with at least one joiner per segment and a non-empty mp3 on every joiner.
        List<JSONObject> content = adapter.getData();
        // 依次检查是否符合合成条件
        for (int i = 0; i < content.size(); i ++) {
            JSONArray joiners = content.get(i).optJSONArray("joiners");
            if (joiners.length() == 0) {
                showToast("以下文字未指定朗诵者，\r\n" + content.get(i).optString("txt"));
                return;
            } else {
                for (int j = 0; j < joiners.length(); j ++) {
                    JSONObject object = joiners.optJSONObject(j);
                    if (StringUtils.isEmpty(object.optString("mp3"))) {
                        showToast(object.optString("nick") + " 未朗诵以下文字。\r\n" + content.get(i).optString("txt"));
                        return;
                    }
                }
            }
        }

        checkMP3(content);
    }

    /**
     * Brings every segment to one local audio file, then joins them all. Each step that must wait,
     * such as a mix or a download, returns and later calls checkMP3 again from index 0. Segments
     * already done are passed over quickly, because their mp3 now holds a local path. For 3
     * segments where only the second needs mixing, the first pass mixes segment 2, the second pass
     * finds all local files, and concatMp3 joins them in list order.
     */
    private void checkMP3(final List<JSONObject> items) {
        for (int i = 0; i < items.size(); i ++) {
            final JSONObject item = items.get(i);
            if (StringUtils.isEmpty(item.optString("mp3"))) {
                // 有朗读者时先合成这段文字的录音
                final JSONArray joiners = items.get(i).optJSONArray("joiners");
                // A segment without a combined mp3 is mixed from its joiners' recordings.
                // composeMP3 stores the result in the segment's mp3 and calls checkMP3 again.
                if (joiners.length() != 0) {
                    composeMP3(items.get(i), items);
                    return;
                } else {
                    optPut(item, "mp3", joiners.optJSONObject(0).optString("mp3"));
                    if (item.optString("mp3").startsWith("http")) {
                        // 说明还没有下载到本地，需要下载
                        downloadMP3(item.optString("mp3"), new IProcessCallback() {
                            @Override
                            public void onSuccess(String upfile) {
                                optPut(item, "mp3", upfile);
                                checkMP3(items);
                            }

                            @Override
                            public void onFailure(Exception e) {
                                showToast("未知异常(" + e.getMessage() + ")");
                            }
                        });
                        return;
                    }
                }
            } else if (item.optString("mp3").startsWith("http")) {
                // 说明还没有下载到本地，需要下载
                downloadMP3(item.optString("mp3"), new IProcessCallback() {
                    @Override
                    public void onSuccess(String upfile) {
                        optPut(item, "mp3", upfile);
                        checkMP3(items);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                });
                return;
            }
        }

        // This point is reached only when no segment needs work. Every mp3 is then a local path,
        // in the same order as the adapter list.
        String[] files = new String[items.size()];
        for (int i = 0; i < items.size(); i ++) {
            files[i] = items.get(i).optString("mp3");
        }
        FFMpegHelper.concatMp3(files, this, new IConvertCallback() {
            @Override
            public void onSuccess(final File convertedFile) {
                // The joined file goes through the handler as UPLOAD_COMPOSE, and uploadCompose
                // picks it up there.
                getHandler().sendMessage(getHandler().obtainMessage(UPLOAD_COMPOSE, convertedFile.getAbsolutePath()));
            }

            @Override
            public void onFailure(Exception error) {
                error.printStackTrace();
                showToast("未知异常（" + error.getMessage() + "）");
            }
        });
    }

    private void composeMP3(final JSONObject item, final List<JSONObject> items) {
        // Looks up each joiner's mp3 in the "cachedata" store, which downloadMP3 fills with
        // URL-to-local-path pairs. When one is missing, it downloads that file and starts over.
        // The onSuccess path is not used, because the next pass finds the file in the cache. With
        // 3 joiners where only the second is uncached, the first pass shows 下载中(2/3) and the
        // second pass collects all three paths.
        final JSONArray joiners = item.optJSONArray("joiners");
        String[] mp3s = new String[joiners.length()];
        for (int i = 0; i < joiners.length(); i ++) {
            final String filename = joiners.optJSONObject(i).optString("mp3");
            String mp3 = getLocalData("cachedata", filename, "");
            if (StringUtils.isEmpty(mp3) || !new File(mp3).exists()) {
                loadingDialog.show("下载中(" + (i + 1) + "/" + mp3s.length + ")...");
                downloadMP3(filename, new IProcessCallback() {
                    @Override
                    public void onSuccess(String upfile) {
                        composeMP3(item, items);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                });
                return;
            }
            mp3s[i] = mp3;
        }

        // Two or more recordings are mixed by composeFiles. One recording is used as it is, and
        // zero gives a toast, so the segment's mp3 is set in every non-empty case before checkMP3
        // runs again.
        if (mp3s.length > 1) {
            FFMpegHelper.composeFiles(mp3s, true, this, new IConvertCallback() {
                @Override
                public void onSuccess(final File convertedFile) {
                    optPut(item, "mp3", convertedFile.getAbsolutePath());
                    checkMP3(items);
                }

                @Override
                public void onFailure(Exception error) {
                    error.printStackTrace();
                    showToast("未知异常(" + error.getMessage() + ")");
                }
            });
        } else if (mp3s.length == 1) {
            optPut(item, "mp3", mp3s[0]);
            checkMP3(items);
        } else {
            showToast("合成文件数不能为0");
        }
    }

    // 对合颂诵文字朗读片段进行录音
    public void record(JSONObject data) {
        // position is saved so the RESULT_RECORD branch can put the updated segment back at the
        // same index. The joiners travel as JSON text because intents carry strings, not JSONArray
        // objects.
        position = adapter.getData().indexOf(data);
        Intent intent = new Intent(this, RecordingActivity.class);
        intent.putExtra("hsid", hesong.optString("auid"));
        intent.putExtra("auid", data.optString("auid"));
        intent.putExtra("txt", data.optString("txt"));
        intent.putExtra("joiners", data.optJSONArray("joiners").toString());
        startActivityForResult(intent, RESULT_RECORD);
        this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The modulo keeps the low 16 bits of the request code. For example, 65536 + 10000 still
        // matches RESULT_RECORD, and 10000 is unchanged.
        switch (requestCode % 65536) {
            // RESULT_INVITE is inherited. The chosen friends and groups are sent as one message
            // keyed "hesong_" plus the recitation auid, and the message is skipped when both are
            // empty.
            case RESULT_INVITE:
                if (resultCode == RESULT_OK && null != data) {
                    String friends = data.getStringExtra("friends");
                    String groups = data.getStringExtra("groups");
                    if (!StringUtils.isEmpty(friends) || !StringUtils.isEmpty(groups)) {
                        if (!StringUtils.isEmpty(friends) || !StringUtils.isEmpty(groups)) {
                            sendXB("hesong_" + hesong.optString("auid"), groups, friends);
                        }
                    }
                }
                break;
            case RESULT_RECORD:
                // 获取返回的内容后直接更新本条的内容
                if (null != data && null != data.getExtras()) {
                    JSONObject object = (JSONObject)XBApplication.getInstance().object2;
                    adapter.getData().set(position, object);
                    adapter.notifyDataSetChanged();
                }
                break;
            case RESULT_EDIT:
                // 获取返回的内容后直接更新本条的内容
                if (null != data && null != data.getExtras()) {

                    final String action = data.getStringExtra("action");
                    // With "clear" the segment is deleted on the server, and it is removed from
                    // the list only after a success code. Any other action means the segment in
                    // object1 was edited.
                    if ("clear".equalsIgnoreCase(action)) {
                        final JSONObject object = adapter.getData().get(position);
                        loadingDialog.show("更新中...");
                        HttpClient.getInstance().deleteContent(new DefaultObserver<JSONObject>(this) {
                            @Override
                            public void onNext(JSONObject jsonObject) {
                                if (check(jsonObject)) {
                                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                        adapter.getData().remove(position);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        showToast(jsonObject.optString("msg"));
                                    }
                                }
                            }
                        }, hesong.optString("auid"), object.optString("auid"));
                    } else {
                        final JSONObject object = (JSONObject)XBApplication.getInstance().object1;

                        // A segment with a combined recording whose joiner list changed (compared
                        // as JSON text, ignoring case) first has that combined file deleted on the
                        // server. The return then skips the updateContent call below.
                        if (!StringUtils.isEmpty(object.optString("mp3"))) {
                            if (!object.optJSONArray("joiners").toString().equalsIgnoreCase(adapter.getData().get(position).optJSONArray("joiners").toString())) {
                                loadingDialog.show("更新中...");
                                HttpClient.getInstance().deleteCompose(new DefaultObserver<JSONObject>(this) {
                                    @Override
                                    public void onNext(JSONObject jsonObject) {
                                        if (check(jsonObject)) {
                                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                                optPut(object, "mp3", "");
                                                adapter.getData().set(position, object);
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                showToast(jsonObject.optString("msg"));
                                            }
                                        }
                                    }
                                }, hesong.optString("auid"), object.optString("auid"));

                                return;
                            }
                        }
                        // The combined mp3 is cleared on every other edit, so the segment has to
                        // be mixed again before the next compose.
                        optPut(object, "mp3", "");
                        updateContent(object);
                    }
                }
                break;
            case RESULT_JOINER:
                if (null != data && null != data.getExtras() && !StringUtils.isEmpty(data.getStringExtra("uid"))) {
                    try {
                        // Builds a joiner entry from the uid, nick and avatar returned by the
                        // selection screen. A uid already in the list, compared ignoring case,
                        // returns with no message. A list that already has 8 entries is refused
                        // with a toast.
                        final JSONObject object = adapter.getData().get(position);
                        JSONArray joiners = object.optJSONArray("joiners");
                        if (null == joiners) {
                            joiners = new JSONArray();
                        }
                        // 检查是否已经存在
                        String uid = data.getStringExtra("uid");
                        final JSONObject joiner = new JSONObject();
                        optPut(joiner, "uid", uid);
                        optPut(joiner, "nick", data.getStringExtra("nick"));
                        optPut(joiner, "avatar", data.getStringExtra("avatar"));

                        // 处理合颂朗读者列表
                        for (int i = 0; i < joiners.length(); i ++) {
                            if (uid.equalsIgnoreCase(joiners.optJSONObject(i).optString("uid"))) {
                                return;
                            }
                        }

                        if (joiners.length() >= 8) {
                            showToast("最多支持8人合诵");
                            return;
                        }

                        // put at index length() appends the new entry. The array is then stored
                        // back on the segment, which covers the case where joiners was missing and
                        // a new array was made.
                        joiners.put(joiners.length(), joiner);

                        optPut(object, "joiners", joiners);
                        // Without a combined recording the new joiner list is saved directly. With
                        // one, the server copy is deleted and the local mp3 is cleared instead.
                        if (StringUtils.isEmpty(object.optString("mp3"))) {
                            // 未录音的时候，可以直接保存到服务器上的
                            updateContent(object);

                        } else {
                            // 录音了的情况下，需要删除旧的朗读录音内容
                            loadingDialog.show("更新中...");
                            HttpClient.getInstance().deleteCompose(new DefaultObserver<JSONObject>(this) {
                                @Override
                                public void onNext(JSONObject jsonObject) {
                                    if (check(jsonObject)) {
                                        if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                            optPut(object, "mp3", "");
                                            adapter.getData().set(position, object);
                                            adapter.notifyDataSetChanged();
                                        } else {
                                            showToast(jsonObject.optString("msg"));
                                        }
                                    }
                                }
                            }, hesong.optString("auid"), object.optString("auid"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("未知异常（" + e.getMessage() + "）");
                    }
                }
                break;
            case MUSIC_CUT:
                if (null != data && null != data.getExtras()) {
                    // start and end come back as text and getTime converts them. total is read
                    // with a default of 0 when the extra is missing.
                    final String start = data.getStringExtra("start");
                    final String end = data.getStringExtra("end");
                    final int total = data.getIntExtra("total", 0);
                    final String mp3file = data.getStringExtra("mp3file");

                    // Both pieces are cleared before the new cut starts, so a piece left from an
                    // earlier cut cannot be joined with a new one.
                    cutfile1 = null;
                    cutfile2 = null;
                    loadingDialog.show("音频裁剪处理中...");

                    // The cut runs outside this method, and its results arrive in handlerMessage
                    // as messages AUDIO_MP3CUT_ACTION1, AUDIO_MP3CUT_ACTION2 and
                    // AUDIO_MP3CUT_ACTION3, and the join of two pieces as AUDIO_CONCAT_ACTION.
                    FFMpegHelper.cutMP3(start, end, getHandler(), mp3file,
                            getTime(start), getTime(end), total, this);
                }
                break;
            default:
                super.onActivityResult(requestCode % 65536, resultCode, data);
                break;
        }
    }

    /*
     * 聆听合颂录音内容，如果有多段录音，需要进行合成操作，然后播放，如果音频文件还未下载，那么需要下载
     */
    public void play(JSONObject data) {
        // Picks what to play by joiner count. No joiners gives a toast. One joiner plays that
        // joiner's own file. More than one plays the segment's combined file when there is one, or
        // else mixes the recordings after checking that every joiner has recorded.
        position = adapter.getData().indexOf(data);

        final JSONArray joiners = data.optJSONArray("joiners");
        if (joiners.length() == 0) {
            showToast("没有可播放录音朗诵");
        } else if (joiners.length() == 1) {
            final String mp3 = joiners.optJSONObject(0).optString("mp3");
            showPoupup(mp3);
        } else {
            if (StringUtils.isEmpty(data.optString("mp3"))) {
                for (int i = 0; i < joiners.length(); i ++) {
                    if (StringUtils.isEmpty(joiners.optJSONObject(i).optString("mp3"))) {
                        showToast(joiners.optJSONObject(i).optString("nick") + "还未朗诵");
                        return;
                    }
                }

                // playJoined mixes and uploads the recordings, and the result reaches the player
                // through SHOW_POPUP.
                playJoined(joiners);

            } else {
                showPoupup(data.optString("mp3"));
            }
        }
    }

    /**
     * Works with both remote and local paths. An http address is downloaded first, and through the
     * cache a repeat of the same URL reuses the local copy. The popup is always built inside
     * runOnUiThread, because this can be called from a download callback or a handler message.
     */
    public void showPoupup(String mp3) {
        if (StringUtils.isEmpty(mp3)) {
            showToast("还未朗诵，无法试听");
        } else if (mp3.startsWith("http")) {
            downloadMP3(mp3, new IProcessCallback() {
                @Override
                public void onSuccess(String upfile) {
                    HesongMainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadMP3(upfile);
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }
            });

        } else {
            HesongMainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadMP3(mp3);
                }
            });
        }
    }

    private void loadMP3(String mp3) {
        // Each call replaces the previous popup reference, so onStop and updateMusicUI act only on
        // the newest player.
        audioPopup = new AudioPopup(HesongMainActivity.this, mp3);
        audioPopup.setWidth(ScreenUtil.getInstance().getWidth());
        audioPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        audioPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        audioPopup.showAtLocation(findViewById(R.id.btn_back), Gravity.LEFT | Gravity.TOP, 0, 0);
    }

    @Override
    protected void onStop() {
        // Stops playback when the screen is no longer visible. No popup has been made if nothing
        // was played.
        if (null != audioPopup) {
            audioPopup.closeMusic();
        }

        super.onStop();
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case SHOW_POPUP:
                // msg.obj is turned into a string by the inherited getString before the player
                // opens.
                showPoupup(getString(msg.obj));
                break;
            case UPLOAD_COMPOSE:
                uploadCompose((String)msg.obj);
                break;
            case TIMER_PLAY:
                updateMusicUI();
                break;
            case UPLOAD_CUTMP3:
                // Sends segment segmentPos, whose joiner now points at the trimmed upload, through
                // updateContent.
                updateContent(adapter.getData().get(segmentPos));
                break;
            // For AUDIO_MP3CUT_ACTION1, AUDIO_MP3CUT_ACTION2 and AUDIO_MP3CUT_ACTION3, msg.obj is
            // a path on success or an error text starting with 裁剪失败. Only the text prefix
            // tells the two apart.
            case FFMpegHelper.AUDIO_MP3CUT_ACTION1:
                String mp3file1 = (String)msg.obj;
                // A failed cut reports only a message, and the stored piece stays null, so
                // cutSuccess will not join.
                if (mp3file1.startsWith("裁剪失败")) {
                    showMessage(mp3file1);
                } else {
                    cutfile1 = mp3file1;
                    // cutSuccess is called as each of the two pieces arrives. Once both are
                    // present it concatenates cutfile1 and cutfile2 in that order.
                    cutSuccess();
                }
                break;
            case FFMpegHelper.AUDIO_MP3CUT_ACTION2:
                String mp3file2 = (String)msg.obj;
                if (mp3file2.startsWith("裁剪失败")) {
                    showMessage(mp3file2);
                } else {
                    cutfile2 = mp3file2;
                    cutSuccess();
                }
                break;
            case FFMpegHelper.AUDIO_MP3CUT_ACTION3:
            // The third cut result and the join result both carry the finished trimmed file, so
            // both take the same path to upload it.
            case FFMpegHelper.AUDIO_CONCAT_ACTION:
                try {
                    String mp3file3 = (String)msg.obj;
                    // AUDIO_CONCAT_ACTION is the join of the two pieces, which reports 拼接失败 on failure.
                    if (mp3file3.startsWith("裁剪失败") || mp3file3.startsWith("拼接失败")) {
                        showMessage(mp3file3);
                    } else {
                        showMessage("音乐裁剪完毕");
                        updateJoinerMP3(mp3file3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("处理异常(" + e.getMessage() + ")");
                }
                break;
        }
    }

    /**
     * Sends the whole segment as JSON text under the recitation auid. On success it stores the
     * object at index position and refreshes the list. On a failure code the list is left as it
     * was and the server's msg is shown.
     */
    private void updateContent(final JSONObject object) {
        loadingDialog.show("更新中...");
        HttpClient.getInstance().updateContent(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        adapter.getData().set(position, object);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, hesong.optString("auid"), object.toString());
    }

    private void updateJoinerMP3(String nfile) {
        // Uploads the trimmed file, then points the saved joiner entry at the uploaded address.
        uploadMP3(new File(nfile), new IProcessCallback() {
            @Override
            public void onSuccess(String upfile) {
                // 首次裁剪时保留原始录音，便于恢复
                if (StringUtils.isEmpty(joiner.optString("original"))) {
                    optPut(joiner, "original", joiner.optString("mp3"));
                    optPut(joiner, "mp3", upfile);
                } else {
                    optPut(joiner, "mp3", upfile);
                }

                // 更新到列表中
                try {
                    JSONObject object = adapter.getData().get(segmentPos);
                    JSONArray joiners = object.optJSONArray("joiners");
                    // JSONArray.put with an index replaces the entry at joinerPos in the segment
                    // chosen when cutMP3 was called.
                    joiners.put(joinerPos, joiner);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("处理异常（" + e.getMessage() + ")");
                }
                // UPLOAD_CUTMP3 pushes segment segmentPos, now holding the cut file, to the server
                // through updateContent.
                getHandler().sendEmptyMessage(UPLOAD_CUTMP3);
            }

            @Override
            public void onFailure(Exception e) {
                showToast("处理异常（" + e.getMessage() + ")");
            }
        });
    }

    private void cutSuccess() {
        // Runs each time a piece arrives, and does nothing until both pieces are present. The join
        // always puts cutfile1 first, whichever piece arrived first, and reports back as
        // AUDIO_CONCAT_ACTION.
        if (null == cutfile1 || null == cutfile2) return;
        loadingDialog.show("裁剪片段合并中...");
        FFMpegHelper.concatMp3(new String[]{cutfile1, cutfile2}, getHandler(), this, FFMpegHelper.AUDIO_CONCAT_ACTION);
    }

    private void uploadCompose(final String nfile) {
        // 上传新的文件后获取信息保存
        loadingDialog.show("上传中...");
        // The length sent to the server is getMediaTime's value divided by 1000 with integer
        // division. For example, 95400 becomes 95.
        final int len = getMediaTime(nfile) / 1000;

        uploadMP3(new File(nfile), new IProcessCallback() {
            @Override
            public void onSuccess(final String upfile) {
                // 保存信息
                saveData("cachedata", upfile, nfile);

                HttpClient.getInstance().hesongCompose(new DefaultObserver<JSONObject>(HesongMainActivity.this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                saveData("cachedata", upfile, nfile);
                                // moveNext runs only after the server has accepted the combined
                                // file.
                                moveNext();
                            } else {
                                showToast(jsonObject.optString("msg"));
                            }
                        }
                    }
                }, hesong.optString("auid"), upfile, len);
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }
        });
    }

    private void moveNext() {
        // The dialog cannot be cancelled, so its single button is the only way on. That button
        // opens the audio enhancement screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(HesongMainActivity.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提醒");
        builder.setMessage("录音合成完毕，请继续录音美化。");
        builder.setNegativeButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // alertDialog is the inherited field set from builder.create() below, so it refers
                // to this dialog.
                alertDialog.dismiss();

                // 开始录音美化
                HesongMainActivity.this.startActivity(new Intent(HesongMainActivity.this, ResourceAudioActivity.class));
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            }
        });

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void updateMusicUI() {
        if (null != audioPopup) {
            audioPopup.updateMusicUI();
        }

        // Each call queues the next TIMER_PLAY message one second later. Once started, the popup's
        // display keeps refreshing about once a second while the handler runs.
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 1000);
    }

    public void selectJoiner(final JSONObject content) {
        // Only the owner may pick reciters. The segment goes to the edit screen through object1,
        // and position records which row the RESULT_JOINER answer belongs to.
        if (hesong.optString("uid").equalsIgnoreCase(getLoginUser().getUid())) {
            position = adapter.getData().indexOf(content);
            XBApplication.getInstance().object1 = content;
            Intent intent = new Intent(this, HesongEditActivity.class);
            intent.putExtra("hsid", hesong.optString("auid"));
            intent.putExtra("title", hesong.optString("title"));
            intent.putExtra("action", "select");
            startActivityForResult(intent, RESULT_JOINER);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            showToast("合诵创建者才能设置");
        }
    }

    public void editText(final JSONObject content) {
        // Only the owner may change a segment's text. The segment goes through object1, and the
        // edit screen answers under RESULT_EDIT with an action extra.
        if (hesong.optString("uid").equalsIgnoreCase(getLoginUser().getUid())) {
            position = adapter.getData().indexOf(content);
            XBApplication.getInstance().object1 = content;
            Intent intent = new Intent(this, HesongInputActivity.class);
            intent.putExtra("hsid", hesong.optString("auid"));
            intent.putExtra("title", hesong.optString("title"));
            startActivityForResult(intent, RESULT_EDIT);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            showToast("合诵创建者才能变更");
        }
    }

    private void playJoined(final JSONArray joiners) {
        // Uses the same cache-then-restart pattern as composeMP3. A missing file is downloaded and
        // the whole method runs again, so n uncached files take at most n + 1 passes. Callers have
        // already checked that every joiner's mp3 is non-empty.
        String[] mp3s = new String[joiners.length()];
        for (int i = 0; i < joiners.length(); i ++) {
            final String filename = joiners.optJSONObject(i).optString("mp3");
            String mp3 = getLocalData("cachedata", filename, "");
            if (StringUtils.isEmpty(mp3) || !new File(mp3).exists()) {
                loadingDialog.show("下载中(" + (i + 1) + "/" + joiners.length() + ")...");
                downloadMP3(filename, new IProcessCallback() {
                    @Override
                    public void onSuccess(String upfile) {
                        HesongMainActivity.this.playJoined(joiners);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("未知异常(" + e.getMessage() + ")");
                    }
                });
                return;
            }
            mp3s[i] = mp3;
        }

        if (mp3s.length > 1) {
            FFMpegHelper.composeFiles(mp3s, false, this, new IConvertCallback() {
                @Override
                public void onSuccess(final File convertedFile) {
                    // The mixed result belongs to the segment at position, which play set before
                    // the mix started.
                    saveCompose(convertedFile, adapter.getData().get(position));
                }

                @Override
                public void onFailure(Exception error) {
                    error.printStackTrace();
                    showToast("未知异常(" + error.getMessage() + ")");
                }
            });
        } else if (mp3s.length == 1) {
            saveCompose(new File(mp3s[0]), adapter.getData().get(position));
        } else {
            showToast("合成文件数不能为0");
        }
    }

    /**
     * Uploads the mixed file and stores its address as the segment's combined recording on the
     * server. The address is mapped to the local file in "cachedata", and the local path goes
     * through SHOW_POPUP so the player opens on the file already on the device.
     */
    private void saveCompose(final File nfile, final JSONObject object) {
        loadingDialog.show("上传中...");

        uploadMP3(nfile, new IProcessCallback() {
            @Override
            public void onSuccess(final String upfile) {
                HttpClient.getInstance().saveCompose(new DefaultObserver<JSONObject>(HesongMainActivity.this) {
                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (check(jsonObject)) {
                            if (jsonObject.optInt("code") == Constants.SUCCESS) {

                                saveData("cachedata", upfile, nfile.getAbsolutePath());

                                getHandler().sendMessage(getHandler().obtainMessage(SHOW_POPUP, nfile.getAbsolutePath()));
                            } else {
                                showToast(jsonObject.optString("msg"));
                            }
                        }
                    }
                }, hesong.optString("auid"), object.optString("auid"), upfile);
            }

            @Override
            public void onFailure(Exception e) {
                showToast(e.getMessage());
            }
        });
    }

    public void downloadMP3(final String url, final IProcessCallback callback) {
        // An empty url returns at once and calls neither callback method.
        if (StringUtils.isEmpty(url)) return;

        try {
            // "cachedata" maps a remote address to a local file path. An entry whose file no
            // longer exists counts as missing, and the file is downloaded again.
            String localMP3 = getLocalData("cachedata", url, "");
            // 本地没有文件情况下进行下载并保存信息
            if (StringUtils.isEmpty(localMP3) || !new File(localMP3).exists()) {
                // The file name comes from the current time in milliseconds, so each download gets
                // its own file under the app's cache folder.
                final File nfile = new File(XBApplication.getInstance().rootDir + "cache/"  + System.currentTimeMillis() + ".mp3");
                if (nfile.exists()) {
                    nfile.delete();
                }

                final SyncHttpClient httpClient = new SyncHttpClient();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        httpClient.downloadFile(url, nfile, new DownloadCallback() {
                            @Override
                            public void onSuccess() {
                                // The cache entry is written before the callback runs, and the
                                // restart in composeMP3 and playJoined depends on this order.
                                saveData("cachedata", url, nfile.getAbsolutePath());

                                callback.onSuccess(nfile.getAbsolutePath());
                            }

                            @Override
                            public void onFailed(Exception e) {
                                e.printStackTrace();
                                callback.onFailure(new Exception("下载失败(" + e.getMessage() + ")"));
                            }

                            @Override
                            public void progress(long total, long current) {

                            }
                        });
                    }
                });
            } else {
                callback.onSuccess(localMP3);
            }
        } catch (Exception e) {
            LogUtils.e(null, "download mp3 file failed", e);
            callback.onFailure(new Exception("下载失败(" + e.getMessage() + ")"));
        }
    }

    public boolean isOwner() {
        // Compares the login uid with the recitation's owner uid, ignoring case.
        if (getLoginUser().getUid().equalsIgnoreCase(hesong.optString("uid"))) {
            return true;
        }

        return false;
    }

    public boolean isReciter(final String uid) {
        // Tells whether the given uid is the logged-in user, ignoring case.
        if (getLoginUser().getUid().equalsIgnoreCase(uid)) {
            return true;
        }

        return false;
    }

    public void cutMP3(final JSONObject joiner, final int segmentPos, final int joinerPos) {
        // These three values are kept for the asynchronous result. updateJoinerMP3 and the
        // UPLOAD_CUTMP3 handler use them after the cut screen and FFmpeg have finished.
        this.joiner = joiner;
        this.segmentPos = segmentPos;
        this.joinerPos = joinerPos;

        final String mp3 = joiner.optString("mp3");
        // An empty mp3 does nothing. A local file must exist and be larger than 1024 bytes before
        // it can be trimmed. A remote one is fetched through downloadMP3, so a cached copy is
        // reused, and then put through the same size check.
        if (!StringUtils.isEmpty(mp3)) {
            if (!mp3.startsWith("http")){
                File mp3file = new File(mp3);
                if (mp3file.exists() && mp3file.length() > 1024) {
                    cutMP3(mp3);
                } else {
                    showToast("录音太短不支持裁剪");
                }

            } else {
                downloadMP3(mp3, new IProcessCallback() {
                    @Override
                    public void onSuccess(String file) {
                        File mp3file = new File(file);
                        if (mp3file.exists() && mp3file.length() > 1024) {
                            cutMP3(file);
                        } else {
                            showToast("录音太短不支持裁剪");
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        showToast("处理异常（" + e.getMessage() + ")");
                    }
                });
            }
        }
    }

    private void cutMP3(String mp3) {
        // Opens the trimming screen with function "hesong" and the local file. Its answer arrives
        // under MUSIC_CUT.
        Intent intent = new Intent(this, MusicCutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("function", "hesong");
        bundle.putString("mp3file", mp3);
        intent.putExtras(bundle);
        startActivityForResult(intent, MUSIC_CUT);
    }

    public void restore(JSONObject joiner) {
        // Changes only this object in memory: no list refresh and no server update happen here.
        // When no original was stored, optString returns an empty string, so mp3 becomes empty.
        optPut(joiner, "mp3", joiner.optString("original"));
    }
}
