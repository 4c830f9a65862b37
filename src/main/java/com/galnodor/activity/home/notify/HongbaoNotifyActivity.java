/*
 * Shows a paged list from pushHongbao, selected by the "flag" intent extra, which is sent with
 * every request and also picks the title. Without a non-empty flag the activity shows a toast and
 * finishes before building any UI. Paging keeps two counters: requestPage is what loadData sends,
 * and page takes that value only when a reply is SUCCESS, so displayData's page-1 checks see the
 * page actually being shown.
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
import com.galnodor.activity.home.notify.adapter.HongbaoNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HongbaoNotifyActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    HongbaoNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;

    int page = 1;
    /**
     * Starts at 1 for the first load, and loadMore sets it to page + 1, e.g. with page 2 shown the
     * request is for 3. A failed request leaves page at 2, so the next loadMore asks for 3 again.
     */
    int requestPage = 1;
    boolean over = false;
    public String flag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        flag = getIntent().getStringExtra("flag");

        // With no flag, the else branch is skipped, so no views are wired and no request is sent;
        // finish() then closes the screen.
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
        adapter = new HongbaoNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Triggers only when scrolling has stopped and the last row is visible; the count
                // check keeps an empty list from triggering it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && (lastVisibleItem + 1) == linearLayoutManager.getItemCount()) {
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
        // The match ignores case, so "Group" also gets the group title, and any other value gets
        // the other title.
        if ("group".equalsIgnoreCase(flag)) {
            setTitle("社群红包");
        } else {
            setTitle("私信红包");
        }

        loadData();
    }

    private void loadMore() {
        if (!over) {
            requestPage = page + 1;
            loadData();
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().pushHongbao(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    if (response.optInt("code") == Constants.SUCCESS) {
                        // Committed before displayData so that its page == 1 tests refer to the
                        // page just received.
                        page = requestPage;
                        displayData(response.optJSONObject("reply"));
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, flag, requestPage);
    }

    private void displayData(JSONObject response) {
        // An empty list sets over so loadMore stops. On page 1 the empty view is shown, otherwise
        // a toast says there is no more.
        if (response.optJSONArray("list").length() == 0) {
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
            // Page 1 replaces earlier rows, which also covers a reload of the first page; later
            // pages are appended.
            if (page == 1) {
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(response.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }
}
