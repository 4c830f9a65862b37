/*
 * Lists the users who liked the current user's space, one page at a time, and opens a user's home
 * page when a row is tapped. showLikes requests requestPage and posts a successful reply to the
 * handler. handlerMessage then takes that page as current and either appends or replaces rows.
 * Once a page comes back empty, it shows either the empty view or a toast. loadMore runs when
 * scrolling stops on the last row and asks for the page after the last one received, unless over
 * is set.
 */
package com.galnodor.activity.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galnodor.R;
import com.galnodor.activity.browser.adapter.LikedAdapter;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineLikesActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {

    @BindView(R.id.selfRecyclerView)
    RecyclerView selfRecyclerView;

    LikedAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int             lastVisibleItem  = 0;
    /**
     * page is the last page received and requestPage is the one being fetched; keeping them apart
     * means a failed request leaves page unchanged, so the next scroll asks for the same page
     * again.
     */
    int             page             = 1;
    int             requestPage      = 1;
    boolean         over             = false;
    @BindView(R.id.data_no)
    LinearLayout data_no;
    @BindView(R.id.txt_no)
    TextView     txt_no;
    final int REQ_GET = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_likes);
        ButterKnife.bind(MineLikesActivity.this);
        initBase();
        setTitle("空间点赞");
        linearLayoutManager = new LinearLayoutManager(MineLikesActivity.this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts empty; rows arrive only through handlerMessage.
        adapter = new LikedAdapter(R.layout.layout_item_user,new ArrayList<>(),this);
        adapter.openLoadAnimation();
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when scrolling stops with the last row visible; the count test keeps an
                // empty list, whose last visible position is -1, from matching a count of 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount()>0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }

        });
        selfRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The first load uses requestPage 1.
        showLikes();
    }

    /**
     * The page advances only once the requested page arrives. Once over is set, reaching the end again does nothing.
     */
    public void loadMore(){
        if (over) {
        } else {
            // E.g. after page 2 has arrived this requests page 3, and page stays 2 until the reply
            // arrives.
            requestPage = page + 1;
            showLikes();
        }
    }
    private void showLikes(){
        loadingDialog.show("加载中...");
        HttpClient.getInstance().mineLiked(new DefaultObserver<JSONObject>(MineLikesActivity.this){
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (Constants.SUCCESS == jsonObject.optInt("code")) {
                        getHandler().sendMessage(getHandler().obtainMessage(REQ_GET, jsonObject.optJSONObject("reply")));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, requestPage);
    }

    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                backClick();
                break;
        }
    }

    @Override
    protected void handlerMessage(Message msg) {
        switch (msg.what) {
            case REQ_GET:
                // Set before the checks, so the page 1 tests below refer to the page this reply
                // answers.
                page = requestPage;
                JSONArray array = ((JSONObject)msg.obj).optJSONArray("list");
                if (array == null || array.length() == 0) {
                    over = true;
                    // An empty first page swaps the list for the placeholder; an empty later page
                    // keeps the rows and only shows a toast.
                    if(page == 1){
                        data_no.setVisibility(View.VISIBLE);
                        selfRecyclerView.setVisibility(View.GONE);
                        txt_no.setText("哎哟哟哟哟，么人喜欢咦");
                    }else {
                        showToast("没有更多了");
                    }
                    adapter.loadMoreEnd(true);
                } else {
                    // Undoes the placeholder in case an earlier reply showed it.
                    data_no.setVisibility(View.GONE);
                    selfRecyclerView.setVisibility(View.VISIBLE);
                    if (page == 1) {
                        adapter.getData().clear();
                    }
                    adapter.getData().addAll(JsonUtils.array2List(array));
                    adapter.notifyDataSetChanged();
                    adapter.loadMoreComplete();
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Adapter items are cast to JSONObject, and their uid field picks the user whose home page
        // opens.
        JSONObject item = (JSONObject)adapter.getItem(position);
        gotoUserHome(item.optString("uid"));
    }
}
