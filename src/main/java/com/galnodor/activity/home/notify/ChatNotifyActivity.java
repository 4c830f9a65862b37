/*
 * Shows a paged list of chat notices from pushChatNotify, of the kind named by the intent's "flag"
 * extra; the flag also picks the title and goes with every request. Without a flag the activity
 * shows a toast and closes before any setup or request. page keeps the last loaded page. loadMore
 * raises it only while loadData captures it in requested, and a SUCCESS reply writes requested
 * back to page before displayData replaces or appends rows.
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
import com.galnodor.activity.home.notify.adapter.ChatNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 消息提醒
 */
public class ChatNotifyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ChatNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    /**
     * Last page loaded, starting at 1. On page 1 an empty reply shows the empty
     * view, and a non-empty one replaces the list.
     */
    int page = 1;
    /**
     * Set after an empty reply, which halts loadMore until a non-empty reply arrives.
     */
    boolean over = false;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    /**
     * Starts empty but is overwritten in onCreate with the extra, which is null when the intent
     * lacks it.
     */
    public String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        flag = getIntent().getStringExtra("flag");
        // With an absent or empty flag, initBase and initUI are skipped, so no list is built and
        // nothing is requested.
        if (StringUtils.isEmpty(flag)) {
            showToast("未传递必须参数");
            finish();
        } else {
            initBase();
            initUI();
        }
    }

    private void initUI() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ChatNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling settles on the last row, e.g. position 14 of 15
                // items; the count check excludes an empty list, position -1.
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
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Matched ignoring case, so "GROUP" works too; any other value sets no title here.
        if ("group".equalsIgnoreCase(flag)) {
            setTitle("群聊提醒");
        } else if ("chat".equalsIgnoreCase(flag)) {
            setTitle("私信提醒");
        }
        loadData();
    }

    private void loadMore() {
        if (!over) {
            page++;
            // The request goes out for page + 1, and page is restored on the next line.
            loadData();
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Identifies which page the reply answers after page has been restored.
        final int requested = page;
        // Only onNext is overridden, so errors go to DefaultObserver and leave page at the last
        // loaded value.
        HttpClient.getInstance().pushChatNotify(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject data) {
                if (check(data)) {
                    // Codes other than SUCCESS show the server's msg.
                    if (data.optInt("code") == Constants.SUCCESS) {
                        // Stored first, since displayData reads page to decide between replacing
                        // and appending.
                        page = requested;
                        displayData(data.optJSONObject("reply"));
                    } else {
                        ChatNotifyActivity.this.showToast(data.optString("msg"));
                    }
                }
            }
        }, flag, page);
    }

    private void displayData(JSONObject reply) {
        // An empty first page shows the empty view; an empty later page only shows a toast.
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
                // Page 1 replaces any earlier rows.
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }
}
