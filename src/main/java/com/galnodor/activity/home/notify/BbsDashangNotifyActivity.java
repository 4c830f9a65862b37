/*
 * Lists post-reward notifications page by page, fetching them from HttpClient.pushBbsDashang into
 * a BbsDashangNotifyAdapter. initUI requests page 1, and a scroll listener calls loadMore whenever
 * scrolling settles with the final row on screen. page records the last page shown and over stops
 * paging after an empty page. Both fields are read and written by loadMore, the network callback
 * and displayData. An empty first page hides the list in favour of the nodata view.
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
import com.galnodor.activity.home.notify.adapter.BbsDashangNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class BbsDashangNotifyActivity extends BaseActivity {
    @BindView(R.id.nodata)
    LinearLayout nodata;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    LinearLayoutManager linearLayoutManager;
    BbsDashangNotifyAdapter adapter;
    /**
     * Refreshed in both scroll callbacks; the idle branch of onScrollStateChanged is what reads it
     * for paging.
     */
    int lastVisibleItem = 0;
    int page = 1;
    boolean over = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // Views must be bound before initUI, which touches recyclerView and nodata.
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new BbsDashangNotifyAdapter(R.layout.layout_item_user, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // True only at rest with the final row visible: with 15 rows, a last visible index
                // of 14 gives 14 + 1 == 15. Requiring a non-zero count stops an empty list, where
                // the index is -1, from matching 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0
                        && (lastVisibleItem + 1 == linearLayoutManager.getItemCount())) {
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

        setTitle("发帖打赏");
        loadData();
    }

    private void loadMore() {
        if (over == false) {
            // Advanced for the request only; page keeps its value until that page arrives.
            page++;
            loadData();
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Remembers the page this request asked for, so the reply is recorded against it
        // regardless of later changes to page.
        final int requested = page;
        HttpClient.getInstance().pushBbsDashang(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    // SUCCESS is the only code whose reply is displayed. Otherwise the server's
                    // msg is toasted.
                    if (value.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        displayData(value.optJSONObject("reply"));
                    } else {
                        BbsDashangNotifyActivity.this.showToast(value.optString("msg"));
                    }
                }
            }
        }, page);
    }

    private void displayData(JSONObject reply) {
        // Any empty page sets over and halts loadMore, while a page with rows resets it.
        if (reply.optJSONArray("list").length() == 0) {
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
            if (page == 1) {
                // On page 1 the old rows are dropped before adding. Pages after that extend the
                // existing list.
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }

    /**
     * Public entry point to the inherited preview for a single post item.
     */
    public void previewBBS(JSONObject item){
        preview(item);
    }
}
