/*
 * Shows a paged list of pushBbsTop notices and fetches the next page when a scroll comes to rest
 * on the last row. page keeps the last loaded page. loadMore raises it only across the loadData
 * call, which copies it into requested, and a SUCCESS reply then writes requested back. Other
 * codes and rejected replies leave page alone, so the next scroll retries the same page.
 */
package com.galnodor.activity.home.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.notify.adapter.BbsTopNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 置顶通知
 */
public class BbsTopNotifyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    BbsTopNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    /**
     * Last page loaded, starting at 1. Page 1 decides between the empty view, for
     * an empty list, and replacing the list.
     */
    int page = 1;
    /**
     * Stops paging after an empty reply; any non-empty reply clears it again.
     */
    boolean over = false;
    @BindView(R.id.nodata)
    LinearLayout nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BbsTopNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Needs an idle state and the last row in view, e.g. 30 items and last visible
                // position 29; the count check keeps an empty list, position -1, from matching.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the field current while scrolling; the idle check refreshes it again
                // itself.
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setTitle("置顶通知");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // E.g. with page 1 loaded, the request goes out for 2 and page returns to 1 on the
            // next line.
            page++;
            loadData();
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Remembers which page this reply belongs to once page has been restored.
        final int requested = page;
        HttpClient.getInstance().pushBbsTop(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject data) {
                // When check rejects the reply, page and the list stay as they are.
                if (check(data)) {
                    // Any code other than SUCCESS shows the server's msg.
                    if (data.optInt("code") == Constants.SUCCESS) {
                        // Written first, because displayData reads page to choose between
                        // replacing and appending.
                        page = requested;
                        displayData(data.optJSONObject("reply"));
                    } else {
                        BbsTopNotifyActivity.this.showToast(data.optString("msg"));
                    }
                }
            }
        }, page);
    }

    private void displayData(JSONObject reply) {
        // An empty list sets over; on page 1 it also swaps the list for the empty view.
        if (reply.optJSONArray("list").length() == 0) {//已经加载完毕
            over = true;
            if (page == 1) {
                nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                DialogUtils.showToast(this, "没有更多了");
            }
        } else {
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            //区分初次加载和分页加载
            if (page == 1) {
                // Replacing on page 1 drops rows from any earlier load.
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }

    /**
     * Hands a post's JSON to BaseActivity's preview.
     */
    public void previewBBS(JSONObject p) {
        preview(p);
    }
}
