/*
 * Shows a paged list of notifications fetched with pushDashangPrt, one page per request. When the
 * list stops scrolling with its last item on screen, loadMore asks for the next page, but only
 * while over is false. A successful reply sets page to the page that was requested and hands the
 * "reply" object to displayData. displayData replaces the rows on page 1, appends them on later
 * pages, and sets over once a page comes back empty.
 */
package com.galnodor.activity.home.notify;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.home.notify.adapter.PartyDashangNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PartyDashangNotifyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    PartyDashangNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;//最后的条目标识
    @BindView(R.id.nodata)
    LinearLayout nodata;

    /**
     * Page the list currently shows, 1 on open. loadMore raises it only for the length of one
     * request, and onNext sets it to the page sent when that reply arrives.
     */
    int page = 1;
    /**
     * Set to true by an empty page; while it is true, loadMore sends nothing. A non-empty page
     * sets it back to false.
     */
    boolean over = false;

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
        recyclerView.setLayoutManager(linearLayoutManager);//这里用线性显示 类似于listview
        adapter = new PartyDashangNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires once scrolling stops with the last item visible. With 20 rows loaded,
                // position 19 gives 19 + 1 == 20, so more are loaded. The item-count check stops
                // an empty list from matching, where position -1 + 1 would equal 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && linearLayoutManager.getItemCount() > 0
                        && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
                    //滚动到底部加载更多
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
        setTitle("直播打赏");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // The request carries the next page, but the counter only keeps that value once the
            // page arrives.
            page++;
            loadData();
            // Example: with page at 2, the request goes out for 3 and page reads 2 again here. It
            // becomes 3 only when onNext stores requestPage.
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Captures the page this request is for, so the reply records the value actually sent even
        // after loadMore has put page back.
        final int requestPage = page;
        HttpClient.getInstance().pushDashangPrt(new DefaultObserver<JSONObject>(this) {
                                                    @Override
                                                    public void onNext(JSONObject jsonObject) {
                                                        if (check(jsonObject)) {
                                                            // SUCCESS carries the rows under "reply". Any other
                                                            // code only shows the server's "msg".
                                                            if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                                                page = requestPage;
                                                                displayData(jsonObject.optJSONObject("reply"));
                                                            } else {
                                                                PartyDashangNotifyActivity.this.showToast(jsonObject.optString("msg"));
                                                            }
                                                        }
                                                    }
                                                },
                page);
    }

    private void displayData(JSONObject data) {
        // An empty list ends paging. On page 1 it swaps the list for the nodata view; on later
        // pages it keeps the rows and shows a toast.
        if (data.optJSONArray("list").length() == 0) {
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
            // Page 1 replaces the existing rows instead of adding to them, so loading the first
            // page again does not duplicate them.
            if (page == 1) adapter.getData().clear();
            adapter.getData().addAll(JsonUtils.array2List(data.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }

}
