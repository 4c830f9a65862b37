/*
 * Shows a paged list of entries fetched with pushGroupAgree. initUI wires the list and starts the
 * first load, and a scroll listener calls loadMore when scrolling stops on the last row. loadData
 * sends the current page and hands a successful reply to displayData. The fields page and over are
 * shared across these calls: page names the page whose rows were last shown, and over blocks
 * further loads after an empty page.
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
import com.galnodor.activity.home.notify.adapter.GroupAgreeNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupAgreeNotifyActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nodata)
    LinearLayout nodata;
    GroupAgreeNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Updated on every scroll event and read again when scrolling stops, so the idle check sees
     * the current position.
     */
    int lastVisibleItem = 0;

    int page = 1;
    /**
     * Set by displayData, true after an empty page and false after a non-empty one; while it is
     * true, loadMore does nothing.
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
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GroupAgreeNotifyAdapter(R.layout.layout_item_user, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling has settled with the last row showing. For
                // example, with 20 rows and last visible position 19, 19 + 1 == 20 triggers
                // loadMore; the count check keeps an empty list from triggering it.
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
        setTitle("入群通知");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // page is advanced for the request only; it takes that value once the page arrives.
            page ++;
            loadData();
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Captured because loadMore restores page as soon as this call returns, before the reply
        // arrives. The callback writes it back to page only on SUCCESS, so a failed request leaves
        // page unchanged.
        final int requested = page;
        HttpClient.getInstance().pushGroupAgree(new DefaultObserver<JSONObject>(this) {
            @Override
            public void onNext(JSONObject response) {
                if (check(response)) {
                    // Only SUCCESS carries a reply to render. Any other code just shows the
                    // server's msg.
                    if (response.optInt("code") == Constants.SUCCESS) {
                        page = requested;
                        displayData(response.optJSONObject("reply"));
                    } else {
                        showToast(response.optString("msg"));
                    }
                }
            }
        }, page);
    }

    private void displayData(JSONObject response) {
        // An empty list ends paging. On page 1 it means there is nothing at all, so the empty view
        // replaces the list; on a later page a toast says there is no more.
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
            // Page 1 replaces whatever was shown, while later pages append, e.g. page 2's rows
            // follow page 1's.
            if (page == 1) {
                adapter.getData().clear();
            }
            adapter.getData().addAll(JsonUtils.array2List(response.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }
}
