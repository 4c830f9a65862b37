/*
 * Shows a paged score list for the user whose id comes from the launching intent's "uid" extra,
 * using pushScoreList. Pages are requested on open and again each time scrolling stops at the
 * bottom. A page is only accepted when the reply has code SUCCESS, and an empty page stops further
 * requests. clickItem opens a preview of an entry's nested "target" object for six specific stype
 * values.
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
import com.galnodor.activity.home.notify.adapter.ScoreNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ScoreNotifyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    ScoreNotifyAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;//最后的条目标识
    @BindView(R.id.nodata)
    LinearLayout nodata;

    /**
     * Page the list has accepted so far, 1 at start. loadMore raises it only for the duration of
     * one request, and the reply sets it to the page that was sent.
     */
    int page = 1;
    /**
     * True once a page has come back empty; loadMore then returns without a request. Only a
     * non-empty page sets it back to false.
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
        adapter = new ScoreNotifyAdapter(R.layout.layout_item_simple, new ArrayList<>(), this);
        adapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads more only when scrolling has stopped with the final row in view. For
                // example, 15 rows with position 14 visible satisfy 14 + 1 == 15. The item-count
                // check keeps an empty list, where the last visible position is -1, from matching.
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
        setTitle("积分明细");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // Advanced for the request only; page keeps its value until that page arrives.
            page++;
            loadData();
            // For example, page 1 goes out as 2 and then reads 1 again. It becomes 2 only if that
            // request's reply is SUCCESS.
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Holds the page actually sent, so onNext stores that value rather than whatever page
        // holds by then.
        final int requested = page;
        // Along with the page, sends the launching intent's "uid" string extra; if the intent
        // lacks it, getStringExtra returns null and that null is passed.
        HttpClient.getInstance().pushScoreList(new DefaultObserver<JSONObject>(this) {
                                                   @Override
                                                   public void onNext(JSONObject jsonObject) {
                                                       if (check(jsonObject)) {
                                                           // SUCCESS means rows are under "reply". Any other code
                                                           // shows the server's "msg".
                                                           if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                                               page = requested;
                                                               displayData(jsonObject.optJSONObject("reply"));
                                                           } else {
                                                               ScoreNotifyActivity.this.showToast(jsonObject.optString("msg"));
                                                           }
                                                       }
                                                   }
                                               },
                getIntent().getStringExtra("uid"), page);
    }

    private void displayData(JSONObject data) {
        // An empty page ends paging. On page 1 it shows the nodata view instead of the list; on
        // later pages it keeps the rows and shows a toast.
        if (data.optJSONArray("list").length() == 0) {
            over = true;
            if (page == 1) {
                nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                showToast("没有更多了");
            }
        } else {
            nodata.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Rows are always appended, and nothing here clears the list first, so every
            // successful non-empty reply makes the list longer.
            adapter.getData().addAll(JsonUtils.array2List(data.optJSONArray("list")));
            adapter.notifyDataSetChanged();
            over = false;
        }
    }

    /**
     * The stype value, passed through getString, is compared without regard to case against six
     * types. A match opens a preview of the entry's "target" object, and any other type does
     * nothing.
     */
    public void clickItem(JSONObject target) {
        String stype = getString(target.optString("stype"));
        if ("dashangxb".equalsIgnoreCase(stype) ||
                "browsexb".equalsIgnoreCase(stype) ||
                "sharexb".equalsIgnoreCase(stype) ||
                "xblike".equalsIgnoreCase(stype) ||
                "xbcmt".equalsIgnoreCase(stype) ||
                "pubxb".equalsIgnoreCase(stype)) {
            preview(target.optJSONObject("target"));
        }
    }

}
