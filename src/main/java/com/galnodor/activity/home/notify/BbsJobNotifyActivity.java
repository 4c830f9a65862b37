/*
 * Shows a paged list of pushBbsJob notices, asking for the next page when scrolling stops on the
 * last row. loadMore raises page only while loadData copies it into requested, then restores it,
 * so outside loadMore page names the last page actually loaded. onNext writes requested into page
 * only on SUCCESS. displayData reads that page to replace rows on page 1 or append later ones, and
 * it sets over when a list comes back empty.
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
import com.galnodor.activity.home.notify.adapter.BbsJobNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 任职通知
 */
public class BbsJobNotifyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    BbsJobNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    /**
     * Page last loaded, starting at 1; loading more requests the one after it. On page 1 an empty
     * reply shows the empty view, and a non-empty one replaces the list.
     */
    int page = 1;
    /**
     * Set by an empty reply; loadMore then sends nothing until a non-empty reply clears it.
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
        adapter = new BbsJobNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires when scrolling settles with the last row visible, e.g. position 19 of 20
                // items; the count check excludes an empty list, whose position is -1.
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
        setTitle("任职通知");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // E.g. with page 2 loaded, loadData captures 3 and the line below puts page back to 2.
            page++;
            loadData();
            // The request has taken its page; keep the counter until a reply succeeds.
            page--;
        }
    }

    private void loadData() {
        // Lets the reply know which page it answers, since page is restored as soon as loadData
        // returns.
        final int requested = page;
        loadingDialog.show("加载中...");
        // Only onNext is overridden; errors reach DefaultObserver's own handling, and page needs
        // no rollback because it never advanced.
        HttpClient.getInstance().pushBbsJob(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject data) {
                if (check(data)) {
                    // Only SUCCESS shows data; other codes show the server's msg.
                    if (data.optInt("code") == Constants.SUCCESS) {
                        // Written before displayData, which reads page to tell a first load from a
                        // later one.
                        page = requested;
                        displayData(data.optJSONObject("reply"));
                    } else {
                        // page was never advanced, so the next scroll asks for the same page
                        // again.
                        BbsJobNotifyActivity.this.showToast(data.optString("msg"));
                    }
                }
            }
        }, requested);
    }

    private void displayData(JSONObject reply) {
        // page already equals the page just answered, so an empty page 3 leaves it at 3 with over
        // set.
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
                // Page 1 replaces any rows shown; later pages append, and notifyDataSetChanged
                // redraws after this direct edit.
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }
}
