/*
 * Shows a paged list of pushBbsGood notices, fetching the next page when scrolling stops on the
 * last row. loadMore raises page before loadData sends it. stepBackPage lowers it again when the
 * reply is rejected, has a non-success code or errors, so the next scroll retries that page.
 * displayData replaces rows on page 1 and appends them on later pages; an empty list sets over,
 * which makes loadMore do nothing.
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
import com.galnodor.activity.home.notify.adapter.BbsGoodNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 加精提醒
 */
public class BbsGoodNotifyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    BbsGoodNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;
    int page = 1;
    /**
     * Set by an empty reply; loadMore sends nothing while it holds.
     */
    boolean over = false;
    @BindView(R.id.nodata)
    LinearLayout nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        // Must follow setContentView so recyclerView and nodata resolve against the inflated
        // layout.
        ButterKnife.bind(this);
        initBase();
        initUI();
    }

    private void initUI() {
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BbsGoodNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when scrolling settles with the last row visible, e.g. position 19 of
                // 20 items. The count check rules out an empty list, where the position is -1 and
                // -1 + 1 would equal the count 0.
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
        setTitle("加精提醒");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // E.g. page 2 becomes 3 for this request, and a failure brings it back to 2.
            page++;
            loadData();
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        HttpClient.getInstance().pushBbsGood(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(@NonNull JSONObject data) {
                if (check(data)) {
                    // Any code other than SUCCESS shows the server's msg and leaves the list as it
                    // is.
                    if (data.optInt("code") == Constants.SUCCESS) {
                        displayData(data.optJSONObject("reply"));
                    } else {
                        stepBackPage();
                        BbsGoodNotifyActivity.this.showToast(data.optString("msg"));
                    }
                } else {
                    // A reply rejected by check rolls the page back, the same as a failure.
                    stepBackPage();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors roll back too, before the base observer handles them.
                stepBackPage();
                super.onError(e);
            }
        }, page);
    }

    /**
     * Never goes below 1, so a failed first load leaves page at 1.
     */
    private void stepBackPage() {
        if (page > 1) {
            page--;
        }
    }

    private void displayData(JSONObject reply) {
        // page is not rolled back here: after an empty page 3 it stays at 3, and over keeps
        // loadMore from going further.
        if (reply.optJSONArray("list").length() == 0) {//已经加载完毕
            over = true;
            // An empty first page shows the empty view instead of the list; on later pages the
            // rows already shown stay and only a toast appears.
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
                // Rows are edited directly through getData(), so notifyDataSetChanged below is
                // what redraws them.
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(reply.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            // A non-empty reply lifts an earlier stop.
            over = false;
        }
    }

    /**
     * Passes a post's JSON to BaseActivity's preview; being public, it is reachable from the
     * adapter, which received this activity.
     */
    public void previewBBS(JSONObject p) {
        preview(p);
    }
}
