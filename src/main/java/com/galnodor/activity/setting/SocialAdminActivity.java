/*
 * Admin screen for curating two server-side content lists, works and topic posts, each chosen by a
 * radio tab and shown in one shared RecyclerView. Choosing a tab or submitting a search resets
 * paging and fetches page 1, and scrolling to the bottom asks for the next page until an empty
 * page sets the over flag. Tapping an item opens an action menu that starts an editor or preview
 * screen, or sends a feature, delete or browse request whose reply is shown as a toast. Audio rows
 * play through the shared application music service, and a 500 ms handler message refreshes the
 * playing row's controls while playback runs.
 */
package com.galnodor.activity.setting;

import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galnodor.R;
import com.galnodor.XBApplication;
import com.galnodor.activity.bbs.BbsEditActivity;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.browser.WebpageBrowse;
import com.galnodor.activity.classic.ClassicEditActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.AuthorChangeActivity;
import com.galnodor.activity.party.PartyEditActivity;
import com.galnodor.activity.popup.PreviewPopup;
import com.galnodor.activity.setting.adapter.SocialBbsAdapter;
import com.galnodor.activity.setting.adapter.SocialGalnodorAdapter;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.service.MusicService;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.ScreenUtil;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialAdminActivity extends BaseActivity {
    //首页精选，包下内容精选管理
    @BindView(R.id.btn_galnodor)
    RadioButton btnGalnodor;
    @BindView(R.id.btn_topic)
    RadioButton btnTopic;
    @BindView(R.id.topbar)
    RadioGroup topbar;

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    /**
     * Both adapters are created once in initView, and checkedView swaps which one the RecyclerView
     * shows, so each keeps its own list between tab changes until a reset clears it.
     */
    SocialGalnodorAdapter xbAdapter;
    SocialBbsAdapter bbsAdapter;
    LinearLayoutManager linearLayoutManager;

    /**
     * Refreshed on every scroll event and read when scrolling stops to decide whether the bottom
     * has been reached.
     */
    int lastVisibleItem = 0;
    /**
     * Last page loaded successfully for the current tab and search. It is reset to 1 by a tab
     * change or a new search.
     */
    int page= 1;
    /**
     * Set when a successful reply holds an empty list. While true, loadMore sends no request until
     * a reset clears it.
     */
    boolean over = false;
    @BindView(R.id.main_menu)
    LinearLayout rightMenu;
    @BindView(R.id.search_input)
    EditText search_input;
    @BindView(R.id.clear_input)
    ImageView clear_input;
    /**
     * Search field key chosen in showMenu and sent with every list request together with the
     * search text.
     */
    String flag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_admin);
        ButterKnife.bind(this);
        initBase();
        initView();

        // Runs after initView has registered the checked-change listener, so this call goes
        // through checkedView and loads the first page of works.
        btnGalnodor.setChecked(true);
    }

    private void initView() {
        linearLayoutManager = new LinearLayoutManager(this );
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: with 20 items loaded, the last visible position 19 gives 19 + 1 == 20,
                // so loadMore runs once scrolling settles there.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && (linearLayoutManager.getItemCount() > 0)
                        && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        xbAdapter = new SocialGalnodorAdapter(R.layout.layout_jingxuan_galnodor, new ArrayList(), this);
        xbAdapter.openLoadAnimation();
        bbsAdapter = new SocialBbsAdapter(R.layout.layout_jingxuan_bbs, new ArrayList(), this );
        bbsAdapter.openLoadAnimation();
        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        topbar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });

        search_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action or an Enter key starts a search. Any other action
                // returns false and keeps its default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                } else {
                    return false;
                }
                // Enter arrives as a down and an up event. Only ACTION_DOWN, or a null event from
                // the IME action, runs the search, and the other event is consumed so one key
                // press does not search twice.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                // a new search starts from the first page
                page = 1;
                over = false;
                if(btnGalnodor.isChecked()){
                    // The list is cleared before fetching because the fetch appends rows and does
                    // not replace them.
                    xbAdapter.getData().clear();
                    xbAdapter.notifyDataSetChanged();
                    getHotGalnodor();
                }else if(btnTopic.isChecked()){
                    bbsAdapter.getData().clear();
                    bbsAdapter.notifyDataSetChanged();
                    getHotBBS();
                }
                return true;
            }
        });
        clear_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_input.setText("");
            }
        });
    }

    /**
     * The page is raised for the request only; it takes that value once the page arrives.
     */
    private void loadMore() {
        if(btnGalnodor.isChecked()){
            if(!over) {
                page++;
                getHotGalnodor();
                page--;
            }
        }else if(btnTopic.isChecked()){
            if(!over)  {
                page++;
                getHotBBS();
                page--;
            }
        }
    }

    private void showMenu() {
        // The order matters: which values 0 to 4 map to the flags uid, nick, title, info and
        // langsong in the click handler below, and the chosen entry becomes the search hint.
        String[] menus = {"根据作者ID搜索","根据作者昵称搜索","根据作品标题搜索","根据作品内容搜索", "根据朗读者昵称搜索"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0) {
                    flag = "uid";
                    search_input.setHint("根据作者ID搜索");
                }else if(which==1) {
                    flag = "nick";
                    search_input.setHint("根据作者昵称搜索");
                }else if(which==2) {
                    flag = "title";
                    search_input.setHint("根据作品标题搜索");
                }else if(which==3) {
                    flag = "info";
                    search_input.setHint("根据作品内容搜索");
                }else if(which==4) {
                    flag = "langsong";
                    search_input.setHint("根据朗读者昵称搜索");
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Each tab resets paging, attaches its own adapter, empties it and loads page 1 with the
     * current search text and flag.
     */
    private void checkedView(int checkedId) {
        switch (checkedId){
            case R.id.btn_galnodor:
                page = 1;
                over = false;
                selfRecyclerView.setAdapter(xbAdapter);
                xbAdapter.getData().clear();
                xbAdapter.notifyDataSetChanged();
                getHotGalnodor();
                break;
            case R.id.btn_topic:
                page = 1;
                over = false;
                selfRecyclerView.setAdapter(bbsAdapter);
                bbsAdapter.getData().clear();
                bbsAdapter.notifyDataSetChanged();
                getHotBBS();
                break;
        }
    }


    public void goGalnodor(JSONObject item) {
        // The menu index selects the action: 0 opens the browser view, 1 features the work, 2
        // opens the layout editor, 3 deletes, 4 changes author, 5 sends a read-count request.
        String[] menus = {"查看浏览","设为精选","调整排版","违规删除","变更作者", "阅读量"};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    String cover = item.optString("cover");
                    Intent intent = new Intent(SocialAdminActivity.this, WebpageBrowse.class);
                    intent.putExtra("fkid", item.optString("wid"));
                    intent.putExtra("title",  item.optString("title"));
                    intent.putExtra("info",  item.optString("info"));
                    // getCover supplies a default image for an empty cover and strips any query
                    // string.
                    intent.putExtra("cover",  getCover(cover));
                    intent.putExtra("path",item.optString("path"));
                    startActivity(intent);
                }else if(which==1){
                    jingxuanXB(item.optString("wid"),"add");
                }else if(which==2){
                    editXB(item);
                }else if(which==3){
                    deleteXB(item);
                }else if(which==4){
                    Intent intent = new Intent(SocialAdminActivity.this, AuthorChangeActivity.class);
                    intent.putExtra("wid", item.optString("wid"));
                    startActivity(intent);
                }else if(which==5){
                    browseCheck(item.optString("wid"));
                }
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Sends the work id to dummyBrowse. Replies that fail check are ignored; otherwise a success
     * code shows a fixed toast and any other code shows the server's msg.
     */
    private void browseCheck(String wid) {
        HttpClient.getInstance().dummyBrowse(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)){
                    return;
                }
                if(jsonObject.optInt("code")==Constants.SUCCESS){
                    showToast("操作成功");
                }else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        },wid);
    }


    /**
     * The confirm dialog cannot be dismissed outside its buttons. On confirm, a work whose
     * user.uid matches the logged-in user's uid, ignoring case, is deleted at once with a fixed
     * publisher reason. Any other work first opens a dialog asking for a reason, which is handled
     * in onEdit.
     */
    private void deleteXB(final JSONObject item) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("确认");
        builder.setMessage("删除后不可恢复，真的要删除么？");
        //设置确定按钮
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!(item.has("user")
                        && getLoginUser().getUid().equalsIgnoreCase(item.optJSONObject("user").optString("uid")))) {
                    editDialog("", item, "", "请输入删除原因", 1);
                }else {
                    deleteXB(item.optString("wid"), "发布者自己删除");
                }
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
            }
        });

        // Stored in the alertDialog field so that the cancel button and onEdit can dismiss this
        // dialog.
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onEdit(String info, Object o, Object s) {
            if(o!=null&&o instanceof JSONObject){
                if(StringUtils.isEmpty(info)){
                    showToast("请输入删除原因");
                    return;
                }
                deleteXB(((JSONObject) o).optString("wid"),info);
                alertDialog.dismiss();
        }
    }

    /**
     * Overload that performs the delete request. It reports the outcome but does not remove the
     * row from the adapter.
     */
    private void deleteXB(String wid, String reason) {
        HttpClient.getInstance().deleteXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)){
                    return;
                }
                if(jsonObject.optInt("code") == Constants.SUCCESS){
                    showToast("删除成功");
                }else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        },wid,reason);
    }

    @Override
    public void jingxuanXB(String auid, String op) {
        HttpClient.getInstance().jingxuanXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)){
                    return;
                }
                if(jsonObject.optInt("code") != Constants.SUCCESS){
                    showToast(jsonObject.optString("msg"));
                }else {
                    showToast("设置成功");
                }
            }
        },auid,op);
    }

    private void editXB(JSONObject item) {
        // Only ctype 10 can be edited. Among those, flag "110", compared ignoring case, opens the
        // party editor and any other flag opens the classic editor. Both receive the wid and an
        // sadmin extra.
        if(item.optInt("ctype") == 10){
            if(item.optString("flag").equalsIgnoreCase("110")){
                Intent intent = new Intent(this, PartyEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_SECRET_PLACEHOLDER");
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, ClassicEditActivity.class);
                intent.putExtra("wid", item.optString("wid"));
                intent.putExtra("sadmin", "SADMIN_SECRET_PLACEHOLDER");
                startActivity(intent);
            }
        }else {
            DialogUtils.showToast(this,"暂不支持该享播编辑");
        }
    }

    /**
     * Example: "a.jpg?w=200" becomes "a.jpg". An empty cover is replaced by a fixed default image
     * URL.
     */
    private String getCover(String cover) {
        if(StringUtils.isEmpty(cover)){
            cover="https://resource.example/default_recitecover01.png";
        }else {
            if (cover.indexOf("?") != -1) {
                cover = cover.substring(0, cover.indexOf("?"));
            }
        }
        return cover;
    }

    /**
     * Holds the most recent photo preview. Each call to previewPhoto replaces it with a new popup.
     */
    PreviewPopup popup = null;

    public void goBBS(JSONObject item) {
        // Topic posts get only view, feature and edit actions. Featuring sends the item's auid,
        // not a wid.
        String[] menus = {"查看浏览","设为精选","调整排版" };
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setItems(menus, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which==0){
                    Intent intent = new Intent(SocialAdminActivity.this, BbsPreviewActivity.class);
                    // The preview and edit screens both receive the item wrapped as a BbsXB extra
                    // under the key "bbs".
                    intent.putExtra("bbs", new BbsXB(item));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if(which==1){
                    jingxuanBBS(item.optString("auid"),"add");
                }else if(which==2){
                    Intent intent = new Intent(SocialAdminActivity.this, BbsEditActivity.class);
                    intent.putExtra("bbs", new BbsXB(item));
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void jingxuanBBS(String auid, String op) {
        HttpClient.getInstance().jingxuanBBS(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)){
                    return;
                }
                if(jsonObject.optInt("code") != Constants.SUCCESS){
                    showToast(jsonObject.optString("msg"));
                }else {
                    showToast("设置成功");
                }
            }
        },auid,op);
    }

    /**
     * Strips any query string from the URL and shows the image in a popup sized to the full
     * screen, anchored at the top-left of the window holding imageView. An empty URL does nothing.
     */
    public void previewPhoto(String url, ImageView imageView) {
        if(StringUtils.isEmpty(url)){
            return;
        }
        if(url.indexOf("?")!=-1){
            url = url.substring(0,url.indexOf("?"));
        }
        popup = new PreviewPopup(this, url );
        popup.setWidth(ScreenUtil.getInstance().getWidth());
        popup.setHeight(ScreenUtil.getInstance().getHeigth());
        popup.setAnimationStyle(R.style.pop_menu_anim_style);
        popup.showAtLocation(imageView, Gravity.LEFT | Gravity.TOP,0,0);
    }

    /**
     * audoUri and holder track the audio URL and row now loaded in the player, so a tap can tell
     * whether to toggle the same track or switch to a new one.
     */
    String audoUri = null;
    MusicService player = null;
    BaseViewHolder holder = null;

    @Override
    public void playAudio(final JSONObject item, final BaseViewHolder holder) {
        player = XBApplication.getInstance().getMusicService();
            if(item.optString("audio").equalsIgnoreCase(audoUri)){
                player.playOrPause((ImageView)holder.getView(R.id.btn_play),this);
            }else {
                if(!StringUtils.isEmpty(audoUri)&&this.holder!=null){
                    ((TextView)this.holder.getView(R.id.btn_time)).setText("00:00～00:00");
                    ((ImageView)this.holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
                }
                audoUri = item.optString("audio");
                this.holder = holder;
                player.setMusic(item.optString("audio"), this, new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run(){
                                updateMusicUI();
                                if(!player.isPlaying()){
                                    playAudio(item,holder);
                                }
                            }
                        });
                    }
                });
                player.playOrPause((ImageView)holder.getView(R.id.btn_play),this);
            }


        // Starts the refresh loop; updateMusicUI keeps rescheduling itself while playback
        // continues.
        if(player!=null&&player.isPlaying()){
            getHandler().sendEmptyMessageDelayed(TIMER_PLAY,500);
        }
    }

    /**
     * Message code that handlerMessage uses to tell the progress tick apart from other messages.
     */
    final int TIMER_PLAY = 100002;

    /**
     * Updates the icon, time text and seek bar of the row in the holder field from the player's
     * position and duration. While playing, it posts another TIMER_PLAY, so it runs about every
     * 500 ms until playback stops.
     */
    public void updateMusicUI() {
        if(player.isPlaying()){
            ((ImageView)holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_pause));
        }else {
            ((ImageView)holder.getView(R.id.btn_play)).setImageDrawable(getResources().getDrawable(R.drawable.icon_play));
        }
        ((TextView)holder.getView(R.id.btn_time)).setText(formatDuration(player.getCurrentPosition(this))+"～"+formatDuration(player.getDuration(this)));
        ((SeekBar)holder.getView(R.id.progress)).setProgress(player.getCurrentPosition(this));
        ((SeekBar)holder.getView(R.id.progress)).setMax(player.getDuration(this));
        ((SeekBar)holder.getView(R.id.progress)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    player.seekTo(seekBar.getProgress(), SocialAdminActivity.this);
                }
            }
        });

        if(player!=null&&player.isPlaying()){
            getHandler().sendEmptyMessageDelayed(TIMER_PLAY,500);
        }
    }

    @Override
    public void handlerMessage(Message msg) {
        // TIMER_PLAY messages, including those queued by playAudio and updateMusicUI, lead here
        // and refresh the player row.
        if(msg.what == TIMER_PLAY){
            updateMusicUI();
        }
    }

    /**
     * Sends the search text, flag and current page, captured as requested, for the works list.
     * Replies that fail check are ignored. A successful non-empty list is appended and page
     * becomes requested. A successful empty list sets over, which ends paging. An error code shows
     * the server's msg and leaves page as it was.
     */
    private void getHotGalnodor() {
        loadingDialog.show("处理中...");
        final int requested = page;
        HttpClient.getInstance().getLastXB(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)){
                    return;
                }
                if(jsonObject.optInt("code") == Constants.SUCCESS){
                    page = requested;
                    JSONArray array = getJSONArray(jsonObject.optJSONObject("reply"),"list");
                    if(array!=null&&array.length()>0){
                        xbAdapter.getData().addAll(JsonUtils.array2List(array));
                        xbAdapter.notifyDataSetChanged();
                    }else {
                        over = true;
                    }
                }else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        },search_input.getEditableText().toString(), flag,page);
    }
    /**
     * Same paging rules as getHotGalnodor, applied to the topic list and its adapter.
     */
    private void getHotBBS() {
        loadingDialog.show("处理中...");
        final int requested = page;
        HttpClient.getInstance().getLastBBS(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if(!check(jsonObject)){
                    return;
                }
                if(jsonObject.optInt("code") == Constants.SUCCESS){
                    page = requested;
                    JSONArray array = getJSONArray(jsonObject.optJSONObject("reply"),"list");
                    if(array!=null&&array.length()>0){
                        bbsAdapter.getData().addAll(JsonUtils.array2List(array));
                        bbsAdapter.notifyDataSetChanged();
                    }else {
                        over = true;
                    }
                }else {
                    showToast(jsonObject.optString("msg"));
                }
            }
        },search_input.getEditableText().toString(), flag,page);
    }



    @Override
    public void onDestroy() {
        // Stops the shared music service before the activity is destroyed, since that service
        // belongs to the application and not to this screen.
        XBApplication.getInstance().getMusicService().stopMusic(null);
        super.onDestroy();
    }

}
