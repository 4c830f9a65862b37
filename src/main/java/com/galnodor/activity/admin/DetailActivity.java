/*
 * Shows a paged list for the "end" intent extra: page one loads on open, and the next page loads
 * each time scrolling stops on the last row. loadMore sets nextPage to page + 1 and calls
 * loadDashang, which captures that number. A successful reply sets page to it, and showDashang
 * then replaces the rows for page one or appends them otherwise. An empty or missing list sets
 * over, which stops later loadMore calls.
 */
package com.galnodor.activity.admin;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnodor.R;
import com.galnodor.activity.home.BaseActivity;
import com.galnodor.activity.mine.adapter.DashangAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;
import com.galnodor.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView selfRecyclerView;

    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;               //列表最后一项

    int page = 1;                          //当前页码
    int nextPage = 1;                      //请求页码
    boolean over = false;                  //全部加载结束
    /**
     * Required intent extra, sent with every request; onCreate finishes the activity when it is
     * empty.
     */
    String end = "";

    DashangAdapter dsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        end = getIntent().getStringExtra("end");
        if (StringUtils.isEmpty(end)) {
            showToast("未传递必须参数");
            finish();
            // Returning here skips layout, binding and the first load, so no view is touched after
            // finish.
            return;
        }
        setContentView(R.layout.activity_simple_list);
        ButterKnife.bind(this);
        initBase();
        initView();
        loadDashang();
    }


    private void initView() {
        setTitle("打赏列表");
        linearLayoutManager = new LinearLayoutManager(this);
        selfRecyclerView.setLayoutManager(linearLayoutManager);
        selfRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires on each stop with the last row showing; overlapping requests for the same
                // page are settled by the check in loadDashang, not here.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager.getItemCount() > 0 && lastVisibleItem + 1 == linearLayoutManager.getItemCount()) {
                    //加载更多
                    DetailActivity.this.loadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            }
        });

        dsAdapter = new DashangAdapter(R.layout.layout_item_dashang, new ArrayList<>(), DetailActivity.this);
        dsAdapter.openLoadAnimation();
        selfRecyclerView.setAdapter(dsAdapter);
    }

    /**
     * 加载打赏列表
     */
    private void loadDashang() {
        loadingDialog.show("加载中...");
        // Captured at call time, so a later loadMore that changes nextPage does not change what
        // this reply is compared against.
        final int requested = nextPage;
        HttpClient.getInstance().detailDashang(new DefaultObserver<JSONObject>(DetailActivity.this) {
            @Override
            public void onNext(JSONObject jsonObject) {
                if (check(jsonObject)) {
                    if (jsonObject.optInt("code") == Constants.SUCCESS) {
                        // A reply for a page that is no longer the next one is dropped.
                        if (requested != 1 && requested != page + 1) return;
                        // For example, with page at 2, two quick loadMore calls both request 3.
                        // The first reply sets page to 3, and the second is dropped because 3 is
                        // neither 1 nor 4.
                        page = requested;
                        showDashang(jsonObject.optJSONObject("reply").optJSONArray("list"));
                    } else {
                        showToast(jsonObject.optString("msg"));
                    }
                }
            }
        }, end, requested);
    }

    private void showDashang(JSONArray jsonArray) {
        // page has already been set to the requested number when this runs, so an empty reply
        // still advances it before over is set.
        if (jsonArray == null || jsonArray.length() == 0) {
            over = true;
            return;
        }
        if (page == 1) {
            dsAdapter.getData().clear();
        }
        dsAdapter.getData().addAll(JsonUtils.array2List(jsonArray));
        dsAdapter.notifyDataSetChanged();
        dsAdapter.loadMoreComplete();
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        if (over) return; //全部加载结束
        // Only the requested page number advances here; page follows once that page arrives.
        nextPage = page + 1;
        loadDashang();
    }
}
