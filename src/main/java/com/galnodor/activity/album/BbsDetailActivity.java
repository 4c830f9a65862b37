/*
 * Shows the user's posts from the server's "bbs" space one page at a time and offers preview,
 * edit, delete and publish settings for each post. loadBbsDetail fetches the current page. The
 * page, over and loading fields are shared with the scroll listener, which asks for the next page
 * only when the list is idle at its last row, no request is running, and no empty page has come
 * back yet. refresh resets that state and reloads from page 1; it runs when a result for
 * RESULT_ALBUM_EDIT arrives.
 */
package com.galnodor.activity.album;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.album.adapter.BbsAdapter;
import com.galnodor.activity.bbs.BbsEditActivity;
import com.galnodor.activity.bbs.BbsPreviewActivity;
import com.galnodor.activity.bbs.BbsPublishActivity;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.beans.magazine.BbsXB;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BbsDetailActivity  extends BaseActivity {
    /**
     * Request code whose result triggers refresh; onActivityResult compares against it after
     * masking to the low 16 bits.
     */
    public static final int RESULT_ALBUM_EDIT = 3002;
    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    BbsAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    /**
     * Next page to request; starts at 1 and advances only after a non-empty page.
     */
    int page = 1;
    /**
     * Set once a page comes back empty, which stops scroll-triggered loads until refresh.
     */
    boolean over = false;
    /**
     * True while a request is in flight so that scrolling cannot start a second one; it is cleared
     * in both onNext and onError.
     */
    boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        initView();
        loadBbsDetail();
    }

    private void loadBbsDetail(){
        loading = true;
        HttpClient.getInstance().getMineSpace(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject jsonObject) {
                loading = false;
                if (check(jsonObject)){
                    if (jsonObject.optInt("code") == Constants.SUCCESS){
                        try {
                            JSONArray list = getJSONArray(jsonObject.optJSONObject("reply"), "list");
                            if (list != null){
                                // An empty first page means there are no posts, so the screen
                                // closes through backClick; an empty later page only marks the end
                                // of the list.
                                if (page == 1 && list.length() == 0){
                                    showToast("没有社群帖子");
                                    backClick();
                                }else {
                                    selfRecyclerView.setVisibility(View.VISIBLE);
                                    // Page 1 clears the old rows first so the first load or a
                                    // refresh does not duplicate rows. For example, a 10-row page
                                    // 1 moves page to 2; if page 2 then comes back empty, over
                                    // becomes true and loading stops.
                                    if (page == 1){
                                        adapter.getData().clear();
                                    }
                                    adapter.getData().addAll(JsonUtils.array2List(list));
                                    if (list.length() == 0){
                                        over = true;
                                    }else {
                                        page++;
                                    }
                                    adapter.notifyDataSetChanged();
                                    adapter.loadMoreComplete();
                                }
                            }
                        } catch (Exception e){
                            // An exception while reading the reply is logged and shown with its
                            // message instead of escaping the callback.
                            LogUtils.e(null, "load space failed", e);
                            showToast("加载失败("+ e.getMessage() +")");
                        }
                    }else{
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // loading is cleared before the default error handling so that a later scroll can
                // ask for the same page again.
                loading = false;
                super.onError(e);
            }
        }, "", "bbs", page);
    }

    private void initView(){
        setTitle("社群帖子");
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);

        // The check runs when scrolling stops. With 10 rows, the last visible position 9 plus 1
        // equals the count, so the next page loads unless a request is running or over is set.
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //获取最后一条可见的position
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //判断recyclerview的状态，只有空闲时才能执行加载更多
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount()>0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()
                        && !loading && !over){
                    loadBbsDetail();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        adapter = new BbsAdapter(R.layout.layout_item_galnodor, new ArrayList<JSONObject>(), this);

        adapter.openLoadAnimation();
        selfRecyclerView.setAdapter(adapter);
    }

    /**
     * Indices 0 to 3 map to preview, edit, delete and publish settings. Each choice except delete
     * passes the post wrapped in BbsXB under the "bbs" extra, and position is handed to deleteBBS.
     */
    public void menuBBS(final JSONObject item, final int position){
        String[] items = new String[]{"浏览分享", "编辑修改", "删除作品", "发布设置"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case 0:
                        Intent intent = new Intent(BbsDetailActivity.this, BbsPreviewActivity.class);
                        intent.putExtra("bbs", new BbsXB(item));
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 1:
                        Intent bbsIntent = new Intent(BbsDetailActivity.this, BbsEditActivity.class);
                        bbsIntent.putExtra("bbs", new BbsXB(item));
                        startActivity(bbsIntent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        break;
                    case 2:
                        deleteBBS(item, position);
                        break;
                    case 3:
                        setBBS(item);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void setBBS(JSONObject item){
        Intent intent = new Intent(this, BbsPublishActivity.class);
        intent.putExtra("bbs", new BbsXB(item));
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Deletion happens only after confirmation. On success the row at position is removed locally
     * without a reload, so position must still match the adapter's list at that time.
     */
    private void deleteBBS(final JSONObject item, final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.icon_toushu1);
        builder.setTitle("提示");
        builder.setMessage("删除后不可恢复，确定要删除么？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                loadingDialog.show("删除中...");
                HttpClient.getInstance().bbsDelete(new DefaultObserver<JSONObject>(BbsDetailActivity.this) {
                    @Override
                    public void onNext(@NonNull JSONObject jsonObject) {
                        if (check(jsonObject)){
                            if (jsonObject.optInt("code") == Constants.SUCCESS){
                                showToast("删除成功");
                                adapter.getData().remove(position);
                                adapter.notifyDataSetChanged();
                            }else{
                                showToast(jsonObject.optString("msg"));
                            }
                        }
                    }
                }, item.optString("auid"), item.optString("auid"), "10");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Keeps the low 16 bits because request codes from fragments arrive with extra high bits;
        // for example, 68538 becomes 3002. In the default case the masked code, not the original,
        // is passed to super.
        requestCode = requestCode%65536;
        switch(requestCode){
            case RESULT_ALBUM_EDIT:
                refresh();
                break;
            default:
                //requestCode不是预设的CODE
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets page to 1 and clears over and the list before reloading, so the reload starts fresh
     * even after an earlier load reached the end.
     */
    private void refresh(){
        page = 1;
        over = false;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        loadBbsDetail();
    }
}
