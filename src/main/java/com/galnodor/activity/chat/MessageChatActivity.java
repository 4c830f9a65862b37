/*
 * Runs a chat screen for one conversation: one-to-one (ctype "10"), group ("20") or ctype "30",
 * which is keyed by the galnodor item's wid. The messages are JSONObjects in the adapter's list,
 * kept in ascending order by "auid" and with no two sharing an auid. Every send and load calls
 * HttpClient with a Bundle of ctype, fkid and content. Each server or upload callback posts a
 * message code to getHandler(), and handlerMessage applies the change to the list and the views.
 * Voice, photo and video are first put into Qiniu storage, and the returned key is then sent as
 * the message. The screen also polls for new messages, plays voice clips in a bottom bar, and can
 * download and install a signature-checked update.
 */
package com.galnodor.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.widget.view.ExpandGridView;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.chat.adapter.BasicNameValuePair;
import com.galnodor.activity.chat.adapter.ExpressionAdapter;
import com.galnodor.activity.chat.adapter.ExpressionPagerAdapter;
import com.galnodor.activity.chat.adapter.MessageChatAdapter;
import com.galnodor.activity.classic.media.MovieActivity;
import com.galnodor.activity.group.SelectMemberActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.SearchAllActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.login.PermissionActivity;
import com.galnodor.activity.popup.PreviewPopup;
import com.galnodor.activity.recite.AudioRecorder;
import com.galnodor.activity.recite.ReciteClassicActivity;
import com.galnodor.activity.recite.ReciteInputActivity;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.adpater.VoicePlayer;
import com.galnodor.activity.video.ResourceVideoActivity;
import com.galnodor.activity.video.VideoRecordActivity;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.chat.User;
import com.galnodor.beans.magazine.classic.ClassicXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.network.http.DownloadCallback;
import com.galnodor.network.http.SyncHttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.PhoneUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.SmileUtils;
import com.galnodor.utils.StorageUtils;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The send paths share the inherited touched flag: each one sets it on entry and refuses to run
 * while it is set. Within this class it is cleared only in the RESULT_ATUSER and RESULT_CLASSIC
 * result branches.
 */
public class MessageChatActivity extends BaseActivity {

    /**
     * Conversation kind. It is sent with every request, and getFKID uses it to choose which id
     * becomes "fkid". "20" also turns on @-mentions, and "10" makes every poll scroll the list to
     * the end.
     */
    public String ctype = "10";
    /**
     * Peer user for one-to-one chats; getFKID returns its uid and createHongbao passes it to the
     * user screen.
     */
    public User talker_ta = null;
    public User talker_me = null;
    public ClassicXB galnodor = null;
    public Group group = null;
    /**
     * These input-bar views are looked up in initFace, not bound by ButterKnife, so they are null
     * until initFace has run.
     */
    public ImageView btnMore;
    public View buttonSetModeKeyboard;
    public View buttonSend;
    public View buttonSetModeVoice;
    public View buttonPressToSpeak;
    public ImageView iv_emoticons_checked;
    public ImageView iv_emoticons_normal;
    public View more;
    /**
     * Playback bar. playVoice shows it once the clip is prepared, and the close button hides it
     * again.
     */
    @BindView(R.id.layout_play)
    public RelativeLayout layoutPlay;
    @BindView(R.id.chatRecyclerView)
    RecyclerView chatRecyclerView;
    @BindView(R.id.swipe_refresh_widget)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.im_send_txt_edt)
    public EditText mSendTxtEdt;

    //语音播放【通用滑动插件】
    public MusicService musicService = null;
    @BindView(R.id.BtnPlayorPause)
    ImageView btnPlayorPause;
    @BindView(R.id.MusicSeekBar)
    SeekBar musicSeekBar;
    /**
     * Formats millisecond positions as mm:ss. The UTC zone stops the local offset from being
     * added, so 75000 ms prints "01:15".
     */
    SimpleDateFormat time = null;
    @BindView(R.id.MusicTime)
    TextView musicTime;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.btn_send)
    Button btn_send;

    /**
     * Set by the close button. While it is true, updateMusicUI returns without queuing another
     * TIMER_PLAY, which ends the one-second refresh loop.
     */
    boolean stoped = false;
    /**
     * Codes shared by getHandler() messages and startActivityForResult requests. Each value must
     * stay distinct, because handlerMessage and onActivityResult both switch on them.
     */
    final int UPDATE_CHAT_UI = 10000;
    final int MESSAGE_DELETE = 10001;    // 简单删除
    final int MESSAGE_REPLY = 10002;
    final int TIMER_CHAT = 10003;        // 轮询更新讨论区
    final int UPDATE_CHAT_NEW = 10004;
    final int SCROLL_END = 10005;
    final int VOICE_SEND = 10006;        // 语音发送
    final int AUDIO_RETRY = 10007;
    final int REC_TIMER = 10008;
    final int PHOTO_RETRY = 10009;
    final int PHOTO_SEND = 10010;
    final int RECORD_VIDEO = 10011;
    final int VIDEO_RETRY = 10012;
    final int ACTION_RECITE = 10013;
    final int SEND_HONGBAO = 10014;
    final int HONGBAO_SHOW = 10015;
    final int RESULT_ATUSER = 10016;
    final int RESULT_VIDEO = 10018;
    final int RESULT_CLASSIC = 10019;
    final int TIMER_PLAY = 10020;
    final int RESULT_MOVIE = 10021;

    /**
     * Paging direction, sent as "flag" to chatList and stamped on the reply as "status". NEW also
     * serves as a page size of 20 in the scroll listener.
     */
    final int NEW = 20;
    final int OLD = 10;
    final int REFRESH = 30;

    AudioRecorder audioRecorder;

    /**
     * Last recorded voice file. It is cleared after a successful audio send, and AUDIO_RETRY with
     * no payload uploads it again.
     */
    File recordFile = null;
    /**
     * Length of the last recording in whole seconds. VOICE_SEND and AUDIO_RETRY send this value,
     * not a per-call one.
     */
    long duration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the chat is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A result of 0 means no network. The screen only warns; polling and loading are not
        // blocked here.
        if (PhoneUtils.isNetworkAvailable(this) == 0) {
            DialogUtils.showShortToast(MessageChatActivity.this, "当前网络不通，请连接网络");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the polling chain, because TIMER_CHAT returns without rescheduling while pollChat
        // is false.
        pollChat = false;
        pollGroup = false;
        musicService.stopMusic(this);
    }

    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    MessageChatAdapter chatAdapter = null;
    /**
     * Expects chatAdapter to be assigned already, since it is used immediately. It wires paging on
     * scroll and pull-to-refresh, the input field's focus, text and touch handling, then initFace
     * and the permission request.
     */
    protected void initChat() {
        linearLayoutManager = new LinearLayoutManager(this);
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        chatAdapter.openLoadAnimation();
        chatRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Cached here so that the idle check can compare it with the item count.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fetches newer messages once the list rests on its last item and holds at
                    // least a page. With 25 items and index 24 visible, 24+1 equals 25 and 25 is
                    // at least 20, so loadingChat(NEW) runs; a list of 10 never pages this way.
                    if((linearLayoutManager.getItemCount()>0) && (lastVisibleItem + 1 == linearLayoutManager.getItemCount()) && (chatAdapter.getData().size() >= NEW)) {
                        loadingChat(NEW);
                    }
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        chatRecyclerView.setAdapter(chatAdapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh at the top fetches messages older than the first one shown.
                loadingChat(OLD);
            }
        });
        mSendTxtEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b) {
                    mSendTxtEdt.requestFocus();
                    // When focus returns with text already present, the cursor moves to the end
                    // and the send button replaces the more button.
                    if(mSendTxtEdt.getEditableText().toString().length() > 0) {
                        mSendTxtEdt.setSelection(mSendTxtEdt.getEditableText().toString().length());
                        btnMore.setVisibility(View.GONE);
                        buttonSend.setVisibility(View.VISIBLE);
                    }
                    showInput(MessageChatActivity.this, mSendTxtEdt);
                    // Keeps the newest message in view while the keyboard is opening.
                    chatRecyclerView.scrollToPosition(chatAdapter.getData().size()-1);
                } else {
                    // On losing focus, the more button comes back only if the field is empty.
                    if(StringUtils.isEmpty(mSendTxtEdt.getEditableText().toString())) {
                        btnMore.setVisibility(View.VISIBLE);
                        buttonSend.setVisibility(View.GONE);
                    }
                }
            }
        });
        mSendTxtEdt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void afterTextChanged(Editable editable) {
                String content = mSendTxtEdt.getEditableText().toString();
                if(StringUtils.isEmpty(content)) {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                } else {
                    // Once the text no longer contains "@", any selected mention target is dropped
                    // so that it is not sent with later text.
                    if(content.indexOf("@") == -1) {
                        atuser = "";
                    }
                    // In group chats, typing a trailing "@" with no target chosen opens the member
                    // picker; selectUser's touched guard stops it from opening twice.
                    if(content.endsWith("@") && ctype == "20" && StringUtils.isEmpty(atuser)) {
                        selectUser();
                    }
                }
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });
        mSendTxtEdt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSendTxtEdt.requestFocus();
                showInput(MessageChatActivity.this, mSendTxtEdt);
                // Posts SCROLL_END 200 ms later instead of scrolling now, so the scroll runs after
                // the keyboard request has taken effect. Returning false lets the field handle the
                // touch as usual.
                getHandler().sendEmptyMessageDelayed(SCROLL_END, 200);
                return false;
            }
        });
        initFace();
        checkRequestPermissions();
    }

    /**
     * Binds the shared music service to this screen's playback bar: tints the seek bar white and
     * hooks the play/pause and close buttons.
     */
    public void initPlayer() {
        musicService = XBApplication.getInstance().getMusicService();
        time = new SimpleDateFormat("mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        musicSeekBar.getThumb().setColorFilter(this.getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        musicSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), android.graphics.PorterDuff.Mode.SRC_ATOP);
        musicSeekBar.invalidate();
        btnPlayorPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // playOrPause receives the button, so the service can switch its icon along with
                // the playback state.
                musicService.playOrPause(btnPlayorPause,MessageChatActivity.this);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stoped = true;
                layoutPlay.setVisibility(View.GONE);
                musicService.stopMusic(MessageChatActivity.this);
            }
        });
    }

    /**
     * An empty URL is ignored. Otherwise a loading dialog stays up until the player is prepared;
     * then the bar appears, playback starts and the first TIMER_PLAY tick is queued one second
     * later.
     */
    public void playVoice(String url) {
        if(StringUtils.isEmpty(url)) {
            return;
        }
        loadingDialog.show("加载中...");
        musicService.setMusic(url, this, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                layoutPlay.setVisibility(View.VISIBLE);
                loadingDialog.dismiss();
                // Clears a close from an earlier clip, so that updateMusicUI runs again for this
                // one.
                stoped = false;
                musicService.playOrPause(btnPlayorPause, MessageChatActivity.this);
                getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 1000);
            }
        });
    }

    /**
     * Runs once per TIMER_PLAY tick. It refreshes the icon, the "position/duration" label and the
     * seek bar, then queues the next tick a second later, until stoped is set. Errors from the
     * service are swallowed, so the loop continues even when a read fails.
     */
    public void updateMusicUI() {
        if(stoped) return;
        try {
            if(XBApplication.getInstance().isPlaying()) {
                btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
            } else {
                btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
            }
            musicTime.setText(time.format(musicService.getCurrentPosition(this))+ "/" + time.format(musicService.getDuration(this)));
            musicSeekBar.setProgress(musicService.getCurrentPosition(this));
            musicSeekBar.setMax(musicService.getDuration(this));
            // The listener is set again on every tick. It seeks only when fromUser is true, so the
            // setProgress calls made here do not feed back into a seek.
            musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        musicService.seekTo(seekBar.getProgress(), MessageChatActivity.this);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekbar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekbar) {
                }
            });
        } catch (Exception e) {
        }
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY, 1000);
    }

    /**
     * touched keeps a second picker from opening while the first is showing; the RESULT_ATUSER
     * branch clears it whatever the result.
     */
    private void selectUser(){
        // 防止重复提交
        if(touched) return;
        touched = true;
        Intent intent = new Intent(MessageChatActivity.this, SelectMemberActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("from", "MessageChatActivity");
        startActivityForResult(intent, RESULT_ATUSER);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    LinearLayout emojiIconContainer;
    LinearLayout btnContainer;
    RelativeLayout edittext_layout;
    ViewPager expressionViewpager;
    List<String> reslist;
    /**
     * Finds the input-bar views, builds four emoji pages and prepares the recorder, the mic
     * animation and a dim wake lock for voice input. It must run before any emoji, recording or
     * mode-switch handler is used.
     */
    private void initFace() {
        more = findViewById(R.id.more);
        edittext_layout = (RelativeLayout) findViewById(R.id.edittext_layout);
        mSendTxtEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
            }
        });
        // 监听文字框
        mSendTxtEdt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) { }
        });
        buttonSetModeKeyboard = findViewById(R.id.btn_set_mode_keyboard);
        buttonSetModeVoice = findViewById(R.id.btn_set_mode_voice);
        buttonSend = findViewById(R.id.btn_send);
        btnMore = (ImageView) findViewById(R.id.btn_more);
        buttonPressToSpeak = findViewById(R.id.btn_press_to_speak);
        expressionViewpager = (ViewPager) findViewById(R.id.vPager);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        btnContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        // 初始化表情
        reslist = getExpressionRes(77);
        List<View> views = new ArrayList<View>();
        views.add(getGridChildView(1));
        views.add(getGridChildView(2));
        views.add(getGridChildView(3));
        views.add(getGridChildView(4));
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        audioRecorder = new AudioRecorder();
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
        micImage = (ImageView) findViewById(R.id.mic_image);
        animationDrawable = (AnimationDrawable) micImage.getBackground();
        // Loops the mic animation for as long as the recording lasts.
        animationDrawable.setOneShot(false);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock, held from the start of a recording and released in
        // discardRecording, stopRecording and onPause.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "cn/jiguang/demo");
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        recordingContainer = findViewById(R.id.view_talk);
        micImage = (ImageView) findViewById(R.id.mic_image);
    }

    // 获取表情页
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            // The slices [0,21), [21,42), [42,63) and [63,size) assume reslist holds at least 63
            // names.
            list.addAll(reslist.subList(0, 21));
        } else if (i == 2) {
            list.addAll(reslist.subList(21, 42));
        } else if (i == 3) {
            list.addAll(reslist.subList(42, 63));
        } else if (i == 4) {
            list.addAll(reslist.subList(63, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // 文字输入框可见时，才可输入表情
                    // 按住说话可见，不让输入表情
                    if (buttonSetModeKeyboard.getVisibility() != View.VISIBLE) {
                        if (filename != "delete_expression") { // 不是删除键，显示表情
                            // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                            Class clz = Class.forName("com.galnodor.utils.SmileUtils");
                            Field field = clz.getField(filename);
                            mSendTxtEdt.append(SmileUtils.getSmiledText(MessageChatActivity.this, (String) field.get(null)));
                        } else { // 删除文字或者表情
                            if (!TextUtils.isEmpty(mSendTxtEdt.getText())) {
                                // Deletion works from the text before the cursor. If the part from
                                // the last "[" up to the cursor is a known emoji code, all of it
                                // is removed; otherwise one character goes. For "hi" followed by a
                                // five-character code and the cursor at 7, tempStart is 2 and
                                // characters 2 to 7 are deleted.
                                int selectionStart = mSendTxtEdt.getSelectionStart();// 获取光标的位置
                                if (selectionStart > 0) {
                                    String body = mSendTxtEdt.getText().toString().substring(0, selectionStart);
                                    int tempStart = body.lastIndexOf("[");// 获取最后一个表情的位置
                                    if (tempStart != -1) {
                                        String tempStr = body.substring(tempStart, selectionStart);
                                        if (SmileUtils.containsKey(tempStr.toString())) {
                                            mSendTxtEdt.getEditableText().delete(tempStart, selectionStart);
                                        } else {
                                            mSendTxtEdt.getEditableText().delete(selectionStart - 1, selectionStart);
                                        }
                                    } else {
                                        mSendTxtEdt.getEditableText().delete(selectionStart - 1, selectionStart);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }
    /**
     * Returns names for 0 to getSum inclusive, padded to three digits below 100: 7 becomes
     * f_static_007 and 42 becomes f_static_042.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 0; x <= getSum; x++) {
            if (x < 10) {
                reslist.add("f_static_00" + x);
            } else {
                reslist.add("f_static_0" + x);
            }
        }
        return reslist;
    }

    /**
     * Validates the field before sending. Text that is empty after trimming, a missing network, or
     * more than 1024 characters each give a toast and return. check() then throttles repeats, and
     * text equal to prevmsg asks for confirmation before it is sent.
     */
    protected void sendTextMessage() {
        final String content = mSendTxtEdt.getEditableText().toString().trim();
        if(StringUtils.isEmpty(content)) {
            DialogUtils.showShortToast(this, "不能发送空消息");
            return;
        }
        if(PhoneUtils.isNetworkAvailable(this) == 0) {
            DialogUtils.showShortToast(this, "网络不通，请检查网络");
            return;
        }
        if(content.length() > 1024) {
            DialogUtils.showShortToast(this, "单条私信长度不能超过1024字");
            return;
        }
        try {
            // Returns here, without a toast, when the same text was accepted less than 1.5 s ago
            // or a send is in progress.
            if(!check(content)) {
                return;
            }
            if(content.equalsIgnoreCase(prevmsg)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatActivity.this);
                builder.setIcon(R.mipmap.icon_toushu1);
                builder.setTitle("确认");
                builder.setMessage("确认要重复发送相同信息么？");
                builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendTextMessage(content);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.show();
            } else {
                sendTextMessage(content);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showShortToast(this, "信息发送失败（" + e.getMessage() + "）");
        }
    }
    /**
     * Posts the trimmed text. atuser is attached only in group chats, and only while the text
     * still contains "@"; otherwise it is sent empty. On success the field is cleared and the
     * server's stored copy is appended through MESSAGE_REPLY.
     */
    private void sendTextMessage(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("ctype", ctype);
        bundle.putString("fkid", getFKID());
        bundle.putString("content", content);
        if((content.indexOf("@") != -1) && !StringUtils.isEmpty(atuser) && (ctype == "20")) {
            bundle.putString("atuser", atuser);
        } else {
            bundle.putString("atuser", "");
        }
        HttpClient.getInstance().chatText(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(final JSONObject result) {
                if(check(result)) {
                    if(result.optInt("code") == Constants.SUCCESS) {
                        mSendTxtEdt.setText("");
                        getHandler().sendMessage(getHandler().obtainMessage(MESSAGE_REPLY, result.optJSONObject("reply")));
                    } else {
                        showToast(result.optString("msg"));
                    }
                }
            }
        }, bundle);
        // Cleared as soon as the request is issued, before any response, so a failed send loses
        // the mention target.
        atuser = "";
    }
    String atuser = "";
    String prevmsg = "";
    String prev = "";
    long last = 0;
    /**
     * Rejects text equal, ignoring case, to the last accepted text within 1500 ms, and rejects
     * anything while touched is set. If "Hi" was accepted at 0 ms, "hi" at 1000 ms fails. An
     * accepted text sets touched and records the text and the time. The check(result) calls in the
     * response handlers go to another overload that takes the JSON response.
     */
    private boolean check(String content) {
        if(content.equalsIgnoreCase(prev)) {
            if((System.currentTimeMillis() - last) < 1500L) {
                return false;
            }
        }
        if(touched) {
            return false;
        }
        touched = true;
        prev = content;
        last = System.currentTimeMillis();
        return true;
    }

    /**
     * Sends a voice message whose content is {"url","time"}. A server error schedules AUDIO_RETRY
     * with the URL 5 s later; the retry calls this method again with the duration field, not with
     * this argument. Success clears recordFile so that it is not uploaded again.
     */
    protected void sendAudioMessage(final String url, final long duration) {
        try {
            if(touched) return;
            touched = true;
            loadingDialog.show("发送中...");
            Bundle bundle = new Bundle();
            bundle.putString("ctype", ctype);
            bundle.putString("fkid", getFKID());
            bundle.putString("content", getAudioJson(url, duration));
            HttpClient.getInstance().chatAudio(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(final JSONObject result) {
                    if(check(result)) {
                        if(result.optInt("code") == Constants.SUCCESS) {
                            recordFile = null;
                            getHandler().sendMessage(getHandler().obtainMessage(MESSAGE_REPLY, result.optJSONObject("reply")));
                        } else {
                            getHandler().sendMessageDelayed(getHandler().obtainMessage(AUDIO_RETRY, url), 5 * 1000L);
                            showToast(result.optString("msg"));
                        }
                    }
                }
            }, bundle);
        } catch (Exception e) {
            LogUtils.e(e);
            DialogUtils.showShortToast(MessageChatActivity.this, "声音发送失败（" + e.getMessage() + "）");
        }
    }

    /**
     * photo is either an uploaded key or an http URL. A server error queues PHOTO_RETRY with the
     * same string 5 s later: an http string is sent again and anything else goes through
     * uploadPhoto.
     */
    protected void sendPhotoMessage(final String photo) {
        try {
            if(touched) return;
            touched = true;
            Bundle bundle = new Bundle();
            bundle.putString("ctype", ctype);
            bundle.putString("fkid", getFKID());
            bundle.putString("content", photo);
            HttpClient.getInstance().chatPhoto(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(final JSONObject result) {
                    if(check(result)) {
                        if(result.optInt("code") == Constants.SUCCESS) {
                            getHandler().sendMessage(getHandler().obtainMessage(MESSAGE_REPLY, result.optJSONObject("reply")));
                        } else {
                            getHandler().sendMessageDelayed(getHandler().obtainMessage(PHOTO_RETRY, photo), 5 * 1000L);
                            showToast(result.optString("msg"));
                        }
                    }
                }
            }, bundle);
        } catch (Exception e) {
            LogUtils.e(e);
            DialogUtils.showShortToast(MessageChatActivity.this, "图片发送失败（" + e.getMessage() + "）");
        }
    }

    /**
     * video comes from the recorder or a picker result. A server error queues VIDEO_RETRY, which
     * sends the same string again after 5 s.
     */
    private void sendVideoMessage(final String video) {
        try {
            if(touched) return;
            touched = true;
            Bundle bundle = new Bundle();
            bundle.putString("ctype", ctype);
            bundle.putString("fkid", getFKID());
            bundle.putString("content", video);
            HttpClient.getInstance().chatVideo(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(final JSONObject result) {
                    if(check(result)) {
                        if(result.optInt("code") == Constants.SUCCESS) {
                            getHandler().sendMessage(getHandler().obtainMessage(MESSAGE_REPLY, result.optJSONObject("reply")));
                        } else {
                            getHandler().sendMessageDelayed(getHandler().obtainMessage(VIDEO_RETRY, video), 5 * 1000L);
                            showToast(result.optString("msg"));
                        }
                    }
                }
            }, bundle);
        } catch (Exception e) {
            LogUtils.e(e);
            DialogUtils.showShortToast(MessageChatActivity.this, "图片发送失败（" + e.getMessage() + "）");
        }
    }

    /**
     * Shares a search result as a link message with content {"key","stype"}. Unlike the media
     * sends, a failure is not retried.
     */
    protected void sendLink(String key, int stype) {
        try {
            if (touched) return;
            touched = true;
            loadingDialog.show("发送中...");
            JSONObject json = new JSONObject();
            json.put("key", key);
            json.put("stype", stype);
            Bundle bundle = new Bundle();
            bundle.putString("ctype", ctype);
            bundle.putString("fkid", getFKID());
            bundle.putString("content", json.toString());
            HttpClient.getInstance().chatLink(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(final JSONObject result) {
                    if (check(result)) {
                        if (result.optInt("code") == Constants.SUCCESS) {
                            getHandler().sendMessage(getHandler().obtainMessage(MESSAGE_REPLY, result.optJSONObject("reply")));
                        } else {
                            showToast(result.optString("msg"));
                        }
                    }
                }
            }, bundle);
        } catch (Exception e) {
            LogUtils.e(e);
            DialogUtils.showShortToast(MessageChatActivity.this, "链接发送失败（" + e.getMessage() + "）");
        }
    }

    /**
     * putOpt leaves out a null url. A 12-second clip gives {"url":..., "time":12}.
     */
    private String getAudioJson(String url, long time) throws Exception {
        JSONObject json = new JSONObject();
        json.putOpt("url", url);
        json.putOpt("time", time);
        return json.toString();
    }

    AnimationDrawable animationDrawable;
    PowerManager.WakeLock wakeLock;
    View recordingContainer;
    TextView recordingHint;
    ImageView micImage;

    /**
     * Hold-to-talk button. Pressing checks permissions and starts recording; moving above the
     * button switches the hint to "release to cancel"; releasing there discards, releasing
     * elsewhere uploads. Any other action, such as a cancel, stops and uploads if a recording is
     * running.
     */
    protected class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下语音录制按钮时
                    // Each missing permission is requested in turn. The press is consumed without
                    // recording, so the user has to press again after granting.
                    if (!PhoneUtils.hasPermission(MessageChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        showToast("请授予录音权限");
                        PhoneUtils.requestPermission(MessageChatActivity.this, Manifest.permission.RECORD_AUDIO);
                        return true;
                    } else if (!PhoneUtils.hasPermission(MessageChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showToast("请授予录音读写权限");
                        PhoneUtils.requestPermission(MessageChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return true;
                    }
                    animationDrawable.start();
                    // 检查sd卡是否存在
                    if (!StorageUtils.isExitsSdcard()) {
                        showToast("发送语音需要sdcard支持");
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        wakeLock.acquire();
                        // Starts a new recording with the arguments ("chat", 22050, 1). Any voice
                        // clip already playing is stopped, so its sound does not end up in the
                        // recording.
                        recordFile = audioRecorder.startRecording("chat", 22050,1);
                        VoicePlayer.getInstance();
                        if (VoicePlayer.isPlaying) {
                            VoicePlayer.getInstance().stopPlayVoice(null, getLoginUser().getUid());
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        updateHint(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        // Starts the once-per-second REC_TIMER that keeps the elapsed-time hint
                        // current.
                        getHandler().sendEmptyMessageDelayed(REC_TIMER, 1000);
                        animationDrawable.start();
                    } catch (Exception e) {
                        // On failure the wake lock, the pressed state and the overlay are undone,
                        // so the button is ready for another try.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld()) wakeLock.release();
                        if (audioRecorder != null) {
                            discardRecording(v);
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        showToast("录音失败，请重试！");
                        recordFile = null;
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {// 手指在按钮上移动
                    if (!audioRecorder.isRecording()) {
                        return true;
                    }
                    // getY is relative to the button, so a negative value means the finger is
                    // above its top edge.
                    if (event.getY() < 0) {// 手指滑动
                        updateHint(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        updateHint(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:// 手指松开
                    if (!audioRecorder.isRecording()) {
                        showToast("当前不在录音中");
                        return true;
                    }
                    if (event.getY() < 0) {
                        showToast("取消了录音");
                        discardRecording(v);
                    } else {
                        stopRecording(v);// 发送语音
                    }
                    return true;
                default:
                    if (audioRecorder != null && audioRecorder.isRecording()) {
                        stopRecording(v);
                    } else {
                        DialogUtils.showToast(MessageChatActivity.this, "未知异常");
                    }
                    return false;
            }
        }
    }

    /**
     * Drops the current recording and restores the idle UI: stops the animation, hides the overlay
     * and releases the wake lock.
     */
    protected void discardRecording(View v) {
        audioRecorder.discardRecording();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        v.setPressed(false);
        recordingContainer.setVisibility(View.INVISIBLE);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Stops the recorder and computes whole seconds since the start; a stop at 4.9 s gives 4, and
     * 61 is cut to 60. The file is uploaded only if it exists and is over 72 bytes; otherwise the
     * user is told it was too short or failed. An exception skips the UI cleanup that follows.
     */
    protected void stopRecording(View v) {
        try {
            recordFile = audioRecorder.stopRecording();
            duration = (System.currentTimeMillis() - audioRecorder.getStart()) / 1000;
            if (duration == 61) {
                duration = 60;
            }
            if (recordFile != null && recordFile.exists()) {
                if (recordFile.length() > 72) {
                    uploadVoice();
                } else {
                    showToast("录音时间太短");
                }
            } else {
                showToast("录音失败");
            }
            if(animationDrawable.isRunning()) animationDrawable.stop();
            v.setPressed(false);
            recordingContainer.setVisibility(View.INVISIBLE);
            if(wakeLock.isHeld()) wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("录音失败(" + e.getMessage() + ")");
        }
    }

    /**
     * Builds the two-line recording hint. Whatever precedes the first "\r\n" is dropped first,
     * because REC_TIMER passes back the current text and counters would otherwise pile up. Up to
     * 270 s the hint shows the elapsed time; from 271 to 299 s it shows the time left (280 s shows
     * 20 s); at 300 s the recording is stopped and uploaded.
     */
    protected void updateHint(String hint){
        if(!audioRecorder.isRecording()) return;
        if(hint.indexOf("\r\n") != -1) {
            hint = hint.substring(hint.indexOf("\r\n") + 2);
        }
        long second = ((System.currentTimeMillis() - audioRecorder.getStart()) / 1000);
        if (second <= 270) {
            hint = "(已录" + second + "秒)" + "\r\n" + hint;
        } else if(second > 270 && second < 300) {
            hint = "(还剩" + (300 - second) + "秒)" + "\r\n" + "单次语音最长300秒";
        } else {
            stopRecording(buttonPressToSpeak);
            return;
        }
        recordingHint.setText(hint);
    }

    /**
     * Uploads recordFile under "audio/<uid>_<epoch seconds>.mp3". Success posts VOICE_SEND with
     * the key, which sends it through sendAudioMessage. A failure with no network shows the error;
     * otherwise AUDIO_RETRY with no payload re-uploads after 1 s, as long as the file is still
     * over 128 bytes.
     */
    protected void uploadVoice() {
        swipeRefreshLayout.setRefreshing(true);
        UploadManager uploadManager = new UploadManager();
        String key = "audio/" + getLoginUser().getUid() + "_" + (System.currentTimeMillis() / 1000) + ".mp3";
        String token = QiniuUtils.getInstance().getChatToken().getToken();
        LogUtils.d(null, "start upload to qiniu (" + (recordFile.length() / 1024) + "kb)");
        loadingDialog.show("上传中...");
        uploadManager.put(recordFile, key, token, new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info, JSONObject response) {
                loadingDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                if(info.isOK()) {
                    getHandler().sendMessage(getHandler().obtainMessage(VOICE_SEND, key));
                } else {
                    LogUtils.i(null, "qiniu upload error：" + info.error);
                    if(PhoneUtils.isNetworkAvailable(MessageChatActivity.this) == 0) {
                        DialogUtils.showToast(MessageChatActivity.this, "网络不通，请检查（" + info.error + "）");
                    } else {
                        getHandler().sendEmptyMessageDelayed(AUDIO_RETRY, 1 * 1000L);
                    }
                }
            }
        }, null);
    }

    protected void startCamera() {
        Intent intent = new Intent(this, VideoRecordActivity.class);
        intent.putExtra("from", "MessageChatActivity");
        // The recorder screen gets the chat upload token; its RECORD_VIDEO result carries a
        // "video" string that is sent directly.
        intent.putExtra("token", QiniuUtils.getInstance().getChatToken());
        startActivityForResult(intent, RECORD_VIDEO);
    }

    /**
     * ctype "10" opens the per-user screen with talker_ta; every other ctype opens the group
     * screen with the group's id and members, so group must be set. Both report back through
     * SEND_HONGBAO with an "hbid".
     */
    protected void createHongbao() {
        if(ctype.equalsIgnoreCase("10")){
            Intent intentHongbao = new Intent(this, UserHongbaoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", talker_ta);
            intentHongbao.putExtras(bundle);
            startActivityForResult(intentHongbao, SEND_HONGBAO);
        } else {
            Intent groupHongbaoIntent = new Intent(this, GroupHongbaoActivity.class);
            groupHongbaoIntent.putExtra("grpid", group.getGrpid());
            groupHongbaoIntent.putExtra("members", group.getMembers());
            startActivityForResult(groupHongbaoIntent, SEND_HONGBAO);
        }
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    protected void selectPicture() {
        Intent intent = new Intent(MessageChatActivity.this, PictureSelect.class);
        Bundle bundle = new Bundle();
        // Exactly one picture, so onActivityResult reads only the first entry of "share_list".
        bundle.putInt("min_counts", 1);//最少选择图片数量
        bundle.putInt("max_counts", 1);//最多选择图片数量
        intent.putExtras(bundle);
        startActivityForResult(intent, PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Item 0 opens the audio resource picker in "selrec" mode; item 1 opens live recording at
     * 22050. Both return ACTION_RECITE with "music" and "duration".
     */
    protected void onlineRecite() {
        String[] items = {"选择录音", "在线朗诵"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 1:
                        Intent intent = new Intent(MessageChatActivity.this, ReciteInputActivity.class);
                        intent.putExtra("sample_rate", 22050);
                        startActivityForResult(intent, ACTION_RECITE);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 0:
                        Intent mvSelectIntent = new Intent(MessageChatActivity.this, ResourceAudioActivity.class);
                        mvSelectIntent.putExtra("function", "selrec");
                        startActivityForResult(mvSelectIntent, ACTION_RECITE);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    protected void goSearch() {
        Intent intent = new Intent(MessageChatActivity.this, SearchAllActivity.class);
        intent.putExtra("from", "MessageChatActivity");
        startActivityForResult(intent, ACTION_SEARCH);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Single dispatcher for results posted by network, upload and timer callbacks. Every list
     * change re-runs sortChatData until it reports a clean pass, and then notifies the adapter.
     */
    @Override
    public void handlerMessage(Message message) {
        switch (message.what) {
            case UPDATE_CHAT_UI:
                try {
                    JSONObject result = (JSONObject) message.obj;
                    // NEW appends and scrolls to the end. OLD prepends and scrolls to the count
                    // just inserted, so with 15 older messages the view lands on index 15, the
                    // message that was first before.
                    if (result.optInt("status") == NEW) {
                        if(result.has("list") && result.getJSONArray("list").length() > 0) {
                            chatAdapter.getData().addAll(JsonUtils.array2List(result.getJSONArray("list")));
                            boolean res = false;
                            // sortChatData returns false each time it removes a duplicate, so the
                            // loop repeats until a full pass changes nothing else.
                            while(!res) {
                                res = sortChatData();
                            }
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                        }
                    } else if(result.optInt("status") == OLD) {
                        if(result.has("list") && result.getJSONArray("list").length() > 0) {
                            JSONArray temp = result.getJSONArray("list");
                            chatAdapter.getData().addAll(0, JsonUtils.array2List(result.getJSONArray("list")));
                            boolean res = false;
                            while(!res) {
                                res = sortChatData();
                            }
                            chatAdapter.notifyDataSetChanged();
                            chatRecyclerView.scrollToPosition(temp.length());
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    DialogUtils.showShortToast(MessageChatActivity.this, "消息更新失败（" + e.getMessage() + "）");
                }
                break;
            case UPDATE_CHAT_NEW:
                try {
                    JSONObject result = (JSONObject) message.obj;
                    JSONArray list = result.getJSONArray("list");
                    if(list != null && list.length() > 0) {
                        // Recorded before the add. Group chats jump to the end only when the list
                        // was empty, while one-to-one chats always do.
                        boolean isEmpty = (chatAdapter.getData().size() == 0);
                        // Incoming items whose auid is already in the list are dropped before the
                        // merge.
                        chatAdapter.getData().addAll(removeDupicate(JsonUtils.array2List(list)));
                        boolean res = false;
                        while(!res) {
                            res = sortChatData();
                        }
                        chatAdapter.notifyDataSetChanged();
                        if("10".equalsIgnoreCase(ctype) || isEmpty) {
                            chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    DialogUtils.showShortToast(MessageChatActivity.this, "消息更新失败（" + e.getMessage() + "）");
                }
                break;
            // Polling stops when pollChat is false or the list is empty, since a poll needs the
            // last auid as its anchor. Less than 10 s after the last request it checks again in 1
            // s; otherwise it polls, and pollNewMessage schedules the next tick after the
            // response.
            case TIMER_CHAT:
                if(!pollChat) {
                    return;
                }
                if(chatAdapter.getData().size() == 0) {
                    return;
                }
                if(((System.currentTimeMillis() - lastChat)/1000L) < 10) {
                    getHandler().sendEmptyMessageDelayed(TIMER_CHAT, 1000);
                    break;
                }
                pollNewMessage();
                break;
            case SCROLL_END:
                chatRecyclerView.scrollToPosition(chatAdapter.getData().size()-1);
                break;
            case AUDIO_RETRY:
                // With no payload, the retry comes from a failed upload and re-uploads the file.
                // With a URL, it comes from a failed send and the URL is sent again.
                if(message.obj == null) {
                    if (recordFile != null && recordFile.exists() && recordFile.length() > 128) {
                        uploadVoice();
                    }
                } else {
                    sendAudioMessage((String) message.obj, duration);
                }
                break;
            case PHOTO_RETRY:
                String photo = (String) message.obj;
                // An http string is already hosted and is sent again; anything else is taken as a
                // local path and uploaded again.
                if(photo.startsWith("http")) {
                    sendPhotoMessage(photo);
                } else {
                    uploadPhoto(photo);
                }
                break;
            case MESSAGE_DELETE:
                // obj is the adapter position looked up when the delete succeeded. After removal
                // the view stays at that index, or at the new last item if the tail was removed:
                // deleting index 9 of 10 leaves size 9, so it scrolls to 8.
                int position = (int) message.obj;
                chatAdapter.getData().remove(position);
                boolean res = false;
                while(!res) {
                    res = sortChatData();
                }
                chatAdapter.notifyDataSetChanged();
                if(position >= chatAdapter.getData().size()) {
                    chatRecyclerView.scrollToPosition(chatAdapter.getData().size()-1);
                } else {
                    chatRecyclerView.scrollToPosition(position);
                }
                break;
            case REC_TIMER:
                // Refreshes the hint every second while recording and stops rescheduling once the
                // recorder has stopped.
                if(audioRecorder == null) return;
                if(audioRecorder.isRecording()) {
                    updateHint("" + recordingHint.getText());
                    getHandler().sendEmptyMessageDelayed(REC_TIMER, 1000);
                }
                break;
            case VOICE_SEND:
                sendAudioMessage((String) message.obj, duration);
                break;
            // obj is either a failure text with a fixed prefix or a whole percentage. A failure
            // closes the progress and alert dialogs; a percentage moves the bar, and "100" closes
            // it.
            case SPEED_NOTIFY:
                String info = (String) message.obj;
                if(info.startsWith("安装文件下载失败")) {
                    pBar.cancel();
                    pBar = null;
                    showToast(info);
                    if(alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                } else {
                    if(pBar != null) {
                        pBar.setProgress(Integer.parseInt(info));
                        if ("100".equalsIgnoreCase(info)) {
                            pBar.cancel();
                            pBar = null;
                        }
                    }
                }
                break;
            // Appends the server's stored copy of the message just sent, after closing the panel
            // and the keyboard.
            case MESSAGE_REPLY:
                more.setVisibility(View.GONE);
                hideInput(MessageChatActivity.this, mSendTxtEdt);
                try {
                    chatAdapter.getData().add((JSONObject) message.obj);
                    boolean reslt = false;
                    while(!reslt) {
                        reslt = sortChatData();
                    }
                    chatAdapter.notifyDataSetChanged();
                    chatRecyclerView.scrollToPosition(chatAdapter.getData().size() - 1);
                } catch (Exception e) {
                    DialogUtils.showShortToast(MessageChatActivity.this, "消息发送失败("+e.getMessage()+")");
                }
                break;
            case PHOTO_SEND:
                sendPhotoMessage((String) message.obj);
                // After the photo send, more() changes the panel's state.
                more(mSendTxtEdt);
                break;
            case HONGBAO_SHOW:
                displayHongbao((JSONObject) message.obj);
                break;
            case VIDEO_RETRY:
                sendVideoMessage((String) message.obj);
                break;
            case TIMER_PLAY:
                updateMusicUI();
                break;
            // Builds a non-cancelable horizontal progress dialog, which downFile then shows while
            // it downloads.
            case ACTION_UPGRADE:
                String url = (String)message.obj;
                pBar = new ProgressDialog(this);
                pBar.setCancelable(false);
                pBar.setCanceledOnTouchOutside(false);
                pBar.setTitle("进度提示(请勿退出)");
                pBar.setMessage("版本正在升级中请稍候...");
                pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                downFile(url);
                break;
            default:
                break;
        }
    }

    /**
     * Downloads to update.apk in the app root directory. SPEED_NOTIFY reports progress and
     * failure. On success the archive must pass hasSameSignature before install. On Android O and
     * above, without permission to install packages, PermissionActivity receives the file path
     * instead; after a direct install this activity finishes.
     */
    public void downFile(String url){
        pBar.show();
        final File file = new File(XBApplication.getInstance().rootDir, "update.apk");
        new SyncHttpClient().downloadFile(url, file, new DownloadCallback() {
            public void onSuccess() {
                try {
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "100"));
                    if (file.exists()) {
                        if (!hasSameSignature(file)) {
                            file.delete();
                            showToast("安装文件校验失败");
                            return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!getPackageManager().canRequestPackageInstalls()) {
                                Intent intent = new Intent(MessageChatActivity.this, PermissionActivity.class);
                                intent.putExtra("apk_file", file.getAbsolutePath());
                                startActivity(intent);
                            } else {
                                installApk(MessageChatActivity.this, file);
                                MessageChatActivity.this.finish();
                            }
                        }else {
                            installApk(MessageChatActivity.this, file);
                            MessageChatActivity.this.finish();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    showToast("未知异常（" + e.getMessage() + "）");
                }
            }
            @Override
            public void onFailed(final Exception e) {
                getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY, "安装文件下载失败(" + e.getMessage() + ")"));
            }
            @Override
            public void progress(long progress, long max) {
                // A new percentage is sent only when it is more than one point above the last one:
                // from 10, 11 is skipped and 12 is sent and stored.
                long temp = progress * 100L / max;
                if((temp - percent) > 1) {
                    getHandler().sendMessage(getHandler().obtainMessage(SPEED_NOTIFY,  "" + (progress * 100L / max)));
                    percent = temp;
                }
            }
        });
    }

    /**
     * True only if the archive can be read, carries signatures, has this app's package name and
     * has the same signature array as the installed app. Any exception counts as a mismatch.
     */
    private boolean hasSameSignature(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes from src, in place, each item whose auid already appears in the adapter list, and
     * returns src. A null or empty input gives a new empty list. i is decremented after a removal
     * so that the element moved into that index is checked too.
     */
    private List<JSONObject> removeDupicate(List<JSONObject> src) {
        if((src == null) || (src.size() == 0)) {
            return new ArrayList<JSONObject>();
        }
        List<JSONObject> dest = chatAdapter.getData();
        for (int i = 0; i < src.size(); i++) {
            for(int j = 0; j < dest.size(); j++) {
                if(src.get(i).optInt("auid") == dest.get(j).optInt("auid")) {
                    src.remove(i);    // 重复数据则进行删除
                    i--;
                    break;
                }
            }
        }
        return src;
    }

    /**
     * Appends without sorting or scrolling, so the item stays last whatever its auid.
     */
    private void displayHongbao(JSONObject result) {
        chatAdapter.getData().add(result);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * One pass of an ascending sort by auid. For each index i from the end, earlier items with a
     * larger auid are swapped into i, so i ends up holding the largest of 0..i. On an equal auid
     * the earlier item is removed and false is returned, because the indices have shifted. With
     * [5,3,5], the 5 at 0 is removed and the next pass finds [3,5] ordered. Missing or non-numeric
     * auids compare as 0.
     */
    protected boolean sortChatData() {
        if(chatAdapter.getData().size() == 0) {
            return true;
        }
        List<JSONObject> data = chatAdapter.getData();
        for (int i = data.size() - 1; i >= 0; i--) {
            for(int j = (i - 1); j >= 0; j--) {
                if(i == j) {
                    continue;
                }
                if(data.get(i).optInt("auid") == data.get(j).optInt("auid")) {
                    data.remove(j);
                    return false;
                }
                if(data.get(i).optInt("auid") < data.get(j).optInt("auid")) {
                    JSONObject temp = data.get(i);
                    data.set(i, data.get(j));
                    data.set(j, temp);
                }
            }
        }
        return true;
    }

    /**
     * Loads a page after the last auid (NEW) or before the first (OLD); an empty list sends no
     * nextid and shows the loading dialog instead of the refresh spinner. The status is stamped on
     * the reply so that UPDATE_CHAT_UI knows whether to append or prepend. onComplete clears both
     * indicators.
     */
    protected void loadingChat(int status) {
        Bundle bundle = new Bundle();
        if(chatAdapter.getData().size() > 0) {
            if (status == NEW) {
                bundle.putString("nextid", chatAdapter.getData().get(chatAdapter.getData().size() - 1).optString("auid"));
            } else if(status == OLD) {
                bundle.putString("nextid", chatAdapter.getData().get(0).optString("auid"));
            }
            swipeRefreshLayout.setRefreshing(true);
        } else {
            loadingDialog.show("加载中...");
        }
        bundle.putString("flag", "" + status);
        bundle.putString("ctype", ctype);
        bundle.putString("fkid", getFKID());
        HttpClient.getInstance().chatList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(final JSONObject result) {
                if(check(result)) {
                    if(result.optInt("code") == Constants.SUCCESS) {
                        JSONObject reply = result.optJSONObject("reply");
                        if(reply != null) {
                            optPut(reply, "status", status);
                        }
                        getHandler().sendMessage(getHandler().obtainMessage(UPDATE_CHAT_UI, reply));
                    } else {
                        showToast(result.optString("msg"));
                    }
                }
            }
            @Override
            public void onComplete() {
                swipeRefreshLayout.setRefreshing(false);
                loadingDialog.dismiss();
            }
        }, bundle);
    }
    /**
     * Wraps put so that a JSON error is printed instead of thrown.
     */
    @Override
    public void optPut(JSONObject json, String key, Object obj) { try {json.put(key, obj);} catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Asks for messages after the newest auid, so it needs a non-empty list. The next TIMER_CHAT
     * is scheduled only after a response that passes check: poll_group or poll_user seconds,
     * defaulting to 10 (15 gives 15000 ms). If check fails, the chain ends.
     */
    protected void pollNewMessage() {
        // Stamped before the request, so TIMER_CHAT's 10-second gap is measured from when the
        // request was sent.
        lastChat = System.currentTimeMillis();
        String nextid = chatAdapter.getData().get(chatAdapter.getData().size() - 1).optString("auid");
        Bundle bundle = new Bundle();
        bundle.putString("ctype", ctype);
        bundle.putString("flag", "" + NEW);
        bundle.putString("nextid", nextid);
        bundle.putString("fkid", getFKID());
        HttpClient.getInstance().chatList(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(final JSONObject result) {
                if(check(result)) {
                    if(result.optInt("code") == Constants.SUCCESS) {
                        // The status goes onto the outer result, not the reply; UPDATE_CHAT_NEW
                        // does not read it.
                        optPut(result, "status", NEW);
                        getHandler().sendMessage(getHandler().obtainMessage(UPDATE_CHAT_NEW, result.optJSONObject("reply")));
                    } else {
                        showToast(result.optString("msg"));
                    }
                    if(ctype == "20") {
                        getHandler().sendEmptyMessageDelayed(TIMER_CHAT, getInteger(getHomeData().consts.poll_group, 10)*1000);
                    } else if(ctype == "10") {
                        getHandler().sendEmptyMessageDelayed(TIMER_CHAT, getInteger(getHomeData().consts.poll_user, 10)*1000);
                    } else {
                        showToast("轮询指令错误");
                    }
                }
            }
        }, bundle);
    }
    /**
     * Starts true. onStop clears it, which ends the TIMER_CHAT chain.
     */
    boolean pollChat = true;
    boolean pollGroup = false;
    /**
     * Time of the last poll request in milliseconds; 0 lets the first TIMER_CHAT poll immediately.
     */
    long lastChat = 0;

    /**
     * Id of the conversation target: the peer's uid for "10", the galnodor item's wid for "30",
     * the group id for "20", and an empty string for any other ctype.
     */
    protected String getFKID() {
        if(ctype.equalsIgnoreCase("10")) {
            return talker_ta.getUid();
        } else if(ctype.equalsIgnoreCase("30")) {
            return galnodor.getWid();
        } else if(ctype.equalsIgnoreCase("20")) {
            return group.getGrpid();
        } else {
            return "";
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_send, R.id.iv_emoticons_checked, R.id.iv_emoticons_normal, R.id.view_camera,
            R.id.view_photo, R.id.view_recite, R.id.view_link, R.id.view_hongbao, R.id.view_jinju})
    public void onClick(View view) {
        // The keyboard is hidden for every handled click before the action runs.
        super.hideInput(this, view);
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
            case R.id.btn_send:
                sendTextMessage();
                break;
            // The checked icon means the emoji grid is open; tapping it shows the action buttons
            // in its place and closes the whole panel.
            case R.id.iv_emoticons_checked:
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                btnContainer.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                more.setVisibility(View.GONE);
                break;
            case R.id.iv_emoticons_normal:
                more.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.INVISIBLE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                btnContainer.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                hideInput(MessageChatActivity.this, view);
                break;
            case R.id.view_camera:
                more.setVisibility(View.GONE);
                // Item 0 records a new video; item 1 picks one from the app's video resources.
                String[] items = {"立即拍摄", "享播视频"};
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                startCamera();
                                break;
                            case 1:
                                selectVideo();
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.view_photo:
                more.setVisibility(View.GONE);
                selectPicture();
                break;
            case R.id.view_recite:
                more.setVisibility(View.GONE);
                onlineRecite();
                break;
            case R.id.view_hongbao:
                more.setVisibility(View.GONE);
                this.createHongbao();
                break;
            case R.id.view_link:
                more.setVisibility(View.GONE);
                // 跳转到搜小播
                this.goSearch();
                break;
            case R.id.view_jinju:
                more.setVisibility(View.GONE);
                showHudong();
                break;
        }
    }

    /**
     * Item 0 opens the movie picker, which reports through RESULT_MOVIE. Item 1 opens the quote
     * screen with the group, which reports through RESULT_CLASSIC.
     */
    private void showHudong() {
        String[] items = {"娱乐视频", "每日金句"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent intent = new Intent(MessageChatActivity.this, MovieActivity.class);
                        startActivityForResult(intent, RESULT_MOVIE);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        Intent jinjuIntent = new Intent(MessageChatActivity.this, ReciteClassicActivity.class);
                        jinjuIntent.putExtra("group", group);
                        startActivityForResult(jinjuIntent, RESULT_CLASSIC);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void selectVideo() {
        Intent rescIntent = new Intent(MessageChatActivity.this, ResourceVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "MessageChatActivity");
        rescIntent.putExtras(bundle);
        startActivityForResult(rescIntent, RESULT_VIDEO);
        showToast("请选择视频");
    }

    /**
     * Cycles the bottom panel. When hidden it opens on the action buttons; when showing emoji it
     * switches to the buttons and resets the emoji icons; when showing the buttons it closes.
     */
    public void more(View view) {
        if (more.getVisibility() == View.GONE) {
            hideInput(MessageChatActivity.this, view);
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);
        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tapping the field scrolls to the newest message and closes an open panel.
     */
    public void editClick(View view) {
        chatRecyclerView.scrollToPosition(chatAdapter.getData().size()-1);
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Stops any running recording and keeps its file and duration; it is not uploaded here. Errors
     * from stopping an idle recorder are swallowed. The wake lock is released and voice playback
     * stopped.
     */
    @Override public void onPause() {
        super.onPause();
        try {
            if(audioRecorder != null) {
                recordFile = audioRecorder.stopRecording();
                duration = (System.currentTimeMillis() - audioRecorder.getStart()) / 1000;
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {}
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        VoicePlayer.getInstance();
        if (VoicePlayer.isPlaying) {
            VoicePlayer.getInstance().stopPlayVoice(null, getLoginUser().getUid());
        }
    }

    /**
     * Voice mode: the text field and the send button are hidden and the hold-to-talk button is
     * shown. The keyboard-mode button becomes visible, which getGridChildView reads as "no emoji
     * input".
     */
    public void setModeVoice(View view) {
        hideInput(this, view);
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
        emojiIconContainer.setVisibility(View.GONE);
        getHandler().sendEmptyMessageDelayed(SCROLL_END, 200);
    }

    /**
     * Text mode. The send or more button follows whether the field already has text, the same rule
     * the text watchers apply.
     */
    public void setModeKeyboard(View view) {
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        mSendTxtEdt.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mSendTxtEdt.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }
        getHandler().sendEmptyMessageDelayed(SCROLL_END, 200);
    }

    /**
     * Posts the id of a packet created on the other screen. Success appends the reply through
     * HONGBAO_SHOW; this path does not use the touched guard.
     */
    private void sendHongbaoMessage(final String hbid) {
        loadingDialog.show("发送中...");
        Bundle bundle = new Bundle();
        bundle.putString("ctype", ctype);
        bundle.putString("fkid", getFKID());
        bundle.putString("hbid", hbid);
        HttpClient.getInstance().chatHongbao(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(final JSONObject result) {
                if(check(result)) {
                    if(result.optInt("code") == Constants.SUCCESS) {
                        getHandler().sendMessage(getHandler().obtainMessage(HONGBAO_SHOW, result.optJSONObject("reply")));
                    } else {
                        showToast(result.optString("msg"));
                    }
                }
            }
        }, bundle);
    }

    /**
     * Uploads image bytes from ImageUtils.getImageBytes(photo, 800) under "photo/<uid>_<epoch
     * seconds>" followed by getSuffix(photo, ".jpg"). A missing file is reported by path. Success
     * posts PHOTO_SEND with the key. A failure with a network retries the local path after 1 s;
     * without one it only shows the error.
     */
    protected void uploadPhoto(String photo) {
        File output = new File(photo);
        if(!output.exists()) {
            DialogUtils.showToast(this, "上传的图片不存在(" + photo + ")");
            return;
        }
        swipeRefreshLayout.setRefreshing(true);
        UploadManager uploadManager = new UploadManager();
        String key = "photo/" + getLoginUser().getUid() + "_" + (System.currentTimeMillis() / 1000) + getSuffix(photo, ".jpg");
        String token = QiniuUtils.getInstance().getChatToken().getToken();
        uploadManager.put(ImageUtils.getImageBytes(photo, 800), key, token, new UpCompletionHandler() {
            public void complete(String key, ResponseInfo info, JSONObject response) {
                swipeRefreshLayout.setRefreshing(false);
                if(info.isOK()) {
                    getHandler().sendMessage(getHandler().obtainMessage(PHOTO_SEND, key));
                } else {
                    LogUtils.i(null, "qiniu upload error：" + info.error);
                    if(PhoneUtils.isNetworkAvailable(MessageChatActivity.this) == 0) {
                        showToast("网络不通，请检查（" + info.error + "）");
                    } else {
                        getHandler().sendMessageDelayed(getHandler().obtainMessage(PHOTO_RETRY, photo), 1 * 1000L);
                    }
                }
            }
        }, null);
    }

    public void previewPhoto(String path, ImageView preview) {
        if(StringUtils.isEmpty(path)) {
            return;
        }
        // Drops any query string, so ".../a.jpg?x=1" becomes ".../a.jpg".
        path = (path.indexOf("?") != -1) ? path.substring(0, path.indexOf("?")) : path;
        popup = new PreviewPopup(this, path);
        popup.setWidth(ScreenUtil.getInstance().getWidth());
        popup.setHeight(ScreenUtil.getInstance().getHeigth());
        popup.setAnimationStyle(R.style.pop_menu_anim_style);// 设置动画
        // The popup covers the whole screen, anchored at the top-left corner.
        popup.showAtLocation(preview, Gravity.LEFT | Gravity.TOP, 0, 0);
    }
    PreviewPopup popup = null;
    public void openHongbao(JSONObject chat) {
        Intent intent = new Intent(MessageChatActivity.this, HongbaoActivity.class);
        // The packet id is read from the message's nested "content" object.
        intent.putExtra("hbid", chat.optJSONObject("content").optString("hbid"));
        startActivity(intent);
    }

    /**
     * After confirmation, asks the server to delete the message by its auid and ctype. On success
     * the message's current adapter position is posted as MESSAGE_DELETE.
     */
    public void rebackMessage(final JSONObject chat) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatActivity.this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不能恢复，确定要删除吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HttpClient.getInstance().deleteChat(new DefaultObserver<JSONObject>(MessageChatActivity.this) {
                    @Override
                    public void onNext(final JSONObject result) {
                        if(check(result)) {
                            if(result.optInt("code") == Constants.SUCCESS) {
                                getHandler().sendMessage(getHandler().obtainMessage(MESSAGE_DELETE, chatAdapter.getPosition(chat)));
                            } else {
                                DialogUtils.showShortToast(MessageChatActivity.this, result.optString("msg"));
                            }
                        }
                    }
                }, chat.optString("auid"), ctype);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
     * Copies each name/value pair into the intent extras; a null params array just starts the
     * activity with no extras.
     */
    public static void startActivity(Activity context, Class<?> targetActivity, BasicNameValuePair... params) {
        Intent intent = new Intent();
        intent.setClass(context, targetActivity);
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                intent.putExtra(params[i].getName(), params[i].getValue());
            }
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_left);
    }

    /**
     * Asks the server about a newer build for "android_" plus the installed version. Code 999 with
     * update "yes" shows a prompt; its button starts the download of reply.download through
     * message ACTION_UPGRADE. An empty reply shows nothing.
     */
    public void versionUpdate() {
        loadingDialog.show("更新请求中...");
        HttpClient.getInstance().versionUpdate(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(final JSONObject result) {
                if(result.optInt("code") != Constants.SUCCESS) {
                    showToast(result.optString("msg"));
                } else {
                    final JSONObject reply = result.optJSONObject("reply");
                    // An empty or missing reply shows nothing.
                    if((reply == null) || (reply.length() == 0)) {
                    } else {
                        if("yes".equalsIgnoreCase(reply.optString("update"))) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatActivity.this);
                            builder.setIcon(R.mipmap.icon_toushu1);
                            builder.setTitle("提示");
                            builder.setMessage("发现新版本（" + reply.optString("version") + "），即将进入升级引导。");
                            builder.setPositiveButton("好", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPGRADE, reply.optString("download")));
                                }
                            });
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatActivity.this);
                            builder.setIcon(R.mipmap.icon_toushu1);
                            builder.setTitle("提示");
                            builder.setMessage("您已经是最新版了（" + PhoneUtils.getAppVersion(MessageChatActivity.this) + "），感谢安装使用享播。");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog = builder.create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                }
            }
        }, "android_" + PhoneUtils.getAppVersion(this));
    }

    AlertDialog alertDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits, which removes the fragment index that FragmentActivity puts in
        // the high bits of a request code. 65536 + 10016 becomes 10016.
        int request = requestCode % 65536;
        switch (request) {
            case PICK_PHOTO:
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (extras == null) return;
                ArrayList<String> outputList = extras.getStringArrayList("share_list");
                if (outputList == null) return;
                String photo = outputList.get(0);
                if(photo.startsWith("http")) {
                    sendPhotoMessage(photo);
                } else {
                    uploadPhoto(photo);
                }
                break;
            case ACTION_SEARCH:
                if (data == null) return;
                Bundle bundle = data.getExtras();
                if (bundle == null) return;
                // The result's int "ctype" is passed on as the link's stype.
                sendLink(bundle.getString("key"), bundle.getInt("ctype"));
                break;
            case RECORD_VIDEO:
                if (data == null) return;
                Bundle video = data.getExtras();
                if (video == null) return;
                sendVideoMessage(video.getString("video"));
                break;
            case RESULT_ATUSER:
                // Cleared whatever the outcome, because selectUser set it. The chosen nicknames
                // are appended with a trailing space, and the cursor moves to the end.
                touched = false;
                if((data != null) && (data.getExtras() != null)) {
                    atuser = data.getStringExtra("atuser");
                    mSendTxtEdt.setText(mSendTxtEdt.getEditableText().toString() + data.getStringExtra("nicks") + " ");
                    mSendTxtEdt.setSelection(mSendTxtEdt.getEditableText().toString().length());
                }
                break;
            case RESULT_VIDEO:
                // Only the video and movie pickers check for RESULT_OK; the other branches act on
                // any result that carries data.
                if (resultCode == Activity.RESULT_OK) {
                    if(data == null) return;
                    sendVideoMessage(data.getStringExtra("video"));
                }
                break;
            case RESULT_MOVIE:
                if (resultCode == Activity.RESULT_OK) {
                    if(data == null) return;
                    sendVideoMessage(data.getStringExtra("video"));
                }
                break;
            case SEND_HONGBAO:
                if(data == null) return;
                Bundle hongbao = data.getExtras();
                if(hongbao == null) return;
                String hbid = hongbao.getString("hbid");
                if(!StringUtils.isEmpty(hbid)) {
                    sendHongbaoMessage(hbid);
                }
                break;
            case ACTION_RECITE:
                if(data == null) return;
                Bundle rec = data.getExtras();
                if(rec == null) return;
                // ResourceAudioActivity returns the duration as an int, ReciteInputActivity as a long.
                sendAudioMessage(rec.getString("music"), ((Number) rec.get("duration")).longValue());
                break;
            // Sends the audio first when the quote was recited. If the result also carries text, that
            // text is put in the input field and sent as a second message.
            case RESULT_CLASSIC:
                if(data == null) return;
                Bundle classic = data.getExtras();
                if(classic == null) return;
                if(!StringUtils.isEmpty(classic.getString("music"))) {
                    sendAudioMessage(classic.getString("music"), classic.getLong("duration"));
                    // Clears the flag that sendAudioMessage just set, so that the text send below
                    // is not rejected by check's touched test.
                    touched = false;
                }
                if(!StringUtils.isEmpty(data.getStringExtra("content"))) {
                    // The quote text goes into the field first, because sendTextMessage reads what
                    // it sends from the field.
                    mSendTxtEdt.setText(data.getStringExtra("content"));
                    sendTextMessage();
                }
                break;
            default:
                // Other codes are passed up in their reduced form.
                super.onActivityResult(request, resultCode, data);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any of the three permissions is still missing, a non-cancelable dialog offers the app
        // settings. The storage directories are set up afterwards either way.
        if (!PhoneUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO) ||
                !PhoneUtils.hasPermission(this, Manifest.permission.CAMERA) ||
                !PhoneUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 显示一个提示框，提示必须授予此权限，否则功能缺失
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("提醒");
            builder.setMessage("你未授予享播所需权限，将导致享播无法正常运行，请点击下方设置进入应用管理，然后点击权限进入后开启权限。");
            builder.setPositiveButton("设置", (dialog, which) -> goSetting(MessageChatActivity.this));
            builder.setNegativeButton("取消", (dialog, which) -> alertDialog.dismiss());
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }
        XBApplication.getInstance().initDir();
    }

    /**
     * Collects whichever of storage, camera and record-audio are missing and requests them all at
     * once with request code 0. Returns false when a request was made and true when none was
     * needed.
     */
    protected boolean checkRequestPermissions(){
        List<String> lacksPermission = new ArrayList<String>();
        if (!PhoneUtils.hasPermission(MessageChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            lacksPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!PhoneUtils.hasPermission(MessageChatActivity.this, Manifest.permission.CAMERA)) {
            lacksPermission.add(Manifest.permission.CAMERA);
        }
        if (!PhoneUtils.hasPermission(MessageChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
            lacksPermission.add(Manifest.permission.RECORD_AUDIO);
        }
        if (lacksPermission.size() > 0) {
            // 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
            String[] requestPermissions = JsonUtils.list2strings(lacksPermission);
            ActivityCompat.requestPermissions(this, requestPermissions, 0);
            return false;
        }
        return true;
    }
}
