/*
 * Lists system messages from pushPlatformNotify, page by page. The first page is requested from
 * initUI, and later pages are requested when the user stops scrolling at the bottom. Only a reply
 * with code SUCCESS moves page forward and reaches displayData. displayData either fills the list,
 * appends to it, or stops further paging when a page comes back empty.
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
import com.galnodor.activity.home.notify.adapter.PlatformNotifyAdapter;
import com.galnodor.common.Constants;
import com.galnodor.network.DefaultObserver;
import com.galnodor.network.HttpClient;
import com.galnodor.utils.DialogUtils;
import com.galnodor.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlatformNotifyActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    PlatformNotifyAdapter notifyAdapter;
    LinearLayoutManager linearLayoutManager;
    int lastVisibleItem = 0;//最后的条目标识
    @BindView(R.id.nodata)
    LinearLayout nodata;

    /**
     * Number of the last page the list accepted, starting at 1. It is off by one only while
     * loadMore is sending the next request.
     */
    int page = 1;
    /**
     * Becomes true when a page arrives empty, and from then on loadMore does not request anything.
     * Only a page with rows resets it.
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
        notifyAdapter = new PlatformNotifyAdapter(R.layout.layout_item_simple, new ArrayList<>(), this);
        notifyAdapter.openLoadAnimation();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Needs all three conditions: scrolling has stopped, the list is not empty, and
                // the last adapter position is visible. For example, with 10 items and position 9
                // showing, 9 + 1 == 10 triggers loadMore; position 8 does not.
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
        recyclerView.setAdapter(notifyAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        setTitle("系统消息");
        loadData();
    }

    private void loadMore() {
        if (!over) {
            // Incremented first, so loadData sends the new page, then restored until a reply confirms it.
            page++;
            loadData();
            // For example, page 4 is sent as 5 and then reads 4 again. If the reply fails or has
            // another code, it stays 4, so the next scroll to the bottom asks for 5 again.
            page--;
        }
    }

    private void loadData() {
        loadingDialog.show("加载中...");
        // Keeps the page number sent with this request, because page itself may already be
        // restored by loadMore when onNext runs.
        final int requested = page;
        HttpClient.getInstance().pushPlatformNotify(new DefaultObserver<JSONObject>(this) {
                                                       @Override
                                                       public void onNext(JSONObject jsonObject) {
                                                           if (check(jsonObject)) {
                                                               // Only SUCCESS is treated as success with data under
                                                               // "reply". Other codes show "msg" and change
                                                               // nothing.
                                                               if (jsonObject.optInt("code") == Constants.SUCCESS) {
                                                                   page = requested;
                                                                   displayData(jsonObject.optJSONObject("reply"));
                                                               } else {
                                                                   PlatformNotifyActivity.this.showToast(jsonObject.optString("msg"));
                                                               }
                                                           }
                                                       }
                                                   },
                page);
    }

    private void displayData(JSONObject data) {
        // No rows means the end of the messages. The first page shows the nodata view instead of
        // the list; a later page leaves the list in place and shows a toast.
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
            // Only the first page clears the adapter's rows. Every later page adds its rows after
            // the existing ones.
            if (page == 1) notifyAdapter.getData().clear();
            notifyAdapter.getData().addAll(JsonUtils.array2List(data.optJSONArray("list")));
            notifyAdapter.notifyDataSetChanged();
            over = false;
        }
    }

}
