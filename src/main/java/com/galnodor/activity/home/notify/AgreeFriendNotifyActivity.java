/*
 * Shows a paged list of friend-agreement notices in a RecyclerView, fetching pages from
 * HttpClient.pushFriendAgree and appending them to an AgreeFriendNotifyAdapter. initUI loads page
 * 1, and a scroll listener asks for the next page each time scrolling stops with the last row
 * visible. The fields page and over are shared by loadMore, the network callback and displayData.
 * page is the last page displayed, and over blocks further requests after an empty page. An empty
 * first page swaps the list for the nodata view.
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
import com.galnodor.activity.home.notify.adapter.AgreeFriendNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AgreeFriendNotifyActivity extends BaseActivity {
    @BindView(R.id.nodata)
    LinearLayout nodata;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    LinearLayoutManager linearLayoutManager;
    AgreeFriendNotifyAdapter adapter;
    /**
     * Updated from both scroll callbacks, but only the idle check in onScrollStateChanged uses it
     * to decide on paging.
     */
    int lastVisibleItem = 0;
    int page = 1;
    boolean over = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // Binding must come before initUI, which uses the injected recyclerView and nodata views.
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new AgreeFriendNotifyAdapter(R.layout.layout_item_user, new ArrayList<JSONObject>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when the last adapter row is visible at rest, e.g. 20 rows with last
                // visible index 19. The item-count check keeps an empty list from matching -1 + 1
                // == 0.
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

        setTitle("同意好友");
        loadData();
    }

    private void loadMore() {
        if (over == false) {
            // loadData sends the next page number, but page keeps its value until that page's reply is displayed.
            page++;
            loadData();
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Captured before the request, so the callback knows which page it answers whatever
        // happens to page afterwards.
        final int requestedPage = page;
        HttpClient.getInstance().pushFriendAgree(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject value) {
                if (check(value)) {
                    // Only SUCCESS carries a reply to display. Any other code shows the server's
                    // msg as a toast.
                    if (value.optInt("code") == Constants.SUCCESS) {
                        page = requestedPage;
                        displayData(value.optJSONObject("reply"));
                    } else {
                        AgreeFriendNotifyActivity.this.showToast(value.optString("msg"));
                    }
                }
            }
        }, page);
    }

    private void displayData(JSONObject reply) {
        // over is set on any empty page so loadMore stops asking, and a non-empty page clears it
        // again.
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
                // Page 1 replaces the list, as on the first load; later pages are appended to what
                // is already shown.
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }
}
