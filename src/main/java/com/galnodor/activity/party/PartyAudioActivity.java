/*
 * Lists a party's recorded audio page by page and lets the user pick items to export or upload.
 * The activity needs a "wid" extra and reads an optional "uid"; a member filter (uids) and a date
 * range narrow what partyAudio requests. Each network reply is handed to handlerMessage as a
 * SHOW_RESULT message, which clears the list on page 1, appends the items and sets over when a
 * page comes back empty. next() sends a single selected item through download, then a choice of
 * export or upload, then a naming dialog and a save request. Two or more selected items go to
 * ExportAudioActivity through a shared application field.
 */
package com.galnodor.activity.party;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.group.ExportAudioActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.party.adapter.PartyAudioAdapter;
import com.galnodor.activity.popup.DatePopup;
import com.galnodor.activity.recite.ResourceAudioActivity;
import com.galnodor.activity.recite.adpater.VoicePlayer;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DateFormatUtils;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyAudioActivity extends BaseActivity implements DatePopup.DatePicker {

    /**
     * SHOW_RESULT and UPDATE_ACTION are handler message codes, and RESULT_MEBERS is the request
     * code for the member picker.
     */
    static final int SHOW_RESULT=10000;
    static final int RESULT_MEBERS=10001;
    static final int UPDATE_ACTION=10003;

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    @BindView(R.id.layout_content)
    RelativeLayout layoutContent;
    @BindView(R.id.btn_filter)
    TextView btnFilter;
    @BindView(R.id.btn_time)
    TextView btnTime;
    @BindView(R.id.gap)
    View gap;

    PartyAudioAdapter mAdapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem=0;
    /**
     * page is the last page the server answered for; it starts at 1 and is reset to 1 whenever the
     * filter or the date range changes.
     */
    int page=1;

    /**
     * Becomes true when a page arrives empty, which stops loadMore until a new search resets it.
     */
    boolean over=false;

    DatePopup pickerPopup;
    boolean touched=false;

    String wid,uid;
    /**
     * uids starts empty and is replaced by the string the member picker returns; dateStart and
     * dateEnd stay empty until search sets them.
     */
    String uids="";

    String dateStart="",dateEnd="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wid=getIntent().getStringExtra("wid");
        uid=getIntent().getStringExtra("uid");
        // Without wid the activity finishes before any layout is set or bound, so none of the view
        // fields are usable on that path.
        if(StringUtils.isEmpty(wid)){
            showToast("未传递必须参数");
            finish();
        }
        else {
            setContentView(R.layout.activity_party_audio);
            ButterKnife.bind(this);
            initBase();
            initUI();
            partyAudio();
        }
    }

    private void initUI() {
        setMenu("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        setTitle("选择音频");

        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PartyAudioAdapter(R.layout.layout_group_audio, new ArrayList<JSONObject>(), this);
        mAdapter.openLoadAnimation();
        // Loads the next page when scrolling stops with the final item on screen. For example,
        // with 20 items and lastVisibleItem 19, 19 + 1 == 20 triggers loadMore.
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0 && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps lastVisibleItem current during the scroll as well as when the state
                // changes.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        selfRecyclerView.setAdapter(mAdapter);

        // The member filter is shown only when the logged-in user's uid matches the passed uid,
        // ignoring case. A null uid makes equalsIgnoreCase return false and hides it.
        if (getLoginUser().getUid().equalsIgnoreCase(uid)) {
            btnFilter.setVisibility(View.VISIBLE);
        } else {
            btnFilter.setVisibility(View.GONE);
        }
    }

    private void next() {
        List<JSONObject> data=mAdapter.getData();
        List<JSONObject> filter=new ArrayList<>();
        // An item counts as chosen when it has a "selected" key, whatever that key's value is.
        for(int i=0;i<data.size();i++) {
            if(data.get(i).has("selected")) {
                filter.add(data.get(i));
            }
        }

        // The count decides the path. For example, 0 shows a toast, 1001 is refused, 1 is
        // downloaded here, and 3 are passed on to ExportAudioActivity.
        if(filter.size()==0){
            showToast("没有需要导出的音频");
        }
        else if(filter.size()>1000){
            showToast("当前"+filter.size()+"条音频（最多1000条）");
        }
        else if(filter.size()==1){
            // The URL comes from the item's content.url run through QiniuUtils.getFullChat, and
            // the file is saved under the current time in milliseconds plus ".mp3".
            MediaUtils.downloadMP3(QiniuUtils.getInstance().getFullChat(filter.get(0).optJSONObject("content").optString("url")),
                    new IProcessCallback() {
                        @Override
                        public void onSuccess(String arg) {
                            // runOnUiThread makes sure the dialog is built on the main thread,
                            // whichever thread the callback arrives on.
                            PartyAudioActivity.this.runOnUiThread(() -> showNotify(new File(arg)));
                        }
                        @Override
                        public void onFailure(Exception e) {
                            e.printStackTrace();
                            showToast("未知异常（"+e.getMessage()+"）");
                        }
                    }
                    ,System.currentTimeMillis()+".mp3",this,false);
        }
        else{
            // The selection goes to ExportAudioActivity through this application-wide field rather
            // than the intent, so that activity must read it from there.
            XBApplication.getInstance().object1=filter;
            Intent intent=new Intent(this, ExportAudioActivity.class);
            intent.putExtra("wid",wid);
            intent.putExtra("uid",uid);
            startActivity(intent);
        }
    }

    private void showNotify(final File file) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("录音下载完毕，请确认后续操作。");
        builder.setPositiveButton("本地导出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MediaUtils.exportMP3(file.getAbsolutePath(),"",PartyAudioActivity.this);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("上传音频", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After a successful upload, the callback's string and the local file move on to
                // editInfo, which asks for a name and an author before saving.
                MediaUtils.uploadAudio(file.getAbsolutePath(), QiniuUtils.getInstance().getReciteToken(), new IProcessCallback() {
                    @Override
                    public void onSuccess(String arg) {
                        PartyAudioActivity.this.runOnUiThread(() -> editInfo(arg,file));
                    }
                    @Override
                    public void onFailure(Exception e) {
                        showMessage(e.getMessage());
                    }
                },PartyAudioActivity.this);
                dialog.dismiss();
            }
        });

        builder.setNeutralButton("取消返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * nurl is the uploaded audio's reference that is sent to saveAudio. nfile is only used to
     * measure the duration, which is divided by 1000 before it is sent.
     */
    public void editInfo(final String nurl, File nfile) {
        final View v_audio_input = LayoutInflater.from(PartyAudioActivity.this).inflate(R.layout.audio_upload, null);
        final EditText edit_name = (EditText) v_audio_input.findViewById(R.id.audio_name);
        final EditText edit_author = (EditText) v_audio_input.findViewById(R.id.audio_author);

        edit_name.setHint("作品名称");
        edit_author.setHint("朗诵者名");

        edit_name.setSelection(edit_name.getText().length());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("输入后保存").setIcon(R.mipmap.icon_toushu1).setView(v_audio_input).setNegativeButton("取消", null);
        builder.setPositiveButton("上传", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String name = edit_name.getText().toString();
                String author = edit_author.getText().toString();
                // Both fields are required. When both are empty, only the missing-name toast
                // appears, because that check comes first.
                if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(author)) {
                    HttpClient.getInstance().saveAudio(new DefaultObserver<JSONObject>(PartyAudioActivity.this) {
                        @Override
                        public void onNext(JSONObject jsonObject) {
                            if (check(jsonObject)) {
                                if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                    // A successful save becomes an UPDATE_ACTION message, which
                                    // handlerMessage answers by opening ResourceAudioActivity; the
                                    // reply object is attached but not read there.
                                    Message message=getHandler().obtainMessage(UPDATE_ACTION,jsonObject.optJSONObject("reply"));
                                    getHandler().sendMessage(message);
                                } else {
                                    showMessage(jsonObject.optString("msg"));
                                }
                            }
                        }
                    }, nurl, name, author, "", "langsong", getMediaTime(nfile.getAbsolutePath()) / 1000);
                } else if (StringUtils.isEmpty(name)) {
                    DialogUtils.showToast(PartyAudioActivity.this, "请设置作品名");
                } else if (StringUtils.isEmpty(author)) {
                    DialogUtils.showToast(PartyAudioActivity.this, "请设置朗诵者");
                }
            }
        });

        // alertDialog is a field outside this file. The dialog sits at the top of the window, and
        // lp.y shifts it 100 pixels down from that edge.
        alertDialog = builder.create();
        final Window dialogWindow = alertDialog.getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 100;
        alertDialog.show();
    }

    /**
     * page is advanced for the request only, so partyAudio fetches the next page; page takes that
     * value once the page arrives.
     */
    private void loadMore() {
        // Once over is set, further scrolling to the end sends no more requests.
        if(!over) {
            page++;
            partyAudio();
            page--;
        }
    }

    @OnClick({R.id.btn_filter, R.id.btn_time})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_filter:
                selectUser();
                break;
            case R.id.btn_time:
                showTime();
                break;
        }
    }

    private void showTime() {
        pickerPopup = new DatePopup(this, this, dateStart, dateEnd);
        pickerPopup.setWidth(ScreenUtil.getInstance().getWidth());
        pickerPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        pickerPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        // The popup is sized to the full screen and reports back through search or hidePopup.
        pickerPopup.showAtLocation(btnTime, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    private void selectUser(){
        Intent intent=new Intent(PartyAudioActivity.this,PartyTalkerActivity.class);
        intent.putExtra("wid",wid);
        startActivityForResult(intent, RESULT_MEBERS);
    }

    private void partyAudio(){
        loadingDialog.show("加载中...");
        // Captures the page being asked for, because loadMore restores page right after this call
        // returns and before the reply arrives.
        final int requested=page;
        HttpClient.getInstance().partyAudio(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(check(jsonObject)){
                    if(jsonObject.optInt("code")==Constants.SUCCESS) {
                        // page is set here, before the message is handled, so handlerMessage sees
                        // the page that was actually returned. For example, a loadMore from page 2
                        // leaves page at 2 until page 3's reply sets it to 3.
                        page=requested;
                        JSONObject reply=jsonObject.optJSONObject("reply");
                        Message message = getHandler().obtainMessage(SHOW_RESULT, reply.optJSONArray("list"));
                        getHandler().sendMessage(message);
                    }else{
                        DialogUtils.showToast(PartyAudioActivity.this,jsonObject.optString("msg"));
                    }
                }
            }
        },uids,wid,dateStart,dateEnd,page);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice that is playing when the activity leaves the foreground.
        if (VoicePlayer.getInstance().isPlaying) {
            VoicePlayer.getInstance().stopPlayVoice(null, getLoginUser().getUid());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the low 16 bits are compared, so a request code that carries extra bits above them
        // still matches RESULT_MEBERS (10001).
        switch (requestCode % 65536) {
            case RESULT_MEBERS: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A new member filter restarts from page 1 with an empty list.
                    uids=data.getStringExtra("uids");
                    page=1;
                    over=false;
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                    partyAudio();
                }
                break;
            }
            default:
                super.onActivityResult(requestCode % 65536, resultCode, data);
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what){
            case SHOW_RESULT:
            {
                JSONArray audios=(JSONArray)msg.obj;
                // On page 1 the old items are cleared before the new ones are added. This is the
                // only clearing a date search gets.
                if(page==1){
                    mAdapter.getData().clear();
                    mAdapter.notifyDataSetChanged();
                }
                if(audios!=null&&audios.length()>0) {
                    List<JSONObject> list=JsonUtils.array2List(audios);
                    try{
                        for (int i = 0; i < list.size(); i++) {
                            // seq numbers continue from the current list size, taken before
                            // addAll. For example, 20 items already shown and 10 new ones give seq
                            // 20 to 29.
                            list.get(i).put("seq",mAdapter.getData().size()+i);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                        showToast("未知异常("+e.getMessage()+")");
                    }
                    mAdapter.getData().addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // The content layout becomes visible only once some items arrive, and the gap
                    // follows the same uid match as the filter button.
                    layoutContent.setVisibility(View.VISIBLE);
                    if (getLoginUser().getUid().equalsIgnoreCase(uid)) {
                        gap.setVisibility(View.VISIBLE);
                    } else {
                        gap.setVisibility(View.GONE);
                    }
                }
                else{
                    if(page==1){
                        showToast("搜索结果为空");
                    }
                    // An empty reply on any page marks the list finished; the toast appears only
                    // when page 1 itself is empty.
                    over=true;

                }
                break;
            }
            case UPDATE_ACTION:
            {
                startActivity(new Intent(PartyAudioActivity.this, ResourceAudioActivity.class));
                break;
            }
        }
    }

    @Override
    public void hidePopup() {
        if (pickerPopup != null) {
            pickerPopup.dismiss();
        }
        // Resetting touched is the only other effect; dismissing is skipped when no popup has been
        // created.
        touched = false;
    }

    @Override
    public void search(Date date1, Date date2) {
        // Only page and over are reset here, and the old items are cleared when the page-1 reply
        // is handled. Both dates are sent as "yyyy-MM-dd HH:mm" strings.
        page=1;
        over=false;
        dateStart = DateFormatUtils.format(date1, "yyyy-MM-dd HH:mm");
        dateEnd = DateFormatUtils.format(date2, "yyyy-MM-dd HH:mm");
        partyAudio();
    }
}
