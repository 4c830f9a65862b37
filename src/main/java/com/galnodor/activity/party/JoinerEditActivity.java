/*
 * Edits a party guest. It reads the party and the guest's current fields from the launching
 * intent, fills the form, lets the user pick a photo and an audio clip, and posts everything
 * through addPartyJoiner, finishing with RESULT_OK on success. When the chosen photo is a local
 * path, saving first uploads it to Qiniu. The upload callback then posts ACTION_UPLOAD, whose
 * handler stores the uploaded address and calls save(). Audio plays through the application-wide
 * MusicService, and a TIMER_PLAY message re-posts itself every second to refresh the button, time
 * and seek bar until stoped becomes true.
 */
package com.galnodor.activity.party;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.picture.PictureSelect;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.beans.TokenBean;
import com.galnodor.beans.magazine.classic.Party;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.ImageUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

public class JoinerEditActivity extends BaseActivity {

    @BindView(R.id.layout_body)
    RelativeLayout layoutBody;
    @BindView(R.id.layout_avatar)
    LinearLayout settingHeader;
    @BindView(R.id.avatar)
    ImageView header;
    @BindView(R.id.nick)
    EditText editNick;
    @BindView(R.id.title)
    EditText editTitle;
    @BindView(R.id.content)
    EditText editContent;
    @BindView(R.id.jianjie)
    EditText editJianjie;

    @BindView(R.id.layout_audio)
    LinearLayout layoutAudio;
    @BindView(R.id.btn_close)
    ImageView btnClose;
    @BindView(R.id.BtnPlayorPause)
    ImageView btnPlayorPause;
    @BindView(R.id.MusicTime)
    TextView musicTime;
    @BindView(R.id.MusicSeekBar)
    SeekBar musicSeekBar;

    public MusicService musicService = null;
    SimpleDateFormat time = null;
    Party party;
    String uid;
    String nick;
    String avatar;
    String title;
    String content;
    String jianjie;
    String audio;
    /**
     * Gates the once-a-second refresh, because updateMusicUI returns before re-posting when this
     * is true. It is set to false when a clip is prepared and to true when the clip is removed or
     * the screen is destroyed.
     */
    boolean stoped = false;

    /**
     * RESULT_AUDIO is a request code, while ACTION_UPLOAD and TIMER_PLAY are handler message ids.
     * The photo picker uses its own request code, PICK_PHOTO (9998).
     */
    static final int RESULT_AUDIO = 1002;
    static final int ACTION_UPLOAD = 1008;
    static final int TIMER_PLAY = 10020;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_joiner);
        ButterKnife.bind(this);

        party = (Party)getIntent().getSerializableExtra("party");
        uid = getIntent().getStringExtra("uid");
        nick = getIntent().getStringExtra("nick");
        avatar = getIntent().getStringExtra("avatar");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        jianjie = getIntent().getStringExtra("jianjie");
        audio = getIntent().getStringExtra("audio");

        // Only party and uid are required, and any other extra may be null, which leaves its field
        // blank.
        if(party == null || StringUtils.isEmpty(uid)){
            showToast("未传递必须参数");
            finish();
            return;
        }

        initBase();

        initView();
        initPlayer();
    }

    private void initView(){
        layoutBody.setBackground(getResources().getDrawable(R.drawable.bg_corner_gray));
        setTitle("修改编辑");

        setMenu("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local photo must be uploaded first; save() reports a missing one
                if(!StringUtils.isEmpty(avatar) && !avatar.startsWith("http")){
                    // The name is the year and month as yyyyMM, an underscore, a UUID with its
                    // hyphens removed (32 hex characters), then ".jpg".
                    String fileName = DateFormatUtils.format(new Date(),"yyyyMM")+"_"+ UUID.randomUUID().toString().toLowerCase().replaceAll("-", "")+".jpg";
                    // Saving continues asynchronously: the upload's success arrives as
                    // ACTION_UPLOAD, and handlerMessage then calls save().
                    uploadImage(avatar,fileName, QiniuUtils.getInstance().getImageToken());
                }else{
                    save();
                }
            }
        });

        settingHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvatar();
            }
        });

        editNick.setText(nick);
        // Places the cursor after the prefilled text; an empty field gives length 0.
        editNick.setSelection(editNick.getEditableText().toString().length());

        editTitle.setText(title);
        editTitle.setSelection(editTitle.getEditableText().toString().length());

        editContent.setText(content);
        editContent.setSelection(editContent.getEditableText().toString().length());

        editJianjie.setText(jianjie);
        editJianjie.setSelection(editJianjie.getEditableText().toString().length());

        ImageUtils.displayImage(avatar,header);
    }

    private void save(){

        // Copies the form back into the fields first, so the request sends what is on screen and
        // not the intent's values.
        jianjie = editJianjie.getEditableText().toString();
        nick = editNick.getEditableText().toString();
        title = editTitle.getEditableText().toString();
        content = editContent.getEditableText().toString();

        // Checks run in the order introduction, name, photo, and the first missing one stops the
        // save with its own toast; title and content may be empty.
        if(StringUtils.isEmpty(jianjie)){
            showToast("请设置嘉宾简介");
            return;
        }

        if(StringUtils.isEmpty(nick)){
            showToast("请设置嘉宾姓名");
            return;
        }

        if(StringUtils.isEmpty(avatar)){
            showToast("请设置嘉宾照片");
            return;
        }

        loadingDialog.show("保存中...");
        // The arguments follow the party's wid in a fixed order, and audio may be "" after the
        // clip was removed. A reply whose code is not Constants.SUCCESS shows the server's msg and
        // keeps the screen open for another try.
        HttpClient.getInstance().addPartyJoiner(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(jsonObject.optInt("code") != Constants.SUCCESS){
                    showToast(jsonObject.optString("msg"));
                    return;
                }
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        },party.getWid(),uid,nick,avatar,jianjie,title,content,audio);
    }

    private void selectAvatar(){
        Intent intent = new Intent(this,PictureSelect.class);
        Bundle bundle = new Bundle();
        // The picker is limited to exactly one photo, so reading index 0 below takes the single
        // choice.
        bundle.putInt("min_counts",1);
        bundle.putInt("max_counts",1);
        intent.putExtras(bundle);
        startActivityForResult(intent,PICK_PHOTO);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits, which hold the request code a fragment-issued request
        // carries alongside its fragment index, so 65536 + 1002 still matches RESULT_AUDIO.
        int request = requestCode  % 65536;
        switch (request) {
            case PICK_PHOTO:
                // A cancelled pick returns no extras, and this branch checks the data instead of
                // resultCode.
                if(data == null || data.getExtras() == null){
                    return;
                }
                ArrayList<String> photos = data.getExtras().getStringArrayList("share_list");
                if(photos == null){
                    return;
                }
                // This stays a local path until Save is tapped, which makes the menu handler
                // upload it.
                avatar = photos.get(0);
                ImageUtils.displayImage(avatar,header);
                break;
            case RESULT_AUDIO:
                //语音
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result with a non-empty "music" extra replaces the clip, and
                    // initAudio then prepares it for playback.
                    if(data != null && !StringUtils.isEmpty(data.getStringExtra("music"))){
                        audio = data.getStringExtra("music");
                        initAudio(audio);
                    }
                }
                break;
            default:
                // Passes the reduced code on, not the original requestCode.
                super.onActivityResult(request, resultCode, data);
                break;
        }
    }

    private void uploadImage(final String path, final String filename, final TokenBean token){

        // A successful upload is routed through the handler, so storing the address and saving
        // happen in handlerMessage.
        final IProcessCallback callback = new IProcessCallback() {
            @Override
            public void onSuccess(String key) {
                getHandler().sendMessage(getHandler().obtainMessage(ACTION_UPLOAD,key));
            }
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                loadingDialog.dismiss();
                showToast("未知异常（"+e.getMessage()+"）");
            }
        };
        // An exception from reading the image or starting the upload reaches onFailure, which
        // dismisses the dialog and shows the message.
        try {
            loadingDialog.show("上传中...");
            UploadManager uploadManager = new UploadManager();
            uploadManager.put(ImageUtils.getImageBytes(path,800),filename,token.getToken(), new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // A failed upload response becomes an exception carrying info.error, so both
                    // failure paths show the same toast.
                    if(info.isOK()){
                        callback.onSuccess(key);
                    }else{
                        callback.onFailure(new Exception(info.error));
                    }
                }
            },null);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case ACTION_UPLOAD:
                String key = (String)msg.obj;
                // Replaces the local path with the uploaded image's address, so the following
                // save() sends that address and a second Save tap skips the upload.
                avatar = QiniuUtils.getInstance().getFullImage(key);
                ImageUtils.displayImage(avatar,header);
                // The upload dialog is closed before save(), which opens its own "保存中..." dialog.
                loadingDialog.dismiss();
                save();
                break;
            case TIMER_PLAY:
                updateMusicUI();
                break;
        }
    }

    public void initPlayer() {
        musicService = XBApplication.getInstance().getMusicService();

        // Formats milliseconds as a duration in UTC, so a local offset does not shift the minutes:
        // 125000 ms shows "02:05".
        time = new SimpleDateFormat("mm:ss");
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 两个属性都要设置
        musicSeekBar.getThumb().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        musicSeekBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        musicSeekBar.invalidate();

        btnPlayorPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a clip the service is never touched and a toast explains why.
                if(!StringUtils.isEmpty(audio)){
                    musicService.playOrPause(btnPlayorPause,JoinerEditActivity.this);
                }else{
                    showToast("录音未设置");
                }

            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!StringUtils.isEmpty(audio)) {
                    // Clearing audio makes the next save send an empty clip, and stoped halts the
                    // refresh loop.
                    audio = "";
                    stoped = true;
                    musicService.stopMusic(JoinerEditActivity.this);
                    musicTime.setText("00:00／00:00");
                    showToast("提交保存后生效");
                }else{
                    showToast("录音未设置");
                }
            }
        });

        layoutAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JoinerEditActivity.this, ResourceAudioActivity.class);
                intent.putExtra("function","newmp3");
                startActivityForResult(intent, RESULT_AUDIO);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });
        // Prepares the clip passed in the intent, if any, so an existing recording can be played
        // right away.
        initAudio(audio);
    }

    public void initAudio(String file){
        // An empty name prepares nothing, and no TIMER_PLAY loop starts.
        if(StringUtils.isEmpty(file)) return;
        musicService.setMusic(file,this, new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                stoped = false;
                // The first refresh runs a second after preparation, and each refresh schedules
                // the next one.
                getHandler().sendEmptyMessageDelayed(TIMER_PLAY,1000);
            }
        });
    }

    public void updateMusicUI(){
        if(stoped) return;
        try {
            if(XBApplication.getInstance().isPlaying()){
                btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
            }else{
                btnPlayorPause.setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
            }
            // A position of 65000 ms with a 180000 ms duration reads "01:05/03:00".
            musicTime.setText(time.format(musicService.getCurrentPosition(JoinerEditActivity.this)) +"/"+  time.format(musicService.getDuration(JoinerEditActivity.this)));
            musicSeekBar.setProgress(musicService.getCurrentPosition(JoinerEditActivity.this));
            musicSeekBar.setMax(musicService.getDuration(JoinerEditActivity.this));
            // The listener is set again on every tick. It seeks only on drags, because the
            // setProgress calls above report fromUser as false.
            musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        musicService.seekTo(seekBar.getProgress(), JoinerEditActivity.this);
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }catch (Exception e){
        }
        // The loop re-posts whether or not playback is running, and it ends only through stoped.
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY,1000);
    }

    @Override
    public void onDestroy() {
       // A TIMER_PLAY message still queued after this returns early without scheduling another.
       stoped = true;
       // The player is not set up when onCreate finished early
       if (musicService != null) {
           musicService.stopMusic(this);
       }
       super.onDestroy();
    }
}
