/*
 * Lists music material in four tabs (featured, shared, favourites and online search), pages
 * through each list as the user scrolls, and turns a picked item into a result for the caller or
 * into an upload. Choosing a tab sets ctype and current, then searchMusic sends a request using
 * the shared page counter. Every list reply comes back through handlerMessage as MUSIC_ACTION,
 * which fills MaterialMusicAdapter. The adapter is built with this activity, and the public
 * methods act on single rows. What a pick does depends on the flag, function and action extras
 * read in initUI.
 */
package com.galnodor.activity.recite;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.popup.CutplayPopup;
import com.galnodor.activity.popup.MusicPopup;
import com.galnodor.activity.recite.adpater.MaterialMusicAdapter;
import com.galnodor.activity.recite.callback.IConvertCallback;
import com.galnodor.activity.recite.callback.IProcessCallback;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.FormatDataUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;
import com.galnodor.utils.MediaUtils;
import com.galnodor.utils.MusicUtils;
import com.galnodor.utils.QiniuUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicMaterialActivity extends BaseMediaActivity {
    /**
     * Holds the rows of the current tab. Every list update, delete and rename edits its getData()
     * list in place and then calls notifyDataSetChanged.
     */
    MaterialMusicAdapter selectMusicAdapter=null;
    /**
     * Index of the last row on screen, refreshed on every scroll event so the idle check can
     * compare it with the item count.
     */
    int lastVisibleItem=0;
    /**
     * Set once a list is known to have no more pages, so loadMore returns at once. handlerMessage
     * sets it only when page 1 comes back empty; clearAll and goSearch reset it.
     */
    boolean over=false;
    /**
     * 1-based page number sent with each search. Tab changes and new searches reset it to 1, and
     * loadMore increments it before asking for the next page.
     */
    int page=1;
    @BindView(R.id.btn_good)
    RadioButton btn_good;
    @BindView(R.id.btn_share)
    RadioButton btn_share;
    @BindView(R.id.btn_search)
    RadioButton btn_search;
    @BindView(R.id.btn_myfav)
    RadioButton btn_myfav;
    /**
     * Full-screen popup opened after a cut and fade, kept so updateMusicUI can refresh it and
     * musicSave can close it.
     */
    CutplayPopup cutplayPopup=null;
    MusicPopup musicPopup=null;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    LinearLayoutManager linearLayoutManager;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.topbar)
    RadioGroup topbar;
    @BindView(R.id.layout_upload)
    LinearLayout layoutUpload;
    @BindView(R.id.search_content)
    LinearLayout searchContent;
    @BindView(R.id.song)
    TextView song;
    @BindView(R.id.singer)
    TextView singer;
    @BindView(R.id.go_search)
    TextView goSearch;
    /**
     * Path of the latest processed audio. It also holds error text when the cut or fade step
     * fails, which is why both readers check its prefix.
     */
    String mp3file;
    /**
     * Value of the function extra. initData requires it to be one of bg, header, footer, part,
     * texiao or music. It is also sent to the cut screen, the popups and the save and upload
     * calls.
     */
    String function="";
    /**
     * When this is select, the activity prompts the user to choose and accepts files returned from
     * AudioSelectActivity.
     */
    String action="";
    /**
     * Server list name built from the tab prefix plus function. For example, the featured tab with
     * function bg gives goodbg.
     */
    String current="";
    /**
     * Code derived from function in initData: bg gives 10, header 20, footer 30, part and texiao
     * 40, music 50.
     */
    String mtype="";
    /**
     * Code for the active tab: 10 shared, 20 favourites, 30 featured, 40 online. loadMore,
     * searchMusic and handlerMessage branch on it. It starts empty, so none of those branches
     * match before a tab is chosen.
     */
    String ctype="";
    /**
     * Message code for a page of results, posted by both the HTTP path and the online search path
     * in searchMusic.
     */
    static final int MUSIC_ACTION=10001;
    /**
     * Request code for AudioSelectActivity. onActivityResult masks incoming codes to 16 bits, so
     * request codes must stay below 65536.
     */
    static final int LOCAL_MUSIC=10004;
    static final int MUSIC_CUT=10003;
    /**
     * Message code for the 500 ms self-reposting refresh of the player UI. It must differ from
     * MUSIC_ACTION and the fade code that share the same handler.
     */
    static final int TIMER_PLAY=100002;
    /**
     * Selects what selected() does with a pick: material uploads it, party and classic return it
     * to the caller, and any other value downloads it first.
     */
    String flag="";
    boolean notify=false;
    /**
     * Kept in a field so the notice's button listeners can dismiss the same dialog.
     */
    AlertDialog alertDialog;
    /**
     * The item currently being acted on. It is set by selected, cutMusic and a local-file result,
     * and read later by the fade branch of handlerMessage and by doSelected.
     */
    JSONObject selected=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be bound before initUI attaches listeners. initUI must also run before
        // initData, because initData checks btn_good, and the checked-change listener on topbar
        // turns that check into the first list load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_material);
        ButterKnife.bind(this);
        initBase();
        initUI();
        initData();
    }

    private void initUI(){
        // Any of these extras may be absent. The later comparisons call equalsIgnoreCase on a
        // constant, which returns false for null instead of throwing.
        flag=this.getIntent().getStringExtra("flag");
        function=getIntent().getStringExtra("function");
        action=getIntent().getStringExtra("action");
        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });
        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches either the keyboard's search action or a hardware Enter key. event is
                // null for some editor actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    goSearch();
                    return true;
                }
                return false;
            }
        });
        layoutUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploading a local file goes through AudioSelectActivity. Its reply is handled
                // under LOCAL_MUSIC in onActivityResult.
                Intent intent1 = new Intent(MusicMaterialActivity.this, AudioSelectActivity.class);
                intent1.putExtra("function", function);
                MusicMaterialActivity.this.startActivityForResult(intent1, LOCAL_MUSIC);
            }
        });
        goSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goSearch();
            }
        });
        linearLayoutManager=new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selectMusicAdapter=new MaterialMusicAdapter(R.layout.layout_music_item,new ArrayList<JSONObject>(),this,action,flag);
        selectMusicAdapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void  onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped with the last row visible.
                // For example, with 20 rows the last visible index is 19, and 19 + 1 == 20
                // triggers loadMore. The count check stops an empty list (-1 + 1 == 0) from
                // triggering it.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //没有滑动且最后一个等于数据总数
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        selfRecyclerView.setAdapter(selectMusicAdapter);
        hideInput(this,search_input);
    }
    private void goSearch(){
        if (!notify && ctype.equalsIgnoreCase("40")){
            AlertDialog.Builder builder=new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.icon_toushu1);
            builder.setTitle("版权申明");
            builder.setMessage("音乐版权属于原创者所有，请勿上传无授权音乐，违反者自己承担侵权后果。");
            builder.setPositiveButton("知道了，继续搜索", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    notify=true;
                    selectMusicAdapter.getData().clear();
                    selectMusicAdapter.notifyDataSetChanged();
                    page=1;
                    over=false;
                    searchMusic();
                    alertDialog.dismiss();
                }
            });
            builder.setNegativeButton("取消  ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    alertDialog.dismiss();
                }
            });
            alertDialog=builder.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
        }else{
            // A new query always starts from page 1 with paging re-enabled.
            selectMusicAdapter.getData().clear();
            page=1;
            over=false;
            searchMusic();
        }
    }
    private void loadMore(){
        if (over){
            return;
        }
        // page is incremented before the request because searchMusic reads it. The ctype branch
        // re-runs the active tab's selector, which also rewrites current and the hint.
        page=page+1;
        if (ctype.equalsIgnoreCase("10")){
            selectShareMusic();
        }else if (ctype.equalsIgnoreCase("20")){
            selectMyMusic();
        }else if (ctype.equalsIgnoreCase("30")){
            selectGoodMusic();
        }else if (ctype.equalsIgnoreCase("40")){
            selectOnline();
        }
    }

    private boolean initData(){
        // Missing or unknown function values close the screen with RESULT_CANCELED through
        // backClick, and return false so no tab is checked and no list is loaded.
        if (StringUtils.isEmpty(function)){
            DialogUtils.showToast(this,"未指定必须参数");
            backClick();
            return false;
        }
        if ("bg".equalsIgnoreCase(function)){
            mtype="10";
        }else if ("header".equalsIgnoreCase(function)){
            mtype="20";
            singer.setText("上传者");
        }else if ("footer".equalsIgnoreCase(function)){
            mtype="30";
            singer.setText("上传者");
        }else if ("part".equalsIgnoreCase(function)){
            mtype="40";
            singer.setText("上传者");
        }else if ("texiao".equalsIgnoreCase(function)){
            mtype="40";
            song.setText("特效名称");
            singer.setText("上传者");
        }else if ("music".equalsIgnoreCase(function)){
            mtype="50";
            singer.setText("歌手名");
        }else{
            DialogUtils.showToast(this,"传递参数错误");
            backClick();
            return false;
        }
        if ("select".equalsIgnoreCase(action)){
            showToast("请选择音乐素材");
        }
        // Checking the featured tab fires the topbar listener, which runs checkedView and loads
        // the first featured page.
        btn_good.setChecked(true);
        // Non-VIP users keep the search tab, relabelled as upload. selectOnline sends them to the
        // local file picker instead of searching.
        if (isVIP()){
            btn_search.setVisibility(View.VISIBLE);
        }else {
            btn_search.setText("上传");
        }
        return true;
    }

    @Override
    public void updateMusicUI() {
        // Refreshes the popup, then reschedules itself through TIMER_PLAY. Removing any pending
        // message first keeps exactly one refresh queued, so this loop ticks every 500 ms until
        // onDestroy removes it.
        if (cutplayPopup!=null){
            cutplayPopup.updateMusicUI();
        }
        getHandler().removeMessages(TIMER_PLAY);
        getHandler().sendEmptyMessageDelayed(TIMER_PLAY,500);
    }

    @Override
    public void onDestroy() {
        getHandler().removeMessages(TIMER_PLAY);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Stops any row preview so audio does not keep playing while the screen is hidden.
        selectMusicAdapter.stopMusic();
        super.onPause();
    }

    @Override
    protected void handlerMessage(Message message) {
        switch (message.what){
            case MUSIC_ACTION:
                try {
                    JSONArray newMusic = (JSONArray) message.obj;
                    // current is passed to the adapter before rows are added, so the rows are
                    // shown with the tab they were fetched for.
                    selectMusicAdapter.setMflag(current);
                    // A first page replaces the list; later pages are appended. The over flag is
                    // set only when the first page is empty.
                    if (page==1){
                        if (newMusic.length()==0){
                            over=true;
                        }
                        selectMusicAdapter.getData().clear();
                        selectMusicAdapter.notifyDataSetChanged();
                    }
                    // Each fresh row starts with status 0, the same value resetMusic writes back
                    // to every row.
                    for (int i=0;i<newMusic.length();i++){
                        newMusic.getJSONObject(i).put("status",0);
                    }
                    selectMusicAdapter.getData().addAll(JsonUtils.array2List(newMusic));
                    selectMusicAdapter.notifyDataSetChanged();
                    // An online tab with no rows swaps the result list for the upload panel, so a
                    // failed online search offers a local upload instead.
                    if (ctype.equalsIgnoreCase("40") && selectMusicAdapter.getData().size()==0){
                        layoutUpload.setVisibility(View.VISIBLE);
                        searchContent.setVisibility(View.GONE);
                    }else{
                        layoutUpload.setVisibility(View.GONE);
                        searchContent.setVisibility(View.VISIBLE);
                    }
                    // Errors while parsing a page are only logged, so a bad reply leaves the list
                    // as it was before the reply.
                    hideInput(this,search_input);
                } catch (Exception e) {
                    LogUtils.e(null,"get music data error",e);
                }
                break;
            case TIMER_PLAY:
                updateMusicUI();
                break;
            case FFMpegHelper.AUDIO_AFADE_ACTION:
                loadingDialog.dismiss();
                mp3file=(String) message.obj;
                // For message AUDIO_AFADE_ACTION, obj is either an absolute path (leading "/") or error text
                // that is shown as is. The path branch reads selected, so selected must already be
                // set.
                if (!mp3file.startsWith("/")){
                    showMessage(mp3file);
                }else{
                    XBApplication.getInstance().getMusicService().setMusic(mp3file,this);
                    showCutpaly(mp3file,selected.optString("name"),selected.optString("singer"),selected.optString("muid"));
                    showMessage("特效生成完毕");
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Moves the task to the background before the default handling runs.
        moveTaskToBack(true);
        super.onBackPressed();
    }
    private void clearAll(){
        layoutUpload.setVisibility(View.GONE);
        searchContent.setVisibility(View.VISIBLE);
        selectMusicAdapter.stopMusic();
        over=false;
        page=1;
    }
    private void checkedView(int id){
        // The list is reset except when a non-VIP user taps search. In that case selectOnline
        // checks btn_myfav, and that check reaches this method again and resets the list then.
        if (isVIP() || id!=R.id.btn_search){
            clearAll();
        }
        switch (id){
            case R.id.btn_good:
                selectGoodMusic();
                break;
            case R.id.btn_share:
                selectShareMusic();
                break;
            case R.id.btn_search:
                selectOnline();
                break;
            case R.id.btn_myfav:
                selectMyMusic();
                break;
        }
        hideInput(this,search_input);
    }
    @Override
    public void selected(Object object, String action, String playflag) {
        // Preview plays are handled by the adapter and need no action here. Any other pick is
        // stored in selected and routed by flag.
        if ("play".equalsIgnoreCase(playflag)){
            return;
        }
        selected=(JSONObject) object;
        if ("material".equalsIgnoreCase(flag)){
            // Clearing the popup reference first makes uploadMusic and musicSave skip popup
            // updates for this pick.
            cutplayPopup=null;
            uploadMusic(selected.optString("muid"),selected.optString("url"),selected.optString("name"),selected.optString("singer"));
        }else if ("party".equalsIgnoreCase(flag)) {
            doSelected();
         }else if ("classic".equalsIgnoreCase(flag)){
             classicMusic();
        }else {
            composeMusic(selected);
        }
    }

    private void classicMusic(){
        // Rejects a missing pick and also an object with no keys.
        if (selected==null || selected.length()==0){
            showToast("未选中音乐");
            return;
        }
        doSelected();
    }

    private void doSelected(){
        Bundle bundle = new Bundle();
        bundle.putString("music",selected.optString("url"));
        // Name and singer are joined with a full-width tilde. For example, name A and singer B
        // give A～B.
        bundle.putString("musicinfo",selected.optString("name")+"～"+selected.optString("singer"));
        bundle.putString("automusic","no");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }
    private void composeMusic(final JSONObject object){
        // The chosen track is downloaded before returning. The local file goes back to the caller
        // under a key chosen by function: bg adds volume when the item has one, and any function
        // without a key here returns an empty bundle.
        loadingDialog.show("下载中...");
        MediaUtils.downloadMP3(object.optString("url"), new IProcessCallback() {
            @Override
            public void onSuccess(String musicFile) {
                loadingDialog.dismiss();
                Intent intent = new Intent(MusicMaterialActivity.this, ComposeActivity.class);
                Bundle bundle = new Bundle();
                if (function.equalsIgnoreCase("bg")) {
                    bundle.putString("music_url", musicFile);
                    if (!StringUtils.isEmpty(object.optString("volume"))) {
                        bundle.putString("volume", object.optString("volume"));
                    }
                } else if (function.equalsIgnoreCase("header")) {
                    bundle.putString("header_url", musicFile);
                } else if (function.equalsIgnoreCase("footer")) {
                    bundle.putString("footer_url", musicFile);
                } else if (function.equalsIgnoreCase("part")) {
                    bundle.putString("partfile", musicFile);
                } else if (function.equalsIgnoreCase("texiao")) {
                    bundle.putString("texiaofile", musicFile);
                }
                intent.putExtras(bundle);
                MusicMaterialActivity.this.setResult(RESULT_OK, intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
            }
            @Override
            public void onFailure(Exception error) {
                loadingDialog.dismiss();
                DialogUtils.showToast(MusicMaterialActivity.this, error.getMessage());
            }
        }, null, this,false);
    }
    private void selectShareMusic(){
        ctype="10";
        // Each tab selector sets ctype and current, tells the adapter the tab code, and reloads.
        // page and over are left as checkedView or loadMore set them.
        current="share"+function;
        search_input.setHint("从文友库中搜索");
        selectMusicAdapter.setCtype(ctype);
        searchMusic();
    }
    private void selectMyMusic(){
        ctype="20";
        current="myfav"+function;
        search_input.setHint("从收藏库中搜索");
        selectMusicAdapter.setCtype(ctype);
        searchMusic();
    }
    private void selectGoodMusic(){
        ctype="30";
        current="good"+function;
        search_input.setHint("在精选库中搜索");
        selectMusicAdapter.setCtype(ctype);
        searchMusic();
    }
    private void selectOnline(){
        if (isVIP()){
            ctype="40";
            current="online"+function;
            // Entering the online tab with an empty query clears the old rows. searchMusic then
            // shows the upload panel instead of calling the service.
            if (StringUtils.isEmpty(search_input.getEditableText().toString().trim())){
                selectMusicAdapter.getData().clear();
                selectMusicAdapter.notifyDataSetChanged();
            }
            search_input.setHint("从线上百度搜索");
            selectMusicAdapter.setCtype(ctype);
            searchMusic();
        }else{
            // Non-VIP users get the favourites tab and the local file picker instead of an online
            // search.
            btn_myfav.setChecked(true);
            Intent intent = new Intent(this,AudioSelectActivity.class);
            intent.putExtra("function", function);
            startActivityForResult(intent,LOCAL_MUSIC);
        }
    }
    private void searchMusic(){
        String key=search_input.getEditableText().toString();
        // An empty query on the online tab returns before any request and leaves the upload panel
        // on screen.
        if (ctype.equalsIgnoreCase("40") && StringUtils.isEmpty(key)){
            layoutUpload.setVisibility(View.VISIBLE);
            searchContent.setVisibility(View.GONE);
            return;
        }
        // Any row preview is stopped before the list is replaced.
        selectMusicAdapter.stopMusic();
        if (ctype.equalsIgnoreCase("40")){
            // Online search passes the service address from home data and MUSIC_ACTION, so its
            // results take the same handlerMessage path as the server lists.
            MusicUtils.searchMusic(getHomeData().consts.music_search,key,page,this,MUSIC_ACTION);
        }else{
            Bundle bundle=new Bundle();
            bundle.putString("key",key);
            bundle.putString("function",current);
            // The HTTP request takes the page as a string, so page 2 is sent as 2.
            bundle.putString("page",""+page);
            loadingDialog.show();
            HttpClient.getInstance().searchMusic(new DefaultObserver<JSONObject>(this) {
                @Override
                public void onNext(JSONObject value) {
                    if (check(value)) {
                        if (value.optInt("code") == Constants.SUCCESS) {
                            // Only reply.list is forwarded. Rows are added on the handler, not in
                            // this observer.
                            getHandler().sendMessage(getHandler().obtainMessage(MUSIC_ACTION,value.optJSONObject("reply").optJSONArray("list")));
                        } else {
                            showMessage(value.optString("msg"));
                        }
                    }
                }
            },bundle);
        }
    }
    @Override
    public void backClick() {
        // The result carries RESULT_CANCELED, so a caller's onActivityResult can ignore it. The
        // transition is set before finish so the closing animation applies.
        this.setResult(RESULT_CANCELED, new Intent(this, ComposeActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through backClick, so the caller always gets RESULT_CANCELED instead
        // of the default back behaviour.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            backClick();
            return true;
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    private void showCutpaly(String mp3file,String name,String singer,String muid){
        XBApplication.getInstance().getMusicService().setMusic(mp3file,this);
        // The popup is sized to the full screen and placed at the top-left of the window that
        // holds btn_search. Starting updateMusicUI afterwards keeps its playback display moving.
        cutplayPopup=new CutplayPopup(this,muid,name,singer,mp3file,XBApplication.getInstance().getMusicService(),function);
        cutplayPopup.setWidth(ScreenUtil.getInstance().getWidth());
        cutplayPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        cutplayPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        cutplayPopup.showAtLocation(findViewById(R.id.btn_search), Gravity.TOP | Gravity.LEFT,0,0);
        updateMusicUI();
    }
    private void startCut(final String mp3file){
        loadingDialog.dismiss();
        // The cut screen opens only after the player has prepared the file, so getDuration can
        // supply the track length as total.
        XBApplication.getInstance().getMusicService().setMusic(mp3file,this,new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMusicUI();
                        Intent intent = new Intent(MusicMaterialActivity.this, MusicCutActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("mp3file", mp3file);
                        bundle.putInt("total",XBApplication.getInstance().getMusicService().getDuration(MusicMaterialActivity.this));
                        bundle.putString("function",function);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, MUSIC_CUT);
                    }
                });
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps only the low 16 bits of the code, so a code carried in higher bits still matches.
        // For example, 65536 + 10003 = 75539 becomes 10003. Any cancelled result returns before
        // the switch, including results meant for the base class.
        requestCode=requestCode%65536;
        if (resultCode==RESULT_CANCELED){
            return;
        }
        switch (requestCode) {
            case MUSIC_CUT:
                IConvertCallback callback=new IConvertCallback() {
                    @Override
                    public void onSuccess(File convertedFile) {
                        mp3file=convertedFile.getAbsolutePath();
                        // The converter can hand back error text as the file path, so a path
                        // starting with 裁剪失败 is shown instead of being processed.
                        if (mp3file.startsWith("裁剪失败")){
                            showMessage(mp3file);
                        }else {
                            showMessage("音乐裁剪完毕");
                            // A good cut is faded next. Its result is handled in the
                            // AUDIO_AFADE_ACTION branch of handlerMessage, which needs selected
                            // set by cutMusic.
                            FFMpegHelper.musicAFade(MusicMaterialActivity.this,MusicMaterialActivity.this.getMediaTime(mp3file),mp3file);
                        }
                    }
                    @Override
                    public void onFailure(Exception error) {
                        showMessage("音频裁剪失败("+error.getMessage()+")");
                    }
                };
                // start is passed as the string returned by the cut screen. cut is a millisecond
                // length turned into a time string, with 0 when the extra is missing.
                FFMpegHelper.cutMP3(data.getStringExtra("start"), FormatDataUtils.msToTime(data.getLongExtra("cut",0)),callback,data.getStringExtra("mp3file"),this,"音频裁剪中...");
                break;
            case LOCAL_MUSIC:
                // Only a successful pick with data counts. Other result codes and null data are
                // ignored.
                if (resultCode!=RESULT_OK){return;}
                if (data==null){return;}
                if ("select".equalsIgnoreCase(action)) {
                    try {
                        // A new selected object is built from the extras and fed through selected
                        // with an empty play flag, so the flag rules apply as for a list pick.
                        selected=new JSONObject();
                        selected.put("url",data.getStringExtra("url"));
                        selected.put("name",data.getStringExtra("name"));
                        selected.put("singer",data.getStringExtra("singer"));
                        selected.put("muid",data.getStringExtra("muid"));
                        selected(selected,"","");
                    }catch (Exception e){
                        e.printStackTrace();
                        showToast("未知异常（"+e.getMessage()+"）");
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void uploadMusic(final String muid, final String flacpath, final String name, final String singer){
        // Remote URLs are saved directly. Length is media time divided by 1000 with integer
        // division, so 183500 gives 183.
        if (flacpath.startsWith("http://") || flacpath.startsWith("https://")){
            musicSave(muid,flacpath,name,singer,getMediaTime(flacpath)/1000);
        }else {
            // A local file is uploaded to Qiniu with the music token first. Both calls to
            // getFileName use upfile, so the rename target and the path measured for length are
            // the same file.
            MediaUtils.uploadAudio(flacpath, QiniuUtils.getInstance().getMusicToken(), new IProcessCallback() {
                @Override
                public void onSuccess(final String upfile) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves the local file under rootDir/audio/ using the uploaded file's
                            // name, so the saved name matches the remote one.
                            new File(flacpath).renameTo(new File(XBApplication.getInstance().rootDir + "audio/" + getFileName(upfile)));
                            if (MusicMaterialActivity.this.cutplayPopup != null) {
                                MusicMaterialActivity.this.cutplayPopup.setMP3File(upfile);
                            }
                            musicSave(muid, upfile, name, singer, getMediaTime(XBApplication.getInstance().rootDir + "audio/" + getFileName(upfile)) / 1000);
                        }
                    });
                }
                @Override
                public void onFailure(Exception error) {
                    DialogUtils.showToast(MusicMaterialActivity.this, error.getMessage());
                }
            }, this);
        }
    }
    public void musicSave(String muid, String mp3url, String name, String singer,int len){
        loadingDialog.show("保存中请稍候...");
        HttpClient.getInstance().saveAudio(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        // A successful save closes the cut popup and stops its audio; a failure
                        // shows the server message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (cutplayPopup!=null){
                                    cutplayPopup.closeMusic();
                                    cutplayPopup.dismiss();
                                }
                            }
                        });
                    } else {
                        showMessage(value.optString("msg"));
                    }
                }
            }
        },mp3url,name,singer,muid,function,len);
    }
    public void cutMusic(JSONObject json){
        // Stored before the download so the later fade result can read the track's name, singer
        // and muid.
        selected=json;
        loadingDialog.show("音乐下载中...");
        MediaUtils.downloadMP3(json.optString("url"), new IProcessCallback() {
            @Override
            public void onSuccess(final String musicFile) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // startCut dismisses the loading dialog and starts the player, so it is
                        // run on the UI thread.
                        startCut(musicFile);
                    }
                });
            }
            @Override
            public void onFailure(Exception error) {
                loadingDialog.dismiss();
                showMessage(error.getMessage());
            }
        }, null, this,false);
    }
    public void deleteMusic(final JSONObject item,String function1) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("删除确认");
        // The server delete runs only after the user confirms in this dialog.
        builder.setMessage("\r\n删除后不可恢复，确认要继续吗？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HttpClient.getInstance().deleteAudio(new DefaultObserver<JSONObject>(MusicMaterialActivity.this) {
                    @Override
                    public void onNext(JSONObject value) {
                        if (check(value)) {
                            if (value.optInt("code") == Constants.SUCCESS) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Removes only the first row whose muid matches
                                            // without regard to case. If no row matches, the list
                                            // is left unchanged.
                                            for (int i = 0; i < selectMusicAdapter.getData().size(); i++) {
                                                if (selectMusicAdapter.getData().get(i).optString("muid").equalsIgnoreCase(item.optString("muid"))) {
                                                    selectMusicAdapter.getData().remove(i);
                                                    break;
                                                }
                                            }
                                            selectMusicAdapter.notifyDataSetChanged();
                                            hideInput(MusicMaterialActivity.this,search_input);
                                        } catch (Exception e) {
                                            LogUtils.e(e);
                                            DialogUtils.showToast(MusicMaterialActivity.this, "删除失败(" + e.getMessage() + ")");
                                        }
                                    }
                                });
                            } else {
                                showMessage(value.optString("msg"));
                            }
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                },item.optString("muid"),function1);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    public void editMusic(JSONObject item,String mtype){
        loadingDialog.dismiss();
        // The popup receives the row's fields and this screen's function, and is shown full screen
        // like the cut popup.
        musicPopup=new MusicPopup(this, item.optString("name"), item.optString("singer"),item.optString("muid"),item.optString("url"),item.optString("len"),function);
        musicPopup.setWidth(ScreenUtil.getInstance().getWidth());
        musicPopup.setHeight(ScreenUtil.getInstance().getHeigth());
        musicPopup.setAnimationStyle(R.style.pop_menu_anim_style);
        musicPopup.showAtLocation(findViewById(R.id.btn_search), Gravity.TOP | Gravity.LEFT,0,0);
    }
    public void saveMusic(final String muid, final String name, final String singer,String mp3url,String len) {
        HttpClient.getInstance().saveAudio(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    if (value.optInt("code") == Constants.SUCCESS) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // After the server accepts the save, only the first row with a
                                    // matching muid gets the new name and singer. The length
                                    // argument is parsed by getInteger with 0 as the fallback.
                                    for (int i = 0; i < selectMusicAdapter.getData().size(); i++) {
                                        JSONObject item=selectMusicAdapter.getData().get(i);
                                        if (item.optString("muid").equalsIgnoreCase(muid)) {
                                            item.put("name",name);
                                            item.put("singer",singer);
                                            selectMusicAdapter.getData().set(i,item);
                                            break;
                                        }
                                    }
                                    selectMusicAdapter.notifyDataSetChanged();
                                    hideInput(MusicMaterialActivity.this,search_input);
                                } catch (Exception e) {
                                    LogUtils.e(e);
                                    DialogUtils.showToast(MusicMaterialActivity.this, "删除失败(" + e.getMessage() + ")");
                                }
                            }
                        });
                    } else {
                        showMessage(value.optString("msg"));
                    }
                }else{
                    showMessage("返回数据为空");
                }
            }
            @Override
            public void onSubscribe(Disposable d) {
            }
        },mp3url,name,singer,muid,function,getInteger(len,0));
    }
    public void resetMusic(){
        // Each row is reset on its own and errors are swallowed, so one failing row does not stop
        // the rest.
        for (int i=0;i<selectMusicAdapter.getData().size();i++){
            try {
                selectMusicAdapter.getData().get(i).put("status",0);
            }catch (Exception e){}
        }
        selectMusicAdapter.notifyDataSetChanged();
    }
}
