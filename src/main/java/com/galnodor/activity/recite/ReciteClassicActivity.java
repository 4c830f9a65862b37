/*
 * Shows a paged list of short quotes loaded from the server for the tab chosen in topBar ("hot",
 * "new" or "me"). The user can add, edit or like a quote, pick one to return to the caller, or
 * record one of their own. Paging state in page, over and flag is shared by the scroll listener,
 * the tab listener and the load callback. The recording path runs recite, then
 * ReciteInputActivity, then onActivityResult, and ends either in publishBbs when a group was
 * passed or in a direct result. Every successful like or save reloads the current tab from page 1.
 */
package com.galnodor.activity.recite;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.recite.adpater.ReciteClassicAdapter;
import com.galnodor.beans.chat.Group;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReciteClassicActivity extends BaseActivity {

    ReciteClassicAdapter adapter;
    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;
    private LinearLayoutManager mLayoutManager;
    @BindView(R.id.topbar)
    RadioGroup topBar;

    /**
     * Request code for the recording screen, matched in onActivityResult after masking to 16 bits.
     */
    final int RESULT_RECITE = 10001;
    /**
     * Refreshed on every scroll event and on every scroll-state change.
     */
    private int lastVisibleItem = 0;
    /**
     * The last page the server confirmed; only the success path of loadReciteClassic changes it
     * upward.
     */
    int page=1;
    /**
     * Set when a load returns no items; it blocks loadMore until reloadData clears it.
     */
    boolean over=false;
    /**
     * Tab filter sent with each load request.
     */
    String flag="hot";
    /**
     * Taken from the "group" extra; whether it is null picks the menu in reciteClassic and the
     * outcome in onActivityResult.
     */
    Group group=null;
    /**
     * The quote handed to the recorder; onActivityResult reads its content and cover back.
     */
    JSONObject selected=null;

    /**
     * initView must run before the first load because the load callback fills the adapter created
     * there. The first request uses "hot" and page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recite_classic);
        ButterKnife.bind(this);
        initBase();
        initView();
        loadReciteClassic();
    }

    private void initView(){
        group = (Group) getIntent().getSerializableExtra("group");
        mLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(mLayoutManager);
        adapter = new ReciteClassicAdapter(R.layout.layout_recite_item, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滑到最后一项时加载下一页
                    if (mLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == mLayoutManager.getItemCount()) {
                        // With 20 items, the last visible index is 19, 19 + 1 == 20, so the next
                        // page is requested once scrolling stops.
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();

            }
        });
        selfRecyclerView.setAdapter(adapter);

        setTitle("感悟金句");
        setMenu("新建",new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Opens the edit dialog with blank content and a blank auid; the text comes back
                // through onEdit.
                editDialog("","","","新建金句",15);
            }
        });
        topBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                checkedView(checkedId);
            }
        });
    }

    /**
     * page is raised only while the request is built. With page 2, the request sends 3 and page
     * returns to 2; the callback sets it to 3 only on success, so a failed load asks for page 3
     * again next time.
     */
    private void loadMore(){
        if(!over){
            page++;
            loadReciteClassic();
            page--;
        }
    }
    /**
     * Ids other than the three tab buttons are ignored.
     */
    private void checkedView(int checkedId) {
        switch (checkedId) {
            case R.id.btn_hot:
                reloadData("hot");
                break;
            case R.id.btn_new:
                reloadData("new");
                break;
            case R.id.btn_me:
                reloadData("me");
                break;
            default:
                break;
        }
    }

    /**
     * Clears the list at once, so items from the previous tab never mix with the new ones while
     * the request is pending.
     */
    private void reloadData(String flag){
        this.flag=flag;
        page=1;
        over=false;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadReciteClassic();
    }

    /**
     * Empty text or text over 512 characters shows a toast and leaves the dialog open for
     * correction. Only valid text dismisses it and saves under the passed auid.
     */
    @Override
    public void onEdit(String content,Object auid,Object obj){
        if(StringUtils.isEmpty(content)){
            showToast("金句内容不能为空");
        }else if(content.length()>512){
            showToast("长度不得超过512个");
        }else{
            alertDialog.dismiss();
            saveReciteClassic((String) auid,content);
        }
    }

    /**
     * On success the current tab reloads from page 1, so the changed like state is fetched again
     * rather than patched locally.
     */
    public void likeReciteClassic(String auid){
        loadingDialog.show("加载中...");
        HttpClient.getInstance().likeReciteClassic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jSONObject) {
                if (check(jSONObject)) {
                    if (jSONObject.optInt("code") == Constants.SUCCESS) {
                        reloadData(flag);
                    } else {
                        showToast(jSONObject.optString("msg"));
                    }
                }
            }
        },auid);
    }
    /**
     * Same flow as liking: a successful save reloads the current tab from page 1.
     */
    public void saveReciteClassic(String auid,String content){
        loadingDialog.show("加载中...");
        HttpClient.getInstance().saveReciteClassic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jSONObject) {
                if (check(jSONObject)) {
                    if (jSONObject.optInt("code") == Constants.SUCCESS) {
                        reloadData(flag);
                    } else {
                        showToast(jSONObject.optString("msg"));
                    }
                }
            }
        },auid,content);
    }

    /**
     * requested captures page at call time. loadMore's later decrement, or a reloadData, therefore
     * cannot change the page that is recorded on success.
     */
    public void loadReciteClassic(){
        loadingDialog.show("加载中...");
        final int requested=page;
        HttpClient.getInstance().loadReciteClassic(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jSONObject) {
                if (check(jSONObject)) {
                    if (jSONObject.optInt("code") == Constants.SUCCESS) {
                        // Recorded before showRecite, so its page == 1 test sees the page that was
                        // just loaded.
                        page=requested;
                        JSONObject parent = jSONObject.optJSONObject("reply");
                        JSONArray list = parent.optJSONArray("list");
                        showRecite(list);
                    } else {
                        showToast(jSONObject.optString("msg"));
                    }
                }
            }
        },flag,page);
    }

    /**
     * A non-empty page appends its items, and page 1 first clears the list. A null or empty array
     * only sets over: page 3 returning [] leaves the list and page as they were and stops further
     * loadMore calls.
     */
    private void showRecite(JSONArray array){
        if (array != null&&array.length()>0) {
            if(page==1){
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(array));
            adapter.notifyDataSetChanged();
            adapter.loadMoreComplete();
        }else {
            over=true;
        }
    }


    /**
     * Items owned by the user (case-insensitive uid match) get a two-item menu. With a group it
     * offers record or edit; without one it offers select or edit. Any other user's item is
     * returned at once as RESULT_OK with its content.
     */
    public void reciteClassic(JSONObject item){
        if(getLoginUser().getUid().equalsIgnoreCase(item.optString("uid"))){
            if(group!=null){
                final String[] items = {"诵读这段话", "修改这段话"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ReciteClassicActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {

                        switch (pos){
                            case 0:
                                recite(item);
                                break;
                            case 1:
                                editDialog(item.optString("content"),item.optString("auid"),"","修改金句",15);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }else{
                final String[] items = {"选中这段话", "修改这段话"};
                AlertDialog.Builder builder = new AlertDialog.Builder(ReciteClassicActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int pos) {

                        switch (pos){
                            case 0:
                                Intent data = new Intent();
                                data.putExtra("content",item.optString("content"));
                                setResult(RESULT_OK, data);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                finish();
                                break;
                            case 1:
                                editDialog(item.optString("content"),item.optString("auid"),"","修改金句",15);
                                break;
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }else{
            Intent data = new Intent();
            data.putExtra("content",item.optString("content"));
            setResult(RESULT_OK, data);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            finish();
        }
    }
    /**
     * Stores the item so onActivityResult can read its content and cover. The recorder receives
     * the text and a 44100 sample rate.
     */
    private void recite(JSONObject selected) {
        this.selected=selected;
        Intent intent = new Intent(this, ReciteInputActivity.class);
        intent.putExtra("sample_rate", 44100);
        intent.putExtra("content",selected.optString("content"));
        startActivityForResult(intent, RESULT_RECITE);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Only a result with extras does anything: "music" and "duration" come from the recorder, and
     * content and cover from selected. With a group the post is published first and the screen
     * finishes in its callback; otherwise the same three values are returned immediately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        requestCode = requestCode % 0x10000;
        switch (requestCode) {
            case RESULT_RECITE:
                if (data != null&&data.getExtras()!=null){
                    String music=data.getExtras().getString("music");
                    String content=this.selected.optString("content");
                    String cover=this.selected.optString("cover");
                    long duration=data.getExtras().getLong("duration");
                    if(group!=null){
                        publishBbs(content,music,cover,duration);
                    }else{
                        Intent result = new Intent();
                        result.putExtra("content",content);
                        result.putExtra("music", music);
                        result.putExtra("duration", duration);
                        setResult(RESULT_OK, result);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a post with the fixed title "每日金句", the user's uid, the cover as the only picture,
     * the recording as audio and the quote as content, then sends it to the group. Once check
     * accepts the reply, it returns the same extras as the direct path and finishes.
     */
    private void publishBbs(String content,String music,String cover,long duration) {
        loadingDialog.show("自动发帖...");
        BbsXB bbs=new BbsXB();
        bbs.setTitle("每日金句");
        bbs.setUid(getLoginUser().getUid());
        bbs.setPictures(getList(cover));
        bbs.setAudio(music);
        bbs.setContent(content);
        HttpClient.getInstance().bbsSave(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject jSONObject) {
                if (check(jSONObject)) {
                    Intent result = new Intent();
                    result.putExtra("content",content);
                    result.putExtra("music", music);
                    result.putExtra("duration", duration);
                    setResult(RESULT_OK, result);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    finish();
                }
            }
        },group.getGrpid(),bbs.getAuid(), new Gson().toJson(bbs));

    }

    /**
     * Always returns one element; optString gives an empty string when the item has no cover.
     */
    private List<String> getList(String picture){
        List<String> list=new ArrayList<String>();
        list.add(picture);
        return list;
    }
}
